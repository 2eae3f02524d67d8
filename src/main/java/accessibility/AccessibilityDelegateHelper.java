package accessibility;

import android.content.Context;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.hihonor.camera.R;

/**
 * Gives a seek bar view the screen reader hint of its long-click action: double tap and hold,
 * then slide left or right. Made for its effect on the view; no reference needs to be kept.
 */
public class AccessibilityDelegateHelper extends AccessibilityDelegateCompat {
    private final String talkBackHint;

    public AccessibilityDelegateHelper(Context context, View view) {
        talkBackHint = context.getString(R.string.accessibility_double_tap_hold_prompt_left_and_right);
        ViewCompat.setAccessibilityDelegate(view, this);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, talkBackHint));
    }
}
