/*
 * Holds one order as an ObjectBox entity with a to-many link to PTProductObject items. Amounts,
 * totals and ids are all kept as strings, and nothing here parses or adds them up. Most setters
 * and getters are aliases of a single field: setAmount and setTotal both write Total, which
 * getTotal, getTotalAmount and getAmount all return, so the last setter called wins. Some getters
 * read a different field than a similarly named setter writes; for example setStatus writes the
 * status id while getStatus returns the status name. The ToMany is created in its field
 * initializer and reaches the store through __boxStore, which ObjectBox attaches.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order or request of the customer: ids, dates, status, amounts, payment, shipping address
 * and method, the cart benefit applied and its products. isPaymentRequest marks a completed order.
 */
@Entity
public class PTOrderObject implements Serializable {

    /**
     * Zero until the order is first put. ObjectBox then assigns the key, and later puts of the
     * same object update that record.
     */
    @Id
    long boxId;
    /**
     * There are three separate string ids. orderID goes through setRecordId and getOrderId,
     * orderServerID has only setOrderRowId, and orderLongID is written by setLongOrderId and read
     * by getDisplayOrderId and getOrderNumber.
     */
    String orderID;
    String bizid;
    String orderServerID;
    String orderLongID;
    String orderDate;
    String orderDueDate;
    /**
     * Status id, written by both setStatusId and setStatus and read by getStatusId; the display
     * name lives in orderStatusName.
     */
    String orderStatus;
    String orderStatusName;
    String orderTitle;
    String orderType;
    String lastStatusDate;
    String SubTotal;
    String vat;
    /**
     * Stored as the text it was given; this class never checks SubTotal, vat and Total against
     * each other.
     */
    String Total;
    String Currency;
    String paymentMethodType;
    String paymentMethodToken;
    String paymentToken;
    String cvv;
    String paymentMethodLast4Digits;
    String paymentStatus;
    String paymentStatusId;
    String CustOrBizId;
    String CustName;
    String CustEmail;
    String CustPhone;
    String ShipName;
    String ShipAddress1;
    String ShipAddress2;
    String ShipCity;
    String ShipZip;
    String ShipState;
    String ShipCountry;
    String ShipPhone;
    String comments;
    String shippingPrice = "0"; // no shipping until a shipping option is chosen (ActionPopUp.updateTotals adds it)
    String ShippingTypeID;
    String ShippingTypeName;
    String ShippingTypeDays;
    /**
     * Holds the product list as one string, written only by setItems. It is kept apart from the
     * products relation, and neither setItems nor setProducts updates the other.
     */
    String productsAsString;
    /**
     * Read by getOrderData; no setter in this class writes it.
     */
    String additionalDetails;
    String invoiceID;
    String invoiceAditionalData;
    String processorReferenceId;
    String captureCode;
    String reconciliationId;
    String memberShipDiscountAmount;
    String cartBenefitRedeemCode;
    String cartBenefitDiscount;
    String cartBenefitName;
    String cartBenefitValue;
    String cartBenefitType;
    boolean isPaymentRequest;
    String ip;
    /**
     * Marked transient, so neither ObjectBox nor Java serialization stores it, and a benefit id
     * set here is lost once the order is read back. This class has no getter for it.
     */
    transient String benefitId;
    /**
     * Created with this order as its owner and the relation from OrderFields; PTProductObject
     * links added to it are saved along with the order when the order is put.
     */
    ToMany<PTProductObject> products = new ToMany<>(this, OrderFields.productsRelation);
    /**
     * ObjectBox fills this in, not this class; the ToMany needs it to load and save the related
     * products.
     */
    transient BoxStore __boxStore;

    public PTOrderObject() {
    }

