/*
 * Receives Firebase Cloud Messaging callbacks. On each new registration token it subscribes the
 * app to the PUSH_RC topic. On each incoming message it first sets a stale-config flag in default
 * shared preferences when the data payload has the CONFIG_STATE key. Then, for messages with a
 * notification payload, it builds and posts a local notification that opens the app's launcher
 * activity. Icon, channel id and color come from the Firebase default-notification manifest
 * meta-data through ResourceUtil, each with a fallback. The superclass handler runs last except
 * when no launch intent exists.
 */
package com.pelsatro.firebase.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelsatro.core.common.util.ResourceUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {

    public static final String TAG = "FCM";

    @Override
    public void onNewToken(String token) {
        // Runs whenever the token changes, so the topic subscription is requested again for each
        // new token; the returned task is not observed, so a failed subscription goes unnoticed
        // here.
        Log.d(TAG, "Refreshed Firebase token: " + token);

        // Subscribe to the PUSH_RC topic.
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // 处理SDK参数更新推送
        if (remoteMessage.getData().containsKey("CONFIG_STATE")) {
            // Only the key's presence matters, not its value; the flag is written asynchronously
            // with apply() under the key CONFIG_STALE and is never cleared in this class.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("CONFIG_STALE", true).apply();
        }

        // 处理普通推送推送
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();

            Log.d(TAG, "title:" + remoteMessage.getNotification().getTitle() + " msg:" + remoteMessage.getNotification().getBody());

            // Null when the package has no launcher activity; then no notification is shown and
            // the early return also skips super.onMessageReceived.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

            if (launchIntent == null) {
                return;
            }

            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP and
            // RESET_TASK_IF_NEEDED bring an existing app task forward instead of stacking a second
            // launcher activity on it.
            launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // 准备启动通知
            int iconResId = ResourceUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_icon");
            // A result of 0 is treated as no icon configured, so the application's own icon is
            // used.
            if (iconResId == 0) {
                iconResId = ResourceUtil.getAppIcon();
            }

            String channelId =
                    ResourceUtil.getApplicationMetaData(
                            "com.google.firebase.messaging.default_notification_channel_id");

            // Covers both a null and an empty meta-data value.
            if (TextUtils.isEmpty(channelId)) {
                channelId = "fcm_fallback_notification_channel";
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created once with high importance and the fallback label; on
                // later messages the existing channel, with any settings the user changed, is
                // reused as is.
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel channel =
                            new NotificationChannel(
                                    channelId,
                                    ResourceUtil.findStringByName("fcm_fallback_notification_channel_label"),
                                    NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            // setAutoCancel removes the notification when it is tapped; setLocalOnly keeps it from
            // being bridged to other devices.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(iconResId)
                    .setLocalOnly(true)
                    .setAutoCancel(true)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody());

            // Set notification color if it is specified in the app manifest.
            int colorId =
                    ResourceUtil.getApplicationIntMetaData(
                            "com.google.firebase.messaging.default_notification_color");
            // colorId is a resource id, resolved to a color value through the app's resources; 0
            // leaves the system default color.
            if (colorId != 0) {
                builder.setColor(ResourceUtil.getAppResources().getColor(colorId));
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, whose extras are replaced by the latest launch intent.
            PendingIntent contentIntent =
                    PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            Notification notify = builder.build();

            // Id 0 is fixed, so notifications with the same tag replace each other, and so do all
            // untagged ones. A foreground notification's id must not be 0.
            notificationManager.notify(notification.getTag(), 0, notify);
            // The same Notification object is used again under id 1 as this service's foreground
            // notification.
            startForeground(1, notify);
        }

        // Lets FirebaseMessagingService run its default handling after the local work.
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

}
