/*
 * Implements a tab bar button for one multi-valued camera feature, chosen by featureId, that shows
 * the current value and swaps the tab bar items for a holder of option icons. Elements come from
 * setElementValues and placement from updateFlashLocation; the holder and tab bar views are found
 * once the TAB_BAR container callback fires, and until then show and hide do nothing. A chosen
 * option becomes currentValue either by an icon swap or through a delayed handler message that
 * plays a JSON transition animation picked from old and new values. Timeouts, outside touches, bus
 * events and mode switches close the holder.
 */
package com.hihonor.camera2.ui.render;

import logging.DebugLogger;
import debuglog.BooleanLogger;
import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.resolution.uiservice.ResolutionFeatures;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.LottieShadowView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.RenderRequest;
import com.hihonor.camera2.uiservice.renderer.UiMarkSwapData;
import com.hihonor.camera2.uiservice.widget.ex.LinearLayoutEx;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class PopupButton extends LottieShadowView {

    private static final String TAG = PopupButton.class.getSimpleName();

    /**
     * Only message kind mainHandler handles; arg1 carries the element index to move to.
     */
    private static final int MSG_SET_ANIMATION = 1;

    private static final String DEFAULT_FLASH_JSON_PATH = "flash/on-auto.json";

    private static final String DEFAULT_LIGHT_PAINTING_JSON_PATH = "lightpainting/m-off.json";

    /**
     * Milliseconds a queued animation message waits before it runs.
     */
    private static final long SET_ANIMATION_DELAY = 50;

    /**
     * Milliseconds before an open holder closes itself; touches inside it restart this wait.
     */
    private static final long HIDE_FLASH_DELAY = 5000;

    /**
     * Fade durations in milliseconds; the holder's fade-in is delayed by the tab bar's fade-out
     * time, so the two run one after the other.
     */
    private static final long FLASH_HOLDER_APPEAR = 100;

    private static final long FLASH_HOLDER_DISAPPEAR = 50;

    private static final int TAB_BAR_LANDSCAPE_IN_RECORDING = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_landscape_in_recording);

    private static final int TAB_BAR_ITEM_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width_small);

    private static final int TAB_BAR_ITEM_WIDTH_FLIP = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width);

    /**
     * Left inset of the first item's icon: the large horizontal margin less half of the item width
     * the icon does not fill. For example a 48 px margin, 120 px item and 72 px icon give 48 -
     * (120 - 72) / 2 = 24 px.
     */
    private static final int TAB_BAR_ITEM_OFFSET_LEFT_DISTANCE = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2)
            - (PopupButton.TAB_BAR_ITEM_WIDTH - AppUtil.getDimensionPixelSize(R.dimen.tabbar_icon_width)) / 2;

    /**
     * Value of the element last shown; null until a value is first applied, and the animation
     * pickers treat null as having no old value to transition from.
     */
    private String currentValue = null;

    /**
     * Set only by setCurrentValue; the animated paths change currentValue but leave this index,
     * and it is what setOrientation reports to its listener.
     */
    private int currentIndex;

    private int orientation;

    /**
     * True from the start of the holder's fade-in in revealFlashOptions until the main-thread
     * block of hideFlashOptions runs; show and hide use it to toggle.
     */
    private boolean isFlashOptionsShown;

    /**
     * Guards bus.register so repeated attach calls register this view once; cleared on detach.
     */
    private boolean isHasRegister = false;

    /**
     * Set when detach removes the mode switch callback, so the next attach adds it back without
     * repeating the constructor's first add.
     */
    private boolean isModeSwitchCallbackRemoved = false;

    /**
     * Last value from the anti-color background event; together with isAntiColorEnabled it picks
     * the anti color for unselected option icons.
     */
    private boolean isAntiBackground = false;

    /**
     * True between the mode switch begin and end callbacks and reset on detach; while set,
     * setElementValues and setEnabled(false) leave the holder open.
     */
    private boolean isInModeSwitching;

    private final Bus bus;

    private final UiServiceInterface uiService;

    /**
     * Hides the options; posted with HIDE_FLASH_DELAY for auto-hide and removed while the holder
     * is touched or when it is hidden.
     */
    private Runnable hideFlashOptionsRunnable;

    private List<UiElementInterface> uiElements;

    /**
     * Placement used whenever the holder is rebuilt; until updateFlashLocation sets it,
     * updateFlashOptions logs and skips the rebuild.
     */
    private LayoutInfo layoutInfo;

    private OnSelectListener onSelectListener;

    private OnOrientationChangedListener onOrientationChangedListener;

    private OnViewValueChangedListener onViewValueChangedListener;

    /**
     * Option holder and the tab bar row it replaces while open; both are found by id in
     * bindContainerViews and stay null if the context is not an Activity.
     */
    private LinearLayout flashOptionsHolder;

    private PlatformService platformService;

    private TipsPlatformService tipService;

    private View tabBarItemsView;

    /**
     * Installed on the preview only while the holder is open; it consumes an ACTION_DOWN only when
     * that touch actually closed the holder, since hideFlashOptions returns false otherwise.
     */
    private View.OnTouchListener hideFlashOptionsOnTouchOutside = (view, event) -> {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return hideFlashOptions();
        }
        return false;
    };

    /**
     * Tracks mode switching so list and enable changes made during a switch do not close the
     * holder, and closes an open holder when a switch begins.
     */
    private ModeSwitchService.ModeSwitchCallback modeSwitchCallback = new ModeSwitchService.ModeSwitchCallback() {
        @Override
        public void onSwitchModeBegin(@NonNull String modeNameStr, @Nullable String subModeName, @NonNull String subModeTitle,
            @Nullable String lenCoe) {
            isInModeSwitching = true;
            // The check and hide are handed to the Activity's UI thread; the cast requires the
            // view's context to be an Activity.
            ActivityUtil.runOnUiThread((Activity) getContext(), () -> {
                if (isFlashOptionsShown) {
                    hideFlashOptions();
                }
            });
        }

        @Override
        public void onSwitchModeEnd() {
            isInModeSwitching = false;
        }
    };

    /**
     * Runs queued animation requests on the main looper, so they always execute on the UI thread
     * whatever thread queued them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ANIMATION:
                    // FRONT_LCD gets needSetAnimation false, so setAnimationForFlash picks its
                    // file by the new value alone instead of an old-to-new transition.
                    setAnimationIndex(msg.arg1, !(featureId == FeatureId.FRONT_LCD));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered only while the holder is open; closes it when the callback reports a switch in
     * progress.
     */
    private OnUiTypeChangedCallback hideFlashOptionsOnUiTypeChanged = (type, isInSwitchMode) -> {
        if (isInSwitchMode) {
            hideFlashOptions();
        }
    };

    /**
     * When false, background events are ignored and unselected option icons keep the normal color.
     */
    private boolean isAntiColorEnabled = true;

    /**
     * Resolves the UI and platform services from the context's camera environment and joins mode
     * switch callbacks at once; bus registration waits for onAttachedToWindow.
     */
    public PopupButton(Context context, Bus renderBus, RenderRequest request) {
        super(context);
        bus = renderBus;
        uiService = ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
        initView();
        platformService = ActivityUtil.getCameraEnvironment(getContext()).get(PlatformService.class);
        platformService.getService(ModeSwitchService.class).addModeSwitchCallback(modeSwitchCallback);
        tipService = platformService.getService(TipsPlatformService.class);
        // Created once so the same instance can be posted to mainHandler and later removed from
        // it.
        hideFlashOptionsRunnable = () -> runHideFlashOptions(this);
        setOnClickListener(view -> {
            // Clicks are ignored while the panel is still translating.
            if (!ActivityUtil.getUiService(context).getPanelController().isTranslationEnd()) {
                Logger.w(TAG, "PopupButton: PanelController().isTranslationEnd() == false, return click");
                return;
            }
            Object enabledTag = view.getTag(R.id.tag_enable);
            // A missing or true enable tag lets a single-element list show a tip and stop here, as
            // there is nothing to choose between; a false tag skips this and reaches the disabled
            // tip below.
            if (!(enabledTag instanceof Boolean) || (boolean) enabledTag) {
                // Apply tip directly for the single item
                if (uiElements != null && uiElements.size() == 1) {
                    String toastTip = null;
                    // The conflict's value set tip wins; the formatted unable-to-select string
                    // with the element's title is the fallback when that tip is empty.
                    ConflictParamInterface conflictParams = uiService.getConflictParams(request.getFeatureId(), null);
                    if (conflictParams != null) {
                        toastTip = AppUtil.getValueSetRemark(conflictParams.getValueSetTip(), null);
                    }

                    // if no tip is configured for the incompatibility popup, use the default tip
                    if (TextUtils.isEmpty(toastTip)) {
                        toastTip = String.format(Locale.ROOT, context.getString(R.string.unable_to_select_prompt), uiElements.get(0).getTitleString(context));
                    }
                    if (tipService != null) {
                        // A missing tips service drops the tip, including its screen reader
                        // announcement.
                        tipService.showToast(toastTip, request.getFeatureId().toString(), 3000);
                        if (AppUtil.isInScreenReadMode()) {
                            view.announceForAccessibility(toastTip);
                        }
                    }
                    return;
                }
            }
            // Only an explicit Boolean tag reaches the toggle: true opens or closes the holder,
            // false shows the conflict's disabled tip when one is set.
            if (enabledTag instanceof Boolean) {
                if ((boolean) enabledTag) {
                    VibrateUtil.doClickWithCheck();
                    if (isFlashOptionsShown) {
                        hideFlashOptions();
                    } else {
                        showFlashOptions();
                    }
                } else {
                    ConflictParamInterface conflictParams = uiService.getConflictParams(request.getFeatureId(), null);
                    String disabledTip = conflictParams.getDisabledTip(context);
                    if (tipService != null && !TextUtils.isEmpty(disabledTip)) {
                        tipService.showToast(conflictParams.getDisabledTip(context), request.getFeatureId().toString(), 3000);
                        if (AppUtil.isInScreenReadMode()) {
                            view.announceForAccessibility(disabledTip);
                        }
                    }
                }
            } else {
                // With no Boolean tag and more than one element, the click does nothing but log.
                Logger.w(TAG, "enabled not instanceof Boolean");
            }
        });
    }

    /**
     * Scales and pads each option icon, then chooses margins by style: PHONE UI type or
     * TAH_FULL_STENTS layout gets spaced phone params, FLIP style a larger square, and every other
     * case a plain small square.
     */
    private void addFlashOptions(ViewGroup layout, ImageView flashButton) {
        AppUtil.setElementScale(flashButton, -1);
        UiUtil.setTabBarItemPadding(flashButton);
        LinearLayout.LayoutParams layoutParams;
        if (layoutInfo.getUiStyle() == UiStyle.TAH_FULL_STENTS || uiService.getUiType() == UiType.PHONE) {
            // PHONE、TAH_FULL_STENTS style
            layoutParams = createPhoneLayoutParams(layoutInfo);
        } else {
            // TAH FULL STYLE、FLIP STYLE
            UiStyle currentUiStyle = UiDataModel.getInstance().getCurrentUiStyle();
            if (currentUiStyle == UiStyle.FLIP) {
                layoutParams = createFlipLayoutParams();
            } else {
                // TAH_FULL
                layoutParams = createTahFullLayoutParams();
            }
        }
        layout.addView(flashButton, layoutParams);
    }

    /**
     * Start action of the holder fade-in: shows it, marks it shown and raises the panel's
     * popupButton conflict, which hideFlashOptions lowers again.
     */
    public static void revealFlashOptions(PopupButton popupButton) {
        popupButton.flashOptionsHolder.setVisibility(View.VISIBLE);
        popupButton.isFlashOptionsShown = true;
        ActivityUtil.getUiService(popupButton.flashOptionsHolder.getContext()).getPanelController().setConflict(
            "popupButton", true);
        // 开启talkback后，弹框打开时自动聚焦到第一项
        if (AppUtil.isInScreenReadMode()) {
            // Expects the holder to have at least one option view, which updateFlashOptions adds
            // when uiElements is not empty.
            popupButton.flashOptionsHolder.getChildAt(0).setFocusable(true);
            popupButton.flashOptionsHolder.getChildAt(0).setFocusableInTouchMode(true);
            popupButton.flashOptionsHolder.getChildAt(0).requestFocus();
        }
    }

    /**
     * Fits the holder's RelativeLayout rules and size to the tab bar for the current element
     * location, editing the holder's existing params object and setting it back.
     */
    private void changeLayout(LayoutInfo layoutInfo) {
        // updateRelativeLayout
        if (layoutInfo == null) {
            Logger.w(TAG, "layoutInfo is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = flashOptionsHolder.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            // Old positional rules are cleared first, because addRule keeps each verb separately
            // and a LEFT_OF left from an earlier layout would stay beside a new RIGHT_OF or BELOW.
            DebugLogger.removeRules((RelativeLayout.LayoutParams) layoutParams, RelativeLayout.BELOW, RelativeLayout.LEFT_OF,
                RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        int width;
        int height;
        // PHONE and FLIP measure the tab bar rect itself; other UI types use the TAB_BAR container
        // rect for the sensor orientation.
        if (uiService.getUiType() == UiType.PHONE || uiService.getUiType() == UiType.FLIP) {
            Rect rect = BaseUiModel.from(getContext()).getTabBarRect().get();
            width = rect.width();
            height = BaseUiModel.from(getContext()).getTabBarRect().get().height();
        } else {
            Rect rect = BaseUiModel.from(getContext()).getContainerRect(Location.TAB_BAR, layoutInfo.getSensorOrientation());
            width = rect.width();
            height = rect.height();
        }
        // Any other element location leaves the cleared params with no new rules or size.
        switch (layoutInfo.getElementLocation()) {
            // degree:0
            case BELOW_TO_ABOVE:
            case ABOVE_TO_BELOW:
                updatePositionInDegree0Or180(layoutParams, width, height);
                break;
            // degree:90 or 270
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                updatePositionInDegree90Or270(layoutParams, width, height);
                break;
            default:
                break;
        }
        flashOptionsHolder.setLayoutParams(layoutParams);
    }

    @NotNull
    private LinearLayout.LayoutParams createFlipLayoutParams() {
        return new LinearLayout.LayoutParams(TAB_BAR_ITEM_WIDTH_FLIP, TAB_BAR_ITEM_WIDTH_FLIP);
    }

    @NotNull
    private LinearLayout.LayoutParams createPhoneLayoutParams(LayoutInfo layoutInfo) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(TAB_BAR_ITEM_WIDTH, TAB_BAR_ITEM_WIDTH);
        // If in horizontal screen, get the tab bar width, subtract the leftmost and rightmost padding distances and 6 columns,
        // divide the remaining distance by the remaining 5 spaces,
        // and subtract the distance from the beginning of 2 icons.
        int spaceLenBetween2items = (BaseUiModel.from(getContext()).getTabBarRect().get().width()
                        - PopupButton.TAB_BAR_ITEM_OFFSET_LEFT_DISTANCE * 2 - PopupButton.TAB_BAR_ITEM_WIDTH * 6) / 5;
        // Example: a 1080 px tab bar, a 24 px edge offset and 120 px items give (1080 - 48 - 720)
        // / 5 = 62 px after integer division; that is the top margin at 0 or 180 degrees, and 31
        // px on each side at 90 or 270 degrees.
        switch (layoutInfo.getElementLocation()) {
            case BELOW_TO_ABOVE:
            case ABOVE_TO_BELOW:
                // 0
                layoutParams.setMargins(0, spaceLenBetween2items, 0, 0);
                break;
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                // 90 or 270
                layoutParams.setMarginStart(spaceLenBetween2items / 2);
                layoutParams.setMarginEnd(spaceLenBetween2items / 2);
                break;
            default:
                break;
        }
        return layoutParams;
    }

    @NotNull
    private LinearLayout.LayoutParams createTahFullLayoutParams() {
        return new LinearLayout.LayoutParams(TAB_BAR_ITEM_WIDTH, TAB_BAR_ITEM_WIDTH);
    }

    /**
     * End action of the tab bar fade-out, so the row leaves layout only after it has faded.
     */
    public static void hideTabBarItems(PopupButton popupButton) {
        popupButton.tabBarItemsView.setVisibility(View.GONE);
    }

    /**
     * Reached via post from setCurrentValue, so the drawable is applied on the UI thread and
     * passes through the padding override of setImageDrawable.
     */
    public static void applyDrawable(PopupButton popupButton, Drawable newDrawable) {
        // set new drawable
        popupButton.setImageDrawable(newDrawable);
    }

    /**
     * Picks the transition file from currentValue (old) to value (new). For example auto then off
     * gives flash/auto-off.json, and on then auto gives the default on-auto file; an old value not
     * listed keeps the default, and a new value unmatched in its branch takes that branch's
     * fallback.
     */
    private String getFlashJsonPathByCurrentValue(String value) {
        String fls = DEFAULT_FLASH_JSON_PATH;
        if ("auto".equals(currentValue)) {
            fls = getJsonPathOfAuto(value);
        } else if ("soft".equals(currentValue)) {
            fls = getJsonPathOfSoft(value);
        } else if ("torch".equals(currentValue)) {
            if ("off".equals(value)) {
                fls = "flash/always-off.json";
            } else if ("on".equals(value)) {
                fls = "flash/always-on.json";
            } else if ("modeling".equals(value)) {
                fls = "flash/always-modeling.json";
            } else if ("soft".equals(value)) {
                fls = "flash/always-soft.json";
            } else {
                // default: auto mode
                fls = "flash/always-auto.json";
            }
        } else if ("off".equals(currentValue)) {
            if ("auto".equals(value)) {
                fls = "flash/off-auto.json";
            } else if ("on".equals(value)) {
                fls = "flash/off-on.json";
            } else if ("modeling".equals(value)) {
                fls = "flash/off-modeling.json";
            } else if ("soft".equals(value)) {
                fls = "flash/off-soft.json";
            } else {
                // default: always mode
                fls = "flash/off-always.json";
            }
        } else if ("on".equals(currentValue)) {
            if ("off".equals(value)) {
                fls = "flash/on-off.json";
            } else if ("auto".equals(value)) {
                fls = DEFAULT_FLASH_JSON_PATH;
            } else if ("modeling".equals(value)) {
                fls = "flash/on-modeling.json";
            } else {
                fls = "flash/on-always.json";
            }
        } else if ("modeling".equals(currentValue)) {
            if ("torch".equals(value)) {
                fls = "flash/modeling-always.json";
            } else if ("on".equals(value)) {
                fls = "flash/modeling-on.json";
            } else if ("off".equals(value)) {
                fls = "flash/modeling-off.json";
            } else {
                // default: off mode
                fls = "flash/modeling-off.json";
            }
        }
        return fls;
    }

    /**
     * Used when there is no old value or no transition is wanted: picks a file by the new value
     * alone, for example on gives flash/off-on.json; unknown values keep the default.
     */
    private String getFlashJsonPathByNewValue(String newValue) {
        String fls = DEFAULT_FLASH_JSON_PATH;
        switch (newValue) {
            case "off":
                fls = "flash/on-off.json";
                break;
            case "on":
                fls = "flash/off-on.json";
                break;
            case "auto":
                fls = DEFAULT_FLASH_JSON_PATH;
                break;
            case "soft":
                fls = "flash/on-soft.json";
                break;
            case "torch":
                fls = "flash/on-always.json";
                break;
            default:
                break;
        }
        return fls;
    }

    /**
     * Loads the element's main icon; callers pass indexes below uiElements.size().
     */
    private Drawable getItemDrawable(List<UiElementInterface> uiElementInterfaces, int index) {
        return getContext().getDrawable(uiElementInterfaces.get(index).getIconId());
    }

    /**
     * Transitions out of auto: off, on and soft have their own files, and anything else, torch
     * included, uses auto-always.
     */
    @NonNull
    private String getJsonPathOfAuto(String value) {
        String fls;
        if ("off".equals(value)) {
            fls = "flash/auto-off.json";
        } else if ("on".equals(value)) {
            fls = "flash/auto-on.json";
        } else if ("soft".equals(value)) {
            fls = "flash/auto-soft.json";
        } else {
            // FLASH value "torch", default: always mode
            fls = "flash/auto-always.json";
        }
        return fls;
    }

    /**
     * Transitions out of soft: off and auto have their own files, and every other value uses
     * soft-always.
     */
    private String getJsonPathOfSoft(String value) {
        String fls;
        if ("off".equals(value)) {
            fls = "flash/soft-off.json";
        } else if ("torch".equals(value)) {
            fls = "flash/soft-always.json";
        } else if ("auto".equals(value)) {
            fls = "flash/soft-auto.json";
        } else {
            // default: always mode
            fls = "flash/soft-always.json";
        }
        return fls;
    }

    /**
     * Only moves into or out of off have transition files; a move between two non-off values
     * returns the default. currentValue must not be null, which setAnimationForLp checks first.
     * Example: ten then off gives lightpainting/10-off.json.
     */
    private String getLightPaintingJsonPathByCurrentValue(String newValue) {
        String lpf;
        if (currentValue.equals("off")) {
            switch (newValue) {
                case "manual":
                    lpf = "lightpainting/off-m.json";
                    break;
                case "fifteen":
                    lpf = "lightpainting/off-15.json";
                    break;
                case "ten":
                    lpf = "lightpainting/off-10.json";
                    break;
                case "five":
                    lpf = "lightpainting/off-5.json";
                    break;
                default:
                    lpf = DEFAULT_LIGHT_PAINTING_JSON_PATH;
                    break;
            }
        } else if (newValue.equals("off")) {
            switch (currentValue) {
                case "manual":
                    lpf = DEFAULT_LIGHT_PAINTING_JSON_PATH;
                    break;
                case "fifteen":
                    lpf = "lightpainting/15-off.json";
                    break;
                case "ten":
                    lpf = "lightpainting/10-off.json";
                    break;
                case "five":
                    lpf = "lightpainting/5-off.json";
                    break;
                default:
                    lpf = DEFAULT_LIGHT_PAINTING_JSON_PATH;
                    break;
            }
        } else {
            lpf = DEFAULT_LIGHT_PAINTING_JSON_PATH;
            Logger.pass();
        }
        return lpf;
    }

    /**
     * Picks a file by the new value alone; for example fifteen gives lightpainting/off-15.json,
     * and off gives the same m-off file as the default.
     */
    private String getLightPaintingJsonPathByNewValue(String newValue) {
        String lpf = DEFAULT_LIGHT_PAINTING_JSON_PATH;
        switch (newValue) {
            case "manual":
                lpf = "lightpainting/off-m.json";
                break;
            case "fifteen":
                lpf = "lightpainting/off-15.json";
                break;
            case "ten":
                lpf = "lightpainting/off-10.json";
                break;
            case "five":
                lpf = "lightpainting/off-5.json";
                break;
            case "off":
                lpf = "lightpainting/m-off.json";
                break;
            default:
                break;
        }
        return lpf;
    }

    /**
     * A sub icon id of 0 means none is set, so the option falls back to the main icon.
     */
    private Drawable getSubItemDrawable(List<UiElementInterface> uiElementInterfaces, int index) {
        Drawable drawable;
        int subIconId = uiElementInterfaces.get(index).getSubIconId();
        if (subIconId != 0) {
            // Use sub icon
            drawable = getContext().getDrawable(subIconId);
        } else {
            drawable = getItemDrawable(uiElementInterfaces, index);
        }
        return drawable;
    }

    /**
     * On PHONE only, hides a showing toast when the device is at 90 or 270 degrees and video is
     * recording, paused or pre-processing; a missing tips or one-take state service ends it early,
     * while a missing record service just counts as not recording.
     */
    private void hideToastInLandscapeRecording() {
        OneTakeVideoStateService oneTakeVideoStateService
            = platformService.getService(OneTakeVideoStateService.class);
        VideoRecordExecutor videoRecordService
            = platformService.getService(VideoRecordService.class);
        if (tipService == null || oneTakeVideoStateService == null) {
            Logger.w(TAG, "tipsPlatformService or oneTakeVideoStateService is null");
            return;
        }
        boolean isRecording = oneTakeVideoStateService.isVideoRecordingOrPause()
            || (videoRecordService != null && videoRecordService.isPreProcessOrRecording());
        // Hide toast in recording landscape PHONE
        if (uiService.getUiType() != UiType.PHONE) {
            return;
        }

        if ((orientation == 90 || orientation == 270) && isRecording) {
            if (tipService.isToastShowing()) {
                tipService.hideToast();
            }
        }
    }

    /**
     * Rebuilds the option views, then fades the tab bar items out over 50 ms and the holder in
     * over 100 ms starting after those 50 ms; isFlashOptionsShown turns true only when that second
     * animation starts.
     */
    public static void animateFlashOptionsIn(PopupButton popupButton) {
        popupButton.updateFlashOptions(popupButton.flashOptionsHolder, popupButton.layoutInfo);
        popupButton.hideToastInLandscapeRecording();
        popupButton.tabBarItemsView.animate().alpha(0).setDuration(FLASH_HOLDER_DISAPPEAR).setStartDelay(
            0).withEndAction(() -> hideTabBarItems(popupButton)).start();
        popupButton.flashOptionsHolder.animate().alpha(1).setDuration(FLASH_HOLDER_APPEAR).setStartDelay(
                FLASH_HOLDER_DISAPPEAR).withStartAction(() -> revealFlashOptions(popupButton)).start();
    }

    /**
     * Defers view lookup until the TAB_BAR container exists; the callback is registered only when
     * the UI service is a UiServiceImpl.
     */
    private void initView() {
        if (uiService != null && uiService instanceof UiServiceImpl) {
            ((UiServiceImpl) uiService).getContainerManager().addContainerCallback(Location.TAB_BAR,
                container -> bindContainerViews(this, container));
        }
    }

    /**
     * Every feature except these four takes the delayed animation message path; the four get an
     * immediate icon swap through setCurrentValue.
     */
    private boolean isAnimationFeature(FeatureId featureId) {
        return featureId != FeatureId.ULTRA_MODE_SWITCHER && featureId != FeatureId.COMPOSITION_RAW_RESOLUTION
                && featureId != FeatureId.DYNAMIC_RECORD_SPEED && featureId != FeatureId.CLOSEUP_ORIENTATION;
    }

    /**
     * A disabled element always counts as conflicting; an enabled one conflicts only when its
     * value is in the conflict's disabled value set, and a missing or empty set means no conflict.
     */
    private boolean isConflictItemValue(int index) {
        UiElementInterface uiElementInterface = uiElements.get(index);
        if (uiElementInterface.isEnable()) {
            ConflictParamInterface conflictParamInterface = uiService.getConflictParams(featureId, null);
            ValueSetInterface valueSetInterface = conflictParamInterface == null ? null
                : conflictParamInterface.getDisabledValueSet(true);
            if (valueSetInterface != null) {
                List<String> strings = valueSetInterface.getValues();
                if (strings != null && !strings.isEmpty()) {
                    return strings.contains(uiElements.get(index).getValue());
                }
            }
            return false;
        }
        return true;
    }

    /**
     * An out-of-range index still returns true. Only a resolution feature whose chosen element value
     * equals the previous value returns false, and that suppresses the onSelectListener call.
     */
    private boolean isNeedSetFunctionValue(int index, String uiMarkValue) {
        boolean isResult = true;
        if (index < 0 || index >= uiElements.size()) {
            Logger.e(TAG, "Index illegal, return.");
            return isResult;
        }
        // A null lastValue, as on the first choice, never equals a non-null element value, so the
        // result stays true.
        if (ResolutionFeatures.FEATURE_IDS.contains(featureId) && !CollectionUtil.isEmptyCollection(uiElements)) {
            String uiMarkValueFlag = uiElements.get(index).getValue();
            Logger.e(TAG, "Current value：" + uiMarkValue + " set value :" + uiMarkValueFlag);
            if (uiMarkValueFlag != null && uiMarkValueFlag.equals(uiMarkValue)) {
                isResult = false;
            }
        }
        return isResult;
    }

    /**
     * Decides whether hiding clears the recorder timer conflict: not with FLIP_STENTS style or
     * with TAH_FULL outside vertical stents, otherwise yes whenever a timer exists.
     */
    private boolean isNeedSetRecorderTimerConflict() {
        if (uiService.getRecorderTimer() != null) {
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                return false;
            }
            if (uiService.getUiType() == UiType.TAH_FULL && !isStentsVertical()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Vertical means an angle that is a multiple of 180, such as 0 or 180, on a TAH full stents
     * layout.
     */
    private boolean isStentsVertical() {
        return orientation % 180 == 0 && UiUtil.isTahFullStents(getContext());
    }

    /**
     * Target of hideFlashOptionsRunnable; the returned flag is dropped.
     */
    public static void runHideFlashOptions(PopupButton popupButton) {
        popupButton.hideFlashOptions();
    }

    /**
     * Maps a value from another view to an index; the loop has no break, so with duplicate values
     * the last match wins, and a value not found falls back to the data's id. Example: value on in
     * [off, on, auto] gives index 1.
     */
    public static void applyChangedValue(PopupButton popupButton, UiMarkSwapData uiMarkSwapData) {
        int index = -1;
        for (int i = 0; i < popupButton.uiElements.size(); i++) {
            if (uiMarkSwapData.value.equals(popupButton.uiElements.get(i).getValue())) {
                index = i;
            }
        }
        if (index == -1) {
            index = uiMarkSwapData.id;
        }
        // Animated features drop out-of-range indexes before queuing; setCurrentValue does its own
        // range check.
        if (!popupButton.isAnimationFeature(popupButton.featureId)) {
            popupButton.setCurrentValue(index);
        } else {
            if (index < 0 || index >= popupButton.uiElements.size()) {
                Logger.e(TAG, "Index illegal, return.");
                return;
            }
            Message message = Message.obtain();
            message.what = MSG_SET_ANIMATION;
            message.arg1 = index;
            popupButton.mainHandler.sendMessageDelayed(message, SET_ANIMATION_DELAY);
        }
    }

    public static boolean handleFlashOptionsTouch(PopupButton popupButton, View view, MotionEvent event) {
        // keep the options open while touched, restart the auto-hide timer on release
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            popupButton.mainHandler.postDelayed(popupButton.hideFlashOptionsRunnable, HIDE_FLASH_DELAY);
        } else if (actionMasked == MotionEvent.ACTION_DOWN) {
            popupButton.mainHandler.removeCallbacks(popupButton.hideFlashOptionsRunnable);
        } else {
            Logger.pass();
        }
        // Returns false so the touch still reaches the option views.
        return false;
    }

    /**
     * Start action of the tab bar fade-in, so the row is visible before its alpha rises.
     */
    public static void showTabBarItems(PopupButton popupButton) {
        popupButton.tabBarItemsView.setVisibility(View.VISIBLE);
    }

    /**
     * lastValue is read before setCurrentValue replaces currentValue. isNeedSetFunctionValue
     * compares against it to skip re-selecting the same resolution value.
     */
    private void onOptionSelected(int index) {
        // Only the upper bound is checked; the option click listeners pass positions from the list
        // they were built from.
        if (index >= uiElements.size()) {
            return;
        }
        String lastValue = currentValue;
        // The option's description is toasted before the value changes; resolution features skip
        // it in toastByFeatureId.
        toastByFeatureId(uiElements.get(index).getDescriptionString(getContext()));
        if (!isAnimationFeature(featureId)) {
            setCurrentValue(index);
        } else {
            Message message = Message.obtain();
            message.what = MSG_SET_ANIMATION;
            message.arg1 = index;
            mainHandler.sendMessageDelayed(message, SET_ANIMATION_DELAY);
        }
        // This listener gets index-only swap data, while updateSwapData below sends title, value
        // and index to the extended listeners.
        if (onViewValueChangedListener != null) {
            onViewValueChangedListener.onChanged(new UiMarkSwapData(index));
        }
        updateSwapData(new UiMarkSwapData(uiElements.get(index).getTitleString(getContext()),
            uiElements.get(index).getValue(), index));
        // onSelect runs last, after the button already shows the new value.
        if (onSelectListener != null && isNeedSetFunctionValue(index, lastValue)) {
            onSelectListener.onSelect(index);
        }
        VibrateUtil.doClickWithCheck();
    }

    /**
     * Called by the TAB_BAR container callback; it looks both views up by id in the Activity, not
     * in the container.
     */
    public static void bindContainerViews(PopupButton popupButton, Container container) {
        Context context = popupButton.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            popupButton.flashOptionsHolder = (LinearLayout) activity.findViewById(R.id.lyt_tab_bar_flash_options);
            popupButton.tabBarItemsView = activity.findViewById(R.id.lyt_tab_bar_items);
        }
    }

    /**
     * Plays the flash transition from currentValue to the element at index, then stores the new
     * value; choosing the current value again does nothing.
     */
    private void setAnimationForFlash(int index, boolean needSetAnimation) {
        String jsonPath = null;
        if (index >= uiElements.size()) {
            Logger.e(TAG, "setAnimationForFlash overlapped");
            return;
        }
        String newValue = uiElements.get(index).getValue();
        if (newValue.equals(currentValue)) {
            return;
        }
        // With an old value and animation wanted, the old-to-new file plays and the button is made
        // visible; otherwise the file is picked by the new value. Example: null then on plays
        // flash/off-on.json.
        if (currentValue != null && needSetAnimation) {
            jsonPath = getFlashJsonPathByCurrentValue(newValue);
            setAndPlayAnimation(jsonPath, false);
            setVisibility(View.VISIBLE);
        } else {
            jsonPath = getFlashJsonPathByNewValue(newValue);
            setAndPlayAnimation(jsonPath, true);
        }
        // Stored last because the path pickers above read the old value from currentValue.
        currentValue = newValue;
    }

    /**
     * Light painting counterpart of setAnimationForFlash; an out-of-range index, negative ones
     * included, is ignored.
     */
    private void setAnimationForLp(int index, boolean needSetAnimation) {
        boolean b1 = false;
        String jsonPath = null;
        if (index >= 0 && index < uiElements.size()) {
            String newValue = uiElements.get(index).getValue();
            if (newValue.equals(currentValue)) {
                return;
            }
            // b1 starts true only when currentValue is set and either the new or the old value is
            // off.
            if (currentValue == null || !newValue.equals("off") && !currentValue.equals("off")) {
                b1 = false;
            } else {
                b1 = true;
            }
            // b1 now means use the new-value path: it is false only when a move involves off and
            // animation is wanted. Example: current off, new five, animation wanted plays
            // lightpainting/off-5.json through the old-value picker.
            b1 = b1 && needSetAnimation ? false : true;

            if (currentValue != null && !b1) {
                jsonPath = getLightPaintingJsonPathByCurrentValue(newValue);
                setAndPlayAnimation(jsonPath, false);
            } else {
                jsonPath = getLightPaintingJsonPathByNewValue(newValue);
                setAndPlayAnimation(jsonPath, true);
            }
            currentValue = newValue;
        }
    }

    /**
     * Dispatches by feature: the flash family and FRONT_LCD use flash files, LP_FLASH light
     * painting files, and resolution, water drop timer and movie master AI just swap the icon; any
     * other feature is left unchanged.
     */
    private void setAnimationIndex(int index, boolean needSetAnimation) {
        boolean isAutoRotateEnable = (featureId == FeatureId.FLASH || featureId == FeatureId.FLASH_FRONT_SOFT
            || featureId == FeatureId.RENRIREL_FLASH);
        if (isAutoRotateEnable || featureId == FeatureId.FRONT_LCD) {
            setAnimationForFlash(index, needSetAnimation);
        } else if (featureId == FeatureId.LP_FLASH) {
            setAnimationForLp(index, needSetAnimation);
        } else if (ResolutionFeatures.FEATURE_IDS.contains(featureId)
            || featureId == FeatureId.WATER_DROP_TIMER_CAPTURE || featureId == FeatureId.MOVIE_MASTER_AI) {
            setViewDrawable(index);
        } else {
            Logger.pass();
        }
    }

    /**
     * The immediate path: records index and value, loads the icon now and applies it via post on
     * the view's queue.
     */
    private void setCurrentValue(int index) {
        if (index < 0 || index >= uiElements.size()) {
            Logger.e(TAG, "Index illegal, return.");
            return;
        }
        currentIndex = index;
        currentValue = uiElements.get(index).getValue();
        Drawable newDrawable = getItemDrawable(uiElements, index);
        post(() -> applyDrawable(this, newDrawable));
    }

    /**
     * Colors an option icon: the selected value takes the product theme color, others the anti
     * color when both anti flags are set, else the normal color. While currentValue is empty
     * nothing is tinted or disabled.
     */
    private void setItemViewStyle(ImageView view, int index) {
        Drawable drawable;
        if (TextUtils.isEmpty(currentValue)) {
            return;
        }
        drawable = view.getDrawable();
        String value = uiElements.get(index).getValue();
        // The vector icon is recolored in place through layer 1; other drawables are copied from
        // their constant state and mutated, so the tint does not reach other users of the same
        // drawable.
        if (drawable instanceof HnIconVectorDrawable) {
            ((HnIconVectorDrawable)drawable).setLayerColor(
                currentValue.equals(value) ? DevkitUiUtil.getProductThemeColor()
                    : (isAntiBackground && isAntiColorEnabled ? DevkitUiUtil.getAntiColor()
                    : DevkitUiUtil.getNormalColor()),
                1);
        } else {
            drawable = view.getDrawable().getConstantState().newDrawable().mutate();
            drawable.setTintList(ColorStateList.valueOf(
                currentValue.equals(value) ? DevkitUiUtil.getProductThemeColor()
                    : (isAntiBackground && isAntiColorEnabled ? DevkitUiUtil.getAntiColor()
                    : DevkitUiUtil.getNormalColor())));
        }
        // Conflicting options are dimmed and tagged disabled; the click listener reads that tag.
        if (isConflictItemValue(index)) {
            setViewDisable(view);
        }
        view.setImageDrawable(drawable);
    }

    /**
     * Builds one option view from uiElements at index; the first content description is replaced
     * below by one prefixed with the selected or unselected label.
     */
    private void setViewAttributes(ImageView imageView, int index) {
        imageView.setImageDrawable(getSubItemDrawable(uiElements, index));
        imageView.setId(uiElements.get(index).getViewId());
        imageView.setContentDescription(uiElements.get(index).getDescriptionString(getContext()));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // set color for the view
        setItemViewStyle(imageView, index);

        // In this camera, in respect to functions of closeup orientation, the icon orientation will not change according to
        // orientation change, so set AutoRotate disabled
        if (featureId == FeatureId.CLOSEUP_ORIENTATION) {
            ((FunctionalImageView) imageView).setAutoRotateEnable(false);
        }

        // set accessibility information
        imageView.setContentDescription(
                LogMessageBuilder.newBuilder(AppUtil.getString(currentValue != null
                        && currentValue.equals(uiElements.get(index).getValue()) ?
                        R.string.accessibility_selected : R.string.accessibility_unselected))
                .append(uiElements.get(index).getDescriptionString(getContext())).toString());
        // set click listener
        imageView.setOnClickListener(view -> {
            // The enable tag, when it is a Boolean, overrides the view's own enabled state; a
            // disabled option toasts its remark, an enabled one closes the holder and applies the
            // choice.
            boolean enabled = view.isEnabled();
            if ((view.getTag(R.id.tag_enable) != null && view.getTag(R.id.tag_enable) instanceof Boolean)) {
                enabled = (boolean) view.getTag(R.id.tag_enable);
            }
            if (!enabled) {
                UiElementInterface uiElementInterface = uiElements.get(index);
                String toastTip = uiElementInterface.getRemarkString(getContext());
                if (tipService != null && !TextUtils.isEmpty(toastTip)) {
                    tipService.showToast(toastTip, featureId.toString(), 3000);
                    if (AppUtil.isInScreenReadMode()) {
                        view.announceForAccessibility(toastTip);
                    }
                }
            } else {
                VibrateUtil.doClickWithCheck();
                hideFlashOptions();
                onOptionSelected(index);
            }
        });
    }

    /**
     * Alpha 0.3 and a false tag mark a view disabled without calling setEnabled, so it still
     * receives clicks and can show why it is unavailable.
     */
    private void setViewDisable(View view) {
        if (view != null) {
            view.setAlpha(0.3F);
            view.setTag(R.id.tag_enable, false);
        }
    }

    /**
     * Swaps the icon without animation and shows the button; an unchanged value is ignored.
     */
    private void setViewDrawable(int index) {
        if (index >= uiElements.size()) {
            Logger.e(TAG, "setAnimationForFlash overlapped");
            return;
        }
        String newValue = uiElements.get(index).getValue();
        if (newValue.equals(currentValue)) {
            return;
        }
        Drawable newDrawable = getItemDrawable(uiElements, index);
        setImageDrawable(newDrawable);
        setVisibility(View.VISIBLE);
        currentValue = newValue;
    }

    /**
     * Opens the holder only when both views are bound; the guard reads isFlashOptionsShown, which
     * turns true when the fade-in starts.
     */
    private void showFlashOptions() {
        if (isFlashOptionsShown) {
            return;
        }

        if (flashOptionsHolder != null && tabBarItemsView != null) {
            HandlerThreadUtil.runOnMainThread(() -> animateFlashOptionsIn(this));
            // The UI type callback and preview touch listener added here are removed in
            // hideFlashOptions.
            uiService.addUiTypeCallback(hideFlashOptionsOnUiTypeChanged);
            uiService.addPreviewTouchListener(hideFlashOptionsOnTouchOutside);
            // Raises the recorder timer conflict for phone style, vertical stents or FLIP;
            // hideFlashOptions lowers it under the rules of isNeedSetRecorderTimerConflict.
            if (uiService.getRecorderTimer() != null
                && (UiUtil.isPhoneUiStyle(getContext()) || isStentsVertical() || uiService.getUiType() == UiType.FLIP)) {
                uiService.getRecorderTimer().setConflict(true);
            }
            // With a screen reader active the holder does not auto-hide and stays open until
            // another close path runs.
            if (!AppUtil.isInScreenReadMode()) {
                mainHandler.postDelayed(hideFlashOptionsRunnable, HIDE_FLASH_DELAY);
            }
            // Touches inside the holder pause and then restart the auto-hide timer; the listener
            // is cleared on hide.
            if (flashOptionsHolder instanceof LinearLayoutEx) {
                ((LinearLayoutEx) flashOptionsHolder).setTouchListener((view, event) -> handleFlashOptionsTouch(this, view, event));
            }
        }
    }

    /**
     * Resolution features show no toast. DYNAMIC_RECORD_SPEED uses its own toast id and position 4;
     * everything else uses "flash" at position 0.
     */
    private void toastByFeatureId(String value) {
        if (ResolutionFeatures.FEATURE_IDS.contains(featureId)) {
            return;
        }
        String toastId = "flash";
        int position = 0;
        if (featureId == FeatureId.DYNAMIC_RECORD_SPEED) {
            toastId = "dynamic_record_speed";
            position = 4;
        }
        // Shown for 3000 at the position chosen above.
        toastOption(value, toastId, 3000, position);
    }

    /**
     * Looks the tips service up anew on each call; empty text shows nothing.
     */
    private void toastOption(String value, String toastId, int duration, int position) {
        if (!TextUtils.isEmpty(value)) {
            PlatformService platformService = ActivityUtil.getCameraEnvironment(getContext()).get(PlatformService.class);
            TipsPlatformService tips = platformService.getService(TipsPlatformService.class);
            tips.showToast(value, toastId, duration, position);
        }
    }

    /**
     * Clears the holder, lays it out again and refills it with one icon per element; a missing
     * holder or layoutInfo skips all of it.
     */
    private void updateFlashOptions(ViewGroup viewGroup, LayoutInfo layoutInfo) {
        if (viewGroup == null || layoutInfo == null) {
            Logger.w(TAG, "layout is null");
            return;
        }
        viewGroup.removeAllViews();
        changeLayout(layoutInfo);
        int count = uiElements.size();
        LayoutInfo.ElementLocation elementLocation = layoutInfo.getElementLocation();
        // pop rely on the left or the right
        if (elementLocation == LayoutInfo.ElementLocation.ABOVE_TO_BELOW
                || elementLocation == LayoutInfo.ElementLocation.LEFT_TO_RIGHT) {
            // For ABOVE_TO_BELOW and LEFT_TO_RIGHT the elements are added last to first, so the
            // holder lists them in reverse; other locations keep list order.
            for (int i = count - 1; i >= 0; i--) {
                FunctionalImageView imageView = new FunctionalImageView(getContext());
                setViewAttributes(imageView, i);
                addFlashOptions(viewGroup, imageView);
            }
        } else {
            for (int i = 0; i < count; i++) {
                FunctionalImageView imageView = new FunctionalImageView(getContext());
                setViewAttributes(imageView, i);
                addFlashOptions(viewGroup, imageView);
            }
        }
    }

    /**
     * At 0 or 180 degrees the options stack vertically. PHONE anchors them to the bottom and FLIP
     * to the top, with width set to the tab bar height and full parent height; other types center
     * them in the container's width and height.
     */
    private void updatePositionInDegree0Or180(ViewGroup.LayoutParams layoutParams, int width, int height) {
        flashOptionsHolder.setOrientation(LinearLayout.VERTICAL);
        if (uiService.getUiType() == UiType.PHONE) {
            flashOptionsHolder.setGravity(Gravity.BOTTOM);
            layoutParams.width = height;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (uiService.getUiType() != UiType.FLIP) {
            flashOptionsHolder.setGravity(Gravity.CENTER);
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            flashOptionsHolder.setGravity(Gravity.TOP);
            layoutParams.width = height;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // BELOW_TO_ABOVE sits right of the tab bar items, ABOVE_TO_BELOW left of them.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            if (layoutInfo.getElementLocation() == LayoutInfo.ElementLocation.BELOW_TO_ABOVE) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, R.id.lyt_tab_bar_items);
            } else {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.LEFT_OF, R.id.lyt_tab_bar_items);
            }
        }
    }

    /**
     * At 90 or 270 degrees the options form a centered row below the tab bar items, as tall as the
     * tab bar; PHONE and FLIP span the parent's width, other types take the container width
     * aligned to the parent's right.
     */
    private void updatePositionInDegree90Or270(ViewGroup.LayoutParams layoutParams, int width, int height) {
        flashOptionsHolder.setOrientation(LinearLayout.HORIZONTAL);
        flashOptionsHolder.setGravity(Gravity.CENTER);
        if (uiService.getUiType() != UiType.PHONE && uiService.getUiType() != UiType.FLIP) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.width = width;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        layoutParams.height = height;

        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, R.id.lyt_tab_bar_items);
        }
    }

    public String getCurrentValue() {
        return currentValue;
    }

    /**
     * Closes the holder if it is shown and bound and returns whether it did; the view changes run
     * on the main thread, while listener and timer removal happen at once on the calling thread.
     */
    public boolean hideFlashOptions() {
        if (isFlashOptionsShown && flashOptionsHolder != null && tabBarItemsView != null) {
            HandlerThreadUtil.runOnMainThread(() -> {
                ActivityUtil.getUiService(flashOptionsHolder.getContext()).getPanelController().setConflict(
                    "popupButton", false);
                flashOptionsHolder.setVisibility(View.GONE);
                isFlashOptionsShown = false;
                if (isNeedSetRecorderTimerConflict()) {
                    uiService.getRecorderTimer().setConflict(false);
                }
                // When the panel shows the TAB_BAR level-one container the row fades back in;
                // otherwise it is made visible at alpha 0, taking layout space but staying unseen.
                if (uiService.getPanelController().showContainerLevel1(Location.TAB_BAR)) {
                    tabBarItemsView.animate().alpha(1).setDuration(100).setStartDelay(0).withStartAction(() -> showTabBarItems(this)).start();
                } else {
                    tabBarItemsView.setAlpha(0);
                    tabBarItemsView.setVisibility(View.VISIBLE);
                }
            });
            uiService.removePreviewTouchListener(hideFlashOptionsOnTouchOutside);
            uiService.removeUiTypeCallback(hideFlashOptionsOnUiTypeChanged);
            mainHandler.removeCallbacks(hideFlashOptionsRunnable);
            if (flashOptionsHolder instanceof LinearLayoutEx) {
                ((LinearLayoutEx) flashOptionsHolder).setTouchListener(null);
            }
            return true;
        }
        return false;
    }

    /**
     * Registration runs on the main thread; the flags make repeated attach calls add nothing
     * twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HandlerThreadUtil.runOnMainThread(true, new Runnable() {
            @Override
            public void run() {
                if (!isHasRegister) {
                    isHasRegister = true;
                    bus.register(PopupButton.this);
                }
                // Re-adds the mode switch callback only after a detach removed it, since the
                // constructor already added it once.
                if (isModeSwitchCallbackRemoved) {
                    isModeSwitchCallbackRemoved = false;
                    platformService.getService(ModeSwitchService.class).addModeSwitchCallback(modeSwitchCallback);
                }
            }
        });
    }

    /**
     * Applies an index from another source: at once for the four static features, otherwise as an
     * animation message after 50 ms.
     */
    @Override
    public void onChanged(UiMarkSwapData uiMarkSwapData) {
        if (!isAnimationFeature(featureId)) {
            setCurrentValue(uiMarkSwapData.id);
        } else {
            Message message = Message.obtain();
            message.what = MSG_SET_ANIMATION;
            message.arg1 = uiMarkSwapData.id;
            mainHandler.sendMessageDelayed(message, SET_ANIMATION_DELAY);
        }
    }

    /**
     * Value-based variant: empty values are dropped, and the index lookup in applyChangedValue
     * runs on the main thread.
     */
    @Override
    public void onChangedValue(UiMarkSwapData uiMarkSwapData) {
        if (TextUtils.isEmpty(uiMarkSwapData.value)) {
            Logger.d(TAG, "onChangedValue: UiMark value is null");
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> applyChangedValue(this, uiMarkSwapData));
    }

    /**
     * Undoes the attach work on the main thread and lowers the recorder timer conflict, except
     * with flip stents style.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HandlerThreadUtil.runOnMainThread(true, new Runnable() {
            @Override
            public void run() {
                isHasRegister = false;
                bus.unregister(PopupButton.this);
                platformService.getService(ModeSwitchService.class).removeModeSwitchCallback(modeSwitchCallback);
                isModeSwitchCallbackRemoved = true;
                // The end of a switch is not heard while detached, so the flag is not left set.
                isInModeSwitching = false;
                if (uiService.getRecorderTimer() != null) {
                    if (UiUtil.isFlipStentsUiStyle(getContext())) {
                        return;
                    }
                    uiService.getRecorderTimer().setConflict(false);
                }
            }
        });
    }

    /**
     * Sticky subscriptions also deliver the last posted event when the view registers on attach;
     * with the holder closed that call just returns false.
     */
    @Subscribe(sticky = true)
    public void onFocusEvent(@NonNull CameraKeyEvent.FocusEvent event) {
        hideFlashOptions();
    }

    /**
     * A sticky background event sets isAntiBackground on registration; an open holder is rebuilt
     * so its icons take the new colors.
     */
    @Subscribe(sticky = true)
    public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        if (!this.isAntiColorEnabled) {
            return;
        }

        boolean isAntiBackground = event.isAntiBackground();

        this.isAntiBackground = isAntiBackground;
        if (flashOptionsHolder != null && isFlashOptionsShown) {
            updateFlashOptions(flashOptionsHolder, layoutInfo);
        }
        invalidate();
    }

    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent event) {
        hideFlashOptions();
    }

    @Subscribe(sticky = true)
    public void onZoomEvent(@NonNull CameraKeyEvent.ZoomEvent event) {
        hideFlashOptions();
    }

    /**
     * Applies a value from outside: the four static features swap icons at once, others animate
     * now and first drop queued animation messages so a stale delayed one cannot override this
     * result.
     */
    public void setAnimationAccordingValue(int index, boolean needAnimation) {
        if (!isAnimationFeature(featureId)) {
            setCurrentValue(index);
            return;
        }
        // FRONT_LCD on an anti background during a mode switch skips the transition and picks its
        // file by the new value.
        if (isAntiBackground && isInModeSwitching && featureId == FeatureId.FRONT_LCD) {
            needAnimation = false;
        }
        mainHandler.removeMessages(MSG_SET_ANIMATION);
        setAnimationIndex(index, needAnimation);
    }

    @Override
    public void setAntiColorEnable(boolean enable) {
        super.setAntiColorEnable(enable);
        BooleanLogger.log("setAntiColorEnable:", enable, TAG);
        this.isAntiColorEnabled = enable;
    }

    /**
     * Replacing the list closes an open holder unless a mode switch is running.
     */
    public void setElementValues(List<UiElementInterface> uiElementInterfaces) {
        this.uiElements = uiElementInterfaces;
        if (!isInModeSwitching) {
            hideFlashOptions();
        }
    }

    /**
     * Disabling also closes the holder, except during a mode switch.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && !isInModeSwitching) {
            hideFlashOptions();
        }
    }

    public void setFeatureId(FeatureId featureId) {
        this.featureId = featureId;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // the raw function icon is not an actual size so add the padding
        if (getId() == R.id.feature_raw && drawable != null) {
            int px = PopupButton.TAB_BAR_ITEM_WIDTH;
            float proportionalValue = 0.5F;
            // Example: a 72 px icon in a 120 px item gives (120 - 72) * 0.5 = 24 px padding on
            // each side.
            int paddingX = (int) ((px - drawable.getIntrinsicWidth()) * proportionalValue);
            int paddingY = (int) ((px - drawable.getIntrinsicHeight()) * proportionalValue);
            setPadding(paddingX, paddingY, paddingX, paddingY);
        }
        super.setImageDrawable(drawable);
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener l) {
        this.onOrientationChangedListener = l;
    }

    public void setOnSelectListener(OnSelectListener l) {
        this.onSelectListener = l;
    }

    @Override
    public void setOnViewValueChangedListener(OnViewValueChangedListener listener) {
        this.onViewValueChangedListener = listener;
    }

    /**
     * Stores the angle, closes the holder and reports angle and currentIndex; CLOSEUP_ORIENTATION
     * skips the base class rotation, as its option icons also have auto-rotate turned off.
     */
    @Override
    public void setOrientation(@NonNull GlobalChangeEvent.OrientationChanged event) {
        orientation = event.getOrientationChanged();
        hideFlashOptions();
        if (onOrientationChangedListener != null) {
            onOrientationChangedListener.onOrientationChanged(orientation, currentIndex);
        }
        if (featureId == FeatureId.CLOSEUP_ORIENTATION) {
            return;
        }
        super.setOrientation(event);
    }

    /**
     * Only stores the placement; it takes effect the next time the holder is rebuilt.
     */
    public void updateFlashLocation(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    /**
     * Copies the listeners under the lock on this and calls them after releasing it, so no
     * callback runs while the lock is held.
     */
    @Override
    public void updateSwapData(UiMarkSwapData uiMarkSwapData) {
        ControllerLogger.appendAndLog(LogMessageBuilder.newBuilder("updateSwapData: UiMark swapData.id "),
            uiMarkSwapData.id, TAG);
        Collection<OnViewValueChangedListenerEx> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(listenerExHashMap.values());
        }
        for (OnViewValueChangedListenerEx listener : listeners) {
            listener.onChangedValue(uiMarkSwapData);
        }
    }
}
