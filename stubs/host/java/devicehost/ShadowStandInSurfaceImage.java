/*
 * Stand-in for the planes of the images that the device's camera writes, for runs on Robolectric (the host):
 * the image's planes hold what the capture posted (ShadowStandInImageReader).
 */
package devicehost;

import android.media.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;

@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowStandInSurfaceImage extends ShadowImageReader.ShadowSurfaceImage {
    @RealObject
    private Image image;

    @Implementation
    protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) throws Exception {
        ByteBuffer[] content = ShadowStandInImageReader.planesOf(image);
        Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
        int count = content == null ? numPlanes : content.length;
        Object planes = Array.newInstance(planeClass, count);
        int width = image.getWidth();
        for (int i = 0; i < count; i++) {
            // With nothing posted, planes get empty buffers here; a device's hold the frame.
            ByteBuffer buffer = content == null ? ByteBuffer.allocate(0) : content[i];
            int pixelStride = i == 0 || content == null || content.length == 1 ? 1 : 2;
            // Row stride is always the image width here; a device's may be wider.
            Array.set(planes, i, ReflectionHelpers.callConstructor(planeClass,
                    ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, width),
                    ClassParameter.from(int.class, pixelStride),
                    ClassParameter.from(ByteBuffer.class, buffer)));
        }
        return planes;
    }
}
