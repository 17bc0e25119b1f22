/*
 * Gives every shop-selection variant one type to use: it holds the grid view and the view model
 * field, and leaves setViewModel to the subclasses. All the inflate and bind factories end in
 * DataBindingUtil, and the shorter overloads fill in the default component. A caller therefore
 * gets the subclass matching the inflated layout and needs no cast of its own.
 */
package de.mivevel.app.tablet.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.viewmodel.ShopSelectionFragmentViewModel;

/**
 * Binding for fragment_shop_selection. The layout has several resource-qualified variants, so this
 * class only holds what they share; DataBinderMapper builds the Impl class that matches the root
 * view's tag.
 */
public abstract class FragmentShopSelectionBinding extends ViewDataBinding {
    // views
    @NonNull
    public final GridView gvShopSelection;
    // variables
    @Nullable
    protected ShopSelectionFragmentViewModel mViewModel;

    /**
     * localFieldCount goes straight to ViewDataBinding. The grid arrives from the subclass's
     * mapped bindings and stays fixed for the life of the binding.
     */
    protected FragmentShopSelectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, int localFieldCount, GridView gvShopSelection) {
        super(bindingComponent, root, localFieldCount);
        this.gvShopSelection = gvShopSelection;
    }

    /**
     * Implementations store the model in mViewModel, which is what getViewModel returns.
     */
    public abstract void setViewModel(@Nullable ShopSelectionFragmentViewModel viewModel);

    @Nullable
    public ShopSelectionFragmentViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentShopSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentShopSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, a non-null root still supplies the layout params for the
        // inflated view.
        return DataBindingUtil.<FragmentShopSelectionBinding>inflate(inflater, R.layout.fragment_shop_selection, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentShopSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentShopSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent and no attaching, so the view gets no layout params from a container.
        return DataBindingUtil.<FragmentShopSelectionBinding>inflate(inflater, R.layout.fragment_shop_selection, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentShopSelectionBinding bind(@NonNull View view) {
        // Meant for a view already inflated from this layout, not for inflating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds because each variant class shown extends this type.
     */
    @NonNull
    public static FragmentShopSelectionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The variant is picked from the root view's tag, which DataBinderMapper checks.
        return (FragmentShopSelectionBinding) bind(bindingComponent, view, R.layout.fragment_shop_selection);
    }
}
