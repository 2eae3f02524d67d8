package com.hihonor.camera2.uiservice.renderer;

/**
 * The value picked in a list, handed from the list to the views showing the same feature: the
 * shown title, the value and its position in the list (-1 where only the value is known).
 */
public class UiMarkSwapData {
    public final String title;
    public final String value;
    public final int id;

    public UiMarkSwapData(int id) {
        this(null, null, id);
    }

    public UiMarkSwapData(String value) {
        this(null, value, -1);
    }

    public UiMarkSwapData(String title, String value, int id) {
        this.title = title;
        this.value = value;
        this.id = id;
    }
}
