/*
 * Hosts one web view fragment as the main screen and routes intents, push notification extras,
 * event bus events and drawer selections either to a URL loaded in that fragment or to a native
 * activity started for a result. handleIntent runs in onCreate, and again in onPostResume after
 * onNewIntent has stored an intent with extras or data. Screens that need a login load the login
 * page and post a sticky WaitingForLogin, which onLoginSuccess reads and removes to open that
 * screen. Results from settings, private card and scanner can swap in a fresh web view fragment.
 */
package de.mivevel.app.tablet.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.webtrekk.android.tracking.Webtrekk;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.fragments.OverlayFragment;
import de.mivevel.app.tablet.fragments.WebViewFragment;
import de.mivevel.app.tablet.gcm.GcmTabletRegistrationService;
import de.mivevel.core.SessionManager;
import de.mivevel.core.SharedPrefs;
import de.mivevel.core.activities.BaseActivity;
import de.mivevel.core.enums.NativeScreen;
import de.mivevel.core.events.GoToNativeScreenEvent;
import de.mivevel.core.events.LoginSuccessEvent;
import de.mivevel.core.events.WaitingForLogin;
import de.mivevel.core.gcm.GcmRegistrationService;
import de.mivevel.core.gcm.GcmService;
import de.mivevel.core.interfaces.BackClickListener;
import de.mivevel.core.network.NetworkManager;
import de.mivevel.core.network.TrackingManager;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, DialogInterface.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult reacts only to the settings,
     * private card and scanner codes, so results from activities started with the default code are
     * ignored.
     */
    private static final int DEFAULT_ACTIVITY_REQUEST = 1000;
    private static final int SETTINGS_ACTIVITY_REQUEST = 1002;
    private static final int PRIVATCARD_ACTIVITY_REQUEST = 1003;
    private static final int SCANNER_ACTIVITY_REQUEST = 1004;
    private static final int TCHIBOEXPERIENCE_ACTIVITY_REQUEST = 1005;
    /**
     * Extra key holding a URL to load: handleIntent reads it from a launch intent and
     * onActivityResult from a scanner result. OverlayActivity declares the same string for the URL
     * its custom server dialog sends to its parent.
     */
    public static final String CUSTOM_URL_KEY = "customServerUrl";
    /**
     * Boolean result extra. When true in an OK result from settings, private card or scanner,
     * onActivityResult replaces the web view fragment.
     */
    public static final String CREATE_WEBFRAGMENT_KEY = "createWebFragment";

    /**
     * Request code handed to the Play services error dialog; its result is not handled here.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1001;
    /**
     * Most recently attached fragment that implements BackClickListener; onBackPressed offers it
     * the back press first.
     */
    private BackClickListener backClickListener;

    /**
     * Once the start page has been shown, this flag switches later start pages from the intro URL
     * to the main web URL.
     */
    private static final String APP_INTRODUCTION_SHOWED = "de.mivevel.app.AppIntroductionShowed";
    /**
     * Set after the push dialog has been shown once, so it never appears again, whichever button
     * was pressed.
     */
    private static final String PUSH_NOTIFICATION_SETTING_DONE = "push_notification_setting_done";

    /**
     * Set by onNewIntent and cleared by onPostResume after the stored intent is handled, so each
     * new intent is handled once.
     */
    private boolean newIntent = false;
    /**
     * The open push dialog. onClick compares against it to ignore other dialogs and sets it to
     * null after a button press.
     */
    private AlertDialog pushDialog;

    /**
     * Debounce flag for startNativeScreen: false for 500 ms after each accepted call.
     */
    private boolean clickDelayDone = true;

    /**
     * Assigned only in initDrawer. onNavigationItemSelected uses it to close the drawer for news
     * and settings, so initDrawer must run before those items can be selected.
     */
    private DrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar is hidden and the drawer locked closed, so only the fragment container is
        // visible and the drawer cannot be swiped open.
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        // keep the drawer locked closed
        ((DrawerLayout) findViewById(R.id.drawer_navigation)).setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The returned instance is discarded; the call runs for whatever getInstance sets up with
        // this context.
        TrackingManager.getInstance(this);
        Webtrekk.activityStart(this);
        handleIntent(getIntent());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each fragment implementing BackClickListener replaces the previous reference, so the one
        // attached last receives back presses.
        if (fragment instanceof BackClickListener) {
            this.backClickListener = (BackClickListener) fragment;
        }
    }

    /**
     * Priority order: a VIEW intent with data loads a URL, then a custom URL extra, then
     * notification extras, otherwise the start page. Because the intent comes from getIntent() on
     * both calls, extras removed from the activity's intent during one pass are not seen by the
     * next.
     */
    private void handleIntent(Intent intent) {
        if (isFinishing() || this == null) {
            return;
        }

        String action = intent.getAction();
        String data = intent.getDataString();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            String urlToLoad;

            // For the app's own scheme only the path is used: its leading slash is dropped and the
            // rest appended to the web base URL. Example: base B and path "/shop/item" load B +
            // "shop/item".
            if (intent.getScheme().equals("mivevel-app")) {
                String urlPath = intent.getData().getPath();
                urlToLoad = NetworkManager.getInstance().getWebUrl() + urlPath.replaceFirst("^/", "");
            } else {
                // Any other scheme loads the full data string unchanged.
                urlToLoad = intent.getDataString();
            }
            startWebViewFragment(urlToLoad);
        } else {
            // Any one of the three notification keys routes here, even when only the campaign name
            // is present.
            if (intent.getExtras() != null && intent.getExtras().containsKey(CUSTOM_URL_KEY)) {
                startWebViewFragment(intent.getExtras().getString(CUSTOM_URL_KEY));
            } else if (intent.getExtras() != null && (intent.getExtras().containsKey(GcmService.URL_FROM_NOTIFICATION) ||
                    intent.getExtras().containsKey(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION) ||
                    intent.getExtras().containsKey(GcmService.CAMPAIGN_NAME_FROM_NOTIFICATION))) {
                handlePushNotification(intent.getExtras());

            } else {
                showStartpage();
            }
        }
    }

    /**
     * Example: on first launch the flag is false, so the intro URL loads and the flag is set;
     * every later start page loads the main web URL. The push dialog shows at most once, because
     * its flag is written right after the dialog is shown.
     */
    private void showStartpage() {
        boolean appIntroShown = SharedPrefs.getInstance().getBoolean(APP_INTRODUCTION_SHOWED, false);
        String startUrl = appIntroShown ? NetworkManager.getInstance().getWebUrl() : NetworkManager.getInstance().getIntroWebUrl();

        startWebViewFragment(startUrl);
        SharedPrefs.getInstance().putBoolean(APP_INTRODUCTION_SHOWED, true);

        if (!SharedPrefs.getInstance().getBoolean(PUSH_NOTIFICATION_SETTING_DONE, false)) {
            showPushDialog();
            SharedPrefs.getInstance().putBoolean(PUSH_NOTIFICATION_SETTING_DONE, true);
        }
    }

    /**
     * A non-empty URL takes priority over a coupon id; if neither is present the start page is
     * shown. The campaign name is tracked separately, whichever branch ran. Removing keys from the
     * extras bundle alone does not change the intent, so getIntent().removeExtra is what stops a
     * later pass over the same intent from loading the URL or tracking the campaign again.
     */
    private void handlePushNotification(Bundle extras) {
        String urlFromNotification = extras.getString(GcmService.URL_FROM_NOTIFICATION);
        String couponIdFromNotification = extras.getString(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION);
        String campaignNameFromNotification = extras.getString(GcmService.CAMPAIGN_NAME_FROM_NOTIFICATION);

        if (!TextUtils.isEmpty(urlFromNotification)) {
            startWebViewFragment(extras.getString(GcmService.URL_FROM_NOTIFICATION));
            extras.remove(GcmService.URL_FROM_NOTIFICATION);
            getIntent().removeExtra(GcmService.URL_FROM_NOTIFICATION);
        } else if (!TextUtils.isEmpty(couponIdFromNotification)) {
            startWebViewFragment(NetworkManager.getInstance().getWebUrl() + "login");
            // save voucher for later start; the intent keeps the coupon id for the coupon screen
            EventBus.getDefault().postSticky(new WaitingForLogin(NativeScreen.COUPONS));
            extras.remove(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION);
        } else {
            showStartpage();
        }

        // Tracked once: the key is removed from the intent so the campaign is not counted again
        // when the intent is handled later.
        if (!TextUtils.isEmpty(campaignNameFromNotification)) {
            TrackingManager.getInstance(getApplicationContext()).trackPushCampaign(campaignNameFromNotification);
            extras.remove(GcmService.CAMPAIGN_NAME_FROM_NOTIFICATION);
            getIntent().removeExtra(GcmService.CAMPAIGN_NAME_FROM_NOTIFICATION);
        }
    }

    /**
     * Each call replaces whatever is in the container, and nothing is added to the back stack, so
     * back never returns to an earlier page's fragment.
     */
    private void startWebViewFragment(String urlToLoad) {
        WebViewFragment webViewFragment = WebViewFragment.newInstance(urlToLoad);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, webViewFragment, WebViewFragment.TAG).commit();
    }

    /**
     * Maps a screen name to an activity started for a result. While the user is logged out,
     * coupons and private card instead load the login page and post a sticky WaitingForLogin.
     * Example: two calls within 500 ms start at most one screen; the second is dropped even if the
     * first started nothing.
     */
    private void startNativeScreen(String nativeScreenName) {
        if (clickDelayDone) {
            clickDelayDone = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickDelayDone = true;
                }
            }, 500);

            Intent intent = null;
            int activityRequest = DEFAULT_ACTIVITY_REQUEST;

            // An unknown name leaves intent null, so nothing starts, but the 500 ms lock still
            // applies.
            switch (nativeScreenName) {
                case NativeScreen.NEWSCENTER:
                    intent = new Intent(this, NewsActivity.class);
                    intent.putExtra(OverlayFragment.OVERLAY_FRAGMENT_KEY, OverlayFragment.NEWSCENTER);
                    break;
                case NativeScreen.COUPONS:
                    if (SessionManager.getInstance().isLoggedIn()) {
                        intent = new Intent(this, CouponActivity.class);
                        // The coupon id from a notification is moved from this activity's intent
                        // to CouponActivity, so it is delivered only once.
                        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION)) {
                            intent.putExtra(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION, getIntent().getExtras().getString(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION));
                            getIntent().removeExtra(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION);
                        }
                    } else {
                        startWebViewFragment(NetworkManager.getInstance().getWebUrl() + "login");
                        // save VOUCHER for later start
                        EventBus.getDefault().postSticky(new WaitingForLogin(NativeScreen.COUPONS));
                    }
                    break;
                case NativeScreen.PRIVATECARD:
                    if (SessionManager.getInstance().isLoggedIn()) {
                        intent = new Intent(this, PrivatCardActivity.class);
                        activityRequest = PRIVATCARD_ACTIVITY_REQUEST;
                    } else {
                        startWebViewFragment(NetworkManager.getInstance().getWebUrl() + "login");
                        // save PRIVATECARD for later start
                        EventBus.getDefault().postSticky(new WaitingForLogin(NativeScreen.PRIVATECARD));
                    }
                    break;
                case NativeScreen.SETTINGS:
                    intent = new Intent(this, SettingsActivity.class);
                    intent.putExtra(OverlayFragment.OVERLAY_FRAGMENT_KEY, OverlayFragment.SETTINGS);
                    activityRequest = SETTINGS_ACTIVITY_REQUEST;

                    break;
                case NativeScreen.SCANNER:
                    intent = new Intent(this, ScannerActivity.class);
                    activityRequest = SCANNER_ACTIVITY_REQUEST;

                    break;
                case NativeScreen.TCHIBOEXPERIENCE:
                    intent = new Intent(this, SocialMediaActivity.class);
                    activityRequest = TCHIBOEXPERIENCE_ACTIVITY_REQUEST;
                    break;
            }

            if (intent != null) {
                startActivityForResult(intent, activityRequest);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents with neither extras nor data are ignored, leaving the current intent and screen
        // as they are.
        if (intent.getExtras() != null || intent.getData() != null) {
            newIntent = true;
            setIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while stopped are not
        // delivered here. The pending login screen is still read later through getStickyEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Crash and update checks and the Adjust resume call run on every resume; onPause makes
        // the matching Adjust call.
        checkForCrashes();
        checkForUpdates();
        Adjust.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The stored intent is handled here, after the activity and its fragments have resumed, so
        // the fragment transaction in startWebViewFragment is committed while committing is
        // allowed.
        if (newIntent) {
            handleIntent(getIntent());
            newIntent = false;
        }

        // Registration is retried on each resume while push is enabled and the sent-token flag is
        // false, and stops once that flag is true.
        if (SessionManager.getInstance().isPushEnabled() && !SharedPrefs.getInstance().getBoolean(GcmRegistrationService.SENT_TOKEN_TO_SERVER_KEY)) {
            if (checkPlayServices()) {
                Intent gcmIntent = new Intent(this, GcmTabletRegistrationService.class);
                gcmIntent.putExtra(GcmService.GCM_TARGET, "MIVEVEL");
                startService(gcmIntent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only on SUCCESS. A resolvable error shows the Play services dialog but still
     * returns false, so registration waits for a later resume.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * CrashManager and UpdateManager use the same app id string resource, and both are registered
     * again on every resume.
     */
    private void checkForCrashes() {
        CrashManager.register(this, getString(R.string.hockey_app_id));
    }

    private void checkForUpdates() {
        UpdateManager.register(this, getString(R.string.hockey_app_id));
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it; both buttons report to this
     * activity's onClick.
     */
    private void showPushDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.dialog_push_notifications_settings_title));
        builder.setMessage(getApplicationContext().getResources().getString(R.string.dialog_push_notifications_settings_message));
        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.dialog_positive_button), this);
        builder.setNegativeButton(getApplicationContext().getResources().getString(R.string.dialog_negative_button), this);

        pushDialog = builder.create();
        pushDialog.setCancelable(false);
        pushDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button starts the registration service directly, without checking
        // isPushEnabled or Play services. Any other button only dismisses the dialog.
        if (pushDialog != null && pushDialog.equals(dialog)) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent gcmIntent = new Intent(this, GcmTabletRegistrationService.class);
                    gcmIntent.putExtra(GcmService.GCM_TARGET, "MIVEVEL");
                    startService(gcmIntent);
                    pushDialog.dismiss();
                    break;
                default:
                    pushDialog.dismiss();
                    break;
            }

            pushDialog = null;
        }
    }

    /**
     * Entry point for native screens requested through the event bus; the 500 ms debounce in
     * startNativeScreen applies here too.
     */
    @Subscribe
    public void onGoToNativeScreen(@NonNull GoToNativeScreenEvent event) {
        startNativeScreen(event.getScreenName());
    }

    /**
     * Runs only when a screen is waiting for a login. The stored screen is opened and the sticky
     * event removed so the same screen does not open on a later login.
     */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        WaitingForLogin waitingForLogin = EventBus.getDefault().getStickyEvent(WaitingForLogin.class);
        if (waitingForLogin != null) {
            startNativeScreen(waitingForLogin.getNativeScreen());
            EventBus.getDefault().removeStickyEvent(waitingForLogin);
        }
    }

    /**
     * Each branch needs RESULT_OK, non-null data and CREATE_WEBFRAGMENT_KEY set to true. Settings
     * then loads the main web URL, private card the card registration URL, and scanner the URL it
     * returned under CUSTOM_URL_KEY.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == SETTINGS_ACTIVITY_REQUEST) && (resultCode == RESULT_OK) && data != null && data.getExtras().getBoolean(CREATE_WEBFRAGMENT_KEY, false)) {
            startWebViewFragment(NetworkManager.getInstance().getWebUrl());
        } else if ((requestCode == PRIVATCARD_ACTIVITY_REQUEST) && (resultCode == RESULT_OK) && data != null && data.getExtras().getBoolean(CREATE_WEBFRAGMENT_KEY, false)) {
            startWebViewFragment(NetworkManager.getInstance().getRegisterPrivatCardUrl());
        } else if ((requestCode == SCANNER_ACTIVITY_REQUEST) && (resultCode == RESULT_OK) && data != null && data.getExtras().getBoolean(CREATE_WEBFRAGMENT_KEY, false) && data.getExtras().getString(CUSTOM_URL_KEY) != null) {
            startWebViewFragment(data.getExtras().getString(CUSTOM_URL_KEY));
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when no listener is set or the listener returns false;
        // true means the fragment handled the press.
        if ((backClickListener == null) || (backClickListener != null && !backClickListener.onBackClicked())) {
            super.onBackPressed();
        }
    }

    /**
     * Makes the toolbar the action bar, connects a drawer toggle to the drawer and sends
     * navigation item selections to onNavigationItemSelected.
     */
    private void initDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle("Mock Menu");
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_navigation);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
        };

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nv_drawer);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Returns true only when an activity is started. For coupons or private card while logged out,
     * it loads the login page, posts the sticky WaitingForLogin and returns false. Only news and
     * settings close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent = null;
        int request = DEFAULT_ACTIVITY_REQUEST;

        switch (menuItem.getItemId()) {
            case R.id.navigation_news:
                intent = new Intent(this, NewsActivity.class);
                intent.putExtra(OverlayFragment.OVERLAY_FRAGMENT_KEY, OverlayFragment.NEWSCENTER);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.navigation_social_media_dashboard:
                intent = new Intent(this, SocialMediaActivity.class);
                break;
            case R.id.navigation_coupons:
                if (SessionManager.getInstance().isLoggedIn()) {
                    intent = new Intent(this, CouponActivity.class);
                } else {
                    startWebViewFragment(NetworkManager.getInstance().getWebUrl() + "login");
                    // save VOUCHER for later start
                    EventBus.getDefault().postSticky(new WaitingForLogin(NativeScreen.COUPONS));
                }
                break;
            case R.id.navigation_privatcard:
                if (SessionManager.getInstance().isLoggedIn()) {
                    intent = new Intent(this, PrivatCardActivity.class);
                } else {
                    startWebViewFragment(NetworkManager.getInstance().getWebUrl() + "login");
                    // save PRIVATECARD for later start
                    EventBus.getDefault().postSticky(new WaitingForLogin(NativeScreen.PRIVATECARD));
                }
                break;
            case R.id.navigation_settings:
                intent = new Intent(this, SettingsActivity.class);
                intent.putExtra(OverlayFragment.OVERLAY_FRAGMENT_KEY, OverlayFragment.SETTINGS);
                request = SETTINGS_ACTIVITY_REQUEST;
                drawerLayout.closeDrawer(Gravity.START);

                break;
            case R.id.navigation_scanner:
                intent = new Intent(this, ScannerActivity.class);
                request = SCANNER_ACTIVITY_REQUEST;
                break;
        }

        if (intent != null) {
            startActivityForResult(intent, request);
            return true;
        }
        return false;
    }
}
