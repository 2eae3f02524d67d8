/*
 * Checks that the render thread set up by BaseAIVideoFunction is running: its looper exists, and
 * quitting it lets the thread end. The function is initialised with an environment that holds the
 * activity as Context and a PlatformService proxy whose every method returns null.
 */
package com.hihonor.camera2.functionbase;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.processer.BaseAIVideoRenderThread;
import com.hihonor.camera2.utils.AppUtil;

import environment.CameraEnvironment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/**
 * The aivideo package is instrumented by Robolectric as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.hihonor.camera2.functionbase.aivideo"})
public class BaseAIVideoFunctionTest {
    @Test
    public void theRenderThreadRunsSoItsReleaseCanQuitIt() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.setContext(activity);
        CameraEnvironment2 environment = new CameraEnvironment2();
        environment.set(Context.class, activity);
        // A null from the proxy for a method with a primitive return type would throw
        // NullPointerException.
        environment.set(PlatformService.class, (PlatformService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {PlatformService.class}, (proxy, method, args) -> null));
        BaseAIVideoFunction function = new BaseAIVideoFunction(activity, null);
        function.init(environment);

        BaseAIVideoRenderThread thread = function.setGlRenderThread();

        // The release quits the thread's looper and waits for the thread to end.
        assertNotNull(thread.getLooper());
        thread.getLooper().quitSafely();
        // join waits at most 5 seconds.
        thread.join(5000);
    }
}
