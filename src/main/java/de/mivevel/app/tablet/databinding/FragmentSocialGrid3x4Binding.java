/*
 * Wires the fragment_social_grid_3x4 layout to typed fields: a staggered grid, plus a loading
 * overlay holding an image and a progress bar, all under a root frame. The constructor maps the
 * inflated views into a five-slot array, clears the root's tag and marks the binding dirty. The
 * static inflate and bind methods create instances, and bind rejects any view whose tag does not
 * name this layout. No data reaches the views: the view model is accepted but never stored, and
 * executeBindings only clears the flags that invalidateAll set.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.etsy.android.grid.StaggeredGridView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.viewmodel.SocialMediaDetailFragmentViewModel;

public class FragmentSocialGrid3x4Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is taken by the
     * root, so the registered ids use slots 1 to 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    public final StaggeredGridView gvSocialGrid;
    public final ImageView imageView1;
    public final ProgressBar lsWebview;
    private final FrameLayout mboundView0;
    public final RelativeLayout rlWebviewLoading;

    static {
        sViewsWithIds.put(R.id.rl_webview_loading, 1);
        sViewsWithIds.put(R.id.imageView1, 2);
        sViewsWithIds.put(R.id.ls_webview, 3);
        sViewsWithIds.put(R.id.gv_social_grid, 4);
    }

    /**
     * Any nonzero value means a binding pass is still pending. The starting value of all bits set
     * lasts only until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public FragmentSocialGrid3x4Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 5 covers the root at index 0 plus the four registered ids. Each cast below
        // must match the view type at that slot in the layout, or construction fails with
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.gvSocialGrid = (StaggeredGridView) bindings[4];
        this.imageView1 = (ImageView) bindings[2];
        this.lsWebview = (ProgressBar) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root has already been located by mapBindings, so its tag is cleared here. setRootTag
        // then links the root view back to this binding.
        this.mboundView0.setTag(null);
        this.rlWebviewLoading = (RelativeLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 alone is enough to make hasPendingBindings report true until executeBindings
            // zeroes the flags.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        switch (variableId) {
            // view model variable is accepted but not bound
            case BR.viewModel:
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(SocialMediaDetailFragmentViewModel viewModel) {
    }

    public SocialMediaDetailFragmentViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the same lock that invalidateAll uses. An
        // invalidation racing with this swap is either consumed here or left pending for the next
        // pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentSocialGrid3x4Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Falls back to the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSocialGrid3x4Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding itself. The parent and
        // attachToRoot are passed through unchanged.
        return DataBindingUtil.<FragmentSocialGrid3x4Binding>inflate(inflater, R.layout.fragment_social_grid_3x4, root, attachToRoot, bindingComponent);
    }

    public static FragmentSocialGrid3x4Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSocialGrid3x4Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params are applied. The result then goes
        // through bind for the tag check.
        return bind(inflater.inflate(R.layout.fragment_social_grid_3x4, null, false), bindingComponent);
    }

    public static FragmentSocialGrid3x4Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSocialGrid3x4Binding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of this layout carries the tag "layout/fragment_social_grid_3x4_0". Any
        // other view, including one whose tag is null, throws before a binding is built.
        if (!"layout/fragment_social_grid_3x4_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSocialGrid3x4Binding(bindingComponent, view);
    }
}
