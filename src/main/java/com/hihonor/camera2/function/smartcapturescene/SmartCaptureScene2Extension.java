/*
 * Drives the smart-scene tip card of the camera. Each preview result carries a scene array, which
 * processCaptureResult splits into a master-scene code, a primary scene and a list of other valid
 * scenes; these decide whether the card shows, which icons it holds and which master buttons
 * appear. init must run before attach, because init builds the card views, the group-photo overlay
 * and the magic-sky scroll bar that attach wires up and adds to the UI. detach undoes that wiring.
 * View changes are posted to mainHandler on the main looper, so the scene fields are written by
 * the result path and read by those posted runnables. Pressing a master button sets the matching
 * capture-request flags, may change zoom, and for sky applies the effect id kept in preferences.
 * Every pre-capture then adds the current scene and master state to the capture parameters.
 */
package com.hihonor.camera2.function.smartcapturescene;

import logging.LogHelper;
import format.StringFormatter;
import logging.LogFormatter;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ConcatLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.internal.OptionConfigurationBuilder;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.platform.service.SmartAssistantService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.ui.menu.item.scrollbar.OptionImageScrollBar;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReadMockInfo;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SmartStatusPersister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * SmartCaptureScene2
 *
 */
public class SmartCaptureScene2Extension extends FunctionBase {
    /**
     * Marks "no scene yet"; currentSceneValue is reset to it when the more menu opens and in
     * initCurrentScene.
     */
    private static final int DEFAULT = -1;

    /**
     * fadein animation
     */
    public static final int FADE_DURATION = 250;

    /**
     * First slot of the result array that holds recognition tags; slot 0 yields the master code
     * and slot 1 the primary scene.
     */
    private static final int BEGIN_INDEX = 2;

    /**
     * Each master resource array must hold exactly four ids, in this order: icon, normal-button
     * label, master-button label, tips text.
     */
    private static final int LENGTH_4 = 4;

    private static final String TAG = "SmartCaptureScene2Extension";

    /**
     * Format used when reporting a master scene, filled with one of the MASTER_* codes.
     */
    private static final String MASTER_MODE = "{masterMode:%d}";

    /**
     * Scene arrays shorter than this are dropped by getScenes, since slots 0 and 1 are always
     * read.
     */
    private static final int MIN_ARRAY_SIZE = 2;

    /**
     * Scene arrays longer than this are dropped by getScenes.
     */
    private static final int MAX_ARRAY_SIZE = 7;

    /**
     * Delay in ms before handleMasterScene runs, which is longer than the 250 ms card fade.
     */
    private static final int ANIMATION_DURATION = 350;

    private static final int DURATION_200 = 200;

    /**
     * Cap in dp on the master-button width, applied in setMinWidth.
     */
    private static final int MAXWIDTH_MASTER_BUTTON = 110;

    private static final int STEP = 15;

    private static final int INDEX_3 = 3;

    private static final int INDEX_2 = 2;

    /**
     * Width in dp given to the icon row while a master button is selected; the normal state
     * returns it to WRAP_CONTENT.
     */
    private static final int LINERALAYOUT_ICON_MIN_WIDTH = 52;

    /**
     * Master codes compared with the low byte of slot 0 of the scene array; codes 1 to 4 are the
     * keys of sMasterResourcesMap.
     */
    private static final int MASTER_NONE = 0;

    private static final int MASTER_PORTRAIT_SCENE = 1;

    private static final int MASTER_LANSCAPE_SCENE = 2;

    private static final int MASTER_SKY_SCENE = 3;

    private static final int MASTER_SUPERNIGHT_SCENE = 4;

    /**
     * Horizontal padding in pixels put on both buttons when their labels are too wide.
     */
    private static final int MINPADDING = 3;

    private static final int DEFAULT_VALUE = -1;

    /**
     * Preference key that stores the selected magic-sky effect as the decimal string of its byte
     * id.
     */
    private static final String KEY_MAGIC_SKY_EFFECT_SELECTED = "magic_sky_effect_selected";

    private static final float SCALE_X_SELF = 0.85f;

    private static final float SCALE_Y_SELF = 0.85f;

    private static final float PIVOT_X_SELF = 0.5f;

    private static final float PIVOT_Y_SELF = 0.7f;

    private static final int INDEX_4 = 4;

    /**
     * Tolerance used in layoutGroupPhoto when checking whether the preview ratio equals 2.
     */
    private static final double MIN = 1e-5;

    /**
     * Message code that mainHandler routes to switchMode through processHandlerMessage.
     */
    protected static final int MSG_PROCESS_SUSTAINED = 101;

    /**
     * Maps a master code to its four resource ids; every handler checks for null and for length
     * LENGTH_4 before reading indexes 0 to 3.
     */
    private static Map<Integer, int[]> sMasterResourcesMap = new HashMap<>();

    private static final int[] MASTER_LANDSCAPES = {
            R.drawable.ic_ai_camera_wideangle, R.string.smart_capture2_ai_photo_button,
            R.string.smart_capture2_master_landscape_button,
            R.string.smart_capture2_master_landscape_tips
    };

    private static final int[] MASTER_PORTRAITS = {
            R.drawable.ic_ai_scene_mode_portrait, R.string.smart_capture2_ai_photo_button,
            R.string.smart_capture2_ai_portrait_button,
            R.string.smart_capture2_master_portrait_tips
    };

    private static final int[] MASTER_SKYS = {
            R.drawable.ic_ai_scene_mode_room, R.string.smart_capture2_ai_photo_button,
            R.string.smart_capture2_master_sky_button, R.string.smart_capture2_master_portrait_tips
    };

    private static final int[] MASTER_SUPERNIGHTS = {
            R.drawable.ic_ai_scene_mode_night, R.string.smart_capture2_ai_photo_button,
            R.string.eu3_hwcamera_gridlist_shotmode_supernight2, R.string.ai_smart_capture_night_tip
    };

    static {
        sMasterResourcesMap.put(MASTER_LANSCAPE_SCENE, MASTER_LANDSCAPES);
        sMasterResourcesMap.put(MASTER_PORTRAIT_SCENE, MASTER_PORTRAITS);
        sMasterResourcesMap.put(MASTER_SKY_SCENE, MASTER_SKYS);
        sMasterResourcesMap.put(MASTER_SUPERNIGHT_SCENE, MASTER_SUPERNIGHTS);
    }

    /**
     * Holds status values across sessions. Status INDEX_4 is written on a manual super-night exit
     * and read back in attach.
     */
    private final SmartStatusPersister persister;

    /**
     * Supplies the card view (getSmartCaptureTip) and is released in destroy.
     */
    private final SmartCaptureSceneHelper smartCaptureTipGenerator;

    /**
     * smartAssistantCallback
     */
    protected SmartAssistantService.SmartAssistantCallback smartAssistantCallback = null;

    /**
     * mainHandler
     */
    protected Handler mainHandler =
            new MainThreadHandler(Looper.getMainLooper());

    /**
     * currentSceneValue
     */
    protected int currentSceneValue = DEFAULT;

    /**
     * currentAllSceneLists
     */
    protected List<Integer> currentAllSceneLists = new ArrayList<>();

    /**
     * current master scene value
     */
    protected int masterScene = 0;

    /**
     * Preview width divided by height, with 4:3 until a PreviewSizeChanged event arrives;
     * layoutGroupPhoto multiplies the screen width by it.
     */
    private double currentPreviewRatio = (double) 4 / 3;

    /**
     * Set by attach and cleared by detach; refreshUi does nothing while it is false.
     */
    private boolean isAttached = false;

    /**
     * Valid recognition tags from slot 2 onward of the last accepted array. It is compared against
     * each new list to tell added, removed or reordered icons apart.
     */
    private List<Integer> currentOtherSceneList = new ArrayList<>();

    /**
     * Master mode currently applied by a button press (0 for none); it is sent as the masterMode
     * capture parameter.
     */
    private int currentMasterSceneState = 0;

    /**
     * Zoom saved by setWideAngle before a master mode changes it; restoreZoomRatio uses it when it
     * is above 0.
     */
    private float lastTimeZoomRatio = 1;

    /**
     * Latest zoom from the sticky ZoomRatioChanged event.
     */
    private float currentZoomRatio = 1;

    /**
     * True after setWideAngle has changed the zoom, so that exiting a master mode restores the
     * zoom only once.
     */
    private boolean isEnterMasterMode = false;

    private OptionImageScrollBar optionImageScrollBar = null;

    private ScrollBarHolder intelligenceScrollBarHolder = null;

    private OptionConfiguration uiConfiguration;

    /**
     * map for magic sky effect.
     */
    private HashMap<String, Byte> magicSkyEffectTypeMaps = new HashMap<>();

    /**
     * Reverse of magicSkyEffectTypeMaps, from byte id to effect name. Both maps are filled
     * together in getPicNames.
     */
    private HashMap<Byte, String> magicSkyEffectTypeIdMaps = new HashMap<>();

