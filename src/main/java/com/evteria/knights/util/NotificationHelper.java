package com.evteria.knights.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts and cancels the app's status bar notifications on one channel.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "knights";
    private static final AtomicInteger nextId = new AtomicInteger(1000);

    public static int createNotificationId() {
        return nextId.incrementAndGet();
    }

    private static Context context() {
        return KnightsApp.getAppContext();
    }

    private static NotificationManager getNotificationManager() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    public static PendingIntent createPendingIntent(int requestCode, Intent intent) {
        return PendingIntent.getActivity(context(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Notification.Builder builder(String title, String text, PendingIntent intent) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context(), CHANNEL_ID) : new Notification.Builder(context());
        builder.setSmallIcon(R.mipmap.knights_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        return builder;
    }

    public static void show(int id, String title, String text, PendingIntent intent) {
        getNotificationManager().notify(id, builder(title, text, intent).setAutoCancel(true).build());
    }

    /**
     * An ongoing notification with a progress bar; progress runs from 0 to 1.
     */
    public static void showProgress(int id, String title, String text, float progress, PendingIntent intent) {
        Notification notification = builder(title, text, intent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, (int) (progress * 100), false)
                .build();
        getNotificationManager().notify(id, notification);
    }

    public static void cancel(int id) {
        getNotificationManager().cancel(id);
    }
}
