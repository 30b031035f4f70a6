/*
 * Shows the gallery elements of one level in a three-column draggable grid and lets the user
 * reorder them, select and delete several, open one full screen, and add photos from the camera or
 * from gallery apps. The list comes from dataController.fetchBizLevels and returns through
 * onElementResult, which parses it and builds the grid. A picked photo goes through
 * onActivityResult, startUpload (decoding on a worker thread), PreviewHandler, uploadBitmaps and
 * imageUploader, then onUploadEvent turns each finished upload into a new element. The fields
 * selectedUris, selectedBitmaps, bitmapIndex, totalBytes, progressSum, uploadedCount and
 * uploadTarget carry one upload batch through these steps.
 */
package com.lormeDex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SelectorAdapter;
import app.forms.AdminElementRenderer;
import app.forms.BizLoader;

import com.biz.dataManagement.PTBizLevelData;
import com.jaltaTix.Slider;
import com.global.ActivityCallback;
import com.woxthebox.draglistview.DragListView;

import devTools.AppUtils;
import devTools.ImageUploader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives dataController results in onElementResult, since it passes itself to
 * AdminElementRenderer, and upload progress and completions in onUploadEvent, since it passes
 * itself to ImageUploader.
 */
public class GalleryUploadFragment extends BaseAdminFormFragment implements View.OnClickListener, AdminElementRenderer.ElementCallback, ActivityCallback, ImageUploader.UploadListener {

    DragListView dragListView;

    /**
     * Elements of the current level. The same list is handed to SelectorAdapter and to
     * saveLevelElements after a drag, and delete results remove entries from it. It stays null
     * until the first fetch, which makes onCreateView fetch.
     */
    ArrayList<PTBizLevelData> levelItems;
    /**
     * URIs chosen in the latest picker result. The list is rebuilt on each result, and startUpload
     * does nothing while it is empty.
     */
    ArrayList<Uri> selectedUris;

    SelectorAdapter previewAdapter = null;
    /**
     * Holds -1 while no batch is running. It is set to 0 when a picker result brings images and
     * rises once per upload outcome; when it equals uploadTarget the batch ends and it returns to
     * -1. With three uploads started, the third reported outcome brings it to 3 and the list is
     * fetched again.
     */
    int uploadedCount = -1;
    /**
     * Number of uploads that uploadBitmaps actually handed to imageUploader in the current batch.
     */
    int uploadTarget = 0;

    AdminElementRenderer dataController;

    /**
     * modId, parentId, level and modName come from the fragment arguments. They tag every element
     * this screen creates and every fetch and save it requests.
     */
    int modId = 0;
    int parentId = 0;
    int level = 1;
    String modName = "";
    /**
     * Sum of the compressed sizes of all decoded bitmaps, used as the 100% mark for upload
     * progress.
     */
    double totalBytes = 0;
    /**
     * Running sum of the "step" values reported by the uploader. The percentage is progressSum /
     * (totalBytes / 100); with totalBytes 400000 and progressSum 100000 that is 100000 / 4000 =
     * 25.
     */
    double progressSum = 0;

    private ProgressDialog progressDialog;
    /**
     * Created together with the fragment. The no-argument Handler constructor binds it to that
     * thread's looper, so messages sent from the decoding thread are handled there.
     */
    private final PreviewHandler handler = new PreviewHandler(this);
    ImageUploader imageUploader = new ImageUploader(this);
    /**
     * Next free slot in selectedBitmaps. The decoding thread advances it, the handler reads it for
     * progress, and uploadBitmaps resets it to 0.
     */
    int bitmapIndex = 0;
    /**
     * A slot stays null when decoding its URI throws IOException. uploadBitmaps skips such slots.
     */
    Bitmap[] selectedBitmaps;

    // Receives progress (1) and "all bitmaps prepared" (2) messages from the decoding thread
    private static class PreviewHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the fragment. Once the fragment is
         * collected, get() returns null and the message is ignored.
         */
        private final WeakReference<GalleryUploadFragment> activityRef;

