package com.lormeDex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppManagerAdapter;
import app.adapters.CouponAdapter3;
import app.adapters.HistoryAdapter;
import app.adapters.LoyaltyCardAdapter;
import app.adapters.MeetingAdapter;
import app.adapters.OrderListAdapter;
import app.forms.CustomerApi;
import app.forms.PermissionChecker;
import app.forms.ShopAdminApi;

import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.CustomerData;
import com.biz.dataManagement.GroupData;
import com.biz.dataManagement.HistoryEntry;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.PTOrderObject;

import com.global.ScrollListener;

import com.paptap.pt407674.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

/**
 * Click handling covers the save button and the QR link inside redeem popups. Scroll callbacks
 * come from the details scroll view. CustomerApi replies arrive through onResult, and ShopAdminApi
 * replies are routed to the same method by a method reference.
 */
public class CustomerPreviewFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener, CustomerApi.ResultListener {

    /**
     * Adapter for the history list, built only when the customer has at least one history entry.
     */
    HistoryAdapter htrAdapter = null;
    /**
     * Groups adapter. saveCustomer sends its items and stops early while it is null, which happens
     * when the groups feature is disabled or the customer has no groups.
     */
    AppManagerAdapter appAdapter = null;
    /**
     * Adapter for the benefits (rewards) list. It shares a class with puAdapter but uses different
     * data and redeem handling.
     */
    LoyaltyCardAdapter cupAdapter = null;
    /**
     * Adapter for the coupons list; it stays null when coupons are disabled or the list is empty.
     */
    CouponAdapter3 couponAdapter = null;
    /**
     * Adapter for the punch-card list. The RESULT_PUNCH branch of onResult refreshes it after
     * changing loyaltyCards.
     */
    LoyaltyCardAdapter puAdapter = null;
    /**
     * Orders adapter. The order-status and payment branches of onResult call notifyDataSetChanged
     * on it after patching orders.
     */
    OrderListAdapter orderAdapter = null;
    /**
     * Adapter for the meetings list. Its click callbacks do nothing.
     */
    MeetingAdapter meetingAdapter = null;

    /**
     * Tab host from the layout. Its tab tags ("details", "groups", "benefits", "coupons" and so
     * on) are compared as strings in several methods.
     */
    TabHost tabHost;

    /**
     * Index of the row a popup acts on. An order popup sets it as an index into orders and a punch
     * popup sets it as an index into loyaltyCards, so its meaning depends on which popup opened
     * last.
     */
    private int selectedPosition = 0;

    /**
     * Row of the reward, coupon or punch card whose popup is open. A successful redeem reply sets
     * it visible.
     */
    private LinearLayout selectedRow;

    /**
     * Index of the last selected tab. The field outlives a recreated view on the same fragment
     * instance, so onCreateView reopens that tab. Indices count only the tabs actually added.
     */
    int currentTab = 0;

    /**
     * Punch-card list handed to puAdapter. onResult removes or edits entries by selectedPosition
     * and then notifies the adapter.
     */
    private ArrayList<PTLoyaltyObject> loyaltyCards;
    /**
     * Order list handed to orderAdapter. Status replies edit the entry at selectedPosition.
     */
    private ArrayList<PTOrderObject> orders;
    /**
     * Code field of the redeem popup opened most recently. redeemCoupon, redeemReward and the
     * scanner result all read or write it. It is null until a reward or coupon popup has been
     * opened.
     */
    private EditText codeInput;
    /**
     * Holds "", "reward" or "coupon". It says which redeem call a scanned code triggers and is
     * reset on every tab change.
     */
    private String pendingAction = "";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView and container are set before the base call, and customer is read from the
        // arguments before showCustomer, which reads both rootView and customer.
        rootView = inflater.inflate(R.layout.admin_preview_customer_fragment, container, false);

        // Stored so that createTabIndicator can inflate tab views with this parent's layout
        // parameters.
        this.container = container;

        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        String mType = args.getString("mType");
        // The arguments must carry a ChatCustomer under "customer_data"; getArguments() returning
        // null or a missing entry fails here or in showCustomer.
        customer = (ChatCustomer) args.getSerializable("customer_data");

        ((MyApp) getActivity()).applyDarkToolbar(true, false);
        ((MyApp) getActivity()).hideMenuItems();
        ((MyApp) getActivity()).showBackButton();
        showCustomer();

        // The activity's floating button is hidden here. showBottomBar and hideBottomBar later
        // hide or show it again as tabs change.
        getActivity().findViewById(R.id.fab).setVisibility(View.GONE);

        // Save bar button. onClick acts on it only while the groups tab is current.
        LinearLayout svBtn = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        svBtn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        svBtn.setOnClickListener(this);

