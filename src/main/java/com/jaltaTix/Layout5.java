package com.jaltaTix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout5 extends BaseActivity {

		/**
		 * Static handler holding a weak reference, so pending messages never keep a destroyed
		 * activity alive.
		 */
		private final WeakActivityHandler handler = new WeakActivityHandler(this);
		private ConstraintLayout topActionBar;
		private RelativeLayout topNavigationBar;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			startPushService();

			loadIntentExtras("5");

			// set activity content view
			setContentView(R.layout.biz_template5_top_bar);
			// show progress dialog
			showProgressDialog("");

			// get top bar and get the navigation bar next to it
			topActionBar = (ConstraintLayout)findViewById(R.id.top_action_bar);
			topNavigationBar = (RelativeLayout)findViewById(R.id.topNavigationBar);

			new Thread(new Runnable() {
				public void run() {

					// keep the last used language
					AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout5.this);

					// fetch push data when status is 1, except for push types -1 and 10
					if (currentStatus != null && currentStatus.equals("1") && !pushType.equals("-1") && !pushType.equals("10")) {
						fetchPushData();
					}
					// Sent even without a push fetch, so the dialog is always dismissed. pushType
					// must be non-null when currentStatus is "1".
					handler.sendEmptyMessage(1);
				}
			}).start();
		}

		public void setTopBarVisible(boolean isVisible) {
			// The checks make repeated calls no-ops. With the bar, the navigation bar is 115dp
			// tall with no top margin. Without it, 62dp plus a 24dp top margin, 86dp in all.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topNavigationBar.getLayoutParams();
			if (isVisible) {
				// only if the top bar is hidden
				if (topActionBar.getVisibility() == View.GONE) {
					topActionBar.setVisibility(View.VISIBLE);
					// the navigation bar grows and loses its top margin
					layoutParams.height = AppUtils.dpToPx(115);
					layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
					topNavigationBar.setLayoutParams(layoutParams);
				}
			} else {
				// only if the top bar is visible
				if (topActionBar.getVisibility() == View.VISIBLE) {
					topActionBar.setVisibility(View.GONE);
					// the navigation bar shrinks and gets a 24dp top margin
					layoutParams.height = AppUtils.dpToPx(62);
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
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				try {
					// if in sub fragment, when pressing back return directly to main menu
					Fragment fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size()-1);
					if (fragment instanceof ChatFragment || fragment instanceof WebBrowserFragment || fragment instanceof FormFragment) {
						// Chat, browser and form fragments go straight to the home menu, and the
						// key is consumed.
						selectHomeMenu();
						return true;
					} else {
						handleBackPress(true);
						return true;
					}
				} catch (Exception e) {
					handleBackPress(false);
					return true;
				}
			}
			// Reached only for keys other than back, so super.onKeyDown still sees every key that
			// was not consumed above.
			return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onResume() {
			// The redeem theme is applied before super.onResume, on every resume and not only the
			// first.
			applyRedeemTheme();
			super.onResume();
		}

		@SuppressLint("CommitTransaction")
		@Override
		protected void updateLayoutName() {
			super.updateLayoutName();

			// a welcome page hides the menu and its shade
			if (layoutName.equals("WelcomeX")) {
				View shade = (View)findViewById(R.id.menuLayoutShade);
				if (shade != null) shade.setVisibility(View.GONE);
				View menu = (View)findViewById(R.id.menuLayout);
				if (menu != null) menu.setVisibility(View.GONE);
			}

			View menuTopLine = (View)findViewById(R.id.menuLayoutTopLine);
			// The top line is tinted from the theme color with alpha "33". The theme data must
			// already be loaded.
			menuTopLine.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor(), "33"));

			// create button list fragment and add to this activity
			ButtonsMenuOneFragment buttonsMenuFragment = new ButtonsMenuOneFragment();
			showFragment(buttonsMenuFragment, R.id.menuLayout);

			hideProgressDialog();

			showAdminControls();

			showCredentialsIfNeeded();

		}

	private static class WeakActivityHandler extends Handler {
		private final WeakReference<Layout5> activityRef;

		public WeakActivityHandler(final Layout5 target) {
			activityRef = new WeakReference<Layout5>(target);
		}

		@Override
		public void handleMessage(final Message msg) {
			final Layout5 target = activityRef.get();
			if (target != null) {
				// The dialog closes for every message. 0 shows errorMessage and finishes, 1 builds
				// the menu, 2 opens extrasBundle.
				target.hideProgressDialog();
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
