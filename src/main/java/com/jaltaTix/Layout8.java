/*
 * Hosts a screen whose side menu is revealed by shrinking and sliding the main bottomLayout to one
 * side while fading in a scrolling actions list. A shadow view covers the content while the menu
 * is open. menuOpen records the state and btn_list_click toggles it. Startup matches the other
 * layout activities: a worker thread saves the language preference, optionally fetches push data,
 * and posts message 1 to a main-thread handler that calls updateLayoutName. That call also sets
 * menuTranslationX. Until it runs the value is 0, so opening the menu earlier would only shrink
 * the content without shifting it.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.DeviceInfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout8 extends BaseActivity {

	/**
	 * Horizontal shift applied to bottomLayout when the menu opens. It is half the screen width,
	 * for example 540px on a 1080px-wide screen.
	 */
	private float menuTranslationX;
	private ScrollView actionsScroll;
	private LinearLayout shadowView;
	/**
	 * Changed only by showActions and closeSideMenu, so it reflects the last requested state even
	 * while an animation is still running.
	 */
	private boolean menuOpen = false;
	private ConstraintLayout top_action_bar;
	private RelativeLayout topNavigationBar;

	private final StatusHandler statusHandler = new StatusHandler(this);

	@Override
	@SuppressLint("CommitTransaction")
	protected void updateLayoutName() {
		super.updateLayoutName();
		showFragment(new SideMenuFourFragment(), R.id.menuLayout4);
		showAdminControls();
		hideProgressDialog();
		// Computed here rather than in onCreate, so it is only valid once the startup message has
		// been handled.
		menuTranslationX = DeviceInfo.screenWidth * 0.5F;
		showCredentialsIfNeeded();
	}

	public void closeSideMenu() {
		// The views are looked up again on every call instead of being cached from onCreate.
		actionsScroll = (ScrollView) findViewById(R.id.actionsVerticalScroll);
		shadowView = (LinearLayout) findViewById(R.id.shadow);
		shadowView.setVisibility(View.GONE);
		menuOpen = false;

		// Restores scale 1 and translation 0 and fades the actions list to alpha 0. Each animator
		// is given only an end value, so it starts from the current property value. Closing
		// halfway through an opening animation therefore reverses smoothly.
		AnimatorSet animatorSet = createScaleAnimator(bottomLayout, 1f, 1f, 0f);
		// Calling playTogether again adds the alpha set to the three scale and translate animators
		// already in this set, so all four start at once.
		animatorSet.playTogether(new Animator[]{createAlphaAnimator(actionsScroll, 0f)});
		animatorSet.start();
		// Removing the listener means taps on the shadow are ignored until showActions installs
		// one again.
		shadowView.setOnClickListener(null);
	}

	public boolean isMenuOpen() {
		return menuOpen;
	}

	public void showActions() {
		actionsScroll = (ScrollView) findViewById(R.id.actionsVerticalScroll);
		shadowView = (LinearLayout) findViewById(R.id.shadow);
		shadowView.setVisibility(View.VISIBLE);
		menuOpen = true;

		// Shrinks the content to 80% and shifts it right by menuTranslationX while fading the
		// actions list to fully opaque.
		AnimatorSet animatorSet = createScaleAnimator(bottomLayout, 0.8f, 0.8f, menuTranslationX);
		animatorSet.playTogether(new Animator[]{createAlphaAnimator(actionsScroll, 1f)});
		animatorSet.start();
		// While the menu is open, a tap on the shadow closes it.
		shadowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeSideMenu();
			}
		});
	}

	public void btn_list_click(View v) {
		if (menuOpen) {
			closeSideMenu();
		} else {
			showActions();
		}

	}

	/**
	 * Only acts on a real state change. Showing the bar sets the navigation bar to 115dp with no
	 * top margin. Hiding it sets 62dp with a 24dp top margin.
	 */
	public void setTopBarVisible(boolean visible) {
		RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topNavigationBar.getLayoutParams();

		if (visible) {
			if (top_action_bar.getVisibility() == View.GONE) {
				top_action_bar.setVisibility(View.VISIBLE);
				topParams.height = AppUtils.dpToPx(115);
				topParams.setMargins(topParams.leftMargin, 0, topParams.rightMargin, topParams.bottomMargin);
				topNavigationBar.setLayoutParams(topParams);
			}
		} else {
			if (top_action_bar.getVisibility() == View.VISIBLE) {
				top_action_bar.setVisibility(View.GONE);
				topParams.height = AppUtils.dpToPx(62);
				topParams.setMargins(topParams.leftMargin, AppUtils.dpToPx(24), topParams.rightMargin,topParams.bottomMargin);
				topNavigationBar.setLayoutParams(topParams);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SimpleFacebook instance also receives activity results after the base activity has
		// handled them.
		SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startPushService();
		loadIntentExtras("8");
		setContentView(R.layout.biz_template8_top_bar);
		showProgressDialog("");
		top_action_bar = findViewById(R.id.top_action_bar);
		topNavigationBar = findViewById(R.id.topNavigationBar);

		new Thread(new Runnable() {
			@Override
			public void run() {
				AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout8.this);

				// pushType is dereferenced without a null check, so it must be set by this point.
				// The fetch happens only for status "1" and push types other than "-1" and "10".
				if (currentStatus != null && currentStatus.equals("1") && !pushType.equals("-1") && !pushType.equals("10")) {
					fetchPushData();
				}

				// Always sent after the optional fetch, so the screen is built whether or not push
				// data was loaded.
				statusHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Bound to the main looper because it is constructed with the activity. It holds only a weak
	 * reference, so messages that arrive after the activity is collected are ignored. Codes: 0
	 * shows an error and finishes, 1 builds the screen, 2 opens extrasBundle.
	 */
	private static class StatusHandler extends Handler {
		private final WeakReference<Layout8> layoutRef;

		public StatusHandler(Layout8 layout) {
			this.layoutRef = new WeakReference<Layout8>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			final Layout8 layout = layoutRef.get();

			if (layout != null) {
				layout.hideProgressDialog();

				if (msg.what == 0) {
					AppUtils.showToast(layout, (ViewGroup) layout.findViewById(R.id.custom_toast_layout_id), layout.errorMessage, "error");
					layout.finish();
				}
				if (msg.what == 1) {
					layout.updateLayoutName();
				}
				if (msg.what == 2) {
					layout.openLayout(layout.extrasBundle);
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Builds one 250ms decelerating set that animates scaleX, scaleY and translationX together
	 * toward the given end values.
	 */
	private AnimatorSet createScaleAnimator(View view, float scaleX, float scaleY, float translation) {
		AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", new float[]{scaleX}),
				ObjectAnimator.ofFloat(view, "scaleY", new float[]{scaleY}),
				ObjectAnimator.ofFloat(view, "translationX", new float[]{translation}));

		animatorSet2.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		animatorSet2.setDuration(250L);
		return animatorSet2;
	}

	/**
	 * Same 250ms duration as the scale set, so both parts of an open or close animation finish
	 * together.
	 */
	private AnimatorSet createAlphaAnimator(View view, float alpha) {
		AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2.playTogether(new Animator[]{ObjectAnimator.ofFloat(view, "alpha", new float[]{alpha})});
		animatorSet2.setDuration(250L);
		return animatorSet2;
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyEvent) {
		// super.onKeyDown is not called and false is returned, so the back key is handled by
		// handleBackPress.
		if (i == KeyEvent.KEYCODE_BACK) {
			handleBackPress(true);
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Data is refreshed before the base onResume runs.
		BizDataUtils.bizObject.refreshData();
		super.onResume();
	}


}
