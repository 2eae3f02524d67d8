/*
 * Checks that giving a bitmap a blurred background returns the very same bitmap when the screen's
 * camera environment cannot supply a UI service. The screen stub wraps the application context and
 * answers every environment lookup with null.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUtilsMendTest {
    /** A screen whose environment has no UI service yet. */
    private static final class Screen extends ContextWrapper implements BusController {
        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Bus getBus() {
            // No bus is offered, so nothing can be posted through it during the call.
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // Every lookup returns null, whatever class is asked for, so no UI service is found.
            return new CameraEnvironment() {
                @Override
                public <T> T get(Class<T> cls) {
                    return null;
                }
            };
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    @Test
    public void aBlurBackgroundWithoutAUiServiceComesBackUnchanged() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        // assertSame demands the identical instance, not merely an equal bitmap, and a null result
        // would also fail it.
        assertSame(bitmap, ImageUtils.setBitmapBackground(bitmap, new Screen()).orElse(null));
    }
}
