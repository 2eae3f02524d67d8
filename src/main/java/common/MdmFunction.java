/*
 * Serves the camera's MDM policy service from the video recording flag that MdmUtil reports. The
 * flag is read once when the function is built. From then on it is read again each time a mode
 * attaches and each time the activity resumes, through the lifecycle callback registered in init.
 * A new reading reaches the registered callbacks only when it differs from the stored one. So
 * callbacks hear of changes and never of the starting state. Destroy undoes init's binding and
 * registration and drops every callback.
 */
package common;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.MdmPolicyService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.MdmUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device management (MDM) function: the camera's MdmPolicyService. It reads whether the
 * device policy disables video recording and tells the registered callbacks when that changes,
 * checked again as a video mode it serves attaches and as the screen comes back.
 */
public final class MdmFunction extends FunctionBase implements MdmPolicyService {
    private static final String TAG = "MdmExtension";

    /**
     * A copy-on-write list lets a callback add or remove callbacks while being notified, because
     * the loop walks a snapshot.
     */
    private final List<MdmPolicyCallback> callbacks = new CopyOnWriteArrayList<>();

    private ActivityLifeCycleService lifeCycleService;

    /**
     * Read at construction, so a policy already in force before any refresh is never reported as a
     * change.
     */
    private boolean isVideoDisabled = MdmUtil.isVideoRecordingDisabled();

    /**
     * Only a resume triggers a fresh read; the other lifecycle events do nothing here.
     */
    private final ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback =
            new ActivityLifeCycleService.LifeCycleCallback() {
                @Override
                public void onDestroy() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onResume() {
                    refreshVideoPolicy();
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                }
            };

    public MdmFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        // Without a platform service nothing is bound and no resume callback is added, but attach
        // still refreshes.
        if (platformService == null) {
            return;
        }
        // Binds this object as the MdmPolicyService so other functions reach the callbacks through
        // it.
        platformService.bindService(MdmPolicyService.class, this);
        lifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        if (lifeCycleService != null) {
            lifeCycleService.addCallback(lifeCycleCallback);
        }
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        refreshVideoPolicy();
    }

    @Override
    public void destroy() {
        // The lifecycle callback is removed first so a late resume cannot notify callbacks that
        // are about to be dropped.
        if (lifeCycleService != null) {
            lifeCycleService.removeCallback(lifeCycleCallback);
        }
        if (platformService != null) {
            platformService.unbindService(MdmPolicyService.class);
        }
        callbacks.clear();
        super.destroy();
    }

    @Override
    public void addMdmPolicyCallback(MdmPolicyCallback callback) {
        // Null and already-registered callbacks are ignored, so no callback is told twice of one
        // change.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeMdmPolicyCallback(MdmPolicyCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Reads the policy again; the callbacks hear of it only when it changed.
     */
    void refreshVideoPolicy() {
        boolean disabled = MdmUtil.isVideoRecordingDisabled();
        // An unchanged reading stops here, so repeated resumes stay silent.
        if (disabled == isVideoDisabled) {
            return;
        }
        // The new value is stored before any callback runs, so a callback that triggers a refresh
        // sees no further change.
        isVideoDisabled = disabled;
        Logger.i(TAG, "video policy changed, disabled = " + disabled);
        for (MdmPolicyCallback callback : callbacks) {
            callback.onVideoPolicyChanged(disabled);
        }
    }
}
