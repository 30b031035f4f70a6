/*
 * Lists the shop's orders with paging. An order's status or payment status can be changed through
 * a popup, or its details opened. onCreateView reuses the held orders when the activity's changed
 * flag is clear, and otherwise fetches the first page through ShopAdminApi. Replies arrive in
 * onResult2, which dispatches on the action code: the first page, more orders, a status update or
 * a payment update. For paging, onLoadMore appends a null placeholder and requests the next page,
 * and appendOrders removes the placeholder and appends the page. Before sending a request, an edit
 * stores its order, position, new value and label in fields, and the reply handler applies them.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OrderListAdapter;
import app.forms.ShopAdminApi;

import com.biz.dataManagement.FormField;
import com.biz.dataManagement.PTOrderObject;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseAdminFormFragment implements View.OnClickListener, ShopAdminApi.Callback {
    /**
     * onResult2 matches this code to the reply that replaces the whole list.
     */
    static int ORDERS_LOADED_CODE = 13;
    /**
     * Passed to fetchOrdersList, so the reply is routed to appendOrders.
     */
    static int MORE_ORDERS_CODE = 15;
    ArrayList<FormField> formFields = new ArrayList<FormField>();
    /**
     * orders backs the adapter and may end with a null loading placeholder. newOrders holds the
     * last parsed page.
     */
    ArrayList<PTOrderObject> orders, newOrders;
    RecyclerView recyclerView;
    OrderListAdapter orderAdapter = null;
    /**
     * These four fields hold the edit in progress between the OK tap and the server reply. A
     * second edit sent before the reply overwrites them.
     */
    private int selectedPosition = 0;
    private PTOrderObject selectedOrder;
    private String newStatus, newStatusLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.shop_orders));
        ((MyApp) getActivity()).hideFab();
        ((MyApp) getActivity()).hideMenuItems();
        selectCurrentTab();


        recyclerView = rootView.findViewById(R.id.listBtnList);

        // Reuses the held list without a network call. Otherwise a progress dialog shows, and it
        // is dismissed in loadOrders or on a parse error.
        if (orders != null && !((MyApp) getActivity()).changed) {
            loadOrders(null);
        } else {
            ((MyApp) getActivity()).showProgress("");
            ShopAdminApi api = new ShopAdminApi(getActivity(), this);
            api.fetchOrders(0);
        }


        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).showFab();
    }

    private void updateEmptyView() {
        try {
            // With zero orders, the noSearchResult view is shown with the menu_label_376 text. Any
            // exception, such as one from a null orders list or a missing view, is ignored and the
            // view is left unchanged.
            if (orders.size() == 0) {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.menu_label_376));
            } else {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void appendOrders(JSONArray array) {
        // Removes the null placeholder that onLoadMore added as the last item. With 20 orders plus
        // the placeholder, index 20 is removed, the size becomes 20, and position 20 is reported
        // as removed.
        orders.remove(orders.size() - 1);
        orderAdapter.notifyItemRemoved(orders.size());
        // A null array, as from a parse failure, only removes the placeholder. The caller then
        // resets isLoading.
        if (array != null) {
            newOrders = ShopAdminApi.parseOrders(array);
            for (PTOrderObject order : newOrders) {
                orders.add(order);
            }
            orderAdapter.notifyDataSetChanged();
            orderAdapter.isLoading = false;
        }
    }

    private void loadOrders(JSONArray response) {
        // A null response keeps the held orders and only rebuilds the adapter. A real response is
        // stored through ShopAdminApi.saveOrders and then replaces the list.
        if (response != null) {
            ShopAdminApi.saveOrders(response);
            orders = ShopAdminApi.parseOrders(response);
        }
        orderAdapter = new OrderListAdapter(getActivity(), orders, R.layout.admin_preview_order_element, new OrderListAdapter.OnOrderActionListener() {
            @Override
            public void onOrderAction(PTOrderObject element, int position, String actionType) {
                if (actionType.equals("edit")) {
                    selectedPosition = position;
                    selectedOrder = element;
                    ((MyApp) getActivity()).showBlurredPopup("", true);

                    LinearLayout popup = getActivity().findViewById(R.id.popupData);
                    LinearLayout popupData = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_edit_order, popup,
                            true);

                    TextView header = popupData.findViewById(R.id.header);
                    header.setText(getResources().getString(R.string.edit_status_header).
                            replace("#order_number#", element.getOrderNumber()));

                    final RadioGroup radioGroup = popupData.findViewById(R.id.radioGroupBox);
                    // Status ids start at 1 and radio children at 0, so status "3" checks child 2.
                    // A status that isn't a number throws NumberFormatException.
                    final RadioButton radioButton = (RadioButton) radioGroup.getChildAt(Integer.parseInt(element.getStatusId()) - 1);
                    radioButton.setChecked(true);

                    ImageView btnOkPopUp = getActivity().findViewById(R.id.btnOkPopUp);

                    btnOkPopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppUtils.isNetworkAvailable(getContext())) {
                                // Reverses the mapping. Checked child index 1 is sent as status
                                // "2".
                                int selectedId = radioGroup.indexOfChild(popupData.findViewById(radioGroup.getCheckedRadioButtonId()));
                                String value = String.valueOf(selectedId + 1);
                                newStatus = value;
                                // The label comes from the checked button's text so the list can
                                // show it without a reload.
                                newStatusLabel = ((RadioButton)radioGroup.getChildAt(selectedId)).getText().toString();
                                ((MyApp) getActivity()).showProgress("");
                                ShopAdminApi api = new ShopAdminApi(OrderListFragment.this);
                                api.setOrderStatus(
                                        ((MyApp) getActivity()).dataManager.getBizId(),
                                        element.getOrderId(),
                                        value
                                );
                            } else {
                                AppUtils.showToast(getActivity(),
                                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                                        getResources().getString(R.string.no_internet),
                                        "error");
                            }
                        }
                    });
                }

                if (actionType.equals("payment_edit")) {

                    selectedPosition = position;
                    selectedOrder = element;
                    ((MyApp) getActivity()).showBlurredPopup("", true);

                    LinearLayout popup = getActivity().findViewById(R.id.popupData);
                    LinearLayout popupData = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_edit_paid, popup,
                            true);

                    TextView header = popupData.findViewById(R.id.header);
                    header.setText(getResources().getString(R.string.edit_payment_status_header).
                            replace("#order_number#", element.getOrderNumber()));

                    final RadioGroup radioGroup = popupData.findViewById(R.id.radioGroupBox);
                    // Payment status is used as the child index directly, so "0" checks child 0,
                    // and the value sent is the index itself.
                    final RadioButton radioButton = (RadioButton) radioGroup.getChildAt(Integer.parseInt(element.getPaymentStatus()));
                    radioButton.setChecked(true);

                    ImageView btnOkPopUp = getActivity().findViewById(R.id.btnOkPopUp);

                    btnOkPopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (AppUtils.isNetworkAvailable(getContext())) {
                                int selectedId = radioGroup.indexOfChild(popupData.findViewById(radioGroup.getCheckedRadioButtonId()));
                                String value = String.valueOf(selectedId);
                                newStatus = value;
                                newStatusLabel = ((RadioButton)radioGroup.getChildAt(selectedId)).getText().toString();
                                ((MyApp) getActivity()).showProgress("");
                                ShopAdminApi api = new ShopAdminApi(OrderListFragment.this);
                                api.setOrderPaymentStatus(
                                        ((MyApp) getActivity()).dataManager.getBizId(),
                                        element.getOrderId(),
                                        value
                                );
                            } else {
                                AppUtils.showToast(getActivity(),
                                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                                        getResources().getString(R.string.no_internet),
                                        "error");
                            }

                        }
                    });
                }

                // Opens AdminOrderInfoFragment for this order with fixed values: modID "9", layout
                // "order" and payment_status "1".
                if (actionType.equals("details")) {
                    ((MyApp) getActivity()).showTitle(String.format("%s %s",
                            getResources().getString(R.string.menu_label_375), element.getOrderNumber()));
                    Bundle bundle = new Bundle();
                    bundle.putString("Label", "");
                    bundle.putString("Layout", "order");
                    bundle.putString("ms_view_type", "Order_info");
                    bundle.putString("modID", "9");
                    bundle.putString("biz_id", ((MyApp) getActivity()).dataManager.getBizId());
                    bundle.putString("biz_num_mod", ((MyApp) getActivity()).dataManager.getBizNumMod());
                    bundle.putString("biz_mod_mod_name", String.format("%s %s",
                            getResources().getString(R.string.menu_label_375), element.getOrderNumber()));
                    bundle.putSerializable("order_data", element);
                    bundle.putString("payment_status", "1");
                    ((MyApp) getActivity()).showFragment("AdminOrderInfoFragment", true, bundle);
                }
            }
        }, new OrderListAdapter.OnOrderLongClickListener() {
            @Override
            public void onOrderLongClick(PTOrderObject element) {

            }
        }, recyclerView, new OrderListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry shows as a loading row. The offset sent is the count of real
                // orders: with 20 orders the placeholder sits at index 20, and the offset is 20.
                orders.add(null);
                orderAdapter.notifyItemInserted(orders.size() - 1);
                ShopAdminApi api = new ShopAdminApi(getActivity(), OrderListFragment.this);
                api.fetchOrdersList(orders.size() - 1, MORE_ORDERS_CODE);
            }
        });

        orderAdapter.paddingDisabled = true;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                } else {
                    showHeaderShadeDefault();
                }
            }
        });
        // The empty view is updated only after the adapter is set. Then the progress dialog from
        // onCreateView or the first fetch is dismissed.
        updateEmptyView();
        ((MyApp) getActivity()).dismissProgress();
    }

    @Override
    public void onResult2(int actionCode, Object result) {

        if (actionCode == ORDERS_LOADED_CODE) {
            try {
                // If the reply is not a JSON array, the progress dialog is dismissed and a
                // communication-error toast shows.
                loadOrders(new JSONArray(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
                ((MyApp) getActivity()).dismissProgress();
                AppUtils.showToast(getActivity(),
                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.comunication_error),
                        "error");
            }
        }

        if (actionCode == MORE_ORDERS_CODE) {
            try {
                appendOrders(new JSONArray(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure only the placeholder is removed, and isLoading is cleared
                // here so paging can try again.
                appendOrders(null);
                orderAdapter.isLoading = false;
            }
        }

        // Once the server answers "1", both the held order and the list entry at selectedPosition
        // receive the new status before the list redraws; otherwise the server's message is shown.
        if (actionCode == BaseAdminFormFragment.orderStatusCode) {
            ((MyApp) getActivity()).closePopup();
            ((MyApp) getActivity()).dismissProgress();
            // The popup and progress dialog are closed before parsing, so they close even when the
            // reply is malformed.
            try {
                JSONObject data = new JSONObject(result.toString());
                if (data.getString("result").equals("1")) {
                    selectedOrder.setStatus(newStatus);
                    selectedOrder.setStatusLabel(newStatusLabel);
                    orders.get(selectedPosition).setStatus(newStatus);
                    orders.get(selectedPosition).setStatusLabel(newStatusLabel);
                    orderAdapter.notifyDataSetChanged();
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                } else {
                    // "message" is looked up as a string resource name. An id of 0 means there is
                    // no match, and the raw text is shown instead.
                    int id = getActivity().getResources().getIdentifier(data.getString("message"), "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            id != 0 ? getResources().getString(id) : data.getString("message"),
                            "error",
                            false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (actionCode == BaseAdminFormFragment.paymentStatusCode) {
            ((MyApp) getActivity()).closePopup();
            ((MyApp) getActivity()).dismissProgress();
            try {
                JSONObject data = new JSONObject(result.toString());
                // A "result" of "1" means success. Otherwise "message" names a string resource,
                // or is shown as is when none matches.
                if (data.getString("result").equals("1")) {
                    // Both the held order and the list entry at selectedPosition get the new
                    // payment status and label before the list redraws.
                    selectedOrder.setPaymentStatus(newStatus);
                    selectedOrder.setPaymentStatusLabel(newStatusLabel);
                    orders.get(selectedPosition).setPaymentStatus(newStatus);
                    orders.get(selectedPosition).setPaymentStatusLabel(newStatusLabel);
                    orderAdapter.notifyDataSetChanged();
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                } else {
                    int id = getActivity().getResources().getIdentifier(data.getString("message"), "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            id != 0 ? getResources().getString(id) : data.getString("message"),
                            "error",
                            false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
