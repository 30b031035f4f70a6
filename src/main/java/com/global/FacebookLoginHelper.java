package com.global;

/*
 * Stand-in for the admin's "log in with Facebook": a Facebook SDK login followed by the app
 * server's lookup of the account tied to that Facebook user. No Facebook session and no network
 * are available here, so every login ends unsuccessfully: the listener is told false and user
 * stays empty.
 */

import android.app.Activity;

public class FacebookLoginHelper {

    /** The account the server returned for the Facebook user of the last login. */
    public static User user = new User();

    private static FacebookLoginListener listener;

    public static void setListener(FacebookLoginListener loginListener) {
        listener = loginListener;
    }

    /**
     * Signs in to Facebook. The result reaches the listener on the main thread, as the SDK's
     * callback would.
     */
    public static void login(Activity activity) {
        user = new User();
        final FacebookLoginListener current = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onLoginResult(false);
                }
            }
        });
    }

    /**
     * action is "login" when the Facebook user already has an admin account, whose username and
     * password follow.
     */
    public static class User {

        private String action = "";
        private String username = "";
        private String password = "";

        public String getAction() {
            return action;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
