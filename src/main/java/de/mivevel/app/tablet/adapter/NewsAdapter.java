/*
 * Binds news items into rows through the core BindingAdapter, showing a dot-separated
 * day.month.year date and toggling a "new" marker. removeItem flags the item as deleted in
 * NewsManager's stored list, matching by id, and saves that list. It then removes the row from the
 * adapter's own list and notifies the removal.
 */
package de.mivevel.app.tablet.adapter;

import android.view.View;

import de.mivevel.app.tablet.databinding.ViewNewsItemBinding;
import de.mivevel.core.adapter.BindingAdapter;
import de.mivevel.core.data.NewsManager;
import de.mivevel.core.data.models.NewsItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsAdapter extends BindingAdapter<ViewNewsItemBinding> {
    /**
     * Shared by all instances; the pattern gives two-digit day and month and a four-digit year.
     */
    private static final SimpleDateFormat newsDateFormat = new SimpleDateFormat("dd.MM.yyyy");

    private List<NewsItem> newsItemList;

    public NewsAdapter(int layoutResourceId, List<NewsItem> newsItems) {
        super(layoutResourceId);
        this.newsItemList = newsItems;
    }

    @Override
    protected void updateBinding(ViewNewsItemBinding binding, int position) {
        final NewsItem newsItem = newsItemList.get(position);

        // Items flagged deleted are left unbound.
        if (!newsItem.getDeleted()) {
            binding.setNewsItem(newsItem);
            binding.tvNewscenterListDate.setText(newsDateFormat.format(newsItem.getTimeSent()));

            // Visibility is set in both branches so a recycled row never keeps the marker from an
            // earlier item.
            if (newsItem.getNewMessage()) {
                binding.tvNewscenterListNew.setVisibility(View.VISIBLE);
            } else {
                binding.tvNewscenterListNew.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return newsItemList.size();
    }

    public void removeItem(int position) {
        final NewsItem newsItemToRemove = newsItemList.get(position);

        //update the stored list
        final List<NewsItem> originalNewsItemList = NewsManager.getInstance().getNews();

        // Ids are compared by long value, and every stored entry with the matching id is flagged.
        for (NewsItem newsItem : originalNewsItemList) {
            if (newsItem.getId().longValue() == newsItemToRemove.getId().longValue()) {
                newsItem.setDeleted(true);
            }
        }

        NewsManager.getInstance().saveUpdatedList();

        // The local item is flagged as well, which matters if the two lists hold different
        // instances.
        newsItemList.get(position).setDeleted(true);
        newsItemList.remove(position);
        // Notifying only this position lets the list animate the single removal.
        notifyItemRemoved(position);
    }
}
