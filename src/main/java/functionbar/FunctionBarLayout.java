package functionbar;

import android.view.ViewGroup;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.FunctionBarLayoutInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;

/**
 * The function bar's layout: it follows the function area it was set up in, the orientation, and the
 * UI type, style and grid that the UI model lays the function bar's views out in; when those change
 * for one of its views, the UI is refreshed through the update callback. The model still lays each
 * view out itself, so no label is taken over here.
 */
public final class FunctionBarLayout implements FunctionBarLayoutInterface {
    private static final String TAG = "FunctionBarLayout";

    private static final String FUNCTION_LABEL_PREFIX = "FUNCTION_";

    private UpDateUi upDateUi;

    private ViewGroup topRootView;

    private int orientation;

    private UiType uiType;

    private UiStyle uiStyle;

    private int layout = -1;

    @Override
    public void setUpDateUi(UpDateUi isHiddenState) {
        this.upDateUi = isHiddenState;
    }

    @Override
    public void init(ViewGroup topRootView) {
        this.topRootView = topRootView;
    }

    /**
     * @return whether there is a function bar to update (the bar is set up)
     */
    @Override
    public boolean updateData() {
        Logger.d(TAG, "updateData: orientation " + orientation + ", style " + uiStyle);
        return topRootView != null;
    }

    /**
     * @return false: the UI model lays the view out
     */
    @Override
    public boolean updateData(UiType uiType, UiStyle uiStyle, int layout, ViewLabel viewLabel) {
        if (viewLabel == null || !viewLabel.name().startsWith(FUNCTION_LABEL_PREFIX)) {
            return false;
        }
        if (uiType != this.uiType || uiStyle != this.uiStyle || layout != this.layout) {
            this.uiType = uiType;
            this.uiStyle = uiStyle;
            this.layout = layout;
            if (topRootView != null && upDateUi != null) {
                upDateUi.onUpdateUI();
            }
        }
        return false;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
