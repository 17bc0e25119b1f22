/*
 * Loader for news items: the constructor starts a NewsManager fetch with the session app token and
 * registers for news content changes, and loadInBackground returns whatever list NewsManager holds
 * at that moment.
 */
package de.mivevel.core.data.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import de.mivevel.core.SessionManager;
import de.mivevel.core.data.NewsManager;
import de.mivevel.core.data.models.NewsItem;

import java.util.List;

public class NewsLoader extends BaseLoader<List<NewsItem>> {
    public NewsLoader(@NonNull Context context) {
        super(context);
        context.getContentResolver().registerContentObserver(NewsItem.CONTENT_URI, false, getObserver());
        NewsManager.getInstance().loadNews(SessionManager.getInstance().getAppToken());
    }

    @Override
    public List<NewsItem> loadInBackground() {
        return NewsManager.getInstance().getNews();
    }
}
