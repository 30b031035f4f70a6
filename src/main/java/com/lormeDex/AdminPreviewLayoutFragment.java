/*
 * Lets the user switch the app between four layouts and saves the choice on the server.
 * highlightLayout marks one layout by toggling three image views per layout, which it finds by
 * resource name; it runs with the stored layout id when the view is built and again on each tap.
 * saveLayout follows the tap with a setLayout request while showing progress. onResponse dismisses
 * the progress and, when the server reports result "1", stores the returned layout_id in
 * dataManager. Scrolling toggles the header shade, and detaching resets the toolbar and sets the
 * activity's changed flag.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import com.global.ScrollListener;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import ui.objects.ScrollViewExt;

public class AdminPreviewLayoutFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener, ApiRequestTask.ResponseListener {

      @Override public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                  case R.id.layout1:
                  case R.id.layout2:
                  case R.id.layout3:
                  case R.id.layout4:
                        // Each layout card's tag holds its layout id as a string, such as "3",
                        // which is both highlighted and sent to the server.
                        saveLayout(view.getTag().toString());
                        break;
            }
      }

      @Override public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
            // At the very top (y 0) the header shade returns to its default; any other offset
            // calls showHeaderShadeDefault.
            String format = String.format("%s, %s, %s, %s", x, y, oldx, oldy);

            if (y == 0) {
                  hideHeaderShadeDefault();
            } else {
                  showHeaderShadeDefault();
            }
      }

      /**
       * Highlights before the network check, so the tapped card is marked whether or not a request
       * goes out; when offline, only a toast follows.
       */
      private void saveLayout(String layoutID){
            highlightLayout(layoutID);
            if (AppUtils.isNetworkAvailable(getContext())) {
                  ((MyApp)getActivity()).showProgress("");
                  // The URL is the stored paptapUrl plus /api/app_admin.php with action=setLayout,
                  // the business id and the layout id; the reply returns through onResponse with
                  // setLayoutRequestCode.
                  new ApiRequestTask(BaseAdminFormFragment.setLayoutRequestCode, this, getContext()).execute(new String[]{String.format("%s/api/app_admin.php?action=%s&bizid=%s&layout_id=%s", AppUtils.getStringPreference("paptapUrl", getContext()), "setLayout", ((MyApp) getActivity()).dataManager.getBizId(), layoutID), null});
            } else {
                  AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            }
      }

      @Override public void onDetach() {
            super.onDetach();
            ((MyApp) getActivity()).resetToolbar();
            ((MyApp) getActivity()).changed = true;
      }

      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.admin_preview_layout_fragment, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            ((MyApp) getActivity()).applyDarkToolbar(false, true);
            ((MyApp) getActivity()).showTitle(getResources().getString(R.string.switch_layout_line));
            ((MyApp) getActivity()).showFab();
            selectCurrentTab();

            rootView.findViewById(R.id.layout1).setOnClickListener(this);
            rootView.findViewById(R.id.layout2).setOnClickListener(this);
            rootView.findViewById(R.id.layout3).setOnClickListener(this);
            rootView.findViewById(R.id.layout4).setOnClickListener(this);

            ScrollViewExt scroll = rootView.findViewById(R.id.mainScroll);
            scroll.setScrollViewListener(this);

            // The first highlight uses the layout id already held by dataManager, so the screen
            // opens showing the current choice.
            highlightLayout(((MyApp) getActivity()).dataManager.getLayoutId());

            return rootView;
      }

      /**
       * First puts all four cards in the unselected state (plain image shown, back and tick
       * hidden), then flips only the card named by id to its selected state.
       */
      private void highlightLayout(String id){
            rootView.findViewById(R.id.img1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.img1Back).setVisibility(View.GONE);
            rootView.findViewById(R.id.img1Selected).setVisibility(View.GONE);

            rootView.findViewById(R.id.img2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.img2Back).setVisibility(View.GONE);
            rootView.findViewById(R.id.img2Selected).setVisibility(View.GONE);

            rootView.findViewById(R.id.img3).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.img3Back).setVisibility(View.GONE);
            rootView.findViewById(R.id.img3Selected).setVisibility(View.GONE);

            rootView.findViewById(R.id.img4).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.img4Back).setVisibility(View.GONE);
            rootView.findViewById(R.id.img4Selected).setVisibility(View.GONE);

            // Views of the chosen layout are looked up by resource name
            int mainImageId = getResources().getIdentifier(String.format("img%s", id), "id", getContext().getPackageName());
            // For id "2" the lookups resolve img2, img2Back and img2Selected; getIdentifier
            // returns 0 for a name with no matching id, so id must name views that exist in this
            // layout.
            int backImageId = getResources().getIdentifier(String.format("img%sBack", id), "id", getContext().getPackageName());
            int frontImageId = getResources().getIdentifier(String.format("img%sSelected", id), "id", getContext().getPackageName());

            // The fragment's layout holds these three views for every layout the app has (1-12).
            rootView.findViewById(mainImageId).setVisibility(View.GONE);
            rootView.findViewById(backImageId).setVisibility(View.VISIBLE);
            ImageView tick = rootView.findViewById(frontImageId);
            tick.setVisibility(View.VISIBLE);
            // Only the tick of the chosen card is tinted dark blue.
            AppUtils.setImageTint(tick, ContextCompat.getColor(getContext(), R.color.adminBlueDark));
      }

      @Override public void onResponse(int requestCode, String response) {
            // A reply can arrive after the fragment has left its activity; returning early keeps
            // the code below from using a missing activity.
            if (getActivity() == null) {
                return;
            }
            ((MyApp) getActivity()).dismissProgress();
            // A communication error is shown as a toast.
            if (requestCode == BaseAdminFormFragment.commErrorCode){
                  AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
            if (requestCode == BaseAdminFormFragment.setLayoutRequestCode) {
                  try {
                        JSONObject jsonObj = new JSONObject(response);
                        // Only result "1" updates the stored layout id and shows the saved
                        // snackbar; any other result, or a reply that is not valid JSON, leaves
                        // dataManager unchanged while the tapped card stays highlighted.
                        if (jsonObj.getString("result").equals("1")) {
                              ((MyApp) getActivity()).dataManager.setLayoutId(jsonObj.getString("layout_id"));
                              AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        }

                  } catch (JSONException e) {
                        e.printStackTrace();
                  }
            }
      }
}
