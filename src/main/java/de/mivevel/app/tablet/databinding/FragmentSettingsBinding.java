/*
 * Keeps the settings layout in step with a SettingsFragmentViewModel. setViewModel and the change
 * notifications from the view model or its isDevelopment field only set bits in mDirtyFlags and
 * request a rebind. Later, executeBindings takes and clears those bits under the lock, reads only
 * the properties whose bits are set and writes only the views that depend on them. The two click
 * listeners are created once and reused, each holding the current view model.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.viewmodel.SettingsFragmentViewModel;
import de.mivevel.core.widgets.HMTTextView;

/**
 * Binds the two switches, the shop and server texts and the two entry clicks to the settings view
 * model, and shows the server entry only while the view model's isDevelopment is set. One dirty
 * bit tracks each source, as listed in the flag mapping at the end.
 */
public class FragmentSettingsBinding extends ViewDataBinding {
    /**
     * The layout includes no other layouts.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; every bound view is found through its binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Rows 3 and 5 are the clickable shop and server entries, and views 4 and 6 hold their texts.
     */
    @NonNull
    private final LinearLayout mboundView3;
    @NonNull
    private final HMTTextView mboundView4;
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    private final HMTTextView mboundView6;
    /**
     * Exposed to callers; the checked state is only written from the view model here, never read
     * back into it.
     */
    @NonNull
    public final Switch swSettingsPreviewShop;
    @NonNull
    public final Switch swSettingsPushnotifications;
    // variables
    @Nullable
    private SettingsFragmentViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mViewModelOnClickMandatorAndroidViewViewOnClickListener;
    /**
     * Listener objects survive across passes; only their view model reference is swapped.
     */
    private OnClickListenerImpl1 mViewModelOnClickServerAndroidViewViewOnClickListener;
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll sets the single rebind bit.
     */
    private long mDirtyFlags = -1L;

