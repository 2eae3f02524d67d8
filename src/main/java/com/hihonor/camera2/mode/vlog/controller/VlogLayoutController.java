/*
 * Switches the vlog mode screen between a template state and a hidden state. In the template state
 * a demo video plays over a blacked-out preview and the usual video controls are suppressed; in
 * the hidden state those controls come back. The controller keeps one of three template states
 * (show, hide, released), and active() replays the stored state. showTemplate, hideTemplate and
 * release each drive the same set of helpers: feature conflict params, the black cover, the zoom
 * bar, the tip area, the switch-camera icon, the mode indicator and the shutter drawable. While
 * the black cover is visible, a touch listener forwards touches that land in the preview rect,
 * outside the demo video, to the preview area view. The demo video and the background music never
 * play together: starting the demo releases the music, and a user-driven hide restarts the music
 * when that feature is on.
 */
package com.hihonor.camera2.mode.vlog.controller;

import thumbnail.ThumbnailUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.platform.service.ZoomBarStatusService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ThumbnailControllerInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.mode.vlog.template.VlogMusic;
import com.hihonor.camera2.mode.vlog.ui.VlogDemoPlayer;
import com.hihonor.camera2.ui.container.footer.FooterBar;
import com.hihonor.camera2.ui.container.modeswitch.IndicatorBar;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.MediaPlayHelper;
import com.hihonor.util.TouchHitChecker;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vlog Layout Controller.
 */
public class VlogLayoutController {
    /**
     * TAG is used for every log line in this controller.
     */
    private static final String TAG = "VlogLayoutController";
    /**
     * The three strings below are the only values templateState takes; they are compared with
     * equals and switch, never shown to the user.
     */
    private static final String TEMPLATE_STATE_SHOW = "show";
    private static final String TEMPLATE_STATE_HIDE = "hide";
    private static final String TEMPLATE_STATE_RELEASED = "released";
    /**
     * Features hidden under FeatureId.MODE while the template shows and cleared again when it
     * hides. ONETAKE_GESTURE_RECOGNITION is special-cased in updateFeatureVisibility so that an
     * existing disabled state survives both transitions.
     */
    private final List<FeatureId> featureIdList = Arrays.asList(FeatureId.BEAUTY_LEVEL,
        FeatureId.DUAL_BEAUTY, FeatureId.ONETAKE_GESTURE_RECOGNITION,
        FeatureId.VLOG_MUSIC, FeatureId.VIDEO_SWITCHING_ENTRY,
        FeatureId.SETTING_ENTRY, FeatureId.MULTI_VIDEO_LUT_FILTER,
        FeatureId.VIDEO_FPS, FeatureId.SLOW_MOTION_SETTING_FPS,
        FeatureId.VIDEO_RESOLUTION, FeatureId.TWINS_VIDEO_RESOLUTION,
        FeatureId.SLOW_MOTION_RESOLUTION);
    /**
     * Pairs showMusicTipText with hideMusicTipText, so a tip is shown at most once until it is
     * hidden again.
     */
    private boolean isTipsShown;
    /**
     * Starts as released, which active() treats like show, so the first activation always opens
     * the template.
     */
    private String templateState = TEMPLATE_STATE_RELEASED;
    private Context context;
    private UiServiceInterface uiService;
    private PlatformService platformService;
    private ZoomBarStatusService zoomBarStatusService;
    private TouchEventService touchEventService;
    /**
     * Both shutter drawables are created lazily on first use and then reused for the controller's
     * lifetime.
     */
    private ModeConfiguration.ShutterButtonAnimatable startShutterButton;
    private ModeConfiguration.ShutterButtonAnimatable previewShutterButton;
    private FunctionEnvironmentInterface functionEnvironment;
    private VlogDemoPlayer vlogDemoPlayer;
    private boolean isActive;
    /**
     * Holds the last music given to startDemoVideo, even when that call returned early.
     * showTemplate replays it, and stopDemoVideo uses it for background music.
     */
    private VlogMusic currentVlogMusic;
    /**
     * Set in active() and nulled in deactive(). The shutter helpers return early while it is null.
     */
    private ModeConfiguration attributes;
    /**
     * Registered only while the black cover is VISIBLE and removed when the cover is set to GONE
     * (see updatePreviewBlackCoverVisibility).
     */
    private TouchEventService.TouchListener activityTouchListener = new TouchEventService.TouchListener() {
        @Override
        public void dispatchTouchEvent(@NonNull MotionEvent ev) {
            View decorview = null;
            if (context instanceof Activity) {
                // When the context is not an Activity, or this id finds no view, the listener
                // returns without acting.
                decorview = ((Activity) context).findViewById(2131297940);
            }
            if (decorview == null) {
                return;
            }

            //TOUCH事件落在decorview上时不处理
            if (!TouchHitChecker.isTouchInView(ev, decorview)) {
                if (vlogDemoPlayer == null) {
                    return;
                }
                View mPlayVideoView = vlogDemoPlayer.lytVideoView;
                // Touches inside the visible demo video are left alone; only touches outside it
                // are considered for forwarding.
                if (mPlayVideoView != null && mPlayVideoView.isShown()
                        && !TouchHitChecker.isTouchInView(ev, mPlayVideoView)) {
                    if (!(uiService instanceof UiServiceImpl)) {
                        return;
                    }

                    // 模式切换栏单独处理
                    View indicatorView = ((UiServiceImpl) uiService).getContainerManager()
                            .getContainer(Location.INDICATOR_BAR).getView();
                    if (TouchHitChecker.isTouchInView(ev, indicatorView)) {
                        return;
                    }

                    // The rect is read on every touch, so forwarding follows the current preview
                    // layout.
                    Rect mPreviewLayoutRect = BaseUiModel.from(context).getCurrentPreviewAreaRect();
                    //如果是落在预览区域之上的事件，指定到底下view上
                    if (TouchHitChecker.isTouchInRect(ev, mPreviewLayoutRect)) {
                        // Converts to coordinates local to the preview view. For example, a touch
                        // at (540, 900) with a rect top of 200 and left of 0 is delivered at (540,
                        // 700).
                        float newEventY = ev.getY() - (float) mPreviewLayoutRect.top;
                        float newEventX = ev.getX() - (float) mPreviewLayoutRect.left;
                        // A copy is obtained so the original event is untouched; the copy is
                        // recycled right after dispatch.
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setLocation(newEventX, newEventY);
                        View previewAreaView = ((UiServiceImpl) uiService).getContainerManager()
                                .getContainer(Location.PREVIEW_AREA).getView();
                        previewAreaView.dispatchTouchEvent(event);
                        event.recycle();
                    }
                }
            }
        }
    };

