/*
 * Stand-in for the unserved library Simple Facebook (com.sromku.simple.fb, by Roman Kushnarenko;
 * it was published only on jCenter), which signs in through the Facebook SDK and servers. It
 * keeps only the members this app calls.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

    public void onComplete(String response) {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }
}
