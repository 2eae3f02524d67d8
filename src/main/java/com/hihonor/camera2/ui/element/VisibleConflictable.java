package com.hihonor.camera2.ui.element;

/**
 * Visibility controlled by several callers, each identified by its own id.
 */
public interface VisibleConflictable {

    /**
     * set View visible or not
     * @param bshow show or hide
     * @param hideInfoId who set the show or hide
     * @return true if actually show/hide,otherwise false
     */
    public boolean setVisible(boolean bshow, int hideInfoId);

}
