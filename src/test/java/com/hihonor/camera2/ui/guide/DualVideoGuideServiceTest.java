/*
 * Tests the dual video guide's back handling and completion against the "guide" shared
 * preferences. With step 2 stored as last shown, preparing makes the guide active and accepts only
 * step 3 next. Back ends it without consuming the press, posts a sticky HIDE event, runs the
 * finish callback once and resets the stored index without marking completion. A second prepare
 * starts again from the beginning, and finishing it with true stores completion without running
 * the earlier callback again.
 */
package com.hihonor.camera2.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DualVideoGuideServiceTest {
    @Test
    public void backLeavesTheGuideUnfinishedAndStartsItOverWhileCompletingItIsRemembered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        SharedPreferences guideSp = activity.getSharedPreferences("guide", Context.MODE_PRIVATE);
        // Seeds step 2 as the last step shown, so preparation resumes after it.
        guideSp.edit().putInt(GuideConstant.LAST_GUIDE_INDEX, GuideConstant.GUIDE_STEP_2).apply();
        DualVideoGuideService guide = new DualVideoGuideService();
        int[] finished = new int[1];
        Bus bus = new Bus();
        // Preparation reads the seeded index; the bus passed here receives the later mask event.
        guide.prepareDualVideoGuide(activity, bus, guideSp);
        guide.addGuideFinishCallback(() -> finished[0]++);
        assertTrue(guide.isInGuide());
        // only the step after the last one shown comes next
        assertTrue(guide.isGuideShowInOrder(GuideConstant.GUIDE_STEP_3));
        assertFalse(guide.isGuideShowInOrder(GuideConstant.GUIDE_STEP_4));

        // Back returns false, so the press is not consumed, and it still ends the guide.
        assertFalse(guide.getBackPressListener().onBackPressed());
        assertFalse(guide.isInGuide());
        // the screen learns that the guide has ended
        assertEquals(GlobalChangeEvent.DualVideoGuideInterval.HIDE,
            bus.getStickyEvent(GlobalChangeEvent.DualVideoGuideInterval.class).getGuideMaskEvent());
        assertEquals(1, finished[0]);
        // The stored index is reset to none and completion stays false, so the next preparation
        // starts over.
        assertEquals(GuideConstant.GUIDE_STEP_NONE, guideSp.getInt(GuideConstant.LAST_GUIDE_INDEX, 9));
        assertFalse(guideSp.getBoolean(GuideConstant.GUIDE_COMPLETE, false));

        // A fresh bus for the second run, so no event from the first run remains.
        guide.prepareDualVideoGuide(activity, new Bus(), guideSp);
        assertTrue(guide.isGuideShowInOrder(GuideConstant.GUIDE_STEP_BEGIN));
        guide.finishDualVideoGuide(true);
        assertTrue(guideSp.getBoolean(GuideConstant.GUIDE_COMPLETE, false));
        // the finish callbacks were for the first run only
        assertEquals(1, finished[0]);
    }
}
