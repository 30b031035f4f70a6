/*
 * Shows the user's wish list as four collapsible cards for products, news, coupons and favorites.
 * onCreateView loads the items of the current business from the local object store. When the
 * device is online and the store is empty or needsReload is set, it requests the list from the
 * server with request code 1003 instead. The reply reaches onResponse, and handle also forwards
 * socket messages to it after unwrapping them. showWishList then themes the cards and passes each
 * item to one add*Item builder, which inflates a row tagged with the item id that the delete
 * listener classes later remove. onResume rebuilds the rows through clearWishList and
 * showWishList.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.FavoriteManager;
import app.forms.LoyaltyStore;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.WishListObject;
import com.biz.dataManagement.WishListProperties;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.SocketManager;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListTabFragment extends BizFragment implements ApiRequestTask.ResponseListener, SocketManager.MessageHandler, View.OnClickListener {
    /**
     * Created in onCreateView before any list is built; loads both the card arrow SVGs and each
     * row's image.
     */
    ImageManager imageLoader4;
    /**
     * Read in onCreateView right after readArguments and only while online; when true it forces a
     * server fetch even if local items exist, and it is cleared right after the request is sent.
     */
    public boolean needsReload;
    ScrollView scrollView;

    /**
     * Replaced twice: by the local store query in onCreateView and by the parsed server list in
     * onResponse. showWishList always renders whichever list is current.
     */
    ArrayList<WishListObject> wishListItems = new ArrayList<>();
    /**
     * Single-thread executor handed to FavoriteManager.parseWishList and shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Assigned only in showWishList's non-empty branch, so all four stay null when the list has
     * never had items; clearWishList checks for that.
     */
    LinearLayout productsList, newsList, couponsList, favoritesList;
    /**
     * Remembered so clearWishList can take the empty-state view back out before a rebuild, which
     * keeps it from appearing twice.
     */
    View emptyMessageView;

    /**
     * Each flag starts true and flips on every click of its card's arrow in onClick, so it always
     * matches whether the list was last expanded or collapsed.
     */
    boolean productsExpanded = true;
    boolean couponsExpanded = true;
    boolean newsExpanded = true;
    boolean favoritesExpanded = true;

    /**
     * Builds the visible list from wishListItems. With no items it adds a single empty-state view;
     * otherwise it themes all four cards, wires their arrows and fills the lists. Both paths end
     * by hiding the progress dialog, including the offline path where requestWishList never showed
     * one.
     */
    private void showWishList() {
        addScrollListener(scrollView);
        // The theme name fills in both the arrow SVG URL and its cache folder below; for a theme
        // named "dark" the file is fetched from "<themeUrl>/templates/dark/accordeon_arrow.svg"
        // and cached under "theme/dark".
        String currentTheme = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
        LinearLayout layoutContainer = rootView.findViewById(R.id.tabWishListContent);

        // Cards are not touched in this branch, so their visibility stays as the layout defines
        // it.
        if (wishListItems.size() == 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View emptyView = inflater.inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView emptyMessageTextView = emptyView.findViewById(R.id.textEmptyMessage);
            emptyMessageTextView.setText(getResources().getString(R.string.no_wish_list));
            // The empty message uses a translucent form of the theme text color, the same
            // treatment as the disabled buttons in offline rows.
            emptyMessageTextView.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            layoutContainer.addView(emptyView);
            emptyMessageView = emptyView;
        } else {
            CardView cardProducts = layoutContainer.findViewById(R.id.cardProducts);
            cardProducts.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));
            TextView txtProductTitle = layoutContainer.findViewById(R.id.txtCardTitle);
            txtProductTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            productsList = layoutContainer.findViewById(R.id.productsList);
            ImageView productsArrow = (ImageView) layoutContainer.findViewById(R.id.arrow_product_img);
            imageLoader4.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getStringPreference("themeUrl",getActivity()), currentTheme), "accordeon_arrow.svg", productsArrow, String.format("theme/%s", currentTheme), BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor(),16, 16);
            // All four arrows share this fragment as listener; onClick tells them apart by view
            // id.
            productsArrow.setOnClickListener(this);

            CardView cardNews = layoutContainer.findViewById(R.id.cardNews);
            cardNews.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));
            TextView txtNewsTitle = layoutContainer.findViewById(R.id.txtCardTitleNews);
            txtNewsTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            newsList = layoutContainer.findViewById(R.id.newsList);
            ImageView newsArrow = (ImageView) layoutContainer.findViewById(R.id.arrow_news_img);
            imageLoader4.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getStringPreference("themeUrl",getActivity()), currentTheme), "accordeon_arrow.svg", newsArrow, String.format("theme/%s", currentTheme), BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor(),16, 16);
            newsArrow.setOnClickListener(this);

            CardView cardCoupons = layoutContainer.findViewById(R.id.cardCoupons);
            cardCoupons.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));
            TextView txtCouponTitle = layoutContainer.findViewById(R.id.txtCardTitleCoupons);
            txtCouponTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            couponsList = layoutContainer.findViewById(R.id.couponsList);
            ImageView couponsArrow = (ImageView) layoutContainer.findViewById(R.id.arrow_coupons_img);
            imageLoader4.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getStringPreference("themeUrl",getActivity()), currentTheme), "accordeon_arrow.svg", couponsArrow, String.format("theme/%s", currentTheme), BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor(),16, 16);
            couponsArrow.setOnClickListener(this);

            CardView cardFavorites = layoutContainer.findViewById(R.id.cardFavorites);
            cardFavorites.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));
            TextView txtFavoriteTitle = layoutContainer.findViewById(R.id.txtCardTitleFavorites);
            txtFavoriteTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            favoritesList = layoutContainer.findViewById(R.id.favoritesList);
            ImageView favoritesArrow = (ImageView) layoutContainer.findViewById(R.id.arrow_favorites_img);
            imageLoader4.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getStringPreference("themeUrl",getActivity()), currentTheme), "accordeon_arrow.svg", favoritesArrow, String.format("theme/%s", currentTheme), BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor(),16, 16);
            favoritesArrow.setOnClickListener(this);

            // Module 9 goes to products, 3 to news, 26 to coupons, everything else to favorites
            Iterator<WishListObject> iterator = wishListItems.iterator();
            while (iterator.hasNext()) {
                WishListObject item = iterator.next();
                // Items with a null label, or whose title is the literal string "null", are
                // skipped and get no row at all.
                if (item.getLabel() != null && !item.getTitle().equals("null")) {
                    if (item.getModuleId() == 9) {
                        // A card is made visible only when at least one item is routed into it;
                        // for example, items with moduleIds 26 and 5 show only the coupons and
                        // favorites cards.
                        cardProducts.setVisibility(View.VISIBLE);
                        addProductItem(productsList, item);
                    } else if (item.getModuleId() == 3) {
                        cardNews.setVisibility(View.VISIBLE);
                        addNewsItem(newsList, item);
                    } else if (item.getModuleId() == 26) {
                        cardCoupons.setVisibility(View.VISIBLE);
                        addCouponItem(couponsList, item);
                    } else {
                        cardFavorites.setVisibility(View.VISIBLE);
                        addFavoriteItem(favoritesList, item);
                    }
                }
            }
        }
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Removes the empty-state view and every row so showWishList can rebuild without duplicates.
     * Card visibility and theming are left as they are, and the null checks cover lists that were
     * never assigned.
     */
    private void clearWishList() {
        LinearLayout layoutContainer = rootView.findViewById(R.id.tabWishListContent);
        if (emptyMessageView != null) {
            layoutContainer.removeView(emptyMessageView);
            emptyMessageView = null;
        }
        for (LinearLayout list : new LinearLayout[]{productsList, newsList, couponsList, favoritesList}) {
            if (list != null) {
                list.removeAllViews();
            }
        }
    }

    /**
     * Shows the progress dialog and starts the personal-zone "wishlist" request. The dialog is
     * closed in showWishList after the reply, or in handle on a failed reply.
     */
    private void requestWishList() {
        ((BaseActivity) getActivity()).showProgressDialog("");

        HashMap<String, String> paramsLoyalty = new HashMap<String, String>();
        // All three last-seen ids are sent as "0".
        paramsLoyalty.put("lastmessageid", "0");
        paramsLoyalty.put("lastpushid", "0");
        paramsLoyalty.put("lastreminderid", "0");

        // Request code 1003 is the only code onResponse acts on; the class simple name is passed
        // along as the caller name.
        LoyaltyStore.fetchPersonalZone(WishListTabFragment.this, "wishlist", paramsLoyalty, 1003, PaptapApplication.socketConnected, WishListTabFragment.class.getSimpleName());
    }

    /**
     * Builds one coupon row and appends it to the given list. The row tag is the item id, which
     * the delete confirm listener uses to find and remove it. Online rows get highlighted,
     * clickable details and delete buttons. Offline rows only get translucent colors and no click
     * listeners, so tapping them does nothing.
     */
    private void addCouponItem(LinearLayout listaItems, final WishListObject item) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View elementLayout = inflater.inflate(getResources().getLayout(R.layout.personal_zone_wish_list), null);
        elementLayout.setTag(item.getItemId());
        TextView txtTitle = elementLayout.findViewById(R.id.txtTitle);
        TextView txtLabel = elementLayout.findViewById(R.id.txtLabel);
        TextView txtDetails = elementLayout.findViewById(R.id.btn_details);
        TextView txtDelete = elementLayout.findViewById(R.id.btn_delete);
        ImageView img = elementLayout.findViewById(R.id.wishImage);

        if (AppUtils.isOnline()) {
            txtDetails.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            txtDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a tap that arrives after the fragment has been detached, when
                    // getActivity returns null.
                    if (getActivity() != null) {
                        Bundle params = new Bundle();
                        params.putString("biz_id", String.valueOf(item.getBizId()));
                        params.putString("biz_num_mod", "1");
                        params.putString("modID", String.valueOf(item.getModuleId()));
                        params.putString("biz_mod_mod_name", String.valueOf(item.getTitle()));
                        params.putString("ms_level_no", "2");
                        params.putString("md_parent", String.valueOf(item.getParentId()));
                        params.putString("ms_view_type", "Info");
                        params.putString("fromMenu", "1");
                        params.putString("frompush", "1");
                        params.putString("row_id", "0");
                        params.putBoolean("fromPersonalZone", true);
                        params.putBoolean("fromWishList", true);
                        // Details opens the coupon module inside the hosting popup activity and
                        // keeps the user there; the cast requires that host to be a
                        // PersonalZonePopUpActivity.
                        PersonalZonePopUpActivity ppza = (PersonalZonePopUpActivity) getActivity();
                        ppza.showModuleFragment(params, false, true, true,WishListTabFragment.this);
                    }
                }
            });
            txtDelete.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            // The delete listener gets this row's own list, so a confirmed deletion only affects
            // the coupons card.
            txtDelete.setOnClickListener(new CouponDeleteListener(this, item, listaItems));

        } else {
            txtDetails.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            txtDelete.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }
        // The patterns turn backslash-escaped quotes into plain ones; for example, the stored text
        // Joe\'s "Deal\" is shown as Joe's "Deal".
        txtTitle.setText(item.getTitle().replaceAll("\\\\\'", "\'").replaceAll("\\\\\"", "\""));
        txtTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        txtLabel.setText(item.getLabel().replaceAll("\\\\\'", "\'").replaceAll("\\\\\"", "\""));
        txtLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        try {
            // An image failure is logged only when it has a message, and the row is still added
            // with whatever the image view shows.
            imageLoader4.displayRotated(item.getImageUrl(), activity, img, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),220,150, R.drawable.wish_list_place_holder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        listaItems.addView(elementLayout);
    }

    /**
     * Builds a favorite row. Unlike the coupon row, details sends the item's own level number and
     * the item's level data as "parentData", and the label text is hidden.
     */
    private void addFavoriteItem(LinearLayout listaItems, final WishListObject item) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View elementLayout = inflater.inflate(getResources().getLayout(R.layout.personal_zone_wish_list), null);
        elementLayout.setTag(item.getItemId());
        TextView txtTitle = elementLayout.findViewById(R.id.txtTitle);
        TextView txtLabel = elementLayout.findViewById(R.id.txtLabel);
        TextView txtDetails = elementLayout.findViewById(R.id.btn_details);
        TextView txtDelete = elementLayout.findViewById(R.id.btn_delete);
        ImageView img = elementLayout.findViewById(R.id.wishImage);

        if (AppUtils.isOnline()) {
            txtDetails.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            txtDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        Bundle params = new Bundle();
                        params.putString("biz_id", String.valueOf(item.getBizId()));
                        params.putString("biz_num_mod", "1");
                        params.putString("modID", String.valueOf(item.getModuleId()));
                        params.putString("biz_mod_mod_name", String.valueOf(item.getTitle()));
                        params.putString("ms_level_no", String.valueOf(item.getLevelNo()));
                        params.putString("md_parent", String.valueOf(item.getParentId()));
                        params.putString("ms_view_type", "Info");
                        params.putString("fromMenu", "1");
                        params.putString("row_id", "0");
                        params.putBoolean("fromPersonalZone", true);

                        // FavoriteManager.toLevelData turns the stored item into the parent-level
                        // data that the opened module fragment receives.
                        params.putSerializable("parentData", FavoriteManager.toLevelData(item));
                        PersonalZonePopUpActivity ppza = (PersonalZonePopUpActivity) getActivity();
                        ppza.showModuleFragment(params, false, true, true,WishListTabFragment.this);
                    }
                }
            });
            txtDelete.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            txtDelete.setOnClickListener(new FavoriteDeleteListener(this, item, listaItems));
        } else {
            txtDetails.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            txtDelete.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }

        txtTitle.setText(item.getTitle().replaceAll("\\\\\'", "\'").replaceAll("\\\\\"", "\""));
        txtTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // Favorite rows show only the title and image; the label view is removed from the layout.
        txtLabel.setVisibility(View.GONE);

        try {
            imageLoader4.displayRotated(item.getImageUrl(), activity, img, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),220,150, R.drawable.wish_list_place_holder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        listaItems.addView(elementLayout);
    }

    /**
     * Builds a news row. Its label is shown as a formatted date and time in txtTime rather than as
     * text, and details opens the module in the popup with "parentData" attached.
     */
    private void addNewsItem(LinearLayout listaItems, final WishListObject item) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View elementLayout = inflater.inflate(getResources().getLayout(R.layout.personal_zone_wish_list), null);
        elementLayout.setTag(item.getItemId());
        TextView txtTitle = elementLayout.findViewById(R.id.txtTitle);
        TextView txtLabel = elementLayout.findViewById(R.id.txtLabel);
        TextView txtDetails = elementLayout.findViewById(R.id.btn_details);
        TextView txtDelete = elementLayout.findViewById(R.id.btn_delete);
        ImageView img = elementLayout.findViewById(R.id.wishImage);
        TextView txtTime = elementLayout.findViewById(R.id.txtTime);

        if (AppUtils.isOnline()) {
            txtDetails.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            txtDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        Bundle params = new Bundle();
                        params.putString("biz_id", String.valueOf(item.getBizId()));
                        params.putString("biz_num_mod", "1");
                        params.putString("modID", String.valueOf(item.getModuleId()));
                        params.putString("biz_mod_mod_name", String.valueOf(item.getTitle()));
                        params.putString("ms_level_no", "2");
                        params.putString("md_parent", String.valueOf(item.getParentId()));
                        params.putString("ms_view_type", "Info");
                        params.putString("fromMenu", "1");
                        params.putString("row_id", "0");
                        params.putBoolean("fromPersonalZone", true);
                        params.putSerializable("parentData", FavoriteManager.toLevelData(item));
                        PersonalZonePopUpActivity ppza = (PersonalZonePopUpActivity) getActivity();
                        ppza.showModuleFragment(params, false, true, true,WishListTabFragment.this);
                    }
                }
            });
            txtDelete.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            txtDelete.setOnClickListener(new NewsDeleteListener(this, item, listaItems));
        } else {
            txtDetails.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            txtDelete.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }
        txtTitle.setText(item.getTitle().replaceAll("\\\\\'", "\'").replaceAll("\\\\\"", "\""));
        txtTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // getLabel is never null here because showWishList filters out null labels. A label
        // of "null" leaves txtTime as the layout defines it.
        if (!item.getLabel().equals("null")) {
            txtTime.setVisibility(View.VISIBLE);
            // Both the date part and the time-of-day part are formatted from the same label string
            // and joined with a single space.
            txtTime.setText(String.format("%s %s", AppUtils.formatDateTimeForDisplay(item.getLabel()), AppUtils.formatTimeOfDay(item.getLabel())));
            txtTime.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }

        try {
            imageLoader4.displayRotated(item.getImageUrl(), activity, img, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),220,150, R.drawable.wish_list_place_holder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        listaItems.addView(elementLayout);
    }

    /**
     * Builds a product row. Its details button does not open a fragment in the popup. Instead it
     * stores the item's level data globally and finishes the activity with RESULT_OK, returning
     * the parameters in the result intent so the calling screen can open the product.
     */
    private void addProductItem(LinearLayout listaItems, final WishListObject item) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View elementLayout = inflater.inflate(getResources().getLayout(R.layout.personal_zone_wish_list), null);
        elementLayout.setTag(item.getItemId());
        TextView txtTitle = elementLayout.findViewById(R.id.txtTitle);
        TextView txtLabel = elementLayout.findViewById(R.id.txtLabel);
        TextView txtDetails = elementLayout.findViewById(R.id.btn_details);
        TextView txtDelete = elementLayout.findViewById(R.id.btn_delete);
        ImageView img = elementLayout.findViewById(R.id.wishImage);

        if (AppUtils.isOnline()) {
            txtDetails.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            txtDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        Bundle params = new Bundle();
                        params.putString("biz_id", String.valueOf(item.getBizId()));
                        params.putString("biz_num_mod", "1");
                        params.putString("modID", String.valueOf(item.getModuleId()));
                        params.putString("biz_mod_mod_name", String.valueOf(item.getTitle()));
                        params.putString("ms_level_no", "2");
                        params.putString("md_parent", String.valueOf(item.getParentId()));
                        params.putString("ms_view_type", "Info");
                        // This is the only row type that sends fromPersonalZone as false, which
                        // matches leaving the personal zone instead of opening inside it.
                        params.putBoolean("fromPersonalZone", false);

                        // The level data must be set before finish, because the caller can only
                        // find it in global state and not in the intent.
                        BizDataUtils.setBizLevelData(FavoriteManager.toLevelData(item));

                        Intent intent = new Intent();
                        intent.putExtras(params);
                        // The result has to be set before finish() so that the caller receives it.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            });
            txtDelete.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            txtDelete.setOnClickListener(new ProductDeleteListener(this, item, listaItems));
        } else {
            txtDetails.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            txtDelete.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }

        txtTitle.setText(item.getTitle().replaceAll("\\\\\'", "\'").replaceAll("\\\\\"", "\""));
        txtTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        txtLabel.setText(item.getLabel().replaceAll("\\\\\'", "\'").replaceAll("\\\\\"", "\""));
        txtLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        try {
            imageLoader4.displayRotated(item.getImageUrl(), activity, img, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),220,150, R.drawable.wish_list_place_holder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        listaItems.addView(elementLayout);
    }

    /**
     * Toggles the list under whichever card arrow was tapped. Each tap rotates the arrow a further
     * 180 degrees over 200 ms, so two taps bring it back to its starting angle. The flag records
     * which state the list is now in. The list fields are set in the same showWishList branch that
     * attaches these listeners, so they are non-null whenever this runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.arrow_product_img) {
            if (productsExpanded) {
                AppUtils.collapseView(productsList);
                v.animate().rotationBy(180).setDuration(200);
                productsExpanded = false;
            } else {
                AppUtils.expandView(productsList);
                v.animate().rotationBy(180).setDuration(200);
                productsExpanded = true;
            }
        }
        if (v.getId() == R.id.arrow_news_img) {
            if (newsExpanded) {
                AppUtils.collapseView(newsList);
                v.animate().rotationBy(180).setDuration(200);
                newsExpanded = false;
            } else {
                AppUtils.expandView(newsList);
                v.animate().rotationBy(180).setDuration(200);
                newsExpanded = true;
            }
        }
        if (v.getId() == R.id.arrow_coupons_img) {
            if (couponsExpanded) {
                AppUtils.collapseView(couponsList);
                v.animate().rotationBy(180).setDuration(200);
                couponsExpanded = false;
            } else {
                AppUtils.expandView(couponsList);
                v.animate().rotationBy(180).setDuration(200);
                couponsExpanded = true;
            }
        }
        if (v.getId() == R.id.arrow_favorites_img) {
            if (favoritesExpanded) {
                AppUtils.collapseView(favoritesList);
                v.animate().rotationBy(180).setDuration(200);
                favoritesExpanded = false;
            } else {
                AppUtils.expandView(favoritesList);
                v.animate().rotationBy(180).setDuration(200);
                favoritesExpanded = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView and activity are set first because every later step, including showWishList,
        // reads them.
        rootView = (View) inflater.inflate(R.layout.tab_wish_list, container, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);
        // The image loader must exist before showWishList runs, since it loads arrows and row
        // images immediately.
        imageLoader4 = new ImageManager(activity);
        scrollView = rootView.findViewById(R.id.list);

        applyBackgroundTheme(false);
        final RecyclerView listBtnList = rootView.findViewById(R.id.listBtnList);

        // The query keeps only items whose bizId equals the current business id, so lists from
        // other businesses stored locally are not shown.
        QueryBuilder<WishListObject> queryBuilder = PaptapApplication.getBoxStore().boxFor(WishListObject.class).query();
        queryBuilder.equal(WishListProperties.bizId, Integer.valueOf(BizDataUtils.bizObject.getBizId()));
        wishListItems = (ArrayList<WishListObject>) queryBuilder.build().find();

        if (AppUtils.isOnline()) {
            readArguments();

            // Four cases: online with no local items fetches from the server; online with
            // needsReload fetches and clears the flag; online with local items shows them at once;
            // offline always shows local items, which gives the empty message when there are none.
            if ((wishListItems.size() == 0) || needsReload) {
                requestWishList();
                needsReload = false;
            } else {
                showWishList();
            }
        } else {
            showWishList();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown the executor takes no new work, so a reply parsed after this point cannot
        // submit to it.
        executor.shutdown();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addScrollListener call made at the start of showWishList.
        removeScrollListener(scrollView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity's requestCode of 1 triggers a rebuild from the in-memory wishListItems
        // without re-querying the store or the server. Resetting it to 0 means a later resume does
        // not rebuild again.
        if (((BaseActivity) getActivity()).requestCode == 1) {
            clearWishList();
            showWishList();
            ((BaseActivity) getActivity()).requestCode = 0;
        }
    }

    @Override
    public void onResponse(int requestCode, String response) {
        // Only the wish-list request code sent by requestWishList is handled; replies with any
        // other code are ignored.
        if (requestCode == 1003) {
            try {
                JSONObject serverData = new JSONObject(response);
                // Expects a body shaped like {"responseData":{"wishlist":[...]}}; a missing key
                // throws JSONException.
                JSONObject responseData = serverData.getJSONObject("responseData");
                JSONArray wishListArray = responseData.getJSONArray("wishlist");
                wishListItems = FavoriteManager.parseWishList(wishListArray, executor);
                showWishList();
                hideBottomPanel();
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the previous wishListItems are shown anyway, which also hides
                // the progress dialog left open by requestWishList.
                showWishList();
                hideBottomPanel();
            }
        }
    }

    /**
     * Unwraps socket messages. Only messages of type "serverRequest" are acted on. A responseCode
     * of 1 forwards the raw "server_data" string and the caller's requestCode to onResponse on the
     * UI thread. Any other code shows a communication-error toast and closes the progress dialog
     * there.
     */
    @Override
    public void handle(final JSONObject message) {
        try {
            String messageType = message.getString("type");
            if (messageType.equals("serverRequest")) {
                final JSONObject serverData = message.getJSONObject("server_data");
                int responseCode = serverData.getInt("responseCode");
                if (responseCode == 1) {
                    activity.runOnUiThread(() -> {
                        try {
                            // onResponse parses "server_data" again as a string, so the whole
                            // server object is passed, not the already-parsed JSONObject.
                            onResponse(message.getJSONObject("caller").getInt("requestCode"), message.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                        ((BaseActivity) activity).hideProgressDialog();
                    });
                }
            }
        } catch(JSONException e){
            // A malformed message shows the error toast, closes the progress dialog and triggers
            // the activity's back handling; any exception from those two activity calls is
            // ignored.
            AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            try {
                ((BaseActivity) getActivity()).hideProgressDialog();
                ((BaseActivity) getActivity()).handleBackPress(true);
            } catch (Exception ignored) {}
            e.printStackTrace();
        }
    }
}
