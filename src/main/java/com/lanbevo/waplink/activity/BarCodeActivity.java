/*
 * Scans barcodes from the live camera preview. The camera is opened in onResume and released in
 * onPause, and the SurfaceView's holder arrives through the surface callbacks. startPreview runs
 * only once both exist, so whichever of onResume and surfaceCreated comes last starts it. Each
 * preview frame goes to ZXing; the first decoded text is returned with result code 200 under the
 * "barcode" extra, and the screen closes.
 */
package com.lanbevo.waplink.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫码界面：相机预览帧用ZXing解码，解出后返回200和barcode
 */
public class BarCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader is reused for every preview frame.
     */
    final MultiFormatReader reader = new MultiFormatReader();
    SurfaceHolder holder; // 预览界面可用时不为null
    Camera camera;
    /**
     * Read once per open so onPreviewFrame knows the frame's width and height.
     */
    Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w("BarCodeActivity", "camera unavailable", e);
        }
        // Camera.open returns null when there is no back-facing camera and throws when the camera
        // is busy; either way the screen closes without a barcode.
        if (camera == null) {
            finish();
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Removing the callback before release stops frames from arriving for a camera that is
            // about to be released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void startPreview() {
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                Log.w("BarCodeActivity", "preview failed", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from binding the camera to a dead surface.
        this.holder = null;
    }

    /** 预览帧为NV21，前width*height字节即亮度 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(200, new Intent().putExtra("barcode", text));
            finish();
        } catch (NotFoundException e) {
            // 未识别，等待下一帧
        }
    }
}
