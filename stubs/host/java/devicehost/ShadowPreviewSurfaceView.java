/*
 * Stand-in for the device's window system around a SurfaceView, for runs on Robolectric (the host): when a shown
 * SurfaceView is attached to its window, its surface is created on the window's next pass and the holder's
 * callbacks are told (surfaceCreated, then surfaceChanged with the view's size); when it is detached, the surface
 * goes (surfaceDestroyed); so too when an attached SurfaceView is shown or hidden. Robolectric's own shadow never
 * calls them and its holder has no surface.
 */
package devicehost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class ShadowPreviewSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;

    private final WindowSurfaceHolder holder = new WindowSurfaceHolder();

    private boolean surfaceCreated;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createSurfaceLater();
    }

    @Implementation
    protected void setVisibility(int visibility) {
        reflector(SurfaceViewReflector.class, view).setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            createSurfaceLater();
        } else {
            destroySurface();
        }
    }

    private void createSurfaceLater() {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (surfaceCreated || !view.isAttachedToWindow()) {
                return;
            }
            surfaceCreated = true;
            holder.surface = new Surface(new SurfaceTexture(0));
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, Math.max(1, view.getWidth()),
                    Math.max(1, view.getHeight()));
        });
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Implementation
    protected void onDetachedFromWindow() {
        destroySurface();
        reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
    }

    private void destroySurface() {
        if (surfaceCreated) {
            surfaceCreated = false;
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceDestroyed(holder);
            }
            holder.surface = null;
        }
    }

    /** The holder of the surface that the window gives the view. */
    static final class WindowSurfaceHolder extends FakeSurfaceHolder {
        private Surface surface;

        /** As on the device, the holder always has a surface: an invalid one until the window creates it. */
        @Override
        public Surface getSurface() {
            if (surface == null) {
                Surface invalid = new Surface(new SurfaceTexture(0));
                invalid.release();
                return invalid;
            }
            return surface;
        }
    }

    @ForType(SurfaceView.class)
    public interface SurfaceViewReflector {
        @Direct
        void onDetachedFromWindow();

        @Direct
        void setVisibility(int visibility);
    }
}
