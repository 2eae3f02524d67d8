package surface;

import android.view.Surface;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A surface the camera session outputs to, with its name ("normal_preview", "normal_video",
 * "yuv_format_capture", ...) and its type (0 preview, 1 image reader, 4 video). Each wrapper has its
 * own id.
 */
public class SurfaceWrapper {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Surface surface;

    private final String name;

    private final int type;

    private final int id = NEXT_ID.getAndIncrement();

    private final Semaphore setReleaseSurfaceLock = new Semaphore(1);

    public SurfaceWrapper(Surface surface, String name, int type) {
        this.surface = surface;
        this.name = name;
        this.type = type;
    }

    public Surface getSurface() {
        return surface;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    /**
     * Held while a recorder or encoder binds this surface, so that it is not released meanwhile.
     */
    public void acquireSetReleaseSurfaceLock() throws InterruptedException {
        setReleaseSurfaceLock.acquire();
    }

    public void releaseSetReleaseSurfaceLock() {
        setReleaseSurfaceLock.release();
    }

    @Override
    public String toString() {
        return "SurfaceWrapper{" + name + ", type " + type + ", id " + id + ", " + surface + "}";
    }
}
