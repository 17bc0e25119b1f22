package de.mivevel.app.tablet.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.SocialMediaDashboardFragment;

/**
 * Holding Activity for the social media dashboard. The dashboard opens a channel's grid on top of
 * itself in the same container and on the back stack, so back closes a channel grid first.
 */
public class SocialMediaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_media);

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, new SocialMediaDashboardFragment(), SocialMediaDashboardFragment.TAG)
                    .commit();
        }
    }
}
