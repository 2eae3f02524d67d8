/*
 * Holds one parsed segment of a story template: its place in the body, its timing (start, end,
 * duration), speed, distance, label and a raw string parameter map, plus a nested operation spec
 * and gimbal plan built from script maps. Typed getters read the parameter map. A missing or
 * malformed number reads as 0, and shot mode falls back to the story type. hasMovement decides
 * whether the operation would change anything by comparing its parameters within a small
 * tolerance. The OperationSpec and GimbalPlan constructors leave their fields null when the input
 * is incomplete, and their array getters hand out copies.
 */
package com.hihonor.camera2.shared.story.template;

import logging.LogFormatter;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ClassCastUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 每一段story模板的信息
 */
public final class Segment {
    private static final String TAG = StoryTemplateParser.class.getSimpleName();

    /**
     * Fixed at construction; there is no setter.
     */
    private final int index; //在剧本body中的第几段
    /**
     * Starts as "story" and is the fallback value for getShotMode.
     */
    private String storyType = "story";

    private OperationSpec operation; //运镜信息

    private GimbalPlan gimbal; //云台参数

    private long duration; //片段时长

    private long endTime; //片段结束时间

    private long startTime; //片段开始时间

    private double speed; //片段速度

    private double distance; //片段移动距离

    /**
     * Backing field for the label, written by setLabel and read by getLabel.
     */
    private String index2; //在story中的role

    /**
     * Raw template parameters; may stay null, so every reader checks for null first.
     */
    private Map<String, String> params;

    public Segment(int index) {
        this.index = index;
    }

    public final OperationSpec getOperation() {
        return operation;
    }

    public final double getDistance() {
        return distance;
    }

    public final int getIndex() {
        return index;
    }

