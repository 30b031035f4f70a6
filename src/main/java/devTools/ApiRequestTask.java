package devTools;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request to the app's server. execute(url, bizId[, postBody]) sends a GET of the url the
 * caller built (a POST of postBody when it is given), with the device parameters for bizId
 * appended. execute(url, bizId, jsonBody, zoozUniqueId, zoozAppKey) posts a JSON command to the
 * Zooz payment API with its identification headers. The reply body goes to the listener on the
 * main thread with the caller's request code. A failed request answers with request code 0 and
 * the communication error text. callApi, requestString and sendRequest are the synchronous forms;
 * they return null on failure.
 */
public class ApiRequestTask extends AsyncTask<String, Void, String> {

    /**
     * Receives the reply of a request started with the same request code.
     */
    public interface ResponseListener {
        void onResponse(int requestCode, String response);
    }

    private int requestCode;
    private ResponseListener listener;
    private Context context;
    private boolean failed = false;

    public ApiRequestTask(Context context) {
        this(0, null, context);
    }

    public ApiRequestTask(int requestCode, ResponseListener listener, Context context) {
        this.requestCode = requestCode;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = withDeviceParams(params[0], params.length > 1 ? params[1] : null);
        String postBody = params.length > 2 ? params[2] : null;
        try {
            if (params.length > 4) {
                return zoozRequest(url, postBody, params[3], params[4]);
            }
            return request(url, postBody);
        } catch (IOException e) {
            Log.e("ApiRequestTask", String.valueOf(e.getMessage()));
            failed = true;
            return context.getString(R.string.comunication_error);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onResponse(failed ? 0 : requestCode, result);
        }
    }

    /**
     * Calls <paptapUrl>/api/<file>.php?action=<action>&<params> and returns the body.
     */
    public String callApi(String file, String action, String params) {
        String url = String.format("%s/api/%s.php?action=%s", AppUtils.getAppPreference("paptapUrl"), file, action);
        if (params != null && !params.isEmpty()) {
            url = String.format("%s&%s", url, params);
        }
        return sendRequest(url);
    }

    /**
     * callApi without extra parameters.
     */
    public String requestString(String file, String action) {
        return callApi(file, action, "");
    }

    public String sendRequest(String url) {
        try {
            return request(withDeviceParams(url, null), null);
        } catch (IOException e) {
            Log.e("ApiRequestTask", String.valueOf(e.getMessage()));
            return null;
        }
    }

    private String withDeviceParams(String url, String bizId) {
        String deviceParams = DeviceInfo.buildParamsForBiz(bizId, context);
        return String.format("%s%s%s", url, url.contains("?") ? "&" : "?", deviceParams);
    }

    static String request(String url, String postBody) throws IOException {
        return send(url, postBody, "application/x-www-form-urlencoded; charset=UTF-8", null, null);
    }

    static String zoozRequest(String url, String jsonBody, String uniqueId, String appKey) throws IOException {
        return send(url, jsonBody, "application/json; charset=UTF-8", uniqueId, appKey);
    }

    private static String send(String url, String postBody, String contentType, String zoozUniqueId, String zoozAppKey) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        try {
            if (zoozUniqueId != null) {
                conn.setRequestProperty("ZooZUniqueID", zoozUniqueId);
                conn.setRequestProperty("ZooZAppKey", zoozAppKey);
                conn.setRequestProperty("ZooZResponseType", "JSon");
            }
            if (postBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(postBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = conn.getInputStream()) {
                return AppUtils.readStreamToString(in);
            }
        } finally {
            conn.disconnect();
        }
    }
}
