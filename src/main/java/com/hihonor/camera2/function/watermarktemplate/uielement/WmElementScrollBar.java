/*
 * Shows a titled horizontal strip of watermark options and turns taps on it into callbacks.
 * ElementAdapter lays rows out as an optional off option, an optional random option, the elements
 * from an external ElementDataProvider, then an optional add button. selectedPosition is kept as
 * an adapter position and is converted to an element index by subtracting the leading count before
 * it reaches listeners. Taps go from the adapter to the bar's internal operationListener, which
 * fans them out to registered listeners and scrolls to the selection. Providers push full
 * refreshes through notifyDataChanged, while insertItem and removeItem report single changes.
 */
package com.hihonor.camera2.function.watermarktemplate.uielement;

import android.content.Context;
import android.database.Observable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.watermarktemplate.listener.ItemAnimatorListener;
import com.hihonor.camera2.function.watermarktemplate.listener.OnCustomValueChangeListener;
import com.hihonor.camera2.function.watermarktemplate.listener.SwitchOffCheckCallback;
import com.hihonor.camera2.function.watermarktemplate.manager.CustomItemAnimator;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 更新水印和自定义水印的scrollbar数据显示和交互
 */
public final class WmElementScrollBar extends LinearLayout {

    /**
     * Horizontal padding for the random option's label, read once when the class loads and shared
     * by all instances.
     */
    private static final int tipsTextPadding = AppUtil.getDimensionPixelSize(
            R.dimen.scroll_panel_tips_text_vertical_padding);

    /**
     * A copy-on-write list lets a callback add or remove listeners while a fan-out loop iterates
     * over its snapshot. addOperationListener keeps the list free of duplicates.
     */
    private final CopyOnWriteArrayList<OnItemOperatedListener> listeners = new CopyOnWriteArrayList<>();

    private final HwTextView titleView;

    private final HwRecyclerView recyclerView;

    /**
     * Created once in the constructor and never replaced; the row flags, shape, selection and
     * provider all live here.
     */
    private final ElementAdapter adapter;

    private final LinearLayoutManager layoutManager;

    /**
     * 更新选中后item数据的回调。
     */
    public static abstract class SelectionCallback {
        /**
         * 点击item时回调
         *
         * @param position item点击位置
         */
        public abstract void onItemClicked(int position);

        /**
         * item的状态切换时的回调
         *
         * @param position item更新位置
         * @param selected 切换后的状态。TRUE：切换为选中状态；FALSE：切换后为非选中状态
         */
        public abstract void onItemToggled(int position, boolean selected);
    }

    /**
     * ElementAdapter satisfies this through RecyclerView.Adapter's own notifyDataSetChanged, so a
     * provider notification rebinds the whole strip.
     */
    private interface AdapterDataObserver {
        void notifyDataSetChanged();
    }

    /**
     * Holds the adapters attached to one provider. android.database.Observable throws on a null
     * observer, on registering the same observer twice, or on removing one that was never
     * registered.
     */
    private static final class ElementDataObservable extends Observable<AdapterDataObserver> {
        ElementDataObservable() {
        }

        /**
         * Walks the base class's observer list and asks each adapter to rebind all of its rows.
         */
        private void notifyAllObservers() {
            for (AdapterDataObserver observer : mObservers) {
                observer.notifyDataSetChanged();
            }
        }
    }

    /**
     * 数据提供者。由外部实现并提供，为底层UI提供数据以及相应交互操作。
     */
    public static abstract class ElementDataProvider<VH extends RecyclerView.ViewHolder> {
        /**
         * Each provider has its own observable, so its notifications reach only the adapters
         * attached to it through setDataProvider.
         */
        private final ElementDataObservable observable = new ElementDataObservable();

        /**
         * 注册观察者监听器
         *
         * @param provider 观测者
         */
        public final void addObserver(@NonNull ElementAdapter provider) {
            observable.registerObserver(provider);
        }

