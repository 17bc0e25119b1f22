/*
 * Sends page views to the Webtrekk library, each identified by a content id built from the device
 * locale, a fixed platform segment and a page argument. The constructor reads the current mandator
 * from SessionManager and turns tracking off when a tracking cookie value is stored for that
 * mandator's locale. It then points Webtrekk at debug or mandator-specific settings, depending on
 * whether NetworkManager reports the "live" server, and registers on the default EventBus. Every
 * public track method goes through a check of trackingEnabled, so nothing is sent while it is
 * false. onMandatorSelected reconfigures Webtrekk between the listener's stopTracking and
 * startTracking calls and recomputes the flag for the new mandator.
 */
package de.mivevel.core.network;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;

import com.webtrekk.android.tracking.Webtrekk;

import de.mivevel.core.SessionManager;
import de.mivevel.core.SharedPrefs;
import de.mivevel.core.events.MandatorSelectedEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This class handles the communication with the webtrekk api
 *
 */
public class TrackingManager {

    /**
     * Put into every parameter map by getDefaultParameters, so each tracked page carries this
     * pair.
     */
    private static final String CUSTOM_SESSION_PARAM_ARG = "cs14";
    private static final String CUSTOM_SESSION_PARAM_VALUE = "Android_App";

    private static final String CUSTOM_SESSION_PARAM_PUSHNOTIFICATION = "mc";
    /**
     * Filled with the campaign name in trackPushCampaign; for example "summer" gives
     * "push=summer".
     */
    private static final String CUSTOM_SESSION_PARAM_PUSHNOTIFICATION_VALUE = "push=%s";

    private static final String TRACK_NEWSCENTER_SHOW_ARG = "NEWS";
    private static final String TRACK_COUPONS_SHOW_ARG = "GUTSCHEINE";
    /**
     * Filled with the coupon id; couponId 42 gives "GUTSCHEINE.42", which a German device locale
     * turns into "DE.APP.ANDROID.GUTSCHEINE.42".
     */
    private static final String TRACK_COUPON_DETAIL_SHOW_ARG = "GUTSCHEINE.%s";
    private static final String TRACK_PRIVAT_CARD_SHOW_ARG = "PRIVATCARD";
    private static final String TRACK_SCANNER_SHOW_ARG = "QR_SCANNER";
    private static final String TRACK_SETTINGS_SHOW_ARG = "EINSTELLUNGEN";
    private static final String TRACK_SETTINGS_SHOPCHANGE_SHOW_ARG = "EINSTELLUNGEN.SHOPAUSWAHL";
    private static final String TRACK_PUSHNOTIFICATION = "MOBILEPUSH";

    private static final String TRACK_TCHIBOMOBIL_BOOKMARK = "Bookmark_Mobilfunk_Kundenportallogin";
    /**
     * The placeholders in these three formats receive "true"/"false" or, for the form send, the
     * receiver URL as given.
     */
    private static final String TRACK_TCHIBOMOBIL_PUSH_SETTING = "Benachrichtigungen-Mivevel-mobil_%s_Mobilfunk_Kundenportal";
    private static final String TRACK_TCHIBOMOBIL_PUSH_INITIAL_SETTING = "Push-Notifications_%s_Mobilfunk_Kundenportal";
    private static final String TRACK_TCHIBOMOBIL_FORM_SEND = "Zahlungspflichtig-bestellen_%s_Mobilfunk_Kundenportal";

    /**
     * Sits between the country code and the page argument in every content id.
     */
    private static final String CONTENT_ID_PLATFORM = ".APP.ANDROID.";

    private static final String DEBUG_TRACKING_URL = "https://tracker01.tracking.example";
    private static final String DEBUG_TRACKING_ID = "YOUR_WEBTREKK_TRACK_ID";
    /**
     * 2 * 1000 = 2000, handed to Webtrekk.setSendDelay.
     */
    private static final int SEND_TRACKING_DATA_DELAY = 2 * 1000;

    private static TrackingManager instance;

    private boolean trackingEnabled;
    private final Context context;
    private TrackingListener callback;

