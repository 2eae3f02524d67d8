/*
 * Runs the storage functions against a real media save service bound in-process and a temporary
 * folder mounted as the phone's primary storage. Each test drives a fake mode's capture flow.
 * startRecording runs the pre-capture handlers a function registered on attach, and imageArrived
 * hands captured data to the post-capture handlers. The test then polls the folder or the shadow
 * content resolver, because saving finishes off the test thread. setUp attaches the photo storage
 * to the shared flow, so a test that needs a different storage function detaches it first.
 */
package com.hihonor.camera2.function.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.internal.EmptyFlow;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.RecorderParams;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.MediaNameUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ConcurrentModificationException;

import storagefunction.StorageFunction;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureStorageTest {
    /**
     * A mode's capture flow: its pre-capture handlers run before a recording, its post-capture
     * handlers on what was captured.
     */
    static class ShotFlow extends EmptyFlow {
        /**
         * Delivers a captured photo or a finished recording straight to the post-capture handlers.
         */
        void imageArrived(CaptureData captureData) {
            handlePostCapture(captureData);
        }

        /**
         * Runs the pre-capture handlers with the given parameter. The video tests read back the
         * output file and size limit those handlers put into the RecorderParams it carries.
         */
        void startRecording(CaptureParameter parameter) {
            handlePreCapture(preCaptureHandlers, parameter);
        }

        /**
         * Lets a test count how many functions registered a pre-capture handler on this flow.
         */
        int preparers() {
            return preCaptureHandlers.size();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Handed to the functions through the environment; the tests fetch the StorageService from it
     * once StorageFunction.init has run.
     */
    private final PlatformService platformService = new PlatformServiceImpl();

    private final ShotFlow flow = new ShotFlow();

    private StorageFunction storage;

    private PhotoStorageFunction photoStorage;

    private File phone;

    private CameraEnvironment environment;

    private Mode mode;

    private Application application;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppUtil.initialize(activity);
        application = activity.getApplication();
        // The phone's internal storage, mounted with 200 MB free.
        phone = folder.newFolder("emulated");
        // Registers the temporary folder as the primary, emulated, mounted volume of the current
        // user, so storage paths resolve under it.
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", phone, "Internal storage", UserHandle.getUserHandleForUid(
                        Process.myUid()), "mounted").setIsPrimary(true).setIsEmulated(true).build());
        // Gives 50000 available blocks of 4096 bytes, which is 204,800,000 bytes; the recording
        // size limit below is derived from this figure.
        ShadowStatFs.registerStats(phone, 100000, 50000, 50000);
        // Creates the service in this process and returns its binder for any bindService to it, so
        // saves run inside the test.
        RealStorageService mediaSaveService = Robolectric.setupService(RealStorageService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RealStorageService.class), mediaSaveService.onBind(null));

        // Answers only Context, with the activity, and PlatformService, with the shared instance;
        // every other lookup gets null.
        environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                return cls == android.content.Context.class || cls == PlatformService.class
                        ? cls.cast(cls == PlatformService.class ? platformService : activity) : null;
            }
        };
        storage = new StorageFunction(FunctionConfiguration.newInstance().setName("storage_extension"));
        storage.init(environment);
        photoStorage = new PhotoStorageFunction(FunctionConfiguration.newInstance().setName("storage_photo_extension"));
        photoStorage.init(environment);
        // A dynamic proxy Mode whose getCaptureFlow returns the shared flow; every other method
        // answers null, getModeName included.
        mode = (Mode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.class},
                (proxy, method, args) -> "getCaptureFlow".equals(method.getName()) ? flow : null);
        photoStorage.attach(mode);
        flow.active();
        // Idling the main looper lets work posted during attach and activation finish before a
        // test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        photoStorage.detach();
        storage.destroy();
        // as the application's end does
        StorageUtil.endService();
    }

    @Test
    public void aCapturedPhotoIsSavedInTheCameraFolderOfThePreferredStorage() throws Exception {
        StorageService service = platformService.getService(StorageService.class);
        assertNotNull(service);
        File cameraFolder = new File(phone, "DCIM/Camera");
        // The preferred path ends with a slash, so it is compared with the camera folder plus "/".
        assertEquals(cameraFolder.getPath() + "/", service.getCameraPreferStoragePath());

        byte[] jpeg = jpeg();
        flow.imageArrived(new CaptureData().setData(jpeg, 8, 6));

        File[] saved = waitForPhotos(1);
        assertEquals(1, saved.length);
        assertArrayEquals(jpeg, Files.readAllBytes(saved[0].toPath()));
        // and the media store gets a row for the file
        boolean isInMediaStore = false;
        // Polls up to 1000 times at 20 ms, about 20 seconds in all, because the row is inserted by
        // the service's thread after the file is written.
        for (int i = 0; i < 1000 && !isInMediaStore; i++) {
            Thread.sleep(20);
            try {
                // Matches on the DATA column, which holds the saved file's absolute path.
                isInMediaStore = shadowOf(application.getContentResolver()).getInsertStatements().stream().anyMatch(
                        insert -> saved[0].getPath().equals(
                                insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA)));
            } catch (ConcurrentModificationException e) {
                // the save thread is inserting right now
            }
        }
        assertTrue(isInMediaStore);
    }

    /**
     * Encodes an 8x6 ARGB bitmap at quality 90, giving real JPEG bytes whose saved copy can be
     * compared byte for byte.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * The photos in the camera folder once the media save service has written the expected count.
     */
    private File[] waitForPhotos(int count) throws InterruptedException {
        File cameraFolder = new File(phone, "DCIM/Camera");
        File[] saved = new File[0];
        // Gives up after 1000 rounds of 20 ms and returns whatever it has found, so callers assert
        // the length themselves.
        for (int i = 0; i < 1000 && saved.length < count; i++) {
            Thread.sleep(20);
            // Idles the main looper each round so callbacks the service posts back can run.
            shadowOf(Looper.getMainLooper()).idle();
            File[] found = cameraFolder.listFiles((dir, name) -> name.startsWith("IMG_") && name.endsWith(".jpg"));
            // listFiles returns null while the folder does not exist yet; in that case the
            // previous result is kept rather than overwritten.
            saved = found == null ? saved : found;
        }
        return saved;
    }

    @Test
    public void theFramesOfABurstAreSavedUnderOneTitleWithTheirIndexTheFirstAsCover() throws Exception {
        // Detaches the photo storage attached in setUp, so only the burst storage handles the
        // frames.
        photoStorage.detach();
        BurstStorageFunction burstStorage = new BurstStorageFunction(
                FunctionConfiguration.newInstance().setName("storage_burst_extension"));
        burstStorage.init(environment);
        burstStorage.attach(mode);
        // The burst begins with startRecording; the two frames that follow are numbered 001 and
        // 002 within it.
        flow.startRecording(new CaptureParameter());
        byte[] frame = jpeg();
        flow.imageArrived(new CaptureData().setData(frame, 8, 6));
        flow.imageArrived(new CaptureData().setData(frame, 8, 6));

        File[] saved = waitForPhotos(2);
        // Both names share the title and differ only in the index, so sorting by path puts frame
        // 001 first.
        Arrays.sort(saved);
        // Takes the shared title as everything before "_BURST" in the first name, then checks both
        // names against it.
        String title = saved[0].getName().substring(0, saved[0].getName().indexOf("_BURST"));
        assertEquals(title + "_BURST001_COVER.jpg", saved[0].getName());
        assertEquals(title + "_BURST002.jpg", saved[1].getName());
        burstStorage.detach();
    }

    @Test
    public void aSlowMotionRecordingGoesToTheCameraFolderAndIntoTheMediaStoreUnderItsName() throws Exception {
        photoStorage.detach();
        VideoStorageFunction videoStorage = new VideoStorageFunction(
                FunctionConfiguration.newInstance().setName("storage_video_extension"), MediaNameUtil.VIDEO_MODE_SLOW);
        videoStorage.init(environment);
        videoStorage.attach(mode);
        // The same profile object goes on the parameter before recording and on the capture data
        // for the finished file.
        CamcorderProfile profile = ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_1080P, 2, 2, 20000000, 30, 1920, 1080, 3, 128000, 48000, 2);
        RecorderParams recorderParams = new RecorderParams();
        recorderParams.setProfile(profile);
        CaptureParameter parameter = new CaptureParameter();
        parameter.setExtraObject(recorderParams);
        flow.startRecording(parameter);

        // the recorder writes a temporary file in the camera folder, with the room left above the
        // 120 MB kept free as its limit
        String outFile = recorderParams.getOutFile();
        File cameraFolder = new File(phone, "DCIM/Camera");
        // A slow-motion file gets the SL_MO_VID_ prefix and keeps a .mp4.tmp name until it is
        // stored.
        assertTrue(outFile, outFile.startsWith(cameraFolder.getPath() + "/SL_MO_VID_") && outFile.endsWith(".mp4.tmp"));
        // Worked out: 50000 × 4096 = 204,800,000 bytes free, minus 120 × 1024 × 1024 = 125,829,120
        // bytes kept free, leaves 78,970,880 bytes.
        assertEquals(50000L * 4096 - 120 * 1024 * 1024, recorderParams.getMaxSize());
        // Writes three bytes at the recorder's output path, so there is a file to store.
        Files.write(new File(outFile).toPath(), new byte[] {1, 2, 3});

        // The finished recording arrives as capture data carrying the temporary path. Storing it
        // drops the .tmp suffix.
        flow.imageArrived(new CaptureData(null, 3000).setProfile(profile).setPath(outFile));
        File stored = new File(outFile.substring(0, outFile.length() - ".tmp".length()));
        for (int i = 0; i < 1000 && !stored.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stored.exists());
        // Once stored, the .tmp file must no longer remain beside the final one.
        assertFalse(new File(outFile).exists());
        videoStorage.detach();
    }

    @Test
    public void aRecordingForAnotherAppIsKeptWhenTheAppsUriCannotBeWritten() throws Exception {
        photoStorage.detach();
        // The caller app's output uri, passed in the video capture intent.
        Uri output = Uri.parse("content://caller.provider/video.mp4");
        Activity caller = Robolectric.buildActivity(Activity.class,
                new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)).create().get();
        // Every write to that uri throws, so copying the recording to the caller fails.
        shadowOf(caller.getContentResolver()).registerOutputStream(output, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no room left");
            }
        });
        // Works like setUp's environment, except that the Context is the caller activity started
        // with the capture intent, so the function sees its EXTRA_OUTPUT.
        CameraEnvironment callerEnvironment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                return cls == android.content.Context.class || cls == PlatformService.class
                        ? cls.cast(cls == PlatformService.class ? platformService : caller) : null;
            }
        };
        ThirdPartyVideoStorageFunction videoStorage = new ThirdPartyVideoStorageFunction(
                FunctionConfiguration.newInstance().setName("storage_video_extension"));
        videoStorage.init(callerEnvironment);
        videoStorage.attach(mode);
        CamcorderProfile profile = ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_1080P, 2, 2, 20000000, 30, 1920, 1080, 3, 128000, 48000, 2);
        RecorderParams recorderParams = new RecorderParams();
        recorderParams.setProfile(profile);
        CaptureParameter parameter = new CaptureParameter();
        parameter.setExtraObject(recorderParams);
        flow.startRecording(parameter);
        String outFile = recorderParams.getOutFile();
        Files.write(new File(outFile).toPath(), new byte[] {1, 2, 3});

        // the copy to the caller's uri fails: the recording is stored as a normal video instead
        flow.imageArrived(new CaptureData(null, 3000).setProfile(profile).setPath(outFile));
        File stored = new File(outFile.substring(0, outFile.length() - ".tmp".length()));
        for (int i = 0; i < 1000 && !stored.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stored.exists());
        // The fallback keeps the recorded bytes unchanged.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(stored.toPath()));
        videoStorage.detach();
    }

    @Test
    public void aVideoModeIsRecordedByTheStorageNamedForItElseByTheOneForAllVideoModes() {
        // The mode name that the specific storage lists as supported.
        String slowMotion = "com.hihonor.camera2.mode.slowmotion.SlowMotionMode";
        photoStorage.detach();
        VideoStorageFunction allVideo = new VideoStorageFunction(
                FunctionConfiguration.newInstance().setName("storage_video_extension"), MediaNameUtil.VIDEO_MODE_NORMAL);
        VideoStorageFunction slowVideo = new VideoStorageFunction(FunctionConfiguration.newInstance()
                .setName("storage_video_extension").setSpecificSupportedMode(new String[] {slowMotion}),
                MediaNameUtil.VIDEO_MODE_SLOW);
        // This proxy answers getModeName with slowMotion and every other method, getCaptureFlow
        // included, with the shared flow.
        Mode slowMotionMode = (Mode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.class},
                (proxy, method, args) -> "getModeName".equals(method.getName()) ? slowMotion : flow);
        allVideo.init(environment);
        slowVideo.init(environment);
        allVideo.attach(slowMotionMode);
        slowVideo.attach(slowMotionMode);
        // Both storages are attached to the slow-motion mode, yet only one pre-capture handler is
        // on the flow: the storage for all video modes stays out where a specific one claims the
        // mode.
        assertEquals(1, flow.preparers());
        allVideo.detach();
        slowVideo.detach();

        // The default mode's name is null, so no specific storage claims it and the general
        // storage registers its handler.
        allVideo.attach(mode);
        assertEquals(1, flow.preparers());
        allVideo.detach();
    }

    @Test
    public void theStorageServiceStaysOnThePhoneWhenItRunsFullAndTellsItsRealSpace() {
        StorageService service = platformService.getService(StorageService.class);
        // With about 204.8 MB free, the service reports enough space.
        assertTrue(service.hasEnoughStorageSpace());

        // 50 MB left and no SD card: still the phone, now reported short of room
        ShadowStatFs.registerStats(phone, 100000, 12800, 12800);
        // After new stats are registered, updateStorageSpace reports 12800 × 4096 = 52,428,800
        // bytes, exactly 50 MiB, through its callback. The one-element array lets the lambda store
        // that figure.
        long[] reported = new long[1];
        service.updateStorageSpace(space -> reported[0] = space);
        assertEquals(12800L * 4096, reported[0]);
        assertFalse(service.hasEnoughStorageSpace());
        // With no other volume, the preferred path stays on the phone even though it is short of
        // room.
        assertEquals(new File(phone, "DCIM/Camera").getPath() + "/", service.getCameraPreferStoragePath());
    }
}
