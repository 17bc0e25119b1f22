/*
 * Adapts the base push service to this app. Both push icons are the launcher mipmap for every
 * target, and the notification type picks which activity opens.
 */
package de.mivevel.app.tablet.gcm;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.CouponActivity;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.core.SessionManager;
import de.mivevel.core.gcm.GcmService;

public class GcmTabletService extends GcmService<MainActivity> {

    @Override
    protected int getPushIcon(String target) {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected int getSmallPushIcon(String target) {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected Class getActivityClass(String type) {
        Class c;
        // A null type, and any type other than the coupon one, opens MainActivity; the coupon type
        // opens CouponActivity only while the session reports a login.
        if (type == null) {
            c = MainActivity.class;
        } else {
            switch (type) {
                case DIGITAL_COUPON_ID_FROM_NOTIFICATION:
                    c = SessionManager.getInstance().isLoggedIn() ? CouponActivity.class : MainActivity.class;
                    break;
                default:
                    c = MainActivity.class;
                    break;
            }
        }
        return c;
    }
}
