/*
 * Defines a super night video recording mode for the camera's mode framework. init fills the mode
 * attributes, and unless super night sits in the more menu it links the mode to VideoMode;
 * initVideoFlow builds a NormalVideoFlowImpl from the shared services, with snapshot support taken
 * from camera characteristics. active and deactive toggle super night flags on the preview flow,
 * and active also stores the supported super night type. getFeatureConflicts reads that type to
 * choose which resolutions and frame rates are allowed. isAvailable gates the mode on a
 * device-wide support check.
 */
package com.hihonor.camera2.mode.supernight;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.internal.video.NormalVideoFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.ui.element.drawable.DrawableManager;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SuperNightVideoMode extends AbstractVideoMode {
  private static final String TAG = "SuperNightVideoMode";

  /**
   * Supported super night video type read from the current camera's characteristics; written by
   * getSupportTakePicture and active and read by getFeatureConflicts, where values 1 to 5 select
   * limits and any other value, including the initial 0, leaves resolution and frame rate
   * unlimited.
   */
  private int superNightVideoType;

  public SuperNightVideoMode(Context context) {
    super(context);
  }

  @Override
  public void init(@NonNull CameraEnvironment env, @NonNull PluginManagerController controller) {
    super.init(env, controller);
    attributes.setModeName("com.hihonor.camera2.mode.supernight.SuperNightVideoMode");
    attributes.setModeType(ModeType.VIDEO_CAPTURE);
    attributes.setSupportedEntryType(48);
    attributes.setSupportedCamera(2);
    attributes.setIsShowInModeMenu(false);
    attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(2131820814));
    attributes.setShutterButtonCapturingDescription(
        ((Context) pluginContext).getString(2131820838));
    attributes.setShutterButtonDrawable(
        DrawableManager.createAnimateDrawable(context, DrawableModeType.MODE_NORMAL_VIDEO));

    // Only when super night is not in the more menu does this mode pair with VideoMode as its
    // opposite-camera mode and static group; otherwise those attributes keep whatever super.init
    // set.
    if (!CameraUtil.isSuperNightModeInMoreMenu()) {
      attributes.setOppositeCameraMode("com.hihonor.camera2.mode.video.VideoMode");
      attributes.setStaticModeGroupName("com.hihonor.camera2.mode.video.VideoMode");
    }
  }

  /**
   * Gathers the context, camera service, preview starter, bus and platform services into one
   * parameter object for the flow; the flow is stored in mode, which active and deactive
   * dereference, so this must run before them.
   */
  protected void initVideoFlow() {
    VideoFlowPro videoFlowParams = new VideoFlowPro();
    videoFlowParams.setContext(context);
    videoFlowParams.setCameraService(cameraService);
    videoFlowParams.setStartPreviewInterface(startPreviewInterface);
    videoFlowParams.setBus(bus);
    videoFlowParams.setCameraDeviceService(
        platformService.getService(CameraDeviceService.class));
    videoFlowParams.setPlatformService(platformService);

    // Calling getSupportTakePicture here also sets superNightVideoType as a side effect.
    mode = new NormalVideoFlowImpl(videoFlowParams, getSupportTakePicture());
  }

  /**
   * Reports whether snapshots during recording are supported; it refreshes superNightVideoType
   * first because the type decides which camera's characteristics are checked.
   */
  protected boolean getSupportTakePicture() {
    superNightVideoType =
        CameraUtil.getSuperNightVideoSupportedType(cameraService.getCameraCharacteristics());
    // type 1 checks snapshot support against the characteristics of camera 8
    return CameraUtil.isSuperNightVideoSnapshotSupported(superNightVideoType == 1
        ? CameraController3.getInstance().getCameraCharacteristics(8)
        : cameraService.getCameraCharacteristics());
  }

  @Override
  public void active() {
    super.active();

    Mode.CaptureFlow previewFlow = mode.getPreviewFlow();
    // The flags are applied only when the preview flow is a VideoPreviewFlowImpl; any other flow
    // type is left untouched.
    if (previewFlow instanceof VideoPreviewFlowImpl) {
      ((VideoPreviewFlowImpl) previewFlow).enableVideoOrProVideoMode(true);
      ((VideoPreviewFlowImpl) previewFlow).setPreStartVideo(true);
      ((VideoPreviewFlowImpl) previewFlow).setSuperNightVideoMode(true);
    }

    // Re-read on every activation so that getFeatureConflicts, which switches on this value,
    // matches the camera now in use.
    superNightVideoType =
        CameraUtil.getSuperNightVideoSupportedType(cameraService.getCameraCharacteristics());
  }

  @Override
  public void deactive() {
    super.deactive();
    // Clears the video-mode and super night flags that active set on the same preview flow.
    if (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {

      VideoPreviewFlowImpl previewFlow = (VideoPreviewFlowImpl) mode.getPreviewFlow();
      previewFlow.enableVideoOrProVideoMode(false);
      previewFlow.setSuperNightVideoMode(false);
    }
  }

  @Override
  public Configuration getConfiguration() {
    Configuration configuration = super.getConfiguration();
    // Adds this mode's attributes to the parent configuration so the values set in init are
    // published with it.
    configuration.add(attributes);
    return configuration;
  }

  public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
      @NonNull FunctionEnvironmentInterface env) {
    // Keyed by feature; each entry states how this mode restricts, resets, hides or disables that
    // feature.
    Map<FeatureId, ConflictParamInterface> map = new HashMap<>(16);
    List<String> list = Arrays.asList("off", "torch");
    // On outward-folding products the flash, front soft flash and auto watermark limits go through
    // the fold-product helper, with the front soft flash call passing true where the others pass
    // false; on other products only FLASH is limited, to off and torch.
    if (CustomConfigurationUtil.isOutwardFoldProduct()) {
      Util.updateConflictParamForFoldProduct(FeatureId.FLASH, map, list, false);
      Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, map,
          Arrays.asList("off", "torch"), true);
      Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, map,
          ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
    } else {
      map.put(FeatureId.FLASH, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(list)));
    }
    map.put(FeatureId.FILTER_EFFECT_TOGGLE, new ConflictParam().restoreDefault());
    // Beauty level is both reset to its default and hidden while this mode is active.
    map.put(FeatureId.BEAUTY_LEVEL, new ConflictParam().restoreDefault().hide());
    // conflict is null when super night is in the more menu; otherwise it is one string resource
    // formatted into another with Locale.ROOT, and the same text is the disable reason for magic
    // moment and the tip for the resolution and frame-rate limits.
    String conflict = CameraUtil.isSuperNightModeInMoreMenu() ? null
        : String.format(Locale.ROOT, env.getContext().getString(2131821277),
            env.getContext().getString(2131823066));
    map.put(FeatureId.VIDEO_MAGIC_MOMENT, new ConflictParam().restoreDefault().disable(conflict));
    // resolution and frame rate limits depend on the supported super night video type
    switch (superNightVideoType) {
      // For example, type 1 allows four resolutions at 24 or 30 fps, type 2 allows only 1920x1080
      // at 24 fps, and type 3 keeps 1920x1080 but allows 24 or 30 fps.
      case 1:
        map.put(FeatureId.VIDEO_RESOLUTION,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(
                    Arrays.asList("3840x1644", "3840x2160", "2520x1080", "1920x1080")),
                conflict));
        map.put(FeatureId.VIDEO_FPS,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(Arrays.asList("24", "30")),
                conflict));
        break;
      case 2:
        map.put(FeatureId.VIDEO_RESOLUTION,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(Arrays.asList("1920x1080")), conflict));
        map.put(FeatureId.VIDEO_FPS,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(Arrays.asList("24")), conflict));
        break;
      case 3:
        map.put(FeatureId.VIDEO_RESOLUTION,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(Arrays.asList("1920x1080")), conflict));
        map.put(FeatureId.VIDEO_FPS,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(Arrays.asList("24", "30")),
                conflict));
        break;
      // Types 4 and 5 both fix the frame rate at 24 and differ only in their resolution lists: two
      // entries for type 4, four for type 5.
      case 4:
        map.put(FeatureId.VIDEO_RESOLUTION,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(Arrays.asList("2520x1080", "1920x1080")), conflict));
        map.put(FeatureId.VIDEO_FPS,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(Arrays.asList("24")), conflict));
        break;
      case 5:
        map.put(FeatureId.VIDEO_RESOLUTION,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(
                    Arrays.asList("3840x2160", "1920x1080", "3840x1644", "2520x1080")),
                conflict));
        map.put(FeatureId.VIDEO_FPS,
            new ConflictParam().setLimitedValueSetWithTip(
                new ValueSet().setValues(Arrays.asList("24")), conflict));
        break;
      // Any other type adds no VIDEO_RESOLUTION or VIDEO_FPS entry, so this mode places no limit
      // on those features.
      default:
        break;
    }
    return map;
  }

  public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
    // When super night is in the more menu, the filter toggle and VIDEO_SUPER_NIGHT positions hold
    // null instead of their ids, so the fixed-size list has the same length either way.
    return Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.OIS, FeatureId.FLASH,
        CameraUtil.isSuperNightModeInMoreMenu() ? null : FeatureId.FILTER_EFFECT_TOGGLE,
        FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY, FeatureId.VIDEO_RESOLUTION,
        FeatureId.VIDEO_ENCODE, FeatureId.ZOOM, FeatureId.RAPID_CAPTURE, FeatureId.MUTE,
        FeatureId.LOCATION, FeatureId.VIDEO_STABILIZER, FeatureId.ABNORMAL_SDCARD,
        FeatureId.PREFER_STORAGE, FeatureId.TARGET_TRACKING, FeatureId.VIDEO_VDR,
        FeatureId.AUTO_WATERMARK, FeatureId.VIDEO_FPS, FeatureId.ASSISTANT_LINE,
        FeatureId.HORIZONTAL_LEVEL, FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.MOVE_CAPTURE_BUTTON,
        CameraUtil.isSuperNightModeInMoreMenu() ? null : FeatureId.VIDEO_SUPER_NIGHT,
        FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION,
        FeatureId.VIDEO_MAGIC_MOMENT_LITE, FeatureId.WATERMARK_GROUP, FeatureId.WATERMARK_SWITCH,
        FeatureId.AUDIO_NOISE_REDUCTION, FeatureId.HDR_VIVID, FeatureId.TEMPLATE_WATERMARK_ENTRY,
        FeatureId.TEMPLATE_WATERMARK);
  }

  public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
    // Availability depends only on the device-wide support check; the characteristics passed in
    // are not consulted.
    return CameraUtil.isSuperNightVideoSupported();
  }
}
