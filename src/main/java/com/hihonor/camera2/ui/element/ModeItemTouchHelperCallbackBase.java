/*
 * A base ItemTouchHelper callback that enables long-press dragging in all four directions, turns
 * swiping off, and leaves onMove to subclasses. When a drag begins, a view holder that implements
 * ItemTouchHelperViewHolder receives onItemSelected. When clearView runs at the end of the
 * interaction, it receives onItemClear. ItemTouchHelperAdapter is a separate contract for moving
 * an item from one position to another.
 */
package com.hihonor.camera2.ui.element;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ModeItemTouchHelperCallbackBase extends ItemTouchHelper.Callback {

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // View holders that do not implement the interface are skipped silently.
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemTouchHelperViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemTouchHelperViewHolder.onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions allow dragging any way. Swipe flags are 0, so swiping is never
        // reported.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
            RecyclerView.ViewHolder target);

    @Override
    public void onSelectedChanged(@NonNull RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is excluded, so only the start of a drag marks the item selected. The end
        // of the drag is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemTouchHelperViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemTouchHelperViewHolder.onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * What the boolean returned by onItemMove means is left to implementations.
     */
    public interface ItemTouchHelperAdapter {
        /**
         * item move.
         *
         * @param fromPosition source position.
         * @param toPosition   destination position.
         * @return res.
         */
        boolean onItemMove(int fromPosition, int toPosition);
    }

    public interface ItemTouchHelperViewHolder {

        /**
         * item clear.
         */
        void onItemClear();

        /**
         * item selected.
         */
        void onItemSelected();
    }
}
