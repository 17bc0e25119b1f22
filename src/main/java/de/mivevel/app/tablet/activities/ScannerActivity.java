package de.mivevel.app.tablet.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.mivevel.app.tablet.fragments.ScannerFragment;

/**
 * Holds the scanner screen. Started for result by MainActivity; a scanned or searched address is
 * returned to it as the result.
 */
public class ScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // After a recreation the fragment manager restores the fragment itself
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ScannerFragment.newInstance(), ScannerFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
