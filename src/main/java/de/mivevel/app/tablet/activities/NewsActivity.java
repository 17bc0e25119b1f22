package de.mivevel.app.tablet.activities;

import android.os.Handler;
import android.support.v4.app.FragmentManager;

import de.mivevel.app.tablet.R;

/**
 * Overlay activity for the news center. It is started with the OVERLAY_FRAGMENT_KEY NEWSCENTER,
 * so OverlayActivity shows the news overlay.
 */
public class NewsActivity extends OverlayActivity {

    /**
     * Closes the overlay with its slide-out animation and finishes the activity once the animation
     * is done.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, getResources().getInteger(R.integer.animation_webview_detail_animation_time));
        } else {
            super.onBackPressed();
        }
    }
}
