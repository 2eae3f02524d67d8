package decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

/**
 * The gap after each item of a custom makeup page but the last, the small horizontal spacing of the
 * beauty and makeup lists.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            return;
        }
        int gap = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = gap;
        } else {
            outRect.right = gap;
        }
    }
}
