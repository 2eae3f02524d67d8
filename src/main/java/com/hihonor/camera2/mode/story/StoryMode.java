/*
 * Defines the story video capture mode for the plugin system. init fills the mode attributes and
 * builds the StoryModeImpl that holds the preview and capture flows. active and deactive forward
 * to that implementation, and active also hooks a sound callback onto its capture flow. The mode
 * lists its supported features, disables location through a conflict entry, and reports itself
 * available on every camera. init must run before active, deactive or getMode, since mode stays
 * null until then.
 */
package com.hihonor.camera2.mode.story;

import sound.BurstSoundUtil;

import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.mode.story.flow.StoryModeImpl;
import com.hihonor.camera2.modebase.CaptureMode;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StoryMode extends CaptureMode {

    private static final String TAG = "StoryMode";

    /**
     * Created at the end of init and null before that, so active and deactive would throw until
     * init has run.
     */
    private StoryModeImpl mode;

    /**
     * Activator constructs it with a null context.
     */
    StoryMode(Context ctx) {
        super(ctx);
    }

    @Override
    public void active() {
        // The base mode activates before the implementation, and the mode name flag is set once
        // both are active. The sound callback is added to the implementation's capture flow on
        // every call.
        super.active();
        mode.active();
        this.setModeNameFlag(mode, getConfiguration().getModeConfiguration().getName());
        mode.getCaptureFlow().addCaptureProcessCallback(playRecordingSound);
        this.setFeatureModeTag();
    }

    /**
     * Plays one sound when a capture is being prepared and another when it completes, using the
     * IDs exactly as passed to BurstSoundUtil.
     */
    private Mode.CaptureFlow.CaptureProcessCallback playRecordingSound = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            BurstSoundUtil.play(1, context);
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter,
                                              TotalCaptureResult
                                                      totalCaptureResult) {
            BurstSoundUtil.play(8, context);
        }
    };

    @Override
    public void deactive() {
        super.deactive();
        mode.deactive();
    }

    @Override
    public Configuration getConfiguration() {
        // Adds this mode's attributes to the base configuration on each call, so the values filled
        // in init travel with the configuration.
        Configuration config = super.getConfiguration();
        config.add(super.attributes);
        return config;
    }

    @NonNull
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // A fixed list whatever the environment. LOCATION is listed here, but getFeatureConflicts
        // disables it.
        return Arrays.asList(FeatureId.OIS,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.VIDEO_RESOLUTION,
                FeatureId.VIDEO_FPS,
                FeatureId.VIDEO_ENCODE,
                FeatureId.FACE,
                FeatureId.SETTING_ENTRY,
                FeatureId.LOCATION,
                FeatureId.PREFER_STORAGE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.VIDEO_STABILIZER,
                FeatureId.AUTO_WATERMARK,
                FeatureId.VOLUME_KEY,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP);
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface environment) {
        // A new map is built on each call and holds only the LOCATION entry, which is disabled for
        // this mode.
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>();
        conflicts.put(FeatureId.LOCATION, new ConflictParam().disable());
        return conflicts;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // Reports the mode as available whatever the camera characteristics are.
        return true;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        // This is the same name Activator uses for the PluginConfig, and the mode is recorded as a
        // video capture mode.
        super.attributes.setModeName("com.hihonor.camera2.mode.story.StoryMode");
        super.attributes.setModeType(ModeType.VIDEO_CAPTURE);
        super.attributes.setSupportedEntryType(48);
        super.attributes.setSupportedCamera(2);
        super.attributes.setIsShowInModeMenu(true);
        // its tile enters the story group, which the More menu takes by the group's name
        super.attributes.setStaticModeGroupName("DynamicStoryModeGroup");
        // The shutter uses the animated video drawable and the record and stop-recording
        // accessibility strings, which ResourceUtil resolves by resource name.
        super.attributes.setShutterButtonDrawable(super.uiService.createAnimateDrawable(DrawableModeType.MODE_VIDEO));
        super.attributes.setShutterButtonPreviewDescription(super.context.getString(ResourceUtil.getStringId(context, "accessibility_record_video")));
        super.attributes.setShutterButtonCapturingDescription(super.context.getString(ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        // Names the photo mode as the one to go back to. The implementation is built only after
        // all attributes are set.
        super.attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode");

        // create story mode implementation
        mode = new StoryModeImpl(super.context);
    }
}