    private LinearLayout linearLayoutText;

    private LinearLayout linearLayoutButton;

    private LinearLayout linearLayoutIcon;

    private ImageView masterSceneIcon;

    private SmartCaptureTip2 smartCaptureTip;

    private TextView buttonNormal;

    private TextView buttonMaster;

    private RelativeLayout relativeLayoutMsg;

    private TextView masterTips;

    private LinearLayout relativeLayoutMasterTips;

    /**
     * Kept apart from mainHandler, so clearing mainHandler in refreshUi or hide does not cancel a
     * pending handleMasterScene; delayMasterSceneProcess clears its own queue.
     */
    private Handler delayMasterHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts true and is cleared by attach. While it is true, getScenes drops every result, so no
     * scene is processed before attach or while the more menu is open.
     */
    private boolean isMoreMenuShown = true;

    /**
     * Reacts only to ACTION_MORE_MENU_SHOW with a Boolean payload. true resets the scene and
     * master code and hides the card; false lets results through again.
     */
    private UserActionService.ActionCallback onMoreMenuShownCallback =
            new UserActionService.ActionCallback() {
            @Override
            public void onAction(UserActionService.UserAction action, Object object) {
                if (action != UserActionService.UserAction.ACTION_MORE_MENU_SHOW) {
                    return;
                }
                if (object == null) {
                    return;
                }
                if (!(object instanceof Boolean)) {
                    return;
                }
                if ((boolean) object) {
                    isMoreMenuShown = true;
                    currentSceneValue = DEFAULT;
                    masterScene = 0;
                    hide();
                    Logger.d(TAG, "more menu show hide imageScrollBar!: ");
                } else {
                    isMoreMenuShown = false;
                    Logger.d(TAG, "more menu hide!");
                }
            }
            };

    // == 添加子组件
    private LinearLayout groupPhotoLayout;

    private ImageView groupPhotoIndicator;

    private UserActionService userActionService;
    private OpticalZoomSwitchService zoomSwitchService;
    private BlackScreenService blackScreenService;
    /**
     * Hides the card when the black screen is entered; exit needs no action, since the next result
     * refreshes it.
     */
    private final BlackScreenService.BlackScreenStateCallback
            blackScreenStateCallback = new BlackScreenService.BlackScreenStateCallback() {
        @Override
        public void onEnter() {
            hide();
        }

        @Override
        public void onExit() {

        }
    };

