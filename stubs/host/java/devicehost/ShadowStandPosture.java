/*
 * Stand-in for the device's fold posture, for runs on Robolectric (the host): the vendor framework's fold screen
 * manager of a foldable that folds inward like a book, opened on its inner (full) display and half folded, standing
 * as a tent or stand on its hinge. A test gives it with its package, com.hihonor.android.fsm, instrumented, and a
 * display about as wide as it is tall (the unfolded inner screen). The fold state's listeners hear the state at
 * their registration and at each move of the hinge that a test makes ({@link #fold}).
 */
package devicehost;

import android.os.Bundle;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(HwFoldScreenManagerEx.class)
public class ShadowStandPosture {
    /** The inner, full display. */
    private static final int DISPLAY_MODE_FULL = 1;

    /** Half folded: the hinge stands the device as a tent or stand. */
    private static final int FOLD_STATE_HALF_FOLDED = 3;

    private static final List<HwFoldScreenManagerEx.FoldableStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static int foldState = FOLD_STATE_HALF_FOLDED;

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
        return foldState;
    }

    @Implementation
    public static boolean registerFoldableState(HwFoldScreenManagerEx.FoldableStateListener listener, int type) {
        LISTENERS.add(listener);
        listener.onStateChange(state());
        return true;
    }

    @Implementation
    public static boolean unregisterFoldableState(HwFoldScreenManagerEx.FoldableStateListener listener) {
        return LISTENERS.remove(listener);
    }

    /** The hinge moves to the fold state (2 folded shut): the listeners hear it. */
    public static void fold(int state) {
        foldState = state;
        for (HwFoldScreenManagerEx.FoldableStateListener listener : LISTENERS) {
            listener.onStateChange(state());
        }
    }

    @Resetter
    public static void reset() {
        LISTENERS.clear();
        foldState = FOLD_STATE_HALF_FOLDED;
    }

    private static Bundle state() {
        Bundle extra = new Bundle();
        extra.putInt("fold_state", foldState);
        return extra;
    }
}
