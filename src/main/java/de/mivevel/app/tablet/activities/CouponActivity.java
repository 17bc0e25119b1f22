/*
 * Hosts the coupon list full-screen and, from onStart to onStop, listens on the default EventBus
 * for a chosen coupon. A selection opens MainActivity with that coupon's rebate link as an extra.
 * Because registration only lasts while the activity is started, selections posted while it is
 * stopped never reach it.
 */
package de.mivevel.app.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.mivevel.app.tablet.fragments.CouponsFragment;
import de.mivevel.core.events.CouponSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holding Activity for the coupons screen.
 */
public class CouponActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a first creation; after a recreation the fragment manager restores the list, and
        // a new instance would replace it and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new CouponsFragment(), CouponsFragment.TAG).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop pairs with the register in onStart; EventBus throws if
        // the same subscriber is registered twice.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Opens the coupon's rebate link in the main screen, which reads it from CUSTOM_URL_KEY.
     */
    @Subscribe
    public void onCouponSelected(CouponSelectedEvent event) {
        // No flags are added, so MainActivity opens on top of this activity, which stays on the
        // back stack.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.CUSTOM_URL_KEY, event.getCoupon().getRebateUrlHref());
        startActivity(intent);
    }
}
