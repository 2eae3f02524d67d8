/*
 * Animates UI containers and views between two layouts when the orientation or the stents or flip
 * state changes. A shared engine keeps one Dynamic per concrete DynamicType. startStentsDynamic
 * cancels the previous run, has AnimatorInfo.conversionInfo resolve a concrete type and geometry,
 * then starts the matching Dynamic. Each Dynamic sorts Locations and ViewLabels into move,
 * transparency and fixed groups. Its MOVE animator interpolates rects while its HIDE animator
 * fades items out and then starts SHOW to fade them back. Every stage end goes to an
 * AnimatorListener that pushes the new orientation or style into containers, the UI model and the
 * UI service; cancel records and containerMap are shared by all of them.
 */
package com.hihonor.camera2.ui.deviceadapter;

import uiinfo.UiInfoProvider;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;
import com.hihonor.camera2.ui.deviceadapter.tahfullstents.StentsUiData;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;


import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import interpolator.SmoothInterpolator;

/**
 * UI移动动画引擎
 *
 */
public class DynamicEngine {
    private static final String TAG = "DynamicEngine";

    /**
     * Codes passed to updateContainerDynamicAnimatorListener to pick which DynamicAnimatorListener
     * callback each container receives: move start, per-frame move update, hide end and move end.
     */
    private static final int ANIMATOR_TYPE_ON_START = 0;

    private static final int ANIMATOR_TYPE_UPDATE_VALUE = 1;

    private static final int ANIMATOR_TYPE_ON_HIDE = 2;

    private static final int ANIMATOR_TYPE_ON_END = 3;

    /**
     * Type of the most recently started Dynamic. stopStentsDynamic and isDynamicRunning look up
     * its animators, so while it names a type with no Dynamic (UN_KNOWN included) both do nothing;
     * startStentsDynamic also uses it to decide whether to reset the stents switcher.
     */
    private DynamicType lastDynamicType = DynamicType.UN_KNOWN;

    private Context context;

    private int orientation;

    private UiServiceImpl uiService;

    /**
     * Containers by Location, supplied through setContainerMap; the engine reads and writes it
     * while synchronized on this map instance.
     */
    private Map<Location, Container> containerMap = new HashMap<>();

    /**
     * One Dynamic per concrete DynamicType, filled once by initAnimator on the first
     * startStentsDynamic call; a type with no entry here starts no animation.
     */
    private HashMap<DynamicType, Dynamic> dynamicHashMap = new LinkedHashMap<>();

    private HashMap<DynamicType, AnimatorListener> animatorListenerHashMap = new LinkedHashMap<>();

    /**
     * Set after the Dynamics and cancel records are built; because it is checked inside the
     * synchronized startStentsDynamic, that setup happens on the first start only.
     */
    private volatile boolean isInit = false;

    private AnimatorRectListener animatorRectListener;
    /**
     * Engine-wide cancel record. stopStentsDynamic stores the cancel reason here just before
     * cancelling, the MOVE cancel callback marks it cancelled, and the next MOVE start moves
     * isCancel into isLastCancel. Both style-switch listeners read it to skip the main view page
     * update after a STENTS_INSIDE cancel.
     */
    private AnimatorCancelInfo cancelInfoHolo = new AnimatorCancelInfo();

    /**
     * Per-animator cancel records for MOVE, HIDE and SHOW, created on the first start. Each
     * animator's start callback shifts isCancel into isLastCancel and clears it, and its cancel
     * callback sets it with the reason copied from cancelInfoHolo. The callbacks call get on this
     * map without a null check, so the records are created before any Dynamic starts.
     */
    private HashMap<AnimatorType, AnimatorCancelInfo> animatorCancelTypeHashMap =
            new LinkedHashMap<>();

    /**
     * Animator types whose end callbacks checkAnimatorCancelListenerCache replays after an outside
     * cancel; it empties the map once replayed.
     */
    private HashMap<AnimatorType, List<Location>> animatorCancelListenerCache =
            new LinkedHashMap();

    /**
     * Current UI style, set through setUiStyle and by both style-switch listeners when a hide
     * stage ends.
     */
    private UiStyle uiStyle = UiStyle.UNKNOWN;
    /**
     * True from the start of a STENTS_ORIENTATION run until the orientation listener's hide-end
     * callback clears it.
     */
    private boolean isOrientationRunning = false;
    /**
     * Info of the current run, replaced by startStentsDynamic before the Dynamic starts. The
     * Dynamic code reads its orientations and preview ratio when filling view rects and its styles
     * when choosing the gallery scale animation.
     */
    private AnimatorInfo animatorInfo = new AnimatorInfo(lastDynamicType);

    /**
     * Preview listeners told of move start, every move frame, move end and hide end; every access
     * synchronizes on the list.
     */
    private List<DynamicAnimatorListener> listenerList = new LinkedList<>();

    private List<Integer> viewState = new LinkedList<>();

    /**
     * When true, each animator is started with duration 0, so a run jumps to its end state but
     * still goes through its start, update, end and stage callbacks.
     */
    private boolean isAnimatorStartImmediately = false;

    /**
     * When true, a move started right after an internal cancel begins from the UI model's layout
     * rect, and the end callback of a move cancelled from inside is suppressed.
     */
    private boolean isAutoCancel = false;

    /**
     * Told the end orientation, with the animated flag set, when the orientation run's hide stage
     * ends.
     */
    private List<OrientationListener> orientationListeners = new LinkedList<>();

    /**
     * Base alpha per container. setViewTransparency multiplies the fade value by it, so a
     * container saved at 0.5 fades from 0.5 to 0 and back to 0.5 instead of to full opacity.
     * Filled by saveContainerAlpha and by lockContainerAlpha at each hide start; a missing entry
     * counts as 1.0.
     */
    private Map<Location, Float> containerAlphaMap = new HashMap<>();

    public DynamicEngine() {
    }

