/*
 * Tests ExternalConflictFunction by attaching it to an environment built entirely from recording
 * proxies made by deep. Each setConflictParam call is captured per feature, the argument of each
 * one-argument add call is kept by parameter type, and preset answers are returned by method name.
 * One test attaches in two mode names and checks the VIDEO_ENCODE conflict. The other takes the
 * full-screen page callback that the function handed in and drives show and hide to check the
 * flash conflicts.
 */
package com.hihonor.camera2.uiservice.innerfunction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExternalConflictFunctionTest {
    /** The conflicts set on each feature through the UI service, the last one winning. */
    private final Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>();
    /**
     * Whether the last setConflictParam for a feature passed a non-null param; false means the
     * conflict was cleared with null.
     */
    private final Map<FeatureId, Boolean> conflictSet = new HashMap<>();
    /**
     * The argument of the last one-argument add call, keyed by the declared parameter type. This
     * is how the tests reach callbacks the function registers.
     */
    private final Map<Class<?>, Object> handedIn = new HashMap<>();
    /**
     * Return values by method name only, so overloads of one name share an answer, and any proxy
     * with such a method returns it.
     */
    private final Map<String, Object> answers = new HashMap<>();

    /** A stand-in of any interface: it records conflicts and callbacks and answers plainly. */
    private Object deep(Class<?> type) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            // Object methods are answered by identity so proxies can act as map keys and
            // listeners; toString gives the interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(name) ? proxy == args[0]
                        : "hashCode".equals(name) ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            // Every setConflictParam is recorded with its first argument as the feature and its
            // second as the param, and it returns true.
            if ("setConflictParam".equals(name)) {
                conflicts.put((FeatureId) args[0], (ConflictParamInterface) args[1]);
                conflictSet.put((FeatureId) args[0], args[1] != null);
                return true;
            }
            // Recording an add call does not return; the call still goes on to the answers and
            // defaults below.
            if (name.startsWith("add") && args != null && args.length == 1) {
                handedIn.put(method.getParameterTypes()[0], args[0]);
            }
            // Answers are checked before getService and the defaults, so a preset name overrides
            // them.
            if (answers.containsKey(name)) {
                return answers.get(name);
            }
            Class<?> result = method.getReturnType();
            // An interface class gets a fresh recording proxy and any other class gets null.
            if ("getService".equals(name)) {
                return ((Class<?>) args[0]).isInterface() ? deep((Class<?>) args[0]) : null;
            }
            // Defaults are false, 0, a new mutable list, a nested proxy for interface return
            // types, and null for anything else, including void.
            return result == boolean.class ? Boolean.FALSE : result == int.class ? Integer.valueOf(0)
                    : result == List.class ? new ArrayList<>() : result.isInterface() ? deep(result) : null;
        });
    }

    @Before
    public void setUp() {
        // A fully set-up activity serves both as the context answer and as the source of the
        // application given to AppUtil.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The camera reports no flash, and getCharacteristics returns it wrapped.
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        answers.put("getCharacteristics", new SilentCameraCharacteristics(camera));
        answers.put("getContext", activity);
        answers.put("getBus", new Bus() {
            @Override
            public void register(Object subscriber) {
                // EventBus refuses to register under Robolectric without its Android library.
            }
        });
    }

    /**
     * Each call attaches a new function to a new environment proxy, but conflicts and handedIn are
     * not cleared, so later attaches add to what earlier ones recorded.
     */
    private void attachIn(String mode) {
        answers.put("getModeName", mode);
        new ExternalConflictFunction().attach((FunctionEnvironmentInterface) deep(FunctionEnvironmentInterface.class));
    }

    @Test
    public void theMagicSkyModeLocksTheEfficientVideoEncodingOffAndThePhotoModeLeavesIt() {
        attachIn("com.hihonor.camera2.mode.photo.PhotoMode");
        // Photo mode sets no VIDEO_ENCODE conflict.
        assertNull(conflicts.get(FeatureId.VIDEO_ENCODE));

        attachIn("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode");
        ConflictParamInterface encode = conflicts.get(FeatureId.VIDEO_ENCODE);
        // Magic sky mode disables the encoding feature and its "on" value, while "off" stays
        // allowed.
        assertTrue(encode.isDisabled());
        assertTrue(encode.isValueDisabled("on", true));
        assertFalse(encode.isValueDisabled("off", true));
    }

    @Test
    public void aFullScreenPageThatNeedsTheFlashOffDisablesTheFlashUntilItHides() {
        attachIn("com.hihonor.camera2.mode.photo.PhotoMode");
        // The callback exists only because attachIn ran first and the function passed it to an add
        // method taking that type.
        FullScreenPageService.FullScreenPageCallBack page =
                (FullScreenPageService.FullScreenPageCallBack) handedIn.get(FullScreenPageService.FullScreenPageCallBack.class);
        // Set before onShow, so the page view proxy answers true when asked.
        answers.put("isNeedDisableFlash", true);
        page.onShow((FullScreenView) deep(FullScreenView.class));
        assertTrue(conflicts.get(FeatureId.FLASH).isDisabled());
        assertTrue(conflicts.get(FeatureId.FLASH_FRONT_SOFT).isDisabled());

        // Hiding the page sets both flash conflicts again with null, which conflictSet records as
        // false.
        page.onHide();
        assertFalse(conflictSet.get(FeatureId.FLASH));
        assertFalse(conflictSet.get(FeatureId.FLASH_FRONT_SOFT));
    }
}
