/*
 * Stand-in for the front panorama's stitching engine (the native side of
 * com.hihonor.camera2.mode.panorama.algo.front.FrontpanoramaAlgo, in the libraries the device build bundles), for runs on
 * Robolectric (the host): the engine is not rebuilt. This plain stand-in makes its process, then follows a sweep as a
 * user makes it: the phone held still for the middle still, then turned one step a preview frame to one side until
 * the second still is taken, then the other way until the third; each frame it says where the phone points (its
 * steps from the middle) and that a still may be taken there. Its stitch lays the stills it got (NV12, at the photo
 * size it was made with, scaled down to 1024 pixels a side at most) side by side in their order as one NV21 image.
 */
package devicehost;

import com.hihonor.camera2.mode.panorama.algo.front.FrontpanoramaAlgo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(FrontpanoramaAlgo.class)
public class ShadowStandInFrontPanorama {
    /** The stills of a whole sweep. */
    private static final int STILLS_PER_SWEEP = 3;

    /** The longest side of a still as laid into the output. */
    private static final int MAX_STILL_SIDE = 1024;

    @RealObject
    private FrontpanoramaAlgo real;

    private int width;

    private int height;

    private final List<byte[]> stills = new ArrayList<>();

    /** Where the phone points, in steps from the middle still. */
    private int position;

    @Implementation
    protected static void nativeDestroy() {
    }

    @Implementation
    protected int nativeCreateProcess(FrontpanoramaAlgo.InputParam inputParam) {
        ReflectionHelpers.setField(real, "mNative", 1L);
        width = ReflectionHelpers.getField(inputParam, "iPhotoWidth");
        height = ReflectionHelpers.getField(inputParam, "iPhotoHeight");
        stills.clear();
        position = 0;
        return 0;
    }

    @Implementation
    protected int nativeDetectProcess(byte[] nv21, FrontpanoramaAlgo.SensorInfo sensorInfo,
            FrontpanoramaAlgo.DetectInfo detectInfo) {
        // held still until the middle still, then turned to one side until the second, then to the other
        position += stills.isEmpty() ? 0 : stills.size() == 1 ? -1 : 1;
        ReflectionHelpers.setField(detectInfo, "iSavePhotoFlag", stills.size() < STILLS_PER_SWEEP ? 1 : 0);
        ReflectionHelpers.setField(detectInfo, "ftDeltaX", (float) position);
        ReflectionHelpers.setField(detectInfo, "ftDeltaY", 0f);
        return 0;
    }

    @Implementation
    protected int nativePreProcess(byte[] nv12) {
        stills.add(nv12.clone());
        return 0;
    }

    @Implementation
    protected int nativeGetProgress() {
        return 100;
    }

    @Implementation
    protected int nativeStitchProcess(FrontpanoramaAlgo.OutputInfo outputInfo) {
        int count = stills.size();
        int frame = width * height;
        if (count == 0 || stills.stream().anyMatch(still -> still.length < frame * 3 / 2)) {
            ReflectionHelpers.setField(outputInfo, "iValidFlag", 0);
            return 0;
        }
        // each still taken every step-th pixel (its longer side MAX_STILL_SIDE at most, both sides even); each row
        // of the output holds that row of every still, one after another; the chroma pairs turn from NV12's
        // (U, V) to NV21's (V, U)
        int step = (Math.max(width, height) + MAX_STILL_SIDE - 1) / MAX_STILL_SIDE;
        int laidWidth = width / step / 2 * 2;
        int laidHeight = height / step / 2 * 2;
        int outWidth = count * laidWidth;
        byte[] output = new byte[outWidth * laidHeight * 3 / 2];
        for (int still = 0; still < count; still++) {
            byte[] in = stills.get(still);
            for (int row = 0; row < laidHeight; row++) {
                for (int x = 0; x < laidWidth; x++) {
                    output[row * outWidth + still * laidWidth + x] = in[row * step * width + x * step];
                }
            }
            for (int row = 0; row < laidHeight / 2; row++) {
                for (int x = 0; x < laidWidth; x += 2) {
                    int from = frame + row * step * width + x * step;
                    int to = outWidth * laidHeight + row * outWidth + still * laidWidth + x;
                    output[to] = in[from + 1];
                    output[to + 1] = in[from];
                }
            }
        }
        ReflectionHelpers.setField(outputInfo, "iValidFlag", 1);
        ReflectionHelpers.setField(outputInfo, "iWidth", outWidth);
        ReflectionHelpers.setField(outputInfo, "iHeight", laidHeight);
        ReflectionHelpers.setField(outputInfo, "pucResultImg", ByteBuffer.wrap(output));
        return 0;
    }

    @Implementation
    protected int nativeDeleteProcess() {
        stills.clear();
        return 0;
    }
}
