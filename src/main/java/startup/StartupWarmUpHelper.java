package startup;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.camera.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * The shared-element transition from the shutter area to the gallery: a view showing the new
 * picture over the shutter button, and when it started. Each start of the camera screen clears
 * what a previous transition left.
 */
public final class StartupWarmUpHelper {
    private static final String TAG = "StartupWarmUpHelper";

    private static WeakReference<View> transitionViewRef = new WeakReference<>(null);

    private static long transitionStartTime = 0L;

    private StartupWarmUpHelper() {
    }

    /**
     * Make the screen ready again after a start or a return: a transition view left from a trip to
     * the gallery is removed.
     */
    public static synchronized void warmUp() {
        if (transitionViewRef.get() != null) {
            Logger.d(TAG, "warmUp: clear the last transition");
            resetTransition();
        }
    }

    /**
     * A transition can start when no other is running.
     *
     * @return whether a transition can start
     */
    public static synchronized boolean isTransitionSupported() {
        return transitionViewRef.get() == null;
    }

    /**
     * Put a view showing the picture over the shutter button, as the shared element.
     *
     * @param shutterButton the shutter button
     * @param context the activity
     * @param url the picture
     * @return the view, or null when it cannot be shown
     */
    public static synchronized View createTransitionView(View shutterButton, Context context, Uri url) {
        if (shutterButton == null || url == null || !(context instanceof Activity)) {
            return null;
        }
        View content = ((Activity) context).findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup) || shutterButton.getWidth() <= 0 || shutterButton.getHeight() <= 0) {
            return null;
        }
        int[] buttonPos = new int[2];
        int[] contentPos = new int[2];
        shutterButton.getLocationInWindow(buttonPos);
        content.getLocationInWindow(contentPos);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageURI(url);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(shutterButton.getWidth(),
                shutterButton.getHeight());
        params.leftMargin = buttonPos[0] - contentPos[0];
        params.topMargin = buttonPos[1] - contentPos[1];
        ((ViewGroup) content).addView(imageView, params);
        transitionViewRef = new WeakReference<>(imageView);
        transitionStartTime = SystemClock.uptimeMillis();
        return imageView;
    }

    /**
     * Remove the transition view and forget when it started.
     */
    public static synchronized void resetTransition() {
        View view = transitionViewRef.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        transitionViewRef = new WeakReference<>(null);
        transitionStartTime = 0L;
    }

    public static synchronized long getTransitionStartTime() {
        return transitionStartTime;
    }
}
