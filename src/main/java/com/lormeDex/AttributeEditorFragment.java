/*
 * Shows an admin screen for one product with two tabs: a details form and a list of the product's
 * attributes. The details form is filled and saved through the base form class, and onResponse
 * handles its "productDetails" reply. A product whose id is "0" has the second tab disabled until
 * that save returns an id; the screen then switches to the second tab. Attributes are parsed from
 * the product's JSON text into a RecyclerView list. Each attribute is edited in a popup with a
 * name, a type ("21" color or "22" textual) and value rows. saveAttribute sends the popup's state
 * through ShopAdminApi, and onResult2 passes the reply to handleSaveResponse, which updates the
 * list.
 */
package com.lormeDex;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AttributeListAdapter;
import app.adapters.SpinnerItemAdapter;
import app.config.DeviceInfo;
import app.forms.FormBuilder;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ProductAttribute;
import com.biz.dataManagement.ValueObject;
import com.global.PaptapApplication;
import com.global.ScrollListener;
import com.paptap.pt407674.R;
import com.rarepebble.colorpicker.ColorPickerView;
import devTools.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

/**
 * Acts as click listener for the add and save buttons, as scroll listener for the details
 * ScrollViewExt, and as the ShopAdminApi callback for attribute saves.
 */
public class AttributeEditorFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener, ShopAdminApi.Callback {

    /**
     * Rebuilt from the product's JSON in setupAttributes and shared with attributesAdapter, so
     * changes here show after notifyDataSetChanged.
     */
    ArrayList<ProductAttribute> attributes;
    TabHost tabHost;
    PTProductObject product;
    RecyclerView datesList;
    LinearLayout popupView,optionsList;
    AttributeListAdapter attributesAdapter = null;
    /**
     * currentTab is 0 for details and 1 for options. nextPropertyId numbers rows added in the
     * popup and is reset to 1 when the attribute type changes.
     */
    int currentTab = 0, nextPropertyId = 1;
    ScrollView attributeScroll;
    private ProductAttribute selectedAttribute;
    /**
     * Set only by the adapter callback; handleSaveResponse overwrites the attribute at this index
     * when an existing attribute was saved.
     */
    private int selectedPosition;
    /**
     * Computed in saveAttribute when the request is sent and read later in handleSaveResponse to
     * choose between replacing and appending.
     */
    boolean editingExisting;
    /**
     * Belongs to the popup that showAttributeEditor inflated most recently; saveAttribute reads
     * the chosen type from it.
     */
    Spinner typeSpinner;

