/*
 * A RelativeLayout that follows device orientation events from the context's bus, subscribing
 * through an inner RotationSubscriber object rather than itself. The subscriber applies the bus's
 * current orientation and registers on inflate or on attach, whichever comes first, and
 * unregisters on detach. Accepted degrees update sensorOrientation, which the navigation bar
 * padding runnable reuses as a fallback. onMeasure swaps specs and adds a translation offset for
 * 90 and 270 degree targets. On Marx products each orientation change also moves a notch margin
 * between the top and right sides.
 */
package com.hihonor.camera2.ui.element;

import logging.LogFormatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

public class OrientationRelativeLayout extends RelativeLayout implements Rotatable {

    private static final String TAG = OrientationRelativeLayout.class.getSimpleName();

    /**
     * Last accepted orientation; used as the fallback degree for rejected events and to place the
     * notch margin.
     */
    private int sensorOrientation = 0;

    private OrientationLayoutHelper orientationLayoutHelper;

    private Bus bus = null;

    private boolean isFullScreenRotate = false;

    private RotationSubscriber rotationSubscriber;

    private int navigationbarInvisible = View.INVISIBLE;

    /**
     * Shared by onFinishInflate and onAttachedToWindow so whichever runs first registers, and the
     * other skips.
     */
    private boolean isHasBusRegister = false;

    private Runnable navigationBarVisibilityChangedRunnable = new Runnable() {
        @Override
        public void run() {
            UiUtil.updatePaddingOnNavigationbarVisibilityChanged(OrientationRelativeLayout.this, navigationbarInvisible,
                    LandscapeUtil.getUiRotateDegreeToPost(sensorOrientation));
        }
    };

    public OrientationRelativeLayout(Context context) {
        // A no-op repeat, since the two-argument constructor already ran initTheBus.
        this(context, null);
        initTheBus();
    }

