package app.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.adapters.DragImageAdapter;
import app.adapters.SpinnerItemAdapter;
import com.lormeDex.AdminBaseActivity;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.ContentHeader;
import com.biz.dataManagement.FormField;
import com.fourmob.datetimepicker.date.b_2;
import com.global.PaptapApplication;
import com.global.burhanrashid52.imageeditor.EditImageActivity;
import com.google.android.gms.maps.c_2;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ui.objects.FixScrollInScrollViewViewPager;
import ui.objects.ScrollViewExt;

public class FormBuilder implements b_2.c_2, ApiRequestTask.ResponseListener {

    private FormListener listener;

    public Activity activity;
    public static int dataVersion;

    /**
     * These static fields are shared by every FormBuilder instance.
     */
    public static ArrayList<FormField> formFields = new ArrayList<>();

    public static Object formContainer = null;
    public static View previewView = null;
    public static com.google.android.gms.maps.model.c_2 mapMarker;
    public static c_2 googleMap;
    public static Bundle savedState;

    /**
     * Builds three spinners, with tags "<key>", "<key>_1" and "<key>_2", from one colon-separated
     * value. The container is tagged "v_<key>".
     */
    public View bindTimeSpinners(View formField, FormField field) {
        formField.setTag(String.format("v_%s", field.getKey()));

        String startDateTime = field.getValue();

        // The value must hold three colon-separated parts, e.g. "2:14:30" selects 2, 14 and 30.
        // Split drops trailing empty parts, so "2::" or a value with fewer than two colons throws
        // ArrayIndexOutOfBoundsException below. A null value throws NullPointerException.
        String[] splitDate = startDateTime.split(":");


        final ArrayList<ComboOption> hoursDropList = new ArrayList<>();
        // 8 entries, 0 to 7 inclusive.
        for (int i=0; i<=7; i++) {
            ComboOption thisHoursMinutes = new ComboOption();
            thisHoursMinutes.setId(String.valueOf(i));
            thisHoursMinutes.setName(String.valueOf(i));
            hoursDropList.add(thisHoursMinutes);
        }

        final ArrayList<ComboOption> hourDropList = new ArrayList<>();
        // 24 entries, 0 to 23 inclusive.
        for (int i=0; i<=23; i++) {
            ComboOption thisHours = new ComboOption();
            thisHours.setId(String.valueOf(i));
            thisHours.setName(String.valueOf(i));
            hourDropList.add(thisHours);
        }

        final ArrayList<ComboOption> minutesDropList = new ArrayList<>();
        // Minutes run 0 to 55 in steps of 5, 12 entries. Values match as exact strings, so "7" or
        // "05" finds nothing and falls back to the first entry.
        for (int i=0; i<=55; i+=5) {
            ComboOption thisHours = new ComboOption();
            thisHours.setId(String.valueOf(i));
            thisHours.setName(String.valueOf(i));
            minutesDropList.add(thisHours);
        }


        //// Defining spinner 1
        Spinner spinner = (Spinner) formField.findViewById(R.id.spinnerBox);

        if (field.isRequired()) {
            formField.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }

        TextView label = (TextView) formField.findViewById(R.id.textLabel);

        label.setText(field.getLabel());
        spinner.setTag(field.getKey());
        final LinearLayout border = (LinearLayout) formField.findViewById(R.id.border);
        spinner.setFocusableInTouchMode(true);

        // The first tap on a view that is focusable in touch mode would only take focus, so the
        // popup is opened here while the spinner is still unfocused. Returning false lets the
        // spinner then take focus, so one tap both highlights the border and opens the list.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        // Focus swaps the border drawable. The stroke is set on the freshly loaded drawable, 4px
        // in the app colour. A preference that is not a valid colour string makes parseColor
        // throw.
        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable borderBackground1 = (LayerDrawable) border.getBackground();
                    GradientDrawable spinnerBack1 = (GradientDrawable) borderBackground1.findDrawableByLayerId(R.id.itemBorder);
                    spinnerBack1.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    border.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });
        try {
            // This reaches into the platform Spinner's private popup to cap the dropdown at 800px.
            // If the field is absent or the popup is not a ListPopupWindow, the exception is
            // swallowed and the default height stays.
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(spinner);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        // This tints the spinner's own background, including its arrow, with the app colour.
        spinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        // This one drawable instance is the popup background for all three spinners, so a filter
        // set on it shows in every one of them.
        Drawable popdraw = ContextCompat.getDrawable(PaptapApplication.getContext(), R.drawable.spinner_background);
        popdraw.setColorFilter(ContextCompat.getColor(PaptapApplication.getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinner.setPopupBackgroundDrawable(popdraw);


        // Ids are compared as strings. If no entry matches, position 0 stays selected.
        int selectedPosition = 0;
        for (int i=0; i<hoursDropList.size(); i++) {
            if (hoursDropList.get(i).getId().equals(splitDate[0])) {
                selectedPosition = i;
                break;
            }
        }
        SpinnerItemAdapter itemAdapter = new SpinnerItemAdapter(activity, hoursDropList, selectedPosition);
        spinner.setAdapter(itemAdapter);

        spinner.setSelection(selectedPosition);

        //// Defining spinner 2
        Spinner spinner1 = (Spinner) formField.findViewById(R.id.spinnerBox1);

        spinner1.setTag(String.format("%s_1", field.getKey()));
        final LinearLayout border1 = (LinearLayout) formField.findViewById(R.id.border1);
        spinner1.setFocusableInTouchMode(true);

        spinner1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        spinner1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    border1.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable borderBackground1 = (LayerDrawable) border1.getBackground();
                    GradientDrawable spinnerBack1 = (GradientDrawable) borderBackground1.findDrawableByLayerId(R.id.itemBorder);
                    spinnerBack1.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    border1.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });
        try {
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(spinner1);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        spinner1.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);


        spinner1.setPopupBackgroundDrawable(popdraw);


        selectedPosition = 0;
        for (int i=0; i<hourDropList.size(); i++) {
            if (hourDropList.get(i).getId().equals(splitDate[1])) {
                selectedPosition = i;
                break;
            }
        }
        SpinnerItemAdapter itemAdapter1 = new SpinnerItemAdapter(activity, hourDropList, selectedPosition);
        spinner1.setAdapter(itemAdapter1);

        spinner1.setSelection(selectedPosition);


        Spinner spinner2 = (Spinner) formField.findViewById(R.id.spinnerBox2);

        spinner2.setTag(String.format("%s_2", field.getKey()));
        final LinearLayout border2 = (LinearLayout) formField.findViewById(R.id.border2);
        spinner2.setFocusableInTouchMode(true);

        spinner2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        spinner2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    border2.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable borderBackground1 = (LayerDrawable) border2.getBackground();
                    GradientDrawable spinnerBack1 = (GradientDrawable) borderBackground1.findDrawableByLayerId(R.id.itemBorder);
                    spinnerBack1.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    border2.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });
        try {
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(spinner2);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        spinner2.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);


        spinner2.setPopupBackgroundDrawable(popdraw);


        selectedPosition = 0;
        for (int i=0; i<minutesDropList.size(); i++) {
            if (minutesDropList.get(i).getId().equals(splitDate[2])) {
                selectedPosition = i;
                break;
            }
        }
        SpinnerItemAdapter itemAdapter2 = new SpinnerItemAdapter(activity, minutesDropList, selectedPosition);
        spinner2.setAdapter(itemAdapter2);

        spinner2.setSelection(selectedPosition);



        return formField;
    }


    public View bindPagerField(View parent, FormField field) {
        ArrayList<ContentHeader> bannerImages = field.getContentHeaders();
        // A null header list is treated as empty, which shows the placeholder instead of the
        // pager.
        if (bannerImages == null) {
            bannerImages = new ArrayList<>();
        }

        // Set the unique key
        parent.setTag(field.getKey());

        final FixScrollInScrollViewViewPager viewPager = (FixScrollInScrollViewViewPager) parent.findViewById(R.id.viewPager);
        final DragImageAdapter mAdapter = new DragImageAdapter(bannerImages, LayoutInflater.from(activity), activity, viewPager);

        viewPager.setAdapter(mAdapter);
        // The hosting activity must contain R.id.mainScroll of type ScrollViewExt, or the cast
        // throws.
        viewPager.setmScrollView((ScrollViewExt) ((Activity)activity).findViewById(R.id.mainScroll));

        int dpValue = AppUtils.dpToPx(50);
        int dpValue1 = AppUtils.dpToPx(30);
        // Side padding of 50dp with clipping off lets the neighbouring pages show at the edges,
        // 15dp apart.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(dpValue,dpValue1,dpValue,dpValue1);
        int m = AppUtils.dpToPx(15);
        viewPager.setPageMargin(m);
        viewPager.setClipChildren(false);

        final int maxElevationFactor = 20;

        // The page elevation depends on its distance from the center
        final int elevation = AppUtils.dpToPx(maxElevationFactor);

        // Position is the page's offset from the centre: 0 is centred and ±1 is one page away.
        // Elevation is 20dp × (1 − |position|), so a page halfway out (0.5) gets 10dp. Pages
        // beyond one step are left as they were. The page root must be a LinearLayout or the cast
        // throws.
        viewPager.setPageTransformer(false, (page, position) -> {

                // setElevation exists only from API 21, so older devices get flat pages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LinearLayout myView = (LinearLayout) page;

                    if (position < -1 || position > 1) {
                        return;
                    }

                    float scaleFactor = Math.abs(position);

                    myView.setElevation(elevation - elevation * scaleFactor);
                }
        });

        if (bannerImages.size() == 0) {
            viewPager.setVisibility(View.GONE);
            parent.findViewById(R.id.empty_add_list).setVisibility(View.VISIBLE);
            TextView emptyPromotionText = (TextView) parent.findViewById(R.id.emptyText);

            String emptyText = PaptapApplication.getContext().getString(R.string.connect_item_empty_add);

            // The string resource carries an #ACTION# placeholder, which is filled with the
            // upper-cased "create" text.
            emptyText = emptyText.replace("#ACTION#", PaptapApplication.getContext().getString(R.string.create).toUpperCase());

            emptyPromotionText.setText(emptyText);
        }

        return parent;
    }

    /**
     * Both spinners list the same options. The first selects the primary id and the second the
     * secondary id. getValues() and its active flag must be non-null.
     */
    public View bindSelectWithSwitch(View selectField, FormField field) {
        selectField.setTag(String.format("v_%s", field.getKey()));

        //// Defining spinner 1
        Spinner spinner = (Spinner) selectField.findViewById(R.id.spinnerBox);

        if (field.isRequired()) {
            selectField.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }

        TextView label = (TextView) selectField.findViewById(R.id.textLabel);

        label.setText(field.getLabel());
        spinner.setTag(field.getKey());
        final LinearLayout border = (LinearLayout) selectField.findViewById(R.id.border);
        spinner.setFocusableInTouchMode(true);

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable borderBackground1 = (LayerDrawable) border.getBackground();
                    GradientDrawable spinnerBack1 = (GradientDrawable) borderBackground1.findDrawableByLayerId(R.id.itemBorder);
                    spinnerBack1.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    border.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });
        try {
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(spinner);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        spinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popdraw = ContextCompat.getDrawable(PaptapApplication.getContext(), R.drawable.spinner_background);
        popdraw.setColorFilter(ContextCompat.getColor(PaptapApplication.getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinner.setPopupBackgroundDrawable(popdraw);


        int selectedPosition = 0;

        // With no primary id the first option stays selected. Each option's value must be non-null
        // for the comparison.
        if (field.getValues().getPrimaryId() != null) {
            for (int i = 0; i < field.getOptions().size() ; i++) {
                if (field.getOptions().get(i).getOptionValue().equals(field.getValues().getPrimaryId())) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        SpinnerItemAdapter itemAdapter = new SpinnerItemAdapter(activity, field.getOptions(), selectedPosition);
        spinner.setAdapter(itemAdapter);

        spinner.setSelection(selectedPosition);

        //// Defining spinner 2
        Spinner spinner1 = (Spinner) selectField.findViewById(R.id.spinnerBox1);

        spinner1.setTag(String.format("%s_1", field.getKey()));
        final LinearLayout border1 = (LinearLayout) selectField.findViewById(R.id.border1);
        spinner1.setFocusableInTouchMode(true);

        spinner1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        spinner1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    border1.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable borderBackground1 = (LayerDrawable) border1.getBackground();
                    GradientDrawable spinnerBack1 = (GradientDrawable) borderBackground1.findDrawableByLayerId(R.id.itemBorder);
                    spinnerBack1.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    border1.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });
        try {
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(spinner1);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        spinner1.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);


        spinner1.setPopupBackgroundDrawable(popdraw);


        selectedPosition = 0;

        if (field.getValues().getPrimaryId() != null) {
            for (int i = 0; i < field.getOptions().size() ; i++) {
                if (field.getOptions().get(i).getOptionValue().equals(field.getValues().getSecondaryId())) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        SpinnerItemAdapter itemAdapter1 = new SpinnerItemAdapter(activity, field.getOptions(), selectedPosition);
        spinner1.setAdapter(itemAdapter1);

        spinner1.setSelection(selectedPosition);


        // Building switch
        final SwitchCompat onOffSwitch = (SwitchCompat) selectField.findViewById(R.id.isActive);
        onOffSwitch.setTag(String.format("%s_isActive_1", field.getKey()));
        // Only "1" counts as on. Any other flag is off.
        onOffSwitch.setChecked(field.getValues().getActiveFlag().equals("1"));
        if (field.getValues().getActiveFlag().equals("1")) {
            // The thumb is the app colour lightened by 0.1. MULTIPLY keeps the drawable's shading.
            onOffSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
            onOffSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);
        } else {
            onOffSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
            onOffSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
        }
        // The same colours as the initial state are reapplied on every toggle, so the look follows
        // the checked state.
        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    onOffSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
                    onOffSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);
                } else {
                    onOffSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                    onOffSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        return selectField;
    }

    /**
     * Same layout and sizing as the editable image field, but the edit and change buttons are
     * hidden.
     */
    public View bindReadOnlyImage(View imageField, FormField field) {
        imageField.setTag(String.format("v_%s", field.getKey()));

        if (field.isRequired()) {
            imageField.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }

        TextView label = (TextView) imageField.findViewById(R.id.textLabel);

        label.setText(field.getLabel());
        ImageView imageBox = (ImageView) imageField.findViewById(R.id.imageBox);

        // Width is dataVersion × widthRatio, and height is that width, truncated to int, ×
        // heightRatio. For example 1000 × 0.5 gives 500 wide, and 500 × 0.6 gives 300 high.
        // Truncating first keeps the height in step with the width actually set.
        imageBox.getLayoutParams().width = (int) (FormBuilder.dataVersion * field.getWidthRatio());
        imageBox.getLayoutParams().height = (int) ((int)(FormBuilder.dataVersion * field.getWidthRatio()) * field.getHeightRatio());

        imageBox.setTag(field.getKey());

        // An empty value leaves the box without an image. A null value throws.
        if (!field.getValue().isEmpty()) {
            Picasso.with(PaptapApplication.getContext()).load(field.getValue()).into(imageBox);
        }

        // Read-only: hide the edit and change buttons
        ImageView editImage = (ImageView) imageField.findViewById(R.id.editImage);
        editImage.setVisibility(View.GONE);
        ImageView changeImage = (ImageView) imageField.findViewById(R.id.changeImage);
        changeImage.setVisibility(View.GONE);

        return imageField;
    }

    public View bindImageField(View imageField, final FormField field) {
        imageField.setTag(String.format("v_%s", field.getKey()));

        if (field.isRequired()) {
            imageField.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }

        TextView label = (TextView) imageField.findViewById(R.id.textLabel);

        label.setText(field.getLabel());
        ImageView imageBox = (ImageView) imageField.findViewById(R.id.imageBox);

        imageBox.getLayoutParams().width = (int) (FormBuilder.dataVersion * field.getWidthRatio());
        imageBox.getLayoutParams().height = (int) ((int)(FormBuilder.dataVersion * field.getWidthRatio()) * field.getHeightRatio());

        imageBox.setTag(field.getKey());

        if (!field.getValue().isEmpty()) {
            Picasso.with(PaptapApplication.getContext()).load(field.getValue()).into(imageBox);
        }


        final ImageView editImage = (ImageView) imageField.findViewById(R.id.editImage);
        // The image box rides on the button's tag so the click handler can hand it to the activity
        // as the target view.
        editImage.setTag(imageBox);
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EditImageActivity.class);

                // Set the last resource of image if it has
                if (((AdminBaseActivity) activity).imagePicked) {
                    intent.putExtra("locationUri", ((AdminBaseActivity) activity).imageUri);
                }

                intent.putExtra("location", field.getValue());

                int width = -1;
                int height = -1;

                // For md_pic the editor gets -1 for both sizes instead of the field's own width
                // and height.
                if (!field.getType().equals("md_pic")) {
                    width = field.getWidth();
                    height = field.getHeight();
                }

                intent.putExtra("width", width);
                intent.putExtra("height", height);

                // We will perform update from the activity, so set the image pending status
                field.setPending(true);

                // Set the target view
                ((AdminBaseActivity) activity).photoView = (ImageView) view.getTag();

                // The request codes 60 here and 200 for the chooser differ so the activity can
                // tell edit results from pick results.
                activity.startActivityForResult(intent, 60);
            }
        });

        ImageView changeImage = (ImageView) imageField.findViewById(R.id.changeImage);
        // The tag order is fixed: index 0 is the image box and index 1 is the field, as read back
        // in the handler.
        ArrayList<Object> multiValues = new ArrayList<>();
        multiValues.add(imageBox);
        multiValues.add(field);
        changeImage.setTag(multiValues);
        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                // We will perform update from the activity, so set the image pending status
                field.setPending(true);

                ImageManager manager = new ImageManager(activity);

                Uri imageUri = Uri.parse(String.format("%s/temp.png", new File(manager.cacheDir, "aviary")));
                ArrayList<Object> multiValues = (ArrayList<Object>) views.getTag();

                // Set the target view
                ((AdminBaseActivity) activity).photoView = (ImageView) multiValues.get(0);
                ((AdminBaseActivity) activity).cropHeight = ((FormField)multiValues.get(1)).getHeight();
                ((AdminBaseActivity) activity).cropWidth = ((FormField)multiValues.get(1)).getWidth();

                activity.startActivityForResult(createImageChooserIntent(), 200);
            }
        });

        AppUtils.setImageTint(editImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
        AppUtils.setImageTint(changeImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
        return imageField;
    }

    /**
     * This renders only a label. Its value controls spacing rather than content.
     */
    public View bindTextField2(View formField, FormField field) {
        formField.setTag(String.format("v_%s", field.getKey()));

        TextView textLabel = (TextView) formField.findViewById(R.id.fldLabel);
        textLabel.setText(field.getLabel());

        // An empty value keeps the label's existing layout params. A non-empty one replaces them
        // with WRAP_CONTENT params.
        if (!field.getValue().equals("")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The field's value is a top margin in dp, not text. "12" moves the label down 12dp. A
            // non-numeric value throws NumberFormatException.
            lp.setMargins(0, AppUtils.dpToPx(Integer.parseInt(field.getValue())), 0, 0);
            textLabel.setLayoutParams(lp);
        }

        return formField;
    }


}
