/*
 * Checks how StorageStrategyManager picks between internal storage and an SD card, and which toast
 * it shows. Volumes overrides the storage queries so each test sets free space and card state
 * directly and reads back the path the manager chose. The tips proxy records the text of every
 * two-argument showToast. traverseStorage answers whether there is any place left to save.
 */
package com.hihonor.camera2.function.storagelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.storageservice.StoragePath;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageStrategyManagerTest {
    /** A phone whose internal storage and one SD card have the free space the test sets. */
    static class Volumes extends StoragePath {
        /**
         * Free bytes the manager sees for "/int" and "/sd"; tests change them between calls.
         */
        long internalFree;
        long cardFree;
        /**
         * Set to "removed" to take the card out; "/int" always reports "mounted".
         */
        String cardState = "mounted";
        /**
         * The last path passed to updateCameraPreferStoragePath, which is the manager's current
         * choice.
         */
        String preferred;
        /**
         * Counts refreshes of volume information, so a test can see that a fallback re-queried the
         * volumes.
         */
        int queries;

        Volumes(Context context, long internalFree, long cardFree) {
            super(context);
            this.internalFree = internalFree;
            this.cardFree = cardFree;
        }

        @Override public String getInternalStoragePath() { return "/int"; }
        @Override protected Map<String, String> getInternalStoragePathInformation() { return new HashMap<>(); }
        @Override protected List<Map<String, String>> getSdcardStoragePathInformation() {
            return Collections.singletonList(Collections.singletonMap("storage_path", "/sd"));
        }
        /**
         * Every path other than "/sd" is answered as internal.
         */
        @Override public long getAvailableSpace(String path) { return "/sd".equals(path) ? cardFree : internalFree; }
        @Override public String getStoragePathState(String path) { return "/sd".equals(path) ? cardState : "mounted"; }
        @Override protected void updateCameraPreferStoragePath(String path, String description, long free) { preferred = path; }
        @Override public void queryStoragePathInformation() { queries++; }
        @Override public boolean hasPhysicalSdcard() { return true; }
    }

    /**
     * FREE is 500 MiB, enough to save. FULL is 10 MiB, which the manager treats as full.
     */
    private static final long FREE = 500L << 20;
    private static final long FULL = 10L << 20;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> toasts = new ArrayList<>();
    private final TipsPlatformService tips = (TipsPlatformService) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {TipsPlatformService.class}, (proxy, method, args) -> {
                // Only two-argument showToast calls are recorded, with the text as the first
                // argument.
                if ("showToast".equals(method.getName()) && args.length == 2) {
                    toasts.add((String) args[0]);
                }
                // Boolean methods answer false and every other method answers null.
                return method.getReturnType() == boolean.class ? false : null;
            });

    @Test
    public void sdCardPreferredAndFullFallsBackToInternalWithToast() {
        Volumes volumes = new Volumes(context, FREE, FREE);
        StorageStrategyManager manager = new StorageStrategyManager(volumes, true, context, tips, new PrivacyToastTracker());
        // With both volumes free and the card preferred, the card is chosen and no toast is shown.
        assertTrue(manager.traverseStorage(true));
        assertEquals("/sd", volumes.preferred);
        assertTrue(toasts.isEmpty());

        volumes.cardFree = FULL;
        int queries = volumes.queries;
        // When the card drops to 10 MiB, the manager re-queries the volumes once, falls back to
        // internal storage and shows a toast saying so.
        assertTrue(manager.traverseStorage(true));
        assertEquals("/int", volumes.preferred);
        assertEquals(queries + 1, volumes.queries);
        assertEquals(Collections.singletonList(context.getString(R.string.sd_toast_sdcard_full_internal_free)), toasts);
    }

    @Test
    public void internalFullMovesToCardAndBothFullAnswersNoSpace() {
        Volumes volumes = new Volumes(context, FREE, FREE);
        StorageStrategyManager manager = new StorageStrategyManager(volumes, false, context, tips, new PrivacyToastTracker());
        volumes.internalFree = FULL;
        // Internal storage is preferred but full, so the manager moves to the card and says so.
        assertTrue(manager.traverseStorage(false));
        assertEquals("/sd", volumes.preferred);
        assertEquals(context.getString(R.string.sd_toast_internal_full_sdcard_free), toasts.get(0));

        volumes.cardFree = FULL;
        // With both full there is nowhere to save; if the card is also removed, the plain
        // not-enough-space toast follows.
        assertFalse(manager.traverseStorage(false));
        assertEquals(context.getString(R.string.sd_toast_sdcard_full_internal_full), toasts.get(1));
        volumes.cardState = "removed";
        assertFalse(manager.traverseStorage(false));
        assertEquals(context.getString(R.string.toast_phone_not_enough_space), toasts.get(2));
    }

    @Test
    public void choosingTheCardInSettingsSwitchesToItOnce() {
        AppUtil.setContext(context);
        Volumes volumes = new Volumes(context, FREE, FREE);
        StorageStrategyManager manager = new StorageStrategyManager(volumes, false, context, tips, new PrivacyToastTracker());
        // Choosing the card twice shows the save-to-card toast only once.
        manager.updateSaveLocation(true);
        manager.updateSaveLocation(true);
        assertEquals(Collections.singletonList(context.getString(R.string.sd_toast_save_to_sdcard)), toasts);
        volumes.cardFree = FULL;
        // Cleared so the next assertion sees a fresh choice rather than the old one.
        volumes.preferred = null;
        assertTrue(manager.traverseStorage(true));
        assertEquals("/int", volumes.preferred);
    }

    @Test
    public void releasedManagerHasNoSpace() {
        StorageStrategyManager manager = new StorageStrategyManager(new Volumes(context, FREE, FREE), false, context, tips,
                new PrivacyToastTracker());
        // After release, traverseStorage answers false even though both volumes are free.
        manager.release();
        assertFalse(manager.traverseStorage(false));
    }
}
