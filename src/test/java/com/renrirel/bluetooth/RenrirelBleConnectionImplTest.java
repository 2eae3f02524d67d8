/*
 * Drives a BLE connection through connect, discovery, disconnect and reconnect against
 * Robolectric's shadow Bluetooth device, recording every BleEvent it emits. The test takes the
 * GATT opened by connect from the shadow device, gives it a discoverable service, and feeds a
 * connected state change through the shadow's callback. It idles the main looper so posted work
 * runs, then checks the event sequence and the characteristic lookup by UUID.
 */
package com.renrirel.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import core.BleEvent;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RenrirelBleConnectionImplTest {
    /**
     * The same address is used to open the connection and to fetch the shadow remote device whose
     * GATT objects are inspected.
     */
    private static final String FLASH = "00:11:22:33:44:55";

    @Test
    public void connectionGoesThroughItsStatesAndCanReconnect() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        List<BleEvent> events = new ArrayList<>();
        // The event listener is a Kotlin function type, so the Java lambda must return
        // Unit.INSTANCE.
        RenrirelBleConnectionImpl flash = new RenrirelBleConnectionImpl(app, adapter, FLASH, (connection, event) -> {
            events.add(event);
            return Unit.INSTANCE;
        });
        UUID pup = UUID.randomUUID();
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(pup, 0, 0);
        service.addCharacteristic(characteristic);

        flash.connect();
        assertEquals(Arrays.asList(BleEvent.Connecting.INSTANCE), events);
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(FLASH)).getBluetoothGatts();
        // Takes the most recently opened GATT, which is the one created by this connect.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // The service must be discoverable before the connected state arrives, because discovery
        // runs after connection and must find this exact characteristic.
        shadowOf(gatt).addDiscoverableService(service);
        // the device accepts the link; the MTU is raised and the services are discovered
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BleEvent.Connected.INSTANCE, events.get(events.size() - 1));
        // After discovery the lookup by UUID returns the same characteristic object that was added
        // to the service.
        assertSame(characteristic, flash.getCharacteristic(pup));

        // connecting again while connected is refused
        flash.connect();
        // Disconnecting reports Disconnecting at once. Disconnected comes only after the looper
        // clock moves forward by the 1000 ms wait.
        flash.disconnect(1000);
        assertEquals(BleEvent.Disconnecting.INSTANCE, events.get(events.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(BleEvent.Disconnected.INSTANCE, events.get(events.size() - 1));
        // Once disconnected, the discovered characteristics are dropped, so the lookup gives null.
        assertNull(flash.getCharacteristic(pup));

        // After Disconnected a new connect is accepted. The full list also shows that the refused
        // connect while connected emitted no event.
        flash.connect();
        assertEquals(Arrays.asList(BleEvent.Connecting.INSTANCE, BleEvent.Connected.INSTANCE,
                BleEvent.Disconnecting.INSTANCE, BleEvent.Disconnected.INSTANCE, BleEvent.Connecting.INSTANCE), events);
    }
}
