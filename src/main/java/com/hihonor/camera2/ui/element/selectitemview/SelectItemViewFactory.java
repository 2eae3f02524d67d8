/*
 * Builds select item views from XML layouts, picking the layout by SelectItemViewType, and also
 * builds divider rows. The single instance lives in a holder class, which the JVM initialises on
 * the first instance() call. The BaseElementData overload reads the type from the data and passes
 * it to the type overload. For progress items it then sizes the bar from the data's value range.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import elementdata.BaseElementData;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;

public class SelectItemViewFactory {
    public static SelectItemViewFactory instance() {
        return ItemFactoryHolder.INSTANCE;
    }

    private SelectItemViewFactory() {

    }

    /**
     * The divider layout is inflated with attachToRoot true, so its views become children of the
     * new DivideLineLayout, which is what gets returned.
     */
    public DivideLineLayout createDivideLine(Context context) {
        DivideLineLayout divideLineLayout = new DivideLineLayout(context);
        LayoutInflater.from(context).inflate(
                R.layout.select_item_view_divid_line_layout, divideLineLayout, true);
        return divideLineLayout;
    }

    public AbstractSelectItemView createSelectItemView(BaseElementData viewData,
                                                       @NonNull Context context) {
        SelectItemViewType itemViewType = viewData.getViewType();
        AbstractSelectItemView itemView = createSelectItemView(itemViewType, context);
        // Capacity is the width of the value range: min 0 and max 100 give 100, and min -4 and max
        // 4 give 8. The bar is found by id, so a progress layout without progress_view leaves the
        // capacity unset.
        if (itemViewType == SelectItemViewType.TYPE_PROGRESS) {
            ProgressBarView progressBarView = itemView.findViewById(R.id.progress_view);
            if (progressBarView != null) {
                progressBarView.setCapacity(viewData.getMaxValue() - viewData.getMinValue());
            }
        }
        return itemView;
    }

    public AbstractSelectItemView createSelectItemView(@NonNull SelectItemViewType itemViewType,
                                                       @NonNull Context context) {
        // Types with no case below, such as TYPE_BASE, TYPE_TEXT or TYPE_GRAYED, fall back to this
        // base layout.
        int resId = R.layout.select_item_view_base_layout;
        switch (itemViewType) {
            case TYPE_EDIT:
                resId = R.layout.select_item_view_custom_layout;
                break;
            case TYPE_CIRCLE:
                resId = R.layout.select_item_view_preset_layout;
                break;
            case TYPE_PROGRESS:
                resId = R.layout.select_item_view_progress_layout;
                break;
            case TYPE_TOGGLE:
                resId = R.layout.select_item_view_toggle_layout;
                break;
            default:
                break;
        }
        // With a null parent, inflate returns the layout's own root, so every chosen layout's root
        // must be an AbstractSelectItemView or the cast throws.
        return (AbstractSelectItemView) LayoutInflater.from(context).inflate(resId, null);
    }

    /**
     * INSTANCE is created only when this holder is first touched, which happens on the first
     * instance() call.
     */
    private static class ItemFactoryHolder {
        private static final SelectItemViewFactory INSTANCE = new SelectItemViewFactory();

        private ItemFactoryHolder() {

        }
    }
}
