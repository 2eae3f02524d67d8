/*
 * Tests the shutter-key extension by capturing the two callbacks it registers on proxy platform
 * services: the key callback and the life-cycle callback. A Bus subclass records each posted
 * ShutterEvent as "state trigger" and drops every other event. press then feeds synthetic
 * KeyEvents into the key callback, and each test compares the posted sequence. setUp must run init
 * and attach before any test, since keys and lifeCycle stay null until the extension registers its
 * callbacks.
 */
package com.hihonor.camera2.function.keyevent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.UserActionService.KeyEventCallback;
import com.hihonor.camera2.api.platform.service.UserActionService.KeyEventFrom;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.CameraKeyEvent.ShutterEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShutterKeyExtensionTest {
    /** The shutter events posted, as "state trigger". */
    private final List<String> shots = new ArrayList<>();
    /**
     * Set by the fake UserActionService when addKeyEventCallback is called; press fails with a
     * NullPointerException until then.
     */
    private KeyEventCallback keys;
    /**
     * Set by the fake ActivityLifeCycleService when addCallback is called.
     */
    private ActivityLifeCycleService.LifeCycleCallback lifeCycle;

    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        // One proxy factory serves every fake. Any call to addKeyEventCallback or addCallback, on
        // whichever interface, stores its first argument.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            if ("addKeyEventCallback".equals(m.getName())) {
                keys = (KeyEventCallback) args[0];
            } else if ("addCallback".equals(m.getName())) {
                lifeCycle = (ActivityLifeCycleService.LifeCycleCallback) args[0];
            }
            Class<?> r = m.getReturnType();
            // Primitive boolean and int returns get false and 0, because a null there would fail
            // on unboxing. Every other return type gets null.
            return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        });
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PlatformServiceImpl platform = new PlatformServiceImpl();
        platform.bindService(UserActionService.class, fake(UserActionService.class));
        platform.bindService(ActivityLifeCycleService.class, fake(ActivityLifeCycleService.class));
        // Overriding post means no subscriber ever receives these events; the list is the only
        // record.
        Bus bus = new Bus() {
            @Override
            public void post(Object event) {
                if (event instanceof ShutterEvent) {
                    shots.add(((ShutterEvent) event).getState() + " " + ((ShutterEvent) event).getTrigger());
                }
            }
        };
        // Only Context, PlatformService and Bus are answered. Any other class gets cls.cast(null),
        // which returns null without throwing.
        CameraEnvironment environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                Object value = cls == android.content.Context.class ? activity
                        : cls == PlatformService.class ? platform : cls == Bus.class ? bus : null;
                return cls.cast(value);
            }
        };
        // The extension is built directly with a named configuration instead of through an
        // activator.
        ShutterKeyExtension extension = new ShutterKeyExtension(FunctionConfiguration.newInstance().setName("shutter_key"));
        extension.init(environment);
        extension.attach(fake(Mode.class));
    }

    /**
     * The KeyEvent constructor takes downTime, eventTime, action, code and repeat count. Both
     * times are 0, so only the repeat count tells a first press apart from an auto-repeat.
     */
    private void press(int keyCode, int action, int repeat, KeyEventFrom from) {
        keys.onKeyEvent(new KeyEvent(0, 0, action, keyCode, repeat), from);
    }

    @Test
    public void cameraKeyDownStartsAndUpReleasesTheShutterOncePerPress() {
        // With repeat 1, this down is an auto-repeat. The expected list has no entry for it, so a
        // held key starts the shutter only once.
        press(KeyEvent.KEYCODE_CAMERA, KeyEvent.ACTION_DOWN, 0, KeyEventFrom.KEY_EVENT_FROM_PHYSICAL);
        press(KeyEvent.KEYCODE_CAMERA, KeyEvent.ACTION_DOWN, 1, KeyEventFrom.KEY_EVENT_FROM_PHYSICAL);
        press(KeyEvent.KEYCODE_CAMERA, KeyEvent.ACTION_UP, 0, KeyEventFrom.KEY_EVENT_FROM_PHYSICAL);
        // The same down action from the media session with the headset hook key is expected to
        // post state 0 with the "bluetooth" trigger instead of "fingerprint".
        press(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN, 0, KeyEventFrom.KEY_EVENT_FROM_MEDIA_SESSION);
        assertEquals(List.of("0 fingerprint", "1 fingerprint", "0 bluetooth"), shots);
    }

    @Test
    public void enterKeyTakesAWholeShotOnDownAndSwallowsItsUp() {
        // For Enter, the down alone is expected to post both state 0 and state 1, and the
        // following up adds nothing.
        press(KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_DOWN, 0, KeyEventFrom.KEY_EVENT_FROM_PHYSICAL);
        press(KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_UP, 0, KeyEventFrom.KEY_EVENT_FROM_PHYSICAL);
        assertEquals(List.of("0 playAnswerKey", "1 playAnswerKey"), shots);
    }

    @Test
    public void keysAreIgnoredWhileTheWindowHasNoFocus() {
        // Focus loss is reported through the captured life-cycle callback. After it, neither the
        // down nor the up posts an event.
        lifeCycle.onWindowFocusChanged(false);
        press(KeyEvent.KEYCODE_CAMERA, KeyEvent.ACTION_DOWN, 0, KeyEventFrom.KEY_EVENT_FROM_PHYSICAL);
        press(KeyEvent.KEYCODE_CAMERA, KeyEvent.ACTION_UP, 0, KeyEventFrom.KEY_EVENT_FROM_PHYSICAL);
        assertEquals(List.of(), shots);
    }
}
