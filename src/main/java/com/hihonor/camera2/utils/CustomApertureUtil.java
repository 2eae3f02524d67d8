/*
 * Reads aperture data from camera characteristics. getCustomApertureInfo fills caller-owned string
 * lists from a comma-separated byte value, and the other list helpers work on those strings, where
 * a leading + marks an entry. Default apertures come from two float arrays: one of
 * scene-mode/aperture pairs, and one of zoom boundaries grouped per scene mode. The second array
 * is parsed once into a static map used under the class lock.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.ui.utils.UiUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import camerakeys.CharacteristicKeys2;

public class CustomApertureUtil {

    // separates the zoom/aperture pairs of one scene mode from the next scene mode
    private static final float SEPARATOR = -1f;

    private static final int RIGHT_BOUNDARY = 0;

    /**
     * This is the offset of the aperture within each group, so ranges[i + 1] is the aperture for
     * scene mode ranges[i].
     */
    private static final int APERTURE_VALUE = 1;

    // a group consists of a right boundary zoom value and its related aperture value
    private static final int APERTURE_GROUP_SIZE = 2;

    private static final String TAG = "CustomApertureUtil";

    /**
     * Maps each scene mode to (zoom boundary, aperture) pairs in ascending boundary order. It
     * stays null until the first zoom-based lookup and is touched only inside the synchronized
     * getDefaultAperture.
     */
    private static Map<Integer, List<Pair<Float, Float>>> zoomRelatedDefaultAperture;

    /**
     * Returns the indices of entries starting with +, after reversing a copy of the list on phone
     * or TahFullStents layouts in right-to-left direction. For example, [+1.4, 2.0, +4.0, 8.0]
     * gives [0, 2], or [1, 3] when reversed. No match or empty input gives null, not an empty
     * array.
     */
    public static int[] getApertureKeyLineIndex(List<String> keyValues, Context context) {
        if (CollectionUtil.isEmptyCollection(keyValues)) {
            return null;
        }

        List<String> apertureValue = keyValues;
        List<Integer> result = new LinkedList<>();
        if (UiUtil.isPhoneUiType(context) || UiUtil.isTahFullStents(context)) {
            if (AppUtil.isLayoutDirectionRtl()) {
                List<String> arrayList = new ArrayList<>(keyValues);
                Collections.reverse(arrayList);
                apertureValue = arrayList;
            }
        }

        for (int i = 0; i < apertureValue.size(); i++) {
            String value = apertureValue.get(i);
            if (TextUtils.isEmpty(value) || !value.startsWith("+")) {
                continue;
            }
            result.add(i);
        }

        if (result.size() == 0) {
            return null;
        }

        return result.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * With the flag set, each display value maps to its index in wholeApertures, or to -1 if it is
     * absent. Otherwise display value i maps to wholeApertures[i] rounded, for example 2.8 to 3
     * and 1.4 to 1. Null lists, or more display values than whole values, give an empty map.
     */
    public static Map<String, Integer> getApertureValueMap(boolean isHonor4Series,
            List<String> wholeApertures, List<String> displayApertures) {
        Map<String, Integer> result = new HashMap<>();
        if (wholeApertures == null || displayApertures == null
                || wholeApertures.size() < displayApertures.size()) {
            return result;
        }

        if (isHonor4Series) {
            for (String displayVal : displayApertures) {
                result.put(displayVal, wholeApertures.indexOf(displayVal));
            }
        } else {
            for (int i = 0; i < displayApertures.size(); i++) {
                result.put(displayApertures.get(i), Math.round(Float.parseFloat(wholeApertures.get(i))));
            }
        }
        return result;
    }

    public static List<String> getApertureValueWithoutSymbol(List<String> wholeApertures) {
        List<String> result = new LinkedList<>();
        if (CollectionUtil.isEmptyCollection(wholeApertures)) {
            return result;
        }

        for (String value : wholeApertures) {
            String curr = value;
            if (curr.startsWith("+")) {
                curr = curr.substring(1);
            }
            result.add(curr);
        }

        return result;
    }

    /**
     * Every parsed value is appended to wholeApertures; unsigned and +-prefixed values also go to
     * displayApertures, while --prefixed values do not. Returns true only if some value had a + or
     * - sign. On a parse error it returns false, and entries already appended stay in the lists.
     */
    public static boolean getCustomApertureInfo(FunctionEnvironmentInterface featureContext,
            List<String> wholeApertures, List<String> displayApertures) {
        if (featureContext == null || wholeApertures == null || displayApertures == null) {
            return false;
        }

        byte[] rawValue = featureContext.getCharacteristics().get(CharacteristicKeys2.CUSTOM_APERTURE_VALUES);
        if (rawValue == null || rawValue.length == 0) {
            return false;
        }

        // Drops one trailing zero byte, such as a C string terminator, so that it is not decoded
        // into the last value.
        if (rawValue[rawValue.length - 1] == 0) {
            byte[] temp = new byte[rawValue.length - 1];
            System.arraycopy(rawValue, 0, temp, 0, temp.length);
            rawValue = temp;
        }

        try {
            String energyList = new String(rawValue, "UTF-8");
            boolean hasPositive = false;
            for (String value : StringUtil.split(energyList, ",")) {
                // Normalizes the text through Float, so +2 becomes 2.0 and -4 becomes -4.0; the +
                // survives only through the explicit prefix added below.
                String handledValue = Float.valueOf(value).toString();
                wholeApertures.add(handledValue);
                if (value.startsWith("+")) {
                    displayApertures.add("+" + handledValue);
                    hasPositive = true;
                } else if (!value.startsWith("-")) {
                    displayApertures.add(handledValue);
                } else {
                    hasPositive = true;
                }
            }
            return hasPositive;
        } catch (UnsupportedEncodingException | NumberFormatException exception) {
            Logger.e(TAG, "parse " + Arrays.toString(rawValue) + " failed. "
                    + exception.getMessage());
            return false;
        }
    }

    /**
     * Scans SCENE_DEFAULT_APERTURE as [sceneMode, aperture, ...] pairs and returns the first
     * match; for example, [3, 2.0, 5, 4.0] with scene 5 gives 4.0. A missing, empty or odd-length
     * array, or no match, gives -1.
     */
    public static float getDefaultAperture(SilentCameraCharacteristics characteristics, int sceneMode) {
        float[] ranges = characteristics.get(CharacteristicKeys2.SCENE_DEFAULT_APERTURE);
        if (ranges == null || ranges.length == 0 || ranges.length % APERTURE_GROUP_SIZE != 0) {
            return -1f;
        }
        for (int i = 0; i < ranges.length; i = i + APERTURE_GROUP_SIZE) {
            if (sceneMode == ((int) ranges[i])) {
                return ranges[i + APERTURE_VALUE];
            }
        }
        return -1f;
    }

    public static float getDefaultAperture(SilentCameraCharacteristics characteristics,
            String sceneName) {
        return getDefaultAperture(characteristics, CameraSceneModeUtil.getSceneModeEnum(sceneName));
    }

    /**
     * Parses the zoom table once, using the characteristics of the first call. For the matching
     * scene, the first pair whose boundary is at least zoom wins; for example, pairs (2.0, 1.4)
     * and (5.0, 2.0) give 2.0 for zoom 3. A larger zoom or an unlisted scene falls back to the
     * scene-only default.
     */
    public static synchronized float getDefaultAperture(SilentCameraCharacteristics characteristics,
            String sceneName, float zoom) {
        if (zoomRelatedDefaultAperture == null) {
            parseZoomRelatedDefaultAperture(characteristics);
        }

        int sceneMode = CameraSceneModeUtil.getSceneModeEnum(sceneName);
        for (Object object : zoomRelatedDefaultAperture.entrySet()) {
            if (!(object instanceof Map.Entry)) {
                continue;
            }

            Map.Entry<Integer, List<Pair<Float, Float>>> entry =
                    (Map.Entry<Integer, List<Pair<Float, Float>>>) object;

            if (sceneMode != entry.getKey()) {
                continue;
            }

            for (Pair<Float, Float> pair : entry.getValue()) {
                if (Float.compare(zoom, pair.first) <= 0) {
                    Logger.i(TAG, "find zoom related value:" + pair.second);
                    return pair.second;
                }
            }
        }

        return getDefaultAperture(characteristics, sceneMode);
    }

    /**
     * The layout is sceneMode, boundary, aperture, ..., -1, next sceneMode; for example, [1, 2,
     * 1.4, 5, 2.0, -1, 3, 10, 4.0] gives 1 to [(2, 1.4), (5, 2.0)] and 3 to [(10, 4.0)]. The map
     * exists before the null check, so a missing array caches an empty map that is never reparsed.
     */
    private static void parseZoomRelatedDefaultAperture(SilentCameraCharacteristics characteristics) {
        zoomRelatedDefaultAperture = new HashMap<>();
        float[] groupAperture = characteristics.get(CharacteristicKeys2.ZOOM_RELATED_DEFAULT_APERTURE);
        if (groupAperture == null || groupAperture.length == 0) {
            return;
        }

        for (int i = 0; i < groupAperture.length; i++) {
            List<Pair<Float, Float>> valueList = new LinkedList<>();
            zoomRelatedDefaultAperture.put((int) groupAperture[i], valueList);
            int loop = i + 1;

            while (loop < groupAperture.length
                    && Float.compare(groupAperture[loop], SEPARATOR) != 0) {
                if (loop + 1 < groupAperture.length) {
                    valueList.add(new Pair<>(groupAperture[loop], groupAperture[loop + 1]));
                }
                loop = loop + APERTURE_GROUP_SIZE;
            }
            // Moves i to the separator index, so the for loop's increment lands on the next scene
            // mode.
            i = loop;

            valueList.sort(CustomApertureUtil::compareByZoomValue);
        }
        Logger.i(TAG, "parseZoomRelatedDefaultAperture:" + zoomRelatedDefaultAperture);
    }

    private static int compareByZoomValue(Pair<Float, Float> p1, Pair<Float, Float> p2) {
        return Float.compare(p1.first, p2.first);
    }
}
