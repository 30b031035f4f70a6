/*
 * Offers the admin a choice between importing from a Facebook page and going straight to the
 * creator screen, and reveals its sections with a staged fade-in. onCreateView wires the back
 * arrow, the Facebook button and the save button to onClick and tints the icons. After 400 ms it
 * fades in the category block, and when that animation ends the Facebook wrapper fades in. onClick
 * first hides the keyboard and then routes by view id: back pops the stack, the Facebook button
 * logs in and picks the next fragment from the number of pages found, and save opens
 * CreatorFragment.
 */
package com.lormeDex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.biz.dataManagement.FacebookPage;
import com.global.FacebookHelper;
import com.global.FacebookLoginListener;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class AdminSelectorFragment extends BaseAdminFormFragment implements View.OnClickListener {

    /**
     * Made visible and faded in only when the category block's fade-in ends.
     */
    RelativeLayout fbWrapper;

    public AdminSelectorFragment() {
        new WeakHandler(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before any id check, using the clicked view's
        // window token.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (v.getId() == R.id.adminBackArrow) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        if (v.getId() == R.id.adminGrabFBButton){
            adminExtra = "trial";
            // The listener is registered before login is started, so it is in place when
            // FacebookHelper reports the result.
            FacebookHelper.setLoginListener(new FacebookLoginListener() {
                @Override
                public void onLoginResult(boolean success) {
                    // On failure the Facebook session is logged out before the wrong-user message
                    // is shown.
                    if (success) {
                        // Zero pages shows an error toast; exactly one page is chosen
                        // automatically, its id stored in the request params, and CreatorFragment
                        // opened; two or more pages open FacebookFragment so the user can pick.
                        if (FacebookHelper.pages.size()==0){
                            AppUtils.showToast(getActivity(),(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_fb_pages), "error",false);
                        } else if (FacebookHelper.pages.size()==1){
                            FacebookPage fbPage = FacebookHelper.pages.get(0);
                            FacebookHelper.requestParams.setFacebookPageId(fbPage.getPageId());
                            AppUtils.logFirebaseEvent("convert_facebook", "N/A", "User", "Click");
                            ((AdminPreview) getActivity()).openFragmentWithAnim("CreatorFragment", true, R.anim.slide_in_left_animation, R.anim.slide_out_right_animation, R.anim.slide_in_right_animation, R.anim.slide_out_left_animation);
                        } else {
                            ((AdminPreview) getActivity()).openFragmentWithAnim("FacebookFragment", true, R.anim.slide_in_left_animation, R.anim.slide_out_right_animation, R.anim.slide_in_right_animation, R.anim.slide_out_left_animation);
                        }
                    } else {
                        ((AdminPreview) getActivity()).logoutFacebook();
                        showMessageDialog(getResources().getString(R.string.facebook_wrong_user));
                    }
                }
            });
            FacebookHelper.login(getActivity(),true);
        }

        // Skipping the import marks the form as saving and opens CreatorFragment with no Facebook
        // page id set here.
        if (v.getId() == R.id.btn_save_form){
            isSaving = true;
            adminExtra = "trial";
            AppUtils.logFirebaseEvent("skip_convert", "N/A", "User", "Click");
            ((AdminPreview) getActivity()).openFragmentWithAnim("CreatorFragment", true, R.anim.slide_in_left_animation, R.anim.slide_out_right_animation, R.anim.slide_in_right_animation, R.anim.slide_out_left_animation);
        }

        // Runs for every click after the branches above; the Facebook branch reaches it right
        // after starting login, without waiting for the result.
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.admin_preview_selector_fragment, viewGroup, false);
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // Gets the SimpleFacebook instance for this activity before the button can start a login.
        SimpleFacebook.getInstance(getActivity());
        rootView.findViewById(R.id.adminBackArrow).setOnClickListener(this);
        rootView.findViewById(R.id.adminGrabFBButton).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save_form).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save_form).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
        AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.adminBackArrow),ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        fbWrapper = (RelativeLayout) rootView.findViewById(R.id.fbWrapper);
        AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.crumb1),ContextCompat.getColor(getContext(), R.color.market_light_gray_color));
        AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.crumb2),ContextCompat.getColor(getContext(), R.color.market_light_gray_color));
        AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.crumb3),ContextCompat.getColor(getContext(), R.color.adminBlueDark));

        final Animation fadeIn = AnimationUtils.loadAnimation(getContext(),R.anim.fadein);
        // The category block appears 400 ms after the view is created; the listener attached to
        // fadeIn below is registered well before that, so its end callback fires.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.whatTypeCategory).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.whatTypeCategory).startAnimation(fadeIn);
            }
        }, 400);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fresh animation is loaded for the wrapper, separate from fadeIn, which has
                // just finished on the category block.
                final Animation wrapperFadeIn = AnimationUtils.loadAnimation(getContext(),R.anim.fadein);

                fbWrapper.setVisibility(View.VISIBLE);
                fbWrapper.startAnimation(wrapperFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into((ImageView)rootView.findViewById(R.id.adminIcon));

        TextView txt = (TextView) rootView.findViewById(R.id.bobileText);
        // headerFont comes from the base class.
        txt.setTypeface(headerFont);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Holds the fragment only through a weak reference, so a queued message does not keep it
     * alive; once the fragment has been collected, messages are ignored.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<AdminSelectorFragment> ref;

        public WeakHandler(AdminSelectorFragment f) {
            ref = new WeakReference<>(f);
        }
        @Override
        public void handleMessage(Message msg)  {
            AdminSelectorFragment f = ref.get();
            if (f != null) {
                // commErrorCode hides the progress display and shows an error toast with the
                // fragment's pageName; dataRequestCode takes no action.
                if (msg.what == commErrorCode){
                    ((AdminPreview) f.getActivity()).hideProgress();
                    AppUtils.showToast(f.getActivity(),(ViewGroup) f.getActivity().findViewById(R.id.custom_toast_layout_id), f.pageName, "error");
                } else if (msg.what == dataRequestCode){

                }
                // The base handleMessage is reached only while the fragment is still referenced.
                super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The button set up in onResume is hidden here whenever the fragment leaves the
        // foreground.
        AppUtils.hideIntercomButton(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setupIntercomButton(rootView);
    }
}
