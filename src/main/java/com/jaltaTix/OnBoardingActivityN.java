/*
 * Runs a five-page swipe onboarding flow: a Lottie animation loaded from a URL follows the user's
 * finger, and the last page offers a points claim or, from the first page, a member sign-in that
 * registers the customer with the server. A ViewPager of fragments with no logic of their own
 * supplies the page index and the dots. The activity's own views carry the visuals; the pager's
 * touch listener, goToNextPage and goToPreviousPage move them. currentPage and
 * lastAnimationProgress are shared by the touch handler, both page-step methods and the skip
 * button, and must stay in step with the pager's item. A request reply, by callback or socket
 * message, reaches handleRegistrationResponse, which stores the server id and opens
 * ClientRegistrationActivity.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.google.android.material.tabs.TabLayout;
import com.paptap.pt407674.R;

import app.forms.CustomerApi;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import snapshot.image.capture.SnapshotBuilder;
import ui.objects.TextViewCustomFontText;

/**
 * Acts as its own listener for API replies (onResponse) and socket messages (handle). Both routes
 * end in the same registration handler.
 */
public class OnBoardingActivityN extends BaseActivity implements View.OnClickListener,

        ApiRequestTask.ResponseListener, SocketManager.MessageHandler {

    private ImageView appIcon;

    /**
     * The main onboarding animation. Its progress is scrubbed during drags and played between
     * entries of pageProgressStops on page changes.
     */
    private LottieAnimationView animationView;

    /**
     * Gift animation on the last page. It is scaled in by goToNextPage and animateCoinsAndClaim,
     * and is played only after the latter's scale-up ends.
     */
    private LottieAnimationView giftAnimation;

    private TextView welcomeText,

            gainPointsText,

            membershipText,

            redeemRewardsText,

            letsStartText;

    private TextViewCustomFontText alreadyMemberText;

    private TextView congratsLabel;

    ConstraintLayout welcomeContainer;

    private TextViewCustomFontText pointsRewardedLabel;

    private Button claimButton;

    private Button skipButton;

    /**
     * Index of the page the visuals show, from 0 to 4. It is read as an index into
     * pageProgressStops, so goToPreviousPage needs it above 0 and goToNextPage and setPageProgress
     * need it below 4.
     */
    private int currentPage = 0;

    /**
     * Animation progress at which the last step or drag stopped. The next forward or backward
     * playback starts from it, so a partial drag continues smoothly instead of jumping.
     */
    private float lastAnimationProgress = 0;

    /**
     * 500dp converted to pixels. It is the horizontal offset that moves page texts off screen,
     * left when negative and right when positive.
     */
    private final int slideDistanceValue = AppUtils.dpToPx(500);

    /**
     * X position of gainPointsText read in onCreate. goToPreviousPage slides the next text back to
     * it.
     */
    float gainPointsStartX;

    // Animation progress at the start of each onboarding page
    private Float[] pageProgressStops = new Float[]{0f, 0.248f, 0.763f, 1f, 1f};

    /**
     * Created on the first ACTION_DOWN and cleared on later ones. ACTION_MOVE relies on a down
     * event having created it first.
     */
    private VelocityTracker velocityTracker = null;

    /**
     * Raw screen X at ACTION_DOWN. Each move and the final up measure the drag distance from it.
     */
    private float touchStartX;

    /**
     * Set by the "already member" tap and sent to the registration screen. It is reset to false
     * once the extras are built.
     */
    private boolean isMember;

    private String serverCustomerId;

    private ViewPager pager;

    /**
     * Parsed from the business points string in onCreate. When zero or below, the last page shows
     * the plain claim button instead of the points label and let's-start text.
     */
    private int pointsAmount;

    /**
     * Horizontal velocity in pixels per second from the latest move event. Fast flings at or above
     * 1200 skip scrubbing the animation.
     */
    float xVelocity;

    /**
     * Steps back one page: plays the Lottie segment in reverse from where the last step or drag
     * stopped down to the previous page's stop, then restores that page's texts and decrements
     * currentPage.
     */
    private void goToPreviousPage() {

        // A large negative speed plays the segment backward almost instantly, so the rewind is not
        // visible as slow motion.
        animationView.setSpeed(-500);

        // For example, on page 2 after a partial drag to 0.6, the range becomes 0.248 to 0.6, and
        // the reverse playback ends at 0.248.
        animationView.setMinAndMaxProgress(pageProgressStops[currentPage - 1],lastAnimationProgress);

        animationView.playAnimation();

        // Recorded as the new resting point, so a later forward step starts from the previous
        // page's stop.
        lastAnimationProgress = pageProgressStops[currentPage - 1];

        // The switch uses the page being left, before the decrement below. Each case slides the
        // current text back out to the right and the previous one back to its place.
        switch (currentPage) {

            case 1:

                welcomeContainer.animate().scaleX(1f).scaleY(1f).setDuration(150).start();

                skipButton.setAlpha(0f);

                welcomeText.animate().x(0).setDuration(150).start();

                alreadyMemberText.animate().x(0).setDuration(150).start();

                gainPointsText.animate().x(gainPointsStartX).setDuration(150).start();

                break;

            case 2:

                gainPointsText.animate().x(0).setDuration(150).start();

                membershipText.animate().x(gainPointsStartX).setDuration(150).start();

                break;

            case 3:

                membershipText.animate().x(0).setDuration(150).start();

                redeemRewardsText.animate().x(gainPointsStartX).setDuration(150).start();

                break;

        }

        currentPage = currentPage - 1;

    }

    /**
     * Steps forward one page: plays the Lottie segment from the last resting progress up to the
     * next page's stop, slides the page texts, and increments currentPage after the switch. It is
     * only called while currentPage is below 4, so the array read stays in range.
     */
    private void goToNextPage() {

        animationView.setSpeed(1);

        // With speed 1 this plays forward. For example, after a drag on page 0 left progress at
        // 0.062, it runs from 0.062 to 0.248.
        animationView.setMinAndMaxProgress(lastAnimationProgress, pageProgressStops[currentPage + 1]);

        animationView.playAnimation();

        lastAnimationProgress = pageProgressStops[currentPage + 1];

        // Cases match the page being left. Each one slides the old text off to the left and brings
        // the next text to translationX 0.
        switch (currentPage) {

            case 0:

                welcomeContainer.setVisibility(View.GONE);

                welcomeContainer.animate().scaleX(0f).scaleY(0f).setDuration(150).start();

                welcomeText.animate().translationX(-slideDistanceValue);

                alreadyMemberText.animate().translationX(-slideDistanceValue);

                gainPointsText.animate().translationX(0f).setDuration(150);

                skipButton.setAlpha(1f);

                break;

            case 1:

                gainPointsText.animate().translationX(-slideDistanceValue).setDuration(150);

                membershipText.animate().translationX(0f).setDuration(150);

                break;

            case 2:

                membershipText.animate().translationX(-slideDistanceValue).setDuration(150);

                redeemRewardsText.animate().translationX(0f).setDuration(150);

                break;

            // Leaving page 3 reaches the final page. The skip button and main animation are
            // hidden, and the ending depends on whether there are points to show.
            case 3:

                skipButton.setAlpha(0f);

                skipButton.setVisibility(View.GONE);

                animationView.animate().scaleX(0f).scaleY(0f).setDuration(150).start();

                animationView.setVisibility(View.GONE);

                // With no points, the claim button's listener is swapped so the request goes out
                // directly.
                if(pointsAmount<=0){

                    showClaimButton();

                }

                else{

                    // Fills the "#points#" placeholder in the string resource with the business
                    // points value.
                    pointsRewardedLabel.setText(getString(R.string.points_rewarded).replace("#points#", BizDataUtils.bizObject.getPoints()));

                    pointsRewardedLabel.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(300);

                    giftAnimation.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(300);

                    letsStartText.animate().translationX(0f).setDuration(150);

                }

                redeemRewardsText.animate().translationX(-slideDistanceValue).setDuration(150);

                claimButton.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(300);

                claimButton.setVisibility(View.VISIBLE);

                claimButton.setEnabled(true);

                congratsLabel.animate().scaleX(1f).scaleY(1f).setDuration(150).start();

                congratsLabel.setAlpha(1f);

                break;

        }

        currentPage = currentPage + 1;

    }

    /**
     * Tints selected layers of the loaded composition with a translucent form of the theme's main
     * color by adding color value callbacks at fixed layer key paths. It is called from the
     * composition-loaded listener, after the layers exist.
     */
    private void applyLottieColors() {

        int lottieColor = AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor());

        KeyPath orangeCirclePath = new KeyPath("frame 01", "orange circle", "Group 1", "Fill 1");

        KeyPath starPath = new KeyPath("frame 01", "star Outlines Comp 1", "star_Outlines", "Group 1", "Fill 1");

        KeyPath halfCirclePath = new KeyPath("frame 01", "half_circle_Comp", "half_circle", "Group 1", "Fill 1");

        KeyPath freebiePath = new KeyPath("redeem", "Long Desired Freebie Outlines", "**");

        KeyPath redeemButtonPath = new KeyPath("redeem", "redeem_button Outlines", "Group 1", "Fill 1");

        animationView.addValueCallback(orangeCirclePath, LottieProperty.COLOR, new LottieValueCallback<>(lottieColor));

        animationView.addValueCallback(starPath, LottieProperty.COLOR, new LottieValueCallback<>(lottieColor));

        animationView.addValueCallback(halfCirclePath, LottieProperty.COLOR, new LottieValueCallback<>(lottieColor));

        // Builds key paths for the card star layers "star_01 Outlines" through "star_09 Outlines";
        // i runs from 1 to 9.
        for (int i = 1; i < 10; i++) {

            KeyPath cardStarPath = new KeyPath("card", "star_0" + i + " Outlines", "Group 1", "Fill 1");

            animationView.addValueCallback(cardStarPath, LottieProperty.COLOR, new LottieValueCallback<>(lottieColor));

        }

        animationView.addValueCallback(freebiePath, LottieProperty.COLOR, new LottieValueCallback<>(lottieColor));

        animationView.addValueCallback(redeemButtonPath, LottieProperty.COLOR, new LottieValueCallback<>(lottieColor));

    }

    /**
     * Replaces the claim button's listener, so the coin transition in animateCoinsAndClaim is
     * bypassed and the request goes out on the first tap.
     */
    private void showClaimButton() {

        claimButton.setText(getString(R.string.menu_label_351));

        // Each tap shows the progress dialog and sends a client request carrying the business id,
        // its points string and this class's simple name. The reply arrives through onResponse.
        claimButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showProgressDialog("");

                CustomerApi.setClient(OnBoardingActivityN.this::onResponse,BizDataUtils.bizObject.getBizId(), BizDataUtils.bizObject.getPoints(),

                        OnBoardingActivityN.this.getClass().getSimpleName(), PaptapApplication.socketConnected);

            }

        });

    }

    /**
     * Adapter that gives the pager its page count and dots. The pages themselves hold no visuals
     * that this class drives.
     */
    public static class OnBoardingPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * Count reported to the pager regardless of the list's size. getItem indexes the list up
         * to pageCount - 1, so the list must hold at least five entries; onCreate adds exactly
         * five.
         */
        private static int pageCount = 5;

        private List<OnBoardingPageFragment> pages;


        OnBoardingPagerAdapter(FragmentManager fm, List<OnBoardingPageFragment> pages) {
            super(fm);

            this.pages = pages;

        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }

    /**
     * Page fragment that only inflates a layout. All onboarding visuals live in the activity and
     * are moved by its touch and step logic.
     */
    public static final class OnBoardingPageFragment extends Fragment {

        private static OnBoardingPageFragment newInstance() {
            return new OnBoardingPageFragment();
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            return inflater.inflate(R.layout.fragment_empty, container, false);

        }
    }

    // Swaps the pager's scroller for one with a fixed long duration to slow page changes
    private void slowDownPagerScroll() {

        Interpolator sInterpolator = null;
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");

            scrollerField.setAccessible(true);

            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");

            interpolatorField.setAccessible(true);

            // The interpolator field is static, so get is called with a null instance.
            sInterpolator = (Interpolator) interpolatorField.get(null);


            // The override ignores the requested duration and always uses 8000 ms. Any
            // programmatic or settle scroll of the pager then runs over eight seconds.
            Scroller mScroller = new Scroller(this, sInterpolator) {

                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, 8000);
                }

            };

            scrollerField.set(pager, mScroller);

        } catch (NoSuchFieldException | IllegalAccessException e) {

        }
    }

    /**
     * Claim animation for members with points: resets the shown points to 0, scales in and plays
     * the gift, and moves coinView2 onto coinViewTop with a 1500 ms ChangeBounds transition. When
     * the transition ends, the real points are shown and the client request is sent.
     */
    public void animateCoinsAndClaim() {

        ConstraintLayout root = findViewById(R.id.anim_layout);

        TextViewCustomFontText custPoints = findViewById(R.id.custPoints);

        final ImageView coinViewTop = findViewById(R.id.coinViewTop);

        custPoints.setText("0");

        // The listener starts the gift's Lottie playback only after the 100 ms scale-up finishes,
        // so it never plays while still invisible.
        giftAnimation.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(100).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {

                giftAnimation.playAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

        });

        Transition transition = new ChangeBounds();

        transition.addTarget(R.id.coinView2);

        transition.setDuration(1500);

        transition.setInterpolator(new AccelerateDecelerateInterpolator());

        // The request is sent only from onTransitionEnd. If the transition does not reach its end,
        // no request goes out from this path.
        transition.addListener(new Transition.TransitionListener() {

            @Override
            public void onTransitionEnd(Transition transition) {

                coinViewTop.setAlpha(1);

                custPoints.setAlpha(1);

                custPoints.setText(BizDataUtils.bizObject.getPoints());

                showProgressDialog("");

                CustomerApi.setClient(OnBoardingActivityN.this::onResponse,BizDataUtils.bizObject.getBizId(), BizDataUtils.bizObject.getPoints(),

                        OnBoardingActivityN.this.getClass().getSimpleName(), PaptapApplication.socketConnected);

            }

            @Override
            public void onTransitionStart(Transition transition) {}

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}

        });

        // Must come before the ConstraintSet is applied. The transition captures the current
        // bounds, and the new constraints applied next are then animated rather than snapping into
        // place.
        TransitionManager.beginDelayedTransition(root, transition);

        ConstraintSet set = new ConstraintSet();

        set.clone(root);

        // Pinning coinView2's top and start to coinViewTop's gives the end position the coin flies
        // to.
        set.connect(R.id.coinView2, ConstraintSet.TOP, R.id.coinViewTop, ConstraintSet.TOP);

        set.connect(R.id.coinView2, ConstraintSet.START, R.id.coinViewTop, ConstraintSet.START);

        set.applyTo(root);

    }

    @SuppressWarnings("deprecation")

    @SuppressLint("ClickableViewAccessibility")

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Setup order matters here. Views are bound, the pager is built with a slowed scroller and
        // locked tabs, and the Lottie URL is set, with touch scrubbing installed only once the
        // composition loads. Button handlers come next, and the welcome reveal starts after the
        // icon load finishes.
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.on_boarding_layout_lottie);

        // Lets the layout draw behind the status bar while keeping a stable inset layout.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        welcomeContainer = findViewById(R.id.welcome_container);

        appIcon = findViewById(R.id.app_icon);

        final String lang = BizDataUtils.bizObject.getBizLang();

        // Throws NumberFormatException if the points string is not an integer, so the business
        // points value must be numeric here.
        pointsAmount = Integer.parseInt(BizDataUtils.bizObject.getPoints());

        pager = findViewById(R.id.pager);

        TabLayout tabLayout = findViewById(R.id.tabLayout);

        // Five pages match OnBoardingPagerAdapter.pageCount and the five entries of
        // pageProgressStops.
        List<OnBoardingPageFragment> fragments = new ArrayList<>();

        fragments.add(OnBoardingPageFragment.newInstance());

        fragments.add(OnBoardingPageFragment.newInstance());

        fragments.add(OnBoardingPageFragment.newInstance());

        fragments.add(OnBoardingPageFragment.newInstance());

        fragments.add(OnBoardingPageFragment.newInstance());

        OnBoardingPagerAdapter pagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager(), fragments);

        // Called before setAdapter, so the replaced scroller is in place for every page change
        // from the start.
        slowDownPagerScroll();

        pager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(pager, true);

        // Disabling the tab views stops taps on the dots from changing pages, which would bypass
        // the currentPage and animation bookkeeping.
        for (View tab : tabLayout.getTouchables()) {

            tab.setEnabled(false);

        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                // The main animation is hidden on the welcome page and shown on all others.
                if (position == 0) {

                    animationView.setVisibility(View.GONE);

                } else {

                    animationView.setVisibility(View.VISIBLE);

                }

                // On the last page the dots are hidden; nothing shown here makes them visible
                // again.
                if (position == 4) {

                    tabLayout.setVisibility(View.INVISIBLE);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {}

        });

        animationView = findViewById(R.id.animation);

        // The animation archive is chosen by business language. For example, language "en" loads
        // ".../storage/onboarding-assets/animations/data_en.zip" under the stored base URL.
        animationView.setAnimationFromUrl(AppUtils.getAppPreference("paptapUrl") + "/storage/onboarding-assets/animations/data_" + lang + ".zip");

        animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {

            @Override
            public void onCompositionLoaded(LottieComposition composition) {

                // Tinting and the touch listener are added only after the composition loads. Until
                // then, swipes get only the pager's own handling and do not scrub the animation.
                applyLottieColors();

                // Swipes drive the animation progress and slide the page texts along with the finger
                pager.setOnTouchListener((v, event) -> {

                    // The listener always returns false, so the pager still gets every event and
                    // scrolls as usual alongside these effects.
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            touchStartX = event.getRawX();

                            if (velocityTracker == null) {

                                velocityTracker = VelocityTracker.obtain();

                            }

                            else {

                                velocityTracker.clear();

                            }

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // Negative for a leftward drag (forward), positive for a rightward
                            // drag (back).
                            float movement = event.getRawX() - touchStartX;

                            // Scaled so a 1000 px drag equals one full page segment, then negated
                            // so forward drags give positive progress. For example, dragging 250
                            // px left gives movement -250 and progressIncrement 0.25.
                            float progressIncrement = movement / 1000;

                            progressIncrement*=-1;

                            velocityTracker.addMovement(event);

                            // Units of 1000 give velocity in pixels per second.
                            velocityTracker.computeCurrentVelocity(1000);

                             xVelocity = velocityTracker.getXVelocity(event.getPointerId(event.getActionIndex()));

                             // Slow drags scrub the animation; fast flings leave it to the step
                             // played on ACTION_UP. The page check keeps setPageProgress from
                             // reading past the last stop.
                             if(Math.abs(xVelocity)<1200&&currentPage<4){

                                 // On page 0 with 0.25, setPageProgress gives lerp(0, 0.248, 0.25)
                                 // = 0.062.
                                 setPageProgress(currentPage, progressIncrement);

                                 // Kept so a following goToNextPage or goToPreviousPage starts
                                 // from the scrubbed point.
                                 lastAnimationProgress = animationView.getProgress();

                             }

                            switch (currentPage) {

                                case 0:

                                    // On page 0 only leftward drags have an effect. With 0.25, the
                                    // welcome text moves a quarter of slideDistanceValue left,
                                    // gainPointsText comes in from three quarters away, and the
                                    // container shrinks to 0.75.
                                    if(movement<0) {

                                        welcomeText.setTranslationX(-slideDistanceValue * progressIncrement);

                                        alreadyMemberText.setTranslationX(-slideDistanceValue * progressIncrement);

                                        gainPointsText.setTranslationX(slideDistanceValue - slideDistanceValue * progressIncrement);

                                        welcomeContainer.setScaleX(1-progressIncrement);

                                        welcomeContainer.setScaleY(1-progressIncrement);

                                        skipButton.setVisibility(View.VISIBLE);

                                        skipButton.setAlpha(progressIncrement);

                                    }

                                    break;

                                case 1:

                                    // A rightward drag on page 1 makes progressIncrement negative.
                                    // For example, with movement 200 it is -0.2, so the welcome
                                    // text sits at -0.8 of slideDistanceValue, the container
                                    // scales to 0.2, and the skip button fades to 0.8.
                                    if(movement>0) {

                                        welcomeText.setTranslationX(-slideDistanceValue + slideDistanceValue * -progressIncrement);

                                        alreadyMemberText.setTranslationX(-slideDistanceValue + slideDistanceValue * -progressIncrement);

                                        welcomeContainer.setVisibility(View.VISIBLE);

                                        welcomeContainer.setScaleX(-progressIncrement);

                                        welcomeContainer.setScaleY(-progressIncrement);

                                        skipButton.setAlpha(1 + progressIncrement);

                                    }

                                    // These two lines run for both directions, so gainPointsText
                                    // and membershipText follow the finger either way.
                                    gainPointsText.setTranslationX(-slideDistanceValue * progressIncrement);

                                    membershipText.setTranslationX(slideDistanceValue - slideDistanceValue * progressIncrement);

                                    break;

                                case 2:

                                    // Only a rightward drag pulls the previous text back in from
                                    // the left; the current and next texts follow in both
                                    // directions.
                                    if(movement>0)gainPointsText.setTranslationX(-slideDistanceValue + slideDistanceValue * -progressIncrement);

                                    membershipText.setTranslationX(-slideDistanceValue * progressIncrement);

                                    redeemRewardsText.setTranslationX(slideDistanceValue - slideDistanceValue * progressIncrement);

                                    break;

                                case 3:

                                    if(movement<0) {

                                        animationView.setScaleX(1-progressIncrement);

                                        animationView.setScaleY(1-progressIncrement);

                                    }

                                    skipButton.setAlpha(1 - progressIncrement);

                                    // With no points, the claim button's listener is replaced on
                                    // every move event of this page, before the final page is
                                    // reached.
                                    if(pointsAmount<=0) {

                                        showClaimButton();

                                    }

                                    else{

                                        letsStartText.setTranslationX(slideDistanceValue - slideDistanceValue * progressIncrement);

                                    }

                                    redeemRewardsText.setTranslationX(-slideDistanceValue * progressIncrement);

                                    // Congrats label and claim button grow and fade in with drag
                                    // progress. At 0.5 they are half size and half opaque.
                                    congratsLabel.setScaleX(progressIncrement);

                                    congratsLabel.setScaleY(progressIncrement);

                                    congratsLabel.setAlpha(progressIncrement);

                                    claimButton.setScaleX(progressIncrement);

                                    claimButton.setScaleY(progressIncrement);

                                    claimButton.setAlpha(progressIncrement);

                                    break;

                            }

                            break;

                        // On release, the drag decides the page step. More than 10 px left moves
                        // forward; more than 10 px right moves back, except from the first page.
                        // Smaller moves change nothing, and on page 4 releases are ignored.
                        case MotionEvent.ACTION_UP:

                            if(currentPage<4) {

                                movement = event.getRawX() - touchStartX;

                                if (movement < -10) {

                                    // The pager item is set to the target page before goToNextPage
                                    // increments currentPage, which keeps both at the same index
                                    // afterward.
                                    pager.setCurrentItem(currentPage + 1);

                                    goToNextPage();

                                }

                                if (movement > 10) {

                                    // The lower bound keeps goToPreviousPage from reading
                                    // pageProgressStops[-1].
                                    if (currentPage > 0 && currentPage < 4) {

                                        pager.setCurrentItem(currentPage - 1);

                                        goToPreviousPage();

                                    }

                                }

                                break;

                            }

                    }

                    return false;

                });

            }

        });

        giftAnimation = findViewById(R.id.gift_animation);

        pointsRewardedLabel = findViewById(R.id.pointsRewardedText);

        welcomeText = findViewById(R.id.welcome_text);

        gainPointsText = findViewById(R.id.gain_points);

        membershipText = findViewById(R.id.membership_text);

        redeemRewardsText = findViewById(R.id.redeem_rewards_text);

        letsStartText = findViewById(R.id.lets_start_text);

        congratsLabel = findViewById(R.id.congrats_label);

        applyCustomFont(congratsLabel);

        alreadyMemberText = findViewById(R.id.already_member);

        // "Already member" sends the request with points "0" and marks isMember. The registration
        // screen then gets is_member true.
        alreadyMemberText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isMember=true;

                showProgressDialog("");

                CustomerApi.setClient(OnBoardingActivityN.this::onResponse,BizDataUtils.bizObject.getBizId(), "0",

                        OnBoardingActivityN.this.getClass().getSimpleName(), PaptapApplication.socketConnected);

            }

        });

        // Read during onCreate and used by goToPreviousPage as the position to slide the next
        // page's text back to.
        gainPointsStartX = gainPointsText.getX();

        claimButton = findViewById(R.id.claim_button);

        // Text color is picked for contrast with the theme's background color, and the button
        // background is multiplied with the theme's main color.
        claimButton.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));

        claimButton.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), PorterDuff.Mode.MULTIPLY);

        // Default claim action runs the coin animation. showClaimButton replaces it when there are
        // no points.
        claimButton.setOnClickListener(v -> animateCoinsAndClaim());

        skipButton = findViewById(R.id.skip_button);

        // Jumps straight to the final page. Setting currentPage to 4 also stops drag scrubbing and
        // the ACTION_UP page steps, since both require a page below 4.
        skipButton.setOnClickListener(v -> {

            currentPage = 4;

            pager.setCurrentItem(currentPage);

            skipButton.setAlpha(0f);

            skipButton.setVisibility(View.GONE);

            animationView.animate().scaleX(0f).scaleY(0f).setDuration(150).start();

            gainPointsText.animate().translationX(-slideDistanceValue).setDuration(150);

            membershipText.animate().translationX(-slideDistanceValue).setDuration(150);

            redeemRewardsText.animate().translationX(-slideDistanceValue).setDuration(150);

            if(pointsAmount<=0){

                showClaimButton();

            }

            else{

                pointsRewardedLabel.setText(getString(R.string.points_rewarded).replace("#points#",BizDataUtils.bizObject.getPoints()));

                pointsRewardedLabel.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(300);

                letsStartText.animate().translationX(0f).setDuration(150);

            }

            claimButton.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(300);

            claimButton.setVisibility(View.VISIBLE);

            claimButton.setEnabled(true);

            congratsLabel.animate().scaleX(1f).scaleY(1f).setDuration(150).start();

            congratsLabel.setAlpha(1f);

        });


        // The welcome reveal starts whether or not the icon loads. On failure the icon view simply
        // keeps no loaded image.
        Glide.with(this)

                .load(BizDataUtils.bizObject.getBizIcon())

                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {

                        appIcon.setImageDrawable(drawable);

                        revealWelcomeScreen(500);


                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                        revealWelcomeScreen(500);

                    }

                });

    }

    /**
     * Blocks all window touches, then fades the welcome elements in one after another, each fade
     * taking animDelay ms. Touches are re-enabled when the welcome text's fade ends. With 500 ms,
     * four chained fades pass about 2000 ms before input returns.
     */
    private void revealWelcomeScreen(int animDelay) {

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        TextView welcomeLabel = findViewById(R.id.welcome_label);

        applyCustomFont(welcomeLabel);

        final TextView appName = findViewById(R.id.app_name);

        appName.setText(BizDataUtils.bizObject.getBizName());

        final int duration = animDelay;

        ImageView transparentLayer = findViewById(R.id.transparent_layer);

        transparentLayer.animate().alpha(0.8f).setDuration(500).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

                // When the overlay fade begins, the splash background is captured and set back
                // into the same view as a snapshot image.
                SnapshotBuilder.with(OnBoardingActivityN.this).capture(OnBoardingActivityN.this.findViewById(R.id.background_splash)).into((ImageView) OnBoardingActivityN.this.findViewById(R.id.background_splash));

            }

            @Override
            public void onAnimationEnd(Animator animator) {}

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

        });

        // Each fade's end listener starts the next: welcome label, then app icon, app name,
        // welcome text, and finally the already-member text.
        welcomeLabel.animate().alpha(1f).setDuration(animDelay).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {

                appIcon.animate().alpha(1f).setDuration(duration).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        appName.animate().alpha(1f).setDuration(duration).setListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {

                                welcomeText.animate().alpha(1f).setDuration(duration).setListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animator) {}

                                    @Override
                                    public void onAnimationEnd(Animator animator) {

                                        alreadyMemberText.animate().alpha(1f).setDuration(duration);

                                        // Touches return only on this innermost end callback. A
                                        // fade that ends without this listener running leaves the
                                        // window untouchable.
                                        OnBoardingActivityN.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }

                                });

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                        });

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });

    }

    /**
     * Finishes onboarding: adds the server customer id and member flag to this activity's intent
     * extras, stores the id in preferences and a new customer object, and sends a forget-me socket
     * message. It then opens ClientRegistrationActivity as the only activity in a new task, and
     * hides the dialog before finishing this one.
     */
    private void handleRegistrationResponse(String serverCustomerId) {

        Bundle extras = this.getIntent().getExtras();

        extras.putString("customer_server_id", serverCustomerId);

        extras.putBoolean("is_member",isMember);

        isMember=false;

        // The temporary id preference is overwritten with an empty string, and the permanent id is
        // saved.
        AppUtils.savePreference("temp_customer_server_id", "");

        AppUtils.savePreference("customer_server_id", serverCustomerId);

        BizDataUtils.customerObject = new BBCustomerObject();

        BizDataUtils.customerObject.setServerId(serverCustomerId);

        SocketManager.sendForgetMe();

        Intent intent = new Intent(this, ClientRegistrationActivity.class);

        intent.putExtras(extras);

        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so back
        // from the registration screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

        this.hideProgressDialog();

        this.finish();

    }

    /**
     * Reads "server_customer_id" from the reply's data. If it is missing, the error is printed and
     * only the progress dialog is hidden, leaving the user on this screen.
     */
    public void handleRegistrationResponse(JSONObject result) {

        try {

            serverCustomerId = result.getString("server_customer_id");

            this.handleRegistrationResponse(serverCustomerId);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        this.hideProgressDialog();

    }

    @Override
    public void onResponse(int requestCode, String result) {

        // Only replies with request code 659 are handled; others are ignored. The "responseData"
        // object inside the body is passed on.
        if (requestCode == 659) {

            try {

                JSONObject jsonObject = new JSONObject(result);

                this.handleRegistrationResponse(jsonObject.getJSONObject("responseData"));

            } catch (JSONException e) {

                e.printStackTrace();

                this.hideProgressDialog();

            }

        }

    }

    /**
     * Socket route for the same reply. A message of type "serverRequest" with caller.requestCode
     * 659 has its server_data.responseData handled like an API response.
     */
    @Override
    public void handle(JSONObject responseJsonObject) {

        try {

            if (responseJsonObject.getString("type").equals("serverRequest")) {

                int requestId = responseJsonObject.getJSONObject("caller").getInt("requestCode");

                JSONObject jsonObject = responseJsonObject.getJSONObject("server_data");

                if (requestId == 659) {

                    this.handleRegistrationResponse(jsonObject.getJSONObject("responseData"));

                }

            }

        } catch (JSONException e) {

            e.printStackTrace();

            this.hideProgressDialog();

        }

    }

    /**
     * Empty on purpose in effect: back presses are consumed, so the user cannot leave onboarding
     * with the back button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Maps a drag fraction of one page onto that page's segment of the animation. For example,
     * page 1 with 0.5 gives lerp(0.248, 0.763, 0.5) = 0.5055. The fraction is not clamped, so page
     * 1 with -0.2 gives 0.145, inside the previous page's segment.
     */
    private void setPageProgress(int page, float progress) {

        float frameStart = pageProgressStops[page];

        float frameEnd = pageProgressStops[page + 1];

        float animationProgress = lerp(frameStart, frameEnd, progress);

        // Resets the playback range that goToNextPage or goToPreviousPage narrowed, so the
        // progress set next is not held within that old segment.
        animationView.setMinAndMaxProgress(0f, 1f);

        animationView.setProgress(animationProgress);

    }

    private void applyCustomFont(TextView textView) {

        // The font is chosen by business language: one asset for "ru", another for "he", and a
        // default for all other languages. A new Typeface is created from assets on each call.
        textView.setTypeface(BizDataUtils.bizObject.getBizLang().equals("ru") ? Typeface.createFromAsset(getAssets(), "fonts/Lobster-Regular.ttf") :

                BizDataUtils.bizObject.getBizLang().equals("he") ? Typeface.createFromAsset(getAssets(), "fonts/GveretLevinAlefAlefAlef-Regular.ttf") :

                        Typeface.createFromAsset(getAssets(), "fonts/Condiment-Regular.ttf"));

    }

    /**
     * Linear interpolation: pos 0 gives start, pos 1 gives endPos, and values outside that range
     * extrapolate. For example, lerp(0.763, 1, 0.5) = 0.8815.
     */
    private float lerp(float start, float endPos, float pos) {

        return start + pos * (endPos - start);

    }

}
