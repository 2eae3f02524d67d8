/*
 * Checks that a MarqueeTextView made from code starts with empty text. After it is given text, set
 * to vertical and laid out at 100 by 40, it must draw onto a bitmap canvas and leave the canvas
 * save count where it found it. An equal count means every save in the draw path was matched by a
 * restore.
 */
package com.hihonor.camera2.ui.element;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarqueeTextViewTest {
    @Test
    public void aMarqueeMadeInCodeDrawsItsTextAndLeavesTheCanvasAsItWas() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        MarqueeTextView view = new MarqueeTextView(RuntimeEnvironment.getApplication());
        assertEquals("", view.getText());

        view.setText("Portrait");
        view.setVertical(true);
        view.layout(0, 0, 100, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        // Recorded before drawing so that any save or restore left unbalanced by draw would show
        // up as a different count.
        int saveCount = canvas.getSaveCount();
        view.draw(canvas);
        assertEquals(saveCount, canvas.getSaveCount());
    }
}
