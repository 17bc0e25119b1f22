/*
 * Binds the server selection layout, a LinearLayout root that holds a RecyclerView exposed as
 * rvServer. Every static inflate and bind method ends in the constructor. The constructor maps the
 * views into slots and calls invalidateAll, which schedules one pass. Because no expression reads
 * the view model, the setter only stores it and executeBindings only clears the dirty flags.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.viewmodel.ServerSelectionFragmentViewModel;

/**
 * Gives access to the server list. The viewModel variable is kept, but no view reads from it; the
 * view model fills the list itself.
 */
public class FragmentServerSelectionBinding extends ViewDataBinding {
    /**
     * The layout includes no other layouts.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the list's id to slot 1, so mapBindings finds the list by its id rather than by a
     * binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rv_server, 1);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView rvServer;
    // variables
    @Nullable
    private ServerSelectionFragmentViewModel mViewModel;
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll narrows the flags to the
     * single bit 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentServerSelectionBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observed objects; none are registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0);
        // The size 2 covers the root at slot 0 and the list at slot 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag; setRootTag then links the root to this binding, so
        // DataBindingUtil.getBinding can find it.
        this.mboundView0.setTag(null);
        this.rvServer = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the null flag in the mapping at the end; setting it alone is enough to
                // make one pass pending.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings for later instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any invalidation until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR ids are shared across all bindings; any id other than viewModel returns false,
        // telling the caller this layout has no such variable.
        switch (variableId) {
            case BR.viewModel :
                // Throws ClassCastException if the object is not a
                // ServerSelectionFragmentViewModel.
                setViewModel((ServerSelectionFragmentViewModel) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ServerSelectionFragmentViewModel viewModel) {
        // Not observed, since no view reads from the view model.
        this.mViewModel = viewModel;
    }
    @Nullable
    public ServerSelectionFragmentViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observed objects (count 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock, so a change that arrives during a pass is
        // kept for the next one; no view is written afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentServerSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentServerSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding from the root's layout tag.
        return DataBindingUtil.<FragmentServerSelectionBinding>inflate(inflater, de.mivevel.app.tablet.R.layout.fragment_server_selection, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentServerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentServerSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        return bind(inflater.inflate(de.mivevel.app.tablet.R.layout.fragment_server_selection, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentServerSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentServerSelectionBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag. A view from another layout
        // fails, and so does a root whose tag an earlier bind has already cleared.
        if (!"layout/fragment_server_selection_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentServerSelectionBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
