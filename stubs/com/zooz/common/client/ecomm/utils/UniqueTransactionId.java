/*
 * Stand-in for the unserved Zooz payments SDK (com.zooz), which is not on any package registry
 * and would reach the Zooz payment servers. It keeps only the members this app calls.
 * Makes a new random transaction id for each payment.
 */
package com.zooz.common.client.ecomm.utils;

import java.util.UUID;

public final class UniqueTransactionId {

    private UniqueTransactionId() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
