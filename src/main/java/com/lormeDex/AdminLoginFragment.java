/*
 * Admin sign-in screen hosted by an activity cast to AdminPreview: it shows a welcome panel,
 * reveals a bouncing login form on demand, and sends email/password or Facebook credentials to an
 * endpoint built from the stored "paptapUrl" preference. Requests go through ApiRequestTask, which
 * reports back to onResponse with the request code it was given: login uses dataRequestCode and
 * password reset uses cameraPermissionCode, so onResponse branches on those codes. Credentials are
 * written into static fields of BaseAdminFormFragment before each login request, and onResponse
 * later persists those statics and hands the parsed JSON to the activity. Which layout is built
 * depends on whether the reseller_id string resource equals "0".
 */
package com.lormeDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.global.ActivityCallback;
import com.global.FacebookLoginHelper;
import com.global.FacebookLoginListener;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import ui.objects.BounceInterpolator;

import com.sromku.simple.fb.SimpleFacebook;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminLoginFragment extends BaseAdminFormFragment implements View.OnClickListener, ApiRequestTask.ResponseListener, ActivityCallback {
    EditText emailInput;
    EditText passwordInput;
    /**
     * True only while the login overlay is shown; hideLogin does nothing when it is false, so a
     * second back press or close tap does not repeat the window changes.
     */
    boolean loginVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Reverses showLoginForm by restoring the lighter transparent10black status bar and hiding the
     * form wrapper. Only the back-press path passes rememberState true, which sets suppressBack on
     * the host activity; the close button and a non-"0" login reply pass false.
     */
    private void hideLogin(boolean rememberState) {
        if (loginVisible) {
            loginVisible = false;
            // On Lollipop and later, FLAG_TRANSLUCENT_STATUS has to be cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or setStatusBarColor has no visible effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = getActivity().getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.transparent10black));
            }
            rootView.findViewById(R.id.loginWrapper).setVisibility(View.GONE);
            if (rememberState) {
                ((AdminPreview) getActivity()).suppressBack = true;
            }
        }
    }

    /**
     * Marks the form visible before anything else so a later back press or close tap knows to hide
     * it, darkens the status bar with transparent80black, then plays the bounce animation on the
     * inner panel only, not on the whole wrapper.
     */
    private void showLoginForm(){
        loginVisible = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getActivity().getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.transparent80black));
        }
        rootView.findViewById(R.id.loginWrapper).setVisibility(View.VISIBLE);
        LinearLayout view = (LinearLayout)rootView.findViewById(R.id.loginInnerWrapper);
        Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        BounceInterpolator interpolator = new BounceInterpolator(0.2, 10);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);

    }

    /**
     * The statics are set before the request because onResponse saves adminEmail, adminPassword
     * and adminValue to preferences once the reply arrives. The type is "1" from the email form
     * and "0" from the Facebook path.
     */
    public void login(String id, String pass, String type) {
        BaseAdminFormFragment.adminEmail = id;
        BaseAdminFormFragment.adminPassword = pass;

        BaseAdminFormFragment.adminValue = type;
        if (AppUtils.isNetworkAvailable(getContext())) {
            AsyncTask<String, Void, String> lastCheck = new ApiRequestTask(BaseAdminFormFragment.dataRequestCode, this, getContext());

            try {
                lastCheck.execute(String.format("%s/api/app_admin.php?action=login&type=%s",
                                AppUtils.getStringPreference("paptapUrl", getContext()),
                                type),
                        null, String.format("username=%s&password=%s",
                                URLEncoder.encode(String.valueOf(BaseAdminFormFragment.adminEmail), "utf-8"),
                                URLEncoder.encode(pass, "utf-8")));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is supported on every Java platform, so this branch is not reached with
                // the "utf-8" name used above.
                e.printStackTrace();
            }
        } else {
            // Without a network no task is created, so onResponse is never called for this
            // attempt.
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Back press closes the form if it is open and records that on the activity through
     * rememberState.
     */
    @Override
    public void onBackPressed() {
        hideLogin(true);
    }

    /**
     * Hides the activity's progress indicator before the toast so the spinner started in onClick
     * does not stay on screen behind the error.
     */
    public void showError(String msg) {
        ((AdminPreview) getActivity()).hideProgress();
        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), msg, "error");
    }

    /**
     * The reset reply comes back under cameraPermissionCode, which onResponse treats as the
     * forgot-password result and shows its responseMessage. The username is placed URL-encoded in
     * the query string; an empty field is still sent.
     */
    public void forgotPassword(String text) {
        if (AppUtils.isNetworkAvailable(getContext())) {
            AsyncTask<String, Void, String> lastCheck = new ApiRequestTask(cameraPermissionCode, this, getContext());

            try {
                lastCheck.execute(String.format("%s/api/forgot_password.php?username=%s&",
                                AppUtils.getStringPreference("paptapUrl", getContext()),
                                URLEncoder.encode(text, "utf-8")),
                        null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }


    /**
     * The listener is registered before FacebookLoginHelper.login starts the flow. On success with
     * action "login" it reuses login with type "0" and the helper's username and password; any
     * other action hides progress and shows the menu_label_441 dialog; failure only hides the
     * progress started in onClick.
     */
    public void loginWithFacebook() {
        FacebookLoginHelper.setListener(new FacebookLoginListener() {
            @Override
            public void onLoginResult(boolean isOk) {
                if (isOk) {
                    if (FacebookLoginHelper.user.getAction().equals("login")) {
                         login(FacebookLoginHelper.user.getUsername(), FacebookLoginHelper.user.getPassword(), "0");
                    } else {
                        ((AdminPreview) getActivity()).hideProgress();
                        showMessageDialog(String.format("%s", getResources().getString(R.string.menu_label_441)));
                    }
                } else {
                    ((AdminPreview) getActivity()).hideProgress();
                }
            }
        });
        FacebookLoginHelper.login(getActivity());

    }


    @Override
    public void onClick(View view) {
        // The keyboard is closed for every click before the id is checked, so no tap below leaves
        // it open over a toast or the next screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Each id is tested in its own if rather than an else chain; a view has one id, so at most
        // one branch runs.
        if (view.getId() == R.id.createAppButton) {
            // Every shared admin static is blanked and adminAction set to "register" so the
            // registration screens start without values left from an earlier login attempt.
            BaseAdminFormFragment.adminEmail = "";
            BaseAdminFormFragment.adminPassword = "";
            BaseAdminFormFragment.adminExtra = "";
            BaseAdminFormFragment.adminNote = "";
            BaseAdminFormFragment.adminDetail = "";
            BaseAdminFormFragment.adminInfo = "";
            BaseAdminFormFragment.adminData = "";
            BaseAdminFormFragment.adminAction = "register";
            BaseAdminFormFragment.adminId = "";
            BaseAdminFormFragment.adminValue = "";
            BaseAdminFormFragment.adminText = "";
            BaseAdminFormFragment.adminLabel = "";
            BaseAdminFormFragment.adminTitle = "";
            AppUtils.logFirebaseEvent("create_app", "N/A", "User", "Click");
            ((AdminPreview) getActivity()).openFragmentWithAnim("RegisterNameFragment", true, R.anim.slide_in_left_animation, R.anim.slide_out_right_animation, R.anim.slide_in_right_animation, R.anim.slide_out_left_animation);
        }

        if (view.getId() == R.id.loginButton) {
            showLoginForm();
        }

        if (view.getId() == R.id.closeIconWrapper) {
            hideLogin(false);
        }

        // The reset request uses whatever is in the email field, trimmed, and progress is shown
        // before it because onResponse hides it when the reply comes back.
        if (view.getId() == R.id.adminForgotButton) {
            ((AdminPreview) getActivity()).showProgress("");
            forgotPassword(emailInput.getText().toString().trim());
        }

        if (view.getId() == R.id.loginAppButton) {
            // Both fields must be non-empty after trimming, then the email must pass isValidEmail;
            // only then is progress shown and login called with type "1". A password of only
            // spaces counts as empty and gives the all-fields-required toast.
            if (!emailInput.getText().toString().trim().isEmpty() && !passwordInput.getText().toString().trim().isEmpty()) {
                if (!AppUtils.isValidEmail(emailInput.getText().toString().trim())) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_mail_format), "error");
                } else {
                    ((AdminPreview) getActivity()).showProgress("");
                    login(emailInput.getText().toString().trim(),passwordInput.getText().toString().trim(), "1");
                }
            } else {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.all_fields_reqwired), "error");
            }
        }
        if (view.getId() == R.id.loginWithFB) {
            ((AdminPreview) getActivity()).showProgress("");
            loginWithFacebook();
        }
    }

    /**
     * The reseller_id resource decides between the full layout, with create, login, Facebook and
     * close controls, and the reseller layout with the stored welcome_text. After that branch, the
     * code shared by both binds the forgot button, inputs, login button and backgrounds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(getResources().getString(R.string.reseller_id).equals("0")) {
            this.rootView = inflater.inflate(R.layout.admin_preview_login_fregment, container, false);
            ImageView adminIcon = (ImageView) rootView.findViewById(R.id.adminIconIn);
            Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into(adminIcon);

            ((TextView) this.rootView.findViewById(R.id.bobileTextIn)).setTypeface(headerFont);

            this.rootView.findViewById(R.id.createAppButton).setOnClickListener(this);
            this.rootView.findViewById(R.id.loginButton).setOnClickListener(this);
            this.rootView.findViewById(R.id.closeIconWrapper).setOnClickListener(this);
            this.rootView.findViewById(R.id.loginWithFB).setOnClickListener(this);
            rootView.findViewById(R.id.loginButton).setBackgroundColor(getResources().getColor(R.color.adminBlueDark));
            ImageView view = (ImageView) rootView.findViewById(R.id.closeIcon);
            AppUtils.setImageTint(view, ContextCompat.getColor(getActivity(), R.color.adminBlue));
            LinearLayout loginInnerWrapper = (LinearLayout) rootView.findViewById(R.id.loginInnerWrapper);

            // The bitmap arrives asynchronously; isAdded guards against the fragment having been
            // detached meanwhile, when getActivity would return null.
            Target mTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (isAdded()) {
                        loginInnerWrapper.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            };

            Picasso.with(getActivity()).load("file:///android_asset/graphics/admin_back_category.jpg".trim()).into(mTarget);
            // Keep a strong reference to the target while the image loads
            loginInnerWrapper.setTag(mTarget);
        }else{
            this.rootView = inflater.inflate(R.layout.admin_preview_reseller_login, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.welcome_text);
            textView.setText(AppUtils.getStringPreference("welcome_text", getActivity()));
            textView.setTypeface(headerFont);
        }

        TextView forgotButton = (TextView) rootView.findViewById(R.id.adminForgotButton);
        // With appManagerSSO "1" the reset button is hidden; the password hint below likewise
        // switches to the access-code text whenever appManagerSSO is not "0".
        if(AppUtils.getAppPreference("appManagerSSO").equals("1")){
            forgotButton.setVisibility(View.GONE);
        }
        forgotButton.setText(getResources().getString(R.string.menu_label_327));
        forgotButton.setOnClickListener(this);

        super.onCreateView(inflater, container, savedInstanceState);
        final RelativeLayout fragmentContainer = (RelativeLayout) getActivity().findViewById(R.id.fragmentContainer);

        // Sets the activity's fragmentContainer background rather than this fragment's view, so
        // the image stays behind other fragments placed in that container.
        Target backgroundTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                fragmentContainer.setBackground(new BitmapDrawable(fragmentContainer.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }
        };
        if(getResources().getString(R.string.reseller_id).equals("0")) {
            Picasso.with(getActivity()).load("file:///android_asset/graphics/admin_back.jpg".trim()).into(backgroundTarget);
        }else{
            Picasso.with(getActivity()).load("file:///android_asset/graphics/admin_back_category.jpg".trim()).into(backgroundTarget);
        }
        // Tagging the container keeps this target referenced for the same reason as the inner
        // panel's target above.
        fragmentContainer.setTag(backgroundTarget);


        SimpleFacebook.getInstance(getActivity());
        ImageView adminIcon = (ImageView) rootView.findViewById(R.id.adminIcon);

        Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into(adminIcon);
        ((TextView) rootView.findViewById(R.id.bobileText)).setTypeface(headerFont);

        emailInput = (EditText) rootView.findViewById(R.id.emailText);
        emailInput.setHint(getResources().getString(R.string.menu_label_437));
        emailInput.setTypeface(lightFont);

        // Prefills the email saved by onResponse after an earlier login so the user does not
        // retype it.
        if(!AppUtils.getStringPreference("AdminEmail", getActivity()).isEmpty()) {
            emailInput.setText(AppUtils.getStringPreference("AdminEmail", getActivity()));
        }

        passwordInput = (EditText) rootView.findViewById(R.id.passwordText);
        if(AppUtils.getAppPreference("appManagerSSO").equals("0")) {
            passwordInput.setHint(getResources().getString(R.string.menu_label_438));
        }else{
            passwordInput.setHint(getResources().getString(R.string.fill_access_code));
        }
        passwordInput.setTypeface(lightFont);

        ((TextView) rootView.findViewById(R.id.loginAppButton)).setOnClickListener(this);
        rootView.findViewById(R.id.loginAppButton).setBackgroundColor(getResources().getColor(R.color.adminBlueDark));

        return rootView;
    }

    /**
     * The Intercom button is hidden while paused and set up again on resume, so it follows the
     * fragment's visible lifetime.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideIntercomButton(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setupIntercomButton(rootView);
    }

    /**
     * Replies can arrive after the fragment is detached; the early return avoids using a null
     * activity. Progress is hidden for every request code that reaches this point.
     */
    @Override
    public void onResponse(int RequestCode, String result) {
        if (getActivity() == null) {
            return;
        }
        ((AdminPreview) getActivity()).hideProgress();
        if (RequestCode == commErrorCode) {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }

        if (RequestCode == BaseAdminFormFragment.dataRequestCode) {
            // Starting from an empty JSONObject means the activity still receives a non-null
            // response when parsing fails.
            JSONObject obj = new JSONObject();
            try {
                obj = new JSONObject(result);
                // A reply like {"response":"1"} closes the form, "0" leaves it open; a missing
                // "response" key throws and also skips hideLogin.
                if (!obj.getString("response").equals("0")) {
                    hideLogin(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((AdminPreview) getActivity()).response = obj;

            // The credentials are saved whatever the server answered, including a "0" response or
            // unparsable text; handleLoginResponse on the activity then acts on the stored JSON.
            AppUtils.savePreference("AdminEmail", adminEmail, getContext());
            AppUtils.savePreference("AdminPassword", adminPassword, getContext());
            AppUtils.savePreference("AdminLoginType", adminValue, getContext());

            ((AdminPreview) getActivity()).handleLoginResponse();
        }
        // Forgot-password reply: the message defaults to the communication-error text and is
        // replaced by responseMessage only when the body parsed; on a parse failure the activity's
        // response is set to null.
        if (RequestCode == cameraPermissionCode) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((AdminPreview) getActivity()).response = obj;
            String message = getResources().getString(R.string.comunication_error);
            try {
                if (obj != null) {
                    message = ((AdminPreview) getActivity()).response.getString("responseMessage");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showError(message);
        }
    }
}
