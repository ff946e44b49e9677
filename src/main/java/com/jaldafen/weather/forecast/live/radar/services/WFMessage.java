/*
 * Receives push payloads and, for one flagged kind of data message, hands work to a background
 * worker. That happens when the payload asks to ignore notifications and its boolean "fm.n.dwd" is
 * true. The message metadata is then filtered to known string entries and passed as input data to
 * a one-time DailyPushWorker request queued through WorkManager.
 */
package com.jaldafen.weather.forecast.live.radar.services;

import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.jaldafen.weather.forecast.live.radar.receiver.DailyPushWorker;
import com.google.firebase.messaging.FirebaseCloudMessagingService;
import com.google.firebase.messaging.PayloadParams;

import java.util.HashMap;
import java.util.Map;

public class WFMessage extends FirebaseCloudMessagingService {
    // Keeps only the string-valued message metadata entries
    private Map filterMessageData(Bundle bundle) {
        Map result = new HashMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                // A string passes only under a key with the "google." or "gcm." prefix, or under
                // exactly "from", "message_type" or "collapse_key". Non-string values are dropped
                // whatever their key.
                if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    protected void onPayloadReceived(PayloadParams payloadParams) {
        // The superclass handling always runs first. A worker is queued only when both checks
        // below hold; otherwise nothing more happens.
        super.onPayloadReceived(payloadParams);
        if (payloadParams.ignoreNotifications()) {
            if (payloadParams.getBoolean("fm.n.dwd")) {
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DailyPushWorker.class).setInputData(new Data.Builder().putAll(filterMessageData(payloadParams.getData())).build()).build();
                WorkManager.getInstance(this).beginWith(request).enqueue();
            }
        }
    }
}
