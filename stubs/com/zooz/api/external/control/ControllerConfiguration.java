/*
 * Stand-in for the unserved Zooz payments SDK (com.zooz), which is not on any package registry
 * and would reach the Zooz payment servers. It keeps only the members this app calls.
 * The connection settings of a Zooz request: server URL, app key, payment token and context.
 */
package com.zooz.api.external.control;

import android.content.Context;

public class ControllerConfiguration {

    private final String serverUrl;
    private final String appKey;
    private final String paymentToken;
    private final Context context;

    public ControllerConfiguration(String serverUrl, String appKey, String paymentToken, Context context) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.paymentToken = paymentToken;
        this.context = context;
    }
}
