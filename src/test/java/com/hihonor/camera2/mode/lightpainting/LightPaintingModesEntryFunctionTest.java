/*
 * Robolectric tests of LightPaintingModesEntryFunction, which turns a chosen light painting
 * sub-mode into a value it sets on the mode's preview and capture flows. setUp gives the function
 * an environment proxy whose mode returns two recording flows, one for preview and one for
 * capture. Each flow logs the LIGHT_PAINTING_MODE value it is given and each capture request. The
 * tests trace which value each sub-mode sends, that the preview flow then sends a request, when
 * the choice is stored, which conflict parameters each sub-mode returns, and how an unknown stored
 * value reads back.
 */
package com.hihonor.camera2.mode.lightpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import camerakeys.CaptureKeys;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LightPaintingModesEntryFunctionTest {
    /**
     * Entries logged by the preview flow, in call order; capture below holds those of the capture
     * flow.
     */
    private final List<String> preview = new ArrayList<>();
    private final List<String> capture = new ArrayList<>();
    private final LightPaintingModesEntryFunction function = new LightPaintingModesEntryFunction();

    /** A flow of the light painting mode: notes the light painting byte it is given and each request sent. */
    private Mode.CaptureFlow flow(List<String> calls) {
        // Logs only setParameter with the LIGHT_PAINTING_MODE key, matched by identity, and
        // capture. Every call returns 0 for int, false for boolean and null otherwise, so all
        // other parameters and calls pass without effect.
        return (Mode.CaptureFlow) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {Mode.CaptureFlow.class}, (proxy, method, args) -> {
                if (method.getName().equals("setParameter") && args[0] == CaptureKeys.LIGHT_PAINTING_MODE) {
                    calls.add("mode " + args[1]);
                } else if (method.getName().equals("capture")) {
                    calls.add("request");
                }
                return method.getReturnType() == int.class ? (Object) 0
                    : method.getReturnType() == boolean.class ? (Object) false : null;
            });
    }

    @Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        Mode.CaptureFlow previewFlow = flow(preview);
        Mode.CaptureFlow captureFlow = flow(capture);
        // The mode proxy returns the two recording flows and answers any other call with false or
        // null.
        Mode mode = (Mode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.class},
            (proxy, method, args) -> method.getName().equals("getPreviewFlow") ? previewFlow
                : method.getName().equals("getCaptureFlow") ? captureFlow
                : method.getReturnType() == boolean.class ? (Object) false : null);
        // env is assigned directly. The environment supplies the mode and the application context,
        // and every other call gets false, 0 or null.
        function.env = (FunctionEnvironmentInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {FunctionEnvironmentInterface.class}, (proxy, method, args) ->
                method.getName().equals("getMode") ? mode
                    : method.getName().equals("getContext") ? RuntimeEnvironment.getApplication()
                    : method.getReturnType() == boolean.class ? (Object) false
                    : method.getReturnType() == int.class ? (Object) 0 : null);
    }

    @Test
    public void aChosenSubModeGoesToPreviewAndCaptureAndIsKeptWhenTheUserChoseIt() {
        // With nothing stored, get reports car.
        assertEquals("car", function.get(new ConflictParam()));
        // Values sent per sub-mode: star 5, water 4, light 3, car 2. Only the preview flow follows
        // the value with a request.
        assertTrue(function.set("star", true, false, false));
        assertEquals(List.of("mode 5"), capture);
        assertEquals(List.of("mode 5", "request"), preview);
        assertEquals("star", function.get(new ConflictParam()));

        // With the second argument false, water still sends 4 to capture, but star stays the
        // stored choice.
        function.set("water", false, false, false);
        assertEquals(List.of("mode 5", "mode 4"), capture);
        assertEquals("a choice not counted is not kept", "star", function.get(new ConflictParam()));
        function.set("light", true, false, false);
        function.set("car", true, false, false);
        assertEquals(List.of("mode 5", "mode 4", "mode 3", "mode 2"), capture);
    }

    @Test
    public void onlyTheLightSubModeOffersTheFlashAndAStrangeStoredValueReadsAsCar() {
        // light gets an empty conflict map; star gets an LP_FLASH entry that is both disabled and
        // hidden.
        assertTrue(function.getConflictParams("light").isEmpty());
        ConflictParam flash = (ConflictParam) function.getConflictParams("star").get(FeatureId.LP_FLASH);
        assertTrue(flash.isDisabled() && !flash.isVisible());

        // moon is none of the four handled sub-modes: it sends 0, and get then reads car.
        function.set("moon", true, false, false);
        assertEquals(List.of("mode 0"), capture);
        assertEquals("car", function.get(new ConflictParam()));
    }
}
