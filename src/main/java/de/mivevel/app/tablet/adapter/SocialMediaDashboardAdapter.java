/*
 * Shows social media items in ViewPager pages of up to six. getCount sizes the pager by ceiling
 * division. instantiateItem inflates a page, fills its six frame slots with
 * SocialMediaDashboardItemViewModel views, and tags each filled frame with its absolute list
 * index. Every filled frame shares this adapter as its click listener. onClick reads the tag back
 * and posts a SocialMediaChannelSelectedEvent for that item on the default EventBus.
 */
package de.mivevel.app.tablet.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.viewmodel.SocialMediaDashboardItemViewModel;
import de.mivevel.core.data.models.SocialMediaItem;
import de.mivevel.core.events.SocialMediaChannelSelectedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SocialMediaDashboardAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Must match the six slot ids in getFrameLayoutForIndex.
     */
    private static final int MAX_PAGE_ITEMS = 6;
    private static final int ITEM_ONE = 0;
    private static final int ITEM_TWO = 1;
    private static final int ITEM_THREE = 2;
    private static final int ITEM_FOUR = 3;
    private static final int ITEM_FIVE = 4;
    private static final int ITEM_SIX = 5;

    private final List<SocialMediaItem> items;
    private final Context context;
    private final LayoutInflater inflater;

    public SocialMediaDashboardAdapter(Context context, List<SocialMediaItem> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields 0 pages, so the pager never asks instantiateItem for a page.
        // Otherwise 7 items give 1 + 1 = 2 pages.
        int count = 0;
        if (this.items != null) {
            count = (items.size() / MAX_PAGE_ITEMS) + (items.size() % MAX_PAGE_ITEMS != 0 ? 1 : 0);
        }

        return count;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        final RelativeLayout page = (RelativeLayout) inflater.inflate(R.layout.view_socialmedia_dashboard_page, null);

        FrameLayout itemFrameLayout;
        SocialMediaDashboardItemViewModel socialMediaItemViewModel;

        // Slots fill in order until the index passes the list end. Trailing slots on the last page
        // stay empty and get no tag or listener.
        for (int i = 0; i < MAX_PAGE_ITEMS; i++) {
            socialMediaItemViewModel = new SocialMediaDashboardItemViewModel(context);

            itemFrameLayout = getFrameLayoutForIndex(page, i);

            int index;

            // Both branches produce position * 6 + i.
            if (position == 0) {
                index = i;
            } else {
                index = (position * MAX_PAGE_ITEMS) + i;
            }

            if (index >= items.size()) {
                break;
            }

            socialMediaItemViewModel.setSocialMediaItem(items.get(index));

            if (itemFrameLayout != null) {
                itemFrameLayout.addView(socialMediaItemViewModel);
                // The tag stores the absolute list index, for example page 1, slot 2 gives 8,
                // which onClick turns back into an item.
                itemFrameLayout.setTag(index);
                itemFrameLayout.setOnClickListener(this);
            }
        }

        // The page is returned even when it is not attached, because the pager keys the position
        // by it.
        if (container instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) container;
            viewPager.addView(page);
        } else {
            Log.w(getClass().getSimpleName(), "cannot add page since view is not a ViewPager");
        }

        return page;
    }

    /**
     * Maps slot numbers 0 to 5 to the page's frame ids; other numbers return null.
     */
    private FrameLayout getFrameLayoutForIndex(RelativeLayout page, int i) {
        FrameLayout itemFrameLayout = null;

        switch (i) {
            case ITEM_ONE:
                itemFrameLayout = (FrameLayout) page.findViewById(R.id.socialmedia_dashboard_item_one);
                break;

            case ITEM_TWO:
                itemFrameLayout = (FrameLayout) page.findViewById(R.id.socialmedia_dashboard_item_two);
                break;

            case ITEM_THREE:
                itemFrameLayout = (FrameLayout) page.findViewById(R.id.socialmedia_dashboard_item_three);
                break;

            case ITEM_FOUR:
                itemFrameLayout = (FrameLayout) page.findViewById(R.id.socialmedia_dashboard_item_four);
                break;

            case ITEM_FIVE:
                itemFrameLayout = (FrameLayout) page.findViewById(R.id.socialmedia_dashboard_item_five);
                break;

            case ITEM_SIX:
                itemFrameLayout = (FrameLayout) page.findViewById(R.id.socialmedia_dashboard_item_six);
                break;

            default:
                break;
        }

        return itemFrameLayout;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        // Detaches the page view that instantiateItem returned.
        if (collection instanceof ViewPager && object instanceof View) {
            ViewPager viewPager = (ViewPager) collection;
            View view = (View) object;
            viewPager.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so view identity decides the match.
        return view.equals(object);
    }

    @Override
    public void onClick(View view) {
        // Only frames tagged in instantiateItem carry this listener, so the tag is always the
        // Integer index set there.
        final int itemIndex = (int) view.getTag();
        final SocialMediaItem item = this.items.get(itemIndex);
        // Listeners on the default EventBus receive the selected item.
        EventBus.getDefault().post(new SocialMediaChannelSelectedEvent(item));
    }
}
