/*
 * Checks that once a drag has crossed a gear boundary, the magnet effect helper writes the
 * finger's offset straight through instead of holding it at the boundary. The helper reads and
 * writes the offset only through the refresher, which keeps it in a field the assertions read.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MagnetEffectHelperTest {
    /**
     * Shared between the refresher and the assertions; it starts at 0, matching the touch-down
     * position.
     */
    private int offset;

    private final MagnetEffectHelper.OffsetRefresher refresher = new MagnetEffectHelper.OffsetRefresher() {
        @Override
        public int getOffset() {
            return offset;
        }

        @Override
        public void setOffset(int value) {
            offset = value;
        }
    };

    @Test
    public void aDragPastAGearBoundaryKeepsFollowingTheFinger() {
        MagnetEffectHelper helper = new MagnetEffectHelper(refresher);
        helper.onTouchDown(0);

        // one move crosses the 100 px gear by 30 px, the next goes 10 px further
        helper.onMove(130, 100, 100);
        assertEquals(130, offset);
        helper.onMove(140, 100, 100);
        // The second move lands exactly on 140, so the offset follows the finger and does not snap
        // back to the 100 boundary.
        assertEquals(140, offset);
    }
}
