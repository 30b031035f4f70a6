package devTools;

import android.content.Context;

import com.global.network.RequestParams;

import app.config.DeviceInfo;

import org.json.JSONObject;

/**
 * Sends an app-creation request to the owner's console API and returns its JSON reply.
 */
public class ServerConnector {

    /**
     * POSTs the parameters as a form to <paptapUrl>/api/app_admin.php. Blocking; call it off the
     * main thread.
     */
    public static JSONObject sendRequest(RequestParams params, Context context) throws Exception {
        String url = String.format("%s/api/app_admin.php", AppUtils.getStringPreference("paptapUrl", context));
        return new JSONObject(ApiRequestTask.request(url, DeviceInfo.toQueryString(params.toJson())));
    }
}
