/*
 * Shows up to five sized bubble buttons (XS, S, M, L, XL) whose visibility, labels and click
 * actions come from the engagement entries of the shared business object. onCreateView binds the
 * five container layouts. When checkInternet does not return 0, it then reads arguments and calls
 * setupButtons, which sets the header and runs buildBubbles. buildBubbles records each configured
 * size's layout in buttonLayouts, paints a radial glow behind the bubbles, colours and labels the
 * text, attaches one click handler per layout and starts a staggered scale-in animation. onResume
 * relabels the same layouts, and a click dispatches on the entry's action type to a module, a
 * named function or an engagement flow; the appointment flow stores its action name in
 * pendingActionName so onActivityResult can run it after the popup returns.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forms.BizLoader;
import app.forms.BookingRequests;
import app.forms.CouponService;

import com.biz.dataManagement.BBEngagementParams;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTBizModData;
import com.global.BizActionHandler;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

public class BubbleButtonsFragment extends BizFragment {
    /**
     * The five size containers bound in onCreateView. The rest of the class tells sizes apart by
     * comparing views against these exact references, so they must stay the views that were given
     * listeners.
     */
    private LinearLayout xsLayout;
    private LinearLayout smallLayout;
    private LinearLayout mediumLayout;
    private LinearLayout largeLayout;
    private LinearLayout xlLayout;
    /**
     * Looked up inside the containers by buildBubbles and null before it runs; updateButtonTexts
     * reaches them only through buttonLayouts, which is empty until then.
     */
    private TextView xsText;
    private TextView smallText;
    private TextView mediumText;
    private TextView largeText;
    private TextView xlText;
    private TextView xlBottomText;
    /**
     * Replaced on every click. onActivityResult uses whichever handler the most recent click
     * created to run pendingActionName.
     */
    private BizActionHandler actionHandler;
    private ArrayList<LinearLayout> buttonLayouts = new ArrayList<>();
    /**
     * Empty until the addAppointment engage branch sets it; while it is empty, onActivityResult
     * does nothing.
     */
    private String pendingActionName = "";

    /**
     * The header text comes from the business object. buildBubbles then builds, colours,
     * labels and animates the bubbles.
     */
    private void setupButtons() {
        setAboutUsHeader(BizDataUtils.bizObject.getBizMenuHeader());
        buildBubbles();
    }

    /**
     * Runs on every resume and touches only the layouts that buildBubbles collected. Only
     * the XL bubble switches between its active title and subtitle and its normal ones, based on
     * isActionAvailable. The others always show their plain title.
     */
    private void updateButtonTexts() {
        for (LinearLayout layout : buttonLayouts) {
            if (layout.equals(mediumLayout)) {
                OneButtonConfigurationData config = findButtonConfig("M");
                mediumText.setText(config.getTitle());
            } else if (layout.equals(largeLayout)) {
                OneButtonConfigurationData config = findButtonConfig("L");
                largeText.setText(config.getTitle());
            } else if (layout.equals(xlLayout)) {
                OneButtonConfigurationData config = findButtonConfig("XL");
                // isActionAvailable queries coupon or meeting storage on every call, so the XL
                // label follows the stored state each time the fragment resumes, not just the
                // state at creation.
                if (isActionAvailable(config)) {
                    xlText.setText(config.getActiveTitle());
                    xlBottomText.setText(config.getActiveSubtitle());
                } else {
                    xlText.setText(config.getTitle());
                    xlBottomText.setText(config.getSubtitle());
                }
            } else if (layout.equals(smallLayout)) {
                OneButtonConfigurationData config = findButtonConfig("S");
                smallText.setText(config.getTitle());
            } else if (layout.equals(xsLayout)) {
                OneButtonConfigurationData config = findButtonConfig("XS");
                xsText.setText(config.getTitle());
            }
        }
    }

    /**
     * Maps a view back to the matching field by equals and returns that field, or null for any
     * other view. buttonLayouts holds only these five field references, so the click wiring in
     * buildBubbles gets back the same layout it passed in.
     */
    private LinearLayout resolveLayout(LinearLayout layout) {
        if (layout.equals(mediumLayout)) {
            return mediumLayout;
        } else if (layout.equals(largeLayout)) {
            return largeLayout;
        } else if (layout.equals(xlLayout)) {
            return xlLayout;
        } else if (layout.equals(smallLayout)) {
            return smallLayout;
        } else if (layout.equals(xsLayout)) {
            return xsLayout;
        }
        return null;
    }

    /**
     * Linear scan that returns the first engagement entry whose size string equals type exactly,
     * for example "XL". A later entry with the same size is never reached, and null comes back
     * when no entry matches.
     */
    private OneButtonConfigurationData findButtonConfig(String type) {
        for (int i = 0; i < BizDataUtils.bizObject.getEngagementData().size(); i++) {
            OneButtonConfigurationData config = BizDataUtils.bizObject.getEngagementData().get(i);
            if (config.getSize().equals(type)) {
                return config;
            }
        }
        return null;
    }
    public void buildBubbles() {
        // Starts a fresh list so that a repeat call does not keep layouts from an earlier build.
        // Each entry adds the layout for its size, so two entries of one size add that layout
        // twice, and both passes label it from the first matching entry. Sizes other than the five
        // are skipped.
        buttonLayouts = new ArrayList<>();
        for (int i = 0; i < BizDataUtils.bizObject.getEngagementData().size(); i++) {
            OneButtonConfigurationData config = BizDataUtils.bizObject.getEngagementData().get(i);
            switch (config.getSize()) {
                case "XS":
                    buttonLayouts.add(xsLayout);
                    break;
                case "S":
                    buttonLayouts.add(smallLayout);
                    break;
                case "M":
                    buttonLayouts.add(mediumLayout);
                    break;
                case "L":
                    buttonLayouts.add(largeLayout);
                    break;
                case "XL":
                    buttonLayouts.add(xlLayout);
                    break;
            }
        }

        // White at about 90%, 70% and 0% alpha (hex E6 = 230/255, B3 = 179/255, 00 = 0), so the
        // glow fades to fully transparent at the rim.
        int center = Color.parseColor("#E6FFFFFF");
        int middle = Color.parseColor("#B3FFFFFF");
        int edge = Color.parseColor("#00FFFFFF");

        int[] colors = {center, middle, edge};
        // The 70% white sits at 60% of the radius, with colours interpolated between stops; CLAMP
        // keeps the transparent edge colour beyond the radius.
        float[] stops = {0f, 0.6f, 1f};

        // A 600×600 bitmap with centre and radius 300 gives a circle that touches all four sides.
        // ARGB_8888 keeps the alpha channel, so the corners outside the circle remain transparent.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        RadialGradient gradient = new RadialGradient(300, 300, 300, colors, stops, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(gradient);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(300, 300, 300, paint);

        // As a background, the BitmapDrawable stretches to the shadow view's bounds, so the
        // 600-pixel size sets only the resolution of the glow.
        Drawable d = new BitmapDrawable(getResources(), bitmap);
        LinearLayout shadowView = (LinearLayout) rootView.findViewById(R.id.mainShadow);
        AppUtils.setViewBackground(shadowView, d);


        // One text colour is derived from the theme's background colour and applied to all six
        // labels, including those of sizes that have no engagement entry.
        String theme_color = BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor();
        String txtColor = AppUtils.getTextColorForBackground(theme_color);
        int color = Color.parseColor(txtColor);

        // Each size's background child gets its own createBackgroundDrawable result, one call per
        // view, rather than a single shared drawable instance.
        LinearLayout xsLap = (LinearLayout) xsLayout.findViewById(R.id.xsButtonBackground);
        AppUtils.setViewBackground(xsLap, createBackgroundDrawable());


        LinearLayout smallLap = (LinearLayout) smallLayout.findViewById(R.id.smallButtonBackground);
        AppUtils.setViewBackground(smallLap, createBackgroundDrawable());

        LinearLayout mediumLap = (LinearLayout) mediumLayout.findViewById(R.id.mediumButtonBackground);
        AppUtils.setViewBackground(mediumLap, createBackgroundDrawable());

        LinearLayout largeLap = (LinearLayout) largeLayout.findViewById(R.id.largeButtonBackground);
        AppUtils.setViewBackground(largeLap, createBackgroundDrawable());

        LinearLayout xlLap = (LinearLayout) xlLayout.findViewById(R.id.xlButtonBackground);
        AppUtils.setViewBackground(xlLap, createBackgroundDrawable());


        // All six labels are fetched even for sizes absent from the engagement data; only layouts
        // in buttonLayouts are made visible below.
        xsText = (TextView) xsLayout.findViewById(R.id.xsButtonText);
        smallText = (TextView) smallLayout.findViewById(R.id.smallButtonText);
        mediumText = (TextView) mediumLayout.findViewById(R.id.mediumButtonText);
        largeText = (TextView) largeLayout.findViewById(R.id.largeButtonText);
        xlText = (TextView) xlLayout.findViewById(R.id.xlButtonText);
        xlBottomText = (TextView) xlLayout.findViewById(R.id.xlButtonBottomText);

        xsText.setTextColor(color);
        smallText.setTextColor(color);
        mediumText.setTextColor(color);
        largeText.setTextColor(color);
        xlText.setTextColor(color);
        xlBottomText.setTextColor(color);


        for (LinearLayout layout : buttonLayouts) {
            // Visibility is only ever switched on here; layouts for sizes without an entry keep
            // whatever visibility the inflated layout gives them.
            layout.setVisibility(View.VISIBLE);
            if (layout.equals(mediumLayout)) {
                OneButtonConfigurationData config = findButtonConfig("M");
                mediumText.setText(config.getTitle());
            } else if (layout.equals(largeLayout)) {
                OneButtonConfigurationData config = findButtonConfig("L");
                largeText.setText(config.getTitle());
            } else if (layout.equals(xlLayout)) {
                OneButtonConfigurationData config = findButtonConfig("XL");
                // On the first build the XL bubble shows its plain title and subtitle; the active
                // variants are applied afterwards by updateButtonTexts in onResume.
                xlText.setText(config.getTitle());
                xlBottomText.setText(config.getSubtitle());
            } else if (layout.equals(smallLayout)) {
                OneButtonConfigurationData config = findButtonConfig("S");
                smallText.setText(config.getTitle());
            } else if (layout.equals(xsLayout)) {
                OneButtonConfigurationData config = findButtonConfig("XS");
                xsText.setText(config.getTitle());
            }
            // The config is not captured here. At click time getConfigForView maps the clicked
            // view back to its size and looks the entry up again.
            resolveLayout(layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OneButtonConfigurationData config = getConfigForView(v);
                    // A new handler per click receives the activity and this fragment and keeps
                    // the clicked entry through setConfiguration; storing it in the field lets
                    // onActivityResult reach it later.
                    actionHandler = new BizActionHandler(activity, BubbleButtonsFragment.this);
                    actionHandler.setConfiguration(config);

                    switch (config.getActionType()) {
                        case "module":
                            // Module ids 35 and 32 open as standalone modules built from the
                            // entry, with itemId parsed into both the row id and the item id, so
                            // itemId must be a decimal integer string. Any other module id goes to
                            // openModuleWithData with the raw itemId string.
                            if (config.getModId().equals("35") || config.getModId().equals("32")) {
                                PTBizModData modeToOpen = new PTBizModData();
                                modeToOpen.setRowId(Integer.parseInt(config.getItemId()));
                                modeToOpen.setModId(config.getModId());
                                modeToOpen.setModName(config.getTitle());
                                modeToOpen.setStandalone(true);
                                modeToOpen.setFunctionName(config.getActionName());
                                modeToOpen.setItemId(Integer.parseInt(config.getItemId()));
                                actionHandler.openModule(modeToOpen, "0");
                            } else {
                                BubbleButtonsFragment.this.openModuleWithData(config.getModId(), false, config.getItemId());
                            }
                            break;
                        case "function":
                            actionHandler.setShareText(config.getActiveSubtitle());
                            // When performAction returns false, only the names WebBrowser and
                            // CustomForms get a fallback: they open module 35 or 32 respectively,
                            // the CustomForms path setting only the row id from itemId. Any other
                            // name does nothing more.
                            if (actionHandler.performAction(config.getActionName())) {
                                break;
                            } else {
                                if(config.getActionName().equals("WebBrowser")) {
                                    PTBizModData modeToOpen = new PTBizModData();
                                    modeToOpen.setRowId(Integer.parseInt(config.getItemId()));
                                    modeToOpen.setModId("35");
                                    modeToOpen.setModName(config.getTitle());
                                    modeToOpen.setStandalone(true);
                                    modeToOpen.setFunctionName(config.getActionName());
                                    modeToOpen.setItemId(Integer.parseInt(config.getItemId()));
                                    actionHandler.openModule(modeToOpen, "0");
                                }else if(config.getActionName().equals("CustomForms")) {
                                    PTBizModData modeToOpen = new PTBizModData();
                                    modeToOpen.setRowId(Integer.parseInt(config.getItemId()));
                                    modeToOpen.setModId("32");
                                    modeToOpen.setModName(config.getTitle());
                                    modeToOpen.setStandalone(true);
                                    modeToOpen.setFunctionName(config.getActionName());
                                    actionHandler.openModule(modeToOpen, "0");
                                }
                            }
                            break;
                        case "engage":
                            // When the action is available, addAppointment opens the calendar
                            // popup and an entry whose engageAction is openModule opens the module
                            // found by modId; when it is not available, the action name is
                            // performed directly. Exceptions in either branch are printed and
                            // swallowed, so a failing click leaves the screen as it was.
                            if (isActionAvailable(config)) {
                                try {
                                    if (config.getActionName().equals("addAppointment")) {
                                        Intent intent = new Intent(getActivity(), PersonalZonePopUpActivity.class);
                                        Bundle extras = new Bundle();
                                        extras.putString("ms_view_type", "My_Calendar");
                                        extras.putString("biz_mod_mod_name", BizLoader.findPersonalZoneValue(BizDataUtils.bizObject, "appointments"));
                                        extras.putString("imageName", "mod17.svg");
                                        intent.putExtra("extras", extras);
                                        // From Lollipop on, the popup starts with a scene
                                        // transition; older versions apply a slide-up animation
                                        // through overridePendingTransition right after starting.
                                        // Request code 2 is not checked in onActivityResult.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            startActivityForResult(intent, 2,
                                                    ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                                        } else {
                                            startActivityForResult(intent, 2);
                                            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                                        }
                                        // Stored after the popup starts, so onActivityResult
                                        // performs addAppointment once the user comes back with
                                        // RESULT_OK.
                                        pendingActionName = config.getActionName();
                                    } else if (config.getEngageAction().equals("openModule")) {
                                        PTBizModData modeToOpen = BizDataUtils.findModByKey(config.getModId());
                                        actionHandler.openModule(modeToOpen, "0");
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            } else {
                                try {
                                    actionHandler.performAction(config.getActionName());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }

                            break;
                    }
                }
            });

            // Scales from 10% to full size on both axes around a pivot at 1.5 times the view's own
            // width and height; for a 200-pixel-wide bubble the pivot is 300 pixels from its left
            // edge, past its right side. Durations stagger the sizes: S 2000 ms, XS 2100, M 2300,
            // L 2500, XL 2700. The overshoot interpolator carries each bubble past full size
            // before it settles.
            ScaleAnimation anim11 = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 1.5f);
            if (layout.equals(mediumLayout)) {
                anim11.setDuration(2300);
            } else if (layout.equals(largeLayout)) {
                anim11.setDuration(2500);
            } else if (layout.equals(xlLayout)) {
                anim11.setDuration(2700);
            } else if (layout.equals(smallLayout)) {
                anim11.setDuration(2000);
            } else if (layout.equals(xsLayout)) {
                anim11.setDuration(2100);
            }
            anim11.setInterpolator(new OvershootInterpolator());
            layout.startAnimation(anim11);
            anim11.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies; only RESULT_OK together with a stored action name triggers
        // the action, using the handler from the most recent click.
        if (resultCode == Activity.RESULT_OK && !pendingActionName.isEmpty()) {
            try {
                actionHandler.performAction(pendingActionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View thisV = inflater.inflate(R.layout.bubbles_layout, container, false);
        xsLayout = (LinearLayout) thisV.findViewById(R.id.xsButton);
        smallLayout = (LinearLayout) thisV.findViewById(R.id.smallButton);
        mediumLayout = (LinearLayout) thisV.findViewById(R.id.mediumButton);
        largeLayout = (LinearLayout) thisV.findViewById(R.id.largeButton);
        xlLayout = (LinearLayout) thisV.findViewById(R.id.xlButton);
        rootView = thisV;
        // The hosting activity is taken from the inflated view's context and is later used by the
        // click handlers and by isActionAvailable.
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        ActivityHelper layoutHelper = new ActivityHelper(activity);
        ImageManager imageManager = new ImageManager(getActivity());

        // With no connection (checkInternet returns 0), the activity is asked to go back and the
        // bubbles are never built; buttonLayouts then stays empty, so onResume relabels nothing.
        if (checkInternet() == 0) {
            ((BaseActivity) getActivity()).handleBackPress(true);
        } else {
            readArguments();
            setupButtons();
        }
        return thisV;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the XL bubble switches to its active labels on first
        // display if its action is already available.
        applyFullBackground();
        updateButtonTexts();
    }


    /**
     * Checks if a button's action is currently available based on the given configuration.
     * This method determines the availability of certain actions such as claiming a coupon
     * or adding a meeting. For the "claimCoupon" action, it checks that the user has loyalty coupons
     * and then checks the coupon given by the "record_id" engagement parameter.
     * For the "addMeeting" action, it checks if there are any stored meetings available.
     * Any other action is reported as unavailable.
     *
     * @param config The configuration of the button to be checked.
     * @return true if the action is available, false otherwise.
     */
    private boolean isActionAvailable(OneButtonConfigurationData config) {
        if (config.getEngageType().equals("claimCoupon")) {
            if (CouponService.queryLoyaltyCoupons(BizDataUtils.bizObject.getBizId()).size() == 0) {
                return false;
            }
            if (config.getEngageParams().size() > 0) {
                // Only the first record_id parameter decides the result. An empty parameter list,
                // or one without record_id, gives false even when loyalty coupons exist.
                for (int i = 0; i < config.getEngageParams().size(); i++) {
                    BBEngagementParams params = config.getEngageParams().get(i);
                    if (params.getKey().equals("record_id")) {
                        String recordId = params.getValue();
                        return new BizActionHandler(activity, this).hasLoyaltyCoupon(BizDataUtils.bizObject.getBizId(), recordId);
                    }
                }
                return false;
            }
            return false;
        } else if (config.getEngageType().equals("addMeeting")) {
            // True when at least one stored meeting exists for the business; the entry's
            // engagement parameters are not consulted.
            return BookingRequests.loadStoredMeetings(BizDataUtils.bizObject.getBizId()).size() != 0;
        }
        return false;
    }

    /**
     * Retrieves the button configuration for a given view.
     *
     * This method determines which button (XS, S, M, L, XL) was clicked based on the provided view
     * and returns the corresponding button configuration.
     *
     * @param view The view that was clicked.
     * @return The button configuration corresponding to the clicked view, or null if no match is found.
     */
    private OneButtonConfigurationData getConfigForView(View view) {
        if (view.equals(xsLayout)) {
            return findButtonConfig("XS");
        } else if (view.equals(smallLayout)) {
            return findButtonConfig("S");
        } else if (view.equals(mediumLayout)) {
            return findButtonConfig("M");
        } else if (view.equals(largeLayout)) {
            return findButtonConfig("L");
        } else if (view.equals(xlLayout)) {
            return findButtonConfig("XL");
        }
        return null;
    }
}
