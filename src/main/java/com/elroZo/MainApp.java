/*
 * Shows the detail page for one app from a market listing and lets the user preview, remove, rate
 * and review it. onCreate reads the AppData and MarketData extras and themes the header with the
 * market colour. It then requests the app's full details as task 1, and onResponse passes the
 * parsed result to bindDetails, which fills the description, module strip, rating chart and review
 * list. A submitted rating returns as task 2 and refreshes the rating views in place. Preview and
 * removal finish through ActivityHandler messages 1 and 2, which switch the two buttons and keep
 * the home-screen shortcut and the "Favorites" preference list in step.
 */
package com.elroZo;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.forms.CustomerApi;
import app.forms.FavoritesStore;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.MarketData;
import com.biz.dataManagement.ModuleInfo;
import com.biz.dataManagement.Review;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.paptap.pt407674.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.LayoutHelper;
import devTools.PaptapApi;
import devTools.ShortcutHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApp extends MarketActivity implements View.OnClickListener, ApiRequestTask.ResponseListener {

    /**
     * Root of the rating popup inflated by showRatePopup; submitRating reads the chosen stars and
     * the review text from it, so it is only usable after the popup has been shown.
     */
    View popupView;
    AppData appInfo;
    private TextView subtitleView;
    private RelativeLayout appIconWrapper;
    private ImageView smallIcon;
    private ImageView appIcon;
    private ImageView backdropImage;
    private View gradientView;
    private LinearLayout appIconShadow;
    /**
     * Working copy of the "Favorites" preference list. markInstalled and markUninstalled replace
     * it with the stored list when one exists before changing and saving it back.
     */
    ArrayList<AppData> favorites = new ArrayList<>();
    private ProgressDialog progressDialog;
    private String errorMessage;
    private LayoutInflater inflater;
    /**
     * While true, the back arrow and the back key are both ignored.
     */
    private boolean isLoading = false;
    private int statusBarHeight;
    private Typeface labelTypeface;
    /**
     * Receives the result codes posted by savePreviewItem and the background thread in
     * showInstallConfirm, so the button and favourites changes run on the thread that created this
     * activity.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    private AlertDialog dialog = null;
    /**
     * Numeric id of the module whose name label is currently expanded in the module strip, or -1
     * when none is; the module click handler uses it to close the previous label before opening
     * another.
     */
    private int expandedModuleIndex = -1;
    /**
     * Positions and sizes of the toolbar icon, the large icon, its wrapper and the subtitle,
     * captured once by the pre-draw listeners in onCreate. The offset listener interpolates
     * between these values; they stay 0 until the first layout pass measures the views.
     */
    float smallIconY = 0, smallIconX = 0, appIconY = 0, appIconX = 0;
    float appIconWrapperY = 0, appIconWrapperX = 0;
    float appIconHeight = 0, appIconWidth = 0;
    float smallIconWidth = 0, smallIconHeight = 0;
    float appIconWrapperWidth = 0, appIconWrapperHeight = 0;
    float subtitleY = 0, subtitleX = 0;
    /**
     * Set by bindDetails' layout listener and flipped by toggleDescription. After a tap it is true
     * when the description was just opened to 999 lines and false when it was cut back to 4.
     */
    boolean descriptionCollapsed = true;

    /**
     * Shrinks a view's layout width from its measured width to zero, then hides it with GONE at
     * the end so it takes no space. Duration is width divided by density: a 300 px label at
     * density 2 takes 150 ms.
     */
    public static void collapseWidth(final View view) {
        final int initialWidth = view.getMeasuredWidth();
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // At the final frame the view is hidden instead of being given width 0. The
                // leftover layout width does not matter, because expandWidth resets it to 0 before
                // growing.
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().width = initialWidth - (int)(initialWidth * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialWidth / DeviceInfo.density));
        view.startAnimation(a);
    }

    /**
     * Grows a view from zero to its natural width. Measuring with UNSPECIFIED specs first gives
     * the full single-pass width to animate toward, for example 240 px, which takes 120 ms at
     * density 2.
     */
    public static void expandWidth(final View view) {

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int finalWidth = view.getMeasuredWidth();

        // The width is set to 0 before the view is made visible, so the first frame does not flash
        // the full-width label.
        view.getLayoutParams().width = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // On the last frame the width becomes WRAP_CONTENT rather than the measured
                // pixels, so later text or font changes resize the label normally.
                view.getLayoutParams().width = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(finalWidth * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (finalWidth / DeviceInfo.density));
        view.startAnimation(a);
    }

    /**
     * Fills the "my rating" area and the review list from appInfo, colours the stars and the two
     * buttons with the theme colour, and wires the rate and more-reviews buttons to onClick.
     * Expects appInfo to hold parsed details, so it runs from bindDetails after task 1.
     */
    private void bindRatingSection(){

        RatingBar ratingBar = findViewById(R.id.bizinfoRating);
        // The rating is stored as text and parsed here; a non-numeric value throws
        // NumberFormatException out of bindDetails.
        ratingBar.setRating(Float.parseFloat(appInfo.getMyReview().getRating()));

        if (!AppUtils.getStringPreference("usr_image", this).isEmpty()){
            ImageView imageView = findViewById(R.id.employeePic);
            Picasso.with(this).load(AppUtils.getStringPreference("usr_image", this)).into(imageView);
        }

        // Layer 2 of the rating bar's progress drawable is tinted. On the standard rating bar
        // drawable this is the filled-star layer, which leaves empty stars in their default
        // colour.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor(marketData.getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        TextView seeMore = findViewById(R.id.buttonMoreReviews);

        findViewById(R.id.buttonRate).setOnClickListener(this);
        seeMore.setOnClickListener(this);

        TextView myReview = findViewById(R.id.myReview);
        myReview.setText(appInfo.getMyReview().getText());

        TextView buttonRate = findViewById(R.id.buttonRate);

        buttonRate.setTextColor(Color.parseColor(marketData.getThemeColor()));
        seeMore.setTextColor(Color.parseColor(marketData.getThemeColor()));

        // The user's own review text is hidden when empty. The task 2 refresh in onResponse only
        // shows it again and never hides it.
        if (appInfo.getMyReview().getText().isEmpty()){
            findViewById(R.id.myReview).setVisibility(View.GONE);
        }

        addReviews();
    }

    /**
     * Inflates one card per review into reviewsWrapper and appends it without clearing the
     * container. Callers that rebuild the list, such as the task 2 branch of onResponse, must call
     * removeAllViews first or the cards appear twice.
     */
    private void addReviews(){

        LinearLayout reviewsWrapper = findViewById(R.id.reviewsWrapper);

        for (Review review: appInfo.getReviews() ) {

            View reviewCard = inflater.inflate(R.layout.market_review_layout, null);

            RatingBar ratingBar = reviewCard.findViewById(R.id.reviewRating);
            ratingBar.setRating(Float.parseFloat(review.getRating()));
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.parseColor(marketData.getThemeColor()), PorterDuff.Mode.SRC_ATOP);

            TextView reviewName = reviewCard.findViewById(R.id.reviewName);
            // An empty customer name falls back to a fixed label string.
            reviewName.setText(review.getCustomerName().isEmpty() ? getString(R.string.menu_label_224) : review.getCustomerName());

            TextView reviewText = reviewCard.findViewById(R.id.reviewText);
            reviewText.setText(review.getText());

            // The date is parsed as a long before formatting. An empty date leaves the card's date
            // view as inflated; any other non-numeric value throws and stops the loop.
            if (!review.getDate().isEmpty()){
                TextView reviewDate = reviewCard.findViewById(R.id.reviewDate);
                reviewDate.setText(AppUtils.formatMonthDayYear(Long.parseLong(review.getDate())));
            }

            if (! review.getCustomerImage().isEmpty()){
                ImageView reviewImage = reviewCard.findViewById(R.id.reviewPic);
                Picasso.with(this).load(review.getCustomerImage()).into(reviewImage);
            }

            reviewsWrapper.addView(reviewCard);
        }

        // The more-reviews button appears only when the total count exceeds 3; with exactly 3 it
        // stays hidden.
        if (appInfo.getReviewCount() > 3){
            findViewById(R.id.buttonMoreReviews).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the five chart bars: x index 0 holds the count for rating "1", up to index 4 for
     * rating "5". setupRatingChart colours them by this same order.
     */
    private ArrayList<BarEntry> buildRatingEntries(){
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        barEntries.add(new BarEntry(0, appInfo.getRatingCount("1")));
        barEntries.add(new BarEntry(1, appInfo.getRatingCount("2")));
        barEntries.add(new BarEntry(2, appInfo.getRatingCount("3")));
        barEntries.add(new BarEntry(3, appInfo.getRatingCount("4")));
        barEntries.add(new BarEntry(4, appInfo.getRatingCount("5")));

        return barEntries;
    }

    /**
     * Opens MarketSimple on its reviews fragment, passing both data objects as serialized extras.
     * Request code 0 has no special handling in onActivityResult.
     */
    private void openAllReviews() {

        Bundle b = new Bundle();
        b.putSerializable("app_data", appInfo);
        b.putSerializable("market_data", marketData);

        b.putString("fragment", "Reviews_Fragment");
        b.putString("label", getString(R.string.allreviews));
        Intent i = new Intent(this, MarketSimple.class);
        i.putExtras(b);
        startActivityForResult(i, 0);
    }

    /**
     * Opens the shared popup through showPopupText with empty text, then inflates the rating form
     * into popupData and keeps its root in popupView. The stars and the text box start from the
     * user's existing review, so rating again edits that review.
     */
    private void showRatePopup(){

        showPopupText("");
        LinearLayout linearLayout = findViewById(R.id.popupData);
        popupView = inflater.inflate(R.layout.market_popup_rank, linearLayout, true);

        LinearLayout applyBtn = popupView.findViewById(R.id.btnMakePurchase);
        applyBtn.setOnClickListener(this);
        applyBtn.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));

        RatingBar ratingBar = popupView.findViewById(R.id.rateRating);
        ratingBar.setRating(Float.parseFloat(appInfo.getMyReview().getRating()));
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor(marketData.getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        EditText editText = popupView.findViewById(R.id.textBox);
        editText.setText(appInfo.getMyReview().getText());

        TextView mainLabel = popupView.findViewById(R.id.mainLabel);
        mainLabel.setText(String.format("%s \"%s\"", getString(R.string.rate), appInfo.getName()));

        if (!AppUtils.getStringPreference("usr_image", this).isEmpty()) {
            ImageView ratePic = popupView.findViewById(R.id.ratePic);
            Picasso.with(this).load(AppUtils.getStringPreference("usr_image", this)).into(ratePic);
        }
    }

    /**
     * Sends the popup's rating and review as task 2. A rating of 0 means no star was chosen, so
     * the method shows a toast and returns without a request.
     */
    private void submitRating(){

        float rating = ((RatingBar) popupView.findViewById(R.id.rateRating)).getRating();
        String myReview = ((EditText) popupView.findViewById(R.id.textBox)).getText().toString();

        if (rating == 0){
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.select_rating), "error", false);
            return;
        }

        if (AppUtils.isNetworkAvailable(this)) {
            // The float rating goes into the URL in its default string form, for example 4 stars
            // becomes "4.0". Only the user name and the review text are URI-encoded. The reply
            // arrives in onResponse with taskId 2.
            new ApiRequestTask(2, MainApp.this, this)
                    .execute(String.format("%s/api/app_market.php?action=%s&bizid=%s&rating=%s&name=%s&review=%s",
                            AppUtils.getStringPreference("paptapUrl", this), "setRating",
                            appInfo.getId(), rating, Uri.encode(AppUtils.getStringPreference("usr_name", this)), Uri.encode(myReview)), null);
        }else{
            // Offline, the popup is closed before the no-internet notice is shown.
            hidePopup();
            showNoInternet(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The check is on resultCode 11, not requestCode, and only succeeds once a user name has
        // been saved. In that case the profile picture is reloaded at 200x200 and the rate flow
        // starts again, so a user who just registered goes straight on to rating.
        if (resultCode == 11 && !AppUtils.getStringPreference("usr_name", this).isEmpty()){

            if (!AppUtils.getStringPreference("usr_image", this).isEmpty()){
                ImageView imageView = findViewById(R.id.employeePic);
                RequestCreator imageRequest = Picasso.with(this).load(AppUtils.getStringPreference("usr_image", this));
                imageRequest.resize(200, 200);
                imageRequest.into(imageView);
            }

            onRateTapped();
        }

        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while loading. An open popup is closed first; only otherwise
        // does the activity go back.
        if (!isLoading) {

            if (popupAnimating){
                hidePopup();
            }else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The base class handles the click first. The checks below are separate ifs, each matching
        // one view id.
        super.onClick(view);

        if (view.getId() == R.id.arrowBack){

            if (!isLoading) {
                finish();
            }
        }

        if (view.getId() == R.id.btnSeeMore){
            toggleDescription();
        }

        if (view.getId() == R.id.previewBtn){

            if (AppUtils.isNetworkAvailable(this)) {
                // Preview needs a connection because savePreviewItem registers the customer for
                // this app id.
                savePreviewItem();
            }else{
                showNoInternet(false);
            }
        }

        if (view.getId() == R.id.installBtn){

            if (AppUtils.isNetworkAvailable(this)) {
                showInstallConfirm();
            }else{
                showNoInternet(false);
            }
        }

        if (view.getId() == R.id.buttonRate){
            onRateTapped();
        }

        if (view.getId() == R.id.buttonMoreReviews){
            if (AppUtils.isNetworkAvailable(this)) {
                openAllReviews();
            }else{
                showNoInternet(false);
            }
        }

        if (view.getId() == R.id.btnMakePurchase){
            submitRating();
        }
    }

    /**
     * Creates the page, themes it, sets up the collapsing header animation and requests the app
     * details as task 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view and the two extras are set before super.onCreate runs, so the inherited
        // marketData already holds this screen's market when the base class initialises. A missing
        // extras bundle makes bundle.get throw.
        setContentView(R.layout.market_main_app);

        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        appInfo = (AppData) bundle.get("app_data");
        marketData = (MarketData) bundle.get("market_data");

        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        new ImageManager(this);
        new LayoutHelper(MainApp.this, findViewById(android.R.id.content)).apply();

        // Status-bar colouring needs API 21. The translucent flag is cleared and system-bar
        // drawing is enabled so the theme colour can be applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(marketData.getThemeColor()));
        }

        // If the font asset fails to load, the error is logged and labelTypeface stays null; the
        // collapsing toolbar then receives null for both title typefaces.
        try {
            labelTypeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        FrameLayout header = findViewById(R.id.mainFramelayoutTitle);
        gradientView = findViewById(R.id.gradientView);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appIcon = findViewById(R.id.appIcon);
        appIconWrapper = findViewById(R.id.appIconWrapper);
        appIconShadow = findViewById(R.id.appIconShadow);
        smallIcon  = toolbar.findViewById(R.id.smallIcon);
        backdropImage = findViewById(R.id.backdrop);
        subtitleView = findViewById(R.id.subtitle);

        // Below API 21 the large icon wrapper is pushed down by a fixed 340 dp top margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appIconWrapper.getLayoutParams();
            layoutParams.topMargin = AppUtils.dpToPx(340);
            appIconWrapper.setLayoutParams(layoutParams);
        }

        findViewById(R.id.arrowBack).setOnClickListener(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));

        // The status-bar height is added to the toolbar icon's Y in the offset listener, so the
        // collapsed icon lines up under the status bar.
        statusBarHeight = AppUtils.getStatusBarHeight(this);

        collapsingToolbar.setCollapsedTitleTypeface(labelTypeface);
        collapsingToolbar.setExpandedTitleTypeface(labelTypeface);

        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.white));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.white));
        collapsingToolbar.setTitle(appInfo.getName());
        collapsingToolbar.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));

        subtitleView.setText(appInfo.getSubtitle());

        // Each pre-draw listener waits for the first pass with a non-zero width, copies the view's
        // position and size into the fields, then removes itself. It returns true so that frame is
        // still drawn.
        smallIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (smallIcon.getWidth() > 0) {

                    smallIconY = smallIcon.getY();
                    smallIconX = smallIcon.getX();
                    smallIconWidth = smallIcon.getWidth();
                    smallIconHeight = smallIcon.getHeight();
                    smallIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return true;
            }
        });

        appIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (appIcon.getWidth() > 0) {

                    appIconY = appIcon.getY();
                    appIconX = appIcon.getX();
                    appIconWidth = appIcon.getWidth();
                    appIconHeight = appIcon.getHeight();
                    appIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return true;
            }
        });

        appIconWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (appIconWrapper.getWidth() > 0) {

                    appIconWrapperY = appIconWrapper.getY();
                    appIconWrapperX = appIconWrapper.getX();
                    appIconWrapperWidth = appIconWrapper.getWidth();
                    appIconWrapperHeight = appIconWrapper.getHeight();

                    // The subtitle's starting position is captured with the wrapper's, on the
                    // wrapper's first measured pass.
                    subtitleY = subtitleView.getY();
                    subtitleX = subtitleView.getX();

                    appIconWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return true;
            }
        });

        appBarLayout.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));

        Picasso.with(this).load(appInfo.getIconUrl()).into(smallIcon);
        Picasso.with(this).load(appInfo.getIconUrl()).into(appIcon);
        Picasso.with(this).load(appInfo.getBackdropUrl()).into(backdropImage);
        header.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));

        // Drives the header collapse. f runs from 0 when the bar is fully open to 1 when it is
        // fully collapsed. The backdrop, gradient, shadow and subtitle fade out as 1 - f.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Example: verticalOffset -200 with a total scroll range of 400 gives f = 0.5, so
                // the faded views are at half opacity.
                float f = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();

                backdropImage.setAlpha(1 - f);
                gradientView.setAlpha(1 - f);
                appIconShadow.setAlpha(1 - f);
                subtitleView.setAlpha(1 - f);

                // Moves and shrinks the large icon and the subtitle toward the toolbar icon as the bar collapses
                if (smallIconY > 0 && appIconY > 0) {
                    // Linear interpolation toward the toolbar icon. With wrapper Y 500, toolbar
                    // icon Y 20 and status bar 50, f = 0.5 gives 500 - 430 * 0.5 = 285, and f = 1
                    // lands at 70, which is the icon Y plus the status bar.
                    appIconWrapper.setY(appIconWrapperY - ((appIconWrapperY - smallIconY - statusBarHeight) * f));
                    appIconWrapper.setX(appIconWrapperX - ((appIconWrapperX - smallIconX) * f));

                    // The subtitle ends 30 dp below and 45 dp to the right of the toolbar icon
                    // position, so it sits next to the shrunken icon rather than on it.
                    subtitleView.setY(subtitleY - ((subtitleY - smallIconY - AppUtils.dpToPx(30) - statusBarHeight) * f));
                    subtitleView.setX(subtitleX - ((subtitleX - smallIconX - AppUtils.dpToPx(45)) * f));

                    ViewGroup.LayoutParams params = appIconWrapper.getLayoutParams();
                    // The wrapper size shrinks the same way. A 300 px wrapper heading for a 100 px
                    // toolbar icon is 200 px wide at f = 0.5.
                    params.width = (int) (appIconWrapperWidth - ((appIconWrapperWidth - smallIconWidth) * f));
                    params.height = (int) (appIconWrapperHeight - ((appIconWrapperHeight - smallIconHeight) * f));
                    appIconWrapper.requestLayout();
                }
            }
        });

        if (gradientView != null) {
            // Two-stop vertical gradient from fully transparent at the top to mostly opaque black
            // at the bottom, drawn over the backdrop.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0, 0xCC000000});
            gd.setCornerRadius(0f);

            AppUtils.setBackgroundCompat(gradientView, gd);
        }

        // The details request runs only with a connection. Without one, showNoInternet is passed
        // true here, unlike the false used everywhere else in this class.
        if (AppUtils.isNetworkAvailable(this)){
            showLoading();
            // Task id 1 routes the reply to the bindDetails branch of onResponse.
            new ApiRequestTask(1, MainApp.this, this)
                    .execute(String.format("%s/api/app_market.php?action=%s&bizid=%s",
                            AppUtils.getStringPreference("paptapUrl", MainApp.this), "bizInfo", appInfo.getId()), null);
        }else{
            showNoInternet(true);
        }
    }

    /**
     * Puts the page into the added state: the install button turns grey, the preview button takes
     * the theme colour, a home-screen shortcut is created, the app is appended to the stored
     * favourites and its id is recorded as opened. It runs from ActivityHandler message 1.
     */
    private void markInstalled(){

        TextView installBtn = findViewById(R.id.installBtn);
        TextView previewBtn = findViewById(R.id.previewBtn);

        installBtn.setText(getResources().getString(R.string.menu_label_202));
        installBtn.setBackgroundColor(ContextCompat.getColor(MainApp.this, R.color.market_light_gray_color));
        installBtn.setTextColor(ContextCompat.getColor(MainApp.this, R.color.black));
        previewBtn.setText(getResources().getString(R.string.menu_label_137));
        previewBtn.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));
        previewBtn.setTextColor(ContextCompat.getColor(MainApp.this, R.color.white));

        ShortcutHelper shortcutHelper = new ShortcutHelper(this);
        shortcutHelper.addShortcut(appInfo.getName(), appInfo.getId());

        // The stored list replaces the field only when one exists; otherwise the append goes onto
        // whatever the field already holds.
        Object favoriteObject = AppUtils.loadPreferenceObject("Favorites");
        if (favoriteObject != null ) {
            favorites = ((ArrayList<AppData>) favoriteObject);
        }

        // The app is appended without checking for an existing entry with the same id.
        // markUninstalled removes every entry with that id, so any duplicates are cleared
        // together.
        favorites.add(appInfo);
        AppUtils.saveObjectPreference("Favorites", favorites);
        addOpenedApp(appInfo.getId());
    }

    /**
     * Reverses markInstalled: it ends loading, removes the shortcut, restores the default button
     * colours and strips every favourite whose id matches this app. It runs from ActivityHandler
     * message 2.
     */
    private void markUninstalled(){

        hideLoading();

        ShortcutHelper shortcutHelper = new ShortcutHelper(this);
        shortcutHelper.removeShortcut(appInfo.getName(), appInfo.getId());

        TextView installBtn = findViewById(R.id.installBtn);
        TextView previewBtn = findViewById(R.id.previewBtn);

        installBtn.setText(getResources().getString(R.string.menu_label_135));
        installBtn.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));
        installBtn.setTextColor(ContextCompat.getColor(MainApp.this, R.color.white));
        previewBtn.setText(getResources().getString(R.string.menu_label_134));
        previewBtn.setBackgroundColor(ContextCompat.getColor(MainApp.this, R.color.market_light_gray_color));
        previewBtn.setTextColor(ContextCompat.getColor(MainApp.this, R.color.black));

        Object favoriteObject = AppUtils.loadPreferenceObject("Favorites");

        if (favoriteObject != null ){
            favorites = ((ArrayList<AppData>) favoriteObject);
            Iterator<AppData> iterator = favorites.iterator();

            // Entries are removed through the iterator so the loop can continue over the list
            // without a ConcurrentModificationException.
            while (iterator.hasNext()) {
                AppData appData= iterator.next();
                if(appData.getId().equals(appInfo.getId())) {
                    iterator.remove();
                }
            }
        }

        // The list is saved even when no stored list was found, in which case the unchanged field
        // list is written.
        AppUtils.saveObjectPreference("Favorites", favorites);
    }

    /**
     * Registers the customer for this app, records the app id as opened and posts message 1 so
     * markInstalled updates the page. Any exception is logged and nothing is posted, so the
     * buttons keep their state.
     */
    private void savePreviewItem(){
        try {
            CustomerApi.registerCustomer(String.valueOf(appInfo.getId()), "", true);

            AppData favorite = new AppData();
            favorite.setId(String.valueOf(appInfo.getId()));
            favorite.setName(appInfo.getName());
            favorite.setIconUrl(appInfo.getIconUrl());
            favorite.setSlug(appInfo.getSlug());
            favorite.setCategoryName(appInfo.getCategoryName());

            addOpenedApp(favorite.getId());
            // Posting through the handler instead of calling markInstalled directly lets the same
            // code run from the dialog click in onRateTapped and from onClick.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            Log.w("error", e.getMessage());
        }
    }

    /**
     * Decides what the rate button does. With no saved user name it prompts to register. If the
     * app was never opened it prompts to preview. Otherwise it opens the rating popup when a
     * connection is available.
     */
    private void onRateTapped(){

        if (AppUtils.getStringPreference("usr_name", this).isEmpty()){

            View promptsView = getLayoutInflater().inflate(R.layout.custom_alert, null);

            // The dialog buttons are created with null listeners and replaced after show(),
            // because getButton only returns the buttons once the dialog is showing.
            final AlertDialog dialog = new AlertDialog.Builder(MainApp.this)
                    .setPositiveButton(getResources().getString(R.string.menu_label_109), null)
                    .setNegativeButton(getResources().getString(R.string.menu_label_148), null)
                    .create();

            dialog.setView(promptsView, 0, 0, 0, 0);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
            // Clearing these flags after show() lets the dialog window take focus and keyboard
            // input.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            TextView labelPurschace = promptsView.findViewById(com.stripe.android.R.id.text);
            labelPurschace.setText(getResources().getString(R.string.registertorate));

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle b = new Bundle();

                    b.putSerializable("market_data", marketData);
                    b.putString("fragment", "Profile_Fragment");
                    b.putString("label", getString(R.string.editprofile));
                    Intent i = new Intent(MainApp.this, MarketSimple.class);
                    i.putExtras(b);
                    // Request code 11 is used here, but onActivityResult continues the rate flow
                    // based on resultCode 11 returned by the profile screen.
                    startActivityForResult(i, 11);

                    dialog.dismiss();
                }
            });

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }else if (!isAppOpened(appInfo.getId())){

            // Second prompt: the user is registered but has not opened this app. Its positive
            // button runs savePreviewItem, which records the app as opened so the next tap reaches
            // the rating popup.
            View promptsView = getLayoutInflater().inflate(R.layout.custom_alert, null);

            final AlertDialog dialog = new AlertDialog.Builder(MainApp.this)
                    .setPositiveButton(getResources().getString(R.string.menu_label_134), null)
                    .setNegativeButton(getResources().getString(R.string.menu_label_148), null)
                    .create();

            dialog.setView(promptsView, 0, 0, 0, 0);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            TextView labelPurschace = promptsView.findViewById(com.stripe.android.R.id.text);
            labelPurschace.setText(getResources().getString(R.string.getorpreviewtorate));

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    savePreviewItem();
                    dialog.dismiss();
                }
            });

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }else{

            if (AppUtils.isNetworkAvailable(this)) {
                showRatePopup();
            }else{
                showNoInternet(false);
            }
        }
    }

    /**
     * Switches the description between 4 lines and 999 lines over 100 ms and updates the button
     * label. The flag's previous value picks the branch: false opens the text, true cuts it back.
     */
    private void toggleDescription(){
        TextView descriptionText = findViewById(R.id.descriptionText);
        TextView moreBtn = findViewById(R.id.btnSeeMore);

        if (!descriptionCollapsed) {

            descriptionCollapsed = true;
            ObjectAnimator.ofInt(descriptionText, "maxLines", 999).setDuration(100).start();
            moreBtn.setText(getResources().getString(R.string.menu_label_380));
        } else {
            descriptionCollapsed = false;
            ObjectAnimator.ofInt(descriptionText, "maxLines", 4).setDuration(100).start();
            moreBtn.setText(getResources().getString(R.string.menu_label_325));
        }
    }

    private void bindDetails(){

        final TextView descriptionText = findViewById(R.id.descriptionText);
        final TextView moreBtn = findViewById(R.id.btnSeeMore);
        descriptionText.setText(appInfo.getDescription());
        moreBtn.setTextColor(Color.parseColor(marketData.getThemeColor()));

        // Runs on the first global layout, when the line count is known. If the text wraps to more
        // than 4 lines, the see-more button appears and the text is cut to 4 lines at once. The
        // flag is set to false either way, so the first tap opens the full text.
        descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (descriptionCollapsed) {

                    descriptionCollapsed = false;

                    if (descriptionText.getLineCount() > 4){
                        moreBtn.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofInt(descriptionText, "maxLines", 4).setDuration(0).start();
                    }
                }

                // The listener removes itself after the first pass so later relayouts, such as the
                // description opening, do not clamp it again.
                descriptionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        moreBtn.setOnClickListener(this);

        // Both buttons are first styled here in the added state, the same as markInstalled. Only
        // markUninstalled switches them to the default look.
        TextView installBtn = findViewById(R.id.installBtn);
        TextView previewBtn = findViewById(R.id.previewBtn);

        installBtn.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));
        installBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);

        installBtn.setText(getResources().getString(R.string.menu_label_202));
        installBtn.setBackgroundColor(ContextCompat.getColor(MainApp.this, R.color.market_light_gray_color));
        installBtn.setTextColor(ContextCompat.getColor(MainApp.this, R.color.black));
        previewBtn.setText(getResources().getString(R.string.menu_label_137));
        previewBtn.setBackgroundColor(Color.parseColor(marketData.getThemeColor()));
        previewBtn.setTextColor(ContextCompat.getColor(MainApp.this, R.color.white));

        // These three steps all read from the freshly parsed appInfo, so bindDetails must run only
        // after task 1 has replaced it.
        populateModules();
        setupRatingChart();
        bindRatingSection();
    }

    /**
     * Adds one tappable icon and name item per module to the horizontal strip. Tapping an item
     * shows its description and opens its name label, keeping at most one label open through
     * expandedModuleIndex.
     */
    private void populateModules(){
        final ViewGroup inappLayout = findViewById(R.id.bizinfoInappLayout);

        for (final ModuleInfo moduleInfo : appInfo.getModules()) {

            try {
                // Each module is built inside its own try, so an exception from one module skips
                // only that item and the loop continues.
                View inappItem = getLayoutInflater().inflate(R.layout.paptapbizinappitem, findViewById(R.id.main_wrapper), false);
                final ImageView moduleIcon = inappItem.findViewById(R.id.bizInfoModulesIcon);
                final TextView moduleName = inappItem.findViewById(R.id.bizInfoModulesName);
                moduleName.setText(moduleInfo.getName());
                // The name view is tagged "mname" plus the module id, for example "mname7", so a
                // click handler can find the label of any module later.
                moduleName.setTag(String.format("mname%s", moduleInfo.getId()));

                String imageName = String.format("mod%s.png", moduleInfo.getId());

                try {
                    // Icons come from the app's assets as graphics/features/mod<id>.png, loaded at
                    // 50x50. On success the bitmap is tinted with the theme colour; a missing file
                    // reaches onError and leaves the icon empty.
                    RequestCreator imageRequest = Picasso.with(MainApp.this).load(("file:///android_asset/" + String.format("%s%s", "graphics/features/", imageName)));
                    imageRequest.resize(50, 50);
                    imageRequest.into(moduleIcon, new Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap icon = ((BitmapDrawable) moduleIcon.getDrawable()).getBitmap();
                            Bitmap iconResized = AppUtils.tintBitmap(icon, Color.parseColor(marketData.getThemeColor()));
                            moduleIcon.setImageBitmap(iconResized);
                        }

                        @Override
                        public void onError() { }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                inappItem.setTag(moduleInfo);
                inappItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The module comes from the clicked view's tag rather than the loop
                        // variable, set just above through setTag.
                        ModuleInfo moduleInfo = (ModuleInfo) view.getTag();

                        if (!moduleInfo.getDescription().equals("")) {
                            findViewById(R.id.moduleDescription).setVisibility(View.VISIBLE);
                            ((TextView)  findViewById(R.id.moduleDescription)).setText(moduleInfo.getDescription());

                        } else {
                            findViewById(R.id.moduleDescription).setVisibility(View.GONE);
                        }

                        // Only this item's own subtree is searched, so the lookup finds its own
                        // label.
                        TextView moduleNameT = view.findViewWithTag(String.format("mname%s", moduleInfo.getId()));

                        // A visible label means this module is open: it is closed and the index
                        // reset to -1. Otherwise any other open label is closed first.
                        if (moduleNameT.getVisibility() == View.VISIBLE) {
                            collapseWidth(moduleNameT);
                            expandedModuleIndex = -1;
                        }else{

                            // The id is parsed as an int, so a non-numeric module id throws here.
                            // Example: with module 7 open, tapping module 3 closes "mname7", opens
                            // "mname3" and stores 3.
                            if (expandedModuleIndex != Integer.parseInt(moduleInfo.getId()) && expandedModuleIndex != -1){
                                // The previously open label is looked up across the whole strip,
                                // since it belongs to another item.
                                TextView titleName = inappLayout.findViewWithTag(String.format("mname%s", expandedModuleIndex));
                                collapseWidth(titleName);
                            }

                            expandWidth(moduleNameT);
                            expandedModuleIndex = Integer.parseInt(moduleInfo.getId());
                        }
                    }
                });

                inappLayout.addView(inappItem);

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows the average rating to one decimal and draws the five rating counts as a horizontal bar
     * chart with axes, legend, description and touch turned off. It is called again after each
     * rating submission to refresh.
     */
    private void setupRatingChart() {

        double averageRating =  Double.parseDouble(appInfo.getAverageRating());
        TextView averageText = findViewById(R.id.avarageRating);
        // Locale.US keeps a dot as the decimal separator whatever the device language. "3.67" is
        // shown as "3.7".
        averageText.setText(String.format(Locale.US, "%.1f", averageRating));

        HorizontalBarChart chart = findViewById(R.id.ratingChart);
        BarDataSet set = new BarDataSet(buildRatingEntries(), "");
        // Bars are coloured in entry order from the one-star bar to the five-star bar. The four
        // lower bars get parseColorWithAlpha with the suffixes shown, and the five-star bar uses
        // the plain theme colour.
        set.setColors(AppUtils.parseColorWithAlpha(marketData.getThemeColor(), "33"),
                AppUtils.parseColorWithAlpha(marketData.getThemeColor(), "66"),
                AppUtils.parseColorWithAlpha(marketData.getThemeColor(), "99"),
                AppUtils.parseColorWithAlpha(marketData.getThemeColor(), "CC"),
                Color.parseColor(marketData.getThemeColor()));
        set.a(false);
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData data = new BarData(dataSets);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.d(false);
        leftAxis.c(false);
        leftAxis.b(false);
        leftAxis.e(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.d(false);
        rightAxis.c(false);
        rightAxis.b(false);
        rightAxis.e(false);
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.d(false);
        xAxis.c(false);
        xAxis.b(false);
        xAxis.e(false);

        chart.setData(data);
        chart.getDescription().setEnabled(false);
        chart.setDrawBorders(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.a(0f, 0f, 0f, 0f);
        chart.a(1000);
        chart.invalidate();
    }

    /**
     * Asks for confirmation and then removes the app on a background thread through
     * PaptapApi.unsetFavorite. A reply of "ok" posts message 2, which runs markUninstalled. Any
     * other reply, or an exception, posts message 0 with errorMessage set for the toast.
     */
    public void showInstallConfirm() {

        if (!AppUtils.isNetworkAvailable(this)){
            AppUtils.showToast(this, findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            return;
        }

        View promptsView = getLayoutInflater().inflate(R.layout.custom_alert, findViewById(R.id.main_wrapper), false);

        // The dialog is kept in a field because the click listeners below close it through that
        // reference.
        dialog = new AlertDialog.Builder(MainApp.this)
                .setPositiveButton(getResources().getString(R.string.menu_label_40), null)
                .setNegativeButton(getResources().getString(R.string.menu_label_41), null)
                .create();

        dialog.setView(promptsView, 0, 0, 0, 0);
        dialog.show();
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        TextView labelPurschace = promptsView.findViewById(com.stripe.android.R.id.text);
        labelPurschace.setText(getResources().getString(R.string.menu_label_42));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Loading is shown before the thread starts. markUninstalled ends it on success,
                // and the message 0 branch of ActivityHandler ends it on failure.
                showLoading();
                dialog.dismiss();

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String resultMessage = "";

                            try {
                                // A JSONException becomes the reply text itself, so it fails the
                                // "ok" check and its message is shown to the user.
                                resultMessage = PaptapApi.unsetFavorite(appInfo.getId(), MainApp.this);
                            } catch (JSONException e) {
                                errorMessage =  e.getMessage();
                                resultMessage = errorMessage;
                            }

                            if (resultMessage.equals("ok")) {
                                handler.sendEmptyMessage(2);
                            }else{
                                // errorMessage is written on this worker thread before the message
                                // is posted, so the handler reads the text set for this failure.
                                errorMessage = resultMessage;
                                handler.sendEmptyMessage(0);
                            }

                        } catch (Exception e) {
                            // Any other exception, including one from the call itself, is reported
                            // with the generic communication error text.
                            errorMessage = getResources().getString(R.string.comunication_error);
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Receives ApiRequestTask replies and ends loading first. Task id 0 is treated as a
     * communication failure, 1 is the details request from onCreate and 2 is the rating submission
     * from submitRating.
     */
    @Override
    public void onResponse(int taskId, String response) {

        hideLoading();

        if (taskId == 0) {
            AppUtils.showToast(this, findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }

        if (taskId == 1) {

            try {
                // The parsed details replace appInfo completely before bindDetails reads them.
                // Invalid JSON leaves the page unbound and shows an error toast.
                appInfo =  FavoritesStore.fromJson(new JSONObject(response));
                bindDetails();
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(this, findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        }

        if (taskId == 2) {
            try {

                JSONObject jsonObject = new JSONObject(response);
                // The rating reply updates appInfo through the keys "reviews", "my_reviews",
                // "avarage" and "rates", spelled as the server sends them.
                appInfo.setReviews(jsonObject.getJSONArray("reviews"));
                appInfo.setMyReviews(jsonObject.getJSONArray("my_reviews"));
                appInfo.setAverage(jsonObject.getString("avarage"));
                appInfo.setRates(jsonObject.getJSONArray("rates"));

                double averageRating =  Double.parseDouble(appInfo.getAverageRating());
                TextView averageText = findViewById(R.id.avarageRating);
                averageText.setText(String.format(Locale.US,"%.1f", averageRating));

                RatingBar ratingBar = findViewById(R.id.bizinfoRating);
                ratingBar.setRating(Float.parseFloat(appInfo.getMyReview().getRating()));

                TextView myReview = findViewById(R.id.myReview);
                myReview.setText(appInfo.getMyReview().getText());

                if (!appInfo.getMyReview().getText().isEmpty()){
                    findViewById(R.id.myReview).setVisibility(View.VISIBLE);
                }

                setupRatingChart();

                LinearLayout reviewsWrapper = findViewById(R.id.reviewsWrapper);
                // The old cards are cleared because addReviews only appends.
                reviewsWrapper.removeAllViews();
                addReviews();
                // The popup is closed only after all rating views are refreshed. On a JSON error
                // it stays open with the user's input.
                hidePopup();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the result codes posted by background work. It holds the activity through a
     * WeakReference so queued messages do not keep a finished activity alive; messages arriving
     * after the activity is collected are skipped.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<MainApp> activityRef;

        public ActivityHandler(MainApp activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainApp activity = activityRef.get();

            if (activity != null) {

                try {
                    // Any progress dialog still showing is closed before the result is handled. A
                    // failure during dismiss is logged so the result is still handled.
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Code 0 reports failure using the errorMessage set by the sender, 1 marks the app
                // added and 2 marks it removed.
                if (msg.what == 0) {
                    activity.hideLoading();
                    AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id), activity.errorMessage, "error");
                }

                if (msg.what == 1) {
                    activity.markInstalled();
                }

                if (msg.what == 2) {
                    activity.markUninstalled();
                }
            }

            super.handleMessage(msg);
        }
    }
}
