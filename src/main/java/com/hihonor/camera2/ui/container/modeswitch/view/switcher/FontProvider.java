package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

/**
 * The typefaces of the camera texts: the regular family for plain texts, the medium family for
 * selected, highlighted and value texts, both bold while the system's bold font is on.
 */
public final class FontProvider {
    private FontProvider() {
    }

    public static boolean isBoldFont() {
        Context context = AppUtil.getContext();
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && configuration.fontWeightAdjustment > 0;
    }

    public static boolean isBoldFontEnabled() {
        return isBoldFont();
    }

    public static Typeface getTypeface() {
        return create(R.string.magic_text_font_family_regular);
    }

    public static Typeface getNormalTypeface() {
        return getTypeface();
    }

    public static Typeface getSecondaryTypeface() {
        return getTypeface();
    }

    public static Typeface getTextTypeface() {
        return getTypeface();
    }

    public static Typeface getSelectedTypeface() {
        return create(R.string.magic_text_font_family_medium);
    }

    public static Typeface getHighlightTypeface() {
        return getSelectedTypeface();
    }

    public static Typeface getPrimaryTypeface() {
        return getSelectedTypeface();
    }

    public static Typeface getValueTypeface() {
        return getSelectedTypeface();
    }

    public static Typeface getSignedTypeface() {
        return getSelectedTypeface();
    }

    /**
     * The asset to load for the current font: the device has no theme fonts with assets of their
     * own, so it is the asset named.
     */
    public static String getCheckedAssetName(Context context, String assetName) {
        return assetName;
    }

    public static String getAssetNameAfterTypeFaceChecked(Context context, String assetName) {
        return getCheckedAssetName(context, assetName);
    }

    private static Typeface create(int familyId) {
        String family = AppUtil.getString(familyId);
        return Typeface.create(family, isBoldFont() ? Typeface.BOLD : Typeface.NORMAL);
    }
}
