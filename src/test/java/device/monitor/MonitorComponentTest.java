/*
 * Tests subscribing monitor items on a watch through a singleton component. setUp clears both
 * singletons so each test builds a fresh component. It then replaces the component's device
 * manager with a dynamic proxy that records the request code of each sendDeviceCmd call and
 * returns the reply string chosen by the test. The tests check which commands go out, how
 * listeners are stored per monitor code, and that refused or unreadable replies keep no listener.
 */
package device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.health.HealthServiceProxy;

import com.hihonor.fitness.api.DeviceManager;
import com.hihonor.fitness.constants.WearKitException;
import com.hihonor.healthservice.IDeviceManagerLite;

import monitor.model.MonitorItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MonitorComponentTest {
    /**
     * Holds the second argument of each sendDeviceCmd call, in call order.
     */
    private final List<Integer> sentRequests = new ArrayList<>();
    /**
     * The proxy returns this JSON reply from sendDeviceCmd. Null stands for a reply that cannot be
     * read.
     */
    private String reply;
    private MonitorComponent monitor;
    private final DeviceManager.DeviceStateListener listener = (devId, type, value) -> { };

    @Before
    public void setUp() {
        // Without this reset, a component and service left over from an earlier test would be
        // reused, along with their listeners.
        MonitorComponent.instance = null;
        HealthServiceProxy.instance = null;
        monitor = MonitorComponent.getInstance(RuntimeEnvironment.getApplication());
        // the watch: answers every device command with the reply set by the test
        monitor.service.deviceManager = (IDeviceManagerLite) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IDeviceManagerLite.class}, (p, method, args) -> {
                    // Every other method on the proxy returns null.
                    if (method.getName().equals("sendDeviceCmd")) {
                        sentRequests.add((Integer) args[1]);
                        return reply;
                    }
                    return null;
                });
    }

    private static ArrayList<MonitorItem> items(MonitorItem... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Returns the listeners held for device "watch" under one monitor code.
     */
    private List<DeviceManager.DeviceStateListener> listenersOf(int code) {
        return monitor.deviceRegistries.get("watch").listenersByItem.get(code);
    }

    @Test
    public void itemsAreSubscribedOnceAndListenersKeptPerCode() {
        reply = "{\"errorCode\":0,\"success\":true,\"data\":{}}";
        // Both items are subscribed with one command, because the reply reports success.
        assertTrue(monitor.registerItems("watch", items(MonitorItem.ITEM_64, MonitorItem.ITEM_256), listener));
        // ITEM_256 is kept under its monitor code 16; the subscribe command is request 0x7d201
        assertEquals(Arrays.asList(0x7d201), sentRequests);
        assertEquals(1, listenersOf(64).size());
        assertEquals(1, listenersOf(16).size());
        // an item already held needs no command
        assertTrue(monitor.registerItems("watch", items(MonitorItem.ITEM_64), listener));
        assertEquals(1, sentRequests.size());
        assertEquals(2, listenersOf(64).size());
        // A null device id is refused with false.
        assertFalse(monitor.registerItems(null, items(MonitorItem.ITEM_64), listener));
    }

    @Test
    public void refusedOrUnreadableReplyKeepsNoListener() {
        reply = "{\"errorCode\":402,\"success\":false,\"data\":{}}";
        // A reply with success false is reported as false, and no listener is stored for code 128.
        assertFalse(monitor.registerItems("watch", items(MonitorItem.ITEM_128), listener));
        assertEquals(0, listenersOf(128).size());
        // With a null reply the call throws WearKitException with code 12, and still no listener
        // is stored.
        reply = null;
        try {
            monitor.registerItems("watch", items(MonitorItem.ITEM_128), listener);
            fail("an unreadable reply must fail");
        } catch (WearKitException e) {
            assertEquals(12, e.getErrorCode());
        }
        assertEquals(0, listenersOf(128).size());
    }
}
