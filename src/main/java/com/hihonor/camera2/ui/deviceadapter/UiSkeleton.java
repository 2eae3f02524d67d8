/*
 * Groups the shared vocabulary of the device UI adapter layer. It holds small callback interfaces
 * that take a target object and fill it in or return a result, enums for screen shape,
 * classification scheme, screen position and edge alignment, and plain holders for layout results
 * such as baselines, container motion, offsets and location. Many callbacks return void, so
 * implementers write their results into the argument they receive. ViewLayoutCreator, for example,
 * implements Creator over UiData and fills that object's layout maps. The holders have no
 * behaviour beyond constructors, accessors and toString.
 */
package com.hihonor.camera2.ui.deviceadapter;

import android.graphics.Rect;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.screenclassify.ClassifyDate;

/**
 * Has no fields or methods of its own. It only namespaces the nested types, which are all static
 * (interfaces and enums implicitly so), so callers refer to them as UiSkeleton.Creator and so on.
 */
public class UiSkeleton {

    /**
     * Ui操作接口
     *
     * @param <T> T
     */
    public interface Actuator<T> {
        /**
         * execute
         *
         * @param t t
         */
        void execute(T t);
    }

    /**
     * Returns nothing, so an implementation builds its output into the object passed in.
     * ViewLayoutCreator and its subclasses use it with UiData and write layout entries into that
     * object's maps.
     */
    public interface Creator<T> {

        /**
         * create
         *
         * @param t t
         */
        void create(T t);
    }

    /**
     * Unlike Creator, this returns the built layout data. It computes that data from the source
     * object for one orientation value and leaves storing it to the caller.
     */
    public interface DataCreator<D, T> {

        /**
         * createViewLayoutData
         *
         * @param t           t
         * @param orientation orientation
         * @return T
         */
        T createViewLayoutData(D t, int orientation);
    }

    /**
     * The second argument is the output: an implementation fills motionInfo from t instead of
     * returning a new object.
     */
    public interface MotionCreator<D, T> {

        /**
         * createMotionViewLayoutData
         *
         * @param t        t
         * @param motionInfo motionInfo
         */
        void createMotionViewLayoutData(D t, T motionInfo);
    }

    public interface InfoInit<T> {

        /**
         * init
         *
         * @param t t
         */
        void init(T t);
    }

    /**
     * Builds one result from three inputs. OperatorEx accepts an instance of this type as a
     * callback whose argument types match its own first two and its third.
     */
    public interface InitData<R, D1, D2, D3> {

        /**
         * init
         *
         * @param tr t
         * @return R
         */
        R init(D1 tr, D2 tt1, D3 tt12);
    }

    /**
     * Receives its three inputs plus an InitData typed over D1, D2 and ID3. An implementation can
     * therefore pass the same arguments to initData.init and build its R from the IR that comes
     * back.
     */
    public interface OperatorEx<R, D1, D2, IR, ID3> {

        /**
         * calculate
         *
         * @param tr t
         * @return R
         */
        R calculate(D1 tr, D2 tt1, ID3 tt12, InitData<IR, D1, D2, ID3> initData);
    }

    /**
     * Result-less counterpart of OperatorEx: whatever is calculated must be stored into t.
     */
    public interface Operator<T> {

        /**
         * calculate
         *
         * @param t t
         */
        void calculate(T t);
    }

    /**
     * Has one callback per device form, each receiving the target, the ViewLabel being constrained
     * and a margin. pad, padDesk and flip default to doing nothing, so an implementation must
     * supply only tahFull, phone and tahFullStents. A form left at its default adds nothing for
     * that label.
     */
    public interface UiStyleConstraintConditionInit<T> {

        /**
         * init
         *
         * @param t t
         */
        void tahFull(T t, ViewLabel viewLabel, int margin);

        /**
         * init
         *
         * @param t t
         */
        void phone(T t, ViewLabel viewLabel, int margin);

        /**
         * pad
         *
         * @param t t
         */
        default void pad(T t, ViewLabel viewLabel, int margin) {
        }

