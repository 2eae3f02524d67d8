/*
 * Drives the recording timer shown inside a close-up view. The constructor finds the timer layout,
 * icon and timer text view, shares one set of RelativeLayout params between layout and text view,
 * builds fade animators and fetches the activity's bus. start or syncStart restores opacity,
 * starts the text view, sizes the text and then registers on the bus, deferring this until the
 * layout has a nonzero width. While registered, orientation events swap the layout's alignment
 * rules and rotate and translate it. stop fades the layout out, stops the text view when the fade
 * ends and unregisters, with isTimerRunning and isBusRegistered coordinating the deferred path.
 */
package com.hihonor.camera2.mode.videotrack.view;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.RecordTimerTextView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;

import org.greenrobot.eventbus.Subscribe;

public class CloseUpRecorderTimerImpl implements RecorderTimerInterface {
    private static final long DURATION_HIDE_TIMER = 50;
    private static final long DURATION_SHOW_TIMER = 250;
    private static final String TAG = "CloseUpRecorderTimerImpl";
    private static final int TIMER_TEXT_SIZE = 18;
    private static final int TIMER_TEXT_SIZE_FLIP_STENTS = 12;
    private final Bus bus;
    /**
     * Last orientation received that was not -1; it selects both the alignment rules and the
     * rotation.
     */
    private int curDegree;
    private ObjectAnimator hideTimerAnimator;
    /**
     * Guards against registering or unregistering the bus twice.
     */
    private boolean isBusRegistered = false;
    /**
     * Read by the deferred layout listener so that a stop arriving before layout prevents a late
     * registration.
     */
    private boolean isTimerRunning = false;
    private CloseupView closeupView;
    private ImageView iconView;
    private ObjectAnimator showTimerAnimator;
    private RecordTimerTextView recordTimerTextView;
    private RelativeLayout timerLayout;
    /**
     * Set only when the timer layout's params are RelativeLayout params; the same object is given
     * to the text view and mutated in place by the orientation handlers.
     */
    private RelativeLayout.LayoutParams timerLayoutParams;

