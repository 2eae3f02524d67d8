/*
 * Collects payload classes for app-wide UI, display and sensor changes as static nested classes of
 * a holder that cannot be instantiated. Most carry constructor values read through getters; some
 * add setters or return this for chaining, and several are empty markers whose type alone is the
 * message. Some classes define int or String constants naming expected values, but none of the
 * constructors check their argument against them. Several events keep mutable references such as
 * lists, arrays and Rects exactly as passed, so the sender and the receivers share the same
 * object.
 */
package com.hihonor.camera2.event;

import android.graphics.Rect;
import android.location.Location;
import android.util.Size;
import android.widget.RelativeLayout;

import com.hihonor.camera2.api.plugin.function.FeatureId;

import java.util.List;

public class GlobalChangeEvent {
    /**
     * Default animationTime stored by the two-argument ScreenLcdLightChanged constructor, so an
     * event built that way reports 30 from getAnimationTime.
     */
    public static final int SCREEN_START_TIME = 30;

    /**
     * Private constructor: the holder itself is never instantiated, only its nested static classes
     * are.
     */
    private GlobalChangeEvent() {
    }

    /**
     * Single query for whether the fullscreen view is visible; implementers supply the answer and
     * no state for it is kept here.
     */
    public interface OnFullscreenVisibilityChanged {
        boolean isFullscreenVisible();
    }

    public static class FullScreenNarrowEvent {
        private Size previewLayoutSize;
        private int marginWidth;
        private Size previewSize;

        /**
         * previewSize is not a constructor argument, so it stays null and getPreviewSize returns
         * null until setPreviewSize is called.
         */
        public FullScreenNarrowEvent(Size previewLayoutSize, int marginWidth) {
            this.previewLayoutSize = previewLayoutSize;
            this.marginWidth = marginWidth;
        }

        public Size getPreviewLayoutSize() {
            return previewLayoutSize;
        }

        public Size getPreviewSize() {
            return previewSize;
        }

        public void setPreviewLayoutSize(Size imageSize) {
            previewLayoutSize = imageSize;
        }

        public int getMarginWidth() {
            return marginWidth;
        }

        public void setMarginWidth(int marginWidth) {
            this.marginWidth = marginWidth;
        }

        /**
         * Returns this rather than void so it chains onto construction, e.g. new
         * FullScreenNarrowEvent(layoutSize, 0).setPreviewSize(size) yields the event with all
         * three fields set.
         */
        public FullScreenNarrowEvent setPreviewSize(Size previewSize) {
            this.previewSize = previewSize;
            return this;
        }
    }

    public static class SmartCaptureSceneEvent {
        private List<Integer> currentAllSceneList;
        private int currentScene;

        /**
         * Takes the scene first and the list second, the reverse of the field order. The list
         * reference is stored without copying, so later changes to that list by its owner show
         * through getCurrentAllSceneList; a null list stays null.
         */
        public SmartCaptureSceneEvent(int currentScene, List<Integer> currentAllSceneList) {
            this.currentAllSceneList = currentAllSceneList;
            this.currentScene = currentScene;
        }

        public List<Integer> getCurrentAllSceneList() {
            return currentAllSceneList;
        }

        public void setCurrentAllSceneList(List<Integer> currentAllSceneList) {
            this.currentAllSceneList = currentAllSceneList;
        }

        public int getCurrentScene() {
            return currentScene;
        }

        public void setCurrentScene(int currentScene) {
            this.currentScene = currentScene;
        }
    }

    public static class AntiColorBackgroundEvent {
        private boolean isAntiBackground;
        private boolean isEnd;

        /**
         * Sets isEnd to false, so new AntiColorBackgroundEvent(x) holds the same values as new
         * AntiColorBackgroundEvent(x, false).
         */
        public AntiColorBackgroundEvent(boolean isAntiBackground) {
            this.isAntiBackground = isAntiBackground;
            this.isEnd = false;
        }

        public AntiColorBackgroundEvent(boolean isAntiBackground, boolean isEnd) {
            this.isAntiBackground = isAntiBackground;
            this.isEnd = isEnd;
        }

        public boolean isAntiBackground() {
            return isAntiBackground;
        }

        public void setAntiBackground(boolean isAntiBackground) {
            this.isAntiBackground = isAntiBackground;
        }

        public boolean isEnd() {
            return isEnd;
        }

        public void setEnd(boolean end) {
            isEnd = end;
        }
    }

