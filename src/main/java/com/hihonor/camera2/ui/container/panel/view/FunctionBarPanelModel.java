/*
 * Builds and lays out the items of a function-bar panel shown in a RecyclerView. On each bind, a
 * fresh unit layout is inflated around the item's own view, rotated to the adapter's orientation
 * and centred, and the first and last items get an outer edge margin so the row sits centred.
 * updateSpaceItemDecoration computes item spacing and that edge margin, keeping the margin in
 * firstStartMargin; binding reads whatever value it holds at that moment. notifyDataInsert does
 * not add an item that duplicates an existing one by view identity or title; it copies the new
 * view and title into the existing entry instead.
 */
package com.hihonor.camera2.ui.container.panel.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.databinding.PanelItemLayoutBinding;
import com.hihonor.camera.databinding.PanelItemUnitLayoutBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.PanelHelper;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class FunctionBarPanelModel extends PanelModel<PanelItemData> {

    private static final String TAG = "FunctionBarPanelModel";
    private final Context context;
    /**
     * Pixel margin for the outer edge of the first and last items; it stays 0 until setMargin(int)
     * stores a value.
     */
    private int firstStartMargin = 0;

    /**
     * 24dp converted to pixels once, when the class loads; it is subtracted from the function bar
     * length when few items are centred in the last branch of updateSpaceItemDecoration.
     */
    private static final int RECYCLE_VIEW_MARGIN = AppUtil.dpToPixel(24);

    /**
     * Maps an adapter position to the holder view from the latest bind at that position; rebinding
     * overwrites the entry, and nothing here removes entries.
     */
    private Map<Integer, View> viewHashMap = new ConcurrentHashMap<>();

    public FunctionBarPanelModel(Context context, View uiComponentView, HwRecyclerView recyclerView) {
        super(context, uiComponentView, recyclerView);
        this.context = context;
        // Must run before the null check below so that the touch, scroll and item-touch listeners
        // are routed to the new helper.
        initPosition();
        if (positionHelper != null) {
            recyclerView.setOnTouchListener(positionHelper.getOnTouchListener());
            recyclerView.setOnScrollListener(positionHelper.getOnScrollListener());
            recyclerView.addOnItemTouchListener(positionHelper.getOnItemTouchListener());
        }
        tag = TAG;
    }

    /**
     * Checks whether the new data repeats an existing item
     *
     * @param data     New data
     * @param dataList Current data
     * @return true: repeat, false: not repeat
     */
    public static boolean isRepeatItem(PanelItemData data, PanelItemData dataList) {
        return matchesRepeatItem(data, dataList);
    }

    /**
     * Linear scan that returns the first existing item matching data under matchesRepeatItem, or
     * empty if none match.
     */
    private Optional<PanelItemData> getRepeatDataFromView(List<PanelItemData> itemDataList, PanelItemData data) {
        return itemDataList.stream()
                .filter(itemData -> isRepeatItem(data, itemData))
                .findFirst();
    }

    /**
     * Registers with the helper each of the eight pairs made from the two TAH full styles and the
     * rotations 0, 90, 180 and 270.
     */
    private void initPosition() {
        positionHelper = new PanelPositionHelper();
        positionHelper.setView(recyclerView);
        positionHelper.addClickViewKey(UiStyle.TAH_FULL, 0);
        positionHelper.addClickViewKey(UiStyle.TAH_FULL, 90);
        positionHelper.addClickViewKey(UiStyle.TAH_FULL, 180);
        positionHelper.addClickViewKey(UiStyle.TAH_FULL, 270);
        positionHelper.addClickViewKey(UiStyle.TAH_FULL_STENTS, 0);
        positionHelper.addClickViewKey(UiStyle.TAH_FULL_STENTS, 90);
        positionHelper.addClickViewKey(UiStyle.TAH_FULL_STENTS, 180);
        positionHelper.addClickViewKey(UiStyle.TAH_FULL_STENTS, 270);
    }

    // A TAH full-stents device held at 0 or 180 degrees is laid out vertically
    private boolean isTahFullStentsVertical() {
        int orientation = BaseUiModel.from(context).getCurrentOrientation();
        return (UiUtil.isTahFullStents(context) && (orientation == 0
                || orientation == 180));
    }

    private static boolean matchesRepeatItem(PanelItemData data, PanelItemData dataList) {
        // Identity match: both items hold the same non-null view object; otherwise fall back to
        // comparing titles.
        if (dataList.getView().get() != null && dataList.getView().get() == data.getView().get()) {
            return true;
        }
        String title1 = dataList.getTitle().get();
        String title2 = data.getTitle().get();
        // An empty or null existing title never matches, so two items with no view and no title
        // are not repeats.
        return !TextUtils.isEmpty(title1) && title1.equals(title2);
    }

    /**
     * Overwrites the existing entry in place with the new item's view and title; the entry keeps
     * its position and no adapter notification is sent.
     */
    private void refreshData(PanelItemData currentData, PanelItemData repeatData) {
        Logger.i(TAG, "repeat data arrive refresh");
        currentData.getView().set(repeatData.getView().get());
        currentData.getTitle().set(repeatData.getTitle().get());
    }

    private void setMargin(int margin) {
        HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> viewLayoutInfoMap =
                BaseUiModel.from(context).getViewLayoutInfoMap();

        // If the map has no FUNCTION_LEVEL1_PANEL entry, nothing changes, and firstStartMargin
        // keeps its previous value.
        if (viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL) != null) {
            if (UiUtil.isPhoneUiType(context) || isTahFullStentsVertical()) {
                ViewLayoutInfo viewLayoutInfo = BaseUiModel.from(context)
                        .getViewLayoutInfoMap().get(ViewLabel.FUNCTION_LEVEL1_PANEL).get();
                if (viewLayoutInfo == null) {
                    // Returning here also skips updating firstStartMargin, so a null layout info
                    // leaves the old margin in place.
                    return;
                }
                viewLayoutInfo.setDiyValue(margin);
            }
            this.firstStartMargin = margin;
        }
    }

    /**
     * Clears every margin on the item's params first, so a recycled holder keeps no edge margin
     * from its previous position, then gives only the edge items firstStartMargin.
     */
    private void setMargin(int position, ViewGroup.LayoutParams params, List<PanelItemData> itemDataList) {
        UiStyle uiStyle = panelData.getUiStyleLiveData().getValue();
        int orientation = panelData.getOrientationLiveData().getValue();

        if (!(params instanceof RecyclerView.LayoutParams)) {
            return;
        }
        ((RecyclerView.LayoutParams) params).setMargins(0, 0, 0, 0);
        ((RecyclerView.LayoutParams) params).setMarginStart(0);
        ((RecyclerView.LayoutParams) params).setMarginEnd(0);

        // Phone and flip styles: the first item gets a start margin and the last an end margin; a
        // single item gets both.
        if (uiStyle == UiStyle.PHONE || uiStyle == UiStyle.FLIP
                || uiStyle == UiStyle.FLIP_STENTS) {
            if (position == 0) {
                ((RecyclerView.LayoutParams) params).setMarginStart(firstStartMargin);
            } else {
                ((RecyclerView.LayoutParams) params).setMarginStart(0);
            }
            if (position == itemDataList.size() - 1) {
                ((RecyclerView.LayoutParams) params).setMarginEnd(firstStartMargin);
            } else {
                ((RecyclerView.LayoutParams) params).setMarginEnd(0);
            }
        } else if (uiStyle == UiStyle.TAH_FULL_STENTS) {
            if (orientation != 270 && orientation != 180) {
                if (position == 0) {
                    ((RecyclerView.LayoutParams) params).setMarginStart(firstStartMargin);
                } else {
                    ((RecyclerView.LayoutParams) params).setMarginStart(0);
                }
                if (position == itemDataList.size() - 1) {
                    ((RecyclerView.LayoutParams) params).setMarginEnd(firstStartMargin);
                } else {
                    ((RecyclerView.LayoutParams) params).setMarginEnd(0);
                }
            } else {
                // At 180 and 270 the edges swap, so the last item takes the start margin and the
                // first item the end margin.
                if (position == itemDataList.size() - 1) {
                    ((RecyclerView.LayoutParams) params).setMarginStart(firstStartMargin);
                } else {
                    ((RecyclerView.LayoutParams) params).setMarginStart(0);
                }
                if (position == 0) {
                    ((RecyclerView.LayoutParams) params).setMarginEnd(firstStartMargin);
                } else {
                    ((RecyclerView.LayoutParams) params).setMarginEnd(0);
                }
            }
        } else {
            // Any other style, such as TAH_FULL, is chosen by orientation in setMarginTah.
            setMarginTah(position, params, itemDataList, orientation);
        }
    }

    /**
     * At 90 the margins match the phone case, at 270 they are swapped, and at 180 and any other
     * angle the margin goes on top or bottom instead of start or end.
     */
    private void setMarginTah(int position, ViewGroup.LayoutParams params, List<PanelItemData> itemDataList,
                              int orientation) {
        switch (orientation) {
            case 90:
                if (position == 0) {
                    ((RecyclerView.LayoutParams) params).setMarginStart(firstStartMargin);
                } else {
                    ((RecyclerView.LayoutParams) params).setMarginStart(0);
                }
                if (position == itemDataList.size() - 1) {
                    ((RecyclerView.LayoutParams) params).setMarginEnd(firstStartMargin);
                } else {
                    ((RecyclerView.LayoutParams) params).setMarginEnd(0);
                }
                break;
            case 270:
                if (position == itemDataList.size() - 1) {
                    ((RecyclerView.LayoutParams) params).setMarginStart(firstStartMargin);
                } else {
                    ((RecyclerView.LayoutParams) params).setMarginStart(0);
                }
                if (position == 0) {
                    ((RecyclerView.LayoutParams) params).setMarginEnd(firstStartMargin);
                } else {
                    ((RecyclerView.LayoutParams) params).setMarginEnd(0);
                }
                break;
            case 180:
                // With one item at 180, position 0 wins the first branch, so it gets only a bottom
                // margin and no top margin.
                if (position == 0) {
                    ((RecyclerView.LayoutParams) params).setMargins(0, 0, 0, firstStartMargin);
                } else if (position == itemDataList.size() - 1) {
                    ((RecyclerView.LayoutParams) params).setMargins(0, firstStartMargin, 0, 0);
                } else {
                    ((RecyclerView.LayoutParams) params).setMargins(0, 0, 0, 0);
                }
                break;
            default:
                // With one item here, position 0 equals size − 1, so it also gets only a bottom
                // margin.
                if (position == itemDataList.size() - 1) {
                    ((RecyclerView.LayoutParams) params).setMargins(0, 0, 0, firstStartMargin);
                } else if (position == 0) {
                    ((RecyclerView.LayoutParams) params).setMargins(0, firstStartMargin, 0, 0);
                } else {
                    ((RecyclerView.LayoutParams) params).setMargins(0, 0, 0, 0);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(List<PanelItemData> itemDataList, int position) {
        return itemDataList.get(position).getType();
    }

    public Map<Integer, View> getViewHashMap() {
        // Returns the live map itself, so callers see later binds and can change its contents.
        return viewHashMap;
    }

    @Override
    void initSpaceItemDecoration(SpaceItemDecoration spaceItemDecoration) {
        // Initial equal spacing on all four sides; updateSpaceItemDecoration later replaces these
        // values.
        spaceItemDecoration.start = UiDesignData.PANEL_ITEM_DISTANCE;
        spaceItemDecoration.end = UiDesignData.PANEL_ITEM_DISTANCE;
        spaceItemDecoration.top = UiDesignData.PANEL_ITEM_DISTANCE;
        spaceItemDecoration.bottom = UiDesignData.PANEL_ITEM_DISTANCE;
    }

    @Override
    public void notifyDataInsert(PanelItemData itemData, List<PanelItemData> itemDataList, int position, boolean isAll,
            PanelRecyclerViewAdapter<PanelItemData> adapter) {
        // Position may equal the size, which appends; any other out-of-range position, or a null
        // item, is ignored without a log.
        if (position < 0 || position > itemDataList.size()) {
            return;
        }
        if (itemData == null) {
            return;
        }
        Logger.i(TAG, "notifyDataInsert index " + position + " itemData " + itemData.getTitle());
        // The same item, by equals, already in the list is ignored.
        if (itemDataList.contains(itemData)) {
            return;
        }

        Optional<PanelItemData> repeatData = getRepeatDataFromView(itemDataList, itemData);
        if (repeatData.isPresent()) {
            refreshData(repeatData.get(), itemData);
        } else {
            Logger.i(TAG, "notifyDataInsert insert");
            itemDataList.add(position, itemData);

            // With isAll the insertion is announced; otherwise only notifyItemChanged is sent for
            // the new position.
            if (isAll) {
                adapter.notifyItemInserted(position);
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PanelRecyclerViewAdapter.ImageHolder holder, int position,
            List<PanelItemData> itemDataList, PanelRecyclerViewAdapter<PanelItemData> adapter) {
        // The holder's binding exists because onCreateViewHolder inflated this root through
        // DataBindingUtil.
        PanelItemLayoutBinding panelItemLayoutBinding = DataBindingUtil.getBinding(holder.itemView);

        // remove previous UiComponentView to prevent it from having two parents, which would cause a crash in addView
        panelItemLayoutBinding.functionItemHolder.removeAllViews();

        // get itemData
        PanelItemData itemData = itemDataList.get(position);

        // get unit content view
        PanelItemUnitLayoutBinding unitBinding =
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.panel_item_unit_layout, null, false);
        // A new unit binding, inflated without a parent, is built on every bind before its root is
        // added to the holder.
        unitBinding.setAdapter(adapter);
        unitBinding.setUiModel(BaseUiModel.from(context));
        unitBinding.setItemData(itemData);

        // add item view to unit
        FunctionBarUtils.addView(context, unitBinding, itemData);

        // add unit to View holder
        panelItemLayoutBinding.functionItemHolder.addView(unitBinding.getRoot());

        // set uniform rotation angle
        unitBinding.functionItemUnitHolder.setRotation(adapter.getViewOrientation().get());

        // center the unit within its holder
        ViewGroup.LayoutParams params = unitBinding.functionItemUnitHolder.getLayoutParams();
        // Centre gravity is set only when the unit sits in a FrameLayout; other params are left as
        // they are.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }

        // Edge margins go on the holder container and use the firstStartMargin from the latest
        // updateSpaceItemDecoration.
        setMargin(position, panelItemLayoutBinding.functionItemHolder.getLayoutParams(), itemDataList);

        updateLayoutSize(unitBinding);

        panelItemLayoutBinding.setAdapter(adapter);
        // Applies the pending bindings now instead of on the next frame, so the views are current
        // before the next steps.
        panelItemLayoutBinding.executePendingBindings();

        viewHashMap.put(position, panelItemLayoutBinding.functionItemHolder);

        if (positionHelper != null) {
            // A click listener is attached on each bind.
            holder.itemView.setOnClickListener(positionHelper.getOnClickListener());
        }
    }

    @Override
    public View onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, leaving attachment to
        // the RecyclerView.
        PanelItemLayoutBinding panelItemLayoutBinding =
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.panel_item_layout, parent, false);
        return panelItemLayoutBinding.getRoot();
    }

    @Override
    void updateSpaceItemDecoration(SpaceItemDecoration spaceItemDecoration, int orientation, int itemDataSize,
            int UiMark) {
        int margin = 0;
        int vertical = 0;
        int horizontal = 0;
        UiStyle uiStyle = panelData.getUiStyleLiveData().getValue();
        if (uiStyle == UiStyle.PHONE || uiStyle == UiStyle.FLIP_STENTS || uiStyle == UiStyle.TAH_FULL_STENTS) {
            // A non-zero UiMark stores a margin of 0 and returns before the spacing below is
            // written.
            if (UiMark != 0) {
                Logger.d(TAG, "updateSpaceItemDecoration: UiMark ");
                // the item decoration is left unchanged in this case
                setMargin(margin);
                return;
            } else {
                if (orientation == 90
                        || orientation == 270) {
                    // At 90 or 270 at most 4 slots are centred across the view width; for example,
                    // width 1080, height 200, spacing 40 and 3 items give (1080 − 240 × 3) / 2 =
                    // 180.
                    int nums = itemDataSize > 4 ? 4 : itemDataSize;
                    margin = (UiDataModel.getInstance().getCurrentUiData().getViewWidth()
                            - (UiDesignData.PANEL_VIEW_HEIGHT + UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL) * nums)
                            / 2;
                    horizontal = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL;
                    vertical = horizontal;
                } else {
                    int nums = itemDataSize > 5 ? 5 : itemDataSize;
                    // Up to 3 items use the large spacing; more use the small one, with at most 5
                    // slots centred.
                    if (itemDataSize <= 3) {
                        horizontal = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_LARGE;
                    } else {
                        horizontal = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL;
                    }
                    margin = (UiDataModel.getInstance().getCurrentUiData().getViewWidth()
                            - (UiDesignData.PANEL_VIEW_WIDTH + horizontal) * nums) / 2;
                    vertical = horizontal;
                }
            }
        } else if (uiStyle == UiStyle.FLIP) {
            if (orientation == 90
                    || orientation == 270) {
                horizontal = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL;
                vertical = horizontal;
                // Rotated flip uses a fixed margin less half the spacing, because the decoration
                // adds half the spacing on each side of every item.
                margin = UiDesignData.PANEL_VIEW_VERTICAL_MARGIN_FLIP - horizontal / 2;
            } else {
                horizontal = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL;
                vertical = horizontal;
                // Otherwise the margin centres 4 slots in the width of the preview rect returned
                // for that orientation, whatever the item count.
                margin = (UiDataModel.getInstance().getCurrentUiData().getPreviewAreaRect(
                        1.7777778F, orientation).width()
                        - (UiDesignData.PANEL_VIEW_WIDTH_FLIP + horizontal) * 4) / 2;
            }
        } else {
            // Up to 5 items are centred along the function bar length, less RECYCLE_VIEW_MARGIN;
            // with more items the margin stays 0.
            if (itemDataSize <= 5) {
                horizontal = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL;
                vertical = horizontal;
                int heightSum = (UiDesignData.PANEL_VIEW_HEIGHT + horizontal) * itemDataSize;
                int functionBarHeight = UiDesignData.FUNCTION_BAR_LONG_SIZE_LENGTH;
                margin = (functionBarHeight - heightSum - RECYCLE_VIEW_MARGIN) / 2;
            } else {
                horizontal = UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL;
                vertical = horizontal;
            }
        }
        // Half the spacing goes on each side, so neighbours sit a full spacing apart; integer
        // division drops an odd pixel, for example 25 gives 12 per side.
        spaceItemDecoration.start = horizontal / 2;
        spaceItemDecoration.end = horizontal / 2;
        spaceItemDecoration.top = vertical / 2;
        spaceItemDecoration.bottom = vertical / 2;
        setMargin(margin);
    }
}
