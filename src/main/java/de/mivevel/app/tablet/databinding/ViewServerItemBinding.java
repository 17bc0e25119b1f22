/*
 * Binds the single text view of the view_server_item layout to a ServerItemViewModel's server
 * string and to a click handler. The view model is registered in observed slot 0, so a
 * whole-object change notification sets its dirty bit and schedules a rebind just as setViewModel
 * does. The handler is held as a plain reference. executeBindings snapshots and clears the dirty
 * bits under the lock, then updates the listener and the text separately according to which bits
 * were set.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.mivevel.app.tablet.R;

public class ViewServerItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No id lookup is needed because the only view is the root, which is found through its
        // layout tag.
        sViewsWithIds = null;
    }
    // views
    public final de.mivevel.core.widgets.HMTTextView tvMandatorItem;
    // variables
    private de.mivevel.app.tablet.adapter.viewmodel.ServerItemViewModel mViewModel;
    private android.view.View.OnClickListener mHandler;

    /**
     * Every bit is set until the constructor's invalidateAll assigns 0x4. Bit 0x1 is the view
     * model, 0x2 is the handler and 0x4 is a full refresh.
     */
    private long mDirtyFlags = -1L;

    public ViewServerItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-field slot, which setViewModel fills through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.tvMandatorItem = (de.mivevel.core.widgets.HMTTextView) bindings[0];
        this.tvMandatorItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both masks in executeBindings, 0x5 and 0x6, include 0x4, so a full invalidation
                // refreshes both the text and the listener.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.viewModel :
                setViewModel((de.mivevel.app.tablet.adapter.viewmodel.ServerItemViewModel) variable);
                break;
            case BR.handler :
                setHandler((android.view.View.OnClickListener) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setViewModel(de.mivevel.app.tablet.adapter.viewmodel.ServerItemViewModel ViewModel) {
        // Moves the slot-0 observer from any previous model to this one. Passing null leaves
        // nothing observed.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public de.mivevel.app.tablet.adapter.viewmodel.ServerItemViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * The handler is not observed, so only calling this setter again changes the listener.
     */
    public void setHandler(android.view.View.OnClickListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public android.view.View.OnClickListener getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((de.mivevel.app.tablet.adapter.viewmodel.ServerItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(de.mivevel.app.tablet.adapter.viewmodel.ServerItemViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only _all marks the text dirty, while any other field id returns false and
            // causes no rebind.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String viewModelGetServer = null;
        de.mivevel.app.tablet.adapter.viewmodel.ServerItemViewModel viewModel = mViewModel;
        android.view.View.OnClickListener handler = mHandler;

        // For example, after only setHandler the flags are 0x2. Since 0x2 & 0x5 = 0 the text is
        // skipped, and since 0x2 & 0x6 = 2 the listener is set.
        if ((dirtyFlags & 0x5L) != 0) {



            if (viewModel != null) {
                // read viewModel.server
                viewModelGetServer = viewModel.getServer();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // A null handler removes the click listener from the text view.
            this.tvMandatorItem.setOnClickListener(handler);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMandatorItem, viewModelGetServer);
        }
    }
    public static ViewServerItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewServerItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewServerItemBinding>inflate(inflater, R.layout.view_server_item, root, attachToRoot, bindingComponent);
    }
    public static ViewServerItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewServerItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout detached from any parent and passes the result through bind for the
        // tag check.
        return bind(inflater.inflate(R.layout.view_server_item, null, false), bindingComponent);
    }
    public static ViewServerItemBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewServerItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The view's tag must match this layout's tag, otherwise a RuntimeException reports the
        // tag that was found.
        if (!"layout/view_server_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewServerItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
