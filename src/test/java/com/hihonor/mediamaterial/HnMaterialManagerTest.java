/*
 * Tests HnMaterialManager against a fake media material service bound through Robolectric. Setup
 * marks the device provisioned, installs the material package and maps its service component to a
 * Binder that handles only two raw transactions. A reset before and after each test deinitializes
 * the manager and clears its singleton. Each test connects through init and idles the main looper
 * so the connection callback runs. It then checks category queries, event listeners, the
 * unprovisioned case, argument checks or a bad upload.
 */
package com.hihonor.mediamaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HnMaterialManagerTest {
    private static final String SERVICE = "com.hihonor.mediamaterial.IMediaMaterialService";

    /**
     * Records connection callbacks in order: 1 for connected and 0 for disconnected.
     */
    private final List<Integer> events = new ArrayList<>();

    private Application app;

    private HnMaterialManager manager;

    /**
     * The material app's service as an older version answers: it knows the typed calls only, so
     * every newer raw transaction comes back unhandled.
     */
    private static final class OlderMaterialService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The first transaction reads a type and a callback binder. It then calls back with
            // result code 9 and one CategoryInfo carrying that type, before replying 0.
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(SERVICE);
                int type = data.readInt();
                IBinder callback = data.readStrongBinder();
                CategoryInfo info = new CategoryInfo();
                info.setCategoryId("frames");
                info.setCategoryName("Frames");
                info.setType(type);
                Parcel answer = Parcel.obtain();
                answer.writeInterfaceToken("com.hihonor.mediamaterial.ICategoryQueryCallback");
                answer.writeInt(9);
                answer.writeTypedList(Collections.singletonList(info));
                // The callback runs inside this transaction, so its result arrives before
                // queryCategories returns.
                callback.transact(FIRST_CALL_TRANSACTION, answer, Parcel.obtain(), 0);
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
            // The sixth transaction reads a listener and sends it one event of type 320 straight
            // away.
            if (code == FIRST_CALL_TRANSACTION + 5) {
                data.enforceInterface(SERVICE);
                IBinder listener = data.readStrongBinder();
                Parcel event = Parcel.obtain();
                event.writeInterfaceToken("com.hihonor.mediamaterial.IMaterialEventListener");
                event.writeInt(320);
                listener.transact(FIRST_CALL_TRANSACTION, event, Parcel.obtain(), 0);
                reply.writeNoException();
                return true;
            }
            // Any other code returns false, which the caller sees as an unhandled transaction.
            return false;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Init does not bind on an unprovisioned device, so provisioning is turned on here and
        // turned off again in one test.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        PackageInfo materialApp = new PackageInfo();
        materialApp.packageName = "com.hihonor.mediamaterial";
        shadowOf(app.getPackageManager()).installPackage(materialApp);
        // Binding the material package's MaterialService component hands back the fake binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.mediamaterial", "MaterialService"), new OlderMaterialService());
    }

    /**
     * Running both before and after each test, this clears the static sInstance by reflection, so
     * a manager left by an earlier test cannot carry over.
     */
    @Before
    @After
    public void tearDown() throws Exception {
        if (manager != null) {
            manager.deInit();
        }
        Field instance = HnMaterialManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private HnMaterialManager connect() {
        HnMaterialManager materialManager = HnMaterialManager.init(app, new HnMaterialServiceListener() {
            @Override
            public void onServiceConnected() {
                events.add(1);
            }

            @Override
            public void onServiceDisconnected() {
                events.add(0);
            }
        });
        // Binding completes later; idling the main looper delivers onServiceConnected before the
        // manager is used.
        shadowOf(Looper.getMainLooper()).idle();
        return materialManager;
    }

    @Test
    public void categoryQueryFallsBackToTheTypedCallOfAnOlderService() {
        manager = connect();
        assertEquals(Collections.singletonList(1), events);
        List<MultiCategoryInfo> received = new ArrayList<>();
        // -100 is a marker that shows whether the callback ran at all.
        int[] code = {-100};
        int result = manager.queryCategories(320, (resultCode, categoryInfos) -> {
            code[0] = resultCode;
            received.addAll(categoryInfos);
        });
        assertEquals(0, result);
        assertEquals(9, code[0]);
        assertEquals(1, received.size());
        assertEquals("frames", received.get(0).getCategoryId());
        assertEquals(320, received.get(0).getType());
        // the older reply has no order, extend or scene of its own
        assertEquals(0, received.get(0).getOrder());
        assertEquals("", received.get(0).getScene());
    }

    @Test
    public void serviceEventsReachTheRegisteredListener() {
        manager = connect();
        List<Integer> updated = new ArrayList<>();
        int result = manager.registerMaterialEventListener(new MaterialEventListener() {
            @Override
            public void onMaterialListUpdate(int materialType) {
                updated.add(materialType);
            }

            @Override
            public void onMaterialListCompleted(int materialType) {
            }

            @Override
            public void onMaterialRegionChanged() {
            }
        });
        assertEquals(0, result);
        // The event is delivered during registration, so the list already holds 320 when the call
        // returns.
        assertEquals(Collections.singletonList(320), updated);
    }

    @Test
    public void duringSetupNothingIsBound() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        // With provisioning off, init returns null and no connection callback fires.
        assertNull(connect());
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void badRequestsAnswerMinusTwoThroughTheCallback() {
        manager = connect();
        assertNotNull(manager);
        int[] code = {-100};
        MaterialQueryCallback callback = (resultCode, materials, remainSize) -> code[0] = resultCode;
        // A list of 101 ids, a type of 1 and the version text "01.2.3" are each rejected, with -2
        // both returned and passed to the callback.
        List<String> tooMany = new ArrayList<>(Collections.nCopies(101, "id"));
        assertEquals(-2, manager.queryMaterialDetails(320, tooMany, callback));
        assertEquals(-2, code[0]);
        // Resetting the marker before each call shows that each rejection reaches the callback on
        // its own.
        code[0] = -100;
        assertEquals(-2, manager.queryMaterialDetails(1, Arrays.asList("id"), callback));
        assertEquals(-2, code[0]);
        code[0] = -100;
        MaterialRequestInfo request = new MaterialRequestInfo();
        request.setType(320);
        assertEquals(-2, manager.queryMaterials(request, "01.2.3", callback));
        assertEquals(-2, code[0]);
        // a service without the material provider cannot answer detail queries
        code[0] = -100;
        assertEquals(-2, manager.queryMaterialDetails(320, Arrays.asList("id"), callback));
        assertEquals(-2, code[0]);
    }

    @Test
    public void anUploadWithAuthInfoThatIsNotJsonAnswersMinusTwo() throws Exception {
        manager = connect();
        List<String> responses = new ArrayList<>();
        File file = File.createTempFile("upload", ".jpg");
        // The descriptor is closed by try-with-resources and the temp file is deleted in finally,
        // whatever the upload does.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            manager.uploadMaterialFile("request", 320, "{token", fd, new MaterialUploadCallback() {
                @Override
                public void onProcess(int percent) {
                }

                @Override
                public void onResult(String response) {
                    responses.add(response);
                }
            });
        } finally {
            file.delete();
        }
        // The auth info "{token" is not valid JSON, so the callback's only result is a JSON body
        // with resultCode "-2".
        assertEquals(Collections.singletonList("{\"resultCode\":\"-2\"}"), responses);
    }
}
