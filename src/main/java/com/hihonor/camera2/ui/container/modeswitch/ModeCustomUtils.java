/*
 * Converts mode lists to and from comma-joined group-name strings, and builds the before/after
 * strings sent when a mode-order customization is reported. An empty list gives "", but
 * string2Array turns "" into null rather than an empty array, so a round trip of an empty list
 * yields null.
 */
package com.hihonor.camera2.ui.container.modeswitch;

import android.text.TextUtils;

import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.List;

/**
 * mode custom util class.
 *
 */
public class ModeCustomUtils {
    private static final String REGEX_COMMA = ",";

    private static final String REGEX_SEMICOLON = ";";

    /**
     * list mode to string.
     *
     * @param modes original mode list
     * @return string mode list
     */
    public static String list2String(List<ModeInfo> modes) {
        // modes must not be null, because size() is called on it without a check.
        if (modes.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        String split = REGEX_COMMA;
        // Each group name is followed by a comma except the last, where split is cleared before it
        // is appended, so "a","b","c" becomes "a,b,c".
        for (int i = 0; i < modes.size(); i++) {
            if (i == modes.size() - 1) {
                builder.append(modes.get(i).getModeGroupName());
                split = "";
            } else {
                builder.append(modes.get(i).getModeGroupName());
            }
            builder.append(split);
        }
        return builder.toString();
    }

    /**
     * Report mode custom event.
     *
     * @param before previous mode sorting
     * @param after after mode sorting
     */
    public static void reportModeCustomSequence(List<ModeInfo> before, List<ModeInfo> after) {
        if (after == null || before == null) {
            return;
        }
        // Reporting is skipped only when both lists are empty; if only one list is empty, the
        // event is still sent with that side as "".
        if (after.size() == 0 && before.size() == 0) {
            return;
        }
        // pos is shared by both loops and never reset. With two modes X, Y before and after, the
        // strings are "X,1;Y,2;" and "X,3;Y,4;".
        int pos = 1;
        final StringBuilder sbBefore = new StringBuilder();
        for (int j = 0; j < before.size(); j++) {
            sbBefore.append(before.get(j).getModeTitle());
            sbBefore.append(REGEX_COMMA);
            sbBefore.append(pos);
            sbBefore.append(REGEX_SEMICOLON);
            pos++;
        }
        final StringBuilder sbAfter = new StringBuilder();
        for (int n = 0; n < after.size(); n++) {
            sbAfter.append(after.get(n).getModeTitle());
            sbAfter.append(REGEX_COMMA);
            sbAfter.append(pos);
            sbAfter.append(REGEX_SEMICOLON);
            pos++;
        }

        ReporterWrap.reportExitModeCustomEvent(sbBefore.toString(), sbAfter.toString());
    }

    /**
     * string mode to list.
     *
     * @param modes mode list
     * @return string array
     */
    public static String[] string2Array(String modes) {
        // Null and "" both return null. String.split drops trailing empty parts, so "a,b," gives
        // ["a","b"].
        if (TextUtils.isEmpty(modes)) {
            return null;
        }
        return modes.split(REGEX_COMMA);
    }
}
