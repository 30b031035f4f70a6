/*
 * Shows the business's selectable themes in a two-column grid, lets the admin filter them through
 * a popup and apply one as the app's theme. onCreateView asks the server for the unfiltered list,
 * and onResponse sends each result by request code: codeTwelve rebuilds the grid through
 * loadThemes, codeFourteen swaps the list through refreshThemes, and codeThirteen stores the
 * chosen theme. The filter popup opens from logoutMenuItem and builds its color and style options
 * from colorsArray and stylesArray, which only loadThemes fills. The selected filter fields keep
 * the last applied choice between popup openings, and filterOffset is measured once and then
 * reused.
 */
package com.lormeDex;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapters.GalleryPagerAdapter;
import app.adapters.ThemeAdapter;
import app.forms.FormBuilder;

import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.PTBizThemeObject;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.RadioSelector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StylePreviewFragment extends BaseAdminFormFragment implements View.OnClickListener, ApiRequestTask.ResponseListener {

    /**
     * Null until the first loadThemes call; refreshThemes checks this to decide between rebuilding
     * the grid and updating the existing list.
     */
    ThemeAdapter themeAdapter;
    /**
     * Filled only by loadThemes from the response's "colors" array, and read each time the filter
     * popup is built.
     */
    JSONArray colorsArray;
    JSONArray stylesArray;
    /**
     * Screen rectangles used only to work out filterOffset.
     */
    RectF headerRect;
    RectF spaceRect;
    /**
     * The scroll, arrow pairs are reassigned each time the filter popup is built, and
     * collapseAllFilters reads them, so it can only run once a popup has set them.
     */
    ScrollView categoryScroll;
    ImageView categoryArrow;
    ScrollView styleScroll;
    ImageView styleArrow;
    ScrollView colorsScroll;
    ImageView colorsArrow;
    /**
     * Holds the id of the ComboOption applied as a filter, not a theme id. It seeds the popup's
     * RadioSelector and is reset to empty when no option is checked on OK.
     */
    String selectedThemeId = "";
    /**
     * "1" for colors, "2" for style, "3" for category, or empty when no filter is applied; the
     * same codes are tagged on the radio buttons and sent as filter_type.
     */
    String selectedFilterType = "";
    /**
     * Display name of the applied option, written back into the matching section label when the
     * popup reopens.
     */
    String selectedFilterValue = "";
    /**
     * Height a filter section expands to; 0 means not yet measured. For example, a header bottom
     * of 400 and a space top of 1600 give 1200 px, which stays in use for the rest of this
     * fragment's life.
     */
    int filterOffset = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before the base onCreateView call, and the view that call returns
        // is ignored; this method returns rootView.
        rootView = inflater.inflate(R.layout.admin_preview_style_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.switch_style));
        ((MyApp) getActivity()).hideMenuItems();
        ((MyApp) getActivity()).logoutMenuItem.setVisible(true);
        ((MyApp) getActivity()).tintMenuItem(((MyApp) getActivity()).logoutMenuItem, R.color.adminFormBorder);
        ((MyApp) getActivity()).hideMenuItems();
        selectCurrentTab();

        // Empty filter values make this an unfiltered request; its codeTwelve response builds the
        // grid and supplies the color and style options for the filter popup.
        requestThemes("", "", codeTwelve);

        ((MyApp) getActivity()).logoutMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            // Builds a fresh filter popup on every tap. The radio buttons of all three sections
            // join one RadioSelector, which is seeded with the previously applied type and id. The
            // method returns false.
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((MyApp) getActivity()).showPlainPopup("");
                final RadioSelector selector = new RadioSelector();
                selector.selectedType = selectedFilterType;
                selector.selectedId = selectedThemeId;

                final LinearLayout popupLayout = (LinearLayout) getActivity().findViewById(R.id.popupData);
                LayoutInflater popupInflater = LayoutInflater.from(getContext());
                LinearLayout popupContentLayout = (LinearLayout) popupInflater.inflate(R.layout.admin_popup_theme_filter, popupLayout, true);
                final LinearLayout mainWrapper = popupContentLayout.findViewById(R.id.mainWrapper);
                final LinearLayout spaceLayout = popupContentLayout.findViewById(R.id.space);

                final TextView categoryText = (TextView) popupContentLayout.findViewById(R.id.sectedCategory);
                final TextView colorsText = (TextView) popupContentLayout.findViewById(R.id.sectedColors);
                final TextView styleText = (TextView) popupContentLayout.findViewById(R.id.sectedStyle);

                // Prefills only the label of the section whose type matches the applied filter, so
                // the other two start empty.
                switch (selectedFilterType){
                    case "1":
                        colorsText.setText(selectedFilterValue);
                        break;
                    case "2":
                        styleText.setText(selectedFilterValue);
                        break;
                    case "3":
                        categoryText.setText(selectedFilterValue);
                        break;
                }

                TextView clearAllButtonText = (TextView) popupContentLayout.findViewById(R.id.clearAllButton);
                clearAllButtonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears only the labels and the checked state; the selected filter fields
                        // change only when OK is pressed.
                        colorsText.setText("");
                        styleText.setText("");
                        categoryText.setText("");
                        selector.uncheckAll();
                    }
                });

                //---------------------------------CATEGORIES-------------------------------------
                LinearLayout categoryData = popupContentLayout.findViewById(R.id.categoryData);
                categoryScroll = popupContentLayout.findViewById(R.id.filterCtegoryScroll);
                final LinearLayout categoryLayout = (LinearLayout) popupContentLayout.findViewById(R.id.filterCtegoryLayout);
                categoryArrow = (ImageView) popupContentLayout.findViewById(R.id.arrow_category_img);
                AppUtils.setImageTint(categoryArrow, ContextCompat.getColor(getActivity(), R.color.white));

                // Category options come from FormBuilder.loadSubCategories rather than from the
                // server response, unlike colors and styles.
                ArrayList<ComboOption> categories = FormBuilder.loadSubCategories();
                for (ComboOption category : categories) {
                    final LinearLayout filterElement = (LinearLayout) popupInflater.inflate(R.layout.admin_popup_theme_filter_element, null, true);
                    final TextView fieldName = (TextView) filterElement.findViewById(R.id.filterText);
                    fieldName.setText(category.getName());
                    RadioButton radioFilter = (RadioButton) filterElement.findViewById(R.id.radioFilter);
                    // The tag is [type code, option]. The OK handler reads index 0 as filter_type
                    // and the option's id and name from index 1.
                    ArrayList<Object> valuesList = new ArrayList<>();
                    valuesList.add("3");
                    valuesList.add(category);
                    radioFilter.setTag(valuesList);
                    selector.addButton(radioFilter);
                    categoryData.addView(filterElement);
                }

                categoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Measured on the first section tap, once the popup has been laid out. If
                        // the gap comes out as 0, it is measured again on the next tap.
                        if(filterOffset == 0) {
                            headerRect = AppUtils.getViewRectOnScreen(mainWrapper);
                            spaceRect = AppUtils.getViewRectOnScreen(spaceLayout);
                            filterOffset = (int) (spaceRect.top - headerRect.bottom);
                        }
                        // A tap on an open section closes it and turns its arrow back. Otherwise
                        // every open section is collapsed first, so opening one closes the others.
                        if (categoryScroll.getVisibility() == View.VISIBLE) {
                            categoryArrow.animate().rotation(0).start();
                            AppUtils.collapseView(categoryScroll);
                        } else {
                            collapseAllFilters();
                            categoryArrow.animate().rotation(180).start();
                            AppUtils.animateExpandTo(categoryScroll, filterOffset);
                        }
                    }
                });

                //---------------------------------COLORS-------------------------------------
                LinearLayout colorsData = popupContentLayout.findViewById(R.id.colorsData);
                colorsScroll = popupContentLayout.findViewById(R.id.filterColorsScroll);
                final LinearLayout colorsLayout = (LinearLayout) popupContentLayout.findViewById(R.id.filterColorsLayout);
                colorsArrow = (ImageView) popupContentLayout.findViewById(R.id.arrow_colors_img);
                AppUtils.setImageTint(colorsArrow, ContextCompat.getColor(getActivity(), R.color.white));

                // Color options are parsed from the latest loadThemes response and tagged with
                // type "1".
                ArrayList<ComboOption> colors = FormBuilder.parseTimeSlots(colorsArray);
                for (ComboOption color : colors) {
                    final LinearLayout filterElement = (LinearLayout) popupInflater.inflate(R.layout.admin_popup_theme_filter_element, null, true);
                    final TextView fieldName = (TextView) filterElement.findViewById(R.id.filterText);
                    fieldName.setText(color.getName());
                    RadioButton radioFilter = (RadioButton) filterElement.findViewById(R.id.radioFilter);
                    ArrayList<Object> valuesList = new ArrayList<>();
                    valuesList.add("1");
                    valuesList.add(color);
                    radioFilter.setTag(valuesList);
                    selector.addButton(radioFilter);
                    colorsData.addView(filterElement);
                }

                colorsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(filterOffset == 0) {
                            headerRect = AppUtils.getViewRectOnScreen(mainWrapper);
                            spaceRect = AppUtils.getViewRectOnScreen(spaceLayout);
                            filterOffset = (int) (spaceRect.top - headerRect.bottom);
                        }
                        if (colorsScroll.getVisibility() == View.VISIBLE) {
                            colorsArrow.animate().rotation(0).start();
                            AppUtils.collapseView(colorsScroll);
                        } else {
                            collapseAllFilters();
                            colorsArrow.animate().rotation(180).start();
                            AppUtils.animateExpandTo(colorsScroll, filterOffset);
                        }
                    }
                });

                //---------------------------------STYLES-------------------------------------
                LinearLayout styleData = popupContentLayout.findViewById(R.id.styleData);
                styleScroll = popupContentLayout.findViewById(R.id.filterStyleScroll);
                final LinearLayout styleLayout = (LinearLayout) popupContentLayout.findViewById(R.id.filterStyleLayout);
                styleArrow = (ImageView) popupContentLayout.findViewById(R.id.arrow_style_img);
                AppUtils.setImageTint(styleArrow, ContextCompat.getColor(getActivity(), R.color.white));

                // Style options are parsed from the latest loadThemes response and tagged with
                // type "2".
                ArrayList<ComboOption> styles = FormBuilder.parseTimeSlots(stylesArray);
                for (ComboOption style : styles) {
                    final LinearLayout filterElement = (LinearLayout) popupInflater.inflate(R.layout.admin_popup_theme_filter_element, null, true);
                    final TextView fieldName = (TextView) filterElement.findViewById(R.id.filterText);
                    fieldName.setText(style.getName());
                    RadioButton radioFilter = (RadioButton) filterElement.findViewById(R.id.radioFilter);
                    ArrayList<Object> valuesList = new ArrayList<>();
                    valuesList.add("2");
                    valuesList.add(style);
                    radioFilter.setTag(valuesList);
                    selector.addButton(radioFilter);
                    styleData.addView(filterElement);
                }

                styleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(filterOffset == 0) {
                            headerRect = AppUtils.getViewRectOnScreen(mainWrapper);
                            spaceRect = AppUtils.getViewRectOnScreen(spaceLayout);
                            filterOffset = (int) (spaceRect.top - headerRect.bottom);
                        }
                        if (styleScroll.getVisibility() == View.VISIBLE) {
                            styleArrow.animate().rotation(0).start();
                            AppUtils.collapseView(styleScroll);
                        } else {
                            collapseAllFilters();
                            styleArrow.animate().rotation(180).start();
                            AppUtils.animateExpandTo(styleScroll, filterOffset);
                        }
                    }
                });

                // The OK button belongs to the activity's popup, so each popup, including the
                // theme preview, replaces this click listener with its own.
                final ImageView okButton = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // With an option checked, a filtered codeFourteen request goes out and the
                        // popup is left open; refreshThemes closes it only when the response
                        // parses. The selected fields are updated right away, before any response
                        // arrives.
                        RadioButton checkedRadioButton = selector.getCheckedButton();
                        if (checkedRadioButton != null) {
                            ArrayList<Object> valuesList = (ArrayList<Object>)checkedRadioButton.getTag();
                            requestThemes(valuesList.get(0).toString(), ((ComboOption)valuesList.get(1)).getId(), codeFourteen);
                            selectedFilterType = valuesList.get(0).toString();
                            selectedThemeId = ((ComboOption)valuesList.get(1)).getId();
                            selectedFilterValue = ((ComboOption)valuesList.get(1)).getName();
                        }else{
                            // A codeTwelve response goes through loadThemes, which builds a new
                            // adapter and replaces the grid's scroll listener each time.
                            requestThemes("", "", codeTwelve);
                            // With nothing checked, the filter is cleared and the popup closes at
                            // once without waiting for the response.
                            selectedFilterType = "";
                            selectedFilterValue = "";
                            selectedThemeId = "";
                            ((MyApp) getActivity()).closePopup();
                        }
                    }
                });

                popupContentLayout.findViewById(R.id.categoryHeaderLayout).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
                popupContentLayout.findViewById(R.id.colorsHeaderLayout).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
                popupContentLayout.findViewById(R.id.styleHeaderLayout).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        // Undoes the menu changes made in onCreateView by showing the menu items and hiding
        // logoutMenuItem again.
        super.onDetach();
        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).logoutMenuItem.setVisible(false);
    }

    /**
     * Builds a new adapter on every call. If the response is null or lacks "themes", the grid
     * shows an empty list. If only "colors" or "styles" is missing, the themes still show, but the
     * arrays after the failing key keep their previous values.
     */
    private void loadThemes(JSONObject response) {
        ArrayList<PTBizThemeObject> themes = new ArrayList<>();
        try {
            themes = FormBuilder.parseThemes(response.getJSONArray("themes"));
            colorsArray = response.getJSONArray("colors");
            stylesArray = response.getJSONArray("styles");
        } catch (Exception e) {

        }

        // Each tap on a theme opens a preview popup of its images, and that popup's OK button
        // sends a setTheme request with codeThirteen.
        RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
        themeAdapter = new ThemeAdapter(getActivity(), themes, R.layout.layout_theme_image, new ThemeAdapter.ThemeClickListener() {
            @Override
            public void onThemeClick(final PTBizThemeObject theme) {
                ((MyApp) getActivity()).showPlainPopup("");
                LinearLayout popupLayout = (LinearLayout) getActivity().findViewById(R.id.popupData);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                LinearLayout popupContentLayout = (LinearLayout) inflater.inflate(R.layout.admin_popup_theme, popupLayout, true);
                ViewPager pagerControl = (ViewPager) popupContentLayout.findViewById(R.id.pager);
                pagerControl.setPageMargin(30);

                JSONArray themeImages = new JSONArray();
                // Images are added in reverse, so a theme with images [a, b, c] pages as c, b, a.
                for(int i=theme.getImages().size()-1; i>=0; i--){
                    try{
                        themeImages.put(theme.getImages().get(i));
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                GalleryPagerAdapter galleryPagerAdapter = new GalleryPagerAdapter(getActivity(), themeImages, R.layout.featuread_category_item, "");
                pagerControl.setAdapter(galleryPagerAdapter);
                // This margin replaces the 30 px set earlier. With setClipChildren(false),
                // neighbouring pages can draw outside the pager's bounds.
                pagerControl.setPageMargin(AppUtils.dpToPx(27));
                pagerControl.setClipChildren(false);

                final ImageView okButton = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Offline, only a toast is shown, so the preview popup stays open.
                        if (AppUtils.isNetworkAvailable(getContext())) {
                            ((MyApp) getActivity()).showProgress("");
                            new ApiRequestTask(codeThirteen, StylePreviewFragment.this, getContext()).execute(new String[]{String.format("%s/api/app_admin.php?action=%s&bizid=%s&theme_id=%s",
                                    AppUtils.getStringPreference("paptapUrl", getContext()), "setTheme", ((MyApp) getActivity()).dataManager.getBizId(), theme.getId()), null});
                        } else {
                            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                        }
                    }
                });
            }
        }, new ThemeAdapter.ThemeLongClickListener() {
            // Long clicks on a theme do nothing.
            @Override
            public void onThemeLongClick(PTBizThemeObject theme) {

            }
        });
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The theme stored in dataManager is marked as current; codeThirteen responses update that
        // stored id.
        themeAdapter.selectedThemeId = ((MyApp) getActivity()).dataManager.getThemeId();
        gridView.setAdapter(themeAdapter);
        // Each call adds a fresh listener, so old ones are cleared first to keep repeated
        // loadThemes calls from stacking them.
        gridView.clearOnScrollListeners();
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the very top of the grid the header shade is hidden. Any other offset calls
                // showHeaderShadeDefault on every scroll event.
                if (recyclerView.computeVerticalScrollOffset() == 0)
                    hideHeaderShadeDefault();
                else
                    showHeaderShadeDefault();
            }
        });
    }

    /**
     * A response that is null or lacks "themes" shows a toast and returns before closePopup,
     * leaving the grid as it was and the filter popup open.
     */
    private void refreshThemes(JSONObject response) {
        ArrayList<PTBizThemeObject> themes = new ArrayList<>();
        try {
            themes = FormBuilder.parseThemes(response.getJSONArray("themes"));
        } catch (Exception e) {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            return;
        }

        // If no codeTwelve response has built the adapter yet, loadThemes builds it from this
        // response.
        if (themeAdapter == null) {
            loadThemes(response);
        } else {
            // Only the theme list is replaced here; colorsArray and stylesArray keep the values
            // from the last loadThemes call.
            themeAdapter.updateThemes(themes);
        }
        ((MyApp) getActivity()).closePopup();
    }

    // Collapses every open filter section and resets its arrow
    private void collapseAllFilters() {
        // Only the three section handlers call this, after the filter popup has assigned these
        // views.
        if (categoryScroll.getVisibility() == View.VISIBLE) {
            categoryArrow.animate().rotation(0).start();
            AppUtils.collapseView(categoryScroll);
        }
        if (styleScroll.getVisibility() == View.VISIBLE) {
            styleArrow.animate().rotation(0).start();
            AppUtils.collapseView(styleScroll);
        }
        if (colorsScroll.getVisibility() == View.VISIBLE) {
            colorsArrow.animate().rotation(0).start();
            AppUtils.collapseView(colorsScroll);
        }
    }

    /**
     * Filter values go straight into the query string, so type "1" and value "7" give
     * "...&action=getThemes&bizid=<id>&filter_type=1&filter_value=7". Offline, no request is sent
     * and no progress indicator is shown.
     */
    private void requestThemes(String filterType, String filterValue, int code) {
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((MyApp) getActivity()).showProgress("");
            new ApiRequestTask(code, this, getContext()).execute(new String[]{String.format("%s/api/app_admin.php?action=%s&bizid=%s&filter_type=%s&filter_value=%s",
                    AppUtils.getStringPreference("paptapUrl", getContext()), "getThemes", ((MyApp) getActivity()).dataManager.getBizId(), filterType, filterValue), null});
        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }

    @Override
    public void onResponse(int responseCode, String responseBody) {
        // A response that arrives after the fragment has lost its activity is dropped without any
        // UI work.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).dismissProgress();
        // This check does not return, so the code checks below still run for the same response.
        if (responseCode == commErrorCode) {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }
        // If the body does not parse, response stays null and loadThemes builds an empty grid.
        if (responseCode == codeTwelve) {
            JSONObject response = null;
            try {
                response = new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadThemes(response);
        }
        // If the body does not parse, refreshThemes receives null, shows the error toast and
        // leaves the popup open.
        if (responseCode == codeFourteen) {
            JSONObject response = null;
            try {
                response = new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refreshThemes(response);
        }
        // afterChangeTheme and the snackbar run only when the body parses.
        if (responseCode == codeThirteen) {
            // The body must contain the strings "theme_id" and "theme_name". If it does not parse
            // or either key is missing, a toast is shown and the preview popup stays open.
            try {
                JSONObject response = new JSONObject(responseBody);
                ((MyApp) getActivity()).dataManager.setThemeId(response.getString("theme_id"));
                ((MyApp) getActivity()).dataManager.setThemeName(response.getString("theme_name"));
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                return;
            }
            ((MyApp) getActivity()).closePopupWithAction("afterChangeTheme");
            AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
        }
    }
}
