/*
 * Shows the front panorama help panel as a full-screen view on entry and moves the mode to the
 * preview state. onStart inflates the panel from the plugin context and reads two persisted flags:
 * the remind checkbox, and whether the panel is marked shown. It then either changes straight to
 * preview, or changes to preview and shows the panel over it. A countdown reported through
 * onCountDownStart and onCountDownStop holds back whichever action was chosen until the stop call.
 * The panel's OK button hides it, clears the shown flag and changes to preview, while its checkbox
 * saves its own state on every click.
 */
package com.hihonor.camera2.mode.panorama.front;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.state.AbstractPanoramaState;
import com.hihonor.camera2.mode.panorama.state.PanoramaPreviewState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;
import com.hihonor.camera2.mode.panorama.ui.front.FrontPanoramaHelpComponent;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;

/**
 * PanoramaHelpState
 */
public class FrontPanoramaHelpState extends AbstractPanoramaState {
    private static final String TAG = FrontPanoramaHelpState.class.getSimpleName();
    /**
     * Resource names resolved through ResourceUtil.getStringId for the title text and the OK
     * button text.
     */
    private static final String SMAIL_PREVIEW_HINTS_858 = "smail_preview_hints_858";
    private static final String DIALOG_OK = "dialog_ok";
    /**
     * Preference keys in the "persist_forever" store; both hold the strings "true" or "false".
     */
    private static final String FRONT_PANORAMA_HELP_REMIND_VALUE = "front_panorama_help_remind_value";
    private static final String IS_SHOW_FULL_SCREEN_PROVIDER = "is_show_full_screen_provider";

    /**
     * Main-looper handler that the OK button posts its hide-and-change work to.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null when there is no plugin context or the inflated view is not a RelativeLayout; the
     * help widgets are then never set up.
     */
    private RelativeLayout frontPanoramaHelpComponentLayout = null;
    private CheckBox frontPanoramaHelpRemindCheckBox;
    private Button frontPanoramaHelpComponentButton;
    private FrontPanoramaHelpComponent frontPanoramaHelpComponentView;
    /**
     * In-memory copy of the persisted shown flag, loaded in onStart and set alongside each write
     * of that preference.
     */
    private boolean isShowFullScreenProvider = false;

    /*
     * countDown Start
     */
    private boolean isCountDownStart = false;
    /*
     * countDown Stop
     */
    private boolean isCountDownStop = true;
    /*
     * Show front help after countdown stops
     */
    private boolean needShowAfterCountDownStop = false;
    /*
     * Changed state after countdown stops
     */
    private boolean needChangeStateAfterCountDownStop = false;

    /**
     * Main-looper handler used only for the delayed help runnable posted from onCountDownStop;
     * cleanRunnable removes that runnable from this handler.
     */
    private Handler afterJiongJiongShowHelpHandler = new Handler(Looper.getMainLooper());
    /*
     * Delay time
     */
    private static final long DELAYMILLIS = 100;

    /*
     * AfterJiongJiongShowhelpRunnable
     */
    private Runnable afterJiongJionShowHelpRunnable = () -> HandlerThreadUtil.runOnMainThread(() -> {
        // The runnable fires at least DELAYMILLIS after the countdown stop, so it checks again
        // that the help state is still current; if another state took over, nothing is shown or
        // written.
        if (context.getCurrentState() instanceof FrontPanoramaHelpState) {
            stateChanger.changeState(PanoramaPreviewState.class);
            // Preview is entered first, and the panel is then shown on top of it through the UI
            // controller.
            context.getUiController().showFullScreenView(new SimpleFullScreenView(frontPanoramaHelpComponentLayout));
            isShowFullScreenProvider = true;
            writeIsShowFullScreenFroviderValue(true);
        }
    });

