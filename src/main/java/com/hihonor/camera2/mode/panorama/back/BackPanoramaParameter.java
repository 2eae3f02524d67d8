package com.hihonor.camera2.mode.panorama.back;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.PanoramaParameter;
import com.hihonor.camera2.mode.panorama.ParameterChangedListener;
import com.hihonor.camera2.mode.panorama.ui.back.SmallPreviewInfo;
import com.hihonor.camera2.mode.panorama.ui.front.AnimationInfo;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The type Back panorama parameter.
 *
 */
public class BackPanoramaParameter extends PanoramaParameter {
    /**
     * Process-wide holder of back-panorama UI state. Listeners are notified synchronously on the
     * caller's thread.
     */
    private static final String TAG = "OSGI_NCAM_" + BackPanoramaParameter.class.getSimpleName();

    private static final String PANORAMA_DIRECTION_VERTICAL = "vertical";

    private static final String PANORAMA_DIRECTION_HORIZONTAL = "horizontal";

    private static final String BACK_PANORAMA_DIRECTION = "back_panorama_direction";

    /**
     * Copy-on-write lets notifyParameterChanged iterate while listeners add or remove themselves.
     */
    private CopyOnWriteArrayList<ParameterChangedListener> parameterListeners;

    private static BackPanoramaParameter instance;

    private boolean isNeedShowAnimation;

    private boolean isNeedShowSmallPreview;

    private AnimationInfo animationInfo;

    /**
     * BackPanoramaPreviewState resets the hint to this same value on entering preview.
     */
    private int hintId = -2029649904;

    private Bitmap previewImage = null;

    /**
     * Guards previewImage and the isUse, isDisplayPreviewUse and isDisplayPreviewDraw flags. Other
     * fields are accessed without it.
     */
    private final Object syncObj = new Object();

    /**
     * While true, setPreviewImage ignores new bitmaps.
     */
    private boolean isUse = false;

    private boolean isDisplayPreviewUse = false;

    private boolean isDisplayPreviewDraw = false;

    private SmallPreviewInfo smallPreviewInfo = null;

    /**
     * The constant HINT_NOT_SHOW.
     */
    public static final int HINT_NOT_SHOW = -1;

    /**
     * Instance back panorama parameter.
     *
     * @return the back panorama parameter
     */
    public static synchronized BackPanoramaParameter instance() {
        // init() runs before the instance is returned, so parameterListeners is never null for
        // callers.
        if (instance == null) {
            instance = new BackPanoramaParameter();
            instance.init();
        }

        return instance;
    }

    public void addParameterChangedListener(ParameterChangedListener listener) {
        // Duplicate listeners are ignored, so each is called once per notification.
        if (!parameterListeners.contains(listener)) {
            parameterListeners.add(listener);
        }
    }

    /**
     * Gets animation info.
     *
     * @return the animation info
     */
    public AnimationInfo getAnimationInfo() {
        return animationInfo;
    }

    /**
     * Gets display preview draw flag.
     *
     * @return the display preview draw flag
     */
    public boolean getDisplayPreviewDrawFlag() {
        boolean flag = false;
        synchronized (syncObj) {
            flag = isDisplayPreviewDraw;
        }

        return flag;
    }

    /**
     * Gets display preview use flag.
     *
     * @return the display preview use flag
     */
    public boolean getDisplayPreviewUseFlag() {
        boolean flag = false;
        synchronized (syncObj) {
            flag = isDisplayPreviewUse;
        }

        return flag;
    }

    /**
     * Gets hint id.
     *
     * @return the hint id
     */
    public int getHintId() {
        return hintId;
    }

    /**
     * Gets need show animation.
     *
     * @return the need show animation
     */
    public boolean getNeedShowAnimation() {
        return isNeedShowAnimation;
    }

    /**
     * Gets need show small preview.
     *
     * @return the need show small preview
     */
    public boolean getNeedShowSmallPreview() {
        return isNeedShowSmallPreview;
    }

    /**
     * Gets preview image.
     *
     * @return the preview image
     */
    public Bitmap getPreviewImage() {
        Bitmap image = null;
        synchronized (syncObj) {
            image = previewImage;
        }

        return image;
    }

    /**
     * Gets small preview info.
     *
     * @return the small preview info
     */
    public SmallPreviewInfo getSmallPreviewInfo() {
        return smallPreviewInfo;
    }

    public void init() {
        if (parameterListeners == null) {
            parameterListeners = new CopyOnWriteArrayList<>();
        }
    }

