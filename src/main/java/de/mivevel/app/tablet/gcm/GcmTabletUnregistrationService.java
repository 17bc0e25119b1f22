/*
 * Hands the base unregistration service the sender ID read from this app's string resources.
 */
package de.mivevel.app.tablet.gcm;

import de.mivevel.app.tablet.R;
import de.mivevel.core.gcm.GcmUnregistrationService;

public class GcmTabletUnregistrationService extends GcmUnregistrationService {

    @Override
    protected String getGcmSenderId() {
        return getString(R.string.gcm_defaultSenderId);
    }
}
