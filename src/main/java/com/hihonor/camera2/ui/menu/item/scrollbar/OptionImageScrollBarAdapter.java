/*
 * Shows a horizontal row of image options, each with an icon, a title and a mask overlay, and
 * keeps exactly one option highlighted by its value. The selection lives in currentItemValue plus
 * the text and mask views last drawn as selected. The bind step, the click listener and setValue
 * each update these fields, so they stay in step. Bound views are also indexed by item value in
 * two maps, so setValue can restyle views already on screen without a rebind. On fold-display
 * products, item widths are sized from the screen width and the item count.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import logging.LogFormatter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionImageScrollBarAdapter extends RecyclerView.Adapter<OptionImageScrollBarAdapter.ViewHolder> {
    private static final int DEFAULT_OPTION_MAX_COUNT = 8;
    private static final int DEFAULT_OPTION_COUNT = 5;
    private static final String TAG = "OptionImageScrollBarAdapter";
    /**
     * Replaced as a whole by setData; getItemCount treats a null list as empty.
     */
    private List<Item> itemList = new ArrayList<>(10);

    private List<ViewHolder> viewHolderList = new ArrayList<>(10);

    /**
     * Mask view currently drawn as selected. The click listener ignores clicks while this or
     * preSelectedText is null, so clicks only take effect after a bind or setValue has set both.
     */
    private ImageView preSelectedImage = null;

    private TextView preSelectedText = null;

    /**
     * Value of the selected option. It can name an item that has no bound view yet; the highlight
     * is then applied when that item is bound.
     */
    private String currentItemValue = "";

    private OnScrollBarChangedListener mOnScrollBarChangeListener;
    /**
     * Maps an item value to the mask view of the holder now bound to it. The bind step removes a
     * holder's old entry before adding the new one, so each view sits under at most one key.
     */
    private Map<String, ImageView> adapterHashMap = new HashMap<>(16);

    private Map<String, TextView> adapterHashMapText = new HashMap<>(16);

    private boolean isShouldTextViewShow;
    /**
     * Colour applied to the selected item's title text.
     */
    private ColorStateList currentItemColor;

    public OptionImageScrollBarAdapter(boolean isShouldTextViewShow, Context context) {
        super();
        Logger.d(TAG,"Init OptionImageScrollBarAdapter ...");
        this.isShouldTextViewShow = isShouldTextViewShow;
        currentItemColor = AppUtil.getThemeContext().getColorStateList(R.color.platform_live_photo_color);
    }

    /**
     * On a click, this moves the highlight from the previously selected text and mask to this
     * holder, then reports the new value to the listener with true.
     */
    private void setImageViewOnclickListener(final ViewHolder viewHolder) {
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VibrateUtil.doMaterialSelectVibrator();
                // Returns -1 (NO_POSITION) when the holder has no current adapter position, for
                // example while an update is pending, so the click is dropped.
                int position = viewHolder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                Item item = itemList.get(position);
                if (item == null) {
                    LogFormatter.logValue("OnCreateViewHolder,position = ", position, TAG);
                    return;
                }
                if (preSelectedImage == null) {
                    return;
                }
                if (preSelectedText == null) {
                    return;
                }
                // Clicking the option that is already selected changes nothing and sends no second
                // notification.
                if (item.value.equals(currentItemValue)) {
                    return;
                }
                // The old text is reset only when it belongs to another holder; it is then
                // re-styled as selected below either way.
                if (preSelectedText != viewHolder.textView) {
                    UiUtil.setOptionImageScrollBarTextNormal(preSelectedText);
                }
                UiUtil.setOptionImageScrollBarTextSelect(viewHolder.textView, currentItemColor);
                preSelectedText = viewHolder.textView;
                if (preSelectedImage != viewHolder.maskImageView) {
                    preSelectedImage.setImageResource(R.drawable.bg_option_image_item_mask);
                }
                viewHolder.maskImageView.setImageDrawable(
                        AppUtil.getThemeContext().getDrawable(R.drawable.bg_camera_aimovie_filter));
                preSelectedImage = viewHolder.maskImageView;
                currentItemValue = item.value;
                // Called without a null check, so a listener must be set before the first click.
                mOnScrollBarChangeListener.onScrollBarValueChanged(item.value, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        Logger.d(TAG,"onBindViewHolder...");
        Item item = itemList.get(position);
        if (item == null) {
            LogFormatter.logValue("option is null, position = ", position, TAG);
            return;
        }
        String title = item.title;
        Drawable icon = item.icon;
        viewHolder.textView.setText(title);
        // The flag is fixed at construction, so the text is only ever hidden here and never shown
        // again.
        if (!isShouldTextViewShow) {
            Logger.d(TAG,"hide TextView!: ");
            viewHolder.textView.setVisibility(View.GONE);
        }
        viewHolder.imageView.setImageDrawable(icon);
        viewHolder.imageView.setContentDescription(title);
        String value = item.value;
        // A recycled holder still has an entry under the value it showed before. For example, a
        // view showing "a" that is rebound to "d" loses its "a" entry and gains "d", so
        // setValue("a") cannot restyle a view that now shows "d".
        adapterHashMapText.values().remove(viewHolder.textView);
        adapterHashMap.values().remove(viewHolder.maskImageView);
        adapterHashMapText.put(value,viewHolder.textView);
        adapterHashMap.put(value, viewHolder.maskImageView);
        // The matching item becomes the tracked highlight, so later clicks and setValue calls
        // reset the right views. Items with a null title are always drawn as unselected.
        if (title != null && value.equals(currentItemValue)) {
            preSelectedText = viewHolder.textView;
            preSelectedImage = viewHolder.maskImageView;
            UiUtil.setOptionImageScrollBarTextSelect(viewHolder.textView, currentItemColor);
            viewHolder.maskImageView.setImageDrawable(
                    AppUtil.getThemeContext().getDrawable(R.drawable.bg_camera_aimovie_filter));
        } else {
            UiUtil.setOptionImageScrollBarTextNormal(viewHolder.textView);
            viewHolder.maskImageView.setImageResource(R.drawable.bg_option_image_item_mask);
        }
        // Recomputed on every bind because the list may have changed since this holder's
        // constructor sized it.
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            viewHolder.updateImageViewWidth();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.d(TAG,"onCreateViewHolder...");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.option_image_scroll_bar_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        setImageViewOnclickListener(viewHolder);
        viewHolderList.add(viewHolder);
        return viewHolder;
    }

    /**
     * Re-applies the stored value to whatever views are bound now.
     */
    public void setCurrentValue() {
        Logger.d(TAG,"set current value.");
        setValue(currentItemValue);
    }

    /**
     * Only swaps the list and does not notify the RecyclerView; the caller must trigger the
     * refresh.
     */
    public void setData(List<Item> items) {
        itemList = items;
    }

    public void setOnScrollBarChangedListener(OnScrollBarChangedListener scrollBarChangedListener) {
        mOnScrollBarChangeListener = scrollBarChangedListener;
    }

    /**
     * Stores the value even when no view for it is bound; the early returns below only skip
     * restyling, and the next bind highlights it.
     */
    public void setValue(String name) {
        ControllerLogger.log("setValue = ", name, TAG);
        if (name == null) {
            Logger.d(TAG, "setValue name is null ,return .");
            return;
        }
        currentItemValue = name;
        if (adapterHashMap.size() == 0 || !adapterHashMap.containsKey(currentItemValue)) {
            return;
        }
        if (adapterHashMapText.size() == 0 || !adapterHashMapText.containsKey(currentItemValue)) {
            return;
        }
        TextView textView = adapterHashMapText.get(currentItemValue);
        // When both lookups give the views already highlighted, nothing is restyled.
        if (textView != preSelectedText) {
            if (preSelectedText != null) {
                UiUtil.setOptionImageScrollBarTextNormal(preSelectedText);
            }
            preSelectedText = textView;
            UiUtil.setOptionImageScrollBarTextSelect(preSelectedText, currentItemColor);
        }
        //close other items highlight

        ImageView imageView = adapterHashMap.get(currentItemValue);

        if (imageView != preSelectedImage) {
            if (preSelectedImage != null) {
                preSelectedImage.setImageResource(R.drawable.bg_option_image_item_mask);
            }
            preSelectedImage = imageView;
            preSelectedImage.setImageDrawable(
                    AppUtil.getThemeContext().getDrawable(R.drawable.bg_camera_aimovie_filter));
        }
    }

    public static class Item {
        String value;
        String title;
        Drawable icon;

        public Item(String value, String title, Drawable icon) {
            this.value = value;
            this.title = title;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * An inner class, because sizing reads the adapter's current itemList.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView maskImageView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.option_image_scroll_bar_item_text_view);
            imageView = itemView.findViewById(R.id.option_image_scroll_bar_item_image_view);
            maskImageView = itemView.findViewById(R.id.option_image_scroll_bar_item_selected);
            // Sizes the views from the list as it is when the holder is created.
            updateImageViewWidth();
        }

        /**
         * Only resizes for 1 to 8 items; otherwise the layout widths stay as inflated. Example:
         * screen width 1080, margin 20, 4 items: available space = 1080 - 5*20 = 980, so width =
         * 245, the mask gets 245 and the image gets 245 minus 2dp. With 7 items: 1080 - 8*20 =
         * 920, divided by 5 = 184, so only five fit across and the row must scroll.
         */
        private void updateImageViewWidth() {
            boolean hasItems = itemList != null && itemList.size() > 0;
            if (hasItems && itemList.size() <= DEFAULT_OPTION_MAX_COUNT) {
                int itemCount = itemList.size();
                int itemMargin = AppUtil.getDimensionPixelSize(R.dimen.image_scroll_bar_item_margin_bottom);
                int screenWidth;
                // Square full-display fold devices use a fixed bar width instead of the screen
                // width.
                if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                    screenWidth = AppUtil.getDimensionPixelSize(R.dimen.base_layout_bar_width);
                } else {
                    screenWidth = AppUtil.getScreenWidth();
                }
                Logger.d(TAG,"updateImageViewWidth : " + screenWidth);
                int availableSpace = screenWidth - (itemCount + 1) * itemMargin;
                int imageWidth = availableSpace / itemList.size();
                if (itemList.size() > DEFAULT_OPTION_COUNT) {
                    imageWidth = availableSpace / DEFAULT_OPTION_COUNT;
                }
                ViewGroup.LayoutParams imagePrams = imageView.getLayoutParams();
                ViewGroup.LayoutParams maskPrams = maskImageView.getLayoutParams();
                imagePrams.width = imageWidth - AppUtil.dpToPixel(2);
                maskPrams.width = imageWidth;
                textView.setMaxWidth(imageWidth);
            }
        }
    }
}
