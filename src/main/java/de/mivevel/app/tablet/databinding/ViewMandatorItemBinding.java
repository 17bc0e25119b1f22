/*
 * Wires a single mandator row, a LinearLayout holding one HMTTextView, and shows the mandator's
 * country name and flag in that text view. setMandator stores the mandator, sets dirty bit 0x1 and
 * schedules a rebind; invalidateAll sets bit 0x2. executeBindings clears the flags and, if either
 * bit was set, writes the text and passes the flag id to MandatorAdapter.loadImage. The static
 * inflate and bind methods create instances after checking the root's layout tag.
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
import android.widget.LinearLayout;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.MandatorAdapter;
import de.mivevel.core.data.models.Mandator;
import de.mivevel.core.widgets.HMTTextView;

public class ViewMandatorItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The map is null because neither view is registered by id. mapBindings places both views
     * through their layout tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    public final HMTTextView tvShopSelectionItem;
    // variables
    private Mandator mMandator;

    /**
     * Bit 0x1 marks a mandator change and bit 0x2 marks a full invalidation. The all-bits starting
     * value lasts only until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    public ViewMandatorItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root row at 0 and the text view at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvShopSelectionItem = (HMTTextView) bindings[1];
        // Both views have their tags cleared once mapping has placed them.
        this.tvShopSelectionItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 falls inside the 0x3 mask, so the first pass writes the row even before a
            // mandator is set. In that case the text is null and the flag id is 0.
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
            case BR.mandator:
                // The cast throws ClassCastException if the value for BR.mandator is not a
                // Mandator. Any other variable id returns false.
                setMandator((Mandator) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setMandator(Mandator mandator) {
        this.mMandator = mandator;
        synchronized(this) {
            // OR-ing keeps a pending invalidation bit. For example, a freshly built binding given
            // a mandator holds 0x2 | 0x1 = 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding, then schedules the pass that updates the views.
        notifyPropertyChanged(BR.mandator);
        super.requestRebind();
    }

    public Mandator getMandator() {
        return mMandator;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int flagIdMandator = 0;
        String countryNameMandator = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the mandator once into a local keeps the name and flag id from the same object.
        Mandator mandator = mMandator;

        // Either dirty bit starts a refresh. A null mandator leaves flagIdMandator at 0 and
        // countryNameMandator at null, and both are still applied below.
        if ((dirtyFlags & 0x3L) != 0) {
            if (mandator != null) {
                flagIdMandator = mandator.getFlagId();
                countryNameMandator = mandator.getCountryName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvShopSelectionItem, countryNameMandator);
            // The flag goes to MandatorAdapter.loadImage together with the same text view, and it
            // runs after the text is set.
            MandatorAdapter.loadImage(this.tvShopSelectionItem, flagIdMandator);
        }
    }

    public static ViewMandatorItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewMandatorItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewMandatorItemBinding>inflate(inflater, R.layout.view_mandator_item, root, attachToRoot, bindingComponent);
    }

    public static ViewMandatorItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewMandatorItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_mandator_item, null, false), bindingComponent);
    }

    public static ViewMandatorItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewMandatorItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/view_mandator_item_0" is accepted. Any other view, or a null
        // tag, throws a RuntimeException that names the tag it found.
        if (!"layout/view_mandator_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewMandatorItemBinding(bindingComponent, view);
    }
}
