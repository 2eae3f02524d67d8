package focusbase;

import com.hihonor.camera2.function.focus.ui.Indicator;

/**
 * What the focus states read of their focus function: its indicators and its focusing rules.
 */
public interface FocusStateSettings {
    /**
     * The focus frame over the preview.
     */
    Indicator getFocusIndicator();

    /**
     * The assist shown beside the focus frame (the exposure or metering indicator).
     */
    Indicator getAssist();

    /**
     * A focus the camera moves by itself shows the frame.
     */
    boolean isShowPassiveIndicator();

    /**
     * A touch may cut off a running touch focus.
     */
    boolean isInterruptTafSupported();

    /**
     * A touch focus shows the frame.
     */
    boolean isShowTafIndicator();

    /**
     * A scan before a capture locks the region last touched, not the default one.
     */
    boolean isLockTouchRegion();

    /**
     * Focus is unlocked again a while after it completed.
     */
    boolean isAutoUnlockAfterFocus();
}
