/*
 * Wraps a single BLE GATT connection to one device address and serves as its own
 * BluetoothGattCallback. connect opens the link. A successful connected state refreshes the GATT
 * cache, notifies the callback and requests a 255-byte MTU and high priority, and the MTU result
 * then starts service discovery. Descriptor and characteristic writes go through
 * GattOperationQueue, and each GATT completion callback calls next() to advance it. Results reach
 * ConnectionCallback, WriteCallback and NotificationCallback on the main thread through
 * mainHandler.
 */
package com.renrirel.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public final class BluetoothLeConnection extends BluetoothGattCallback {
    public static final int FLAGS_NONE = 0;
    private static final String TAG = BluetoothLeConnection.class.getSimpleName();

    @Nullable
    private final BluetoothAdapter bluetoothAdapter;

    @Nullable
    private final Context context;

    @Nullable
    private final String deviceAddress;

    /**
     * Null until connect creates it, and again after closeGatt or notifyDisconnected.
     */
    @Nullable
    private BluetoothGatt gatt;

    @Nullable
    private ConnectionCallback connectionCallback;

    @NonNull
    private final Handler mainHandler;

    /**
     * Callback of the write in flight; onCharacteristicWrite takes and clears it, so each one
     * serves a single completion.
     */
    @Nullable
    private WriteCallback writeCallback;

    /**
     * Keyed by characteristic object and guarded by its own monitor, because it is read in the
     * GATT callback onCharacteristicChanged and written from setNotificationCallback.
     */
    @Nullable
    private final HashMap<BluetoothGattCharacteristic, NotificationCallback> notificationCallbacks = new HashMap<>();

    /**
     * Shares mainHandler; GATT completion callbacks advance it with next(), and the disconnect
     * paths clear it.
     */
    @NonNull
    private final GattOperationQueue operationQueue;
    /**
     * Set when discoverServices is accepted after an MTU change, so a repeated onMtuChanged does
     * not start discovery again; reset by connect and disconnectGatt2.
     */
    private boolean servicesDiscovering;

    public BluetoothLeConnection(@Nullable BluetoothAdapter adapter, @Nullable Context context, @Nullable String address) {
        this.bluetoothAdapter = adapter;
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.operationQueue = new GattOperationQueue(this.mainHandler);
        this.deviceAddress = address;
    }

    /**
     * Run on the main thread from disconnect; the field is nulled so the next connect builds a new
     * GATT.
     */
    public static void closeGatt(BluetoothLeConnection connection) {
        BluetoothGatt currentGatt = connection.gatt;
        if (currentGatt != null) {
            currentGatt.close();
            connection.gatt = null;
        }
    }

    /**
     * Executed by the operation queue. The callback is stored before the write so
     * onCharacteristicWrite can find it. If the stack refuses the write, no completion callback
     * follows, so the error is reported here and the queue is advanced directly so it does not
     * stall.
     */
    public static void performWrite(BluetoothLeConnection connection, WriteCallback callback,
            BluetoothGattCharacteristic characteristic, byte[] value) {
        if (connection.gatt != null) {
            connection.writeCallback = callback;
            characteristic.setValue(value);
            if (!connection.gatt.writeCharacteristic(characteristic)) {
                if (callback != null) {
                    callback.onError(characteristic);
                }
                connection.operationQueue.next();
            }
        }
    }

    public static void notifyConnected(BluetoothLeConnection connection) {
        connection.connectionCallback.onConnected();
    }

    /**
     * Same pattern as performWrite: a refused write is reported as WRITE_DESCRIPTOR and the queue
     * advanced, since onDescriptorWrite will not fire.
     */
    public static void writeDescriptor(BluetoothLeConnection connection, BluetoothGattDescriptor descriptor) {
        if (connection.gatt != null) {
            Log.w(TAG, "writeDescriptor");
            if (!connection.gatt.writeDescriptor(descriptor)) {
                connection.connectionCallback.onConnectionError(ConnectionError.WRITE_DESCRIPTOR);
                connection.operationQueue.next();
            }
        }
    }

    /**
     * Posted by discoverServices; disconnect keeps the GATT object so a later connect can reuse
     * it, and the flag reset lets the next MTU change start discovery again.
     */
    public static void disconnectGatt2(BluetoothLeConnection connection) {
        BluetoothGatt currentGatt = connection.gatt;
        if (currentGatt != null) {
            currentGatt.disconnect();
        }

        connection.servicesDiscovering = false;
    }

    /**
     * Posted after a disconnected state; closes and drops the GATT so a later connect creates a
     * fresh one, then reports onDisconnected.
     */
    public static void notifyDisconnected(BluetoothLeConnection connection) {
        BluetoothGatt currentGatt = connection.gatt;
        if (currentGatt != null) {
            currentGatt.close();
        }

        connection.gatt = null;
        connection.connectionCallback.onDisconnected();
    }

    /**
     * Reports a failed MTU request as MTU_CHANGE.
     */
    public static void notifyDisconnected2(BluetoothLeConnection connection) {
        connection.connectionCallback.onConnectionError(ConnectionError.MTU_CHANGE);
    }

    public static void notifyServicesDiscovered(BluetoothLeConnection connection) {
        connection.connectionCallback.onServicesDiscovered();
    }

    /**
     * Reports a refused discoverServices call; a non-zero status in onServicesDiscovered uses
     * SERVICES_DISCOVERED instead.
     */
    public static void notifyServicesDiscovered2(BluetoothLeConnection connection) {
        connection.connectionCallback.onConnectionError(ConnectionError.DISCOVER_SERVICES);
    }

    /**
     * Pending queued operations are dropped first, then close runs on the main thread; with no
     * GATT nothing happens.
     */
    public final void disconnect() {
        if (this.gatt == null) {
            return;
        }

        this.operationQueue.clear();
        this.mainHandler.post(() -> closeGatt(this));
    }

    /**
     * An existing GATT is reconnected rather than recreated; otherwise a new one is opened with
     * this object as callback and transport 2, BluetoothDevice.TRANSPORT_LE. The outcome arrives
     * later in onConnectionStateChange.
     */
    public final void connect(boolean autoConnect) {
        BluetoothAdapter adapter = this.bluetoothAdapter;
        if (adapter != null && this.deviceAddress != null) {
            if (this.gatt != null) {
                Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                // Only a refused connect is reported here; success is signalled later by the state
                // callback.
                if (!this.gatt.connect()) {
                    this.connectionCallback.onConnectionError(ConnectionError.CONNECT);
                }
                return;
            }

            BluetoothDevice remoteDevice = adapter.getRemoteDevice(this.deviceAddress);
            if (remoteDevice == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
                this.connectionCallback.onConnectionError(ConnectionError.GET_REMOTE_DEVICE);
                return;
            }

            this.gatt = remoteDevice.connectGatt(this.context, autoConnect, this, 2);
            this.servicesDiscovering = false;
            Log.d(TAG, "Trying to create a new connection.");
        } else {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            this.connectionCallback.onConnectionError(ConnectionError.NOT_INITIALIZED);
        }
    }

    /**
     * Without both adapter and GATT, this reports NOT_INITIALIZED instead of posting the disconnect
     * task.
     */
    public final void discoverServices() {
        BluetoothAdapter mAdapter = this.bluetoothAdapter;
        if (mAdapter != null && this.gatt != null) {
            this.operationQueue.clear();
            this.mainHandler.post(() -> disconnectGatt2(this));
            return;
        }

        Log.w(TAG, "BluetoothAdapter not initialized");
        this.connectionCallback.onConnectionError(ConnectionError.NOT_INITIALIZED);
    }

    @Nullable
    public final BluetoothGattCharacteristic getCharacteristic(@NonNull UUID uuid) {
        BluetoothGatt currentGatt = this.gatt;
        if (currentGatt == null) {
            return null;
        }
        Iterator iterator = currentGatt.getServices().iterator();

        BluetoothGattCharacteristic characteristic;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            BluetoothGattService service = (BluetoothGattService)iterator.next();
            characteristic = service.getCharacteristic(uuid);
        } while(characteristic == null);

        return characteristic;
    }

    public static void notifyServicesDiscoveredError(BluetoothLeConnection connection) {
        connection.connectionCallback.onConnectionError(ConnectionError.SERVICES_DISCOVERED);
    }

    /**
     * Must be set before connect or any other call that can fail, since every error and state path
     * calls it without a null check.
     */
    public final void setConnectionCallback(@Nullable ConnectionCallback callback) {
        this.connectionCallback = callback;
    }

    public interface ConnectionCallback {
        void onConnected();

        void onConnectionError(BluetoothLeConnection.ConnectionError error);

        void onDisconnected();

        void onServicesDiscovered();
    }

    public static enum ConnectionError {
        DISCOVER_SERVICES,
        SERVICES_DISCOVERED,
        NOT_INITIALIZED,
        NOTIFICATION_ALREADY_SET,
        NOTIFICATION_NOT_SET,
        MTU_CHANGE,
        CONNECT,
        GET_REMOTE_DEVICE,
        SET_CHARACTERISTIC_NOTIFICATION,
        WRITE_DESCRIPTOR,
        STATE_CHANGE
    }

    public interface NotificationCallback {
        void onCharacteristicChanged(@NonNull byte[] value);
    }

    public interface ReadCallback {
        void onCharacteristicRead(@NonNull BluetoothGattCharacteristic characteristic);

        void onError(@NonNull BluetoothGattCharacteristic characteristic);
    }

    public interface WriteCallback {
        void onCharacteristicWrite(@NonNull BluetoothGattCharacteristic characteristic);

        void onError(@NonNull BluetoothGattCharacteristic characteristic);
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        NotificationCallback callback;
        synchronized (this.notificationCallbacks) {
            callback = this.notificationCallbacks.get(characteristic);
        }
        // Copied before posting because the characteristic's buffer can be overwritten by the next
        // notification before the main thread runs; lookup is by object, so only characteristics
        // registered through setNotificationCallback match.
        byte[] value = Arrays.copyOf(characteristic.getValue(), characteristic.getValue().length);
        if (callback != null) {
            this.mainHandler.post(() -> callback.onCharacteristicChanged(value));
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        // No read callback is invoked; the result is only logged and the queue advanced.
        Log.w(TAG, "onCharacteristicRead");
        this.operationQueue.next();
    }

    @Override
    public final void onCharacteristicWrite(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, int status) {
        // Taken and cleared before posting so a later write's callback cannot be paired with this
        // completion; status 0 is BluetoothGatt.GATT_SUCCESS.
        BluetoothLeConnection.WriteCallback mCallback = this.writeCallback;
        this.writeCallback = null;
        
        if (mCallback != null) {
            this.mainHandler.post(() -> {
                if (status == 0) {
                    mCallback.onCharacteristicWrite(characteristic);
                } else {
                    mCallback.onError(characteristic);
                }
            });
        }
        
        // Advanced whether or not a callback was registered, so writes without a callback still
        // release the queue.
        this.operationQueue.next();
    }

    @Override
    public final void onConnectionStateChange(@NonNull BluetoothGatt gatt, int status, int newState) {
        // A non-zero status is reported directly on the callback thread, not posted, and neither
        // the connected nor the disconnected path runs.
        if (status != 0) {
            this.connectionCallback.onConnectionError(ConnectionError.STATE_CHANGE);
            return;
        }

        // Clear the device's GATT cache through the hidden refresh method
        try {
            BluetoothGatt currentGatt = this.gatt;
            currentGatt.getClass().getMethod("refresh").invoke(this.gatt);
        } catch (Exception e) {
            // Failure is only logged, so devices without the hidden method still connect.
            Log.e(TAG, "ERROR: Could not invoke refresh method", e);
        }

        // 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED; priority 1 is
        // CONNECTION_PRIORITY_HIGH, and discovery waits for onMtuChanged.
        if (newState == 2) {
            Log.i(TAG, "Connected to GATT server.");
            this.mainHandler.post(() -> notifyConnected(this));
            this.gatt.requestMtu(255);
            this.gatt.requestConnectionPriority(1);
        } else if (newState == 0) {
            Log.i(TAG, "Disconnected from GATT server.");
            // Queued operations are dropped because their completions will not arrive after a
            // disconnect.
            this.operationQueue.clear();
            this.mainHandler.post(() -> notifyDisconnected(this));
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.w(TAG, "onDescriptorWrite");
        this.operationQueue.next();
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        String tag = TAG;
        Log.w(tag, "onMtuChanged: " + mtu + ", " + status);
        // On success, discovery starts at most once per connection; a refused start is reported as
        // DISCOVER_SERVICES and a failed MTU as MTU_CHANGE, both on the main thread.
        if (status == 0) {
            if (this.servicesDiscovering) {
                return;
            }

            boolean discoveryStarted = this.gatt.discoverServices();
            Log.i(tag, "Attempting to start service discovery:" + discoveryStarted);
            this.servicesDiscovering = discoveryStarted;
            if (discoveryStarted) {
                return;
            }

            this.mainHandler.post(() -> notifyServicesDiscovered2(this));
        } else {
            this.mainHandler.post(() -> notifyDisconnected2(this));
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Any status other than GATT_SUCCESS is reported as SERVICES_DISCOVERED.
        if (status == 0) {
            this.mainHandler.post(() -> notifyServicesDiscovered(this));
        } else {
            Log.w(TAG, "onServicesDiscovered received: " + status);
            this.mainHandler.post(() -> notifyServicesDiscoveredError(this));
        }
    }

    /**
     * Registers the callback before enabling notification so an early notification finds it, and
     * rolls the registration back if the local enable fails. A characteristic already registered
     * is rejected as NOTIFICATION_ALREADY_SET. A null callback is stored too, which blocks later
     * registration while incoming values are dropped. The descriptor write is queued behind other
     * GATT operations.
     */
    public final void setNotificationCallback(@NonNull BluetoothGattCharacteristic characteristic, @Nullable NotificationCallback callback) {
        BluetoothAdapter adapter = this.bluetoothAdapter;
        if (adapter != null && this.gatt != null) {
            synchronized (this.notificationCallbacks) {
                if (this.notificationCallbacks.containsKey(characteristic)) {
                    Log.w(TAG, "Notification already set");
                    this.connectionCallback.onConnectionError(ConnectionError.NOTIFICATION_ALREADY_SET);
                    return;
                }

                this.notificationCallbacks.put(characteristic, callback);
            }
            if (!this.gatt.setCharacteristicNotification(characteristic, true)) {
                synchronized (this.notificationCallbacks) {
                    this.notificationCallbacks.remove(characteristic);
                }
                this.connectionCallback.onConnectionError(ConnectionError.SET_CHARACTERISTIC_NOTIFICATION);
                return;
            }

            // Client Characteristic Configuration descriptor
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            this.operationQueue.enqueue(() -> writeDescriptor(this, descriptor));
            return;
        }

        Log.w(TAG, "BluetoothAdapter not initialized");
        this.connectionCallback.onConnectionError(ConnectionError.NOT_INITIALIZED);
    }

    /**
     * Returns true once the write is queued, not when it completes; the outcome arrives through
     * the WriteCallback. Without adapter or GATT it reports NOT_INITIALIZED and returns false.
     */
    public final boolean writeCharacteristic(@NonNull BluetoothGattCharacteristic characteristic, @Nullable WriteCallback callback, @Nullable byte[] value) {
        BluetoothAdapter adapter = this.bluetoothAdapter;
        if (adapter != null && this.gatt != null) {
            this.operationQueue.enqueue(() -> performWrite(this, callback, characteristic, value));
            return true;
        }

        Log.w(TAG, "BluetoothAdapter not initialized");
        this.connectionCallback.onConnectionError(ConnectionError.NOT_INITIALIZED);
        return false;
    }
}
