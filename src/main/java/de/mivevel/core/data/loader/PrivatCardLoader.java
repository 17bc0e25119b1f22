/*
 * Loader for the user's PrivatCard. It registers for card content changes and, only when the
 * session holds a non-empty app token, asks PrivatCardManager to load the card; each background
 * load returns the card the manager holds at that time, which may be null.
 */
package de.mivevel.core.data.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import de.mivevel.core.SessionManager;
import de.mivevel.core.data.PrivatCardManager;
import de.mivevel.core.data.models.PrivatCard;

public class PrivatCardLoader extends BaseLoader<PrivatCard> {
    public PrivatCardLoader(@NonNull Context context) {
        super(context);
        context.getContentResolver().registerContentObserver(PrivatCard.CONTENT_URI, false, getObserver());
        String appToken = SessionManager.getInstance().getAppToken();
        if (!TextUtils.isEmpty(appToken)) {
            PrivatCardManager.getInstance().loadPrivatCard(appToken);
        }
    }

    @Override
    public PrivatCard loadInBackground() {
        return PrivatCardManager.getInstance().getPrivatCard();
    }
}
