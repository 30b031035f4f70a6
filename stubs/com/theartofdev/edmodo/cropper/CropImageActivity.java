/*
 * Stand-in for the unserved library Android Image Cropper (com.theartofdev.edmodo.cropper, by
 * ArthurHub), which is not on a package registry reachable here. The activity CropImage starts
 * (it must be declared in the manifest). It crops without asking: it reads the picked image,
 * cuts the largest centred part with the requested aspect ratio, scales it to the requested size
 * (or at least to the minimum result size), writes it in the requested format to a new file in
 * the cache folder and returns RESULT_OK with that file's Uri. An image that cannot be read
 * returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent result = new Intent();
        try {
            Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Failed to load the image: " + source);
            }
            bitmap = crop(bitmap, intent.getIntArrayExtra(CropImage.EXTRA_ASPECT));
            bitmap = resize(bitmap, intent.getIntArrayExtra(CropImage.EXTRA_REQUESTED_SIZE),
                    intent.getIntArrayExtra(CropImage.EXTRA_MIN_RESULT_SIZE));
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(intent.getStringExtra(CropImage.EXTRA_FORMAT));
            String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
            File out = File.createTempFile("cropped", extension, getCacheDir());
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(format, 90, os);
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private static Bitmap crop(Bitmap bitmap, int[] aspect) {
        if (aspect == null || aspect[0] <= 0 || aspect[1] <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * aspect[1] / aspect[0]);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspect[0] / aspect[1]);
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
    }

    private static Bitmap resize(Bitmap bitmap, int[] requested, int[] minimum) {
        if (requested != null && requested[0] > 0 && requested[1] > 0) {
            return Bitmap.createScaledBitmap(bitmap, requested[0], requested[1], true);
        }
        if (minimum != null && (bitmap.getWidth() < minimum[0] || bitmap.getHeight() < minimum[1])) {
            float scale = Math.max(minimum[0] / (float) bitmap.getWidth(), minimum[1] / (float) bitmap.getHeight());
            return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }
}
