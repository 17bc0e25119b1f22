/*
 * Holds the whitelist and blacklist that decide whether a URL may be loaded in the WebView. The
 * lists are kept in a file through FilePersistator and read back at construction. They are
 * refreshed through NetworkManager.getUrlLists, with this object as the Retrofit callback,
 * whenever the app comes to the foreground or a ServerChangeEvent arrives. A 200 response with a
 * body replaces and saves the lists. Each setUrls call notifies observers of
 * MivevelUrls.CONTENT_URI. validateUrl compares a URL's host and path with every list entry,
 * supporting "*" in host segments and a trailing "*" in paths.
 */
package de.mivevel.core.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import de.mivevel.core.ForegroundWatcher;
import de.mivevel.core.data.FilePersistator;
import de.mivevel.core.data.Persistator;
import de.mivevel.core.data.models.MivevelUrls;
import de.mivevel.core.events.ServerChangeEvent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is a model that stores the URLs to white or black list. Changes are announced via the content resolver.
 *
 */
public final class URLManager implements Callback<MivevelUrls>, ForegroundWatcher.Listener {
    private static final String TAG = URLManager.class.getSimpleName();
    private static URLManager instance;

    private final String deviceType;
    private final Context context;
    private final Persistator<MivevelUrls> persistator;

    private MivevelUrls urls;

    /**
     * Arguments from the first call win; later calls return the existing instance unchanged.
     */
    public static URLManager createInstance( @NonNull final Context context, @NonNull final String deviceType ) {
        synchronized ( URLManager.class ) {
            if ( instance == null ) {
                instance = new URLManager( context, deviceType );
            }
        }
        return instance;
    }

    /**
     * Returns null until createInstance has run.
     */
    public static URLManager getInstance() {
        synchronized ( URLManager.class ) {
            return instance;
        }
    }

