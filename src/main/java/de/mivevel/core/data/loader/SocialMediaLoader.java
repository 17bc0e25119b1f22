/*
 * Loader for social media items of one type: the type given at construction starts the
 * SocialMediaManager fetch and also picks that type's items on each background load.
 */
package de.mivevel.core.data.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import de.mivevel.core.data.SocialMediaManager;
import de.mivevel.core.data.models.SocialMediaItem;

import java.util.List;

public class SocialMediaLoader extends BaseLoader<List<SocialMediaItem>> {

    /**
     * This stays fixed for the loader's life, so items of a different type need a new loader.
     */
    private String type;

    public SocialMediaLoader(@NonNull Context context, String type) {
        super(context);
        this.type = type;
        context.getContentResolver().registerContentObserver(SocialMediaItem.CONTENT_URI, false, getObserver());
        SocialMediaManager.getInstance().loadSocialMediaItems(type);
    }

    @Override
    public List<SocialMediaItem> loadInBackground() {
        return SocialMediaManager.getInstance().getSocialMediaItems(type);
    }
}
