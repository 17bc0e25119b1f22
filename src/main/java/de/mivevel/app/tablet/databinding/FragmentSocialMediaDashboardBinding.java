/*
 * Wires the fragment_social_media_dashboard layout to typed fields: a scroll view, a loading
 * overlay with an image and progress bar, and a container holding a ViewPager with its
 * PagerIndicator, all under a root frame. The constructor fills an eight-slot array from the
 * inflated tree, assigns each field by slot index, clears the root's tag and marks the binding
 * dirty. Instances come from the static inflate and bind methods, and bind checks the root's
 * layout tag first. The view model is accepted through setVariable and setViewModel but never
 * kept, and executeBindings sets nothing on any view.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.viewmodel.SocialMediaDashboardFragmentViewModel;
import de.mivevel.app.tablet.views.PagerIndicator;

public class FragmentSocialMediaDashboardBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns each id a slot from 1 to 7 in the order the static block lists them. Slot 0 stays
     * free for the root frame.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    public final ImageView imageView1;
    public final RelativeLayout llSocialmediaDashboardContainer;
    public final ProgressBar lsWebview;
    /**
     * This field is private, unlike the other views, so callers reach the root only through the
     * binding's root view.
     */
    private final FrameLayout rootLayout;
    public final RelativeLayout rlWebviewLoading;
    public final ScrollView scrollView1;
    public final ViewPager vpSocialmediaDashboard;
    public final PagerIndicator vpiSocialDashboard;

    static {
        sViewsWithIds.put(R.id.scrollView1, 1);
        sViewsWithIds.put(R.id.rl_webview_loading, 2);
        sViewsWithIds.put(R.id.imageView1, 3);
        sViewsWithIds.put(R.id.ls_webview, 4);
        sViewsWithIds.put(R.id.ll_socialmedia_dashboard_container, 5);
        sViewsWithIds.put(R.id.vp_socialmedia_dashboard, 6);
        sViewsWithIds.put(R.id.vpi_social_dashboard, 7);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x2, and
     * hasPendingBindings treats any nonzero value as pending work.
     */
    private long mDirtyFlags = -1;

    public FragmentSocialMediaDashboardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 8 must equal the highest slot plus one. If a new id were added to the static
        // block without raising this count, mapBindings would have no slot to place that view in.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imageView1 = (ImageView) bindings[3];
        this.llSocialmediaDashboardContainer = (RelativeLayout) bindings[5];
        this.lsWebview = (ProgressBar) bindings[4];
        this.rootLayout = (FrameLayout) bindings[0];
        // mapBindings has already used the root's tag to place it at slot 0, so the tag is cleared
        // here. setRootTag then attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.rlWebviewLoading = (RelativeLayout) bindings[2];
        this.scrollView1 = (ScrollView) bindings[1];
        this.vpSocialmediaDashboard = (ViewPager) bindings[6];
        this.vpiSocialDashboard = (PagerIndicator) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x2 is ever set, because no variable of this binding contributes its own
            // dirty bit.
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
        // The result tells the caller whether this binding recognises the variable id. Only
        // BR.viewModel yields true, and even then the value is dropped.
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

    public void setViewModel(SocialMediaDashboardFragmentViewModel viewModel) {
    }

    public SocialMediaDashboardFragmentViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock shared with invalidateAll. An
        // invalidation arriving during the swap therefore either lands before it and is cleared,
        // or after it and stays pending.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentSocialMediaDashboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSocialMediaDashboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Passing a parent with attachToRoot false lets the parent's layout params apply without
        // adding the view to it.
        return DataBindingUtil.<FragmentSocialMediaDashboardBinding>inflate(inflater, R.layout.fragment_social_media_dashboard, root, attachToRoot, bindingComponent);
    }

    public static FragmentSocialMediaDashboardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSocialMediaDashboardBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and hands the result to bind, so this path is also checked
        // against the layout tag.
        return bind(inflater.inflate(R.layout.fragment_social_media_dashboard, null, false), bindingComponent);
    }

    public static FragmentSocialMediaDashboardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSocialMediaDashboardBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_social_media_dashboard carries this exact tag. Any other view,
        // or a null tag, raises a RuntimeException that quotes the tag it found.
        if (!"layout/fragment_social_media_dashboard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSocialMediaDashboardBinding(bindingComponent, view);
    }
}
