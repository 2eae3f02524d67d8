/*
 * Holds the settings of one camera mode as a mutable bean: names and titles, icons, ranks, camera
 * and entry-type values, names of related modes, menu and indicator flags, and shutter-button
 * visuals. Every setter stores its argument unchanged with no checks, and every getter returns the
 * stored field, so null, zero and any int come back exactly as given. The nested types are
 * contracts for shutter-button and footer implementations (animation, exposure, count-down and
 * exposure-time hooks), plus ShutterButtonDrawable, an immutable pair of background and foreground
 * drawables with a switch-animation flag.
 */
package com.hihonor.camera2.api.plugin.configuration;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.constant.ModeType;

/**
 * ConfigurationItem's getName is answered from modeName, so a configuration whose setModeName was
 * never called reports a null name.
 */
public class ModeConfiguration implements ConfigurationItem {
    /**
     * backRank and frontRank both start at 0 and accept any int, negatives included, since their
     * setters do no range check.
     */
    private int backRank;

    private String backToModeName;

    private int frontRank;

    private String modeDesc;

    private Drawable modeIcon;

    private int modeIconId;

    /**
     * Null until setModeName runs; there is no getModeName, and getName is the only reader.
     */
    private String modeName = null;

    private String modeTitle;

    private int modeTitleId;

    /**
     * Null by default, so callers of getModeType must handle a mode whose type was never set.
     */
    private ModeType modeType = null;

    private String oppositeCameraMode = null;

    /**
     * Read by both getProSwitchMode and getNextTargetMode, so one setter call changes both
     * results.
     */
    private String proSwitchMode;

    private String shutterButtonCapturingDescription;

    private ShutterButtonDrawable shutterButtonCapturingDrawable;

    private String shutterButtonPreviewDescription;

    private ShutterButtonDrawable shutterButtonPreviewDrawable;

    private ShutterButtonAnimatable shutterButtonDrawable;

    private String staticModeGroupName = null;

    /**
     * supportedCamera and supportedEntryType start at 0 and are kept as plain ints; nothing in
     * this class decodes them.
     */
    private int supportedCamera = 0;

    private int supportedEntryType = 0;

    private String switchCustomizedMode;

    private String switchPhotoVideoMode;

    private boolean isModeGroup = false;

    /**
     * Unlike the other flags, this one and isShowModeIndicator start true, so both read true until
     * their setters pass false.
     */
    private boolean isShowInModeMenu = true;

    private boolean isShowModeIndicator = true;

    private boolean isHidden = false;

    private boolean isPresetPlugin = false;

    private boolean isSwitchCameraToSameMode = false;

    public int getBackRank() {
        return this.backRank;
    }

    public String getBackToModeName() {
        return this.backToModeName;
    }

    public int getFrontRank() {
        return this.frontRank;
    }

    public String getModeDesc() {
        return this.modeDesc;
    }

    public int getModeIconId() {
        return this.modeIconId;
    }

    /**
     * The icon drawable and modeIconId are separate fields, as are modeTitle and modeTitleId;
     * setting one of a pair leaves the other untouched, so either, both or neither may be set.
     */
    public Drawable getModeIcon() {
        return this.modeIcon;
    }

    public String getModeTitle() {
        return this.modeTitle;
    }

    public int getModeTitleId() {
        return this.modeTitleId;
    }

    public ModeType getModeType() {
        return this.modeType;
    }

    @Override
    public String getName() {
        return this.modeName;
    }

    // The next target mode is the same as the pro switch mode.
    public String getNextTargetMode() {
        return this.proSwitchMode;
    }

    public String getOppositeCameraMode() {
        return this.oppositeCameraMode;
    }

    public String getProSwitchMode() {
        return this.proSwitchMode;
    }

    public String getShutterButtonCapturingDescription() {
        return this.shutterButtonCapturingDescription;
    }

    public ShutterButtonDrawable getShutterButtonCapturingDrawable() {
        return this.shutterButtonCapturingDrawable;
    }

    public ShutterButtonAnimatable getShutterButtonDrawable() {
        return this.shutterButtonDrawable;
    }

    public String getShutterButtonPreviewDescription() {
        return this.shutterButtonPreviewDescription;
    }

    public ShutterButtonDrawable getShutterButtonPreviewDrawable() {
        return this.shutterButtonPreviewDrawable;
    }

    public String getStaticModeGroupName() {
        return this.staticModeGroupName;
    }

    public int getSupportedCamera() {
        return this.supportedCamera;
    }

    public int getSupportedEntryType() {
        return this.supportedEntryType;
    }

    public String getSwitchCustomizedMode() {
        return this.switchCustomizedMode;
    }

