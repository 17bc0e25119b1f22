/*
 * Hosts the customer card fragment full-screen and, from onStart to onStop, listens on the default
 * EventBus for a request to register a card. That request ends this activity with RESULT_OK and
 * CREATE_WEBFRAGMENT_KEY set to true. Only a caller that started it for result receives that
 * answer.
 */
package de.mivevel.app.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.mivevel.app.tablet.fragments.PrivatCardFragment;
import de.mivevel.core.events.RegisterPrivatCardEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holding Activity for the customer card screen.
 */
public class PrivatCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a first creation; after a recreation the restored fragment stays, and replacing
        // it would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, PrivatCardFragment.newInstance(), PrivatCardFragment.TAG).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop keeps the pairing with onStart, since EventBus rejects
        // a second register of the same subscriber.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Goes back to the main screen, which opens the register-card page for this result.
     */
    @Subscribe
    public void onRegisterPrivatCard(RegisterPrivatCardEvent event) {
        Intent result = new Intent();
        result.putExtra(MainActivity.CREATE_WEBFRAGMENT_KEY, true);
        // The result has to be set before finish, or the caller does not receive the extra.
        setResult(RESULT_OK, result);
        finish();
    }
}
