/*
 * Stand-in for the unserved library Simple Facebook (com.sromku.simple.fb, by Roman Kushnarenko;
 * it was published only on jCenter), which signs in through the Facebook SDK and servers. It
 * keeps only the members this app calls.
 * No Facebook server is reached. login() opens a local session at once (a new access token, the
 * configured permissions accepted, none declined); while it is open, getProfile() answers the
 * session's profile and publish() answers the id of the new like; logout() closes it. Without an
 * open session getProfile() and publish() fail with a reason.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Like;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class SimpleFacebook {

    private static final SimpleFacebook INSTANCE = new SimpleFacebook();
    private static SimpleFacebookConfiguration configuration =
            new SimpleFacebookConfiguration.Builder().build();

    private Activity activity;
    private String accessToken;
    private String profileId;

    private SimpleFacebook() {
    }

    public static SimpleFacebook getInstance(Activity activity) {
        INSTANCE.activity = activity;
        return INSTANCE;
    }

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public boolean isLogin() {
        return accessToken != null;
    }

    public void login(OnLoginListener onLoginListener) {
        if (accessToken == null) {
            accessToken = UUID.randomUUID().toString().replace("-", "");
            profileId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        }
        if (onLoginListener != null) {
            onLoginListener.onLogin(accessToken, new ArrayList<>(configuration.permissions),
                    Collections.<Permission>emptyList());
        }
    }

    public void logout(OnLogoutListener onLogoutListener) {
        accessToken = null;
        profileId = null;
        if (onLogoutListener != null) {
            onLogoutListener.onLogout();
        }
    }

    public void getProfile(OnProfileListener onProfileListener) {
        if (accessToken == null) {
            onProfileListener.onFail("You are not logged in");
            return;
        }
        onProfileListener.onComplete(new Profile(profileId));
    }

    public void publish(String entityId, Like like, OnPublishListener onPublishListener) {
        if (accessToken == null) {
            onPublishListener.onFail("You are not logged in");
            return;
        }
        onPublishListener.onComplete(entityId + "_" + profileId);
    }

    /** Login finishes at once here, so no result of another activity is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
