/*
 * Data-binding adapters that write margins and sizes into a view's existing layout params, then
 * hand the same params back with setLayoutParams so the view lays out again. The two-attribute
 * adapter adds two margin sources together for ConstraintLayout children and swaps start and end
 * for right-to-left layouts. Each other adapter writes one field when the params are
 * MarginLayoutParams, truncating float margins to int. Views whose params lack the required type
 * are left unchanged.
 */
package com.hihonor.camera2.ui.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;

import com.hihonor.camera2.api.uiservice.MarginData;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

/**
 * Binding Adapter Extension
 */
public class ViewBindingAdapterExt {
    /**
     * Holds only static adapters, so it is never instantiated.
     */
    private ViewBindingAdapterExt() {
    }

    /**
     * setMarginEx
     *
     * @param view with bindingAdapter
     * @param marginEx Object
     */
    @BindingAdapter({"info", "margin"})
    public static void setMarginEx(@NonNull View view, ViewLayoutInfo info, MarginData marginEx) {
        // Only ConstraintLayout params receive the combined margins. Neither info nor marginEx is
        // null-checked, so both must be supplied whenever this adapter runs.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams length = (ConstraintLayout.LayoutParams) params;
            // Each side is the sum of the layout-info margin and the extra margin; for example, a
            // left of 16 plus an extra 8 gives 24.
            int left = info.getMarginLeft().get() + marginEx.getLeft().get();
            int right = info.getMarginRight().get() + marginEx.getRight().get();
            int top = info.getMarginTop().get() + marginEx.getTop().get();
            int bottom = info.getMarginBottom().get() + marginEx.getBottom().get();
            // The absolute left/top/right/bottom values are written first, then start and end are
            // set so the relative margins agree with them.
            length.setMargins(left, top, right, bottom);
            // In right-to-left layouts the start edge is on the right. With left 24 and right 10,
            // RTL gives start 10 and end 24, while LTR gives start 24 and end 10.
            if (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                length.setMarginStart(right);
                length.setMarginEnd(left);
            } else {
                length.setMarginStart(left);
                length.setMarginEnd(right);
            }
            // Reassigning the modified params makes the view request a new layout; changing the
            // fields alone would not.
            view.setLayoutParams(length);
        }
    }

    /**
     * setMarginLeft
     *
     * @param view View
     * @param marginLeft float
     */
    @BindingAdapter("android:layout_marginLeft")
    public static void setMarginLeft(@androidx.annotation.NonNull View view, float marginLeft) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The float is truncated toward zero, so 12.7 becomes a 12-pixel margin. The same cast
        // applies in the other margin adapters.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = (int) marginLeft;
            view.setLayoutParams(params);
        }
    }

    /**
     * setMarginRight
     *
     * @param view View
     * @param marginRight float
     */
    @BindingAdapter("android:layout_marginRight")
    public static void setMarginRight(@androidx.annotation.NonNull View view, float marginRight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).rightMargin = (int) marginRight;
            view.setLayoutParams(params);
        }
    }

    /**
     * setMarginTop
     *
     * @param view View
     * @param marginTop float
     */
    @BindingAdapter("android:layout_marginTop")
    public static void setMarginTop(@androidx.annotation.NonNull View view, float marginTop) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = (int) marginTop;
            view.setLayoutParams(params);
        }
    }

    /**
     * setMarginBottom
     *
     * @param view View
     * @param marginBottom float
     */
    @BindingAdapter("android:layout_marginBottom")
    public static void setMarginBottom(@androidx.annotation.NonNull View view, float marginBottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = (int) marginBottom;
            view.setLayoutParams(params);
        }
    }

    /**
     * setMarginStart
     *
     * @param view View
     * @param marginStart float
     */
    @BindingAdapter("android:layout_marginStart")
    public static void setMarginStart(@androidx.annotation.NonNull View view, float marginStart) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Start and end margins are resolved against the view's layout direction when layout
        // happens, unlike the fixed left and right fields.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart((int) marginStart);
            view.setLayoutParams(params);
        }
    }

    /**
     * setMarginEnd
     *
     * @param view View
     * @param marginEnd float
     */
    @BindingAdapter("android:layout_marginEnd")
    public static void setMarginEnd(@androidx.annotation.NonNull View view, float marginEnd) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd((int) marginEnd);
            view.setLayoutParams(params);
        }
    }

    /**
     * setLayoutWidth
     *
     * @param view View
     * @param layoutWidth int
     */
    @BindingAdapter("android:layout_width")
    public static void setLayoutWidth(@androidx.annotation.NonNull View view, int layoutWidth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The int is stored as-is, so it can be a pixel size or one of the MATCH_PARENT or
        // WRAP_CONTENT constants. Params that are not MarginLayoutParams are left untouched.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).width = layoutWidth;
            // getLayoutParams() returns the same object that was just changed, so this behaves the
            // same as passing params.
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    /**
     * setLayoutHeight
     *
     * @param view View
     * @param layoutHeight int
     */
    @BindingAdapter("android:layout_height")
    public static void setLayoutHeight(@androidx.annotation.NonNull View view, int layoutHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).height = layoutHeight;
            view.setLayoutParams(view.getLayoutParams());
        }
    }
}
