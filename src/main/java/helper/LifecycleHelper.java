package helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Keeps the kids camera's screen on while it is in front and in use: the screen stays on after
 * each touch or key for two minutes, then may go off as the phone's settings say; leaving the
 * screen lets it go off at once.
 */
public class LifecycleHelper {
    private static final long KEEP_SCREEN_ON_MS = 2 * 60 * 1000L;

    private final Activity activity;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable releaseScreen = this::clearKeepScreenOn;

    private boolean isResumed;

    public LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void resume() {
        isResumed = true;
        keepScreenOnAWhile();
    }

    public void pause() {
        isResumed = false;
        handler.removeCallbacks(releaseScreen);
        clearKeepScreenOn();
    }

    public void onUserInteraction() {
        if (isResumed) {
            keepScreenOnAWhile();
        }
    }

    public void destroy() {
        isResumed = false;
        handler.removeCallbacks(releaseScreen);
    }

    private void keepScreenOnAWhile() {
        handler.removeCallbacks(releaseScreen);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.postDelayed(releaseScreen, KEEP_SCREEN_ON_MS);
    }

    private void clearKeepScreenOn() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
