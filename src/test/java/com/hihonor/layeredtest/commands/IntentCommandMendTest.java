/*
 * Checks that an IntentCommand built from a record of string fields, set to check an int[] extra,
 * reports "TRUE" when the intent holds an array with the same elements.
 */
package com.hihonor.layeredtest.commands;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntentCommandMendTest {
    @Test
    public void aCheckOfAnArrayExtraWithTheSameElementsIsTrue() {
        Map<String, String> record = new HashMap<>();
        record.put("value-type", "int[]");
        record.put("operate-type", "Intent");
        record.put("execute-type", "Check");
        record.put("flag", "BatteryController");
        record.put("key", "levels");
        // The value is array text in brackets, which must match the int[] extra by its elements
        // rather than by array identity.
        record.put("value", "[15,30]");
        IntentCommand command = new IntentCommand(record);
        Intent intent = new Intent().putExtra("levels", new int[]{15, 30});

        Map<?, ?> result = command.execute(intent, IntentCommand.IntentFlag.BatteryController);

        assertEquals("TRUE", result.get("execute-result"));
    }
}