    public final long getDuration() {
        return duration;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final double getSpeed() {
        return speed;
    }

    public final GimbalPlan getGimbal() {
        return gimbal;
    }

    public final String getStoryType() {
        return storyType;
    }

    public final String getLabel() {
        return index2;
    }

    /**
     * Shot mode name of the template (see StoryCaptureController.parseShotMode); "story" when the
     * params name none.
     */
    public final String getShotMode() {
        // For example, params {"shot_mode": "x"} gives "x". Null params or a missing key give the
        // current storyType, which setStoryType may have changed from "story".
        return params != null && params.get("shot_mode") != null ? params.get("shot_mode") : storyType;
    }

    /**
     * 0 is the back camera, anything else the front camera.
     */
    public final int getCameraFacing() {
        // The long from getNumberParam is narrowed to int, so "1.9" reads as 1.
        return (int) getNumberParam("camera_facing");
    }

    public final long getMusicOffset() {
        return getNumberParam("music_offset");
    }

    public final long getDemoStart() {
        return getNumberParam("demo_start");
    }

    public final long getDemoEnd() {
        return getNumberParam("demo_end");
    }

    public final boolean isAutoShoot() {
        // Only the exact lowercase string "true" counts; "TRUE" or "1" give false.
        return params != null && "true".equals(params.get("auto_shoot"));
    }

    /**
     * A missing or malformed value reads as 0.
     */
    private long getNumberParam(String key) {
        String value = params != null ? params.get(key) : null;
        try {
            // Parsing as a double and casting truncates toward zero, so "2500.7" gives 2500 and
            // "-0.5" gives 0. "NaN" parses and then casts to 0.
            return value == null ? 0 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            Logger.w(TAG, LogFormatter.format(key + " format wrong:", value));
            return 0;
        }
    }

    /**
     * 判断是否有运镜操作
     *
     * @return true，如果有运镜操作
     */
    public final boolean hasMovement() {
        // Any missing piece (spec, mode or params) means no movement.
        if (operation == null) {
            return false;
        }
        final Operation mode = operation.getMode();
        if (mode == null) {
            return false;
        }
        final double[] params = operation.getOperationParams();
        if (params == null) {
            return false;
        }
        // A tolerance is used so that values parsed from text that are only nearly equal still
        // count as equal.
        final double eps = 1e-5;
        switch (mode) {
            case ZOOM:
                // Reads indices 0 and 1, so a ZOOM parameter list needs at least two values; for
                // example [1.0, 1.000001] counts as no movement.
                if (Math.abs(params[0] - params[1]) < eps) {
                    return false;
                }
                break;
            case PANNING:
                // Compares the pair at indices 0–1 with the pair at 2–3. Only when both pairs
                // match is there no movement, e.g. [0.5, 0.5, 0.5, 0.5].
                if (Math.abs(params[0] - params[2]) < eps && Math.abs(params[1] - params[3]) < eps) {
                    return false;
                }
                break;
            case ROTATE:
                // A first value within the tolerance of 0 means no rotation.
                if (Math.abs(params[0] - 0) < eps) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public final void setOperation(OperationSpec operation) {
        this.operation = operation;
    }

    public final void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Stores the given map reference as is, without a copy or a type check on its entries.
     */
    public final void setParams(Map params) {
        this.params = params;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    public final void setGimbal(GimbalPlan gimbal) {
        this.gimbal = gimbal;
    }

    public final void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public final void setLabel(String label) {
        this.index2 = label;
    }

    /**
     * 运镜信息
     */
    public static final class OperationSpec {
        private Operation mode; //运镜类型，包括：zoom，panning，rotate

        private double[] operationParams; //运镜参数。依据mode判断

        /**
         * Both "operation_mode" and "operation_param" must be present, or the mode and params stay
         * null. The parameter string is comma-separated, e.g. "1.0,2.5" becomes [1.0, 2.5].
         */
        OperationSpec(Map<String, String> scriptOperation) {
            final String modeStr = scriptOperation.get("operation_mode");
            final String opParamStr = scriptOperation.get("operation_param");
            if (modeStr == null || opParamStr == null) {
                Logger.w(TAG, "operation_mode or operation_param is null");
                return;
            }
            try {
                // Upper-casing with Locale.ENGLISH maps "zoom" to ZOOM whatever the default
                // locale. If the mode parses but a number does not, mode stays set and
                // operationParams stays null.
                mode = Operation.valueOf(modeStr.toUpperCase(Locale.ENGLISH));
                operationParams = Arrays.stream(opParamStr.split(","))
                        .mapToDouble(Double::parseDouble).toArray();
            } catch (NumberFormatException e) {
                // NumberFormatException is a subclass of IllegalArgumentException, so this catch
                // must come first. An unknown mode name from valueOf lands in the second catch.
                Logger.w(TAG, LogFormatter.format("operation_param format wrong:", opParamStr));
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, LogFormatter.format("operation_param illegal argument:", modeStr));
            }
        }

        public final Operation getMode() {
            return mode;
        }

        public final double[] getOperationParams() {
            // Returns null unless both fields are set, and otherwise a clone, so callers cannot
            // alter the stored values.
            return mode == null || operationParams == null ? null : operationParams.clone();
        }

        @NonNull
        @Override
        public final String toString() {
            // Prints "null:null" when the constructor returned early.
            return mode + ":" + Arrays.toString(operationParams);
        }
    }

    /**
     * 云台动作计划
     */
    public static final class GimbalPlan {
        private double[] gimbalBeforeShootPos; //移动前拍摄位置数组

        private double[] gimbalStartPos; //起始拍摄位置数组

        private List<List> gimbalMove; //云台移动轨迹数组

        private double delayBeforeShoot; //延迟时间

        /**
         * The delay, both position arrays and the delay value are filled only when the delay is a
         * Double and all three lists are non-empty. gimbalMove is assigned before that check, so
         * it keeps whatever castList returned even when the check fails.
         */
        GimbalPlan(Map<String, ?> scriptGimbal) {
            final Object delay = scriptGimbal.get("delay_before_shoot_pos");
            final List<Double> beforeShootPos =
                    ClassCastUtil.castList(scriptGimbal.get("gimbal_before_shoot_pos"),
                            Double.class);
            final List<Double> startPos =
                    ClassCastUtil.castList(scriptGimbal.get("gimbal_start_pos"),
                            Double.class);
            gimbalMove =
                    ClassCastUtil.castList(scriptGimbal.get("gimbal_move"), List.class);
            // An integer delay such as 1 instead of 1.0 fails the instanceof test and leaves the
            // whole plan unfilled.
            if (delay instanceof Double
                    && !beforeShootPos.isEmpty()
                    && !startPos.isEmpty()
                    && !gimbalMove.isEmpty()) {
                delayBeforeShoot = (Double) delay;
                try {
                    gimbalBeforeShootPos =
                            beforeShootPos.stream().mapToDouble(Double::doubleValue).toArray();
                    gimbalStartPos = startPos.stream().mapToDouble(Double::doubleValue).toArray();
                } catch (NumberFormatException e) {
                    Logger.w(TAG, "number format error in holder script");
                }
            }
        }

        public final double getDelayBeforeShoot() {
            return delayBeforeShoot;
        }

        public final double[] getGimbalBeforeShootPos() {
            return gimbalBeforeShootPos == null ? null : gimbalBeforeShootPos.clone();
        }

        /**
         * Returns the stored list itself, not a copy, unlike the array getters.
         */
        public final List<List> getGimbalMove() {
            return gimbalMove;
        }

        public final double[] getGimbalStartPos() {
            return gimbalStartPos == null ? null : gimbalStartPos.clone();
        }
    }

    /**
     * Matched against the upper-cased "operation_mode" text in OperationSpec.
     */
    public enum Operation {
        /**
         * 变焦
         */
        ZOOM,

        /**
         * 平移
         */
        PANNING,

        /**
         * 旋转
         */
        ROTATE
    }
}
