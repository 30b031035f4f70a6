/*
 * Shows the business in template 4, where opening the menu shrinks bottomLayout to 80% and slides
 * it right while the action list fades in. A worker thread from onCreate saves the language, may
 * fetch push data and posts message 1. The handler then calls updateLayoutName, which adds the
 * menu fragment and computes menuOffset. showActions and closeSideMenu keep actionsOpen in step
 * with their animations, and btn_list_click toggles between them using that flag.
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
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;
import app.config.DeviceInfo;

import java.lang.ref.WeakReference;

public class Layout4 extends BaseActivity {

	private final WeakActivityHandler handler = new WeakActivityHandler(this);
	/**
	 * Half the screen width, set in updateLayoutName; it stays 0 until then, so opening earlier
	 * scales the view without sliding it.
	 */
	private float menuOffset;
	/**
	 * The menu's only open/closed state: isMenuOpen returns it and btn_list_click branches on it.
	 */
	private boolean actionsOpen = false;
	private ScrollView actionsScroll;
	private LinearLayout shadow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startPushService();
		
		loadIntentExtras("4");
		
		// set activity content view
		setContentView(R.layout.biz_template4);
		// show progress dialog
		showProgressDialog("");

		// Work runs off the UI thread; pushType "-1" or "10" skips the push fetch even when
		// currentStatus is "1".
		new Thread(new Runnable() {
			public void run() {

				// keep the last used language
				AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout4.this);
				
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
		// Back goes to handleBackPress; super is never called and every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress(true);
		}
		return false;
	}

	public void closeSideMenu() {
		actionsScroll = (ScrollView)findViewById(R.id.actionsVerticalScroll);
		shadow = (LinearLayout)findViewById(R.id.shadow);
		shadow.setVisibility(View.GONE);

		actionsOpen = false;
		// Returns bottomLayout to full scale and zero offset while fading the actions to
		// transparent, all over 250 ms.
		AnimatorSet set = createScaleAnimator(bottomLayout, 1f, 1f, 0f);
		set.playTogether(createFadeAnimator(actionsScroll, 0f));
		set.start();
		// Stops the shadow from calling closeSideMenu once the menu is closed.
		shadow.setOnClickListener(null);
	}
	
	public boolean isMenuOpen() {
		return actionsOpen;
	}
	
	public void showActions() {
		actionsScroll = (ScrollView)findViewById(R.id.actionsVerticalScroll);
		shadow = (LinearLayout)findViewById(R.id.shadow);
		shadow.setVisibility(View.VISIBLE);
		actionsOpen = true;
		// Example: on a screen 1080 px wide, bottomLayout shrinks to 0.8 and moves 540 px right.
		AnimatorSet set = createScaleAnimator(bottomLayout, 0.8f, 0.8f, menuOffset);
		set.playTogether(createFadeAnimator(actionsScroll, 1f));
		set.start();
		// A tap on the shadow closes the menu, and closeSideMenu removes this listener again.
		shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSideMenu();				
			}
		});
	}
	
	public void btn_list_click(View view) {
		if (actionsOpen) {
			closeSideMenu();
		} else {
			showActions();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("CommitTransaction")
	@Override
	protected void updateLayoutName() {
		super.updateLayoutName();

		// create button list fragment and add to this activity
		SideMenuFourFragment buttonsMenuFragment = new SideMenuFourFragment();

		showFragment(buttonsMenuFragment, R.id.menuLayout4);

		showAdminControls();

		hideProgressDialog();
		
		menuOffset = DeviceInfo.screenWidth * 0.5F;		
		
		showCredentialsIfNeeded();
		
	}
	
	private AnimatorSet createScaleAnimator(View v, float scaleX, float scaleY, float transX) {
	    AnimatorSet set = new AnimatorSet();
	    // Each animator gets only an end value, so it starts from the view's current property; a
	    // close during an open runs from wherever the view is.
	    set.playTogether(ObjectAnimator.ofFloat(v, "scaleX", new float[]{scaleX}),
	          ObjectAnimator.ofFloat(v, "scaleY", new float[]{scaleY}),
	          ObjectAnimator.ofFloat(v, "translationX", new float[]{transX}));
	    // The decelerate interpolator eases the scale and slide toward their targets.
	    Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator);
	    set.setInterpolator(interpolator);
	    set.setDuration(250L);
	    return set;
	}

	private AnimatorSet createFadeAnimator(View v, float alpha) {
	    AnimatorSet set = new AnimatorSet();
	    // The fade has no interpolator of its own, and its 250 ms matches the scale set so both
	    // end together.
	    set.playTogether(ObjectAnimator.ofFloat(v, "alpha", new float[]{alpha}));
	    set.setDuration(250L);
	    return set;
	}

    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Layout4> activityRef;

        public WeakActivityHandler(final Layout4 target) {
            activityRef = new WeakReference<Layout4>(target);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Null after the activity is collected, and the message is then dropped.
            final Layout4 target = activityRef.get();
            if (target != null) {
            	target.hideProgressDialog();
    			// 0 toasts errorMessage and finishes, 1 runs updateLayoutName, and 2 opens the
    			// layout in extrasBundle.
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
