/*
 * Shows the visible modules as cards in a RecyclerView, under a header whose text is the
 * navigation title for key "showModules", using the theme's background and text colours. Tapping a
 * card notifies the host activity through ModuleListener and opens the module; for key "7" in
 * admin mode it only shows a snackbar. After that, the tap moves the host's pager to page 1.
 * onAttach must run before any tap, because the click handler uses the listener and activity
 * fields that onAttach sets.
 */
package com.jaltaTix;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ModuleAdapter;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BizNavigationObject;
import com.biz.dataManagement.PTBizModData;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import ui.objects.TextViewCustomFontHeader;

public class ModulesFragment extends BizFragment {

    /**
     * Implemented by the host activity; onAttach casts the activity to this type, so a host
     * without it fails with ClassCastException at attach time.
     */
    interface ModuleListener {
        void onModuleOpening();
    }

    private ModuleListener listener;
    private ArrayList<PTBizModData> modules;

    /**
     * Returns the title of the first navigation item whose key equals the given key, or an empty
     * string when none matches, which leaves the header blank.
     */
    private String findNavigationTitle(String key) {
        for (BizNavigationObject navItem : BizDataUtils.bizObject.getBizNavigationObjects()) {
            if (navItem.getKey().equals(key)) {
                return navItem.getTitle();
            }
        }
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        listener = (ModuleListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_content_fragment, container, false);

        view.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

        TextViewCustomFontHeader headerText = view.findViewById(R.id.header_text);
        headerText.setText(findNavigationTitle("showModules"));
        headerText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.modules_recycler_view);

        if (!(checkInternet() == 0)) {
            readArguments();
        }

        modules = new ArrayList<>();
        // Modules are looked up by the string keys "0" up to size minus one; a null result is
        // skipped, as is any module whose own key is "0". For example, with keys "0", "1" and "3"
        // the size is 3, so "3" is never read.
        for (int i = 0; i < BizDataUtils.getVisibleModsMap().size(); i++) {
            PTBizModData module = (PTBizModData) BizDataUtils.getVisibleModsMap().get(String.valueOf(i));
            if (module == null || module.getKey().equals("0"))
                continue;
            modules.add(module);
        }

        ModuleAdapter moduleAdapter = new ModuleAdapter(
                getActivity(), modules, R.layout.trio_modules_card,
                new ModuleAdapter.OnModuleClickListener() {
                    @Override
                    public void onModuleSelected(PTBizModData module) {
                        // Runs on every tap before the branches; after whichever branch runs, the
                        // host, cast to Layout12, has its pager moved to item 1.
                        listener.onModuleOpening();
                        if (module.getKey().equals("7") && BizDataUtils.bizObject.isAdminMode()) {
                            AppUtils.showColoredSnackbar(getActivity().findViewById(R.id.container_main), getResources().getString(R.string.real_customers), R.color.white, Color.BLUE);
                        } else if(module.getKey().equals("35")){
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("externalId", module.getExternalId() + "");
                            openModuleWithData("" + module.getKey(), false, hashMap);
                        }else {
                            openModuleWithData(module.getKey(), false, module);
                        }
                        ((Layout12) activity).pager.setCurrentItem(1);
                    }
                });

        recyclerView.setAdapter(moduleAdapter);

        return view;
    }
}
