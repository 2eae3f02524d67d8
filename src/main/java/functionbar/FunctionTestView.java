package functionbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.TestCallback;
import com.hihonor.camera2.utils.HandlerThreadUtil;

/**
 * The function area's layout copy (function_layout) beside the live function area: each UI update
 * lays the copy out again on the main thread and, once that layout pass has run, tells the callback
 * how many updates have run so far.
 */
public final class FunctionTestView {
    private static final String TAG = "FunctionTestView";

    /**
     * The live function area, found in the root before the copy is inflated under it.
     */
    private final View functionView;

    private View functionArea;

    private int updateCount;

    public FunctionTestView(Context context, ViewGroup rootGroup) {
        this.functionView = rootGroup == null ? null : rootGroup.findViewById(R.id.function_area);
    }

    public void setFunctionArea(View functionArea) {
        this.functionArea = functionArea;
    }

    public View getFunctionView() {
        return functionView;
    }

    /**
     * isAlwaysPost posts the update even from the main thread; isRecover lays the live function
     * area out again too. Nothing runs before the copy is set.
     */
    public void updateUi(boolean isAlwaysPost, boolean isRecover, TestCallback callback) {
        HandlerThreadUtil.runOnMainThread(isAlwaysPost, () -> {
            View area = functionArea;
            if (area == null) {
                Logger.d(TAG, "updateUi: no function area yet");
                return;
            }
            int count = ++updateCount;
            if (isRecover && functionView != null) {
                functionView.requestLayout();
            }
            area.requestLayout();
            area.post(() -> {
                if (callback != null) {
                    callback.onEnd(count);
                }
            });
        });
    }
}
