/*
 * Renders a three-option timer list into a menu holder, checks the row title, then pushes a value
 * through setValueAndListener and later fires the row's own value-change listener. After each step
 * the test reads the row's title and value text views and the per-option "radio" flags the
 * renderer keeps in its dataMap under the feature id. The holder gets its feature id right after
 * rendering and before any value is applied.
 */
package com.hihonor.camera2.uiservice.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.ui.menu.item.SingleLineMenuItem;

import feature.FeatureValueHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioListRendererTest {
    @Test
    public void aListFeatureBecomesAMenuRowShowingItsCheckedOptionAndFollowsAValuePickedElsewhere() {
        // A real FeatureValueHelper is passed, so the renderer works against the application
        // context Robolectric supplies rather than a mock.
        RadioListRenderer renderer = new RadioListRenderer(RuntimeEnvironment.getApplication(), new FeatureValueHelper());
        FixedUiElements options = new FixedUiElements();
        options.setTitleString("Timer");
        options.add(new UiElement().setValue("off").setTitleString("Off"))
                .add(new UiElement().setValue("3").setTitleString("3 s"))
                .add(new UiElement().setValue("10").setTitleString("10 s"));

        // The three options keep their insertion order, so the check flags read back below follow
        // the order off, 3, 10.
        RadioMenuHolder holder = renderer.render(new RenderRequest(FeatureId.WATER_DROP_TIMER_CAPTURE, options));
        holder.setFeatureId(FeatureId.WATER_DROP_TIMER_CAPTURE);
        SingleLineMenuItem item = (SingleLineMenuItem) holder.getItem();
        assertEquals("Timer", ((TextView) item.findViewById(R.id.tv_menu_item_title)).getText().toString());

        // The empty lambda stands for a listener that ignores changes; the assertions only need
        // the call to report success.
        assertTrue(renderer.setValueAndListener(holder, "3", options, (oldValue, value) -> { }));
        // Anything posted to the main looper runs here, before the value text view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 s", ((TextView) item.findViewById(R.id.tv_menu_item_value)).getText().toString());
        // Picking "3" checks only the second of the three rows.
        assertEquals("[false, true, false]", checkedRows(renderer).toString());

        // A value arriving through the item's listener, here "10", moves the single check to the
        // third row without a second setValueAndListener call.
        item.getOnItemValueChangedListener().onItemValueChanged(new UiMarkSwapData("10"));
        assertEquals("[false, false, true]", checkedRows(renderer).toString());
    }

    /**
     * Collects each row's "radio" entry in row order; the casts assume dataMap holds a list of
     * maps for this feature id, and a missing key would make the loop throw NullPointerException.
     */
    private static List<Object> checkedRows(RadioListRenderer renderer) {
        List<Object> checked = new ArrayList<>();
        for (Object row : (List<?>) renderer.dataMap.get(FeatureId.WATER_DROP_TIMER_CAPTURE)) {
            checked.add(((Map<?, ?>) row).get("radio"));
        }
        return checked;
    }
}
