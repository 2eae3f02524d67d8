/*
 * Builds a MovieTag describing a multi-camera recording from per-frame events and serialises it to
 * JSON on request. setFrameAvailableTag is the main entry point. Each frame's VideoTagParam can
 * open a lens segment, close and start transitions, end or begin speed scenes, and start or finish
 * a zoom, always acting on the newest list entry. initData must run first to create the tag and a
 * background HandlerThread. Most mutations then post a message, so that thread re-serialises the
 * tag and caches its UTF-8 byte length. Every add method returns early once that length reaches
 * the cap. cleanup drops the tag, the pending zoom and the thread.
 */
package com.hihonor.camera2.videotag;

import cameraid.CameraIdProvider;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.arvector.utils.GsonUtils;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 多镜引擎回调视频标签管理类
 *
 */
public class MultiVideoTagManager {
    private static final String TAG = MultiVideoTagManager.class.getSimpleName();

    /**
     * Cap in UTF-8 bytes (1,000,000) on the serialised tag. It is compared against the cached
     * movieTagLength, which is refreshed asynchronously, so the tag can grow past the cap by
     * whatever was added before the next recount.
     */
    private static final int MOVIE_TAG_MAX_LENGTH = 1000 * 1000;

    /**
     * A begin or end zoom of exactly 0.0f counts as no value, both when starting a zoom and when
     * closing one.
     */
    private static final float INVALID_ZOOM_VALUE = 0.0f;

    /**
     * Only message the handler reacts to; each one triggers a full re-serialisation in
     * updateMovieTagLength.
     */
    private static final int MSG_GET_MOVIE_TAG_LENGTH = 0;

    /**
     * Created in initData and cleared in cleanup. It is null outside that window, so every sender
     * tests it before posting.
     */
    private Handler videoTagHandler;

    private HandlerThread videoTagThread;

    private MovieTag movieTag;

    /**
     * Cached byte length of the JSON form. It is written only on the handler thread, under the
     * instance lock.
     */
    private int movieTagLength;

    /**
     * Pending zoom: initZoom opens it and updateZoom gives it an end. addZoomTag then attaches it
     * to the newest lens segment or discards it. Null means no zoom is open.
     */
    private Zoom zoom;

    private MultiVideoTagManager() {
    }

    /**
     * Opens a new lens segment starting at timestamp; earlier segments are closed elsewhere, by
     * setLensInformationTagEndTime. A CopyOnWriteArrayList lets the unsynchronized getMovieTag
     * serialise the list while this appends to it.
     */
    private synchronized void addLensInformationTag(long timestamp, String currentMode, String switchReason) {
        if (movieTag == null || movieTagLength >= MOVIE_TAG_MAX_LENGTH) {
            return;
        }
        if (movieTag.getLensInformations() == null) {
            CopyOnWriteArrayList<LensInformation> lensInfos = new CopyOnWriteArrayList<>();
            movieTag.setLensInformations(lensInfos);
        }
        LensInformation lensInfo = new LensInformation();
        lensInfo.setStartTime(timestamp);
        lensInfo.setLens(getLensTypeByMode(currentMode));
        lensInfo.setSwitchReason(switchReason);
        movieTag.getLensInformations().add(lensInfo);

        // Posting instead of measuring here keeps the full serialisation on the tag thread rather
        // than the caller's.
        if (videoTagHandler != null) {
            videoTagHandler.sendEmptyMessage(MSG_GET_MOVIE_TAG_LENGTH);
        }
    }

    /**
     * Attaches a speed scene to the newest lens segment only; if no segment exists yet, the speed
     * change is dropped. Its end time stays 0 until setSpeedSceneTagEndTime runs.
     */
    private synchronized void addSpeedSceneTag(long timestamp, float speed) {
        if (movieTag == null || movieTag.getLensInformations() == null || movieTagLength >= MOVIE_TAG_MAX_LENGTH) {
            return;
        }
        int lensInformationSize = movieTag.getLensInformations().size();
        if (lensInformationSize <= 0) {
            return;
        }
        LensInformation lensInformation = movieTag.getLensInformations().get(lensInformationSize - 1);
        if (lensInformation == null) {
            return;
        }
        if (lensInformation.getSpeedScenes() == null) {
            lensInformation.setSpeedScenes(new CopyOnWriteArrayList<>());
        }

        SpeedScene speedScene = new SpeedScene();
        speedScene.setStartTime(timestamp);
        speedScene.setSpeed(speed);

        lensInformation.getSpeedScenes().add(speedScene);

        if (videoTagHandler != null) {
            videoTagHandler.sendEmptyMessage(MSG_GET_MOVIE_TAG_LENGTH);
        }
    }

