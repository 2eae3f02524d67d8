package interpolator;

import android.view.animation.PathInterpolator;

/**
 * The ease-out curve of the camera's quick fades: a cubic Bezier from (0, 0) to (1, 1) with
 * control points (0, 0) and (0.58, 1), starting at full speed and settling at the end.
 */
public class FadeOutInterpolator extends PathInterpolator {
    private static final float CONTROL_X1 = 0.0f;
    private static final float CONTROL_Y1 = 0.0f;
    private static final float CONTROL_X2 = 0.58f;
    private static final float CONTROL_Y2 = 1.0f;

    public FadeOutInterpolator() {
        super(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2);
    }
}
