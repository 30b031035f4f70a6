/*
 * Stand-in for the unserved Zooz payments SDK (com.zooz), which is not on any package registry
 * and would reach the Zooz payment servers. It keeps only the members this app calls.
 * The answer to a Zooz request: status 0 with a response object when accepted, otherwise a
 * non-zero status with an error description and no response object.
 */
package com.zooz.common.client.ecomm.beans.server.response;

import com.zooz.common.client.ecomm.beans.responses.ZoozResponseObject;

public class ZoozServerResponse<T extends ZoozResponseObject> {

    private final int responseStatus;
    private final T responseObject;
    private final String errorDescription;

    public ZoozServerResponse(int responseStatus, T responseObject, String errorDescription) {
        this.responseStatus = responseStatus;
        this.responseObject = responseObject;
        this.errorDescription = errorDescription;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public T getResponseObject() {
        return responseObject;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
