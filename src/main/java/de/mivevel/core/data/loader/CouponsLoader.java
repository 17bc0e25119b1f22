/*
 * Loader for the coupon list. The constructor registers for coupon content changes and, when a
 * session app token exists, asks CouponManager to fetch coupons; loadInBackground only returns the
 * list that manager currently holds.
 */
package de.mivevel.core.data.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import de.mivevel.core.SessionManager;
import de.mivevel.core.data.CouponManager;
import de.mivevel.core.data.models.Coupon;

import java.util.List;

public class CouponsLoader extends BaseLoader<List<Coupon>> {
    public CouponsLoader(@NonNull Context context) {
        super(context);
        context.getContentResolver().registerContentObserver(Coupon.CONTENT_URI, false, getObserver());
        String appToken = SessionManager.getInstance().getAppToken();
        if (!TextUtils.isEmpty(appToken)) {
            CouponManager.getInstance().loadCoupons(appToken);
        }
    }

    @Override
    public List<Coupon> loadInBackground() {
        return CouponManager.getInstance().getCoupons();
    }
}
