/*
 * Builds a tab that lists the user's benefits as themed cards, drawing from LoyaltyStore, or shows
 * an empty-state message when the store has none. onCreateView decides whether to draw the stored
 * benefits at once or first request fresh ones from the server. A reply with request code 1001
 * reaches onResponse, either directly or forwarded by handle from a socket message, and onResponse
 * saves it to the store before redrawing. Card images load from a per-business cache when present;
 * otherwise a background thread downloads them and a Runnable posted to the UI thread masks and
 * sets them. Tapping a card fills a Bundle and asks the hosting PersonalZonePopUpActivity to open
 * the detail screen.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.forms.LoyaltyStore;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBenefitObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.SocketManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.TextViewCustomFontText;

/**
 * Implements both callback interfaces, so a server reply can arrive as a socket message through
 * handle or as a call to onResponse. It uses fields inherited from BizFragment, such as activity,
 * rootView and imageLoader, which onCreateView sets before anything else here runs.
 */
public class BenefitsTabFragment extends BizFragment implements SocketManager.MessageHandler, ApiTask.ApiCallback{

    /**
     * The scrolling container found in onCreateView; showBenefits attaches a scroll listener to it
     * and onPause removes that listener.
     */
    ScrollView benefitsList;
    /**
     * Replaced as a whole by LoyaltyStore.loadBenefits() in onCreateView and showBenefits.
     * addBenefitRow indexes into it, so each index must come from the current list.
     */
    ArrayList<PTBenefitObject> benefits = new ArrayList<>();

    /**
     * Builds the card for benefits[i] and appends it to wrapper, choosing the layout by the
     * benefit's type: "loyalty", "coupon", or one shared branch for the personal-style types. Any
     * other type adds nothing, because the switch has no default. Each branch takes the first
     * PTLoyaltyObject stored under the benefit id and skips the row when none is found. isHome
     * swaps the compact card layout for the home layout with its extra labels, stamp icon, date
     * and image. The view is built even when wrapper is null, but it is only attached when wrapper
     * is not null.
     */
    private void addBenefitRow(LinearLayout wrapper, int i, boolean isHome){
        final View JView;
        ArrayList<PTLoyaltyObject> loyalty;
        switch (benefits.get(i).getType()){
            case "loyalty":
                // The numeric id is turned into a string key for the store lookup; an empty result
                // means there are no stored details, so no row is drawn.
                loyalty = LoyaltyStore.findLoyaltyObjects(String.valueOf(benefits.get(i).getId()));
                if(loyalty.size() > 0) {
                    final PTLoyaltyObject loyaltyObject = loyalty.get(0);
                    // Tags the object with its benefit type; this same object is later put into
                    // the click Bundle as coupon_data.
                    loyaltyObject.setBenefitType("loyalty");
                    // Home layout: the header, type, sub-type and redeem labels come from fixed
                    // string resources and are coloured from the current theme target.
                    if(isHome){
                        JView = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_home), null);
                        CardView cv = (CardView) JView.findViewById(R.id.card_view);
                        // Color.parseColor throws IllegalArgumentException on a malformed colour
                        // string, so every theme colour read here must be a valid colour.
                        cv.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));

                        TextView txtEventLabel = (TextView) JView.findViewById(R.id.txtEventLabel);
                        txtEventLabel.setText(getResources().getString(R.string.menu_label_433));
                        txtEventLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                        TextView txtShowAll = (TextView) JView.findViewById(R.id.txtShowAll);
                        txtShowAll.setText(getResources().getString(R.string.menu_label_379));
                        txtShowAll.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

