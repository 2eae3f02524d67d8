package com.hihonor.camera2.ui.page.blur.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.page.PreviewListener;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.uiservice.UiServiceImpl;

/**
 * Blur View Animator Manager Interface
 */
public interface AnimatorManagerInterface {
    /**
     * Handle action
     *
     * @param animParams animParams
     */
    void dealAction(AnimParams animParams);

    /**
     * Initialize BlurViewAnimatorManager
     *
     * @param modeContainer mode container
     * @param blurView      blurView
     * @param service       service
     * @param previewListen previewListener
     * @param bus           bus
     */
    default void initBlurManager(ViewGroup modeContainer, View blurView, UiServiceImpl service,
            PreviewListener previewListen, Bus bus) {
    }

    /**
     * Initialize SwitchViewAnimatorManager
     *
     * @param container container
     * @param switchView switchView
     */
    default void initSwitchManager(FrameLayout container, RotateImageView switchView) {
    }
}
