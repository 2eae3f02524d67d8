/*
 * Drives a WaveView with synthetic touch drags over three options and records what its
 * OnChangeListener reports. The listener fills two shared lists: fractional scale positions from
 * onIndexChange, and option values from onValueChange once a drag settles. The tests expect one
 * index report per drag, a value report only when the settled option differs from the current one,
 * and no value report from setIndex.
 */
package com.hihonor.camera2.ui.menu.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WaveViewTest {
    private final List<Float> indexes = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    /**
     * Values and texts match, so a reported value also names the visible label; originIndex picks
     * the starting point for each test.
     */
    private WaveView waveView(int originIndex) {
        WaveView view = new WaveView(RuntimeEnvironment.getApplication());
        WaveView.Entity entity = new WaveView.Entity();
        entity.setValues(new String[] {"100", "200", "400"});
        entity.setTexts(new String[] {"100", "200", "400"});
        entity.setOriginIndex(originIndex);
        view.setEntity(entity);
        view.setValueChangeListener(new WaveView.OnChangeListener() {
            @Override
            public void onIndexChange(float index) {
                indexes.add(index);
            }

            @Override
            public void onValueChange(String value) {
                values.add(value);
            }
        });
        return view;
    }

    /**
     * One down, a single move and one up, at event times 0, 10 and 20; because the move is one
     * step, the single reported index equals the whole offset.
     */
    private static void drag(WaveView view, float fromX, float toX) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void dragReportsIndexAndSettlesOnNearestOptionValue() {
        WaveView view = waveView(0);
        // The tick spacing is taken as 24 dp converted to pixels by the display density; the
        // expected indexes hold only if the view uses the same spacing.
        float spacing = 24 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // dragging left by 1.3 ticks moves the scale to the next option
        drag(view, 300, 300 - 1.3f * spacing);
        assertEquals(1, indexes.size());
        // From origin 0, a leftward drag of 1.3 ticks reports index 1.3, and settling picks option
        // 1, whose value is "200".
        assertEquals(1.3f, indexes.get(0), 0.01f);
        assertEquals(List.of("200"), values);

        // dragging far right stops at the first option
        drag(view, 0, 100 * spacing);
        // A drag far past the start stops at option 0, so "100" is added after "200".
        assertEquals(List.of("200", "100"), values);
    }

    @Test
    public void settlingOnTheSameOptionOrSettingAnIndexReportsNoValue() {
        WaveView view = waveView(-1);
        float spacing = 24 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // A drag of 0.3 ticks does not reach another option, so no value is expected; setIndex(2)
        // then moves the scale from code and must not report a value either.
        drag(view, 300, 300 - 0.3f * spacing);
        assertTrue(values.isEmpty());
        view.setIndex(2);
        assertTrue(values.isEmpty());
    }
}