                        TextView benefitType = (TextView) JView.findViewById(R.id.benefitType);
                        benefitType.setText(getResources().getString(R.string.menu_label_430));
                        benefitType.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                        TextView subType = (TextView) JView.findViewById(R.id.subType);
                        subType.setText(getResources().getString(R.string.menu_label_431));
                        subType.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                        TextView redeam = (TextView) JView.findViewById(R.id.redeam);
                        redeam.setText(getResources().getString(R.string.menu_label_432));
                        // The redeem label colour is picked by getTextColorForBackground from the
                        // button colour, not taken from the theme text colour.
                        redeam.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())));


                        ImageView loImageStamp = (ImageView) JView.findViewById(R.id.loImageStamp);
                        // The stamp SVG is fetched from the template folder under the themeUrl
                        // preference and cached under theme/<template name>, passing the accent
                        // colour and 70, 70.
                        imageLoader.loadSvgCached(String.format("%s/templates/%s/stamp.svg", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()),
                                "stamp.svg", loImageStamp, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()),
                                BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 70, 70);

                        TextView subDate = (TextView) JView.findViewById(R.id.subDate);
                        subDate.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                        subDate.setText(String.format("%s", AppUtils.formatDateTimeForDisplay(loyaltyObject.getDate())));
                        ImageView loImage = (ImageView) JView.findViewById(R.id.loImage);
                        // The home card's main image goes through imageLoader.display into the
                        // bizImages/<bizId> folder, the same folder the card-image cache below
                        // uses.
                        imageLoader.display(loyaltyObject.getImage(), activity, loImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 250, 157);
                    } else {
                        // Compact layout: only the source label is set here, and everything after
                        // this if/else is shared by both layouts.
                        JView = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_card), null);
                        TextViewCustomFontText source = (TextViewCustomFontText) JView.findViewById(R.id.source);
                        source.setText(benefitTypeLabel(benefits.get(i).getType()));
                        source.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    }

                    // build the card type label from the reward type
                    String cUsJType = "";
                    // Mapping in two steps: reward type to a case number, then case number to
                    // label text. An unknown reward type leaves cuponCase at -1, so no case below
                    // runs and the label stays empty.
                    int cuponCase = -1;
                    switch (loyaltyObject.getRewardType()){
                        case "plus":
                            cuponCase = 0;
                            break;
                        case "gift":
                            cuponCase = 2;
                            break;
                        case "discount":
                            cuponCase = 1;
                            break;
                    }
                    switch (cuponCase){
                        case 0:
                            // For example, quantity 10 and amount 1 give "10 + 1" for plus, and
                            // "10 + 1%" for discount, because %% prints a literal percent sign.
                            cUsJType = String.format("%s + %s", loyaltyObject.getQuantity(), loyaltyObject.getAmount());
                            break;
                        case 1:
                            cUsJType = String.format("%s + %s%%", loyaltyObject.getQuantity(), loyaltyObject.getAmount());
                            break;
                        case 2:
                            // The gift label stops at "10 + ", and the prize icon beside it is
                            // made visible and loaded from the theme template.
                            cUsJType = String.format("%s + ", loyaltyObject.getQuantity());
                            JView.findViewById(R.id.presentIcon).setVisibility(View.VISIBLE);
                            ImageView presentIcon = JView.findViewById(R.id.presentIcon);
                            imageLoader.loadSvgCached(String.format("%s/templates/%s/prize.svg", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), "prize.svg", presentIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()), 36, 36);
                            break;
                    }

                    TextView cardType = (TextView) JView.findViewById(R.id.cardType);
                    // An empty label hides the whole label wrapper rather than showing an empty
                    // badge.
                    if(cUsJType.equals("")) {
                        JView.findViewById(R.id.cardTypeWrapper).setVisibility(View.GONE);
                    } else {
                        cardType.setText(cUsJType);
                        JView.findViewById(R.id.cardTypeWrapper).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                    }

                    // Only the string "1" counts as redeemed here; any other value shows progress
                    // as collected/quantity, so 3 of 10 gives "3/10" followed by the resource
                    // label.
                    if(loyaltyObject.getRedeemed().equals("1")){
                        TextView cardClaimed = (TextView) JView.findViewById(R.id.cardClaimed);
                        cardClaimed.setText(getResources().getString(R.string.redeemed));
                        cardClaimed.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    } else {
                        TextView cardClaimed = (TextView) JView.findViewById(R.id.cardClaimed);
                        cardClaimed.setText(String.format("%s/%s %s", loyaltyObject.getCollected(), loyaltyObject.getQuantity(), getResources().getString(R.string.menu_label_386)));
                        cardClaimed.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    }

                    TextView cardHeader = (TextView) JView.findViewById(R.id.cardHeader);
                    // The two replaceAll calls turn a backslash-escaped \' into ' and \" into ",
                    // so Joe\'s Cafe is shown as Joe's Cafe.
                    cardHeader.setText(String.format("%s", loyaltyObject.getTitle().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"", "\"")));
                    cardHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                    ((TextView) JView.findViewById(R.id.cardType)).setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())));
                    JView.findViewById(R.id.cardTypeWrapper).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

                    // The image URL is built from the paptapUrl preference and the trimmed image
                    // name, then passed through resolveUrl together with the name prefixed by
                    // cup_.
                    String cardUrl = String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), loyaltyObject.getImage().trim());
                    String cardName = String.format("cup_%s", loyaltyObject.getImage().trim());
                    cardUrl = AppUtils.resolveUrl(cardUrl, cardName);
                    String theme = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeId();
                    final ImageView cardImage = (ImageView) JView.findViewById(R.id.cardImage);
                    // The cache key joins the theme id and the last path segment of the resolved
                    // URL, so theme t1 and a URL ending in /abc.png give card_t1_abc.png. A URL
                    // with no slash uses the whole string, because lastIndexOf returns -1 and -1 +
                    // 1 is 0. The same image therefore gets a separate key under each theme.
                    final String cacheKey = String.format("card_%s_%s", theme, cardUrl.substring(cardUrl.lastIndexOf('/') + 1, cardUrl.length()));
                    // A cached card is decoded synchronously on the UI thread; any exception is
                    // swallowed and leaves the ImageView as inflated.
                    if(imageLoader.isCached(cacheKey, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()))){
                        try {
                            cardImage.setImageBitmap(imageLoader.loadCachedBitmap(cacheKey, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 300, 188));
                        } catch (Exception e){ }
                    } else {
                        // On a cache miss, a plain thread downloads the image and CardImageApplier
                        // sets it later; the row is added now without waiting for the download.
                        new Thread(new CardImageLoader(this, loyaltyObject, cardImage, cacheKey)).start();
                    }

                    // The cast to PersonalZonePopUpActivity throws ClassCastException if the
                    // fragment is hosted by any other activity.
                    JView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle b = new Bundle();
                            b.putString("Label", loyaltyObject.getTitle().trim());
                            b.putString("Layout", "coupon");
                            b.putString("ms_view_type", "Info");
                            b.putInt("workingOnLocal", zoneCount);
                            b.putString("modID", "6");
                            // biz_mod_mod_name is put twice in this Bundle; a Bundle keeps the
                            // last value for a key, so the cleaned title written below is what
                            // gets sent.
                            b.putString("biz_mod_mod_name", "");
                            b.putString("ms_level_no", "2");
                            b.putString("md_parent", String.valueOf(loyaltyObject.getBenefitId()));
                            b.putString("biz_id", BizDataUtils.bizObject.getBizId());
                            b.putString("biz_num_mod", "0");
                            b.putString("biz_mod_mod_name", loyaltyObject.getTitle().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"", "\""));
                            // The object itself is carried in the Bundle through putSerializable,
                            // so PTLoyaltyObject must stay Serializable.
                            b.putSerializable("coupon_data", loyaltyObject);
                            b.putBoolean("fromPersonalZone", true);
                            ((PersonalZonePopUpActivity) getActivity()).openScreen(b, false, true, true);

                        }
                    });

                    if (wrapper != null) {
                        wrapper.addView(JView);
                    }
                }
                break;

            // Coupons always use layout_cupon whatever isHome is, hide the heart and OK buttons,
            // and take clicks on the inner mainLayout rather than on the whole row.
            case "coupon":
                loyalty = LoyaltyStore.findLoyaltyObjects(String.valueOf(benefits.get(i).getId()));
                if(loyalty.size() > 0) {
                    final PTLoyaltyObject couponObject = loyalty.get(0);
                    JView = activity.getLayoutInflater().inflate(R.layout.layout_cupon, null);
                    TextView cuponType = (TextView) JView.findViewById(R.id.cuponType);
                    TextView cuponClaimed = (TextView) JView.findViewById(R.id.cuponClaimed);
                    TextView cuponHeader = (TextView) JView.findViewById(R.id.cuponHeader);
                    TextView btnOk = (TextView) JView.findViewById(R.id.btn_ok);
                    final ImageView cuponImage = (ImageView) JView.findViewById(R.id.cuponImage);
                    RelativeLayout lyMainLayout = (RelativeLayout) JView.findViewById(R.id.mainLayout);

                    // Unlike the loyalty branch, any value other than "0" counts as redeemed here;
                    // when not redeemed, the claimed text keeps what the layout set.
                    if(!couponObject.getRedeemed().equals("0")){
                        cuponClaimed.setText(getResources().getString(R.string.redeemed));
                        cuponClaimed.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    }

                    JView.findViewById(R.id.heartButton).setVisibility(View.GONE);
                    JView.findViewById(R.id.btn_ok).setVisibility(View.GONE);

                    TextViewCustomFontText source = (TextViewCustomFontText) JView.findViewById(R.id.source);
                    // Coupons always show the benefitTypeLabel source text, since this branch has
                    // no home variant.
                    source.setText(benefitTypeLabel(benefits.get(i).getType()));
                    source.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                    String cardName = String.format("%s", couponObject.getTitle().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"", "\""));

                    cuponHeader.setText(cardName);
                    cuponHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    cuponType.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                    cuponType.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                    // The claimed colour is set again after the redeemed check, so it is applied
                    // in both states.
                    cuponClaimed.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                    // map the reward type to how the coupon label is shown
                    int cuponCase = -1;
                    // Unknown reward types keep cuponCase at -1, match no case below, and leave
                    // the label's visibility as inflated.
                    switch (couponObject.getRewardType()){
                        case "custom":
                            cuponCase = 4;
                            break;
                        case "plus":
                            cuponCase = 0;
                            break;
                        case "bogo":
                            cuponCase = 1;
                            break;
                        case "discount":
                            cuponCase = 2;
                            break;
                        case "cart_discount":
                            cuponCase = 3;
                            break;
                        case "other":
                            cuponCase = 5;
                            break;
                    }
                    switch (cuponCase){
                        case 0:
                        case 1:
                            cuponType.setVisibility(View.VISIBLE);
                            // plus and bogo show quantity+amount with no spaces, for example 2+1.
                            cuponType.setText(String.format("%s+%s", couponObject.getQuantity(), couponObject.getAmount()));
                            break;
                        case 4:
                        case 5:
                            // custom and other have no numeric label, so the label is hidden.
                            cuponType.setVisibility(View.GONE);
                            break;
                        case 2:
                        case 3:
                            // A discount shows the amount with a percent sign when the amount type
                            // is "percent", for example 20%. Otherwise it shows the amount, a
                            // space and the business currency, passed through applySmallFirstWord.
                            String btnLable = String.format("%s", couponObject.getAmount());
                            if(couponObject.getAmountType().equals("percent")){
                                btnLable += '%';
                                cuponType.setText(btnLable);
                            } else {
                                btnLable += ' ';
                                btnLable += BizDataUtils.bizObject.getCurrency();
                                cuponType.setText(AppUtils.applySmallFirstWord(btnLable));
                            }
                            cuponType.setVisibility(View.VISIBLE);
                            break;
                    }
                    String cardUrl = String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), couponObject.getImage().trim());
                    // imageName is held in a local so the download thread below can use it; a
                    // lambda or anonymous class may only capture locals that are effectively
                    // final.
                    String imageName = couponObject.getImage().trim();
                    cardUrl = AppUtils.resolveUrl(cardUrl, String.format("cup_%s", imageName));
                    String theme = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeId();
                    // Coupon keys carry the cup_ prefix, so they differ from the card_ keys of
                    // loyalty and personal rows even for the same image and theme.
                    final String cacheKey = String.format("cup_%s_%s", theme, cardUrl.substring(cardUrl.lastIndexOf('/') + 1, cardUrl.length()));
                    if(imageLoader.isCached(cacheKey, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()))) {
                        try {
                            cuponImage.setImageBitmap(imageLoader.loadCachedBitmap(cacheKey, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 300, 188));
                        } catch (Exception e){ }
                    } else {
                        // download the image off the UI thread, then mask it on the UI thread
                        new Thread(new Runnable() {
                            public void run() {
                                // The background thread rebuilds the URL from imageName instead of
                                // reusing cardUrl, then downloads the image into the per-business
                                // folder.
                                final Bitmap bitmap = imageLoader.loadBitmap(AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), imageName), imageName), String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 300, 188);

                                // Views may only be changed on the UI thread, so masking with
                                // coupon_mask_full and setting the bitmap are posted back;
                                // exceptions there are swallowed.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            cuponImage.setImageBitmap(AppUtils.makeCardBitmap(bitmap, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), cacheKey, R.drawable.coupon_mask_full, getActivity()));
                                        } catch (Exception e){ }
                                    }
                                });

                            }
                        }).start();
                    }

                    btnOk.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                    btnOk.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                    // This Bundle differs from the loyalty one in modID "26" and in taking biz_id
                    // from the coupon's own getLoyaltyBizId instead of the current business.
                    lyMainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle b = new Bundle();
                            b.putString("Label", couponObject.getTitle().trim());
                            b.putString("Layout", "coupon");
                            b.putString("ms_view_type", "Info");
                            b.putInt("workingOnLocal", zoneCount);
                            b.putString("modID", "26");
                            b.putString("biz_mod_mod_name", "");
                            b.putString("ms_level_no", "2");
                            b.putString("md_parent", String.valueOf(couponObject.getBenefitId()));
                            b.putString("biz_id", couponObject.getLoyaltyBizId());
                            b.putString("biz_num_mod", "0");
                            b.putString("biz_mod_mod_name", couponObject.getTitle().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"", "\""));
                            b.putSerializable("coupon_data", couponObject);
                            b.putBoolean("fromPersonalZone", true);
                            ((PersonalZonePopUpActivity) getActivity()).openScreen(b, false, true, true);
                        }
                    });

                    if (wrapper != null) {
                        wrapper.addView(JView);
                    }
                }
                break;

            // The personal, scratch, cust_event, membership and points_redeem types share one
            // branch, which copies the row's type onto the object before using it.
            case "personal":
            case "scratch":
            case "cust_event":
            case "membership":
            case "points_redeem":
                loyalty = LoyaltyStore.findLoyaltyObjects(String.valueOf(benefits.get(i).getId()));
                if(loyalty.size() > 0) {
                    final PTLoyaltyObject loyaltyObject = loyalty.get(0);
                    loyaltyObject.setBenefitType(benefits.get(i).getType());
                    // A cust_event title, or a scratch title whose reward type is points, gets the
                    // points label appended, so a title "50" becomes "50" followed by the points
                    // string. The change is made on the object itself, so the click Bundle carries
                    // it as well.
                    if(loyaltyObject.getBenefitType().equals("cust_event") || (loyaltyObject.getBenefitType().equals("scratch") && loyaltyObject.getRewardType().equals("points"))){
                        loyaltyObject.setTitle(String.format("%s %s", loyaltyObject.getTitle(), getResources().getString(R.string.points)));
                    }

                    // Same home layout as the loyalty branch, except that the type label reads
                    // personal_benefit and the source label shows the raw benefit-type string
                    // instead of benefitTypeLabel.
                    if(isHome){
                        JView = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_home), null);
                        CardView cv = (CardView) JView.findViewById(R.id.card_view);
                        cv.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));

                        TextView txtEventLabel = (TextView) JView.findViewById(R.id.txtEventLabel);
                        txtEventLabel.setText(getResources().getString(R.string.menu_label_433));
                        txtEventLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                        TextView txtShowAll = (TextView) JView.findViewById(R.id.txtShowAll);
                        txtShowAll.setText(getResources().getString(R.string.menu_label_379));
                        txtShowAll.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

                        TextView benefitType = (TextView) JView.findViewById(R.id.benefitType);
                        benefitType.setText(getResources().getString(R.string.personal_benefit));
                        benefitType.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                        TextView subType = (TextView) JView.findViewById(R.id.subType);
                        subType.setText(getResources().getString(R.string.menu_label_431));
                        subType.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                        TextView redeam = (TextView) JView.findViewById(R.id.redeam);
                        redeam.setText(getResources().getString(R.string.menu_label_432));
                        redeam.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())));


                        ImageView loImageStamp = (ImageView) JView.findViewById(R.id.loImageStamp);
                        imageLoader.loadSvgCached(String.format("%s/templates/%s/stamp.svg", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()),
                                "stamp.svg", loImageStamp, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()),
                                BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 70, 70);

                        TextView subDate = (TextView) JView.findViewById(R.id.subDate);
                        subDate.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                        subDate.setText(String.format("%s", AppUtils.formatDateTimeForDisplay(loyaltyObject.getDate())));

                        TextViewCustomFontText source = (TextViewCustomFontText) JView.findViewById(R.id.source);
                        source.setText(loyaltyObject.getBenefitType());
                        source.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                        ImageView loImage = (ImageView) JView.findViewById(R.id.loImage);
                        imageLoader.display(loyaltyObject.getImage(), activity, loImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 250, 157);
                    } else {
                        JView = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_card), null);
                        TextViewCustomFontText source = (TextViewCustomFontText) JView.findViewById(R.id.source);
                        source.setText(benefitTypeLabel(benefits.get(i).getType()));
                        source.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    }

                    TextView cardHeader = (TextView) JView.findViewById(R.id.cardHeader);
                    cardHeader.setText(String.format("%s", loyaltyObject.getTitle().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"", "\"")));
                    cardHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                    // Personal-style cards never show a reward badge, so the type wrapper is
                    // always hidden in this branch.
                    JView.findViewById(R.id.cardTypeWrapper).setVisibility(View.GONE);

                    // Only a redeemed card ("1") gets new claimed text; the colour below is
                    // applied in both states.
                    if(loyaltyObject.getRedeemed().equals("1")){
                        TextView cardClaimed = (TextView) JView.findViewById(R.id.cardClaimed);
                        cardClaimed.setText(getResources().getString(R.string.redeemed));
                    }
                    TextView cardClaimed = (TextView) JView.findViewById(R.id.cardClaimed);
                    cardClaimed.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                    String cardUrl = String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), loyaltyObject.getImage().trim());
                    String cardName = String.format("cup_%s", loyaltyObject.getImage().trim());
                    cardUrl = AppUtils.resolveUrl(cardUrl, cardName);
                    String theme = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeId();
                    final ImageView cardImage = (ImageView) JView.findViewById(R.id.cardImage);
                    // Uses the same card_ key scheme as the loyalty branch, so a loyalty and a
                    // personal benefit with the same image and theme share one cached bitmap.
                    final String cacheKey = String.format("card_%s_%s", theme, cardUrl.substring(cardUrl.lastIndexOf('/') + 1, cardUrl.length()));
                    if(imageLoader.isCached(cacheKey, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()))){
                        try {
                            cardImage.setImageBitmap(imageLoader.loadCachedBitmap(cacheKey, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 300, 188));
                        } catch (Exception e){ }
                    } else {
                        // On a cache miss, PersonalImageLoader downloads the image on its own
                        // thread and posts PersonalImageApplier back to the UI thread.
                        new Thread(new PersonalImageLoader(this, loyaltyObject, cardImage, cacheKey)).start();
                    }

                    // Unlike the other branches, the view type is Loyalty_Info and the object goes
                    // under card_data. modID, biz_id and biz_num_mod come from this fragment's
                    // inherited fields rather than from fixed values.
                    JView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle b = new Bundle();
                            b.putString("Label", loyaltyObject.getTitle().trim());
                            b.putString("Layout", "coupon");
                            b.putString("ms_view_type", "Loyalty_Info");
                            b.putInt("workingOnLocal", zoneCount);
                            b.putString("modID", modId);
                            b.putString("biz_id", bizId);
                            b.putString("biz_num_mod", bizNum);
                            b.putString("biz_mod_mod_name", loyaltyObject.getTitle().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"", "\""));
                            b.putSerializable("card_data", loyaltyObject);
                            b.putBoolean("fromPersonalZone", true);
                            ((PersonalZonePopUpActivity) getActivity()).openScreen(b, false, true, true);

                        }
                    });

                    if (wrapper != null) {
                        wrapper.addView(JView);
                    }
                }
        }
    }

    /**
     * Maps a benefit type to its display label; personal and cust_event share the personal_benefit
     * string, and any type not listed yields an empty string.
     */
    private String benefitTypeLabel(String benefitType){
        switch (benefitType){
            case "loyalty":
                return getResources().getString(R.string.loyalty);
            case "points_redeem":
                return getResources().getString(R.string.points);
            case "coupon":
                return getResources().getString(R.string.coupon);
            case "personal":
                return getResources().getString(R.string.personal_benefit);
            case "scratch":
                return getResources().getString(R.string.scratch_card);
            case "cust_event":
                return getResources().getString(R.string.personal_benefit);
            case "membership":
                return getResources().getString(R.string.membership);
        }
        return "";
    }

    /**
     * Rebuilds the list from the store: it reloads benefits first, so every index passed to
     * addBenefitRow is valid, then adds one row per entry in list order. Rows are appended to
     * whatever tabBenefitsContent already holds. With no benefits, it shows the missing-content
     * layout with its message set and the inner missingWrapper hidden. It must run after
     * onCreateView has set rootView and benefitsList.
     */
    public void showBenefits(){
        LinearLayout wrapper = (LinearLayout) rootView.findViewById(R.id.tabBenefitsContent);

        addScrollListener(benefitsList);

        benefits = LoyaltyStore.loadBenefits();
        if(benefits.size() > 0 ) {
            for(int i = 0; i < benefits.size(); i++) {
                addBenefitRow(wrapper, i, false);
            }
        } else {
            View JView = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_missing_layout), null);
            TextView tvMissing = (TextView) JView.findViewById(R.id.textEmptyMessage);
            tvMissing.setText(getResources().getString(R.string.menu_label_377));
            tvMissing.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            LinearLayout missingWrapper = (LinearLayout) JView.findViewById(R.id.missingWrapper);
            missingWrapper.setVisibility(View.GONE);
            wrapper.addView(JView);
        }
    }

    /**
     * Requests the "benefits" section through LoyaltyStore with request code 1001, the only code
     * onResponse handles. The fragment is passed as the callback, along with the socket-connected
     * flag and the class name. Nothing is drawn until the reply arrives.
     */
    public void fetchBenefits(){
        setPageTitle("");
        HashMap<String, String> map = new HashMap<>();
        map.put("lastmessageid", "0");
        map.put("lastpushid", "0");
        map.put("lastreminderid", "0");

        LoyaltyStore.fetchPersonalZone(this, "benefits", map, 1001, PaptapApplication.socketConnected, BenefitsTabFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView, activity, benefitsList and imageLoader are set before any branch below,
        // because showBenefits and addBenefitRow read all of them.
        rootView = inflater.inflate(R.layout.tab_benefit, container, false);
        activity = (Activity) rootView.getContext();
        benefitsList = (ScrollView) rootView.findViewById(R.id.list);
        imageLoader = new ImageManager(activity);

        // Online, the fragment draws stored benefits unless the store is empty or it was opened
        // with fromPush "1"; in those cases it fetches and draws only when the reply arrives.
        // readArguments runs only on this online path. Offline, it always shows what is stored,
        // which may be the empty message.
        if(AppUtils.isOnline()) {
            readArguments();

            benefits = LoyaltyStore.loadBenefits();

            // nothing stored yet, or opened from a push: ask the server
            if(benefits.size() == 0){
                fetchBenefits();
            } else {
                // A null fromPush counts as not opened from a push, because the null check runs
                // before equals.
                if (fromPush != null && fromPush.equals("1")) {
                    fetchBenefits();
                } else {
                    showBenefits();
                }
            }

        } else {
            showBenefits();
        }

        return rootView;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pairs with the addScrollListener call in showBenefits.
        removeScrollListener(benefitsList);
    }

    @Override
    public void onResponse(int responseCode, String responseBody){
        // Only request code 1001 is handled, and any other code is ignored. The body must be a
        // JSON object whose responseData holds a benefits field.
        if(responseCode == 1001) {
            try {
                JSONObject responseData = new JSONObject(responseBody).getJSONObject("responseData");
                // The local array named benefits shadows the field; the field itself is refreshed
                // inside showBenefits from the store. Reading the value with getString and then
                // parsing it accepts either a JSON array or a string that holds one.
                JSONArray benefits = new JSONArray(responseData.getString("benefits"));

                // Must run before showBenefits, which reloads benefits from the store rather
                // than from this response.
                LoyaltyStore.saveLoyaltyObjects(BizDataUtils.bizObject.getBizId(), benefits);

                showBenefits();

                // The bottom panel is hidden on both success and parse failure; on failure nothing
                // new is drawn.
                hideBottomPanel();
            } catch (JSONException e) {
                e.printStackTrace();
                hideBottomPanel();
            }
        }
    }

    /**
     * All UI work below is posted with runOnUiThread. Only messages whose type is serverRequest
     * are handled, and any other type is ignored.
     */
    @Override
    public void handle(JSONObject messageData) {
        try {
            if (messageData.getString("type").equals("serverRequest")) {
                JSONObject responseData = messageData.getJSONObject("server_data");
                // A responseCode of 1 in server_data leads to onResponse, which gets the caller's
                // requestCode and the whole server_data text and then reads responseData from it.
                // Any other code hides the progress dialog and shows a communication-error toast.
                if (responseData.getInt("responseCode") == 1) {
                    activity.runOnUiThread(() -> {
                        try {
                            onResponse(messageData.getJSONObject("caller").getInt("requestCode"), messageData.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity, (ViewGroup) (activity.findViewById(R.id.custom_toast_layout_id)), getResources().getString(R.string.comunication_error), "error");
                    });
                }
            }
        } catch (JSONException e) {
            // For a malformed message it shows the error toast, then hides the progress dialog and
            // calls handleBackPress(true); any exception from the casts or calls there is
            // swallowed.
            activity.runOnUiThread(() -> {
                AppUtils.showToast(activity, (ViewGroup) (rootView.findViewById(R.id.custom_toast_layout_id)), getResources().getString(R.string.comunication_error), "error");
                try {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    ((BaseActivity) getActivity()).handleBackPress(true);
                } catch (Exception e1) { }
            });
            e.printStackTrace();
        }
    }
}
