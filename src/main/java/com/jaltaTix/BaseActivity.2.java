package com.jaltaTix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.h_2;

import app.forms.CustomerApi;
import app.forms.ShopAdminApi;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizThemeObject;
import com.global.MyFirebaseMessagingService;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.paptap.pt407674.R;
import com.squareup.picasso.b0;
import com.squareup.picasso.s;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.SocketManager;

import io.intercom.com.bumptech.glide.c_2;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Base screen whose views are themed from BizDataUtils.bizObject's theme. Every theming step casts
 * that theme to PTBizThemeObject.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener,
        ShopAdminApi.Callback,
        CustomerApi.ResultListener,
        SocketManager.MessageHandler,
        ApiRequestTask.ResponseListener, MyFirebaseMessagingService.PushListener, View.OnLongClickListener {

    public String menuType, bizId2;
    public boolean isLoading = false;
    public boolean pendingRefresh = false;
    public SlideHolder slideHolder;
    /**
     * Must be assigned before applyScreenTheme, which uses it at once to create the cache folders.
     */
    ImageManager imageLoader;
    public h_2 fragmentManager;
    /**
     * skipThemeCache makes applyScreenTheme load background images directly instead of through the
     * theme cache folder.
     */
    public boolean alertShown = false, skipThemeCache = false;
    private JSONObject menuData = null;
    public int requestCode = 0;
    public boolean credentialsShown = false;
    private int currentIndex = 0;
    String currentTag = "";

    public WebView webView;
    public RelativeLayout bottomLayout;
    public boolean fromWelcome = false;

    private ViewGroup containerMain;

    /**
     * Styles the coupon views and the floating button if the current layout has them, reading
     * colours from the business theme. Every theme colour string must be accepted by
     * Color.parseColor, such as "#1E88E5"; anything else throws IllegalArgumentException.
     */
    public void applyCouponTheme() {
        LinearLayout floatingButton = findViewById(R.id.floatingButtonColor);
        if (floatingButton != null) {
            // The cast requires this view's background to be a GradientDrawable shape; any other
            // drawable throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) floatingButton.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
        }
        final RelativeLayout couponLayout = findViewById(R.id.cuponCodeLayout);
        if (couponLayout != null) {
            couponLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionColor()));
            ((TextView) findViewById(R.id.cuponCodeLabel)).setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionTextColor()));
            ((TextView) findViewById(R.id.cuponCodeNumber)).setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionTextColor()));
            TextView unclaimButton = findViewById(R.id.unclaimBtn);
            unclaimButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor())));
            GradientDrawable drawable = (GradientDrawable) unclaimButton.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
            drawable.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
            unclaimButton.setText(getResources().getString(R.string.menu_label_113));

            TextView purchaseButton = findViewById(R.id.purchaseBtn);
            purchaseButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor())));
            drawable = (GradientDrawable) purchaseButton.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
            drawable.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
            purchaseButton.setText(getResources().getString(R.string.pay_now));

            LinearLayout cuponCut = findViewById(R.id.cuponCut);
            GradientDrawable drawable2 = (GradientDrawable) cuponCut.getBackground();
            // Dashed border, 3 px wide, with 25 px dashes separated by 25 px gaps, in the section
            // text colour.
            drawable2.setStroke(3, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionTextColor()), 25, 25);

            unclaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires a BizItemFragment attached under the tag "Info" when the button is
                    // tapped; the lookup returns null otherwise.
                    BizItemFragment BizItemFragment = (BizItemFragment) getSupportFragmentManager().findFragmentByTag("Info");
                    BizItemFragment.redeemLoyalty(view);
                }
            });
        }
    }

    /**
     * Themes whichever shared views this layout contains: background, coupon and chat areas,
     * header images, toolbar icons and the slide-out menu. Views are looked up by id and skipped
     * when absent, except where a block assumes siblings of a found view. imageLoader and menuType
     * must be set before this is called.
     */
    public void applyScreenTheme() {

        // The icon template names the folder for icons and the cache folder. The background
        // template names the folder for background images. They can differ, so send.svg comes from
        // templates/<iconTemplate> while new_background.jpg comes from
        // templates/<backgroundTemplate>.
        String themeFolder = ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getIconTemplate();
        String themeImageFile = ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundTemplate();

        // The parent "theme" folder is created before its per-template subfolder. Every cached
        // load below writes into theme/<iconTemplate>.
        imageLoader.ensureDirectory("theme");
        imageLoader.ensureDirectory(String.format("theme/%s", themeFolder));
        slideHolder = findViewById(R.id.slideHolder);

        if (slideHolder != null) {
            slideHolder.setAllowInterceptTouch(false);
            slideHolder.setSpeed(4f);
        }

        bottomLayout = findViewById(R.id.container_main);
        // The background colour is applied only when the theme has a background setting; the
        // setting's value itself is not read here.
        if (((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundSetting() != null) {
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()));
            }
        }

        getScreenHeight(this);

        LinearLayout floatingButton = findViewById(R.id.floatingButtonColor);
        if (floatingButton != null) {
            GradientDrawable drawable = (GradientDrawable) floatingButton.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
        }

        // menuType must be set before this runs. For menu types "1" and "5" the layout is assumed
        // to contain floatingspace.
        if (menuType.equals("1") || menuType.equals("5"))
            ((LinearLayout) findViewById(R.id.floatingspace)).setVisibility(View.VISIBLE);

        //COUPON CODE COLOR START
        final RelativeLayout couponLayout = findViewById(R.id.cuponCodeLayout);
        // Once the coupon layout exists, the label, number, both buttons and cuponCut are assumed
        // to be in the same layout.
        if (couponLayout != null) {
            couponLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionColor()));
            ((TextView) findViewById(R.id.cuponCodeLabel)).setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionTextColor()));
            ((TextView) findViewById(R.id.cuponCodeNumber)).setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionTextColor()));
            TextView unclaimButton = findViewById(R.id.unclaimBtn);
            unclaimButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor())));
            GradientDrawable drawable = (GradientDrawable) unclaimButton.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
            drawable.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
            unclaimButton.setText(getResources().getString(R.string.menu_label_113));

            TextView purchaseButton = findViewById(R.id.purchaseBtn);
            purchaseButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor())));
            drawable = (GradientDrawable) purchaseButton.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
            drawable.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getButtonColor()));
            purchaseButton.setText(getResources().getString(R.string.pay_now));

            LinearLayout cuponCut = findViewById(R.id.cuponCut);
            GradientDrawable drawable2 = (GradientDrawable) cuponCut.getBackground();
            drawable2.setStroke(3, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionTextColor()), 25, 25);

            unclaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BizItemFragment BizItemFragment = (BizItemFragment) getSupportFragmentManager().findFragmentByTag("Info");
                    BizItemFragment.redeemLoyalty(view);
                }
            });
        }
        //COUPON CODE COLOR END

        //CHAT AREA MODULE COLOR START
        final LinearLayout messageTypeLayout = findViewById(R.id.messagetype);
        if (messageTypeLayout != null) {
            messageTypeLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionColor()));
            EditText textBox = findViewById(R.id.textBox);
            textBox.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionTextColor()));
            GradientDrawable drawable = (GradientDrawable) textBox.getBackground();
            // The input border is a 1 px stroke in a faded section text colour.
            drawable.setStroke(1, AppUtils.getFadedColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionTextColor()));

            ImageView sendButton = findViewById(R.id.bt_send);
            // The send icon is tinted with the primary colour at 24x24, unlike the 16x16
            // contrast-tinted toolbar icons below.
            imageLoader.loadSvgCached(String.format("%s/templates/%s/send.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "send.svg", sendButton,
                    String.format("theme/%s", themeFolder), ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getPrimaryColor(), 24, 24);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires a ChatFragment attached under the tag "Chat". The keyboard is
                    // hidden only after populateCategories returns.
                    ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("Chat");
                    chatFragment.populateCategories();
                    AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), v.getWindowToken());
                }
            });
        }
        //CHAT AREA MODULE COLOR END

        ImageView backdrop = findViewById(R.id.backdrop);
        GifImageView backdropGif = findViewById(R.id.backdropGif);
        ImageView fullBackground = findViewById(R.id.fullBackground);
        GifImageView fullBackgroundGif = findViewById(R.id.fullBackgroundGif);
        View gradientView = findViewById(R.id.gradientView);
        View gradientShade = findViewById(R.id.gradientShade);
        // The backdrop is pushed down by the status bar height, so its top edge starts below the
        // status bar. A 24 px status bar gives setY(24).
        int y = AppUtils.getStatusBarHeight(this);
        if (backdrop != null) {
            backdrop.setY(y);
        }
        if (gradientView != null) {
            // Alpha 0x00 at the top and the full background colour at the bottom, so the image
            // fades into the page colour. With background "#FFFFFF" the gradient runs from
            // transparent to opaque white.
            GradientDrawable backgroundGradient =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor())});
            backgroundGradient.setCornerRadius(0f);
            AppUtils.setBackgroundCompat(gradientView, backgroundGradient);
        }
        if (gradientShade != null) {
            GradientDrawable backgroundGradient =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF000000, 0x00000000});
            backgroundGradient.setCornerRadius(0f);
            AppUtils.setBackgroundCompat(gradientShade, backgroundGradient);
        }

        // Only background loading sits in this try. An IllegalArgumentException thrown here is
        // swallowed, so the toolbar, icon and menu theming below still runs. A bad colour string
        // elsewhere in the method still propagates.
        try {
            // skipThemeCache selects direct sized loads. Otherwise display() is handed the
            // theme/<iconTemplate> folder created at the top of this method.
            if (skipThemeCache) {
                if (backdrop != null) {
                    String jpgUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    // The backdrop uses the smaller new_background_small.gif, while the full
                    // background below uses new_background.gif. The JPEG fallback is the same for
                    // both.
                    String gifUrl = String.format("%s/templates/%s/new_background_small.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile);

                    // The GIF is chosen only when the device is online and the theme has an
                    // animated background; offline it always falls back to the JPEG. The plain
                    // ImageView and the GifImageView are both given the same URL.
                    if (AppUtils.isNetworkAvailable(this) && ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).hasAnimatedBackground()) {
                        c_2.a(this).a(gifUrl).a(backdropGif);
                        imageLoader.loadSized(gifUrl, this, backdrop, 320, 568);
                    } else {
                        c_2.a(this).a(jpgUrl).a(backdropGif);
                        imageLoader.loadSized(jpgUrl, this, backdrop, 320, 568);
                    }
                }

                if (fullBackground != null) {
                    String jpgUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    String gifUrl = String.format("%s/templates/%s/new_background.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    if (AppUtils.isNetworkAvailable(this) && ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).hasAnimatedBackground()) {
                        imageLoader.loadSized(gifUrl, this, fullBackground, 320, 568);
                        c_2.a(this).a(gifUrl).a(fullBackgroundGif);
                    } else {
                        imageLoader.loadSized(jpgUrl, this, fullBackground, 320, 568);
                        c_2.a(this).a(jpgUrl).a(fullBackgroundGif);
                    }
                }

            } else {
                if (backdrop != null) {
                    String jpgUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    String gifUrl = String.format("%s/templates/%s/new_background_small.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile);

                    if (AppUtils.isNetworkAvailable(this) && ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).hasAnimatedBackground()) {
                        c_2.a(this).a(gifUrl).a(backdropGif);
                        imageLoader.display(gifUrl, this, backdrop,
                                String.format("theme/%s", themeFolder), 320, 568);
                    } else {
                        c_2.a(this).a(jpgUrl).a(backdropGif);
                        imageLoader.display(jpgUrl, this, backdrop,
                                String.format("theme/%s", themeFolder), 320, 568);
                    }
                }

                if (fullBackground != null) {
                    String jpgUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    String gifUrl = String.format("%s/templates/%s/new_background.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    if (AppUtils.isNetworkAvailable(this) && ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).hasAnimatedBackground()) {
                        imageLoader.display(gifUrl, this, fullBackground,
                                String.format("theme/%s", themeFolder), 320, 568);
                        c_2.a(this).a(gifUrl).a(fullBackgroundGif);
                    } else {
                        imageLoader.display(jpgUrl, this, fullBackground,
                                String.format("theme/%s", themeFolder), 320, 568);
                        c_2.a(this).a(jpgUrl).a(fullBackgroundGif);
                    }
                }
            }
        } catch (IllegalArgumentException exception) {
        }

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbar != null) {
            // The status bar scrim is the primary colour passed through darkenColorHsv with factor
            // 0.9f.
            collapsingToolbar.setStatusBarScrimColor(AppUtils.darkenColorHsv(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getPrimaryColor()), 0.9f));
        }

        LinearLayout fadeLayout = findViewById(R.id.fade_layout);
        if (fadeLayout != null) {
            fadeLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getPrimaryColor()));
        }

        RelativeLayout shopSearchLayout = findViewById(R.id.shopSearchLayout);
        ImageView chartButton = findViewById(R.id.imgButtonChart);
        ImageView notificationsIcon = findViewById(R.id.imgIconNotifications);
        ImageView settingsButton = findViewById(R.id.imgButtonSettings);
        ImageView attachButton = findViewById(R.id.imgButtonAttach);
        ImageView searchButton = findViewById(R.id.imgButtonSearch);
        RelativeLayout searchWrapper = findViewById(R.id.searchWrapper);
        ImageView listButton = findViewById(R.id.imgButtonList);
        ImageView backButton = findViewById(R.id.imgButtonBack);
        ImageView closeButton = findViewById(R.id.imgButtonClose);
        ImageView searchBackButton = findViewById(R.id.imgButtonSearchBack);
        ImageView searchClearButton = findViewById(R.id.imgButtonSearchClear);
        EditText searchText = findViewById(R.id.editTextSearch);

        // Assumes imgPersonalIconWrapper exists whenever imgPersonalIcon does.
        ImageView personalIcon = findViewById(R.id.imgPersonalIcon);
        if (personalIcon != null) {
            personalIcon.setVisibility(View.VISIBLE);
            findViewById(R.id.imgPersonalIconWrapper).setVisibility(View.VISIBLE);
        }

        if (notificationsIcon != null) {
            AppUtils.setImageTint(notificationsIcon, Color.parseColor(AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor())));
        }

        // All toolbar icons follow one pattern. Each comes from
        // templates/<iconTemplate>/<name>.svg, is cached as <name> under theme/<iconTemplate>, and
        // is tinted with the contrast of the background colour at 16x16. left.svg and close.svg
        // are each shared by two buttons and one cache file.
        if (searchBackButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/left.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "left.svg", searchBackButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        if (searchClearButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/close.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "close.svg", searchClearButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        if (searchText != null) {
            // The search text takes the background colour, while searchWrapper is filled with the
            // primary colour below. The two have to be changed together to keep the text readable.
            searchText.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()));
            searchText.setHint(getResources().getString(R.string.menu_label_303));
            searchText.setHintTextColor(AppUtils.getFadedColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()));
            // A transparent colour with SRC_IN hides the EditText's default underline background
            // while the view keeps its size and padding.
            searchText.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
        }

        if (searchWrapper != null) {
            searchWrapper.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getPrimaryColor()));
        }

        if (chartButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/cart.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "cart.svg", chartButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        if (settingsButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/settings.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "settings.svg", settingsButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        if (attachButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/attach.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "attach.svg", attachButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        if (searchButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/search.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "search.svg", searchButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        if (listButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/list.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "list.svg", listButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        if (backButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/left.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "left.svg", backButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        if (closeButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/close.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "close.svg", closeButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()),
                    16, 16);
        }

        LinearLayout separator = findViewById(R.id.seperator);
        if (separator != null) {
            separator.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getSectionColor()));
        }

        TextView okButton = findViewById(R.id.btn_ok);
        if (okButton != null) {
            // The background is reset to rounded_transparent first. The cast below therefore
            // depends on that resource being a GradientDrawable shape, not on whatever the layout
            // declared.
            okButton.setBackgroundResource(R.drawable.rounded_transparent);
            GradientDrawable drawable = (GradientDrawable) okButton.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getPrimaryColor()));

            okButton.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).getBackgroundColor()));
        }

        final RelativeLayout magicSlideHolder = findViewById(R.id.magicSlideHolder);
        if (magicSlideHolder != null) {
            b0 magicMenuBackgroundTarget = null;

            if (skipThemeCache) {
                // The target acts only when a bitmap arrives. The two drawable callbacks are
                // empty, so on failure the holder keeps whatever background it already had.
                magicMenuBackgroundTarget = new b0() {
                    @Override
                    public void a(Bitmap bitmap, s.e_2 loadedFrom) {
                        magicSlideHolder.setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void a(Drawable drawable) {
                    }

                    @Override
                    public void b(Drawable drawable) {
                    }
                };

                // The GIF is used only with an animated menu background and a network connection.
                // Otherwise the JPEG goes to the holder and the GIF view is made INVISIBLE, which
                // keeps its layout space, unlike GONE.
                if (((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).hasAnimatedMenuBackground() && AppUtils.isNetworkAvailable(this)) {
                    c_2.a(this)
                            .a(String.format("%s/templates/%s/magicmenu_background.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile))
                            .a((GifImageView) findViewById(R.id.magicSlideHolderGif));
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.VISIBLE);
                } else {
                    s.a(this).a(String.format("%s/templates/%s/magicmenu_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile)).a(magicMenuBackgroundTarget);
                    // keeps a strong reference so the target is not collected before loading finishes
                    magicSlideHolder.setTag(magicMenuBackgroundTarget);
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.INVISIBLE);
                }
            } else {
                if (((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getTheme()).hasAnimatedMenuBackground() && AppUtils.isNetworkAvailable(this)) {
                    c_2.a(this)
                            .a(String.format("%s/templates/%s/magicmenu_background.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile))
                            .a((GifImageView) findViewById(R.id.magicSlideHolderGif));
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.VISIBLE);
                } else {
                    // With caching on, the menu JPEG is loaded through display() into the
                    // theme/<iconTemplate> folder instead of through the target used above.
                    imageLoader.display(String.format("%s/templates/%s/magicmenu_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile), this, magicSlideHolder,
                            String.format("theme/%s", themeFolder), 320, 568);
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.INVISIBLE);
                }
            }
        }

        // Runs last, after every view above has been themed.
        applyAboutUsHeaderTheme();
    }
}
