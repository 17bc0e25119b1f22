/*
 * Checks that NewsLoader delivers again when NewsManager's data changes. A listener records every
 * delivery; after loading starts and settles, setting a one-item news list must add exactly one
 * delivery, and that delivery must contain the item.
 */
package de.mivevel.core.data.loader;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.Loader;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.core.data.NewsManager;
import de.mivevel.core.data.models.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseLoaderTest extends AppTestBase {

    @Test
    public void loaderLoadsAgainWhenTheManagerChangesItsData() throws Exception {
        AppHost.app();
        host.chooseShop("de_DE");
        final List<List<NewsItem>> delivered = new ArrayList<>();
        NewsLoader loader = new NewsLoader(AppHost.app());
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<NewsItem>>() {
            @Override
            public void onLoadComplete(Loader<List<NewsItem>> l, List<NewsItem> data) {
                delivered.add(data);
            }
        });
        loader.startLoading();
        host.settle();
        // The first deliveries may be zero or more, so the check is made relative to this count.
        int before = delivered.size();

        List<NewsItem> news = new ArrayList<>();
        news.add(new NewsItem());
        NewsManager.getInstance().setNews(news);
        host.settle();

        assertEquals(before + 1, delivered.size());
        // The newest delivery is the list just set, one item long.
        assertEquals(1, delivered.get(delivered.size() - 1).size());
    }
}
