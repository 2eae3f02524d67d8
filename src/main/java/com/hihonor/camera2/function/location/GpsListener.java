/*
 * Tracks the latest fix from one location provider and hands it out only while it looks usable.
 * onLocationChanged copies each non-zero fix into a reused Location, stamps it with the
 * elapsed-realtime clock, then notifies the update callback followed by the optional GPS update
 * listener. getValidLocation rejects a missing fix, a 0,0 coordinate or one older than two
 * minutes. Provider enable, disable and status events are only logged.
 */
package com.hihonor.camera2.function.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ReporterHiLog;

import logging.LogHelper;

/**
 * 监听gps的信号
 *
 */
public final class GpsListener implements LocationListener {
    /**
     * Reused holder filled by set(), so getValidLocation returns this same instance rather than a
     * snapshot.
     */
    private Location lastLocation;
    /**
     * Elapsed-realtime millis of the last accepted fix; 0 means none has arrived yet.
     */
    private long lastUpdateTime;
    private OnLocationUpdatedListener locationListener;
    private String provider;
    private String tag = "GpsListener";
    private GpsUpdateListener gpsUpdateListener;

    public GpsListener(String provider, OnLocationUpdatedListener callback) {
        this.provider = provider;
        // Gives each provider its own tag, e.g. GpsListener_gps, so their logs can be told apart.
        tag += "_" + this.provider;
        this.locationListener = callback;
        // Starts with 0,0 coordinates, which getValidLocation rejects until a real fix has been
        // copied in.
        this.lastLocation = new Location(this.provider);
        this.lastUpdateTime = 0L;
    }

    public final Location getValidLocation() {
        boolean isValid = true;

        if (lastLocation == null) {
            Logger.i(tag, "location is null");
            isValid = false;
        } else if (lastLocation.getLatitude() == 0.0 && lastLocation.getLongitude() == 0.0) {
            Logger.i(tag, "Latitude and Longitude is zero");
            isValid = false;
        } else if (lastUpdateTime < SystemClock.elapsedRealtime() - 120000) {
            Logger.i(tag, "location is aged");
            isValid = false;
        }
        LogHelper.logFlag("location is valid:", isValid, tag);
        return isValid ? lastLocation : null;
    }

    public final void setGpsUpdateListener(GpsUpdateListener gpsUpdateListener) {
        this.gpsUpdateListener = gpsUpdateListener;
    }

    /**
     * The location has changed.
     *
     * @param location location
     */
    @Override
    public final void onLocationChanged(@NonNull Location location) {
        Logger.i(tag, "onUpdated");
        ReporterHiLog.printfHiLogInfo(tag, "onLocationChanged", "读取位置信息..%{public}s", "onLocationChanged");
        // A 0,0 fix is dropped before touching the stored location or time, so no listener is
        // notified for it.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            Logger.e(tag, "onUpdated, invalid location");
            return;
        }

        // Rebuilds the holder if it is null so the set() below has a target.
        if (lastLocation == null) {
            Logger.d(tag, "mLastLocation == null, so recreate it.");
            lastLocation = new Location(provider);
            lastUpdateTime = 0L;
        }
        lastLocation.set(location);

        // The time is stamped after the copy and before the callbacks, so a listener calling
        // getValidLocation sees a fresh fix.
        lastUpdateTime = SystemClock.elapsedRealtime();
        // The update callback runs before gpsUpdateListener; either one is skipped when null.
        if (locationListener != null) {
            locationListener.onUpdated();
        }
        if (gpsUpdateListener != null) {
            gpsUpdateListener.onGpsUpdate();
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        ControllerLogger.logProviderState(provider, "disabled", tag);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        ControllerLogger.logProviderState(provider, "enabled", tag);
    }

    @Override
    public final void onStatusChanged(String provider, int state, Bundle extras) {
        Logger.d(tag, provider + "onStatusChanged: " + state);
    }

    interface GpsUpdateListener {
        void onGpsUpdate();
    }

    interface OnLocationUpdatedListener {
        void onUpdated();
    }
}
