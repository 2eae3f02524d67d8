/*
 * Shows a horizontally scrolling row of beauty makeup items built from a list of element data,
 * where data index i matches child i of scrollLayout. createItemView makes each row through
 * SelectItemViewFactory, and bindItemView fills in icon, title, selection, progress and editor
 * state, reporting selection, rename and delete to a ScrollViewEventListener. On a rotation,
 * updateScrollRatio first records which relative content point sits at the scroll view's centre.
 * The items are then laid out for the new orientation and that point is scrolled back to the
 * centre, either through the GradientRotateAnimation's hide and show runnables or through a
 * one-shot layout change listener. The list's vertical margins follow the rotation, the UI style
 * and whether the preview is 1:1.
 */
package com.hihonor.camera2.function.beautymakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.function.beautymakeup.data.IResettable;
import com.hihonor.camera2.function.beautymakeup.listener.ScrollViewEventListener;
import com.hihonor.camera2.ui.customview.ScrollListView;
import com.hihonor.camera2.ui.element.selectitemview.AbstractSelectItemView;
import com.hihonor.camera2.ui.element.selectitemview.AnimationListener;
import com.hihonor.camera2.ui.element.selectitemview.EditorInterface;
import com.hihonor.camera2.ui.element.selectitemview.EnableInterface;
import com.hihonor.camera2.ui.element.selectitemview.GradientRotateAnimation;
import com.hihonor.camera2.ui.element.selectitemview.LayoutInterface;
import com.hihonor.camera2.ui.element.selectitemview.ProgressInterface;
import com.hihonor.camera2.ui.element.selectitemview.ProgressSelectItemView;
import com.hihonor.camera2.ui.element.selectitemview.SelectInterface;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemPreviewChangedListener;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewFactory;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.SizeUtil;

import java.util.List;

import elementdata.BaseElementData;
import elementdata.MakeupElementData;
import elementdata.ResettableElementData;

public class BeautyMakeupListView extends ScrollListView {
    /**
     * verticalMargin is the usual gap on the list's leading vertical side (top, or bottom at
     * rotation 180), largeVerticalMargin replaces it for a 1:1 preview, and xsmallVerticalMargin
     * fills the opposite side outside flip style.
     */
    private static final int verticalMargin = AppUtil.getDimensionPixelSize(R.dimen.custom_element_vertical_margin);

    private static final int largeVerticalMargin =
            AppUtil.getDimensionPixelSize(R.dimen.custom_element_vertical_margin_large);

