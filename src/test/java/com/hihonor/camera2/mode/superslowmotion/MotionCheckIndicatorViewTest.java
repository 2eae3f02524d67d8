/*
 * Checks where the motion check square sits with AppUtil's display mode set to 1. Screen is a
 * context that also serves as the bus controller, handing a UI model manager to the inflated view
 * through a proxy camera environment. The test fills that model with a main view height and a
 * fixed placeholder rectangle, sends a preview size change and reads the centre of the square.
 */
package com.hihonor.camera2.mode.superslowmotion;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.Size;
import android.view.LayoutInflater;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;

import devicehost.ShadowStandPosture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/**
 * On a foldable opened on its square full display, the check square sits at the centre of the
 * preview less the space below the fixed preview placeholder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowStandPosture.class,
        instrumentedPackages = {"com.hihonor.android.fsm"})
public class MotionCheckIndicatorViewTest {
    /** A camera screen whose environment holds the UI models. */
    private static final class Screen extends ContextWrapper implements BusController {
        /**
         * One manager per screen; the constructor adds a BaseUiModel so BaseUiModel.from(screen)
         * has a model to return.
         */
        private final UiModelManager models = new UiModelManager(this);

        Screen() {
            super(RuntimeEnvironment.getApplication());
            models.addModel(new BaseUiModel());
        }

        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // Answers the shared manager only when the first argument is UiModelManager.class, and
            // null for anything else.
            return (CameraEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CameraEnvironment.class},
                (proxy, method, args) -> args[0] == UiModelManager.class ? models : null);
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    @Test
    public void onTheSquareFullDisplayTheSquareIsCentredAboveTheSpaceBelowThePreview() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        AppUtil.setDisplayMode(1);
        Screen screen = new Screen();
        // cloneInContext makes the screen the inflated view's context, so the view reaches the
        // camera environment through it.
        MotionCheckIndicatorView view = (MotionCheckIndicatorView) LayoutInflater.from(screen)
                .cloneInContext(screen).inflate(R.layout.layout_motion_check_indicator_view, null);
        UiInfo uiInfo = new UiInfo(null);
        uiInfo.mainViewHeight = 2200;
        BaseUiModel.from(screen).getUiInfo().set(uiInfo);
        // The placeholder ends at y 2100 in a 2200-high main view, leaving 100 below it.
        BaseUiModel.from(screen).getFixedPreviewPlaceHolderRect().set(new Rect(0, 100, 2000, 2100));

        // A 2000 by 2000 preview; the other arguments are null or zero.
        view.setPreviewLayoutSizeChanged(
                new GlobalChangeEvent.PreviewLayoutSizeChanged(new Size(2000, 2000), null, 0, null, 0, 0));

        // 2200 - 2100 = 100 below the placeholder: the centre is (2000 - 100) / 2 = 950.
        assertEquals(950, view.getCurrentCheckRect().centerY());
    }
}