    /**
     * FrontPanoramaHelpState
     *
     * @param panoramaMode           panoramaMode
     * @param panoramaModeContext    panoramaModeContext
     * @param panoramaStateChangerInterface stateChanger
     */
    public FrontPanoramaHelpState(PanoramaMode panoramaMode, PanoramaModeContextInterface panoramaModeContext,
                                  PanoramaStateChangerInterface panoramaStateChangerInterface) {
        super(panoramaMode, panoramaModeContext, panoramaStateChangerInterface);
        this.context = panoramaModeContext;
    }

    /**
     * Initial view
     */
    private void initFrontPanoramaHelpComponentView() {
        // Only a RelativeLayout result is accepted; the instance that is kept comes from a second
        // inflateLayout call with the same id.
        if (context.getPluginContext() != null&&
            context.getPluginContext().inflateLayout(
                                     -2029715455,
                                     null) instanceof RelativeLayout){
            frontPanoramaHelpComponentLayout = (RelativeLayout) context.getPluginContext()
                                                                       .inflateLayout(
                                                      -2029715455,
                                                                                      null);
        }
        // Without a layout, the checkbox, button and component view stay unset, but onStart still
        // goes on to pick and run a transition.
        if (frontPanoramaHelpComponentLayout == null) {
            return;
        }

        frontPanoramaHelpComponentView =
            (FrontPanoramaHelpComponent)frontPanoramaHelpComponentLayout.findViewById(
                -2029780982);
        frontPanoramaHelpComponentView.setContext(context);
        TextView titleTextView = (TextView)frontPanoramaHelpComponentLayout.findViewById(
            -2029780964);
        titleTextView.setText(ResourceUtil.getStringId(titleTextView.getContext(), SMAIL_PREVIEW_HINTS_858));
        frontPanoramaHelpRemindCheckBox = (CheckBox)frontPanoramaHelpComponentLayout.findViewById(
            -2029780976);
        // The checkbox starts from the saved remind flag, which reads false when it has never been
        // written.
        boolean isPanoramaHelpChecked = readFrontPanoramaHelpRemindValue();
        frontPanoramaHelpRemindCheckBox.setChecked(isPanoramaHelpChecked);
        // Each click saves the new checked state right away, so the choice is kept even if OK is
        // never pressed.
        frontPanoramaHelpRemindCheckBox.setOnClickListener(v -> {
            writeFrontPanoramaHelpRemindValue(frontPanoramaHelpRemindCheckBox.isChecked());
        });

        frontPanoramaHelpComponentButton = (Button)frontPanoramaHelpComponentLayout.findViewById(
            -2029780977);
        frontPanoramaHelpComponentButton.setText(ResourceUtil.getStringId(
                                           frontPanoramaHelpComponentButton.getContext(), DIALOG_OK));
        frontPanoramaHelpComponentButton.setOnClickListener(v -> {
            // The work is posted to the main looper rather than run inside the click callback, so
            // the hide and the state change happen after the click handling returns.
            handler.post(() -> {
                if (context.getUiController() != null) {
                    context.getUiController().hideFullScreenView();
                }
                // Clearing the shown flag is what lets a later onStart skip the panel: with remind
                // saved as true and shown as false, onStart goes straight to preview.
                isShowFullScreenProvider = false;
                writeIsShowFullScreenFroviderValue(false);
                stateChanger.changeState(PanoramaPreviewState.class);
            });
        });
    }

    /**
     * Read the tag of front panorama help remind
     *
     * @return Get the internal state of the front panorama reminder view.
     */
    private boolean readFrontPanoramaHelpRemindValue() {
        // Only the exact string "true" counts; a missing key falls back to "false", and any other
        // stored text also reads as false.
        if ("true".equals(PreferencesUtil.readString("persist_forever",
                FRONT_PANORAMA_HELP_REMIND_VALUE, "false"))) {
            return true;
        }

        return false;
    }