    public OrientationRelativeLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheBus();
        rotationSubscriber = new RotationSubscriber();
        orientationLayoutHelper = new OrientationLayoutHelper(context, this);
    }

    public OrientationRelativeLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTheBus();
        rotationSubscriber = new RotationSubscriber();
        orientationLayoutHelper = new OrientationLayoutHelper(context, this);
    }

    private void initTheBus() {
        Context context = getContext();
        if (bus == null && context instanceof BusController) {
            bus = ((BusController) context).getBus();
        }
    }

    private void updatePaddingOnNavigationBarInMainThread() {
        HandlerThreadUtil.removeCallbacksOnMainHandler(navigationBarVisibilityChangedRunnable);
        HandlerThreadUtil.runOnMainThread(navigationBarVisibilityChangedRunnable);
    }

    public int getRealOrientation() {
        // Returns the helper's current degree, not its target degree, which onMeasure uses.
        return orientationLayoutHelper.getCurrentDegree();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isHasBusRegister && bus != null) {
            rotationSubscriber.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(rotationSubscriber);
            isHasBusRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isHasBusRegister) {
            bus.unregister(rotationSubscriber);
            isHasBusRegister = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registers at inflate and again at attach. It applies the current orientation first,
        // then registers once; onDetachedFromWindow clears the flag.
        if (!isHasBusRegister) {
            rotationSubscriber.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(rotationSubscriber);
            isHasBusRegister = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int degree = orientationLayoutHelper.getTargetDegree();
        // Same swap and offset as the linear variant: measured 200 by 120 gives deltaOffset 40, so
        // translationY 40 and translationX -40 in LTR.
        if (degree % 180 != 0) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int deltaOffset = (int) ((width - height) * 0.5F);
            setTranslationY(deltaOffset);
            setTranslationX(DevkitUiUtil.isLayoutDirectionRtl(getContext()) ? deltaOffset : -deltaOffset);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setTranslationY(0f);
            setTranslationX(0f);
        }
    }

    public void setIsFullscreenRotate(boolean isFullScreenRotate) {
        this.isFullScreenRotate = isFullScreenRotate;
        // Turning full-screen mode on refreshes navigation bar padding at once instead of waiting
        // for the next event.
        if (isFullScreenRotate) {
            updatePaddingOnNavigationBarInMainThread();
        }
    }

    @Override
    public void setOrientation(int targetDegree, boolean isImageAnimation) {
        orientationLayoutHelper.setOrientation(targetDegree, isImageAnimation);
    }

    public void updateOrientationByUiTypeChanged() {
        // Takes the orientation from UiDataModel; a degree not valid for full pages becomes 0. It
        // is stored directly as sensorOrientation and applied without animation.
        int degree = UiDataModel.getInstance().getOrientation();
        if (!UiUtil.isValidRotateDegreeForFullPage(getContext(), degree)) {
            degree = 0;
        }
        sensorOrientation = degree;
        setOrientation(degree, false);
    }

    public class RotationSubscriber {
        @Subscribe(sticky = false)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // Events carrying -1 are ignored, leaving the angle and sensorOrientation unchanged.
            if (event.getOrientationChanged() == -1) {
                return;
            }
            int postDegree;
            // A degree not valid for full pages is replaced by the one derived from the last
            // sensorOrientation, so the layout keeps its angle.
            if (!UiUtil.isValidRotateDegreeForFullPage(getContext(), event.getOrientationChanged())) {
                postDegree = LandscapeUtil.getUiRotateDegreeToPost(sensorOrientation);
            } else {
                postDegree = event.getOrientationChanged();
                sensorOrientation = LandscapeUtil.getGsensorOrientation(postDegree);
            }
            if (isFullScreenRotate) {
                updatePaddingOnNavigationBarInMainThread();
            }
            LogFormatter.log("setOrientation ", postDegree, TAG);
            // No animation toggle here: it animates unless the event came from the register call.
            setOrientation(postDegree,
                    !event.isProducedByRegisterCall());
            // Runs after setOrientation, using the sensorOrientation just updated.
            if (CustomConfigurationUtil.isMarxProduct()) {
                setSettingMenuTopMargin();
            }
        }

        @Subscribe(sticky = true)
        public void onNavigationBarVisibilityChanged(@NonNull GlobalChangeEvent.NavigationBarVisibilityChanged event) {
            // Sticky, so registration delivers the latest visibility immediately.
            navigationbarInvisible = event.getVisibility();
            if (isFullScreenRotate) {
                updatePaddingOnNavigationBarInMainThread();
            }
        }

        /**
         * Only acts when the layout params are LinearLayout.LayoutParams. At the notice degree it
         * sets the notch dimension as the top margin in RTL or the right margin in LTR. Otherwise
         * it resets the right margin to 0, and in RTL also the top margin.
         */
        private void setSettingMenuTopMargin() {
            if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                boolean isLayoutDirectionRtl = DevkitUiUtil.isLayoutDirectionRtl(getContext());
                int noticeDegree = isLayoutDirectionRtl ?
                        0 :
                        270;
                if (sensorOrientation == noticeDegree) {
                    if (isLayoutDirectionRtl) {
                        layoutParams.setMargins(layoutParams.leftMargin,
                                AppUtil.getDimensionPixelSize(R.dimen.common_notch_padding_for_marx),
                                layoutParams.rightMargin, layoutParams.bottomMargin);
                    } else {
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                                AppUtil.getDimensionPixelSize(R.dimen.common_notch_padding_for_marx),
                                layoutParams.bottomMargin);
                    }
                } else {
                    // Example: LTR with sensorOrientation 90 clears only the right margin; in RTL
                    // away from 0, the top and right margins are both cleared.
                    layoutParams.setMargins(layoutParams.leftMargin,
                            isLayoutDirectionRtl ? 0 : layoutParams.topMargin,
                            0, layoutParams.bottomMargin);
                }
                // Reassigning the mutated params asks the parent to lay the view out again with
                // the new margins.
                setLayoutParams(layoutParams);
            }
        }
    }
}