    public String getSwitchPhotoVideoMode() {
        return this.switchPhotoVideoMode;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    public boolean isModeGroup() {
        return this.isModeGroup;
    }

    public boolean isPresetPlugin() {
        return this.isPresetPlugin;
    }

    public boolean isShowInModeMenu() {
        return this.isShowInModeMenu;
    }

    public boolean isShowModeIndicator() {
        return this.isShowModeIndicator;
    }

    public boolean isSwitchCameraToSameMode() {
        return this.isSwitchCameraToSameMode;
    }

    public void setBackRank(int backRank) {
        this.backRank = backRank;
    }

    public void setBackToModeName(String backToModeName) {
        this.backToModeName = backToModeName;
    }

    public void setFrontRank(int frontRank) {
        this.frontRank = frontRank;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setIsModeGroup(boolean isModeGroup) {
        this.isModeGroup = isModeGroup;
    }

    public void setIsPresetPlugin(boolean isPresetPlugin) {
        this.isPresetPlugin = isPresetPlugin;
    }

    public void setIsShowInModeMenu(boolean isShowInModeMenu) {
        this.isShowInModeMenu = isShowInModeMenu;
    }

    public void setIsShowModeIndicator(boolean isShowModeIndicator) {
        this.isShowModeIndicator = isShowModeIndicator;
    }

    public void setModeDesc(String modeDesc) {
        this.modeDesc = modeDesc;
    }

    public void setModeIcon(Drawable modeIcon) {
        this.modeIcon = modeIcon;
    }

    public void setModeIconId(int modeIconId) {
        this.modeIconId = modeIconId;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setModeTitle(String modeTitle) {
        this.modeTitle = modeTitle;
    }

    public void setModeTitleId(int modeTitleId) {
        this.modeTitleId = modeTitleId;
    }

    public void setModeType(ModeType modeType) {
        this.modeType = modeType;
    }

    public void setOppositeCameraMode(String oppositeCameraMode) {
        this.oppositeCameraMode = oppositeCameraMode;
    }

    /**
     * Also changes what getNextTargetMode returns, since both getters read this field.
     */
    public void setProSwitchMode(String proSwitchMode) {
        this.proSwitchMode = proSwitchMode;
    }

    public void setShutterButtonCapturingDescription(String shutterButtonCapturingDescription) {
        this.shutterButtonCapturingDescription = shutterButtonCapturingDescription;
    }

    public void setShutterButtonCapturingDrawable(ShutterButtonDrawable shutterButtonCapturingDrawable) {
        this.shutterButtonCapturingDrawable = shutterButtonCapturingDrawable;
    }

    public void setShutterButtonDrawable(ShutterButtonAnimatable shutterButtonDrawable) {
        this.shutterButtonDrawable = shutterButtonDrawable;
    }

    public void setShutterButtonPreviewDescription(String shutterButtonPreviewDescription) {
        this.shutterButtonPreviewDescription = shutterButtonPreviewDescription;
    }

    public void setShutterButtonPreviewDrawable(ShutterButtonDrawable shutterButtonPreviewDrawable) {
        this.shutterButtonPreviewDrawable = shutterButtonPreviewDrawable;
    }

    public void setStaticModeGroupName(String staticModeGroupName) {
        this.staticModeGroupName = staticModeGroupName;
    }

    public void setSupportedCamera(int supportedCamera) {
        this.supportedCamera = supportedCamera;
    }

    public void setSupportedEntryType(int supportedEntryType) {
        this.supportedEntryType = supportedEntryType;
    }

    /**
     * Unlike the other boolean setters, this name has no "Is" prefix, yet it writes
     * isSwitchCameraToSameMode.
     */
    public void setSwitchCameraToSameMode(boolean isSwitchCameraToSameMode) {
        this.isSwitchCameraToSameMode = isSwitchCameraToSameMode;
    }

    public void setSwitchCustomizedMode(String switchCustomizedMode) {
        this.switchCustomizedMode = switchCustomizedMode;
    }

    public void setSwitchPhotoVideoMode(String switchPhotoVideoMode) {
        this.switchPhotoVideoMode = switchPhotoVideoMode;
    }

    /**
     * This interface, PanoramaCaptureDrawable and ShutterButtonExposureTime each hold a single
     * method and extend nothing, so an implementation opts in to each hook separately.
     */
    public interface AnimateCountDownTime {
        void setCountDownTime(long countDownTime);
    }

    public interface PanoramaCaptureDrawable {
        void setIsNeedStartAnimation(boolean isNeedStartAnimation);
    }

    /**
     * Only getAnimateDrawables has a body; an implementation must supply every other method.
     */
    public interface ShutterButtonAnimatable {
        void clearEndRunnable();

        void completeLoading();

        /**
         * The default ignores both arguments and returns a new empty array, so an implementation
         * that does not override it offers no drawables, and callers can loop over the result
         * without a null check.
         */
        default Drawable[] getAnimateDrawables(FooterCenterAnimatable.FooterCenterAnimatableCallBack footerCenterAnimatableCallBack,
                                               FooterCenterAnimatable.AnimatableDependency animatableDependency) {
            return new Drawable[0];
        }

        void hideCurrentDrawable(@NonNull ShutterButtonAnimatable shutterButtonAnimatable, @NonNull ShutterButtonAnimatable shutterButtonAnimatable2);

        boolean isRunning();

        void onCancel();

        boolean onPressed();

        void reset();

        void show();

        void showNextDrawable(@NonNull ShutterButtonAnimatable shutterButtonAnimatable, @NonNull ShutterButtonAnimatable shutterButtonAnimatable2);

        void start();

        void startAutoAnimation();

        void startLoading();

        void stop();

        void switchButtonStatus(boolean isEnabled);

        void switchFrom(@NonNull ShutterButtonAnimatable shutterButtonAnimatable, @NonNull ShutterButtonAnimatable shutterButtonAnimatable2);

        void switchTo(@NonNull ImageView imageView, @NonNull ShutterButtonAnimatable shutterButtonAnimatable, @NonNull ShutterButtonAnimatable shutterButtonAnimatable2);
    }

    /**
     * start takes a callback whose onExposureEnd receives a finished flag; the two animation hooks
     * default to empty bodies, so implementations override only those they use.
     */
    public interface ShutterButtonExposure {

        public interface ShutterButtonExposureCallback {
            void onExposureEnd(boolean isFinished);
        }

        void removeEndCallback();

        void setCanStopManual(boolean canStopManual);

        void start(ShutterButtonExposureCallback shutterButtonExposureCallback);

        void updateStopStatus(boolean isStopped);

        default void startShortExposureAnimation() {

        }

        /**
         * duration is a boxed Long and may be null; the default body never reads it.
         */
        default void startMediumExposureAnimation(Long duration) {

        }

    }

    /**
     * Immutable: all three fields are final and set once by the constructor, so changing any of
     * them takes a new instance; null drawables are accepted without checks.
     */
    public static class ShutterButtonDrawable {

        private final Drawable background;

        private final Drawable foreground;

        private final boolean isNeedDoSwitchAnimation;


        public ShutterButtonDrawable(Drawable background, Drawable foreground, boolean isNeedDoSwitchAnimation) {

            this.background = background;

            this.foreground = foreground;

            this.isNeedDoSwitchAnimation = isNeedDoSwitchAnimation;

        }

        public Drawable getBackground() {

            return this.background;

        }

        public Drawable getForeground() {

            return this.foreground;

        }

        public boolean isNeedDoSwitchAnimation() {

            return this.isNeedDoSwitchAnimation;

        }

    }

    public interface ShutterButtonExposureTime {
        void setCurrentExposureTime(float exposureTime);
    }

    public interface FooterCenterAnimatable {

        void animateOtherToSelf();

        void animateSelfToOther();

        Drawable getAnimateDrawable();

        Drawable getAnimateDrawable(AnimatableDependency animatableDependency);

        /**
         * The default drops the callback, so no onAnimatorEnd call arrives unless an
         * implementation overrides this method.
         */
        default void setAnimateListener(FooterCenterAnimatableCallBack footerCenterAnimatableCallBack) {

        }

        public static class AnimatableDependency {

            public int rotateDegree;

            public boolean isAntiColor;

            public boolean isSelfToOther;

            /**
             * Delegates to the three-argument constructor, giving rotateDegree 0, isAntiColor
             * false and isSelfToOther true; all three fields stay public and may be changed
             * afterwards.
             */
            public AnimatableDependency() {
                this(0, false, true);

            }

            public AnimatableDependency(int rotateDegree, boolean isAntiColor, boolean isSelfToOther) {
                this.rotateDegree = rotateDegree;
                this.isAntiColor = isAntiColor;
                this.isSelfToOther = isSelfToOther;
            }

        }

        public interface FooterCenterAnimatableCallBack {

            void onAnimatorEnd();

        }

    }

    /**
     * Not related to ShutterButtonAnimatable by inheritance, so an object that needs both sets of
     * calls must implement each interface.
     */
    public interface ShutterButtonAnimatableEx {
        void animateCaptureAdjust();

        void animateCapturePause();

        void animateCaptureResume();

        void animateResumeRecordInfo();

        void animateSaveRecordInfo();

        void animateSetLayoutSize(int width, int height);

        void animateSetSpeed(float speed);
    }
}
