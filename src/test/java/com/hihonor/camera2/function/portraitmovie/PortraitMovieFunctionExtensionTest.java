/*
 * Checks the sticky PortraitMovieEvent on a real bus. After init, a preview layout size 200 pixels
 * narrower than the screen is posted. Attaching in the portrait movie mode is then expected to
 * leave an enabled event with a margin of 100 and the posted preview width. destroy leaves that
 * event in place, and a reset function attached in the photo mode replaces it with a disabled one.
 */
package com.hihonor.camera2.function.portraitmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Size;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortraitMovieFunctionExtensionTest {
    /**
     * One bus is shared by both functions, so the reset function acts on the sticky event the
     * movie extension left behind.
     */
    private final Bus bus = new Bus();

    /**
     * The proxy answers every String-returning method with answer and everything else with null.
     * Mode's name lookup therefore returns the class name passed in.
     */
    private <T> T stub(Class<T> type, Object answer) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getReturnType() == String.class ? answer : null));
    }

    private CameraEnvironment environment(Activity activity) {
        return new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                // Only Context, Bus and PlatformService are answered; the platform stub returns
                // null for every call.
                return cls == Context.class ? cls.cast(activity) : cls == Bus.class ? cls.cast(bus)
                        : cls == PlatformService.class ? stub(cls, null) : null;
            }
        };
    }

    @Test
    public void thePortraitMovieLayoutHoldsWhileTheModeIsOnAndAnotherModeResetsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        FunctionConfiguration configuration = FunctionConfiguration.newInstance().setName("portrait_movie_extension");
        PortraitMovieFunctionExtension movie = new PortraitMovieFunctionExtension(configuration);
        movie.init(environment(activity));
        // A 200-pixel gap between the screen and the preview is expected to give a margin width of
        // 100.
        int previewWidth = AppUtil.getScreenWidth() - 200;
        // Posted after init and before attach, so the extension must already know the size when
        // the mode is attached.
        bus.post(new GlobalChangeEvent.PreviewLayoutSizeChanged(new Size(previewWidth, 1000), null, 0, null, 0, 0));

        movie.attach(stub(Mode.class, "com.hihonor.camera2.mode.beauty.PortraitMovieMode"));
        GlobalChangeEvent.PortraitMovieEvent layout = bus.getStickyEvent(GlobalChangeEvent.PortraitMovieEvent.class);
        assertTrue(layout.isEnable());
        assertEquals(100, layout.getMarginWidth());
        assertEquals(previewWidth, layout.getPreviewLayoutSize().getWidth());

        // the layout is kept when the camera closes in the mode; the photo mode opened next resets it
        movie.destroy();
        ResetPortraitMovieFunction reset = new ResetPortraitMovieFunction(
                FunctionConfiguration.newInstance().setName("reset_portrait_movie_extension"));
        reset.init(environment(activity));
        reset.attach(stub(Mode.class, "com.hihonor.camera2.mode.photo.PhotoMode"));
        // The event is read back from the same bus the extension posted to, so a disabled value
        // here came from the reset function.
        assertFalse(bus.getStickyEvent(GlobalChangeEvent.PortraitMovieEvent.class).isEnable());
    }
}
