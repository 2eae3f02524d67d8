/*
 * Shows the camera modes as a scrolling row (or column) of title views and turns taps, slides and
 * drags on it into mode-change requests. Every touch goes to ModeSwitchGestureRecognizer, which
 * calls back into the listener and drag-region methods here. Those callbacks move a shared offset
 * held by MarginStartRefresher, and the title nearest the bar's center becomes
 * currentUiModeGroupName. sendChangeModeTask then hands that name to StartPreviewManager, while
 * ModeSwitchService callbacks and updateUiForModeChanged bring the bar back in line when the mode
 * changes elsewhere. A swappable state object (NormalState, AnimatingState) decides how taps and
 * slides behave during animations. The needed call order is onFinishInflate,
 * setModeSwitchPresenter and setBus, then init, then onLayoutChanged.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import logging.LogFormatter;

import sound.BurstSoundUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.controller.ArEngineController;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.container.footer.BackPhotoToFrontBeautyController;
import com.hihonor.camera2.ui.container.modeswitch.api.AnimationEndCallback;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchViewInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.SwitchStateControllerInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.ModeSwitchGestureRecognizerInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.state.AnimatingState;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.state.ModeSwitchGestureRecognizer;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.state.ModeSwitchStateInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.state.NormalState;
import com.hihonor.camera2.ui.element.ConflictableLayout;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraPerformanceRadar;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SmartAssistantUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.util.CameraStartTimer;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import filterDirectory.LogMessageBuilder;

import logging.DebugLog;

/**
 * mode switcher.
 */
