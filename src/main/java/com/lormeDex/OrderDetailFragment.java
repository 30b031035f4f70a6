/*
 * Shows one order read-only. onCreateView inflates the full order layout, keeps it in rootView2
 * together with the inflater, reads the PTOrderObject from the arguments and calls showOrder.
 * showOrder fills the date, id, payment and status fields, the shipping block, one inflated row
 * per product and the money totals. Each product row carries an image, a name, attribute rows
 * parsed from its variation values, the quantity and a line total. Scrolling hides the header
 * shade at offset 0 and shows it otherwise.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.paptap.pt407674.R;

import java.util.Locale;

import com.global.ScrollListener;
import devTools.AppUtils;
import devTools.ImageManager;
import ui.objects.ScrollViewExt;

public class OrderDetailFragment extends BaseAdminFormFragment implements ScrollListener {

    /**
     * Set in onCreateView from the "order_data" argument and read only by showOrder.
     */
    public PTOrderObject order;
    /**
     * Passed as the parent when product and attribute rows are inflated. Because attachToRoot is
     * false, it only supplies layout params and nothing is added to it.
     */
    public ViewGroup container2;
    /**
     * The view that showOrder searches for every field. onCreateView points it at the same view as
     * rootView.
     */
    View rootView2;

    /**
     * Copies order fields into the views and writes nothing back. It
     * needs rootView2, layoutInflater and order set first. The ship address, address 2, city,
     * country and zip must be non-null, because equals is called on each of them.
     */
    private void showOrder() {


        TextView txtMain = (TextView) rootView2.findViewById(R.id.txtMainLabel);
        txtMain.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));

        TextView txtDateLabel = (TextView) rootView2.findViewById(R.id.txtDateLabel);
        txtDateLabel.setText(getResources().getString(R.string.menu_label_358));
        txtDateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminFormLabel));

        TextView txtDate = (TextView) rootView2.findViewById(R.id.txtDate);
        txtDate.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));


        // The date is optional. When it is null, txtDate keeps its layout text. The trimmed string
        // is formatted twice, once as a date and once as a time, and the two parts are joined by a
        // space.
        if (order.getOrderDate() != null) {
            String OrderDate = order.getOrderDate().trim();
            String SDate = devTools.AppUtils.formatDate(OrderDate);
            OrderDate = devTools.AppUtils.formatTime(OrderDate);
            txtDate.setText(String.format("%s %s", SDate, OrderDate));
        }

        TextView txtIDLabel = (TextView) rootView2.findViewById(R.id.txtIDLabel);
        txtIDLabel.setText(getResources().getString(R.string.menu_label_359));
        txtIDLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminFormLabel));

        TextView txtID = (TextView) rootView2.findViewById(R.id.txtID);
        txtID.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtID.setText(order.getOrderId());

        TextView txtMethodLabel = (TextView) rootView2.findViewById(R.id.txtMethodLabel);
        txtMethodLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_264)));
        txtMethodLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminFormLabel));

        TextView txtMethod = (TextView) rootView2.findViewById(R.id.txtMethod);
        txtMethod.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtMethod.setText(order.getPaymentMethod());

        TextView txtStatusLabel = (TextView) rootView2.findViewById(R.id.txtStatusLabel);
        txtStatusLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_403)));
        txtStatusLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminFormLabel));

        TextView txtStatus = (TextView) rootView2.findViewById(R.id.txtStatus);
        txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtStatus.setText(order.getOrderStatus());

        //--shipping
        TextView txtShippingLabel = (TextView) rootView2.findViewById(R.id.txtShippingLabel);
        txtShippingLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));

        TextView txtNameLabel= (TextView) rootView2.findViewById(R.id.txtNameLabel);
        txtNameLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_247)));
        txtNameLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminFormLabel));

        TextView txtName = (TextView) rootView2.findViewById(R.id.txtName);
        txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtName.setText(order.getShipName());

        TextView txtShipLabel = (TextView) rootView2.findViewById(R.id.txtShipLabel);
        txtShipLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_308)));
        txtShipLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminFormLabel));

        TextView txtShip = (TextView) rootView2.findViewById(R.id.txtShip);
        txtShip.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtShip.setText(order.getShipAddress());
        // An empty address line removes the view with GONE, so it takes no space, rather than
        // leaving a blank line. The same rule applies to address 2, city, country and zip below.
        if(order.getShipAddress().equals(""))
        {
            txtShip.setVisibility(View.GONE);
        }

        TextView txtShip2 = (TextView) rootView2.findViewById(R.id.txtShip2);
        txtShip2.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtShip2.setText(order.getShipAddress2());
        if(order.getShipAddress2().equals(""))
        {
            txtShip2.setVisibility(View.GONE);
        }

        TextView txtCity = (TextView) rootView2.findViewById(R.id.txtCity);
        txtCity.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtCity.setText(order.getShipCity());
        if(order.getShipCity().equals(""))
        {
            txtCity.setVisibility(View.GONE);
        }

        TextView txtCountry= (TextView) rootView2.findViewById(R.id.txtCountry);
        txtCountry.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        String country = order.getShipCountry();
        // The stored country value is turned into a display name. The visibility test below still
        // checks the raw value.
        String sCountry = AppUtils.getCountryName(country);
        txtCountry.setText(sCountry);
        if(order.getShipCountry().equals(""))
        {
            txtCountry.setVisibility(View.GONE);
        }

        TextView txtZip= (TextView) rootView2.findViewById(R.id.txtzip);
        txtZip.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        // The ", " separator is added only when a country is present. For example, country "X" and
        // zip "12345" give ", 12345", while an empty country gives "12345". The zip view is hidden
        // on an empty zip even when the country is shown.
        String zCode = String.format("%s%s", (!order.getShipCountry().equals("")?", ":""), order.getShipZip());
        txtZip.setText(zCode);
        if(order.getShipZip().equals(""))
        {
            txtZip.setVisibility(View.GONE);
        }

        TextView txtShipStatusLabel = (TextView) rootView2.findViewById(R.id.txtShipStatusLabel);
        txtShipStatusLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_360)));
        txtShipStatusLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminFormLabel));

        TextView txtShipStatus = (TextView) rootView2.findViewById(R.id.txtShipStatus);
        txtShipStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtShipStatus.setText(order.getShipStatus());

        TextView txtNotes = (TextView) rootView2.findViewById(R.id.txtNotes);
        txtNotes.setText(order.getNotes());

        //--Summery
        TextView txtSummeryLabel = (TextView) rootView2.findViewById(R.id.txtSummeryLabel);
        txtSummeryLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));

        //--product
        LinearLayout products = rootView2.findViewById(R.id.productsWrapper);
        // One ImageManager is created for each showOrder call and shared by every product row.
        tracker = new ImageManager(getActivity());
        for (int i=0; i < order.getProducts().size(); i++)
        {
            // Each row is inflated without being attached; it is added to productsWrapper at the
            // end of the loop body.
            View productRoot = layoutInflater.inflate(R.layout.admin_layout_order_product, container2, false);
            // Every element of getProducts must be a PTProductObject, or the cast throws.
            PTProductObject pObj = (PTProductObject)order.getProducts().get(i);

            ImageView pImg = productRoot.findViewById(R.id.productsImage);
            // Images starting with "http" are loaded from that URL, and the URL is stored as the
            // view's tag. Any other value is treated as a file name under "bizImages/" followed by
            // the business id.
            if(pObj.getImage().startsWith("http"))
            {
                pImg.setTag(pObj.getImage());
                tracker.loadInto(pObj.getImage(), getActivity(), pImg);
            }
            else
            {
                String fpath = String.format("bizImages/%s", ((MyApp) getActivity()).dataManager.getBizId());
                tracker.displayForced(pObj.getImage(), getActivity(), pImg, fpath, 43, 27, true);
            }


            TextView pName = productRoot.findViewById(R.id.txtProductName);
            pName.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
            pName.setText(pObj.getName());

            LinearLayout pAtts = productRoot.findViewById(R.id.attributeLayout);

            // the line's attributes (its variation values) come as "name:value" pairs separated by commas
            String attributes[] = pObj.getVariationValues().split(",");
            for (String att:attributes)
            {
                String values[]  = att.split(":");
                // Entries that do not split into exactly two parts are skipped. For example,
                // "size" and "a:b:c" each produce no row.
                if(values.length == 2)
                {
                    View attributesRoot = layoutInflater.inflate(R.layout.admin_attribute_element, container2, false);
                    TextView att_name = attributesRoot.findViewById(R.id.txtLabel);
                    TextView att_value = attributesRoot.findViewById(R.id.txtValue);

                    // Only the first letter of the name is upper-cased. For example, " size : L "
                    // gives the label "Size:" and the value "L". The name must be non-empty after
                    // trimming, because substring(0, 1) needs at least one character.
                    String lable = values[0].trim().substring(0, 1).toUpperCase() + values[0].trim().substring(1);
                    att_name.setText(String.format("%s:", lable));
                    att_value.setText(values[1].trim());
                    pAtts.addView(attributesRoot);
                }
            }

            TextView pQuantityLabel = productRoot.findViewById(R.id.txtQuantity);

            TextView pQuantityValue = productRoot.findViewById(R.id.txtQuantityValue);
            // The quantity string is shown exactly as stored.
            pQuantityValue.setText(pObj.getQuantity());

            TextView totalPriceLabel = productRoot.findViewById(R.id.totalUnitLabel);
            totalPriceLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_241)));

            TextView totalPrice = productRoot.findViewById(R.id.totalUnitPrice);
            // Quantity and price are decimal strings, and a non-numeric value throws
            // NumberFormatException. For example, "2" and "4.50" give 9.0, shown as "9.00"
            // followed by the currency.
            float unitPrice = Float.parseFloat(pObj.getQuantity()) * Float.parseFloat(pObj.getPrice());
            // Locale.ENGLISH makes the decimal separator always a dot, whatever the device locale.
            totalPrice.setText(String.format(Locale.ENGLISH,"%.2f %s",  unitPrice, order.getCurrency()));

            LinearLayout saparatorProduct = (LinearLayout) productRoot.findViewById(R.id.saparatorProduct);
            saparatorProduct.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminFormBorder));

            products.addView(productRoot);
        }

        TextView txtSubTotalLabel = (TextView) rootView2.findViewById(R.id.txtSubTotalLabel);
        txtSubTotalLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_315)));
        txtSubTotalLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));

        TextView txtSubTotal = (TextView) rootView2.findViewById(R.id.txtSubTotal);
        txtSubTotal.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        // The subtotal, VAT, shipping and total are taken from the order's own strings, not summed
        // from the product rows. Each is parsed as a float and shown with two decimals and the
        // currency.
        txtSubTotal.setText(String.format(Locale.ENGLISH,"%.2f %s", Float.parseFloat(order.getSubTotal()), order.getCurrency()));

        TextView txtVatLabel = (TextView) rootView2.findViewById(R.id.txtVatLabel);
        txtVatLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_242)));
        txtVatLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));

        TextView txtVat= (TextView) rootView2.findViewById(R.id.txtVat);
        txtVat.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        txtVat.setText(String.format(Locale.ENGLISH,"%.2f %s", Float.parseFloat(order.getVat()), order.getCurrency()));

        TextView txtShippingPriceLabel = (TextView) rootView2.findViewById(R.id.txtShippingPriceLabel);
        txtShippingPriceLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_364)));
        txtShippingPriceLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));

        TextView txtShippingPrice= (TextView) rootView2.findViewById(R.id.txtShippingPrice);
        txtShippingPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        String sPStr = String.format(Locale.ENGLISH,"%.2f %s", Float.parseFloat(order.getShippingPrice()), order.getCurrency());
        txtShippingPrice.setText(sPStr);

        TextView txtAmountLabel = (TextView) rootView2.findViewById(R.id.txtAmountLabel);
        txtAmountLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_243)));
        txtAmountLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));

        TextView txtAmount= (TextView) rootView2.findViewById(R.id.txtAmount);
        txtAmount.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        String sAStr = String.format(Locale.ENGLISH,"%.2f %s", Float.parseFloat(order.getTotalAmount()), order.getCurrency());
        txtAmount.setText(sAStr);
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        String.format("%s, %s, %s, %s", x, y, oldx, oldy);
        // Offset 0 means the view is scrolled to the top, where the header shade is hidden. Any
        // other offset calls showHeaderShadeDefault.
        if(y == 0)
            hideHeaderShadeDefault();
        else
            showHeaderShadeDefault();

        // We take the last son in the scrollview
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // diff is how far the last child's bottom edge lies below the visible bottom. For example,
        // bottom 2000, height 800 and scrollY 1200 give 0, which means the view is scrolled fully
        // down.
        int diff = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView runs here before rootView is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.admin_order_full, container, false);
        this.container = container;
        // rootView2 keeps the view just inflated, which is the one showOrder reads.
        this.rootView2 = rootView;
        this.layoutInflater = inflater;

        Bundle args = getArguments();
        // The arguments must be present and hold a PTOrderObject under "order_data". Otherwise
        // showOrder fails on the null order.
        order = (PTOrderObject) args.getSerializable("order_data");

        showOrder();

        // The scroll listener is attached only after showOrder has filled the views.
        final ScrollViewExt mainScroll = (ScrollViewExt)rootView.findViewById(R.id.mainScroll);
        mainScroll.setScrollViewListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
