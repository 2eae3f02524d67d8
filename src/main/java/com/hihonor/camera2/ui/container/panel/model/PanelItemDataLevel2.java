/*
 * Groups a list of panel items into one second-level row, with a type code that the recycler
 * adapter uses as the view type. The list sits in an observable field so that replacing it
 * notifies bound views.
 */
package com.hihonor.camera2.ui.container.panel.model;

import androidx.databinding.ObservableField;

import java.util.LinkedList;
import java.util.List;

/**
 * PanelItemDataLevel2
 *
 */
public class PanelItemDataLevel2 {

    /**
     * type image
     */
    public static final int TYPE_IMAGE = 0;

    private static final String TAG = "PanelItemDataLevel2";
    private int type = TYPE_IMAGE;
    /**
     * Starts with an empty list, so a row with no items set binds to nothing rather than null.
     */
    private ObservableField<List<PanelItemData>> itemDataList =
            new ObservableField<>(new LinkedList<>());

    public ObservableField<List<PanelItemData>> getItemDataList() {
        return itemDataList;
    }

    public int getType() {
        return type;
    }

    public void setItemDataList(List<PanelItemData> itemDataList) {
        this.itemDataList.set(itemDataList);
    }

    public void setType(int type) {
        this.type = type;
    }
}
