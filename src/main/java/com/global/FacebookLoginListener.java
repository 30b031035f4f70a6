package com.global;

/**
 * Receives the outcome of a FacebookHelper or FacebookLoginHelper login.
 */
public interface FacebookLoginListener {

    void onLoginResult(boolean isOk);
}
