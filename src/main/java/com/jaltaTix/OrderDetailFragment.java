/*
 * Shows one stored order on a detail screen. onCreateView reads the order, payment status and
 * flags from the fragment arguments. populateOrderDetails then fills a fixed layout with dates,
 * IDs, shipping fields, one row per product and the price totals, all coloured from the business
 * theme. When payments are available and the payment status is set but not "1", a pay button in a
 * layout owned by the host activity is shown. Tapping it copies the order's products into
 * "tbl_request" and opens ActionPopUp for a result. onActivityResult handles result code 626 by
 * refreshing the status, storing the order and popping back. onDetach and onStop undo the
 * activity-level changes that creation made.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.forms.ShopAdminApi;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.Locale;
import java.util.Objects;

/**
 * Fields such as rootView, activity, inflater, imageLoader and modName, and the app bar and shade
 * helpers, come from BizFragment. The fields declared here are filled in onCreateView before
 * populateOrderDetails runs, and every later method relies on them.
 */
public class OrderDetailFragment extends BizFragment {

    /**
     * The parent passed to onCreateView. Ordinary product rows are inflated against it with
     * attachToRoot false, even though they are added to productsWrapper.
     */
    public ViewGroup container;
    /**
     * Read from the "order_data" argument. populateOrderDetails rewrites its products' base
     * prices, and showStatusAndSaveOrder stores it, so changes made here are what get persisted.
     */
    public PTOrderObject order;
    /**
     * Kept as a field so that showStatusAndSaveOrder can rewrite the status after a payment. It
     * stays null until populateOrderDetails has run.
     */
    private TextView statusText;
    /**
     * Taken from "payment_status". When it is null or "1", no pay button is offered. The same test
     * decides whether onDetach restores couponLayout.
     */
    private String paymentStatus;
    /**
     * Looked up on the host activity, not on this fragment's view, so it outlives the fragment.
     * That is why onDetach and onActivityResult put its visibility back.
     */
    private RelativeLayout couponLayout;
    /**
     * True whenever a "payment_request" argument string is present, whatever its value. It hides
     * product images and the comments section, and it relabels the date and ID fields.
     */
    private boolean isPaymentRequest;
    /**
     * From the "fromPersonalZone" argument, defaulting to false. When true, the header,
     * background, app bar, top bar and back button are left untouched.
     */
    private boolean isFromPersonalZone;

