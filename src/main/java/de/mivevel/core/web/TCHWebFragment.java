/*
 * Hosts a WebView in a fragment and connects it to the native app. It configures the view,
 * intercepts navigation, injects app scripts after page loads, and exposes a JavaScript object
 * through which the page posts EventBus events, reports login tokens and purchases, and steers
 * history. Bridge methods are called by the WebView off the UI thread, so those that touch views
 * hop over with runOnUiThread. Fullscreen video goes through DefaultChromeClient, which swaps the
 * activity's content view for a black container and starts the orientation sensor;
 * onHideCustomView undoes both, and onResume and onPause keep the sensor registration in step with
 * that state.
 */
package de.mivevel.core.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;

import de.mivevel.core.R;
import de.mivevel.core.SessionManager;
import de.mivevel.core.MivevelMobilSessionManager;
import de.mivevel.core.activities.BaseActivity;
import de.mivevel.core.data.models.AppLoginResult;
import de.mivevel.core.enums.AdjustCurrency;
import de.mivevel.core.events.GoToNativeScreenEvent;
import de.mivevel.core.events.LoginSuccessEvent;
import de.mivevel.core.events.LogoutEvent;
import de.mivevel.core.events.OpenPushEvent;
import de.mivevel.core.events.MivevelMobilLoginEvent;
import de.mivevel.core.events.MivevelMobilLogoutEvent;
import de.mivevel.core.interfaces.BackClickListener;
import de.mivevel.core.network.NetworkManager;
import de.mivevel.core.network.TCHCookieManager;
import de.mivevel.core.network.URLManager;
import de.mivevel.core.utils.FileUtils;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Besides its fragment role, it is its own callback for evaluateJavascript results, a back-press
 * handler for the host, and the listener for orientation-sensor events while a fullscreen video is
 * shown.
 */
public abstract class TCHWebFragment extends Fragment implements ValueCallback<String>, BackClickListener, SensorEventListener {
    /**
     * used to intercept javascript callbacks
     */
    private static final String MIVEVEL_JAVASCRIPT_INTERFACE_NAME = "android";
    /**
     * Because the dot before "pdf" is unescaped, this matches any URL with at least one character
     * before "pdf", such as ".../a.pdf?x=1" or ".../xpdfs".
     */
    public static final String PDF_PATTERN = "^.*.pdf.*";

    /** to check the roll angle */
    private static final float MAX_PORTRAIT_ANGLE = 35.0f;
    private static final float MIN_PORTRAIT_ANGLE = -45.0f;
    /**
     * For the orientation sensor type, values[2] holds the roll angle in degrees.
     */
    private static final int ROLL_EVENT_ID = 2;
    private  Sensor orientationSensor ;
    private SensorManager sensorManager;
    /**
     * These two flags latch the last requested orientation so that setRequestedOrientation is
     * called only when the roll crosses a threshold, not on every sensor event.
     */
    private boolean changeToLandscape;
    private boolean changeToPortrait;


    /**
     * Set in onAttach, so the host activity must be an AppCompatActivity, or the cast there fails.
     */
    private AppCompatActivity activity;
    protected WebView webView;
    private DefaultChromeClient chromeClient;
    // used for hiding and showing the video-player when fullscreen
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private View mContentView;
    /**
     * Holds the orientation the activity requested before a fullscreen video forced portrait, so
     * that onHideCustomView can restore it.
     */
    private int activityOrientation;
    /**
     * Script text read from a raw resource in onViewCreated and injected again after each page
     * finishes and whenever the page loads mivevelApp.js.
     */
    private String javaScript;
    /**
     * Set by goHome before it loads the home URL; onPageFinished then clears history once and
     * resets the flag, so the new home page becomes the only entry.
     */
    private boolean clearHistory = false;
    /**
     * When run in the page, this takes the first element carrying both button classes and replaces
     * its onclick handler. A click calls the native logout only if the element's data-notify-apps
     * attribute equals "logout". Assigning onclick replaces any previous handler, so repeated
     * injection never stacks handlers.
     */
    private final String javaScriptLogout = "var logout = document.getElementsByClassName('c-tp-simplebutton c-tp-simplebutton--150')[0];"
            + "if(logout){logout.onclick = function() {"
            + "if (logout.dataset.notifyApps == 'logout') {window.android.logout();}"
            + "};};";

    /**
     * method to determine the view id of the web view from the associated layout
     * @return the id of the web view
     */
    protected abstract int getWebViewId();

    /**
     * return the layout of the fragment which contains the web view;
     * it is hidden while a fullscreen video is shown and restored afterwards
     * @return the layout view
     */
    protected abstract View getLayout();

