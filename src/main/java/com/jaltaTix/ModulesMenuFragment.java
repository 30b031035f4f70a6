/*
 * Lists the business's visible modules as a themed menu. It copies modules from
 * BizDataUtils.getVisibleModsMap in index order, leaving out id "0", and binds them to an
 * ArrayAdapter whose rows show each module's name and a tinted mod<id> drawable. Tapping a row
 * opens that module, and the privacy-policy link opens the host's policy screen.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizModData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;
import devTools.ImageManager;
import devTools.LocalDatabase;

import java.util.ArrayList;

public class ModulesMenuFragment extends BizFragment {

    ListView menuList;
    private ArrayList<PTBizModData> modules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.pack_menu, container, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;

        new LocalDatabase(activity);

        readArguments();
        setAboutUsHeader(modName);

        if (getActivity() != null) {
            ((BizBaseActivity) getActivity()).hideProgressDialog();
        }

        menuList = (ListView) rootView.findViewById(R.id.pack_menu_list);
        // Menu types "1" and "5" add 25 dp of top padding and 65 dp of bottom padding to the list.
        if (((BizBaseActivity) getActivity()).menuType.equals("1") || ((BizBaseActivity) getActivity()).menuType.equals("5")) {
            menuList.setPadding(0, AppUtils.dpToPx(25), 0, AppUtils.dpToPx(65));
        }

        modules = new ArrayList<PTBizModData>();
        // Keys are looked up as "0" through size minus one, so the map must be keyed by
        // consecutive indices; the menu follows that index order.
        for (int i = 0; i < BizDataUtils.getVisibleModsMap().size(); i++) {
            PTBizModData modData = (PTBizModData) BizDataUtils.getVisibleModsMap().get(String.valueOf(i));
            modData.getName();

            // Entries whose id is "0" are left out of the menu.
            if (!modData.getId().equals("0")) {
                modules.add(modData);
            }
        }

        imageLoader = new ImageManager(activity);
        // Rows inflate pack_menu_item. The base adapter fills text1, and getView then sets the
        // module name and the theme text color on it.
        ArrayAdapter<PTBizModData> adapter = new ArrayAdapter<PTBizModData>(activity, R.layout.pack_menu_item, android.R.id.text1, modules) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PTBizModData modData = modules.get(position);
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                textView.setText(modData.getName());
                ImageView imageView = (ImageView) view.findViewById(R.id.actionImage);

                int resID;
                try {
                    // The icon is looked up by name, so id "12" resolves drawable mod12. A missing
                    // drawable gives 0, which Picasso rejects with an exception; the catch then
                    // cancels any pending load on the row and clears the image, so a recycled row
                    // shows no stale icon.
                    resID = getResources().getIdentifier(String.format("mod%s", modData.getId()), "drawable", activity.getPackageName());
                    Picasso.with(activity).load(resID).into(imageView);
                    AppUtils.setImageTint(imageView, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                    Picasso.with(activity).cancelRequest(imageView);
                    imageView.setImageDrawable(null);
                }

                return view;
            }

        };

        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener((parent, view, position, id) -> {
            PTBizModData modData = modules.get(position);
            // Opens the tapped module, passing its id together with the module object.
            openModuleWithData(modData.getId(), false, modData);
        });

        rootView.findViewById(R.id.privacyPolicyLayout).setOnClickListener(view -> {
            ((BizBaseActivity) activity).openPrivacyPolicy(view);
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // The theme is applied every time the screen resumes, before the base onResume runs.
        applyBackgroundTheme(false);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
