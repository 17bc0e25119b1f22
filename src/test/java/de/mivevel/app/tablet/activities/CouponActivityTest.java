package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.viewmodel.CouponItemViewModel;
import de.mivevel.app.tablet.views.PagerIndicator;
import de.mivevel.core.SessionManager;
import de.mivevel.core.data.CouponManager;
import de.mivevel.core.data.models.Coupon;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 7: the coupons screen opened from the web bridge with VOUCHER. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CouponActivityTest extends AppTestBase {

    @Test
    public void voucherPagesFlipsAndRedeemsTheUsersCoupons() throws Exception {
        Activity coupons = openLoggedIn("anna@example.com", "anna-secret", "VOUCHER");
        assertTrue(host.describe(), coupons instanceof CouponActivity);

        // 14 coupons, six a page: 3 pages, and the indicator knows them
        ViewPager pager = (ViewPager) coupons.findViewById(R.id.vp_coupons);
        assertEquals(3, pager.getAdapter().getCount());
        PagerIndicator indicator = (PagerIndicator) coupons.findViewById(R.id.vpi_coupons);
        assertEquals(3, indicator.getPageCount());
        assertTrue(indicator.getWidth() > 0);

        // used and expired coupons show so, and their backs offer no redeem
        CouponItemViewModel used = card(pager, "Coffee machine bonus");
        assertEquals(View.VISIBLE, used.findViewById(R.id.tv_coupon_used).getVisibility());
        flip(used);
        TextView usedRedeem = (TextView) used.findViewById(R.id.tv_coupon_redeem);
        assertTrue(usedRedeem == null || !usedRedeem.isEnabled());
        CouponItemViewModel expired = card(pager, "Summer sale extra");
        flip(expired);
        TextView expiredRedeem = (TextView) expired.findViewById(R.id.tv_coupon_redeem);
        assertEquals("Expired", expiredRedeem.getText().toString());
        assertFalse(expiredRedeem.isEnabled());

        // a tap flips a new coupon on page 2 to its back; its first flip clears "new", and the
        // pager stays on that page with the card turned
        pager.setCurrentItem(1);
        host.settle();
        CouponItemViewModel kids = card(pager, "Kids fashion");
        assertEquals("New", text(kids, R.id.tv_coupon_new));
        flip(kids);
        assertFalse(coupon(1012).getIsNew());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(kids.isAttachedToWindow());
        assertNotNull(kids.findViewById(R.id.tv_coupon_redeem));

        // kept after a refresh: the front shows the time left
        CouponManager.getInstance().loadCoupons(SessionManager.getInstance().getAppToken());
        host.settle();
        assertFalse(coupon(1012).getIsNew());
        kids = card(pager, "Kids fashion");
        assertEquals("Valid for 2 weeks", text(kids, R.id.tv_coupon_new));

        // a coupon without an end date, on page 3, flips too and has no time left to show
        pager.setCurrentItem(2);
        host.settle();
        flip(card(pager, "Gift wrapping"));
        assertFalse(coupon(1014).getIsNew());

        // redeem opens the rebate link in the main screen
        flip(kids);
        kids.findViewById(R.id.tv_coupon_redeem).performClick();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.describe(), host.describe().contains("web: " + host.backend.url() + "coupons/redeem/1012\n"));

        // logging out drops the saved coupons, so a restart does not show them
        File saved = new File(AppHost.app().getFilesDir(), "coupons");
        assertTrue(saved.exists());
        host.callBridge("logout");
        assertFalse(saved.exists());
    }

    @Test
    public void userWithoutCouponsSeesTheInfoView() throws Exception {
        Activity coupons = openLoggedIn("ben@example.com", "ben-secret", "VOUCHER");
        assertTrue(coupons instanceof CouponActivity);
        assertEquals(View.GONE, coupons.findViewById(R.id.rl_coupons).getVisibility());
        assertTrue(host.describe().contains("You have no digital coupons"));
    }

    private void flip(View card) {
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.settle();
    }

    private static Coupon coupon(long id) {
        for (Coupon coupon : CouponManager.getInstance().getCoupons()) {
            if (coupon.getId() == id) {
                return coupon;
            }
        }
        throw new AssertionError("no coupon " + id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The card among the pager's pages that shows the title on its front. */
    private static CouponItemViewModel card(View view, String title) {
        if (view instanceof CouponItemViewModel) {
            TextView name = (TextView) view.findViewById(R.id.tv_coupon_title);
            if (name != null && title.equals(name.getText().toString())) {
                return (CouponItemViewModel) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CouponItemViewModel found = card(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
