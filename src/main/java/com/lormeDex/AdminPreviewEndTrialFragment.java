/*
 * Shows an end-of-trial screen with the app's icon (corners rounded through CornerRadiusTransform
 * at 0.25), its name and a trial image. A button logs an "activate_account" event with the
 * business id and opens the plans screen. The activity's toolbar and floating button are hidden in
 * onCreate and onResume and brought back in onPause, so they stay hidden only while this screen is
 * in front.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.AppUtils;

import ui.objects.CornerRadiusTransform;

public class AdminPreviewEndTrialFragment extends BaseAdminFormFragment implements View.OnClickListener {

      @Override public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                  case R.id.choosePlan:
                        AppUtils.logFirebaseEvent("activate_account", ((MyApp) getActivity()).dataManager.getBizId(), "User", "End Trial");
                        ((MyApp) getActivity()).openFragment("PlansFragment", false);
                        break;
                  default:
                        break;
            }
      }

      @Override public void onCreate(@Nullable Bundle savedInstanceState) {
            // Hides the toolbar and button before super.onCreate runs, so they are already gone
            // when the screen first shows.
            getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
            getActivity().findViewById(R.id.fab).setVisibility(View.GONE);
            super.onCreate(savedInstanceState);
      }

      @Override public void onDetach() {
            super.onDetach();
      }

      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.admin_preview_end_trial, container, false);
            // Set before the base onCreateView call, so the flag is already true during that call.
            appLoaded = true;
            super.onCreateView(inflater, container, savedInstanceState);

            ((MyApp) getActivity()).hideFab();

            RequestCreator image = Picasso.with(getContext()).load(((MyApp) getActivity()).dataManager.getIconUrl());
            image.transform(new CornerRadiusTransform(0.25f));
            image.into((ImageView) rootView.findViewById(R.id.appIcon));

            ((TextView) rootView.findViewById(R.id.appName)).setText(((MyApp) getActivity()).dataManager.getName());

            Picasso.with(getContext()).load("file:///android_asset/graphics/trial_img.png").into((ImageView) rootView.findViewById(R.id.mainImage));
            rootView.findViewById(R.id.choosePlan).setOnClickListener(this);
            return rootView;
      }


      @Override public void onPause() {
            // Restores the toolbar and floating button when leaving; onResume hides them again if
            // the user comes back.
            getActivity().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            ((MyApp) getActivity()).showFab();
            super.onPause();
      }

      @Override public void onResume() {
            getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
            getActivity().findViewById(R.id.fab).setVisibility(View.GONE);
            super.onResume();
      }
}
