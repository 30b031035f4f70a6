/*
 * Shows a customer's personal zone: a header with name, avatar, membership level, points and
 * rewards, and a three-column grid of zone tiles, all colored from the business theme held in
 * BizDataUtils. onCreateView inflates and tints the views, builds the grid adapter and fills the
 * header through showCustomerData. onResume fills the header again and loads the avatar one second
 * later. Header taps and tile taps open EditProfileActivity or PersonalZonePopUpActivity with a
 * view-type extra and a fixed request code for each known entry. Opening rewards or a tile while
 * online clears that badge both remotely and in the stored customer object, then updates the card
 * or fades the grid to redraw the tile.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.LoyaltyStore;

import com.lormeDex.PersonalZoneAdapter;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BizNavigationObject;
import com.biz.dataManagement.BizPersonalZoneObject;

import java.util.ArrayList;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import org.json.JSONException;

import ui.objects.TextViewCustomFontHeader;
import ui.objects.TextViewCustomFontText;

/**
 * The fragment is its own click, tile-click and animator listener, so one instance handles header
 * taps, grid taps and the fade used to redraw a tile.
 */
public class ZoneFragment extends BizFragment implements View.OnClickListener, PersonalZoneAdapter.OnModuleClickListener, Animator.AnimatorListener {

    /**
     * Host callbacks: onZoneResumed runs on each onResume and onZoneActionStarted runs just before
     * a pop-up is launched, both only when the isMainActivity argument is true.
     */
    public interface PersonalZoneCallback {
        void onZoneResumed();
        void onZoneActionStarted();
    }

    /**
     * Set in onAttach by casting the attached context, and only when the host is a
     * PersonalZoneMainActivity; for any other host it stays null.
     */
    private PersonalZoneCallback listener;

    /**
     * Read from the "isMainActivity" argument in onCreateView and false when no arguments exist.
     * Only this flag decides whether listener is called.
     */
    private boolean isMainActivity = false;

    private ImageView avatarView;

    private TextView nameText;

    private TextView membershipStatusText;

    private TextView benefitValueText;

    private TextView pointsText;

    private TextView pointsToNextText;

    private TextView notificationText;

    private TextView rewardToRedeemText;

    private TextView redeemText;

    private RecyclerView recyclerView;

    private PersonalZoneAdapter adapter;

    /**
     * Captured in onAttach and used for intents, transitions, the adapter and the layout manager.
     * It is also cast to BizBaseActivity for the membership label and the default request code, so
     * the host is expected to be one.
     */
    private Activity hostActivity;

    // Adapter position to refresh once the fade-out animation ends
    private int pendingPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        hostActivity = getActivity();

