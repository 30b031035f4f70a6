/*
 * Provides the shared base for admin form screens: it loads fonts and the host's header, builds a
 * form from FormBuilder's static state, saves it through the admin API and handles the replies. A
 * subclass must assign rootView and then call loadAction, loadActionWithMode or
 * loadActionWithData, which store formAction and apiAction and wire the save button. Form data is
 * then either fetched from the server (reply code dataRequestCode) or taken locally, and
 * populateForm inflates one view per field. Tapping save runs saveForm, which validates through
 * FormBuilder.findTaggedView and posts the data (reply code saveRequestCode). onResponse handles
 * both replies, updating the host's dataManager and its changed flag according to formAction. The
 * host activity is cast to MyApp throughout, and the static fields carry admin and wizard values
 * across every fragment instance.
 */
package com.lormeDex;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.forms.FormBuilder;
import app.forms.PermissionChecker;

import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.Employee;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own save button and as the listener for every ApiRequestTask
 * it starts, so all server replies arrive in onResponse, told apart by request code.
 */
public abstract class BaseAdminFormFragment extends Fragment implements View.OnClickListener, ApiRequestTask.ResponseListener {

    /**
     * While isSaving is true, onClick ignores the save button; appLoaded is read in onCreateView
     * to choose how the header is loaded.
     */
    public boolean isSaving = false, appLoaded = false;
    /**
     * formAction selects the form FormBuilder builds and the branch onResponse takes after a save;
     * apiAction is the action sent in the save URL; both are set by loadActionWithData.
     */
    public String pageName, formAction, apiAction;
    public LayoutInflater layoutInflater;
    public ViewGroup container;
    public View rootView;
    /**
     * onResponse compares incoming codes against these: 0 shows a communication-error toast, 1
     * populates the form, 3 runs the save-reply handling.
     */
    public static int commErrorCode = 0;
    public static int dataRequestCode = 1;
    public static int saveRequestCode = 3;
    /**
     * requestCameraPermission passes the same value 2 as a literal.
     */
    static int cameraPermissionCode = 2;
    /**
     * Values 20 to 25 are also used by the named result codes below, so a reply carrying one of
     * them matches more than one name.
     */
    static int codeFour = 4;
    static int codeFive = 5;
    static int codeSix = 6;
    static int codeSeven = 7;
    static int codeEight = 8;
    static int codeNine = 9;
    static int codeTen = 10;
    static int codeEleven = 11;
    static int codeTwelve = 12;
    static int codeThirteen = 13;
    static int codeFourteen = 14;
    static int codeSixteen = 16;
    static int codeSeventeen = 17;
    static int codeEighteen = 18;
    static int codeNineteen = 19;
    static int codeTwenty = 20;
    static int codeTwentyOne = 21;
    static int codeTwentyTwo = 22;
    static int codeTwentyThree = 23;
    static int codeTwentyFour = 24;
    static int codeTwentyFive = 25;
    static int codeTwentySix = 26;
    static int codeTwentySeven = 27;
    static int codeTwentyEight = 28;
    static int codeThree = 3;
    /**
     * Codes of the wizard and console requests whose replies come back to the fragments.
     */
    static int validationCodeRequest = 29;
    static int adminExistsRequest = 30;
    static int createAccountRequest = 31;
    static int subCategoriesRequestCode = 32;
    static int setLayoutRequestCode = 33;
    static int callPermissionRequestCode = 34;
    /**
     * Request codes of CustomerApi (20-23) and ShopAdminApi (24, 25), as their replies report them.
     */
    static int codeCustomer = 20;
    static int RESULT_CUSTOMER_LOADED = 20;
    static int RESULT_CUSTOMER_SAVED = 21;
    static int RESULT_REDEEM = 22;
    static int RESULT_PUNCH = 23;
    static int RESULT_ORDER_STATUS = 24;
    static int orderStatusCode = 24;
    static int RESULT_PAYMENT_STATUS = 25;
    static int paymentStatusCode = 25;
    // Font Types
    public Typeface lightFont, semiboldFont, headerFont;
    /**
     * Static, so these admin values are shared by all instances and persist for the life of the
     * process rather than the fragment; onCreateView overwrites several of them in create mode.
     */
    public static String adminEmail = "";
    public static String adminPassword = "";
    public static String adminExtra = "";
    public static String adminNote = "";
    public static String adminDetail = "";
    public static String adminInfo = "";
    public static String adminData = "";
    /**
     * Starts as "register" and is switched to "addApp" by onCreateView when the host is an
     * AdminPreview in create mode.
     */
    public static String adminAction = "register";
    public static String adminId = "";
    public static String adminValue = "";
    public static String adminText = "";
    public static String adminLabel = "";
    public static String adminTitle = "";
    /**
     * Create-app wizard values: the app name (RegisterNameFragment), the category
     * (AdminPreviewCategoryFragment), the sign-up details and the owner and app the server returns.
     */
    public static String appName = "";
    public static String selectedCategoryId = "";
    public static String appleIdentifier = "";
    public static String adminUserId = "";
    public static String signupOption = "";
    public static String signupDetails = "";
    public static String signupReference = "";
    public static String signupFlag = "";
    public static String ownerName = "";
    public static String ownerPhone = "";
    public static String ownerId = "";
    public static String bizId = "";
    public static String createdBizId = "";


