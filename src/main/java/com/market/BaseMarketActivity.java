/*
 * Base screen for the market section: every subclass gets a bottom tab bar, a slide-up pack menu,
 * a search bar, a loading overlay and image picking, all themed with the main color from
 * marketData. setContentView builds this chrome and must run after marketData is set. Most
 * navigation starts Main again with a "layout" key and the same marketData, and skips the launch
 * when currentLayout already equals that key. Worker code reports back through handler, which
 * hides the overlay and progress dialog and then acts on msg.what. The menu opens with
 * btn_menu_click, and closeMenu removes its rows one by one before openSelectedLayout acts on the
 * chosen row.
 */
package com.market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.MarketData;
import com.paptap.pt407674.R;

import config.AppSettings;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.ShortcutHelper;
import ui.anim.list.adapter.appearance.AnimationAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Subclasses must assign marketData before calling setContentView, because that method and several
 * helpers call Color.parseColor on marketData.getMainColor().
 */
public abstract class BaseMarketActivity extends FragmentActivity {

    /**
     * Compared against layout keys such as "favorites" or "nearme" so a tab does not relaunch the
     * screen already shown; btn_reload_Click passes it back to Main unchanged.
     */
    public String currentLayout = "";
    public ProgressDialog progressDialog;
    public String bizId;
    public String errorMessage;
    public boolean isReady;
    private RelativeLayout mainContainer;
    public Uri imageUri;
    public ImageManager imageLoader;
    /**
     * Set true when the menu button is tapped and cleared only after the close animation ends,
     * just before openSelectedLayout runs.
     */
    public boolean pendingNavigation = false;
    /**
     * The ImageView tapped in btn_imgBox_Click; handleImageResult tags it with the file path and
     * loads the picked picture into it.
     */
    public ImageView pendingImageView = null;
    private ViewGroup menuPanel;
    private boolean menuShown = false;
    /**
     * Height of mainContainer taken on its first global layout, used as the bottom edge when the
     * menu panel is positioned; it stays 0 until that layout pass has run.
     */
    private int panelBottom = 0;
    private ArrayList<String> menuItems;
    private ArrayAdapter<String> menuAdapter;
    private ListView menuList;
    /**
     * Position of the next menu row to animate out; closeMenu sets it to the last row and
     * removeMenuItems counts it down to 0.
     */
    private int menuItemIndex = -1;
    /**
     * -1 when the menu opens, replaced by the tapped row's position; openSelectedLayout acts only
     * on 0, 1 or 2, so closing without a pick navigates nowhere.
     */
    private int menuSelection;
    /**
     * While true, onBackPressed swallows the back key entirely.
     */
    public boolean backPressBlocked = false;
    public MarketData marketData;
    public LinearLayout loadingOverlay;
    public ProgressBar progressBar;
    public Typeface regularFont;
    public Typeface boldFont;

    /**
     * Final and created in the constructor, so it exists before onCreate; messages sent to it from
     * background work update this screen.
     */
    public final Handler handler;

    /**
     * The no-argument Handler constructor binds ActivityHandler to the looper of the constructing
     * thread, which for an activity is the main thread.
     */
    public BaseMarketActivity() {
        handler = new ActivityHandler(this);
    }

    /**
     * Shrinks a view's height to 0 and then sets it GONE. The duration is the height divided by
     * screen density, so speed stays similar across screens: 300 px at density 2.0 gives 150 ms.
     */
    public static void collapseHeight(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height falls linearly with interpolated time: with initialHeight 200 at time
                    // 0.25 the height is 200 - 50 = 150.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            // Returning true tells the animation framework that the layout bounds change on each
            // frame, so the parent is laid out again as the view shrinks.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / AppSettings.density));

        v.startAnimation(a);
    }

    /**
     * Width counterpart of collapseHeight: same linear shrink, GONE at the end, and duration equal
     * to the width divided by density.
     */
    public static void collapseWidth(final View v) {
        final int initialWidth = v.getMeasuredWidth();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().width = initialWidth - (int) (initialWidth * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialWidth / AppSettings.density));

