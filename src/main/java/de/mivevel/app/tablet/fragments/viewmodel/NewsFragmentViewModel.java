/*
 * Lists news items in a RecyclerView of a data-bound layout, where a left swipe removes a row.
 * init binds the view, sets up the layout manager and the swipe helper, and fills the list from
 * what NewsManager already holds. onLoadFinished refills it from each list a NewsLoader delivers.
 * Both paths copy the non-deleted items by clone into a new LinkedList, so each adapter gets its
 * own list of copies. The empty view replaces the list whenever that copy holds nothing. While a
 * row is swiped, onChildDraw paints a grey strip with a delete label behind it.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.NewsAdapter;
import de.mivevel.app.tablet.databinding.FragmentNewscenterBinding;
import de.mivevel.core.data.NewsManager;
import de.mivevel.core.data.loader.NewsLoader;
import de.mivevel.core.data.models.NewsItem;

import java.util.LinkedList;
import java.util.List;

public class NewsFragmentViewModel implements LoaderManager.LoaderCallbacks<List<NewsItem>> {

    private final Context context;
    private FragmentNewscenterBinding binding;

    public NewsFragmentViewModel(final Context context) {
        this.context = context;
    }

    public void init(final View view) {
        binding = DataBindingUtil.bind(view);

        binding.rvNews.setLayoutManager(new LinearLayoutManager(context));

        // simpleItemTouchCallback is a field initialiser, which runs in the constructor, so it is
        // already set here even though it is declared at the end of the class.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(binding.rvNews);

        // The manager's list is null while the news were never loaded; that shows the empty view
        // until the loader NewsFragment then starts delivers.
        final List<NewsItem> newsItemList = NewsManager.getInstance().getNews();
        final List<NewsItem> clonedNewsItemList = new LinkedList<>();

        // With a null source the loop walks the still-empty copy list, so the body never runs and
        // the empty view is shown.
        for (NewsItem newsItem : newsItemList != null ? newsItemList : clonedNewsItemList) {
            if (!newsItem.getDeleted()) {
                clonedNewsItemList.add(newsItem.clone());
            }
        }

        // Emptiness is judged after filtering: three items that are all marked deleted still give
        // the empty view.
        if (clonedNewsItemList.isEmpty()) {
            binding.llNews.setVisibility(View.GONE);
            binding.svEmptyNews.setVisibility(View.VISIBLE);
        } else {
            binding.rvNews.setAdapter(new NewsAdapter(R.layout.view_news_item, clonedNewsItemList));
            binding.svEmptyNews.setVisibility(View.GONE);
            binding.llNews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<List<NewsItem>> onCreateLoader(final int id, final Bundle args) {
        return new NewsLoader(context);
    }

    @Override
    public void onLoadFinished(final Loader<List<NewsItem>> loader, final List<NewsItem> data) {
        // The loader delivers null while no answer has arrived yet.
        if (data == null || data.isEmpty()) {
            binding.llNews.setVisibility(View.GONE);
            binding.svEmptyNews.setVisibility(View.VISIBLE);
        } else {
            final List<NewsItem> clonedNewsItemList = new LinkedList<>();

            for (NewsItem newsItem : data) {
                if (!newsItem.getDeleted()) {
                    clonedNewsItemList.add(newsItem.clone());
                }
            }

            // Emptiness is checked after filtering, as in init.
            binding.rvNews.setAdapter(new NewsAdapter(R.layout.view_news_item, clonedNewsItemList));
            // Example: a delivery of two items, both marked deleted, sets an adapter with no rows
            // and shows the empty view.
            binding.svEmptyNews.setVisibility(clonedNewsItemList.isEmpty() ? View.VISIBLE : View.GONE);
            binding.llNews.setVisibility(clonedNewsItemList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<NewsItem>> loader) {
        // nothing to do here
    }

    /**
     * Drag flags 0 and swipe flag LEFT mean rows cannot be dragged and swipe only to the left;
     * onMove returning false refuses any move.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
            // The row's position in the adapter's current data at the time of the swipe, used to
            // remove that row.
            final int position = viewHolder.getAdapterPosition();

            // The adapter here is the NewsAdapter that init or onLoadFinished set; rows to swipe
            // exist only once an adapter is in place.
            final NewsAdapter newsAdapter = (NewsAdapter) binding.rvNews.getAdapter();
            newsAdapter.removeItem(position);

            // Only the switch to the empty view happens here; the list comes back only through a
            // later load or init.
            if (newsAdapter.getItemCount() == 0) {
                binding.llNews.setVisibility(View.GONE);
                binding.svEmptyNews.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                                final int actionState, final boolean isCurrentlyActive) {

            final Paint textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.text_medium));
            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/InterstateOT-Regular.otf"));

            final float paddingRight = context.getResources().getDimension(R.dimen.text_padding_right);
            final float paddingTop = context.getResources().getDimension(R.dimen.text_padding_top);
            final float textWidth = textPaint.measureText(context.getResources().getString(R.string.news_item_delete));

            // The label is right-aligned inside the row: with a width of 800, a text width of 120
            // and a right padding of 40, it starts at x = 640.
            final int textXPos = (int) (viewHolder.itemView.getWidth() - textWidth - paddingRight);
            // The baseline sits half a padding below the row's vertical middle; getHeight() / 2 is
            // integer division, so top 200, height 101 and padding 20 give 200 + 50 + 10 = 260.
            final int textYPos = (int) (viewHolder.itemView.getTop() + viewHolder.itemView.getHeight() / 2 + paddingTop / 2);

            final Paint rectPaint = new Paint();
            rectPaint.setStyle(Paint.Style.FILL);
            rectPaint.setColor(ContextCompat.getColor(context, R.color.grey));
            // The strip covers the row's full width and height whatever dX is. It is drawn before
            // super.onChildDraw moves the row by dX, so it shows where the row has slid away.
            final Rect rect = new Rect(0, viewHolder.itemView.getTop(), viewHolder.itemView.getWidth(), viewHolder.itemView.getBottom());
            c.drawRect(rect, rectPaint);
            c.drawText(context.getResources().getString(R.string.news_item_delete), textXPos, textYPos, textPaint);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };
}
