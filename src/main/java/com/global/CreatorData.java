package com.global;

import com.global.network.RequestParams;

/**
 * Holds the request that creates a new app (filled by CreatorProgressFragment and sent through
 * ServerConnector).
 */
public class CreatorData {

    public static RequestParams requestParams = new RequestParams();
}
