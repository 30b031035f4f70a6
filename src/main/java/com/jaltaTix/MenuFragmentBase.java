/*
 * Builds the app's navigation menu from the business's navigation entries and utility items, in
 * one of four forms: a bottom navigation bar, a list of action rows, a side menu with a customer
 * header, or a simple menu with a close button. Each form is styled with the theme's background,
 * text and highlight colors, and loads its icons from the theme's template folder. Taps are routed
 * by each entry's action type. They open the home screen, a module list, an action list, a single
 * module, the personal zone or a utility action, mostly through BizActionHandler. A subclass must
 * assign activity, rootView and inflater before calling a setup method. The fields selectedItemId,
 * moduleLabel, viewType, utilsMap, clickedView and firstLayout carry state between setup, the
 * click handlers and the launch methods.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.forms.CustomerApi;

import com.biz.dataManagement.BBUtilsObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BizNavigationObject;
import com.biz.dataManagement.PTBizModData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.global.BizActionHandler;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public abstract class MenuFragmentBase extends Fragment {

    /**
     * Shared by the global layout listeners of all three list setups: whichever runs first clears
     * it, so the overflow shake plays at most once for the fragment's lifetime.
     */
    private boolean firstLayout = true;
    public BottomNavigationView bottomNav;
    /**
     * Id of the last bottom tab chosen through the listener. Comparing it with a tapped item tells
     * a repeat tap (passes false) from a tab change (passes true) to the open methods. Stays 0
     * until setupBottomNav sets it.
     */
    private int selectedItemId;
    /**
     * Id of the first bottom menu item, which checkSelectedItem re-checks.
     */
    private int homeItemId;
    /**
     * This class reads this field but never assigns it, so the subclass must set it before any
     * setup or launch method runs.
     */
    public Activity activity;
    /**
     * Root of the inflated menu layout. Every setup method looks up its child views here, so it
     * must be set first.
     */
    public View rootView;
    public ImageManager imageLoader;
    /**
     * Label of the last tapped entry; launchModule sends it as the screen name in the extras.
     */
    private String moduleLabel;
    private String moduleId;
    private String moduleName;
    /**
     * The four menu flags hold "1" or "0" and are written only by launchBBUtilsItem, just before
     * they are handed to the action handler.
     */
    private String menuFlagS;
    private String menuFlagR;
    private String menuFlagT;
    private String menuFlagU;
    /**
     * Set to "Modules" or "Actions" by showModules or showActions right before launchModule reads
     * it into the extras.
     */
    private String viewType;
    /**
     * Never reassigned in this class, so launchBBUtilsItem always passes an empty string.
     */
    private String extraParam="";
    /**
     * Utility items keyed by "0" to "n-1". Filled by setupActionsLayout and setupSideMenu, and
     * read by launchBBUtilsItem, so a utility tap only works after one of those setups.
     */
    HashMap<String, Object> utilsMap;
    /**
     * Assigned by the subclass; the list setups use it to inflate each row.
     */
    public LayoutInflater inflater;
    private ViewGroup packMenuView;
    private BottomNavigationView.OnNavigationItemSelectedListener navListener;
    /**
     * Last clicked row, stored by the click listeners and passed to the handler by
     * launchBBUtilsItem.
     */
    private View clickedView;
    public TextView headerText;
    /**
     * Stays null unless setupBottomNav finds a module "31" entry and inflates the badge into that
     * tab.
     */
    public TextView notificationBadge;

    /**
     * Opens the module list screen: records the view type, then launches the list module with it.
     */
    public void showModules(boolean checkSelectedItem) {
        viewType = "Modules";
        launchModule(checkSelectedItem);
    }

    /**
     * An index outside the menu throws inside getItem; the catch only prints it, so the call does
     * nothing.
     */
    public void checkMenuItem(int index) {
        try {
            bottomNav.getMenu().getItem(index).setChecked(true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same as showModules, but opens the list in "Actions" view.
     */
    public void showActions(boolean checkSelectedItem) {
        viewType = "Actions";
        launchModule(checkSelectedItem);
    }

    /**
     * Lets the host close its side menu after navigation. Only menu types 2, 3, 4, 6, 7, 8,
     * 9, 10 and 11 have a matching call; any other type does nothing. The host must be a
     * BaseLayoutActivity, or the cast throws.
     */
    public void closeHostSideMenu() {
        // Each check casts the host to BizBaseActivity again to read menuType; a host of any other
        // class throws ClassCastException on the first check.
        if (((BizBaseActivity) getActivity()).menuType.equals("2"))
            ((Layout2) getActivity()).closeSideMenu();
        if (((BizBaseActivity) getActivity()).menuType.equals("3"))
            ((Layout3) getActivity()).closeSideMenu();
        if (((BizBaseActivity) getActivity()).menuType.equals("4"))
            ((Layout4) getActivity()).closeSideMenu();
        if (((BizBaseActivity) getActivity()).menuType.equals("6"))
            ((Layout6) getActivity()).closeSideMenu();
        if (((BizBaseActivity) getActivity()).menuType.equals("7"))
            ((Layout7) getActivity()).closeSideMenu();
        if (((BizBaseActivity) getActivity()).menuType.equals("8"))
            ((Layout8) getActivity()).closeSideMenu();
        if (((BizBaseActivity) getActivity()).menuType.equals("9"))
            ((Layout9) getActivity()).closeSideMenu();
        if (((BizBaseActivity) getActivity()).menuType.equals("10"))
            ((Layout10) getActivity()).closeSideMenu();
        if (((BizBaseActivity) getActivity()).menuType.equals("11"))
            ((Layout11) getActivity()).closeSideMenu();
    }

    /**
     * Fills the bottom bar: recolors it, relabels the first item, adds one item per remaining
     * navigation entry, attaches the tap listener and adds a hidden pack menu to the host's main
     * container.
     */
    public void setupBottomNav() {
        imageLoader = new ImageManager(activity);

        LinearLayout inner = (LinearLayout) rootView.findViewById(R.id.menuLayoutInner);
        inner.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

        bottomNav = (BottomNavigationView) rootView.findViewById(R.id.actionsContainer);

        // Pairs each state with the color at the same index of the colors array: checked items use
        // the highlight color, unchecked items use the text color.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked}, // checked
                new int[] {-android.R.attr.state_checked}, // unchecked
        };

        int[] colors = new int[] {
                Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()),
                Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);


        bottomNav.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        // Clearing the bar-wide tint keeps custom icons, such as a customer photo, in their own
        // colors; tintMenuIcon applies the state colors per item instead.
        bottomNav.setItemIconTintList(null);
        bottomNav.setItemTextColor(colorStateList);
        // This runs before the listener is attached at the end, so the initial selection triggers
        // no navigation.
        bottomNav.setSelectedItemId(R.id.menu_home);

        final List<BizNavigationObject> navItems = BizDataUtils.bizObject.getBizNavigationObjects();
        int navCount = navItems.size();
        final Menu menu = bottomNav.getMenu();

        // The bar's first child holds one item view per menu item, in menu order; the badge code
        // below indexes it with avatarIndex.
        final BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        int avatarIndex = -1;

        for (int i = 0; i < navCount; i++) {
            BizNavigationObject obj = navItems.get(i);
            // The first entry reuses the menu item already in the layout and only changes its
            // title and tint; later entries are added as new items.
            if(i==0){
                menu.getItem(0).setTitle(obj.getLabel());

                tintMenuIcon(menu.getItem(i), colorStateList);

            }else{
                if (obj.getAction().equals("showModules")){
                    // The item id is set to i, the entry's index in navItems, so the listener can
                    // map a tapped item back with navItems.get(item.getItemId()).
                    menu.add(0, i, 0, obj.getLabel()).setIcon(R.drawable.content);
                    tintMenuIcon(menu.getItem(i), colorStateList);

                }
                if (obj.getAction().equals("showMore")){
                    menu.add(0, i, 0, obj.getLabel());
                    // The utilities drawable is passed to tintMenuIconWith, which tints it and
                    // sets it as the item's icon.
                    Drawable menuIcon = getActivity().getResources().getDrawable(R.drawable.utilities);
                    tintMenuIconWith(menu.getItem(i),menuIcon, colorStateList);
                }
                if (obj.getType().equals("module")) {
                    String modName = obj.getModuleId();
                    // Looks up a drawable named "mod" plus the module id in the app package, so
                    // module "12" uses the drawable "mod12"; getIdentifier returns 0 when no such
                    // drawable exists.
                    int resID = getResources().getIdentifier("mod" + modName, "drawable", getActivity().getPackageName());
                    menu.add(0, i, 0, obj.getLabel()).setIcon(resID);
                    // For module "31" the icon becomes the customer photo, loaded asynchronously,
                    // and the title becomes the customer name. Only default avatars, whose URL
                    // contains the avatars path, get the state tint; a real photo keeps its
                    // colors.
                    if (modName.equals("31")){
                        loadMenuIcon(menu.getItem(i));
                        menu.getItem(i).setTitle(BizDataUtils.customerObject.getName());
                        if(BizDataUtils.customerObject.getPhotoUrl().contains("bbassets/avatars/avatar_")) {
                            tintMenuIcon(menu.getItem(i), colorStateList);
                        }
                        avatarIndex = i;
                    }
                    else
                        tintMenuIcon(menu.getItem(i), colorStateList);
                }
            }
        }

        // Both ids start on the first item, so a first tap on it counts as a repeat and passes
        // false.
        selectedItemId = menu.getItem(0).getItemId();
        homeItemId = menu.getItem(0).getItemId();

        // Inflates the badge layout into the avatar tab's own item view, attached at once, and
        // keeps its text view for later updates.
        if(avatarIndex != -1) {
            BottomNavigationItemView avatarView = (BottomNavigationItemView) menuView.getChildAt(avatarIndex);
            LayoutInflater.from(getActivity()).inflate(R.layout.bottom_notification_badge, avatarView, true);
            notificationBadge = avatarView.findViewById(R.id.notificationText);
        }

        // Maps a tapped item to its navigation entry and opens it according to the entry's action
        // type; the return value decides whether the bar shows the item as selected.
        navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The layout's own home item is handled before the navItems lookup, since its id
                // is a resource id rather than an index.
                if(item.getItemId() == R.id.menu_home){
                    if(selectedItemId==item.getItemId()) {
                        openHome(false);
                    }
                    else{
                        selectedItemId = item.getItemId();
                        openHome(true);
                    }
                    return true;
                }

                // Relies on added item ids equaling their index in navItems; for example, the item
                // added at i = 2 has id 2 and maps back to navItems.get(2).
                final BizNavigationObject obj = navItems.get(item.getItemId());

                MenuFragmentBase.this.moduleLabel =obj.getLabel();
                // Action types: "-1" goes home, "0" opens a menu list or a module depending on the
                // entry type, "1" opens the personal zone, "2" opens a module, "3" opens the
                // action list. Any other value only records the label and returns true.
                switch (obj.getActionType()) {
                    case "-1":
                        if(selectedItemId==item.getItemId()) {
                            openHome(false);
                        }
                        else {
                            selectedItemId = item.getItemId();
                            openHome(true);
                        }
                        break;
                    case "0":
                        if (obj.getType().equals("menu")) {
                            if(selectedItemId==item.getItemId()) {
                                showModules(false);
                            }
                            else {
                                selectedItemId = item.getItemId();
                                showModules(true);
                            }
                        }
                        if (obj.getType().equals("module")) {
                            if(selectedItemId==item.getItemId()) {
                                openNavigationItem(obj, false);
                            }
                            else {
                                selectedItemId = item.getItemId();
                                openNavigationItem(obj, true);
                            }

                            // With no stored customer, a module "7" tab returns false so the bar
                            // does not mark it selected; openNavigationItem has opened the host's
                            // menu instead of the module.
                            if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())
                                    && obj.getModuleId().equals("7"))
                                return false;
                        }
                        break;
                    case "1":
                        // The personal zone does not update selectedItemId, so the previously
                        // selected tab stays the reference for repeat taps.
                        openPersonalZone(obj);
                        break;
                    case "2":
                        if(selectedItemId==item.getItemId()) {
                            openNavigationItem(obj, false);
                        }
                        else {
                            selectedItemId = item.getItemId();
                            openNavigationItem(obj, true);
                        }

                        if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())
                                && obj.getModuleId().equals("7"))
                            return false;
                        break;
                    case "3":
                        if(selectedItemId==item.getItemId()) {
                            showActions(false);
                        }
                        else {
                            selectedItemId = item.getItemId();
                            showActions(true);
                        }
                        break;
                }
                return true;
            }
        };

        // Attached only after all items exist, so the building steps above trigger no navigation.
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        // The pack menu is inflated with the container as parent, for its layout params, but not
        // attached. It is added afterwards, invisible, on top of the host's main content.
        ViewGroup container = ((BizBaseActivity) getActivity()).getContainerMain();
        packMenuView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.pack_menu, container, false);
        packMenuView.setVisibility(View.INVISIBLE);
        ListView packMenuList = (ListView) packMenuView.findViewById(R.id.pack_menu_list);

        container.addView(packMenuView);
    }

    /**
     * Rebuilds the action list: one row per navigation entry, excluding module "31" and "showMore"
     * entries, then one row per utility item, then the privacy link, and finally a one-time
     * overflow check.
     */
    public void setupActionsLayout() {

        imageLoader = new ImageManager(activity);

        LinearLayout actionsLayout = (LinearLayout) rootView.findViewById(R.id.actionsContainer);
        // Clearing first keeps a repeated call from stacking a second copy of every row.
        actionsLayout.removeAllViews();

        final List<BizNavigationObject> navItems = BizDataUtils.bizObject.getBizNavigationObjects();


        int actionCount = navItems.size();

        for (int i = 0; i < actionCount; i++) {
            // Inflated with no parent, so the row's root layout params are dropped and the
            // container's defaults apply when it is added.
            View actionLayout = inflater.inflate(R.layout.action_layout4, null);
            ImageView actionIcon = (ImageView) actionLayout.findViewById(R.id.actionImage);
            TextView actionLabel = (TextView) actionLayout.findViewById(R.id.actionText);

            actionLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            BizNavigationObject obj = navItems.get(i);
            if(!obj.getModuleId().equals("31")&&!obj.getAction().equals("showMore")) {
                actionLabel.setText(obj.getLabel());

                String fileName = obj.getIcon();
                // The icon URL has the form <themeUrl>/templates/<themeName>/<icon>. The loader
                // also receives a "theme/<themeName>" cache folder, the text color to paint the
                // SVG with, and a 27 by 27 size.
                String url = String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName(), fileName);
                imageLoader.loadSvgCached(url, fileName, actionIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), 27, 27);

                // The tag holds the entry's index in navItems, so the click listener can find the
                // entry from the view alone.
                actionLayout.setTag(i);
                actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedView = v;
                        try {
                            //Get the pressed menu item
                            final BizNavigationObject pressedItem = navItems.get((Integer) v.getTag());

                            // The label comes from the tagged entry. The switch uses the captured
                            // obj, which is the same entry because the tag is i.
                            MenuFragmentBase.this.moduleLabel = pressedItem.getLabel();

                            switch (obj.getActionType()) {
                                case "-1":
                                    openHome(false);
                                    break;
                                case "0":
                                    if (obj.getType().equals("menu")) {
                                        showModules(false);
                                    }
                                    if (obj.getType().equals("module")) {
                                        openNavigationItem(obj, false);
                                    }
                                    break;
                                case "1":
                                    // the personal zone is not opened from this list
                                    break;
                                case "2":
                                    openNavigationItem(obj, false);
                                    break;
                                case "3":
                                    showActions(false);
                                    break;
                            }
                            // Runs after the chosen screen is launched, whatever the action type;
                            // on hosts with another menu type it does nothing.
                            closeHostSideMenu();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                if(!obj.getModuleId().equals("31"))
                    actionsLayout.addView(actionLayout);
            }
        }

        // The map is reloaded on each setup; its keys must run from "0" to size minus one, because
        // rows look entries up by String.valueOf(i).
        utilsMap = BizDataUtils.getUtilsMap(activity);
        int utilsCount = utilsMap.size();

        for (int i = 0; i < utilsCount; i++) {
            View utilsLayout = inflater.inflate(R.layout.action_layout4, null);
            ImageView actionIcon = (ImageView) utilsLayout.findViewById(R.id.actionImage);
            TextView actionLabel = (TextView) utilsLayout.findViewById(R.id.actionText);
            actionLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            BBUtilsObject obj = (BBUtilsObject)utilsMap.get(String.valueOf(i));
            actionLabel.setText(obj.getLabel());
            // A utility's icon file is named after its key, so key "9" loads "9.svg" from the
            // theme folder.
            String fileName = String.format("%s.svg", obj.getKey());
            String url = String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName(), fileName);
            imageLoader.loadSvgCached(url, fileName, actionIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), 27, 27);

            utilsLayout.setTag(i);
            utilsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedView = v;
                    // The row's tag is the utility map key as an int, which launchBBUtilsItem
                    // converts back to a string key.
                    launchBBUtilsItem((int) v.getTag());
                }
            });
            actionsLayout.addView(utilsLayout);
        }
        // The privacy link is always the last row, after navigation and utility rows.
        actionsLayout.addView(createPrivacyLink(inflater));

        final ScrollView scroll = (ScrollView) rootView.findViewById(R.id.actionsVerticalScroll);
        // The listener is never removed and runs on every layout pass, but the firstLayout check
        // limits the work to the first pass after a setup.
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (firstLayout) {
                    LinearLayout mainLayout = (LinearLayout)rootView.findViewById(R.id.actionsContainer);

                    final int horizontalLayoutMeasuredWidth = mainLayout.getWidth();
                    // Content overflows when the scroll view is narrower than the content plus its
                    // own padding: with a 300 px scroll view, 320 px of content and 8 px padding
                    // on each side, 300 < 336, so the list shakes.
                    final boolean isScrollViewWiderThenContent = scroll.getWidth() < horizontalLayoutMeasuredWidth + scroll.getPaddingLeft() + scroll.getPaddingRight();

                    // shake the list once when its content does not fit
                    if (isScrollViewWiderThenContent) {
                        mainLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                    }

                    firstLayout = false;
                }

            }
        });
    }

    /**
     * Marks the first bottom item as checked; needs setupBottomNav to have run, since it reads
     * bottomNav and homeItemId.
     */
    public void checkSelectedItem() {
        Menu menu = bottomNav.getMenu();
        MenuItem item = menu.findItem(homeItemId);

        item.setChecked(true);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only menu types "1" and "5" restore the bottom bar's check mark after a launched screen
        // returns; other hosts skip it. The host must be a BizBaseActivity.
        if(((BizBaseActivity) Objects.requireNonNull(getActivity())).menuType.equals("1")
                ||((BizBaseActivity) Objects.requireNonNull(getActivity())).menuType.equals("5"))
            if(selectedItemId!=-1) {
                Menu menu = bottomNav.getMenu();
                // findItem looks up selectedItemId, which holds either the layout's home item id
                // or an entry index set by the listener.
                MenuItem item = menu.findItem(selectedItemId);

                item.setChecked(true);
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled: the map opens when the first requested permission is
        // granted. Denials and other codes are ignored.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new BizActionHandler(activity, this).openMap();
                }
                break;
        }
    }

    /**
     * Launches the utility item stored under the given position. The item's label, id and four
     * flags are saved into fields, the host's side menu is closed, and the key picks one of three
     * launch paths.
     */
    private void launchBBUtilsItem(int position) {


        BBUtilsObject obj = (BBUtilsObject)utilsMap.get(String.valueOf(position));
        try {

            String key = obj.getKey().trim();
            String actionType = obj.getValue().trim();
            moduleName = obj.getLabel().trim();
            moduleId = obj.getId().trim();

            // Each boolean flag becomes "1" or "0"; for example, a true first flag gives menuFlagR
            // = "1".
            String flagR = (obj.isFirstFlag() == true) ? "1" : "0";
            String flagS = (obj.isSecondFlag() == true) ? "1" : "0";
            String flagT = (obj.isThirdFlag() == true) ? "1" : "0";
            String flagU = (obj.isFourthFlag() == true) ? "1" : "0";

            menuFlagS = flagS;
            menuFlagR = flagR;
            menuFlagT = flagT;
            menuFlagU = flagU;
            // The side menu closes before the launch, so it is closed even if parsing below throws
            // and the catch only prints the error.
            closeHostSideMenu();

            // Key "11" opens module "32" directly, using the utility's id as the item id and its
            // value as the module value.
            if (key.equals("11")) {
                BizActionHandler handler = new BizActionHandler(activity, this);
                PTBizModData bizModData = new PTBizModData();
                // Integer.parseInt throws NumberFormatException on a non-numeric id; the outer
                // catch prints it and nothing opens.
                bizModData.setItemId(Integer.parseInt(obj.getId()));
                bizModData.setModId("32");
                bizModData.setModName(obj.getLabel());
                bizModData.setFromUtils(true);
                bizModData.setValue(obj.getValue());
                handler.openModule(bizModData, "0");
            } else if (key.equals("9") || key.equals("10")) {
                BizActionHandler handler = new BizActionHandler(activity, this);
                PTBizModData bizModData = new PTBizModData();
                bizModData.setItemId(Integer.parseInt(obj.getId()));
                bizModData.setModId("35");
                bizModData.setModName(obj.getLabel());
                bizModData.setFromUtils(true);
                bizModData.setValue(obj.getValue());
                bizModData.setSourceId(Integer.parseInt(obj.getId()));
                handler.openModule(bizModData, "0");
            } else {

                // Every other key hands the clicked view, label, flags, extra parameter and id to
                // the handler through its setters before performAction runs; performAction runs
                // last so that it receives all of them.
                BizActionHandler handler = new BizActionHandler(activity, this);
                handler.onViewClick(clickedView);
                handler.setBizName(moduleName);
                handler.onTabSelected(menuFlagR);
                handler.onPageChanged(menuFlagS);
                handler.onMessageReceived(menuFlagT);
                handler.onDataLoaded(menuFlagU);
                handler.onResultReceived(extraParam);
                handler.setShareText(moduleId);
                handler.performAction(actionType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the module list screen with module id "-1", at level 0 with no parent, titled with the
     * last tapped label and shown in the current viewType.
     */
    public void launchModule(boolean checkSelectedItem) {

        Bundle extras = new Bundle();
        extras.putString("biz_id", BizDataUtils.bizObject.getBizId());
        extras.putString("biz_num_mod", "0");
        extras.putString("modID", "-1");
        extras.putString("biz_mod_mod_name", moduleLabel);
        extras.putString("ms_level_no", "0");
        extras.putString("md_parent", "0");
        extras.putString("ms_view_type", viewType);
        extras.putString("fromMenu", "0");

        PTBizModData bizModData = new PTBizModData();
        bizModData.setModId("-1");
        bizModData.setModName("");
        bizModData.setModDescription("");

        // checkSelectedItem is passed through to the handler; the bottom bar listener passes true
        // only when the tab changed.
        new BizActionHandler(activity, this).openModuleWithOptions(bizModData, "0", extras, 0, 0, checkSelectedItem);
    }

    /**
     * Builds the side menu: a header with the customer's photo, name, phone and an edit-profile
     * button, then the filtered navigation rows with the selected one highlighted, then the
     * utility rows, the privacy link and the one-time overflow check.
     */
    public void setupSideMenu(int selectedIndex) {
        imageLoader = new ImageManager(activity);
        LinearLayout inner = (LinearLayout) rootView.findViewById(R.id.menuLayoutInner);
        inner.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

        ((RelativeLayout)rootView.findViewById(R.id.sideMenuHeaderWrapper)).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));

        ImageView sideMenuIcon = (ImageView) rootView.findViewById(R.id.sideMenuIcon);
        TextView custName = (TextView) rootView.findViewById(R.id.sideMenuCustName);
        // The header text uses the theme background color because it sits on the highlight-colored
        // header, which reverses the list's colors.
        custName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        custName.setText(AppUtils.formatText(BizDataUtils.customerObject.getName()));

        ImageView editButton = (ImageView)rootView.findViewById(R.id.editProfile);
        AppUtils.tintImage(editButton, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit profile opens for result with request code 1100, using a scene transition
                // on Lollipop and later and a slide-up animation on older releases.
                Intent openProfile = new Intent(getActivity(), EditProfileActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivityForResult(openProfile, 1100, ActivityOptions.makeSceneTransitionAnimation(MenuFragmentBase.this.getActivity()).toBundle());
                } else {
                    startActivityForResult(openProfile, 1100);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            }
        });

        TextView custPhone = (TextView) rootView.findViewById(R.id.sideMenuCustPhone);
        custPhone.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        custPhone.setText(AppUtils.formatText(BizDataUtils.customerObject.getPhone()));

        // Loads the photo into a 70 by 70 icon, cached under a "customers/<bizId>" folder.
        imageLoader.display(BizDataUtils.customerObject.getPhotoUrl(),activity, sideMenuIcon, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 70, 70);
        // Default avatars are tinted with the text color; a real photo has any earlier filter
        // cleared so it shows in its own colors.
        if(BizDataUtils.customerObject.getPhotoUrl().contains("bbassets/avatars/avatar_")) {
            AppUtils.tintImage(sideMenuIcon, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }
        else sideMenuIcon.setColorFilter(null);

        LinearLayout actionsLayout = (LinearLayout) rootView.findViewById(R.id.actionsContainer);

        // Cleared so a repeated call replaces the rows instead of appending to them.
        actionsLayout.removeAllViews();

        final List<BizNavigationObject> navItems = BizDataUtils.bizObject.getBizNavigationObjects();

        // Both helpers remove entries in place from the list the getter returned, before the count
        // is taken.
        removeMyAccountEntries(navItems);
        removeMoreEntries(navItems);

        int actionCount = navItems.size();

        // Counts only rows that are added. It is the index stored in each tag and compared against
        // selectedIndex, so skipped entries do not shift the positions of later rows.
        int itemCounter = 0;
        for (int i = 0; i < actionCount; i++) {
            View actionLayout = inflater.inflate(R.layout.action_layout3, null);
            ImageView actionIcon = (ImageView) actionLayout.findViewById(R.id.actionImage);
            TextView actionLabel = (TextView) actionLayout.findViewById(R.id.actionText);

            String color = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();

            // The highlight is chosen before the entry is known to be shown, so it goes to
            // whichever entry is reached while the counter equals selectedIndex.
            if (itemCounter == selectedIndex) {
                color = BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor();
            }

            actionLabel.setTextColor(Color.parseColor(color));

            BizNavigationObject obj = navItems.get(i);
            actionLabel.setText(obj.getLabel());

            String fileName = obj.getIcon();
            String url = String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName(), fileName);
            // The chosen color paints the SVG too, so the selected row's icon matches its
            // highlighted label.
            imageLoader.loadSvgCached(url, fileName, actionIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), color, 27, 27);
            // "showMore" entries and module "31" entries get no tag, listener or place in the
            // list; their inflated row is dropped.
            if(!obj.getAction().equals("showMore")&&!obj.getModuleId().equals("31")) {
                // For entries [A, module "31", C], A gets tag 0 and C gets tag 1, and tapping C
                // stores 1 in the host's selectedIndex.
                actionLayout.setTag(itemCounter);

                itemCounter++;
                actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedView = v;
                        try {
                            //Get the pressed menu item
                            final BizNavigationObject pressedItem = obj;
                            ((BizBaseActivity)getActivity()).selectedIndex = (Integer)v.getTag();

                            // Sets the label launchModule will use, then dispatches on the entry's
                            // action type the same way as the action list.
                            MenuFragmentBase.this.moduleLabel = pressedItem.getLabel();

                            switch (obj.getActionType()) {
                                case "-1":
                                    openHome(false);
                                    break;
                                case "0":
                                    if (obj.getType().equals("menu")) {
                                        showModules(false);
                                    }
                                    if (obj.getType().equals("module")) {
                                        openNavigationItem(obj, false);
                                    }
                                    break;
                                case "1":
                                    // the personal zone is not opened from this list
                                    break;
                                case "2":
                                    openNavigationItem(obj, false);
                                    break;
                                case "3":
                                    showActions(false);
                                    break;
                            }
                            closeHostSideMenu();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            actionsLayout.addView(actionLayout);
            }
        }

        // Utility rows are rebuilt here as in setupActionsLayout; their tags are utility keys, not
        // positions in the navigation list.
        utilsMap = BizDataUtils.getUtilsMap(activity);
        int utilsCount = utilsMap.size();

        for (int i = 0; i < utilsCount; i++) {
            // Utility rows use the action list's row layout rather than the side-menu row layout.
            View utilsLayout = inflater.inflate(R.layout.action_layout4, null);
            ImageView actionIcon = (ImageView) utilsLayout.findViewById(R.id.actionImage);
            TextView actionLabel = (TextView) utilsLayout.findViewById(R.id.actionText);
            actionLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            BBUtilsObject obj = (BBUtilsObject)utilsMap.get(String.valueOf(i));
            actionLabel.setText(obj.getLabel());
            String fileName = String.format("%s.svg", obj.getKey());
            String url = String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName(), fileName);
            imageLoader.loadSvgCached(url, fileName, actionIcon,  String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), 27, 27);

            utilsLayout.setTag(i);
            utilsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedView = v;
                    launchBBUtilsItem((int)v.getTag());
                }
            });
            actionsLayout.addView(utilsLayout);
        }
        // Placed last, after the utility rows.
        actionsLayout.addView(createPrivacyLink(inflater));

        final ScrollView scroll = (ScrollView) rootView.findViewById(R.id.actionsVerticalScroll);
        // This check shares firstLayout with the other setups, so it plays nothing if another
        // setup already laid out.
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (firstLayout) {
                    LinearLayout mainLayout = (LinearLayout)rootView.findViewById(R.id.actionsContainer);

                    final int horizontalLayoutMeasuredWidth = mainLayout.getWidth();
                    final boolean isScrollViewWiderThenContent = scroll.getWidth() < horizontalLayoutMeasuredWidth + scroll.getPaddingLeft() + scroll.getPaddingRight();

                    // shake the list once when its content does not fit
                    if (isScrollViewWiderThenContent) {
                        mainLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                    }

                    firstLayout = false;
                }

            }
        });
    }

    /**
     * Opens module "0", the home screen, with no extras; checkSelectedItem is passed through to
     * the handler.
     */
    public void openHome(boolean checkSelectedItem) {

        PTBizModData bizModData = new PTBizModData();
        bizModData.setModId("0");
        bizModData.setModName("");
        bizModData.setModDescription("");

        new BizActionHandler(activity, this).openModuleWithOptions(bizModData, "0", null, 0, 0, checkSelectedItem);
    }


    /**
     * Resolves the entry to module data and opens it. A module "7" with no stored customer opens
     * the host's menu instead of the module.
     */
    public void openNavigationItem(BizNavigationObject obj, boolean checkSelectedItem) {
        PTBizModData bizModData;
        // Modules "35" and "32" are looked up by key together with the entry's target id, read as
        // type or sort order; Integer.valueOf throws on a non-numeric target id. Others are looked
        // up by key alone.
        if(obj.getModuleId().equals("35")) {
            bizModData = BizDataUtils.findModByKeyAndType(obj.getModuleId(), Integer.valueOf(obj.getTargetId()));
        }
        else if(obj.getModuleId().equals("32"))
            bizModData = BizDataUtils.findModByKeyAndSort(obj.getModuleId(), Integer.valueOf(obj.getTargetId()));
        else
            bizModData = BizDataUtils.findModByKey(obj.getModuleId());

            // The customer check uses the resolved module's id, so it also covers lookups that
            // return module "7" data.
            if(!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())
                    && bizModData.getModId().equals("7")) {
                ((BizBaseActivity)getActivity()).openMenu();
            }else
                (new BizActionHandler(activity, this)).openModuleWithOptions(bizModData, "0", null, 0, 0, checkSelectedItem);


    }

    /**
     * Starts the personal zone screen for result with request code 0. Its extras mark it as opened
     * from the menu, at level 1, with module id "31"; any failure is only printed.
     */
    public void openPersonalZone(BizNavigationObject obj) {
        try {
            Bundle extras = new Bundle();
            extras.putString("Layout", "push");
            extras.putString("ms_view_type", "");
            extras.putString("modID", "31");
            extras.putString("ms_level_no", "1");
            extras.putString("biz_id", BizDataUtils.bizObject.getBizId());
            extras.putString("md_parent", "0");
            extras.putString("biz_mod_mod_name", "Personal Zone");
            extras.putString("fromMenu", "1");
            extras.putString("frompush", "0");

            // The extras go into the intent as one nested bundle under the "extras" key.
            Intent openPZ = new Intent(getActivity(), PersonalZoneMainActivity.class);
            openPZ.putExtra("extras", extras);
            // On Lollipop and later the shared-element scene transition is used; older releases
            // fall back to a slide-up window animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(openPZ, 0, ActivityOptions.makeSceneTransitionAnimation(MenuFragmentBase.this.getActivity()).toBundle());
            } else {
                startActivityForResult(openPZ, 0);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the simple menu: a themed close icon that closes the host's side menu, then one row
     * per navigation entry except "My Account" and module "31" entries.
     */
    public void setupSimpleMenu(int selectedIndex) {
        imageLoader = new ImageManager(activity);
        String themeFileName = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
        LinearLayout inner = (LinearLayout) rootView.findViewById(R.id.menuLayoutInner);
        inner.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        LinearLayout actionsLayout = (LinearLayout) rootView.findViewById(R.id.actionsContainer);

        ImageView closeImage = (ImageView)rootView.findViewById(R.id.closeImage);

        // The close icon comes from the theme folder, painted in the text color.
        String fileName = "close.svg";
        String url =  String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", activity), themeFileName, fileName);
        imageLoader.loadSvgCached(url, fileName, closeImage, String.format("theme/%s", themeFileName), BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), 27, 27);


        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each cast is tried separately. A ClassCastException from a non-matching host is
                // caught, so only the host of the matching type closes its side menu.
                try {
                    ((Layout2) getActivity()).closeSideMenu();
                }catch(Exception ex){ex.printStackTrace();}
                try {
                    ((Layout6) getActivity()).closeSideMenu();
                }catch(Exception ex){ex.printStackTrace();}
                try {
                    ((Layout9) getActivity()).closeSideMenu();
                }catch(Exception ex){ex.printStackTrace();}
            }
        });

        actionsLayout.removeAllViews();

        final List<BizNavigationObject> navItems = BizDataUtils.bizObject.getBizNavigationObjects();

        // Only "My Account" entries are removed here; "More" entries stay, unlike in
        // setupSideMenu.
        removeMyAccountEntries(navItems);

        int actionCount = navItems.size();

        int itemCounter = 0;
        for (int i = 0; i < actionCount; i++) {
            final BizNavigationObject obj = navItems.get(i);
            View actionLayout = inflater.inflate(R.layout.action_layout2, null);
            ImageView actionIcon = (ImageView) actionLayout.findViewById(R.id.actionImage);
            TextView actionLabel = (TextView) actionLayout.findViewById(R.id.actionText);
            String color = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
            // The highlight goes to the entry reached while the counter equals selectedIndex.
            if (itemCounter == selectedIndex) {
                color = BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor();
            }
            actionLabel.setTextColor(Color.parseColor(color));

            // A personal zone entry stores its module id in the host's bizId and the counter value
            // in pendingIndex. If a later entry with the same action type exists, it overwrites
            // both.
            if (obj.getActionType().equals("1")) {
                ((BizBaseActivity) getActivity()).bizId = obj.getModuleId();
                ((BizBaseActivity) getActivity()).pendingIndex = itemCounter;
            }
            actionLabel.setText(obj.getLabel());

            String itemFileName = obj.getIcon();
            String itemUrl = String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName(), itemFileName);
            imageLoader.loadSvgCached(itemUrl, itemFileName, actionIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), color, 27, 27);
            // Module "31" entries get neither a tag nor a place in the list; every other entry
            // gets the next counter value as its tag.
            if(!obj.getModuleId().equals("31")) {
                actionLayout.setTag(itemCounter);

                itemCounter++;
                actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedView = v;
                        try {
                            //Get the pressed menu item
                            final BizNavigationObject pressedItem = obj;
                            ((BizBaseActivity)getActivity()).selectedIndex = (Integer)v.getTag();

                            MenuFragmentBase.this.moduleLabel = pressedItem.getLabel();

                            switch (obj.getActionType()) {
                                case "-1":
                                    openHome(false);
                                    break;
                                case "0":
                                    if (obj.getType().equals("menu")) {
                                        showModules(false);
                                    }
                                    if (obj.getType().equals("module")) {
                                        openNavigationItem(obj, false);
                                    }
                                    break;
                                case "1":
                                    // the personal zone is not opened from this list
                                    break;
                                case "2":
                                    openNavigationItem(obj, false);
                                    break;
                                case "3":
                                    showActions(false);
                                    break;
                            }
                            // After dispatch the host's side menu is closed through its menu type.
                            closeHostSideMenu();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            actionsLayout.addView(actionLayout);
            }
        }

        // The same one-time overflow check as the other setups, sharing firstLayout with them.
        final ScrollView scroll = (ScrollView) rootView.findViewById(R.id.actionsVerticalScroll);
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (firstLayout) {
                    LinearLayout mainLayout = (LinearLayout)rootView.findViewById(R.id.actionsContainer);

                    final int horizontalLayoutMeasuredWidth = mainLayout.getWidth();
                    final boolean isScrollViewWiderThenContent = scroll.getWidth() < horizontalLayoutMeasuredWidth + scroll.getPaddingLeft() + scroll.getPaddingRight();

                    // shake the list once when its content does not fit
                    if (isScrollViewWiderThenContent) {
                        mainLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                    }

                    firstLayout = false;
                }

            }
        });
    }

    /**
     * Moves the highlight between two rows: the old row goes back to the text color and the new
     * row takes the highlight color, for both label and icon. Pass -1 to skip either side.
     */
    public void tintActionPair(int oldIndex, int newIndex) {
        //Get actions list
        final List<BizNavigationObject> navItems = BizDataUtils.bizObject.getBizNavigationObjects();
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.actionsContainer);

        // Rebuilds the visible entry list without module "31" entries. Row i of the container must
        // match entry i of this list, so layouts that also drop other entries or lead with extra
        // views shift this mapping.
        List<BizNavigationObject> tabShown = new ArrayList<>();
        for (BizNavigationObject obj : navItems) {
            if(!obj.getModuleId().equals("31")) {
                tabShown.add(obj);
            }
        }

        try {
            // An out-of-range index, such as -1 or one equal to the visible count, skips that
            // side; other failures are only printed.
            if (oldIndex < tabShown.size()&&oldIndex>-1) {
                BizNavigationObject obj = tabShown.get(oldIndex);
                View oldLayout = layout.getChildAt(oldIndex);
                TextView oldLabel = (TextView) oldLayout.findViewById(R.id.actionText);
                oldLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                ImageView newIcon = (ImageView) oldLayout.findViewById(R.id.actionImage);
                String fileName = obj.getIcon();
                // The icon is requested again with an empty URL, the same file name and theme
                // folder, and the new paint color.
                String url = "";
                imageLoader.loadSvgCached(url, fileName, newIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), 27, 27);
            }

            // The new row is handled the same way, but painted in the highlight color.
            if (newIndex < tabShown.size()&&newIndex>-1) {
                BizNavigationObject obj = tabShown.get(newIndex);
                View newLayout = layout.getChildAt(newIndex);
                TextView newLabel = (TextView) newLayout.findViewById(R.id.actionText);
                newLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));

                ImageView newIcon = (ImageView) newLayout.findViewById(R.id.actionImage);
                String fileName = obj.getIcon();
                String url = "";
                imageLoader.loadSvgCached(url, fileName, newIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor(), 27, 27);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the privacy link row without a parent and underlines its label. A tap closes the
     * host's side menu, then asks the host to open the privacy policy.
     */
    public View createPrivacyLink(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.privacy_policy_menu_link, null);

        // The click casts the stored activity to BizBaseActivity, so the link only works inside
        // that host.
        view.setOnClickListener(v-> {
            closeHostSideMenu();
            ((BizBaseActivity)activity).openPrivacyPolicy(v);
        });

        TextView privacyText = (TextView)view.findViewById(R.id.privacyPolicyBtn);
        privacyText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        return view;
    }

    /**
     * Loads the customer photo through Glide and sets it as the item's icon once it arrives.
     * Glide.with(this) ties the request to this fragment's lifecycle.
     */
    public void loadMenuIcon(MenuItem item) {
        String url = BizDataUtils.customerObject.getPhotoUrl();

        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .asDrawable();
        requestBuilder.load(url)
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        item.setIcon(resource);
                        // Default avatars are tinted with the bar's item text color list, the same
                        // checked and unchecked colors used by setupBottomNav; this is skipped
                        // while the bar is not yet set.
                        if (bottomNav != null && url != null && url.contains("bbassets/avatars/avatar_")) {
                            tintMenuIcon(item, bottomNav.getItemTextColor());
                        }
                    }

                    // Nothing is reset when the load is cleared, so the icon already set stays on
                    // the item.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Drops every entry labelled exactly "More" from the given list in place; matching is
     * case-sensitive and the list may end up empty.
     */
    private void removeMoreEntries(List<BizNavigationObject> list) {
        List<BizNavigationObject> toRemove = new ArrayList<>();
        for (BizNavigationObject obj : list) {
            if (obj.getLabel().equals("More")) {
                toRemove.add(obj);
            }
        }
        // Removal is collected first and done after the loop, because removing while iterating
        // with for-each would throw ConcurrentModificationException.
        if (toRemove.size() > 0) {
            list.removeAll(toRemove);
        }
    }

    /**
     * Same highlight move as tintActionPair: it rebuilds the visible list without module "31" and
     * assumes row i matches entry i, with -1 or an out-of-range index skipping that side.
     */
    public void tintActionPairAlt(int oldIndex, int newIndex) {
        //Get actions list

        final List<BizNavigationObject> navItems = BizDataUtils.bizObject.getBizNavigationObjects();
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.actionsContainer);

        List<BizNavigationObject> tabShown = new ArrayList<>();
        for (BizNavigationObject obj : navItems) {
            if(!obj.getModuleId().equals("31")) {
                tabShown.add(obj);
            }
        }

        try {
            if (oldIndex < tabShown.size()&&oldIndex>-1) {
                BizNavigationObject obj = tabShown.get(oldIndex);
                View oldLayout = layout.getChildAt(oldIndex);
                TextView oldLabel = (TextView) oldLayout.findViewById(R.id.actionText);
                oldLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                ImageView newIcon = (ImageView) oldLayout.findViewById(R.id.actionImage);
                String fileName = obj.getIcon();
                String url = "";
                imageLoader.loadSvgCached(url, fileName, newIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), 27, 27);
            }

            if (newIndex < tabShown.size()&&newIndex>-1) {
                BizNavigationObject obj = tabShown.get(newIndex);
                View newLayout = layout.getChildAt(newIndex);
                TextView newLabel = (TextView) newLayout.findViewById(R.id.actionText);
                newLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));

                ImageView newIcon = (ImageView) newLayout.findViewById(R.id.actionImage);
                String fileName = obj.getIcon();
                String url = "";
                imageLoader.loadSvgCached(url, fileName, newIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor(), 27, 27);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the drawable so a tint can be applied on releases before Lollipop, then applies a
     * single color to the wrapper.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
        androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Applies the checked and unchecked color list to the item's current icon. The icon must
     * already be set, or getIcon returns null and the call throws.
     */
    private void tintMenuIcon(MenuItem item, ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mutate gives this icon its own state, so the tint does not spread to other users of
            // the same drawable resource.
            item.getIcon().mutate();
            item.getIcon().setTintList(colorStateList);
        } else {
            // Before Lollipop there is no tint list; the icon gets the plain text color, so the
            // checked state is not shown in its color.
            item.setIcon(tintDrawable(item.getIcon(), Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
        }
    }

    /**
     * On Lollipop and later, tints the given drawable with the state colors and installs it as the
     * item's icon.
     */
    private void tintMenuIconWith(MenuItem item, Drawable icon, ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            icon.setTintList(colorStateList);
            item.setIcon(icon);
        } else {

            item.setIcon(tintDrawable(item.getIcon(), Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
        }
    }

    /**
     * Drops every entry labelled exactly "My Account" from the given list in place, collecting
     * them first so the loop never modifies the list it iterates.
     */
    private void removeMyAccountEntries(List<BizNavigationObject> list) {
        List<BizNavigationObject> toRemove = new ArrayList<>();
        for (BizNavigationObject obj : list) {
            if(obj.getLabel().equals("My Account")) {
                toRemove.add(obj);
            }
        }
        if (toRemove.size() > 0) {
            list.removeAll(toRemove);
        }
    }
}
