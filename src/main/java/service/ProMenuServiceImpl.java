package service;

import com.hihonor.camera2.api.platform.service.ExecutorBinder;
import com.hihonor.camera2.api.platform.service.ProMenuExecutor;
import com.hihonor.camera2.api.platform.service.ProMenuService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pro menu service: answers from the pro menu that is bound as its executor while a pro mode
 * shows it, and tells the registered callbacks when level one is clicked or the bubble text is
 * to show.
 */
public class ProMenuServiceImpl implements ProMenuService, ExecutorBinder<ProMenuExecutor> {
    private final List<MenuChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    private volatile ProMenuExecutor executor;

    @Override
    public void bindExecutor(ProMenuExecutor proMenuExecutor) {
        executor = proMenuExecutor;
    }

    @Override
    public void unbindExecutor() {
        executor = null;
    }

    @Override
    public String getLevelOneOptionTitle() {
        ProMenuExecutor current = executor;
        return current == null ? null : current.getLevelOneOptionTitle();
    }

    @Override
    public boolean isLevel2Showing() {
        ProMenuExecutor current = executor;
        return current != null && current.isLevel2Showing();
    }

    @Override
    public void addMenuChangedCallback(MenuChangedCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeMenuChangedCallback(MenuChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void onLevelOneClicked(boolean isBubblePartShowing) {
        for (MenuChangedCallback callback : callbacks) {
            callback.onLevelOneClicked(isBubblePartShowing);
        }
    }

    public void onNotifyShowBubbleText() {
        for (MenuChangedCallback callback : callbacks) {
            callback.onNotifyShowBubbleText();
        }
    }
}
