package com.hihonor.camera2.mode.dualvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.commonui.RotatableImageView;
import com.hihonor.camera2.uiservice.renderer.view.RotatableRoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter:used to show dual-videoMode panel items and give some method to update items such
 * as: update orientation ,show selected, bind holder...
 */
public class DualVideoModePanelAdapter extends RecyclerView.Adapter<DualVideoModePanelAdapter.ViewHolder>
        implements View.OnClickListener, View.OnTouchListener {
    private final Context context;

    private final List<DualVideoModeItem> dualVideoModeItems;

    private OnItemClickListener itemClickListener;

    private OnItemTouchListener itemTouchListener;

    private int currentOrientation;

    /**
     * Every holder passed to onBindViewHolder is appended so the two update methods can restyle
     * views already on screen. Nothing removes entries, but a holder bound several times is listed
     * only once.
     */
    private final List<ViewHolder> viewHolderList = new ArrayList<>(10);

    /**
     * DualVideoModePanelAdapter
     *
     * @param context          the context
     * @param dualVideoModeItems dualVideoModeItems
     */
    public DualVideoModePanelAdapter(Context context, List<DualVideoModeItem> dualVideoModeItems) {
        this.context = context;
        this.dualVideoModeItems = dualVideoModeItems;
    }

    /**
     * Returns the item at the given position.
     *
     * @param position position
     * @return DualVideoModeItem
     */
    public DualVideoModeItem getDualVideoModeItem(int position) {
        return dualVideoModeItems.get(position);
    }

    @Override
    public int getItemCount() {
        return dualVideoModeItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DualVideoModePanelAdapter.ViewHolder
            holder, int position) {
        DualVideoModeItem dualVideoModeItem = dualVideoModeItems.get(position);
        // 0 and 180 use the vertical icon. Any other value, including the swapped 90/270 stored by
        // updateItemImage, uses the horizontal one.
        if (currentOrientation == 0 || currentOrientation == 180) {
            holder.itemImageView.setImageResource(dualVideoModeItem.getVerticalIcon());
        } else {
            holder.itemImageView.setImageResource(dualVideoModeItem.getHorizontalIcon());
        }
        ((RotatableImageView) holder.itemImageView).setOrientation(currentOrientation);
        holder.itemImageView.setContentDescription(context.getString(dualVideoModeItem
                .getContentDescriptionResId()));
        // The tag carries the adapter position, which onClick reads back.
        holder.itemView.setTag(position);
        holder.setVideoModeItem(dualVideoModeItem);
        if (!viewHolderList.contains(holder)) {
            viewHolderList.add(holder);
        }
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // A missing or non-Integer tag is reported as position 0.
            int viewTag = (view.getTag() instanceof Integer) ? (int) view.getTag() : 0;
            itemClickListener.onItemClick(view, viewTag);
        }
    }

    @NonNull
    @Override
    public DualVideoModePanelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(-2096758783, parent, false);
        v.setOnTouchListener(this);
        v.setOnClickListener(this);
        return new DualVideoModePanelAdapter.ViewHolder(v);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (itemTouchListener != null) {
            itemTouchListener.onItemTouch(view, event);
        }
        // Returning false leaves the event unconsumed, so the view still runs its own touch
        // handling and onClick still fires.
        return false;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemTouchListener(OnItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    /**
     * Updates the item icons for the given orientation; 90 and 270 are stored swapped.
     *
     * @param orientation orientation
     */
    public void updateItemImage(int orientation) {
        // This compares against the stored value, which is swapped for 90 and 270. Calling with 90
        // stores 270, so the argument is swapped the same way before it is compared.
        if ((orientation == 90 ? 270 : orientation == 270 ? 90 : orientation) == currentOrientation) {
            return;
        }
        if (orientation == 90) {
            currentOrientation = 270;
        } else if (orientation == 270) {
            currentOrientation = 90;
        } else {
            currentOrientation = orientation;
        }
        // Icons here are picked from the argument, not from the stored value. Holders bound later
        // get their icon from the stored value in onBindViewHolder.
        for (ViewHolder holder : viewHolderList) {
            if (orientation == 0 || orientation == 180) {
                holder.itemImageView.setImageResource(holder.videoModeItem.getVerticalIcon());
            } else {
                holder.itemImageView.setImageResource(holder.videoModeItem.getHorizontalIcon());
            }
        }
    }

    /**
     * Rotates all bound item icons to the given orientation.
     *
     * @param orientation orientation
     */
    public void updateItemOrientation(int orientation) {
        // Only holders already in the list are rotated. currentOrientation is left as is, so
        // holders bound later are rotated by the value set in updateItemImage.
        for (ViewHolder holder : viewHolderList) {
            (holder.itemImageView).setOrientation(orientation);
        }
    }

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * OnItemTouchListener
     */
    public interface OnItemTouchListener {
        void onItemTouch(View itemView, MotionEvent event);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RotatableRoundImageView itemImageView;

        DualVideoModeItem videoModeItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImageView = itemView.findViewById(-2096824318);
        }

        /**
         * Kept so updateItemImage can swap icons without looking the item up by position.
         */
        public void setVideoModeItem(DualVideoModeItem videoModeItem) {
            this.videoModeItem = videoModeItem;
        }
    }
}
