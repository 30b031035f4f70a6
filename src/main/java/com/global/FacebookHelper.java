package com.global;

/*
 * Stand-in for the Facebook sign-in that imports the user's Facebook pages (Facebook SDK login
 * plus a Graph API read of the pages). No Facebook session and no network are available here,
 * so every login ends unsuccessfully: the listener is told false and no pages are read.
 */

import android.app.Activity;

import com.biz.dataManagement.FacebookPage;
import com.global.network.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FacebookHelper {

    /** The pages of the signed-in Facebook user; filled by a successful login. */
    public static List<FacebookPage> pages = new ArrayList<>();

    /** The app-creation request the chosen page id goes into. */
    public static RequestParams requestParams = CreatorData.requestParams;

    private static FacebookLoginListener loginListener;

    public static void setLoginListener(FacebookLoginListener listener) {
        loginListener = listener;
    }

    /**
     * Signs in to Facebook, reading the user's pages when withPages is set. The result reaches the
     * listener on the main thread, as the SDK's callback would.
     */
    public static void login(Activity activity, boolean withPages) {
        pages.clear();
        final FacebookLoginListener listener = loginListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(false);
                }
            }
        });
    }
}
