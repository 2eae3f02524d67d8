/*
 * Stand-in for the device's fold posture, for runs on Robolectric (the host): the vendor framework's fold screen
 * manager of a foldable that folds inward like a book, opened on its inner (full) display and half folded, standing
 * as a tent or stand on its hinge. A test gives it with its package, com.hihonor.android.fsm, instrumented, and a
 * display about as wide as it is tall (the unfolded inner screen).
 */
package devicehost;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HwFoldScreenManagerEx.class)
public class ShadowStandPosture {
    /** The inner, full display. */
    private static final int DISPLAY_MODE_FULL = 1;

    /** Half folded: the hinge stands the device as a tent or stand. */
    private static final int FOLD_STATE_HALF_FOLDED = 3;

    @Implementation
    public static boolean isFoldable() {
        return true;
    }

    @Implementation
    public static boolean isInwardFoldDevice() {
        return true;
    }

    @Implementation
    public static int getDisplayMode() {
        return DISPLAY_MODE_FULL;
    }

    @Implementation
    public static int getFoldableState() {
        return FOLD_STATE_HALF_FOLDED;
    }
}
