/*
 * Stand-in for the unserved Zooz payments SDK (com.zooz), which is not on any package registry
 * and would reach the Zooz payment servers. It keeps only the members this app calls.
 * The request that stores a card for a payment token. No payment server is reached: execute()
 * answers declined (unpaid), unless a test has called setApproved(true), in which case it answers
 * accepted with a new payment-method token and the card's last four digits.
 */
package com.zooz.api.external.requests;

import com.zooz.api.external.control.ControllerConfiguration;
import com.zooz.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;

import java.util.UUID;

public class AddPaymentMethod {

    /** Declined unless a test sets it; only a test's own call may make the stand-in accept. */
    private static volatile boolean approved = false;

    private final String paymentToken;
    private final String email;
    private final String customerLoginId;
    private final ClientPaymentMethodDetails paymentMethodDetails;
    private final boolean rememberPaymentMethod;
    private final ControllerConfiguration configuration;

    public AddPaymentMethod(String paymentToken, String email, String customerLoginId,
                            ClientPaymentMethodDetails paymentMethodDetails, boolean rememberPaymentMethod,
                            ControllerConfiguration configuration) {
        this.paymentToken = paymentToken;
        this.email = email;
        this.customerLoginId = customerLoginId;
        this.paymentMethodDetails = paymentMethodDetails;
        this.rememberPaymentMethod = rememberPaymentMethod;
        this.configuration = configuration;
    }

    /** For tests: makes every following request answer accepted (true) or declined (false). */
    public static void setApproved(boolean value) {
        approved = value;
    }

    public ZoozServerResponse<AddPaymentMethodResponse> execute() {
        if (!approved) {
            return new ZoozServerResponse<>(1, null, "Payment method declined");
        }
        String card = paymentMethodDetails.getCardNumber() != null ? paymentMethodDetails.getCardNumber().replaceAll("\\D", "") : "";
        String lastFour = card.length() > 4 ? card.substring(card.length() - 4) : card;
        return new ZoozServerResponse<>(0,
                new AddPaymentMethodResponse(UUID.randomUUID().toString().replace("-", ""), "CreditCard", lastFour), null);
    }
}
