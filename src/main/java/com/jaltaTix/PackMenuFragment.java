/*
 * Builds a menu screen from the business's utility map, listing each entry with its label and an
 * SVG icon from the theme. onCreateView reads the arguments, sets the header, wires and styles the
 * privacy policy link, fills menuItems and items from BizDataUtils.getUtilsMap, and binds them to
 * a ListView through an inline ArrayAdapter. The map is keyed by decimal position strings, so list
 * position i and map key "i" name the same entry, which openMenuItem relies on when a row is
 * tapped. Types 11, 9 and 10 open modules of type 32 or 35; every other type passes the entry's
 * flags to a BizActionHandler and then performs the entry's value.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.biz.dataManagement.BBUtilsObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizModData;
import com.global.BizActionHandler;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PackMenuFragment extends BizFragment {

    /**
     * Keys are "0", "1" and so on, matching list positions; the field is assigned inside the items
     * initializer, so it stays null until onCreateView runs.
     */
    private HashMap<String, Object> menuItems;
    ArrayList<BBUtilsObject> items = new ArrayList<>();

    public PackMenuFragment() {
    }

    private void openMenuItem(int menuIndex) {
        // Looks up the tapped entry by its position; a missing key gives null, and the tap then
        // does nothing.
        BBUtilsObject bbUtilsObject = (BBUtilsObject) menuItems.get(String.valueOf(menuIndex));
        BizActionHandler bizActionHandler = new BizActionHandler(activity, this);

        if (bbUtilsObject != null) {
            try {
                // Any exception from the branches below, such as Integer.parseInt on a non-numeric
                // id, is printed and swallowed, so a bad entry does nothing on tap.
                switch (bbUtilsObject.getType()) {
                    // Type 11 opens an active module of type 32 built from the entry's id, label
                    // and link.
                    case "11":
                        PTBizModData itemModData = new PTBizModData();
                        itemModData.setId(Integer.parseInt(bbUtilsObject.getId()));
                        itemModData.setType("32");
                        itemModData.setName(bbUtilsObject.getLabel());
                        itemModData.setActive(true);
                        itemModData.setLink(bbUtilsObject.getLink());

                        bizActionHandler.openModule(itemModData, "0");
                        break;
                    // Types 9 and 10 share one branch, which opens a type 35 module and also sets
                    // its mod id to the entry id.
                    case "9":
                    case "10":
                        PTBizModData modData = new PTBizModData();
                        modData.setId(Integer.parseInt(bbUtilsObject.getId()));
                        modData.setType("35");
                        modData.setName(bbUtilsObject.getLabel());
                        modData.setActive(true);
                        modData.setLink(bbUtilsObject.getLink());
                        modData.setModId(Integer.parseInt(bbUtilsObject.getId()));

                        bizActionHandler.openModule(modData, "0");
                        break;
                    default:
                        // Each boolean flag is passed as the string "1" or "0" through the
                        // handler's onTabSelected, onPageChanged, onMessageReceived and
                        // onDataLoaded, and the id is set as share text; only then does
                        // performAction run with the entry's value.
                        bizActionHandler.setBizName(bbUtilsObject.getLabel());
                        bizActionHandler.onTabSelected(bbUtilsObject.isOpenExternal() ? "1" : "0");
                        bizActionHandler.onPageChanged(bbUtilsObject.isShowToolbar() ? "1" : "0");
                        bizActionHandler.onMessageReceived(bbUtilsObject.isShowTitle() ? "1" : "0");
                        bizActionHandler.onDataLoaded(bbUtilsObject.isFullScreen() ? "1" : "0");
                        bizActionHandler.setShareText(bbUtilsObject.getId());
                        bizActionHandler.performAction(bbUtilsObject.getValue());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.pack_menu, container, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);
        readArguments();

        setAboutUsHeader(modName);
        ((BaseActivity) Objects.requireNonNull(getActivity())).hideProgressDialog();

        ListView menu = rootView.findViewById(R.id.pack_menu_list);

        rootView.findViewById(R.id.privacyPolicyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) activity).openPrivacyPolicy(v);
            }
        });

        TextView privacyBtn = rootView.findViewById(R.id.privacyPolicyBtn);
        // Color.parseColor throws IllegalArgumentException if the theme's text colour string is
        // malformed.
        privacyBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        privacyBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Double-brace initializer: an anonymous ArrayList subclass whose instance block also
        // assigns menuItems. It reads keys 0 to size-1 in order, and any key missing from that
        // range adds null.
        items = new ArrayList<BBUtilsObject>() {{
            menuItems = BizDataUtils.getUtilsMap(activity);
            int count = menuItems.size();

            for (int i = 0; i < count; i++) {
                add((BBUtilsObject) menuItems.get(String.valueOf(i)));
            }
        }};

        imageLoader = new ImageManager(activity);

        ArrayAdapter adapter = new ArrayAdapter<BBUtilsObject>(activity,
                R.layout.pack_menu_item,
                android.R.id.text1,
                items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The label and the icon both come from items at the row's position, so this list
                // and menuItems must stay in the same order.
                BBUtilsObject item = items.get(position);
                View view = super.getView(position, convertView, parent);
                TextView tv = view.findViewById(android.R.id.text1);
                tv.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                tv.setText(item.getLabel().trim());

                ImageView configImageView = view.findViewById(R.id.actionImage);
                // The icon is named after the entry type, so type 11 gives 11.svg under
                // themeUrl/templates/<template name>/.
                String configImageName = String.format("%s.svg", item.getType());
                String configImageUrl = String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", activity),
                        BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName(), configImageName);

                // The SVG is cached under a theme/<template name> folder and loaded with the theme
                // text colour at a size of 27 by 27.
                imageLoader.loadSvgCached(configImageUrl,
                        configImageName,
                        configImageView,
                        String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()),
                        BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(),
                        27, 27);

                return view;
            }
        };

        menu.setAdapter(adapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the menuItems key.
                openMenuItem(position);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // The background theme is applied again on every resume, before the superclass call.
        applyBackgroundTheme(false);
        super.onResume();
    }
}
