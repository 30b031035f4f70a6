/*
 * Stand-in for the copy of Glide bundled (package-shaded) inside the Intercom SDK
 * (io.intercom.com.bumptech.glide); no served Intercom build contains it. It keeps only the
 * members this app calls and hands every request on to the real Glide (com.bumptech.glide).
 */
package io.intercom.com.bumptech.glide;

import android.content.Context;

import androidx.fragment.app.Fragment;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager(com.bumptech.glide.Glide.with(fragment));
    }
}
