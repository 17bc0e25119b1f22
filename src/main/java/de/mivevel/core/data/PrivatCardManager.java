/*
 * Keeps the current card in memory and in a private file named "privatCard", refreshing it from
 * the network. The constructor loads the saved card, then registers with EventBus and
 * ForegroundWatcher; coming to the foreground with a token calls loadPrivatCard, whose Retrofit
 * callback passes a 200 body to setPrivatCard, which saves and notifies observers of CONTENT_URI.
 * Server change and logout events clear both memory and file. createInstance must run before
 * getInstance is used.
 */
package de.mivevel.core.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import de.mivevel.core.ForegroundWatcher;
import de.mivevel.core.SessionManager;
import de.mivevel.core.data.models.PrivatCard;
import de.mivevel.core.events.LogoutEvent;
import de.mivevel.core.events.ServerChangeEvent;
import de.mivevel.core.network.NetworkManager;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PrivatCardManager implements Callback<PrivatCard>, ForegroundWatcher.Listener {

    /** Reference to this class which implements the singleton pattern. */
    private static PrivatCardManager instance;
    /** Used for logging. */
    private static final String TAG = PrivatCardManager.class.getSimpleName();
    /** The context used for file access and change notifications. */
    private final Context context;
    /** Used for saving the card. */
    private final Persistator<PrivatCard> persistator;
    /** Represents the card information. */
    private PrivatCard privatCard;


    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static PrivatCardManager createInstance(@NonNull Context context) {
        synchronized (PrivatCardManager.class) {
            if (instance == null) {
                instance = new PrivatCardManager(context);
            }

            return instance;
        }
    }

    /**
     * Returns null until createInstance has run.
     */
    public static PrivatCardManager getInstance() {
        synchronized (PrivatCardManager.class) {
            return instance;
        }
    }


    private PrivatCardManager(@NonNull Context context) {
        this.context = context;
        // use the file persistator by default
        this.persistator = new FilePersistator<>(context, "privatCard");

        // On first run the missing file raises an IOException, so the card stays null until the
        // first successful response.
        try {
            this.privatCard = persistator.queryAll();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().register(this);
        ForegroundWatcher.getInstance().addListener(this);
    }

    public void setPrivatCard(PrivatCard privatCard) {
        this.privatCard = privatCard;

        try {
            // FilePersistator writes on an AsyncTask, so this returns before the file exists.
            persistator.save(this.privatCard);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The field is set first, so observers reacting to this notification read the new card
        // through getPrivatCard.
        context.getContentResolver().notifyChange(PrivatCard.CONTENT_URI, null);
    }

    public PrivatCard getPrivatCard() {
        return privatCard;
    }

    public void loadPrivatCard(String appToken) {
        NetworkManager.getInstance().getPrivatCard(this, appToken);
    }

    /**
     * Sets the internal state of this class back to initial values.
     */
    public void reset() {
        // The saved file goes too, so a restart does not load the card again.
        this.privatCard = null;
        persistator.deleteAll();
    }

    @Override
    public void onResponse(Call<PrivatCard> call, Response<PrivatCard> response) {
        Log.d(TAG, "privatCard code: "+response.code());

        // Any other status or an empty body leaves the current card and file untouched.
        if (response.code() == 200 && response.body() != null) {
            setPrivatCard(response.body());
        }
    }

    @Override
    public void onFailure(Call<PrivatCard> call, Throwable t) {
        Log.e(TAG, "privatCard failed!", t);
    }

    @Override
    public void onAppBecameForeground() {
        String appToken = SessionManager.getInstance().getAppToken();

        // Without a token no request is sent.
        if (!TextUtils.isEmpty(appToken)) {
            loadPrivatCard(appToken);
        }
    }

    @Override
    public void onAppBecameBackground() {
        // do nothing, yet
    }

    // EventBus Listeners


    @Subscribe(priority = 0)
    public void onServerChangedEvent(ServerChangeEvent event) {
        // Clears the card so nothing from the previous server stays visible or is reloaded on
        // restart.
        reset();
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        reset();
    }
}
