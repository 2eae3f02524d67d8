/*
 * Animates container rectangles when the preview changes aspect ratio. The constructor registers a
 * listener with the UiController from the camera environment. At animation start the listener
 * records the ratio in BaseUiModel and snapshots the container rect maps for the previous and
 * target ratios. Each update interpolates every merged key's rect and pushes the map to
 * BaseUiModel, and the end stores the ratio as the next switch's starting point.
 */
package com.hihonor.camera2.ui.deviceadapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;

import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This is used to switch  container animation between Ratios
 *
 */
public class ContainerPreviewRatioSwitcher {
    private static final String TAG = "ContainerPreviewRatioSwitcher";
    private Context context;
    /**
     * Ratio of the last finished switch; while it is 0 the start map stays empty, so every key
     * starts from its default container rect.
     */
    private float currentRatio = 0F;

    public ContainerPreviewRatioSwitcher(Context context) {
        this.context = context;
        ActivityUtil.getCameraEnvironment(context)
                .get(UiController.class)
                .addPreviewChangedAnimatorUpdateListener(previewChangedAnimatorUpdateListener);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when the constructor registers it.
     */
    private PreviewChangedAnimatorUpdateListener previewChangedAnimatorUpdateListener =
            new PreviewChangedAnimatorUpdateListener() {
                private Map<String, Rect> currentMap = new HashMap<>();
                private Map<String, Rect> targetMap = new HashMap<>();
                private final Map<String, Rect> animtaionMap = new HashMap<>();
                private UiData uiData;

                @Override
                public void onAnimationStart(float ratio, Animator animator) {
                    // Update animation ratio
                    BaseUiModel.from(context).setPreviewAnimatorRatio(ratio);
                    uiData = UiDataModel.getInstance().getCurrentUiData();

                    // get current map
                    if (currentRatio != 0F) {
                        currentMap = new HashMap<>(uiData.getContainerRatioRectMap(currentRatio));
                    }

                    // get target map
                    targetMap = new HashMap<>(uiData.getContainerRatioRectMap(ratio));

                    animtaionMap.clear();
                    // get animation map
                    animtaionMap.putAll(currentMap);
                    // Target values go in last, so for a key in both maps the entry starts as the
                    // target rect.
                    animtaionMap.putAll(targetMap);
                }

                @Override
                public void onAnimationUpdate(float ratio, float fraction) {
                    for (String key : animtaionMap.keySet()) {
                        Rect startRect = (currentMap.containsKey(key) ? currentMap : uiData.getContainerRectMap()).get(key);
                        Rect endRect = (targetMap.containsKey(key) ? targetMap : uiData.getContainerRectMap()).get(key);
                        // Compared by reference: the same Rect object on both sides needs no
                        // motion, and the entry already holds that object.
                        if (startRect != endRect) {
                            animtaionMap.put(key, doAnimation(fraction, startRect, endRect));
                        }
                    }
                    BaseUiModel.from(context).updateContainerLayoutInfo(animtaionMap);
                }

                @Override
                public void onAnimationEnd(float ratio, Animator animator) {
                    // Forces the last frame at fraction 1 so each rect lands exactly on its end
                    // value even if the final update stopped short.
                    onAnimationUpdate(ratio, 1F);
                    currentRatio = ratio;
                }
            };

    /**
     * Interpolates each edge between the start and end rect.
     *
     * @param fraction animation progress
     * @param startRect rect at the start of the animation
     * @param endRect rect at the end of the animation
     *
     * @return the interpolated rect
     */
    private Rect doAnimation(float fraction, Rect startRect, Rect endRect) {
        return new Rect(
                getLength(fraction, startRect.left, endRect.left),
                getLength(fraction, startRect.top, endRect.top),
                getLength(fraction, startRect.right, endRect.right),
                getLength(fraction, startRect.bottom, endRect.bottom));
    }

    /**
     * Linear interpolation truncated toward zero by the int cast: start 10, end 20 and fraction
     * 0.25 give 12.5, so 12.
     */
    private int getLength(float fraction, int start, int end) {
        return (int)((end - start) * fraction + start);
    }
}
