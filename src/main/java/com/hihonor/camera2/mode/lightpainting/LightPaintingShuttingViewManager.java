/*
 * Singleton that lays out the light painting shutter area: it places a nearly transparent shutter
 * view, a tab bar and a countdown flash button inside a RelativeLayout supplied by the caller, and
 * switches the flash button between off, manual and timed countdown states. Callers set the root
 * layout with setShuttingViewLayout, bind the activity and UI service with onActive, build the
 * flash button with initFlashView, and then look up the views with initShutter. The layout
 * adjusters return early until initShutter has found the shutter layout. Orientation changes and
 * UI style callbacks both rerun layout with the stored orientation, taking the stents path when
 * UiUtil.isTahFullStents is true and the regular path otherwise.
 */
package com.hihonor.camera2.mode.lightpainting;

import com.hihonor.camera.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PluginContext;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

public class LightPaintingShuttingViewManager implements UiStyleChangedCallback {

    /**
     * Log tag used by every Logger call in this class.
     */
    public static final String TAG = LightPaintingShuttingViewManager.class.getSimpleName();

    /**
     * five second
     */
    private static final int FLASH_FIVE_SECONDS = 5;

    /**
     * ten second
     */
    private static final int FLASH_TEN_SECONDS = 10;

    /**
     * fifteen second
     */
    private static final int FLASH_FIFTEEN_SECONDS = 15;

    /**
     * wait time for shutter play sound
     */
    private static final int PLAY_SOUND_WAIT_TIME = 1000;

    /**
     * Flash button side length in pixels, used for both width and height. It is read once at class
     * initialization, as are the two dimensions below.
     */
    private static final int FLASH_BUTTON_WIDTH = AppUtil.getDimensionPixelSize(2131167191);

    /**
     * Start and end margin given to the flash button when it is first created.
     */
    private static final int FLASH_BUTTON_MARGIN_START = AppUtil.getDimensionPixelSize(2131167210);

    /**
     * Side margin that separates the tab bar from the parent edge in the 90 and 270 degree regular
     * layouts.
     */
    private static final int TAB_BAR_LINE_MARGIN = AppUtil.getDimensionPixelSize(2131166367);

    /**
     * Volatile, so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile LightPaintingShuttingViewManager instance;

    /**
     * Root layout passed in through setShuttingViewLayout. initShutter looks up its children by
     * id, so this must be set before that call.
     */
    private RelativeLayout shuttingViewLayout;

    /**
     * Found in initShutter. Once initFlashView has run, initShutter also adds the flash button to
     * it.
     */
    private RelativeLayout tabBar;

    /**
     * Found in initShutter. A null value means layout is not ready, and both layout entry points
     * return early.
     */
    private RelativeLayout shutterLayout;

    /**
     * Activity context
     */
    private Activity context;

    /**
     * flash dialog counter down button
     */
    private TimerImageView flashButton;

    /**
     * Filled by initFlashView in the order off, manual, five, ten, fifteen. It stays null until
     * then, so getFlashModeByName depends on that call.
     */
    private List<LightPaintingFlashMode> supportedFlashModes;

    /**
     * Set through setFlashTimeStatusListener and attached to the flash button each time a
     * countdown mode is activated. Until it is set, null is attached.
     */
    private TimerImageView.TimerStatusListener timerStatusListener;

    private UiServiceInterface uiService;

    private PluginContext pluginContext;

    /**
     * Last orientation given to onOrientationChanged, and 0 before the first call. UI style
     * changes and initShutter reuse it so that they lay out for the current rotation.
     */
    private int currentOrientation;

    /**
     * Fifteen drawable ids handed to the flash button's initDrIds whenever a countdown mode is
     * activated. The values are used exactly as listed.
     */
    private final int[] lightPaintFlashButtonDrIds = {
        -2046492672,
        -2046492663,
        -2046492662,
        -2046492661,
        -2046492660,
        -2046492658,
        -2046492657,
        -2046492656,
        -2046492655,
        -2046492671,
        -2046492669,
        -2046492668,
        -2046492667,
        -2046492666,
        -2046492665
    };