    /**
     * Writes orderID, which getOrderId reads back.
     */
    public void setRecordId(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderId() {
        return orderID;
    }

    public void setBizId(String bizid) {
        this.bizid = bizid;
    }

    public void setOrderRowId(String orderServerID) {
        this.orderServerID = orderServerID;
    }

    public void setLongOrderId(String orderLongID) {
        this.orderLongID = orderLongID;
    }

    public String getDisplayOrderId() {
        return orderLongID;
    }

    public String getOrderNumber() {
        return orderLongID;
    }

    public void setOrderTime(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getDate() {
        return orderDate;
    }

    public void setDueDate(String orderDueDate) {
        this.orderDueDate = orderDueDate;
    }

    public String getDueDate() {
        return orderDueDate;
    }

    public void setStatusId(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Writes the same orderStatus id field as setStatusId, not orderStatusName.
     */
    public void setStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStatusId() {
        return orderStatus;
    }

    /**
     * setStatusName and setStatusLabel both write orderStatusName.
     */
    public void setStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public void setStatusLabel(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    /**
     * Returns orderStatusName, as getOrderStatus and getRequestStatus also do. After calling only
     * setStatus("3"), this still returns null, because setStatus writes the id field.
     */
    public String getStatus() {
        return orderStatusName;
    }

    public String getOrderStatus() {
        return orderStatusName;
    }

    public String getRequestStatus() {
        return orderStatusName;
    }

    public void setTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    /**
     * Returns orderTitle, not the customer name that setName writes; getCustomerName returns that.
     * getModName also returns orderTitle.
     */
    public String getName() {
        return orderTitle;
    }

    public String getModName() {
        return orderTitle;
    }

    /**
     * Returns bizid, the value setBizId writes.
     */
    public String getBizId() {
        return bizid;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setStatusDate(String lastStatusDate) {
        this.lastStatusDate = lastStatusDate;
    }

    /**
     * setAmountWithoutVat and setSubTotal both write SubTotal.
     */
    public void setAmountWithoutVat(String SubTotal) {
        this.SubTotal = SubTotal;
    }

    public void setSubTotal(String SubTotal) {
        this.SubTotal = SubTotal;
    }

    public String getSubTotal() {
        return SubTotal;
    }

    /**
     * setVat, setTax and setTaxAmount all write vat, which getVat and getTax both read.
     */
    public void setVat(String vat) {
        this.vat = vat;
    }

    public void setTax(String vat) {
        this.vat = vat;
    }

    public void setTaxAmount(String vat) {
        this.vat = vat;
    }

    public String getVat() {
        return vat;
    }

    public String getTax() {
        return vat;
    }

    /**
     * setAmount and setTotal both write Total, and the value is kept as given, so "12.50" stays
     * exactly that text.
     */
    public void setAmount(String Total) {
        this.Total = Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public String getTotal() {
        return Total;
    }

    public String getTotalAmount() {
        return Total;
    }

    public String getAmount() {
        return Total;
    }

    public void setCurrency(String Currency) {
        this.Currency = Currency;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    /**
     * setPaymentMethodType, setPaymentMethod and setPaymentType all write paymentMethodType.
     */
    public void setPaymentMethod(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public void setPaymentType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getPaymentMethod() {
        return paymentMethodType;
    }

    public void setPaymentMethodToken(String paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public String getPaymentMethodToken() {
        return paymentMethodToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getCvv() {
        return cvv;
    }

    public void setLastFourDigits(String paymentMethodLast4Digits) {
        this.paymentMethodLast4Digits = paymentMethodLast4Digits;
    }

    /**
     * getLastFourDigits, getCardLastDigits and getPaymentMethodLastDigits all return
     * paymentMethodLast4Digits.
     */
    public String getLastFourDigits() {
        return paymentMethodLast4Digits;
    }

    public String getCardLastDigits() {
        return paymentMethodLast4Digits;
    }

    public String getPaymentMethodLastDigits() {
        return paymentMethodLast4Digits;
    }

    public void setPaymentStatusLabel(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPaymentStatusName(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * Returns paymentStatusId, the value setPaymentStatus writes. The label written by
     * setPaymentStatusLabel or setPaymentStatusName comes back from getPaymentStatusLabel instead.
     */
    public String getPaymentStatus() {
        return paymentStatusId;
    }

    public String getPaymentStatusLabel() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatusId) {
        this.paymentStatusId = paymentStatusId;
    }

    /**
     * Writes CustOrBizId, which getCustomerId reads.
     */
    public void setCustomerId(String CustOrBizId) {
        this.CustOrBizId = CustOrBizId;
    }

    public String getCustomerId() {
        return CustOrBizId;
    }

    public void setCardHolderName(String CustName) {
        this.CustName = CustName;
    }

    /**
     * Writes the same field as setCardHolderName, so the card holder name and the customer name
     * are one value.
     */
    public void setName(String CustName) {
        this.CustName = CustName;
    }

    public String getCardHolderName() {
        return CustName;
    }

    public String getCustomerName() {
        return CustName;
    }

    public void setBuyerEmail(String CustEmail) {
        this.CustEmail = CustEmail;
    }

    /**
     * setBuyerEmail and setEmail both write CustEmail.
     */
    public void setEmail(String CustEmail) {
        this.CustEmail = CustEmail;
    }

    public String getCustomerEmail() {
        return CustEmail;
    }

    public String getEmail() {
        return CustEmail;
    }

    /**
     * Returns the customer phone written by setPhone; the shipping phone is ShipPhone, which
     * setShippingPhone writes and getShipPhone reads.
     */
    public String getPhone() {
        return CustPhone;
    }

    public void setAddressName(String ShipName) {
        this.ShipName = ShipName;
    }

    /**
     * setAddressName and setShippingName both write ShipName.
     */
    public void setShippingName(String ShipName) {
        this.ShipName = ShipName;
    }

    public String getShipName() {
        return ShipName;
    }

    public String getShippingName() {
        return ShipName;
    }

    public void setAddressLine1(String ShipAddress1) {
        this.ShipAddress1 = ShipAddress1;
    }

    public void setShippingAddress1(String ShipAddress1) {
        this.ShipAddress1 = ShipAddress1;
    }

    /**
     * getShipAddress, getShippingAddress and getShipLine1 all return ShipAddress1.
     */
    public String getShipAddress() {
        return ShipAddress1;
    }

    public String getShippingAddress() {
        return ShipAddress1;
    }

    public String getShipLine1() {
        return ShipAddress1;
    }

    public void setAddressLine2(String ShipAddress2) {
        this.ShipAddress2 = ShipAddress2;
    }

    public void setShippingAddress2(String ShipAddress2) {
        this.ShipAddress2 = ShipAddress2;
    }

    public String getShipAddress2() {
        return ShipAddress2;
    }

    /**
     * Returns ShipAddress2, the same value as getShipAddress2, getShippingAddress2 and
     * getShipLine2.
     */
    public String getShipApartment() {
        return ShipAddress2;
    }

    public String getShippingAddress2() {
        return ShipAddress2;
    }

    public String getShipLine2() {
        return ShipAddress2;
    }

    /**
     * Each shipping address part has two setters that write one field; here setCity and
     * setShippingCity both write ShipCity.
     */
    public void setCity(String ShipCity) {
        this.ShipCity = ShipCity;
    }

    public void setShippingCity(String ShipCity) {
        this.ShipCity = ShipCity;
    }

    public String getShipCity() {
        return ShipCity;
    }

    public String getShippingCity() {
        return ShipCity;
    }

    public void setPostcode(String ShipZip) {
        this.ShipZip = ShipZip;
    }

    public void setShippingZip(String ShipZip) {
        this.ShipZip = ShipZip;
    }

    public String getShipZip() {
        return ShipZip;
    }

    public String getShippingZip() {
        return ShipZip;
    }

    public void setState(String ShipState) {
        this.ShipState = ShipState;
    }

    public void setShippingState(String ShipState) {
        this.ShipState = ShipState;
    }

    public String getShipState() {
        return ShipState;
    }

    public void setCountry(String ShipCountry) {
        this.ShipCountry = ShipCountry;
    }

    public void setShippingCountry(String ShipCountry) {
        this.ShipCountry = ShipCountry;
    }

    public String getShipCountry() {
        return ShipCountry;
    }

    public String getShippingCountry() {
        return ShipCountry;
    }

    public void setPhone(String CustPhone) {
        this.CustPhone = CustPhone;
    }

    public void setShippingPhone(String ShipPhone) {
        this.ShipPhone = ShipPhone;
    }

    public String getShipPhone() {
        return ShipPhone;
    }

    public void setNote(String comments) {
        this.comments = comments;
    }

    public void setNotes(String comments) {
        this.comments = comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getComments() {
        return comments;
    }

    public String getNotes() {
        return comments;
    }

    public String getComment() {
        return comments;
    }

    /**
     * setShipping and setShippingPrice both replace the initial "0"; passing null leaves the field
     * null instead of "0".
     */
    public void setShipping(String shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public void setShippingPrice(String shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public String getShippingPrice() {
        return shippingPrice;
    }

    /**
     * Returns the same value as getShippingPrice.
     */
    public String getShipMethodPrice() {
        return shippingPrice;
    }

    public void setShippingTypeId(String ShippingTypeID) {
        this.ShippingTypeID = ShippingTypeID;
    }

    /**
     * setShippingTypeId and setShippingId both write ShippingTypeID, which getShipMethodId reads.
     */
    public void setShippingId(String ShippingTypeID) {
        this.ShippingTypeID = ShippingTypeID;
    }

    public String getShipMethodId() {
        return ShippingTypeID;
    }

    public void setShippingMethodName(String ShippingTypeName) {
        this.ShippingTypeName = ShippingTypeName;
    }

    /**
     * Returns the shipping method name, the same value as getShippingStatus and getShippingMethod.
     */
    public String getShipStatus() {
        return ShippingTypeName;
    }

    public String getShippingStatus() {
        return ShippingTypeName;
    }

    public String getShippingMethod() {
        return ShippingTypeName;
    }

    public void setShippingMethodTime(String ShippingTypeDays) {
        this.ShippingTypeDays = ShippingTypeDays;
    }

    /**
     * setShippingMethodTime and setShippingTime both write ShippingTypeDays, which has no getter
     * in this class.
     */
    public void setShippingTime(String ShippingTypeDays) {
        this.ShippingTypeDays = ShippingTypeDays;
    }

    public String getOrderData() {
        return additionalDetails;
    }

    /**
     * Stores the value in the field named ip; getDeviceId returns it.
     */
    public void setDeviceId(String ip) {
        this.ip = ip;
    }

    public String getDeviceId() {
        return ip;
    }

    public void setItems(String productsAsString) {
        this.productsAsString = productsAsString;
    }

    public void setInvoiceId(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public String getInvoiceId() {
        return invoiceID;
    }

    public void setMembershipDiscount(String memberShipDiscountAmount) {
        this.memberShipDiscountAmount = memberShipDiscountAmount;
    }

    /**
     * setMembershipDiscount and setDiscount both write memberShipDiscountAmount.
     */
    public void setDiscount(String memberShipDiscountAmount) {
        this.memberShipDiscountAmount = memberShipDiscountAmount;
    }

    public String getMembershipDiscount() {
        return memberShipDiscountAmount;
    }

    /**
     * Writes cartBenefitRedeemCode, which getCartBenefitRedeem reads.
     */
    public void setCouponCode(String cartBenefitRedeemCode) {
        this.cartBenefitRedeemCode = cartBenefitRedeemCode;
    }

    public String getCartBenefitRedeem() {
        return cartBenefitRedeemCode;
    }

    public void setBenefitOrigValue(String cartBenefitDiscount) {
        this.cartBenefitDiscount = cartBenefitDiscount;
    }

    /**
     * setBenefitOrigValue and setBenefitAmount both write cartBenefitDiscount, which
     * getCartDiscount reads.
     */
    public void setBenefitAmount(String cartBenefitDiscount) {
        this.cartBenefitDiscount = cartBenefitDiscount;
    }

    public String getCartDiscount() {
        return cartBenefitDiscount;
    }

    public void setBenefitName(String cartBenefitName) {
        this.cartBenefitName = cartBenefitName;
    }

    public String getCouponName() {
        return cartBenefitName;
    }

    /**
     * The value written here is returned by both getCouponValue and getCartBenefitValue.
     */
    public void setBenefitValue(String cartBenefitValue) {
        this.cartBenefitValue = cartBenefitValue;
    }

    public String getCouponValue() {
        return cartBenefitValue;
    }

    public String getCartBenefitValue() {
        return cartBenefitValue;
    }

    public void setBenefitOrigValueType(String cartBenefitType) {
        this.cartBenefitType = cartBenefitType;
    }

    /**
     * setBenefitOrigValueType and setBenefitType both write cartBenefitType, which getCouponType
     * reads.
     */
    public void setBenefitType(String cartBenefitType) {
        this.cartBenefitType = cartBenefitType;
    }

    public String getCouponType() {
        return cartBenefitType;
    }

    public void setBenefitId(String benefitId) {
        this.benefitId = benefitId;
    }

    /**
     * Converts with String.valueOf, so 42L is kept as "42" and -1L as "-1"; both overloads write
     * the same transient field.
     */
    public void setBenefitId(long benefitId) {
        this.benefitId = String.valueOf(benefitId);
    }

    /**
     * Writes isPaymentRequest; this class has no getter for it.
     */
    public void setCompleted(boolean isPaymentRequest) {
        this.isPaymentRequest = isPaymentRequest;
    }

    /**
     * Returns the live relation, not a copy. Edits to it change this order's products and reach
     * the store the next time the order is put.
     */
    public ToMany<PTProductObject> getProducts() {
        return products;
    }

    /**
     * Replaces the whole product list. Clearing first keeps the new items from being appended to
     * the earlier ones, and an empty list removes all products. The change reaches the store when
     * the order is next put.
     */
    public void setProducts(ArrayList<PTProductObject> products) {
        this.products.clear();
        this.products.addAll(products);
    }
}
