/*
 * Binds an inflated fragment_privatcard layout to a PrivatCardFragmentViewModel and a click
 * handler. setViewModel registers the view model for observation. Its property changes arrive
 * through onFieldChange, which sets one dirty bit per property. executeBindings then reads only
 * the properties whose bits, or the viewModel or full-rebind bits, are set. It pushes the front
 * and back image URLs through PrivatCardFragmentViewModel.setImageUrl and the points text into the
 * text view at slot 4. The handler goes to the no-card button and to the card container. All flag
 * reads and writes happen under the binding's own lock, and each setter ends with requestRebind so
 * the views catch up on the next pass.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.viewmodel.PrivatCardFragmentViewModel;
import de.mivevel.core.widgets.HMTTextView;

public class FragmentPrivatcardBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ll_privatcard_points_container, 6);
        sViewsWithIds.put(R.id.sv_no_pc, 7);
        sViewsWithIds.put(R.id.ll_no_pc, 8);
        sViewsWithIds.put(R.id.ll_no_pc_titlebox, 9);
        sViewsWithIds.put(R.id.iv_no_pc_titlebox_icon, 10);
        sViewsWithIds.put(R.id.tv_no_pc_titlebox_title, 11);
        sViewsWithIds.put(R.id.tv_no_pc_text, 12);
    }
    // views
    @NonNull
    public final Button btnNoPc;
    @NonNull
    public final FrameLayout flPrivatcardContainer;
    @NonNull
    public final ImageView ivNoPcTitleboxIcon;
    @NonNull
    public final ImageView ivPrivatcardBack;
    @NonNull
    public final ImageView ivPrivatcardFront;
    @NonNull
    public final LinearLayout llNoPc;
    @NonNull
    public final LinearLayout llNoPcTitlebox;
    @NonNull
    public final LinearLayout llPrivatcardPointsContainer;
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private final HMTTextView mboundView4;
    @NonNull
    public final ScrollView svNoPc;
    @NonNull
    public final HMTTextView tvNoPcText;
    @NonNull
    public final HMTTextView tvNoPcTitleboxTitle;
    // variables
    @Nullable
    private PrivatCardFragmentViewModel mViewModel;
    /**
     * Listener given to both clickable views; it is not observed, so only setHandler marks it
     * dirty.
     */
    @Nullable
    private View.OnClickListener mHandler;
    /**
     * Bits follow the mapping at the end of the class: 0x1 view model replaced, 0x2 handler, 0x4
     * front URL, 0x8 back URL, 0x10 points, 0x20 full rebind.
     */
    private long mDirtyFlags = -1L;

    public FragmentPrivatcardBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed field slot is reserved, which updateRegistration uses as id 0 for the view
        // model.
        super(bindingComponent, root, 1);
        // The count 13 is the root, the five expression views at slots 1 to 5, and the seven
        // mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.btnNoPc = (Button) bindings[5];
        this.btnNoPc.setTag(null);
        this.flPrivatcardContainer = (FrameLayout) bindings[1];
        this.flPrivatcardContainer.setTag(null);
        this.ivNoPcTitleboxIcon = (ImageView) bindings[10];
        this.ivPrivatcardBack = (ImageView) bindings[3];
        this.ivPrivatcardBack.setTag(null);
        this.ivPrivatcardFront = (ImageView) bindings[2];
        this.ivPrivatcardFront.setTag(null);
        this.llNoPc = (LinearLayout) bindings[8];
        this.llNoPcTitlebox = (LinearLayout) bindings[9];
        this.llPrivatcardPointsContainer = (LinearLayout) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The points text view has no id of its own, so it is reached only through this private
        // field.
        this.mboundView4 = (HMTTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.svNoPc = (ScrollView) bindings[7];
        this.tvNoPcText = (HMTTextView) bindings[12];
        this.tvNoPcTitleboxTitle = (HMTTextView) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 appears in every mask in executeBindings, so a full rebind re-reads all
                // three properties and reapplies the handler.
                mDirtyFlags = 0x20L;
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
        // A value of the wrong type for viewModel or handler fails the cast with ClassCastException. A null
        // value passes through to the setter.
        switch (variableId) {
            case BR.viewModel :
                setViewModel((PrivatCardFragmentViewModel) variable);
                variableSet= true;
                break;
            case BR.handler :
                setHandler((View.OnClickListener) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable PrivatCardFragmentViewModel viewModel) {
        // Switches observation to the new view model under id 0 before storing it, so later
        // property changes on that object reach onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Setting 0x1 makes executeBindings re-read all three view-model properties, because
            // 0x1 is part of each of their masks.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Nullable
    public PrivatCardFragmentViewModel getViewModel() {
        return mViewModel;
    }   public void setHandler(@Nullable View.OnClickListener handler) {
        // Stored without registration; a new listener takes effect only after the rebind that 0x2
        // triggers.
        this.mHandler = handler;
        synchronized(this) {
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
        // Only id 0, the view model, is ever registered, so every other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((PrivatCardFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id into its dirty bit and returns true so the base class treats the change
     * as relevant. BR._all sets 0x1 and so refreshes every property. An unlisted property returns
     * false and changes nothing.
     */
    private boolean onChangeViewModel(PrivatCardFragmentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.backImageUrl: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case BR.frontImageUrl: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.points: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields to locals so one pass works with a consistent view model and handler
        // even if a setter runs meanwhile.
        de.mivevel.app.tablet.fragments.viewmodel.PrivatCardFragmentViewModel viewModel = mViewModel;
        com.bumptech.glide.load.model.GlideUrl viewModelFrontImageUrl = null;
        android.view.View.OnClickListener handler = mHandler;
        com.bumptech.glide.load.model.GlideUrl viewModelBackImageUrl = null;
        java.lang.String viewModelPoints = null;

        // 0x3d is 0x1, 0x4, 0x8, 0x10 and 0x20 together: any view-model-related change or a full
        // rebind. With a null view model every read is skipped, and the views receive null.
        if ((dirtyFlags & 0x3dL) != 0) {


            // 0x25 is 0x20 | 0x4 | 0x1. For example, a points change sets only 0x10, and 0x10 &
            // 0x25 is 0, so the front URL is not re-read.
            if (((dirtyFlags & 0x25L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.frontImageUrl
                        viewModelFrontImageUrl = viewModel.getFrontImageUrl();
                    }
            }
            // 0x31 is 0x20 | 0x10 | 0x1, so the points are re-read on a points change, a new view
            // model, or a full rebind.
            if (((dirtyFlags & 0x31L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.points
                        viewModelPoints = viewModel.getPoints();
                    }
            }
            // 0x29 is 0x20 | 0x8 | 0x1, the back-URL counterpart of the front-URL check above.
            if (((dirtyFlags & 0x29L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.backImageUrl
                        viewModelBackImageUrl = viewModel.getBackImageUrl();
                    }
            }
        }
        // 0x22 is the handler bit or the full-rebind bit, so a view-model change alone leaves the
        // listeners untouched.
        if ((dirtyFlags & 0x22L) != 0) {

            this.btnNoPc.setOnClickListener(handler);
            this.flPrivatcardContainer.setOnClickListener(handler);
        }
        // These masks repeat the ones used for reading, so a view is updated exactly when its
        // value was re-read; otherwise it would receive the null initial value.
        if ((dirtyFlags & 0x29L) != 0) {

            de.mivevel.app.tablet.fragments.viewmodel.PrivatCardFragmentViewModel.setImageUrl(this.ivPrivatcardBack, viewModelBackImageUrl);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            de.mivevel.app.tablet.fragments.viewmodel.PrivatCardFragmentViewModel.setImageUrl(this.ivPrivatcardFront, viewModelFrontImageUrl);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Points reach the view as a String from the view model, or as null when no view model
            // is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelPoints);
        }
    }
    @NonNull
    public static FragmentPrivatcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPrivatcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentPrivatcardBinding>inflate(inflater, de.mivevel.app.tablet.R.layout.fragment_privatcard, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentPrivatcardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPrivatcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(de.mivevel.app.tablet.R.layout.fragment_privatcard, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentPrivatcardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPrivatcardBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without exactly this layout's tag is refused with a RuntimeException before any
        // binding is built.
        if (!"layout/fragment_privatcard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPrivatcardBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): viewModel.frontImageUrl
        flag 3 (0x8L): viewModel.backImageUrl
        flag 4 (0x10L): viewModel.points
        flag 5 (0x20L): null
    flag mapping end*/
}
