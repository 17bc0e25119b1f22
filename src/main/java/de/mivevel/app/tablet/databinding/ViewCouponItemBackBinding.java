/*
 * Keeps a coupon and a click handler for the coupon back view and pushes them into it. Each setter
 * stores its value, sets its own dirty bit under the lock and requests a rebind. executeBindings
 * later takes and clears the bits in one step, then updates only the views whose bit, or the 0x4
 * all-bit, is set. The constructor maps the views, clears their tags and calls invalidateAll
 * before anything is bound.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.mivevel.app.tablet.R;
import de.mivevel.core.data.models.Coupon;
import de.mivevel.core.widgets.HMTTextView;

/**
 * Binding for view_coupon_item_back. The coupon's star text goes to the footnote view, and the
 * handler becomes the click listener of tvCouponRedeem.
 */
public class ViewCouponItemBackBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings fills no include slots.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The footnote (slot 1) and the redeem button (slot 2) are found by their binding tags, so
     * only the code image is listed here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    public final ImageView ivCouponCode;
    /**
     * The root and the footnote stay private because only executeBindings writes to them.
     */
    private final RelativeLayout mboundView0;
    private final HMTTextView mboundView1;
    public final HMTTextView tvCouponRedeem;
    // variables
    private Coupon mCoupon;
    /**
     * Set as it is as the redeem listener, so this very object receives every click.
     */
    private View.OnClickListener mHandler;

    static {
        sViewsWithIds.put(R.id.iv_coupon_code, 3);
    }

    /**
     * -1 sets every bit; the constructor's invalidateAll narrows it to 0x4 at once.
     */
    private long mDirtyFlags = -1;

    public ViewCouponItemBackBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are tracked, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // 4 covers slots 0 to 3. Slots 1 and 2 come from tags and slot 3 from the id above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivCouponCode = (ImageView) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (HMTTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvCouponRedeem = (HMTTextView) bindings[2];
        this.tvCouponRedeem.setTag(null);
        setRootTag(root);
        // Comes last because the rebind it requests reads the view fields assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the "everything" bit, part of both masks in executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock the setters and executeBindings use, so a bit set on another
        // thread is seen.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.coupon:
                setCoupon((Coupon) variable);
                break;
            case BR.handler:
                setHandler((View.OnClickListener) variable);
                break;
            default:
                // False tells the caller that this layout has no variable with that id.
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Example: with only setCoupon called, the flags are 0x1. 0x1 & 0x5 is nonzero, so the
     * footnote updates; 0x1 & 0x6 is zero, so the listener is left alone.
     */
    public void setCoupon(Coupon coupon) {
        this.mCoupon = coupon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.coupon);
        super.requestRebind();
    }

    public Coupon getCoupon() {
        return mCoupon;
    }

    /**
     * Bit 0x2 falls only in the 0x6 mask, so a new handler leaves the footnote untouched.
     */
    public void setHandler(View.OnClickListener handler) {
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    public View.OnClickListener getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String couponStarText = null;
        // The bits are taken and cleared in one locked step. A setter running during this pass
        // then sets a fresh bit and gets its own rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep this pass consistent if a setter changes a field meanwhile.
        Coupon coupon = mCoupon;
        View.OnClickListener handler = mHandler;

        // 0x5 = coupon bit | everything bit.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null coupon leaves the text null, so the footnote is emptied.
            if (coupon != null) {
                couponStarText = coupon.getStarText();
            }
            TextViewBindingAdapter.setText(this.mboundView1, couponStarText);
        }
        // 0x6 = handler bit | everything bit. A null handler removes the listener.
        if ((dirtyFlags & 0x6L) != 0) {
            this.tvCouponRedeem.setOnClickListener(handler);
        }
    }

    public static ViewCouponItemBackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewCouponItemBackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewCouponItemBackBinding>inflate(inflater, R.layout.view_coupon_item_back, root, attachToRoot, bindingComponent);
    }

    public static ViewCouponItemBackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewCouponItemBackBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Unlike the other inflate overloads, this one inflates directly and goes through bind, so
        // bind's tag check applies.
        return bind(inflater.inflate(R.layout.view_coupon_item_back, null, false), bindingComponent);
    }

    public static ViewCouponItemBackBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewCouponItemBackBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag, so any other view fails here
        // before mapping.
        if (!"layout/view_coupon_item_back_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewCouponItemBackBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): coupon
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
