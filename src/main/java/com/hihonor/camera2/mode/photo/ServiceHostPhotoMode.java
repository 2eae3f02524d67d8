/*
 * Drives a photo mode that reacts to each completed preview frame. The frame's hint and AI scene
 * values update the inherited scene mode, and a change of scene queues smart-scene and ZSL request
 * parameters. The scene then fixes how many frames a shot takes and the interval used to refuse
 * shots. Parameters collect in captureParameterMap and go to the capture flow in one batch at the
 * end of each frame, while a few values go straight to the flows. active loads the AI switch and
 * HDR frame count that the frame handling reads, and capture uses the frame count and delay left
 * by the latest frame.
 */
package com.hihonor.camera2.mode.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CaptureIntervalUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import camerakeys.CharacteristicKeys2;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import effectsupport.EffectConstants;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ServiceHostPhotoMode extends PhotoMode {
    /**
     * The smart-suggest constants are compared with the frame's AI scene value in getSceneMode.
     * setCaptureDelayTime reuses several of them as case labels on sceneMode, where they match
     * only the numbers 1, 2, 9 and 10.
     */
    private static final int HIHONOR_SMART_SUGGEST_MODE_PORTRAIT = 1;

    private static final int HIHONOR_SMART_SUGGEST_MODE_NIGHT = 2;

    private static final int HIHONOR_SMART_SUGGEST_MODE_SUNSET = 8;

    private static final int HIHONOR_SMART_SUGGEST_MODE_FOOD = 7;

    private static final int HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO = 10;

    private static final int HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO_2_4 = 24;

    private static final int HIHONOR_SMART_SUGGEST_MODE_FIREWORKS = 9;

    private static final int HIHONOR_SMART_SUGGEST_MODE_STAGE = 18;

    private static final int INIT_HDR_NUMBERS = 3;

    protected static final String TAG = "ServiceHostPhotoMode";

    /**
     * Scene mode seen at the last change. The callback queues scene parameters only when sceneMode
     * differs from it, and active resets it to 0.
     */
    private int lastSceneMode = 0;

    /**
     * HDR frame count loaded in active. Scene mode 1 or 25 captures hdrNumbers + 4 frames, so 7
     * with the default of 3.
     */
    private int hdrNumbers = 3;

    private boolean isAiOpen = false;

    /**
     * Interval passed to isNeedSkipCapture when a shot needs more than one frame; it is 0 for the
     * default scene.
     */
    private int captureDelayTime = 0;

    /**
     * Parameters queued while one frame is handled, created lazily and flushed and cleared by
     * setCaptureParameters. A later put for the same key replaces the earlier one, so the last
     * write in a frame wins.
     */
    private Map<CaptureRequest.Key, Object> captureParameterMap;

    /**
     * Low byte of the last AI scene value sent to the flows, kept so an unchanged value is not
     * resent each frame; deactive clears it.
     */
    private int mCurrentScene = 0;

    private boolean isPreviewRenderByGl = false;

    /**
     * Returned by getPreviewCallbackForSH; every step below runs on each completed preview result.
     */
    private final HnCaptureCallback previewCallback = new HnCaptureCallback(1) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull TotalCaptureResult result) {
            try {
                // Runs before the scene checks. Any IllegalArgumentException from these reads
                // skips the rest of this frame, including the parameter flush.
                setAiValue(result);
                // A present hint value replaces sceneMode outright, and the AI mapping below may
                // then refine that value.
                Integer value = result.get(CaptureResultKeys2.HINT_USER_VALUE);
                if (value != null && sceneMode != value) {
                    ServiceHostPhotoMode.this.sceneMode = value;
                }
                if (isAiOpen) {
                    getSceneMode(result);
                }
                // Scene parameters are queued only when the mode changed, so a steady scene sends
                // them once. Example: with lastSceneMode 0 after active and a hint of 11, the
                // first frame queues them and sets lastSceneMode to 11.
                if (lastSceneMode != sceneMode) {
                    if (value != null) {
                        setSmartSceneMode(value);
                    }
                    // On this architecture ZSL is off for scene mode 1 and on for all others. The
                    // scene 14 put below uses the same key and, being later, wins.
                    if (Util.isAlgoArch1() && Util.isSupportZsl(cameraCharacteristics)) {
                        putCaptureParameter(CaptureRequest.CONTROL_ENABLE_ZSL, sceneMode != 1);
                    }
                    if (sceneMode == 14) {
                        putCaptureParameter(CaptureRequest.CONTROL_ENABLE_ZSL, true);
                    }
                    // For scene 50 the result's focus distance goes straight to the capture flow
                    // instead of through the queued map.
                    if (sceneMode == 50) {
                        Float focus = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
                        mode.getCaptureFlow().setParameter(CaptureRequest.LENS_FOCUS_DISTANCE, focus);
                    }
                    lastSceneMode = sceneMode;
                    Logger.i(TAG, "onCaptureCompleted CaptureResult.HIHONOR_HINT_USER_VALUE : " + sceneMode);
                }
                // Runs on every frame, changed or not, so frame count and delay follow the current
                // scene. The flush then sends everything queued, including values left by an
                // earlier frame that threw before reaching it.
                setCaptureDelayTime(result);
                setCaptureParameters();
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "Exception ex:CaptureResultEx.HIHONOR_SMART_CAPTURE_NUMBERS_QCOM:is not exist");
            }
        }

        // value is the raw hint, while sceneMode may already be the AI-mapped mode. The first
        // group is queued and the second is set at once on both flows. Either way the AI scene
        // parameter is 0 when no remapping happened, or the mapped mode otherwise. Example: hint
        // 11 mapped to 27 gives SMART_SCENE_MODE 11 and SMART_AI_SCENE_MODE 27.
        private void setSmartSceneMode(Integer value) {
            if (value == 35 || value == 50 || value == 11 || value == 12 || value == 13 || value == 14
                || value == 22 || value == 31) {
                putCaptureParameter(Key.SMART_SCENE_MODE, value);
            } else if (value == 23 || value == 24 || value == 32 || value == 33) {
                mode.getPreviewFlow().setParameter(Key.SMART_SCENE_MODE, value);
                mode.getCaptureFlow().setParameter(Key.SMART_SCENE_MODE, value);
            } else {
                // Other scenes keep the current scene mode and clear the AI scene
                putCaptureParameter(Key.SMART_SCENE_MODE, sceneMode);
                putCaptureParameter(Key.SMART_AI_SCENE_MODE, 0);
                return;
            }
            if (value == sceneMode) {
                putCaptureParameter(Key.SMART_AI_SCENE_MODE, 0);
            } else {
                putCaptureParameter(Key.SMART_AI_SCENE_MODE, sceneMode);
            }
        }
    };

    public ServiceHostPhotoMode(Context context) {
        super(context);
    }

    /**
     * The local copy keeps sceneMode as it was on entry, so every branch tests the pre-mapping
     * value. A null or 0 AI value leaves the mode alone. The switch uses the full value, not the
     * low byte kept by setAiValue.
     */
    private void getSceneMode(TotalCaptureResult result) {
        int sceneMode = this.sceneMode;
        Integer aiValue = result.get(CaptureResultKeys2.AI_SCENE_VALUE);
        Logger.d(TAG, "getSceneMode aiValue=" + aiValue);
        if (aiValue == null || aiValue == 0) {
            return;
        }
        switch (aiValue) {
            case HIHONOR_SMART_SUGGEST_MODE_FOOD:
                if (CameraUtil.isAiFoodSupported(cameraCharacteristics)) {
                    this.sceneMode = 7;
                } else {
                    Logger.pass();
                }
                break;
            // Example: with isAlgoArch1 true, scene mode 12 and AI value 10, the mode becomes 28.
            case HIHONOR_SMART_SUGGEST_MODE_PORTRAIT:
            case HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO:
            case HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO_2_4:
                // Map the current scene mode to its AI-suggested counterpart
                if (Util.isAlgoArch1() && sceneMode == 1) {
                    this.sceneMode = 25;
                } else if (Util.isAlgoArch1() && sceneMode == 2) {
                    this.sceneMode = 26;
                } else if (Util.isAlgoArch1() && (sceneMode == 11 || sceneMode == 31)) {
                    this.sceneMode = 27;
                } else if (Util.isAlgoArch1() && sceneMode == 12) {
                    this.sceneMode = 28;
                } else if (Util.isAlgoArch1() && sceneMode == 13) {
                    this.sceneMode = 29;
                } else if (Util.isAlgoArch1() && sceneMode == 22) {
                    this.sceneMode = 30;
                } else if ((Util.isAlgoArch1() && sceneMode == 23) || sceneMode == 24
                    || sceneMode == 32 || sceneMode == 33) {
                    // Reached for 24, 32 and 33 on any architecture, but for 23 only when
                    // isAlgoArch1 holds.
                    this.sceneMode = 34;
                } else if (sceneMode == 35) {
                    this.sceneMode = 36;
                } else {
                    this.sceneMode = 16;
                }
                break;
            case HIHONOR_SMART_SUGGEST_MODE_NIGHT:
            case HIHONOR_SMART_SUGGEST_MODE_STAGE:
            case HIHONOR_SMART_SUGGEST_MODE_SUNSET:
            case HIHONOR_SMART_SUGGEST_MODE_FIREWORKS:
                // On the isAlgoArch1 architecture these suggestions leave the scene mode
                // unchanged.
                if (!Util.isAlgoArch1()) {
                    this.sceneMode = 1;
                }
                break;
            default:
                break;
        }
    }

    private void putCaptureParameter(CaptureRequest.Key key, Object value) {
        if (captureParameterMap == null) {
            captureParameterMap = new HashMap<>();
        }
        captureParameterMap.put(key, value);
    }

    /**
     * Queues the AE HDR exposure values only when the result carries them.
     */
    private void setAeExposure(@NonNull TotalCaptureResult result) {
        float[] aeHdrMode = result.get(CaptureResultKeys2.AE_HDR_EXPOSURE);
        if (aeHdrMode != null) {
            putCaptureParameter(Key.SMART_AE_HDR_MODE, aeHdrMode);
        }
    }

    private void setAiValue(CaptureResult result) {
        Integer aiValue = result.get(CaptureResultKeys2.AI_SCENE_VALUE);
        if (aiValue == null) {
            return;
        }
        // Only the low 8 bits are kept, so 0x0107 and 0x0007 both give 7 and count as the same
        // scene.
        int scene = aiValue & 0xFF;
        // Sent directly to the preview and capture flows rather than queued, and only when the
        // masked value changes.
        if (mCurrentScene != scene) {
            mCurrentScene = scene;
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.AI_SCENE_VALUE, mCurrentScene);
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.AI_SCENE_VALUE, mCurrentScene);
        }
    }

    /**
     * For the listed modes the frame count comes from the result through setSmartCaptureCount.
     * Every other mode queues a capture count of 0 and keeps the captureNumber its caller set.
     */
    private void setCaptureCount(@NotNull TotalCaptureResult result) {
        if (sceneMode == 11 || sceneMode == 31 || sceneMode == 12 || sceneMode == 15
            || sceneMode == 13 || sceneMode == 22 || sceneMode == 30 || sceneMode == 27
            || sceneMode == 28 || sceneMode == 29 || sceneMode == 35 || sceneMode == 50) {
            setSmartCaptureCount(result);
        } else {
            putCaptureParameter(Key.SMART_CAPTURE_COUNT, 0);
        }
    }

    /**
     * Picks captureNumber and captureDelayTime from sceneMode and always ends in setCaptureCount,
     * which may override captureNumber. Example: mode 22 falls to default and gets 1 frame with
     * delay 0, then setSmartCaptureCount raises it to 4 or to the result's count.
     */
    private void setCaptureDelayTime(@NonNull TotalCaptureResult result) {
        switch (sceneMode) {
            case HIHONOR_SMART_SUGGEST_MODE_PORTRAIT:
            case 25:
                // Example: hdrNumbers 3 gives 7 frames. Modes 1 and 25 are outside
                // setCaptureCount's list, so 7 stands and a count of 0 is queued.
                this.captureNumber = hdrNumbers + 4;
                this.captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("ServiceHostPhotoSmartHdr");
                float[] aeHdrModePortrait = result.get(CaptureResultKeys2.SMART_HDR_AE_VALUES);
                if (aeHdrModePortrait != null) {
                    putCaptureParameter(Key.SMART_AE_HDR_MODE, aeHdrModePortrait);
                }
                setCaptureCount(result);
                break;
            case HIHONOR_SMART_SUGGEST_MODE_NIGHT:
            case 26:
                this.captureNumber = 4;
                this.captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("ServiceHostMultiDenoise");
                setCaptureCount(result);
                break;
            case HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO:
                this.captureNumber = 5;
                this.captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("PhotoNightHdr");
                float[] aeHdrMode = result.get(CaptureResultKeys2.NIGHT_HDR_AE_VALUES);
                if (aeHdrMode != null) {
                    putCaptureParameter(Key.SMART_AE_HDR_MODE, aeHdrMode);
                }
                setCaptureCount(result);
                break;
            case HIHONOR_SMART_SUGGEST_MODE_FIREWORKS:
                this.captureNumber = 1;
                this.captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("ServiceHostMultiDenoise");
                setCaptureCount(result);
                break;
            // These modes leave captureDelayTime at whatever an earlier frame set; their frame
            // count comes from setSmartCaptureCount.
            case 11:
            case 12:
            case 13:
            case 27:
            case 28:
            case 29:
            case 31:
            case 35:
                setAeExposure(result);
                setCaptureCount(result);
                break;
            default:
                this.captureNumber = 1;
                this.captureDelayTime = 0;
                setCaptureCount(result);
                break;
        }
    }

    /**
     * Skipped when nothing was queued. Clearing after the hand-off starts the next frame with an
     * empty map.
     */
    private void setCaptureParameters() {
        if (captureParameterMap != null && !captureParameterMap.isEmpty()) {
            mode.getCaptureFlow().setParameters(captureParameterMap);
            captureParameterMap.clear();
        }
    }

    /**
     * Falls back to 4 frames when the result lacks the count, and then queues no count parameter.
     */
    private void setSmartCaptureCount(@NotNull TotalCaptureResult result) {
        this.captureNumber = 4;
        Integer count = result.get(CaptureResultKeys2.SMART_CAPTURE_NUMBERS);
        if (count != null) {
            this.captureNumber = count;
            putCaptureParameter(Key.SMART_CAPTURE_COUNT, count);
        }
    }

    /**
     * Resetting lastSceneMode to 0 makes the first frame with a non-zero scene mode count as a
     * change. With null characteristics, isAiOpen and hdrNumbers keep their previous values.
     */
    @Override
    public void active() {
        super.active();
        this.lastSceneMode = 0;
        SilentCameraCharacteristics characteristics = cameraService.getCameraCharacteristics();
        if (characteristics != null) {
            isAiOpen = CustomConfigurationUtil.isAiSwitchOn(CameraUtil.getCameraId(characteristics));
            Object numbersValue = characteristics.get(CharacteristicKeys2.HDR_NUMBERS);
            if (numbersValue != null) {
                hdrNumbers = (int) numbersValue;
            }
        }
    }

    @Override
    public boolean capture(@NonNull CaptureParameter parameter) {
        // Single-frame shots never consult the interval check. A multi-frame shot refused by it
        // returns false without reaching the parent.
        if (captureNumber > 1 && isNeedSkipCapture(captureDelayTime)) {
            return false;
        }
        return super.capture(parameter);
    }

    /**
     * Returns to single-frame capture with no delay. Clearing mCurrentScene makes the next session
     * resend the AI scene value; lastSceneMode is reset in active instead.
     */
    @Override
    public void deactive() {
        super.deactive();
        this.captureNumber = 1;
        captureDelayTime = 0;
        mCurrentScene = 0;
    }

    @Override
    protected CameraCaptureSession.CaptureCallback getPreviewCallbackForSH() {
        return previewCallback;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Copies the parent's list before appending, so the parent's list is not modified here.
        final List<FeatureId> list = new ArrayList<>(super.getSupportedFeatures(environment));
        Collections.addAll(list,
            this.isPreviewRenderByGl() ? FeatureId.SURFACE_VIEW_RENDERER : null);
        return list;
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController manager) {
        super.init(environment, manager);
        // Computed once from the back camera's characteristics, whichever camera is active.
        // isPreviewRenderByGl and getSupportedFeatures read it later.
        this.isPreviewRenderByGl = EffectConstants.isGlRenderSupported(CameraUtil.getBackCameraCharacteristics(), 0);
    }

    @Override
    public boolean isPreviewRenderByGl() {
        return this.isPreviewRenderByGl;
    }

    /**
     * With a sticky subscription, EventBus also delivers the latest orientation event on
     * registration. The orientation parameter is set only when the current characteristics report
     * high-light support.
     */
    @Override
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        super.onOrientationChanged(event);
        if (CameraUtil.isHighLightSupported(cameraCharacteristics)) {
            setOrientationParameter();
        }
    }
}
