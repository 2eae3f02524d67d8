/*
 * Draws a seal image. A bitmap is sized from the style and filled with the style's background
 * image or with white, and then each character of the custom text is drawn at the position the
 * style lays out for texts of that exact length, using the style's font color, typeface and
 * per-position size.
 */
package com.hihonor.camera.materialservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.hihonor.camera.materialservice.watermarkmaterial.data.SealLayout;
import com.hihonor.camera.materialservice.watermarkmaterial.data.SealPosition;
import com.hihonor.camera.materialservice.watermarkmaterial.data.SealStylesEntity;

import java.util.ArrayList;
import java.util.List;

public class SealUtils {

    private static final String TAG = "SealUtils";

    private SealUtils() {
    }

    /**
     * Generate Seal bitmap.
     *
     * @param customText custom text
     * @param sty Seal style
     * @return Seal bitmap
     */
    public static Bitmap generateSeal(String customText, SealStylesEntity sty) {
        Log.i(TAG, "Generate Seal bitmap");
        if (sty == null || customText == null) {
            return null;
        }
        int height = sty.getHeight(); // Get height information
        int width = sty.getWidth(); // Get width information
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // decodeFile gives null for a missing or undecodable file, which leads to the white fill;
        // a null source rect scales the whole image to the bitmap.
        Bitmap backImage = BitmapFactory.decodeFile(sty.getBackgroundImage());
        if (backImage != null) {
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(backImage, null, rect, null);
        } else {
            int white = 0XFFFFFFFF; // Fill the background with white
            canvas.drawColor(white);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Color.parseColor throws IllegalArgumentException for an unrecognised color string.
        paint.setColor(Color.parseColor(sty.getFont().getColor())); // Font color information

        String fontFamily = sty.getFont().getFamily();
        Typeface.Builder builder = new Typeface.Builder(fontFamily);
        Typeface typeface = builder.build();
        paint.setTypeface(typeface);
        List<SealLayout> allSealLayoutList = sty.getSealLayouts();
        // pick the positions laid out for this text length
        int customTextLength = customText.length();
        List<SealPosition> sealPositionByText = getPositionsByLength(allSealLayoutList,
            customTextLength);
        // Bounded by both counts. A text "ABCD" whose layout has only three positions draws A, B
        // and C, and with no matching layout only the background is drawn.
        for (int i = 0; i < sealPositionByText.size() && i < customTextLength; i++) {
            SealPosition sealPosition = sealPositionByText.get(i);
            String resText = String.valueOf(customText.charAt(i));

            // Size is set per character; with the default alignment drawText places x at the
            // glyph's left edge and y on its baseline.
            paint.setTextSize(sealPosition.getFontSize()); //  Font size
            canvas.drawText(resText, sealPosition.getLeftMargin(), sealPosition.getBaseline(), paint);
        }
        return bitmap;
    }

    private static List<SealPosition> getPositionsByLength(List<SealLayout> allLayouts,
        int length) {
        if (allLayouts.isEmpty()) {
            return new ArrayList<>();
        }

        // The first layout whose text count equals the length wins; with layouts for 2, 3 and 4
        // characters, a 5-character text gets an empty list.
        for (SealLayout layout : allLayouts) {
            if (layout.getTextCount() == length) {
                return layout.getPositions();
            }
        }
        return new ArrayList<>();
    }
}
