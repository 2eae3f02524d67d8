package platform;

import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.ui.page.PageSwitchListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's full screen page service: it listens to the page switcher and tells every registered
 * callback when a full screen page shows (with its view) and when it hides.
 */
public class FullScreenPageServiceImpl implements FullScreenPageService, PageSwitchListener {
    private final List<FullScreenPageCallBack> pageCallBacks = new CopyOnWriteArrayList<>();

    private volatile FullScreenView shownView;

    @Override
    public void addFullScreenPageCallBack(FullScreenPageCallBack pageCallBack) {
        if (pageCallBack != null && !pageCallBacks.contains(pageCallBack)) {
            pageCallBacks.add(pageCallBack);
        }
    }

    @Override
    public void removeFullScreenPageCallBack(FullScreenPageCallBack pageCallBack) {
        pageCallBacks.remove(pageCallBack);
    }

    @Override
    public FullScreenView getShownFullScreenView() {
        return shownView;
    }

    @Override
    public void onPageSwitchOn(FullScreenView fullScreenView) {
        shownView = fullScreenView;
        for (FullScreenPageCallBack pageCallBack : pageCallBacks) {
            pageCallBack.onShow(fullScreenView);
        }
    }

    @Override
    public void onPageSwitchOff() {
        shownView = null;
        for (FullScreenPageCallBack pageCallBack : pageCallBacks) {
            pageCallBack.onHide();
        }
    }
}