    /**
     * Creates a tab indicator with a text label
     */
    private View createTabIndicator(String label) {
        // The indicator is half the screen wide, so the two tabs together fill the width.
        View tabIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout_no_img, container, false);
        ((FrameLayout.LayoutParams) tabIndicator.getLayoutParams()).width = DeviceInfo.screenWidth / 2;
        TextView title = (TextView) tabIndicator.findViewById(R.id.textView);
        title.setTypeface(semiboldFont);
        title.setText(label);
        return tabIndicator;
    }

    /**
     * Dims every tab to 40% opacity with a transparent underline, then restores full opacity, the
     * dark blue text and the underline on the current tab. It must run after each tab change so
     * that only one tab looks selected.
     */
    private void resetTabs() {
        TextView title;
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

            title = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView);
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
            title.setAlpha(0.4f);
            ((LinearLayout) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.indicator)).setBackgroundColor(Color.TRANSPARENT);
        }
        title = (TextView) tabHost.getCurrentTabView().findViewById(R.id.textView);
        title.setAlpha(1f);
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
        ((LinearLayout) tabHost.getCurrentTabView().findViewById(R.id.indicator)).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
    }


    /**
     * Rebuilds the attribute list and its adapter, wires the list's scroll shading and shows the
     * empty view when nothing was parsed.
     */
    private void setupAttributes() {

        //Resets attributes
        // The product keeps its attributes as the server's JSON text: [{id, name, type, values}].
        attributes = new ArrayList<>();
        try {
            // getInt("id") and getString("name") throw when those keys are missing. Because the
            // catch is outside the loop, one bad entry stops the parse, but the attributes read
            // before it are kept.
            JSONArray productAttributes = new JSONArray(product.getAttributes());
            for (int i = 0; i < productAttributes.length(); i++) {
                JSONObject attributeJson = productAttributes.getJSONObject(i);
                ProductAttribute attribute = new ProductAttribute();
                attribute.setId(attributeJson.getInt("id"));
                attribute.setName(attributeJson.getString("name"));
                attribute.setType(attributeJson.optString("type"));
                // A missing or non-array "values" becomes an empty array, so later code can loop
                // over the values without a null check.
                attribute.setValues(attributeJson.optJSONArray("values") == null ? new JSONArray() : attributeJson.getJSONArray("values"));
                attributes.add(attribute);
            }
        } catch (Exception e) {
            // The adapter below is still built, holding whatever was parsed before the failure.
            e.printStackTrace();
        }
        //Resets the recycler view for attributes
        attributesAdapter = new AttributeListAdapter(getActivity(), attributes, R.layout.attributes_admin_selector, new AttributeListAdapter.AttributeActionListener() {

            // The listener also receives normal actions. For example, "editAttribute" at position
            // 2 records attribute 2 and opens it in the popup.
            @Override
            public void onAttributeAction(ProductAttribute insertedFormInfoObject, int position, String action) {

                // Position -1 signals a failed action. Here action is the name of a string
                // resource. The id is turned into a String and parsed back to the same int. If no
                // resource has that name, the id is 0 and action itself is shown.
                if (position == -1) {

                    //Sets the message to feedback user about action results
                    String message = getActivity().getResources().getIdentifier(action, "string", getActivity().getPackageName()) + "";
                    message = message.equals("0") ? action : getResources().getString(Integer.parseInt(message));

                    //Shows toast
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), message, "error", false);

                } else {
                    // Recorded before any action is handled, so a later save reply replaces the
                    // entry at this index.
                    selectedAttribute = insertedFormInfoObject;
                    selectedPosition = position;

                    if(action.equals("deleted"))
                        AppUtils.showDefaultSnackbar (rootView,getResources().getString(R.string.attribute_deleted));

                    //Opens the attribute editor
                    if (action.equals("editAttribute")) {
                        showAttributeEditor(insertedFormInfoObject);
                    }
                }
            }
        });



        //Specifies the dates list
        datesList = (RecyclerView) rootView.findViewById(R.id.listDates);
        datesList.setLayoutManager(new LinearLayoutManager(getContext()));
        datesList.setAdapter(attributesAdapter);
        datesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An offset of 0 means the list is at its top, so the header shade is hidden; any
                // other offset shows the shade and is passed on.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                    onScrolledToTop();
                } else {
                    showHeaderShadeDefault();
                    onScrollOffset(recyclerView.computeVerticalScrollOffset());
                }

            }
        });


        //Manages visibility when the list is empty
        if (attributes.size() == 0) {

            //Shows the empty view
            rootView.findViewById(R.id.listDates).setVisibility(View.GONE);
            rootView.findViewById(R.id.noDates).setVisibility(View.VISIBLE);
        }

        AppUtils.setImageTint((ImageView)rootView.findViewById(R.id.addImage),ContextCompat.getColor(getContext(),R.color.adminBlueDark));


    }

    /**
     * Wires the save bar, then fills the details form and the attribute list. onCreateView calls
     * it after the tabs exist, because loadProductDetails may disable the second tab.
     */
    private void setupSaveButton() {

        LinearLayout btnHol = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        btnHol.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        btnHol.setOnClickListener(this);

        // On ACTION_UP an unfocused button is clicked directly. Returning false leaves the event
        // to the view's default touch handling.
        btnHol.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });

        //Loads the basic product details to update or create product
        loadProductDetails();

        setupAttributes();

    }

    /**
     * formAction selects the reply branch in onResponse, and apiAction names the request used by
     * the base class when the form is saved.
     */
    private void loadProductDetails() {

        formAction = "productDetails";
        apiAction = "setProductDetails";

        LinearLayout content = (LinearLayout) rootView.findViewById(R.id.tabHomeContent);
        populateForm(product, content);

        //If the product has not been created yet
        if (product.getProductId().equals("0")) {

            //Sets the title to next
            ((TextView) rootView.findViewById(R.id.saveText)).setText(getResources().getString(R.string.next));

            //Disables the second tab
            tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
        }
    }

    private void hideBottomBar() {
        // Collapses the spacer the base class keeps for the bottom bar, so the options tab has no
        // empty gap.
        setSpaceHeight(1);
        rootView.findViewById(R.id.bottom_shade).setVisibility(View.GONE);
        rootView.findViewById(R.id.saveButtonLayout).setVisibility(View.GONE);
    }

    /**
     * The options tab (index 1) has no save bar; the details tab shows it. The tab styling is
     * refreshed in both cases.
     */
    private void refreshTabState() {
        if (currentTab == 1) {
            hideBottomBar();
        } else {
            showBottomBar();
        }
        resetTabs();
    }

    private void showBottomBar() {
        selectCurrentTab();
        rootView.findViewById(R.id.bottom_shade).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.saveButtonLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {


        //Opens the editor for a new attribute
        if (v.getId() == R.id.addNewInnerLayout) {

            showAttributeEditor(new ProductAttribute());

        }

        // Before the base class handles the save, a price field holding exactly "0" (after
        // trimming) is emptied, so zero is sent as no original price.
        if (v.getId() == R.id.btn_save_form) {

            TextView controlField = (TextView) rootView.findViewWithTag("md_original_price");
            if (controlField.getText().toString().trim().equals("0"))
                controlField.setText("");
        }
        // Every click, including the add button, is also passed to the base class.
        super.onClick(v);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // rootView and container are assigned before super.onCreateView runs; createTabIndicator
        // later inflates against container.
        rootView = inflater.inflate(R.layout.admin_preview_product_fragment, container, false);
        this.container = container;
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle arguments = getArguments();
        // The arguments must carry a serialized PTProductObject under "product_data"; every later
        // step reads this product.
        product = (PTProductObject) arguments.getSerializable("product_data");

        //Configures the tool bar
        ((MyApp) getActivity()).applyDarkToolbar(false, true);

        //Sets the tool bar title, taken from the arguments when creating a product
        if (product.getProductId().equals("0")) {
            ((MyApp) getActivity()).showTitle(arguments.getString("title"));
        } else {
            ((MyApp) getActivity()).showTitle(product.getProductName());
        }

        selectCurrentTab();

        //Hides the tool bar menu item
        ((MyApp) getActivity()).saveMenuItem.setVisible(false);
        ((MyApp) getActivity()).hideMenuItems();

        //Configures the tab view
        tabHost = (TabHost) rootView.findViewById(R.id.tabHost);
        // setup() is required before addTab when the TabHost is found in a layout rather than
        // hosted by a TabActivity.
        tabHost.setup();
        tabHost.getTabWidget().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.admin_light_gray));

        TabHost.TabSpec spec = tabHost.newTabSpec("details");
        spec.setContent(R.id.tabDetails);
        spec.setIndicator(createTabIndicator(getResources().getString(R.string.menu_label_397)));
        tabHost.addTab(spec);

        // Tab for more options
        TabHost.TabSpec photospec = tabHost.newTabSpec("options");
        photospec.setContent(R.id.tabOptions);
        photospec.setIndicator(createTabIndicator(getResources().getString(R.string.more_options)));
        tabHost.addTab(photospec);

        // Each tab switch records the index, clears the base class's isSaving flag and restyles
        // the tabs and the bottom bar.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                currentTab = tabHost.getCurrentTab();
                isSaving = false;
                refreshTabState();
            }

        });
        // TabHost does not fire the change listener when the index is already current, so
        // refreshTabState is called directly to style the first tab.
        tabHost.setCurrentTab(currentTab);
        refreshTabState();

        ScrollViewExt staticScroll = (ScrollViewExt) rootView.findViewById(R.id.statsScroll);
        staticScroll.setScrollViewListener(this);

        ((MyApp)getActivity()).changed = false;

        // Runs after the tabs exist because loadProductDetails may disable tab 1 through tabHost.
        setupSaveButton();

        //Disable the close button
        ((MyApp) getActivity()).popupCancelable = false;

        ((LinearLayout) rootView.findViewById(R.id.addNewInnerLayout)).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        // Restores the toolbar menu items hidden in onCreateView.
        super.onDetach();
        ((MyApp) getActivity()).showMenuItems();
    }

    /**
     * Validates the popup, builds the request from its rows and sends it. Nothing local changes
     * unless validation passes; on success the name and type are set on the attribute object at
     * send time.
     */
    private void saveAttribute(ProductAttribute attribute) {

        // The attribute's values are kept until the server responds. The rows in optionsList are
        // what gets sent, and the stored values are replaced only from the server response.
        JSONArray attributeValues = new JSONArray();

        boolean valid = true;

        EditText attributeName = (EditText) popupView.findViewById(R.id.attributeName);
        // The attribute name is trimmed before the empty check, so a name made only of spaces is
        // rejected. An invalid field gets a red frame and a valid one a gray frame.
        if (attributeName.getText().toString().trim().isEmpty()) {

            ((LinearLayout) attributeName.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
            valid = false;
        } else {

            ((LinearLayout) attributeName.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
        }

        //Specifies the variation layouts
        int elementsLength = optionsList.getChildCount();

        for (int i = 0; i < elementsLength; i++) {

            View childElement = optionsList.getChildAt(i);

            //Views
            ImageView deleteView = (ImageView) childElement.findViewById(R.id.deleteProperty);
            // Each delete icon's tag is {flag, id}. Flag "1" marks a row added in this popup, with
            // id taken from nextPropertyId; flag "0" marks a stored value, with its server id.
            String[] control = (String[]) deleteView.getTag();
            LinearLayout colorLayout = (LinearLayout) childElement.findViewById(R.id.color);
            EditText nameText = (EditText) childElement.findViewById(R.id.propertyName);

            //JSON variable element
            JSONObject valueObject = new JSONObject();

            try {
                //New properties are sent with id 0
                valueObject.put("property_id", control[0].equals("1") ? "0" : control[1]);
                // The color comes from the swatch's tag, not its background. Text rows therefore
                // still send a color: the value's stored color, or "#FFFFFF" for a new row.
                valueObject.put("property_color", colorLayout.getTag().toString());
                valueObject.put("property_name", nameText.getText().toString());

                attributeValues.put(valueObject);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike the attribute name, value names are not trimmed, so a value of spaces passes.
            // Every row is checked, so all empty fields are marked at once.
            if (nameText.getText().toString().isEmpty()) {

                ((LinearLayout) nameText.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                valid = false;
            } else {

                ((LinearLayout) nameText.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
            }
        }


        if (!valid) {

            //Error message
            String message = getResources().getString(R.string.fill_required_fields);

            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), message, "error", false);

        } else {

            JSONObject dataObject = new JSONObject();
            try {
                // Id 0 means a new attribute, matching the "add" header in showAttributeEditor;
                // the flag is kept until the reply arrives.
                editingExisting = attribute.getId() !=0;
                dataObject.put("product_id", product.getProductId());
                dataObject.put("attribute_id", attribute.getId());
                dataObject.put("attribute_name", attributeName.getText().toString());
                attribute.setName(attributeName.getText().toString());
                // The type id is read from the spinner's current item: "21" or "22".
                dataObject.put("attribute_type", ((ComboOption)typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition())).getId());
                attribute.setType(((ComboOption)typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition())).getId());
                dataObject.put("data", attributeValues);
            } catch (Exception e) {
            }

            //Performs the api operation with the web service
            ((MyApp) getActivity()).showProgress("");

            ShopAdminApi shopApi = new ShopAdminApi(getActivity(), this);
            // The JSON payload is flattened into a query string for the request. The reply comes
            // back through onResult2, where code 7 leads to handleSaveResponse.
            shopApi.saveAttributes(((MyApp) getActivity()).dataManager.getBizId(), DeviceInfo.toQueryString(dataObject, true));
        }
    }
    /**
     * Builds the popup for one attribute. The spinner, rows and save button all hold this same
     * attribute object, so type changes and new rows act on it directly.
     */
    private void showAttributeEditor(ProductAttribute attribute) {


        //Opens the pop up
        ((MyApp)getActivity()).showBlurredPopup("",false);
        ((MyApp)getActivity()).popupCancelable = false;


        //Inflates attribute pop up
        LinearLayout pop_layout = (LinearLayout) getActivity().findViewById(R.id.popupData);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns the parent popupData rather than the inflated
        // layout, so later lookups on popupView search the whole popup container.
        popupView = (LinearLayout) layoutInflater.inflate(R.layout.admin_popup_attribute, pop_layout, true);


        if (attribute.getId() == 0) {
            ((TextView) popupView.findViewById(R.id.header)).setText(getResources().getString(R.string.add_attribute));
        } else {
            ((TextView) popupView.findViewById(R.id.header)).setText(getResources().getString(R.string.edit_attribute));
        }

        attributeScroll = (ScrollView) popupView.findViewById(R.id.attributeScroll);


        typeSpinner = (Spinner) popupView.findViewById(R.id.spinnerBox);
        typeSpinner.setFocusableInTouchMode(true);
        // As on the save bar, an unfocused spinner is clicked on ACTION_UP, and returning false
        // keeps the default touch handling.
        typeSpinner.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        typeSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        try {
            // Reads the spinner's private dropdown field to cap the list at 800 pixels. Any
            // failure is ignored and the spinner keeps its default height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(typeSpinner);
            popupWindow.setHeight(800);

        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        // The spinner is tinted with the color stored under the "appManagerColor" preference, and
        // the dropdown gets a white background.
        typeSpinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popupBackgroundDrawable = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        popupBackgroundDrawable.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        typeSpinner.setPopupBackgroundDrawable(popupBackgroundDrawable);

        final int selectedPosition;

        // Type "21" selects the color entry at index 0. Any other type, including an empty one,
        // selects the textual entry at index 1.
        selectedPosition = attribute.getType().equals("21") ?  0 : 1;

        ArrayList<ComboOption> types = new ArrayList<ComboOption>();

        ComboOption colorOption = new ComboOption();
            colorOption.setId("21"); colorOption.setName(getResources().getString(R.string.color));
        types.add(colorOption);

        ComboOption textOption = new ComboOption();
            textOption.setId("22"); textOption.setName(getResources().getString(R.string.textual));
        types.add(textOption);

        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity(), types, selectedPosition);

        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(selectedPosition);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The listener fires once for the initial selection. That first call is skipped so
            // that opening the popup does not clear the existing values.
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // On a later change every row and every stored value is removed, the attribute
                // takes the new type, and the row counter restarts at 1. This is safe because no
                // "new_property_" rows remain.
                if(!firstSelection) {
                    adapter.selectedIndex = position;
                    optionsList.removeAllViews();
                    attribute.clearValues();
                    attribute.setType(((ComboOption)parent.getItemAtPosition(position)).getId());
                    nextPropertyId = 1;
                }

                firstSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ((EditText) popupView.findViewById(R.id.attributeName)).setText(attribute.getName());
        AppUtils.setImageTint((ImageView)popupView.findViewById(R.id.addImage),ContextCompat.getColor(getContext(),R.color.adminBlueDark));

        //Existing properties
        optionsList = (LinearLayout) popupView.findViewById(R.id.optionsList);
        // Each stored value becomes a row tagged "property_<id>", the tag onDeleteClicked uses to
        // find it again.
        for (final ValueObject value : attribute.getValues()) {

            //Each property element layout
            final RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.admin_propert_color_element, optionsList, false);
            layout.setTag(String.format("property_%s", value.getId()));

            final LinearLayout colorView = ((LinearLayout) layout.findViewById(R.id.color));

            // Color attributes show a clickable swatch that opens the picker for this value.
            // parseColor throws on text it cannot read as a color. Textual attributes hide the
            // swatch border.
            if (attribute.getType().equals("21")) {
                //Fills the color layout to allow color changing
                ((LinearLayout) layout.findViewById(R.id.color)).setBackgroundColor(Color.parseColor(value.getColor()));
                ((LinearLayout) layout.findViewById(R.id.color)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showColorPicker(value, colorView);
                    }
                });
            } else {
                layout.findViewById(R.id.border).setVisibility(View.GONE);
            }

            ((LinearLayout) layout.findViewById(R.id.color)).setTag(value.getColor());
            ((EditText) layout.findViewById(R.id.propertyName)).setText(value.getName());

            //Deletes the element from layout
            ImageView deleteView = (ImageView) layout.findViewById(R.id.deleteProperty);
            // Flag "0" marks a stored value, so deleting it asks for confirmation first.
            deleteView.setTag(new String[]{"0", String.valueOf(value.getId())});
            AppUtils.setImageTint(deleteView,ContextCompat.getColor(getContext(),R.color.red));

            deleteView.setOnClickListener((v)->{
                onDeleteClicked(v);
        });

            //Adds the layout to the view
            optionsList.addView(layout);
        }

        ((LinearLayout) popupView.findViewById(R.id.addNewAttribute)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click adds one empty row. Its delete tag and row tag share the current
                // counter, which then increases, so tags stay unique within one type.
                final ValueObject object = new ValueObject();
                // A new value starts white: the color picker opens on it, and the row sends it.
                object.setColor("#FFFFFF");

                //Each property element layout
                final RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.admin_propert_color_element, optionsList, false);
                // New rows use the running counter in a "new_property_" tag space of their own.
                layout.setTag(String.format("new_property_%s", nextPropertyId));

                //Deletes the element from layout
                ImageView deleteView = (ImageView) layout.findViewById(R.id.deleteProperty);
                deleteView.setTag(new String[]{"1", String.valueOf(nextPropertyId)});
                AppUtils.setImageTint(deleteView,ContextCompat.getColor(getContext(),R.color.red));
                deleteView.setOnClickListener((n)->{
                    onDeleteClicked(n);
            });

                final LinearLayout colorLayout = (LinearLayout) layout.findViewById(R.id.color);

                colorLayout.setTag(object.getColor());


                if (attribute.getType().equals("21")) {
                    // For a color attribute, the picker opens at once on the new white value and
                    // the swatch reopens it later.
                    showColorPicker(object, colorLayout);
                    colorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showColorPicker(object, colorLayout);
                        }
                    });
                } else {
                    layout.findViewById(R.id.border).setVisibility(View.GONE);
                }

                //Adds the layout to the view
                optionsList.addView(layout);

                //Scrolls to bottom of the scroll to add focus to the new layout
                attributeScroll.smoothScrollTo(0, attributeScroll.getBottom() + AppUtils.dpToPx(100));

                //Adds 1 to the next property id
                nextPropertyId++;
            }
        });

        //Sets the ok button to perform the save action

        ImageView saveButton = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
        saveButton.setVisibility(View.VISIBLE);
        AppUtils.setImageTint(saveButton,ContextCompat.getColor(getContext(),R.color.adminBlueDark));
        AppUtils.setImageTint((ImageView) getActivity().findViewById(R.id.btnClosePopUp),ContextCompat.getColor(getContext(),R.color.adminBlueDark));

        // Confirming the popup always saves the attribute object this popup was opened with.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAttribute(attribute);
            }
        });

    }


    /**
     * Applies a successful save to the local list and refreshes it. On failure it shows the server
     * message, translated when it names a string resource.
     */
    private void handleSaveResponse(JSONObject response) {

        try {

            if(response.getString("code").equals("1")) {

                // An edit replaces the name, type and values of the entry at selectedPosition with
                // what the server returned. A new attribute is appended with the server's id.
                if(editingExisting) {
                    attributes.get(selectedPosition).clearValues();
                    attributes.get(selectedPosition).setName(response.getString("name"));
                    attributes.get(selectedPosition).setType(response.getString("type"));
                    attributes.get(selectedPosition).setValues(response.getJSONArray("values"));
                } else {
                    ProductAttribute newAttribute = new ProductAttribute();
                    newAttribute.setId(response.getInt("id"));
                    newAttribute.setName(response.getString("name"));
                    newAttribute.setType(response.getString("type"));
                    newAttribute.setValues(response.getJSONArray("values"));
                    attributes.add(newAttribute);
                }

                ((MyApp) getActivity()).changed = true;
                ((MyApp) getActivity()).changed = true;
                //Shows success message
                AppUtils.showDefaultSnackbar (rootView, getResources().getString(R.string.forms_saved));

                //Refreshes the attributes
                attributesAdapter.notifyDataSetChanged();

                // Reverses the empty-list view set in setupAttributes, because the list now has at
                // least one entry.
                rootView.findViewById(R.id.listDates).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.noDates).setVisibility(View.GONE);

            } else {

                //Sets the message to feedback user about action results
                int message = getActivity().getResources().getIdentifier(response.getString("message"), "string", getActivity().getPackageName());
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), message != 0 ? getResources().getString(message) : response.getString("message"), "error", false);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Removes a row from the popup only. The stored values are not touched, but saveAttribute
     * sends only the remaining rows, so a removed value is left out of the next save.
     */
    private void onDeleteClicked(View view) {

        //Control the clicked event
        String[] control = (String[]) view.getTag();

        // A row added in this popup is removed at once through its "new_property_<n>" tag. A
        // stored value is removed only after a yes/no dialog, through its "property_<id>" tag.
        if (control[0].equals("1")) {

            final View delView = optionsList.findViewWithTag(String.format("new_property_%s", control[1]));
            optionsList.removeView(delView);
        } else {

            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.delete_variation))
                    .setMessage(getActivity().getResources().getString(R.string.confirm_delete_variation))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            final View delView = optionsList.findViewWithTag(String.format("property_%s", control[1]));
                            optionsList.removeView(delView);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }
    }

    /**
     * Shows the picker over the popup, starting from the value's current color. Its buttons are
     * rebound on each call, so they act on the row that opened it last.
     */
    private void showColorPicker(final ValueObject value, final LinearLayout colorLayout) {

        //Specifies the color picker controls
        final RelativeLayout colorWrapper = (RelativeLayout) popupView.findViewById(R.id.colorWrapper);

        //Shows color picker
        getActivity().findViewById(R.id.popupHeader).setVisibility(View.GONE);
        colorWrapper.setVisibility(View.VISIBLE);

        ImageView btnClose = (ImageView) popupView.findViewById(R.id.btnCloseColor);
        ImageView btnOk = (ImageView) popupView.findViewById(R.id.btnOkColor);
        AppUtils.setImageTint(btnClose,ContextCompat.getColor(getContext(),R.color.adminBlueDark));
        AppUtils.setImageTint(btnOk,ContextCompat.getColor(getContext(),R.color.adminBlueDark));

        final ColorPickerView colorPicker = (ColorPickerView) popupView.findViewById(R.id.colorPicker);
        colorPicker.setColor(Color.parseColor(value.getColor()));

        // Closing leaves both the swatch and the value unchanged.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Hides color picker
                getActivity().findViewById(R.id.popupHeader).setVisibility(View.VISIBLE);
                colorWrapper.setVisibility(View.GONE);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Hides color picker
                getActivity().findViewById(R.id.popupHeader).setVisibility(View.VISIBLE);
                colorWrapper.setVisibility(View.GONE);

                //Updates the color layout
                colorLayout.setBackgroundColor(colorPicker.getColor());
                // The picker returns an ARGB int; masking drops alpha. For example, 0xFF3366CC
                // becomes "#3366CC", which is stored both as the swatch tag that saveAttribute
                // sends and on the value.
                String tag = String.format("#%06X", (0xFFFFFF & colorPicker.getColor()));
                colorLayout.setTag(tag);
                value.setColor(tag);

            }
        });
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollViewExt, int x, int y, int oldX, int oldY) {

        String log = String.format("%s, %s, %s, %s", x, y, oldX, oldY);

        //Shows shade if scrolled
        if (y == 0) {

            hideHeaderShadeDefault();
            onScrolledToTop();

        } else {
            showHeaderShadeDefault();
            onScrollOffset(y);
        }

        int diff = (scrollViewExt.getChildAt(scrollViewExt.getChildCount() - 1).getBottom() - (scrollViewExt.getHeight() + scrollViewExt.getScrollY()));

    }

    @Override
    public void onResult2(int code, Object result) {

        // A reply that arrives after the fragment has left its activity is dropped, since every
        // branch below needs the activity.
        if (getActivity() == null) {
            return;
        } else {

            //Removes loading progress bar
            ((MyApp) getActivity()).dismissProgress();

            // Code 0 carries an error text as its result. The save button is made clickable again
            // so the user can retry. Codes other than 0 and 7 only dismiss the progress.
            if (code == 0) {

                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), (String) result, "error", false);
                rootView.findViewById(R.id.btn_save_form).setClickable(true);

            }

            // Code 7 is a finished attribute save, whose result text is parsed as JSON and applied
            // to the list.
            if (code == 7) {

                try {
                    //Success saving form
                    handleSaveResponse(new JSONObject(result.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onResponse(int code, String response) {
        // The base class handles the reply first; only the "productDetails" form action is handled
        // here.
        super.onResponse(code, response);

        try {
            final JSONObject res_json = new JSONObject(response);

            switch (formAction) {
                case "productDetails":

                    // Code "1" is success, "0" a server message (translated when it names a string
                    // resource), and anything else a communication error.
                    if (res_json.getString("code").equals("1")) {


                        //Updates the save button text after a successful save
                        ((TextView) rootView.findViewById(R.id.saveText)).setText(getResources().getString(R.string.forms_update));

                        //If there is a new product, set the product id and allow to enter to the second tab
                        if (product.getProductId().equals("0")) {


                            //Updates the product id
                            product.setProductId(res_json.getString("data"));


                            for (FormField field : FormBuilder.formFields) {

                                if (field.getType().equals("value"))
                                    field.setValue(res_json.getString("data"));

                                //Refresh the label
                                if(field.getFieldName().equals("md_head")) {
                                    ((MyApp)getActivity()).showTitle(field.getValue());
                                }

                            }

                            //Enables the second tab
                            tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);

                            //Opens the second tab after a successful creation
                            currentTab = 1;
                            // Switching tabs fires the change listener, which hides the save bar
                            // for the options tab.
                            tabHost.setCurrentTab(currentTab);

                        }


                        //Shows success message
                        AppUtils.showDefaultSnackbar (rootView, getResources().getString(R.string.forms_saved));
                    } else if (res_json.getString("code").equals("0")) {

                        //Sets the message to feedback user about action results
                        int message = getActivity().getResources().getIdentifier(res_json.getString("message"), "string", getActivity().getPackageName());
                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), message != 0 ? getResources().getString(message) : res_json.getString("message"), "error", false);

                    } else {

                        //Error message
                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error", false);

                    }

                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