        /**
         * 移除注册的监听器。
         *
         * @param provider 观测者
         */
        public final void removeObserver(@NonNull ElementAdapter provider) {
            observable.unregisterObserver(provider);
        }

        /**
         * 通知所有注册过的监听器
         */
        public final void notifyDataChanged() {
            observable.notifyAllObservers();
        }

        /**
         * 获取item总数
         */
        public abstract int getElementCount();

        /**
         * 创建ViewHolder
         */
        @NonNull
        public abstract RecyclerView.ViewHolder createViewHolder(@NonNull LinearLayout panel);

        /**
         * 绑定viewHolder
         *
         * @param holder   viewholder
         * @param position viewholer的position
         */
        public abstract void bindElement(@NonNull VH holder, int position);

        /**
         * 是否可删除
         *
         * @param position 要删除的item的位置
         */
        public abstract boolean isDeletable(int position);

        /**
         * 获取操作监听器
         */
        public abstract OnItemOperatedListener getOperationListener();

        /**
         * 设置 SelectionCallback 任务
         *
         * @param listener 更新选中后item数据的回调
         */
        public abstract void setSelectionCallback(
                SelectionCallback listener);

        /**
         * 设置 OnCustomValueChangeListener 任务
         *
         * @param listener 自定义水印调整参数回调
         */
        public abstract void setValueChangeListener(
                OnCustomValueChangeListener listener);

        /**
         * 设置 SwitchOffCheckCallback 任务
         *
         * @param listener 校验水印开关屏幕
         */
        public abstract void setSwitchOffCallback(
                SwitchOffCheckCallback listener);

        /**
         * 设置 WatermarkUiElement 任务
         *
         * @param uiElement 自定义水印ui数据
         */
        public abstract void setUiElement(
                WatermarkUiElement uiElement);
    }

    /**
     * Row holder made of a fixed frame whose contentLayout is refilled on every bind, plus a
     * delete icon overlay.
     */
    private static final class ElementViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;

        private View deleteIcon;

        /**
         * Both views are looked up once. The delete icon's accessibility label is set here because
         * it does not vary per row.
         */
        private ElementViewHolder(@NonNull View itemView) {
            super(itemView);
            this.deleteIcon = itemView.findViewById(R.id.wm_scrollbar_delete_icon);
            deleteIcon.setContentDescription(
                    itemView.getContext().getString(R.string.delete_description));
            this.contentLayout = itemView.findViewById(R.id.wm_scroller_custom_layout);
        }

        /**
         * Draws the selection border as a foreground of the content frame, so it overlays whatever
         * content is bound. Only the exact string rectangle picks the rectangular border; any
         * other shape, including null, gets the circular one. Passing selected false clears the
         * foreground.
         */
        static void updateSelection(ElementViewHolder holder, boolean selected, String shape) {
            Drawable foreground = null;
            if (selected) {
                final boolean isRectangle = "rectangle".equals(shape);
                int selectedBdId = isRectangle ? R.drawable.wm_scrollbar_rectangle_item_selected_border :
                        R.drawable.wm_scrollbar_circle_item_selected_border;
                foreground = AppUtil.getDrawable(selectedBdId);
            }
            holder.contentLayout.setForeground(foreground);
        }

        static void setDeleteVisible(ElementViewHolder holder, boolean show) {
            holder.deleteIcon.setVisibility(show ? VISIBLE : GONE);
        }

