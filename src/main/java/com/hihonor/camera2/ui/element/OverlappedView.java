package com.hihonor.camera2.ui.element;

/**
 * Implemented by views that report each setVisibility call to a single listener.
 */
public interface OverlappedView {
    /**
     * Description: Interface for setting the visibility listener
     *
     * @param listener listener
     */
    void setOnSetVisibilityListener(SetVisibilityListener listener);

    /**
     * Description: Listener notified when the visibility is set
     */
    interface SetVisibilityListener {
        /**
         * Description: Called when the visibility of the overlapped view is set
         *
         * @param visibility set visibility
         */
        void onSetVisibility(int visibility);
    }
}
