/*
 * Holds a panel's item list, first an empty LinkedList; the setter replaces it and the getter
 * returns it.
 */
package com.hihonor.camera2.ui.container.panel.view;

import java.util.LinkedList;
import java.util.List;

public class PanelItemViewData<D> {
    private List<D> itemDataList = new LinkedList<>();

    public List<D> getItemDataList() {
        return itemDataList;
    }

    public void setItemDataList(List<D> itemDataList) {
        this.itemDataList = itemDataList;
    }
}
