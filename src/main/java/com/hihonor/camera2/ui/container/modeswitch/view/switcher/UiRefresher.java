/*
 * Base refresher for the mode title layout that holds the title view and a ModeSwitcherAnimation.
 * Only initAnimator reaches that animation. The rollback, slide, offset and stop calls do nothing,
 * and getOffsetX reports 0, so subclasses override them through the protected fields.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.view.View;
import android.widget.TextView;

import com.hihonor.camera2.ui.container.modeswitch.api.AnimationEndCallback;
import com.hihonor.camera2.ui.container.modeswitch.api.UiRefresherInterface;

public class UiRefresher implements UiRefresherInterface {
    protected ModeSwitcherAnimation modeSwitcherAnimation = new ModeSwitcherAnimation();
    protected final View layoutModeTitle;

    public UiRefresher(View layoutModeTitle) {
        this.layoutModeTitle = layoutModeTitle;
    }

    @Override
    public void startRollbackAnimation(float start, float end) {

    }

    @Override
    public void setOffsetX(float offsetX) {

    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public void initAnimator(int duration, int paddingStart) {
        modeSwitcherAnimation.initAnimator(duration,paddingStart);
    }

    @Override
    public void startSlideAnimation(TextView nowTv,TextView slideTv, AnimationEndCallback callback,float nowX,float nextX) {

    }

    @Override
    public void stopAnimation() {

    }


}
