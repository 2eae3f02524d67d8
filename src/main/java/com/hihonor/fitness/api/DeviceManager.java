/*
 * Declares the contract a caller uses against the health service: connect and disconnect, list
 * connected devices, subscribe to device state with a listener alone or per device and item list,
 * query one state by type, and start, stop or listen to a device's alert; results come as int
 * codes, booleans or Response wrappers.
 */
package com.hihonor.fitness.api;

import android.content.Context;

import monitor.model.MonitorItem;

import java.util.List;

/**
 * 入口类，提供连接、断开连接、设备状态订阅、查询及提醒的接口。
 */
public interface DeviceManager {
    int connect(Context context, ServiceConnectionListener connectionListener);

    int disConnect();

    Response<Integer> getServiceApiLevel();

    Response<List<Device>> getConnectedDevices();

    boolean subscribeDeviceState(DeviceStateListener deviceStateListener);

    boolean unsubscribeDeviceState(DeviceStateListener deviceStateListener);

    /**
     * Overload that, unlike the one-argument form, names one device by id and the monitor items to
     * follow on it.
     */
    boolean subscribeDeviceState(String devId, List<MonitorItem> list, DeviceStateListener deviceStateListener);

    Response<Integer> queryDeviceState(String devId, int type);

    int startAlert(String devId);

    int stopAlert(String devId);

    int registerAlertListener(String devId, AlertExecutionListener alertExecutionListener);

    int unregisterAlertListener(String devId, AlertExecutionListener alertExecutionListener);

    /**
     * Told of each state change of a subscribed item.
     */
    interface DeviceStateListener {
        /**
         * Gets the device id with the item type and its new value as plain ints.
         */
        void onStateChange(String devId, int type, int value);
    }

    /**
     * Told of the device's alert.
     */
    interface AlertExecutionListener {
    }
}