    public FragmentSettingsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observed objects: slot 0 is the view model, slot 1 its
        // isDevelopment field.
        super(bindingComponent, root, 2);
        // All bound views are found through their binding_N tags, so 7 covers slots 0 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (HMTTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (HMTTextView) bindings[6];
        this.mboundView6.setTag(null);
        // The preview shop switch is slot 2 and the push switch slot 1, matching their binding
        // tags in the layout.
        this.swSettingsPreviewShop = (Switch) bindings[2];
        this.swSettingsPreviewShop.setTag(null);
        this.swSettingsPushnotifications = (Switch) bindings[1];
        this.swSettingsPushnotifications.setTag(null);
        setRootTag(root);
        // This first pass runs even without a view model: the texts become null, both switches are
        // unchecked and the server row is GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is flag 6, the "null" flag. Every mask in executeBindings contains it, so
                // the first pass refreshes every bound view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, from a property, the isDevelopment field or a full refresh, means a
            // pass is pending.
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
            // Only viewModel is handled; any other id returns false.
            case BR.viewModel :
                setViewModel((SettingsFragmentViewModel) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable SettingsFragmentViewModel viewModel) {
        // Registering under slot 0 routes the view model's property notifications to
        // onFieldChange.
        updateRegistration(0, viewModel);
        // Because every mask in executeBindings contains bit 0x1, a new view model makes the next
        // pass reread all its properties and rebuild the listeners.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The binding is itself observable, so its own observers learn that viewModel changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Nullable
    public SettingsFragmentViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers are the ones passed to updateRegistration: 0 for the view model and 1
        // for its isDevelopment field.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SettingsFragmentViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelIsDevelopment((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(SettingsFragmentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // A whole-object change sets only bit 0, and since every mask contains that bit, every
            // property is reread.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Each bindable property has its own bit, so a change rereads only that property.
            case BR.pushEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.previewShopEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case BR.mandator: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case BR.server: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        // Changes to other properties affect no bound view, so returning false means no rebind is
        // requested.
        return false;
    }
    private boolean onChangeViewModelIsDevelopment(ObservableBoolean ViewModelIsDevelopment, int fieldId) {
        switch (fieldId) {
            // An ObservableBoolean reports every change as field 0.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        // Any other field id on the boolean is ignored and triggers no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits under the lock keeps a bit set during this pass for the
            // next one.
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works with one view model even if setViewModel runs
        // meanwhile.
        SettingsFragmentViewModel viewModel = mViewModel;
        ObservableBoolean viewModelIsDevelopment = null;
        boolean viewModelIsDevelopmentGet = false;
        // 0 equals View.VISIBLE, but this value reaches the view only after the 0x43 block has
        // replaced it.
        int viewModelIsDevelopmentViewVISIBLEViewGONE = 0;
        boolean viewModelPushEnabled = false;
        boolean viewModelPreviewShopEnabled = false;
        java.lang.String viewModelMandator = null;
        java.lang.String viewModelServer = null;
        android.view.View.OnClickListener viewModelOnClickMandatorAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelOnClickServerAndroidViewViewOnClickListener = null;

        // 0x7f joins every bit that needs a view-model read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: if only isDevelopment flips, the flags are 0x2. Then 0x2 & 0x43 is nonzero,
            // so the row visibility is recomputed, while every other mask gives zero and no other
            // view is touched.
            if ((dirtyFlags & 0x43L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDevelopment
                        viewModelIsDevelopment = viewModel.isDevelopment;
                    }
                    // Slot 1 follows the field the view model holds now.
                    updateRegistration(1, viewModelIsDevelopment);


                    // With no view model, or a view model without the field, the value stays false
                    // and the server row becomes GONE.
                    if (viewModelIsDevelopment != null) {
                        // read viewModel.isDevelopment.get()
                        viewModelIsDevelopmentGet = viewModelIsDevelopment.get();
                    }
                    // true gives VISIBLE and false gives GONE, so the server row shows only during
                    // development.
                    viewModelIsDevelopmentViewVISIBLEViewGONE = ((viewModelIsDevelopmentGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Each property mask is bit 0x1 plus 0x40 plus that property's own bit; for
            // pushEnabled, 0x45 = 0x1 | 0x4 | 0x40. A pushEnabled notification sets 0x4 alone, so
            // only this read and the push switch write run.
            if ((dirtyFlags & 0x45L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pushEnabled
                        viewModelPushEnabled = viewModel.getPushEnabled();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.previewShopEnabled
                        viewModelPreviewShopEnabled = viewModel.getPreviewShopEnabled();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mandator
                        viewModelMandator = viewModel.getMandator();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.server
                        viewModelServer = viewModel.getServer();
                    }
            }
            // The click listeners depend on the view model alone.
            if ((dirtyFlags & 0x41L) != 0) {

                    // With a null view model both locals stay null, so the rows below lose their
                    // click listeners.
                    if (viewModel != null) {
                        // read viewModel::onClickMandator
                        viewModelOnClickMandatorAndroidViewViewOnClickListener = (((mViewModelOnClickMandatorAndroidViewViewOnClickListener == null) ? (mViewModelOnClickMandatorAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnClickMandatorAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel::onClickServer
                        viewModelOnClickServerAndroidViewViewOnClickListener = (((mViewModelOnClickServerAndroidViewViewOnClickListener == null) ? (mViewModelOnClickServerAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnClickServerAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x41L) != 0) {

            // Setting a non-null listener also makes the row clickable.
            this.mboundView3.setOnClickListener(viewModelOnClickMandatorAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(viewModelOnClickServerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // The adapter skips the write when the text is unchanged.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelMandator);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // Only the server row is hidden; its text in view 6 is still written.
            this.mboundView5.setVisibility(viewModelIsDevelopmentViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelServer);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // The adapter calls setChecked only when the state differs, so a checked-change
            // listener is not fired for an unchanged value.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swSettingsPreviewShop, viewModelPreviewShopEnabled);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swSettingsPushnotifications, viewModelPushEnabled);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that receives the click; it is replaced on each pass where a bit in 0x41
         * is set.
         */
        private SettingsFragmentViewModel value;
        public OnClickListenerImpl setValue(SettingsFragmentViewModel value) {
            this.value = value;
            // Returning null for a null view model lets the row drop its listener instead of
            // keeping one that would call into null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is not null while this listener is attached, because only a setValue call with
            // a non-null view model hands it to a view.
            this.value.onClickMandator(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, for the server row.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SettingsFragmentViewModel value;
        public OnClickListenerImpl1 setValue(SettingsFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickServer(arg0);
        }
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentSettingsBinding>inflate(inflater, de.mivevel.app.tablet.R.layout.fragment_settings, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        return bind(inflater.inflate(de.mivevel.app.tablet.R.layout.fragment_settings, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; the constructor clears it, so
        // binding the same root twice fails here.
        if (!"layout/fragment_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSettingsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.isDevelopment
        flag 2 (0x4L): viewModel.pushEnabled
        flag 3 (0x8L): viewModel.previewShopEnabled
        flag 4 (0x10L): viewModel.mandator
        flag 5 (0x20L): viewModel.server
        flag 6 (0x40L): null
    flag mapping end*/
}
