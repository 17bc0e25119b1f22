/*
 * Runs a product lookup screen that takes either a camera scan or a typed article number.
 * addCameraPreview stacks a preview, an overlay and a hint in the layout container. startScanning
 * starts the camera and registers on the default EventBus. The first BarcodeScannedEvent stops
 * scanning and either hands its value to the listener or MainActivity, or starts an availability
 * check, as onClick does for typed input. The Retrofit callbacks either return a product URL to
 * the calling activity and navigate up, or restore the search layout and show a dialog; init must
 * run before any of this.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.app.tablet.camera.CameraPreview;
import de.mivevel.app.tablet.databinding.FragmentScannerBinding;
import de.mivevel.app.tablet.views.CameraOverlay;
import de.mivevel.core.SessionManager;
import de.mivevel.core.data.models.ProductAvailabilityResult;
import de.mivevel.core.events.BarcodeScannedEvent;
import de.mivevel.core.network.NetworkManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScannerFragmentViewModel implements View.OnClickListener, Callback<ProductAvailabilityResult> {

    private static final String TAG = ScannerFragmentViewModel.class.getSimpleName();

    private FragmentScannerBinding binding;
    private final Activity mActivity;
    private final Context mContext;

    private final ScannerListener listener;

    /**
     * Set only by addCameraPreview; startScanning registers for events only when it is set, which
     * lets onBarcodeScannedEvent call stopCamera without a null check.
     */
    private CameraPreview mCameraPreview;

    public ScannerFragmentViewModel(ScannerListener listener, Context context, Activity activity) {
        mActivity = activity;
        mContext = context;
        this.listener = listener;
    }

    /**
     * Looks up the binding already attached to v rather than inflating one, and makes this the
     * layout's handler so click bindings reach onClick.
     */
    public void init(View v) {
        binding = DataBindingUtil.getBinding(v);
        binding.setHandler(this);
    }

    /**
     * Views are added in this order: preview, then overlay, then hint. Calling this twice adds a
     * second set.
     */
    public void addCameraPreview() {
        mCameraPreview = new CameraPreview(mContext);
        CameraOverlay cameraOverlay = new CameraOverlay(mContext);

        TextView tvInfo = new TextView(mContext);
        tvInfo.setBackgroundColor(Color.TRANSPARENT);
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvInfo.setTextColor(Color.WHITE);
        tvInfo.setText(mContext.getString(R.string.qr_code_scanner_placement_info_text));
        tvInfo.setGravity(Gravity.CENTER_HORIZONTAL);
        tvInfo.setPadding(10, 10, 10, 10);

        binding.cameraPreview.addView(mCameraPreview);
        binding.cameraPreview.addView(cameraOverlay);
        binding.cameraPreview.addView(tvInfo);
    }

    /**
     * Hides the search layout while a typed lookup runs; hideLoadingBar reverses it.
     */
    public void showLoadingBar() {
        binding.pbScannerSearch.setVisibility(View.VISIBLE);
        binding.llScannerFragment.setVisibility(View.GONE);
    }

    private void hideLoadingBar() {
        binding.pbScannerSearch.setVisibility(View.GONE);
        binding.llScannerFragment.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onBarcodeScannedEvent(BarcodeScannedEvent event) {
        // Handles one scan per startScanning call: unregistering first means later events are
        // ignored, and the camera stays stopped until startScanning runs again.
        Log.d(TAG, "received BarcodeScannedEvent");

        // unregister from the event bus
        EventBus.getDefault().unregister(this);

        // stop the camera preview
        mCameraPreview.stopCamera();

        vibrate();

        switch (event.getType()) {
            // Type 1: a null display value shows the invalid-code dialog. A value for which
            // isMivevelUrl is true opens in the app, and any other value asks first through the
            // link dialog.
            case 1:
                if (event.getDisplayValue() != null) {
                    if (event.isMivevelUrl()) {
                        startMainActivity(event.getDisplayValue());
                    } else {
                        listener.showLinkDialog(R.string.dialog_external_page_alert_title,
                                R.string.dialog_external_page_alert_message, event.getDisplayValue());
                    }
                } else {
                    listener.showInfoDialog(R.string.dialog_qr_code_scanner_invalid_code_title,
                            R.string.dialog_qr_code_scanner_invalid_code_message);
                }
                break;
            // The display value goes unchanged to the availability check as the product id, and
            // the answer arrives in onResponse or onFailure.
            case 2:
                // check if the product is available
                NetworkManager.getInstance().getProductAvailability(
                        this,
                        event.getDisplayValue(),
                        SessionManager.getInstance().getAppToken());
                break;
            // Other types do nothing, leaving the camera stopped and the handler unregistered.
            default:
                break;
        }
    }

    /**
     * Vibrates for 100 ms; a null service is skipped.
     */
    private void vibrate() {
        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(100);
        }
    }

    /**
     * Does nothing before addCameraPreview. The isRegistered check lets repeated calls skip a
     * second register, which EventBus rejects with an exception.
     */
    public void startScanning() {
        if (mCameraPreview != null) {
            mCameraPreview.startCamera();
            if (!EventBus.getDefault().isRegistered(ScannerFragmentViewModel.this)) {
                EventBus.getDefault().register(ScannerFragmentViewModel.this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        listener.hideKeyboard();

        // All whitespace is removed first, so " 12 34 " becomes "1234".
        String productId = binding.etScannerSearch.getText().toString().replaceAll("\\s", "");

        // For example "1234" is sent, while "123" or "12a4" gets the not-valid dialog.
        if (productId.matches("^\\d{4,}$")) {   //only search for the productId if more than three digits are in the string
            NetworkManager.getInstance().getProductAvailability(
                    ScannerFragmentViewModel.this,
                    productId,
                    SessionManager.getInstance().getAppToken()
            );

            // Only the error callbacks bring the search layout back, because success leaves the
            // screen.
            showLoadingBar();
        } else {
            listener.showInfoDialog(R.string.dialog_qr_code_scanner_article_number_not_valid_title,
                    R.string.dialog_qr_code_scanner_article_number_not_valid_message);
        }
    }

    /**
     * A 200 with a body leaves the screen with the product URL. Any other answer restores the
     * search layout and shows the not-found dialog.
     */
    @Override
    public void onResponse(Call<ProductAvailabilityResult> call, Response<ProductAvailabilityResult> response) {
        // Other success codes such as 201 count as not found too.
        if (response.code() == 200 && response.body() != null) {
            Log.d(TAG, "response body " + response.body().getResult());
            String urlToLoad = getProductUrlForProductId(response.body().getResult());
            startMainActivity(urlToLoad);
        } else {
            Log.d(TAG, "product not found: " + response.code());

            hideLoadingBar();

            listener.showInfoDialog(R.string.dialog_qr_code_scanner_article_not_found_title,
                    R.string.dialog_qr_code_scanner_article_not_found_message);
        }
    }

    @Override
    public void onFailure(Call<ProductAvailabilityResult> call, Throwable t) {
        // Network errors and failed conversions end the same way as a not-found answer.
        Log.e(TAG, "product availability check failed!", t);

        hideLoadingBar();

        listener.showInfoDialog(R.string.dialog_qr_code_scanner_article_not_found_title,
                R.string.dialog_qr_code_scanner_article_not_found_message);
    }

    /**
     * Appends "p", the id and ".html" to the web URL with no separator, so id "1234" gives the web
     * URL followed by "p1234.html"; Locale.US keeps the format independent of the device locale.
     */
    private String getProductUrlForProductId(String productId) {
        String webUrl = NetworkManager.getInstance().getWebUrl();
        return webUrl + String.format(Locale.US, "p%s.html", productId);
    }

    /**
     * Reuses the activity's own intent, or a new one if it has none, so extras it already carries
     * stay alongside the two added keys. getExtras hands back a copy, which is why putExtras
     * writes the bundle back.
     */
    private void startMainActivity(String urlToLoad) {
        // pass the URL to load back to the calling activity via the result intent
        Intent intent = mActivity.getIntent();

        if (intent == null) {
            intent = new Intent();
        }

        Bundle extras = intent.getExtras();

        if (extras == null) {
            extras = new Bundle();
        }

        extras.putBoolean(MainActivity.CREATE_WEBFRAGMENT_KEY, true);
        extras.putString(MainActivity.CUSTOM_URL_KEY, urlToLoad);

        intent.putExtras(extras);

        // The result is set before navigating up because navigateUpFromSameTask finishes this
        // activity.
        mActivity.setResult(Activity.RESULT_OK, intent);

        NavUtils.navigateUpFromSameTask(mActivity);
    }

    /**
     * Implemented by the host; dialog texts are passed as string resource ids.
     */
    public interface ScannerListener {
        void showInfoDialog(int titleId, int messageId);

        void showLinkDialog(int titleId, int messageId, String link);

        void hideKeyboard();
    }
}