    public CloseUpRecorderTimerImpl(@NonNull CloseupView closeupView) {
        this.closeupView = closeupView;
        this.timerLayout = (RelativeLayout) closeupView.findViewById(R.id.timerLayout);
        this.iconView = (ImageView) closeupView.findViewById(R.id.closeupTimerIcon);
        this.recordTimerTextView = (RecordTimerTextView) closeupView.findViewById(R.id.closeupTimer);
        this.recordTimerTextView.setRecordIconView(this.iconView);
        this.recordTimerTextView.setRecordTimerViewDsc(R.string.over_time_tag);
        this.recordTimerTextView.setTypeface(FontProvider.getTypeface());
        ViewGroup.LayoutParams params = this.timerLayout.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            this.timerLayoutParams = (RelativeLayout.LayoutParams) params;
        }
        RelativeLayout.LayoutParams layoutParams = this.timerLayoutParams;
        if (layoutParams != null) {
            this.recordTimerTextView.setLayoutParams(layoutParams);
        }
        initTimerAnimators();
        // The bus may be null; registerBus and stop both check before using it.
        this.bus = ActivityUtil.getBus(closeupView.getContext());
    }

    private void checkTimerLayoutBeforeRegistBus() {
        // Set before any registration so the deferred listener below can tell whether stop ran in
        // the meantime.
        this.isTimerRunning = true;
        if (this.timerLayout.getWidth() == 0) {
            Logger.d(TAG, "timerLayout's width is 0, should not regist bus");
            // Defer bus registration until the timer layout has been measured
            this.timerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes with width still 0 are ignored, and the listener stays
                    // attached until a measured pass arrives; it then detaches itself whether or
                    // not it registered.
                    if (CloseUpRecorderTimerImpl.this.timerLayout.getWidth() != 0) {
                        if (CloseUpRecorderTimerImpl.this.isTimerRunning) {
                            CloseUpRecorderTimerImpl.this.registerBus();
                        }
                        CloseUpRecorderTimerImpl.this.timerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            return;
        }
        // The width is already known, so registration happens at once; onOrientationChanged
        // computes translations from this width.
        registerBus();
    }

    private float getTranslationValue() {
        // Half the difference between width and height, the shift needed after a quarter turn
        // about the view's centre so the rotated box meets the parent edge again. Example: 200
        // wide and 60 high gives (200 - 60) * 0.5 = 70.
        return ((float) (this.timerLayout.getWidth() - this.timerLayout.getHeight())) * 0.5f;
    }

    private void initTimerAnimators() {
        this.showTimerAnimator = ObjectAnimator.ofFloat(this.timerLayout, View.ALPHA, 0.0f, 1.0f);
        this.showTimerAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.timer_fade_interpolator));
        this.showTimerAnimator.setDuration(250L);
        this.hideTimerAnimator = ObjectAnimator.ofFloat(this.timerLayout, View.ALPHA, 1.0f, 0.0f);
        this.hideTimerAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.timer_fade_interpolator));
        this.hideTimerAnimator.setDuration(50L);
        this.hideTimerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter
            public void onAnimationEnd(Animator animation) {
                // Text is stopped only after the 50 ms fade completes, so the timer stays readable
                // while fading out.
                CloseUpRecorderTimerImpl.this.recordTimerTextView.stopWithoutResetLayout();
            }
        });
    }

    /**
     * Clears ALIGN_PARENT_TOP, START, END and BOTTOM. Otherwise rules from the
     * previous orientation would stay alongside the new ones.
     */
    private void initTimerLayoutRules(RelativeLayout.LayoutParams layoutParams) {
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    private void registerBus() {
        Bus bus = this.bus;
        // No-op when the bus is null or already registered, so repeated start calls register once.
        if (bus != null && !this.isBusRegistered) {
            bus.register(this);
            this.isBusRegistered = true;
        }
    }

    /**
     * Portrait keeps the timer at the top-start corner.
     */
    private void resetTimerLayoutWhenRotate0() {
        this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
    }

    private void resetTimerLayoutWhenRotate180() {
        // At 180 a vertical close-up view keeps top-start; otherwise the timer goes to the
        // opposite, bottom-end corner.
        if (this.closeupView.isCloseupViewVertical()) {
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            return;
        }
        this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    }

    private void resetTimerLayoutWhenRotate270() {
        // Mirror of the 90-degree case: vertical uses top with end in LTR and start in RTL, while
        // horizontal uses top-end in LTR and bottom-start in RTL.
        if (this.closeupView.isCloseupViewVertical()) {
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (AppUtil.isLayoutDirectionRtl()) {
                this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else {
                this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
        } else if (AppUtil.isLayoutDirectionRtl()) {
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
    }

    private void resetTimerLayoutWhenRotate90() {
        // Vertical view: top edge, start side in LTR and end side in RTL. Horizontal view:
        // bottom-start in LTR, top-end in RTL.
        if (this.closeupView.isCloseupViewVertical()) {
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (AppUtil.isLayoutDirectionRtl()) {
                this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
        } else if (AppUtil.isLayoutDirectionRtl()) {
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
    }

    private void rotateAndMoveTimerPosition(int degree) {
        float tx;
        float translationValue = getTranslationValue();
        float ty = 0.0f;
        // Device orientations 90 and 270 map to view rotations 270 and 90 to counter-rotate the
        // timer, and every other value keeps its degree with no translation.
        if (degree != 90) {
            switch (degree) {
                case 270:
                    if (this.closeupView.isCloseupViewVertical() || !AppUtil.isLayoutDirectionRtl()) {
                        ty = translationValue;
                    } else {
                        ty = -translationValue;
                    }
                    // Example at 270 with a translation of 70: tx = 70, and ty = 70 when the view
                    // is vertical or layout is LTR, otherwise -70; the rotation is 90.
                    tx = translationValue;
                    degree = 90;
                    break;
                default:
                    tx = 0.0f;
                    break;
            }
        } else {
            // Example at 90 with a translation of 70: tx = -70, and ty = -70 only for a horizontal
            // view in LTR, otherwise 70; the rotation is 270.
            tx = -translationValue;
            if (!this.closeupView.isCloseupViewVertical() && !AppUtil.isLayoutDirectionRtl()) {
                ty = -translationValue;
            } else {
                ty = translationValue;
            }
            degree = 270;
        }
        this.timerLayout.setRotation((float) degree);
        this.timerLayout.setTranslationX(tx);
        this.timerLayout.setTranslationY(ty);
    }

    @Override // com.hihonor.camera2.api.uicontroller.RecorderTimerInterface
    public void hide() {
        // GONE: the layout takes no space while hidden.
        this.timerLayout.setVisibility(View.GONE);
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // An orientation of -1 is ignored and leaves curDegree and the layout untouched.
        if (event != null && event.getOrientationChanged() != -1) {
            this.curDegree = event.getOrientationChanged();
            // Old alignment rules are cleared first; a degree other than 0, 90, 180 or 270 then
            // leaves the layout with no edge rules.
            initTimerLayoutRules(this.timerLayoutParams);
            int i = this.curDegree;
            if (i == 0) {
                resetTimerLayoutWhenRotate0();
            } else if (i == 90) {
                resetTimerLayoutWhenRotate90();
            } else if (i == 180) {
                resetTimerLayoutWhenRotate180();
            } else if (i == 270) {
                resetTimerLayoutWhenRotate270();
            }
            // Reassigning the params applies the mutated rules before the rotation and translation
            // are set.
            this.timerLayout.setLayoutParams(this.timerLayoutParams);
            rotateAndMoveTimerPosition(this.curDegree);
        }
    }

    @Override // com.hihonor.camera2.api.uicontroller.RecorderTimerInterface
    public void pause() {
        this.recordTimerTextView.pause();
    }

    @Override // com.hihonor.camera2.api.uicontroller.RecorderTimerInterface
    public void resume() {
        this.recordTimerTextView.resume();
    }

    public void setRecordIconView(int icon) {
        this.recordTimerTextView.setRecordIconView(this.iconView);
    }

    @Override // com.hihonor.camera2.api.uicontroller.RecorderTimerInterface
    public void show() {
        this.timerLayout.setVisibility(View.VISIBLE);
    }

    @Override // com.hihonor.camera2.api.uicontroller.RecorderTimerInterface
    public void start() {
        // Opacity is forced back to 1 because an earlier stop may have faded the layout to 0.
        this.timerLayout.setAlpha(1.0f);
        this.recordTimerTextView.start();
        // The flip stents style uses 12 dp, others 18 dp.
        if (UiUtil.isFlipStentsUiStyle(this.recordTimerTextView.getContext())) {
            this.recordTimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        } else {
            this.recordTimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        }
        // Bus registration comes last, after sizing, and may be deferred until layout.
        checkTimerLayoutBeforeRegistBus();
    }

    @Override // com.hihonor.camera2.api.uicontroller.RecorderTimerInterface
    public void startWithAnimation() {
        // Only fades opacity from 0 to 1; it neither starts the text view nor registers for
        // orientation events.
        this.showTimerAnimator.start();
    }

    @Override // com.hihonor.camera2.api.uicontroller.RecorderTimerInterface
    public void stop() {
        // The fade's end listener stops the text view, so counting continues for the fade's 50 ms.
        this.hideTimerAnimator.start();
        // Cleared before unregistering so a still-pending layout listener will not register after
        // this stop.
        this.isTimerRunning = false;
        Bus bus = this.bus;
        if (bus != null && this.isBusRegistered) {
            bus.unregister(this);
            this.isBusRegistered = false;
        }
    }

    @Override // com.hihonor.camera2.api.uicontroller.RecorderTimerInterface
    public void syncStart(RecorderTimerInterface mainCaptureTimer) {
        this.timerLayout.setAlpha(1.0f);
        // Like start, except that the text view is started in sync with the given main capture
        // timer.
        this.recordTimerTextView.syncStart(mainCaptureTimer);
        if (UiUtil.isFlipStentsUiStyle(this.recordTimerTextView.getContext())) {
            this.recordTimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        } else {
            this.recordTimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        }
        checkTimerLayoutBeforeRegistBus();
    }
}
