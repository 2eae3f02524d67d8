/*
 * Checks that the storage function, once initialised in a camera environment, relays media mounted
 * and removed broadcasts to storage device status callbacks as paths. The test sets up a primary
 * emulated volume in a temporary folder with StatFs numbers, then puts a Context and a
 * PlatformService into the environment that init receives. The main looper is idled after each
 * broadcast so that it is delivered before the next step.
 */
package storagefunction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.AppUtil;

import environment.CameraEnvironment2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "storagefunction")
public class StorageFunctionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A card put in and then pulled out, as the phone tells apps, reaches the device status callbacks. */
    @Test
    public void aCardMountedAndRemovedIsToldToTheDeviceStatusCallbacks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppUtil.initialize(activity);
        File phone = folder.newFolder("emulated");
        // A mounted, primary, emulated volume owned by the current user and backed by the
        // "emulated" folder.
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", phone, "Internal storage", UserHandle.getUserHandleForUid(
                        Process.myUid()), "mounted").setIsPrimary(true).setIsEmulated(true).build());
        // 100,000 blocks, of which 50,000 are free and 50,000 available.
        ShadowStatFs.registerStats(phone, 100000, 50000, 50000);
        PlatformService platformService = new PlatformServiceImpl();
        StorageFunction storage = new StorageFunction(FunctionConfiguration.newInstance().setName("storage_extension"));
        CameraEnvironment2 environment = new CameraEnvironment2();
        environment.set(Context.class, activity);
        environment.set(PlatformService.class, platformService);
        storage.init(environment);
        List<String> heard = new ArrayList<>();
        // The callback is added to the storage service that the platform service holds after init.
        platformService.getService(StorageService.class).addStorageDeviceStatusChangedCallback(
                new StorageService.StorageDeviceStatusChangedCallback() {
                    @Override
                    public void onStorageDeviceMounted(String path) {
                        heard.add("mounted " + path);
                    }

                    @Override
                    public void onStorageDeviceRemoved(String path) {
                        heard.add("removed " + path);
                    }
                });

        File card = folder.newFolder("CARD-1");
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        // Broadcast receivers run on the main looper, so idling it delivers the mount before the
        // removal is sent; each event carries the card's path from the intent data.
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(card)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("mounted " + card.getPath(), "removed " + card.getPath()), heard);
        // Stops the function, then ends the storage service kept by StorageUtil.
        storage.destroy();
        StorageUtil.endService();
    }
}
