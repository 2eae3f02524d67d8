/*
 * A plain holder for one lite-gallery refresh: the full item list, the select-more floating bar
 * entry with its show flag, and the operation that caused the refresh, given as a kind, a position
 * and an item. The setters store what they are given without checks, so a list passed in is the
 * same object later returned by getItemDataList.
 */
package com.hihonor.camera2.ui.gallery.view;

import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.model.ItemDataSelectMore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class LiteGalleryViewData {
    private List<ItemData> itemDataList;

    /**
     * The single item the operation acts on, paired with operationIndex; it stays null until
     * setOperationItem is called.
     */
    private ItemData operationItem;

    /**
     * 预览悬浮条
     */
    private ItemDataSelectMore itemDataSelectMore;

    /**
     * 是否显示预览悬浮条
     */
    private boolean isShowSelectMore;

    /**
     * 操作位置
     */
    private int operationIndex;

    /**
     * 操作类型
     */
    private int operation;

    public List<ItemData> getItemDataList() {
        return itemDataList;
    }

    public ItemDataSelectMore getItemDataSelectMore() {
        return itemDataSelectMore;
    }

    public int getOperation() {
        return operation;
    }

    public int getOperationIndex() {
        return operationIndex;
    }

    public ItemData getOperationItem() {
        return operationItem;
    }

    public boolean isShowSelectMore() {
        return isShowSelectMore;
    }

    public void setItemDataList(List<ItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public void setItemDataSelectMore(ItemDataSelectMore itemDataSelectMore) {
        this.itemDataSelectMore = itemDataSelectMore;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setOperationIndex(int operationIndex) {
        this.operationIndex = operationIndex;
    }

    public void setOperationItem(ItemData operationItem) {
        this.operationItem = operationItem;
    }

    public void setShowSelectMore(boolean showSelectMore) {
        isShowSelectMore = showSelectMore;
    }

    /**
     * 刷新方式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GalleryOperation {
        /**
         * IDLE is -1 so it differs from the positive operation codes; the annotation is kept only
         * in source, so an int outside these values is not rejected at run time.
         */
        int IDLE = -1;

        int INSERT = 1;

        int DELETE = 2;

        int QUERY = 3;

        int ORDER = 4;
    }
}
