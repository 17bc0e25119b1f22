/*
 * Supplies one data-bound row per Mandator to an AdapterView and posts a MandatorSelectedEvent on
 * the default EventBus when a row's text view is clicked. It also declares the leftDrawable
 * binding attribute, which a layout can use to set a text view's left compound drawable from a
 * resource id.
 */
package de.mivevel.app.tablet.adapter;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.ViewMandatorItemBinding;
import de.mivevel.core.data.models.Mandator;
import de.mivevel.core.events.MandatorSelectedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MandatorAdapter extends BaseAdapter {
    private final List<Mandator> mandators;
    private final LayoutInflater inflater;

    public MandatorAdapter(Context context, List<Mandator> mandators) {
        this.mandators = mandators;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mandators.size();
    }

    @Override
    public Mandator getItem(int position) {
        return mandators.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Mandator mandator = getItem(position);

        // A new binding is inflated on every call and convertView is not reused. Inflating with
        // attachToRoot false lets the AdapterView add the row itself.
        final ViewMandatorItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.view_mandator_item,
                parent, false);
        binding.setMandator(mandator);

        binding.tvShopSelectionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click posts the mandator captured for this row, not whatever sits at the
                // position later.
                EventBus.getDefault().post(new MandatorSelectedEvent(mandator));
            }
        });

        // The text view is not attached yet, so getRootView returns the root of the inflated row
        // layout.
        return binding.tvShopSelectionItem.getRootView();
    }

    @BindingAdapter("bind:leftDrawable")
    public static void loadImage(TextView textView, int drawableResId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(textView.getContext(), drawableResId), null, null, null);
    }
}
