/*
 * Checks how FCMService handles incoming messages and a new token by calling its callbacks
 * directly on a Robolectric-built service. A data message with CONFIG_STATE only flags the config
 * as stale in default shared preferences, while a notification message is shown on the fallback
 * channel and opens GameActivity. A new token leads to a topic subscription, seen in the queue
 * Firebase keeps in its own preferences.
 */
package com.pelsatro.firebase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.pelsatro.core.common.util.ResourceUtil;
import com.pelsatro.example.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test gets its own created service.
     */
    private final FCMService service = Robolectric.setupService(FCMService.class);

    /**
     * Takes alternating keys and values, so message("CONFIG_STATE", "1") gives a bundle with
     * CONFIG_STATE set to "1"; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @After
    public void clearFirebase() {
        // Drops the FirebaseApp the token test sets up, since initializeApp throws if a default
        // app already exists when a later test calls it.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void configStateMessageMarksTheConfigStale() {
        service.onMessageReceived(message("CONFIG_STATE", "1"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("CONFIG_STALE", false));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationIsShownOnTheFallbackChannelAndOpensTheGame() {
        // The gcm.n keys hold the notification fields Firebase reads, here its title and body.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Event", "gcm.n.body", "Double gems today"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("fcm_fallback_notification_channel", notification.getChannelId());
        assertEquals("Notifications", manager.getNotificationChannel("fcm_fallback_notification_channel").getName());
        // The small icon falls back to the platform default app icon.
        assertEquals(android.R.drawable.sym_def_app_icon, notification.getSmallIcon().getResId());
        assertEquals("Double gems today", shadowOf(notification).getContentText());
        // A non-zero foreground id shows the service also went to the foreground with a
        // notification.
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getAll().get("CONFIG_STALE"));
    }

    @Test
    public void newTokenSubscribesToThePushTopic() throws InterruptedException {
        // What the Firebase init provider does at a game's start, from the game's Firebase values.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId(ResourceUtil.findStringByName("google_app_id"))
                .setApiKey(ResourceUtil.findStringByName("google_api_key"))
                .setProjectId(ResourceUtil.findStringByName("project_id"))
                .setGcmSenderId(ResourceUtil.findStringByName("gcm_defaultSenderId"))
                .build());

        service.onNewToken("token-1");

        String queue = "";
        // The subscription is written off the main thread, so the loop polls up to 50 times,
        // idling the main looper and sleeping 100 ms each round (about 5 s in all), until the
        // queue holds S!PUSH_RC.
        for (int i = 0; i < 50 && !queue.contains("S!PUSH_RC"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            queue = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                    .getString("topic_operation_queue", "");
        }
        assertTrue(queue.contains("S!PUSH_RC"));
    }
}
