/*
 * Hosts the LUT effect picker that scrolls through effect thumbnails. It builds two panels up
 * front, each with its own RecyclerView and GalleryLayoutManager sharing one adapter, and
 * onLayoutChanged attaches the one that fits the current layout. Taps reach onItemSelected, which
 * either scrolls to the item or, in movie mode, plays the item's demo video. Settled scrolls reach
 * selectItem, which writes the value through the adapter and shows a title hint. Orientation
 * events from the bus resize the movie panel and re-tune its scroll sizes. The player listener and
 * back-press listener restore or close the demo video; release removes them.
 */
package com.hihonor.camera2.function.luteffect.scrollbar;

import lutitem.LutValueResolver;
import lutitem.VideoSurface;

import logging.DebugLogger;
import textutil.LayoutParamsFactory;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.ActivityCallbackInterface;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.luteffect.player.PlayerCallBack;
import com.hihonor.camera2.ui.container.effectbar.ScrollBarPanelAnimator;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.uiservice.container.gallery.GalleryLayoutManager;
import com.hihonor.camera2.uiservice.container.gallery.GalleryItemTransformer;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

import scrollpanel.ScrollBarHolder;
import tips.ItemTipsView;

import org.greenrobot.eventbus.Subscribe;

public final class LutEffectImageScrollBar extends LinearLayout implements ScrollBarInterface, ScrollBarPanelAnimator,
    UiConfigInterface.ItemViewLayoutChangedListener, PreviewChangedListener {
    public static final int DEFAULT_POSITION = 0;
    private static final String logTag = LutEffectImageScrollBar.class.getSimpleName();

    static {
        AppUtil.getDimensionPixelSize(R.dimen.movie_lut_effect_scrollbar_item_radius);
    }

    /**
     * Blocks demo video playback in onItemSelected while true; show() and hide() both clear it, so
     * it lasts only until the next visibility change.
     */
    private boolean autoHideSuppressed = false;
    final PlayerCallBack player;
    private UiServiceInterface uiService;
    private RecyclerView recyclerView;
    private final Bus bus;
    /**
     * Chooses between the movie layouts and the story layouts in every layout, sizing and scaling
     * branch below.
     */
    final String modeName;
    /**
     * Last value from LayoutInfo; it picks panel index 1 when true and index 0 otherwise, and
     * gates the resize in onOrientationChanged.
     */
    private boolean horizontalLayout;
    /**
     * This class's own record of the selected index, kept apart from the adapter's current
     * position and re-synced in show, setItems and syncScrollPosition.
     */
    private int currentPosition;
    /**
     * panelView, recyclerView and layoutManager point into whichever panel onLayoutChanged last
     * attached, and stay null until its first call.
     */
    private GalleryLayoutManager layoutManager;
    // Index 0 holds the vertical panel, index 1 the horizontal one.
    private final ArrayList panelList = new ArrayList(2);
    private View panelView;
    /**
     * Rotation in degrees from the orientation event; only 0, 90, 180 and 270 are tested.
     */
    private int orientation;
    /**
     * Set as a side effect of each createPanel call, so after construction these point into the
     * panel at index 1 until onLayoutChanged reassigns them.
     */
    private FrameLayout contentLayout;
    private HwImageView borderImage;
    final LutEffectImageScrollBarAdapter adapter;
    private ItemTipsView hintController;
    private OnScrollBarChangedListener changeListener;
    /**
     * Restores the picker once the demo video closes: selected mark, title hint, and the snapping
     * that onItemSelected turned off before playback.
     */
    private PlayerCallBack.PlayerListener playerListener = new PlayerCallBack.PlayerListener() {
        @Override
        public final void onClose() {
            Logger.i(logTag, "lut video close");
            LutEffectImageScrollBar.this.onVideoTick(System.currentTimeMillis());
            if (adapter != null) {
                // The demo video hid the selected mark; it comes back once the video closes.
                AppUtil.runOnUiThread(() -> adapter.showSelectedMark(adapter.getCurrentItemPosition()));
            }

            showItemHint();

            // Snapping is off only while a demo plays; without this, the gallery would stop
            // settling on items after the first video.
            if (layoutManager != null) {
                layoutManager.setSnapEnabled(true);
            }
        }
    };
    /**
     * Consumes the back press only while a demo video is playing, closing the video instead.
     * Otherwise it returns false so other listeners still see the press.
     */
    private ActivityCallbackInterface.OnBackPressedListener backPressListener = new ActivityCallbackInterface.OnBackPressedListener() {
        @Override
        public final boolean onBackPressed() {
            if (player != null && player.isVideoPlaying()) {
                player.hideVideo();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Picks the item scale pair for movie mode. At 90 or 270 degrees the two factors swap places,
     * so a rotated panel gets the same visual scale along its long axis.
     */
    private void applyMovieScale(GalleryLayoutManager manager) {
        if (orientation != 90 && orientation != 270) {
            manager.setItemTransformer(new GalleryItemTransformer(1.084F, 1.074F));
        } else {
            manager.setItemTransformer(new GalleryItemTransformer(1.074F, 1.084F));
        }

    }

    /**
     * Picks the selected and unselected item sizes from width dimensions or height dimensions.
     * Width is used only when the orientation is 0 or 180 (or any value other than 90/270) and the
     * device is not a square fold display, or is a full-stents display. For example, orientation
     * 90 always takes the height pair, whatever the device.
     */
    private void applyScrollParams(GalleryLayoutManager manager, int orientation) {
        int smallItemSize;
        int largeItemSize;
        if (orientation != 90 && orientation != 270
            && (!CustomConfigurationUtil.isFoldProdSquareFullDisp() || UiUtil.isTahFullStents(this.getContext()))) {
            largeItemSize = AppUtil.getDimensionPixelSize(R.dimen.movie_selected_item_width);
            smallItemSize = AppUtil.getDimensionPixelSize(R.dimen.movie_lut_effect_item_width);
        } else {
            largeItemSize = AppUtil.getDimensionPixelSize(R.dimen.movie_selected_item_height);
            smallItemSize = AppUtil.getDimensionPixelSize(R.dimen.movie_lut_effect_item_height);
        }

        UiUtil.setScrollParams(largeItemSize, smallItemSize, manager);
    }

    /**
     * Invoked through post from onPreviewChanged, so the hint controller is told on the UI thread
     * whether the visible content layout sits inside the preview area.
     */
    public static void onPreviewAreaChanged(LutEffectImageScrollBar bar, PreviewAreaInfo previewAreaInfo) {
        bar.hintController.setInPreviewArea(previewAreaInfo.isInThePreviewArea(bar.contentLayout));
    }

    /**
     * Tap handler from the adapter. A tap on another item only scrolls to it; the selection itself
     * lands later through the layout manager's listeners and selectItem. A tap on the current
     * item, in movie mode, plays its demo video if it has one and auto-hide is not suppressed. In
     * that case the hint is hidden and snapping is turned off until the player reports onClose.
     */
    public static void onItemSelected(LutEffectImageScrollBar bar, int position) {
        int oldPosition = bar.currentPosition;
        if (oldPosition != position && bar.recyclerView != null) {
            bar.recyclerView.smoothScrollToPosition(position);
        } else {
            VideoSurface videoResolver = bar.adapter.getItem(oldPosition);
            if (CameraUtil.isMovieMode(bar.modeName) && videoResolver != null && LutValueResolver.resolve(videoResolver).hasDemoVideo() && !bar.autoHideSuppressed) {
                bar.hintController.hideTips();
                bar.adapter.playDemoVideo(position);
                if (bar.layoutManager != null) {
                    bar.layoutManager.setSnapEnabled(false);
                }
            }
        }

    }

    /**
     * Entry point for both of the layout manager's selection and scroll callbacks; it only
     * forwards to selectItem.
     */
    public static void onItemClicked(LutEffectImageScrollBar bar, int position) {
        bar.selectItem(position);
    }

    /**
     * Registers with the player, the bus and the UI service, which release() undoes. Both panels
     * are built before the first onOrientationChanged call. That call runs with panelView and
     * layoutManager still null, so it only records the orientation without animating or resizing.
     */
    public LutEffectImageScrollBar(@NonNull Context context, @NonNull FunctionEnvironmentInterface environment,
                            @NonNull LutEffectImageScrollBar.Persister persist, PlayerCallBack player) {
        super(context);
        this.modeName = environment.getMode().getModeName();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.player = player;
        if (player != null) {
            player.addListener(this.playerListener);
        }

        this.bus = environment.getBus();
        this.bus.register(this);
        this.adapter = new LutEffectImageScrollBarAdapter(context, environment, persist, player);
        // The adapter click goes through onItemSelected rather than selectItem, so tapping a
        // different item scrolls first instead of selecting at once.
        this.adapter.setOnItemClickListener((view, position) -> onItemSelected(this, position));
        this.hintController = new ItemTipsView(context);
        // Panel at index 0 is built with createPanel's flag true, and index 1 with it false.
        this.panelList.add(this.createPanel(this.getContext(), this.modeName, true));
        this.panelList.add(this.createPanel(this.getContext(), this.modeName, false));
        // Seeds the orientation from the bus's current orientation event, since a fresh
        // registration would otherwise wait for the next rotation.
        this.onOrientationChanged(RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(context)));
        this.uiService = environment.getUiService();
        if (this.uiService != null) {
            this.uiService.addOnBackPressListener(this.backPressListener);
        }
    }

    /**
     * Returns true only when a demo video is playing and the panel controller reports it is really
     * shown. In every other case it logs and returns false.
     */
    public final boolean canCloseScrollBar() {
        if (this.player != null && this.player.isVideoPlaying()
            && ActivityUtil.getUiService(this.getContext()).getPanelController().isRealShown()) {
            return true;
        } else {
            Logger.i(logTag, "allow close scroll bar");
            return false;
        }
    }

    /**
     * Aligns this view's index with the adapter's and animates the list there. It does nothing
     * when they already match or when no panel has been attached yet.
     */
    public final void syncScrollPosition() {
        if (adapter != null && this.recyclerView != null) {
            int position = adapter.getCurrentItemPosition();
            if (currentPosition != position) {
                currentPosition = position;
                recyclerView.smoothScrollToPosition(currentPosition);
            }

        }
    }

    /**
     * Only in screen-reader mode. findViewByPosition returns null for an item that is not laid
     * out, so focus is moved only when the current item is on screen. The action is posted so it
     * runs after the current UI work.
     */
    public final void scrollToFocusedItem() {
        if (AppUtil.isInScreenReadMode()) {
            int position = this.adapter.getCurrentItemPosition();
            RecyclerView.LayoutManager manager = this.recyclerView.getLayoutManager();
            if (manager != null) {
                View view = manager.findViewByPosition(position);
                if (view != null) {
                    this.recyclerView.post(() -> view.performAccessibilityAction(
                            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null));
                }
            }
        }
    }

    /**
     * Undoes the constructor's registrations: player listener, back-press listener and bus, plus
     * the adapter's own teardown.
     */
    public final void release() {
        if (this.player != null) {
            this.player.removeListener(this.playerListener);
        }
        if (this.uiService != null) {
            this.uiService.removeOnBackPressListener(this.backPressListener);
        }

        if (this.adapter != null) {
            this.adapter.destroy();
        }

        if (this.bus != null) {
            this.bus.unregister(this);
        }
    }

    /**
     * With updateUi true the value goes through the adapter's setValue with its last flag false;
     * otherwise through updateValue. Neither path touches currentPosition here.
     */
    public final void applyEffect(String effectValue, boolean showImmediately, boolean updateUi) {
        if (updateUi) {
            this.adapter.setValue(effectValue, showImmediately, false);
        } else {
            this.adapter.updateValue(effectValue, showImmediately);
        }
    }

    /**
     * Selects by key instead of by value, tagging the change with its source for the adapter.
     */
    public final void selectEffect(String effectKey, boolean animate, LutEffectImageScrollBarAdapter.SourceType source) {
        this.adapter.setValueByKey(effectKey, animate, source);
    }

    public final void onVideoTick(long tickTime) {

    }

    /**
     * Only disables demo playback on the next taps of the current item; the next show() or hide()
     * re-enables it.
     */
    public final void suppressAutoHide() {
        this.autoHideSuppressed = true;
    }

    public final String getEffectValue() {
        return this.adapter.getCurrentEffectValue();
    }

    /**
     * Swaps in the panel that matches the new layout, sizes its content frame and places this view
     * in its RelativeLayout parent. It then re-applies the scroll sizes and item scale. In movie
     * mode the horizontal panel sizes itself three ways: a square fold display gets fixed fold
     * sizes, a full-stents display gets a width computed from the preview area, and others match
     * the parent width. Its height then follows the orientation.
     */
    @Override
    public final void onLayoutChanged(LayoutInfo layoutInfo) {
        RelativeLayout.LayoutParams layoutParams;
        this.horizontalLayout = layoutInfo.isItemViewIsHorizontalLayout();
        if (CameraUtil.isMovieMode(this.modeName)) {
            if (this.horizontalLayout) {
                if (this.panelList != null) {
                    this.panelView = ((ScrollBarHolder) this.panelList.get(1)).getPanelView();
                    this.recyclerView = ((ScrollBarHolder) this.panelList.get(1)).getRecyclerView();
                    this.layoutManager = ((ScrollBarHolder) this.panelList.get(1)).getLayoutManager();
                    this.contentLayout = (FrameLayout) this.panelView.findViewById(R.id.movie_lut_content_layout);
                    this.borderImage = (HwImageView) this.panelView.findViewById(R.id.item_selected_border);
                    // On a square fold display without full stents, the size is fixed regardless
                    // of orientation, and onOrientationChanged returns early for the same case so
                    // it never undoes this.
                    if (CustomConfigurationUtil.isFoldProdSquareFullDisp() && !UiUtil.isTahFullStents(this.getContext())) {
                        this.contentLayout.getLayoutParams().height = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_height_horizontal);
                        this.contentLayout.getLayoutParams().width = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_width_fold);
                        this.borderImage.setRotation(90.0F);
                    } else {
                        if (UiUtil.isTahFullStents(this.getContext())) {
                            this.adjustPanelWidth(layoutInfo);
                        } else {
                            this.contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }

                        // Rotated orientations (90/270) take the horizontal height and turn the
                        // selection border 90 degrees; 0 and 180 take the vertical height with the
                        // border upright.
                        if (this.orientation != 0 && this.orientation != 180) {
                            this.contentLayout.getLayoutParams().height = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_height_horizontal);
                            this.borderImage.setRotation(90.0F);
                        } else {
                            this.contentLayout.getLayoutParams().height = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_height_vertical);
                            this.borderImage.setRotation(0.0F);
                        }
                    }

                    layoutParams = LayoutParamsFactory.create(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    layoutParams = null;
                }
            } else {
                if (this.panelList != null) {
                    this.panelView = ((ScrollBarHolder) this.panelList.get(0)).getPanelView();
                    this.recyclerView = ((ScrollBarHolder) this.panelList.get(0)).getRecyclerView();
                    this.layoutManager = ((ScrollBarHolder) this.panelList.get(0)).getLayoutManager();
                    this.contentLayout = (FrameLayout) this.panelView.findViewById(R.id.movie_lut_content_layout);
                    this.borderImage = (HwImageView) this.panelView.findViewById(R.id.item_selected_border);
                    // The vertical panel reuses the horizontal dimensions with width and height
                    // swapped, so it is a tall strip against the start edge.
                    this.contentLayout.getLayoutParams().height = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_width_fold);
                    this.contentLayout.getLayoutParams().width = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_height_horizontal);
                    this.borderImage.setRotation(0.0F);
                    layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                } else {
                    layoutParams = null;
                }
            }

            // Both panels share this adapter, so this rebinds the items of whichever panel is now
            // attached.
            this.adapter.notifyDataSetChanged();
        } else if (this.horizontalLayout) {
            this.panelView = ((ScrollBarHolder) this.panelList.get(1)).getPanelView();
            this.recyclerView = ((ScrollBarHolder) this.panelList.get(1)).getRecyclerView();
            this.layoutManager = ((ScrollBarHolder) this.panelList.get(1)).getLayoutManager();
            this.contentLayout = (FrameLayout) this.panelView.findViewById(R.id.story_panel_content_layout);
            this.contentLayout.getLayoutParams().height = AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                if (UiUtil.isTahFullStents(this.getContext())) {
                    this.adjustPanelWidth(layoutInfo);
                } else {
                    this.contentLayout.getLayoutParams().width = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_width_fold);
                }
            } else {
                this.contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // Vertical story panel: the horizontal sizes are swapped and the strip is centred
            // vertically.
            this.panelView = ((ScrollBarHolder) this.panelList.get(0)).getPanelView();
            this.recyclerView = ((ScrollBarHolder) this.panelList.get(0)).getRecyclerView();
            this.layoutManager = ((ScrollBarHolder) this.panelList.get(0)).getLayoutManager();
            this.contentLayout = (FrameLayout) this.panelView.findViewById(R.id.story_panel_content_layout);
            this.contentLayout.getLayoutParams().height = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_width_fold);
            this.contentLayout.getLayoutParams().width = AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        // The old panel is removed before the chosen one is added, so exactly one panel is a child
        // at a time.
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(layoutParams);
        this.removeAllViews();
        this.addView(this.panelView);
        // The newly attached manager may still hold a selection from its last use; resetting it
        // keeps both panels on the same item after a layout switch.
        if (this.currentPosition != this.layoutManager.getSelectedPosition()) {
            this.layoutManager.resetLayout(this.currentPosition);
        }

        if (!UiUtil.isPhoneUiType(this.getContext())) {
            this.layoutManager.updateLayoutDirection(layoutInfo);
        }

        // Scroll sizes and scale depend on orientation and mode, so they are re-applied to
        // whichever manager was just attached.
        this.applyScrollLayout(this.layoutManager, this.orientation);
        GalleryLayoutManager manager = this.layoutManager;
        if (CameraUtil.isMovieMode(this.modeName)) {
            this.applyMovieScale(manager);
        } else {
            manager.setItemTransformer(new GalleryItemTransformer(1.142F, 1.142F));
        }
    }

    /**
     * Movie mode defers to the orientation-aware sizes. Story mode uses one fixed pair whatever
     * the orientation.
     */
    private void applyScrollLayout(GalleryLayoutManager manager, int orientation) {
        if (CameraUtil.isMovieMode(this.modeName)) {
            this.applyScrollParams(manager, orientation);
        } else {
            int large = AppUtil.getDimensionPixelSize(R.dimen.story_selected_item_size);
            int small = AppUtil.getDimensionPixelSize(R.dimen.movie_lut_effect_item_rect_width_height);
            UiUtil.setScrollParams(large, small, manager);
        }

    }

    /**
     * Does nothing while this view or an ancestor is not shown, or when no item exists at
     * currentPosition. Otherwise the hint shows that item's title string.
     */
    private void showItemHint() {
        if (this.isShown()) {
            if (this.adapter == null) {
                return;
            }

            VideoSurface item = this.adapter.getItem(this.currentPosition);
            if (item == null) {
                return;
            }

            this.hintController.showTips(this.getContext().getString(item.getTitleResId()));
        }

    }

    /**
     * Reached when the gallery settles on an item. Only a change of position writes a value
     * through the adapter, as a user click, and updates currentPosition. In movie mode the hint is
     * skipped when there is no player or a demo video is playing, so it does not cover the video.
     */
    final void selectItem(int position) {
        if (this.currentPosition != position) {
            this.adapter.setValueByPosition(position, true, LutEffectImageScrollBarAdapter.SourceType.USER_CLICK);
            this.currentPosition = position;
            if (CameraUtil.isMovieMode(this.modeName)) {
                if (this.player == null) {
                    return;
                }

                if (this.player.isVideoPlaying()) {
                    return;
                }
            }

            this.showItemHint();
        }

    }

    /**
     * Clears auto-hide suppression and brings the attached manager to the adapter's position
     * before becoming visible. setVisibility runs before showItemHint because the hint requires
     * isShown.
     */
    @Override
    public final void show() {
        this.autoHideSuppressed = false;
        if (this.adapter != null && this.layoutManager != null) {
            int position = this.adapter.getCurrentItemPosition();
            if (this.currentPosition != position) {
                this.currentPosition = position;
                // A manager with laid-out children is re-laid at the new position; one with none
                // only records the position to use on its first layout.
                if (this.layoutManager.getChildCount() != 0) {
                    this.layoutManager.resetLayout(this.currentPosition);
                } else {
                    this.layoutManager.setDefaultSelectedPosition(this.currentPosition);
                }
            } else if (this.layoutManager != null && this.layoutManager.getChildCount() != 0) {
                this.layoutManager.checkLayoutMisplaced(this.currentPosition);
            }
        }

        this.setVisibility(View.VISIBLE);
        this.showItemHint();
    }

    /**
     * Also clears auto-hide suppression, so suppression never outlives a visibility change.
     */
    @Override
    public final void hide() {
        this.autoHideSuppressed = false;
        this.hintController.hideTips();
        this.setVisibility(View.GONE);
    }

    @Override
    public final void onScrollBarShowAnimatorStart() {
        this.hintController.onShowAnimatorStart();
    }

    @Override
    public final void onScrollBarHideAnimatorStart() {
        this.hintController.onHideAnimatorStart();
    }

    /**
     * Loads new items and adopts the adapter's current position without scrolling; the list is
     * moved on the next show or onLayoutChanged.
     */
    public final void setItems(List<VideoSurface> items) {
        if (this.adapter != null) {
            this.adapter.initData(items);
            int position = this.adapter.getCurrentItemPosition();
            if (this.currentPosition != position) {
                this.currentPosition = position;
            }

        }
    }

    /**
     * The listener is kept here for the shown and hidden callbacks in setVisibility and also
     * handed to the adapter.
     */
    @Override
    public final void setOnScrollBarChangeListener(OnScrollBarChangedListener changedListener) {
        this.changeListener = changedListener;
        this.adapter.setOnScrollBarChangedListener(changedListener);
    }

    /**
     * Unlike applyEffect, this always passes true for both of the adapter's flags.
     */
    @Override
    public final void setValue(String value) {
        this.adapter.setValue(value, true, true);
    }

    /**
     * Reports by isShown rather than by the visibility argument, so VISIBLE set on this view
     * inside a hidden ancestor is reported as hidden.
     */
    @Override
    public final void setVisibility(int visibility) {
        LutEffectImageScrollBar.super.setVisibility(visibility);
        if (this.changeListener != null) {
            if (this.isShown()) {
                this.changeListener.onScrollBarShown(false);
            } else {
                this.changeListener.onScrollBarHidden(false);
            }

        }
    }

    /**
     * Also called directly from the constructor. Only movie mode reacts beyond storing the
     * orientation: a fade-in on an actual rotation, then the same height and border changes as
     * onLayoutChanged for the horizontal panel, then fresh scroll sizes and scale.
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientation) {
        int oldOrientation = this.orientation;
        this.orientation = orientation.getOrientationChanged();
        DebugLogger.appendAndLog(new StringBuilder("executeRotate, orientation:").append(this.orientation).append(" mode:"), this.modeName, logTag);
        if (CameraUtil.isMovieMode(this.modeName)) {
            ObjectAnimator recyclerViewAnim;
            ObjectAnimator borderImageAnim;
            // The fade needs an attached panel, so it is skipped before the first onLayoutChanged
            // and when the orientation did not change.
            if (oldOrientation != this.orientation && this.panelView != null && this.recyclerView != null) {
                recyclerViewAnim = ObjectAnimator.ofFloat(this.recyclerView, LinearLayout.ALPHA, new float[]{0.0F, 1.0F});
                recyclerViewAnim.setDuration(400L);
                recyclerViewAnim.start();
                borderImageAnim = ObjectAnimator.ofFloat(this.borderImage, LinearLayout.ALPHA, new float[]{0.0F, 1.0F});
                borderImageAnim.setDuration(400L);
                borderImageAnim.start();
            }

            // The square fold size is fixed by onLayoutChanged. This return also skips re-applying
            // scroll sizes and scale on those devices.
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp() && !UiUtil.isTahFullStents(this.getContext())) {
                return;
            }

            if (this.horizontalLayout) {
                if (this.orientation != 0 && this.orientation != 180) {
                    this.contentLayout.getLayoutParams().height = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_height_horizontal);
                    this.borderImage.setRotation(90.0F);
                } else {
                    this.contentLayout.getLayoutParams().height = AppUtil.getDimensionPixelSize(R.dimen.movie_panel_height_vertical);
                    this.borderImage.setRotation(0.0F);
                }

                // A full-stents display keeps the width adjustPanelWidth computed instead of
                // matching the parent.
                if (!UiUtil.isTahFullStents(this.getContext())) {
                    this.contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            // Null until a panel has been attached, which is the case for the constructor's call.
            if (this.layoutManager != null) {
                this.applyScrollParams(this.layoutManager, this.orientation);
                this.applyMovieScale(this.layoutManager);
            }
        }

    }

    @Override
    public final void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        if (null == previewAreaInfo) {
            Logger.d(logTag, "onPreviewChanged: previewAreaInfo is null, return.");
        } else {
            // Deferred with post so the check runs on the UI thread against the current layout of
            // contentLayout.
            this.post(() -> onPreviewAreaChanged(this, previewAreaInfo));
        }
    }

    /**
     * Inflates one panel and wires its RecyclerView to the shared adapter and a new
     * GalleryLayoutManager. It returns them as a holder. The flag selects the layout file and is
     * passed negated to createGalleryLayoutManager. During construction currentPosition and
     * orientation are still 0, so the manager starts at item 0 with unrotated sizes. Assigning
     * contentLayout and borderImage here is a side effect on the fields; only movie panels set
     * borderImage.
     */
    private ScrollBarHolder createPanel(Context context, String mode, boolean useSnapping) {
        View panelRootView;
        RecyclerView recyclerView;
        boolean movieMode = CameraUtil.isMovieMode(mode);
        LayoutInflater panelInflater = LayoutInflater.from(context);
        if (movieMode) {
            panelRootView = panelInflater.inflate(useSnapping ? R.layout.movie_lut_panel_layout_tha : R.layout.movie_lut_panel_layout, this, false);
            contentLayout = (FrameLayout) panelRootView.findViewById(R.id.movie_lut_content_layout);
            recyclerView = (RecyclerView) panelRootView.findViewById(R.id.movie_lut_panel_recyclerView);
            borderImage = (HwImageView) panelRootView.findViewById(R.id.item_selected_border);
        } else {
            panelRootView = panelInflater.inflate(useSnapping ? R.layout.story_panel_vertical_layout : R.layout.story_panel_horizontal_layout, this, false);
            contentLayout = (FrameLayout) panelRootView.findViewById(R.id.story_panel_content_layout);
            recyclerView = (RecyclerView) panelRootView.findViewById(R.id.story_panel_recyclerView);
        }

        GalleryLayoutManager galleryLayoutManager = UiUtil.createGalleryLayoutManager(!useSnapping);
        // Attached before the adapter is set, starting at the current position.
        galleryLayoutManager.attachToRecyclerView2(recyclerView, this.currentPosition);
        this.applyScrollLayout(galleryLayoutManager, this.orientation);
        if (CameraUtil.isMovieMode(this.modeName)) {
            this.applyMovieScale(galleryLayoutManager);
        } else {
            galleryLayoutManager.setItemTransformer(new GalleryItemTransformer(1.142F, 1.142F));
        }

        recyclerView.setAdapter(this.adapter);
        // Only the settled selection is acted on; scroll begin and end are ignored.
        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                onItemClicked(LutEffectImageScrollBar.this, position);
            }

            @Override
            public void onScrollBegin(int position) {
            }

            @Override
            public void onScrollEnd(int position) {
            }
        });
        // Scroll-driven selection takes the same selectItem path as a settled one; selectItem
        // ignores a repeat of the current position.
        galleryLayoutManager.setOnItemScrolledListener((recyclerView1, childView, position) -> onItemClicked(this, position));
        return new ScrollBarHolder(panelRootView, recyclerView, galleryLayoutManager);
    }

    /**
     * Sizes the content frame on a full-stents display from the space beside the preview. For
     * sensor orientation 270, a preview whose left edge is in the right half leaves screenWidth
     * minus preview width, and otherwise the preview width is used. For example, screen 2000 and
     * preview left 1200, width 800, gives 2000 - 800 = 1200 before subtractDimensions adjusts it.
     */
    private void adjustPanelWidth(LayoutInfo layoutInfo) {
        int screenWidth = AppUtil.getScreenWidth();
        BaseUiModel model = BaseUiModel.from(this.getContext());
        Rect previewAreaRect = model.getPreviewAreaRect().get();
        int previewMargin;
        if (layoutInfo.getSensorOrientation() == 270) {
            previewMargin = (float) previewAreaRect.left >= (float) screenWidth * 0.5F ? screenWidth - previewAreaRect.width() : previewAreaRect.width();
            previewMargin = androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2, previewMargin);
            this.contentLayout.getLayoutParams().width = previewMargin;
        } else if (layoutInfo.getSensorOrientation() == 90) {
            // Mirror case for sensor orientation 90: a preview whose right edge lies in the left
            // half leaves screenWidth minus preview width.
            previewMargin = (float) previewAreaRect.right <= (float) screenWidth * 0.5F ? screenWidth - previewAreaRect.width() : previewAreaRect.width();
            previewMargin = androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2, previewMargin);
            this.contentLayout.getLayoutParams().width = previewMargin;
        } else {
            // Any other sensor orientation takes the width given by the layout info.
            this.contentLayout.getLayoutParams().width = layoutInfo.getViewLayoutInfo().getWidth().get().intValue();
        }

    }

    /**
     * Storage for the selected effect value, passed through to the adapter: read returns the
     * stored string and persist stores a new one.
     */
    public interface Persister {
        String read();

        void persist(String value);
    }
}