        /**
         * initForTaHDeskTop
         *
         * @param t t
         */
        default void padDesk(T t, ViewLabel viewLabel, int margin) {
        }

        /**
         * init for tab full stents
         *
         * @param t t
         */
        void tahFullStents(T t, ViewLabel viewLabel, int margin);

        /**
         * Empty default like pad and padDesk: an implementation that does not override it leaves
         * the target unchanged for this form.
         */
        default void flip(T t, ViewLabel viewLabel, int margin) {
        }
    }

    /**
     * Each step takes the same target and returns nothing, so the steps pass data to each other
     * only through t. This interface enforces no call order, so the caller decides whether one
     * step may rely on another having run first.
     */
    public interface DeviceInit<T> {

        /**
         * initScreenClassifier
         *
         * @param t t
         */
        void initScreenClassifier(T t);

        /**
         * initBaseLine
         *
         * @param t t
         */
        void initBaseLine(T t);

        /**
         * initContainerRect
         *
         * @param t t
         */
        void initContainerRect(T t);

        /**
         * initPreviewRect
         *
         * @param t t
         */
        void initPreviewRect(T t);

        /**
         * initContainerMotionInfo
         *
         * @param t t
         */
        void initContainerMotionInfo(T t);

        /**
         * initViewLayoutInfo
         *
         * @param t t
         */
        void initViewLayoutInfo(T t);
    }

    /**
     * Has one handler for each ScreenType value except UNKNOWN. Code that dispatches a ScreenType
     * to these methods must therefore decide for itself what to do with an unknown screen.
     */
    public interface ScreenAdapter<T> {

        /**
         * 普通窄窗口处理逻辑
         *
         * @param t t
         */
        void shortScreen(T t);

        /**
         * 超窄窗口处理逻辑
         *
         * @param t t
         */
        void supperShortScreen(T t);

        /**
         * 普通宽窗口处理逻辑
         *
         * @param t t
         */
        void commonScreen(T t);

        /**
         * 长窄窗口处理逻辑
         *
         * @param t t
         */
        void longScreen(T t);

        /**
         * 超长窄窗口处理逻辑
         *
         * @param t t
         */
        void supperLongScreen(T t);
    }

    /**
     * 屏幕类型
     */
    public enum ScreenType {
        SUPPER_LONG, // 非常窄的屏幕，最窄屏幕
        LONG, // 非窄屏幕，长窄屏
        COMMON, // 正常屏幕
        SHORT, // 短宽屏
        SUPPER_SHORT, // 超短屏幕
        UNKNOWN // 未知屏幕
    }

    /**
     * Stored in ScreenClassifyData as the scheme chosen when that object is built.
     */
    public enum ClassificationScheme {
        PHONE_VERTICAL, TAH_FULL_HORIZONTAL, TAH_FULL_VERTICAL
    }

    /**
     * Values for ContainerLocationInfo.screenLocation: left or right on a horizontal screen, or
     * centred on a vertical one.
     */
    public enum VisionLocation {
        SCREEN_HORIZONTAL_LEFT, SCREEN_HORIZONTAL_RIGHT, SCREEN_VERTICAL_CENTER
    }

    /**
     * Used by ContainerLocationInfo as its vertical alignment edge. The constructor there accepts
     * any of the five values, including LEFT and RIGHT.
     */
    public enum AlignEdge {
        LEFT, TOP, CENTER, RIGHT, BOTTOM
    }

    /**
     * Immutable holder for one int baseline value; nothing can change it after construction.
     */
    public static class VisionBaseLineInfo {
        private final int value;

