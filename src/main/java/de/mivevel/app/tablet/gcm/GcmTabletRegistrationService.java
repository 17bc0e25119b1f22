/*
 * Hands the base registration service the sender ID read from this app's string resources.
 */
package de.mivevel.app.tablet.gcm;

import de.mivevel.app.tablet.R;
import de.mivevel.core.gcm.GcmRegistrationService;

public class GcmTabletRegistrationService extends GcmRegistrationService {

    @Override
    protected String getGcmSenderId() {
        return getString(R.string.gcm_defaultSenderId);
    }
}
