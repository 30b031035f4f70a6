/*
 * Hosts business template 10, a slide-menu layout with a bottom bar. onCreate loads extras with
 * code "10", inflates biz_template10_bottom_bar and keeps the bottom bar and main scroll view. It
 * then starts a worker thread that saves the business language, fetches push data when applicable
 * and posts message 1. The weakly held handler hides the progress dialog and calls
 * updateLayoutName, which shows MenuFragmentThree, admin controls and credentials, and ties the
 * slide holder to a shadow overlay. onResume reapplies the membership theme and refreshes the
 * notification and benefits badges.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout10 extends BaseActivity {
	
	private final Layout10Handler messageHandler = new Layout10Handler(this);
	
	/**
	 * Both views are assigned in onCreate after setContentView; setBottomBarVisible dereferences
	 * them, so it can only run after that point.
	 */
	private ConstraintLayout bottomBar;
	private NestedScrollView mainLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  super.onActivityResult(requestCode, resultCode, data);
	  SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Guarded because slideHolder can be null; in that case isSlideOpen reports false.
	 */
	public void closeSideMenu() {
		if (slideHolder != null)
			slideHolder.a();
	}
	
	public boolean isSlideOpen() {
		if (slideHolder != null)
			return slideHolder.c();
		
		return false;
	}
	
	public void btn_list_click(View v) {
		slideHolder.e();
	}
	
	/**
	 * Acts only on a real VISIBLE/GONE change, so repeated calls don't reapply the layout params,
	 * and an INVISIBLE bar is left untouched. Showing the bar sets a 45 dp bottom margin on the
	 * scroll view so the content stays clear of the bar; hiding it resets the margin to 0. The
	 * cast requires mainLayout's params to be CoordinatorLayout params.
	 */
	public void setBottomBarVisible(boolean visible) {
		
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mainLayout.getLayoutParams();
		
		if(visible) {
			if(bottomBar.getVisibility() == View.GONE) {
				bottomBar.setVisibility(View.VISIBLE);
				params.setMargins(0, 0, 0, AppUtils.dpToPx(45));
				mainLayout.setLayoutParams(params);
			}
		} else {
			if(bottomBar.getVisibility() == View.VISIBLE) {
				bottomBar.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, 0);
				mainLayout.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Start push service
		startPushService();
		
		// Load extras from intent
		loadIntentExtras("10");

		// Set layout content view
		setContentView(R.layout.biz_template10_bottom_bar);

		// Show progress dialog
    	showProgressDialog("");
		
		bottomBar = (ConstraintLayout) findViewById(R.id.bottom_bar);
		mainLayout = (NestedScrollView) findViewById(R.id.mainLayout);

		// Start a new thread 
		new Thread(new Runnable() {
			
			Message msg;
			@Override
			public void run() {
				
				// Save Last Business Language
				AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout10.this);

				// Retrieve data
				if (currentStatus != null && currentStatus.equals("1") && !pushType.equals("-1") && !pushType.equals("10"))
					fetchPushData();

				// Update layout
				msg = messageHandler.obtainMessage(1);
				messageHandler.sendMessage(msg);

			}
		}).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back goes to handleBackPress(true). False is returned for every key without calling
		// super, so no key press is reported as consumed here.
		if( keyCode == KeyEvent.KEYCODE_BACK){

			handleBackPress(true);
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		// The membership theme is applied before super.onResume, while the badges are refreshed
		// after it.
		applyMembershipTheme();
		
		super.onResume();
		
		// Update the notification badge
		updateNotificationsBadge();

		// Update the benefits badge
		updateBenefitsBadge();
	}
	
	@SuppressLint("CommitTransaction")
	@Override
	protected void updateLayoutName() {
		
		// Display layout based on code
		super.updateLayoutName();
		
		// Initiate buttons menu
		Fragment menuFragment = new MenuFragmentThree();
		showFragment(menuFragment,R.id.menuLayout3);
		
		// Display admin controls if applicable
		showAdminControls();
		
		// Hide progress dialog
		hideProgressDialog();

		// Display credentials if applicable
		showCredentialsIfNeeded();
		
		// Show shadow
		slideHolder.setOnSlideListener(new SlideHolder.OnSlideListener() {
			
			@Override
			public void onSlideCompleted(boolean isOpen) {
				if (isOpen) {
					((LinearLayout)findViewById(R.id.layout3Shadow)).setVisibility(View.VISIBLE);
				} else {
					((LinearLayout)findViewById(R.id.layout3Shadow)).setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Weak reference, so messages for a collected activity are ignored. Each delivered message
	 * hides the dialog, then acts on what 0 (error toast and finish), 1 (build the layout) or 2
	 * (open extrasBundle).
	 */
	private static class Layout10Handler extends Handler {
		private final WeakReference<Layout10> activityRef;

		public Layout10Handler(Layout10 activity) {
			activityRef = new WeakReference<Layout10>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Layout10 activity = activityRef.get();
			if (activity != null) {
				
				// Hide progress dialog
				activity.hideProgressDialog();
				
				// Show error
				if (msg.what == 0) {
					AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.errorMessage, "error");
					activity.finish();
				}
				
				// Update Layout
				if (msg.what == 1) {
					activity.updateLayoutName();
				}
				
				if (msg.what == 2)
				{
					activity.openLayout(activity.extrasBundle);
				}
				
				super.handleMessage(msg);
			}
		}
	}
}