        public VisionBaseLineInfo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "VisionBaseLineInfo{" + "value=" + value + '}';
        }
    }

    /**
     * Describes a container animation as start and end pairs for bounds, alpha and scale, plus the
     * orientation, UiStyle and Location it applies to. The pair setters return this so they can be
     * chained. setOrientation and setUiStyle return void, and location can be set only through the
     * five-argument constructor.
     */
    public static class ContainerMotionInfo {
        /**
         * Both rects are kept as the references passed in, not copies, so later edits to a
         * caller's Rect show through here.
         */
        private Rect startRect, endRect;
        /**
         * Alpha and scale start at 1.0 at both ends, so a motion built only from rects keeps the
         * container fully opaque and unscaled.
         */
        private float startAlpha = 1.0f;
        private float endAlpha = 1.0f;

        private float startScale = 1.0f;
        private float endScale = 1.0f;

        /**
         * -1 means no orientation has been given. It stays until the five-argument constructor or
         * setOrientation supplies a value such as the 0, 90, 180 or 270 used by the layout
         * creators.
         */
        private int orientation = -1;

        private UiStyle uiStyle = UiStyle.UNKNOWN;

        /**
         * Stays null when the two-argument constructor is used, since no setter exists for it.
         */
        private Location location;

        /**
         * Sets only the bounds, leaving uiStyle at UNKNOWN, orientation at -1 and location null.
         */
        public ContainerMotionInfo(Rect start, Rect end) {
            this.startRect = start;
            this.endRect = end;
        }

        /**
         * 构造方法
         *
         * @param uiStyle     uiStyle
         * @param orientation orientation
         * @param location    location
         * @param start       start
         * @param end         end
         */
        public ContainerMotionInfo(UiStyle uiStyle, int orientation, Location location, Rect start,
                                   Rect end) {
            this.uiStyle = uiStyle;
            this.orientation = orientation;
            this.location = location;
            this.startRect = start;
            this.endRect = end;
        }

        public Rect getStartRect() {
            return startRect;
        }

        public ContainerMotionInfo setStartRect(Rect startRect) {
            this.startRect = startRect;
            return this;
        }

        public Rect getEndRect() {
            return endRect;
        }

        public ContainerMotionInfo setEndRect(Rect endRect) {
            this.endRect = endRect;
            return this;
        }

        public float getStartAlpha() {
            return startAlpha;
        }

        public ContainerMotionInfo setStartAlpha(float startAlpha) {
            this.startAlpha = startAlpha;
            return this;
        }

        public float getEndAlpha() {
            return endAlpha;
        }

        public ContainerMotionInfo setEndAlpha(float endAlpha) {
            this.endAlpha = endAlpha;
            return this;
        }

        public float getStartScale() {
            return startScale;
        }

        public ContainerMotionInfo setStartScale(float startScale) {
            this.startScale = startScale;
            return this;
        }

        public float getEndScale() {
            return endScale;
        }

        public ContainerMotionInfo setEndScale(float endScale) {
            this.endScale = endScale;
            return this;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public UiStyle getUiStyle() {
            return this.uiStyle;
        }

        public void setUiStyle(UiStyle uiStyle) {
            this.uiStyle = uiStyle;
        }

        public Location getLocation() {
            return location;
        }

        @Override
        public String toString() {
            // Prints only the rects, alphas and scales; orientation, uiStyle and location are left
            // out of the text.
            return "ContainerMotionInfo{" + "startRect=" + startRect + ", endRect=" + endRect
                    + ", starAlpha=" + startAlpha + ", endAlpha=" + endAlpha + ", starScale="
                    + startScale + ", endScale=" + endScale + '}';
        }
    }

    /**
     * Immutable pair of horizontal and vertical offsets.
     */
    public static class ContainerOffsetInfo {
        private final int horizontalOffset;
        private final int verticalOffset;

        /**
         * Vertical-only form with the horizontal offset fixed at 0: new ContainerOffsetInfo(40)
         * holds horizontal 0 and vertical 40.
         */
        public ContainerOffsetInfo(int verticalOffset) {
            this(0, verticalOffset);
        }

        public ContainerOffsetInfo(int horizontalOffset, int verticalOffset) {
            this.horizontalOffset = horizontalOffset;
            this.verticalOffset = verticalOffset;
        }

        public int getHorizontalOffset() {
            return horizontalOffset;
        }

        public int getVerticalOffset() {
            return verticalOffset;
        }

        @Override
        public String toString() {
            return "ContainerOffsetInfo{" + "horizontalOffset=" + horizontalOffset + ", "
                    + "verticalOffset=" + verticalOffset + '}';
        }
    }

    /**
     * Immutable pairing of where on screen a container sits and which edge it aligns to
     * vertically.
     */
    public static class ContainerLocationInfo {
        private final VisionLocation screenLocation;
        private final AlignEdge verticalAlignEdge;

        public ContainerLocationInfo(VisionLocation screenLocation, AlignEdge verticalAlignEdge) {
            this.screenLocation = screenLocation;
            this.verticalAlignEdge = verticalAlignEdge;
        }

        public VisionLocation getScreenLocation() {
            return screenLocation;
        }

        public AlignEdge getVerticalAlignEdge() {
            return verticalAlignEdge;
        }

        @Override
        public String toString() {
            return "ContainerLocationInfo{" + "screenLocation=" + screenLocation + ", " + "verticalAlignEdge=" + verticalAlignEdge + '}';
        }
    }

    /**
     * Result of screen classification. The scheme is set only by the constructor, since there is
     * no setter for it. The four flags start false and are set afterwards one by one, so a freshly
     * built instance reports none of them.
     */
    public static class ScreenClassifyData {
        private ClassificationScheme scheme;
        private boolean isRatioGreaterThan4To3;
        private boolean isSupperLongType;
        private boolean isCommonType;
        private boolean isShortType;

        public ScreenClassifyData(ClassificationScheme scheme) {
            this.scheme = scheme;
        }

        public ClassificationScheme getScheme() {
            return scheme;
        }

        public boolean isRatioGreaterThan4To3() {
            return isRatioGreaterThan4To3;
        }

        public boolean isSupperLongType() {
            return isSupperLongType;
        }

        public boolean isCommonType() {
            return isCommonType;
        }

        public boolean isShortType() {
            return isShortType;
        }

        public void setRatioGreaterThan4To3(boolean ratioGreaterThan4To3) {
            isRatioGreaterThan4To3 = ratioGreaterThan4To3;
        }

        public void setSupperLongType(boolean supperLongType) {
            isSupperLongType = supperLongType;
        }

        public void setCommonType(boolean commonType) {
            isCommonType = commonType;
        }

        public void setShortType(boolean shortType) {
            isShortType = shortType;
        }

        @Override
        public String toString() {
            return "ScreenClassifyData{" + "scheme=" + scheme
                    + ", isRatioGreaterThan4To3=" + isRatioGreaterThan4To3
                    + ", isSupperLongType=" + isSupperLongType
                    + ", isCommonType=" + isCommonType
                    + ", isShortType=" + isShortType
                    + '}';
        }
    }

    /**
     * Takes no arguments, so an implementation must already hold the data it classifies; each call
     * returns one ScreenType.
     */
    public interface ScreenClassifyProcessor {

        /**
         * execute
         */
        ScreenType execute();
    }

    /**
     * Both methods turn a ClassifyDate into a ScreenType; which one applies is left to the caller.
     */
    public interface ScreenClassifyInterProcessor {

        /**
         * 处理进一步分类数据
         *
         * @param classifyDate 进一步分类数据
         * @return 处理结果
         */
        ScreenType processClassifierNodeData(ClassifyDate classifyDate);

        /**
         * 处理
         *
         * @param classifyDate 进一步分类数据
         * @return 处理结果
         */
        ScreenType processHaveClassifierData(ClassifyDate classifyDate);
    }

    /**
     * One method per display rotation (0, 90, 180 and 270), each building the Rect for that
     * rotation from the same pair of inputs.
     */
    public interface RectCreateOperator<E, T> {

        /**
         * calculateOrientation90
         *
         * @param e e
         * @return Rect
         */
        Rect calculateOrientation90(E e, T t);

        /**
         * calculateOrientation270
         *
         * @param e e
         * @return Rect
         */
        Rect calculateOrientation270(E e, T t);

        /**
         * calculateOrientation0
         *
         * @param e e
         * @return Rect
         */
        Rect calculateOrientation0(E e, T t);

        /**
         * calculateOrientation180
         *
         * @param e e
         * @return Rect
         */
        Rect calculateOrientation180(E e, T t);
    }
}
