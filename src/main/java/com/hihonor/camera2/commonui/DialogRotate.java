/*
 * Keeps a dialog aligned with the device orientation by rotating, resizing and moving the dialog's
 * content view inside its own window. setDialog resets a dialog's window geometry and then
 * captures the window and content sizes once the dialog is shown and laid out. setOrientation
 * moves to the main thread and rejects the call if the activity is destroyed, finishing or paused.
 * Otherwise it hides the window, blocks user actions through a barrier, applies the new rotation,
 * size, translation and gravity, and fades the window back in. The content view doubles as the
 * "sizes captured" marker, and stents and flip UI styles use measured sizes and their own gravity
 * rules.
 */
package com.hihonor.camera2.commonui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LandscapeUtil;

/**
 * Dialog Rotate
 */
public class DialogRotate implements Rotatable {
    private static final int SWITCH_POINT_STENTS_MAX = 150;

    /**
     * Bit OR'd into the window's privateFlags field through reflection in setScreenOrientation, so
     * the window is not animated when its layout changes during a rotation.
     */
    private static final int PRIVATE_FLAG_NO_MOVE_ANIMATION = 1 << 6;

    private static final String TAG = "DialogRotate";

    /**
     * How long barrierDialogShowing stays inserted when setDialog receives a dialog that is
     * already showing.
     */
    private static final long DIALOG_SHOWING_BARRIER_DURATION = 300L;

    /**
     * After a 300 ms start delay the window alpha animates from 0.1 to 1 over 100 ms, so a rotated
     * dialog becomes fully visible about 400 ms after the rotation starts.
     */
    private static final long FADE_IN_DURATION_MS = 100L;

    private static final long FADE_IN_START_DELAY_MS = 300L;

    private static final float FADE_IN_ALPHA_BEGIN = 0.1f;

    /**
     * Blocks all user actions while a rotation fade-in runs; it is inserted just before each
     * fade-in animator and removed in that animator's end callback.
     */
    private UserActionBarrier barrierAllEvent = new UserActionBarrier(UserActionBarrier.Type.ALL);

    /**
     * A separate barrier from barrierAllEvent, so that the short block after setDialog and the
     * fade-in block can be added and removed independently.
     */
    private UserActionBarrier barrierDialogShowing = new UserActionBarrier(UserActionBarrier.Type.ALL);

    /**
     * Main-looper handler, used only to schedule removal of the dialog-showing barrier.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;

    private ActivityLifeCycleService activityLifeCycleService;

    private UserActionService userActionService;

    private UiType uiType;

    private boolean isDismissOnPause;

    private boolean isDismissOnDisplayModeChange;

    /**
     * Stays null until initializeParams succeeds, so it also marks whether the initial sizes are
     * valid; setDialog clears it so a new or re-set dialog is measured again.
     */
    private View contentView; // content view of the Dialog

    private Dialog dialog;

    /**
     * Last orientation passed to setOrientation, stored before the main-thread hop so
     * initializeParams can reapply it once the dialog is laid out.
     */
    private int screenOrientation;

    /**
     * Decor and content sizes captured by initializeParams in the unrotated state; setRotation
     * sizes the rotated layout from them.
     */
    private int initDialogWidth;

    private int initDialogHeight;

    private int initContentViewWidth;

    private int initContentViewHeight;

    /**
     * Sum of the decor view's start and end padding.
     */
    private int dialogPadding;

    /**
     * Decor size measured against the stents or flip visible width; these stay 0 until a
     * measurement happens in one of those modes.
     */
    private int initStentsDialogWidth;

    private int initStentsDialogHeight;

    /**
     * The running fade-in, kept so a newer rotation can cancel it before starting its own.
     */
    private ValueAnimator fadeInAnimator;

    /**
     * When set, stents sizing and positioning are used whatever the current orientation.
     */
    private boolean shouldAdaptVerticalStent;

    /**
     * Dialog Rotate
     *
     * @param context Context
     * @param activityLifeCycleService ActivityLifeCycleService
     * @param userActionService UserActionService
     */
    public DialogRotate(@NonNull Context context,
                        @NonNull ActivityLifeCycleService activityLifeCycleService,
                        @NonNull UserActionService userActionService) {
        this.context = context;
        this.activityLifeCycleService = activityLifeCycleService;
        this.userActionService = userActionService;
    }

