package de.mivevel.app.tablet.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Binding for fragment_social_grid_2x3. The layout holds the same views as
 * fragment_social_grid_3x4 and differs in its columns only, so its views bind alike.
 */
public class FragmentSocialGrid2x3Binding extends FragmentSocialGrid3x4Binding {

    public FragmentSocialGrid2x3Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    public static FragmentSocialGrid2x3Binding bind(View view, DataBindingComponent bindingComponent) {
        // A null or different tag fails here, so only a view inflated from this layout is
        // accepted.
        if (!"layout/fragment_social_grid_2x3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSocialGrid2x3Binding(bindingComponent, view);
    }
}