    private static final int xsmallVerticalMargin =
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall);

    private static final int itemHeight =
            AppUtil.getDimensionPixelSize(R.dimen.custom_select_item_view_item_height);

    private static final int flipItemHeight =
            AppUtil.getDimensionPixelSize(R.dimen.custom_flip_select_item_view_item_height);

    /**
     * Data list whose index i matches child i of scrollLayout; createItemView, bindItemView and
     * resetItemProgress all rely on that alignment. It is replaced by setItems, insertItems and,
     * once a removal animation ends, removeItemWithAnimation.
     */
    private List<? extends BaseElementData> items;

    private boolean previewMode;

    /**
     * Content x under the scroll view's centre divided by the content width, set by
     * updateScrollRatio; after a relayout it brings the same relative point back to the centre.
     */
    private float scrollRatio;

    /**
     * Rotation in degrees as reduced by updateRotation; 180 swaps the top and bottom margins, and
     * 90 or 270 choose the sideways gap between items.
     */
    private int rotation;

    /**
     * Whether editor children were last told to enter editing; setEditorStatus2 compares against
     * it to skip repeated calls.
     */
    private boolean editorStatus;

    private final GradientRotateAnimation rotateAnimation = new GradientRotateAnimation();

    /**
     * Margin for the leading vertical side; switches between verticalMargin and
     * largeVerticalMargin with the UI style and the preview ratio.
     */
    private int currentMargin = verticalMargin;

    /**
     * One-shot listener set by updateRotation when no animation runs; it is kept in a field so it
     * can be removed before being replaced and again once it has fired.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Last preview area seen by updatePreviewState, compared with the next one to detect a change
     * into or out of 1:1.
     */
    private PreviewAreaInfo previewAreaInfo;

    /**
     * Once the list is hidden during a turn, its items take the new orientation.
     */
    private Runnable hideEndRunnable = () -> applyOrientation(this);

    /**
     * Receives selection, rename and delete callbacks; it may be null, and each call site checks
     * for that.
     */
    ScrollViewEventListener listener;

    public BeautyMakeupListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // As the turned list shows again, the content point kept by updateScrollRatio comes back
        // to the centre.
        Runnable bitmapReloadTask = () -> centerScrollView(this);
        // The animation hides the list, hideEndRunnable then lays out the items for the new
        // rotation, and as the list shows again centerScrollView restores the scroll point.
        rotateAnimation.setAnimationView(this);
        rotateAnimation.setOnHideAnimationEndRunnable(hideEndRunnable);
        rotateAnimation.setOnShowAnimationStarRunnable(bitmapReloadTask);
    }

    /**
     * Puts currentMargin on the leading side for the current rotation and xsmallVerticalMargin on
     * the other, but only when the list sits in a LinearLayout. It returns early when the leading
     * side already holds currentMargin, so requestLayout runs only on a real change.
     */
    private void updateMargins() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = ((LinearLayout.LayoutParams) layoutParams);
            if (rotation == 180) {
                if (linearLayoutParams.bottomMargin == currentMargin) {
                    return;
                }
                linearLayoutParams.topMargin = xsmallVerticalMargin;
                linearLayoutParams.bottomMargin = currentMargin;
            } else {
                if (linearLayoutParams.topMargin == currentMargin) {
                    return;
                }
                linearLayoutParams.topMargin = currentMargin;
                linearLayoutParams.bottomMargin = xsmallVerticalMargin;
            }
            requestLayout();
        }
    }

    /**
     * Scrolls horizontally by scrollTo minus scrollBy, moving from the point shown before the
     * relayout to the one wanted after it, then removes the layout listener so the restore happens
     * once.
     */
    public static void scrollByAndUnlisten(BeautyMakeupListView listView, int scrollTo, int scrollBy) {
        listView.scrollView.scrollBy(scrollTo - scrollBy, 0);
        listView.scrollLayout.removeOnLayoutChangeListener(listView.layoutChangeListener);
    }

    /**
     * Gives each child except the last an end gap: the bolded divider height when the rotation is
     * 90 or 270, the small horizontal element gap otherwise. Every LayoutInterface child, the last
     * one included, is then told of the orientation change, and the list's own margins are updated
     * last.
     */
    public static void applyOrientation(BeautyMakeupListView beautyMakeupListView) {
        for (int i = 0; i < beautyMakeupListView.scrollLayout.getChildCount(); i++) {
            View childView = beautyMakeupListView.scrollLayout.getChildAt(i);
            if (i < beautyMakeupListView.scrollLayout.getChildCount() - 1) {
                int endMargin;
                if (beautyMakeupListView.rotation == 90 || beautyMakeupListView.rotation == 270) {
                    endMargin = AppUtil
                            .getDimensionPixelSize(R.dimen.magic_horizontal_bolded_divider_height);
                } else {
                    endMargin = AppUtil
                            .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
                }
                ViewGroup.LayoutParams childLayoutParams = childView.getLayoutParams();
                if (childLayoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) childLayoutParams).setMarginEnd(endMargin);
                }
                childView.setLayoutParams(childLayoutParams);
            }
            if (childView instanceof LayoutInterface) {
                ((LayoutInterface) childView).performOrientationChanged();
            }
        }
        beautyMakeupListView.updateMargins();
    }

    /**
     * Scrolls by whatever distance getItemDistanceOfCenter reports for the child at position.
     */
    public static void scrollToChildCenter(BeautyMakeupListView listView, int position) {
        View child = listView.scrollLayout.getChildAt(position);
        int sizeToScroll = listView.getItemDistanceOfCenter(child);
        listView.scrollView.scrollBy(sizeToScroll, 0);
    }

    /**
     * Called from the layout listener with the content's old left and right and its new left and
     * right. Example: scrollRatio 0.5, old width 1000, new width 1200 and a scroll view 400 wide
     * give a current point of 500 and a target of 600. The cap of 1000 − 200 = 800 is not reached,
     * so the posted scroll moves by 100.
     */
    public static void scrollToItemRange(BeautyMakeupListView listView, int lastFirstChildLeft, int lastLayoutWidth,
                                  int firstChildLeft, int lastChildRight) {
        int layoutWidth = lastLayoutWidth - lastFirstChildLeft;
        int scrollViewScrollPos = Double.valueOf(Math.floor(listView.scrollRatio * (float) layoutWidth)).intValue();
        int selectPos = Double.valueOf(Math.floor((lastChildRight - firstChildLeft) * listView.scrollRatio))
                .intValue();
        // In RTL the target is mirrored across the old width, so in the example above 600 becomes
        // 400.
        if (AppUtil.isLayoutDirectionRtl()) {
            selectPos = layoutWidth - selectPos;
        }
        // Keep the target no further than half a scroll view width from the content end
        if (Double.valueOf(selectPos).intValue() >= layoutWidth - listView.scrollView.getWidth() * 0.5F) {
            selectPos = (int) (layoutWidth - listView.scrollView.getWidth() * 0.5f);
        }
        final int targetPos = selectPos;
        // Posted so the scroll runs after the layout callback returns rather than during layout.
        listView.scrollView.post(() -> scrollByAndUnlisten(listView, targetPos, scrollViewScrollPos));
    }

    /**
     * Brings the scrollRatio point back to the scroll view's centre. Example: content 1000 wide
     * and a ratio of 0.6 give a target of 600. With the scroll view at x 0, the content at x −200
     * and a scroll view 400 wide, the centre now shows content x 400, so the posted scroll moves
     * by 200.
     */
    public static void centerScrollView(BeautyMakeupListView listView) {
        int scrollViewScrollPos = Double.valueOf(Math.floor(listView.scrollLayout.getWidth() * listView.scrollRatio))
                .intValue();
        int[] lastLayoutPos = new int[2];
        listView.scrollLayout.getLocationInWindow(lastLayoutPos);
        int[] scrollViewPos = new int[2];
        listView.scrollView.getLocationOnScreen(scrollViewPos);
        int dividerPos = Double.valueOf(listView.scrollView.getWidth() * 0.5f).intValue();
        // Content x currently under the centre: the scroll view's screen x minus the content's
        // window x, plus half the scroll view width.
        int parentNeedScrollByDistance = scrollViewPos[0] - lastLayoutPos[0] + dividerPos;
        listView.scrollView.post(() -> {
            listView.scrollView.scrollBy(scrollViewScrollPos - parentNeedScrollByDistance, 0);
        });
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Binds the scrollView and scrollLayout fields that every other method reads, so those
        // methods depend on inflation having finished.
        this.scrollView = findViewById(R.id.scroll_view);
        this.scrollLayout = findViewById(R.id.scroll_view_layout);
    }

    /**
     * Sets the height and vertical margins by UI style; the casts need the list to sit in a
     * LinearLayout, and any other parent throws ClassCastException. Flip style uses the flip
     * height, verticalMargin on top and 0 below, and leaves currentMargin unchanged. Otherwise the
     * large margin is chosen only outside flip-stents style with a preview ratio of exactly 1, and
     * rotation 180 moves it below. All AbstractSelectItemView children are then told of the layout
     * change.
     */
    public final void updateLayoutParams() {
        if (UiUtil.isFlipUiStyle(getContext())) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.height = flipItemHeight;
            layoutParams.topMargin = verticalMargin;
            layoutParams.bottomMargin = 0;
            setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.height = itemHeight;
            currentMargin =
                    UiUtil.isFlipStentsUiStyle(getContext())
                            || Float.compare(BaseUiModel.from(getContext()).getPreviewRatio(), 1f) != 0
                            ? verticalMargin : largeVerticalMargin;
            if (rotation == 180) {
                layoutParams.topMargin = xsmallVerticalMargin;
                layoutParams.bottomMargin = currentMargin;
            } else {
                layoutParams.topMargin = currentMargin;
                layoutParams.bottomMargin = xsmallVerticalMargin;
            }
            setLayoutParams(layoutParams);
        }
        for (int i = 0; i < scrollLayout.getChildCount(); i++) {
            View view = scrollLayout.getChildAt(i);
            if (view instanceof AbstractSelectItemView) {
                AbstractSelectItemView selectItemView = (AbstractSelectItemView) view;
                selectItemView.onLayoutChanged();
            }
        }
    }

    public final void updateRotation(int degree, boolean animate) {
        // Java's remainder keeps the sign: 450 becomes 90, while −90 stays −90, which the 90/270
        // and 180 checks treat like 0.
        int lastRotation = degree % 360;
        if (lastRotation == this.rotation) {
            return;
        }
        this.rotation = lastRotation;

        // The ratio is read before any margin or orientation change, so it describes the layout
        // that was on screen.
        updateScrollRatio();

        if (animate && isShown()) {
            rotateAnimation.startAnimation();
        } else {
            // Without an animation, the items are laid out at once and the scroll is restored on
            // the content's next layout.
            hideEndRunnable.run();

            // Each call removes and replaces the listener in the field; scrollByAndUnlisten removes
            // it again, making it a one-shot restore after the next layout.
            scrollLayout.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    scrollToItemRange(this, oldLeft, oldRight, left, right);
            scrollLayout.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * Resets each resettable item from resetStartIndex to the end of the given list to its default
     * progress, relying on list index i matching child i. Non-progress children and non-resettable
     * data are skipped, and a start index at or past the list size does nothing.
     */
    public final void resetItemProgress(int resetStartIndex, List mAllElementsCopy) {
        for (int i = resetStartIndex; i < mAllElementsCopy.size(); i++) {
            BaseElementData elementData = (BaseElementData) mAllElementsCopy.get(i);
            if (elementData instanceof ResettableElementData) {
                byte defaultProgress = ((ResettableElementData) elementData).getDefaultProgress();
                View childAt = scrollLayout.getChildAt(i);
                if (childAt instanceof ProgressSelectItemView) {
                    ((ProgressSelectItemView) childAt).resetProgress(defaultProgress);
                }
            }
        }
    }

    /**
     * Pushes the preview mode to every child that listens for it and keeps it for items created
     * later. On phone UI outside flip-stents style, a switch into or out of a 1:1 preview toggles
     * currentMargin between the large and the normal margin; a null preview area counts as not
     * 1:1.
     */
    public final void updatePreviewState(boolean previewMode, PreviewAreaInfo previewAreaInfo) {
        this.previewMode = previewMode;
        for (int i = 0; i < scrollLayout.getChildCount(); i++) {
            View childAt = scrollLayout.getChildAt(i);
            if (childAt instanceof SelectItemPreviewChangedListener) {
                ((SelectItemPreviewChangedListener) childAt).onPreviewChanged(previewMode);
            }
        }

        if (UiUtil.isPhoneUiType(getContext()) && !UiUtil.isFlipStentsUiStyle(getContext())) {
            boolean beforeIs1To1 = this.previewAreaInfo != null
                    && SizeUtil.isRatio1To1(this.previewAreaInfo.getPreviewSize());
            boolean afterIs1To1 = previewAreaInfo != null
                    && SizeUtil.isRatio1To1(previewAreaInfo.getPreviewSize());
            if (beforeIs1To1 != afterIs1To1) {
                currentMargin = afterIs1To1 ? largeVerticalMargin : verticalMargin;
                updateMargins();
            }
        }
        // Stored only after the comparison, which needs the previous value.
        this.previewAreaInfo = previewAreaInfo;
    }

    @Override
    protected final void afterInsertedItem(View insertedView) {
        if (insertedView instanceof AbstractSelectItemView) {
            ((AbstractSelectItemView) insertedView).startInsertAnimator(new AnimationListener() {
                // Width already scrolled during this insert, starting at 0. Example: with a 200 px
                // item width, a scale of 0.5 scrolls by 100 and a scale of 1 by another 100.
                private int scrolledWidth;

                @Override
                public void onScaleAnimationUpdate(float scaleRate) {
                    // In RTL no scroll follows the growing item; in LTR each scale update scrolls
                    // by what the item grew since the last one, one item width in all.
                    if (!AppUtil.isLayoutDirectionRtl()) {
                        int width = (int) (AppUtil
                                .getDimensionPixelSize(R.dimen.custom_beauty_makeup_item_width) * scaleRate);
                        scrollView.smoothScrollBy(width - scrolledWidth, 0);
                        scrolledWidth = width;
                    }
                }
            });
        }
    }

    public final void insertItems(int index, List<? extends BaseElementData> items) {
        // Stored before notifying, so createItemView and bindItemView read the new data at index.
        this.items = items;
        super.notifyItemInserted(index);
    }

    @Override
    protected final void beforeInsertedItem(View insertedView) {
        insertedView.setVisibility(View.GONE);
    }

    /**
     * Returns null when there is no data. Divider rows come from the factory's divide line; other
     * rows get the current preview mode at creation, since updatePreviewState reaches only the
     * children already present.
     */
    @Override
    protected final View createItemView(int index) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        BaseElementData value = items.get(index);
        View selectItemView = null;
        if (value.getViewType() == SelectItemViewType.TYPE_LINE) {
            selectItemView = SelectItemViewFactory.instance().createDivideLine(getContext());
        } else {
            selectItemView = SelectItemViewFactory.instance().createSelectItemView(value, getContext());
            if (selectItemView instanceof SelectItemPreviewChangedListener) {
                ((SelectItemPreviewChangedListener) selectItemView).onPreviewChanged(previewMode);
            }
        }
        if (selectItemView instanceof LayoutInterface) {
            ((LayoutInterface) selectItemView).setTriggerLayoutByOutSide(true);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Compares the index with the child count at creation time; a matching index gets no end
        // gap, as the last child does in applyOrientation.
        if (index != scrollLayout.getChildCount() - 1) {
            layoutParams.setMarginEnd(AppUtil
                    .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small));
        }
        layoutParams.gravity = Gravity.CENTER;
        selectItemView.setLayoutParams(layoutParams);
        return selectItemView;
    }

    /**
     * Divider rows and empty data bind nothing. A selected item is marked and reported to the
     * listener, a grayed resettable item is enabled only while it is resettable, and progress
     * views take the stored progress.
     */
    @Override
    protected final void bindItemView(View itemView, int index) {
        if (items == null || items.isEmpty()) {
            return;
        }
        BaseElementData value = items.get(index);
        if (value.getViewType() == SelectItemViewType.TYPE_LINE) {
            return;
        }
        if (itemView instanceof AbstractSelectItemView) {
            ((AbstractSelectItemView) itemView)
                    .setImageDrawable(value.getIconId())
                    .setContentDes(value.getTitleId())
                    .setTitle(value.getTitleId());
        }
        // Selection is only ever turned on here; an unselected item keeps whatever state its view
        // already has.
        if (value.isSelected() && itemView instanceof SelectInterface) {
            ((SelectInterface) itemView).setSelectStatus(true);
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }

        if (value.getViewType() == SelectItemViewType.TYPE_GRAYED && value instanceof IResettable
                && itemView instanceof EnableInterface) {
            ((EnableInterface) itemView).setEnableStatus(((IResettable) value).isResettable());
        }

        if (itemView instanceof ProgressInterface) {
            ((ProgressInterface) itemView).setProgress(value.getProgress());
        }

        // Editor state is applied only when the data says the editor is visible, and the rename
        // and delete callbacks only when the item is editable.
        if (itemView instanceof EditorSelectItemView && value instanceof MakeupElementData) {
            EditorSelectItemView editorSelectItemView = (EditorSelectItemView) itemView;
            MakeupElementData data = (MakeupElementData) value;
            if (data.isEditorVisible()) {
                editorSelectItemView.setTitle(data.getEditTitle());
                editorSelectItemView.applyColorScheme(data.getColorScheme());
                editorSelectItemView.setEditable(data.isEditable());
                if (data.isEditable()) {
                    EditorInterface.EditorListener textChangeListener = new EditorInterface.EditorListener() {
                        @Override
                        public void onItemRenamed(String name) {
                            if (listener != null) {
                                // The position is looked up when the callback fires rather than
                                // taken from the bound index, so it stays right after earlier
                                // items are inserted or removed.
                                listener.onItemRenamed(name, scrollLayout.indexOfChild(editorSelectItemView));
                            }
                        }

                        @Override
                        public void onItemDelete() {
                            if (listener != null) {
                                listener.onItemDeleted(scrollLayout.indexOfChild(editorSelectItemView));
                            }
                        }
                    };
                    editorSelectItemView.setEditorListener(textChangeListener);
                }
            }
        }
        setItemViewClickListener(itemView);
    }

    @Override
    protected final boolean isNeedClickToCenter(int position) {
        // A click centres the item unless it is the makeup switch item; with no data, every click
        // centres. The position must lie within the data list.
        return items == null || items.isEmpty() || items.get(position).getTitleId() != R.string.makeup_switch_title;
    }

    @Override
    protected final void switchItemSelectState(int oldIndex, int newIndex) {
        View oldView = scrollLayout.getChildAt(oldIndex);
        if (oldView instanceof SelectInterface) {
            ((SelectInterface) oldView).setSelectStatus(true);
        }
        View newView = scrollLayout.getChildAt(newIndex);
        if (newView instanceof SelectInterface) {
            ((SelectInterface) newView).setSelectStatus(false);
        }
    }

    /**
     * A LEFT_TO_RIGHT element location follows the app's direction, and any other location uses
     * the opposite one. Example: in an RTL app, a location other than LEFT_TO_RIGHT lays the items
     * out LTR.
     */
    public final void updateLayoutDirection(LayoutInfo layoutInfo) {
        if (layoutInfo.getElementLocation() == LayoutInfo.ElementLocation.LEFT_TO_RIGHT) {
            scrollLayout.setLayoutDirection(AppUtil.isLayoutDirectionRtl() ? View.LAYOUT_DIRECTION_RTL
                    : View.LAYOUT_DIRECTION_LTR);
        } else {
            scrollLayout.setLayoutDirection(AppUtil.isLayoutDirectionRtl() ? View.LAYOUT_DIRECTION_LTR
                    : View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Stores where the scroll view's center lies relative to the content width.
     */
    public final void updateScrollRatio() {
        int scrollViewWidth = scrollView.getWidth();
        int[] lastLayoutPos = new int[2];
        scrollLayout.getLocationInWindow(lastLayoutPos);
        int[] scrollViewPos = new int[2];
        scrollView.getLocationOnScreen(scrollViewPos);
        // Example: a scroll view 400 wide at screen x 0, with content at window x −200 and 1000
        // wide, gives (200 + 200) / 1000 = 0.4. The numerator is truncated to an int before the
        // division.
        scrollRatio = (float) ((double) (int) (scrollViewWidth * 0.5f + (scrollViewPos[0] - lastLayoutPos[0]))
                / scrollLayout.getWidth());
    }

    /**
     * Turns editing on for all editor items only when the child at position is an editor item, and
     * returns whether it did; with no data, or another kind of child, it returns false and changes
     * nothing.
     */
    public final boolean startEditing(int position) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        if (scrollLayout.getChildAt(position) instanceof EditorInterface) {
            setEditorStatus2(true);
            return true;
        }
        return false;
    }

    public final void setEditorStatus2(boolean editorStatus) {
        // Does nothing when the status is unchanged; otherwise it tells every EditorInterface
        // child and then records the status.
        if (this.editorStatus != editorStatus) {
            for (int i = 0; i < scrollLayout.getChildCount(); i++) {
                View childAt = scrollLayout.getChildAt(i);
                if (childAt instanceof EditorInterface) {
                    ((EditorInterface) childAt).setEditorStatus(editorStatus);
                }
            }
            this.editorStatus = editorStatus;
        }
    }

    public final boolean getEditorStatus() {
        return editorStatus;
    }

    public final boolean isItemEditing(int index) {
        // getChildAt gives null for an index out of range, so such an index yields false, as a
        // non-editor child does.
        View childAt = scrollLayout.getChildAt(index);
        if (childAt instanceof EditorSelectItemView) {
            return ((EditorSelectItemView) childAt).isInEditingState();
        }
        return false;
    }

    public final void setItemEnabled(int index, boolean isEnabled) {
        // An index out of range, or a child without EnableInterface, is ignored.
        View childOfIndex = scrollLayout.getChildAt(index);
        if (childOfIndex instanceof EnableInterface) {
            ((EnableInterface) childOfIndex).setEnableStatus(isEnabled);
        }
    }

    public final void setItemProgress(int index, int progress) {
        // Only ProgressSelectItemView children take the value; other children and indexes out of
        // range are ignored.
        View childAt = scrollLayout.getChildAt(index);
        if (childAt instanceof ProgressSelectItemView) {
            ((ProgressSelectItemView) childAt).setProgress(progress);
        }
    }

    public final void removeItemWithAnimation(final int index, final List items,
                                        final boolean updateDataSource) {
        // Only an EditorSelectItemView at index is animated and removed; for any other child
        // nothing happens, and the data list is left as it was. When updateDataSource is false,
        // the list already held stays in use after the removal.
        View child = scrollLayout.getChildAt(index);
        if (child instanceof EditorSelectItemView) {
            ((EditorSelectItemView) child).startRemovedAnimator(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    // The item goes once it has shrunk away; the list then reads the given items.
                    if (updateDataSource) {
                        BeautyMakeupListView.this.items = items;
                    }
                    notifyItemRemoved(index);
                }
            });
        }
    }

    public final void setListener(ScrollViewEventListener listener) {
        this.listener = listener;
    }

    public final void setItems(List<? extends BaseElementData> items) {
        this.items = items;
        // items must not be null, since its size is read; every row from 0 onwards is rebuilt.
        notifyDataSetChanged(0, items.size());
    }

    public final void scrollToItem(int position) {
        // Deferred to the scroll view's message queue, so the child's position is read when the
        // runnable runs rather than now.
        scrollView.post(() -> scrollToChildCenter(this, position));
    }

    /**
     * Shows the item the data list gained at the position.
     */
    public final void onItemAdded(int position, List<? extends BaseElementData> items) {
        insertItems(position, items);
    }

    /**
     * Takes the item the data list lost at the position away with its removal animation; the seek
     * bar row is not the list's, so its visibility changes nothing here.
     */
    public final void onItemRemoved(int position, List<? extends BaseElementData> items,
            boolean seekBarItemVisibility) {
        removeItemWithAnimation(position, items, true);
    }

    /**
     * The sub list of the makeup list is its editing level, where the custom items can be renamed
     * or deleted.
     */
    public final boolean isSubListShown() {
        return getEditorStatus();
    }

    public final void showSubList(boolean isShown) {
        // Entering or leaving the editing level goes through setEditorStatus2, so repeated calls
        // with the same value do nothing.
        setEditorStatus2(isShown);
    }

    /**
     * Whether the item at the position is open for editing.
     */
    public final boolean isItemExpanded(int position) {
        return isItemEditing(position);
    }

    /**
     * As the effect bar hides, editing ends and the scroll point is kept for the next show.
     */
    public final void hideEffectBar() {
        setEditorStatus2(false);
        updateScrollRatio();
    }
}
