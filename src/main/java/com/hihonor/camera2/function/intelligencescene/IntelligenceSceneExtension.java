/*
 * Shows an on-screen icon for the scene that the camera's intelligence scene recognition reports,
 * with an optional text tip beside it. On attach it writes the scene mode request key as on for
 * both preview and capture and listens to completed preview results. It keeps the high byte of
 * each scene result as the current scene, and any change posts a UI refresh to the main thread.
 * The icon drawable and tip text come from two static maps keyed by that scene value, and a scene
 * missing from them hides both views. A one-time guide tip is tracked by a stored preference;
 * touches, capture starts, a black screen or detach hide the views. Still captures also receive
 * the current scene as the sceneRecognition parameter.
 */
package com.hihonor.camera2.function.intelligencescene;

import logging.DebugLog;
import format.StringFormatter;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SmartAssistantUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

public class IntelligenceSceneExtension
        extends FunctionBase {
    private static final String TAG = "IntelligenceSceneExtension";

    /**
     * Sentinel that getTipsString returns when the scene has no tip text; showSceneTips compares
     * against the same literal and then shows nothing.
     */
    private static final String ILLEGAL_STRING = "illegal_string";

    private static final int DEFAULT = -1;

    /**
     * Tip fade-out delay in milliseconds; showSceneTips writes the same 3000 as a literal.
     */
    private static final int FADE_OUT_DELAY = 3000;

    /**
     * Scene values are multiples of 256, so each one sits wholly in the high byte of the result;
     * the map keys in the static block use these same numbers.
     */
    private static final int MODE_PORTRAIT = 256;

    private static final int MODE_SAND = 512;

    private static final int MODE_SKY = 768;

    private static final int MODE_SUNSET = 1024;

    private static final int MODE_FOOD = 1280;

    private static final int MODE_FLOWER = 1536;

    private static final int MODE_PLANT = 1792;

    private static final int MODE_SNOW = 2048;

    private static final int MODE_NIGHT = 2304;

    private static final int MODE_TEXT = 2560;

    private static final int MODE_STAGE = 2816;

    private static final int MODE_CAT = 3072;

    private static final int MODE_DOG = 3328;

    private static final int MODE_MOVING = 3584;

    private static final int MODE_PET = 3840;

    /**
     * Equals 0xFF00, the mask processCaptureResult applies; for example, a result of 0x0A05 masks
     * to 0x0A00 = 2560, the MODE_TEXT value.
     */
    private static final int MODE_MASK = 65280;

    /**
     * Maps a scene value to its icon drawable; refreshUi shows the icon only for scenes that are
     * keys here. Filled once in the static block.
     */
    private static Map<Integer, Integer> sModeResourceMap = new HashMap<>(16);

    /**
     * Maps a scene value to the scene name inserted into the scene_tips_whole format; a missing
     * key makes getTipsString return ILLEGAL_STRING.
     */
    private static Map<Integer, Integer> sSceneStringMap = new HashMap<>(16);

    /**
     * While the first guide tip is showing, a down touch outside both the tips bubble and the icon
     * hides the guide on the main thread. If either view is null, isTouchDownOutsideView returns
     * false and the guide stays.
     */
    private TouchEventService.TouchListener touchListener = new TouchEventService.TouchListener()
    {
        @Override
        public final void dispatchTouchEvent(MotionEvent event)
        {
            if (IntelligenceSceneExtension.this.isFirstGuideTipsShowing)
            {
                IntelligenceSceneExtension extension = IntelligenceSceneExtension.this;
                if ((extension.isTouchDownOutsideView(extension.sceneTips, event)) && (extension.isTouchDownOutsideView(extension.sceneIcon, event)))
                {
                    Logger.d("IntelligenceSceneExtension", "touch down event outside tips");
                    IntelligenceSceneExtension.this.mainHandler.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            IntelligenceSceneExtension.this.hideFirstGuideTips();
                        }
                    });
                }
            }
        }
    };

    /**
     * Entering the black screen hides icon and tips. Exiting does nothing, so the icon returns
     * only when processCaptureResult next sees a different scene.
     */
    private BlackScreenService.BlackScreenStateCallback blackScreenStateCallback = new BlackScreenService.BlackScreenStateCallback()
    {
        @Override
        public final void onEnter()
        {
            IntelligenceSceneExtension.this.hide();
        }

        @Override
        public final void onExit() {}
    };

    /**
     * Created in prepareFunctionUi and null until then; every use checks for null first except the
     * fade-out runnable.
     */
    private SceneTipsView sceneTips;

    private SceneIconView sceneIcon;

    /**
     * Set in attach and cleared in detach; refreshUi does nothing while this is false.
     */
    private boolean isAttached = false;

    /**
     * -1 means no scene seen yet. Masked results are never negative, so after attach resets this
     * field the first result always counts as a change.
     */
    private int currentScene = -1;

    /**
     * True while the one-time guide text occupies sceneTips. Icon clicks leave it in place;
     * touches outside, capture starts, hide and scene changes clear it.
     */
    private boolean isFirstGuideTipsShowing = false;

    /**
     * All view changes run through this main-looper handler; hide and refreshUi remove every
     * pending message on it, fade-outs included.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Token for the tips fade-out, so the icon click can cancel just that message and leave other
     * posts alone.
     */
    private final Object fadeOutToken = new Object();

    /**
     * False until the first refreshUi that shows an icon. The guide tip can appear only during
     * that refresh, and later icon refreshes hide any tip still visible.
     */
    private boolean isShowTips = false;

    /**
     * Registered on the preview flow, so each completed preview frame is checked for a scene
     * change.
     */
    private HnCaptureCallback captureCallback = new HnCaptureCallback()
    {
        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result)
        {
            IntelligenceSceneExtension.this.processCaptureResult(result);
        }
    };

    /**
     * Adds the current scene to a still capture's parameters as decimal text, for example "768"
     * for sky or "-1" before any result, then completes the promise so the flow can go on.
     */
    private final Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler()
    {
        @Override
        public final int getRank()
        {
            return 115;
        }

        @Override
        public final void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise)
        {
            DebugLog.e(filterDirectory.LogMessageBuilder.begin("current scene = "), IntelligenceSceneExtension.this.currentScene, "IntelligenceSceneExtension");
            parameter.addParameter("sceneRecognition", String.valueOf(IntelligenceSceneExtension.this.currentScene));
            promise.done();
        }
    };

    private BlackScreenService blackScreenService;

    private TouchEventService touchEventService;

    public IntelligenceSceneExtension(Context context, FunctionConfiguration configuration)
    {
        super(context, configuration);
    }

    /**
     * Writes 0 to the scene mode key on both the preview and capture flows, then calls capture on
     * the preview flow once both are set. Does nothing without a mode.
     */
    private void applyModeOff()
    {
        Mode mode = this.mode;
        if (mode == null) {
            return;
        }
        Mode.CaptureFlow previewFlow = mode.getPreviewFlow();
        CaptureRequest.Key key = CaptureRequestKeys.INTELLIGENCE_SCENE_MODE;
        previewFlow.setParameter(key, Byte.valueOf((byte)0));
        this.mode.getCaptureFlow().setParameter(key, Byte.valueOf((byte)0));
        this.mode.getPreviewFlow().capture(null);
    }

    /**
     * Same as applyModeOff but writes 1; attach calls it before it registers the result callback.
     */
    private void applyModeOn()
    {
        Mode mode = this.mode;
        if (mode == null) {
            return;
        }
        Mode.CaptureFlow previewFlow = mode.getPreviewFlow();
        CaptureRequest.Key key = CaptureRequestKeys.INTELLIGENCE_SCENE_MODE;
        previewFlow.setParameter(key, Byte.valueOf((byte)1));
        this.mode.getCaptureFlow().setParameter(key, Byte.valueOf((byte)1));
        this.mode.getPreviewFlow().capture(null);
    }

    /**
     * Builds the icon only once, so repeated calls keep the existing view. The icon starts GONE
     * until refreshUi shows it.
     */
    private void initSceneIconLayout()
    {
        if (this.sceneIcon == null)
        {
            SceneIconView icon = new SceneIconView(this.context);
            this.sceneIcon = icon;
            icon.setTag("view_tag_intelligence_scene_icon");
            this.sceneIcon.setVisibility(View.GONE);
            this.sceneIcon.setClickable(true);
            // A tap shows the tip for the current scene and reports it, unless the guide tip is
            // up; in that case the guide is left showing.
            this.sceneIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    // Drops a pending tips fade-out. The tip shown next then gets its full delay.
                    IntelligenceSceneExtension.this.mainHandler.removeCallbacksAndMessages(IntelligenceSceneExtension.this.fadeOutToken);
                    IntelligenceSceneExtension.this.mainHandler.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            if (!IntelligenceSceneExtension.this.isFirstGuideTipsShowing)
                            {
                                IntelligenceSceneExtension.this.showSceneTips();
                                // The scene value goes into the report as decimal text, for
                                // example "2304".
                                ReporterWrap.reportSmartAssistant(1214, String.valueOf(IntelligenceSceneExtension.this.currentScene));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the tips bubble only once and keeps it GONE until it is shown; its width, padding and
     * text size come from dimension resources.
     */
    private void initSceneTipsLayout()
    {
        if (this.sceneTips == null)
        {
            SceneTipsView tips = new SceneTipsView(this.context);
            this.sceneTips = tips;
            tips.setTag("view_tag_intelligence_scene_tips");
            Drawable drawable = this.context.getDrawable(R.drawable.scene_tips_pop);
            // Auto-mirroring flips the bubble background in right-to-left layouts.
            drawable.setAutoMirrored(true);
            this.sceneTips.setBackground(drawable);
            this.sceneTips.setClickable(true);
            int maxWidth = this.context.getResources().getDimensionPixelSize(R.dimen.scene_tips_max_width);
            int paddingStart = this.context.getResources().getDimensionPixelSize(R.dimen.scene_tips_text_padding_start);
            int paddingUp = this.context.getResources().getDimensionPixelSize(R.dimen.scene_tips_text_padding_up);
            int paddingDown = this.context.getResources().getDimensionPixelSize(R.dimen.scene_tips_text_padding_down);
            float textSize = this.context.getResources().getDimensionPixelSize(R.dimen.scene_tips_text_size);
            this.sceneTips.setMaxWidth(maxWidth);
            // paddingStart is used for both left and right, so the horizontal padding is
            // symmetric.
            this.sceneTips.setPadding(paddingStart, paddingUp, paddingStart, paddingDown);
            // Pixels match the size read from getDimensionPixelSize.
            this.sceneTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.sceneTips.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the localized tip for currentScene by inserting the scene name resource into
     * scene_tips_whole. Returns ILLEGAL_STRING when the scene has no entry or a null entry, for
     * example -1 or 0.
     */
    private String getTipsString()
    {
        int scene = this.currentScene;
        String tips;
        if (!sSceneStringMap.containsKey(Integer.valueOf(scene)))
        {
            Logger.d("IntelligenceSceneExtension", "get illegal string, not show tips");
            tips = "illegal_string";
        }
        else
        {
            Integer stringId = sSceneStringMap.get(Integer.valueOf(scene));
            if (stringId == null)
            {
                Logger.e("IntelligenceSceneExtension", "string resource system error.");
                tips = "illegal_string";
            }
            else
            {
                String wholeFormat = this.context.getResources().getString(R.string.scene_tips_whole);
                String sceneName = this.context.getResources().getString(stringId.intValue());
                // Locale.ENGLISH only fixes how the format specifiers are rendered; the words
                // themselves come from the context's resources.
                tips = String.format(Locale.ENGLISH, wholeFormat, new Object[] { sceneName });
            }
        }
        return tips;
    }

    /**
     * Removes every pending message on mainHandler, refreshes and fade-outs included, then posts a
     * hide of both views and clears the guide flag. The stored preference stays "true", so the
     * guide is not offered again.
     */
    private void hide()
    {
        this.mainHandler.removeCallbacksAndMessages(null);
        this.mainHandler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                Logger.d("IntelligenceSceneExtension", "hide scene icon");
                if (IntelligenceSceneExtension.this.sceneIcon != null) {
                    IntelligenceSceneExtension.this.sceneIcon.setVisibility(View.GONE);
                }
                if (IntelligenceSceneExtension.this.sceneTips != null)
                {
                    IntelligenceSceneExtension.this.sceneTips.setVisibility(View.GONE);
                    if (IntelligenceSceneExtension.this.isFirstGuideTipsShowing) {
                        IntelligenceSceneExtension.this.isFirstGuideTipsShowing = false;
                    }
                }
            }
        });
    }

    /**
     * Hides the guide at once; both callers reach this method on the main thread through
     * mainHandler.
     */
    private void hideFirstGuideTips()
    {
        if (this.sceneTips == null) {
            return;
        }
        this.isFirstGuideTipsShowing = false;
        this.sceneTips.setVisibility(View.GONE);
    }

    /**
     * Compares raw screen coordinates, so getTipsLocation must report its rect in screen space.
     * Only ACTION_DOWN counts, and a null rect counts as inside.
     */
    private boolean isTouchDownOutsideView(IntelligenceSceneView view, MotionEvent event)
    {
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (view != null))
        {
            RectF tipsLocation = view.getTipsLocation();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            if ((tipsLocation != null) && (!tipsLocation.contains(rawX, rawY))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Results without the scene key are ignored, and refreshUi runs only when the masked value
     * changes. For example, results 0x0301 then 0x0302 both mask to 768 and trigger one refresh.
     */
    private void processCaptureResult(CaptureResult result)
    {
        Integer sceneValue = result.get(CaptureResultKeys2.INTELLIGENCE_SCENE_RESULT);
        if (sceneValue == null) {
            return;
        }
        // only the high byte identifies the scene type
        int scene = sceneValue.intValue() & 0xFF00;
        if (this.currentScene != scene)
        {
            DebugLog.e(StringFormatter.newBuilder("scene has changed, new scene is: ", scene, " old scene is: "), this.currentScene, "IntelligenceSceneExtension");
            this.currentScene = scene;
            refreshUi();
        }
    }

    /**
     * Replaces any pending UI work with one update that reads currentScene when it runs. A scene
     * in sModeResourceMap shows its icon; any other value, such as 0, hides the icon, the tips and
     * the guide.
     */
    private void refreshUi()
    {
        if (this.isAttached)
        {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if ((IntelligenceSceneExtension.this.sceneIcon != null) && (IntelligenceSceneExtension.this.sceneTips != null))
                    {
                        String message;
                        if (IntelligenceSceneExtension.sModeResourceMap.containsKey(Integer.valueOf(IntelligenceSceneExtension.this.currentScene)))
                        {
                            // The guide can appear only on the first shown icon of this object,
                            // and only while the stored flag still reads "false"; writing "true"
                            // prevents any later showing.
                            if ((!IntelligenceSceneExtension.this.isShowTips) && ("false".equals(PreferencesUtil.readString("persist_never_restore", "intelligence_scene_recommended", "false"))))
                            {
                                IntelligenceSceneExtension.this.sceneTips.setText(R.string.first_scene_tips);
                                IntelligenceSceneExtension.this.sceneTips.setVisibility(View.VISIBLE);
                                PreferencesUtil.writeString("persist_never_restore", "intelligence_scene_recommended", "true");
                                IntelligenceSceneExtension.this.isFirstGuideTipsShowing = true;
                            }
                            IntelligenceSceneExtension.this.sceneIcon.setImageResource(IntelligenceSceneExtension.sModeResourceMap.get(Integer.valueOf(IntelligenceSceneExtension.this.currentScene)).intValue());
                            // While the guide is up, the icon's description carries the guide text
                            // instead of the scene tip.
                            IntelligenceSceneExtension.this.sceneIcon.setContentDescription(IntelligenceSceneExtension.this.isFirstGuideTipsShowing ? IntelligenceSceneExtension.this.context.getResources().getString(R.string.first_scene_tips) : IntelligenceSceneExtension.this.getTipsString());
                            IntelligenceSceneExtension.this.sceneIcon.setVisibility(View.VISIBLE);
                            Logger.i("IntelligenceSceneExtension", "scene icon is visible...");
                            // On later refreshes, a visible tip (guide or scene tip) belongs to
                            // the old scene and is hidden. On the first refresh isShowTips is
                            // still false, so a guide shown just above stays.
                            if ((IntelligenceSceneExtension.this.sceneTips != null) && (IntelligenceSceneExtension.this.sceneTips.getVisibility() == View.VISIBLE) && (IntelligenceSceneExtension.this.isShowTips))
                            {
                                Logger.i("IntelligenceSceneExtension", "sceneTips will gone...");
                                IntelligenceSceneExtension.this.sceneTips.setVisibility(View.GONE);
                                IntelligenceSceneExtension.this.isFirstGuideTipsShowing = false;
                                IntelligenceSceneExtension.this.sceneIcon.setContentDescription(IntelligenceSceneExtension.this.getTipsString());
                            }
                            IntelligenceSceneExtension.this.isShowTips = true;
                            StringBuilder builder = filterDirectory.LogMessageBuilder.begin("show scene icon when refresh UI, current scene is: ");
                            builder.append(IntelligenceSceneExtension.this.currentScene);
                            message = builder.toString();
                        }
                        else
                        {
                            if (IntelligenceSceneExtension.this.isFirstGuideTipsShowing) {
                                IntelligenceSceneExtension.this.isFirstGuideTipsShowing = false;
                            }
                            IntelligenceSceneExtension.this.sceneIcon.setVisibility(View.GONE);
                            IntelligenceSceneExtension.this.sceneTips.setVisibility(View.GONE);
                            message = "hide scene icon when refresh UI";
                        }
                        Logger.d("IntelligenceSceneExtension", message);
                    }
                    else
                    {
                        Logger.d("IntelligenceSceneExtension", "scene icon or tips view is null, not refresh UI");
                    }
                }
            });
        }
    }

    /**
     * Shows the tip for currentScene and queues its fade-out under fadeOutToken. Does nothing if
     * the view is missing or the scene has no string entry.
     */
    private void showSceneTips()
    {
        if (this.sceneTips == null) {
            return;
        }
        String tipsString = getTipsString();
        if ("illegal_string".equals(tipsString)) {
            return;
        }
        this.sceneTips.setText(tipsString);
        this.sceneTips.setVisibility(View.VISIBLE);
        // fade the tips out again after a short delay
        this.mainHandler.postAtTime(new Runnable()
        {
            @Override
            public final void run()
            {
                IntelligenceSceneExtension.this.sceneTips.setVisibility(View.GONE);
            }
        }, this.fadeOutToken, SystemClock.uptimeMillis() + 3000L);
    }

    /**
     * Resets the scene, turns the mode key on, registers the result, capture-start and pre-capture
     * hooks, then adds both views to the intelligence area. The views exist only if
     * prepareFunctionUi has already run.
     */
    @Override
    public void attach(@NonNull Mode mode)
    {
        super.attach(mode);
        this.isAttached = true;
        this.currentScene = -1;
        applyModeOn();
        mode.getPreviewFlow().addCaptureCallback(this.captureCallback);
        // Hides the guide tip when a still capture starts, posting the change to the main thread.
        mode.getCaptureFlow().addCaptureCallback(new HnCaptureCallback()
        {
            @Override
            public final void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber)
            {
                Logger.d("IntelligenceSceneExtension", "onCaptureStarted");
                if (IntelligenceSceneExtension.this.isFirstGuideTipsShowing) {
                    IntelligenceSceneExtension.this.mainHandler.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            IntelligenceSceneExtension.this.hideFirstGuideTips();
                        }
                    });
                }
            }
        });
        mode.getCaptureFlow().addPreCaptureHandler(this.preCaptureHandler);
        this.uiService.addViewIn(this.sceneIcon, Location.INTELLIGENCE_AREA);
        this.uiService.addViewIn(this.sceneTips, Location.INTELLIGENCE_AREA);
    }

    /**
     * Reverses attach: drops the pre-capture handler, clears isAttached, turns the mode key off
     * and hides the views before removing them; super.detach runs last.
     */
    @Override
    public void detach()
    {
        Logger.d("IntelligenceSceneExtension", "detach");
        Mode mode = this.mode;
        if (mode != null) {
            mode.getCaptureFlow().removePreCaptureHandler(this.preCaptureHandler);
        }
        // Cleared before hide runs, so a result arriving from now on cannot post a refresh that
        // shows the icon again.
        this.isAttached = false;
        applyModeOff();
        hide();
        this.uiService.removeViewIn(this.sceneIcon, Location.INTELLIGENCE_AREA);
        this.uiService.removeViewIn(this.sceneTips, Location.INTELLIGENCE_AREA);
        super.detach();
    }

    /**
     * Looks up the touch and black-screen services; either may be absent, and then its listener is
     * not registered.
     */
    @Override
    public void init(@NonNull CameraEnvironment environment)
    {
        super.init(environment);
        TouchEventService touchService = this.platformService.getService(TouchEventService.class);
        this.touchEventService = touchService;
        if (touchService != null) {
            touchService.addListener(this.touchListener);
        }
        BlackScreenService blackScreen = this.platformService.getService(BlackScreenService.class);
        this.blackScreenService = blackScreen;
        if (blackScreen != null) {
            blackScreen.addCallback(this.blackScreenStateCallback);
        }
    }

    /**
     * Returns false when the smart assistant is supported, or when smart capture is both enabled
     * and supported. Otherwise bit 0 of INTELLIGENCE_SCENE_SUPPORTED decides: 3 gives true, 2
     * gives false, and a missing key gives false.
     */
    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics)
    {
        String message;
        if (SmartAssistantUtil.isSupportedSmartAssistant(characteristics)) {
            message = "isAvailable, not Supported when master AI";
        } else {
            if ((!CustomConfigurationUtil.isSmartCaptureEnabled()) || (!CameraUtil.isSmartCaptureSupported(characteristics)))
            {
                Byte supported = characteristics.get(CharacteristicKeys2.INTELLIGENCE_SCENE_SUPPORTED);
                Logger.logD("IntelligenceSceneExtension", "isAvailable IntelligenceScene = " + supported);
                return (supported != null) && ((supported.byteValue() & 0x1) != 0);
            }
            message = "isAvailable, not Supported when smartcapture";
        }
        Logger.logD("IntelligenceSceneExtension", message);
        return false;
    }

    /**
     * Creates both views before attach adds them; each init method builds its view only once.
     */
    @Override
    public void prepareFunctionUi()
    {
        super.prepareFunctionUi();
        initSceneIconLayout();
        initSceneTipsLayout();
    }

    /**
     * Fills both maps with the same scene keys. Cat and dog are added only when their taboo bits
     * are clear, and a scene left out shows no icon and no tip.
     */
    static
    {
        sModeResourceMap.put(Integer.valueOf(256), Integer.valueOf(R.drawable.scene_mode_portrait));
        sModeResourceMap.put(Integer.valueOf(512), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_sand));
        sModeResourceMap.put(Integer.valueOf(768), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_sky));
        sModeResourceMap.put(Integer.valueOf(1024), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_sunset));
        sModeResourceMap.put(Integer.valueOf(1280), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_food));
        sModeResourceMap.put(Integer.valueOf(1536), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_flower));
        sModeResourceMap.put(Integer.valueOf(1792), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_plant));
        sModeResourceMap.put(Integer.valueOf(2048), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_snow));
        sModeResourceMap.put(Integer.valueOf(2304), Integer.valueOf(R.drawable.scene_mode_night));
        sModeResourceMap.put(Integer.valueOf(2560), Integer.valueOf(R.drawable.scene_mode_text));
        sModeResourceMap.put(Integer.valueOf(2816), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_stage));
        // taboo icon config: bit 2 hides the cat scene, bit 1 hides the dog scene
        int tabooIcons = CustomConfigurationUtil.getTabooIconsConfig(AppUtil.getContext());
        // For example, a config of 3 drops both cat and dog, while 1 drops only dog.
        if ((tabooIcons & 0x2) != 2) {
            sModeResourceMap.put(Integer.valueOf(3072), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_cat));
        }
        if ((CustomConfigurationUtil.getTabooIconsConfig(AppUtil.getContext()) & 0x1) != 1) {
            sModeResourceMap.put(Integer.valueOf(3328), Integer.valueOf(R.drawable.camera_icsvg_hncamera_ai_dog));
        }
        sModeResourceMap.put(Integer.valueOf(3584), Integer.valueOf(R.drawable.camera_icsvg_hncamera_watermark_sport));
        sModeResourceMap.put(Integer.valueOf(3840), Integer.valueOf(R.drawable.scene_mode_pet));
        sSceneStringMap.put(Integer.valueOf(256), Integer.valueOf(R.string.scene_tips_portrait));
        sSceneStringMap.put(Integer.valueOf(512), Integer.valueOf(R.string.scene_tips_beach));
        sSceneStringMap.put(Integer.valueOf(768), Integer.valueOf(R.string.scene_tips_sky));
        sSceneStringMap.put(Integer.valueOf(1024), Integer.valueOf(R.string.scene_tips_sun));
        sSceneStringMap.put(Integer.valueOf(1280), Integer.valueOf(R.string.scene_tips_food));
        sSceneStringMap.put(Integer.valueOf(1536), Integer.valueOf(R.string.scene_tips_flower));
        sSceneStringMap.put(Integer.valueOf(1792), Integer.valueOf(R.string.scene_tips_plant));
        sSceneStringMap.put(Integer.valueOf(2048), Integer.valueOf(R.string.scene_tips_snow));
        sSceneStringMap.put(Integer.valueOf(2304), Integer.valueOf(R.string.scene_tips_night));
        sSceneStringMap.put(Integer.valueOf(2560), Integer.valueOf(R.string.scene_tips_text));
        sSceneStringMap.put(Integer.valueOf(2816), Integer.valueOf(R.string.scene_tips_stage));
        if ((CustomConfigurationUtil.getTabooIconsConfig(AppUtil.getContext()) & 0x1) != 1) {
            sSceneStringMap.put(Integer.valueOf(3328), Integer.valueOf(R.string.scene_tips_dog));
        }
        if ((CustomConfigurationUtil.getTabooIconsConfig(AppUtil.getContext()) & 0x2) != 2) {
            sSceneStringMap.put(Integer.valueOf(3072), Integer.valueOf(R.string.scene_tips_cat));
        }
        sSceneStringMap.put(Integer.valueOf(3584), Integer.valueOf(R.string.scene_tips_moving));
        sSceneStringMap.put(Integer.valueOf(3840), Integer.valueOf(R.string.scene_tips_pet));
    }
}