    /**
     * Fills every view from order in one pass, so rootView, inflater, activity, order and
     * couponLayout must already be set. Float.parseFloat throws NumberFormatException if quantity,
     * base price, price, subtotal, VAT, shipping price or total is not numeric. Calling equals on
     * a null shipping field or order type throws. The method finishes by hiding the host
     * activity's progress dialog, which requires that activity to be a BaseActivity.
     */
    private void populateOrderDetails() {

        // For "request" orders the shipping and shipping-price sections are hidden and the due
        // date is shown. For other order types these three wrappers keep the visibility set in the
        // layout.
        if (order.getOrderType().equals("request")) {
            rootView.findViewById(R.id.shippingWrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.shippingPriceWrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.dueDateWrapper).setVisibility(View.VISIBLE);
        }

        TextView mainLabel = rootView.findViewById(R.id.txtMainLabel);
        mainLabel.setText(getResources().getString(R.string.menu_label_402));
        // Values use the theme font colour as parsed, while labels use the faded version from
        // AppUtils.getFadedColor. Color.parseColor throws IllegalArgumentException on a string it
        // cannot read.
        mainLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView dateLabel = rootView.findViewById(R.id.txtDateLabel);
        dateLabel.setText(getResources().getString(R.string.menu_label_358));
        dateLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView date = rootView.findViewById(R.id.txtDate);
        date.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // formatDate and formatTime both receive the same trimmed date-time string, and the
        // results are joined with one space. A null order date leaves the layout's own text.
        if (order.getOrderDate() != null) {
            date.setText(String.format("%s %s", AppUtils.formatDate(order.getOrderDate().trim()), AppUtils.formatTime(order.getOrderDate().trim())));
        }

        TextView dueDateLabel = rootView.findViewById(R.id.txtDueDateLabel);
        dueDateLabel.setText(getResources().getString(R.string.due_date));
        dueDateLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView dueDate = rootView.findViewById(R.id.txtDueDate);
        dueDate.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        if (order.getDueDate() != null) {
            // The due date is stored without a time, so " 00:00:00" is appended before formatDate.
            // For example, a due date "D " is trimmed to "D" and becomes "D 00:00:00", the same
            // shape as the order date.
            dueDate.setText(String.format("%s", AppUtils.formatDate(String.format("%s 00:00:00", order.getDueDate().trim()))));
        }

        TextView idLabel = rootView.findViewById(R.id.txtIDLabel);
        idLabel.setText(getResources().getString(R.string.menu_label_359));
        idLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView id = rootView.findViewById(R.id.txtID);
        id.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        id.setText(order.getDisplayOrderId());

        TextView methodLabel = rootView.findViewById(R.id.txtMethodLabel);
        methodLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_264)));
        methodLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView method = rootView.findViewById(R.id.txtMethod);
        method.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        method.setText(order.getPaymentMethod());

        TextView statusLabel = rootView.findViewById(R.id.txtStatusLabel);
        statusLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_403)));
        statusLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        statusText = rootView.findViewById(R.id.txtStatus);
        statusText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // The status is replaced by the short "not available" text only when the total is exactly
        // the string "0". A total of "0.00" does not match and shows the order status.
        if (order.getTotalAmount().equals("0")) {
            statusText.setText(R.string.NotAvailableShort);
        } else {
            statusText.setText(order.getOrderStatus());
        }

        LinearLayout saparator = rootView.findViewById(R.id.saparator1);
        // colorWithAlpha with "99" turns the font colour into a translucent divider. The other two
        // dividers below use the same value.
        saparator.setBackgroundColor(AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "99"));

        TextView shippingLabel = rootView.findViewById(R.id.txtShippingLabel);
        shippingLabel.setText(getResources().getString(R.string.menu_label_405));
        shippingLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView nameLabel = rootView.findViewById(R.id.txtNameLabel);
        nameLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_247)));
        nameLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView name = rootView.findViewById(R.id.txtName);
        name.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        name.setText(order.getShippingName());

        TextView comment = rootView.findViewById(R.id.commentText);
        comment.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        comment.setText(order.getComments());

        TextView shipLabel = rootView.findViewById(R.id.txtShipLabel);
        shipLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_308)));
        shipLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView shipAddress = rootView.findViewById(R.id.txtShip);
        shipAddress.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        shipAddress.setText(order.getShippingAddress());

        // Each address line is hidden only when its value is the empty string. A null value would
        // throw on equals instead.
        if (order.getShippingAddress().equals("")) {
            shipAddress.setVisibility(View.GONE);
        }

        shipAddress = rootView.findViewById(R.id.txtShip2);
        shipAddress.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        shipAddress.setText(order.getShippingAddress2());
        if (order.getShippingAddress2().equals("")) {
            shipAddress.setVisibility(View.GONE);
        }

        TextView city = rootView.findViewById(R.id.txtCity);
        city.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        city.setText(order.getShippingCity());
        if (order.getShippingCity().equals("")) {
            city.setVisibility(View.GONE);
        }

        TextView country = rootView.findViewById(R.id.txtCountry);
        country.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // The stored country value is shown through AppUtils.getCountryName. The line is hidden
        // when the stored value is empty.
        country.setText(AppUtils.getCountryName(order.getShippingCountry()));
        if (order.getShippingCountry().equals("")) {
            country.setVisibility(View.GONE);
        }

        TextView zip = rootView.findViewById(R.id.txtzip);
        zip.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        // The zip gets a ", " prefix only when a country is present, so it reads as a continuation
        // of the country line. For example, a zip of "100" shows as ", 100" with a country and as
        // "100" without one.
        zip.setText(String.format("%s%s", !order.getShippingCountry().equals("") ? ", " : "", order.getShippingZip()));
        if (order.getShippingZip().equals("")) {
            zip.setVisibility(View.GONE);
        }

        TextView shippingStatusLabel = rootView.findViewById(R.id.txtShipStatusLabel);
        shippingStatusLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_360)));
        shippingStatusLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView shippingStatus = rootView.findViewById(R.id.txtShipStatus);
        shippingStatus.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        shippingStatus.setText(order.getShippingStatus());

        saparator = rootView.findViewById(R.id.saparator2);
        saparator.setBackgroundColor(AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "99"));

        saparator = rootView.findViewById(R.id.saparator3);
        saparator.setBackgroundColor(AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "99"));

        TextView summeryLabel = rootView.findViewById(R.id.txtSummeryLabel);
        summeryLabel.setText(getResources().getString(R.string.menu_label_406));
        summeryLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView commentLabel = rootView.findViewById(R.id.txtCommentLabel);
        commentLabel.setText(getResources().getString(R.string.comments));
        commentLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        LinearLayout wrapper = rootView.findViewById(R.id.productsWrapper);

        TextView txtQuantityValue;

        // A new ImageManager is created on each call and stored in the inherited imageLoader
        // field.
        imageLoader = new ImageManager(activity);
        // Adds one row per product to productsWrapper, in list order. The layout was inflated
        // fresh in onCreateView, so the wrapper starts out empty for this pass.
        for (int i = 0; i < order.getProducts().size(); i++) {
            final PTProductObject ptProductObject = order.getProducts().get(i);
            // Fills in the original price stored on the shared order product: when the original is
            // the string "0" it becomes the price. So the struck-through block further down
            // appears only for lines whose price differs from a non-zero original price. The change
            // is on the order object itself, so it is carried into the products saved for
            // "tbl_request" and into the order saved by showStatusAndSaveOrder.
            ptProductObject.setBasePrice(ptProductObject.getBasePrice().equals("0") ? ptProductObject.getPrice() : ptProductObject.getBasePrice());
            View view;

            TextView txtVariations;

            // Subscriptions ("4") and punch passes ("5") use their own row layout
            if (ptProductObject.getProductType().equals("4") || ptProductObject.getProductType().equals("5")) {
                // Product types "4" and "5" use this row, inflated against the wrapper. Its price
                // is getPrice followed by the business currency symbol, not the order currency.
                view = inflater.inflate(R.layout.order_info_subscription_punch_pass, wrapper, false);
                TextView itemHeader = view.findViewById(R.id.itemHeader);
                TextView price = view.findViewById(R.id.priceValue);
                TextView priceLabel = view.findViewById(R.id.priceLabel);
                TextView validTrough = view.findViewById(R.id.validThroughLabel);
                TextView validTroughValue = view.findViewById(R.id.validThroughValue);
                TextView type = view.findViewById(R.id.typeLabel);
                TextView typeValue = view.findViewById(R.id.typeValue);
                TextView limitation = view.findViewById(R.id.limitationLabel);
                TextView limitationValue = view.findViewById(R.id.limitationValue);

                priceLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                validTrough.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                type.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                limitation.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

                price.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                validTroughValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                typeValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                limitationValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                itemHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

                itemHeader.setText(ptProductObject.getName());
                price.setText(AppUtils.formatPrice(ptProductObject.getPrice() + " " + BizDataUtils.bizObject.getCurrencySymbol()));


                // For "4", details that are empty or equal to the literal text "null" show as
                // unlimited, and any other value is shown as is. For "5", the details are shown
                // directly as the number of entries, and the limitation label is renamed to match.
                if (ptProductObject.getProductType().equals("4")) {
                    typeValue.setText(activity.getString(R.string.subscription));
                    if (ptProductObject.getDetails().equals("") || ptProductObject.getDetails().equals("null")) {
                        limitationValue.setText(R.string.unlimited);
                    } else {
                        limitationValue.setText(ptProductObject.getDetails());
                    }

                } else {
                    typeValue.setText(activity.getString(R.string.punch_pass));
                    limitationValue.setText(ptProductObject.getDetails());
                    limitation.setText(activity.getString(R.string.number_of_entries));
                }

                // The valid-through label and value are hidden only when the value is null. An
                // empty string still shows a blank value.
                if (ptProductObject.getValidThrough() != null) {
                    validTroughValue.setText(ptProductObject.getValidThrough());
                } else {
                    validTrough.setVisibility(View.GONE);
                    validTroughValue.setVisibility(View.GONE);
                }


                View separator = view.findViewById(R.id.separatorproduct);
                separator.setBackgroundColor(AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "99"));

            } else {
                // All other product types use layout_order_product, inflated with the fragment's
                // container as parent.
                view = inflater.inflate(R.layout.layout_order_product, container, false);

                TextView productTitle = view.findViewById(R.id.txtProductName);

                productTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                productTitle.setText(ptProductObject.getName());

                txtVariations = view.findViewById(R.id.txtVariations);
                txtVariations.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                // The variations line is filled and shown only for product types "2" and "3".
                // Other types keep the visibility set in the layout.
                if (ptProductObject.getProductType().equals("2") || ptProductObject.getProductType().equals("3")) {
                    txtVariations.setText(ptProductObject.getDetails());
                    txtVariations.setVisibility(View.VISIBLE);
                }

                ImageView productImage = view.findViewById(R.id.productsImage);
                // Request orders hide the image and also the variations line, for every product
                // type. Other orders load the image only when its URL is not empty, cached under
                // "bizImages/" followed by the business ID.
                if (order.getOrderType().equals("request")) {
                    productImage.setVisibility(View.GONE);

                    if (order.getOrderType().equals("request")) {
                        txtVariations.setVisibility(View.GONE);
                    }
                } else {
                    if (!ptProductObject.getImageUrl().isEmpty()) {
                        imageLoader.displayForced(ptProductObject.getImageUrl(), activity, productImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 43, 27, true);
                    }
                }

                // Payment requests hide the image even when the order type is not "request".
                if (isPaymentRequest) {
                    productImage.setVisibility(View.GONE);
                }

                TextView itemQuantity = view.findViewById(R.id.txtQuantity);
                itemQuantity.setText(String.format("%s:", getResources().getString(R.string.menu_label_307)));
                itemQuantity.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

                txtQuantityValue = view.findViewById(R.id.txtQuantityValue);
                txtQuantityValue.setText(ptProductObject.getQuantity());
                txtQuantityValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

                TextView itemTotalUnit = view.findViewById(R.id.totalUnitLabel);
                itemTotalUnit.setText(String.format("%s:", getResources().getString(R.string.menu_label_241)));
                itemTotalUnit.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

                TextView itemPrice = view.findViewById(R.id.totalUnitPrice);
                // The line total is quantity times base price, formatted with two decimals in
                // Locale.ENGLISH so the decimal point is always ".". For example, quantity "3",
                // base price "2.5" and currency "EUR" give "7.50 EUR" before formatPrice.
                itemPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(ptProductObject.getQuantity()) * Float.parseFloat(ptProductObject.getBasePrice()), order.getCurrency())));
                itemPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

                // Base price and price are compared as text, so "10" and "10.0" count as
                // different. For example, quantity "2", base "10" and price "8" strike through
                // "20.00" and show "16.00" as the new total.
                if (!ptProductObject.getBasePrice().equals(ptProductObject.getPrice())) {
                    View layout = view.findViewById(R.id.newPriceLayout);
                    layout.setVisibility(View.VISIBLE);
                    TextView newPriceLabel = view.findViewById(R.id.newPriceLabel);
                    newPriceLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                    itemTotalUnit.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                    TextView newPrice = view.findViewById(R.id.newPriceValue);
                    newPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                    newPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(ptProductObject.getQuantity()) * Float.parseFloat(ptProductObject.getPrice()), order.getCurrency())));
                    itemPrice.setPaintFlags(itemTotalUnit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                LinearLayout separator = view.findViewById(R.id.saparatorProduct);
                separator.setBackgroundColor(AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "99"));
            }
            wrapper.addView(view);
        }

        TextView subTotalLabel = rootView.findViewById(R.id.txtSubTotalLabel);
        subTotalLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_315)));
        subTotalLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView subTotal = rootView.findViewById(R.id.txtSubTotal);
        subTotal.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // VAT is added into the subtotal only when the business sets prices to include tax. For
        // example, a subtotal of "100" and VAT of "17" show "117.00" in that case and "100.00"
        // otherwise.
        subTotal.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                Float.parseFloat(order.getSubTotal()) + (BizDataUtils.bizObject.isEssIncludeTax() ? Float.valueOf(order.getVat()) : 0),
                order.getCurrency())));

        TextView vatLabel = rootView.findViewById(R.id.txtVatLabel);
        // When tax is included, the VAT label gets a "tax included in price" note in parentheses
        // and the amount has no sign.
        vatLabel.setText(String.format("%s%s:", getResources().getString(R.string.menu_label_242),
                BizDataUtils.bizObject.isEssIncludeTax() ? " (" + getString(R.string.tax_included_in_price) + ")" : ""));
        vatLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView vat = rootView.findViewById(R.id.txtVat);
        vat.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // When tax is not included, the VAT amount is prefixed with "+", as in "+17.00 EUR", to
        // show it is added on top.
        vat.setText(AppUtils.formatPrice((!BizDataUtils.bizObject.isEssIncludeTax() ? "+" : "") +
                String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(order.getVat()), order.getCurrency())));

        TextView shippingPriceLabel = rootView.findViewById(R.id.txtShippingPriceLabel);
        shippingPriceLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_364)));
        shippingPriceLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView shippingPrice = rootView.findViewById(R.id.txtShippingPrice);
        shippingPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // The shipping price is parsed and formatted before the zero check, so it must be numeric
        // even when its row ends up hidden. The row is hidden only for the exact string "0".
        shippingPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(order.getShippingPrice()), order.getCurrency())));
        if (order.getShippingPrice().equals("0")) {
            rootView.findViewById(R.id.shippingPriceWrapper).setVisibility(View.GONE);
        }

        TextView discountText = rootView.findViewById(R.id.discountText);
        discountText.setText(String.format("%s", getResources().getString(R.string.membership_discount)));
        discountText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView discountAmount = rootView.findViewById(R.id.txtDiscountAmount);
        discountAmount.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // The membership discount is shown as a negative amount, and a null or empty value shows
        // "-0.00". The row is hidden when the value is null, empty or "0".
        discountAmount.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "-%.2f %s",
                (order.getMembershipDiscount() != null && !order.getMembershipDiscount().equals("")) ? Float.parseFloat(order.getMembershipDiscount()) : 0, order.getCurrency())));

        if (((order.getMembershipDiscount() == null) || (order.getMembershipDiscount().isEmpty()) || order.getMembershipDiscount().equals("0"))) {
            rootView.findViewById(R.id.membershipDiscountLayout).setVisibility(View.GONE);
        }

        TextView amountLabel = rootView.findViewById(R.id.txtAmountLabel);
        amountLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_243)));
        amountLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView amount = rootView.findViewById(R.id.txtAmount);
        // The total uses the theme accent colour rather than the font colour.
        amount.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
        amount.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(order.getTotalAmount()), order.getCurrency())));


        // The pay button is shown only when payments are available and paymentStatus is non-null
        // and not "1". In the shared layout the coupon entry is hidden in favour of the button,
        // and a spacer is shown in this view.
        if (AppUtils.isPaymentAvailable()) {

            if (paymentStatus != null && !paymentStatus.equals("1")) {

                couponLayout.setVisibility(View.VISIBLE);
                couponLayout.findViewById(R.id.purchaseBtn).setVisibility(View.VISIBLE);
                couponLayout.findViewById(R.id.couponWrapper).setVisibility(View.GONE);
                rootView.findViewById(R.id.spaceOrder).setVisibility(View.VISIBLE);

                couponLayout.findViewById(R.id.purchaseBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a merchant, the alert is shown and the click returns before
                        // "tbl_request" is touched.
                        if (!BizDataUtils.bizObject.hasMerchant()) {
                            AppUtils.showAlert(activity, false, getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                            return;
                        }

                        // removeProduct is called on "tbl_request" with -1L. Then each product of
                        // the order is saved there in list order, carrying the base prices set
                        // above, before the popup opens.
                        ShopAdminApi.removeProduct("tbl_request", -1L);

                        for (int i = 0; i < order.getProducts().size(); i++) {
                            final PTProductObject ptProductObject = order.getProducts().get(i);
                            ShopAdminApi.saveProduct(ptProductObject, "tbl_request");
                        }
                        openActionPopUp("tbl_request", order);
                    }
                });
            }
        }

        // The coupon block appears only for a non-empty coupon name. For a non-"amount" coupon
        // with value "10", the text is "10%". For an "amount" coupon it is "10 " plus the order
        // currency, passed through formatPrice.
        if (order.getCouponName() != null && !order.getCouponName().equals("")) {
            View cartDiscountLayout = rootView.findViewById(R.id.cart_discount);
            cartDiscountLayout.setVisibility(View.VISIBLE);
            TextView discCountValue = cartDiscountLayout.findViewById(R.id.cartDiscountCouponNameValue);
            TextView discCountTotal = cartDiscountLayout.findViewById(R.id.cartDiscountCouponValue);
            TextView title = cartDiscountLayout.findViewById(R.id.itemHeader);

            discCountValue.setText(order.getCouponName());
            StringBuilder cart_discount;
            cart_discount = new StringBuilder();
            if (order.getCouponType().equals("amount")) {
                cart_discount.append(order.getCouponValue()).append(" ").append(order.getCurrency());
                discCountTotal.setText(AppUtils.formatPrice(cart_discount.toString()));
            } else {
                cart_discount.append(order.getCouponValue()).append("%");
                discCountTotal.setText(cart_discount.toString());
            }

            title.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            discCountTotal.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            discCountValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            // Sets the text again from the builder string. For "amount" coupons the value and
            // currency are passed through formatPrice, as in the branch above.
            discCountTotal.setText(order.getCouponType().equals("amount") ? AppUtils.formatPrice(cart_discount.toString()) : cart_discount.toString());
        }

        // The billing discount layout is first made visible and then hidden again when the cart
        // discount is null, "0" or empty. A null or empty value shows as "-0.00" before that
        // check.
        View billingDiscountView = rootView.findViewById(R.id.cartDiscountLayout);
        billingDiscountView.setVisibility(View.VISIBLE);

        TextView billingDiscountValue = billingDiscountView.findViewById(R.id.cartDiscountBillingValue);
        TextView billingDiscountLabel = billingDiscountView.findViewById(R.id.cartDiscountBillingLabel);
        billingDiscountValue.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "-%.2f %s",
                (order.getCartDiscount() != null && !order.getCartDiscount().equals("")) ? Float.valueOf(order.getCartDiscount()) : 0, order.getCurrency())));
        billingDiscountValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        billingDiscountLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        if (order.getCartDiscount() == null || order.getCartDiscount().equals("0") || order.getCartDiscount().isEmpty()) {
            rootView.findViewById(R.id.cartDiscountLayout).setVisibility(View.GONE);
        }

        // Payment requests drop the comments section, and the date and ID labels are replaced with
        // payment wording after they were set above.
        if (isPaymentRequest) {
            rootView.findViewById(R.id.commentsWrapper).setVisibility(View.GONE);
            dateLabel.setText(getResources().getString(R.string.payment_date));
            idLabel.setText(getResources().getString(R.string.payment_id));
        }
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Rewrites the status text straight from the order, without the zero-total check used in
     * populateOrderDetails, and puts the order into the application's data store box. statusText
     * must already be set, so this is only valid after populateOrderDetails.
     */
    public void showStatusAndSaveOrder() {
        statusText.setText(order.getOrderStatus());
        PaptapApplication.getDataStore().boxFor(PTOrderObject.class).put(order);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 626 is handled, and the request code is not checked. The "requestPayd"
        // preference must also equal "1". Then the order is saved. Only if a fragment tagged
        // "My_Payments" is found is it marked reloadPending, couponLayout restored and the back
        // stack popped.
        if (resultCode == 626) {
            if (AppUtils.getStringPreference("requestPayd", getActivity()).equals("1")) {
                showStatusAndSaveOrder();
                // Objects.requireNonNull throws if the fragment is no longer attached. The cast
                // assumes the fragment under that tag is a RequestsTabFragment.
                RequestsTabFragment requestsFragment = (RequestsTabFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag("My_Payments");
                if (requestsFragment != null) {
                    requestsFragment.reloadPending = true;
                    if (couponLayout != null) {
                        couponLayout.setVisibility(View.GONE);
                        couponLayout.findViewById(R.id.purchaseBtn).setVisibility(View.GONE);
                        couponLayout.findViewById(R.id.couponWrapper).setVisibility(View.VISIBLE);
                    }

                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView, activity and inflater are assigned before readArguments and
        // populateOrderDetails, because both rely on these inherited fields.
        View myFragmentView = inflater.inflate(R.layout.order_full, container, false);
        this.container = container;

        this.rootView = myFragmentView;
        // The activity is taken from the inflated view's context and cast to Activity.
        this.activity = (Activity) myFragmentView.getContext();
        this.inflater = inflater;
        readArguments();

        // The shades cleared here are applied again in onStop.
        clearShadeForModes9To11();
        clearShadeForModes5To8();

        Bundle bundle = getArguments();
        // getArguments must be non-null and hold a serializable PTOrderObject under "order_data".
        // Otherwise populateOrderDetails fails on a null order.
        order = (PTOrderObject) bundle.getSerializable("order_data");
        paymentStatus = bundle.getString("payment_status");
        isPaymentRequest = bundle.getString("payment_request") != null;
        isFromPersonalZone = bundle.getBoolean("fromPersonalZone", false);
        // Found on the host activity. It is null if that activity has no such view, which the
        // pay-button branch does not check.
        couponLayout = getActivity().findViewById(R.id.cuponCodeLayout);


        // The header, background theme and collapsed app bar are set only outside the personal
        // zone. onResume and onDetach apply the same condition.
        if (!isFromPersonalZone) {
            setAboutUsHeader(modName);

            applyBackgroundTheme(false);

            collapseAppBarDefault();
        }

        populateOrderDetails();

        return myFragmentView;
    }

    @Override
    public void onDetach() {
        // Brings back the top bar and expands the app bar that onCreateView collapsed, again only
        // outside the personal zone.
        if (!isFromPersonalZone) {
            showTopBarList();
            expandAppBarDefault();
        }

        try {
            // Repeats the same paymentStatus test used to show the pay button, then restores the
            // coupon entry and hides the button. Any exception, such as a null couponLayout, is
            // printed so that super.onDetach still runs.
            if (paymentStatus != null && !paymentStatus.equals("1")) {
                couponLayout.setVisibility(View.GONE);
                couponLayout.findViewById(R.id.purchaseBtn).setVisibility(View.GONE);
                couponLayout.findViewById(R.id.couponWrapper).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back-button bar is shown again on every resume, except in the personal zone.
        if (!isFromPersonalZone) {
            showBackButtonBar();
        }
    }

    @Override
    public void onStop() {
        // Applies the shades cleared in onCreateView again before the fragment stops.
        applyShadeForModes9To11();
        applyShadeForModes5To8();
        super.onStop();
    }

    /**
     * Opens ActionPopUp with the "purchase" layout under request code 1. Its result arrives in
     * onActivityResult, which checks only the result code.
     */
    private void openActionPopUp(String initFromCart, PTOrderObject order) {
        Intent intent = new Intent(getActivity(), ActionPopUp.class);
        Bundle extras = new Bundle();
        extras.putString("Label", getResources().getString(R.string.menu_label_240));
        extras.putString("Layout", "purchase");
        // "requestCart" is set only for "tbl_request". The order ID, subtotal and VAT are added
        // only when an order is given, so other callers get the label and layout alone.
        if (initFromCart.equals("tbl_request")) {
            extras.putBoolean("requestCart", true);
            if (order != null) {
                extras.putString("orderId", order.getOrderId());
                extras.putString("orderSubTotal", order.getSubTotal());
                extras.putString("orderVat", order.getVat());
            }
        }

        intent.putExtras(extras);
        startActivityForResult(intent, 1);
    }
}
