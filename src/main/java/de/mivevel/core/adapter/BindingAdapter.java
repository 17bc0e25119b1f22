package de.mivevel.core.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView adapter whose rows all use one data-bound layout. Subclasses fill the binding of a
 * row in updateBinding and give the item count.
 */
public abstract class BindingAdapter<T extends ViewDataBinding> extends RecyclerView.Adapter<BindingAdapter.BindingViewHolder<T>> {

    private final int layoutResourceId;

    public BindingAdapter(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public BindingViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        final T binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResourceId, parent, false);
        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<T> holder, int position) {
        updateBinding(holder.binding, position);
        holder.binding.executePendingBindings();
    }

    protected abstract void updateBinding(T binding, int position);

    /**
     * Holds the binding of one row.
     */
    public static class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

        private final T binding;

        public BindingViewHolder(T binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
