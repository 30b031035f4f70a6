/*
 * Base for the module screens, holding the shared handling of the host activity's chrome: app bar
 * collapse and expand, themed backgrounds, swappable header views, the search bar, a right-side
 * category drawer, a favorites heart, a header that shrinks on scroll, and module navigation. Many
 * methods find views in the host activity by id, cast it to BizBaseActivity and color them from
 * the shared theme in BizDataUtils.bizObject. readArguments fills the module fields (modId,
 * parentId, levelNo, viewType and others) from the fragment arguments, and it must run before
 * methods that read them. Navigation methods build Bundles with the same keys readArguments reads
 * and pass them to the activity's open methods. Server replies arrive in onResponse, where tag 661
 * carries the drawer's categories, and socket messages reach handle between onResume and onStop.
 */
package com.jaltaTix;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.BizLoader;
import app.forms.BookingRequests;
import app.forms.CustomerApi;
import app.forms.FavoriteManager;
import app.forms.LoyaltyStore;
import app.forms.PopupViews;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BizModStructData;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTMeetingObject;
import com.global.BizActionHandler;
import com.global.PaptapApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.SocketManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The three interfaces feed back into this class: ApiRequestTask replies arrive in onResponse, the
 * save button from showSaveButton reports to onClick, and SocketManager delivers messages to
 * handle once onResume has registered the fragment. onClick and handle do nothing in this class.
 */
public abstract class BizFragment extends Fragment implements ApiRequestTask.ResponseListener, View.OnClickListener, SocketManager.MessageHandler {
    /**
     * Root of the fragment's own view tree. adjustSpaceLayout, setupHeartButton, loadLogo,
     * hideKeyboard and onResponse look views up in it, so it must be assigned before they run.
     */
    public View rootView;
    /**
     * Host activity, kept apart from getActivity(). Methods that use this field, such as
     * showBackButtonBar, checkInternet and loadLogo, need it set before they run.
     */
    public Activity activity;
    /**
     * Used by setupRightDrawer, setupHeaderUser and populateCategories to inflate rows and
     * headers, so it must be set before them.
     */
    public LayoutInflater inflater;
    public String bizId;
    public String bizNum;
    public String modId;
    public String modName;
    public String levelNo;
    public String parentId;
    public String viewType;
    public String fromPush;
    public String custId;
    /**
     * Replaced by a new ImageManager in loadLogo and, for a customer with a stored picture, in
     * setupHeaderUser. setupRightDrawer uses it to load the filter and close icons.
     */
    public ImageManager imageLoader;
    /**
     * Filled from a string resource in onCreateView. It is the text of the error toasts in
     * BizActivityHandler and in onResponse's parse failure.
     */
    public String errorText;
    public WebView mainWebView;
    public WebView promoWebView;
    /**
     * True only when the arguments carry isInSearch. openProductSearch sets that key when the
     * search field held text.
     */
    public boolean inSearch;
    /**
     * Read with Bundle.getInt, so it is 0 when the arguments have no instance_id.
     */
    public int instanceId;
    public String address;
    /**
     * Address that openMap puts into the Map bundle. The address field filled by readArguments is
     * a separate value.
     */
    public String mapAddress;
    public int zoneCount;
    /**
     * Gives openMap the module id and name. When it is null, the permission callback opens the map
     * through BizActionHandler instead.
     */
    PTBizLevelData levelData;
    String custName;
    /**
     * setupHeartButton looks this up, preferring R.id.heartButtonInner and falling back to
     * R.id.heartButton. The click listener retints this same view.
     */
    ImageView heartIcon;
    RelativeLayout shadeLayout;
    View headerView;
    /**
     * Resolved again on each animateShadowIn and animateShadowOut call, from the argument or from
     * R.id.shadow. Its alpha decides which of the two animations may run.
     */
    public ImageView shadowView;
    /**
     * Pairs the two shadow animations. animateShadowIn runs only while this is false and sets it;
     * animateShadowOut runs only while it is true and clears it. Repeated scroll events therefore
     * do not restart an animation already in effect.
     */
    private boolean animating;
    /**
     * Last nonzero expanded app bar height seen by collapseAppBar. expandAppBar(-1) restores it. It starts
     * at 0.
     */
    private int savedHeight;
    /**
     * A single slot. Each addScrollListener call overwrites it, so removeScrollListener can detach
     * only the listener added last.
     */
    ViewTreeObserver.OnScrollChangedListener scrollListener;
    LinearLayout crumbsLayout;
    LinearLayout rightDrawer;
    LinearLayout rightDrawerContent;
    LinearLayout categoryList;
    LinearLayout categoryContainer;

    /**
     * Built once in the constructor and reused for every drawer open. closeAnimListener is reused
     * the same way for every close.
     */
    private Animation.AnimationListener openAnimListener ;
    private Animation.AnimationListener closeAnimListener;

    /**
     * Keeps links on the app's own domain inside the WebView. Links to hosts containing youtube go
     * to an outside app, and no other link loads.
     */
    class BizWebViewClient extends WebViewClient {
        /**
         * Off by default. When set, each finished page load runs script that calls play() on the
         * first video element, index 0 of getElementsByTagName('video').
         */
        public boolean autoPlay = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            if (autoPlay) {
                view.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // getHost() can return null, for example for a javascript: URL. Both branches test for
            // null before using the host.
            String host = Uri.parse(url).getHost();
            // The test is a case-insensitive substring match of the host against the domain
            // resource, so a host that only contains the domain also matches. Returning true tells
            // the WebView the URL was handled, and the explicit loadUrl loads it in this same
            // view.
            if (host != null && host.toLowerCase().contains(getString(R.string.paptap_domain))) {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            } else {
                // This branch also returns true, so a link to any other host never loads in the
                // WebView. youtube hosts are sent out as an ACTION_VIEW intent through the
                // activity field, and all remaining hosts are ignored.
                if (host != null && host.toLowerCase().contains("youtube")) {
                    Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(myIntent);
                }

                return true;
            }
        }
    }

    /**
     * Message handler tied to this fragment. See BizActivityHandler for what message 0 does.
     */
    private final BizActivityHandler handler;

