package de.mivevel.app.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.mivevel.app.tablet.fragments.ShopSelectionFragment;
import de.mivevel.core.SessionManager;
import de.mivevel.core.events.MandatorSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the shop grid. It is the launcher, because MainActivity needs a stored mandator: the first
 * start chooses the shop here, later starts are handed on to MainActivity. SettingsActivity starts
 * it to change the shop.
 */
public class ShopSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intents from outside the app (launcher, links) carry an action, the one from
        // SettingsActivity does not. With a stored mandator the main screen takes them over.
        if (getIntent().getAction() != null && SessionManager.getInstance().getMandator() != null) {
            startActivity(new Intent(getIntent()).setClass(this, MainActivity.class));
            finish();
            return;
        }

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ShopSelectionFragment.newInstance(), ShopSelectionFragment.TAG).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Default priority 0, so SessionManager, NetworkManager, TrackingManager and the application
     * have already taken the new mandator. The main screen is started anew for it.
     */
    @Subscribe
    public void onMandatorSelected(MandatorSelectedEvent event) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