    /**
     * Returns the shared instance.
     *
     * @return LightPaintingShuttingViewManager instance
     */
    public static LightPaintingShuttingViewManager getInstance() {
        // Double-checked locking: the unlocked check keeps the common path free of
        // synchronization, and the check inside the lock stops two threads that both saw null from
        // creating two instances.
        if (instance == null) {
            synchronized (LightPaintingShuttingViewManager.class) {
                if (instance == null) {
                    instance = new LightPaintingShuttingViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before initFlashView and before any layout pass, since those read context,
     * pluginContext and uiService.
     */
    public void onActive(Activity activity, PluginContext pluginContext, UiServiceInterface service) {
        this.context = activity;
        this.pluginContext = pluginContext;
        this.uiService = service;
        // Registers this object so that onUiStyleChanged fires on later style changes. onDeactive
        // removes it again.
        this.uiService.addUiStyleChangedCallback(this);
    }

    /**
     * Expects a previous onActive, because uiService is dereferenced here. Views, the flash button
     * and the flash mode list are left in place, so a later onActive reuses them.
     */
    public void onDeactive() {
        context = null;
        pluginContext = null;
        // The callback is removed before the service reference is cleared, since the service is
        // needed to unregister.
        uiService.removeUiStyleChangedCallback(this);
        uiService = null;
    }

    @Override
    public void onUiStyleChanged(UiStyle uiStyle, boolean isBoostActivity) {
        Logger.logD(TAG, "onUiStyleChanged: " + uiStyle);
        // Relays out with the stored orientation, because a style change carries no rotation of
        // its own.
        if (UiUtil.isTahFullStents(context)) {
            onStentsLayoutChanged(this.currentOrientation);
        } else {
            onLayoutLocationChanged(this.currentOrientation);
        }
    }

    public void onOrientationChanged(int orientation) {
        // The orientation is stored first so that later style callbacks and initShutter lay out
        // for it too.
        this.currentOrientation = orientation;
        if (UiUtil.isTahFullStents(context)) {
            onStentsLayoutChanged(this.currentOrientation);
        } else {
            onLayoutLocationChanged(this.currentOrientation);
        }
    }

    /**
     * Builds the square flash countdown button. It starts INVISIBLE, so it keeps its space in the
     * layout but stays hidden until activateFlashMode makes it visible.
     */
    private TimerImageView createManualFocusButton(Context context) {
        RelativeLayout.LayoutParams setting2IconParas = new RelativeLayout.LayoutParams(FLASH_BUTTON_WIDTH, FLASH_BUTTON_WIDTH);
        // Only start and end margins are set here. The adjustFlashButton methods later replace
        // these layout params entirely.
        setting2IconParas.setMargins(FLASH_BUTTON_MARGIN_START, 0, FLASH_BUTTON_MARGIN_START, 0);
        TimerImageView manualFocusButton = new TimerImageView(context);
        ((ImageView)manualFocusButton.getView()).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((View)manualFocusButton.getView()).setVisibility(View.INVISIBLE);
        ((View)manualFocusButton.getView()).setLayoutParams(setting2IconParas);
        // The caller stores the result in flashButton. initShutter adds its view to the tab bar.
        return manualFocusButton;
    }

    /**
     * init shutter button
     *
     * @param shutterMaskClickListener OnClickListener
     * @param pressListener            OnTouchListener
     * @return ShutterButton shutterButton
     */
    public HwImageView initShutter(View.OnClickListener shutterMaskClickListener, View.OnTouchListener pressListener) {
        // shuttingViewLayout must already be set, or these lookups throw. Once shutterLayout is
        // non-null, the layout entry points stop returning early.
        this.shutterLayout = this.shuttingViewLayout.findViewById(R.id.shutter_layout);
        HwImageView shuttingView = this.shuttingViewLayout.findViewById(R.id.original_shutter_button);
        this.tabBar = this.shuttingViewLayout.findViewById(R.id.tab_bar_button_layout);
        // The view is made almost fully transparent but is not hidden, so it stays in the layout
        // and still receives the click and touch listeners attached below.
        shuttingView.setAlpha(0.001f);
        // The flash button is added only if initFlashView ran before this call. If it runs later,
        // the button is never attached to the tab bar here.
        if (this.flashButton != null) {
            this.tabBar.addView(this.flashButton.getView());
        }
        // Runs a first layout pass now that the views exist. Earlier orientation or style events
        // could not lay anything out because shutterLayout was still null.
        if (UiUtil.isTahFullStents(this.context)) {
            this.onStentsLayoutChanged(this.currentOrientation);
        } else {
            this.onLayoutLocationChanged(this.currentOrientation);
        }
        shuttingView.setOnClickListener(shutterMaskClickListener);
        shuttingView.setOnTouchListener(pressListener);
        return shuttingView;
    }

    /**
     * Needs onActive first, since it reads context and pluginContext. It must also run before
     * activateFlashMode, getFlashModeByName or any other flash button method.
     */
    public void initFlashView(View.OnClickListener flashButtonListener) {
        this.flashButton = createManualFocusButton(this.context);
        this.flashButton.setContentDescription(this.context.getResources().getString(-2046164985));

        // Off and manual entries store a countdown of -1. Each timed entry stores its number of
        // seconds, which activateFlashMode later turns into milliseconds.
        supportedFlashModes = new ArrayList<>(10);
        supportedFlashModes.add(new LightPaintingFlashMode(
                "off",
                this.context.getDrawable(2131231173),
                pluginContext.getString(-2046164979),
                pluginContext.getString(-2046164989),
                -1));
        supportedFlashModes.add(new LightPaintingFlashMode(
                "manual",
                this.context.getDrawable(-2046492654),
                pluginContext.getString(
                        ResourceUtil.getStringId(this.context, "lp_pop_item_manual")),
                pluginContext.getString(-2046164990),
                -1));
        // Each timed label formats its seconds constant into a localized string, then passes it
        // through getStringInLocalDirection, so the number follows the locale's text direction.
        supportedFlashModes.add(new LightPaintingFlashMode(
                "five",
                pluginContext.getDrawable(-2046492660),
                LocalizeUtil.getStringInLocalDirection(
                        LocalizeUtil.getLocalizeString(pluginContext.getString(-2046164980), FLASH_FIVE_SECONDS)),
                pluginContext.getString(-2046164991),
                FLASH_FIVE_SECONDS));
        supportedFlashModes.add(new LightPaintingFlashMode(
                "ten",
                pluginContext.getDrawable(-2046492671),
                LocalizeUtil.getStringInLocalDirection(
                        LocalizeUtil.getLocalizeString(pluginContext.getString(-2046164978), FLASH_TEN_SECONDS)),
                pluginContext.getString(-2046164988),
                FLASH_TEN_SECONDS));
        supportedFlashModes.add(new LightPaintingFlashMode(
                "fifteen",
                pluginContext.getDrawable(-2046492665),
                LocalizeUtil.getStringInLocalDirection(
                        LocalizeUtil.getLocalizeString(pluginContext.getString(-2046164981),
                                FLASH_FIFTEEN_SECONDS)),
                pluginContext.getString(-2046164992),
                FLASH_FIFTEEN_SECONDS));
        // Clicks go to the caller's listener. This class does not cycle through modes itself.
        this.flashButton.getView().setOnClickListener(flashButtonListener);
    }

    /**
     * A null mode is ignored and the button is left as it was. Any name other than off or manual
     * is treated as a countdown mode.
     */
    public void activateFlashMode(LightPaintingFlashMode mode) {
        if (mode == null) {
            return;
        }
        // The button is re-enabled and hidden from accessibility first, so that each branch starts
        // from the same state. Off then disables it again and manual exposes it again.
        this.setFlashButtonEnabled(true);
        ((View)this.flashButton.getView()).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (mode.getFlashMode().equals("off")) {
            this.flashButton.getView().setImageResource(2131231173);
            setFlashButtonEnabled(false);
        } else if (mode.getFlashMode().equals("manual")) {
            this.flashButton.getView().setImageResource(-2046492654);
            ((View)this.flashButton.getView()).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            // Countdown path: the mode's seconds are stored, frame drawables and the listener are
            // attached, and countDown receives the time times 1000. For example, the ten mode
            // passes 10000.
            this.flashButton.setCountDownTime(mode.getCountDownTime());
            this.flashButton.initDrIds(lightPaintFlashButtonDrIds);
            this.flashButton.setListener(this.timerStatusListener);
            this.flashButton.countDown(this.flashButton.getCountDownTime() * 1000L);
        }
        // Reached in every branch, so even the off state shows its icon, disabled.
        this.setLightPaintFlashButtonVisibility(View.VISIBLE);
    }

    /**
     * Like the other flash button accessors below, this needs initFlashView to have run, or
     * flashButton is null.
     */
    public void setFlashButtonEnabled(boolean enabled) {
        this.flashButton.getView().setEnabled(enabled);
    }

    public void setFlashTimeStatusListener(TimerImageView.TimerStatusListener listener) {
        this.timerStatusListener = listener;
    }

    /**
     * Sets the flash button visibility
     *
     * @param viewVisibility View visibility
     */
    public void setLightPaintFlashButtonVisibility(int viewVisibility) {
        ((View)flashButton.getView()).setVisibility(viewVisibility);
    }

    /**
     * Delegates to the timer button's cancel, so a running countdown can be stopped without
     * changing the mode.
     */
    public void cancelFlashCounter() { this.flashButton.cancel(); }

    /**
     * Must be called before initShutter, which searches this layout for its child views.
     */
    public void setShuttingViewLayout(RelativeLayout shuttingViewLayout) {
        this.shuttingViewLayout = shuttingViewLayout;
    }

    /**
     * Linear search by exact, case-sensitive name. It returns the first match, or null for an
     * unknown name.
     */
    public LightPaintingFlashMode getFlashModeByName(String flashModeName) {
        for (LightPaintingFlashMode mode : supportedFlashModes) {
            if (mode.getFlashMode().equals(flashModeName)) {
                return mode;
            }
        }
        return null;
    }

    /**
     * Computes the distance from the shutter to the footer bar's outer edge, and the result is
     * used as the bottom, right, top or left margin. It returns 0 when UiInfo is absent or, off
     * phone, for orientations other than 0, 90, 180 and 270.
     */
    private int getShutterButtonMarginBottom(int orientation) {
        int orignalShutterButtonSize =  AppUtil.getDimensionPixelSize(2131167037);
        BaseUiModel baseUiModel = BaseUiModel.from(context);
        UiInfo uiInfo = baseUiModel.getUiInfo().get();
        if (uiInfo == null) {
            return 0;
        }
        int marginBottom = 0;
        // Phone path: the edge is always the bottom. Example: footer height 300 and shutter size
        // 200 give a spacing of 50. With mainViewHeight 2000 and footer bottom 1900, the margin is
        // 2000 - 1900 + 50 = 150.
        if (uiService != null && uiService.getUiType() == UiType.PHONE) {
            int originLayoutSpacing = (baseUiModel.getFooterBarRect().get().height() - orignalShutterButtonSize) / 2;
            marginBottom = uiInfo.mainViewHeight
                    - baseUiModel.getFooterBarRect().get().bottom
                    + originLayoutSpacing;
        } else {
            Location footerBarLocation = Location.FOOTER_BAR;
            Rect footerBarRect = baseUiModel.getContainerRect(footerBarLocation, orientation);
            // At 0 degrees the footer sits on the right, so the result is half the spare footer
            // width plus the gap to the right edge. Example: width 300, shutter 200, mainViewWidth
            // 1080 and right 1000 give 50 + 80 = 130.
            if (orientation == 0) {
                marginBottom = (footerBarRect.width() - orignalShutterButtonSize) / 2
                        + (uiInfo.mainViewWidth
                                - baseUiModel.getContainerRect(footerBarLocation, orientation).right);
            } else if (orientation == 90) {
                // At 90 degrees the measurement is taken from the top. At 180 it is taken from the
                // left, and at 270 from the bottom, using the matching footer dimension each time.
                marginBottom = (footerBarRect.height() - orignalShutterButtonSize) / 2
                        + baseUiModel.getContainerRect(footerBarLocation, orientation).top;
            } else if (orientation == 180) {
                marginBottom = (footerBarRect.width() - orignalShutterButtonSize) / 2
                        + baseUiModel.getContainerRect(footerBarLocation, orientation).left;
            } else if (orientation == 270) {
                marginBottom = (footerBarRect.height() - orignalShutterButtonSize) / 2
                        + (uiInfo.mainViewHeight
                                - baseUiModel.getContainerRect(footerBarLocation, orientation).bottom);
            }
        }
        return marginBottom;
    }

    /**
     * The shutter layout is always square, at the shutter size dimension. Only its anchoring and
     * the single margin from getShutterButtonMarginBottom vary.
     */
    private void adjustShutterButton(int orientation) {
        RelativeLayout.LayoutParams shutterParams =
                new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(2131167037),
                        AppUtil.getDimensionPixelSize(2131167037));
        // Off phone, or when uiService is null, the shutter is pinned to the parent edge for the
        // given rotation. For any other orientation value it gets only its size and no position
        // rules.
        if (uiService == null || uiService.getUiType() != UiType.PHONE) {
            if (orientation == 0) {
                shutterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                shutterParams.addRule(RelativeLayout.CENTER_VERTICAL);
                shutterParams.rightMargin = getShutterButtonMarginBottom(orientation);
            } else if (orientation == 90) {
                shutterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                shutterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                shutterParams.topMargin = getShutterButtonMarginBottom(orientation);
            } else if (orientation == 180) {
                shutterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                shutterParams.addRule(RelativeLayout.CENTER_VERTICAL);
                shutterParams.leftMargin = getShutterButtonMarginBottom(orientation);
            } else if (orientation == 270) {
                shutterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                shutterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                shutterParams.bottomMargin = getShutterButtonMarginBottom(orientation);
            }
        } else {
            // On phone the shutter is always bottom-centred, whatever the rotation. The margin
            // still comes from the phone branch of getShutterButtonMarginBottom.
            shutterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            shutterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            shutterParams.bottomMargin = getShutterButtonMarginBottom(orientation);
        }
        this.shutterLayout.setLayoutParams(shutterParams);
    }

    /**
     * Sizes and anchors the tab bar. The TAH_FULL style copies the TAB_BAR container rect
     * directly, and every other style derives the size from getTabBarRect according to rotation.
     */
    private void adjustTabBar(int mCaptureEntranceOrientation) {
        int tabBarWidth;
        int tabBarHeight;
        Rect tabBarLayoutRect = BaseUiModel.from(context).getContainerRect(Location.TAB_BAR);
        if (uiService != null && uiService.getUiStyle() == UiStyle.TAH_FULL) {
            RelativeLayout.LayoutParams lpTabBarParam =
                new RelativeLayout.LayoutParams(tabBarLayoutRect.width(), tabBarLayoutRect.height());
            lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Placement is absolute from the top-start corner, using the container rect's top and
            // left as margins.
            lpTabBarParam.topMargin = tabBarLayoutRect.top;
            lpTabBarParam.setMarginStart(tabBarLayoutRect.left);
            this.tabBar.setLayoutParams(lpTabBarParam);
            return;
        } else {
            // Width and height are swapped at 90 and 270 degrees. Example: a 1080 by 120 rect
            // becomes params 120 wide and 1080 tall.
            if (mCaptureEntranceOrientation == 270 || mCaptureEntranceOrientation == 90) {
                tabBarHeight = BaseUiModel.from(context).getTabBarRect().get().width();
                tabBarWidth = BaseUiModel.from(context).getTabBarRect().get().height();
            } else {
                tabBarHeight = BaseUiModel.from(context).getTabBarRect().get().height();
                tabBarWidth = BaseUiModel.from(context).getTabBarRect().get().width();
            }
            RelativeLayout.LayoutParams lpTabBarParam = new RelativeLayout.LayoutParams(tabBarWidth, tabBarHeight);
            // At 0, 180 or any other value the bar sits top-centred. At 90 it hugs the left edge,
            // and at 270 the right, each inset by TAB_BAR_LINE_MARGIN.
            if (mCaptureEntranceOrientation != 90 && mCaptureEntranceOrientation != 270) {
                lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lpTabBarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (mCaptureEntranceOrientation == 90) {
                lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lpTabBarParam.addRule(RelativeLayout.CENTER_VERTICAL);
                lpTabBarParam.leftMargin = TAB_BAR_LINE_MARGIN;
            } else {
                lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpTabBarParam.addRule(RelativeLayout.CENTER_VERTICAL);
                lpTabBarParam.rightMargin = TAB_BAR_LINE_MARGIN;
            }
            lpTabBarParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.tabBar.setLayoutParams(lpTabBarParam);
        }
    }

    /**
     * Positions the flash button inside the tab bar. The margin is one dimension, plus a second
     * dimension when CustomConfigurationUtil.isMarxProduct is true.
     */
    private void adjustFlashButton(int mCaptureEntranceOrientation) {
        int marginLineBottom = AppUtil.getDimensionPixelSize(2131167203);
        if (CustomConfigurationUtil.isMarxProduct()) {
            marginLineBottom += AppUtil.getDimensionPixelSize(2131165434);
        }

        RelativeLayout.LayoutParams lpTabBarParam =
                new RelativeLayout.LayoutParams(FLASH_BUTTON_WIDTH, FLASH_BUTTON_WIDTH);
        // With the TAH_FULL style only an edge rule is chosen per rotation, and no margin is
        // applied. Values other than 90, 180 and 270 fall to the top edge.
        if (uiService != null && uiService.getUiStyle() == UiStyle.TAH_FULL) {
            if (mCaptureEntranceOrientation == 90) {
                lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else if (mCaptureEntranceOrientation == 180) {
                lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (mCaptureEntranceOrientation == 270) {
                lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            ((View) (this.flashButton.getView())).setLayoutParams(lpTabBarParam);
            return;
        }
        // The 0 and 180 rotations pin the button to the end edge with an end margin. Every other
        // value, including unexpected ones, pins it to the bottom with a bottom margin.
        if (mCaptureEntranceOrientation == 0 || mCaptureEntranceOrientation == 180) {
            lpTabBarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            lpTabBarParam.setMarginEnd(marginLineBottom);
        } else {
            lpTabBarParam.addRule(RelativeLayout.CENTER_VERTICAL);
            lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpTabBarParam.setMargins(0, 0, 0, marginLineBottom);
        }
        ((View) (this.flashButton.getView())).setLayoutParams(lpTabBarParam);
    }

    /**
     * Stents layout for the tab bar: it always uses the unrotated getTabBarRect size, offset from
     * the top-start corner by the TAB_BAR container rect's top and left.
     */
    private void adjustTabBarForStents(int orientation) {
        Rect tabBarLayoutRect = BaseUiModel.from(context).getContainerRect(Location.TAB_BAR);
        int tabBarHeight = BaseUiModel.from(context).getTabBarRect().get().height();
        int tabBarWidth = BaseUiModel.from(context).getTabBarRect().get().width();
        RelativeLayout.LayoutParams lpTabBarParam = new RelativeLayout.LayoutParams(tabBarWidth, tabBarHeight);
        if (orientation == 90 || orientation == 270) {
            lpTabBarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            lpTabBarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpTabBarParam.topMargin = tabBarLayoutRect.top;
        lpTabBarParam.setMarginStart(tabBarLayoutRect.left);
        this.tabBar.setLayoutParams(lpTabBarParam);
    }

    /**
     * Stents variant: the base margin dimension differs between the 0/180 and 90/270 rotations,
     * and the same optional addition as adjustFlashButton applies.
     */
    private void adjustFlashButtonForStents(int mCaptureEntranceOrientation) {
        int marginLineBottom = AppUtil.getDimensionPixelSize(
                mCaptureEntranceOrientation != 0 && mCaptureEntranceOrientation != 180 ? -2046558191 : 2131167203);
        if (CustomConfigurationUtil.isMarxProduct()) {
            marginLineBottom += AppUtil.getDimensionPixelSize(2131165434);
        }
        RelativeLayout.LayoutParams lpTabBarParam = new RelativeLayout.LayoutParams(FLASH_BUTTON_WIDTH, FLASH_BUTTON_WIDTH);
        // Each rotation pins the button to the start or end edge, with the margin on that side. An
        // orientation outside the four values leaves the params with only their size.
        if (mCaptureEntranceOrientation == 0) {
            lpTabBarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            lpTabBarParam.setMarginEnd(marginLineBottom);
        } else if (mCaptureEntranceOrientation == 90) {
            lpTabBarParam.addRule(RelativeLayout.CENTER_VERTICAL);
            lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            lpTabBarParam.setMarginStart(marginLineBottom);
        } else if (mCaptureEntranceOrientation == 180) {
            lpTabBarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            lpTabBarParam.setMarginStart(marginLineBottom);
        } else if (mCaptureEntranceOrientation == 270) {
            lpTabBarParam.addRule(RelativeLayout.CENTER_VERTICAL);
            lpTabBarParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            lpTabBarParam.setMarginEnd(marginLineBottom);
        }
        ((View)(this.flashButton.getView())).setLayoutParams(lpTabBarParam);
    }

    /**
     * The horizontal inset centres the shutter within the width of the MORE_MENU_AREA rect. For
     * example, a width of 400 and a shutter of 200 give a 100 pixel margin.
     */
    private void adjustShutterButtonForStents(int orientation) {
        int orignalShutterButtonSize =  AppUtil.getDimensionPixelSize(2131167037);
        Rect footerBarRect = BaseUiModel.from(context).geUiData()
                .getViewLayoutInfo(ViewLabel.MORE_MENU_AREA, 0).getRect();

        RelativeLayout.LayoutParams shutterParams =
                new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(2131167037),
                        AppUtil.getDimensionPixelSize(2131167037));
        // The 180 and 270 rotations anchor the shutter to the bottom-left, and all other values
        // anchor it to the bottom-right.
        if (orientation == 180 || orientation == 270) {
            shutterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            shutterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            shutterParams.leftMargin = (footerBarRect.width() - orignalShutterButtonSize) / 2;
        } else {
            shutterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            shutterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shutterParams.rightMargin = (footerBarRect.width() - orignalShutterButtonSize) / 2;
        }
        // The bottom margin is the screen height minus the footer bar's bottom, so the shutter
        // sits that far above the screen bottom.
        shutterParams.bottomMargin = AppUtil.getScreenHeight() -
                BaseUiModel.from(context).getFooterBarRect().get().bottom;
        this.shutterLayout.setLayoutParams(shutterParams);
    }

    /**
     * Regular layout pass. The tab bar goes first, then the flash button that lives inside it,
     * then the shutter. It is skipped before initShutter, which sets both shutterLayout and
     * tabBar.
     */
    private void onLayoutLocationChanged(int orientation) {
        if (shutterLayout == null) {
            Logger.logD(TAG, "shutterLayout is null");
            return;
        }
        Logger.logD(TAG, "shuttingViewLayout onLayoutLocationChanged：" + orientation);
        adjustTabBar(orientation);
        // The flash button is adjusted only if initFlashView has created it. The tab bar and
        // shutter are laid out either way.
        if (flashButton != null) {
            adjustFlashButton(orientation);
        }
        adjustShutterButton(orientation);
    }

    /**
     * Stents counterpart of onLayoutLocationChanged, chosen when UiUtil.isTahFullStents is true.
     * It has the same early return and the same order of adjustments.
     */
    private void onStentsLayoutChanged(int orientation) {
        if (shutterLayout == null) {
            Logger.logD(TAG, "shutterLayout is null");
            return;
        }
        Logger.logD(TAG, "onStentsLayoutChanged");
        adjustTabBarForStents(orientation);
        if (flashButton != null) {
            adjustFlashButtonForStents(orientation);
        }
        adjustShutterButtonForStents(orientation);
    }
}
