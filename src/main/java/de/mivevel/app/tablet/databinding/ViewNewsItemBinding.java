/*
 * Holds typed references to the views of the view_news_item layout and copies the bound NewsItem's
 * text into the text view. Setting the item through setVariable or setNewsItem sets a dirty bit
 * and asks for a rebind. executeBindings later reads and clears the bits under the object lock,
 * and it pushes the text only when one of the two bits is set. Instances come from inflate or
 * bind, and bind rejects any view whose tag is not the one this layout carries.
 */
package de.mivevel.app.tablet.databinding;

import de.mivevel.app.tablet.BR;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.mivevel.app.tablet.R;

public class ViewNewsItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to their slot in the array that mapBindings returns, so slots 2 and 3
     * are found by id. The root and the text view in slots 0 and 1 are located otherwise, and the
     * constructor clears their tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_newscenter_list_new, 2);
        sViewsWithIds.put(R.id.tv_newscenter_list_date, 3);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    public final de.mivevel.core.widgets.HMTTextView tvNewscenterListDate;
    public final de.mivevel.core.widgets.HMTTextView tvNewscenterListNew;
    public final de.mivevel.core.widgets.HMTTextView tvNewscenterListText;
    // variables
    private de.mivevel.core.data.models.NewsItem mNewsItem;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2. Bit 0x1
     * means the news item changed and bit 0x2 means a full refresh.
     */
    private long mDirtyFlags = -1L;

    public ViewNewsItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots cover the root plus the three text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNewscenterListDate = (de.mivevel.core.widgets.HMTTextView) bindings[3];
        this.tvNewscenterListNew = (de.mivevel.core.widgets.HMTTextView) bindings[2];
        this.tvNewscenterListText = (de.mivevel.core.widgets.HMTTextView) bindings[1];
        this.tvNewscenterListText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is dropped. Because
                // executeBindings tests the mask 0x3, the 0x2 bit on its own still refreshes the
                // text.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // With no observed fields and no included layouts, only the dirty bits decide whether a
        // rebind is pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the layout has no such variable. A value
        // of the wrong type for BR.newsItem fails with ClassCastException at the cast.
        switch(variableId) {
            case BR.newsItem :
                setNewsItem((de.mivevel.core.data.models.NewsItem) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    /**
     * Stores the reference without registering an observer, so later changes inside the item are
     * not shown until it is set again or the binding is invalidated. A null item is allowed and
     * leads to null text.
     */
    public void setNewsItem(de.mivevel.core.data.models.NewsItem NewsItem) {
        this.mNewsItem = NewsItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.newsItem);
        super.requestRebind();
    }
    public de.mivevel.core.data.models.NewsItem getNewsItem() {
        return mNewsItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared while the lock is held, so a setter running during a
        // rebind leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String newsItemGetText = null;
        de.mivevel.core.data.models.NewsItem newsItem = mNewsItem;

        // For example, after setNewsItem the flags are 0x1, and 0x1 & 0x3 = 1, which is nonzero,
        // so the text is read.
        if ((dirtyFlags & 0x3L) != 0) {



            // A null item leaves newsItemGetText null, and that null is passed to the text view.
            if (newsItem != null) {
                // read newsItem.text
                newsItemGetText = newsItem.getText();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNewscenterListText, newsItemGetText);
        }
    }
    public static ViewNewsItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewNewsItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewNewsItemBinding>inflate(inflater, R.layout.view_news_item, root, attachToRoot, bindingComponent);
    }
    public static ViewNewsItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewNewsItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout without attaching it to a parent, then validates and wraps it
        // through bind.
        return bind(inflater.inflate(R.layout.view_news_item, null, false), bindingComponent);
    }
    public static ViewNewsItemBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewNewsItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout tag for this layout. Any other view, or a view with no
        // tag, throws before construction.
        if (!"layout/view_news_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewNewsItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): newsItem
        flag 1 (0x2L): null
    flag mapping end*/
}
