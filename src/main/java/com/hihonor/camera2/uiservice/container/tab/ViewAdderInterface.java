package com.hihonor.camera2.uiservice.container.tab;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Callback that a layout strategy uses to put each built view into the parent.
 */
public interface ViewAdderInterface {
    /**
     * add view to parent
     *
     * @param view view
     * @param params params LayoutParams
     */
    void addNewView(View view, RelativeLayout.LayoutParams params);
}
