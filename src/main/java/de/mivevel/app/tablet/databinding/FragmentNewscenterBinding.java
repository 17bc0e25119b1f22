/*
 * Gives typed access to the views of an inflated fragment_newscenter layout: a root LinearLayout,
 * the empty-state scroll area with its title box, and the news list with its header. The views are
 * found once in the constructor through mapBindings and the id table, and are exposed as final
 * fields. Nothing is bound to any view. setVariable reports viewModel as known, but setViewModel
 * and getViewModel neither keep nor return a value. The dirty flags exist only to satisfy the
 * rebind cycle: invalidateAll sets one flag, and executeBindings clears it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.mivevel.app.tablet.R;
import de.mivevel.core.widgets.HMTTextView;

public class FragmentNewscenterBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.sv_empty_news, 1);
        sViewsWithIds.put(R.id.ll_empty_news, 2);
        sViewsWithIds.put(R.id.ll_pre_login_titlebox, 3);
        sViewsWithIds.put(R.id.iv_pre_login_titlebox_icon, 4);
        sViewsWithIds.put(R.id.tv_pre_login_titlebox_title, 5);
        sViewsWithIds.put(R.id.tv_empty_news, 6);
        sViewsWithIds.put(R.id.ll_news, 7);
        sViewsWithIds.put(R.id.newscenter_header, 8);
        sViewsWithIds.put(R.id.rv_news, 9);
    }
    // views
    @NonNull
    public final ImageView ivPreLoginTitleboxIcon;
    @NonNull
    public final LinearLayout llEmptyNews;
    @NonNull
    public final LinearLayout llNews;
    @NonNull
    public final LinearLayout llPreLoginTitlebox;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final HMTTextView newscenterHeader;
    @NonNull
    public final RecyclerView rvNews;
    @NonNull
    public final ScrollView svEmptyNews;
    @NonNull
    public final HMTTextView tvEmptyNews;
    @NonNull
    public final HMTTextView tvPreLoginTitleboxTitle;
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentNewscenterBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 0 as the count of observed fields, because no observable object is ever
        // registered by this binding.
        super(bindingComponent, root, 0);
        // The count 10 is the root plus the nine mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ivPreLoginTitleboxIcon = (ImageView) bindings[4];
        this.llEmptyNews = (LinearLayout) bindings[2];
        this.llNews = (LinearLayout) bindings[7];
        this.llPreLoginTitlebox = (LinearLayout) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag once bind has verified it, before setRootTag stores this
        // binding on the root.
        this.mboundView0.setTag(null);
        this.newscenterHeader = (HMTTextView) bindings[8];
        this.rvNews = (RecyclerView) bindings[9];
        this.svEmptyNews = (ScrollView) bindings[1];
        this.tvEmptyNews = (HMTTextView) bindings[6];
        this.tvPreLoginTitleboxTitle = (HMTTextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind flag from the mapping at the end of the class; the
                // viewModel bit 0x1 is never set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the flag set during construction, counts as pending until
            // executeBindings resets the field to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // viewModel is accepted and reported as set, and every other id returns false. The value
            // passed for it is not stored, and getViewModel returns null.
            case BR.viewModel :
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * The empty body leaves the binding unchanged: no flag is set and no rebind is requested.
     */
    public void setViewModel(@Nullable de.mivevel.app.tablet.fragments.viewmodel.NewsFragmentViewModel viewModel) {
    }
    
    @Nullable
    public de.mivevel.app.tablet.fragments.viewmodel.NewsFragmentViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing was registered for observation, so no property change can
        // mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and zeroes the flags inside the lock, which is all a rebind does here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentNewscenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewscenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding, attaching the view to root
        // only when attachToRoot is true.
        return DataBindingUtil.<FragmentNewscenterBinding>inflate(inflater, de.mivevel.app.tablet.R.layout.fragment_newscenter, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentNewscenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewscenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates a detached view and hands it to bind, which checks the layout tag.
        return bind(inflater.inflate(de.mivevel.app.tablet.R.layout.fragment_newscenter, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentNewscenterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewscenterBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not exactly this layout's tag, including a view with no
        // tag, by throwing a RuntimeException that names the tag found.
        if (!"layout/fragment_newscenter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNewscenterBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