    /**
     * The method will be called if the web view starts the loading process
     * and can be used f.e. to show a progress indicator
     * @param view the web view which loads the page
     * @param url the url of the website that is loading
     */
    protected abstract void onStartLoading(WebView view, String url);

    /**
     * The method will be called after the web view has loaded the page
     * completely and can be used to stop a progress indicator
     * @param view the web view which loads the page
     * @param url the url of the website that is loading
     */
    protected abstract void onFinishedLoading(WebView view, String url);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity)activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view must contain a WebView under the id the subclass returns, and the host activity
        // must be a BaseActivity for the download listener cast below.
        webView = ((WebView)view.findViewById(getWebViewId()));

        // assign download listener
        webView.setDownloadListener((BaseActivity)getActivity());

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Geolocation data is stored under the app's files directory; the chrome client still
        // decides per origin whether to grant access.
        webView.getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCachePath(getContext().getCacheDir().toString());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new TCHWebViewClient());

        chromeClient = new DefaultChromeClient();
        webView.setWebChromeClient(chromeClient);

        // The bridge is registered before any page is loaded, so scripts in the first page can
        // already call it.
        webView.addJavascriptInterface(new TCHJavascriptInterface(), MIVEVEL_JAVASCRIPT_INTERFACE_NAME);

        InputStream inputStream = getContext().getResources().openRawResource(R.raw.tchiboapp);
        // The script is kept as a string because onPageFinished and onLoadResource inject it again
        // on every qualifying load.
        javaScript = FileUtils.getStringFromInputstream(inputStream);
    }


    @Override
    public void onResume() {
          super.onResume();
        // The sensor service is looked up on every resume; onPause relies on this having run
        // because it unregisters through the same manager.
        sensorManager   = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // The listener is registered again only if a fullscreen video is still shown, because
        // onPause removed it; otherwise onShowCustomView registers it later.
        if (mCustomView != null) {
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onReceiveValue(String value) {}

    @Override
    public boolean onBackClicked() {
        boolean handled = false;

        // Returns true only when the WebView had history to act on, so that the caller can fall
        // back to its own back handling otherwise.
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList list = webView.copyBackForwardList();
            // Peeks at the entry just before the current one. If it is the intro page, the method
            // does not go back to it: it clears history and loads the main web URL instead.
            String urlOfWebpageBack = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
            if (urlOfWebpageBack.equals(NetworkManager.getInstance().getIntroWebUrl())) {
                webView.clearHistory();
                webView.loadUrl(NetworkManager.getInstance().getWebUrl());
            } else {
                webView.goBack();
            }
            handled = true;
        }

        return handled;
    }

    @SuppressLint("NewApi")
    public void handleJavascript() {
        // Auslesen, ob User eingeloggt ist
        loadJS("if(typeof appToken !== 'undefined' && appToken){android.appTokenResult(appToken);};");

        // init videoListener
        loadJS("window.fdc.mivevelApp.videoListener()");
    }

    private void loadJS(@NonNull String script) {
        // Below KitKat, scripts can only run through a javascript: URL. Newer versions use
        // evaluateJavascript, with this fragment receiving the ignored result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl(String.format("javascript:%s", script));
        } else {
            webView.evaluateJavascript(String.format("javascript:%s", script), TCHWebFragment.this);
        }
    }
    /**
     * Runs only while a fullscreen video is shown. For example, a roll of 50 with no landscape
     * latch requests landscape, and a later roll of 10 requests portrait. At exactly 35 or -45
     * neither branch fires, so the current orientation stays.
     */
    public void onSensorChanged(SensorEvent event) {

        float rollAngle = event.values[ROLL_EVENT_ID];

        if (((rollAngle > MAX_PORTRAIT_ANGLE) && !changeToLandscape) || ((rollAngle < MIN_PORTRAIT_ANGLE) && !changeToLandscape) ) {
            changeToLandscape = true;
            changeToPortrait = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((rollAngle > MIN_PORTRAIT_ANGLE) && (rollAngle < MAX_PORTRAIT_ANGLE) && !changeToPortrait) {
            changeToLandscape = false;
            changeToPortrait = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
        /**
         * {@link android.webkit.WebChromeClient}
         */
    private class DefaultChromeClient extends WebChromeClient  implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {
        /**
         * One MATCH_PARENT parameter set is shared by the fullscreen container and the video view,
         * so the video fills the whole screen.
         */
        FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation hint from the page is ignored; the two-argument version forces
            // portrait and lets the roll sensor switch to landscape.
            onShowCustomView(view, callback);
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMsg) {
            // Returning true marks console messages as handled, so the default handling does not
            // log them.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The sensor is started before the duplicate check, so it is registered even when a
            // second show request is turned down.
            sensorManager.registerListener(TCHWebFragment.this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
            // Only one custom view can be shown at a time; a new request is answered at once with
            // onCustomViewHidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The subclass's layout is hidden and kept so that it can later be restored as the
            // content view.
            mContentView = getLayout();
            mContentView.setVisibility(View.GONE);
            mCustomViewContainer = new FrameLayout(getActivity());
            mCustomViewContainer.setLayoutParams(layoutParameters);
            mCustomViewContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(layoutParameters);



            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);




            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity() .getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if(((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            }

            // Replacing the whole content view takes the video out of the fragment's layout. The
            // current requested orientation is saved before portrait is forced, because
            // onHideCustomView restores it.
            getActivity().setContentView(mCustomViewContainer);
            activityOrientation = getActivity().getRequestedOrientation();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onHideCustomView() {
            // The sensor stops even if no custom view is shown, so its registration follows the
            // fullscreen state.
            sensorManager.unregisterListener(TCHWebFragment.this);
            if (mCustomView == null) {
                return;
            }

            mCustomView.setVisibility(View.GONE);
            // The video view is detached and the field cleared before the WebView is told that it
            // was hidden, so a new onShowCustomView call is accepted afterwards.
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
            mContentView.setVisibility(View.VISIBLE);

            // Window flags are swapped back in the reverse order of onShowCustomView:
            // force-not-fullscreen is added and fullscreen is cleared.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if(activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().show();
            }
            // The original layout goes back as the content view, then the orientation saved when
            // the video opened is restored.
            activity.setContentView(mContentView);
            activity.setRequestedOrientation(activityOrientation);
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

            // Returning true tells the MediaPlayer that the error was handled here; the page
            // layout is put back as the content view.
            activity.setContentView(mContentView);
            return true;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.stop();
            // The container is hidden before onHideCustomView runs. If no custom view is shown,
            // onHideCustomView returns early and the layout is still restored by the next line.
            mCustomViewContainer.setVisibility(View.GONE);
            onHideCustomView();
            activity.setContentView(mContentView);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is granted only to origins that pass URLManager validation. Passing false
            // for retain means the decision is not remembered, so each request asks again.
            callback.invoke(origin, URLManager.getInstance().validateUrl(origin), false);
        }
    }

    /**
     * JS Callback handler
     */
    protected class TCHJavascriptInterface {
        /**
         * method to handle a change of a page and open native activity
         * @param screen the name which identifies the native activity
         */
        @JavascriptInterface
        public void goToNativeScreen(String screen) {
            // Bridge methods run on a WebView background thread; this one only posts an event and
            // does no UI work, so it does not switch threads.
            Log.i(this.getClass().getSimpleName(), "gotToNativeScreen: " + screen);
            EventBus.getDefault().post(new GoToNativeScreenEvent(screen));
        }

        /**
         * method to indicate a change of current page in the web view
         *
         * @param state the name of the current page
         */
        @JavascriptInterface
        public void readyStateChange(String state) {
            // The fragment may already be detached when the page calls in, and without an activity
            // there is no UI thread to post to.
            if (getActivity() == null) {
                Log.w(this.getClass().getSimpleName(), "Missing activity!");
                return;
            }

            if ("complete".equalsIgnoreCase(state)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TCHCookieManager.getInstance().checkForPrivacyCookie();
                            handleJavascript();
                    }
                });
            }
            // The domContentLoaded state triggers the same work only below KitKat, so on those
            // versions it can run twice per page, once for each state.
            if ("domContentLoaded".equalsIgnoreCase(state) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TCHCookieManager.getInstance().checkForPrivacyCookie();
                            handleJavascript();
                    }
                });
            }
        }

        /**
         * method used by the javascript interface which holds all functions
         * which will be used by the JS interface and
         * it will be used to logout the user from the app
         */
        @JavascriptInterface
        public void logout() {
            // Called by the click handler that javaScriptLogout installs on the page's logout
            // button.
            EventBus.getDefault().post(new LogoutEvent());
        }

        /**
         * Check if User is logged in
         */

        @JavascriptInterface
        public void appTokenResult(final String accountData) {
            Log.i(this.getClass().getSimpleName(), "Nutzerdaten aus Seite gelesen");
            if (getActivity() == null) {
                return;
            }

            // Called from the appToken check in handleJavascript. The JSON is parsed only if it is
            // non-empty and no session exists yet, and a login event is posted only if the parsed
            // result carries a token.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if(!TextUtils.isEmpty(accountData) && !SessionManager.getInstance().isLoggedIn()) {
                        Log.i(this.getClass().getSimpleName(), "Nutzer wurde über webseite eingeloggt");

                        Gson gson = new Gson();
                        Reader reader = new StringReader(accountData);
                        AppLoginResult loginResult = gson.fromJson(reader, AppLoginResult.class);
                        if (!TextUtils.isEmpty(loginResult.getAppToken())) {
                            EventBus.getDefault().post(new LoginSuccessEvent(loginResult));
                        }
                    }
                }
            });
        }
        @JavascriptInterface
        public void orderSuccessfulWithPrice(String price) {
            // access price and currency
            double adjustPrice = parsePriceValue(price);
            String adjustCurrency = parseCurrency(price);

            AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
            // parseCurrency always returns a value, so revenue is left out only when the amount
            // cannot be parsed and is still NaN.
            if(adjustCurrency != null && !Double.isNaN(adjustPrice)) {
                adjustEvent.setRevenue(adjustPrice, adjustCurrency);
            }
            adjustEvent.addCallbackParameter("price", price);
            Adjust.trackEvent(adjustEvent);
        }

        private double parsePriceValue(String price) {
            double adjustPrice = Double.NaN;
            // The German locale reads a comma as the decimal mark and a dot as the grouping mark,
            // so "1.234,50" parses to 1234.5. NumberFormat.parse reads a leading number and
            // ignores trailing text, so "12,99€" gives 12.99.
            NumberFormat format = NumberFormat.getInstance(Locale.GERMAN);
            try {
                Number nb = format.parse(price.split(" ")[0]);
                adjustPrice = nb.doubleValue();
                Log.d(this.getClass().getSimpleName(), "Price Value Server: " + adjustPrice);
            } catch (ParseException e) {
                // On a parse failure the method returns NaN, which the caller checks with
                // Double.isNaN.
                Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
            }
            return adjustPrice;
        }

        private String parseCurrency(String price) {
            // EUR is the fallback when there is no second token or AdjustCurrency does not
            // recognise it; with "12,99" alone, currency is null and is passed to fromString as
            // is.
            String adjustCurrency = "EUR";
            String[] priceParts = price.split(" ");
            String currency = priceParts.length > 1 ? priceParts[1] : null;
            Log.d(this.getClass().getSimpleName(), "Currency Value Server: " + currency);
            if(AdjustCurrency.fromString(currency) != null) {
                adjustCurrency = AdjustCurrency.fromString(currency).toString();
                Log.d(this.getClass().getSimpleName(), "ENUM CURRENCY = " + adjustCurrency);
            }
            return adjustCurrency;
        }


        @JavascriptInterface
        public void mivevelMobilLogin(String simId, String secureToken, String username, String password, boolean persist) {
            // pass values to native activity
            EventBus.getDefault().post(new MivevelMobilLoginEvent(simId, secureToken, username, password, persist));
            // Only the SIM id, username and persist flag go to the log; the secure token and
            // password are passed on in the event only.
            Log.i(this.getClass().getSimpleName(), String.format("simId: %s username: %s persist: %s",
                    simId, username, persist));
        }

        @JavascriptInterface
        public void mivevelMobilRelogin() {
            Log.i(this.getClass().getSimpleName(), "relogin()");
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Credentials are URL-encoded so that characters such as "&" or "=" in a value
                    // stay inside their own form field, for example "a&b" becomes "a%26b". The
                    // form is then sent as a POST body to the account page.
                    if(MivevelMobilSessionManager.getInstance().isLoggedIn()) {
                        String postData = String.format("user=%s&pass=%s&logintype=login&stayLoggedIn=true",
                                Uri.encode(MivevelMobilSessionManager.getInstance().getMivevelMobilUser()),
                                Uri.encode(MivevelMobilSessionManager.getInstance().getMivevelMobilPassword()));

                        webView.postUrl("https://m.mobile-shop.example/my-account", postData.getBytes());
                    }
                }
            });
        }

        @JavascriptInterface
        public void mivevelMobilLogout() {
            EventBus.getDefault().post(new MivevelMobilLogoutEvent());
            Log.i(this.getClass().getSimpleName(), "tm logout");
        }

        /**
         * Manage Push-Messages
         */
        @JavascriptInterface
        public void openPush(String pushId) {
            EventBus.getDefault().post(new OpenPushEvent(pushId));
            Log.i(this.getClass().getSimpleName(), "tm open push with contentId: " + pushId);
        }

        /**
         * Bei Klick auf den Zurück-Button automatisch zur vorherigen Seite navigieren
         */
        @JavascriptInterface
        public void goBackToPrevious() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The history list is a snapshot taken before navigating. The loop walks it
                    // from the newest entry backwards, calling goBack each time, and stops at the
                    // first entry whose host matches the main web URL's host or when the live
                    // WebView can no longer go back.
                    WebBackForwardList historyList = webView.copyBackForwardList();
                    String webUrlHost = Uri.parse(NetworkManager.getInstance().getWebUrl()).getHost();

                    int index = historyList.getSize()-1;
                    while(index >= 0) {
                        WebHistoryItem historyItem = historyList.getItemAtIndex(index);
                        String hostHistory = Uri.parse(historyItem.getOriginalUrl()).getHost();
                        if(webUrlHost.equals(hostHistory) || !webView.canGoBack()) {
                            break;
                        }
                        webView.goBack();
                        index--;
                    }
                }
            });
        }

        @JavascriptInterface
        public void goHome() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The flag is set before the load starts so that the onPageFinished call for
                    // this load sees it and clears history, leaving the home page as the only
                    // entry.
                    clearHistory = true;
                    webView.loadUrl(NetworkManager.getInstance().getWebUrl());
                }
            });
        }

        @JavascriptInterface
        public void getCurrentPosition(final String callbackId) {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "getCurrentPosition()", Toast.LENGTH_SHORT).show();
                        // no position available, answer with empty values
                        webView.loadUrl("javascript:this.fdc.mivevelApp.callback(" + JSONObject.quote(callbackId) + ",[" + null + "," + null + "]);");
                    }
                });
            }
        }

        @JavascriptInterface
        public void showInfoMsg(final String message) {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only shows the message as a short toast.
                        Toast.makeText(getActivity(), "showInfoMsg(): " + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void callPhoneNumber(final String number) {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only shows the number in a toast; no call or dial intent is started.
                        Toast.makeText(getActivity(), "callPhoneNumber(): " + number, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void showRouteTo(final String street, String zip, String city, String lat, String lng) {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the street is shown; the zip, city and coordinates are not used.
                        Toast.makeText(getActivity(), "showRouteTo(): " + street, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    protected class TCHWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returns true when the URL is consumed here (phone, mail or external link), and false
            // only for URLs that pass validation, which the WebView then loads itself.
            boolean handled = true;

            if (url.startsWith("tel:")) {
                Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(tel);
                // After handing the number to the dialer, the page is reloaded.
                view.reload();
            } else if (url.startsWith("mailto:")) {
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(email);
            } else if (!URLManager.getInstance().validateUrl(url)) {
                // Links that fail URLManager validation are not loaded in the WebView. A dialog
                // that cannot be cancelled asks first, and the positive button opens the URL in an
                // external activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getContext().getResources().getString(R.string.dialog_external_page_alert_title));
                builder.setMessage(getContext().getResources().getString(R.string.dialog_external_page_alert_message));
                builder.setPositiveButton(getContext().getResources().getString(R.string.dialog_positive_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browserIntent);
                            }
                        });
                builder.setNegativeButton(getContext().getResources().getString(R.string.dialog_negative_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            } else {
                handled = false;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // URLs that match the PDF pattern do not start the subclass's loading indicator.
            if (!url.matches(PDF_PATTERN)) {
                onStartLoading(view, url);
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // clear the history and remove previous items after loading the new home page
            if(clearHistory) {
                // The flag is reset before history is cleared, so only the one load started by
                // goHome clears history.
                clearHistory = false;
                view.clearHistory();
            }

            // The app script is injected after every finished page, then the page's
            // mivevelAppJsLoaded hook is called if it exists, so the page knows the bridge script
            // is in place.
            loadJS(javaScript);
            loadJS("if(typeof(mivevelAppJsLoaded) == \"function\"){mivevelAppJsLoaded();};");

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop, cookies are written to storage only through CookieSyncManager,
                // so they are synced here after each page.
                CookieSyncManager.getInstance().sync();
            }

            onFinishedLoading(view, url);
        }

        @Override
        @SuppressLint("NewApi")
        public void onLoadResource(WebView view, String url) {
            // inject the app script when the page requests mivevelApp.js
            if(url.contains("mivevelApp.js")){
                loadJS(javaScript);
                loadJS("if(typeof(mivevelAppJsLoaded) == \"function\"){mivevelAppJsLoaded();};");
            }else{
                super.onLoadResource(view, url);
            }
            // The logout hook is injected on every resource load, so a logout button added after
            // the page loaded still gets its handler.
            loadJS(javaScriptLogout);
        }
    }
}
