package storagefunction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.function.storagelocation.PrivacyToastTracker;
import com.hihonor.camera2.function.storagelocation.StorageStrategyManager;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.storageservice.SdCardStorageSapceChecker;
import com.hihonor.camera2.storageservice.StoragePath;
import com.hihonor.camera2.storageservice.StorageQuickThumbnailManager;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera's StorageService, for every mode kind: the storage paths (StoragePath), the strategy
 * that keeps the captures on the internal storage or the SD card by free space and the preferred
 * place; its init also binds the media save service (MediaSaveManager) that writes the captures.
 */
public class StorageFunction extends FunctionBase {
    private static final String TAG = "StorageService";

    private PathService pathService;

    public StorageFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        if (platformService == null) {
            return;
        }
        if (pathService == null) {
            pathService = new PathService(context, platformService.getService(TipsPlatformService.class));
            // The quick thumbnail cache is cleaned once the saved photo takes its place, while a
            // storage path is known.
            StorageService.CameraStoragePathChangedCallback thumbnails =
                    StorageQuickThumbnailManager.getInstance().getStoragePathChangedCallback();
            pathService.addCameraStoragePathChangedCallback(thumbnails);
            thumbnails.onCameraPreferStoragePathChanged(pathService.getCameraPreferStoragePath());
        }
        platformService.bindService(StorageService.class, pathService);
        // Bound for the application: it ends when the application terminates.
        StorageUtil.startService(context.getApplicationContext());
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // The tips service is bound with the UI, after this function's init.
        if (pathService != null) {
            pathService.strategyManager.setTipsService(platformService.getService(TipsPlatformService.class));
        }
    }

    @Override
    public void destroy() {
        if (platformService != null) {
            platformService.unbindService(StorageService.class);
        }
        if (pathService != null) {
            pathService.release();
            pathService = null;
        }
        super.destroy();
    }

    /**
     * The storage paths with the strategy picking the preferred one; a change of the preferred path
     * is told to the path callbacks. A card mounted, unmounted or taken out, as the phone tells apps,
     * is handed to the strategy with the card's state once the paths are read again, and told to the
     * device status callbacks with the card's path (each broadcast of a card leaving as removed).
     */
    static class PathService extends StoragePath implements StorageService {
        private final List<CameraStoragePathChangedCallback> pathCallbacks = new CopyOnWriteArrayList<>();

        private final List<StorageDeviceStatusChangedCallback> deviceCallbacks = new CopyOnWriteArrayList<>();

        private final StorageStrategyManager strategyManager;

        private final boolean isSdcardPreferred;

        private VideoStorePathCustomizer pathCustomizer;

        private final BroadcastReceiver cardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String oldPath = getCameraPreferStoragePath();
                queryStoragePathInformation();
                strategyManager.onSdCardStateChanged(
                        new SdCardStorageSapceChecker(PathService.this).getStorageState(), isSdcardPreferred);
                tellPathChanged(oldPath);
                for (StorageDeviceStatusChangedCallback callback : deviceCallbacks) {
                    if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                        callback.onStorageDeviceMounted(intent.getData().getPath());
                    } else {
                        callback.onStorageDeviceRemoved(intent.getData().getPath());
                    }
                }
            }
        };

        PathService(Context context, TipsPlatformService tipsService) {
            super(context);
            isSdcardPreferred = !CustomConfigurationUtil.isDefaultStorageLocOnPhone(context);
            strategyManager = new StorageStrategyManager(this, isSdcardPreferred, context, tipsService,
                    new PrivacyToastTracker());
            if (preferredStoragePathInformation.get(KEY_STORAGE_PATH) == null) {
                keepInternalStorage();
            }
            IntentFilter filter = new IntentFilter();
            for (String action : new String[] {Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_UNMOUNTED,
                    Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_REMOVED, Intent.ACTION_MEDIA_BAD_REMOVAL}) {
                filter.addAction(action);
            }
            filter.addDataScheme("file");
            ActivityUtil.registerReceiver(context.getApplicationContext(), cardReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        }

        /**
         * Both places are full (or none had room when the service started): the captures stay on
         * the internal storage, with its real free space.
         */
        private void keepInternalStorage() {
            String internalPath = getInternalStoragePath();
            if (internalPath != null) {
                updateCameraPreferStoragePath(internalPath,
                        getInternalStoragePathInformation().get(KEY_STORAGE_PATH_DESCRIPTION),
                        getAvailableSpace(internalPath));
            }
        }

        @Override
        public String getCameraPreferStoragePath() {
            // Without any known place there is no path; callers fall back to their own.
            if (preferredStoragePathInformation == null
                    || preferredStoragePathInformation.get(KEY_STORAGE_PATH) == null) {
                return null;
            }
            return super.getCameraPreferStoragePath();
        }

        @Override
        public void updateStorageSpace(OnStorageUpdateDoneListener listener) {
            String oldPath = getCameraPreferStoragePath();
            if (!strategyManager.traverseStorage(isSdcardPreferred)) {
                keepInternalStorage();
            }
            tellPathChanged(oldPath);
            if (listener != null) {
                listener.onStorageUpdateDone(getRemainingStorageSpaceSize());
            }
        }

        private void tellPathChanged(String oldPath) {
            String newPath = getCameraPreferStoragePath();
            if (newPath != null && !Objects.equals(oldPath, newPath)) {
                Logger.i(TAG, "prefer storage path changed to " + newPath);
                for (CameraStoragePathChangedCallback callback : pathCallbacks) {
                    callback.onCameraPreferStoragePathChanged(newPath);
                }
            }
        }

        @Override
        public void setPathCustomizer(VideoStorePathCustomizer videoStorePathCustomizer) {
            pathCustomizer = videoStorePathCustomizer;
        }

        @Override
        public VideoStorePathCustomizer getPathCustomizer() {
            return pathCustomizer;
        }

        @Override
        public void addCameraStoragePathChangedCallback(CameraStoragePathChangedCallback callback) {
            if (callback != null && !pathCallbacks.contains(callback)) {
                pathCallbacks.add(callback);
            }
        }

        @Override
        public void addStorageDeviceStatusChangedCallback(StorageDeviceStatusChangedCallback callback) {
            if (callback != null && !deviceCallbacks.contains(callback)) {
                deviceCallbacks.add(callback);
            }
        }

        @Override
        public void removeCameraStoragePathChangedCallback(CameraStoragePathChangedCallback callback) {
            pathCallbacks.remove(callback);
        }

        @Override
        public void removeStorageDeviceStatusChangedCallback(StorageDeviceStatusChangedCallback callback) {
            deviceCallbacks.remove(callback);
        }

        void release() {
            ActivityUtil.unregisterReceiver(context.getApplicationContext(), cardReceiver);
            strategyManager.release();
            pathCallbacks.clear();
            deviceCallbacks.clear();
            destory();
        }
    }
}