        public PreviewHandler(GalleryUploadFragment activityInstance) {
            this.activityRef = new WeakReference<>(activityInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            final GalleryUploadFragment fragment =this.activityRef.get();
            if (fragment != null) {
                if (msg.what == 1 && fragment.progressDialog != null) {
                    // Shows the number of images decoded so far as the dialog's progress.
                    fragment.progressDialog.setProgress(fragment.bitmapIndex);
                }
                if (msg.what==2) {
                    // Message 2 is sent once after the decode loop, so uploading starts only when
                    // every URI has been tried.
                    fragment.uploadBitmaps();
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Always points at the same file in the external cache dir, or returns null when there is
     * none. Deleting it before the picker opens ensures that onActivityResult's length check
     * reflects only a photo taken this time, not an older capture.
     */
    private Uri getCaptureUri(boolean doClean) {
        File cache = getActivity().getExternalCacheDir();
        Uri uri = null;
        if (cache != null) {
            if (doClean) {
                File file = new File(cache.getPath(), "pickImageResult.png");
                file.delete();
            }
            uri = Uri.fromFile(new File(cache.getPath(), "pickImageResult.png"));
        }
        return uri;
    }

    /**
     * A missing arguments bundle leaves level at 1 and the ids at 0. A bundle without one of the
     * keys yields 0, or null for mod_name, as Bundle defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getArguments();
        if (extras != null) {
            modId = extras.getInt("mod_id");
            modName = extras.getString("mod_name");
            parentId = extras.getInt("parent");
            level = extras.getInt("level");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.rootView = inflater.inflate(com.paptap.pt407674.R.layout.admin_preview_drag_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Fetch, save, delete and edit results from this controller come back through
        // onElementResult.
        dataController = new AdminElementRenderer(this.getActivity(), ((MyApp) getActivity()).dataManager, this);
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(modName);
        ((MyApp) getActivity()).hideMenuItems();
        ((MyApp) getActivity()).showFab();
        hideHeaderShadeDefault();

        // The item held in deleteMenuItem opens the image picker. On Android 6 and later both
        // permissions must already be granted; otherwise they are requested with code 500 and
        // onRequestPermissionsResult opens the picker instead.
        if (((MyApp) getActivity()).deleteMenuItem != null) {
            ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
            Drawable mDrawable = ((MyApp) getActivity()).deleteMenuItem.getIcon();
            if (mDrawable != null) {
                // mutate() gives the icon its own state, so the tint does not change other users
                // of the same drawable.
                mDrawable = mDrawable.mutate();
                mDrawable.setColorFilter(ContextCompat.getColor(getActivity(), com.paptap.pt407674.R.color.adminBlueDark), PorterDuff
                        .Mode.MULTIPLY);
                ((MyApp) getActivity()).deleteMenuItem.setIcon(mDrawable);
            }
            ((MyApp) getActivity()).deleteMenuItem.setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @SuppressLint("RestrictedApi")
                        public boolean onMenuItemClick(MenuItem item) {
                            boolean deny = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    deny = true;
                                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 500);
                                }
                            }
                            if (!deny) {
                                startActivityForResult(createPickerIntent(), 2);
                            }
                            return false;
                        }
                    });
        }
        // The item held in helpMenuItem deletes the selected elements. With nothing selected it
        // only shows a toast; otherwise it asks for confirmation and sends all ids in one request,
        // whose answer comes back as event 305.
        if (((MyApp) getActivity()).helpMenuItem != null) {
            Drawable mDrawable = ((MyApp) getActivity()).helpMenuItem.getIcon();
            if (mDrawable != null) {
                mDrawable = mDrawable.mutate();
                mDrawable.setColorFilter(ContextCompat.getColor(getActivity(), com.paptap.pt407674.R.color.adminBlueDark), PorterDuff
                        .Mode.MULTIPLY);
                ((MyApp) getActivity()).helpMenuItem.setIcon(mDrawable);
            }
            ((MyApp) getActivity()).helpMenuItem.setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @SuppressLint("RestrictedApi")
                        public boolean onMenuItemClick(MenuItem item) {
                            boolean performDelete = false;
                            final List<String> selectedIds = new LinkedList<>();
                            for (PTBizLevelData levelItem : levelItems) {
                                if (levelItem.isSelected()) {
                                    selectedIds.add(String.valueOf(levelItem.getId()));
                                    performDelete = true;
                                }
                            }
                            if (!performDelete) {
                                AppUtils.showToast(getActivity(), rootView.findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id),
                                        getResources().getString(com.paptap.pt407674.R.string.select_photos), "error", false);
                            } else {
                                // Ids 12 and 15 become "12,15".
                                final String joined = AppUtils.joinWithSeparator(selectedIds, ",");
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getActivity().getResources().getString(com.paptap.pt407674.R.string.delete_photos))
                                        .setMessage(getActivity().getResources().getString(com.paptap.pt407674.R.string.confirm_delete_photos))
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ((MyApp) getActivity()).showProgress("");
                                                dataController.deleteMultiElements(joined, modId);
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, null).show();
                            }
                            return false;
                        }
                    });
        }
        dragListView = (DragListView) rootView.findViewById(com.paptap.pt407674.R.id.listBtnList);
        // A kept list is reused when the view is recreated, unless MyApp.changed asks for fresh
        // data. The fetched list arrives later as event 301.
        if (levelItems == null || ((MyApp) getActivity()).changed) {
            ((MyApp) getActivity()).showProgress("");
            dataController.fetchBizLevels(modId, parentId);
        } else {
            setupLevelItems();
        }
        ((MyApp) getActivity()).previewShown = true;
        return super.rootView;
    }

    /**
     * Builds the grid adapter over levelItems and hides the app's progress indicator once the grid
     * is ready. Called after each successful fetch and when a kept list is reused.
     */
    private void setupLevelItems() {
        updateEmptyView();
        previewAdapter = new SelectorAdapter(getActivity(), levelItems, com.paptap.pt407674.R.id.dragImage, false, new SelectorAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(PTBizLevelData listItem, int position, String actionText) {
                // The adapter reports status with negative positions: -1 means an element was
                // deleted, and -2 carries an error whose text is a string resource name.
                if (position==-1) {
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(com.paptap.pt407674.R.string.element_deleted));
                    return;
                }
                if (position==-2) {
                    // getIdentifier returns 0 for an unknown name, in which case the raw text is
                    // shown instead.
                    int id = getActivity().getResources().getIdentifier(actionText, "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(), rootView.findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id),
                            id != 0 ? getResources().getString(id) : actionText, "error", false);
                    return;
                }
                // A long click starts selection and shows the delete item. Any other action opens
                // the element's image full screen.
                if (actionText.equals("longClick")) {
                    if (getActivity() != null) ((MyApp) getActivity()).helpMenuItem.setVisible(true);
                } else {
                    Bundle args = new Bundle();
                    args.putInt("mod_id", modId);
                    args.putString("mod_name", listItem.getName());
                    args.putInt("parent", listItem.getId());
                    args.putInt("level", level + 1);
                    // The thumbnail URL becomes the full-size one by swapping the path segment:
                    // ".../app-media-thumbs/a.png" becomes ".../app-media/a.png".
                    String[] images = {listItem.getImageUrl().replace("app-media-thumbs", "app-media")};
                    final Intent intent = new Intent(getContext(), Slider.class);
                    intent.putExtra("galleryImages", images);
                    intent.putExtra("galleryPosition", 0);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Passes modId, level, parentId and display type 12 to the adapter under its own field
        // names. Display type 12 matches the elements created in onUploadEvent.
        previewAdapter.appItem = ((MyApp) getActivity()).dataManager;
        previewAdapter.viewMode = modId;
        previewAdapter.columnCount = level;
        previewAdapter.spanCount = parentId;
        previewAdapter.displayType = 12;
        dragListView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        dragListView.setAdapter(previewAdapter, false);
        dragListView.setCanDragHorizontally(true);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                previewAdapter.selectionEnabled = true;
            }
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Only a real move saves. The whole list is sent together with modId, level and
                // parentId. Without a network the new order is not sent, and only a toast is
                // shown.
                if (fromPosition != toPosition) {
                    previewAdapter.selectionEnabled = false;
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        dataController.saveLevelElements(levelItems, modId, level, parentId);
                    } else {
                        AppUtils.showToastWithDefaults(getActivity(),
                                getActivity().findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id),
                                getResources().getString(com.paptap.pt407674.R.string.no_internet), "error");
                    }
                }
            }
        });
        dragListView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header shade shows only while the grid is scrolled to its very top.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    showHeaderShade(null);
                } else {
                    hideHeaderShade(null);
                }
            }
        });
        dragListView.getRecyclerView().setPadding(0, AppUtils.dpToPx(30), 0, AppUtils.dpToPx(50));
        // With clipToPadding off, items scroll through the top and bottom padding instead of being
        // cut off at it.
        dragListView.getRecyclerView().setClipToPadding(false);

        ((MyApp) getActivity()).dismissProgress();
    }

    /**
     * Builds one explicit intent per camera activity and per gallery activity found on the device.
     * One of them becomes the chooser's main intent and the rest are offered as extra choices.
     */
    private Intent createPickerIntent() {
        Uri capturedImage = getCaptureUri(true);
        List<Intent> intentList = new ArrayList<>();
        PackageManager pm = getActivity().getPackageManager();
        Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> takePhotoList = pm.queryIntentActivities(pickIntent, 0);
        for (ResolveInfo resolveInfo : takePhotoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent = new Intent(pickIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(packageName);
            if (capturedImage != null) {
                // The camera is another app: it gets the file through the app's FileProvider, as
                // a file uri can't leave the app (FileUriExposedException from Android 7 on).
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", new File(capturedImage.getPath())));
                // Camera intents get the output file only when the cache dir exists. Without it,
                // the capture result falls back to whatever the camera returns.
                intent.putExtra("return-data", true);
            }
            intentList.add(intent);
        }

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older devices can pick one image at a
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        List<ResolveInfo> galleryList = pm.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo resolveInfo : galleryList) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            intentList.add(intent);
        }
        // Defaults to the last intent added, which is the last gallery handler whenever any
        // exists.
        Intent selectorIntent = intentList.get(intentList.size() - 1);

        // Prefer the system documents picker as the chooser's main intent
        for (Intent intent: intentList) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                selectorIntent = intent;
                break;
            }
        }
        // Removed so the main intent is not also listed among the extra choices.
        intentList.remove(selectorIntent);
        Intent chooserIntent = Intent.createChooser(selectorIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        return chooserIntent;
    }

    /**
     * Only request 2, the picker, is handled here; the Slider request 1 is ignored. The work runs
     * one second later on the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            ((MyApp) getActivity()).showProgress("");
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the camera output file unless gallery items were picked
                    boolean pickCamera = true;
                    // pickCamera stays true unless gallery items were taken from the result, so a
                    // camera result is read from the capture file.
                    selectedUris = new ArrayList<>();
                    if (data != null) {
                        uploadedCount = 0;
                        if (data.getClipData() != null) {
                            int count = data.getClipData().getItemCount();
                            // More than five items rejects the whole pick.
                            if (count > 5) {
                                ((MyApp) getActivity()).dismissProgress();
                                AppUtils.showToast(getActivity(),
                                        rootView.findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id),
                                        getResources().getString(com.paptap.pt407674.R.string.max_photos_reached),
                                        "error", false);
                            } else {
                                for (int i = 0; i < count; ++i) {
                                    Uri currentUri = data.getClipData().getItemAt(i).getUri();
                                    String mimeType = getActivity().getContentResolver().getType(currentUri);
                                    // Only JPEG and PNG are kept; four items with one GIF among
                                    // them yield three URIs.
                                    if ("image/jpeg".equals(mimeType) || "image/png".equals(mimeType)) {
                                        selectedUris.add(currentUri);
                                    }
                                }
                                pickCamera = false;
                            }
                        } else if (data.getData() != null) {
                            if (data.getData() != null) {
                                String action = data.getAction();
                                // A result carrying the capture action is not a gallery pick, so
                                // pickCamera stays true and the capture file is used.
                                boolean isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (!isCamera) {
                                    pickCamera = false;
                                    Uri currentUri = data.getData();
                                    String mimeType = getActivity().getContentResolver().getType(currentUri);
                                    if ("image/jpeg".equals(mimeType) || "image/png".equals(mimeType)) {
                                        selectedUris.add(currentUri);
                                    }
                                }
                            }
                        }
                    }
                    if (pickCamera) {
                        File file;
                        Uri capturedImage = getCaptureUri(false);
                        if (capturedImage != null) {
                            file = new File(capturedImage.getPath());
                            // File.length() is 0 both for an empty file and for a missing one, so
                            // either case means no photo was taken.
                            if (file.length() > 0) {
                                uploadedCount = 0;
                                selectedUris.add(capturedImage);
                            } else {
                                ((MyApp) getActivity()).dismissProgress();
                            }
                        } else {
                            ((MyApp) getActivity()).dismissProgress();
                        }
                    }
                    ((MyApp) getActivity()).dismissProgress();
                    // Called in every case; startUpload does nothing when no URI was collected.
                    startUpload();
                }
            }, 1000);
        }
    }

    /**
     * Switches between the "no results" text and the grid, depending on whether levelItems has
     * entries.
     */
    private void updateEmptyView() {
        TextView noData = rootView.findViewById(com.paptap.pt407674.R.id.noSearchResult);
        if (levelItems == null || levelItems.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            dragListView.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            dragListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the byte totals, shows a non-cancelable 0–100 dialog, and decodes on a worker thread.
     * Each URI is read, bounded to 2000 by 2000, rotated by its stored orientation, and compressed
     * only to measure its size. Each stored bitmap sends message 1, and the end of the loop sends
     * message 2.
     */
    private void startUpload() {
        if (selectedUris.size() > 0) {
            totalBytes = 0;
            progressSum = 0;
            final Context appContext = getActivity().getApplicationContext();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(com.paptap.pt407674.R.string.uploading));
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();

            Thread thr = new Thread(new Runnable() {
                @Override
                public void run() {
                    selectedBitmaps = new Bitmap[selectedUris.size()];
                    for (Uri galleryUri : selectedUris) {
                        try {
                            int orientation = AppUtils.getImageRotation(appContext, galleryUri);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(appContext.
                                    getContentResolver(), galleryUri);
                            bitmap = AppUtils.scaleBitmap(bitmap, 2000, 2000);
                            if (orientation != 0) {
                                bitmap = AppUtils.rotateBitmap(bitmap, (float) orientation);
                            }
                            // The compressed bytes serve only to grow totalBytes; the upload
                            // itself is handed the bitmap.
                            byte[] compressed = imageUploader.toByteArray(bitmap);
                            totalBytes = totalBytes + compressed.length;
                            selectedBitmaps[bitmapIndex] = bitmap;
                            bitmapIndex++;
                            handler.sendEmptyMessage(1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(2);
                }
            });
            thr.start();
        }
    }

    /**
     * Runs on the handler's thread after decoding. Each non-null bitmap is uploaded as
     * "<bizId>/<name>.png" in the "app-media" bucket. The name is the current millis followed by
     * the upload index, so millis 1000 with index 2 gives "10002", keeping names distinct within
     * one batch.
     */
    private void uploadBitmaps() {
        int x = 0;
        // A screen left while its pictures were decoded uploads none of them.
        for (Bitmap bitmap: getActivity() != null ? selectedBitmaps : new Bitmap[0]) {
            if (bitmap != null) {
                try {
                    String fileName = Long.valueOf(System.currentTimeMillis()).toString() + x;
                    String tgtUrl = String.format("https://storage.googleapis.com/app-media/%s/%s.png",
                            ((MyApp) getActivity()).dataManager.getBizId(), fileName);
                    imageUploader.upload("app-media", String.format("%s/%s.png", ((MyApp) getActivity()).dataManager.getBizId(), fileName),
                            ImageUploader.FileType.png, null, bitmap, tgtUrl);
                    x++;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
        bitmapIndex = 0;
        // With no upload started, no completion event will come, so the batch ends here:
        // uploadedCount returns to -1 and the dialog closes.
        uploadTarget = x;
        if (x == 0) {
            uploadedCount = -1;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Restores the shared toolbar state that onCreateView changed: menu items and the FAB are
     * reset and the picker item is hidden.
     */
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).hideFab();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the dialog makes the later progress and completion callbacks skip it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int responseCode, String[] permissions, int[] grantedArray) {
        super.onRequestPermissionsResult(responseCode, permissions, grantedArray);
        // Opens the picker only when the first requested permission was granted.
        if (responseCode == 500) {
            if (grantedArray.length > 0 && grantedArray[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(createPickerIntent(), 2);
            }
        }
    }

    /**
     * Does nothing outside selection mode. updateData tells MyApp to reset selection through
     * selectionReset; a successful delete passes false.
     */
    private void exitSelectionMode(boolean updateData) {
        if (previewAdapter.selectionMode) {
            previewAdapter.selectionMode = false;
            previewAdapter.clearSelection();
            previewAdapter.notifyDataSetChanged();
            ((MyApp) getActivity()).helpMenuItem.setVisible(false);
            if (updateData && getActivity()!=null) {
                ((MyApp) getActivity()).selectionReset = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitSelectionMode(true);
    }

    @Override
    public void onElementResult(int eventType, Object element) {
        // Event 301 is a fetch result. Its "data" array replaces levelItems, and the grid is
        // rebuilt around it.
        if (eventType == 301) {
            if (getActivity() != null) {
                ((MyApp) getActivity()).dismissProgress();
            }
            try {
                JSONObject jObj = new JSONObject(element.toString());
                JSONArray jArray = jObj.getJSONArray("data");
                levelItems = BizLoader.parseLevelData(jArray);
                setupLevelItems();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Event 305 is a delete result. Code "1" means success; any other code carries an error in
        // "data", given as a string resource name with raw text as a fallback.
        if (eventType == 305) {
            if (getActivity() != null) {
                ((MyApp) getActivity()).dismissProgress();
            }
            try {
                JSONObject responseJson = new JSONObject(element.toString());
                if (responseJson.getString("code").equals("1")) {
                    // Iterates backwards, so removing an entry does not shift the indices still to
                    // be visited.
                    for (int i = levelItems.size() - 1; i >= 0; --i) {
                        if (levelItems.get(i).isSelected()) {
                            levelItems.remove(i);
                        }
                    }
                    ((MyApp) getActivity()).changed = true;
                    exitSelectionMode(false);
                } else {
                    int id = getActivity().getResources().getIdentifier(responseJson.getString("data"), "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(),
                            rootView.findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), id != 0 ? getResources().getString(id) : responseJson.getString("data"),
                            "error", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 306: one uploaded element was saved; when the count reaches the number of uploads
        // started, the batch ends and the list is fetched again.
        if (eventType == 306) {
            // uploadedCount was already advanced in onUploadEvent before sendElementEdit, so
            // equality here means this save was the last one of the batch.
            if (uploadedCount == uploadTarget) {
                uploadedCount = -1;
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                dataController.fetchBizLevels(modId, parentId);
            }
        }
    }

    /**
     * Event 56 reports progress. Every other event ends one upload, with "serverUrl" present on
     * success.
     */
    @Override
    public void onUploadEvent(int event, JSONObject json) {
        if (event == 56) {
            try {
                double step = json.getDouble("step");
                progressSum = progressSum + step;
                // Integer cast truncates; a sum of 99999 with totalBytes 400000 shows 24.
                int progress =  (int) (progressSum / (totalBytes / 100));
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            String imgUrl = null;
            try {
                imgUrl = json.getString("serverUrl");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // A successful upload becomes a new element at position 0 of this level, and MyApp is
            // told the data changed. The batch check waits for that element's save, event 306.
            if (imgUrl != null) {
                uploadedCount++;
                PTBizLevelData element = new PTBizLevelData();
                element.setModId(modId);
                element.setLevelNo(level);
                element.setParent(parentId);
                element.setPosition(0);
                element.setDisplayType(12);
                element.setImageUrl(imgUrl);
                if (getActivity() != null) {
                    ((MyApp) getActivity()).changed = true;
                    ((MyApp) getActivity()).previewShown = false;
                }
                dataController.sendElementEdit(element);
            } else {
                // A failed upload brings no save event, so it is counted and the batch is checked
                // right here.
                uploadedCount++;
                if (uploadedCount == uploadTarget) {
                    uploadedCount = -1;
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    dataController.fetchBizLevels(modId, parentId);
                }
            }
        }
    }

}
