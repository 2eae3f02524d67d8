package com.hihonor.camera2.api.uiservice;

import android.view.View;

/**
 * Lets a feature attach its own views to a container and remove them.
 */
public interface ContainerAdapterInterface {
    /**
     * add external view
     *
     * @param view 扩展的view
     */
    void addExternalView(View view);

    /**
     * 移除指定view
     *
     * @param view 扩展的view
     */
    void removeExternalView(View view);

    /**
     * 移除所有扩展
     */
    void removeAllExternalViews();
}
