/*
 * Runs the admin's chat with one customer, passed in as the "customer_data" argument. On creation
 * it sets the customer header, asks the chat API for the conversation with codeSixteen and starts
 * a five-second poll. Each tick posts message 1 to ChatHandler, which rebuilds the list from
 * ChatManager's local store when the store's last message id differs from lastMessageId. Sending
 * adds the text to the list at once and posts it to the same API with codeSeventeen. API responses
 * are saved into the local store and lastMessageId is refreshed from it; only codeSixteen
 * responses rebuild the list.
 */
package com.lormeDex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.adapters.MessageAdapter;
import app.forms.ChatManager;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.MessagesData;
import com.paptap.pt407674.R;
import app.config.DeviceInfo;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatFragment extends BaseAdminFormFragment implements android.view.View.OnClickListener,
		ApiRequestTask.ResponseListener {
	/**
	 * Referenced weakly by the handler, so queued messages don't keep a finished fragment alive.
	 */
	private final ChatHandler messageHandler = new ChatHandler(this);
	/**
	 * Last message id already shown; it is compared with the store's value to decide whether the
	 * list must be rebuilt.
	 */
	String lastMessageId = "0";
	List<MessagesData> messages = null;
	MessageAdapter messageAdapter = null;
	/**
	 * Schedules pollRunnable; created with the constructing thread's Looper, so the ticks run on
	 * that thread.
	 */
	Handler handler = new Handler();
	ListView messageList;
	ChatCustomer customer;
	/**
	 * True from onCreateView until onPause.
	 */
	public static boolean isChatVisible;

	/**
	 * Receives poll ticks on the Looper of the thread that constructs the fragment and turns them
	 * into list reloads.
	 */
	private static class ChatHandler extends Handler {
		private final WeakReference<ChatFragment> fragmentRef;

		public ChatHandler(ChatFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatFragment fragment = fragmentRef.get();

			// Messages are dropped once the fragment has been collected or is no longer added to
			// an activity.
			if (fragment != null && fragment.isAdded()) {
				if (msg.what == 1) {

					// reload the list when a newer message was stored
					String newLastId = ChatManager.getLastMessageId(((MyApp) fragment.getActivity()).dataManager.getBizId(),
							fragment.customer.getCustomerId());

					// For example, lastMessageId "40" and store value "42" reload the list and
					// keep "42"; equal values do nothing.
					if (!newLastId.equals(fragment.lastMessageId)) {
						fragment.loadMessages();
						fragment.lastMessageId = newLastId;
					}
				}

				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Rebuilds the whole list from the local store: it reads the customer's messages, puts a
	 * placeholder row first when ChatManager reports more messages than were loaded, sets a fresh
	 * adapter, scrolls to the bottom once drawn and links the header shade to scrolling. Rows
	 * added locally to the old messages list are replaced by the store's list.
	 */
	private void loadMessages() {

		messages = ChatManager.getMessages(((MyApp) getActivity()).dataManager.getBizId(),
				customer.getCustomerId());

		MessagesData emptyMessage = ChatManager.createEmptyMessage(customer.getCustomerId());

		// For example, totalCount 120 and loadedCount 50 put the placeholder at index 0; equal
		// counts add nothing.
		if (ChatManager.totalCount > ChatManager.loadedCount)
			messages.add(0, emptyMessage);

		messageAdapter = new MessageAdapter(getActivity(), messages,
				((MyApp) getActivity()).dataManager.getBizId());
		messageList.setAdapter(messageAdapter);

		// Runs before each draw until the list has rows, then jumps to the last row and removes
		// itself; returning true lets the draw go ahead.
		messageList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (messageList.getCount() > 0) {
					messageList.setSelection(messageAdapter.getCount() - 1);
					messageList.getViewTreeObserver().removeOnPreDrawListener(this);
				}//if
				return true;
			}
		});


		messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				// Only the first child's top offset is tested: 0 hides the shade, any other value
				// shows it, and a list with no children leaves it as it is.
				if (view.getChildCount() > 0) {
					View v = view.getChildAt(0);
					int top = v.getTop();
					if (top == 0) {
						hideHeaderShadeDefault();
					} else {
						showHeaderShadeDefault();
					}
				}

			}
		});

	}

	/**
	 * Puts the customer's name and picture in the host header. The picture URL is built from the
	 * paptapUrl preference, the customer's biz id and the trimmed picture name, for example
	 * base/cust_pic/7/a.jpg, and passed with that name to AppUtils.resolveUrl. The result is also
	 * stored as the header image tag and as the shared avatar.
	 */
	public void showCustomerHeader() {
		ImageManager mImageManager = new ImageManager(getActivity());

		((MyApp) getActivity()).headerText.setText(customer.getName());
		String imagePath = AppUtils.resolveUrl(String.format("%s/cust_pic/%s/%s",
				AppUtils.getStringPreference("paptapUrl", getContext()), customer.getBizId(),
				customer.getPicture().trim()), customer.getPicture().trim());
		((MyApp) getActivity()).headerImage.setTag(imagePath);
		// the customer's message rows show BizDataUtils.customerObject's avatar: here, the customer chatted with
		BizDataUtils.customerObject = new BBCustomerObject();
		BizDataUtils.customerObject.setAvatarUrl(imagePath);
		try {

			// A failure to show the image is only printed, and the header logo is still hidden
			// afterwards.
			mImageManager
					.displayRotated(
							imagePath,
							getActivity(),
							((MyApp) getActivity()).headerImage,
							String.format("customers/%s",
									customer.getBizId()),
							30,
							30, R.drawable.avatar);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		((MyApp) getActivity()).showLogo(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.bt_send) {
			AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE),
					v.getWindowToken());
			EditText message = (EditText) rootView.findViewById(R.id.textBox);
			String messageText = message.getText().toString();

			// Blank input sends nothing and leaves the text box as it was; the keyboard has
			// already been hidden.
			if (AppUtils.isBlankOrNull(messageText)) {
				return;
			} else {
				message.setText("");

				// The new row is built with the same "1" that sendChatRequest puts in direction,
				// along with the owner's name.
				MessagesData messageData = ChatManager.createMessage(messageText, customer.getCustomerId(), "1",
						((MyApp) getActivity()).dataManager.getOwnerName());
				// Once the list is built, the message is appended locally before the request goes
				// out, so it shows at once. The send response does not rebuild the list.
				if (messageAdapter != null) {
					// Before the first list build messageAdapter is null, so the text only reaches
					// the server and appears after the next rebuild.
					messages.add(messageData);
					messageAdapter.notifyDataSetChanged();
					messageList.setSelection(messageAdapter.getCount() - 1);
				}
				sendChatRequest(messageText, BaseAdminFormFragment.codeSeventeen, true);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.admin_preview_chat_fragment, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		isChatVisible = true;
		// Arguments must hold a ChatCustomer under "customer_data"; customer is dereferenced
		// without null checks from here on.
		customer = (ChatCustomer) getArguments().getSerializable("customer_data");
		((MyApp) getActivity()).applyDarkToolbar(false, true);
		((MyApp) getActivity()).resetToolbar();
		((MyApp) getActivity()).showBackButton();
		showCustomerHeader();
		selectCurrentTab();
		((MyApp) getActivity()).findViewById(R.id.fab).setVisibility(View.GONE);

		messageList = (ListView) rootView.findViewById(R.id.listBtnList);
		// The empty message sent with codeSixteen fetches the conversation, and its response
		// builds the list.
		sendChatRequest("", BaseAdminFormFragment.codeSixteen, true);
		lastMessageId = ChatManager.getLastMessageId(((MyApp) getActivity()).dataManager.getBizId(), customer.getCustomerId());
		// A zero delay runs the first poll as soon as the handler's queue reaches it; onResume
		// posts pollRunnable as well.
		handler.postDelayed(pollRunnable, 0);

		// remember the customer whose chat is open
		AppUtils.savePreference("chat_cust_id", customer.getCustomerId(), getContext());

		// These four writes change the theme target held in the static BizDataUtils.bizObject, so
		// every reader of that object sees the chat colours from now on.
		BizDataUtils.bizObject.getThemeObject().getTarget().setBackColor("#ffffff");
		BizDataUtils.bizObject.getThemeObject().getTarget().setTextColor("#302f2f");
		BizDataUtils.bizObject.getThemeObject().getTarget().setHighlightColor(AppUtils.getAppPreference("appManagerColor"));
		BizDataUtils.bizObject.getThemeObject().getTarget().setBorderColor("#ececec");
		
		// sending btn
		rootView.findViewById(R.id.bt_send).setOnClickListener(this);
		// The send button is tinted with the adminBlueDark colour.
		AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.bt_send), ContextCompat
				.getColor(getActivity(), R.color.adminBlueDark));

			((GradientDrawable)((LayerDrawable)((EditText)rootView.findViewById(R.id.textBox)).getBackground()).findDrawableByLayerId(R.id.itemBorder)).setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// For a customer that is not standalone, the host title goes back to the chat title on
		// leaving.
		if (!customer.isStandalone()) {
			((MyApp) getActivity()).showTitle(getResources().getString(R.string.chat));
		}
		
		((MyApp) getActivity()).hideBackButton();
		((MyApp) getActivity()).changed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// removeCallbacks drops every pending post of pollRunnable, and the open-chat preference
		// and flag are cleared so they reflect only a visible chat.
		handler.removeCallbacks(pollRunnable);
		AppUtils.savePreference("chat_cust_id", "", getContext());
		isChatVisible = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the polling that onPause stopped.
		handler.postDelayed(pollRunnable, 0);
	}

	// checks for new messages every 5 seconds
	Runnable pollRunnable = new Runnable() {

		@Override
		public void run() {
			// Each tick starts a short thread only to test the network; the store comparison
			// itself runs in ChatHandler on the handler's thread. Without a network the tick posts
			// nothing but still reschedules.
			new Thread(new Runnable() {

				@SuppressLint("FloatMath")
				@Override
				public void run() {
					try {
						if (AppUtils.isNetworkAvailable(getContext())) {
							messageHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}).start();

			// Reposts itself every 5000 ms until onPause removes it.
			handler.postDelayed(this, 5000);
		}
	};

	// ************* comunications *************

	private void sendChatRequest(String message, int Request, boolean wasChatMessage) {
		// The request's lastid is re-read from the local store before every request.
		lastMessageId = ChatManager.getLastMessageId(((MyApp) getActivity()).dataManager.getBizId(), customer.getCustomerId());

		if (AppUtils.isNetworkAvailable(getContext())) {
			String reqStr = "";
			((MyApp) getActivity()).showProgress(reqStr);

			try {
				JSONObject obj = new JSONObject();
				obj.put("bizid", ((MyApp) getActivity()).dataManager.getBizId());
				obj.put("custid", customer.getCustomerId());
				obj.put("lastid", lastMessageId);
				// The text is URL-encoded as UTF-8 before it goes into the JSON, so "hi there"
				// becomes "hi+there"; null becomes an empty string.
				obj.put("message",
						URLEncoder.encode(message == null ? "" : message, "utf-8"));
				obj.put("direction", "1");
				if(wasChatMessage)
					obj.put("from_chat", 1);

				reqStr = DeviceInfo
						.toQueryString(obj, true);

				// The request code comes back as requestType in onResponse, which picks its
				// handling by that code.
				ApiRequestTask apiTask = new ApiRequestTask(
						Request,
						this, getContext());

				String link = String.format("%s/api/get_chat.php?1=1",
						AppUtils.getStringPreference("paptapUrl", getContext()));
				apiTask.execute(link, null, reqStr);
			} catch (Exception e) {
				((MyApp) getActivity()).dismissProgress();
			}
		} else {
			// Offline, only a toast is shown; no request is sent and no progress is started.
			AppUtils.showToast(getActivity(),
					(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
					getResources().getString(R.string.no_internet), "error");
		}
	}

	@Override
	public void onResponse(int requestType, String result) {

		// The three checks are separate ifs, each matching one request code; an error response
		// only shows a toast and closes the progress.
		if (requestType == BaseAdminFormFragment.commErrorCode) {
			AppUtils.showToast(getActivity(),
					(ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
					getResources().getString(R.string.comunication_error), "error");
			((MyApp) getActivity()).dismissProgress();
		}

		if (requestType == BaseAdminFormFragment.codeSixteen) {
			// An empty body saves nothing and rebuilds the list from what the store already holds.
			if (result.equals("")) {
				loadMessages();
				((MyApp) getActivity()).dismissProgress();
			} else {
				try {
					JSONObject responseObj = new JSONObject(result);
					JSONArray jsonArr = responseObj.getJSONArray("rows");
					// Only the first row's "chat_data" is saved. A missing key or row throws, and
					// the list is then rebuilt from the local store.
					JSONObject obj = (JSONObject) jsonArr.get(0);
					JSONArray chatData = obj.getJSONArray("chat_data");

					// lastMessageId is then taken from the store, so the next poll finds no change
					// and does not rebuild the list a second time.
					ChatManager.saveMessages(((MyApp) getActivity()).dataManager.getBizId(),
							chatData);

					lastMessageId = ChatManager.getLastMessageId(((MyApp) getActivity()).dataManager.getBizId(), customer.getCustomerId());
					loadMessages();
					((MyApp) getActivity()).dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
					((MyApp) getActivity()).dismissProgress();
					// A body that fails to parse still rebuilds the list from the stored messages.
					loadMessages();
				}
			}
		}

		if (requestType == BaseAdminFormFragment.codeSeventeen) {
			if (!result.equals("")) {
				try {
					JSONObject responseObj = new JSONObject(result);
					JSONArray jsonArr = responseObj.getJSONArray("rows");
					JSONObject obj = (JSONObject) jsonArr.get(0);
					JSONArray chatData = obj.getJSONArray("chat_data");

					ChatManager.saveMessages(((MyApp) getActivity()).dataManager.getBizId(),
							chatData);

					// Matching lastMessageId to the store keeps the next poll from rebuilding the
					// list, so the locally added row stays until the store's last id changes.
					lastMessageId = ChatManager.getLastMessageId(((MyApp) getActivity()).dataManager.getBizId(), customer.getCustomerId());
					((MyApp) getActivity()).dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
					((MyApp) getActivity()).dismissProgress();
				}
			} else {
				((MyApp) getActivity()).dismissProgress();
			}
		}

	}

}
