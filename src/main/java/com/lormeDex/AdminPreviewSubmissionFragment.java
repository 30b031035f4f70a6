/*
 * Shows the submission form screen. It applies the dark toolbar and the submission title, selects
 * the current tab, listens to scrolling to toggle the header shade, requests camera permission and
 * starts loadAction with "storeListing" and "setStoreListing". Clicks are only passed to the base
 * class, and detaching resets the activity's toolbar.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.global.ScrollListener;
import com.paptap.pt407674.R;

import ui.objects.ScrollViewExt;

public class AdminPreviewSubmissionFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {

      @Override
      public void onClick(View view) {
            super.onClick(view);
            // No view ids are handled here; every click is left to the base onClick called above.
            switch (view.getId()) {

            }
      }


      @Override public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
            String format = String.format("%s, %s, %s, %s", x, y, oldx, oldy);

            // At the very top (y 0) the header shade returns to its default; any other offset
            // calls showHeaderShadeDefault instead.
            if (y==0){
                  hideHeaderShadeDefault();
            }else{
                  showHeaderShadeDefault();
            }
      }

      /**
       * Resets the toolbar before the base onDetach runs.
       */
      @Override public void onDetach() {
            ((MyApp) getActivity()).resetToolbar();
            super.onDetach();
      }



      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.admin_preview_submission_fragment, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            ((MyApp) getActivity()).applyDarkToolbar(false, true);
            ((MyApp) getActivity()).showTitle(getResources().getString(R.string.submission_form));
            selectCurrentTab();
            ScrollViewExt scroll = rootView.findViewById(R.id.mainScroll);
            scroll.setScrollViewListener(this);
            // Camera permission is requested each time the view is created, before loadAction
            // starts.
            requestCameraPermission();

            loadAction("storeListing", "setStoreListing");
            return rootView;
      }

}