    /**
     * Android recreates fragments through the public no-argument constructor, so the per-instance
     * setup lives here. It creates the handler, an empty category list, the drawer and animation
     * flags, and the two drawer animation listeners.
     */
    public BizFragment() {
        handler = new BizFragment.BizActivityHandler(this);
        categories = new ArrayList<>();
        drawerOpen = false;
        pendingLoad = false;
        animating = false;
        openAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // drawerOpen becomes true only after the slide-in finishes. The shade is dimmed at
                // that moment, not when the slide starts.
                drawerOpen = true;
                LinearLayout shader = getActivity().findViewById(R.id.rightDrawerShade);
                // The shade gets alpha 0.6 over a black background to dim the page.
                // closeRightDrawer restores alpha 1 and a transparent background.
                shader.setAlpha((float) 0.6);
                shader.setBackgroundColor(Color.BLACK);
            }
        };
        closeAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                drawerOpen = false;
                // The drawer is hidden only after the slide-out finishes, so the animation stays
                // visible. The filter button treats visibility as its toggle, so a tap during the
                // slide-out calls closeRightDrawer again.
                rightDrawer.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Undoes a header left by attachHeaderView before this screen builds its view.
     * attachHeaderView appends to headerWrapper, so a second child means a custom header is still
     * present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        errorText = getResources().getString(R.string.comunication_error);
        RelativeLayout headerWrapper = getActivity().findViewById(R.id.headerWrapper);
        crumbsLayout = getActivity().findViewById(R.id.crumbs);
        // Index 1 is the view attachHeaderView appended. Removing it, showing the inner wrapper
        // again, hiding the settings button and restoring the activity's headerOverlayTop put the
        // shared header back in its default state.
        if (headerWrapper != null && headerWrapper.getChildCount() > 1) {
            getActivity().findViewById(R.id.headerInnerWrapper).setVisibility(View.VISIBLE);
            headerWrapper.removeViewAt(1);
            getActivity().findViewById(R.id.imgButtonSettings).setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams mainParams = (CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainLayout).getLayoutParams();
            // The behavior must be an AppBarLayout.ScrollingViewBehavior, or the cast throws
            // ClassCastException.
            if (mainParams != null) {
                ((AppBarLayout.ScrollingViewBehavior) mainParams.getBehavior()).setOverlayTop(((BizBaseActivity) getActivity()).headerOverlayTop);
            }
        }
        // The base Fragment result is returned unchanged; the steps above only touch the
        // activity's shared header.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Counterpart of applyFullBackground. It expands the app bar and gives the container and the
     * gradient strip the alternate background color when fullBg is true, or the normal background
     * color otherwise. It shows a backdrop view and hides both full-screen background views.
     */
    public void applyBackgroundTheme(final boolean fullBg) {
        AppBarLayout mAppBarLayout = getActivity().findViewById(R.id.appbar);
        if (mAppBarLayout != null)
            mAppBarLayout.setExpanded(true);
        ViewGroup layout = getActivity().findViewById(R.id.container_main);
        try {
            // The container is colored only when the theme has a background image. A color string
            // that Color.parseColor rejects throws IllegalArgumentException, and the catch only
            // prints it.
            if (BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundImage() != null && layout != null) {
                if (fullBg) {
                    layout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAltBackgroundColor()));
                } else {
                    layout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final RelativeLayout gradiantWrapper = getActivity().findViewById(R.id.gradiantWrapper);
        if (gradiantWrapper != null) {
            gradiantWrapper.setVisibility(View.VISIBLE);
        }
        final ImageView backdrop = getActivity().findViewById(R.id.backdrop);
        final GifImageView backdropGif = getActivity().findViewById(R.id.backdropGif);
        if (backdrop != null) {
            // The GIF backdrop is used only when the theme has one and the network is available;
            // otherwise the static image is shown. backdropGif must exist whenever backdrop does.
            if (BizDataUtils.bizObject.getThemeObject().getTarget().hasGifBackground() && AppUtils.isNetworkAvailable(activity)) {
                backdropGif.setVisibility(View.VISIBLE);
                backdrop.setVisibility(View.INVISIBLE);
            } else {
                backdrop.setVisibility(View.VISIBLE);
                backdropGif.setVisibility(View.INVISIBLE);
            }
        }
        final ImageView fullBackground = getActivity().findViewById(R.id.fullBackground);
        final ImageView fullBackgroundGif = getActivity().findViewById(R.id.fullBackgroundGif);
        if (fullBackground != null) {
            fullBackground.setVisibility(View.INVISIBLE);
            fullBackgroundGif.setVisibility(View.INVISIBLE);
        }
        View gradientView = getActivity().findViewById(R.id.gradientView);
        GradientDrawable backgroundGradientGrad;
        int[] colors;
        Drawable backgroundGradient;
        // The gradient runs top to bottom from color 0, which is fully transparent, to the chosen
        // background color. For example, with a white background the strip starts transparent at
        // its top edge and ends opaque white at its bottom.
        if (gradientView != null) {
            if (fullBg) {
                colors = new int[]{0, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAltBackgroundColor())};
                backgroundGradientGrad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                backgroundGradientGrad.setCornerRadius(0.0F);
                backgroundGradient = backgroundGradientGrad;
                AppUtils.setBackgroundCompat(gradientView, backgroundGradient);
            } else {
                colors = new int[]{0, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())};
                backgroundGradientGrad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                backgroundGradientGrad.setCornerRadius(0.0F);
                backgroundGradient = backgroundGradientGrad;
                AppUtils.setBackgroundCompat(gradientView, backgroundGradient);
            }
        }
    }

    /**
     * Reverse of applyBackgroundTheme. The container turns transparent, the gradient strip and
     * both backdrop views are hidden, and one full-screen background view is shown, GIF or static,
     * by the same theme and network test.
     */
    public void applyFullBackground() {
        RelativeLayout layout = getActivity().findViewById(R.id.container_main);
        if (layout != null) {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
        RelativeLayout gradiantWrapper = getActivity().findViewById(R.id.gradiantWrapper);
        if (gradiantWrapper != null) {
            gradiantWrapper.setVisibility(View.INVISIBLE);
        }

        ImageView backdrop = getActivity().findViewById(R.id.backdrop);
        GifImageView backdropGif = getActivity().findViewById(R.id.backdropGif);
        if (backdrop != null) {
            backdrop.setVisibility(View.INVISIBLE);
            backdropGif.setVisibility(View.INVISIBLE);
        }

        ImageView fullBackground = getActivity().findViewById(R.id.fullBackground);
        GifImageView fullBackgroundGif = getActivity().findViewById(R.id.fullBackgroundGif);
        if (fullBackground != null) {
            if (BizDataUtils.bizObject.getThemeObject().getTarget().hasGifBackground() && AppUtils.isNetworkAvailable(activity)) {
                fullBackgroundGif.setVisibility(View.VISIBLE);
                fullBackground.setVisibility(View.INVISIBLE);
            } else {
                fullBackground.setVisibility(View.VISIBLE);
                fullBackgroundGif.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Prepares the right-side category drawer and the filter button that toggles it. headerView,
     * imageLoader and inflater must be set, and the activity must contain rightDrawerContent and
     * rightDrawer. The category layout is inflated into the drawer only once, detected by
     * R.id.categoryListMain not yet existing; a later call only reloads the icons and rebinds the
     * listeners.
     */
    public void setupRightDrawer() {
        rightDrawerContent = getActivity().findViewById(R.id.rightDrawerContent);
        rightDrawerContent.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        rightDrawer = getActivity().findViewById(R.id.rightDrawer);
        ImageView filterBtn = headerView.findViewById(R.id.categoriesIcon);
        final String filterUrl = String.format("%s/templates/%s/filter.svg", AppUtils.getStringPreference("themeUrl", activity),BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName());
        imageLoader.loadSvgCached(filterUrl, "filter.svg", filterBtn, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor(), 50, 50);
        categoryList = getActivity().findViewById(R.id.categoryListMain);
        if (categoryList == null) {
            inflater.inflate(R.layout.category_layout, rightDrawerContent, true);
            categoryList = getActivity().findViewById(R.id.categoryListMain);
            // When no categories are cached, the list is requested from the server with tag 661,
            // and onResponse fills and shows it when the reply arrives. A list loaded by an
            // earlier call is shown at once.
            if (categories.size() == 0) {
                BizLoader.requestLevelData(this::onResponse, BizDataUtils.bizObject.getBizId(), "999", levelNo, parentId, false, this.getClass().getSimpleName(), 661);
            } else {
                populateCategories();
            }
        }
        ImageView closeDrawerIcon = categoryList.findViewById(R.id.categoriesListIcon);
        final String backArrowUrl = String.format("%s/templates/%s/right.svg", AppUtils.getStringPreference("themeUrl", activity),BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName());
        imageLoader.loadSvgCached(backArrowUrl, "right.svg", closeDrawerIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor(), 50, 50);

        filterBtn.setOnClickListener(v -> {
                // A hidden drawer is made visible and slides in with openAnimListener. A visible
                // one, including one that is still sliding out, is closed.
                if (rightDrawer.getVisibility() != View.VISIBLE) {
                    rightDrawer.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_animation);
                    animation.setAnimationListener(openAnimListener);
                    rightDrawer.startAnimation(animation);
                } else {
                    closeRightDrawer();
                }
        });

        // The label and close icon are inside the inflated category layout, so categoryList must
        // be non-null here. The inflate above ensures that on the first call.
        TextView categoriesLabel = categoryList.findViewById(R.id.categoriesListLabel);
        categoriesLabel.setText(getResources().getString(R.string.menu_label_141));
        categoriesLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        closeDrawerIcon.setOnClickListener(v -> closeRightDrawer());
    }

    /**
     * For business layouts 5 to 8 the main layout's top margin is set to 0.
     * adjustTopMarginWithOffset sets the same margin to 35dp instead, so the two methods switch
     * between flush and offset content. Other layouts are left unchanged, and mainLayout's params
     * must be MarginLayoutParams.
     */
    public void adjustTopMargin() {
        if (BizDataUtils.bizObject.getBizLayout().equals("5") || BizDataUtils.bizObject.getBizLayout().equals("6") || BizDataUtils.bizObject.getBizLayout().equals("7") || BizDataUtils.bizObject.getBizLayout().equals("8")) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) activity.findViewById(R.id.mainLayout).getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, 0, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
    }

    public void adjustTopMarginWithOffset() {
        if (BizDataUtils.bizObject.getBizLayout().equals("5") || BizDataUtils.bizObject.getBizLayout().equals("6") || BizDataUtils.bizObject.getBizLayout().equals("7") || BizDataUtils.bizObject.getBizLayout().equals("8")) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) activity.findViewById(R.id.mainLayout).getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, AppUtils.dpToPx(35), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
    }

    /**
     * Shows the optional R.id.space spacer. For menu types other than 1 and 5 its height is forced
     * to 1 pixel, so it takes almost no room; types 1 and 5 keep the layout height. A root without
     * the spacer is left unchanged.
     */
    public void adjustSpaceLayout() {
        LinearLayout layout = rootView.findViewById(R.id.space);
        if (layout != null) {
            if (!((BizBaseActivity) getActivity()).menuType.equals("1") && !((BizBaseActivity) getActivity()).menuType.equals("5")) {
                layout.getLayoutParams().height = 1;
                layout.requestLayout();
            }

            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a favorite toggle for the current item, keyed by business id, modId and parentId.
     * Modules 1, 29, 12 and 6 get no heart: the view is only hidden, and the try absorbs the case
     * where neither heart view exists. For any other module, modId and parentId must parse as
     * integers, or Integer.parseInt throws NumberFormatException.
     */
    public void setupHeartButton() {
        if (modId.equals("1") || modId.equals("29") || modId.equals("12") || modId.equals("6")) {
            heartIcon = rootView.findViewById(R.id.heartButtonInner);
            if (heartIcon == null) {
                heartIcon = rootView.findViewById(R.id.heartButton);
            }

            try {
                heartIcon.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            heartIcon = rootView.findViewById(R.id.heartButtonInner);
            if (heartIcon == null) {
                heartIcon = rootView.findViewById(R.id.heartButton);
            }

            heartIcon.setVisibility(View.VISIBLE);
            // The not-favorite tint is the text color with alpha "33" applied through
            // parseColorWithAlpha. The favorite tint is the theme's main color.
            int grayHeart = AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33");
            int colorToUse = FavoriteManager.isFavorite(BizDataUtils.bizObject.getBizId(), Integer.parseInt(modId), Integer.parseInt(parentId)) ? Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()) : grayHeart;
            AppUtils.setImageTint(heartIcon, colorToUse);
            // The click asks FavoriteManager for the current state instead of keeping a flag, so
            // the tint follows the stored state. Adding also needs levelNo to parse as an integer.
            heartIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (FavoriteManager.isFavorite(BizDataUtils.bizObject.getBizId(), Integer.parseInt(modId), Integer.parseInt(parentId))) {
                        FavoriteManager.deleteWishListItem(BizDataUtils.bizObject.getBizId(), Integer.parseInt(modId), Integer.parseInt(parentId), (BizBaseActivity) getActivity());
                        AppUtils.setImageTint(heartIcon, AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"));
                    } else {
                        FavoriteManager.addFavorite(BizDataUtils.bizObject.getBizId(), Integer.parseInt(modId), Integer.parseInt(parentId), Integer.parseInt(levelNo), (BizBaseActivity) getActivity());
                        AppUtils.setImageTint(heartIcon, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
                    }

                    // A WishListTabFragment target is not refreshed here. It is only marked with
                    // needsReload.
                    if (getTargetFragment() != null && getTargetFragment() instanceof WishListTabFragment) {
                        WishListTabFragment tabPager = (WishListTabFragment)getTargetFragment();
                        tabPager.needsReload = true;
                    }
                }
            });
        }
    }

    /**
     * Puts the top bar into back mode. The list button, list header and right-side buttons are
     * hidden, the back button is shown, and the menu and its shade are hidden. showTopBarList
     * reverses each step, and any view missing from the layout is skipped.
     */
    public void showBackButtonBar() {
        ImageView listBtn = activity.findViewById(R.id.imgButtonList);
        if (listBtn != null) {
            listBtn.setVisibility(View.GONE);
        }

        RelativeLayout topLayoutList = activity.findViewById(R.id.topLayoutList);
        if (topLayoutList != null) {
            topLayoutList.setVisibility(View.GONE);
        }

        ImageView backBtn = activity.findViewById(R.id.imgButtonBack);
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        LinearLayout rightButtons = activity.findViewById(R.id.rightButtons);
        if (rightButtons != null) {
            rightButtons.setVisibility(View.GONE);
        }

        hideMenuLayouts();
    }

    public void showTopBarList() {
        ImageView listBtn = activity.findViewById(R.id.imgButtonList);
        if (listBtn != null) {
            listBtn.setVisibility(View.VISIBLE);
        }

        RelativeLayout topLayoutList = activity.findViewById(R.id.topLayoutList);
        if (topLayoutList != null) {
            topLayoutList.setVisibility(View.VISIBLE);
        }

        ImageView backBtn = activity.findViewById(R.id.imgButtonBack);
        if (backBtn != null) {
            backBtn.setVisibility(View.GONE);
        }

        LinearLayout rightButtons = activity.findViewById(R.id.rightButtons);
        if (rightButtons != null) {
            rightButtons.setVisibility(View.VISIBLE);
        }

        showMenuLayout();
    }

    /**
     * Hides the menu and its shade. showMenuLayout shows both, and missing views are skipped in
     * either method.
     */
    public void hideMenuLayouts() {
        RelativeLayout menuBack = activity.findViewById(R.id.menuLayoutShade);
        if (menuBack != null) {
            menuBack.setVisibility(View.GONE);
        }

        FrameLayout menuLayout = activity.findViewById(R.id.menuLayout);
        if (menuLayout != null) {
            menuLayout.setVisibility(View.GONE);
        }
    }

    public void showMenuLayout() {
        FrameLayout menuLayout = activity.findViewById(R.id.menuLayout);
        if (menuLayout != null) {
            menuLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout menuBack = activity.findViewById(R.id.menuLayoutShade);
        if (menuBack != null) {
            menuBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu is hidden for the Chat and WelcomeX view types and shown for all others.
     * readArguments calls this for business layout 1. viewType must be non-null, so readArguments
     * must already have filled it.
     */
    public void updateMenuVisibility() {
        if (this.activity != null) {
            FrameLayout menuLayout = this.activity.findViewById(R.id.menuLayout);
            if (menuLayout != null) {
                if (!this.viewType.equals("Chat") && !this.viewType.equals("WelcomeX")) {
                    menuLayout.setVisibility(View.VISIBLE);
                } else {
                    menuLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * -1 selects the closed height from the topbar_height_closed dimension.
     */
    public void collapseAppBarDefault() {
        this.collapseAppBar(-1);
    }

    /**
     * Turns the app bar into a fixed bar. Scroll flags become 0 so the collapsing toolbar no
     * longer scrolls, the toolbar is hidden, the top navigation bar takes the main color, and the
     * bar height is set to the given pixels or, for -1, to the closed dimension. expandAppBar
     * reverses these steps. Nothing happens when the activity has no app bar.
     */
    public void collapseAppBar(int height) {
        AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setExpanded(false);
            CollapsingToolbarLayout collapsing_toolbar = getActivity().findViewById(R.id.collapsing_toolbar);
            // Read before the toolbar is hidden below; afterwards it would always be GONE.
            boolean wasExpanded = collapsing_toolbar.getVisibility() != View.GONE;
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsing_toolbar.getLayoutParams();
            params.setScrollFlags(0);
            collapsing_toolbar.setLayoutParams(params);
            collapsing_toolbar.setVisibility(View.GONE);
            getActivity().findViewById(R.id.topNavigationBar).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
            // Records the current height before overwriting it, but only while the bar was
            // expanded, so a second collapse in a row keeps the expanded height for a later
            // expandAppBar(-1).
            int currentHeight = ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height;
            if (currentHeight != 0 && wasExpanded) {
                this.savedHeight = currentHeight;
            }

            // Example: collapseAppBar(-1) on an expanded 600-pixel bar saves 600 and sets the
            // closed dimension. A later expandAppBar(-1) writes 600 back.
            if (height == -1) {
                ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height = (int) this.getResources().getDimension(R.dimen.topbar_height_closed);
            } else {
                ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height = height;
            }
        }

    }

    /**
     * Removes the search icon and resets any open search through closeSearch. The search views
     * must exist in the activity.
     */
    public void hideSearchIconAndClose() {
        ImageView search = this.getActivity().findViewById(R.id.imgButtonSearch);
        search.setVisibility(View.GONE);
        this.closeSearch();
    }

    /**
     * -1 restores the height saved by the last collapse that started from an expanded bar.
     */
    public void expandAppBarDefault() {
        this.expandAppBar(-1);
    }

    /**
     * A height of -1 restores savedHeight; if collapseAppBar never ran, the height is left as is.
     */
    public void expandAppBar(int height) {
        AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setExpanded(true);
            CollapsingToolbarLayout collapsing_toolbar = getActivity().findViewById(R.id.collapsing_toolbar);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsing_toolbar.getLayoutParams();
            // 3 is SCROLL_FLAG_SCROLL plus SCROLL_FLAG_EXIT_UNTIL_COLLAPSED, which lets the
            // toolbar scroll away until only its collapsed part remains. collapseAppBar sets 0 to
            // stop this.
            params.setScrollFlags(3);
            collapsing_toolbar.setLayoutParams(params);
            collapsing_toolbar.setVisibility(View.VISIBLE);
            if (height == -1) {
                if (this.savedHeight != 0) {
                    ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height = this.savedHeight;
                }
            } else {
                ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height = height;
            }

            // Transparent so the expanded toolbar shows through; this undoes the main color that
            // collapseAppBar set.
            getActivity().findViewById(R.id.topNavigationBar).setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Shows the bottom bar only when the business layout id matches the activity class: 9 with
     * Layout9, 10 with Layout10, 11 with Layout11. A mismatch does nothing.
     * clearShadeForModes9To11 hides the bar under the same checks.
     */
    public void applyShadeForModes9To11() {
        if (BizDataUtils.bizObject.getBizLayout().equals("9") && this.activity instanceof Layout9) {
            ((Layout9) this.activity).setBottomBarVisible(true);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("10") && this.activity instanceof Layout10) {
            ((Layout10) this.activity).setBottomBarVisible(true);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("11") && this.activity instanceof Layout11) {
            ((Layout11) this.activity).setBottomBarVisible(true);
        }

    }

    public void clearShadeForModes9To11() {
        if (BizDataUtils.bizObject.getBizLayout().equals("9") && this.activity instanceof Layout9) {
            ((Layout9) this.activity).setBottomBarVisible(false);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("10") && this.activity instanceof Layout10) {
            ((Layout10) this.activity).setBottomBarVisible(false);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("11") && this.activity instanceof Layout11) {
            ((Layout11) this.activity).setBottomBarVisible(false);
        }

    }

    /**
     * Same pattern for the top bar of layouts 5 to 8 with Layout5 to Layout8.
     * clearShadeForModes5To8 hides it under the same checks.
     */
    public void applyShadeForModes5To8() {
        if (BizDataUtils.bizObject.getBizLayout().equals("5") && this.activity instanceof Layout5) {
            ((Layout5) this.activity).setTopBarVisible(true);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("6") && this.activity instanceof Layout6) {
            ((Layout6) this.activity).setTopBarVisible(true);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("7") && this.activity instanceof Layout7) {
            ((Layout7) this.activity).setTopBarVisible(true);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("8") && this.activity instanceof Layout8) {
            ((Layout8) this.activity).setTopBarVisible(true);
        }

    }

    public void clearShadeForModes5To8() {
        if (BizDataUtils.bizObject.getBizLayout().equals("5") && this.activity instanceof Layout5) {
            ((Layout5) this.activity).setTopBarVisible(false);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("6") && this.activity instanceof Layout6) {
            ((Layout6) this.activity).setTopBarVisible(false);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("7") && this.activity instanceof Layout7) {
            ((Layout7) this.activity).setTopBarVisible(false);
        }

        if (BizDataUtils.bizObject.getBizLayout().equals("8") && this.activity instanceof Layout8) {
            ((Layout8) this.activity).setTopBarVisible(false);
        }

    }

    /**
     * Wires the activity's search bar. The icon swaps the logo for the search field and opens the
     * keyboard, back closes the search, clear empties the field, and the field shows or hides the
     * clear button as its text changes. The keyboard's search action runs openProductSearch with
     * parent "-1" and the typed text.
     */
    public void setupSearch() {
        ImageView search = this.getActivity().findViewById(R.id.imgButtonSearch);
        ImageView back = this.getActivity().findViewById(R.id.imgButtonSearchBack);
        final ImageView clear = this.getActivity().findViewById(R.id.imgButtonSearchClear);
        final EditText search_es = this.getActivity().findViewById(R.id.editTextSearch);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BizFragment.this.getActivity().findViewById(R.id.img_logo).setVisibility(View.GONE);
                BizFragment.this.getActivity().findViewById(R.id.shopSearchLayout).setVisibility(View.VISIBLE);
                search_es.requestFocus();
                InputMethodManager imm = (InputMethodManager)BizFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT, a request that is not forced.
                imm.showSoftInput(search_es, 1);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BizFragment.this.closeSearch();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                search_es.setText("");
                clear.setVisibility(View.GONE);
            }
        });
        search_es.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The test uses the field's full text, so deleting the last character hides the
                // clear button again.
                if (search_es.getText().toString().isEmpty()) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }

            }
        });
        search_es.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed. Other actions return false, so the default
                // editor handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BizFragment.this.openProductSearch(search_es, "-1", search_es.getText().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Hides the keyboard, empties the field and shows the logo again in place of the search
     * layout. Emptying the text also fires the TextWatcher from setupSearch, which hides the clear
     * button.
     */
    public void closeSearch() {
        EditText search_es = this.getActivity().findViewById(R.id.editTextSearch);
        AppUtils.hideSoftKeyboard(this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), search_es.getWindowToken());
        search_es.setText("");
        this.getActivity().findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
        this.getActivity().findViewById(R.id.shopSearchLayout).setVisibility(View.GONE);
    }

    /**
     * Opens a Products screen at level 2 under parent mdParent, named title. It does nothing only
     * when mdParent is "-1" and title is blank, for example when the search action fires on an
     * empty or all-space field; a category tap passes its id and so always proceeds. The activity
     * is taken from rightDrawerContent's context, so setupRightDrawer must have run first.
     */
    public void openProductSearch(EditText search_es, String mdParent, String title) {
        if (!mdParent.equals("-1") || !title.trim().equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("biz_id", this.bizId);
            bundle.putString("biz_num_mod", this.bizNum);
            bundle.putString("modID", this.modId);
            bundle.putString("biz_mod_mod_name", title);
            bundle.putString("ms_level_no", "2");
            bundle.putString("md_parent", mdParent);
            bundle.putString("ms_view_type", "Products");
            bundle.putString("fromMenu", "0");
            // With a search field, text in it marks the target with isInSearch. The keyboard is
            // hidden, and the field is cleared only after its text has been read.
            if (search_es != null) {
                if (!search_es.getText().toString().isEmpty()) {
                    bundle.putBoolean("isInSearch", true);
                }

                InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_es.getWindowToken(), 0);
                search_es.setText("");
            }

            ((BizBaseActivity)rightDrawerContent.getContext()).openModuleFull(bundle, true, true);
        }
    }

    /**
     * For Layout9, Layout10 and Layout11 activities the bottom margin becomes
     * bottom_value_bar_height, so content ends above the bottom bar. Other activities keep their
     * margin.
     */
    public void applyBottomMarginRelative(RelativeLayout layout) {
        if (this.activity instanceof Layout9 || this.activity instanceof Layout10 || this.activity instanceof Layout11) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, this.activity.getResources().getDimensionPixelSize(R.dimen.bottom_value_bar_height));
            layout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Same margin rule for a LinearLayout. Its params are cast to RelativeLayout.LayoutParams, so
     * the layout must sit inside a RelativeLayout or the cast throws.
     */
    public void applyBottomMarginLinearA(LinearLayout layout) {
        if (this.activity instanceof Layout9 || this.activity instanceof Layout10 || this.activity instanceof Layout11) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, this.activity.getResources().getDimensionPixelSize(R.dimen.bottom_value_bar_height));
            layout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Same as applyBottomMarginLinearA, with the same RelativeLayout parent required.
     */
    public void applyBottomMarginLinearB(LinearLayout layout) {
        if (this.activity instanceof Layout9 || this.activity instanceof Layout10 || this.activity instanceof Layout11) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, this.activity.getResources().getDimensionPixelSize(R.dimen.bottom_value_bar_height));
            layout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Only menu types 1 and 5 host a ButtonsMenuOneFragment in menuLayout, and that fragment is
     * asked to check its selected item again. requireNonNull throws NullPointerException at once
     * when the fragment has no activity.
     */
    public void refreshSideMenu() {
        if (((BizBaseActivity)Objects.requireNonNull(this.getActivity())).menuType.equals("1") || ((BizBaseActivity)Objects.requireNonNull(this.getActivity())).menuType.equals("5")) {
            ButtonsMenuOneFragment menuFragment = (ButtonsMenuOneFragment)this.getActivity().getSupportFragmentManager().findFragmentById(R.id.menuLayout);
            if (menuFragment != null) {
                menuFragment.checkSelectedItem();
            }
        }

    }

    /**
     * Calls the activity's updateCartBadge with "tbl_cart". readArguments runs this on every call.
     */
    public void openCart() {
        ((BizBaseActivity)this.getActivity()).updateCartBadge("tbl_cart");
    }

    /**
     * Needs arguments set on the fragment, since getArguments() is used without a null check. A
     * missing ms_level_no defaults to "1" and a missing md_parent to "0"; a missing isInSearch
     * reads as false and instance_id as 0. The keys match those written by openModuleWithData,
     * openProductSearch and openMap.
     */
    public void readArguments() {
        Bundle bundle = this.getArguments();
        this.bizId = bundle.getString("biz_id");
        this.viewType = bundle.getString("ms_view_type");
        this.bizNum = bundle.getString("biz_num_mod");
        this.modId = bundle.getString("modID");
        this.modName = bundle.getString("biz_mod_mod_name");
        // Example: arguments without ms_level_no give levelNo "1", which setupHeartButton and the
        // category request then use.
        this.levelNo = bundle.getString("ms_level_no") == null ? "1" : bundle.getString("ms_level_no");
        this.parentId = bundle.getString("md_parent") == null ? "0" : bundle.getString("md_parent");
        bundle.getString("fromMenu");
        this.fromPush = bundle.getString("frompush");
        this.custId = bundle.getString("cust_id");
        this.inSearch = bundle.getBoolean("isInSearch");
        bundle.getString("url");
        this.address = bundle.getString("address");
        this.instanceId = bundle.getInt("instance_id");
        this.openCart();
        if (BizDataUtils.bizObject.getBizLayout().equals("1")) {
            this.updateMenuVisibility();
        }

    }

    /**
     * Loads the business logo into imageMainLogo, sizes the logo and its shadow once the logo has
     * been measured, and hides the shadow when the app preference says so. It also sets
     * imageLoader to a new ImageManager, which later calls such as setupRightDrawer use.
     */
    public void loadLogo() {
        final ImageView logo = this.rootView.findViewById(R.id.imageMainLogo);
        this.imageLoader = new ImageManager(this.activity);
        try {
            String bLogo = BizDataUtils.bizObject.getLogoUrl();
            // The URL is <base URL preference>/bizImages/<logo>, passed with the logo name through
            // resolveUrl, and the image is cached under bizImages/<bizId>. A failure is only
            // logged.
            this.imageLoader.displayForced(AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", this.activity), bLogo), bLogo), this.activity, logo, String.format("bizImages/%s", this.bizId), 300, 150, false);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        // The listener runs before each draw until the logo has a width, resizes once, then
        // removes itself. Returning true lets every draw go ahead.
        logo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (logo.getWidth() > 0) {
                    ImageView shadow = BizFragment.this.rootView.findViewById(R.id.imageShadowLogo);
                    int screenWidth = DeviceInfo.screenWidth;
                    int screenHeight = DeviceInfo.screenHeight;
                    int newWidth;
                    // wide logos are sized by screen width, others by screen height
                    if (logo.getWidth() / logo.getHeight() >= 2) {
                        double widthValue = screenWidth;
                        Double.isNaN(widthValue);
                        newWidth = (int)(0.75D * widthValue);
                        logo.getLayoutParams().width = newWidth;
                        logo.requestLayout();
                        shadow.getLayoutParams().width = newWidth;
                        shadow.requestLayout();
                    } else {
                        // Height branch: a 2000-pixel screen gives a height of 400, and a measured
                        // 200x150 logo gets width 200 / (150 / 400) = 533, which keeps its aspect
                        // ratio. The shadow takes only the new width.
                        double heightValue = screenHeight;
                        Double.isNaN(heightValue);
                        newWidth = (int)(0.2D * heightValue);
                        logo.getLayoutParams().height = newWidth;
                        newWidth = (int)((float)logo.getWidth() / ((float)logo.getHeight() / (float)newWidth));
                        logo.getLayoutParams().width = newWidth;
                        logo.requestLayout();
                        shadow.getLayoutParams().width = newWidth;
                        shadow.requestLayout();
                    }

                    logo.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return true;
            }
        });

        // Any exception from the preference lookup or the view lookup is caught, and the shadow
        // stays as it is.
        try {
            if (AppUtils.getAppPreference("biz_logo_no_shadows").equals("1")) {
                this.activity.findViewById(R.id.imageShadowLogo).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Installs a screen-specific header. The default inner wrapper is hidden, the view is appended
     * to headerWrapper, and the main layout's overlayTop is set to overlayTop pixels. The next
     * onCreateView removes the child at index 1, so only one such header is expected at a time.
     */
    public void attachHeaderView(View view, int overlayTop) {
        ((RelativeLayout) getActivity().findViewById(R.id.headerInnerWrapper)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.headerWrapper)).addView(view);
        ((AppBarLayout.ScrollingViewBehavior) ((CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainLayout).getLayoutParams()).getBehavior()).setOverlayTop(overlayTop);
    }

    /**
     * Builds a greeting header and attaches it with overlay 0. The greeting is a label followed by
     * the customer's first name, with their picture when one is stored. With noSession the name is
     * a guest label and no database query runs.
     */
    public void setupHeaderUser(boolean noSession) {
        View header_Liner = this.inflater.inflate(R.layout.header_user, (ViewGroup)null, false);
        this.attachHeaderView(header_Liner, 0);
        TextView text = header_Liner.findViewById(R.id.textLabel);
        // The text color comes from getTextColorForBackground applied to the theme background,
        // while the container below takes the main color.
        text.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
        ImageView imagePic = header_Liner.findViewById(R.id.imgCustBox);
        if (noSession) {
            this.custName = getResources().getString(R.string.menu_label_233);
        } else {
            // Rows are queried by business id and device id. The cursor is closed once the name
            // and picture have been read.
            Cursor custs = CustomerApi.queryCustomer(BizDataUtils.bizObject.getBizId(), DeviceInfo.deviceId);
            // With no customer row, custName keeps its earlier value. That is null on first use,
            // and the greeting then shows no name.
            if (custs.getCount() > 0) {
                this.custName = custs.getString(custs.getColumnIndex("cust_first_name"));
                if (!AppUtils.isBlankOrNull(custs.getString(custs.getColumnIndex("cust_pic")))) {
                    try {
                        this.imageLoader = new ImageManager(this.activity);
                        // The picture URL is <themeUrl>/<bizId>/<cust_pic after its string
                        // replacement>, cached under customers/<bizId>, with R.drawable.avatar
                        // passed as the default drawable. Failures are only logged.
                        this.imageLoader.displayRotated(AppUtils.resolveUrl(String.format("%s/%s/%s", AppUtils.getStringPreference("themeUrl", this.activity), BizDataUtils.bizObject.getBizId(), custs.getString(custs.getColumnIndex("cust_pic")).replace("paptap-thumbs", "paptap")), custs.getString(custs.getColumnIndex("cust_pic")).replace("paptap-thumbs", "paptap")), this.activity, imagePic, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 200, 200, R.drawable.avatar);
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e("error", e.getMessage());
                        }
                    }
                }
            }
            custs.close();
        }

        // The text is the label, one space, then the name. A null name leaves the label followed
        // by a single space.
        text.setText(String.format("%s %s", this.getResources().getString(R.string.menu_label_232), this.custName == null ? "" : this.custName));
        header_Liner.findViewById(R.id.container_header_user).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
    }

    /**
     * Flag 2 is HIDE_NOT_ALWAYS. After the keyboard is hidden, the activity's showBlankMessage
     * also runs.
     */
    public void hideKeyboard() {
        ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.rootView.getWindowToken(), 2);
        ((BizBaseActivity)this.getActivity()).showBlankMessage();
    }

    /**
     * A null title changes nothing, not even the spacer. An empty title is replaced by the trimmed
     * name of module "0" when that module exists, and stays empty otherwise. The title goes into
     * the activity's textAboutUsHeader, then adjustSpaceLayout sizes the spacer.
     */
    public void setAboutUsHeader(String title) {
        if (title != null) {
            if (title.equals("")) {
                PTBizModData mod = BizDataUtils.findModByKey("0");
                if (mod != null) {
                    title = mod.getName().trim();
                }
            }

            TextView textAboutUsHeader = this.activity.findViewById(R.id.textAboutUsHeader);
            if (textAboutUsHeader != null) {
                textAboutUsHeader.setText(title);
            }

            this.adjustSpaceLayout();
        }
    }

    /**
     * Opens the map as a normal module, not in the personal zone.
     */
    public void openMapNoPersonal() {
        this.openMap(false);
    }

    /**
     * Builds a Map module bundle from levelData and mapAddress, so levelData must be non-null.
     * With showPerson the activity must be a PersonalZonePopUpActivity and the bundle carries
     * fromPersonalZone. Otherwise the activity's openModule handles the bundle.
     */
    public void openMap(boolean showPerson) {
        Bundle bundle = new Bundle();
        bundle.putString("biz_id", this.bizId);
        bundle.putString("biz_num_mod", this.bizNum);
        bundle.putString("ms_view_type", "Map");
        bundle.putString("fromMenu", "0");
        bundle.putString("address", this.mapAddress);
        bundle.putString("modID", String.valueOf(this.levelData.getModId()));
        // The two regexes drop a backslash that stands directly before a single or double quote,
        // so it\'s becomes it's.
        bundle.putString("biz_mod_mod_name", this.levelData.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        if (showPerson) {
            bundle.putBoolean("fromPersonalZone", true);
            ((PersonalZonePopUpActivity)this.getActivity()).openScreen(bundle, false, true, true);
        } else {
            ((BizBaseActivity)this.getActivity()).openModule(bundle);
        }

    }

    /**
     * Resets each color swatch row: the underline is cleared from the name, and the swatch border
     * is redrawn 2 pixels wide in a translucent text color. Every child must be a LinearLayout
     * holding colorLayout and txtColor, and the swatch must have a GradientDrawable background.
     */
    public void updateColorLayouts(LinearLayout layout) {
        int count = layout.getChildCount();

        for (int index = 0; index < count; ++index) {
            LinearLayout currLin = (LinearLayout)layout.getChildAt(index);
            LinearLayout colorLayout = currLin.findViewById(R.id.colorLayout);
            TextView colorName = currLin.findViewById(R.id.txtColor);
            // & -9 clears only bit 8, the value of Paint.UNDERLINE_TEXT_FLAG, and keeps all other
            // paint flags.
            colorName.setPaintFlags(colorName.getPaintFlags() & -9);
            GradientDrawable rect = (GradientDrawable)colorLayout.getBackground();
            rect.setStroke(2, AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }

    }

    /**
     * Needs crumbsLayout, which onCreateView sets. The child count test skips the removal when the
     * layout is already empty.
     */
    public void clearCrumbs() {
        if (this.crumbsLayout.getChildCount() > 0) {
            this.crumbsLayout.removeAllViews();
        }

    }

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep a finished
     * fragment reachable. Once the fragment has been collected, messages are dropped.
     */
    private static class BizActivityHandler extends Handler {
        private final WeakReference<BizFragment> fragmentRef;

        public BizActivityHandler(BizFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BizFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                // Message 0 reports a communication failure: an error toast appears and the
                // activity handles a back press with argument true.
                if (msg.what == 0) {
                    AppUtils.showToast(fragment.activity, (ViewGroup)fragment.activity.findViewById(R.id.custom_toast_layout_id), fragment.errorText, "error");
                    ((BizBaseActivity)fragment.getActivity()).handleBackPress(true);
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Passes the view and product to the activity's showBlankAnimation. Any exception is printed
     * and ignored.
     */
    public void openProductView(View viewToMove, String prodId, int prodNo) {
        try {
            ((BizBaseActivity)this.getActivity()).showBlankAnimation(viewToMove, prodId, prodNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Shows the activity's progress dialog with title as its text. Nothing happens when the
     * fragment has no activity.
     */
    public void setPageTitle(String title) {
        if (this.getActivity() != null) {
            ((BizBaseActivity)this.getActivity()).showProgressDialog(title);
        }

    }

    /**
     * Hides the activity's progress dialog. Nothing happens when there is no activity.
     */
    public void hideBottomPanel() {
        if (this.getActivity() != null) {
            ((BizBaseActivity)this.getActivity()).hideProgressDialog();
        }

    }

    /**
     * Returns 1 when the network is available and 0 when it is not, showing a no-internet toast in
     * the 0 case. Callers compare the int, not a boolean.
     */
    public int checkInternet() {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            AppUtils.showToast(this.activity, (ViewGroup)this.activity.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.no_internet), "error");
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Shows the shared save bar and its shade, themes the button, sets its label and routes its
     * clicks to this fragment's onClick. For menu types 1 and 5 the menu is hidden. For Layout9 to
     * Layout11 activities the bar is raised above the bottom bar, which requires saveMainLayout's
     * params to be LinearLayout.LayoutParams.
     */
    public void showSaveButton(String label) {
        this.getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.VISIBLE);
        this.getActivity().findViewById(R.id.bottom_shade).setVisibility(View.VISIBLE);
        ((LinearLayout)this.getActivity().findViewById(R.id.saveMainLayout)).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAltBackgroundColor()));
        TextView saveBtn = this.getActivity().findViewById(R.id.btnSaveMainLayout);
        ((GradientDrawable)saveBtn.getBackground()).setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        // The button text color comes from the page background color, not from the button color.
        saveBtn.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
        saveBtn.setText(label);
        saveBtn.setOnClickListener(this);
        if (((BizBaseActivity)this.getActivity()).menuType != null && (((BizBaseActivity)this.getActivity()).menuType.equals("1") || ((BizBaseActivity)this.getActivity()).menuType.equals("5"))) {
            this.hideMenuLayouts();
        }

        if (this.activity instanceof Layout9 || this.activity instanceof Layout10 || this.activity instanceof Layout11) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.getActivity().findViewById(R.id.saveMainLayout).getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, this.activity.getResources().getDimensionPixelSize(R.dimen.bottom_value_bar_height));
            this.getActivity().findViewById(R.id.saveMainLayout).setLayoutParams(layoutParams);
        }

    }

    /**
     * Paints a 600 by 600 bitmap: a filled circle in the main color, an ellipse highlight on its
     * upper part and a glow of the button color lower down. The bitmap is returned as a
     * BitmapDrawable.
     */
    public Drawable createBackgroundDrawable() {
        int[] gradientColors = new int[4];
        gradientColors[0] = Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor());
        gradientColors[1] = Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor());
        gradientColors[2] = AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), 0.85F);
        gradientColors[3] = AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), 0.6F);
        // Stops 0, 0.85, 0.9 and 1 keep the main color flat out to 85% of the 300-pixel radius,
        // 255 pixels. It then shifts to the darkenColorHsv 0.85 result at 270 pixels and to the
        // 0.6 result at the rim.
        float[] gradientPositions = new float[]{0.0F, 0.85F, 0.9F, 1.0F};
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        RadialGradient radialGradient = new RadialGradient(300.0F, 300.0F, 300.0F, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(radialGradient);
        Canvas canvas2D = new Canvas(bitmap);
        canvas2D.drawCircle(300.0F, 300.0F, 300.0F, paint);
        // The ellipse spans x 80 to 520 and y 15 to 315. Its vertical gradient runs from the fixed
        // translucent white at y 0 to the main color at y 220 and is clamped, so the band from 220
        // to 315 is plain main color.
        RectF ellipseRect = new RectF(80.0F, 15.0F, 520.0F, 315.0F);
        int[] ellipseGradientColors = new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor())};
        LinearGradient ellipseGradient = new LinearGradient(0.0F, 0.0F, 0.0F, 220.0F, ellipseGradientColors, null, Shader.TileMode.CLAMP);
        Paint ellipsePaint = new Paint();
        ellipsePaint.setAntiAlias(true);
        ellipsePaint.setShader(ellipseGradient);
        canvas2D.drawOval(ellipseRect, ellipsePaint);
        // Alpha is added by text replacement: "#" becomes "#00" or "#99", so a button color
        // #3366FF becomes #003366FF and #993366FF. The button color must be in six-digit #RRGGBB
        // form for both results to parse.
        String transparentBottom = BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor().replace("#", "#00");
        int[] bottomGradientColors = new int[]{Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor().replace("#", "#99")), Color.parseColor(transparentBottom)};
        // The glow is centered at 280, 370 with radius 220. It fades from the "#99" color at the
        // center to fully transparent at the edge.
        RadialGradient bottomGradient = new RadialGradient(280.0F, 370.0F, 220.0F, bottomGradientColors, null, Shader.TileMode.CLAMP);
        Paint bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setShader(bottomGradient);
        canvas2D.drawCircle(280.0F, 370.0F, 220.0F, bottomPaint);
        return new BitmapDrawable(this.getResources(), bitmap);
    }

    /**
     * Shows the header shadow once the scroll view leaves its top and hides it again at scroll Y
     * 0. The listener is kept in scrollListener so that removeScrollListener can detach it.
     */
    public void addScrollListener(final ScrollView scrollView) {
        this.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                if (scrollView.getScrollY() > 0) {
                    BizFragment.this.showShadow();
                } else {
                    BizFragment.this.hideShadow();
                }

            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
    }

    /**
     * Must receive the same scroll view, and it removes only the listener from the latest
     * addScrollListener call.
     */
    public void removeScrollListener(ScrollView scrollView) {
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);
    }

    /**
     * Same shadow rule for a RecyclerView, using its vertical scroll offset. This listener is not
     * stored, so nothing in this class removes it.
     */
    public void addRecyclerScrollListener(RecyclerView _recyclerview) {
        _recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    BizFragment.this.hideShadow();
                } else {
                    BizFragment.this.showShadow();
                }

            }
        });
    }

    /**
     * Passing null makes animateShadowIn look up R.id.shadow in the activity. hideShadow does the
     * same for animateShadowOut.
     */
    public void showShadow() {
        this.animateShadowIn((ImageView)null);
    }

    public void hideShadow() {
        this.animateShadowOut((ImageView)null);
    }

    /**
     * Shrinks the module header. Over 500 ms the logo scales to 0.8 and moves left and up, the
     * label and close button move up, and topContainer's height animates from 100dp to 60dp, while
     * the shadow fades in over 200 ms. It runs only when the shadow exists, is fully transparent
     * and no shrink is in effect. The work is posted through runOnUiThread because views can only
     * be changed on the UI thread.
     */
    public void animateShadowIn(ImageView shadowImage) {
        if (shadowImage == null) {
            this.shadowView = this.getActivity().findViewById(R.id.shadow);
        } else {
            this.shadowView = shadowImage;
        }

        if (this.shadowView != null && this.shadowView.getAlpha() == 0.0F && !this.animating) {
            (new Thread(new Runnable() {
                public void run() {
                    BizFragment.this.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Set when the shrink starts, which allows the matching
                            // animateShadowOut to reverse it.
                            BizFragment.this.animating = true;
                            final ImageView logo = BizFragment.this.getActivity().findViewById(R.id.moduleImage);
                            final TextView title = BizFragment.this.getActivity().findViewById(R.id.moduleLabel);
                            final ImageView close = BizFragment.this.getActivity().findViewById(R.id.closeBtn);
                            final ConstraintLayout topContainer = BizFragment.this.getActivity().findViewById(R.id.topContainer);
                            topContainer.setPivotY(0.0F);
                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(logo, "scaleX", new float[]{0.8F});
                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(logo, "scaleY", new float[]{0.8F});
                            // Example: with a 1080-pixel screen and dpToPx(35) giving 105, the
                            // logo moves -(540 - 105) = -435 pixels on X.
                            ObjectAnimator translateX = ObjectAnimator.ofFloat(logo, "translationX", new float[]{(float)(0 - (DeviceInfo.screenWidth / 2 - AppUtils.dpToPx(35)))});
                            ObjectAnimator translateY = ObjectAnimator.ofFloat(logo, "translationY", new float[]{(float)(0 - AppUtils.dpToPx(20))});
                            // The label's target also subtracts half the label's width. On the
                            // same screen, with dpToPx(67) giving 201, a 200-pixel label moves
                            // -(540 - 201 - 100) = -239.
                            ObjectAnimator tLabelX = ObjectAnimator.ofFloat(title, "translationX", new float[]{(float)(0 - (DeviceInfo.screenWidth / 2 - AppUtils.dpToPx(67) - title.getWidth() / 2))});
                            ObjectAnimator tLabelY = ObjectAnimator.ofFloat(title, "translationY", new float[]{(float)(0 - AppUtils.dpToPx(30))});
                            ObjectAnimator closeY = ObjectAnimator.ofFloat(close, "translationY", new float[]{(float)(0 - AppUtils.dpToPx(12))});
                            ValueAnimator anim = ValueAnimator.ofInt(new int[]{AppUtils.dpToPx(100), AppUtils.dpToPx(60)});
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    Integer value = (Integer)valueAnimator.getAnimatedValue();
                                    // Each frame writes the new height in pixels and requests
                                    // layout, because a layout height is not a view property that
                                    // ObjectAnimator can target.
                                    topContainer.getLayoutParams().height = value;
                                    topContainer.requestLayout();
                                }
                            });
                            AnimatorSet set = new AnimatorSet();
                            set.setDuration(500L);
                            set.play(scaleDownX).with(scaleDownY).with(translateX).with(translateY).with(tLabelX).with(tLabelY).with(closeY).with(anim);
                            set.start();
                            BizFragment.this.shadowView.animate().alpha(1.0F).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
                        }
                    });
                }
            })).start();
        }

    }

    /**
     * Reverse of animateShadowIn. All scales and translations return to 1 and 0, the container
     * grows from 60dp back to 100dp over 500 ms, and the shadow's alpha is animated to 0 over 200
     * ms. It runs only when the shadow is visible and a shrink is in effect. animating is cleared
     * before the work is posted, so a second call in between is ignored.
     */
    public void animateShadowOut(ImageView shadowImage) {
        if (shadowImage == null) {
            this.shadowView = this.getActivity().findViewById(R.id.shadow);
        } else {
            this.shadowView = shadowImage;
        }

        if (this.shadowView != null && this.shadowView.getAlpha() != 0.0F && this.animating) {
            this.animating = false;
            (new Thread(new Runnable() {
                public void run() {
                    BizFragment.this.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            BizFragment.this.shadowView.animate().alpha(0.0F).setDuration(200L);
                            final ImageView logo = BizFragment.this.getActivity().findViewById(R.id.moduleImage);
                            final TextView title = BizFragment.this.getActivity().findViewById(R.id.moduleLabel);
                            final ImageView close = BizFragment.this.getActivity().findViewById(R.id.closeBtn);
                            final ConstraintLayout topContainer = BizFragment.this.getActivity().findViewById(R.id.topContainer);
                            topContainer.setPivotY(0.0F);
                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(logo, "scaleX", new float[]{1.0F});
                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(logo, "scaleY", new float[]{1.0F});
                            ObjectAnimator translateX = ObjectAnimator.ofFloat(logo, "translationX", new float[]{0.0F});
                            ObjectAnimator translateY = ObjectAnimator.ofFloat(logo, "translationY", new float[]{0.0F});
                            ObjectAnimator tLabelX = ObjectAnimator.ofFloat(title, "translationX", new float[]{0.0F});
                            ObjectAnimator tLabelY = ObjectAnimator.ofFloat(title, "translationY", new float[]{0.0F});
                            ObjectAnimator closeY = ObjectAnimator.ofFloat(close, "translationY", new float[]{0.0F});
                            ValueAnimator anim = ValueAnimator.ofInt(new int[]{AppUtils.dpToPx(60), AppUtils.dpToPx(100)});
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    Integer value = (Integer)valueAnimator.getAnimatedValue();
                                    topContainer.getLayoutParams().height = value;
                                    topContainer.requestLayout();
                                }
                            });
                            AnimatorSet set = new AnimatorSet();
                            set.setDuration(500L);
                            set.play(scaleDownX).with(scaleDownY).with(translateX).with(translateY).with(tLabelX).with(tLabelY).with(closeY).with(anim);
                            set.start();
                        }
                    });
                }
            })).start();
        }

    }

    /**
     * True only from the end of the slide-in until the next close. closeRightDrawer clears it at
     * once, before its slide-out ends.
     */
    boolean drawerOpen = false;

    /**
     * The shade is reset to alpha 1 and transparent before the slide-out starts, so the dimming
     * disappears at once. closeAnimListener hides the drawer when the animation ends. rightDrawer
     * must have been set by setupRightDrawer.
     */
    public void closeRightDrawer(){
        drawerOpen = false;
        LinearLayout shader = getActivity().findViewById(R.id.rightDrawerShade);
        shader.setAlpha(1);
        shader.setBackgroundColor(Color.TRANSPARENT);
        Animation startAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_animation);
        startAnimation.setAnimationListener(closeAnimListener);
        rightDrawer.startAnimation(startAnimation);
    }

    /**
     * Passes no extra data, so openModuleWithData finds the module by key alone.
     */
    public void openModule(String moduleId, boolean isCalendar) {
        this.openModuleWithData(moduleId, isCalendar, (Object)null);
    }

    /**
     * Module 7 in admin mode shows a snackbar with the real_customers message instead of opening.
     * Every other case opens the module normally.
     */
    public void openModuleChecked(String moduleId) {
        if (moduleId.equals("7") && BizDataUtils.bizObject.isAdminMode()) {
            AppUtils.showColoredSnackbar(this.getActivity().findViewById(R.id.container_main), this.getResources().getString(R.string.real_customers), R.color.white, -16776961);
        } else {
            this.openModule(moduleId, false);
        }

    }

    /**
     * Adds one row per entry in categories to categoryContainer, named and colored from the theme,
     * and a tap opens a product search for that category's id and name. Rows are appended without
     * clearing the container, so each call adds a full set.
     */
    private void populateCategories(){
        categoryContainer = categoryList.findViewById(R.id.categoryContainer);
        for (int loop = 0; loop < (categories.size()); loop++) {
            View categoryRoot = inflater.inflate(R.layout.category_inner_layout, null, false);
            TextView catName = categoryRoot.findViewById(R.id.categorInnerName);
            catName.setText(categories.get(loop).getName());
            catName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // fin copies the loop index so that the click listener captures a fixed value. The
            // list is read at click time, so replacing categories changes what a tap opens.
            final int fin = loop;
            categoryRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProductSearch(null, String.valueOf(categories.get(fin).getId()), categories.get(fin).getName());
                }
            });
            categoryContainer.addView(categoryRoot);
        }
    }

    /**
     * Builds the argument bundle for a target module and passes it to the activity's openModule.
     * data may be null, a PTBizModData, a HashMap with externalId and title, or a String, and each
     * form fills different fields. Module 7 without a stored customer opens the menu instead, and
     * without a network only a toast is shown. Any exception while building the bundle is logged
     * and nothing opens.
     */
    public void openModuleWithData(String moduleId, boolean isCalendar, Object data) {
        if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId()) && moduleId.equals("7")) {
            ((BizBaseActivity)this.getActivity()).openMenu();
        } else {
            PTBizModData module;
            if (data instanceof HashMap) {
                // HashMap data selects the module by key and the integer externalId. A non-numeric
                // externalId throws NumberFormatException here, outside the try, so the exception
                // reaches the caller.
                module = BizDataUtils.findModByKeyAndType(moduleId, Integer.valueOf((String)((HashMap)data).get("externalId")).intValue());
            } else if (data instanceof PTBizModData) {
                module = (PTBizModData)data;
            } else {
                module = BizDataUtils.findModByKey(moduleId);
            }

            // mStruct supplies the level number and view type for the calendar and default
            // branches. It is null when no module was found.
            final BizModStructData mStruct = module != null ? BizLoader.findModStruct(BizDataUtils.bizObject, module.getModId()) : null;
            if (!AppUtils.isNetworkAvailable(this.activity)) {
                AppUtils.showToast(this.activity, (ViewGroup)this.activity.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.menu_label_230), "error");
            } else {
                try {
                    final Bundle bundle = new Bundle();
                    // For module 7 with a nonzero chat badge, the badge is cleared on the server
                    // from a background thread, and the local badge map is set to "0" at once
                    // without waiting for that request.
                    if (moduleId.equals("7") && !BizDataUtils.customerObject.getBadges().get("chat").equals("0")) {
                        Thread clearChat = new Thread(() -> {
                            LoyaltyStore.clearCustomerBadge("chat", PaptapApplication.socketConnected, BizFragment.this.getClass().getSimpleName());
                        });
                        clearChat.start();
                        BizDataUtils.customerObject.getBadges().remove("chat");
                        BizDataUtils.customerObject.getBadges().put("chat", "0");
                    }

                    // Module 29 opens a Push view at level 1 with parent 0, named by a string
                    // resource.
                    if (moduleId.equals("29")) {
                        bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                        bundle.putString("biz_num_mod", "0");
                        bundle.putString("modID", moduleId);
                        bundle.putString("biz_mod_mod_name", this.getResources().getString(R.string.menu_label_302));
                        bundle.putString("ms_level_no", "1");
                        bundle.putString("md_parent", "0");
                        bundle.putString("ms_view_type", "Push");
                        bundle.putString("fromMenu", "1");
                        bundle.putInt("instance_id", module != null ? module.getInstanceId() : 0);
                    } else if (moduleId.equals("9") && !this.parentId.equals("0")) {
                        bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                        bundle.putString("biz_num_mod", "0");
                        bundle.putString("modID", moduleId);
                        bundle.putString("biz_mod_mod_name", this.modName);
                        bundle.putString("ms_level_no", this.levelNo);
                        bundle.putString("md_parent", this.parentId);
                        bundle.putString("ms_view_type", this.viewType);
                        bundle.putString("fromMenu", "1");
                        bundle.putInt("instance_id", module.getInstanceId());
                        bundle.putString("row_id", String.valueOf(module.getRowId()));
                    } else if (isCalendar && moduleId.equals("17")) {
                        bundle.putString("biz_id", this.bizId);
                        bundle.putString("biz_num_mod", this.bizNum);
                        bundle.putString("modID", moduleId);
                        bundle.putString("biz_mod_mod_name", module.getName().trim());
                        bundle.putString("ms_level_no", mStruct.getLevelNo().trim());
                        bundle.putString("md_parent", this.parentId);
                        bundle.putString("ms_view_type", "My_Calendar");
                        bundle.putString("fromMenu", "1");
                        bundle.putInt("instance_id", module.getInstanceId());
                        bundle.putString("row_id", String.valueOf(module.getRowId()));
                    } else {
                        // Default branch: the row id and name start from the found module, and
                        // data then refines them.
                        String openTab = "";
                        String rowId = null;
                        String modName = null;
                        int instanceId = 0;
                        if (module != null) {
                            rowId = String.valueOf(module.getRowId());
                            modName = module.getName().trim();
                        }

                        if (data != null) {
                            if (data instanceof PTBizModData) {
                                // A PTBizModData argument supplies the row id and name for module
                                // 32, and the instance id for module 35.
                                if (moduleId.equals("32")) {
                                    rowId = String.valueOf(((PTBizModData)data).getRowId());
                                    modName = String.valueOf(((PTBizModData)data).getName().trim());
                                }

                                if (moduleId.equals("35")) {
                                    instanceId = ((PTBizModData)data).getInstanceId();
                                }
                            }

                            // A non-empty String becomes open_tab. For modules 32 and 35 it also
                            // becomes the row id or instance id further down.
                            if (data instanceof String && !((String)data).isEmpty()) {
                                openTab = (String)data;
                            }
                        }

                        bundle.putString("biz_id", this.bizId);
                        bundle.putString("biz_num_mod", this.bizNum);
                        bundle.putString("modID", moduleId);
                        // A HashMap title is used only when no module name was found.
                        if (modName == null && data instanceof HashMap) {
                            modName = (String)((HashMap)data).get("title");
                        }

                        bundle.putString("biz_mod_mod_name", modName);
                        bundle.putString("ms_level_no", mStruct.getLevelNo().trim());
                        bundle.putString("md_parent", this.parentId);
                        bundle.putString("ms_view_type", mStruct.getViewType().trim());
                        bundle.putString("fromMenu", "1");
                        if (rowId == null && data instanceof HashMap) {
                            rowId = (String)((HashMap)data).get("externalId");
                        }

                        bundle.putString("row_id", rowId);
                        bundle.putInt("instance_id", instanceId);
                        if (data instanceof String) {
                            byte action = -1;
                            // The hashCode switch narrows moduleId first, and equals confirms it.
                            // "32" sets action 1, which stores data as row_id; "35" sets action 0,
                            // which stores it as instance_id. Example: moduleId "35" with data
                            // "12" gives instance_id 12 and open_tab "12"; other ids keep the
                            // values set above.
                            switch(moduleId.hashCode()) {
                                case 1631:
                                    if (moduleId.equals("32")) {
                                        action = 1;
                                    }
                                    break;
                                case 1634:
                                    if (moduleId.equals("35")) {
                                        action = 0;
                                    }
                            }

                            switch(action) {
                                case 0:
                                    // data must be numeric here, or Integer.valueOf throws and the
                                    // catch below only logs it.
                                    bundle.putInt("instance_id", Integer.valueOf((String)data));
                                    break;
                                case 1:
                                    bundle.putString("row_id", (String)data);
                            }
                        } else if (data instanceof HashMap) {
                            // HashMap data overrides instance_id with externalId, and overrides
                            // the name whenever a title is present.
                            bundle.putInt("instance_id", Integer.valueOf((String)((HashMap)data).get("externalId")));
                            if ((String)((HashMap)data).get("title") != null) {
                                bundle.putString("biz_mod_mod_name", (String)((HashMap)data).get("title"));
                            }
                        }

                        bundle.putString("open_tab", openTab);
                    }

                    ((BizBaseActivity)this.getActivity()).openModule(bundle);
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("error", e.getMessage());
                    }
                }

            }
        }
    }

    /**
     * Walks a LinearLayout tree and resets each TextView to the theme text color, normal style, a
     * transparent fill and a 2-pixel translucent border. Other children are passed back into this
     * method, but only LinearLayouts are searched, so other containers end the walk. Each TextView
     * must have a GradientDrawable background.
     */
    public void recolorTextViews(Object obj) {
        if (obj instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout)obj;
            int count = layout.getChildCount();

            for(int index = 0; index < count; ++index) {
                View childView = layout.getChildAt(index);
                if (childView instanceof TextView) {
                    TextView currText = (TextView)childView;
                    currText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    // Style 0 is Typeface.NORMAL.
                    currText.setTypeface((Typeface)null, 0);
                    GradientDrawable textDrawable = (GradientDrawable)currText.getBackground();
                    textDrawable.setStroke(2, AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    textDrawable.setColor(0);
                } else {
                    this.recolorTextViews(childView);
                }
            }
        }

    }

    /**
     * Sets the activity's alertShown flag only while the fragment is added and has an activity.
     */
    public void setActivityFlag(boolean displayed) {
        if (this.isAdded() && this.getActivity() != null) {
            ((BizBaseActivity)this.getActivity()).alertShown = displayed;
        }

    }

    /**
     * Converts the booked date into a meeting object first, so that object is returned whatever
     * the response says. responseCode "1" shows the activity popup and the meeting details with
     * listener. Otherwise a toast appears for no_place or already_exist, and any other message
     * shows nothing. A missing key raises JSONException, which is printed, and the object is still
     * returned.
     */
    public PTMeetingObject handleMeetingResponse(JSONObject response, ClassDate meetingDate, PopupViews.MeetingPopupListener listener) {
        PTMeetingObject meetingobj = BookingRequests.toMeeting(meetingDate);

        try {
            if (response.getString("responseCode").equals("1")) {
                ((BizBaseActivity)this.getActivity()).showPopup("");
                PopupViews.showMeetingDetails(this.activity, meetingobj, listener);
            } else {
                if (response.getString("responseMessage").equals("no_place")) {
                    AppUtils.showToast(this.getActivity(), (ViewGroup)this.getActivity().findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.menu_label_221), "error", false);
                }

                if (response.getString("responseMessage").equals("already_exist")) {
                    AppUtils.showToast(this.getActivity(), (ViewGroup)this.getActivity().findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.menu_label_453), "error", false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return meetingobj;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 opens the map when the first result is 0,
        // PackageManager.PERMISSION_GRANTED. Without levelData it opens through BizActionHandler,
        // otherwise through openMapNoPersonal. A denial or an empty result does nothing, and the
        // case falls through to the empty default.
        switch(requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    if (this.levelData == null) {
                        (new BizActionHandler(this.activity, this)).openMap();
                    } else {
                        this.openMapNoPersonal();
                    }
                }
            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Socket messages delivered while this fragment is registered arrive here, and this class
     * ignores them.
     */
    @Override
    public void handle(JSONObject data) {
    }

    /**
     * Connects the shared SocketManager with this fragment as handler if it is closed, or else
     * only registers the fragment, in both cases under the class's simple name. onStop unregisters
     * that same name, so two live fragments of one class share a single key.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!SocketManager.getInstance().isOpen()) {
            SocketManager.getInstance().connect(this.getClass().getSimpleName(), this);
        } else {
            SocketManager.registerHandler(this.getClass().getSimpleName(), this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        SocketManager.unregisterHandler(this.getClass().getSimpleName());
    }

    /**
     * Hides the progress dialog on every reply. resultType 0 shows a communication error toast in
     * rootView's toast layout, and 661 is the category request started by setupRightDrawer.
     */
    @Override
    public void onResponse(int resultType, String jsonReply) {
        if (this.getActivity() != null) {
            ((BizBaseActivity)this.getActivity()).hideProgressDialog();
        }

        if (resultType == 0) {
            AppUtils.showToast(this.getActivity(), (ViewGroup)this.rootView.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.comunication_error), "error");
        }

        if (resultType == 661) {
            try {
                JSONObject jsonResponse = new JSONObject(jsonReply);
                JSONObject response = jsonResponse.getJSONObject("responseData");
                // The parsed rows replace categories. An extra entry with row id -1, headed by the
                // menu_label_329 string, is then inserted at index 0 so the drawer lists it first;
                // 3 parsed rows give 4 drawer rows.
                categories = BizLoader.parseLevelRows(response, true, "999", levelNo, parentId);
                PTBizLevelData all = new PTBizLevelData();
                all.setRowId(-1);
                all.setHead(getResources().getString(R.string.menu_label_329));
                categories.add(0, all);
                populateCategories();
            } catch (JSONException e) {
                // A reply that is not valid JSON shows the error toast and leaves the screen
                // through handleBackPress. Any other exception is ignored.
                e.printStackTrace();
                AppUtils.showToast(this.activity, (ViewGroup)this.activity.findViewById(R.id.custom_toast_layout_id), this.errorText, "error");
                if (getActivity() != null) {
                    ((BizBaseActivity)this.getActivity()).hideProgressDialog();
                    ((BizBaseActivity)this.getActivity()).handleBackPress(true);
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Created empty in the constructor and replaced by each tag 661 reply. setupRightDrawer
     * requests the list only while it is empty.
     */
    public ArrayList<PTBizLevelData> categories;
    public boolean pendingLoad;

    /**
     * Receives clicks from the save button set up in showSaveButton. Nothing happens in this
     * class.
     */
    @Override
    public void onClick(View view) {
    }
}
