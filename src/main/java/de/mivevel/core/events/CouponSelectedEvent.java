package de.mivevel.core.events;

import de.mivevel.core.data.models.Coupon;

/**
 * Posted when the redeem button on the back of a coupon card is tapped.
 */
public class CouponSelectedEvent {

    private final Coupon coupon;

    public CouponSelectedEvent(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
