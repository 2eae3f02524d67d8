/*
 * A horizontal strip of image options, drawn by a RecyclerView inside this LinearLayout, that
 * reports value and visibility changes to an OnScrollBarChangedListener. The adapter holds the
 * items and the current value, and this view passes setData, setValue and the listener on to it.
 * Every visibility change, including show and hide, becomes a shown or hidden callback. When built
 * with a bus, the view subscribes while attached to the window and refreshes the adapter when the
 * preview size changes.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import textutil.LayoutParamsFactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OptionImageScrollBar extends LinearLayout implements ScrollBarInterface {
    private static final String TAG = "OptionImageScrollBar";

    /**
     * Fully transparent ARGB, so the list draws no background of its own.
     */
    private static final String VIEW_BACKGROUND_COLOR = "#00000000";

    private OnScrollBarChangedListener onScrollBarChangeListener;

    private Context context;

    private OptionImageScrollBarAdapter optionImageScrollBarAdapter;

    /**
     * Null when built without a bus; no preview-size events are received then.
     */
    private final Bus bus;

    public OptionImageScrollBar(Context context, boolean isNeedText) {
        super(context);
        this.bus = null;
        init(context, isNeedText);
    }

    public OptionImageScrollBar(Context context, boolean isNeedText, Bus bus) {
        super(context);
        this.bus = bus;
        init(context, isNeedText);
    }

    private void init(Context context, boolean isNeedText) {
        this.context = context;
        // Placed at the top of a RelativeLayout parent, and also centered in it when
        // CustomConfigurationUtil.isFoldProdSquareFullDisp() is true.
        RelativeLayout.LayoutParams params = LayoutParamsFactory.createWithRule(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_TOP);
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        setLayoutParams(params);
        this.optionImageScrollBarAdapter = new OptionImageScrollBarAdapter(isNeedText, context);
        RecyclerView recyclerView = initRecyclerView(context);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first and last items get the border margin on their outer side, and each
                // other item gets the item margin on its trailing side; top and bottom always get
                // the vertical margin. With three items in left-to-right layout, position 0 gets a
                // left border and right item space, position 1 gets right item space, and position
                // 2 gets a right border. Right-to-left layout mirrors this.
                int itemPosition = parent.getChildAdapterPosition(view);
                int lastItemPosition = state.getItemCount() - 1;
                // The dimensions are read on every offset query and are not cached.
                int itemSpace = AppUtil.getDimensionPixelSize(R.dimen.image_scroll_bar_item_margin);
                int itemVerticalSpace = AppUtil.getDimensionPixelSize(R.dimen.image_scroll_bar_item_margin_bottom);
                int borderSpace = AppUtil.getDimensionPixelSize(R.dimen.image_scroll_bar_item_margin_start);
                if (AppUtil.isLayoutDirectionRtl()) {
                    if (itemPosition == lastItemPosition) {
                        outRect.left = borderSpace;
                    } else {
                        outRect.left = itemSpace;
                    }
                    if (itemPosition == 0) {
                        outRect.right = borderSpace;
                    }
                } else {
                    if (itemPosition == lastItemPosition) {
                        outRect.right = borderSpace;
                    } else {
                        outRect.right = itemSpace;
                    }
                    if (itemPosition == 0) {
                        outRect.left = borderSpace;
                    }
                }
                outRect.bottom = itemVerticalSpace;
                outRect.top = itemVerticalSpace;
            }
        });
        addView(recyclerView);
    }

    private RecyclerView initRecyclerView(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Horizontal orientation makes the options scroll sideways.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setBackgroundColor(Color.parseColor(VIEW_BACKGROUND_COLOR));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(optionImageScrollBarAdapter);
        return recyclerView;
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener listener) {
        this.onScrollBarChangeListener = listener;
        optionImageScrollBarAdapter.setOnScrollBarChangedListener(listener);
        // A new listener at once receives the current shown or hidden state, reported as animated.
        if (onScrollBarChangeListener != null) {
            if (isShown()) {
                onScrollBarChangeListener.onScrollBarShown(true);
            } else {
                onScrollBarChangeListener.onScrollBarHidden(true);
            }
        }
    }

    @Override
    public void setValue(String value) {
        optionImageScrollBarAdapter.setValue(value);
    }

    public void setData(List<OptionImageScrollBarAdapter.Item> items) {
        optionImageScrollBarAdapter.setData(items);
        // A full refresh after replacing the list, so every row rebinds.
        optionImageScrollBarAdapter.notifyDataSetChanged();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // isShown also requires every ancestor to be visible and the view to be attached, so
        // show() can still report hidden while a parent is hidden.
        super.setVisibility(visibility);
        if (onScrollBarChangeListener != null) {
            if (isShown()) {
                onScrollBarChangeListener.onScrollBarShown(true);
            } else {
                onScrollBarChangeListener.onScrollBarHidden(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment: the view registers here and unregisters on
        // detach, before the superclass detach runs.
        if (bus != null) {
            bus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bus != null) {
            bus.unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Marked sticky, so under EventBus sticky delivery the last posted PreviewSizeChanged also
     * arrives when this view registers.
     */
    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged event) {
        // Events without a size are ignored.
        if (event.getSize() == null) {
            return;
        }
        // The refresh is posted to the owning Activity's UI thread; with a non-Activity context
        // the event does nothing.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    if (optionImageScrollBarAdapter != null) {
                        // Rebinds all rows, then re-applies the current value.
                        optionImageScrollBarAdapter.notifyDataSetChanged();
                        optionImageScrollBarAdapter.setCurrentValue();
                    }
                }
            });
        }
    }
}
