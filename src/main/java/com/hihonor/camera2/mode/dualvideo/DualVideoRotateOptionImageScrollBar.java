/*
 * Shows the dual-video mode choices as a horizontally scrolling gallery of icons and turns a
 * settled selection into a feature value. After inflation it builds the RecyclerView with a
 * gallery layout manager and the item list from DualVideoUtil, and separately queues the
 * registration of show and hide listeners on the effect bar. A selection flows from onItemSelected
 * through modeItemSelected, which filters and debounces it and resolves a feature value, into
 * setValue, which records the position and passes the value to the registered
 * OnScrollBarChangedListener on the UI thread. Two positions are kept: mCurSelectedPosition tracks
 * the applied value, while modePosition holds an externally requested one, and
 * checkRecyclerViewLayout reconciles them whenever setVisibility runs with a listener set.
 */
package com.hihonor.camera2.mode.dualvideo;

import com.hihonor.camera.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.ui.container.effectbar.ScrollBarPanelAnimator;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.uiservice.container.gallery.GalleryLayoutManager;
import com.hihonor.camera2.uiservice.container.gallery.GalleryItemTransformer;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.List;

import tips.ItemTipsView;

public class DualVideoRotateOptionImageScrollBar extends LinearLayout
        implements ScrollBarInterface, ScrollBarPanelAnimator {
    private static final String TAG = DualVideoRotateOptionImageScrollBar.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between two accepted selections; see modeItemSelected.
     */
    private static final long SWITCH_CLICK_DELAY = 700L;

    private FunctionEnvironmentInterface functionEnvironment;

    private RecyclerView dualVideoRecyclerView;

    private DualVideoModePanelAdapter scrollBarAdapter;

    private GalleryLayoutManager layoutManager;

    private View footView;

    private final ItemTipsView tipsView;

    private Context mContext;

    /**
     * Index in the adapter's item list of the value last passed to setValue; new selections at the
     * same index are skipped.
     */
    private int mCurSelectedPosition;

    /**
     * Position requested through setScrollBarItemSelected; it reaches the gallery only when
     * checkRecyclerViewLayout next runs.
     */
    private int modePosition;

    /**
     * elapsedRealtime of the last accepted selection; starting at zero, the first selection passes
     * unless the device has been up for less than SWITCH_CLICK_DELAY.
     */
    private long lastClickTime = 0L;

    private OnScrollBarChangedListener onScrollBarChangeListener;

    /**
     * Looked up from the hosting Activity in attachEffectBarListeners; stays null if the context
     * is not an Activity or the lookup finds nothing.
     */
    private EffectBarLayout effectBarLayout;

    public DualVideoRotateOptionImageScrollBar(Context context) {
        this(context, null);
    }

    public DualVideoRotateOptionImageScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The tips view is built here, so the hide and show paths can call it without null checks.
        tipsView = new ItemTipsView(context);
        tipsView.initView();
    }

    /**
     * Brings the gallery in line with modePosition. If it differs, it becomes the current position
     * and the existing children are laid out again around it, or, before any child exists, it is
     * stored as the default for the first layout. Otherwise it only asks for a misplaced-layout
     * check when children exist. Does nothing until initRecyclerView has created the adapter and
     * layout manager.
     */
    private void checkRecyclerViewLayout() {
        if (scrollBarAdapter == null || layoutManager == null) {
            return;
        }
        if (mCurSelectedPosition != modePosition) {
            mCurSelectedPosition = modePosition;
            if (layoutManager.getChildCount() != 0) {
                layoutManager.resetLayout(mCurSelectedPosition);
            } else {
                layoutManager.setDefaultSelectedPosition(mCurSelectedPosition);
            }
            return;
        }
        if (layoutManager.getChildCount() != 0) {
            layoutManager.checkLayoutMisplaced(mCurSelectedPosition);
        }
    }

    /**
    * attach effect bar listener
    *
    * @param view the scroll bar whose show and hide listeners are attached
    */
    public static void attachEffectBarListeners(DualVideoRotateOptionImageScrollBar view) {
        // Only an Activity context can be searched for the effect bar; for any other context the
        // field keeps its earlier value.
        if (view.mContext instanceof Activity) {
            view.effectBarLayout =
                    (EffectBarLayout) ((Activity) view.mContext).findViewById(2131296642);
        }
        // Both listeners are registered under the VIDEO_SWITCHING_ENTRY feature id.
        if (view.effectBarLayout != null) {
            view.effectBarLayout.addScrollBarShowListener(
                    FeatureId.VIDEO_SWITCHING_ENTRY, view.onScrollBarShowListener);
            view.effectBarLayout.addScrollBarHideListener(
                    FeatureId.VIDEO_SWITCHING_ENTRY, view.onScrollBarHideListener);
        } else {
            Logger.e(TAG, "dual video scroll bar layout failed.");
        }
    }

    /**
     * Both callbacks hand show or hide to AppUtil.runOnUiThread instead of running them directly
     * on the caller's thread.
     */
    private EffectBarPersistentViewHolder.OnScrollBarShowListener onScrollBarShowListener =
            key -> AppUtil.runOnUiThread(DualVideoRotateOptionImageScrollBar.this::show);

    private EffectBarPersistentViewHolder.OnScrollBarHideListener onScrollBarHideListener =
            key -> AppUtil.runOnUiThread(DualVideoRotateOptionImageScrollBar.this::hide);

    private void hideItemTips() {
        tipsView.hideTips();
    }

    /**
     * Attachment is handed to the single-thread executor, whose task in turn asks AppUtil to run
     * it on the UI thread, so the effect-bar lookup happens asynchronously rather than inline.
     */
    private void inflateExternalLayout() {
        HandlerThreadUtil.SINGLE_THREAD_EXECUTOR.execute(
                () ->
                        AppUtil.runOnUiThread(
                                () -> attachEffectBarListeners(this)));
    }

    private void initRecyclerView() {
        // The parent frame takes the width of the preview rectangle, taken from the phone UI data
        // on flip-stand UI styles and from BaseUiModel otherwise, with the same ratio argument in
        // both branches.
        FrameLayout recyclerViewParent = findViewById(R.id.dual_video_recycler_view_parent);
        ViewGroup.LayoutParams layoutParams = recyclerViewParent.getLayoutParams();
        Rect previewAreaRect = UiUtil.isFlipStentsUiStyle(getContext())
                ? ((UiData) UiDataModel.getInstance().getPhoneUiData()).getPreviewAreaRect(2.3333333F, 0)
                : BaseUiModel.from(getContext())
                        .getPreviewAreaRect(2.3333333F);
        layoutParams.width = previewAreaRect.width();
        dualVideoRecyclerView = findViewById(R.id.effect_bar_image_recycler_view_dual_video);
        layoutManager = UiUtil.createGalleryLayoutManager(true);
        // The layout manager starts from the current mCurSelectedPosition.
        layoutManager.attachToRecyclerView2(dualVideoRecyclerView, mCurSelectedPosition);
        int paddingHorizontal =
                AppUtil.getDimensionPixelSize(R.dimen.layout_video_switch_padding_end);
        int spacingHorizontal =
                AppUtil.getDimensionPixelSize(R.dimen.layout_video_switch_margin_end);
        UiUtil.setScrollParams(paddingHorizontal, spacingHorizontal, layoutManager);
        layoutManager.setItemTransformer(new GalleryItemTransformer(1.038F, 1.066F));
        // One list instance backs both the adapter and the onItemSelected lookup, so positions
        // reported by the layout manager index straight into it.
        List<DualVideoModeItem> dualVideoModeItems =
                DualVideoUtil.getDualVideoModeItemList();
        scrollBarAdapter = new DualVideoModePanelAdapter(mContext, dualVideoModeItems);
        dualVideoRecyclerView.setAdapter(scrollBarAdapter);
        scrollBarAdapter.setItemTouchListener(this::onItemTouch);
        // Tapping another item only scrolls to it; the mode change happens when the layout manager
        // reports that item as selected.
        scrollBarAdapter.setItemClickListener(
                (view, position) -> {
                    if (mCurSelectedPosition != position) {
                        dualVideoRecyclerView.smoothScrollToPosition(position);
                    }
                });
        layoutManager.setOnItemSelectedListener(
                new GalleryLayoutManager.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            RecyclerView recyclerView, View item, final int position) {
                        // modeItemSelected runs first, so when the selection is accepted
                        // mCurSelectedPosition already points at the new item and the tip shows
                        // its name; when it is rejected the tip names the previous item.
                        modeItemSelected(dualVideoModeItems.get(position), position);
                        showItemTips();
                    }

                    @Override
                    public void onScrollBegin(int position) {
                    }

                    @Override
                    public void onScrollEnd(int position) {
                    }
                });
    }

    /**
     * A repeat of the current position is ignored without vibration. Otherwise the vibration
     * always fires, and only then are selections closer than SWITCH_CLICK_DELAY to the last
     * accepted one dropped. Example: accepted at 10000 ms, next at 10500 ms gives 500 < 700 and is
     * dropped without updating lastClickTime; one at 10800 ms gives 800 and is accepted.
     */
    private void modeItemSelected(DualVideoModeItem modeItem, int pos) {
        if (mCurSelectedPosition == pos) {
            Logger.i(TAG, "switch the same mode, nothing to do");
            return;
        }
        VibrateUtil.doMaterialSelectVibrator();
        long clickTimeDuration = SystemClock.elapsedRealtime();
        if (clickTimeDuration - lastClickTime < SWITCH_CLICK_DELAY) {
            Logger.i(
                    TAG,
                    "switching speed too fast, lastClickTime: "
                            + lastClickTime
                            + ", currentClickTime: "
                            + clickTimeDuration);
            return;
        }
        lastClickTime = clickTimeDuration;
        // The item id becomes a feature value, which for the single-back item depends on the
        // camera characteristics; setValue then records the new position and notifies the
        // listener.
        String featureValue =
                DualVideoUtil.getFeatureValueByImageLayoutId(modeItem.getItemId(), mContext, functionEnvironment
                .getCharacteristics());
        Logger.i(TAG, "onClickListener value:" + featureValue);
        setValue(featureValue);
        OneTakeVideoStateService videoStateService =
                functionEnvironment
                        .getPlatformService()
                        .getService(OneTakeVideoStateService.class);
        // The entry is reported only when the video state service exists and no recording is
        // running or paused.
        if (videoStateService != null && !videoStateService.isVideoRecordingOrPause()) {
            ReporterWrap.atEnterModeFromSpecialEntry(featureValue, false, null);
        }
    }

    /**
     * Gives pressed feedback by tinting the item's icon: tint on down, clear on up or cancel, and
     * clear once a move leaves the item's bounds. Moving back inside does not restore the tint,
     * and views without the icon are ignored.
     */
    private void onItemTouch(View view, MotionEvent event) {
        ImageView innerIcon = view.findViewById(R.id.material_effect_bar_icon);
        if (innerIcon == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                innerIcon.setColorFilter(
                        ContextCompat.getColor(mContext, R.color.effect_bar_icon_focused_layer));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                innerIcon.clearColorFilter();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getX() < 0
                        || event.getX() > view.getWidth()
                        || event.getY() < 0
                        || event.getY() > view.getHeight()) {
                    innerIcon.clearColorFilter();
                }
                break;
        }
    }

    /**
     * Shows the name of the item at mCurSelectedPosition, only while this view and all its
     * ancestors are visible; does nothing before the adapter exists or when the adapter returns no
     * item for that position.
     */
    private void showItemTips() {
        if (isShown()) {
            if (scrollBarAdapter == null) {
                return;
            }
            DualVideoModeItem dualVideoModeItem =
                    scrollBarAdapter.getDualVideoModeItem(mCurSelectedPosition);
            if (dualVideoModeItem == null) {
                return;
            }
            String tips = mContext.getString(dualVideoModeItem.getModeNameResId());
            tipsView.showTips(tips);
        }
    }

    /**
     * get back back icon view object.
     *
     * @return back back icon view.
     */
    public View getBackBackView() {
        // Returns null when there is no layout manager or the item view is not currently laid out;
        // a value not found in the list resolves to position 0.
        int position = DualVideoUtil.getModeItemPositionByFeatureValue("dual_back");
        RecyclerView.LayoutManager llm = layoutManager;
        return llm != null ? llm.findViewByPosition(position) : null;
    }

    /**
     * get pic in pic icon view object.
     *
     * @return pic in pic icon view.
     */
    public View getPicInPicView() {
        int position =
                DualVideoUtil.getModeItemPositionByFeatureValue("picture_in_picture");
        RecyclerView.LayoutManager llm = layoutManager;
        return llm != null ? llm.findViewByPosition(position) : null;
    }

    /** Get the view layout for single mode */
    public View getSingleBackLayout() {
        // Same lookup as above, for the single-back item.
        int position =
                DualVideoUtil.getModeItemPositionByFeatureValue("single_back");
        RecyclerView.LayoutManager llm = layoutManager;
        View layout = llm == null ? null : llm.findViewByPosition(position);
        return layout;
    }

    @Override
    public void hide() {
        // Tips are hidden first; the overridden setVisibility then reports the hide to the
        // listener.
        hideItemTips();
        setVisibility(View.GONE);
    }

    public boolean isScrollBarExpanded() {
        // Counts as expanded only when shown on screen and the effect bar reports the video switch
        // as showing; false while attachEffectBarListeners has not found the effect bar.
        if (!isShown() || effectBarLayout == null) {
            return false;
        }
        return effectBarLayout.isVideoSwitchShown();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listener attachment is only queued here, while the gallery is built synchronously in the
        // next call.
        inflateExternalLayout();
        initRecyclerView();
    }

    @Override
    public void onScrollBarHideAnimatorStart() {
        tipsView.onHideAnimatorStart();
    }

    @Override
    public void onScrollBarShowAnimatorStart() {
        tipsView.onShowAnimatorStart();
    }

    public void setEnvironment(FunctionEnvironmentInterface functionEnvironment) {
        this.functionEnvironment = functionEnvironment;
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener listener) {
        onScrollBarChangeListener = listener;
    }

    public void setScrollBarItemDrawable(int drawableRes) {
        if (scrollBarAdapter != null) {
            scrollBarAdapter.updateItemImage(drawableRes);
        }
    }

    public void setScrollBarItemOrientation(int orientation) {
        if (scrollBarAdapter != null) {
            scrollBarAdapter.updateItemOrientation(orientation);
        }
    }

    /**
     * Only records the requested position, which takes effect on the next setVisibility call
     * through checkRecyclerViewLayout; null or empty modes are ignored.
     */
    public void setScrollBarItemSelected(String mode) {
        if (StringUtil.isEmptyString(mode)) {
            return;
        }
        modePosition =
                DualVideoUtil.getModeItemPositionByFeatureValue(mode);
    }

    /**
     * Changes only the layout manager's default position; mCurSelectedPosition and modePosition
     * stay as they are.
     */
    public void setScrollBarSelectedPosition(String value) {
        if (value == null) {
            Logger.i(TAG, "setValue value is null, return.");
            return;
        }
        if (layoutManager != null) {
            layoutManager.setDefaultSelectedPosition(
                    DualVideoUtil.getModeItemPositionByFeatureValue(value));
        }
    }

    @Override
    public void setValue(String featureValue) {
        // Values set through this one-argument form are reported as user-initiated.
        setValue(featureValue, true);
    }

    public void setValue(String featureValue, boolean isFromUser) {
        if (featureValue == null) {
            Logger.i(TAG, "setValue value is null, return.");
            return;
        }
        // The position is updated synchronously, before the listener runs; an unknown value
        // resolves to position 0.
        mCurSelectedPosition =
                DualVideoUtil.getModeItemPositionByFeatureValue(featureValue);
        Logger.info(
                TAG,
                "setValue value:"
                        + featureValue
                        + ", isFromUser:"
                        + isFromUser
                        + ", currentIndex:"
                        + mCurSelectedPosition);
        // The listener call goes through AppUtil.runOnUiThread, so it may run after this method
        // returns.
        AppUtil.runOnUiThread(
                () -> {
                    if (onScrollBarChangeListener != null) {
                        onScrollBarChangeListener.onScrollBarValueChanged(featureValue, isFromUser);
                    }
                });
    }

    /**
     * Reports VISIBLE to the listener as shown and every other value as hidden, then reconciles
     * the gallery position; without a listener it returns before either step.
     */
    @Override
    public void setVisibility(int visibility) {
        if (onScrollBarChangeListener == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            onScrollBarChangeListener.onScrollBarShown(false);
        } else {
            onScrollBarChangeListener.onScrollBarHidden(false);
        }
        checkRecyclerViewLayout();
    }

    @Override
    public void show() {
        // Reports the show to the listener first, then shows the tip for the current item if the
        // view is on screen.
        setVisibility(View.VISIBLE);
        showItemTips();
    }
}
