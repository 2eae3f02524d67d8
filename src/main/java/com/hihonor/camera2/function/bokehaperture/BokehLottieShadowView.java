/*
 * A Lottie shadow view that turns off anti-color in the flip UI style and cancels any running
 * animation when it is detached from its window.
 */
package com.hihonor.camera2.function.bokehaperture;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.camera2.ui.element.LottieShadowView;
import com.hihonor.camera2.ui.utils.UiUtil;

public class BokehLottieShadowView extends LottieShadowView {
    public BokehLottieShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isNeedSetAntiColor() {
        // 翻转屏样式下不设置反色
        if (UiUtil.isFlipUiStyle(getContext())) {
            return false;
        }
        return super.isNeedSetAntiColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running animation is stopped before the view leaves its window.
        if (isAnimating()) {
            cancelAnimation();
        }
        super.onDetachedFromWindow();
    }

}
