/*
 * Feeds a list view with one row per mode, each row showing the mode's icon, title and
 * description. updateModeItems refills the held list and notifies the list, so getCount, getItem
 * and getView read the new contents. Every row reports itself as disabled, so the list displays
 * the rows without making any of them selectable or clickable.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.modeinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for show mode list info item
 *
 */
public class ModeMenuInfoAdapter extends BaseAdapter {
    // max line for title text
    private static final int TITLE_LINE_COUNT = 1;

    private final Context context;

    /**
     * Kept by the adapter and refilled in place by updateModeItems. The capacity of 10 is only a
     * sizing hint.
     */
    private List<ModeInfo> modeItems = new ArrayList<>(10);

    /**
     * Constructor
     *
     * @param context context
     */
    public ModeMenuInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Paired with isEnabled, which returns false for every position, so the list treats all
        // rows as non-interactive.
        return false;
    }

    @Override
    public int getCount() {
        return modeItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Clamps the position into range. With 3 items, position 5 becomes 2 and position -1
        // becomes 0.
        int p = position;
        if (p >= modeItems.size()) {
            p = modeItems.size() - 1;
        }

        if (position < 0) {
            p = 0;
        }

        return modeItems.get(p);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Out-of-range positions hand back convertView as it is, without binding any mode data to
        // it.
        if (position < 0 || position >= modeItems.size()) {
            return convertView;
        }

        ModeInfo info = modeItems.get(position);
        View view;
        if (convertView == null) {
            // A fresh row is inflated and bound to the resource model once. Recycled rows skip
            // this, and only their icon and texts are rewritten below.
            view = View.inflate(context, R.layout.mode_menu_info_item, null);
            UiModelManager.getInstance(context).bindModel(view, HwResourceModel.class);
        } else {
            view = convertView;
        }

        HwImageView imageView;
        TextView textView;
        imageView = view.findViewById(R.id.mode_icon);
        textView = (HwTextView) view.findViewById(R.id.mode_title);
        imageView.setImageDrawable(info.getDrawable());
        imageView.setActivated(false);
        TextView modeInfo = (HwTextView) view.findViewById(R.id.mode_desc);

        textView.setText(info.getModeTitle());
        modeInfo.setText(info.getModeDesc());
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Update the mode items
     *
     * @param newModeItems modes
     */
    public void updateModeItems(@NonNull List<ModeInfo> newModeItems) {
        modeItems.clear();
        for (ModeInfo info : newModeItems) {
            // Modes without a description are dropped, so the count can be smaller than the list
            // the caller passed in.
            if (info.getModeDesc() != null) {
                modeItems.add(info);
            }
        }
        notifyDataSetChanged();
    }
}
