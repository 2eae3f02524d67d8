// Stand-in for the handheld gimbal's SDK, which the app bundles and hands to its modes as the
// platform's GimbalSdkService: it links over Bluetooth to the bonded gimbal (a device that the app
// names a gimbal, AppUtil.isGimbalDevice), tells the connection's states to the registered
// listener, and keeps the stories that the camera sends once linked (tracking moves nothing
// here). A phone with no gimbal bonded (or without Bluetooth) hears nothing.
package gimbalsdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.camera2.api.platform.gimbal.GimbalCommandInterface;
import com.hihonor.camera2.api.platform.gimbal.GimbalConnectionInterface.GimbalConnectionState;
import com.hihonor.camera2.api.platform.gimbal.GimbalPathPosition;
import com.hihonor.camera2.api.platform.gimbal.GimbalTrackingParam;
import com.hihonor.camera2.api.platform.service.GimbalSdkService;
import com.hihonor.camera2.utils.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GimbalSdk implements GimbalSdkService, GimbalCommandInterface {
    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<List<GimbalPathPosition>> stories = Collections.synchronizedList(new ArrayList<>());

    private GimbalConnectionListener listener;

    private BluetoothGatt link;

    private volatile GimbalConnectionState state = GimbalConnectionState.DISCONNECTED;

    public GimbalSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized void connectGimbal(GimbalConnectionListener connectionListener) {
        listener = connectionListener;
        BluetoothDevice gimbal = bondedGimbal();
        if (gimbal == null || state != GimbalConnectionState.DISCONNECTED) {
            return;
        }
        state = GimbalConnectionState.CONNECTING;
        tell(GimbalConnectionListener::onConnecting);
        link = gimbal.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                linkChanged(status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    @Override
    public synchronized void disconnectGimbal() {
        if (link != null) {
            link.disconnect();
            link.close();
            link = null;
        }
        if (state != GimbalConnectionState.DISCONNECTED) {
            state = GimbalConnectionState.DISCONNECTED;
            tell(GimbalConnectionListener::onDisconnected);
        }
    }

    @Override
    public void registerGimbalService(GimbalConnectionListener gimbalConnectionListener) {
        connectGimbal(gimbalConnectionListener);
    }

    @Override
    public synchronized void unregisterGimbalService() {
        listener = null;
        disconnectGimbal();
    }

    @Override
    public void stopGimbalTracking() {
    }

    @Override
    public void runGimbalTracking(Rect rect, GimbalTrackingParam gimbalTrackingParam) {
    }

    @Override
    public void startStory(List<GimbalPathPosition> gimbalPathPositionList, int size, boolean isLoop) {
        if (state == GimbalConnectionState.CONNECTED) {
            stories.add(new ArrayList<>(gimbalPathPositionList.subList(0, size)));
        }
    }

    @Override
    public void stopStory() {
    }

    /** The stories the gimbal has been sent while linked, in order. */
    public List<List<GimbalPathPosition>> stories() {
        return new ArrayList<>(stories);
    }

    private synchronized void linkChanged(boolean isUp) {
        GimbalConnectionState before = state;
        if (isUp && before == GimbalConnectionState.CONNECTING) {
            state = GimbalConnectionState.CONNECTED;
            tell(connectionListener -> connectionListener.onConnected(this));
        } else if (!isUp && before != GimbalConnectionState.DISCONNECTED) {
            state = GimbalConnectionState.DISCONNECTED;
            if (link != null) {
                link.close();
                link = null;
            }
            tell(before == GimbalConnectionState.CONNECTING ? GimbalConnectionListener::onConnectFailed
                    : GimbalConnectionListener::onDisconnected);
        }
    }

    private BluetoothDevice bondedGimbal() {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (AppUtil.isGimbalDevice(device.getName())) {
                return device;
            }
        }
        return null;
    }

    private void tell(java.util.function.Consumer<GimbalConnectionListener> event) {
        GimbalConnectionListener connectionListener = listener;
        if (connectionListener != null) {
            mainHandler.post(() -> event.accept(connectionListener));
        }
    }
}
