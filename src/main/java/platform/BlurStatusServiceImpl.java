package platform;

import com.hihonor.camera2.api.platform.service.BlurStatusService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's blur status service: the blur manager tells it when the preview blur shows and hides,
 * and it passes each change to every registered callback, in the order they registered.
 */
public class BlurStatusServiceImpl implements BlurStatusService {
    private final List<BlurStatusCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void registerBlurStautsCallback(BlurStatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterBlurStatusCallback(BlurStatusCallback callback) {
        callbacks.remove(callback);
    }

    public void onBlurShown() {
        for (BlurStatusCallback callback : callbacks) {
            callback.onBlurShown();
        }
    }

    public void onBlurShownCompleted() {
        for (BlurStatusCallback callback : callbacks) {
            callback.onBlurShownCompleted();
        }
    }

    public void onBlurHidden() {
        for (BlurStatusCallback callback : callbacks) {
            callback.onBlurHidden();
        }
    }

    public void onBlurHiddenCompleted() {
        for (BlurStatusCallback callback : callbacks) {
            callback.onBlurHiddenCompleted();
        }
    }

    public void hideBlurWithoutAnimation() {
        for (BlurStatusCallback callback : callbacks) {
            callback.hideBlurWithoutAnimation();
        }
    }
}
