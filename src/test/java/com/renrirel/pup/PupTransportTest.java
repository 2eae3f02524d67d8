/*
 * Tests a transport that sends messages by writing one BLE characteristic and receives them as
 * notifications on another. It uses a fake link that holds only the characteristics it was built
 * with, records each write, and keeps the notification callback so the test can push incoming
 * bytes. The suspend send call is run to completion with runBlocking. The tests check that a link
 * with both characteristics works, and that a link missing either one is refused.
 */
package com.renrirel.pup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothGattCharacteristic;

import com.renrirel.bluetooth.BluetoothLeConnection;

import core.BleConnectionBase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PupTransportTest {
    /**
     * Outgoing messages must be written to this characteristic; the fake's write method asserts
     * it.
     */
    private static final UUID WRITE = UUID.fromString("64ecef4f-4408-4565-b017-f254e64462db");
    /**
     * Incoming messages must be subscribed on this characteristic; the fake's enableNotifications
     * asserts it.
     */
    private static final UUID READ = UUID.fromString("049e2ea9-516a-420b-99f9-b28619f965aa");

    /** The flash's BLE link: the characteristics it has, what was written, who listens. */
    private static final class Link extends BleConnectionBase {
        /**
         * Only the UUIDs given to the constructor exist. Any other lookup returns null, which is
         * how a flash lacking a characteristic is modelled.
         */
        final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
        final List<byte[]> written = new ArrayList<>();
        /**
         * Stays null until the transport subscribes. The test then calls it to simulate a
         * notification from the flash.
         */
        BluetoothLeConnection.NotificationCallback listener;

        Link(UUID... uuids) {
            for (UUID uuid : uuids) {
                // The characteristics have no properties or permissions, because the fake never
                // checks them.
                characteristics.put(uuid, new BluetoothGattCharacteristic(uuid, 0, 0));
            }
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect(long waitAfterMs) {
        }

        @Override
        public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
            return characteristics.get(uuid);
        }

        @Override
        public void enableNotifications(BluetoothGattCharacteristic characteristic,
                BluetoothLeConnection.NotificationCallback callback) {
            assertEquals(READ, characteristic.getUuid());
            listener = callback;
        }

        /**
         * This overrides a Kotlin suspend function from Java, so it takes an extra Continuation
         * and returns Object. Returning true directly means the call finished without suspending.
         */
        @Override
        public Object writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data,
                Continuation<? super Boolean> continuation) {
            assertEquals(WRITE, characteristic.getUuid());
            written.add(data);
            return true;
        }
    }

    private static boolean send(PupTransport transport, byte[] bytes) throws InterruptedException {
        // Blocks on a coroutine that calls the suspend send with the coroutine's continuation. The
        // boxed result is cast back to Boolean.
        return (Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> transport.send(bytes, cont));
    }

    @Test
    public void messagesGoOutOnTheWriteCharacteristicAndComeInOnTheReadOne() throws Exception {
        Link link = new Link(WRITE, READ);
        // The Unconfined dispatcher runs work launched in this scope straight away on the calling
        // thread, so its effects are visible without waiting.
        PupTransport transport = new PupTransport(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()), link);
        assertTrue(transport.isAvailable());
        assertTrue(send(transport, new byte[] {7, 1}));
        assertArrayEquals(new byte[] {7, 1}, link.written.get(0));

        List<byte[]> received = new ArrayList<>();
        transport.subscribe(bytes -> {
            received.add(bytes);
            return Unit.INSTANCE;
        });
        // Simulates the flash notifying on the read characteristic. The bytes must reach the
        // subscriber unchanged.
        link.listener.onCharacteristicChanged(new byte[] {3});
        assertArrayEquals(new byte[] {3}, received.get(0));
    }

    @Test
    public void aFlashWithoutThePupCharacteristicsIsRefused() throws Exception {
        // A link without the read characteristic is not available, and subscribing to it throws.
        PupTransport noRead = new PupTransport(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()), new Link(WRITE));
        assertFalse(noRead.isAvailable());
        // Java forbids catching a checked IOException that the Kotlin call does not declare, so
        // Exception is caught and its type checked.
        try {
            noRead.subscribe(bytes -> Unit.INSTANCE);
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof IOException);
        }
        PupTransport noWrite = new PupTransport(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()), new Link(READ));
        // Without the write characteristic, send reports false rather than throwing.
        assertFalse(send(noWrite, new byte[] {1}));
    }
}
