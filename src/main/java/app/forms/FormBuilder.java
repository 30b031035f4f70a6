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
import androidx.core.content.FileProvider;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.adapters.DragImageAdapter;
import app.adapters.SelectorListAdapter;
import com.woxthebox.draglistview.DragListView;
import app.adapters.SpinnerItemAdapter;
import com.lormeDex.AdminBaseActivity;
import com.lormeDex.AdminPopUpActivity;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.ContentHeader;
import com.biz.dataManagement.FormField;
import com.global.PaptapApplication;
import com.global.burhanrashid52.imageeditor.EditImageActivity;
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
import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Address;
import android.location.Geocoder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.biz.dataManagement.AppItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.List;
import java.util.Locale;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;
import com.biz.dataManagement.BBCountryField;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BizModule;
import com.biz.dataManagement.ColoredPair;
import com.biz.dataManagement.LabeledTriple;
import com.biz.dataManagement.NamedValue;
import com.biz.dataManagement.OrderedTriple;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.StateColumns;
import app.config.DeviceInfo;
import devTools.ActivityHelper;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import java.text.SimpleDateFormat;
import org.json.JSONObject;
import com.biz.dataManagement.CartItem;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.ProductData;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import org.json.JSONArray;
import org.json.JSONException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.biz.dataManagement.DayHours;
import com.biz.dataManagement.MeetingContent;
import common.json.util.JsonMap;
import devTools.Base64;
import devTools.ImageUploader;
import java.io.ByteArrayOutputStream;
import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.Employee;
import com.biz.dataManagement.GroupData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ServiceData;
import android.database.DatabaseUtils;
import com.lormeDex.MyApp;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.MenuItem;
import android.widget.AdapterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import com.biz.dataManagement.PTBizThemeObject;
import java.util.Calendar;
import com.biz.dataManagement.BillingRecord;
import com.biz.dataManagement.ComboOption;
import com.google.android.gms.maps.CameraUpdate;
import com.rarepebble.colorpicker.ColorPickerView;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.provider.MediaStore;
import com.biz.dataManagement.BizMenuItem;
import com.biz.dataManagement.CouponData;
import com.biz.dataManagement.Plan;
import devTools.ApiRequestTask.ResponseListener;

/**
 * Binds one form field's inflated row to its data. The outer row is tagged "v_<key>" and its input
 * is tagged "<key>", so visibility toggles and lookups can reach either one. The static fields are
 * shared by every instance, so only the most recently bound map, preview and container are held.
 */
/**
 * Builds lists of form field descriptors for module and element screens, with option lists
 * for spinners, and formats data lists as JavaScript array entries.
 */
/**
 * Builds the field lists for admin forms and handles date and discount input. The field list and
 * container are static, so every instance shares them.
 */
/**
 * Form handling: collects and validates the values of a drawn form.
 */
/**
 * Builds the views for individual form fields and receives the date-picker and API-response
 * callbacks. Several fields are static, so every instance shares them and the most recent bind
 * overwrites them.
 */
// Builds the form field lists for app, contact, module, link, location and image data,
// parses JSON into data objects, and dispatches each field to the view binding that
// matches its type.
public class FormBuilder implements DatePickerDialog.OnDateSetListener, ApiRequestTask.ResponseListener {


    public Activity activity;
    public static int dataVersion;

    /**
     * These static fields are shared by every FormBuilder instance.
     */
    public static ArrayList<FormField> formFields = new ArrayList<>();

    /**
     * Held as Object and cast to ViewGroup at each use.
     */
    public static Object formContainer = null;
    public static View previewView = null;
    public static Bundle savedState;

    /**
     * Builds three spinners, with tags "<key>", "<key>_1" and "<key>_2", from one colon-separated
     * value. The container is tagged "v_<key>".
     */
    public View bindTimeSpinners(View formField, FormField field) {
        formField.setTag(String.format("v_%s", field.getFieldId()));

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
        spinner.setTag(field.getFieldId());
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

        spinner1.setTag(String.format("%s_1", field.getFieldId()));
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

        spinner2.setTag(String.format("%s_2", field.getFieldId()));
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
        parent.setTag(field.getFieldId());

        final FixScrollInScrollViewViewPager viewPager = (FixScrollInScrollViewViewPager) parent.findViewById(R.id.viewPager);
        final DragImageAdapter mAdapter = new DragImageAdapter(bannerImages, LayoutInflater.from(activity), activity, viewPager);

        viewPager.setAdapter(mAdapter);
        ((TextView) parent.findViewById(R.id.textLabel)).setText(field.getLabel());
        // Create lists the kinds of item the structure connects and opens the picker of the kind picked; a page's
        // change button opens its editor
        parent.findViewById(R.id.textCreate).setOnClickListener(v -> chooseItemKind(v, field));
        mAdapter.setItemClickListener(this::openItemEditor);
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

        // bound again when an item is added (onPopupResult): the pager shows and the empty note goes
        viewPager.setVisibility(View.VISIBLE);
        parent.findViewById(R.id.empty_add_list).setVisibility(View.GONE);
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
     * The structure StructureFragment fills: its id and its selection options, the kinds of item its block connects
     * (ids are the item types of parseHomeItems and getLayoutItemsToConnect, see parseMenus).
     */
    public static MenuItem structure;

    /** The request code of the connected items' picker (ProductPickerFragment); its result reaches onPopupResult. */
    public static final int CONNECT_ITEMS_REQUEST = 62;

    /** Lists the kinds of item the structure connects (its selection options) and opens the picker of the kind picked. */
    private void chooseItemKind(View anchor, FormField field) {
        PopupMenu kinds = new PopupMenu(activity, anchor);
        for (ComboOption kind : structure.getSelectionOptions())
            kinds.getMenu().add(0, Integer.parseInt(kind.getId()), 0, kind.getName());
        kinds.setOnMenuItemClickListener(kind -> {
            if (structure.getId() == 116 && kind.getItemId() == 7) // the slider's services: a new meeting's editor
                openItemEditor(null, 0);
            else
                openItemPicker(field, String.valueOf(kind.getItemId()));
            return true;
        });
        kinds.show();
    }

    /** Opens the picker of the business's items of one kind (an item type) for the field's connected items. */
    private void openItemPicker(FormField field, String kind) {
        Bundle bundle = new Bundle();
        bundle.putString("title", field.getLabel());
        bundle.putString("bizid", ((AdminBaseActivity) activity).dataManager.getBizId());
        bundle.putString("symbol", ((AdminBaseActivity) activity).dataManager.getCurrencySymbol());
        bundle.putInt("structureId", structure.getId());
        bundle.putInt("contentType", Integer.parseInt(kind));
        bundle.putString("contentTypeString", kind);
        bundle.putSerializable("selectedItems", new ArrayList<>(field.getContentHeaders()));
        openPopup(bundle, CONNECT_ITEMS_REQUEST, "ConnectItemsFragment");
    }

    /**
     * Opens the editor of a connected item with the request code its OK builds the result by: a page's title and
     * picture (5) in the blocks 112 and 114, else a product (10, content type 6) or a meeting (11, content type 7); no
     * item is a new meeting (8).
     */
    private void openItemEditor(ContentHeader item, int position) {
        int requestCode = item == null ? 8 : structure.getId() == 112 || structure.getId() == 114 ? 5 : item instanceof ProductData ? 10 : item instanceof MeetingContent ? 11 : 5;
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.getString(R.string.edit_element));
        bundle.putString("bizid", ((AdminBaseActivity) activity).dataManager.getBizId());
        bundle.putInt("structureId", structure.getId());
        bundle.putInt("contentType", requestCode == 10 ? 6 : requestCode == 11 ? 7 : 0);
        bundle.putSerializable("contentObject", item);
        bundle.putInt("position", position);
        // the other structures' editor picks a service too (the structure's services carry no price, and no save sends one)
        ArrayList<ComboOption> services = new ArrayList<>();
        for (ServiceData service : ((BizModule) sharedHolder).getServices()) {
            ComboOption option = new ComboOption();
            option.setId(String.valueOf(service.getServiceId()));
            option.setName(service.getServiceName());
            option.setValue("0");
            services.add(option);
        }
        bundle.putSerializable("serviceItems", services);
        openPopup(bundle, requestCode, "ConnectServiceFragment");
    }

