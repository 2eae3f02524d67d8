package com.hihonor.camera2.function.beautymakeup.listener;

/**
 * ViewPager Operator Listener.
 */
public interface ViewPagerEventListener {
    /**
     * CustomPage Selected index.
     *
     * @param position index
     */
    default void onCustomPageSelected(int position) {
    }

    /**
     * Pager Item index.
     *
     * @param position index
     */
    void onPagerItemClick(int position);
}
