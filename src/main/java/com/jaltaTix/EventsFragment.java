/*
 * Lists the business's featured meetings. On create it reads cached meetings from BookingRequests
 * and shows them. Online, it instead requests them with code 1002 when the cache is empty or the
 * screen was opened from a push. The reply comes in through handle or onResponse and is saved, and
 * the list returned from saving is shown. showMeetings shows either an empty message or the list,
 * plus a view-all button that finishes the host activity.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MeetingAdapter2;
import app.forms.BookingRequests;
import app.forms.LoyaltyStore;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTMeetingObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.LocalDatabase;
import devTools.SocketManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsFragment extends BizFragment implements ApiTask.ApiCallback, SocketManager.MessageHandler {

	RecyclerView recyclerView;
	/**
	 * Replaced as a whole by queryMeetings or saveMeetings; showMeetings reads it.
	 */
	ArrayList<PTMeetingObject> meetings;
	MeetingAdapter2 adapter;

	public EventsFragment() {
		super();
		meetings = new ArrayList<>();
		adapter = null;
	}

	private void showMeetings(){
		// With no meetings, the list is hidden and a themed empty message is shown in its place.
		if (meetings.size() == 0) {
			rootView.findViewById(R.id.emptyMessageWrapper).setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);

			TextView textView = (TextView) rootView.findViewById(R.id.textEmptyMessage);
			textView.setText(getResources().getString(R.string.menu_label_281));
			textView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		} else {

			// Both click listeners are empty, so tapping or long-pressing a meeting does nothing.
			adapter = new MeetingAdapter2(
					activity,
					meetings,
					R.layout.event_selector,
					new MeetingAdapter2.OnMeetingClickListener()
					{
						@Override
						public void onMeetingClick(PTMeetingObject meetingObject)
						{
						}
					},
					new MeetingAdapter2.OnMeetingLongClickListener() {
						@Override
						public void onMeetingLongClick(PTMeetingObject meetingObject) {
						}
					}
			);

			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(adapter);

		}

		// The view-all wrapper is made visible only when online; otherwise it keeps the visibility
		// set by the layout.
		if(AppUtils.isOnline()){
			rootView.findViewById(R.id.showAllWrapper).setVisibility(View.VISIBLE);
		}

		TextView viewAllButton = (TextView) rootView.findViewById(R.id.btn_show_all);
		viewAllButton.setText(getResources().getString(R.string.menu_label_292));
		// The text color is picked for contrast against the primary color, while the fill uses the
		// button color; the cast requires the button background to be a GradientDrawable.
		viewAllButton.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor())));
		((GradientDrawable) viewAllButton.getBackground()).setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

		viewAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivity() != null) {
					// Stores a global flag, then finishes the host with RESULT_OK so the activity
					// that started it receives that result.
					AppUtils.saveGlobalPreference("openModuleAfterClosePersonalZone", (Object) "1");

					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		});

		((BizBaseActivity) Objects.requireNonNull(getActivity())).hideProgressDialog();
	}

	/**
	 * Requests the meetings section of the personal zone with all three last-ids set to "0"; code
	 * 1002 routes the reply to onResponse.
	 */
	private void loadMeetings() {
		setPageTitle("");

		HashMap<String, String> data = new HashMap<>();
		data.put("lastmessageid", "0");
		data.put("lastpushid", "0");
		data.put("lastreminderid", "0");

		LoyaltyStore.fetchPersonalZone(this, "meetings", data, 1002, PaptapApplication.socketConnected, EventsFragment.class.getSimpleName());
	}

	@Override
	public void onResponse(int requestCode, String response) {
		if (requestCode == 1002) {
			try {
				JSONObject r = new JSONObject(response).getJSONObject("responseData");
				// The meetings value is a string holding JSON, so it is parsed a second time
				// before featured is read.
				JSONObject objects = new JSONObject(r.getString("meetings"));
				JSONArray array = objects.getJSONArray("featured");

				meetings = BookingRequests.saveMeetings(array);
				showMeetings();
				hideBottomPanel();
			} catch (JSONException e) {
				e.printStackTrace();
				hideBottomPanel();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.frame_events, container, false);
		activity = (Activity) rootView.getContext();
		this.inflater = inflater;

		new LocalDatabase(activity);

		new ImageManager(activity);

		applyBackgroundTheme(false);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.listBtnList);
		addRecyclerScrollListener(recyclerView);

		// Arguments are read only when online, so fromPush is considered only then.
		if(AppUtils.isOnline()){
			readArguments();

			meetings = BookingRequests.queryMeetings(BizDataUtils.bizObject.getBizId(), true);
			// Fetches when nothing is cached or fromPush is "1". The early return skips
			// showMeetings, which runs when the reply arrives.
			if(meetings.size() == 0 || fromPush != null && fromPush.equals("1")) {
				loadMeetings();
				return rootView;
			} else {
				showMeetings();
			}
		} else {
			// Offline, whatever is cached is shown, including the empty message when nothing is.
			meetings = BookingRequests.queryMeetings(BizDataUtils.bizObject.getBizId(), true);
			showMeetings();
		}

		return rootView;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A host requestCode of 1 redraws the list from memory once, then resets the code to 0.
		if(((BizBaseActivity) getActivity()).requestCode == 1) {
			showMeetings();
			((BizBaseActivity) getActivity()).requestCode = 0;
		}
	}

	/**
	 * Replies with responseCode 1 go to onResponse on the UI thread; other codes hide the progress
	 * dialog and show an error.
	 */
	@Override
	public void handle(JSONObject json) {
		try {
			if (json.getString("type").equals("serverRequest")) {
				if (json.getJSONObject("server_data").getInt("responseCode") == 1) {
					activity.runOnUiThread(() -> {
                        try {
                            onResponse(json.getJSONObject("caller").getInt("requestCode"), json.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
				} else {
					activity.runOnUiThread(() -> {
						((BizBaseActivity) activity).hideProgressDialog();
						AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
					});
				}
			}
		} catch (JSONException problem  ) {
			activity.runOnUiThread(() -> {
				AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
				try {
					((BizBaseActivity) getActivity()).hideProgressDialog();
					((BizBaseActivity) getActivity()).handleBackPress(true);
				} catch (Exception e) {
					// ignored
				}
			});
			problem.printStackTrace();
		}
	}
}
