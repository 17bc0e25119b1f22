package de.mivevel.app.tablet.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import de.mivevel.app.tablet.MivevelApplication;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.app.tablet.databinding.FragmentScannerBinding;
import de.mivevel.app.tablet.fragments.viewmodel.ScannerFragmentViewModel;
import de.mivevel.core.network.TrackingManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Scanner screen: camera preview for QR codes and product barcodes, and a search field for article
 * numbers. Shows the dialogs its view model asks for.
 */
public class ScannerFragment extends Fragment implements ScannerFragmentViewModel.ScannerListener {

    public static final String TAG = ScannerFragment.class.getSimpleName();

    private ScannerFragmentViewModel viewModel;

    /**
     * Creates an Instance of the Fragment
     * @return
     */
    public static ScannerFragment newInstance() {
        return new ScannerFragment();
    }

    /**
     * Initializing the ScannerFragmentViewModel and the tracking for the fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ScannerFragmentViewModel(this, getContext(), getActivity());

        TrackingManager.getInstance(getContext().getApplicationContext()).trackScannerViewShow();
    }

    /**
     * Inflating the layout
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return Root view of the inflated fragment layout
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanner, container, false);
    }

    /**
     * Binds the viewModel to the inflated layout, initializes it and adds the camera preview once
     * the camera may be used
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentScannerBinding binding = DataBindingUtil.bind(view);
        binding.setViewModel(viewModel);

        viewModel.init(view);

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            viewModel.addCameraPreview();
        } else {
            // The preview is added in onRequestPermissionsResult once the camera is granted
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MivevelApplication.PERMISSION_REQUEST_CAMERA);
        }
    }

    /**
     * Adds the camera preview and starts scanning once the camera permission is granted
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MivevelApplication.PERMISSION_REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel.addCameraPreview();
            viewModel.startScanning();
        }
    }

    /**
     * Starts scanning
     */
    @Override
    public void onResume() {
        super.onResume();

        viewModel.startScanning();
    }

    /**
     * Stops listening for scanned codes while the screen is away; onResume starts scanning again
     */
    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(viewModel)) {
            EventBus.getDefault().unregister(viewModel);
        }
    }

    /**
     * Shows a dialog with an OK button, which scans again
     * @param titleId String resource id of the title
     * @param messageId String resource id of the message
     */
    @Override
    public void showInfoDialog(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(titleId));
        builder.setMessage(getString(messageId));
        builder.setPositiveButton(getString(R.string.dialog_positive_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        viewModel.startScanning();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Asks whether the link is to be opened. Confirming opens it in the main screen, cancelling
     * scans again
     * @param titleId String resource id of the title
     * @param messageId String resource id of the message
     * @param link The scanned link
     */
    @Override
    public void showLinkDialog(int titleId, int messageId, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(titleId));
        builder.setMessage(getString(messageId));
        builder.setPositiveButton(getString(R.string.dialog_positive_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openInMainScreen(link);
                    }
                });
        builder.setNegativeButton(getString(R.string.dialog_negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        viewModel.startScanning();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getView() != null) {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Returns the link to the main screen, which opens it in its web view
     * @param link The link to open
     */
    private void openInMainScreen(String link) {
        Intent intent = new Intent();
        intent.putExtra(MainActivity.CREATE_WEBFRAGMENT_KEY, true);
        intent.putExtra(MainActivity.CUSTOM_URL_KEY, link);

        getActivity().setResult(Activity.RESULT_OK, intent);

        NavUtils.navigateUpFromSameTask(getActivity());
    }
}
