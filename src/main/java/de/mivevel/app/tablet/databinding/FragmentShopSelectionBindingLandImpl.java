package de.mivevel.app.tablet.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for the layout-land/fragment_shop_selection variant, built by DataBinderMapper for the root
 * tag "layout-land/fragment_shop_selection_0". The variant differs from layout/ in its columns only, so
 * its views bind alike.
 */
public class FragmentShopSelectionBindingLandImpl extends FragmentShopSelectionBindingImpl {

    public FragmentShopSelectionBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
