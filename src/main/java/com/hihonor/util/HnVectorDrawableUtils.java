package com.hihonor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads a drawable, vector ones included, from the app's resources.
 */
public final class HnVectorDrawableUtils {
    private HnVectorDrawableUtils() {
    }

    /**
     * The drawable of that id; null for no context.
     */
    public static Drawable getDrawable(int resId, Context context) {
        return context == null ? null : AppCompatResources.getDrawable(context, resId);
    }
}