    /**
     * The holder class creates the instance the first time it is used. The Dynamic animators reach
     * the preview listener list through this shared instance.
     */
    public static DynamicEngine getInstance() {
        return DynamicEngineHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * End callbacks for STENTS_ORIENTATION. Each callback copies containerMap while holding its
     * lock and then calls the containers, so container code runs without the map lock held.
     */
    private AnimatorListener<AnimatorInfo> orientationAnimatorListener =
            new AnimatorListener<AnimatorInfo>() {

                // Moved containers switch to the end orientation with the animated flag set, then
                // the UI model stores the final layout of the moved views.
                @Override
                public void onMoveAnimatorEnd(List<Location> moveContainerList,
                        List<ViewLabel> moveViewList, AnimatorInfo animatorInfo) {
                    // A containerMap entry missing for a listed Location is skipped.
                    HashMap<Location, Container> tempMap = new HashMap<>();
                    synchronized (containerMap) {
                        tempMap.putAll(containerMap);
                    }
                    for (Location location : moveContainerList) {
                        if (tempMap.containsKey(location)) {
                            tempMap.get(location).onOrientationChanged(
                                    animatorInfo.getEndOrientation(), true);
                        }
                    }
                    BaseUiModel.from(context).updateViewLayoutInfo(moveViewList,
                            animatorInfo);
                }

                @Override
                public void onShowAnimatorEnd(List<Location> transparencyContainerList,
                        List<ViewLabel> transparencyViewList, AnimatorInfo animatorInfo) {
                }

                // Runs once the bars have faded out. Containers and orientation listeners take the
                // end orientation while the items are invisible, then layout info is stored, the
                // container manager relays out through updateUi2 and the lite gallery is rotated.
                // The HIDE end handler starts SHOW only after this callback returns, so the items
                // fade back in already in their new orientation.
                @Override
                public void onHideAnimatorEnd(List<Location> transparencyContainerList,
                        List<ViewLabel> transparencyViewList, AnimatorInfo animatorInfo) {
                    HashMap<Location, Container> tempMap = new HashMap<>();
                    synchronized (containerMap) {
                        tempMap.putAll(containerMap);
                    }
                    for (Location location : transparencyContainerList) {
                        if (tempMap.containsKey(location)) {
                            tempMap.get(location).onOrientationChanged(
                                    animatorInfo.getEndOrientation(), true);
                        }
                    }
                    // The orientation listeners are notified only here, at hide end, and not at
                    // move end.
                    for (OrientationListener listener : orientationListeners) {
                        listener.onOrientationChanged(animatorInfo.endOrientation, true);
                    }
                    BaseUiModel.from(context).updateViewLayoutInfo(transparencyViewList,
                            animatorInfo);

                    Log.d(TAG, "onHideAnimatorEnd: UiMark 2 updateUi() ");
                    uiService.getContainerManager().updateUi2(true, true);

                    updateLiteGalleryOrientation(transparencyViewList, animatorInfo);

                    // Cleared last, after the relayout, so isOrientationRunning stays true for the
                    // whole hide stage.
                    setOrientationRunning(false);
                }

                // Fixed items keep their place, so only their layout info is refreshed.
                @Override
                public void onFixedAnimatorEnd(List<Location> fixedContainerList,
                        List<ViewLabel> fixedViewList, AnimatorInfo animatorInfo) {
                    BaseUiModel.from(context).updateViewLayoutInfo(fixedViewList,
                            animatorInfo);
                }
            };

    /**
     * End callbacks shared by the TAH_FULL switch and the horizontal and vertical screen-switch
     * Dynamics.
     */
    private AnimatorListener stentsSwitchAnimatorListener = new AnimatorListener<AnimatorInfo>() {
        public void onFixedAnimatorEnd(List<Location> fixedContainerList,
                List<ViewLabel> fixedViewList, AnimatorInfo animatorInfo) {
            onUiStyleChanged(fixedContainerList, fixedViewList, animatorInfo,
                    AnimatorType.FIXED);
        }

        // Chooses whether to publish the end style at move end. When the device uiType is PHONE
        // and the end style is not PHONE, neither the main view page nor the container manager is
        // told. Otherwise both are told, except that the main view page is skipped when the run
        // was cancelled with STENTS_INSIDE. The container update below runs in both cases.
        @Override
        public void onMoveAnimatorEnd(List<Location> moveContainerList,
                List<ViewLabel> moveViewList, AnimatorInfo animatorInfo) {
            UiInfo info = UiInfoProvider.getUiInfo(context);
            if (info.uiType == UiType.PHONE
                    && animatorInfo.endUiStyle != UiStyle.PHONE) {
                Log.i(TAG, "onMoveAnimatorEnd: UiMark uiType is UiType.PHONE or endUiStyle not is UiStyle.PHONE");
            } else {
                if (uiService.getMainViewPage() != null) {
                    Log.i(TAG, "onMoveAnimatorEnd: UiMark MainViewPage onUiStyleChanged");
                    // startStentsDynamic cancels a running move with STENTS_INSIDE before starting
                    // the next one. Android calls the cancel callback and then the end callback,
                    // so the record is already marked when this check runs, and a move cut short
                    // by a restart does not push its style to the main page.
                    if (getCancelInfoHolo().isCancel() && getCancelInfoHolo()
                            .getAnimatorCancelType() == AnimatorCancelType.STENTS_INSIDE) {
                        Log.d(TAG, "onMoveAnimatorEnd: UiMark is CancelType.STENTS_INSIDE");
                    } else {
                        uiService.getMainViewPage().onUiStyleChanged(animatorInfo.endUiStyle, true);
                    }
                }
                if (uiService.getContainerManager() != null) {
                    Log.i(TAG, "onMoveAnimatorEnd: UiMark UiLayoutExternalController onUiStyleChanged");
                    uiService.getContainerManager()
                            .onUiStyleChanged(animatorInfo.endUiStyle,
                                    true);
                }
            }
            // The per-container style update runs after the page and manager updates, and only on
            // a TAH_FULL device.
            onUiStyleChanged(moveContainerList, moveViewList, animatorInfo, AnimatorType.MOVE);
        }

        // Applies the style while the faded items are invisible: containers and layout info first,
        // then the container manager, the conflict filter and the engine's own uiStyle, and
        // finally an updateUi2 relayout. The HIDE end handler starts SHOW after this returns.
        @Override
        public void onHideAnimatorEnd(List<Location> transparencyContainerList,
                List<ViewLabel> transparencyViewList, AnimatorInfo animatorInfo) {
            onUiStyleChanged(transparencyContainerList, transparencyViewList, animatorInfo,
                    AnimatorType.HIDE);
            if (uiService.getContainerManager() != null) {
                Log.i(TAG, "onMoveAnimatorEnd: UiMark UiLayoutExternalController onUiStyleChanged");
                uiService.getContainerManager().onUiStyleChanged(animatorInfo.endUiStyle, true);
            }
            ViewConflictFilter.getInstance().setUiStyle(animatorInfo.endUiStyle);
            DynamicEngine.this.uiStyle = animatorInfo.endUiStyle;

            Log.d(TAG, "onUiStyleChanged: UiMark 2 updateUi() ");
            uiService.getContainerManager().updateUi2(true, true);
        }

        @Override
        public void onShowAnimatorEnd(List<Location> transparencyContainerList,
                List<ViewLabel> transparencyViewList, AnimatorInfo animatorInfo) {
        }

        // Does nothing unless the device uiType is TAH_FULL. Otherwise each listed Location found
        // in containerMap gets the end style and the full info while the map lock is held, and
        // absent Locations are skipped. View layout info and the lite gallery orientation are
        // updated after the lock is released.
        private void onUiStyleChanged(List<Location> containerList, List<ViewLabel> viewList,
                AnimatorInfo animatorInfo, AnimatorType animatorType) {
            Log.i(TAG, "onContainerUiStyleChanged: UiMark start:" + animatorType.name()
                    + containerList.toString());
            UiInfo info = UiInfoProvider.getUiInfo(context);
            if (info.uiType != UiType.TAH_FULL) {
                Log.i(TAG, "onContainerUiStyleChanged: uiType is not thaFull ");
                return;
            }

            synchronized (containerMap) {
                for (Location location : containerList) {
                    if (containerMap.containsKey(location)) {
                        containerMap.get(location)
                                .onUiStyleChanged(animatorInfo.endUiStyle, animatorInfo);
                    }
                }
            }

            BaseUiModel.from(context).updateViewLayoutInfo(viewList, animatorInfo);
            updateLiteGalleryOrientation(viewList, animatorInfo);

            long t = System.currentTimeMillis();
            Log.i(TAG, animatorType.name() + "onContainerUiStyleChanged: UiMark end Time: "
                    + (System.currentTimeMillis() - t));
        }

    };
    /**
     * End callbacks for the flip switch-phone and flip vertical Dynamics. The structure matches
     * the stents listener, but the move-end style push to the page and manager is skipped on a
     * FLIP device, and per-container updates run only on a PHONE device.
     */
    private AnimatorListener flipStentsSwitchAnimatorListener =
            new AnimatorListener<AnimatorInfo>() {
                public void onFixedAnimatorEnd(List<Location> fixedContainerList,
                        List<ViewLabel> fixedViewList, AnimatorInfo animatorInfo) {
                    onUiStyleChanged(fixedContainerList, fixedViewList, animatorInfo,
                            AnimatorType.FIXED);
                }

                @Override
                public void onMoveAnimatorEnd(List<Location> moveContainerList,
                        List<ViewLabel> moveViewList, AnimatorInfo animatorInfo) {
                    UiInfo info = UiInfoProvider.getUiInfo(context);
                    // Only the FLIP uiType is tested here; the end style does not take part in
                    // this check.
                    if (info.uiType == UiType.FLIP) {
                        Log.i(TAG, "onMoveAnimatorEnd: UiMark uiType is UiType.PHONE or endUiStyle not is UiStyle.PHONE");
                    } else {
                        if (uiService.getMainViewPage() != null) {
                            Log.i(TAG, "onMoveAnimatorEnd: UiMark MainViewPage onUiStyleChanged");
                            if (getCancelInfoHolo().isCancel() && getCancelInfoHolo()
                                    .getAnimatorCancelType() == AnimatorCancelType.STENTS_INSIDE) {
                                Log.d(TAG, "onMoveAnimatorEnd: UiMark is CancelType.STENTS_INSIDE");
                            } else {
                                uiService.getMainViewPage().onUiStyleChanged(animatorInfo.endUiStyle, true);
                            }
                        }
                        if (uiService.getContainerManager() != null) {
                            Log.i(TAG, "onMoveAnimatorEnd: UiMark UiLayoutExternalController onUiStyleChanged");
                            uiService.getContainerManager()
                                    .onUiStyleChanged(animatorInfo.endUiStyle,
                                            true);
                        }
                    }
                    onUiStyleChanged(moveContainerList, moveViewList, animatorInfo,
                            AnimatorType.MOVE);

                }

                // Same order as the stents hide end: containers and layout info, then container
                // manager, conflict filter and engine uiStyle, then the updateUi2 relayout before
                // SHOW starts.
                @Override
                public void onHideAnimatorEnd(List<Location> transparencyContainerList,
                        List<ViewLabel> transparencyViewList, AnimatorInfo animatorInfo) {
                    onUiStyleChanged(transparencyContainerList, transparencyViewList, animatorInfo,
                            AnimatorType.HIDE);
                    if (uiService.getContainerManager() != null) {
                        Log.i(TAG, "onMoveAnimatorEnd: UiMark UiLayoutExternalController onUiStyleChanged");
                        uiService.getContainerManager().onUiStyleChanged(animatorInfo.endUiStyle, true);
                    }
                    ViewConflictFilter.getInstance().setUiStyle(animatorInfo.endUiStyle);
                    DynamicEngine.this.uiStyle = animatorInfo.endUiStyle;

                    Log.d(TAG, "onUiStyleChanged: UiMark 2 updateUi() ");
                    uiService.getContainerManager().updateUi2(true, true);
                }

                @Override
                public void onShowAnimatorEnd(List<Location> transparencyContainerList,
                        List<ViewLabel> transparencyViewList, AnimatorInfo animatorInfo) {
                }

                // Per-container style updates are limited to a PHONE device here. Listed Locations
                // missing from containerMap are skipped.
                private void onUiStyleChanged(List<Location> containerList,
                        List<ViewLabel> viewList, AnimatorInfo animatorInfo,
                        AnimatorType animatorType) {
                    Log.i(TAG, "onContainerUiStyleChanged: UiMark start:" + animatorType.name()
                            + containerList.toString());
                    UiInfo info = UiInfoProvider.getUiInfo(context);
                    if (info.uiType != UiType.PHONE) {
                        Log.i(TAG, "onContainerUiStyleChanged: uiType is not thaFull ");
                        return;
                    }
                    synchronized (containerMap) {
                        for (Location location : containerList) {
                            if (containerMap.containsKey(location)) {
                                containerMap.get(location)
                                        .onUiStyleChanged(animatorInfo.endUiStyle, animatorInfo);
                            }
                        }
                    }
                    BaseUiModel.from(context).updateViewLayoutInfo(viewList, animatorInfo);
                    updateLiteGalleryOrientation(viewList, animatorInfo);

                    long t = System.currentTimeMillis();
                    Log.i(TAG, animatorType.name() + "onContainerUiStyleChanged: UiMark end Time: "
                            + (System.currentTimeMillis() - t));
                }

            };


    /**
     * Does nothing until a UI service is set. The UI config is read through its
     * interface.
     */
    public void resetStents(UiType uiType, UiStyle uiStyle) {
        if (uiService == null) {
            return;
        }

        // Each container adapter in the UI config resets its own stents state for the given type
        // and style.
        for (UiConfigInterface.ContainerAdapterInterface adapter
                : uiService.getUiConfig().getContainerAdapterMap().values()) {
            adapter.resetStents(uiType, uiStyle);
        }
    }

    /**
     * Only LITE_GALLERY reacts among the labels. It gets the end orientation directly from the UI
     * service's lite gallery, and all other labels are ignored.
     */
    private void updateLiteGalleryOrientation(List<ViewLabel> viewList, AnimatorInfo animatorInfo) {
        for (ViewLabel label : viewList) {
            switch (label) {
                case LITE_GALLERY:
                    uiService.getLiteGallery().setOrientation(animatorInfo.endOrientation);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reason recorded when stopStentsDynamic cancels running animators. startStentsDynamic passes
     * STENTS_INSIDE, and checkAnimatorCancelListenerCache acts only on STENTS_OUTSIZE.
     */
    public enum AnimatorCancelType {
        /**
         * 内部调用取消
         */
        STENTS_INSIDE,
        /**
         * 外部调用取消
         */
        STENTS_OUTSIZE,
        UN_KNOWN,
    }

    /**
     * Stage callbacks of a Dynamic with the containers and views that took part and the run's info
     * as t. Move end comes from the MOVE end. Hide end comes from the HIDE end. Show end comes
     * from the SHOW end, and also from the HIDE end when HIDE was cancelled. Fixed end is sent
     * right after startDynamic starts the animators if the fixed list is not empty.
     */
    public interface AnimatorListener<T> {

        void onMoveAnimatorEnd(List<Location> moveContainerList, List<ViewLabel> moveViewList,
                T t);

        void onShowAnimatorEnd(List<Location> transparencyContainerList,
                List<ViewLabel> transparencyViewList, T t);

        void onHideAnimatorEnd(List<Location> transparencyContainerList,
                List<ViewLabel> transparencyViewList, T t);

        void onFixedAnimatorEnd(List<Location> fixedContainerList, List<ViewLabel> fixedViewList,
                T t);

    }

    /**
     * Preview listener fed with the PREVIEW_AREA rect pair. onStart and onEnd bracket the MOVE
     * animator, onAnimationUpdate gets its fraction each frame, and onContainerHideEnd fires when
     * HIDE ends. Containers and registered preview listeners receive the same calls.
     */
    public interface DynamicAnimatorListener<T> {

        void onStart(AnimatorRect animatorRect, T t);

        void onAnimationUpdate(AnimatorRect animatorRect, float value);

        void onEnd(AnimatorRect animatorRect);

        void onContainerHideEnd(AnimatorRect preViewAreaRect);
    }

    /**
     * Start and end rectangle of one container or view for the MOVE animator. The setters keep the
     * Rect they are given, and createMoveRect interpolates between the two each frame. tag is the
     * key used to look up UI model layout info when auto cancel applies.
     */
    public static class AnimatorRect {

        private String tag = "";

        private Rect startRect = new Rect();

        private Rect endRect = new Rect();

        public Rect getEndRect() {
            return endRect;
        }

        public Rect getStartRect() {
            return startRect;
        }

        public String getTag() {
            return tag;
        }

        public AnimatorRect setEndRect(Rect endRect) {
            this.endRect = endRect;
            return this;
        }

        public AnimatorRect setStartRect(Rect startRect) {
            this.startRect = startRect;
            return this;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "AnimatorRect{" + "tag='" + tag + '\'' + ", startRect=" + startRect + ", endRect="
                    + endRect + '}';
        }
    }

    /**
     * The two TOTAL types are requests only: conversionInfo rewrites them into a concrete type
     * from the stents types, and only concrete types have a Dynamic in dynamicHashMap.
     * STENTS_ORIENTATION is passed through unchanged.
     */
    public enum DynamicType {
        STENTS_ORIENTATION,

        STENTS_SWITCH_TOTAL_TYPE,
        FLIP_STENTS_SWITCH_TOTAL_TYPE,

        /**
         * 横屏动画
         */
        STENTS_SWITCH_SCREEN_HORIZONTAL,

        /**
         * 竖屏动画
         */
        STENTS_SWITCH_SCREEN_VERTICAL,

        /**
         * 折叠屏幕竖屏动画
         */
        FLIP_STENTS_SWITCH_SCREEN_VERTICAL,

        STENTS_SWITCH_TAH_FULL,

        FLIP_STENTS_SWITCH_PHONE,

        UN_KNOWN;
    }

    /**
     * Keys for the animators a Dynamic owns (MOVE, HIDE, SHOW) and for cancel records. FIXED only
     * labels the fixed-end callback and has no animator.
     */
    public enum AnimatorType {
        MOVE,

        SHOW,

        HIDE,

        FIXED,

        UN_KNOWN;
    }

    /**
     * One kind of transition. The constructor calls the subclass hooks to fill the move,
     * transparency and fixed groups, creates rect pairs, and builds the MOVE, HIDE and SHOW
     * animators once; every startDynamic call then reuses them. The hooks run inside this
     * constructor, before subclass instance fields are initialised, so the subclasses use only
     * constants and static helpers in them.
     */
    private abstract class Dynamic<T> {

        /**
         * Default durations in milliseconds; a subclass can replace them in initAnimatorParam, and
         * startDynamic applies the current values on every start.
         */
        private static final int MOVE_ANIMATOR_DURATION_TIME = 400;
        private static final int SHOW_ANIMATOR_DURATION_TIME = 200;
        private static final int HIDE_ANIMATOR_DURATION_TIME = 200;
        private final String TAG = Dynamic.class.getSimpleName();
        private Map<ViewLabel, View> viewMap;
        private DynamicType dynamicType = DynamicType.UN_KNOWN;
        private UiStyle uiStyle = UiStyle.UNKNOWN;
        private int moveAnimatorDurationTime = MOVE_ANIMATOR_DURATION_TIME;
        private int showAnimatorDurationTime = SHOW_ANIMATOR_DURATION_TIME;
        private int hideAnimatorDurationTime = HIDE_ANIMATOR_DURATION_TIME;
        private T t;
        /**
         * Used only by the lite gallery grow animation; the SHOW alpha animator has its own
         * SmoothInterpolator.
         */
        private TimeInterpolator showInterpolator = new SmoothInterpolator();
        /**
         * Groups filled by the subclass hooks. Move items get interpolated rects, transparency
         * items fade out and back in, and fixed items only trigger the fixed-end callback.
         */
        private List<Location> moveContainerList = new LinkedList<>();
        private List<Location> fixedContainerList = new LinkedList<>();
        private List<Location> transparencyContainerList = new LinkedList<Location>();
        private List<ViewLabel> moveViewList = new LinkedList<>();
        private List<ViewLabel> fixedViewList = new LinkedList<>();
        private List<ViewLabel> transparencyViewList = new LinkedList<>();
        private HashMap<Location, View> moveContainerViewMap = new HashMap<>();
        private HashMap<Location, View> fixedContainerMap = new HashMap<>();
        private HashMap<ViewLabel, View> moveViewMap = new HashMap<>();
        private HashMap<ViewLabel, View> fixedViewMap = new HashMap<>();
        /**
         * The three reusable animators by type; the engine's stop and running checks walk its
         * values.
         */
        private HashMap<AnimatorType, ValueAnimator> animatorHashMap = new LinkedHashMap<>();

        /**
         * Rect pair for every Location, created up front so the per-frame lookup for a moved
         * container finds an entry; only pairs of moved Locations are refreshed before each run.
         */
        private HashMap<Location, AnimatorRect> containerAnimatorRectHashMap =
                new LinkedHashMap<>();

        /**
         * Rect pairs exist only for the labels in animatorViewLabelList, and updateViewMoveRect
         * skips any other moved label.
         */
        private HashMap<ViewLabel, AnimatorRect> viewLabelAnimatorRectHashMap =
                new LinkedHashMap<>();

        private List<ViewLabel> animatorViewLabelList = new LinkedList<>();

        /**
         * Scale holders for the lite gallery: hide goes from 1.0 to 0.95 and show from 0.95 back
         * to 1.0. initScaleAnimator builds them once, and every scale animator this Dynamic
         * creates shares them.
         */
        private PropertyValuesHolder[] propertyValuesHoldersHideScale;
        private PropertyValuesHolder[] propertyValuesHoldersShowScale;

        /**
         * initAnimatorParam runs first so the animators built below start with the subclass
         * durations. The group lists are filled before any animator exists, and the animator
         * callbacks read those same list objects on every run.
         */
        public Dynamic(DynamicType dynamicType) {
            this.dynamicType = dynamicType;
            initAnimatorParam();
            addMoveView(moveContainerList, moveViewList);
            addTransparencyView(transparencyContainerList, transparencyViewList);
            addFixedView(fixedContainerList, fixedViewList);
            initAnimatorRectHashMap();
            initMoveAnimator();
            initHideAnimator();
            initShowAnimator();
            initScaleAnimator();
        }

        public abstract void initAnimatorParam();

        public abstract void addMoveView(List<Location> moveContainer, List<ViewLabel> moveView);

        public abstract void addTransparencyView(List<Location> transparencyContainer,
                List<ViewLabel> transparencyView);

        public abstract void addFixedView(List<Location> fixedContainer, List<ViewLabel> fixedView);

        /**
         * Creates an empty rect pair for each Location and for LITE_GALLERY, WATER_MARK_LIST and
         * DEMO_PLAY_AREA.
         */
        private void initAnimatorRectHashMap() {
            for (Location location : Location.values()) {
                getContainerAnimatorRectHashMap().put(location, new AnimatorRect());
            }
            animatorViewLabelList.add(ViewLabel.LITE_GALLERY);
            animatorViewLabelList.add(ViewLabel.WATER_MARK_LIST);
            animatorViewLabelList.add(ViewLabel.DEMO_PLAY_AREA);

            for (ViewLabel label : animatorViewLabelList) {
                getViewLabelAnimatorRectHashMap().put(label, new AnimatorRect());
            }
        }

        public void setViewMap(Map<ViewLabel, View> viewMap) {
            this.viewMap = viewMap;
        }

        /**
         * Keeps the info as t for the later callbacks and fills fresh start and end rects. It then
         * starts MOVE and HIDE together; SHOW starts later from HIDE's end. The fixed-end callback
         * fires synchronously after both starts, before any animation frame.
         */
        public void startDynamic(T t) {
            this.t = t;
            updateMoveViewRect(t);
            // The duration is set on every start because the same animator is reused and
            // start-immediately can change between runs.
            if (!isAnimatorStartImmediately()) {
                animatorHashMap.get(AnimatorType.MOVE).setDuration(moveAnimatorDurationTime)
                        .start();
            } else {
                animatorHashMap.get(AnimatorType.MOVE).setDuration(0).start();
            }
            if (!isAnimatorStartImmediately()) {
                animatorHashMap.get(AnimatorType.HIDE).setDuration(hideAnimatorDurationTime)
                        .start();
            } else {
                animatorHashMap.get(AnimatorType.HIDE).setDuration(0).start();
            }

            if (fixedContainerList.size() > 0) {
                getAnimatorListener().onFixedAnimatorEnd(fixedContainerList, fixedViewList, t);
            }
            Log.i(TAG, "startDynamic: UiMark:" + this.toString());
        }

        /**
         * The subclass chooses which UiData geometry fills the rect pairs for this run.
         */
        public abstract void updateMoveViewRect(T t);

        /**
         * Moves each edge linearly as start + (int)(factor * (end - start)), with the cast
         * truncating toward zero. Example: left going from 100 to 300 at factor 0.5 gives 100 +
         * (int)(0.5 * 200) = 200. An edge equal in both rects is returned as the end value, and
         * factor 1.0 reproduces the end rect.
         */
        private Rect createMoveRect(float factor, AnimatorRect animatorRect) {
            Rect startRect = animatorRect.startRect;
            Rect endRect = animatorRect.endRect;

            // The start is replaced only with auto cancel on, when the MOVE record shows the
            // previous run was cancelled with STENTS_INSIDE and the UI model has layout info under
            // this rect's tag. The replacement is that info's transitionRect.
            if (isAutoCancel) {
                if (animatorCancelTypeHashMap.get(AnimatorType.MOVE).isLastCancel()
                        && animatorCancelTypeHashMap.get(AnimatorType.MOVE)
                        .getAnimatorCancelType() == AnimatorCancelType.STENTS_INSIDE
                        && BaseUiModel.from(context).getContainerLayoutInfoMap()
                        .containsKey(animatorRect.tag)) {
                    Log.i(TAG, "createMoveRect: UiMark do cancel move rect");
                    startRect = ((ViewLayoutInfo) ((ObservableField) BaseUiModel.from(context)
                            .getContainerLayoutInfoMap().get(animatorRect.tag)).get()).transitionRect();
                }
            }
            int left =
                    endRect.left != startRect.left ? startRect.left + (int) (factor * (endRect.left
                            - startRect.left)) : endRect.left;
            int top = endRect.top != startRect.top ? startRect.top + (int) (factor * (endRect.top
                    - startRect.top)) : endRect.top;
            int right = endRect.right != startRect.right ? startRect.right + (int) (factor * (
                    endRect.right - startRect.right)) : endRect.right;
            int bottom =
                    endRect.bottom != startRect.bottom ? startRect.bottom + (int) (factor * (
                            endRect.bottom - startRect.bottom)) : endRect.bottom;

            return new Rect(left, top, right, bottom);
        }

        /**
         * For each moved label that has a rect pair, the start rect comes from the start UiData at
         * the start orientation and the end rect from the end UiData at the end orientation, both
         * at the same preview ratio. It reads the engine's animatorInfo, which startStentsDynamic
         * replaces before startDynamic runs.
         */
        private void updateViewMoveRect(UiData startUiData, UiData endUiData) {
            for (ViewLabel label : moveViewList) {
                if (getViewLabelAnimatorRectHashMap().containsKey(label)) {
                    getViewLabelAnimatorRectHashMap().get(label)
                            .setStartRect(startUiData.getViewLayoutInfo(label,
                                    animatorInfo.startOrientation, animatorInfo.previewRatio)
                                    .getRect())
                            .setEndRect(endUiData.getViewLayoutInfo(label,
                                    animatorInfo.endOrientation, animatorInfo.previewRatio)
                                    .getRect());
                }
            }
        }

        /**
         * 竖屏或者tah_full的布局移动
         */
        protected void updateOrientationOrTahFull(AnimatorInfo animatorInfo) {
            // Each moved Location chooses its getter. Preview, tip, intelligence and watermark
            // areas depend on preview ratio and orientation, and every other container depends
            // only on orientation.
            UiData startUiData = animatorInfo.startUiData;
            UiData endUiData = animatorInfo.endUiData;

            for (Location location : moveContainerList) {
                switch (location) {
                    case PREVIEW_AREA:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(startUiData
                                            .getPreviewAreaRect(animatorInfo.previewRatio,
                                                    animatorInfo.startOrientation))
                                    .setEndRect(endUiData
                                            .getPreviewAreaRect(animatorInfo.previewRatio,
                                                    animatorInfo.endOrientation));
                        }
                        break;
                    case TIP_AREA:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(startUiData
                                            .getTipScreenRect(animatorInfo.previewRatio,
                                                    animatorInfo.startOrientation))
                                    .setEndRect(endUiData
                                            .getTipScreenRect(animatorInfo.previewRatio,
                                                    animatorInfo.endOrientation));
                        }
                        break;
                    case INTELLIGENCE_AREA:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(startUiData
                                            .getIntelligenceRect(animatorInfo.previewRatio,
                                                    animatorInfo.startOrientation))
                                    .setEndRect(endUiData
                                            .getIntelligenceRect(animatorInfo.previewRatio,
                                                    animatorInfo.endOrientation));
                        }
                        break;
                    case WATER_MARK_AREA:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(startUiData
                                            .getWaterMarkRect(animatorInfo.previewRatio,
                                                    animatorInfo.startOrientation))
                                    .setEndRect(endUiData
                                            .getWaterMarkRect(animatorInfo.previewRatio,
                                                    animatorInfo.endOrientation));
                        }
                        break;
                    default:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(startUiData.getContainerRect(location,
                                            animatorInfo.startOrientation))
                                    .setEndRect(endUiData.getContainerRect(location,
                                            animatorInfo.endOrientation));
                        }
                        break;
                }
            }
            updateViewMoveRect(startUiData, endUiData);

        }

