/*
 * Checks that a ZoomRulerSeekBar that has accepted a touch-down can be detached from the window
 * mid-gesture; the test passes if onDetachedFromWindow returns without throwing. The bar is built
 * on a Screen context that acts as BusController and serves a real Bus, an
 * EffectBarAnimationController and a UiServiceImpl through its camera environment. Before the
 * finger goes down, the bar gets ruler metadata spanning 1 to 10 with one weighted item and a key
 * value at 1.
 */
package com.hihonor.camera2.ui.render.zoom;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.view.MotionEvent;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.render.zoom.metadata.RulerSeekMetaData;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarAnimationController;
import com.hihonor.camera2.uiservice.filter.FunctionConflictFilter;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomRulerSeekBarMendTest {
    private static final class Screen extends ContextWrapper implements BusController {
        /**
         * These fields are created once per Screen, so every lookup through any environment this
         * screen returns yields the same instances.
         */
        private final Bus bus = new Bus();
        private final EffectBarAnimationController effectBar = new EffectBarAnimationController();
        /**
         * The UI service gets the screen's bus, a PlatformService proxy that answers null to every
         * call, and a fresh FunctionConflictFilter.
         */
        private final UiServiceImpl uiService = new UiServiceImpl(RuntimeEnvironment.getApplication(), bus,
                (PlatformService) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {PlatformService.class}, (proxy, method, args) -> null),
                new FunctionConflictFilter());

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Bus getBus() {
            return bus;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            return new CameraEnvironment() {
                @Override
                public <T> T get(Class<T> cls) {
                    // Only these two types are served; any other class asked for comes back null.
                    return cls == EffectBarAnimationController.class ? cls.cast(effectBar)
                            : cls == UiServiceInterface.class ? cls.cast(uiService) : null;
                }
            };
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    @Test
    public void detachingWhileAFingerIsDownEndsTheGesture() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        ZoomRulerSeekBar bar = new ZoomRulerSeekBar(new Screen());
        // One item covers the whole range from 1 to 10 with weight 1, and the single key value
        // sits at the minimum.
        RulerSeekMetaData metaData = new RulerSeekMetaData(1f, 10f, 1f);
        metaData.addItemMetaData(new RulerSeekMetaData.ItemMetaData(1f, 10f, 9).setWeight(1f));
        metaData.addKeyValue(1f);
        bar.setRulerSeekMetaData(metaData);
        MotionEvent down = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 10f, 10f, 0);
        // The touch listener must report the down as consumed, so the gesture is still in progress
        // when the bar is detached.
        assertTrue(bar.getOnTouchListener().onTouch(bar, down));

        // No assertion follows; the test fails only if detaching with the gesture still open
        // throws.
        bar.onDetachedFromWindow();
    }
}
