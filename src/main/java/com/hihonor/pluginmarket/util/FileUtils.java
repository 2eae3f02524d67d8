/*
 * Turns a size in kilobytes into a display string made of a formatted number, a space and a unit
 * string from resources, switching to megabytes at 1024 KB.
 */
package com.hihonor.pluginmarket.util;

import android.content.Context;

import com.hihonor.camera.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileUtils {
    private static final int FILE_BASIC_UNIT_SIZE = 1024;

    private static final String DECIMAL_FORMATTING_TEMPLATE = "##0.0";

    private FileUtils() {
    }

    public static String convertKbToMb(long kbSize, Context context) {
        if (context == null) {
            return null;
        }
        String result;
        String unit;
        // At or above 1024 the value is divided by 1024 and shown with exactly one decimal, e.g.
        // 1536 becomes "1.5" with the MB unit; below it the raw count is shown with the KB unit.
        if (kbSize >= FILE_BASIC_UNIT_SIZE) {
            DecimalFormat df = new DecimalFormat(DECIMAL_FORMATTING_TEMPLATE);
            unit = context.getString(R.string.plugin_size_unit_mb);
            float mbSize = kbSize * 1.0F / FILE_BASIC_UNIT_SIZE;
            result = df.format(mbSize);
        } else {
            NumberFormat format = NumberFormat.getInstance();
            unit = context.getString(R.string.plugin_size_unit_kb);
            result = format.format(kbSize);
        }
        StringBuilder stringBuilder = new StringBuilder(FILE_BASIC_UNIT_SIZE / 100);
        stringBuilder.append(result);
        stringBuilder.append(PluginMarketConstant.SPACE).append(unit);
        return stringBuilder.toString();
    }
}
