/*
 * Checks what the time-lapse begin/end handler does to focus, zoom, the recorder timer and the
 * shutter when a recording starts and ends. Each service is a proxy that writes its calls into its
 * own list. setUp wires a platform proxy that hands out the focus or zoom recorder according to
 * the class asked for. It also wires a UI controller whose object-returning methods all hand back
 * one recording timer, and a recording shutter animatable. Each test persists a mode name, fires a
 * capture callback, idles the main looper so posted work runs, and then compares the lists in call
 * order.
 */
package com.hihonor.camera2.mode.timelapse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.ZoomBarStatusService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnTimeLapseBeginEndHandlerTest {
    /**
     * Each list gathers, in call order, the calls made on one fake; the end phase clears three of
     * them but never the shutter list.
     */
    private final List<String> focus = new ArrayList<>();
    private final List<String> zoom = new ArrayList<>();
    private final List<String> timer = new ArrayList<>();
    private final List<String> shutter = new ArrayList<>();
    private OnTimeLapseBeginEndHandler handler;

    /**
     * Builds a proxy that notes each call as its method name, with the argument in parentheses
     * only when there is exactly one, as in setPositionType(3). Boolean methods answer false, int
     * methods answer 0, and all others return the given answer. A null list records nothing, which
     * setUp uses for fakes whose calls no test checks.
     */
    @SuppressWarnings("unchecked")
    private static <T> T recording(Class<T> type, List<String> calls, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (calls != null) {
                calls.add(args == null || args.length != 1 ? method.getName() : method.getName() + "(" + args[0] + ")");
            }
            return method.getReturnType() == boolean.class ? (Object) false
                : method.getReturnType() == int.class ? (Object) 0 : answer;
        });
    }

    @Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        FocusService focusService = recording(FocusService.class, focus, null);
        ZoomBarStatusService zoomService = recording(ZoomBarStatusService.class, zoom, null);
        // The platform proxy looks only at the first argument, so any lookup other than the focus
        // or zoom service yields null.
        PlatformService platform = (PlatformService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {PlatformService.class}, (proxy, method, args) ->
                args[0] == FocusService.class ? focusService : args[0] == ZoomBarStatusService.class ? zoomService : null);
        // The controller records nothing itself, but every object it returns is the same recording
        // timer, so whichever accessor the handler uses, the timer's calls land in the timer list.
        UiController ui = recording(UiController.class, null, recording(RecorderTimerInterface.class, timer, null));
        handler = new OnTimeLapseBeginEndHandler(RuntimeEnvironment.getApplication(), platform,
            recording(Mode.class, null, null), ui,
            recording(ModeConfiguration.ShutterButtonAnimatable.class, shutter, null));
    }

    @Test
    public void aRecordingLocksFocusAndZoomAndRunsTheTimerUntilItEnds() {
        // The pro time-lapse mode name persisted here is what makes the timer list fill; the plain
        // mode name in the other test leaves it empty.
        PreferencesUtil.writePersistMode(48, "com.hihonor.camera2.mode.timelapse.TimeLapseProMode", false);
        handler.onCaptureProcessStarted(Mode.UserEventType.DisableAll);
        // Without idling, the work the handler posts to the main looper would not have run and the
        // lists would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("showCafIndicator(false)", "setTouchFocusable(false)"), focus);
        assertEquals(List.of("hideAndDisableZoom"), zoom);
        assertEquals(List.of("setPositionType(3)", "setIsBlink(true)", "setRecordIconView(4)", "start"), timer);

        // Clearing keeps the end-phase asserts to the calls made by completion alone.
        focus.clear();
        zoom.clear();
        timer.clear();
        handler.onCaptureProcessCompleted(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("showCafIndicator(true)", "unlockFocus(0)", "setTouchFocusable(true)"), focus);
        assertEquals(List.of("showAndEnableZoom"), zoom);
        assertEquals(List.of("stop", "clear", "setPositionType(0)"), timer);
        assertEquals(List.of("startLoading"), shutter);

        // The video's writing ends the shutter's loading, whether it was written or given up.
        handler.onCapturePostProcessCanceled();
        shadowOf(Looper.getMainLooper()).idle();
        // The shutter list was never cleared, so the earlier startLoading stays ahead of the new
        // completeLoading.
        assertEquals(List.of("startLoading", "completeLoading"), shutter);
    }

    @Test
    public void thePlainTimeLapseModeShowsNoTimerUnlessTheProductAsksForIt() {
        PreferencesUtil.writePersistMode(48, "com.hihonor.camera2.mode.timelapse.TimeLapseMode", false);
        handler.onCaptureProcessStarted(Mode.UserEventType.DisableAll);
        shadowOf(Looper.getMainLooper()).idle();
        // The zoom is still hidden; only the timer is skipped for the plain mode.
        assertEquals(List.of(), timer);
        assertEquals(List.of("hideAndDisableZoom"), zoom);
    }
}
