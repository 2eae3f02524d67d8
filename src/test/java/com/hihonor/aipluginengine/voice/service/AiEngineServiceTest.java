/*
 * Checks that AiEngineService binds to the engine's plugin service and passes the result to a
 * ServiceCallback. The shadow application is told which binder a bind intent naming ENGINE
 * receives. Engine answers as the plugin service and returns its asr binder for any split id.
 * Callback results, whether a binder, an error string or a disconnect, go into a queue. nextEvent
 * reads that queue after running the main looper, where connection callbacks are delivered.
 */
package com.hihonor.aipluginengine.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AiEngineServiceTest {
    /**
     * Bindings are matched against this component, both for the binder handed out and for the
     * unbindable case.
     */
    private static final ComponentName ENGINE =
            new ComponentName("com.hihonor.aipluginengine", "com.hihonor.aipluginengine.plugin.PluginService");

    /** The engine's plugin service, handing out one sub-service binder per split id. */
    private static final class Engine extends Binder implements IPluginService {
        final IBinder asr = new Binder();
        int askedSplit;

        Engine() {
            // Registers this object under DESCRIPTOR, so a local interface query for that
            // descriptor finds the Engine itself.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder getSplitBinder(int splitId) {
            // Records the requested split id so the test can check exactly which sub-service was
            // asked for.
            askedSplit = splitId;
            return asr;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Holds mixed events: an IBinder on connection, "code msg" strings on errors, "disconnected"
     * on loss.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    private final AiEngineService.ServiceCallback callback = new AiEngineService.ServiceCallback() {
        @Override
        public void onServiceError(int code, String msg) {
            events.add(code + " " + msg);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            events.add(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            events.add("disconnected");
        }
    };

    private Object nextEvent() throws InterruptedException {
        // ServiceConnection callbacks are posted to the main looper. Without idling it, no event
        // would reach the queue.
        shadowOf(Looper.getMainLooper()).idle();
        // A missing event fails the test with "no event" after 5 seconds instead of hanging.
        Object event = events.poll(5, TimeUnit.SECONDS);
        assertTrue("no event", event != null);
        return event;
    }

    @Test
    public void boundEngineHandsTheSubServiceToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine engine = new Engine();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(ENGINE), ENGINE, engine);
        AiEngineService service = new AiEngineService(app);

        service.bind(callback);
        assertSame(engine.asr, nextEvent());
        // The service must ask the engine for exactly this split id.
        assertEquals(265216, engine.askedSplit);
        // a second bind while bound is ignored; unbind lets go of the one connection
        service.bind(callback);
        // The second bind must not create a second connection.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        service.unbind();
        service.unbind();
        // The repeated unbind must not unbind again: exactly one connection is released.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void failuresReachTheCallerAsErrors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiEngineService service = new AiEngineService(app);
        // connected, but the binder is no plugin service
        service.bind(callback);
        assertEquals("1001 plu service is null", nextEvent());
        service.unbind();

        // The bind call now reports failure for ENGINE, which the service must report as the "bind
        // service fail" error.
        shadowOf(app).declareComponentUnbindable(ENGINE);
        service.bind(callback);
        assertEquals("1001 bind service fail", nextEvent());
    }
}
