package com.jaltaTix;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.h_2;

import app.forms.CustomerApi;
import app.forms.ShopAdminApi;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.AppSession;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTOrderObject;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.lamudi.phonefield.Country;
import com.lamudi.phonefield.PhoneEditText;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.LayoutHelper;
import devTools.SocketManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the shared base for screens that show the bottom popup and the phone credentials panel.
 * It also receives API, socket and push callbacks.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ShopAdminApi.Callback, CustomerApi.ResultListener, SocketManager.MessageHandler, ApiRequestTask.ResponseListener, MyFirebaseMessagingService.PushListener, View.OnLongClickListener {
    private ViewGroup toastContainer;
    public RelativeLayout popupLayout;
    RelativeLayout containerLayout;
    public h_2 fragmentManager;
    public SlideHolder slideHolder;
    View animatedView;
    boolean customerExists;
    boolean isShowingDone;
    public String bizId2;
    LayoutHelper dataObject;
    public boolean codeSent;
    protected View.OnClickListener clickListener;
    protected String countryCode;
    public boolean isLoading = false;
    public String currentStatus = "0";
    public boolean newVisitorSelected = false;
    public String externalId = "";
    public String currentModule = "";
    public String bizNumMod = "";
    public int requestCode = 0;
    public int selectedIndex = -1;
    public String bizId = "";
    public boolean credentialsShown = false;
    private int popupHeaderMargin = 0;
    boolean popupShown = false;
    int stage = 1;
    String phoneNumber = "";
    String fullName = "";
    public boolean verificationActive = false;
    protected String savedPhoneNumber = "";
    protected String savedFullName = "";

    public void showPopup(String caption, String key) {
        // The popup header must be a RelativeLayout with margin params, and popupLayout must
        // already be set, or this line throws.
        this.popupHeaderMargin = ((ViewGroup.MarginLayoutParams) ((RelativeLayout) this.popupLayout.findViewById(R.id.popupHeader)).getLayoutParams()).topMargin;
        // The key must not be null. "preventSoftInput" skips the resize mode and the LayoutHelper
        // attach.
        if (!key.equals("preventSoftInput")) {
            // Mode 16 is SOFT_INPUT_ADJUST_RESIZE, so the window shrinks above the keyboard.
            getWindow().setSoftInputMode(16);
            this.dataObject = new LayoutHelper(this, findViewById(android.R.id.content));
            this.dataObject.attach();
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // The flag is set when the animation starts, not when it ends, so it is already
                // true while the popup slides up.
                BaseActivity.this.popupShown = true;
            }
        });
        // The popup is made visible before the animation starts so that the slide-up can be seen.
        this.popupLayout.setVisibility(0);
        ((TextView) this.popupLayout.findViewById(R.id.popupLabel)).setText(caption);
        this.popupLayout.startAnimation(animation);
    }

    /**
     * This is the same dialog with signUp set to false.
     */
    public void showCredentials(boolean existingCustomer, boolean force) {
        showCredentialsDialog(existingCustomer, force, false);
    }

    /**
     * This builds the phone-verification panel, wires its buttons by stage, and adds it to
     * whichever container exists.
     */
    public void showCredentialsDialog(boolean existingCustomer, boolean force, final boolean signUp) {
        TextView button = (TextView) findViewById(R.id.btn_ok);
        if (button != null) {
            // Visibility 8 is GONE. The OK button stays hidden while the panel is up, and the
            // not-now and forget paths make it visible again.
            button.setVisibility(8);
        }
        this.customerExists = existingCustomer;
        this.isShowingDone = force;
        // Each new panel starts at stage 1, the phone step. The listeners below act on stages 2
        // and 3.
        this.stage = 1;
        this.containerLayout = (RelativeLayout) findViewById(R.id.container_main);
        // The panel falls back to popup_panel when container_main is missing or this is a
        // PersonalZonePopUpActivity. Only the main-container case changes the soft input mode. If
        // neither container exists, nothing is shown.
        if (this.containerLayout == null || (this instanceof PersonalZonePopUpActivity)) {
            this.containerLayout = (RelativeLayout) findViewById(R.id.popup_panel);
        } else {
            getWindow().setSoftInputMode(16);
        }
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.welcomeBobileX);
        // The theme colours are filled from the stored partial business data only when the first
        // colour is still empty. The parseColor calls below need valid colour strings.
        if (!AppUtils.getAppPreference("biz_partial_data").isEmpty() && ((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor1().isEmpty()) {
            try {
                JSONObject jSONObject = new JSONObject(AppUtils.getAppPreference("biz_partial_data"));
                ((PTBizThemeObject) AppSession.session.getThemeHolder().get()).setThemeColor1(jSONObject.getString("biz_theme_color1"));
                ((PTBizThemeObject) AppSession.session.getThemeHolder().get()).setThemeColor2(jSONObject.getString("biz_theme_color2"));
                ((PTBizThemeObject) AppSession.session.getThemeHolder().get()).setThemeColor3(jSONObject.getString("biz_theme_color3"));
                ((PTBizThemeObject) AppSession.session.getThemeHolder().get()).setThemeColor4(jSONObject.getString("biz_theme_color4"));
                ((PTBizThemeObject) AppSession.session.getThemeHolder().get()).setThemeColor5(jSONObject.getString("biz_theme_color5"));
            } catch (Exception e) {
                // If a key is missing, getString throws. Colours set before the failing key keep
                // their new values, and the rest stay unchanged.
                e.printStackTrace();
            }
        }
        if (this.containerLayout != null) {
            this.animatedView = getLayoutInflater().inflate(R.layout.credentials, (ViewGroup) this.containerLayout, false);
            final TextView button2 = button;
            this.credentialsShown = true;
            TextView textView = (TextView) this.animatedView.findViewById(R.id.privacyPolicyBtn);
            // Flag 8 is UNDERLINE_TEXT_FLAG, which underlines the privacy policy link.
            textView.setPaintFlags(textView.getPaintFlags() | 8);
            final CheckBox checkBox = (CheckBox) this.animatedView.findViewById(R.id.agreeCheckBox);
            final TextView textView2 = (TextView) this.animatedView.findViewById(R.id.textDetailsEvents);
            if (existingCustomer) {
                if (force) {
                    textView2.setText(getResources().getString(R.string.verify_phone_number));
                    this.animatedView.findViewById(R.id.newCustomerWrapper).setVisibility(8);
                } else {
                    textView2.setText(getResources().getString(R.string.already_a_member));
                }
                this.animatedView.findViewById(R.id.fullNameTitle).setVisibility(8);
                this.animatedView.findViewById(R.id.fullName).setVisibility(8);
                ((TextView) this.animatedView.findViewById(R.id.texTypePhoneLabel)).setText(getResources().getString(R.string.type_your_phone));
            } else {
                textView2.setText(getResources().getString(R.string.menu_label_109));
                this.animatedView.findViewById(R.id.newCustomerWrapper).setVisibility(8);
            }

            TextView textView3 = (TextView) this.animatedView.findViewById(R.id.textSentLabel);
            textView3.setText(getResources().getString(R.string.menu_label_413));
            final TextView textView4 = (TextView) this.animatedView.findViewById(R.id.fullName);
            textView4.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor4()), PorterDuff.Mode.SRC_IN);
            textView4.setPadding(0, 0, 0, 30);
            final TextView textView5 = (TextView) this.animatedView.findViewById(R.id.textSentToPhone);
            final EditText editText = (EditText) this.animatedView.findViewById(R.id.validationCode);
            editText.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor4()), PorterDuff.Mode.SRC_IN);
            editText.setHintTextColor(AppUtils.parseColorWithAlpha("#000000", "33"));
            PhoneEditText phoneEditText = (PhoneEditText) this.animatedView.findViewById(R.id.phone_edit_text);
            // This relies on PhoneEditText holding the country spinner at child 0 and the number
            // field at child 1.
            final Spinner spinner = (Spinner) phoneEditText.getChildAt(0);
            final EditText editText2 = (EditText) phoneEditText.getChildAt(1);
            phoneEditText.setPadding(0, 0, 0, 0);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // The default country follows the network's ISO code; without a TelephonyManager
                // the widget's own default is kept.
                phoneEditText.setDefaultCountry(telephonyManager.getNetworkCountryIso());
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0,0, 0);
            editText2.setLayoutParams(p);
            editText2.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor4()), PorterDuff.Mode.SRC_IN);
            // Unit 2 is sp.
            editText2.setTextSize(2, 16.0f);
            editText2.setHint(R.string.phone_number);
            editText2.setHintTextColor(AppUtils.parseColorWithAlpha("#000000", "33"));

            // The country spinner is fixed at 82 dp wide, and the number field fills the rest of
            // the row.
            LinearLayout.LayoutParams spinlp = new LinearLayout.LayoutParams( AppUtils.dpToPx(82), LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0,0, 0);
            spinner.setLayoutParams(spinlp);


            TextView textView6 = (TextView) this.animatedView.findViewById(R.id.btn_not_now);
            textView6.setText(getResources().getString(R.string.menu_label_409));
            textView6.setTextColor(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor4()));
            ((GradientDrawable) textView6.getBackground()).setColor(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor5()));
            textView6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), editText2.getWindowToken());
                    if (Build.VERSION.SDK_INT > 21) {
                        Slide slide = new Slide(80);
                        TransitionManager.beginDelayedTransition(BaseActivity.this.containerLayout, slide);
                    }
                    // Dismissing the panel clears the code-sent, verification and shown flags, so
                    // the next panel starts clean.
                    BaseActivity.this.containerLayout.removeView(BaseActivity.this.animatedView);
                    BaseActivity.this.codeSent = false;
                    BaseActivity.this.verificationActive = false;
                    BaseActivity.this.credentialsShown = false;
                    if (button2 != null) {
                        button2.setVisibility(0);
                    }
                    BaseActivity.this.notifyFragments(83, null);
                }
            });
            final TextView verifyButton = (TextView) this.animatedView.findViewById(R.id.verifyButton);
            verifyButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor1())));
            verifyButton.setText(getResources().getString(R.string.menu_label_410));
            // Restore what was typed before leaving for the privacy policy
            if (!this.savedPhoneNumber.equals("")) {
                String savedPhone = this.savedPhoneNumber;
                if (savedPhone != null) {
                    editText2.setText(savedPhone);
                    // The saved value is cleared once restored, so it fills the form only once.
                    this.savedPhoneNumber = "";
                }
            }
            if (!this.savedFullName.equals("")) {
                String savedName = this.savedFullName;
                if (savedName != null) {
                    textView4.setText(savedName);
                    this.savedFullName = "";
                }
            }
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Both fields are saved before the panel is removed, so they can be put back
                    // when the dialog is rebuilt after the privacy policy. On API 21 and below the
                    // policy opens at once; above that, the transition listener opens it.
                    BaseActivity.this.savedPhoneNumber = editText2.getText().toString().trim();
                    BaseActivity.this.savedFullName = textView4.getText().toString().trim();
                    if (Build.VERSION.SDK_INT > 21) {
                        Transition transition = new Slide(80);
                        transition.addListener(new PrivacyPolicyTransitionListener(BaseActivity.this, view));
                        TransitionManager.beginDelayedTransition(BaseActivity.this.containerLayout, transition);
                        BaseActivity.this.containerLayout.removeView(BaseActivity.this.animatedView);
                    } else {
                        BaseActivity.this.containerLayout.removeView(BaseActivity.this.animatedView);
                        BaseActivity.this.openPrivacyPolicy(view);
                    }
                }
            });
            // This copies existingCustomer as it was when the panel was built, so the name check
            // in stage 1 uses that value even after the new-visitor link sets customerExists to
            // false.
            final boolean z = existingCustomer;
            this.clickListener = new View.OnClickListener() {
                public void onClick(View empty) {
                    // When the device is offline, the only effect is the error toast.
                    if (AppUtils.isNetworkAvailable(BaseActivity.this)) {
                        if (BaseActivity.this.stage == 1) {
                            if (!z && textView4.getText().toString().trim().isEmpty()) {
                                Toast.makeText(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.menu_label_22), 1).show();
                                return;
                            }
                            // The phone number is saved to the tempPhoneNumber preference before
                            // the format check below, so an invalid number is stored as well.
                            BaseActivity.this.phoneNumber = editText2.getText().toString().trim();
                            BaseActivity.this.fullName = textView4.getText().toString().trim();
                            AppUtils.savePreference("tempPhoneNumber", BaseActivity.this.phoneNumber, BaseActivity.this);
                            textView5.setText(BaseActivity.this.phoneNumber);
                            BaseActivity baseActivity = BaseActivity.this;
                            // The country code comes from the Country at the spinner's current
                            // selection, built with an empty-string prefix.
                            baseActivity.countryCode = "" + ((Country) spinner.getItemAtPosition(spinner.getSelectedItemPosition())).b();
                            // An empty number or a failed Patterns.PHONE match only shows a toast
                            // and leaves the stage unchanged. Otherwise the panel fades out over
                            // 500 ms and the listener carries on with the entered number.
                            if (BaseActivity.this.phoneNumber.isEmpty() || !Patterns.PHONE.matcher(editText2.getText()).matches()) {
                                Toast.makeText(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.menu_label_254), 1).show();
                            } else {
                                BaseActivity.this.animatedView.animate().alpha(0.0f).setDuration(500).setListener(new SearchAnimationEndListener(BaseActivity.this,  editText2));
                            }
                        }
                        if (BaseActivity.this.stage == 2) {
                            BaseActivity.this.animatedView.animate().alpha(0.0f).setDuration(500).setListener(new PostAnimationEndListener( BaseActivity.this,  editText, signUp, editText2));
                        }
                        // This return keeps the no-internet toast for the offline case only.
                        return;
                    }
                    AppUtils.showToast(BaseActivity.this, (ViewGroup) BaseActivity.this.findViewById(R.id.custom_toast_layout_id), BaseActivity.this.getResources().getString(R.string.no_internet), "error");
                }
            };
            final GradientDrawable gradientDrawable = (GradientDrawable) verifyButton.getBackground();
            // New customers, and forced verification, must tick the consent box. Until it is
            // ticked the verify button has no click listener and is tinted translucent to look
            // disabled. Existing customers who are not forced get the box pre-ticked and the
            // privacy row hidden.
            if (!this.customerExists || force) {
                if (!checkBox.isChecked()) {
                    gradientDrawable.setColor(AppUtils.toTranslucentColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor6()));
                } else {
                    gradientDrawable.setColor(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor6()));
                    verifyButton.setOnClickListener(this.clickListener);
                }
            } else {
                checkBox.setChecked(true);
                verifyButton.setOnClickListener(this.clickListener);
                this.animatedView.findViewById(R.id.privacyWrapper).setVisibility(8);
                gradientDrawable.setColor(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor6()));
            }
            final GradientDrawable gradientDrawable2 = gradientDrawable;
            // Ticking the box attaches the shared clickListener and unticking it detaches it, so
            // the button's colour and its listener always change together.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    if (z) {
                        gradientDrawable2.setColor(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor6()));
                        verifyButton.setOnClickListener(BaseActivity.this.clickListener);
                        return;
                    }
                    gradientDrawable2.setColor(AppUtils.toTranslucentColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor6()));
                    verifyButton.setOnClickListener(null);
                }
            });
            TextView textView8 = (TextView) this.animatedView.findViewById(R.id.texNewVisitorLabel);
            textView8.setText(getResources().getString(R.string.menu_label_411));
            textView8.setTextColor(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor3()));
            TextView textView9 = (TextView) this.animatedView.findViewById(R.id.texNewVisitor);
            textView9.setText(getResources().getString(R.string.menu_label_412));
            textView9.setTextColor(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor4()));
            final TextView textView10 = textView2;
            // This switches the panel to new-customer mode in place and shows the name field and
            // privacy row again. If the box was pre-ticked on the existing-customer path, it stays
            // ticked and the button stays live.
            textView9.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BaseActivity.this.newVisitorSelected = true;
                    BaseActivity.this.customerExists = false;
                    textView10.setText(BaseActivity.this.getResources().getString(R.string.menu_label_109));
                    BaseActivity.this.animatedView.findViewById(R.id.newCustomerWrapper).setVisibility(8);
                    BaseActivity.this.animatedView.findViewById(R.id.fullNameTitle).setVisibility(0);
                    BaseActivity.this.animatedView.findViewById(R.id.fullName).setVisibility(0);
                    BaseActivity.this.animatedView.findViewById(R.id.privacyWrapper).setVisibility(0);
                    ((TextView) BaseActivity.this.animatedView.findViewById(R.id.texTypePhoneLabel)).setText(BaseActivity.this.getResources().getString(R.string.number_use_info));
                }
            });
            TextView textView11 = (TextView) this.animatedView.findViewById(R.id.texResend);
            textView11.setText(getResources().getString(R.string.menu_label_415));
            textView11.setTextColor(Color.parseColor(((PTBizThemeObject) AppSession.session.getThemeHolder().get()).getThemeColor4()));
            final RelativeLayout relativeLayout2 = relativeLayout;
            final TextView button4 = button;
            textView11.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (BaseActivity.this.stage == 2) {
                        BaseActivity.this.resetCustomerForm();
                    }
                    if (BaseActivity.this.stage == 3) {
                        BaseActivity.this.containerLayout.removeView(BaseActivity.this.animatedView);
                        BaseActivity.this.credentialsShown = false;
                        // If the welcome view is visible, it first slides left by its own width,
                        // and the forget request goes out when the slide ends. The request tag
                        // names which of the two paths sent it.
                        if (relativeLayout2 != null && relativeLayout2.getVisibility() == 0) {
                            relativeLayout2.animate().translationX((-((float) relativeLayout2.getWidth()))).setDuration(500).setListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animator) {
                                }

                                public void onAnimationEnd(Animator animator) {
                                    BaseActivity.this.showProgressDialog("");
                                    CustomerApi.forgetCustomer(BaseActivity.this::onResult2, AppSession.session.getToken(), BaseActivity.ForgetRequest.AfterSlide.class.getSimpleName(), PaptapApplication.appContext);
                                }

                                public void onAnimationRepeat(Animator animator) {
                                }

                                public void onAnimationStart(Animator animator) {
                                }
                            });
                            return;
                        }
                        // Without the welcome view, the socket forget message and the API request
                        // both go out at once, and the OK button is restored here.
                        BaseActivity.this.showProgressDialog("");
                        SocketManager.sendForgetMe();
                        CustomerApi.forgetCustomer(BaseActivity.this::onResult2, AppSession.session.getToken(), BaseActivity.ForgetRequest.class.getSimpleName(), PaptapApplication.appContext);
                        if (button4 != null) {
                            button4.setVisibility(0);
                        }
                        BaseActivity.this.notifyFragments(83, null);
                    }
                }
            });
            // The transition begins before addView, so the panel slides in from the bottom
            // (Gravity.BOTTOM is 80). Slide transitions run only above API 21.
            if (Build.VERSION.SDK_INT > 21) {
                Slide slide = new Slide(80);
                TransitionManager.beginDelayedTransition(this.containerLayout, slide);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.animatedView.getLayoutParams();
            // Rule 13 is CENTER_IN_PARENT. Because the inflate call passed containerLayout as the
            // parent, the inflated params are RelativeLayout params.
            layoutParams.addRule(13);
            this.animatedView.setLayoutParams(layoutParams);
            this.containerLayout.addView(this.animatedView);
        }
    }

    @Override
    public void onResult2(int requestCode, Object body) {
        // Only request 17 is handled. Its body is a JSON array string, and a blank body or "0" is
        // ignored.
        if (requestCode == 17) {
            String jSONArray = (String) body;
            if (!AppUtils.isBlankOrNull(jSONArray) && !jSONArray.equals("0")) {
                try {
                    ShopAdminApi.updateOrdersFromJson(new JSONArray(jSONArray), false);
                    // This assumes at least one completed order for externalId. An empty list
                    // throws, the catch below handles it, and no screen opens.
                    PTOrderObject pTOrderObject = (PTOrderObject) ShopAdminApi.loadCompletedOrders(this.externalId).get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("Label", "");
                    bundle.putString("Layout", "order");
                    bundle.putString("ms_view_type", "Order_info");
                    bundle.putString("modID", "31");
                    bundle.putString("biz_id", this.bizId2);
                    bundle.putString("biz_num_mod", this.bizNumMod);
                    bundle.putString("biz_mod_mod_name", pTOrderObject.getModName());
                    bundle.putSerializable("order_data", pTOrderObject);
                    bundle.putString("payment_status", pTOrderObject.getPaymentStatus());
                    bundle.putString("payment_request", "1");
                    openModuleAnimated(bundle, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
