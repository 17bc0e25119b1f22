/*
 * Wires the front face of a coupon item to typed fields and writes the coupon's name and
 * description into two HMTTextViews. setCoupon stores the coupon, sets dirty bit 0x1 and schedules
 * a rebind; invalidateAll sets bit 0x8 instead. executeBindings reads and clears these bits, then
 * refreshes both texts when either bit is present. The handler and view model are accepted through
 * setVariable but not stored, and the static inflate and bind methods create instances after
 * checking the layout tag.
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
import android.widget.LinearLayout;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.viewmodel.CouponItemViewModel;
import de.mivevel.core.data.models.Coupon;
import de.mivevel.core.widgets.HMTTextView;

public class ViewCouponItemFrontBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Registered ids take slots 3 to 7. Slots 1 and 2 hold the title and description, which
     * mapBindings locates without an id entry, and slot 0 holds the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    public final ImageView imageView1;
    public final ImageView ivCouponArrowFront;
    public final LinearLayout llCouponFront;
    public final HMTTextView tvCouponDate;
    public final HMTTextView tvCouponDescription;
    public final HMTTextView tvCouponNew;
    public final HMTTextView tvCouponTitle;
    public final HMTTextView tvCouponUsed;
    // variables
    private Coupon mCoupon;

    static {
        sViewsWithIds.put(R.id.imageView1, 3);
        sViewsWithIds.put(R.id.tv_coupon_new, 4);
        sViewsWithIds.put(R.id.tv_coupon_date, 5);
        sViewsWithIds.put(R.id.tv_coupon_used, 6);
        sViewsWithIds.put(R.id.iv_coupon_arrow_front, 7);
    }

    /**
     * Bit 0x1 marks a coupon change and bit 0x8 marks a full invalidation. The starting value of
     * all bits set is replaced in the constructor.
     */
    private long mDirtyFlags = -1;

    public ViewCouponItemFrontBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 8 covers slots 0 to 7. The constructor casts each slot to the view type found
        // there in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imageView1 = (ImageView) bindings[3];
        this.ivCouponArrowFront = (ImageView) bindings[7];
        this.llCouponFront = (LinearLayout) bindings[0];
        this.llCouponFront.setTag(null);
        this.tvCouponDate = (HMTTextView) bindings[5];
        this.tvCouponDescription = (HMTTextView) bindings[2];
        this.tvCouponDescription.setTag(null);
        this.tvCouponNew = (HMTTextView) bindings[4];
        this.tvCouponTitle = (HMTTextView) bindings[1];
        // Only the root and the two bound text views have their tags cleared after mapping. The
        // remaining views keep whatever tags they had.
        this.tvCouponTitle.setTag(null);
        this.tvCouponUsed = (HMTTextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 alone falls inside the 0x9 mask, so the first pass after construction writes
            // both texts even if no coupon was ever set.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for coupon, handler and viewModel, and false for any other id.
        boolean variableSet = true;
        switch (variableId) {
            case BR.coupon:
                // The cast throws ClassCastException if a caller passes a non-Coupon value as
                // coupon.
                setCoupon((Coupon) variable);
                break;
            // handler and view model variables are accepted but not bound
            case BR.handler:
            case BR.viewModel:
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(CouponItemViewModel viewModel) {
    }

    public CouponItemViewModel getViewModel() {
        return null;
    }

    public void setHandler(View.OnClickListener handler) {
    }

    public View.OnClickListener getHandler() {
        return null;
    }

    /**
     * Stores the coupon before marking it dirty. The next pass therefore reads this value and not
     * an older one.
     */
    public void setCoupon(Coupon coupon) {
        this.mCoupon = coupon;
        synchronized(this) {
            // OR-ing keeps any pending 0x8 bit. For example, setting a coupon right after
            // construction leaves 0x8 | 0x1 = 0x9 pending.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners registered on this binding that the coupon property changed.
        notifyPropertyChanged(BR.coupon);
        // Only schedules the pass; the text views change when executeBindings runs, not in this
        // call.
        super.requestRebind();
    }

    public Coupon getCoupon() {
        return mCoupon;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String couponName = null;
        String couponDescription = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The coupon is read once into a local, so both texts come from the same object even if
        // setCoupon runs during this pass.
        Coupon coupon = mCoupon;

        // 0x9 is the coupon bit 0x1 plus the invalidation bit 0x8, so either one triggers a
        // refresh. With a null coupon both strings stay null and both text views are given null.
        if ((dirtyFlags & 0x9L) != 0) {
            if (coupon != null) {
                couponName = coupon.getName();
                couponDescription = coupon.getDescription();
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Both texts are written together in every pass that passes the mask, so the title and
            // description never come from different coupons.
            TextViewBindingAdapter.setText(this.tvCouponDescription, couponDescription);
            TextViewBindingAdapter.setText(this.tvCouponTitle, couponName);
        }
    }

    public static ViewCouponItemFrontBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewCouponItemFrontBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewCouponItemFrontBinding>inflate(inflater, R.layout.view_coupon_item_front, root, attachToRoot, bindingComponent);
    }

    public static ViewCouponItemFrontBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewCouponItemFrontBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_coupon_item_front, null, false), bindingComponent);
    }

    public static ViewCouponItemFrontBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewCouponItemFrontBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view's tag must be exactly "layout/view_coupon_item_front_0". Otherwise this throws
        // before any view is cast.
        if (!"layout/view_coupon_item_front_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewCouponItemFrontBinding(bindingComponent, view);
    }
}
