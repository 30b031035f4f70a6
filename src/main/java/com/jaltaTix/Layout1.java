/*
 * Hosts business template 1. onCreate starts the push service, loads intent extras with code "1",
 * inflates biz_template1 and shows a progress dialog. A worker thread then saves the business
 * language, fetches push data when applicable and posts message 1 to the handler. The handler
 * holds the activity only weakly; it hides the dialog and calls updateLayoutName, which hides the
 * menu for WelcomeX, tints the top line and shows the buttons menu fragment, admin controls and
 * credentials. The back key leads either to the home menu or to the base back handling, depending
 * on the topmost fragment.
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

import androidx.fragment.app.Fragment;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout1 extends BaseActivity {
	
	/**
	 * Built together with the activity, so the handler is bound to the thread that constructs it,
	 * not to the worker thread that posts to it.
	 */
	private final Layout1Handler messageHandler = new Layout1Handler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  super.onActivityResult(requestCode, resultCode, data);
	  // Every result is also passed to the SimpleFacebook instance, so a Facebook flow started
	  // from this screen can receive its result.
	  SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Start push service
		startPushService();
		
		// Load extras from intent
		loadIntentExtras("1");

		// Set layout content view
		setContentView(R.layout.biz_template1);
		
		// Show progress dialog
    	showProgressDialog("");
		
		// Start a new thread 
		new Thread(new Runnable() {
			
			Message msg;
			@Override
			public void run() {
				
				// Save Last Business Language
				AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout1.this);
				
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
		
		// All three lookups read the same last fragment in the list. For a chat, web browser or
		// form fragment, back returns to the home menu. Any other fragment goes to
		// handleBackPress(true). An empty list makes get(-1) throw, which lands in the catch with
		// handleBackPress(false). Back is reported as consumed in every case, and other keys go to
		// super.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			
			try
			{
				Fragment chatFrag = getSupportFragmentManager().getFragments().get((getSupportFragmentManager().getFragments().size()-1));
				Fragment webViewFrag = getSupportFragmentManager().getFragments().get((getSupportFragmentManager().getFragments().size()-1));
				Fragment formFrag = getSupportFragmentManager().getFragments().get((getSupportFragmentManager().getFragments().size()-1));
	
				if(chatFrag instanceof ChatFragment || webViewFrag instanceof WebBrowserFragment || formFrag instanceof FormFragment){
					selectHomeMenu();
					return true;
				}else{
					    handleBackPress(true);
					return true;
				}

			} catch(Exception e)
			{
				handleBackPress(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("CommitTransaction")
	@Override
	protected void updateLayoutName() {
		
		// Display layout based on code
		super.updateLayoutName();
		
		// For WelcomeX both the menu shade and the menu container are hidden; the null checks let
		// this work on templates that lack either view.
		if(layoutName.equals("WelcomeX"))
		{
			View v = findViewById(R.id.menuLayoutShade);
			if(v!=null)
				v.setVisibility(View.GONE);
			v = findViewById(R.id.menuLayout);
			if(v!=null)
				v.setVisibility(View.GONE);
		}
		

		// Color top line
		View menuLayoutTopLine = (View) findViewById(R.id.menuLayoutTopLine);
		// The top line takes the theme's main colour with the alpha string "33" applied through
		// AppUtils.parseColorWithAlpha.
		menuLayoutTopLine.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor(), "33"));
		

		// Initiate buttons menu
		Fragment menuFragment = new ButtonsMenuOneFragment();
		
		showFragment(menuFragment,R.id.menuLayout);
		
		// Hide progress dialog
    	hideProgressDialog();
		
		// Display admin controls if applicable
		showAdminControls();
		showCredentialsIfNeeded();
	}
	
	/**
	 * Static, with a weak reference, so queued messages don't keep the activity alive. A delivered
	 * message always hides the progress dialog. Then what 0 shows the error toast and finishes,
	 * what 1 builds the layout, and what 2 opens the layout from extrasBundle.
	 */
	private static class Layout1Handler extends Handler {
		private final WeakReference<Layout1> activityRef;

		public Layout1Handler(Layout1 activity) {
			activityRef = new WeakReference<Layout1>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Layout1 activity = activityRef.get();
			// Messages that arrive after the activity has been collected are dropped without
			// effect.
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