        /**
         * Flip geometry is chosen by whether each side's stents type is VERTICAL_REVERSE, with no
         * orientation argument for containers.
         */
        protected void updateFlipStentsMoveRect(AnimatorInfo animatorInfo) {
            FlipStentsUiData startUiData =
                    (animatorInfo.startUiData instanceof FlipStentsUiData)
                    ? (FlipStentsUiData) animatorInfo.startUiData : null;
            FlipStentsUiData endUiData =
                    (animatorInfo.endUiData instanceof FlipStentsUiData)
                    ? (FlipStentsUiData) animatorInfo.endUiData : null;

            // If either UiData is not FlipStentsUiData, no rect is written, and the pairs keep the
            // values from their last run.
            if (startUiData == null || endUiData == null) {
                return;
            }
            for (Location location : moveContainerList) {
                switch (location) {
                    case PREVIEW_AREA:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(startUiData.getPreviewAreaRect(animatorInfo.previewRatio,
                                            animatorInfo.startStentType == StentsType.VERTICAL_REVERSE))
                                    .setEndRect(endUiData.getPreviewAreaRect(animatorInfo.previewRatio,
                                            animatorInfo.endStentType == StentsType.VERTICAL_REVERSE));
                        }
                        break;

                    default:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(startUiData.getContainerRect(location,
                                            animatorInfo.startStentType == StentsType.VERTICAL_REVERSE))
                                    .setEndRect(endUiData.getContainerRect(location,
                                            animatorInfo.endStentType == StentsType.VERTICAL_REVERSE));
                        }
                        break;
                }
            }
            updateViewMoveRect(startUiData, endUiData);
        }

        /**
         * 更新StentsMoveRect
         */
        protected void updateStentsMoveRect(AnimatorInfo animatorInfo) {
            // Both sides must be StentsUiData, or the pairs keep their previous values. Each side
            // passes its orientation and two flags for whether its stents type is
            // HORIZONTAL_REVERSE or VERTICAL_REVERSE.
            StentsUiData startUiData = animatorInfo.startUiData instanceof StentsUiData
                    ? (StentsUiData) animatorInfo.startUiData : null;
            StentsUiData endUiData = animatorInfo.endUiData instanceof StentsUiData
                    ? (StentsUiData) animatorInfo.endUiData : null;

            if (startUiData == null || endUiData == null) {
                return;
            }

            for (Location location : moveContainerList) {
                switch (location) {
                    case PREVIEW_AREA:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(startUiData.getPreviewAreaRect(animatorInfo.previewRatio,
                                            animatorInfo.startOrientation,
                                            animatorInfo.startStentType == StentsType.HORIZONTAL_REVERSE,
                                            animatorInfo.startStentType == StentsType.VERTICAL_REVERSE))
                                    .setEndRect(
                                            endUiData
                                                    .getPreviewAreaRect(animatorInfo.previewRatio,
                                                            animatorInfo.endOrientation,
                                                            animatorInfo.endStentType == StentsType.HORIZONTAL_REVERSE,
                                                            animatorInfo.endStentType == StentsType.VERTICAL_REVERSE));
                        }
                        break;

                    default:
                        if (getContainerAnimatorRectHashMap().containsKey(location)) {
                            getContainerAnimatorRectHashMap().get(location)
                                    .setStartRect(
                                            startUiData.getContainerRect(location, animatorInfo.startOrientation,
                                                    animatorInfo.startStentType == StentsType.HORIZONTAL_REVERSE,
                                                    animatorInfo.startStentType == StentsType.VERTICAL_REVERSE))
                                    .setEndRect(
                                            endUiData.getContainerRect(location, animatorInfo.endOrientation,
                                                    animatorInfo.endStentType == StentsType.HORIZONTAL_REVERSE,
                                                    animatorInfo.endStentType == StentsType.VERTICAL_REVERSE));
                        }
                        break;
                }
            }
            updateViewMoveRect(startUiData, endUiData);
        }


        /**
         * Applies one fade value. Each transparency container's view alpha becomes its base alpha
         * times the value, for example base 0.8 at value 0.25 gives 0.2. Transparency views pass
         * the raw value to the rect listener.
         */
        private void setViewTransparency(float value) {
            final float tempVale = value;
            for (Location location : transparencyContainerList) {
                View view = null;
                synchronized (containerMap) {
                    if (containerMap.containsKey(location)) {
                        view = containerMap.get(location).getView();
                    }
                }
                // A Location with no container, or a container with no view, is skipped.
                if (view == null) {
                    continue;
                }

                float containerValue = getContainerAlpha(location);

                Log.d(TAG, "setViewTransparency: alpha:" + containerValue);
                view.setAlpha(containerValue * tempVale);
            }
            for (ViewLabel viewLabel : transparencyViewList) {
                Log.d(TAG, "setViewTransparency: UiMark viewLabel:" + viewLabel + " value "
                        + tempVale);
                animatorRectListener.onViewAnimatorAlphaUpdate(viewLabel, tempVale);
            }
        }

        /**
         * Applies only on a TAH_FULL stents device. When the SETTING_MENU container is shown,
         * PREVIEW_AREA is placed at its end rect (factor 1.0) instead of moving. An
         * orientation-type run whose end orientation is 90 or 270, with stents data that is not a
         * real horizontal switch, still animates the preview.
         */
        private boolean shouldSkipPreviewAnimation(Location location) {
            if (!UiUtil.isTahFullStents(context)) {
                return false;
            }

            // endOrientation % 180 != 0 holds for 90 and 270 and is false for 0 and 180.
            boolean swapWH = !UiDataModel.getInstance().getTahFullStentsUiData()
                    .isRealHorizontalSwitch() && animatorInfo.endOrientation % 180 != 0;
            boolean isSwitchOrientation = dynamicType == DynamicType.STENTS_ORIENTATION
                    || dynamicType == DynamicType.STENTS_SWITCH_SCREEN_HORIZONTAL
                    || dynamicType == DynamicType.STENTS_SWITCH_SCREEN_VERTICAL;

            if (swapWH && isSwitchOrientation) {
                return false;
            }
            return getContainerMap().get(Location.SETTING_MENU) != null && getContainerMap().get(
                    Location.SETTING_MENU).getView().isShown()
                    && location == Location.PREVIEW_AREA;
        }

        private void createTransparencyView() {
            for (Location location : Location.values()) {
                if (!moveContainerList.contains(location) && !fixedContainerList.contains(location)
                        && location != Location.SETTING_MENU) {
                    transparencyContainerList.add(location);
                }
            }
        }

        /**
         * Returns the saved base alpha, or 1.0 when none was saved.
         */
        private float getContainerAlpha(Location location) {
            Log.d(TAG, "getContainerAlpha isContainer: " + containerAlphaMap.containsKey(location)
                    + " location: " + location);
            if (containerAlphaMap.containsKey(location)) {
                return containerAlphaMap.get(location);
            }
            return 1.0f;
        }

        /**
         * Makes any moved container that was left partly transparent fully opaque again. The move
         * end calls it when the move before this run was cancelled.
         */
        private void checkMoveContainerAlpha(List<Location> containerLocation) {
            for (Location location : containerLocation) {
                View view = null;
                synchronized (containerMap) {
                    if (containerMap.containsKey(location)) {
                        view = containerMap.get(location).getView();
                    }
                }

                if (view == null) {
                    continue;
                }
                if (view.getAlpha() < 1.0f) {
                    view.setAlpha(1.0f);
                }
            }
        }

        /**
         * Does the same for moved views found in moveViewMap; labels without an entry are skipped.
         */
        private void checkMoveViewAlpha(List<ViewLabel> moveViewLabel) {
            View view = null;

            for (ViewLabel label : moveViewLabel) {
                if (moveViewMap.containsKey(label)) {
                    view = moveViewMap.get(label);
                } else {
                    continue;
                }

                if (view == null) {
                    return;
                }
                if (view.getAlpha() < 1.0f) {
                    view.setAlpha(1.0f);
                }
            }
        }

        /**
         * Sends one stage to every container that has a DynamicAnimatorListener, chosen by type.
         * Containers without a listener are skipped and an unknown type code does nothing. Only
         * onStart also receives the run's info t.
         */
        private void updateContainerDynamicAnimatorListener(int type, AnimatorRect animatorRect,
                float value) {
            Collection<Container> containers;
            synchronized (containerMap) {
                containers = containerMap.values();
            }
            for (Container container : containers) {
                if (container.getDynamicAnimatorListener() == null) {
                    continue;
                }
                switch (type) {
                    case ANIMATOR_TYPE_ON_START:
                        container.getDynamicAnimatorListener().onStart(animatorRect, t);
                        break;
                    case ANIMATOR_TYPE_UPDATE_VALUE:
                        container.getDynamicAnimatorListener()
                                .onAnimationUpdate(animatorRect, value);
                        break;
                    case ANIMATOR_TYPE_ON_HIDE:
                        container.getDynamicAnimatorListener().onContainerHideEnd(animatorRect);
                        break;
                    case ANIMATOR_TYPE_ON_END:
                        container.getDynamicAnimatorListener().onEnd(animatorRect);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Records each transparency container's current alpha before the fade, so the fade scales
         * from it and the show stage returns to it; containers without a view keep their old
         * entry.
         */
        private void lockContainerAlpha(List<Location> containerList) {
            for (Location location : containerList) {
                View view = null;
                synchronized (containerMap) {
                    synchronized (containerMap) {
                        if (containerMap.containsKey(location)) {
                            view = containerMap.get(location).getView();
                        }
                    }

                    if (view == null) {
                        continue;
                    }
                }
                containerAlphaMap.put(location, view.getAlpha());
            }
        }

        /**
         * Builds a new ObjectAnimator on each call that shrinks the view to 0.95 scale with
         * SmoothInterpolator, over the hide duration or instantly when start-immediately is on.
         */
        private void startHideScaleAnimator(View view) {
            ObjectAnimator objectAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHoldersHideScale);

            if (!isAnimatorStartImmediately()) {
                objectAnimator.setDuration(getHideAnimatorDurationTime());
            } else {
                objectAnimator.setDuration(0);
            }
            objectAnimator.setInterpolator(new SmoothInterpolator());
            objectAnimator.start();
        }

        /**
         * Mirrors the hide scale: grows the view from 0.95 back to 1.0 using showInterpolator,
         * over the show duration or instantly.
         */
        private void startShowScaleAnimator(View view) {
            ObjectAnimator objectAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHoldersShowScale);
            if (!isAnimatorStartImmediately()) {
                objectAnimator.setDuration(getShowAnimatorDurationTime());
            } else {
                objectAnimator.setDuration(0);
            }
            objectAnimator.setInterpolator(showInterpolator);
            objectAnimator.start();
        }
        ///------------------------------ ------------------------------ initAnimator

        private void initMoveAnimator() {
            ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, 1);
            animatorHashMap.put(AnimatorType.MOVE, moveAnimator);

            moveAnimator.setDuration(moveAnimatorDurationTime);
            moveAnimator.setInterpolator(new SmoothInterpolator());
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // With no rect listener set, the whole frame is dropped, including the
                    // container and preview listener updates.
                    if (animatorRectListener == null) {
                        return;
                    }
                    // PREVIEW_AREA may be held at factor 1.0 by shouldSkipPreviewAnimation; other
                    // containers and all views follow the animated value.
                    for (Location location : moveContainerList) {
                        animatorRectListener.onContainerAnimatorRectUpdate(location,
                                createMoveRect(shouldSkipPreviewAnimation(location) ? 1.0f : value,
                                        containerAnimatorRectHashMap.get(location)));
                    }

                    for (ViewLabel viewLabel : moveViewList) {
                        animatorRectListener.onViewAnimatorRectUpdate(viewLabel,
                                createMoveRect(value, viewLabelAnimatorRectHashMap.get(viewLabel)));
                    }

                    updateContainerDynamicAnimatorListener(ANIMATOR_TYPE_UPDATE_VALUE,
                            containerAnimatorRectHashMap.get(Location.PREVIEW_AREA), value);
                    synchronized (listenerList) {
                        for (DynamicAnimatorListener listener : getInstance().listenerList) {
                            listener.onAnimationUpdate(
                                    containerAnimatorRectHashMap.get(Location.PREVIEW_AREA), value);
                        }
                    }
                }
            });
            moveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                    // Moves the cancel flags on: the previous run's cancel becomes isLastCancel
                    // and the current flag is cleared, in both the MOVE record and the engine-wide
                    // record. A run cancelled by a restart therefore starts the next run with
                    // isLastCancel true, which createMoveRect and the move end then read.
                    animatorCancelTypeHashMap.get(AnimatorType.MOVE)
                            .setLastCancel(animatorCancelTypeHashMap.get(AnimatorType.MOVE)
                                    .isCancel());
                    animatorCancelTypeHashMap.get(AnimatorType.MOVE).setCancel(false);
                    getCancelInfoHolo().setLastCancel(getCancelInfoHolo().isCancel);
                    getCancelInfoHolo().setCancel(false);
                    updateContainerDynamicAnimatorListener(ANIMATOR_TYPE_ON_START,
                            containerAnimatorRectHashMap.get(Location.PREVIEW_AREA), 0.0f);
                    synchronized (listenerList) {
                        for (DynamicAnimatorListener listener : getInstance().listenerList) {
                            listener.onStart(containerAnimatorRectHashMap.get(Location.PREVIEW_AREA),
                                    t);
                        }
                    }
                }

                // With auto cancel off, the move-end callback runs even when this end follows a
                // cancel. With it on, a move cancelled with STENTS_INSIDE skips the callback.
                // After that, containers and preview listeners always get the end notice.
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    Log.i(TAG, "onMoveAnimationEnd:UiMark ");
                    if (isAutoCancel && animatorCancelTypeHashMap
                            .get(AnimatorType.MOVE).isCancel && getCancelInfoHolo()
                            .getAnimatorCancelType() == AnimatorCancelType.STENTS_INSIDE) {
                        Log.i(TAG, "onMoveAnimationEnd: UiMark isAutoCancel ");
                    } else {
                        Log.d(TAG, "onMoveAnimationEnd: UiMark");
                        getAnimatorListener()
                                .onMoveAnimatorEnd(moveContainerList, moveViewList, t);
                    }
                    // isLastCancel describes the run before this one; if that run was cancelled,
                    // moved items are forced opaque.
                    if (animatorCancelTypeHashMap.get(AnimatorType.MOVE).isLastCancel) {
                        Log.i(TAG, "onMoveAnimationEnd: UiMark isLastCancel = true");
                        checkMoveContainerAlpha(moveContainerList);
                        checkMoveViewAlpha(moveViewList);
                    } else {
                        Log.d(TAG, "onMoveAnimationEnd: UiMark isLastCancel = false");
                    }
                    updateContainerDynamicAnimatorListener(ANIMATOR_TYPE_ON_END,
                            containerAnimatorRectHashMap.get(Location.PREVIEW_AREA), 0.0f);
                    synchronized (listenerList) {
                        for (DynamicAnimatorListener listener : getInstance().listenerList) {
                            listener.onEnd(containerAnimatorRectHashMap.get(Location.PREVIEW_AREA));
                        }
                    }
                }

                // Android calls this before onAnimationEnd when an animator is cancelled, so the
                // flags and reason set here are visible to the end callback and to the listeners
                // it calls.
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Log.i(TAG, "onMoveAnimationCancel:UiMark ");
                    getCancelInfoHolo().setCancel(true);
                    animatorCancelTypeHashMap.get(AnimatorType.MOVE).setCancel(true);
                    animatorCancelTypeHashMap.get(AnimatorType.MOVE)
                            .setAnimatorCancelType(getCancelInfoHolo().getAnimatorCancelType());
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }

        /**
         * HIDE passes 1 - fraction to setViewTransparency, fading transparency items from their
         * base alpha to 0.
         */
        private void initHideAnimator() {
            ValueAnimator hideAnimator = ValueAnimator.ofFloat(0, 1);
            animatorHashMap.put(AnimatorType.HIDE, hideAnimator);
            hideAnimator.setDuration(hideAnimatorDurationTime);
            hideAnimator.setInterpolator(new SmoothInterpolator());
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    Log.d(TAG, "hideAnimator onAnimationUpdate: UiMark valueAnimator:"
                            + animation.getAnimatedValue());
                    setViewTransparency(1.0f - (float) animation.getAnimatedValue());
                }

            });
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    // The base alpha is captured before the first frame, so the fade scales from
                    // the alpha each container had when the run began.
                    lockContainerAlpha(transparencyContainerList);
                    animatorCancelTypeHashMap.get(AnimatorType.HIDE)
                            .setLastCancel(animatorCancelTypeHashMap.get(AnimatorType.HIDE)
                                    .isCancel());
                    animatorCancelTypeHashMap.get(AnimatorType.HIDE).setCancel(false);
                    // The lite gallery also shrinks when it is in the faded group and the run
                    // starts from TAH_FULL_STENTS or FLIP_STENTS.
                    if (transparencyViewList.contains(ViewLabel.LITE_GALLERY)
                            && (animatorInfo.getStartUiStyle() == UiStyle.TAH_FULL_STENTS
                            || animatorInfo.getStartUiStyle() == UiStyle.FLIP_STENTS)) {
                        startHideScaleAnimator(
                                DynamicEngine.this.uiService.getViewByLabel(ViewLabel.LITE_GALLERY));
                    }
                }

                // Runs in this order: hide end to containers and preview listeners, then the
                // Dynamic's hide callback, which applies the new style or orientation while the
                // items are invisible, then SHOW.
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    updateContainerDynamicAnimatorListener(ANIMATOR_TYPE_ON_HIDE,
                            containerAnimatorRectHashMap.get(Location.PREVIEW_AREA), 0.0f);

                    synchronized (listenerList) {
                        for (DynamicAnimatorListener listener : getInstance().listenerList) {
                            listener.onContainerHideEnd(
                                    containerAnimatorRectHashMap.get(Location.PREVIEW_AREA));
                        }
                    }

                    getAnimatorListener()
                            .onHideAnimatorEnd(transparencyContainerList, transparencyViewList, t);
                    if (!isAnimatorStartImmediately()) {
                        animatorHashMap.get(AnimatorType.SHOW)
                                .setDuration(showAnimatorDurationTime).start();
                    } else {
                        animatorHashMap.get(AnimatorType.SHOW).setDuration(0).start();
                    }
                    // When HIDE itself was cancelled, show end is reported and items are set back
                    // to their full base alpha at once.
                    if (animatorCancelTypeHashMap.get(AnimatorType.HIDE).isCancel()) {
                        Log.i(TAG, "onHideAnimationEnd: UiMark AnimatorType.HIDE).isCancel= true");
                        getAnimatorListener()
                                .onShowAnimatorEnd(transparencyContainerList, transparencyViewList,
                                        t);
                        setViewTransparency(1.0f);
                    } else {
                        Log.d(TAG, "onHideAnimationEnd: UiMark AnimatorType.HIDE).isCancel= false");
                    }
                    Log.d(TAG, "onHideAnimationEnd:UiMark ");
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Log.i(TAG, "onHideAnimationCancel:UiMark  true");
                    animatorCancelTypeHashMap.get(AnimatorType.HIDE).setCancel(true);
                    animatorCancelTypeHashMap.get(AnimatorType.HIDE)
                            .setAnimatorCancelType(getCancelInfoHolo().getAnimatorCancelType());
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }

            });
        }

        /**
         * SHOW passes the fraction unchanged, fading transparency items back up to their base
         * alpha. Only HIDE's end starts it.
         */
        private void initShowAnimator() {
            ValueAnimator showAnimator = ValueAnimator.ofFloat(0, 1);
            animatorHashMap.put(AnimatorType.SHOW, showAnimator);
            showAnimator.setDuration(showAnimatorDurationTime);
            showAnimator.setInterpolator(new SmoothInterpolator());
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    Log.d(TAG, "onShowAnimationUpdate: UiMark " + animation.getAnimatedValue());
                    setViewTransparency((float) animation.getAnimatedValue());
                }
            });

            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                    animatorCancelTypeHashMap.get(AnimatorType.SHOW)
                            .setLastCancel(animatorCancelTypeHashMap.get(AnimatorType.SHOW)
                                    .isCancel());
                    animatorCancelTypeHashMap.get(AnimatorType.SHOW).setCancel(false);
                    // The lite gallery grows back when the run ends in TAH_FULL_STENTS or
                    // FLIP_STENTS.
                    if (transparencyViewList.contains(ViewLabel.LITE_GALLERY)
                            && (animatorInfo.getEndUiStyle() == UiStyle.TAH_FULL_STENTS
                            || animatorInfo.getEndUiStyle() == UiStyle.FLIP_STENTS)) {
                        startShowScaleAnimator(
                                DynamicEngine.this.uiService.getViewByLabel(ViewLabel.LITE_GALLERY));
                    }
                }

                // Whether or not SHOW was cancelled, show end is reported and items end at their
                // full base alpha, so no item stays half faded.
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    Log.i(TAG, "onShowAnimationEnd:UiMark ");
                    getAnimatorListener()
                            .onShowAnimatorEnd(transparencyContainerList, transparencyViewList, t);
                    if (animatorCancelTypeHashMap.get(AnimatorType.SHOW).isCancel()) {
                        Log.i(TAG, "onShowAnimationEnd: UiMark isCancel = true");
                    } else {
                        Log.d(TAG, "onShowAnimationEnd: UiMark isCancel = false");
                    }
                    setViewTransparency(1.0f);
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Log.i(TAG, "onShowAnimationCancel:UiMark ");
                    animatorCancelTypeHashMap.get(AnimatorType.SHOW).setCancel(true);
                    animatorCancelTypeHashMap.get(AnimatorType.SHOW)
                            .setAnimatorCancelType(getCancelInfoHolo().getAnimatorCancelType());
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }

            });
        }

        private void initScaleAnimator() {
            PropertyValuesHolder holderScaleX =
                    PropertyValuesHolder.ofFloat("scaleX", 0.95f, 1.0f);
            PropertyValuesHolder holderScaleY =
                    PropertyValuesHolder.ofFloat("scaleY", 0.95f, 1.0f);
            propertyValuesHoldersShowScale = new PropertyValuesHolder[] {
                    holderScaleX, holderScaleY
            };

            PropertyValuesHolder holderScaleXHide =
                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.95f);
            PropertyValuesHolder holderScaleYHide =
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.95f);
            propertyValuesHoldersHideScale = new PropertyValuesHolder[] {
                    holderScaleXHide, holderScaleYHide
            };
        }

        public int getMoveAnimatorDurationTime() {
            return moveAnimatorDurationTime;
        }

        /**
         * The duration setters take effect on the next startDynamic, which applies the durations
         * again on every start.
         */
        public void setMoveAnimatorDurationTime(int moveAnimatorDurationTime) {
            this.moveAnimatorDurationTime = moveAnimatorDurationTime;
        }

        public int getShowAnimatorDurationTime() {
            return showAnimatorDurationTime;
        }

        public void setShowAnimatorDurationTime(int showAnimatorDurationTime) {
            this.showAnimatorDurationTime = showAnimatorDurationTime;
        }

        public int getHideAnimatorDurationTime() {
            return hideAnimatorDurationTime;
        }

        public void setHideAnimatorDurationTime(int hideAnimatorDurationTime) {
            this.hideAnimatorDurationTime = hideAnimatorDurationTime;
        }

        public TimeInterpolator getShowInterpolator() {
            return showInterpolator;
        }

        public void setShowInterpolator(TimeInterpolator showInterpolator) {
            this.showInterpolator = showInterpolator;
        }

        public List<Location> getMoveContainerList() {
            return moveContainerList;
        }

        public UiStyle getUiStyle() {
            return uiStyle;
        }

        /**
         * Returns this so startStentsDynamic can chain setUiStyle and startDynamic.
         */
        public Dynamic<T> setUiStyle(UiStyle uiStyle) {
            this.uiStyle = uiStyle;
            return this;
        }

        public HashMap<AnimatorType, ValueAnimator> getAnimatorHashMap() {
            return animatorHashMap;
        }

        public HashMap<Location, AnimatorRect> getContainerAnimatorRectHashMap() {
            return containerAnimatorRectHashMap;
        }

        public HashMap<ViewLabel, AnimatorRect> getViewLabelAnimatorRectHashMap() {
            return viewLabelAnimatorRectHashMap;
        }

        /**
         * The subclass chooses which engine listener receives its stage callbacks; several
         * Dynamics share the same one.
         */
        public abstract AnimatorListener<T> getAnimatorListener();

        @Override
        public String toString() {
            return "Dynamic{" + "TAG='" + TAG + '\'' + ", viewMap=" + viewMap
                    + ", moveContainerList=" + moveContainerList + ", fixedContainerList="
                    + fixedContainerList + ", transparencyContainerList="
                    + transparencyContainerList + ", moveViewList=" + moveViewList
                    + ", fixedViewList=" + fixedViewList + ", transparencyViewList="
                    + transparencyViewList + ", moveContainerViewMap=" + moveContainerViewMap
                    + ", fixedContainerMap=" + fixedContainerMap + ", moveViewMap=" + moveViewMap
                    + ", fixedViewMap=" + fixedViewMap + ", animatorHashMap=" + animatorHashMap
                    + ", animatorRectHashMap=" + containerAnimatorRectHashMap + ", t=" + t
                    + '}';
        }
    }

    /**
     * Entry point, synchronized with stop and the running checks. It builds the Dynamics and
     * cancel records once, cancels the previous run with STENTS_INSIDE, resolves the info to a
     * concrete type, stores it and starts the matching Dynamic. An info that is still UN_KNOWN
     * after conversion starts nothing but still becomes lastDynamicType.
     */
    public synchronized void startStentsDynamic(AnimatorInfo animatorInfo) {
        if (!isInit) {
            initAnimator();
            initAnimatorCancelTypeHashMap();
            isInit = true;
        }

        // Cancelling here delivers the old run's cancel and end callbacks before this.animatorInfo
        // is replaced below.
        stopStentsDynamic(AnimatorCancelType.STENTS_INSIDE);

        // Rewrites a TOTAL type into a concrete one and fills UiData and preview ratio; for
        // TAH_FULL it also fills both orientations.
        animatorInfo.conversionInfo();

        Log.d(TAG, "startStentsDynamic: UiMark : containerMap***" + containerMap
                + " animatorInfo:" + animatorInfo.toString());

        this.animatorInfo = animatorInfo;
        // Style-switching types publish the end style to the UI model and the UI service before
        // any animator starts.
        if (isUiStyleChanged(animatorInfo)) {
            BaseUiModel.from(context)
                    .updateUiStyle(animatorInfo.endUiStyle, true);
            uiService.onUiStyleChanged(animatorInfo.endUiStyle, true);
        }

        // A type with no Dynamic is ignored here.
        if (dynamicHashMap.containsKey(animatorInfo.getDynamicType())) {
            if (animatorInfo.getDynamicType() == DynamicType.STENTS_ORIENTATION) {
                setOrientationRunning(true);
            }

            dynamicHashMap.get(animatorInfo.getDynamicType())
                    .setUiStyle(animatorInfo.endUiStyle)
                    .startDynamic(animatorInfo);
        }

        // The stents switcher is reset when the previous type was UN_KNOWN, as on the very first
        // run, and after every horizontal or vertical screen switch.
        if (lastDynamicType == DynamicType.UN_KNOWN
                || animatorInfo.dynamicType == DynamicType.STENTS_SWITCH_SCREEN_VERTICAL
                || animatorInfo.dynamicType == DynamicType.STENTS_SWITCH_SCREEN_HORIZONTAL) {
            UiDataModel.getInstance().getStentsSwitcher().resetStents();
        }

        lastDynamicType = animatorInfo.getDynamicType();
    }

    /**
     * True for the five types that change layout style; STENTS_ORIENTATION only rotates the
     * layout, so it is left out.
     */
    private boolean isUiStyleChanged(AnimatorInfo animatorInfo) {
        return animatorInfo.dynamicType == DynamicType.STENTS_SWITCH_TAH_FULL
                || animatorInfo.dynamicType == DynamicType.FLIP_STENTS_SWITCH_PHONE
                || animatorInfo.dynamicType == DynamicType.STENTS_SWITCH_SCREEN_HORIZONTAL
                || animatorInfo.dynamicType == DynamicType.STENTS_SWITCH_SCREEN_VERTICAL
                || animatorInfo.dynamicType == DynamicType.FLIP_STENTS_SWITCH_SCREEN_VERTICAL;
    }

    /**
     * Cancels only the running animators of the last-started Dynamic, storing the reason in
     * cancelInfoHolo just before each cancel so the cancel callbacks copy it into their records.
     * It does nothing before the first start or when lastDynamicType has no Dynamic.
     */
    public synchronized void stopStentsDynamic(AnimatorCancelType animatorCancelType) {
        Log.i(TAG, "stopStentsDynamic: UiMark lastDynamicType:" + lastDynamicType
                + " dynamicHashMap " + dynamicHashMap.toString());

        if (dynamicHashMap.containsKey(lastDynamicType)) {
            for (Object object : dynamicHashMap.get(lastDynamicType).getAnimatorHashMap().values()) {
                if (object instanceof ValueAnimator) {
                    if (((ValueAnimator) object).isRunning()) {
                        Log.i(TAG, "stopStentsDynamic: UiMark cancel last animator ");
                        getCancelInfoHolo().setAnimatorCancelType(animatorCancelType);
                        ((ValueAnimator) object).cancel();
                    }
                }
            }
        }
    }

    /**
     * Acts only on a STENTS_OUTSIZE cancel with a non-empty cache. It replays the SHOW, HIDE or
     * MOVE end callback for each cached type, using the last Dynamic's lists and info, and ignores
     * other keys.
     */
    private void checkAnimatorCancelListenerCache(AnimatorCancelType animatorCancelType) {
        if (animatorCancelType == AnimatorCancelType.STENTS_OUTSIZE
                && animatorCancelListenerCache.size() > 0) {
            Log.i(TAG, "stopStentsDynamic: UiMark cancel type is outsize,but animatorCancelListenerCache size > 0 ");
            for (AnimatorType animatorType : animatorCancelListenerCache.keySet()) {
                switch (animatorType) {
                    case SHOW:
                        dynamicHashMap.get(lastDynamicType).getAnimatorListener()
                                .onShowAnimatorEnd(
                                        dynamicHashMap.get(lastDynamicType).transparencyContainerList,
                                        dynamicHashMap.get(lastDynamicType).transparencyViewList,
                                        dynamicHashMap.get(lastDynamicType).t);
                        break;
                    case HIDE:
                        dynamicHashMap.get(lastDynamicType).getAnimatorListener()
                                .onHideAnimatorEnd(
                                        dynamicHashMap.get(lastDynamicType).transparencyContainerList,
                                        dynamicHashMap.get(lastDynamicType).transparencyViewList,
                                        dynamicHashMap.get(lastDynamicType).t);
                        break;
                    case MOVE:
                        dynamicHashMap.get(lastDynamicType).getAnimatorListener()
                                .onMoveAnimatorEnd(dynamicHashMap.get(lastDynamicType).moveContainerList,
                                        dynamicHashMap.get(lastDynamicType).moveViewList,
                                        dynamicHashMap.get(lastDynamicType).t);
                        break;
                    default:
                        break;
                }
            }

            // Emptying the cache means each cached end callback is replayed only once.
            animatorCancelListenerCache.clear();
        }
    }

    /**
     * Registers the six concrete Dynamics. The two TOTAL types get none because conversionInfo
     * always replaces them before the lookup.
     */
    private void initAnimator() {
        dynamicHashMap.put(DynamicType.STENTS_ORIENTATION,
                new StentsOrientationDynamic(DynamicType.STENTS_ORIENTATION));

        dynamicHashMap.put(DynamicType.STENTS_SWITCH_TAH_FULL,
                new StentsSwitchTahFullDynamic(DynamicType.STENTS_SWITCH_TAH_FULL));

        dynamicHashMap.put(DynamicType.FLIP_STENTS_SWITCH_PHONE,
                new FlipStentsSwitchPhoneDynamic(DynamicType.FLIP_STENTS_SWITCH_PHONE));

        dynamicHashMap.put(DynamicType.STENTS_SWITCH_SCREEN_HORIZONTAL,
                new StentsSwitchScreenHorizontalDynamic(DynamicType.STENTS_SWITCH_SCREEN_HORIZONTAL));

        dynamicHashMap.put(DynamicType.STENTS_SWITCH_SCREEN_VERTICAL,
                new StentsSwitchScreenVerticalDynamic(DynamicType.STENTS_SWITCH_SCREEN_VERTICAL));

        dynamicHashMap.put(DynamicType.FLIP_STENTS_SWITCH_SCREEN_VERTICAL,
                new FlipStentsVerticalDynamic(DynamicType.FLIP_STENTS_SWITCH_SCREEN_VERTICAL));

    }

    /**
     * Only MOVE, HIDE and SHOW get records, matching the animators each Dynamic owns.
     */
    private void initAnimatorCancelTypeHashMap() {
        animatorCancelTypeHashMap.put(AnimatorType.MOVE, new AnimatorCancelInfo());
        animatorCancelTypeHashMap.put(AnimatorType.HIDE, new AnimatorCancelInfo());
        animatorCancelTypeHashMap.put(AnimatorType.SHOW, new AnimatorCancelInfo());
    }

    /**
     * Orientation run. The preview, tip, intelligence and watermark areas move to their rotated
     * rects. The bars, watermark list and gallery fade out, are rotated by the orientation
     * listener while hidden, and then fade back in. It keeps the default durations.
     */
    private class StentsOrientationDynamic extends Dynamic<AnimatorInfo> {

        public StentsOrientationDynamic(DynamicType dynamicType) {
            super(dynamicType);
        }

        @Override
        public void initAnimatorParam() {

        }

        @Override
        public void addMoveView(List<Location> moveContainer, List<ViewLabel> moveView) {
            moveContainer.add(Location.PREVIEW_AREA);
            moveContainer.add(Location.TIP_AREA);
            moveContainer.add(Location.INTELLIGENCE_AREA);
            moveContainer.add(Location.WATER_MARK_AREA);
        }

        @Override
        public void addTransparencyView(List<Location> transparencyContainer,
                List<ViewLabel> transparencyView) {
            transparencyContainer.add(Location.TAB_BAR);
            transparencyContainer.add(Location.EFFECT_BAR);
            transparencyContainer.add(Location.FAST_FUNCTION_BAR);
            transparencyContainer.add(Location.FUNCTION_BAR);
            transparencyContainer.add(Location.FOOTER_BAR);
            transparencyContainer.add(Location.INDICATOR_BAR);
            transparencyContainer.add(Location.PRO_MENU_BAR);

            transparencyView.add(ViewLabel.WATER_MARK_LIST);
            transparencyView.add(ViewLabel.LITE_GALLERY);
        }

        @Override
        public void addFixedView(List<Location> fixedContainer, List<ViewLabel> fixedView) {
        }

        @Override
        public void updateMoveViewRect(AnimatorInfo animatorInfo) {
            updateOrientationOrTahFull(animatorInfo);
        }

        @Override
        public AnimatorListener<AnimatorInfo> getAnimatorListener() {
            return orientationAnimatorListener;
        }
    }

    /**
     * Flip vertical switch. The effect and pro menu bars move with the preview-related areas and
     * the watermark list, while the other bars and the gallery fade. It uses 300 ms move and 150
     * ms fade timings and an interpolator resource for the gallery grow.
     */
    private class FlipStentsVerticalDynamic extends Dynamic<AnimatorInfo> {
        private static final int MOVE_ANIMATOR_DURATION_TIME = 300;
        private static final int SHOW_ANIMATOR_DURATION_TIME = 150;
        private static final int HIDE_ANIMATOR_DURATION_TIME = 150;

        public FlipStentsVerticalDynamic(DynamicType dynamicType) {
            super(dynamicType);
        }

        @Override
        public void initAnimatorParam() {
            setMoveAnimatorDurationTime(MOVE_ANIMATOR_DURATION_TIME);
            setHideAnimatorDurationTime(HIDE_ANIMATOR_DURATION_TIME);
            setShowAnimatorDurationTime(SHOW_ANIMATOR_DURATION_TIME);
            setShowInterpolator(
                    DevkitUiUtil.getInterpolator(
                            R.anim.cubic_bezier_interpolator_33_33));
        }

        @Override
        public void addMoveView(List<Location> moveContainer, List<ViewLabel> moveView) {
            moveContainer.add(Location.PREVIEW_AREA);
            moveContainer.add(Location.TIP_AREA);
            moveContainer.add(Location.INTELLIGENCE_AREA);
            moveContainer.add(Location.WATER_MARK_AREA);
            moveContainer.add(Location.EFFECT_BAR);
            moveContainer.add(Location.PRO_MENU_BAR);

            moveView.add(ViewLabel.WATER_MARK_LIST);
        }

        @Override
        public void addTransparencyView(List<Location> transparencyContainer,
                List<ViewLabel> transparencyView) {
            transparencyContainer.add(Location.FUNCTION_BAR);
            transparencyContainer.add(Location.FAST_FUNCTION_BAR);
            transparencyContainer.add(Location.INDICATOR_BAR);
            transparencyContainer.add(Location.TAB_BAR);

            transparencyView.add(ViewLabel.LITE_GALLERY);
        }

        @Override
        public void addFixedView(List<Location> fixedContainer, List<ViewLabel> fixedView) {
        }

        @Override
        public void updateMoveViewRect(AnimatorInfo animatorInfo) {
            updateFlipStentsMoveRect(animatorInfo);
        }

        @Override
        public AnimatorListener<AnimatorInfo> getAnimatorListener() {
            return flipStentsSwitchAnimatorListener;
        }
    }

    /**
     * Vertical screen switch. Every listed container moves to the reversed geometry and only the
     * gallery fades, with 300 ms move and 150 ms fade timings.
     */
    private class StentsSwitchScreenVerticalDynamic extends Dynamic<AnimatorInfo> {
        private static final int MOVE_ANIMATOR_DURATION_TIME = 300;
        private static final int SHOW_ANIMATOR_DURATION_TIME = 150;
        private static final int HIDE_ANIMATOR_DURATION_TIME = 150;

        public StentsSwitchScreenVerticalDynamic(DynamicType dynamicType) {
            super(dynamicType);
        }

        @Override
        public void initAnimatorParam() {
            setMoveAnimatorDurationTime(MOVE_ANIMATOR_DURATION_TIME);
            setHideAnimatorDurationTime(HIDE_ANIMATOR_DURATION_TIME);
            setShowAnimatorDurationTime(SHOW_ANIMATOR_DURATION_TIME);
            setShowInterpolator(
                    DevkitUiUtil.getInterpolator(
                            R.anim.cubic_bezier_interpolator_33_33));
        }

        @Override
        public void addMoveView(List<Location> moveContainer, List<ViewLabel> moveView) {
            moveContainer.add(Location.PREVIEW_AREA);
            moveContainer.add(Location.TIP_AREA);
            moveContainer.add(Location.INTELLIGENCE_AREA);
            moveContainer.add(Location.WATER_MARK_AREA);
            moveContainer.add(Location.TAB_BAR);
            moveContainer.add(Location.EFFECT_BAR);
            moveContainer.add(Location.FAST_FUNCTION_BAR);
            moveContainer.add(Location.FUNCTION_BAR);
            moveContainer.add(Location.FOOTER_BAR);
            moveContainer.add(Location.INDICATOR_BAR);
            moveContainer.add(Location.PRO_MENU_BAR);

            moveView.add(ViewLabel.WATER_MARK_LIST);
        }

        @Override
        public void addTransparencyView(List<Location> transparencyContainer,
                List<ViewLabel> transparencyView) {
            transparencyView.add(ViewLabel.LITE_GALLERY);
        }

        @Override
        public void addFixedView(List<Location> fixedContainer, List<ViewLabel> fixedView) {

        }

        @Override
        public void updateMoveViewRect(AnimatorInfo animatorInfo) {
            updateStentsMoveRect(animatorInfo);
        }

        @Override
        public AnimatorListener<AnimatorInfo> getAnimatorListener() {
            return stentsSwitchAnimatorListener;
        }
    }

    /**
     * Horizontal screen switch. Only the preview-related areas and the indicator bar move. The
     * other bars are fixed and only trigger the fixed-end callback at start, and the watermark
     * list and gallery fade.
     */
    private class StentsSwitchScreenHorizontalDynamic extends Dynamic<AnimatorInfo> {
        private static final int MOVE_ANIMATOR_DURATION_TIME = 300;
        private static final int SHOW_ANIMATOR_DURATION_TIME = 150;
        private static final int HIDE_ANIMATOR_DURATION_TIME = 150;

        public StentsSwitchScreenHorizontalDynamic(DynamicType dynamicType) {
            super(dynamicType);
        }

        @Override
        public void initAnimatorParam() {
            setMoveAnimatorDurationTime(MOVE_ANIMATOR_DURATION_TIME);
            setHideAnimatorDurationTime(HIDE_ANIMATOR_DURATION_TIME);
            setShowAnimatorDurationTime(SHOW_ANIMATOR_DURATION_TIME);
            setShowInterpolator(
                    DevkitUiUtil.getInterpolator(
                            R.anim.cubic_bezier_interpolator_33_33));
        }

        @Override
        public void addMoveView(List<Location> moveContainer, List<ViewLabel> moveView) {
            moveContainer.add(Location.PREVIEW_AREA);
            moveContainer.add(Location.TIP_AREA);
            moveContainer.add(Location.INTELLIGENCE_AREA);
            moveContainer.add(Location.WATER_MARK_AREA);
            moveContainer.add(Location.INDICATOR_BAR);
        }

        @Override
        public void addTransparencyView(List<Location> transparencyContainer,
                List<ViewLabel> transparencyView) {
            transparencyView.add(ViewLabel.WATER_MARK_LIST);
            transparencyView.add(ViewLabel.LITE_GALLERY);
        }

        @Override
        public void addFixedView(List<Location> fixedContainer, List<ViewLabel> fixedView) {
            fixedContainer.add(Location.TAB_BAR);
            fixedContainer.add(Location.EFFECT_BAR);
            fixedContainer.add(Location.FAST_FUNCTION_BAR);
            fixedContainer.add(Location.FUNCTION_BAR);
            fixedContainer.add(Location.FOOTER_BAR);
            fixedContainer.add(Location.PRO_MENU_BAR);
        }

        @Override
        public void updateMoveViewRect(AnimatorInfo animatorInfo) {
            updateStentsMoveRect(animatorInfo);
        }

        @Override
        public AnimatorListener<AnimatorInfo> getAnimatorListener() {
            return stentsSwitchAnimatorListener;
        }
    }

    /**
     * Same groups and default timings as the orientation run, but its callbacks switch the UI
     * style through the stents listener.
     */
    private class StentsSwitchTahFullDynamic extends Dynamic<AnimatorInfo> {

        public StentsSwitchTahFullDynamic(DynamicType dynamicType) {
            super(dynamicType);
        }

        @Override
        public void initAnimatorParam() {

        }

        @Override
        public void addMoveView(List<Location> moveContainer, List<ViewLabel> moveView) {
            moveContainer.add(Location.PREVIEW_AREA);
            moveContainer.add(Location.TIP_AREA);
            moveContainer.add(Location.INTELLIGENCE_AREA);
            moveContainer.add(Location.WATER_MARK_AREA);
        }

        @Override
        public void addTransparencyView(List<Location> transparencyContainer,
                List<ViewLabel> transparencyView) {
            transparencyContainer.add(Location.TAB_BAR);
            transparencyContainer.add(Location.EFFECT_BAR);
            transparencyContainer.add(Location.FAST_FUNCTION_BAR);
            transparencyContainer.add(Location.FUNCTION_BAR);
            transparencyContainer.add(Location.FOOTER_BAR);
            transparencyContainer.add(Location.INDICATOR_BAR);
            transparencyContainer.add(Location.PRO_MENU_BAR);

            transparencyView.add(ViewLabel.WATER_MARK_LIST);
            transparencyView.add(ViewLabel.LITE_GALLERY);

        }

        @Override
        public void addFixedView(List<Location> fixedContainer, List<ViewLabel> fixedView) {

        }

        @Override
        public void updateMoveViewRect(AnimatorInfo animatorInfo) {
            updateOrientationOrTahFull(animatorInfo);
        }

        @Override
        public AnimatorListener<AnimatorInfo> getAnimatorListener() {
            return stentsSwitchAnimatorListener;
        }
    }

    /**
     * Switch between the flip stents layout and the phone layout. The preview, intelligence and
     * watermark areas and the footer bar move, while the tip area and the other bars fade. Rects
     * come from the orientation-based getters.
     */
    private class FlipStentsSwitchPhoneDynamic extends Dynamic<AnimatorInfo> {

        public FlipStentsSwitchPhoneDynamic(DynamicType dynamicType) {
            super(dynamicType);
        }

        @Override
        public void initAnimatorParam() {

        }

        @Override
        public void addMoveView(List<Location> moveContainer, List<ViewLabel> moveView) {
            moveContainer.add(Location.PREVIEW_AREA);
            moveContainer.add(Location.INTELLIGENCE_AREA);
            moveContainer.add(Location.WATER_MARK_AREA);
            moveContainer.add(Location.FOOTER_BAR);
        }

        @Override
        public void addTransparencyView(List<Location> transparencyContainer,
                List<ViewLabel> transparencyView) {
            transparencyContainer.add(Location.FUNCTION_BAR);
            transparencyContainer.add(Location.FAST_FUNCTION_BAR);
            transparencyContainer.add(Location.INDICATOR_BAR);
            transparencyContainer.add(Location.TAB_BAR);
            transparencyContainer.add(Location.EFFECT_BAR);
            transparencyContainer.add(Location.PRO_MENU_BAR);
            transparencyContainer.add(Location.TIP_AREA);

            transparencyView.add(ViewLabel.WATER_MARK_LIST);
            transparencyView.add(ViewLabel.LITE_GALLERY);

        }

        @Override
        public void addFixedView(List<Location> fixedContainer, List<ViewLabel> fixedView) {

        }

        @Override
        public void updateMoveViewRect(AnimatorInfo animatorInfo) {
            updateOrientationOrTahFull(animatorInfo);
        }

        @Override
        public AnimatorListener<AnimatorInfo> getAnimatorListener() {
            return flipStentsSwitchAnimatorListener;
        }
    }

    public interface OrientationListener {
        void onOrientationChanged(int orientation, boolean animated);
    }

    /**
     * Receives per-frame output: interpolated rects for moved containers and views, and fade
     * values for transparency views.
     */
    public interface AnimatorRectListener {
        void onViewAnimatorRectUpdate(ViewLabel viewLabel, Rect rect);

        void onViewAnimatorAlphaUpdate(ViewLabel viewLabel, float alpha);

        void onContainerAnimatorRectUpdate(Location location, Rect rect);
    }

    /**
     * Request for one run. Callers set stents types, styles, orientations and a requested type.
     * conversionInfo then overwrites dynamicType and UiData, and, depending on the type, the
     * preview ratio and orientations taken through the engine's context.
     */
    public static class AnimatorInfo {

        private int startOrientation;
        private int endOrientation;
        private float previewRatio;
        private StentsType startStentType;
        private StentsType endStentType;
        private DynamicType dynamicType;
        private UiData startUiData;
        private UiData endUiData;
        private UiStyle startUiStyle;
        private UiStyle endUiStyle;

        public AnimatorInfo(DynamicType dynamicType) {
            this.dynamicType = dynamicType;
        }

        public int getStartOrientation() {
            return startOrientation;
        }

        public int getEndOrientation() {
            return endOrientation;
        }

        public float getPreviewRatio() {
            return previewRatio;
        }

        public StentsType getStartStentType() {
            return startStentType;
        }

        public StentsType getEndStentType() {
            return endStentType;
        }

        public DynamicType getDynamicType() {
            return dynamicType;
        }

        public UiStyle getStartUiStyle() {
            return startUiStyle;
        }

        public UiStyle getEndUiStyle() {
            return endUiStyle;
        }

        public UiData getEndUiData() {
            return endUiData;
        }

        public AnimatorInfo setStartOrientation(int startOrientation) {
            this.startOrientation = startOrientation;
            return this;
        }

        public AnimatorInfo setEndOrientation(int endOrientation) {
            this.endOrientation = endOrientation;
            return this;
        }

        public AnimatorInfo setPreviewRatio(float previewRatio) {
            this.previewRatio = previewRatio;
            return this;
        }

        public AnimatorInfo setStartStentType(StentsType startStentType) {
            this.startStentType = startStentType;
            return this;
        }

        public AnimatorInfo setEndStentType(StentsType endStentType) {
            this.endStentType = endStentType;
            return this;
        }

        public AnimatorInfo setDynamicType(DynamicType dynamicType) {
            this.dynamicType = dynamicType;
            return this;
        }

        public AnimatorInfo setStartUiStyle(UiStyle startUiStyle) {
            this.startUiStyle = startUiStyle;
            return this;
        }

        public AnimatorInfo setEndUiStyle(UiStyle endUiStyle) {
            this.endUiStyle = endUiStyle;
            return this;
        }

        /**
         * Both orientations become the current one, so only the stents types change the geometry.
         * If either side is TAH_FULL, the move goes between the TAH_FULL-or-pad data and the
         * stents data, with the TAH_FULL side using the former. Otherwise both sides use stents
         * data and the pair decides the type.
         */
        private void converseTahFullData() {
            endOrientation = startOrientation = BaseUiModel.from(DynamicEngine.getInstance().context)
                    .getCurrentOrientation();
            previewRatio = BaseUiModel.from(DynamicEngine.getInstance().context)
                    .getPreviewRatio();
            if (startStentType == StentsType.TAH_FULL
                    || endStentType == StentsType.TAH_FULL) {
                dynamicType = DynamicType.STENTS_SWITCH_TAH_FULL;
                if (startStentType == StentsType.TAH_FULL) {
                    startUiData = UiDataModel.getInstance().getTahFullOrPadUiData();
                    endUiData = UiDataModel.getInstance().getTahFullStentsUiData();
                } else {
                    endUiData = UiDataModel.getInstance().getTahFullOrPadUiData();
                    startUiData = UiDataModel.getInstance().getTahFullStentsUiData();
                }
            } else {
                endUiData = UiDataModel.getInstance().getTahFullStentsUiData();
                startUiData = UiDataModel.getInstance().getTahFullStentsUiData();
                // Example: HORIZONTAL_NORMAL to HORIZONTAL_REVERSE gives
                // STENTS_SWITCH_SCREEN_HORIZONTAL, VERTICAL_REVERSE to VERTICAL_NORMAL gives
                // STENTS_SWITCH_SCREEN_VERTICAL, and a pair mixing the two kinds gives UN_KNOWN.
                dynamicType = isHorizontalType(this) ? DynamicType.STENTS_SWITCH_SCREEN_HORIZONTAL :
                        isVerticalType(this) ? DynamicType.STENTS_SWITCH_SCREEN_VERTICAL :
                                DynamicType.UN_KNOWN;
            }
        }

        /**
         * Keeps the caller's orientations. FLIP_EXPAND on either side means a move between phone
         * and flip stents data, with the FLIP_EXPAND side using phone data. Otherwise both sides
         * use flip stents data, and only a vertical normal/reverse pair produces a type.
         */
        private void converseFlipPhoneData() {
            previewRatio = BaseUiModel.from(DynamicEngine.getInstance().context)
                    .getPreviewRatio();

            if (startStentType == StentsType.FLIP_EXPAND
                    || endStentType == StentsType.FLIP_EXPAND) {
                dynamicType = DynamicType.FLIP_STENTS_SWITCH_PHONE;
                if (startStentType == StentsType.FLIP_EXPAND) {
                    startUiData = UiDataModel.getInstance().getPhoneUiData();
                    endUiData = UiDataModel.getInstance().getFlipStentsUiData();
                } else {
                    endUiData = UiDataModel.getInstance().getPhoneUiData();
                    startUiData = UiDataModel.getInstance().getFlipStentsUiData();
                }
            } else {
                endUiData = UiDataModel.getInstance().getFlipStentsUiData();
                startUiData = UiDataModel.getInstance().getFlipStentsUiData();
                dynamicType =
                        isVerticalType(this) ? DynamicType.FLIP_STENTS_SWITCH_SCREEN_VERTICAL :
                                DynamicType.UN_KNOWN;
            }
        }

        /**
         * True only for a NORMAL and REVERSE pair in either order; the same type on both sides
         * gives false.
         */
        private boolean isHorizontalType(AnimatorInfo animatorInfo) {
            return (this.startStentType == StentsType.HORIZONTAL_NORMAL
                        && this.endStentType == StentsType.HORIZONTAL_REVERSE)
                    || (this.endStentType == StentsType.HORIZONTAL_NORMAL
                            && this.startStentType == StentsType.HORIZONTAL_REVERSE);
        }

        private boolean isVerticalType(AnimatorInfo animatorInfo) {
            return (this.startStentType == StentsType.VERTICAL_NORMAL
                        && this.endStentType == StentsType.VERTICAL_REVERSE)
                    || (this.endStentType == StentsType.VERTICAL_NORMAL
                            && this.startStentType == StentsType.VERTICAL_REVERSE);
        }

        /**
         * STENTS_ORIENTATION keeps the caller's orientations and ratio and uses stents data on
         * both sides. Any type other than the two TOTAL types and STENTS_ORIENTATION becomes
         * UN_KNOWN, so a caller cannot request another concrete type directly.
         */
        public AnimatorInfo conversionInfo() {
            switch (dynamicType) {
                case STENTS_SWITCH_TOTAL_TYPE:
                    converseTahFullData();
                    break;
                case FLIP_STENTS_SWITCH_TOTAL_TYPE:
                    converseFlipPhoneData();
                    break;
                case STENTS_ORIENTATION:
                    endUiData = UiDataModel.getInstance().getTahFullStentsUiData();
                    startUiData = UiDataModel.getInstance().getTahFullStentsUiData();
                    break;
                default:
                    dynamicType = DynamicType.UN_KNOWN;

            }
            return this;
        }

        @Override
        public String toString() {
            return "AnimatorInfo{" + "startOrientation=" + startOrientation + ", endOrientation="
                    + endOrientation + ", previewRatio=" + previewRatio + ", startStentType="
                    + startStentType + ", endStentType=" + endStentType + ", dynamicType="
                    + dynamicType + ", startUiData=" + startUiData + ", endUiData=" + endUiData
                    + ", uiStyle=" + endUiStyle + '}';
        }
    }

    private static class DynamicEngineHolder {
        private static final DynamicEngine INSTANCE = new DynamicEngine();
    }

    /**
     * Keeps the given map instance; the engine reads it and locks on it from then on.
     */
    public DynamicEngine setContainerMap(Map<Location, Container> containerMap) {
        this.containerMap = containerMap;
        return this;
    }

    /**
     * A listener already registered is ignored, so each listener gets one call per event.
     */
    public void addPreviewAnimatorListener(DynamicAnimatorListener dynamicAnimatorListener) {
        synchronized (listenerList) {
            if (!listenerList.contains(dynamicAnimatorListener)) {
                listenerList.add(dynamicAnimatorListener);
            }
        }
    }

    public void removePreviewAnimatorListener(DynamicAnimatorListener dynamicAnimatorListener) {
        synchronized (listenerList) {
            listenerList.remove(dynamicAnimatorListener);
        }
    }

    /**
     * True while any animator of the last-started Dynamic is running. SHOW is started inside
     * HIDE's end callback, so a run counts as running until SHOW ends or is cancelled.
     */
    public synchronized boolean isDynamicRunning() {
        if (dynamicHashMap.containsKey(lastDynamicType)) {
            for (Object animator : dynamicHashMap.get(lastDynamicType)
                    .getAnimatorHashMap().values()) {
                if (animator instanceof ValueAnimator) {
                    if (((ValueAnimator) animator).isRunning()) {
                        Log.i(TAG, "isDynamicRunning ture");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check for one animator type; FIXED and UN_KNOWN have no animator and give false.
     */
    public synchronized boolean isDynamicRunning(AnimatorType animatorType) {
        if (dynamicHashMap.containsKey(lastDynamicType)) {
            Dynamic dynamic = dynamicHashMap.get(lastDynamicType);

            if (dynamic.getAnimatorHashMap().containsKey(animatorType)) {
                Object object = dynamic.getAnimatorHashMap().get(animatorType);

                if (object instanceof ValueAnimator) {
                    Log.i(TAG, "isDynamicRunning: animatorType: " + animatorType);
                    return ((ValueAnimator) object).isRunning();
                }
            }
        }
        return false;
    }

    public void setUiStyle(UiStyle uiStyle) {
        this.uiStyle = uiStyle;
    }

    public UiStyle getUiStyle() {
        return uiStyle;
    }

    public void setOrientationRunning(boolean orientationRunning) {
        isOrientationRunning = orientationRunning;
    }

    public boolean isOrientationRunning() {
        return isOrientationRunning;
    }

    public void setAnimatorInfo(AnimatorInfo animatorInfo) {
        this.animatorInfo = animatorInfo;
    }

    public DynamicEngine setContext(Context context) {
        this.context = context;
        return this;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public DynamicEngine setUiService(UiServiceImpl uiService) {
        this.uiService = uiService;
        return this;
    }

    public void setAnimatorRectListener(AnimatorRectListener animatorRectListener) {
        this.animatorRectListener = animatorRectListener;
    }

    public Map<Location, Container> getContainerMap() {
        synchronized (containerMap) {
            return containerMap;
        }
    }

    public void setAnimatorStartImmediately(boolean animatorStartImmediately) {
        isAnimatorStartImmediately = animatorStartImmediately;
    }

    public boolean isAnimatorStartImmediately() {
        return isAnimatorStartImmediately;
    }

    /**
     * A listener already registered is ignored.
     */
    public void addOrientationListener(OrientationListener orientationListener) {
        if (!orientationListeners.contains(orientationListener)) {
            orientationListeners.add(orientationListener);
        }
    }

    public void removeOrientationListener(OrientationListener orientationListener) {
        orientationListeners.remove(orientationListener);
    }

    /**
     * Sets the base alpha a container fades from and back to; lockContainerAlpha overwrites it for
     * transparency containers at each hide start.
     */
    public void saveContainerAlpha(Location location, float alpha) {
        containerAlphaMap.put(location, alpha);
    }

    public AnimatorInfo getAnimatorInfo() {
        return animatorInfo;
    }

    public HashMap<AnimatorType, List<Location>> getAnimatorCancelListenerCache() {
        return animatorCancelListenerCache;
    }

    public AnimatorCancelInfo getCancelInfoHolo() {
        return cancelInfoHolo;
    }

    public HashMap<AnimatorType, AnimatorCancelInfo> getAnimatorCancelTypeHashMap() {
        return animatorCancelTypeHashMap;
    }

    public HashMap<DynamicType, AnimatorListener> getAnimatorListenerHashMap() {
        return animatorListenerHashMap;
    }

    /**
     * isCancel marks the current run as cancelled, and isLastCancel carries that mark into the
     * next run once its start callback shifts it; animatorCancelType holds the reason. The
     * animator callbacks read the two package-visible flags directly.
     */
    public static class AnimatorCancelInfo {
        boolean isCancel = false;
        boolean isLastCancel = false;
        private AnimatorCancelType animatorCancelType = AnimatorCancelType.UN_KNOWN;

        public boolean isCancel() {
            return isCancel;
        }

        public boolean isLastCancel() {
            return isLastCancel;
        }

        public AnimatorCancelType getAnimatorCancelType() {
            return animatorCancelType;
        }

        public void setLastCancel(boolean lastCancel) {
            isLastCancel = lastCancel;
        }

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        public void setAnimatorCancelType(AnimatorCancelType animatorCancelType) {
            this.animatorCancelType = animatorCancelType;
        }
    }
}
