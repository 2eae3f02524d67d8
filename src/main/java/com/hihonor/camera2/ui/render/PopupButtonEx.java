/*
 * Runs a function-bar button that opens a second-level panel of option icons, one per UI element,
 * and shows the chosen option in its own icon or Lottie animation. A tap goes through
 * handleClickEvent to showLevel2Panel, which rebuilds the option views on the main thread and lets
 * the nested PanelSwitchAnimator slide the panel out from the button's position. Picking an option
 * runs onOptionSelected, which notifies the listeners; hideLevel2Panel then plays the reverse
 * animation. The shared Level2State and RunnableManager let a later show or hide cancel posted
 * steps and stop half-started animations of the other direction. Values set elsewhere arrive
 * through onChanged and onChangedValue and are applied either at once or through a 50 ms delayed
 * handler message. Focus and zoom bus events, mode switches, folding and disabling the button all
 * close the panel.
 */
package com.hihonor.camera2.ui.render;

import logging.DebugLogger;


import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.resolution.uiservice.ResolutionFeatures;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.container.panel.model.PanelItemDataLevel2;
import com.hihonor.camera2.ui.container.panel.view.PanelItemViewData;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.LottieShadowView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.PanelInterface;
import com.hihonor.camera2.uiservice.renderer.RenderRequest;
import com.hihonor.camera2.uiservice.renderer.UiMarkSwapData;
import com.hihonor.camera2.uiservice.widget.ex.LinearLayoutEx;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.util.AnimatorExpendUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import interpolator.EaseInterpolator;
import interpolator.FadeOutInterpolator;
import interpolator.SmoothInterpolator;


/**
 * A Lottie-capable button whose options live in a second-level function-bar panel; as the panel
 * controller's toggle callback it also receives back presses and value changes for that panel.
 */
public class PopupButtonEx extends LottieShadowView implements PanelControllerInterface.ToggleCallback {
    /**
     * Lottie file used when the old flash value is none of the known ones, and for a first-time or
     * non-transition apply of "auto" or an unrecognised new value.
     */
    private static final String DEFAULT_FLASH_JSON_PATH = "flash/on-auto.json";
    /**
     * Fallback light-painting animation; also the result for old "manual" and new "off", because
     * neither switch in getLightPaintingJsonPathByCurrentValue has a "manual" case on that path.
     */
    private static final String DEFAULT_LIGHT_PAINTING_JSON_PATH = "lightpainting/m-off.json";
    private static final long FLASH_HOLDER_APPEAR = 100;
    private static final long FLASH_HOLDER_DISAPPEAR = 50;
    private static final long HIDE_FLASH_DELAY = 5000;
    /**
     * Inner padding of each option icon, applied only on the FLIP UI type; loaded once in the
     * static block.
     */
    private static final int ITEM_PADDING;
    /**
     * The what code of the delayed message that makes mainHandler call setAnimationIndex; arg1
     * carries the option index.
     */
    private static final int MSG_SET_ANIMATION = 1;
    /**
     * Delay in milliseconds before a queued MSG_SET_ANIMATION runs; setAnimationAccordingValue
     * removes queued messages so that a direct apply is not overwritten 50 ms later.
     */
    private static final long SET_ANIMATION_DELAY = 50;
    /**
     * Side length of a square option icon, and also the box that setImageDrawable centres the
     * raw-feature icon in.
     */
    private static final int TAB_BAR_ITEM_WIDTH;
    /**
     * Extra top margin added under the icon-sized gap when createPhoneLayoutParams stacks options
     * for top or bottom placement.
     */
    private static final int TAB_BAR_LANDSCAPE_IN_RECORDING;
    private static final String TAG = "PopupButtonEx";
    /**
     * Index into uiElements of the selected option; it is also the item that the level-2 panel
     * animates from and back to.
     */
    private int currentIndex;
    /**
     * Value string of the option last applied. It stays null until the first apply, and a null
     * makes the animation lookups pick the start-from-new-value files instead of old-to-new
     * transitions.
     */
    private String currentValue;
    /**
     * Panel model that receives rebuilt option lists; when it is unset, updateFunctionBarLevel2
     * still builds the views but pushes nothing.
     */
    private PanelInterface functionBarModelLevel2;
    /**
     * Main-looper handler that runs delayed MSG_SET_ANIMATION messages on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Latest value from the anti-colour background event; together with isAntiColorEnabled it
     * selects the anti colour for unselected icons.
     */
    private boolean isAntiBackground;
    /**
     * Last anti-background value acted on. It is compared with isAntiBackground so that the open
     * panel is rebuilt only when the value flips.
     */
    private boolean isAntiBackgroundChanged;
    private boolean isAntiColorEnabled;
    /**
     * Guards bus registration so that repeated attach callbacks register once.
     */
    private boolean isHasRegister;
    /**
     * Set between mode-switch begin and end. While set, disabling the button does not close the
     * panel, and FRONT_LCD on an anti background plays without a transition file.
     */
    private boolean isInModeSwitching;
    /**
     * Volatile because the mode-switch callback reads it on its calling thread before hopping to
     * the UI thread; true from showLevel2PanelOnMainThread until hideItem.
     */
    private volatile boolean isLevel2PanelShown;
    /**
     * Wrappers for the option views built by the latest updateFunctionBarLevel2; positions match
     * uiElements, so an index selects the same option in both.
     */
    private List<PanelItemData> itemDataList;
    private Bus bus;
    private final UiServiceInterface uiService;
    private OnSelectListener onSelectListener;
    private OnOrientationChangedListener onOrientationChangedListener;
    /**
     * Shared with PanelSwitchAnimator; it holds posted show and hide steps so that the opposite
     * action can take them off their queues.
     */
    private RunnableManager runnableManager;
    private LayoutInfo layoutInfo;
    /**
     * Options shown in the level-2 panel, set through setElementValues; most methods index into it
     * directly, so it has to be set before clicks or value changes arrive.
     */
    private List<UiElementInterface> uiElements;
    /**
     * Shared with PanelSwitchAnimator. Show records SHOW and hide records HIDE before anything is
     * posted, so steps already queued for the other direction see the latest request and stop.
     */
    private Level2State level2State;
    private PanelSwitchAnimator panelSwitchAnimator;
    private PanelControllerInterface panelController;
    private PlatformService platformService;
    private Point translationPoint;
    private View level1Panel;
    private ViewGroup level2Panel;
    private View levelBack;
    /**
     * Device orientation in degrees from the last OrientationChanged event; 90 and 270 count as
     * landscape in hideToastInLandscapeRecording.
     */
    private int orientation;
    private ModeSwitchService.ModeSwitchCallback modeSwitchCallback;

    private View.OnTouchListener hideFlashOptionsOnTouchOutside;

    private Runnable hideFlashOptionsRunnable;

    private OnUiTypeChangedCallback hideFlashOptionsOnUiTypeChanged;

    static {
        // Resolved once when the class loads, so all instances share the same pixel sizes.
        TAB_BAR_LANDSCAPE_IN_RECORDING = AppUtil.getDimensionPixelSize(
                R.dimen.tab_bar_landscape_in_recording);
        TAB_BAR_ITEM_WIDTH = AppUtil.getDimensionPixelSize(
                R.dimen.panel_view_level2_icon_size);
        ITEM_PADDING = AppUtil.getDimensionPixelSize(
                R.dimen.panel_view_level2_function_item_view_padding);
    }

    /**
     * Builds the state shared with PanelSwitchAnimator before constructing the animator, then
     * registers the mode-switch callback and routes clicks through handleClickEvent. The
     * environment lookups expect the context to carry a camera environment that provides both
     * services.
     */
    public PopupButtonEx(Context context, Bus bus, RenderRequest renderRequest) {
        super(context);
        translationPoint = new Point();
        currentValue = null;
        isHasRegister = false;
        isAntiBackground = false;
        isAntiBackgroundChanged = false;
        itemDataList = new ArrayList<>();
        runnableManager = new RunnableManager();
        // Starts at HIDE so the animator's posted steps stay idle until the first show request.
        level2State = new Level2State(Level2State.TYPE_HIDE);

        // Close the level2 menu after touching the outside area on the flash lamp (returning false can ensure the child control onClick is normal)
        hideFlashOptionsOnTouchOutside = (v, event) -> {
            // hideLevel2Panel returns true only when an open panel was actually closed, so a down
            // event is consumed only in that case.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return hideLevel2Panel();
            }
            return false;
        };


        // Marks the switch window and closes an open panel when a switch begins; the panel views
        // are touched only on the UI thread.
        modeSwitchCallback = new ModeSwitchService.ModeSwitchCallback() {
            @Override
            public void onSwitchModeBegin(@NonNull String fromMode, @Nullable String fromExtra,
                    @NonNull String toMode, @Nullable String toExtra) {
                // Set on the caller's thread before the UI-thread hop, so setEnabled and
                // setAnimationAccordingValue see it right away.
                isInModeSwitching = true;
                // When the context is not an Activity, no UI-thread hop is possible here and an
                // open panel stays open.
                if (getContext() instanceof Activity) {
                    ActivityUtil.runOnUiThread((Activity) getContext(), () -> {
                        if (isLevel2PanelShown) {
                            hideLevel2Panel();
                        }
                    });
                }
            }

            @Override
            public void onSwitchModeEnd() {
                isInModeSwitching = false;
            }
        };

        this.isAntiColorEnabled = true;

