package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.BizModule;
import com.biz.dataManagement.MenuItem;
import com.global.ScrollListener;
import com.paptap.pt407674.R;

import app.forms.FormBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

/**
 * The "Fill" screen of a main-page structure. StructurePreviewFragment opens it with the chosen
 * structure (a MenuItem) in "struct_data". The structure's content is loaded with
 * FormBuilder.fetchHomeLayout (code 308), parsed by FormBuilder.parseMenuData and shown as the form
 * FormBuilder builds for it: menus 112 and 114 have their own forms, every other structure gets
 * the content layout form. Saving goes through the base form with "setContentLayoutData".
 */
public class StructureFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {

    private MenuItem structure;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        structure = (MenuItem) getArguments().getSerializable("struct_data");
        FormBuilder.structure = structure;

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(structure.getName());
        ((MyApp) getActivity()).showBackButton();
        selectCurrentTab();

        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);

        ((MyApp) getActivity()).showProgress("");
        FormBuilder.fetchHomeLayout(((MyApp) getActivity()).dataManager.getBizId(), structure.getId(), "", 0, this);

        return rootView;
    }

    @Override
    public void onResponse(int requestCode, String response) {
        super.onResponse(requestCode, response);

        if (requestCode == 308 && getActivity() != null) {
            try {
                BizModule module = FormBuilder.parseMenuData(new JSONObject(response), structure.getId());
                String action = structure.getId() == 112 || structure.getId() == 114 ? "getContentLayoutData" + structure.getId() : "getContentLayoutData";
                loadActionWithData(action, "setContentLayoutData", true, module);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).hideBackButton();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        if (y == 0) {
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }
}