    /** Starts AdminPopUpActivity with the fragment and the request code; the result reaches onPopupResult. */
    private void openPopup(Bundle bundle, int requestCode, String fragmentTag) {
        bundle.putInt("requestCode", requestCode);
        bundle.putString("fragmentTag", fragmentTag);
        Intent intent = new Intent(activity, AdminPopUpActivity.class);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * What the popups of the shown form return to the console (MyApp.onActivityResult), by request code: the connected
     * items' picker ("selectedItems" from its OK, else the one item it closed with) adds to the form's connected items;
     * their editor ("contentObject" or "meeting" at "position") replaces one, the new meeting's (8) adds its "meeting".
     * The field's pager or list shows them.
     * Leads to's product picker (64) connects the product it closed with.
     */
    public static void onPopupResult(Activity activity, int requestCode, Intent data) {
        switch (requestCode) {
            case CONNECT_ITEMS_REQUEST:
            case 5:
            case 7:
            case 8:
            case 10:
            case 11:
                for (FormField field : formFields) {
                    if (field.getType().equals(FIELD_TYPE_PAGER) || field.getType().equals(FIELD_TYPE_LISTADD))
                        showConnectedItems(activity, field, requestCode, data);
                }
                break;
            case 64: // Leads to's product
                showProduct(((View) formContainer).findViewById(R.id.selectedProductLayout), (ContentHeader) data.getSerializableExtra("product"));
                break;
        }
    }

    private static void showConnectedItems(Activity activity, FormField field, int requestCode, Intent data) {
        ArrayList<ContentHeader> items = field.getContentHeaders();
        int position = data.getIntExtra("position", items.size());
        if (requestCode == 8) {
            items.add((ContentHeader) data.getSerializableExtra("meeting"));
        } else if (requestCode != CONNECT_ITEMS_REQUEST) {
            items.set(position, (ContentHeader) data.getSerializableExtra(data.hasExtra("meeting") ? "meeting" : "contentObject"));
        } else if (data.hasExtra("selectedItems")) {
            items.clear();
            items.addAll((ArrayList<ContentHeader>) data.getSerializableExtra("selectedItems"));
        } else {
            items.add((ContentHeader) data.getSerializableExtra(data.hasExtra("product") ? "product" : "contentObject"));
        }
        View view = ((ViewGroup) formContainer).findViewWithTag(field.getFieldId());
        if (view instanceof DragListView) {
            ((DragListView) view).getAdapter().notifyDataSetChanged();
        } else {
            createView(view, field, activity);
            ((FixScrollInScrollViewViewPager) view.findViewById(R.id.viewPager)).setCurrentItem(Math.min(position, items.size() - 1), false);
        }
    }

    /**
     * Both spinners list the same options. The first selects the primary id and the second the
     * secondary id. getValues() and its active flag must be non-null.
     */
    public View bindSelectWithSwitch(View selectField, FormField field) {
        selectField.setTag(String.format("v_%s", field.getFieldId()));

        //// Defining spinner 1
        Spinner spinner = (Spinner) selectField.findViewById(R.id.spinnerBox);

        if (field.isRequired()) {
            selectField.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }

        TextView label = (TextView) selectField.findViewById(R.id.textLabel);

        label.setText(field.getLabel());
        spinner.setTag(field.getFieldId());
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
        if (field.getDayHours().getStartHour() != null) {
            for (int i = 0; i < field.getOptions().size() ; i++) {
                if (field.getOptions().get(i).getName().equals(field.getDayHours().getStartHour())) {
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

        spinner1.setTag(String.format("%s_1", field.getFieldId()));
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

        if (field.getDayHours().getEndHour() != null) {
            for (int i = 0; i < field.getOptions().size() ; i++) {
                if (field.getOptions().get(i).getName().equals(field.getDayHours().getEndHour())) {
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
        onOffSwitch.setTag(String.format("%s_isActive_1", field.getFieldId()));
        // Only "1" counts as on. Any other flag is off.
        onOffSwitch.setChecked(field.getDayHours().getIsActive().equals("1"));
        if (field.getDayHours().getIsActive().equals("1")) {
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
        imageField.setTag(String.format("v_%s", field.getFieldId()));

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

        imageBox.setTag(field.getFieldId());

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
        imageField.setTag(String.format("v_%s", field.getFieldId()));

        if (field.isRequired()) {
            imageField.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }

        TextView label = (TextView) imageField.findViewById(R.id.textLabel);

        label.setText(field.getLabel());
        ImageView imageBox = (ImageView) imageField.findViewById(R.id.imageBox);

        imageBox.getLayoutParams().width = (int) (FormBuilder.dataVersion * field.getWidthRatio());
        imageBox.getLayoutParams().height = (int) ((int)(FormBuilder.dataVersion * field.getWidthRatio()) * field.getHeightRatio());

        imageBox.setTag(field.getFieldId());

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
        formField.setTag(String.format("v_%s", field.getFieldId()));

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

    // The menu (BizModule) whose form is built: the lists its connect field offers.
    public static Object sharedHolder;
    public static GoogleMap googleMap;
    public static Marker mapMarker;
    /**
     * Appended to by bindTextField and never cleared here, so binding the same field again adds
     * its tag a second time.
     */
    public static ArrayList<String> hiddenFieldTags = new ArrayList<>();
    public TextView titleView = null;
    private AppItem bizInfo;

    public View bindDualTextItem(View thisView, final FormField formField) {
        thisView.setTag(formField.getFieldId());

        // Needs at least two attachments, one per box. The row keeps the plain key as its tag, and
        // the boxes are tagged "1_<key>" and "2_<key>".
        EditText textBox = thisView.findViewById(R.id.textBox);
        EditText textBox2 = thisView.findViewById(R.id.textBox2);
        textBox.setText(formField.getOptions().get(0).getName());
        textBox.setTag(String.format("1_%s", formField.getFieldId()));

        textBox2.setText(formField.getOptions().get(1).getName());
        textBox2.setTag(String.format("2_%s", formField.getFieldId()));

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
        thisView.setTag(String.format("v_%s", formField.getFieldId()));

        final LinearLayout mapWrapper = thisView.findViewById(R.id.mapWrapper);
        // Built with the application context. The saved state is passed in before the view is
        // added to its wrapper.
        final MapView mapView = new MapView(PaptapApplication.getContext(), new GoogleMapOptions().liteMode(true));
        mapView.onCreate(savedState);

        mapWrapper.addView(mapView);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gmap) {
                // Only the last bound map is kept in the static fields. Binding another map row
                // replaces the map and marker used elsewhere.
                googleMap = gmap;
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                // Runs only when both fine and coarse location permission are granted.
                if (ContextCompat.checkSelfPermission(PaptapApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(PaptapApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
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
                options.title(formField.getLabel());
                options.snippet(formField.getValue());
                mapMarker = googleMap.addMarker(options);

                // Zoom level 14 centred on the geocoded position.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
                mapView.onResume();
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
        thisView.setTag(String.format("v_%s", formField.getFieldId()));
        String pdfData = formField.getValue();
        if (formField.isRequired())
            thisView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);

        TextView label = thisView.findViewById(R.id.textLabel);
        label.setText(formField.getLabel());
        ImageView addImage = thisView.findViewById(R.id.addImage);
        AppUtils.setImageTint(addImage, ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminBlueDark));

        LinearLayout pdfWrapper = thisView.findViewById(R.id.pdfWrapper);
        pdfWrapper.setTag(formField.getFieldId());
        ((AdminBaseActivity) activity).pdfLayout = pdfWrapper;
        TextView pdfFileName = pdfWrapper.findViewById(R.id.pdfFileName);
        // A null value throws here. An empty value shows the add-new layout, and otherwise the
        // file layout is shown. The file name comes from attachment 0, and the stored value is
        // kept as its tag.
        if (!pdfData.isEmpty()) {
            pdfWrapper.findViewById(R.id.addNewLayout).setVisibility(View.GONE);
            pdfWrapper.findViewById(R.id.fileLayout).setVisibility(View.VISIBLE);
            pdfFileName.setText(formField.getOptions().get(0).getName());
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
                formField.setPending(true);
                openPdfChooser();
            }
        });

        TextView changePdf = thisView.findViewById(R.id.changePdf);
        changePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formField.setPending(true);
                openPdfChooser();
            }
        });

        return thisView;
    }

    public View bindDiscountItem(View thisView, final FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getFieldId()));

        // The discount row expects at least six attachments. Indices 0 and 1 are the two options,
        // 3 and 4 are the discount and adjust texts, and a name of "0" at 5 hides the row. Fewer
        // attachments throws IndexOutOfBoundsException.
        if (formField.getOptions().get(5).getName().equals("0"))
            hiddenFieldTags.add(formField.getFieldId());

        final EditText discountText = thisView.findViewById(R.id.textDiscount);
        final EditText adjustText = thisView.findViewById(R.id.textAdjust);
        final RadioGroup radioGroup = thisView.findViewById(R.id.radioGroupDiscount);

        discountText.setText(formField.getOptions().get(3).getName());
        adjustText.setText(formField.getOptions().get(4).getName());

        radioGroup.setTag(formField.getFieldId());
        RadioButton radioButton1 = (RadioButton) radioGroup.getChildAt(0);
        radioButton1.setTag(formField.getOptions().get(0));
        radioButton1.setText(formField.getOptions().get(0).getName());
        radioButton1.setChecked(formField.getOptions().get(0).getId().equals("1"));

        // The buttons are checked before the group listener is attached, so that listener does not
        // fire for the initial state. These two blocks set the starting enabled state instead. If
        // both ids are "1", the second block runs last and leaves the adjust box enabled.
        if (formField.getOptions().get(0).getId().equals("1")) {
            adjustText.setEnabled(false);
            discountText.setEnabled(true);
            adjustText.setTextColor(ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminFormBorder));
            discountText.setTextColor(ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminBlack));
        }

        RadioButton radioButton2 = (RadioButton) radioGroup.getChildAt(1);
        radioButton2.setTag(formField.getOptions().get(1));
        radioButton2.setText(formField.getOptions().get(1).getName());
        radioButton2.setChecked(formField.getOptions().get(1).getId().equals("1"));

        if (formField.getOptions().get(1).getId().equals("1")) {
            adjustText.setEnabled(true);
            discountText.setEnabled(false);
            discountText.setTextColor(ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminFormBorder));
            adjustText.setTextColor(ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminBlack));
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = radioGroup.findViewById(checkedId);
                if (rb.isChecked()) {
                    ComboOption tag = (ComboOption) rb.getTag();
                    // The show tag names the box to disable. "adjust" leaves only the discount box
                    // editable, and "discount" leaves only the adjust box editable.
                    if (tag.getShowTag().equals("adjust")) {
                        adjustText.setEnabled(false);
                        discountText.setEnabled(true);
                        adjustText.setTextColor(ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminFormBorder));
                        discountText.setTextColor(ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminBlack));

                    }
                    if (tag.getShowTag().equals("discount")) {
                        adjustText.setEnabled(true);
                        discountText.setEnabled(false);
                        discountText.setTextColor(ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminFormBorder));
                        adjustText.setTextColor(ContextCompat.getColor(PaptapApplication.getContext(), R.color.adminBlack));
                    }
                }

            }
        });

        // This only recalculates while the first option is checked, so the mode passed here is
        // always "percent". The watchers are added after the initial setText calls, so loading
        // saved values does not trigger a recalculation.
        discountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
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
        thisView.setTag(String.format("v_%s", formField.getFieldId()));

        TextView label = thisView.findViewById(R.id.textLabel);
        label.setText(formField.getLabel());

        final RadioGroup radioGroup = thisView.findViewById(R.id.radioGroupBox);
        radioGroup.setTag(formField.getFieldId());
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
        radioButton.setTag(formField.getOptions().get(0));
        radioButton.setText(formField.getOptions().get(0).getName());
        radioButton.setChecked(formField.getOptions().get(0).getId().equals("1"));

        // An option that starts checked with a hide tag records that tag in the static list. This
        // code only adds entries to it, so they build up across binds.
        if (!formField.getOptions().get(0).getHideTag().isEmpty() &&
                formField.getOptions().get(0).getId().equals("1"))
            hiddenFieldTags.add(formField.getOptions().get(0).getHideTag());

        // setButtonTintList exists only from API 21, so older devices keep the default button
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            radioButton.setButtonTintList(ColorStateList
                    .valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));

        RadioButton radioButton1 = (RadioButton) radioGroup.getChildAt(1);
        radioButton1.setTag(formField.getOptions().get(1));
        radioButton1.setText(formField.getOptions().get(1).getName());
        radioButton1.setChecked(formField.getOptions().get(1).getId().equals("1"));

        if (!formField.getOptions().get(1).getHideTag().isEmpty() &&
                formField.getOptions().get(1).getId().equals("1"))
            hiddenFieldTags.add(formField.getOptions().get(1).getHideTag());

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
        thisView.setTag(String.format("v_%s", formField.getFieldId()));
        if (formField.isRequired())
            thisView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);

        TextView label = thisView.findViewById(R.id.textLabel);
        label.setText(formField.getLabel());

        TextView textBox = thisView.findViewById(R.id.textBox);
        textBox.setTag(formField.getFieldId());
        textBox.setText(formField.getValue());

        return thisView;
    }

    public View bindButtonItem(View thisView, FormField formField) {
        thisView.setTag(String.format("v_%s", formField.getFieldId()));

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
        thisView.setTag(String.format("v_%s", formField.getFieldId()));
        if (formField.isRequired())
            thisView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);

        TextView label = thisView.findViewById(R.id.textLabel);
        label.setText(formField.getLabel());
        label.setTag(formField);

        final EditText textBox = thisView.findViewById(R.id.textBox);
        // TYPE_NULL (0) means the field sets no type, so the layout's own input type is kept.
        if (formField.getInputType() != InputType.TYPE_NULL)
            textBox.setInputType(formField.getInputType());
        textBox.setTag(formField.getFieldId());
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
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The label's tag holds the FormField set above. This lookup assumes the text
                // box's grandparent contains the label. With the "setOriginalPriceSession" action,
                // applyDiscountFields runs on every keystroke. Other actions are ignored, and
                // exceptions are printed so typing is not interrupted.
                FormField message = (FormField) ((View) textBox.getParent().getParent())
                        .findViewById(R.id.textLabel).getTag();
                if (message.getOptions() != null && message.getOptions().size() > 0) {
                    ComboOption option = message.getOptions().get(0);

                    if (!option.getValue().isEmpty()) {
                        try {
                            switch (option.getValue()) {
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




    // Joins the non-empty address inputs of the form; the state is only added for country id "1".
    private static String getFullAddress() {
        // The result follows formFields order. For example, street "Main St", town "Springfield",
        // country "CountryA" with id "1" and state "StateB" give "Main St, Springfield, CountryA,
        // StateB".
        String vcountryid = "";

        ArrayList<String> addarray = new ArrayList<String>();
        View v;
        for (FormField f : formFields) {
            v = ((ViewGroup) formContainer).findViewWithTag(f.getFieldId());
            switch (f.getFieldId()) {
                case "md_info1":
                case "md_info2":
                case "md_info3":
                case "md_info4":
                case "md_info5":
                case "md_country":
                case "biz_addr_no":
                case "biz_addr_street":
                case "biz_addr_town":
                case "biz_postal_code":
                    if(!((EditText)v).getText().toString().equals(""))
                        addarray.add(((EditText)v).getText().toString());
                    break;
                case "biz_addr_country_id":
                    // The country name is added even when it is empty. Text inputs above are
                    // skipped when blank.
                    addarray.add(((ComboOption)((Spinner)v).getSelectedItem()).getName());
                    // The country id is read here so that the later state case can test it. This
                    // only works when the country field comes before the state field in
                    // formFields, since fields are visited in list order.
                    vcountryid = ((ComboOption)((Spinner)v).getSelectedItem()).getId();
                    break;
                case "biz_addr_state_id":
                    String st_txt = ((ComboOption)((Spinner)v).getSelectedItem()).getName();
                    // The state name is added only for country id "1". The empty first state
                    // option (id "0") is never added, even for that country.
                    if(!st_txt.equals("") && vcountryid.equals("1") )
                        addarray.add(st_txt);
                    break;

            }
        }

        return TextUtils.join(", ", addarray);
    }

    // Hides each listed field's "v_" wrapper and, except for discount_type, the field itself.
    public static void hideFieldViews() {
        for (String h : hiddenFieldTags ) {

            View tag = ((ViewGroup) formContainer).findViewWithTag(String.format("v_%s",h));
            if(tag != null)
                tag.setVisibility(View.GONE);

            // For discount_type only the "v_" wrapper is hidden and the field view itself stays
            // visible. Tags that match no view are skipped.
            if (!h.equals("discount_type")) {
                tag = ((ViewGroup) formContainer).findViewWithTag(String.format("%s",h));
                if(tag != null)
                    tag.setVisibility(View.GONE);
            }
        }
    }

    private static void buildVideoFormFields(PTBizLevelData element, Context mContext) {
        formFields.clear();
        // Any exception stops the build silently, leaving only the fields added so far.
        try {

            formFields.add(createField(
                    mContext.getResources().getString(R.string.element_video),
                    "",
                    "",
                    "label",
                    "form_label",
                    "",
                    false
            ));
            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_label),
                    "md_desc",
                    "md_desc",
                    "text",
                    "form_textfieldn",
                    element.getDescription(), //description
                    false,
                    25
            ));



            formFields.add(
                    createFieldWithLimit(
                            mContext.getResources().getString(R.string.forms_link),
                            "md_info",
                            "md_info",
                            "text",
                            "form_textfieldn",
                            element.getInfo(),
                            true,
                            255,
                            InputType.TYPE_TEXT_VARIATION_URI
                    )
            );
        } catch (Exception e) {

        }
    }

    public static String toJsPairs(ArrayList<NamedValue> data) {
        StringBuilder sb = new StringBuilder();
        for (NamedValue p :
                data) {
            // Each entry starts with its own comma, so the result begins with "," unless data is
            // empty, in which case it is "". The value is written without quotes, so ("Mon", 5)
            // gives ",['Mon',5]".
            sb.append(String.format(",['%s',%s]", p.getLabel(), p.getValue()));
        }


        return sb.toString();

    }

    private static void buildHoursFields(AppItem appItem, Context mContext) {
        formFields.clear();
        ActivityHelper qHelper = new ActivityHelper(PaptapApplication.getAppContext());
        Cursor cursor = null;
        try {

            String query;
            // Hour options keep hour_id order, and each option's id is the hour_id as a string.
            query = "SELECT hour_id,hour_name FROM calendar_hours order by hour_id";


            cursor = qHelper.rawQuery(query);
            ArrayList<ComboOption> datab = new ArrayList<ComboOption>();
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        ComboOption tmpOption = new ComboOption();
                        tmpOption.setId(cursor.getString(0));
                        if(DeviceInfo.countryId.equals("1")) {
                            SimpleDateFormat departureTime
                                    = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            // For country id "1", stored 24-hour "HH:mm" values are shown in
                            // 12-hour English form, so "14:30" becomes "02:30 PM". A value that
                            // fails to parse throws into the outer catch, so no hour fields are
                            // added.
                            tmpOption.setName(departureTime.format(new SimpleDateFormat("HH:mm").parse(cursor.getString(1))));
                        }else
                        tmpOption.setName(cursor.getString(1));
                        datab.add(tmpOption);
                    } while (cursor.moveToNext());
                }
            }

            // getHours() must hold at least seven entries, index 0 for Monday through 6 for
            // Sunday. A shorter list throws into the catch and leaves only the days added so far.
            // All seven spinners share the same datab list.
            formFields.add(createDayHoursField(mContext.getResources().getString(R.string.monday), "day_0", "day_0", "hour", "form_hour", appItem.getHours().get(0), false, datab));
            formFields.add(createDayHoursField(mContext.getResources().getString(R.string.tuesday), "day_1", "day_1", "hour", "form_hour", appItem.getHours().get(1), false, datab));
            formFields.add(createDayHoursField(mContext.getResources().getString(R.string.wednesday), "day_2", "day_2", "hour", "form_hour", appItem.getHours().get(2), false, datab));
            formFields.add(createDayHoursField(mContext.getResources().getString(R.string.thursday), "day_3", "day_3", "hour", "form_hour", appItem.getHours().get(3), false, datab));
            formFields.add(createDayHoursField(mContext.getResources().getString(R.string.friday), "day_4", "day_4", "hour", "form_hour", appItem.getHours().get(4), false, datab));
            formFields.add(createDayHoursField(mContext.getResources().getString(R.string.saturday), "day_5", "day_5", "hour", "form_hour", appItem.getHours().get(5), false, datab));
            formFields.add(createDayHoursField(mContext.getResources().getString(R.string.sunday), "day_6", "day_6", "hour", "form_hour", appItem.getHours().get(6), false, datab));


        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private static void buildPhoneFields(PTBizLevelData element, Context mContext) {
        formFields.clear();
        try {

            formFields.add(createField(
                    mContext.getResources().getString(R.string.menu_label_245),
                    "",
                    "",
                    "label",
                    "form_label",
                    "",
                    false
            ));
            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_label),
                    "md_desc",
                    "md_desc",
                    "text",
                    "form_textfieldn",
                    element.getDescription(), //description
                    false,
                    25
            ));


            formFields.add(
                    createFieldWithLimit(
                            mContext.getResources().getString(R.string.phone_number),
                            "md_info",
                            "md_info",
                            "text",
                            "form_textfieldn",
                            element.getInfo(),
                            true,
                            15,
                            InputType.TYPE_CLASS_PHONE
                    )
            );

        } catch (Exception e) {

        }
    }

    public static String toJsTriples(ArrayList<LabeledTriple> data) {
        StringBuilder sb = new StringBuilder();
        for (LabeledTriple p :
                data) {
            // Same format as toJsPairs with two unquoted values: ("A", 1, 2) gives ",['A',1,2]".
            sb.append(String.format(",['%s',%s,%s]", p.getLabel(), p.getFirstValue(), p.getSecondValue()));
        }


        return sb.toString();

    }

    /**
     * The first element of data is always dropped. A list with zero or one element gives "".
     */
    public static String toJsTriplesSkipFirst(ArrayList<OrderedTriple> data) {
        StringBuilder sb = new StringBuilder();
        int cnt = 0;
        for (OrderedTriple p :
                data) {
            if (cnt > 0)
                sb.append(String.format(",['%s',%s,%s]", p.getLabel(), p.getFirstValue(), p.getSecondValue()));
            cnt++;
        }


        return sb.toString();


    }

    /**
     * This method has no try block, unlike the element builders, so any exception reaches the
     * caller with formFields partly filled.
     */
    public static void buildPromotionFields(BizModule element) {
        formFields.clear();
        sharedHolder = element;
        String vLeadsTo = "";
        // vLeadsTo takes the value of the first selected option only. It stays "" when none is
        // selected or the list is empty.
        for (int i = 0; i < element.getLeadsToOptions().size(); i++) {
            if (element.getLeadsToOptions().get(i).isSelected()) {
                vLeadsTo = element.getLeadsToOptions().get(i).getValue();
                break;
            }
        }

        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_5), "", "", "label", "form_label", "", false));
        formFields.add(createSizedField(
                PaptapApplication.getAppContext().getResources().getString(R.string.title),
                "biz_mod_mobile_name"
                , "biz_mod_mobile_name"
                , "text"
                , "form_textfieldn"
                , element.getMobileName()
                , true, 15
        ));
        formFields.add(createField("", "", "", "space", "form_space", "", false));

        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.promotion), "", "", "label", "form_label", "", false));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.title), "info_title", "info_title", "text", "form_textfieldn", element.getInfoTitle(), true, 0));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.forms_description), "info_description", "info_description", "bigtext", "form_textbigfield", element.getInfoDescription(), true, 0));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.action_button), "button_title", "button_title", "text", "form_textfieldn", element.getButtonTitle(), true, 19));
        formFields.add(createOAuthField(PaptapApplication.getAppContext().getResources().getString(R.string.leads_to), "button", "button", "connectActionButton", "form_connect_action_button", vLeadsTo, false, element.getButtonAction()));
        formFields.add(createFieldWithOptions(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "returnArray", "formContentViewPager", "form_content_view_pager", element.getElements(), true));

    }

    private void openPdfChooser() {
        // The permission is checked against the application context, not against the activity.
        if (ContextCompat.checkSelfPermission(PaptapApplication.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");

            Intent chooser = Intent.createChooser(intent, PaptapApplication.getAppContext().getResources().getString(R.string.choose_file));
            // The result comes back with request code 61, so the result handler must check for
            // that same code. The hosting activity must be set before this call.
            activity.startActivityForResult(chooser, 61);
        } else {
            // Without the permission, this only shows a message; no permission request is made
            // here.
            Toast.makeText(PaptapApplication.getAppContext(), PaptapApplication.getAppContext().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
        }
    }

    public static void buildGeneralFields(BizModule element) {
        formFields.clear();
        sharedHolder = element;
        String vLeadsTo = "";

        // Same leads-to choice as buildPromotionFields. This form adds no promotion title or
        // description fields, only the action button and the connected items.
        for (int i = 0; i < element.getLeadsToOptions().size(); i++) {
            if (element.getLeadsToOptions().get(i).isSelected()) {
                vLeadsTo = element.getLeadsToOptions().get(i).getValue();
                break;
            }
        }


        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
        formFields.add(createSizedField(
                PaptapApplication.getAppContext().getResources().getString(R.string.title),
                "biz_mod_mobile_name"
                , "biz_mod_mobile_name"
                , "text"
                , "form_textfieldn"
                , element.getMobileName()
                , true, 15
        ));
        formFields.add(createField("", "", "", "space", "form_space", "", false));

        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.promotion), "", "", "label", "form_label", "", false));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.action_button), "button_title", "button_title", "text", "form_textfieldn", element.getButtonTitle(), true, 19));
        formFields.add(createOAuthField(PaptapApplication.getAppContext().getResources().getString(R.string.leads_to), "button", "button", "connectActionButton", "form_connect_action_button", vLeadsTo, false, element.getButtonAction()));
        formFields.add(createFieldWithOptions(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "returnArray", "formContentViewPager", "form_content_view_pager", element.getElements(), true));

    }

    public static String toJsColoredPairs(ArrayList<ColoredPair> data) {
        StringBuilder sb = new StringBuilder();
        String[] googlecolors = {"dc4437","f5b400","1F9D5B","4385f5","92278f"};
        int cnti = 0;
        for (ColoredPair p :
                data) {
            // At most five entries are allowed, because each entry takes the colour at its own
            // position and there are only five colours, so a sixth entry throws
            // ArrayIndexOutOfBoundsException. Colours are never reused.
            sb.append(String.format(",['%s',%s,'%s']", p.getLabel(), p.getValue(),googlecolors[cnti]));
            cnti++;
        }


        return sb.toString();

    }

    private static void buildParagraphFields(PTBizLevelData element, Context mContext) {
        formFields.clear();
        try {

            formFields.add(createField(
                    mContext.getResources().getString(R.string.element_paragraph),
                    "",
                    "",
                    "label",
                    "form_label",
                    "",
                    false
            ));
            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_label),
                    "md_desc",
                    "md_desc",
                    "text",
                    "form_textfieldn",
                    element.getDescription(), //description
                    false
            ));
            // The paragraph label and description use createField, so unlike the link, video and
            // phone forms, no size number is passed.
            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_description),
                    "md_info",
                    "md_info",
                    "bigtext",
                    "form_textbigfieldinline",
                    element.getInfo(),
                    true
            ));
        } catch (Exception e) {

        }
    }

    private static void buildLinkFields(PTBizLevelData element, Context mContext) {
        formFields.clear();
        try {

            formFields.add(createField(
                    mContext.getResources().getString(R.string.element_link),
                    "",
                    "",
                    "label",
                    "form_label",
                    "",
                    false
            ));
            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_label),
                    "md_desc",
                    "md_desc",
                    "text",
                    "form_textfieldn",
                    element.getDescription(), //description
                    false,
                    25
            ));


            formFields.add(
                    createFieldWithLimit(
                            mContext.getResources().getString(R.string.forms_link),
                            "md_info",
                            "md_info",
                            "text",
                            "form_textfieldn",
                            element.getInfo(),
                            true,
                            255,
                            InputType.TYPE_TEXT_VARIATION_URI
                    )
            );
        } catch (Exception e) {

        }
    }

    private static void buildAppSettingsFields(JSONObject appSettings, Context mContext) {
        formFields.clear();

        // Every field passes three strings in the same order: a name ("biz_short_name"), a second
        // name ("app_name") and the JSON key whose value fills it.
        try {


            // Each appSettings.getString throws JSONException for a missing key. The catch then
            // ends the method, keeping only the fields added before that key.
            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_app_name),
                    "biz_short_name",
                    "app_name",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("app_name"),
                    true,
                    20
            ));


            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_copyright),
                    "biz_copy_right",
                    "copyright",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("copyright"),
                    true
            ));


            // In each scaled image field, the last number equals height over width: 1024/1024 =
            // 1.0 here, 2048/1536 ≈ 1.3333 for the splash and 250/500 = 0.5 for the logo.
            formFields.add(createScaledField(
                    mContext.getResources().getString(R.string.forms_app_icon),
                    "biz_submit_icon",
                    "icon",
                    "image",
                    "form_image",
                    appSettings.getString("app_icon_url"),
                    true,
                    1024,
                    1024,
                    0.5f,
                    1.0f

            ));

            formFields.add(createScaledField(
                    mContext.getResources().getString(R.string.forms_welcome_screen),
                    "biz_submit_splash",
                    "splash",
                    "image",
                    "form_image",
                    appSettings.getString("app_launch_url"),
                    true,
                    1536,
                    2048,
                    1.0f,
                    1.3333f

            ));

            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_description),
                    "biz_submit_desc",
                    "app_description",
                    "bigtext",
                    "form_textbigfield",
                    appSettings.getString("app_description"), //description
                    true,
                    4000
            ));

            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_keywords),
                    "biz_submit_keys",
                    "keywords",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("keywords"),
                    false,
                    100
            ));


            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_support_url),
                    "biz_submit_sprt_url",
                    "support_url",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("support_url"),
                    true
            ));

            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_marketing_url),
                    "biz_submit_mrkt_url",
                    "marketing_url",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("marketing_url"),
                    false
            ));

            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_privacy_policy_url),
                    "biz_submit_priv_url",
                    "privacy_policy_url",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("privacy_policy_url"),
                    true
            ));

        } catch (Exception e) {

        }
    }

    /**
     * Returns an empty list when the query yields no cursor or no rows. Options are sorted by
     * English name.
     */
    public static ArrayList<ComboOption>  loadSubCategories()
    {
        String query;
        ActivityHelper qHelper;
        qHelper = new ActivityHelper(PaptapApplication.getAppContext());

        query = "SELECT sub_sub_id,sub_name_eng FROM tbl_sub_categories order by sub_name_eng";


        Cursor cursor = qHelper.rawQuery(query);
        ComboOption tmpOption;
        ArrayList<ComboOption> options = new ArrayList<ComboOption>();
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    tmpOption = new ComboOption();
                    tmpOption.setId(cursor.getString(0));
                    tmpOption.setName(cursor.getString(1));
                    options.add(tmpOption);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return options;
    }

    /**
     * The category label is added before the try, so even if a later lookup fails, formFields
     * keeps at least that label.
     */
    private static void buildPersonalDetailsFields(JSONObject appSettings, Context mContext) {
        formFields.clear();
        formFields.add(createField(mContext.getResources().getString(R.string.personal_details), "", "", "label", "form_label", "", false));

        ActivityHelper qHelper;
        qHelper = new ActivityHelper(PaptapApplication.getAppContext());


        try {


            ArrayList<ComboOption> options = loadSubCategories();
            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.forms_category),
                            "biz_sub_category_id",
                            "sub_category",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_sub_category_id"),
                            true,
                            options
                    ));


            // Countries are read from the box store in BBCountryField.sortField order. Their
            // numeric ids become string ids in the options.
            QueryBuilder<BBCountryObject> ddd = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query();
            ddd.order(BBCountryField.sortField);
            Query<BBCountryObject> dq =  ddd.build();
            List<BBCountryObject> countries =  dq.find();
            int countriesNum = countries.size();
            ArrayList<ComboOption> cntoptions = new ArrayList<>();
            if (countriesNum > 0) {

                for (int i = 0; i < countriesNum; i++) {
                    ComboOption co = new ComboOption();
                    co.setId(""+countries.get(i).getId());
                    co.setName(countries.get(i).getName());
                    cntoptions.add(co);
                }
            }


            // The static cachedCountryId keeps the stored country id from the last personal-details
            // build. A missing key throws before the country field is added.
            cachedCountryId = appSettings.getString("biz_addr_country_id");
            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.label_country),
                            "biz_addr_country_id",
                            "country",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_addr_country_id"),
                            true,
                            cntoptions
                    ));

            QueryBuilder<BBStateObject> ssd = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).query();
            ssd.order(StateColumns.sortField);
            Query<BBStateObject> sq =  ssd.build();
            List<BBStateObject> states =  sq.find();
            int stateNum = states.size();
            // The first state option is an empty entry with id "0".
            ArrayList<ComboOption> stoptions = new ArrayList<>();
            ComboOption tmpOption = new ComboOption();
            tmpOption.setId("0");
            tmpOption.setName("");
            stoptions.add(tmpOption);
            if (stateNum > 0) {

                for (int i = 0; i < stateNum; i++) {
                    ComboOption stc = new ComboOption();
                    stc.setId(""+states.get(i).getId());
                    stc.setName(states.get(i).getName());
                    stoptions.add(stc);
                }
            }


            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.label_state),
                            "biz_addr_state_id",
                            "state",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_addr_state_id"),
                            true,
                            stoptions
                    ));


            // The CAST makes ids sort by number, so "10" comes after "9" instead of after "1".
            String zquery = "SELECT tz_id,tz_name FROM tbl_time_zone order by CAST(tz_id AS INTEGER)";


            Cursor zcursor = qHelper.rawQuery(zquery);
            ComboOption ztmpOption;
            ArrayList<ComboOption> zoptions = new ArrayList<ComboOption>();
            if (zcursor != null) {

                if (zcursor.moveToFirst()) {
                    do {
                        ztmpOption = new ComboOption();
                        ztmpOption.setId(zcursor.getString(0));
                        try {
                            // A "+" is prefixed only for ids that parse as greater than zero,
                            // because negative ids already carry their "-". So "2" gives "+2 :
                            // name", "-5" gives "-5 : name" and "0" gives "0 : name". If parsing
                            // fails, the option is still added, but with no name set.
                            ztmpOption.setName( String.format("%s%s : %s",Float.parseFloat(zcursor.getString(0)) > 0 ? "+" : "",zcursor.getString(0),zcursor.getString(1)));
                        }catch (Exception e){e.printStackTrace();}
                        zoptions.add(ztmpOption);
                    } while (zcursor.moveToNext());
                }
                zcursor.close();
            }
            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.forms_time_zone),
                            "biz_time_zone",
                            "time_zone",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_time_zone"),
                            true,
                            zoptions
                    ));


            // Text direction options keep d_id order. The stored "biz_dir" value is passed in as
            // this field's value.
            String zqdr = "SELECT d_id,d_name FROM tbl_dir order by d_id";


            Cursor dcursor = qHelper.rawQuery(zqdr);
            ComboOption dzoptions;
            ArrayList<ComboOption> dtoptions = new ArrayList<ComboOption>();
            if (dcursor != null) {

                if (dcursor.moveToFirst()) {
                    do {
                        dzoptions = new ComboOption();
                        dzoptions.setId(dcursor.getString(0));
                        dzoptions.setName(dcursor.getString(1));
                        dtoptions.add(dzoptions);
                    } while (dcursor.moveToNext());
                }
                dcursor.close();
            }
            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.forms_text_direction),
                            "biz_dir",
                            "text_dir",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_dir"),
                            true,
                            dtoptions
                    ));
        } catch (Exception e) {

        }
    }

    /**
     * The logo form has no leading label field, unlike the element forms.
     */
    private static void buildLogoFields(BizModule element, Context mContext) {
        formFields.clear();
        try {

            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.title),
                    "biz_mod_mobile_name"
                    , "biz_mod_mobile_name"
                    , "text"
                    , "form_textfieldn"
                    , element.getMobileName()
                    , true, 15
            ));


            formFields.add(createScaledField(
                    mContext.getResources().getString(R.string.forms_app_logo),
                    "biz_logo",
                    "biz_logo",
                    "image",
                    "form_image",
                    element.getLogo(),
                    true,
                    500,
                    250,
                    1.0f,
                    0.5f

            ));

            // This field has no label and the type "value"; it carries getModStruct() as a string
            // value.
            formFields.add(
                    createField(
                    "",
                    "biz_mod_struct",
                    "biz_mod_struct",
                    "value",
                    "",
                    String.valueOf(element.getStructId()),
                    false
            ));

        } catch (Exception e) {

        }
    }

    private static void buildLargeTextFields(PTBizLevelData element,Context mContext) {
        formFields.clear();
        try {


        formFields.add(createField(
                mContext.getResources().getString(R.string.element_large_text),
                "",
                "",
                "label",
                "form_label",
                "",
                false
        ));
        formFields.add(createField(
                mContext.getResources().getString(R.string.forms_text),
                "md_info",
                "md_info",
                "bigtext",
                "form_textbigfieldinline",
                element.getInfo(),
                true
        ));
        formFields.add(createSizedField(
                mContext.getResources().getString(R.string.forms_marked_text),
                "md_desc",
                "md_desc",
                "bigtext",
                "form_textbigfieldinline",
                element.getDescription(), //description
                false,
                255
        ));
        } catch (Exception e) {

        }
    }


    private static void buildLevelFormItems(PTBizLevelData context, Context ctx)
    {

        // Clearing makes a rebuild replace the shared list instead of appending to it.
        FormBuilder.formFields.clear();
        // The value of S() picks the field set for 3, 4 and 24; any other value gets title,
        // subtitle and a square image.
        if(context.getModId() == 3) {
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "md_head", "md_head", "text", "form_textfieldn", context.getName(), true, 50));
            // 0.55 is close to the 320/580 ratio of the wide image (about 0.552).
            FormBuilder.formFields.add(FormBuilder.createScaledField(ctx.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image", "form_image", context.getIcon(), true, 580, 320, 1f, 0.55f));
        }else if(context.getModId() == 4){
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "md_head", "md_head", "text", "form_textfieldn", context.getName(), true, 50));
            // For 4, the image field is added only when d0() is 0, and it is optional.
            if(context.getContent() == 0) {
                FormBuilder.formFields.add(FormBuilder.createScaledField(ctx.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image", "form_image", context.getIcon(), false, 580, 320, 1f, 0.55f));
            }
        }else if(context.getModId() == 24){
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "md_head", "md_head", "text", "form_textfieldn", context.getName(), true, 50));
            if(context.getContent() == 1) {
                FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.subtitle), "md_desc", "md_desc", "text", "form_textfieldn", context.getDescription(), false,50));
            }
            FormBuilder.formFields.add(FormBuilder.createScaledField(ctx.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image", "form_image", context.getIcon(), false, 580, 320, 1f, 0.55f));
        }else {
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "md_head", "md_head", "text", "form_textfieldn", context.getName(), true, 50));
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.subtitle), "md_desc", "md_desc", "text", "form_textfieldn", context.getDescription(), false,50));
            // The default image is 200x200 with factors 0.5 and 1, unlike the 580x320 image above.
            FormBuilder.formFields.add(FormBuilder.createScaledField(ctx.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image", "form_image", context.getIcon(), false, 200, 200, 0.5f, 1f));
        }
        // Hidden value fields are always added last, whichever branch ran, so the identifiers go
        // back with the form.
        FormBuilder.formFields.add(FormBuilder.createField("", "md_mod_id", "md_mod_id", "value", "", String.valueOf(context.getModId()), false));
        FormBuilder.formFields.add(FormBuilder.createField("", "md_row_id", "md_row_id", "value", "", String.valueOf(context.getId()), false));
        FormBuilder.formFields.add(FormBuilder.createField("", "md_level_no", "md_level_no", "value", "", String.valueOf(context.getLevelNo()), false));
        FormBuilder.formFields.add(FormBuilder.createField("", "md_parent", "md_parent", "value", "", String.valueOf(context.getParentId()), false));
        FormBuilder.formFields.add(FormBuilder.createField("", "md_content", "md_content", "value", "", String.valueOf(context.getContent()), false));
    }

    private static void buildMenuFormItems(BizModule context, Context ctx)
    {
        FormBuilder.formFields.clear();
        // Any exception ends the build silently, and the list keeps the fields added before it.
        try {
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", context.getMobileName(), true, 15));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "label", "form_label", "", false));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "XLbutton", "admin_menu_one_button", "", false));
            // These rows differ only in the size code of the value column: L, M, S and XS.
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "smallButton", "admin_menu_small_button", "L", false));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "smallButton", "admin_menu_small_button", "M", false));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "smallButton", "admin_menu_small_button", "S", false));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "smallButton", "admin_menu_small_button", "XS", false));
            FormBuilder.formFields.add(FormBuilder.createField("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(context.getStructId()), false));
        } catch (Exception ex){
        }
    }

    // Writes the picked date as MM/DD/YYYY when the country flag is "1", else as DD/MM/YYYY.
    private void showPickedDate(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker gives a zero-based month, so 0 becomes "01".
        month = month + 1;
        if (DeviceInfo.countryId.equals("1")) {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            titleView.setText(String.format(Locale.ENGLISH, "%02d", month) + "/" + String.format(Locale.ENGLISH, "%02d", day) + "/" + year);
        } else{
            titleView.setText(String.format(Locale.ENGLISH, "%02d", day) + "/" + String.format(Locale.ENGLISH, "%02d", month) + "/" + year);
        }
    }


    public void applyDiscountFields(){
        View original_price = ((ViewGroup)FormBuilder.formContainer).findViewWithTag("md_original_price");

        EditText originalPriceTextView = (EditText)original_price;
        // An empty price is stored as "0" so the float parse in recalcDiscount still succeeds.
        String value = (originalPriceTextView.getText().toString().isEmpty()) ? "0" : originalPriceTextView.getText().toString();
        // The price is stored because recalcDiscount reads it back from the preference and not
        // from the view.
        AppUtils.savePreference("md_original_price", value, PaptapApplication.getAppContext());

        EditText discount = (EditText)((ViewGroup)FormBuilder.formContainer).findViewById(R.id.textDiscount);
        EditText adjust = (EditText)((ViewGroup)FormBuilder.formContainer).findViewById(R.id.textAdjust);
        SwitchCompat discountFlag = (SwitchCompat)((ViewGroup)FormBuilder.formContainer).findViewWithTag("md_has_discount");
        // With the discount switch off, the adjusted price just mirrors the original price.
        if(!discountFlag.isChecked()){
            adjust.setText(value);
        }
        if((original_price != null) && (discountFlag.isChecked())){
            View discountTypeLayout = ((ViewGroup)FormBuilder.formContainer).findViewWithTag("discount_type");
            RadioGroup discountTypeLayoutView =(RadioGroup) discountTypeLayout;
            // Only the first radio button of the discount_type group means percent; any other
            // state is treated as amount.
            RadioButton radioOptionLayoutView = (RadioButton)discountTypeLayoutView.getChildAt(0);
            String type = (radioOptionLayoutView.isChecked()) ? "percent" : "amount";
            recalcDiscount(discount, adjust, type);
        }
    }

    public static void fetchHomeLayout(String bizId, int layoutId, String contentType, int existCount, ApiRequestTask.ResponseListener listener){
        // The listener tells this response apart from others by request id 308.
        int  requestId = 308;
        String apicall = "getHomeLayout";
        String url = AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()) + "/api/app_admin.php?action=" + apicall + "&bizid=" + bizId + "&layoutID=" + layoutId + "&contentType=" + contentType + "&existCount=" + existCount;
        new ApiRequestTask(requestId, listener, PaptapApplication.getAppContext()).execute(url, bizId);
    }

    /**
     * The required keys use get calls that throw when absent; the catch then returns the module
     * with only the fields set before the failure.
     */
    public static BizModule parseMenuData(JSONObject menuObject, int layoutId){
        BizModule module = new BizModule();
        try {
            module.setStructId(menuObject.getInt("menu_id"));
            module.setMobileName(menuObject.getString("menu_title"));
            module.setLogo(menuObject.getString("logo_url"));
            module.setDefaultEmployee(menuObject.getInt("default_employee"));
            module.setDefaultService(menuObject.getInt("default_service"));

            module.setEmployees(menuObject.getJSONArray("employee_list"));
            module.setServices(menuObject.getJSONArray("service_list"));
            module.setDefaultServices(menuObject.getJSONArray("default_service_list"));
            module.setEngagementData(menuObject.getJSONArray("engagement_data"));
            module.setFunctions(menuObject.getJSONArray("functions_data"));
            module.setModules(menuObject.getJSONArray("modules_data"));

            // contentData is optional, and an empty array gives an empty list without parsing.
            if (menuObject.has("contentData")) {
                JSONArray data = menuObject.getJSONArray("contentData");
                if(data.length() > 0){
                    module.setElements(parseHomeItems(data, layoutId));
                } else {
                    module.setElements(new ArrayList<ContentHeader>());
                }
            }
            if (menuObject.has("content")) {
                Object json = menuObject.get("content");
                // content is read only when it is a JSON object; any other type is ignored.
                if (json instanceof JSONObject) {
                    JSONObject contentObject = menuObject.getJSONObject("content");
                    if (contentObject.has("elements")) {
                        JSONArray elements = contentObject.getJSONArray("elements");
                        int len = elements.length();
                        if (len > 0) {
                            for (int i = 0;i <len; i++) {
                                JSONObject element = elements.getJSONObject(i);
                                // Element 47 sets two values and 48 sets one; other codes are
                                // skipped, and a later match overwrites an earlier one.
                                if (element.getString("md_element").equals("47")){
                                    module.setInfoTitle(element.getString("md_head").trim());
                                    module.setInfoDescription(element.getString("md_info").trim());
                                }else if(element.getString("md_element").equals("48")){
                                    module.setButtonTitle(element.getString("md_head").trim());
                                }
                            }
                        }
                    }
                    if(contentObject.has("buttonData")){
                        JSONObject buttonDataObject = contentObject.getJSONObject("buttonData");
                        // buttonType is read only when buttonData exists, and an unknown type
                        // leaves the module unchanged.
                        String buttonType = contentObject.getString("buttonType");
                        switch (buttonType) {
                            case "product":
                                ProductData productData = new ProductData();
                                productData.setExternalId(buttonDataObject.getString("id"));
                                productData.setTitle(buttonDataObject.getString("name"));
                                productData.setImage(buttonDataObject.getString("pic"));
                                productData.setPrice(buttonDataObject.getString("price"));
                                productData.setOriginalPrice(buttonDataObject.getString("original_price"));
                                module.setButtonAction(productData);
                                break;
                            case "service":
                                ContentHeader sBTData = new ContentHeader();

                                sBTData.setExternalId(buttonDataObject.getString("bmt_id"));
                                // A service button needs a nested employee object holding be_id.
                                sBTData.setExternalSubId(buttonDataObject.getJSONObject("employee").getString("be_id"));
                                module.setButtonAction(sBTData);
                                break;
                            case "module":
                                ContentHeader bmObject = new ContentHeader();
                                bmObject.setExternalId(buttonDataObject.getString("modId"));
                                bmObject.setExternalSubId(buttonDataObject.getString("modDataId"));
                                module.setButtonAction(bmObject);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return module;
    }
    public View applyViewTag(View view, FormField field) {
        // For example, a field whose u() returns "md_head" gets the tag "v_md_head".
        view.setTag(String.format("v_%s", field.getFieldId()));
        return view;
    }
    private void applyDiscountMode(RadioButton radioButton, int type, View inflated, ArrayList<ComboOption> cAdapter){

        radioButton.setChecked(true);

        TextView buy = inflated.findViewById(R.id.textBuy);
        TextView get = inflated.findViewById(R.id.textGet);
        Spinner discountType = inflated.findViewById(R.id.discountType);
        TextView label1 = inflated.findViewById(R.id.label1);
        TextView label2 = inflated.findViewById(R.id.label2);
        View getWrapper = inflated.findViewById(R.id.getWrapper);
        View spinnerWrapper = inflated.findViewById(R.id.spinnerWrapper);
        View discountValuesWrapper = inflated.findViewById(R.id.discountValuesWrapper);

        // Buy, get and the spinner are reset before filling, so switching modes carries no old
        // values over; a type other than 1 to 3 only resets them.
        buy.setText("");
        get.setText("");
        discountType.setSelection(0);

        switch (type) {
            case 1:
                label1.setText(this.activity.getResources().getString(R.string.buy));
                label2.setText(this.activity.getResources().getString(R.string.get));
                // Type 1 reads entries 3 and 4 of cAdapter and type 2 reads entry 5, so the list
                // needs at least five or six entries.
                buy.setText(cAdapter.get(3).getName());
                get.setText(cAdapter.get(4).getName());
                getWrapper.setVisibility(View.VISIBLE);
                spinnerWrapper.setVisibility(View.GONE);
                discountValuesWrapper.setVisibility(View.VISIBLE);
                break;
            case 2:
                label1.setText(this.activity.getResources().getString(R.string.value));
                label2.setText("");
                buy.setText(cAdapter.get(5).getName());
                getWrapper.setVisibility(View.GONE);
                spinnerWrapper.setVisibility(View.VISIBLE);
                discountValuesWrapper.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Type 3 hides the value inputs and leaves the labels unchanged.
                discountValuesWrapper.setVisibility(View.GONE);
                break;
        }
    }

    // Keeps the percent field and the adjusted price field in step with the stored original price.
    private void recalcDiscount(EditText percentSign, EditText amountSign, String type){
        // The original price comes back from the preference written by applyDiscountFields, so
        // that method must run first; an empty stored text counts as 0, and other text has to
        // parse as a float.
        String storedPrice = AppUtils.getStringPreference("md_original_price", PaptapApplication.getAppContext());
        float original_price = TextUtils.isEmpty(storedPrice) ? 0f : Float.valueOf(storedPrice);
        float per;
        String amnt;
        Float temp = 0f;
        if(type.equals("percent")){
            amnt = (percentSign.getText().toString().isEmpty()) ? "0" : percentSign.getText().toString();
            Float amount = Float.parseFloat(amnt);
            // Percent input is held to 0..100 and the field is rewritten when it was out of range.
            if(amount < 0) {
                percentSign.setText(String.format(Locale.ENGLISH, "%.0f", temp));
                amount = 0f;
            }
            if(amount > 100) {
                percentSign.setText(String.format(Locale.ENGLISH, "%.0f", 100f));
                amount = 100f;
            }
            // Percent mode turns the percent into the adjusted price, e.g. original 80 and 25
            // percent give 20 off, shown as "60.00".
            per = ((amount / 100) * original_price);
            per = (original_price - per);
            amountSign.setText(String.format(Locale.ENGLISH, "%.2f", per));
        }
        if(type.equals("amount")){
            amnt = (amountSign.getText().toString().isEmpty()) ? "0" : amountSign.getText().toString();
            Float amount = Float.parseFloat(amnt);
            if(amount < 0) {
                amountSign.setText(String.format(Locale.ENGLISH, "%.2f", temp));
                amount = 0f;
            }
            // The adjusted amount is held to 0..original price, with the field rewritten to the
            // limit.
            if(amount > original_price) {
                amountSign.setText(String.format(Locale.ENGLISH, "%.2f", original_price));
                amount = original_price;
            }
            // Amount mode turns the adjusted price back into a percent off, e.g. original 80 and
            // amount 60 give 25; a zero original gives 0 so nothing divides by zero.
            per = (original_price != 0) ? (100 - (amount / original_price * 100)) : 0;
            // Exactly 0 and 100 show without decimals ("100"), while any other percent keeps two
            // places ("25.00").
            if((per != 0) && (per != 100)) {
                percentSign.setText(String.format(Locale.ENGLISH, "%.2f", per));
            }else{
                percentSign.setText(String.format(Locale.ENGLISH, "%.0f", per));
            }
        }
    }

    /**
     * A missing required key throws JSONException, which is caught, so the item comes back partly
     * filled.
     */
    public static CartItem parseClassData(JSONObject classJson) {
        CartItem item = new CartItem();
        try {
            // A missing md_row_id gives row id 0.
            if (classJson.has("md_row_id")) {
                item.setId(classJson.getInt("md_row_id"));
            } else {
                item.setId(0);
            }
            item.setExternalId(classJson.getString("recordID"));
            item.setTitle(classJson.getString("class_name"));
            item.setImage(classJson.getString("employee_pic"));
            item.setPrice(Float.valueOf(classJson.getString("service_price")).floatValue());
            item.setDuration(classJson.getString("class_duration"));

            // A missing connected key counts as connected; otherwise only "1" is true.
            if (classJson.has("connected")) {
                item.setSelected(classJson.getString("connected").equals("1"));
            } else {
               item.setSelected(true);
            }
            item.setTotalPositions(classJson.getInt("class_total_positions"));
            item.setEmployeeName(classJson.getString("employee_name"));

            if (classJson.has("next_dates")) {
                JSONArray next_dates = classJson.getJSONArray("next_dates");
                ArrayList<ClassDate> list = new ArrayList<>();
                int len = next_dates.length();
                if (len > 0) {
                    String lastIsColon = PaptapApplication.getAppContext().getString(R.string.active);
                    // This drops the last character of the resource text, so that text must not be
                    // empty.
                    lastIsColon = lastIsColon.substring(0, lastIsColon.length() - 1);
                    item.setStatus(lastIsColon);
                    for (int i = 0; i<len; i++) {
                        JSONObject element = next_dates.getJSONObject(i);
                        // A date entry without customersPics is skipped and never reaches the
                        // list.
                        if (element.has("customersPics")) {
                            JSONArray imageElements = element.getJSONArray("customersPics");
                            ArrayList<ChatCustomer> imageslist = new ArrayList<>();
                            int imageLen = imageElements.length();
                            if (imageLen > 0) {
                                for (int ii = 0; ii<imageLen; ii++) {
                                    JSONObject imgJson = imageElements.getJSONObject(ii);
                                    imageslist.add(new ChatCustomer(imgJson.getString("pic")));
                                }
                            }
                            // A taken_slots value of the literal text "null" counts as 0 taken.
                            ClassDate classDate = new ClassDate(element.getString("start_timestamp"), element.getString("start_time"), element.getString("end_time"), (!element.getString("taken_slots").equals("null")) ? Integer.valueOf(element.getString("taken_slots")) : 0, imageslist);
                            list.add(classDate);
                        }
                    }
                    item.setDates(list);
                } else {
                    String activeString = PaptapApplication.getAppContext().getString(R.string.not_active);
                    item.setStatus(activeString);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public static String findTaggedView(View v, String tag){
        return collectFormData(v, tag, "", -1);
    }


    /**
     * Collects user-entered data from a dynamically drawn form, validates each field according to
     * field type and requirements, and builds a query string ready for an API call. New images of
     * list fields are uploaded to the storage bucket.
     *
     * @param view        root container of the drawn form
     * @param action      not used by this method
     * @param table       folder in the storage bucket for uploaded images
     * @param contentType content type of the list elements (6 and 7 add md_info)
     * @return the query string if all fields are valid; otherwise an error code:
     *         -1 empty required field or exception,
     *         -2 invalid email,
     *         -3 invalid phone,
     *         -4 invalid website
     */
    public static String collectFormData(View view, String action, String table, int contentType) {
        // Maps field names to values that are already URI encoded. A key written by a later field
        // replaces an earlier one.
        JSONObject postParams = new JSONObject();
        String resp = "-1", text;
        // This stays true only while every field passes. The loop keeps going after a failure so
        // that all failing fields are flagged in one pass.
        boolean mustFill = true;
        Spinner spinner, spinner1, spinner2;
        SwitchCompat switchCompat;
        try {
            for (FormField item : formFields) {
                View v = view.findViewWithTag(item.getFieldId());
                // Fields with no view and a type other than "value" are skipped.
                if (v == null && !item.getType().equals("value")) {
                    continue;
                }

                // Map the field type string to a numeric code used by the switch below.
                int type = -1;
                switch (item.getType()) {
                    case "readonly":
                        type = 2;
                        break;
                    case "bigtext":
                        type = 1;
                        break;
                    case "text":
                        type = 0;
                        break;
                    case "date":
                        type = 3;
                        break;
                    case "contentTypeCombo":
                        type = 4;
                        break;
                    case "combo":
                        type = 5;
                        break;
                    case "image":
                        type = 6;
                        break;
                    case "pdf":
                        type = 7;
                        break;
                    case "checkbox":
                        type = 8;
                        break;
                    case "radio":
                        type = 9;
                        break;
                    case "hour":
                        type = 10;
                        break;
                    case "duration":
                        type = 11;
                        break;
                    case "value":
                        type = 12;
                        break;
                    case "color":
                        type = 13;
                        break;
                    case "product_discount":
                        type = 14;
                        break;
                    case "limit_field":
                        type = 15;
                        break;
                    case "valid_field":
                        type = 16;
                        break;
                    case "coupon_price":
                        type = 17;
                        break;
                    case "coupon_type":
                        type = 18;
                        break;
                    case "dragListAdd":
                        type = 19;
                        break;
                    case "connectActionButton":
                        type = 20;
                        break;
                    case "formContentViewPager":
                        type = 21;
                        break;
                }

                // Read and validate each field according to its type.
                switch (type) {
                    case 0: // simple text
                    case 1: //textArea (big text)
                        // Hidden required fields are never flagged, and whitespace-only text
                        // counts as empty. Both checks run on trimmed text, but the value sent is
                        // the untrimmed text.
                        if (item.isRequired() && (((EditText) (v)).getVisibility() == View.VISIBLE && AppUtils.isNullOrEmpty(((EditText) (v)).getText().toString().trim()))) {
                            mustFill = false;
                            ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                        } else {
                            text = ((EditText) (v)).getText().toString().trim();
                            // input types: 32 email, 3 phone, 16 web address
                            if (item.getInputType() == 32 && (!text.isEmpty() && !AppUtils.isValidEmail(text))) {
                                mustFill = false;
                                ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                                resp = "-2";
                            } else if (item.getInputType() == 3 && (!text.isEmpty() && !AppUtils.isValidPhone(text))) {
                                mustFill = false;
                                ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                                resp = "-3";
                            } else if (item.getInputType() == 16 && (!text.isEmpty() && !AppUtils.isValidUrl(text))) {
                                mustFill = false;
                                ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                                resp = "-4";
                            } else
                                ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                        }

                        // Invalid values are still put into postParams, but postParams is
                        // discarded unless every field passed.
                        item.setValue(((EditText) (v)).getText().toString());
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 2: //readonly value
                        item.setValue(((TextView) (v)).getText().toString());
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 3: //date
                        String itemValue2 = ((TextView) (v)).getText().toString();
                        if (item.isRequired() && ((TextView) (v)).getVisibility() == View.VISIBLE && AppUtils.isNullOrEmpty(((TextView) (v)).getText().toString().trim())) {
                            mustFill = false;
                            ((LinearLayout) ((TextView) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                        } else
                            ((LinearLayout) ((TextView) (v)).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        if (!itemValue2.isEmpty()) {
                            // The display text is split on the first space, dropping any time
                            // part, then on "/". For countryId "1", "A/B/C hh:mm" becomes "C-A-B";
                            // otherwise it becomes "C-B-A". Text with fewer than two slashes
                            // throws here, which ends the whole loop through the outer catch.
                            String[] itRows1 = itemValue2.split(" ");
                            String[] itRows = itRows1[0].split("/");
                            if (DeviceInfo.countryId.equals("1")) {
                                itemValue2 = String.format("%s-%s-%s", itRows[2], itRows[0], itRows[1]);
                            } else {
                                itemValue2 = String.format("%s-%s-%s", itRows[2], itRows[1], itRows[0]);
                            }
                        }
                        item.setValue(itemValue2);
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 4: //content type combo
                    case 5: //combo
                        // The child count is tested before the selected item is read, so an empty
                        // spinner is flagged without reading an option.
                        if (item.isRequired() && (((Spinner) v).getVisibility() == View.VISIBLE && ((((Spinner) v).getChildCount() == 0) || AppUtils.isNullOrEmpty((((ComboOption) ((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition())).getName().trim()))))) {
                            mustFill = false;
                            ((LinearLayout) ((Spinner) v).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) ((Spinner) v).getParent()).setTag("1");
                        } else
                            ((LinearLayout) ((Spinner) v).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        // A "contentTypeCombo" sends the selected option's content type; a plain
                        // "combo" sends its id.
                        item.setValue(!item.getType().equals("contentTypeCombo") ? ((ComboOption) (((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition()))).getId() : ((ComboOption) (((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition()))).getContentType());
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 6: //images
                        String cv = "";
                        // A required image fails only when the ImageView has no drawable at all.
                        if (item.isRequired() && ((ImageView) (v)).getDrawable() == null) {
                            mustFill = false;
                            ((LinearLayout) ((ImageView) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) ((ImageView) (v)).getParent()).setTag("1");
                        } else
                            ((LinearLayout) ((ImageView) (v)).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        // Only modified images are sent. An unchanged image adds no key, so the
                        // request carries no value for it.
                        if (item.isModified()) {
                            // The drawable must be a BitmapDrawable, or the cast throws and ends
                            // the loop.
                            Bitmap bit = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            if (bit != null) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bit.compress(Bitmap.CompressFormat.PNG, 90, bos);
                                cv = Base64.encode(bos.toByteArray());
                            }
                            // If the drawable holds no bitmap, the value is the empty string.
                            item.setValue(cv);
                            item.setImageView((ImageView) v);
                            postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        }
                        break;
                    case 7: //pdf
                        // v is the PDF field container. The visible name comes from pdfFileName,
                        // and the value sent comes from that view's tag.
                        TextView fileNameTxt = (TextView) v.findViewById(R.id.pdfFileName);
                        if (item.isRequired() && fileNameTxt.getText().toString().isEmpty()) {
                            mustFill = false;
                            v.setBackgroundResource(R.drawable.rounded_red_background);
                        } else
                            v.setBackgroundColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.transparent));

                        if (item.isModified()) {
                            ArrayList<ComboOption> mutableBitmapList = new ArrayList<>();
                            ComboOption mutableBitmap = new ComboOption();
                            // The single option gets label "1" and the shown file name as
                            // description.
                            mutableBitmap.setName("1");
                            mutableBitmap.setDescription(fileNameTxt.getText().toString());
                            mutableBitmapList.add(mutableBitmap);

                            item.setOptions(mutableBitmapList);
                            item.setValue(fileNameTxt.getTag().toString());
                            postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        }
                        break;
                    case 8: //checkbox
                        switchCompat = (SwitchCompat) v;
                        item.setValue(switchCompat.isChecked() ? "1" : "0");
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 9: //radio button
                        RadioGroup radioGroup = (RadioGroup) v;
                        // The value is the checked button's index among all children of the group.
                        // With nothing checked, no view is found and the index is -1.
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        View checkedButton = radioGroup.findViewById(selectedId);
                        item.setValue(String.valueOf(radioGroup.indexOfChild(checkedButton)));
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;

                    case 10: //day hours
                        // The end hour spinner has tag "<tag>_1" and the active switch has tag
                        // "<tag>_isActive_1", both looked up from the form root.
                        Spinner endHourSpinner = (Spinner) view.findViewWithTag(String.format("%s_1", item.getFieldId()));
                        CompoundButton activeSwitch = (SwitchCompat) view.findViewWithTag(String.format("%s_isActive_1", item.getFieldId()));

                        if (item.isRequired() && AppUtils.isNullOrEmpty(((ComboOption) ((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition())).getName().trim())) {
                            mustFill = false;
                            ((LinearLayout) ((Spinner) v).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else
                            ((LinearLayout) ((Spinner) v).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        if (item.isRequired() && AppUtils.isNullOrEmpty(((ComboOption) endHourSpinner.getItemAtPosition(endHourSpinner.getSelectedItemPosition())).getName().trim())) {
                            mustFill = false;
                            ((LinearLayout) endHourSpinner.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else
                            ((LinearLayout) endHourSpinner.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        // The FormField's DayHours is updated in place, so the caller sees the
                        // chosen hours after this call.
                        item.getDayHours().setStartHour(((ComboOption) ((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition())).getName());
                        item.getDayHours().setEndHour(((ComboOption) endHourSpinner.getItemAtPosition(endHourSpinner.getSelectedItemPosition())).getName());
                        DayHours dayHours = item.getDayHours();
                        dayHours.setActive(activeSwitch.isChecked() ? "1" : "0");

                        JsonMap dayJson = new JsonMap();
                        String startHour = item.getDayHours().getStartHour();
                        String endHour = item.getDayHours().getEndHour();
                        // 12 hour display values are sent in 24 hour form
                        if (DeviceInfo.countryId.equals("1")) {
                            SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
                            startHour = outFormat.format(inFormat.parse(startHour));
                            endHour = outFormat.format(inFormat.parse(endHour));
                        }
                        dayJson.put("day_start_hour", startHour);
                        dayJson.put("day_end_hour", endHour);
                        dayJson.put("day_is_active", item.getDayHours().getIsActive());
                        dayJson.put("day_no", item.getDayHours().getDayNo());
                        // The day is sent as one encoded JSON object, not as separate keys.
                        postParams.put(item.getFieldName(), Uri.encode(dayJson.toString()));
                        break;
                    case 11: //duration
                        spinner = (Spinner) view.findViewWithTag(item.getFieldId());
                        spinner1 = (Spinner) view.findViewWithTag(item.getFieldId() + "_1");
                        spinner2 = (Spinner) view.findViewWithTag(item.getFieldId() + "_2");

                        // A required duration fails only when all three spinners have id "0" and
                        // the first one is visible. Any nonzero part passes.
                        if (item.isRequired() && (((ComboOption) (spinner.getSelectedItem())).getId().equals("0") && ((ComboOption) (spinner1.getSelectedItem())).getId().equals("0") && ((ComboOption) (spinner2.getSelectedItem())).getId().equals("0")) && spinner.getVisibility() == View.VISIBLE) {
                            mustFill = false;
                            ((LinearLayout) spinner.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) spinner1.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) spinner2.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else {
                            ((LinearLayout) spinner.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            ((LinearLayout) spinner1.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            ((LinearLayout) spinner2.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                        }

                        // The value is the three option ids joined by colons, e.g. ids "1", "30"
                        // and "0" give "1:30:0".
                        item.setValue(String.format("%s:%s:%s", ((ComboOption) spinner.getSelectedItem()).getId(), ((ComboOption) spinner1.getSelectedItem()).getId(), ((ComboOption) spinner2.getSelectedItem()).getId()));
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 12: //value
                    case 13: //color
                        // Value and color fields send what is already stored on the FormField; no
                        // view is read.
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 14: //prdoduct discount
                        RadioGroup radioGroup14 = (RadioGroup) v;
                        int selectedId14 = radioGroup14.getCheckedRadioButtonId();
                        // The choice index is worked out the same way as for radio fields, with -1
                        // when nothing is checked.
                        View checkedButton14 = radioGroup14.findViewById(selectedId14);
                        item.setValue(String.valueOf(radioGroup14.indexOfChild(checkedButton14)));
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        View view_product_discount14 = view.findViewWithTag(String.format("v_%s", item.getFieldId()));
                        String tDiscount = ((EditText) view_product_discount14.findViewById(R.id.textDiscount)).getText().toString().trim();
                        String tAdjust = ((EditText) view_product_discount14.findViewById(R.id.textAdjust)).getText().toString().trim();
                        // Blank amounts become "0", then both boxes are rewritten with two
                        // decimals and an English decimal point, e.g. "5" becomes "5.00". Text
                        // that is not a number throws and ends the loop.
                        if (tDiscount.isEmpty())
                            tDiscount = "0";
                        if (tAdjust.isEmpty())
                            tAdjust = "0";
                        ((EditText) view_product_discount14.findViewById(R.id.textDiscount)).setText(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(tDiscount)));
                        ((EditText) view_product_discount14.findViewById(R.id.textAdjust)).setText(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(tAdjust)));
                        postParams.put("md_discount_amount", Uri.encode(((EditText) view_product_discount14.findViewById(R.id.textDiscount)).getText().toString()));
                        postParams.put("md_price", Uri.encode(((EditText) view_product_discount14.findViewById(R.id.textAdjust)).getText().toString()));
                        break;
                    case 15: //limit & name field
                        View view_limit_field15 = view.findViewWithTag(String.format("%s", item.getFieldId()));
                        EditText etStart = view_limit_field15.findViewWithTag(String.format("1_%s", item.getFieldId()));
                        EditText etEnd = view_limit_field15.findViewWithTag(String.format("2_%s", item.getFieldId()));

                        // Both limit texts are sent without any check, even when the field is
                        // required.
                        postParams.put("md_info3", Uri.encode(etStart.getText().toString()));
                        postParams.put("md_info4", Uri.encode(etEnd.getText().toString()));
                        break;

                    case 16: //valid from / to dates
                        View view_valid_field16 = view.findViewWithTag(String.format("%s", item.getFieldId()));
                        TextView startDateTV = view_valid_field16.findViewWithTag(String.format("1_%s", item.getFieldId()));
                        TextView endDateTV = view_valid_field16.findViewWithTag(String.format("2_%s", item.getFieldId()));

                        // An empty required start date is flagged and md_date1 is left out. An
                        // empty optional date is sent as an empty string.
                        if (AppUtils.isNullOrEmpty(startDateTV.getText().toString().trim()) && item.isRequired()) {
                            mustFill = false;
                            ((LinearLayout) startDateTV.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else {
                            ((LinearLayout) startDateTV.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            String startDate = startDateTV.getText().toString();
                            // The same display order conversion as the date field, with the same
                            // countryId rule.
                            if (!startDate.isEmpty()) {
                                String[] startRows = startDate.split(" ")[0].split("/");
                                if (DeviceInfo.countryId.equals("1")) {
                                    startDate = String.format("%s-%s-%s", startRows[2], startRows[0], startRows[1]);
                                } else {
                                    startDate = String.format("%s-%s-%s", startRows[2], startRows[1], startRows[0]);
                                }
                            }
                            postParams.put("md_date1", startDate);
                        }

                        // The end date follows the same rules as the start date, under md_date2.
                        if (AppUtils.isNullOrEmpty(endDateTV.getText().toString().trim()) && item.isRequired()) {
                            mustFill = false;
                            ((LinearLayout) endDateTV.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else {
                            ((LinearLayout) endDateTV.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            String endDate = endDateTV.getText().toString();
                            if (!endDate.isEmpty()) {
                                String[] endRows = endDate.split(" ")[0].split("/");
                                if (DeviceInfo.countryId.equals("1")) {
                                    endDate = String.format("%s-%s-%s", endRows[2], endRows[0], endRows[1]);
                                } else {
                                    endDate = String.format("%s-%s-%s", endRows[2], endRows[1], endRows[0]);
                                }
                            }
                            postParams.put("md_date2", endDate);
                        }
                        break;

                    case 17: //coupon price
                        String priceText = ((EditText) (v)).getText().toString().trim();
                        // For a required price, "0" counts as empty; other zero spellings such as
                        // "0.0" pass.
                        if (item.isRequired() && (((EditText) (v)).getVisibility() == View.VISIBLE && (AppUtils.isNullOrEmpty(priceText) || priceText.equals("0")))) {
                            mustFill = false;
                            ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else
                            ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        item.setValue(((EditText) (v)).getText().toString());
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;

                    case 18: //coupon_type
                        View couponView = view.findViewWithTag(String.format("%s", item.getFieldId()));
                        RadioButton radioButton18 = couponView.findViewById(R.id.radio0);
                        RadioButton radioButton18_1 = couponView.findViewById(R.id.radio1);
                        RadioButton radioButton18_2 = couponView.findViewById(R.id.radio2);

                        EditText buyET = couponView.findViewById(R.id.textBuy);
                        EditText getET = couponView.findViewById(R.id.textGet);
                        Spinner couponRadioSpinner = couponView.findViewById(R.id.discountType);

                        // radio0 gives "2", radio1 gives "1" and radio2 gives "3". With none
                        // checked the value stays "1". The later checks override the earlier ones,
                        // so radio2 wins if several are checked.
                        String val18 = radioButton18.isChecked() ? "2" : "1";
                        String buyVal;
                        String getVal;
                        String priceVal = "0";

                        if (radioButton18_1.isChecked())
                            val18 = "1";
                        if (radioButton18_2.isChecked())
                            val18 = "3";

                        // A blank buy field becomes "0". A non-blank one is sent untrimmed.
                        if (buyET.getText().toString().trim().equals(""))
                            buyVal = "0";
                        else buyVal = buyET.getText().toString();
                        if (getET.getText().toString().trim().equals(""))
                            getVal = "0";
                        else getVal = getET.getText().toString();

                        // With radio0 checked, both the buy and get fields must be nonzero, and
                        // each zero field is flagged on its own. A typed "0" counts the same as a
                        // blank field.
                        if (radioButton18.isChecked() && (getVal.equals("0") || buyVal.equals("0"))) {
                            mustFill = false;
                            if (buyVal.equals("0"))
                                ((LinearLayout) buyET.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            else
                                ((LinearLayout) buyET.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            if (getVal.equals("0"))
                                ((LinearLayout) getET.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            else
                                ((LinearLayout) getET.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                        }

                        // With radio1 checked, the buy field holds the price: it moves to md_price
                        // and md_int2 is reset to "0". A zero buy value is flagged.
                        if (radioButton18_1.isChecked()) {
                            if (!buyVal.equals("0"))
                                ((LinearLayout) buyET.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            else {
                                mustFill = false;
                                ((LinearLayout) buyET.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            }
                            priceVal = buyVal;
                            buyVal = "0";
                        }

                        postParams.put("md_info5", val18);
                        postParams.put("md_int2", buyVal);
                        postParams.put("md_int3", getVal);
                        // md_price is also written by the product discount field. Whichever of the
                        // two fields comes later in formFields decides the value sent.
                        postParams.put("md_price", priceVal);
                        postParams.put("md_int1", ((ComboOption) couponRadioSpinner.getSelectedItem()).getId());
                        break;

                    case 19: //drag list elements
                        ArrayList<ContentHeader> arrayList = item.getContentHeaders();
                        JSONArray jsonArray = new JSONArray();
                        ImageUploader imageUploader = new ImageUploader();
                        int size = arrayList.size();
                        ArrayList<Uri> imageURIs = new ArrayList<>();
                        ArrayList<String> filenames = new ArrayList<>();

                        for (int i = 0; i < size; i++) {
                            ContentHeader contentItem = arrayList.get(i);
                            JSONObject jsonPost = new JSONObject();
                            // An element with id 0 is new, and its image is always queued for
                            // upload, just as one whose image changed.
                            jsonPost.put("md_row_id", contentItem.getId());

                            if (contentItem instanceof MeetingContent) {
                                MeetingContent meetingContent = (MeetingContent) contentItem;
                                // a meeting links its service and employee (a picked one's own external id is a fake)
                                jsonPost.put("md_external_id", meetingContent.getServiceId());
                                jsonPost.put("md_external_sub_id", meetingContent.getEmployeeId());

                                if (meetingContent.isImageChanged() || contentItem.getId() == 0) {
                                    // The name is the current millisecond count with the element
                                    // index appended, e.g. millis 123456 and i = 3 give
                                    // "1234563.png". The index keeps names distinct for elements
                                    // handled in the same millisecond.
                                    String file = System.currentTimeMillis() + "" + i + ".png";
                                    // md_pic gets the final bucket URL before the upload after the
                                    // loop is started. That upload uses the same table and file
                                    // name, so both must stay in step.
                                    String url = String.format("%s/storage/%s/%s/%s", AppUtils.getSetting("paptapUrl"), AppUtils.getConfigValue("storageBucket"), table, file);
                                    // an item with no new picture (one connected, or edited without a pick) sends its own
                                    String r = contentItem.getImagePath() != null ? contentItem.getImagePath() : contentItem.getImage();

                                    // A path containing "http" is already remote and is sent as
                                    // md_pic unchanged, with no upload. A path containing "file"
                                    // is parsed as a URI; anything else is treated as a file
                                    // system path.
                                    if (!r.contains("http")) {
                                        imageURIs.add(r.contains("file") ? Uri.parse(r) : Uri.fromFile(new File(r)));
                                        filenames.add(file);
                                        jsonPost.put("md_pic", url);
                                    } else {
                                        jsonPost.put("md_pic", r);
                                    }

                                    // This check is inside the MeetingContent branch, so md_info
                                    // is sent only for content type 7 list elements.
                                    if (contentType == 7) {
                                        jsonPost.put("md_info", meetingContent.getInfo());
                                    }
                                }

                            } else if (contentType == 6) {
                                // For content type 6, every element that is not a MeetingContent
                                // must be a ProductData, or the cast throws.
                                ProductData productData = (ProductData) contentItem;
                                jsonPost.put("md_external_id", contentItem.getExternalId());
                                jsonPost.put("md_external_sub_id", contentItem.getExternalSubId());

                                if (productData.isImageChanged() || productData.getId() == 0) {
                                    String file = System.currentTimeMillis() + "" + i + ".png";
                                    String url = String.format("%s/storage/%s/%s/%s", AppUtils.getSetting("paptapUrl"), AppUtils.getConfigValue("storageBucket"), table, file);
                                    String r = contentItem.getImagePath() != null ? contentItem.getImagePath() : contentItem.getImage();

                                    if (!r.contains("http")) {
                                        imageURIs.add(r.contains("file") ? Uri.parse(r) : Uri.fromFile(new File(r)));
                                        filenames.add(file);
                                        jsonPost.put("md_pic", url);
                                    } else {
                                        jsonPost.put("md_pic", r);
                                    }

                                    // This condition always holds inside this branch, so every
                                    // product element with a new or changed image sends md_info.
                                    if (contentType == 6) {
                                        jsonPost.put("md_info", productData.getInfo());
                                    }
                                }
                            } else {
                                // Other elements send only their row id and external ids, with no
                                // picture.
                                jsonPost.put("md_external_id", contentItem.getExternalId());
                                jsonPost.put("md_external_sub_id", contentItem.getExternalSubId());
                            }

                            jsonArray.put(jsonPost);
                        }
                        // imageURIs and filenames are filled in step, so index n of one belongs to
                        // index n of the other. The upload is skipped when no local image was
                        // queued.
                        if (imageURIs.size() != 0)
                            // upload the new images to the storage bucket
                            imageUploader.uploadImages(imageURIs, filenames, table, "1");

                        // Types 19 and 21 both write the "elements" key, and JSONObject.put
                        // replaces an existing key. If a form has both field types, only the later
                        // field's array is sent.
                        postParams.put("elements", jsonArray.toString());
                        break;
                    case 20: //connect action button
                        JSONObject jsonPost = new JSONObject();
                        jsonPost.put("contentType", item.getContentTypeName());
                        jsonPost.put("md_external_id", item.getConnectedContent().getExternalId());
                        jsonPost.put("md_external_sub_id", item.getConnectedContent().getExternalSubId());
                        postParams.put("button", jsonPost.toString());
                        break;
                    case 21: //form content pager
                        ArrayList<ContentHeader> pagerItems = item.getContentHeaders();
                        ImageUploader pagerUploader = new ImageUploader();
                        JSONArray pagerArray = new JSONArray();
                        ArrayList<Uri> pagerImageURIs = new ArrayList<>();
                        ArrayList<String> pagerFilenames = new ArrayList<>();
                        int pagerSize = pagerItems.size();

                        for (int i = 0; i < pagerSize; i++) {
                            ContentHeader pagerItem = pagerItems.get(i);
                            JSONObject pagerPost = new JSONObject();
                            pagerPost.put("md_row_id", pagerItem.getId());
                            // Pager elements are always sent with external ids 0 and an empty
                            // contentType.
                            pagerPost.put("md_external_id", 0);
                            pagerPost.put("md_external_sub_id", 0);
                            pagerPost.put("contentType", "");
                            pagerPost.put("md_head", pagerItem.getTitle());

                            if (pagerItem.isImageChanged() || pagerItem.getId() == 0) {
                                String file = System.currentTimeMillis() + "" + i + ".png";
                                String url = String.format("%s/storage/%s/%s/%s", AppUtils.getSetting("paptapUrl"), AppUtils.getConfigValue("storageBucket"), table, file);
                                // A new item picked from the business's items keeps its own picture
                                // until one is picked for it. As in the list case, a remote picture
                                // is sent as it is and only a local one is queued for upload.
                                String r = pagerItem.isImageChanged() ? pagerItem.getImagePath() : pagerItem.getImage();
                                if (!r.contains("http")) {
                                    pagerImageURIs.add(r.contains("file") ? Uri.parse(r) : Uri.fromFile(new File(r)));
                                    pagerFilenames.add(file);
                                    pagerPost.put("md_pic", url);
                                } else {
                                    pagerPost.put("md_pic", r);
                                }
                            }

                            pagerArray.put(pagerPost);
                        }
                        if (pagerImageURIs.size() != 0)
                            // upload the new images to the storage bucket
                            pagerUploader.uploadImages(pagerImageURIs, pagerFilenames, table, "1");

                        postParams.put("elements", pagerArray.toString());
                        break;
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, so fields after the failing one are never read or
            // flagged. The result still depends on mustFill as it stood when the exception was
            // thrown.
            e.printStackTrace();
        }

        // Only a fully valid form is turned into a query string. Otherwise resp is returned: "-1"
        // for an empty required field, or the code of the last email, phone or web check that
        // failed. A later failing field overwrites an earlier code, and an empty required field
        // after a format error leaves that error's code in place.
        if (mustFill) {
            resp = DeviceInfo.toQueryString(postParams, true);
        }
        return resp;
    }

    /**
     * This is static. The address and customer builders set it to the country id of the record
     * they show, and it holds "0" until one of them runs.
     */
    private static String cachedCountryId = "0";

    /**
     * This mapping differs from createFullField. id becomes the title, platform the field id,
     * device the field name, brand the type, version the template and valid the required flag.
     * Range, scale, options and lengths are not set here.
     */
    public static FormField createOAuthField(String id, String platform, String device, String brand, String version,
                                             String value, boolean valid, ContentHeader header) {
        FormField field = new FormField();
        field.setFieldId(AppUtils.nullToEmpty(platform));
        field.setFieldName(AppUtils.nullToEmpty(device));
        field.setType(AppUtils.nullToEmpty(brand));
        field.setTemplate(AppUtils.nullToEmpty(version));
        field.setValue(AppUtils.nullToEmpty(value));
        field.setTitle(AppUtils.nullToEmpty(id));
        field.setRequired(valid);
        field.setHeader(header);
        return field;
    }

    /**
     * This sets a list of headers instead of combo options, and it sets no value.
     */
    private static FormField createFieldWithOptions(String name, String title, String value, String type, String style,
                                                          ArrayList<ContentHeader> config, boolean locked) {
        FormField field = new FormField();
        field.setFieldId(AppUtils.nullToEmpty(title));
        field.setFieldName(AppUtils.nullToEmpty(value));
        field.setType(AppUtils.nullToEmpty(type));
        field.setTemplate(AppUtils.nullToEmpty(style));
        field.setTitle(AppUtils.nullToEmpty(name));
        field.setRequired(locked);
        field.setHeaders(config);
        return field;
    }

    private static FormField createSizedField(String name, String title, String value, String type, String style,
                                                    String label, boolean locked, int width) {
        return createFullField(name, title, value, type, style, label, locked, null, -1, -1, -1.0f, -1.0f, null, width, 0);
    }

    /**
     * Only phoneLimit reaches createFullField, and it lands in the input-type slot. Max length
     * stays 0, and range and scale keep their -1 placeholders.
     */
    private static FormField createFieldWithLimit(String name, String title, String value, String type, String style,
                                                        String label, boolean locked, int codeLimit, int phoneLimit) {
        return createFullField(name, title, value, type, style, label, locked, null, -1, -1, -1.0f, -1.0f, null, 0, phoneLimit);
    }


    /**
     * This uses the same mapping as createFieldWithLimit, and also attaches the combo options.
     */
    private static FormField createFieldWithLimitAndOptions(String name, String title, String value, String type, String style,
                                                                 String label, boolean locked, int codeLimit, int phoneLimit,
                                                                 ArrayList<ComboOption> options) {
        return createFullField(name, title, value, type, style, label, locked, options, -1, -1, -1.0f, -1.0f, null, 0, phoneLimit);
    }

    private static FormField createField(String name, String title, String value, String type, String style,
                                               String label, boolean locked) {
        return createFullField(name, title, value, type, style, label, locked, null, -1, -1, -1.0f, -1.0f, null, 0, 0);
    }

    private static FormField createOptionField(String name, String title, String value, String type, String style,
                                                     String label, boolean locked, ArrayList<ComboOption> options) {
        return createFullField(name, title, value, type, style, label, locked, options, -1, -1, -1.0f, -1.0f, null, 0, 0);
    }

    private static FormField createDayHoursField(String name, String title, String value, String type, String style,
                                                       DayHours hours, boolean locked, ArrayList<ComboOption> options) {
        return createFullField(name, title, value, type, style, "", locked, options, -1, -1, -1.0f, -1.0f, hours, 0, 0);
    }

    private static FormField createScaledField(String name, String title, String value, String type, String style,
                                                     String label, boolean locked, int milestone, int maxMilestones, float value2, float currentPosition) {
        return createFullField(name, title, value, type, style, label, locked, null, milestone, maxMilestones, value2, currentPosition, null, 0, 0);
    }

    /**
     * Every other create*Field helper ends up here. The parameter names do not match where the
     * values land: title becomes the field id, value the field name, name the title, label the
     * value, locked the required flag, width the max length and codeLimit the input type.
     */
    private static FormField createFullField(String name, String title, String value, String type, String style,
                                                   String label, boolean locked, ArrayList<ComboOption> options, int milestone,
                                                   int maxMilestones, float value2, float currentPosition,
                                                   DayHours hours, int width, int codeLimit) {
        FormField field = new FormField();
        field.setFieldId(AppUtils.nullToEmpty(title));
        field.setFieldName(AppUtils.nullToEmpty(value));
        field.setType(AppUtils.nullToEmpty(type));
        field.setTemplate(AppUtils.nullToEmpty(style));
        field.setValue(AppUtils.nullToEmpty(label));
        field.setTitle(AppUtils.nullToEmpty(name));
        field.setRequired(locked);
        field.setRangeMin(milestone);
        field.setRangeMax(maxMilestones);
        field.setScaleMin(value2);
        field.setScaleMax(currentPosition);
        field.setOptions(options);
        field.setDayHours(hours);
        field.setMaxLength(width);
        field.setInputType(codeLimit);
        return field;
    }

    // Fills formFields for the form that belongs to the given action
    public static void handleAction(String action, Object response) {
        // An unknown action falls through without touching formFields, so the previous form stays.
        // A null action throws NullPointerException from the string switch. A response of the
        // wrong type throws ClassCastException here, outside any builder's try.
        switch (action) {
            case "getContentLayoutData112":
                buildPromotionFields((BizModule) response);
                break;
            case "getContentLayoutData114":
                buildGeneralFields((BizModule) response);
                break;
            case "getContentLayoutData":
                buildContentLayoutFields((BizModule) response);
                break;
            case "editElement":
                buildLevelFormItems((PTBizLevelData) response, PaptapApplication.getAppContext());
                break;
            case "editGroup":
                buildGroupForm((GroupData) response, PaptapApplication.getAppContext());
                break;
            case "moduleDetails":
                buildPageForm((PTBizModData) response, PaptapApplication.getAppContext());
                break;
            case "customerDetails":
                buildCustomerFields((JSONObject) response, PaptapApplication.getAppContext());
                break;
            case "address":
                buildAddressFields((AppItem) response, PaptapApplication.getAppContext());
                break;
            case "workingHours":
                buildHoursFields((AppItem) response, PaptapApplication.getAppContext());
                break;
            case "brand":
                addAppFields((AppItem) response, PaptapApplication.getAppContext());
                break;
            case "contactInfo":
                addContactFields((AppItem) response, PaptapApplication.getAppContext());
                break;
            case "getSettings":
                buildPersonalDetailsFields((JSONObject) response, PaptapApplication.getAppContext());
                break;
            case "storeListing":
                buildAppSettingsFields((JSONObject) response, PaptapApplication.getAppContext());
                break;
            case "editEmployee":
                buildEmployeeForm((Employee) response, PaptapApplication.getAppContext());
                break;
            case "editService":
                buildServiceForm((ServiceData) response, PaptapApplication.getAppContext());
                break;
            case "bookingStructure":
                buildBizModForm((BizModule) response, PaptapApplication.getAppContext());
                break;
            case "classDetails":
                buildClassForm((AppointmentItem) response, PaptapApplication.getAppContext());
                break;
            case "loyaltyDetails":
                buildLoyaltyForm((PTLoyaltyObject) response, PaptapApplication.getAppContext());
                break;
            case "productDetails":
                buildProductForm((PTProductObject) response, PaptapApplication.getAppContext());
                break;
            case "editCategory":
                buildCategoryForm((Category) response, PaptapApplication.getAppContext());
                break;
            case "editCoupon":
                buildCouponForm((PTCouponObject) response, PaptapApplication.getAppContext());
                break;
            case "editVideoElement":
                addLinkFields((PTBizLevelData) response, PaptapApplication.getAppContext());
                break;
            case "buttonsStructure":
                addModuleFields((BizModule) response, PaptapApplication.getAppContext());
                break;
            case "bublesStructure":
                buildMenuFormItems((BizModule) response, PaptapApplication.getAppContext());
                break;
            case "simpleStructure":
                buildLogoFields((BizModule) response, PaptapApplication.getAppContext());
                break;
        }
    }

    private static void buildContentLayoutFields(BizModule info) {
        // The list is cleared before the try. Any exception inside is swallowed and leaves a
        // partly built list rather than the old one. For example, if getContentTypes() returns
        // null, the list stays empty.
        formFields.clear();
        sharedHolder = info;

        try {
            ArrayList<ComboOption> options = info.getContentTypes();
            String id = null;
            int size = options.size();

            // The selected content type becomes the combo's value
            for (int i = 0; i < size; i++) {
                if (options.get(i).isSelected()) {
                    id = options.get(i).getId();
                    // The first selected option wins. If none is selected, id stays null and the
                    // combo gets null as its value.
                    break;
                }
            }

            formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            // 15 is the max length of the mobile name.
            formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", info.getMobileName(), true, 15));
            formFields.add(createOptionField(PaptapApplication.getAppContext().getResources().getString(R.string.content), "contentType", "contentType", "contentTypeCombo", "form_combobox", id, true, info.getContentTypes()));
            formFields.add(createFieldWithOptions(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "elements", "dragListAdd", "drag_list_add", info.getElements(), true));
        } catch (Exception ignored) {

        }
    }

    /**
     * This does not clear formFields itself. An unknown or differently cased element type leaves
     * the list unchanged. A null type throws NullPointerException from the switch.
     */
    public static void buildElementFields(PTBizLevelData level) {
        switch (level.getElementType()) {
            case "large_text":
                buildLargeTextFields(level, PaptapApplication.getAppContext());
                break;
            case "Paragraph":
                buildParagraphFields(level, PaptapApplication.getAppContext());
                break;
            case "Web_Link":
                buildLinkFields(level, PaptapApplication.getAppContext());
                break;
            case "Audio":
                buildLevelFields(level, PaptapApplication.getAppContext());
                break;
            case "Phone":
                buildPhoneFields(level, PaptapApplication.getAppContext());
                break;
            case "Video":
                buildVideoFormFields(level, PaptapApplication.getAppContext());
                break;
            case "Image":
            case "Image_Free":
                addImageField(level, PaptapApplication.getAppContext());
                break;
            case "Map":
                addLocationFields(level, PaptapApplication.getAppContext());
                break;
            case "quote":
                buildInfoForms(level, PaptapApplication.getAppContext());
                break;
            case "PDF":
                buildPdfForms(level, PaptapApplication.getAppContext());
                break;
            case "Slider":
                addImageFields(level, PaptapApplication.getAppContext());
                break;
        }
    }

    private static void buildAddressFields(AppItem aptby, Context context) {
        // As in the other builders, clearing happens before the try, so a failure part way through
        // leaves only the fields added so far.
        formFields.clear();

        try {
            new ActivityHelper(PaptapApplication.getAppContext());
            QueryBuilder<BBCountryObject> line1 = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query();
            line1.order(BBCountryField.sortProperty);
            List<BBCountryObject> candidates = line1.build().find();
            int items = candidates.size();
            ArrayList<ComboOption> options_country = new ArrayList<>();
            String countryName = "";

            if (items > 0) {
                for (int i = 0; i < items; i++) {
                    ComboOption cb = new ComboOption();
                    // Country ids are turned into strings so they can be compared with the string
                    // id the record holds.
                    cb.setId(candidates.get(i).getCountryId() + "");
                    cb.setName(candidates.get(i).getCountryName());
                    options_country.add(cb);

                    // There is no break, so every country still becomes an option. If several ids
                    // match, the last name wins; with no match, countryName stays empty.
                    if(String.valueOf(candidates.get(i).getCountryId()).equals(aptby.getCountryId())) {
                        countryName = candidates.get(i).getCountryName();
                    }
                }
            }

            // This is stored before the state combo is built. If anything later throws, the cached
            // id has already changed.
            cachedCountryId = aptby.getCountryId();
            formFields.add(createOptionField(context.getResources().getString(R.string.label_country), "biz_addr_country_id", "biz_country", "combo", "form_combobox", aptby.getCountryId(), true, options_country));

            QueryBuilder<BBStateObject> line3 = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).query();
            line3.order(StateColumns.sortProperty);
            List<BBStateObject> candidatesStates = line3.build().find();
            int items2 = candidatesStates.size();
            ArrayList<ComboOption> options_states = new ArrayList<>();
            // The state combo opens with a blank choice whose id is "0". The country combo has no
            // such entry. Every stored state is listed, whatever the country.
            ComboOption cb2 = new ComboOption();
            cb2.setId("0");
            cb2.setName("");
            options_states.add(cb2);
            String stateName = "";

            if (items2 > 0) {
                for (int i = 0; i < items2; i++) {
                    ComboOption cb = new ComboOption();
                    cb.setId(candidatesStates.get(i).getStateId() + "");
                    cb.setName(candidatesStates.get(i).getStateName());
                    options_states.add(cb);

                    if(String.valueOf(candidatesStates.get(i).getStateId()).equals(aptby.getStateId())) {
                        stateName = candidatesStates.get(i).getStateName();
                    }
                }
            }

            formFields.add(createOptionField(context.getResources().getString(R.string.label_state), "biz_addr_state_id", "biz_state", "combo", "form_combobox", aptby.getStateId(), true, options_states));
            formFields.add(createField(context.getResources().getString(R.string.city), "biz_addr_town", "biz_city", "text", "form_textfieldn", aptby.getCity(), false));
            formFields.add(createField(context.getResources().getString(R.string.street), "biz_addr_street", "biz_street", "text", "form_textfieldn", aptby.getStreet(), false));
            formFields.add(createField(context.getResources().getString(R.string.number), "biz_addr_no", "biz_street_number", "text", "form_textfieldn", aptby.getStreetNumber(), false));
            formFields.add(createField(context.getResources().getString(R.string.postcode), "biz_postal_code", "biz_zip", "text", "form_textfieldn", aptby.getPostalCode(), false));

            // Address text shown on the map; the state is only part of it for country "1"
            ArrayList<String> addressParts = new ArrayList<>();
            addressParts.add(countryName);

            // getCountryId() here and the four getters below are dereferenced directly. A null
            // from any of them throws, the exception is swallowed and the map field is never
            // added. The state name is included only for country "1" and only when a match was
            // found.
            if(aptby.getCountryId().equals("1") && !stateName.equals("")) {
                addressParts.add(stateName);
            }

            if (!aptby.getCity().equals("")) addressParts.add(aptby.getCity());
            if (!aptby.getStreet().equals("")) addressParts.add(aptby.getStreet());
            if (!aptby.getStreetNumber().equals("")) addressParts.add(aptby.getStreetNumber());
            if (!aptby.getPostalCode().equals("")) addressParts.add(aptby.getPostalCode());

            // For example, country "Italy", city "Rome", street "Via Roma", number "10" and an
            // empty postcode give "Italy, Rome, Via Roma, 10". With no country match, the text
            // starts with an empty part, as in ", Rome".
            String result = TextUtils.join(", ", addressParts);

            // The map field takes the business name as its title and the joined address as its
            // value.
            formFields.add(createField(aptby.getName(), "", "", "map", "form_map", result, false));
        } catch (Exception ignored) {

        }
    }

    private static void buildCustomerFields(JSONObject json, Context context) {
        // Every json.getString call throws JSONException when its key is missing. The catch then
        // keeps only the fields added before that point, so later fields, including cust_number,
        // are dropped.
        formFields.clear();

        try {
            formFields.add(createField(context.getResources().getString(R.string.personal_details), "", "", "label", "form_label", "", false));
            // The last number goes to the field's input type, not to its length.
            formFields.add(createFieldWithLimit(context.getResources().getString(R.string.menu_label_19), "cust_first_name", "cust_first_name", "readonly", "form_readonly", json.getString("cust_first_name"), false, 0, 96));
            formFields.add(createFieldWithLimit(context.getResources().getString(R.string.label_email), "cust_email", "cust_email", "text", "form_textfieldn", json.getString("cust_email"), false, 0, 32));

            ArrayList<ComboOption> options_gender = new ArrayList<>();
            ComboOption cb = new ComboOption();
            cb.setId("");
            cb.setName("");
            // The gender combo opens with a blank choice, followed by ids "1" and "2".
            options_gender.add(cb);

            ComboOption catr = new ComboOption();
            catr.setId("1");
            catr.setName(context.getResources().getString(R.string.menu_label_104));
            options_gender.add(catr);

            ComboOption catr1 = new ComboOption();
            catr1.setId("2");
            catr1.setName(context.getResources().getString(R.string.menu_label_105));
            options_gender.add(catr1);

            formFields.add(createOptionField(context.getResources().getString(R.string.menu_label_89), "cust_gender", "cust_gender", "combo", "form_combobox", json.getString("cust_gender"), false, options_gender));
            // The format appends a colon to the localized label.
            formFields.add(createField(String.format("%s:", context.getResources().getString(R.string.menu_label_95)), "cust_birth_date", "cust_birth_date", "date", "form_datefield", json.getString("cust_birth_date"), false));
            formFields.add(createField(String.format("%s:", context.getResources().getString(R.string.menu_label_90)), "cust_wedding_date", "cust_wedding_date", "date", "form_datefield", json.getString("cust_wedding_date"), false));
            // 4000 is the max length for the comments box.
            formFields.add(createSizedField(context.getResources().getString(R.string.comments), "cust_comments", "cust_comments", "bigtext", "form_textbigfield", json.getString("cust_comments"), false, 4000));
            formFields.add(createField(context.getResources().getString(R.string.contact_details), "", "", "label", "form_label", "50", false));

            new ActivityHelper(PaptapApplication.getAppContext());
            QueryBuilder<BBCountryObject> line1 = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query();
            line1.order(BBCountryField.sortProperty);
            List<BBCountryObject> candidates = line1.build().find();
            int items = candidates.size();
            ArrayList<ComboOption> options_country = new ArrayList<>();
            String countryName = "";

            if (items > 0) {
                for (int i = 0; i < items; i++) {
                    ComboOption cb_country = new ComboOption();
                    cb_country.setId(candidates.get(i).getCountryId() + "");
                    cb_country.setName(candidates.get(i).getCountryName());
                    options_country.add(cb_country);

                    if(String.valueOf(candidates.get(i).getCountryId()).equals(json.getString("cust_country"))) {
                        countryName = candidates.get(i).getCountryName();
                    }
                }
            }

            // As in the address form, this is cached before the state combo is built.
            cachedCountryId = json.getString("cust_country");
            formFields.add(createOptionField(context.getResources().getString(R.string.label_country),"cust_country", "cust_country", "combo", "form_combobox", json.getString("cust_country"), false, options_country));

            QueryBuilder<BBStateObject> line3 = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).query();
            line3.order(StateColumns.sortProperty);
            List<BBStateObject> candidatesState = line3.build().find();
            int items2 = candidatesState.size();
            ArrayList<ComboOption> options_state = new ArrayList<>();
            ComboOption cb2 = new ComboOption();
            cb2.setId("0");
            cb2.setName("");
            options_state.add(cb2);
            String stateName = "";

            if (items2 > 0) {
                for (int i = 0; i < items2; i++) {
                    ComboOption cb_state = new ComboOption();
                    cb_state.setId(candidatesState.get(i).getStateId() + "");
                    cb_state.setName(candidatesState.get(i).getStateName());
                    options_state.add(cb_state);

                    if(String.valueOf(candidatesState.get(i).getStateId()).equals(json.getString("cust_state"))) {
                        stateName = candidatesState.get(i).getStateName();
                    }
                }
            }

            formFields.add(createOptionField(context.getResources().getString(R.string.label_state),"cust_state", "cust_state", "combo", "form_combobox", json.getString("cust_state"), false, options_state));
            formFields.add(createField(context.getResources().getString(R.string.city), "cust_city", "cust_city", "text", "form_textfieldn", json.getString("cust_city"), false));
            formFields.add(createField(context.getResources().getString(R.string.street), "cust_address", "cust_address", "text", "form_textfieldn", json.getString("cust_address"), false));
            formFields.add(createField(context.getResources().getString(R.string.postcode), "cust_zip", "cust_zip", "text", "form_textfieldn", json.getString("cust_zip"), false));
            formFields.add(createFieldWithLimit(context.getResources().getString(R.string.forms_phone_1), "cust_phone2", "cust_phone2", "text", "form_textfieldn", json.getString("cust_phone2"), false, 0, 3));

            // A verified phone number can no longer be edited
            if (json.getString("valid_phone").equals("1")) {
                // Only the exact string "1" counts as verified. The read-only branch passes 0 as
                // the max length and leaves the input type at 0. The editable branch passes 3 as
                // the input type.
                formFields.add(createSizedField(context.getResources().getString(R.string.forms_phone_2), "cust_phone1", "cust_phone1", "readonly", "form_readonly", json.getString("cust_phone1"), false, 0));
            } else {
                formFields.add(createFieldWithLimit(context.getResources().getString(R.string.forms_phone_2), "cust_phone1", "cust_phone1", "text", "form_textfieldn", json.getString("cust_phone1"), false, 0, 3));
            }

            // This field has type "value", an empty title and an empty template. It carries
            // cust_number alongside the visible fields.
            formFields.add(createField("", "cust_number", "cust_number", "value", "", json.getString("cust_number"), false));
        } catch (Exception ignored) {

        }
    }
    /**
     * Unlike the other builders, this one has no try/catch. A null group throws out through
     * handleAction after formFields has already been cleared.
     */
    private static void buildGroupForm(GroupData group, Context context) {
        formFields.clear();
        // 25 and 250 are the max lengths. The name is required and the description is not.
        formFields.add(createSizedField(context.getResources().getString(R.string.form_group_name), "cg_name", "cg_name", "text", "form_textfieldn", group.getName(), true, 25));
        formFields.add(createSizedField(context.getResources().getString(R.string.forms_description), "cg_description", "cg_description", "bigtext", "form_textbigfield", group.getDescription(), false, 250));
        // A "value" field with no title carries the group id alongside the visible fields.
        formFields.add(createField("", "groupid", "groupid", "value", "", group.getId(), false));
    }


    /**
     * Builds the employee editor: details, a picture, seven weekday hour pickers and a hidden
     * employee id. If the hour lookup or a weekday lookup throws, the remaining day fields are
     * skipped, but the hidden id is still added because it comes after the catch.
     */
    private static void buildEmployeeForm(Employee object, Context ctx) {
        // Clearing first is what stops the previous form's fields from being carried into this
        // one.
        formFields.clear();
        formFields.add(createField(ctx.getResources().getString(R.string.active), "be_active", "be_active", "checkbox", "form_checkbox", object.isActive() ? "1" : "0", true));
        formFields.add(createScaledField(String.format("%s:", ctx.getResources().getString(R.string.menu_label_94)), "be_pic", "be_pic", "image", "form_image", object.getPicture(), false, 200, 200, 0.5f, 1.0f));
        formFields.add(createFieldWithLimit(ctx.getResources().getString(R.string.menu_label_19), "be_name", "be_name", "text", "form_textfieldn", object.getName(), true, 0, 96));
        formFields.add(createFieldWithLimit(ctx.getResources().getString(R.string.label_email), "be_mail", "be_mail", "text", "form_textfieldn", object.getEmail(), true, 0, 32));
        formFields.add(createField(ctx.getResources().getString(R.string.position), "be_job", "be_job", "text", "form_textfieldn", object.getPosition(), false));
        formFields.add(createFieldWithLimit(String.format("%s:", ctx.getResources().getString(R.string.menu_label_245)), "be_phone", "be_phone", "text", "form_textfieldn", object.getPhone(), false, 0, 3));

        ActivityHelper db = new ActivityHelper(PaptapApplication.getAppContext());
        Cursor cursor = null;
        try {
            // Ordering by hour_id keeps the picker options in id order. The same list instance is
            // shared by all seven day fields.
            cursor = db.query("SELECT hour_id,hour_name FROM calendar_hours order by hour_id");
            ArrayList<ComboOption> hours = new ArrayList<ComboOption>();

            // A null or empty cursor leaves the hours list empty, and the day fields are still
            // added with no options.
            if (cursor != null && cursor.moveToFirst())
                do {
                    ComboOption option = new ComboOption();
                    option.setId(cursor.getString(0));
                    // Only the displayed name changes; the id stays the raw hour_id.
                    // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale.
                    // For example, 09:30 becomes 09:30 AM and 00:15 becomes 12:15 AM. A value that
                    // does not parse as HH:mm throws, and the catch then drops every day field.
                    if (DeviceInfo.countryId.equals("1")) {
                        //Convert cursor.getString(1) to 12-Hour-Format
                        //E.g. cursor.getString(1) -> 14:00 -> new value 02:00 PM
                        option.setName(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm").parse(cursor.getString(1))));
                    } else {
                        option.setName(cursor.getString(1));
                    }
                    hours.add(option);
                } while (cursor.moveToNext());

            // getHours() must hold at least seven DayHours entries, with index 0 for Monday
            // through index 6 for Sunday, matching keys day_0 to day_6. A shorter list or a
            // different element type throws here, and later days are lost.
            formFields.add(createDayHoursField(ctx.getResources().getString(R.string.monday), "day_0", "day_0", "hour", "form_hour", (DayHours) object.getHours().get(0), false, hours));
            formFields.add(createDayHoursField(ctx.getResources().getString(R.string.tuesday), "day_1", "day_1", "hour", "form_hour", (DayHours) object.getHours().get(1), false, hours));
            formFields.add(createDayHoursField(ctx.getResources().getString(R.string.wednesday), "day_2", "day_2", "hour", "form_hour", (DayHours) object.getHours().get(2), false, hours));
            formFields.add(createDayHoursField(ctx.getResources().getString(R.string.thursday), "day_3", "day_3", "hour", "form_hour", (DayHours) object.getHours().get(3), false, hours));
            formFields.add(createDayHoursField(ctx.getResources().getString(R.string.friday), "day_4", "day_4", "hour", "form_hour", (DayHours) object.getHours().get(4), false, hours));
            formFields.add(createDayHoursField(ctx.getResources().getString(R.string.saturday), "day_5", "day_5", "hour", "form_hour", (DayHours) object.getHours().get(5), false, hours));
            formFields.add(createDayHoursField(ctx.getResources().getString(R.string.sunday), "day_6", "day_6", "hour", "form_hour", (DayHours) object.getHours().get(6), false, hours));
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        //hidden
        formFields.add(createField("", "employeeid", "employeeid", "value", "", object.getEmployeeId(), false));
    }

    // ***************** SERVICES *******************
    //Services
    private static void buildServiceForm(ServiceData object, Context ctx) {
        formFields.clear();
        formFields.add(createSizedField(ctx.getResources().getString(R.string.menu_label_19), "bmt_name", "serviceName", "text", "form_textfieldn", object.getServiceName(), true, 25));
        formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "bmt_desc", "serviceDescription", "bigtext", "form_textbigfield", object.getDescription(), false, 250));
        formFields.add(createField(String.format("%s", ctx.getResources().getString(R.string.duration_mobile)), "bmt_duration", "bmt_duration", "duration", "form_duration", object.getDuration(), true));
        // The ternary binds looser than ||, so this reads as (id == 0 || onMobile) ? "1" : "0". A
        // new service (id 0) therefore starts checked whatever isOnMobile returns.
        formFields.add(createField(ctx.getResources().getString(R.string.available_on_mobile), "bmt_mobile_active", "on_mobile", "checkbox", "form_checkbox", object.getServiceId() == 0 || object.isOnMobile() ? "1" : "0", false));
        formFields.add(createField(String.format("%s:", ctx.getResources().getString(R.string.color)), "bmt_color", "color", "color", "form_color", object.getColor(), true));
        //hidden
        formFields.add(createField("", "serviceid", "serviceID", "value", "", String.valueOf(object.getServiceId()), false));
    }

    // ***************** APPOINTMENT CLASS *******************
    //APPOINTMENT CLASS
    private static void buildClassForm(AppointmentItem object, Context ctx) {
        // Like the other builders below, this runs inside a try whose catch ignores the error. Any
        // exception leaves formFields holding only the fields added before it, with no hidden id
        // at the end.
        formFields.clear();
        try {
            formFields.add(createSizedField(ctx.getResources().getString(R.string.menu_label_19), "class_name", "class_name", "text", "form_textfieldn", object.getClassName(), true, 20));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "class_desc", "class_desc", "bigtext", "form_textbigfield", object.getDescription(), true, 500));
            formFields.add(createFieldWithLimit(ctx.getResources().getString(R.string.max_participants), "class_cap", "class_cap", "text", "form_textfieldn", String.valueOf(object.getTotalPositions()), true, 0, 2));

            //EMPLOYEES
            ArrayList<ComboOption> employees = new ArrayList<ComboOption>();
            // With no employees the list stays empty, with no blank entry either.
            if (object.getEmployees().size() > 0) {
                // The blank leading option is added only when creating (class id "0"). An existing
                // class offers real employees only.
                if (object.getClassId().equals("0")) {
                    ComboOption option = new ComboOption();
                    option.setId("");
                    option.setName("");
                    option.setValue("");
                    employees.add(option);
                }
                for (Employee employee : object.getEmployees()) {
                    ComboOption option = new ComboOption();
                    option.setId(employee.getEmployeeId());
                    option.setName(employee.getName());
                    option.setValue(employee.getPicture());
                    employees.add(option);
                }
            }
            formFields.add(createOptionField(ctx.getResources().getString(R.string.assign_employee), "employees", "employees", "combo", "form_combobox", object.getEmployeeId(), true, employees));

            //TYPE
            ArrayList<ComboOption> durationTypeOptions = new ArrayList<ComboOption>();
            // The ids here are selection flags, not fixed values: exactly one of the two options
            // carries "1", matching isDurationByService(). Each option shows its own row
            // ("class_duration" or "service") and hides the other's. The radio is sent as the
            // checked option's index, so the duration option is first (0) and the service one
            // second (1, by service).
            ComboOption service = new ComboOption();
            service.setId(object.isDurationByService() ? "1" : "0");
            service.setName(ctx.getResources().getString(R.string.service_type));
            service.setShowField("service");
            service.setHideField("class_duration");
            ComboOption duration_minutes = new ComboOption();
            duration_minutes.setId(object.isDurationByService() ? "0" : "1");
            duration_minutes.setName(ctx.getResources().getString(R.string.menu_label_444));
            duration_minutes.setShowField("class_duration");
            duration_minutes.setHideField("service");
            durationTypeOptions.add(duration_minutes);
            durationTypeOptions.add(service);
            // The field value equals the service option's id, so both read the same flag.
            formFields.add(createOptionField(ctx.getResources().getString(R.string.select_service_type), "dur_by_serv", "dur_by_serv", "radio", "form_radio", object.isDurationByService() ? "1" : "0", false, durationTypeOptions));

            //SERVICES
            ArrayList<ComboOption> services = new ArrayList<ComboOption>();
            // Same rule as the employee list: a blank option is added only for a new class, and
            // only when there is at least one service.
            if (object.getServices().size() > 0) {
                if (object.getClassId().equals("0")) {
                    ComboOption option = new ComboOption();
                    option.setId("");
                    option.setName("");
                    option.setValue("");
                    services.add(option);
                }
                for (ServiceData serviceObj : object.getServices()) {
                    ComboOption option = new ComboOption();
                    option.setId(String.valueOf(serviceObj.getServiceId()));
                    option.setName(serviceObj.getServiceName());
                    services.add(option);
                }
            }
            formFields.add(createOptionField(String.format("%s:", ctx.getResources().getString(R.string.service_type)), "service", "service", "combo", "form_combobox", object.getServiceId(), true, services));
            formFields.add(createField(ctx.getResources().getString(R.string.duration_mobile), "class_duration", "class_duration", "duration", "form_duration", object.getDuration(), true));
            //hidden
            formFields.add(createField("", "class_id", "class_id", "value", "", String.valueOf(object.getClassId()), false));
        } catch (Exception e) {
            //error
        }
    }


    // ***************** PRODUCTS *******************
    //Products
    private static void buildProductForm(final PTProductObject object, Context ctx) {

        formFields.clear();
        try {
            formFields.add(createSizedField(ctx.getResources().getString(R.string.product_name), "md_head", "md_head", "text", "form_textfieldn", object.getProductName(), true, 255));
            // The last value equals the height-to-width ratio of the two sizes: 400 / 600 =
            // 0.6666. The coupon and loyalty images use 400 / 640 = 0.625, the logo 250 / 500 =
            // 0.5 and the page icon 290 / 290 = 1.0.
            formFields.add(createScaledField(ctx.getResources().getString(R.string.picture), "md_icon", "md_icon", "image", "form_image", object.getImageUrl(), true, 600, 400, 1.0f, 0.6666f));
            //ORIGINAL PRICE
            final ArrayList<ComboOption> orgPrice = new ArrayList<ComboOption>();
            final ComboOption priceOption = new ComboOption();
            priceOption.setId("0");
            priceOption.setName("");
            priceOption.setValue("setOriginalPriceSession");
            orgPrice.add(priceOption);

            //overwrite last known value
            AppUtils.savePreference("md_original_price", object.getOriginalPrice(), PaptapApplication.getAppContext());

            formFields.add(createFieldWithLimitAndOptions(String.format("%s:", ctx.getResources().getString(R.string.menu_label_241)), "md_original_price", "md_original_price", "text", "form_textfieldn", object.getOriginalPrice(), true, 0, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, orgPrice));

            formFields.add(createSizedField(ctx.getResources().getString(R.string.sku), "md_info1", "md_info1", "text", "form_textfieldn", object.getSku(), false, 50));
            formFields.add(createFieldWithLimit(String.format("%s:", ctx.getResources().getString(R.string.weight)), "md_weight", "md_weight", "text", "form_textfieldn", object.getWeight(), false, 0, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));

            //EXTRAS
            ArrayList<ComboOption> extras = new ArrayList<ComboOption>();
            // When checked, this option reveals the "discount_type" field.
            ComboOption discount = new ComboOption();
            discount.setId("1");
            discount.setName("1250");
            discount.setShowField("discount_type");
            extras.add(discount);
            formFields.add(createOptionField(ctx.getResources().getString(R.string.add_discount), "md_has_discount", "md_has_discount", "checkbox", "form_checkbox", object.hasDiscount() ? "1" : "0", true, extras));

            //DISCOUNT TYPE
            ArrayList<ComboOption> discountTypes = new ArrayList<ComboOption>();
            // Options "percent" and "currency" carry a selection flag in their id. If the discount
            // type is neither string, both are "0". A null discount type throws, and the catch
            // cuts the form off here.
            ComboOption percent = new ComboOption();
            percent.setId(object.getDiscountType().equals("percent") ? "1" : "0");
            percent.setName(ctx.getResources().getString(R.string.percent));
            percent.setShowField("adjust");
            discountTypes.add(percent);
            ComboOption currency = new ComboOption();
            currency.setId(object.getDiscountType().equals("currency") ? "1" : "0");
            currency.setName(ctx.getResources().getString(R.string.currency));
            currency.setShowField("discount");
            discountTypes.add(currency);

            // Ids "2" to "5" are not choices. They carry the original price, discount, price and
            // has-discount flag in their names, so the widget can look them up by id. Keep these
            // ids unchanged.
            ComboOption gPrice = new ComboOption();
            gPrice.setId("2");
            gPrice.setName(object.getOriginalPrice());
            discountTypes.add(gPrice);
            ComboOption nDiscount = new ComboOption();
            nDiscount.setId("3");
            nDiscount.setName(object.getDiscount());
            discountTypes.add(nDiscount);
            ComboOption pPrice = new ComboOption();
            pPrice.setId("4");
            pPrice.setName(object.getPrice());
            discountTypes.add(pPrice);
            ComboOption hasDiscount = new ComboOption();
            hasDiscount.setId("5");
            hasDiscount.setName(object.hasDiscount() ? "1" : "0");
            discountTypes.add(hasDiscount);
            // The empty value is intentional; the state travels in the options above.
            formFields.add(createOptionField("", "discount_type", "discount_type", "product_discount", "form_product_discount", "", false, discountTypes));

            formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "description", "description", "bigtext", "form_textbigfield", object.getProductDescription(), true, 4000));

            //hidden
            formFields.add(createField("", "product_id", "product_id", "value", "", String.valueOf(object.getProductId()), false));
        } catch (Exception e) {
            //error
        }
    }

    // ***************** CATEGORY *******************
    //Categories
    private static void buildCategoryForm(Category object, Context ctx) {
        formFields.clear();
        try {
            formFields.add(createSizedField(ctx.getResources().getString(R.string.category_name), "md_head", "md_head", "text", "form_textfieldn", object.getName(), true, 255));
            //hidden
            formFields.add(createField("", "category_id", "category_id", "value", "", String.valueOf(object.getId()), false));
        } catch (Exception e) {
            //error
        }
    }

    // ***************** COUPONS *******************
    //Coupons
    private static void buildCouponForm(PTCouponObject object, Context ctx) {
        formFields.clear();
        try {
            // COUPON DESIGN
            formFields.add(createField(ctx.getResources().getString(R.string.coupon_type), "", "", "label", "form_label", "", false));
            ArrayList<ComboOption> couponTypeImages = new ArrayList<ComboOption>();

            ComboOption mealApp = new ComboOption();
            // Option "1+1" is selected when the coupon type is "2" or the coupon is new (id "0").
            // A new coupon therefore defaults to it.
            boolean isOtherType = !object.getCouponType().equals("2") && !object.getCouponId().equals("0");
            mealApp.setId(isOtherType ? "0" : "1");
            mealApp.setName("1+1");
            couponTypeImages.add(mealApp);

            ComboOption discount = new ComboOption();
            discount.setId(object.getCouponType().equals("1") ? "1" : "0");
            discount.setName(ctx.getResources().getString(R.string.discount));
            couponTypeImages.add(discount);

            ComboOption free = new ComboOption();
            free.setId(object.getCouponType().equals("3") ? "1" : "0");
            free.setName(ctx.getResources().getString(R.string.custom));
            couponTypeImages.add(free);

            // Ids "3" to "8" carry the coupon's type option values 3 to 8 in their names, not
            // selectable entries.
            ComboOption design1 = new ComboOption();
            design1.setId("3");
            design1.setName(object.getTypeOption3Value());
            couponTypeImages.add(design1);
            ComboOption design2 = new ComboOption();
            design2.setId("4");
            design2.setName(object.getTypeOption4Value());
            couponTypeImages.add(design2);
            ComboOption design3 = new ComboOption();
            design3.setId("5");
            design3.setName(object.getTypeOption5Value());
            couponTypeImages.add(design3);
            ComboOption design4 = new ComboOption();
            design4.setId("6");
            design4.setName(object.getTypeOption6Value());
            couponTypeImages.add(design4);

            ComboOption design5 = new ComboOption();
            design5.setId("7");
            design5.setName(object.getTypeOption7Value());
            couponTypeImages.add(design5);

            ComboOption design6 = new ComboOption();
            design6.setId("8");
            design6.setName(object.getTypeOption8Value());
            couponTypeImages.add(design6);

            formFields.add(createOptionField("", "coupon_type", "coupon_type", "coupon_type", "form_coupon_type", "", false, couponTypeImages));

            //SELL COUPON
            ArrayList<ComboOption> sell = new ArrayList<ComboOption>();
            ComboOption sellOption = new ComboOption();
            sellOption.setId("1");
            sellOption.setName("550");
            sellOption.setShowField("coupon_price");
            sell.add(sellOption);
            // Checked only for an existing coupon (coupon id not "0") that already has an item
            // (item id not "0").
            formFields.add(createOptionField(ctx.getResources().getString(R.string.sell_coupon), "sell_coupon", "sell_coupon", "checkbox", "form_checkbox", (!object.getCouponItemId().equals("0") && !object.getCouponId().equals("0")) ? "1" : "0", true, sell));

            //COUPON PRICE
            ArrayList<ComboOption> coupon_prices = new ArrayList<ComboOption>();
            ComboOption coupon_price = new ComboOption();
            coupon_price.setId("0");
            // The name holds the item id, not a label.
            coupon_price.setName(object.getCouponItemId());
            coupon_prices.add(coupon_price);
            formFields.add(createOptionField(String.format("%s:", ctx.getResources().getString(R.string.menu_label_241)), "coupon_price", "coupon_price", "coupon_price", "form_coupon_price", object.getPrice(), true, coupon_prices));

            //VALIDATION
            ArrayList<ComboOption> validation = new ArrayList<ComboOption>();
            ComboOption validation_from = new ComboOption();
            validation_from.setId("0");
            // The stored value is a date only, so " 00:00:00" is appended to give the date-time
            // form the formatter is called with. For example, a value D becomes "D 00:00:00". An
            // empty value stays empty and is never formatted.
            validation_from.setName(object.getValidFrom().isEmpty() ? "" : AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", object.getValidFrom())));
            validation.add(validation_from);
            ComboOption validation_to = new ComboOption();
            validation_to.setId("1");
            validation_to.setName(object.getValidTo().isEmpty() ? "" : AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", object.getValidTo())));
            validation.add(validation_to);
            ComboOption toggle = new ComboOption();
            toggle.setId("2");
            // Id "2" carries the has-validity flag as "1" or "0". The loyalty form always sends
            // "0" here.
            toggle.setName(object.hasValidity() ? "1" : "0");
            validation.add(toggle);
            // The empty value is intentional, as with the other composite fields. The
            // from/to/toggle state travels in the options keyed "0", "1" and "2".
            formFields.add(createOptionField("", "valid_field", "valid_field", "valid_field", "form_validation", "", true, validation));

            // GENERAL
            formFields.add(createField(ctx.getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.coupon_title), "md_head", "md_head", "text", "form_textfieldn", object.getTitle(), true, 255));
            formFields.add(createScaledField(ctx.getResources().getString(R.string.coupon_image), "md_icon", "md_icon", "image", "form_image", object.getImage(), true, 640, 400, 1.0f, 0.625f));

            formFields.add(createSizedField(ctx.getResources().getString(R.string.short_description), "md_desc", "md_desc", "bigtext", "form_textbigfield", object.getShortDescription(), true, 255));

            //CONTENT
            formFields.add(createField(ctx.getResources().getString(R.string.content), "", "", "label", "form_label", "", false));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "md_info", "md_info", "bigtext", "form_textbigfield", object.getDescription(), false, 4000));//Use Large Edit Field
            formFields.add(createSizedField(ctx.getResources().getString(R.string.disclaimer), "md_info2", "md_info2", "bigtext", "form_textbigfield", object.getDisclaimer(), false, 4000));
            //LIMITATION
            ArrayList<ComboOption> limitation = new ArrayList<ComboOption>();
            ComboOption limitation_from = new ComboOption();
            limitation_from.setId("0");
            // Ids "0" and "1" hold the lower and upper limit values as given, with no formatting.
            limitation_from.setName(object.getLimitFrom());
            limitation.add(limitation_from);
            ComboOption limitation_to = new ComboOption();
            limitation_to.setId("1");
            limitation_to.setName(object.getLimitTo());
            limitation.add(limitation_to);
            formFields.add(createOptionField("", "limit_field", "limit_field", "limit_field", "form_limitation", "", false, limitation));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.terms_condition), "md_info1", "md_info1", "text", "form_textfieldn", object.getTerms(), false, 255));

            //hidden
            formFields.add(createField("", "coupon_id", "coupon_id", "value", "", String.valueOf(object.getCouponId()), false));
            // Both hidden ids are sent, so an existing coupon keeps its link to the item that
            // sells it.
            formFields.add(createField("", "item_id", "item_id", "value", "", String.valueOf(object.getCouponItemId()), false));
        } catch (Exception e) {
            //error
        }
    }

    // ***************** LOYALTY *******************
    //Loyalty
    private static void buildLoyaltyForm(PTLoyaltyObject object, Context ctx) {
        formFields.clear();
        try {
            //CARD TYPE
            ArrayList<ComboOption> cardTypes = new ArrayList<ComboOption>();

            // The ids "plus", "discount" and "gift" are the program-type values passed as this
            // field's value. A program type outside these three matches none of the options.
            ComboOption option1 = new ComboOption();
            option1.setId("plus");
            option1.setName("10 + 1");
            cardTypes.add(option1);

            ComboOption option2 = new ComboOption();
            option2.setId("discount");
            option2.setName("10 + %");
            cardTypes.add(option2);

            ComboOption option3 = new ComboOption();
            option3.setId("gift");
            option3.setName(String.format("10 + %s", ctx.getResources().getString(R.string.gift)));
            cardTypes.add(option3);
            formFields.add(createOptionField(ctx.getResources().getString(R.string.card_type), "md_program_type", "md_program_type", "combo", "form_combobox", object.getProgramType(), false, cardTypes));

            formFields.add(createSizedField(ctx.getResources().getString(R.string.headline), "md_head", "md_head", "text", "form_textfieldn", object.getHeadline(), true, 50));
            formFields.add(createScaledField(ctx.getResources().getString(R.string.card_image), "md_pic", "md_pic", "image", "form_image", object.getPicture(), true, 640, 400, 1.0f, 0.625f));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "md_desc", "md_desc", "bigtext", "form_textbigfield", object.getDescription(), true, 255));

            //VALIDATION
            ArrayList<ComboOption> validation = new ArrayList<ComboOption>();

            ComboOption validation_from = new ComboOption();
            validation_from.setId("0");
            validation_from.setName(object.getValidFrom().isEmpty() ? "" : AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", object.getValidFrom())));
            validation.add(validation_from);

            ComboOption validation_to = new ComboOption();
            validation_to.setId("1");
            validation_to.setName(object.getValidTo().isEmpty() ? "" : AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", object.getValidTo())));
            validation.add(validation_to);

            ComboOption toggle = new ComboOption();
            toggle.setId("2");
            // Validity is disabled
            toggle.setName("0");
            validation.add(toggle);

            // Unlike the coupon form, the validity field is not required here, and its toggle is
            // fixed at "0".
            formFields.add(createOptionField("", "valid_field", "valid_field", "valid_field", "form_validation", "", false, validation));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.disclaimer), "md_disclaimer", "md_disclaimer", "bigtext", "form_textbigfield", object.getDisclaimer(), false, 4000));

            //hidden
            formFields.add(createField("", "loyalty_id", "loyalty_id", "value", "", String.valueOf(object.getLoyaltyId()), false));
        } catch (Exception e) {
            //error
        }
    }

    // ***************** Businessmodules *******************
    //Businessmodule
    private static void buildBizModForm(BizModule object, Context ctx) {

        formFields.clear();
        try {
            formFields.add(createField(ctx.getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", object.getMobileName(), true, 15));
            formFields.add(createScaledField(ctx.getResources().getString(R.string.forms_app_logo), "biz_logo", "biz_logo", "image", "form_image", object.getLogo(), true, 500, 250, 1.0f, 0.5f));
            formFields.add(createField(ctx.getResources().getString(R.string.content), "", "", "label", "form_label", "", false));
            ArrayList<ComboOption> employees = new ArrayList<ComboOption>();
            ArrayList<ComboOption> services = new ArrayList<ComboOption>();

            // This list always starts with a blank option, unlike the class form, which adds it
            // only for a new class. A default of none is therefore always offered, even with no
            // employees.
            ComboOption employeeNone = new ComboOption();
            employeeNone.setId("");
            employeeNone.setName("");
            employeeNone.setValue("");
            employees.add(employeeNone);

            for (Employee employee : object.getEmployees()) {
                ComboOption option = new ComboOption();
                option.setId(employee.getEmployeeId());
                option.setName(employee.getName());
                option.setValue(employee.getPicture());
                employees.add(option);
            }

            formFields.add(createOptionField(ctx.getResources().getString(R.string.assign_employee), "employees", "default_employee", "combo", "form_combobox", String.valueOf(object.getDefaultEmployee()), true, employees));

            // Same always-present blank first option for services.
            ComboOption serviceNone = new ComboOption();
            serviceNone.setId("");
            serviceNone.setName("");
            serviceNone.setValue("");
            services.add(serviceNone);

            for (ServiceData service : object.getServices()) {
                ComboOption option = new ComboOption();
                option.setId(String.valueOf(service.getServiceId()));
                option.setName(service.getServiceName());
                services.add(option);
            }
            formFields.add(createOptionField(ctx.getResources().getString(R.string.assign_service), "default_service", "default_service", "combo", "form_combobox", String.valueOf(object.getDefaultService()), true, services));

            //hidden
            formFields.add(createField("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(object.getStructId()), false));
        } catch (Exception e) {
        }
    }

    // ***************** PAGE *******************
    //Page
    private static void buildPageForm(PTBizModData object, Context ctx) {
        formFields.clear();
        try {
            formFields.add(createSizedField(ctx.getResources().getString(R.string.page_name), "mod_name", "mod_name", "text", "form_textfieldn", object.getModName(), true, 15));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.mobile_page_name), "mod_mobile_name", "mod_mobile_name", "text", "form_textfieldn", object.getMobileName(), true, 15));
            formFields.add(createScaledField(ctx.getResources().getString(R.string.page_icon), "mod_icon", "mod_icon", "image", "form_image", object.getIcon(), true, 290, 290, 1.0f, 1.0f));
            //hidden
            formFields.add(createField("", "mod_id", "mod_id", "value", "", String.valueOf(object.getModId()), false));
            // Sends "1" when the text "mod" appears anywhere in the icon value, and "0" otherwise.
            // It is a substring test, not an exact match.
            formFields.add(createField("", "default_image", "default_image", "value", "", object.getIcon().contains("mod") ? "1" : "0", false));
        } catch (Exception e) {
        }
    }

	public static Object defaultServiceView;
    // Form listener.
	private FormActionListener listener;

	public interface FormActionListener
	{
		void onAction(int action, Object extras);
	}




	/**
	 * Clears the shared static list first, so fields from an earlier build never remain. An
	 * exception partway through leaves only the fields added before it.
	 */
	private static void buildLevelFields(PTBizLevelData level, Context ctx)
	{
		formFields.clear();

		try {
			formFields.add(createField(ctx.getResources().getString(R.string.element_audio), "", "", "label", "form_label", "", false));
			formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_label), "md_desc", "md_desc", "text", "form_textfieldn", level.getDescription(), false, 25));
			formFields.add(createFieldWithLimit(ctx.getResources().getString(R.string.forms_link), "md_info", "md_info", "text", "form_textfieldn", level.getInfo(), true, 255, 16));
		} catch (Exception ex) {
		}
	}

	public static void copyFieldsByGroup(String group, AppItem biz)
	{
		switch (group) {
			case "contactInfo":
				for (FormField field : formFields) {
					switch (field.getFieldId()) {
						case "biz_office_tele":
							biz.setPhone1(field.getValue());
						case "biz_mobile_tele":
							biz.setPhone2(field.getValue());
						case "biz_e_mail":
							biz.setEmail(field.getValue());
						case "biz_website":
							biz.setWebsite(field.getValue());
						case "biz_facebook_id":
							biz.setFacebookPage(field.getValue());
						case "biz_twit_url":
							biz.setTwitter(field.getValue());
						case "biz_ggp_url":
							biz.setGooglePlus(field.getValue());
						case "biz_insta_url":
							biz.setInstagram(field.getValue());
						case "biz_yelp_id":
							biz.setYelp(field.getValue());
							break;
					}
				}
				break;

			case "brand":
				for (FormField field : formFields) {
					switch (field.getFieldId()) {
						case "biz_short_name":
							biz.setShortName(field.getValue());
						case "biz_copy_right":
							biz.setCopyright(field.getValue());
							break;
					}
				}
				break;

			case "address":
				for (FormField field : formFields) {
					switch (field.getFieldId()) {
						case "biz_addr_country_id":
							biz.setCountryId(field.getValue());
						case "biz_addr_state_id":
							biz.setStateId(field.getValue());
						case "biz_addr_town":
							biz.setCity(field.getValue());
						case "biz_addr_street":
							biz.setStreet(field.getValue());
						case "biz_addr_no":
							biz.setStreetNumber(field.getValue());
						case "biz_postal_code":
							biz.setPostalCode(field.getValue());
							break;
					}
				}
				break;

			case "getSettings":
				for (FormField field : formFields) {
					switch (field.getFieldId()) {
						case "biz_addr_country_id":
							biz.setCountryId(field.getValue());
						case "biz_addr_state_id":
							biz.setStateId(field.getValue());
							break;
					}
				}
				break;
		}
	}

	public static boolean hasAdminRecord(String bizId)
	{
		ActivityHelper db = new ActivityHelper(PaptapApplication.getAppContext());

		// sqlEscapeString wraps the id in quotes and escapes any embedded quotes, so the id is
		// compared as a string literal.
		String view = String.format("SELECT * FROM tbl_Biz_Admin where ba_biz_id=%s", DatabaseUtils.sqlEscapeString(String.valueOf(bizId)));
		Cursor cu = db.query(view);

		boolean exists = (cu.getCount() > 0);
		cu.close();
		return exists;
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth)
	{
		showPickedDate(dialog, year, monthOfYear, dayOfMonth);
	}

	public void loadStructures()
	{
		// The network is checked before the progress indicator is shown, so the offline path shows
		// only the toast. activity must be a MyApp for the cast.
		if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
			((MyApp) activity).showProgress("");

			ApiRequestTask wst = new ApiRequestTask(307, this, activity);

			String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
					AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
					"getStructures",
					bizInfo.getBizId());

			wst.execute(url, null);
		} else {
			AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
					activity.getResources().getString(R.string.no_internet), "error");
		}
	}

	// menu

	public static PTBizModData findModById(ArrayList<PTBizModData> mods, int modId)
	{
		PTBizModData found = null;

		// Returns null when mods is null or when no module matches. Ids are compared as strings,
		// so the int is converted first.
		if (mods != null) {
			for (PTBizModData mod : mods) {
				if (mod.getModId().equals(String.valueOf(modId))) {
					found = mod;
					break;
				}
			}
		}

		return found;
	}

	public ArrayList<MenuItem> parseMenus(JSONArray result)
	{
		ArrayList<MenuItem> menus = new ArrayList<>();

		// A malformed menu ends the whole loop. Menus parsed before it are still returned, and the
		// rest are dropped.
		try {
			for (int i = 0; i < result.length(); i++) {
				JSONObject fi = result.getJSONObject(i);

				MenuItem menu = new MenuItem();
				menu.setId(fi.getInt("menu_id"));
				menu.setName(fi.getString("menu_name"));
				// Only the string "1" counts as true. Any other value, including "true", gives
				// false.
				menu.setSelected(fi.getString("menu_selected").equals("1"));
				menu.setEnabled(fi.getString("menu_enable").equals("1"));
				menu.setAndroidView(fi.getString("menu_view_android"));

				if (fi.has("selectionArray")) {
					JSONArray selectArr = fi.getJSONArray("selectionArray");
					int selectSize = selectArr.length();

					// Selection options are set only when the array has entries. An empty or
					// missing array leaves the menu's default options.
					if (selectSize > 0) {
						ArrayList<ComboOption> combo = new ArrayList<>();

						for (int k = 0; k < selectSize; k++) {
							JSONObject so = selectArr.getJSONObject(k);

							ComboOption co = new ComboOption();

							// Every branch below assigns a type id. Unknown values get "0" and use
							// the raw value as their label.
							String itemType = "";

							// Menu ids 116, 112 and 114 change the type id given to products and
							// services. These type ids are the layout types that parseHomeItems
							// switches on.
							switch (so.getString("value")) {
								case "class":
									itemType = "4";
									co.setName(PaptapApplication.getAppContext().getString(R.string.classes_label));
									break;

								case "product":

									co.setName(PaptapApplication.getAppContext().getString(R.string.products));

									if (menu.getId() == 116)
										itemType = "6";
									else if (menu.getId() == 112 || menu.getId() == 114)
										itemType = "10";
									else
										itemType = "1";

									break;

								case "pointshop":
									itemType = "3";
									co.setName(PaptapApplication.getAppContext().getString(R.string.points_shop));
									break;

								case "coupon":
									itemType = "2";
									co.setName(PaptapApplication.getAppContext().getString(R.string.coupons));
									break;

								case "service":

									co.setName(PaptapApplication.getAppContext().getString(R.string.services));

									if (menu.getId() == 116)
										itemType = "7";
									else if (menu.getId() == 112 || menu.getId() == 114)
										itemType = "11";
									else
										itemType = "5";

									break;

								case "module":
									itemType = "12";
									co.setName(PaptapApplication.getAppContext().getString(R.string.modules));
									break;

								default:
									itemType = "0";
									co.setName(so.getString("value"));
							}

							// build combo option
							co.setId(itemType);
							co.setValue(so.getString("value"));
							co.setSelected(so.getString("selected").equals("1"));

							combo.add(co);
						}

						menu.setSelectionOptions(combo);
					}
				}

				menus.add(menu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return menus;
	}

	// home screen editor

	public static void requestHomeLayout(String bizID, int layoutID, String contentType, int existCount, ApiRequestTask.ResponseListener listener)
	{
		// Built with the application context rather than an activity, so no progress indicator is
		// shown for this request.
		ApiRequestTask wst = new ApiRequestTask(312, listener, PaptapApplication.getAppContext());

		String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&layoutID=%s&contentType=%s&existCount=%s",
				AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
				"getHomeLayout",
				bizID,
				layoutID,
				contentType,
				existCount);

		wst.execute(url, bizID);
	}

	public static ArrayList<ContentHeader> parseHomeItems(JSONArray response, int layoutType)
	{
		ArrayList<ContentHeader> result = new ArrayList<>();

		int size = response.length();

		// The try sits inside the loop, so a malformed item is skipped and the remaining items are
		// still parsed.
		for (int i = 0; i < size; i++) {
			try {
				JSONObject format = response.getJSONObject(i);

				switch (layoutType) {
					case 1:
					case 6:
					case 10:
						result.add(parseProduct(format));
						break;
					case 2:
						result.add(parseCoupon(format));
						break;
					case 3:
						result.add(parseBizItem(format));
						break;
					case 4:
						result.add(parseClassData(format));
						break;
					case 5:
					case 7:
						result.add(parseServiceItem(format, i));
						break;
					case 9:
						result.add(parseHeader(format));
						break;
					default:
						result.add(parseBannerItem(format));
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static ContentHeader parseBannerItem(JSONObject format)
	{
		ContentHeader result = new ContentHeader();

		// On a parse error the partly filled object is still returned, not null.
		try {
			result.setImage(format.getString("imageUrl"));
			result.setTitle(format.getString("title"));
			result.setDescription(format.getString("subTitle"));
			result.setId(format.getInt("id"));
			result.setExternalId(format.getString("external_id"));

			// A missing "connected" key means connected. Only an explicit value other than "1"
			// marks the banner disconnected.
			if (format.has("connected")) {
				result.setSelected(format.getString("connected").equals("1"));
			} else {
				result.setSelected(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static MeetingContent parseServiceItem(JSONObject format, int index)
	{
		MeetingContent result = new MeetingContent();

		try {
			result.setImage(format.getString("pic"));

			result.setId(format.getInt("md_row_id"));

			// The external id is the last five digits of the current time in milliseconds with the
			// item index appended. For example, a time ending in 12345 at index 3 gives "123453".
			// Two calls in the same millisecond with the same index give the same id.
			String fakeServiceID = System.currentTimeMillis() % 100000L + "" + index;

			result.setExternalId(fakeServiceID); // ID is fake

			result.setMeetTypeId(format.getString("bmt_id"));
			result.setTitle(format.getString("bmt_name"));
			result.setPrice(Float.valueOf(format.getString("bmt_price")));

			// only the first employee is used
			JSONArray baList = format.getJSONArray("employee");
			// An empty "employee" array throws here. The caught exception then leaves the employee
			// fields and the description unset, while the fields above stay filled.
			JSONObject ba = baList.getJSONObject(0);

			result.setEmployeeId(ba.getString("be_id"));
			result.setEmployeeName(ba.getString("be_name"));
			result.setEmployeePic(ba.getString("be_pic"));

			result.setDescription(format.getString("description"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the first button whose key equals radio, or null if none matches. buttons must not
	 * be null.
	 */
	public OneButtonConfigurationData findButtonConfig(ArrayList<OneButtonConfigurationData> buttons, String radio)
	{
		OneButtonConfigurationData match = null;

		for (OneButtonConfigurationData data : buttons) {
			if (data.getKey().equals(radio)) {
				match = data;
				break;
			}
		}

		return match;
	}

	public void setModuleVisibility(String moduleID, String action)
	{
		if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
			((MyApp) activity).showProgress("");

			ApiRequestTask wst = new ApiRequestTask(310, this, activity);

			String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&visible=%s&mod_id=%s",
					AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
					"setModuleVisibility",
					bizInfo.getBizId(),
					action,
					moduleID);

			wst.execute(url, null);
		} else {
			AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
					activity.getResources().getString(R.string.no_internet), "error");
		}
	}

	// service - employees

	public static void requestEmployees(ApiRequestTask.ResponseListener listener, String bizID, String mtID)
	{
		ApiRequestTask wst = new ApiRequestTask(314, listener, PaptapApplication.getAppContext());

		String url = String.format("%s/api/get_employees.php?bizid=%s&meet_type=%s",
				AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
				bizID,
				mtID);

		wst.execute(url, bizID);
	}

	// modules display menu
	public void saveModulesOrder(ArrayList<PTBizModData> mods)
	{
		JSONArray jsonArray = new JSONArray();

		// The modules are sent in list order, so the order of the list passed in is the order that
		// gets saved.
		for (PTBizModData mod: mods) {
			JSONObject jsonObj = moduleToJson(mod);
			jsonArray.put(jsonObj);
		}

		JSONObject dataObject = new JSONObject();

		String pdata = "";

		try {
			// The array is stored as a JSON string inside the object, not as a nested array,
			// before it is turned into query-string form.
			dataObject.put("modules_array", jsonArray.toString());

			pdata = DeviceInfo.toQueryString(dataObject, true);
		} catch (Exception ex) {
		}

		ApiRequestTask wst = new ApiRequestTask(311, this, PaptapApplication.getAppContext());

		String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
				AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
				"setModulesOrder",
				bizInfo.getBizId());

		wst.execute(url, null, pdata);
	}

	private JSONObject moduleToJson(PTBizModData mod)
	{
		JSONObject dataObject = new JSONObject();

		// A failed put leaves the fields added before it. The object is returned either way.
		try {
			dataObject.put("mod_id", mod.getModId());
			dataObject.put("mod_name", mod.getModName());
			dataObject.put("mod_mobile_name", mod.getMobileName());
			dataObject.put("default_image", mod.getDefaultImage());
			dataObject.put("mod_icon", mod.getModIcon());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return dataObject;
	}

	@Override
	public void onResponse(int ApiActionTag, String result)
	{
		if (listener != null) {
			listener.onAction(ApiActionTag, result);
		}

		// The listener has already seen every result above. Only tag 309 gets extra handling here.
		switch (ApiActionTag) {

			case 309:

				((MyApp) activity).dismissProgress();

				try {
					JSONArray jData = new JSONArray(result);
					ArrayList<ComboOption> comboData = new ArrayList<>();

					// An empty first option is added ahead of the server entries, so the spinner
					// can start with nothing chosen.
					ComboOption co = new ComboOption();
					co.setId("");
					co.setName("");
					co.setValue("");

					comboData.add(co);

					for (int i = 0; i < jData.length(); i++) {
						JSONObject jo = jData.getJSONObject(i);
						co = new ComboOption();

						co.setId(jo.getString("bmt_id"));
						co.setName(jo.getString("bmt_name"));

						comboData.add(co);
					}

					// defaultServiceView must hold a view containing R.id.spinnerBox before a 309
					// result arrives. It is a static field, so the last assignment from any
					// instance wins.
					View v = (View) defaultServiceView;

					Spinner spinner = (Spinner) v.findViewById(R.id.spinnerBox);
					spinner.setAdapter(new SpinnerItemAdapter(activity, comboData, 0));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
		}
	}


    /**
     * Holds the row of the state field so the country spinner's listener can show or hide it.
     * Because it is static, only the most recently bound state row is kept, and it must be set
     * before a country selection fires or the cast in that listener fails.
     */
    public static Object removedHeaderView;
    private static final int REQ_EMPLOYEE_SERVICES = 309;
    // the first selection callback comes from the initial setup and is skipped
    private boolean skipFirstSelection = true;

    public FormBuilder() {
    }

    /**
     * Entries missing a required key are logged and skipped while the rest are still parsed. A
     * null array throws before the loop starts.
     */
    public static ArrayList<PTBizThemeObject> parseThemes(JSONArray themeArray) {
        ArrayList<PTBizThemeObject> themes = new ArrayList<>();
        for (int i = 0; i < themeArray.length(); i++) {
            try {
                JSONObject theme = themeArray.getJSONObject(i);
                ArrayList<String> preview = new ArrayList<>();
                JSONArray previewArray = theme.getJSONArray("preview_images");
                for (int j = 0; j < previewArray.length(); j++) {
                    preview.add(previewArray.getString(j));
                }

                PTBizThemeObject obj = new PTBizThemeObject();
                obj.setThemeId(theme.getString("theme_id"));
                obj.setThemeName(theme.getString("theme_name"));
                obj.setImages(preview);

                // Themes with fewer than three preview images are dropped.
                if (preview.size() >= 3) {
                    themes.add(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return themes;
    }

    /**
     * The row is tagged "v_" plus the value of u(), and the spinner inside it is tagged with the
     * bare value. For "employees" that gives "v_employees" and "employees", so a lookup by tag can
     * tell the row from the input.
     */
    public View bindSpinnerField(View fieldView, FormField currentField) {
        fieldView.setTag(String.format("v_%s", currentField.getFieldId()));
        final Spinner spinner = fieldView.findViewById(R.id.spinnerBox);
        // State rows start visible only when cachedCountryId is "1". After that, the country spinner's
        // listener controls them through removedHeaderView.
        if (currentField.getFieldId().equals("biz_addr_state_id") || currentField.getFieldId().equals("cust_state")) {
            removedHeaderView = fieldView;
            if (cachedCountryId.equals("1")) {
                fieldView.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
            } else {
                fieldView.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
        }

        if (currentField.getFieldId().equals("default_service") || currentField.getFieldId().equals("service")) { // the class form's service list follows its employee too
            defaultServiceView = fieldView;
        }

        if (currentField.isRequired()) {
            View reqView = fieldView.findViewById(R.id.textReq);
            reqView.setVisibility(View.VISIBLE);
        }

        TextView textLabel = fieldView.findViewById(R.id.textLabel);
        textLabel.setText(currentField.getLabel());

        spinner.setTag(currentField.getFieldId());
        int selectedIndex = 0;

        final LinearLayout border = fieldView.findViewById(R.id.border);
        spinner.setFocusableInTouchMode(true);
        // A view that is focusable in touch mode takes focus on the first tap instead of clicking.
        // This forces the click on that tap, and returning false lets the default touch handling
        // still run.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(v.hasFocus() == false) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        // On focus the border is redrawn with a 4px stroke in appManagerColor. On blur it returns
        // to gray unless its tag is "1".
        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hold) {
                if (hold) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    // The cast requires rounded_blue_background to be a LayerDrawable with a
                    // GradientDrawable layer whose id is itemBorder. Otherwise a
                    // ClassCastException is thrown.
                    GradientDrawable back = (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    back.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    if (!(border.getTag() != null && border.getTag().equals("1") ? true : false)) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        // If the reflection fails, the popup keeps its default height.
        try {
            // Get reference of widget's class ListPopupWindow instance variable called 'mPopup' and set it accessible, so we can process on it later
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
            // Set popupWindow height to a constant value of 800px.
            popupWindow.setHeight(800);
        }
        // Handle cast class exception and no field found exception
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // Silently ignored: field 'mPopup' may be missing or not a ListPopupWindow
        }

        // Color.parseColor throws IllegalArgumentException if the preference is not a valid colour
        // string.
        spinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popDraw = ContextCompat.getDrawable(PaptapApplication.getAppContext(),R.drawable.spinner_background);
        popDraw.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinner.setPopupBackgroundDrawable(popDraw);

        // Looks for the option whose id equals the value of y(). If that value is null or no
        // option matches, index 0 is used.
        String selectedId = currentField.getValue();
        if (selectedId != null) {
            for (int s = 0; s < currentField.getOptions().size(); s++) {
                if (currentField.getOptions().get(s).getId().equals(selectedId)) {
                    selectedIndex = s;
                    break;
                }
            }
        }

        final SpinnerItemAdapter adapter;
        if (currentField.getFieldId().equals("employees")) {
            adapter = new SpinnerItemAdapter(activity, currentField.getOptions(), selectedIndex, true);
        } else {
            adapter = new SpinnerItemAdapter(activity, currentField.getOptions(), selectedIndex);
        }

        spinner.setAdapter(adapter);
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                // Keeps the adapter's selectedIndex in step with the spinner.
                adapter.selectedIndex = position;

                // Option id "1" shows the state row and any other id hides it. This runs even on
                // the first, skipped callback, so the initial country also sets the visibility.
                if (parent.getTag().equals("biz_addr_country_id") || parent.getTag().equals("cust_country")) {
                    if (((ComboOption) parent.getItemAtPosition(position)).getId().equals("1")) {
                        ((View) removedHeaderView).setVisibility(View.VISIBLE);
                        ((View) removedHeaderView).findViewById(R.id.spinnerBox).setVisibility(View.VISIBLE);
                    } else {
                        ((View) removedHeaderView).setVisibility(View.GONE);
                        ((View) removedHeaderView).findViewById(R.id.spinnerBox).setVisibility(View.GONE);
                    }
                }

                // After the first callback, a change of employee sends a request tagged
                // REQ_EMPLOYEE_SERVICES (309), and the reply comes back through ResponseListener
                // with that code. When the network is unavailable, only a toast is shown.
                if (!skipFirstSelection) {
                    if (parent.getTag().equals("employees")) {
                        if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                            ((MyApp) activity).showProgress("");
                            new ApiRequestTask(REQ_EMPLOYEE_SERVICES, FormBuilder.this, activity).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),"getEmployeeServices", ((MyApp) activity).dataManager.getBizId(), ((ComboOption) parent.getItemAtPosition(position)).getId()), null);
                        } else {
                            AppUtils.showToast(activity, ((ViewGroup) activity.findViewById(R.id.custom_toast_layout_id)), activity.getResources().getString(R.string.no_internet), "error");
                        }
                    }
                } else {
                    skipFirstSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        return fieldView;
    }

    /**
     * There are three mutually exclusive reward modes, keyed 10 (product), 11 (service) and 12
     * (module). Each key is passed to c() and compared against o().
     */
    public View bindRewardField(View fieldView, FormField currentField) {
        TextView label = fieldView.findViewById(R.id.label);
        label.setText(currentField.getLabel());
        fieldView.setTag(currentField.getFieldId());
        final ConstraintLayout selectedProductLayout = fieldView.findViewById(R.id.selectedProductLayout);
        final ConstraintLayout selectedEmployeePlusServiceWrapper = fieldView.findViewById(R.id.selectEmployeePlusServiceWrapper);
        final ConstraintLayout otherPagesWrapper = fieldView.findViewById(R.id.otherAppPagesWrapper);
        final RadioButton radioProductRewards = fieldView.findViewById(R.id.radioProductRewards);
        final RadioButton radioServiceRewards = fieldView.findViewById(R.id.radioServiceRewards);
        final RadioButton radioOtherRewards = fieldView.findViewById(R.id.radioOtherRewards);
        final Spinner otherSpinnerBox = fieldView.findViewById(R.id.otherSpinnerBox);
        final Spinner spinnerEmployee = fieldView.findViewById(R.id.spinnerEmployee);
        final Spinner spinnerService = fieldView.findViewById(R.id.spinnerService);

        final TextView selectedProductName = selectedProductLayout.findViewById(R.id.listTitle);
        final ImageView selectedProductLevelIcon = selectedProductLayout.findViewById(R.id.levelIcon);
        final TextView selectedProductAdditional = selectedProductLayout.findViewById(R.id.itemAdditionalInfo);
        final TextView selectedProductAdditional2 = selectedProductLayout.findViewById(R.id.itemAdditionalInfo2);
        final TextView changeProductRewards = fieldView.findViewById(R.id.textChangeProductRewards);
        final TextView resetService = fieldView.findViewById(R.id.textResetService);

        // the menu's pages for Other, its services and employees for Service, the connected ones picked
        BizModule menu = (BizModule) sharedHolder;
        ArrayList<ComboOption> services = new ArrayList<ComboOption>();
        for (ServiceData serviceObj : menu.getServices()) {
            ComboOption option = new ComboOption();
            option.setId(String.valueOf(serviceObj.getServiceId()));
            option.setName(serviceObj.getServiceName());
            services.add(option);
        }
        ArrayList<ComboOption> employees = new ArrayList<ComboOption>();
        for (Employee employee : menu.getEmployees()) {
            ComboOption option = new ComboOption();
            option.setId(employee.getEmployeeId());
            option.setName(employee.getName());
            employees.add(option);
        }
        // the choice the user makes is what the save sends; until then, the one the form was built with
        currentField.setContentTypeName(currentField.getValue());
        bindConnectSpinner(otherSpinnerBox, menu.getContentTypes(), currentField, 12);
        bindConnectSpinner(spinnerService, services, currentField, 11);
        bindConnectSpinner(spinnerEmployee, employees, currentField, 11);

        RadioButton.OnCheckedChangeListener listener = new RadioButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton cb, boolean isChecked){
                switch (cb.getId()) {
                    case R.id.radioProductRewards:
                        // The o() check makes re-selecting the current mode a no-op. The
                        // setChecked(false) calls below re-enter this listener with isChecked
                        // false, and those calls are ignored.
                        if (isChecked && currentField.getContentType() != 10) {
                            selectedProductLayout.setVisibility(View.VISIBLE);
                            selectedEmployeePlusServiceWrapper.setVisibility(View.GONE);
                            otherPagesWrapper.setVisibility(View.GONE);

                            radioProductRewards.setChecked(true);
                            radioServiceRewards.setChecked(false);
                            radioOtherRewards.setChecked(false);

                            changeProductRewards.setVisibility(View.VISIBLE);
                            resetService.setVisibility(View.GONE);

                            currentField.setContentType(10);
                            currentField.setContentTypeName("product");
                            currentField.getConnectedContent().reset();
                            selectedProductName.setText("");
                            selectedProductAdditional.setText("");
                            selectedProductAdditional2.setText("");
                            Picasso.with(activity).load(R.drawable.list_no_image_square).into(selectedProductLevelIcon);
                        }
                        break;
                    case R.id.radioServiceRewards:
                        if (isChecked && currentField.getContentType() != 11) {
                            selectedProductLayout.setVisibility(View.GONE);
                            selectedEmployeePlusServiceWrapper.setVisibility(View.VISIBLE);
                            otherPagesWrapper.setVisibility(View.GONE);

                            radioProductRewards.setChecked(false);
                            radioServiceRewards.setChecked(true);
                            radioOtherRewards.setChecked(false);

                            changeProductRewards.setVisibility(View.GONE);
                            resetService.setVisibility(View.VISIBLE);

                            currentField.setContentType(11);
                            currentField.setContentTypeName("service");
                            // the service and employee the spinners show are connected
                            ComboOption selectedService = (ComboOption) spinnerService.getSelectedItem();
                            ComboOption selectedEmployee = (ComboOption) spinnerEmployee.getSelectedItem();
                            currentField.getConnectedContent().reset();
                            currentField.getConnectedContent().setExternalId(selectedService.getId());
                            currentField.getConnectedContent().setExternalSubId(selectedEmployee.getId());
                        }
                        break;
                    case R.id.radioOtherRewards:
                        if (isChecked && currentField.getContentType() != 12) {
                            selectedProductLayout.setVisibility(View.GONE);
                            selectedEmployeePlusServiceWrapper.setVisibility(View.GONE);
                            otherPagesWrapper.setVisibility(View.VISIBLE);

                            radioProductRewards.setChecked(false);
                            radioServiceRewards.setChecked(false);
                            radioOtherRewards.setChecked(true);

                            changeProductRewards.setVisibility(View.GONE);
                            resetService.setVisibility(View.GONE);

                            currentField.setContentType(12);
                            currentField.setContentTypeName("module");
                            // the page otherSpinnerBox shows is connected
                            ComboOption selectedModule = (ComboOption) otherSpinnerBox.getSelectedItem();
                            currentField.getConnectedContent().reset();
                            currentField.getConnectedContent().setExternalId(selectedModule.getId());
                            currentField.getConnectedContent().setExternalSubId(selectedModule.getId());
                        }
                        break;
                }
            }
        };
        radioProductRewards.setOnCheckedChangeListener(listener);
        radioServiceRewards.setOnCheckedChangeListener(listener);
        radioOtherRewards.setOnCheckedChangeListener(listener);
        // Product's Change: the picker on the products (item type 10, as parseMenus types the products
        // of 112/114); its request 64 (onPopupResult) connects the one picked and shows it in this row
        selectedProductLayout.setTag(currentField);
        changeProductRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", activity.getString(R.string.products));
                bundle.putString("bizid", ((MyApp) activity).dataManager.getBizId());
                bundle.putInt("structureId", menu.getStructId());
                bundle.putInt("contentType", 10);
                bundle.putString("contentTypeString", "10");
                bundle.putSerializable("selectedItems", new ArrayList<ContentHeader>());
                bundle.putString("symbol", ((MyApp) activity).dataManager.getCurrencySymbol());
                openPopup(bundle, 64, "ConnectItemsFragment");
            }
        });
        // A null value throws in the switch. An unrecognised value leaves the radios and wrappers
        // as the layout defines them and does not call c().
        String rewardType = currentField.getValue();
        switch (rewardType) {
            case "product":
                // c() must be called before setChecked. The listener is already attached, and with
                // o() still different it would treat this as a user switch and run its reset
                // branch.
                currentField.setContentType(10);
                radioProductRewards.setChecked(true);
                radioServiceRewards.setChecked(false);
                radioOtherRewards.setChecked(false);

                selectedProductLayout.setVisibility(View.VISIBLE);
                selectedEmployeePlusServiceWrapper.setVisibility(View.GONE);
                otherPagesWrapper.setVisibility(View.GONE);

                changeProductRewards.setVisibility(View.VISIBLE);
                resetService.setVisibility(View.GONE);
                showProduct(selectedProductLayout, currentField.getConnectedContent());
                break;
            case "service":
                currentField.setContentType(11);
                radioProductRewards.setChecked(false);
                radioServiceRewards.setChecked(true);
                radioOtherRewards.setChecked(false);

                selectedProductLayout.setVisibility(View.GONE);
                selectedEmployeePlusServiceWrapper.setVisibility(View.VISIBLE);
                otherPagesWrapper.setVisibility(View.GONE);

                changeProductRewards.setVisibility(View.GONE);
                resetService.setVisibility(View.VISIBLE);
                break;
            case "module":
                currentField.setContentType(12);
                radioProductRewards.setChecked(false);
                radioServiceRewards.setChecked(false);
                radioOtherRewards.setChecked(true);

                selectedProductLayout.setVisibility(View.GONE);
                selectedEmployeePlusServiceWrapper.setVisibility(View.GONE);
                otherPagesWrapper.setVisibility(View.VISIBLE);

                changeProductRewards.setVisibility(View.GONE);
                resetService.setVisibility(View.GONE);
                break;
        }
        return fieldView;
    }

    /** Leads to's product (the product row of bindRewardField, tagged with its field): connected, with its name and picture. */
    public static void showProduct(View row, ContentHeader product) {
        ((FormField) row.getTag()).setHeader(product);
        ((TextView) row.findViewById(R.id.listTitle)).setText(product.getTitle());
        Picasso.with(row.getContext()).load(product.getImage()).into((ImageView) row.findViewById(R.id.levelIcon));
    }

    /**
     * Fills one of the connect field's spinners, the connected item picked, and keeps the
     * connected content in step with the item chosen while the spinner's mode (contentType) is on.
     */
    private void bindConnectSpinner(final Spinner spinner, ArrayList<ComboOption> options, final FormField currentField, final int contentType) {
        String connectedId = spinner.getId() == R.id.spinnerEmployee ? currentField.getConnectedContent().getExternalSubId() : currentField.getConnectedContent().getExternalId();
        int selectedIndex = 0;
        for (int s = 0; s < options.size(); s++) {
            if (options.get(s).getId().equals(connectedId)) {
                selectedIndex = s;
                break;
            }
        }
        final SpinnerItemAdapter adapter = new SpinnerItemAdapter(activity, options, selectedIndex);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                adapter.selectedIndex = position;
                if (currentField.getContentType() == contentType) {
                    String id = ((ComboOption) parent.getItemAtPosition(position)).getId();
                    // a page is both ids; a service's employee is the sub id
                    if (spinner.getId() != R.id.spinnerEmployee) {
                        currentField.getConnectedContent().setExternalId(id);
                    }
                    if (spinner.getId() != R.id.spinnerService) {
                        currentField.getConnectedContent().setExternalSubId(id);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public View bindTextField(View fieldView, FormField currentField) {
        fieldView.setTag(String.format("v_%s", currentField.getFieldId()));
        // The first entry of a() is required. An empty list throws IndexOutOfBoundsException.
        if(currentField.getOptions().get(0).getName().equals("0") || currentField.getOptions().get(0).getName().equals("")) {
            hiddenFieldTags.add(currentField.getFieldId());
        }
        final TextView textLabel = fieldView.findViewById(R.id.textLabel);
        textLabel.setText(currentField.getLabel());
        textLabel.setTag(currentField);
        final EditText editText = fieldView.findViewById(R.id.textBox);
        editText.setTag(currentField.getFieldId());
        editText.setText(currentField.getValue());
        return fieldView;
    }

    /**
     * Expects a() to hold at least nine entries. Entries 0–2 select the initial radio, 6 selects
     * the type, and 7 and 8 supply the second type's values.
     */
    public View bindDiscountField(View fieldView, final FormField currentField) {
        fieldView.setTag(currentField.getFieldId());
        final RadioButton radio0 = fieldView.findViewById(R.id.radio0);
        final RadioButton radio1 = fieldView.findViewById(R.id.radio1);
        radio1.setTag(String.format("1_%s", currentField.getFieldId()));
        final RadioButton radio2 = fieldView.findViewById(R.id.radio2);

        // setButtonTintList exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radio0.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
            radio1.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
            radio2.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
        }

        // Each of entries 0–2 with id "1" is applied, in the order 1, 2, 3.
        if (currentField.getOptions().get(0).getId().equals("1")) {
            applyDiscountMode(radio0, 1, fieldView, currentField.getOptions());
        }
        if (currentField.getOptions().get(1).getId().equals("1")) {
            applyDiscountMode(radio1, 2, fieldView, currentField.getOptions());
        }
        if (currentField.getOptions().get(2).getId().equals("1")) {
            applyDiscountMode(radio2, 3, fieldView, currentField.getOptions());
        }

        ArrayList<ComboOption> discountTypes = new ArrayList<>();
        final ComboOption defaultDiscountType = new ComboOption();
        // The fixed first option has id "116" and label "%". The spinner starts at index 0 when
        // entry 6's d() equals "116", and at 1 otherwise.
        defaultDiscountType.setId("116");
        defaultDiscountType.setName("%");
        discountTypes.add(defaultDiscountType);

        ComboOption discountDollarType = new ComboOption();
        discountDollarType.setId(currentField.getOptions().get(7).getName());
        discountDollarType.setName(currentField.getOptions().get(8).getName());
        discountTypes.add(discountDollarType);

        int selectedIndex = currentField.getOptions().get(6).getName().equals("116") ? 0 : 1;
        final SpinnerItemAdapter spinnerAdapter = new SpinnerItemAdapter(activity, discountTypes, selectedIndex);
        final Spinner discountType = fieldView.findViewById(R.id.discountType);
        discountType.setAdapter(spinnerAdapter);
        discountType.setSelection(selectedIndex);

        // All three buttons are unchecked before applyDiscountMode receives the clicked button and
        // its mode number (1–3).
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio0.setChecked(false);
                radio1.setChecked(false);
                radio2.setChecked(false);

                applyDiscountMode(radio0, 1, fieldView, currentField.getOptions());
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio0.setChecked(false);
                radio1.setChecked(false);
                radio2.setChecked(false);

                applyDiscountMode(radio1, 2, fieldView, currentField.getOptions());
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio0.setChecked(false);
                radio1.setChecked(false);
                radio2.setChecked(false);

                applyDiscountMode(radio2, 3, fieldView, currentField.getOptions());
            }
        });
        return fieldView;
    }

    /**
     * Expects the value of y() as "yyyy-MM-dd", optionally followed by a space and more text. It
     * is shown as "MM/dd/yyyy" when DeviceInfo.countryId is "1" and as "dd/MM/yyyy" otherwise.
     */
    public View bindDateField(View fieldView, FormField currentField) {
        fieldView.setTag(String.format("v_%s", currentField.getFieldId()));
        if (currentField.isRequired()) {
            View reqView = fieldView.findViewById(R.id.textReq);
            reqView.setVisibility(View.VISIBLE);
        }
        TextView textLabel = fieldView.findViewById(R.id.textLabel);
        textLabel.setText(currentField.getLabel());

        final TextView textBox = fieldView.findViewById(R.id.textBox);
        textBox.setTag(currentField.getFieldId());

        String dateText = "";

        if(!currentField.getValue().isEmpty()) {
            // Only the part before the first space is used. A date with fewer than three "-" parts
            // throws ArrayIndexOutOfBoundsException.
            String[] dateArray = currentField.getValue().split(" ")[0].split("-");

            if (DeviceInfo.countryId.equals("1")) {
                dateText = String.format("%s/%s/%s", dateArray[1], dateArray[2], dateArray[0]);
            } else {
                dateText = String.format("%s/%s/%s", dateArray[2], dateArray[1], dateArray[0]);
            }
        }

        textBox.setText(dateText);

        final LinearLayout border = fieldView.findViewById(R.id.border);
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hold) {
                if (hold) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable back = (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    back.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    if (!(border.getTag() != null && border.getTag().equals("1") ? true : false)) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });
        // Forces the click on the first tap for the same focus reason as the spinner, and
        // returning false keeps the default handling.
        textBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(v.hasFocus() == false) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        textBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped box in the public titleView, so each tap replaces the previous
                // one.
                titleView = (TextView) v;
                String dateToParse;

                // Any text containing "/" is parsed as the displayed date. Otherwise the current
                // time in seconds goes through formatMonthDayYear.
                if (titleView.getText().toString().contains("/")) {
                    dateToParse = titleView.getText().toString();
                } else {
                    dateToParse = AppUtils.formatMonthDayYear(System.currentTimeMillis() / 1000L);
                }

                // These defaults are kept only when dateToParse is blank.
                Calendar calendar = Calendar.getInstance();

                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                if (!AppUtils.isBlankOrNull(dateToParse)) {
                    String[] dateArr = dateToParse.split("/");

                    // The parse order must mirror the display order chosen by countryId, or day
                    // and month are swapped.
                    if (DeviceInfo.countryId.equals("1")) {
                        mYear = Integer.parseInt(dateArr[2]);
                        // Calendar months are zero-based, so a displayed month of 3 becomes 2.
                        mMonth = Integer.parseInt(dateArr[0]) - 1;
                        mDay = Integer.parseInt(dateArr[1]);
                    } else {
                        mYear = Integer.parseInt(dateArr[2]);
                        mMonth = Integer.parseInt(dateArr[1]) - 1;
                        mDay = Integer.parseInt(dateArr[0]);
                    }
                }

                DatePickerDialog datePicker = DatePickerDialog.newInstance(FormBuilder.this, mYear, mMonth, mDay, true);
                datePicker.b(true);
                // Limits the picker's selectable years to 1930–2028.
                datePicker.setYearRange(1930, 2028);
                datePicker.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
            }
        });

        return fieldView;
    }

    public View bindDragListField(View fieldView, FormField currentField) {
        currentField.getContentHeaders();
        fieldView.findViewById(R.id.dragListView).setTag(currentField.getFieldId());
        TextView textLabel = fieldView.findViewById(R.id.textLabel);
        textLabel.setText(currentField.getLabel());
        // a plain list of the connected items: a row opens its editor, Create the picker as the pager's does
        DragListView list = fieldView.findViewById(R.id.dragListView);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SelectorListAdapter(currentField.getContentHeaders(), LayoutInflater.from(activity), 0, "",
                item -> openItemEditor(item, currentField.getContentHeaders().indexOf(item))), false);
        fieldView.findViewById(R.id.textCreate).setOnClickListener(v -> chooseItemKind(v, currentField));
        // Adds 80px of top padding only. The other edges are set to 0.
        fieldView.setPadding(0, 80, 0, 0);
        return fieldView;
    }









	public View bindDateRange(View layoutItem, FormField formField)
	{

		layoutItem.setTag(formField.getFieldId());
		TextView fieldView1 = (TextView) layoutItem.findViewById(R.id.textBox);
		TextView fieldView2 = (TextView) layoutItem.findViewById(R.id.textBox2);


        // The field needs at least two options: option 0 fills the first box and option 1 the
        // second (the coupon and loyalty forms put each date in the option's name).
        fieldView1.setText(((ComboOption) formField.getOptions().get(0)).getName());
		// Each box is tagged with a "1_" or "2_" prefix before the field id, while the row itself
		// carries the bare id.
		fieldView1.setTag(String.format("1_%s", formField.getFieldId()));
		fieldView2.setText(((ComboOption) formField.getOptions().get(1)).getName());
		fieldView2.setTag(String.format("2_%s", formField.getFieldId()));


		final LinearLayout border = (LinearLayout) layoutItem.findViewById(R.id.border);
		fieldView1.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					border.setBackgroundResource(R.drawable.rounded_blue_background);
					GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
					drawable.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
				}
				else
				{
					// A border tagged "1" keeps its highlight after focus leaves. Any other tag is
					// reset to "0" and turned gray.
					String highlighted = (border.getTag() != null && border.getTag().equals("1")) ? "1" : "0";
					if (highlighted.equals("0"))
					{
						border.setTag("0");
						border.setBackgroundResource(R.drawable.rounded_gray_background);
					}

				}

			}
		});

		fieldView1.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				// A tap on a box that does not yet have focus runs the click handler straight
				// away. Returning false still lets the view handle the touch normally.
				if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus())
				{
					v.performClick();
				}

				return false;
			}
		});

		fieldView1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This remembers which of the two boxes opened the picker; this instance is passed
				// to the dialog as its date-set callback.
				titleView = (TextView) v;
				String dateTimeText;
				// Text without a slash is treated as unset, and today's date is used instead.
				if (titleView.getText().toString().contains("/"))
				{
					dateTimeText = titleView.getText().toString();
				}
				else
				{
					dateTimeText = AppUtils.formatMonthDayYear(System.currentTimeMillis() / 1000);
				}

				Calendar cal = Calendar.getInstance();
				int year = cal.get(cal.YEAR);
				int month = cal.get(cal.MONTH);
				int day = cal.get(cal.DAY_OF_MONTH);

				if (!AppUtils.isBlankOrNull(dateTimeText))
				{
					// "1" means month/day/year, otherwise day/month/year
					String[] splitByMonth = dateTimeText.split("/");
					if(DeviceInfo.countryId.equals("1")){
						year = Integer.parseInt(splitByMonth[2]);
						// With country id "1", "03/07/2024" gives year 2024, month index 2 (March)
						// and day 7. Text containing a slash must have three numeric parts, or
						// parsing throws.
						month = Integer.parseInt(splitByMonth[0]) - 1;
						day = Integer.parseInt(splitByMonth[1]);
					}else{
						year = Integer.parseInt(splitByMonth[2]);
						month = Integer.parseInt(splitByMonth[1]) - 1;
						day = Integer.parseInt(splitByMonth[0]);
					}
				}
				DatePickerDialog datepicker = DatePickerDialog.newInstance(FormBuilder.this, year, month, day, true);
				datepicker.b(true);
				// This limits the picker's selectable years to 1930 through 2028.
				datepicker.setYearRange(1930, 2028);
				// The activity must be a FragmentActivity, or this cast throws.
				datepicker.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
			}
		});


		final LinearLayout border2 = (LinearLayout) layoutItem.findViewById(R.id.border2);
		fieldView2.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					border2.setBackgroundResource(R.drawable.rounded_blue_background);
					GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) border2.getBackground()).findDrawableByLayerId(R.id.itemBorder);
					drawable.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
				}
				else
				{
					String highlighted = (border2.getTag() != null && border2.getTag().equals("1")) ? "1" : "0";
					if (highlighted.equals("0"))
					{
						border2.setTag("0");
						border2.setBackgroundResource(R.drawable.rounded_gray_background);
					}

				}

			}
		});

		fieldView2.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus())
				{
					v.performClick();
				}

				return false;
			}
		});

		fieldView2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				titleView = (TextView) v;
				String dateTimeText;
				if (titleView.getText().toString().contains("/"))
				{
					dateTimeText = titleView.getText().toString();
				}
				else
				{
					dateTimeText = AppUtils.formatMonthDayYear(System.currentTimeMillis() / 1000);
				}

				Calendar cal = Calendar.getInstance();
				int year = cal.get(cal.YEAR);
				int month = cal.get(cal.MONTH);
				int day = cal.get(cal.DAY_OF_MONTH);

				if (!AppUtils.isBlankOrNull(dateTimeText))
				{
					// "1" means month/day/year, otherwise day/month/year
					String[] splitByMonth = dateTimeText.split("/");
					if(DeviceInfo.countryId.equals("1")){
						year = Integer.parseInt(splitByMonth[2]);
						month = Integer.parseInt(splitByMonth[0]) - 1;
						day = Integer.parseInt(splitByMonth[1]);
					}else{
						year = Integer.parseInt(splitByMonth[2]);
						month = Integer.parseInt(splitByMonth[1]) - 1;
						day = Integer.parseInt(splitByMonth[0]);
					}
				}
				DatePickerDialog datepicker = DatePickerDialog.newInstance(FormBuilder.this, year, month, day, true);
				datepicker.b(true);
				datepicker.setYearRange(1930, 2028);
				datepicker.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
			}
		});

		return layoutItem;
	}

	public static ArrayList<com.biz.dataManagement.BillingRecord> parseInvoices(JSONArray data)
	{
		ArrayList<com.biz.dataManagement.BillingRecord> result = new ArrayList<com.biz.dataManagement.BillingRecord>();

		for (int i = 0; i < data.length(); i++)
		{
			try
			{
				// A row that is not an object or lacks any of the five keys is logged and skipped.
				// The remaining rows keep their order, and an empty array gives an empty list.
				JSONObject row = data.getJSONObject(i);
				com.biz.dataManagement.BillingRecord br = new com.biz.dataManagement.BillingRecord();
				br.setInvoiceRef(row.getString("invoice_ref"));
				br.setChargeDate(row.getString("charge_date"));
				br.setPaymentMethod(row.getString("payment_method"));
				br.setPaymentStatus(row.getString("payment_status"));
				br.setTotalPrice(row.getString("total_price"));
				result.add(br);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return result;

	}


	public View bindSwitch(View layoutItem, FormField formField)
	{
		// Rows are tagged "v_" plus the field id, and their inner input carries the bare field id.
		// The show/hide lookup below relies on this pairing.
		layoutItem.setTag(String.format("v_%s", formField.getFieldId()));

		TextView fieldLabel = (TextView) layoutItem.findViewById(R.id.textLabel);
		fieldLabel.setText(formField.getLabel());
		fieldLabel.setTag(formField);

		final SwitchCompat isActiveSwitch = (SwitchCompat) layoutItem.findViewById(R.id.isActive);
		isActiveSwitch.setTag(formField.getFieldId());
		// Only the value "1" counts as on; a null value throws here.
		isActiveSwitch.setChecked(formField.getValue().equals("1"));

		// Recolours the switch and shows or hides the field linked to it (a switch holds one listener)
		isActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					isActiveSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
					isActiveSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);
				}
				else
				{
					isActiveSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
					isActiveSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
				}

				View formField = (View) buttonView.getParent();
				TextView fieldLabel = (TextView) formField.findViewById(R.id.textLabel);
				FormField linkedField = null;
				linkedField = (FormField) fieldLabel.getTag();

				if (linkedField.getOptions() != null && linkedField.getOptions().size() > 0)
				{
					ComboOption linkedAttachment = (ComboOption) linkedField.getOptions().get(0);
					if (!linkedAttachment.getShowTag().isEmpty())
					{
						ViewGroup detailsView = (ViewGroup) formContainer;
						View linkedView = detailsView.findViewWithTag(String.format("v_%s", linkedAttachment.getShowTag()));
						if (linkedView != null)
						{
							if (isChecked)
							{
								linkedView.setVisibility(View.VISIBLE);
								View linkedChild = (View) linkedView.findViewWithTag(linkedAttachment.getShowTag());
								if (linkedChild != null)
								{
									linkedChild.setVisibility(View.VISIBLE);
								}
								// The row opens to its own height and closes from the height it has.
								linkedView.measure(View.MeasureSpec.makeMeasureSpec(((View) linkedView.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
								AppUtils.animateValue(0, linkedView.getMeasuredHeight(), 400, linkedView);
							}
							else
							{
								View linkedChild = (View) linkedView.findViewWithTag(linkedAttachment.getShowTag());
								if (linkedChild != null)
								{
									linkedChild.setVisibility(View.GONE);
								}
								AppUtils.animateValue(linkedView.getHeight(), 0, 400, linkedView);
							}
						}
					}
				}
			}
		});

		// When on, the thumb is the manager color lightened by 0.1 and the track is the manager
		// color itself. When off, both use fixed grays. MULTIPLY tints the existing drawables
		// rather than replacing them.
		if (formField.getValue().equals("1"))
		{
			isActiveSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
			isActiveSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			isActiveSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
			isActiveSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
		}

		// A size of exactly 1 shows the switch at 30% opacity and disables it.
		if (formField.getMaxLength() == 1)
		{
			isActiveSwitch.setEnabled(false);
			isActiveSwitch.setAlpha(0.3f);
		}

		return layoutItem;
	}

	public FormBuilder(Activity mainActivity, AppItem bizInfo, FormActionListener listener)
	{
		this.listener = listener;
		this.activity = mainActivity;
		this.bizInfo = bizInfo;

	}

	public static void requestExistingItems(ApiRequestTask.ResponseListener responseListener, String connectedItems, String bizId, String contentType, int existCount, String keyword)
	{
		// The three request wrappers differ only in their response id and in which arguments are
		// fixed. The keyword request sends an empty keyword, and the content and keyword requests
		// send an existing count of 0.
		requestLayoutItems(responseListener, connectedItems, bizId, existCount, keyword, contentType, 76);
	}

	private static void buildInfoForms(PTBizLevelData result, Context context)
	{
		// The shared list is cleared first, so each build replaces the fields instead of appending
		// to them. Any exception stops the build silently, leaving only the fields added so far.
		formFields.clear();
		try
		{
			formFields.add(createField(context.getResources().getString(R.string.element_quote), "", "", "label", "form_label", "", false));
			formFields.add(createField(context.getResources().getString(R.string.forms_quote), "md_info", "md_info", "bigtext", "form_textbigfieldinline", result.getInfo(), true));
			formFields.add(createSizedField(context.getResources().getString(R.string.menu_label_19), "md_desc", "md_desc", "text", "form_textfieldn", result.getDescription(), false, 255));
			formFields.add(createSizedField(context.getResources().getString(R.string.forms_position), "md_head", "md_head", "text", "form_textfieldn", result.getName(), false, 255));

		}
		catch (Exception e)
		{

		}
	}

	public static void requestContentItems(ApiRequestTask.ResponseListener responseListener, String connectedItems, String bizId, String contentType, String keyword)
	{
		int existCount = 0;
		requestLayoutItems(responseListener, connectedItems, bizId, existCount, keyword, contentType, 77);
	}

	public static void requestKeywordItems(ApiRequestTask.ResponseListener responseListener, String connectedItems, String bizId, String contentType)
	{
		int existCount = 0;
		requestLayoutItems(responseListener, connectedItems, bizId, existCount, "", contentType, 75);
	}

	public static void requestLayoutItems(ApiRequestTask.ResponseListener responseListener, String connectedItems, String bizId, int existCount, String keyword, String contentType, int responseId)
	{

		JSONObject bizJson = new JSONObject();
		String urlParams;
		try
		{
			bizJson.put("bizid", bizId);
			bizJson.put("connectedItems", connectedItems);
			bizJson.put("keyword", keyword);
			bizJson.put("existCount", existCount);
			bizJson.put("contentType", contentType);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		urlParams = DeviceInfo.toQueryString(bizJson, true);
		ApiRequestTask task = new ApiRequestTask(responseId, responseListener, PaptapApplication.getAppContext());
		// The task receives the endpoint URL, the business id and the encoded query string, in
		// that order.
		task.execute(new String[] { String.format("%s/api/app_admin.php?action=getLayoutItemsToConnect", AppUtils.getAppPreference("paptapUrl")), bizId, urlParams });

	}

	private static void buildPdfForms(PTBizLevelData result, Context context)
	{
		formFields.clear();
		try
		{
			JSONObject docInfo = result.getFileData();
			formFields.add(createField(context.getResources().getString(R.string.element_pdf), "", "", "label", "form_label", "", false));
			formFields.add(createSizedField(context.getResources().getString(R.string.forms_label), "md_head", "md_head", "text", "form_textfieldn", result.getName(), true, 25));
			ArrayList<ComboOption> attachments = new ArrayList<ComboOption>();
			ComboOption attachment = new ComboOption();
			attachment.setValue("1");
			attachment.setName(result.getDescription());
			attachments.add(attachment);
			// Key "1" must exist in the file data. Otherwise the exception skips this field, and
			// the list keeps only the label and headline.
			formFields.add(createOptionField(context.getResources().getString(R.string.form_file), "md_pdf", "md_pdf", "pdf", "form_pdf", docInfo.getString("1"), true, attachments));

		}
		catch (Exception e)
		{

		}
	}

	public View bindBigTextField(View layoutItem, FormField formField)
	{
		layoutItem.setTag(String.format("v_%s", formField.getFieldId()));

		if (formField.isRequired())
		{
			layoutItem.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
		}

		TextView fieldLabel = (TextView) layoutItem.findViewById(R.id.textLabel);
		fieldLabel.setText(formField.getLabel());
		EditText editText = (EditText) layoutItem.findViewById(R.id.textBox);
		editText.setTag(formField.getFieldId());
		editText.setText(formField.getValue());

		// A size of 0 or less adds no length limit.
		if (formField.getMaxLength() > 0)
		{
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(formField.getMaxLength()) });
		}
		final ImageView editBigTextImg = (ImageView) layoutItem.findViewById(R.id.editBigTextImg);
		// The edit icon carries the input at index 0 and the field at index 1; the popup handler
		// reads them back in that order.
		final ArrayList<Object> textBigObject = new ArrayList<Object>();
		textBigObject.add(editText);
		textBigObject.add(formField);
		editBigTextImg.setTag(textBigObject);
		editBigTextImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((MyApp) activity).showPlainPopup("");
				ArrayList<Object> bigtext = (ArrayList<Object>) view.getTag();
				final EditText actualInput = (EditText) bigtext.get(0);
				final FormField bigTextField = (FormField) bigtext.get(1);
				LinearLayout popupContainer = (LinearLayout) activity.findViewById(R.id.popupData);
				// With attachToRoot set to true, inflate returns popupContainer itself, so lookups
				// search the whole popup area.
				LinearLayout bigTextPopup = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.admin_popup_big_text, popupContainer, true);
				final EditText wrapperInput = (EditText) bigTextPopup.findViewById(R.id.textBox);
				wrapperInput.setText(actualInput.getText().toString());
				wrapperInput.requestFocus();
				TextView manageCategoryLabelField = (TextView) bigTextPopup.findViewById(R.id.textLabel);
				manageCategoryLabelField.setText(bigTextField.getLabel());
				final ImageView btnOk = (ImageView) activity.findViewById(R.id.btnOkPopUp);
				// Each popup opening replaces the OK button's listener, so only the most recent
				// popup's input is copied back.
				btnOk.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						actualInput.setText(wrapperInput.getText().toString());
						((MyApp) activity).closePopup();
					}
				});

			}
		});

		AppUtils.setImageTint(editBigTextImg, ContextCompat.getColor(activity, R.color.adminBlueDark));
		return layoutItem;
	}



	public View bindColorField(View layoutItem, final FormField formField)
	{
		layoutItem.setTag(String.format("v_%s", formField.getFieldId()));
		TextView fieldLabel = (TextView) layoutItem.findViewById(R.id.textLabel);
		fieldLabel.setText(formField.getLabel());
		final LinearLayout colorView = (LinearLayout) layoutItem.findViewById(R.id.color);
		colorView.setTag(formField.getFieldId());
		// The field value must be a color string that Color.parseColor accepts, or binding throws.
		colorView.setBackgroundColor(Color.parseColor(formField.getValue()));

		colorView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((MyApp) activity).showPlainPopup("");
				LinearLayout popupContainer = (LinearLayout) activity.findViewById(R.id.popupData);
				LinearLayout colorPickerWrap = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.admin_popup_color, popupContainer, true);

				ColorPickerView colorPicker = (ColorPickerView) colorPickerWrap.findViewById(R.id.colorPicker);
				colorPicker.setColor(Color.parseColor(formField.getValue()));
				final ImageView btnOk = (ImageView) activity.findViewById(R.id.btnOkPopUp);
				btnOk.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						colorView.setBackgroundColor(colorPicker.getColor());
						// The mask drops the alpha byte, so 0xFF3366CC is stored as "#3366CC".
						// Only this picker writes back to the field's value; the big-text popup
						// updates only the input.
						String hex = String.format("#%06X", (0xFFFFFF & colorPicker.getColor()));
						formField.setValue(hex);
						((MyApp) activity).closePopup();
					}
				});
			}
		});

		return layoutItem;
	}

	public static void moveMapToAddress()
	{
		String fullAddress = getFullAddress();
		Geocoder geoCoder = new Geocoder(PaptapApplication.getAppContext(), Locale.getDefault());
		double myLat = 0;
		double myLong = 0;
		try
		{
			// This Geocoder call is synchronous and asks for at most one match.
			List<Address> myaddr = geoCoder.getFromLocationName(fullAddress, 1);
			if (myaddr.size() > 0)
			{
				myLat = myaddr.get(0).getLatitude();
				myLong = myaddr.get(0).getLongitude();
			}
		}
		catch (Exception e)
		{
			if(e.getMessage()!=null)
				Log.e("error",e.getMessage());
		}

		LatLng latLng = new LatLng(myLat, myLong);
		// If geocoding fails or finds nothing, the coordinates stay at 0,0 and the marker and
		// camera still move there. Both static map fields must be assigned before this runs.
		mapMarker.setPosition(latLng);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
		googleMap.moveCamera(cameraUpdate);

	}

	public static AppItem applyBizJson(AppItem appItem, JSONObject bizData)
	{
		try
		{
			// Every key read with getString or getJSONArray without a has() check is required. The
			// first missing one throws, and every field set before it stays on the item. The item
			// passed in is updated in place and returned.
			appItem.setLayoutId(AppUtils.nullToEmpty(bizData.getString("biz_layout")));
			appItem.setIcon(AppUtils.nullToEmpty(bizData.getString("biz_icon")));
			appItem.setIconName(AppUtils.nullToEmpty(bizData.getString("biz_icon")));
			appItem.setCurrentPlanName(AppUtils.nullToEmpty(bizData.getString("current_plan_name")));
			appItem.setCurrentPlanPrice(AppUtils.nullToEmpty(bizData.getString("current_plan_price")));
			appItem.setPlanId(AppUtils.nullToEmpty(bizData.getString("current_plan_id")));
			appItem.setCurrentPlanGroup(AppUtils.nullToEmpty(bizData.getString("current_plan_group")));
			appItem.setLogo(AppUtils.nullToEmpty(bizData.getString("biz_logo")));
			appItem.setSplash(AppUtils.nullToEmpty(bizData.getString("biz_splash")));
			appItem.setCopyright(AppUtils.nullToEmpty(bizData.getString("biz_copyright")));
			appItem.setTheme(AppUtils.nullToEmpty(bizData.getString("biz_theme")));
			appItem.setPhone1(AppUtils.nullToEmpty(bizData.getString("biz_phone1")));
			appItem.setPhone2(AppUtils.nullToEmpty(bizData.getString("biz_phone2")));
			appItem.setEmail(AppUtils.nullToEmpty(bizData.getString("biz_email")));
			appItem.setWebsite(AppUtils.nullToEmpty(bizData.getString("biz_website")));
			appItem.setFacebookPage(AppUtils.nullToEmpty(bizData.getString("biz_facebook_page")));
			appItem.setTwitter(AppUtils.nullToEmpty(bizData.getString("biz_twitter")));
			appItem.setGooglePlus(AppUtils.nullToEmpty(bizData.getString("biz_google_plus")));
			appItem.setInstagram(AppUtils.nullToEmpty(bizData.getString("biz_instagram")));
			appItem.setYelp(AppUtils.nullToEmpty(bizData.getString("biz_yelp")));
			appItem.setCountryId(AppUtils.nullToEmpty(bizData.getString("biz_country")));
			appItem.setStateId(AppUtils.nullToEmpty(bizData.getString("biz_state")));
			appItem.setCity(AppUtils.nullToEmpty(bizData.getString("biz_city")));
			appItem.setStreet(AppUtils.nullToEmpty(bizData.getString("biz_street")));
			appItem.setStreetNumber(AppUtils.nullToEmpty(bizData.getString("biz_street_number")));
			appItem.setPostalCode(AppUtils.nullToEmpty(bizData.getString("biz_zip")));
			appItem.setPaymentMethodToken(AppUtils.nullToEmpty(bizData.getString("biz_paymentMethodToken")));
			appItem.setPaymentMethodType(AppUtils.nullToEmpty(bizData.getString("biz_paymentMethodType")));
			appItem.setCvv(AppUtils.nullToEmpty(bizData.getString("biz_cvv")));
			appItem.setLastFourDigits(AppUtils.nullToEmpty(bizData.getString("biz_cc_last_digits")));
			appItem.setPaymentName(AppUtils.nullToEmpty(bizData.getString("biz_payment_name")));
			appItem.setPaymentEmail(AppUtils.nullToEmpty(bizData.getString("biz_payment_email")));
			appItem.setApplStatus(AppUtils.nullToEmpty(bizData.getString("appl_status")));
			appItem.setGoogleStatus(AppUtils.nullToEmpty(bizData.getString("google_status")));
			appItem.setAmazonStatus(AppUtils.nullToEmpty(bizData.getString("amazon_status")));
			// These keys are optional and are applied only when present, so the item keeps its
			// earlier values otherwise.
			if (bizData.has("biz_status"))
				appItem.setStatus(AppUtils.nullToEmpty(bizData.getString("biz_status")));
			if (bizData.has("biz_trial_days"))
				appItem.setTrialDays(AppUtils.nullToEmpty(bizData.getString("biz_trial_days")));
			if (bizData.has("biz_on_sale"))
				appItem.setOnSale(bizData.getInt("biz_on_sale"));
			if (bizData.has("biz_theme_color1"))
				appItem.setThemeColor1(bizData.getString("biz_theme_color1"));
			if (bizData.has("biz_theme_color2"))
				appItem.setThemeColor2(bizData.getString("biz_theme_color2"));
			if (bizData.has("biz_theme_color3"))
				appItem.setThemeColor3(bizData.getString("biz_theme_color3"));
			if (bizData.has("biz_theme_color4"))
				appItem.setThemeColor4(bizData.getString("biz_theme_color4"));
			if (bizData.has("biz_theme_color5"))
				appItem.setThemeColor5(bizData.getString("biz_theme_color5"));
			appItem.setWorkHours(bizData.getJSONArray("work_hours"));
			appItem.setStatsInstalls(bizData.getJSONArray("stats_installs"));
			appItem.setStatsEntries(bizData.getJSONArray("stats_entries"));
			appItem.setStatsTopPages(bizData.getJSONArray("stats_top_pages"));
			appItem.setStatsInstallLocation(bizData.getJSONArray("stats_install_location"));
			appItem.setInstallTotal(bizData.optString("install_total"));
			appItem.setRevenueTotal(bizData.optString("revenue_total"));
			appItem.setRevenueCurrency(bizData.optString("revenue_currency"));
			appItem.setPushTotal(bizData.optString("push_total"));
			appItem.setCouponTotal(bizData.optString("coupon_total"));
			appItem.setModules(bizData.getJSONArray("modules"));
			if (bizData.has("biz_short_name"))
				appItem.setName(bizData.getString("biz_short_name"));
			if (bizData.has("permissions"))
				appItem.setPermissions(bizData.getJSONArray("permissions").toString());
			if (bizData.has("is_owner"))
				appItem.setOwner(bizData.getString("is_owner").equals("1"));
			if (bizData.has("biz_managed"))
				appItem.setManagedFlag(bizData.getString("biz_managed"));
			if (bizData.has("biz_paid")) {
				appItem.setPaidFlag(bizData.getString("biz_paid"));
				// an app on no paid plan yet can upgrade (StructurePreviewFragment's disabled structures open the plans)
				appItem.setUpgradable(bizData.getString("biz_paid").equals("0"));
			}
			if (bizData.has("full_access"))
				appItem.setFullAccess(bizData.getString("full_access").equals("1"));
			if (bizData.has("stats_access"))
				appItem.setStatsAccess(bizData.getString("stats_access").equals("1"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return appItem;
	}

	public static final String		FIELD_TYPE_TEXT			= "text";
	public static final String		FIELD_TYPE_LABEL		= "label";
	public static final String		FIELD_TYPE_BIGTEXT		= "bigtext";
	public static final String		FIELD_TYPE_COMBO		= "combo";
	public static final String		FIELD_TYPE_MAP			= "map";
	public static final String		FIELD_TYPE_HOUR			= "hour";
	public static final String		FIELD_TYPE_DATE			= "date";
	public static final String		FIELD_TYPE_CHECK		= "checkbox";
	public static final String		FIELD_TYPE_DURATION		= "duration";
	public static final String		FIELD_TYPE_COLOR		= "color";
	public static final String		FIELD_TYPE_RADIO		= "radio";
	public static final String		FIELD_TYPE_CURRENCY		= "contentTypeCombo";
	public static final String		FIELD_TYPE_LISTADD		= "dragListAdd";
	public static final String		FIELD_TYPE_SMALLBTN		= "smallButton";
	public static final String		FIELD_TYPE_PAGER		= "formContentViewPager";
	public static final String		FIELD_TYPE_CAMP			= "connectActionButton";
	public static final String		FIELD_TYPE_SPACE		= "space";

	public static final String		FIELD_TYPE_READONLY		= "readonly";
	public static final String		FIELD_TYPE_LIMITED		= "limit_field";
	public static final String		FIELD_TYPE_VALID		= "valid_field";
	public static final String		FIELD_TYPE_COUPON		= "coupon_type";
	public static final String		FIELD_TYPE_COUPOM2		= "coupon_price";

	public static final String		FIELD_TYPE_IMAGE		= "image";
	public static final String		FIELD_TYPE_IMAGE_RD		= "image_readonly";
	public static final String		FIELD_TYPE_PDF			= "pdf";
	public static final String		FIELD_TYPE_XLBTN		= "XLbutton";
	public static final String		FIELD_TYPE_DISCOUNT		= "product_discount";





    /**
     * Fields are read in order. A missing or mistyped key stops at that point, and the partly
     * filled item is still returned. A missing row id means 0, a missing "connected" means
     * connected, and only the string "1" counts as true.
     */
    public static BizMenuItem parseBizItem(JSONObject bizItem) {
        BizMenuItem bizData = new BizMenuItem();

        try {
            if (bizItem.has("md_row_id")) {
                bizData.setId(bizItem.getInt("md_row_id"));
            } else {
                bizData.setId(0);
            }
            bizData.setExternalId(bizItem.getString("id"));
            bizData.setTitle(bizItem.getString("text"));
            bizData.setPoints(bizItem.getInt("points"));
            bizData.setImage(bizItem.getString("img"));

            if (bizItem.has("connected")) {
            	bizData.setSelected(bizItem.getString("connected").equals("1"));
            } else {
            	bizData.setSelected(true);
            }

	        String itemName = bizItem.getString("type");
	        // Any type other than service or product gets the generic menu label.
	        switch (itemName) {
		        case "service":
			        bizData.setTitle(PaptapApplication.getAppContext().getString(R.string.service));
			        break;
		        case "product":
			        bizData.setTitle(PaptapApplication.getAppContext().getString(R.string.product));
			        break;
		        default:
			        bizData.setTitle(PaptapApplication.getAppContext().getString(R.string.menu_label_66));
			        break;
	        }
        } catch (JSONException e1) {
			e1.printStackTrace();
        }

        return bizData;
    }

	/**
	 * A new dispatcher is created for each field so the binding methods can reach the given
	 * activity. Only an exception thrown while binding falls back to returning the unchanged
	 * itemView. An unknown type returns null from dispatchView instead.
	 */
	public static View createView(View itemView, FormField field, Activity activity) {
        try {
			FormBuilder itemDispatcher = new FormBuilder();
	        itemDispatcher.activity = activity;
            return itemDispatcher.dispatchView(field.getType(), itemView, field);
        } catch (Exception e) {
			e.printStackTrace();
        }
		return itemView;
	}

	/**
	 * Binds the row to the handler for its field type and returns the same view. Any type without
	 * a case, such as the hidden "value" fields, returns null.
	 */
	private View dispatchView(String viewName, View itemView, FormField field) throws Exception {
		Class<?> paramTypes[] = new Class[2];
		paramTypes[0] = View.class;
		paramTypes[1] = FormField.class;

        switch (viewName) {
			case FIELD_TYPE_DISCOUNT:
				bindDiscountItem(itemView, field);
				return itemView;
			case FIELD_TYPE_SPACE:
				applySpacerHeight(itemView, field);
				return itemView;
            case FIELD_TYPE_IMAGE_RD:
            	bindReadOnlyImage(itemView, field);
            	return itemView;
            case FIELD_TYPE_IMAGE:
                bindImageField(itemView, field);
                return itemView;
            case FIELD_TYPE_DATE:
                bindDateField(itemView, field);
                return itemView;
            case FIELD_TYPE_RADIO:
                bindRadioItem(itemView, field);
                return itemView;
            case FIELD_TYPE_TEXT:
                bindEditTextItem(itemView, field);
                return itemView;
            case FIELD_TYPE_LABEL:
                bindTextField2(itemView, field);
                return itemView;
	        case FIELD_TYPE_READONLY:
	            bindTextItem(itemView, field);
	            return itemView;
            case FIELD_TYPE_BIGTEXT:
                bindBigTextField(itemView, field);
                return itemView;
            // Plain combos and currency combos share the spinner binding.
            case FIELD_TYPE_COMBO:
            case FIELD_TYPE_CURRENCY:
                bindSpinnerField(itemView, field);
                return itemView;
            case FIELD_TYPE_HOUR:
                bindSelectWithSwitch(itemView, field);
                return itemView;
            case FIELD_TYPE_MAP:
                bindMapItem(itemView, field);
                return itemView;
            case FIELD_TYPE_CHECK:
                bindSwitch(itemView, field);
                return itemView;
            case FIELD_TYPE_DURATION:
                bindTimeSpinners(itemView, field);
                return itemView;
            case FIELD_TYPE_COLOR:
                bindColorField(itemView, field);
                return itemView;
			case FIELD_TYPE_LIMITED:
                bindDualTextItem(itemView, field);
                return itemView;
			case FIELD_TYPE_VALID:
	            bindDateRange(itemView, field);
	            return itemView;
			case FIELD_TYPE_COUPON:
	            bindDiscountField(itemView, field);
	            return itemView;
			case FIELD_TYPE_COUPOM2:
	            bindTextField(itemView, field);
	            return itemView;
			case FIELD_TYPE_PDF:
	            bindPdfItem(itemView, field);
	            return itemView;
			case FIELD_TYPE_XLBTN:
	            applyViewTag(itemView, field);
	            return itemView;
			case FIELD_TYPE_SMALLBTN:
				bindButtonItem(itemView, field);
				return itemView;
			case FIELD_TYPE_LISTADD:
				bindDragListField(itemView, field);
				return itemView;
			case FIELD_TYPE_PAGER:
				bindPagerField(itemView, field);
				return itemView;
			case FIELD_TYPE_CAMP:
	            bindRewardField(itemView, field);
	            return itemView;
        }

		return null;
    }

    /*
    **
    ** Create form field data structures
    **
    */

	public static ContentHeader parseCoupon(JSONObject couponObject) {
        CouponData item = new CouponData();

        try {
            if (couponObject.has("md_row_id")) {
                item.setId(couponObject.getInt("md_row_id"));
            } else {
                item.setId(0);
            }

            item.setRecordId(couponObject.getString("recordID"));
            item.setTitle(couponObject.getString("cuponHeader"));
            item.setType(couponObject.getString("cuponType"));
            item.setImage(couponObject.getString("cuponImage"));
            item.setTimeLeft(couponObject.getString("timeLeft"));
            // Only "1" marks the coupon as expired. Any other value, including "0" or an empty
            // string, leaves it active.
            item.setExpired(couponObject.getString("expire").equals("1"));

	        if (couponObject.has("connected")) {
		        item.setSelected(couponObject.getString("connected").equals("1"));
	        } else {
		        item.setSelected(true);
	        }
        } catch (JSONException e) {
			e.printStackTrace();
        }

        return item;
    }

    /**
     * Uses the same defaults as parseBizItem: row id 0 when absent and connected when absent. A
     * JSON error leaves the later fields unset.
     */
    public static ProductData parseProduct(JSONObject productObject) {
        ProductData productData = new ProductData();

        try {
            if (productObject.has("md_row_id")) {
                productData.setId(productObject.getInt("md_row_id"));
            } else {
                productData.setId(0);
            }
            productData.setExternalId(productObject.getString("id"));
            productData.setTitle(productObject.getString("name"));
            productData.setPrice(productObject.getString("price"));
            productData.setOriginalPrice(productObject.getString("original_price"));
            productData.setImage(productObject.getString("pic"));
	        productData.setDescription(productObject.getString("description"));

            if (productObject.has("connected")) {
	            productData.setSelected(productObject.getString("connected").equals("1"));
            } else {
	            productData.setSelected(true);
            }
        } catch (JSONException e1) {
			e1.printStackTrace();
        }

        return productData;
    }

    /**
     * Unlike the other parsers, the row id is required here. Without it nothing is set and an
     * empty header is returned.
     */
    public static ContentHeader parseHeader(JSONObject headerObject) {
        ContentHeader headerData = new ContentHeader();
        try {
            headerData.setId(headerObject.getInt("md_row_id"));
            headerData.setImage(headerObject.getString("md_pic"));
            headerData.setTitle(headerObject.getString("md_head"));
        } catch (JSONException e1) {
			e1.printStackTrace();
        }
        return headerData;
    }
    /**
     * A row that fails to parse is skipped and the rest are still read. With onlySelected, plans
     * whose is_selected is not "1" are dropped. For example, three plans with one selected give a
     * list of one.
     */
    public static ArrayList<Plan> parsePlans(JSONArray jsonArray, boolean onlySelected) {
        ArrayList<Plan> itemsList = new ArrayList<Plan>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject planObject = jsonArray.getJSONObject(i);
                Plan plan = new Plan();
                plan.setId(planObject.getString("plan_id"));
                plan.setGroup(planObject.getString("plan_group"));
                plan.setName(planObject.getString("plan_name"));
                plan.setPrice(planObject.getString("plan_price"));
                plan.setColor(planObject.getString("plan_color"));
                plan.setAnnual(planObject.getString("is_annual").equals("1"));
                plan.setSelected(planObject.getString("is_selected").equals("1"));
                if (onlySelected) {
                    if (plan.isSelected()) {
                        itemsList.add(plan);
                    }
                } else {
                    itemsList.add(plan);
                }
            } catch (JSONException e1) {
				e1.printStackTrace();
            }
        }

        return itemsList;
    }

    /**
     * Rows missing ts_id or ts_name are skipped. The rest keep their JSON order.
     */
    public static ArrayList<ComboOption> parseTimeSlots(JSONArray jsonArray) {
        ArrayList<ComboOption> items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject rowObject = jsonArray.getJSONObject(i);
                ComboOption item = new ComboOption();
                item.setId(rowObject.getString("ts_id"));
                item.setName(rowObject.getString("ts_name"));
                items.add(item);
            } catch (JSONException e1) {
				e1.printStackTrace();
            }
        }

        return items;
    }

	/**
	 * In every createScaledField call in this class, the last float equals height divided by
	 * width. For example, 250 / 500 = 0.5 for the logo and 2048 / 1536 = 1.3333 for the welcome
	 * screen. Keep the two in step when changing sizes.
	 */
	private static void addAppFields(AppItem bizItem, Context context) {
		formFields.clear();

		try {
			formFields.add(createSizedField(context.getResources().getString(R.string.forms_app_name),
				"biz_short_name", "app_name", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getName(), true, 20));
			formFields.add(createField(context.getResources().getString(R.string.forms_copyright),
				"biz_copy_right", "copyright", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getCopyright(), false));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_app_icon),
				"biz_submit_icon", "app_icon_data", FIELD_TYPE_IMAGE, "form_image", bizItem.getAppIconData(),
					true, 1024, 1024, 0.5f, 1.0f));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_app_logo),
				"biz_logo", "app_logo_data", FIELD_TYPE_IMAGE, "form_image", bizItem.getLogoData(),
					true, 500, 250, 1.0f, 0.5f));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_welcome_screen),
				"biz_submit_splash", "app_launch_data", FIELD_TYPE_IMAGE, "form_image", bizItem.getSplashData(),
					true, 1536, 2048, 1f, 1.3333f));
		} catch (Exception e) {

		}
	}

	private static void addContactFields(AppItem bizItem, Context context) {
		formFields.clear();

		try {
			formFields.add(createField(context.getResources().getString(R.string.general), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createField(context.getResources().getString(R.string.forms_phone_1),
				"biz_office_tele", "biz_phone1", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getPhone1(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_phone_2),
				"biz_mobile_tele", "biz_phone2", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getPhone2(), false));
			formFields.add(createFieldWithLimit(context.getResources().getString(R.string.forms_email),
				"biz_e_mail", "biz_email", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getEmail(), true, 50, 32));
			formFields.add(createField(context.getResources().getString(R.string.forms_website),
				"biz_website", "biz_website", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getWebsite(), false));
			formFields.add(createField(context.getResources().getString(R.string.social), "",
				"", FIELD_TYPE_LABEL, "form_label", "50", false));
			formFields.add(createField(context.getResources().getString(R.string.forms_facebook),
				"biz_facebook_id", "biz_facebook_page", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getFacebookPageId(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_twitter),
				"biz_twit_url", "biz_twitter", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getTwitter(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_google_plus),
				"biz_ggp_url", "biz_google_plus", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getGooglePlusId(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_instagram),
				"biz_insta_url", "biz_instagram", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getInstagram(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_yelp),
				"biz_yelp_id", "biz_yelp", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getYelp(), false));
		} catch (Exception e) {

		}
	}

	/**
	 * If any address getter returns null, the equals call throws and the catch below swallows it.
	 * The map field is then never added.
	 */
	private static void addLocationFields(PTBizLevelData levelData, Context context) {
		formFields.clear();

		try {
			formFields.add(createField(context.getResources().getString(R.string.element_location), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createSizedField(context.getResources().getString(R.string.forms_label),
				"md_desc", "md_desc", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getDescription(), false, 25));
			formFields.add(createSizedField(context.getResources().getString(R.string.label_country),
				"md_country", "md_info", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getCountry(), true, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.label_state),
				"md_info1", "md_info1", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getState(), false, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.city),
				"md_info2", "md_info2", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getCity(), true, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.street),
				"md_info3", "md_info3", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getStreet(), true, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.number),
				"md_info4", "md_info4", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getNumber(), true, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.postcode),
				"md_info5", "md_info5", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getPostcode(), false, 50));

			// Empty parts are left out, so the joined address has no doubled separators. For
			// example, country "A", state "", city "B" gives "A, B".
			ArrayList<String>	addressArray = new ArrayList<>();
			if (!levelData.getCountry().equals("")) addressArray.add(levelData.getCountry());
			if (!levelData.getState().equals("")) addressArray.add(levelData.getState());
			if (!levelData.getCity().equals("")) addressArray.add(levelData.getCity());
			if (!levelData.getStreet().equals("")) addressArray.add(levelData.getStreet());
			if (!levelData.getNumber().equals("")) addressArray.add(levelData.getNumber());
			if (!levelData.getPostcode().equals("")) addressArray.add(levelData.getPostcode());
			String markerDesc = TextUtils.join(", ", addressArray);

			// The map field is titled with the location's description, and its value is the joined
			// address.
			formFields.add(createField(levelData.getDescription(), "",
				"", FIELD_TYPE_MAP, "form_map", markerDesc, false));
		} catch (Exception e) {

		}
	}

	private static void addModuleFields(BizModule module, Context context) {
		formFields.clear();

		try {
			formFields.add(createField(context.getResources().getString(R.string.general), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createSizedField(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
				"biz_mod_mobile_name", FIELD_TYPE_TEXT, "form_textfieldn", module.getMobileName(), true, 15));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_app_logo),
				"biz_logo", "biz_logo", FIELD_TYPE_IMAGE, "form_image", module.getLogo(),
					true, 500, 250, 1.0f, 0.5f));
			formFields.add(createField(context.getResources().getString(R.string.content), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createField(context.getResources().getString(R.string.content), "",
				"", "XLbutton", "admin_menu_one_button", "", false));
			// The "value" type has no binding in dispatchView. This field only carries the module
			// structure as a string with the form data.
			formFields.add(createField("", "biz_mod_struct",
				"biz_mod_struct", "value", "", String.valueOf(module.getStructId()), false));
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the main picture from key "1" of the image data. A missing key stops the form after
	 * the label.
	 */
	private static void addImageField(PTBizLevelData levelData, Context context) {
		formFields.clear();

		try {
			JSONObject imageData = levelData.getLevelImages();
			formFields.add(createField(context.getResources().getString(R.string.descr_image), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_image),
				"md_pic", "md_pic", FIELD_TYPE_IMAGE, "form_image", imageData.getString("1"),
					true, 580, 320, 1f, 0.55f));
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike the other builders, this one is not wrapped in a catch. Only reading the picture is
	 * guarded, and a missing key leaves the picture as "".
	 */
	private static void addLinkFields(PTBizLevelData levelData, Context context) {
		formFields.clear();

		JSONObject imageData = levelData.getLevelImages();
		String picture = "";
		try {
			picture = imageData.getString("1");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Element data
		formFields.add(createFieldWithLimit(context.getResources().getString(R.string.forms_link),
			"md_info", "md_info", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getLink(), true, 255, 16));
		// The read-only thumbnail is only shown for a saved row, meaning any row id other than 0.
		if (levelData.getId() != 0) {
			formFields.add(createScaledField(context.getResources().getString(R.string.preview_thumb),
				"md_pic", "md_pic", "image_readonly", "form_image", picture,
					false, 580, 320, 1f, 0.55f));
		}

		// Hidden "value" fields carry the row's identity with the form data. md_pic is repeated
		// here because the thumbnail above is read only and may be absent.
		formFields.add(createField("", "md_mod_id", "md_mod_id", "value", "", String.valueOf(levelData.getModId()), false));
		formFields.add(createField("", "md_row_id", "md_row_id", "value", "", String.valueOf(levelData.getId()), false));
		formFields.add(createField("", "md_level_no", "md_level_no", "value", "", String.valueOf(levelData.getLevelNo()), false));
		formFields.add(createField("", "md_parent", "md_parent", "value", "", String.valueOf(levelData.getParentId()), false));
		formFields.add(createField("", "md_content", "md_content", "value", "", String.valueOf(levelData.getContent()), false));
		formFields.add(createField("", "md_element", "md_element", "value", "", String.valueOf(levelData.getElement()), false));
		formFields.add(createField("", "md_pic", "md_pic", "value", "", picture, false));
	}

	/**
	 * Image N reads key N + 1, because key "1" holds the main picture used by addImageField. Only
	 * the first two images are marked required. A missing key ends the list at that image without
	 * error.
	 */
	private static void addImageFields(PTBizLevelData levelData, Context context) {
		formFields.clear();

		try {
			JSONObject imageData = levelData.getLevelImages();
			formFields.add(createScaledField(String.format("%s 1", context.getResources().getString(R.string.forms_image)),
				"md_pic1", "md_pic1", FIELD_TYPE_IMAGE, "form_image", imageData.getString("2"),
					true, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 2", context.getResources().getString(R.string.forms_image)),
				"md_pic2", "md_pic2", FIELD_TYPE_IMAGE, "form_image", imageData.getString("3"),
					true, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 3", context.getResources().getString(R.string.forms_image)),
				"md_pic3", "md_pic3", FIELD_TYPE_IMAGE, "form_image", imageData.getString("4"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 4", context.getResources().getString(R.string.forms_image)),
				"md_pic4", "md_pic4", FIELD_TYPE_IMAGE, "form_image", imageData.getString("5"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 5", context.getResources().getString(R.string.forms_image)),
				"md_pic5", "md_pic5", FIELD_TYPE_IMAGE, "form_image", imageData.getString("6"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 6", context.getResources().getString(R.string.forms_image)),
				"md_pic6", "md_pic6", FIELD_TYPE_IMAGE, "form_image", imageData.getString("7"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 7", context.getResources().getString(R.string.forms_image)),
				"md_pic7", "md_pic7", FIELD_TYPE_IMAGE, "form_image", imageData.getString("8"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 8", context.getResources().getString(R.string.forms_image)),
				"md_pic8", "md_pic8", FIELD_TYPE_IMAGE, "form_image", imageData.getString("9"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 9", context.getResources().getString(R.string.forms_image)),
				"md_pic9", "md_pic9", FIELD_TYPE_IMAGE, "form_image", imageData.getString("10"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 10", context.getResources().getString(R.string.forms_image)),
				"md_pic10", "md_pic10", FIELD_TYPE_IMAGE, "form_image", imageData.getString("11"),
					false, 580, 320, 1f, 0.55f));
		} catch (Exception e) {

		}
	}

	/**
	 * Builds a chooser that offers every camera app and every image picker as a separate entry. At
	 * least one activity must resolve for either intent; with none, the list is empty and taking
	 * its last element throws.
	 */
	private Intent createImageChooserIntent() {
		Uri pickedImageUri = getPickImageUri();
		List<Intent> intents = new ArrayList<>();
		PackageManager packageManager = activity.getPackageManager();

		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> captureList = packageManager.queryIntentActivities(imageCaptureIntent, 0);
		// Each resolved activity gets its own explicit copy of the intent, so the chooser lists
		// every app on its own instead of one generic entry.
		for (ResolveInfo res : captureList) {
			final Intent intent = new Intent(imageCaptureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,	res.activityInfo.name));
			intent.setPackage(res.activityInfo.packageName);
			// Only camera intents get the output Uri, so captured photos are written to the cache
			// file. Picker intents return their result through the returned data instead. When no
			// external cache exists, camera intents carry no output location.
			if (pickedImageUri != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(pickedImageUri.getPath())));
				intent.putExtra("return-data", true);
			}
			intents.add(intent);
		}

		Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickImageIntent.setType("image/*");
		List<ResolveInfo> pickList = packageManager.queryIntentActivities(pickImageIntent, 0);
		for (ResolveInfo res : pickList) {
			Intent intent = new Intent(pickImageIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(res.activityInfo.packageName);
			intents.add(intent);
		}

		// Use the documents picker as the main intent, falling back to the last one in the list
		Intent mainIntent = intents.get(intents.size() - 1);
		for (Intent intent : intents) {
			if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
				mainIntent = intent;
				break;
			}
		}
		// The main intent is removed so it is not listed a second time among the initial intents.
		intents.remove(mainIntent);

		// Create a chooser from the main intent
		Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

		// Add all other intents
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));

		return chooserIntent;
	}

	/**
	 * Returns null when the external cache directory is unavailable. Every capture writes to the
	 * same file name, so a new photo replaces the previous one.
	 */
	private Uri getPickImageUri() {
		File		imagePath;
		Uri			outputFileUri = null;

		imagePath = activity.getExternalCacheDir();
		if (imagePath != null) {
			outputFileUri = Uri.fromFile(new File(imagePath.getPath(), "pickImageResult.png"));
		}

		return outputFileUri;
	}
}
