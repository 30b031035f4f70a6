/*
 * Lets the user pick one file from the device, accept it only for a fixed set of extensions, show
 * it as a themed row, and upload it base64-encoded with a required text description through
 * DocumentService. onCreateView reads the arguments and calls setupForm, which wires the attach
 * and save buttons to onClick. The attach click opens a picker with request code 61, and its
 * result in onActivityResult fills filePath, fileExtension, fileName and selectedUri through
 * showSelectedFile. The save click reads those fields and starts the upload, and DocumentService
 * reports back through onResult. fromPersonalZone decides whether the activity's shared bars are
 * changed in setupForm and restored in onDetach.
 */
package com.jaltaTix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.forms.DocumentService;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTDocumentObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as click handler for the attach and save buttons and as the ResultListener that
 * receives the upload response.
 */
public class AddDocumentFragment extends BizFragment implements View.OnClickListener, DocumentService.ResultListener {

    /**
     * Holds the description, which must be non-blank before a save is sent.
     */
    EditText textBox;
    /**
     * Start empty and are set by showSelectedFile from the picked file's parts; save is refused
     * while fileName is still empty.
     */
    String filePath = "", fileExtension = "", fileName = "";
    LinearLayout fileWrapper;
    /**
     * The uri of the last pick, handed to encodeToBase64 together with filePath so the content can
     * be read.
     */
    Uri selectedUri;

    /**
     * Read from the "fromPersonalZone" argument, defaulting to false, and checked again in
     * onDetach to undo exactly what setupForm changed.
     */
    private boolean fromPersonalZone;

