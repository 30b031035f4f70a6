package app.forms;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.lormeDex.AdminBaseActivity;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.FormField;
import com.fourmob.datetimepicker.date.b_2;
import com.global.PaptapApplication;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Binds one form field's inflated row to its data. The outer row is tagged "v_<key>" and its input
 * is tagged "<key>", so visibility toggles and lookups can reach either one. The static fields are
 * shared by every instance, so only the most recently bound map, preview and container are held.
 */
public class FormBuilder  implements b_2.c_2, ApiRequestTask.ResponseListener  {

    public static Object sharedHolder;
    public static int dataVersion;
    public static Bundle savedState;
    public static GoogleMap googleMap;
    public static Marker mapMarker;
    public static Object formContainer;
    public static View previewView;
    public static ArrayList<String> hiddenFieldTags = new ArrayList<>();
    public TextView titleView = null;
    private FormListener listener;
    public Activity activity;
    private AppItem bizInfo;

    public View bindDualTextItem(View thisView, final FormField formField) {
        thisView.setTag(formField.getKey());

        // Needs at least two attachments, one per box. The row keeps the plain key as its tag, and
        // the boxes are tagged "1_<key>" and "2_<key>".
        EditText textBox = thisView.findViewById(R.id.textBox);
        EditText textBox2 = thisView.findViewById(R.id.textBox2);
        textBox.setText(formField.getAttachments().get(0).getValue());
        textBox.setTag(String.format("1_%s", formField.getKey()));

        textBox2.setText(formField.getAttachments().get(1).getValue());
        textBox2.setTag(String.format("2_%s", formField.getKey()));

        final LinearLayout border = thisView.findViewById(R.id.border);
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable shapeDrawable = (LayerDrawable) border.getBackground();
                    GradientDrawable borderDrawable = (GradientDrawable) shapeDrawable.findDrawableByLayerId(R.id.itemBorder);
                    // The colour preference must be a string Color.parseColor accepts, or this
                    // throws IllegalArgumentException. The stroke is 4 px.
                    borderDrawable.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    // On losing focus, the border returns to gray unless its tag is "1". That tag
                    // is not set here.
                    boolean hasData = border.getTag() != null && border.getTag().equals("1");
                    if (!hasData) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        textBox.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only the tap that arrives before the box has focus produces a click. Returning
                // false leaves the touch for the EditText to handle as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus())
                        v.performClick();
                }
                return false;
            }
        });

        final LinearLayout border2 = thisView.findViewById(R.id.border2);
        textBox2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border2.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable shapeDrawable = (LayerDrawable) border2.getBackground();
                    GradientDrawable borderDrawable = (GradientDrawable) shapeDrawable.findDrawableByLayerId(R.id.itemBorder);
                    borderDrawable.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    boolean hasData = border2.getTag() != null && border2.getTag().equals("1");
                    if (!hasData) {
                        border2.setTag("0");
                        border2.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        textBox2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus())
                        v.performClick();
                }
                return false;
            }
        });

        return thisView;
    }

    public View bindMapItem(View thisView, final FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getKey()));

        final LinearLayout mapWrapper = thisView.findViewById(R.id.mapWrapper);
        // Built with the application context. The saved state is passed in before the view is
        // added to its wrapper.
        final MapView mapView = new MapView(PaptapApplication.getContext(), new GoogleMapOptions().k(true));
        mapView.a(savedState);

        mapWrapper.addView(mapView);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gmap) {
                // Only the last bound map is kept in the static fields. Binding another map row
                // replaces the map and marker used elsewhere.
                googleMap = gmap;
                googleMap.b().a(true);

                // Runs only when both fine and coarse location permission are granted.
                if (ContextCompat.checkSelfPermission(PaptapApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(PaptapApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.a(true);
                }

                try {
                    MapsInitializer.initialize(PaptapApplication.getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When geocoding finds nothing or fails, the marker and camera stay at 0,0. Only
                // the first match is used.
                double latitude = 0;
                double longitude = 0;
                int maxResults = 1;

                Geocoder gcd = new Geocoder(PaptapApplication.getContext(), Locale.getDefault());
                List<Address> addresses;
                try {
                    addresses = gcd.getFromLocationName(formField.getValue(), maxResults);
                    if (addresses.size() > 0) {
                        latitude = addresses.get(0).getLatitude();
                        longitude = addresses.get(0).getLongitude();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Log.e("error", e.getMessage());
                }

                LatLng position = new LatLng(latitude, longitude);

                MarkerOptions options = new MarkerOptions();
                options.position(position);
                options.d(formField.getLabel());
                options.c(formField.getValue());
                mapMarker = googleMap.addMarker(options);

                // Zoom level 14 centred on the geocoded position.
                googleMap.a(CameraUpdateFactory.newLatLngZoom(position, 14));
                mapView.a();
            }
        });

        TextView resetButton = thisView.findViewById(R.id.refreshMap);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The map is moved using whatever the static map fields hold when the button is
                // tapped.
                moveMapToAddress();
            }
        });
        return thisView;
    }

    public View bindPdfItem(View thisView, final FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getKey()));
        String pdfData = formField.getValue();
        if (formField.isRequired())
            thisView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);

        TextView label = thisView.findViewById(R.id.textLabel);
        label.setText(formField.getLabel());
        ImageView addImage = thisView.findViewById(R.id.addImage);
        AppUtils.setImageTint(addImage, ContextCompat.a(PaptapApplication.getContext(), R.color.adminBlueDark));

        LinearLayout pdfWrapper = thisView.findViewById(R.id.pdfWrapper);
        pdfWrapper.setTag(formField.getKey());
        ((AdminBaseActivity) activity).pdfLayout = pdfWrapper;
        TextView pdfFileName = pdfWrapper.findViewById(R.id.pdfFileName);
        // A null value throws here. An empty value shows the add-new layout, and otherwise the
        // file layout is shown. The file name comes from attachment 0, and the stored value is
        // kept as its tag.
        if (!pdfData.isEmpty()) {
            pdfWrapper.findViewById(R.id.addNewLayout).setVisibility(View.GONE);
            pdfWrapper.findViewById(R.id.fileLayout).setVisibility(View.VISIBLE);
            pdfFileName.setText(formField.getAttachments().get(0).getValue());
            pdfFileName.setTag(formField.getValue());
        } else {
            pdfWrapper.findViewById(R.id.addNewLayout).setVisibility(View.VISIBLE);
            pdfWrapper.findViewById(R.id.fileLayout).setVisibility(View.GONE);
        }

        LinearLayout addNewInnerLayout = thisView.findViewById(R.id.addNewInnerLayout);
        addNewInnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is flagged before the chooser opens. Both the add and change taps do
                // the same thing.
                formField.setPendingSelection(true);
                openPdfChooser();
            }
        });

        TextView changePdf = thisView.findViewById(R.id.changePdf);
        changePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formField.setPendingSelection(true);
                openPdfChooser();
            }
        });

        return thisView;
    }

    public View bindDiscountItem(View thisView, final FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getKey()));

        // The discount row expects at least six attachments. Indices 0 and 1 are the two options,
        // 3 and 4 are the discount and adjust texts, and a value of "0" at 5 hides the row. Fewer
        // attachments throws IndexOutOfBoundsException.
        if (formField.getAttachments().get(5).getValue().equals("0"))
            hiddenFieldTags.add(formField.getKey());

        final EditText discountText = thisView.findViewById(R.id.textDiscount);
        final EditText adjustText = thisView.findViewById(R.id.textAdjust);
        final RadioGroup radioGroup = thisView.findViewById(R.id.radioGroupDiscount);

        discountText.setText(formField.getAttachments().get(3).getValue());
        adjustText.setText(formField.getAttachments().get(4).getValue());

        radioGroup.setTag(formField.getKey());
        RadioButton radioButton1 = (RadioButton) radioGroup.getChildAt(0);
        radioButton1.setTag(formField.getAttachments().get(0));
        radioButton1.setText(formField.getAttachments().get(0).getValue());
        radioButton1.setChecked(formField.getAttachments().get(0).getId().equals("1"));

        // The buttons are checked before the group listener is attached, so that listener does not
        // fire for the initial state. These two blocks set the starting enabled state instead. If
        // both ids are "1", the second block runs last and leaves the adjust box enabled.
        if (formField.getAttachments().get(0).getId().equals("1")) {
            adjustText.setEnabled(false);
            discountText.setEnabled(true);
            adjustText.setTextColor(ContextCompat.a(PaptapApplication.getContext(), R.color.adminFormBorder));
            discountText.setTextColor(ContextCompat.a(PaptapApplication.getContext(), R.color.adminBlack));
        }

        RadioButton radioButton2 = (RadioButton) radioGroup.getChildAt(1);
        radioButton2.setTag(formField.getAttachments().get(1));
        radioButton2.setText(formField.getAttachments().get(1).getValue());
        radioButton2.setChecked(formField.getAttachments().get(1).getId().equals("1"));

        if (formField.getAttachments().get(1).getId().equals("1")) {
            adjustText.setEnabled(true);
            discountText.setEnabled(false);
            discountText.setTextColor(ContextCompat.a(PaptapApplication.getContext(), R.color.adminFormBorder));
            adjustText.setTextColor(ContextCompat.a(PaptapApplication.getContext(), R.color.adminBlack));
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = radioGroup.findViewById(checkedId);
                if (rb.isChecked()) {
                    ComboOption tag = (ComboOption) rb.getTag();
                    // The hide tag names the box to disable. "adjust" leaves only the discount box
                    // editable, and "discount" leaves only the adjust box editable.
                    if (tag.getHideTag().equals("adjust")) {
                        adjustText.setEnabled(false);
                        discountText.setEnabled(true);
                        adjustText.setTextColor(ContextCompat.a(PaptapApplication.getContext(), R.color.adminFormBorder));
                        discountText.setTextColor(ContextCompat.a(PaptapApplication.getContext(), R.color.adminBlack));

                    }
                    if (tag.getHideTag().equals("discount")) {
                        adjustText.setEnabled(true);
                        discountText.setEnabled(false);
                        discountText.setTextColor(ContextCompat.a(PaptapApplication.getContext(), R.color.adminFormBorder));
                        adjustText.setTextColor(ContextCompat.a(PaptapApplication.getContext(), R.color.adminBlack));
                    }
                }

            }
        });

        // This only recalculates while the first option is checked, so the mode passed here is
        // always "percent". The watchers are added after the initial setText calls, so loading
        // saved values does not trigger a recalculation.
        discountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (((RadioButton) radioGroup.getChildAt(0)).isChecked())
                    recalcDiscount(discountText, adjustText, ((RadioButton) radioGroup.getChildAt(0)).isChecked() ? "percent" : "amount");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This only recalculates while the second option is checked. The first button is then
        // unchecked, so the mode passed is always "amount".
        adjustText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (((RadioButton) radioGroup.getChildAt(1)).isChecked())
                    recalcDiscount(discountText, adjustText, ((RadioButton) radioGroup.getChildAt(0)).isChecked() ? "percent" : "amount");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return thisView;
    }

    public View bindRadioItem(View thisView, final FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getKey()));

        TextView label = thisView.findViewById(R.id.textLabel);
        label.setText(formField.getLabel());

        final RadioGroup radioGroup = thisView.findViewById(R.id.radioGroupBox);
        radioGroup.setTag(formField.getKey());
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
        radioButton.setTag(formField.getAttachments().get(0));
        radioButton.setText(formField.getAttachments().get(0).getValue());
        radioButton.setChecked(formField.getAttachments().get(0).getId().equals("1"));

        // An option that starts checked with a hide tag records that tag in the static list. This
        // code only adds entries to it, so they build up across binds.
        if (!formField.getAttachments().get(0).getHideTag().isEmpty() &&
                formField.getAttachments().get(0).getId().equals("1"))
            hiddenFieldTags.add(formField.getAttachments().get(0).getHideTag());

        // setButtonTintList exists only from API 21, so older devices keep the default button
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            radioButton.setButtonTintList(ColorStateList
                    .valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));

        RadioButton radioButton1 = (RadioButton) radioGroup.getChildAt(1);
        radioButton1.setTag(formField.getAttachments().get(1));
        radioButton1.setText(formField.getAttachments().get(1).getValue());
        radioButton1.setChecked(formField.getAttachments().get(1).getId().equals("1"));

        if (!formField.getAttachments().get(1).getHideTag().isEmpty() &&
                formField.getAttachments().get(1).getId().equals("1"))
            hiddenFieldTags.add(formField.getAttachments().get(1).getHideTag());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            radioButton1.setButtonTintList(ColorStateList
                    .valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = radioGroup.findViewById(checkedId);
                if (rb.isChecked()) {
                    ComboOption tag = (ComboOption) rb.getTag();
                    // hide the fields tied to the selected option and show its alternative ones
                    if (!tag.getHideTag().isEmpty()) {
                        // Both the "v_" row and the plain-tagged input are hidden, then the show
                        // tag's views are made visible. Because hiding runs first, a view named by
                        // both tags ends up visible. Nothing is shown when the hide tag is empty.
                        // formContainer must be a ViewGroup or this cast throws.
                        View foundView = ((ViewGroup) formContainer).findViewWithTag(String.format("v_%s", tag.getHideTag()));
                        if (foundView != null)
                            foundView.setVisibility(View.GONE);

                        foundView = ((ViewGroup) formContainer)
                                .findViewWithTag(String.format("%s", tag.getHideTag()));
                        if (foundView != null)
                            foundView.setVisibility(View.GONE);

                        foundView = ((ViewGroup) formContainer).findViewWithTag(String.format("v_%s", tag.getShowTag()));
                        if (foundView != null)
                            foundView.setVisibility(View.VISIBLE);

                        foundView = ((ViewGroup) formContainer)
                                .findViewWithTag(String.format("%s", tag.getShowTag()));
                        if (foundView != null)
                            foundView.setVisibility(View.VISIBLE);

                    }
                }

            }
        });

        return thisView;
    }

    public View bindTextItem(View thisView, FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getKey()));
        if (formField.isRequired())
            thisView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);

        TextView label = thisView.findViewById(R.id.textLabel);
        label.setText(formField.getLabel());

        TextView textBox = thisView.findViewById(R.id.textBox);
        textBox.setTag(formField.getKey());
        textBox.setText(formField.getValue());

        return thisView;
    }

    public View bindButtonItem(View thisView, FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getKey()));

        View dropAddon = thisView.findViewById(R.id.spinnerBox);
        // These tags come from the field value, not the key. A value of "save" gives
        // "button_spinner_save", "button_req_save" and "button_icon_save".
        dropAddon.setTag(String.format("button_spinner_%s", formField.getValue()));
        View reqIcon = thisView.findViewById(R.id.textReq);
        reqIcon.setTag(String.format("button_req_%s", formField.getValue()));
        View actionIcon = thisView.findViewById(R.id.buttonImage);
        actionIcon.setTag(String.format("button_icon_%s", formField.getValue()));

        return thisView;
    }

    public View applySpacerHeight(View thisView, FormField formField) {
        // The view must already carry LinearLayout.LayoutParams, or this cast fails or the params
        // are null. The height becomes 20 dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thisView.getLayoutParams();
        layoutParams.height = AppUtils.dpToPx(20);
        return thisView;
    }

    public View bindEditTextItem(View thisView, FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getKey()));
        if (formField.isRequired())
            thisView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);

        TextView label = thisView.findViewById(R.id.textLabel);
        label.setText(formField.getLabel());
        label.setTag(formField);

        final EditText textBox = thisView.findViewById(R.id.textBox);
        // TYPE_NULL (0) means the field sets no type, so the layout's own input type is kept.
        if (formField.getInputType() != InputType.TYPE_NULL)
            textBox.setInputType(formField.getInputType());
        textBox.setTag(formField.getKey());
        textBox.setText(formField.getValue());

        // A max length of 0 or less means no limit. setFilters replaces any filters already on the
        // box.
        if (formField.getMaxLength() > 0)
            textBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formField.getMaxLength())});

        final LinearLayout border = thisView.findViewById(R.id.border);
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable shapeDrawable = (LayerDrawable) border.getBackground();
                    GradientDrawable borderDrawable = (GradientDrawable) shapeDrawable.findDrawableByLayerId(R.id.itemBorder);
                    borderDrawable.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    boolean hasData = border.getTag() != null && border.getTag().equals("1");
                    if (!hasData) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        // Added after setText, so the initial value does not trigger the action.
        textBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The label's tag holds the FormField set above. This lookup assumes the text
                // box's grandparent contains the label. With the "setOriginalPriceSession" action,
                // applyDiscountFields runs on every keystroke. Other actions are ignored, and
                // exceptions are printed so typing is not interrupted.
                FormField message = (FormField) ((View) textBox.getParent().getParent())
                        .findViewById(R.id.textLabel).getTag();
                if (message.getAttachments() != null && message.getAttachments().size() > 0) {
                    ComboOption option = message.getAttachments().get(0);

                    if (!option.getAction().isEmpty()) {
                        try {
                            switch (option.getAction()) {
                                case "setOriginalPriceSession":
                                    applyDiscountFields();
                                    break;
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return thisView;
    }
}
