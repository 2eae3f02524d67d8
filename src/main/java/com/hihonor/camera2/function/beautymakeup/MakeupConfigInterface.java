package com.hihonor.camera2.function.beautymakeup;

import elementdata.MakeupElementData;

/**
 * Beauty makeup interface.
 */
public interface MakeupConfigInterface extends ConfigInterface<MakeupElementData> {
    /**
     * Custom Items Rename.
     *
     * @param name     New name
     * @param position Index of Renamed Item
     */
    void onCustomItemRename(String name, int position);

    /**
     * Custom Item Deleted.
     *
     * @param deletedIndex Index of deleted Item
     */
    void onItemDeleted(int deletedIndex);

    /**
     * Scroll Bar Hidden.
     */
    void onScrollBarHidden();
}
