/*
 * Stand-in for the device's cameras, for runs on Robolectric (the host): a back camera with flash ("0") and a
 * front camera ("1") with plain characteristics, registered with the host's camera service before the app
 * starts (as a phone has its cameras when the app starts; a test that adds its own camera replaces the one of
 * its id). The capture session, image reader and recorder stand-ins (the Shadow* classes beside this file)
 * give them their output.
 */
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import camerakeys.CharacteristicKeys2;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class StandInCameras implements TestEnvironmentLifecyclePlugin {
    /** The sizes that each camera streams: 4:3, 16:9 and 1:1 at a few scales. */
    private static final int[][] SIZES = {
        {4000, 3000}, {3840, 2160}, {2560, 1440}, {1920, 1440}, {1920, 1080}, {1440, 1080}, {1280, 960},
        {1280, 720}, {1080, 1080}, {960, 720}, {720, 720}, {640, 480}, {320, 240}
    };

    private static final int HAL_FORMAT_BLOB = 0x21;

    private static final int HAL_FORMAT_PRIVATE = 0x22;

    private static final int HAL_FORMAT_YUV_420_888 = 0x23;

    /**
     * Robolectric makes this plug-in outside the sandbox that runs the app: it hands the set-up to this class
     * as the sandbox loads it.
     */
    @Override
    public void onSetupApplicationState() {
        try {
            Class.forName(StandInCameras.class.getName(), true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredMethod("install").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register the cameras", e);
        }
    }

    static void install() {
        Map<String, CameraCharacteristics> cameras =
                ReflectionHelpers.getStaticField(ShadowCameraManager.class, "cameraIdToCharacteristics");
        cameras.put("0", characteristics(CameraCharacteristics.LENS_FACING_BACK, 90, true));
        cameras.put("1", characteristics(CameraCharacteristics.LENS_FACING_FRONT, 270, false));
        // the device's encoders, which the recorder's video and audio go through: a sample holds what of the
        // input fits in an output buffer
        for (String mime : new String[] {"video/avc", "video/hevc", "audio/mp4a-latm"}) {
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> {
                in.limit(in.position() + Math.min(in.remaining(), out.remaining()));
                out.put(in);
            }));
        }
        // the device's microphone: silence, as fast as it is recorded
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                Arrays.fill(data, offset, offset + size, (byte) 0);
                return recorded(record, size);
            }

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                buffer.put(new byte[Math.min(size, buffer.remaining())]);
                return recorded(record, size);
            }
        });
        // the recording profiles that each camera offers: 1080p (also its high quality) and 720p (its low)
        for (int camera = 0; camera < 2; camera++) {
            for (int[] profile : new int[][] {
                {CamcorderProfile.QUALITY_HIGH, 1920, 1080}, {CamcorderProfile.QUALITY_1080P, 1920, 1080},
                {CamcorderProfile.QUALITY_720P, 1280, 720}, {CamcorderProfile.QUALITY_LOW, 1280, 720}}) {
                ShadowCamcorderProfile.addProfile(camera, profile[0], ShadowCamcorderProfile.createProfile(0,
                        profile[0], MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 17_000_000,
                        30, profile[1], profile[2], MediaRecorder.AudioEncoder.AAC, 192_000, 48_000, 2));
            }
        }
    }

    /** The bytes recorded, once the time they take to record has passed. */
    private static int recorded(AudioRecord record, int size) {
        long bytesPerSecond = Math.max(1L, (long) record.getSampleRate() * record.getChannelCount() * 2);
        try {
            Thread.sleep(size * 1000L / bytesPerSecond);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }

    private static CameraCharacteristics characteristics(int facing, int orientation, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streamMap());
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        shadow.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 8f));
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
        shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(50, 6400));
        shadow.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100_000L, 30_000_000_000L));
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, facing == CameraCharacteristics.LENS_FACING_BACK
                ? new int[] {CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_AUTO,
                    CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO}
                : new int[] {CameraMetadata.CONTROL_AF_MODE_OFF});
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, flash
                ? new int[] {CameraMetadata.CONTROL_AE_MODE_ON, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH,
                    CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH}
                : new int[] {CameraMetadata.CONTROL_AE_MODE_ON});
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES,
                new int[] {CameraMetadata.CONTROL_AWB_MODE_AUTO, CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT});
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[] {new Range<>(15, 30), new Range<>(30, 30)});
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE,
                facing == CameraCharacteristics.LENS_FACING_BACK ? 10f : 0f);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES, new float[] {1.8f});
        shadow.set(CameraCharacteristics.JPEG_AVAILABLE_THUMBNAIL_SIZES,
                new Size[] {new Size(0, 0), new Size(320, 240)});
        // the vendor's portrait (beauty) mode, which both cameras of a phone offer
        shadow.set(CharacteristicKeys2.PORTRAIT_MODE_SUPPORTED, (byte) 1);
        if (facing == CameraCharacteristics.LENS_FACING_BACK) {
            // the vendor's aperture video, the video side of the aperture (bokeh) mode
            shadow.set(CharacteristicKeys2.APERTURE_VIDEO_SUPPORTED, (byte) 1);
            // the vendor's pro mode ranges (ISO, shutter in microseconds, metering modes, colour temperature)
            shadow.set(CharacteristicKeys2.PRO_MODE_SUPPORTED, (byte) 1);
            shadow.set(CharacteristicKeys2.ISO_RANGE, new int[] {50, 6400});
            shadow.set(CharacteristicKeys2.EXPOSURE_TIME_RANGE, new int[] {125, 30_000_000});
            shadow.set(CharacteristicKeys2.METERING_RANGES, new byte[] {1, 2, 3});
            shadow.set(CharacteristicKeys2.WB_RANGES, new int[] {2800, 7000});
        }
        return characteristics;
    }

    private static StreamConfigurationMap streamMap() {
        List<StreamConfiguration> configurations = new ArrayList<>();
        List<StreamConfigurationDuration> durations = new ArrayList<>();
        for (int format : new int[] {HAL_FORMAT_BLOB, HAL_FORMAT_PRIVATE, HAL_FORMAT_YUV_420_888}) {
            for (int[] size : SIZES) {
                configurations.add(new StreamConfiguration(format, size[0], size[1], false));
                durations.add(new StreamConfigurationDuration(format, size[0], size[1], 33_333_333L));
            }
        }
        StreamConfiguration[] configs = configurations.toArray(new StreamConfiguration[0]);
        StreamConfigurationDuration[] minDurations = durations.toArray(new StreamConfigurationDuration[0]);
        StreamConfigurationDuration[] none = new StreamConfigurationDuration[0];
        return new StreamConfigurationMap(configs, minDurations, none, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, false);
    }
}
