/*
 * Receives WebView download callbacks, hands each network URL to the system DownloadManager and
 * shows the download's state in toasts. onDownloadStart builds a request with the site's cookies,
 * the user agent and a file name in the public Downloads folder, then enqueues it at once or,
 * without write permission, keeps it in the request field and asks for permission so
 * onRequestPermissionsResult can enqueue it. Each enqueued id overwrites one SharedPrefs key, and
 * the completion receiver registered in onCreate and removed in onDestroy reports the status of
 * that latest id.
 */
package de.mivevel.core.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import de.mivevel.core.R;
import de.mivevel.core.SharedPrefs;

/**
 * Subclasses that override onCreate or onDestroy must call through to these versions, or the
 * receiver is not registered, or not unregistered, in pairs.
 */
public class BaseActivity extends AppCompatActivity implements DownloadListener {

    private DownloadManager downloadManager;
    /**
     * Carries the built request from onDownloadStart to onRequestPermissionsResult; a second
     * download started before the permission answer replaces it, so only the later one is
     * enqueued.
     */
    private DownloadManager.Request request;
    /**
     * Only one id is kept under this key, so status checks always concern the most recently
     * enqueued download.
     */
    private static final String DOWNLOAD_ID_KEY = "PREF_DOWNLOAD_ID";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fetched once per activity instance and shared by both enqueue paths and the status
        // query.
        if (downloadManager == null) {
            this.downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Every download-complete broadcast this receiver gets leads to checkDownloadStatus,
        // whichever download finished.
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {

        DownloadManager.Query query = new DownloadManager.Query();

        if (query != null) {
            // Filter for all possible download statuses
            query.setFilterByStatus(
                    DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED
                            | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                            | DownloadManager.STATUS_SUCCESSFUL
            );
        }

        // The DownloadManager fetches only HTTP and HTTPS addresses, not a page's blob or data URLs.
        if (!URLUtil.isNetworkUrl(url)) {
            // Non-network URLs get the same failure message as a failed download and build no
            // request.
            Toast.makeText(this, this.getString(R.string.download_message_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Built before the permission check so the same request can be enqueued later from
        // onRequestPermissionsResult.
        request = new DownloadManager.Request(Uri.parse(url));

        // Make sure the necessary cookies are written correctly
        CookieManager cookieManager = CookieManager.getInstance();
        Uri uri = Uri.parse(url);
        // Cookies are looked up for scheme plus host only, so the path and query of the download
        // URL play no part in which cookies are sent.
        String cookie = cookieManager.getCookie(uri.getScheme() + "://" + uri.getHost());

        if (cookie != null) {
            request.addRequestHeader("Cookie", cookie);
        }

        // Tell the Request where to download the file also make sure we send the correct UA
        request.addRequestHeader("User-Agent", userAgent);
        String dest;

        // Without Content-Disposition the name is the last segment of the URL's path. For example,
        // ".../files/a.pdf" and "…/a.pdf?v=2" give "a.pdf", and a URL ending in '/' gets a default
        // name.
        if (TextUtils.isEmpty( contentDisposition ) == false) {

            // With a Content-Disposition header, guessFileName takes the file name from it when it
            // names one.
            dest = URLUtil.guessFileName(url, contentDisposition, mimetype);
        } else {

            dest = URLUtil.guessFileName(url, null, mimetype);
        }

        // Configure the downloads path
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dest);

        // This text appears in the system's download notification.
        request.setDescription("Mivevel Download");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Keeps the notification visible while running and after completion; the API check
            // guards the call on very old platforms.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        // ask permission to write to external storage
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // The request stays in the field; the answer arrives in onRequestPermissionsResult
            // with this request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
            );
        } else {
            // Show download status
            Toast.makeText(this, this.getString(R.string.download_message_running),
                    Toast.LENGTH_SHORT).show();

            // enqueue returns the id DownloadManager assigns; storing it replaces any earlier id.
            long downloadId = downloadManager.enqueue(request);
            SharedPrefs.getInstance().putLong(DOWNLOAD_ID_KEY, downloadId);
        }
    }

    /**
     * Reads the saved id, queries DownloadManager for that single row and picks one toast from its
     * status and reason.
     */
    private void checkDownloadStatus() {

        DownloadManager.Query query = new DownloadManager.Query();
        long downloadId = SharedPrefs.getInstance().getLong(DOWNLOAD_ID_KEY);

        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        // An id DownloadManager no longer knows yields an empty cursor, so no toast appears, but
        // the cursor is still closed below.
        if (cursor.moveToFirst()) {

            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(columnReason);

            switch(status) {

                case DownloadManager.STATUS_PAUSED:
                    // Every pause reason, listed or not, shows the same paused message.
                    switch (reason) {

                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                        default:
                            Toast.makeText(this, this.getString(R.string.download_message_paused),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }

                    break;

                case DownloadManager.STATUS_PENDING:
                    Toast.makeText(this, this.getString(R.string.download_message_pending),
                            Toast.LENGTH_SHORT).show();
                    break;

                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(this, this.getString(R.string.download_message_running),
                            Toast.LENGTH_SHORT).show();
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(this, this.getString(R.string.download_message_successful),
                            Toast.LENGTH_SHORT).show();
                    break;

                case DownloadManager.STATUS_FAILED:
                    // Every failure reason, including ones not listed, falls through to the single
                    // failed message.
                    switch (reason) {

                        case DownloadManager.ERROR_CANNOT_RESUME:
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                        case DownloadManager.ERROR_FILE_ERROR:
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                        case DownloadManager.ERROR_UNKNOWN:
                        default:

                            Toast.makeText(this, this.getString(R.string.download_message_failed),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }

                    break;
            }
        }
        cursor.close();
    }

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The id carried by the broadcast is not read; the saved id decides which download is
            // reported.
            checkDownloadStatus();
        }
    };

    /**
     * Request code tying the permission prompt in onDownloadStart to its answer below.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2001;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {

                // An interrupted prompt gives an empty grantResults array, and a denial leaves the
                // stored request unqueued with no message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // show download running status
                    Toast.makeText(this, this.getString(R.string.download_message_running),
                            Toast.LENGTH_SHORT).show();

                    // Enqueues the request kept from onDownloadStart, then saves its id just as
                    // the granted path there does.
                    long downloadId = downloadManager.enqueue(request);
                    SharedPrefs.getInstance().putLong(DOWNLOAD_ID_KEY, downloadId);
                }
            }
        }
    }
}
