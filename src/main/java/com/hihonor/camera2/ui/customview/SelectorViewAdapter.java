package com.hihonor.camera2.ui.customview;

import com.hihonor.camera2.api.uiservice.LayoutInfo;

import java.util.List;

/**
 * Supplies the items and click rules; optional rules default to items that start off, have no
 * default and cannot be clicked off.
 */
public abstract class SelectorViewAdapter {
    /**
     * Item type: selector
     */
    public static final int SELECTOR_VIEW_ITEM_TYPE_SELECTOR = 2;

    /**
     * Item type: toggle
     */
    public static final int SELECTOR_VIEW_ITEM_TYPE_TOGGLE = 1;

    /**
     * Item type: divider
     */
    public static final int SELECTOR_VIEW_ITEM_TYPE_DIVIDER = 3;

    /**
     * Returned by getItemViewType unless overridden.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * get item
     *
     * @param position the index of the requested item
     * @return item, null by default
     */
    public SelectorItem getItem(int position) {
        // SelectorView reads getSelectorItemList and getItemCount, not this method.
        return null;
    }

    /**
     * get the initial state of item
     *
     * @param item the requested item
     * @return "off" by default
     */
    public String getItemInitialState(SelectorItem item) {
        // Must not return null, since SelectorView calls equals on item states.
        return "off";
    }

    /**
     * get item view count
     *
     * @return the number of items in this selector view
     */
    public abstract int getItemCount();

    /**
     * Return the view type of the item at position.
     * the default INVALID_VALUE
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at position.
     */
    public int getItemViewType(int position) {
        return INVALID_VALUE;
    }

    /**
     * get item view status value
     *
     * @return this value represents a state
     */
    public abstract int getItemViewStatusValue();

    /**
     * get selector item list
     *
     * @return the items in this selector view
     */
    public abstract List<SelectorItem> getSelectorItemList();

    /**
     * Default false to indicate that it cannot be clicked off
     *
     * @param item clicked item
     * @return false means the item cannot be clicked to close
     */
    public boolean isCanClickToOff(SelectorItem item) {
        // When false, clicking an item that is on leaves it on and re-adds its child view if that
        // view is not shown.
        return false;
    }

    /**
     * Default false to indicate the specified item not default
     *
     * @param item specified item
     * @return flag to specify whether it is the default item
     */
    public boolean isDefaultItem(SelectorItem item) {
        // On a layout change, default items are forced on and their child view is placed in the
        // detail area.
        return false;
    }

    /**
     * This method is a performs when the selectorView layout changed.
     *
     * @param item item which will notify to update
     * @param layoutInfo new layout info
     */
    public abstract void notifyItemValueAndLayoutChanged(SelectorItem item, LayoutInfo layoutInfo);

    /**
     * This method is a performs when the selectorView item is clicked.
     *
     * @param selectorItem clicked item
     */
    public abstract void onItemViewClicked(SelectorItem selectorItem);

    /**
     * Default implementation does nothing
     *
     * @param item specified item
     * @param isSyncUi sync flag
     */
    public void onItemViewStateChanged(SelectorItem item, boolean isSyncUi) {
    }
}
