/*
 * Supplies the item count, the default position, and the creation and binding of each item view
 * for the switching views. updateItemView does nothing by default.
 */
package com.hihonor.camera2.ui.customview;

import android.view.View;

public abstract class FunctionViewAdapter {
    public abstract int getDefaultShowPosition();

    public abstract int getItemCount();

    public abstract void onBindView(View itemView);

    public abstract View onCreateView(int position);

    public void updateItemView() {
    }
}
