/*
 * Shows the rapid-capture toast, which displays an elapsed time as two digit images, and a preview
 * background image, each inside a RotateLayout that turns with device orientation. inflate adds a
 * toast layout, chosen by locale, region and launch source, to a parent. showPrettyToast then
 * looks up the toast, digit and layout ids under the root view it is given, so that root must
 * contain the inflated layout. Orientations of 0 and 180 are both drawn upright, while 90 and 270
 * rotate the layout and move the toast to the right edge.
 */
package com.hihonor.camera2.ui.utils;

import logging.LogFormatter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.RotateLayout;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Locale;

public class RapidToastUtil {
    private static final String TAG = "RapidToast";
    /**
     * Digit drawables are found by name as this prefix followed by one digit character.
     */
    private static final String NUMBER_PREFIX = "toast_number_";
    private static final int INT_2 = 2;
    private static final int INT_3 = 3;

    private RapidToastUtil() {
    }

    public static View inflatePreviewBackground(Context context, ViewGroup container) {
        return View.inflate(context, R.layout.rapid_preview_background, container);
    }

    public static View inflate(@NonNull Context context, @NonNull ViewGroup parent) {
        // When View.inflate is given a parent it returns the parent, so the new view is read back
        // as the parent's last child.
        View.inflate(context, getLayoutId(), parent);
        return parent.getChildAt(parent.getChildCount() - 1);
    }

    public static void showPrettyPreviewBackground(View rootView, int orientation, Drawable drawable) {
        if (rootView == null) {
            Logger.e(TAG, "showPrettyPreviewBackground: view is null!");
            return;
        }
        ImageView previewBackground = rootView.findViewById(R.id.preview_background);
        RotateLayout previewLayout = rootView.findViewById(R.id.rapid_preview_layout);
        previewBackground.setBackground(drawable);
        // Both portrait angles map to 0, so an upside-down device does not flip the background; 90
        // and 270 are passed through.
        if (orientation == 0 || orientation == 180) {
            previewLayout.setOrientation(0, false);
        } else {
            previewLayout.setOrientation(orientation, false);
        }
        previewBackground.setVisibility(View.VISIBLE);
    }

    public static void showPrettyToast(View rootView, int orientation, double elapsedTime) {
        if (rootView == null) {
            Logger.e(TAG, "view is null");
            return;
        }
        // Double.toString always includes a decimal point, so 1.25 gives "1.25" and 0.8 gives
        // "0.8". The first three characters are kept: "1.2" or "0.8".
        String elapsedTimeString = Double.toString(elapsedTime);
        if (elapsedTimeString.length() < INT_3) {
            Logger.e(TAG, "elapsed time is incorrect");
            return;
        }
        Logger.d(TAG, "showRapidToast2 : " + elapsedTimeString);
        elapsedTimeString = elapsedTimeString.substring(0, INT_3);
        Logger.d(TAG, "showRapidToast2 : " + elapsedTimeString);

        // Character 0 is the whole-number digit and character 2 is the tenths digit; the point at
        // index 1 is skipped. For 1.25 this gives toast_number_1 and toast_number_2.
        String drawableName1 = NUMBER_PREFIX + elapsedTimeString.substring(0, 1);
        Logger.d(TAG, "showRapidToast2 drawableName1 : " + drawableName1);
        int drawableId1 = rootView.getResources().getIdentifier(drawableName1, "drawable", "com.hihonor.camera");
        String drawableName2 = NUMBER_PREFIX + elapsedTimeString.substring(INT_2, INT_3);
        Logger.d(TAG, "showRapidToast2 drawableName2 : " + drawableName2);
        // getIdentifier returns 0 when no drawable has that name. The second digit then falls back
        // to toast_number_0.
        int drawableId2 = rootView.getResources().getIdentifier(drawableName2, "drawable", "com.hihonor.camera");
        if (drawableId2 == 0) {
            drawableId2 = R.drawable.toast_number_0;
        }

        View prettyToast = rootView.findViewById(R.id.rapid_toast_view);
        ImageView number1 = prettyToast.findViewById(R.id.image1);
        ImageView number2 = prettyToast.findViewById(R.id.image2);
        number1.setImageResource(drawableId1);
        number2.setImageResource(drawableId2);

        TextView s = prettyToast.findViewById(R.id.sec);
        // The seconds label is optional in the layout and is restyled only when present.
        if (s != null) {
            setRapidCaptureTypeFace(s);
        }
        // An orientation of -1 leaves the toast's placement as it is.
        setOrientation(rootView, orientation);
        prettyToast.setVisibility(View.VISIBLE);
    }