    public static class LcdCompensateChanged {
        private boolean isNeedLcdCompensate;
        private int aeBackground;

        public LcdCompensateChanged(boolean isNeedLcdCompensate, int aeBackground) {
            this.isNeedLcdCompensate = isNeedLcdCompensate;
            this.aeBackground = aeBackground;
        }

        public boolean isNeedLcdCompensate() {
            return isNeedLcdCompensate;
        }

        public void setNeedLcdCompensate(boolean needLcdCompensate) {
            isNeedLcdCompensate = needLcdCompensate;
        }

        public int getAeBackground() {
            return aeBackground;
        }

        public void setAeBackground(int aeBackground) {
            this.aeBackground = aeBackground;
        }

        /**
         * Uses the runtime class name, which for this nested class joins the outer class with a $
         * separator, e.g. ...GlobalChangeEvent$LcdCompensateChanged isNeedLcdCompensate:true
         * aeBackground:5.
         */
        @Override
        public String toString() {
            return this.getClass().getName() + " isNeedLcdCompensate:" + isNeedLcdCompensate + " aeBackground:" + aeBackground;
        }
    }

    public static class ScreenLcdLightChanged {
        /**
         * Light modes 0 to 4; the two-argument constructor stores 0 in lcdLightMode, while the
         * four-argument constructor and setLcdLightMode take any int without a check.
         */
        public static final int LCDLIGHT_COMPATABLE_FULL_MODE = 0;
        public static final int LCDLIGHT_NORMAL_PREVIEW_MODE = 1;
        public static final int LCDLIGHT_NORMAL_CIRCLE_MODE = 2;
        public static final int LCDLIGHT_ENHANCE_CIRCLE_MODE = 3;
        public static final int LCDLIGHT_ENHANCE_FULL_MODE = 4;

        /**
         * 5 and 6 follow the mode numbers in the same int space, and the class does not keep them
         * apart from the modes.
         */
        public static final int LCDLIGHT_PREVIEW_END = 5;
        public static final int LCDLIGHT_PREVIEW_START = 6;

        private boolean isScreenLight;
        private int aeBackgroud;
        private int lcdLightMode;
        private int animationTime;

        /**
         * Short form: lcdLightMode is set to LCDLIGHT_COMPATABLE_FULL_MODE (0) and animationTime
         * to SCREEN_START_TIME, so (true, 2) gives mode 0 and time 30.
         */
        public ScreenLcdLightChanged(boolean isScreenLight, int aeBackgroud) {
            this.isScreenLight = isScreenLight;
            this.aeBackgroud = aeBackgroud;
            this.lcdLightMode = LCDLIGHT_COMPATABLE_FULL_MODE;
            this.animationTime = SCREEN_START_TIME;
        }
        public ScreenLcdLightChanged(boolean isScreenLight, int aeBackgroud, int lcdLightMode, int animationTime) {
            this.isScreenLight = isScreenLight;
            this.aeBackgroud = aeBackgroud;
            this.lcdLightMode = lcdLightMode;
            this.animationTime = animationTime;
        }

        public boolean isScreenLight() {
            return isScreenLight;
        }

        public void setScreenLight(boolean isScreenLight) {
            this.isScreenLight = isScreenLight;
        }

        public int getAeBackgroud() {
            return aeBackgroud;
        }

        public void setAeBackgroud(int aeBackgroud) {
            this.aeBackgroud = aeBackgroud;
        }

        public int getLcdLightMode() {
            return lcdLightMode;
        }

        public void setLcdLightMode(int lcdLightMode) {
            this.lcdLightMode = lcdLightMode;
        }

        public int getAnimationTime() {
            return animationTime;
        }

        public void setAnimationTime(int animationTime) {
            this.animationTime = animationTime;
        }

        /**
         * Joins the runtime class name and all four fields; an event from the short constructor
         * with (true, 2) prints ...GlobalChangeEvent$ScreenLcdLightChanged isScreenLight:true
         * aeBackgroud:2 lcdLightMode:0 animationTime:30.
         */
        @Override
        public String toString() {
            return this.getClass().getName() + " isScreenLight:" + isScreenLight + " aeBackgroud:" + aeBackgroud
                + " lcdLightMode:" + lcdLightMode + " animationTime:" + animationTime;
        }
    }

