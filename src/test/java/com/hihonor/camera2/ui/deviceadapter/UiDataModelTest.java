/*
 * Checks the model that chooses and caches layout data per screen style. Updating with a screen
 * type yields the matching UiData subclass and sets the current style. Asking again for a style
 * already built returns the same object. A second test checks that both stents data classes report
 * a view ratio equal to their own height over width. A third checks that asking for the stents
 * style falls back to the full style once, without the fallback sticking.
 */
package com.hihonor.camera2.ui.deviceadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;
import com.hihonor.camera2.ui.deviceadapter.tahfullstents.StentsUiData;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UiDataModelTest {
    @Test
    public void theLayoutDataFollowsTheScreenTypeAndIsBuiltOncePerStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        // One model is used through all the steps of each test, so its cache and current style
        // carry from call to call.
        UiDataModel model = new UiDataModel();

        UiInfo phone = new UiInfo(activity);
        // Only uiType is set; the other fields keep whatever the constructor gave them.
        phone.uiType = UiType.PHONE;
        UiData phoneData = model.updateUiData(phone);
        assertTrue(phoneData instanceof PhoneUiData);
        assertTrue(phoneData.isValid());
        assertEquals(UiStyle.PHONE, model.getCurrentUiStyle());

        UiInfo pad = new UiInfo(activity);
        pad.uiType = UiType.LAND_PAD;
        UiData padData = model.updateUiData(pad);
        assertTrue(padData instanceof TahFullUiData);
        assertTrue(padData.isValid());
        // LAND_PAD is served by the TahFull data class under the PAD style.
        assertEquals(UiStyle.PAD, padData.getUiStyle());
        assertEquals(UiStyle.PAD, model.getCurrentUiStyle());

        // back on the phone screen the data built before is reused
        assertSame(phoneData, model.updateUiData(phone));
        // Asking by style reaches the same cached pad data as asking by screen type.
        assertSame(padData, model.updateUiStyle(UiStyle.PAD));
    }

    @Test
    public void stentsHalvesKeepTheirFractionalViewRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        UiInfo info = new UiInfo(activity);
        // The data classes derive their own view size from this 1080×2000 view. The checks compare
        // each reported ratio with that class's own height over width, not with 2000/1080.
        info.mainViewWidth = 1080;
        info.mainViewHeight = 2000;
        info.mainViewRatio = 2000F / 1080;

        UiData flip = new FlipStentsUiData(info, UiStyle.FLIP_STENTS).init();
        assertFalse(flip.isDataError());
        // The 0.001 tolerance only absorbs float rounding; a ratio rounded to a whole number would
        // miss by much more.
        assertEquals((float) flip.getViewHeight() / flip.getViewWidth(), flip.getViewRatio(), 0.001F);

        UiData stents = new StentsUiData(info, UiStyle.TAH_FULL_STENTS).init();
        assertEquals((float) stents.getViewHeight() / stents.getViewWidth(), stents.getViewRatio(), 0.001F);
    }

    @Test
    public void aStentsStyleTheDeviceLacksFallsBackOnceAndTheNextStyleIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        UiDataModel model = new UiDataModel();

        model.updateUiStyle(UiStyle.TAH_FULL_STENTS);
        // The stents style is not available in this environment, so the request resolves to
        // TAH_FULL.
        assertEquals(UiStyle.TAH_FULL, model.getCurrentUiStyle());
        model.updateUiStyle(UiStyle.PHONE);
        // The next request is kept as asked, so the earlier fallback did not stick.
        assertEquals(UiStyle.PHONE, model.getCurrentUiStyle());
    }
}
