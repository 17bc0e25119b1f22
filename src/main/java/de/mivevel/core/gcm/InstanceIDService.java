package de.mivevel.core.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import de.mivevel.core.MivevelMobilSessionManager;
import de.mivevel.core.SessionManager;

/**
 * Re-runs registration whenever GCM rotates the token. Subclasses name the registration service to
 * start.
 */
public abstract class InstanceIDService<T> extends InstanceIDListenerService {

    /**
     * Called if the InstanceID token is updated.
     * This occurs if the security of a previous ID is compromised
     * or the app is restored on a new device.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify your application's server
        // that it should be sent to the app server.
        Intent intent = new Intent(this, getRegistrationServiceClass());
        // The new token goes to the shop's push registration while push is enabled there, and to
        // the mobil portal while push is enabled there.
        if (SessionManager.getInstance().isPushEnabled()) {
            intent.putExtra(GcmService.GCM_TARGET, "MIVEVEL");
        }
        startService(intent);
        if (MivevelMobilSessionManager.getInstance().isPushEnabled()) {
            startService(new Intent(this, getRegistrationServiceClass()).putExtra(GcmService.GCM_TARGET, "MIVEVEL_MOBIL"));
        }
    }

    protected abstract Class<T> getRegistrationServiceClass();
}
