/*
 * Callbacks a scroll bar sends about its visibility and value changes; the end-of-scroll callback
 * is optional and does nothing by default.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

public interface OnScrollBarChangedListener {

    default void onScrollBarScrollEnd(String value, boolean isUserOptionClick) {}

    void onScrollBarHidden(boolean isAnim);

    void onScrollBarShown(boolean isAnim);

    void onScrollBarValueChanged(String value, boolean isUserOptionClick);
}