    /**
     * Constructor
     *
     * @param context The context.
     * @param vlogMusics The vlog music list.
     */
    public VlogLayoutController(Context context, List<VlogMusic> vlogMusics) {
        this.context = context;
        // The services are looked up once here. The zoom-bar and touch services are null-checked
        // where they are used.
        this.uiService = ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
        this.platformService = ActivityUtil.getCameraEnvironment(context).get(PlatformService.class);
        this.zoomBarStatusService = platformService.getService(ZoomBarStatusService.class);
        this.touchEventService = platformService.getService(TouchEventService.class);
        // The demo player gets the full template list up front; play() later selects one VlogMusic
        // from it.
        this.vlogDemoPlayer = new VlogDemoPlayer(context, uiService);
        vlogDemoPlayer.setTemplates(vlogMusics);
    }

    /**
     * On active
     *
     * @param attributes The config info.
     * @param functionEnvironment The function environment.
     */
    public void active(ModeConfiguration attributes, FunctionEnvironmentInterface functionEnvironment) {
        this.attributes = attributes;
        // While the mode is active, the back target is the photo mode's class name; deactive()
        // clears it.
        this.attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        this.isActive = true;
        this.functionEnvironment = functionEnvironment;
        vlogDemoPlayer.active();
        // Released and show both lead to showTemplate(false), so only an explicit hide survives a
        // deactivate/activate cycle.
        switch (templateState) {
            case TEMPLATE_STATE_SHOW:
            case TEMPLATE_STATE_RELEASED:
                showTemplate(false);
                break;
            case TEMPLATE_STATE_HIDE:
                hideTemplate(false);
                break;
            default:
        }
        // Registration happens after the template state has been applied; deactive() unregisters
        // on the same bus.
        uiService.getFunctionEnvironment().getBus().register(this);
    }

