/*
 * Checks how VideoResolutionConflict limits video resolutions when a filter effect or video beauty
 * is on. Each case builds a FunctionEnvironmentInterface proxy that holds a mode type and
 * Robolectric camera characteristics, then asks for a ConflictParamInterface. The test checks
 * which resolution strings that conflict disables or which ones it allows. Single capture mode and
 * the "filter_none" slide get no conflict at all.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoResolutionConflictTest {
    /**
     * Only getModeConfiguration and getCharacteristics are answered, the latter with the
     * characteristics wrapped in SilentCameraCharacteristics; every other call on the proxy
     * returns null.
     */
    private static FunctionEnvironmentInterface environment(ModeType type, CameraCharacteristics characteristics) {
        ModeConfiguration configuration = new ModeConfiguration();
        configuration.setModeType(type);
        SilentCameraCharacteristics silent = new SilentCameraCharacteristics(characteristics);
        return (FunctionEnvironmentInterface) Proxy.newProxyInstance(VideoResolutionConflictTest.class.getClassLoader(),
                new Class<?>[] {FunctionEnvironmentInterface.class}, (proxy, method, args) ->
                        "getModeConfiguration".equals(method.getName()) ? configuration
                                : "getCharacteristics".equals(method.getName()) ? silent : null);
    }

    @Test
    public void aFilterOnVideoLimitsTheResolutionsItCanRecordAndLeavesPhotosAlone() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        FunctionEnvironmentInterface video = environment(ModeType.VIDEO_CAPTURE, camera);

        // A normal filter in video mode disables 4K and 1080p at 60 fps, while plain 1080p stays
        // enabled.
        ConflictParamInterface normal = VideoResolutionConflict.getFromEffectSlide(video, "filter_normal_effcet");
        assertTrue(normal.isValueDisabled("3840x2160", true));
        assertTrue(normal.isValueDisabled("1920x1080_60", true));
        assertFalse(normal.isValueDisabled("1920x1080", true));

        // The AI color filter states its limit as an allowed set, which includes 1080p and leaves
        // out 4K.
        ConflictParamInterface aiColor = VideoResolutionConflict.getFromEffectSlide(video, "filter_ai_color");
        assertTrue(aiColor.getLimitedValueSet(true).getValues().contains("1920x1080"));
        assertFalse(aiColor.getLimitedValueSet(true).getValues().contains("3840x2160"));

        // No conflict is returned for the "filter_none" slide, nor for a normal filter in single
        // capture mode.
        assertNull(VideoResolutionConflict.getFromEffectSlide(video, "filter_none"));
        assertNull(VideoResolutionConflict.getFromEffectSlide(
                environment(ModeType.SINGLE_CAPTURE, camera), "filter_normal_effcet"));
    }

    @Test
    public void videoBeautyDisables4kWhereTheCameraBeautifiesAtItsFrameRatesElseLimitsTheSizes() {
        CameraCharacteristics fpsBeauty = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Beauty frame rates of 30 and 60 give a conflict that disables values, as the normal
        // filter does: 4K and 1080p at 60 are off, and plain 1080p stays on.
        shadowOf(fpsBeauty).set(CharacteristicKeys2.BEAUTY_FPS_VALUES, new int[] {30, 60});
        ConflictParamInterface byFps = VideoResolutionConflict.getVideoBeautyConflict(
                environment(ModeType.VIDEO_CAPTURE, fpsBeauty));
        assertTrue(byFps.isValueDisabled("3840x2160", true));
        assertTrue(byFps.isValueDisabled("1920x1080_60", true));
        assertFalse(byFps.isValueDisabled("1920x1080", true));

        CameraCharacteristics capable = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A beauty capability of 1 instead yields an allowed list of six sizes, widest first, none
        // taller than 1080.
        shadowOf(capable).set(CharacteristicKeys2.BEAUTY_CAPABILITY, (byte) 1);
        assertEquals(Arrays.asList("2520x1080", "2400x1080", "2336x1080", "1920x1080", "1680x720", "1280x720"),
                VideoResolutionConflict.getVideoBeautyConflict(environment(ModeType.VIDEO_CAPTURE, capable))
                        .getLimitedValueSet(true).getValues());

        // Characteristics with neither key set leave 1280x720 as the only allowed size.
        assertEquals(Collections.singletonList("1280x720"), VideoResolutionConflict.getVideoBeautyConflict(
                environment(ModeType.VIDEO_CAPTURE, ShadowCameraCharacteristics.newCameraCharacteristics()))
                .getLimitedValueSet(true).getValues());
    }
}
