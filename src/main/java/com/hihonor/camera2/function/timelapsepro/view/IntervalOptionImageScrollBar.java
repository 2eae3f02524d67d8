/*
 * Shows the timelapse interval options as a scrolling gallery, plus a tip and a spoken
 * announcement for the selected option. Two panels, horizontal and vertical, are built up front
 * around one shared adapter. updateLayout swaps in whichever panel fits the current layout and
 * repoints recyclerView and layoutManager at it. Gallery scroll callbacks update selectedPosition.
 * Each scroll stops the preview clip, and each scroll end restarts a clip for the newly selected
 * item from an asset file. Stopping the clip happens on a background looper. That thread reads
 * selectedPosition and scrolling, which the main thread writes.
 */
package com.hihonor.camera2.function.timelapsepro.view;

import format.StringFormatter;

import interval.IntervalItem;
import formatter.ProTextFormatter;


import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.container.effectbar.ScrollBarPanelAnimator;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.gallery.GalleryLayoutManager;
import com.hihonor.camera2.uiservice.container.gallery.GalleryItemTransformer;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.Log;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import scrollpanel.ScrollBarHolder;

import tips.ItemTipsView;

/**
 * 间隔 Panel
 */
public final class IntervalOptionImageScrollBar extends LinearLayout
    implements ScrollBarInterface, ScrollBarPanelAnimator {
    /**
     * 无选择
     */
    public static final int NO_POSITION = 0;

    private static final String TAG = IntervalOptionImageScrollBar.class.getSimpleName();

    /**
     * Passed as the first corner radius of every preview video started in startVideo.
     */
    private static final int CORNER_RADIUS =
        AppUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_small);

    /**
     * Used only to delay revealing a started video after its first frame, and to cancel that
     * reveal.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the HandlerThreadUtil looper, so stopping playback does not block the UI thread. It
     * only handles NO_POSITION messages from stopVideo, whose arg1 is the selection at the time of
     * the stop.
     */
    private final Handler videoHandler =
        new Handler(HandlerThreadUtil.getLooper()) {
            @Override
            public void handleMessage(@NonNull final Message msg) {
                if (msg.what == NO_POSITION && adapter != null) {
                    int lastPosition = msg.arg1;
                    // The stop is skipped when scrolling has already ended and the same item is
                    // selected again. In that case the clip for that position is the one
                    // startVideo wants playing after onScrollEnd.
                    if (!scrolling && selectedPosition == lastPosition) {
                        StringFormatter.logWithValue("asyncStop ignore lastPosition: ", lastPosition, TAG);
                        return;
                    }
                    TextureVideoView videoView = adapter.getVideoView(lastPosition);
                    if (videoView == null) {
                        return;
                    }
                    if (videoView.isPlaying()) {
                        final Log stopLog = Log.begin(TAG, "asyncStop lastPosition = " + lastPosition);
                        videoView.stop();
                        stopLog.end();
                    }
                }
            }
        };

    /**
     * Holds the horizontal panel at index 0 and the vertical panel at index 1, both added in the
     * constructor. updateLayout indexes them by orientation and only acts when both exist.
     */
    private final ArrayList<ScrollBarHolder> panels = new ArrayList<>(2);

    /**
     * This bar's own params; updateLayout mutates and reapplies the same object.
     */
    private final LinearLayout.LayoutParams layoutParams;

    private final ItemTipsView panelController;

    private GalleryLayoutManager layoutManager;

    private LayoutInfo.ElementLocation elementLocation;

    private View panelView;

    private RecyclerView recyclerView;

    private PreviewAreaInfo previewAreaInfo;

    private TextureVideoView videoView;

    private IntervalOptionImageScrollBarAdapter adapter;

    private OnScrollBarChangedListener scrollBarChangedListener;

    /**
     * Volatile because the video handler thread reads it while scroll callbacks on the main thread
     * write it.
     */
    private volatile int selectedPosition;

    private volatile boolean scrolling = false;

    /**
     * Descriptor of the clip currently playing. It is closed before the next clip is opened and
     * when the bar is hidden.
     */
    private AssetFileDescriptor assetFileDescriptor;

    /**
     * A single runnable instance, so stopVideo can cancel a pending reveal with removeCallbacks.
     */
    private Runnable showVideoRunnable = () -> showVideoFrame(this);

    /**
     * The adapter must exist before the panels are created, because createPanel attaches it to
     * each panel's RecyclerView. On TahFullStents UIs, each panel width comes from
     * subtractDimensions applied to the fast function bar container width. Otherwise the
     * horizontal panel fills the width on phones and uses a fixed dimension elsewhere.
     */
    public IntervalOptionImageScrollBar(@NonNull Context context, @NonNull Persister persister) {
        super(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setGravity(Gravity.CENTER);

        panelController = new ItemTipsView(context);
        adapter = new IntervalOptionImageScrollBarAdapter(context, persister);
        // A click only starts a smooth scroll. The selection itself changes later, through the
        // layout manager's selection callbacks.
        adapter.setItemClickListener((view, position) -> scrollToPosition(this, position));
        View panelVerticalView =
            LayoutInflater.from(getContext()).inflate(R.layout.story_panel_horizontal_layout, this, false);
        ViewGroup.LayoutParams layoutParams = panelVerticalView.getLayoutParams();
        layoutParams.width =
                UiUtil.isTahFullStents(getContext())
                        ? androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2,
                        BaseUiModel.from(getContext())
                                .getContainerRect(UiStyle.TAH_FULL_STENTS,
                                        Location.FAST_FUNCTION_BAR, 0)
                                .width())
                        : (UiUtil.isPhoneUiType(getContext())
                        ? ViewGroup.LayoutParams.MATCH_PARENT
                        : AppUtil.getDimensionPixelSize(R.dimen.story_panel_vertical_height));
        panelVerticalView.setLayoutParams(layoutParams);
        panels.add(createPanel(panelVerticalView, true));
        panelVerticalView =
            LayoutInflater.from(getContext()).inflate(R.layout.story_panel_vertical_layout, this, false);
        layoutParams = panelVerticalView.getLayoutParams();
        layoutParams.width = UiUtil.isTahFullStents(getContext())
                ? androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2,
                BaseUiModel.from(getContext())
                        .getContainerRect(UiStyle.TAH_FULL_STENTS, Location.FAST_FUNCTION_BAR, 0)
                        .width())
                : AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);
        panelVerticalView.setLayoutParams(layoutParams);
        panels.add(createPanel(panelVerticalView, false));
    }

    /**
     * Dereferences previewAreaInfo and panelView. Callers post it only after checking that both
     * are non-null.
     */
    public static void updatePreviewVisibility(IntervalOptionImageScrollBar bar) {
        bar.panelController.setInPreviewArea(
            bar.previewAreaInfo.isInThePreviewArea(bar.panelView));
    }

    public static void postShowVideo(IntervalOptionImageScrollBar bar) {
        // The video stays transparent until 20 ms after its first frame, then showVideoFrame makes
        // it opaque.
        bar.mainHandler.postDelayed(bar.showVideoRunnable, 20L);
    }

    public static void startVideoFromBar(IntervalOptionImageScrollBar bar) {
        bar.startVideo();
    }

    /**
     * Does nothing if the position is unchanged, so repeated scroll notifications for one item
     * call handleItemSelect once.
     */
    public static void selectItem(IntervalOptionImageScrollBar bar, int position) {
        if (bar.selectedPosition != position) {
            bar.selectedPosition = position;
            bar.adapter.handleItemSelect(position);
        }
    }

    public static void showVideoFrame(IntervalOptionImageScrollBar bar) {
        if (bar.videoView != null) {
            bar.videoView.setAlpha(1f);
        }
    }

    /**
     * Scrolls only to a different item. The scroll's end callbacks then update selectedPosition.
     */
    public static void scrollToPosition(IntervalOptionImageScrollBar bar, int position) {
        if (bar.selectedPosition != position && bar.recyclerView != null) {
            bar.recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Everything after the listener check requires a listener, including closing the descriptor on
     * hide. When the bar is shown, selectedPosition is resynced to the adapter's current position.
     * If children exist, the layout is reset; if nothing is laid out yet, only the default
     * selection is set. With the selection unchanged, an existing layout is just checked for
     * misplacement.
     */
    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        if (scrollBarChangedListener == null) {
            return;
        }
        if (isShown()) {
            scrollBarChangedListener.onScrollBarShown(false);
            if (adapter != null && layoutManager != null) {
                int currentPosition = adapter.getCurrentPosition();
                if (selectedPosition != currentPosition) {
                    selectedPosition = currentPosition;
                    if (layoutManager.getChildCount() != 0) {
                        layoutManager.resetLayout(selectedPosition);
                    } else {
                        layoutManager.setDefaultSelectedPosition(selectedPosition);
                    }
                } else if (layoutManager.getChildCount() != 0) {
                    layoutManager.checkLayoutMisplaced(selectedPosition);
                }
            }
        } else {
            scrollBarChangedListener.onScrollBarHidden(false);
            // Clears scrolling so a later stop message on the video thread is not treated as
            // mid-scroll.
            scrolling = false;
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException exception) {
                    Logger.e(TAG, "assetFileDescriptor.close() error");
                }
                assetFileDescriptor = null;
            }

        }
    }

    /**
     * updateLayout
     *
     * @param layoutInfo 布局信息
     */
    public void updateLayout(final LayoutInfo layoutInfo) {
        // Relayout is skipped for an unchanged location, except on TahFullStents UIs, where panel
        // width depends on the current preview rect.
        if (elementLocation != null && elementLocation == layoutInfo.getElementLocation() && !UiUtil.isTahFullStents(getContext())) {
            return;
        }
        elementLocation = layoutInfo.getElementLocation();
        // A horizontal item layout gets full width and wrapped height; a vertical one gets the
        // reverse.
        layoutParams.width = layoutInfo.isItemViewIsHorizontalLayout() ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = !layoutInfo.isItemViewIsHorizontalLayout() ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
        if (panels.size() == 2) {
            // Swaps the displayed panel. From here on, recyclerView, layoutManager and panelView
            // refer to the chosen holder.
            removeAllViews();
            ScrollBarHolder holder = panels.get(layoutInfo.isItemViewIsHorizontalLayout() ? 0 : 1);
            panelView = holder.getPanelView();
            recyclerView = holder.getRecyclerView();
            layoutManager = holder.getLayoutManager();
            if (panelView != null) {
                ViewGroup.LayoutParams panelParams = panelView.getLayoutParams();
                if (UiUtil.isTahFullStents(getContext())) {
                    int screenWidth = AppUtil.getScreenWidth();
                    Rect previewRect = BaseUiModel.from(getContext()).getPreviewAreaRect().get();
                    // At 270, if the preview starts at or beyond mid-screen, the panel width is
                    // based on the space beside it. Example: screen 2000, preview left 1100 and
                    // width 900 gives a base of 1100. Otherwise the width is based on the preview
                    // width. The 90 branch mirrors this, using the right edge at or below
                    // mid-screen.
                    if (layoutInfo.getSensorOrientation() == 270) {
                        panelParams.width =
                                previewRect.left >= screenWidth * 0.5f
                                        ? androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2,
                                        screenWidth - previewRect.width())
                                        : androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2,
                                        previewRect.width());
                    } else if (layoutInfo.getSensorOrientation() == 90) {
                        panelParams.width =
                                previewRect.right <= screenWidth * 0.5f
                                        ? androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2,
                                        screenWidth - previewRect.width())
                                        : androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.magic_dimens_element_vertical_xlarge, 2,
                                        previewRect.width());
                    } else {
                        panelParams.width = layoutInfo.getViewLayoutInfo().getWidth().get();
                    }
                } else {
                    panelParams.width = layoutInfo.isItemViewIsHorizontalLayout()
                            ? (UiUtil.isPhoneUiType(getContext())
                            ? ViewGroup.LayoutParams.MATCH_PARENT
                            : AppUtil.getDimensionPixelSize(R.dimen.story_panel_vertical_height))
                            : AppUtil.getDimensionPixelSize(R.dimen.story_panel_horizontal_height);
                }
            }
            if (!UiUtil.isPhoneUiType(getContext())) {
                // The chosen layout manager may still hold the selection from when its panel was
                // last shown, so it is reset to the shared selection.
                if (selectedPosition != layoutManager.getSelectedPosition()) {
                    layoutManager.resetLayout(selectedPosition);
                }
                layoutManager.updateLayoutDirection(layoutInfo);
            }
            addView(panelView);
            if (isShown() && previewAreaInfo != null && panelView != null) {
                // Posted so the preview-area check runs after the newly added panel has had a
                // chance to lay out.
                post(() -> updatePreviewVisibility(this));
            }
        }
    }

    /**
     * setPreviewAreaInfo
     *
     * @param previewAreaInfo 预览格式
     */
    public void setPreviewAreaInfo(final PreviewAreaInfo previewAreaInfo) {
        // A null argument is ignored and the previous preview info is kept.
        if (previewAreaInfo == null) {
            return;
        }
        this.previewAreaInfo = previewAreaInfo;
        if (panelView != null) {
            post(() -> updatePreviewVisibility(this));
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        // Called after becoming visible because announceIntervalScene acts only while isShown is
        // true.
        announceIntervalScene();
    }

    /**
     * announceIntervalScene
     */
    public void announceIntervalScene() {
        if (isShown() && adapter != null) {
            // Uses this bar's selectedPosition, not the adapter's current position.
            IntervalItem intervalItem = adapter.getIntervalItem(selectedPosition);
            if (intervalItem == null) {
                return;
            }
            Context context = getContext();
            String value = intervalItem.getValue();
            int nameRes = intervalItem.getNameRes();
            String sceneName;
            // With no context, the tip is shown with a null text.
            if (context == null) {
                Logger.e("m", "getIntervalSceneName context is null");
                sceneName = null;
            } else if ("AUTO".equals(value)) {
                sceneName = context.getString(nameRes);
            } else {
                // An unparseable value falls back to 0 and reads as 0 seconds. Example: "60"
                // divides evenly to "2", while "45" gives 1.5, formatted as "1.50" and then
                // localized.
                int interval;
                try {
                    interval = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    Logger.e("m", "NumberFormatException " + CameraUtil.getExceptionMessage(e));
                    interval = 0;
                }
                // the interval value is counted in frames at 30 per second
                String seconds = interval % 30 == 0
                        ? LocalizeUtil.getLocalizeDigits(String.valueOf(interval / 30), 0)
                        : LocalizeUtil.getLocalizeDigits(new DecimalFormat("0.00").format(interval / 30.0F), 1);
                sceneName = String.format(Locale.ENGLISH, context.getString(R.string.scene_interval),
                        context.getString(nameRes), seconds);
            }
            panelController.showTips(sceneName);
            if (AppUtil.isInScreenReadMode()) {
                // Announced through the active panel's RecyclerView, so updateLayout must have
                // selected a panel first.
                recyclerView.announceForAccessibility(String.format(
                    Locale.ENGLISH,
                    AppUtil.getString(R.string.accessibility_button_suffix),
                    ProTextFormatter.formatSceneName(getContext(), intervalItem.getValue()))
                    + AppUtil.getString(R.string.accessibility_selected));
            }
        }
    }

    @Override
    public void hide() {
        // The tips are hidden before the bar goes GONE; the GONE state then closes the clip
        // descriptor.
        hidePanel();
        setVisibility(View.GONE);
    }

    @Override
    public void onScrollBarShowAnimatorStart() {
        panelController.onShowAnimatorStart();
    }

    @Override
    public void onScrollBarHideAnimatorStart() {
        panelController.onHideAnimatorStart();
    }

    /**
     * releaseAdapter
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.registerEventBus();
        }
    }

    /**
     * resetAdapter
     */
    public void resetAdapter() {
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
    }

    @Override
    public void setValue(String value) {
        if (adapter != null) {
            adapter.setValue(value, false, false);
            // Posted so startVideo runs after the current main-thread work. It plays the clip for
            // selectedPosition, not for the value passed in.
            post(() -> startVideoFromBar(this));
        }
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener scrollBarChangedListener) {
        this.scrollBarChangedListener = scrollBarChangedListener;
        if (adapter != null) {
            // The adapter receives the same listener, so it can report changes itself.
            adapter.setOnScrollBarChangedListener(scrollBarChangedListener);
        }
    }

    /**
     * Both panels are built from the shared adapter, each with its own gallery layout manager
     * attached at the current selection. The scroll guard stops a clip only once per scroll.
     * Scroll end clears the flag and restarts a clip. Selection and scroll events both update the
     * selection without repeating it.
     */
    private ScrollBarHolder createPanel(View panelView, boolean isHorizontal) {
        RecyclerView panelRecyclerView = panelView.findViewById(R.id.story_panel_recyclerView);
        final GalleryLayoutManager panelLayoutManager = UiUtil.createGalleryLayoutManager(isHorizontal);
        panelLayoutManager.attachToRecyclerView2(panelRecyclerView, selectedPosition);
        UiUtil.setScrollParams(AppUtil.getDimensionPixelSize(R.dimen.story_selected_item_size),
                AppUtil.getDimensionPixelSize(R.dimen.effect_new_ux_item_height),
                panelLayoutManager);

        panelLayoutManager.setItemTransformer(new GalleryItemTransformer(1.142F, 1.142F));
        panelRecyclerView.setAdapter(adapter);
        panelLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {

            @Override
            public void onScrollBegin(final int position) {
                if (!scrolling) {
                    scrolling = true;
                    stopVideo(IntervalOptionImageScrollBar.this);
                }
            }

            @Override
            public void onScrollEnd(int position) {
                scrolling = false;
                startVideo();
            }

            @Override
            public void onItemSelected(final RecyclerView recycler, final View item, final int position) {
                selectItemFromGallery(IntervalOptionImageScrollBar.this, position);
            }
        });

        panelLayoutManager.setOnItemScrolledListener((recycler, item, position) -> selectItem(this, position));

        return new ScrollBarHolder(panelView, panelRecyclerView, panelLayoutManager);
    }

    /**
     * Returns early, playing nothing, when the bar is hidden or no video view or item exists for
     * selectedPosition. Any previous descriptor is closed first, so only one clip stays open. If
     * the asset cannot be opened, the field stays null and no video starts.
     */
    private void startVideo() {
        if (!isShown() || adapter == null) {
            return;
        }
        videoView = adapter.getVideoView(selectedPosition);
        if (videoView == null) {
            return;
        }
        IntervalItem intervalItem = adapter.getIntervalItem(selectedPosition);
        if (intervalItem == null) {
            return;
        }
        String assetPath = intervalItem.getAssetPath();
        if (assetFileDescriptor != null) {
            try {
                assetFileDescriptor.close();
            } catch (IOException exception) {
                Logger.e(TAG, "assetFileDescriptor.close() error");
            }
            assetFileDescriptor = null;
        }
        Optional<AssetFileDescriptor> afd;
        AssetManager am = getContext().getAssets();
        try {
            // The descriptor is stored in the field as well as wrapped, so setVisibility or the
            // next startVideo can close it.
            afd = Optional.of(assetFileDescriptor = am.openFd(assetPath));
        } catch (IOException e1) {
            Logger.e(TAG, "getAssetFileDescriptor is null");
            afd = Optional.empty();
        }
        if (afd.isPresent() && assetFileDescriptor != null) {
            Log startLog = Log.begin(TAG, "startVideo currentSelectedPosition = " + selectedPosition);
            videoView.setVisibility(View.VISIBLE);
            // Kept transparent until the first-frame callback triggers postShowVideo, which later
            // restores the alpha to 1.
            videoView.setAlpha(0f);
            videoView.setCornerRadius(CORNER_RADIUS, 0, 0, 0);
            videoView.setVideoDescriptor(afd);
            videoView.start(true);
            videoView.setOnFirstFrameCallback(() -> postShowVideo(this));
            startLog.end();
        }
    }

    /**
     * hidePanel
     */
    public void hidePanel() {
        panelController.hideTips();
    }

    /**
     * setData
     *
     * @param intervalItemList 间隔数据
     */
    public void setData(List<IntervalItem> intervalItemList) {
        if (adapter == null || intervalItemList == null) {
            return;
        }
        // Compares by list equality, so an equal list leaves the adapter untouched.
        if (!adapter.getIntervalList().equals(intervalItemList)) {
            adapter.notifyDataSetChanged();
            adapter.initData(intervalItemList);
        }
    }

    /**
     * Called from the gallery's selection callback; an unchanged position is ignored.
     */
    static void selectItemFromGallery(IntervalOptionImageScrollBar bar, int selectedPosition) {
        if (bar.selectedPosition == selectedPosition) {
            return;
        }
        bar.selectedPosition = selectedPosition;
        bar.adapter.handleItemSelect(selectedPosition);
    }

    /**
     * The first-frame callback and any pending reveal are cleared so the hidden view is not made
     * opaque afterwards. The actual stop is queued on the video thread, tagged with the position
     * selected when the scroll began.
     */
    static void stopVideo(IntervalOptionImageScrollBar bar) {
        if (bar.videoView != null) {
            bar.videoView.setOnFirstFrameCallback(null);
            bar.mainHandler.removeCallbacks(bar.showVideoRunnable);
            bar.videoView.setVisibility(View.GONE);
            bar.videoHandler.sendMessage(
                bar.videoHandler.obtainMessage(NO_POSITION, bar.selectedPosition, 0));
        }
    }

    /**
     * scrollToCurrent
     */
    public void scrollToCurrent() {
        // Works only in screen-reader mode. It uses the active panel's layout manager, and does
        // nothing if the current item has no laid-out view.
        if (!AppUtil.isInScreenReadMode()) {
            return;
        }
        final int position = adapter.getCurrentPosition();
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        final View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            recyclerView.post(() -> view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED));
        }
    }

    /**
     * Handed to the adapter at construction; how it stores and reads the value is up to the
     * adapter.
     */
    public interface Persister {
        void persist(String id);

        String read();
    }
}
