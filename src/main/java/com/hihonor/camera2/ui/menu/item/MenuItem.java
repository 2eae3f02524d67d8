package com.hihonor.camera2.ui.menu.item;

/**
 * This interface provides APIs for menu items.
 */
public interface MenuItem {
    /**
     * set divider visibility
     *
     * @param visibility visibility of for divider
     */
    void setDividerVisibility(boolean visibility);
}
