/*
 * Shows one customer's chat thread and keeps it current. On create it fetches the first page of
 * messages through CustomerListFragment; replies come in through handle or onResponse, are saved
 * locally, and are redrawn by displayMessages from the local store. A five-second refreshRunnable
 * starts a background thread that, when online, posts message 2 to ChatHandler, which redraws only
 * when the stored chat hash has changed. sendMessage appends a local entry and posts the text to
 * the server. Polling stops in onPause and restarts in onResume, and the static isChatVisible flag
 * tracks whether the screen is showing.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.adapters.MessageAdapter;
import app.config.DeviceInfo;
import app.forms.CustomerApi;
import app.forms.CustomerListFragment;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.MessagesData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.LocalDatabase;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BizFragment implements ApiTask.ApiCallback {

	/**
	 * Built together with the fragment, so it runs its messages on the looper of the thread that
	 * created the fragment; the polling thread reaches the views only through it.
	 */
	private final ChatHandler handler = new ChatHandler(this);
	private static class ChatHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep a discarded fragment alive; handleMessage
		 * returns early once the reference is cleared.
		 */
		private final WeakReference<ChatFragment> activityRef;
		public ChatHandler(ChatFragment activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatFragment activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// Message 0 shows errorText in a toast, then closes the progress dialog and navigates
			// back.
			if (msg.what == 0) {
				AppUtils.showToast(activity.activity, (ViewGroup) activity.activity.findViewById(R.id.custom_toast_layout_id), activity.errorText, "error");
				((BizBaseActivity) activity.getActivity()).hideProgressDialog();
				((BizBaseActivity) activity.getActivity()).handleBackPress(true);
			}
			// Message 2 is the poll tick. The stored chat hash is recomputed, and messages are
			// redrawn only when it differs from the shared static lastChatHash, which then takes
			// the new value.
			if (msg.what == 2) {
				String hash = CustomerListFragment.getChatHash(BizDataUtils.bizObject.getBizId(), activity.custId, false);
				if (!hash.equals(CustomerListFragment.lastChatHash)) {
					activity.displayMessages();
					CustomerListFragment.lastChatHash = hash;
				}
			}
			super.handleMessage(msg);
		}
	}

	List<MessagesData> messages;
	MessageAdapter adapter;
	/**
	 * Static, so it is shared by every instance; it is set true at the end of onCreateView and
	 * false in onPause.
	 */
	public static boolean isChatVisible;
    public ChatFragment() {
        new ArrayList<>();
        messages = new ArrayList<>();
        adapter = null;
    }

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Resize mode makes the window shrink above the soft keyboard so the input bar stays
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rootView = inflater.inflate(R.layout.frame_chat, container, false);
		this.inflater = inflater;
        new LocalDatabase(activity);
        // The scroll container belongs to the host activity, not to this fragment's layout;
        // sendMessage and displayMessages scroll it to the bottom.
        scrollView = (NestedScrollView) getActivity().findViewById(R.id.mainLayout);

        // Layout12 hosts get the theme background on the tab container; onStop sets it back to
        // transparent.
        if (getActivity() instanceof Layout12) {
            ConstraintLayout layout = (ConstraintLayout) getActivity().findViewById(R.id.tab_view_container);
            layout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        }

		clearShadeForModes9To11();

		clearShadeForModes5To8();

        // When checkInternet returns 0, the chat is not started and the host navigates back at
        // once.
        if (checkInternet() != 0) {
            readArguments();
            initChat();
        } else {
            ((BizBaseActivity) getActivity()).handleBackPress(true);
        }

		isChatVisible = true;
		return rootView;
	}

	ListView chatList;
	NestedScrollView scrollView;
	/**
	 * Finds the list, resolves the customer id, requests the first page of messages and starts the
	 * polling loop.
	 */
	private void initChat(){
		setAboutUsHeader(modName);

        chatList = (ListView) rootView.findViewById(R.id.listBtnList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            chatList.setNestedScrollingEnabled(true);
        }

		// fetch the first batch of messages
		if(custId == null){
			// When no custId has been set, the chat is keyed by the device id.
			custId = DeviceInfo.deviceId;
		}

		// The resolved id is saved as the chat_cust_id preference.
		AppUtils.savePreference("chat_cust_id", custId, activity);

		// The page size is a shared static; displayMessages compares totalCount against it to
		// decide whether to add the top placeholder row.
		CustomerListFragment.pageSize = 20l;
		// Starts from message id "0" for this business and customer; the reply comes back through
		// onResponse.
		CustomerListFragment.fetchChatMessages(this,
				"0",
				BizDataUtils.bizObject.getBizId(),
				custId,
				true,
				true,
				false,
                ChatFragment.class.getSimpleName()
		);

		try {
			// A delay of 0 runs the first poll on the next pass of the loop; the runnable then
			// reposts itself every five seconds.
			refreshHandler.postDelayed(refreshRunnable, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the activity's text box, clears it, stamps the message, appends it to the in-memory
	 * list and posts it URL-encoded to the server.
	 */
	public void sendMessage() {

		EditText text = (EditText) getActivity().findViewById(R.id.textBox);
		String message = text.getText().toString();

		// Blank or null input is ignored, and the box keeps its text.
		if (AppUtils.isBlankOrNull(message)) {
			return;
		}

		text.setText("");

		if (!AppUtils.isNetworkAvailable(activity)) {
			AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
			return;
		}

		// The timestamp is formatted in UTC as yyyy-MM-dd HH:mm:ss whatever the device time zone;
		// only the locale follows the device.
		SimpleDateFormat stdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		stdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String stringDate = String.format("%s", stdf.format(new Date()));

		String flipped = (BizDataUtils.bizObject.isAdminMode() ? "1" : "0");

		MessagesData mData = new MessagesData();
		String pic = CustomerApi.getCustomerPic(BizDataUtils.bizObject.getBizId(), DeviceInfo.deviceId);
		mData.setId(0l);
		mData.setMessage(message);
		mData.setFlipped(flipped);
		mData.setDate(stringDate);
		mData.setRead(false);
		mData.setCustomerId(custId);
		mData.setPicture(pic);

		// The next displayMessages call replaces this list from the local store.
		messages.add(mData);

		scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);

		try {
			CustomerListFragment.sendChatMessage(
					this,
					BizDataUtils.bizObject.getBizId(),
					custId,
					URLEncoder.encode(message, "UTF-8"),
					true,
					true,
					PaptapApplication.socketConnected,
					getClass().getSimpleName()
			);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the whole list from stored messages rather than merging, then scrolls to the newest
	 * one.
	 */
	private void displayMessages() {
		messages = CustomerListFragment.loadStoredMessages(BizDataUtils.bizObject.getBizId(), custId);

		MessagesData mData = new MessagesData();
		// A blank row with id -99 is put first only when more messages exist than one page holds.
		// With totalCount 35 and pageSize 20 it is added; with 20 and 20 it is not.
		mData.setId(-99l);
		mData.setMessage("");
        mData.setFlipped("0");
        mData.setDate("");
        mData.setRead(false);
        mData.setCustomerId(custId);
		if(CustomerListFragment.totalCount > CustomerListFragment.pageSize){
			messages.add(0, mData);
		}
		adapter = new MessageAdapter(activity, messages, BizDataUtils.bizObject.getBizId());
		chatList.setAdapter(adapter);

		// Scrolls the outer container once the list has rows to draw, then removes itself so later
		// redraws keep the user's position; returning true lets every frame draw.
		chatList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {

				if(chatList.getCount() > 0){
					scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
					chatList.getViewTreeObserver().removeOnPreDrawListener(this);
				}

				return true;
			}
		});

		// Also selects the last row, which moves the list itself to the newest message.
		if (adapter.getCount() > 0) {
            chatList.setSelection(adapter.getCount() - 1);
        }

		((BizBaseActivity) activity).hideProgressDialog();
	}

	/**
	 * Requests the messages after the newest stored one (a chat_message push). This uses the Android id rather than
	 * custId.
	 */
	public void fetchHistory() {
        // Only the call matters here; the returned hash is discarded.
        CustomerListFragment.getChatHash(BizDataUtils.bizObject.getBizId(), custId, true);

        CustomerListFragment.fetchChatMessages(
                this,
                CustomerListFragment.latestNotificationId(BizDataUtils.bizObject.getBizId(), custId),
                BizDataUtils.bizObject.getBizId(),
                DeviceInfo.getAndroidId(),
                true,
                false,
                false,
                ChatFragment.class.getSimpleName()
        );
	}

	/**
	 * Stops polling and hides the message input; for menu types "1" and "5" the menu layout hidden
	 * in onResume is shown again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isChatVisible = false;

        if (((BizBaseActivity) getActivity()).menuType.equals("1") || ((BizBaseActivity) getActivity()).menuType.equals("5")) {
            showMenuLayout();
        }

        getActivity().findViewById(R.id.messagetype).setVisibility(View.GONE);
        refreshHandler.removeCallbacks(refreshRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();

        applyBackgroundTheme(false);

        // Reverses onPause: hides the menu for types "1" and "5", hides the action buttons, shows
        // the input bar and restarts polling.
        if (((BizBaseActivity) getActivity()).menuType.equals("1") || ((BizBaseActivity) getActivity()).menuType.equals("5")) {
            hideMenuLayouts();
        }

        ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(R.id.actionButtonContainer);
        viewGroup.setVisibility(View.GONE);
        getActivity().findViewById(R.id.messagetype).setVisibility(View.VISIBLE);

        refreshHandler.postDelayed(refreshRunnable, 0);
	}

    @Override
    public void onStop() {

        // Restores what onCreateView changed: the tab background becomes transparent and the
        // shading cleared by the two mode helpers is applied again.
        if(getActivity() instanceof Layout12){
            ConstraintLayout layout = (ConstraintLayout) getActivity().findViewById(R.id.tab_view_container);
            layout.setBackgroundColor(Color.TRANSPARENT);
        }

		applyShadeForModes9To11();

		applyShadeForModes5To8();

        super.onStop();
    }

	Handler refreshHandler = new Handler();
	/**
	 * Each tick checks the network on a new worker thread, which keeps the check off the UI
	 * thread, and hands the redraw to ChatHandler as message 2.
	 */
	Runnable refreshRunnable = new Runnable() {
		public void run() {
			Thread ThdActions = new Thread(new Runnable() {

				@SuppressLint("FloatMath")
				public void run() {
					try {
						if(AppUtils.isNetworkAvailable(activity)){
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ThdActions.start();

			// Reposts itself every 5000 ms until onPause removes it.
			refreshHandler.postDelayed(this, 5000);
		}
	};

	/**
	 * Both request codes parse responseData.rows and save them locally for this customer. An empty
	 * response skips saving, and displayMessages runs in every case, redrawing from whatever is
	 * stored.
	 */
	@Override
	public void onResponse(int requestCode, String response) {
		if (requestCode == 662) {
			if (!response.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					jsonObject = jsonObject.getJSONObject("responseData");

					JSONArray messages = jsonObject.getJSONArray("rows");

					CustomerListFragment.saveChatMessages(BizDataUtils.bizObject.getBizId(), messages, custId);
				} catch (Exception e) {
					// When a 662 reply fails to parse, only a toast is shown and the bottom panel
					// hidden; the screen stays open.
					AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
					hideBottomPanel();
					e.printStackTrace();
				}
			}
			displayMessages();
		}

		if (requestCode == 663) {
			if (!response.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					jsonObject = jsonObject.getJSONObject("responseData");
					JSONArray messages = jsonObject.getJSONArray("rows");
					CustomerListFragment.saveChatMessages(BizDataUtils.bizObject.getBizId(), messages, custId);
				} catch (Exception e) {
					// When a 663 reply fails to parse, the screen also closes its progress dialog
					// and goes back.
					AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
					((BizBaseActivity) getActivity()).hideProgressDialog();
					((BizBaseActivity) getActivity()).handleBackPress(true);
					e.printStackTrace();
				}
			}
			displayMessages();
		}
	}

	/**
	 * Routes server replies. A responseCode of 1 forwards server_data with the caller's
	 * requestCode to onResponse on the UI thread; any other code shows a communication error
	 * there. JSON errors are only printed.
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
					activity.runOnUiThread(() -> AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error"));
				}
			}
		} catch (JSONException problem) {
			problem.printStackTrace();
		}
	}

}
