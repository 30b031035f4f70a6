/*
 * Draws one large round button themed from the business's main color, using the first engagement
 * configuration, and runs its configured action when tapped. onCreateView loads the icon and the
 * initial texts. initButton then builds layered oval gradients and the touch and click handlers,
 * and bindTexts swaps in the "active" texts when an action is available. A tap records the action
 * in pendingAction. For "addAppointment" the tap opens the calendar popup for a result, and
 * onActivityResult replays pendingAction when the result is RESULT_OK.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forms.BizLoader;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.global.BizActionHandler;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;
import devTools.ImageManager;

public class OneButtonFragment extends BizFragment{

    /**
     * Loads the button's center SVG icon in onCreateView.
     */
    ImageManager themeIcon;
    /**
     * The first engagement entry, read by the texts, the icon and every click.
     */
    OneButtonConfigurationData buttonConfig;
    TextView centerText, bottomTextView;
    /**
     * Rebuilt on each click; onActivityResult reuses the most recent one.
     */
    private BizActionHandler actionHandler;
    /**
     * Empty until the first click, and onActivityResult does nothing while it stays empty.
     */
    private String pendingAction = "";

    /**
     * Sets the header and logo, then builds the button drawables and listeners.
     */
    private void initButton() {
        setAboutUsHeader(BizDataUtils.bizObject.getBizMenuHeader());
        loadLogo();
        setupButton();
    }
    private void bindTexts() {
        // This handler is built with the fragment as a third argument, unlike the one built per
        // click. The texts change only when it reports an available action.
        if(new BizActionHandler(getActivity(),buttonConfig,this).hasAvailableAction()) {
            bottomTextView.setText(buttonConfig.getActiveBottomText());
            // The active bottom text switches from the main color to a color chosen for the
            // main-color background.
            bottomTextView.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor())));
            centerText.setText(buttonConfig.getActiveCenterText());
            centerText.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor())));
        }
    }


    /**
     * The button is stacked from four views: an outer oval gradient, a solid main-color layer, an
     * inner oval gradient running the other way, and a fill drawable that takes the touches.
     */
    public void setupButton() {
        ShapeDrawable.ShaderFactory outerShader = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The factory receives the real size, so the vertical gradient spans the full
                // drawable height. With null positions the three colors are evenly spaced, and the
                // darkest stop (0.8) sits at the bottom.
                return new LinearGradient(
                        0, 0,
                        0, height,
                        new int[]{
                                AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), 0.98f),
                                AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), 0.98f),
                                AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), 0.8f),},
                        null,
                        Shader.TileMode.REPEAT);
            }
        };

        PaintDrawable outerRing = new PaintDrawable();
        outerRing.setShape(new OvalShape());
        outerRing.setShaderFactory(outerShader);
        LinearLayout outer = rootView.findViewById(R.id.baseButton);
        AppUtils.setBackgroundCompat(outer, outerRing);

        // Tints the layout's existing background in place, which requires that background to be a
        // GradientDrawable; any other type makes this cast throw.
        GradientDrawable buttonBackpixel = (GradientDrawable) ((LinearLayout) rootView.findViewById(R.id.baseButtonpixel)).getBackground();
        buttonBackpixel.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
        ShapeDrawable.ShaderFactory innerShader = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The same stops in reverse order, with the darkest (0.8) at the top, so the inner
                // ring shades opposite to the outer ring.
                return new LinearGradient(
                        0, 0,
                        0, height,
                        new int[]{
                                AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), 0.8f),
                                AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), 0.98f),
                                AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), 0.98f),},
                        null,
                        Shader.TileMode.REPEAT);
            }
        };

        PaintDrawable innerRing = new PaintDrawable();
        innerRing.setShape(new OvalShape());
        innerRing.setShaderFactory(innerShader);
        // Reuses the outer variable for the inner ring's view.
        outer = rootView.findViewById(R.id.baseButtonInner);

        AppUtils.setBackgroundCompat(outer, innerRing);

        LinearLayout insider = rootView.findViewById(R.id.baseButtonInnerFill);
        AppUtils.setBackgroundCompat(insider, createBackgroundDrawable());

        insider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press shrinks the fill to 97% around its center in 70ms; release or cancel
                // scales it back in 100ms. fillAfter holds the shrunk state while the finger is
                // down.
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    ScaleAnimation scale = new ScaleAnimation(1.0f, 0.97f, 1.0f, 0.97f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    scale.setDuration(70);
                    AnimationSet animation = new AnimationSet(false);
                    animation.setFillAfter(true);
                    animation.setFillEnabled(true);
                    animation.addAnimation(scale);
                    v.startAnimation(animation);
                }
                else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
                    ScaleAnimation scale = new ScaleAnimation(0.97f, 1.0f, 0.97f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    scale.setDuration(100);
                    AnimationSet animation = new AnimationSet(false);
                    animation.setFillAfter(true);
                    animation.setFillEnabled(true);
                    animation.addAnimation(scale);
                    v.startAnimation(animation);
                }
                // Returning false lets the click listener below still receive the tap.
                return false;
            }
        });


        insider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mode=buttonConfig.getActionType();
                // Recorded before any branch, so onActivityResult can replay the same action after
                // the popup returns.
                pendingAction=buttonConfig.getAction();
                actionHandler = new BizActionHandler(getActivity(),buttonConfig);
                if(actionHandler.hasAvailableAction()){
                    if(!buttonConfig.getAction().equals("addAppointment")) {
                        // An "openModule" action type opens the configured module id directly; any
                        // other type is passed to performAction, and its exceptions are only
                        // logged.
                        if (mode.equals("openModule")) {
                           openModuleChecked(buttonConfig.getModuleId());
                        } else {
                            try {
                                actionHandler.performAction(mode);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // For "addAppointment" the personal-zone popup opens on the calendar view
                        // with request code 2. Its RESULT_OK triggers the replay in
                        // onActivityResult.
                        Intent intent = new Intent(getActivity(),PersonalZonePopUpActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("ms_view_type", "My_Calendar");
                        bundle.putString("biz_mod_mod_name", BizLoader.findPersonalZoneValue(BizDataUtils.bizObject,"appointments"));
                        bundle.putString("imageName","mod17.svg");
                        intent.putExtra("extras", bundle);
                        // Scene transitions need API 21; older versions fall back to a slide-up
                        // animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startActivityForResult(intent,2, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                        } else {
                            getActivity().startActivityForResult(intent,2);
                            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                        }
                    }
                }else{
                    try{
                        // With no available action, the action name itself is passed to
                        // performAction instead of the action type.
                        actionHandler.performAction(pendingAction);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK replays the stored action, whatever the request code.
        if(resultCode==Activity.RESULT_OK){
            if(!pendingAction.isEmpty()){
                try {
                    actionHandler.performAction(pendingAction);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.one_button_layout, container, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);
        themeIcon=new ImageManager(getActivity());
        final ImageView imagePlaceholderSvg = rootView.findViewById(R.id.imagePlaceholder);

        final String themeName=BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
        // At least one engagement entry has to exist, because get(0) throws on an empty list.
        buttonConfig=BizDataUtils.bizObject.getEngagementData().get(0);
        final String icon_url= buttonConfig.getIconName();
        if (imagePlaceholderSvg != null) {
            // The icon path is "<themeUrl>/templates/<theme>/<icon name>", cached under
            // theme/<theme> and drawn at 60x60 in the main color.
            themeIcon.loadSvgCached(String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", getActivity()),themeName,icon_url), icon_url, imagePlaceholderSvg, String.format("theme/%s",themeName), BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor(), 60, 60);
        }
        centerText=rootView.findViewById(R.id.centerText);
        centerText.setText(buttonConfig.getCenterText());
        centerText.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor())));
        bottomTextView=rootView.findViewById(R.id.bottomText);
        bottomTextView.setText(buttonConfig.getBottomText());
        // The initial bottom text uses the main color; bindTexts can later switch it to the
        // contrast color.
        bottomTextView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
        applyBackgroundTheme(false);
        // With no connection the fragment is popped by a back press and the button is never built.
        if (checkInternet() != 0) {
            readArguments();
            initButton();
        } else {
            ((BaseActivity) getActivity()).handleBackPress(true);
        }
        // Runs last so that the active texts, when available, replace the defaults set above.
        bindTexts();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the background theme each time the fragment becomes visible again.
        applyBackgroundTheme(false);
    }

}
