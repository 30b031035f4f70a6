/*
 * Hosts an admin editor that loads a module's content elements, lets the user add, edit and
 * reorder them in a drag layout, and posts the result back. onCreate reads the module ids from the
 * intent extras, shows a loading overlay and asks AdminElementRenderer to fetch the levels. Its
 * callback onElementResult parses them and calls initUi, which builds the views and, together with
 * the background thread in showLoadingScreen, decides when the overlay goes away. Adding and
 * editing share one popup whose OK button is rebound each time. saveForm serialises the drag
 * layout's children from index 1 on, and picked images and PDFs are uploaded with ImageUploader.
 */
package com.lormeDex;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.forms.AdminElementRenderer;
import app.forms.BizLoader;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.PTBizLevelData;
import com.global.AppResources;
import com.global.ScrollListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import app.config.DeviceInfo;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.ImageUploader;
import devTools.LayoutHelper;
import devTools.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.CropImageView;
import ui.objects.ScrollViewExt;
import ui.objects.dragLayoutView;

public class Composer extends AdminBaseActivity implements ScrollListener, RequestHelper.ResponseListener, View.OnClickListener,
        AdminElementRenderer.ElementCallback, ImageUploader.UploadListener {
    /**
     * Built lazily by getResources, so every string lookup in this class goes through the wrapper.
     */
    private AppResources wrappedResources;
    FloatingActionButton addButton;
    dragLayoutView dragLayout;
    /**
     * Created in onCreate before the fetch starts. It renders, validates and serialises elements
     * and reports back through onElementResult.
     */
    AdminElementRenderer elementManager;
    /**
     * Replaced in onElementResult only when the response code is "1". Otherwise it stays empty and
     * populateElements adds nothing.
     */
    ArrayList<PTBizLevelData> elements = new ArrayList<>();
    Window window = null;
    /**
     * These three ids come from the intent extras and are sent back in saveForm. Without extras
     * they keep 0, 0 and 1.
     */
    int modId = 0;
    int parentId = 0;
    int level = 1;
    String modName = "";
    /**
     * True only while a circular reveal runs. onClick ignores the add and close buttons then, so a
     * second reveal cannot start midway.
     */
    boolean animating = false;
    boolean addDialogShown = false;
    /**
     * contentReady and loadingTimedOut form a handshake between initUi and the loader thread.
     * Whichever side finishes second dismisses the overlay.
     */
    boolean contentReady = false;
    boolean loadingTimedOut = false;
    /**
     * Set when validateAndSave passes in the add or edit popup, and checked by onBackPressed to
     * ask before leaving.
     */
    boolean hasUnsavedChanges = false;

    /**
     * Opens or closes the element picker with a circular reveal centred under the add button.
     * Example: a 400x600 dialog gives startY 900 and a radius of hypot(400, 900), about 984.
     */
    private void animateAddDialog(boolean show) {
        final View dialog = findViewById(R.id.dialog);
        dialog.setBackgroundColor(ContextCompat.getColor(this, R.color.adminBlueDark));
        int startX = dialog.getWidth();
        double startY = dialog.getHeight() * 1.5;
        int r = (int) (Math.hypot(startX, startY));
        int cx = (int) (addButton.getX() + (addButton.getWidth() / 2));
        // The y centre is the button's top plus 56 plus its height, so the circle starts below the
        // button.
        int cy = (int) (addButton.getY()) + 56 + addButton.getHeight();
        if (show) {
            // Set before the animation starts, so onBackPressed closes the dialog even while it is
            // still opening.
            addDialogShown = true;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                Animator anim = ViewAnimationUtils.createCircularReveal(dialog, cx, cy, 0, r);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The add button is hidden only once the reveal has fully covered it.
                        addButton.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        animating = true;
                        dialog.setVisibility(View.VISIBLE);
                    }
                });
                anim.setDuration(500);
                anim.start();
            } else {
                // Below Lollipop there is no animation and animating is never set, so clicks are
                // not blocked.
                dialog.setVisibility(View.VISIBLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Animator anim = ViewAnimationUtils.createCircularReveal(dialog, cx, cy, r, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dialog.setVisibility(View.INVISIBLE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The add button comes back as soon as the closing animation starts, while
                        // the dialog is still shrinking.
                        addButton.setVisibility(View.VISIBLE);
                        animating = true;
                    }
                });
                anim.setDuration(500);
                anim.start();
            } else {
                dialog.setVisibility(View.INVISIBLE);
            }
            // Cleared right after the animation is started, not when it ends.
            addDialogShown = false;
        }
    }

    /**
     * Connects the scroll view to this activity, so onScrollChanged fades the background. Then it
     * adds one draggable view per loaded element.
     */
    private void populateElements() {
        ScrollViewExt scrollView = findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(this);
        dragLayout = findViewById(com.stripe.android.R.id.container);
        dragLayout.setContainerScrollView(scrollView);
        // The drag layout and the renderer take the theme colours from dataManager before any
        // element view is built.
        dragLayout.mainColor = dataManager.getMainColor();
        dragLayout.accentColor = dataManager.getAccentColor();
        elementManager.themeCache = dataManager;
        for (PTBizLevelData level : elements){
            View v = elementManager.createElementViewByType(level, true);
            // Elements the renderer returns null for are skipped and never reach the layout, so
            // saveForm will not write them back.
            if (v != null) {
                attachDeleteListener(v);
                // Each view can be dragged by its item_layout child and opens its edit popup when
                // tapped.
                dragLayout.addDraggableView(v, v.findViewById(R.id.item_layout));
            }
        }
    }

    /**
     * Runs once the elements have arrived. The background and element views must exist before the
     * buttons are wired and the overlay is dismissed.
     */
    private void initUi() {
        setupBackground(modName);
        populateElements();
        // Camera and storage access are requested together with code 500 if either one is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 500);
        }
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.fab).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Composer.this, R.color.adminBlueDark)));
        }
        addButton.setOnClickListener(this);
        ImageView closeAddDialog = findViewById(R.id.closeAddDialog);
        AppUtils.tintImage(closeAddDialog, ContextCompat.getColor(this, R.color.white));
        closeAddDialog.setOnClickListener(this);
        findViewById(R.id.paragraphElement).setOnClickListener(this);
        findViewById(R.id.imageElement).setOnClickListener(this);
        findViewById(R.id.pdfElement).setOnClickListener(this);
        findViewById(R.id.linkElement).setOnClickListener(this);
        findViewById(R.id.imageSlider).setOnClickListener(this);
        findViewById(R.id.bigTextElement).setOnClickListener(this);
        findViewById(R.id.phoneElement).setOnClickListener(this);
        findViewById(R.id.quoteElement).setOnClickListener(this);
        findViewById(R.id.audioElement).setOnClickListener(this);
        findViewById(R.id.videoElementAdd).setOnClickListener(this);
        findViewById(R.id.locationElement).setOnClickListener(this);
        findViewById(R.id.btn_save_form).setOnClickListener(this);
        findViewById(R.id.btn_save_form).setBackgroundColor(ContextCompat.getColor(this, R.color.adminBlueDark));
        // If the loader thread already gave up waiting, the overlay is dismissed here. Otherwise
        // contentReady tells the thread to dismiss it when its wait ends.
        if (loadingTimedOut) {
            dismissLoading();
        } else {
            contentReady = true;
        }
        AppUtils.tintImage((ImageView) findViewById(R.id.deleteBack), ContextCompat.getColor(this, R.color.adminBlueDark));
        AppUtils.tintImage((ImageView) findViewById(R.id.deleteRound), ContextCompat.getColor(this, R.color.adminBlueDark));
    }

    /**
     * Serialises every element in the drag layout, in its current on-screen order, and hands the
     * payload to the renderer for posting.
     */
    private void saveForm() {
        JSONArray array = new JSONArray();
        // Child 0 is never serialised. With one child or fewer there is nothing to save, and an
        // error toast is shown instead.
        if (dragLayout.getChildCount() > 1) {
            for (int i = 1; i < dragLayout.getChildCount(); i++) {
                // Each child's tag holds the PTBizLevelData that its element view was built from.
                PTBizLevelData data = (PTBizLevelData) dragLayout.getChildAt(i).getTag();
                array.put(elementManager.elementToJson(data));
            }
            JSONObject data = new JSONObject();
            String response = "";
            try {
                data.put("mod_id", modId);
                data.put("level", level);
                data.put("parent", parentId);
                // The elements go in as a JSON string nested inside the object, and the whole
                // object is then turned into a query string.
                data.put("elements", array.toString());
                response = DeviceInfo.toQueryString(data, true);
            } catch (Exception e) {}
            // If building the payload throws, response stays empty and that empty string is still
            // posted.
            elementManager.postBizLevels(modId, response);
        } else {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.missing_elements), "error");
        }
    }

    /**
     * Uploads the picked image as a full-size copy and a thumbnail, both named by the current time
     * in milliseconds. photoView must hold a BitmapDrawable, or the cast throws.
     */
    private void uploadImageElement() {
        showProgress("");
        String fileName = Long.valueOf(System.currentTimeMillis()).toString();
        Bitmap image = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        // The thumbnail is resized with the values 95 and 173 and uploaded next to the full image
        // under the same file name.
        Bitmap thumbnail = AppUtils.resizeBitmap(image, 95, 173);
        ImageUploader up = new ImageUploader(this);
        // The same two bitmaps are uploaded twice, once at the business's root path and once under
        // original/, which makes four uploads per pick.
        up.uploadBitmap("paptap", String.format("%s/%s.png",
                dataManager.getBizId(), fileName), ImageUploader.FileType.png, null, image);
        up.uploadBitmap("paptap-thumbs", String.format("%s/%s.png",
                dataManager.getBizId(), fileName), ImageUploader.FileType.png, null, thumbnail);
        up.uploadBitmap("paptap", String.format("%s/original/%s.png",
                dataManager.getBizId(), fileName), ImageUploader.FileType.png, null, image);
        up.uploadBitmap("paptap-thumbs", String.format("%s/original/%s.png",
                dataManager.getBizId(), fileName), ImageUploader.FileType.png, null, thumbnail);
        ((LinearLayout) photoView.getParent()).setTag(String.format(
                "https://storage.googleapis.com/paptap/%s/%s.png", dataManager.getBizId(), fileName));
    }

    /**
     * pickedFile holds the source at index 0, the extension at index 1 and the file name at index
     * 2. Only a "pdf" extension, in any letter case, is uploaded.
     */
    private void handlePdfResult() {
        showProgress("");
        if (pickedFile[1].toLowerCase().equals("pdf")) {
            String fileName = pickedFile[2];
            ImageUploader up = new ImageUploader(this);
            up.uploadFile("paptap", String.format("%s/original/%s", dataManager.getBizId(), fileName), ImageUploader.FileType.pdf, pickedFile[0]);
            // The public URL is stored as the tag of the file-name view right after the upload
            // call returns.
            pdfLayout.findViewById(R.id.pdfFileName).setTag(String.format("https://storage.googleapis.com/paptap/%s/original/%s", dataManager.getBizId(), fileName));
        } else {
            // A file with any other extension closes the progress indicator and shows an error
            // toast without uploading.
            dismissProgress();
            AppUtils.showToastExtended(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_pdf), "error", false);
        }
    }

    @Override
    public Resources getResources() {
        // The wrapper is made only once and reused for all later calls.
        if (wrappedResources == null) {
            wrappedResources = new AppResources(super.getResources());
        }
        return wrappedResources;
    }

    /**
     * Loads the theme background image for the current template, paints the gradients in the main
     * colour, sets the title and loads the delete-area graphics.
     */
    public void setupBackground(String title) {
        final CropImageView backImage = findViewById(R.id.backgroundImage);
        // The URL combines the "themeUrl" preference with the template name from dataManager.
        String back = String.format("%s/templates/%s/new_background.jpg", AppUtils.getPreference("themeUrl", this), dataManager.getTemplateName());
        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                backImage.setImageBitmap(bitmap);
                backImage.setCropOffset(0.0f, 0.0f);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

        };
        Picasso.with(this).load(back).into(target);
        // Picasso holds targets only weakly, so the target is stored as the view's tag to keep it
        // alive until the bitmap arrives.
        backImage.setTag(target);
        View view = findViewById(R.id.gradientShade);
        View gradient = findViewById(R.id.gradientView);
        View mainBack = findViewById(R.id.mainBack);
        if (gradient != null) {
            GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {0, Color.parseColor(dataManager.getMainColor())});
            gradient2.setCornerRadius(0f);
            AppUtils.applyBackground(gradient, gradient2);
        }
        if (view != null) {
            // The shade runs from half-transparent black at the top to transparent.
            GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x80000000, 0});
            gradient2.setCornerRadius(0f);
            AppUtils.applyBackground(view, gradient2);
        }
        mainBack.setBackgroundColor(Color.parseColor(dataManager.getMainColor()));
        TextView titleTxt = findViewById(R.id.composerLabel);
        titleTxt.setText(title);
        Picasso.with(this).load("file:///android_asset/graphics/blue.png").into((ImageView) findViewById(R.id.deleteBack));
        Picasso.with(this).load("file:///android_asset/graphics/round.png").into((ImageView) findViewById(R.id.deleteRound));
        Picasso.with(this).load("file:///android_asset/graphics/trash_closed.png").into((ImageView) findViewById(R.id.deleteTrash));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 60:
                case 203:
                    uploadImageElement();
                    break;
                case 61:
                    handlePdfResult();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (popupVisible) {
            closePopup();
        } else if (addDialogShown) {
            animateAddDialog(false);
        } else {
            if (hasUnsavedChanges) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Composer.this);
                builder.setMessage(getResources().getString(R.string.not_saved))
                        .setTitle(getString(R.string.menu_label_151))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.menu_label_40),
                                (dialog, id) -> finish())
                        .setNegativeButton(getResources().getString(R.string.menu_label_41),
                                (dialog, id) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then each check below runs on its own.
        super.onClick(v);
        // The add and close buttons are ignored while a reveal runs. The element buttons below
        // close the dialog whatever its state.
        if (v.getId() == R.id.fab && !animating) {
            animateAddDialog(true);
        }
        if (v.getId() == R.id.closeAddDialog && !animating) {
            animateAddDialog(false);
        }
        if (v.getId() == R.id.btn_save_form) {
            // Saving is not blocked by the animation flag.
            saveForm();
        }
        // Each element button pairs a name with a numeric type, fills in the defaults and opens
        // the add popup for the new element.
        if (v.getId() == R.id.paragraphElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("Paragraph");
            data.setElement(6);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.imageElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("Image");
            data.setElement(5);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.pdfElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("PDF");
            data.setElement(33);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.linkElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("Web_Link");
            data.setElement(15);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.imageSlider) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("Slider");
            data.setElement(9);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.bigTextElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("large_text");
            data.setElement(34);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.phoneElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("Phone");
            data.setElement(31);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.quoteElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("quote");
            data.setElement(35);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.audioElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("Audio");
            data.setElement(8);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.videoElementAdd) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("Video");
            data.setElement(7);
            data.initDefaults();
            addElement(data);
        }
        if (v.getId() == R.id.locationElement) {
            animateAddDialog(false);
            PTBizLevelData data = new PTBizLevelData();
            data.setElementName("Map");
            data.setElement(30);
            data.initDefaults();
            addElement(data);
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate runs, and the window is drawn behind the
        // system bars.
        setContentView(R.layout.admin_composer);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        new LayoutHelper(this, findViewById(android.R.id.content)).apply();
        new ImageManager(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras, dataManager and the ids keep their current values.
            dataManager = (AppItem) extras.getSerializable("app_data");
            modId = extras.getInt("mod_id");
            parentId = extras.getInt("parent");
            level = extras.getInt("level");
            modName = extras.getString("mod_name");
        }
        // The overlay is shown before the fetch starts, so it covers the screen until initUi has
        // built the content.
        showLoadingScreen();
        elementManager = new AdminElementRenderer(this, dataManager, this);
        elementManager.fetchBizLevels(modId, parentId);
        // The result stays 82 unless a save succeeds, in which case onElementResult changes it to
        // 81.
        setResult(82, null);
    }

    /**
     * Runs on the UI thread, either from initUi or from the loader thread through runOnUiThread.
     * It slides the overlay out and shows the legend tour only once per install.
     */
    public void dismissLoading() {
        showFab();
        LinearLayout overlay = findViewById(R.id.loadingWrapper);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_animation);
        // The listener hides the overlay completely once the slide-out animation ends.
        slideOut.setAnimationListener(slideOutListener);
        overlay.startAnimation(slideOut);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent10black));
        }
        // The "composer_legend" preference is set to "1" right after the tour is shown, so the
        // tour does not appear again.
        if (!AppUtils.getPreference("composer_legend", this).equals("1")) {
            showTour("file:///android_asset/graphics/composer_legend.jpg");
            AppUtils.savePreference("composer_legend", "1", this);
        }
    }

    /**
     * Shows the loading overlay and, for the first three launches, keeps it up for at least four
     * seconds using a background thread.
     */
    public void showLoadingScreen(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent70black));
        }
        TextView loadingTitle = findViewById(R.id.loadingTitle);
        loadingTitle.setText(getString(R.string.composer_title));
        TextView loadingDescription = findViewById(R.id.loadingDescription);
        loadingDescription.setText(getString(R.string.composer_description));
        Picasso.with(this).load("file:///android_asset/graphics/composer_loading.png").into((ImageView) findViewById(R.id.loadingComposerIcon));
        findViewById(R.id.loadingWrapper).setVisibility(View.VISIBLE);
        // Counts earlier launches, with 0 when the preference is empty. Example: a stored "2"
        // gives showCount 2, and the thread writes 3.
        final int showCount = !AppUtils.getPreference("numberOfComposerShows", Composer.this).isEmpty() ?
                Integer.valueOf(AppUtils.getPreference("numberOfComposerShows", Composer.this)).intValue() : 0;
        // From the fourth launch on there is no wait. loadingTimedOut is set so that initUi
        // dismisses the overlay as soon as the data arrives.
        if (!AppUtils.getPreference("numberOfComposerShows", Composer.this).isEmpty() &&
                Integer.valueOf(AppUtils.getPreference("numberOfComposerShows", this)).intValue() >= 3) {
            loadingTimedOut = true;
            return;
        }
        Thread thread = new Thread() {
            public void run() {
                try {
                    AppUtils.savePreference("numberOfComposerShows", showCount+1, Composer.this);
                    Thread.sleep(4000);
                    // If initUi has already run, the overlay is dismissed now. If not, the flag is
                    // set so that initUi dismisses it when it runs.
                    if (contentReady) {
                        Composer.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    } else {
                        loadingTimedOut = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    private Animation.AnimationListener slideOutListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            findViewById(R.id.loadingWrapper).setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };

    /**
     * Builds a view for a new element and opens the shared popup to edit it. The view is added to
     * the layout only after the OK button's validation passes.
     */
    private void addElement(PTBizLevelData data) {
        final View savedView = elementManager.createElementView(data);
        showPlainPopup("");
        ImageView btnOkPopUp = findViewById(R.id.btnOkPopUp);
        btnOkPopUp.setVisibility(View.VISIBLE);
        AppUtils.tintImage(btnOkPopUp, ContextCompat.getColor(this, R.color.adminBlueDark));
        AppUtils.tintImage((ImageView) findViewById(R.id.btnClosePopUp), ContextCompat.getColor(this, R.color.adminBlueDark));
        // Setting this listener replaces the one from any earlier popup, so OK always saves the
        // view opened most recently.
        btnOkPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (elementManager.validateAndSave(savedView)) {
                    hasUnsavedChanges = true;
                    attachDeleteListener(savedView);
                    // insert right after the first visible element, falling back to the top
                    int targetIndex = 1;
                    int lastIndex = dragLayout.getChildCount() - 1;
                    if (dragLayout.getChildCount() > 1) {
                        for (int i = 1; i < dragLayout.getChildCount(); i++) {
                            if (isVisibleInScroll(dragLayout.getChildAt(i))) {
                                targetIndex = i + 1;
                                if (targetIndex > lastIndex) {
                                    targetIndex = lastIndex;
                                }
                                break;
                            }
                        }
                    }
                    dragLayout.insertDraggableView(savedView, savedView.findViewById(R.id.item_layout), targetIndex);
                    closePopup();
                }
            }
        });
        // The popup's fields are filled only after the OK listener is in place.
        elementManager.showElementsPopup(data);
    }

    /**
     * Makes a tap on an element view reopen the shared popup for that element. OK validates and
     * stores the changes into the same view, without moving it.
     */
    private void attachDeleteListener(final View savedView) {
        savedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the element's PTBizLevelData, and the same tag is what saveForm
                // serialises.
                PTBizLevelData data = (PTBizLevelData) v.getTag();
                showPlainPopup("");
                ImageView btnOkPopUp = findViewById(R.id.btnOkPopUp);
                btnOkPopUp.setVisibility(View.VISIBLE);
                AppUtils.tintImage(btnOkPopUp, ContextCompat.getColor(Composer.this, R.color.adminBlueDark));
                AppUtils.tintImage((ImageView) findViewById(R.id.btnClosePopUp), ContextCompat.getColor(Composer.this, R.color.adminBlueDark));
                btnOkPopUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elementManager.validateAndSave(savedView)) {
                            hasUnsavedChanges = true;
                            closePopup();
                        }
                    }
                });
                elementManager.showElementsPopup(data);
            }
        });
    }

    /**
     * The rect only serves as a buffer here: getLocalVisibleRect overwrites it and returns true if
     * any part of the view is on screen.
     */
    private boolean isVisibleInScroll(View _view) {
        Rect rect = new Rect();
        dragLayout.getHitRect(rect);
        return _view.getLocalVisibleRect(rect);
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        CropImageView image = findViewById(R.id.backgroundImage);
        // The background fades out over the first 300 pixels of scrolling. For example, y 150
        // gives alpha 0.5, and y 450 gives -0.5, which is clamped to 0 and hides the gradient
        // wrapper.
        float newAlpha = 1f - ((float) y / 300);
        if (newAlpha <= 0) {
            findViewById(R.id.gradiantWrapper).setVisibility(View.GONE);
            newAlpha = 0;
        } else {
            findViewById(R.id.gradiantWrapper).setVisibility(View.VISIBLE);
        }
        image.setAlpha(newAlpha);
    }

    @Override
    public void onResponse(int id, String result) {
        dismissProgress();
        if (id == COMM_ERROR) {
            AppUtils.showToast(Composer.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
        }
    }

    @Override
    public void onElementResult(int id, Object result) {
        dismissProgress();
        if (id == 0) {
            AppUtils.showToastExtended(Composer.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), (String) result, "error", false);
        }
        if (id == 301) {
            try {
                JSONObject response = new JSONObject(result.toString());
                if (response.getString("code").equals("1")) {
                    // A code other than "1" leaves elements empty, but initUi still runs, so the
                    // editor opens with no content.
                    elements = BizLoader.parseLevelData(response.getJSONArray("data"));
                }
                initUi();
            } catch (JSONException e) {
                // A malformed response skips initUi, so the overlay is never dismissed by initUi.
                e.printStackTrace();
            }
        }
        if (id == 304) {
            setResult(81, null);
            finish();
        }
    }

    @Override
    public void onUploadEvent(int id, JSONObject result) {
        // Event 56 leaves the progress indicator showing. Every other event closes it, and event 0
        // also shows a communication error.
        if (id != 56) {
            dismissProgress();
        }
        if (id == 0) {
            AppUtils.showToast(Composer.this, (ViewGroup) pdfLayout.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
        }
    }
}
