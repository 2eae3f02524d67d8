/*
 * Adds equal horizontal spacing around every grid item except the one at adapter position 0.
 */
package com.hihonor.pluginmarket.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridViewItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public GridViewItemSpaceDecoration(int i) {
        this.space = i;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        // The item at position 0 keeps a zero offset. All others get the space on both the left
        // and the right, so adjacent items are two spaces apart.
        if (recyclerView.getChildAdapterPosition(view) != 0) {
            rect.right = this.space;
            rect.left = this.space;
        }
    }
}
