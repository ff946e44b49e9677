/*
 * Gets a single location fix for an activity. requestUpdates picks the first enabled provider, gps
 * before network, and registers a Request as the listener on the main looper. It also posts that
 * Request as a 15-second timeout. Whichever comes first, a fix, the provider being disabled or the
 * timeout, calls finish. finish unregisters the listener and reports either a location or a
 * disabled provider. On the disabled and timeout paths, the last known position of gps or network
 * is used when one exists.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The one location source: one fix from an enabled provider (gps first, then network), else the
 * last known position when the fix times out. The callback always runs once, on the main thread.
 */
public class LocationProvider {
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long TIMEOUT_MS = 15000;
    /**
     * A lazily created singleton; getInstance is synchronized, so two threads cannot each create
     * one.
     */
    private static LocationProvider instance;

    public interface Callback {
        void onProviderDisabled(String provider);

        void onLocationChanged(Location location);
    }

    public static synchronized LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }

    private static String enabledProvider(LocationManager manager) {
        for (String provider : PROVIDERS) {
            try {
                // A failure while checking a provider is swallowed and the next provider is tried.
                // A null manager gives no provider.
                if (manager != null && manager.isProviderEnabled(provider)) {
                    return provider;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public boolean isLocationEnabled(Context context) {
        return enabledProvider((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)) != null;
    }

    public void requestUpdates(Activity activity, Callback callback) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = enabledProvider(manager);
        if (provider == null) {
            // No provider is enabled. Unlike the timeout path, no last known position is tried,
            // and the callback runs at once on the caller's thread.
            callback.onProviderDisabled(null);
            return;
        }
        Request request = new Request(manager, provider, callback);
        try {
            // Zero interval and zero distance ask for updates as soon as possible; finish
            // unregisters after the first one. Updates arrive on the main looper, the same thread
            // as the timeout handler, so done needs no locking.
            manager.requestLocationUpdates(provider, 0L, 0f, request, Looper.getMainLooper());
            request.handler.postDelayed(request, TIMEOUT_MS);
        } catch (SecurityException e) {
            // Without location permission, the chosen provider is reported as disabled at once.
            request.finish(null);
        }
    }

    /** One pending fix: the first location, a disabled provider or the timeout ends it. */
    private static final class Request implements LocationListener, Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationManager manager;
        final String provider;
        final Callback callback;
        /**
         * Set by the first finish, so later fixes, disabled calls or the timeout are ignored.
         */
        boolean done;

        Request(LocationManager manager, String provider, Callback callback) {
            this.manager = manager;
            this.provider = provider;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            finish(location);
        }

        @Override
        public void onProviderDisabled(String name) {
            // The provider being listened to was turned off; the request ends with the last known
            // position, if there is one.
            finish(lastKnown());
        }

        // Abstract in LocationListener before Android 11: a fix would end in AbstractMethodError.
        @Override
        public void onProviderEnabled(String name) {
        }

        @Override
        public void onStatusChanged(String name, int status, android.os.Bundle extras) {
        }

        @Override
        public void run() {
            // Timeout path: no fix came within TIMEOUT_MS.
            finish(lastKnown());
        }

        private Location lastKnown() {
            // Checks gps, then network. A provider with no stored fix, or none allowed by
            // permission, is skipped; null means neither had one.
            for (String name : PROVIDERS) {
                try {
                    Location location = manager.getLastKnownLocation(name);
                    if (location != null) {
                        return location;
                    }
                } catch (SecurityException ignored) {
                }
            }
            return null;
        }

        void finish(Location location) {
            if (done) {
                return;
            }
            done = true;
            // Cancels the pending timeout when a fix or a disabled provider ended the request
            // first.
            handler.removeCallbacks(this);
            try {
                // A failure while removing the listener is ignored, so the callback still runs.
                manager.removeUpdates(this);
            } catch (Throwable ignored) {
            }
            if (location != null) {
                callback.onLocationChanged(location);
            } else {
                // Having no location at all is reported as the requested provider being disabled.
                callback.onProviderDisabled(provider);
            }
        }
    }
}
