package de.mivevel.core.data.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base of the loaders. It keeps the last result, delivers it again on start and loads anew when
 * its observer sees a change. Subclasses register getObserver() for their CONTENT_URI; the
 * observer is unregistered when the loader is reset.
 */
public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {

    private T data;

    /**
     * Reports changes on the main thread, where the loader expects onContentChanged.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };

    public BaseLoader(@NonNull Context context) {
        super(context);
    }

    protected ContentObserver getObserver() {
        return observer;
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}
