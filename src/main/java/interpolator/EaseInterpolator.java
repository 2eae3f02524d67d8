package interpolator;

import android.view.animation.PathInterpolator;

/**
 * The ease curve of the camera's fades: a cubic Bezier from (0, 0) to (1, 1) with control points
 * (0.25, 0.1) and (0.25, 1), speeding up at once and slowing down long before the end.
 */
public class EaseInterpolator extends PathInterpolator {
    private static final float CONTROL_X1 = 0.25f;
    private static final float CONTROL_Y1 = 0.1f;
    private static final float CONTROL_X2 = 0.25f;
    private static final float CONTROL_Y2 = 1.0f;

    public EaseInterpolator() {
        super(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2);
    }
}