        this.mainHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == PopupButtonEx.MSG_SET_ANIMATION) {
                    // FRONT_LCD always gets modify false on this path, so its delayed updates play
                    // the file chosen from the new value alone; other features may play old-to-new
                    // transitions.
                    setAnimationIndex(msg.arg1, featureId != FeatureId.FRONT_LCD);
                    return;
                }
                return;
            }
        };



        // Method of hiding popup menu
        hideFlashOptionsRunnable = () -> dismissLevel2Panel(this);

        hideFlashOptionsOnUiTypeChanged = (type, isFolded) -> {
            // Only a fold closes the panel; other UI type changes leave it open. The callback is
            // added in showLevel2Panel and removed in hideLevel2Panel.
            if (isFolded) {
                hideLevel2Panel();
            }
        };

        this.bus = bus;
        uiService = ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
        panelSwitchAnimator = new PanelSwitchAnimator(this, runnableManager, level2State, uiService);
        platformService = ActivityUtil.getCameraEnvironment(getContext()).get(PlatformService.class);
        platformService.getService(ModeSwitchService.class).addModeSwitchCallback(modeSwitchCallback);
        // Each click carries the renderRequest given at construction, whose feature id is used for
        // conflict lookups and toast tags.
        setOnClickListener(view -> handleClickEvent(this, renderRequest, context, view));
    }

    /**
     * Adds one option view to the given root. The full-stents style and phone UI get the margins
     * from createPhoneLayoutParams; other layouts get a bare icon-sized square. It reads
     * layoutInfo, so updateFlashLocation has to run first.
     */
    private void addFlashOptions(ViewGroup pLevel2RootView, ImageView options) {
        LinearLayout.LayoutParams optionsLP;
        if (layoutInfo.getUiStyle() == UiStyle.TAH_FULL_STENTS || uiService.getUiType() == UiType.PHONE) {
            optionsLP = createPhoneLayoutParams(layoutInfo);
        } else {
            optionsLP = createTahFullLayoutParams();
        }

        pLevel2RootView.addView(options, optionsLP);
    }

    /**
     * Static bridge used by hideFlashOptionsRunnable; same effect as calling hideLevel2Panel() on
     * the instance.
     */
    public static void dismissLevel2Panel(PopupButtonEx popupButtonEx) {
        popupButtonEx.hideLevel2Panel();
    }

    /**
     * Resizes and anchors the level-2 panel next to the tab bar for the given layout. level2Panel
     * must already have been found by initView. The tab bar size comes from the live tab bar rect
     * on phone UI and from the TAB_BAR container rect for the sensor orientation otherwise.
     */
    private void changeLayout(LayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            Logger.w(TAG, "layoutInfo is null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = level2Panel.getLayoutParams();
        int tabBarWidth;
        int tabBarHeight;

        // Clear align constraints
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            DebugLogger.removeRules((RelativeLayout.LayoutParams) layoutParams,
                    RelativeLayout.BELOW, 0, RelativeLayout.RIGHT_OF,
                    RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (uiService.getUiType() == UiType.PHONE) {
            tabBarWidth = BaseUiModel.from(getContext()).getTabBarRect().get().width();
            tabBarHeight = BaseUiModel.from(getContext()).getTabBarRect().get().height();
        } else {
            Rect tabRectInPort = BaseUiModel.from(getContext())
                    .getContainerRect(Location.TAB_BAR, layoutInfo.getSensorOrientation());
            tabBarWidth = tabRectInPort.width();
            tabBarHeight = tabRectInPort.height();
        }

        // Side placements (left or right) use the 90/270 sizing, top and bottom placements the
        // 0/180 sizing; other locations keep the cleared params, which are applied unchanged
        // below.
        switch (layoutInfo.getElementLocation()) {
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                updatePositionInDegree90Or270(layoutParams, tabBarWidth, tabBarHeight);
                break;
            case BELOW_TO_ABOVE:
            case ABOVE_TO_BELOW:
                updatePositionInDegree0Or180(layoutParams, tabBarWidth, tabBarHeight);
                break;
            default:
                break;
        }

        level2Panel.setLayoutParams(layoutParams);
    }


    /**
     * 创建手机竖屏布局
     */
    @NotNull
    private LinearLayout.LayoutParams createPhoneLayoutParams(LayoutInfo layoutInfo) {
        // Number of icons the tab bar lays out in a row, used both to size the row and to split
        // the leftover space.
        int numOfColumns = AppUtil.getTabBarItemCount();
        // Initialize layout parameters
        LinearLayout.LayoutParams optionsLP
                = new LinearLayout.LayoutParams(TAB_BAR_ITEM_WIDTH, TAB_BAR_ITEM_WIDTH);
        int tabBarWidth = BaseUiModel.from(getContext()).getTabBarRect().get().width();
        // Spreads the icons evenly: tab bar width 1080, icon 120 and 5 columns give itemWidth 600
        // and a margin of (1080 - 600) / 5 / 2 = 48, so each icon takes 120 + 2 × 48 = 216 and
        // five of them fill 1080.
        int itemWidth = TAB_BAR_ITEM_WIDTH * numOfColumns;
        // Align the center
        int sideMargin = (tabBarWidth - itemWidth) / numOfColumns / 2;

        switch (layoutInfo.getElementLocation()) {
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                optionsLP.setMarginStart(sideMargin);
                optionsLP.setMarginEnd(sideMargin);
                break;
            case BELOW_TO_ABOVE:
            case ABOVE_TO_BELOW:
                // For top or bottom placement the options sit below an icon-sized gap plus the
                // landscape-recording offset instead of using side margins.
                optionsLP.setMargins(0, TAB_BAR_ITEM_WIDTH + TAB_BAR_LANDSCAPE_IN_RECORDING, 0, 0);
                break;
            default:
                break;
        }
        return optionsLP;
    }

    @NotNull
    private LinearLayout.LayoutParams createTahFullLayoutParams() {
        // Icon-sized square params with no margins, used outside the phone and full-stents
        // layouts.
        return new LinearLayout.LayoutParams(TAB_BAR_ITEM_WIDTH, TAB_BAR_ITEM_WIDTH);
    }

    /**
     * Handles a tap on the button itself. A Boolean tag_enable overrides enablement. With the
     * button enabled and exactly one option, a tap only shows the conflict remark or the
     * unable-to-select prompt with that option's title. Otherwise a true tag toggles the panel,
     * and a false tag shows the feature's disabled tip. Without a Boolean tag and with other than
     * one option, the tap is only logged.
     */
    public static void handleClickEvent(PopupButtonEx popupButtonEx, RenderRequest render,
            Context context, View view) {
        Object obj = view.getTag(R.id.tag_enable);
        // A missing or non-Boolean tag counts as enabled; only a stored false disables the button.
        boolean enabled = !(obj instanceof Boolean) || ((Boolean) obj).booleanValue();
        if (!enabled || popupButtonEx.uiElements == null || popupButtonEx.uiElements.size() != 1) {
            if (obj instanceof Boolean) {
                if (((Boolean) obj).booleanValue()) {
                    VibrateUtil.doClick();
                    if (popupButtonEx.isLevel2PanelShown) {
                        popupButtonEx.hideLevel2Panel();
                        return;
                    } else {
                        popupButtonEx.showLevel2Panel();
                        return;
                    }
                }
                // Reached only when the tag is false. The conflict source's disabled tip, if there
                // is one, is shown for 3000 ms and also announced when screen reading is on.
                ConflictParamInterface currentParam = popupButtonEx.uiService.getConflictParams(render.getFeatureId(), null);
                String message = currentParam != null ? currentParam.getDisabledTip(context) : null;
                TipsPlatformService tipsPlatformService = popupButtonEx.platformService.getService(TipsPlatformService.class);
                if (!TextUtils.isEmpty(message)) {
                    tipsPlatformService.showToast(currentParam.getDisabledTip(context),
                            render.getFeatureId().toString(), 3000);
                    if (AppUtil.isInScreenReadMode()) {
                        view.announceForAccessibility(message);
                    }
                    return;
                }
                return;
            }
            Logger.w(TAG, "enabled not instanceof Boolean");
            return;
        }
        TipsPlatformService tipsPlatformService = popupButtonEx.platformService.getService(TipsPlatformService.class);
        String messageTip;
        ConflictParamInterface conflictParams = popupButtonEx.uiService.getConflictParams(render.getFeatureId(), null);
        if (conflictParams != null) {
            messageTip = AppUtil.getValueSetRemark(conflictParams.getValueSetTip(), null);
        } else {
            messageTip = null;
        }
        // Falls back to the formatted prompt with the only option's title when the conflict params
        // give no value-set remark or none exist.
        if (TextUtils.isEmpty(messageTip)) {
            messageTip = String.format(Locale.ROOT, context.getString(R.string.unable_to_select_prompt),
                    popupButtonEx.uiElements.get(0).getTitleString(context));
        }
        if (tipsPlatformService != null) {
            tipsPlatformService.showToast(messageTip,
                    render.getFeatureId().toString(), 3000);
            if (AppUtil.isInScreenReadMode()) {
                view.announceForAccessibility(messageTip);
            }
        }
    }

    /**
     * Runs hideItem from the main-thread task that hideLevel2Panel posts when isPost is true.
     */
    public static void hideItemPost(PopupButtonEx popupButtonEx, boolean needHideLevel1) {
        Logger.d(TAG, "hideLevel2Panel: hideItem isPost");
        popupButtonEx.hideItem(needHideLevel1);
    }

    /**
     * Posted by showLevel2PanelOnMainThread. It reads currentIndex and itemDataList when it runs,
     * so it uses the views rebuilt just before the post.
     */
    public static void showLevel2Items(PopupButtonEx popupButtonEx) {
        popupButtonEx.panelSwitchAnimator.showLevel2(popupButtonEx.currentIndex, popupButtonEx.itemDataList);
    }

    /**
     * Posted by setCurrentValue so the icon change runs on the view's message queue.
     */
    public static void applyDrawable(PopupButtonEx popupButtonEx, Drawable drawable) {
        popupButtonEx.setImageDrawable(drawable);
    }

    /**
     * Get the corresponding flash animation file according to the current value
     *
     * @param value value
     * @return flash json file name
     */
    private String getFlashJsonPathByCurrentValue(String value) {
        // The old value is currentValue and the new one is the argument. Files are named old-new,
        // with torch appearing as always; for example, old on and new off give flash/on-off.json.
        // Old values outside these six, null included, fall back to DEFAULT_FLASH_JSON_PATH.
        if ("auto".equals(currentValue)) {
            return getJsonPathOfAuto(value);
        } else if ("soft".equals(currentValue)) {
            return getJsonPathOfSoft(value);
        } else if ("torch".equals(currentValue)) {
            if ("off".equals(value)) {
                return "flash/always-off.json";
            } else if ("on".equals(value)) {
                return "flash/always-on.json";
            } else if ("modeling".equals(value)) {
                return "flash/always-modeling.json";
            } else if ("soft".equals(value)) {
                return "flash/always-soft.json";
            } else {
                return "flash/always-auto.json";
            }
        } else if ("off".equals(currentValue)) {
            if ("auto".equals(value)) {
                return "flash/off-auto.json";
            } else if ("on".equals(value)) {
                return "flash/off-on.json";
            } else if ("modeling".equals(value)) {
                return "flash/off-modeling.json";
            } else if ("soft".equals(value)) {
                return "flash/off-soft.json";
            } else {
                return "flash/off-always.json";
            }
        } else if ("on".equals(currentValue)) {
            if ("off".equals(value)) {
                return "flash/on-off.json";
            } else if ("auto".equals(value)) {
                return "flash/on-auto.json";
            } else if ("modeling".equals(value)) {
                return "flash/on-modeling.json";
            } else {
                return "flash/on-always.json";
            }
        } else if ("modeling".equals(currentValue)) {
            if ("torch".equals(value)) {
                return "flash/modeling-always.json";
            } else if ("on".equals(value)) {
                return "flash/modeling-on.json";
            } else {
                return "flash/modeling-off.json";
            }
        }
        return DEFAULT_FLASH_JSON_PATH;
    }

    /**
     * Get the corresponding flash animation file according to the latest value
     *
     * @param value 最新值
     * @return 闪光灯的json文件名
     */
    private String getFlashJsonPathByNewValue(String value) {
        // Used for the first apply or when modify is false; these files start from a fixed state,
        // e.g. new on plays flash/off-on.json. A null value would throw from the string switch.
        switch (value) {
            case "auto":
                return DEFAULT_FLASH_JSON_PATH;
            case "on":
                return "flash/off-on.json";
            case "off":
                return "flash/on-off.json";
            case "soft":
                return "flash/on-soft.json";
            case "torch":
                return "flash/on-always.json";
            default:
                return DEFAULT_FLASH_JSON_PATH;
        }
    }

    /**
     * Loads the element's icon resource through the context on every call; a zero or invalid id is
     * not guarded here.
     */
    private Drawable getItemDrawable(List<UiElementInterface> elementInterfaces, int index) {
        return getContext().getDrawable(elementInterfaces.get(index).getIconId());
    }

    @NonNull
    private String getJsonPathOfAuto(String value) {
        // Old value auto: off, on and soft have their own files; any other new value, torch
        // included, plays auto-always.
        if ("off".equals(value)) {
            return "flash/auto-off.json";
        } else if ("on".equals(value)) {
            return "flash/auto-on.json";
        } else if ("soft".equals(value)) {
            return "flash/auto-soft.json";
        } else {
            return "flash/auto-always.json";
        }
    }

    private String getJsonPathOfSoft(String value) {
        // Old value soft: torch and any unlisted new value both play soft-always.
        if ("off".equals(value)) {
            return "flash/soft-off.json";
        } else if ("torch".equals(value)) {
            return "flash/soft-always.json";
        } else if ("auto".equals(value)) {
            return "flash/soft-auto.json";
        } else {
            return "flash/soft-always.json";
        }
    }

    /**
     * Display of long exposure lamps
     * values: off, fifteen, ten, five, manual
     *
     * @param value value
     * @return light painting json file name
     */
    private String getLightPaintingJsonPathByCurrentValue(String value) {
        // Transition files exist only for switches into or out of off. Old off and new ten play
        // lightpainting/off-10.json; old five and new off play lightpainting/5-off.json. Old
        // manual to off, and any pair without off, end at DEFAULT_LIGHT_PAINTING_JSON_PATH.
        // currentValue must be non-null, which setAnimationForLp ensures before calling.
        if (currentValue.equals("off")) {
            switch (value) {
                case "fifteen":
                    return "lightpainting/off-15.json";
                case "ten":
                    return "lightpainting/off-10.json";
                case "five":
                    return "lightpainting/off-5.json";
                case "manual":
                    return "lightpainting/off-m.json";
                default:
                    return DEFAULT_LIGHT_PAINTING_JSON_PATH;
            }
        } else if (value.equals("off")) {
            switch (currentValue) {
                case "fifteen":
                    return "lightpainting/15-off.json";
                case "ten":
                    return "lightpainting/10-off.json";
                case "five":
                    return "lightpainting/5-off.json";
                default:
                    return DEFAULT_LIGHT_PAINTING_JSON_PATH;
            }
        } else {
            Logger.pass();
        }
        return DEFAULT_LIGHT_PAINTING_JSON_PATH;
    }

    /**
     * Get the corresponding long exposure animation file according to the latest value
     *
     * @param value 最新值
     * @return lp的json文件名
     */
    private String getLightPaintingJsonPathByNewValue(String value) {
        // Plays the switch from off to the given value; off itself and unknown values give the
        // default file.
        switch (value) {
            case "manual":
                return "lightpainting/off-m.json";
            case "fifteen":
                return "lightpainting/off-15.json";
            case "ten":
                return "lightpainting/off-10.json";
            case "five":
                return "lightpainting/off-5.json";
            default:
                return DEFAULT_LIGHT_PAINTING_JSON_PATH;
        }
    }

    /**
     * Prefers the element's sub-icon for the panel entry; a sub-icon id of 0 means there is none,
     * so the main icon is used.
     */
    private Drawable getSubItemDrawable(List<UiElementInterface> elementInterfaces, int index) {
        int subIconId = elementInterfaces.get(index).getSubIconId();
        if (subIconId != 0) {
            return getContext().getDrawable(subIconId);
        }

        return getItemDrawable(elementInterfaces, index);
    }

    /**
     * A Boolean tag_enable tag overrides the View enabled flag; without such a tag, isEnabled()
     * decides.
     */
    private boolean getViewEnable() {
        boolean enable = isEnabled();
        if (getTag(R.id.tag_enable) != null && getTag(R.id.tag_enable) instanceof Boolean) {
            enable = ((boolean) getTag(R.id.tag_enable));
        }
        return enable;
    }

    /**
     * Returns the view's grandparent when it is a View, else null. The loop runs at most once and
     * climbs from the parent to its parent, so for B inside P1 inside P2 it returns P2.
     */
    public static View getViewUnitHolder(View view) {
        ViewParent parent = null;
        if (view != null && view.getParent() != null) {
            parent = view.getParent();
        }

        for (int i = 0; i < 1 && parent != null; i++) {
            parent = parent.getParent();
        }

        if (parent != null && parent instanceof View) {
            return (View) parent;
        }

        return null;
    }

    /**
     * Starts the level-2 hide sequence, asks the panel controller to hide the level-2 recycler for
     * this feature, and clears the shown flag. needHideLevel1 goes to the animator, which then
     * also leaves level 1 transparent.
     */
    private void hideItem(boolean needHideLevel1) {
        panelSwitchAnimator.hideLevel2(currentIndex, itemDataList, needHideLevel1);
        if (panelController != null) {
            panelController.hideLevel2Panel(true, "recyclerview_function_bar_level2",
                    featureId);
        }
        isLevel2PanelShown = false;
        Logger.d(TAG, "hideItem: UiMark isLevel2PanelShown " + isLevel2PanelShown);
    }

    /**
     * Hides a showing toast only on phone UI in landscape (90 or 270) while a one-take video is
     * recording or paused, or while the record service is pre-processing or recording. A missing
     * tips or one-take service only logs; a missing record service just drops its part of the
     * test.
     */
    private void hideToastInLandscapeRecording() {
        TipsPlatformService tipsPlatformService = platformService.getService(TipsPlatformService.class);
        OneTakeVideoStateService oneTakeVideoStateService
                = platformService.getService(OneTakeVideoStateService.class);
        VideoRecordService videoRecordService
                = platformService.getService(VideoRecordService.class);

        if (tipsPlatformService != null && oneTakeVideoStateService != null) {
            boolean isVideoRecordingOrPause
                    = (oneTakeVideoStateService.isVideoRecordingOrPause()
                    || (videoRecordService != null && videoRecordService.isPreProcessOrRecording()));
            if (uiService.getUiType() == UiType.PHONE
                    && (orientation == 90 || orientation == 270)
                    && isVideoRecordingOrPause
                    && tipsPlatformService.isToastShowing()) {
                tipsPlatformService.hideToast();
            }
            return;
        } else {
            Logger.w(TAG, "tipsPlatformService or oneTakeVideoStateService is null");
        }
    }

    /**
     * Registers a FUNCTION_BAR container callback; when it fires with an Activity context, the
     * level-1 panel, level-2 panel and back toggle are looked up by id and handed to the animator.
     * Service types other than UiServiceImpl leave these views unset.
     */
    private void initView() {
        if (uiService != null && uiService instanceof UiServiceImpl) {
            ((UiServiceImpl) uiService)
                    .getContainerManager()
                    .addContainerCallback(Location.FUNCTION_BAR,
                            container -> {
                                if (getContext() instanceof Activity) {
                                    Activity activity = (Activity) getContext();
                                    level2Panel =
                                            activity.findViewById(R.id.recyclerview_function_bar_level2);
                                    level1Panel =
                                            activity.findViewById(R.id.recyclerview_function_bar);
                                    levelBack = activity.findViewById(R.id.function_bar_level2_back_toggle);

                                    panelSwitchAnimator.initLevelView(level1Panel, level2Panel, levelBack);
                                }
                            });
        }
    }

    /**
     * Judgment animation、镜头畸变校正、视频倍速
     */
    private boolean isAnimationFeature(FeatureId featureId) {
        // Returns false for the four listed features, which apply values directly through
        // setCurrentValue; every other feature goes through setAnimationIndex, usually after the
        // 50 ms delayed message.
        return !(featureId == FeatureId.ULTRA_MODE_SWITCHER
                || featureId == FeatureId.COMPOSITION_RAW_RESOLUTION
                || featureId == FeatureId.DYNAMIC_RECORD_SPEED
                || featureId == FeatureId.CLOSEUP_ORIENTATION);
    }

    /**
     * An option conflicts when its element reports itself disabled or when its value is in the
     * feature's current disabled value set; a null or empty set adds no conflicts beyond the
     * element's own flag.
     */
    private boolean isConflictItemValue(int index) {
        if (!uiElements.get(index).isEnable()) {
            return true;
        }
        final ValueSetInterface disabledValues = uiService
                .getConflictParams(featureId, null).getDisabledValueSet(true);
        if (disabledValues == null
                || disabledValues.getValues() == null
                || disabledValues.getValues().isEmpty()) {
            return false;
        }
        return disabledValues.getValues().contains(uiElements.get(index).getValue());
    }

    /**
     * Decides whether onSelect should fire. Only resolution features skip it, and only when the
     * picked value equals the value before the pick, such as choosing the active resolution again.
     * An out-of-range index returns true.
     */
    private boolean isNeedSetFunctionValue(int index, String currentValue) {
        if (index < 0 || index >= uiElements.size()) {
            Logger.e(TAG, "Index illegal, return.");
            return true;
        }
        boolean needSetCurrentFunctionValue = true;
        // 特殊功能项在同一个值时不再触发设置值
        if (ResolutionFeatures.FEATURE_IDS.contains(featureId)
                && !CollectionUtil
                .isEmptyCollection(uiElements)) {
            String element = uiElements.get(index).getValue();
            Logger.e(TAG, "Current value：" + currentValue + " set value :" + element);
            if (element != null
                    && element.equals(currentValue)) {
                needSetCurrentFunctionValue = false;
            }
        }
        return needSetCurrentFunctionValue;
    }

    /**
     * An unchanged value still needs a redraw when the alpha disagrees with enablement: enabled
     * but dimmed to 0.3, or disabled but at full 1.0. A null value redraws only in those alpha
     * cases.
     */
    private boolean isNeedSetViewDrawable(String value) {
        if (value != null && !value.equals(currentValue)) {
            return true;
        }

        boolean enable = getViewEnable();
        float alpha = getAlpha();
        if (enable) {
            if (Util.floatEqual(alpha, 0.3F)) {
                return true;
            }
        } else {
            if (Util.floatEqual(alpha, 1.0F)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The highlight applies to motion tracking while the button is enabled, and to the water-drop
     * timer when the option value is not "0"; all other features get the plain icon.
     */
    private boolean isNeedShowSelectHighLight(FeatureId targetFeatureId, int index) {
        if (index >= uiElements.size()) {
            Logger.e(TAG, "NeedShowSelectHighLight overlapped");
            return false;
        }

        boolean isMotionTrackOn =
                targetFeatureId == FeatureId.AF_MOTION_TRACK
                        && getViewEnable();
        boolean isTimedCaptureOn =
                targetFeatureId == FeatureId.WATER_DROP_TIMER_CAPTURE
                        && !String.valueOf(0)
                        .equals(uiElements.get(index).getValue());
        return isMotionTrackOn || isTimedCaptureOn;
    }

    /**
     * True when the orientation is a multiple of 180, such as 0 or 180, on the full-stents layout.
     */
    private boolean isStentsVertical() {
        return orientation % 180 == 0 && UiUtil.isTahFullStents(getContext());
    }

    /**
     * Maps an incoming value back to an option index. The loop does not stop at a match, so the
     * last matching element wins, and a value with no match selects index 0.
     */
    public static void applyChangedValue(PopupButtonEx popupButtonEx, UiMarkSwapData uiMarkSwapData) {
        int setIndex = 0;
        for (int i = 0; i < popupButtonEx.uiElements.size(); i++) {
            if (uiMarkSwapData.value.equals(popupButtonEx.uiElements.get(i).getValue())) {
                setIndex = i;
            }
        }
        if (popupButtonEx.isAnimationFeature(popupButtonEx.featureId)) {
            // Once the list has an element, setIndex always lies in [0, size), so this check only
            // stops an empty list. Both paths apply setIndex.
            if (setIndex < 0 || setIndex >= popupButtonEx.uiElements.size()) {
                Logger.e(TAG, "Index illegal, return.");
                return;
            }
            // Animated features get the same 50 ms delayed message as onChanged, so a later
            // setAnimationAccordingValue can still remove it before it runs.
            Message message = Message.obtain();
            message.what = MSG_SET_ANIMATION;
            message.arg1 = setIndex;
            popupButtonEx.mainHandler.sendMessageDelayed(message, SET_ANIMATION_DELAY);
            return;
        }
        popupButtonEx.setCurrentValue(setIndex);
    }

    /**
     * Runs on the main thread. The panel becomes visible at alpha 0 so it takes its layout space
     * before the show animator raises it to 1. Options are rebuilt from uiElements before the flag
     * flips. The item sequence is posted and recorded as TYPE_ROOT so that a hide arriving first
     * can remove it from the main handler.
     */
    public static void showLevel2PanelOnMainThread(PopupButtonEx popupButtonEx) {
        if (popupButtonEx.panelController != null) {
            popupButtonEx.panelController.showLevel2Panel(true, "recyclerview_function_bar_level2",
                    popupButtonEx.featureId, popupButtonEx);
        }
        popupButtonEx.panelSwitchAnimator.level2View.setVisibility(View.VISIBLE);
        popupButtonEx.panelSwitchAnimator.level2View.setAlpha(0);
        popupButtonEx.updateFunctionBarLevel2(popupButtonEx.uiElements);
        popupButtonEx.hideToastInLandscapeRecording();
        popupButtonEx.isLevel2PanelShown = true;
        Runnable showLevel2ItemsRunnable = () -> showLevel2Items(popupButtonEx);
        Logger.d(TAG, "showLevel2Panel: UiMark isLevel2PanelShown " + popupButtonEx.isLevel2PanelShown);
        HandlerThreadUtil.runOnMainThreadDelay(showLevel2ItemsRunnable, 0L);
        popupButtonEx.runnableManager.add(new RunnableInfo(RunnableInfo.TYPE_ROOT), showLevel2ItemsRunnable);
    }

    /**
     * Applies a user pick. lastValue is captured before setCurrentValue overwrites currentValue,
     * so isNeedSetFunctionValue compares the pick with the old value. The direct listener gets
     * index-only swap data, while updateSwapData broadcasts title, value and index.
     */
    private void onOptionSelected(int index) {
        if (index >= 0 && index < uiElements.size()) {
            currentIndex = index;
            String lastValue = currentValue;
            setRootName(index);
            toastByFeatureId(uiElements.get(index).getDescriptionString(getContext()));
            if (!isAnimationFeature(featureId)) {
                setCurrentValue(index);
            } else {
                // For animated features, currentValue changes only when this message runs, 50 ms
                // later.
                Message message = Message.obtain();
                message.what = MSG_SET_ANIMATION;
                message.arg1 = index;
                mainHandler.sendMessageDelayed(message, SET_ANIMATION_DELAY);
            }
            if (onViewValueChangedListener != null) {
                onViewValueChangedListener.onChanged(new UiMarkSwapData(index));
            }
            updateSwapData(new UiMarkSwapData(
                    uiElements.get(index).getTitleString(getContext()),
                    uiElements.get(index).getValue(),
                    index));
            // Fires after local state and swap listeners are updated, and is skipped when a
            // resolution feature re-picks its active value.
            if (onSelectListener != null && isNeedSetFunctionValue(index, lastValue)) {
                onSelectListener.onSelect(index);
            }
            VibrateUtil.doClick();
        }
    }

    /**
     * Shows the selected option's icon tinted with the product theme colour and disables the
     * view's own tint list so that colour stays. Unselected options get the anti colour only when
     * both anti flags are set, otherwise the normal colour.
     */
    private void setActiveDrawable(int index) {
        if (index >= uiElements.size()) {
            Logger.e(TAG, "setViewDrawable overlapped");
            return;
        }

        for (int i = 0; i < uiElements.size(); ++i) {
            int iconColor;
            Drawable iconDrawable = getItemDrawable(uiElements, i);
            if (i == index) {
                iconColor = DevkitUiUtil.getProductThemeColor();
                setDisableImageTintList(true);
                setImageDrawable(iconDrawable);
                setVisibility(VISIBLE);
            } else {
                if (isAntiBackground && isAntiColorEnabled) {
                    iconColor = DevkitUiUtil.getAntiColor();
                } else {
                    iconColor = DevkitUiUtil.getNormalColor();
                }
            }
            // Vector icons take the colour on layer 1 through the UI kit call; other drawables are
            // mutated first so the tint does not spread to drawables sharing the same resource
            // state.
            if (iconDrawable instanceof HnIconVectorDrawable) {
                ((HnIconVectorDrawable) iconDrawable).setLayerColor(iconColor, 1);
            } else {
                iconDrawable.mutate()
                        .setTintList(ColorStateList.valueOf(iconColor));
            }
        }
    }

    /**
     * Plays the flash icon animation for moving to the option at index. The same value does
     * nothing. A known old value with modify true plays the old-to-new transition, e.g. auto to
     * off plays flash/auto-off.json. Otherwise, including the first call with currentValue null,
     * the file is chosen from the new value alone. currentValue then records the new value.
     */
    private void setAnimationForFlash(int index, boolean modify) {
        if (index >= uiElements.size()) {
            Logger.e(TAG, "setAnimationForFlash overlapped");
            return;
        }

        String newValue = uiElements.get(index).getValue();
        if (newValue.equals(currentValue)) {
            return;
        }

        if (currentValue != null && modify) {
            // 不是第一次进入,根据旧值设置Lottie
            setAndPlayAnimation(getFlashJsonPathByCurrentValue(newValue), false);
            setVisibility(VISIBLE);
        } else {
            setAndPlayAnimation(getFlashJsonPathByNewValue(newValue), true);
        }
        currentValue = newValue;
    }

    /**
     * Transition files are used only when the switch touches off, the old value is known and
     * modify is true. Old five to new ten picks lightpainting/off-10.json from the new value; old
     * ten to new off picks lightpainting/10-off.json.
     */
    private void setAnimationForLp(int index, boolean modify) {
        if (index < 0 || index >= uiElements.size()) {
            return;
        }
        String value = uiElements.get(index).getValue();
        if (value.equals(this.currentValue)) {
            return;
        }
        boolean isOffSwitch = currentValue != null
                && ((value.equals("off") || this.currentValue.equals("off")));
        if (this.currentValue == null || !(isOffSwitch && modify)) {
            setAndPlayAnimation(getLightPaintingJsonPathByNewValue(value), true);
        } else {
            setAndPlayAnimation(getLightPaintingJsonPathByCurrentValue(value), false);
        }
        this.currentValue = value;
    }

    /**
     * Dispatches by feature. Flash-like ids and FRONT_LCD use the flash files and LP_FLASH uses
     * the light-painting files. Resolution, timer, movie-master AI and motion tracking swap static
     * drawables, and other ids do nothing.
     */
    private void setAnimationIndex(int index, boolean modify) {
        FeatureId id = featureId;
        boolean inCondition2 = id == FeatureId.FLASH
                || id == FeatureId.FLASH_FRONT_SOFT
                || id == FeatureId.RENRIREL_FLASH;
        if (inCondition2) {
            setAnimationForFlash(index, modify);
        } else if (id == FeatureId.FRONT_LCD) {
            setAnimationForFlash(index, modify);
        } else if (id == FeatureId.LP_FLASH) {
            setAnimationForLp(index, modify);
        } else if (ResolutionFeatures.FEATURE_IDS.contains(id)
                || featureId == FeatureId.WATER_DROP_TIMER_CAPTURE
                || featureId == FeatureId.MOVIE_MASTER_AI
                || featureId == FeatureId.AF_MOTION_TRACK) {
            setViewDrawable(featureId, index);
        } else {
            Logger.pass();
        }
    }

    /**
     * Updates index and value at once but posts the drawable change to the view's queue, so
     * getCurrentValue reflects the pick before the icon does.
     */
    private void setCurrentValue(int index) {
        if (index < 0 || index >= uiElements.size()) {
            Logger.e(TAG, "Index illegal, return.");
            return;
        }
        currentIndex = index;
        String newValue = uiElements.get(index).getValue();
        currentValue = newValue;

        Drawable selectedColorDrawable = getItemDrawable(uiElements, index);
        post(() -> applyDrawable(PopupButtonEx.this,
                selectedColorDrawable));
    }

    /**
     * Colours one option view: the selected value in the theme colour, a conflicting value dimmed
     * through setViewDisable, the rest in the anti or normal colour. Nothing happens while
     * currentValue is null or empty, as before the first value is applied.
     */
    private void setItemViewStyle(ImageView view, int index, PanelItemData itemData) {
        if (TextUtils.isEmpty(currentValue)) {
            return;
        }

        int iconColor;
        Drawable drawable = view.getDrawable();
        final String eachItemValue = uiElements.get(index).getValue();

        if (drawable instanceof HnIconVectorDrawable) {
            if (currentValue.equals(eachItemValue)) {
                iconColor = DevkitUiUtil.getProductThemeColor();
                ((HnIconVectorDrawable) drawable).setLayerColor(iconColor, 1);
            } else if (isConflictItemValue(index)) {
                setViewDisable(view, itemData);
            } else {
                if (isAntiBackground && isAntiColorEnabled) {
                    iconColor = DevkitUiUtil.getAntiColor();
                    ((HnIconVectorDrawable) drawable).setLayerColor(iconColor, 1);
                } else {
                    iconColor = DevkitUiUtil.getNormalColor();
                    ((HnIconVectorDrawable) drawable).setLayerColor(iconColor, 1);
                }
            }
            view.setImageDrawable(drawable);
        } else {
            // Copies the drawable from its constant state and mutates it, so tinting one option
            // view does not change others loaded from the same resource.
            Drawable iconDrawable = view.getDrawable().getConstantState().newDrawable().mutate();
            if (currentValue.equals(eachItemValue)) {
                iconColor = DevkitUiUtil.getProductThemeColor();
                iconDrawable.setTintList(ColorStateList.valueOf(iconColor));
            } else if (isConflictItemValue(index)) {
                setViewDisable(view, itemData);
            } else {
                if (isAntiBackground && isAntiColorEnabled) {
                    iconColor = DevkitUiUtil.getAntiColor();
                } else {
                    iconColor = DevkitUiUtil.getNormalColor();
                }
                iconDrawable.setTintList(ColorStateList.valueOf(iconColor));
            }
            view.setImageDrawable(iconDrawable);
        }
    }

    /**
     * Updates the view title on the view's queue; the bounds check runs when that task runs,
     * against uiElements as it is then. An empty root name restores getName() unless the title
     * already holds that same object.
     */
    private void setRootName(int index) {
        post(() -> {
            if (index < 0 || index >= uiElements.size()) {
                Logger.e(TAG, "Set root name index illegal, return.");
                return;
            }
            String rootName = uiElements.get(index).getRootName(getContext());
            if (!TextUtils.isEmpty(rootName)) {
                getViewTitle().set(rootName);
            } else {
                if (getViewTitle().get()
                        != getName()) {
                    getViewTitle().set(getName());
                }
            }
        });
    }

    /**
     * Configures one option view and its click handling. The content description set first is
     * replaced further down by one that starts with the selected or unselected accessibility
     * string.
     */
    private void setViewAttributes(ImageView itemView, int index, PanelItemData itemData) {
        itemView.setImageDrawable(getSubItemDrawable(uiElements, index));
        itemView.setId(uiElements.get(index).getViewId());
        itemView.setContentDescription(uiElements.get(index).getDescriptionString(getContext()));
        itemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (uiService.getUiType() == UiType.FLIP) {
            itemView.setPadding(ITEM_PADDING, ITEM_PADDING, ITEM_PADDING, ITEM_PADDING);
        }
        setItemViewStyle(itemView, index, itemData);
        // 镜头畸变校正亮片里的图标需要保持不可旋转
        if (featureId == FeatureId.CLOSEUP_ORIENTATION && itemView instanceof FunctionalImageView) {
            ((FunctionalImageView) itemView).setAutoRotateEnable(false);
        }
        itemView.setContentDescription(
                AppUtil.getString(currentValue != null
                        && currentValue.equals(uiElements.get(index).getValue())
                        ? R.string.accessibility_selected
                        : R.string.accessibility_unselected)
                        + uiElements.get(index).getDescriptionString(getContext()));

        // Tapping a disabled option shows its remark for 3000 ms instead of selecting it. An
        // enabled tap vibrates, selects and then closes the panel; the selection comes first, so
        // the hide animation starts from the new index.
        itemView.setOnClickListener(
                v -> {
                    boolean enable = v.isEnabled();
                    if (v.getTag(R.id.tag_enable) != null
                            && v.getTag(R.id.tag_enable) instanceof Boolean) {
                        enable = ((Boolean) v.getTag(R.id.tag_enable)).booleanValue();
                    }
                    if (!enable) {
                        final UiElementInterface uiElementInterface = uiElements.get(index);
                        TipsPlatformService tipsPlatformService = platformService.getService(TipsPlatformService.class);
                        String message = uiElementInterface.getRemarkString(getContext());
                        if (!TextUtils.isEmpty(message)) {
                            tipsPlatformService.showToast(message,
                                    featureId.toString(), 3000);
                            if (AppUtil.isInScreenReadMode()) {
                                v.announceForAccessibility(message);
                            }
                        }
                        return;
                    }
                    VibrateUtil.doClickWithCheck();
                    onOptionSelected(index);
                    hideLevel2Panel();

                });
    }

    /**
     * Dims the view to 0.3 and stores false in tag_enable, which the option click handler and
     * getViewEnable read; the panel item itself gets alpha 0.6.
     */
    private void setViewDisable(View itemView, PanelItemData itemData) {
        if (itemView != null) {
            itemView.setAlpha(0.3F);
            itemView.setTag(R.id.tag_enable, false);
        }
        if (itemData != null) {
            itemData.setAlpha(0.6F);
        }
    }

    /**
     * Swaps the button icon without animation. It returns early when the value is unchanged and
     * the alpha already matches enablement. Highlighted cases go through setActiveDrawable; others
     * re-enable the view tint, refresh the icon colour and show the plain icon.
     */
    private void setViewDrawable(FeatureId featureId, int index) {
        if (index >= uiElements.size()) {
            Logger.e(TAG, "setViewDrawable overlapped");
            return;
        }

        final String newValue = uiElements.get(index).getValue();
        if (!isNeedSetViewDrawable(newValue)) {
            return;
        }

        Drawable iconDrawable = getItemDrawable(uiElements, index);
        if (isNeedShowSelectHighLight(featureId, index)) {
            setActiveDrawable(index);
        } else {
            setDisableImageTintList(false);
            updateIconColor();
            setImageDrawable(iconDrawable);
            setVisibility(View.VISIBLE);
        }
        currentValue = newValue;
    }

    /**
     * The state becomes SHOW before the shown check, so a hide step still queued from a fast close
     * and reopen sees SHOW and stops. Missing panels are looked up first.
     * setNeedFilterLevel1Show(true) stays on until hideLevel2Panel turns it off.
     */
    private void showLevel2Panel() {
        level2State.setState(Level2State.TYPE_SHOW);
        if (isLevel2PanelShown) {
            Logger.d(TAG, "showLevel2Panel: UiMark isLevel2PanelShown return");
            return;
        }

        if (level2Panel == null || level1Panel == null) {
            initView();
        }
        if (panelController != null) {
            panelController.setNeedFilterLevel1Show(true);
        }
        HandlerThreadUtil.runOnMainThread(() -> showLevel2PanelOnMainThread(this));

        // 注册 uitype 事件
        uiService.addUiTypeCallback(hideFlashOptionsOnUiTypeChanged);
    }

    /**
     * Resolution features show no toast. Others show the option description for 3000 ms tagged
     * flash with duration 0; dynamic record speed uses its own tag and duration 4.
     */
    private void toastByFeatureId(String selectedValue) {
        if (ResolutionFeatures.FEATURE_IDS.contains(featureId)) {
            return;
        }
        int duration = 0;
        String message = "flash";
        if (featureId == FeatureId.DYNAMIC_RECORD_SPEED) {
            duration = 4;
            message = "dynamic_record_speed";
        }
        toastOption(selectedValue, message, 3000, duration);
    }

    /**
     * Skips null or empty text, and looks the tips service up on every call.
     */
    private void toastOption(String value, String message, int showTime, int duration) {
        if (!TextUtils.isEmpty(value)) {
            ActivityUtil.getCameraEnvironment(getContext())
                    .get(PlatformService.class)
                    .getService(TipsPlatformService.class)
                    .showToast(value, message, showTime, duration);
        }
    }

    /**
     * Builds one FunctionalImageView per element, styled and wired through setViewAttributes, and
     * replaces itemDataList so the animator sees the new views. The local list with the same name
     * as the field wraps the single level-2 group given to the panel model; that step is skipped
     * when no model is set.
     */
    private void updateFunctionBarLevel2(List<UiElementInterface> elements) {
        List<PanelItemData> tmpItemDataList = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            FunctionalImageView itemView = new FunctionalImageView(getContext());
            itemView.setLocationFunctionBar(true);
            PanelItemData itemData = new PanelItemData();
            setViewAttributes(itemView, i, itemData);
            itemData.setView(itemView);
            itemData.setTitle(elements.get(i).getName(getContext()));
            tmpItemDataList.add(itemData);
        }
        itemDataList = tmpItemDataList;

        PanelItemDataLevel2 level2Data = new PanelItemDataLevel2();
        level2Data.setItemDataList(tmpItemDataList);

        LinkedList<PanelItemDataLevel2> itemDataList = new LinkedList<>();
        itemDataList.add(level2Data);
        if (getFunctionBarModelLevel2() != null) {
            PanelItemViewData data = new PanelItemViewData();
            data.setItemDataList(itemDataList);
            getFunctionBarModelLevel2().updateItemDate(data);
        }
    }

    /**
     * Sets the selection to index, then restyles each option view that its item data still yields;
     * views that are not ImageViews are left as they are.
     */
    private void updateItemViewStyle(int index) {
        currentIndex = index;
        currentValue = uiElements.get(index).getValue();
        for (int i = 0; i < itemDataList.size(); i++) {
            View view = itemDataList.get(i).getView().get();
            if (view == null) {
                continue;
            }
            if (view instanceof ImageView) {
                setItemViewStyle((ImageView) view, index, null);
            }
        }
    }

    /**
     * For top or bottom placement. On phone UI the panel becomes as wide as the tab bar is tall
     * and fills the parent's height; other UI types copy the tab bar size. The panel goes right of
     * the tab bar items for BELOW_TO_ABOVE and left of them for ABOVE_TO_BELOW.
     */
    private void updatePositionInDegree0Or180(ViewGroup.LayoutParams layoutParams, int widthOfView,
                                              int heightOfView) {
        if (uiService.getUiType() == UiType.PHONE) {
            layoutParams.width = heightOfView;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = widthOfView;
            layoutParams.height = heightOfView;
        }
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(
                    layoutInfo.getElementLocation() == LayoutInfo.ElementLocation.BELOW_TO_ABOVE
                            ? RelativeLayout.RIGHT_OF
                            : RelativeLayout.LEFT_OF, R.id.lyt_tab_bar_items);
        }
    }

    /**
     * For left or right placement. The height always matches the tab bar and the panel sits below
     * the tab bar items. Phone UI fills the parent's width; other UI types take the tab bar width
     * and pin the panel to the parent's right edge.
     */
    private void updatePositionInDegree90Or270(ViewGroup.LayoutParams layoutParams,
                                               int tabBarWidth,
                                               int tabBarHeight) {
        if (uiService.getUiType() == UiType.PHONE) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Align
            ((RelativeLayout.LayoutParams) layoutParams)
                    .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.width = tabBarWidth;
        }
        layoutParams.height = tabBarHeight;
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW,
                    R.id.lyt_tab_bar_items);
        }
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public PanelInterface getFunctionBarModelLevel2() {
        return functionBarModelLevel2;
    }

    public PanelControllerInterface getPanelController() {
        return panelController;
    }

    public List<UiElementInterface> getUiElements() {
        return uiElements;
    }

    /**
     * Hide Level2 panel
     *
     * @return Whether the Level2 panel was successfully closed
     */
    public boolean hideLevel2Panel() {
        // Default close path: records HIDE, posts the hide to the main thread and keeps level 1
        // visible.
        return hideLevel2Panel(true, false, false);
    }

    /**
     * Hide Level2 panel
     *
     * @return Whether the Level2 panel was successfully closed
     */
    public boolean hideLevel2Panel(boolean isPost, boolean isPip, boolean isRecovery) {
        // Records the request first. isRecovery records SHOW, so the hide step posted below stops
        // before animating; otherwise HIDE is recorded. The hide runs only when the panel is
        // flagged shown and level2Panel exists, and isPost decides whether hideItem runs now or
        // from a main-thread task. Returns true only in that case.
        Logger.d(TAG, "hideLevel2Panel: isLevel2PanelShown " + isLevel2PanelShown);
        if (isRecovery) {
            level2State.setState(Level2State.TYPE_SHOW);
        } else {
            level2State.setState(Level2State.TYPE_HIDE);
        }

        if (panelController != null) {
            panelController.setNeedFilterLevel1Show(false);
        }

        if (isLevel2PanelShown && level2Panel != null) {
            if (level1Panel == null) {
                initView();
            }

            if (isPost) {
                HandlerThreadUtil
                        .runOnMainThread(() -> hideItemPost(this, isPip));
            } else {
                Logger.d(TAG, "hideLevel2Panel: isPost= false");
                hideItem(isPip);
            }

            // 注销uitype事件
            uiService.removeUiTypeCallback(hideFlashOptionsOnUiTypeChanged);
            // 注销二级面板空白处点击事件
            if (level2Panel instanceof LinearLayoutEx) {
                LinearLayoutEx itemLevel2 = (LinearLayoutEx) level2Panel;
                itemLevel2.setTouchListener(null);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on the main thread once per attach. The focus, zoom and background
        // subscriptions are sticky, so they receive the latest posted event on registration, which
        // may close the panel or update the anti colour immediately.
        HandlerThreadUtil.runOnMainThread(true, new Runnable() {
            @Override
            public void run() {
                if (!isHasRegister) {
                    isHasRegister = true;
                    bus.register(PopupButtonEx.this);
                }
            }
        });
    }

    @Override
    public void onChanged(UiMarkSwapData uiMarkSwapData) {
        // Applies an index from shared swap data. The title and index update now; value and icon
        // change at once for non-animated features, or through the 50 ms message for animated
        // ones.
        setRootName(uiMarkSwapData.id);
        currentIndex = uiMarkSwapData.id;

        if (!isAnimationFeature(featureId)) {
            setCurrentValue(uiMarkSwapData.id);
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_SET_ANIMATION;
        message.arg1 = uiMarkSwapData.id;
        mainHandler.sendMessageDelayed(message, SET_ANIMATION_DELAY);
    }

    @Override
    public void onChangedValue(UiMarkSwapData uiMarkSwapData) {
        // Ignores empty values and applies the rest on the main thread through applyChangedValue.
        if (TextUtils.isEmpty(uiMarkSwapData.value)) {
            Logger.d(TAG, "onChangedValue: UiMark value is null");
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> applyChangedValue(this, uiMarkSwapData));
    }

    @Override
    public void onClickBack(FeatureId clickedFeatureId, boolean needUiCallbacks,
                            boolean isRecovery) {
        // Back presses from the panel controller close without posting; needUiCallbacks is passed
        // through as the hide-level-1 flag.
        hideLevel2Panel(false, needUiCallbacks, isRecovery);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters without checking isHasRegister, then clears it so the next attach registers
        // again.
        HandlerThreadUtil.runOnMainThread(true, new Runnable() {
            @Override
            public void run() {
                isHasRegister = false;
                bus.unregister(PopupButtonEx.this);
            }
        });
    }

    @Subscribe(sticky = true)
    public void onFocusEvent(@NonNull CameraKeyEvent.FocusEvent focusEvent) {
        hideLevel2Panel();
    }

    @Subscribe(sticky = true)
    public void onMainViewBackgroundChanged(
            @NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorBackgroundEvent) {
        // With anti colour disabled the event is ignored, so isAntiBackground keeps its old value.
        if (!isAntiColorEnabled) {
            return;
        }

        isAntiBackground = antiColorBackgroundEvent.isAntiBackground();
        if (level2Panel != null) {
            // Rebuilds the open panel only when the background flips; a closed panel picks up the
            // new value on its next open, since showing rebuilds the items.
            if (isAntiBackgroundChanged != isAntiBackground) {
                if (isLevel2PanelShown) {
                    updateFunctionBarLevel2(uiElements);
                }
                isAntiBackgroundChanged = isAntiBackground;
            }
        }
        // Redraws the button whether or not the panel was rebuilt.
        invalidate();
    }

    @Subscribe(sticky = true)
    public void onZoomEvent(@NonNull CameraKeyEvent.ZoomEvent zoomEvent) {
        hideLevel2Panel();
    }

    /**
     * Applies an index directly, without the delay. Queued MSG_SET_ANIMATION messages are dropped
     * first so an older value cannot land 50 ms later on top of this one. For FRONT_LCD on an anti
     * background during a mode switch, modify is forced to false, so the file chosen from the new
     * value alone plays.
     */
    public void setAnimationAccordingValue(int index, boolean modify) {
        currentIndex = index;
        if (!isAnimationFeature(featureId)) {
            setCurrentValue(index);
            return;
        }

        if (isAntiBackground && isInModeSwitching && featureId == FeatureId.FRONT_LCD) {
            modify = false;
        }
        mainHandler.removeMessages(MSG_SET_ANIMATION);

        setRootName(index);
        // Swap data is broadcast only for a valid index; setAnimationIndex still runs and relies
        // on its own index checks.
        if (index >= 0 && index < uiElements.size()) {
            updateSwapData(new UiMarkSwapData(
                    uiElements.get(index).getTitleString(getContext()),
                    uiElements.get(index).getValue(),
                    index));
        }
        setAnimationIndex(index, modify);
    }

    @Override
    public void setAntiColorEnable(boolean enable) {
        super.setAntiColorEnable(enable);
        Logger.e(TAG, "setAntiColorEnable:" + enable);
        // Also gates the anti colour in every styling path and makes onMainViewBackgroundChanged
        // ignore events while false.
        isAntiColorEnabled = enable;
    }

    public void setElementValues(List<UiElementInterface> elements) {
        uiElements = elements;
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // During a mode switch the panel is left alone here; the mode-switch callback closes it
        // itself when the switch begins.
        if (!enable && !isInModeSwitching) {
            hideLevel2Panel();
        }
    }

    public void setFeatureId(FeatureId id) {
        featureId = id;
    }

    public void setFunctionBarModelLevel2(PanelInterface pPanelInterface) {
        functionBarModelLevel2 = pPanelInterface;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Centres the raw-feature icon in the icon-size box with padding: a 72 px intrinsic icon
        // in a 120 px box gets (120 - 72) × 0.5 = 24 px on each side.
        if (getId() == R.id.feature_raw && drawable != null) {
            int paddingHorizontal = (int) ((TAB_BAR_ITEM_WIDTH - drawable.getIntrinsicWidth()) * 0.5f);
            int paddingVertical = (int) ((TAB_BAR_ITEM_WIDTH - drawable.getIntrinsicHeight()) * 0.5f);
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        }
        super.setImageDrawable(drawable);
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener) {
        onOrientationChangedListener = listener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void setOrientation(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // The listener is told before the CLOSEUP_ORIENTATION early return, so it hears every
        // change even when the icon does not rotate.
        orientation = orientationChanged.getOrientationChanged();

        if (onOrientationChangedListener != null) {
            onOrientationChangedListener.onOrientationChanged(orientation, currentIndex);
        }

        // 镜头畸变校正图标不会跟随传感器方向正常旋转
        if (featureId == FeatureId.CLOSEUP_ORIENTATION) {
            return;
        }

        super.setOrientation(orientationChanged);
    }

    public void setPanelController(PanelControllerInterface controller) {
        panelController = controller;
    }

    public void updateFlashLocation(LayoutInfo layoutInfo) {
        // Stores the layout read by addFlashOptions, changeLayout and the position helpers; it
        // triggers no relayout itself.
        this.layoutInfo = layoutInfo;
    }

    @Override
    public void updateSwapData(UiMarkSwapData uiMarkSwapData) {
        Logger.d(TAG, "updateSwapData: UiMark swapData.id " + uiMarkSwapData.id);
        Collection<OnViewValueChangedListenerEx> listeners;
        // Copies the listener values while holding this instance's monitor, then calls the
        // listeners on the copy outside the lock, so a listener that changes the map does not
        // disturb the loop.
        synchronized (this) {
            listeners = new ArrayList<>(listenerExHashMap.values());
        }
        for (OnViewValueChangedListenerEx listener : listeners) {
            listener.onChangedValue(uiMarkSwapData);
        }
    }

    /**
     * Level2入口面板状态控制
     */
    private static class Level2State {
        /**
         * Show and hide requests shared by the button and the animator; the latest request wins,
         * and posted steps check it before animating.
         */
        private static final int TYPE_HIDE = 2;
        private static final int TYPE_SHOW = 1;

        // state 当前操作
        private volatile int state;
        /**
         * Wall-clock milliseconds of the last state change, refreshed by the constructor and
         * setState.
         */
        private long time;

        public Level2State(int state) {
            this.state = state;
            this.time = System.currentTimeMillis();
        }

        public boolean isHide() {
            return state == TYPE_HIDE;
        }

        public boolean isShow() {
            return state == TYPE_SHOW;
        }

        /**
         * @param state 状态
         */
        public void setState(int state) {
            this.state = state;
            this.time = System.currentTimeMillis();
        }
    }

    /**
     * Key for a posted runnable: TYPE_ROOT entries were posted on the main handler, TYPE_VIEW
     * entries on the stored view. It keeps identity equality, so every add creates its own map
     * entry.
     */
    private static class RunnableInfo {
        private static final int TYPE_ROOT = 1;
        private static final int TYPE_VIEW = 2;
        public int type;
        public View view;

        /**
         * @param type ROOT
         */
        public RunnableInfo(int type) {
            this.type = type;
        }

        /**
         * @param type VIEW
         * @param view view
         */
        public RunnableInfo(int type, View view) {
            this.type = type;
            this.view = view;
        }
    }

    /**
     * Tracks posted steps so the next show or hide can take them off the queues they were posted
     * to.
     */
    private static class RunnableManager {
        HashMap<RunnableInfo, Runnable> runnableHashMap = new HashMap<>();

        /**
         * @param runnableInfo info
         * @param runnable     runnable
         */
        public synchronized void add(RunnableInfo runnableInfo, Runnable runnable) {
            // Null infos or runnables are ignored instead of stored.
            if (runnableInfo != null && runnable != null) {
                runnableHashMap.put(runnableInfo, runnable);
            }
        }

        /**
         * Forgets the entries without cancelling them; startShowLevel2Animators calls it once the
         * posted steps have run.
         */
        public synchronized void clear() {
            runnableHashMap.clear();
        }

        /**
         * Cancels each runnable on the queue it was posted to, then empties the map. A TYPE_VIEW
         * entry without a view is only dropped.
         */
        public synchronized void remove() {
            for (RunnableInfo runnableInfo : runnableHashMap.keySet()) {
                if (runnableInfo.type == RunnableInfo.TYPE_ROOT) {
                    Logger.d(TAG, "remove: UiMark  RunnableInfo.TYPE_ROOT");
                    HandlerThreadUtil.removeCallbacksOnMainHandler(runnableHashMap.get(runnableInfo));
                } else if (runnableInfo.view != null) {
                    Logger.d(TAG, "remove: UiMark  RunnableInfo.TYPE_VIEW");
                    runnableInfo.view.removeCallbacks(runnableHashMap.get(runnableInfo));
                }
            }
            runnableHashMap.clear();
        }
    }

    /**
     * Animates the switch between the level-1 bar and the level-2 option panel. Show slides the
     * level-2 holder from the button's position into place while fading level 1 out and the other
     * options in; hide reverses this. The views are rediscovered through parent chains on every
     * show and hide, so the latest hierarchy is used.
     */
    static class PanelSwitchAnimator {
        // 透明度渐变动画的延迟时间
        private static int DELAY_TIME_ALPHA = 100;
        // 二级面板和其他二级item透明度渐变时间
        private static int DURATION_TIME_ALPHA = 200;
        // 二级面板位移时间
        private static int DURATION_TIME_TRANSLATION = 300;
        // LEVEL2入口按钮的位置坐标个数
        private static int LENGTH = 2;

        private Level2State level2State;
        private RunnableManager runnableManager;
        private List<PanelItemData> itemDataList;
        /**
         * All five animators, cancelled together by checkAnimator before each new show or hide.
         */
        private LinkedList<ValueAnimator> valueAnimators;

        // 其他LEVEL2的透明度渐变动画
        private ValueAnimator hideLevel2Animator;

        // LEVEL1的透明度渐变动画
        private ValueAnimator hideLevel1Animator;

        // LEVEL1入口面板和LEVEL2入口面板的坐标位移量
        private Point point;

        // LEVEL1入口面板EntryButton视图布局,动画显示,动画隐藏不动
        private View viewInLevel1;

        // LEVEL2入口面板DescribeButton视图布局
        private View viewInLevel2;

        // LEVEL2入口面板DescribeButton视图布局
        private View viewUnitInLevel2;

        // LEVEL1入口面板DescribeButton视图布局,动画显示/隐藏都会动
        private View viewUnitInLevel1;

        // LEVEL1入口面板viewUnitInLevel1的父布局
        private View viewUnitInLevel1holder;

        // 存储其他视图布局，用于渐变动画
        private LinkedList<View> viewLinkedList2Other;
        private LinkedList<View> viewLinkedList1Other;

        // 当前LEVEL2视图层级
        private int currentIndexInLevel2;

        private ValueAnimator showLevel1Animator;

        // LEVEL2布局面板的父布局
        private View level2ViewHolder;
        private ValueAnimator showLevel2Animator;

        private ValueAnimator showLevel2AnimatorAlpha;

        // LEVEL1布局面板
        private View level1View;

        // LEVEL2布局面板
        private View level2View;

        // levelBack
        private View levelBack;

        private UiServiceInterface uiService;

        /**
         * Builds the five animators once. Their listeners read the view fields, which stay null
         * until initLevelView and updateDate fill them, and the listeners skip null views.
         */
        public PanelSwitchAnimator(
                PopupButtonEx pViewInLevel1,
                RunnableManager pRunnableManager,
                Level2State pLevel2State,
                UiServiceInterface pUiServiceInterface) {
            this.viewLinkedList2Other = new LinkedList<>();
            this.viewLinkedList1Other = new LinkedList<>();
            this.point = new Point();
            this.valueAnimators = new LinkedList<>();
            this.itemDataList = new ArrayList<>();
            this.runnableManager = pRunnableManager;
            this.level2State = pLevel2State;
            this.viewInLevel1 = pViewInLevel1;
            this.uiService = pUiServiceInterface;

            hideLevel1Animator = initHideLevel1Animator();
            showLevel1Animator = initShowLevel1Animator();
            hideLevel2Animator = initHideLevel2Animator();
            showLevel2Animator = initShowLevel2Animator();
            showLevel2AnimatorAlpha = initShowLevel2AnimatorAlpha();

            valueAnimators.add(hideLevel1Animator);
            valueAnimators.add(showLevel1Animator);
            valueAnimators.add(hideLevel2Animator);
            valueAnimators.add(showLevel2Animator);
            valueAnimators.add(showLevel2AnimatorAlpha);
        }

        /**
         * Cancels the hide-phase pair if running. ValueAnimator.cancel also delivers
         * onAnimationEnd, so hideLevel2Animator's end listener still sets level2View GONE and
         * resets the translations at once.
         */
        private void cancelShowLevel1Animator() {
            if (hideLevel2Animator != null && hideLevel2Animator.isRunning()) {
                Logger.i(TAG, "cancelShowLevel1Animator: hideLevel2Animator");
                hideLevel2Animator.cancel();
            }

            if (showLevel1Animator != null && showLevel1Animator.isRunning()) {
                Logger.i(TAG, "cancelShowLevel1Animator: showLevel1Animator");
                showLevel1Animator.cancel();
            }
        }

        /**
         * Cancels the show-phase trio: level-1 fade-out, level-2 slide and level-2 fade-in.
         */
        private void cancelShowLevel2Animator() {
            if (hideLevel1Animator != null && hideLevel1Animator.isRunning()) {
                Logger.i(TAG, "cancelShowLevel2Animator: hideLevel1Animator");
                hideLevel1Animator.cancel();
            }

            if (showLevel2Animator != null && showLevel2Animator.isRunning()) {
                Logger.i(TAG, "cancelShowLevel2Animator: showLevel2Animator");
                showLevel2Animator.cancel();
            }

            if (showLevel2AnimatorAlpha != null && showLevel2AnimatorAlpha.isRunning()) {
                Logger.i(TAG, "cancelShowLevel2Animator: showLevel2AnimatorAlpha");
                showLevel2AnimatorAlpha.cancel();
            }
        }

        // 取消正在运行的动画
        private void checkAnimator() {
            // Cancels whatever is running in either direction, so the new sequence starts from the
            // state the end listeners reset.
            for (final ValueAnimator valueAnimator : valueAnimators) {
                if (valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                    Log.d(TAG, "checkAnimator: UiMark valueAnimator.cancel()");
                }
            }
        }

        /**
         * Moves the level-2 holder from the full offset toward rest: with point (0, 200), value 0
         * gives translationY 200, 0.25 gives 150 and 1 gives 0.
         */
        public static void updateShowLevel2Translation(PanelSwitchAnimator animator, ValueAnimator valueAnimator) {
            final float value = (float) valueAnimator.getAnimatedValue();
            if (animator.level2ViewHolder != null) {
                animator.level2ViewHolder.setTranslationX(animator.point.x * (1 - value));
                animator.level2ViewHolder.setTranslationY(animator.point.y * (1 - value));
            }
        }

        /**
         * Final show step, posted on the selected option's holder. It stops if a hide was
         * requested meanwhile; otherwise it computes the offset, starts the slide, the delayed
         * fade-in and the level-1 fade-out together, and forgets the steps that have run. The show
         * lasts 300 ms: the slide takes 300 and the fade 100 delay plus 200.
         */
        public static void startShowLevel2Animators(PanelSwitchAnimator animator) {
            Logger.d(TAG, "run: UiMark start showLevel2 animator------");
            if (animator.level2State.isHide()) {
                Logger.d(TAG, "runnableShowLevel2Animator: UiMark level2State.isHide()");
                return;
            }
            animator.updateTranslationPoint();
            animator.showLevel2Animator.start();
            animator.showLevel2AnimatorAlpha.start();
            animator.hideLevel1Animator.start();
            animator.runnableManager.clear();
        }

        /**
         * Passes the view's on-screen location to AnimatorExpendUtil.getCenterPoint; a null view
         * yields (0, 0), which updateTranslationPoint treats as no offset.
         */
        private Point getViewCenterPoint(View view) {
            int[] view1Location = new int[PanelSwitchAnimator.LENGTH];
            if (view == null) {
                return new Point();
            } else {
                view.getLocationOnScreen(view1Location);
                return AnimatorExpendUtil.getCenterPoint(view, view1Location);
            }
        }

        private Point getViewItemHolderCenterPoint(View view) {
            if (view != null) {
                final int[] view1Location = new int[PanelSwitchAnimator.LENGTH];
                view.getLocationInWindow(view1Location);
                return new Point((view1Location[0] + view.getWidth()) / 2, (view1Location[1]
                        + view.getHeight()) / 2);
            }
            return new Point();
        }

        /**
         * 获取父控件
         */
        private View getViewUnitHolder(View view) {
            // Grandparent of the view, or null when the view or its parent is missing; each
            // option's unit holder and the level-1 unit are found this way.
            if (view == null) {
                return null;
            }
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent = parent.getParent();
            }
            if (parent != null) {
                return (View) parent;
            }
            return null;
        }

        /**
         * Cancels pending steps and animations, refreshes the hierarchy data and posts the hide
         * step on the selected option view. With needHideLevel1, the hide pair is cancelled right
         * after starting, so level 2 closes without animation and level 1 is left at alpha 0.
         */
        private void hideLevel2(int index, List<PanelItemData> itemDataList, boolean needHideLevel1) {
            Logger.d(TAG, "hideLevel2: remove()");
            runnableManager.remove();
            checkAnimator();
            updateDate(index, itemDataList);
            // 动画执行
            Runnable hideLevel2 = () -> {
                if (viewUnitInLevel2 == null) {
                    Logger.w(TAG, "hideLevel2: viewUnitInLevel2==null");
                    // 刷新重要的参数
                    updateDate(index, itemDataList);
                }

                // A null level-1 holder means the parent chain was incomplete at the last lookup,
                // so the chain is walked again.
                if (viewUnitInLevel1holder == null) {
                    PanelControllerInterface panelController
                            = this.uiService.getPanelController();
                    if (panelController != null
                            && panelController.getPanelPositionHelper() != null) {
                        Logger.i(TAG, "hideLevel2: UiMark positionHelper().check()");
                    }
                    Logger.i(TAG, "hideLevel2: UiMark viewUnitInLevel1holder == null");
                    updateLevel1ViewAndList();
                } else {
                    Logger.i(TAG, "hideLevel2: UiMark viewUnitInLevel1holder is normal");
                }

                Logger.d(TAG, "hideLevel2: UiMark level2State.isShow() :" + level2State.isShow());
                // A show requested after this hide was posted wins; the hide stops before starting
                // any animator.
                if (level2State.isShow()) {
                    Logger.d(TAG, "hideLevel2: UiMark level2State.isHide()");
                    return;
                }
                updateTranslationPoint();
                hideLevel2Animator.start();
                showLevel1Animator.start();
                if (needHideLevel1) {
                    Logger.d(TAG, "hideLevel2: UiMark isHideLevel1");
                    cancelShowLevel1Animator();
                    if (level1View != null) {
                        level1View.setAlpha(0);
                    }
                }
            };
            // Posting, even with zero delay, runs the step after the current message, and
            // recording it lets a following show remove it.
            viewInLevel2.postDelayed(hideLevel2, 0);
            runnableManager.add(new RunnableInfo(RunnableInfo.TYPE_VIEW, viewInLevel2), hideLevel2);
        }

        // LEVEL1隐藏,透明渐变动画
        private ValueAnimator initHideLevel1Animator() {
            // Fades the whole level-1 panel from 1 to 0 over 200 ms. At start the button's own
            // unit becomes transparent; at the end it is restored to 1 while level1View stays at
            // 0.
            final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator1.setDuration(DURATION_TIME_ALPHA);
            valueAnimator1.setInterpolator(new FadeOutInterpolator());
            valueAnimator1.addUpdateListener(
                    valueAnimator -> {
                        if (level1View != null) {
                            final float value = (float) valueAnimator.getAnimatedValue();
                            level1View.setAlpha(1 - value);
                        }
                    });
            valueAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationCancel: initHideLevel1Animator UiMark ()");
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    if (level1View != null) {
                        level1View.setAlpha(0);
                    }

                    if (viewUnitInLevel1 != null) {
                        viewUnitInLevel1.setAlpha(1.0F);
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initHideLevel1Animator");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationStart(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationStart: UiMark initHideLevel1Animator");
                    if (viewUnitInLevel1 != null) {
                        viewUnitInLevel1.setAlpha(0);
                    }
                }
            });
            return valueAnimator1;
        }

        // LEVEL2隐藏
        private ValueAnimator initHideLevel2Animator() {
            // Fades the other options out while the level-2 holder moves from rest to the offset
            // and the level-1 unit moves from the opposite offset back to rest. With point (0,
            // 200), at value 0.5 the holder is at 100 and the level-1 unit at -100.
            final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator1.setDuration(DURATION_TIME_ALPHA);
            valueAnimator1.setInterpolator(new FadeOutInterpolator());
            valueAnimator1.addUpdateListener(
                    valueAnimator -> {
                        final float value = (float) valueAnimator.getAnimatedValue();
                        for (final View view : viewLinkedList2Other) {
                            if (view != null) {
                                view.setAlpha(1 - value);
                            }
                        }
                        if (level2ViewHolder != null) {
                            level2ViewHolder.setTranslationX(point.x * value);
                            level2ViewHolder.setTranslationY(point.y * value);
                        }
                        if (viewUnitInLevel1 != null) {
                            viewUnitInLevel1.setTranslationX(-point.x * (1 - value));
                            viewUnitInLevel1.setTranslationY(-point.y * (1 - value));
                        }
                    });
            valueAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationCancel: initHideLevel2Animator");
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    // Restores every alpha and translation and sets level2View GONE, so the next
                    // show starts from the same state whether this animation finished or was
                    // cancelled.
                    if (viewUnitInLevel2 != null) {
                        viewUnitInLevel2.setAlpha(1.0F);
                    }
                    for (final View view : viewLinkedList2Other) {
                        if (view != null) {
                            view.setAlpha(1.0F);
                        }
                    }
                    if (level2View != null) {
                        Logger.i(TAG, "onAnimationEnd: level2View.setVisibility(GONE)");
                        level2View.setVisibility(View.GONE);
                        level2View.setAlpha(1.0F);
                    }
                    if (level2ViewHolder != null) {
                        level2ViewHolder.setTranslationX(0);
                        level2ViewHolder.setTranslationY(0);
                    }

                    if (viewUnitInLevel1 != null) {
                        viewUnitInLevel1.setTranslationX(0);
                        viewUnitInLevel1.setTranslationY(0);
                    }

                    Logger.d(TAG, "onAnimationEnd: UiMark initHideLevel2Animator");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationStart(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationStart: UiMark initHideLevel2Animator");

                    if (viewUnitInLevel2 != null) {
                        viewUnitInLevel2.setAlpha(0);
                    }

                    if (viewUnitInLevel1 != null) {
                        viewUnitInLevel1.setAlpha(1.0F);
                    }
                }
            });
            return valueAnimator1;
        }

        /**
         * 初始化level view
         */
        private void initLevelView(View level1View, View level2View, View levelBack) {
            // Stores the panels found by initView; the level-2 panel's parent becomes the holder
            // that the show and hide slides translate.
            this.level1View = level1View;
            this.level2View = level2View;
            if (level2View != null) {
                level2ViewHolder = (View) level2View.getParent();
            }
            this.levelBack = levelBack;
        }

        // LEVEL1入口按钮,透明渐变动画
        private ValueAnimator initShowLevel1Animator() {
            // Fades the level-1 siblings of the button's unit from 0 to 1; the start listener
            // first makes level1View visible at full alpha.
            final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator1.setDuration(DURATION_TIME_ALPHA);
            valueAnimator1.setInterpolator(new EaseInterpolator());
            valueAnimator1.addUpdateListener(valueAnimator -> {
                final float value = (float) valueAnimator.getAnimatedValue();
                for (final View view : viewLinkedList1Other) {
                    if (view != null) {
                        view.setAlpha(value);
                    }
                }
            });
            valueAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationCancel: initShowLevel1Animator UiMark ()");
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    for (final View view : viewLinkedList1Other) {
                        if (view != null) {
                            view.setAlpha(1.0F);
                        }
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initShowLevel1Animator");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationStart(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationStart: UiMark initShowLevel1Animator");
                    if (level1View != null) {
                        level1View.setVisibility(View.VISIBLE);
                        level1View.setAlpha(1.0F);
                    }
                }
            });
            return valueAnimator1;
        }

        // LEVEL2显示位移动画
        private ValueAnimator initShowLevel2Animator() {
            // Slides the level-2 holder over 300 ms. The start listener shows level2View at alpha
            // 1, replacing the alpha 0 set in showLevel2PanelOnMainThread, keeps the selected
            // option visible and hides the others for the alpha animator.
            final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator1.setDuration(DURATION_TIME_TRANSLATION);
            valueAnimator1.setInterpolator(new SmoothInterpolator());
            valueAnimator1.addUpdateListener(animation -> updateShowLevel2Translation(this, animation));
            valueAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationCancel: initShowLevel2Animator UiMark ()");
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    if (level2ViewHolder != null) {
                        level2ViewHolder.setTranslationX(0);
                        level2ViewHolder.setTranslationY(0);
                    }
                    // With screen reading on, focus moves to the first option once the slide ends.
                    if (AppUtil.isInScreenReadMode()
                            && !CollectionUtil.isEmptyCollection(itemDataList)) {
                        View itemViewTemp = itemDataList.get(0).getView().get();
                        if (itemViewTemp != null) {
                            itemViewTemp.setFocusable(true);
                            itemViewTemp.setFocusableInTouchMode(true);
                            itemViewTemp.requestFocus();
                        }
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initShowLevel2Animator");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationStart(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationStart: UiMark initShowLevel2Animator");
                    if (level2View != null) {
                        Logger.i(TAG, "onAnimationStart: UiMark level2View.setVisibility(VISIBLE)");
                        level2View.setVisibility(View.VISIBLE);
                        level2View.setAlpha(1.0F);
                    }
                    if (viewUnitInLevel2 != null) {
                        viewUnitInLevel2.setAlpha(1.0F);
                    }
                    for (final View view : viewLinkedList2Other) {
                        if (view != null) {
                            view.setAlpha(0);
                        }
                    }
                }
            });
            return valueAnimator1;
        }

        // LEVEL2 其他视图层级透明度动画(不包含viewUnitInLevel2)
        private ValueAnimator initShowLevel2AnimatorAlpha() {
            // Fades the other options and the back toggle from 0 to 1 over 200 ms after a 100 ms
            // delay, so they appear while the selected option is already sliding.
            final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator1.setDuration(DURATION_TIME_ALPHA);
            valueAnimator1.setInterpolator(new EaseInterpolator());
            valueAnimator1.setStartDelay(DELAY_TIME_ALPHA);
            valueAnimator1.addUpdateListener(
                    valueAnimator -> {
                        final float value = (float) valueAnimator.getAnimatedValue();
                        for (final View view : viewLinkedList2Other) {
                            if (view != null) {
                                view.setAlpha(value);
                            }
                        }
                        if (levelBack != null) {
                            levelBack.setAlpha(value);
                        }
                    });
            valueAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationCancel: initShowLevel2AnimatorAlpha UiMark");
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    for (final View view : viewLinkedList2Other) {
                        if (view != null) {
                            view.setAlpha(1.0F);
                        }
                    }
                    if (levelBack != null) {
                        levelBack.setAlpha(1.0F);
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initShowLevel2AnimatorAlpha");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationStart(@NonNull Animator animator) {
                    Logger.d(TAG, "onAnimationStart: UiMark initShowLevel2AnimatorAlpha");

                    for (final View view : viewLinkedList2Other) {
                        if (view != null) {
                            view.setAlpha(0);
                        }
                    }

                    if (levelBack != null) {
                        levelBack.setAlpha(0);
                    }
                }
            });

            return valueAnimator1;
        }

        /**
         * Picks the selected option view and stops if it is unavailable or a hide was requested.
         * It then posts two steps: the first refreshes hierarchy data from parent chains, and the
         * second, posted on the selected unit holder, starts the animators. An out-of-range index
         * keeps the previous viewInLevel2.
         */
        private void showLevel2(int index, List<PanelItemData> itemDatas) {
            Logger.d(TAG, "showLevel2: UiMark");
            runnableManager.remove();
            checkAnimator();
            if (index >= 0 && index < itemDatas.size()) {
                viewInLevel2 = itemDatas.get(index).getView().get();
            }
            if (viewInLevel2 == null) {
                return;
            }
            if (level2State.isHide()) {
                Logger.d(TAG, "showLevel2: UiMark level2State.isHide()");
                return;
            }
            // Deferring lets getParent() see the parents the new option views have by then; a step
            // that finds no unit holder stops without animating and leaves level2View at alpha 0.
            Runnable showLevel2Runnable = () -> {
                // 刷新重要的参数
                Logger.d(TAG, "run: viewInLevel2 updateDate");
                updateDate(index, itemDatas);
                if (viewUnitInLevel2 != null) {
                    Logger.d(TAG, "run: viewInLevel2 postDelayed");
                    if (level2State.isHide()) {
                        Logger.d(TAG, "runnableShowLevel2: UiMark level2State.isHide()");
                        return;
                    }
                    Runnable runnableShowLevel2 = () -> startShowLevel2Animators(this);
                    viewUnitInLevel2.postDelayed(runnableShowLevel2, 0);
                    runnableManager.add(new RunnableInfo(RunnableInfo.TYPE_VIEW,
                            viewUnitInLevel2), runnableShowLevel2);
                }
            };
            viewInLevel2.post(showLevel2Runnable);
            runnableManager.add(new RunnableInfo(RunnableInfo.TYPE_VIEW,
                    viewInLevel2), showLevel2Runnable);
        }

        /**
         * Refreshes the hierarchy data: the button's grandparent becomes the level-1 unit before
         * updateLevel1ViewAndList climbs further, and the level-2 lists are rebuilt around index.
         */
        private void updateDate(int index, List<PanelItemData> itemDataList) {
            currentIndexInLevel2 = index;
            this.itemDataList = itemDataList;

            viewUnitInLevel1 = getViewUnitHolder(viewInLevel1);
            // 生成视图层级LIST
            updateLevel1ViewAndList();
            updateLevel2ViewAndList(itemDataList, index);
        }

        /**
         * Right after updateDate, for the chain button, P1, P2, P3, P4 the unit starts at P2; the
         * holder becomes P4 and the unit moves up to P3, so the faded siblings are P4's other
         * children.
         */
        private void updateLevel1ViewAndList() {
            if (viewUnitInLevel1 != null) {
                viewLinkedList1Other.clear();
                viewUnitInLevel1holder = getViewUnitHolder(viewUnitInLevel1);
                if (viewUnitInLevel1.getParent() != null) {
                    viewUnitInLevel1 = (View) viewUnitInLevel1.getParent();
                }
                if (viewUnitInLevel1holder instanceof ViewGroup) {
                    ViewGroup viewGroup = ((ViewGroup) viewUnitInLevel1holder);
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        if (viewGroup.getChildAt(i) != viewUnitInLevel1) {
                            viewLinkedList1Other.add(viewGroup.getChildAt(i));
                        }
                    }
                }
            }
        }

        /**
         * Splits the options' unit holders into the selected one, which slides, and the others,
         * which fade; holders of views that are no longer available come back null and are skipped
         * by the animators.
         */
        private void updateLevel2ViewAndList(List<PanelItemData> itemDatas, int index) {
            viewLinkedList2Other.clear();
            for (int i = 0; i < itemDatas.size(); i++) {
                View viewUnit = itemDatas.get(i).getView().get();
                if (i == index) {
                    viewInLevel2 = viewUnit;
                    viewUnitInLevel2 = getViewUnitHolder(viewUnit);
                } else {
                    viewLinkedList2Other.add(getViewUnitHolder(viewUnit));
                }
            }
        }

        // 更新 point坐标
        private void updateTranslationPoint() {
            // Offset from the selected option's unit to the button's unit: a button centre of
            // (540, 2000) and an option centre of (540, 1800) give (0, 200). If either lookup
            // gives (0, 0), the offset is zero and the panel appears in place without sliding.
            Point pointLevel1 = getViewCenterPoint(viewUnitInLevel1);
            Point pointLevel2 = getViewCenterPoint(viewUnitInLevel2);

            Logger.d(TAG, "updateTranslationPoint: UiMark pointLevel1 " + pointLevel1);
            Logger.d(TAG, "updateTranslationPoint: UiMark pointLevel2 " + pointLevel2);

            if (pointLevel1.equals(0, 0) || pointLevel2.equals(0, 0)) {
                point = new Point();
                return;
            }
            point = new Point(pointLevel1.x - pointLevel2.x, pointLevel1.y - pointLevel2.y);
        }
    }
}
