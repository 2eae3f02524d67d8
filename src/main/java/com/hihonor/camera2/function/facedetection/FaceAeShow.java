/*
 * Turns the face statistics in each camera capture result into a face indicator on the preview, a
 * continuous-focus region on the biggest face, smile callbacks, TalkBack announcements and an
 * audio parameter string. dealFaceFrame is the per-frame entry. It hands the result to
 * processCaptureResult, which filters the faces, lets setStatus decide whether the frame goes any
 * further, and then branches into handleFocusFace or handleFocusFaceIsNull. Callers push mode,
 * service, coordinate and UI state in through the setters, and this state is shared across frames.
 * Indicator work is posted to the main thread, while the audio parameter loop runs on its own
 * handler.
 */
package com.hihonor.camera2.function.facedetection;

import logging.DebugLogger;
import logging.LogFormatter;

import camerakeys.CaptureResultKeys2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.FaceDetectionService;
import com.hihonor.camera2.api.platform.service.FocusExecutor;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.api.platform.service.SmileFaceService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.function.eyedetection.EyeDetectionSupportUtil;
import com.hihonor.camera2.ui.element.ConflictableView;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.FaceAnnounceHelper;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FaceAeShow {
    private static final int BIG_FF = 255;

    private static final int BIG_NUMBER = -65536;

    /**
     * 常量
     */

    private static final long CROP_REGION_RESPONSE_COST_MS = 500;

    private static final int DEFAULT_LAST_PHYSICAL_ID = -1;

    private static final String FACE_DETECT = "FACE_DETECT";

    private static final int FIVE_THOUSAND = 5000;

    private static final int FOUR = 4;

    private static final int MD_MATRIX_LENGTH = 9;

    private static final int MOVIE_LEFT = -1;

    private static final int ONE = 1;

    private static final String RESOLUTION_SPLITE = "x";

    private static final int SIXTEEN = 16;

    private static final int SMILE_TIMES_THRESHOLD = 2;

    private static final int START_AUDIO_PARAM = 0;

    private static final int STOP_AUDIO_PARAM = 1;

    private static final int THREE = 3;

    private static final int TWO = 2;

    private static final int AUDIO_PARAM_TIME = 500;

    private String TAG;

    private AudioManager audioManager;

    private int currentFaceCount;

    private FaceDetectionService.FaceDetectionChangedCallback faceDetectionChangedCallback;

    private EyeDetectionSupportUtil eyeDetectionSupportUtil;

    /**
     * Frames in a row with no usable face. It starts at 0, climbs by one per faceless frame and
     * stops at 6. processCaptureResult forces it to 5 right after a crop-region change, and
     * handleFocusFace resets it to 0 when a face returns.
     */
    private int faceLostFrameCount;

    /**
     * Holds 5, the same count that handleFocusFaceIsNull compares against as a literal.
     */
    private final int minFaceLostFrameCount;

    private FaceIndicatorView mIndicator;

    private FaceDetectionExtension mFaceDetectionExtension;

    private String mModeName;

    private FocusService focusService;

    // 上次对焦的人脸框
    private RectF mFaceRectF;

    private Mode mMode;

    private boolean isBackWideCamera;

    private boolean isCafRegionSetted;

    private boolean isFocusOnFace;

    private boolean isIndicatorShown;

    private boolean isMotionDetectSetting;

    private boolean isNeedToFocus;

    private boolean isNeedFaceDetection;

    private boolean isFlowCapturing;

    private boolean isFrontCamera;

    private boolean isFairLightPortraitFocusViewShown;

    private boolean isSmartZoomSetting;

    private boolean isFrontTimerCounting;

    private boolean isTargetTrackingOn;

    private boolean isSmartFocusOn;

    private boolean isFullScreenPageOn;

    private boolean isEnableAnnounce;

    /**
     * Time set by callers; processCaptureResult discards all faces for
     * CROP_REGION_RESPONSE_COST_MS after it.
     */
    private long lastCropRegionChangedTime;

    private Coordinate mCoordinateCalculator;

    private FaceAnnounceHelper faceAnnounceHelper;

    /**
     * Rebuilt on every processed frame, even when setStatus stops the frame early. The audio
     * handler pushes it to AudioManager only while flow capturing.
     */
    private String audioParam;

    /**
     * Centres of the most recent changed face rects, newest first and at most four, used by
     * isNeedAutoFocus to judge stability.
     */
    private LinkedList<Point> mPoints;

    private boolean isAnimatorRunning;

    /**
     * Horizontal UI-coordinate limits used in getFace; a face whose converted rect crosses either
     * limit is ignored.
     */
    private int movieLeft;

    private int movieRight;

    private boolean isMotionDetecting;

    private int lastFaceLocationX;

    private int lastFaceLocationY;

    private boolean isNeedShowFace;

    private Context mContext;

    private Handler mHandler;

    private int faceAeShowIndex;

    private PlatformService platformService;

    private boolean isVideoPreviewFlow;

    private SmileFaceService.SmileFaceCallback smileFaceCallback = null;

    /**
     * Starts at -1, so the first physical id seen on a result differs and its characteristics are
     * loaded.
     */
    private int lastPhysicalId;

    private boolean isDetach;

    private Handler mAiAudioHandler;

    /**
     * Set when the indicator is added and read by hideIndicator to measure how long it stayed
     * visible; 0 means no show is being timed.
     */
    private long indicatorStartShowTime;

    /**
     * Counts matching smile scores above 50 since the last reset; see checkSmileScore.
     */
    private int smileRepeatCount;

    private View mainPageView;

    private UiServiceInterface uiService = null;

    /**
     * movieLeft -1 and movieRight Integer.MAX_VALUE let every face pass the horizontal filter
     * until the setters narrow it. isNeedShowFace starts true and lastPhysicalId starts at -1.
     */
    public FaceAeShow(EyeDetectionSupportUtil eyeDetectionSupportUtil, String tag,
            FaceDetectionExtension faceDetectionExtension, Context context) {
        this.currentFaceCount = 0;
        this.faceDetectionChangedCallback = null;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.isFocusOnFace = false;
        this.isBackWideCamera = false;
        this.isIndicatorShown = false;
        this.isCafRegionSetted = false;
        this.mPoints = new LinkedList<>();
        this.audioParam = "FACE_DETECT=0";
        this.isMotionDetecting = false;
        this.isMotionDetectSetting = false;
        this.isFlowCapturing = false;
        this.isFrontCamera = false;
        this.isFairLightPortraitFocusViewShown = false;
        this.isSmartZoomSetting = false;
        this.isFrontTimerCounting = false;
        this.isTargetTrackingOn = false;
        this.isSmartFocusOn = false;
        this.isFullScreenPageOn = false;
        this.minFaceLostFrameCount = 5;
        this.movieLeft = -1;
        this.movieRight = Integer.MAX_VALUE;
        this.lastFaceLocationX = 0;
        this.lastFaceLocationY = 0;
        this.isNeedShowFace = true;
        this.faceAeShowIndex = 1;
        this.isVideoPreviewFlow = false;
        this.lastPhysicalId = -1;
        this.isDetach = false;
        this.isAnimatorRunning = false;
        this.eyeDetectionSupportUtil = eyeDetectionSupportUtil;
        this.TAG = tag;
        this.mFaceDetectionExtension = faceDetectionExtension;
        this.mContext = context;
        // Starts empty, so the first call to isNeedAutoFocus returns true and the first face is
        // focused without any stability check.
        this.mFaceRectF = new RectF();
        this.faceAnnounceHelper = new FaceAnnounceHelper(this.mContext);
    }

    /**
     * Skipped when announcements are disabled for the mode or showing faces is turned off; the
     * helper gets the raw face count from dealFaceFrame along with the filtered map.
     */
    private void announceForFaceTalkBack(Map<Integer, Rect> map) {
        if (!isNeedAnnounce()) {
            return;
        }
        this.faceAnnounceHelper.announceForFaceTalkBack(map, this.currentFaceCount, this.mIndicator, this.isIndicatorShown);
    }

    /**
     * Called on every faceless frame, not only when the face is first lost, so any throttling is
     * left to the helper.
     */
    private void announceForNoFaceTalkBack() {
        if (!isNeedAnnounce()) {
            return;
        }
        this.faceAnnounceHelper.announceForNoFaceTalkBack(this.mainPageView);
    }

    /**
     * Uses driver-space bounds rather than UI rects. For example, two faces give
     * "FACE_DETECT=2:(l,t),(r,b):(l,t),(r,b)" with their numbers filled in. An empty list gives
     * "FACE_DETECT=0", the same as the initial value.
     */
    private String buildAudioParam(List<Face> list) {
        int size = list.size();
        StringBuffer stringBuffer = new StringBuffer(16);
        stringBuffer.append(FACE_DETECT + "=" + size);
        for (int i = 0; i < size; i++) {
            Rect bounds = list.get(i).getBounds();
            String topLeft = ":(" + bounds.left + "," + bounds.top + ")";
            stringBuffer.append(topLeft + "," + "(" + bounds.right + "," + bounds.bottom + ")");
        }
        return stringBuffer.toString();
    }

    /**
     * A score above 50 is counted, but the callback waits for the third one. The count goes 0 to 1
     * to 2, and on the third score the callback fires and the count falls back to 0. A score of 50
     * or less also resets it to 0, so the callback needs three high scores without a low one in
     * between.
     */
    private void checkSmileScore(int smileScore) {
        int nextRepeatCount = 0;
        if (smileScore > 50) {
            int repeatCount = this.smileRepeatCount;
            if (repeatCount < 2) {
                this.smileRepeatCount = repeatCount + 1;
                return;
            }
            SmileFaceService.SmileFaceCallback smileFaceCallback = this.smileFaceCallback;
            if (smileFaceCallback != null) {
                smileFaceCallback.onSmileFaceDetected();
            }
        } else {
            nextRepeatCount = 0;
        }
        this.smileRepeatCount = nextRepeatCount;
    }

    private void clearFaceData() {
        this.lastFaceLocationX = 0;
        this.lastFaceLocationY = 0;
        this.faceAnnounceHelper.setLastFaceLocation(null);
        this.faceAnnounceHelper.setLastFaceCount(0);
    }

    /**
     * Compares driver-bounds area, and the earliest face wins a tie. It returns null for an empty
     * list.
     */
    private Face findBiggestFace(List<Face> list) {
        int size = list.size();
        Face face = null;
        int biggestArea = 0;
        for (int index = 0; index < size; index++) {
            Face candidate = list.get(index);
            int faceArea = getFaceArea(candidate);
            if (faceArea > biggestArea) {
                biggestArea = faceArea;
                face = candidate;
            }
        }
        return face;
    }

    /**
     * Returns the same 500 ms as CROP_REGION_RESPONSE_COST_MS, as a literal.
     */
    public static long getCropRegionResponseCostMs() {
        return 500;
    }

    /**
     * A face is kept only if its UI rect fits between movieLeft and movieRight, its score is above
     * 50 and its bounds area is non-zero. Each kept face goes into the map as id to UI rect and
     * into the list in array order. With a null array the passed-in face, null from
     * processCaptureResult, is returned and both collections stay empty.
     */
    private Face getFace(Face[] faceArr, Face face, Map<Integer, Rect> map, List<Face> list) {
        if (faceArr != null) {
            for (Face face2 : faceArr) {
                Rect faceUiCoordinate = getFaceUiCoordinate(face2);
                // Needs mCoordinateCalculator to be set before any frame with faces arrives.
                if (faceUiCoordinate.left >= this.movieLeft && faceUiCoordinate.right <= this.movieRight && face2.getScore() > 50 && getFaceArea(face2) != 0) {
                    map.put(face2.getId(), getFaceUiCoordinate(face2));
                    list.add(face2);
                }
            }
            face = findBiggestFace(list);
        }
        return face;
    }

    private int getFaceArea(Face face) {
        return face.getBounds().width() * face.getBounds().height();
    }

    /**
     * In twins video mode the dual-video conversion is used, which takes the back-wide-camera flag
     * into account. A null face gives null, and the biggest-face callback then receives null when
     * no face passed the filter.
     */
    private Rect getFaceUiCoordinate(Face face) {
        if (face == null) {
            return null;
        }
        return AppUtil.isTwinsVideoMode(this.mModeName) ? this.mCoordinateCalculator.dualVideoDriverToUi(face.getBounds(), this.isBackWideCamera) : this.mCoordinateCalculator.driverToUi(face.getBounds());
    }

    /**
     * isMotionDetecting is cleared on each frame that has a face and is set again only when motion
     * detection is enabled and the vendor info array has exactly nine entries with entry 2 equal
     * to 1. The face info is handed to the extension only after the indicator has been dealt with.
     */
    private void handleFocusFace(CaptureResult captureResult, Face face, Map<Integer, Rect> map, int[] smileScores) {
        if (face == null) {
            handleFocusFaceIsNull();
            return;
        }
        this.isMotionDetecting = false;
        if (this.isMotionDetectSetting) {
            int[] motionDetectInfo = captureResult.get(CaptureResultKeys2.MOTION_DETECT_INFO);
            if (motionDetectInfo != null && motionDetectInfo.length == 9) {
                if (motionDetectInfo[2] == 1) {
                    this.isMotionDetecting = true;
                }
            }
        }
        handleFocusFace(smileScores, face, map);
        this.mFaceDetectionExtension.initFaceInfo(face, captureResult);
    }

    /**
     * When a face returns after one or more lost frames, the count is zeroed and the indicator,
     * dimmed on the first lost frame, is made fully opaque again.
     */
    private void handleFocusFace(int[] smileScores, Face face, Map<Integer, Rect> map) {
        boolean showFace = false;
        if (this.faceLostFrameCount >= 1) {
            this.faceLostFrameCount = 0;
            ActivityUtil.runOnUiThread((Activity) this.mContext, alphaOneRunnable);
        }
        if (!CollectionUtil.isEmptyCollection(smileScores)) {
            handleSmileScores(smileScores, face);
        }
        // While eye detection reports its show status, the face indicator, focus and announcements
        // are all skipped, but smile scores above are still checked.
        if (this.eyeDetectionSupportUtil.getShowStatusByEyeDetection()) {
            return;
        }
        if (map.size() > 0 && this.isNeedShowFace) {
            Rect bounds = face.getBounds();
            RectF rectF = new RectF(bounds);
            // Focus moves to the face only when the face has changed and settled, or when focus is
            // not yet on a face. showFace stays false unless setCafRegion accepts the region.
            if (isNeedAutoFocus(this.mFaceRectF, rectF) || !this.isFocusOnFace) {
                showFace = isNeedShowFace(bounds, rectF, false);
                Logger.logD(this.TAG, "focus face to preview face : " + getFaceUiCoordinate(face) + ", isNeedShowFaceHere = " + showFace);
            }
            if (showFace && !isAnimatorRunning()) {
                Logger.d(this.TAG, "Show face indicator.");
                showIndicator();
            }
        }
        // The indicator and face values are copied into locals before posting, so the main-thread
        // lambda draws this frame's data even if the fields change in between. During flow capture
        // only the motion face is drawn, and only if motion detection is enabled. Otherwise the
        // motion face is drawn when motion is detected or in a video preview flow, and all
        // filtered faces are drawn in other cases.
        if (this.mIndicator != null) {
            if (this.isFlowCapturing) {
                if (this.isMotionDetectSetting) {
                    FaceIndicatorView indicator = this.mIndicator;
                    Rect faceRect = map.get(face.getId());
                    int faceId = face.getId();
                    HandlerThreadUtil.runOnMainThread(() -> indicator.updateMotionFace(faceRect, faceId));
                }
            } else {
                FaceIndicatorView indicator = this.mIndicator;
                if (this.isMotionDetectSetting && (this.isMotionDetecting || this.isVideoPreviewFlow)) {
                    Rect faceRect = map.get(face.getId());
                    int faceId = face.getId();
                    HandlerThreadUtil.runOnMainThread(() -> indicator.updateMotionFace(faceRect, faceId));
                } else {
                    HandlerThreadUtil.runOnMainThread(() -> indicator.updateFaces(map, true));
                }
                announceForFaceTalkBack(map);
            }
        }
    }

    /**
     * For lost frames 1 to 5 the indicator is kept but cleared, and it is dimmed to alpha 0 on the
     * first. On reaching 5 the count moves to 6, the focus region is reset and the indicator is
     * removed. After that nothing happens until a face returns. Because processCaptureResult can
     * set the count to 5, one faceless frame after a crop change leads straight to exit.
     */
    private void handleFocusFaceIsNull() {
        int lostFrameCount = this.faceLostFrameCount;
        if (lostFrameCount == 5) {
            this.faceLostFrameCount = lostFrameCount + 1;
            exitFaceDetecting();
            hideIndicator();
        } else if (lostFrameCount < 5) {
            this.faceLostFrameCount = lostFrameCount + 1;
            FaceIndicatorView faceIndicatorView = this.mIndicator;
            if (faceIndicatorView != null) {
                faceIndicatorView.sendClearReq();
            }
            Logger.logD(this.TAG, "can not find face: " + this.faceLostFrameCount);
            if (this.faceLostFrameCount == 1) {
                Context context = this.mContext;
                if (context instanceof Activity) {
                    ActivityUtil.runOnUiThread((Activity) context, alphaZeroRunnable);
                }
            }
        } else {
            Logger.pass();
        }
        announceForNoFaceTalkBack();
    }

    private void handleSmileScores(int[] smileScores, Face face) {
        // Each entry holds the face id in the upper 16 bits and the smile score in the lowest byte
        for (int entry : smileScores) {
            int smileScore = entry & 255;
            // BIG_NUMBER is 0xFFFF0000 and the shift is arithmetic, so an id whose top bit is set
            // comes out negative. For example, entry 0x00030050 gives id 3 and score 0x50, which
            // is 80.
            if (((BIG_NUMBER & entry) >> 16) == face.getId()) {
                checkSmileScore(smileScore);
            }
        }
    }

    private boolean isNeedAnnounce() {
        return this.isEnableAnnounce && this.isNeedShowFace;
    }

    /**
     * Returns false for an empty new rect and true when there is no previous rect. Otherwise the
     * new rect counts as changed if Util.distance exceeds 1/15 of the previous rect's shorter
     * side, or if the area ratio is above 4/3 either way. For example, a previous 300x300 rect
     * gives a 20-unit distance threshold. A new 360x360 rect gives a ratio of 1.44 and so counts
     * as changed. A changed rect then only triggers focus once Util.isPointsStable accepts the
     * stored centres, and the list is cleared when it does.
     */
    private boolean isNeedAutoFocus(RectF rectF, RectF rectF2) {
        boolean changed;
        if (rectF2 == null || rectF2.isEmpty() || rectF2.height() == 0.0f || rectF2.width() == 0.0f) {
            return false;
        }
        if (rectF == null || rectF.isEmpty() || rectF.width() == 0.0f || rectF.height() == 0.0f) {
            return true;
        }
        if (Util.distance(rectF, rectF2) > Math.min(rectF.width(), rectF.height()) * 0.06666667f) {
            changed = true;
        } else {
            changed = false;
        }
        float area = Util.getArea(rectF);
        float area2 = Util.getArea(rectF2);
        float areaRatio = area / area2;
        if (areaRatio < 1.0f) {
            areaRatio = 1.0f / areaRatio;
        }
        if (areaRatio > 1.3333334f) {
            changed = true;
        }
        if (changed) {
            this.mPoints.addFirst(new Point((int) rectF2.centerX(), (int) rectF2.centerY()));
            if (this.mPoints.size() > 4) {
                this.mPoints.removeLast();
            }
            if (Util.isPointsStable(this.mPoints)) {
                this.mPoints.clear();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Any one of these conditions hides the face indicator. The Boolean arguments are unboxed, so
     * neither may be null.
     */
    private boolean isNeedHideFace(Boolean is4kVideo, Boolean is60FpsVideo) {
        return this.isSmartFocusOn || this.isTargetTrackingOn || this.isFullScreenPageOn || !this.isNeedFaceDetection || is4kVideo || is60FpsVideo;
    }

    /**
     * Stores the new rect as the last focused face before calling setCafRegion, whatever that
     * returns. isCafRegionSetted is set even if setCafRegion returns false, so exitFaceDetecting
     * will still reset it. The region uses face bounds, not UI coordinates. Without a focus
     * service the incoming showFace is returned.
     */
    private boolean isNeedShowFace(Rect rect, RectF rectF, boolean showFace) {
        DynamicModeGroup dynamicModeGroup = this.mMode.getDynamicModeGroup();
        // Dynamic story mode never focuses on faces, and it returns before mFaceRectF is updated.
        if (dynamicModeGroup != null && "DynamicStoryModeGroup".equals(dynamicModeGroup.getName())) {
            return false;
        }
        this.mFaceRectF.set(rectF);
        Logger.d(this.TAG, "set caf region to " + rect);
        FocusExecutor focusExecutor = this.focusService;
        if (focusExecutor != null) {
            showFace = focusExecutor.setCafRegion(new RectRegion(rect.left, rect.top, rect.width(), rect.height(), 1000), this.isNeedToFocus);
            this.isCafRegionSetted = true;
            if (showFace) {
                this.isFocusOnFace = true;
            }
        }
        return showFace;
    }

    /**
     * Each of these four hide helpers only hides the view. isIndicatorShown and the preview-area
     * attachment stay as they were, except where the fair-light branch clears the flag itself.
     */
    private void hideIndicatorForFairLight() {
        this.mIndicator.hide(true);
    }

    private void hideIndicatorForFlowCapture() {
        this.mIndicator.hide(true);
    }

    private void hideIndicatorForFrontTimer() {
        this.mIndicator.hide(true);
    }

    private void hideIndicatorForSmartZoom() {
        this.mIndicator.hide(true);
    }

    /**
     * Order matters: the physical id is refreshed first so that eye detection uses the right
     * characteristics, and vendor rects override the face bounds before filtering. The audio
     * parameter is built before setStatus can stop the frame. resetFaceInfo and
     * setRegionFaceParameter bracket the focus handling so the extension sees one frame's face at
     * a time.
     */
    private void processCaptureResult(CaptureResult captureResult) {
        boolean is60FpsVideo = false;
        boolean is4kVideo;
        this.isVideoPreviewFlow = false;
        Mode mode = this.mMode;
        // Only a video preview flow can report 4K or 60 fps, and either one hides the faces in
        // isNeedHideFace.
        if (mode != null && (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl)) {
            VideoPreviewFlowImpl videoPreviewFlowImpl = (VideoPreviewFlowImpl) mode.getPreviewFlow();
            is4kVideo = videoPreviewFlowImpl.is4kVideo();
            is60FpsVideo = videoPreviewFlowImpl.is60FpsVideo();
            this.isVideoPreviewFlow = true;
        } else {
            is4kVideo = false;
        }
        processPhysicalId(captureResult);
        Face[] faceArr = captureResult.get(CaptureResult.STATISTICS_FACES);
        int[] smileScores = null;
        int[] faceRects = null;
        // Vendor key reads may throw; faceRects then stays null and setFaceRect leaves the bounds
        // alone.
        try {
            faceRects = captureResult.get(CaptureResultKeys2.FACE_RECTS);
        } catch (IllegalThreadStateException e) {
            DebugLogger.logWithException(e, new StringBuilder("get ").append(CaptureResultKeys2.FACE_RECTS).append(" failed.te "), this.TAG);
        } catch (IllegalArgumentException e) {
            DebugLogger.logWithException(e, new StringBuilder("get ").append(CaptureResultKeys2.FACE_RECTS).append(" failed.e "), this.TAG);
        }
        // A recent crop-region change blanks this frame's faces and sets the lost count to 5, so
        // handleFocusFaceIsNull exits face detection at once instead of dimming for five frames.
        if (System.currentTimeMillis() - this.lastCropRegionChangedTime < CROP_REGION_RESPONSE_COST_MS) {
            Logger.d(this.TAG, Logger.Domain.MISC, "Ignore faces due to crop region has changed just now");
            faceArr = null;
            faceRects = null;
            this.faceLostFrameCount = 5;
        }
        HashMap<Integer, Rect> hashMap = new HashMap<>(16);
        ArrayList<Face> arrayList = new ArrayList<>(10);
        setFaceRect(faceArr, faceRects);
        Face face = getFace(faceArr, null, hashMap, arrayList);
        this.audioParam = buildAudioParam(arrayList);
        // A failed smile-score read leaves smileScores null, and smile handling is then skipped
        // for this frame.
        try {
            smileScores = captureResult.get(CaptureResultKeys2.SMILE_SCORES);
        } catch (IllegalThreadStateException e) {
            Logger.e(this.TAG, "get " + CaptureResultKeys2.SMILE_SCORES + " failed.te " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.e(this.TAG, "Could not find tag for key " + CaptureResultKeys2.SMILE_SCORES);
        }
        if (setStatus(is4kVideo, is60FpsVideo, smileScores, face)) {
            return;
        }
        this.mFaceDetectionExtension.resetFaceInfo();
        handleFocusFace(captureResult, face, hashMap, smileScores);
        this.mFaceDetectionExtension.setRegionFaceParameter();
    }

    /**
     * Reloads the eye-detection characteristics only when the physical camera id of the preview
     * changes, so steady frames do no lookup.
     */
    private void processPhysicalId(CaptureResult captureResult) {
        Byte previewCameraPhysicalId = CameraUtil.getPreviewCameraPhysicalId(captureResult);
        if (previewCameraPhysicalId != null) {
            byte byteValue = previewCameraPhysicalId;
            if (byteValue != this.lastPhysicalId) {
                this.eyeDetectionSupportUtil.setCharacteristics(CameraController3.getInstance().getCameraCharacteristics(String.valueOf(byteValue)));
                LogFormatter.logValue("physicalId = ", byteValue, this.TAG);
                this.lastPhysicalId = byteValue;
            }
        }
    }

    /**
     * Applied only when there are exactly four ints per face, using integer division. So nine ints
     * with two faces still apply, and the ninth is ignored. Face i takes entries 4i to 4i+3 as
     * left, top, right and bottom; for example, face 1 uses indices 4 to 7.
     */
    private void setFaceRect(Face[] faceArr, int[] faceRects) {
        if (faceArr != null && !CollectionUtil.isEmptyCollection(faceRects) && faceArr.length == faceRects.length / 4) {
            for (int i = 0; i < faceArr.length; i++) {
                Rect bounds = faceArr[i].getBounds();
                int offset = i * 4;
                bounds.set(faceRects[offset], faceRects[offset + 1], faceRects[offset + 2], faceRects[offset + 3]);
            }
        }
    }

    /**
     * Returns true when the rest of the frame, focus and indicator, must be skipped. Flow capture
     * stops the frame unless motion detection is on with a rear camera. Smart zoom and the hide
     * conditions of isNeedHideFace also stop it, but a running front timer overrides the hide
     * conditions. Fair-light portrait stops the frame after smile checks. Otherwise the biggest
     * face is reported and the frame goes on unless the front timer is counting.
     */
    private boolean setStatus(boolean is4kVideo, boolean is60FpsVideo, int[] smileScores, Face face) {
        if (this.isFlowCapturing && (!this.isMotionDetectSetting || this.isFrontCamera)) {
            ConflictableView conflictableView = this.mIndicator;
            if (conflictableView != null && conflictableView.needShow()) {
                this.mHandler.post(this::hideIndicatorForFlowCapture);
            }
            return true;
        }
        // Clearing mFaceRectF here makes the next accepted face count as needing focus again in
        // isNeedAutoFocus.
        if (this.isFairLightPortraitFocusViewShown) {
            ConflictableView conflictableView2 = this.mIndicator;
            if (conflictableView2 != null && conflictableView2.needShow()) {
                this.mHandler.post(this::hideIndicatorForFairLight);
                this.mFaceRectF.setEmpty();
                this.isIndicatorShown = false;
            }
        }
        if (this.isSmartZoomSetting) {
            ConflictableView conflictableView3 = this.mIndicator;
            if (conflictableView3 != null && conflictableView3.needShow()) {
                this.mHandler.post(this::hideIndicatorForSmartZoom);
            }
            return true;
        }
        if (isNeedHideFace(is4kVideo, is60FpsVideo) && !this.isFrontTimerCounting) {
            ConflictableView conflictableView4 = this.mIndicator;
            if (conflictableView4 != null && conflictableView4.needShow()) {
                this.mHandler.post(this::hideIndicatorForFrontTimer);
            }
            return true;
        }
        if (this.isFairLightPortraitFocusViewShown) {
            if (face != null && !this.isFrontTimerCounting && !CollectionUtil.isEmptyCollection(smileScores)) {
                handleSmileScores(smileScores, face);
            }
            return true;
        }
        FaceDetectionService.FaceDetectionChangedCallback faceDetectionChangedCallback = this.faceDetectionChangedCallback;
        if (faceDetectionChangedCallback != null) {
            faceDetectionChangedCallback.onBiggestFaceRectChanged(getFaceUiCoordinate(face));
        }
        return this.isFrontTimerCounting;
    }

    /**
     * The detach and show checks run on the main thread when the post runs, not when it is queued.
     * The view is created lazily, so setPlatformService must come first. It is added to the
     * preview area only while isIndicatorShown is false, which keeps repeated shows from adding it
     * twice.
     */
    private void showIndicator() {
        this.mHandler.post(new Runnable() {
            public final void run() {
                if (!FaceAeShow.this.isDetach && FaceAeShow.this.isNeedShowFace) {
                    if (FaceAeShow.this.mIndicator == null) {
                        FaceAeShow.this.mIndicator = new FaceIndicatorView(FaceAeShow.this.mContext, FaceAeShow.this.platformService.getService(OverlayDrawerService.class));
                        FaceAeShow.this.mIndicator.setShowIndex(FaceAeShow.this.faceAeShowIndex);
                    }
                    if (!FaceAeShow.this.isIndicatorShown) {
                        FaceAeShow.this.isIndicatorShown = true;
                        FaceAeShow.this.uiService.addViewIn(FaceAeShow.this.mIndicator, Location.PREVIEW_AREA);
                        FaceAeShow.this.mIndicator.show(true);
                        FaceAeShow.this.indicatorStartShowTime = System.currentTimeMillis();
                    }
                }
            }
        });
    }

    /**
     * The callback gets the raw array, and the face count includes faces that the filter later
     * drops or that a recent crop change blanks. Eye detection gets the result and count before
     * processing starts.
     */
    public void dealFaceFrame(TotalCaptureResult totalCaptureResult) {
        Face[] faceArr = totalCaptureResult.get(CaptureResult.STATISTICS_FACES);
        FaceDetectionService.FaceDetectionChangedCallback faceDetectionChangedCallback = this.faceDetectionChangedCallback;
        if (faceDetectionChangedCallback != null) {
            faceDetectionChangedCallback.onFaceStatisticsChanged(faceArr);
        }
        if (faceArr != null) {
            this.currentFaceCount = faceArr.length;
        } else {
            this.currentFaceCount = 0;
        }
        EyeDetectionSupportUtil eyeDetectionSupportUtil = this.eyeDetectionSupportUtil;
        if (eyeDetectionSupportUtil != null) {
            eyeDetectionSupportUtil.setCaptureResult(totalCaptureResult);
            this.eyeDetectionSupportUtil.setFaceNum(this.currentFaceCount);
        }
        processCaptureResult(totalCaptureResult);
    }

    /**
     * Does nothing unless a focus region was set. Both flags are cleared even without a focus
     * service, but the region and the announce data are reset only when one exists.
     */
    public void exitFaceDetecting() {
        if (this.isCafRegionSetted) {
            this.isCafRegionSetted = false;
            this.isFocusOnFace = false;
            if (this.focusService != null) {
                Logger.d(this.TAG, "face lost, reset caf region");
                this.focusService.setCafRegion(null, this.isNeedToFocus);
                clearFaceData();
            }
        }
    }

    public AudioManager getAudioManager() {
        return this.audioManager;
    }

    public int getCurrentFaceCount() {
        return this.currentFaceCount;
    }

    public FaceDetectionService.FaceDetectionChangedCallback getFaceDetectionChangedCallback() {
        return this.faceDetectionChangedCallback;
    }

    public FocusService getFocusService() {
        return this.focusService;
    }

    public long getLastCropRegionChangedTime() {
        return this.lastCropRegionChangedTime;
    }

    public int getLastFaceLocationX() {
        return this.lastFaceLocationX;
    }

    public int getLastFaceLocationY() {
        return this.lastFaceLocationY;
    }

    public Mode getMode() {
        return this.mMode;
    }

    public int getMovieLeft() {
        return this.movieLeft;
    }

    public int getMovieRight() {
        return this.movieRight;
    }

    public PlatformService getPlatformService() {
        return this.platformService;
    }

    public SmileFaceService.SmileFaceCallback getSmileFaceCallback() {
        return this.smileFaceCallback;
    }

    public UiServiceInterface getUiService() {
        return this.uiService;
    }

    /**
     * The face-appear action is reported only when the indicator was visible for at least 5000 ms
     * and the user-action service implements ActionCallback. For example, a show at 10000 ms and a
     * hide at 16000 ms gives 6000 ms, which is reported. The start time goes back to 0 after each
     * hide.
     */
    public void hideIndicator() {
        this.mHandler.post(new Runnable() {
            public final void run() {
                if (FaceAeShow.this.mIndicator != null) {
                    if (FaceAeShow.this.isIndicatorShown) {
                        FaceAeShow.this.isIndicatorShown = false;
                        FaceAeShow.this.mIndicator.hide(true);
                        FaceAeShow.this.uiService.removeViewIn(FaceAeShow.this.mIndicator, Location.PREVIEW_AREA);
                        UserActionService service = FaceAeShow.this.platformService.getService(UserActionService.class);
                        if (FaceAeShow.this.indicatorStartShowTime > 0 && System.currentTimeMillis() - FaceAeShow.this.indicatorStartShowTime >= 5000 && (service instanceof UserActionService.ActionCallback)) {
                            ((UserActionService.ActionCallback) service).onAction(UserActionService.UserAction.ACTION_FACE_APPEAR, null);
                        }
                        FaceAeShow.this.indicatorStartShowTime = 0;
                    }
                }
            }
        });
    }

    public boolean isAnimatorRunning() {
        return this.isAnimatorRunning;
    }

    public boolean isBackWideCamera() {
        return this.isBackWideCamera;
    }

    public boolean isCafRegionSetted() {
        return this.isCafRegionSetted;
    }

    public boolean isFairLightPortraitFocusViewShown() {
        return this.isFairLightPortraitFocusViewShown;
    }

    public boolean isFlowCapturing() {
        return this.isFlowCapturing;
    }

    public boolean isFocusOnFace() {
        return this.isFocusOnFace;
    }

    public boolean isFrontCamera() {
        return this.isFrontCamera;
    }

    public boolean isFrontTimerCounting() {
        return this.isFrontTimerCounting;
    }

    public boolean isFullScreenPageOn() {
        return this.isFullScreenPageOn;
    }

    public boolean isMotionDetectSetting() {
        return this.isMotionDetectSetting;
    }

    public boolean isNeedFaceDetection() {
        return this.isNeedFaceDetection;
    }

    public boolean isNeedShowFace() {
        return this.isNeedShowFace;
    }

    public boolean isNeedToFocus() {
        return this.isNeedToFocus;
    }

    public boolean isSmartFocusOn() {
        return this.isSmartFocusOn;
    }

    public boolean isSmartZoomSetting() {
        return this.isSmartZoomSetting;
    }

    public boolean isTargetTrackingOn() {
        return this.isTargetTrackingOn;
    }

    public void resetFaceAnnounceInfo() {
        this.faceAnnounceHelper.resetFaceAnnounceInfo();
    }

    /**
     * The handler is built on first use on the mode-switch looper, falling back to the main
     * looper, even when no message is then sent. Messages go out only for video capture flows.
     */
    public void sendAudioParamMsg(Mode mode, int messageWhat) {
        if (this.mAiAudioHandler == null) {
            Looper modeSwitchLooper = HandlerThreadUtil.getModeSwitchLooper();
            if (modeSwitchLooper == null) {
                Logger.i(this.TAG, "mode switcher looper is null");
                modeSwitchLooper = Looper.getMainLooper();
            }
            // Message 0 drops any queued 0, pushes audioParam only while flow capturing and
            // re-queues itself 500 ms later, so the loop keeps ticking while idle. Message 1 drops
            // the queued 0 and ends the loop. Any other value is ignored.
            this.mAiAudioHandler = new Handler(modeSwitchLooper) {
                public final void handleMessage(Message message) {
                    int what = message.what;
                    if (what != 0) {
                        if (what == 1) {
                            FaceAeShow.this.mAiAudioHandler.removeMessages(0);
                        }
                        return;
                    }
                    FaceAeShow.this.mAiAudioHandler.removeMessages(0);
                    if (FaceAeShow.this.isFlowCapturing && FaceAeShow.this.audioManager != null) {
                        FaceAeShow.this.audioManager.setParameters(FaceAeShow.this.audioParam);
                    }
                    FaceAeShow.this.mAiAudioHandler.sendEmptyMessageDelayed(0, 500);
                }
            };
        }
        if (mode.getCaptureFlow() instanceof VideoFlow) {
            this.mAiAudioHandler.sendEmptyMessage(messageWhat);
        }
    }

    public void setAnimatorRunning(boolean isAnimatorRunning) {
        this.isAnimatorRunning = isAnimatorRunning;
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void setBackWideCamera(boolean isBackWideCamera) {
        this.isBackWideCamera = isBackWideCamera;
    }

    public void setCafRegionSetted(boolean isCafRegionSetted) {
        this.isCafRegionSetted = isCafRegionSetted;
    }

    public void setDetach(boolean isDetach) {
        this.isDetach = isDetach;
    }

    public void setFaceAeShowIndex(int faceAeShowIndex) {
        this.faceAeShowIndex = faceAeShowIndex;
    }

    public void setFaceDetectionChangedCallback(FaceDetectionService.FaceDetectionChangedCallback faceDetectionChangedCallback) {
        this.faceDetectionChangedCallback = faceDetectionChangedCallback;
    }

    public void setFairLightPortraitFocusViewShown(boolean isFairLightPortraitFocusViewShown) {
        this.isFairLightPortraitFocusViewShown = isFairLightPortraitFocusViewShown;
    }

    public void setFlowCapturing(boolean isFlowCapturing) {
        this.isFlowCapturing = isFlowCapturing;
    }

    public void setFocusOnFace(boolean isFocusOnFace) {
        this.isFocusOnFace = isFocusOnFace;
    }

    public void setFocusService(FocusService focusService) {
        this.focusService = focusService;
    }

    public void setFrontCamera(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
    }

    public void setFrontTimerCounting(boolean isFrontTimerCounting) {
        this.isFrontTimerCounting = isFrontTimerCounting;
    }

    public void setFullScreenPageOn(boolean isFullScreenPageOn) {
        this.isFullScreenPageOn = isFullScreenPageOn;
    }

    public void setLastCropRegionChangedTime(long lastCropRegionChangedTime) {
        this.lastCropRegionChangedTime = lastCropRegionChangedTime;
    }

    public void setLastFaceCount(int lastFaceCount) {
        this.faceAnnounceHelper.setLastFaceCount(lastFaceCount);
    }

    public void setLastFaceLocation(String lastFaceLocation) {
        this.faceAnnounceHelper.setLastFaceLocation(lastFaceLocation);
    }

    public void setLastFaceLocationX(int lastFaceLocationX) {
        this.lastFaceLocationX = lastFaceLocationX;
    }

    public void setLastFaceLocationY(int lastFaceLocationY) {
        this.lastFaceLocationY = lastFaceLocationY;
    }

    /**
     * Only UiServiceImpl provides the main page view; otherwise the previous value, initially
     * null, is kept for no-face announcements.
     */
    public void setMainPageView() {
        if (this.uiService instanceof UiServiceImpl) {
            this.mainPageView = ((UiServiceImpl) this.uiService).getMainPageView();
        }
    }

    /**
     * A null mode is ignored. Announcements are enabled only outside multi-camera, story and vlog
     * modes.
     */
    public void setMode(Mode mode) {
        if (mode != null) {
            this.mMode = mode;
            this.mModeName = this.mMode.getModeName();
            this.isEnableAnnounce = !AppUtil.isMultiCameraMode(this.mModeName) && !CameraUtil.isStoryOrVlogMode(this.mMode);
        }
    }

    public void setMotionDetectSetting(boolean isMotionDetectSetting) {
        this.isMotionDetectSetting = isMotionDetectSetting;
    }

    public void setMovieLeft(int movieLeft) {
        this.movieLeft = movieLeft;
    }

    public void setMovieRight(int movieRight) {
        this.movieRight = movieRight;
    }

    public void setNeedFaceDetection(boolean isNeedFaceDetection) {
        this.isNeedFaceDetection = isNeedFaceDetection;
    }

    public void setNeedShowFace(boolean isNeedShowFace) {
        this.isNeedShowFace = isNeedShowFace;
    }

    public void setNeedToFocus(boolean isNeedToFocus) {
        this.isNeedToFocus = isNeedToFocus;
    }

    public void setOrientation(int orientation) {
        this.faceAnnounceHelper.setOrientation(orientation);
    }

    public void setPlatformService(PlatformService platformService) {
        this.platformService = platformService;
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        this.faceAnnounceHelper.setPreviewSize(previewWidth, previewHeight);
    }

    public void setSmartFocusOn(boolean isSmartFocusOn) {
        this.isSmartFocusOn = isSmartFocusOn;
    }

    public void setSmartZoomSetting(boolean isSmartZoomSetting) {
        this.isSmartZoomSetting = isSmartZoomSetting;
    }

    public void setSmileFaceCallback(SmileFaceService.SmileFaceCallback smileFaceCallback) {
        this.smileFaceCallback = smileFaceCallback;
    }

    public void setTargetTrackingOn(boolean isTargetTrackingOn) {
        this.isTargetTrackingOn = isTargetTrackingOn;
    }

    public void setTiltAngle(int tiltAngle) {
        this.faceAnnounceHelper.setTiltAngle(tiltAngle);
    }

    public void setUiService(UiServiceInterface uiServiceInterface) {
        this.uiService = uiServiceInterface;
    }

    public void setmCoordinateCalculator(Coordinate coordinate) {
        this.mCoordinateCalculator = coordinate;
    }

    /**
     * Does nothing until showIndicator has created the indicator.
     */
    public void updateFace(Map<Integer, Rect> map, boolean show) {
        FaceIndicatorView faceIndicatorView = this.mIndicator;
        if (faceIndicatorView != null) {
            HandlerThreadUtil.runOnMainThread(() -> faceIndicatorView.updateFaces(map, show));
        }
    }

    /**
     * Posted when a face returns after lost frames, undoing alphaZeroRunnable, which is posted on
     * the first lost frame.
     */
    private Runnable alphaOneRunnable = new Runnable() {
        public final void run() {
            if (FaceAeShow.this.mIndicator != null) {
                FaceAeShow.this.mIndicator.setAlpha(1.0f);
            }
        }
    };

    private Runnable alphaZeroRunnable = new Runnable() {
        public final void run() {
            if (FaceAeShow.this.mIndicator != null) {
                FaceAeShow.this.mIndicator.setAlpha(0.0f);
            }
        }
    };
}
