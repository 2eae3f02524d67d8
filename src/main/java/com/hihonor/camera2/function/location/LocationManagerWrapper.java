/*
 * Process-wide singleton that owns location tracking: init builds one GpsListener each for the gps
 * and network providers, hands them to a LocationProvider and registers a receiver for system
 * location-mode changes. Each listener update calls notifyGpsUpdate, which pushes the provider's
 * current location to every GpsUpdateListener. A mode change updates the app-wide location flag,
 * stops updates when the mode is off and tells mode listeners. init must run before updates can
 * start; activity pause stops updates and activity destroy unregisters the receiver.
 */
package com.hihonor.camera2.function.location;

import format.StringFormatter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Log;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 位置管理器封装类
 *
 */
public final class LocationManagerWrapper {
    /**
     * Created once in the constructor and reused across every register and unregister cycle.
     */
    private BroadcastReceiver modeChangedReceiver;
    private LocationProvider locationProvider;
    /**
     * Built once by init; both entries share the same callback, so a fix from either provider
     * triggers the same notify path.
     */
    private GpsListener[] gpsListeners;
    private GpsListener.OnLocationUpdatedListener callback;
    /**
     * Prevents init from registering the receiver and lifecycle listeners twice; destroy clears it
     * so a later init registers them again.
     */
    private boolean receiverRegistered;
    /**
     * Copy-on-write lists let listeners be added or removed while a notify loop iterates over its
     * own snapshot.
     */
    private final CopyOnWriteArrayList<GpsUpdateListener> gpsUpdateListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<LocationModeChangedListener> modeChangedListeners =
        new CopyOnWriteArrayList<>();

    /**
     * 告之外部位置的位置信息有更新
     */
    public interface GpsUpdateListener {
        /**
         * 获取到最新的位置信息
         *
         * @param location 位置信息
         */
        void updateGps(Location location);
    }

    /**
     * 系统位置模式更改监听器
     */
    public interface LocationModeChangedListener {
        /**
         * 系统位置模式更改回调方法
         */
        void onSystemLocationModeChanged();
    }

    /**
     * The instance is created when getInstance first loads this holder class; JVM class
     * initialization ensures it is built only once.
     */
    static final class InstanceHolder {
        /**
         * 单例
         */
        static final LocationManagerWrapper instance = new LocationManagerWrapper();
    }

    /**
     * Expects init to have run, since locationProvider is used here without a null check.
     */
    public static void destroy(LocationManagerWrapper thiz, FunctionEnvironmentInterface env) {
        ActivityUtil.unregisterReceiver(env.getContext(), thiz.modeChangedReceiver);
        thiz.locationProvider.stopReceivingLocationUpdates();
        thiz.receiverRegistered = false;
    }

    /**
     * getCurrentLocation is queried once per listener, so with three listeners the provider is
     * asked three times inside one timed log span.
     */
    public static void notifyGpsUpdate(LocationManagerWrapper thiz) {
        Log begin = Log.begin("LocationManagerWrapper", "receive location from gps");
        for (GpsUpdateListener gpsUpdateListener : thiz.gpsUpdateListeners) {
            gpsUpdateListener.updateGps(thiz.locationProvider.getCurrentLocation());
        }
        begin.end();
    }

    LocationManagerWrapper() {
        // The lambda captures this instance, so every GpsListener built in init routes its updates
        // to notifyGpsUpdate here.
        callback = () -> notifyGpsUpdate(this);
        modeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Mode 0 means location is off: the flag is cleared and running updates stop; any
                // other mode sets the flag but does not restart updates.
                int mode = LocationProvider.getLocationMode(context);
                StringFormatter.logValue("system location mode changed to: ", mode, "LocationManagerWrapper");
                AppUtil.setSysLocationEnable(mode != 0);
                if (locationProvider != null && mode == 0) {
                    locationProvider.stopReceivingLocationUpdates();
                }
                for (LocationModeChangedListener listener : modeChangedListeners) {
                    listener.onSystemLocationModeChanged();
                }
            }
        };
    }

    /**
     * 位置管理器单例
     *
     * @return 单例对象
     */
    public static LocationManagerWrapper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 增加位置更新监听器
     *
     * @param listener 监听器
     */
    public void addGpsUpdateListener(GpsUpdateListener listener) {
        // Null and already present listeners are ignored, so adding the same listener twice
        // registers it once.
        if (listener != null && !gpsUpdateListeners.contains(listener)) {
            gpsUpdateListeners.add(listener);
        }
    }

    /**
     * 增加系统位置模式监听器
     *
     * @param listener 监听器
     */
    public void addLocationModeChangedListener(LocationModeChangedListener listener) {
        if (listener != null && !modeChangedListeners.contains(listener)) {
            modeChangedListeners.add(listener);
        }
    }

    /**
     * 获取内部定位的定位器
     *
     * @return 获取内部定位的定位器
     */
    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    /**
     * 初始化
     *
     * @param env 初始化执行环境
     */
    public synchronized void init(@NotNull FunctionEnvironmentInterface env) {
        // Each part is created only if absent, so repeated init calls keep the same listeners and
        // provider; the provider receives the application context rather than env's context.
        if (gpsListeners == null) {
            gpsListeners =
                new GpsListener[] {new GpsListener("gps", callback), new GpsListener("network", callback)};
        }

        if (locationProvider == null) {
            locationProvider = new LocationProvider(env.getContext().getApplicationContext(), gpsListeners);
        }

        if (!receiverRegistered) {
            // Reads the current mode at registration so the location flag is correct before any
            // broadcast arrives.
            int mode = LocationProvider.getLocationMode(env.getContext());
            AppUtil.setSysLocationEnable(mode != 0);

            IntentFilter filter = new IntentFilter(LocationManager.MODE_CHANGED_ACTION);
            ActivityUtil.registerReceiver(env.getContext(), modeChangedReceiver, filter, Context.RECEIVER_EXPORTED);

            // These lifecycle listeners are added on each registration; pause only stops updates
            // and leaves the receiver registered.
            env.getUiService().addOnActivityDestroyListener(() -> destroy(this, env));
            env.getUiService().addOnActivityPauseListener(() -> locationProvider.stopReceivingLocationUpdates());
            receiverRegistered = true;
        }
    }

    /**
     * 移除定位更新监听器
     *
     * @param listener listener
     */
    public void removeGpsUpdateListener(GpsUpdateListener listener) {
        gpsUpdateListeners.remove(listener);
    }

    /**
     * 移除系统位置模式更改监听器
     *
     * @param listener listener
     */
    public void removeLocationModeChangedListener(LocationModeChangedListener listener) {
        modeChangedListeners.remove(listener);
    }

    /**
     * 启动位置定位
     */
    public void startReceivingLocationUpdates() {
        // Does nothing before init or while the location flag is off; once the mode comes back on,
        // a caller must call this again to resume.
        if (locationProvider != null && AppUtil.isSysLocationEnable()) {
            Log begin = Log.begin("LocationManagerWrapper", "startReceivingLocationUpdates");
            locationProvider.startReceivingLocationUpdates();
            begin.end();
        }
    }

    /**
     * 停止位置定位
     */
    public void stopReceivingLocationUpdates() {
        Log begin = Log.begin(
            "LocationManagerWrapper", "stopReceivingLocationUpdates:listener.size=" + gpsUpdateListeners.size()
        );
        // Updates keep running while any GpsUpdateListener remains registered, so a caller must
        // remove its listener first for this to stop the provider.
        if (locationProvider != null && gpsUpdateListeners.size() == 0) {
            locationProvider.stopReceivingLocationUpdates();
        }
        begin.end();
    }
}
