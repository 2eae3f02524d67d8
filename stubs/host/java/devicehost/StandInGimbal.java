// Stand-in for a handheld gimbal on the other side of the phone's Bluetooth, which Robolectric's
// adapter stands for: paired with the phone under a gimbal's name, it accepts the link that the
// gimbal's SDK opens when switched on, and lets it fail when switched off.
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public final class StandInGimbal {
    private static final String ADDRESS = "C0:FF:EE:00:00:02";

    private static final String NAME = "OM stand-in gimbal";

    private StandInGimbal() {
    }

    /** Pairs the gimbal with the phone (as the system's Bluetooth settings do), switched on or off. */
    public static void pair(Context context, boolean isSwitchedOn) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(device).setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() ->
                shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt,
                        isSwitchedOn ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE,
                        isSwitchedOn ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED)));
    }
}
