package com.hihonor.camera2.uiservice.container;

import android.util.Size;

import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.panel.view.PanelItemViewData;

/**
 * The interface of Panel data.
 *
 * @param <D> type of the panel item data
 */
public interface PanelDataInterface<D> {
    /**
     * Restore the setting menu for the given mode.
     *
     * @param modeName specific mode name
     */
    void restoreSettingMenu(String modeName);

    /**
     * Callback to update current item.
     *
     * @param itemData item view data
     */
    void updateItemDate(PanelItemViewData<D> itemData);

    /**
     * Callback to update item view size.
     *
     * @param size view size
     */
    void updateItemViewSize(Size size);

    /**
     * Callback to update orientation of item view.
     *
     * @param orientation specific value of degrees
     */
    void updateOrientation(int orientation);

    /**
     * Callback to update style of panel.
     *
     * @param uiStyle specific style of panel
     */
    void updateUiStyle(UiStyle uiStyle);

    /**
     * Callback to update panel type.
     *
     * @param uiType Indicates the specific type of panel, which can be specified
     *               as one type in {@link UiType}
     */
    void updateUiType(UiType uiType);
}