    /**
     * Starts a transition that records only the lens before it. Its end time and after-lens are
     * filled later by setTransitionTagEndTimeAndLens.
     */
    private synchronized void addTransitionTag(long timestamp, String currentMode) {
        if (movieTag == null || movieTagLength >= MOVIE_TAG_MAX_LENGTH) {
            return;
        }
        if (movieTag.getTransitions() == null) {
            CopyOnWriteArrayList<Transition> transitions = new CopyOnWriteArrayList<>();
            movieTag.setTransitions(transitions);
        }
        Transition transition = new Transition();
        transition.setStartTime(timestamp);
        transition.setBeforeLens(getLensTypeByMode(currentMode));
        movieTag.getTransitions().add(transition);

        if (videoTagHandler != null) {
            videoTagHandler.sendEmptyMessage(MSG_GET_MOVIE_TAG_LENGTH);
        }
    }

    /**
     * Commits the pending zoom to the newest lens segment. Every branch after the first guard
     * clears zoom. The first guard leaves zoom as it is, so a zoom that meets the size cap stays
     * pending.
     */
    private synchronized void addZoomTag() {
        if (movieTag == null || movieTag.getLensInformations() == null || zoom == null
                || movieTagLength >= MOVIE_TAG_MAX_LENGTH) {
            return;
        }
        int lensInformationSize = movieTag.getLensInformations().size();
        if (lensInformationSize <= 0) {
            zoom = null;
            return;
        }
        LensInformation lensInformation = movieTag.getLensInformations().get(lensInformationSize - 1);
        if (lensInformation == null) {
            zoom = null;
            return;
        }
        // A zoom that began before this segment, or a segment already closed, means the zoom is
        // discarded. For example, a segment starting at 5000 and a zoom starting at 4000 drops the
        // zoom.
        if (lensInformation.getStartTime() > zoom.getStartTime() || lensInformation.getEndTime() != 0) {
            zoom = null;
            return;
        }

        if (lensInformation.getZoom() == null) {
            lensInformation.setZoom(new CopyOnWriteArrayList<>());
        }

        lensInformation.getZoom().add(zoom);
        zoom = null;

        if (videoTagHandler != null) {
            videoTagHandler.sendEmptyMessage(MSG_GET_MOVIE_TAG_LENGTH);
        }
    }

    /**
     * Holder idiom: class initialisation builds INSTANCE on the first call and yields one instance
     * across threads.
     */
    public static MultiVideoTagManager getInstance() {
        return MultiVideoTagManagerHolder.INSTANCE;
    }

    /**
     * Maps a mode class name to a lens label; unknown modes are logged and fall back to BACK. Only
     * single-video and one-take slow mode read the current camera id, so their label follows the
     * camera open at call time.
     */
    private String getLensTypeByMode(String currentMode) {
        String lensType = "BACK";
        if ("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(currentMode)) {
            lensType = "FRONT_BACK";
        } else if ("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode".equals(currentMode)) {
            lensType = "BACK_BACK";
        } else if ("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(currentMode)
                || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode".equals(currentMode)) {
            lensType = "PIC_IN_PIC";
        } else if ("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(currentMode)) {
            lensType = "BACK";
        } else if ("com.hihonor.camera2.mode.video.SingleVideoMode".equals(currentMode)
                || "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode".equals(currentMode)) {
            String cameraId = CameraIdProvider.getCurrentCameraId();
            lensType = CameraController3.getInstance().isBackFacingCamera(cameraId) ? "BACK" : "FRONT";
        } else {
            // should not happen
            Logger.info(TAG, "invalid mode " + currentMode);
        }

        return lensType;
    }

    /**
     * Opens a pending zoom unless one is already open or the begin value is 0.0f. A second begin
     * while a zoom is open is ignored, so the first begin's time and value win.
     */
    private synchronized void initZoom(long timestamp, String currentMode, float beginZoomValue) {
        if (zoom != null || Float.compare(beginZoomValue, INVALID_ZOOM_VALUE) == 0) {
            return;
        }

        zoom = new Zoom();
        zoom.setStartTime(timestamp);
        zoom.setLens(getLensTypeByMode(currentMode));
        zoom.setBeginZoom(beginZoomValue);
    }

