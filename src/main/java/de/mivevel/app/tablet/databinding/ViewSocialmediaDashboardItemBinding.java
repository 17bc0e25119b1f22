/*
 * Holds typed references to the six views of the view_socialmedia_dashboard_item layout and writes
 * no data into them. setVariable recognises the viewModel id but discards the value, setViewModel
 * has an empty body and getViewModel returns null. The dirty-bit cycle still runs: construction
 * sets the refresh bit and requests a rebind, and executeBindings only clears the bits.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.mivevel.app.tablet.R;

public class ViewSocialmediaDashboardItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are located by view id, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_socialmedia_dashboard, 1);
        sViewsWithIds.put(R.id.tv_socialmedia_dashboard_text, 2);
        sViewsWithIds.put(R.id.rl_socialmedia_box_bottom, 3);
        sViewsWithIds.put(R.id.tv_socialmedia_dashboard_date, 4);
        sViewsWithIds.put(R.id.tv_socialmedia_dashboard_channel, 5);
    }
    // views
    public final android.widget.ImageView ivSocialmediaDashboard;
    /**
     * The root stays private; only its tag is cleared in the constructor.
     */
    private final android.widget.FrameLayout mboundView0;
    public final android.widget.RelativeLayout rlSocialmediaBoxBottom;
    public final de.mivevel.core.widgets.HMTTextView tvSocialmediaDashboardChannel;
    public final de.mivevel.core.widgets.HMTTextView tvSocialmediaDashboardDate;
    public final de.mivevel.core.widgets.HMTTextView tvSocialmediaDashboardText;

    /**
     * Starts with all bits set until invalidateAll assigns 0x2, the only bit this class uses.
     */
    private long mDirtyFlags = -1L;

    public ViewSocialmediaDashboardItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots cover the root frame plus the five id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivSocialmediaDashboard = (android.widget.ImageView) bindings[1];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlSocialmediaBoxBottom = (android.widget.RelativeLayout) bindings[3];
        this.tvSocialmediaDashboardChannel = (de.mivevel.core.widgets.HMTTextView) bindings[5];
        this.tvSocialmediaDashboardDate = (de.mivevel.core.widgets.HMTTextView) bindings[4];
        this.tvSocialmediaDashboardText = (de.mivevel.core.widgets.HMTTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No data bit exists, so the refresh bit is the only thing that marks the binding
                // pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings clears the bits, and
        // false after that until another invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // the view model is accepted but not bound
            case BR.viewModel :
                break;
            default:
                variableSet = false;
                break;
            }
        // The result is true only for BR.viewModel and false for any other id. In neither case is
        // any state stored.
        return variableSet;
    }

    /**
     * The argument is not kept, so getViewModel still returns null right after this call.
     */
    public void setViewModel(de.mivevel.app.tablet.adapter.viewmodel.SocialMediaDashboardItemViewModel ViewModel) {
    }
    public de.mivevel.app.tablet.adapter.viewmodel.SocialMediaDashboardItemViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bits under the lock is the whole of this pass, because no view takes a
        // bound value.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ViewSocialmediaDashboardItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewSocialmediaDashboardItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewSocialmediaDashboardItemBinding>inflate(inflater, R.layout.view_socialmedia_dashboard_item, root, attachToRoot, bindingComponent);
    }
    public static ViewSocialmediaDashboardItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewSocialmediaDashboardItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent, then runs the same tag check as bind.
        return bind(inflater.inflate(R.layout.view_socialmedia_dashboard_item, null, false), bindingComponent);
    }
    public static ViewSocialmediaDashboardItemBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewSocialmediaDashboardItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted. Any other tag, including null, throws
        // RuntimeException.
        if (!"layout/view_socialmedia_dashboard_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewSocialmediaDashboardItemBinding(bindingComponent, view);
    }
}