    /**
     * Read whether the full screen provider has been shown
     *
     * @return true if the full screen provider has been shown
     */
    private boolean readIsShowFullScreenFroviderValue() {
        // Same rule as the remind flag: anything but the exact string "true" reads as false.
        if ("true".equals(PreferencesUtil.readString("persist_forever",
                IS_SHOW_FULL_SCREEN_PROVIDER, "false"))) {
            return true;
        }

        return false;
    }

    /**
     * write the tag of front panorama help remind.
     *
     * @param panoramaHelpRemind inside state
     */
    private void writeFrontPanoramaHelpRemindValue(boolean panoramaHelpRemind) {
        // Stored as "true" or "false" text so that the read methods' string comparison matches.
        String writeValue = panoramaHelpRemind ? "true" : "false";
        PreferencesUtil.writeString(context.getPreferences(), "persist_forever",
                FRONT_PANORAMA_HELP_REMIND_VALUE, writeValue);
    }

    /**
     * write whether the full screen provider has been shown.
     *
     * @param isShow inside state
     */
    private void writeIsShowFullScreenFroviderValue(boolean isShow) {
        String writeValue = isShow ? "true" : "false";
        PreferencesUtil.writeString(context.getPreferences(), "persist_forever",
                IS_SHOW_FULL_SCREEN_PROVIDER, writeValue);
    }


    /**
     * Clear callback
     */
    public void cleanRunnable() {
        // Drops a help show that is still waiting on the delay; it has no effect once the show has
        // run or if none was posted.
        afterJiongJiongShowHelpHandler.removeCallbacks(afterJiongJionShowHelpRunnable);
    }

    /**
     * record countdown start
     */
    public void onCountDownStart(){
        // onStart checks isCountDownStart to decide whether to put off its transition instead of
        // acting at once.
        isCountDownStart = true;
        isCountDownStop = false;
    }

    /**
     * record countdown stop
     */
    public void onCountDownStop(){
        isCountDownStop = true;
        isCountDownStart = false;
        // Each deferred action clears its own flag once taken, so a single stop runs it at most
        // once; the show goes through the delayed runnable rather than running directly.
        if(needShowAfterCountDownStop){
            afterJiongJiongShowHelpHandler.postDelayed(afterJiongJionShowHelpRunnable, DELAYMILLIS);
            needShowAfterCountDownStop = false;
        }
        // This path only changes state; unlike the show path, it neither shows the panel nor
        // writes the shown flag.
        if(needChangeStateAfterCountDownStop){
            stateChanger.changeState(PanoramaPreviewState.class);
            needChangeStateAfterCountDownStop = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart()  help");
        initFrontPanoramaHelpComponentView();
        isShowFullScreenProvider = readIsShowFullScreenFroviderValue();
        // Remind checked and provider not yet shown: go to preview without touching the flag.
        // Otherwise go to preview, show the help and mark the provider as shown. Both paths wait
        // for countdown stop if a countdown is running.
        if (readFrontPanoramaHelpRemindValue() && !isShowFullScreenProvider) {
            Logger.d(TAG, "onStart()  help changeState PanoramaPreviewState");
            // A countdown in progress only records the choice; onCountDownStop carries it out
            // later.
            if(isCountDownStart){
                needChangeStateAfterCountDownStop = true;
            } else {
                stateChanger.changeState(PanoramaPreviewState.class);
            }
        } else {
            if(isCountDownStart){
                needShowAfterCountDownStop = true;
            } else {
                // Same body as the delayed runnable, moved to the main thread and guarded by the
                // current-state check in case the state changes before it runs.
                HandlerThreadUtil.runOnMainThread(() -> {
                    if (context.getCurrentState() instanceof FrontPanoramaHelpState) {
                        stateChanger.changeState(PanoramaPreviewState.class);
                        context.getUiController().showFullScreenView(
                            new SimpleFullScreenView(frontPanoramaHelpComponentLayout));
                        isShowFullScreenProvider = true;
                        writeIsShowFullScreenFroviderValue(true);
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
