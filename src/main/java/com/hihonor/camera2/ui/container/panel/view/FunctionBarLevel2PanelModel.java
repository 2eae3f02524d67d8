/*
 * Drives a recycler view of second-level function bar rows, where each row (one
 * PanelItemDataLevel2) is expanded into a horizontal holder filled with one inflated unit layout
 * per contained item. onCreateViewHolder inflates the row layout, and onBindViewHolder rebuilds
 * its children on every bind and sets their layout direction from both the recycler's reverse
 * layout flag and the locale's RTL direction. updateSpaceItemDecoration computes the start, end,
 * top and bottom padding that centers the units, choosing the formula from the panel's current UI
 * style, the screen orientation, a rotation value and a direction flag. It reads the UI style from
 * the panel data held by the base model and the unit count from the adapter.
 */
package com.hihonor.camera2.ui.container.panel.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.camera.R;
import com.hihonor.camera.databinding.PanelItemLevel2LayoutBinding;
import com.hihonor.camera.databinding.PanelItemUnitLayoutBinding;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.container.panel.model.PanelItemDataLevel2;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * FunctionBarLevel2PanelModel
 *
 */
public class FunctionBarLevel2PanelModel extends PanelModel<PanelItemDataLevel2> {

    private static final String TAG = FunctionBarLevel2PanelModel.class.getSimpleName();
    /**
     * 44 + 8 dp converted to pixels once, when the class is loaded.
     */
    private static final int RECYCLE_VIEW_MARGIN = AppUtil.dpToPixel(44 + 8);
    private final Context context;

    private HwRecyclerView mRecyclerView;

    /**
     * Constructor of FunctionBarLevel2Model
     *
     * @param context      the context
     * @param rootView     the root view
     * @param recyclerView the Hw recycler view
     */
    public FunctionBarLevel2PanelModel(Context context, View rootView, HwRecyclerView recyclerView) {
        super(context, rootView, recyclerView);
        this.context = context;
        this.mRecyclerView = recyclerView;
        // The inherited tag is set to this class's name, so the base class's log lines name this
        // subclass.
        this.tag = TAG;
    }

    @Override
    public int getItemViewType(List<PanelItemDataLevel2> data, int position) {
        // The row's own type code becomes the recycler view type, so rows of different types get
        // separate view holder pools.
        return data.get(position).getType();
    }

    @Override
    void initSpaceItemDecoration(SpaceItemDecoration spaceItemDecoration) {
        // All four sides get the same panel item spacing as the starting decoration, before
        // updateSpaceItemDecoration recomputes them.
        spaceItemDecoration.start = UiDesignData.PANEL_ITEM_DISTANCE;
        spaceItemDecoration.end = UiDesignData.PANEL_ITEM_DISTANCE;
        spaceItemDecoration.top = UiDesignData.PANEL_ITEM_DISTANCE;
        spaceItemDecoration.bottom = UiDesignData.PANEL_ITEM_DISTANCE;
    }

