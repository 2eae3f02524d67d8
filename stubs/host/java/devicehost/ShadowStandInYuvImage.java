/*
 * Stand-in for the device's encoder behind android.graphics.YuvImage.compressToJpeg, for runs on Robolectric (the
 * host), whose YuvImage writes no byte and answers false: the rectangle of an NV21 image is turned to colours (the
 * camera's full-range BT.601) and written to the stream as a JPEG of the given quality. Other formats are refused,
 * as before.
 */
package devicehost;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowStandInYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        if (real.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] yuv = real.getYuvData();
        int[] strides = real.getStrides();
        int chroma = strides[0] * real.getHeight();
        int[] colors = new int[rectangle.width() * rectangle.height()];
        for (int y = 0; y < rectangle.height(); y++) {
            for (int x = 0; x < rectangle.width(); x++) {
                int row = rectangle.top + y;
                int column = rectangle.left + x;
                int luma = yuv[row * strides[0] + column] & 0xff;
                int pair = chroma + row / 2 * strides[1] + column / 2 * 2;
                int v = (yuv[pair] & 0xff) - 128;
                int u = (yuv[pair + 1] & 0xff) - 128;
                colors[y * rectangle.width() + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(colors, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
