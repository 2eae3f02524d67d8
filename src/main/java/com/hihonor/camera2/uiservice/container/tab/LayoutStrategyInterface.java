package com.hihonor.camera2.uiservice.container.tab;

import android.graphics.Rect;

import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import java.util.List;

/**
 * Two layout strategies for the tab container. The portrait layout takes the container rect, even
 * though the parameter is named containerWidth. The landscape layout takes a start margin. Both
 * hand the views they build to a ViewAdderInterface instead of adding them to a parent themselves.
 */
public interface LayoutStrategyInterface {

    /**
     * layout for portrait
     *
     * @param items radioMenuHolders
     * @param containerWidth container rect
     * @param viewAdder viewAdder
     * @param uiType ui type
     * @param layoutInfo layout info
     * @param offsetCenterTab offset
     */
    void layout(List<RadioMenuHolder> items, Rect containerWidth, ViewAdderInterface viewAdder, UiType uiType,
            LayoutInfo layoutInfo, int offsetCenterTab);

    /**
     * layout for landscape
     *
     * @param items radioMenuHolders
     * @param tabInfoMarginStart tabInfoMarginStart
     * @param viewAdder viewAdder
     * @param isOne101View is onetake 101View
     */
    void landscapeLayout(List<RadioMenuHolder> items, int tabInfoMarginStart, ViewAdderInterface viewAdder,
        boolean isOne101View);

    /**
     * changeMargin with Margin value
     *
     * @param margin margin value
     * @return result of the margin change
     */
    boolean changeMargin(int margin);

    /**
     * update item margin
     */
    void updateItemMargin();
}
