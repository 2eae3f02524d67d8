package servicehost;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import cameramode.CameraModeUtil;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.HnPostStorageInterface;
import com.hihonor.camera2.ability.ServiceHostPostStorageInterface;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.JpegPreprocessBarrierService;
import com.hihonor.camera2.api.platform.service.JpegProcessService;
import com.hihonor.camera2.controller.CameraController3;

import java.io.File;

/**
 * The application's end of the device's camera service host. Where the device announces a service
 * host, init starts its post storage session, and each picture the host saves is handed to the post
 * process callback, the thumbnail callback and the document scanner's callback set here; a device
 * without a service host starts none.
 */
public class CameraServiceHost {
    private static final String TAG = "CameraServiceHost";

    private final Context context;

    private volatile JpegPreprocessBarrierService.JpegPreprocessBarrierCallback jpegPreprocessBarrierCallback;

    private volatile JpegProcessService.JpegProcessCallback jpegProcessCallback;

    private volatile HnPostStorageInterface.PostThumbnailCallback postThumbnailCallback;

    private volatile StorageService storageService;

    private final ServiceHostPostStorageInterface.ServiceHostPostPictureCallback postPictureCallback =
            this::onPictureSaved;

    public CameraServiceHost(Context context) {
        this.context = context;
    }

    /**
     * Starts the service host's post storage session; nothing where the device has no service host.
     */
    public void init() {
        if (CameraModeUtil.isServiceHostDisabled()) {
            Logger.d(TAG, "init: no service host on this device");
            return;
        }
        CameraController3.getPostStorageHandler().initServiceHostPostStorage(context.getPackageName(),
                postPictureCallback);
    }

    /**
     * The service host's session belongs to the user it was started for: it starts again for the
     * new user.
     */
    public void onUserSwitched(int userId) {
        Logger.d(TAG, "onUserSwitched: " + userId);
        init();
    }

    public void setJpegPreprocessBarrierCallback(
            JpegPreprocessBarrierService.JpegPreprocessBarrierCallback callback) {
        jpegPreprocessBarrierCallback = callback;
    }

    public void setPostProcessCallback(JpegProcessService.JpegProcessCallback callback) {
        jpegProcessCallback = callback;
    }

    public JpegProcessService.JpegProcessCallback getJpegProcessCallback() {
        return jpegProcessCallback;
    }

    public void initStorageService(StorageService service) {
        storageService = service;
    }

    /**
     * Pictures saved from now on reach no post process callback until one is set again.
     */
    public void resetPostProcess() {
        jpegProcessCallback = null;
        jpegPreprocessBarrierCallback = null;
    }

    public void setPostThumbnailCallback(HnPostStorageInterface.PostThumbnailCallback callback) {
        postThumbnailCallback = callback;
    }

    /**
     * A picture the service host saved: a failed one (status not 0) or one without a path is only
     * logged.
     */
    private void onPictureSaved(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ServiceHostPostStorageInterface.ServiceHostPostPictureCallback docCallback =
                CameraController3.getPostStorageHandler().getDocPostPictureCallback();
        if (docCallback != null) {
            docCallback.onPictureSaved(bundle);
        }
        int status = bundle.getInt(ServiceHostPostStorageInterface.CAPTURE_RESULT_STATUS);
        String path = bundle.getString(ServiceHostPostStorageInterface.CAPTURE_RESULT_FILE_PATH);
        if (status != HnPostStorageInterface.KS_SUCCEEDED || path == null) {
            Logger.e(TAG, "onPictureSaved: status " + status + ", path " + (path != null));
            return;
        }
        HnPostStorageInterface.PostThumbnailCallback thumbnailCallback = postThumbnailCallback;
        if (thumbnailCallback != null) {
            thumbnailCallback.onThumbnailTaken(bundle);
        }
        JpegProcessService.JpegProcessCallback callback = jpegProcessCallback;
        if (callback != null) {
            File file = new File(path);
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String title = dot > 0 ? name.substring(0, dot) : name;
            callback.onJpegSaveFinished(path, Uri.fromFile(file), title);
            callback.onCaptureDataSaved(path);
        }
    }
}
