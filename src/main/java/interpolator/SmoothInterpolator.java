package interpolator;

import android.view.animation.PathInterpolator;

/**
 * The standard easing curve of the camera's animations: a cubic Bezier from (0, 0) to (1, 1)
 * with control points (0.2, 0) and (0.2, 1), starting briskly and settling gently.
 */
public class SmoothInterpolator extends PathInterpolator {
    private static final float CONTROL_X1 = 0.2f;
    private static final float CONTROL_Y1 = 0.0f;
    private static final float CONTROL_X2 = 0.2f;
    private static final float CONTROL_Y2 = 1.0f;

    public SmoothInterpolator() {
        super(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2);
    }
}
