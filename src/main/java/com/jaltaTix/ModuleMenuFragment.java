/*
 * Shows the business's visible modules as a cover-flow carousel and opens the module the user
 * taps. onCreateView goes back at once if checkInternet reports 0; otherwise it reads the
 * arguments and calls loadLevels. When AppUtils.isOnline is false, loadLevels builds the carousel
 * straight from the module data already in BizDataUtils. When online, it requests level data
 * through BizLoader with this fragment as listener. onResponse and handle both accept request code
 * 301: they parse the rows into BizDataUtils and then call setupCoverFlow. Any failure along this
 * path shows the communication error toast and goes back.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapters.ModuleImageAdapter;

import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import app.forms.BizLoader;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.CoverFlow;

import app.config.DeviceInfo;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleMenuFragment extends BizFragment implements ApiRequestTask.ResponseListener {
    /**
     * Built in setupCoverFlow from the visible-modules map. A background thread then loads its
     * images and tells the carousel to redraw on the UI thread.
     */
    ModuleImageAdapter adapter;
    /**
     * Index of the last tapped item, starting at 0. setupCoverFlow passes it to setSelection, so
     * rebuilding the carousel keeps the user's place.
     */
    private int selectedPosition;

    public ModuleMenuFragment() {

        new ArrayList<String>();
        this.selectedPosition=0;
    }

    private void loadLevels() {
        setAboutUsHeader(BizDataUtils.bizObject.getBizMenuHeader());// set about Us Header
        if(!AppUtils.isOnline()){
            setupCoverFlow();
        }else {
            try {
                // Any exception while starting the request is handled like a failed reply: an
                // error toast, then a forced back press.
                BizLoader.requestLevelData(this, bizId, modId, levelNo, parentId, PaptapApplication.socketConnected, this.getClass().getSimpleName());
            } catch (Exception e) {
                AppUtils.showToast(this.activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.comunication_error), "error");
                ((BizBaseActivity) this.getActivity()).handleBackPress(true);
            }
        }
    }

    private void setupCoverFlow(){
        loadLogo();
        final CoverFlow coverFlow = (CoverFlow) rootView.findViewById(R.id.coverflow);
        BizDataUtils.getVisibleMods();
        // Integer division runs before the multiply, so the width rounds down to whole hundredths
        // of the screen. For example, 1080/100*60 and 1079/100*60 both give 600.
        final int coverFlowWidth= DeviceInfo.screenWidth/100*60;
        this.adapter= new ModuleImageAdapter(this.activity,BizDataUtils.getVisibleModsMap());
        // setupCoverFlow can be reached from the response handlers, so binding the adapter and
        // changing the view is posted to the UI thread.
        this.activity.runOnUiThread(() -> {
            coverFlow.setAdapter(adapter);
            // The negative spacing makes neighbouring items overlap. With a width of 600 the
            // spacing is -(600-100)/2 = -250.
            coverFlow.setSpacing(-(coverFlowWidth - 100) / 2);
            coverFlow.setAnimationDuration(1000);
            coverFlow.setSelection(selectedPosition);
        });
        // Image loading can be slow, so it runs off the UI thread. If it fails, the error is only
        // logged and the adapter keeps whatever it has.
        new Thread(new Runnable() {
            public void run() {
                try {
                    adapter.loadModuleImages();
                    activity.runOnUiThread(() -> adapter.notifyDataSetChanged());
                } catch (Exception e) {
                    if (e.getMessage() != null) Log.e("error",e.getMessage());
                }
            }
        }).start();
        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition=position;
                // The click handler indexes the visible-modules list by position, while the
                // selection handler looks up the map under String.valueOf(position). The two must
                // list modules in the same order.
                PTBizModData menuItem = BizDataUtils.getVisibleMods().get(position);
                // In admin mode, tapping module id "7" shows a blue (0xFF0000FF) snackbar with the
                // real_customers text and does not open the module.
                if (menuItem.getModId().equals("7") && BizDataUtils.bizObject.isAdminMode()) {//Real Customer Module
                    AppUtils.showColoredSnackbar(getActivity().findViewById(R.id.container_main),
                            getResources().getString(R.string.real_customers), R.color.white, 0xFF0000FF);
                }else {

                    openModuleWithData(menuItem.getModId(), false, menuItem);
                }
            }
        });

        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                try {
                    TextView modName =(TextView)rootView.findViewById(R.id.textModuleName);
                    // If the theme colour cannot be parsed, parseColor throws and the outer catch
                    // leaves the caption unchanged.
                    modName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                    String menuName="";
                    PTBizModData menuItem=(PTBizModData) BizDataUtils.getVisibleModsMap().get(String.valueOf(position));
                    try {
                        // Removes backslash escapes from the name, so \' becomes ' and \" becomes
                        // ". If the module or its name is null, the inner catch leaves menuName
                        // empty and the caption is cleared.
                        menuName=menuItem.getModName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
                    }catch (Exception e) {if (e.getMessage() != null) Log.e("error",e.getMessage());}
                    modName.setText(menuName);
                }catch (Exception e) {if (e.getMessage() != null) Log.e("error",e.getMessage());}
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The progress dialog is hidden once the carousel is wired. A fragment no longer attached
        // makes requireNonNull throw, and that exception is only printed.
        try{ ((BizBaseActivity) Objects.requireNonNull(getActivity())).hideProgressDialog();}catch (Exception ignored){ignored.printStackTrace();}
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_menu, container, false);
        this.activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(this.activity);
        // A result of 0 from checkInternet means no connection, so nothing is loaded and the
        // previous page is restored.
        if (checkInternet() == 0) { // no internet go to previous page
            ((BizBaseActivity) this.getActivity()).handleBackPress(true);
        } else {
            this.readArguments();
            this.loadLevels();
        }
        return rootView;
    }

    /**
     * The theme and side menu are reapplied on every resume, not just on creation.
     */
    @Override public void onResume() {

        super.onResume();
        this.applyBackgroundTheme(false);
        this.refreshSideMenu();

    }

    @Override public void onResponse(int responseCode, String response) {

        // Only code 301, the level-data request, is handled. Any other code is ignored.
        switch (responseCode) {
            case 301:
                try {
                    BizLoader.parseLevelRows(new JSONObject(response), false,this.modId,this.levelNo,this.parentId);
                    setupCoverFlow();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(this.activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.comunication_error), "error");
                    ((BizBaseActivity) Objects.requireNonNull(this.getActivity())).handleBackPress(true);
                }
                break;
        }
    }

    @Override
    public void handle(JSONObject obj) {
        int requestCode;
        try {
            JSONObject caller = obj.getJSONObject("caller");
            // The request code is read from the caller object so that the reply can be matched to
            // the request that produced it.
            requestCode = obj.getJSONObject("caller").getInt("requestCode");
            // A missing caller or server_data field shows an error toast and goes back.
            JSONObject response = obj.getJSONObject("server_data").getJSONObject("responseData");
            switch (requestCode) {
                case 301:
                    try {
                        // The response object is re-serialised and parsed again, so parseLevelRows
                        // receives a new JSONObject.
                        BizLoader.parseLevelRows(new JSONObject(response.toString()),false,this.modId,this.levelNo,this.parentId);
                        setupCoverFlow();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showToast(this.activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.comunication_error), "error");
                        ((BizBaseActivity) Objects.requireNonNull(this.getActivity())).handleBackPress(true);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Socket replies arrive off the UI thread, where a toast cannot be shown.
            this.activity.runOnUiThread(() -> {
                AppUtils.showToast(this.activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.comunication_error), "error");
                ((BizBaseActivity) Objects.requireNonNull(this.getActivity())).handleBackPress(true);
            });
        }
    }
}
