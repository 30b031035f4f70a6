/*
 * Stand-in for the copy of Glide bundled (package-shaded) inside the Intercom SDK
 * (io.intercom.com.bumptech.glide); no served Intercom build contains it. It keeps only the
 * members this app calls and hands every request on to the real Glide (com.bumptech.glide).
 */
package io.intercom.com.bumptech.glide;

import android.graphics.drawable.Drawable;

public final class RequestManager {

    private final com.bumptech.glide.RequestManager delegate;

    RequestManager(com.bumptech.glide.RequestManager delegate) {
        this.delegate = delegate;
    }

    public RequestBuilder<Drawable> load(String string) {
        return new RequestBuilder<>(delegate.load(string));
    }
}
