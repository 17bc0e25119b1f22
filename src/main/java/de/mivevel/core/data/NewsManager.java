package de.mivevel.core.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import de.mivevel.core.ForegroundWatcher;
import de.mivevel.core.SessionManager;
import de.mivevel.core.data.models.NewsItem;
import de.mivevel.core.events.ServerChangeEvent;
import de.mivevel.core.network.NetworkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton holding the news list. Unlike coupons, each item also carries a deleted flag that must
 * survive refreshes.
 */
public final class NewsManager implements Callback<List<NewsItem>>, ForegroundWatcher.Listener {

    /** Reference to this class which implements the singleton pattern. */
    private static NewsManager instance;
    /** Used for logging. */
    public static final String TAG = NewsManager.class.getSimpleName();
    /** The context used for file access and change notifications. */
    private final Context context;
    /** Used for saving the news list. */
    private final Persistator<List<NewsItem>> persistator;
    /** Represents the list of news items. */
    private List<NewsItem> newsList;


    public static NewsManager createInstance(@NonNull Context context) {
        synchronized (NewsManager.class) {
            if (instance == null) {
                instance = new NewsManager(context);
            }

            return instance;
        }
    }

    public static NewsManager getInstance() {
        synchronized (NewsManager.class) {
            return instance;
        }
    }


    /**
     * A missing file leaves newsList null until the first response arrives.
     */
    private NewsManager(@NonNull Context context) {
        this.context = context;
        // use the file persistator by default
        this.persistator = new FilePersistator<>(context, "news");

        try {
            this.newsList = persistator.queryAll();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().register(this);
        ForegroundWatcher.getInstance().addListener(this);
    }

    public void setNews(List<NewsItem> newsList) {
        // Reverses the response list in place before merging. For example, [a, b, c] is stored as
        // [c, b, a].
        Collections.reverse(newsList);

        // With no earlier list, every item starts as new and not deleted.
        if (this.newsList != null && !this.newsList.isEmpty()) {
            this.newsList = updateNewsList(this.newsList,newsList);
        } else {
            // We update the list and before all items are new
            this.newsList = newsList;

            for (NewsItem newsItem : this.newsList) {
                newsItem.setNewMessage(true);
                newsItem.setDeleted(false);
            }
        }
        try {
            persistator.save(this.newsList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        context.getContentResolver().notifyChange(NewsItem.CONTENT_URI, null);
    }

    /**
     * Компаратор обновлений. Сравниваем списки актуальный и обновлений.
     * Если ID существует в актуальном списке, берем все параметры из нового списка,
     * а IS_NEW и IS_DELETED берем из актуального списка.
     * Если такой записи нет в актуальном списке, следовательно у этого элемента
     * флаг IS_NEW должен быть TRUE, а флаг IS_DELETED - FALSE.
     *
     * @param oldNewsList List<NewsItem> Текущий список
     * @param newNewsList List<NewsItem> Новый список
     * @return List<NewsItem> Обновленный список
     */
    private List<NewsItem> updateNewsList(List<NewsItem> oldNewsList, List<NewsItem> newNewsList) {

        // Keeping both flags per id means items the user has read or removed stay that way after a
        // refresh. Items absent from the response are dropped.
        boolean existsInOldList;

        for (NewsItem newItem : newNewsList) {

            existsInOldList = false;

            for (NewsItem oldItem : oldNewsList) {

                if (oldItem.getId().longValue() == newItem.getId().longValue()) {
                    // getId() is unboxed above, so an item with a null id throws
                    // NullPointerException.
                    newItem.setNewMessage(oldItem.getNewMessage());
                    newItem.setDeleted(oldItem.getDeleted());

                    // Element exist and after loop for access the new element at newNewsList.
                    existsInOldList = true;
                }

            }
            // If Element not exist that flag IS_NEW will be TRUE, flag IS_DELETED FALSE.
            if ( !existsInOldList ) {
                newItem.setNewMessage(true);
                newItem.setDeleted(false);
            }
        }

        return newNewsList;
    }

    /**
     * Writes the current news list to the file.
     */
    public void saveUpdatedList() {
        // For saving after item flags were changed in place. Unlike setNews, it sends no change
        // notification.
        try {
            persistator.save(newsList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<NewsItem> getNews() {
        return newsList;
    }

    public void loadNews(String appToken) {
        NetworkManager.getInstance().getNewsList(this, appToken);
    }

    /**
     * Sets the internal state and list of this class back to initial values.
     */
    private void reset() {
        this.newsList = new ArrayList<>();
        persistator.deleteAll();
    }

    @Override
    public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
        Log.d(TAG, "news code: "+response.code());

        if (response.code() == 200 && response.body() != null) {
            setNews(response.body());
        }
    }

    @Override
    public void onFailure(Call<List<NewsItem>> call, Throwable t) {
        Log.e(TAG, "news failed!", t);
    }


    @Override
    public void onAppBecameForeground() {
        // The token is passed as is, even when empty or null.
        loadNews(SessionManager.getInstance().getAppToken());
    }

    @Override
    public void onAppBecameBackground() {
        // do nothing, yet
    }

    // EventBus Listeners


    @Subscribe(priority = 0)
    public void onServerChangedEvent(ServerChangeEvent event) {
        // Clearing first makes the response for the new server take the all-new branch.
        reset();
        loadNews(SessionManager.getInstance().getAppToken());
    }
}