    /**
     * Logs only frames that carry some event, which keeps routine frames out of the log.
     */
    private void printVideoTagParamIfNeed(long timestamp, VideoTagParam videoTagParam) {
        if (videoTagParam.lensSwitchType != VideoTagConstant.LensSwitchType.DEFAULT
                || videoTagParam.isTransitionBegin || videoTagParam.isBeginZoomValid || videoTagParam.isEndZoomValid) {
            Logger.info(TAG, "setFrameAvailableTag pts:{}, lensSwitchType:{}, isTransitionBegin:{}, "
                    + "isBeginZoomValid:{}, isEndZoomValid:{}, beginZoomValue:{}, endZoomValue: {} ",
                    timestamp, videoTagParam.lensSwitchType, videoTagParam.isTransitionBegin,
                    videoTagParam.isBeginZoomValid, videoTagParam.isEndZoomValid, videoTagParam.beginZoomValue,
                    videoTagParam.endZoomValue);
        }
    }

    /**
     * Copies the vlog template preference into bgm, only in vlog mode and only while bgm is unset.
     * Later calls never overwrite the first value, and an absent preference leaves bgm null.
     */
    private synchronized void setBgmTag(Mode currentMode) {
        if (!CameraUtil.isVlogMode(currentMode)) {
            return;
        }
        if (movieTag == null) {
            return;
        }
        if (movieTag.getBgm() != null) {
            return;
        }
        String bgm = PreferencesUtil.readString("persist_on_awhile", "vlog_template", null);
        if (bgm != null) {
            movieTag.setBgm(bgm);
        }
    }

    /**
     * Closes the newest lens segment if it is still open; a segment already closed keeps its end
     * time. Unlike the add methods, this ignores the size cap.
     */
    private synchronized void setLensInformationTagEndTime(long timestamp) {
        Logger.info(TAG, "setLensInformationTagEndTime movieTag: " + movieTag);

        if (movieTag == null || movieTag.getLensInformations() == null) {
            Logger.e(TAG, "setLensInformationTagEndTime movieTag or lens is null");
            return;
        }

        int lensInformationSize = movieTag.getLensInformations().size();
        if (lensInformationSize > 0) {
            LensInformation lensInformation = movieTag.getLensInformations().get(lensInformationSize - 1);
            if (lensInformation != null && lensInformation.getEndTime() == 0L) {
                lensInformation.setEndTime(timestamp);
            }
        }

        if (videoTagHandler != null) {
            videoTagHandler.sendEmptyMessage(MSG_GET_MOVIE_TAG_LENGTH);
        }
    }

    /**
     * Normalises a null or "none" LUT to an empty string.
     */
    private synchronized void setLutName(String lutName) {
        if (movieTag == null) {
            return;
        }
        if (null == lutName || "none".equals(lutName)) {
            movieTag.setLutName("");
        } else {
            movieTag.setLutName(lutName);
        }
    }

    /**
     * RESUME_RECORDING gives the new segment the reason "pause"; every other type gives "switch".
     * For SWITCH_MODE the segment is opened first. The open transition is then closed with the new
     * mode as its after-lens.
     */
    private void setMovieTag(long timestamp, VideoTagConstant.LensSwitchType lensSwitchType,
            String currentMode) {
        Logger.info(TAG, "setMovieTag switchType: " + lensSwitchType + ", currentMode: " + currentMode);

        String switchReason = "switch";
        if (lensSwitchType == VideoTagConstant.LensSwitchType.RESUME_RECORDING) {
            switchReason = "pause";
        }

        addLensInformationTag(timestamp, currentMode, switchReason);

        if (lensSwitchType == VideoTagConstant.LensSwitchType.SWITCH_MODE) {
            setTransitionTagEndTimeAndLens(timestamp, currentMode);
        }
    }

    /**
     * Closes the newest speed scene of the newest lens segment if it is still open; speed scenes
     * of earlier segments are never revisited.
     */
    private synchronized void setSpeedSceneTagEndTime(long timestamp) {
        if (movieTag == null || movieTag.getLensInformations() == null) {
            return;
        }
        int lensInformationSize = movieTag.getLensInformations().size();
        if (lensInformationSize <= 0) {
            return;
        }
        LensInformation lensInformation = movieTag.getLensInformations().get(lensInformationSize - 1);
        if (lensInformation == null || lensInformation.getSpeedScenes() == null) {
            return;
        }
        int speedSceneSize = lensInformation.getSpeedScenes().size();
        if (speedSceneSize > 0) {
            SpeedScene speedScene = lensInformation.getSpeedScenes().get(speedSceneSize - 1);
            if (speedScene != null && speedScene.getEndTime() == 0L) {
                speedScene.setEndTime(timestamp);
            }
        }

        if (videoTagHandler != null) {
            videoTagHandler.sendEmptyMessage(MSG_GET_MOVIE_TAG_LENGTH);
        }
    }