    /**
     * Outside the personal zone the attach button is the activity's toolbar button; inside it, the
     * button lives in rootView and its icon is loaded from the theme.
     */
    private void setupForm() {
        if (!fromPersonalZone) {
            setAboutUsHeader(modName);
            clearShadeForModes9To11();
            clearShadeForModes5To8();
            showBackButtonBar();
            getActivity().findViewById(R.id.rightButtons).setVisibility(View.VISIBLE);
            try {
                // findViewById returns null when the current activity layout has no such view, so
                // the NullPointerException is caught rather than stopping setup.
                getActivity().findViewById(R.id.layoutImgChart).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Menu types "1" and "5" hide the menu layouts here, and onDetach shows them again for
            // the same two types.
            if (((BaseActivity) getActivity()).menuType.equals("1") || ((BaseActivity) getActivity()).menuType.equals("5"))
                hideMenuLayouts();

            getActivity().findViewById(R.id.imgButtonAttach).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.imgButtonAttach).setOnClickListener(this);
        } else {
            ImageView imgAttach = (ImageView) rootView.findViewById(R.id.imgButtonAttach);
            imgAttach.setVisibility(View.VISIBLE);
            imgAttach.setOnClickListener(this);
            // The icon address is the "themeUrl" preference plus "/templates/<theme
            // name>/attach.svg", cached under "theme/<theme name>" and loaded with the accent
            // color at 16 by 16.
            String attachImgPath = AppUtils.getStringPreference("themeUrl", getActivity()) + "/templates/" +
                    BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName() + "/attach.svg";
            imageLoader.loadSvgCached(attachImgPath, "attach.svg", imgAttach,
                    "theme/" + BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName(),
                    BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 16, 16);
        }

        // The save bar belongs to the activity, not to rootView, so onDetach must hide it again.
        getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.saveMainLayout).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainLayoutColor()));
        textBox = (EditText) rootView.findViewById(R.id.textBox);
        TextView textLabel = (TextView) rootView.findViewById(R.id.textLabel);
        TextView textMandatory = (TextView) rootView.findViewById(R.id.textReq);
        TextView textLabelAtt = (TextView) rootView.findViewById(R.id.textLabelAtt);
        TextView textMandatoryAtt = (TextView) rootView.findViewById(R.id.textReqAtt);
        fileWrapper = (LinearLayout) rootView.findViewById(R.id.fileWrapper);

        // Both asterisks mark the text and the attachment as required, matching the check made on
        // save.
        textMandatory.setText("*");
        textMandatory.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
        textMandatoryAtt.setText("*");
        textMandatoryAtt.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

        textLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        textLabelAtt.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        textBox.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // SRC_IN replaces the colors of the field's background drawable with the accent color.
        textBox.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_IN);

        TextView buttonSave = (TextView) getActivity().findViewById(R.id.btnSaveMainLayout);
        // The cast requires the save button's background to be a GradientDrawable; the same holds
        // for the file row wrapper below.
        GradientDrawable shape = (GradientDrawable) buttonSave.getBackground();
        shape.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSaveButtonColor()));
        buttonSave.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getSaveButtonTextColor())));
        buttonSave.setText(getResources().getString(R.string.menu_label_226));
        buttonSave.setOnClickListener(this);

        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Expects {path, extension, name}; a null array is ignored. The name is decoded and spaces and
     * plus signs become underscores: "my%20report+v2.pdf" turns into "my_report_v2.pdf", shown to
     * the user as "my report v2.pdf".
     */
    private void showSelectedFile(String[] filePaths) {
        if (filePaths != null) {
            filePath = filePaths[0];
            fileExtension = filePaths[1];
            String uriName = filePaths[2];
            fileName = Uri.decode(uriName).replace(" ", "_").replace("+", "_");
            boolean allowedFormat = false;

            // The switch compares exact strings, so the extension must equal one of these nine
            // values to be accepted.
            switch (fileExtension) {
                case "xlsx":
                case "xls":
                case "doc":
                case "docx":
                case "pdf":
                case "gif":
                case "png":
                case "jpg":
                case "jpeg":
                    allowedFormat = true;
                    break;
            }

            if (allowedFormat) {
                // Clearing first keeps at most one file row, so a new pick replaces the earlier
                // one.
                fileWrapper.removeAllViews();
                LayoutInflater inflater = (activity.getLayoutInflater());
                @SuppressLint("InflateParams") View row = inflater.inflate(getResources().getLayout(R.layout.element_file), null);
                LinearLayout wrapper = row.findViewById(R.id.singleFileWrapper);
                ImageView icon = row.findViewById(com.stripe.android.R.id.icon);
                TextView name = row.findViewById(R.id.txtFileName);
                name.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                name.setText(fileName.replace("_", " "));
                GradientDrawable shape = (GradientDrawable) wrapper.getBackground();
                shape.setStroke(2, AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                shape.setColor(Color.TRANSPARENT);
                // getIdentifier looks the drawable up by name and returns 0 if none exists, in
                // which case the icon keeps its layout default.
                int resId = 0;

                switch (fileExtension) {
                    case "xlsx":
                    case "xls":
                        resId = getResources().getIdentifier("xls_file", "drawable", getActivity().getPackageName());
                        break;
                    case "doc":
                    case "docx":
                        resId = getResources().getIdentifier("doc_file", "drawable", getActivity().getPackageName());
                        break;
                    case "pdf":
                        resId = getResources().getIdentifier("pdf_file", "drawable", getActivity().getPackageName());
                        break;
                    case "gif":
                    case "png":
                    case "jpg":
                    case "jpeg":
                        resId = getResources().getIdentifier("img_file", "drawable", getActivity().getPackageName());
                        break;
                }

                if (resId != 0) {
                    icon.setBackgroundResource(resId);
                }

                fileWrapper.addView(row);
            } else {
                // Only the toast is shown; no row is added for a rejected extension.
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_file_format), "error", false);
            }
        }
    }

    /**
     * Handles only a successful result for request code 61, the code used by both picker intents
     * in onClick. The local filePath and fileName hide the fields, and their values reach the
     * fields only through showSelectedFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 61) {
                String filePath = "", fileName = "", fileSize = "";
                Uri uri = resultData.getData();
                try {
                    ContentResolver cR = getContext().getContentResolver();
                    String mime = cR.getType(uri);
                    selectedUri = resultData.getData();
                    // Plain file uris are split by DocumentService.parseUriParts, using index 0 as
                    // the path and index 2 as the name.
                    if (selectedUri.getScheme().equals("file")) {
                        String[] res = DocumentService.parseUriParts(selectedUri);
                        filePath = res[0];
                        fileName = res[2];
                    } else {
                        // For other schemes a resolver with no mime type for the uri is treated as
                        // an unusable file.
                        if (mime == null) {
                            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_file_format), "error", false);
                            return;
                        }
                        // Reads the display name and size columns and the optional "path" column
                        // from the first row of the provider's answer.
                        Cursor returnCursor = getContext().getContentResolver().query(selectedUri, null, null, null, null);
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        int dataIndex = returnCursor.getColumnIndex("path");

                        returnCursor.moveToFirst();

                        fileName = returnCursor.getString(nameIndex);
                        fileSize = Long.toString(returnCursor.getLong(sizeIndex));

                        // Without a "path" column the path is resolved from the content uri
                        if (dataIndex != -1)
                            filePath = returnCursor.getString(dataIndex);
                        else
                            filePath = AppUtils.getFilePathFromUri(getContext(), uri);
                        returnCursor.close();
                    }
                    // The extension is taken from the display name, not from the path.
                    String[] filePaths = new String[]{filePath, AppUtils.getFileExtension(fileName), fileName};
                    // The inner catch gives the same message when building the row fails, so the
                    // outer handler is left for query and cursor errors.
                    try {
                        showSelectedFile(filePaths);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Can't attach selected file", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Can't attach selected file", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both ids are checked independently; a view matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgButtonAttach) {
            // Without read permission the picker is not opened; the request uses code 3 and the
            // toast tells the user, so another tap is needed after granting.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Before KitKat a chooser over ACTION_GET_CONTENT is used, later
                // ACTION_OPEN_DOCUMENT; both accept any openable type, and the extension check
                // happens afterward.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, getActivity().getResources().getString(R.string.choose_file)), 61);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 61);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                Toast.makeText(getActivity(), getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
            }
        }
        // Network availability is checked before the fields, so an offline user gets the
        // connection message even with an empty form.
        if (v.getId() == R.id.btnSaveMainLayout) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                String text = textBox.getText().toString().trim();
                // Trimming means a description of only spaces counts as empty.
                if (text.isEmpty() || fileName.isEmpty()) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.fill_required_fields), "error");
                    return;
                }

                // Disabling the button blocks repeat uploads; it is enabled again when encoding
                // fails or when onResult handles the response.
                v.setClickable(false);
                ((BaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.uploading));

                AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), v.getWindowToken());
                // A null result from encoding is reported as a wrong format, and the button and
                // progress dialog are restored because no request is sent.
                String content = DocumentService.encodeToBase64(filePath, selectedUri);
                if (content == null) {
                    v.setClickable(true);
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_file_format), "error", false);
                } else {
                    // The service is given this fragment as listener, so its answer arrives in
                    // onResult.
                    new DocumentService(getActivity(), this).sendFile(content, fileName, text);
                }
            } else {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            }
        }
    }

    /**
     * rootView, activity, inflater and imageLoader are set before setupForm because setupForm
     * reads all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_add_document, container, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        imageLoader = new ImageManager(activity);
        readArguments();
        Bundle args = getArguments();
        // getArguments must not be null here, or getBoolean throws.
        fromPersonalZone = args.getBoolean("fromPersonalZone", false);
        getArguments();
        // The background theme and the collapsed app bar apply only outside the personal zone.
        if (!fromPersonalZone) {
            applyBackgroundTheme(false);
            collapseAppBarDefault();
        }
        setupForm();
        return rootView;
    }

    /**
     * Undoes the setup changes to the activity's shared views: the save bar is hidden in both
     * modes, while the toolbar attach button and the menu layouts are restored only when they were
     * changed.
     */
    @Override
    public void onDetach() {
        showTopBarList();
        expandAppBarDefault();
        getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
        if (!fromPersonalZone) {
            getActivity().findViewById(R.id.imgButtonAttach).setVisibility(View.GONE);
            if (((BaseActivity) getActivity()).menuType.equals("1") || ((BaseActivity) getActivity()).menuType.equals("5"))
                showMenuLayout();
        }

        // The chart button hidden in setupForm comes back only in admin mode.
        if (BizDataUtils.bizObject.isAdminMode()) {
            try {
                getActivity().findViewById(R.id.layoutImgChart).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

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

    @Override
    public void onStop() {
        // Re-applies the shading that setupForm cleared.
        applyShadeForModes9To11();
        applyShadeForModes5To8();
        super.onStop();
    }

    /**
     * The progress dialog is hidden for every operation code, but only code 87 is handled further.
     */
    @Override
    public void onResult(int operationCode, Object result) {
        ((BaseActivity) getActivity()).hideProgressDialog();
        if (operationCode == 87) {
            try {
                // The response text must parse as a JSON object; any parse failure lands in the
                // JSONException handler below.
                JSONObject object = new JSONObject(result.toString());
                getActivity().findViewById(R.id.btnSaveMainLayout).setClickable(true);
                // A "0" response code is an error whose message is tried as a string resource
                // name: if a resource named, say, "upload_failed" exists its text is shown,
                // otherwise the raw key itself.
                if (object.get("responseCode").equals("0")) {
                    int resId = 0;
                    String errorKey = object.getString("message");
                    resId = getActivity().getResources().getIdentifier(errorKey, "string", getActivity().getPackageName());
                    String message = resId != 0 ? getResources().getString(resId) : errorKey;
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), message, "error", false);
                } else {
                    // On success the returned document is stored in the ObjectBox box for
                    // PTDocumentObject so other screens can read it locally.
                    PTDocumentObject DocumentObject = DocumentService.parseDocument(object.getJSONObject("responseData"));
                    PaptapApplication.getBoxStore().boxFor(PTDocumentObject.class).put(DocumentObject);
                    // The documents tab is found by the "My_Documents" tag and only flagged for
                    // refresh; if it is not present the flag is skipped.
                    DocumentsTabFragment fragment = (DocumentsTabFragment) getActivity().getSupportFragmentManager().findFragmentByTag("My_Documents");
                    if (fragment != null) {
                        fragment.refreshRequired = true;
                    }
                    // Popping the back stack closes this form after a successful upload.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response enables the save button again so the user can retry, and
                // shows a communication error.
                getActivity().findViewById(R.id.btnSaveMainLayout).setClickable(true);
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error", false);
            }
        }
    }
}