    /**
     * On Deactive
     *
     * @param changing Passed to the demo player on deactivation.
     */
    public void deactive(boolean changing) {
        // Must follow active(): attributes is dereferenced here before it is nulled below.
        this.attributes.setBackToModeName(null);
        this.isActive = false;
        vlogDemoPlayer.deactive(changing);
        // Restores the normal video shutter drawable without animation. This has to run before
        // attributes is nulled, because setStartShutterButton returns early when attributes is
        // null.
        setStartShutterButton(false);
        this.attributes = null;
        this.functionEnvironment = null;
        uiService.getFunctionEnvironment().getBus().unregister(this);
    }

    /**
     * On PreviewLayoutSizeChanged.
     *
     * @param event The changing event.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        // Applies the new preview size and then relayouts the video view with a factor of 1.0f.
        AppUtil.runOnUiThread(() -> {
            vlogDemoPlayer.setPreviewSize(event.getSize());
            vlogDemoPlayer.updateVideoViewLayout(1.0f);
        });
    }

    /**
     * Release the demo video and the background music.
     */
    public void releaseDemoVideo() {
        // Releases both the demo video player and the shared background-music player.
        vlogDemoPlayer.release();
        MediaPlayHelper.getInstance().release();
    }

    private void updateSwitchCamera(boolean enabled) {
        View view = uiService.getFooterBar();

        if (view instanceof FooterBar) {
            ((FooterBar) view).setSwitchCameraIconShow(enabled);
        }
    }

    private void setStartShutterButton(boolean fromUser) {
        if (attributes == null || uiService == null) {
            return;
        }
        if (startShutterButton == null) {
            startShutterButton = uiService.createAnimateDrawable(DrawableModeType.MODE_NORMAL_VIDEO);
        }
        // The current drawable is captured before it is replaced, so the animation can run from
        // the old drawable to the new one.
        ModeConfiguration.ShutterButtonAnimatable shutterButtonAnimatable = attributes.getShutterButtonDrawable();
        attributes.setShutterButtonDrawable(startShutterButton);
        if (fromUser) {
            View shutterButton = uiService.getShutterButton();
            // The animation runs only for a user-driven change and only when a previous drawable
            // existed; otherwise the swap is silent.
            if (shutterButton instanceof ImageView && shutterButtonAnimatable != null) {
                shutterButtonAnimatable.switchTo((ImageView) shutterButton, shutterButtonAnimatable, startShutterButton);
            }
            if (shutterButton instanceof ShutterButton) {
                ShutterButton sb = (ShutterButton) shutterButton;
                // Installs a one-shot accessibility delegate: on its first call it removes itself
                // and returns true.
                sb.setShutterAccessibilityDelegate(
                    (shutterButton1, event) -> {
                        shutterButton1.setShutterAccessibilityDelegate(null);
                        return true;
                    });
            }
        }
    }

    private void setPreviewShutterButton(boolean fromUser) {
        if (attributes == null || uiService == null) {
            return;
        }
        if (previewShutterButton == null) {
            previewShutterButton = uiService.createAnimateDrawable(DrawableModeType.MODE_VLOG_PREVIEW);
        }
        ModeConfiguration.ShutterButtonAnimatable shutterButtonAnimatable = attributes.getShutterButtonDrawable();
        attributes.setShutterButtonDrawable(previewShutterButton);
        if (fromUser) {
            View shutterButton = uiService.getShutterButton();
            if (shutterButton instanceof ImageView && shutterButtonAnimatable != null) {
                shutterButtonAnimatable.switchTo((ImageView) shutterButton, shutterButtonAnimatable, previewShutterButton);
            }
        }
    }

    private void playBgm(VlogMusic vlogMusic) {
        if (vlogMusic == null) {
            return;
        }
        // reset() drops any previous track before init() loads this music's path with its record
        // duration, and only then does playback start.
        MediaPlayHelper.getInstance().reset();
        MediaPlayHelper.getInstance().init(vlogMusic.getMusicPath(), functionEnvironment,
            vlogMusic.getRecordDuration(), false);
        MediaPlayHelper.getInstance().play(1f);
    }

