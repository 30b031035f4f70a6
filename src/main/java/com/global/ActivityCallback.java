package com.global;

/**
 * A fragment that the host activity tells about a back press before it handles the press itself
 * (MyApp.onBackPressed, AdminPreview.onBackPressed).
 */
public interface ActivityCallback {

    void onBackPressed();
}
