package modecustom;

import com.hihonor.camera2.api.platform.service.ModeCustomServiceInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mode customisation (edit page) service: tells every registered callback when the user
 * enters customisation, from the more menu's button or by a long click on a mode, and when the
 * edit page exits.
 */
public class ModeCustomService implements ModeCustomServiceInterface {
    private final List<ModeCustomCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addCallback(ModeCustomCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(ModeCustomCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Customisation starts: the enter type (ENTER_TYPE_BUTTON or ENTER_TYPE_LONG_CLICK), the mode
     * dragged by a long click (null from the button) and the more menu's page or position.
     */
    public void onEnterModeCustom(int enterType, String modeName, int index) {
        for (ModeCustomCallback callback : callbacks) {
            callback.onEnterModeCustom(enterType, modeName, index);
        }
    }

    /**
     * Customisation ends; selectMode tells whether the edited modes are to be taken.
     */
    public void onExitModeCustom(boolean selectMode) {
        for (ModeCustomCallback callback : callbacks) {
            callback.onExitModeCustom(selectMode);
        }
    }
}