    public interface TrackingListener {
        void startTracking();
        void stopTracking();
    }

    /**
     * Only the context from the first call is kept; generateContentId later reads its
     * configuration, and later contexts are ignored.
     */
    public static TrackingManager getInstance( @NonNull final Context context) {
        synchronized (TrackingManager.class) {
            if ( instance == null ) {
                instance = new TrackingManager(context);
            }
            return instance;
        }
    }

    private TrackingManager(@NonNull final Context context ) {
        this.context = context;

        // Requires SessionManager to already hold a mandator; any non-null stored cookie value
        // counts as the user opting out.
        Locale locale = SessionManager.getInstance().getMandator().getLocale();
        if( SharedPrefs.getInstance().getTrackingCookieValue( locale ) != null ) {
            trackingEnabled = false;
            Log.i( getClass().getSimpleName(), "Tracking was disabled by user" );
        }
        else {
            trackingEnabled = true;
        }

        final String trackingUrl;
        final String trackingId;
        // Any server name other than exactly "live" selects the debug URL and id.
        final String server = NetworkManager.getInstance().getServer();
        if ( ! server.equals("live") ) {
            trackingUrl = DEBUG_TRACKING_URL;
            trackingId = DEBUG_TRACKING_ID;
        } else {
            trackingUrl = SessionManager.getInstance().getMandator().getWebtrekkUrl();
            trackingId = SessionManager.getInstance().getMandator().getWebtrekkId();
        }

        // Webtrekk is configured through static setters, so these values apply process-wide until
        // onMandatorSelected changes them.
        Webtrekk.setContext(context);
        Webtrekk.setServerUrl(trackingUrl);
        Webtrekk.setTrackId(trackingId);
        Webtrekk.setLoggingEnabled(false);
        Webtrekk.setSendDelay(SEND_TRACKING_DATA_DELAY);

        final EventBus eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    public void setCallback( final TrackingListener activity ) {
        callback = activity;
    }

    /**
     * Country code comes from the configuration locale. Only French in Switzerland appends the
     * language: fr_CH gives "CH"+"fr" upper-cased to "CHFR", so "NEWS" becomes
     * "CHFR.APP.ANDROID.NEWS". de_DE gives "DE.APP.ANDROID.NEWS". A locale without a country
     * yields ".APP.ANDROID.NEWS".
     */
    private String generateContentId( @NonNull String trackArg ) {
        StringBuilder contentIdBuilder;
        String countryCode;

        Configuration config = context.getResources().getConfiguration();

        if ( ( config.locale.getLanguage().equals(Locale.FRENCH.toString()) )
                && ( "CH".equalsIgnoreCase(config.locale.getCountry() ) )
                ) {
            countryCode = new StringBuilder( config.locale.getCountry() )
                    .append(config.locale.getLanguage() )
                    .toString()
                    .toUpperCase( Locale.US );
        } else {
            countryCode = config.locale.getCountry().toUpperCase( Locale.US );
        }

        contentIdBuilder = new StringBuilder( countryCode );
        contentIdBuilder.append(CONTENT_ID_PLATFORM);
        contentIdBuilder.append(trackArg);
        return contentIdBuilder.toString();
    }

    /**
     * Returns a new map on each call, so callers such as trackPushCampaign can add entries without
     * affecting other tracks.
     */
    private Map<String, String> getDefaultParameters() {
        final Map<String, String> parameters = new HashMap<>();
        parameters.put( CUSTOM_SESSION_PARAM_ARG, CUSTOM_SESSION_PARAM_VALUE);
        return parameters;
    }

    /**
     * The flag is read at call time, so toggling it takes effect on the next track.
     */
    private void trackPage( @NonNull final String argId ) {
        if ( trackingEnabled ) {
            final String contentId = generateContentId(argId);
            Log.i("Mivevel", "Tracking enabled: " + contentId);
            final Map<String, String> parameters = getDefaultParameters();
            Webtrekk.trackPage(contentId, parameters);
        }
    }

    /* public interface */

    public void trackDigitalCouponsViewShow() {
        trackPage(TRACK_COUPONS_SHOW_ARG);
    }

    public void trackDigitalCouponDetailViewShow( long couponId ) {
        final String contentId = String.format(TRACK_COUPON_DETAIL_SHOW_ARG, String.valueOf(couponId) );
        trackPage(contentId);
    }

    public void trackNewscenterShow() {
        trackPage(TRACK_NEWSCENTER_SHOW_ARG);
    }

    public void trackSettingsShow() { trackPage(TRACK_SETTINGS_SHOW_ARG); }

    public void trackSettingsShopChangeShow() { trackPage(TRACK_SETTINGS_SHOPCHANGE_SHOW_ARG); }

    public void trackDigitalPrivateCardShow() { trackPage(TRACK_PRIVAT_CARD_SHOW_ARG); }

    public void trackScannerViewShow() { trackPage(TRACK_SCANNER_SHOW_ARG); }

    /**
     * Mirrors trackPage but needs its own parameter map to add the push campaign entry before
     * sending.
     */
    public void trackPushCampaign(final String campaignName) {
        if ( trackingEnabled ) {
            final String contentId = generateContentId(TRACK_PUSHNOTIFICATION);
            Log.i("Mivevel", "Tracking enabled: " + contentId);
            final Map<String, String> parameters = getDefaultParameters();
            parameters.put( CUSTOM_SESSION_PARAM_PUSHNOTIFICATION,
                    String.format(CUSTOM_SESSION_PARAM_PUSHNOTIFICATION_VALUE, campaignName));
            Webtrekk.trackPage(contentId, parameters);
        }
    }

    public void trackMivevelMobilBookmark() {
        trackPage(TRACK_TCHIBOMOBIL_BOOKMARK);
    }

    public void trackMivevelMobilInitialPushSetting(final boolean acceptPush) {
        final String contentId =
                String.format(TRACK_TCHIBOMOBIL_PUSH_INITIAL_SETTING,
                String.valueOf(acceptPush));
        trackPage(contentId);
    }

    public void trackMivevelMobilPushSetting(final boolean acceptPush) {
        final String contentId =
                String.format(TRACK_TCHIBOMOBIL_PUSH_SETTING,
                        String.valueOf(acceptPush));
        trackPage(contentId);
    }

    /**
     * The receiver URL is inserted verbatim into the content id.
     */
    public void trackMivevelMobilFormSendEvent(String receiverUrl) {
        final String contentId = String.format(TRACK_TCHIBOMOBIL_FORM_SEND, receiverUrl);
        trackPage(contentId);
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /**
     * Changes only the in-memory flag; the constructor and onMandatorSelected recompute it from
     * SharedPrefs.
     */
    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    /**
     * EventBus delivers higher priorities first within a thread mode, so this runs before
     * default-priority subscribers to the same event.
     */
    @Subscribe(priority = 2)
    public void onMandatorSelected( @NonNull MandatorSelectedEvent event ) {
        final String trackingUrl;
        final String trackingId;

        Log.i( "TEST", "Mandator selected trackingManager" );

        // The listener is stopped before the server URL and id change and restarted afterwards, so
        // no tracking runs against half-updated settings.
        if ( callback != null) {
            callback.stopTracking();
        }
            final String server = NetworkManager.getInstance().getServer();
            if ( ! server.equals("live") ) {
                trackingUrl = DEBUG_TRACKING_URL;
                trackingId = DEBUG_TRACKING_ID;
            } else {
                trackingUrl = event.getMandator().getWebtrekkUrl();
                trackingId = event.getMandator().getWebtrekkId();
            }

            Webtrekk.setServerUrl(trackingUrl);
            Webtrekk.setTrackId(trackingId);

        if ( callback != null) {
            callback.startTracking();
        }

        // Uses the locale of the newly selected mandator, so an opt-out stored for one locale does
        // not carry over to another.
        final Locale locale = event.getMandator().getLocale();
        final boolean trackingEnabled = SharedPrefs.getInstance().getTrackingCookieValue( locale ) == null;
        setTrackingEnabled( trackingEnabled );
    }
}
