/*
 * Draws a RecordSpeedCountRingsDrawable onto a 200 by 200 transparent bitmap right after reset.
 * Every pixel is then scanned, and the brightest alpha found must stay zero.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.element.drawable.configuration.CountDrawableConfiguration;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode renders real pixels, so getPixel below reflects what draw actually painted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordSpeedCountRingsDrawableTest {
    /** A ring that is reset (alpha 0) draws nothing; before the mend each draw painted it opaque. */
    @Test
    public void aResetRingDrawsNothing() {
        Application application = RuntimeEnvironment.getApplication();
        AppUtil.initialize(application);
        // The same small speed icon is passed for all three images, since only the alpha result is
        // checked.
        int image = R.drawable.camera_icsvg_hncamera_speed_one_small;
        RecordSpeedCountRingsDrawable ring = new RecordSpeedCountRingsDrawable(application, image, image, image,
                new CountDrawableConfiguration(true, true));
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ring.setBounds(0, 0, 200, 200);

        ring.reset();
        ring.draw(new Canvas(bitmap));

        // Any pixel the ring painted would raise the highest alpha above 0 in this full scan.
        int maxAlpha = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                maxAlpha = Math.max(maxAlpha, Color.alpha(bitmap.getPixel(x, y)));
            }
        }
        assertEquals(0, maxAlpha);
    }
}