    /**
     * Runs before each capture and always adds sceneRecognition and masterMode as strings. Only in
     * the sky master state does it also add the stored effect id, defaulting to "1". promise.done
     * lets the capture go on.
     */
    private final Mode.CaptureFlow.PreCaptureHandler preCaptureHandler =
            new Mode.CaptureFlow.PreCaptureHandler() {

                @Override
                public int getRank() {
                    return 115;
                }

                @Override
                public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
                    LogHelper.logValue(new StringBuilder("current scene is "), currentSceneValue, TAG);
                    parameter
                            .addParameter("sceneRecognition", String.valueOf(currentSceneValue));
                    parameter.addParameter("masterMode",
                            String.valueOf(currentMasterSceneState));
                    if (currentMasterSceneState == MASTER_SKY_SCENE) {
                        parameter.addParameter("magicSkyEffect", PreferencesUtil
                                .readString("persist_on_awhile",
                                        KEY_MAGIC_SKY_EFFECT_SELECTED, String.valueOf(1)));
                    }
                    promise.done();
                }
            };

    /**
     * Registered on the preview flow, so every completed preview result feeds
     * processCaptureResult.
     */
    private HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            processCaptureResult(result);
        }
    };

    private final CaptureStartedCallback captureStartedCallback = new CaptureStartedCallback();

    /**
     * Routes messages on the main looper to processHandlerMessage, which currently handles only
     * MSG_PROCESS_SUSTAINED.
     */
    private final class MainThreadHandler extends Handler {
        MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            processHandlerMessage(msg);
        }
    }

    public SmartCaptureScene2Extension(Context context,
                                       FunctionConfiguration configuration, SmartStatusPersister persister,
                                       SmartCaptureSceneHelper smartCaptureTipGenerator) {
        super(context, configuration);
        this.persister = persister;
        this.smartCaptureTipGenerator = smartCaptureTipGenerator;
    }

    // ---declaration end---

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        // Registers on the bus, fetches the platform services, then builds the card views, the
        // group-photo overlay and the sky scroll bar. An early return leaves the later views null,
        // which attach then relies on.
        super.init(cameraEnvironment);

        // Registering triggers delivery of the sticky zoom and preview-size events, so the current
        // values are known before any result arrives.
        if (bus != null) {
            bus.register(this);
        }
        if (platformService != null) {
            blackScreenService = platformService.getService(BlackScreenService.class);
            userActionService = platformService.getService(UserActionService.class);
            zoomSwitchService = platformService.getService(OpticalZoomSwitchService.class);
            SmartAssistantService smartAssistantService =
                    platformService.getService(SmartAssistantService.class);
            // A callback exists only when the service object also implements
            // SmartAssistantCallback; otherwise smartAssistantCallback stays null and mode
            // switches are skipped.
            if (smartAssistantService instanceof SmartAssistantService.SmartAssistantCallback) {
                smartAssistantCallback =
                        (SmartAssistantService.SmartAssistantCallback) smartAssistantService;
            }
        }
        smartCaptureTipGenerator.init(context, cameraEnvironment.get(PlatformService.class));
        smartCaptureTip = smartCaptureTipGenerator.getSmartCaptureTip();
        // Without a card view no child views are looked up, and the scroll bar is never created.
        if (smartCaptureTip == null) {
            return;
        }
        smartCaptureTip.setBackgroundResource(0);
        linearLayoutText = smartCaptureTip.findViewById(R.id.ll_text);
        linearLayoutButton = smartCaptureTip.findViewById(R.id.ll_button);
        linearLayoutButton
                .setBackgroundResource(R.drawable.ic_camera_master_ai_manually_left);
        linearLayoutIcon = smartCaptureTip.findViewById(R.id.ll_icon);
        masterSceneIcon = smartCaptureTip.findViewById(R.id.master_icon);
        masterSceneIcon.setClickable(false);
        buttonNormal = smartCaptureTip.findViewById(R.id.btn_normal);
        buttonMaster = smartCaptureTip.findViewById(R.id.btn_master);
        relativeLayoutMsg = smartCaptureTip.findViewById(R.id.rl_msg);

        masterTips = smartCaptureTip.findViewById(R.id.master_text_tips);
        relativeLayoutMasterTips = smartCaptureTip.findViewById(R.id.rl_master_tips);
        relativeLayoutMasterTips.setVisibility(View.GONE);

        // 设置提示信息的大小
        int tipSize =
                context.getResources().getDimensionPixelSize(R.dimen.smart_capture_scene_tips_text_size);
        masterTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);

        // 添加Group Photo的子View
        final View v = LayoutInflater.from(context).inflate(R.layout.smart_capture_scene_group_photo, null, false);
        if (v instanceof LinearLayout) {
            groupPhotoLayout = (LinearLayout) v;
        }

        if (groupPhotoLayout == null) {
            Logger.e(TAG, "init: Error!");
            return;
        }

        groupPhotoIndicator = groupPhotoLayout.findViewById(R.id.group_indicator);

        // Must come after the card lookups; it fills the effect maps and creates
        // optionImageScrollBar.
        initUiConfiguration();

        TipResourceUtil.init();
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics baseCharacteristics) {
        return CustomConfigurationUtil.isAi2Available(context, baseCharacteristics);
    }

    /**
     * Sticky, so the last ratio is delivered on registration as well as on each change.
     */
    @Subscribe(sticky = true)
    public void onZoomRatioChanged(@NonNull GlobalChangeEvent.ZoomRatioChanged event) {
        currentZoomRatio = event.getRatio();
    }

    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged event) {
        Size size = event.getSize();
        if (size == null) {
            return;
        }
        // For a 1440x1080 preview the ratio is 1440/1080 ≈ 1.333; the overlay is re-laid out on
        // the main looper with it.
        currentPreviewRatio = (double) size.getWidth() / size.getHeight();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                checkGroupPhotoLayout();
            }
        });
        Logger.d(TAG, "layoutGroupPhoto, currentPreviewRatio = " + currentPreviewRatio);
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        // Marks super-night mode exit as "false" for the current scene on every camera open.
        PreferencesUtil.writeSmartAssistantModeExit(
                (Activity) context, currentSceneValue, "false");
        if (persister == null) {
            return;
        }
        // Persisted statuses survive only when the persister reports a return from the gallery.
        if (!persister.acquireIsOutOfGallery()) {
            persister.clearAllStatus();
        }
    }

    /**
     * prepareFunctionUi
     */
    @Override
    public void prepareFunctionUi() {
        super.prepareFunctionUi();
    }

    /**
     * Wires the extension into the mode. It sets flags, restores persisted state and the sky
     * value, enables scene results, registers the handler and callbacks, sets the click listeners,
     * and finally adds the three views.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        isAttached = true;
        // Opens the result gate in getScenes.
        isMoreMenuShown = false;
        addCallbacks();

        // A stored INDEX_4 status, written by a manual super-night exit in handleNormalClick,
        // marks mode exit as "true" again after a gallery return.
        if (persister.acquireIsOutOfGalleryAndRestore()) {
            int size = persister.getAllStatus().size();
            for (int i = 0; i < size; i++) {
                int state = persister.getAllStatus().get(i);
                if (state == INDEX_4) {
                    PreferencesUtil
                            .writeSmartAssistantModeExit((Activity) context, currentSceneValue, "true");
                }
            }
        }
        initCurrentScene();

        // Posted, so it reads the change-mode flag written by switchMode before a mode change.
        HandlerThreadUtil.runOnMainThread(() -> checkSmartTipsWhenAttach());
        String currentMagicSkyNameID =
                PreferencesUtil.readString("persist_on_awhile", KEY_MAGIC_SKY_EFFECT_SELECTED,
                        String.valueOf(DEFAULT_VALUE));
        // An id that is not in the map, such as the default -1, falls back to the first effect
        // name; a value that will not parse as a byte is only logged.
        try {
            String state;
            if (!magicSkyEffectTypeMaps
                    .containsValue(Byte.parseByte(currentMagicSkyNameID))) {
                state =
                        context.getResources().getString(R.string.smart_capture2_maste_sky_effect1);
            } else {
                state = magicSkyEffectTypeIdMaps.get(Byte.parseByte(currentMagicSkyNameID));
            }
            optionImageScrollBar.setValue(state);
        } catch (NumberFormatException e) {
            androidx.appcompat.widget.LogAndDimensionHelper.logException(e, new StringBuilder("byte parse exception "), TAG);
        }

        // Asks the preview flow to report scene arrays, which feed processCaptureResult; detach
        // writes 0.
        applyRequest(Key.SMART_SUGGEST_ARRAY_ENABLE, (byte) 1);
        mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandler);
        mode.getPreviewFlow().addCaptureCallback(captureCallback);
        mode.getCaptureFlow().addCaptureCallback(captureStartedCallback);
        buttonNormalClick();
        btnMasterClick();
        uiService.addViewIn(groupPhotoLayout, Location.PREVIEW_AREA);
        smartCaptureTip.setTag("view_tag_intelligence_smart_assistant_tips");
        uiService.addViewIn(smartCaptureTip, Location.INTELLIGENCE_AREA);
        optionImageScrollBar.setTag("view_tag_intelligence_smart_assistant_scroll_bar");
        uiService.addViewIn(optionImageScrollBar, Location.INTELLIGENCE_AREA);
    }

    private void addCallbacks() {
        if (blackScreenService != null) {
            blackScreenService.addCallback(blackScreenStateCallback);
        }
        if (userActionService != null) {
            userActionService.addActionCallback(onMoreMenuShownCallback);
        }
    }

    /**
     * Removes the handler and callbacks first, so no further results or pre-captures reach this
     * object. It then turns master flags off, disables scene results, drops the service callbacks
     * and views, and calls super.detach after every use of mode above.
     */
    @Override
    public void detach() {
        LogHelper.logValue(new StringBuilder("detach"), currentSceneValue, TAG);
        if (mode != null) {
            mode.getCaptureFlow().removePreCaptureHandler(preCaptureHandler);
            mode.getPreviewFlow().removeCaptureCallback(captureCallback);
            mode.getCaptureFlow().removeCaptureCallback(captureStartedCallback);
        }
        isAttached = false;
        currentMasterSceneState = 0;
        setMasterParameterOff();

        // The card stays visible only when the keep-card flag reads other than "false", as set
        // during a super-night mode switch.
        if ("false".equals(PreferencesUtil.readSmartKeepCardUi((Activity) context))) {
            hide();
        }

        detachGroupPhotoLayout();
        applyRequest(Key.SMART_SUGGEST_ARRAY_ENABLE, (byte) 0);
        if (blackScreenService != null) {
            blackScreenService.removeCallback(blackScreenStateCallback);
        }
        if (userActionService != null) {
            userActionService.removeActionCallback(onMoreMenuShownCallback);
        }
        uiService.removeViewIn(groupPhotoLayout, Location.PREVIEW_AREA);
        uiService.removeViewIn(smartCaptureTip, Location.INTELLIGENCE_AREA);
        uiService.removeViewIn(optionImageScrollBar, Location.INTELLIGENCE_AREA);
        super.detach();
    }

    /**
     * Unregisters from the bus before releasing the persister and the card helper.
     */
    @Override
    public void destroy() {
        if (bus != null) {
            bus.unregister(this);
        }
        persister.destroy();
        smartCaptureTipGenerator.release();
        super.destroy();
    }

    /**
     * Clears the scene and master state only when both keep-card and mode-exit read "false". A
     * pending super-night switch or a kept card keeps the previous scene across attach.
     */
    protected void initCurrentScene() {
        if ("false"
                .equals(PreferencesUtil.readSmartKeepCardUi((Activity) context))) {
            if ("false".equals(
                    PreferencesUtil.readSmartAssistantModeExit((Activity) context, currentSceneValue))) {
                currentSceneValue = DEFAULT;
                currentMasterSceneState = 0;
                masterScene = 0;
            }
        }
    }

    /**
     * Sizes the group-photo frame to the preview. Example: a width of 1080 at ratio 4/3 gives
     * height 1440, side margins of 108, top and bottom margins of 122, and a frame of 864x1196. At
     * ratio 2 the height is 2160, the margins are 388, and the frame height is 1384.
     */
    private void layoutGroupPhoto() {
        int width = AppUtil.getScreenWidth();
        int height = (int) (currentPreviewRatio * width);
        ViewGroup.LayoutParams layoutParams = groupPhotoIndicator.getLayoutParams();
        LinearLayout.LayoutParams lp = null;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            lp = (LinearLayout.LayoutParams) layoutParams;
        }
        if (lp == null) {
            return;
        }

        // 左右对齐
        lp.leftMargin = (int) (width * 0.1f);
        lp.rightMargin = lp.leftMargin;
        // The ratio is a double, so it is compared within MIN rather than with ==.
        if (Math.abs(currentPreviewRatio - 2) < MIN) {
            lp.topMargin = (int) (height * 0.18f);
            lp.bottomMargin = lp.topMargin;
        } else {
            // 上下对齐
            lp.topMargin = (int) (height * 0.085f);
            lp.bottomMargin = lp.topMargin;
        }

        // 宽度自适应
        lp.width = width - lp.leftMargin - lp.rightMargin;

        // 上下自适应
        lp.height = height - lp.topMargin - lp.bottomMargin;

        Logger.d(TAG, "layoutGroupPhoto, lp.width = " + lp.width);
        LogHelper.logValue(new StringBuilder("layoutGroupPhoto, lp.height = "), lp.height, TAG);
        groupPhotoIndicator.setLayoutParams(lp);
    }

    /**
     * Ignores presses while the master button is already selected or while an icon or alpha
     * animation runs.
     */
    private void btnMasterClick() {
        buttonMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {

                if (justReturn()) {
                    return;
                }
                handleMasterClick();
            }
        });
    }

    /**
     * Ignores presses while the normal button is already selected or while an icon or alpha
     * animation runs.
     */
    private void buttonNormalClick() {
        buttonNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (justReturnNormalClick()) {
                    return;
                }
                handleNormalClick();
            }
        });
    }

    /**
     * hide the group photo layout
     */
    private void detachGroupPhotoLayout() {
        if (groupPhotoLayout != null) {
            // Posted so that the visibility change happens on the main looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    groupPhotoLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Tells the assistant there is no position conflict. If a mode switch was pending (change-mode
     * "true"), it refreshes the card unless the card is kept, then clears the flag. Keep-card is
     * always reset to "false" at the end.
     */
    protected void checkSmartTipsWhenAttach() {
        String changeMode = PreferencesUtil.readSmartAssistantChangeMode((Activity) context);

        if (smartAssistantCallback != null) {
            smartAssistantCallback.onScenePositionConflict(false);
        }

        if ("true".equals(changeMode)) {
            if (context instanceof Activity) {
                if ("false".equals(PreferencesUtil.readSmartKeepCardUi((Activity) context))) {
                    refreshUi();
                }
            }
            PreferencesUtil
                    .writeSmartAssistantChangeMode((Activity) context, "false");
        }
        PreferencesUtil.writeSmartKeepCardUi((Activity) context, "false");
    }

    /**
     * A super-night master on a mode-switch scene queues MSG_PROCESS_SUSTAINED, unless mode exit
     * for this scene is already "true". In that case the card is not shown; every other case
     * refreshes the card and the overlay.
     */
    protected void changeModeOrRefreshUi() {
        if (masterScene == MASTER_SUPERNIGHT_SCENE &&
                TipResourceUtil.isModeSwitchScene(currentSceneValue)) {
            String changeModeNight = PreferencesUtil
                    .readSmartAssistantModeExit((Activity) context, currentSceneValue);
            if (!"true".equals(changeModeNight)) {
                // The delay of 0 still queues the message behind runnables already posted. The
                // current scene travels as msg.obj.
                mainHandler.sendMessageDelayed(
                        mainHandler.obtainMessage(MSG_PROCESS_SUSTAINED, currentSceneValue), 0);
                Logger.d(TAG, "need ChangeMode");
                return;
            }
        }

        refreshUi();
        checkGroupPhotoLayout();
    }

    protected void checkGroupPhotoLayout() {
        if (groupPhotoLayout == null || groupPhotoIndicator == null) {
            return;
        }

        // Reads currentSceneValue inside the runnable, so the value used is the one current when
        // the message runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int state = View.GONE;
                // 10 is the group photo scene
                if (currentSceneValue == 10) {
                    layoutGroupPhoto();
                    state = View.VISIBLE;
                }
                groupPhotoLayout.setVisibility(state);
            }
        });
    }

    /**
     * No-op until attach. A valid scene resets the card and fades it in with fresh icons; any
     * other scene turns master flags off, restores zoom if a master mode changed it, and fades the
     * card out.
     */
    protected void refreshUi() {
        if (!isAttached) {
            return;
        }

        // Drops every pending mainHandler message and runnable, including a queued
        // MSG_PROCESS_SUSTAINED, so an older refresh or hide cannot run after this one.
        mainHandler.removeCallbacksAndMessages(null);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogHelper.logValue(new StringBuilder("refreshUi enter: "), currentSceneValue, TAG);
                if (TipResourceUtil
                        .isValidScene(currentSceneValue)) {
                    setMasterParameterOff();
                    resetCaptureCard();
                    UiUtil.fadeScaleIn(smartCaptureTip, new UiUtil.ScaleAnimationWrap(
                            PIVOT_X_SELF, PIVOT_Y_SELF, SCALE_X_SELF, SCALE_Y_SELF, FADE_DURATION), true);
                    smartCaptureTip.setActionName(currentAllSceneLists, linearLayoutIcon);
                    // Posted again so the move manager refreshes after the card content changes
                    // above.
                    mainHandler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             if (uiController != null && uiController.getMoveManager() != null) {
                                                 uiController.getMoveManager().refresh();
                                             }
                                         }
                                     }
                    );
                    doLlTextAnimationDelay();
                    reportMasterSceneRecommend();
                    LogHelper.logValue(new StringBuilder("show scene icon when refresh UI, current scene is: "),
                            currentSceneValue, TAG);
                } else {
                    setMasterParameterOff();
                    if (isEnterMasterMode) {
                        isEnterMasterMode = false;
                        restoreZoomRatio();
                    }
                    UiUtil.fadeScaleOut(smartCaptureTip, new UiUtil.ScaleAnimationWrap(
                            PIVOT_X_SELF, PIVOT_Y_SELF, SCALE_X_SELF, SCALE_Y_SELF, FADE_DURATION), true);
                    Logger.d(TAG, "hide smartCaptureTip when refresh UI");
                    CircleColorAnimator.hideScrollBar(optionImageScrollBar, intelligenceScrollBarHolder);
                }
            }
        });
    }

    /**
     * Returns to the zoom saved by setWideAngle, which starts at 1. A value of 0 or below falls
     * back to the main-lens zoom.
     */
    private void restoreZoomRatio() {
        if (zoomSwitchService != null) {
            float zoomRatio;
            if (lastTimeZoomRatio > 0) {
                StringFormatter.logValue(new StringBuilder("restore zoom ratio: "), lastTimeZoomRatio, TAG);
                zoomRatio = lastTimeZoomRatio;
            } else {
                zoomRatio = zoomSwitchService.getMainLensZoom();
            }
            zoomSwitchService.setZoomValue(zoomRatio);
        }
    }

    /**
     * Posts with no delay; delayMasterSceneProcess then adds ANIMATION_DURATION, so master buttons
     * appear about 350 ms after the fade starts.
     */
    private void doLlTextAnimationDelay() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayMasterSceneProcess();
                Logger.i(TAG, "do animator!");
            }
        }, 0);
    }

    /**
     * report the recommended master scene.
     */
    private void reportMasterSceneRecommend() {
        if (masterScene != MASTER_NONE) {
            ReporterWrap.reportSmartAssistant(1241,
                    String.format(Locale.ENGLISH, MASTER_MODE, masterScene));
        }
    }

    /**
     * Clearing first keeps only the newest pending call, so repeated refreshes run
     * handleMasterScene once.
     */
    private void delayMasterSceneProcess() {
        delayMasterHandler.removeCallbacksAndMessages(null);
        delayMasterHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleMasterScene();
            }
        }, ANIMATION_DURATION);
    }

    /**
     * Splits the array into master code, primary scene and other tags. Example: {0x103, 5, 7, 0}
     * gives master 3 and scene 5, with 7 and 0 kept only if isValidScene accepts them. The
     * resulting all-list has the form [3, 5, …], so index 1 is always the primary scene.
     */
    private void processCaptureResult(CaptureResult result) {
        final int[] scenes = getScenes(result);
        if (scenes == null) {
            return;
        }
        // 0 = total count, 1 = sceneRecoTag 2 - end = recognition tag
        int scene = scenes[1];
        List<Integer> tempListAllScenes = new ArrayList<>();
        tempListAllScenes.add(scenes[0] & 0xFF);
        tempListAllScenes.add(scenes[1]);
        List<Integer> tempListOtherScenes = new ArrayList<>();
        for (int i = BEGIN_INDEX; i < scenes.length; i++) {
            if (TipResourceUtil.isValidScene(scenes[i])) {
                tempListAllScenes.add(scenes[i]);
                tempListOtherScenes.add(scenes[i]);
            }
        }
        // This local shadows the masterScene field; the field changes only in sceneChange and
        // handleSceneChange.
        int masterScene = tempListAllScenes.get(0);
        Logger.d(TAG, "tempListAllScenes: == " + tempListAllScenes.toString());
        Logger.d(TAG, "tempListOtherScenes: == " + tempListOtherScenes.toString());
        // Runs on the real array before any mock override, so the master buttons follow the real
        // master code.
        sceneChange(scene, masterScene);
        // When mocking is on, a comma-separated line replaces the lists. Each mock entry is kept
        // only if isValidScene accepts it, entries 0 and 1 of the filtered list become master and
        // scene, and the others list is rebuilt from the raw entries at index 2 and beyond.
        if (CustomConfigurationUtil.testMockEnable()) {
            ReadMockInfo mockInfo =
                    new ReadMockInfo("array.txt", "HIHONOR_SMART_SUGGEST_HINT");
            String number = mockInfo.getMockedValue();
            if (!"mock_read_null".equals(number)) {
                try {
                    tempListAllScenes.clear();
                    String[] convertStrings = number.split(",");
                    for (int i = 0; i < convertStrings.length; i++) {
                        int scenevaule = Integer.parseInt(convertStrings[i]);
                        if (TipResourceUtil.isValidScene(scenevaule)) {
                            tempListAllScenes.add(scenevaule);
                        }
                    }
                    masterScene = tempListAllScenes.get(0);

                    tempListOtherScenes.clear();
                    for (int i = BEGIN_INDEX; i < convertStrings.length; i++) {
                        int otherScene = Integer.parseInt(convertStrings[i]);
                        if (TipResourceUtil.isValidScene(otherScene)) {
                            tempListOtherScenes.add(otherScene);
                        }
                    }
                    scene = tempListAllScenes.get(1);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "NumberFormatException when read the mock file");
                }
            }
        }
        handleSceneChange(scene, masterScene, tempListAllScenes, tempListOtherScenes);
    }

    /**
     * A new primary scene replaces the master code, master state and both lists, then refreshes
     * the card. The same scene only updates the icons for the other scenes.
     */
    private void handleSceneChange(int sceneValue, int tempMainScene,
                                   List<Integer> tempListAllScenes, List<Integer> tempListOtherScenes) {
        if (sceneValue != currentSceneValue) {
            Logger.d(TAG, "scene has changed, new scene is: " + sceneValue
                    + " old scene is: " + currentSceneValue);
            Logger.d(TAG, "scene has changed, currentAlllist is" + currentAllSceneLists.toString());
            this.masterScene = tempMainScene;
            currentMasterSceneState = MASTER_NONE;
            currentSceneValue = sceneValue;
            this.currentAllSceneLists = tempListAllScenes;
            currentOtherSceneList = tempListOtherScenes;
            // Scene 0 is not reported but still goes through changeModeOrRefreshUi, which hides
            // the card when the scene is not valid.
            if (sceneValue != 0) {
                reportSceneArray();
            }
            changeModeOrRefreshUi();
        } else {
            handleOtherListChangeCase(sceneValue, tempListAllScenes,
                    tempListOtherScenes);
        }
    }

    /**
     * Returns null while the more menu is open, or when the array is missing or its length is
     * outside 2 to 7, so every caller may read slots 0 and 1.
     */
    private int[] getScenes(CaptureResult result) {
        if (isMoreMenuShown) {
            Logger.d(TAG, "processCaptureResult: more menu is Showing!");
            return null;
        }
        int[] sceneArrays = result.get(CaptureResultKeys2.SMART_SUGGEST_SCENE_ARRAY);
        if (sceneArrays == null
                || sceneArrays.length == 0
                || (sceneArrays.length < MIN_ARRAY_SIZE || sceneArrays.length > MAX_ARRAY_SIZE)) {
            Logger.w(TAG, "sceneArrays is illegal");
            return null;
        }
        return sceneArrays;
    }

    /**
     * The count excludes the master entry. For example, [3, 5, 7] reports count 2 and primarymode
     * 5.
     */
    private void reportSceneArray() {
        ReporterWrap.reportSmartAssistant(1244,
                String.format(Locale.ENGLISH,
                        "{mode:%s,count:%d,primarymode:%d}",
                        AppUtil.getListString(currentAllSceneLists),
                        currentAllSceneLists.size() - 1,
                        currentAllSceneLists.get(1)));
    }

    /**
     * Scene 0 and an unchanged set of tags (in any order) are ignored. An equal count swaps the
     * lists and redraws names; more tags animate additions and fewer animate removals.
     */
    private void handleOtherListChangeCase(int sceneValue, List<Integer> tempListAllScenes,
                                           List<Integer> tempListOtherScenes) {
        if (sceneValue == 0) {
            return;
        }
        if (AppUtil.isListEqualIgnoreOrder(currentOtherSceneList, tempListOtherScenes)) {
            return;
        }
        if (tempListOtherScenes.size() == currentOtherSceneList.size()) {
            currentAllSceneLists = tempListAllScenes;
            currentOtherSceneList = tempListOtherScenes;
            reportSceneArray();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    smartCaptureTip.setActionName(currentAllSceneLists, linearLayoutIcon);
                }
            });
        } else if (tempListOtherScenes.size() > currentOtherSceneList.size()) {
            handleSceneMore(tempListAllScenes, tempListOtherScenes);
        } else {
            handleSceneRemove(tempListAllScenes, tempListOtherScenes);
        }
    }

    /**
     * Treats the old list's tail beyond the new size as removed. For example, old [7, 8, 9] and
     * new [7] give [8, 9]; each icon is looked up and animated out after the lists are swapped.
     */
    private void handleSceneRemove(List<Integer> tempListAllScenes,
                                   List<Integer> tempListOtherScenes) {
        Logger.d(TAG, "removeIcon: ");
        List<Integer> removeList = null;
        if (currentOtherSceneList != null) {
            removeList =
                    currentOtherSceneList.subList(tempListOtherScenes.size(),
                            currentOtherSceneList.size());
        }
        currentOtherSceneList = tempListOtherScenes;
        currentAllSceneLists = tempListAllScenes;
        reportSceneArray();

        final List<Integer> finalRemoveList = removeList;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalRemoveList == null) {
                    return;
                }
                for (int i = 0; i < finalRemoveList.size(); i++) {
                    View removeIcon = SmartCaptureCardHelper
                            .findIconView(finalRemoveList.get(i),
                                    linearLayoutIcon);
                    CircleColorAnimator
                            .animateRemovedIcon(removeIcon, linearLayoutIcon, currentAllSceneLists);
                }
            }
        });
    }

    /**
     * The parameters shadow the fields; the new list's tail beyond the old size counts as added.
     * For example, old [7] and new [7, 8, 9] give [8, 9]. The icons are rebuilt from the full list
     * before each added icon is looked up and animated in.
     */
    private void handleSceneMore(List<Integer> currentAllSceneLists,
                                 List<Integer> currentOtherSceneList) {
        Logger.d(TAG, "addIcon: ");
        List<Integer> addList = null;
        if (currentOtherSceneList != null && this.currentOtherSceneList != null) {
            addList =
                    currentOtherSceneList.subList(this.currentOtherSceneList.size(), currentOtherSceneList.size());
        }
        this.currentOtherSceneList = currentOtherSceneList;
        this.currentAllSceneLists = currentAllSceneLists;
        reportSceneArray();
        final List<Integer> finalAddList = addList;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SmartCaptureCardHelper.updateIcons(SmartCaptureScene2Extension.this.currentAllSceneLists,
                        linearLayoutIcon);
                if (finalAddList == null) {
                    return;
                }
                for (int i = 0; i < finalAddList.size(); i++) {
                    View addIcon = SmartCaptureCardHelper
                            .findIconView(finalAddList.get(i),
                                    linearLayoutIcon);
                    CircleColorAnimator.animateAddedIcon(addIcon);
                }
            }
        });
    }

    /**
     * Acts only when the master code changes. If the card is visible, its text row is hidden and
     * the scene is not 0, the button row is shown and relabelled on the main looper.
     */
    private void sceneChange(int sceneValue, int tempMainScene) {
        if (tempMainScene != masterScene) {
            masterScene = tempMainScene;
            LogHelper.logValue(new StringBuilder("processCaptureResult: "), masterScene, TAG);
            if (smartCaptureTip.getVisibility() == View.VISIBLE
                    && isLinearLayoutTextCannotSeen() && sceneValue != 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.logValue(new StringBuilder("refresh Master layout: "), masterScene, TAG);
                        linearLayoutButton.setVisibility(View.VISIBLE);
                        updatellbutton();
                        reportMasterSceneRecommend();
                    }
                });
            }
        }
    }

    /**
     * Relays to handleMasterScene.
     */
    private void updatellbutton() {
        Logger.d(TAG, "updatellButton: ");
        handleMasterScene();
    }

    /**
     * Puts the card back in the normal state. It undoes the alpha, width, background and button
     * selection set by handleMasterClick, shows the text, and hides the tips, buttons and scroll bar.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resetCaptureCard() {
        Logger.d(TAG, "resetCaptureCard: ");
        CircleColorAnimator.reset();
        buttonNormal.setSelected(true);
        buttonMaster.setSelected(false);
        masterSceneIcon.setVisibility(View.GONE);

        relativeLayoutMasterTips.setVisibility(View.GONE);
        setRelativeLayoutMsgLoc(Gravity.START);

        ViewGroup.LayoutParams layoutParams = linearLayoutText.getLayoutParams();

        RelativeLayout.LayoutParams lp = null;
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            lp = (RelativeLayout.LayoutParams) layoutParams;
        }
        if (lp == null) {
            return;
        }
        lp.bottomMargin = 0;
        linearLayoutText.setLayoutParams(lp);
        linearLayoutText.requestLayout();
        linearLayoutText.setAlpha(1f);
        linearLayoutText.setVisibility(View.VISIBLE);
        linearLayoutButton.setAlpha(1f);
        linearLayoutButton.setClickable(true);

        setLinearLayoutIconWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayoutButton.setVisibility(View.GONE);
        linearLayoutButton
                .setBackgroundResource(R.drawable.ic_camera_master_ai_manually_left);
        CircleColorAnimator.hideScrollBar(optionImageScrollBar, intelligenceScrollBarHolder);
        smartCaptureTip.setBackgroundResource(0);
        linearLayoutIcon.setAlpha(1f);
        linearLayoutIcon.setClickable(false);
    }

    /**
     * Both GONE and INVISIBLE count as hidden; the master buttons fade in only in that state.
     */
    private boolean isLinearLayoutTextCannotSeen() {
        if (linearLayoutText.getVisibility() == View.GONE
                || linearLayoutText.getVisibility() == View.INVISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Codes 1 to 4 hide the text row, centre the message, take the button labels from resource
     * indexes 1 and 2, and size the buttons to fit. The row fades in only while the text is
     * hidden; any other code resets to the normal state.
     */
    private void handleMasterScene() {
        switch (masterScene) {
            case MASTER_LANSCAPE_SCENE:
                linearLayoutText.setVisibility(View.GONE);
                setRelativeLayoutMsgLoc(Gravity.CENTER_HORIZONTAL);
                int[] resourceLandScapes = sMasterResourcesMap.get(MASTER_LANSCAPE_SCENE);
                if (resourceLandScapes == null || resourceLandScapes.length != LENGTH_4) {
                    break;
                }
                buttonNormal.setText(resourceLandScapes[1]);
                buttonMaster.setText(resourceLandScapes[2]);
                setMinWidth();
                if (isLinearLayoutTextCannotSeen()) {
                    CircleColorAnimator
                            .fadeIn(linearLayoutButton, DURATION_200, false, 0);
                }
                break;
            case MASTER_PORTRAIT_SCENE:
                linearLayoutText.setVisibility(View.GONE);
                setRelativeLayoutMsgLoc(Gravity.CENTER_HORIZONTAL);
                int[] resourcePorTraits = sMasterResourcesMap.get(MASTER_PORTRAIT_SCENE);
                if (resourcePorTraits == null || resourcePorTraits.length != LENGTH_4) {
                    break;
                }
                buttonNormal.setText(resourcePorTraits[1]);
                buttonMaster.setText(resourcePorTraits[2]);
                setMinWidth();
                if (isLinearLayoutTextCannotSeen()) {
                    CircleColorAnimator
                            .fadeIn(linearLayoutButton, DURATION_200, false, 0);
                }
                break;
            case MASTER_SKY_SCENE:
                handleSky();
                break;
            case MASTER_SUPERNIGHT_SCENE:
                hanldeSuperNight();
                break;
            default:
                handleDefault();
                break;
        }
    }

    /**
     * Same steps as the landscape and portrait cases, using the sky resources.
     */
    private void handleSky() {
        linearLayoutText.setVisibility(View.GONE);
        setRelativeLayoutMsgLoc(Gravity.CENTER_HORIZONTAL);
        int[] resourceSkys = sMasterResourcesMap.get(MASTER_SKY_SCENE);
        if (resourceSkys == null || resourceSkys.length != LENGTH_4) {
            return;
        }
        buttonNormal.setText(resourceSkys[1]);
        buttonMaster.setText(resourceSkys[2]);
        setMinWidth();
        if (isLinearLayoutTextCannotSeen()) {
            CircleColorAnimator
                    .fadeIn(linearLayoutButton, DURATION_200, false, 0);
        }
    }

    /**
     * Like handleSky, but it also preselects the master button while mode exit for this scene
     * reads "false".
     */
    private void hanldeSuperNight() {
        linearLayoutText.setVisibility(View.GONE);
        setRelativeLayoutMsgLoc(Gravity.CENTER_HORIZONTAL);
        int[] resourceSuperNights = sMasterResourcesMap.get(MASTER_SUPERNIGHT_SCENE);
        if (resourceSuperNights == null || resourceSuperNights.length != LENGTH_4) {
            return;
        }
        buttonNormal.setText(resourceSuperNights[1]);
        buttonMaster.setText(resourceSuperNights[2]);
        String isSuperNightModeExit =
                PreferencesUtil.readSmartAssistantModeExit((Activity) context, currentSceneValue);
        if ("false".equals(isSuperNightModeExit)) {
            buttonNormal.setSelected(false);
            buttonMaster.setSelected(true);
        }
        setMinWidth();
        if (isLinearLayoutTextCannotSeen()) {
            CircleColorAnimator
                    .fadeIn(linearLayoutButton, DURATION_200, false, 0);
        }
    }

    /**
     * Clears every master flag and state, restores zoom if a master mode changed it, hides the
     * button row and the master icon, and shows the icon row at its natural width.
     */
    private void handleDefault() {
        setMasterParameterOff();
        currentMasterSceneState = 0;
        linearLayoutButton.setBackgroundResource(R.drawable.ic_camera_master_ai_manually_left);
        linearLayoutButton.setVisibility(View.GONE);
        if (isEnterMasterMode) {
            isEnterMasterMode = false;
            restoreZoomRatio();
        }
        masterSceneIcon.setVisibility(View.GONE);
        buttonNormal.setSelected(true);
        buttonMaster.setSelected(false);
        linearLayoutIcon.setAlpha(1.0f);
        linearLayoutIcon.setVisibility(View.VISIBLE);
        setMasterParameterOff();
        CircleColorAnimator.hideScrollBar(optionImageScrollBar, intelligenceScrollBarHolder);
        setLinearLayoutIconWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Gives both buttons the width of the wider label. When that reaches 110 dp, both get the
     * smaller text size and MINPADDING side padding and are remeasured, then the width is capped.
     * Example: if dpToPixel(110) is 330, a 360 px label is shrunk, and a remeasured 340 px becomes
     * 330.
     */
    private void setMinWidth() {
        int maxTextWidthNormal = (int)
                UiUtil.measureSingleLineTextWidth(buttonNormal);
        int maxTextWidthMaster = (int)
                UiUtil.measureSingleLineTextWidth(buttonMaster);
        int maxTextWidth = (maxTextWidthNormal < maxTextWidthMaster) ?
                maxTextWidthMaster : maxTextWidthNormal;
        Logger.d(TAG, "setMinWidth: " + maxTextWidth);
        if (maxTextWidth >= AppUtil.dpToPixel(MAXWIDTH_MASTER_BUTTON)) {
            int size = context.getResources()
                    .getDimensionPixelSize(R.dimen.smart_capture_master_button_min_text_size);
            buttonNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            buttonMaster.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            int oldPaddingBottom = buttonMaster.getPaddingBottom();
            int oldPaddingTop = buttonMaster.getPaddingTop();
            buttonMaster.setPadding(MINPADDING, oldPaddingTop, MINPADDING, oldPaddingBottom);
            buttonNormal.setPadding(MINPADDING, oldPaddingTop, MINPADDING, oldPaddingBottom);
            maxTextWidthNormal =
                    (int) UiUtil.measureSingleLineTextWidth(buttonNormal);
            maxTextWidthMaster =
                    (int) UiUtil.measureSingleLineTextWidth(buttonMaster);
            maxTextWidth =
                    (maxTextWidthNormal < maxTextWidthMaster) ? maxTextWidthMaster : maxTextWidthNormal;
            if (maxTextWidth >= AppUtil.dpToPixel(MAXWIDTH_MASTER_BUTTON)) {
                maxTextWidth = AppUtil.dpToPixel(MAXWIDTH_MASTER_BUTTON);
            }
            Logger.d(TAG, "setMinWidth: max larger than maxwidth");
        }
        buttonNormal.setMinWidth(maxTextWidth);
        buttonMaster.setMinWidth(maxTextWidth);
    }

    /**
     * Returns true when the press should be ignored; each check alone is enough.
     */
    private boolean justReturnNormalClick() {
        if (buttonNormal.isSelected()) {
            return true;
        } else if (isAnimationRunning(CircleColorAnimator.getIconAnimatorPair())) {
            Logger.d(TAG, "1return because of animation is running!");
            return true;
        }
        if (isAlphaHideAnimationRunning()) {
            return true;
        }
        if (isAlphaShowAnimRunning()) {
            return true;
        }
        return false;

    }

    /**
     * Mirror of justReturnNormalClick for the master button.
     */
    private boolean justReturn() {
        if (buttonMaster.isSelected()) {
            return true;
        } else if (isAnimationRunning(CircleColorAnimator.getIconAnimatorPair())) {
            Logger.d(TAG, "2return because of animation is running!");
            return true;
        }
        if (isAlphaHideAnimationRunning()) {
            return true;
        }
        if (isAlphaShowAnimRunning()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the card to the normal state and restores zoom if needed. For super night it also
     * records a manual exit; for sky it hides the effect scroll bar.
     */
    private void handleNormalClick() {
        setLinearLayoutIconWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        currentMasterSceneState = 0;
        masterSceneIcon.setVisibility(View.GONE);
        buttonNormal.setSelected(true);
        buttonMaster.setSelected(false);
        CircleColorAnimator.fadeIn(linearLayoutIcon, 0, false, 0);
        setMasterParameterOff();
        linearLayoutButton
                .setBackgroundResource(R.drawable.ic_camera_master_ai_manually_left);
        if (isEnterMasterMode) {
            isEnterMasterMode = false;
            restoreZoomRatio();
        }
        switch (masterScene) {
            case MASTER_SUPERNIGHT_SCENE:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The exit is recorded only when an assistant callback exists. Keep-card
                        // "true" and status INDEX_4 let attach restore the exit after a gallery
                        // return.
                        if (smartAssistantCallback != null) {
                            PreferencesUtil.writeSmartAssistantModeExit((Activity) context,
                                    currentSceneValue, "true");
                            PreferencesUtil
                                    .writeSmartKeepCardUi((Activity) context, "true");
                            persister.addStatusToList(INDEX_4);
                            smartAssistantCallback.onManualSwitchEixt(2);
                        }

                    }
                });
                break;
            case MASTER_SKY_SCENE:
                CircleColorAnimator.hideScrollBar(optionImageScrollBar, intelligenceScrollBarHolder);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the icon row's parameters are not RelativeLayout ones.
     */
    private void setLinearLayoutIconWidth(int width) {
        ViewGroup.LayoutParams layoutParams = linearLayoutIcon.getLayoutParams();
        RelativeLayout.LayoutParams lp = null;
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            lp = (RelativeLayout.LayoutParams) layoutParams;
        }
        if (lp == null) {
            return;
        }
        lp.width = width;
        linearLayoutIcon.setLayoutParams(lp);
    }

    private boolean isAlphaHideAnimationRunning() {
        return CircleColorAnimator.getAlphaHideAnimator() != null
                && CircleColorAnimator.getAlphaHideAnimator().isRunning();
    }

    private boolean isAlphaShowAnimRunning() {
        return CircleColorAnimator.getAlphaShowAnimator() != null
                && CircleColorAnimator.getAlphaShowAnimator().isRunning();
    }

    /**
     * Both animators must exist; the pair counts as running while either one runs.
     */
    private boolean isAnimationRunning(AnimatorPair animatorPair) {
        if (animatorPair == null) {
            return false;
        }
        return animatorPair.getVauleAnimatorHide() != null
                && animatorPair.getValueAnimatorShow() != null
                && (animatorPair.getValueAnimatorShow().isRunning()
                || animatorPair.getVauleAnimatorHide().isRunning());
    }

    /**
     * Turns an effect name into its byte id from magicSkyEffectTypeMaps, then applies the id,
     * stores it under KEY_MAGIC_SKY_EFFECT_SELECTED and reports it.
     */
    private void valueChaged(final String name) {
        ConcatLogger.log("uiChanged: ", name, TAG);
        setParameter(CaptureRequestKeys.MAGIC_SKY_EFFECT, magicSkyEffectTypeMaps.get(name));
        PreferencesUtil.writeString(preferences, "persist_on_awhile",
                KEY_MAGIC_SKY_EFFECT_SELECTED,
                String.valueOf(magicSkyEffectTypeMaps.get(name)));

        ReporterWrap.reportSmartAssistant(1243,
                String.format(Locale.ENGLISH,
                        "{effect:%s}", String.valueOf(magicSkyEffectTypeMaps.get(name))));
    }

    /**
     * Names serve both as option values and as display titles, paired by position with the
     * drawables. Each value change goes to valueChaged and then updates the scroll-bar
     * configuration.
     */
    private OptionConfigurationBuilder getOptionConfigurationBuilder(final Drawable[] imageDrawables,
                                                                     final String[] names, String defaultValue) {
        return OptionConfigurationBuilder
                .builder()
                .persistType("persist_on_awhile")
                .name("magic_sky_menu")
                .menuConfigurationService(menuConfigurationService)
                .scaleStep(STEP).title("MagicSkyMenu")
                .rank(0)
                .defaultValue(defaultValue)
                .options(names, names, imageDrawables)
                .optionChangeListener(new MenuConfiguration.ValueChangedListener() {
                    @Override
                    public void onValueChanged(String value, boolean byUI) {
                        valueChaged(value);
                        if (uiConfiguration != null) {
                            uiConfiguration.update();
                        }
                    }
                });
    }

    /**
     * The order must match getPicNames, because the options pair names and drawables by index.
     */
    @NonNull
    private Drawable[] getPicDrawables() {
        Drawable[] imageDrawables = new Drawable[]{
                context.getDrawable(R.drawable.magicsky1),
                context.getDrawable(R.drawable.magicsky2),
                context.getDrawable(R.drawable.magicsky3),
                context.getDrawable(R.drawable.magicsky4),
                context.getDrawable(R.drawable.magicsky5),
        };
        return imageDrawables;
    }

    /**
     * Assigns ids 1 to 5 to the five effect names in order, filling both maps. The maps must be
     * filled before any id lookup in initUiConfiguration, attach or setMagicSkyEffect.
     */
    @NonNull
    private String[] getPicNames() {
        String skyNames1 = context.getResources().getString(R.string.smart_capture2_maste_sky_effect1);
        String skyNames2 = context.getResources().getString(R.string.smart_capture2_maste_sky_effect2);
        String skyNames3 = context.getResources().getString(R.string.smart_capture2_maste_sky_effect3);
        String skyNames4 = context.getResources().getString(R.string.smart_capture2_maste_sky_effect4);
        String skyNames5 = context.getResources().getString(R.string.smart_capture2_maste_sky_effect5);
        final Byte one = 1;
        final Byte two = 2;
        final Byte three = 3;
        final Byte four = 4;
        final Byte five = 5;
        final String[] names = new String[]{skyNames1, skyNames2, skyNames3, skyNames4, skyNames5};
        magicSkyEffectTypeMaps.put(skyNames1, one);
        magicSkyEffectTypeMaps.put(skyNames2, two);
        magicSkyEffectTypeMaps.put(skyNames3, three);
        magicSkyEffectTypeMaps.put(skyNames4, four);
        magicSkyEffectTypeMaps.put(skyNames5, five);
        magicSkyEffectTypeIdMaps.put(one, skyNames1);
        magicSkyEffectTypeIdMaps.put(two, skyNames2);
        magicSkyEffectTypeIdMaps.put(three, skyNames3);
        magicSkyEffectTypeIdMaps.put(four, skyNames4);
        magicSkyEffectTypeIdMaps.put(five, skyNames5);
        return names;
    }

    /**
     * Builds the sky option from the stored id; a missing id (default -1) or an unknown id selects
     * the first name. It then creates the hidden scroll bar and registers its holder with the move
     * manager on the main looper.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initUiConfiguration() {
        Logger.d(TAG, "enter initUiConfiguration ... ");
        Drawable[] imageDrawables = getPicDrawables();
        String[] names = getPicNames();
        String currentMagicSkyNameID = PreferencesUtil
                .readString("persist_on_awhile",
                        KEY_MAGIC_SKY_EFFECT_SELECTED, String.valueOf(DEFAULT_VALUE));
        ConcatLogger.log("initUiConfiguration: currentMagicSkyNameID", currentMagicSkyNameID, TAG);
        try {
            String currentMagicSkyName;
            if (!magicSkyEffectTypeMaps
                    .containsValue(Byte.parseByte(currentMagicSkyNameID))) {
                Logger.d(TAG, "first time: ");
                currentMagicSkyName = names[0];
            } else {
                currentMagicSkyName = magicSkyEffectTypeIdMaps.get(Byte.parseByte(currentMagicSkyNameID));
            }
            OptionConfigurationBuilder skyBuilder =
                    getOptionConfigurationBuilder(imageDrawables, names, currentMagicSkyName);
            uiConfiguration =
                    skyBuilder.scrollBar(OptionConfiguration.Type.OPTION_IMAGE_SCROLL);
            optionImageScrollBar = getOptionImageScrollBar(uiConfiguration);
            optionImageScrollBar.setVisibility(View.GONE);
            intelligenceScrollBarHolder = new ScrollBarHolder();
            intelligenceScrollBarHolder.setScrollBar(optionImageScrollBar);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uiController != null && uiController.getMoveManager() != null) {
                        uiController.getMoveManager().addChildMoveable(intelligenceScrollBarHolder);
                    }
                }
            });
        } catch (NumberFormatException e) {
            androidx.appcompat.widget.LogAndDimensionHelper.logException(e, new StringBuilder("byte parse exception "), TAG);
        }
    }

    /**
     * Creates the scroll bar, shows the configuration's current value, and links the two in both
     * directions through ScrollBarValueListener and MenuValueSyncListener.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    private OptionImageScrollBar getOptionImageScrollBar(final OptionConfiguration item) {
        final OptionImageScrollBar optionImageScrollBar =
                new OptionImageScrollBar(context, false);
        optionImageScrollBar.setOnScrollBarChangeListener(new ScrollBarValueListener(item));

        Logger.d(TAG, "item.getName() = " + item.getName());
        Logger.d(TAG, "item.getValue() = " + item.getValue());
        Logger.d(TAG, "item.getDefaultValue() = " + item.getDefaultValue());

        optionImageScrollBar.setValue(item.getValue());
        item.addConfigurationChangeListener(new MenuValueSyncListener(optionImageScrollBar));

        return optionImageScrollBar;
    }

    /**
     * Applies the stored effect id, falling back to 1 when the id is not in the map; an id that
     * will not parse is only logged.
     */
    private void setMagicSkyEffect() {
        String currentMagicSkyNameID = PreferencesUtil
                .readString("persist_on_awhile",
                        KEY_MAGIC_SKY_EFFECT_SELECTED, String.valueOf(DEFAULT_VALUE));
        try {
            Byte effectTemp = Byte.parseByte(currentMagicSkyNameID);
            if (!magicSkyEffectTypeMaps.containsValue(effectTemp)) {
                effectTemp = 1;
            }
            setParameter(CaptureRequestKeys.MAGIC_SKY_EFFECT, effectTemp);
        } catch (NumberFormatException e) {
            androidx.appcompat.widget.LogAndDimensionHelper.logException(e, new StringBuilder("NumberFormatException parse exception "), TAG);
        }
    }

    /**
     * Selects the master button, hides the icon row and narrows it to 52 dp. It then applies the
     * mode for the current master code; the landscape case writes its state even when its
     * resources are missing.
     */
    private void handleMasterClick() {
        buttonNormal.setSelected(false);
        buttonMaster.setSelected(true);
        linearLayoutIcon.setAlpha(0.0f);
        linearLayoutIcon.setClickable(false);
        linearLayoutButton
                .setBackgroundResource(R.drawable.ic_camera_master_ai_manually_right);
        setLinearLayoutIconWidth(AppUtil.dpToPixel(LINERALAYOUT_ICON_MIN_WIDTH));
        switch (masterScene) {
            case MASTER_LANSCAPE_SCENE:
                currentMasterSceneState = MASTER_LANSCAPE_SCENE;
                int[] resourceIdsLandscape = sMasterResourcesMap.get(MASTER_LANSCAPE_SCENE);
                if (resourceIdsLandscape == null || resourceIdsLandscape.length != LENGTH_4) {
                    break;
                }
                CircleColorAnimator
                        .fadeIn(masterSceneIcon, 0, false, 0);
                masterSceneIcon.setImageResource(resourceIdsLandscape[0]);
                masterSceneIcon
                        .setContentDescription(context.getResources().getString(resourceIdsLandscape[INDEX_3]));
                masterTips.setText(resourceIdsLandscape[INDEX_3]);
                // Saves the current zoom before changing it, so that leaving the mode can restore
                // it.
                setWideAngle(0);
                setParameter(CaptureRequestKeys.MASTER_LANDSCAPE_ENABLE, (byte) 1);
                ReporterWrap.reportSmartAssistant(1242,
                        String.format(Locale.ENGLISH, MASTER_MODE, MASTER_LANSCAPE_SCENE));
                break;
            case MASTER_PORTRAIT_SCENE:
                handlePortrait();
                break;
            case MASTER_SKY_SCENE:
                currentMasterSceneState = MASTER_SKY_SCENE;
                setMagicSkyEffect();
                CircleColorAnimator.showScrollBar(optionImageScrollBar, intelligenceScrollBarHolder);
                setParameter(CaptureRequestKeys.MASTER_SKY_ENABLE, (byte) 1);
                ReporterWrap.reportSmartAssistant(1242,
                        String.format(Locale.ENGLISH, MASTER_MODE, MASTER_SKY_SCENE));
                break;
            case MASTER_SUPERNIGHT_SCENE:
                handleSuperNight();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike landscape, portrait and sky, no request flag is set here. Super night keeps the card,
     * marks mode exit "false", clears persisted statuses, then goes through changeModeOrRefreshUi,
     * which queues the mode switch for a mode-switch scene.
     */
    private void handleSuperNight() {
        currentMasterSceneState = MASTER_SUPERNIGHT_SCENE;
        int[] resourceIds = sMasterResourcesMap.get(MASTER_SUPERNIGHT_SCENE);
        if (resourceIds == null || resourceIds.length != LENGTH_4) {
            return;
        }
        CircleColorAnimator
                .fadeIn(masterSceneIcon, 0, false, 0);
        masterSceneIcon.setImageResource(resourceIds[0]);
        masterSceneIcon.setContentDescription(context.getResources().getString(resourceIds[3]));
        masterTips.setText(resourceIds[3]);
        ReporterWrap.reportSmartAssistant(1242,
                String.format(Locale.ENGLISH, MASTER_MODE, MASTER_SUPERNIGHT_SCENE));
        PreferencesUtil.writeSmartKeepCardUi((Activity) context, "true");
        PreferencesUtil.writeSmartAssistantModeExit((Activity) context, currentSceneValue, "false");
        if (persister != null) {
            persister.clearAllStatus();
        }

        changeModeOrRefreshUi();
    }

    /**
     * Mirrors the landscape case, with 2 passed to setWideAngle and the portrait request flag.
     */
    private void handlePortrait() {
        currentMasterSceneState = MASTER_PORTRAIT_SCENE;
        int[] resourceIds = sMasterResourcesMap.get(MASTER_PORTRAIT_SCENE);
        if (resourceIds == null || resourceIds.length != LENGTH_4) {
            return;
        }
        CircleColorAnimator
                .fadeIn(masterSceneIcon, 0, false, 0);
        masterSceneIcon.setImageResource(resourceIds[0]);
        masterSceneIcon.setContentDescription(context.getResources().getString(resourceIds[3]));
        masterTips.setText(resourceIds[3]);
        setWideAngle(2);
        setParameter(CaptureRequestKeys.MASTER_PORTRAIT_ENABLE, (byte) 1);
        ReporterWrap.reportSmartAssistant(1242,
                String.format(Locale.ENGLISH, MASTER_MODE, MASTER_PORTRAIT_SCENE));
    }

    /**
     * Without the zoom service nothing is saved or changed, and isEnterMasterMode stays false, so
     * no restore follows.
     */
    private void setWideAngle(int type) {
        if (zoomSwitchService != null) {
            lastTimeZoomRatio = currentZoomRatio;
            Logger.i(TAG, "set lastTimeZoomRatio = " + lastTimeZoomRatio);
            zoomSwitchService.setZoomValue(type);
            isEnterMasterMode = true;
        }
    }

    /**
     * Clears pending mainHandler work and then hides at once, using a fade of 0 ms. It hides the
     * scroll bar, hides the card if it exists, and turns master flags off.
     */
    private void hide() {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "hide view");
                CircleColorAnimator.hideScrollBar(optionImageScrollBar, intelligenceScrollBarHolder);
                if (smartCaptureTip != null) {
                    UiUtil.fadeScaleOut(smartCaptureTip, new UiUtil.ScaleAnimationWrap(
                            PIVOT_X_SELF, PIVOT_Y_SELF, SCALE_X_SELF, SCALE_Y_SELF, 0), true);
                }
                setMasterParameterOff();
            }
        });
    }

    /**
     * Sets the message block's gravity within its LinearLayout parent; any other parameter type is
     * logged and ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setRelativeLayoutMsgLoc(int type) {
        LogFormatter.log("setRelativeLayoutMsgLoc: ", type, TAG);
        ViewGroup.LayoutParams layoutParams = relativeLayoutMsg.getLayoutParams();
        LinearLayout.LayoutParams lp = null;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            lp = (LinearLayout.LayoutParams) layoutParams;
        }
        if (lp == null) {
            Logger.e(TAG, "setRelativeLayoutMsgLoc: Error!");
            return;
        }

        lp.gravity = type;
        relativeLayoutMsg.setLayoutParams(lp);
    }

    /**
     * Writes the key to both the capture and preview flows, then triggers a preview capture. It is
     * a no-op while mode is null, before attach or after super.detach.
     */
    private void setParameter(CaptureRequest.Key<Byte> key, byte value) {
        if (mode == null) {
            return;
        }
        mode.getCaptureFlow().setParameter(key, value);
        mode.getPreviewFlow().setParameter(key, value);
        mode.getPreviewFlow().capture(null);
    }

    /**
     * Writes 0 to all three master flags; super night has no flag here.
     */
    private void setMasterParameterOff() {
        setParameter(CaptureRequestKeys.MASTER_LANDSCAPE_ENABLE, (byte) 0);
        setParameter(CaptureRequestKeys.MASTER_PORTRAIT_ENABLE, (byte) 0);
        setParameter(CaptureRequestKeys.MASTER_SKY_ENABLE, (byte) 0);
    }

    /**
     * Posts the scene event with the current lists before switching, and skips any message that
     * has no object.
     */
    protected void processHandlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROCESS_SUSTAINED: {
                if (msg.obj == null) {
                    break;
                }
                final int currentStatus = (int) msg.obj;
                bus.post(new GlobalChangeEvent.SmartCaptureSceneEvent(currentSceneValue,
                        currentAllSceneLists));
                Logger.d(TAG, "handle MSG_PROCESS_SUSTAINED processStatus:currentStatus = "
                        + currentStatus);
                switchMode(currentStatus);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reports the switch, then on the main looper sets change-mode "true", which
     * checkSmartTipsWhenAttach reads on the next attach, and asks the assistant to enter auto
     * mode. Nothing happens without a callback.
     */
    protected void switchMode(int actionName) {
        if (smartAssistantCallback != null) {
            LogFormatter.log("switchMode actionName = ", actionName, TAG);
            ReporterWrap.reportSmartAssistant(1211,
                    String.format(Locale.ENGLISH, "{mode:%d}", actionName));

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (smartAssistantCallback == null) {
                        return;
                    }
                    PreferencesUtil.writeSmartAssistantChangeMode((Activity) context, "true");
                    smartAssistantCallback.onAutoSwitchEnter(currentSceneValue);
                }
            });
        }

    }

    /**
     * Unlike setParameter, this touches only the preview flow, and it also checks that the preview
     * flow exists.
     */
    protected <T> void applyRequest(CaptureRequest.Key<T> key, T value) {
        if (mode != null && mode.getPreviewFlow() != null) {
            Logger.d(TAG, "applyRequest start key = " + key + ", value = " + value);
            mode.getPreviewFlow().setParameter(key, value);
            mode.getPreviewFlow().capture(null);
            Logger.d(TAG, "applyRequest end key = " + key + ", value = " + value);
        }
    }

}
