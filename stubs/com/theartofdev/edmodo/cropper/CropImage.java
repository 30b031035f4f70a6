/*
 * Stand-in for the unserved library Android Image Cropper (com.theartofdev.edmodo.cropper, by
 * ArthurHub), which is not on a package registry reachable here. It keeps only the members this
 * app calls. activity(uri)...start(activity) starts CropImageActivity for request code 203; the
 * result's j() (= getUri) is the cropped image file.
 * ActivityBuilder's minified setters: a(int,int) (= setAspectRatio), b(int,int)
 * (= setRequestedSize: the size of the result), c(int,int) (= setMinCropResultSize).
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_FORMAT = "CROP_IMAGE_EXTRA_FORMAT";
    static final String EXTRA_ASPECT = "CROP_IMAGE_EXTRA_ASPECT";
    static final String EXTRA_REQUESTED_SIZE = "CROP_IMAGE_EXTRA_REQUESTED_SIZE";
    static final String EXTRA_MIN_RESULT_SIZE = "CROP_IMAGE_EXTRA_MIN_RESULT_SIZE";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {

        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int[] aspect;
        private int[] requestedSize;
        private int[] minResultSize;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** setAspectRatio(x, y) */
        public ActivityBuilder a(int aspectRatioX, int aspectRatioY) {
            this.aspect = new int[]{aspectRatioX, aspectRatioY};
            return this;
        }

        /** setRequestedSize(width, height) */
        public ActivityBuilder b(int width, int height) {
            // The size is kept as a bare pair with no resize option, and CropImageActivity here
            // scales to exactly that size, while the library by default (RESIZE_INSIDE) only
            // shrinks the result to fit inside it and keeps its ratio.
            this.requestedSize = new int[]{width, height};
            return this;
        }

        /** setMinCropResultSize(width, height) */
        public ActivityBuilder c(int width, int height) {
            this.minResultSize = new int[]{width, height};
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            // The guidelines setting only travels in the intent: CropImageActivity in this stub
            // never reads it and shows no crop window, while the library uses it to draw
            // guidelines on the window where the user crops.
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            intent.putExtra(EXTRA_FORMAT, format.name());
            intent.putExtra(EXTRA_ASPECT, aspect);
            intent.putExtra(EXTRA_REQUESTED_SIZE, requestedSize);
            intent.putExtra(EXTRA_MIN_RESULT_SIZE, minResultSize);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** getUri() */
        public Uri j() {
            return uri;
        }
    }
}
