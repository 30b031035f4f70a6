/*
 * Stand-in for the unserved Zooz payments SDK (com.zooz), which is not on any package registry
 * and would reach the Zooz payment servers. It keeps only the members this app calls.
 * What an accepted AddPaymentMethod request gives back: the stored card's token, type and last
 * four digits.
 */
package com.zooz.common.client.ecomm.beans.responses;

public class AddPaymentMethodResponse extends ZoozResponseObject {

    private final String paymentMethodToken;
    private final String paymentMethodType;
    private final String lastFourDigits;

    public AddPaymentMethodResponse(String paymentMethodToken, String paymentMethodType, String lastFourDigits) {
        this.paymentMethodToken = paymentMethodToken;
        this.paymentMethodType = paymentMethodType;
        this.lastFourDigits = lastFourDigits;
    }

    public String getPaymentMethodToken() {
        return paymentMethodToken;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }
}
