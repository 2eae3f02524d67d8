/*
 * Builds a RangeValueScrollBar on a fake camera screen to check two view-state rules: releasing
 * the bar when no UI service can be found brings back the value icon and hides the follow title,
 * and resetLayout keeps a bar that was set GONE hidden. Screen is a ContextWrapper over the
 * Robolectric application that also serves as the BusController the bar is built with. Its camera
 * environment is a dynamic proxy that answers null to every call. Each test initialises AppUtil
 * before creating the bar.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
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
public class RangeValueScrollBarMendTest {
    /** A camera screen whose environment provides no UI service. */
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
            // The proxy returns null for every method, so any service looked up through this
            // environment comes back empty.
            return (CameraEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CameraEnvironment.class}, (proxy, method, args) -> null);
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    @Test
    public void lettingGoOfTheBarWithoutAUiServiceShowsTheTitleAgain() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        RangeValueScrollBar bar = new RangeValueScrollBar(new Screen());
        // A null event is passed; the test expects the stop handler to accept it and still swap
        // the title views back.
        bar.onStopTouching(null);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.wave_icon_value).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.tv_range_value_bar_follow_title).getVisibility());
    }

    @Test
    public void aHiddenBarStaysHiddenWhenItsLayoutIsReset() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        RangeValueScrollBar bar = new RangeValueScrollBar(new Screen());
        // String::valueOf turns each value into its text, and the listener proxy answers every
        // callback with null, so both are in place before resetLayout runs.
        bar.setShownValueTranslator(String::valueOf);
        bar.setOnScrollBarChangeListener((OnScrollBarChangedListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {OnScrollBarChangedListener.class}, (proxy, method, args) -> null));
        // Visibility is set before the reset so the assertion checks that resetLayout does not
        // make the bar visible again.
        bar.setVisibility(View.GONE);
        bar.resetLayout();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
