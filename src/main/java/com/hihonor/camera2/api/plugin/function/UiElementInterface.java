package com.hihonor.camera2.api.plugin.function;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * One control on the operation panel. Text getters take a Context so that resource strings can be
 * resolved there.
 */
public interface UiElementInterface {

    /**
     * Indicate whether the UI element is enable
     *
     * @return true, if the UI element is enabled
     */
    boolean isEnable();

    /**
     * Indicate whether the UI element cares orientation changed
     * @return true if it cares orientation changes; otherwise false
     */
    boolean isCareOrientationChanged();

    /**
     * Get the ui element name
     *
     * @param context Android context
     * @return ui element name
     */
    String getName(Context context);

    String getRootName(Context context);

    /**
     * Get the ui element tip string
     *
     * @param context Android context
     * @return ui element tip string
     */
    String getRemarkString(Context context);

    String getTitleString(Context context);

    int getViewId();

    int getRemarkId();

    String getDescriptionString(Context activity);

    FeatureId getFeatureId();

    String getValue();

    int getCategoryId();

    ValueSetTipInterface getValueSetTip();

    String getIconUri();

    int getIconId();

    int getActiveIconId();

    String getIconPath();

    String getAnimationPath();

    int getSubIconId();

    String getSubAnimationPath();

    /**
     * Optional extra data of the element
     *
     * @return extra data of the element
     */
    @Nullable
    Object getExtra();

    /**
     * Overload of getDescriptionString(Context) that also takes the current orientation.
     */
    String getDescriptionString(Context activity, int orientation);

    Drawable getIconDrawable();

    /**
     * Defaults to null: no separate function-bar element unless overridden.
     */
    default UiElementInterface getFunctionBarElement() {
        return null;
    }
}