    /**
     * Closes the newest transition and sets its after-lens. Each is set only if still unset, so
     * repeated calls keep the first values.
     */
    private synchronized void setTransitionTagEndTimeAndLens(long timestamp, String currentMode) {
        if (movieTag == null || movieTag.getTransitions() == null) {
            return;
        }
        int transitionsSize = movieTag.getTransitions().size();
        if (transitionsSize <= 0) {
            return;
        }
        Transition transition = movieTag.getTransitions().get(transitionsSize - 1);
        if (transition == null) {
            return;
        }
        if (transition.getEndTime() == 0L) {
            transition.setEndTime(timestamp);
        }
        if (transition.getAfterLens() == null) {
            transition.setAfterLens(getLensTypeByMode(currentMode));
        }

        if (videoTagHandler != null) {
            videoTagHandler.sendEmptyMessage(MSG_GET_MOVIE_TAG_LENGTH);
        }
    }

    /**
     * Runs on the handler thread. It takes the instance lock, so the tag cannot change during
     * serialisation. Each call re-serialises the whole tag, so its cost grows with the tag.
     */
    private synchronized void updateMovieTagLength() {
        String movieTagTemp = GsonUtils.objectToString(movieTag);
        movieTagLength = movieTagTemp.getBytes(StandardCharsets.UTF_8).length;
        Logger.info(TAG, "handleMessage movieTagLength:" + movieTagLength);
    }

    /**
     * Finishes the pending zoom. An end of 0.0f, or one equal to the begin value (for example 1.0f
     * to 1.0f), discards the zoom. Otherwise endTime and endZoom are each set only once.
     */
    private synchronized void updateZoom(long timestamp, float endZoomValue) {
        if (zoom == null) {
            return;
        }

        if (Float.compare(endZoomValue, INVALID_ZOOM_VALUE) == 0
                || Float.compare(zoom.getBeginZoom(), endZoomValue) == 0) {
            zoom = null;
            return;
        }

        if (zoom.getEndTime() == 0) {
            zoom.setEndTime(timestamp);
        }

        if (Float.compare(zoom.getEndZoom(), INVALID_ZOOM_VALUE) == 0) {
            zoom.setEndZoom(endZoomValue);
        }
    }

    /**
     * Resets all state so the next initData starts a fresh tag and thread; quitting the thread and
     * clearing the handler discard any queued recounts.
     */
    public synchronized void cleanup() {
        Log log = Log.begin(TAG, "cleanup");

        movieTag = null;
        movieTagLength = 0;
        zoom = null;

        if (videoTagThread != null) {
            videoTagThread.quit();
            videoTagThread = null;
        }
        if (videoTagHandler != null) {
            videoTagHandler.removeCallbacksAndMessages(null);
            videoTagHandler = null;
        }

        log.end();
    }

    /**
     * Not synchronized: it serialises whatever state is current and relies on the copy-on-write
     * lists while mutators run.
     */
    public String getMovieTag() {
        return GsonUtils.objectToString(movieTag);
    }

