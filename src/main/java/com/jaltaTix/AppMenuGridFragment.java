/*
 * Shows the business's visible modules as a tappable grid and opens the module picked.
 * onCreateView inflates the layout and caches the activity and inflater, then either backs out or
 * reads the arguments and builds the grid. initGrid takes a fresh module list from BizDataUtils
 * and gives it to a new adapter. The click listener reads the same list, so grid positions and
 * list indexes match. A weakly held handler turns message codes into an error exit, a list refresh
 * or a full grid rebuild.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.adapters.MenuGridAdapter;

import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AppMenuGridFragment extends BizFragment {

    MenuGridAdapter adapter;

    ArrayList<PTBizModData> modules;

    private final MenuHandler handler;

    private static class MenuHandler extends Handler {
        /**
         * Held weakly so that messages still queued do not keep a destroyed fragment in memory.
         */
        private final WeakReference<AppMenuGridFragment> fragmentRef;

        public MenuHandler(AppMenuGridFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AppMenuGridFragment fragment = fragmentRef.get();
            // Once the fragment has been collected, the message is dropped without doing anything.
            if (fragment == null) return;

            // 0: error, 1: refresh the list, 3: rebuild the grid
            if (msg.what == 0) {
                // The error path shows the fragment's errorText as a toast and then leaves the
                // screen through the activity's back handling.
                AppUtils.showToast(
                        fragment.activity,
                        fragment.activity.findViewById(R.id.custom_toast_layout_id),
                        fragment.errorText,
                        "error"
                );
                ((BaseActivity) fragment.getActivity()).handleBackPress(true);
            }

            if (msg.what == 1)
                fragment.adapter.notifyDataSetChanged();

            if (msg.what == 3) {
                // Builds a new adapter from the current visible modules rather than only
                // refreshing the old one.
                fragment.initGrid();
            }

            super.handleMessage(msg);
        }
    }

    public AppMenuGridFragment() {
        // Handler's no-argument constructor binds it to the Looper of the thread that creates the
        // fragment.
        handler = new MenuHandler(this);
    }

    private void showMenuGrid() {
        this.setAboutUsHeader(BizDataUtils.bizObject.getBizName());
        // The header is set from the business name before the grid is filled.
        this.initGrid();
    }

    private void initGrid() {
        this.loadLogo();
        GridView appsGrid = (GridView) rootView.findViewById(R.id.appsList);
        // The grid is rebuilt from scratch on each call, so any module hidden since the last build
        // disappears.
        modules = BizDataUtils.getVisibleMods();
        adapter = new MenuGridAdapter(activity, modules);
        appsGrid.setAdapter(adapter);
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The position indexes into the same list the adapter was built with.
                PTBizModData module = modules.get(position);
                // module 35 is opened with its external id
                if(module.getModId().equals("35")) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("externalId",""+module.getExternalId());
                    // For module "35" the only data passed is a map holding its external id as a
                    // string; every other module gets the whole module object.
                    openModuleWithData(
                            ""+module.getModId(),
                            false,
                            data
                    );
                }  else {
                    openModuleWithData(
                            module.getModId(),
                            false,
                            module
                    );
                }
            }
        });
        ((BaseActivity) this.getActivity()).hideProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_menugrid, container, false);
        this.activity = (Activity)rootView.getContext();
        this.inflater = inflater;
        ActivityHelper helper=new ActivityHelper(this.activity);
        this.applyBackgroundTheme(false);
        // When checkInternet returns 0 the fragment backs out at once and the grid is never built,
        // so adapter and modules stay null.
        if(checkInternet()==0){
            ((BaseActivity)getActivity()).handleBackPress(true);
        }else{
            this.readArguments();
            this.showMenuGrid();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the side menu matches the current state after returning
        // from another screen.
        this.refreshSideMenu();
    }
}
