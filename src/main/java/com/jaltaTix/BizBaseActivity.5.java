package com.jaltaTix;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.h_2;

import app.forms.CustomerApi;
import app.forms.LoyaltyStore;
import app.forms.ScratchCardHelper;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.ScratchCard;
import com.biz.dataManagement.BizDataUtils;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;
import devTools.ImageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for business screens. It turns pushed messages and server responses into prize
 * popups and opens the personal-zone screens.
 */
public abstract class BizBaseActivity extends AppCompatActivity implements View.OnClickListener, ShopAdminApi.Callback, CustomerApi.ResultListener, SocketManager.MessageHandler, ApiRequestTask.ResponseListener, MyFirebaseMessagingService.PushListener, View.OnLongClickListener {
    public ProgressDialog progressDialog;
    public boolean isLoading = false;
    public boolean alertShown = false;
    String cacheFolder;
    ImageManager imageLoader;
    public String bizId2;
    String phoneNumber = "";
    public boolean saveCustomerOnResponse;
    boolean customerExists;
    public h_2 fragmentManager;

    private ViewGroup contentRoot;
    private TextView chatLabel;

    // Shows the popup that matches the type of the pushed message.
    @Override
    public void handle(final JSONObject object) {

        try {
            // A message without a "type" throws here and is dropped, so nothing is shown. Each
            // type is checked with its own if, so matching stops being exclusive if type strings
            // ever overlap.
            String type = object.getString("type");
            if (type.equals("scratch")) {
                JSONObject obj = object.getJSONObject("data").getJSONObject("card");
                final ScratchCard scratchCard = ScratchCardHelper.parseScratchCard(obj);
                if (scratchCard.getType().equals("color")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScratchCardHelper.showScratchPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), scratchCard);
                        }
                    });
                } else {
                    // The card image is downloaded off the UI thread before the card is shown.
                    final ImageManager imageManager = new ImageManager(this);
                    // A plain thread downloads the image so the UI thread is not blocked. The
                    // popup is then posted back with runOnUiThread, because views may only be
                    // touched on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The image is requested at 654x490 and cached under bizImages/temp,
                            // the same size and folder used for credit cards in onServerResponse.
                            Bitmap bitmap = imageManager.loadBitmap(scratchCard.getImageUrl(), "bizImages/temp", 654, 490);
                            scratchCard.setImage(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ScratchCardHelper.showScratchPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), scratchCard);
                                }
                            });
                        }
                    }).start();
                }
            }
            if (type.equals("point")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int score = 0;
                        String rewardText = "";
                        try {
                            // Here "data" is read as text and parsed again. If parsing fails, the
                            // popup still shows, with a score of 0 and empty text.
                            JSONObject data = new JSONObject(object.getString("data"));
                            score = data.getInt("amount");
                            rewardText = data.getString("text");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ScratchCardHelper.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), score, rewardText);
                    }
                });

            }
            if (type.equals("scratch_empty")) {
                runOnUiThread(() -> {
                    int score = 0;
                    try {
                        JSONObject data = new JSONObject(object.getString("data"));
                        score = data.getInt("amount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the amount is taken from the payload. The message text always comes
                    // from a string resource.
                    ScratchCardHelper.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), score, getString(R.string.scratch_empty_text));
                });

            }

            if (type.equals("membership")) {
                runOnUiThread(() -> {
                    String membershipText = "";
                    try {
                        JSONObject data = new JSONObject(object.getString("data"));
                        membershipText = data.getString("text");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ScratchCardHelper.showTextPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), membershipText);
                });
            }

            if (type.equals("points_from_friend")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int score = 0;
                        try {
                            JSONObject data = new JSONObject(object.getString("data"));
                            score = data.getInt("amount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ScratchCardHelper.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), score, getString(R.string.points_from_friend_text));
                    }
                });
            }

            if (type.equals("serverRequest")) {
                runOnUiThread(() -> {
                    try {
                        // This relays a server result carried in the push to onServerResponse,
                        // keyed by the caller's requestCode, and runs it on the UI thread.
                        int callerCode = object.getJSONObject("caller").getInt("requestCode");
                        String data = object.getString("server_data");
                        onServerResponse(callerCode, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * This returns true for an empty array, so a request with no results counts as granted.
     */
    public boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onServerResponse(int callerCode, String data) {
        if (callerCode == 643) {
            try {
                JSONObject object = new JSONObject(data);
                JSONObject obj = object.getJSONObject("data");
                ScratchCard scratchCard = ScratchCardHelper.parseScratchCard(obj);
                // The image loads synchronously on the thread that delivered the response, before
                // the popup is built.
                scratchCard.setImage(imageLoader.loadBitmap(scratchCard.getImageUrl(), "bizImages/temp", 654, 490));
                ScratchCardHelper.showScratchPrizeWithCredit((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), scratchCard, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the progress dialog is hidden even when the card data
            // fails to parse.
            hideProgressDialog();
        }
        if (callerCode == 651) {
            showGoodToGoAlert();
            hideProgressDialog();
        }
        if (callerCode == 600) {
            try {
                // Only a success value of exactly 1 moves on to the validation stage. Any other
                // number shows the error toast.
                boolean validationSucceed = new JSONObject(data).getJSONObject("responseData").getInt("success") == 1;
                if (validationSucceed) {
                    showValidationStage();
                } else {
                    AppUtils.showToastDialog(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_49), "error", 0, true);
                }
                hideProgressDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callerCode == 601) {
            handleRegistrationResponse(data);
        }
        if (callerCode == 660) {
            try {
                // saveCustomerOnResponse picks between storing the customer and only handing it to
                // onCustomerLoaded.
                if (saveCustomerOnResponse)
                    saveCustomer(new JSONObject(data).getJSONObject("responseData"));
                else onCustomerLoaded(new JSONObject(data).getJSONObject("responseData"));
                // The edit-profile screen closes itself only after a customer that already exists
                // has been handled.
                if (this instanceof EditProfileActivity && customerExists)
                    finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void setStatusView(TextView chatLabel) {
        this.chatLabel = chatLabel;
    }

    private void openPersonalZone2(View v) {
        Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
        Bundle bundle = new Bundle();
        // The request codes 1101, 1102 and 1103 let onActivityResult tell the three screens apart.
        // A view id not listed here starts nothing.
        switch (v.getId()) {
            case R.id.membershipView:
                bundle.putString("ms_view_type", "Membership");
                bundle.putString("biz_mod_mod_name", getMembershipLabel());
                bundle.putString("imageName", "gold_cup");

                intent.putExtra("extras", bundle);
                // Scene transitions exist from API 21 on. Older devices get a slide-up animation
                // instead.
                if (Build.VERSION.SDK_INT >= 21)
                    startActivityForResult(intent, 1101, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivityForResult(intent, 1101);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }

                break;
            case R.id.pointsView:
                bundle.putString("ms_view_type", "My_Personal_Points");
                bundle.putString("biz_mod_mod_name", getString(R.string.points));
                bundle.putString("imageName", "coins");
                intent.putExtra("extras", bundle);
                if (Build.VERSION.SDK_INT >= 21)
                    startActivityForResult(intent, 1103, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivityForResult(intent, 1103);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
                break;
            case R.id.redeem_button_layout:
                bundle.putString("ms_view_type", "My_Rewards");
                bundle.putString("biz_mod_mod_name", getString(R.string.menu_label_379));
                bundle.putString("imageName", "benefit.svg");
                intent.putExtra("extras", bundle);
                if (Build.VERSION.SDK_INT >= 21)
                    startActivityForResult(intent, 1102, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivityForResult(intent, 1102);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
                // Clears the rewards badge once the rewards screen has been opened.
                if (AppUtils.isOnline()) {
                    try {
                        // If the "benefits" badge is missing, the comparison throws, and the catch
                        // below swallows it. The badge is cleared on the server first, then set to
                        // "0" locally and saved, so the stored customer matches.
                        if (!BizDataUtils.customerObject.getBadges().get("benefits").equals("0")) {
                            LoyaltyStore.clearCustomerBadge("benefits", PaptapApplication.appId, getClass().getSimpleName());
                            BizDataUtils.customerObject.getBadges().put("benefits", "0");
                            PaptapApplication.getDataStore().getTable(BBCustomerObject.class).save(BizDataUtils.customerObject);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
