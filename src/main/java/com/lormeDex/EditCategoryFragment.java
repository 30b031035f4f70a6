/*
 * Edits one Category passed in the arguments through the shared admin form. onCreateView reads
 * "category_data", sets the dark toolbar with the given title and hides the delete menu item. It
 * then clears the activity's changed flag and loads the "editCategory" form with the category.
 * onResponse handles the server reply for that action: code "1" sets changed and shows a saved
 * snackbar, and code "-1" shows an error toast.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

import com.biz.dataManagement.Category;
import com.global.ScrollListener;
import com.paptap.pt407674.R;
import devTools.AppUtils;

public class EditCategoryFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {

    Category category;

    @Override
    public void onScrollChanged(ScrollViewExt scrollViewExt, int x, int y, int oldX, int oldY) {
        String logMessage = String.format("%s, %s, %s, %s", x, y, oldX, oldY);
        // At the very top of the scroll the header shade is hidden; any other offset calls
        // showHeaderShadeDefault instead.
        if (y==0){
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.admin_preview_form_fragment, viewGroup, false);
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        Bundle bundle = getArguments();

        // Cast from the serializable stored under "category_data"; the arguments must carry it
        // along with a "title" string.
        category = (Category) bundle.getSerializable("category_data");

        ((MyApp) getActivity()).applyDarkToolbar(false,true);
        ((MyApp) getActivity()).showTitle(bundle.getString("title"));
        selectCurrentTab();

        ((MyApp)getActivity()).deleteMenuItem.setVisible(false);
        ScrollViewExt scorllView = (ScrollViewExt) rootView.findViewById(R.id.mainScroll);
        scorllView.setScrollViewListener(this);

        ((MyApp) getActivity()).changed = false;

        loadActionWithData("editCategory", "editCategory", true, this.category);

        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();

    }


    @Override
    public void onResponse(int requestCode, String response){
        // The base handler runs first; a reply that is not valid JSON is caught and only printed.
        super.onResponse(requestCode,response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            switch (formAction) {
                case "editCategory":
                    // Codes other than "1" and "-1" produce no message.
                    if (jsonObject.getString("code").equals("1")) {
                        // SAVED
                        ((MyApp) getActivity()).changed = true;
                        AppUtils.showDefaultSnackbar(rootView,getResources().getString(R.string.forms_saved));

                    } else if (jsonObject.getString("code").equals("-1")) {
                        // ERROR
                        int messageId = getActivity().getResources().getIdentifier(jsonObject.getString("message"), "string", getActivity().getPackageName());
                        // The message is first tried as a string resource name; getIdentifier
                        // gives 0 when none matches, and then the raw message text is shown.
                        AppUtils.showToast(getActivity(),(ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), messageId != 0 ? getResources().getString(messageId) : jsonObject.getString("message"), "error",false);

                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