    /**
     * Set when showHeaderShade starts its fade-in and cleared by hideHeaderShade, so repeated
     * scroll callbacks do not restart the fade.
     */
    private boolean headerShadeVisible = false;
    public LinearLayout contentLayout;
    /**
     * headerShade caches the view used by the last show or hide call; overlayImage must be
     * assigned before showOverlay or hideOverlay, which use it without a null check.
     */
    public ImageView headerShade, overlayImage;


    public ImageManager tracker;
    /**
     * Must be set before an editEmployee save reply that is not code "1", because that branch
     * writes the returned id into it.
     */
    Employee employeeData;

    /**
     * One AppItem shared by every fragment of this type for the life of the process.
     */
    public static AppItem dataStore = new AppItem();

    PTBizLevelData levelData;
    PTBizModData modData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new ImageManager is built for each fragment, bound to its host activity.
        tracker = new ImageManager(getActivity());

        // Kept as "N/A" when the host is not MyApp or the lookup throws, so the analytics event
        // below is still logged.
        String paptapID = "N/A";

        try {
            paptapID = ((MyApp) getActivity()).dataManager.getBizId();
        } catch (Exception ignored) {
        }

        // Logs a "select_content" event with the biz id and the fragment's tag, which is null when
        // the fragment was added without one.
        AppUtils.logFirebaseEvent("select_content", paptapID, "User", getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for populateForm, which inflates each field's layout with it.
        this.layoutInflater = inflater;

        // Archivo de fuentes
        try {
            // Each font loads in its own try block, so a missing asset leaves only that field null
            // and logs the error while the other fonts still load.
            headerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avantgargotitctregular.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        try {
            lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensanslight.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        try {
            Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensansbold.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        try
        {
            semiboldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensanssemibold.ttf");
        }
        catch (Exception e)
        {
            Log.e("error", e.getMessage());
        }
        try {
            Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensansregular.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        // In create mode the admin credentials are reloaded from preferences on each view
        // creation, replacing whatever the static fields held.
        if (getActivity() instanceof AdminPreview && ((AdminPreview) getActivity()).createMode) {
            adminAction = "addApp";
            adminEmail = AppUtils.getStringPreference("AdminEmail", getActivity());
            adminPassword = AppUtils.getStringPreference("AdminPassword", getActivity());
            adminId = AppUtils.getStringPreference("AdminID", getActivity());
        }

        try {
            // The header reloads while appLoaded is false and the app flags changed (also the
            // lists' refresh flag, so it is not cleared here). Any exception, such as a host
            // activity that is not MyApp, is swallowed.
            if (!appLoaded && ((MyApp) getActivity()).changed) {
                ((MyApp) getActivity()).loadAppHeader();
                if (((MyApp) getActivity()).dataManager.getAppStatus() != 0) {
                    appLoaded = false;
                } else {
                    // changed stays set for the list this view may be: each list reloads on it, each editor clears it
                }
            } else {
                ((MyApp) getActivity()).loadAppHeader();
            }
        } catch (Exception ignored) {
        }
        // The base Fragment returns null here unless a layout id was given to its constructor, so
        // rootView stays null until a subclass assigns it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Empty hook that scroll containers call; subclasses override it and onScrollOffset to react.
     */
    public void onScrolledToTop() {
    }

    public void onScrollOffset(int offset) {
    }

    /**
     * Always fetches from the server: it delegates with local false, and that call passes null
     * data.
     */
    public void loadAction(String formAction, String apiAction) {
        loadActionWithMode(formAction, apiAction, false);
    }

    /**
     * With local true the form is filled without a request, from the host's dataManager.
     */
    public void loadActionWithMode(String formAction, String apiAction, boolean local) {
        loadActionWithData(formAction, apiAction, local, null);
    }

    /**
     * rootView must already contain btn_save_form or this throws; formAction and apiAction are
     * stored first because populateForm, saveForm and onResponse all read them.
     */
    public void loadActionWithData(String formAction, String apiAction, boolean local, Object data) {
        this.formAction = formAction;
        this.apiAction = apiAction;

        LinearLayout saveButtonLayout = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        saveButtonLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        // Clicks go to onClick, which starts saveForm unless isSaving is true.
        saveButtonLayout.setOnClickListener(this);
        saveButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            // ACTION_UP on an unfocused button is turned into a click here, so the first tap saves
            // even when the button would otherwise only take focus.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP the click is forced only when the view lacks focus, and that event is
                // consumed. Otherwise returning false leaves the event to the view's own handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                        v.setPressed(false);
                        return true;
                    }
                }
                return false;
            }
        });

        // Remote path: shows progress and requests the form by formAction; for example action
        // "address" and biz id 42 call ".../api/app_admin.php?action=address&bizid=42" on the
        // stored base URL, and onResponse dismisses the progress and populates.
        if (!local) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                ((MyApp) getActivity()).showProgress("");

                new ApiRequestTask(dataRequestCode, this, getContext()).execute(
                        String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                                AppUtils.getStringPreference("paptapUrl", getContext()), formAction, ((MyApp) getActivity()).dataManager.getBizId()), null);
            } else {
                // Offline, only a toast is shown and the form is left empty.
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.no_internet), "error");
            }

        } else {
            // Local path: explicit data wins; otherwise the host's dataManager is the source.
            if (data != null)
                populateFromObject(data);
            else
                populateFromObject(((MyApp) getActivity()).dataManager);
        }
    }

    /**
     * Fills the default dataLayout container.
     */
    private void populateFromObject(Object data) {
        populateForm(data, null);
    }

    /**
     * handleAction is called before the loop so that FormBuilder.formFields already holds this
     * form's fields when the views are built; every FormBuilder value set here is static and
     * shared by all forms.
     */
    public void populateForm(Object data, LinearLayout container) {

        FormBuilder.previewView = rootView;

        FormBuilder.handleAction(formAction, data);

        LinearLayout dataForm;
        // A null container means the fragment's own R.id.dataLayout.
        if (container == null)
            dataForm = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        else
            dataForm = container;
        // Old field views are removed first, so repopulating never duplicates fields.
        dataForm.removeAllViews();
        ArrayList<Object> screenMetrics = AppUtils.getScreenMetrics(getActivity());
        // The container's layout params must be FrameLayout.LayoutParams, so its parent must be a
        // FrameLayout or this cast throws.
        int marginLeft = ((FrameLayout.LayoutParams) dataForm.getLayoutParams()).leftMargin;
        // The first screen metric minus both side margins; for example 1080 with a left margin of
        // 24 gives 1032.
        FormBuilder.dataVersion = (int) screenMetrics.get(0) - (marginLeft * 2);
        // Emptied before the fields are built, so the set holds only this form's tags when
        // hideFieldViews runs.
        FormBuilder.hiddenFieldTags.clear();

        for (int i = 0; i < FormBuilder.formFields.size(); i++) {
            FormField field = FormBuilder.formFields.get(i);
            // Layouts are resolved by name at run time; a field whose layout name does not resolve
            // gets id 0 and is skipped without a view.
            int layoutID = getActivity().getResources().getIdentifier(field.getLayoutName(), "layout", getActivity().getPackageName());
            if (layoutID > 0) {
                View form = layoutInflater.inflate(layoutID, dataForm, false);
                // Each field view carries the source data object as its tag.
                form.setTag(data);
                dataForm.addView(FormBuilder.createView(form, field, getActivity()));
            }
        }
        // Stored only after every field view has been added, then hideFieldViews is applied to
        // this container.
        FormBuilder.formContainer = dataForm;
        FormBuilder.hideFieldViews();

        // Requests camera permission with code 999 when it is not granted; the result goes to the
        // host activity's permission callback.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CAMERA},
                    999);
    }

    /**
     * Sets the height on the space view's current params object, which the view uses on its next
     * layout pass; a missing view or wrong type is caught and printed.
     */
    public void setSpaceHeight(int height) {
        try {
            LinearLayout space = (LinearLayout) rootView.findViewById(R.id.space);
            ViewGroup.LayoutParams spaceParam = space.getLayoutParams();
            spaceParam.height = height;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * A null argument falls back to the activity's R.id.header_shade view.
     */
    public void showHeaderShade(ImageView headerShade) {
        // Fades in the header shade if it is hidden
        if (headerShade == null)
            this.headerShade = (ImageView) getActivity().findViewById(R.id.header_shade);
        else
            this.headerShade = headerShade;


        // Fades in over 200 ms only when the shade is fully transparent and not already flagged
        // visible.
        if (this.headerShade != null && this.headerShade.getAlpha() == 0.0 && !headerShadeVisible) {
            this.headerShade.animate()
                    .alpha(1.0f)
                    .setDuration(100 * 2)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            headerShadeVisible = true;
        }
    }

    /**
     * A null argument falls back to the activity's header shade; the target alpha is 0 over 200 ms
     * and the visible flag is cleared.
     */
    public void hideHeaderShade(ImageView headerShade) {
        if (headerShade == null)
            this.headerShade = (ImageView) getActivity().findViewById(R.id.header_shade);
        else
            this.headerShade = headerShade;
        if (this.headerShade != null) {
            if (this.headerShade.getAlpha() != 0.0) {
                this.headerShade.animate()
                        .alpha(0.0f)
                        .setDuration(100 * 2);
                headerShadeVisible = false;
            }
        }
    }

    /**
     * Plays the fadein animation and sets alpha to 1 at once; an overlay already at full alpha is
     * left alone.
     */
    public void showOverlay() {
        if (overlayImage.getAlpha() != 1.0) {
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
            overlayImage.startAnimation(animation);
            overlayImage.setAlpha(1.0f);
        }
    }

    /**
     * Alpha drops to 0 only in onAnimationEnd, so the overlay stays visible for the whole fadeout.
     */
    public void hideOverlay() {
        if (this.overlayImage.getAlpha() != 0.0) {

            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
            this.overlayImage.startAnimation(animation);


            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    overlayImage.setAlpha(0.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void showHeaderShadeDefault() {
        showHeaderShade(null);
    }

    public void hideHeaderShadeDefault() {
        hideHeaderShade(null);
    }

    /**
     * Hides the host's header title and icon (content scrolled to the top).
     */
    public void hideHeaderTitle() {
        ((MyApp) getActivity()).titleLabel.setAlpha(0f);
        ((MyApp) getActivity()).headerImage.setAlpha(0f);
    }

    /**
     * Raises the host's header title and icon with the scroll offset, fully shown once the
     * content has scrolled by the header's height.
     */
    public void fadeHeaderTitle(int offset) {
        // The header height is floored at 1 to avoid dividing by zero; with a height of 200,
        // offset 50 gives alpha 0.25 and offset 300 is capped at 1.
        int height = Math.max(1, ((MyApp) getActivity()).headerHeight);
        float alpha = Math.min(1f, offset / (float) height);
        ((MyApp) getActivity()).titleLabel.setAlpha(alpha);
        ((MyApp) getActivity()).headerImage.setAlpha(alpha);
    }


    /**
     * Uses the same request code, 2, as cameraPermissionCode; nothing is requested if permission
     * is already granted.
     */
    public void requestCameraPermission() {
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CAMERA},
                    2);
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so its single negative button is
     * the only way to close it.
     */
    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.menu_label_9), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; it is made unclickable until onResponse or an error
        // path in saveForm re-enables it.
        switch (v.getId()) {
            case R.id.btn_save_form:
                if (!isSaving) {
                    v.setClickable(false);
                    saveForm();
                }
                break;
        }
    }

    @Override
    public void onResponse(int requestCode, String requestData) {
        // A reply arriving after the fragment has left its activity is dropped before anything
        // touches the UI.
        if (getActivity() == null)
            return;
        ((MyApp) getActivity()).dismissProgress();

        // Unlock the save button.
        LinearLayout saveButton = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        // Every reply re-enables the save button, whatever its code.
        if (saveButton != null)
            saveButton.setClickable(true);

        if (requestCode == commErrorCode) {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
        }

        if (requestCode == dataRequestCode) {
            // If the body does not parse, data stays null and is still passed on, so
            // FormBuilder.handleAction receives null.
            JSONObject data = null;
            try {
                data = new JSONObject(requestData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (getActivity() != null)
                populateFromObject(data);
        }

        // Save reply: the branch is chosen by formAction, which must be non-null or the switch
        // throws.
        if (requestCode == saveRequestCode) {
            try {
                JSONObject result = new JSONObject(requestData);

                switch (formAction) {
                    // These three groups sync their saved values into dataManager and confirm,
                    // without setting the changed flag.
                    case "contactInfo":
                    case "address":
                    case "getSettings":
                        FormBuilder.copyFieldsByGroup(formAction, ((MyApp) getActivity()).dataManager);
                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                    case "brand":
                        // A non-empty icon URL updates dataManager and sets RESULT_ICON_CHANGED as
                        // the activity result, which the caller receives when this activity
                        // finishes.
                        if (result.has("biz_icon_url") && !result.getString("biz_icon_url").equals("")) {
                            ((MyApp) getActivity()).dataManager.setIconUrl(result.getString("biz_icon_url"));
                            getActivity().setResult(AdminBaseActivity.RESULT_ICON_CHANGED, null);
                        }

                        if (result.has("biz_logo_url") && !result.getString("biz_logo_url").equals(""))
                            ((MyApp) getActivity()).dataManager.setLogoUrl(result.getString("biz_logo_url"));

                        if (result.has("biz_splash_url") && !result.getString("biz_splash_url").equals(""))
                            ((MyApp) getActivity()).dataManager.setSplashUrl(result.getString("biz_splash_url"));

                        FormBuilder.copyFieldsByGroup(formAction, ((MyApp) getActivity()).dataManager);
                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                    case "storeListing":
                        if (result.has("biz_icon_url") && !result.getString("biz_icon_url").equals("")) {
                            ((MyApp) getActivity()).dataManager.setIconUrl(result.getString("biz_icon_url"));
                            getActivity().setResult(AdminBaseActivity.RESULT_ICON_CHANGED, null);
                        }

                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                    // These only set changed, so the lists reload; no confirmation is shown.
                    case "loyaltyDetails":
                    case "editCoupon":
                    case "editElement":
                    case "editVideoElement":
                    case "classDetails":
                    case "moduleDetails":
                    case "editCategory":
                    case "productDetails":
                        ((MyApp) getActivity()).changed = true;
                        break;
                    // Confirms with a blue snackbar without setting changed.
                    case "customerDetails":
                        AppUtils.showColoredSnackbar(rootView, getResources().getString(R.string.forms_saved), R.color.white, Color.BLUE);
                        break;
                    // A code other than "1" means the server returned an id instead: it is written
                    // to employeeData and the employeeid field, and be_active is reset to "0" with
                    // its switch, found by field id tag, unchecked.
                    case "editEmployee":
                        ((MyApp) getActivity()).changed = true;
                        // getString throws JSONException when the key is absent, which lands in
                        // the catch and shows the communication-error toast.
                        if (result.getString("code").equals("1")) {
                            ((MyApp) getActivity()).changed = true;
                            AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        } else {
                            String id = result.getString("id");
                            employeeData.setId(id);

                            for (FormField field : FormBuilder.formFields) {
                                if (field.getFieldName().equals("employeeid"))
                                    field.setValue(result.getString("id"));
                                if (field.getFieldName().equals("be_active")) {
                                    field.setValue("0");
                                    SwitchCompat beActive = (SwitchCompat) rootView.findViewWithTag(field.getFieldId());
                                    beActive.setChecked(false);
                                }
                            }
                            // The message is treated as a string resource name; when no such
                            // resource exists, getIdentifier returns 0 and the raw message text is
                            // shown.
                            int exitLabel = getActivity().getResources().getIdentifier(result.getString("message"), "string", getActivity().getPackageName());
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                    exitLabel != 0 ? getResources().getString(exitLabel) : result.getString("message"), "error", false);
                        }
                        break;
                    case "editService":
                        ((MyApp) getActivity()).changed = true;
                        // Any code other than "1" is reported as an existing service name.
                        if (result.getString("code").equals("1")) {
                            ((MyApp) getActivity()).changed = true;
                            AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        } else {
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.service_name_exist), "error", false);
                        }
                        break;
                    case "editGroup":
                        ((MyApp) getActivity()).changed = true;
                        // Reads the "result" key; a failure whose message is not "group_exist"
                        // shows nothing.
                        if (result.getString("result").equals("1")) {
                            ((MyApp) getActivity()).changed = true;
                            AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        } else {
                            if (result.getString("message").equals("group_exist"))
                                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                        getResources().getString(R.string.group_exist), "error", false);
                        }
                        break;
                    // Any other form sets changed and confirms.
                    default:
                        ((MyApp) getActivity()).changed = true;
                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.comunication_error), "error");
            }


        }

        // The body is only parsed so parse errors are printed; the activity's loadingWrapper is
        // hidden either way.
        if (requestCode == 301) {
            try {
                new JSONObject(requestData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getActivity().findViewById(R.id.loadingWrapper).setVisibility(View.GONE);
        }
    }

    /**
     * All three icons are tinted and reset before the chosen group is shown; an unknown tab name
     * leaves every group hidden with all three icons visible.
     */
    public void selectTab(String tab) {
        // The console keeps the hub's tab, so the screens opened from it select the same (selectCurrentTab).
        ((MyApp) getActivity()).currentTab = tab;

        ImageView promote = (ImageView) rootView.findViewById(R.id.ic_promote);
        ImageView edit = (ImageView) rootView.findViewById(R.id.ic_edit);
        ImageView engage = (ImageView) rootView.findViewById(R.id.ic_engage);
        AppUtils.setImageTint(promote, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(edit, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(engage, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        resetTabs();
        switch (tab) {
            case "promote":
                ((TextView) rootView.findViewById(R.id.headerLabel)).setText(getResources().getString(R.string.promote_app));
                promote.setVisibility(View.GONE);

                rootView.findViewById(R.id.promoteIcons).setVisibility(View.VISIBLE);

                // A restricted tab shows the no-permission notice in place of the go-to-site
                // layout.
                if (PermissionChecker.isRestricted("promoteButton")) {
                    rootView.findViewById(R.id.no_permission).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.go_to_site_layout).setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.no_permission_text)).setText(getString(R.string.menu_label_267));
                }
                break;
            case "edit":
                rootView.findViewById(R.id.editAppIcons).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.headerLabel)).setText(getResources().getString(R.string.edit_app));
                edit.setVisibility(View.GONE);
                if (PermissionChecker.isRestricted("editButton")) {
                    rootView.findViewById(R.id.no_permission).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.go_to_site_layout).setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.no_permission_text)).setText(getString(R.string.menu_label_267));
                }
                break;
            case "engage":
                ((TextView) rootView.findViewById(R.id.headerLabel)).setText(getResources().getString(R.string.engage_app));
                engage.setVisibility(View.GONE);
                rootView.findViewById(R.id.engageIcons).setVisibility(View.VISIBLE);

                if (PermissionChecker.isRestricted("engageButton")) {
                    rootView.findViewById(R.id.no_permission).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.go_to_site_layout).setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.no_permission_text)).setText(getString(R.string.menu_label_267));
                    rootView.findViewById(R.id.line_e3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.line_e4).setVisibility(View.GONE);
                    rootView.findViewById(R.id.pushNotification).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Restores the default state: all icon groups hidden, the no-permission notice hidden,
     * go-to-site and all three tab icons visible.
     */
    private void resetTabs() {
        rootView.findViewById(R.id.promoteIcons).setVisibility(View.GONE);
        rootView.findViewById(R.id.editAppIcons).setVisibility(View.GONE);
        rootView.findViewById(R.id.engageIcons).setVisibility(View.GONE);
        rootView.findViewById(R.id.no_permission).setVisibility(View.GONE);
        rootView.findViewById(R.id.go_to_site_layout).setVisibility(View.VISIBLE);


        ImageView promote = (ImageView) rootView.findViewById(R.id.ic_promote);
        ImageView edit = (ImageView) rootView.findViewById(R.id.ic_edit);
        ImageView engage = (ImageView) rootView.findViewById(R.id.ic_engage);
        promote.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);
        engage.setVisibility(View.VISIBLE);
    }

    /**
     * A null currentTab makes the switch in selectTab throw; that and missing views are caught and
     * printed.
     */
    public void selectCurrentTab() {
        try {
            selectTab(((MyApp) getActivity()).currentTab);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * Online only: shows progress, hides the keyboard, then collects and validates the form before
     * posting it.
     */
    private void saveForm() {

        if (AppUtils.isNetworkAvailable(getContext())) {

            ((MyApp) getActivity()).showProgress("");

            // The input method service is fetched so the keyboard can be closed against rootView's
            // window token.
            Object inputManager = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            AppUtils.hideKeyboard(inputManager, rootView.getWindowToken());

            // Results "-1" to "-4" are validation failures: required fields, mail format, the
            // menu_label_254 message and URL format; anything else is sent as the form data.
            String formData = FormBuilder.findTaggedView(rootView, formAction);

            if (formData.equals("-1") || formData.equals("-2") || formData.equals("-3") || formData.equals("-4")) {
                // On a validation failure, progress is dismissed and the button re-enabled here,
                // since no request will reach onResponse.
                rootView.findViewById(R.id.btn_save_form).setClickable(true);
                ((MyApp) getActivity()).dismissProgress();

                if (formData.equals("-1"))
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.fill_required_fields), "error", false);
                if (formData.equals("-2"))
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.wrong_mail_format), "error", false);
                if (formData.equals("-3"))
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_254), "error", false);
                if (formData.equals("-4"))
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.wrong_url), "error", false);

            } else {
                // Posts to the apiAction URL with the biz id and form data as extra arguments; the
                // reply comes back to onResponse with saveRequestCode.
                new ApiRequestTask(saveRequestCode, this, getContext()).execute(
                        String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                                AppUtils.getStringPreference("paptapUrl", getContext()), apiAction, ((MyApp) getActivity()).dataManager.getBizId()),
                        ((MyApp) getActivity()).dataManager.getBizId(), formData);
            }
        } else {

            // Offline, the button is re-enabled at once and a no-internet toast is shown.
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.no_internet), "error");
        }
    }

}
