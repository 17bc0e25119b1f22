/*
 * Shows one web page in the inherited webView, with a progress bar in its place while a page
 * loads. newInstance stores the URL in the fragment arguments. onViewCreated calls the base class
 * first, then finds the progress bar, sets scroll bar, plugin and layer options on webView, and
 * loads the stored URL. The onStartLoading and onFinishedLoading hooks swap visibility between
 * webView and the progress bar. getWebViewId and getLayout give the base class its web view id and
 * a container view.
 */
package de.mivevel.app.tablet.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.mivevel.app.tablet.R;
import de.mivevel.core.web.TCHWebFragment;

public class WebViewFragment extends TCHWebFragment {

    public static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Argument key built from the package name and TAG joined with no dot, giving
     * "de.mivevel.app.tablet.fragmentsWebViewFragment.url".
     */
    private static final String URL_TAG = WebViewFragment.class.getPackage().getName() + TAG + ".url";

    private ProgressBar progressBar;


    public static WebViewFragment newInstance(final String url) {
        final Bundle bundle = new Bundle();
        bundle.putString(URL_TAG, url);

        final WebViewFragment instance = new WebViewFragment();
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Samsung devices render with a software layer
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // A missing bundle, a null URL or an empty URL loads nothing and leaves the web view
        // blank.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(URL_TAG))) {
            webView.loadUrl(getArguments().getString(URL_TAG));
        }
    }

    @Override
    protected int getWebViewId() {
        return R.id.wv_main;
    }

    @Override
    protected void onStartLoading(WebView view, String url) {
        // The progress bar is found in onViewCreated, so these hooks rely on that having run;
        // onFinishedLoading reverses both changes.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishedLoading(WebView view, String url) {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected View getLayout() {
        // Looked up in the hosting activity's view tree, not in this fragment's own layout.
        return getActivity().findViewById(R.id.activity_container);
    }
}
