/*
 * Stand-in for the copy of Glide bundled (package-shaded) inside the Intercom SDK
 * (io.intercom.com.bumptech.glide); no served Intercom build contains it. It keeps only the
 * members this app calls and hands every request on to the real Glide (com.bumptech.glide).
 */
package io.intercom.com.bumptech.glide.request.transition;

public interface Transition<R> {
}
