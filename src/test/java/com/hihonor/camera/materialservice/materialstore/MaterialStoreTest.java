/*
 * Drives the material store against a fake material app whose bound service answers the
 * multi-category query over a raw binder transaction. Setup marks the device provisioned, installs
 * the material package and maps its service component to the fake binder. It then initializes the
 * store and drains the handler and main loopers so the connection completes. A category query for
 * type 320 must then return two categories: the first renamed to the local id and order from its
 * extend JSON, the second keeping its remote id and order. release ends the test, and the handler
 * looper is drained once more.
 */
package com.hihonor.camera.materialservice.materialstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.hihonor.camera.materialservice.MaterialUtils;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.materialstore.callback.IQueryRemoteDataCallback;
import com.hihonor.mediamaterial.MultiCategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialStoreTest {
    /**
     * The material app's service answering the category query of the current interface
     * (transaction 14) with categories that carry their local id and order.
     */
    private static final class MaterialService extends Binder {
        /**
         * Any code other than 14 is only acknowledged, with true for FIRST_CALL_TRANSACTION + 5
         * and false otherwise, and no reply is written. For code 14, the token, type and callback
         * binder are read in the order the caller wrote them. Two infos are built, remote1 and
         * remote2 with orders 1 and 2, and only the first carries extend JSON.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 14) {
                return code == FIRST_CALL_TRANSACTION + 5;
            }
            // Parcels read sequentially, so the token must be consumed first; otherwise readInt
            // would land on the token's bytes.
            data.enforceInterface("com.hihonor.mediamaterial.IMediaMaterialService");
            int type = data.readInt();
            IBinder callback = data.readStrongBinder();
            List<MultiCategoryInfo> infos = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                MultiCategoryInfo info = new MultiCategoryInfo();
                info.setCategoryId("remote" + i);
                info.setType(type);
                info.setOrder(i);
                info.setExtend(i == 1 ? "{\"localId\":\"travel\",\"orderId\":7}" : "");
                infos.add(info);
            }
            // The answer goes to the callback as transaction FIRST_CALL_TRANSACTION and holds the
            // token, then the int 9, then the typed list. The callback side must read them in that
            // order.
            Parcel answer = Parcel.obtain();
            answer.writeInterfaceToken("com.hihonor.mediamaterial.IMultiCategoryQueryCallback");
            answer.writeInt(9);
            answer.writeTypedList(infos);
            callback.transact(FIRST_CALL_TRANSACTION, answer, Parcel.obtain(), 0);
            return true;
        }
    }

    @Test
    public void storeAnswersCategoryQueriesWithLocalCategories() {
        Application app = RuntimeEnvironment.getApplication();
        // Before init, the device is marked provisioned, the material package is installed, and
        // binding its MaterialService component is set to yield the fake binder above.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        PackageInfo materialApp = new PackageInfo();
        materialApp.packageName = "com.hihonor.mediamaterial";
        shadowOf(app.getPackageManager()).installPackage(materialApp);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.mediamaterial", "MaterialService"), new MaterialService());

        MaterialStore store = MaterialStore.getInstance();
        store.init(app);
        // The handler looper is drained, then the main looper, then the handler looper again, so
        // that work each one posts to the other gets to run.
        shadowOf(MaterialUtils.getMaterialHandlerThreadLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MaterialUtils.getMaterialHandlerThreadLooper()).idle();

        List<CategoryData> received = new ArrayList<>();
        // The list is checked right after this call with no looper idle, so the success callback
        // must run within getCategoryList. Any failure callback fails the test.
        store.getCategoryList(320, new IQueryRemoteDataCallback() {
            @Override
            public void onCategoryQueriedSuccessful(int type, List<CategoryData> categories) {
                received.addAll(categories);
            }

            @Override
            public void onCategoryQueriedFailed(int type, int errorCode, String errorMsg) {
                throw new AssertionError("failed: " + errorCode);
            }

            @Override
            public void onMaterialQueriedSuccessful(int type, List<? extends MaterialData> materials,
                    List<String> categoryIds) {
            }

            @Override
            public void onMaterialQueriedFailed(int type, int errorCode, String errorMsg) {
            }
        });
        assertEquals(2, received.size());
        // remote1 comes back as travel with order 7 from its extend JSON. remote2 has an empty
        // extend and keeps its id and order 2.
        assertEquals("travel", received.get(0).getCategoryId());
        assertEquals(7, received.get(0).getOrder());
        assertEquals("remote2", received.get(1).getCategoryId());
        assertEquals(2, received.get(1).getOrder());

        store.release();
        shadowOf(MaterialUtils.getMaterialHandlerThreadLooper()).idle();
    }
}
