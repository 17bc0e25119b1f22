/*
 * Loads one coupon by id for a loader consumer: it registers for changes on the coupon content
 * URI, and each background load scans the coupon list held by CouponManager for a matching id.
 */
package de.mivevel.core.data.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import de.mivevel.core.data.CouponManager;
import de.mivevel.core.data.models.Coupon;

import java.util.List;

public class CouponDetailLoader extends BaseLoader<Coupon> {

    private long couponId;

    public CouponDetailLoader(@NonNull Context context, long couponId) {
        super(context);
        this.couponId = couponId;
        context.getContentResolver().registerContentObserver(Coupon.CONTENT_URI, false, getObserver());
    }

    @Override
    public Coupon loadInBackground() {
        List<Coupon> coupons = CouponManager.getInstance().getCoupons();

        if (coupons != null && !coupons.isEmpty()) {
            // This is a linear scan where the first coupon whose id equals couponId wins. The
            // method returns null when the list is null, empty or has no match.
            for (Coupon coupon : coupons) {
                // Compare with value as long value
                if (coupon.getId().equals(couponId)) {
                    return coupon;
                }
            }
        }
        return null;
    }
}
