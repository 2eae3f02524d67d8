/*
 * Tests a BLE connection wrapper under Robolectric. Each connection logs its connection callbacks
 * and write results into one shared list, in the order they happen. The connection's private gatt
 * field is read by reflection, so the test can call the GATT callback methods on the connection
 * directly. The main looper is idled to deliver posted events. The tests check that writes go out
 * one at a time, that refused writes fail without blocking later ones, and that GATT events reach
 * the connection callback.
 */
package com.renrirel.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothLeConnectionTest {
    /**
     * Both the write callback and the connection callback append here, so every assertion compares
     * one ordered record of events.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * This is a writable characteristic that every test writes to.
     */
    private final BluetoothGattCharacteristic flash = new BluetoothGattCharacteristic(
            UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    /**
     * Logs the first byte of the characteristic's current value, so each entry shows which queued
     * write a result belongs to. This works only because a write's data is still on the
     * characteristic when that write's result arrives.
     */
    private final BluetoothLeConnection.WriteCallback written = new BluetoothLeConnection.WriteCallback() {
        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            log.add("written " + characteristic.getValue()[0]);
        }

        @Override
        public void onError(BluetoothGattCharacteristic characteristic) {
            log.add("failed " + characteristic.getValue()[0]);
        }
    };
    private BluetoothLeConnection connection;

    @Before
    public void setUp() {
        // Attaches the characteristic to a primary service, as a characteristic discovered on a
        // device would be. The service object is not kept.
        new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(flash);
        connection = connectionTo("00:11:22:33:44:55");
    }

    private BluetoothLeConnection connectionTo(String address) {
        Context app = RuntimeEnvironment.getApplication();
        // The adapter comes from the system BluetoothManager, which Robolectric backs with its
        // shadow.
        BluetoothLeConnection le = new BluetoothLeConnection(
                ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter(), app, address);
        le.setConnectionCallback(new BluetoothLeConnection.ConnectionCallback() {
            @Override
            public void onConnected() {
                log.add("connected");
            }

            @Override
            public void onConnectionError(BluetoothLeConnection.ConnectionError error) {
                log.add("error " + error);
            }

            @Override
            public void onDisconnected() {
                log.add("disconnected");
            }

            @Override
            public void onServicesDiscovered() {
                log.add("discovered");
            }
        });
        return le;
    }

    /**
     * The gatt field is only filled in by connect, so this must be called after connect(false).
     */
    private BluetoothGatt gattOf(BluetoothLeConnection le) throws Exception {
        Field field = BluetoothLeConnection.class.getDeclaredField("gatt");
        field.setAccessible(true);
        return (BluetoothGatt) field.get(le);
    }

    /**
     * Runs every task posted to the main looper so far. Callbacks that the connection posts become
     * visible only after this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void writesGoOutOneAtATimeAndEachHearsItsOwnResult() throws Exception {
        connection.connect(false);
        BluetoothGatt gatt = gattOf(connection);
        // the flash answers only when the test says so
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() { });
        // The second write is queued behind the first, because no result has come back for the
        // first yet.
        connection.writeCharacteristic(flash, written, new byte[] {1});
        connection.writeCharacteristic(flash, written, new byte[] {2});
        idle();
        // Only the first write's data has reached the characteristic. The log is still empty
        // because no result has arrived.
        assertArrayEquals(new byte[] {1}, flash.getValue());
        assertEquals(Arrays.asList(), log);

        // A success result finishes write 1, which is logged as "written 1", and starts the queued
        // write 2, whose byte then sits on the characteristic.
        connection.onCharacteristicWrite(gatt, flash, BluetoothGatt.GATT_SUCCESS);
        idle();
        assertArrayEquals(new byte[] {2}, flash.getValue());
        // A failure result is reported through onError, so the log gains "failed 2".
        connection.onCharacteristicWrite(gatt, flash, BluetoothGatt.GATT_FAILURE);
        idle();
        assertEquals(Arrays.asList("written 1", "failed 2"), log);
    }

    @Test
    public void refusedWritesFailWithoutStallingTheQueue() throws Exception {
        // Before connect there is no GATT, so the write returns false and the connection callback
        // reports NOT_INITIALIZED. That is why the error is the first log entry.
        assertFalse(connection.writeCharacteristic(flash, written, new byte[] {9}));
        connection.connect(false);
        // Makes the shadow GATT refuse every write when it is submitted. "failed 2" following
        // "failed 1" shows that the refused first write did not leave the queue waiting for a
        // result that never comes.
        shadowOf(gattOf(connection)).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        connection.writeCharacteristic(flash, written, new byte[] {1});
        connection.writeCharacteristic(flash, written, new byte[] {2});
        idle();
        assertEquals(Arrays.asList("error NOT_INITIALIZED", "failed 1", "failed 2"), log);
    }

    @Test
    public void gattEventsReachTheConnectionCallbackOnTheMainThread() throws Exception {
        connection.connect(false);
        BluetoothGatt gatt = gattOf(connection);
        // State 2 is the connected state, followed by a discovery result and an MTU result that
        // both carry non-success statuses. The last call is a failing state change.
        connection.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, 2);
        connection.onServicesDiscovered(gatt, 129);
        connection.onMtuChanged(gatt, 255, BluetoothGatt.GATT_FAILURE);
        connection.onConnectionStateChange(gatt, 8, 0);
        // Before idling, only the failing state change has been logged. That error is delivered
        // straight away, while the connected, discovery and MTU events wait on the main looper and
        // appear after it in the next assertion.
        assertEquals(Arrays.asList("error STATE_CHANGE"), log);
        idle();
        // once connected the MTU is raised, and then discovery is started: here it cannot start
        assertEquals(Arrays.asList("error STATE_CHANGE", "connected", "error DISCOVER_SERVICES",
                "error SERVICES_DISCOVERED", "error MTU_CHANGE"), log);
        // A successful change to state 0 (disconnected) adds "disconnected" as the sixth entry
        // once the looper runs.
        connection.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, 0);
        idle();
        assertEquals("disconnected", log.get(5));
    }
}
