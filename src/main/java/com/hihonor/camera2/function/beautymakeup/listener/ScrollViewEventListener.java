package com.hihonor.camera2.function.beautymakeup.listener;

/**
 * Custom Operator Listener.
 */
public interface ScrollViewEventListener {
    /**
     * itemClick index.
     *
     * @param position index
     */
    default void onItemClicked(int position) {
    }

    /**
     * Item Deleted index.
     *
     * @param position index
     */
    void onItemDeleted(int position);

    /**
     * Item Renamed.
     *
     * @param itemName      rename
     * @param renamePostion index
     */
    void onItemRenamed(String itemName, int renamePostion);

    /**
     * Item Selected.
     *
     * @param position index
     */
    default void onItemSelected(int position) {
    }
}
