/*
 * Tests that tapping the plus and minus images of ProWaveMenuItem moves its value by the step
 * times the diff. The item runs in Screen, a context that reports itself as a BusController with
 * no bus or function environment, and whose camera environment answers null to every call. A range
 * from 2000 to 8000, step 100 and diff 2, starting at 5000, gives 200 per tap.
 */
package com.hihonor.camera2.ui.menu.item;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.internal.RangeConfigurationImpl;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProWaveMenuItemMendTest {
    /** A camera screen whose environment provides no services. */
    private static final class Screen extends ContextWrapper implements BusController {
        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // A new dynamic proxy on each call; every interface method returns null, so an item
            // needing real camera services cannot run in this screen.
            return (CameraEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CameraEnvironment.class}, (proxy, method, args) -> null);
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    /**
     * Down and up at the same time and place, dispatched through the view so that its own touch
     * and click handling runs.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void tappingPlusAndMinusMovesTheValueByTheConfiguredSteps() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        ProWaveMenuItem item = new ProWaveMenuItem(new Screen());
        // Only the type matters here; the other constructor arguments are left at 0 and null.
        RangeConfigurationImpl configuration = new RangeConfigurationImpl(0, null,
                RangeConfiguration.Type.WAVE_BAR_ITEM, null);
        configuration.setSeekBarMinSize("2000");
        configuration.setSeekBarMaxSize("8000");
        configuration.setSeekBarStepValue("100");
        configuration.setSeekBarDiffValue("2");
        configuration.setValue("5000", false);
        item.initView(null, null, configuration);
        // Float values are compared within 0.01.
        assertEquals(5000f, item.getCurrentValue(), 0.01f);

        tap(item.findViewById(R.id.wave_seek_bar_plus_image));
        // One plus tap adds diff 2 × step 100 = 200, giving 5200.
        assertEquals(5200f, item.getCurrentValue(), 0.01f);
        tap(item.findViewById(R.id.wave_seek_bar_minus_image));
        tap(item.findViewById(R.id.wave_seek_bar_minus_image));
        // Two minus taps take 2 × 200 off 5200, giving 4800.
        assertEquals(4800f, item.getCurrentValue(), 0.01f);
    }
}
