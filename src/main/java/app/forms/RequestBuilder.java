/*
 * Builds the payment and order request bodies as JSON strings from a PTOrderObject. Both methods
 * return an empty string instead of throwing when org.json rejects a value, so callers must treat
 * an empty string as failure.
 */
package app.forms;

import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON bodies of the plan purchase: the Zooz "sale" command that charges the stored card, and the
 * order itself.
 */
public class RequestBuilder {

    /**
     * The "sale" command for the order's payment token and stored payment method, for the business
     * bizId.
     */
    public static String buildPaymentRequest(PTOrderObject order, String bizId) {
        try {
            // The body is built from the inside out as {command:"sale", paymentToken,
            // paymentMethod:{paymentMethodToken, paymentMethodType,
            // paymentMethodDetails:{cvvNumber}}, bizid}.
            JSONObject details = new JSONObject();
            details.put("cvvNumber", order.getCvv());
            JSONObject method = new JSONObject();
            method.put("paymentMethodToken", order.getPaymentMethodToken());
            method.put("paymentMethodType", order.getPaymentMethodType());
            method.put("paymentMethodDetails", details);
            JSONObject request = new JSONObject();
            request.put("command", "sale");
            request.put("paymentToken", order.getPaymentToken());
            request.put("paymentMethod", method);
            // The key here is bizid, unlike biz_id in the order body.
            request.put("bizid", bizId);
            return request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty string signals failure; no partial body is returned.
            return "";
        }
    }

    /**
     * The order with its products, as sent with the plan purchase.
     */
    public static String buildOrderJson(PTOrderObject order) {
        try {
            JSONArray products = new JSONArray();
            // One object is built per product, in the order's list order; an order without
            // products gives "products": [].
            for (PTProductObject product : order.getProducts()) {
                JSONObject item = new JSONObject();
                item.put("product_id", product.getProductId());
                item.put("name", product.getName());
                item.put("quantity", product.getQuantity());
                item.put("price", product.getPrice());
                item.put("total_price", product.getTotalPrice());
                products.put(item);
            }
            JSONObject json = new JSONObject();
            // With org.json, putting a null value removes the key, so a getter that returns null
            // leaves that field out of the body rather than sending null.
            json.put("invoice_id", order.getInvoiceId());
            json.put("biz_id", order.getBizId());
            json.put("customer_id", order.getCustomerId());
            json.put("device_id", order.getDeviceId());
            json.put("card_holder_name", order.getCardHolderName());
            json.put("email", order.getEmail());
            json.put("phone", order.getPhone());
            json.put("total", order.getTotal());
            json.put("currency", order.getCurrency());
            json.put("tax", order.getTax());
            json.put("notes", order.getNotes());
            json.put("products", products);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
