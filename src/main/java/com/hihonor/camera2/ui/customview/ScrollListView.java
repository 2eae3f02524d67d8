package com.hihonor.camera2.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.selectitemview.EditorInterface;
import com.hihonor.camera2.ui.element.selectitemview.VibratorInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;

import org.greenrobot.eventbus.Subscribe;

/**
 * A horizontal list whose items are created and bound by index in subclasses. Items are children
 * of scrollLayout inside scrollView, and this class never assigns those fields. Subscription to
 * the bus follows attach and detach.
 */
public abstract class ScrollListView extends LinearLayout {
    private static final String TAG = "ScrollListView";

    protected HwHorizontalScrollView scrollView;
    public LinearLayout scrollLayout;
    private ItemClickListener itemClickListener;

    private final Bus bus;
    private boolean isBusRegistered;

    public ScrollListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The bus may be null; the view then never subscribes to orientation events.
        bus = ActivityUtil.getBus(context);
    }

    /**
     * dispatch item click event.
     *
     * @param scrollListView ScrollListView object
     * @param itemView current clicked view
     * @param clickView the view declared click handle
     * */
    public static void dispatchItemClick(final ScrollListView scrollListView, View itemView,
        View clickView) {
        scrollListView.handleItemClick(itemView, clickView);
    }

    /**
     * Used to bind and insert the item view into its final position
     *
     * @param itemView the item view for the index
     * @param index   The index of the view to be bound and inserted
     */
    private void bindScrollItemView(View itemView, int index) {
        // A null item view is skipped without binding or insertion.
        if (itemView != null) {
            bindItemView(itemView, index);
            // The view is bound before it is added, so it enters the layout already populated.
            scrollLayout.addView(itemView, index);
        }
    }

    /**
     * dispatch click event.
     *
     * @param itemView current clicked view
     * @param clickView the view declared click handle
     * */
    private void handleItemClick(View itemView, View clickView) {
        // A String under this tag marks the item disabled. The text is shown as a toast, and the
        // click does not vibrate, notify the listener or scroll.
        Object tag = itemView.getTag(R.id.tag_disable_hint);
        if (tag instanceof String) {
            ActivityUtil.getCameraEnvironment(getContext())
                    .get(PlatformService.class)
                    .getService(TipsPlatformService.class)
                    .showToast((String) tag, 3000);
            return;
        }
        if (itemView instanceof VibratorInterface) {
            ((VibratorInterface) (itemView)).doVibrator();
        }
        // indexOfChild returns -1 when the view is not a direct child of scrollLayout, and the
        // listener receives that value unchanged.
        int index = scrollLayout.indexOfChild(itemView);
        if (itemClickListener != null) {
            itemClickListener.onClickListener(index);
        }
        if (isNeedClickToCenter(index)) {
            // Scrolling by the center offset brings the clicked item to the middle of the scroll
            // view.
            scrollView.smoothScrollBy(getItemDistanceOfCenter(itemView), 0);
        }
    }

    /**
     * this view should be added to item view holder
     *
     * @param index index value.
     * @return item view
     */
    protected abstract View createItemView(int index);

    /**
     * bind model to view
     *
     * @param itemView item view
     * @param index index value
     */
    protected abstract void bindItemView(View itemView, int index);

    /**
     * called before the item is inserted.
     *
     * @param itemView item view
     */
    protected void beforeInsertedItem(View itemView) {}

    /**
     * called after the item is inserted.
     *
     * @param itemView item view
     */
    protected void afterInsertedItem(View itemView) {}

    /**
     * Horizontal distance from the item's center to the scroll view's center
     *
     * @param itemView incoming view
     * @return item distance
     */
    public int getItemDistanceOfCenter(View itemView) {
        // For example, an item at x = 500 with width 100 has center 550. A scroll view at x = 0
        // with width 1080 has center 540. The result is 10. A null view gives 0.
        if (itemView != null) {
            int[] beautyLocation = new int[2];
            itemView.getLocationOnScreen(beautyLocation);

            int[] scrollViewLocation = new int[2];
            scrollView.getLocationOnScreen(scrollViewLocation);

            float beautyCenter = beautyLocation[0] + itemView.getWidth() * 0.5f;
            float scrollViewCenter = scrollViewLocation[0] + scrollView.getWidth() * 0.5f;
            return (int) (beautyCenter - scrollViewCenter);
        } else {
            return 0;
        }
    }

    /**
     * add a new view item
     *
     * @param positionStart inserted position.
     */
    public void notifyItemInserted(int positionStart) {
        // Inserting at childCount appends. A larger position is only logged.
        final int childCount = scrollLayout.getChildCount();
        if (positionStart <= childCount) {
            View itemView = createItemView(positionStart);
            // When no view is created, neither insertion hook is called.
            if (itemView == null) {
                return;
            }
            beforeInsertedItem(itemView);
            bindScrollItemView(itemView, positionStart);
            afterInsertedItem(itemView);
        } else {
            Logger.w(TAG, "index out of bounds," + "child count is " + childCount + ",insert position is "
                    + positionStart);
        }
    }

    /**
     * remove a view item
     *
     * @param positionStart removed position.
     */
    public void notifyItemRemoved(int positionStart) {
        final int childCount = scrollLayout.getChildCount();
        // Valid positions are 0 to childCount - 1; anything else is only logged.
        if (positionStart < childCount) {
            scrollLayout.removeViewAt(positionStart);
        } else {
            Logger.w(TAG, "index out of bounds," + "child count is " + childCount + ",remove position is "
                    + positionStart);
        }
    }

    /**
     * change toggle selection state.
     *
     * @param oldPosition last selected position
     * @param newPosition now selected position
     */
    protected void switchItemSelectState(int oldPosition, int newPosition) {}

    /**
     * notify all or item within specified range need changed binding view data.
     *
     * @param startPosition start position
     * @param itemCount that count of bind model
     */
    public void notifyItemRangeChanged(int startPosition, int itemCount) {
        // This removes the range, or only its part that exists, and then always creates itemCount
        // items from startPosition. For example, 5 children with start 3 and count 4 removes 2 and
        // creates positions 3 to 6. An empty layout removes nothing.
        final int childCount = scrollLayout.getChildCount();
        if (childCount != 0) {
            if (childCount >= startPosition + itemCount) {
                scrollLayout.removeViews(startPosition, itemCount);
            } else if (startPosition < childCount) {
                int removeCount = childCount - startPosition;
                scrollLayout.removeViews(startPosition, removeCount);
            } else {
                Logger.w(TAG, "index out of bounds," + "child count is " + childCount + ",positionStart is "
                        + startPosition);
                return;
            }
        }
        // 循环遍历，创建并绑定单个item
        for (int i = startPosition; i < startPosition + itemCount; i++) {
            View itemView = createItemView(i);
            bindScrollItemView(itemView, i);
        }
    }

    /**
     * notify all or item within specified range need changed binding view data.
     *
     * @param startPosition start position
     * @param itemCount that count of bind model
     */
    public void notifyDataSetChanged(int startPosition, int itemCount) {
        // This removes everything from startPosition to the end regardless of itemCount. For
        // example, 8 children with start 2 and count 3 removes 6 and creates positions 2 to 4,
        // leaving 5 children.
        final int childCount = scrollLayout.getChildCount();
        if (childCount != 0) {
            if (startPosition < childCount) {
                int removeCount = childCount - startPosition;
                scrollLayout.removeViews(startPosition, removeCount);
            } else {
                Logger.w(TAG, "index out of bounds," + "child count is " + childCount + ",positionStart is "
                        + startPosition);
                return;
            }
        }
        // 循环遍历，创建并绑定单个item
        for (int i = startPosition; i < startPosition + itemCount; i++) {
            View itemView = createItemView(i);
            bindScrollItemView(itemView, i);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * set item click listener.
     *
     * @param itemView set for
     */
    protected void setItemViewClickListener(View itemView) {
        (itemView).setOnClickListener(clickView -> dispatchItemClick(this, itemView, clickView));
        // Only editable items get a long press. Returning true consumes it. The index is looked up
        // at press time, so it reflects later insertions and removals.
        if (itemView instanceof EditorInterface && ((EditorInterface) itemView).isEditable()) {
            ((itemView)).setOnLongClickListener(v -> {
                VibrateUtil.doLongPress();
                if (itemClickListener != null) {
                    itemClickListener.onLongClickListener(scrollLayout.indexOfChild(itemView));
                }
                return true;
            });
        }
    }

    /**
     * whether need click to center.
     *
     * @param index value
     * @return is need or not.
     */
    protected boolean isNeedClickToCenter(int index) {
        return true;
    }

    /**
     * when orientation changed
     *
     * @param newOrientation new orientation
     * @param isRegistered is registered bus
     */
    protected void onOrientationChanged(int newOrientation, boolean isRegistered) {}

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        int newOrientation = orientationChanged.getOrientationChanged();
        // An orientation of -1 is not forwarded to subclasses.
        if (newOrientation == -1) {
            return;
        }
        onOrientationChanged(newOrientation, isBusRegistered);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This check prevents a second registration when the view is attached again while still
        // registered.
        if (!isBusRegistered && bus != null) {
            bus.register(this);
            isBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag lets the next attach register again.
        if (bus != null) {
            bus.unregister(this);
            isBusRegistered = false;
        }
    }

    /**
     * Positions are child indices in scrollLayout; a click can pass -1 when the view is not a
     * child.
     */
    public interface ItemClickListener {
        void onClickListener(int position);

        void onLongClickListener(int position);
    }
}
