package support;

import com.hihonor.camera2.ui.deviceadapter.UiDataModel;

/**
 * The log builders of {@link filterDirectory.LogMessageBuilder}, plus the flip stents switch
 * state that the layout code reads under several names. Each query tells whether the flip
 * stents vertical switch button is on, that is whether the screen is switched from the default
 * layout.
 */
public class LogMessageBuilder extends filterDirectory.LogMessageBuilder {
    private LogMessageBuilder() {
    }

    private static boolean isVerticalSwitch() {
        return UiDataModel.getInstance().getFlipStentsUiData().isVerticalSwitch();
    }

    public static boolean isVerticalSwitchOn() {
        return isVerticalSwitch();
    }

    public static boolean isStentsVerticalState() {
        return isVerticalSwitch();
    }

    public static boolean isFlipExpanded() {
        return isVerticalSwitch();
    }

    public static boolean isFlipPhoneStyle() {
        return isVerticalSwitch();
    }

    public static boolean isInitialized() {
        return isVerticalSwitch();
    }

    public static boolean isEnabled() {
        return isVerticalSwitch();
    }

    public static boolean isSmallScreen() {
        return isVerticalSwitch();
    }

    public static boolean isTabBarFixed() {
        return isVerticalSwitch();
    }

    public static boolean hasPreviewAreaOffset() {
        return isVerticalSwitch();
    }

    public static boolean shouldExcludeEffectBarPadding() {
        return isVerticalSwitch();
    }
}
