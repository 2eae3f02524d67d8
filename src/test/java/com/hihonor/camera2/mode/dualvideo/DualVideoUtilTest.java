/*
 * Robolectric test of DualVideoUtil's list of layout items and its lookups between item ids,
 * feature values and list positions, on a device without dual back video. It checks the order of
 * the items offered and the position found for each feature value, with 0 as the fallback. It also
 * checks that two feature values share one item and which feature value an image layout id maps
 * back to.
 */
package com.hihonor.camera2.mode.dualvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DualVideoUtilTest {
    @Test
    public void theLayoutBarListsTheLayoutsThisPhoneHasAndFindsTheCurrentOne() {
        // Gives AppUtil the application context before any DualVideoUtil call.
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        // A phone without dual back video: that layout is left out and the ones after it move up.
        List<String> items = DualVideoUtil.getDualVideoModeItemList().stream()
            .map(DualVideoModeItem::getItemId).collect(Collectors.toList());
        assertEquals(List.of("pic_in_pic_mode_item", "front_back_mode_item", "single_back_mode_item",
            "single_front_mode_item"), items);

        // Positions follow the filtered list, so companion_back resolves to index 2, the
        // single_back_mode_item entry, and single_front resolves to index 3.
        assertEquals(0, DualVideoUtil.getModeItemPositionByFeatureValue("picture_in_picture_swap"));
        assertEquals(1, DualVideoUtil.getModeItemPositionByFeatureValue("front_back"));
        assertEquals(2, DualVideoUtil.getModeItemPositionByFeatureValue("companion_back"));
        assertEquals(3, DualVideoUtil.getModeItemPositionByFeatureValue("single_front"));
        // A layout the bar does not show, or none, is taken as the first.
        assertEquals(0, DualVideoUtil.getModeItemPositionByFeatureValue("dual_back"));
        assertEquals(0, DualVideoUtil.getModeItemPositionByFeatureValue("unknown_layout"));
        assertEquals(0, DualVideoUtil.getModeItemPositionByFeatureValue(null));

        // picture_in_picture and its swap variant resolve to the same item instance, while
        // dual_back, which this phone's list leaves out, has no item.
        assertSame(DualVideoUtil.getModeItemByFeatureValue("picture_in_picture"),
            DualVideoUtil.getModeItemByFeatureValue("picture_in_picture_swap"));
        assertNull(DualVideoUtil.getModeItemByFeatureValue("dual_back"));
        // The reverse lookup from an item id to a feature value is given a set-up Activity, with
        // null as its third argument.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("single_back", DualVideoUtil.getFeatureValueByImageLayoutId("single_back_mode_item", activity, null));
        assertEquals("front_back", DualVideoUtil.getFeatureValueByImageLayoutId("front_back_mode_item", activity, null));
    }
}
