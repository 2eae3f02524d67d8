/*
 * Attaches a SmartCaptureScene2Extension, and in one test a SmartSuperNightExtension, to a Mode
 * built from dynamic proxies. Scene arrays are fed through the preview flow's capture callback,
 * and results are read from the card of the shared SmartCaptureSceneHelper. The environment
 * supplies a real activity, a PlatformServiceImpl, a Bus that counts each posted
 * SmartCaptureSceneEvent as a mode switch, and a proxied UI service. Every preview step idles the
 * main looper for two seconds before the test checks the card title, icon tags, switch count or
 * the callbacks left on the flows.
 */
package com.hihonor.camera2.function.smartcapturescene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.SmartStatusPersister;

import camerakeys.CaptureResultKeys2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The scene array of the preview results drives the smart capture card: a new scene shows the card
 * with its title and one icon per detected scene, and a scene that leaves the array takes its icon
 * out of the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartCaptureScene2ExtensionTest {
    /**
     * Set only by the preview flow's addCaptureCallback; callbacks added to the capture flow are
     * not kept here.
     */
    private HnCaptureCallback previewCallback;
    /**
     * One helper shared by both extensions in a test, so the card can be read after either one
     * attaches.
     */
    private final SmartCaptureSceneHelper helper = new SmartCaptureSceneHelper();
    /**
     * One entry per SmartCaptureSceneEvent posted; the list is kept across a re-attach within the
     * same test.
     */
    private final List<String> modeSwitches = new ArrayList<>();
    /**
     * Callbacks currently added to either flow; removeCaptureCallback takes one out, so after
     * detach this list must be empty.
     */
    private final List<Object> flowCallbacks = new ArrayList<>();
    private SmartCaptureScene2Extension extension;

    private Object fake(Class<?> type) {
        return fake(type, false);
    }

    private Object fake(Class<?> type, boolean isPreview) {
        // One proxy shape serves every interface. Mode answers with fresh preview and capture
        // flows, the flows record their callbacks, and any other method returns false, 0 or null
        // by its return type.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            switch (m.getName()) {
                case "getPreviewFlow":
                    return fake(Mode.CaptureFlow.class, true);
                case "getCaptureFlow":
                    return fake(Mode.CaptureFlow.class);
                case "addCaptureCallback":
                    if (isPreview) {
                        previewCallback = (HnCaptureCallback) args[0];
                    }
                    flowCallbacks.add(args[0]);
                    return null;
                case "removeCaptureCallback":
                    flowCallbacks.remove(args[0]);
                    return null;
                default:
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
            }
        });
    }

    @Before
    public void attachInPhotoMode() {
        // Runs before each test, so every test starts with this extension attached and the looper
        // idled.
        attach(new SmartCaptureScene2Extension(null,
                FunctionConfiguration.newInstance().setName("smart_capture_scene"), new SmartStatusPersister(), helper));
    }

    private void attach(SmartCaptureScene2Extension extension) {
        this.extension = extension;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppUtil.initialize(activity.getApplication());
        PlatformServiceImpl platform = new PlatformServiceImpl();
        Bus bus = new Bus() {
            @Override
            public void post(Object event) {
                if (event instanceof GlobalChangeEvent.SmartCaptureSceneEvent) {
                    modeSwitches.add("switch");
                }
                // The event is counted and then still delivered by the real Bus.
                super.post(event);
            }
        };
        Object uiService = fake(UiServiceInterface.class);
        CameraEnvironment environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                // Only these four types resolve; a lookup of any other type gets null.
                Object value = cls == android.content.Context.class ? activity
                        : cls == PlatformService.class ? platform : cls == Bus.class ? bus
                        : cls == UiServiceInterface.class ? uiService : null;
                return cls.cast(value);
            }
        };
        extension.init(environment);
        extension.attach((Mode) fake(Mode.class));
        // Idling lets work posted during attach finish before a test feeds in results.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void preview(int... scenes) {
        // The result carries only the scene array; the session and request are passed as null.
        previewCallback.onCaptureCompleted((CameraCaptureSession) null, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResultKeys2.SMART_SUGGEST_SCENE_ARRAY, scenes).build());
        idle();
    }

    private List<Object> icons() {
        // Tags of the icon row's children in layout order, which the tests compare with scene
        // numbers.
        LinearLayout row = helper.getSmartCaptureTip().findViewById(R.id.ll_icon);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            tags.add(row.getChildAt(i).getTag());
        }
        return tags;
    }

    @Test
    public void sceneArrayShowsTheCardWithOneIconPerSceneAndDropsTheIconOfASceneThatLeaves() {
        // [0, 7, 13] sets the title to Food and adds icons for 7 and 13 only, so the leading
        // element gets no icon.
        preview(0, 7, 13);
        TextView title = helper.getSmartCaptureTip().findViewById(R.id.tv_card_title);
        assertEquals("Food", title.getText().toString());
        assertEquals(List.of(7, 13), icons());

        // Dropping 13 removes its icon; adding 14 afterwards puts its icon after 7's.
        preview(0, 7);
        assertEquals(List.of(7), icons());

        preview(0, 7, 14);
        assertEquals(List.of(7, 14), icons());
    }

    private String cardTitle() {
        return ((TextView) helper.getSmartCaptureTip().findViewById(R.id.tv_card_title)).getText().toString();
    }

    @Test
    public void superNightSuggestedForTheNightSceneSwitchesTheModeInPhotoButShowsTheCardInSuperNight() {
        // Under this extension, [4, 2] posts one switch and leaves the card title empty.
        preview(4, 2);
        assertEquals(List.of("switch"), modeSwitches);
        assertEquals("", cardTitle());

        // The helper is released before the second extension attaches to it. The switch list keeps
        // its one entry, so the checks show no further switch and a card titled Night.
        helper.release();
        attach(new SmartSuperNightExtension(FunctionConfiguration.newInstance().setName("smart_capture_scene"),
                new SmartStatusPersister(), helper));
        preview(4, 2);
        assertEquals(List.of("switch"), modeSwitches);
        assertEquals("Night", cardTitle());
    }

    @Test
    public void detachTakesItsCallbacksOffTheFlows() {
        // Every callback added during attach must be removed again.
        extension.detach();
        assertEquals(List.of(), flowCallbacks);
    }
}
