/*
 * Edits one loyalty program in three tabs: a generic details form, stamp rules and reward rules.
 * onCreateView reads the program and the product and service lists from the fragment arguments,
 * builds the tabs, and then calls setupForm to fill the details and stamps tabs. The rewards tab
 * is rebuilt from loyaltyObject each time it is entered. The save button sends the details form
 * through the base class, whose reply comes to onResponse; stamps and rewards are validated here,
 * sent through LoyaltyController and answered in onResult. All tabs share loyaltyObject, the dirty
 * flag that guards tab switches, and currentTab, which picks the save path; a program whose id is
 * 0 keeps the stamps and rewards tabs disabled until the first details save returns an id.
 */
package com.lormeDex;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ProductAdapter;
import app.adapters.SwitchAdapter;
import app.forms.FormBuilder;
import app.forms.LoyaltyController;

import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ServiceData;
import com.biz.dataManagement.ValueObject;
import com.global.ScrollListener;
import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import devTools.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;
import ui.objects.TextViewOpenSansRegular;

/**
 * 
 * Loyalty preview / edit fragment class
 *
 */
public class LoyaltyPreviewFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener, LoyaltyController.ResultCallback {

    /**
     * The program being edited, taken from the arguments and changed in place. Pickers write stamp
     * and reward entries straight into it, a successful details save copies the form values back,
     * and results with tag 4 or 5 commit the staged stamp or reward values.
     */
    PTLoyaltyObject loyaltyObject;
    /**
     * Unsaved-change flag. Text watchers, radio listeners, picker confirmations and the
     * details-tab comparison set it. It is cleared after setup, when a stamps or rewards request
     * is sent, and on any parsed details reply. While it is set, touching another tab asks for
     * confirmation first.
     */
    boolean dirty;

    /**
     * Services and products shown in the pickers. Each picker opening rewrites their selected
     * flags in place from the current entry before showing them.
     */
    ArrayList<ServiceData> serviceItems;
    ArrayList<PTProductObject> productItems;
    /**
     * Recreated on every picker opening and null until the first one.
     */
    SwitchAdapter serviceAdapter = null;
    ProductAdapter productAdapter = null;

    /**
     * After inflation popupView is the activity's popupData layout itself, because inflating with
     * attachToRoot true returns the root; popupRecycler is looked up inside it.
     */
    LinearLayout popupView;
    RecyclerView popupRecycler;


    /**
     * Holds three tabs whose indexes follow the order they are added: 0 details, 1 stamps, 2
     * rewards.
     */
    TabHost tabHost;
    TabWidget tabWidget;
    /**
     * Index of the shown tab, kept in step by the tab-change listener. onClick uses it to pick the
     * save path, and the touch listener uses it to decide whether to compare the details form. It
     * starts at 0, so the fragment opens on details.
     */
    int currentTab = 0;


    //Stamps tab: item selection
    EditText detailsOtherInput;
    /**
     * Stamp item widgets. The product and service lists show the labels of the chosen items, the
     * other wrapper holds the free-text input, and the change labels open the pickers with type
     * "stamp".
     */
    LinearLayout detailsProductList;
    LinearLayout detailsServiceList;
    RelativeLayout detailsOtherWrapper;
    RadioButton detailsProductRadio;
    RadioButton detailsServiceRadio;
    RadioButton detailsOtherRadio;
    TextView detailsChangeProductLabel;
    TextView detailsChangeServiceLabel;

    //Stamps tab
    EditText stampsCountInput;
    /**
     * Stamp values staged in onClick and sent to the server. onResult with tag 4 copies them into
     * loyaltyObject only when the reply code is "1".
     */
    String stampNumber;
    String stampType;
    String stampEntry;
    String stampLabels;

    //Rewards tab
    TextView rewardsCountLabel;
    /**
     * Rewards tab widgets, looked up again each time setupRewardsTab runs; they are null until the
     * rewards tab is first entered.
     */
    LinearLayout rewardsRadioWrapper;
    LinearLayout rewardsRadioLabelWrapper;
    LinearLayout rewardsProductList;
    LinearLayout rewardsServiceList;
    RelativeLayout rewardsOtherWrapper;
    RelativeLayout rewardsSelectorSwitcher;
    EditText rewardsCountInput;
    EditText rewardsOtherInput;
    TextView percentLabel;
    /**
     * Reward values staged the same way as the stamp values and committed by onResult with tag 5.
     */
    String rewardNumber;
    String rewardType;
    String rewardEntry;
    String rewardLabels;

    /**
     * Reward radios, plus the switch that, for discount programs, decides whether a reward item is
     * chosen at all.
     */
    RadioButton rewardsProductRadio;
    RadioButton rewardsServiceRadio;
    RadioButton rewardsOtherRadio;
    SwitchCompat rewardsActiveSwitch;
    TextView rewardsChangeProductLabel;
    TextView rewardsChangeServiceLabel;



