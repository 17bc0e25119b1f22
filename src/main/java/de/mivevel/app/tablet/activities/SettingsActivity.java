/*
 * Settings overlay that reacts to event bus events from its fragments: it opens shop selection,
 * pushes a server selection fragment, restarts the parent after a server change and sets a result
 * asking the parent to reload its web view. It implements GcmListener by starting the tablet
 * registration or unregistration service. It is registered on the bus only between onStart and
 * onStop.
 */
package de.mivevel.app.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.ServerSelectionFragment;
import de.mivevel.app.tablet.gcm.GcmTabletRegistrationService;
import de.mivevel.app.tablet.gcm.GcmTabletUnregistrationService;
import de.mivevel.core.SessionManager;
import de.mivevel.core.events.MandatorSettingEvent;
import de.mivevel.core.events.PreviewShopSettingEvent;
import de.mivevel.core.events.ServerChangeEvent;
import de.mivevel.core.events.ServerSettingEvent;
import de.mivevel.core.gcm.GcmListener;
import de.mivevel.core.gcm.GcmService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsActivity extends OverlayActivity implements GcmListener {

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        // If the top entry is anything other than server selection, it is popped and the activity
        // finishes after the animation time, so the slide-out plays first. Example: with only the
        // settings overlay on the stack, it slides out, then the activity finishes. With server
        // selection on top, the inherited back handling pops just that entry.
        if (backStackEntryCount > 0 && !fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName().equals(ServerSelectionFragment.TAG)){
            getSupportFragmentManager().popBackStack();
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

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, matching the registration made in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onMandatorSettingClicked(MandatorSettingEvent mandatorSettingEvent) {
        Intent intent = new Intent(this, ShopSelectionActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onServerSettingClicked(ServerSettingEvent serverSettingEvent) {
        // The back stack entry is named ServerSelectionFragment.TAG, which onBackPressed checks to
        // decide whether to finish.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_overlay_container, ServerSelectionFragment.newInstance(), ServerSelectionFragment.TAG).addToBackStack(ServerSelectionFragment.TAG).commit();
    }

    /**
     * Re-registers push for the new server if push is enabled, pops two entries (server selection
     * and the settings overlay beneath it), then waits the animation time before restarting the
     * parent in a cleared task.
     */
    @Subscribe(priority = 0)
    public void onServerChange(ServerChangeEvent serverChangeEvent) {
        if (SessionManager.getInstance().isPushEnabled()) {
            registerGcm("MIVEVEL");
        }
        Intent intent = NavUtils.getParentActivityIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().popBackStack();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, getResources().getInteger(R.integer.animation_webview_detail_animation_time));
    }

    @Subscribe
    public void onPreviewShopSet(PreviewShopSettingEvent settings) {
        // Reuses the launch intent as the result, with CREATE_WEBFRAGMENT_KEY set to true.
        // MainActivity reloads its main web URL only if it started this activity with the settings
        // request code. The result is delivered when this activity finishes, not here.
        Intent startIntent = getIntent();
        if (startIntent == null) {
            startIntent = new Intent();
        }

        Bundle extras = startIntent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean(MainActivity.CREATE_WEBFRAGMENT_KEY, true);
        // putExtras merges the bundle into the intent's existing extras, so the other launch
        // extras stay in the result.
        startIntent.putExtras(extras);
        setResult(RESULT_OK, startIntent);
    }

    /**
     * The target string passed in is forwarded to the service as the GCM_TARGET extra;
     * unregisterGcm does the same for the unregistration service.
     */
    @Override
    public void registerGcm(String gcmTarget) {
        Intent gcmIntent = new Intent(this, GcmTabletRegistrationService.class);
        gcmIntent.putExtra(GcmService.GCM_TARGET, gcmTarget);
        startService(gcmIntent);
    }

    @Override
    public void unregisterGcm(String gcmTarget) {
        Intent gcmIntent = new Intent(this, GcmTabletUnregistrationService.class);
        gcmIntent.putExtra(GcmService.GCM_TARGET, gcmTarget);
        startService(gcmIntent);
    }
}
