/*
 * Keeps background music for the vlog mode in step with a persisted on/off switch, with capture
 * progress and with recording pause and resume, all through the shared MediaPlayHelper singleton.
 * attach registers a capture-process callback and, when the capture flow is a Recorder, a
 * record-state callback. get recomputes the disable flag from the conflict parameter before set
 * reads it. set persists the choice and then releases the player or starts the current template's
 * track. The track comes from the current VLOG_TEMPLATE feature value, which VlogTemplateFunction
 * stores under the same "persist_on_awhile" scope.
 */
package com.hihonor.camera2.mode.vlog.function;

import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.mode.vlog.template.VlogMusic;
import com.hihonor.camera2.mode.vlog.template.VlogTemplateParser;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.utils.MediaPlayHelper;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.videotag.MultiVideoTagManager;
import com.hihonor.util.UserActionUtil;

import java.util.Arrays;
import java.util.Locale;

/**
 * 即时成片音乐功能，通过配置来实现音乐模板的添加
 *
 */
public class VlogMusicFunction extends FunctionBase {
    private static final String TAG = VlogMusicFunction.class.getSimpleName();

    /**
     * Looked up in attach. get, set and the capture callback query it for encoder, recording and
     * pause state, so they rely on attach having run first.
     */
    private OneTakeVideoStateService oneTakeVideoStateService;

    /**
     * Rewritten on every get and read by set, so it reflects the most recent conflict parameter.
     * It is true when the feature is disabled, or when it is hidden while no video is recording or
     * paused.
     */
    private boolean disable;

