package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Listener registry for layout managers. The implementer supplies the storage through
 * getListeners.
 */
public interface OnLayoutChildrenListener {

    /**
     * add layout group children change listener and actively listen to recyclerview layout event
     *
     * @param listener The object that listens to recyclerview layout event
     */
    default void addLayoutChildrenListener(@NonNull OnLayoutChangedListener listener) {
        // No duplicate check, so a listener added twice is notified twice.
        getListeners().add(listener);
    }


    /**
     * Clear all layout event listeners
     */
    default void removeLayoutChildrenListener() {
        // Removes every listener, not a single one.
        getListeners().clear();
    }


    /**
     * Must return the same mutable list on every call, or add and clear have no lasting effect.
     */
    @NonNull
    List<OnLayoutChangedListener> getListeners();

    /**
     * Notify every listener that the number of child views has changed
     */
    default void onLayoutChanged() {
        // Iterates the live list, so listeners must not add or remove listeners from inside the
        // callback.
        for (OnLayoutChangedListener listener : getListeners()) {
            listener.onLayoutChanged();
        }
    }

    /**
     * Layout roll assist interface
     */
    interface OnLayoutChangedListener {
        /**
         * Monitor LayoutManager layout events
         */
        void onLayoutChanged();
    }
}