    private void stopBgm() {
        MediaPlayHelper.getInstance().release();
    }

    /**
     * Start demo videoView to play and stop background audio.
     *
     * @param vlogMusic The current vlog music to be played.
     */
    public void startDemoVideo(VlogMusic vlogMusic) {
        // The music is stored before the guard, so a call made while inactive or with null can be
        // replayed by a later showTemplate.
        currentVlogMusic = vlogMusic;
        if (vlogMusic == null || !isActive) {
            return;
        }
        vlogDemoPlayer.play(vlogMusic);
        // Stopping the background music after the demo starts keeps the two sources from
        // overlapping.
        stopBgm();
    }

    /**
     * Stop demo videoView and play background audio if the music is on.
     *
     * @param fromUser Whether is from user.
     */
    private void stopDemoVideo(boolean fromUser) {
        vlogDemoPlayer.stop();
        // Background music restarts only on a user-driven stop with the music feature on. A
        // programmatic hide, such as active() in the hide state, stays silent.
        if (fromUser && isMusicOn()) {
            playBgm(currentVlogMusic);
        }
    }

    /**
     * Hide demostration template.
     *
     * @param fromUser Whether is from user.
     */
    public void hideTemplate(boolean fromUser) {
        Logger.d(TAG, "hideTemplate, isFromUser:" + fromUser);
        // The state is recorded first, so isShowTemplate() already returns false while the UI
        // changes below are applied.
        templateState = TEMPLATE_STATE_HIDE;
        updateFeatureVisibility(false);
        updatePreviewBlackCoverVisibility(View.GONE);
        setStartShutterButton(fromUser);
        updateZoomBarVisibility(true);
        updateHintView(true);
        updateSwitchCamera(true);
        stopDemoVideo(fromUser);
        // The mode indicator is forced to the vlog mode label with the background flag set.
        setModeIndicator(context.getString(R.string.vlog_mode), true);
        uiService.onOneTakePreviewViewStateChanged(false);
        uiService.onVlogTemplateStateChanged(false);

        // The tip appears only on a user hide; showMusicTipText itself also skips when no music is
        // set or a tip is already shown.
        if (fromUser) {
            showMusicTipText();
        }
    }

    private boolean isMusicOn() {
        // Only the exact value "on" counts; null or any other value means the music is off.
        return "on".equals(uiService.getFeatureValue(FeatureId.VLOG_MUSIC, null));
    }

    /**
     * Show demostration template.
     *
     * @param fromUser Whether is from user.
     */
    public void showTemplate(boolean fromUser) {
        Logger.d(TAG, "showTemplate, isFromUser:" + fromUser);
        this.templateState = TEMPLATE_STATE_SHOW;
        this.uiService.getPanelController().setButtonConflict(true, false, true);
        hideScrollBar();
        updateFeatureVisibility(true);
        updatePreviewBlackCoverVisibility(View.VISIBLE);
        setPreviewShutterButton(fromUser);
        updateZoomBarVisibility(false);
        updateHintView(false);
        updateSwitchCamera(false);
        // If currentVlogMusic is null or the controller is inactive, no demo plays; the rest of
        // the template UI is still applied.
        startDemoVideo(currentVlogMusic);
        ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
        // The indicator is left unchanged while the more menu is open.
        if (!modeSwitchService.isMoreMenuShow()) {
            setModeIndicator(context.getString(R.string.video), false);
        }
        uiService.onOneTakePreviewViewStateChanged(true);
        uiService.onVlogTemplateStateChanged(true);
        hideMusicTipText();
    }

    /**
     * Release demostration template.
     *
     * @param fromUser Whether is from user.
     */
    public void release(boolean fromUser) {
        Logger.d(TAG, "release");
        // After a release, the next active() shows the template again.
        templateState = TEMPLATE_STATE_RELEASED;
        releaseDemoVideo();
        setModeIndicator(null, false);
        updateZoomBarVisibility(true);
        // The cover, the tip area and the one-take preview state are reset only for a user
        // release; otherwise they keep their current values.
        if (fromUser) {
            updatePreviewBlackCoverVisibility(View.GONE);
            updateHintView(true);
            uiService.onOneTakePreviewViewStateChanged(false);
        }
    }

