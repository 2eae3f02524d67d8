/*
 * Answers two connectivity questions from the application context's ConnectivityManager: whether
 * any active network is connected, and whether Wi-Fi is up and not flagged as metered. Both return
 * false rather than throw when the context is null or the service is not a ConnectivityManager.
 */
package com.hihonor.pluginmarket.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hihonor.android.net.wifi.WifiManagerCommonEx;
import com.hihonor.camera.utils.Logger;

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    private NetworkUtil() {
    }

    /**
     * check network avaliable
     *
     * @param context Context
     * @return false if network not avaliable
     */
    public static boolean isNetworkAvaliable(Context context) {
        if (context == null) {
            return false;
        }
        // The instanceof test also fails for a null service, so the cast below cannot meet a null
        // or a wrong type.
        if (!(context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)
                instanceof ConnectivityManager)) {
            return false;
        }
        ConnectivityManager conMgr = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * check wifi connected
     *
     * @param context Context
     * @return false if not wifi connected
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        Object systemService = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            return false;
        }
        ConnectivityManager conMgr = (ConnectivityManager) systemService;
        NetworkInfo wifiNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork == null) {
            Logger.d(TAG, "wifi info is null");
            return false;
        }
        NetworkInfo.State state = wifiNetwork.getState();
        // A null state is only logged; it then matches neither accepted state, so the method
        // returns false.
        if (state == null) {
            Logger.d(TAG, "state is null");
        }
        Logger.d(TAG, "state = " + state);
        // CONNECTING already counts as Wi-Fi, and a true metered hint from WifiManagerCommonEx
        // turns the result false.
        return (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                && !WifiManagerCommonEx.getHwMeteredHint(context);
    }

}
