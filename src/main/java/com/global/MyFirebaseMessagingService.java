/*
 * Turns Firebase data messages into badge updates, listener callbacks and system notifications
 * that open ShortCut with the push's fields. onMessageReceived reads push_type and the other data
 * keys into a Bundle and bumps a LoyaltyStore badge chosen by type. It then tells the static
 * pushListener, if one is set, and either reports delivery or fetches chat messages before posting
 * a notification. onNewToken forwards new tokens to the same listener, and onResponse stores chat
 * rows returned for command 662.
 */
package com.global;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.forms.CustomerListFragment;
import app.forms.LoyaltyStore;
import app.forms.PushHelper;

import com.jaltaTix.ChatFragment;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements ApiRequestTask.ResponseListener {
	
	/**
	 * Being static, it holds at most one listener for the whole process, and a later
	 * setPushListener replaces the earlier one. It stays set until clearPushListener is called.
	 */
	private static PushListener pushListener;
	
	public static void setPushListener(PushListener listener) {
		MyFirebaseMessagingService.pushListener = listener;
	}
	
	public static void clearPushListener() {
		pushListener = null;
	}
	
	public interface PushListener {
		void onPushReceived(int pushType, String message);
	}
	
	@Override public void onMessageReceived(RemoteMessage remoteMessage) {
		String from = remoteMessage.getFrom();
		
		Log.d("MyFirebaseMsgService", "From: " + from);
		Log.e("generateNotification", "here");
		
		if (remoteMessage == null)  {
			return;
		}

		Map<String, String> data = remoteMessage.getData();
		
		// push_type must be a decimal integer. A missing or non-numeric value throws
		// NumberFormatException, which stops handling before any badge or notification.
		int push_type = Integer.valueOf(data.get("push_type"));
		String customerDeviceId = data.get("customer_device");
		String biz_id =  data.get("biz_id");
		String extraParams =  data.get("extra_params");
		Bundle bundledData = new Bundle();
		bundledData.putString("biz_name", data.get("biz_name"));
		bundledData.putString("biz_id", biz_id);
		bundledData.putString("biz_icon", data.get("biz_icon"));
		bundledData.putString("biz_layout_id", data.get("biz_layout_id"));
		bundledData.putString("biz_mainscreen_structure", data.get("biz_mainscreen_structure"));
		bundledData.putString("customer_device", customerDeviceId);
		bundledData.putString("push_type", "" + push_type);
		bundledData.putString("message", data.get("push_message"));
		bundledData.putString("extra_params",  extraParams);
		
		String badgeEnum = "";
		// Types 6 and 28 are consumed silently only while a listener is set: it is told, delivery
		// and open are reported, and no notification appears. Without a listener, 28 continues as
		// a "notifications" badge, and 6 matches no case, so badgeEnum stays empty.
		if (push_type==6 || push_type==28) {
			if (pushListener!=null) {
				pushListener.onPushReceived(push_type, data.get("push_message"));
				PushHelper.reportPushDelivered(bundledData);

				try {
					JSONObject jsonObject = new JSONObject(extraParams);
					// A missing push_id or bad JSON is only printed, and the return still happens.
					PushHelper.sendPushOpen(jsonObject.getString("push_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return;
			}
		}
		
		// Chat pushes bump the "chat" badge but never set badgeEnum, so the Bundle carries no
		// badgeEnum for type 7.
		if (push_type == 7) {
			LoyaltyStore.incrementBadge("chat");

			if (pushListener != null) {
				pushListener.onPushReceived(7, "chat");
			}
		} else {

			if (push_type == 1 || push_type == 2
					|| push_type == 3 || push_type == 4
					|| push_type == 5 || push_type == 28
					|| push_type == 31) {
				badgeEnum = "notifications";
				LoyaltyStore.incrementBadge("notifications");
			} else {
				// For example, push_type 14 gives badgeEnum "orders". A type with no case, such as
				// 20, bumps no badge and leaves badgeEnum "", but a notification is still posted.
				switch (push_type) {
					case 11:
						badgeEnum = "appointments";
						LoyaltyStore.incrementBadge("appointments");
						break;
					case 14:
						badgeEnum = "orders";
						LoyaltyStore.incrementBadge("orders");
						break;
					case 15:
						badgeEnum = "requests";
						LoyaltyStore.incrementBadge("requests");
						break;
					case 13:
						badgeEnum = "benefits";
						LoyaltyStore.incrementBadge("benefits");
						break;
					case 16:
						badgeEnum = "documents";
						LoyaltyStore.incrementBadge("documents");
						break;
					case 12:
						badgeEnum = "notifications";
						LoyaltyStore.incrementBadge("notifications");
						break;
				}
			}

			bundledData.putString("badgeEnum", badgeEnum);
			if (pushListener != null) {
				pushListener.onPushReceived(push_type, badgeEnum);
			}
		}

		if (customerDeviceId != null) {
			AppUtils.savePreference("CustDeviceId", customerDeviceId, getBaseContext());
		}
		
		Intent intent = new Intent(getBaseContext(), ShortCut.class);
		intent.putExtras(bundledData);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setAction(Long.toString(System.currentTimeMillis()));
		
		Random r = new Random();
		int notificationId = r.nextInt(Integer.MAX_VALUE);
		// The id also travels in the opening Intent, so the screen it starts receives this
		// notification's id.
		intent.putExtra("id", notificationId);

		try {
			JSONObject jsonExtraParams = new JSONObject(extraParams);
			// A chat push (chat_id present and not "0") fetches the latest messages for biz_id,
			// using customer_device_id from extra_params over the top-level customer_device when
			// present. Any other push is reported delivered. If extra_params is not valid JSON,
			// neither step happens and the notification is still posted.
			if (jsonExtraParams.has("chat_id")) {
				if(!jsonExtraParams.getString("chat_id").equals("0")) {
					if( jsonExtraParams.has("customer_device_id")){
						CustomerListFragment.fetchChatMessages(this, CustomerListFragment.latestNotificationId(biz_id, DeviceInfo.deviceId), biz_id, jsonExtraParams.getString("customer_device_id"), true, false, false, getClass().getSimpleName());
					}else{
						CustomerListFragment.fetchChatMessages(this, CustomerListFragment.latestNotificationId(biz_id, DeviceInfo.deviceId), biz_id, customerDeviceId, true, false, false, getClass().getSimpleName());
					}
					// No notification while a chat screen is open
					if ( ChatFragment.isChatVisible ||  com.lormeDex.ChatFragment.isChatVisible)
						return;
				} else {
					PushHelper.reportPushDelivered(bundledData);
				}
			} else {
				PushHelper.reportPushDelivered(bundledData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Bitmap bitmap = PushHelper.loadBizIcon(bundledData);
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			
			PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(getBaseContext().NOTIFICATION_SERVICE); 
			
			// Notification channels exist from API 26, so up to API 25 the platform builder is
			// used without one.
			if (currentapiVersion <= android.os.Build.VERSION_CODES.N_MR1) {
				Notification.Builder mBuilder = new Notification.Builder(getBaseContext());
				mBuilder.setContentIntent(pIntent)
						.setSmallIcon(R.drawable.push_icon)
						.setLargeIcon(bitmap)
						.setTicker(String.format("Message from %s",data.get("biz_name")))
		                .setWhen(System.currentTimeMillis())
		                .setAutoCancel(true)
						.setContentTitle(data.get("biz_name"))
						.setContentText(data.get("push_message"))
						.setPriority(Notification.PRIORITY_MAX)
						.setDefaults(Notification.DEFAULT_ALL);
				notificationManager.notify(notificationId, mBuilder.build());
			} else {
				String channelId = "bobile_channel";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel mChannel = new NotificationChannel(
						channelId,
						"app_channel",
						importance);
				mChannel.setDescription("app_channel");
				// Creating a channel whose id already exists keeps its first importance, so
				// repeating this on each push changes only its name and description.
				notificationManager.createNotificationChannel(mChannel);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId);
				Intent broadcastintent = new Intent(this, CancelNotificationReceiver.class);
				// A unique action keeps this broadcast PendingIntent separate per notification, so
				// each one carries its own id to CancelNotificationReceiver.
				broadcastintent.setAction("notNow" + Long.toString(System.currentTimeMillis()));
				broadcastintent.putExtra("id", notificationId);

				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, broadcastintent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Action action = new NotificationCompat.Action(0,
						getString(R.string.menu_label_409),
						pendingIntent);

				mBuilder.setContentIntent(pIntent)
						.setSmallIcon(R.drawable.push_icon)
						.setLargeIcon(bitmap)
						.setTicker(String.format("Message from %s",data.get("biz_name")))
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true)
						.setStyle(new NotificationCompat.BigTextStyle())
						.setContentTitle(data.get("biz_name"))
						.setContentText(data.get("push_message"))
						.setDefaults(NotificationCompat.DEFAULT_ALL)
						.setPriority(5)
						.addAction(0,
								getString(R.string.menu_label_137),
								pIntent)
						.addAction(action);
				notificationManager.notify(notificationId, mBuilder.build());
			}
	}
	
	
	 @Override
	 public void onNewToken(String token) {
	  super.onNewToken(token);

		  // A new token reaches the listener under code 672. Without a listener, this method
		  // passes the token nowhere.
		  if (pushListener!=null) {
			  pushListener.onPushReceived(672, token);
		  }
	 }
	 @Override
	 public void onResponse(int command, String response) {

		 // Only command 662 is handled. For a non-empty response, its responseData.rows array is
		 // saved as chat messages under the stored biz_id and CustDeviceId preferences. Any parse
		 // error is printed and nothing is saved.
		 if(command == 662) {
			 if (!response.equals("")){
				 try {
					 JSONObject js = new JSONObject(response);
					 JSONArray jsonArray = js.getJSONObject("responseData").getJSONArray("rows");
					 CustomerListFragment.saveChatMessages(AppUtils.getAppPreference("biz_id"), jsonArray, AppUtils.getAppPreference("CustDeviceId"));

				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 }
	 }
}
