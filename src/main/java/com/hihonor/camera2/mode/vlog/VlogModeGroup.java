/*
 * Defines the dynamic vlog mode group: which features apply in it and which underlying camera mode
 * it starts in. processFeatures returns a copy of the host feature list with the two vlog
 * functions added and many video features removed. getCurrent builds a ModeConfig from the vlog
 * template stored in preferences, choosing single, companion or front-back video mode and a target
 * camera; otherwise it adjusts the cached config for the gesture setting. init and onCameraOpened
 * store the context and camera characteristics that this adjustment needs, and without
 * characteristics no adjustment is made.
 */
package com.hihonor.camera2.mode.vlog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.plugin.mode.ModeConfig;
import com.hihonor.camera2.api.plugin.mode.ModeEntry;
import com.hihonor.camera2.mode.vlog.template.VlogMusic;
import com.hihonor.camera2.mode.vlog.template.VlogTemplateParser;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * vlog模式
 */
public class VlogModeGroup implements DynamicModeGroup {
  private static final String TAG = "VlogModeGroup";
  private Context context;
  private ModeConfig modeConfig;

  private SilentCameraCharacteristics cameraCharacteristics;

  @Override
  public void init(Context context) {
    this.context = context;
  }

  @Override
  public void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
    this.cameraCharacteristics = cameraCharacteristics;
  }

  @NonNull
  @Override
  public List<FeatureId> processFeatures(List<FeatureId> features) {
    // Copying leaves the caller's list untouched. The contains checks stop the vlog functions from
    // being added twice, and each remove call drops only the first matching entry.
    List<FeatureId> temp = new ArrayList<>(features);
    if (!temp.contains(FeatureId.VLOG_MUSIC)) {
      temp.add(FeatureId.VLOG_MUSIC);
    }
    if (!temp.contains(FeatureId.VLOG_TEMPLATE)) {
      temp.add(FeatureId.VLOG_TEMPLATE);
    }
    temp.remove(FeatureId.VARIABLE_FPS);
    temp.remove(FeatureId.STORY_MODE_ENTRY);
    temp.remove(FeatureId.DYNAMIC_RECORD_SPEED);
    temp.remove(FeatureId.AUTO_WATERMARK);
    temp.remove(FeatureId.WATERMARK_GROUP);
    temp.remove(FeatureId.LOCATION); //关闭位置服务
    temp.remove(FeatureId.VIDEO_SUPER_NIGHT); //关闭超级夜景总开关
    temp.remove(FeatureId.VIDEO_PORTRAIT_BOKEH); //关闭人像虚化

    temp.remove(FeatureId.VIDEO_TRACK_MODE_ENTRY); //关闭移动追焦
    temp.remove(FeatureId.BOKEH_VIDEO_APERTURE);

    temp.remove(FeatureId.VIDEO_MASTER_AI);
    temp.remove(FeatureId.VIDEO_SCENE_DETECT);
    temp.remove(FeatureId.VIDEO_SUGGEST);
    temp.remove(FeatureId.AUDIO_NOISE_REDUCTION);
    temp.remove(FeatureId.REAR_CAM_SELFIE_FLIP);
    temp.remove(FeatureId.SELFIE_ENTRANCE_SETTING);
    return temp;
  }

  @Override
  public Map<FeatureId, ConflictParamInterface> processFeatureConflicts(String s,
      Map<FeatureId, ConflictParamInterface> map) {
    // The conflict map is returned unchanged.
    return map;
  }

  @NonNull
  @Override
  public ModeConfig getCurrent() {
    String templateJson = PreferencesUtil
        .readString("persist_on_awhile", "vlog_template",
            null);
    // A new config is built when none is cached or no template is stored, so a config given
    // through setModeConfig lasts only while a template JSON exists.
    if (modeConfig == null || templateJson == null) {
      modeConfig = new ModeConfig();
      modeConfig.setModeName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode");
      // The default is the front-back twins mode with target camera -1, which stays when no
      // template music is parsed.
      modeConfig.setTargetCamera(-1);
      VlogMusic vlogMusic = VlogTemplateParser.getVlogMusic(templateJson);
      if (vlogMusic != null) {
        String shotMode = VlogTemplateParser.parseShotMode(vlogMusic.getModeName());
        // Companion mode replaces single video mode only when gesture recognition is supported,
        // its extension preference is "on", and the template shoots single video with the back
        // camera (id 0).
        if (CustomConfigurationUtil.isSupportOneTakeGestureRecognition()
            && "on".equals(
            PreferencesUtil.readString("persist_forever",
                "onetake_gesture_recognition_extension",
                "off"))
            && "com.hihonor.camera2.mode.video.SingleVideoMode".equals(shotMode)
            && vlogMusic.getCameraId() == VlogConstantValue.SHOT_CAMERA_ID_BACK) {
          modeConfig.setModeName("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode");
        } else {
          modeConfig.setModeName(shotMode);
        }

        // The target camera is set only for single video; other modes keep -1.
        if ("com.hihonor.camera2.mode.video.SingleVideoMode".equals(shotMode)) {
          modeConfig
              .setTargetCamera(VlogTemplateParser.parseShotCameraId(
                  VlogTemplateParser.parseShotCameraId(vlogMusic.getCameraId())));
        }
      }
    } else {
      updateModeConfigIfNeed();
    }
    return modeConfig;
  }

  @Override
  public void setModeConfig(@NonNull ModeConfig modeConfig) {
    this.modeConfig = modeConfig;
  }

  @Override
  @NonNull
  public String getName() {
    return "DynamicVlogModeGroup";
  }

  /**
   * 从设置-》伴拍功能下关闭的时候，
   * 需要把ModeName从CompanionVideoMode切到SingleVideoMode
   */
  private void updateModeConfigIfNeed() {
    // Example: with gesture recognition on, SingleVideoMode targeting camera 2 becomes
    // CompanionVideoMode with -1; with it off, that is reversed back to SingleVideoMode with 2.
    // Other combinations are left as they are.
    if (cameraCharacteristics != null && modeConfig != null &&
        CustomConfigurationUtil.isOneTakeGestureRecognitionAvailable(context, cameraCharacteristics)
    ) {
      //如果Vlog模板配置了后置单摄，功能逻辑如下：
      //1.未开启 伴拍和 伴拍子功能, mode设置为后置单摄；
      //2.开启 伴拍 和 伴拍子功能，mode设置为CompanionVideoMode；
      if (PreferencesUtil.isGestureRecognitionOn()
          && "com.hihonor.camera2.mode.video.SingleVideoMode".equals(modeConfig.getModeName())
          && modeConfig.getTargetCamera() == 2) {
        modeConfig.setModeName("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode");
        modeConfig.setTargetCamera(-1);
      } else if (!PreferencesUtil.isGestureRecognitionOn()
          && "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode"
          .equals(modeConfig.getModeName())) {
        modeConfig.setModeName("com.hihonor.camera2.mode.video.SingleVideoMode");
        modeConfig.setTargetCamera(2);
      } else {
        Logger.pass();
      }
    }
  }

  @Nullable
  @Override
  public ModeEntry createGroupEntry(@NonNull List<ModeEntry> modeList) {
    // No group entry is built from the mode list.
    return null;
  }
}
