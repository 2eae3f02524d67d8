package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * adapter
 */
public interface ShelfViewPagerAdapterInterface {

    /**
     * return max data count of one page
     * @return count
     */
    int getMaxCount();

    /**
     * return the recyclerviews of the pages
     * @return views
     */
    ArrayList<RecyclerView> getViews();

}
