/*
 * Keeps the one-take recording state and passes the recording controls on to the flows. The type,
 * size and taker sit in volatile fields, so a control on one thread reads what a flow set on
 * another. The three callback lists are copy-on-write: each broadcast walks a snapshot, so a
 * callback can unregister itself during the loop without breaking it. The type and the size are
 * separate last-set values.
 */
package platform;

import android.util.Size;

import com.hihonor.camera2.api.platform.service.OneTakeVideoRecordService;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one-take video record service: the one-take video flows set which one-take recording
 * runs and its video size, and the recording controls' pause, resume, pause-enable, camera switch
 * and snapshot requests pass to the callbacks the flows registered, in the order they registered
 * (a snapshot to the one taker set). With no one-take recording the type is NONE.
 */
public class OneTakeVideoRecordServiceImpl implements OneTakeVideoRecordService {
    private final List<PauseResumeCallback> pauseResumeCallbacks = new CopyOnWriteArrayList<>();

    private final List<PreSwitchCameraCallback> preSwitchCameraCallbacks = new CopyOnWriteArrayList<>();

    private final List<RecorderPauseResumeEnableCallback> pauseEnableCallbacks = new CopyOnWriteArrayList<>();

    /**
     * NONE until a flow sets a type, so both is-checks below answer false until then.
     */
    private volatile OneTakeType oneTakeType = OneTakeType.NONE;

    /**
     * Null until a flow sets a size. The getter returns whatever was set last, null included.
     */
    private volatile Size recordVideoSize;

    private volatile TakePictureCallback takePictureCallback;

    @Override
    public void addPauseResumeCallback(PauseResumeCallback pauseResumeCallback) {
        // A null callback or one already registered is ignored, so a flow that registers twice is
        // still called once per request.
        if (pauseResumeCallback != null && !pauseResumeCallbacks.contains(pauseResumeCallback)) {
            pauseResumeCallbacks.add(pauseResumeCallback);
        }
    }

    @Override
    public void addPreSwitchCameraCallback(PreSwitchCameraCallback preSwitchCameraCallback) {
        if (preSwitchCameraCallback != null && !preSwitchCameraCallbacks.contains(preSwitchCameraCallback)) {
            preSwitchCameraCallbacks.add(preSwitchCameraCallback);
        }
    }

    @Override
    public void addRecorderPauseResumeEnableCallback(RecorderPauseResumeEnableCallback callback) {
        if (callback != null && !pauseEnableCallbacks.contains(callback)) {
            pauseEnableCallbacks.add(callback);
        }
    }

    @Override
    public void setOneTakeType(OneTakeType oneTakeType) {
        // A null type is stored as NONE, so the is-checks never compare against null and both
        // answer false.
        this.oneTakeType = oneTakeType == null ? OneTakeType.NONE : oneTakeType;
    }

    @Override
    public Size getRecordVideoSize() {
        return recordVideoSize;
    }

    @Override
    public void setRecordVideoSize(Size recordVideoSize) {
        this.recordVideoSize = recordVideoSize;
    }

    @Override
    public boolean isNormalVideoOneTake() {
        return oneTakeType == OneTakeType.NORMAL_VIDEO;
    }

    @Override
    public boolean isMultiVideoOneTake() {
        return oneTakeType == OneTakeType.MULTI_VIDEO;
    }

    @Override
    public void resume() {
        for (PauseResumeCallback callback : pauseResumeCallbacks) {
            callback.resume();
        }
    }

    @Override
    public void pause() {
        for (PauseResumeCallback callback : pauseResumeCallbacks) {
            callback.pause();
        }
    }

    @Override
    public void pauseEnable() {
        for (RecorderPauseResumeEnableCallback callback : pauseEnableCallbacks) {
            callback.pauseEnable();
        }
    }

    @Override
    public void preSwitchCamera() {
        for (PreSwitchCameraCallback callback : preSwitchCameraCallbacks) {
            callback.preSwitchCamera();
        }
    }

    @Override
    public void removePauseResumeCallback(PauseResumeCallback pauseResumeCallback) {
        pauseResumeCallbacks.remove(pauseResumeCallback);
    }

    @Override
    public void removePreSwitchCameraCallback(PreSwitchCameraCallback preSwitchCameraCallback) {
        preSwitchCameraCallbacks.remove(preSwitchCameraCallback);
    }

    @Override
    public void setTakePictureCallback(TakePictureCallback takePictureCallback) {
        this.takePictureCallback = takePictureCallback;
    }

    @Override
    public void takePicture(VideoSnapshotThumbnailListener videoSnapshotThumbnailListener) {
        // The volatile field is read once, so the null check and the call use the same taker even
        // if another thread sets a new one in between. With no taker set, the snapshot request is
        // dropped without notice.
        TakePictureCallback callback = takePictureCallback;
        if (callback != null) {
            callback.takePicture(videoSnapshotThumbnailListener);
        }
    }
}
