/*
 * Hosts overlay fragments in an activity that fades in and out. It adds the fragment chosen by the
 * launch intent's overlay key and finishes once back empties the fragment back stack. Each overlay
 * slides up from the bottom and goes on the back stack, so back slides it out again. A custom
 * server dialog restarts the parent activity in a cleared task with the URL the user entered.
 */
package de.mivevel.app.tablet.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.OverlayFragment;
import de.mivevel.core.events.CustomServerSelectedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Common holding Activity for overlay pages.
 */
public class OverlayActivity extends AppCompatActivity {

    /**
     * Same string as MainActivity.CUSTOM_URL_KEY, so the restarted parent's handleIntent finds the
     * entered URL.
     */
    public static final String CUSTOM_URL_KEY = "customServerUrl";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_overlay);

        // The launch intent must carry extras. The overlay key selects the fragment, and all
        // launch extras are copied into its arguments so the fragment also receives any other
        // values the caller passed.
        if (getIntent().getExtras().containsKey(OverlayFragment.OVERLAY_FRAGMENT_KEY)) {
            String key = getIntent().getExtras().getString(OverlayFragment.OVERLAY_FRAGMENT_KEY);
            OverlayFragment overlayFragment = OverlayFragment.newInstance(key);
            overlayFragment.getArguments().putAll(getIntent().getExtras());
            addOverlay(overlayFragment);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The overlay was the last entry: nothing is left to show.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish applies the fade on every exit path, matching the fade used when the
        // activity opens.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void addOverlay(OverlayFragment overlayFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Enter slides in from the bottom and pop exit slides out to the bottom; the other two
        // transitions have no animation.
        transaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom);
        transaction.add(R.id.fl_overlays, overlayFragment);
        transaction.addToBackStack(OverlayFragment.TAG);
        transaction.commit();
    }

    /**
     * Delivered only while the instance is registered on the event bus, as SettingsActivity is
     * between onStart and onStop.
     */
    @Subscribe
    public void onCustomServer(CustomServerSelectedEvent event) {
        showCustomServerDialog();
    }

    public void showCustomServerDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_custom_server, null);
        builder.setView(dialogView);
        final EditText etServer = (EditText) dialogView.findViewById(R.id.etServer);

        builder.setTitle(getString(R.string.dialog_custom_server_title));

        builder.setPositiveButton(
                getString(R.string.dialog_neutral_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The parent comes from NavUtils. The three flags clear the task so the
                        // parent starts fresh and reads the URL in onCreate. The text is sent as
                        // typed, even when empty.
                        Intent intent = NavUtils.getParentActivityIntent(OverlayActivity.this);
                        intent.putExtra(CUSTOM_URL_KEY, etServer.getText().toString());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                });
        builder.setNegativeButton(
                getString(R.string.dialog_cancel_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
