package com.hihonor.camera2.commonui;

/**
 * A view that competes with others for its place: a conflict manager shows, among those that
 * need showing, the ones with the lowest priority value and hides the rest.
 */
public interface Conflictable {
    /**
     * Re-runs the conflict decision; a conflictable calls it when its own need to show changes.
     */
    interface Refresher {
        void refresh();
    }

    /**
     * The priority; a lower value wins.
     *
     * @return the priority
     */
    int getPriority();

    boolean needShow();

    void setRefresher(Refresher refresher);

    void setVisible(boolean isVisible);
}
