/*
 * Edits one level element, given as JSON in the arguments, through the shared admin form. For a
 * new element with sub-items, it moves on to editing those sub-items after the first save.
 * onCreateView decodes "element_data" into levelData with Gson, clears the activity's changed flag
 * and loads the "editElement" form. For a new element with sub-items, onResponse records the
 * returned row_id in parentRowId and opens a follow-up screen for that row. A result code of 82,
 * or a pendingDelete flag found on resume, deletes that row through AdminElementRenderer when
 * parentRowId is set.
 */
package com.lormeDex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

import app.forms.AdminElementRenderer;
import com.global.ScrollListener;
import com.paptap.pt407674.R;
import devTools.AppUtils;

public class EditElementFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener, AdminElementRenderer.ElementCallback {

    /**
     * Row id returned by the server for a new element with sub-items; 0 means no such row exists
     * yet, and both delete paths skip it.
     */
    private int parentRowId = 0;

    @Override
    public void onScrollChanged(ScrollViewExt scrollViewExt, int x, int y, int oldX, int oldY) {
        String logMessage = String.format("%s, %s, %s, %s", x, y, oldX, oldY);
        if (y==0){
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 81 only marks the activity as changed; 82 deletes the parent row recorded in
        // onResponse.
        if (resultCode == 81){
            ((MyApp) getActivity()).changed = true;
        }

        if (resultCode == 82){
            if (parentRowId!=0) {
                AdminElementRenderer adminRenderer = new AdminElementRenderer(getActivity(), ((MyApp) getActivity()).dataManager, this);
                adminRenderer.deleteElement(parentRowId, levelData.getModId());
                ((MyApp) getActivity()).changed = true;
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_form) {

            // The module is looked up by levelData's module id turned into a string.
            PTBizModData modData = ((MyApp) getActivity()).dataManager.getModule(""+levelData.getModId());

            // For an inactive module the activation hint is shown once per module. The first save
            // click stores "1" under "modMess" plus the module id (e.g. "modMess4" for module 4)
            // and returns without saving. Later clicks find the preference set and fall through to
            // the base onClick.
            if (!modData.isActive()){
                String toastMessage = "modMess"+modData.getModId();
                if (AppUtils.getAppPreference(toastMessage).isEmpty()) {
                    AppUtils.savePreference(toastMessage,(Object) "1");
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getActivity().getResources().getString(R.string.you_can_activate_this_module_inside_app_pages), "error");
                    return;
                }
            }
        }


        super.onClick(v);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.admin_preview_form_fragment, viewGroup, false);
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        Bundle bundle = getArguments();

        Gson gson = new Gson();
        // A TypeToken supplies the target type; the JSON under "element_data" must describe a
        // PTBizLevelData.
        Type listOfTestObject = new TypeToken<PTBizLevelData>(){}.getType();
        levelData = gson.fromJson(bundle.getString("element_data"), listOfTestObject);

        ((MyApp) getActivity()).applyDarkToolbar(false,true);
        ((MyApp) getActivity()).showTitle(bundle.getString("title"));
        selectCurrentTab();

        if (((MyApp)getActivity()).deleteMenuItem!=null)
            ((MyApp)getActivity()).deleteMenuItem.setVisible(false);
        ScrollViewExt scorllView = (ScrollViewExt) rootView.findViewById(R.id.mainScroll);
        scorllView.setScrollViewListener(this);

        ((MyApp) getActivity()).changed = false;

        // A new element (id 0) whose hasSubItems is 1 gets the save-and-continue label, since
        // saving it leads on to its sub-items.
        if ((levelData.getHasSubItems()==1)&&(levelData.getId()==0)){
            ((TextView) rootView.findViewById(R.id.saveText)).setText(getResources().getString(R.string.save_and_continue));
        }

        loadActionWithData("editElement", "editElement", true, levelData);

        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Flags set while another screen was in front are cleared before they are acted on, so
        // each takes effect once.
        if (((MyApp) getActivity()).pendingRefresh){
            ((MyApp) getActivity()).pendingRefresh = false;
            ((MyApp) getActivity()).changed = true;
            ((MyApp) getActivity()).changed = true;
        }

        if (((MyApp) getActivity()).pendingDelete){
            ((MyApp) getActivity()).pendingDelete = false;
            if (parentRowId!=0) {
                AdminElementRenderer adminRenderer = new AdminElementRenderer(getActivity(), ((MyApp) getActivity()).dataManager, this);
                adminRenderer.deleteElement(parentRowId, levelData.getModId());
                ((MyApp) getActivity()).changed = true;
            }
        }

    }

    @Override
    public void onResponse(int requestCode, String response){
        super.onResponse(requestCode,response);
        // Only a new element with nonzero hasSubItems uses the reply; any other reply just marks
        // the activity as changed.
        if ((levelData.getHasSubItems()!=0)&&(levelData.getId()==0)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                // row_id is required; if it is missing, a JSONException is thrown and handled by
                // the catch block, which shows the communication-error toast.
                parentRowId = jsonObject.getInt("row_id");
                Bundle bundle = new Bundle();
                bundle.putInt("mod_id",levelData.getModId());
                bundle.putString("mod_name",jsonObject.optString("row_title"));
                bundle.putInt("parent",jsonObject.getInt("row_id"));
                // The next screen edits the level below this element, with the new row as its
                // parent.
                bundle.putInt("level",levelData.getLevelNo()+1);
                bundle.putSerializable("app_data",((MyApp) getActivity()).dataManager);

                // Module 24 and module 4 each open a named fragment in place; any other module
                // starts Composer for a result, which returns through onActivityResult.
                if (levelData.getModId()==24){
                    ((MyApp) getActivity()).showFragmentReplacing("YouTubeFragment", true,bundle,true);
                } else if (levelData.getModId()==4) {
                    ((MyApp) getActivity()).showFragmentReplacing("GalleryFragment", true,bundle,true);
                } else {
                    Intent intent = new Intent(getContext(), Composer.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ((MyApp) getActivity()).changed = true;
                // A reply that cannot be read still marks the activity as changed before the error
                // toast.
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }

        } else {
            ((MyApp) getActivity()).changed = true;
        }

    }

    @Override
    public void onElementResult(int action, Object data) {

    }

}
