/*
 * Receives GCM data messages and turns each one into a system notification that opens an activity
 * chosen by the subclass. A message whose "message" field parses as JSON to a TMPushNotification
 * gets a mobil notification carrying navigate and content-ID extras. Otherwise the message needs a
 * campaign name and is shown as a coupon, structure-node or plain text notification. Every
 * notification takes its ID from a static counter that is increased after each notify. The same
 * value is set as the intent action, which keeps the PendingIntents distinct.
 */
package de.mivevel.core.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import de.mivevel.core.R;
import de.mivevel.core.data.models.mobil.TMPushNotification;
import de.mivevel.core.network.NetworkManager;

/**
 * The Service of the GCM client.
 */
public abstract class GcmService<T> extends GcmListenerService {

    /**
     * Intent extra naming the backend ("MIVEVEL" or "MIVEVEL_MOBIL") for the registration services.
     */
    public static final String GCM_TARGET = "gcmTarget";
    /**
     * Passed to getActivityClass as the key for mobil notifications. The other keys below name the
     * extras that the opened activity receives.
     */
    public static final String MIVEVEL_MOBIL_NOTIFICATION = "mivevelMobilNotification";

    public static final String FLAG_NOTIFICATION_ACTION_NAVIGATE = "FLAG_NOTIFICATION_ACTION_NAVIGATE";
    public static final String FLAG_NOTIFICATION_ACTION_CONTENTID = "FLAG_NOTIFICATION_ACTION_CONTENTID";
    public static final String CAMPAIGN_NAME_FROM_NOTIFICATION = "campaign_name_from_notification";
    public static final String DIGITAL_COUPON_ID_FROM_NOTIFICATION = "digital_coupon_id_from_notification";
    public static final String URL_FROM_NOTIFICATION = "url_from_notification";

    /**
     * Short keys used in the incoming data bundle of campaign messages.
     */
    private static final String PUSH_KEY_TEXT = "t";
    private static final String MIVEVEL_CAMPAIGN = "cn";
    private static final String MIVEVEL_COUPON = "dc";
    private static final String MIVEVEL_STRUCTURE_NODE = "c";
    private static final String MIVEVEL_MOBIL_MESSAGE = "message";
    private static final String TAG = "MyGcmListenerService";

