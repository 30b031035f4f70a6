/*
 * Stand-in for the unserved library Simple Facebook (com.sromku.simple.fb, by Roman Kushnarenko;
 * it was published only on jCenter), which signs in through the Facebook SDK and servers. It
 * keeps only the members this app calls.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener {

    public void onComplete(Profile response) {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }
}
