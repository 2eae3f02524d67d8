/*
 * Keeps camera dialogs in step with the UI's orientation, layout type and the activity lifecycle.
 * Each bound Dialog gets a DialogRotate helper, stored in allDialogs with the dialog's id (-1 when
 * bound without one). The public bind overloads post their work to the main thread, and each
 * dialog's dismiss listener removes its entry again. enable must run before bus orientation events
 * and UI type/style callbacks arrive; it and disable register and unregister them. Those events,
 * and display-mode changes on fold products, go to every tracked helper, while onPause and
 * onDestroy dismiss them.
 */
package com.hihonor.camera2.commonui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.controller.FlipController;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.DialogWrapper;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * DialogRotateWrapper.
 *
 */
public class DialogRotateWrapper implements DialogWrapper, OnUiTypeChangedCallback, UiStyleChangedCallback {
    private static final String TAG = "UI_DialogRotate";

    private final Context mContext;
    private ActivityLifeCycleService activityLifeCycleService;
    private UserActionService userActionService;

    /**
     * Guards the bus so enable and disable register or unregister this object at most once in a
     * row.
     */
    private boolean mHasRegistered = false;
    /**
     * Holds the last UI type and orientation seen, so a newly bound dialog starts with the current
     * layout; they stay null and 0 until the first callback or event arrives.
     */
    private UiType uiType;
    private int uiOrientation;

    /**
     * Several dialogs can share id -1; an entry lives until its dialog's dismiss listener removes
     * it.
     */
    private Map<DialogRotate, Integer> allDialogs = new HashMap<>();
    /**
     * Set by callers, and cleared by the first dialog dismissal that sees it true, after queued
     * bubble text is shown.
     */
    private boolean isBlockBubbleTextWhenShowing = false;
    private FlipController.ScreenDisplayModeChangeListener listener;

