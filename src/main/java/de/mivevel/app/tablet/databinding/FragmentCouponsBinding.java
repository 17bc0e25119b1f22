/*
 * Wraps an inflated fragment_coupons layout in typed view fields, with static factories that
 * either inflate the layout or bind an existing view after checking its layout tag. The
 * constructor finds the views through mapBindings using the id table below, then marks a full
 * rebind. No view receives a bound value. The viewModel variable is accepted by setVariable but
 * never stored, so executeBindings only clears the dirty flags.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.views.PagerIndicator;
import de.mivevel.core.widgets.HMTTextView;

public class FragmentCouponsBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.sv_info, 1);
        sViewsWithIds.put(R.id.tv_no_coupons_text, 2);
        sViewsWithIds.put(R.id.rl_coupons, 3);
        sViewsWithIds.put(R.id.vp_coupons, 4);
        sViewsWithIds.put(R.id.vpi_coupons, 5);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RelativeLayout rlCoupons;
    @NonNull
    public final ScrollView svInfo;
    @NonNull
    public final HMTTextView tvNoCouponsText;
    @NonNull
    public final ViewPager vpCoupons;
    @NonNull
    public final PagerIndicator vpiCoupons;
    /**
     * Starts with every bit set. The constructor's call to invalidateAll then narrows it to 0x2,
     * the full-rebind flag, and any nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public FragmentCouponsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 6 covers the root at slot 0 plus the five ids in the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's layout tag has already been checked by bind, so it is cleared here.
        // setRootTag then associates this binding with the root view.
        this.mboundView0.setTag(null);
        this.rlCoupons = (RelativeLayout) bindings[3];
        this.svInfo = (ScrollView) bindings[1];
        this.tvNoCouponsText = (HMTTextView) bindings[2];
        this.vpCoupons = (ViewPager) bindings[4];
        this.vpiCoupons = (PagerIndicator) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any other bits with the single full-rebind flag, and requestRebind then
                // schedules executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only viewModel is reported as accepted. Any other id returns false so the caller can tell
        // the variable is unknown to this layout.
        switch (variableId) {
            case BR.viewModel :
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable de.mivevel.app.tablet.fragments.viewmodel.CouponsFragmentViewModel viewModel) {
    }
    
    @Nullable
    public de.mivevel.app.tablet.fragments.viewmodel.CouponsFragmentViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change made while binding sets fresh
            // bits for the next pass. The copy goes unused because no view here has an expression.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentCouponsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component; use the four-argument overload to pass a
        // different one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCouponsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentCouponsBinding>inflate(inflater, de.mivevel.app.tablet.R.layout.fragment_coupons, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentCouponsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCouponsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then goes through bind so the layout
        // tag is still checked.
        return bind(inflater.inflate(de.mivevel.app.tablet.R.layout.fragment_coupons, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentCouponsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCouponsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag must equal this layout's tag exactly. A view from another layout, or one with no
        // tag, throws with the tag that was found.
        if (!"layout/fragment_coupons_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCouponsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
