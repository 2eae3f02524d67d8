/*
 * Binds items of a drag-aware list, hiding the view of an item marked as picked up and showing the
 * rest. A full bind reads the type from the item data and then hands off to onDragBindViewHolder.
 * A bind with payloads only toggles visibility from the first payload, which BaseModeShelf sends
 * as the pick-up or default type.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 处理隐藏逻辑
 */
public abstract class DragBaseAdapter<V extends RecyclerView.ViewHolder, T extends DragShadowDataInterface>
        extends RecyclerView.Adapter<V> {
    private static final String TAG = "DragBaseAdapter";

    /**
     * 获取Item数据
     *
     * @return 模式数据
     */
    public abstract List<T> getModeItems();

    /**
     * 获取模式的PageIndex,或者其他标记
     *
     * @return pageIndex
     */
    protected abstract int getPageIndex();

    private void updateItemVisibility(@NonNull V vh, int type) {
        View view = vh.itemView;
        // INVISIBLE keeps the slot's space, so the row does not collapse while its item is
        // dragged.
        view.setVisibility(
                type == DragShadowDataInterface.DRAG_DATA_TYPE_PICK_UP ? View.INVISIBLE
                        : View.VISIBLE);
    }

    @Override
    public final void onBindViewHolder(@NonNull final V vh, int position) {
        List<T> modeItems = getModeItems();
        // Positions past the list end are skipped without binding.
        if (modeItems.isEmpty() || position >= modeItems.size()) {
            return;
        }
        T data = modeItems.get(position);
        updateItemVisibility(vh, data.getDataType());
        onDragBindViewHolder(vh, position);
    }

    @Override
    public final void onBindViewHolder(@NonNull V vh, int position,
                                       @NonNull List<Object> payloads) {
        List<T> modeItems = getModeItems();
        if (modeItems.isEmpty()) {
            return;
        }
        // No payload means a full bind; otherwise only the first payload is read, cast to int.
        if (payloads.isEmpty()) {
            onBindViewHolder(vh, position);
        } else {
            updateItemVisibility(vh, (int) payloads.get(0));
        }
    }

    public abstract void onDragBindViewHolder(@NonNull final V vh, int position);
}