    private URLManager( @NonNull final Context context, @NonNull String deviceType ) {
        this.context = context;
        this.deviceType = deviceType;
        this.persistator = new FilePersistator<>( context, "mivevelUrls" );
        // If reading fails, urls stays null and validateUrl allows every URL.
        try {
            urls = persistator.queryAll();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        final EventBus eventBus = EventBus.getDefault();
        eventBus.register(this);

        ForegroundWatcher.getInstance().addListener( this );
    }

    public MivevelUrls getUrls() {
        return urls;
    }

    /**
     * Saves MivevelUrls to disk and notifies contentObserver
     */
    public void setUrls( final MivevelUrls urls ) {
        // A null value deletes the stored file. Observers are notified even when saving throws.
        this.urls = urls;
        try {
            if ( urls != null ) {
                persistator.save(this.urls);
            } else {
                persistator.deleteAll();
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        context.getContentResolver().notifyChange( MivevelUrls.CONTENT_URI, null );
    }

    /**
     *  Helper to validate whether urlString should be loaded within the WebView
     *
     * @param urlString the URL to check
     */
    public boolean validateUrl( String urlString ) {
        // Defaults to allowed: with no lists, or with both lists empty, every URL passes.
        boolean result = true;

        try {
            if ( urls != null ) {
                final ArrayList<String> whitelist = urls.getWhiteList();
                final ArrayList<String> blackList = urls.getBlacklist();

                if ( ( whitelist != null && !whitelist.isEmpty() )
                        || ( blackList != null && !blackList.isEmpty() ) ) {
                    final URL urlTest = new URL( urlString );
                    final String host = urlTest.getHost();
                    final String path = urlTest.getPath();

                    // Starts true so that an empty or missing whitelist never rejects.
                    boolean whitelistContainsHostPath = true;
                    boolean blacklistContainsHostPath;

                    if ( whitelist != null && !whitelist.isEmpty() ) {
                        whitelistContainsHostPath = listContainsHostAndPath( whitelist, host, path );
                    }
                    blacklistContainsHostPath = listContainsHostAndPath( blackList, host, path );
                    if ( !whitelistContainsHostPath || blacklistContainsHostPath ) {
                        result = false;
                    }
                }
            }
        } catch ( MalformedURLException e ) {
            // Reached for a malformed candidate URL and also for a malformed list entry thrown
            // from listContainsHostAndPath; both reject the URL.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns on the first entry whose host and path both match. A null list gives false.
     */
    private boolean listContainsHostAndPath( ArrayList<String> urlList, String host, String path )
            throws MalformedURLException
    {
        boolean result = false;
        if ( urlList != null ) {
            for ( String urlString : urlList ) {
                URL url = new URL( urlString );
                String listHost = url.getHost();
                String listPath = url.getPath();
                if ( equalsHost( listHost, host ) && equalsPath( listPath, path ) ) {
                    return true;
                }
            }
        }
        return result;
    }

    private boolean equalsHost( String listHost, String host ) {
        boolean result = true;
        if (listHost.contains( "*" )) {
            String[] listHostSegments = listHost.split( "\\." );
            String[] hostSegments = host.split( "\\." );
            result = listHostSegments.length == hostSegments.length;
            for ( int i = 0; i < listHostSegments.length; i++ ) {
                if ( i >= hostSegments.length ) {
                    result = false;
                } else if ( !listHostSegments[i].equals( "*" ) ) {
                    String wildcardString = ".*";
                    String replaceWildcardRegex = listHostSegments[i].replace( "*", wildcardString );
                    if ( !hostSegments[i].matches( replaceWildcardRegex ) && !listHostSegments[i].equalsIgnoreCase( hostSegments[i] ) ) {
                        result = false;
                    }
                }
            }
        } else {
            result = host.equalsIgnoreCase( listHost );
        }
        return result;
    }

    private boolean equalsPath( String listPath, String path ) {
        boolean result;
        if ( listPath.endsWith( "*" ) ) {
            String listPathExact = listPath.substring( 0, listPath.lastIndexOf( "*" ) );
            if ( listPathExact.endsWith( "/" ) ) {
                listPathExact = removeTrailingSlash( listPathExact );
            }
            result = path.startsWith( listPathExact );
        } else {
            String listPathExact = removeTrailingSlash( listPath );
            path = removeTrailingSlash( path );
            result = path.equalsIgnoreCase( listPathExact );
        }
        return result;
    }

    /**
     * Removes at most one trailing slash: "/" becomes "" and "//" becomes "/".
     */
    private String removeTrailingSlash( String path ) {
        if ( path.endsWith( "/" ) ) {
            path = path.substring( 0, path.lastIndexOf( "/" ) );
        }
        return path;
    }

    /**
     * Refreshes the whitelist and blacklist from the server
     */
    public void loadUrls() {
        // The result arrives asynchronously in onResponse or onFailure.
        NetworkManager.getInstance().getUrlLists( this, deviceType );
    }

    /**
     * Resets the whitelist and blacklist to empty
     */
    private void reset() {
        setUrls( null );
    }

    /**
     * Persists network response
     */
    @Override
    public void onResponse( Call<MivevelUrls> call, @NonNull Response<MivevelUrls> response ) {
        Log.d( TAG, "blacklist/whitelist code: " + response.code() );

        // Any other code or an empty body leaves the current lists in place.
        if ( response.code() == 200 && response.body() != null ) {
            setUrls( response.body() );
        }
    }

    /**
     * Logs the error
     */
    @Override
    public void onFailure( Call<MivevelUrls> call, Throwable t ) {
        // On failure the current lists remain as they were.
        Log.e( TAG, "blacklist/whitelist failed!", t );
    }

    /**
     * Resets the cache and instantly refreshes the white + black list
     * @param event the server change event
     */
    @Subscribe(priority = 2)
    public void onServerChanged( @NonNull ServerChangeEvent event ) {
        Log.i( "TEST", "Mandator selected URLManager" );
        // Clearing first means every URL passes until the new server's lists arrive.
        reset();
        loadUrls();
    }

    /**
     * Calls loadUrls when the app goes into foreground mode
     */
    @Override
    public void onAppBecameForeground() {
        loadUrls();
    }

    /**
     * Called when the app goes into background. No action needs to be taken
     */
    @Override
    public void onAppBecameBackground() {
    }
}
