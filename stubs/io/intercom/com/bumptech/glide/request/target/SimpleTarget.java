/*
 * Stand-in for the copy of Glide bundled (package-shaded) inside the Intercom SDK
 * (io.intercom.com.bumptech.glide); no served Intercom build contains it. It keeps only the
 * members this app calls and hands every request on to the real Glide (com.bumptech.glide).
 */
package io.intercom.com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import io.intercom.com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> {

    public SimpleTarget() {
    }

    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);

    public void onLoadFailed(Drawable errorDrawable) {
    }
}
