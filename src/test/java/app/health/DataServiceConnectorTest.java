package app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;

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
        HealthData() {
            attachInterface(this, "com.health.provider.IHealthDataService");
        }

        @Override
        public void getHealthData(HealthDataTypeRequest obj, HealthDataTodayCallback cb) {
        }

        @Override
        public String getHealthDataVersion() {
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

        connector.serviceConnection.onServiceConnected(health, service);
        assertSame(service, connector.dataServiceProxy.service);
        assertEquals(3, connector.serverVersion);

        connector.serviceConnection.onServiceDisconnected(health);
        assertNull(connector.dataServiceProxy.service);
        // the service is gone already: unbinding later neither unbinds nor reports it again
        connector.unbindService(app);
        assertEquals(Arrays.asList("connect", "disconnect"), heard);
        assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());
    }
}
