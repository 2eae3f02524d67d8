/*
 * Tracks which panel item the user last touched inside a RecyclerView and, when asked, scrolls the
 * list back to that item. The item-touch listener resolves the touched child to its adapter
 * position and takes that entry's view from the list given to updateDataList as the current view.
 * Calling check() later runs checkClickView and then scrollPosition, which scrolls only when a
 * current view exists, the panel is shown, the view's holder lookup yields nothing and the current
 * style plus orientation was registered through addClickViewKey. The other listeners only record a
 * state code, which is logged.
 */
package com.hihonor.camera2.ui.container.panel.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.api.uiservice.PanelHelper;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.render.PopupButtonEx;
import com.hihonor.camera2.utils.ActivityUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Position Helper
 *
 */
public class PanelPositionHelper implements PanelHelper.PositionHelper<PanelItemData> {
    private static final String TAG = PanelPositionHelper.class.getSimpleName();
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_CLICK = 1;
    private static final int STATE_TOUCH = 2;
    private static final int STATE_SCROLL = 3;
    private static final int STATE_ITEM_TOUCH = 4;

    /**
     * Last interaction kind, overwritten by every listener callback; it is only logged and never
     * decides whether a scroll happens.
     */
    private int clickState = STATE_UNKNOWN;
    /**
     * Registered style and orientation pairs stored as the style name followed by the number, so
     * style TAH_FULL_STENTS with 180 becomes "TAH_FULL_STENTS180". The set drops duplicates and
     * keeps insertion order.
     */
    private Set<String> clickViewKey = new LinkedHashSet<>();
    private Set<View> clickViewMap = new LinkedHashSet<>();
    private RecyclerView recyclerView;
    private View currentView;
    private List<PanelItemData> itemDataList;
    private int orientation;
    private UiStyle uiStyle;
    private UiType uiType;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            Log.i(TAG, "onScrolled: UiMark dx:" + dx + " dy:" + dy);
            clickState = STATE_SCROLL;
            Log.i(TAG, "onScrolled: UiMark clickState：" + clickState);
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clickState = STATE_CLICK;
            Log.i(TAG, "onClick: UiMark clickState：" + clickState);
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            clickState = STATE_TOUCH;
            Log.i(TAG, "onTouch: UiMark clickState：" + clickState);
            return false;
        }
    };

    private RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView,
                                             @NonNull MotionEvent e) {
            // Maps the touch point to the child beneath it; a touch between items finds no child
            // and leaves currentView unchanged.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            Log.i(TAG, "onInterceptTouchEvent: UiMark ");
            if (childView != null) {
                int position = recyclerView.getChildAdapterPosition(childView);
                int id = recyclerView.getChildLayoutPosition(childView);
                Log.i(TAG, "onInterceptTouchEvent: UiMark position: " + position + " id:" + id);
                clickState = STATE_ITEM_TOUCH;
                Log.i(TAG, "onClick: UiMark clickState：" + clickState);
                // getChildAdapterPosition can return a negative value for a child with no adapter
                // position, and the list can be shorter than the adapter, so both bounds are
                // checked before indexing.
                if (itemDataList != null && itemDataList.size() > position && position >= 0) {
                    currentView = itemDataList.get(position).getView().get();
                }
            }
            // Returning false means the RecyclerView keeps handling the gesture, so this listener
            // only watches and never intercepts.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    @Override
    public void updateUiType(UiType uiType) {
        this.uiType = uiType;
    }

    @Override
    public void updateUiStyle(UiStyle uiStyle) {
        this.uiStyle = uiStyle;
    }

    @Override
    public void updateOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 获取滑动回调
     *
     */
    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    @Override
    public void updateDataList(List<PanelItemData> list) {
        // The list must be non-null, because its size is read for the log before it is stored.
        Log.i(TAG, "updateDataList: UiMark size:" + list.size());
        itemDataList = list;
    }

    @Override
    public void setView(View view) {
        if (view instanceof RecyclerView) {
            // Any other view type is ignored and leaves the earlier RecyclerView in place, so
            // check() does nothing until a RecyclerView is set.
            recyclerView = (RecyclerView) view;
        }
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    @Override
    public RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return onItemTouchListener;
    }

    @Override
    public PanelHelper.PositionHelper addClickViewKey(UiStyle uiStyle, int key) {
        this.clickViewKey.add(uiStyle.name() + key);
        // Returns itself so several keys can be chained in one expression.
        return this;
    }

    @Override
    public void check() {
        if (recyclerView != null) {
            checkClickView(recyclerView);
        }
    }

    /**
     * 获取设备位置并滑动到该位置
     *
     * @param recyclerView 列表视图
     */
    public void checkClickView(RecyclerView recyclerView) {
        // Without a style no registration key can be built, so nothing is checked.
        if (uiStyle == null) {
            return;
        }
        Log.i(TAG, "checkClickView: UiMark clickState:" + clickState);
        scrollPosition(recyclerView);
    }

    private void scrollPosition (RecyclerView recyclerView) {
        if (currentView == null) {
            return;
        }
        if (!ActivityUtil.getUiService(
                currentView.getContext()).getPanelController().isPanelShown()) {
            Log.i(TAG, "scrollPosition: UiMark isPanelShown false");
            return;
        }
        // A non-null holder-of-holder for the touched view stops the scroll.
        if (getViewHolder(currentView) != null) {
            Log.i(TAG, "scrollPosition: UiMark ViewUnitHolder(currentView) != null");
            return;
        }
        // 当前样式与方向已登记时，滚动到当前视图所在位置
        if (clickViewKey.contains(uiStyle.name() + orientation) && itemDataList != null) {
            // The loop has no break, so if the same view appears more than once, each match issues
            // a scroll and the last index wins.
            for (int i = 0; i < itemDataList.size(); i++) {
                View itemView = itemDataList.get(i).getView().get();
                if (itemView.equals(currentView)) {
                    Log.i(TAG, "scrollPosition: UiMark recyclerView.scrollToPosition:" + i);
                    recyclerView.scrollToPosition(i);
                }
            }
        }
    }

    private View getViewHolder(View view) {
        // Looks up the view's unit holder and then that holder's own unit holder, returning null
        // as soon as the first lookup finds nothing.
        View unitHolder = PopupButtonEx.getViewUnitHolder(view);
        if (unitHolder != null) {
            return PopupButtonEx.getViewUnitHolder(unitHolder);
        }
        return null;
    }

    public void clearClickViewMap() {
        clickViewMap.clear();
        // Clearing currentView makes later check() calls do nothing until another item is touched.
        currentView = null;
    }
}