    /**
     * Set the dialog to be dismissed once the activity paused.
     *
     * @param isDismiss indicate should dismiss dialog on paused
     */
    public void setDismissOnPause(boolean isDismiss) {
        isDismissOnPause = isDismiss;
    }

    /**
     * Set the dialog to be dismissed once the activity display mode change.
     *
     * @param isDismiss indicate should dismiss dialog on display mode changed
     */
    public void setDismissOnDisplayModeChange(boolean isDismiss) {
        isDismissOnDisplayModeChange = isDismiss;
    }

    /**
     * getter for isDismissOnPause
     */
    public boolean getDismissOnPause() {
        return isDismissOnPause;
    }

    /**
     * getter for isDismissOnDisplayModeChange
     */

    public boolean getDismissOnDisplayModeChange() {
        return isDismissOnDisplayModeChange;
    }

    /**
     * Dismiss the dialog
     */
    public void dismiss() {
        // Dismissal always runs on the main thread; dismissDialog does nothing if there is no
        // dialog or it is not showing.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            Logger.d(TAG, "dialog.dismiss");
            dialog.dismiss();
        }
    }

    /**
     * Return the dialog, may be null if not set.
     *
     * @return The dialog
     */
    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Makes the window transparent until the rotated layout is ready. It also clears any
     * translation and fixed size left on the content by an earlier rotation, so a reused dialog
     * starts from unrotated geometry. Rotation itself is not reset here.
     */
    private void prepareDialogWindow(Dialog dialog) {
        setWindowAlpha(dialog, 0);

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // reset given any previous states once the dialog is set.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = window.findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setTranslationX(0);
            contentView.setTranslationY(0);
            contentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.setLayoutParams(contentView.getLayoutParams());
        }
    }

    /**
     * Restores full opacity and tries to capture sizes. initializeParams returns early if the
     * dialog is not yet shown or laid out, and then the OnShowListener installed by setDialog does
     * the capture.
     */
    private void showDialogWindow(Dialog dialog) {
        setWindowAlpha(dialog, 1f);
        initializeParams(dialog);
    }

    private void removeDialogShowingBarrier() {
        /* Remove existed barrier */
        userActionService.removeBarrier(barrierDialogShowing);
    }

    /**
     * Set the dialog that follows the screen orientation
     *
     * @param dialog the dialog to rotate, may be null
     */
    public void setDialog(Dialog dialog) {
        Logger.d(TAG, "setDialog " + dialog);

        // Clearing contentView forces initializeParams to re-read every size for this dialog
        // instead of reusing the previous one's.
        this.dialog = dialog;
        contentView = null;

        if (dialog == null) {
            return;
        }

        // Window preparation is queued before the show step, so the geometry is reset before any
        // size is captured.
        HandlerThreadUtil.runOnMainThread(() -> prepareDialogWindow(dialog));
        HandlerThreadUtil.runOnMainThread(true, () -> showDialogWindow(dialog));

        // A dialog that is not shown yet has no decor size, so capture is deferred to onShow.
        // Dialog.setOnShowListener replaces any show listener set earlier on this dialog.
        if (!dialog.isShowing()) {
            Logger.i(TAG, "setOnShowListener to initial size");
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    initializeParams(getDialog());
                }
            });
        } else {
            // For an already visible dialog, user input is blocked for 300 ms while its layout is
            // re-measured and rotated.
            userActionService.insertBarrier(barrierDialogShowing);
            mainHandler.postDelayed(() -> removeDialogShowingBarrier(),
                    DIALOG_SHOWING_BARRIER_DURATION);
        }
    }

    /**
     * Runs at most once per setDialog, because a non-null contentView short-circuits it. It needs
     * a showing dialog whose decor view has a non-zero width. It then records the decor size, the
     * summed horizontal padding (for example 24 + 24 gives 48), the content size and the stents
     * size, and reapplies the stored orientation without animation. If the content view is not
     * found, contentView stays null and a later call retries.
     */
    private void initializeParams(Dialog dialog) {
        if (contentView != null) {
            Logger.d(TAG, "initializeParams ignored, already initialized");
            return;
        }

        if (dialog == null || !dialog.isShowing()) {
            Logger.w(TAG, "initializeParams ignored, dialog not shown");
            return;
        }

        Window window = dialog.getWindow();
        if (window == null || window.getDecorView().getWidth() == 0) {
            Logger.w(TAG, "initializeParams ignored, dialog width=0");
            return;
        }

        contentView = window.findViewById(android.R.id.content);
        initDialogWidth = window.getDecorView().getWidth();
        initDialogHeight = window.getDecorView().getHeight();
        int paddingStart = window.getDecorView().getPaddingStart();
        int paddingEnd = window.getDecorView().getPaddingEnd();
        dialogPadding = paddingStart + paddingEnd;
        if (contentView != null) {
            initContentViewWidth = contentView.getWidth();
            initContentViewHeight = contentView.getHeight();
            initStentsDialogSize(window);
            Logger.i(TAG, "dialogWidth=" + initDialogWidth + ", dialogHeight=" + initDialogHeight
                            + ", dialogPadding=" + dialogPadding + ", contentWidth=" + initContentViewWidth
                            + ", contentHeight=" + initContentViewHeight);
            setOrientation(screenOrientation, false);
        } else {
            Logger.d(TAG, "initializeParams ignored, contentView is null");
        }
    }

    /**
     * Runs only in stents or flip style. It measures the decor with an exact width equal to the
     * visible view width and an AT_MOST height of Integer.MAX_VALUE >> 1, the largest size a
     * MeasureSpec can hold, so the height is effectively unbounded. The resulting measured size is
     * stored as the stents size.
     */
    private void initStentsDialogSize(Window window) {
        if (UiUtil.isTahFullStents(context) || UiUtil.isFlipUiStyle(context)) {
            // In stents or flip mode, measure the dialog size against the visible view width
            window.getDecorView().measure(
                    View.MeasureSpec.makeMeasureSpec(getMeasureViewSize(),
                                View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                                View.MeasureSpec.AT_MOST)
            );

            initStentsDialogWidth = window.getDecorView().getMeasuredWidth();
            initStentsDialogHeight = window.getDecorView().getMeasuredHeight();
        }
    }

    /**
     * Width to measure against: the stents view width in stents mode, otherwise the flip view
     * width minus its offset (for example 1080 - 200 = 880).
     */
    private int getMeasureViewSize() {
        if (UiUtil.isTahFullStents(context)) {
            return UiDataModel.getInstance().getTahFullStentsUiData().getViewWidth();
        }
        FlipUiData flipUiData = UiDataModel.getInstance().getFlipUiData();
        return flipUiData.getViewWidth() - flipUiData.getOffset();
    }

    /**
     * 更新dialog状态
     *
     * @param uiType UiType
     * @param isChangeUiType boolean
     */
    public void updateDialogLayout(UiType uiType, boolean isChangeUiType) {
        // The UI type is always recorded. Only an actual type change with a dialog set either
        // dismisses the dialog (when the dismiss-on-pause flag is set) or rebuilds its layout for
        // the new type.
        this.uiType = uiType;
        if (dialog != null && isChangeUiType) {
            if (isDismissOnPause) {
                dialog.dismiss();
            } else {
                resetPermissionDialogByUiType(uiType);
            }
        }
    }

    /**
     * Reset the dialog for the given ui type
     *
     * @param uiType the new ui type
     */
    public void resetPermissionDialogByUiType(UiType uiType) {
        this.uiType = uiType;
        // For PHONE or TAH_FULL at orientation 180, the content rotation is cleared first, because
        // prepareDialogWindow resets translation and size but not rotation.
        if ((uiType == UiType.PHONE && screenOrientation == 180)
                || (uiType == UiType.TAH_FULL && screenOrientation == 180)) {
            if (contentView != null) {
                contentView.setRotation(0f);
            }
        }

        // Re-running setDialog with the same dialog resets its geometry and forces a fresh
        // measurement.
        setDialog(dialog);
    }

    @Override
    public void setOrientation(int orientation, boolean isShouldReset) {
        // Stored right away, so initializeParams can pick it up even if the dialog is not ready
        // yet.
        screenOrientation = orientation;
        HandlerThreadUtil.runOnMainThread(() -> setOrientationIfAlive(orientation, isShouldReset));
    }

    private void setOrientationIfAlive(int orientation, boolean isShouldReset) {
        // Precedence is (Activity && (destroyed || finishing)) || paused, so the paused check
        // applies even when the context is not an Activity.
        if (context instanceof Activity && (((Activity) context).isDestroyed() ||
                ((Activity) context).isFinishing()) || activityLifeCycleService.isActivityPaused()) {
            Logger.w(TAG, "Camera activity is either destroyed, finished or paused, "
                    + "refused to set orientation");
            return;
        }
        setScreenOrientation(orientation, isShouldReset);
    }

    private void setScreenOrientation(int orientation, boolean isShouldReset) {
        Logger.d(TAG, "setOrientation " + orientation + ", anim=" + isShouldReset);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // A window degree of 0 becomes 360, which is why the flip checks compare against 360
        // rather than 0; a degree of 90 becomes 270. uiType must already be set here, since it is
        // dereferenced with equals.
        int rotation = 360 - LandscapeUtil.getWindowRotateDegree(orientation);
        // A result of 180 is applied only for LAND_PAD, TAH_FULL and FLIP; other UI types keep
        // their current layout.
        if (rotation == 180 && !uiType.equals(UiType.LAND_PAD) && !uiType.equals(UiType.TAH_FULL)
                && !uiType.equals(UiType.FLIP)) {
            Logger.i(TAG, "setOrientation ignored, degree is 180");
            return;
        }

        Window window = dialog.getWindow();
        if (window == null || contentView == null) {
            Logger.i(TAG, "setOrientation ignored, dialog has not shown");
            return;
        }

        // Flip dialogs are only ever upright (360) or upside down (180); any other rotation
        // collapses to 180, so flip never reaches the 90/270 sizing branch.
        if (uiType.equals(UiType.FLIP) && rotation != 360) {
            rotation = 180;
        }

        // Skip the following 2 optimizations for a non-animated rotation of 0 or 180 degrees
        // outside the stents and flip modes.
        boolean shouldSkipAnimation = !isShouldReset && (rotation % 180 == 0)
                && !UiUtil.isTahFullStents(context) && !UiUtil.isFlipUiStyle(context);

        if (!shouldSkipAnimation) {
            // Optimize1: the PRIVATE_FLAG_NO_MOVE_ANIMATION flag avoids the window movement
            // animation on orientation change.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                // If the privateFlags field cannot be found or accessed, the whole rotation is
                // abandoned and setRotation is not reached.
                Object flagObject = layoutParams.getClass().getField("privateFlags").get(layoutParams);
                if (flagObject instanceof Integer) {
                    int privateFlags = (int) flagObject;
                    layoutParams.getClass().getField("privateFlags")
                            .set(layoutParams, privateFlags | PRIVATE_FLAG_NO_MOVE_ANIMATION);
                }
            } catch (IllegalAccessException | NoSuchFieldException exception) {
                Logger.i(TAG, "setOrientation ignored, dialog has not shown");
                return;
            }
            window.setAttributes(layoutParams);

            // Optimize2: hide the whole window while the content view is rotated manually,
            // then fade it in after a delay.
            setWindowAlpha(getDialog(), 0.0f);

            // Cancelling the old animator also fires its onAnimationEnd, which removes
            // barrierAllEvent; the barrier is then inserted again on the next line.
            if (fadeInAnimator != null) {
                fadeInAnimator.cancel();
            }
            userActionService.insertBarrier(barrierAllEvent);
            fadeInAnimator = ValueAnimator.ofFloat(FADE_IN_ALPHA_BEGIN, 1f).setDuration(FADE_IN_DURATION_MS);
            fadeInAnimator.setStartDelay(FADE_IN_START_DELAY_MS);
            fadeInAnimator.addUpdateListener(animation -> updateFadeInAlpha(animation));
            // Because of the start delay, the end listener added right after start() is still in
            // place before the animation can finish.
            fadeInAnimator.start();
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    userActionService.removeBarrier(barrierAllEvent);
                }
            });
        }
        setRotation(rotation, window);
    }

    /**
     * Reads the current dialog on each frame, so a dialog replaced mid-fade gets the remaining
     * alpha values.
     */
    private void updateFadeInAlpha(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        setWindowAlpha(getDialog(), alpha);
    }

    /**
     * Does nothing when there is no dialog or window. Changing the alpha field alone has no effect
     * until setAttributes pushes the attributes back to the window.
     */
    private void setWindowAlpha(Dialog dialog, float alpha) {
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            return;
        }
        window.getAttributes().alpha = alpha;
        window.setAttributes(window.getAttributes());
    }

    private void setRotation(int rotation, Window window) {
        if (contentView == null) {
            Logger.w(TAG, "setRotation ignored, degree=" + rotation);
            return;
        }

        // Stents layouts depend on the measured stents size, so rotation waits until that
        // measurement exists.
        if (UiUtil.isTahFullStents(context) && (initStentsDialogWidth == 0 || initStentsDialogHeight == 0)) {
            Logger.e(TAG, "setRotation ignored, not initialized");
            return;
        }

        // Layout params of the content view
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

        // Content view translation
        int tranX = 0;
        int tranY = 0;

        // Orientations of 90 or 270 degrees
        if (rotation % 180 == 90) {
            if (initDialogWidth == 0 || initDialogHeight == 0 || initContentViewWidth == 0
                    || initContentViewHeight == 0) {
                Logger.e(TAG, "setRotation ignored, not initialized");
                return;
            }

            int maxSize = needUpdateForStentsState() ?
                    (initStentsDialogWidth - dialogPadding) : (initDialogWidth - dialogPadding);
            int minSide = Math.min((needUpdateForStentsState() ? initStentsDialogHeight : initDialogHeight)
                    + dialogPadding, maxSize + dialogPadding);

            int orientationAdaptedWidth = maxSize;
            maxSize = minSide;
            minSide = orientationAdaptedWidth;

            window.setLayout(maxSize, minSide);
            layoutParams.width = minSide;
            layoutParams.height = Math.min((needUpdateForStentsState() ?
                                    initStentsDialogHeight : initDialogHeight), minSide);

            tranY = (int) ((layoutParams.width - layoutParams.height) * 0.5F);
            tranX = AppUtil.isLayoutDirectionRtl() ? tranY : -tranY; // Note: RTL layout flipping
        } else {
            // For 0, 180 and 360 the window returns to its captured size (the measured one in
            // stents or flip state), and the content fills it again.
            int orientationWidthAdapted = (needUpdateForStentsState() || needUpdateForFlipState()) ?
                    initStentsDialogWidth : initDialogWidth;
            int orientationHeightAdapted = (needUpdateForStentsState() || needUpdateForFlipState()) ?
                    initStentsDialogHeight : initDialogHeight;
            window.setLayout(orientationWidthAdapted, orientationHeightAdapted);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        Logger.e(TAG, "setRotation " + rotation + " tranX=" + tranX + ", tranY="
                + tranY + ", window.width=" + window.getAttributes().width
                + ", window.height=" + window.getAttributes().height
                + ", content.width=" + layoutParams.width
                + ", content.height=" + layoutParams.height);

        // The layout params are changed in place and must be set again for the new size to take
        // effect.
        contentView.setLayoutParams(layoutParams);

        // Set dialog translation
        contentView.setTranslationX(tranX);
        contentView.setTranslationY(tranY);

        // Set dialog rotation and default centered movement
        contentView.setRotation(rotation);
        // Gravity is applied now and again after the next layout pass, because updateGravity reads
        // the decor width, which changes only once the new window size has been laid out.
        updateRotationGravity(rotation, window);

        contentView.post(() -> updateRotationGravity(rotation, window));
    }

    private void updateRotationGravity(int rotation, Window window) {
        // A phone at 0, 180 or 360 keeps whatever gravity the window already has.
        if (uiType == UiType.PHONE && rotation % 180 == 0) {
            // phone in Portrait mode, skip updating rotation gravity
            return;
        }
        updateGravity(rotation, window);
    }

    private void updateGravity(int rotation, Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Zeroing x and y first keeps offsets from a previous rotation or mode from carrying over.
        resetWindowAttributes(layoutParams);

        /* In TAH full stents mode, the dialog layout style is different */
        int dialogWidth = window.getDecorView().getWidth();
        if (needUpdateForStentsState()) {
            switch (rotation) {
                case 90:
                    // Centres the dialog horizontally in the stents view: for example, a view 1200
                    // wide and a dialog 448 wide give x = 376.
                    layoutParams.x = (UiDataModel.getInstance().getTahFullStentsUiData().getViewWidth()
                            - dialogWidth) / 2;
                    // The delete image/video dialogs mirror to the opposite side when
                    // isOnTheOtherHalf holds.
                    window.setGravity(isOnTheOtherHalf(window) ? Gravity.RIGHT : Gravity.LEFT);
                    break;
                case 180:
                    window.setGravity((isOnTheOtherHalf(window) ? Gravity.RIGHT : Gravity.LEFT)
                            | Gravity.TOP);
                    break;
                case 270:
                    layoutParams.x = (UiDataModel.getInstance().getTahFullStentsUiData().getViewWidth()
                            - dialogWidth) / 2;
                    window.setGravity(isOnTheOtherHalf(window) ? Gravity.LEFT : Gravity.RIGHT);
                    break;
                // Covers both 0 and 360, the only other values setRotation produces.
                default:
                    layoutParams.y = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
                    window.setGravity((isOnTheOtherHalf(window) ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM);
                    break;
            }
        } else if (uiType == UiType.FLIP) {
            // Flip dialogs sit at the visible-area edge, offset vertically by the decor's start
            // padding, at the bottom when upright and at the top when upside down.
            layoutParams.x = getFlipLayoutParamsX(window);
            layoutParams.y = window.getDecorView().getPaddingStart();
            window.setGravity(rotation == 360 ? Gravity.BOTTOM : Gravity.TOP);
        } else {
            window.setGravity(Gravity.CENTER);
        }

        // Set window parameters to the WindowManager
        window.setAttributes(layoutParams);
    }

    private void resetWindowAttributes(WindowManager.LayoutParams layoutParams) {
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    private boolean needUpdateForFlipState() {
        return UiUtil.isFlipUiStyle(context);
    }

    /**
     * Visible flip width minus the offset minus the decor's current left position on screen; for
     * example 880 - 100 gives x = 780.
     */
    private int getFlipLayoutParamsX(Window window) {
        View dialogView = window.getDecorView();
        int[] destinationWindowXy = new int[2];
        dialogView.getLocationOnScreen(destinationWindowXy);
        FlipUiData flipUiData = UiDataModel.getInstance().getFlipUiData();
        return flipUiData.getViewWidth() - flipUiData.getOffset()
                - destinationWindowXy[0];
    }

    /**
     * False outside stents mode. Otherwise it is true when setShouldAdaptStent forced it, or when
     * the stored orientation (not the computed rotation) is 90 or 270.
     */
    private boolean needUpdateForStentsState() {
        if (!UiUtil.isTahFullStents(context)) {
            return false;
        }
        if (shouldAdaptVerticalStent) {
            return true;
        }
        return screenOrientation % 180 == 90;
    }

    private boolean isOnTheOtherHalf(Window window) {
        /* Only for the delete image or delete video dialogs */
        TextView messageText = window.findViewById(android.R.id.message);
        // Applies only in stents mode and only to dialogs whose message text exactly matches the
        // delete-image or delete-video string.
        if (messageText == null || !UiUtil.isTahFullStents(context)) {
            return false;
        }

        if (context.getString(R.string.stents_gallery_delete_image).contentEquals(messageText.getText())
            || (context.getString(R.string.stents_gallery_delete_video))
                .contentEquals(messageText.getText())) {
            // For those dialogs the side flips when the stents data reports a real horizontal
            // switch or the orientation is 0 or 180.
            return UiDataModel.getInstance().getTahFullStentsUiData().isRealHorizontalSwitch()
                    || (screenOrientation % 180 == 0);
        }
        return false;
    }

    /**
     * define this method to set fold orientation
     *
     * @param stent flag for stent screen
     */
    public void setShouldAdaptStent(boolean stent) {
        // Read by needUpdateForStentsState during sizing and gravity, so it affects the next
        // initializeParams or setOrientation.
        this.shouldAdaptVerticalStent = stent;
    }
}
