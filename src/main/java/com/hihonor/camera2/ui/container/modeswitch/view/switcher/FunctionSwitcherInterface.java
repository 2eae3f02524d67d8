package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import java.util.List;

/**
 * Mode config interface
 *
 */
public interface FunctionSwitcherInterface {
    /**
     * TitleChange callback
     */
    interface TitleChangeListener {
        /**
         * Title change callback.
         * @param title {@link String} current title string.
         */
        void onTitleChange(String title);

        /**
         * Get current title.
         * @return {@link String} current title string.
         */
        String getSelectTitle();

        /**
         * Update UI callback.
         * @param titleTextView {@link FunctionTitleTextView} textview of title.
         * @param type {@link FunctionTitleView.ItemType} type of title.
         */
        void onItemViewAdded(FunctionTitleTextView titleTextView, FunctionTitleView.ItemType type);
    }

    /**
     * Add switcher element
     *
     * @param switcherItems {@link FunctionTitleView.FunctionSwitcherItem}list object
     * @param titleListener {@link TitleChangeListener} object
     */
    void addSwitcherElement(List<FunctionTitleView.FunctionSwitcherItem> switcherItems,
                            TitleChangeListener titleListener);
}
