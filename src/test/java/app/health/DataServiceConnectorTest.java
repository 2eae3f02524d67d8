/*
 * Robolectric tests of how DataServiceConnector follows its connection to the health data service.
 * The first test builds a connector by hand and calls its service connection callbacks directly
 * with an in-process fake service. It checks that the proxy takes the binder, the version string
 * is read as a number, and each listener event is heard once. The second test goes through
 * DataManagerImpl with a bind that the shadowed application answers. A release asked for while the
 * bind is still waiting must unbind at once.
 */
package app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import api.impl.DataManagerImpl;

import com.health.provider.HealthDataTodayCallback;
import com.health.provider.HealthDataTypeRequest;
import com.health.provider.IHealthDataService;
import com.hihonor.fitness.api.ServiceConnectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataServiceConnectorTest {
    /** The health app's data service in this process. */
    private static final class HealthData extends Binder implements IHealthDataService {
        /**
         * Attaching the descriptor makes queryLocalInterface hand back this very object, which is
         * what lets the assertSame below see the binder that was passed in rather than a proxy
         * around it.
         */
        HealthData() {
            attachInterface(this, "com.health.provider.IHealthDataService");
        }

        @Override
        public void getHealthData(HealthDataTypeRequest obj, HealthDataTodayCallback cb) {
        }

        @Override
        public String getHealthDataVersion() {
            // The connector is expected to turn this string into the number 3 in serverVersion.
            return "3";
        }

        @Override
        public void getTodayData(int[] types, HealthDataTodayCallback cb) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void connectionLifeIsReportedOnceEach() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        DataServiceConnector connector = new DataServiceConnector();
        // The proxy and listener are filled in by the test itself, so no bind takes place here and
        // only the callbacks drive the connector.
        connector.dataServiceProxy = new DataServiceProxy();
        connector.connectionListener = new ServiceConnectionListener() {
            @Override
            public void onServiceConnect() {
                heard.add("connect");
            }

            @Override
            public void onServiceDisconnect() {
                heard.add("disconnect");
            }
        };
        HealthData service = new HealthData();
        ComponentName health = new ComponentName("com.hihonor.health", "DataService");

        // Delivering the connection by hand, as the system would after a successful bind.
        connector.serviceConnection.onServiceConnected(health, service);
        assertSame(service, connector.dataServiceProxy.service);
        assertEquals(3, connector.serverVersion);

        connector.serviceConnection.onServiceDisconnected(health);
        assertNull(connector.dataServiceProxy.service);
        // the service is gone already: unbinding later neither unbinds nor reports it again
        connector.unbindService(app);
        // Disconnect was reported by the callback, so the later unbind adds nothing to the list.
        assertEquals(Arrays.asList("connect", "disconnect"), heard);
        assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void releaseAskedWhileTheBindWaitsUnbindsTheService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow answers a bind only for an intent equal to this one, so action and package
        // must match what the connector binds with.
        Intent intent = new Intent("com.hihonor.health.action.HEALTH_TODAY_DATA_SERVICE").setPackage("com.hihonor.health");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName("com.hihonor.health", "DataService"), new HealthData());
        // The singleton is cleared so getInstance returns a fresh connector with no state left
        // from other tests.
        DataServiceConnector.instance = null;
        DataManagerImpl manager = new DataManagerImpl(app);
        DataServiceConnector connector = DataServiceConnector.getInstance();
        // connect runs on its own thread because it blocks until the connection arrives, and that
        // connection is only delivered when the main looper is idled.
        Thread connecting = new Thread(() -> manager.connect(app, null));
        connecting.start();
        // the bind now waits for its connection
        while (!shadowOf(app).getBoundServiceConnections().contains(connector.serviceConnection)) {
            // Polling until the shadow records the bind shows that the connecting thread is now
            // waiting.
            Thread.sleep(10);
        }

        // Releasing during the wait returns 0 and must record an unbind of the same connection
        // object.
        assertEquals(0, manager.disConnect());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connector.serviceConnection));
        // the host still delivers the connection it had posted, which ends the wait
        while (connecting.isAlive()) {
            // Each pass runs the posted connection callback on the main looper, then waits
            // briefly; the loop ends only once connect returns, so a wait that never ends hangs
            // the test.
            shadowOf(Looper.getMainLooper()).idle();
            connecting.join(10);
        }
    }
}
