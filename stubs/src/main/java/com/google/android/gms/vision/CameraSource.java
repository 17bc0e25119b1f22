package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mobile Vision CameraSource and the camera device behind it. The stand-in camera
 * shows no image: a code is held in front of it with {@link #showCode(int, String)}, and every
 * started camera source hands it to its detector as one frame.
 */
public class CameraSource {

    /** The started camera sources, which see the codes shown to the camera. */
    private static final List<CameraSource> started = new CopyOnWriteArrayList<>();

    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Holds a code in front of the camera: each started camera source hands it, as one frame, to
     * its detector on the calling thread.
     *
     * @param format   the symbology, one of the Barcode format constants
     * @param rawValue the value the code carries
     * @return whether a started camera source saw the code
     */
    public static boolean showCode(int format, String rawValue) {
        boolean seen = false;
        for (CameraSource cameraSource : started) {
            seen = true;
            cameraSource.detector.receiveFrame(new Frame(format, rawValue));
        }
        return seen;
    }

    /**
     * Starts the camera, showing its preview on the given surface. Starting a started source does
     * nothing.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (!started.contains(this)) {
            started.add(this);
        }
        return this;
    }

    /**
     * Stops the camera; it can be started again.
     */
    public void stop() {
        started.remove(this);
    }

    /**
     * Stops the camera and releases the detector.
     */
    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {

        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
