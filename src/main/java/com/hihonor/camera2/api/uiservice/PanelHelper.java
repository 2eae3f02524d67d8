package com.hihonor.camera2.api.uiservice;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Panel helpers.
 */
public interface PanelHelper {
    /**
     * Keeps the items of a panel in place and tells which item view was clicked.
     *
     * @param <T> the item data type
     */
    interface PositionHelper<T> {
        /**
         * Update the ui type.
         *
         * @param uiType the ui type
         */
        void updateUiType(UiType uiType);

        /**
         * Update the ui style.
         *
         * @param uiStyle the ui style
         */
        void updateUiStyle(UiStyle uiStyle);

        /**
         * Update the orientation.
         *
         * @param orientation the orientation
         */
        void updateOrientation(int orientation);

        /**
         * Get the scroll listener of the panel's list.
         *
         * @return the scroll listener
         */
        RecyclerView.OnScrollListener getOnScrollListener();

        /**
         * Update the item data.
         *
         * @param list the item data
         */
        void updateDataList(List<T> list);

        /**
         * Set the panel's view.
         *
         * @param view the view
         */
        void setView(View view);

        /**
         * Get the click listener of the items.
         *
         * @return the click listener
         */
        View.OnClickListener getOnClickListener();

        /**
         * Get the touch listener of the panel's list.
         *
         * @return the touch listener
         */
        View.OnTouchListener getOnTouchListener();

        /**
         * Get the item touch listener of the panel's list.
         *
         * @return the item touch listener
         */
        RecyclerView.OnItemTouchListener getOnItemTouchListener();

        /**
         * Add a click view key.
         *
         * @param uiStyle the ui style
         * @param key the key
         * @return this helper
         */
        PositionHelper addClickViewKey(UiStyle uiStyle, int key);

        /**
         * Check the clicked view.
         */
        void check();
    }
}
