/*
 * Shows the business in template 2 with a side menu that slides in from the left over a shadow.
 * onCreate sets up the view and progress dialog, then a worker thread saves the language, may
 * fetch push data and posts message 1. The handler answers that message by calling
 * updateLayoutName, which adds the menu fragment. The menu's open state is not stored in a field
 * but read from the visibility of menuLayout2.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout2 extends BaseActivity{

	/**
	 * Built while the activity is constructed, so it uses the main looper and its messages run on
	 * the UI thread.
	 */
	private final WeakActivityHandler handler = new WeakActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startPushService();

		loadIntentExtras("2");

		// set activity content view
		setContentView(R.layout.biz_template2);
		
		// show progress dialog
		showProgressDialog("");

		// Example: currentStatus "1" with pushType "5" fetches push data before posting, while
		// pushType "10" or a null currentStatus posts at once.
		new Thread(new Runnable() {
			public void run() {

				// keep the last used language
				AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout2.this);
				
				// fetch push data when status is 1, except for push types -1 and 10
				if (currentStatus != null && currentStatus.equals("1") && !pushType.equals("-1") && !pushType.equals("10")) {
					fetchPushData();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, and false is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress(true);
		}
		return false;
	}

	public void closeSideMenu() {
		final FrameLayout menuLayout = (FrameLayout)findViewById(R.id.menuLayout2);
		// Does nothing when the menu is already hidden.
		if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
			Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
			outAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				// Hiding only at the end keeps the slide-out visible, and the shadow stays until
				// then.
				public void onAnimationEnd(Animation animation) {
					menuLayout.setVisibility(View.GONE);
					LinearLayout shadow = (LinearLayout)findViewById(R.id.layout2Shadow);
					shadow.setVisibility(View.GONE);
				}
			});
			menuLayout.startAnimation(outAnim);
		}
	}
	
	public boolean isMenuOpen() {
		FrameLayout menuLayout = (FrameLayout)findViewById(R.id.menuLayout2);
		if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	// open the menu with a slide-in animation
	public void btn_list_click(View view) {
		// There is no open check, so a second click replays the slide-in.
		LinearLayout shadow = (LinearLayout)findViewById(R.id.layout2Shadow);
		shadow.setVisibility(View.VISIBLE);
		FrameLayout menuLayout = (FrameLayout)findViewById(R.id.menuLayout2);
		menuLayout.setVisibility(View.VISIBLE);
		Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		menuLayout.startAnimation(inAnim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("CommitTransaction")
	@Override
	protected void updateLayoutName() {
		// Runs once the worker thread has posted, so the fragment is added only after loading, and
		// the dialog is hidden here as well as in the handler.
		super.updateLayoutName();

		// create button list fragment and add to this activity
		ButtonsMenuTwoFragment buttonsMenuFragment = new ButtonsMenuTwoFragment();

		showFragment(buttonsMenuFragment, R.id.menuLayout2);

		showAdminControls();

		hideProgressDialog();
		
		showCredentialsIfNeeded();
		
	}

    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Layout2> activityRef;

        public WeakActivityHandler(final Layout2 target) {
            activityRef = new WeakReference<Layout2>(target);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Null after the activity is collected, in which case the message is dropped without
            // touching any view.
            final Layout2 target = activityRef.get();
            if (target != null) {
            	target.hideProgressDialog();
    			// 0 shows errorMessage as an error toast and finishes, and 2 opens the layout in
    			// extrasBundle; any other value only hides the dialog.
    			if (msg.what == 0) {
    				AppUtils.showToast(target, (ViewGroup)target.findViewById(R.id.custom_toast_layout_id), target.errorMessage, "error");
    				target.finish();
    			}
    			if (msg.what == 1) {
    				target.updateLayoutName();
    			}
    			if (msg.what == 2) {
    				target.openLayout(target.extrasBundle);
    			}
                super.handleMessage(msg);
            }
        }
    }
	
}