    private static void setRapidCaptureTypeFace(TextView text) {
        Locale locale = text.getContext().getResources().getConfiguration().getLocales().get(0);
        String languageCode = "";
        if (locale != null) {
            languageCode = locale.getLanguage();
        }
        // Languages ending in "zh" get the slim font and all others get Roboto. A null typeface
        // leaves the current font in place.
        boolean isChinese = languageCode.endsWith("zh");
        Typeface typeface = Util.createTypeface(
            isChinese ? "/system/fonts/slim.ttf" : "/system/fonts/Roboto-Regular.ttf");
        if (typeface != null) {
            text.setTypeface(typeface);
        }
    }

    private static void setOrientation(View rootView, int orientation) {
        LogFormatter.logInt("orientation", orientation, TAG);
        if (orientation == -1) {
            return;
        }
        RotateLayout toastLayout = rootView.findViewById(R.id.rapid_toast_layout);
        LayoutParams lp = (LayoutParams) toastLayout.getLayoutParams();
        // The params object is reused and addRule adds to its existing rules. Without clearing
        // them, a portrait ALIGN_PARENT_TOP would remain in effect alongside a landscape
        // ALIGN_PARENT_RIGHT.
        deleteRule(lp);
        // This dimension sets the toast's thickness. It becomes the height in portrait and the
        // width in landscape, so the band stays the same size after rotation.
        int height = rootView.getResources().getDimensionPixelSize(R.dimen.rapid_capture_toast_height);
        switch (orientation) {
            case 0:
            case 180:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                int moveTop = rootView.getResources()
                        .getDimensionPixelSize(R.dimen.rapid_capture_toast_margin_top);
                lp.setMargins(0, moveTop, 0, 0);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = height;
                toastLayout.setLayoutParams(lp);
                toastLayout.setOrientation(0, false);
                break;
            case 90:
            case 270:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int moveLeft = rootView.getResources()
                        .getDimensionPixelSize(R.dimen.rapid_capture_toast_margin_right);
                lp.setMargins(0, 0, moveLeft, 0);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.height = LayoutParams.WRAP_CONTENT;
                lp.width = height;
                toastLayout.setLayoutParams(lp);
                toastLayout.setOrientation(orientation, false);
                break;
            default:
                break;
        }
    }

    private static void deleteRule(LayoutParams lp) {
        // An anchor of 0 removes each verb, leaving none of the four placement rules set.
        lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
    }

    private static int getLayoutId() {
        int id;
        // When isNeedOldLayout is true, rapid_toast_new is chosen; otherwise
        // rapid_toast_global_new is used.
        if (isNeedOldLayout()) {
            id = R.layout.rapid_toast_new;
        } else {
            id = R.layout.rapid_toast_global_new;
        }
        return id;
    }

    private static boolean isNeedOldLayout() {
        // Because && binds tighter than ||, this is true for any English locale, or for Chinese
        // with country China. So en_GB is true and zh_TW is false.
        boolean isEn = Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())
                || Locale.CHINA.getLanguage().equals(Locale.getDefault().getLanguage())
                && Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
        // The language check alone is not enough: the zone must also be Chinese, and the app must
        // not have been started from the global entry.
        return CustomConfigurationUtil.isChineseZone() && isEn && !Util.isStartFromGlobal();
    }
}
