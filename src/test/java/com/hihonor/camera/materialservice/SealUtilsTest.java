/*
 * Renders seals with native Robolectric graphics and counts non-white pixels to see where
 * characters land. One helper builds glyph positions that share a baseline and font size. Another
 * counts pixels that differ from white within a band of columns. The test builds a 100 by 50 style
 * whose only layout is for two characters. It expects ink in each half of the image for a
 * two-character text, no ink for a three-character text, and null for null text.
 */
package com.hihonor.camera.materialservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.hihonor.camera.materialservice.watermarkmaterial.data.SealFont;
import com.hihonor.camera.materialservice.watermarkmaterial.data.SealLayout;
import com.hihonor.camera.materialservice.watermarkmaterial.data.SealPosition;
import com.hihonor.camera.materialservice.watermarkmaterial.data.SealStylesEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealUtilsTest {
    /**
     * Only the left margin varies between positions, so the two glyphs differ only horizontally;
     * baseline 45 and size 40 stay fixed.
     */
    private static SealPosition position(int left) {
        SealPosition position = new SealPosition();
        position.setLeftMargin(left);
        position.setBaseline(45);
        position.setFontSize(40);
        return position;
    }

    /**
     * Counts pixels that are not exactly white over the full height, in columns from fromX
     * inclusive to toX exclusive. Despite the name, any non-white colour counts.
     */
    private static int redPixels(Bitmap bitmap, int fromX, int toX) {
        int count = 0;
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void theSealDrawsOneCharacterAtEachPositionOfTheLayoutForTheTextLength() {
        SealFont font = new SealFont();
        font.setColor("#FF0000");
        font.setFamily("");
        SealLayout two = new SealLayout();
        two.setTextCount(2);
        two.setPositions(List.of(position(5), position(55)));
        SealStylesEntity style = new SealStylesEntity();
        style.setWidth(100);
        style.setHeight(50);
        style.setFont(font);
        // The background path names no existing file, yet the counts still expect white wherever
        // no character is drawn.
        style.setBackgroundImage("/no/such/seal.png");
        style.setSealLayouts(new ArrayList<>(List.of(two)));

        Bitmap seal = SealUtils.generateSeal("AB", style);
        assertEquals(100, seal.getWidth());
        // Positions at x=5 and x=55 put A in columns 0 to 49 and B in columns 50 to 99, so both
        // halves must hold coloured pixels.
        assertTrue(redPixels(seal, 0, 50) > 0);
        assertTrue(redPixels(seal, 50, 100) > 0);

        // a text length without a layout leaves the white background alone
        assertEquals(0, redPixels(SealUtils.generateSeal("ABC", style), 0, 100));
        assertNull(SealUtils.generateSeal(null, style));
    }
}
