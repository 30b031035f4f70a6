/*
 * Stand-in for the copy of Glide bundled (package-shaded) inside the Intercom SDK
 * (io.intercom.com.bumptech.glide); no served Intercom build contains it. It keeps only the
 * members this app calls and hands every request on to the real Glide (com.bumptech.glide).
 */
package io.intercom.com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;

import io.intercom.com.bumptech.glide.request.target.SimpleTarget;

public final class RequestBuilder<T> {

    private final com.bumptech.glide.RequestBuilder<T> delegate;

    RequestBuilder(com.bumptech.glide.RequestBuilder<T> delegate) {
        this.delegate = delegate;
    }

    public void into(ImageView view) {
        delegate.into(view);
    }

    /** The loaded resource, or the failure, is given to the target; no transition is passed on (null). */
    public <Y extends SimpleTarget<T>> Y into(final Y target) {
        delegate.into(new CustomTarget<T>() {
            @Override
            public void onResourceReady(T resource, com.bumptech.glide.request.transition.Transition<? super T> transition) {
                target.onResourceReady(resource, null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return target;
    }
}
