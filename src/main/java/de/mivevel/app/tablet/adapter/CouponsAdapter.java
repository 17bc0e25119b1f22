/*
 * Splits a coupon list into ViewPager pages of up to six coupons each. getCount sizes the pager by
 * ceiling division, and instantiateItem inflates a page and puts one CouponItemViewModel into each
 * of its six frame slots for that page's slice of the list. The adapter registers itself as the
 * listener of every item view model. When one reports a change, the adapter hands its whole list
 * to the CouponManager singleton. Because getItemPosition always answers POSITION_NONE, a data-set
 * change rebuilds every page from the current list.
 */
package de.mivevel.app.tablet.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.viewmodel.CouponItemViewModel;
import de.mivevel.core.data.CouponManager;
import de.mivevel.core.data.models.Coupon;

import java.util.List;

public class CouponsAdapter extends PagerAdapter implements CouponItemViewModel.CouponListener {
    public static final String TAG = CouponsAdapter.class.getSimpleName();
    /**
     * Page capacity. getFrameLayoutForIndex knows exactly this many slot ids, so the two must
     * change together.
     */
    private static final int MAX_ITEMS_PER_PAGE = 6;
    private static final int COUPON_ONE = 0;
    private static final int COUPON_TWO = 1;
    private static final int COUPON_THREE = 2;
    private static final int COUPON_FOUR = 3;
    private static final int COUPON_FIVE = 4;
    private static final int COUPON_SIX = 5;
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * The constructor's list instance is kept and passed as-is to CouponManager in updateCoupons.
     */
    private List<Coupon> coupons;

    public CouponsAdapter(List<Coupon> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Ceiling division: 13 coupons give 2 + 1 = 3 pages, 12 give exactly 2, and an empty list
        // gives 0 pages.
        return coupons.size() / MAX_ITEMS_PER_PAGE + (coupons.size() % MAX_ITEMS_PER_PAGE != 0 ? 1 : 0);
    }

    @Override
    public Object instantiateItem(View collection, final int position) {
        final LinearLayout couponPage = (LinearLayout) layoutInflater.inflate(R.layout.view_coupon_page, null);

        FrameLayout flCoupon;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        CouponItemViewModel couponViewModel;

        // Slots are filled in order and the loop stops at the first index past the end. For 13
        // coupons, page 2 gets only index 12 in slot one and its other five slots stay empty.
        for (int i = 0; i < MAX_ITEMS_PER_PAGE; i++) {
            couponViewModel = new CouponItemViewModel(context);
            flCoupon = getFrameLayoutForIndex(couponPage, i);

            int index;

            // Both branches yield position * 6 + i; for page 0 that is simply i.
            if (position == 0) {
                index = i;
            } else {
                index = (position * MAX_ITEMS_PER_PAGE) + i;
            }

            if (index >= coupons.size()) {
                break;
            }

            couponViewModel.setLayoutParams(params);
            couponViewModel.setCoupon(coupons.get(index));
            couponViewModel.setListener(this);

            // If the layout lacks a slot id, the view model is configured but never shown.
            if (flCoupon != null) {
                flCoupon.addView(couponViewModel);
            }
        }

        // The page is attached only to a real ViewPager, but it is returned either way because the
        // pager uses it as the key for this position.
        if (collection instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) collection;
            viewPager.addView(couponPage);
        } else {
            Log.w(getClass().getSimpleName(), "cannot add menuPage since view is not a ViewPager");
        }

        return couponPage;
    }

    /**
     * Maps slot numbers 0 to 5 to the page's frame ids; any other number returns null.
     */
    private FrameLayout getFrameLayoutForIndex(View parentView, int pageIndex) {
        FrameLayout layout = null;

        switch (pageIndex) {
            case COUPON_ONE:
                layout = (FrameLayout) parentView.findViewById(R.id.fl_coupon_one);
                break;

            case COUPON_TWO:
                layout = (FrameLayout) parentView.findViewById(R.id.fl_coupon_two);
                break;

            case COUPON_THREE:
                layout = (FrameLayout) parentView.findViewById(R.id.fl_coupon_three);
                break;

            case COUPON_FOUR:
                layout = (FrameLayout) parentView.findViewById(R.id.fl_coupon_four);
                break;

            case COUPON_FIVE:
                layout = (FrameLayout) parentView.findViewById(R.id.fl_coupon_five);
                break;

            case COUPON_SIX:
                layout = (FrameLayout) parentView.findViewById(R.id.fl_coupon_six);
                break;

            default:
                break;
        }

        return layout;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        // Removes the page view that instantiateItem returned as the key.
        if (collection instanceof ViewPager && object instanceof View) {
            ViewPager viewPager = (ViewPager) collection;
            View view = (View) object;
            viewPager.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page view itself, so identity with the child view decides the
        // match.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate each page after notifyDataSetChanged,
        // so pages never show a stale slice.
        return POSITION_NONE;
    }

    @Override
    public void updateCoupons() {
        CouponManager.getInstance().setCouponList(coupons);
    }
}
