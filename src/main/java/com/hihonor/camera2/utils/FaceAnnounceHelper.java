/*
 * Turns per-frame face detection results into spoken accessibility hints: where the detected faces
 * sit in the preview and which way the tilt angle leans. Callers push preview size, orientation
 * and tilt angle through the setters. They then call announceForFaceTalkBack for frames with faces
 * and announceForNoFaceTalkBack for frames without. All face rectangles are merged into one
 * bounding box, and its centre is placed in a three-by-three grid that is rotated by orientation.
 * The grid cell picks a plural string, which is spoken through View.announceForAccessibility on
 * the UI thread. Frame counters, announced flags and timestamps shared by both entry points limit
 * repetition: a location is spoken once per stable face set, and tilt hints follow at timed gaps.
 */
package com.hihonor.camera2.utils;

import logging.DebugLogger;

import filterDirectory.LogMessageBuilder;


import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;

import java.util.Arrays;
import java.util.Map;

public class FaceAnnounceHelper {
    private static final String TAG = FaceAnnounceHelper.class.getSimpleName();

    /**
     * Tokens returned by calculatorFaceX and calculatorFaceY. Rotation can make the X axis yield
     * top or bottom and the Y axis yield left or right, so the location lookups accept either
     * argument order.
     */
    private static final String FACE_LOCATION_LEFT = "left"; // 左侧
    private static final String FACE_LOCATION_RIGHT = "right"; // 右侧
    private static final String FACE_LOCATION_TOP = "top"; // 上面
    private static final String FACE_LOCATION_BOTTOM = "bottom"; // 下面
    private static final String FACE_LOCATION_CENTER = "center"; // 中间

    /**
     * Frames with faces needed in a row before a location is judged; announceForFaceTalkBack
     * restarts the count whenever the face count changes or the detection border is hidden.
     */
    private static final int MAX_STABLE_FACE_FRAMES = 10; // 间隔10帧
    /**
     * Milliseconds that must pass since the previous tilt hint before another may be spoken.
     */
    private static final int ANNOUNCE_NEXT_INTERVAL = 3000;
    /**
     * Milliseconds that must pass since the last location or no-face announcement before the first
     * tilt hint may be spoken.
     */
    private static final int ANNOUNCE_FIRST_INTERVAL = 4000;
    /**
     * The hint fires only when noFaceFrameCount equals this exactly, so it is spoken once until
     * the counter is reset.
     */
    private static final int MAX_NO_FACE_FRAME_COUNT = 90; // 连续90帧检测不到人脸则提示

    /**
     * Values held by tiltState and lastTiltState, set by calculatorTiltDirection.
     */
    private static final int TILT_LEFT = 1;
    private static final int TILT_RIGHT = 2;
    private static final int TILT_LEVEL = 0;

    private static final int TILT_THRESHOLD_10 = 10; // 只进行检查倾斜大于10度的情况。

    private Context context = null;
    /**
     * Location phrase last computed or set; null until judgeFaceLocationChanged first runs or
     * setLastFaceLocation is called.
     */
    private String lastFaceLocation = null;
    /**
     * True once the location was spoken for the current face set; cleared on a count change, a
     * hidden border, a location change or a reset.
     */
    private boolean isHasAnnouncedForTalkBack = false;
    /**
     * True once the no-face hint was spoken; while set, announceForNoFaceTalkBack keeps offering
     * tilt hints.
     */
    private boolean isHasAnnouncedForNoFaceTalkBack = false;