    /**
     * DialogRotateWrapper.
     *
     * @param mContext mContext
     * @param service service
     */
    public DialogRotateWrapper(@NonNull Context mContext, @NonNull PlatformService service) {
        // Dismiss the dialogs that allow it when the screen display mode changes.
        listener = displayMode -> {
            // Only helpers flagged to dismiss on display-mode change are closed; the rest are
            // logged and left showing.
            for (DialogRotate dialogRotate : allDialogs.keySet()) {
                if (!dialogRotate.getDismissOnDisplayModeChange()) {
                    Logger.d(TAG, "Dialog will not be dismissed by displayMode changes.");
                    continue;
                }
                Dialog dialog = dialogRotate.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        this.mContext = mContext;
        activityLifeCycleService = service.getService(ActivityLifeCycleService.class);
        userActionService = service.getService(UserActionService.class);
        // The listener is added only on fold-display products, and only when the service returns a
        // real FlipController.
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            Object flipController = service.getService(FlipController.class);
            if (flipController instanceof FlipController) {
                ((FlipController) flipController).addScreenDisplayModeListener(listener);
            }
        }
    }

    /**
     * Core binding that every overload ends in; it must run on the main thread because it touches
     * the dialog and the shared map.
     */
    private void bind(int dialogId, Dialog dialog, DialogInterface.OnDismissListener dismissListener,
                      boolean isRegisterEventBus, boolean enableRotate, Map<Integer, Integer> textResMap,
                      boolean isSoundPanelEnable) {
        Logger.d(TAG, "bind dialog=" + Integer.toHexString(dialog.hashCode()));
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            // textResMap is null when the six-argument overload is used.
            DialogUtil.setAlertDialogHighlight(mContext.getResources(), alertDialog, textResMap);
        }
        DialogRotate dialogRotate = new DialogRotate(mContext, activityLifeCycleService, userActionService);
        // Replaces any dismiss listener already on the dialog; the caller's listener is chained
        // inside, after the map entry is removed.
        dialog.setOnDismissListener(dialog1 -> {
            allDialogs.remove(dialogRotate);
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog1);
            }
            if (isBlockBubbleTextWhenShowing) {
                ActivityUtil
                        .getUiService(mContext)
                        .showNextBubbleTextAfterDialogDismiss();
                isBlockBubbleTextWhenShowing = false;
            }
        });
        // The new dialog takes the cached orientation and layout without animation before it is
        // tracked.
        dialogRotate.setOrientation(uiOrientation, false);
        dialogRotate.updateDialogLayout(uiType, false);
        dialogRotate.setDialog(dialog);
        dialogRotate.setShouldAdaptStent(enableRotate);
        // The isRegisterEventBus argument becomes the dismiss-on-pause flag that onPause checks.
        dialogRotate.setDismissOnPause(isRegisterEventBus);
        dialogRotate.setDismissOnDisplayModeChange(isSoundPanelEnable);
        allDialogs.put(dialogRotate, dialogId);
    }

    /**
     * Same as the full bind but with no highlight text map.
     */
    private void bind(int dialogId, Dialog dialog, DialogInterface.OnDismissListener dismissListener,
                      boolean isRegisterEventBus, boolean enableRotate, boolean isSoundPanelEnable) {
        bind(dialogId, dialog, dismissListener, isRegisterEventBus, enableRotate, null, isSoundPanelEnable);
    }

    /**
     * Bind AlertDialogBuilder.
     *
     * @param dialogId dialogId
     * @param builder builder
     * @param dismissListener dismissListener
     */
    @Override
    public void bind(int dialogId, @Nullable AlertDialog.Builder builder,
                     @Nullable DialogInterface.OnDismissListener dismissListener) {
        if (builder == null) {
            return;
        }
        // A null builder is ignored; otherwise the dialog is built and shown on the main thread.
        HandlerThreadUtil.runOnMainThread(() -> showAlertDialog(this, dialogId, builder, dismissListener));
    }

    /**
     * showAlertDialog.
     *
     * @param dialogRotateWrapper dialogRotateWrapper
     * @param dialogId dialogId
     * @param builder builder
     * @param dismissListener dismissListener
     */
    public static void showAlertDialog(DialogRotateWrapper dialogRotateWrapper, int dialogId,
                                                       AlertDialog.Builder builder,
                                                       DialogInterface.OnDismissListener dismissListener) {
        // Showing is refused when the context is a destroyed or finishing Activity, or the
        // lifecycle service reports a pause.
        if ((dialogRotateWrapper.mContext instanceof Activity
                && (((Activity) dialogRotateWrapper.mContext).isDestroyed()
                || ((Activity) dialogRotateWrapper.mContext).isFinishing()))
                || dialogRotateWrapper.activityLifeCycleService.isActivityPaused()) {
            Logger.w(TAG, "Camera activity is either destroyed, finished or paused, "
                    + "refused to show Alert dialog");
            return;
        }

        DialogRotate dialog = null;
        // The loop does not stop at the first match, so with duplicate ids the last entry in
        // HashMap order wins; with id 5 and a showing dialog bound as 5, no second one is shown.
        for (Map.Entry<DialogRotate, Integer> entry : dialogRotateWrapper.allDialogs.entrySet()) {
            if (entry.getValue() == dialogId) {
                dialog = entry.getKey();
            }
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
            // A tracked but hidden dialog with the same id is dismissed before the new one is
            // created.
            dialog.dismiss();
        }
        // builder.show() creates and shows the dialog, which is then bound to dismiss on pause,
        // rotate, and close on display-mode change.
        dialogRotateWrapper.bind(dialogId, builder.show(), dismissListener, true, true, true);
    }

    /**
     * Bind Dialog.
     *
     * @param dialog dialog
     * @param dismissListener dismissListener
     * @param enableRotate enableRotate
     */
    @Override
    public void bind(@Nullable Dialog dialog, @Nullable DialogInterface.OnDismissListener dismissListener,
                     boolean enableRotate) {
        if (dialog == null) {
            return;
        }

        // Bound under id -1, dismissed on pause and on display-mode change.
        HandlerThreadUtil.runOnMainThread(() -> bind(-1, dialog, dismissListener,
                true, enableRotate, true));
    }

    /**
     * bind Dialog.
     *
     * @param dialog dialog
     * @param dismissListener dismissListener
     * @param dismissOnPause dismissOnPause
     * @param textResMap textResMap
     */
    @Override
    public void bind(@Nullable Dialog dialog, @Nullable DialogInterface.OnDismissListener dismissListener,
                     boolean dismissOnPause, Map<Integer, Integer> textResMap) {
        if (dialog == null) {
            return;
        }
        // The dismissOnPause argument fills the isRegisterEventBus slot of the core bind.
        HandlerThreadUtil.runOnMainThread(() -> bind(-1, dialog,
                dismissListener, dismissOnPause, true, textResMap, true));
    }

    /**
     * bind Dialog.
     *
     * @param dialog dialog
     * @param dismissListener dismissListener
     * @param isRegisterEventBus isRegisterEventBus
     * @param enableRotate enableRotate
     * @param isSoundPanelEnable isSoundPanelEnable
     */
    @Override
    public void bind(@Nullable Dialog dialog, @Nullable DialogInterface.OnDismissListener dismissListener,
            boolean isRegisterEventBus, boolean enableRotate, boolean isSoundPanelEnable) {
        if (dialog == null) {
            return;
        }

        HandlerThreadUtil.runOnMainThread(() -> bind(-1, dialog, dismissListener,
                isRegisterEventBus, enableRotate, isSoundPanelEnable));
    }

    /**
     * disable.
     */
    public void disable() {
        // UI callbacks are removed below even when the bus was never registered.
        if (mHasRegistered) {
            Bus bus = ActivityUtil.getBus(mContext);
            if (bus != null) {
                bus.unregister(this);
                mHasRegistered = false;
            }
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(mContext);
        if (uiService != null) {
            uiService.removeUiTypeCallback(this);
            uiService.removeUiStyleChangedCallback(this);
        }
    }

    /**
     * enable.
     */
    public void enable() {
        if (!mHasRegistered) {
            Bus bus = ActivityUtil.getBus(mContext);
            // If no bus is available the flag stays false, so a later enable tries again.
            if (bus != null) {
                bus.register(this);
                mHasRegistered = true;
            }
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(mContext);
        if (uiService != null) {
            uiService.addUiTypeCallback(this);
            uiService.addUiStyleChangedCallback(this);
        }
    }

    /**
     * Whether there is dialog being displayed.
     *
     * @return true/false
     */
    public boolean isAnyDialogShowing() {
        // Asks each helper, so a dialog that is tracked but hidden does not count.
        for (DialogRotate dialogRotate : allDialogs.keySet()) {
            if (dialogRotate.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * If block set bubble text until dialog dismiss.
     *
     * @return true/false
     */
    public boolean isBlockBubbleTextWhenShowing() {
        return isBlockBubbleTextWhenShowing;
    }

    /**
     * onDestroy.
     */
    public void onDestroy() {
        // Iterates a copy because each dismissal can remove entries from allDialogs through the
        // dismiss listener.
        Set<DialogRotate> dialogRotateSet = new HashSet<>(allDialogs.keySet());
        for (DialogRotate dialogRotate : dialogRotateSet) {
            dialogRotate.dismiss();
        }
    }

    /**
     * listener for UI orientation changed.
     *
     * @param orientation orientation
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientation) {
        // Because the subscription is sticky, the last posted orientation arrives right after
        // registration; -1, an unchanged value, or a device without rotation support are ignored.
        if (!CustomConfigurationUtil.isSupportRotation()) {
            return;
        }
        if (orientation.getOrientationChanged() == -1) {
            return;
        }
        if (uiOrientation == orientation.getOrientationChanged()) {
            return;
        }
        // Cached before the loop so dialogs bound later start at this orientation, while open ones
        // rotate with animation.
        uiOrientation = orientation.getOrientationChanged();
        for (DialogRotate dialogRotate : allDialogs.keySet()) {
            dialogRotate.setOrientation(orientation.getOrientationChanged(), true);
        }
    }

    /**
     * onPause.
     */
    public void onPause() {
        // Copied for the same reason as in onDestroy; only dialogs flagged dismiss-on-pause are
        // closed.
        Set<DialogRotate> dialogRotateSet = new HashSet<>(allDialogs.keySet());
        for (DialogRotate dialogRotate : dialogRotateSet) {
            if (dialogRotate.getDismissOnPause()) {
                dialogRotate.dismiss();
            }
        }
    }

    @Override
    public void onUiStyleChanged(UiStyle uiStyle, boolean anim) {
        // A style change re-lays out every dialog with the cached UI type, since the style itself
        // is not passed on.
        updateDialogRotate(uiType, anim);
    }

    @Override
    public void onUiType(UiType uiType, boolean anim) {
        // Cached so that later binds and style changes use this type.
        this.uiType = uiType;
        updateDialogRotate(uiType, anim);
    }

    /**
     * setBlockBubbleTextWhenShowing.
     *
     * @param isBlockBubbleTextWhenShowing isBlockBubbleTextWhenShowing
     */
    public void setBlockBubbleTextWhenShowing(boolean isBlockBubbleTextWhenShowing) {
        this.isBlockBubbleTextWhenShowing = isBlockBubbleTextWhenShowing;
    }

    private void updateDialogRotate(UiType uiType, boolean anim) {
        for (DialogRotate dialogRotate : allDialogs.keySet()) {
            dialogRotate.updateDialogLayout(uiType, anim);
        }
    }
}
