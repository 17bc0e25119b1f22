package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for the Mobile Vision Detector: finds items in each frame the camera source hands it
 * and passes them, as Detections, to its processor.
 */
public abstract class Detector<T> {

    private Processor<T> processor;

    /**
     * Finds the items in one frame, keyed by item id.
     */
    public abstract SparseArray<T> detect(Frame frame);

    /**
     * Runs detection over one frame and hands the result to the processor, if one is set.
     */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        Processor<T> current = processor;
        if (current != null) {
            current.receiveDetections(new Detections<>(items));
        }
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /**
     * Releases the processor; later frames reach no one.
     */
    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    /**
     * The items detected in one frame.
     */
    public static class Detections<T> {

        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    /**
     * Receives the detections of each frame.
     */
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }
}
