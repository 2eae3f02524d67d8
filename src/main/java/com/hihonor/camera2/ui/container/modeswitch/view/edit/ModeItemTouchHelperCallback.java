/*
 * Handles drag moves in the mode edit page by forwarding the source and target positions to
 * GroupModeEditPageAdapter.onItemMove. Moves between rows of different view types are refused.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.ui.element.ModeItemTouchHelperCallbackBase;

/**
 * 多功能页面功能拖动的监听器
 *
 */
public class ModeItemTouchHelperCallback extends ModeItemTouchHelperCallbackBase {
    private final GroupModeEditPageAdapter modeEditPageAdapter;

    public ModeItemTouchHelperCallback(GroupModeEditPageAdapter modeEditPageAdapter) {
        this.modeEditPageAdapter = modeEditPageAdapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        if (target.getItemViewType() != source.getItemViewType()) {
            return false;
        }
        modeEditPageAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning false means ItemTouchHelper does not call onMoved; the move has already been
        // handed to the adapter.
        return false;
    }
}
