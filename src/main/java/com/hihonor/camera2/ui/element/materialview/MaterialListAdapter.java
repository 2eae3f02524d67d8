/*
 * A RecyclerView adapter for a list of material items. It keeps its own copy of the items, the
 * current selection and an edit-mode flag, and passes the flag to every row it binds. Row
 * callbacks go through an inner listener that forwards them to the listener given at construction.
 * On a long click that the outer listener does not consume, it also switches rows into edit mode.
 * Download results from onSuccess and onFail change item flags and redraw one row. Lookups by
 * material match the first item whose value string is equal.
 */
package com.hihonor.camera2.ui.element.materialview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialItemViewHolder> {
    private static final String TAG = MaterialListAdapter.class.getSimpleName();

    private static final int ILLEGAL_VALUE = -1;

    /**
     * Receives every callback forwarded by onItemClickedListener. It is set once by the
     * constructor and is not null-checked.
     */
    private final MaterialItemViewHolder.OnClickedListener onCosplayItemClickedListener;
    /**
     * The adapter's own list. The constructor and updateData copy the caller's items into it with
     * addAll, so the caller's list object is never held.
     */
    private List<MaterialItem> items = new ArrayList<>(10);
    private MaterialItem currentSelectItem;
    private Context cameraContext;
    /**
     * Passed to every row in onBindViewHolder. Only a long click sets it, and exitEditMode clears
     * it.
     */
    private boolean isInEditMode; //for delete
    private MaterialItemViewHolder.OnClickedListener onItemClickedListener = new MaterialItemViewHolder.OnClickedListener() {
        @Override
        public boolean onClicked(MaterialItem materialItem) {
            return onCosplayItemClickedListener.onClicked(materialItem);
        }

        @Override
        public boolean onLongClicked(MaterialItem materialItem) {
            if (materialItem == null) {
                return false;
            }
            // Items of this mode are never forwarded for a long click or a delete, and never enter
            // edit mode.
            if ("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode".equals(materialItem.getVideoModeName())) {
                return false;
            }
            boolean bResult = onCosplayItemClickedListener.onLongClicked(materialItem);
            // Edit mode starts only when the outer listener returns false and the item is both
            // deletable and local. The full redraw lets every row show the delete state. The
            // method returns false either way.
            if (materialItem.isDeletable() && materialItem.isLocal() && !bResult) {
                isInEditMode = true;
                notifyDataSetChanged();
            }
            return false;
        }

        @Override
        public boolean onDeleted(MaterialItem materialItem) {
            if (materialItem == null) {
                return false;
            }
            if ("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode".equals(materialItem.getVideoModeName())) {
                return false;
            }
            // The outer listener's result is discarded, and false is always returned.
            onCosplayItemClickedListener.onDeleted(materialItem);
            return false;
        }

        @Override
        public void onItemDownloadReady(MaterialItem item) {
            onCosplayItemClickedListener.onItemDownloadReady(item);
        }
    };

    public MaterialListAdapter(Context context, MaterialItemViewHolder.OnClickedListener listener, List<MaterialItem> materialItems, MaterialItem currentSelection) {
        onCosplayItemClickedListener = listener;
        items.clear();
        items.addAll(materialItems);
        currentSelectItem = currentSelection;
        cameraContext = context;
    }

    /**
     * Scans linearly and returns the first index whose value equals param, or -1. For values [a,
     * b, b] and param "b" it returns 1. A null param never matches.
     */
    private int getIndexOfCurrentSeletion(String param) {
        int size = items.size();
        int ri = -1;
        for (int i = 0; i < size; i++) {
            String key = items.get(i).getValue();
            if (key != null && key.equals(param)) {
                ri = i;
                break;
            }
        }
        return ri;
    }

    /**
     * The redraw is posted only when the context is an Activity. Any other context leaves the row
     * unrefreshed.
     */
    private void notifyItemChangedOnUiThread(Context context, final int position) {
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context,
                    new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    });
        }
    }

    /**
     * Does not remove the item. It marks the first match as non-local and non-deletable, and it
     * does not notify, so the row changes only on its next bind.
     */
    public void deleteItemIfHave(String itemName) {
        int index = getIndexOfCurrentSeletion(itemName);
        if (index >= 0) {
            MaterialItem materialItem = items.get(index);
            materialItem.setLocal(false);
            materialItem.setDeletable(false);
        }
    }

    public void exitEditMode() {
        if (isInEditMode) {
            isInEditMode = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns -1 both when nothing is selected and when the selection's value is no longer in the
     * list.
     */
    public int getItemIndex() {
        if (currentSelectItem == null) {
            return ILLEGAL_VALUE;
        }
        String rValue = currentSelectItem.getValue();
        return getIndexOfCurrentSeletion(rValue);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for another position.
        // onCreateViewHolder relies on this and reads the view type as the item index.
        return position;
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialItemViewHolder holder, int i) {
        String format = "%d, i: %d,%s, mCurrentSelectItem: %s";
        Logger.d(TAG, String.format(Locale.ENGLISH, format, items.size(), i, items.get(i).getValue(), currentSelectItem));
        if (i >= items.size()) {
            Logger.d(TAG, "error index: i >= size" + i + " >= " + items.size());
            return;
        }
        // The selection is matched by reference, not by value. An equal but different object is
        // not shown as selected.
        holder.updateView(items.get(i), currentSelectItem == items.get(i), isInEditMode);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialItemViewHolder holder, int position, @NonNull List payloads) {
        // With payloads, only the first one is used. A Boolean updates just the selected state
        // without a full rebind, and any other payload type changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Logger.e(TAG, items.size() + ", position: " + position + ", payloads: " + payloads.get(0));
            if (payloads.get(0) instanceof Boolean) {
                holder.setSelected((Boolean) payloads.get(0));
            }
        }
    }

    @Override
    public MaterialItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Logger.d(TAG, "onCreateViewHolder：" + items.size());
        if (viewGroup == null) {
            return null;
        }
        MaterialItem item = null;
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.material_tab_list_item, viewGroup, false);
        if (view instanceof ViewGroup) {
            // The view type equals the position, as getItemViewType returns it. Out of range, the
            // holder gets a null item.
            if (i >= 0 && i < items.size()) {
                item = items.get(i);
            }
            return new MaterialItemViewHolder(item, cameraContext, (ViewGroup) view, onItemClickedListener, i);
        } else {
            return null;
        }
    }

    /**
     * Clears the loading flag after a failed download. A negative or too-large index is ignored.
     */
    public void onFail(Context context, int i) {
        if (items.size() > i && i >= 0) {
            MaterialItem downloadingItem = items.get(i);
            if (downloadingItem != null) {
                downloadingItem.setItemLoadStatus(false);
                notifyItemChangedOnUiThread(context, i);
            }
        }
    }

    /**
     * A finished download makes the item local and deletable and clears its loading flag.
     */
    public void onSuccess(Context context, int i) {
        if (items.size() > i && i >= 0) {
            MaterialItem item = items.get(i);
            if (item != null) {
                item.setLocal(true);
                item.setDeletable(true);
                item.setItemLoadStatus(false);
                notifyItemChangedOnUiThread(context, i);
            }
        }
    }

    public void setSelection(MaterialItem item) {
        currentSelectItem = item;
        notifyDataSetChanged();
    }

    public void updateData(List<MaterialItem> params, MaterialItem selection) {
        // A null list leaves the current data and selection unchanged and triggers no redraw.
        if (params == null) {
            Logger.e(TAG, "initData failed, items is null");
            return;
        }
        items.clear();
        items.addAll(params);
        currentSelectItem = selection;
        notifyDataSetChanged();
    }
}
