/*
 * Shows the business in template 3, whose menu lives in a SlideHolder. A worker thread started in
 * onCreate saves the language, may fetch push data and posts message 1. The handler answers by
 * calling updateLayoutName, which adds the menu fragment to menuLayout3 and ties the shadow's
 * visibility to the slide listener. closeSideMenu and isMenuOpen treat a null slideHolder as a
 * closed menu.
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

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout3 extends BaseActivity {

	/**
	 * Created during construction, so its messages run on the main thread's looper.
	 */
	private final WeakActivityHandler handler = new WeakActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startPushService();

		loadIntentExtras("3");
		
		// set activity content view
		setContentView(R.layout.biz_template3);
		// show progress dialog
		showProgressDialog("");

		// Keeps preference and network work off the UI thread, and views change only once message
		// 1 arrives; pushType "-1" or "10" skips the fetch even when currentStatus is "1".
		new Thread(new Runnable() {
			public void run() {

				// keep the last used language
				AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout3.this);
				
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
		// Back goes to handleBackPress; false is returned for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress(true);
		}
		return false;
	}

	public void closeSideMenu() {
		if (slideHolder != null) {
			slideHolder.a();
		}		
	}
	
	public boolean isMenuOpen() {
		if (slideHolder != null) {
			return slideHolder.c();
		}
		return false;
	}

	public void btn_list_click(View view) {
		// Unlike the other menu methods this has no null check, so it needs slideHolder to exist.
		slideHolder.e();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("CommitTransaction")
	@Override
	protected void updateLayoutName() {
		// Runs after the worker thread posts, so the fragment and slide listener are set up only
		// once loading ends.
		super.updateLayoutName();

		// create button list fragment and add to this activity
		MenuFragmentThree buttonsMenuFragment = new MenuFragmentThree();

		showFragment(buttonsMenuFragment, R.id.menuLayout3);

		showAdminControls();

		hideProgressDialog();
		
		showCredentialsIfNeeded();

		// show the shadow while the menu is open
		slideHolder.setOnSlideListener(new SlideHolder.OnSlideListener() {
			@Override
			public void onSlideCompleted(boolean isOpen) {
				if (isOpen) ((LinearLayout)findViewById(R.id.layout3Shadow)).setVisibility(View.VISIBLE);
				else ((LinearLayout)findViewById(R.id.layout3Shadow)).setVisibility(View.GONE);				
			}
		});
		
	}

    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Layout3> activityRef;

        public WeakActivityHandler(final Layout3 target) {
            activityRef = new WeakReference<Layout3>(target);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Null once the activity is collected, and the message is then ignored.
            final Layout3 target = activityRef.get();
            if (target != null) {
            	target.hideProgressDialog();
    			// 0 toasts errorMessage and finishes, and 2 opens the layout in extrasBundle;
    			// every value hides the dialog first.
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
