/*
 * Hosts a screen whose menu fragment sits in a SlideHolder side panel, with a collapsible top
 * action bar. onCreate inflates the layout and shows a progress dialog, then a background thread
 * saves the business language and, for some push states, fetches push data. That thread posts
 * message 1 to StatusHandler, which runs on the main thread and calls updateLayoutName to install
 * the menu fragment, admin controls and credential prompt. Until that message arrives the menu
 * fragment is not shown.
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
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout7 extends BaseActivity {

	private ConstraintLayout top_action_bar;
	private RelativeLayout topNavigationBar;
	/**
	 * Created while the activity is being constructed, on the main thread, so the no-argument
	 * Handler binds to the main looper and handleMessage can touch views even though the worker
	 * thread sends the message.
	 */
	private final StatusHandler statusHandler = new StatusHandler(this);

	@Override
	@SuppressLint("CommitTransaction")
	protected void updateLayoutName() {
		super.updateLayoutName();
		// The menu fragment is installed only here, after the background work has finished, not in
		// onCreate.
		showFragment( new MenuFragmentThree(), R.id.menuLayout3 );
		showAdminControls();
		hideProgressDialog();
		showCredentialsIfNeeded();

		// The shadow overlay follows the panel state: VISIBLE once a slide ends open, GONE once it
		// ends closed.
		slideHolder.setOnSlideListener(new SlideHolder.OnSlideListener() {
			@Override
			public void onSlideCompleted(boolean opened) {
				if( opened ){
					( ( LinearLayout ) Layout7.this.findViewById( R.id.layout3Shadow ) ).setVisibility(View.VISIBLE);
				}else{
					( ( LinearLayout ) Layout7.this.findViewById( R.id.layout3Shadow ) ).setVisibility(View.GONE);
				}
			}
		});

	}

	public void closeSideMenu(){
		if( slideHolder != null ){
			slideHolder.a();
		}
	}

	public boolean isSlideOpen(){
		return slideHolder != null && slideHolder.c();
	}

	public void btn_list_click( View v ){
		slideHolder.e();
	}

	/**
	 * Acts only on a real state change, so repeated calls with the same value do nothing. Showing
	 * the bar sets the navigation bar to 115dp with a top margin of 0. Hiding it sets the height
	 * to 62dp and pushes it down by a 24dp top margin.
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
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		super.onActivityResult( requestCode, resultCode, data );
		// The base handler runs first, then the result goes to the SimpleFacebook instance so it
		// also sees results of activities it started.
		SimpleFacebook.getInstance(this).onActivityResult( requestCode, resultCode, data );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		startPushService();
		// Extras are read before the content view is set. The findViewById calls below must come
		// after setContentView, or they return null.
		loadIntentExtras("7");
		setContentView(R.layout.biz_template7_top_bar);
		showProgressDialog("");
		top_action_bar = findViewById(R.id.top_action_bar);
		topNavigationBar = findViewById(R.id.topNavigationBar);

		// The preference write and the optional push fetch run off the main thread. Message 1 is
		// sent after both, whatever the fetch did.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout7.this);

				// currentStatus is null-checked but pushType is dereferenced directly, so pushType
				// must already be set when this thread runs. Push data is fetched only for status
				// "1" and push types other than "-1" and "10".
				if( currentStatus != null && currentStatus.equals("1") && !pushType.equals("-1") && !pushType.equals("10") ){
					fetchPushData();
				}

				statusHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Message codes: 0 shows errorMessage as an error toast and finishes, 1 builds the screen, and
	 * 2 opens the layout described by extrasBundle. Each message hides the progress dialog first.
	 */
	private static class StatusHandler extends Handler {
		private final WeakReference<Layout7> layoutRef;

		public StatusHandler( Layout7 layout ){
			this.layoutRef = new WeakReference<Layout7>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			final Layout7 layout = layoutRef.get();

			// The WeakReference does not keep a destroyed activity alive. If it has already been
			// collected, the message is dropped.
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
		// super.onKeyDown is not called and false is returned, so back handling for this key goes
		// through handleBackPress.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			handleBackPress( true );
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Business data is refreshed before the base onResume runs, so base resume logic sees the
		// refreshed data.
		BizDataUtils.bizObject.refreshData();
		super.onResume();
	}

}
