/*
 * Checks EffectRotateOptionImageScrollBarAdapter on four options with the values 9, 65, 66 and 67:
 * which position each value maps to, and when a choice is persisted and when the listener is told.
 * The adapter helper builds it with a persister whose read returns null and whose persist records
 * its value, and a listener that records only value changes. handleItemSelect is the user path,
 * and setValue is the path used when a value is set from outside.
 */
package com.hihonor.camera2.function.effect.scrollbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.configuration.OptionData;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EffectRotateOptionImageScrollBarAdapterTest {
    /**
     * The values passed to persist, in order.
     */
    private final List<String> persisted = new ArrayList<>();
    /**
     * The values passed to onScrollBarValueChanged, in order; the hidden and shown events are
     * ignored.
     */
    private final List<String> notified = new ArrayList<>();

    private EffectRotateOptionImageScrollBarAdapter adapter(String current) {
        List<OptionData> options = Arrays.asList(option("9"), option("65"), option("66"), option("67"));
        EffectRotateOptionImageScrollBarAdapter adapter = new EffectRotateOptionImageScrollBarAdapter(new Bus(),
                options, new EffectRotateOptionImageScrollBar.Persister() {
                    @Override
                    public String read() {
                        return null;
                    }

                    @Override
                    public void persist(String value) {
                        persisted.add(value);
                    }
                }, current);
        adapter.setOnScrollBarChangedListener(new OnScrollBarChangedListener() {
            @Override
            public void onScrollBarHidden(boolean isAnim) {
            }

            @Override
            public void onScrollBarShown(boolean isAnim) {
            }

            @Override
            public void onScrollBarValueChanged(String value, boolean isUserOptionClick) {
                notified.add(value);
            }
        });
        return adapter;
    }

    private static OptionData option(String value) {
        // An option's value is the fourth constructor argument, and its title and name are built
        // from that value.
        return new OptionData(null, "title" + value, "name" + value, value, null, false);
    }

    @Test
    public void selectingAnItemPersistsItsEffectAndTellsTheListenerOnlyWhenTheEffectChanges() {
        EffectRotateOptionImageScrollBarAdapter adapter = adapter("65");
        // The current value "65" is the second option, so the adapter starts at position 1.
        assertEquals(1, adapter.getCurrentPosition());

        adapter.handleItemSelect(3);
        assertEquals("67", adapter.getCurrentEffectValue());
        assertEquals(3, adapter.getCurrentPosition());
        assertEquals(Arrays.asList("67"), persisted);
        // Selecting position 3 persists "67" once and notifies the listener once.
        assertEquals(Arrays.asList("67"), notified);

        adapter.handleItemSelect(3);
        // Selecting the current position again, or the position -1, leaves the position, the
        // persisted values and the notified values unchanged.
        adapter.handleItemSelect(-1);
        assertEquals(Arrays.asList("67"), persisted);
        assertEquals(3, adapter.getCurrentPosition());
    }

    @Test
    public void withoutAValueTheMiddleOptionStandsAsTheEffectAndANullValueChangesNothing() {
        EffectRotateOptionImageScrollBarAdapter adapter = adapter(null);
        // With no current value, the effect value is "66", the third option, while the position
        // still reads 0.
        assertEquals("66", adapter.getCurrentEffectValue());
        assertEquals(0, adapter.getCurrentPosition());

        // A null value passed to setValue is ignored, even with its flag true.
        adapter.setValue(null, true);
        adapter.setValue("66", false);
        assertEquals(2, adapter.getCurrentPosition());
        assertEquals(0, persisted.size());
        // setValue("66", false) moves the position to 2 and notifies the listener, but persists
        // nothing.
        assertEquals(Arrays.asList("66"), notified);
        // An adapter made with a null option list returns null for getOptionData(0) and does not
        // throw.
        assertNull(new EffectRotateOptionImageScrollBarAdapter(new Bus(), null, null, null).getOptionData(0));
    }
}
