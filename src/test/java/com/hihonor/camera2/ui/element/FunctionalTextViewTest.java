/*
 * Checks that a functional text view brings back its anti-color look when anti-color is switched
 * on again while the background that asked for it still applies. The view gets its bus from its
 * context, so a ContextWrapper that also implements BusController supplies one. The background
 * event is posted before the view is even created, and the view still shows anti-color once it is
 * attached.
 */
package com.hihonor.camera2.ui.element;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunctionalTextViewTest {
    /**
     * Gives the view a context with its own Bus; the camera and function environments are null,
     * and this test never needs them.
     */
    private static final class Screen extends ContextWrapper implements BusController {
        private final Bus bus = new Bus();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Bus getBus() {
            return bus;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            return null;
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    /**
     * Anti-color appears as the white_background attribute in the view's drawable state, so
     * finding it there checks what the view would draw with.
     */
    private static boolean showsAntiColor(FunctionalTextView view) {
        return Arrays.stream(view.getDrawableState()).anyMatch(state -> state == R.attr.white_background);
    }

    @Test
    public void antiColorComesBackWhenItIsEnabledAgainOnTheSameBackground() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        Screen screen = new Screen();
        screen.getBus().post(new GlobalChangeEvent.AntiColorBackgroundEvent(true, true));
        FunctionalTextView view = new FunctionalTextView(screen);
        view.onAttachedToWindow();
        assertTrue(showsAntiColor(view));

        // Switching off drops the state. Switching on again must restore it from the background
        // seen earlier, with no new event posted.
        view.setAntiColorEnable(false);
        assertFalse(showsAntiColor(view));
        view.setAntiColorEnable(true);
        assertTrue(showsAntiColor(view));
    }
}