        /**
         * Removing all views first keeps exactly one content child, since every bind supplies a
         * freshly created view.
         */
        static void setContent(ElementViewHolder holder, View content) {
            holder.contentLayout.removeAllViews();
            holder.contentLayout.addView(content);
        }
    }

    /**
     * 底层UI的Adapter，负责与外部数据交互。
     */
    final static class ElementAdapter extends RecyclerView.Adapter implements AdapterDataObserver {
        /**
         * Null until setDataProvider is called; without a provider the strip shows only the
         * enabled fixed options.
         */
        private ElementDataProvider dataProvider;

        /**
         * These three flags decide the row layout: off at position 0, random right after it, and
         * the add button after the last element. Changing them does not notify the adapter.
         */
        private boolean offOptionEnabled;

        private boolean randomOptionEnabled;

        private boolean addButtonEnabled;

        private OnItemOperatedListener operationListener;

        /**
         * Compared with the literal rectangle in several places; any other value uses the circular
         * drawables and inset.
         */
        private String shape = "circle"; // 默认值为circle

        /**
         * This is an adapter position that counts the leading off and random rows, not an element
         * index. For example, with both leading options on, element 0 is stored as 2.
         */
        private int selectedPosition = 0;

        /**
         * Accessibility description applied to every element view the provider supplies; it is set
         * from the bar title.
         */
        private String itemDescription;

        /**
         * When false, handleItemClick ignores every tap. setInteractive toggles it.
         */
        private boolean selectable = true;

        /**
         * Converts an adapter position back to an element index before reporting the deletion. For
         * example, with off and random enabled, position 4 is reported as element 2. Nothing is
         * removed here: the listener side must update the data and then call removeItem.
         */
        public static void dispatchDelete(ElementAdapter adapter, int elementPosition) {
            if (adapter.operationListener != null) {
                int itemPosition = elementPosition - ((adapter.offOptionEnabled ? 1 : 0) + (
                        adapter.randomOptionEnabled ? 1 : 0));
                adapter.operationListener.onItemOptionDeleted(itemPosition);
            }
        }

        public static void handleItemClick(ElementAdapter adapter, int type, int elementPosition) {
            // The previous selection is rebound first so its border is cleared once
            // selectedPosition moves. This happens even for the add button, which leaves the
            // selection unchanged.
            if (adapter.selectable) {
                // 先前的处理
                adapter.notifyItemChanged(adapter.selectedPosition);
                switch (type) {
                    case TYPE_NORMAL:
                        adapter.selectedPosition = elementPosition;
                        adapter.notifyItemChanged(elementPosition);
                        if (adapter.operationListener != null) {
                            // Listeners receive element indexes. For example, with only random
                            // enabled, adapter position 3 becomes element 2.
                            int itemPosition =
                                    elementPosition - ((adapter.offOptionEnabled ? 1 : 0) + (
                                    adapter.randomOptionEnabled ? 1 : 0));
                            adapter.operationListener.onItemOptionSelected(itemPosition);
                        }
                        break;
                    case TYPE_OFF:
                        adapter.selectedPosition = elementPosition;
                        adapter.notifyItemChanged(elementPosition);
                        if (adapter.operationListener != null) {
                            adapter.operationListener.onOffOptionSelected();
                        }
                        break;
                    case TYPE_RANDOM:
                        adapter.selectedPosition = elementPosition;
                        adapter.notifyItemChanged(elementPosition);
                        if (adapter.operationListener != null) {
                            adapter.operationListener.onRandomOptionSelected();
                        }
                        break;
                    // The add button is an action, not a selectable option, so selectedPosition is
                    // left unchanged.
                    case TYPE_ADD:
                        if (adapter.operationListener != null) {
                            adapter.operationListener.onAddButtonClicked();
                        }
                        break;
                    default:
                        Logger.w("WmElementScrollBar", "unknown view type:" + type);
                }
            }
        }

        static void setSelectable(ElementAdapter adapter, boolean selectable) {
            adapter.selectable = selectable;
        }

        @Override
        public int getItemCount() {
            // Counts the provider's elements plus one for each enabled fixed row. For example, 5
            // elements with off, random and add all enabled gives 8.
            int itemCount = 0;

            if (dataProvider != null) {
                itemCount += dataProvider.getElementCount();
            }

            if (addButtonEnabled) {
                itemCount += 1;
            }

            if (offOptionEnabled) {
                itemCount += 1;
            }

            if (randomOptionEnabled) {
                itemCount += 1;
            }

            return itemCount;
        }

        private static final int TYPE_NORMAL = 0;

        private static final int TYPE_OFF = 1;

        private static final int TYPE_RANDOM = 2;

        private static final int TYPE_ADD = 3;

        /**
         * Example: with off and random enabled, 3 elements and add enabled, position 0 is OFF, 1
         * is RANDOM, 2 to 4 are NORMAL and 5 is ADD. With only random enabled, position 0 is
         * RANDOM because the off test fails.
         */
        @Override
        public int getItemViewType(int position) {
            int dataStartPosition = (offOptionEnabled ? 1 : 0) + (
                    randomOptionEnabled ? 1 : 0);
            // This is the last element position. With no elements it is dataStartPosition - 1,
            // which leaves the NORMAL range below empty.
            int dataEndPosition =
                    (dataProvider != null && dataProvider.getElementCount() > 0 ? dataStartPosition
                            + dataProvider.getElementCount() - 1 :
                            dataStartPosition - 1);
            // 前置选项的顺序固定为 off -> random，所以位置0且off启用时为off，否则为random
            if (position < dataStartPosition) {
                return position == 0 && offOptionEnabled ? TYPE_OFF : TYPE_RANDOM;
            } else if (position <= dataEndPosition) {
                return TYPE_NORMAL;
            } else {
                // Positions past the elements become the add button when it is enabled; otherwise
                // they fall back to a normal row.
                if (addButtonEnabled) {
                    return TYPE_ADD;
                } else {
                    return TYPE_NORMAL;
                }
            }
        }

        /**
         * Number of fixed rows ahead of the elements, from 0 to 2. It is used to convert between
         * element indexes and adapter positions.
         */
        public int getLeadingCount() {
            return (offOptionEnabled ? 1 : 0) + (
                    randomOptionEnabled ? 1 : 0);
        }

        public void setOperationListener(OnItemOperatedListener listener) {
            operationListener = listener;
        }

        /**
         * Every bind rebuilds the row from scratch: margins, border, delete icon, content view and
         * click listener are all reset, because holders are recycled across all four row types.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ElementViewHolder viewHolder = (ElementViewHolder) holder;
            int elementViewType = getItemViewType(position);
            // The delete icon gets a small top and trailing inset for circular items and none for
            // rectangular ones. In right-to-left layouts the inset moves to the left margin.
            int deleteVerticalPadding =
                    AppUtil.getDimensionPixelSize(R.dimen.custom_camera_dimens_element_vertical_small);
            if ("rectangle".equals(shape)) {
                deleteVerticalPadding = 0;
            }
            ViewGroup.LayoutParams layoutParams = viewHolder.deleteIcon.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                final boolean isLayoutDirectionRtl = AppUtil.isLayoutDirectionRtl();
                ConstraintLayout.LayoutParams marginParams =
                        (ConstraintLayout.LayoutParams) layoutParams;
                marginParams.setMargins(isLayoutDirectionRtl ? deleteVerticalPadding : 0,
                        deleteVerticalPadding,
                        isLayoutDirectionRtl ? 0 : deleteVerticalPadding, 0);
            }
            // Selection is compared by adapter position, so the off and random rows can show the
            // border too.
            ElementViewHolder.updateSelection(viewHolder, selectedPosition == position, shape);
            if (elementViewType == TYPE_NORMAL && dataProvider != null) {
                int elementPosition =
                        position - ((offOptionEnabled ? 1 : 0) + (
                                randomOptionEnabled ? 1 : 0));
                boolean isDeletable = dataProvider.isDeletable(elementPosition);
                ElementViewHolder.setDeleteVisible(viewHolder, isDeletable);
                // Only deletable rows get a delete listener. The lambda captures this bind's
                // adapter position, and dispatchDelete converts it to an element index.
                if (isDeletable) {
                    viewHolder.deleteIcon.setOnClickListener(
                            view -> dispatchDelete(this, position));
                }
            } else {
                ElementViewHolder.setDeleteVisible(viewHolder, false);
            }
            switch (elementViewType) {
                case TYPE_NORMAL:
                    if (dataProvider != null) {
                        // A new content holder is created on every bind rather than reused.
                        // bindElement is called through the raw provider type, so the holder
                        // createViewHolder returns must be the provider's VH type, or the cast
                        // fails at runtime.
                        RecyclerView.ViewHolder contentHolder =
                                dataProvider.createViewHolder(viewHolder.contentLayout);
                        int elementPosition =
                                position - ((offOptionEnabled ? 1 : 0) + (
                                        randomOptionEnabled ? 1 : 0));
                        dataProvider.bindElement(contentHolder, elementPosition);
                        // The bar title serves as the spoken description of every element.
                        contentHolder.itemView.setContentDescription(itemDescription);
                        ElementViewHolder.setContent(viewHolder, contentHolder.itemView);
                    }
                    break;
                // The off option is a fixed-size centered icon on a background that matches the
                // shape.
                case TYPE_OFF: {
                    HwImageView imageInPanel = new HwImageView(viewHolder.contentLayout.getContext());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            AppUtil.getDimensionPixelSize(
                                    R.dimen.custom_element_layout_width),
                            AppUtil.getDimensionPixelSize(R.dimen.custom_element_layout_height));
                    imageInPanel.setLayoutParams(lp);
                    imageInPanel.setImageResource(
                            R.drawable.ic_public_system_allergies);
                    imageInPanel.setScaleType(ImageView.ScaleType.CENTER);
                    int bgId = "rectangle".equals(shape) ?
                            R.drawable.wm_scrollbar_rectangle_item_bg : R.drawable.wm_scrollbar_circle_item_bg;
                    imageInPanel.setBackgroundResource(bgId);
                    imageInPanel.setContentDescription(
                            viewHolder.contentLayout.getContext().getString(R.string.none_description));
                    ElementViewHolder.setContent(viewHolder, imageInPanel);
                    break;
                }
                case TYPE_RANDOM: {
                    HwTextView textViewInPanel = new HwTextView(viewHolder.contentLayout.getContext());
                    String title = null;
                    textViewInPanel.setText(
                            TextUtils.isEmpty(title)
                                    ? AppUtil.getString(R.string.watermark_element_random_title)
                                    : title);
                    textViewInPanel.setTextColor(AppUtil.getColor(R.color.magic_text_primary_inverse_dark));
                    textViewInPanel.setGravity(Gravity.CENTER);
                    textViewInPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                    textViewInPanel.setPadding(tipsTextPadding, 0, tipsTextPadding, 0);
                    // Rectangular items let the label widen to fit its text, with the standard
                    // width as a minimum. Circular items keep a fixed size and rely on the
                    // HwTextView auto-text settings and end ellipsis.
                    if ("rectangle".equals(shape)) {
                        textViewInPanel.setBackgroundResource(R.drawable.wm_scrollbar_rectangle_item_bg);
                        ViewGroup.LayoutParams lpText = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                AppUtil.getDimensionPixelSize(R.dimen.custom_element_layout_height));
                        textViewInPanel.setLayoutParams(lpText);
                        textViewInPanel.setMinimumWidth(
                                AppUtil.getDimensionPixelSize(R.dimen.custom_element_layout_width));
                    } else {
                        textViewInPanel.setBackgroundResource(R.drawable.wm_scrollbar_circle_item_bg);
                        ViewGroup.LayoutParams lptestc = new ViewGroup.LayoutParams(
                                AppUtil.getDimensionPixelSize(
                                        R.dimen.custom_element_layout_width),
                                AppUtil.getDimensionPixelSize(R.dimen.custom_element_layout_height));
                        textViewInPanel.setLayoutParams(lptestc);
                        textViewInPanel.setAutoTextInfo(8, 1, 2);
                        textViewInPanel.setMinLines(1);
                        textViewInPanel.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    // The spoken description is the label text itself.
                    textViewInPanel.setContentDescription(textViewInPanel.getText());
                    ElementViewHolder.setContent(viewHolder, textViewInPanel);
                    break;
                }
                // The add button uses the same fixed size and shape-matched background as the off
                // option.
                case TYPE_ADD:
                    HwImageView imageInPanel = new HwImageView(
                            viewHolder.contentLayout.getContext());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppUtil.getDimensionPixelSize(
                            R.dimen.custom_element_layout_width),
                            AppUtil.getDimensionPixelSize(R.dimen.custom_element_layout_height));
                    imageInPanel.setLayoutParams(lp);
                    imageInPanel.setImageResource(R.drawable.ic_public_system_add);
                    imageInPanel.setScaleType(ImageView.ScaleType.CENTER);
                    int bgId = "rectangle".equals(shape) ?
                            R.drawable.wm_scrollbar_rectangle_item_bg : R.drawable.wm_scrollbar_circle_item_bg;
                    imageInPanel.setBackgroundResource(bgId);
                    imageInPanel.setContentDescription(
                            viewHolder.contentLayout.getContext().getString(R.string.add_description));
                    ElementViewHolder.setContent(viewHolder, imageInPanel);
                    break;
                default:
                    Logger.w("WmElementScrollBar", "unknown view type:" + elementViewType);
            }
            // Captures this bind's view type and position. After a removal these are stale until
            // the row is rebound, which the remove-animation callback forces.
            viewHolder.itemView.setOnClickListener(view -> handleItemClick(this, elementViewType, position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View.inflate is called with no parent, so the row root is not given layout params
            // from the RecyclerView here.
            View item = inflate(parent.getContext(), R.layout.wm_element_scrollbar_item, null);
            return new ElementViewHolder(item);
        }
    }

    /**
     * Order matters here. The animator listener must exist before CustomItemAnimator is built.
     * operationListener, although declared further down, is already set because field initializers
     * run before the constructor body.
     */
    public WmElementScrollBar(Context context) {
        super(context, null, /* defStyleAttr */ 0, /* defStyleRes */ 0);

        RecyclerView.ItemDecoration spacingDecoration = new ItemSpacingDecoration();
        animatorListener = new ItemAnimatorListener() {
            @Override
            public void onAddViewAnimationEnd() {
                // After an insert animation, this scrolls until the row after the selection is
                // visible.
                smoothScrollToPosition(adapter.selectedPosition + 1, WmElementScrollBar.this);
            }

            @Override
            public void onRemoveViewAnimationEnd() {
                // Rebinding every row refreshes the positions captured by click and delete
                // listeners, which the removal shifted.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                // 滚动到当前选中位置
                layoutManager.scrollToPosition(adapter.selectedPosition);
            }
        };
        // Inflates into this LinearLayout itself, so the title and list become its children and
        // can be found by id.
        LayoutInflater.from(getContext()).inflate(R.layout.wm_element_scrollbar_layout, this);
        titleView = findViewById(R.id.m_element_scrollbar_title);
        recyclerView = findViewById(R.id.wm_element_scrollbar_recyclerview);
        adapter = new ElementAdapter();
        adapter.setOperationListener(operationListener);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);
        itemAnimator = new CustomItemAnimator(animatorListener);
        // disable animation when replace existing item
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * A listener already present is ignored, so each one receives every event once.
     */
    public void addOperationListener(@NonNull OnItemOperatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public ElementDataProvider getDataProvider() {
        return adapter.dataProvider;
    }

    /**
     * A LinearSmoothScroller carries the target adapter position.
     */
    private static void smoothScrollToPosition(int index, WmElementScrollBar wmElementScrollBar) {
        // Scrolls with animation until the target becomes visible. The target is an adapter
        // position, not an element index.
        LinearSmoothScroller expose =
                new LinearSmoothScroller(wmElementScrollBar.getContext());
        expose.setTargetPosition(index);
        wmElementScrollBar.layoutManager.startSmoothScroll(expose);
    }

    /**
     * Bridges adapter events to the external listeners. Selections then scroll to the
     * selectedPosition that handleItemClick has already set; deletions and add-button taps do not
     * scroll.
     */
    private final OnItemOperatedListener operationListener = new OnItemOperatedListener() {
        @Override
        public final void onItemOptionSelected(int position) {
            for (OnItemOperatedListener listener : listeners) {
                listener.onItemOptionSelected(position);
            }
            WmElementScrollBar.smoothScrollToPosition(adapter.selectedPosition, WmElementScrollBar.this);
        }

        @Override
        public final void onItemOptionDeleted(int position) {
            for (OnItemOperatedListener listener : listeners) {
                listener.onItemOptionDeleted(position);
            }
        }

        @Override
        public final void onOffOptionSelected() {
            for (OnItemOperatedListener listener : listeners) {
                listener.onOffOptionSelected();
            }
            WmElementScrollBar.smoothScrollToPosition(adapter.selectedPosition, WmElementScrollBar.this);
        }

        @Override
        public final void onRandomOptionSelected() {
            for (OnItemOperatedListener listener : listeners) {
                listener.onRandomOptionSelected();
            }
            WmElementScrollBar.smoothScrollToPosition(adapter.selectedPosition, WmElementScrollBar.this);
        }

        @Override
        public final void onAddButtonClicked() {
            for (OnItemOperatedListener listener : listeners) {
                listener.onAddButtonClicked();
            }
        }
    };

    private final CustomItemAnimator itemAnimator;

    private final ItemAnimatorListener animatorListener;

    /**
     * 自定义元素操作监听器
     */
    public interface OnItemOperatedListener {
        /**
         * 选中item回调
         *
         * @param position selected item position
         */
        void onItemOptionSelected(int position);

        /**
         * 删除操作回调
         *
         * @param position deleted item position
         */
        void onItemOptionDeleted(int position);

        /**
         * 关闭水印回调
         */
        void onOffOptionSelected();

        /**
         * 随机水印回调
         */
        void onRandomOptionSelected();

        /**
         * 添加水印回调
         */
        void onAddButtonClicked();
    }

    /**
     * Reports one new element at an element index, so the provider must already count it. The old
     * selection is rebound, and the ADD animator type is set before the change is notified. When
     * that animation ends, onAddViewAnimationEnd scrolls.
     */
    public void insertItem(int itemPosition) {
        itemAnimator.setAnimatorType(CustomItemAnimator.AnimatorType.ADD);
        final int leadingCount = adapter.getLeadingCount();
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.notifyItemInserted(leadingCount + itemPosition);
    }

    /**
     * Reports one removed element, so the provider must no longer count it. For example, element 1
     * with only off enabled removes adapter position 2.
     */
    public void removeItem(int itemPosition) {
        itemAnimator.setAnimatorType(CustomItemAnimator.AnimatorType.REMOVE);
        final int leadingCount = adapter.getLeadingCount();
        adapter.notifyItemRemoved(leadingCount + itemPosition);
    }

    public void removeOperationListener(OnItemOperatedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Detaches the adapter from the previous provider so that provider's notifications stop
     * refreshing this strip, then attaches the new one. The new provider must be non-null, and no
     * refresh is issued here.
     */
    public void setDataProvider(ElementDataProvider dataProvider) {
        if (this.adapter.dataProvider != null) {
            this.adapter.dataProvider.removeObserver(this.adapter);
        }
        this.adapter.dataProvider = dataProvider;
        this.adapter.dataProvider.addObserver(this.adapter);
    }

    /**
     * Only flips the flag; the row count changes at the next refresh.
     */
    public void setAddButtonEnabled(boolean enabled) {
        adapter.addButtonEnabled = enabled;
    }

    /**
     * Converts an element index to an adapter position and jumps there without animation. No
     * rebind is requested, so borders change at the next bind. For example, with 3 elements and
     * only off enabled, the count is 4, so selectItem(3) maps to 4 and is ignored.
     */
    public void selectItem(int itemPosition) {
        int count = adapter.getItemCount();
        final int leadingCount = adapter.getLeadingCount();
        if ((itemPosition = itemPosition + leadingCount) < count) {
            adapter.selectedPosition = itemPosition;
            layoutManager.scrollToPosition(adapter.selectedPosition);
        }
    }

    /**
     * Blocks or allows taps through the adapter flag. When not interactive, it fades the title and
     * list to the themed disabled alpha.
     */
    public void setInteractive(boolean interactive) {
        if (this.titleView != null && this.recyclerView != null && this.adapter != null) {
            final float ENABLED_ALPHA = 1.0F;
            ElementAdapter.setSelectable(this.adapter, interactive);
            float alpha;
            if (interactive) {
                alpha = ENABLED_ALPHA;
            } else {
                // The disabled alpha is stored as a float in dimension resources, hence getFloat.
                alpha = this.getContext().getResources().getFloat(R.dimen.magic_disabled_alpha);
            }
            this.titleView.setAlpha(alpha);
            this.recyclerView.setAlpha(alpha);
        }
    }

    /**
     * Uses the same conversion and bounds check as selectItem. The list moves, with animation,
     * only when smoothScroll is true.
     */
    public void selectItemAt(int itemPosition, boolean smoothScroll) {
        int count = adapter.getItemCount();
        final int leadingCount = adapter.getLeadingCount();
        if ((itemPosition = itemPosition + leadingCount) < count) {
            adapter.selectedPosition = itemPosition;
            if (smoothScroll) {
                int targetPosition = adapter.selectedPosition;
                LinearSmoothScroller expose =
                        new LinearSmoothScroller(getContext());
                expose.setTargetPosition(targetPosition);
                layoutManager.startSmoothScroll(expose);
            }
        }
    }

    /**
     * The shape affects the border, background and delete-icon inset at the next bind; existing
     * rows keep their look until rebound.
     */
    public void setShape(String shape) {
        adapter.shape = shape;
        if (adapter.dataProvider != null) {
            adapter.dataProvider.getClass();
        }
    }

    /**
     * The literal 1 is TYPE_OFF. When the off option is disabled no row matches and the selection
     * stays as it was. No rebind or scroll is requested.
     */
    public void selectOffOption() {
        int itemCount = adapter.getItemCount();
        for (int index = 0; index < itemCount; ++index) {
            if (adapter.getItemViewType(index) == 1) {
                adapter.selectedPosition = index;
                break;
            }
        }
    }

    /**
     * Only sets the flag; positions of all later rows shift by one at the next refresh.
     */
    public void setOffOptionEnabled(boolean enabled) {
        adapter.offOptionEnabled = enabled;
    }

    /**
     * The literal 2 is TYPE_RANDOM; otherwise this behaves like selectOffOption, for the random
     * row.
     */
    public void selectRandomOption() {
        int itemCount = adapter.getItemCount();
        for (int index = 0; index < itemCount; ++index) {
            if (adapter.getItemViewType(index) == 2) {
                adapter.selectedPosition = index;
                break;
            }
        }
    }

    public void setRandomOptionEnabled(boolean enabled) {
        adapter.randomOptionEnabled = enabled;
    }

    /**
     * The title also becomes the accessibility description of the elements, applied from their
     * next bind.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        adapter.itemDescription = title;
    }
}