    /**
     * Both fields are final and have no setters, so an instance keeps its orientation value and
     * register-call flag for its whole life.
     */
    public static class OrientationChanged {
        private final int orientationChanged;
        private final boolean isProducedByRegisterCall;

        public OrientationChanged(int orientationChanged, boolean isProducedByRegisterCall) {
            this.orientationChanged = orientationChanged;
            this.isProducedByRegisterCall = isProducedByRegisterCall;
        }

        public int getOrientationChanged() {
            return orientationChanged;
        }

        public boolean isProducedByRegisterCall() {
            return isProducedByRegisterCall;
        }
    }

    /**
     * Holds the Location reference as passed; both the constructor and the setter accept null.
     */
    public static class GpsLocationChanged {
        private Location location;

        public GpsLocationChanged(Location location) {
            this.location = location;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }

    /**
     * The size is fixed at construction, since there is no setter.
     */
    public static class HalSurfaceChanged {
        private Size size;

        public HalSurfaceChanged(Size imageSize) {
            size = imageSize;
        }

        public Size getSize() {
            return size;
        }
    }

    public static class ZoomRatioChanged {
        private Rect cropRegion;

        private String triggerType;
        private float ratio;
        private boolean isSmartAssistantMacro;

        /**
         * Three-argument form fixes isSmartAssistantMacro to false; that flag has no setter, so
         * only the four-argument constructor can make it true.
         */
        public ZoomRatioChanged(Rect cropRegion, String triggerType, float ratio) {
            this.cropRegion = cropRegion;
            this.triggerType = triggerType;
            this.ratio = ratio;
            this.isSmartAssistantMacro = false;
        }

        public ZoomRatioChanged(Rect cropRegion, String triggerType, float ratio, boolean isSmartAssistantMacro) {
            this.cropRegion = cropRegion;
            this.triggerType = triggerType;
            this.ratio = ratio;
            this.isSmartAssistantMacro = isSmartAssistantMacro;
        }

        /**
         * Returns the stored Rect itself, not a copy, so a caller that changes its bounds changes
         * the crop region this event reports.
         */
        public Rect getCropRegion() {
            return cropRegion;
        }

        public void setCropRegion(Rect cropRegion) {
            this.cropRegion = cropRegion;
        }

        public String getTriggerType() {
            return triggerType;
        }

        public void setTriggerType(String triggerType) {
            this.triggerType = triggerType;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public boolean isSmartAssistantMacro() {
            return isSmartAssistantMacro;
        }
    }

    public static class PreviewLayoutSizeChanged {
        private Size size;
        private RelativeLayout.LayoutParams previewLayout;
        private int previewMarginTop;
        private Size currentPreviewSize;
        private int validTouchAreaTop;
        private int validTouchAreaBottom;

        /**
         * Stores two sizes: size, which has a setter, and currentPreviewSize, which does not.
         * previewLayout and both touch-area bounds are also fixed here, while previewMarginTop can
         * be changed later through its setter.
         */
        public PreviewLayoutSizeChanged(Size imageSize, RelativeLayout.LayoutParams previewLayout, int previewMarginTop,
                                        Size currentPreviewSize, int validTouchAreaTop, int validTouchAreaBottom) {
            this.size = imageSize;
            this.previewLayout = previewLayout;
            this.previewMarginTop = previewMarginTop;
            this.currentPreviewSize = currentPreviewSize;
            this.validTouchAreaTop = validTouchAreaTop;
            this.validTouchAreaBottom = validTouchAreaBottom;
        }

        public RelativeLayout.LayoutParams getPreviewLayout() {
            return previewLayout;
        }

        public int getPreviewMarginTop() {
            return previewMarginTop;
        }

        public void setPreviewMarginTop(int previewMarginTop) {
            this.previewMarginTop = previewMarginTop;
        }

        public Size getSize() {
            return size;
        }

        public void setSize(Size imageSize) {
            size = imageSize;
        }

        public Size getCurrentPreviewSize() {
            return currentPreviewSize;
        }

        public int getValidTouchAreaBottom() {
            return validTouchAreaBottom;
        }

        public int getValidTouchAreaTop() {
            return validTouchAreaTop;
        }
    }

    /**
     * Same final fields and getters as OrientationChanged but a separate class, so code that
     * dispatches on type can handle the two kinds apart.
     */
    public static class OrientationChangedMovie {
        private final int orientationChanged;
        private final boolean isProducedByRegisterCall;

