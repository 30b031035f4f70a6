/*
 * Builds the welcome screen and colors it from the business's partial data saved in app
 * preferences. While the screen is visible, the app's top navigation, shades and menu layouts stay
 * hidden. onCreateView applies the theme colors, the background image or GIF, the logo and the
 * short name, and sends three views' clicks to the hosting BaseActivity. onStart and onResume hide
 * the chrome again each time the fragment returns, and onStop restores it and expands the app bar.
 * Every method casts the activity to BaseActivity, so the fragment only works inside one.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import com.bumptech.glide.Glide;

import java.util.Objects;

import org.json.JSONObject;

public class WelcomeFragment extends BizFragment {

    /**
     * Holds the inflated layout that every lookup in onCreateView goes through and that
     * onCreateView returns.
     */
    private View welcomeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        welcomeView = inflater.inflate(R.layout.frame_welcome,
                container, false);
        // Reads the arguments before the activity field is assigned on the next line.
        readArguments();
        activity = getActivity();
        collapseAppBar(0);
        clearShadeForModes9To11();
        clearShadeForModes5To8();
        // When flagM0 is set, the credentials dialog opens and flagH is not checked; only when
        // flagM0 is false can flagH open the menu.
        if(((BaseActivity)activity).flagM0){
            ((BaseActivity)activity).showCredentialsDialog(false, false, true);
        }
        else{
            if(((BaseActivity)activity).flagH){
                ((BaseActivity)activity).showMenu(true);
            }
        }
        // Hides the activity's top navigation bar; onStop makes it visible again.
        getActivity().findViewById(R.id.topNavigationBar).setVisibility(View.GONE);

        ((BaseActivity)activity).fromWelcome = true;

        // Without saved partial data no theming runs, and the view is returned with welcomeScroll
        // left as the layout defines it, since only the themed path makes it visible.
        if (!AppUtils.getAppPreference("biz_partial_data").isEmpty()) {
            try {
                JSONObject jsonPartial = new JSONObject(AppUtils.getAppPreference("biz_partial_data"));

                // The background URLs come from two preferences. With themeUrl T and biz_theme B,
                // the still image is T/templates/B/new_background.jpg and the animation is
                // T/templates/B/new_background.gif.
                if (!AppUtils.getAppPreference("biz_theme").equals("")) {
                    String imageUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getAppPreference("themeUrl"), AppUtils.getAppPreference("biz_theme"));
                    String animUrl = String.format("%s/templates/%s/new_background.gif", AppUtils.getAppPreference("themeUrl"), AppUtils.getAppPreference("biz_theme"));
                    // The GIF is used only when the device is online and the theme marks a GIF
                    // background; in every other case Picasso loads the still image.
                    if (AppUtils.isOnline() && BizDataUtils.bizObject.getThemeObject().getTarget().isGifBackground()) {
                        if (welcomeView.findViewById(R.id.img_splashGif) != null) {
                            Glide.with(this).load(animUrl).into(((ImageView) welcomeView.findViewById(R.id.img_splashGif)));
                            welcomeView.findViewById(R.id.img_splash).setVisibility(View.GONE);
                            welcomeView.findViewById(R.id.img_splashGif).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (welcomeView.findViewById(R.id.img_splash) != null) {
                            Picasso.with(getActivity()).load(imageUrl).into(((ImageView) welcomeView.findViewById(R.id.img_splash)));
                            welcomeView.findViewById(R.id.img_splashGif).setVisibility(View.GONE);
                            welcomeView.findViewById(R.id.img_splash).setVisibility(View.VISIBLE);
                        }
                    }
                }

                View gradient = welcomeView.findViewById(R.id.gradientViewWelcome);
                if (gradient != null) {

                    // The gradient runs from color int 0, which is fully transparent, at the top
                    // to biz_theme_color1 at the bottom, fading the view into the background color
                    // set below.
                    int[] gradientColors = new int[2];
                    gradientColors[0] = 0;
                    gradientColors[1] = Color.parseColor(jsonPartial.getString("biz_theme_color1"));

                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                    gd.setCornerRadius(0f);
                    AppUtils.setBackgroundCompat(gradient, gd);
                }
                // Color.parseColor throws on a malformed color string. The catch at the end then
                // skips every remaining step, including the click listeners and making
                // welcomeScroll visible.
                welcomeView.findViewById(R.id.welcomeBackground).setBackgroundColor(Color.parseColor(jsonPartial.getString("biz_theme_color1")));
                ((TextView) welcomeView.findViewById(R.id.welcomeHeader)).setTextColor(Color.parseColor(jsonPartial.getString("biz_theme_color2")));
                ((TextView) welcomeView.findViewById(R.id.welcomeAppName)).setTextColor(Color.parseColor(jsonPartial.getString("biz_theme_color2")));
                ((TextView) welcomeView.findViewById(R.id.welcomeText1)).setTextColor(Color.parseColor(jsonPartial.getString("biz_theme_color2")));
                ((TextView) welcomeView.findViewById(R.id.welcomeText2)).setTextColor(Color.parseColor(jsonPartial.getString("biz_theme_color2")));

                ((TextView) welcomeView.findViewById(R.id.welcomeAlreadyMember)).setTextColor(Color.parseColor(jsonPartial.getString("biz_theme_color3")));
                ((TextView) welcomeView.findViewById(R.id.welcomeNoText1)).setTextColor(AppUtils.toTranslucentColor(jsonPartial.getString("biz_theme_color2")));
                ((TextView) welcomeView.findViewById(R.id.welcomeNoText2)).setTextColor(Color.parseColor(jsonPartial.getString("biz_theme_color3")));

                final TextView btnPrivacyPolicy = (TextView) welcomeView.findViewById(R.id.btnPrivacyPolicy);
                btnPrivacyPolicy.setPaintFlags(btnPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                final TextView buttonOk = (TextView) welcomeView.findViewById(R.id.btn_ok_register);
                // The button text color comes from AppUtils.pickContrastingColor, which is given
                // color1 as the background and color1 and color2 as the choices.
                buttonOk.setTextColor(Color.parseColor(AppUtils.pickContrastingColor(jsonPartial.getString("biz_theme_color1"), false, jsonPartial.getString("biz_theme_color1"), jsonPartial.getString("biz_theme_color2"))));// pick contrast for text
                Drawable drawable = buttonOk.getBackground();
                // The cast requires the button's background to be a GradientDrawable; any other
                // drawable throws into the catch below.
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // The fill and the 1-pixel stroke both use biz_theme_color5, so the border matches
                // the fill.
                gradientDrawable.setColor(Color.parseColor(jsonPartial.getString("biz_theme_color5")));
                gradientDrawable.setStroke(1, Color.parseColor(jsonPartial.getString("biz_theme_color5")));
                btnPrivacyPolicy.setTextColor(Color.parseColor(jsonPartial.getString("biz_theme_color3")));
                btnPrivacyPolicy.setOnClickListener(view -> ((BaseActivity) getActivity()).openPrivacyPolicy(btnPrivacyPolicy));
                // The content becomes visible only after every color and view lookup above has
                // succeeded.
                welcomeView.findViewById(R.id.welcomeScroll).setVisibility(View.VISIBLE);
                // The activity itself is the click listener for the register button, the
                // already-member text and welcomeNoText2.
                buttonOk.setOnClickListener((BaseActivity) getActivity());
                welcomeView.findViewById(R.id.welcomeAlreadyMember).setOnClickListener((BaseActivity) getActivity());
                welcomeView.findViewById(R.id.welcomeNoText2).setOnClickListener((BaseActivity) getActivity());
                ((TextView) welcomeView.findViewById(R.id.welcomeAppName)).setText(jsonPartial.getString("biz_short_name"));
                Picasso.with(getActivity()).load(jsonPartial.getString("biz_logo")).into(((ImageView) welcomeView.findViewById(R.id.imageMainLogo)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return welcomeView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Menu types "1" and "5" have their menu layouts hidden here, and onStop shows them again
        // for the same two types.
        if (((BaseActivity) activity).menuType.equals("1") || ((BaseActivity) getActivity()).menuType.equals("5")) {
            hideMenuLayouts();
        }
        collapseAppBar(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the hiding done in onCreateView, because a fragment that returns after onStop
        // gets onStart without a new view being created.
        clearShadeForModes9To11();
        clearShadeForModes5To8();
        getActivity().findViewById(R.id.topNavigationBar).setVisibility(View.GONE);
    }

    @Override
    public void onStop() {

        // Puts the shades back before the superclass stops, reversing the clear calls in
        // onCreateView and onStart.
        applyShadeForModes9To11();
        applyShadeForModes5To8();

        super.onStop();


        getActivity().findViewById(R.id.topNavigationBar).setVisibility(View.VISIBLE);

        // requireNonNull throws a NullPointerException right away if the fragment has no activity
        // at this point.
        if (((BaseActivity) Objects.requireNonNull(getActivity())).menuType.equals("1") || ((BaseActivity) Objects.requireNonNull(getActivity())).menuType.equals("5")) {
            showMenuLayout();
        }
        // These layouts are optional in the host, so each one is made visible only if it is found.
        View topLayoutList = getActivity().findViewById(R.id.topLayoutList);
        if (topLayoutList != null) {
            topLayoutList.setVisibility(View.VISIBLE);
        }
        View viewPagerLayout = getActivity().findViewById(R.id.layoutImgChart);
        if (viewPagerLayout != null) {
            viewPagerLayout.setVisibility(View.VISIBLE);
        }

        // Expands the app bar to the topbar_height_open dimension rounded to whole pixels, undoing
        // the collapseAppBar(0) calls.
        expandAppBar(Math.round(getResources().getDimension(R.dimen.topbar_height_open)));
    }



}