    private void setModeIndicator(String indicatorModeShowId, boolean background) {
        Logger.i(TAG, "setModeIndicator thread is " + Thread.currentThread().getName());
        // The work is posted to the main thread. It takes effect only when uiService is a
        // UiServiceImpl and the indicator container is an IndicatorBar.
        HandlerThreadUtil.runOnMainThread(() -> {
            Logger.i(TAG, "setModeIndicator in main thread");
            if (!(uiService instanceof UiServiceImpl)) {
                return;
            }

            View mIndicatorBar = ((UiServiceImpl) uiService).getContainerManager()
                    .getContainer(Location.INDICATOR_BAR).getView();
            if (mIndicatorBar instanceof IndicatorBar) {
                ((IndicatorBar) mIndicatorBar).forceShowModeIndicator(indicatorModeShowId, background);
            }
        });
    }

    /**
     * With no zoom-bar service, zoom visibility is left as it is.
     */
    private void updateZoomBarVisibility(boolean visible) {
        if (zoomBarStatusService != null) {
            if (visible) {
                zoomBarStatusService.showAndEnableZoom();
            } else {
                zoomBarStatusService.hideAndDisableZoom();
            }
        }
    }

    /**
     * A true argument means the template is showing. Features in featureIdList are hidden under
     * MODE, flash is hidden, front LCD is hidden and disabled, and the VLOG_TEMPLATE param is
     * cleared. A false argument reverses each of these and hides VLOG_TEMPLATE instead.
     */
    private void updateFeatureVisibility(boolean hide) {
        UiServiceInterface uiService1 = this.uiService;
        if (uiService1 == null) {
            Logger.d(TAG, "updateFeatureVisibility, uiService is null.");
            return;
        }
        // Read once before the loop, so the one-take feature keeps its disabled tip whether the
        // other features are hidden or cleared.
        ConflictParamInterface oneTakeConflictParam = uiService1.getConflictParams(FeatureId.ONETAKE_GESTURE_RECOGNITION,
                null);
        if (hide) {
            for (FeatureId featureId : featureIdList) {
                ConflictParam param = new ConflictParam().hide();
                if (featureId == FeatureId.ONETAKE_GESTURE_RECOGNITION && oneTakeConflictParam != null
                        && oneTakeConflictParam.isDisabled()) {
                    param = new ConflictParam().hide().disable(oneTakeConflictParam.getDisabledTip(context));
                }
                this.uiService.setConflictParam(featureId, param, FeatureId.MODE, false);
            }

            this.uiService.setConflictParam(FeatureId.FLASH, new ConflictParam().hide(),
                    FeatureId.UI_LAYOUT_PROCESSOR, false);
            this.uiService.setConflictParam(FeatureId.FRONT_LCD, new ConflictParam().hide().disable(),
                    FeatureId.UI_LAYOUT_PROCESSOR, false);
            // Only the VLOG_TEMPLATE call passes true as the last argument, in both branches.
            this.uiService.setConflictParam(FeatureId.VLOG_TEMPLATE, null, FeatureId.UI_LAYOUT_PROCESSOR, true);
        } else {
            for (FeatureId featureId : featureIdList) {
                // A null param clears the MODE conflict for this feature, except when the one-take
                // case below substitutes a disable-only param.
                ConflictParam param = null;
                if (featureId == FeatureId.ONETAKE_GESTURE_RECOGNITION && oneTakeConflictParam != null
                        && oneTakeConflictParam.isDisabled()) {
                    param = new ConflictParam().disable(oneTakeConflictParam.getDisabledTip(context));
                }
                this.uiService.setConflictParam(featureId, param, FeatureId.MODE, false);
            }
            this.uiService.setConflictParam(FeatureId.FLASH, null, FeatureId.UI_LAYOUT_PROCESSOR, false);
            this.uiService.setConflictParam(FeatureId.FRONT_LCD, null, FeatureId.UI_LAYOUT_PROCESSOR, false);
            this.uiService.setConflictParam(FeatureId.VLOG_TEMPLATE, new ConflictParam().hide(),
                    FeatureId.UI_LAYOUT_PROCESSOR, true);
        }
    }

