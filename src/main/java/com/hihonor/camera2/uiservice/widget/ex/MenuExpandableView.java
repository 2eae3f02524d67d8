package com.hihonor.camera2.uiservice.widget.ex;

import android.view.View;

/**
 * menu expandable view interface
 */

public interface MenuExpandableView {
    /**
     * interface method to add content view which expand or close by another view;
     *
     * @param contentView view which will be opened;
     * @param refKey View reference key which will trigger the view expand or close;
     */
    void addContentView(View contentView, String refKey);
}