    /**
     * Shared by both notification paths and not persisted: it starts at 0 in each process. Calling
     * notify with an ID that is already showing replaces that notification.
     */
    private static int notificationIdCounter = 0;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.i(TAG, "Received message");
        // A null bundle produces no notification.
        if (data != null) {
            String mivevelMobilMessage = data.getString(MIVEVEL_MOBIL_MESSAGE);
            // The mobil format takes precedence: when it parses, the campaign keys are never
            // checked.
            if (!TextUtils.isEmpty(mivevelMobilMessage)) {
                Gson gson = new Gson();
                TMPushNotification tmPushNotification = gson.fromJson(mivevelMobilMessage, TMPushNotification.class);
                // A JSON literal null parses to null and falls through to the campaign handling.
                if (tmPushNotification != null) {
                    handleMivevelMobilPushNotification(tmPushNotification);
                    return;
                }
            }

            String campaignName = data.getString(MIVEVEL_CAMPAIGN);
            String message = data.getString(PUSH_KEY_TEXT);
            // Without a campaign name nothing is shown, even if text, coupon or node keys are
            // present.
            if (!TextUtils.isEmpty(campaignName)) {
                String digitalCouponId = data.getString(MIVEVEL_COUPON);
                String structureNodeId = data.getString(MIVEVEL_STRUCTURE_NODE);
                // A coupon ID takes precedence over a structure node: with cn, dc=5 and c=7
                // present, only the coupon notification is built.
                if (!TextUtils.isEmpty(digitalCouponId)) {
                    generateNotificationForDigitalCoupon(getApplicationContext(), campaignName, message, digitalCouponId);
                } else if (!TextUtils.isEmpty(structureNodeId)) {
                    String urlForStructureNodeId = getUrlForStructureNodeId(structureNodeId);
                    generateNotificationForStructureNode(getApplicationContext(), campaignName, message, urlForStructureNodeId);
                } else {
                    generateTextNotification(getApplicationContext(), campaignName, message);
                }

            }
        }
    }

    private void generateTextNotification(Context context, String campaignName, String text) {
        // No extra key is given, so getActivityClass is called with null.
        PendingIntent pendingIntentNoAction = getPendingIntent(context, campaignName, null, null);
        generateNotification(context, text, pendingIntentNoAction);
    }

    private String getUrlForStructureNodeId(final String structureNodeId) {
        // Appends "-c", the ID and ".html" to the web URL. For example, node "123" gives
        // getWebUrl() followed by "-c123.html".
        return new StringBuilder(NetworkManager.getInstance().getWebUrl())
                .append(String.format("-c%s.html", structureNodeId))
                .toString();
    }

    private void generateNotificationForDigitalCoupon(Context context, String campaignName, String message, String digitalCouponId) {
        generateNotification(context, message, getPendingIntent(context, campaignName, DIGITAL_COUPON_ID_FROM_NOTIFICATION, digitalCouponId));
    }

    private void generateNotification(Context context, String message, PendingIntent intent) {
        // Every campaign notification uses the "MIVEVEL" icon and the app name as its title. The
        // campaign name goes only into the intent.
        int icon = getPushIcon("MIVEVEL");
        long when = System.currentTimeMillis();
        String title = context.getString(R.string.app_name);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setWhen(when);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setAutoCancel(true);

        // The expanded text style is added only for non-empty text, so a long message can be read
        // in full when the notification is expanded.
        if (!TextUtils.isEmpty(message)) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            bigTextStyle.setBigContentTitle(title);
            notificationBuilder.setStyle(bigTextStyle);
        }

        // The counter is read before it is increased, so this ID matches the action that
        // getPendingIntent stamped on this notification's intent.
        notificationManager.notify(notificationIdCounter, notificationBuilder.build());
        notificationIdCounter++;
    }

    private void generateNotificationForStructureNode(Context context, String campaignName, String message, String url) {
        generateNotification(context, message, getPendingIntent(context, campaignName, URL_FROM_NOTIFICATION, url));
    }

    private PendingIntent getPendingIntent(Context context, @NonNull String campaignName, String intentExtraKey, String intentExtraValue) {
        // The extra key also selects the target activity. It is null for plain text notifications.
        Intent notificationIntent = new Intent(context, getActivityClass(intentExtraKey));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every campaign PendingIntent uses request code 0, so this counter-based action is what
        // stops a new one from matching an earlier one.
        notificationIntent.setAction(Integer.toString(notificationIdCounter));
        if (!TextUtils.isEmpty(campaignName))
            notificationIntent.putExtra(CAMPAIGN_NAME_FROM_NOTIFICATION, campaignName);
        if (!TextUtils.isEmpty(intentExtraKey) && !TextUtils.isEmpty(intentExtraValue))
            notificationIntent.putExtra(intentExtraKey, intentExtraValue);
        // FLAG_ONE_SHOT lets each PendingIntent fire only once. The parent stack makes back
        // navigation from the opened activity lead through its declared parents.
        return TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(notificationIntent)
                .getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
    }

    private void handleMivevelMobilPushNotification(TMPushNotification tmPushNotification) {
        // The activity is chosen with MIVEVEL_MOBIL_NOTIFICATION. Navigate and content ID are
        // passed on exactly as parsed.
        Intent notificationIntent = new Intent(this, getActivityClass(MIVEVEL_MOBIL_NOTIFICATION));
        notificationIntent.putExtra(FLAG_NOTIFICATION_ACTION_NAVIGATE, tmPushNotification.getNavigate());
        notificationIntent.putExtra(FLAG_NOTIFICATION_ACTION_CONTENTID, tmPushNotification.getContentId());
        notificationIntent.setAction(Integer.toString(notificationIdCounter));

        // All mobil notifications use request code 1. The action set from the counter keeps their
        // PendingIntents distinct, so FLAG_UPDATE_CURRENT does not replace an earlier one's extras.
        PendingIntent notificationPendingIntent = TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(notificationIntent)
                .getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

        // Mobil notifications play the default notification sound; campaign notifications set no
        // sound.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(getSmallPushIcon("MIVEVEL_MOBIL"))
                .setColor(0xff00265b)
                .setContentTitle(tmPushNotification.getHeadline())
                .setContentText(tmPushNotification.getSubline())
                .setContentIntent(notificationPendingIntent)
                .setSound(alarmSound)
                .build();
        // Set on the built notification, with the same effect as setAutoCancel: tapping the
        // notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationIdCounter, notification);
        notificationIdCounter++;
    }

    /**
     * The icon resource to be used for the push notification.
     * Should be overridden in the extending class.
     */
    @DrawableRes
    protected abstract int getPushIcon(final String target);

    /**
     * Small icon for the mobil notifications, separate from the icon that getPushIcon returns.
     */
    @DrawableRes
    protected abstract int getSmallPushIcon(final String target);

    /**
     * Called with null, DIGITAL_COUPON_ID_FROM_NOTIFICATION, URL_FROM_NOTIFICATION or
     * MIVEVEL_MOBIL_NOTIFICATION, and returns the activity that the notification opens.
     */
    protected abstract Class getActivityClass(String extraFlag);

}
