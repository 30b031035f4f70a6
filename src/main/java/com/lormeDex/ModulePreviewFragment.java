/*
 * Shows the editable details of one module, decoded from the JSON "element_data" argument, through
 * the base-class form with the "moduleDetails" and "setModuleDetails" actions. When the icon value
 * contains "mod", the stock icon is loaded from the stored storageUrl, and the restore button
 * reloads that stock icon and writes its URL into form field 2. onClick sets form field 4 from
 * field 2 before the base class handles the click. When a save succeeds, onResponse copies the
 * name, mobile name and icon into the dataManager's module and sets the changed flag, so list
 * screens reload.
 */
package com.lormeDex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biz.dataManagement.FormField;
import com.biz.dataManagement.PTBizModData;
import com.global.ScrollListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import app.forms.FormBuilder;
import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

public class ModulePreviewFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle mBundle = getArguments();
        // The arguments are required. Without a bundle, or without "element_data", the modData
        // calls below throw.
        modData = new Gson().fromJson(mBundle.getString("element_data"), new TypeToken<PTBizModData>() {
        }.getType());

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(modData.getTitle());
        ((MyApp) getActivity()).hideFab();
        selectCurrentTab();

        ScrollViewExt mainScroll = rootView.findViewById(R.id.mainScroll);
        mainScroll.setScrollViewListener(this);

        loadActionWithData("moduleDetails", "setModuleDetails", true, modData);

        // The icon view is found by its tag, after loadActionWithData has run.
        ImageView icon = (ImageView) rootView.findViewWithTag("mod_icon");
        if (modData.getIcon().contains("mod")) {
            // For module id 12 the path is {storageUrl}/images/mobile_modules/mod12.png. The same
            // pattern is used by the restore button.
            Picasso.with(getContext())
                    .load(String.format("%s/images/mobile_modules/mod%s.png",
                            AppUtils.getStringPreference("storageUrl", getContext()), modData.getModId()))
                    .into(icon);
        }

        ImageView restoreImage = rootView.findViewById(R.id.restoreImage);
        // The restore button is always shown on this screen.
        restoreImage.setVisibility(View.VISIBLE);

        restoreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picasso.with(getContext())
                        .load(String.format("%s/images/mobile_modules/mod%s.png",
                                AppUtils.getStringPreference("storageUrl", getContext()), modData.getModId()))
                        .into(icon);
                // Field 2 of the static FormBuilder.formFields list gets the stock URL. That URL
                // contains "mod", so the next onClick sets field 4 to "1".
                FormBuilder.formFields.get(2).setValue(String.format("%s/images/mobile_modules/mod%s.png",
                        AppUtils.getStringPreference("storageUrl", getContext()), modData.getModId()));
            }
        });

        return rootView;
    }


    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
        String s = String.format("%s, %s, %s, %s", x, y, oldX, oldY);
        // At offset 0 the header shade is hidden. Any other offset calls showHeaderShadeDefault.
        if (y == 0) {
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).showFab();
    }

    @Override
    public void onResponse(int requestCode, String response) {
        super.onResponse(requestCode, response);

        // Only the save reply is handled here, and only while the fragment is attached. Every
        // other request code is left to the base class.
        if (requestCode == saveRequestCode && getActivity() != null) {
            try {
                JSONObject obj = new JSONObject(response);
                // A "code" of "1" means success. Any other code shows the generic
                // communication-error toast. Malformed JSON is only printed.
                if (obj.getString("code").equals("1")) {
                    PTBizModData data = ((MyApp) getActivity()).dataManager.getModule(modData.getModId());
                    // todo refactor this
                    for (FormField field : FormBuilder.formFields) {
                        switch (field.getFieldId()) {
                            case "mod_name":
                                data.setName(field.getValue());
                                break;
                            case "mod_mobile_name":
                                data.setMobileName(field.getValue());
                                break;
                            case "mod_icon":
                                data.setIcon(obj.getString("mod_pic"));
                                break;
                        }
                    }
                    ((MyApp) getActivity()).changed = true;
                    AppUtils.showColoredSnackbar(rootView,
                            getResources().getString(R.string.forms_saved),
                            R.color.white,
                            Color.BLUE);
                } else {
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Field 4 becomes "1" when field 2 holds a value containing "mod", such as a stock
        // mod12.png URL, and "0" otherwise. It is set before super.onClick, so the base handler
        // sees the updated value.
        if (FormBuilder.formFields.get(2).getValue().contains("mod")) {
            FormBuilder.formFields.get(4).setValue("1");
        } else {
            FormBuilder.formFields.get(4).setValue("0");
        }
        super.onClick(view);
    }
}
