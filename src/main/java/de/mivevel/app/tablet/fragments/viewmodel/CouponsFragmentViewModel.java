/*
 * Fills the coupon pager of a data-bound layout, first from the coupons CouponManager already
 * holds and then from each list a CouponsLoader delivers. init has to run before any loader
 * callback, since both paths write through the binding it fetches. A non-empty list gets a new
 * CouponsAdapter, set on both the pager and its indicator. A null or empty list hides the coupon
 * area and shows the info view instead. onLoadFinished keeps the last delivered list and skips a
 * second delivery of that same instance.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import de.mivevel.app.tablet.adapter.CouponsAdapter;
import de.mivevel.app.tablet.databinding.FragmentCouponsBinding;
import de.mivevel.core.data.CouponManager;
import de.mivevel.core.data.loader.CouponsLoader;
import de.mivevel.core.data.models.Coupon;

import java.util.List;

public class CouponsFragmentViewModel implements LoaderManager.LoaderCallbacks<List<Coupon>> {

    private final Context context;
    private FragmentCouponsBinding binding;
    /** The list the loader last delivered, which the pager shows. */
    private List<Coupon> shownCoupons;


    public CouponsFragmentViewModel(final Context context) {
        this.context = context;
    }

    public void init(final View view) {
        // getBinding does not create a binding, so the view must already be bound when init runs.
        binding = DataBindingUtil.getBinding(view);

        final List<Coupon> couponList = CouponManager.getInstance().getCoupons();

        // This path only hides the coupon area; when coupons exist it keeps whatever visibility
        // the layout gives. It also leaves shownCoupons null, so the loader's first list always
        // rebuilds the adapter, even if it is the manager's own list.
        if (couponList != null && !(couponList.isEmpty())) {
            final CouponsAdapter couponsAdapter = new CouponsAdapter(couponList, context);
            binding.vpCoupons.setAdapter(couponsAdapter);
            binding.vpiCoupons.setPager(binding.vpCoupons, couponsAdapter);
        } else {
            binding.rlCoupons.setVisibility(View.GONE);
            binding.svInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<List<Coupon>> onCreateLoader(final int id, final Bundle args) {
        return new CouponsLoader(context);
    }

    @Override
    public void onLoadFinished(final Loader<List<Coupon>> loader, final List<Coupon> data) {
        // A coupon's first flip saves the very list the pager shows, and it comes back here: a new
        // adapter would turn the card back and leave the page.
        if (data != null && data == shownCoupons) {
            return;
        }
        // The check above compares by identity, so a new list with equal coupons still rebuilds
        // the adapter. Null is stored as well, so after an empty result the next non-null list
        // always rebuilds.
        shownCoupons = data;
        if (data != null && !data.isEmpty()) {
            final CouponsAdapter couponsAdapter = new CouponsAdapter(data, context);
            binding.vpCoupons.setAdapter(couponsAdapter);
            binding.vpiCoupons.setPager(binding.vpCoupons, couponsAdapter);
            // Both views are set here, so a non-empty list undoes an earlier empty result.
            binding.svInfo.setVisibility(View.GONE);
            binding.rlCoupons.setVisibility(View.VISIBLE);
        } else {
            binding.rlCoupons.setVisibility(View.GONE);
            binding.svInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<Coupon>> loader) {
        // nothing to do here
    }
}
