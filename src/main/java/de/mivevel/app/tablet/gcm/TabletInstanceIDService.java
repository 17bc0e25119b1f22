/*
 * Supplies the base instance ID service with the tablet registration service class as the one it
 * works with.
 */
package de.mivevel.app.tablet.gcm;

import de.mivevel.core.gcm.InstanceIDService;

public class TabletInstanceIDService extends InstanceIDService<GcmTabletRegistrationService> {

    @Override
    protected Class<GcmTabletRegistrationService> getRegistrationServiceClass() {
        return GcmTabletRegistrationService.class;
    }
}