    /**
     * Receives the reply to a details save made by the base class. Only formAction
     * "loyaltyDetails" is handled, which setupDetailsTab sets; the reply must be JSON with a
     * "code" field.
     */
    @Override
    public void onResponse(int requestId, String result) {
        super.onResponse(requestId, result);
        JSONObject response = null;
        try {
            response = new JSONObject(result);
            switch (formAction){
                case "loyaltyDetails":
                    // Cleared for every reply code, so after a failed details save the user can
                    // also leave the tab without a prompt.
                    dirty = false;
                    // Code "1" means the save succeeded.
                    if(response.getString("code").equals("1")) {
                        ((TextView) rootView.findViewById(R.id.saveText)).setText(getResources().getString(R.string.forms_update));
                        // For a new program the reply's "data" field carries the new id as a
                        // decimal string. It is read as an int and then widened, so "57" gives id
                        // 57.
                        if (loyaltyObject.getLoyaltyId() == 0) {
                            loyaltyObject.setLoyaltyId((long)Integer.valueOf(response.getString("data")).intValue());
                            // The new id is also written into every form field of type "value" in
                            // the shared FormBuilder.formFields list.
                            for (FormField formField : FormBuilder.formFields) {
                                if(formField.getType().equals("value"))
                                    formField.setValue(response.getString("data"));
                            }
                            // With an id present, the stamps and rewards tabs become usable and
                            // the view moves to stamps. setCurrentTab fires the tab-change
                            // listener, which updates currentTab again and restyles the strip.
                            tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                            tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(true);
                            currentTab = 1;
                            tabHost.setCurrentTab(currentTab);
                        }
                        //Save new field values
                        String type = ((ComboOption) ((Spinner) rootView.findViewWithTag("md_program_type"))
                                .getItemAtPosition(((Spinner) rootView.findViewWithTag("md_program_type")).getSelectedItemPosition())).getId();
                        // The spinner's selected ComboOption id and the three text fields are
                        // copied into loyaltyObject, so the next dirty comparison, made when a tab
                        // is touched, sees them as saved.
                        loyaltyObject.setProgramType(type);
                        loyaltyObject.setHead(((EditText) rootView.findViewWithTag("md_head")).getText().toString());
                        loyaltyObject.setDescription(((EditText) rootView.findViewWithTag("md_desc")).getText().toString());
                        loyaltyObject.setDisclaimer(((EditText) rootView.findViewWithTag("md_disclaimer")).getText().toString());

                        // The shown date's first space-separated token is split on "/" and rebuilt
                        // as year-month-day. With countryId "1" the parts are read as
                        // month/day/year, otherwise as day/month/year: "a/b/c" gives "c-a-b" in
                        // the first case and "c-b-a" in the second. Empty text clears the stored
                        // date.
                        String startDate = ((TextView)rootView.findViewWithTag("1_valid_field")).getText().toString();
                        if (!startDate.isEmpty()) {
                            String[] parts = startDate.split(" ")[0].split("/");
                            startDate = DeviceInfo.countryId.equals("1") ? String.format("%s-%s-%s", parts[2], parts[0], parts[1]) : String.format("%s-%s-%s", parts[2], parts[1], parts[0]);
                            loyaltyObject.setValidFrom(startDate);
                        } else {
                            loyaltyObject.setValidFrom("");
                        }
                        // The end date goes through the same conversion as the start date, and
                        // empty text clears it the same way.
                        String endDate = ((TextView)rootView.findViewWithTag("2_valid_field")).getText().toString();
                        if (!endDate.isEmpty()) {
                            String[] parts = endDate.split(" ")[0].split("/");
                            endDate = DeviceInfo.countryId.equals("1") ? String.format("%s-%s-%s", parts[2], parts[0], parts[1]) : String.format("%s-%s-%s", parts[2], parts[1], parts[0]);
                            loyaltyObject.setValidTo(endDate);
                        } else {
                            loyaltyObject.setValidTo("");
                        }
                        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved), R.color.white, Color.BLUE);
                    }
                    else if (response.getString("code").equals("0")) {
                        // A "0" code carries a string resource name in "message", which is looked
                        // up by name in this package. getIdentifier returns 0 when no such
                        // resource exists, and the name is then shown as is.
                        int msg = getActivity().getResources().getIdentifier(response.getString("message"), "string", getActivity().getPackageName());
                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), msg != 0 ? getResources().getString(msg) : response.getString("message"), "error", false);
                    } else{
                        // Codes other than "1" and "0" get a generic communication error toast.
                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error", false);
                    }
                    break;
            }

        } catch (JSONException e) {
            // Unparseable replies and missing fields are only logged; when parsing fails before
            // the code check, dirty keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, and rootView and container are assigned before
        // super.onCreateView runs, so the base class already sees both.
        rootView = inflater.inflate(R.layout.admin_preview_loyalty_fragment, container, false);
        this.container = container;
        super.onCreateView(inflater, container, savedInstanceState);
        // Get Values from the fragment arguments
        Bundle args = this.getArguments();
        // The arguments must be present and carry the program under "reward_data" and the service
        // and product lists under the keys read below; with no argument bundle this line throws a
        // NullPointerException.
        loyaltyObject =  (PTLoyaltyObject)args.getSerializable("reward_data");
        serviceItems = (ArrayList<ServiceData>) args.getSerializable("serviec_data");
        productItems = (ArrayList<PTProductObject>) args.getSerializable("product_data");

        ((MyApp)getActivity()).applyDarkToolbar(false, true);
        ((MyApp)getActivity()).showTitle(args.getString("title"));
        selectCurrentTab();

        ((MyApp)getActivity()).deleteMenuItem.setVisible(false);
        ((MyApp)getActivity()).hideFab();


        // TabHost.setup looks up its widget by android.R.id.tabs, so tabWidget and
        // tabHost.getTabWidget() are the same strip.
        tabWidget = (TabWidget) rootView.findViewById(android.R.id.tabs);
        // Create Tabs
        tabHost = (TabHost) rootView.findViewById(R.id.tabHost);
        // A TabHost found by id must have setup called before any tab is added.
        tabHost.setup();

        // The order of the addTab calls fixes the indexes that currentTab uses: details 0, stamps
        // 1, rewards 2.
        TabHost.TabSpec spec = tabHost.newTabSpec("details");
        spec.setContent(R.id.tabDetails);
        spec.setIndicator(createTabIndicator(getResources().getString(R.string.menu_label_397)));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("stamps");
        spec.setContent(R.id.tabStamps);
        spec.setIndicator(createTabIndicator(getResources().getString(R.string.stamps)));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("rewards");
        spec.setContent(R.id.tabRewards);
        spec.setIndicator(createTabIndicator(getResources().getString(R.string.rewards)));
        tabHost.addTab(spec);

        // Runs on every switch, whether it comes from a touch, the confirm dialog or setCurrentTab
        // in code.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                currentTab = tabHost.getCurrentTab();
                // isSaving is cleared on every tab change.
                isSaving = false;
                resetTabs();
                // Entering rewards rebuilds that tab from loyaltyObject every time, so reward
                // values typed there and not saved are replaced by the stored ones when the user
                // comes back.
                if(currentTab == 2) setupRewardsTab();
                // Every tab other than details hides the header shade on entry.
                if(currentTab != 0)
                    hideHeaderShadeDefault();
            }
        });
        // Each tab view is tagged with its index, so the shared touch listener knows which tab was
        // touched.
        for(int i=0;i<tabWidget.getTabCount();i++)
        {
            tabWidget.getChildAt(i).setTag(i);
            tabWidget.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The check runs on finger release only; other actions pass through unchanged.
                    int act=event.getAction();
                    final int tabIndex = (int) v.getTag();
                    if(act==MotionEvent.ACTION_UP) {
                        // On the details tab, dirty is set when any form value differs from
                        // loyaltyObject. Dates are compared by appending " 00:00:00" to the stored
                        // day and formatting it with formatDateTimeForDisplay, which matches the
                        // display text. This check only sets the flag and never clears it.
                        if(currentTab == 0){
                            if ((((ComboOption) ((Spinner) rootView.findViewWithTag("md_program_type"))
                                    .getItemAtPosition(((Spinner) rootView.findViewWithTag("md_program_type")).getSelectedItemPosition())).getId().equals(loyaltyObject.getProgramType()) == false
                                    ||
                                    ((EditText) rootView.findViewWithTag("md_head")).getText().toString().equals(loyaltyObject.getHead())  == false
                                    ||
                                    ((EditText) rootView.findViewWithTag("md_desc")).getText().toString().equals(loyaltyObject.getDescription())   == false
                                    ||
                                    ((EditText) rootView.findViewWithTag("md_disclaimer")).getText().toString().equals(loyaltyObject.getDisclaimer()) == false
                                    ||
                                    ((TextView) rootView.findViewWithTag("1_valid_field")).getText().toString().equals(AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", loyaltyObject.getValidFrom()))) == false
                                    ||
                                    ((TextView) rootView.findViewWithTag("2_valid_field")).getText().toString().equals(AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", loyaltyObject.getValidTo()))) == false
                                    )){
                                dirty = true;
                            }
                        }
                        // Leaving a dirty tab for another tab shows a confirm dialog and returns
                        // true, which consumes the release so the TabHost does not switch by
                        // itself. Yes switches in code; No keeps the current tab. Touching the
                        // current tab never prompts.
                        if (dirty && tabIndex != currentTab) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getActivity().getResources().getString(R.string.save_confirmation))
                                    .setMessage(getActivity().getResources().getString(R.string.continue_without_save))
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            tabHost.setCurrentTab(tabIndex);
                                        }

                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                            return true;
                        }
                    }
                    // Returning false leaves the touch to the tab view, which performs the normal
                    // switch.
                    return false;
                }
            });
        }

        // Applies the start tab (0) and styles the strip; resetTabs needs the tab views created
        // above.
        tabHost.setCurrentTab(currentTab);
        resetTabs();
        ((ScrollViewExt)rootView.findViewById(R.id.detailsScroll)).setScrollViewListener(this);
        ((ScrollViewExt)rootView.findViewById(R.id.stampsScroll)).setScrollViewListener(this);
        ((ScrollViewExt)rootView.findViewById(R.id.rewardScroll)).setScrollViewListener(this);

        ((MyApp)getActivity()).changed = false;
        // Must run after the tabs exist, because setupDetailsTab disables the stamps and rewards
        // tabs for a new program.
        setupForm();
        // dirty is cleared after setupForm for the same reason. setupStampsTab calls setText on
        // the stamp input and checks a radio, and those hooks set dirty during setup, not from
        // user edits.
        dirty = false;
        ((MyApp)getActivity()).fadeHeader(false);


        return rootView;
    }

    @Override
    public void onDetach() {
        // Asks the activity to show its header and menu again once the fragment leaves;
        // onCreateView hid the delete item and the FAB.
        super.onDetach();
        ((MyApp) getActivity()).showHeaderAndMenu();
    }

    // Toggles the header shade depending on the scroll position
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy){
        String msg= String.format("%s, %s, %s, %s", x, y, oldx, oldy);
        // At scroll offset 0 the header shade is hidden, and any other offset shows it and passes
        // y on. All three tab scroll views share this listener.
        if(y==0){
            hideHeaderShadeDefault();
            onScrolledToTop();
        }else{
            showHeaderShadeDefault();
            onScrollOffset(y);
        }

        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff1 = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));

    }

    /**
     * Shows the stamp-item choice named by selection. All three radios are unchecked and drawn
     * black, and all item areas are hidden; then only the chosen option is checked and shown.
     * "product" and "service" rebuild their label lists from loyaltyObject and "other" fills the
     * input. Any other value, such as an empty stamp type, leaves nothing checked.
     */
    private void updateDetailsSelection(String selection){
        // When this runs from a radio's own listener, the nested setChecked calls on that radio
        // change its state without calling the listener again, because CompoundButton does not
        // re-broadcast while its listener runs. The other radios report false, which their
        // listeners ignore.
        detailsProductRadio.setChecked(false);
        detailsServiceRadio.setChecked(false);
        detailsOtherRadio.setChecked(false);
        detailsProductRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        detailsServiceRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        detailsOtherRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        detailsProductList.setVisibility(View.GONE);
        detailsServiceList.setVisibility(View.GONE);
        detailsOtherWrapper.setVisibility(View.GONE);
        detailsChangeProductLabel.setVisibility(View.GONE);
        detailsChangeServiceLabel.setVisibility(View.GONE);
        switch (selection){
            case "product":
                detailsProductRadio.setChecked(true);
                detailsProductList.setVisibility(View.VISIBLE);
                detailsProductList.removeAllViews();
                detailsChangeProductLabel.setVisibility(View.VISIBLE);
                if(loyaltyObject.getStampProducts().size() > 0){
                    detailsChangeProductLabel.setText(getActivity().getResources().getString(R.string.change));
                    for(ValueObject value : loyaltyObject.getStampProducts()){
                        final TextViewOpenSansRegular textView = new TextViewOpenSansRegular(getContext());
                        textView.setText( value.getLabel());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                        detailsProductList.addView(textView);
                    }
                }
                break;
            case "service":
                detailsServiceRadio.setChecked(true);
                detailsServiceList.removeAllViews();
                detailsServiceList.setVisibility(View.VISIBLE);
                detailsChangeServiceLabel.setVisibility(View.VISIBLE);
                if(loyaltyObject.getStampServices().size() > 0){
                    detailsChangeServiceLabel.setText(getActivity().getResources().getString(R.string.change));
                    for(ValueObject value : loyaltyObject.getStampServices()){
                        final TextViewOpenSansRegular textView = new TextViewOpenSansRegular(getContext());
                        textView.setText( value.getLabel());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                        detailsServiceList.addView(textView);
                    }
                }
                break;
            case "other":
                detailsOtherRadio.setChecked(true);
                detailsOtherWrapper.setVisibility(View.VISIBLE);
                // The stored entry is shown only when the saved stamp type is "other"; for product
                // or service types the entry holds ids, so the input starts empty. Setting the
                // text fires the watcher and sets dirty.
                detailsOtherInput.setText(loyaltyObject.getStampType().equals("other") ? loyaltyObject.getStampEntry() : "");
                break;
        }
    }

    /**
     * Rewards counterpart of updateDetailsSelection, driven by loyaltyObject's reward products,
     * reward services and reward type, with the same reset-then-show steps.
     */
    private void updateRewardsSelection(String selection){
        rewardsProductRadio.setChecked(false);
        rewardsServiceRadio.setChecked(false);
        rewardsOtherRadio.setChecked(false);
        rewardsProductRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        rewardsServiceRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        rewardsOtherRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        rewardsProductList.setVisibility(View.GONE);
        rewardsServiceList.setVisibility(View.GONE);
        rewardsOtherWrapper.setVisibility(View.GONE);
        rewardsChangeProductLabel.setVisibility(View.GONE);
        rewardsChangeServiceLabel.setVisibility(View.GONE);
        switch (selection){
            case "product":
                rewardsProductRadio.setChecked(true);
                rewardsProductList.setVisibility(View.VISIBLE);
                // As on the stamps tab, the list is emptied before its rows are rebuilt, and the
                // change label's text changes only when there are items.
                rewardsProductList.removeAllViews();
                rewardsChangeProductLabel.setVisibility(View.VISIBLE);
                if(loyaltyObject.getRewardProducts().size() > 0) {
                    rewardsChangeProductLabel.setText(getActivity().getResources().getString(R.string.change));
                    for (ValueObject value : loyaltyObject.getRewardProducts()) {
                        final TextViewOpenSansRegular textView = new TextViewOpenSansRegular(getContext());
                        textView.setText(value.getLabel());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                        rewardsProductList.addView(textView);
                    }
                }
                break;
            case "service":
                rewardsServiceRadio.setChecked(true);
                rewardsServiceList.removeAllViews();
                rewardsServiceList.setVisibility(View.VISIBLE);
                rewardsChangeServiceLabel.setVisibility(View.VISIBLE);
                if(loyaltyObject.getRewardServices().size() > 0) {
                    rewardsChangeServiceLabel.setText(getActivity().getResources().getString(R.string.change));
                    for (ValueObject value : loyaltyObject.getRewardServices()) {
                        final TextViewOpenSansRegular textView = new TextViewOpenSansRegular(getContext());
                        textView.setText(value.getLabel());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                        rewardsServiceList.addView(textView);
                    }
                }
                break;
            case "other":
                rewardsOtherRadio.setChecked(true);
                rewardsOtherWrapper.setVisibility(View.VISIBLE);
                // Only an entry saved with reward type "other" is shown as text, and setText sets
                // dirty through the watcher.
                rewardsOtherInput.setText(loyaltyObject.getRewardType().equals("other") ? loyaltyObject.getRewardEntry() : "");
                break;
        }
    }

    /*
    Open a product picker for the given screen
     */
    private void openProductPicker(final String type) {

        ((MyApp) getActivity()).showPlainPopup(getResources().getString(R.string.connect_products));
        ((TextView) (((MyApp) getActivity()).popupLayout.findViewById(R.id.popupLabel))).setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));

        ((MyApp) getActivity()).fabVisibleOnClose = false;
        // Opens the activity popup listing every product, preselects the products whose ids are in
        // the stamp or reward entry (chosen by type "stamp" or "reward"), and on confirm writes
        // the chosen ids and names back into loyaltyObject and redraws the matching label list.
        final LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.popupData);
        popupView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_list, layout, true);
        popupRecycler = (RecyclerView) popupView.findViewById(R.id.listBtnList);

        // Preselection splits the entry on commas and matches exact id strings: entry "12,40"
        // selects products 12 and 40 but not 4. An empty entry clears every flag. The entry is
        // shared by all stamp (or reward) types, so an entry holding service ids or "other" text
        // is matched against product ids too. A type other than "stamp" or "reward" leaves the
        // flags untouched.
        for (PTProductObject product : productItems) {
            switch (type) {
                case "stamp":
                    if(loyaltyObject.getStampEntry().equals("") == false){
                        if(Arrays.asList(loyaltyObject.getStampEntry().split(",")).contains(String.valueOf(product.getProductId()))){
                            product.setSelected(true);
                        }
                        else{
                            product.setSelected(false);
                        }
                    }
                    else{
                        product.setSelected(false);
                    }
                    break;
                case "reward":
                    if(loyaltyObject.getRewardEntry().equals("") == false){
                        if(Arrays.asList(loyaltyObject.getRewardEntry().split(",")).contains(String.valueOf(product.getProductId()))){
                            product.setSelected(true);
                        }
                        else{
                            product.setSelected(false);
                        }
                    }
                    else{
                        product.setSelected(false);
                    }
                    break;

            }
        }

        // Both click callbacks do nothing here; the confirm handler reads each product's selected
        // flag instead.
        productAdapter = new ProductAdapter(getActivity(), productItems, R.layout.admin_cat_prod_element, new ProductAdapter.ProductClickListener() {
            @Override
            public void onProductClick(PTProductObject data) {
            }
        }, new ProductAdapter.ProductLongClickListener() {
            @Override
            public void onProductLongClick(PTProductObject data) {

            }
        });
        popupRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        popupRecycler.setAdapter(productAdapter);

        // The confirm button belongs to the activity popup. setOnClickListener replaces any
        // handler a previous picker opening left on it, so only the current type is saved.
        ImageView save = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
        save.setVisibility(View.VISIBLE);
        AppUtils.setImageTint((ImageView) save, ContextCompat.getColor(getContext(), R.color.adminBlueDark));
        AppUtils.setImageTint((ImageView) getActivity().findViewById(R.id.btnClosePopUp), ContextCompat.getColor(getContext(), R.color.adminBlueDark));

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming marks the form dirty even when the selection did not change.
                dirty = true;

                // Ids and names are collected in list order, so the labels stay aligned with the
                // ids; an empty selection gives empty joined strings.
                List<String> items = new LinkedList<>();
                List<String> labels = new LinkedList<>();
                for (PTProductObject product : productItems) {
                    if (product.isSelected()) {
                        items.add(String.valueOf(product.getProductId()));
                        labels.add(product.getName());
                    }
                }

                switch (type) {
                    case "reward":
                        // The reward entry is overwritten with product ids whatever the saved
                        // reward type is, and the product list is rebuilt from the new entry and
                        // labels. The reward type itself changes only when the rewards tab is
                        // saved.
                        loyaltyObject.setRewardEntry(AppUtils.joinWithSeparator(items, ","));
                        loyaltyObject.setRewardProducts(loyaltyObject.getRewardEntry(), AppUtils.joinWithSeparator(labels, ","));

                        // The rows are redrawn; with no products left, the change label is set to
                        // the menu_label_323 string.
                        rewardsProductList.removeAllViews();
                        if(loyaltyObject.getRewardProducts().size() > 0) {
                            rewardsChangeProductLabel.setText(getActivity().getResources().getString(R.string.change));
                            for (ValueObject value : loyaltyObject.getRewardProducts()) {
                                final TextViewOpenSansRegular textView = new TextViewOpenSansRegular(getContext());
                                textView.setText(value.getLabel());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                textView.setMaxLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                                rewardsProductList.addView(textView);
                            }
                        }
                        else{
                            rewardsChangeProductLabel.setText(getActivity().getResources().getString(R.string.menu_label_323));
                        }
                        break;
                    case "stamp":
                        // Same steps for stamps: the stamp entry takes the product ids, and the
                        // stamps tab's product list and change label are redrawn.
                        loyaltyObject.setStampEntry(AppUtils.joinWithSeparator(items, ","));
                        loyaltyObject.setStampProducts(loyaltyObject.getStampEntry(), AppUtils.joinWithSeparator(labels, ","));

                        detailsProductList.removeAllViews();
                        if(loyaltyObject.getStampProducts().size() > 0) {
                            detailsChangeProductLabel.setText(getActivity().getResources().getString(R.string.change));
                            for (ValueObject value : loyaltyObject.getStampProducts()) {
                                final TextViewOpenSansRegular textView = new TextViewOpenSansRegular(getContext());
                                textView.setText(value.getLabel());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                textView.setMaxLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                                detailsProductList.addView(textView);
                            }
                        }
                        else{
                            detailsChangeProductLabel.setText(getActivity().getResources().getString(R.string.menu_label_323));
                        }
                        break;
                }
                ((MyApp) getActivity()).closePopup();
            }
        });
    }


    /*
    Open a service picker for the given screen
     */
    private void openServicePicker(final String type) {

        ((MyApp) getActivity()).showPlainPopup(getResources().getString(R.string.connect_services));
        ((TextView) (((MyApp) getActivity()).popupLayout.findViewById(R.id.popupLabel))).setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));

        ((MyApp) getActivity()).fabVisibleOnClose = false;
        // Service counterpart of openProductPicker. It uses the same exact-id preselection against
        // the comma-separated entry and the same confirm flow, with service ids, service names and
        // the service lists.
        final LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.popupData);
        popupView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_list, layout, true);
        popupRecycler = (RecyclerView) popupView.findViewById(R.id.listBtnList);

        for (ServiceData service : serviceItems) {
            switch (type) {
                case "stamp":
                    if(loyaltyObject.getStampEntry().equals("") == false){
                        if(Arrays.asList(loyaltyObject.getStampEntry().split(",")).contains(String.valueOf(service.getServiceId()))){
                            service.setSelected(true);
                        }
                        else{
                            service.setSelected(false);
                        }
                    }
                    else{
                        service.setSelected(false);
                    }
                    break;
                case "reward":
                    if(loyaltyObject.getRewardEntry().equals("") == false){
                        if(Arrays.asList(loyaltyObject.getRewardEntry().split(",")).contains(String.valueOf(service.getServiceId()))){
                            service.setSelected(true);
                        }
                        else{
                            service.setSelected(false);
                        }
                    }
                    else{
                        service.setSelected(false);
                    }
                    break;

            }
        }

        // Both click callbacks are empty; the selection is read from each service's flag on
        // confirm.
        serviceAdapter = new SwitchAdapter(getActivity(), serviceItems, R.layout.admin_employee_service_element, new SwitchAdapter.SwitchClickListener() {
            @Override
            public void onSwitchClick(ServiceData data) {
            }
        }, new SwitchAdapter.SwitchLongClickListener() {
            @Override
            public void onSwitchLongClick(ServiceData data) {

            }
        });
        popupRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        popupRecycler.setAdapter(serviceAdapter);

        // The shared confirm button's handler is replaced on each opening, as in the product
        // picker.
        ImageView save = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
        save.setVisibility(View.VISIBLE);
        AppUtils.setImageTint((ImageView) save, ContextCompat.getColor(getContext(), R.color.adminBlueDark));
        AppUtils.setImageTint((ImageView) getActivity().findViewById(R.id.btnClosePopUp), ContextCompat.getColor(getContext(), R.color.adminBlueDark));

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming always sets dirty, even with an unchanged selection.
                dirty = true;

                List<String> items = new LinkedList<>();
                List<String> labels = new LinkedList<>();
                for (ServiceData service : serviceItems) {
                    if (service.isSelected()) {
                        items.add(String.valueOf(service.getServiceId()));
                        labels.add(service.getServiceName());
                    }
                }

                switch (type) {
                    case "reward":
                        // The reward entry is overwritten with service ids; the reward type
                        // changes only when the rewards tab is saved.
                        loyaltyObject.setRewardEntry(AppUtils.joinWithSeparator(items, ","));
                        loyaltyObject.setRewardServices(loyaltyObject.getRewardEntry(), AppUtils.joinWithSeparator(labels, ","));

                        rewardsServiceList.removeAllViews();
                        if(loyaltyObject.getRewardServices().size() > 0) {
                            rewardsChangeServiceLabel.setText(getActivity().getResources().getString(R.string.change));
                            for (ValueObject value : loyaltyObject.getRewardServices()) {
                                final TextViewOpenSansRegular textView = new TextViewOpenSansRegular(getContext());
                                textView.setText(value.getLabel());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                textView.setMaxLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                                rewardsServiceList.addView(textView);
                            }
                        }
                        else{
                            rewardsChangeServiceLabel.setText(getActivity().getResources().getString(R.string.menu_label_323));
                        }
                        break;
                    case "stamp":
                        // Stamp counterpart: the stamp entry takes the service ids, and the stamps
                        // tab's service list is redrawn or its label set to the menu_label_323
                        // string.
                        loyaltyObject.setStampEntry(AppUtils.joinWithSeparator(items, ","));
                        loyaltyObject.setStampServices(loyaltyObject.getStampEntry(), AppUtils.joinWithSeparator(labels, ","));

                        detailsServiceList.removeAllViews();
                        if(loyaltyObject.getStampServices().size() > 0) {
                            detailsChangeServiceLabel.setText(getActivity().getResources().getString(R.string.change));
                            for (ValueObject value : loyaltyObject.getStampServices()) {
                                final TextViewOpenSansRegular textView = new TextViewOpenSansRegular(getContext());
                                textView.setText(value.getLabel());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                textView.setMaxLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                                detailsServiceList.addView(textView);
                            }
                        }
                        else{
                            detailsChangeServiceLabel.setText(getActivity().getResources().getString(R.string.menu_label_323));
                        }
                        break;
                }
                ((MyApp) getActivity()).closePopup();
            }
        });
    }


    private View createTabIndicator(String title) {
        // Inflates one tab label sized to a third of the screen width, so the three tabs share the
        // row. Inflating against container without attaching gives the root layout params
        // generated by container, and the cast requires them to be FrameLayout params.
        View tabIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout_no_img, container, false);
        ((FrameLayout.LayoutParams) tabIndicator.getLayoutParams()).width = DeviceInfo.screenWidth / 3;
        TextView tv = (TextView) tabIndicator.findViewById(R.id.textView);
        tv.setTypeface(semiboldFont);
        tv.setText(title);
        return tabIndicator;
    }

    /**
     * Restyles the tab strip. Every tab label is drawn black at 40% alpha
     * with a cleared indicator, then the current tab's label and indicator are drawn in
     * adminBlueDark at full alpha.
     */
    private void resetTabs() {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
            tv.setAlpha(.4f);
            ((LinearLayout)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.indicator)).setBackgroundColor(Color.TRANSPARENT);
        }

        // getCurrentTabView returns the tab being shown, so this must run after the tabs are added
        // and the current tab is set.
        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(R.id.textView);
        tv.setAlpha(1);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
        ((LinearLayout)tabHost.getCurrentTabView().findViewById(R.id.indicator)).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
    }

    private void setupForm(){
        // Wires the save button and builds the first two tabs; the rewards tab is built later,
        // when it is entered.
        LinearLayout btnSave = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        btnSave.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        btnSave.setOnClickListener(this);
        // Clicks on release only when the button lacks focus, and returns false so the button's
        // own touch handling still runs.
        btnSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Perform the click on release when the button does not hold focus
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.performClick();
                        }
                        break;
                }
                return false;
            }
        });

        // Details before stamps: setupDetailsTab sets formAction, which onResponse checks, before
        // the stamps widgets are wired.
        setupDetailsTab();
        setupStampsTab();
    }

    private void setupDetailsTab(){
        // formAction picks the branch in onResponse, and apiAction is set for the details save at
        // the same time.
        formAction = "loyaltyDetails";
        apiAction = "setLoyaltyDetails";
        LinearLayout wrapper = (LinearLayout)rootView.findViewById(R.id.tabHomeContent);
        populateForm(loyaltyObject, wrapper);
        // A new program's button reads "next", and stamps and rewards stay disabled until
        // onResponse receives its id.
        if(loyaltyObject.getLoyaltyId() == 0){
            ((TextView) rootView.findViewById(R.id.saveText)).setText(getResources().getString(R.string.next));
            tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
            tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);
        }
    }

    /**
     * Rebuilds the rewards tab from loyaltyObject each time the tab is entered. It ends by
     * clearing dirty, because filling the inputs and checking a radio during setup set it.
     */
    private void setupRewardsTab(){
        rewardsCountLabel = (TextView)rootView.findViewById(R.id.numberofRewardsLabel);
        percentLabel = (TextView)rootView.findViewById(R.id.percentLabel);
        rewardsRadioWrapper = (LinearLayout)rootView.findViewById(R.id.radioBoxesWrapper);
        rewardsRadioLabelWrapper = (LinearLayout)rootView.findViewById(R.id.radioBoxesLabelWrapper);
        rewardsSelectorSwitcher = (RelativeLayout) rootView.findViewById(R.id.selectorSwitcher);
        rewardsActiveSwitch = (SwitchCompat) rootView.findViewById(R.id.isActive);

        // Layout defaults are restored first, because the program-type branch below changes
        // visibility, height and padding, and the program type can change between calls after a
        // details save.
        rewardsSelectorSwitcher.setVisibility(View.GONE);
        percentLabel.setVisibility(View.GONE);
        rewardsRadioWrapper.setVisibility(View.VISIBLE);
        rewardsRadioWrapper.setPadding(0,0,0,0);
        rewardsRadioWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        rewardsRadioWrapper.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rewardsRadioWrapper.requestLayout();

        rewardsCountInput = (EditText) rootView.findViewById(R.id.textBoxNumberOfRewards);
        // Any edit to the reward count sets dirty, including the setText just below.
        rewardsCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });
        rewardsCountInput.setText(loyaltyObject.getRewardNumber());
        rewardsOtherInput = (EditText) rootView.findViewById(R.id.otherEditTextRewards);
        rewardsOtherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });
        // The program type shapes the tab. "plus" hides item selection entirely; "discount" shows
        // the on/off switch and percent label and hides the radio labels; "gift" with no reward
        // type defaults to "other" with the gift text and a count of 1. Any other type keeps the
        // defaults set above.
        switch (loyaltyObject.getProgramType()){
            case "plus":
                rewardsCountLabel.setText(getActivity().getResources().getString(R.string.rewards_given));
                rewardsRadioWrapper.setVisibility(View.GONE);
                break;
            case "discount":
                rewardsCountLabel.setText(getActivity().getResources().getString(R.string.discount_awarded));
                rewardsRadioLabelWrapper.setVisibility(View.GONE);
                rewardsSelectorSwitcher.setVisibility(View.VISIBLE);
                percentLabel.setVisibility(View.VISIBLE);
                // The switch shows whether a reward type is stored, and with none the radio area
                // collapses to height 0. The switch is set before its listener is attached, so
                // this initial state does not run the listener.
                rewardsActiveSwitch.setChecked(!loyaltyObject.getRewardType().equals(""));
                int value;
                if(loyaltyObject.getRewardType().equals("")){
                    rewardsRadioWrapper.getLayoutParams().height = 0;
                    rewardsRadioWrapper.requestLayout();
                }
                // The 15dp padding and grey background apply in discount mode whether the area is
                // open or collapsed.
                value = AppUtils.dpToPx(15);
                rewardsRadioWrapper.setPadding(value, value, value, value);
                rewardsRadioWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBackgrowndColor));
                break;
            case "gift":
                rewardsCountLabel.setText(getActivity().getResources().getString(R.string.rewards_given));
                if(loyaltyObject.getRewardType().isEmpty()) {
                    // The default is written into loyaltyObject at once, before any save. setText
                    // on both inputs sets dirty, which is cleared at the end of setup.
                    loyaltyObject.setRewardType("other");
                    loyaltyObject.setRewardEntry(getActivity().getResources().getString(R.string.gift));
                    rewardsCountInput.setText("1");
                    rewardsOtherInput.setText(getActivity().getResources().getString(R.string.gift));
                }
                break;
        }
        // Turning the switch on passes 0, 700 and 400 to AppUtils.animateValue, and 430 ms later
        // sets WRAP_CONTENT so the final height fits the content rather than staying 700. Turning
        // it off passes the current height and 0. The switch matters in the save checks only for
        // discount programs.
        rewardsActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    AppUtils.animateValue(0,700,400, rewardsRadioWrapper);
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            rewardsRadioWrapper.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            rewardsRadioWrapper.requestLayout();
                        }
                    }, 430);
                }
                else{
                    AppUtils.animateValue(rewardsRadioWrapper.getHeight(),0,400, rewardsRadioWrapper);
                }
            }
        });

        rewardsProductRadio = (RadioButton) rootView.findViewById(R.id.radioProductRewards);
        // setButtonTintList exists from API 21, hence the version check. The tint is the
        // "appManagerColor" preference parsed with Color.parseColor, which throws for a string it
        // cannot parse.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rewardsProductRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
        }
        // attach a listener
        rewardsProductRadio.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        // If the radiobutton that has changed in check state is now checked...
                        if (isChecked)
                        {
                            dirty = true;
                            updateRewardsSelection("product");
                        }
                    }
                });

        rewardsServiceRadio = (RadioButton) rootView.findViewById(R.id.radioServiceRewards);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rewardsServiceRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
        }
        // attach a listener
        rewardsServiceRadio.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        // If the radiobutton that has changed in check state is now checked...
                        if (isChecked)
                        {
                            dirty = true;
                            updateRewardsSelection("service");
                        }
                    }
                });
        rewardsOtherRadio = (RadioButton) rootView.findViewById(R.id.radioOtherRewards);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rewardsOtherRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
        }
        // attach a listener
        rewardsOtherRadio.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        // If the radiobutton that has changed in check state is now checked...
                        if (isChecked)
                        {
                            dirty = true;
                            updateRewardsSelection("other");
                        }
                    }
                });
        // These views are looked up after the radio listeners are attached but before
        // updateRewardsSelection, which needs all of them.
        rewardsProductList = (LinearLayout)rootView.findViewById(R.id.productListRewards);
        rewardsServiceList = (LinearLayout)rootView.findViewById(R.id.serviceListRewards);
        rewardsOtherWrapper = (RelativeLayout)rootView.findViewById(R.id.otherWrapperRewards);
        rewardsChangeProductLabel = (TextView)rootView.findViewById(R.id.textChangeProductRewards);
        rewardsChangeServiceLabel = (TextView)rootView.findViewById(R.id.textChangeServiceRewards);
        rewardsChangeServiceLabel.setOnClickListener(this);
        rewardsChangeProductLabel.setOnClickListener(this);

        // An empty reward type leaves every radio unchecked.
        updateRewardsSelection(loyaltyObject.getRewardType());
        dirty = false;
    }

    /**
     * Wires the stamps tab: three radios that call updateDetailsSelection, the change labels that
     * open the pickers, and the other and count inputs, whose watchers set dirty. It does not
     * clear dirty itself; onCreateView does that after setupForm.
     */
    private void setupStampsTab(){

        detailsProductRadio = (RadioButton) rootView.findViewById(R.id.radioProduct);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Same API 21 tint rule as on the rewards tab, using the same colour preference.
            detailsProductRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
        }
        detailsProductRadio.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if (isChecked)
                        {
                            dirty = true;
                            updateDetailsSelection("product");
                        }
                    }
                });

        detailsServiceRadio = (RadioButton) rootView.findViewById(R.id.radioService);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            detailsServiceRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
        }
        detailsServiceRadio.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if (isChecked)
                        {
                            dirty = true;
                            updateDetailsSelection("service");
                        }
                    }
                });

        detailsOtherRadio = (RadioButton) rootView.findViewById(R.id.radioOther);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            detailsOtherRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
        }
        detailsOtherRadio.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        // If the radiobutton that has changed in check state is now checked...
                        if (isChecked)
                        {
                            dirty = true;
                            updateDetailsSelection("other");
                        }
                    }
                });
        detailsProductList = (LinearLayout)rootView.findViewById(R.id.productList);
        detailsServiceList = (LinearLayout)rootView.findViewById(R.id.serviceList);
        detailsOtherWrapper = (RelativeLayout)rootView.findViewById(R.id.otherWrapper);
        detailsChangeProductLabel = (TextView)rootView.findViewById(R.id.textChangeProduct);
        detailsChangeServiceLabel = (TextView)rootView.findViewById(R.id.textChangeService);
        detailsChangeServiceLabel.setOnClickListener(this);
        detailsChangeProductLabel.setOnClickListener(this);

        detailsOtherInput = (EditText) rootView.findViewById(R.id.otherEditText);
        detailsOtherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });

        stampsCountInput = (EditText) rootView.findViewById(R.id.textBoxNumberOfStamps);
        stampsCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });
        // Setting the stored count fires the watcher that was just added.
        stampsCountInput.setText(loyaltyObject.getStampNumber());

        // The initial selection comes from the stored stamp type and is applied only after every
        // view it touches has been found.
        updateDetailsSelection(loyaltyObject.getStampType());
    }

    @Override
    public void onClick(View view) {

        // Routes clicks by view id: the four change labels open a picker typed "stamp" or
        // "reward", and the save button saves the current tab.
        if (view.getId() == R.id.textChangeServiceRewards) {
            openServicePicker("reward");
        }
        if (view.getId() == R.id.textChangeService) {
            openServicePicker("stamp");
        }
        if (view.getId() == R.id.textChangeProductRewards) {
            openProductPicker("reward");
        }
        if (view.getId() == R.id.textChangeProduct) {
            openProductPicker("stamp");
        }

        if (view.getId() == R.id.btn_save_form) {
            // The button stays unclickable while a save is in flight. It becomes clickable again
            // when validation fails on tabs 1 and 2, or when onResult gets tag 0, 4 or 5.
            view.setClickable(false);
            // The details tab is saved by the base class, and its reply arrives in onResponse.
            if (currentTab == 0)
                super.onClick(view);

            if (currentTab == 1) {
                boolean canSave = true;
                // After trimming, the count must be non-empty and not exactly "0"; "00" or any
                // other text passes this check. The failing field's parent, which must be a
                // LinearLayout, turns red.
                stampNumber = stampsCountInput.getText().toString().trim();
                if (stampNumber.isEmpty() || stampNumber.equals("0")) {
                    canSave = false;
                    ((LinearLayout)stampsCountInput.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                } else {
                    ((LinearLayout)stampsCountInput.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                }

                // A checked product or service option needs at least one chosen item, and "other"
                // needs text other than empty or "0". No option checked is allowed here and sends
                // an empty stamp type.
                if (detailsProductRadio.isChecked() && loyaltyObject.getStampProducts().size() == 0) {
                    detailsProductRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    canSave = false;
                } else {
                    detailsProductRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                }
                if (detailsServiceRadio.isChecked() && loyaltyObject.getStampServices().size() == 0) {
                    detailsServiceRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    canSave = false;
                } else {
                    detailsServiceRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                }
                if (detailsOtherRadio.isChecked()) {
                    String other = detailsOtherInput.getText().toString().trim();
                    if (other.isEmpty() || other.equals("0")) {
                        canSave = false;
                        ((LinearLayout)detailsOtherInput.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                    } else {
                        ((LinearLayout)detailsOtherInput.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }

                if(canSave){
                    LoyaltyController ctrl = new LoyaltyController(getActivity(), this);
                    // The staged values are reset and then filled from the checked option, with
                    // ids and labels rebuilt from loyaltyObject's stamp lists. Example: products
                    // 12 "Tea" and 40 "Cake" give entry "12,40" and labels "Tea,Cake".
                    stampType = "";
                    stampEntry = "";
                    stampLabels = "";
                    if (detailsProductRadio.isChecked()) {
                        stampType = "product";
                        List<String> ids = new LinkedList<>();
                        List<String> labels = new LinkedList<>();
                        for (ValueObject value : loyaltyObject.getStampProducts()) {
                            ids.add(String.valueOf(value.getId()));
                            labels.add(value.getLabel());
                        }
                        stampEntry = AppUtils.joinWithSeparator(ids, ",");
                        stampLabels = AppUtils.joinWithSeparator(labels, ",");

                        // The list of the unchosen kind is emptied; its rows come back when that
                        // option is selected again.
                        detailsServiceList.removeAllViews();
                    }

                    if (detailsServiceRadio.isChecked()) {
                        stampType = "service";
                        List<String> ids = new LinkedList<>();
                        List<String> labels = new LinkedList<>();
                        for (ValueObject value : loyaltyObject.getStampServices()) {
                            ids.add(String.valueOf(value.getId()));
                            labels.add(value.getLabel());
                        }
                        stampEntry = AppUtils.joinWithSeparator(ids, ",");
                        stampLabels = AppUtils.joinWithSeparator(labels, ",");

                        detailsProductList.removeAllViews();
                    }

                    if (detailsOtherRadio.isChecked()) {
                        stampType = "other";
                        // For "other" the trimmed text is the entry and the labels are empty.
                        stampEntry = detailsOtherInput.getText().toString().trim();
                        stampLabels = "";

                        detailsServiceList.removeAllViews();
                        detailsProductList.removeAllViews();
                    }


                    // A failing put is only logged, and the request still goes out with the fields
                    // added so far.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("bizid", ((MyApp)getActivity()).dataManager.getBizId());
                        data.put("loyalty_id", loyaltyObject.getLoyaltyId());
                        data.put("md_stamp_number", stampNumber);
                        data.put("md_stamp_type", stampType);
                        data.put("md_stamp_entry", stampEntry);
                        data.put("md_stamp_labels", stampLabels);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ctrl.saveStamps(data);
                    // dirty is cleared when the request is sent, not when it succeeds, so a failed
                    // save does not set it again.
                    dirty = false;

                }
                else{
                    view.setClickable(true);
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.fill_required_fields), "error", false);
                }
            }

            if (currentTab == 2) {
                boolean canSave = true;
                rewardNumber = rewardsCountInput.getText().toString().trim();
                // Radio colours are reset first, because the item checks below are skipped for
                // some programs and old red marks would otherwise remain.
                rewardsProductRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                rewardsServiceRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                rewardsOtherRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));

                // Same count rule as for stamps: trimmed, non-empty and not exactly "0".
                if (rewardNumber.isEmpty() || rewardNumber.equals("0")) {
                    canSave = false;
                    ((LinearLayout)rewardsCountInput.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                } else {
                    ((LinearLayout)rewardsCountInput.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                }

                // Item choice is checked only for a discount program with the switch on, or for a
                // gift program. One option must then be checked, with items or text as on the
                // stamps tab. "plus" programs and discount programs with the switch off are
                // validated on the count alone.
                if((rewardsActiveSwitch.isChecked() && loyaltyObject.getProgramType().equals("discount")) || loyaltyObject.getProgramType().equals("gift")) {
                    if (rewardsProductRadio.isChecked() && loyaltyObject.getRewardProducts().size() == 0) {
                        rewardsProductRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        canSave = false;
                    } else {
                        rewardsProductRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                    }
                    if (rewardsServiceRadio.isChecked() && loyaltyObject.getRewardServices().size() == 0) {
                        rewardsServiceRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        canSave = false;
                    } else {
                        rewardsServiceRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                    }
                    if (rewardsOtherRadio.isChecked()) {
                        String other = rewardsOtherInput.getText().toString().trim();
                        if (other.isEmpty() || other.equals("0")) {
                            canSave = false;
                            ((LinearLayout)rewardsOtherInput.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else {
                            ((LinearLayout)rewardsOtherInput.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                        }
                    }

                    // With no option checked, all three radios turn red.
                    if(rewardsProductRadio.isChecked() == false
                            && rewardsServiceRadio.isChecked() == false
                            && rewardsOtherRadio.isChecked() == false){
                        rewardsProductRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        rewardsServiceRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        rewardsOtherRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        canSave = false;
                    }
                }
                if(canSave){
                    LoyaltyController ctrl = new LoyaltyController(getActivity(), this);
                    rewardType = "";
                    rewardEntry = "";
                    rewardLabels = "";
                    // The same condition decides what is sent. Outside it, type, entry and labels
                    // stay empty, so a discount program with the switch off sends only the count,
                    // for example "10", with an empty type.
                    if((rewardsActiveSwitch.isChecked() && loyaltyObject.getProgramType().equals("discount")) || loyaltyObject.getProgramType().equals("gift")) {
                        if (rewardsProductRadio.isChecked()) {
                            rewardType = "product";
                            List<String> ids = new LinkedList<>();
                            List<String> labels = new LinkedList<>();
                            for (ValueObject value : loyaltyObject.getRewardProducts()) {
                                ids.add(String.valueOf(value.getId()));
                                labels.add(value.getLabel());
                            }
                            rewardEntry = AppUtils.joinWithSeparator(ids, ",");
                            rewardLabels = AppUtils.joinWithSeparator(labels, ",");

                            rewardsServiceList.removeAllViews();
                        }

                        if (rewardsServiceRadio.isChecked()) {
                            rewardType = "service";
                            List<String> ids = new LinkedList<>();
                            List<String> labels = new LinkedList<>();
                            for (ValueObject value : loyaltyObject.getRewardServices()) {
                                ids.add(String.valueOf(value.getId()));
                                labels.add(value.getLabel());
                            }
                            rewardEntry = AppUtils.joinWithSeparator(ids, ",");
                            rewardLabels = AppUtils.joinWithSeparator(labels, ",");

                            rewardsProductList.removeAllViews();
                        }

                        if (rewardsOtherRadio.isChecked()) {
                            rewardType = "other";
                            rewardEntry = rewardsOtherInput.getText().toString().trim();
                            rewardLabels = "";

                            rewardsServiceList.removeAllViews();
                            rewardsProductList.removeAllViews();
                        }
                    }

                    JSONObject data = new JSONObject();
                    try {
                        data.put("bizid", ((MyApp)getActivity()).dataManager.getBizId());
                        data.put("loyalty_id", loyaltyObject.getLoyaltyId());
                        data.put("md_reward_number", rewardNumber);
                        data.put("md_reward_type", rewardType);
                        data.put("md_reward_entry", rewardEntry);
                        data.put("md_reward_labels", rewardLabels);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent through a fresh controller with this fragment as callback; the reply
                    // comes back to onResult.
                    ctrl.saveRewards(data);
                    dirty = false;

                }
                else{
                    view.setClickable(true);
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.fill_required_fields), "error", false);
                }
            }
        }
    }

    @Override
    public void onResult(int responseTag, Object object) {
        // Handles LoyaltyController results, and only while the fragment is still attached. Tag 0
        // carries an error message string; tags 4 and 5 carry a JSON reply whose success commits
        // the staged stamp or reward values. Any other tag only dismisses the progress.
        if (getActivity() != null) {
            ((MyApp) getActivity()).dismissProgress();
            switch (responseTag) {
                case 0:
                    // For tag 0 the object must be a String.
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), (String) object, "error", false);
                    rootView.findViewById(R.id.btn_save_form).setClickable(true);
                    break;

                // The activity's changed flag is set for every reply with this tag, successful or
                // not.
                case 4:
                    ((MyApp)getActivity()).changed = true;
                    try {
                        JSONObject obj = new JSONObject(object.toString());
                        // On code "1" the staged type and count are committed. The entry is copied
                        // only for "other", because the pickers already wrote product and service
                        // entries into loyaltyObject.
                        if(obj.getString("code").equals("1")){
                            loyaltyObject.setStampType(stampType);
                            loyaltyObject.setStampNumber(stampNumber);
                            if(stampType.equals("other"))
                                loyaltyObject.setStampEntry(stampEntry);
                            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved), R.color.white, Color.BLUE);
                        }else {
                            // As in onResponse, "message" names a string resource in this
                            // package.
                            int msg = getActivity().getResources().getIdentifier(obj.getString("message"), "string", getActivity().getPackageName());
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), msg != 0 ? getResources().getString(msg) : obj.getString("message"), "error", false);
                        }

                    } catch (Exception e) {
                        // Parse errors are only logged; the button is re-enabled below either way.
                        e.printStackTrace();
                    }
                    rootView.findViewById(R.id.btn_save_form).setClickable(true);
                    break;

                // Same handling as tag 4, for the staged reward type, count and "other" entry.
                case 5:
                    ((MyApp)getActivity()).changed = true;
                    try {
                        JSONObject obj = new JSONObject(object.toString());
                        if(obj.getString("code").equals("1")){
                            loyaltyObject.setRewardType(rewardType);
                            loyaltyObject.setRewardNumber(rewardNumber);
                            if(rewardType.equals("other"))
                                loyaltyObject.setRewardEntry(rewardEntry);
                            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved), R.color.white, Color.BLUE);
                        }else {
                            int msg = getActivity().getResources().getIdentifier(obj.getString("message"), "string", getActivity().getPackageName());
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), msg != 0 ? getResources().getString(msg) : obj.getString("message"), "error", false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-enabled whatever the reply said, so the user can retry.
                    rootView.findViewById(R.id.btn_save_form).setClickable(true);
                    break;
            }
        }
    }

}
