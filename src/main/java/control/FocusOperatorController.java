package control;

import android.graphics.Rect;

import com.hihonor.camera2.function.focus.OperatorController;

/**
 * The controller of a focus function that also hears about touch focus: where its frame starts and
 * when a focus ends without the assist being shown.
 */
public interface FocusOperatorController extends OperatorController {
    /**
     * A touch focus started; the frame is drawn in the rect.
     */
    void onTouchFocusStart(Rect focusRect);

    /**
     * A focus ended and its assist is not shown.
     */
    void skipAssist();
}
