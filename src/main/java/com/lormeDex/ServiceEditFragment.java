/*
 * Edits one content item inside an admin pop-up activity: it shows the item's picture with change
 * and edit actions, a notes box and, for some structure ids, service and employee spinners.
 * Arguments supply the starting item and options, and choosing a service starts an employee
 * request whose response (code 314) refills the employee spinner. Picked-image state (imagePicked,
 * imagePath, imageUri, photoView) lives on the hosting AdminBaseActivity, because picker and
 * editor results return to that activity, not to this fragment. The btnOkPopUp branch of onClick
 * reads that state and the form fields, builds a result Intent shaped by the activity's request
 * code (5/7, 8, 9, 10 or 11) and finishes the activity.
 */
package com.lormeDex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.global.PaptapApplication;
import com.global.ScrollListener;
import com.global.burhanrashid52.imageeditor.EditImageActivity;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.ContentHeader;
import com.biz.dataManagement.MeetingContent;
import com.biz.dataManagement.ProductData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import app.adapters.SpinnerItemAdapter;
import app.forms.FormBuilder;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

/**
 * Acts as its own click, scroll, API response and spinner selection listener, so each handler
 * dispatches on a view id or request code.
 */
public class ServiceEditFragment extends BaseAdminFormFragment implements ScrollListener,
        View.OnClickListener, ApiRequestTask.ResponseListener,
        AdapterView.OnItemSelectedListener
{


    /**
     * Index from the arguments, echoed back as the "position" extra so the caller can place the
     * result; onItemSelected's parameter of the same name shadows it there.
     */
    private int position;
    /**
     * Business id sent with every employee request made on a service selection.
     */
    private String bizId;
    /**
     * 6 means contentItem is a ProductData and 7 a MeetingContent; onCreateView casts on these
     * values to fill the notes box.
     */
    private int contentType;

    /**
     * Bound only when the spinner section stays visible; otherwise both stay null and
     * onItemSelected is never reached.
     */
    private Spinner employeeSpinner, serviceSpinner;
    /**
     * Picks the layout: 112, 114, or 116 with content type 6 hides the spinner section; 115, 111
     * and 113 hide the notes box.
     */
    private int structureId;
    /**
     * serviceItems comes from the arguments once; employees is replaced on every employee
     * response.
     */
    private ArrayList<ComboOption> serviceItems, employees;
    
    /**
     * Null for a new item; otherwise cast to ProductData or MeetingContent depending on request
     * code and content type.
     */
    private ContentHeader contentItem;
    private ImageView imageBox, headerShade2;
    private EditText textNotesBox;
    /**
     * selectedEmployee stays null until loadEmployees finds at least one row; selectedService is
     * set in onCreateView and on each service selection.
     */
    private ComboOption selectedEmployee, selectedService;

    public ServiceEditFragment() {
        // Required empty public constructor
    }

    /**
     * Styles a spinner and installs a fresh adapter; called once for services and again on every
     * employee response.
     */
    private void setupSpinner(Spinner spinner, ArrayList<ComboOption> items, int selectedIndex)
    {
        // limit the dropdown height through the spinner's hidden popup
        try {
            final ListPopupWindow mPopup;
            // Reads Spinner's private popup by reflection; any failure (missing field, popup not a
            // ListPopupWindow) is caught and ignored, leaving the default dropdown height.
            Field popupField = Spinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            mPopup = (ListPopupWindow) popupField.get(spinner);
            // ListPopupWindow.setHeight takes pixels, so the cap differs in dp across screen
            // densities.
            mPopup.setHeight(800);
        } catch (NoClassDefFoundError e) {

        } catch (ClassCastException e) {

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
        // Color.parseColor throws IllegalArgumentException if the stored preference is not a color
        // string, and nothing here catches it.
        spinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable drawable = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        // The drawable is tinted white before it becomes the dropdown background.
        drawable.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinner.setPopupBackgroundDrawable(drawable);


        // The adapter is told the starting index; onItemSelected later overwrites its
        // selectedIndex as the choice changes.
        SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(getActivity(), items, selectedIndex);
        spinner.setAdapter(spinnerItemAdapter);
        spinner.setSelection(selectedIndex);
        // Every selection event the spinner reports, including the first that Android delivers
        // after layout, reaches onItemSelected.
        spinner.setOnItemSelectedListener(this);

    }

    /**
     * Returns a file Uri for one fixed name in the external cache, so each capture overwrites the
     * last; returns null when getExternalCacheDir reports no storage.
     */
    private Uri getCaptureImageUri()
    {
        // Determine Uri of camera image to save.
        File outputDir = getActivity().getExternalCacheDir();
        // Fixed name shared by every capture.
        String pickImgFilePath = "pickImageResult.png";
        Uri imageUriTemp = null;
        if (outputDir!=null) {
            File outputFile = new File(outputDir.getPath(), pickImgFilePath);
            imageUriTemp = Uri.fromFile(outputFile);
        }
        return imageUriTemp;
    }

    /**
     * Builds one chooser over every camera and gallery activity, each as an explicit intent naming
     * its component so the list shows each app once.
     */
    private Intent createPickerIntent()
    {

        Uri imageUriTemp = getCaptureImageUri();
        final List<Intent> allIntents = new ArrayList<Intent>();
        PackageManager packageManager = getActivity().getPackageManager();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // One explicit capture intent is made per activity that handles ACTION_IMAGE_CAPTURE.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for(ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (imageUriTemp != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", new File(imageUriTemp.getPath())));
                intent.putExtra("return-data", true);
            }
            allIntents.add(intent);
        }
        // Gallery entries come from ACTION_GET_CONTENT over openable image types.
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGal = packageManager.queryIntentActivities(galleryIntent, 0);
        for(ResolveInfo res : listGal) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }
        // The chooser's main intent defaults to the last entry, a gallery one whenever any gallery
        // app was found, but the system documents UI is preferred if present.
        Intent mainIntent = allIntents.get(allIntents.size()-1);
        for (Intent gal : allIntents) {
            String className = gal.getComponent().getClassName();
            if (className.equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = gal;
                break;
            }
        }
        // The main intent is dropped from the list so it is not offered twice as an initial
        // intent.
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[] {}));
        return chooserIntent;
    }

    /**
     * Request code for the chooser; the result goes to the hosting activity's onActivityResult,
     * because the activity starts it.
     */
    private static final int PICK_IMAGE = 200;

    /**
     * Handles the change-image, edit-image and OK buttons; each is an independent if on the view
     * id.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.changeImage)
        {
            ((AdminBaseActivity)getActivity()).cropHeight = -1;
            ((AdminBaseActivity)getActivity()).cropWidth = -1;
            ((AdminBaseActivity)getActivity()).photoView = imageBox;

            // Crop size fields and the target ImageView are set on the activity before launch,
            // since the result comes back there.
            Intent chooser = createPickerIntent();
            getActivity().startActivityForResult(chooser, PICK_IMAGE);

        }
        // Edits the newly picked image when there is one, else the existing item's stored image; a
        // new item with no pick shows an error toast and starts nothing.
        if (v.getId() == R.id.editImage)
        {

            Intent editIntent =  new Intent(getActivity(), EditImageActivity.class);
            if (((AdminBaseActivity) getActivity()).imagePicked) {
                editIntent.putExtra("locationUri", ((AdminBaseActivity) getActivity()).imageUri);
            }
            else {
                if (contentItem == null) {
                    ViewGroup viewGroup = getActivity().findViewById(R.id.custom_toast_layout_id);
                    AppUtils.showToast(getActivity(), viewGroup, getResources().getString(R.string.select_pic_before_edit), "error");                    return;
                }
                else
                    editIntent.putExtra("location", contentItem.getImagePath());
            }
            ((AdminBaseActivity)getActivity()).photoView = imageBox;
            // Request code 60 returns to the hosting activity, with photoView already pointing at
            // this fragment's image box.
            getActivity().startActivityForResult(editIntent, 60);
        }

        // The activity's request code selects the result shape; a code outside 5, 7, 8, 9, 10 and
        // 11 leaves the OK click without effect.
        if (v.getId() == R.id.btnOkPopUp)
        {
            // Codes 5 and 7 edit a plain content header whose title is the notes text.
            if
            (
                ((AdminPopUpActivity) getActivity()).getRequestCode() == 5 ||
                ((AdminPopUpActivity) getActivity()).getRequestCode() == 7
            )
            {
                // An existing item is updated in place; otherwise a new ContentHeader carries the
                // activity's imagePath and the notes as its title.
                Intent returnIntent = new Intent();
                if (contentItem != null)
                {
                    // a picked picture is marked changed, so the save uploads it
                    if (((AdminBaseActivity)getActivity()).imagePicked) {
                        contentItem.setImagePath(((AdminBaseActivity)getActivity()).imagePath);
                        contentItem.setEdited(true);
                    }
                    contentItem.setTitle(textNotesBox.getText().toString());
                    returnIntent.putExtra("position", position);
                    returnIntent.putExtra("contentObject", contentItem);
                }
                else
                {
                    ContentHeader editedContentItem = new ContentHeader();
                    editedContentItem.setImagePath(((AdminBaseActivity) getActivity()).imagePath);
                    editedContentItem.setTitle(textNotesBox.getText().toString());
                    returnIntent.putExtra("contentObject",editedContentItem);
                    returnIntent.putExtra("position", position);
                }
                // Same close sequence in every branch: set the result, then on Lollipop and later
                // reverse the entry transition and finish after it, else finish with a slide-down
                // animation.
                getActivity().setResult(Activity.RESULT_OK,returnIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((AdminPopUpActivity)getActivity()).getTransition().setReversed(true);
                    getActivity().finishAfterTransition();
                }
                else
                {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                }
            }
            else if (((AdminPopUpActivity) getActivity()).getRequestCode() == 8)
            {
                // Code 8 creates a new meeting and acts only when no item was passed in; with an
                // item present the click does nothing.
                Intent returnIntent = new Intent();
                if (contentItem == null)
                {
                    MeetingContent editedContentItem = new MeetingContent();
                    // A picture is required first, then a non-empty employee list; each missing
                    // piece shows its own toast and returns without closing.
                    if (!((AdminBaseActivity)getActivity()).imagePicked) {

                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.select_image), "error");
                        return;
                    }
                    // The path comes from the activity's imageUri here, not from its imagePath
                    // field as in the other branches.
                    editedContentItem.setImagePath(((AdminBaseActivity) getActivity()).imageUri.getPath());
                    if (employees == null || employees.size() == 0)
                    {
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.pick_both), "error");
                        return;
                    }
                    // The id is the clock in milliseconds modulo 100000, so it lies in 0..99999;
                    // for example 1700000123456 gives 23456.
                    editedContentItem.setId((int) (System.currentTimeMillis()%(100000)));
                    // A non-empty employees list means loadEmployees also set selectedEmployee, so
                    // it is non-null here.
                    editedContentItem.setEmployeeId(selectedEmployee.getId());
                    editedContentItem.setEmployeePic(selectedEmployee.getValue());
                    editedContentItem.setEmployeeName(selectedEmployee.getName());
                    editedContentItem.setMeetTypeId(selectedService.getId());
                    editedContentItem.setTitle(selectedService.getName());
                    editedContentItem.setServiceName(selectedService.getName());
                    // Float.valueOf parses the service's value string and throws
                    // NumberFormatException if it is not numeric.
                    editedContentItem.setPrice(Float.valueOf(selectedService.getValue()));
                    editedContentItem.setNotes(textNotesBox.getText().toString());
                    // the save uploads its picked picture
                    editedContentItem.setEdited(true);
                    // Returned under "meeting" with no position extra.
                    returnIntent.putExtra("meeting",editedContentItem);
                    ((AdminBaseActivity) getActivity()).imagePicked = false;
                    // imagePicked is cleared first, so a later pop-up on the same activity does
                    // not reuse this pick.
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((AdminPopUpActivity) getActivity()).getTransition().setReversed(true);
                        getActivity().finishAfterTransition();
                    }
                    else
                    {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                    }
                }
            }
            else if (((AdminPopUpActivity) getActivity()).getRequestCode() == 9)
            {
                ((AdminPopUpActivity)getActivity()).setHideKeyboardOnPause(false);
                // Code 9 saves a product's description and keeps the old image unless a new one
                // was picked; contentItem must be a ProductData, and nothing happens when it is
                // null.
                Intent returnIntent = new Intent();
                if (contentItem != null)
                {
                    if (((AdminBaseActivity)getActivity()).imagePicked)
                        contentItem.setImagePath(((AdminBaseActivity) getActivity()).imagePath);
                    ((ProductData)contentItem).setDescription(textNotesBox.getText().toString());
                    // No position extra and no edited flag are set in this branch.
                    returnIntent.putExtra("contentObject",contentItem);
                    ((AdminBaseActivity) getActivity()).imagePicked = false;
                    returnIntent.putExtra("contentObject",contentItem);
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((AdminPopUpActivity)getActivity()).getTransition().setReversed(true);
                        getActivity().finishAfterTransition();
                    }
                    else
                    {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                    }

                }
            }
            else if (((AdminPopUpActivity) getActivity()).getRequestCode() == 10)
            {
                // Code 10 matches code 9 but also marks the product edited and returns its
                // position.
                Intent returnIntent = new Intent();
                if (contentItem != null)
                {
                    if (((AdminBaseActivity)getActivity()).imagePicked)
                        contentItem.setImagePath(((AdminBaseActivity) getActivity()).imagePath);
                    ((ProductData)contentItem).setDescription(textNotesBox.getText().toString());
                    contentItem.setEdited(true);
                    returnIntent.putExtra("contentObject",contentItem);
                    returnIntent.putExtra("position",position);
                    ((AdminBaseActivity) getActivity()).imagePicked = false;
                    getActivity().setResult(Activity.RESULT_OK,returnIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((AdminPopUpActivity)getActivity()).getTransition().setReversed(true);
                        getActivity().finishAfterTransition();
                    }
                    else
                    {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                    }

                }
            }
            else if (((AdminPopUpActivity) getActivity()).getRequestCode() == 11)
            {
                Intent returnIntent = new Intent();

                // Requires contentItem to be a MeetingContent. Without an employee set by
                // loadEmployees the same toast as a new meeting is shown.
                if (selectedEmployee == null)
                {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.pick_both), "error");
                    return;
                }
                // The pick only replaces the image path when imagePicked is set; every other field
                // comes from the current spinner choices and notes.
                MeetingContent editedMeetingItem =  ((MeetingContent)contentItem);
                if (((AdminBaseActivity)getActivity()).imagePicked)
                    editedMeetingItem.setImagePath(((AdminBaseActivity) getActivity()).imagePath);
                editedMeetingItem.setEmployeeId(selectedEmployee.getId());
                editedMeetingItem.setEmployeePic(selectedEmployee.getValue());
                editedMeetingItem.setEmployeeName(selectedEmployee.getName());
                editedMeetingItem.setMeetTypeId(selectedService.getId());
                editedMeetingItem.setTitle(selectedService.getName());
                editedMeetingItem.setServiceName(selectedService.getName());
                // Same numeric parse of the service value as for a new meeting.
                editedMeetingItem.setPrice(Float.valueOf(selectedService.getValue()));
                editedMeetingItem.setNotes(textNotesBox.getText().toString());
                editedMeetingItem.setEdited(true);
                // Returned under "meeting" with the position, so the caller can replace the entry
                // in place.
                returnIntent.putExtra("meeting",editedMeetingItem);
                returnIntent.putExtra("position",position);
                ((AdminBaseActivity) getActivity()).imagePicked = false;
                getActivity().setResult(Activity.RESULT_OK,returnIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((AdminPopUpActivity)getActivity()).getTransition().setReversed(true);
                    getActivity().finishAfterTransition();
                }
                else
                {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                }

            }
        }
    }

    /**
     * Reads the arguments, wires the activity's close and OK buttons, chooses which sections to
     * show from structureId, and fills the image and notes from any passed item.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        rootView = inflater.inflate(R.layout.admin_layout_service_edit, container, false);
        Bundle args = getArguments();
        int statusBarHeight = AppUtils.getStatusBarHeight(PaptapApplication.getAppContext());
        // Status bar height is handed to the base class as spacing.
        setSpaceHeight(statusBarHeight);

        position = args.getInt("position");
        ScrollViewExt scv = (ScrollViewExt) rootView.findViewById(R.id.connectScrollView);
        // Scroll events drive the header shade through onScrollChanged.
        scv.setScrollViewListener(this::onScrollChanged);

        headerShade2 = rootView.findViewById(R.id.header_shade);

        ((AdminBaseActivity)getActivity()).pendingTitle = args.getString("backLabel");
        this.structureId = args.getInt("structureId");
        // Null when the caller passes no item, which the later blocks treat as creating a new one.
        contentItem = (ContentHeader) args.getSerializable("contentObject");
        contentType = args.getInt("contentType");
        bizId = args.getString("bizid");

        AppUtils.setImageTint(((AdminPopUpActivity)getActivity()).getCloseButton(),getActivity().getResources().getColor(R.color.adminBlueDark));

        ((AdminPopUpActivity)getActivity()).getOkButton().setVisibility(View.VISIBLE);
        ((AdminPopUpActivity)getActivity()).getOkButton().setOnClickListener(this);
        AppUtils.setImageTint(((AdminPopUpActivity)getActivity()).getOkButton(),getActivity().getResources().getColor(R.color.adminBlueDark));

        // These layouts hide the spinner section and push the notes label down to a 36dp top
        // margin; neither spinner is set up, so no employee request is made.
        if (structureId == 112 || structureId == 114 || (structureId == 116 && contentType == 6))
        {
            rootView.findViewById(R.id.constraintLayout).setVisibility(View.GONE);
            View textNotesLabel =   rootView.findViewById(R.id.textNotesLabel);
            ConstraintLayout.LayoutParams layoutParamsTL = (ConstraintLayout.LayoutParams) textNotesLabel.getLayoutParams();
            layoutParamsTL.topMargin = AppUtils.dpToPx(36);

        }

        else
        {
            // Only found here; the employee spinner gets an adapter later, in loadEmployees.
            employeeSpinner = (Spinner)rootView.findViewById(R.id.employeeSpinnerBox);
            serviceItems = (ArrayList<ComboOption>) args.getSerializable("serviceItems");

            int selectedIndex = 0;
            // When editing a meeting (code 11) the service whose id matches the meeting's service
            // id is preselected; with no match index 0 is shown and selectedService waits for the
            // spinner's selection event.
            if (((AdminPopUpActivity)getActivity()).getRequestCode() == 11)
            {
                int len = serviceItems.size();
                for (int i = 0; i < len; i++)
                if (serviceItems.get(i).getId().equals(((MeetingContent)contentItem).getServiceId()))
                {
                    selectedIndex = i;
                    selectedService = serviceItems.get(i);
                    break;
                }

            }
            else
                selectedService = serviceItems.get(0);

            serviceSpinner = (Spinner)rootView.findViewById(R.id.serviceSpinnerBox);
            setupSpinner(serviceSpinner, serviceItems, selectedIndex);

        }

        // These layouts hide the notes label, required marker and text box together.
        if (structureId == 115 || structureId == 111 || structureId == 113)
        {
            rootView.findViewById(R.id.textNotesReq).setVisibility(View.GONE);
            rootView.findViewById(R.id.textNotesLabel).setVisibility(View.GONE);
            rootView.findViewById(R.id.textBox).setVisibility(View.GONE);
        }


        rootView.findViewById(R.id.changeImage).setOnClickListener(this);
        rootView.findViewById(R.id.editImage).setOnClickListener(this);
        imageBox = (ImageView) rootView.findViewById(R.id.imageBox);
        textNotesBox = (EditText) rootView.findViewById(R.id.textBox);

        if (contentItem != null)
        {
            // Paths containing "http" or "file" are loaded as URI strings; anything else is
            // treated as a local file path. An item with no new picture yet shows its own.
            String imagePath = contentItem.getImagePath() != null ? contentItem.getImagePath() : contentItem.getImage();
            // Picasso loads the string as a Uri or wraps it in a File, depending on these
            // substrings.
            if (imagePath.contains("http") || imagePath.contains("file"))
                Picasso.with(getActivity()).load(imagePath).into(imageBox);
            else
                Picasso.with(getActivity()).load(new File(imagePath)).into(imageBox);
            // The notes box starts with the field that the matching OK branch writes back:
            // description for products, notes for meetings, title otherwise.
            if (contentType == 6) {
                ProductData productData = (ProductData) contentItem;
                textNotesBox.setText(productData.getDescription());
            }
            else if (contentType == 7) {
                MeetingContent productData = (MeetingContent) contentItem;
                textNotesBox.setText(productData.getNotes());
            }
            else {
                textNotesBox.setText(contentItem.getTitle());
            }
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A service choice shows progress and requests that service's employees; onResponse dismisses
     * the progress when code 314 arrives.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            // Records the employee chosen for the meeting result.
            case R.id.employeeSpinnerBox:
                selectedEmployee = (ComboOption) parent.getSelectedItem();
                break;
            case R.id.serviceSpinnerBox:
                selectedService = (ComboOption) parent.getSelectedItem();
                ((AdminBaseActivity) getActivity()).showProgress("");
                // Uses the business id from the arguments and the chosen service's id.
                FormBuilder.requestEmployees(this, bizId, selectedService.getId());
                break;
        }
        ((SpinnerItemAdapter) parent.getAdapter()).selectedIndex = position;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {

        // The shade is hidden only at the very top (y of 0) and shown at any other offset.
        if (y==0)
            hideHeaderShade(headerShade2);
        else
            showHeaderShade(headerShade2);

    }

    /**
     * Only request code 314 is handled; any other code is ignored.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        if (requestCode == 314)
        {

            try {
                JSONObject jsonObject =  new JSONObject(response);
                // Malformed JSON or a missing "rows" array falls back to an empty list, which
                // clears the employee spinner and leaves selectedEmployee null.
                loadEmployees(jsonObject.getJSONArray("rows"));
            } catch (JSONException e) {
                e.printStackTrace();
                loadEmployees(new JSONArray());
            }
            ((AdminBaseActivity)getActivity()).dismissProgress();
        }
    }


    /**
     * Rebuilds the employee list from rows carrying emp_id, emp_name and emp_pic, storing the
     * picture in the option's value.
     */
    public void loadEmployees(JSONArray employeeArray)
    {
        employees = new ArrayList<>();
        int selectedIndex = 0;

        try {
            for(int i = 0; i < employeeArray.length(); i++)
            {
                JSONObject object =  employeeArray.getJSONObject(i);
                ComboOption employee = new ComboOption();
                String empId = object.getString("emp_id");
                // When editing a meeting the row matching its current employee is preselected; for
                // example, with ids "3" and "7" and meeting employee "7", index 1 is chosen.
                if (((AdminPopUpActivity) getActivity()).getRequestCode() == 11 &&
                    empId.equals(((MeetingContent)contentItem).getEmployeeId()))
                        selectedIndex = i;
                employee.setId(empId);
                employee.setName(object.getString("emp_name"));
                employee.setValue(object.getString("emp_pic"));
                employees.add(employee);
            }
        } catch (JSONException e) {
            // A bad row stops the loop, keeping the employees already parsed.
            e.printStackTrace();
        }
        // a service may have no employees; the OK button reports the empty list
        selectedEmployee = employees.isEmpty() ? null : employees.get(selectedIndex);
        // A new adapter replaces the previous one on every response, so choices from an earlier
        // service do not remain.
        setupSpinner(employeeSpinner, employees, selectedIndex);
    }


}