    public boolean isHorizontalShot(PanoramaModeContextInterface uiContext) {
        return readBackPanoramaDirectionValue(uiContext);
    }

    public void notifyParameterChanged(Class sourceClass, @Nullable String keyName) {
        // Either argument may be null: set() passes no source class and setPreviewInfo passes no
        // key.
        for (ParameterChangedListener changedListener : parameterListeners) {
            changedListener.onParameterChanged(sourceClass, keyName);
        }
    }

    /**
     * Read back panorama direction value string.
     *
     * @return the string
     */
    public String readBackPanoramaDirectionValue() {
        // A missing preference counts as horizontal. Any stored value other than "vertical" reads
        // as "on".
        String direction = PreferencesUtil.readString("persist_forever", BACK_PANORAMA_DIRECTION,
                PANORAMA_DIRECTION_HORIZONTAL);

        return PANORAMA_DIRECTION_VERTICAL.equals(direction) ? "off" :
                "on";
    }

    /**
     * Read back panorama direction value boolean.
     *
     * @param uiContext the ui context
     * @return true if the stored direction is horizontal
     */
    public boolean readBackPanoramaDirectionValue(PanoramaModeContextInterface uiContext) {
        // True only for exactly "horizontal", missing counts as horizontal. Values written by this
        // class always agree with the string reader.
        String direction = PreferencesUtil.readString("persist_forever", BACK_PANORAMA_DIRECTION,
                PANORAMA_DIRECTION_HORIZONTAL);

        return PANORAMA_DIRECTION_HORIZONTAL.equals(direction);
    }

    public void removeParameterChangedListener(ParameterChangedListener listener) {
        parameterListeners.remove(listener);
    }

    /**
     * Sets animation info.
     *
     * @param animationInfo the animation info
     */
    public void setAnimationInfo(AnimationInfo animationInfo) {
        this.animationInfo = animationInfo;
    }

    /**
     * Sets display preview draw flag.
     *
     * @param flag the flag
     */
    public void setDisplayPreviewDrawFlag(boolean flag) {
        synchronized (syncObj) {
            isDisplayPreviewDraw = flag;
        }
    }

    /**
     * Sets display preview use flag.
     *
     * @param flag the flag
     */
    public void setDisplayPreviewUseFlag(boolean flag) {
        synchronized (syncObj) {
            isDisplayPreviewUse = flag;
        }
    }

    /**
     * Sets hint id.
     *
     * @param id the id
     */
    public void setHintId(int id) {
        // No notification is sent here; callers notify afterwards, as set() and onStart do.
        this.hintId = id;
    }

    /**
     * Sets need show animation.
     *
     * @param isShow the is show
     */
    public void setNeedShowAnimation(boolean isShow) {
        isNeedShowAnimation = isShow;
        notifyParameterChanged(BackPanoramaParameter.class, "animation_parameter");
    }

    /**
     * Sets need show small preview.
     *
     * @param isShow the is show
     */
    public void setNeedShowSmallPreview(boolean isShow) {
        // Notified with key "small_preview_parameter" and no source class, unlike
        // setNeedShowAnimation.
        isNeedShowSmallPreview = isShow;
        notifyParameterChanged(null, "small_preview_parameter");
    }

    /**
     * Sets preview image.
     *
     * @param bitmap the bitmap
     */
    public void setPreviewImage(Bitmap bitmap) {
        // While the image is marked in use, the new bitmap is dropped and the current one is kept.
        synchronized (syncObj) {
            if (isUse) {
                return;
            }

            previewImage = bitmap;
        }
    }

    /**
     * Sets preview info.
     *
     * @param info the info
     */
    public void setPreviewInfo(SmallPreviewInfo info) {
        smallPreviewInfo = info;
        notifyParameterChanged(BackPanoramaParameter.class, null);
    }

    /**
     * Sets preview use flag.
     *
     * @param flag the flag
     */
    public void setPreviewUseFlag(boolean flag) {
        synchronized (syncObj) {
            isUse = flag;
        }
    }

    /**
     * Write back panorama direction value.
     *
     * @param value the value
     */
    public void writeBackPanoramaDirectionValue(String value) {
        // Null is ignored. "on" stores horizontal and any other value stores vertical.
        if (value != null) {
            Logger.d(TAG, "value == " + value);
            PreferencesUtil.writeString("persist_forever", BACK_PANORAMA_DIRECTION,
                    "on".equals(value) ? PANORAMA_DIRECTION_HORIZONTAL :
                            PANORAMA_DIRECTION_VERTICAL);
        }
    }
}
