/*
 * Holds one billing entry as five strings, kept as received with no parsing or checks, and can go
 * through Java serialization.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One charge of the app's billing history (invoice_ref, charge_date, payment_method,
 * payment_status, total_price).
 */
public class BillingRecord implements Serializable {

    private String invoiceRef;
    private String chargeDate;
    private String paymentMethod;
    private String paymentStatus;
    /**
     * Kept as a String, so any arithmetic or currency formatting is left to the caller.
     */
    private String totalPrice;

    /**
     * Getter names differ from the fields: getNumber returns invoiceRef, getDate returns
     * chargeDate, getStatus returns paymentStatus and getTotal returns totalPrice.
     */
    public String getNumber() {
        return invoiceRef;
    }

    public void setInvoiceRef(String invoiceRef) {
        this.invoiceRef = invoiceRef;
    }

    public String getDate() {
        return chargeDate;
    }

    public void setChargeDate(String chargeDate) {
        this.chargeDate = chargeDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getTotal() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
