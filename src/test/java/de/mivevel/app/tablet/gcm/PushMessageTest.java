/*
 * Delivers GCM messages to GcmTabletService as a RECEIVE intent carrying the configured sender id.
 * It takes the newest notification from the NotificationManager shadow and fires its content
 * intent to see which screen opens. Campaign and node messages open a page in MainActivity's
 * WebView, and coupon messages go through the login page to CouponActivity. Messages with a JSON
 * "message" field set the title and text from its headline and subline. Message data is passed as
 * alternating keys and values.
 */
package de.mivevel.app.tablet.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.CouponActivity;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.core.SessionManager;
import de.mivevel.core.gcm.GcmService;
import de.mivevel.stubs.TrackingRoutes;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: a delivered message shows a notification whose tap opens the right screen. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushMessageTest extends AppTestBase {

    @Test
    public void campaignAndNodeMessagesOpenTheMainScreen() throws Exception {
        launchMain(new Intent());
        // The start shows a dialog; dismissing it keeps it from covering the screens the
        // notifications open.
        ShadowDialog.getLatestDialog().dismiss();

        // The "t" value becomes the notification text, and the "cn" value is later looked for
        // among the tracked pages.
        Notification campaign = message("cn", "summer", "t", "Summer sale");
        assertEquals("Summer sale", campaign.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        campaign.contentIntent.send();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        // With no "c" key the tap loads the backend's root URL.
        assertTrue(host.describe().contains("web: " + host.backend.url() + "\n"));
        assertTrue("campaign tracked", tracked("summer"));

        // A "c" value of 123 makes the tap load the backend URL followed by "-c123.html".
        message("cn", "garden", "t", "Garden", "c", "123").contentIntent.send();
        host.settle();
        assertTrue(host.describe(), host.describe().contains("web: " + host.backend.url() + "-c123.html"));
    }

    @Test
    public void couponMessageOpensLoginThenCoupons() throws Exception {
        launchMain(new Intent());
        ShadowDialog.getLatestDialog().dismiss();

        message("cn", "coupon", "t", "Your coupon", "dc", "42").contentIntent.send();
        host.settle();
        // Without a login the coupon tap stops at the login page first.
        assertTrue(host.describe(), host.describe().contains("web: " + host.backend.url() + "login"));
        // Logging in continues the pending coupon tap, so CouponActivity opens with the message's
        // "dc" value, here 42.
        SessionManager.getInstance().login("anna@example.com", "anna-secret");
        host.settle();
        assertTrue("coupons after login", host.current() instanceof CouponActivity);
        assertEquals("42", host.current().getIntent().getStringExtra(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION));

        // Closing the coupons returns to the main screen; the second coupon message then arrives
        // while already logged in.
        host.current().finish();
        host.settle();
        message("cn", "coupon", "t", "Another coupon", "dc", "43").contentIntent.send();
        host.settle();
        // the tap puts the coupons on top of the main screen
        assertTrue(host.describe(), host.current() instanceof CouponActivity);
        // The new activity carries 43, not the 42 of the first tap.
        assertEquals("43", host.current().getIntent().getStringExtra(GcmService.DIGITAL_COUPON_ID_FROM_NOTIFICATION));
    }

    @Test
    public void mobilMessageShowsHeadlineAndSubline() throws Exception {
        launchMain(new Intent());
        // Here no start dialog is dismissed: only the notification's extras and saved intents are
        // read, and no screen is opened.
        Notification notification = message("message",
                "{\"notification\":{\"headline\":\"Your bill is ready\",\"subline\":\"View it now\"},"
                        + "\"action\":{\"navigate\":\"push\",\"contentId\":\"5002\"}}");
        assertEquals("Your bill is ready", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("View it now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a second message leaves the first one's content to the first
        message("message", "{\"notification\":{\"headline\":\"More data\"},\"action\":{\"navigate\":\"push\",\"contentId\":\"5001\"}}");
        // The first notification's pending intent still holds contentId 5002 after a message with
        // 5001 arrives, so the two notifications keep separate intents.
        Intent[] first = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals("5002", first[first.length - 1].getStringExtra(GcmService.FLAG_NOTIFICATION_ACTION_CONTENTID));
    }

    /** Delivers a GCM message with the given data and returns the notification it shows. */
    private Notification message(String... data) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(AppHost.app(), GcmTabletService.class);
        // The sender id is read from the app's resources, so the message matches the sender the
        // app is configured for.
        intent.putExtra("from", AppHost.app().getString(R.string.gcm_defaultSenderId));
        // Data goes in pairs; an odd number of arguments throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        AppHost.app().startService(intent);
        host.settle();
        List<Notification> all = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last entry is taken as the newest; if no notification was posted, get(-1) throws.
        return all.get(all.size() - 1);
    }

    private boolean tracked(String campaign) throws InterruptedException {
        // Polls up to 50 times, 100 ms apart (about 5 s). It returns true once any value of any
        // tracked page contains the name as a substring, so "summer" would also match "summer2".
        for (int i = 0; i < 50; i++) {
            for (Map<String, String> page : TrackingRoutes.trackedPages(host.backend)) {
                if (page.values().stream().anyMatch(v -> v != null && v.contains(campaign))) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
