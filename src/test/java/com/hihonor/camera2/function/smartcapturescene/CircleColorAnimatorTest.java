/*
 * Exercises the static helpers of CircleColorAnimator on plain views, letting the main looper's
 * clock run one second so that any started animation finishes. animateBackgroundColor returns an
 * animator only when the view has a GradientDrawable background of a different colour.
 * setCircleColor changes the colour without animating. animateRemovedIcon takes an icon out of a
 * LinearLayout or leaves it, depending on the row's child count against the given scene list.
 */
package com.hihonor.camera2.function.smartcapturescene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleColorAnimatorTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void backgroundFadesToTheNewColourOnlyWhenThereIsAnotherColourToLeave() {
        View plain = new View(context);
        // A view without a GradientDrawable background gets no animator.
        assertFalse(CircleColorAnimator.animateBackgroundColor(Color.RED, plain).isPresent());

        View circle = new View(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        circle.setBackground(background);
        // Asking for the colour the drawable already has also returns empty.
        assertFalse(CircleColorAnimator.animateBackgroundColor(Color.WHITE, circle).isPresent());

        Optional<ValueAnimator> fade = CircleColorAnimator.animateBackgroundColor(Color.BLACK, circle);
        assertTrue(fade.isPresent());
        // One second of looper time completes the fade, leaving the drawable at the target colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.BLACK, ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor());

        CircleColorAnimator.setCircleColor(Color.BLUE, circle);
        // No idling is needed here: the colour applies at once.
        assertEquals(Color.BLUE, ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void removedIconLeavesTheRowOnlyWhileTheRowHoldsMoreIconsThanScenes() {
        LinearLayout row = new LinearLayout(context);
        View kept = new View(context);
        View removed = new View(context);
        row.addView(kept);
        row.addView(removed);

        // With two children and the list [0, 1], the icon leaves the row and ends at alpha 0 once
        // the animation has run.
        CircleColorAnimator.animateRemovedIcon(removed, row, Arrays.asList(0, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, row.getChildCount());
        assertEquals(0f, removed.getAlpha(), 0f);

        // the row was already rebuilt for the scenes shown: the icon stays
        CircleColorAnimator.animateRemovedIcon(kept, row, Arrays.asList(0, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, row.getChildCount());
        // Called last, after both removals, so that whatever CircleColorAnimator kept from them is
        // reset before other tests.
        CircleColorAnimator.reset();
    }
}
