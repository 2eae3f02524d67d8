/*
 * Shows one adapter-built child at a time and also acts as a menu scroll bar. Children are built
 * on the main thread and switched with a title animation, as in FunctionSelectView. show and hide
 * change the visibility and also tell the function-area motion layout, when there is one, whether
 * it should hide during capture. Every visibility change, whichever way it happens, is reported to
 * the scroll-bar listener. The view takes every touch event, and setValue ignores its input.
 */
package com.hihonor.camera2.ui.customview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.function.beautymakeup.view.TitleSwitchAnimation;
import com.hihonor.camera2.ui.container.effectbar.ScrollBarBeautyMakeupAnimator;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

public class FunctionSwitchView extends FrameLayout implements ScrollBarInterface, ScrollBarBeautyMakeupAnimator {
    private int currentShowPosition;
    private FunctionAreaMotionLayout functionAreaMotionLayout;
    private final FunctionViewAdapter optionAdapter;
    private OnScrollBarChangedListener scrollBarChangeListener;
    private final TitleSwitchAnimation switchAnimation = new TitleSwitchAnimation(null);

    public FunctionSwitchView(@NonNull Context context, @NonNull FunctionViewAdapter adapter) {
        super(context);
        this.optionAdapter = adapter;
        HandlerThreadUtil.runOnMainThread(this::initView);
        // Consume every touch event on this view
        setOnTouchListener((view, event) -> true);
        // The motion layout is found only when the panel controller is a
        // FunctionAreaPanelController; otherwise it stays null and show and hide only change
        // visibility.
        PanelControllerInterface panelControllerInterface = ActivityUtil.getUiService(getContext()).getPanelController();
        if (panelControllerInterface instanceof FunctionAreaPanelController) {
            this.functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) panelControllerInterface).getMotionLayout();
        }
    }

    private void initView() {
        this.currentShowPosition = this.optionAdapter.getDefaultShowPosition();
        for (int i = 0; i < this.optionAdapter.getItemCount(); i++) {
            View view = this.optionAdapter.onCreateView(i);
            if (view != null) {
                this.optionAdapter.onBindView(view);
                // Only the default position starts out visible; the others are GONE until
                // switchItemView animates them in.
                view.setVisibility(i == this.currentShowPosition ? View.VISIBLE : View.GONE);
                addView(view, i);
            }
        }
    }

    public void switchItemView(int shownItemPosition) {
        // The same position, or a position with no child, leaves the current state unchanged.
        if (this.currentShowPosition != shownItemPosition) {
            View oldChild = getChildAt(this.currentShowPosition);
            View newChild = getChildAt(shownItemPosition);
            if (newChild != null) {
                this.switchAnimation.startSwitch(oldChild, newChild);
                this.currentShowPosition = shownItemPosition;
            }
        }
    }

    @Override
    public void show() {
        FunctionAreaMotionLayout functionAreaMotionLayout = this.functionAreaMotionLayout;
        if (functionAreaMotionLayout != null) {
            // While shown, the function area stays visible during capture; hide sets this back to
            // true.
            functionAreaMotionLayout.setShouldHideWhenCapture(false);
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        FunctionAreaMotionLayout functionAreaMotionLayout = this.functionAreaMotionLayout;
        if (functionAreaMotionLayout != null) {
            functionAreaMotionLayout.setShouldHideWhenCapture(true);
        }
        setVisibility(View.GONE);
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener listener) {
        // Visibility changes made before a listener is set are not reported.
        this.scrollBarChangeListener = listener;
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.scrollBarChangeListener != null) {
            // isShown also looks at ancestors, so setting VISIBLE inside a hidden parent is still
            // reported as hidden.
            if (isShown()) {
                this.scrollBarChangeListener.onScrollBarShown(false);
            } else {
                this.scrollBarChangeListener.onScrollBarHidden(false);
            }
        }
    }
}
