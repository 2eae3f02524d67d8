/*
 * Adds a fixed right-hand gap after every RecyclerView item except the last, so spacing appears
 * only between items.
 */
package com.hihonor.camera2.function.watermarktemplate.uielement;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(@NonNull Rect outRect,
                                     @NonNull View view,
                                     @NonNull RecyclerView parent,
                                     @NonNull RecyclerView.State state) {
        int lastItemIndex = state.getItemCount() - 1;
        int index = parent.getChildLayoutPosition(view);
        // Only the right offset is set. For example, with 4 items, positions 0 to 2 get the gap
        // and position 3 does not.
        if (index != lastItemIndex) {
            outRect.right =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        }
    }
}
