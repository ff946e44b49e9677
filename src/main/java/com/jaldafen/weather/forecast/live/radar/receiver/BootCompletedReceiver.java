/*
 * On a boot-completed broadcast, waits one second on the main thread, then loads the saved
 * locations and starts the weather service. It starts the service only when at least one location
 * exists and the device runs below Android 13 (TIRAMISU). Any exception during that start is
 * swallowed.
 */
package com.jaldafen.weather.forecast.live.radar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldafen.weather.forecast.live.radar.services.WFService;

import unnamed.LocationStore;
import unnamed.UrlUtil;

public class BootCompletedReceiver extends BroadcastReceiver {

    private static void startServiceIfNeeded(@NonNull Context context) {
        try {
            LocationStore.INSTANCE.load(context);
            if (LocationStore.INSTANCE.size() > 0 &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    WFService.updateServiceState(context, true);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onReceive(@NonNull Context context, @Nullable Intent intent) {
        final String action = (intent != null ? intent.getAction() : null);
        if (UrlUtil.equalsText(Intent.ACTION_BOOT_COMPLETED, action)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // The 1000 ms delay runs on the main looper, and the posted lambda keeps a reference
            // to the receiver's context until it runs.
            handler.postDelayed(() -> startServiceIfNeeded(context), 1000);
        }
    }
}
