/*
 * Shows one level of a module's folder tree as a RecyclerView list. onCreateView inflates the
 * layout and, unless checkInternet() returns 0 (which triggers the back-press handler), reads the
 * arguments and calls loadLevels. When online, loadLevels asks BizLoader for the level rows; the
 * reply comes in through handle, which runs onResponse on the UI thread, and request 301 parses
 * the rows into the levels field before calling showLevels. When offline, showLevels runs at once
 * on whatever the field already holds. showLevels builds the adapter, whose item clicks open a
 * video, an external link or the next level down as a new module.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FolderListAdapter;
import app.forms.PopupViews;
import app.forms.BizLoader;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.global.PaptapApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ActivityHelper;
import devTools.VideoLauncher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuListFragment extends BizFragment
		implements ApiRequestTask.ResponseListener {

	/**
	 * Holds the rows parsed from the latest 301 reply; it starts empty, so an offline first load
	 * filters an empty list.
	 */
	ArrayList<PTBizLevelData> levels = new ArrayList<>();
	FolderListAdapter adapter = null;
	RecyclerView listView;

	/**
	 * The header is set from modName before any data arrives, so the title shows even while the
	 * request is pending.
	 */
	private void loadLevels() {
		setAboutUsHeader(modName);

		if (AppUtils.isOnline()) {
			BizLoader.requestLevelData(
					this,
					bizId,
					modId,
					levelNo,
					parentId,
					PaptapApplication.socketConnected,
					MenuListFragment.class.getSimpleName());
		} else {
			showLevels();
		}
	}

	/**
	 * Ends by hiding the activity's progress dialog after either the list or the empty label is
	 * shown.
	 */
	private void showLevels() {
		// Populate data
		ArrayList<PTBizLevelData> levels = BizLoader.filterLevelData(this.levels, bizId, modId, levelNo);

		// The local levels variable shadows the field, so only the filtered result reaches the
		// adapter; an empty result adds a centred label to container_main instead of a list.
		if (levels.size() != 0) {
			// Check if there are images
			boolean hasImages = false;

			// The loop has no early exit: hasImages turns true if any level has a non-empty image
			// string, and each image must be non-null because isEmpty is called on it.
			for (int i = 0; i < levels.size(); i++) {
				if (!levels.get(i).getImage().isEmpty()) {
					hasImages = true;
				}
			}

			int resouce_id = R.layout.layout_list;

			// Modules "4" and "24" get the gallery row layout; every other modId uses layout_list.
			if (modId.equals("4") || modId.equals("24")) {
				resouce_id = R.layout.layout_gallery_list;

			}

			adapter = new FolderListAdapter(activity, levels, resouce_id,
					new FolderListAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(PTBizLevelData level) {

							// String.format turns the link id into text, so a link id of 0 makes
							// the click do nothing, while 7 becomes "7" and goes on; a null id
							// formats as "null" and also goes on.
							if (!String.format("%s", level.getLinkId()).trim().equals("0")) {

								try {
									if (level.getViewType().equals("YouTube")) {

										if (level.getLink().toLowerCase().contains("youtube")) {


											VideoLauncher videoLauncher = new VideoLauncher();
											videoLauncher.bizId = BizDataUtils.bizObject.getBizId();
											videoLauncher.modId = String.format("%s", level.getModId());
											// The child screen is one level deeper, so a level at
											// levelNo 2 launches with "3", and the clicked level's
											// id becomes the parent id.
											videoLauncher.levelNo = String.valueOf((level.getLevelNo() + 1));
											videoLauncher.parentLevelId = String.format("%s", level.getId());

											videoLauncher.loadLevels(activity);
										} else {

											Intent viewIntent =
													new Intent(Intent.ACTION_VIEW,
															Uri.parse(level.getLink()));

											// If no app can handle the URI, startActivity throws,
											// and the catch below only prints the trace.
											startActivity(viewIntent);


										}
									} else {
										Bundle arguments = new Bundle();
										arguments.putString("biz_id", bizId);
										arguments.putString("biz_num_mod", bizNum);
										arguments.putString("modID", String.format("%s", level.getModId()));
										// Trims the name and removes a backslash before a quote,
										// so Joe\'s becomes Joe's and \"x\" becomes "x".
										arguments.putString("biz_mod_mod_name",
												level.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
										arguments.putString("ms_level_no", String.valueOf(level.getLevelNo() + 1));
										arguments.putString("md_parent", String.format("%s", level.getId()));
										arguments.putString("ms_view_type", level.getViewType());
										arguments.putString("fromMenu", "0");
										// The whole clicked level is serialised to JSON with Gson,
										// so the child screen receives the parent record along
										// with the ids.
										arguments.putString("parentData", new Gson().toJson(level,
												new TypeToken<PTBizLevelData>() {
												}.getType()));

										((BaseActivity) getActivity()).openModuleFull(arguments, true, true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					},
					new FolderListAdapter.OnItemLongClickListener() {
						@Override
						public void onItemLongClick(PTBizLevelData level) {

						}
					}
			);

			// If no module matches modId, showRatings keeps the adapter's own default.
			PTBizModData module = BizDataUtils.findModByKey(modId);

			if (module != null) {
				adapter.showRatings = module.getShowRatings();
			}

			adapter.showImages = hasImages;

			// Set the view mode
			adapter.viewMode = modId;

			// This has to happen before setAdapter below, because RecyclerView rejects a change to
			// stable ids once the adapter has observers.
			adapter.setHasStableIds(true);


			listView.setLayoutManager(new LinearLayoutManager(getContext()));

			listView.setAdapter(adapter);

			// A null animator turns off item change animations.
			listView.setItemAnimator(null);
		} else {
			((RelativeLayout) rootView.findViewById(R.id.container_main))
					.addView(PopupViews.createCenteredLabelLayout(
							activity,
							getString(R.string.menu_label_267)
					));
		}

		((BaseActivity) getActivity()).hideProgressDialog();
	}

	/**
	 * Only request code 301 is handled; on a JSONException showLevels is not reached, so neither
	 * the list nor the empty label appears.
	 */
	@Override
	public void onResponse(int requestCode, String result) {
		if (requestCode == 301) {
			// Update the levels
			try {
				// Parses the responseData object against this fragment's own modId, levelNo and
				// parentId.
				levels = BizLoader.parseLevelRows(
						new JSONObject(result).getJSONObject("responseData"),
						false,
						modId, levelNo, parentId);

				// Show levels
				showLevels();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/********************************************************************************************************
	 * Default methods
	 *******************************************************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the layout for this fragment
		rootView = inflater.inflate(
				R.layout.frame_list, container, false);

		// Initialize variables
		activity = (Activity) rootView.getContext();
		this.inflater = inflater;

		// Initialize view helper
		new ActivityHelper(activity);

		// Initialize view
		listView = (RecyclerView) this.rootView.findViewById(R.id.listBtnList);

		ColorDrawable color = new ColorDrawable(AppUtils.toTranslucentColor(
				BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		// Check for connection
		if (checkInternet() == 0) {
			((BaseActivity) getActivity()).handleBackPress(true);
		} else {
			// Read the arguments
			readArguments();

			// Load and show the levels
			loadLevels();
		}

		return rootView;
	}

	@Override
	public void onDetach() {
		// Drops the fragment's reference to the RecyclerView when the fragment is detached.
		listView = null;

		super.onDetach();
	}

	@Override
	public void onPause() {
		// Both web views come from the base class and may be null; each one present is paused
		// before super.onPause.
		if (mainWebView != null) {
			mainWebView.onPause();
		}

		if (promoWebView != null) {
			promoWebView.onPause();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The background theme is applied again each time the fragment resumes.
		applyBackgroundTheme(false);
	}

	/**
	 * Messages whose type is not "serverRequest" are ignored; a responseCode of 1 passes
	 * server_data to onResponse, and any other code shows a communication-error toast.
	 */
	@Override
	public void handle(final JSONObject jsonObj) {

		try {
			if (jsonObj.getString("type")
					.equals("serverRequest")) {
				// Check server response code
				if (jsonObj.getJSONObject("server_data").getInt("responseCode") == 1) {
					// runOnUiThread is needed because onResponse and showLevels touch views; if
					// handle is already on the UI thread, the block runs at once.
					activity.runOnUiThread(() -> {
						try {
							onResponse(
									jsonObj.getJSONObject("caller").getInt("requestCode"),
									jsonObj.getString("server_data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					});
				} else {
					// The progress dialog is hidden here, because on a failed reply showLevels
					// never runs to hide it.
					activity.runOnUiThread(() -> {
						((BaseActivity) activity).hideProgressDialog();
						AppUtils.showToast(
								activity,
								(ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
								getResources().getString(R.string.comunication_error), "error");
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
