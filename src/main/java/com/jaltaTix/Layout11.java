/*
 * Hosts business template 11, whose side menu is revealed by shrinking and shifting the content.
 * showActions scales bottomLayout to 0.8, moves it right by menuOffset and fades in the actions
 * scroll. closeSideMenu reverses this, and menuOpen records which state is current. menuOffset is
 * half the screen width and is set in updateLayoutName, which the handler runs after the worker
 * thread saves the language and fetches push data. setBottomBarVisible swaps the bottom bar's
 * visibility and the scroll margin together.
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
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;
import app.config.DeviceInfo;

import java.lang.ref.WeakReference;

public class Layout11 extends BaseActivity {
	
	private final Layout11Handler messageHandler = new Layout11Handler(this);
	
	private NestedScrollView mainScroll;
	private ConstraintLayout bottomBar;
	private ScrollView actionsScroll;
	private LinearLayout shadowLayout;
	
	/**
	 * menuOpen drives the toggle in btn_list_click. menuOffset stays 0 until updateLayoutName sets
	 * it, so a menu opened before then would not shift sideways.
	 */
	private boolean menuOpen = false;
	private float menuOffset;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  super.onActivityResult(requestCode, resultCode, data);
	  SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The views are looked up again on every call. bottomLayout returns to scale 1 and translation
	 * 0 while the actions fade to alpha 0 over 250 ms. The shadow's listener is removed so a later
	 * tap on it does nothing.
	 */
	public void closeSideMenu() {
		
		actionsScroll = (ScrollView) findViewById(R.id.actionsVerticalScroll);
		shadowLayout = (LinearLayout) findViewById(R.id.shadow);
		
		shadowLayout.setVisibility(View.GONE);
		menuOpen = false;
		
		AnimatorSet set = createScaleAnimator(bottomLayout, 1f, 1f, 0f);
		set.playTogether(createFadeAnimator(actionsScroll, 0f));
		set.start();
		
		shadowLayout.setOnClickListener(null);
	}
	
	public boolean isMenuOpen() {
		return menuOpen;
	}
	
	/**
	 * Shows the shadow and sets menuOpen before animating. With menuOffset 540, bottomLayout
	 * shrinks to 80% and slides 540 right while the actions scroll fades to alpha 1. A tap on the
	 * shadow then calls closeSideMenu.
	 */
	public void showActions() {
		
		actionsScroll = (ScrollView) findViewById(R.id.actionsVerticalScroll);
		shadowLayout = (LinearLayout) findViewById(R.id.shadow);
		
		shadowLayout.setVisibility(View.VISIBLE);
		menuOpen = true;
		
		AnimatorSet set = createScaleAnimator(bottomLayout, 0.8f, 0.8f, menuOffset);
		set.playTogether(createFadeAnimator(actionsScroll, 1f));
		set.start();
		
		shadowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				closeSideMenu();
			}
		});
	}
	
	/**
	 * Chooses the close or the open animation from menuOpen, so repeated taps alternate.
	 */
	public void btn_list_click(View v) {
		if(menuOpen) {
			closeSideMenu();
		} else {
			showActions();
		}
	}
	
	/**
	 * Changes only on a real VISIBLE/GONE transition: showing adds a 45 dp bottom margin to
	 * mainScroll, and hiding sets it to 0. The cast needs mainScroll inside a CoordinatorLayout,
	 * and onCreate must have assigned both fields first.
	 */
	public void setBottomBarVisible(boolean visible) {
		
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mainScroll.getLayoutParams();
		
		if(visible) {
			if(bottomBar.getVisibility() == View.GONE) {
				bottomBar.setVisibility(View.VISIBLE);
				params.setMargins(0, 0, 0, AppUtils.dpToPx(45));
				mainScroll.setLayoutParams(params);
			}
		} else {
			if(bottomBar.getVisibility() == View.VISIBLE) {
				bottomBar.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, 0);
				mainScroll.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Start push service
		startPushService();
		
		// Load extras from intent
		loadIntentExtras("11");

		// Set layout content view
		setContentView(R.layout.biz_template11_bottom_bar);

		// Show progress dialog
		showProgressDialog("");
		
		bottomBar = (ConstraintLayout) findViewById(R.id.bottom_bar);
		mainScroll = (NestedScrollView) findViewById(R.id.mainLayout);
		
		// Start a new thread 
		new Thread(new Runnable() {
			
			Message msg;
			@Override
			public void run() {
				
				// Save Last Business Language
				AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout11.this);
				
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
		
		// Back goes to handleBackPress(true); every key returns false without calling super.
		if( keyCode == KeyEvent.KEYCODE_BACK){

			handleBackPress(true);
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		// Here both badges are refreshed before super.onResume, after the membership theme is
		// applied.
		applyMembershipTheme();
		
		updateNotificationsBadge();
		updateBenefitsBadge();
		
		super.onResume();
	}
	
	@SuppressLint("CommitTransaction")
	@Override
	protected void updateLayoutName() {
		
		// Display layout based on code
		super.updateLayoutName();
		
		// Initiate buttons menu
		Fragment menuFragment = new SideMenuFourFragment();
		
		showFragment(menuFragment,R.id.menuLayout4);
		
		// Display admin controls if applicable
		showAdminControls();
		
		// Hide progress dialog
		hideProgressDialog();
		
		float screenWidth = DeviceInfo.screenWidth;
		// For example, a screenWidth of 1080 gives a menuOffset of 540, the sideways shift used by
		// showActions.
		menuOffset = screenWidth * 0.5f;

		// Display credentials if applicable
		showCredentialsIfNeeded();
	}
	
	/**
	 * The weak reference drops messages once the activity is collected. Each delivered message
	 * hides the dialog; then what 0 toasts the error and finishes, 1 builds the layout, and 2
	 * opens extrasBundle.
	 */
	private static class Layout11Handler extends Handler {
		private final WeakReference<Layout11> activityRef;

		public Layout11Handler(Layout11 activity) {
			activityRef = new WeakReference<Layout11>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Layout11 activity = activityRef.get();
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

	/**
	 * Scale X, scale Y and translation X animate together over 250 ms with a decelerate
	 * interpolator. Callers add a fade set via playTogether so it runs in parallel with these.
	 */
	private AnimatorSet createScaleAnimator(View target, float scaleX, float scaleY, float transX) {

		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(target, "scaleX", scaleX),
				ObjectAnimator.ofFloat(target, "scaleY", scaleY),
				ObjectAnimator.ofFloat(target, "translationX", transX));
		set.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		set.setDuration(250);
		return set;
	}

	/**
	 * An alpha-only animation over 250 ms with the default interpolator, meant to run alongside a
	 * scale set.
	 */
	private AnimatorSet createFadeAnimator(View target, float alpha) {

		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(target, "alpha", alpha));
		set.setDuration(250);
		return set;
	}
}
