package captureconfig;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.function.resolution.photo.ResolutionValue;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ResDef;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo resolutions a mode offers on a camera: the largest JPEG size of each aspect ratio,
 * largest first, with the camera's super-resolution sizes in the modes that offer them; and the
 * current one, the stored choice when still offered, else the largest of the default aspect ratio.
 */
public final class ResolutionCaptureHelper implements ResolutionValue {
    /**
     * Super-resolution sizes in order of preference.
     */
    private static final List<Size> SUPER_RESOLUTION_CANDIDATES = Arrays.asList(
            ConstantValue.CAMERA_RESOLUTION_200M_1, ConstantValue.CAMERA_RESOLUTION_200M,
            ConstantValue.CAMERA_RESOLUTION_160M, ConstantValue.CAMERA_RESOLUTION_108M_2,
            ConstantValue.CAMERA_RESOLUTION_108M, ConstantValue.CAMERA_RESOLUTION_64M,
            ConstantValue.CAMERA_RESOLUTION_50M, ConstantValue.CAMERA_RESOLUTION_48_8M,
            ConstantValue.CAMERA_RESOLUTION_48M, ConstantValue.CAMERA_RESOLUTION_40M);

    /**
     * The ratio of each default aspect ratio value: 0 is 4:3, 1 is 16:9; 2 (full screen) takes the
     * widest size.
     */
    private static final double[] DEFAULT_RATIOS = {4.0 / 3.0, 16.0 / 9.0};

    /**
     * A helper for the given camera; every question names its camera again, so nothing is kept.
     */
    public ResolutionCaptureHelper(Context context, SilentCameraCharacteristics characteristics) {
    }

    /**
     * The back camera's high-resolution (super-resolution) capture sizes; empty when it has none.
     */
    public static List<Size> getHighResolutionSizes() {
        return CameraUtil.getCaptureSupportsList(CameraUtil.getBackCameraCharacteristics());
    }

    /**
     * The sizes super resolution may take while zooming: the back camera's high-resolution sizes.
     */
    public static ArrayList<Size> getAllowedSizes() {
        return new ArrayList<>(getHighResolutionSizes());
    }

    /**
     * The super-resolution candidates, in order of preference, that fit the camera's sensor.
     */
    public static ArrayList<Size> getSuperResolutionCandidates(SilentCameraCharacteristics characteristics) {
        Size sensor = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        ArrayList<Size> candidates = new ArrayList<>();
        for (Size candidate : SUPER_RESOLUTION_CANDIDATES) {
            if (sensor == null || (long) candidate.getWidth() * candidate.getHeight()
                    <= (long) sensor.getWidth() * sensor.getHeight()) {
                candidates.add(candidate);
            }
        }
        return candidates;
    }

    @Override
    public List<Size> getPreviewSupports(ModeCaptureConfig modeCaptureConfig,
            SilentCameraCharacteristics cameraCharacteristics) {
        StreamConfigurationMap map = cameraCharacteristics == null ? null
                : cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
        List<Size> previewSizes = sizes == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(sizes));
        CaptureSizeFilter.sortSizes(previewSizes);
        return previewSizes;
    }

    @Override
    public List<ResDef> getCaptureSupports(ModeCaptureConfig modeCaptureConfig,
            SilentCameraCharacteristics cameraCharacteristics) {
        List<Size> sizes = new ArrayList<>(Arrays.asList(CameraUtil.getCaptureSupports(cameraCharacteristics)));
        CaptureSizeFilter.sortSizes(sizes);
        List<Size> offered = new ArrayList<>();
        if (modeCaptureConfig != null && modeCaptureConfig.isSuperResolutionOffered()) {
            for (Size size : CameraUtil.getCaptureSupportsList(cameraCharacteristics)) {
                if (!offered.contains(size)) {
                    offered.add(size);
                }
            }
        }
        for (Size size : sizes) {
            if (!hasRatio(offered, size, CameraUtil.getCaptureSupportsList(cameraCharacteristics))) {
                offered.add(size);
            }
        }
        CaptureSizeFilter.sortSizes(offered);
        List<ResDef> supports = new ArrayList<>(offered.size());
        for (Size size : offered) {
            supports.add(ResDef.from(size));
        }
        return supports;
    }

    /**
     * Whether a size of the ratio is offered already; super-resolution sizes do not count, so the
     * common size of their ratio is offered beside them.
     */
    private static boolean hasRatio(List<Size> offered, Size size, List<Size> superSizes) {
        for (Size item : offered) {
            if (!superSizes.contains(item) && SizeUtil.isSameRatio(item, size)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCurrentValue(ModeCaptureConfig modeCaptureConfig, List<ResDef> currentSupportedResolution,
            SilentCameraCharacteristics cameraCharacteristics) {
        if (currentSupportedResolution == null || currentSupportedResolution.isEmpty()) {
            return null;
        }
        CaptureConfigBuilder builder = modeCaptureConfig == null ? null : modeCaptureConfig.getCaptureConfigBuilder();
        ResDef stored = builder == null ? null : ResDef.from(builder.read(null));
        List<Size> superSizes = CameraUtil.getCaptureSupportsList(cameraCharacteristics);
        ResDef widest = null;
        ResDef byDefaultRatio = null;
        int defaultRatio = CameraUtil.getDefaultAspectRatio();
        for (ResDef support : currentSupportedResolution) {
            if (stored != null && stored.getSize().equals(support.getSize())) {
                return support.toString();
            }
            if (superSizes.contains(support.getSize())) {
                continue;
            }
            if (widest == null || SizeUtil.convertSizeToRatio(support.getSize())
                    > SizeUtil.convertSizeToRatio(widest.getSize()) + 0.01) {
                widest = support;
            }
            if (byDefaultRatio == null && defaultRatio >= 0 && defaultRatio < DEFAULT_RATIOS.length
                    && Math.abs(SizeUtil.convertSizeToRatio(support.getSize()) - DEFAULT_RATIOS[defaultRatio]) < 0.01) {
                byDefaultRatio = support;
            }
        }
        ResDef current = defaultRatio == 2 ? widest : byDefaultRatio;
        if (current == null) {
            current = widest != null ? widest : currentSupportedResolution.get(0);
        }
        return current.toString();
    }

    @Override
    public void persist(ModeCaptureConfig modeCaptureConfig, String cameraId, String newValue) {
        CaptureConfigBuilder builder = modeCaptureConfig == null ? null : modeCaptureConfig.getCaptureConfigBuilder();
        if (builder != null && newValue != null) {
            builder.write(newValue);
        }
    }
}
