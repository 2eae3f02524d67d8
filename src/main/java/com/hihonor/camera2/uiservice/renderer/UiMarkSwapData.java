package com.hihonor.camera2.uiservice.renderer;

/**
 * The value picked in a list, handed from the list to the views showing the same feature: the
 * value, the view id of its row and its position in the list.
 */
public class UiMarkSwapData {
    public final String value;
    public final int viewId;
    public final int id;

    public UiMarkSwapData(String value, int viewId, int id) {
        this.value = value;
        this.viewId = viewId;
        this.id = id;
    }
}
