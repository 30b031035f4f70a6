/*
 * Shows a searchable list of business subcategories and requires the user to pick one before
 * moving on to the selector screen. onCreateView builds the screen and, 400 ms later, fades in a
 * heading. When that fade ends, the search box fades in and the list is either fetched from the
 * server or, if already loaded, simply redrawn. onResponse parses the reply into subCategories and
 * hands it to filterCategories, which rebuilds the rows, clears any selection and tries to hide
 * the activity's progress indicator. Row taps set selectedCategoryId, and the save button only
 * moves on while it is non-empty.
 */
package com.lormeDex;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.biz.dataManagement.SubCategory;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import devTools.ApiRequestTask;
import devTools.AppUtils;

public class AdminPreviewCategoryFragment extends BaseAdminFormFragment implements View.OnClickListener, ApiRequestTask.ResponseListener {

      EditText searchInput;
      RelativeLayout searchWrapper;
      /**
       * Stays null until the first server reply is handled; after that it always holds a list, and
       * that is what tells the animation callback to skip the request and only filter.
       */
      ArrayList<SubCategory> subCategories;

      /**
       * Holds one inflated row per category that passes the current filter; filterCategories
       * rebuilds its children and clearRowHighlights walks them.
       */
      LinearLayout categoryContainer;

      /**
       * Handles the back arrow and the save button here, then passes every click on to the base
       * class's onClick.
       */
      @Override public void onClick(View view) {
            if (view.getId() == R.id.adminBackArrow) {
                  getActivity().getSupportFragmentManager().popBackStack();
            }

            if (view.getId() == R.id.btn_save_form) {
                  isSaving = true;
                  // selectedCategoryId is empty before any row is tapped and again after each
                  // re-filter, so typing in the search box after choosing a row means a row must
                  // be chosen again before saving.
                  if (selectedCategoryId.isEmpty()) {
                        AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_165), "error");
                  } else {
                        // Restores resize mode and hides the keyboard before switching fragments,
                        // replacing the pan mode set in onCreateView.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), rootView.getWindowToken());
                        AppUtils.logFirebaseEvent("business_type_next", "N/A", "User", "Click");
                        ((AdminPreview) getActivity()).openFragmentWithAnim("SelectorFragment", true, R.anim.slide_in_left_animation, R.anim.slide_out_right_animation, R.anim.slide_in_right_animation, R.anim.slide_out_left_animation);
                  }
            }
            super.onClick(view);
      }

      /**
       * Returns every row to the unselected look, with a transparent background and black name
       * text; any exception, for example when getContext returns null, is swallowed here.
       */
      private void clearRowHighlights() {
            try {
                  for (int i = 0; i < categoryContainer.getChildCount(); i++) {
                        categoryContainer.getChildAt(i).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                        ((TextView) categoryContainer.getChildAt(i).findViewById(R.id.categoryNameText)).setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
                  }
            } catch (Exception e) {
            }
      }

      /**
       * Leaves the window in resize mode with a hidden keyboard, replacing the pan mode this
       * fragment set while it was shown.
       */
      @Override public void onDetach() {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            super.onDetach();
      }

      @Override
      public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The inflater and container are kept because filterCategories inflates each row with
            // them, long after this method has returned.
            this.layoutInflater = inflater;
            this.container = container;
            // rootView is assigned before the base onCreateView is called, so the inflated view is
            // already in place if the base method reads it.
            rootView = inflater.inflate(R.layout.admin_preview_category_fragment, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            rootView.findViewById(R.id.adminBackArrow).setOnClickListener(this);
            rootView.findViewById(R.id.btn_save_form).setOnClickListener(this);
            rootView.findViewById(R.id.btn_save_form).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
            AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.adminBackArrow), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
            searchInput = rootView.findViewById(R.id.searchCategory);
            searchWrapper = rootView.findViewById(R.id.searchTextWrapper);
            // Starts with no selection, so the save button shows the error toast until a row is
            // chosen.
            selectedCategoryId = "";

            AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.crumb1), ContextCompat.getColor(getContext(), R.color.market_light_gray_color));
            AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.crumb2), ContextCompat.getColor(getContext(), R.color.adminBlueDark));
            AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.searchIcon), ContextCompat.getColor(getContext(), R.color.adminBlueDark));
            searchInput.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.adminBlueDark), PorterDuff.Mode.SRC_IN);
            categoryContainer = rootView.findViewById(R.id.containerView);

            // Two-stage reveal: the Handler posts to the thread that created it, so 400 ms after
            // the view is built the heading becomes visible and fades in, and the listener below
            // chains the next step onto the end of that fade.
            final Animation wicAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                        rootView.findViewById(R.id.whatTypeCategory).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.whatTypeCategory).startAnimation(wicAnim);
                  }
            }, 400);

            wicAnim.setAnimationListener(new Animation.AnimationListener() {

                  @Override
                  public void onAnimationStart(Animation animation) {

                  }

                  @Override
                  public void onAnimationEnd(Animation animation) {
                        final Animation advanceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
                        // The search box only appears once the heading's fade has finished.
                        searchWrapper.setVisibility(View.VISIBLE);
                        searchWrapper.startAnimation(advanceAnim);

                        // Categories are fetched once, afterwards only filtered
                        if (subCategories != null){
                              filterCategories("");
                        }else{
                              if (AppUtils.isNetworkAvailable(getContext())) {
                                    // The request URL is the stored paptapUrl preference followed
                                    // by /api/get_subs.php?1=1; the reply comes back through
                                    // onResponse with subCategoriesRequestCode.
                                    new ApiRequestTask(BaseAdminFormFragment.subCategoriesRequestCode, AdminPreviewCategoryFragment.this, getContext()).execute(new String[]{String.format("%s/api/%s.php?1=1", AppUtils.getStringPreference("paptapUrl", getContext()), "get_subs"), null});
                              }else {
                                    // When offline, no request is sent and subCategories stays
                                    // null, so the fetch is tried again the next time the view is
                                    // built and this fade ends.
                                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                              }
                        }
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {

                  }
            });

            Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into((ImageView) rootView.findViewById(R.id.adminIcon));
            TextView txt = rootView.findViewById(R.id.bobileText);
            txt.setTypeface(headerFont);

            searchInput.addTextChangedListener(new TextWatcher() {
                  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                  }

                  // The query is lowercased here and filterCategories lowercases each name, so
                  // matching ignores case; each edit also clears the current selection.
                  @Override public void afterTextChanged(Editable s) {
                        filterCategories(s.toString().toLowerCase());
                  }
            });

            // Pan mode shifts the window so the focused search box stays in view above the
            // keyboard; onDetach and the save path switch back to resize.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            return rootView;
      }

      @Override public void onPause() {
            super.onPause();
            // The help button is hidden while paused and set up again in onResume, so it only
            // shows while this screen is active.
            AppUtils.hideIntercomButton(rootView);
      }

    @Override public void onResume() {
          super.onResume();
          AppUtils.setupIntercomButton(rootView);
    }

      @Override public void onResponse(int requestCode, String response) {
            if (requestCode == BaseAdminFormFragment.subCategoriesRequestCode) {
                  // Rows are collected into a fresh list; an empty reply, "0" or "Not Found"
                  // leaves it empty, and a parsing error keeps only the rows read before it.
                  ArrayList<SubCategory> tempCategoryList = new ArrayList<>();
                  if (!response.equals("") && !response.equalsIgnoreCase("0") && !response.equalsIgnoreCase("Not Found")) {
                        try {
                              JSONObject result = new JSONObject(response);
                              JSONArray catList = result.getJSONArray("rows");
                              for (int c = 0; c < catList.length(); c++) {
                                    JSONObject cat = catList.getJSONObject(c);
                                    SubCategory subCategory = new SubCategory();
                                    subCategory.setId(cat.getString("sub_cat_id"));
                                    subCategory.setName(cat.getString("sub_cat_name"));
                                    tempCategoryList.add(subCategory);
                              }
                        } catch (Exception e) {
                        }
                  }
                  // Even an empty result is stored as a non-null list, so this fragment instance
                  // does not repeat the request and the "no category" view shows instead.
                  subCategories = tempCategoryList;
                  filterCategories("");
            }
      }

      /**
       * Rebuilds all rows from scratch on each call and always clears selectedCategoryId, because
       * the previously selected row view is discarded.
       */
      private void filterCategories(String filter){
            categoryContainer.removeAllViews();
            selectedCategoryId = "";
            if (subCategories != null) {
                  for (int i = 0; i < subCategories.size(); i++) {
                        final SubCategory cat = subCategories.get(i);
                        // A row is kept when the filter is empty or the lowercased name contains
                        // it; for example, filter "caf" keeps "Cafe Bar" and drops "Bakery".
                        boolean addCard = filter.isEmpty() || (!filter.isEmpty() && cat.getName().toLowerCase().contains(filter));
                        if (addCard) {
                              View view = layoutInflater.inflate(R.layout.admin_preview_category_element, container, false);
                              // The SubCategory is stored as the row's tag, so the click handler
                              // reads the id from the tapped view itself.
                              view.setTag(cat);
                              ((TextView) view.findViewById(R.id.categoryNameText)).setText(cat.getName());
                              view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                          // All highlights are cleared before the tapped row is
                                          // painted, so at most one row shows dark blue with white
                                          // text.
                                          selectedCategoryId = ((SubCategory)view.getTag()).getId();
                                          clearRowHighlights();
                                          view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
                                          ((TextView) view.findViewById(R.id.categoryNameText)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                    }
                              });
                              categoryContainer.addView(view);
                        }
                  }
            }
            // The empty-state view shows both when nothing has loaded and when the filter matches
            // no name.
            if (categoryContainer.getChildCount() == 0) {
                  rootView.findViewById(R.id.noCategory).setVisibility(View.VISIBLE);
            } else {
                  rootView.findViewById(R.id.noCategory).setVisibility(View.GONE);
            }
            // Progress is hidden after every rebuild; if the host is not an AdminPreview, the
            // failed cast is swallowed.
            try {
                  ((AdminPreview) getActivity()).hideProgress();
            } catch (Exception e) {
            }
      }
}