    // 上一次人脸朗读的时间
    private long lastFaceInfoAnnounceTime = 0;
    // 上次倾斜角朗读的时间
    private long lastTiltAnnounceTime = 0;
    private int previewWidth;
    private int previewHeight;
    /**
     * Screen orientation in degrees; 90, 180 and 270 rotate the location grid and shift the tilt
     * check, and any other value is treated as upright.
     */
    private int orientation = 0;
    /**
     * Consecutive frames with faces since the last restart.
     */
    private int currentLopFaceNumber = 0;
    /**
     * Angle in degrees that calculatorTiltDirection compares with orientation.
     */
    private int tiltAngle = 0;
    // 上次朗读时的倾斜状态
    private int lastTiltState = TILT_LEVEL;
    // 倾斜方向的朗读次数
    private int tiltAnnounceCount = 0;
    /**
     * Tilt state from the most recent calculatorTiltDirection call, compared with lastTiltState
     * before a hint is repeated.
     */
    private int tiltState = TILT_LEVEL;
    /**
     * Face count of the previous frame; any difference restarts the stabilising count.
     */
    private int lastFaceCount = 0;
    /**
     * Consecutive calls to announceForNoFaceTalkBack; zeroed when announceForFaceTalkBack
     * restarts, or by resetFaceAnnounceInfo.
     */
    private int noFaceFrameCount = 0;

    public FaceAnnounceHelper(Context context) {
        this.context = context;
    }

    public static void announceViewText(View view, String str) {
        announceForAccessibility(view, str);
    }

    private static void announceForAccessibility(View view, String str) {
        view.announceForAccessibility(str);
    }

    /**
     * 为人脸朗读界面设置传递到以下功能的信息（屏幕方向、人脸数量、人脸位置）
     *
     * @param rectFaceInfo           所有人脸位置信息
     * @param facesCount             人脸数
     * @param rootLayout             根布局
     * @param isShowFaceDetectBorder 是否显示人脸检测框的标志位
     */
    public void announceForFaceTalkBack(Map<Integer, Rect> rectFaceInfo, int facesCount, View rootLayout,
            boolean isShowFaceDetectBorder) {
        // A missing map, view or context ends the call before any counter changes.
        if (rectFaceInfo == null || rootLayout == null || this.context == null) {
            return;
        }

        if (!AppUtil.isInScreenReadMode()) {
            return;
        }
        int faceSize = rectFaceInfo.size();
        // An empty map leaves the counters untouched; frames without faces are handled by
        // announceForNoFaceTalkBack.
        if (faceSize <= 0) {
            return;
        }

        // Counts this frame toward the ten needed before a location is judged.
        this.currentLopFaceNumber = this.currentLopFaceNumber + 1;
        String tag = TAG;
        Logger.logD(tag, "faceRectSize = {}, faceCount = {}, isFaceIndicatorShown = {}, LopFaceNumber = {}", faceSize,
                    facesCount, isShowFaceDetectBorder, this.currentLopFaceNumber);

        boolean changeFlag = false;
        // 稳定到10帧后再处理。
        if (this.currentLopFaceNumber >= MAX_STABLE_FACE_FRAMES) {
            changeFlag = judgeFaceLocationChanged(rectFaceInfo);
            // 人脸数一致且尚未朗读时朗读人脸位置。
            if (faceSize == facesCount && !isHasAnnouncedForTalkBack) {
                isHasAnnouncedForTalkBack = true;
                announceForTip(this.lastFaceLocation, rootLayout);
                // Stamps the time that announceFirstTiltDirection measures its 4000 ms gap from;
                // zeroing tiltAnnounceCount makes the next tilt hint a first one.
                lastFaceInfoAnnounceTime = System.currentTimeMillis();
                DebugLogger.appendAndLog(LogMessageBuilder.newBuilder("(with face)Face Location: "),
                        this.lastFaceLocation, tag);
                this.tiltAnnounceCount = 0;
            }
        }
        // The local string shadows the int field tiltState, which this call updates as a side
        // effect on every frame.
        String tiltState = calculatorTiltDirection(this.orientation);

        // 已朗读人脸位置后再朗读倾斜方向
        if (isHasAnnouncedForTalkBack) {
            // Example: the location is spoken at t=0. The first tilt hint waits until t is at
            // least 4000 ms, and each later hint needs 3000 ms since the previous tilt hint.
            if (this.tiltAnnounceCount == 0) {
                announceFirstTiltDirection(tiltState, ANNOUNCE_FIRST_INTERVAL, rootLayout);
            } else {
                announceNextTiltDirection(tiltState, ANNOUNCE_NEXT_INTERVAL, rootLayout);
            }
        }

        // A mismatch between the rectangle count and the reported count, a change from the
        // previous frame's count, or a hidden border restarts stabilising and clears both
        // announced flags. Example: counts 1, 1, 2 make the third frame set lastFaceCount to 2 and
        // currentLopFaceNumber to 0, so ten more frames are needed. This runs after the tilt
        // branch, so a tilt hint can still be spoken on the restarting frame.
        if (faceSize != facesCount || faceSize != lastFaceCount || !isShowFaceDetectBorder) {
            lastFaceCount = faceSize;
            isHasAnnouncedForTalkBack = false;
            currentLopFaceNumber = 0;
            isHasAnnouncedForNoFaceTalkBack = false;
            noFaceFrameCount = 0;
            LogAndTextHelper.appendAndLogValue(LogMessageBuilder.newBuilder(" isHasAnnouncedForTalkBack "), isHasAnnouncedForTalkBack, tag);
        }

        // 人脸位置变化后允许再次朗读。
        if (changeFlag) {
            // Clearing the flag lets the new phrase be spoken on the next frame where the counts
            // agree; currentLopFaceNumber is kept, so no new ten-frame wait applies.
            isHasAnnouncedForTalkBack = false;
        }
    }