        if (hostActivity instanceof PersonalZoneMainActivity)
            listener = (PersonalZoneCallback) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstance) {

        // Arguments are read again each time the view is created, so the flag follows the current
        // arguments.
        if (getArguments() != null) {
            isMainActivity = getArguments().getBoolean("isMainActivity");
        }

        View personalZone = inflater.inflate(R.layout.fragment_personal_zone_main, group, false);
        // Must run after inflation because it writes into the version view of this layout.
        setVersionInfo(personalZone);

        // For business category ids "9", "10" and "11" the constraintLayout2 section is hidden;
        // every other id leaves it visible.
        if (BizDataUtils.bizObject.getCategoryId().equals("9") ||
                BizDataUtils.bizObject.getCategoryId().equals("10") ||
                (BizDataUtils.bizObject.getCategoryId().equals("11")))
            personalZone.findViewById(R.id.constraintLayout2).setVisibility(View.GONE);

        // The offline notifications entry is appended to a copy of the business list, so a
        // repeated onCreateView does not add it again; the adapter below is built on the copy.
        ArrayList<BizPersonalZoneObject> zoneItems = new ArrayList<>(BizDataUtils.bizObject.getPersonalZoneItems());
        // Offline, a "notifications" tile labeled menu_label_274 is added at the end, and
        // onItemClick maps it to My_Notifications with request code 1112.
        if (!AppUtils.isOnline()) {
            BizPersonalZoneObject zoneObject = new BizPersonalZoneObject();
            zoneObject.setType("notifications");
            zoneObject.setLabel(getString(R.string.menu_label_274));
            zoneItems.add(zoneObject);
        }

        //region viewsDefinitions

        avatarView = personalZone.findViewById(R.id.customerImage);
        nameText = personalZone.findViewById(R.id.customerName);

        // The profile button takes the theme button color. Offline its text becomes view_profile,
        // but a tap still opens EditProfileActivity.
        final TextView viewProfileBtn = personalZone.findViewById(R.id.editProfileBtn);
        viewProfileBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        viewProfileBtn.setOnClickListener(this);

        if (!AppUtils.isOnline())
            viewProfileBtn.setText(R.string.view_profile);

        nameText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        ImageView backgroundPattern = personalZone.findViewById(R.id.backgroundImage);
        // MULTIPLY keeps dark parts of the pattern dark and turns white parts into the theme
        // background color.
        AppUtils.setImageTintMode(backgroundPattern, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), PorterDuff.Mode.MULTIPLY);

        ImageView membershipIcon = personalZone.findViewById(R.id.membershipCup);

        membershipStatusText = personalZone.findViewById(R.id.membershipStatus);
        benefitValueText = personalZone.findViewById(R.id.benefitValue);

        TextView membershipDetailsBtn = personalZone.findViewById(R.id.detailsBtn);

        ImageView membershipArrow = personalZone.findViewById(R.id.arrow1);
        personalZone.findViewById(R.id.membershipWrapper).setOnClickListener(this);

        // The membership cup, coin and reward icons take the customer's membership color, while
        // texts and arrows follow the business theme; secondary lines use a translucent form of
        // the theme text color.
        AppUtils.setImageTint(membershipIcon, Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getColor()));
        membershipStatusText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        benefitValueText.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        membershipDetailsBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        AppUtils.setImageTint(membershipArrow, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));


        ImageView pointIcon = personalZone.findViewById(R.id.coinView);
        pointsText = personalZone.findViewById(R.id.pointsNumber);
        pointsToNextText = personalZone.findViewById(R.id.pointsToNextLevel);

        TextView toPointsShopBtn = personalZone.findViewById(R.id.toPointsShopBtn);
        ImageView pointsArrow = personalZone.findViewById(R.id.arrow2);
        personalZone.findViewById(R.id.pointsWrapper).setOnClickListener(this);

        AppUtils.setImageTint(pointIcon, Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getColor()));
        pointsText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        toPointsShopBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        AppUtils.setImageTint(pointsArrow, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        pointsToNextText.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        ImageView rewardIcon = personalZone.findViewById(R.id.rewardIcon);
        TextView rewardTitle = personalZone.findViewById(R.id.rewardLabel);
        rewardToRedeemText = personalZone.findViewById(R.id.rewardToRedeem);
        redeemText = personalZone.findViewById(R.id.redeem_text);
        notificationText = personalZone.findViewById(R.id.notification_text);

        AppUtils.setImageTint(rewardIcon, Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getColor()));
        rewardTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        rewardToRedeemText.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // The redeem label's background uses the button color, but its text color is chosen by
        // getTextColorForBackground from the primary color.
        redeemText.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        redeemText.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor())));
        personalZone.findViewById(R.id.rewardsWrapper).setOnClickListener(this);

        recyclerView = personalZone.findViewById(R.id.recyclerView);
        // The grid is built on the local copy and reports taps back through onItemClick on this
        // fragment.
        adapter = new PersonalZoneAdapter(zoneItems, hostActivity, this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 3));

        //endregion

        TextView privacyPolicy = personalZone.findViewById(R.id.btnPrivacyPolicy);
        // The link is always underlined. Offline it gets a translucent color and no click
        // listener, so taps on it do nothing.
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (AppUtils.isOnline()) {
            privacyPolicy.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            privacyPolicy.setOnClickListener(this);
        } else {
            privacyPolicy.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        }

        // The offline badge uses isNetworkAvailable with the host activity, a separate check from
        // the AppUtils.isOnline calls above.
        if (!AppUtils.isNetworkAvailable(hostActivity)) {
            personalZone.findViewById(R.id.offlineCircle).setVisibility(View.VISIBLE);
            TextView offlineMode = personalZone.findViewById(R.id.offlineMode);
            offlineMode.setVisibility(View.VISIBLE);
            // The badge's background drawable is multiplied with the theme primary color, and its
            // text uses the theme text color.
            offlineMode.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()), PorterDuff.Mode.MULTIPLY);
            offlineMode.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }

        //region SETUP FOR LAYOUT 12

        if (getActivity() instanceof Layout12) {
            // On Layout12 hosts the header shows the label of navigation entry "31", or an empty
            // string when no entry has that id.
            TextViewCustomFontHeader zoneLabel = personalZone.findViewById(R.id.personal_zone_label);
            zoneLabel.setText(findNavigationTitle("31"));
            zoneLabel.setVisibility(View.VISIBLE);

        }

        //endregion

        showCustomerData();

        return personalZone;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host is told first, before the header is refreshed.
        if (isMainActivity) listener.onZoneResumed();

        // The catch covers only showCustomerData and the posting. Anything thrown later inside
        // the delayed runnable is outside this try.
        try {
            // Refills header texts and badge counters each time the fragment returns to the
            // foreground, for example after a launched screen closes.
            showCustomerData();
            // The no-argument Handler binds to the current thread's looper; onResume runs on the
            // main thread, so the runnable does too.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    // One second later the avatar is loaded into avatarView at 200 by 200, with a
                    // path built from the business id, for example "customers/57" for id 57.
                    new ImageManager(hostActivity).display(BizDataUtils.customerObject.getAvatarUrl(), hostActivity, avatarView, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 200, 200);

                    // URLs containing bbassets/avatars/avatar_ are tinted with the theme text
                    // color. Any other avatar has its color filter removed, so a tint set on an
                    // earlier resume does not stay on a real photo.
                    if (BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_"))
                        AppUtils.setImageTint(avatarView, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    else
                        avatarView.setColorFilter(null);
                }
            };
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Each id check is a separate if, but the ids differ, so one tap runs at most one branch.
        // Edit profile copies the host intent's extras and uses request code 1100.
        if (v.getId() == R.id.editProfileBtn) {
            Intent intent = new Intent(hostActivity, EditProfileActivity.class);
            if (getActivity() != null && getActivity().getIntent() != null) {
                Bundle extras = getActivity().getIntent().getExtras();
                if (extras != null)
                    intent.putExtras(extras);
            }

            // On API 21 and above the launch carries a scene transition bundle; older versions
            // instead override the transition with a slide-up. Each branch below repeats this
            // pattern.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fragment.startActivityForResult is used here, so the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(intent, 1100, ActivityOptions.makeSceneTransitionAnimation(hostActivity).toBundle());
            } else {
                startActivityForResult(intent, 1100);
                hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
        // Membership opens the pop-up with view type Membership, the host's membership label,
        // image gold_cup and code 1101. Pop-up extras are nested in a Bundle under the "extras"
        // key, not set as top-level extras.
        if (v.getId() == R.id.membershipWrapper) {

            Intent intent = new Intent(hostActivity, PersonalZonePopUpActivity.class);
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "Membership");
            extras.putString("biz_mod_mod_name", ((BizBaseActivity) hostActivity).getMembershipLabel());
            extras.putString("imageName", "gold_cup");
            intent.putExtra("extras", extras);

            if (isMainActivity)
                listener.onZoneActionStarted();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 1101, ActivityOptions.makeSceneTransitionAnimation(hostActivity).toBundle());
            } else {
                startActivityForResult(intent, 1101);
                hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        // Rewards opens view type My_Rewards with code 1102, then may clear the benefits badge
        // below.
        if (v.getId() == R.id.rewardsWrapper) {

            Intent intent = new Intent(hostActivity, PersonalZonePopUpActivity.class);
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Rewards");
            extras.putString("biz_mod_mod_name", getString(R.string.menu_label_379));
            extras.putString("imageName", "benefit.svg");
            intent.putExtra("extras", extras);

            if (isMainActivity)
                listener.onZoneActionStarted();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 1102, ActivityOptions.makeSceneTransitionAnimation(hostActivity).toBundle());
            } else {
                startActivityForResult(intent, 1102);
                hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

            // Only online: the badge is cleared remotely, set to "0" in the local map and the
            // customer object is written to the store box. A missing "benefits" key makes
            // badgeCount null, equals throws, and the catch leaves everything as it was.
            if (AppUtils.isOnline()) {
                try {
                    String badgeCount = BizDataUtils.customerObject.getBadges().get("benefits");
                    if (!badgeCount.equals("0")) {
                        LoyaltyStore.clearCustomerBadge("benefits", PaptapApplication.socketConnected, hostActivity.getClass().getSimpleName());
                        BizDataUtils.customerObject.getBadges().put("benefits", "0");
                        // Writing the object back keeps the stored copy in step with the in-memory
                        // zero.
                        PaptapApplication.getStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);

                        // These mirror the zero-badge branch of showCustomerData, so the card
                        // matches without rebuilding the whole grid.
                        notificationText.setVisibility(View.GONE);
                        rewardToRedeemText.setText(R.string.see_your_rewards);
                        redeemText.setText(R.string.to_rewards);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Points opens view type My_Personal_Points with code 1103.
        if (v.getId() == R.id.pointsWrapper) {

            Intent intent = new Intent(hostActivity, PersonalZonePopUpActivity.class);
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Personal_Points");
            extras.putString("biz_mod_mod_name", getString(R.string.points));
            extras.putString("imageName", "coins");
            intent.putExtra("extras", extras);

            if (isMainActivity)
                listener.onZoneActionStarted();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 1103, ActivityOptions.makeSceneTransitionAnimation(hostActivity).toBundle());
            } else {
                startActivityForResult(intent, 1103);
                hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        // Reached only online, since the click listener is attached only then. It opens a
        // WebBrowser view with the privacyPolicy and fromPersonalZone flags set and code 1104.
        if (v.getId() == R.id.btnPrivacyPolicy) {

            Intent intent = new Intent(hostActivity, PersonalZonePopUpActivity.class);
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "WebBrowser");
            extras.putString("biz_mod_mod_name", getString(R.string.privacy_policy));
            extras.putString("imageName", "mod35.svg");
            extras.putBoolean("privacyPolicy", true);
            extras.putBoolean("fromPersonalZone", true);
            intent.putExtra("extras", extras);

            if (isMainActivity)
                listener.onZoneActionStarted();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 1104, ActivityOptions.makeSceneTransitionAnimation(hostActivity).toBundle());
            } else {
                startActivityForResult(intent, 1104);
                hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

        }

    }

    /**
     * Maps the tile type to a view type, icon and request code: appointments 1105, wishlist 1106,
     * orders 1107, requests 1108, documents 1109, subscriptions 1110, punchpass 1111,
     * notifications 1112. An unknown type keeps the host's requestCode and sends an empty extras
     * bundle.
     */
    @Override
    public void onItemClick(BizPersonalZoneObject zoneObject, int index) {

        Intent intent = new Intent(hostActivity, PersonalZonePopUpActivity.class);
        Bundle extras = new Bundle();
        String zoneType = zoneObject.getType();
        int requestCode = ((BizBaseActivity) hostActivity).requestCode;

        switch (zoneType) {
            case "wishlist":
                extras.putString("ms_view_type", "My_WishList");
                extras.putString("biz_mod_mod_name", zoneObject.getLabel());
                extras.putString("imageName", "mod33.svg");
                requestCode = 1106;
                break;
            case "orders":
                extras.putString("ms_view_type", "My_Orders");
                extras.putString("biz_mod_mod_name", zoneObject.getLabel());
                extras.putString("imageName", "mod9.svg");
                requestCode = 1107;
                break;
            case "appointments":
                extras.putString("ms_view_type", "My_Calendar");
                extras.putString("biz_mod_mod_name", zoneObject.getLabel());
                extras.putString("imageName", "mod17.svg");
                requestCode = 1105;
                break;
            case "punchpass":
                extras.putString("ms_view_type", "My_PunchPasses");
                extras.putString("biz_mod_mod_name", zoneObject.getLabel());
                extras.putString("imageName", "mod11.svg");
                requestCode = 1111;
                break;
            case "subscriptions":
                extras.putString("ms_view_type", "My_Subscriptions");
                extras.putString("biz_mod_mod_name", zoneObject.getLabel());
                extras.putString("imageName", "mod10.svg");
                requestCode = 1110;
                break;
            case "notifications":
                extras.putString("ms_view_type", "My_Notifications");
                extras.putString("biz_mod_mod_name", zoneObject.getLabel());
                extras.putString("imageName", "bell");
                requestCode = 1112;
                break;
            case "requests":
                extras.putString("ms_view_type", "My_Payments");
                extras.putString("biz_mod_mod_name", zoneObject.getLabel());
                extras.putString("imageName", "mod8.svg");
                requestCode = 1108;
                break;
            case "documents":
                extras.putString("ms_view_type", "My_Documents");
                extras.putString("biz_mod_mod_name", zoneObject.getLabel());
                extras.putString("imageName", "mod12.svg");
                requestCode = 1109;
                break;
        }

        intent.putExtra("extras", extras);

        if (isMainActivity)
            listener.onZoneActionStarted();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Unlike the header taps, tiles launch through the host activity, so results go to the
            // activity's onActivityResult and not to this fragment.
            hostActivity.startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(hostActivity).toBundle());
        } else {
            hostActivity.startActivityForResult(intent, requestCode);
            hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        }

        // Subscriptions and punch pass badges are never cleared from here. A missing badge key
        // makes badgeCount null; the throw is caught and nothing is cleared.
        if (!zoneType.equals("subscriptions") && !zoneType.equals("punchpass")) {
            if (AppUtils.isOnline()) {
                try {

                    // The badge key is the tile type itself; for example, an "orders" tile reads
                    // and clears the "orders" badge.
                    String badgeCount = BizDataUtils.customerObject.getBadges().get(zoneType);
                    if (!badgeCount.equals("0")) {

                        LoyaltyStore.clearCustomerBadge(zoneType, PaptapApplication.socketConnected, hostActivity.getClass().getSimpleName());
                        BizDataUtils.customerObject.getBadges().put(zoneType, "0");
                        PaptapApplication.getStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                        // Rather than redrawing at once, the grid fades to transparent over 250
                        // ms; onAnimationEnd then redraws the tapped tile and fades the grid back
                        // in.
                        recyclerView.animate().alpha(0f).setDuration(250).setListener(this);
                        // Assigned just after the fade starts, which is still early enough,
                        // because the animation starts and ends on later frames of the UI thread.
                        pendingPosition = index;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Shows the app version label, version name and code, for example name 2.4.1 and code 57 give
     * "<label> 2.4.1 (57)". If the package lookup fails, the view keeps its layout text.
     */
    private void setVersionInfo(View personalZoneMain) {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            String versionCode = String.valueOf(packageInfo.versionCode);
            ((TextViewCustomFontText) personalZoneMain.findViewById(R.id.version)).setText(String.format("%s %s (%s)",getActivity().getString(R.string.app_version), versionName, versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from BizDataUtils.customerObject and ends by rebinding the grid. It touches
     * every header view and the adapter, so it must run only after onCreateView has assigned them,
     * which is why onCreateView calls it last.
     */
    private void showCustomerData() {

        // CUSTOMER DATA
        if (!BizDataUtils.customerObject.getName().equals("")) nameText.setText(BizDataUtils.customerObject.getName());
        else nameText.setText(R.string.menu_label_224);

        // MEMBERSHIP DATA
        if (!BizDataUtils.customerObject.getStatus().equals("member")) {
            // A status other than "member" shows not_a_member; members see their level name, or
            // registered_member when that name is empty.
            membershipStatusText.setText(R.string.not_a_member);
        } else {
            if (BizDataUtils.customerObject.getMembership().getTarget().getName().equals(""))
                membershipStatusText.setText(R.string.registered_member);
            else
                membershipStatusText.setText(BizDataUtils.customerObject.getMembership().getTarget().getName());
        }

        try {
            // Only the first benefit's mben_title is shown. An empty benefits array or a missing
            // key throws JSONException, and the line is hidden.
            benefitValueText.setText(BizDataUtils.customerObject.getMembership().getTarget().getBenefits().getJSONObject(0).getString("mben_title"));
            benefitValueText.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            benefitValueText.setVisibility(View.GONE);
        }

        // POINTS DATA
        pointsText.setText(getString(R.string.points_number).replace("#number#", BizDataUtils.customerObject.getMembership().getTarget().getPoints() + ""));

        // A next level named "gold" with 150 points to go fills to_become with "GOLD" and "150".
        // An empty next-level name is treated as the top level and shows max_membership_reached.
        if (!BizDataUtils.customerObject.getMembership().getTarget().getNextLevelName().equals(""))
            pointsToNextText.setText(getResources().getString(R.string.to_become).replace("#membership#", BizDataUtils.customerObject.getMembership().getTarget().getNextLevelName().toUpperCase()).replace("#points#", String.valueOf(BizDataUtils.customerObject.getMembership().getTarget().getPointsToNextLevel())));
        else
            pointsToNextText.setText(R.string.max_membership_reached);

        // REWARDS DATA
        String count = BizDataUtils.customerObject.getBadges().get("benefits");
        // A null count, with no "benefits" key, leaves every reward view untouched. A count such
        // as "3" shows 3 in the bubble and in you_have_new_rewards, and leaves the redeem label as
        // it was.
        if (count != null) {
            if (!count.equals("0")) {
                notificationText.setText(count);
                notificationText.setVisibility(View.VISIBLE);
                rewardToRedeemText.setText(getString(R.string.you_have_new_rewards).replace("#number#", count));
            } else {
                rewardToRedeemText.setText(R.string.see_your_rewards);
                redeemText.setText(R.string.to_rewards);
            }
        }

        // Rebinds every tile, not only the header, against the current data.
        adapter.notifyDataSetChanged();

    }

    /**
     * Linear scan of the navigation entries that returns the first label whose id matches, skips
     * entries with a null id, and returns "" when none match.
     */
    public String findNavigationTitle(String id) {
        String navigationLabel = "";

        for (BizNavigationObject bizNavigationObject : BizDataUtils.bizObject.getBizNavigationObjects()) {
            if (bizNavigationObject.getId() != null) {
                if (bizNavigationObject.getId().equals(id)) {
                    navigationLabel = bizNavigationObject.getLabel();
                    break;
                }
            }
        }

        return navigationLabel;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the tapped tile, stored in pendingPosition, is rebound while the grid is invisible.
        adapter.notifyItemChanged(pendingPosition);
        // Clearing the listener stops the fade-in's own end from calling onAnimationEnd again,
        // which would redraw and fade in over and over.
        recyclerView.animate().alpha(1f).setDuration(250).setListener(null);
    }

    /**
     * Left empty; the redraw and fade-in happen only in onAnimationEnd.
     */
    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
