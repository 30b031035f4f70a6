/*
 * First step of an app-creation flow, asking the user for an app name. 400 ms after the view is
 * created, a bundled background image is loaded into both the activity's fragment container and
 * this screen's background image view. Then the background view is hidden and a prompt fades in,
 * and when that fade ends the name field fades in. The save button checks that the trimmed name is
 * not empty, stores it in the static appName field of the base class, and opens the category
 * screen with slide animations. The back arrow re-shows the background image and either pops the
 * back stack or finishes the activity.
 */
package com.lormeDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.global.ActivityCallback;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import devTools.AppUtils;

public class RegisterNameFragment extends BaseAdminFormFragment implements View.OnClickListener, ActivityCallback {

    /**
     * Assigned in onCreateView and read when the save button is tapped.
     */
    EditText appNameField;

    //------------------------------------------------------------------------------------

    private void showBackgroundImage(){

        // Undoes the GONE set by the delayed runnable in onCreateView.
        rootView.findViewById(R.id.regBackgroundImage).setVisibility(View.VISIBLE);

    }

    //------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() { showBackgroundImage(); }

    //------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {

        // With more than one back-stack entry there is an earlier screen to return to; otherwise
        // this is the only screen, so the whole activity finishes.
        if (v.getId() == R.id.adminBackArrow) { // Navigate back

            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {

                showBackgroundImage();
                getActivity().getSupportFragmentManager().popBackStack();

            } else {
               getActivity().finish();
            }
        }

        // The save button acts here as "next": it validates the name and moves on without sending
        // anything.
        if (v.getId() == R.id.btn_save_form) {

            // isSaving is set before validation, so it is true even when the name turns out empty.
            isSaving = true;

            // Because of trim, a name made only of spaces counts as empty and shows the
            // required-fields toast.
            if (AppUtils.isEmpty(appNameField.getText().toString().trim())){

                AppUtils.showToast(
                        getActivity(),
                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.all_fields_reqwired),
                        "error"
                );
            }
            else {

                // Stored trimmed in the static BaseAdminFormFragment field, so it outlives this fragment
                // and later screens can read it.
                BaseAdminFormFragment.appName = appNameField.getText().toString().trim();
                // The keyboard is hidden before the next screen slides in.
                AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE),
                        rootView.getWindowToken());
                AppUtils.trackEvent("appe_name_next", "N/A", "User", "Click");

                ((AdminPreview) getActivity()).openFragmentWithAnim(
                        "CategoryFragment",
                        true,
                        R.anim.slide_in_left_animation,
                        R.anim.slide_out_right_animation,
                        R.anim.slide_in_right_animation,
                        R.anim.slide_out_left_animation
                );
            }
        }

        // The base class also handles both buttons after the branches above.
        super.onClick(v);
    }

    //------------------------------------------------------------------------------------

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.admin_preview_reg_name_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        // One animation object is shared: the delayed runnable starts it on the prompt, and the
        // listener set below fades in the name field when it ends. The listener is attached here,
        // before the 400 ms delay is over.
        final Animation fadein = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);

        // Set background
        final Handler handler = new Handler();
        // The Handler is created on the thread running onCreateView, so the runnable later runs on
        // that same thread, 400 ms from now.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The fragment may have been detached during the delay, and then there is no
                // activity to load into.
                if (getActivity() == null) { return; }

                // Set general background
                final RelativeLayout layout = getActivity()
                        .findViewById(R.id.fragmentContainer);

                // Target for the activity-level container. Its bitmap becomes that layout's
                // background, outside this fragment's own view.
                Target target = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable d) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // isAdded guards getActivity, which would be null if the image finished
                        // loading after the fragment was removed.
                        if (isAdded()){
                            layout.setBackground(
                                    new BitmapDrawable(
                                            getActivity().getResources(), bitmap
                                    )
                            );
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable d) {

                    }
                };

                Picasso
                        .with(getActivity())
                        .load("file:///android_asset/graphics/creator_background.png")
                        .into(target);

                // Picasso keeps only a weak reference to a Target, so the tag keeps this one
                // reachable until the bitmap arrives.
                layout.setTag(target);

                // Unlike the container above, this image view belongs to this fragment's own view.
                final ImageView backgroundView = rootView.findViewById(R.id.regBackgroundImage);

                Target backgroundTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable d) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (isAdded()){
                            backgroundView.setBackground(
                                    new BitmapDrawable(
                                            getActivity().getResources(), bitmap
                                    )
                            );
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable d) {

                    }
                };

                // The same bundled asset is requested a second time, for the second target.
                Picasso
                        .with(getActivity())
                        .load("file:///android_asset/graphics/creator_background.png")
                        .into(backgroundTarget);

                // Same reason as above: the tag keeps backgroundTarget alive while it loads.
                backgroundView.setTag(backgroundTarget);

                // Hidden right after both loads begin; showBackgroundImage makes it visible again
                // when leaving the screen.
                rootView.findViewById(R.id.regBackgroundImage).setVisibility(View.GONE);
                rootView.findViewById(R.id.pleaseFillName).setVisibility(View.VISIBLE);
                // Starting the shared animation here begins the chain: when it ends, its listener
                // fades in the name field.
                rootView.findViewById(R.id.pleaseFillName).startAnimation(fadein);

            }
        }, 400);

        appNameField = (EditText) rootView.findViewById(R.id.appName);

        fadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // A fresh animation instance is loaded for the field instead of reusing the one
                // that just finished.
                Animation fadein = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);

                appNameField.setVisibility(View.VISIBLE);
                appNameField.startAnimation(fadein);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }
        });

        ImageView adminIcon = rootView.findViewById(R.id.adminIcon);
        Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into(adminIcon);

        TextView headerTitle = (TextView) rootView.findViewById(R.id.bobileText);
        // headerFont is set by the base class, so this must come after the super.onCreateView call
        // above.
        headerTitle.setTypeface(headerFont);

        rootView.findViewById(R.id.adminBackArrow).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save_form).setOnClickListener(this);
        // The save button gets the same dark admin blue used for the tints below.
        rootView.findViewById(R.id.btn_save_form).setBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.adminBlueDark));

        // Set colour filters
        AppUtils.tintImage((ImageView) rootView.findViewById(R.id.bradCrumb1),
                ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.tintImage((ImageView) rootView.findViewById(R.id.adminBackArrow),
                ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        // Shift the background image up by the status bar height
        ImageView bckGround = (ImageView) rootView.findViewById(R.id.regBackgroundImage);

        // For example, if getY returns 0 and the status bar is 72 px tall, the image is moved to y
        // = -72.
        int dif = AppUtils.getStatusBarHeight(getActivity());
        bckGround.setY(bckGround.getY() - dif);

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Paired with onViewPaused in onPause, both receiving the same root view.
        AppUtils.onViewResumed(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();

        AppUtils.onViewPaused(rootView);
    }

    @Override
    public void onDetach() {

        // Nothing to restore here, unlike the list screens, which reset the toolbar.
        super.onDetach();
    }

}