        public OrientationChangedMovie(int orientationChanged, boolean isProducedByRegisterCall) {
            this.orientationChanged = orientationChanged;
            this.isProducedByRegisterCall = isProducedByRegisterCall;
        }

        public int getOrientationChanged() {
            return orientationChanged;
        }

        public boolean isProducedByRegisterCall() {
            return isProducedByRegisterCall;
        }
    }

    /**
     * Both fields are mutable through setters; visibility is a raw int stored without any range
     * check.
     */
    public static class NavigationBarVisibilityChanged {
        private int visibility;
        private boolean isStatusChanged;

        public NavigationBarVisibilityChanged(int visibility, boolean isStatusChanged) {
            this.visibility = visibility;
            this.isStatusChanged = isStatusChanged;
        }

        public int getVisibility() {
            return visibility;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public boolean isStatusChanged() {
            return isStatusChanged;
        }

        public void setStatusChanged(boolean statusChanged) {
            isStatusChanged = statusChanged;
        }
    }

    public static class DualVideoGuideInterval {
        /**
         * SHOW and HIDE name the mask events, but the constructor stores any string, including
         * null, without checking it against them.
         */
        public static final String SHOW = "SHOW";
        public static final String HIDE = "HIDE";

        private String maskEvent;

        public DualVideoGuideInterval(String maskEvent) {
            this.maskEvent = maskEvent;
        }

        public String getGuideMaskEvent() {
            return maskEvent;
        }
    }

    /**
     * This class and the next three hold no fields and only a no-argument constructor; their type
     * alone carries the event.
     */
    public static class ShowDualVideoGuideStepFive {
        public ShowDualVideoGuideStepFive() {
        }
    }

    public static class VideoFpsChangeEvent {
        public VideoFpsChangeEvent() {
        }
    }

    public static class ClickEffectbarEvent {
        public ClickEffectbarEvent() {
        }
    }

    public static class HideEffectBarEvent {
        public HideEffectBarEvent() {
        }
    }

    public static class MoreMenuShowEvent {
        private boolean isMoreMenuShow;

        public MoreMenuShowEvent(boolean isShow) {
            this.isMoreMenuShow = isShow;
        }

        public boolean isMoreMenuShow() {
            return isMoreMenuShow;
        }
    }

    public static class ModeSwitcherLayoutUpdate {
        /**
         * The field is public, so it can be read or replaced directly as well as through
         * getModeGroupName.
         */
        public String modeGroupName;

        public ModeSwitcherLayoutUpdate(String modeGroupName) {
            this.modeGroupName = modeGroupName;
        }

        public String getModeGroupName() {
            return modeGroupName;
        }
    }

    public static class TabBarLayoutChangeEvent {
        private int tempOrientation;

        public TabBarLayoutChangeEvent(int tempOrientation) {
            this.tempOrientation = tempOrientation;
        }

        public int getTempOrientation() {
            return tempOrientation;
        }
    }

    public static class TabBarHideFeatureEvent {
        /**
         * String tags for eventType; the constructor accepts any string and does not check it
         * against these tags.
         */
        public static final String EVENT_TYPE_CHANGE_LAYOUT_AGAIN = "EVENT_TYPE_CHANGE_LAYOUT_AGAIN";
        public static final String EVENT_TYPE_SPEED_SHOW = "EVENT_TYPE_SPEED_SHOW";
        public static final String EVENT_TYPE_SWHOW_ICONS = "EVENT_TYPE_SHOW_ICONS";
        public static final String EVENT_TYPE_FLASH_SHOW_OR_HIDE = "EVENT_TYPE_FLASH_SHOW_OR_HIDE";

        /**
         * All three fields are public and non-final, so receivers can read or overwrite them
         * directly; the constructor is the only other place they are set.
         */
        public String eventType;
        public FeatureId featureId;
        public boolean isVideoSwitchingScrollerBarShow;

        public TabBarHideFeatureEvent(String eventType, FeatureId featureId, boolean isVideoSwitchingScrollerBarShow) {
            this.eventType = eventType;
            this.featureId = featureId;
            this.isVideoSwitchingScrollerBarShow = isVideoSwitchingScrollerBarShow;
        }