        v.startAnimation(a);
    }

    /**
     * Grows a hidden view from width 0 to its natural width. Measuring with UNSPECIFIED specs
     * yields the width the content wants, and that width also sets the duration.
     */
    public static void expandWidth(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetWidth = v.getMeasuredWidth();

        // Width is set to 0 before the view becomes VISIBLE so the first drawn frame does not show
        // it at full size.
        v.getLayoutParams().width = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT instead of the measured number, so later
                // changes to the content can still resize the view.
                v.getLayoutParams().width = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetWidth * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (targetWidth / AppSettings.density));

        v.startAnimation(a);
    }

    /**
     * Runs only after the menu has fully closed. Rows 0, 1 and 2 open the category, favorites and
     * settings screens in Main. Any other value, including -1 from a close without a pick, matches
     * no case and does nothing.
     */
    private void openSelectedLayout() {
        switch (menuSelection) {
            case 0:
                Bundle bundle;
                Intent i;
                // The category entry is skipped while the category, subcategory or bizlist screen
                // is already shown.
                if (!currentLayout.equals("category") && !currentLayout.equals("subcategory")
                        && !this.currentLayout.equals("bizlist")) {

                    i = new Intent(this, Main.class);
                    bundle = new Bundle();
                    bundle.putString("layout", "category");
                    bundle.putSerializable("market_data", marketData);
                    i.putExtras(bundle);
                    startActivity(i);
                }
                break;
            case 1:
                if (!currentLayout.equals("favorites")) {
                    i = new Intent(this, Main.class);
                    bundle = new Bundle();
                    bundle.putString("layout", "favorites");
                    bundle.putSerializable("market_data", marketData);
                    i.putExtras(bundle);
                    startActivity(i);
                }
                break;
            case 2:
                if (!currentLayout.equals("settings")) {
                    i = new Intent(this, Main.class);
                    bundle = new Bundle();
                    bundle.putString("layout", "settings");
                    bundle.putSerializable("market_data", marketData);
                    i.putExtras(bundle);
                    // Settings is started for a result with request code 1, unlike the other two
                    // rows.
                    startActivityForResult(i, 1);
                }
                break;
        }
    }

    /**
     * Recursive close of the menu list, from the last row up to row 0. Each visible row plays
     * menu_down, is then removed from menuItems and the adapter is notified. With three rows the
     * order is 2, 1, 0. After row 0 the whole panel slides down, and only then does navigation
     * run.
     */
    private void removeMenuItems() {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.menu_down);
        // Only rows that exist as list children can be animated; a higher index is handled by the
        // else branch.
        if (menuItemIndex < menuList.getChildCount()) {
            menuList.getChildAt(menuItemIndex).startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the row and notifying the adapter shrinks the list by exactly one
                    // entry before the next, lower index is handled.
                    menuItems.remove(menuItemIndex);
                    menuAdapter.notifyDataSetChanged();
                    if (menuItemIndex == 0) {
                        Animation a = AnimationUtils.loadAnimation(BaseMarketActivity.this, R.anim.bottom_down);
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                menuShown = false;
                                // Moves the panel below the container before hiding it, so the
                                // next open starts from a known position.
                                menuPanel.layout(mainContainer.getLeft(), mainContainer.getBottom(),
                                        mainContainer.getRight(), panelBottom);
                                menuPanel.setVisibility(View.INVISIBLE);
                                pendingNavigation = false;
                                // Navigation waits for the close animation so the new screen is
                                // not launched while the panel is still moving.
                                openSelectedLayout();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        menuPanel.startAnimation(a);
                    } else {
                        menuItemIndex--;
                        removeMenuItems();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // A row with no child view on screen is dropped at once, without animation, and the
            // countdown continues.
            menuItems.remove(menuItemIndex);
            menuAdapter.notifyDataSetChanged();
            menuItemIndex--;
            removeMenuItems();
        }
    }

    public void btn_back_click(View v) {
        finish();
    }

    /**
     * Closes the search bar: hides the keyboard, clears the query and hides searchLayout.
     */
    public void btn_cancel_click(View v) {
        final EditText searchInput = (EditText) findViewById(R.id.searchString);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.setText("");
        ((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.GONE);
    }

    /**
     * Clears the query text but leaves the search bar and keyboard as they are.
     */
    public void btn_cancel_typing_click(View v) {
        final EditText searchInput = (EditText) findViewById(R.id.searchString);
        searchInput.setText("");
    }

    /**
     * Tab handler: NEW_TASK together with CLEAR_TASK replaces the whole task with a fresh Main
     * showing the "cupons" layout, and finish() also ends this screen. Nothing happens when that
     * layout is already shown.
     */
    public void btn_coupons_Click(View v) {
        if (!currentLayout.equals("cupons")) {
            final Intent i = new Intent(this, Main.class);
            Bundle bundle = new Bundle();
            bundle.putString("layout", "cupons");
            bundle.putSerializable("market_data", marketData);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setAction(Intent.ACTION_MAIN);
            startActivity(i);
            finish();
        }
    }

    /**
     * Same task-replacing launch as the coupons tab, for the "featured" layout.
     */
    public void btn_featured_Click(View v) {
        if (!currentLayout.equals("featured")) {
            final Intent i = new Intent(this, Main.class);
            Bundle bundle = new Bundle();
            bundle.putString("layout", "featured");
            bundle.putSerializable("market_data", marketData);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setAction(Intent.ACTION_MAIN);
            startActivity(i);
            finish();
        }
    }

    /**
     * Same task-replacing launch as the coupons tab, for the "feed" layout.
     */
    public void btn_feed_Click(View v) {
        if (!currentLayout.equals("feed")) {
            final Intent i = new Intent(this, Main.class);
            Bundle bundle = new Bundle();
            bundle.putString("layout", "feed");
            bundle.putSerializable("market_data", marketData);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setAction(Intent.ACTION_MAIN);
            startActivity(i);
            finish();
        }
    }

    /**
     * Remembers which ImageView was tapped, then opens a chooser for any image type. The result
     * comes back with request code 3, the case that handleImageResult reads.
     */
    public void btn_imgBox_Click(View v) {
        pendingImageView = (ImageView) v;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
        i.setType("image/*");
        Intent chooser = Intent.createChooser(i, "Select File");
        startActivityForResult(chooser, 3);
    }

    /**
     * Toggles the pack menu. On open, the panel is laid out from y = 150 down to panelBottom, the
     * close icon is tinted, and the panel slides up. The list is filled only after that slide
     * ends, so its rows animate in with an 80 ms stagger. A tap while the menu is shown closes it
     * instead.
     */
    public void btn_menu_click(View v) {
        pendingNavigation = true;
        menuSelection = -1;
        if (!menuShown) {
            menuPanel.layout(mainContainer.getLeft(), 150, mainContainer.getRight(), panelBottom);
            menuPanel.setVisibility(View.VISIBLE);
            ImageView img = (ImageView) menuPanel.findViewById(R.id.closeMenu);
            AppUtils.setImageTint(img, Color.parseColor(marketData.getMainColor()));

            final Animation a = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The three labels map to positions 0, 1 and 2, which openSelectedLayout turns
                    // into category, favorites and settings.
                    menuItems = new ArrayList<String>() {{
                        add(getResources().getString(R.string.menu_label_141));
                        add(getResources().getString(R.string.menu_label_142));
                        add(getResources().getString(R.string.menu_label_5));
                    }};

                    menuAdapter = new ArrayAdapter<String>(BaseMarketActivity.this,
                            R.layout.pack_menu_item, android.R.id.text1, menuItems);

                    AnimationAdapter animAdapter = new AnimationAdapter(menuAdapter);
                    animAdapter.setListView(menuList);
                    if (animAdapter.getViewAnimator() != null) {
                        animAdapter.getViewAnimator().setAnimationDelayMillis(80);
                    }
                    // AnimationAdapter wraps the plain ArrayAdapter, so menuList.getAdapter()
                    // later returns the wrapper; closeMenu takes its row count from that wrapper.
                    menuList.setAdapter(animAdapter);
                    menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            menuSelection = position;
                            closeMenu();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            menuPanel.startAnimation(a);
            // Set as soon as the slide starts, not when it ends, so a second tap during the slide
            // goes to closeMenu.
            menuShown = true;
        } else {
            closeMenu();
        }
    }

    public void btn_near_me_Click(View v) {
        if (!currentLayout.equals("nearme")) {
            final Intent i = new Intent(this, Main.class);
            Bundle bundle = new Bundle();
            bundle.putString("layout", "nearme");
            bundle.putSerializable("market_data", marketData);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setAction(Intent.ACTION_MAIN);
            startActivity(i);
            finish();
        }
    }

    /**
     * Restarts Main on the same layout with the same marketData and ends this screen. No task
     * flags are set, so the rest of the back stack stays.
     */
    public void btn_reload_Click(View v) {
        final Intent i = new Intent(this, Main.class);
        Bundle bundle = new Bundle();
        bundle.putString("layout", currentLayout);
        bundle.putSerializable("market_data", marketData);
        i.putExtras(bundle);
        startActivity(i);
        finish();
    }

    /**
     * Shows the search bar, focuses the field and asks for the keyboard. Each tap installs a new
     * editor listener, replacing the previous one. Only the IME search action is consumed; other
     * actions return false and keep their default handling.
     */
    public void btn_search_click(View v) {
        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.VISIBLE);
        final EditText searchInput = (EditText) findViewById(R.id.searchString);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    final Intent i = new Intent(BaseMarketActivity.this, Main.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("search_string", searchInput.getText().toString());
                    bundle.putString("layout", "searchlist");
                    bundle.putSerializable("market_data", marketData);
                    i.putExtras(bundle);
                    // Results are started with request code 1. When this screen is itself a search
                    // list it finishes, so repeated searches do not stack search screens.
                    startActivityForResult(i, 1);
                    searchInput.setText("");
                    searchLayout.setVisibility(View.GONE);
                    if (currentLayout.equals("searchlist")) {
                        finish();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!backPressBlocked) {
            super.onBackPressed();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the tapped view.
     */
    public void screen_Click(View v) {
        AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), v.getWindowToken());
    }

    /**
     * Sets the layout and then builds the shared chrome. The layout must contain the five tab
     * labels, loadingOverLayout, mainProgressBarLoading, container_main and root, and marketData
     * must be non-null. Fonts load before super.setContentView so regularFont is ready for
     * helpers. The loading overlay starts visible, and the menu panel is added hidden on top of
     * root.
     */
    @Override
    public void setContentView(int layoutresID) {
        // The fullscreen flag is cleared unless the "isAppetize" preference equals "1".
        if (!AppUtils.getStringPreference("isAppetize", this).equals("1")) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/avantgargotitctregular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/avantgargotitctbold.ttf");

        super.setContentView(layoutresID);

        // Same asset as regularFont, loaded again as a local for the tab labels.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/avantgargotitctregular.ttf");

        TextView mButtonText = (TextView) findViewById(R.id.textfeatured);
        mButtonText.setText(getResources().getString(R.string.menu_label_124));
        mButtonText.setTextColor(Color.parseColor(marketData.getMainColor()));
        mButtonText.setTypeface(face);

        mButtonText = (TextView) findViewById(R.id.textfeed);
        mButtonText.setText(getResources().getString(R.string.menu_label_125));
        mButtonText.setTextColor(Color.parseColor(marketData.getMainColor()));
        mButtonText.setTypeface(face);

        mButtonText = (TextView) findViewById(R.id.textnear_me);
        mButtonText.setText(getResources().getString(R.string.menu_label_126));
        mButtonText.setTextColor(Color.parseColor(marketData.getMainColor()));
        mButtonText.setTypeface(face);

        mButtonText = (TextView) findViewById(R.id.textcoupons);
        mButtonText.setText(getResources().getString(R.string.menu_label_127));
        mButtonText.setTextColor(Color.parseColor(marketData.getMainColor()));
        mButtonText.setTypeface(face);

        mButtonText = (TextView) findViewById(R.id.textmenu);
        mButtonText.setText(getResources().getString(R.string.menu_label_128));
        mButtonText.setTextColor(Color.parseColor(marketData.getMainColor()));
        mButtonText.setTypeface(face);

        // Every screen starts behind the spinning overlay; it stays until hideLoadingOverlay runs,
        // directly or through a handler message.
        startLoadingAnimation();

        mainContainer = (RelativeLayout) findViewById(R.id.container_main);
        ViewTreeObserver vto = mainContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                panelBottom = mainContainer.getHeight();
                // The listener removes itself after the first pass, so panelBottom keeps the first
                // measured height.
                mainContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        // Inflating with root supplies layout params, and attachToRoot is false because the panel
        // is added explicitly below.
        menuPanel = (ViewGroup) getLayoutInflater().inflate(
                R.layout.market_pack_menu, root, false);
        menuPanel.setVisibility(View.INVISIBLE);

        menuList = (ListView) menuPanel.findViewById(R.id.pack_menu_list);

        menuPanel.findViewById(R.id.hidden_panel).setBackgroundColor(Color.WHITE);

        root.addView(menuPanel);
    }

    /**
     * Starts the row-by-row close from the last adapter row. If the list has no adapter yet, as
     * when the menu is tapped again during its slide-in, getAdapter() returns null, the call
     * throws, and menuShown is set back to true so a later tap can try again.
     */
    private void closeMenu() {
        menuShown = false;
        try {
            menuItemIndex = menuList.getAdapter().getCount() - 1;
            removeMenuItems();
        } catch (Exception e) {
            menuShown = true;
        }
    }

    /**
     * Sets the about-us header text in the main color; the layout must contain textAboutUsHeader.
     */
    public void setAboutUsTitle(String title) {
        TextView aboutUsTitle = (TextView) findViewById(R.id.textAboutUsHeader);
        aboutUsTitle.setText(title);
        aboutUsTitle.setTextColor(Color.parseColor(marketData.getMainColor()));
    }

    public void hideMenuLayout() {
        ((LinearLayout) findViewById(R.id.menuLayout)).setVisibility(View.GONE);
    }

    /**
     * Stops the spinner and hides the overlay. Both fields are assigned in startLoadingAnimation,
     * so calling this earlier throws, which ActivityHandler catches.
     */
    public void hideLoadingOverlay() {
        progressBar.clearAnimation();
        loadingOverlay.setVisibility(View.GONE);
    }

    public void hideSearchButton() {
        ImageView searchBtn = (ImageView) findViewById(R.id.searchButton);
        searchBtn.setVisibility(View.GONE);
    }

    public void hideLogoAndMenu() {
        ((FrameLayout) findViewById(R.id.img_logo)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.menuLayout)).setVisibility(View.GONE);
    }

    /**
     * Builds an unattached no-internet view with a reload label; the caller adds it to a parent.
     * Uses regularFont, so it must run after setContentView.
     */
    public View createOfflineView() {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View viewOffline = layoutInflaterAndroid.inflate(R.layout.offline, null);

        TextView offline_message = (TextView) viewOffline.findViewById(R.id.offline_message);
        offline_message.setText(this.getResources().getString(R.string.no_internet));
        offline_message.setTypeface(regularFont);

        TextView reload = (TextView) viewOffline.findViewById(R.id.offline_reload);
        reload.setText(this.getResources().getString(R.string.menu_label_129));
        reload.setTypeface(regularFont);

        return viewOffline;
    }

    /**
     * Shows the back image tinted with the main color.
     */
    public void setupBackButton() {
        ImageView imgBackButton = (ImageView) findViewById(R.id.imgButtonBack);
        imgBackButton.setImageResource(R.drawable.back_orange);
        AppUtils.setImageTint(imgBackButton, Color.parseColor(marketData.getMainColor()));
        imgBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * Spins the progress bar around its center: 1440 degrees in 4000 ms is four turns, or 360
     * degrees per second, repeating without end. The overlay and bar are fetched here, which also
     * fills the fields that hideLoadingOverlay uses.
     */
    public void startLoadingAnimation() {
        loadingOverlay = (LinearLayout) findViewById(R.id.loadingOverLayout);
        progressBar = (ProgressBar) findViewById(R.id.mainProgressBarLoading);
        RotateAnimation rotate = new RotateAnimation(0f, 1440f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(4000);
        rotate.setRepeatMode(Animation.INFINITE);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        progressBar.startAnimation(rotate);
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * The target class name is built from viewType: "Foo" gives com.jaltaTix.LayoutFoo. An unknown
     * name throws ClassNotFoundException, which is only logged, and nothing is launched.
     */
    public void launchLayoutActivity(String modID, String bizNumMod, String modTitle, String layoutType, String viewType) {
        try {
            // Stores "fromShortcut" as "0" before the launch.
            AppUtils.savePreference("fromShortcut", "0", this);
            Bundle bundle = new Bundle();
            bundle.putString("biz_id", bizId);
            bundle.putString("biz_num_mod", bizNumMod);
            bundle.putString("modID", modID);
            bundle.putString("biz_mod_mod_name", modTitle);
            // The level, parent and fromMenu extras are always the fixed values "1", "0" and "0";
            // the result comes back with request code 101.
            bundle.putString("ms_level_no", "1");
            bundle.putString("md_parent", "0");
            bundle.putString("ms_view_type", layoutType);
            bundle.putString("fromMenu", "0");

            Intent intent = new Intent(BaseMarketActivity.this, Class.forName(String.format("com.jaltaTix.Layout%s", viewType)));
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            Log.w("error", e.getMessage());
        }
    }

    /**
     * Turns an image result into a file path and loads it into pendingImageView. Request 3 takes
     * the URI from the returned intent. Request 4 uses imageUri, which must be set before that
     * launch. Any other code, or a result that is not OK, leaves the URI null and does nothing.
     * AppUtils.getRealPathFromUri is tried first, with the URI's own path as fallback.
     */
    public void handleImageResult(int requestCode, int resultCode, Intent data) {
        Uri selectedImageUri = null;

        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    selectedImageUri = data.getData();
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    selectedImageUri = imageUri;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        if (selectedImageUri != null) {
            try {
                String selectedFilePath = selectedImageUri.getPath();
                String filePath = AppUtils.getRealPathFromUri(selectedImageUri, this);
                if (filePath == null && selectedFilePath != null) {
                    filePath = selectedFilePath;
                } else if (filePath == null) {
                    Log.e("Bitmap", "Unknown path");
                    filePath = null;
                }

                if (filePath != null) {
                    // A new ImageManager is created for each result and kept in imageLoader; the
                    // path is also stored as the view's tag.
                    imageLoader = new ImageManager(this);
                    pendingImageView.setTag(filePath);
                    imageLoader.loadFile(filePath, pendingImageView, false, true,
                            152, 152, 20);
                }
            } catch (Exception e) {
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished screen in memory; once
     * the activity is collected, messages are dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<BaseMarketActivity> activityRef;

        public ActivityHandler(BaseMarketActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMarketActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    // Every message hides the overlay and closes a showing progress dialog first,
                    // whatever msg.what is.
                    activity.hideLoadingOverlay();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }

                // what 0 shows errorMessage as an error toast, so the sender must set errorMessage
                // before sending.
                if (msg.what == 0) {
                    AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                            activity.errorMessage, "error");
                }

                // what 3 adds a home-screen shortcut for BizDataUtils.bizObject, confirms it in a
                // dialog, hides the bizinfoInstall label and relabels bizinfoPreview; the layout
                // must contain both views.
                if (msg.what == 3) // shortcut
                {
                    ShortcutHelper shortcutHelper = new ShortcutHelper(activity);
                    shortcutHelper.addShortcut(BizDataUtils.bizObject.getBizName(), BizDataUtils.bizObject.getBizId(), BizDataUtils.bizObject.getBizIcon());
                    AppUtils.showToastDialog(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                            activity.getResources().getString(R.string.menu_label_44), "ok", 0, true);
                    ((TextView) activity.findViewById(R.id.bizinfoInstall)).setVisibility(View.GONE);
                    ((TextView) activity.findViewById(R.id.bizinfoPreview)).setText(activity.getResources().getString(R.string.menu_label_137));
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Scroller that ignores any requested duration and always scrolls over 750 ms. It is an inner
     * class, so it can only be created through an instance of this activity.
     */
    public class SlowScroller extends Scroller {
        private int duration = 750;

        public SlowScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
