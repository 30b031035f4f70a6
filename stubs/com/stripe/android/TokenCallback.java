/*
 * Stand-in for com.stripe.android.TokenCallback of older Stripe Android SDKs; the served
 * stripe-android 11.1.3 has the same callback only as ApiResultCallback<Token>.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback extends ApiResultCallback<Token> {
}