        /**
         * Builds a string labelled TabBarFeatureEvent rather than the class name, and a null
         * featureId prints as null, e.g. TabBarFeatureEvent{eventType='EVENT_TYPE_SPEED_SHOW',
         * featureId=null, isVideoSwitchingScrollerBarShow = true}.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("TabBarFeatureEvent{");
            sb.append("eventType='").append(eventType).append('\'');
            sb.append(", featureId=").append(featureId);
            sb.append(", isVideoSwitchingScrollerBarShow = ").append(isVideoSwitchingScrollerBarShow);
            sb.append('}');
            return sb.toString();
        }
    }

    public static class ScrollBarShowEvent {
        private boolean isEnable;

        public ScrollBarShowEvent(boolean isEnable) {
            this.isEnable = isEnable;
        }

        public boolean isEnable() {
            return isEnable;
        }
    }

    public static class StorageLocationEvent {
        public StorageLocationEvent() {
        }
    }

    public static class PortraitMovieEvent {
        private static final int ORIENTATION_DEGREE_90 = 90;
        private static final int ORIENTATION_DEGREE_270 = 270;

        private boolean isEnable;
        private Size previewLayoutSize;
        private int marginWidth;
        /**
         * Each instance gets its own new array {90, 270}. There is no setter, but
         * getValidOrientationArray hands out this array itself, so a caller's writes into it
         * change what this event later returns.
         */
        private int[] validOrientationArray;

        public PortraitMovieEvent(boolean isEnable, Size imageSize, int marginWidth) {
            this.isEnable = isEnable;
            this.previewLayoutSize = imageSize;
            this.marginWidth = marginWidth;
            this.validOrientationArray = new int[]{ORIENTATION_DEGREE_90, ORIENTATION_DEGREE_270};
        }

        public Size getPreviewLayoutSize() {
            return previewLayoutSize;
        }

        public void setPreviewLayoutSize(Size imageSize) {
            previewLayoutSize = imageSize;
        }

        public int getMarginWidth() {
            return marginWidth;
        }

        /**
         * The two annotations silence the PMD and FindBugs checks that flag returning an internal
         * array.
         */
        @SuppressWarnings("PMD.MethodReturnsInternalArray")
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP")
        public int[] getValidOrientationArray() {
            return this.validOrientationArray;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }
    }

    public static class CalendarOrientationEvent {
        private static final int ORIENTATION_DEGREE_180 = 180;
        private boolean isEnable;
        /**
         * Built as a one-element array {180} per instance and returned by the getter without
         * copying, like the array in PortraitMovieEvent.
         */
        private int[] validOrientationArray;

        public CalendarOrientationEvent(boolean isEnable) {
            this.isEnable = isEnable;
            this.validOrientationArray = new int[]{ORIENTATION_DEGREE_180};
        }

        @SuppressWarnings("PMD.MethodReturnsInternalArray")
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP")
        public int[] getValidOrientationArray() {
            return this.validOrientationArray;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }
    }

    /**
     * This and the next class are empty with no declared constructor, so only the default
     * no-argument one exists.
     */
    public static class OnCancelSwitchStreamTask {
    }

    public static class OnCancelSwitchModeTask {
    }

    public static class TemperatureChangedEvent {
        private int temperatureState;

        public TemperatureChangedEvent(int temperatureState) {
            this.temperatureState = temperatureState;
        }

        public int getTemperatureState() {
            return temperatureState;
        }

        public void setTemperatureState(int temperatureState) {
            this.temperatureState = temperatureState;
        }
    }

    public static class VideoSwitchScrollBarVisibilityChanged {
        private boolean isShow;

        public VideoSwitchScrollBarVisibilityChanged(boolean isShow) {
            this.isShow = isShow;
        }

        public boolean isShow() {
            return isShow;
        }
    }

    /**
     * This and the next class have empty bodies; only their type tells them apart.
     */
    public static class TwinsVideoDoubleTapEvent {

    }

    public static class TwinsVideoDoubleSwapEvent {

    }

    public static class RecordAnimChangeEvent {
        /**
         * Animation type codes start at 2; 0 and 1 are not named here, and the constructor stores
         * any int without checking it against these constants.
         */
        public static final int RECORD_START_ANIM_EVENT = 2;
        public static final int RECORD_STOP_ANIM_EVENT = 3;

        public static final int SPEED_TO_SHUTTER_EVENT = 4;
        public static final int SPEED_TO_SHUTTER_END_EVENT = 5;
        public static final int SPEED_ON_PAUSE_OR_BACK_EVENT = 6;

        private int animType;

        public RecordAnimChangeEvent(int animType) {
            this.animType = animType;
        }

        public int getAnimType() {
            return animType;
        }
    }

}
