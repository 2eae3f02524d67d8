package holder;

import android.graphics.Point;

import focusbase.BaseFocusState;

/**
 * The host of the focus states: it keeps the current state, goes on with a capture the state held
 * back, and hears where focusing starts and how it ends.
 */
public interface FocusStateHost {
    /**
     * Makes the state the current one; later focus events go to it.
     */
    void switchState(BaseFocusState state);

    /**
     * Focusing started at the point (null for the whole picture); isTouch tells a touch focus.
     */
    void onStart(Point point, boolean isTouch);

    /**
     * Focusing ended.
     *
     * @return whether the host asks for the focus indicator to go without its assist
     */
    boolean onFocused(boolean success, boolean locked);

    /**
     * Goes on with the capture the state held back until focus completed.
     */
    void continueCapture();

    /**
     * A touch focus that detects its subject has started.
     */
    void notifyDetecting();

    /**
     * Keeps the assist (the exposure it meters) locked where the focus is held, or lets it go.
     */
    void setAssistPersist(boolean persist);
}
