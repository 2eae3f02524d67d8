/*
 * Checks the effect bar, tab bar and fast-function bar on a flip layout turned 90 degrees. For
 * each bar, the motion info must start and end at that bar's own container rectangle, so none is
 * animated in from elsewhere. The data is built from a 1080×2400 main view and filled in by
 * FlipInit before the lookups.
 */
package com.hihonor.camera2.ui.deviceadapter.flip.containerrect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.deviceadapter.FlipInit;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContainerMotionInfoFlipCreatorTest {
    @Test
    public void turnedBarsMoveWithinTheirOwnPlaceOnTheTurnedScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        UiInfo info = new UiInfo(activity);
        info.mainViewWidth = 1080;
        info.mainViewHeight = 2400;
        info.mainViewRatio = 2400F / 1080;
        FlipUiData data = (FlipUiData) new FlipUiData(info, UiStyle.FLIP).init();
        // FlipInit has to run on the data before the container lookups in the loop.
        new FlipInit().init(data);

        for (Location bar : new Location[] {Location.EFFECT_BAR, Location.TAB_BAR, Location.FAST_FUNCTION_BAR}) {
            // The bar's name is the assertion message, so a failure names the bar.
            assertEquals(bar.name(), data.getContainerRect(bar, 90), data.getContainerMotionInfo(bar, 90).getStartRect());
            assertEquals(bar.name(), data.getContainerRect(bar, 90), data.getContainerMotionInfo(bar, 90).getEndRect());
        }
    }
}