    /**
     * When a capture starts, music that is playing is rewound to its start. Completion, failure
     * and cancel all hand off to resumePlayMusic, so playback resumes however the capture ends.
     */
    private CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            // While the encoder is already encoding, the track is left where it is, so a capture
            // taken during recording does not restart the music.
            if (oneTakeVideoStateService.isEnCoderEncoding()) {
                return;
            }
            if (MediaPlayHelper.getInstance().isPlaying()) {
                MediaPlayHelper.getInstance().seekToBegin();
            }
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            resumePlayMusic();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            resumePlayMusic();
        }

        @Override
        public void onCaptureProcessCanceled() {
            resumePlayMusic();
        }
    };

    /**
     * Mirrors recording pause and resume onto the player and tags the mode as having background
     * music on resume. Both branches do nothing while the persisted switch is off. The remaining
     * callbacks are empty.
     */
    private RecordStateCallback recordStateCallback = new RecordStateCallback() {
        @Override
        public void onResumed() {
            if (!isMusicOn()) {
                return;
            }
            //恢复播音乐
            MediaPlayHelper.getInstance().play(1.0f);
            MultiVideoTagManager.getInstance().setBgmOnTag(env.getMode());
        }

        @Override
        public void onPaused() {
            if (!isMusicOn()) {
                return;
            }
            MediaPlayHelper.getInstance().pause();
        }

        @Override
        public void onCaptureWhenRecording() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onHandleInfo(int what, int extra) {

        }
    };

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        super.attach(env);
        // Added here and removed in detach; the record-state callback has no matching removal in
        // this class.
        this.env.getMode().getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
        oneTakeVideoStateService =
            this.env.getPlatformService().getService(OneTakeVideoStateService.class);
        Mode.CaptureFlow captureFlow = this.env.getMode().getCaptureFlow();
        // Only a Recorder capture flow reports recording state, so other flows get no pause or
        // resume handling.
        if (captureFlow instanceof Recorder) {
            ((Recorder) captureFlow).addRecordStateCallback(recordStateCallback);
        }
    }

    @Override
    public void detach(boolean isDestroyed) {
        super.detach(isDestroyed);
        env.getMode().getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
    }

    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface param) {
        // Worked cases: a disabled parameter gives true. A hidden parameter with no recording
        // gives true. A hidden parameter during recording or pause gives false, so music survives
        // the control being hidden mid-recording.
        disable = param.isDisabled() || (!param.isVisible() && !oneTakeVideoStateService.isVideoRecordingOrPause());
        return read("persist_on_awhile", "vlog_music", "on");
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.VLOG_MUSIC;
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("on", "off"));
    }

    @Nullable
    @Override
    public UiElementInterface getUiElements(@NonNull Context ctx) {
        // Each child pairs a value from getSupportedValueSet with its own view, icon, animation
        // and description. The outer view and name ids belong to the container.
        return ((UiElement) new FixedUiElements()
            .add(new UiElement()
                .setViewId(2131296957)
                .setValue("on")
                .setIconId(-1845428224)
                .setAnimationPath("honor/vlog_music_on.json")
                .setDescId(2131820875))
            .add(new UiElement()
                .setViewId(2131296956)
                .setValue("off")
                .setIconId(-1845428223)
                .setAnimationPath("honor/vlog_music_off.json")
                .setDescId(2131820874)))
            .setViewId(2131296955)
            .setNameId(2131823120);
    }

    @Override
    public boolean set(@NonNull String value, boolean isPersist, boolean writeSettings, boolean isInit) {
        // writeSettings is logged as isFromUser and below gates every user-facing effect: the
        // toast, the tip, the user-action mark and the report.
        Logger.info(TAG, "set value: " + value + ", isPersist: " + isPersist + ", isFromUser: " + writeSettings);
        if (writeSettings) {
            showToast("on".equals(value));
            showMusicTipText("on".equals(value));
            UserActionUtil.onUserAction();
        }

        if (isPersist) {
            persist("persist_on_awhile", "vlog_music", value);
        }

        boolean isMusicOn = "on".equals(value);
        // Releasing rather than pausing means that turning the music back on must go through
        // initAndPlayMusic to reload the track.
        if (!isMusicOn || disable) {
            MediaPlayHelper.getInstance().release();
        } else {
            // Only the initial set or a user change starts playback. Even then it is skipped when
            // music is already playing, the service is missing, or the video is paused.
            if (isInit || writeSettings) {
                if (!MediaPlayHelper.getInstance().isPlaying() &&
                    oneTakeVideoStateService != null &&
                    !oneTakeVideoStateService.isVideoPause()) {
                    initAndPlayMusic();
                }
            }
        }

        if (writeSettings) {
            // The report carries the template value persisted by VlogTemplateFunction, or "null"
            // when none is stored.
            ReporterWrap.atVlogMusicBtnClick(value, read("persist_on_awhile", "vlog_template", "null"));
        }

        return true;
    }

    /**
     * Resets the shared player, loads the current template's music path with its record duration,
     * and starts it. With no matching template it does nothing.
     */
    private void initAndPlayMusic() {
        VlogMusic vlogMusic = getCurrentVlogMusic();
        if (vlogMusic == null) {
            return;
        }

        MediaPlayHelper.getInstance().reset();
        MediaPlayHelper.getInstance().init(vlogMusic.getMusicPath(), env,
            vlogMusic.getRecordDuration(), false);
        MediaPlayHelper.getInstance().play(1.0f);
    }

    private void showMusicTipText(boolean isMusicOn) {
        VlogMusic vlogMusic = getCurrentVlogMusic();
        if (vlogMusic == null) {
            return;
        }

        // A fixed English locale keeps the format's number rendering independent of the device
        // locale. The template name and duration fill the resource format.
        String contentTip = String.format(Locale.ENGLISH, env.getContext().getString(2131823119),
                vlogMusic.getTemplateName(env.getContext()),
                vlogMusic.getDuration());
        env.getPlatformService()
                .getService(TipsPlatformService.class)
                .showTipWithAnimation(contentTip, isMusicOn);
    }

    private void showToast(boolean isMusicOn) {
        String contentTip = isMusicOn
                ? env.getContext().getString(2131822841)
                : env.getContext().getString(2131822840);
        TipsPlatformService tipsPlatformService =
                env.getPlatformService().getService(TipsPlatformService.class);
        tipsPlatformService.showToast(
                contentTip, "vlog_music", 3000);
    }

    /**
     * Parses the VLOG_TEMPLATE feature value into its music entry. A null result, for an unknown
     * or missing template, makes every caller return early.
     */
    private VlogMusic getCurrentVlogMusic() {
        String vlogTemplateValue = env.getUiService()
                .getFeatureValue(FeatureId.VLOG_TEMPLATE, null);
        return VlogTemplateParser.getVlogMusic(vlogTemplateValue);
    }

    private boolean isMusicOn() {
        // A missing stored value counts as on, matching the default in get.
        return "on".equals(read("persist_on_awhile", "vlog_music", "on"));
    }

    private void resumePlayMusic() {
        ActivityLifeCycleService service = env.getPlatformService().getService(ActivityLifeCycleService.class);
        // Keeps a capture that finishes after the activity is paused from starting audio in the
        // background.
        if (service.isActivityPaused()) {
            // 页面不可见时不需要播放音乐
            return;
        }

        // The isPlaying check stops play from being called again on a track that never stopped,
        // for example one that was only rewound at capture start.
        if (isMusicOn() && !MediaPlayHelper.getInstance().isPlaying()) {
            //恢复播音乐
            MediaPlayHelper.getInstance().play(1.0f);
        }
    }

}
