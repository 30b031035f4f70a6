/*
 * Shows a web page in a WebView and turns the host activity's shared navigation bar into either
 * back, forward, home and refresh controls or, in the privacy-policy case, a single done button.
 * onCreateView reads the argument flags and sets up the host views. It then gets the url either
 * directly from the business terms or privacy url, or through an asynchronous level-data request
 * whose reply reaches handle and then onResponse, which takes the first row's link. loadWebPage
 * configures the WebView and loads url, and the page callbacks drive the progress dialog and the
 * nav button tints. onPause restores the host views that this fragment hid or changed.
 */
package com.jaltaTix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.forms.BizLoader;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.global.PaptapApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.LayoutHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserFragment extends BizFragment
		implements View.OnClickListener, ApiRequestTask.ResponseListener {
	WebView webView;
	ImageView backButton, forwardButton, homeButton, refreshButton;
	String url;
	/**
	 * Set by the home button and consumed by the next onPageFinished, so the history is wiped only
	 * after the home page has loaded, not before.
	 */
	boolean clearHistoryOnLoad = false;
	private boolean privacyPolicy = false;
	private boolean fromCredentials = false;
	private boolean fromReg = false;
	/**
	 * Written by the global layout listener in onCreateView and read by the WebView touch
	 * listener.
	 */
	private boolean keyboardVisible;
	private boolean fromPersonalZone = false;
	private boolean termsOfUse = false;
	private LinearLayout doneLayout;

	/**
	 * Must run after url is set; it is called from onCreateView for the terms and privacy cases
	 * and from onResponse otherwise, and it installs all settings and both clients again on each
	 * call.
	 */
	private void loadWebPage() {
		
		if(!fromPersonalZone)
			setAboutUsHeader(modName);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		final WebSettings settings = webView.getSettings();
		settings.setLoadsImagesAutomatically(true);
		
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);


		webView.loadUrl(url);
		webView.setInitialScale(1);

		// The top margin is the app bar height (52dp when the host has no appbar view) minus the
		// status bar height minus 10dp. For example, a 168 px app bar, a 72 px status bar and 10dp
		// converting to 30 px give a 66 px margin.
		int actionBarHeightInPx = AppUtils.dpToPx(52);
		AppBarLayout appBarLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.appbar);
		if(appBarLayout != null){
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
			actionBarHeightInPx = layoutParams.height;
		}
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
		marginLayoutParams.topMargin = actionBarHeightInPx - AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(10);
		webView.setLayoutParams(marginLayoutParams);

		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// While the keyboard is hidden the parent is told not to intercept, so scroll
				// gestures reach the WebView; returning false still lets the WebView handle the
				// event.
				view.getParent().requestDisallowInterceptTouchEvent(!keyboardVisible);
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			// Returns false, so both shouldOverrideUrlLoading overloads let every link load inside
			// this WebView.
			private boolean handleUrl(Uri uri) {
				String host = uri.getHost();
				String scheme = uri.getScheme();

				boolean handled = false;
				
				return handled;
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				if (getActivity() != null)
					((BaseActivity) getActivity()).hideProgressDialog();
				// Clearing only after the home page has finished means canGoBack is false in the
				// updateNavButtons call below, so the back arrow is dimmed.
				if (clearHistoryOnLoad) {
					webView.clearHistory();
					clearHistoryOnLoad = false;
				}
				// The nav button fields are assigned only when privacyPolicy is false, so the tint
				// update is skipped in the privacy case.
				if (!privacyPolicy)
					updateNavButtons();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (getActivity() != null)
					((BaseActivity) getActivity()).showProgressDialog("");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final Uri uri = Uri.parse(url);
				return handleUrl(uri);
			}

			// For API 24+.
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				final Uri uri = request.getUrl();
				return handleUrl(uri);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			// For Android 5.0+
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				BaseActivity mainActivity = (BaseActivity) getActivity();
				// Only one file request is kept: an earlier callback is answered with null before
				// the new one is stored on the host activity, which must be a BaseActivity.
				if (mainActivity.filePathCallback != null) {
					mainActivity.filePathCallback.onReceiveValue(null);
					mainActivity.filePathCallback = null;
				}
				mainActivity.filePathCallback = filePathCallback;

				Intent intent;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					intent = fileChooserParams.createIntent();
					intent.setType("*/*");
				} else {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("*/*");
				}

				// If no app can handle the intent, the stored callback is dropped and false is
				// returned, telling the WebView that no chooser was shown.
				try {
					if (getActivity() != null)
						getActivity().startActivityForResult(intent, 84);
				} catch (ActivityNotFoundException e) {
					mainActivity.filePathCallback = null;

					Toast.makeText(getActivity(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
					return false;
				}

				return true;
			}
			
		});

	}

	/**
	 * Uses the theme text colour when the WebView can move in that direction and a translucent
	 * form of it otherwise, matching the dimmed tint set in onCreateView.
	 */
	private void updateNavButtons() {
		if (webView.canGoBack())
			AppUtils.setImageTint(backButton, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		else
			AppUtils.setImageTint(backButton, AppUtils.toTranslucentColor(
					BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		if (webView.canGoForward())
			AppUtils.setImageTint(forwardButton,
					Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		else
			AppUtils.setImageTint(forwardButton, (AppUtils.toTranslucentColor(
					BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wb_left)
			if (webView.canGoBack())
				webView.goBack();
		if (v.getId() == R.id.wb_right)
			if (webView.canGoForward())
				webView.goForward();
		if (v.getId() == R.id.wb_home) {
			clearHistoryOnLoad = true;
			webView.loadUrl(url);
		}
		if (v.getId() == R.id.wb_refresh)
			webView.reload();
		// When opened from credentials, the fragment pops itself off the back stack. Otherwise the
		// host's handleBackPress(false) runs first, unless opened from the personal zone, followed
		// by the activity's normal back handling.
		if (v.getId() == R.id.doneLayout){
			if(fromCredentials){
				getFragmentManager().popBackStack();
			}else {
				if(!fromPersonalZone)
					((BaseActivity)activity).handleBackPress(false);
				if(getActivity() != null)
					getActivity().onBackPressed();
			}
		}

	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.wbrowser, container, false);
		activity = (Activity) rootView.getContext();
		this.inflater = inflater;
		// readArguments runs before the flags are read; getArguments must not be null here, and
		// each of the five flags defaults to false when its argument is absent.
		readArguments();
		privacyPolicy = getArguments().getBoolean("privacyPolicy", false);
		fromReg = getArguments().getBoolean("fromReg", false);

		fromPersonalZone = getArguments().getBoolean("fromPersonalZone",false);
		termsOfUse = getArguments().getBoolean("termsOfUse",false);
		fromCredentials = getArguments().getBoolean("fromCredentials", false);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(!fromPersonalZone) {
			applyBackgroundTheme(false);
			collapseAppBarDefault();
		}
		getActivity().findViewById(R.id.navigationWrapper).setVisibility(View.VISIBLE);
		((View)getActivity().findViewById(R.id.navigationWrapper)).setBackgroundColor(Color.parseColor(
				BizDataUtils.bizObject.getThemeObject()
						.getTarget().getBackgroundColor())); 
		((View)getActivity().findViewById(R.id.navigationSeperator)).setBackgroundColor(Color.parseColor(
				BizDataUtils.bizObject.getThemeObject()
						.getTarget().getSeparatorColor()));
		webView = (WebView) rootView.findViewById(R.id.webview);
		webView.getParent().requestDisallowInterceptTouchEvent(true);
		// Track the soft keyboard state from the layout height difference
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	        @Override
	        public void onGlobalLayout() 
	        {
	            // A gap above 200dp between the window root height and this fragment's root height
	            // is taken as the soft keyboard being open. For example, 2000 px against 1300 px
	            // gives 700, which is above 600 if 200dp converts to 600 px.
	            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
	            if (heightDiff > AppUtils.dpToPx(200))
	            	keyboardVisible = true;
	            else
	            	keyboardVisible = false;
	        }
	   });
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		new LayoutHelper(getActivity(), webView).apply();
		// In normal mode the four host nav buttons are bound to this fragment. Back and forward
		// start translucent because the page has no history yet, and updateNavButtons refreshes
		// them after each load.
		if (!privacyPolicy) {
			backButton = (ImageView) getActivity().findViewById(R.id.wb_left);
			forwardButton = (ImageView) getActivity().findViewById(R.id.wb_right);
			homeButton = (ImageView) getActivity().findViewById(R.id.wb_home);
			refreshButton = (ImageView) getActivity().findViewById(R.id.wb_refresh);
			getActivity().findViewById(R.id.doneLayout).setVisibility(View.GONE);
			getActivity().findViewById(R.id.icon_navigation).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.icon_wrapper).setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
			homeButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
			AppUtils.setImageTint(backButton, AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
			AppUtils.setImageTint(forwardButton, AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

			AppUtils.setImageTint(homeButton, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
			AppUtils.setImageTint(refreshButton, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		} else {

			// In privacy mode the host's list and chart sections are hidden when present, and the
			// nav icons are replaced by a done button coloured from the theme.
			View topLayoutList = getActivity().findViewById(R.id.topLayoutList);
			if(topLayoutList != null){
				topLayoutList.setVisibility(View.GONE);
			}

			View layoutImgChart = getActivity().findViewById(R.id.layoutImgChart);
			if(layoutImgChart != null){
				layoutImgChart.setVisibility(View.GONE);
			}


			doneLayout = (LinearLayout) getActivity().findViewById(R.id.doneLayout);
			doneLayout.setVisibility(View.VISIBLE);
			doneLayout.setOnClickListener(this);
			((TextView) doneLayout.findViewById(R.id.doneBtn)).setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
			getActivity().findViewById(R.id.icon_navigation).setVisibility(View.GONE);
			getActivity().findViewById(R.id.icon_wrapper).setVisibility(View.GONE);
			((GradientDrawable)doneLayout.findViewById(R.id.doneBtn).getBackground()).setColor(Color.parseColor(
					BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
		}

		// Only the level data path loads asynchronously, and loadWebPage runs once
		// onResponse sets url. The terms and privacy paths set url first and load it at once.
		if(!(privacyPolicy || termsOfUse)){
			BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(), modId, levelNo, parentId ,
					String.valueOf(instanceId), PaptapApplication.socketConnected, WebBrowserFragment.class.getSimpleName());
		}else{
			if(termsOfUse){
				url = BizDataUtils.bizObject.getBizTermsUrl();
				loadWebPage();
			}else {
				url = BizDataUtils.bizObject.getBizPrivacyUrl();
				if (url.contains("market.appbuilder.example"))
					url += "/1";
				loadWebPage();
			}
		}

		if (!fromPersonalZone && (((BaseActivity)Objects.requireNonNull(getActivity())).menuType.equals("1") || ((BaseActivity)getActivity()).menuType.equals("5")))
			showMenuLayout();
		((BaseActivity)getActivity()).hideProgressDialog();
		
		return rootView;
		
	}

	@Override
	public void onPause() {
		// The nav bar is hidden whenever an activity is attached. The remaining changes are undone
		// only when the host did not come from the welcome flow and the fragment is not from the
		// personal zone. In that case the menu returns for types "1" and "5" unless fromReg is
		// set, the list and chart sections reappear, the app bar expands, and a credentials origin
		// reopens the credentials dialog.
		super.onPause();
		if (getActivity() != null) 
			getActivity().findViewById(R.id.navigationWrapper).setVisibility(View.GONE);

		if(!((BaseActivity)activity).fromWelcome) {
			if (getActivity() != null && !fromPersonalZone) {
				if (((BaseActivity) Objects.requireNonNull(getActivity())).menuType.equals("1") && !fromReg)
					showMenuLayout();
				if (((BaseActivity) Objects.requireNonNull(getActivity())).menuType.equals("5") && !fromReg)
					showMenuLayout();
				View topLayoutList = getActivity().findViewById(R.id.topLayoutList);
				if(topLayoutList != null){
					topLayoutList.setVisibility(View.VISIBLE);
				}

				View layoutImgChart = getActivity().findViewById(R.id.layoutImgChart);
				if(layoutImgChart != null){
					layoutImgChart.setVisibility(View.VISIBLE);
				}

				expandAppBarDefault();
				if (fromCredentials) {
					((BaseActivity) activity).showCredentialsDialog(false, false, false);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The root view must hold focus for the key listener below to receive the back key; only
		// its release is consumed, while key-down and other keys return false.
		this.getView().setFocusableInTouchMode(true);
		this.getView().requestFocus();
		this.getView().setOnKeyListener(new View.OnKeyListener() {
			   @Override
			   public boolean onKey(View v, int keyCode, KeyEvent event) {

			      // Consume the back key release
			      if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			    	  return true;
			  		}
			      
			      return false;
			   }
			});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResponse(int requestCode, String response) {
		// Only request code 301, the level-data reply, is handled. With no rows, url keeps its
		// earlier value, and a JSON error skips loadWebPage entirely.
		switch (requestCode) {
            case 301:
				try {
					JSONObject json = new JSONObject(response);
					JSONObject innerJson = json.getJSONObject("responseData");
					ArrayList<PTBizLevelData> rows = BizLoader
							.parseLevelRows(innerJson, false,
									BizDataUtils.bizObject.getBizId(),
									modId,
									parentId);

					if (rows.size() > 0)
						url = rows.get(0).getLink();
					loadWebPage();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
		}
	}

	@Override
	public void handle(final JSONObject message) {
		try {
			// Messages of any other type are ignored. A responseCode of 1 forwards the caller's
			// requestCode and server_data, as text, to onResponse on the UI thread, where the text
			// is parsed again. Any other code hides the progress dialog and shows the
			// communication error toast.
			if (message.getString("type").equals("serverRequest")) {
				if (message.getJSONObject("server_data")
						.getInt("responseCode") == 1) {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								onResponse(message.getJSONObject("caller")
										.getInt("requestCode"), message
										.getString("server_data"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							((BaseActivity) activity).hideProgressDialog();
							AppUtils.showToast(activity, (ViewGroup) activity
									.findViewById(R.id.custom_toast_layout_id),
									getResources().getString(R.string.comunication_error), "error");
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
