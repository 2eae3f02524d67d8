package com.hihonor.camera2.function.stereo;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * The stereo function of the video modes: the left and right channels of a stereo recording
 * depend on how the phone is held, so before each recording starts the audio input is told the
 * phone's orientation. Phones that do not record stereo do without it.
 */
public class StereoExtensionFunction extends FunctionBase {
    private static final String TAG = "StereoExtensionFunction";

    /**
     * Runs before the recorder takes its storage parameters (45) and starts its audio.
     */
    private static final int PRE_CAPTURE_RANK = 44;

    private volatile int orientation = 0;

    private AudioManager audioManager;

    private final Mode.CaptureFlow.PreCaptureHandler stereoHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter request, @NonNull Promise promise) {
            setAudioRotation();
            promise.done();
        }

        @Override
        public int getRank() {
            return PRE_CAPTURE_RANK;
        }
    };

    public StereoExtensionFunction(FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        return CustomConfigurationUtil.isStereoSupported();
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        if (context != null && context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (bus != null) {
            bus.register(this);
        }
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        mode.getCaptureFlow().addPreCaptureHandler(stereoHandler);
    }

    @Override
    public void detach() {
        mode.getCaptureFlow().removePreCaptureHandler(stereoHandler);
        super.detach();
    }

    @Override
    public void destroy() {
        if (bus != null) {
            bus.unregister(this);
        }
        super.destroy();
    }

    /**
     * Keeps the orientation the phone is held in.
     *
     * @param event the orientation change
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        orientation = event.getOrientationChanged();
    }

    private void setAudioRotation() {
        if (audioManager == null) {
            return;
        }
        Logger.d(TAG, "stereo recording at orientation " + orientation);
        audioManager.setParameters("rotation=" + orientation + ";");
    }
}