public class ModeSwitcher extends ConflictableLayout implements ModeSwitchViewInterface,
    SwitchStateControllerInterface,
    ModeSwitchGestureRecognizer.ModeSwitchGestureListener,
    ModeSwitchGestureRecognizer.DragRegionInterface {
    /**
     * Extra space added around each title's bounds when a tap is hit-tested on layouts where
     * isTahFullOrPad is false. It is handed to modeSwitchState.onSingleTapUp. It is read from
     * resources once, when the class loads.
     */
    public static final Rect TAP_HOT_SPACE_PADDING_PHONE = new Rect(
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_padding_left_right),
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_padding_top),
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_padding_left_right),
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_padding_bottom));
    /**
     * Degrees of arc that the rotate area is bent over. The value is 55 in the phone case and 50
     * when isTahFullOrPad holds; setParamsWhenNeedsToRotate applies these same two numbers.
     */
    private static final float SWITCHER_MAPPING_DEGREE = 55.0F;
    private static final float SWITCHER_MAPPING_DEGREE_FULL = 50.0F;
    private static final String TAG = "ModeSwitcher";
    private static final float TWO_FLOAT = 2.0F;


    /**
     * Hot space for vertical tall-full or pad layouts: only top and bottom are padded, along the
     * column the titles run in, so taps between neighbours still land on a title.
     */
    private static final Rect TAP_HOT_SPACE_PADDING_TALL_FULL_VERTICAL = new Rect(
        0,
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_tal_full),
        0,
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_tal_full));
    /**
     * Horizontal counterpart of the vertical hot space: only left and right are padded, along the
     * row.
     */
    private static final Rect TAP_HOT_SPACE_PADDING_TALL_FULL_HORIZONTAL = new Rect(
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_tal_full),
        0,
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_tal_full),
        0);

    /**
     * Fade length that onMeasure uses on phones and for the TAH_FULL_STENTS style.
     */
    private static final int FADING_EDGE_HORIZONTAL_LENGTH =
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_fading_edge_length);
    /**
     * Fade length that onMeasure uses for other LAND_PAD and TAH_FULL styles.
     */
    private static final int FADING_EDGE_VERTICAL_LENGTH =
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_fading_edge_vertical_length);
    /**
     * Added to a title's distance from center on phones, so shrinking near the edge starts this
     * many pixels earlier than the bare distance would.
     */
    private static final int FADING_EDGE_TRANSPARENT_AREA =
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_fading_edge_transparent_length);
    /**
     * Width of the band before the bar's half-length edge inside which titles are scaled down and
     * their margins tightened.
     */
    private static final int ROTATE_AREA_LENGTH =
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_rotate_area_length);

    private static final int MODE_TITLES_MAX_WIDTH_PAD = AppUtil.dpToPixel(100);
    /**
     * Margin on each side of a title along the row axis, used by setParamsByRotateStatement when
     * isTahFullOrPad holds; ELEMENT_MARGINS below is used otherwise.
     */
    private static final int ELEMENT_MARGINS_TAL_FULL =
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_margin_tal_full);
    private static final int ELEMENT_MARGINS =
        AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_margin_phone);

    /**
     * Written in init and read in updateUiForAvailableModesChanged, both under
     * activityLifeCycleServiceLock, so that check sees a complete assignment.
     */
    private ActivityLifeCycleService activityLifeCycleService;
    private Bus bus;
    /**
     * Created in init. A null value makes sendChangeModeTask and the three hasTask checks return
     * early, so nothing is queued before init.
     */
    private ChangeModeQueue changeModeQueue;
    /**
     * Set only by onLayoutChanged. isTahFullOrPad, onMeasure and
     * getHalfWidthAccordingToOrientation read it without a null check on their LAND_PAD and
     * TAH_FULL paths.
     */
    private LayoutInfo currentLayoutInfo;
    /**
     * Title nearest the center when a preview drag starts; onDragPreview measures its target from
     * this title.
     */
    private TextView currentTextView;
    /**
     * Mode group the bar currently centers, which can run ahead of the presenter's current mode
     * during drags and animations. sendChangeModeTask sends this value, so callers update it
     * before calling.
     */
    private String currentUiModeGroupName;
    /**
     * Offset at the start of a drag. Drag positions are this value plus the drag distance, and
     * cancel or a SWITCH_MODE barrier restore it.
     */
    private float dragStartTranslationX;

    private ModeSwitchGestureRecognizer modeSwitchGestureRecognizer;
    private ModeSwitchPresenterInterface modeSwitchPresenter;
    private ModeSwitchService modeSwitchService;

    /**
     * state.
     */
    private ModeSwitchStateInterface modeSwitchState;
    private PlatformService platformService;
    private StartPreviewInterface startPreviewInterface;
    private TipsPlatformService tipService;
    private UiType uiType;
    /**
     * Set only when the UserActionService instance also implements ActionCallback. Most reports
     * dereference it directly; show and hide check it for null first.
     */
    private UserActionService.ActionCallback userActionCallback;
    /**
     * user action.
     */
    private UserActionService userActionService;
    private VideoRecordService videoRecordService;
    /**
     * Set on every title view. It turns a click into a tap at the title's on-screen center, so it
     * goes through the same state and hot-space hit test as a touch tap.
     */
    View.OnClickListener talkBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.d(TAG, "Talk back on click called.");
            Rect rect = DevkitUiUtil.getLocationOnScreen(view);
            ModeSwitcher.this.onSingleTapUp(rect.centerX(), rect.centerY());
        }
    };
    /**
     * Titles in on-screen order, reversed for right-to-left or bottom-to-top layouts, so index i
     * matches the i-th child added to modeSwitcherTitles. Iterators see a snapshot, so loops over
     * it don't fail if the list is cleared meanwhile.
     */
    private CopyOnWriteArrayList<TextView> views = new CopyOnWriteArrayList<>();
    /**
     * Created once in init around modeSwitcherTitles. It owns the offset that shifts the titles,
     * plus the slide and rollback animations that move it.
     */
    private MarginStartRefresher uiRefresher = null;
    private ModeSwitchUiHelper modeSwitchUiHelper = new ModeSwitchUiHelper();
    private LinearLayout modeSwitcherTitles = null;
    /**
     * onMeasure gives it a fade rectangle, and dispatchDraw applies it around child drawing.
     */
    private FadingEdgeHelper fadingEdgeHelper = new FadingEdgeHelper();
    /**
     * Reused by getDragRegion, so every call returns this same instance with fresh screen bounds.
     */
    private RectF dragRect = new RectF();
    private final Object activityLifeCycleServiceLock = new Object();
    /**
     * Last seen high-text-contrast status. onSwitchModeBegin compares it with the live value to
     * spot a change and recolor the selected title.
     */
    private int highTextStatus = CustomConfigurationUtil.getHighTextContrastStatus(getContext());
    /**
     * Limits a drag preview to one mode switch: onDragPreview sets it after switching and ignores
     * further calls until onDragPreviewCancel clears it.
     */
    private boolean hasModeSwitched = false;
    /**
     * Taken from layout info in onLayoutChanged. It picks width and X, or height and Y, in every
     * measurement here.
     */
    private boolean isHorizontal = false;
    /**
     * The magnet helper reads the offset from uiRefresher and writes it back through
     * updateDragDistance with isFromUser true. Magnet moves are therefore clamped, play the gear
     * sound and track the nearest title just as a raw drag does.
     */
    private MagnetEffectHelper magnetEffectHelper = new MagnetEffectHelper(
        new MagnetEffectHelper.OffsetRefresher() {
        @Override
        public int getOffset() {
            return ModeSwitcher.this.uiRefresher.getOffsetX();
        }

        @Override
        public void setOffset(int offset) {
            ModeSwitcher.this.updateDragDistance(offset, true);
        }
    });
    
    /**
     * Inserted when a drag indicator stops and removed only after the magnet's settle callback has
     * rolled back and reported the switch.
     */
    private final UserActionBarrier switchCameraBarrier = new UserActionBarrier(
        UserActionBarrier.Type.SWITCH_CAMERA);
    /**
     * When a queued task ran without changing the mode, this reports a switch-mode action carrying
     * ModeSwitchParams(false), so action listeners still hear that the switch ended.
     */
    private ChangeModeQueue.TaskExecuteListener taskExecuteListener = new ChangeModeQueue.TaskExecuteListener() {
        @Override
        public void onExecutedWithoutChangingMode() {
            ModeSwitcher.this.userActionCallback.onAction(
                UserActionService.UserAction.ACTION_MODE_SWITCHER_SWITCH_MODE,
                new UserActionService.ModeSwitchParams(false));
        }
    };
    /**
     * Same report as taskExecuteListener, for StartPreviewManager, which sendChangeModeTask passes
     * it to.
     */
    private StartPreviewInterface.SwitchModeExecuteListener switchModeExecuteListener = new StartPreviewInterface.SwitchModeExecuteListener() {
        @Override
        public void onExecutedWithoutChangingMode() {
            ModeSwitcher.this.userActionCallback.onAction(
                UserActionService.UserAction.ACTION_MODE_SWITCHER_SWITCH_MODE,
                new UserActionService.ModeSwitchParams(false));
        }
    };
    /**
     * Keeps the names seen at switch begin so that switch end can tell whether the mode really
     * changed.
     */
    private ModeSwitchService.ModeSwitchCallback2 modeSwitchCallback = new ModeSwitchService.ModeSwitchCallback2() {
        private String currentModeName = null;
        private String targetModeName = null;

        @Override
        public void onSwitchModeBegin(@NonNull ModeSwitchService.ModeParam currentParam,
            @NonNull ModeSwitchService.ModeParam targetParam, boolean switchFlag) {
            this.currentModeName = currentParam.name;
            this.targetModeName = targetParam.name;
            // Timing is reported only for a real change, and not while any of the hard, cold or
            // hot start timers is active.
            if (!this.currentModeName.equals(this.targetModeName) && !CameraStartTimer.isHardStart()
                && !CameraStartTimer.isColdStart() && !CameraStartTimer.isHotStart()) {
                CameraPerformanceRadar.reportSwitchModeStart();
            }

            if (ModeSwitcher.this.modeSwitchGestureRecognizer != null) {
                ModeSwitcher.this.modeSwitchGestureRecognizer.onSwitchModeBegin(targetParam);
            }

            // Recolors only when the stored status differs from the current one and the zone check
            // passes; updateHighTextContrast then stores the new status.
            if (ModeSwitcher.this.highTextStatus != CustomConfigurationUtil.getHighTextContrastStatus(ModeSwitcher.this.getContext())) {
                if (CustomConfigurationUtil.isChineseZone()) {
                    ModeSwitcher.this.updateHighTextContrast();
                }
            }

        }

        @Override
        public void onSwitchModeEnd() {
            if (ModeSwitcher.this.modeSwitchGestureRecognizer != null) {
                ModeSwitcher.this.modeSwitchGestureRecognizer.onSwitchModeEnd();
            }

            if (ModeSwitcher.this.changeModeQueue != null) {
                ModeSwitcher.this.changeModeQueue.onSwitchModeEnd();
            }

            // Neither currentModeName nor targetModeName is reset, so a second end without a new
            // begin compares the same pair again.
            if (this.currentModeName != null && !this.currentModeName.equals(this.targetModeName)) {
                // The end is reported only when the target isn't a smart-assistant action mode
                // name, or when it is the photo mode group.
                if (!SmartAssistantUtil.isModeActionName(this.targetModeName) || "com.hihonor.camera2.mode.photo.PhotoMode"
                    .equals(this.targetModeName)) {
                    if (!CameraStartTimer.isHardStart() && !CameraStartTimer.isColdStart()
                        && !CameraStartTimer.isHotStart()) {
                        CameraPerformanceRadar.reportSwitchModeEnd();
                    }
                }
            }
            // Cleared on every switch end, whether or not the mode changed.
            PreferencesUtil.writeInSwitchCameraState("false");
        }
    };
    /**
     * Forwards the String parameter of the enable-slide action to the gesture recognizer. Other
     * actions, non-String parameters and a missing recognizer are ignored.
     */
    private UserActionService.ActionCallback mEnableSlideSwitchMode = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object param) {
            if (action == UserActionService.UserAction.ACTION_ENABLE_SLIDE_SWITCH_MODE) {
                if (param instanceof String) {
                    if (ModeSwitcher.this.modeSwitchGestureRecognizer != null) {
                        ModeSwitcher.this.modeSwitchGestureRecognizer.onSlideSwitchModeEnabled(
                            (String)param);
                    }
                }
            }
        }
    };
    /**
     * The back key's request to leave More (MainViewPage.onBackPressed) runs as a tap on the target's title, which
     * closes More; the bar's own switches, reported once the bar stands on their target, pass by.
     */
    private UserActionService.ActionCallback backFromMore = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object param) {
            String more = "com.hihonor.camera2.mode.more.MoreMode";
            // Example: the bar shows More and a report says More to Photo, so Photo's title is
            // tapped with a mode change. updateModeSwitcherLayout sets currentUiModeGroupName to
            // the target before it reports its own switch. If that report comes back here, the
            // first More test fails and nothing loops.
            if (action == UserActionService.UserAction.ACTION_MODE_SWITCHER_SWITCH_MODE
                && param instanceof UserActionService.ModeSwitchParams && more.equals(currentUiModeGroupName)
                && more.equals(((UserActionService.ModeSwitchParams) param).getModeGroupNameFrom())
                && !more.equals(((UserActionService.ModeSwitchParams) param).getModeGroupNameTo())) {
                handleSingleTapUp(((UserActionService.ModeSwitchParams) param).getModeGroupNameTo(), true);
            }
        }
    };
    /**
     * Handed to every slide animation. When the animation ends, the state receives the centered
     * title's index and the title list to finish with.
     */
    private AnimationEndCallback animationEndCallback = new AnimationEndCallback() {
        @Override
        public void animationEnd() {
            Logger.d(TAG, "animationEnd");
            modeSwitchState.onAnimationEnd(getCurrentIndex(), views);
        }
    };

    public ModeSwitcher(Context context) {
        super(context);
    }

    public ModeSwitcher(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ModeSwitcher(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public ModeSwitcher(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Needs init to have run, because changeModeQueue is dereferenced here. One title view is
     * built per showing mode, in presenter order.
     */
    private void addNewChildViews() {
        if (this.modeSwitchPresenter == null) {
            return;
        }
        List<ModeInfo> modeInfoList = this.modeSwitchPresenter.getShowingModes(ModeMenuType.MODE_SWITCHER_MODE);
        Logger.debug(TAG, "addNewChildViews {}", new Integer[]{modeInfoList.size()});
        // Only when AR must show on the main page and a placeholder task is queued does finding
        // the AR group below make the bar jump to AR afterwards.
        boolean needShowArPlaceHolder =
            CustomConfigurationUtil.needShowArInMainPage() && this.changeModeQueue.isPlaceHolderTaskInQueue();
        boolean hasArMode = false;

        for (ModeInfo modeInfo : modeInfoList) {
            if (needShowArPlaceHolder && modeInfo.getModeGroupName().equals(ArUtil.getArModeGroupName())) {
                hasArMode = true;
            }

            String currentModeGroupName = this.modeSwitchPresenter.getCurrentModeGroupName();
            String title = this.modeSwitchPresenter.getTitleByModeGroupName(currentModeGroupName);
            ModeTitleTextView modeTitleTextView = new ModeTitleTextView(this.getContext());
            modeTitleTextView.setTextDirection(5);
            String modeTitle = modeInfo.getModeTitle();
            boolean isSelected = true;
            // A title starts selected only when it equals the presenter's current mode title.
            // Selection follows the presenter here, not currentUiModeGroupName, and a null title
            // is never selected.
            if (modeTitle == null || !modeTitle.equals(title)) {
                isSelected = false;
            }
            this.modeSwitchUiHelper.setTextType(modeTitleTextView, modeTitle, isSelected, this.getContext());
            UiStyle uiStyle = UiStyle.UNKNOWN;
            if (this.currentLayoutInfo != null) {
                uiStyle = this.currentLayoutInfo.getUiStyle();
            }
            this.modeSwitchUiHelper.setModeTitleViewParams(modeTitleTextView, uiStyle);
            if ("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(modeInfo.getModeGroupName())) {
                // Gives the aperture title a fixed id so it can be found with findViewById.
                modeTitleTextView.setId(R.id.wide_aperture_icon);
            }
            modeTitleTextView.setOnClickListener(this.talkBackOnClickListener);
            this.views.add(modeTitleTextView);
        }

        // Views are first collected in presenter order, then reversed if needed and attached.
        // Attaching earlier would put children in the wrong order.
        this.updateSequencesForViews();
        this.triggerPlaceHolderTaskIfNeeded(hasArMode);
    }

    /**
     * Only a More target has an effect, which is hiding the tip text; movie modes and all others
     * only log.
     */
    private void adjustOrientationAngle(String targetMode) {
        if (CameraUtil.isMovieMode(targetMode)) {
            Logger.d(TAG, "is movie mode no need changed");
        } else if ("com.hihonor.camera2.mode.more.MoreMode".equals(targetMode)) {
            this.hideTips();
        } else {
            Logger.pass();
        }
    }

    /**
     * Half the length of the axis the titles run along, used as the center mark for every
     * nearest-title and margin calculation. Phones use the indicator bar's width; LAND_PAD and
     * TAH_FULL use the layout width, or the height when the titles are stacked. Example: a width
     * of 1080 gives 540.
     */
    private float getHalfWidthAccordingToOrientation() {
        int width;
        if (uiType != UiType.LAND_PAD && uiType != UiType.TAH_FULL) {
            width = BaseUiModel.from(getContext()).getIndicatorBarRect().get().width();
        } else {
            ViewLayoutInfo viewLayoutInfo = currentLayoutInfo.getViewLayoutInfo();
            width = (isHorizontal ? viewLayoutInfo.getWidth() : viewLayoutInfo.getHeight()).get();
        }
        return width * 0.5F;
    }

    /**
     * Looked up once from the camera environment and then cached.
     */
    private StartPreviewInterface getStartPreviewManager() {
        if (this.startPreviewInterface == null) {
            this.startPreviewInterface = ActivityUtil.getCameraEnvironment(this.getContext())
                .get(StartPreviewManager.class);
        }

        return this.startPreviewInterface;
    }

    /**
     * Reads the SWITCH_MODE barrier, not the SWITCH_CAMERA one this class inserts; false before
     * init.
     */
    private boolean hasBarrier() {
        return this.userActionService == null ? false
            : this.userActionService.hasBarrier(UserActionBarrier.Type.SWITCH_MODE);
    }

    private void hideTips() {
        if (this.tipService != null) {
            this.tipService.hideTipText();
        }
    }

    /**
     * Old titles are removed before new ones are added so none appear twice. The bar then snaps to
     * the presenter's mode with no animation and no change task.
     */
    private void initChildView() {
        Logger.d("ModeSwitcher", "initChildView");
        this.removeOldChildViews();
        this.addNewChildViews();
        this.updateModeSwitcherLayout(false, false, this.currentUiModeGroupName);
    }

    /**
     * The sequence counts as reversed for BELOW_TO_ABOVE and RIGHT_TO_LEFT layouts, and never when
     * no layout info has arrived.
     */
    private boolean isElementLocationReversed() {
        return currentLayoutInfo == null ? false
            : currentLayoutInfo.getElementLocation()
                == LayoutInfo.ElementLocation.BELOW_TO_ABOVE
                || currentLayoutInfo.getElementLocation()
                == LayoutInfo.ElementLocation.RIGHT_TO_LEFT;
    }

    /**
     * True for LAND_PAD or TAH_FULL unless the style is TAH_FULL_STENTS. Layout info is only read
     * when the type matches, so phones work before onLayoutChanged.
     */
    private boolean isTahFullOrPad() {
        return ((uiType == UiType.LAND_PAD
            || uiType == UiType.TAH_FULL)
            && currentLayoutInfo.getUiStyle() != UiStyle.TAH_FULL_STENTS);
    }

    /**
     * Position of the title's center measured from the start of the title layout. The helper's
     * start position is added to half the explicitly measured size, which works before layout.
     * Example: start 200 and width 120 give 260.
     */
    private float measureDistanceFromParentStart(TextView textView) {
        float modePos = this.modeSwitchUiHelper.getModeViewPosition(textView, this.isHorizontal);
        float view = 0.0F;
        int measuredSize;
        if (this.isHorizontal) {
            measuredSize = this.modeSwitchUiHelper.makeMeasureForTextView(textView).getMeasuredWidth();
            view += (float)measuredSize;
        } else {
            measuredSize = this.modeSwitchUiHelper.makeMeasureForTextView(textView).getMeasuredHeight();
            view += (float)measuredSize;
        }

        return modePos + view * 0.5F;
    }

    /**
     * Signed distance of the title's center from the bar center after shifting by the given
     * offset; a negative value means before the center. A title not yet laid out (width 0) uses
     * measured values. Example: X 300, width 100, offset -50 and half 540 give 50 + 250 - 540 =
     * -240.
     */
    private float measureDistanceToCentreForView(TextView textView, float translationX) {
        float width = this.getHalfWidthAccordingToOrientation();
        float posStart;
        if (textView.getWidth() == 0) {
            posStart = translationX + this.measureDistanceFromParentStart(textView) - width;
        } else if (this.isHorizontal) {
            posStart = textView.getWidth() * 0.5F + (textView.getX() + translationX) - width;
        } else {
            posStart = textView.getHeight() * 0.5F + (textView.getY() + translationX) - width;
        }

        return posStart;
    }

    /**
     * Offset that puts this title on the center. Example: half 540 and a title center of 700 give
     * -160, which shifts the row back 160 pixels. The result is used as the uiRefresher offset and
     * for rotation.
     */
    private float measureMarginValueForTitlesByCentreView(TextView modeTextView) {
        return this.getHalfWidthAccordingToOrientation() - this.measureDistanceFromParentStart(modeTextView);
    }

    /**
     * Sound and vibration fire only for a known old group that differs from the new one. A drag
     * therefore clicks once each time a new title becomes the nearest one.
     */
    private void playGearSound(String oldModeGroupName, String newModeGroupName) {
        if (oldModeGroupName != null) {
            if (!oldModeGroupName.equals(newModeGroupName)) {
                Logger.debug("ModeSwitcher", "playGearSound play. new mode: {}", new String[]{newModeGroupName});
                BurstSoundUtil.playSound(2, this.getContext());
                VibrateUtil.doSwitchMode();
            }
        }
    }

    /**
     * Removes only the views this class tracked, leaving any other child of the title layout in
     * place.
     */
    private void removeOldChildViews() {
        for (TextView textView : this.views) {
            this.modeSwitcherTitles.removeView(textView);
        }
        this.views.clear();
    }

    /**
     * The second argument is the title's signed distance from center, not an offset. At least
     * ROTATE_AREA_LENGTH from the edge, the title gets full scale and normal margins. Inside that
     * band, but not past the half-length, it is bent by setParamsWhenNeedsToRotate. Past the edge
     * it is left unchanged. Example: half 540, distance 400 and a 40-pixel transparent area leave
     * 100; if ROTATE_AREA_LENGTH were 150, the title would be rotated.
     */
    private void setParamsByRotateStatement(TextView textView, float translationX) {
        float widthOrHalfHeight = this.getHalfWidthAccordingToOrientation();
        int elementMargins;
        float fadingEdgeAreaWith;
        if (this.isTahFullOrPad()) {
            elementMargins = ELEMENT_MARGINS_TAL_FULL;
            fadingEdgeAreaWith = Math.abs(translationX);
        } else {
            elementMargins = ELEMENT_MARGINS;
            fadingEdgeAreaWith = Math.abs(translationX) + FADING_EDGE_TRANSPARENT_AREA;
        }

        float subWith = widthOrHalfHeight - fadingEdgeAreaWith;
        if (subWith < ROTATE_AREA_LENGTH && widthOrHalfHeight > fadingEdgeAreaWith) {
            this.setParamsWhenNeedsToRotate(textView, subWith, translationX, elementMargins);
        } else if (subWith >= ROTATE_AREA_LENGTH) {
            textView.setScaleX(1.0F);
            textView.setScaleY(1.0F);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
            if (this.isHorizontal) {
                layoutParams.setMargins(elementMargins, 0, elementMargins, 0);
            } else {
                layoutParams.setMargins(0, elementMargins, 0, elementMargins);
            }

            textView.setLayoutParams(layoutParams);
        } else {
            Logger.pass();
        }
    }

    /**
     * Maps the remaining length onto an arc so that titles near the edge shrink and tighten their margin.
     */
    private void setParamsWhenNeedsToRotate(
        TextView textView, float remainingLength, float distanceToCenter, int elementMargins) {
        // The radius makes ROTATE_AREA_LENGTH span exactly 55° (or 50°) of arc. If the band were
        // 150, the radius would be 150 / 0.960, about 156.3.
        double radius = (double)ROTATE_AREA_LENGTH / Math.toRadians(this.isTahFullOrPad() ? 50.0 : 55.0);
        double arcLength = (double)ROTATE_AREA_LENGTH - remainingLength;
        double angle = arcLength / radius;
        // How far the title has entered the band is treated as arc length. The margin shrinks by
        // the gap between that arc and its chord projection. Example: radius 156.3, remaining 100
        // and arc 50 give angle 0.32, sin times radius 49.2, so the margin is m - 0.8, truncated.
        // At remaining 0 it is m - 22.
        int rotatedMargin = (int)(Math.sin(angle) * radius + elementMargins - arcLength);
        // A margin that would go negative leaves the title's scale and margins as they were.
        if (rotatedMargin < 0) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
        if (this.isHorizontal) {
            // A title before the center loses margin on its trailing side and one after it on its
            // leading side. The outer margin keeps its normal size.
            if (distanceToCenter < 0.0F) {
                layoutParams.setMargins(elementMargins, 0, rotatedMargin, 0);
            } else {
                layoutParams.setMargins(rotatedMargin, 0, elementMargins, 0);
            }

            // The cosine squashes the title along the row. At the full 55° it reaches about 0.57.
            textView.setScaleX((float)Math.cos(angle));
        } else {
            if (distanceToCenter < 0.0F) {
                layoutParams.setMargins(0, elementMargins, 0, rotatedMargin);
            } else {
                layoutParams.setMargins(0, rotatedMargin, 0, elementMargins);
            }

            textView.setScaleY((float)Math.cos(angle));
        }

        textView.setLayoutParams(layoutParams);
    }

    /**
     * Runs when the magnet effect has settled after a drag. Under a SWITCH_MODE barrier it
     * restores the drag-start offset, and updateDragDistance then sends a change only if the
     * restored title differs from the presenter's mode. Otherwise the title nearest the center
     * becomes the target, and the row animates from its current offset to that title's centering
     * offset. Then the title is selected and the change task is sent.
     */
    private void startRollbackAnimAndSwitchMode() {
        if (this.hasBarrier()) {
            Logger.d("ModeSwitcher", "hasBarrier: startRollbackAnimAndSwitchMode return!");
            this.updateDragDistance(this.dragStartTranslationX, false);
        } else {
            this.modeSwitchUiHelper.updateCenterValueForViews(this.uiRefresher.getOffsetX(), this.views);
            TextView nearestView = this.modeSwitchUiHelper.findNearestViewToCenter(this.views,
                this.getHalfWidthAccordingToOrientation());
            // With no titles there is nothing to settle on: no animation, no selection and no
            // task.
            if (nearestView == null) {
                return;
            }

            String nearestTitle;
            if (nearestView.getText() != null) {
                nearestTitle = nearestView.getText().toString();
            } else {
                nearestTitle = null;
            }

            String targetModeGroupName = null;
            String currentModeGroupName;
            if (this.modeSwitchPresenter != null) {
                currentModeGroupName = this.modeSwitchPresenter.getCurrentModeGroupName();
                targetModeGroupName = this.modeSwitchPresenter.getModeGroupNameByTitle(nearestTitle);
                // Set before sendChangeModeTask below, which reads it as the group to switch to.
                this.currentUiModeGroupName = targetModeGroupName;
                this.bus.post(new GlobalChangeEvent.ModeSwitcherLayoutUpdate(this.currentUiModeGroupName));
            } else {
                currentModeGroupName = null;
            }

            ReporterWrap.enterMultiCamerModeBySlide(nearestTitle, currentModeGroupName);
            float marginValue = this.measureMarginValueForTitlesByCentreView(nearestView);
            this.uiRefresher.startRollbackAnimation(this.uiRefresher.getOffsetX(), marginValue);
            // Rotation is set for the final offset at once, so the titles already hold their end
            // shape while the animation runs.
            this.updateRotateAngleForViews(marginValue);
            this.modeSwitchUiHelper.setChildViewSelected(this.views, nearestTitle, this.getContext());
            this.sendChangeModeTask();
        }
    }

    /**
     * Moves the bar to the AR group with a change task but immediately false, so no gear sound
     * plays for this automatic move.
     */
    private void triggerPlaceHolderTaskIfNeeded(boolean hasArMode) {
        if (hasArMode) {
            this.updateModeSwitcherLayout(true, true, ArUtil.getArModeGroupName(), false);
            this.modeSwitchUiHelper.setChildViewSelected(this.views,
                this.modeSwitchPresenter.getTitleByModeGroupName(ArUtil.getArModeGroupName()),
                this.getContext());
        }
    }

    /**
     * User moves are clamped by the helper to a valid range for the title layout; restores use the
     * value as given. For restores, the title nearest the center at that offset becomes the UI
     * mode and is sent as a change if it differs from the presenter's mode.
     */
    private void updateDragDistance(float newTranslationX, boolean isFromUser) {
        final float newOffset = isFromUser
            ? this.modeSwitchUiHelper.getValidTranslateX(newTranslationX, this.views,
            this.modeSwitcherTitles, (int)this.getHalfWidthAccordingToOrientation())
            : newTranslationX;
        this.modeSwitchUiHelper.updateCenterValueForViews(newOffset, this.views);
        TextView nearestView = this.modeSwitchUiHelper.findNearestViewToCenter(this.views,
            this.getHalfWidthAccordingToOrientation());
        String nearestText = null;
        if (nearestView != null && nearestView.getText() != null) {
            nearestText = nearestView.getText().toString();
        }

        Logger.debug("ModeSwitcher",
            "updateDragDistance newTranslationX {}, nearestView {}, isFromUser {}",
            new Serializable[]{newOffset, nearestText, isFromUser});
        String nearestModeGroupName = null;
        if (this.modeSwitchPresenter != null) {
            nearestModeGroupName = this.modeSwitchPresenter.getModeGroupNameByTitle(nearestText);
            // Sound is played before the field is overwritten, because playGearSound compares the
            // old UI group with the new one.
            this.playGearSound(this.currentUiModeGroupName, nearestModeGroupName);
            this.currentUiModeGroupName = nearestModeGroupName;
        }

        this.modeSwitchUiHelper.setChildViewSelected(this.views, nearestText, this.getContext());
        this.uiRefresher.setOffsetX(newOffset);
        this.updateRotateAngleForViews(newOffset);
        // Dragging never sends a change task itself; only the final settle or a restore does.
        if (!isFromUser) {
            String curModeGroupName = this.modeSwitchPresenter.getCurrentModeGroupName();
            if (this.currentUiModeGroupName != null
                && !this.currentUiModeGroupName.equals(curModeGroupName)) {
                Logger.debug(
                    "ModeSwitcher",
                    "sendChangeModeTask on dragCancel, currentUiModeGroupName = {}, currentModeGroupName = {}",
                    new String[]{this.currentUiModeGroupName, curModeGroupName});
                this.sendChangeModeTask();
            }
        }

    }

    /**
     * Stores the new status first, then applies the selected style again to the current title so
     * it takes the new contrast color.
     */
    private void updateHighTextContrast() {
        Logger.d("ModeSwitcher", "high text contrast status changed, update title color");
        this.highTextStatus = CustomConfigurationUtil.getHighTextContrastStatus(this.getContext());
        String title = this.modeSwitchPresenter.getTitleByModeGroupName(this.currentUiModeGroupName);
        ModeSwitchUiHelper.setModeTitleSelected(
            this.modeSwitchUiHelper.getViewByTitle(this.views, title), true, this.getContext());
    }

    /**
     * Same as the four-argument form with immediately true, so a mode change plays the gear sound.
     */
    private void updateModeSwitcherLayout(boolean isAnimation, boolean isChangeMode, String newModeGroupName) {
        this.updateModeSwitcherLayout(isAnimation, isChangeMode, newModeGroupName, true);
    }

    /**
     * Moves the bar to a title. With isAnimation the target is the argument; otherwise it is the
     * presenter's current mode. isChangeMode also starts the state animation, sends the change
     * task, reports the switch and may play the gear sound. Animation alone only slides. With
     * neither, any running animation stops and the offset snaps. A missing target title sends the
     * state to onException instead.
     */
    private void updateModeSwitcherLayout(boolean isAnimation, boolean isChangeMode, String currentModeGroupName, boolean immediately) {
        if (modeSwitchPresenter == null) {
            return;
        }
        String oldModeGroupName = this.currentUiModeGroupName;
        String newModeGroupName;
        if (isAnimation) {
            newModeGroupName = currentModeGroupName;
        } else {
            newModeGroupName = this.modeSwitchPresenter.getCurrentModeGroupName();
        }
        // From is null when no UI group has been set yet, and the slide animation then receives a
        // null start view.
        String from = this.modeSwitchPresenter.getTitleByModeGroupName(oldModeGroupName);
        String to = this.modeSwitchPresenter.getTitleByModeGroupName(newModeGroupName);
        TextView modeViewFrom = this.modeSwitchUiHelper.getViewByTitle(this.views, from);
        TextView modeViewTo = this.modeSwitchUiHelper.getViewByTitle(this.views, to);
        Logger.debug(
            "ModeSwitcher",
            "updateModeSwitcherLayout {} => {}, isNeedAnimation = {}, isChangeModeNeed = {}",
            new Serializable[]{
                    oldModeGroupName,
                    newModeGroupName,
                    isAnimation,
                    isChangeMode
                });

        // The argument is stored even when isAnimation is false. The callers on that path pass
        // currentUiModeGroupName itself, so the stored value stays as it was.
        this.currentUiModeGroupName = currentModeGroupName;
        if (newModeGroupName != null && modeViewTo != null) {
            this.updateRotateAngleForViews(measureMarginValueForTitlesByCentreView(modeViewTo));
            // The change task goes out after the field update above, because sendChangeModeTask
            // sends currentUiModeGroupName.
            if (isChangeMode) {
                this.modeSwitchState.onAnimationStart();
                this.sendChangeModeTask();
                this.uiRefresher.startSlideAnimation(modeViewFrom, modeViewTo, this.animationEndCallback,
                    this.getHalfWidthAccordingToOrientation(), this.measureDistanceFromParentStart(modeViewTo));
                this.userActionCallback
                    .onAction(UserActionService.UserAction.ACTION_MODE_SWITCHER_SWITCH_MODE,
                        new UserActionService.ModeSwitchParams(oldModeGroupName, newModeGroupName));
                // Entering More from a group that ArEngineController marks for reset also sends a
                // shutter long-click action with false.
                if ("com.hihonor.camera2.mode.more.MoreMode".equals(newModeGroupName)
                    && ArEngineController.needResetLongClick(oldModeGroupName)) {
                    this.userActionCallback.onAction(UserActionService.UserAction.ACTION_LONGCLICK_ON_SHUTTERBUTTON, false);
                }

                if (immediately) {
                    this.playGearSound(oldModeGroupName, newModeGroupName);
                }
            } else {
                ModeSwitchStateInterface modeSwitchState = this.modeSwitchState;
                if (isAnimation) {
                    modeSwitchState.onAnimationStart();
                    this.uiRefresher.startSlideAnimation(modeViewFrom, modeViewTo, this.animationEndCallback,
                        this.getHalfWidthAccordingToOrientation(), this.measureDistanceFromParentStart(modeViewTo));
                } else {
                    // Only a running animation is stopped; otherwise its next frames would
                    // overwrite the snapped offset below.
                    if (modeSwitchState instanceof AnimatingState) {
                        this.uiRefresher.stopAnimation();
                    }

                    this.uiRefresher.setOffsetX(this.measureMarginValueForTitlesByCentreView(modeViewTo));
                    ReporterWrap.enterMultiCamerModeFromStoryMode(from, to);
                }
            }

            this.modeSwitchUiHelper.setChildViewSelected(this.views, to, this.getContext());
        } else {
            Logger.d("ModeSwitcher", "mode switcher has not been initialized, reject updateModeSwitcherLayout");
            this.modeSwitchState.onException();
        }
    }

    /**
     * Rotation and scaling only apply to PHONE layouts; other types keep whatever params the
     * titles were given.
     */
    private void updateRotateAngleForViews(float newTranslationX) {
        if (this.uiType == UiType.PHONE) {
            for (TextView modeViewTo : views) {
                this.setParamsByRotateStatement(modeViewTo, this.measureDistanceToCentreForView(modeViewTo, newTranslationX));
            }
        }
    }

    /**
     * Reversing first makes list indices match what the user sees. handleSlide's previous and next
     * titles therefore match left and right on screen.
     */
    private void updateSequencesForViews() {
        if (this.isElementLocationReversed()) {
            Collections.reverse(this.views);
        }

        for (TextView textView : this.views) {
            this.modeSwitcherTitles.addView(textView);
        }
    }

    /**
     * States call this to replace themselves, for example when an animation starts or ends.
     */
    @Override
    public void changeState(@NonNull ModeSwitchStateInterface modelSwitchStateInterface) {
        Logger.debug("ModeSwitcher", "changeState: {}",
                new String[]{modelSwitchStateInterface.getClass().getSimpleName()});
        this.modeSwitchState = modelSwitchStateInterface;
    }

    /**
     * Drops queued change tasks that haven't started; the one already running is left alone.
     */
    @Override
    public void clearWaitingChangeModeTask() {
        this.getStartPreviewManager().clearNotExecutingTask();
    }

    /**
     * The fading helper wraps normal child drawing, so the fade applies over the drawn titles.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        fadingEdgeHelper.dispatchDraw(canvas, new Runnable() {
            @Override
            public void run() {
                ModeSwitcher.super.dispatchDraw(canvas);
            }
        });
    }

    /**
     * Every event goes to the gesture recognizer and is reported as handled. super is never
     * called, so titles get no touch events, and their click listener fires only for clicks that
     * are not touch-driven.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        modeSwitchGestureRecognizer.onModeSwitcherTouchEvent(event);
        return true;
    }

    @Override
    public List<TextView> getChildViews() {
        // Returns the live list, not a copy.
        return this.views;
    }

    /**
     * Index of the UI mode's title in on-screen order, or 0 without a presenter. The helper's
     * result is passed on unchanged and may be negative; onSlideLeft checks for that case.
     */
    @Override
    public int getCurrentIndex() {
        if (this.modeSwitchPresenter == null) {
            return 0;
        }
        return this.modeSwitchUiHelper.getIndexByTitle(
            this.views, this.modeSwitchPresenter
                .getTitleByModeGroupName(this.currentUiModeGroupName));
    }

    @Override
    public String getCurrentModeGroupNameByTitle(String title) {
        if (this.modeSwitchPresenter == null) {
            return null;
        }
        return this.modeSwitchPresenter.getModeGroupNameByTitle(title);
    }

    /**
     * Returns null unless the view is VISIBLE. Otherwise it returns the screen bounds in the
     * shared dragRect.
     */
    @Override
    public RectF getDragRegion() {
        if (this.getVisibility() != View.VISIBLE) {
            return null;
        }
        this.dragRect.set(DevkitUiUtil.getLocationOnScreen(this));
        return dragRect;
    }

    public ModeSwitchGestureRecognizerInterface getModeSwitchGestureRecognizer() {
        return this.modeSwitchGestureRecognizer;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public ModeSwitchViewInterface.Type getType() {
        return ModeSwitchViewInterface.Type.MODE_SWITCHER;
    }

    /**
     * Clamps between 0 and the last index. With no titles, the upper bound is -1.
     */
    @Override
    public int getValidIndex(int index) {
        return this.modeSwitchUiHelper.getValidIndex(0, this.views.size() - 1, index);
    }

    @Override
    public void handleSingleTapUp(String targetModeGroupName, boolean isChangeModeNeed) {
        Logger.d("ModeSwitcher", "handleSingleTapUp");
        // The bus hears the target before the layout update begins.
        this.bus.post(new GlobalChangeEvent.ModeSwitcherLayoutUpdate(targetModeGroupName));
        updateModeSwitcherLayout(true, isChangeModeNeed, targetModeGroupName);
    }

    /**
     * slide
     *
     * @param slideDirection slide direction
     */
    @Override
    public void handleSlide(SlideDirection slideDirection) {
        Logger.d(TAG, "handleSlide");
        if (modeSwitchPresenter == null) {
            return;
        }
        String currentTitle = modeSwitchPresenter.getTitleByModeGroupName(currentUiModeGroupName);
        int index = modeSwitchUiHelper.getIndexByTitle(views, currentTitle);
        String targetTitle = null;
        if (slideDirection == SlideDirection.SLIDE_TO_RIGHT && index > 0) {
            targetTitle = views.get(index - 1).getText() == null ? null : views.get(index - 1).getText()
                .toString();
            updateModeSwitcherLayout(true, true, modeSwitchPresenter.getModeGroupNameByTitle(targetTitle));
        } else if (slideDirection == SlideDirection.SLIDE_TO_LEFT && index < views.size() - 1) {
            targetTitle = views.get(index + 1).getText() == null ? null
                : views.get(index + 1).getText().toString();
            updateModeSwitcherLayout(true, true, modeSwitchPresenter.getModeGroupNameByTitle(targetTitle));
        }
    }

    /**
     * Like hasTask and hasTaskWaiting, this is false before init. It asks StartPreviewManager
     * whether a mode-switcher command is in its queue, or whether the state has a cached
     * animation.
     */
    public boolean hasModeSwitchTaskInQueue() {
        if (this.changeModeQueue == null) {
            return false;
        }
        if (this.modeSwitchState == null) {
            return false;
        }
        boolean isModeSwitchTaskInQueue =
            this.getStartPreviewManager().hasModeSwitcherCommandInQueue();
        boolean isAnimationTaskWaiting = this.modeSwitchState.hasAnimationCached();
        boolean isTaskWaiting = isModeSwitchTaskInQueue || isAnimationTaskWaiting;
        Logger.debug("ModeSwitcher",
            "hasModeSwitchTaskInQueue: {}, isModeSwitchTaskInQueue: {}, isAnimationTaskWaiting: {}",
            new Boolean[]{isTaskWaiting, isModeSwitchTaskInQueue, isAnimationTaskWaiting});
        return isTaskWaiting;
    }

    /**
     * Same as hasModeSwitchTaskInQueue, but asks whether any mode-switcher command exists.
     */
    public boolean hasTask() {
        if (this.changeModeQueue == null) {
            return false;
        }
        if (this.modeSwitchState == null) {
            return false;
        }
        boolean isModeSwitchTaskWaiting = this.getStartPreviewManager().hasModeSwitcherCommand();
        boolean isAnimationTaskWaiting = this.modeSwitchState.hasAnimationCached();
        boolean isTaskWaiting = isModeSwitchTaskWaiting || isAnimationTaskWaiting;
        Logger.debug("ModeSwitcher",
            "isTaskWaiting: {}, isModeSwitchTaskWaiting: {}, isAnimationTaskWaiting: {}",
            new Boolean[]{isTaskWaiting, isModeSwitchTaskWaiting, isAnimationTaskWaiting});
        return isTaskWaiting;
    }

    /**
     * Same as the two checks above, but asks for a command still waiting. updateUiForModeChanged
     * uses this one to hold off while work is pending.
     */
    public boolean hasTaskWaiting() {
        if (this.changeModeQueue == null) {
            return false;
        }

        if (this.modeSwitchState == null) {
            return false;
        }

        boolean isModeSwitchTaskWaiting = this.getStartPreviewManager().hasModeSwitcherCommandWaiting();
        boolean isAnimationTaskWaiting = this.modeSwitchState.hasAnimationCached();
        boolean isTaskWaiting = isModeSwitchTaskWaiting || isAnimationTaskWaiting;
        Logger.logD("ModeSwitcher",
            "isTaskWaiting: {}, isModeSwitchTaskWaiting: {}, isAnimationTaskWaiting: {}",
            new Boolean[] {Boolean.valueOf(isTaskWaiting), Boolean.valueOf(isModeSwitchTaskWaiting),
                Boolean.valueOf(isAnimationTaskWaiting)});
        return isTaskWaiting;
    }

    /**
     * Reports the bar as hidden after the base class hides it. Before init the report is skipped.
     */
    @Override
    public void hide() {
        Logger.d("ModeSwitcher", "hide");
        super.hide();
        if (this.userActionCallback != null) {
            this.userActionCallback.onAction(
                UserActionService.UserAction.ACTION_MODE_SWITCHER_SHOW, false);
        }
    }

    /**
     * Can run more than once: the recognizer and refresher are created only the first time, while
     * state, queue and callbacks are set up again on each call. The animator's highlight color is
     * the high-contrast color only when the status equals 1 and the zone check passes; otherwise
     * it is the product theme color.
     */
    @Override
    public void init(@NonNull UiController uiController, @NonNull PlatformService platformService) {
        this.platformService = platformService;
        if (this.modeSwitchGestureRecognizer == null) {
            this.modeSwitchGestureRecognizer = new ModeSwitchGestureRecognizer(
                this.modeSwitchPresenter, this.getContext(), this,
                this, uiController, platformService);
        }

        Logger.d("ModeSwitcher", "init");
        if (this.uiRefresher == null) {
            this.uiRefresher = new MarginStartRefresher(this.modeSwitcherTitles);
        }

        if (CustomConfigurationUtil.getHighTextContrastStatus(this.getContext()) == 1
            && CustomConfigurationUtil.isChineseZone()) {
            this.uiRefresher.initAnimator(
                this.getResources().getColor(R.color.switcher_mode_text_normal_anti_supported),
                this.getResources().getColor(R.color.high_text_contrast_color));
        } else {
            this.uiRefresher.initAnimator(
                this.getResources().getColor(R.color.switcher_mode_text_normal_anti_supported),
                UiUtil.getProductThemeColor());
        }

        // The user action service doubles as the callback for reports when it implements
        // ActionCallback.
        Object actionService = platformService.getService(UserActionService.class);
        if (actionService instanceof UserActionService.ActionCallback) {
            this.userActionCallback = (UserActionService.ActionCallback)actionService;
        }

        platformService.getService(UserActionService.class)
            .addActionCallback(this.mEnableSlideSwitchMode);
        platformService.getService(UserActionService.class).addActionCallback(this.backFromMore);
        this.modeSwitchService = platformService.getService(ModeSwitchService.class);
        this.userActionService = platformService.getService(UserActionService.class);
        this.tipService = platformService.getService(TipsPlatformService.class);
        this.videoRecordService = platformService.getService(VideoRecordService.class);
        synchronized (this.activityLifeCycleServiceLock) {
            this.activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        }

        if (this.modeSwitchService != null) {
            this.modeSwitchService.addModeSwitchCallback2(this.modeSwitchCallback);
        }

        // State and queue are built last, after the services they use have been looked up.
        this.modeSwitchState = new NormalState(this);
        this.changeModeQueue = new ChangeModeQueue(this.getContext(),
            this.taskExecuteListener, this.userActionService, this.modeSwitchPresenter);
    }

    /**
     * Drives the magnet effect while a drag moves. It passes the target offset and the
     * center-to-center distances from the current title to its previous and next neighbours, with
     * 0 where there is none. Example: current center 600 and previous center 480 give prevDistance
     * 120. The index follows currentUiModeGroupName, which updateDragDistance moves as titles
     * cross the center.
     */
    @Override
    public void onDragDistanceChanged(float dragDistance) {
        Logger.i("ModeSwitcher", "onDragDistanceChanged distance=" + dragDistance);
        if (!this.isShown()) {
            Logger.i("ModeSwitcher", "Mode switcher is not showing");
        } else {
            final float targetTranslationX = this.dragStartTranslationX + dragDistance;
            final int index = this.getCurrentIndex();
            if (index < this.views.size() && index >= 0) {
                View currentView = this.views.get(index);
                View neighborView;
                float laterCenter;
                float earlierCenter;
                int prevDistance = 0;
                // Distances come from laid-out X or Y positions, so before layout they are 0.
                if (index >= 1) {
                    neighborView = this.views.get(index - 1);
                    if (this.isHorizontal) {
                        laterCenter = currentView.getWidth() / 2.0F + currentView.getX();
                        earlierCenter = neighborView.getWidth() / 2.0F + neighborView.getX();
                    } else {
                        laterCenter = currentView.getHeight() / 2.0F + currentView.getY();
                        earlierCenter = neighborView.getHeight() / 2.0F + neighborView.getY();
                    }

                    prevDistance = (int)(laterCenter - earlierCenter);
                }

                int nextDistance = 0;
                if (this.views.size() > index + 1) {
                    neighborView = this.views.get(index + 1);
                    if (this.isHorizontal) {
                        laterCenter = neighborView.getWidth() / 2.0F + neighborView.getX();
                        earlierCenter = currentView.getWidth() / 2.0F + currentView.getX();
                    } else {
                        laterCenter = neighborView.getHeight() / 2.0F + neighborView.getY();
                        earlierCenter = currentView.getHeight() / 2.0F + currentView.getY();
                    }

                    nextDistance = (int)(laterCenter - earlierCenter);
                }

                this.magnetEffectHelper.onMove((int)targetTranslationX, prevDistance, nextDistance);
            }
        }

    }

    /**
     * Ignored while hidden or during recording. Otherwise the drag-start offset is restored, which
     * may send a change task, and the magnet is cancelled.
     */
    @Override
    public void onDragIndicatorCancel() {
        Logger.d("ModeSwitcher", "onDragCancel");
        if (!this.isShown()) {
            Logger.i("ModeSwitcher", "onDragCancel. Mode switcher is not showing");
            return;
        }

        if (this.videoRecordService != null && this.videoRecordService.isInRecording()) {
            Logger.d("ModeSwitcher", "not response onDragCancel for recording state");
            return;
        } else {
            this.updateDragDistance(this.dragStartTranslationX, false);
            this.magnetEffectHelper.onTouchCancel();
        }
    }

    /**
     * Stops any running animation first, so the offset stored as the drag start is the one
     * actually shown. The bus gets the string "null" as the layout update name.
     */
    @Override
    public void onDragIndicatorStart() {
        if (!this.isShown()) {
            return;
        }

        this.bus.post(new GlobalChangeEvent.ModeSwitcherLayoutUpdate("null"));
        this.uiRefresher.stopAnimation();
        this.dragStartTranslationX = this.uiRefresher.getOffsetX();
        Logger.debug("ModeSwitcher", "onDragStart dragStartTranslationX= {}",
            new Float[]{this.dragStartTranslationX});
        this.magnetEffectHelper.onTouchDown((int)this.dragStartTranslationX);
    }

    /**
     * The barrier goes in before the magnet starts to settle. The settle callback rolls back,
     * reports the presenter's group as from and the bar's group as to, and only then removes the
     * barrier.
     */
    @Override
    public void onDragIndicatorStop(float dragDistance, float velocity) {
        Logger.d("ModeSwitcher", "onDragStop");
        if (!this.isShown()) {
            return;
        }

        Logger.d("ModeSwitcher",
            LogMessageBuilder.newBuilder("onDragStop insertBarrier").append(this.switchCameraBarrier)
                .toString());
        this.userActionService.insertBarrier(this.switchCameraBarrier);
        this.magnetEffectHelper.onTouchUp(
            (int)(this.dragStartTranslationX + dragDistance), velocity, new Runnable() {
                @Override
                public void run() {
                    ModeSwitcher.this.startRollbackAnimAndSwitchMode();
                    // Reported even when the rollback returned early without choosing a title.
                    ModeSwitcher.this.userActionCallback.onAction(
                        UserActionService.UserAction.ACTION_MODE_SWITCHER_SWITCH_MODE,
                        new UserActionService.ModeSwitchParams(ModeSwitcher.this.modeSwitchPresenter.getCurrentModeGroupName(), ModeSwitcher.this.currentUiModeGroupName));
                    Logger.d("ModeSwitcher", "onDragStop removeBarrier" +
                        String.valueOf(ModeSwitcher.this.switchCameraBarrier));
                    ModeSwitcher.this.userActionService.removeBarrier(ModeSwitcher.this.switchCameraBarrier);
                }
            });
    }

    /**
     * Switches at most once per preview gesture. The target is found from the title captured at
     * preview start and the distance, then it is selected and switched to with animation and a
     * change task.
     */
    @Override
    public void onDragPreview(int distance) {
        if (this.hasModeSwitched || !this.isShown() || this.currentTextView == null) {
            Logger.i("ModeSwitcher", "Mode switcher is not showing");
            return;
        }
        TextView targetTextView = this.modeSwitchUiHelper
            .findTargetView(this.views, this.currentTextView.getText().toString(), distance);
        if (targetTextView == null) {
            return;
        }

        String targetTitle = targetTextView.getText().toString();

        if (this.modeSwitchPresenter == null) {
            return;
        }

        String targetModeGroupName = this.modeSwitchPresenter.getModeGroupNameByTitle(targetTitle);
        this.modeSwitchUiHelper.setChildViewSelected(this.views, targetTitle, this.getContext());
        this.updateModeSwitcherLayout(true, true, targetModeGroupName);
        this.hasModeSwitched = true;
    }

    @Override
    public void onDragPreviewCancel() {
        this.hasModeSwitched = false;
    }

    /**
     * Stops any animation, records the offset, refreshes title centers for it, and keeps the title
     * nearest the center for onDragPreview.
     */
    @Override
    public void onDragPreviewStart() {
        if (!this.isShown()) {
            return;
        }

        this.uiRefresher.stopAnimation();
        this.bus.post(new GlobalChangeEvent.ModeSwitcherLayoutUpdate("null"));
        this.dragStartTranslationX = this.uiRefresher.getOffsetX();
        this.modeSwitchUiHelper.updateCenterValueForViews(this.dragStartTranslationX, this.views);
        this.currentTextView = this.modeSwitchUiHelper
            .findNearestViewToCenter(this.views, this.getHalfWidthAccordingToOrientation());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before init, which wraps this layout in MarginStartRefresher.
        this.modeSwitcherTitles = (LinearLayout)this.findViewById(R.id.mode_switcher_titles);
    }

    /**
     * Needs init to have run, because uiRefresher and the gesture recognizer are used directly.
     * After the orientation settings, the titles are rebuilt so margins, order and styles fit the
     * new layout.
     */
    public void onLayoutChanged(LayoutInfo layoutInfo, UiType uiType) {
        this.currentLayoutInfo = layoutInfo;
        this.uiType = uiType;
        this.isHorizontal = this.currentLayoutInfo.isItemViewIsHorizontalLayout();
        this.uiRefresher.setArrangedOrientation(this.isHorizontal);
        this.modeSwitchUiHelper.setUiLayoutInfo(uiType, this.currentLayoutInfo);
        this.modeSwitchGestureRecognizer.setArrangedOrientation(this.isHorizontal);
        if (this.isHorizontal) {
            // The cross-axis margin is reset so a value from the other orientation doesn't linger.
            this.modeSwitcherTitles.setOrientation(LinearLayout.HORIZONTAL);
            this.modeSwitcherTitles.setGravity(Gravity.CENTER_VERTICAL);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.uiRefresher.setMarginTop(0);
        } else {
            // The start margin is reset.
            this.modeSwitcherTitles.setOrientation(LinearLayout.VERTICAL);
            this.modeSwitcherTitles.setGravity(Gravity.CENTER_HORIZONTAL);
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            this.uiRefresher.setMarginStart(0);
        }

        this.initChildView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fade is sized from the measured size after the base measurement. Phones use the
        // horizontal length, and the pad path needs currentLayoutInfo to choose between the two
        // lengths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.uiType != UiType.LAND_PAD && uiType != UiType.TAH_FULL) {
            this.fadingEdgeHelper.setPhoneFadingRect(FADING_EDGE_HORIZONTAL_LENGTH,
                this.getMeasuredWidth(), this.getMeasuredHeight());
        } else {
            UiStyle uiStyle = this.currentLayoutInfo.getUiStyle();
            int fadingLength;
            if (uiStyle == UiStyle.TAH_FULL_STENTS) {
                fadingLength = FADING_EDGE_HORIZONTAL_LENGTH;
            } else {
                fadingLength = FADING_EDGE_VERTICAL_LENGTH;
            }

            this.fadingEdgeHelper.setPadFadingRect(fadingLength, this.getMeasuredWidth(),
                this.getMeasuredHeight(), this.isHorizontal);
        }
    }

    @Override
    public boolean onSingleTapUp(int x, int y) {
        Logger.d("ModeSwitcher", "onSingleTapUp");
        // The click is reported before any check, so it is reported even for taps ignored below.
        this.userActionCallback.onAction(UserActionService.UserAction.ACTION_MODE_SWITCHER_CLICK,
            null);
        // Taps are ignored while hidden or during the magnet's gear animation. Otherwise the
        // hot-space padding for the layout type is chosen and the state decides the outcome.
        if (this.isShown() && !this.magnetEffectHelper.isInSwitchGearAnimation()) {
            if (this.modeSwitchPresenter == null) {
                return false;
            }

            String currentTitle = this.modeSwitchPresenter.getTitleByModeGroupName(this.currentUiModeGroupName);
            Rect tapPadding;
            if (this.isTahFullOrPad()) {
                if (this.isHorizontal) {
                    tapPadding = TAP_HOT_SPACE_PADDING_TALL_FULL_HORIZONTAL;
                } else {
                    tapPadding = TAP_HOT_SPACE_PADDING_TALL_FULL_VERTICAL;
                }
            } else {
                tapPadding = TAP_HOT_SPACE_PADDING_PHONE;
            }
            return this.modeSwitchState
                .onSingleTapUp(new Point(x, y), this.views,
                    this.currentUiModeGroupName, currentTitle, tapPadding);
        } else {
            return false;
        }
    }

    /**
     * A left slide asks for the next title. At the last title, or when the current title isn't
     * found, it still returns true so the gesture counts as handled. It returns false only when
     * hidden, animating or without a presenter.
     */
    @Override
    public boolean onSlideLeft() {
        Logger.d("ModeSwitcher", "onSlideLeft");
        this.userActionCallback.onAction(
            UserActionService.UserAction.ACTION_MODE_SWITCHER_SLIDE,
            "slide_to_left");
        if (this.isShown() && !this.magnetEffectHelper.isInSwitchGearAnimation()) {
            if (this.modeSwitchPresenter == null) {
                return false;
            } else {
                String currentModeTitle = this.modeSwitchPresenter
                    .getTitleByModeGroupName(this.currentUiModeGroupName);
                int index = this.modeSwitchUiHelper
                    .getIndexByTitle(this.views, currentModeTitle);
                if (index < 0) {
                    Logger.d("ModeSwitcher", "index < 0");
                    return true;
                } else if (index >= this.views.size() - 1) {
                    Logger.d("ModeSwitcher", "the max index, not response slide left");
                    return true;
                } else {
                    this.modeSwitchState.slide(SlideDirection.SLIDE_TO_LEFT);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * A right slide asks for the previous title; index 0 or below is consumed without a change.
     */
    @Override
    public boolean onSlideRight() {
        Logger.d("ModeSwitcher", "onSlideRight");
        this.userActionCallback.onAction(
            UserActionService.UserAction.ACTION_MODE_SWITCHER_SLIDE,
            "slide_to_right");
        if (this.isShown() && !this.magnetEffectHelper.isInSwitchGearAnimation()) {
            if (this.modeSwitchPresenter == null) {
                return false;
            } else {
                String currentModeTitle = this.modeSwitchPresenter
                        .getTitleByModeGroupName(this.currentUiModeGroupName);
                int index = this.modeSwitchUiHelper.getIndexByTitle(this.views, currentModeTitle);
                if (index <= 0) {
                    Logger.d("ModeSwitcher", "the min index, not response slide right");
                    return true;
                } else {
                    this.modeSwitchState.slide(SlideDirection.SLIDE_TO_RIGHT);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Snaps to a group without animation, change task, sound or bus event. An unknown title leaves
     * everything, including currentUiModeGroupName, untouched.
     */
    public void resetModeSwitcherLayout(String newModeGroupName) {
        if (this.modeSwitchPresenter == null) {
            return;
        }

        Logger.debug(TAG, LogFormatter.concat("resetModeSwitcherLayout newModeGroupName {}", newModeGroupName));
        String newModeTitle = this.modeSwitchPresenter.getTitleByModeGroupName(newModeGroupName);
        TextView targetTextView = this.modeSwitchUiHelper.getViewByTitle(this.views, newModeTitle);
        if (targetTextView == null) {
            Logger.d("ModeSwitcher", "modeViewTo is null.");
            return;
        }

        this.currentUiModeGroupName = newModeGroupName;
        // Rotation is applied for the centering offset before the offset itself is set, so both
        // match the same value.
        this.updateRotateAngleForViews(this.measureMarginValueForTitlesByCentreView(targetTextView));
        this.uiRefresher.setOffsetX(measureMarginValueForTitlesByCentreView(targetTextView));
        this.modeSwitchUiHelper.setChildViewSelected(this.views, newModeTitle, this.getContext());
    }

    @Override
    public void restartAnimation(final String newTitle) {
        // Posted to the view's message queue, so it runs after the current pass and uses the
        // presenter as it is then.
        this.post(new Runnable() {
            public void run() {
                Logger.debug("ModeSwitcher", "restartAnimation, newTitle: {}", new String[]{newTitle});
                if (modeSwitchPresenter == null) {
                    return;
                }
                String modeGroupName = modeSwitchPresenter.getModeGroupNameByTitle(newTitle);
                updateModeSwitcherLayout(true, true, modeGroupName);
            }
        });
    }

    /**
     * Sends currentUiModeGroupName to StartPreviewManager as the wanted mode group. It does
     * nothing before init or without a presenter.
     */
    @Override
    public void sendChangeModeTask() {
        if (this.changeModeQueue == null) {
            return;
        }
        if (this.modeSwitchPresenter == null) {
            return;
        }
        Logger.d("ModeSwitcher", LogMessageBuilder.newBuilder("sendChangeModeTask mode = ")
                .append(this.currentUiModeGroupName).toString());
        // On devices supporting movie mode, More as the target hides the tips first.
        if (CustomConfigurationUtil.isMovieModeSupported()) {
            this.adjustOrientationAngle(this.currentUiModeGroupName);
        }

        this.getStartPreviewManager().setCurrentModeGroup(this.currentUiModeGroupName,
                this.modeSwitchPresenter, this.getContext(), this.switchModeExecuteListener, false);
    }

    public void setBus(@NonNull Bus eventBus) {
        this.bus = eventBus;
    }

    @Override
    public void setModeSwitchPresenter(ModeSwitchPresenterInterface modeSwitchPresenter) {
        this.modeSwitchPresenter = modeSwitchPresenter;
    }

    /**
     * A stored save-resume state of "true" keeps the bar invisible whatever is asked. GONE is
     * never used, so the bar keeps its space.
     */
    @Override
    public void setVisible(boolean isVisible) {
        String saveResumeState = PreferencesUtil.readInSaveResumeState();
        Logger.debug("ModeSwitcher", "in Save-Resume state is {}", new String[]{saveResumeState});
        if ("true".equals(saveResumeState)) {
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void show() {
        Logger.d("ModeSwitcher", "show");
        super.show();
        if (this.userActionCallback != null) {
            this.userActionCallback.onAction(
                    UserActionService.UserAction.ACTION_MODE_SWITCHER_SHOW, true);
        }
    }

    public void updateTouchListenerByMoreMenu(boolean isTouchEnable) {
        this.modeSwitchGestureRecognizer.updateTouchListenerByMoreMenu(isTouchEnable);
    }

    /**
     * update for modes change
     *
     * @return update status
     */
    @Override
    public boolean updateUiForAvailableModesChanged() {
        synchronized (activityLifeCycleServiceLock) {
            if (activityLifeCycleService == null) {
                Logger.d(TAG, "activityLifeCycleService is null");
                return false;
            }
            if (activityLifeCycleService.isActivityPaused()) {
                Logger.d(TAG, "updateUiForAvailableModesChanged ignored, activity has paused");
                return false;
            }
        }
        Logger.d(TAG, "updateUiForAvailableModesChanged");
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (modeSwitchPresenter == null) {
                    return;
                }
                initChildView();
            }
        });
        return true;
    }

    /**
     * Posts the same rebuild as updateUiForAvailableModesChanged but without the lifecycle check,
     * and always returns true.
     */
    @Override
    public boolean updateUiForManualOperation() {
        Logger.d(TAG, "updateUiForManualOperation");
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (modeSwitchPresenter == null) {
                    return;
                }
                initChildView();
            }
        });
        return true;
    }

    /**
     * Skipped entirely while a switcher task or animation is pending, so the bar keeps showing the
     * target the user chose. Otherwise the bar follows the new mode without sending a change task.
     * Whether it animates is decided by BackPhotoToFrontBeautyController for the old and new pair.
     */
    @Override
    public void updateUiForModeChanged(String oldModeGroupName, String newModeGroupName) {
        if (this.hasTaskWaiting()) {
            return;
        }

        DebugLog.logJoined("updateUIForModeChanged oldMode = ", oldModeGroupName, " newMode = ",
            newModeGroupName, "ModeSwitcher");
        // Stored before the equality check, so even an unchanged or null new group becomes the UI
        // group.
        this.currentUiModeGroupName = newModeGroupName;
        if (newModeGroupName == null || newModeGroupName.equals(oldModeGroupName)) {
            return;
        }

        if (this.modeSwitchPresenter == null) {
            return;
        }

        String title = this.modeSwitchPresenter.getTitleByModeGroupName(this.currentUiModeGroupName);
        this.modeSwitchUiHelper.setChildViewSelected(this.views, title, this.getContext());
        Logger.d("ModeSwitcher", "onCurrentModeChanged, updateModeSwitcherLayout");
        this.updateModeSwitcherLayout(
            BackPhotoToFrontBeautyController.isNeedDoSwitchAnimation(
                oldModeGroupName, newModeGroupName),
            false,
            this.currentUiModeGroupName);
    }


    /**
     * Direction of the gesture, not of the selection: SLIDE_TO_LEFT selects the next title in
     * on-screen order, SLIDE_TO_RIGHT the previous one.
     */
    public static enum SlideDirection {
        SLIDE_TO_LEFT,
        SLIDE_TO_RIGHT;
    }
}
