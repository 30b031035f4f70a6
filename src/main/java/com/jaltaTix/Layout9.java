/*
 * Hosts a screen whose menu fragment sits in a FrameLayout that slides in from the left over a
 * shadow, with an optional bottom bar that changes the main scroll view's bottom margin. Opening
 * makes the menu and shadow visible right away and then animates. Closing animates first and hides
 * both only when the animation ends. Startup uses a background thread that saves the language and
 * may fetch push data, then posts message 1 to a main-thread handler. That handler calls
 * updateLayoutName to install the menu fragment. On every resume the membership theme and the two
 * badges are refreshed.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout9 extends BaseActivity {

	private NestedScrollView mainScroll;
	/**
	 * Created during activity construction, so it runs on the main looper and can update views for
	 * the worker thread.
	 */
	private final StatusHandler statusHandler = new StatusHandler(this);
	private ConstraintLayout bottomBar;

	@Override
	@SuppressLint("CommitTransaction")
	protected void updateLayoutName() {
		super.updateLayoutName();
		showFragment( new ButtonsMenuTwoFragment(), R.id.menuLayout2 );
		showAdminControls();
		hideProgressDialog();
		showCredentialsIfNeeded();
	}

	public void closeSideMenu(){
		// The menu container is found each call and may be null, for example if the layout lacks
		// it. In that case, or when the menu is already hidden, nothing happens.
		final FrameLayout menuLayout = (FrameLayout) findViewById(R.id.menuLayout2);

		if( menuLayout != null && menuLayout.getVisibility() == View.VISIBLE ){
			Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

			slideOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart( Animation animation ){
				}

				@Override
				public void onAnimationEnd( Animation animation ){
					// Hiding is deferred to the end of the animation. Setting GONE before it
					// starts would cut the slide-out short.
					menuLayout.setVisibility(View.GONE);
					( ( LinearLayout ) findViewById( R.id.layout2Shadow ) ).setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat( Animation animation ){
				}
			});
			menuLayout.startAnimation(slideOut);
		}
	}

	public boolean isMenuVisible(){
		final FrameLayout menuLayout = (FrameLayout) findViewById(R.id.menuLayout2);

		// Returns true for the whole slide-out, because the container only becomes GONE when that
		// animation ends.
		return menuLayout != null && menuLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Always shows and animates in, without checking the current state. Calling it while the menu
	 * is open replays the slide-in.
	 */
	public void btn_list_click( View v ){
		( ( LinearLayout ) Layout9.this.findViewById( R.id.layout2Shadow ) ).setVisibility(View.VISIBLE);
		final FrameLayout menuLayout = (FrameLayout) findViewById(R.id.menuLayout2);
		menuLayout.setVisibility(View.VISIBLE);

		Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		menuLayout.startAnimation(slideIn);
	}

	/**
	 * Acts only on a change. Showing the bar gives mainScroll a 45dp bottom margin so its content
	 * is not covered. Hiding the bar sets all margins to 0.
	 */
	public void setBottomBarVisible( boolean visible ){
		CoordinatorLayout.LayoutParams params = ( CoordinatorLayout.LayoutParams ) mainScroll.getLayoutParams();

		if( visible ) {
			if( bottomBar.getVisibility() == View.GONE ){
				bottomBar.setVisibility( View.VISIBLE );
				params.setMargins( 0, 0, 0, AppUtils.dpToPx( 45 ) );
				mainScroll.setLayoutParams(params);
			}
		}else{
			if( bottomBar.getVisibility() == View.VISIBLE ){
				bottomBar.setVisibility( View.GONE );
				params.setMargins( 0, 0, 0, 0 );
				mainScroll.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		super.onActivityResult( requestCode, resultCode, data );
		// Activity results are also passed to the SimpleFacebook instance after the base handling.
		SimpleFacebook.getInstance(this).onActivityResult( requestCode, resultCode, data );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		startPushService();
		loadIntentExtras("9");
		setContentView(R.layout.biz_template9_bottom_bar);
		showProgressDialog("");

		// Both views are looked up after setContentView. setBottomBarVisible relies on them being
		// non-null.
		bottomBar = (ConstraintLayout) findViewById(R.id.bottom_bar);
		mainScroll = findViewById(R.id.mainLayout);

		new Thread(new Runnable() {
			@Override
			public void run() {
					AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout9.this);

					// pushType is used without a null check, so it must be set beforehand. The
					// fetch runs only for status "1" and push types other than "-1" and "10".
					if( currentStatus != null && currentStatus.equals("1") && !pushType.equals("-1") && !pushType.equals("10") ){
						fetchPushData();
					}

					// Sent unconditionally, so the menu is built after the optional fetch returns.
					statusHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Codes: 0 shows errorMessage and finishes, 1 builds the screen, 2 opens extrasBundle. If the
	 * activity has been collected, the message is dropped.
	 */
	private static class StatusHandler extends Handler {
		private final WeakReference<Layout9> layoutRef;

		public StatusHandler( Layout9 layout ){
			this.layoutRef = new WeakReference<Layout9>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			final Layout9 layout = layoutRef.get();

			if (layout != null) {
				layout.hideProgressDialog();

				if( msg.what == 0 ){
					AppUtils.showToast(layout, (ViewGroup) layout.findViewById(R.id.custom_toast_layout_id), layout.errorMessage, "error");
					layout.finish();
				}
				if( msg.what == 1 ){
					layout.updateLayoutName();
				}
				if( msg.what == 2 ){
					layout.openLayout( layout.extrasBundle );
				}
				super.handleMessage( msg );
			}
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// super.onKeyDown is skipped and false is returned, so the back key goes through
		// handleBackPress.
		if( keyCode == KeyEvent.KEYCODE_BACK  ) {
			handleBackPress( true );
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Unlike the other layouts, the base onResume runs first here, then the theme and the
		// notification and benefits badges are refreshed.
		super.onResume();

		applyMembershipTheme();

		updateNotificationsBadge();
		updateBenefitsBadge();
	}

}
