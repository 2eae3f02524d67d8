// Stand-in for the external Bluetooth TTL flash (a "Renrirel" flash head) on the other side of the
// phone's Bluetooth, which Robolectric's adapter stands for: paired with the phone, it accepts the
// camera's link, offers its GATT characteristics (the three clock shots, the flash channel, the
// message channel), answers each round of shots with its own clock at their arrival, answers a
// setting of its video light or intensity with its new state, and keeps the flashes the camera
// schedules on it.
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class StandInFlash {
    public static final String ADDRESS = "C0:FF:EE:00:00:01";

    private static final String NAME = "Renrirel A10";

    private static final UUID SERVICE = UUID.fromString("7a760000-29d9-4204-918a-db5a4377bdfd");

    private static final UUID[] SHOTS = {
        UUID.fromString("7a76e9d9-29d9-4204-918a-db5a4377bdfd"),
        UUID.fromString("16c1673a-d44f-46db-904a-c3a3e702cabb"),
        UUID.fromString("8c402dfd-bed4-4198-8c53-e18ecd06eb4c")};

    private static final UUID FLASH_CHANNEL = UUID.fromString("0c86e7da-3b48-4914-9065-e7251c67ebf0");

    private static final UUID MESSAGES_IN = UUID.fromString("64ecef4f-4408-4565-b017-f254e64462db");

    private static final UUID MESSAGES_OUT = UUID.fromString("049e2ea9-516a-420b-99f9-b28619f965aa");

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The messages the phone sends: set the video light (on), set the intensity (tenths). */
    private static final byte SET_TORCH_STATE = 0x04;

    private static final byte SET_VIDEO_INTENSITY = 0x05;

    /** The flash's answers: its video light, its intensity and the lowest it takes (tenths). */
    private static final byte TORCH_STATE = 0x12;

    private static final byte INTENSITY_RANGE = 0x14;

    private static final byte MINIMUM_INTENSITY = 10;

    /** The flash's clock runs this many microseconds ahead of the phone's. */
    private static final long CLOCK_OFFSET_MICROS = 7_000_000L;

    private final List<byte[]> scheduledFlashes = Collections.synchronizedList(new ArrayList<>());

    private final long[] arrivals = new long[SHOTS.length];

    private final List<Integer> intensities = Collections.synchronizedList(new ArrayList<>());

    private volatile int answeredRounds;

    private int messageId;

    private StandInFlash() {
    }

    /**
     * Pairs the flash with the phone (as the system's Bluetooth settings do): it is then among the
     * adapter's bonded devices and accepts the phone's GATT connections.
     */
    public static StandInFlash pair(Context context) {
        StandInFlash flash = new StandInFlash();
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(device).setGattConnectionInterceptor(flash::accept);
        return flash;
    }

    /** The rounds of clock shots the flash has answered. */
    public int answeredRounds() {
        return answeredRounds;
    }

    /** The intensities the phone set on the flash, in order (tenths; one sent again after a late answer counts once). */
    public List<Integer> intensities() {
        return new ArrayList<>(intensities);
    }

    /** The flashes scheduled on the flash, as written: time and duration (microseconds of its clock), power, colour. */
    public List<byte[]> scheduledFlashes() {
        return new ArrayList<>(scheduledFlashes);
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID shot : SHOTS) {
            service.addCharacteristic(new BluetoothGattCharacteristic(shot,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (UUID channel : new UUID[]{FLASH_CHANNEL, MESSAGES_IN, MESSAGES_OUT}) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(channel,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadow.allowCharacteristicNotification(characteristic);
        }
        shadow.addDiscoverableService(service);
        BluetoothGattCallback phone = shadow.getGattCallback();
        shadow.setGattCallback(new Link(gatt, phone, service.getCharacteristic(FLASH_CHANNEL),
                service.getCharacteristic(MESSAGES_OUT)));
        new Handler(Looper.getMainLooper()).post(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED));
    }

    private static long clockMicros() {
        return (SystemClock.elapsedRealtimeNanos() / 1000L + CLOCK_OFFSET_MICROS) & 0xffffffffL;
    }

    /** The radio link: what the phone writes reaches the flash, and the flash's answers reach the phone. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;

        private final BluetoothGattCallback phone;

        private final BluetoothGattCharacteristic flashChannel;

        private final BluetoothGattCharacteristic messagesOut;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic flashChannel,
                BluetoothGattCharacteristic messagesOut) {
            this.gatt = gatt;
            this.phone = phone;
            this.flashChannel = flashChannel;
            this.messagesOut = messagesOut;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            received(characteristic.getUuid(), characteristic.getValue());
            phone.onCharacteristicWrite(g, characteristic, status);
        }

        private void received(UUID uuid, byte[] value) {
            if (FLASH_CHANNEL.equals(uuid)) {
                scheduledFlashes.add(value.clone());
                return;
            }
            if (MESSAGES_IN.equals(uuid) && value.length >= 2) {
                message(value[0], value[1]);
                return;
            }
            for (int shot = 0; shot < SHOTS.length; shot++) {
                if (SHOTS[shot].equals(uuid) && value.length >= 2) {
                    arrivals[shot] = clockMicros();
                    if (shot == SHOTS.length - 1) {
                        answer(value[0]);
                    }
                }
            }
        }

        /** A setting of the video light or the intensity is answered with the new state, numbered for the ack. */
        private void message(byte kind, byte setting) {
            byte id = (byte) ++messageId;
            if (kind == SET_TORCH_STATE) {
                messagesOut.setValue(new byte[] {TORCH_STATE, id, setting});
            } else if (kind == SET_VIDEO_INTENSITY) {
                if (intensities.isEmpty() || intensities.get(intensities.size() - 1) != (setting & 0xff)) {
                    intensities.add(setting & 0xff);
                }
                messagesOut.setValue(new byte[] {INTENSITY_RANGE, id, setting, MINIMUM_INTENSITY});
            } else {
                return;
            }
            phone.onCharacteristicChanged(gatt, messagesOut);
        }

        private void answer(byte round) {
            ByteBuffer answer = ByteBuffer.allocate(1 + SHOTS.length * Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            answer.put(round);
            for (long arrival : arrivals) {
                answer.putInt((int) arrival);
            }
            answeredRounds++;
            flashChannel.setValue(answer.array());
            phone.onCharacteristicChanged(gatt, flashChannel);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            phone.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            phone.onCharacteristicChanged(g, characteristic);
        }
    }
}
