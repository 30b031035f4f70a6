/*
 * Shows an admin's action panel for one customer, read from the fragment arguments under
 * "customer_data": it fills in the name, join date and avatar, then wires the chat, call, email,
 * coupon, reward and punch buttons and restricts them through PermissionChecker. Coupon and reward
 * redemption share one flow. A button click records pendingAction and opens a popup whose text box
 * becomes codeInput. Either the popup's OK button or a QR scan result then sends that code through
 * CustomerApi. The server reply arrives in onResult, which closes the popup on success or shows
 * the server's message. onCreate must run before onCreateView, because bindCustomer reads
 * customer.
 */
package com.lormeDex;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.forms.CustomerApi;
import app.forms.PermissionChecker;
import com.biz.dataManagement.ChatCustomer;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActionsFragment extends BaseAdminFormFragment implements View.OnClickListener, CustomerApi.ResultListener {

    /**
     * Set once in onCreate from the arguments and read by every action and by bindCustomer.
     */
    ChatCustomer customer;
    /**
     * Replaced each time a coupon or reward popup opens, so redeemCoupon, redeemReward and
     * onActivityResult read the text box of the most recent popup.
     */
    private EditText codeInput;
    /**
     * Holds "coupon" or "reward", set before the matching popup opens, and tells onActivityResult
     * which redemption to run after a scan; while it is still empty, a scan fills the box but
     * redeems nothing.
     */
    private String pendingAction = "";

    /**
     * Sends the current code with the business id and customer id; the progress indicator shown
     * here is dismissed in onResult. Without a network only a toast appears and no request is
     * made.
     */
    private void redeemCoupon(){
        if(AppUtils.isNetworkAvailable(getContext())){
            ((MyApp)getActivity()).showProgress("");
            CustomerApi capi = new CustomerApi(this);
            capi.redeemCoupon(((MyApp) getActivity()).dataManager.getBizId(),"",codeInput.getText().toString(),customer.getCustomerId());
        }else {
            AppUtils.showToast(getActivity(),(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet),"error");

        }
    }

    /**
     * Mirrors redeemCoupon but calls redeemReward on the API; the reply also comes back through
     * onResult.
     */
    private void redeemReward(){

        if(AppUtils.isNetworkAvailable(getContext())){
            ((MyApp)getActivity()).showProgress("");
            CustomerApi capi = new CustomerApi(this);
            capi.redeemReward(((MyApp) getActivity()).dataManager.getBizId(),"",codeInput.getText().toString(),customer.getCustomerId());
        }else {
            AppUtils.showToast(getActivity(),(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet),"error");
        }
    }

    /**
     * Builds the coupon popup inside the activity's shared popup container and points codeInput at
     * its text box.
     */
    private void showCouponPopup(){
        ((MyApp)getActivity()).showBlurredPopup("",true);

        LinearLayout popupData = (LinearLayout) getActivity().findViewById(R.id.popupData);
        LayoutInflater factory = LayoutInflater.from(getContext());
        // With attachToRoot set to true, inflate returns popupData itself, so the lookups below
        // search the whole popup container.
        LinearLayout headerPopUp = (LinearLayout) factory.inflate(R.layout.admin_popup_redeem, popupData, true);
        headerPopUp.findViewById(R.id.cuponCut).setVisibility(View.GONE);
        TextView header = (TextView) headerPopUp.findViewById(R.id.header);
        TextView qr = (TextView) headerPopUp.findViewById(R.id.qr);
        // The QR link routes to this fragment's onClick, which starts ScannerActivity.
        qr.setOnClickListener(this);
        qr.setPaintFlags(qr.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        codeInput = (EditText) headerPopUp.findViewById(R.id.textBox);
        header.setText(getResources().getString(R.string.redeem_coupon_header));

        // The OK button belongs to the activity's popup frame, not the inflated layout, so its
        // listener is replaced whenever a popup opens and acts for the latest one.
        ImageView okBtn = ((ImageView) getActivity().findViewById(R.id.btnOkPopUp));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), codeInput.getWindowToken());
                // A blank or whitespace-only code shows wrong_code and sends nothing; any other
                // code is sent as typed, so " 12 " passes the check and goes out as " 12 ".
                if (codeInput.getText().toString().trim().isEmpty()) {
                    AppUtils.showToast(getActivity(),(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_code),"error");
                } else {
                    redeemCoupon();
                }
            }
        });
    }

    /**
     * Same layout and checks as showCouponPopup, with the reward header, and the OK button calls
     * redeemReward.
     */
    private void showBenefitPopup(){
        ((MyApp)getActivity()).showBlurredPopup("",true);

        LinearLayout popupData = (LinearLayout) getActivity().findViewById(R.id.popupData);
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout headerPopUp = (LinearLayout) factory.inflate(R.layout.admin_popup_redeem, popupData, true);
        headerPopUp.findViewById(R.id.cuponCut).setVisibility(View.GONE);
        TextView header = (TextView) headerPopUp.findViewById(R.id.header);
        TextView qr = (TextView) headerPopUp.findViewById(R.id.qr);
        qr.setOnClickListener(this);
        qr.setPaintFlags(qr.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        codeInput = (EditText) headerPopUp.findViewById(R.id.textBox);
        header.setText(getResources().getString(R.string.redeem_benefit_header));

        ImageView okBtn = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), codeInput.getWindowToken());
                if (codeInput.getText().toString().trim().isEmpty()) {
                    AppUtils.showToast(getActivity(),(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_code),"error");
                } else {
                    redeemReward();
                }
            }
        });
    }




    private void bindCustomer(){
        // Turns backslash-escaped quotes back into plain quotes, for example O\'Brien becomes
        // O'Brien.
        String name = customer.getName().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"","\"");
        ((TextView)rootView.findViewById(R.id.txtName)).setText(name);

        ((TextView)rootView.findViewById(R.id.txtEmailLabel)).setText(String.format("%s:",getResources().getString(R.string.customer_since)));
        ((TextView)rootView.findViewById(R.id.txtEmail)).setText(!AppUtils.isBlankOrNull(customer.getCreatedDate())
                ? AppUtils.formatDateTimeForDisplay(customer.getCreatedDate()) : getResources().getString(R.string.NotAvailableShort));

        ImageView profileImgBtn = (ImageView) rootView.findViewById(R.id.imgButton);

        // Any exception while building the URL, such as a null picture value, is printed and
        // leaves the image view as it was.
        try {
            // Joins the stored base URL, the customer id and the trimmed picture name into a path
            // like <base>/cust_pic/<id>/<picture>. AppUtils.resolveUrl then takes this path and
            // the raw picture value, and its result is what gets loaded.
            String oldUrl = String.format("%s/cust_pic/%s/%s",AppUtils.getStringPreference("paptapUrl",getActivity()),customer.getCustomerId(),customer.getPicture().trim());
            String imgUrl = AppUtils.resolveUrl(oldUrl,customer.getPicture().trim());
            // The image is loaded under the key customers/<customerId>.
            this.tracker.loadImage(imgUrl, getActivity(), profileImgBtn,String.format("customers/%s",customer.getCustomerId()),30,30,R.drawable.avatar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Opens CustomerFragment with the same customer under the same "customer_data" key.
        TextView more = (TextView)rootView.findViewById(R.id.txtMore);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_data", customer);
                ((MyApp) getActivity()).showFragment("CustomerFragment", true, bundle);
            }
        });

        ImageView chatIcon = (ImageView)rootView.findViewById(R.id.iconChat);
        ImageView roundCall = (ImageView)rootView.findViewById(R.id.roundCall);
        ImageView callIcon = (ImageView)rootView.findViewById(R.id.iconCall);
        ImageView roundRedeemCoupon = (ImageView)rootView.findViewById(R.id.roundRedeemCoupon);
        ImageView redeemCouponIcon = (ImageView)rootView.findViewById(R.id.iconRedeemCoupon);
        ImageView roundPunch = (ImageView)rootView.findViewById(R.id.roundPunch);
        ImageView roundRedeemReward = (ImageView)rootView.findViewById(R.id.roundRedeemReward);
        ImageView roundEmail = (ImageView)rootView.findViewById(R.id.roundEmail);

        // All six wrappers are handled by this fragment's onClick.
        rootView.findViewById(R.id.chatButtonWrapper).setOnClickListener(this);
        rootView.findViewById(R.id.callButtonWrapper).setOnClickListener(this);
        rootView.findViewById(R.id.couponButtonWrapper).setOnClickListener(this);
        rootView.findViewById(R.id.rewardButtonWrapper).setOnClickListener(this);
        rootView.findViewById(R.id.punchButtonWrapper).setOnClickListener(this);
        rootView.findViewById(R.id.sendEmailWrapper).setOnClickListener(this);

        // More, chat, call and email each pass a single permission name to applyPermission. The
        // coupon, reward and punch wrappers are hidden outright when either of their two
        // permissions is restricted, so restricting only "loyaltyCards" hides both reward and
        // punch.
        PermissionChecker.applyPermission(more,"users");
        PermissionChecker.applyPermission(rootView.findViewById(R.id.chatButtonWrapper),"chat");
        PermissionChecker.applyPermission(rootView.findViewById(R.id.callButtonWrapper),"users");
        if(PermissionChecker.isRestricted("coupons") || PermissionChecker.isRestricted("redeemCoupon")) rootView.findViewById(R.id.couponButtonWrapper).setVisibility(View.GONE);
        if(PermissionChecker.isRestricted("redeemReward") || PermissionChecker.isRestricted("loyaltyCards")) rootView.findViewById(R.id.rewardButtonWrapper).setVisibility(View.GONE);
        if(PermissionChecker.isRestricted("punchCard") || PermissionChecker.isRestricted("loyaltyCards")) rootView.findViewById(R.id.punchButtonWrapper).setVisibility(View.GONE);
        PermissionChecker.applyPermission(rootView.findViewById(R.id.sendEmailWrapper),"users");

        // Chat and call icons are tinted white; each round background below gets its own color.
        AppUtils.setImageTint(chatIcon,ContextCompat.getColor(getActivity(),R.color.white));
        AppUtils.setImageTint(callIcon,ContextCompat.getColor(getActivity(),R.color.white));

        AppUtils.setImageTint(roundCall,ContextCompat.getColor(getActivity(),R.color.call_round));
        AppUtils.setImageTint(roundRedeemCoupon,ContextCompat.getColor(getActivity(),R.color.coupon_round));
        AppUtils.setImageTint(roundPunch,ContextCompat.getColor(getActivity(),R.color.punch_round));
        AppUtils.setImageTint(roundRedeemReward,ContextCompat.getColor(getActivity(),R.color.reward_round));
        AppUtils.setImageTint(roundEmail,ContextCompat.getColor(getActivity(),R.color.email_round));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 1){
            Log.v("ff", data.getStringExtra("code"));
            codeInput.setText(data.getStringExtra("code"));

            if(pendingAction.equals("coupon")){
                redeemCoupon();
            }

            if(pendingAction.equals("reward")){
                redeemReward();
            }
        }

        if(resultCode == 3 ){
            AppUtils.showDefaultSnackbar(rootView,getResources().getString(R.string.grant_camera_permission));
        }

    }

    @Override
    public void onClick(View view){
        super.onClick(view);

        // Opens the chat for this customer and hides the floating action button.
        if(view.getId() == R.id.chatButtonWrapper){
            Bundle bundle = new Bundle();
            bundle.putSerializable("customer_data",customer);
            ((MyApp) getActivity()).showFragment("ChatFragment",true,bundle);
            ((MyApp) getActivity()).hideFab();
        }

        if(view.getId() == R.id.couponButtonWrapper) {
            // pendingAction is recorded before the popup opens, so a later scan knows which
            // redemption to run.
            pendingAction ="coupon";
            showCouponPopup();
        }

        if(view.getId() == R.id.rewardButtonWrapper) {
            pendingAction ="reward";
            showBenefitPopup();
        }

        if(view.getId() == R.id.punchButtonWrapper) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("customer_data",customer);
            ((MyApp) getActivity()).showFragment("CustomerLoyaltyFragment",true,bundle);
        }


        if(view.getId() == R.id.qr) {
            Intent intent = new Intent(getContext(), ScannerActivity.class);
            // Request code 1; the scanned code returns through onActivityResult.
            startActivityForResult(intent,1);
        }

        if(view.getId() == R.id.callButtonWrapper) {

            // The call goes to the mobile number, or to the phone number when mobile is empty. For
            // example, an empty mobile and a phone of "555" dials 555. ACTION_CALL dials directly,
            // so it is only started when CALL_PHONE is granted; the permission is requested in
            // onCreateView.
            if(customer.getMobile().isEmpty() && customer.getPhone().isEmpty()){
                AppUtils.showDefaultSnackbar(rootView,getActivity().getResources().getString(R.string.missing_phone_number));
            }else{
                String phoneNumber = customer.getMobile().isEmpty() ? customer.getPhone() : customer.getMobile();

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(String.format("tel:%s",phoneNumber)));
                    getActivity().startActivity(intent);
                } else {
                    AppUtils.showDefaultSnackbar(rootView,getActivity().getResources().getString(R.string.no_permission));
                }
            }
        }

        if(view.getId() == R.id.sendEmailWrapper) {

            if(customer.getEmail().isEmpty()){
                AppUtils.showDefaultSnackbar(rootView,getActivity().getResources().getString(R.string.missing_email_address));
            }else{

                try{
                    // Prefills the customer's address as recipient, "Hi" as subject and an empty
                    // body. If no app can handle the intent, ActivityNotFoundException shows a
                    // snackbar.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);

                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{customer.getEmail()});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi");
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    getActivity().startActivity(emailIntent);



                }catch (ActivityNotFoundException ex) {
                    AppUtils.showDefaultSnackbar(rootView,getActivity().getResources().getString(R.string.menu_label_30));
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a ChatCustomer under "customer_data"; every later method reads
        // this field.
        customer = (ChatCustomer) getArguments().getSerializable("customer_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.admin_preview_cust_actions_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {

            // CALL_PHONE is requested here with request code codeThree, so the call button can
            // dial later.
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    codeThree);
        }

        bindCustomer();


        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        ((MyApp)getActivity()).resetToolbar();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).loadBackground(0);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        ((MyApp)getActivity()).loadBackground(R.drawable.customer_actions_bg);
        ((MyApp) getActivity()).applyWhiteToolbar();
    }

    @Override
    public void onResult(int resultCode, Object data){
        if (getActivity() == null) {
            return;
        }
        ((MyApp)getActivity()).dismissProgress();

        if(resultCode == codeTwentyTwo){
            try  {
                JSONObject json = new JSONObject(data.toString());
                // A result of "1" closes the popup and confirms. Any other result keeps the popup
                // open so the code can be corrected.
                if(json.getString("result").equals("1")) {
                    ((MyApp)getActivity()).closePopup();
                    AppUtils.showDefaultSnackbar(rootView,getResources().getString(R.string.redeemed_successfully));
                }else{
                    // The server message is usually the name of a string resource; otherwise it is shown as is
                    int code = getActivity().getResources().getIdentifier(json.getString("message"),"string",getActivity().getPackageName());
                    // getIdentifier returns 0 when no string resource has that name, so the raw
                    // message is shown instead.
                    AppUtils.showToast(getActivity(),(ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), code != 0 ? getResources().getString(code) : json.getString("message"),"error",false);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; the progress indicator is already gone and the
                // popup stays open.
                e.printStackTrace();
            }
        }

    }

}
