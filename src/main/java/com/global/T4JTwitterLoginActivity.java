package com.global;

/*
 * Stand-in for the twitter4j sign-in screen. Only the stored credentials are used by the app: the
 * OAuth access token and secret kept in the "twitter_oauth" preferences (the file PaptapApi also
 * reads). No sign-in flow runs here, so they are present only when something stored them.
 */

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class T4JTwitterLoginActivity extends Activity {

    private static final String PREFS_NAME = "twitter_oauth";
    private static final String KEY_TOKEN = "oauth_token";
    private static final String KEY_TOKEN_SECRET = "oauth_token_secret";

    /** The stored access token, or null when the user has not signed in. */
    public static String getAccessToken(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }

    /** The stored access token secret, or null when the user has not signed in. */
    public static String getAccessTokenSecret(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN_SECRET, null);
    }

    /** Forgets the stored credentials (after Twitter rejected them). */
    public static void clearCredentials(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_TOKEN_SECRET);
        editor.apply();
    }
}
