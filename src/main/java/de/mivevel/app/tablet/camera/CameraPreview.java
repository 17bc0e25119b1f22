package de.mivevel.app.tablet.camera;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import de.mivevel.core.utils.barcode.BarcodeTracker;

import java.io.IOException;

/**
 * Camera image of the scanner screen. While the camera runs, the barcode detector reads each frame
 * and hands every code found to a BarcodeTracker, which posts it as a BarcodeScannedEvent.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getSimpleName();

    private final CameraSource cameraSource;

    public CameraPreview(Context context) {
        super(context);

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            private final BarcodeTracker barcodeTracker = new BarcodeTracker();

            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                for (int i = 0; i < barcodes.size(); i++) {
                    barcodeTracker.onUpdate(detections, barcodes.valueAt(i));
                }
            }
        });

        cameraSource = new CameraSource.Builder(context, barcodeDetector).build();

        getHolder().addCallback(this);
    }

    /**
     * Starts the camera with the preview on this view's surface; calling it again while the camera
     * runs does nothing.
     */
    public void startCamera() {
        try {
            cameraSource.start(getHolder());
        } catch (IOException e) {
            Log.e(TAG, "camera could not be started", e);
        }
    }

    /**
     * Stops the camera, so no more codes are read until startCamera is called again.
     */
    public void stopCamera() {
        cameraSource.stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Without a surface there is no preview, so the camera stops with it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    /**
     * The view is gone for good: the camera and the detector are released.
     */
    @Override
    protected void onDetachedFromWindow() {
        cameraSource.release();
        super.onDetachedFromWindow();
    }
}
