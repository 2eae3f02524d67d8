/*
 * A frame layout that swallows every hover and touch event while blocking is on, which is its
 * default, and reports each one as unhandled. setTouchBlocked flips the single flag that all three
 * overrides read, so children get no input until it is cleared. For accessibility services it
 * presents itself as a button whose description says that it goes back from the second level.
 */
package com.hihonor.camera2.uiservice.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;

public class FunctionFrameLayout extends FrameLayout {
    /**
     * Starts true, so input is blocked from construction until setTouchBlocked(false) is called.
     */
    private boolean isTouchBlock = true;

    /**
     * Constructs a new FunctionFrameLayout.
     * @param context The context in which the layout is inflated.
     * @param attrs The attributes for the layout.
     */
    public FunctionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setContentDescription(getContext().getString(R.string.accessibility_function_toggle_level2_back));
        // Announced as a button, since a tap on it goes back from the second level.
        setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    public final void setTouchBlocked(boolean isBlocked) {
        this.isTouchBlock = isBlocked;
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent moton) {
        // Returning false without calling super keeps the event from reaching children and tells
        // the parent it was not consumed.
        if (this.isTouchBlock) {
            return false;
        }
        return super.dispatchHoverEvent(moton);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motion) {
        if (this.isTouchBlock) {
            return false;
        }
        return super.dispatchTouchEvent(motion);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motion) {
        if (this.isTouchBlock) {
            return false;
        }
        return super.onTouchEvent(motion);
    }
}