    /**
     * 计算倾斜度。
     *
     * @param oritation 这是屏幕原始方向的度数角和Tilt_angle
     * @return 适当的说法
     */
    private String calculatorTiltDirection(int oritation) {
        int degree = tiltAngle;
        // Landscape products get the _pad variants of the left and right phrases; the level phrase
        // is shared.
        boolean isPad = CustomConfigurationUtil.isLandScapeProduct();
        // case1: 方向为90、180或270度
        if (oritation == 90 || oritation == 180 || oritation == 270) {
            // Example with orientation 90: an angle of 80 or less is right, above 100 is left, and
            // 81 to 100 stays level. The band edge is inclusive on the right side only.
            if (degree <= oritation - TILT_THRESHOLD_10) {
                tiltState = TILT_RIGHT;
                return isPad
                        ? LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_right_pad))
                        : LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_right));
            } else if (degree > oritation + TILT_THRESHOLD_10) {
                tiltState = TILT_LEFT;
                return isPad ? LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_left_pad))
                        : LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_left));
            }
            tiltState = TILT_LEVEL;
            return LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_level));
        } else {
            // 其他方向: 角度在(270, 350]判为右倾，在[10, 90)判为左倾。
            if (degree > 270 && degree <= 350) {
                tiltState = TILT_RIGHT;
                return isPad
                        ? LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_right_pad))
                        : LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_right));
            } else if (degree >= 10 && degree < 90) {
                tiltState = TILT_LEFT;
                return isPad ? LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_left_pad))
                        : LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_left));
            }
            // Also reached for 0 to 9, 90 to 270, above 350, and negative angles.
            tiltState = TILT_LEVEL;
            return LocalizeUtil.getLocalizeString(context.getString(R.string.accessibility_face_tilt_level));
        }
    }

    /**
     * 当没有人脸的帧数连续达到MAX_NO_FACE_FRAME_COUNT帧后播放“无脸”音。
     *
     * @param rootLayout 根布局
     */
    public void announceForNoFaceTalkBack(View rootLayout) {
        if (rootLayout == null || this.context == null) {
            return;
        }
        // 非读屏模式下不朗读。
        if (!AppUtil.isInScreenReadMode()) {
            return;
        }
        // Counted before the threshold check, so the no-face hint is spoken on exactly the
        // ninetieth consecutive call. Later calls go past 90 and never match again until a reset.
        this.noFaceFrameCount = this.noFaceFrameCount + 1;
        // Computed on every call so tiltState stays current for the tilt branch below.
        String tiltState = calculatorTiltDirection(this.orientation);
        if (noFaceFrameCount == MAX_NO_FACE_FRAME_COUNT && !isHasAnnouncedForNoFaceTalkBack) {
            String str = LocalizeUtil.getLocalizeString(context
                                                            .getString(R.string.accessibility_no_face_detected));
            announceForTip(str, rootLayout);
            // Shares lastFaceInfoAnnounceTime with the location hint, so the first tilt hint also
            // waits 4000 ms after the no-face hint.
            lastFaceInfoAnnounceTime = System.currentTimeMillis();
            isHasAnnouncedForNoFaceTalkBack = true;
            this.tiltAnnounceCount = 0;
        }
        // Tilt hints start only after the no-face hint has been spoken: the first after the 4000
        // ms gap, then every 3000 ms.
        if (this.tiltAnnounceCount == 0 && isHasAnnouncedForNoFaceTalkBack) {
            announceFirstTiltDirection(tiltState, ANNOUNCE_FIRST_INTERVAL, rootLayout);
        } else if (tiltAnnounceCount != 0 && isHasAnnouncedForNoFaceTalkBack) {
            announceNextTiltDirection(tiltState, ANNOUNCE_NEXT_INTERVAL, rootLayout);
        }
    }

    /**
     * 设置上次人脸位置的朗读内容。
     *
     * @param faceLocationStr 人脸Location内容
     */
    public void setLastFaceLocation(String faceLocationStr) {
        // Overwrites the phrase that judgeFaceLocationChanged compares against, which decides
        // whether the next computed location counts as a change.
        this.lastFaceLocation = faceLocationStr;
    }

    /**
     * 重置朗读相关的计数和标记位。
     */
    public void resetFaceAnnounceInfo() {
        // lastFaceLocation, lastFaceCount and both timestamps keep their values, so the next
        // location is compared with the old phrase and the face-count check still uses the old
        // count.
        this.tiltAnnounceCount = 0;
        this.noFaceFrameCount = 0;
        this.currentLopFaceNumber = 0;
        this.isHasAnnouncedForTalkBack = false;
        this.isHasAnnouncedForNoFaceTalkBack = false;
    }

    /**
     * 设置上次检测到的人脸数。
     *
     * @param faceCount 检测到的脸的数量
     */
    public void setLastFaceCount(int faceCount) {
        this.lastFaceCount = faceCount;
    }

    /**
     * Read by calculatorTiltDirection on the next frame.
     */
    public void setTiltAngle(int angle) {
        this.tiltAngle = angle;
    }

    /**
     * 设置预览尺寸内容
     *
     * @param previewWidth  预览宽度。
     * @param previewHeight 预览高度。
     */
    public void setPreviewSize(int previewWidth, int previewHeight) {
        // Split into thirds by judgeFaceLocationChanged; a zero size puts every boundary at 0.
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    /**
     * Also selects the axis mapping in calculatorFaceX and calculatorFaceY and the band used by
     * calculatorTiltDirection.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 处理第一次方向通知。
     *
     * @param faceLocationStr 倾角语
     * @param maxInterval  距上次人脸朗读的最小间隔时间
     * @param rootLayout   view实例。
     */
    private void announceFirstTiltDirection(String faceLocationStr, int maxInterval, View rootLayout) {
        // The gap is measured from the last location or no-face announcement, not from a tilt
        // hint. While the gap is too short nothing is spoken, and the check repeats on the next
        // frame.
        long interval = System.currentTimeMillis() - lastFaceInfoAnnounceTime;
        if (interval >= maxInterval) {
            announceForTip(faceLocationStr, rootLayout);
            setTiltAnnounceStateInfo();
        }
    }

    /**
     * 处理后续的倾斜方向通知。
     *
     * @param faceLocationString 倾角描述
     * @param maxInterval  距上次倾斜朗读的最小间隔时间
     * @param rootLayout   view实例。
     */
    private void announceNextTiltDirection(String faceLocationString, int maxInterval, View rootLayout) {
        // 倾斜状态变化或仍不水平时才再次朗读。
        if (tiltState != lastTiltState || tiltState != TILT_LEVEL) {
            // The gap is measured from the previous tilt hint. A level state is repeated only when
            // it differs from the last spoken state, so levelling is announced once while a lean
            // repeats every interval.
            long currentTimeMillis = System.currentTimeMillis() - lastTiltAnnounceTime;
            if (currentTimeMillis >= maxInterval) {
                announceForTip(faceLocationString, rootLayout);
                setTiltAnnounceStateInfo();
            }
        }
    }

    /**
     * 设置播放倾斜音的时间节点和状态。
     */
    private void setTiltAnnounceStateInfo() {
        // Stores the time and state that announceNextTiltDirection checks; a count above zero
        // moves callers onto the 3000 ms path.
        lastTiltAnnounceTime = System.currentTimeMillis();
        lastTiltState = tiltState;
        tiltAnnounceCount = this.tiltAnnounceCount + 1;
    }

    private void announceForTip(final String tipStr, final View view) {
        if (view == null) {
            Logger.i(TAG, "announceForTip. view is null");
            return;
        }
        // Speech happens only when the stored context is an Activity, and the announcement is
        // posted to its UI thread through ActivityUtil.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> announceViewText(view, tipStr));
        }
    }

    /**
     * 计算人脸位置的朗读内容并判断是否与上次不同。
     *
     * @param rectFaceInfo 接收人脸Info
     * @return 人脸位置是否发生变化
     */
    private boolean judgeFaceLocationChanged(Map<Integer, Rect> rectFaceInfo) {
        // 获取所有人脸的中心点
        int[] faceCenter = getFaceCenterCoordinate(rectFaceInfo);
        // An empty array means a null rectangle was found; the stored location is then left as it
        // was and no change is reported.
        if (faceCenter.length == 0) {
            return false;
        }
        int centerX = faceCenter[0];
        int centerY = faceCenter[1];
        // 将预览宽高各三等分，得到分隔线。
        int x0 = previewWidth / 3;
        int x1 = previewWidth * 2 / 3;

        int y0 = previewHeight / 3;
        int y1 = previewHeight * 2 / 3;

        String tag = TAG;
        Logger.logD(tag, "FaceLocation faceCenter = {}, x0 = {}, x1 = {}, y0 = {}, y1 ={}",
                        Arrays.toString(faceCenter), x0, x1, y0, y1);
        String faceLocationX = calculatorFaceX(x0, x1, centerX);
        String faceLocationY = calculatorFaceY(y0, y1, centerY);

        // leftFaceLocation tries the left cells, then hands over to rightFaceLocation for right
        // cells, then to centerFaceLocation for the middle column.
        String faceLocationStr = leftFaceLocation(faceLocationX, faceLocationY, rectFaceInfo.size());

        // The first computed phrase is stored but reported as unchanged, so it is spoken through
        // the normal first-announcement path.
        if (lastFaceLocation == null) {
            lastFaceLocation = faceLocationStr;
        } else {
            if (!lastFaceLocation.equals(faceLocationStr)) {
                Logger.i(tag, LogMessageBuilder.newBuilder("lastFaceLocation: ").append(lastFaceLocation)
                         .append(", voice string: ").append(faceLocationStr).toString());
                this.lastFaceLocation = faceLocationStr;
                return true;
            }
            Logger.pass();
        }
        return false;
    }

    /**
     * 结果为:人脸的中心
     *
     * @param rectFaceInfo 所有的脸的信息
     * @return 包含所有人脸的外接框的中心坐标；存在空的人脸框时返回空数组
     */
    private int[] getFaceCenterCoordinate(Map<Integer, Rect> rectFaceInfo) {
        // Minimums start at Integer.MAX_VALUE and maximums at 0. Example: rectangles
        // (100,50,300,250) and (500,80,700,280) give a box from 100 to 700 by 50 to 280, with
        // centre (400,165).
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;

        // 求出所有人脸框的上下左右边界。
        for (Map.Entry<Integer, Rect> entry : rectFaceInfo.entrySet()) {
            Rect faceRect = entry.getValue();
            if (faceRect == null) {
                // One null rectangle abandons the whole computation.
                return new int[] {};
            }
            if (minX > faceRect.left) {
                minX = faceRect.left;
            }
            if (minY > faceRect.top) {
                minY = faceRect.top;
            }
            if (maxX < faceRect.right) {
                maxX = faceRect.right;
            }
            if (maxY < faceRect.bottom) {
                maxY = faceRect.bottom;
            }
        }
        return new int[] {(minX + maxX) / 2, (minY + maxY) / 2};
    }

    /**
     * 为'中间'语音输入所需的信息
     *
     * @param startPos       开始位置
     * @param endPos         结束位置
     * @param detectFacesNum 人脸的数量。
     * @return 排列好的音频字符串
     */
    private String centerFaceLocation(String startPos, String endPos, int detectFacesNum) {
        // Either argument order matches, because rotation can swap which axis yields top or
        // bottom. Only top and bottom are tested; any other pair gets the plain center plural.
        boolean topFlag = ((startPos.equals(FACE_LOCATION_CENTER) && endPos.equals(FACE_LOCATION_TOP)) || (
                startPos.equals(FACE_LOCATION_TOP) && endPos.equals(FACE_LOCATION_CENTER)));

        boolean bottomFlag = ((startPos.equals(FACE_LOCATION_CENTER) && endPos.equals(FACE_LOCATION_BOTTOM))
                || (startPos.equals(FACE_LOCATION_BOTTOM) && endPos.equals(FACE_LOCATION_CENTER)));

        int id;
        if (topFlag) {
            id = R.plurals.accessibility_face_center_top;
        } else if (bottomFlag) {
            id = R.plurals.accessibility_face_center_bottom;
        } else {
            id = R.plurals.accessibility_face_center;
        }

        // getQuantityString chooses the plural form for detectFacesNum, and the count is passed
        // again as the format argument.
        String format = context.getResources().getQuantityString(id, detectFacesNum);
        return LocalizeUtil.getLocalizeString(format, detectFacesNum);
    }

    /**
     * 根据人脸所在区域得到位置朗读内容（左侧区域），其他情况交给rightFaceLocation。
     * |左上（左上）|上/顶部|右上（右上）|（左）|中心|（右）|左下（左下）|下/底部|右下（右下）|。
     *
     * @param faceXPos    X方向的位置
     * @param faceYPos    Y方向的位置
     * @param facesNumber 用于检测人脸的计数
     * @return 人脸位置的语言信息（根据语言调整）
     */
    private String leftFaceLocation(String faceXPos, String faceYPos, int facesNumber) {
        // Each flag accepts both orders, because at 90 and 270 degrees calculatorFaceX yields top,
        // bottom or center and calculatorFaceY yields left, right or center. Example at 90
        // degrees: x below x0 gives top and y above y1 gives left, so leftTopFlag matches.
        boolean leftTopFlag = ((faceXPos.equals(FACE_LOCATION_LEFT) && faceYPos.equals(FACE_LOCATION_TOP)) || (
                faceXPos.equals(FACE_LOCATION_TOP) && faceYPos.equals(FACE_LOCATION_LEFT)));
        boolean leftCenterFlag = ((faceXPos.equals(FACE_LOCATION_LEFT) && faceYPos.equals(FACE_LOCATION_CENTER)) || (
                faceXPos.equals(FACE_LOCATION_CENTER) && faceYPos.equals(FACE_LOCATION_LEFT)));
        boolean leftBottomFlag = ((faceXPos.equals(FACE_LOCATION_LEFT) && faceYPos.equals(FACE_LOCATION_BOTTOM))
                || (faceXPos.equals(FACE_LOCATION_BOTTOM) && faceYPos.equals(FACE_LOCATION_LEFT)));
        int id;
        if (leftTopFlag) {
            id = R.plurals.accessibility_face_left_top;
        } else if (leftBottomFlag) {
            id = R.plurals.accessibility_face_left_bottom;
        } else if (leftCenterFlag) {
            id = R.plurals.accessibility_face_left_center;
        } else {
            // Any pair without left falls through to the right-side lookup.
            return rightFaceLocation(faceXPos, faceYPos, facesNumber);
        }
        String format = context.getResources().getQuantityString(id, facesNumber);
        return LocalizeUtil.getLocalizeString(format, facesNumber);
    }

    /**
     * 根据人脸所在区域得到位置朗读内容（右侧区域），其他情况交给centerFaceLocation。
     * |左上（左上）|上/顶部|右上（右上）|（左）|中心|（右）|左下（左下）|下/底部|右下（右下）|
     *
     * @param faceXPos    X方向的位置
     * @param faceYPos    Y方向的位置
     * @param facesNumber 用于检测人脸的计数
     * @return 人脸位置的语言信息（根据语言调整）
     */
    private String rightFaceLocation(String faceXPos, String faceYPos, int facesNumber) {
        boolean rightTopFlag = ((faceXPos.equals(FACE_LOCATION_RIGHT) && faceYPos.equals(FACE_LOCATION_TOP)) || (
                faceXPos.equals(FACE_LOCATION_TOP) && faceYPos.equals(FACE_LOCATION_RIGHT)));
        boolean rightBottomFlag = ((faceXPos.equals(FACE_LOCATION_RIGHT) && faceYPos.equals(FACE_LOCATION_BOTTOM))
                || (faceXPos.equals(FACE_LOCATION_BOTTOM) && faceYPos.equals(FACE_LOCATION_RIGHT)));
        boolean rightCenterFlag = ((faceXPos.equals(FACE_LOCATION_RIGHT) && faceYPos.equals(FACE_LOCATION_CENTER))
                || (faceXPos.equals(FACE_LOCATION_CENTER) && faceYPos.equals(FACE_LOCATION_RIGHT)));
        int id;
        String format;
        if (rightTopFlag) {
            id = R.plurals.accessibility_face_right_top;
        } else if (rightBottomFlag) {
            id = R.plurals
                    .accessibility_face_right_bottom;
        } else if (rightCenterFlag) {
            id = R.plurals.accessibility_face_right_center;
        } else {
            // Pairs with neither left nor right end in the middle column.
            return centerFaceLocation(faceXPos, faceYPos, facesNumber);
        }
        format = context.getResources().getQuantityString(id, facesNumber);
        return LocalizeUtil.getLocalizeString(format, facesNumber);
    }

    /**
     * 按屏幕方向将X坐标映射为位置字符串。
     *
     * @param x0 左十字线
     * @param x1 右十字线
     * @param x  地点
     * @return X坐标对应的位置
     */
    private String calculatorFaceX(int x0, int x1, int x) {
        // Each case maps the lower and upper thirds of X to a side, and the boundaries x0 and x1
        // themselves count as center. At 180 degrees the sides swap, so a small x is right.
        switch (orientation) {
            case 90:
                return x < x0 ? FACE_LOCATION_TOP : (x > x1 ? FACE_LOCATION_BOTTOM : FACE_LOCATION_CENTER);
            case 180:
                return x < x0 ? FACE_LOCATION_RIGHT : (x > x1 ? FACE_LOCATION_LEFT : FACE_LOCATION_CENTER);
            case 270:
                return x < x0 ? FACE_LOCATION_BOTTOM : (x > x1 ? FACE_LOCATION_TOP : FACE_LOCATION_CENTER);
            default:
                // Any orientation other than 90, 180 or 270, including 0, uses the unrotated
                // mapping.
                return x < x0 ? FACE_LOCATION_LEFT : (x > x1 ? FACE_LOCATION_RIGHT : FACE_LOCATION_CENTER);
        }
    }

    /**
     * 按屏幕方向将Y坐标映射为位置字符串。
     *
     * @param y0 顶线
     * @param y1 底部线
     * @param y  地点
     * @return Y坐标对应的位置
     */
    private String calculatorFaceY(int y0, int y1, int y) {
        // Mirrors calculatorFaceX: at 90 degrees a small y is right, at 270 a small y is left, and
        // at 180 top and bottom swap.
        switch (orientation) {
            case 90:
                return y < y0 ? FACE_LOCATION_RIGHT : (y > y1 ? FACE_LOCATION_LEFT : FACE_LOCATION_CENTER);
            case 180:
                return y < y0 ? FACE_LOCATION_BOTTOM : (y > y1 ? FACE_LOCATION_TOP : FACE_LOCATION_CENTER);
            case 270:
                return y < y0 ? FACE_LOCATION_LEFT : (y > y1 ? FACE_LOCATION_RIGHT : FACE_LOCATION_CENTER);
            default:
                return y < y0 ? FACE_LOCATION_TOP : (y > y1 ? FACE_LOCATION_BOTTOM : FACE_LOCATION_CENTER);
        }
    }
}
