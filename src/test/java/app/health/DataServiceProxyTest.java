/*
 * Tests of DataServiceProxy.getTodayData that go through the real generated Stub.Proxy, so the
 * request and the callback are marshalled in parcels. A fake Binder plays the health app: it reads
 * the request parcel, records the types asked for, and calls the callback binder back with a
 * bundle. The server version lives on the DataServiceConnector singleton and is shared by every
 * test. The @After hook puts it back to -1 so that test order does not matter. The other tests
 * expect a WearKitException with a given code and its matching message.
 */
package app.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.health.provider.IHealthDataService;
import com.hihonor.fitness.api.DataManager;
import com.hihonor.fitness.constants.WearKitException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataServiceProxyTest {
    /** Today's data as the health app answers it: the types asked for go out, a bundle comes back. */
    private static final class HealthApp extends Binder {
        int[] askedTypes;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // This throws if the token differs, so a request written for another interface fails
            // the test.
            data.enforceInterface("com.health.provider.IHealthDataService");
            askedTypes = data.createIntArray();
            IBinder callback = data.readStrongBinder();
            Parcel answer = Parcel.obtain();
            try {
                // The callback parcel follows the generated convention for a parcelable argument:
                // the token, a 1 marking a non-null value, then the bundle itself.
                answer.writeInterfaceToken("com.health.provider.HealthDataTodayCallback");
                Bundle steps = new Bundle();
                steps.putInt("steps", 4321);
                answer.writeInt(1);
                steps.writeToParcel(answer, 0);
                // The callback binder lives in this process, so it has run by the time
                // getTodayData returns, and the test can check the received data right after the
                // call.
                callback.transact(IBinder.FIRST_CALL_TRANSACTION, answer, Parcel.obtain(), 0);
            } catch (Exception e) {
                // Wrapping the checked exception makes any failure in the callback fail the test.
                throw new AssertionError(e);
            } finally {
                answer.recycle();
            }
            // The generated proxy reads an exception header from the reply, so one must be written
            // even on success.
            reply.writeNoException();
            return true;
        }
    }

    private static final class Received implements DataManager.HealthDataCallback {
        final List<Bundle> data = new ArrayList<>();

        @Override
        public void onSuccess(Bundle healthData) {
            data.add(healthData);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // Any failure path fails the test at once.
            fail("onFail " + errCode);
        }
    }

    @After
    public void resetVersion() {
        DataServiceConnector.getInstance().serverVersion = -1;
    }

    @Test
    public void todayDataTravelsThroughTheBinderAndBack() {
        // Version 1 is enough to pass the version check so the request reaches the binder.
        DataServiceConnector.getInstance().serverVersion = 1;
        HealthApp app = new HealthApp();
        DataServiceProxy proxy = new DataServiceProxy();
        proxy.service = new IHealthDataService.Stub.Proxy(app);
        Received received = new Received();

        // The Integer list must arrive as the int array {1, 5}, and exactly one bundle must come
        // back.
        proxy.getTodayData(Arrays.asList(1, 5), received);

        assertArrayEquals(new int[] {1, 5}, app.askedTypes);
        assertEquals(1, received.data.size());
        assertEquals(4321, received.data.get(0).getInt("steps"));
    }

    @Test
    public void requestIsRefusedBeforeReachingTheService() {
        DataServiceProxy proxy = new DataServiceProxy();
        // A service is set, so the errors below come from checks made before any transaction.
        proxy.service = new IHealthDataService.Stub.Proxy(new HealthApp());
        // version never read: -1 is below every level
        assertErrorCode(15, () -> proxy.getTodayData(Arrays.asList(1), new Received()));
        DataServiceConnector.getInstance().serverVersion = 1;
        // With the version passing, an empty type list and a null callback are both refused with
        // code 5.
        assertErrorCode(5, () -> proxy.getTodayData(Collections.emptyList(), new Received()));
        assertErrorCode(5, () -> proxy.getTodayData(Arrays.asList(1), null));
    }

    @Test
    public void requestBeforeTheServiceIsConnectedFails() {
        DataServiceConnector.getInstance().serverVersion = 1;
        DataServiceProxy proxy = new DataServiceProxy();
        // No service has been set on this proxy, so the call fails with code 12.
        assertErrorCode(12, () -> proxy.getTodayData(Arrays.asList(1), new Received()));
    }

    /**
     * Runs the call and expects a WearKitException whose code and message both match
     * WearKitErrorCode. The AssertionError from fail is not a WearKitException, so a call that
     * throws nothing still fails the test.
     */
    static void assertErrorCode(int code, Runnable call) {
        try {
            call.run();
            fail("expected error " + code);
        } catch (WearKitException e) {
            assertEquals(code, e.getErrorCode());
            assertEquals(error.code.WearKitErrorCode.messageOf(code), e.getMessage());
        }
    }
}
