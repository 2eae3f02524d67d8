/*
 * Hosts the effect-bar toggle views in five slot layouts (left, right, center, left-top and
 * right-top) that sit inside a root layout alongside a sides layout, and keeps a ToggleEntry list
 * of what was added. addToggleView brings a new view up to date with the current scroll-highlight
 * flag, preview info and LayoutInfo. It then puts the view into the slot chosen by FeatureUiConfig
 * and fades it in. removeView fades the view out and then detaches it. inflateLayout, updateLayout
 * and onLayoutChanged reposition the slots for the UI style, orientation or element location, then
 * push the shared layoutInfo to the toggles in the slots. Adding a toggle, show and hide each post
 * a refresh to the Moveable refresher so views placed around this holder can follow its change.
 */
package com.hihonor.camera2.uiservice.container.effectbar;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.Moveable;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.element.ConflictableLayout;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * toggle holder 类
 */
public class EffectBarToggleHolder extends ConflictableLayout implements Moveable,
        UiConfigInterface.ItemViewLayoutChangedListener {
    public static final int DEFAULT_VALUE = 0;

    private static final String TAG = "EffectBarToggleHolder";

    /**
     * view holder 监听 view 隐藏和显示
     */
    public interface OnEffectBarToggleHolderVisibleListener {
        /**
         * Called by setVisible on every registered listener, with the same value that was passed
         * to setVisible.
         */
        void onVisibleChanged(boolean visible);
    }

    /**
     * One added toggle: the view placed in a slot, its feature, the optional child view that a tap
     * opens, and the effect-bar type that updateToggleState reads.
     */
    static final class ToggleEntry {
        View view;
        FeatureId featureId;
        View childView;
        FeatureUiConfig.EffectBarFeatureType featureType;

        ToggleEntry(View view, View childView, FeatureId featureId,
                FeatureUiConfig.EffectBarFeatureType featureType) {
            this.view = view;
            this.featureId = featureId;
            this.childView = childView;
            this.featureType = featureType;
        }

        @Override
        public final boolean equals(Object obj) {
            // Two entries are equal when the feature id is the same constant and both view and
            // childView are equal; featureType is not compared, so entries that differ only in
            // type are equal.
            if (this == obj) {
                return true;
            }
            // The exact runtime class must match, so a subclass instance is never equal to a plain
            // ToggleEntry.
            if (obj == null || ToggleEntry.class != obj.getClass()) {
                return false;
            }
            ToggleEntry entry = (ToggleEntry) obj;

            return this.featureId == entry.featureId
                    && Objects.equals(this.view, entry.view)
                    && Objects.equals(this.childView, entry.childView);
        }

        @Override
        public final int hashCode() {
            // Hashes the same three fields that equals compares, which keeps equal entries in the
            // same hash bucket.
            return Objects.hash(view, featureId, childView);
        }
    }

    interface OnToggleClickedListener {
        /**
         * Only the click listeners set in addToggleView call this, and only for entries that have
         * a non-null childView.
         */
        void onToggleClicked(View view, FeatureId featureId, View childView);
    }

    /**
     * Every entry passed to addToggleView, in insertion order; adding the same view twice is not
     * checked, so it yields two entries. removeView drops every entry whose view is the removed
     * view.
     */
    protected ArrayList<ToggleEntry> toggleViews = new ArrayList<>(10);

    /**
     * Scroll-bar toggles are given the inverse of this flag through setHighlightOnScrollShow; when
     * false, updateArViewsVisibility does nothing.
     */
    private boolean highlightOnScroll = true;

    /**
     * Null until setRefresher is called; refreshMoveables skips the refresh while it is null.
     */
    Moveable.Refresher refresher = null;

    /**
     * AR views tracked by updateArViewsVisibility: added while visible and not refreshed, dropped
     * once gone and refreshed.
     */
    private ArrayList<View> arVisibleViews = new ArrayList<>(10);
    /**
     * Views added with the AR_BAR or AR_MUSIC feature id; removeView takes them out again.
     */
    private ArrayList<View> arViews = new ArrayList<>(10);
    /**
     * Each view that disableAllToggles turned off, mapped to true; restoreEnabledStates turns
     * those views back on and empties the map.
     */
    private HashMap<View, Boolean> disabledViewStates = new HashMap<>();
    /**
     * The slot layouts below come from the layout inflated in the constructor, so they are
     * non-null once construction is done.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout sidesLayout;
    private RelativeLayout centerLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout leftTopLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout rightTopLayout;

    /**
     * Templates only: each fade clones one of them, so that fades on different views never share a
     * single animator instance or target.
     */
    private Animator showAnimator;
    private Animator hideAnimator;
    /**
     * Null until updatePreviewArea runs; setVisibility skips its deferred relayout and
     * setLayoutMargins zeroes margins while it is null.
     */
    private PreviewAreaInfo previewAreaInfo;

    /**
     * Reruns updateLayout whenever the shown scroll bar changes; the scroll bar argument itself is
     * ignored.
     */
    private EffectBarTransientViewHolder.OnShownScrollBarChangedListener layoutController = scrollBar -> updateLayout();

    /**
     * The LayoutInfo last pushed to children; it stays null until inflateLayout or onLayoutChanged
     * sets it, and a toggle added earlier is handed that null.
     */
    private LayoutInfo layoutInfo;
    /**
     * Toggle views that implement PreviewChangedListener, each held once; updatePreviewArea
     * forwards every preview change to them.
     */
    private ArrayList<PreviewChangedListener> previewListeners = new ArrayList<>(10);
    /**
     * The current direction of the slot layout; onLayoutChanged compares against it to decide
     * whether anything needs to be laid out again.
     */
    private LayoutInfo.ElementLocation elementLocation = LayoutInfo.ElementLocation.LEFT_TO_RIGHT;

    /**
     * Copy-on-write, so a listener may add or remove listeners while setVisible is iterating
     * without a concurrent-modification failure.
     */
    private CopyOnWriteArrayList<OnEffectBarToggleHolderVisibleListener> visibleListeners =
        new CopyOnWriteArrayList<>();
    /**
     * Read at tap time by the lambdas from addToggleView, so it must be set before a toggle that
     * has a child view is tapped.
     */
    private OnToggleClickedListener clickedListener;

    public EffectBarToggleHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this holder must come first; the findViewById lookups below depend on the
        // inflated hierarchy.
        LayoutInflater.from(getContext()).inflate(R.layout.effect_bar_toggle_layout, this);

        rootLayout = findViewById(R.id.root_toggle_layout);
        sidesLayout = findViewById(R.id.sides_toggle_layout);
        centerLayout = findViewById(R.id.center_toggle_layout);
        leftLayout = findViewById(R.id.left_toggle_layout);
        leftTopLayout = findViewById(R.id.left_top_toggle_layout);
        rightLayout = findViewById(R.id.right_toggle_layout);
        rightLayout.setTag("anchor_right_toggle");
        rightTopLayout = findViewById(R.id.right_top_toggle_layout);

        // Both animators are loaded once here and cloned for every fade in addAnimateView and
        // removeAnimateView.
        showAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_in);
        hideAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_out);
    }

    @Override
    public final void setVisibility(int visibility) {
        // The superclass applies the visibility first, so the posted relayout runs against the new
        // state.
        super.setVisibility(visibility);
        // 若显示为VISIBLE，则更新子view的设置
        if (visibility == VISIBLE && previewAreaInfo != null) {
            // Posting defers the relayout until after the current call returns, on the view's
            // message queue; nothing is redone while previewAreaInfo is still null.
            post(() -> refreshPreviewLayout(this));
        }
    }

    /**
     * 根据预览横竖屏方向更新子view的布局方向
     */
    final void updateLayout() {
        // The UI type takes priority: a PHONE type always gets layoutForPhone, whatever the style.
        // Otherwise only the TAH_FULL_STENTS style relays by the current orientation, and every
        // other combination leaves the slot params unchanged.
        BaseUiModel uiModel = BaseUiModel.from(getContext());
        UiInfo uiInfo = uiModel.getUiInfo().get();
        // Throws NullPointerException if the model holds no UiInfo yet, instead of laying out with
        // unknown values.
        Objects.requireNonNull(uiInfo);
        if (uiInfo.uiType == UiType.PHONE) {
            layoutForPhone();
        } else if (uiModel.getCurrentUiStyle() == UiStyle.TAH_FULL_STENTS) {
            layoutForOrientation(uiModel.getCurrentOrientation());
        } else {
            // No layout change for this style; the call only marks that the branch was reached.
            Logger.pass();
        }
    }

    /**
     * 添加对应view以及对应状态
     *
     * @param view 视图
     * @param featureId 对应功能id
     * @param childView 子视图
     * @param effectBarFeatureType 对应view类型
     * @param listener 监听更新
     */
    public final void addToggleView(
            View view, @NonNull FeatureId featureId, View childView,
            FeatureUiConfig.EffectBarFeatureType effectBarFeatureType,
            EffectBarLayout.ViewUpdateProcessListener listener) {
        // Configures the new view with the current scroll-highlight flag, preview info and layout
        // info before it enters a slot, so it starts out matching the holder's state.
        Logger.d(TAG, "addView, view=" + view
            + "; featureId=" + featureId
            + "; childView=" + childView
            + "; childCount=" + getChildCount());
        if (view instanceof ScrollBarToggle) {
            Logger.d(TAG, "setHighlightOnScrollShow: " + !highlightOnScroll);
            ScrollBarToggle toggle = (ScrollBarToggle) view;
            // The flag is inverted: highlightOnScroll true means the toggle does not highlight
            // when its scroll bar shows.
            toggle.setHighlightOnScrollShow(!highlightOnScroll);
        }
        if (view instanceof PreviewChangedListener) {
            PreviewChangedListener changedListener = (PreviewChangedListener) view;
            // The contains check keeps one registration per view. Only a first registration gets
            // the current preview info at once, and that value can be null if updatePreviewArea
            // has not run.
            if (!previewListeners.contains(changedListener)) {
                previewListeners.add(changedListener);
                changedListener.onPreviewChanged(previewAreaInfo);
            }
        }
        if (view instanceof UiConfigInterface.ItemViewLayoutChangedListener) {
            ((UiConfigInterface.ItemViewLayoutChangedListener) view).onLayoutChanged(layoutInfo);
        }
        ToggleEntry toggleEntry = new ToggleEntry(view, childView, featureId, effectBarFeatureType);
        Logger.d(TAG, "addToggleView:" + toggleEntry.featureId);
        // A toggle with no child view keeps any click listener it already had.
        if (childView != null) {
            // a tap on a toggle that carries a bar is told to the listener, which opens the bar
            view.setOnClickListener(v -> clickedListener.onToggleClicked(v, featureId, childView));
        }
        // The entry is recorded even when no slot exists for the feature; in that case the view is
        // tracked but never attached here.
        toggleViews.add(toggleEntry);
        ViewGroup holder = getToggleLayout(toggleEntry.featureId);
        if (holder != null) {
            // The view is detached from any former parent first, because ViewGroup.addView throws
            // IllegalStateException for a view that already has a parent.
            UiUtil.removeParentView(toggleEntry.view);
            addAnimateView(toggleEntry, holder);
        }
        // Only these two feature ids are tracked as AR views, for updateArViewsVisibility and
        // removeView.
        if (featureId == FeatureId.AR_BAR || featureId == FeatureId.AR_MUSIC) {
            arViews.add(view);
        }

        // When the guide service reports that recording was exited, the listener is told once that
        // the story entry was added, and the flag is cleared so that a later add does not repeat
        // the notice.
        if (featureId == FeatureId.STORY_MODE_ENTRY && listener != null) {
            PlatformService platformService = ActivityUtil.getCameraEnvironment(getContext())
                .get(PlatformService.class);
            DualVideoGuideService guideService = platformService
                .getService(DualVideoGuideService.class);
            if (guideService != null && guideService.isExitInRecording()) {
                listener.onStoryEntryViewAdded();
                guideService.setIsExitInRecording(false);
            }
        }
        // Posted so that moveables are refreshed after the new view has been attached and laid
        // out.
        post(this::refreshMoveables);
    }

    private void addAnimateView(ToggleEntry toggleEntry, ViewGroup holder) {
        // 添加前先取消该view上仍在运行的动画
        Object tag = toggleEntry.view.getTag();
        // The tag holds the animator last started by addAnimateView or removeAnimateView.
        // Canceling a running fade-out also fires its end listener, which detaches the view; doing
        // that before addView means the detach runs first and cannot undo the new attachment.
        if (tag instanceof Animator) {
            Animator oldAnimator = (Animator) tag;
            if (oldAnimator.isRunning()) {
                oldAnimator.cancel();
            }
        }
        holder.addView(toggleEntry.view);
        View view = toggleEntry.view;
        if (view == null) {
            return;
        }
        view.clearAnimation();
        // A clone per view is used because setting the target on the shared template would
        // redirect any fade already running on another view.
        Animator showAnimatorClone = showAnimator.clone();
        showAnimatorClone.setTarget(view);
        showAnimatorClone.start();
        // Stored so that a later removal or re-add can find and cancel this fade-in.
        view.setTag(showAnimatorClone); // 在view记录!!!
    }

    @Override
    public final int getMovePriority() {
        // Fixed value 3, the same as getPriority, reported to the Moveable arrangement.
        return 3;
    }

    @Override
    public final int getPriority() {
        return 3;
    }

    @Override
    public final Rect getShownRect() {
        // Returns null while the holder is not shown or has no direct child, so it claims no
        // screen area; otherwise it returns its rectangle in window coordinates.
        if (!this.isShown()) {
            return null;
        }
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return null;
        }
        return DevkitUiUtil.getLocationInWindow(this);
    }

    public final EffectBarTransientViewHolder.OnShownScrollBarChangedListener getLayoutController() {
        // Handed to the transient scroll-bar holder, so a change in the shown scroll bar triggers
        // updateLayout here.
        return layoutController;
    }

    @Override
    public final void hide() {
        Logger.d(TAG, "hide");
        // The refresh is posted after the superclass hides the holder, so moveables see the hidden
        // state.
        super.hide();
        post(this::refreshMoveables);
    }

    public final void inflateLayout(int orientation, UiType currUiType) {
        // Chooses slot placement, elementLocation and a fresh LayoutInfo from the current UiStyle,
        // plus the orientation and UI type, then pushes the result to the toggles in the five
        // slots.
        Logger.d(TAG, "inflateLayoutWhenUiTypeChanged, uiType=" + currUiType);
        LayoutInfo layoutInfo;
        // UI Type和Ui Style均需要设置
        UiStyle currentUiStyle = UiDataModel.getInstance().getCurrentUiStyle();
        // The style comes from the UiDataModel singleton, whereas updateLayout reads BaseUiModel
        // for the same decision.
        switch (currentUiStyle) {
            case TAH_FULL_STENTS:
                layoutForOrientation(orientation);
                // Example: orientation 0 or 270 gives LEFT_TO_RIGHT, and 90 or 180 (or any other
                // value) gives RIGHT_TO_LEFT; either way items are laid out horizontally.
                elementLocation = (orientation == 0 || orientation == 270)
                        ? LayoutInfo.ElementLocation.LEFT_TO_RIGHT
                        : LayoutInfo.ElementLocation.RIGHT_TO_LEFT;
                layoutInfo = new LayoutInfo().setItemViewIsHorizontalLayout(true);
                break;
            case FLIP:
                // Every orientation other than 0 counts as vertical full, which anchors the holder
                // to the top instead of the bottom.
                boolean isVerticalFull = (orientation != 0);
                ViewGroup.LayoutParams params = this.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                this.setGravity(isVerticalFull ? (Gravity.TOP) : (Gravity.BOTTOM));
                this.setLayoutParams(params);
                ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rootLayout.setLayoutParams(rootParams);
                rootLayout.setPadding(
                    AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_large),
                    0,
                    AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_large),
                    0);

                RelativeLayout.LayoutParams sidesParams =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Right alignment when vertical full in LTR, mirrored for RTL. Example: LTR at
                // orientation 0 puts the sides layout and left slot on the left and the right slot
                // on the right.
                boolean isRightAlign = AppUtil.isLayoutDirectionRtl()
                    ? !isVerticalFull : isVerticalFull;
                int currentAlign = isRightAlign ? RelativeLayout.ALIGN_PARENT_RIGHT
                    : RelativeLayout.ALIGN_PARENT_LEFT;
                sidesParams.addRule(currentAlign);
                sidesParams.addRule(RelativeLayout.CENTER_VERTICAL);
                sidesLayout.setLayoutParams(sidesParams);

                RelativeLayout.LayoutParams leftParams =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftParams.addRule(currentAlign);
                leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
                leftLayout.setLayoutParams(leftParams);
                leftLayout.setGravity(Gravity.CENTER);

                RelativeLayout.LayoutParams rightParams =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Always the opposite of isRightAlign, so the right slot sits on the side opposite
                // the left slot.
                final boolean isLeftAlignRight = AppUtil.isLayoutDirectionRtl()
                    ? isVerticalFull : !isVerticalFull;
                final int rightAlign = isLeftAlignRight ? RelativeLayout.ALIGN_PARENT_RIGHT
                    : RelativeLayout.ALIGN_PARENT_LEFT;
                rightParams.addRule(rightAlign);
                rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rightLayout.setLayoutParams(rightParams);
                rightLayout.setGravity(Gravity.CENTER);

                // Only orientation 0 reads left to right under FLIP; every other angle reverses
                // the direction.
                if (orientation == 0) {
                    elementLocation = LayoutInfo.ElementLocation.LEFT_TO_RIGHT;
                } else {
                    elementLocation = LayoutInfo.ElementLocation.RIGHT_TO_LEFT;
                }
                layoutInfo = new LayoutInfo().setItemViewIsHorizontalLayout(true);
                break;
            // Both styles share the phone arrangement: a bottom row, read left to right.
            case PHONE:
            case FLIP_STENTS:
                layoutForPhone();
                elementLocation = LayoutInfo.ElementLocation.LEFT_TO_RIGHT;
                layoutInfo = new LayoutInfo().setItemViewIsHorizontalLayout(true);
                break;
            default:
                // For these UI types the slots are stacked in a column at the start edge: right at
                // the top, then left, left-top and right-top each below the one before. The center
                // slot is vertically centered and the sides layout sits below center; other UI
                // types keep their current params but still switch to a vertical BELOW_TO_ABOVE
                // LayoutInfo.
                if (currUiType == UiType.TAH_FULL || currUiType == UiType.LAND_PAD) {
                    ViewGroup.LayoutParams params2 = this.getLayoutParams();
                    params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    // 平板floater横屏居左显示
                    setGravity(AppUtil.isLayoutDirectionRtl() ? Gravity.END : Gravity.START);
                    setLayoutParams(params2);
                    ViewGroup.LayoutParams rootParams2 = rootLayout.getLayoutParams();
                    rootParams2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    rootParams2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rootLayout.setLayoutParams(rootParams2);
                    rootLayout.setPadding(0, 0, 0, 0);

                    RelativeLayout.LayoutParams centerParams =
                        new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // 平板floater左侧居中显示
                    centerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    centerLayout.setLayoutParams(centerParams);
                    centerLayout.setGravity(Gravity.CENTER);

                    RelativeLayout.LayoutParams sidesParams2 =
                        new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    sidesParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    sidesParams2.addRule(RelativeLayout.BELOW, R.id.center_toggle_layout);
                    sidesLayout.setLayoutParams(sidesParams2);
                    sidesLayout.setPadding(0, 0, 0,
                        AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));

                    RelativeLayout.LayoutParams leftParams2 =
                        new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    leftParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    leftParams2.addRule(RelativeLayout.BELOW, R.id.right_toggle_layout);
                    leftLayout.setLayoutParams(leftParams2);

                    RelativeLayout.LayoutParams leftTopParams =
                        new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    leftTopParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    leftTopParams.addRule(RelativeLayout.BELOW, R.id.left_toggle_layout);
                    leftTopLayout.setLayoutParams(leftTopParams);

                    RelativeLayout.LayoutParams rightParams2 =
                        new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rightParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rightParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rightLayout.setLayoutParams(rightParams2);

                    RelativeLayout.LayoutParams rightTopParams2 =
                        new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rightTopParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rightTopParams2.addRule(RelativeLayout.BELOW, R.id.left_top_toggle_layout);
                    rightTopLayout.setLayoutParams(rightTopParams2);
                }
                elementLocation = LayoutInfo.ElementLocation.BELOW_TO_ABOVE;
                layoutInfo = new LayoutInfo().setItemViewIsHorizontalLayout(false);
                break;
        }
        // The field is assigned before notifying, because notifyChildrenLayoutChanged reads
        // this.layoutInfo rather than the local variable.
        this.layoutInfo = layoutInfo.setElementLocation(elementLocation);
        // Only direct children of the five slot layouts are notified; children of rootLayout or
        // sidesLayout outside those slots are not.
        notifyChildrenLayoutChanged(rightLayout);
        notifyChildrenLayoutChanged(leftLayout);
        notifyChildrenLayoutChanged(rightTopLayout);
        notifyChildrenLayoutChanged(centerLayout);
        notifyChildrenLayoutChanged(leftTopLayout);
    }

    /**
     * Left empty: the holder does not reposition itself for the rectangles of other views.
     */
    @Override
    public final void moveBasedOn(List<Rect> rects) {
    }

    public final void disableAllToggles() {
        // Only children that are enabled are disabled and recorded, so a toggle that was already
        // off is not turned on by restoreEnabledStates. A second call before a restore records
        // nothing new.
        disableChildren(rightLayout);
        disableChildren(leftLayout);
        disableChildren(rightTopLayout);
        disableChildren(centerLayout);
        disableChildren(leftTopLayout);
    }

    @Override
    public final void onLayoutChanged(LayoutInfo layoutInfo) {
        // A null argument changes nothing; otherwise the new info is stored even when the
        // direction stays the same.
        if (layoutInfo == null) {
            return;
        }
        this.layoutInfo = layoutInfo;
        // Children are notified only when the direction changes; with the same direction nothing
        // is re-notified, even if other fields of the LayoutInfo differ.
        if (elementLocation != layoutInfo.getElementLocation()) {
            elementLocation = layoutInfo.getElementLocation();
            notifyChildrenLayoutChanged(rightLayout);
            notifyChildrenLayoutChanged(leftLayout);
            notifyChildrenLayoutChanged(rightTopLayout);
            notifyChildrenLayoutChanged(centerLayout);
            notifyChildrenLayoutChanged(leftTopLayout);
        } else {
            return;
        }
        UiStyle currentUiStyle = UiDataModel.getInstance().getCurrentUiStyle();
        // These two styles keep the arrangement that inflateLayout gave them; their children have
        // already been notified above.
        if (currentUiStyle == UiStyle.TAH_FULL_STENTS || currentUiStyle == UiStyle.FLIP) {
            return;
        }
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        // A horizontal layout makes the root span the full width with wrapped height; a vertical
        // one wraps the width and spans the full height.
        if (layoutInfo.isItemViewIsHorizontalLayout()) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        rootLayout.setLayoutParams(params);
        switch (layoutInfo.getElementLocation()) {
            // Vertical column at the start edge: center vertically centered on the left, right
            // below center, left below right, and right-top below left, while left-top sits to the
            // right of left.
            case BELOW_TO_ABOVE:
                setGravity(AppUtil.isLayoutDirectionRtl()
                    ? Gravity.END : Gravity.START);

                RelativeLayout.LayoutParams centerParamsBelowToAbove =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerParamsBelowToAbove.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                centerParamsBelowToAbove.addRule(RelativeLayout.CENTER_VERTICAL);
                centerLayout.setLayoutParams(centerParamsBelowToAbove);

                RelativeLayout.LayoutParams sidesParamsBelowToAbove =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                sidesParamsBelowToAbove.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                sidesParamsBelowToAbove.addRule(RelativeLayout.BELOW, R.id.center_toggle_layout);
                sidesLayout.setLayoutParams(sidesParamsBelowToAbove);
                sidesLayout.setPadding(0, 0, 0,
                    AppUtil
                        .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));

                RelativeLayout.LayoutParams rightParamsBelowToAbove =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightParamsBelowToAbove.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rightParamsBelowToAbove.addRule(RelativeLayout.BELOW, R.id.center_toggle_layout);
                rightLayout.setLayoutParams(rightParamsBelowToAbove);

                RelativeLayout.LayoutParams leftParamsBelowToAbove =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftParamsBelowToAbove.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                leftParamsBelowToAbove.addRule(RelativeLayout.BELOW, R.id.right_toggle_layout);
                leftLayout.setLayoutParams(leftParamsBelowToAbove);

                RelativeLayout.LayoutParams rightTopParamsBelowToAbove =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightTopParamsBelowToAbove.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rightTopParamsBelowToAbove.addRule(RelativeLayout.BELOW, R.id.left_toggle_layout);
                rightTopLayout.setLayoutParams(rightTopParamsBelowToAbove);

                RelativeLayout.LayoutParams leftTopParamsBelowToAbove =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftTopParamsBelowToAbove.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                leftTopParamsBelowToAbove.addRule(RelativeLayout.RIGHT_OF, R.id.left_toggle_layout);
                leftTopLayout.setLayoutParams(leftTopParamsBelowToAbove);
                break;
            case LEFT_TO_RIGHT:
                // A row along the top at the end edge: right at the top-right corner, then left,
                // left-top and right-top each to the left of the one before. The center is
                // horizontally centered and the sides layout lies left of it.
                setGravity(AppUtil.isLayoutDirectionRtl() ? (Gravity.TOP | Gravity.START) :
                    (Gravity.TOP | Gravity.END));
                RelativeLayout.LayoutParams centerParamsLeftToRight =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerParamsLeftToRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                centerParamsLeftToRight.addRule(RelativeLayout.CENTER_HORIZONTAL);
                centerLayout.setLayoutParams(centerParamsLeftToRight);

                RelativeLayout.LayoutParams sidesParamsLeftToRight =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                sidesParamsLeftToRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                sidesParamsLeftToRight.addRule(RelativeLayout.LEFT_OF, R.id.center_toggle_layout);
                sidesLayout.setLayoutParams(sidesParamsLeftToRight);
                sidesLayout.setPadding(0, 0, 0, 0);

                RelativeLayout.LayoutParams rightParamsLeftToRight =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightParamsLeftToRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rightParamsLeftToRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightLayout.setLayoutParams(rightParamsLeftToRight);

                RelativeLayout.LayoutParams leftParamsLeftToRight = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftParamsLeftToRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                leftParamsLeftToRight.addRule(RelativeLayout.LEFT_OF, R.id.right_toggle_layout);
                leftLayout.setLayoutParams(leftParamsLeftToRight);

                RelativeLayout.LayoutParams rightTopParamsLeftToRight =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightTopParamsLeftToRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rightTopParamsLeftToRight.addRule(RelativeLayout.LEFT_OF, R.id.left_top_toggle_layout);
                rightTopLayout.setLayoutParams(rightTopParamsLeftToRight);

                RelativeLayout.LayoutParams leftTopParamsLeftToRight =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftTopParamsLeftToRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                leftTopParamsLeftToRight.addRule(RelativeLayout.LEFT_OF, R.id.left_toggle_layout);
                leftTopLayout.setLayoutParams(leftTopParamsLeftToRight);
                break;
            case RIGHT_TO_LEFT:
                // A row along the bottom read from the left: right at the bottom-left corner, then
                // left, left-top and right-top each to the right of the one before. The sides
                // layout sits right of the centered center slot.
                setGravity(Gravity.BOTTOM);

                RelativeLayout.LayoutParams centerParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                centerLayout.setLayoutParams(centerParams);

                RelativeLayout.LayoutParams sidesParamsRightToLeft =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                sidesParamsRightToLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sidesParamsRightToLeft.addRule(RelativeLayout.RIGHT_OF, R.id.center_toggle_layout);
                sidesLayout.setLayoutParams(sidesParamsRightToLeft);
                sidesLayout.setPadding(0, 0, 0, 0);

                RelativeLayout.LayoutParams rightParamsRightToLeft =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightParamsRightToLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rightParamsRightToLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rightLayout.setLayoutParams(rightParamsRightToLeft);

                RelativeLayout.LayoutParams leftParamsRightToLeft = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftParamsRightToLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                leftParamsRightToLeft.addRule(RelativeLayout.RIGHT_OF, R.id.right_toggle_layout);
                leftLayout.setLayoutParams(leftParamsRightToLeft);

                RelativeLayout.LayoutParams rightTopParamsRightToLeft =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightTopParamsRightToLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rightTopParamsRightToLeft.addRule(RelativeLayout.RIGHT_OF, R.id.left_top_toggle_layout);
                rightTopLayout.setLayoutParams(rightTopParamsRightToLeft);

                RelativeLayout.LayoutParams leftTopParamsRightToLeft =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftTopParamsRightToLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                leftTopParamsRightToLeft.addRule(RelativeLayout.RIGHT_OF, R.id.left_toggle_layout);
                leftTopLayout.setLayoutParams(leftTopParamsRightToLeft);
                break;
            case ABOVE_TO_BELOW:
                // A column on the right edge growing upward: right at the bottom-right corner,
                // then left, left-top and right-top each above the one before. The center is
                // vertically centered and the sides layout lies above it.
                setGravity(AppUtil.isLayoutDirectionRtl()
                    ? (Gravity.BOTTOM | Gravity.START) : (Gravity.BOTTOM | Gravity.END));

                RelativeLayout.LayoutParams centerParamsAboveToBelow =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerParamsAboveToBelow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                centerParamsAboveToBelow.addRule(RelativeLayout.CENTER_VERTICAL);
                centerLayout.setLayoutParams(centerParamsAboveToBelow);

                RelativeLayout.LayoutParams sidesParamsAboveToBelow =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                sidesParamsAboveToBelow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                sidesParamsAboveToBelow.addRule(RelativeLayout.ABOVE, R.id.center_toggle_layout);
                sidesLayout.setLayoutParams(sidesParamsAboveToBelow);
                sidesLayout.setPadding(0, 0, 0, 0);

                RelativeLayout.LayoutParams rightParamsAboveToBelow =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightParamsAboveToBelow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightParamsAboveToBelow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rightLayout.setLayoutParams(rightParamsAboveToBelow);

                RelativeLayout.LayoutParams leftParamsAboveToBelow =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftParamsAboveToBelow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                leftParamsAboveToBelow.addRule(RelativeLayout.ABOVE, R.id.right_toggle_layout);
                leftLayout.setLayoutParams(leftParamsAboveToBelow);

                RelativeLayout.LayoutParams rightTopParamsAboveToBelow =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightTopParamsAboveToBelow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightTopParamsAboveToBelow.addRule(RelativeLayout.ABOVE, R.id.left_top_toggle_layout);
                rightTopLayout.setLayoutParams(rightTopParamsAboveToBelow);

                RelativeLayout.LayoutParams leftTopParamsAboveToBelow =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftTopParamsAboveToBelow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                leftTopParamsAboveToBelow.addRule(RelativeLayout.ABOVE, R.id.left_toggle_layout);
                leftTopLayout.setLayoutParams(leftTopParamsAboveToBelow);
                break;
            default:
                break;
        }
    }

    public final void updatePreviewArea(PreviewAreaInfo previewAreaInfo) {
        // The info is stored before updateLayout, because the layout pass reaches
        // setLayoutMargins, which reads the new preview ratio. A null value is stored and
        // forwarded as it is.
        this.previewAreaInfo = previewAreaInfo;
        updateLayout();

        // Every preview listener registered by addToggleView receives the same object, in
        // registration order.
        for (PreviewChangedListener listener : previewListeners) {
            listener.onPreviewChanged(previewAreaInfo);
        }
    }

    /**
     * 增加监听
     *
     * @param listener 监听
     */
    public final void addVisibleListener(
            OnEffectBarToggleHolderVisibleListener listener) {
        // A null listener or one already registered is only logged, so each listener is notified
        // at most once per setVisible call.
        if (listener == null || visibleListeners.contains(listener)) {
            Logger.d(TAG, "addEffectBarToggleHolderListener error! "
                + "listener is null or listener contained.");
            return;
        }
        visibleListeners.add(listener);
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     */
    public final void removeVisibleListener(
            OnEffectBarToggleHolderVisibleListener listener) {
        // Unknown or null listeners are only logged; nothing else changes.
        if (listener == null || !visibleListeners.contains(listener)) {
            Logger.d(TAG, "removeEffectBarToggleHolderListener error! "
                + "listener is null or listener not contained.");
            return;
        }
        visibleListeners.remove(listener);
    }

    @Override
    public final void removeView(final View view) {
        // The super call detaches the view only if it is a direct child of this holder. Toggles
        // inside a slot are detached by removeToggle, either after a fade-out or at once.
        super.removeView(view);
        if (view == null) {
            return;
        }
        // 从列表中删除view
        toggleViews.removeIf(entry -> removeToggle(this, view, entry));
        if (view instanceof PreviewChangedListener) {
            previewListeners.remove((PreviewChangedListener) view);
        }
        arViews.remove(view);
    }

    /**
     * 恢复保存过的状态
     */
    public final void restoreEnabledStates() {
        // The stored value is always true, because disableChildren only records enabled views;
        // clearing afterwards means a second call does nothing.
        if (disabledViewStates != null && disabledViewStates.size() > 0) {
            Set<View> views = disabledViewStates.keySet();
            for (View view : views) {
                if (view != null) {
                    view.setEnabled(Boolean.TRUE.equals(disabledViewStates.get(view)));
                }
            }
            disabledViewStates.clear();
        }
    }

    /**
     * Lets the views that move around this holder take its new state into account.
     */
    private void refreshMoveables() {
        // Called through post from addToggleView, show and hide, so the refresh sees the completed
        // change.
        if (refresher != null) {
            refresher.refresh();
        }
    }

    @Override
    public final void setRefresher(Moveable.Refresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public final void setVisible(boolean visible) {
        Logger.d(TAG, "setVisible: " + visible);
        // The superclass applies visibility before the listeners hear about it, so they observe
        // the new state.
        super.setVisible(visible);
        for (OnEffectBarToggleHolderVisibleListener listener : visibleListeners) {
            listener.onVisibleChanged(visible);
        }
    }

    @Override
    public final boolean shouldMoveOthers() {
        return true;
    }

    @Override
    public final void show() {
        Logger.d(TAG, "show");
        // Posted after the superclass shows the holder, mirroring hide.
        super.show();
        post(this::refreshMoveables);
    }

    /**
     * 点击事件设置
     *
     * @param listener 监听
     */
    public final void setOnToggleClickedListener(OnToggleClickedListener listener) {
        this.clickedListener = listener;
    }

    public final void setHighlightOnScroll(boolean hightlight) {
        // The flag is stored for toggles added later and then pushed, inverted, to every
        // scroll-bar toggle already present.
        highlightOnScroll = hightlight;
        Logger.d(TAG, "notifyScrollBarToggle: " + highlightOnScroll);
        for (ToggleEntry toggleEntry : toggleViews) {
            View view = toggleEntry.view;
            if (view instanceof ScrollBarToggle) {
                ScrollBarToggle scrollBarToggle = (ScrollBarToggle) view;

                scrollBarToggle.setHighlightOnScrollShow(!highlightOnScroll);
            }
        }
    }

    /**
     * 根据模式和流程互斥更新view可见性
     *
     * @param isVideo 是否录像模式
     */
    public final void updateToggleState(boolean isVideo) {
        // Example: entry A is PERSISTENT and entry B has another type. With isVideo true, A is
        // GONE and B is VISIBLE. With isVideo false, A is VISIBLE and B is GONE, because a
        // persistent entry exists; ZOOM entries are never touched.
        FeatureUiConfig.EffectBarFeatureType persistentWithToggle =
            FeatureUiConfig.EffectBarFeatureType.PERSISTENT_WITH_TOGGLE;
        FeatureUiConfig.EffectBarFeatureType persistent =
            FeatureUiConfig.EffectBarFeatureType.PERSISTENT;
        Logger.d(TAG, "updateToggleState: " + isVideo);
        for (ToggleEntry toggleEntry : toggleViews) {
            // The entry list never receives null from addToggleView, so this only guards entries
            // added directly to the protected list.
            if (toggleEntry == null) {
                Logger.e(TAG, "updateToggleState: toggleView is null!");
                continue;
            }
            // 变焦倍率的显隐由自身控制
            if (toggleEntry.featureId == FeatureId.ZOOM) {
                continue;
            }
            Logger.d(TAG, "updateToggleState: " + toggleEntry.featureType);

            // 录像模式下隐藏PERSISTENT_WITH_TOGGLE和PERSISTENT项，否则显示
            if (toggleEntry.featureType == persistentWithToggle
                || toggleEntry.featureType == persistent) {
                if (isVideo) {
                    toggleEntry.view.setVisibility(View.GONE);
                } else {
                    toggleEntry.view.setVisibility(View.VISIBLE);
                }
                continue;
            }
            // 录像模式下显示其他项
            if (isVideo) {
                toggleEntry.view.setVisibility(View.VISIBLE);
                continue;
            }
            // 非录像模式下，存在PERSISTENT_WITH_TOGGLE或PERSISTENT项时隐藏其他项
            boolean shouldOccupySpace = false;
            // The scan covers every entry, so it gives the same result for each non-persistent
            // entry in a pass: a single persistent entry hides all other non-zoom entries outside
            // video.
            for (ToggleEntry entry : toggleViews) {
                if (entry.featureType == FeatureUiConfig.EffectBarFeatureType.PERSISTENT_WITH_TOGGLE
                    || entry.featureType == FeatureUiConfig.EffectBarFeatureType.PERSISTENT) {
                    shouldOccupySpace = true;
                    break;
                }
            }
            if (shouldOccupySpace) {
                toggleEntry.view.setVisibility(View.GONE);
            } else {
                toggleEntry.view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void disableChildren(RelativeLayout layout) {
        // Only direct children of the slot are visited; each enabled one is recorded as true and
        // then switched off.
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            if (child != null && child.isEnabled()) {
                disabledViewStates.put(child, true);
                child.setEnabled(false);
            }
        }
    }

    private void notifyChildrenLayoutChanged(RelativeLayout layout) {
        // Reads the layoutInfo field, so callers must assign it first; a null layoutInfo is passed
        // on as is.
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            if (child instanceof UiConfigInterface.ItemViewLayoutChangedListener) {
                ((UiConfigInterface.ItemViewLayoutChangedListener) child)
                    .onLayoutChanged(layoutInfo);
            }
        }
    }

    private void layoutForPhone() {
        // The holder spans the full width with wrapped height and is anchored to the bottom. Slots
        // form a bottom row with left at the start, center centered and right at the end, plus
        // left-top and right-top above their neighbours; RTL swaps start and end.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        this.setGravity(Gravity.BOTTOM);
        this.setLayoutParams(params);

        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setPadding(
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large),
            0,
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large),
            0);

        RelativeLayout.LayoutParams sidesParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        int align =
            AppUtil.isLayoutDirectionRtl()
                ? RelativeLayout.ALIGN_PARENT_RIGHT
                : RelativeLayout.ALIGN_PARENT_LEFT;
        sidesParams.addRule(align);
        sidesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sidesLayout.setLayoutParams(sidesParams);
        int bottomMargin =
            AppUtil
                .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);

        // The default is bottom padding only; when AppUtil returns anything other than -1, that
        // value is applied to both horizontal sides as well.
        sidesLayout.setPadding(0, 0, 0, bottomMargin);
        int margin = AppUtil.getRightPaddingOfLayout(
            AppUtil.getDimensionPixelSize(R.dimen.fast_function_bar_padding_right));
        if (margin != -1) {
            sidesLayout.setPadding(margin, 0, margin, bottomMargin);
        }

        RelativeLayout.LayoutParams leftParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(
            (AppUtil.isLayoutDirectionRtl()
                ? RelativeLayout.ALIGN_PARENT_RIGHT
                : RelativeLayout.ALIGN_PARENT_LEFT));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftLayout.setLayoutParams(leftParams);
        leftLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams centerParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerLayout.setLayoutParams(centerParams);
        centerLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams rightParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(
            (AppUtil.isLayoutDirectionRtl()
                ? RelativeLayout.ALIGN_PARENT_LEFT
                : RelativeLayout.ALIGN_PARENT_RIGHT));
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightLayout.setLayoutParams(rightParams);
        rightLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams rightTopParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightTopParams.addRule((AppUtil.isLayoutDirectionRtl()
            ? RelativeLayout.ALIGN_PARENT_LEFT
            : RelativeLayout.ALIGN_PARENT_RIGHT));

        // Orientation 0 is passed, so for a 1:1 preview the margin is computed with the portrait
        // bottom-gap rule in setLayoutMargins.
        setLayoutMargins(rightTopParams, rightLayout, 0);
        rightTopParams.addRule(RelativeLayout.ABOVE, R.id.right_toggle_layout);
        rightTopLayout.setLayoutParams(rightTopParams);
        rightTopLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams leftTopParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftTopParams.addRule(
            (AppUtil.isLayoutDirectionRtl()
                ? RelativeLayout.ALIGN_PARENT_RIGHT
                : RelativeLayout.ALIGN_PARENT_LEFT));

        setLayoutMargins(leftTopParams, leftLayout, 0);
        leftTopParams.addRule(RelativeLayout.ABOVE, R.id.left_toggle_layout);
        leftTopLayout.setLayoutParams(leftTopParams);
        leftTopLayout.setGravity(Gravity.CENTER);
    }

    private void layoutForOrientation(int orientation) {
        // Only 90 and 180 count as vertical full; the holder then fills its parent at the top,
        // slots align to the top, left and right swap, and top-row slots go below instead of
        // above.
        boolean isVerticalFull = orientation == 90 || orientation == 180;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = isVerticalFull ? RelativeLayout.LayoutParams.MATCH_PARENT :
            RelativeLayout.LayoutParams.WRAP_CONTENT;
        this.setGravity(isVerticalFull ? Gravity.TOP : Gravity.BOTTOM);
        this.setLayoutParams(params);
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isVerticalFull) {
            rootParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            rootParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setPadding(
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large),
            0,
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large),
            0);

        RelativeLayout.LayoutParams centerParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(isVerticalFull
            ? RelativeLayout.ALIGN_PARENT_TOP
            : RelativeLayout.ALIGN_PARENT_BOTTOM);
        centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerLayout.setLayoutParams(centerParams);
        centerLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams sidesParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Example: LTR at orientation 0 aligns sides to the left, and at 180 to the right; RTL
        // inverts both cases.
        int align =
            (AppUtil.isLayoutDirectionRtl() ? !isVerticalFull : isVerticalFull)
            ? RelativeLayout.ALIGN_PARENT_RIGHT
            : RelativeLayout.ALIGN_PARENT_LEFT;
        sidesParams.addRule(align);
        sidesParams.addRule(isVerticalFull
            ? RelativeLayout.ALIGN_PARENT_TOP
            : RelativeLayout.ALIGN_PARENT_BOTTOM);
        sidesLayout.setLayoutParams(sidesParams);
        sidesLayout.setPadding(0, 0, 0,
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));

        RelativeLayout.LayoutParams leftParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(
            (AppUtil.isLayoutDirectionRtl() ? !isVerticalFull : isVerticalFull)
            ? RelativeLayout.ALIGN_PARENT_RIGHT
            : RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(isVerticalFull
            ? RelativeLayout.ALIGN_PARENT_TOP
            : RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftLayout.setLayoutParams(leftParams);
        leftLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams lefftTopParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lefftTopParams.addRule(
            (AppUtil.isLayoutDirectionRtl() ? !isVerticalFull : isVerticalFull)
            ? RelativeLayout.ALIGN_PARENT_RIGHT
            : RelativeLayout.ALIGN_PARENT_LEFT);

        // The margin must be set before the BELOW or ABOVE rule, and it depends on leftLayout's
        // current child count and height.
        setLayoutMargins(lefftTopParams, leftLayout, orientation);
        lefftTopParams.addRule(
            isVerticalFull ? RelativeLayout.BELOW : RelativeLayout.ABOVE, R.id.left_toggle_layout);
        leftTopLayout.setLayoutParams(lefftTopParams);
        leftTopLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams rightParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Always the opposite side of the left slot. Example: LTR at 0 puts the right slot at the
        // bottom-right, and at 180 at the top-left.
        rightParams.addRule((AppUtil.isLayoutDirectionRtl() ? !isVerticalFull : isVerticalFull)
            ? RelativeLayout.ALIGN_PARENT_LEFT
            : RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(isVerticalFull
            ? RelativeLayout.ALIGN_PARENT_TOP
            : RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightLayout.setLayoutParams(rightParams);
        rightLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams rightTopParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Written differently from the right slot's rule, but it gives the same side for every
        // combination of direction and orientation.
        rightTopParams.addRule(
            (AppUtil.isLayoutDirectionRtl() ? isVerticalFull : !isVerticalFull)
            ? RelativeLayout.ALIGN_PARENT_RIGHT
            : RelativeLayout.ALIGN_PARENT_LEFT);
        setLayoutMargins(rightTopParams, rightLayout, orientation);
        rightTopParams.addRule(
            isVerticalFull ? RelativeLayout.BELOW : RelativeLayout.ABOVE,
            R.id.right_toggle_layout);
        rightTopLayout.setLayoutParams(rightTopParams);
        rightTopLayout.setGravity(Gravity.CENTER);
        // Overrides the sides padding set above for the four right angles; any other value keeps
        // the bottom-only padding. Example: at 90 the horizontal padding is the divider height and
        // the top padding is the middle vertical dimension.
        switch (orientation) {
            case 0:
                sidesLayout.setPadding(0, 0, 0,
                    AppUtil
                        .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));
                break;
            case 90:
                sidesLayout.setPadding(
                    AppUtil.getDimensionPixelSize(
                        R.dimen.magic_horizontal_bolded_divider_height),
                    AppUtil.getDimensionPixelSize(
                        R.dimen.magic_dimens_element_vertical_middle),
                    AppUtil.getDimensionPixelSize(
                        R.dimen.magic_horizontal_bolded_divider_height),
                    0);
                break;
            case 180:
                sidesLayout.setPadding(
                    0,
                    AppUtil
                        .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle),
                    0, 0);
                break;
            case 270:
                sidesLayout.setPadding(
                    AppUtil.getDimensionPixelSize(
                        R.dimen.magic_horizontal_bolded_divider_height),
                    0,
                    AppUtil.getDimensionPixelSize(
                        R.dimen.magic_horizontal_bolded_divider_height),
                    AppUtil.getDimensionPixelSize(
                        R.dimen.magic_dimens_element_vertical_middle));
                break;
            default:
                break;
        }
    }

    /**
     * 预览比例为1:1且布局中有子view时，根据快捷功能栏与预览区域的位置调整外边距，否则外边距清零
     * @param params 布局参数
     * @param layout 布局
     * @param orientation 角度
     */
    private void setLayoutMargins(RelativeLayout.LayoutParams params, RelativeLayout layout,
            int orientation) {
        // Example: orientation 0, bar bottom 2000, preview bottom 1700 and left height 120 give a
        // bottom margin of |2000 - 1700 - 120| = 180. A preview bottom of 1900 gives |-20| = 20,
        // so the margin is never negative.
        boolean hasChild = layout.getChildCount() != 0;
        // Counts as square when the ratio is within 0.01 of 1, so 1.005 qualifies but 1.02 does
        // not.
        boolean isDegreed = previewAreaInfo != null
                && Math.abs(previewAreaInfo.getPreviewRatio() - 1.0F) < 0.01;

        if (!hasChild || !isDegreed) {
            params.setMargins(0, 0, 0, 0);
            return;
        }

        if (orientation == 0) {
            Rect bottomBarRect = BaseUiModel.from(
                getContext()).getFastFunctionBarRect().get();
            // Throws NullPointerException if the model has no fast function bar rectangle yet.
            Objects.requireNonNull(bottomBarRect);
            int fastFunctionBarRectBottom = bottomBarRect.bottom;
            int bottomAreaRectBottom = BaseUiModel.from(getContext()).getPreviewAreaRect(
                    previewAreaInfo.getPreviewRatio()).bottom;

            // leftLayout's height is used even when the params belong to the right-top slot;
            // before the first layout pass getHeight returns 0.
            params.setMargins(0, 0, 0,
                    Math.abs(fastFunctionBarRectBottom - bottomAreaRectBottom
                            - leftLayout.getHeight()));
        } else if (orientation == 180) {
            Rect bottomBarRect = BaseUiModel.from(
                getContext()).getFastFunctionBarRect().get();
            Objects.requireNonNull(bottomBarRect);
            int fastFunctionBarRectTop = bottomBarRect.top;
            int topAreaRectTop = BaseUiModel.from(getContext()).getPreviewAreaRect(
                    previewAreaInfo.getPreviewRatio()).top;

            params.setMargins(0,
                    Math.abs(topAreaRectTop - fastFunctionBarRectTop - leftLayout.getHeight()), 0,
                    0);
        } else {
            // Angles other than 0 and 180 always get zero margins.
            params.setMargins(0, 0, 0, 0);
        }
    }

    private ViewGroup getToggleLayout(FeatureId featureId) {
        // Returns null when the feature has no configured location or the location is none of the
        // five slots; callers then skip attaching or detaching.
        FeatureUiConfig.ToggleLocation location = FeatureUiConfig.getToggleLocation(featureId);
        if (location == null) {
            return null;
        }
        int rid;
        switch (location) {
            case LEFT:
                rid = R.id.left_toggle_layout;
                break;
            case RIGHT:
                rid = R.id.right_toggle_layout;
                break;
            case CENTER:
                rid = R.id.center_toggle_layout;
                break;
            case LEFT_TOP:
                rid = R.id.left_top_toggle_layout;
                break;
            case RIGHT_TOP:
                rid = R.id.right_top_toggle_layout;
                break;
            default:
                return null;
        }
        return findViewById(rid);
    }

    public static boolean removeToggle(EffectBarToggleHolder toggleHolder, View childView,
            ToggleEntry entry) {
        // Views are matched by identity, not by equals. The method returns true so removeIf drops
        // the entry, and starts detaching the view as a side effect; a view with no slot is only
        // dropped from the list.
        if (entry.view == childView) {
            Logger.d(TAG, "removeToggleView:" + entry.featureId);
            ViewGroup holder = toggleHolder.getToggleLayout(entry.featureId);
            if (holder != null) {
                // 折叠屏全屏显示时直接移除，不播放消失动画
                if (CustomConfigurationUtil.isFoldProdWithFullDisp()
                        && entry.featureId != FeatureId.ZOOM) {
                    UiUtil.removeParentView(entry.view);
                } else {
                    removeAnimateView(toggleHolder, entry);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 播放toggle的消失动画，动画结束后由监听移除toggle
     *
     * @param toggleHolder toggle所在的holder
     * @param removeToggle 即将被移除的toggle
     */
    private static void removeAnimateView(EffectBarToggleHolder toggleHolder, ToggleEntry removeToggle) {
        View removeView = removeToggle.view;
        // Once faded out, the toggle leaves its slot.
        Animator.AnimatorListener removeListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UiUtil.removeParentView(removeToggle.view);
            }
        };
        // The listener above captures the entry, so it detaches whatever view the entry holds when
        // the fade ends.
        if (removeView == null) {
            return;
        }
        // 清除该view上已有动画和tag标记
        removeView.clearAnimation();
        Object tag = removeView.getTag();
        // Canceling a running fade-in stops it from working against the fade-out; canceling an
        // earlier fade-out fires its end listener and detaches the view at once.
        if (tag instanceof Animator) {
            Animator oldAnimator = (Animator) tag;
            if (oldAnimator.isRunning()) {
                oldAnimator.cancel();
            }
        }
        // Cloned from the holder's template so several removals can fade in parallel, each with
        // its own target and listener.
        Animator hideAnimatorClone = toggleHolder.hideAnimator.clone();
        hideAnimatorClone.setTarget(removeView);
        hideAnimatorClone.addListener(removeListener);
        hideAnimatorClone.start();
        // A later addAnimateView finds this animator in the tag and cancels it, which runs the end
        // listener before the view is reattached.
        removeView.setTag(hideAnimatorClone); // 在view记录!!!
    }

    public static void updateArViewsVisibility(
            View ignoredView, EffectBarToggleHolder toggleHolder) {
        // Nothing is tracked while highlightOnScroll is false.
        if (!toggleHolder.highlightOnScroll) {
            return;
        }
        // 更新ar视图的记录列表
        for (ToggleEntry toggleEntry : toggleHolder.toggleViews) {
            View v = toggleEntry.view;

            // Only AR views are considered, and only when the configuration allows AR on the main
            // page; that check is re-evaluated for each entry.
            if (!CustomConfigurationUtil.needShowArInMainPage()
                    || !toggleHolder.arViews.contains(v)) {
                continue;
            }
            // A view needs a refresh when no view is ignored, or when the ignored view is this
            // entry's child. Example: with ignoredView X, a visible entry whose child is Y is
            // added to the list, while a gone entry whose child is X is removed from it.
            boolean isNeedRefresh =
                    ignoredView == null || ignoredView.equals(toggleEntry.childView);
            if (v.getVisibility() == GONE) {
                if (!toggleHolder.arVisibleViews.contains(v) || !isNeedRefresh) {
                    continue;
                }
                toggleHolder.arVisibleViews.remove(v);
                continue;
            }
            if (!isNeedRefresh && !toggleHolder.arVisibleViews.contains(v)) {
                toggleHolder.arVisibleViews.add(v);
            }
        }
    }

    public static void refreshPreviewLayout(EffectBarToggleHolder toggleHolder) {
        // Re-applies the stored preview info, which reruns updateLayout and notifies preview
        // listeners; setVisibility posts this when the holder becomes visible.
        toggleHolder.updatePreviewArea(toggleHolder.previewAreaInfo);
    }
}
