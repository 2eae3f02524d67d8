package com.hihonor.camera2.function.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.camera.utils.Logger;

/**
 * Asks the system for location updates from the GPS and the network, each for its own listener,
 * and answers the latest valid fix.
 */
public final class LocationProvider {
    private static final String TAG = "LocationProvider";

    private static final long MIN_TIME_MS = 1000L;

    private static final float MIN_DISTANCE_M = 0.0f;

    /**
     * The providers of the listeners, in the order the wrapper makes them: GPS first, then network.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;

    private final GpsListener[] listeners;

    private boolean receiving;

    public LocationProvider(Context context, GpsListener[] listeners) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listeners = listeners;
    }

    /**
     * The system location mode; 0 means location is off.
     */
    public static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * The valid fix of the first listener that has one (GPS before network), or null.
     */
    public Location getCurrentLocation() {
        for (GpsListener listener : listeners) {
            Location location = listener.getValidLocation();
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    public synchronized void startReceivingLocationUpdates() {
        if (receiving || locationManager == null) {
            return;
        }
        for (int i = 0; i < listeners.length && i < PROVIDERS.length; i++) {
            try {
                locationManager.requestLocationUpdates(PROVIDERS[i], MIN_TIME_MS, MIN_DISTANCE_M, listeners[i],
                        Looper.getMainLooper());
                receiving = true;
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.e(TAG, "request location updates of " + PROVIDERS[i] + " failed: " + e.getMessage());
            }
        }
    }

    public synchronized void stopReceivingLocationUpdates() {
        if (!receiving || locationManager == null) {
            return;
        }
        for (GpsListener listener : listeners) {
            locationManager.removeUpdates(listener);
        }
        receiving = false;
    }
}
