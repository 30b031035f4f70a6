/*
 * Turns a legacy GCM push into a system notification and keeps the device's registration with the
 * backend in step. onMessage passes the "message" extra to showNotification, which splits it into
 * fields and copies them into a Bundle plus a JSON extra_params string. It then stores the
 * customer device id and posts a notification whose tap opens ShortCut with that Bundle. For chat
 * pushes (chat_id not "0") nothing is shown when PushHelper.isChatCustomer returns true; other
 * pushes are reported delivered first. Registration and unregistration each call the backend with
 * the Android id on a new thread.
 */
package com.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.forms.CustomerListFragment;
import app.forms.PushHelper;
import app.gcm.client.base.BasePushIntentService;

import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import devTools.AppUtils;
import devTools.PaptapApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class GCMIntentService extends BasePushIntentService {
	@Override
	protected void onMessage(Context context, Intent intent){
		showNotification(context, intent.getStringExtra("message"));
	}
	
	/**
	 * Expects at least nine "@@" fields in the fixed order below, so fewer than nine throws
	 * ArrayIndexOutOfBoundsException. Fields ten to fourteen are optional and stored only when
	 * present. Fields one and three also become the notification title and text.
	 */
	private static void showNotification(Context context, String message){
		Log.e("generateNotification", "here");
		if (message == null) {
			return;
		}
		
		// The payload fields are separated by "@@"
		String[] messageParts = message.split("@@");
		Bundle data = new Bundle();
		data.putString("biz_name", messageParts[0]);
		data.putString("biz_id", messageParts[1]);
		data.putString("message", messageParts[2]);
		data.putString("push_id", messageParts[3]);
		data.putString("biz_icon", messageParts[4]);
		data.putString("chat_id", messageParts[5]); // chat_id
		data.putString("MenuType", messageParts[6]);
		data.putString("LayoutID", messageParts[7]);
		data.putString("CustDeviceId", messageParts[8]);

		if (messageParts.length > 9)
			data.putString("push_type", messageParts[9]); // type

		if (messageParts.length > 10)
			data.putString("external_id", messageParts[10]); // external_id

		if (messageParts.length > 11)
			data.putString("mod_id", messageParts[11]); // mod_id

		if (messageParts.length > 12)
			data.putString("level", messageParts[12]); // level
		
		if (messageParts.length > 13)
			data.putString("fragment_to_open", messageParts[13]);

		// The parsed fields also go as the JSON extra_params a Firebase push carries, which the
		// delivery report and the opened business read.
		Map<String, String> extraParams = new HashMap<>();
		// Keys absent from the Bundle are skipped, so the JSON holds only the fields that were
		// sent. For example, a nine-field push has no external_id.
		for (String key : new String[] { "push_id", "biz_id", "chat_id", "external_id", "mod_id", "level", "fragment_to_open" })
			if (data.getString(key) != null)
				extraParams.put(key, data.getString(key));
		data.putString("extra_params", new JSONObject(extraParams).toString());
		
		AppUtils.savePreference("CustDeviceId", messageParts[8], context);
	
		Intent intent = new Intent(context, ShortCut.class);
		intent.putExtras(data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Actions count in Intent equality, so a unique action per push keeps each PendingIntent
		// distinct. Without it, the shared request code 0 and FLAG_UPDATE_CURRENT would make
		// earlier notifications open with this push's extras.
		intent.setAction(Long.toString(System.currentTimeMillis()));
		// A chat_id of "0" marks a non-chat push, which is reported delivered before it is shown.
		if(!messageParts[5].equals("0")){
			new CustomerListFragment();
			if( PushHelper.isChatCustomer(data))
				return;
		}else{
			PushHelper.reportPushDelivered(data);
		}
		Bitmap bitmap = PushHelper.loadBizIcon(data);
				
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		
		Random r = new Random();
		int Low = 0;
		int High = Integer.MAX_VALUE;
		// The id is random in 0 to Integer.MAX_VALUE - 1, so each push posts its own notification
		// instead of replacing the last one. Collisions are unlikely but not excluded.
		int notificationId = r.nextInt(High-Low) + Low;
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE); 

		// Notification.Builder.setPriority needs API 16, so older devices use the compat builder,
		// which sets no priority.
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder mBuilder = new Notification.Builder(context);
			mBuilder.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.push_icon)
					.setLargeIcon(bitmap)
					.setTicker(String.format("Message from %s",messageParts[0]))
	                .setWhen(System.currentTimeMillis())
	                .setAutoCancel(true)
	                .setContentTitle(messageParts[0])
	                .setContentText(messageParts[2])
	                .setPriority(Notification.PRIORITY_HIGH)
	                .setDefaults(Notification.DEFAULT_SOUND);
			notificationManager.notify(notificationId, mBuilder.build());
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.push_icon)
					.setLargeIcon(bitmap)
					.setTicker(String.format("Message from %s",messageParts[0]))
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle(messageParts[0])
					.setContentText(messageParts[2])
					.setDefaults(NotificationCompat.DEFAULT_SOUND);
			notificationManager.notify(notificationId, mBuilder.build());
		}
	}
	
	@Override
	protected void onError(Context context, String errorId) {
	}
	@Override
	protected void onRegistered(final Context context, final String registrationId) {
		final String gsmId = DeviceInfo.getAndroidId();
		// The backend call does network I/O, so it runs on its own thread. An IOException is only
		// printed and the call is not retried.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					PaptapApi.registerGsm(registrationId, gsmId, context);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();	
	}
	@Override
	protected void onUnregistered(final Context context,final String registrationId) {
		final String gsmId = DeviceInfo.getAndroidId();
		// Mirrors onRegistered: the unregister call runs on a new thread and its failures are only
		// printed.
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {
					PaptapApi.unregisterGsm(registrationId, gsmId, context);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	@Override
	protected String[] getSenderIds(Context context) {
		// The sender id comes from the "project_number" meta-data entry, which the manifest holds
		// as a number, so it is turned into text.
		return new String[] { String.valueOf(AppUtils.getMetaData("project_number", 0, this))};
	}
}
