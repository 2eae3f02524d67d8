package platform;

import android.view.MotionEvent;

import com.hihonor.camera2.api.platform.service.TouchEventService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's touch event service: every touch on the screen is shown to the registered listeners,
 * and while a registered controller disables touch events the screen's views get none.
 */
public class TouchEventServiceImpl implements TouchEventService {
    private final List<TouchContorller> touchControllers = new CopyOnWriteArrayList<>();

    private final List<TouchListener> touchListeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(TouchContorller touchContoller) {
        if (touchContoller != null && !touchControllers.contains(touchContoller)) {
            touchControllers.add(touchContoller);
        }
    }

    @Override
    public void unRegister(TouchContorller touchContoller) {
        touchControllers.remove(touchContoller);
    }

    @Override
    public List<TouchContorller> getTouchContorllers() {
        return touchControllers;
    }

    @Override
    public void addListener(TouchListener touchListener) {
        if (touchListener != null && !touchListeners.contains(touchListener)) {
            touchListeners.add(touchListener);
        }
    }

    @Override
    public void removeListener(TouchListener touchListener) {
        touchListeners.remove(touchListener);
    }

    /**
     * Show the touch to the listeners.
     *
     * @param event the touch
     * @return whether a controller disables touch events now
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (TouchListener touchListener : touchListeners) {
            touchListener.dispatchTouchEvent(event);
        }
        for (TouchContorller touchController : touchControllers) {
            if (touchController.disableTouchEvent()) {
                return true;
            }
        }
        return false;
    }
}
