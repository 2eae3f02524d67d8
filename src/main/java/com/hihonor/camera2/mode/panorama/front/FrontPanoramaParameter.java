package com.hihonor.camera2.mode.panorama.front;

import androidx.annotation.Nullable;

import com.hihonor.camera2.mode.panorama.PanoramaParameter;
import com.hihonor.camera2.mode.panorama.ParameterChangedListener;
import com.hihonor.camera2.mode.panorama.ui.front.AnimationInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Panorama front parameter
 */
public class FrontPanoramaParameter extends PanoramaParameter {
    private static final String TAG = "OSGI_NCAM_" + FrontPanoramaParameter.class.getSimpleName();

    /**
     * Stays null until init(); add, remove and notify all return silently before that.
     */
    private CopyOnWriteArrayList<ParameterChangedListener> parameterListenerLists;

    private boolean isNeedShowAnimation;

    private AnimationInfo animationInfo;
    private int hintId = -2029649918;

    /**
     * init parameter
     */
    public void init() {
        // Repeated calls keep the existing list and its listeners.
        if (parameterListenerLists == null) {
            parameterListenerLists = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Register parameter change listeners
     *
     * @param listener changed
     */
    public void addParameterChangedListener(ParameterChangedListener listener) {
        if (parameterListenerLists == null) {
            return;
        }

        // Null listeners and duplicates (by equals) are ignored, so each listener is notified at
        // most once per change.
        if (listener != null && !parameterListenerLists.contains(listener)) {
            parameterListenerLists.add(listener);
        }
    }

    /**
     * Cancel registration for parameter change listeners
     *
     * @param listener changed
     */
    public void removeParameterChangedListener(ParameterChangedListener listener) {
        if (parameterListenerLists == null) {
            return;
        }

        if (listener != null) {
            parameterListenerLists.remove(listener);
        }
    }

    /**
     * notify listeners the parameters changed
     *
     * @param parameterClazz clazz has changed
     * @param id parameter id that has been changed, id can be null
     */
    public void notifyParameterChanged(Class<?> parameterClazz, @Nullable String id) {
        if (parameterListenerLists == null) {
            return;
        }
        // Iterates a snapshot, so listeners may add or remove listeners during a callback without
        // an exception. Such changes only apply to the next notification.
        for (ParameterChangedListener listener : parameterListenerLists) {
            if (listener != null) {
                listener.onParameterChanged(parameterClazz, id);
            }
        }
    }

    /**
     * get whether animation is required
     *
     * @return isNeedShowAnimation returns true if animation is needed; returns false if animation is not needed.
     */
    public boolean getNeedShowAnimation(){
        return isNeedShowAnimation;
    }

    /**
     * set whether animation is required
     *
     * @param needShow animation is required
     */
    public void setNeedShowAnimation(boolean needShow){
        this.isNeedShowAnimation = needShow;
        // Notifies on every call, even when the value is unchanged. setAnimationInfo and setHintId
        // do not notify.
        notifyParameterChanged(FrontPanoramaParameter.class, "animation_parameter");
    }

    /**
     * get animation information
     *
     * @return AnimationInfo
     */
    public AnimationInfo getAnimationInfo() {
        return animationInfo;
    }

    /**
     * set animation information
     *
     * @param info animationInfo
     */
    public void setAnimationInfo(AnimationInfo info) {
        this.animationInfo = info;
    }

    /**
     * get hint id
     *
     * @return hint id
     */
    public int getHintId() {
        return hintId;
    }

    /**
     * set hint id
     *
     * @param hintId hint id
     */
    public void setHintId(int hintId) {
        this.hintId = hintId;
    }
}