    /**
     * Keeps an existing tag and reuses a live thread, so a second call neither resets the tags nor
     * starts another thread. bgm, the BGM switch and the LUT are read only when the tag is first
     * created.
     */
    public synchronized void initData(Mode currentMode, String lutName) {
        Logger.info(TAG, "initData currentMode: " + currentMode + ", lutName: " + lutName);

        if (movieTag == null) {
            movieTag = new MovieTag();
            movieTag.setType("Typedualview");
            setBgmTag(currentMode);
            setBgmOnTag(currentMode);
            setLutName(lutName);
        }

        if (videoTagThread == null) {
            videoTagThread = new HandlerThread("videoTagThread");
        }
        // A HandlerThread starts only once, and the handler needs its looper, which exists only
        // after start.
        if (!videoTagThread.isAlive()) {
            videoTagThread.start();

            videoTagHandler = new Handler(videoTagThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_GET_MOVIE_TAG_LENGTH :
                            updateMovieTagLength();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Sets isBgmOn to true only in vlog mode, when the music preference is "on" (default on) and
     * no headset is plugged in (default false). It never sets it back to false.
     */
    public synchronized void setBgmOnTag(Mode mode) {
        if (!CameraUtil.isVlogMode(mode)) {
            return;
        }
        if (movieTag == null) {
            return;
        }
        if (movieTag.isBgmOn()) {
            return;
        }
        String isBgmOnStr = PreferencesUtil.readString("persist_on_awhile", "vlog_music", "on");
        boolean isMusicOn = "on".equals(isBgmOnStr);
        boolean isHeadSetPlugin = "true".equals(PreferencesUtil.readString("persist_forever", "headset_plugin",
                "false"));
        Logger.info(TAG, "setBgmOnTag isMusicOn: " + isMusicOn + ", isHeadSetPlugin: " + isHeadSetPlugin);
        if (isMusicOn && !isHeadSetPlugin) {
            movieTag.setBgmOn(true);
        }
    }

    /**
     * Handles one frame's event flags in a fixed order: lens segment, transition, speed scenes,
     * then zoom. size matters only for START_RECORDING, which opens a segment only when size is 1.
     */
    public void setFrameAvailableTag(long timestamp, float speed, VideoTagParam videoTagParam, int size) {
        if (videoTagParam == null) {
            Logger.w(TAG, "setFrameAvailableTag videoTagParam is null");
            return;
        }

        printVideoTagParamIfNeed(timestamp, videoTagParam);

        if (videoTagParam.lensSwitchType != VideoTagConstant.LensSwitchType.DEFAULT
                && (videoTagParam.lensSwitchType != VideoTagConstant.LensSwitchType.START_RECORDING || size == 1)) {
            setMovieTag(timestamp, videoTagParam.lensSwitchType, videoTagParam.modeName);
        }
        // A transition start first closes the open speed scene, transition and lens segment at
        // this timestamp, then opens the new transition.
        if (videoTagParam.isTransitionBegin) {
            setMovieTagEndTime(timestamp, videoTagParam.modeName);

            addTransitionTag(timestamp, videoTagParam.modeName);
        }

        // Value 2 ends the current speed scene and value 1 starts one. Because ending runs first,
        // a frame carrying 3 closes the old scene and opens the next.
        if ((videoTagParam.speedSceneTagType & 0x00000002) == 0x00000002) {
            setSpeedSceneTagEndTime(timestamp);
        }

        if ((videoTagParam.speedSceneTagType & 0x00000001) == 0x00000001) {
            addSpeedSceneTag(timestamp, speed);
        }

        // With no zoom open, begin runs before end, so one frame carrying both can open and commit
        // a zoom. With a zoom open, end runs first, so the old zoom is committed before a new one
        // starts.
        if (zoom == null) {
            if (videoTagParam.isBeginZoomValid) {
                initZoom(timestamp, videoTagParam.modeName, videoTagParam.beginZoomValue);
            }
            if (videoTagParam.isEndZoomValid) {
                updateZoom(timestamp, videoTagParam.endZoomValue);
                addZoomTag();
            }
        } else {
            if (videoTagParam.isEndZoomValid) {
                updateZoom(timestamp, videoTagParam.endZoomValue);
                addZoomTag();
            }
            if (videoTagParam.isBeginZoomValid) {
                initZoom(timestamp, videoTagParam.modeName, videoTagParam.beginZoomValue);
            }
        }
    }

    /**
     * At timestamp, closes the open speed scene, then the open transition with currentMode as its
     * after-lens, then the open lens segment. Each step does nothing if nothing is open.
     */
    public void setMovieTagEndTime(long timestamp, String currentMode) {
        Logger.info(TAG, "setMovieTagEndTime timestamp: " + timestamp);

        setSpeedSceneTagEndTime(timestamp);

        setTransitionTagEndTimeAndLens(timestamp, currentMode);

        setLensInformationTagEndTime(timestamp);
    }

    private static class MultiVideoTagManagerHolder {
        private static final MultiVideoTagManager INSTANCE = new MultiVideoTagManager();
    }

    /**
     * Per-frame event flags. The zoom fields stay 0 and false unless setZoomParam is called, so a
     * frame without that call carries no zoom event.
     */
    public static class VideoTagParam {
        VideoTagConstant.LensSwitchType lensSwitchType;

        String modeName;

        /**
         * Bit flags: 2 ends the current speed scene and 1 starts a new one.
         */
        int speedSceneTagType;

        boolean isTransitionBegin;

        float beginZoomValue;

        float endZoomValue;

        boolean isBeginZoomValid;

        boolean isEndZoomValid;

        public VideoTagParam(VideoTagConstant.LensSwitchType lensSwitchType, String modeName, int speedSceneTagType,
                boolean isTransitionBegin) {
            this.lensSwitchType = lensSwitchType;
            this.modeName = modeName;
            this.speedSceneTagType = speedSceneTagType;
            this.isTransitionBegin = isTransitionBegin;
        }

        public void setZoomParam(float beginZoomValue, float endZoomValue, boolean isBeginZoomValid,
                boolean isEndZoomValid) {
            this.beginZoomValue = beginZoomValue;
            this.endZoomValue = endZoomValue;
            this.isBeginZoomValid = isBeginZoomValid;
            this.isEndZoomValid = isEndZoomValid;
        }
    }
}
