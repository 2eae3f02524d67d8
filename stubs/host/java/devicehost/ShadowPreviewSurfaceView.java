/*
 * Stand-in for the device's window system around a SurfaceView, for runs on Robolectric (the host): when a shown
 * SurfaceView is attached to its window, its surface is created and the holder's callbacks are told
 * (surfaceCreated); when it is detached, the surface goes (surfaceDestroyed). Robolectric's own shadow never
 * calls them.
 */
package devicehost;

import static org.robolectric.util.reflector.Reflector.reflector;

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

    private boolean surfaceCreated;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        surfaceCreated = true;
        for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(getFakeSurfaceHolder());
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (surfaceCreated) {
            surfaceCreated = false;
            for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceDestroyed(getFakeSurfaceHolder());
            }
        }
        reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
    }

    @ForType(SurfaceView.class)
    public interface SurfaceViewReflector {
        @Direct
        void onDetachedFromWindow();
    }
}
