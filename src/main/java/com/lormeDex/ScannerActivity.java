/*
 * Opens the camera behind a full-screen surface, feeds each preview frame to a ZXing reader and
 * returns the first decoded text to the caller. The camera opens only when the permission is held
 * and the surface exists, so both onCreate and onRequestPermissionsResult register the surface
 * callback. The camera field is the shared state: surfaceCreated sets it, and releaseCamera clears
 * it when the surface goes, the activity pauses or a code is found.
 */
package com.lormeDex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a customer's QR code with the camera for the console (MyApp, CustomerActionsFragment,
 * CustomerPreviewFragment). Result 1 carries the scanned text as extra "code"; result 3 means the
 * camera permission was refused.
 */
public class ScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    static int RESULT_CODE_SCANNED = 1;
    static int RESULT_NO_CAMERA = 3;
    static int CAMERA_PERMISSION_REQUEST = 1;

    private Camera camera;
    private SurfaceView preview;
    /**
     * One reader is reused for every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        setContentView(preview);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            preview.getHolder().addCallback(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The callback is only added now, so a surface created while the permission prompt
                // was showing would never report surfaceCreated. In that case the camera is opened
                // directly, and the null check keeps it from being opened twice.
                preview.getHolder().addCallback(this);
                if (camera == null && preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
                    surfaceCreated(preview.getHolder());
                }
            } else {
                setResult(RESULT_NO_CAMERA);
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open takes the first back-facing camera and returns null when there is none.
            // That null, or a camera that cannot be opened, fails inside this block and ends with
            // result 3, the same as a refused permission.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            setResult(RESULT_NO_CAMERA);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Only the luminance plane is read: in the default NV21 preview format the first width ×
        // height bytes are the grey image, 307200 bytes for a 640x480 preview. The crop covers the
        // whole frame.
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            Intent resultIntent = new Intent();
            resultIntent.putExtra("code", result.getText());
            setResult(RESULT_CODE_SCANNED, resultIntent);
            // The camera is released before finish, which clears the preview callback so no later
            // frame reaches this method after the result is set.
            releaseCamera();
            finish();
        } catch (Exception notFound) {
            // No code in this frame; the next frame is tried.
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera while this screen is hidden.
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
