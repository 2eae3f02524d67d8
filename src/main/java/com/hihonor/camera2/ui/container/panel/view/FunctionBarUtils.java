package com.hihonor.camera2.ui.container.panel.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.databinding.PanelItemUnitLayoutBinding;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.utils.AppUtil;

/**
 * Helpers for placing a function view inside its unit and testing its position against the preview
 * rectangle.
 */
public class FunctionBarUtils {
    private static final int LENGTH = 2;
    /**
     * Resolved once when the class loads.
     */
    private static final int MARGIN = AppUtil.getDimensionPixelSize(R.dimen.panel_view_icon_margin);

    public static void addView(Context context, PanelItemUnitLayoutBinding unitBinding, PanelItemData itemData) {
        // remove previous viewHolder to prevent it from having two parents, which would cause a crash in addView
        unitBinding.functionItemViewHolder.removeAllViews();

        // The item must carry a non-null view.
        View childView = itemData.getView().get();
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        childView.setLayoutParams(params);

        // A view can have only one parent, so it is detached from its previous unit before being
        // moved here.
        if (childView.getParent() != null && childView.getParent() instanceof ViewGroup) {
            ((ViewGroup) childView.getParent()).removeView(childView);
        }
        unitBinding.functionItemViewHolder.addView(childView);
        unitBinding.functionItemTitle.setText(itemData.getTitle().get());
    }

    /**
     * True only when the view's center lies in previewRect; a null rect gives false.
     */
    public static boolean isInThePreviewArea(View view, Rect previewRect) {
        if (view == null) {
            return false;
        }
        int[] location = new int[LENGTH];
        // Obtain the starting coordinates of the view in the window
        view.getLocationInWindow(location);
        // Create a rectangle representing the center of the view
        Rect centralRange = new Rect(
                location[0] + view.getWidth() / 2,
                location[1] + view.getHeight() / 2,
                location[0] + view.getWidth() / 2,
                location[1] + view.getHeight() / 2
        );

        // determine whether the central area is within the display area
        return previewRect != null && previewRect.contains(centralRange);
    }

    /**
     * Checks only the vertical extent; horizontal position is ignored.
     */
    public static boolean isInThePreviewAreaForPhone(View view, Rect previewRect) {
        if (view == null) {
            return false;
        }
        int[] location = new int[LENGTH];
        // Obtain the starting coordinates of the view in the window
        view.getLocationInWindow(location);
        // Create a rectangle covering the whole view
        Rect viewRange =
                new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        // determine whether the view lies vertically within the display area
        return previewRect != null && previewRect.top <= viewRange.top && previewRect.bottom >= viewRange.bottom;
    }
}
