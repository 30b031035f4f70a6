/*
 * Pack screen that reads a layout name and a pack id from its intent, wraps the chosen layout in
 * the base market frame, and, for the applist layout, fills a grid with the pack's apps. Before
 * building the frame it sets packId and a guest customer object, since the base setContentView
 * builds AppSettings from packId. Loading runs on a worker thread that fetches the pack list,
 * loads the settings and the header font, and fetches the apps. The thread then reports through
 * PackListHandler, which on the main thread hides the loading overlay and shows either the grid or
 * an error.
 */
package com.pack;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.PaptapApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PackList extends BaseMarketActivity {

	/**
	 * Created along with the activity, so its messages are handled on the main thread that creates
	 * it.
	 */
	private final PackListHandler handler = new PackListHandler(this);
	GridView appsGrid;
	/**
	 * Set by the worker thread just before it sends message 0.
	 */
	String errorMessage;
	ArrayList<HashMap<String, Object>> appList;
	/**
	 * Replaced by the worker thread with the fetched apps, and read on the main thread only after
	 * message 1.
	 */
	ArrayList<HashMap<String, String>> bizList = new ArrayList<HashMap<String, String>>();
	PackIconAdapter adapter = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is cleared unless the isAppetize preference is "1".
		if (!AppUtils.getStringPreference("isAppetize", PackList.this).equals(
				"1"))
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle bd = this.getIntent().getExtras();

		String packLayoutName = bd.getString("layout");

		// Must be set before setContentView, which passes it to AppSettings.
		packId = bd.getString("packid");
		// The pack's user is no business's member: the apps the grid opens register them as a guest
		// (CustomerApi.registerCustomer reads this customer's status).
		BizDataUtils.customerObject = new BBCustomerObject();
		BizDataUtils.customerObject.setCustStatus("guest");

		setContentView(R.layout.pack_template);

		this.layoutName = packLayoutName;

		// The layout is looked up by the name from the intent, so that extra must match a layout
		// resource name.
		int packLayout = getResources().getIdentifier(packLayoutName, "layout",
				getPackageName());

		ViewGroup placeholder = (ViewGroup) findViewById(R.id.inclusionlayout);

		View inflatedView = null;
		// Without a network, the offline view takes the place of the pack layout.
		if (AppUtils.isNetworkAvailable(PackList.this))
			inflatedView = getLayoutInflater().inflate(packLayout, null);
		else
			inflatedView = buildOfflineView();
		placeholder.addView(inflatedView);

		// Set after addView, which gives a parentless view default params; both sizes are then
		// widened to fill the placeholder.
		inflatedView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		inflatedView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

		// Only the applist layout has a grid and loads data here.
		if (packLayoutName != null) {
			if (packLayoutName.equals("applist")) {
				appsGrid = (GridView) this.findViewById(R.id.appsList);
				loadPackApps();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * When offline, no request starts and the loading overlay is hidden, so the offline view's
	 * Reload can be tapped. Message 1 reports success, 0 reports failure. Any exception from
	 * fetching, settings or font loading goes to 0.
	 */
	private void loadPackApps() {
		if (AppUtils.isNetworkAvailable(PackList.this))
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Settings are loaded from the list fetched just before, and the header
						// font name is read only after that load.
						appList = PaptapApi.getPackList(packId, PackList.this);
						settings.load(appList, PackList.this);
						headerTypeface = Typeface
								.createFromAsset(getAssets(), String.format(
										"fonts/%s",
										AppSettings.AppStrings.getFontName()));
						bizList = PaptapApi.getPackApps(packId, PackList.this);
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						errorMessage = getResources().getString(
								R.string.comunication_error);
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		else
			hideLoading();

	}

	private static class PackListHandler extends Handler {

		/**
		 * Held weakly so a queued message does not keep a finished activity alive; once it has
		 * been collected, the message is dropped.
		 */
		private final WeakReference<PackList> listRef;

		public PackListHandler(PackList theList) {
			this.listRef = new WeakReference<PackList>(theList);
		}

		@Override
		public void handleMessage(Message msg) {
			PackList theList = this.listRef.get();
			if (theList != null) {
				try {
					// Hidden first for both outcomes; a failure here is only logged, so the result
					// is still shown.
					theList.hideLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1:
					// A first entry whose biz_id is "error" marks a failed fetch, which is shown
					// as a dialog with the menu_label_49 string instead of the grid.
					if (theList.bizList.get(0).get("biz_id").equals("error")) {
						AppUtils.showToastDialog(theList, (ViewGroup) theList
								.findViewById(R.id.custom_toast_layout_id),
								theList.getResources()
										.getString(R.string.menu_label_49),
								"error", 0, true);
					} else {
						theList.showPackApps();
					}
					break;
				case 0:
					AppUtils.showToast(theList, (ViewGroup) theList
							.findViewById(R.id.custom_toast_layout_id),
							theList.errorMessage, "error");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	private void showPackApps() {

		// Setting header
		TextView textHeader = (TextView) findViewById(R.id.textAboutUsHeader);
		textHeader.setText(AppSettings.AppStrings.getHeaderTitle());
		textHeader.setTextColor(Color.parseColor(AppSettings.AppStrings.getHeaderColor()));
		// Uses the font that the worker thread loaded in loadPackApps.
		textHeader.setTypeface(headerTypeface);
		// The adapter gets bizList itself, so the grid shows the entries that were fetched.
		adapter = new PackIconAdapter(PackList.this, bizList);
		appsGrid.setAdapter(adapter);
	}
}
