package com.google.android.gms.vision;

/**
 * Stand-in for the Mobile Vision Tracker: receives the items a processor hands on. Only the
 * update callback that the app's trackers override is here.
 */
public class Tracker<T> {

    /**
     * Called for an item found in a frame.
     */
    public void onUpdate(Detector.Detections<T> detections, T item) {
    }
}