    private void updateHintView(boolean isVisible) {
        // Enables or disables the tip area on the main thread, only when the context is an
        // Activity.
        HandlerThreadUtil.runOnMainThread(() -> {
            if (context instanceof Activity) {
                ((UiServiceImpl) uiService).getContainerManager().setTipAreaEnabled(isVisible);
            }
        });
    }

    private void updatePreviewBlackCoverVisibility(int visibility) {
        HandlerThreadUtil.runOnMainThread(() -> {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (activity != null) {
                View cameraBlackView = activity.findViewById(R.id.id_camera_black_view);
                Logger.d(TAG, "updatePreviewBlackCoverVisibility:" + visibility);
                // The touch listener is added or removed in the same posted task as the visibility
                // change, so touch forwarding is active exactly while the cover is VISIBLE.
                cameraBlackView.setVisibility(visibility);
                if (touchEventService != null) {
                    if (visibility == View.VISIBLE) {
                        touchEventService.addListener(activityTouchListener);
                    } else {
                        touchEventService.removeListener(activityTouchListener);
                    }
                }
            }
        });
    }

    private void hideScrollBar() {
        // Passes the controller to a static helper that reads its uiService when the task runs.
        HandlerThreadUtil.runOnMainThread(() -> hideEffectBar(this));
    }

    private static void hideEffectBar(VlogLayoutController controller) {
        if (controller.uiService == null || !(controller.uiService instanceof UiServiceImpl)) {
            return;
        }

        View view = ((UiServiceImpl) controller.uiService).getContainerManager()
                .getContainer(Location.EFFECT_BAR).getView();
        if (view instanceof EffectBarLayout) {
            EffectBarLayout effectBarLayout = (EffectBarLayout) (view);
            // Both the transient scroll bar and the video-switch scroll bar are hidden, each
            // called with false flags.
            effectBarLayout.hideTransientScrollBar(false);
            effectBarLayout.hideVideoSwitchScrollBar(false, false);
        }
    }

    /**
     * True only in the show state; hide and released both return false.
     */
    public boolean isShowTemplate() {
        return TEMPLATE_STATE_SHOW.equals(templateState);
    }

    public void updateLatestThumbnail() {
        Logger.d(TAG, "updateLatestThumbnail");
        // The thumbnail is loaded on the calling thread; only the view update is posted to the
        // main thread, and a null bitmap skips that update.
        final Bundle cameraBundle = ActivityUtil.getCameraEnvironment(context).get(Bundle.class);
        final Bitmap bitmap = ThumbnailUtils.getLatestThumbnail(context.getContentResolver(), context, cameraBundle);
        if (bitmap != null) {
            HandlerThreadUtil.runOnMainThread(() -> {
                ((ThumbnailControllerInterface) uiService).updateThumbnail(bitmap);
            });
        }
    }

    public void showMusicTipText() {
        if (currentVlogMusic == null || isTipsShown) {
            return;
        }

        // Fills the tip string resource with the template name and duration, formatted with the
        // English locale.
        String tips = String.format(Locale.ENGLISH, context.getString(R.string.animation_tip),
            currentVlogMusic.getTemplateName(context), currentVlogMusic.getDuration());
        // Passes the music state so the tip can reflect whether background music is on.
        boolean musicOn = "on".equals(uiService.getFeatureValue(FeatureId.VLOG_MUSIC, null));
        TipsPlatformService tipService = platformService.getService(TipsPlatformService.class);
        tipService.showTipWithAnimation(tips, musicOn);
        // Set after the tip is shown, so repeated calls do nothing until hideMusicTipText resets
        // it.
        isTipsShown = true;
    }

    public void hideMusicTipText() {
        // Without a shown tip this is a no-op, so showTemplate can call it unconditionally.
        if (!isTipsShown) {
            return;
        }
        TipsPlatformService tipService = platformService.getService(TipsPlatformService.class);
        tipService.hideAnimationTipText();
        isTipsShown = false;
    }
}