    @Override
    public boolean isMergingUnit() {
        // Reports that this panel merges units into rows, so adapter code that checks this flag
        // treats each position as a row.
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull PanelRecyclerViewAdapter.ImageHolder holder, int position, List<PanelItemDataLevel2> panelItemDataList, PanelRecyclerViewAdapter<PanelItemDataLevel2> adapter) {
        // Holders are recycled, so the row container is cleared first; otherwise units from the
        // row previously shown in this holder would stay next to the new ones.
        PanelItemLevel2LayoutBinding binding = DataBindingUtil.getBinding(holder.itemView);

        // binding一级item
        binding.functionItemLevel2Holder.removeAllViews();
        List<PanelItemData> itemDatasLevel2 = panelItemDataList.get(position).getItemDataList().get();
        for (PanelItemData itemData : itemDatasLevel2) {
            // Inflated with no parent and added by hand below, so each unit gets its own binding
            // carrying the adapter, UI model and item data.
            PanelItemUnitLayoutBinding binder =
                    DataBindingUtil.<PanelItemUnitLayoutBinding>inflate(
                            LayoutInflater.from(context),
                            R.layout.panel_item_unit_layout,
                            null,
                            false);
            binder.setAdapter(adapter);
            binder.setUiModel(BaseUiModel.from(this.context));
            binder.setItemData(itemData);
            FunctionBarUtils.addView(context, binder, itemData);
            binding.functionItemLevel2Holder.addView(binder.getRoot());

            ViewGroup.LayoutParams layoutParams = binder.functionItemUnitHolder.getLayoutParams();
            // Centers each unit inside the row when its holder uses LinearLayout parameters; other
            // parameter types are left as they are.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            }
            updateLayoutSize(binder);
        }
        boolean isRight2Left = AppUtil.isLayoutDirectionRtl();
        // LAYOUT_DIRECTION_LTR is 0 and LAYOUT_DIRECTION_RTL is 1, so XOR with 1 flips the
        // direction in an RTL locale: a reversed recycler (RTL) in an RTL locale ends up LTR, and
        // a normal one ends up RTL.
        int layoutDirection = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).getReverseLayout() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        layoutDirection = isRight2Left ? layoutDirection ^ 1 : layoutDirection;
        binding.functionItemLevel2Holder.setLayoutDirection(layoutDirection);
        binding.setAdapter(adapter);
        // Applies the bindings now rather than on the next frame, so the row is complete when the
        // recycler measures it.
        binding.executePendingBindings();
    }

    @Override
    public View onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; with attachToRoot false the recycler
        // view attaches the root itself.
        return DataBindingUtil.<PanelItemLevel2LayoutBinding>inflate(
                LayoutInflater.from(context),
                R.layout.panel_item_level2_layout,
                parent,
                false).getRoot();
    }

    @Override
    public void updateOrientation(int degreeOrientation) {
        super.updateOrientation(degreeOrientation);
    }

    @SuppressWarnings("java:MethodCyclomaticComplexity")
    @Override
    void updateSpaceItemDecoration(SpaceItemDecoration itemDecoration, int orientation, int rotation, int direction) {
        // Counts the units across rows as reported by the adapter, not the number of rows.
        int totalCount = getRecyclerViewAdapter().getUnitItemSize().get();
        // All four sides are reset because the decoration object is reused, so values from a
        // previous style or orientation cannot leak into this one.
        itemDecoration.start = 0;
        itemDecoration.end = 0;
        itemDecoration.top = 0;
        itemDecoration.bottom = 0;
        UiStyle uiStyle = panelData.getUiStyleLiveData().getValue();
        if (uiStyle == UiStyle.PHONE || uiStyle == UiStyle.FLIP_STENTS || uiStyle == UiStyle.TAH_FULL_STENTS) {
            // With a nonzero direction the method returns with every side zero, so no centering
            // offset is applied.
            if (direction != 0) {
                Log.d(TAG, "updateSpaceItemDecoration: UiMark ");
                return;
            } else {
                int itemDistance;
                int itemLength;
                if (orientation == 90 || orientation == 270) {
                    // Landscape orientations count at most 3 units and portrait at most 4, so
                    // extra units do not grow the total length being centered.
                    totalCount = Math.min(totalCount, 3);
                    if (totalCount <= 3) {
                        itemDistance = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL;
                    } else {
                        itemDistance = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL;
                    }
                    itemLength = UiDesignData.PANEL_VIEW_HEIGHT;
                } else {
                    totalCount = Math.min(totalCount, 4);
                    if (totalCount <= 3) {
                        itemDistance = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_LARGE;
                    } else {
                        itemDistance = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL;
                    }
                    itemLength = UiDesignData.PANEL_VIEW_WIDTH;
                }
                // Centers the row in the view width and shifts it by the toggle size; e.g. with a
                // distance of 10, a length of 40 and 3 units the total is 150, and a width of 400
                // gives (400 - 150) / 2 = 125 before the shift.
                int totalLength = (itemDistance + itemLength) * totalCount;
                int width;

                width = UiDataModel.getInstance().getCurrentUiData().getViewWidth();
                int startDistance = (width - totalLength) / 2;
                startDistance -= UiDesignData.LEVEL_2_TOGGLE_HOLO_SIZE_PHONE;
                // Only an outward fold product in TAH_FULL_STENTS style at orientation 0 or 180
                // gets the extra left margin added.
                if (CustomConfigurationUtil.isOutwardFoldProduct() && uiStyle == UiStyle.TAH_FULL_STENTS && orientation % 180 == 0) {
                    startDistance += UiDesignData.FUNCTION_LEVEL_2_TOGGLE_MARGIN_LEFT_PHONE;
                }
                itemDecoration.start = startDistance;
                // Every phone style other than TAH_FULL_STENTS keeps just the start offset; only
                // TAH_FULL_STENTS remaps it per orientation below.
                if (uiStyle != UiStyle.TAH_FULL_STENTS) {
                    return;
                }
                // At 180 the offset moves to the end side, while 90 and 270 add the toggle size
                // back so that side is offset by the plain centered distance; 0 keeps the start
                // value.
                switch (orientation) {
                    case 180:
                        itemDecoration.start = 0;
                        itemDecoration.end = startDistance;
                        break;
                    case 90:
                        itemDecoration.end = 0;
                        itemDecoration.start = startDistance + UiDesignData.LEVEL_2_TOGGLE_HOLO_SIZE_PHONE;
                        break;
                    case 270:
                        itemDecoration.start = 0;
                        itemDecoration.end = startDistance + UiDesignData.LEVEL_2_TOGGLE_HOLO_SIZE_PHONE;
                        break;
                    default:
                        break;
                }
            }
        } else if (uiStyle == UiStyle.FLIP) {
            // FLIP style centers only a row of exactly two units; any other count gets no offset.
            if (totalCount != 2) {
                itemDecoration.start = 0;
                return;
            }
            int equalSideWidth = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL;
            int width = (equalSideWidth + UiDesignData.PANEL_VIEW_WIDTH_FLIP) * totalCount;

            // Centering here uses the function bar container's width rather than the view width
            // used for phone styles.
            int startDistance = (BaseUiModel.from(context).getContainerRect(Location.FUNCTION_BAR).width() - width) / 2;
            if (orientation == 0) {
                startDistance = startDistance - UiDesignData.LEVEL_2_TOGGLE_HOLO_SIZE_FLIP;
                itemDecoration.start = startDistance;
            } else if (orientation == 180) {
                startDistance = startDistance - UiDesignData.LEVEL_2_TOGGLE_HOLO_SIZE_FLIP;
                itemDecoration.end = startDistance;
            } else if (orientation == 90) {
                // At 90 the units are measured by their flip height, and the offset is everything
                // left over after them and the toggle, which pushes the units to the far end.
                int realWidth = (equalSideWidth + UiDesignData.PANEL_VIEW_HEIGHT_FLIP) * totalCount;
                startDistance = BaseUiModel.from(context).getContainerRect(Location.FUNCTION_BAR).width() - realWidth - UiDesignData.LEVEL_2_TOGGLE_HOLO_SIZE_FLIP;
                itemDecoration.start = startDistance;
            } else {
                itemDecoration.end = 0;
            }
        } else {
            int startDistance;
            // A rotation above 5 drops the offset entirely; otherwise units are centered along the
            // function bar's long side.
            if (rotation > 5) {
                startDistance = 0;
            }else {
                int itemLengthLevel2 = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL;
                int itemLengthFirstLevel = UiDesignData.PANEL_VIEW_HEIGHT;
                int totalLength = (itemLengthLevel2 + itemLengthFirstLevel) * totalCount;
                startDistance = (UiDesignData.FUNCTION_BAR_LONG_SIZE_LENGTH - totalLength) / 2;
            }
            // The orientation picks the side that receives the offset: start at 90, bottom at 180,
            // end at 270, and top for every other value.
            if (orientation == 90) {
                itemDecoration.start = startDistance;
                itemDecoration.end = 0;
            } else if (orientation == 180) {
                itemDecoration.top = 0;
                itemDecoration.bottom = startDistance;
            } else if (orientation == 270) {
                itemDecoration.start = 0;
                itemDecoration.end = startDistance;
            } else {
                itemDecoration.top = startDistance;
                itemDecoration.bottom = 0;
            }
        }
    }
}
