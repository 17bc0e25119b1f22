/*
 * Binds an inflated fragment_scanner layout, whose only bound value is a click listener on the
 * search button image. setHandler stores the listener, sets its dirty bit and requests a rebind.
 * executeBindings then applies the listener when that bit or the full-rebind bit is set. The
 * viewModel variable is reported as accepted but is discarded, so nothing else in the layout
 * reacts to data. Static inflate and bind factories create the binding, and bind first checks that
 * the view carries this layout's tag.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import de.mivevel.app.tablet.R;

public class FragmentScannerBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ll_scanner_fragment, 2);
        sViewsWithIds.put(R.id.ll_scanner_search, 3);
        sViewsWithIds.put(R.id.et_scanner_search, 4);
        sViewsWithIds.put(R.id.camera_preview, 5);
        sViewsWithIds.put(R.id.pb_scanner_search, 6);
    }
    // views
    @NonNull
    public final FrameLayout cameraPreview;
    @NonNull
    public final EditText etScannerSearch;
    @NonNull
    public final ImageView ivBtnScannerSearch;
    @NonNull
    public final LinearLayout llScannerFragment;
    @NonNull
    public final LinearLayout llScannerSearch;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final ProgressBar pbScannerSearch;
    // variables
    @Nullable
    private View.OnClickListener mHandler;
    /**
     * Bits: 0x1 view model (never set), 0x2 handler, 0x4 full rebind. The initial all-ones value
     * is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentScannerBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, since the handler is a plain listener and the view model is not
        // kept.
        super(bindingComponent, root, 0);
        // The count 7 is the root, the search button image at slot 1, and the five mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cameraPreview = (FrameLayout) bindings[5];
        this.etScannerSearch = (EditText) bindings[4];
        this.ivBtnScannerSearch = (ImageView) bindings[1];
        // The tag is cleared once the view has been matched to slot 1.
        this.ivBtnScannerSearch.setTag(null);
        this.llScannerFragment = (LinearLayout) bindings[2];
        this.llScannerSearch = (LinearLayout) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pbScannerSearch = (ProgressBar) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside the 0x6 mask in executeBindings, so the first pass applies the
                // handler even if setHandler was never called, which sets a null listener.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // viewModel reports success without keeping the value, and getViewModel returns null.
            // Only the handler affects the views.
            case BR.viewModel :
                variableSet= true;
                break;
            case BR.handler :
                // A value that is not a View.OnClickListener fails this cast; a null value clears
                // the listener on the next pass.
                setHandler((View.OnClickListener) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * The empty body means the argument is ignored and no rebind is requested.
     */
    public void setViewModel(@Nullable de.mivevel.app.tablet.fragments.viewmodel.ScannerFragmentViewModel viewModel) {
    }
    
    @Nullable
    public de.mivevel.app.tablet.fragments.viewmodel.ScannerFragmentViewModel getViewModel() {
        return null;
    }    public void setHandler(@Nullable View.OnClickListener handler) {
        this.mHandler = handler;
        synchronized(this) {
            // 0x2 marks only the handler; executeBindings reads this bit under the same lock.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no field was registered, so no observed change can reach this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a setHandler call that runs later sets 0x2
            // again and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener handler = mHandler;
        // 0x6 is the handler bit 0x2 plus the full-rebind bit 0x4. For example, after setHandler
        // only 0x2 is set, 0x2 & 0x6 is nonzero, and the current listener is applied.
        if ((dirtyFlags & 0x6L) != 0) {

            this.ivBtnScannerSearch.setOnClickListener(handler);
        }
    }
    @NonNull
    public static FragmentScannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentScannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate fragment_scanner and build the binding, attaching the view
        // to root only when attachToRoot is true.
        return DataBindingUtil.<FragmentScannerBinding>inflate(inflater, de.mivevel.app.tablet.R.layout.fragment_scanner, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentScannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and is passed through bind, so its tag is checked
        // like any other view.
        return bind(inflater.inflate(de.mivevel.app.tablet.R.layout.fragment_scanner, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentScannerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentScannerBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag check throws on any view not inflated from fragment_scanner, including one with
        // no tag.
        if (!"layout/fragment_scanner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentScannerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
