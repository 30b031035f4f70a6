/*
 * Shows the business in template 6, with a top action bar that can be hidden and a side menu that
 * slides in from the left over a shadow. onCreate sets the view, caches the top bar and the
 * navigation bar, and starts a worker thread that saves the language, may fetch push data and
 * posts message 1. The handler then calls updateLayoutName to add the menu fragment to
 * menuLayout2. The menu's open state is read from the visibility of menuLayout2, and
 * setTopBarVisible keeps the navigation bar's size matched to the top bar.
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
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout6 extends BaseActivity{

		private final WeakActivityHandler handler = new WeakActivityHandler(this);
		/**
		 * Both bar fields are set in onCreate after setContentView, and setTopBarVisible relies on
		 * that.
		 */
		private ConstraintLayout topActionBar;
		private RelativeLayout topNavigationBar;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			startPushService();

			loadIntentExtras("6");

			// set activity content view
			setContentView(R.layout.biz_template6_top_bar);
			
			// show progress dialog
			showProgressDialog("");

			// get top bar and get the navigation bar next to it
			topActionBar = (ConstraintLayout)findViewById(R.id.top_action_bar);
			topNavigationBar = (RelativeLayout)findViewById(R.id.topNavigationBar);
			
			// Example: currentStatus "1" with pushType "3" fetches push data before posting, while
			// pushType "-1" skips the fetch.
			new Thread(new Runnable() {
				public void run() {

					// keep the last used language
					AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout6.this);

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
			// super.onKeyDown is never called, and false is returned for every key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handleBackPress(true);
			}
			return false;
		}

		public void closeSideMenu() {
			final FrameLayout menuLayout = (FrameLayout)findViewById(R.id.menuLayout2);
			// Only acts when the menu is visible, so closing twice does nothing.
			if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
				Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
				outAnim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					// Hiding waits for the slide-out to finish, and the shadow stays until then.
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
			// There is no check for an open menu, so clicking again replays the slide-in.
			LinearLayout shadow = (LinearLayout)findViewById(R.id.layout2Shadow);
			shadow.setVisibility(View.VISIBLE);
			FrameLayout menuLayout = (FrameLayout)findViewById(R.id.menuLayout2);
			menuLayout.setVisibility(View.VISIBLE);
			Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			menuLayout.startAnimation(inAnim);
		}
		
	public void setTopBarVisible(boolean isVisible) {
		// The cast requires topNavigationBar to sit in a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topNavigationBar.getLayoutParams();
		// Each branch checks the current visibility, so repeated calls with the same value do
		// nothing, and an INVISIBLE bar matches neither branch.
		if (isVisible) {
			// only if the top bar is hidden
			if (topActionBar.getVisibility() == View.GONE) {
				topActionBar.setVisibility(View.VISIBLE);
				// the navigation bar grows and loses its top margin
				layoutParams.height = AppUtils.dpToPx(115);
				layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
				// Setting the params again makes the new height and margin take effect.
				topNavigationBar.setLayoutParams(layoutParams);
			}
		} else {
			// only if the top bar is visible
			if (topActionBar.getVisibility() == View.VISIBLE) {
				topActionBar.setVisibility(View.GONE);
				// the navigation bar shrinks and gets a 24dp top margin
				layoutParams.height = AppUtils.dpToPx(62);
				// Example: hiding turns a 115 dp bar with no top margin into a 62 dp bar placed 24
				// dp from the top, and showing reverses it.
				layoutParams.setMargins(layoutParams.leftMargin, AppUtils.dpToPx(24), layoutParams.rightMargin, layoutParams.bottomMargin);
				topNavigationBar.setLayoutParams(layoutParams);
			}
		}
	}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
		}
		
		@Override
		protected void onResume() {
			// The redeem theme is applied before super.onResume on every resume.
			applyRedeemTheme();
			super.onResume();
		}


		@SuppressLint("CommitTransaction")
		@Override
		protected void updateLayoutName() {
			// Runs after the worker thread posts, and the dialog is hidden here as well as in the
			// handler.
			super.updateLayoutName();

			// create button list fragment and add to this activity
			ButtonsMenuTwoFragment buttonsMenuFragment = new ButtonsMenuTwoFragment();

			showFragment(buttonsMenuFragment, R.id.menuLayout2);

			showAdminControls();

			hideProgressDialog();
			
			showCredentialsIfNeeded();
			
		}

	private static class WeakActivityHandler extends Handler {
		private final WeakReference<Layout6> activityRef;

		public WeakActivityHandler(final Layout6 target) {
			activityRef = new WeakReference<Layout6>(target);
		}

		@Override
		public void handleMessage(final Message msg) {
			// Null once the activity is collected, and the message is then dropped.
			final Layout6 target = activityRef.get();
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
