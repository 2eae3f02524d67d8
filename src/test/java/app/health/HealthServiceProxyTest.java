/*
 * Tests that HealthServiceProxy passes device notifications from its notifyListener only to the
 * listener whose monitor items cover that notification type. They also check that a replaced
 * registration drops the old items. A bare integer payload is passed on as its value, and a JSON
 * reply is passed on as its errorCode. From the cases below, ITEM_64 covers type 16, ITEM_256
 * covers 264 and ITEM_128 covers 13570.
 */
package app.health;

import static org.junit.Assert.assertEquals;

import com.hihonor.fitness.api.DeviceManager;

import monitor.model.MonitorItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthServiceProxyTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Builds a proxy whose listener records each call as "device:type=value" in the shared list.
     */
    private HealthServiceProxy subscribed(MonitorItem... items) {
        HealthServiceProxy proxy = new HealthServiceProxy(RuntimeEnvironment.getApplication());
        DeviceManager.DeviceStateListener listener =
                (devId, type, value) -> heard.add(devId + ":" + type + "=" + value);
        proxy.registerListener(new ArrayList<>(Arrays.asList(items)), listener);
        return proxy;
    }

    @Test
    public void deviceNotificationsReachTheSubscribedListenerWithTheirValue() {
        HealthServiceProxy proxy = subscribed(MonitorItem.ITEM_64, MonitorItem.ITEM_128, MonitorItem.ITEM_256);
        // 16 (ITEM_64) carries a bare integer; 264 and 13570 carry a change or a state
        proxy.notifyListener.onNotify("watch", 16, "42");
        // The listener hears the reply's errorCode, here 0, and not the JSON text.
        proxy.notifyListener.onNotify("watch", 264, "{\"errorCode\":0,\"type\":264,\"data\":{}}");
        proxy.notifyListener.onNotify("watch", 13570, "{\"errorCode\":0,\"type\":13570,\"data\":{}}");
        assertEquals(Arrays.asList("watch:16=42", "watch:264=0", "watch:13570=0"), heard);
    }

    @Test
    public void badOrUnsubscribedNotificationsAreSkippedOrFlagged() {
        HealthServiceProxy proxy = subscribed(MonitorItem.ITEM_64, MonitorItem.ITEM_256);
        // A payload for type 16 that is not a number is dropped.
        proxy.notifyListener.onNotify("watch", 16, "not a number");
        // Without ITEM_128 this type is not subscribed, so it is skipped.
        proxy.notifyListener.onNotify("watch", 13570, "{\"errorCode\":0,\"type\":13570,\"data\":{}}");
        // A null payload is dropped.
        proxy.notifyListener.onNotify("watch", 264, null);
        // a reply without its fields still reaches the listener, flagged -1
        proxy.notifyListener.onNotify("watch", 264, "{}");
        assertEquals(Arrays.asList("watch:264=-1"), heard);
    }

    @Test
    public void registeringAgainReplacesTheItemsOfThatListener() {
        HealthServiceProxy proxy = new HealthServiceProxy(RuntimeEnvironment.getApplication());
        DeviceManager.DeviceStateListener listener = (devId, type, value) -> heard.add(type + "=" + value);
        proxy.registerListener(new ArrayList<>(Arrays.asList(MonitorItem.ITEM_64)), listener);
        // Registering the same listener again keeps one subscription and swaps its items for
        // ITEM_128 alone.
        proxy.registerListener(new ArrayList<>(Arrays.asList(MonitorItem.ITEM_128)), listener);
        assertEquals(1, proxy.subscriptions.size());
        // Type 16 is no longer delivered, since ITEM_64 left with the first registration.
        proxy.notifyListener.onNotify("watch", 16, "7");
        proxy.notifyListener.onNotify("watch", 13570, "{\"errorCode\":0,\"type\":13570,\"data\":{}}");
        assertEquals(Arrays.asList("13570=0"), heard);
    }
}
