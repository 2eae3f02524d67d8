/*
 * Drives the pro-mode function extension through its plugin lifecycle against a Robolectric camera
 * whose ranges are set by hand. The tests then check the pro menu it builds and where each menu
 * choice lands. Dynamic proxies stand in for the focus, metering and UI services and for the
 * mode's two capture flows. They copy each capture-flow setParameter into captureRequest and the
 * first argument of every call into services, and the tests read their effects from these two
 * maps. JUnit makes a new instance for each test, so both maps start empty every time.
 */
package com.hihonor.camera2.function.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.util.Rational;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.MeteringService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProFunctionExtensionTest {
    /**
     * Capture-flow parameters keyed by request-key name, filled by the capture flow fake that
     * mode() builds; setting a key again overwrites it, so each entry holds the latest value.
     */
    private final Map<String, Object> captureRequest = new HashMap<>();

    /**
     * First argument of the latest call to every fake, keyed as simple type name, a dot and method
     * name, such as "MeteringService.setMeteringMode"; a call without arguments stores null, and
     * fakes of the same type share keys.
     */
    private final Map<String, Object> services = new HashMap<>();

    private ProFunctionExtension pro;

    /**
     * The one option configuration found at Location.PRO_MENU; its options are the top-level items
     * such as ISO and S, each holding a next-level list of values.
     */
    private OptionConfiguration proMenu;

    /**
     * When record is given, setParameter(key, value) is stored under the key's name; every call is
     * also noted in services, and the fake answers false for boolean, 0 for int and null for any
     * other return type.
     */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type, Map<String, Object> record) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (record != null && "setParameter".equals(method.getName())) {
                record.put(((CaptureRequest.Key<?>) args[0]).getName(), args[1]);
            }
            services.put(type.getSimpleName() + "." + method.getName(), args == null ? null : args[0]);
            Class<?> returnType = method.getReturnType();
            return returnType == boolean.class ? Boolean.FALSE : returnType == int.class ? Integer.valueOf(0) : null;
        });
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppUtil.initialize(activity);
        PlatformService platformService = new PlatformServiceImpl();
        platformService.bindService(FocusService.class, fake(FocusService.class, null));
        platformService.bindService(MeteringService.class, fake(MeteringService.class, null));
        UiServiceInterface uiService = fake(UiServiceInterface.class, null);
        // Answers four types only: Context, PlatformService, UiController and UiServiceInterface;
        // any other class gets null, which cls.cast lets through.
        CameraEnvironment environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                Object value = cls == android.content.Context.class ? activity
                        : cls == PlatformService.class ? platformService
                        : cls == UiController.class ? EmptyUIController.getInstance()
                        : cls == UiServiceInterface.class ? uiService : null;
                return cls.cast(value);
            }
        };
        Mode mode = mode("com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode");

        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Ranges the menu is built from: ISO 50 to 6400, exposure 125 to 30,000,000 µs (30,000,000
        // µs is 30 s, the last shutter value expected later), and EV compensation -6 to 6 in steps
        // of 1/3.
        shadowOf(characteristics).set(CharacteristicKeys2.ISO_RANGE, new int[] {50, 6400});
        shadowOf(characteristics).set(CharacteristicKeys2.EXPOSURE_TIME_RANGE, new int[] {125, 30000000});
        shadowOf(characteristics).set(CharacteristicKeys2.METERING_RANGES, new byte[] {1, 2, 3});
        shadowOf(characteristics).set(CharacteristicKeys2.WB_RANGES, new int[] {2800, 7000});
        shadowOf(characteristics).set(CharacteristicKeys2.PRO_MODE_SUPPORTED, (byte) 1);
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[] {1, 2, 3, 5, 6});
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        SilentCameraCharacteristics silent = new SilentCameraCharacteristics(characteristics);

        // As the plugin manager drives a function: init, camera opened, pre-attach, UI, attach.
        FunctionConfiguration configuration = FunctionConfiguration.newInstance()
                .setName("pro_whiteblack_photo_extension").setSupportedCamera(0x02);
        pro = new ProFunctionExtension(configuration, new int[] {0, 1, 2, 3, 4}, true);
        pro.init(environment);
        pro.onCameraOpened(silent);
        // Setup fails at this point if the function rejects these characteristics.
        assertTrue(pro.isAvailable(silent));
        pro.preAttach(mode);
        pro.prepareUi();
        // Exactly one option configuration must sit at the pro menu location; proMenu keeps it for
        // the tests.
        List<OptionConfiguration> menus = pro.getConfiguration().getOptionConfigurations(Location.PRO_MENU);
        assertEquals(1, menus.size());
        proMenu = menus.get(0);
    }

    private Mode mode(String name) {
        // Only the capture flow records into captureRequest; the preview flow writes into a map
        // that nothing reads, so assertions see capture-flow parameters alone.
        Mode.CaptureFlow captureFlow = fake(Mode.CaptureFlow.class, captureRequest);
        Mode.CaptureFlow previewFlow = fake(Mode.CaptureFlow.class, new HashMap<>());
        // The mode proxy answers the two flows and the given mode name, and returns null for every
        // other method.
        return (Mode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.class},
                (proxy, method, args) -> "getCaptureFlow".equals(method.getName()) ? captureFlow
                        : "getPreviewFlow".equals(method.getName()) ? previewFlow
                        : "getModeName".equals(method.getName()) ? name : null);
    }

    /**
     * Looks up a top-level item by its displayed name and returns its value list; an unknown name
     * fails the test with that name in the message.
     */
    private OptionConfiguration item(String title) {
        for (OptionConfiguration.Option option : proMenu.getOptions()) {
            if (title.equals(option.getName())) {
                return (OptionConfiguration) option.getNextLevelConfiguration();
            }
        }
        throw new AssertionError("no pro menu item " + title);
    }

    @Test
    public void menuOffersTheModesItemsInOrderWithinTheCameraRanges() {
        // Five items, with metering M first and AF last; the ISO list starts with AUTO, then the
        // camera minimum 50, and ends at the maximum 6400.
        assertEquals(5, proMenu.getOptions().size());
        assertEquals("M", proMenu.getOptions().get(0).getName());
        assertEquals("AF", proMenu.getOptions().get(4).getName());
        List<OptionConfiguration.Option> isoValues = item("ISO").getOptions();
        assertEquals("AUTO", isoValues.get(0).getValue());
        assertEquals("50", isoValues.get(1).getValue());
        assertEquals("6400", isoValues.get(isoValues.size() - 1).getValue());
        // The last shutter value, 30, matches the 30,000,000 µs exposure bound; the first EV
        // value, -6, is the bottom of the compensation range counted in steps.
        assertEquals("30", item("S").getOptions().get(item("S").getOptions().size() - 1).getValue());
        assertEquals("-6", item("EV").getOptions().get(0).getValue());
    }

    @Test
    public void isoAndShutterChoicesReachTheCaptureRequest() {
        // 1/125 s is 1,000,000 / 125 = 8000 µs, the exposure time expected in the request; the ISO
        // item's remark then shows the chosen value.
        item("ISO").changeValue("400", true);
        item("S").changeValue("1/125", true);
        assertEquals(400, captureRequest.get(CaptureRequestKeys.ISO.getName()));
        assertEquals(8000, captureRequest.get(CaptureRequestKeys.EXPOSURE_TIME.getName()));
        assertEquals("400", item("ISO").getRemark());

        // Choosing AUTO for the shutter writes exposure time 0 rather than removing the key.
        item("S").changeValue("AUTO", true);
        assertEquals(0, captureRequest.get(CaptureRequestKeys.EXPOSURE_TIME.getName()));
    }

    @Test
    public void evMeteringAndFocusChoicesReachTheCamera() {
        // EV values are compensation steps: -3 at a step of 1/3 is -1 EV and reaches the request
        // as -3.
        item("EV").changeValue("-3", true);
        assertEquals(-3, captureRequest.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION.getName()));
        // Metering value 2 reaches both the request, as a byte, and the metering service, as
        // CENTER; MF does the same for focus, as byte 3 and FocusMode.MF.
        item("M").changeValue("2", true);
        assertEquals((byte) 2, captureRequest.get(CaptureRequestKeys.METERING_MODE.getName()));
        assertEquals(MeteringService.MeteringMode.CENTER, services.get("MeteringService.setMeteringMode"));
        item("AF").changeValue("MF", true);
        assertEquals((byte) 3, captureRequest.get(CaptureRequestKeys.AF_MODE.getName()));
        assertEquals(FocusService.FocusMode.MF, services.get("FocusService.setFocusMode"));
    }

    @Test
    public void aLongPressLockOnIsoLocksExposureForTheCapture() {
        // Marks the selected ISO value locked, as a long press would, before the menu re-selection
        // that applies the lock.
        OptionConfiguration iso = item("ISO");
        iso.getSelectedOption().setLockStatus(com.hihonor.camera2.api.plugin.constant.LockStatus.LOCKED);
        // The pro menu re-selects the item after a long press.
        proMenu.changeValue("iso");
        assertEquals(Boolean.TRUE, captureRequest.get(CaptureRequest.CONTROL_AE_LOCK.getName()));
        // Before a capture, the lock is also handed on as the string parameter autoExposureLock.
        CaptureParameter parameter = new CaptureParameter();
        pro.onEnterPreCapture(parameter);
        assertEquals("true", parameter.getParameter("autoExposureLock"));

        // Resetting clears the lock and returns ISO to AUTO, which writes 0 to the ISO key.
        pro.resetAllParameter();
        assertEquals(Boolean.FALSE, captureRequest.get(CaptureRequest.CONTROL_AE_LOCK.getName()));
        assertEquals("AUTO", iso.getValue());
        assertEquals(0, captureRequest.get(CaptureRequestKeys.ISO.getName()));
    }

    @Test
    public void aFocusChangeDuringACaptureWaitsForItsEnd() {
        // The preset reset at setup already sent the default focus mode.
        captureRequest.remove(CaptureRequestKeys.AF_MODE.getName());
        // The callback is bound to pro; between its capture start and completion, focus changes
        // are held back instead of reaching the request.
        DeferAfCallback captureCallback = new DeferAfCallback(pro);
        captureCallback.onCaptureStarted(null, null, 0L, 1L);
        item("AF").changeValue("AF-S", true);
        item("AF").changeValue("MF", true);
        assertEquals(null, captureRequest.get(CaptureRequestKeys.AF_MODE.getName()));
        captureCallback.onCaptureCompleted(null, null, null);
        // Only the latest change applies.
        assertEquals((byte) 3, captureRequest.get(CaptureRequestKeys.AF_MODE.getName()));
    }

    @Test
    public void inTimeLapseTheLastChangeWinsWhenTheExposureOutlastsTheInterval() {
        // Attaches again with a time-lapse pro mode; the interval is then set through the static
        // hook, with the function passed first.
        pro.preAttach(mode("com.hihonor.camera2.mode.timelapse.TimeLapseProMode"));
        // An interval of 15 leaves under 0.5 s a frame; 1/4 s fits, 1 s does not.
        ProFunctionExtension.onIntervalValueChanged(pro, "15", true);
        item("S").changeValue("1/4", true);
        // No interval change is pushed to the UI while the exposure fits; a 1 s exposure makes the
        // function set the time-lapse interval feature instead.
        assertEquals(null, services.get("UiServiceInterface.setFeatureValue"));
        item("S").changeValue("1", true);
        assertEquals(FeatureId.TIME_LAPSE_INTERVAL, services.get("UiServiceInterface.setFeatureValue"));

        // Setting the same interval again returns the shutter item to AUTO.
        ProFunctionExtension.onIntervalValueChanged(pro, "15", true);
        assertEquals("AUTO", item("S").getValue());
    }
}
