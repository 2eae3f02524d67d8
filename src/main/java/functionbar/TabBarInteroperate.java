package functionbar;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.ui.render.PopupButtonEx;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiLayoutManager;

/**
 * What the function area panel asks of the tab bar: when the tab bar's animation ends with the
 * bar hidden (type 0), the second level panels its buttons opened close with it.
 */
public final class TabBarInteroperate implements PanelControllerInterface.ContainerInteroperate {
    private static final int TYPE_TAB_BAR_HIDDEN = 0;

    private final UiLayoutManager layoutManager;

    public TabBarInteroperate(UiLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private static void hideLevel2Panels(View view) {
        if (view instanceof PopupButtonEx) {
            ((PopupButtonEx) view).hideLevel2Panel();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideLevel2Panels(group.getChildAt(i));
            }
        }
    }

    @Override
    public void operate(int type) {
        if (type != TYPE_TAB_BAR_HIDDEN) {
            return;
        }
        Container tabBar = layoutManager.getContainer(Location.TAB_BAR);
        if (tabBar != null && tabBar.getView() != null) {
            hideLevel2Panels(tabBar.getView());
        }
    }
}
