package com.obrora;

import android.content.Context;
import android.widget.RemoteViews;

import org.json.JSONException;
import org.json.JSONObject;

import devTools.ApiRequestTask;

/**
 * Fetches the home-screen widget's data for one widget id. execute(url, bizId) sends the request
 * through ApiRequestTask (device parameters for bizId appended); the reply comes back on the main
 * thread as JSON to the listener, together with the widget id and the views the caller passed in.
 * A failed request or a reply that is not JSON reaches no listener, so the widget keeps what it
 * shows.
 */
public class WidgetDataTask implements ApiRequestTask.ResponseListener {

    public interface ResponseListener {
        void onDataLoaded(JSONObject response, Context context, int appWidgetId, RemoteViews remoteViews);
    }

    /**
     * Request code of the widget data reply; a failed request answers with 0.
     */
    private static final int WIDGET_DATA = 1;

    private final Context context;
    private final int appWidgetId;
    private final ResponseListener listener;
    private final RemoteViews remoteViews;

    public WidgetDataTask(Context context, int appWidgetId, ResponseListener listener, RemoteViews remoteViews) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.listener = listener;
        this.remoteViews = remoteViews;
    }

    public void execute(String url, String bizId) {
        new ApiRequestTask(WIDGET_DATA, this, context).execute(url, bizId);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        if (requestCode != WIDGET_DATA) {
            return;
        }
        try {
            listener.onDataLoaded(new JSONObject(response), context, appWidgetId, remoteViews);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