        //click the save button on release when it has no focus
        svBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the view's own touch handling after the
                // manual click.
                if (event.getAction() == MotionEvent.ACTION_UP) if (!v.hasFocus()) v.performClick();
                return false;
            }
        });

        // The popup OK and close buttons belong to the activity, not this layout, and are tinted
        // white for the popups opened here.
        devTools.AppUtils.setImageTint(((ImageView) getActivity().findViewById(R.id.btnOkPopUp)), ContextCompat.getColor(getContext(), R.color.white));
        devTools.AppUtils.setImageTint(((ImageView) getActivity().findViewById(R.id.btnClosePopUp)), ContextCompat.getColor(getContext(), R.color.white));

        // TabHost.setup() must run before addTab when the host comes from a layout rather than a
        // TabActivity.
        tabHost = (TabHost) rootView.findViewById(R.id.tabHost);
        tabHost.setup();

        // Tab tags must match the strings compared in onClick, updateBottomBar and the tab
        // listener; renaming a tag here silently disables the matching behaviour.
        TabHost.TabSpec spec1 = tabHost.newTabSpec("details");
        spec1.setContent(R.id.tabDetails);
        spec1.setIndicator(createTabIndicator(getResources().getString(R.string.menu_label_397)));
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec("benefits");
        spec2.setContent(R.id.tabRewards);
        spec2.setIndicator(createTabIndicator(getResources().getString(R.string.menu_label_379)));
        tabHost.addTab(spec2);

        // Orders, coupons, groups and reward-card tabs are added only when PermissionChecker does
        // not disable them, and setupLists hides the matching content views under the same checks.
        if (!PermissionChecker.isDisabled("shopOrders")){
            TabHost.TabSpec spec3 = tabHost.newTabSpec("orders");
            spec3.setContent(R.id.tabOrders);
            spec3.setIndicator(createTabIndicator(getResources().getString(R.string.menu_label_277)));
            tabHost.addTab(spec3);
        }

        if (!PermissionChecker.isDisabled("coupons")) {
            TabHost.TabSpec spec4 = tabHost.newTabSpec("coupons");
            spec4.setContent(R.id.tabCoupons);
            spec4.setIndicator(createTabIndicator(getResources().getString(R.string.coupons)));
            tabHost.addTab(spec4);
        }

        TabHost.TabSpec spec5 = tabHost.newTabSpec("history");
        spec5.setContent(R.id.tabHistory);
        spec5.setIndicator(createTabIndicator(getResources().getString(R.string.ricent_activit)));
        tabHost.addTab(spec5);

        if (!PermissionChecker.isDisabled("groups")) {
            TabHost.TabSpec spec6 = tabHost.newTabSpec("groups");
            spec6.setContent(R.id.tabGroups);
            spec6.setIndicator(createTabIndicator(getResources().getString(R.string.groups)));
            tabHost.addTab(spec6);
        }

        TabHost.TabSpec spec7 = tabHost.newTabSpec("meetings");
        spec7.setContent(R.id.tabMeetings);
        spec7.setIndicator(createTabIndicator(getResources().getString(R.string.meetings)));
        tabHost.addTab(spec7);

        if (!PermissionChecker.isDisabled("loyaltyCards")) {
            TabHost.TabSpec spec8 = tabHost.newTabSpec("reward_cards");
            spec8.setContent(R.id.tabRewardCards);
            // The reward-cards label may contain a line break, which is turned into a space so the
            // tab shows it on one line.
            spec8.setIndicator(createTabIndicator(getResources().getString(R.string.reward_cards).replace("\n", " ")));
            tabHost.addTab(spec8);
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int i = tabHost.getCurrentTab();
                currentTab = i;
                pendingAction = "";
                // Tab indices count only the tabs actually added above, so a tab's position moves
                // when an optional tab (orders, coupons, groups) is disabled. pendingAction is
                // cleared on every change and set only for the benefits and coupons tabs;
                // onActivityResult reads it to decide which redeem call a scanned code triggers.
                if ("benefits".equals(tabId)) {
                    pendingAction = "reward";
                }
                if ("coupons".equals(tabId)) {
                    pendingAction = "coupon";
                }
                // Any save started on the groups tab is no longer flagged once the user switches
                // tab.
                isSaving = false;

                updateBottomBar();
            }
        });



        // The first addTab already made tab 0 current before the listener was attached, and
        // TabHost skips the listener when the index does not change, so the listener does not run
        // here for tab 0.
        tabHost.setCurrentTab(currentTab);
        // Called directly so the save bar and tab colours match the opening tab even when the
        // listener did not fire.
        updateBottomBar();

        ((ScrollViewExt) rootView.findViewById(R.id.statsScroll)).setScrollViewListener(this);

        //get updated customer data
        if (customerData == null) {
            ((MyApp) getActivity()).hideFab();
            // The request runs asynchronously. Its reply reaches onResult as
            // RESULT_CUSTOMER_LOADED, which stores customerData and builds the lists. Until then
            // the tabs show no list content.
            new CustomerApi(this).fetchCustomer(customer.getBizId(), customer.getCustomerId());
        } else {
            // Data kept from an earlier load on this instance is reused without a new request.
            setupLists();
        }

        ((MyApp) getActivity()).hideMenuItems();
        return rootView;
    }

    /**
     * Customer passed in through the arguments. Its ids drive every API call here.
     */
    ChatCustomer customer;
    /**
     * Full customer data from the API. It is null until the first load reply arrives, and every
     * setup method reads from it.
     */
    CustomerData customerData;

    /**
     * Fills the name and email, loads the picture into the layout's image and into the activity
     * header image, and sets the header title to the customer name. The header title and image
     * start fully transparent; the scroll handlers later call fadeHeaderTitle or hideHeaderTitle
     * as the offset changes.
     */
    public void showCustomer() {

        devTools.ImageManager im = new devTools.ImageManager(getActivity());

        View nameWrapper = rootView.findViewById(R.id.nameWrapper);
        int nameHeight = nameWrapper.getMeasuredHeight();

        ((TextView) rootView.findViewById(R.id.customerName)).setText(customer.getName());
        ((TextView) rootView.findViewById(R.id.emailText)).setText(customer.getEmail());

        ImageView imageView = (ImageView) rootView.findViewById(R.id.imgButton);

        // Failures while building the URL or loading the image are caught and logged, so the image
        // view keeps its current content.
        try {
            // The picture URL is the stored paptapUrl preference, then "cust_pic", the customer id
            // and the trimmed picture name. For example, base B, id 42 and picture " a.jpg " give
            // B/cust_pic/42/a.jpg, which resolveUrl then receives along with the raw picture name.
            String image = String.format("%s/cust_pic/%s/%s", devTools.AppUtils.getStringPreference("paptapUrl", getActivity()), customer.getCustomerId(), customer.getPicture().trim());
            String newUrl = devTools.AppUtils.resolveUrl(image, customer.getPicture().trim());

            // The load uses a key of the form customers/<id> and the avatar drawable.
            im.displayRotated(newUrl, getActivity(), imageView, String.format("customers/%s", customer.getCustomerId()), 30, 30, R.drawable.avatar);
        } catch (Exception ie) {
            ie.printStackTrace();
        }

        //show the customer in the screen header
        ((MyApp) getActivity()).titleLabel.setAlpha(0);
        ((MyApp) getActivity()).titleLabel.setText(customer.getName());
        ((MyApp) getActivity()).titleLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminFormLabel));
        devTools.AppUtils.setImageTint(((MyApp) getActivity()).headerImage, ContextCompat.getColor(getContext(), R.color.adminFormLabel));

        // Same URL as above, computed again for the header image. It is built outside any try
        // block.
        String image = String.format("%s/cust_pic/%s/%s", devTools.AppUtils.getStringPreference("paptapUrl", getContext()), customer.getCustomerId(), customer.getPicture().trim());
        String newUrl = devTools.AppUtils.resolveUrl(image, customer.getPicture().trim());

        ((MyApp) getActivity()).headerImage.setAlpha(0);
        ((MyApp) getActivity()).headerImage.setVisibility(View.VISIBLE);
        ((MyApp) getActivity()).headerImage.setTag(newUrl);

        try {
            im.displayRotated(newUrl, getActivity(), ((MyApp) getActivity()).headerImage, String.format("customers/%s", customer.getCustomerId()), 30, 30, R.drawable.avatar);
        } catch (Exception ie) {
            ie.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        // Both the save button and the QR link are dispatched by view id.
        int id = v.getId();

        // Saving only runs from the groups tab; updateBottomBar shows the save bar only on the
        // details and groups tabs. The button stays unclickable until onResult2 reports code 0 or
        // RESULT_CUSTOMER_SAVED.
        if (id == R.id.btn_save_form && "groups".equals(tabHost.getCurrentTabTag())) {
            isSaving = true;
            v.setClickable(false);
            saveCustomer();
        }

        // The QR link inside the reward and coupon popups is wired to this listener. The scanner
        // reply is matched in onActivityResult by result code only; the request code 1 is not
        // checked there.
        if (v.getId() == R.id.qr) {
            Intent scannerActivity = new Intent(getContext(), ScannerActivity.class);
            startActivityForResult(scannerActivity, 1);
        }

        // Every click, including save and QR, is also passed to the base class handler.
        super.onClick(v);
    }

    /**
     * Sends the customer's group list to the server. The reply comes back through onResult, where
     * code 0 or RESULT_CUSTOMER_SAVED makes the save button clickable again.
     */
    private void saveCustomer() {
        // With no groups adapter there is nothing to send, so the saving flag and the button are
        // restored at once and no progress dialog is shown.
        if (appAdapter == null) {
            isSaving = false;
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
            return;
        }
        ((MyApp) getActivity()).showProgress("");
        CustomerApi aapi = new CustomerApi(this);
        // The groups sent are whatever the adapter currently holds in items.
        aapi.setCustomerGroups(((MyApp) getActivity()).dataManager.getBizId(), customer.getCustomerId(), appAdapter.items);
    }

    /**
     * Builds every tab's content from customerData, so it must run only after customerData is set.
     * Disabled features get their content view hidden, because their tab was never added in
     * onCreateView.
     */
    private void setupLists() {

        //details
        setupDetailsTab();

        //groups
        if (!PermissionChecker.isDisabled("groups")) setupGroups();
        else rootView.findViewById(R.id.tabGroups).setVisibility(View.GONE);

        //history
        setupHistory();

        //rewards
        setupRewards();

        //coupons
        if (!PermissionChecker.isDisabled("coupons")) setupCoupons();
        else rootView.findViewById(R.id.tabCoupons).setVisibility(View.GONE);

        //reward cards
        if (!PermissionChecker.isDisabled("loyaltyCards")) setupRewardCards();
        else rootView.findViewById(R.id.tabRewardCards).setVisibility(View.GONE);

        //orders
        if (!PermissionChecker.isDisabled("shopOrders")) setupOrders();
        else rootView.findViewById(R.id.tabOrders).setVisibility(View.GONE);

        //meetings
        setupMeetings();


    }

    private void setupDetailsTab() {
        // formAction and apiAction are set before populateForm so the form built next is tied to the
        // customer details page and its save action.
        formAction = "customerDetails";
        apiAction = "setCustomerDetails";
        LinearLayout cuLayout = (LinearLayout) rootView.findViewById(R.id.tabHomeContent);
        // populateForm, from the base class, builds the details form inside the home content
        // layout from the details the API returned.
        populateForm(customerData.getDetails(), cuLayout);
    }

    private void updateBottomBar() {
        // Every tab except details and groups hides the save bar, and tab styling is refreshed
        // after every change.
        if (!"details".equals(tabHost.getCurrentTabTag()) && !"groups".equals(tabHost.getCurrentTabTag())) {
            // Hiding the bar brings the activity's floating button back. showBottomBar does the
            // reverse.
            hideBottomBar();
        } else {
            showBottomBar();
        }

        // Tab styling is reapplied after every visibility change so the highlight follows the
        // current tab.
        resetTabs();
    }

    /**
     * Shows the save bar and its shade and hides the floating button, so both never appear
     * together.
     */
    private void showBottomBar() {
        ((MyApp) getActivity()).hideFab();

        rootView.findViewById(R.id.bottom_shade).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.saveButtonLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the save bar and its shade and shows the floating button again.
     */
    private void hideBottomBar() {
        ((MyApp) getActivity()).showFab();
        rootView.findViewById(R.id.bottom_shade).setVisibility(View.GONE);
        rootView.findViewById(R.id.saveButtonLayout).setVisibility(View.GONE);
    }

    /**
     * Inflates the text-only tab layout with the stored container for layout parameters but does
     * not attach it; the TabHost adds it as the indicator. semiboldFont comes from the base class.
     */
    private View createTabIndicator(String text) {

        View ci = LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout_no_img, container, false);

        TextView textView = (TextView) ci.findViewById(R.id.textView);
        textView.setTypeface(semiboldFont);
        textView.setText(text);

        return ci;
    }

    /**
     * Dims every tab label to 40% opacity with a transparent underline, then restores full opacity
     * and the dark blue colour on the current tab. Every indicator comes from createTabIndicator,
     * so each one has the textView and indicator children looked up here.
     */
    private void resetTabs() {
        for (int i=0; i<tabHost.getTabWidget().getChildCount(); i++) {
            TextView tabTextView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView);
            tabTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
            tabTextView.setAlpha(0.4f);
            LinearLayout indicator = (LinearLayout) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.indicator);
            indicator.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView currentTextView = (TextView) tabHost.getCurrentTabView().findViewById(R.id.textView);
        currentTextView.setAlpha(1f);
        currentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
        LinearLayout indicator = (LinearLayout) tabHost.getCurrentTabView().findViewById(R.id.indicator);
        indicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
    }


    /**
     * Builds the benefits list. Tapping redeem on a row opens a code-entry popup whose OK button
     * calls redeemReward, and the QR link in the popup opens the scanner instead.
     */
    private void setupRewards() {

        ArrayList<PTLoyaltyObject> data = customerData.getRewards();

        // An empty list hides the RecyclerView and shows the empty-state view instead.
        if (data.size() > 0) {

            cupAdapter = new LoyaltyCardAdapter(getActivity(), data, R.layout.admin_preview_reward_element, new LoyaltyCardAdapter.CardClickListener() {
                @Override
                public void onRedeem(PTLoyaltyObject cobj, LinearLayout thisRow, int position) {

                    ((MyApp) getActivity()).showBlurredPopup("", true);

                    LinearLayout popupData = (LinearLayout) getActivity().findViewById(R.id.popupData);

                    // With attachToRoot true, inflate returns popupData itself, so the lookups
                    // below search the whole popup container.
                    LinearLayout popup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_redeem, popupData, true);
                    LinearLayout cuponCut = (LinearLayout) popup.findViewById(R.id.cuponCut);
                    TextView codeLabel = (TextView) popup.findViewById(R.id.codeLabel);
                    TextView qrLabel = (TextView) popup.findViewById(R.id.qr);
                    // The QR link goes to this fragment's onClick, which starts ScannerActivity.
                    // The scanned code then arrives in onActivityResult.
                    qrLabel.setOnClickListener(CustomerPreviewFragment.this);
                    qrLabel.setPaintFlags(qrLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    // Kept in fields so that redeemReward and onActivityResult, which run later,
                    // can reach this popup's field and row.
                    codeInput = (EditText) popup.findViewById(R.id.textBox);
                    selectedRow = thisRow;

                    codeLabel.setText(cobj.getTitle());

                    // The layout's background must be a GradientDrawable for this cast. The stroke
                    // is 3 px wide, white and dashed, with 25 px dashes and 25 px gaps.
                    GradientDrawable gc = (GradientDrawable) cuponCut.getBackground();
                    gc.setStroke(3, ContextCompat.getColor(getContext(), R.color.white), 25f, 25f);

                    // The OK button belongs to the activity and is shared by every popup here.
                    // Setting its listener replaces the previous one, so the popup opened last
                    // decides what OK does.
                    ImageView btnOKC = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                    btnOKC.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //hide the keyboard
                            devTools.AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), codeInput.getWindowToken());

                            // A blank or whitespace-only code shows the wrong_code toast and sends
                            // nothing.
                            if (codeInput.getText().toString().trim().isEmpty()) {
                                devTools.AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_code), "error");
                            } else {
                                redeemReward();
                            }
                        }
                    });

                }
            }, new LoyaltyCardAdapter.CardLongClickListener() {
                @Override
                public void onCardLongClick(PTLoyaltyObject cobj) {}
            });

            RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.listRewards);
            rView.setLayoutManager(new LinearLayoutManager(getContext()));
            rView.setAdapter(cupAdapter);

            // Scroll offset 0 hides the header shade and title. Any other offset shows the shade
            // and passes the offset to fadeHeaderTitle; for example, offset 120 calls
            // fadeHeaderTitle(120). Every list below repeats this handling.
            rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        hideHeaderShade(null);
                        hideHeaderTitle();
                    } else {
                        showHeaderShade(null);
                        fadeHeaderTitle(recyclerView.computeVerticalScrollOffset());
                    }
                }
            });


        } else {
            // No rewards: the list is hidden and the empty-state view is shown.
            rootView.findViewById(R.id.listRewards).setVisibility(View.GONE);
            rootView.findViewById(R.id.noRewards).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the code typed or scanned into codeInput to redeem a coupon. The reply is handled by
     * onResult. Offline, it shows a toast and makes no request.
     */
    private void redeemCoupon() {

        if (devTools.AppUtils.isOnline(getContext())) {

            ((MyApp) getActivity()).showProgress("");

            CustomerApi atp = new CustomerApi(CustomerPreviewFragment.this);
            // The code is sent as it stands in the field. The emptiness check in the popup trimmed
            // only a copy. The second argument is always an empty string here.
            atp.redeemCoupon(((MyApp) getActivity()).dataManager.getBizId(), "", codeInput.getText().toString(), customer.getCustomerId());

        } else {
            devTools.AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Same flow as redeemCoupon but calls the reward redeem endpoint. It is used by the benefits
     * popup and by a scan while the benefits tab is current.
     */
    private void redeemReward() {

        if (devTools.AppUtils.isOnline(getContext())) {

            ((MyApp) getActivity()).showProgress("");

            CustomerApi atp = new CustomerApi(CustomerPreviewFragment.this);
            atp.redeemReward(((MyApp) getActivity()).dataManager.getBizId(), "", codeInput.getText().toString(), customer.getCustomerId());

        } else {
            devTools.AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Builds the coupons list. Each coupon's redeem opens the shared redeem popup with the coupon
     * header, and OK calls redeemCoupon.
     */
    private void setupCoupons() {

        ArrayList<PTCouponObject> data = customerData.getCoupons();

        if (data.size() > 0) {

            couponAdapter = new CouponAdapter3(getActivity(), data, R.layout.admin_preview_reward_element, new CouponAdapter3.OnCouponRedeemListener() {
                @Override
                public void onCouponRedeem(PTCouponObject cobj, LinearLayout thisRow) {

                    ((MyApp) getActivity()).showBlurredPopup("", true);

                    LinearLayout popupData = (LinearLayout) getActivity().findViewById(R.id.popupData);

                    LinearLayout popup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_redeem, popupData, true);
                    LinearLayout cuponCut = (LinearLayout) popup.findViewById(R.id.cuponCut);
                    TextView codeLabel = (TextView) popup.findViewById(R.id.codeLabel);
                    TextView headerLabel = (TextView) popup.findViewById(R.id.header);
                    TextView qrLabel = (TextView) popup.findViewById(R.id.qr);
                    qrLabel.setOnClickListener(CustomerPreviewFragment.this);
                    qrLabel.setPaintFlags(qrLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    codeInput = (EditText) popup.findViewById(R.id.textBox);
                    selectedRow = thisRow;

                    codeLabel.setText(cobj.getTitle());
                    // Unlike the rewards popup, this one replaces the header with the
                    // coupon-specific text.
                    headerLabel.setText(getResources().getString(R.string.redeem_coupon_header));

                    GradientDrawable gc = (GradientDrawable) cuponCut.getBackground();
                    gc.setStroke(3, ContextCompat.getColor(getContext(), R.color.white), 25f, 25f);

                    ImageView btnOKC = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                    btnOKC.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //hide the keyboard
                            devTools.AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), codeInput.getWindowToken());

                            // Whitespace-only input is rejected before any request, the same as in
                            // the rewards popup.
                            if (codeInput.getText().toString().trim().isEmpty()) {
                                devTools.AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_code), "error");
                            } else {
                                redeemCoupon();
                            }
                        }
                    });

                }
            }, new CouponAdapter3.OnCouponSelectedListener() {
                @Override
                public void onCouponSelected(PTCouponObject cobj) {}
            });

            RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.listCoupons);
            rView.setLayoutManager(new LinearLayoutManager(getContext()));
            rView.setAdapter(couponAdapter);

            rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        hideHeaderShade(null);
                        hideHeaderTitle();
                    } else {
                        showHeaderShade(null);
                        fadeHeaderTitle(recyclerView.computeVerticalScrollOffset());
                    }
                }
            });

        }else { //no coupons
            // No coupons: the list is hidden and the empty-state view is shown.
            rootView.findViewById(R.id.listCoupons).setVisibility(View.GONE);
            rootView.findViewById(R.id.noCoupons).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the groups list. Row clicks do nothing; the adapter's items list is what saveCustomer
     * later sends.
     */
    private void setupGroups() {

        ArrayList<GroupData> data = customerData.getGroups();

        if (data.size() > 0) {

            appAdapter = new AppManagerAdapter(getActivity(), data, R.layout.admin_preview_group_element, new AppManagerAdapter.AppClickListener() {
                @Override
                public void onItemClick(GroupData group) {

                }
            }, new AppManagerAdapter.AppLongClickListener() {
                @Override
                public void onItemLongClick(GroupData group) {

                }
            });

            RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.listGroups);
            rView.setLayoutManager(new LinearLayoutManager(getContext()));
            rView.setAdapter(appAdapter);

            rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        hideHeaderShade(null);
                        hideHeaderTitle();
                    } else {
                        showHeaderShade(null);
                        fadeHeaderTitle(recyclerView.computeVerticalScrollOffset());
                    }
                }
            });

        }else {
            // No groups leaves appAdapter null, which makes saveCustomer return without a request.
            rootView.findViewById(R.id.listGroups).setVisibility(View.GONE);
            rootView.findViewById(R.id.noGroups).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the history list. Unlike the other lists, its scroll handling drives the history
     * tab's own shade view, and its tab label is coloured.
     */
    private void setupHistory() {

        ArrayList<HistoryEntry> data = customerData.getHistory();

        if (data.size() > 0) {

            htrAdapter = new HistoryAdapter(getActivity(), data, R.layout.admin_preview_history_element,
                    new HistoryAdapter.HistoryClickListener() {
                        @Override
                        public void onItemClick(HistoryEntry entry) {
                        }
                    }, new HistoryAdapter.HistoryLongClickListener() {
                @Override
                public void onItemLongClick(HistoryEntry entry) {

                }
            });

            RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.listHistory);
            rootView.findViewById(R.id.tabHistoryLabel).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
            rView.setLayoutManager(new LinearLayoutManager(getContext()));
            rView.setAdapter(htrAdapter);

            rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        // The history shade is passed here where the other lists pass null.
                        hideHeaderShade((ImageView) rootView.findViewById(R.id.history_shade));
                        hideHeaderTitle();
                    }
                    else {
                        showHeaderShade((ImageView) rootView.findViewById(R.id.history_shade));
                        fadeHeaderTitle(recyclerView.computeVerticalScrollOffset());
                    }
                }
            });

        }else {
            rootView.findViewById(R.id.listHistory).setVisibility(View.GONE);
            rootView.findViewById(R.id.noHistory).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a read-only meetings list; taps and long taps do nothing.
     */
    private void setupMeetings() {

        ArrayList<PTMeetingObject> meetings = customerData.getMeetings();

        if (meetings.size() > 0) {

            meetingAdapter = new MeetingAdapter(getActivity(), meetings, R.layout.admin_preview_meeting_element,
                    new MeetingAdapter.MeetingClickListener() {
                        @Override
                        public void onItemClick(PTMeetingObject meeting, int position) {

                        }
                    }, new MeetingAdapter.MeetingLongClickListener() {
                @Override
                public void onItemLongClick(PTMeetingObject meeting, int position) {

                }
            });

            RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.listMeetings);
            rView.setLayoutManager(new LinearLayoutManager(getContext()));
            rView.setAdapter(meetingAdapter);

            rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);

                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        hideHeaderShade(null);
                        hideHeaderTitle();
                    } else {
                        showHeaderShade(null);
                        fadeHeaderTitle(recyclerView.computeVerticalScrollOffset());
                    }
                }
            });

        } else {
            //no meetings
            rootView.findViewById(R.id.listMeetings).setVisibility(View.GONE);
            rootView.findViewById(R.id.noMeetings).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set when an order popup's OK is pressed, before the request is sent, and applied to the
     * order when the reply arrives. The same pair serves both order status and payment status.
     */
    private String selectedStatusId, selectedStatusName;
    /**
     * Order whose popup opened last. The status branches of onResult update it along with the list
     * entry at selectedPosition.
     */
    private PTOrderObject selectedOrder;
    /**
     * Punch card whose popup opened last. The RESULT_PUNCH branch reads its punch count and
     * updates it.
     */
    private PTLoyaltyObject selectedLoyaltyCard;

    /**
     * Builds the orders list. The adapter reports an action id per tap: "edit" changes the order
     * status, "payment_edit" changes the payment status, and "details" opens the order info
     * screen.
     */
    private void setupOrders() {

        orders = customerData.getOrders();

        // Looked up before the size check because the adapter constructor also takes the
        // RecyclerView.
        RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.listOrders);

        if (orders.size() > 0) {

            orderAdapter = new OrderListAdapter(getActivity(), orders, R.layout.admin_preview_order_element, new OrderListAdapter.OnOrderActionListener() {
                @Override
                public void onOrderAction(final PTOrderObject order, final int position, String actionId) {

                    if (actionId.equals("edit")){
                        // Recorded so that onResult can patch this order once the server confirms.
                        selectedPosition = position;
                        selectedOrder = order;

                        ((MyApp) getActivity()).showBlurredPopup("", true);
                        LinearLayout popupData = (LinearLayout) getActivity().findViewById(R.id.popupData);
                        final LinearLayout popup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_edit_order, popupData, true);

                        TextView header = (TextView) popup.findViewById(R.id.header);
                        // The header text's #order_number# placeholder is replaced with the order
                        // number.
                        header.setText(getResources().getString(R.string.edit_status_header).replace("#order_number#", order.getOrderNumber()));

                        final RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.radioGroupBox);
                        // Status ids are 1-based and radio children are 0-based, so status "3"
                        // checks child 2. The status id must parse as an integer that maps to an
                        // existing child.
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(Integer.parseInt(order.getStatusId()) - 1);
                        radioButton.setChecked(true);

                        final ImageView btnOKC = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                        btnOKC.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (devTools.AppUtils.isOnline(getContext())) {

                                    int selectedId = radioGroup.getCheckedRadioButtonId();
                                    RadioButton radioButton = (RadioButton) popup.findViewById(selectedId);
                                    // Converts back to a 1-based id: checked child 2 gives idx 3,
                                    // so selectedStatusId is "3" and the name comes from child 2.
                                    int idx = radioGroup.indexOfChild(radioButton);
                                    idx++;
                                    selectedStatusId = String.valueOf(idx);
                                    selectedStatusName = ((RadioButton) radioGroup.getChildAt(idx - 1)).getText().toString();

                                    ((MyApp) getActivity()).showProgress("");
                                    // The reply reaches onResult as RESULT_ORDER_STATUS through
                                    // this method reference.
                                    ShopAdminApi atp = new ShopAdminApi(CustomerPreviewFragment.this::onResult);
                                    atp.setOrderStatus(((MyApp) getActivity()).dataManager.getBizId(), order.getOrderId(), selectedStatusId);

                                } else {
                                    devTools.AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                                }

                            }
                        });
                    }

                    if (actionId.equals("payment_edit")) {

                        selectedPosition = position;
                        selectedOrder = order;

                        ((MyApp) getActivity()).showBlurredPopup("", true);
                        LinearLayout popupData = (LinearLayout) getActivity().findViewById(R.id.popupData);
                        final LinearLayout popup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_edit_paid, popupData, true);

                        TextView header = (TextView) popup.findViewById(R.id.header);
                        header.setText(getResources().getString(R.string.edit_payment_status_header).replace("#order_number#", order.getOrderNumber()));

                        final RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.radioGroupBox);
                        // Payment status is used directly as a 0-based child index: "0" checks
                        // child 0 and "1" checks child 1.
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(Integer.parseInt(order.getPaymentStatus()));
                        radioButton.setChecked(true);

                        final ImageView btnOKC = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                        btnOKC.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (devTools.AppUtils.isOnline(getContext())) {

                                    int selectedId = radioGroup.getCheckedRadioButtonId();
                                    RadioButton radioButton = (RadioButton) popup.findViewById(selectedId);
                                    // No offset here: checked child 1 gives selectedStatusId "1"
                                    // and the name from child 1.
                                    int idx = radioGroup.indexOfChild(radioButton);
                                    selectedStatusId = String.valueOf(idx);
                                    selectedStatusName = ((RadioButton) radioGroup.getChildAt(idx)).getText().toString();

                                    ((MyApp) getActivity()).showProgress("");
                                    ShopAdminApi atp = new ShopAdminApi(CustomerPreviewFragment.this::onResult);
                                    // The reply reaches onResult as RESULT_PAYMENT_STATUS.
                                    atp.setOrderPaymentStatus(((MyApp) getActivity()).dataManager.getBizId(), order.getOrderId(), selectedStatusId);

                                } else {
                                    devTools.AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                                }

                            }
                        });
                    }

                    // Retitles the header with the order number, hides the header image and opens
                    // AdminOrderInfoFragment with the order and fixed argument values.
                    if (actionId.equals("details")) {
                        ((MyApp) getActivity()).titleLabel.setText(String.format("%s %s", getResources().getString(R.string.menu_label_375), order.getOrderNumber()));
                        ((MyApp) getActivity()).titleLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
                        ((MyApp) getActivity()).headerImage.setVisibility(View.GONE);
                        devTools.AppUtils.setImageTint(((MyApp) getActivity()).headerImage, ContextCompat.getColor(getContext(), R.color.adminBlueDark));

                        Bundle args = new Bundle();
                        args.putString("Label", "");
                        args.putString("Layout", "order");
                        args.putString("ms_view_type", "Order_info");
                        args.putString("modID", "9");
                        args.putString("biz_id", ((MyApp) getActivity()).dataManager.getBizId());
                        args.putString("biz_num_mod", ((MyApp) getActivity()).dataManager.getBizNumMod());
                        args.putString("biz_mod_mod_name", String.format("%s %s", getResources().getString(R.string.menu_label_375), order.getOrderNumber()));
                        args.putSerializable("order_data", order);
                        args.putString("payment_status", "1");
                        ((MyApp) getActivity()).showFragment("AdminOrderInfoFragment", true, args);
                    }

                }
            }, new OrderListAdapter.OnOrderLongClickListener() {
                @Override
                public void onOrderLongClick(PTOrderObject order) {

                }
            }, rView, new OrderListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                }
            });

            rView.setLayoutManager(new LinearLayoutManager(getContext()));
            rView.setAdapter(orderAdapter);

            rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        hideHeaderShade(null);
                        hideHeaderTitle();
                    } else {
                        showHeaderShade(null);
                        fadeHeaderTitle(recyclerView.computeVerticalScrollOffset());
                    }
                }
            });

        }else {
            rootView.findViewById(R.id.listOrders).setVisibility(View.GONE);
            rootView.findViewById(R.id.noOrders).setVisibility(View.VISIBLE);
        }

    }


    /**
     * Scroll callback from the details scroll view. Offset 0 hides the header shade and title; any
     * other vertical offset fades the title by that offset.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {

        String.format("%s, %s, %s, %s", x, y, oldX, oldY);

        if (y == 0) {
            hideHeaderShade(null);
            hideHeaderTitle();
        }
        else {
            showHeaderShade(null);
            fadeHeaderTitle(y);
        }

        View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);

        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
    }

    /**
     * Single handler for all CustomerApi and ShopAdminApi replies, chosen by result code. Nothing
     * happens once the fragment is no longer attached to an activity. Otherwise the progress
     * dialog is dismissed first.
     */
    @Override
    public void onResult(int serviceResultCode, Object result) {

        if (getActivity() != null) {

            ((MyApp) getActivity()).dismissProgress();

            // Code 0 carries an error message string, shown as an error toast, and re-enables the
            // save button.
            if (serviceResultCode == 0) {
                String info = (String) result;
                devTools.AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), info, "error", false);

                rootView.findViewById(R.id.btn_save_form).setClickable(true);
            }

            // Initial load: the data is stored and every tab's list is built.
            if (serviceResultCode == BaseAdminFormFragment.RESULT_CUSTOMER_LOADED) {
                customerData = (CustomerData) result;
                setupLists();

            }

            if (serviceResultCode == BaseAdminFormFragment.RESULT_CUSTOMER_SAVED) {

                devTools.AppUtils.showColoredSnackbar(rootView, getResources().getString(R.string.forms_saved), R.color.white, Color.BLUE);
                rootView.findViewById(R.id.btn_save_form).setClickable(true);

            }

            // Redeem replies are JSON. A "result" of "1" means success. Any other result shows the
            // "message" field.
            if (serviceResultCode == BaseAdminFormFragment.RESULT_REDEEM) {
                try {
                    JSONObject jsonResult = new JSONObject(result.toString());

                    if (jsonResult.getString("result").equals("1")) {

                        // selectedRow is null if no reward or coupon popup has been opened yet.
                        if (selectedRow != null)
                            selectedRow.setVisibility(View.VISIBLE);

                        ((MyApp) getActivity()).closePopup();
                        devTools.AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.redeemed_successfully));

                    } else {
                        // The message is looked up as a string resource name in this package.
                        // getIdentifier returns 0 when no such resource exists, and the raw
                        // message text is shown instead.
                        int messageStingID = getActivity().getResources().getIdentifier(jsonResult.getString("message"), "string", getActivity().getPackageName());

                        devTools.AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), messageStingID != 0 ? getResources().getString(messageStingID) : jsonResult.getString("message"), "error", false);
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                }

            }

            // Punch replies are JSON. A "result" of "0" is a failure and shows the message. "2"
            // means the card is complete and is removed from the list. "3" adds a punch and stores
            // the server's message on the card. Any other value just adds a punch.
            if (serviceResultCode == BaseAdminFormFragment.RESULT_PUNCH) {
                try {
                    JSONObject jsonResult = new JSONObject(result.toString());

                    if (!jsonResult.getString("result").equals("0")) {

                        // The new count is derived from the local count, not read from the reply.
                        // For example, punches "4" becomes "5".
                        int newPunches = Integer.parseInt(selectedLoyaltyCard.getPunches()) + 1;

                        if (jsonResult.getString("result").equals("2")) {
                            //fully punched

                            loyaltyCards.remove(selectedPosition);
                            puAdapter.notifyDataSetChanged();
                            devTools.AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.fully_punched));

                        } else if (jsonResult.getString("result").equals("3")) {

                            selectedLoyaltyCard.setPunches(String.valueOf(newPunches));
                            // Both the card captured by the popup and the list entry at
                            // selectedPosition are updated.
                            loyaltyCards.get(selectedPosition).setPunches(String.valueOf(newPunches));

                            selectedLoyaltyCard.setMessage(jsonResult.getString("message"));
                            loyaltyCards.get(selectedPosition).setMessage(jsonResult.getString("message"));

                            puAdapter.notifyDataSetChanged();
                            devTools.AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.punched_successfully));

                        } else {

                            selectedLoyaltyCard.setPunches(String.valueOf(newPunches));
                            loyaltyCards.get(selectedPosition).setPunches(String.valueOf(newPunches));

                            puAdapter.notifyDataSetChanged();
                            devTools.AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.punched_successfully));
                        }

                        ((MyApp) getActivity()).closePopup();

                    } else {
                        int messageStingID = getActivity().getResources().getIdentifier(jsonResult.getString("message"), "string", getActivity().getPackageName());

                        devTools.AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), messageStingID != 0 ? getResources().getString(messageStingID) : jsonResult.getString("message"), "error", false);
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                }

            }

            // Applied as soon as this code arrives; the reply body is not inspected. The popup is
            // closed, and the chosen id and name are written to the order and its list entry.
            if (serviceResultCode == BaseAdminFormFragment.RESULT_ORDER_STATUS) {
                ((MyApp) getActivity()).closePopup();
                selectedOrder.setStatusId(selectedStatusId);
                selectedOrder.setStatusName(selectedStatusName);
                orders.get(selectedPosition).setStatusId(selectedStatusId);
                orders.get(selectedPosition).setStatusName(selectedStatusName);
                orderAdapter.notifyDataSetChanged();
                devTools.AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
            }

            // The popup is closed before the reply is parsed, so a failure toast appears after the
            // popup is gone. Only a "result" of "1" applies the new payment status.
            if (serviceResultCode == BaseAdminFormFragment.RESULT_PAYMENT_STATUS) {
                ((MyApp) getActivity()).closePopup();
                try {
                    JSONObject response = new JSONObject(result.toString());
                    if (response.getString("result").equals("1")) {
                        selectedOrder.setPaymentStatus(selectedStatusId);
                        selectedOrder.setPaymentStatusName(selectedStatusName);
                        orders.get(selectedPosition).setPaymentStatus(selectedStatusId);
                        orders.get(selectedPosition).setPaymentStatusName(selectedStatusName);
                        orderAdapter.notifyDataSetChanged();
                        devTools.AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                    } else {
                        int messageStingID = getActivity().getResources().getIdentifier(response.getString("message"), "string", getActivity().getPackageName());
                        devTools.AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), messageStingID != 0 ? getResources().getString(messageStingID) : response.getString("message"), "error", false);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Only resultCode is examined. 1 means the scanner returned a code in the "code" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)  {

        //scanner result
        if (resultCode == 1)  {
            Log.v("ff", data.getStringExtra("code"));
            // The scanned code is written into the field of the redeem popup opened last, then
            // sent according to pendingAction. With pendingAction "" (any tab other than benefits
            // or coupons) the code is only placed in the field.
            codeInput.setText(data.getStringExtra("code"));

            if (pendingAction.equals("coupon"))
                redeemCoupon();

            if (pendingAction.equals("reward"))
                redeemReward();

        }

        if (resultCode == 3) {
            //permission for camera denied
            devTools.AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.grant_camera_permission));
        }

    }

    /**
     * Builds the punch-card list. Tapping a card opens a confirmation popup, and OK sends a punch
     * whose reply is handled in the RESULT_PUNCH branch of onResult.
     */
    private void setupRewardCards() {
        loyaltyCards = customerData.getLoyaltyCards();
        if (loyaltyCards.size() > 0) {
            puAdapter = new LoyaltyCardAdapter(getActivity(), loyaltyCards, R.layout.admin_preview_reward_element, new LoyaltyCardAdapter.CardClickListener() {
                @Override
                public void onRedeem(final PTLoyaltyObject cobj, LinearLayout thisRow, int position) {

                    // Recorded before the popup opens so that onResult can update or remove this
                    // card.
                    selectedRow = thisRow;
                    selectedPosition = position;
                    selectedLoyaltyCard = cobj;

                    ((MyApp) getActivity()).showBlurredPopup("", true);

                    LinearLayout popupData = (LinearLayout) getActivity().findViewById(R.id.popupData);
                    LinearLayout popup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_punch, popupData, true);
                    LinearLayout cuponCut = (LinearLayout) popup.findViewById(R.id.cuponCut);

                    TextView codeLabel = (TextView) popup.findViewById(R.id.codeLabel);
                    codeLabel.setText(cobj.getTitle());

                    GradientDrawable gc = (GradientDrawable) cuponCut.getBackground();
                    gc.setStroke(3, ContextCompat.getColor(getContext(), R.color.white), 25f, 25f);

                    TextView header = (TextView) popup.findViewById(R.id.header);
                    // The popup asks about the next punch. For example, punches "4" with 10 needed
                    // gives the header sure_to_punch followed by "5/10?".
                    int next = Integer.parseInt(cobj.getPunches()) + 1;
                    String punchText = String.format("%s %s/%s?", getResources().getString(R.string.sure_to_punch), next, cobj.getPunchesNeeded());
                    header.setText(punchText);

                    ImageView btnOKC = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                    btnOKC.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (devTools.AppUtils.isOnline(getContext())) {

                                ((MyApp) getActivity()).showProgress("");
                                CustomerApi atp = new CustomerApi(CustomerPreviewFragment.this);
                                // The card id is sent as a string together with the program id and
                                // the customer id.
                                atp.punchLoyalty(((MyApp) getActivity()).dataManager.getBizId(), String.valueOf(cobj.getCardId()), cobj.getProgramId(), customer.getCustomerId());

                            } else {
                                devTools.AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                            }
                        }
                    });

                }

            }, new LoyaltyCardAdapter.CardLongClickListener() {
                @Override
                public void onCardLongClick(PTLoyaltyObject cobj) {
                }
            });

            RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.listRewardCards);
            rView.setLayoutManager(new LinearLayoutManager(getContext()));
            rView.setAdapter(puAdapter);

            rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        hideHeaderShade(null);
                        hideHeaderTitle();
                    } else {
                        showHeaderShade(null);
                        fadeHeaderTitle(recyclerView.computeVerticalScrollOffset());
                    }
                }
            });

        }else {
            //no loyalty cards
            rootView.findViewById(R.id.listRewardCards).setVisibility(View.GONE);
            // No punch cards: the list is hidden and the empty-state view is shown, and puAdapter
            // stays null.
            rootView.findViewById(R.id.noRewardCards).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Leaving this screen puts the header back to the members title and its default state, undoing
     * the customer header set in showCustomer.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.members));
        ((MyApp) getActivity()).resetToolbar();
    }

}
