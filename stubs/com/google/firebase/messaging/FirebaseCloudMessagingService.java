package com.google.firebase.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import unnamed.ResourceIds;

/**
 * Stand-in for the outside messaging framework's service. There is no push server here: a
 * message arrives as a start intent whose extras are the payload (a token as the "token" extra of
 * the NEW_TOKEN action). A message that carries a notification is shown with a tap intent that
 * opens the app with the payload; subclasses see every message in onPayloadReceived.
 */
public abstract class FirebaseCloudMessagingService extends Service {
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (intent.getExtras() != null) {
                onPayloadReceived(new PayloadParams(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    protected void onPayloadReceived(PayloadParams payloadParams) {
        if (!payloadParams.ignoreNotifications()) {
            showNotification(new NotificationParamsCompat(payloadParams.getData()));
        }
    }

    private void showNotification(NotificationParamsCompat params) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channelId = getString(ResourceIds.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(ResourceIds.notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent contentIntent = CommonNotificationBuilderCompat.createContentIntent(this, params, getPackageName(), getPackageManager());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(params.getTitle())
                .setContentText(params.getBody())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify((int) SystemClock.uptimeMillis(), builder.build());
    }
}
