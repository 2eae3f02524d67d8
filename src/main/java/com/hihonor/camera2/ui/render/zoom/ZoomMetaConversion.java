/*
 * Turns camera zoom metadata into the data behind two zoom controls, a capped list of quick-choice
 * values and a ruler seek bar made of segments with tick counts and layout weights, and maps zoom
 * ratios below 1x between their real and displayed values. For the ruler, values below 1x and
 * values from 1x upward are first built as ordered lists of ZoomItem points. Each pair of
 * neighbouring points then becomes one ruler segment, and the points flagged as key are finally
 * registered as key values. The two mapping methods do piecewise-linear interpolation over the
 * metadata's (real, display) pairs, with a closing (1, 1) pair. Every member is static and the
 * only shared state is constants, so calls can come in any order.
 */
package com.hihonor.camera2.ui.render.zoom;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.ui.render.zoom.metadata.QuickChoiceMetaData;
import com.hihonor.camera2.ui.render.zoom.metadata.RulerSeekMetaData;
import com.hihonor.camera2.ui.render.zoom.metadata.ZoomMetaData;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import zoomconfig.WideFullSizeSupportChecker;

/**
 * ZoomMetaConversion
 *
 */
public class ZoomMetaConversion {
    /**
     * ZOOM_RATIO_ONE
     */
    public static final float ZOOM_RATIO_ONE = 1.0f;

    /**
     * ZOOM_RATIO_POINT_FIVE
     */
    public static final float ZOOM_RATIO_POINT_FIVE = 0.5f;

    /**
     * ZOOM_RATIO_TWO
     */
    public static final float ZOOM_RATIO_TWO = 2.0f;

    /**
     * ZOOM_RATIO_THREE
     */
    public static final float ZOOM_RATIO_THREE = 3.0f;

    /**
     * ZOOM_RATIO_FIVE
     */
    public static final float ZOOM_RATIO_FIVE = 5.0f;

    /**
     * ZOOM_RATIO_SIX
     */
    public static final float ZOOM_RATIO_SIX = 6.0f;

    /**
     * ZOOM_RATIO_TEN
     */
    public static final float ZOOM_RATIO_TEN = 10.0f;

    /**
     * ZOOM_RATIO_FIFTY
     */
    public static final float ZOOM_RATIO_FIFTY = 50.0f;

    /**
     * ZOOM_RATIO_ONE_HUNDRED
     */
    public static final float ZOOM_RATIO_ONE_HUNDRED = 100.0f;

    /**
     * WEIGHT_STANDARD_WIDTH
     */
    public static final int WEIGHT_STANDARD_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_weight_standard_width);

    /**
     * Tick spacing for segments that end above 10x and up to 50x.
     */
    private static final float ZOOM_RATIO_UNIT_FOUR = 4;

    /**
     * Tick spacing for segments that end above 50x; the special 2x-3x layout also uses it to get
     * five ticks per 0.5x.
     */
    private static final float ZOOM_RATIO_UNIT_FIVE = 5;

    /**
     * Tick spacing for segments that end from 6x up to 10x; the special layout also uses it to
     * count 0.5x steps beyond its tick end.
     */
    private static final float ZOOM_RATIO_UNIT_POINT_FIVE = 0.5f;

    /**
     * Tick spacing for a first segment that ends above 2x, and for later segments that end below
     * 6x.
     */
    private static final float ZOOM_RATIO_UNIT_POINT_TWO_FIVE = 0.25f;

    /**
     * Tick spacing for a first segment that ends at or below 2x, and for every segment below 1x.
     */
    private static final float ZOOM_RATIO_UNIT_POINT_ONE = 0.1f;

    /**
     * Weight of the 1x-2x band. getValueWeight adds the band weights one after another, so the
     * full scale from 1x to 100x weighs 0.4 + 0.384 + 3 × 0.256 = 1.552.
     */
    private static final float WEIGHT_RATIO_ONE_TO_TWO = 0.4f;

    private static final float WEIGHT_RATIO_TWO_TO_FIVE = 0.384f;

    private static final float WEIGHT_RATIO_FIVE_TO_TEN = 0.256f;

    private static final float WEIGHT_RATIO_TEN_TO_FIFTY = 0.256f;

    private static final float WEIGHT_RATIO_FIFTY_TO_ONE_HUNDRED = 0.256f;

    /**
     * Weight given to each 0.5x step past the tick end in the special layout.
     */
    private static final float WEIGHT_RATIO_TWO_TO_TWO_POINT_FIVE = 0.250f;

    /**
     * Weights of the two halves from 1x to the tick end in the special 2x-3x layout.
     */
    private static final float WEIGHT_RATIO_ONE_TO_ONE_POINT_FIVE = 0.382f;

    private static final float WEIGHT_RATIO_ONE_POINT_FIVE_TO_TWO = 0.309f;

    /**
     * Weight per 0.1x tick below 1x, so a segment from 0.5x to 1x with 5 ticks weighs 0.25.
     */
    private static final float WEIGHT_WIDE_RATIO_POINT_ONE = 0.05f;
    /**
     * ADDING_POINT_THRESHOLD_THREE
     */
    private static final float ADDING_POINT_THRESHOLD_THREE = 3;

    private static final float ADDING_POINT_THRESHOLD_SIX = 6;

    /**
     * Max number of quick zoom choices
     */
    private static final int MAX_ZOOM_QUICK_CHOICE_SIZE = 4;

    /**
     * Adds all wide zoom items and the key items of the zoom list as key values
     *
     * @param list    wide zoom items
     * @param list1   zoom items
     * @param dataNew result
     */
    private static void addKeyValues(List<ZoomItem> list, List<ZoomItem> list1, RulerSeekMetaData dataNew) {
        // Every point below 1x becomes a key value, whatever its isKeyValue flag says.
        for (ZoomItem item : list) {
            dataNew.addKeyValue(item.zoomValue);
        }

        for (ZoomItem item : list1) {
            // Points from 1x upward count only when isKeyValue is set; points added with the flag
            // cleared get a segment but no key value.
            if (item.isKeyValue) {
                dataNew.addKeyValue(item.zoomValue);
            }
        }
    }

    /**
     * Builds the ruler when the maximum ratio lies between 2x and 3x. Two five-tick halves run
     * from 1x to the tick end, and a third segment covers any remainder. Example: maxRatio 2.6
     * gives a tick end of 2 and a midpoint of 1.5. The third segment then spans 2 to 2.6 with (0.6
     * / 0.5) × 5 = 6 ticks and weight 1.2 × 0.25 = 0.3.
     */
    private static void addSpecialZoomItemMetaData(
            float maxRatio,
            List<ZoomItem> zoomItems, RulerSeekMetaData dataNew) {
        // The tick end is maxRatio itself only when it is exactly 2 or 3; any other value between
        // them uses 2.
        float ticksTotal = (Util.floatEqual(maxRatio, ZOOM_RATIO_TWO)
                || Util.floatEqual(maxRatio, ZOOM_RATIO_THREE)) ? maxRatio : ZOOM_RATIO_TWO;
        float status1 = (ticksTotal + 1) / 2;
        RulerSeekMetaData.ItemMetaData itemone =
                new RulerSeekMetaData.ItemMetaData(1f, status1, 5).
                        setWeight(WEIGHT_RATIO_ONE_TO_ONE_POINT_FIVE);
        RulerSeekMetaData.ItemMetaData itemmetatwo =
                new RulerSeekMetaData.ItemMetaData(status1, ticksTotal, 5).setWeight(WEIGHT_RATIO_ONE_POINT_FIVE_TO_TWO)
                        .setShowStartValueText(false);

        // itemthree stays null when maxRatio equals the tick end, so no extra segment is added for
        // 2x or 3x.
        RulerSeekMetaData.ItemMetaData itemthree = null;
        if (!Util.floatEqual(ticksTotal, maxRatio)) {
            float zoomValueUnitMax = (maxRatio - ticksTotal) / ZOOM_RATIO_UNIT_POINT_FIVE;
            int valueDivisionThree = (int) (zoomValueUnitMax * ZOOM_RATIO_UNIT_FIVE);
            float weightThree = zoomValueUnitMax * WEIGHT_RATIO_TWO_TO_TWO_POINT_FIVE;
            itemthree =
                    new RulerSeekMetaData.ItemMetaData(ticksTotal, maxRatio, valueDivisionThree).setWeight(weightThree);
        }

        // Copies the focus of the points at 1x, at the tick end and at maxRatio onto the matching
        // segment edges. Points at other values, the midpoint included, do not affect focus here.
        for (ZoomItem item : zoomItems) {
            if (Util.floatEqual(item.zoomValue, ZOOM_RATIO_ONE)) {
                itemone.setStartFocus(item.focus);
            }

            // The tick end is the start of the third segment when one exists; otherwise it is the
            // end of the second half.
            if (Util.floatEqual(item.zoomValue, ticksTotal)) {
                if (itemthree != null) {
                    itemthree.setStartFocus(item.focus);
                } else {
                    itemmetatwo.setEndFocus(item.focus);
                }
            }

            if (itemthree != null && Util.floatEqual(item.zoomValue, maxRatio)) {
                itemthree.setEndFocus(item.focus);
            }
        }

        dataNew.addItemMetaData(itemone);
        dataNew.addItemMetaData(itemmetatwo);

        if (itemthree != null) {
            dataNew.addItemMetaData(itemthree);
        }
    }

    /**
     * Called once for each quick choice while the non-virtual point list is built. The ticksTotal
     * argument is the current choice's value and indexN is its index. It adds a 2x point once a
     * choice above 2x is reached after 1x was seen, and a 5x point once a choice of 6x or more is
     * reached. It adds each only if no point at or above that value exists yet. The caller appends
     * the current choice afterwards, so the order stays ascending.
     */
    private static void addVirtual(
            float ticksTotal, List<ZoomItem> allItems, List<ZoomChoice> qcList, int indexOne, int indexN) {
        if (!containGreaterThanOrEqual(allItems, ZoomMetaConversion.ZOOM_RATIO_TWO) &&
                (ticksTotal > ZoomMetaConversion.ZOOM_RATIO_TWO && indexOne >= 0)) {
            // The 2x point is a key value only when the choice right after 1x is more than 3x away
            // from 1x. For choices 1 and 10 the gap is 9, so it is key. indexOne is always below
            // the current index here, so the get call stays inside the list.
            boolean addOneKey =
                    Math.abs(qcList.get(indexOne + 1).getZoomValue() - ZoomMetaConversion.ZOOM_RATIO_ONE) >
                            ZoomMetaConversion.ADDING_POINT_THRESHOLD_THREE;
            allItems.add(new ZoomItem(ZoomMetaConversion.ZOOM_RATIO_TWO, true).setKeyValue(addOneKey));
        }
        if (!containGreaterThanOrEqual(allItems, ZoomMetaConversion.ZOOM_RATIO_FIVE)
                && ticksTotal >= ZoomMetaConversion.ZOOM_RATIO_SIX && indexN > 0) {
            // The 5x point is a key value only when the gap from the previous choice to the
            // current one exceeds 6. For choices 1 and 10 the gap is 9, so it is key.
            boolean addNKey =
                    Math.abs(ticksTotal - qcList.get(indexN - 1).getZoomValue()) >
                            ZoomMetaConversion.ADDING_POINT_THRESHOLD_SIX;
            allItems.add(new ZoomItem(ZoomMetaConversion.ZOOM_RATIO_FIVE, true).setKeyValue(addNKey));
        }
    }

    /**
     * Adds the ruler segments below 1x and does nothing once the minimum display ratio reaches 1x.
     * Without hot zoom switching, one fixed segment from the minimum to 1x is added with 3 ticks,
     * weight 0.15 and no smooth sliding. With it, each pair of neighbouring points below 1x
     * becomes a segment.
     */
    private static void addWideZoomItemMetaData(
            boolean hotZoomSwitch,
            float minRatio,
            List<ZoomItem> wideZoomItems,
            RulerSeekMetaData dataNew) {
        if (minRatio >= ZOOM_RATIO_ONE) {
            return;
        }

        if (!hotZoomSwitch) {
            dataNew.addItemMetaData(
                    new RulerSeekMetaData.ItemMetaData(minRatio, ZOOM_RATIO_ONE, 3).setWeight(0.15f).
                            setSupportSmooth(false));
            return;
        }

        for (int i = 0; i < wideZoomItems.size() - 1; i++) {
            ZoomItem valueN = wideZoomItems.get(i);
            ZoomItem valueNPlus = wideZoomItems.get(i + 1);
            // Neighbours with equal values are skipped, so no zero-width segment is created.
            if (!Util.floatEqual(valueN.zoomValue, valueNPlus.zoomValue)) {

                // The difference is taken in decimal from each float's string form, so 1.0 − 0.6
                // gives exactly 0.4 and not a binary approximation. It is then divided by 0.1 to
                // get 4 ticks and a weight of 0.2.
                int valueDivision = (int)
                        ((new BigDecimal(Float.toString(valueNPlus.zoomValue)).
                                subtract(new BigDecimal(Float.toString(valueN.zoomValue)))).floatValue()
                                / ZoomMetaConversion.ZOOM_RATIO_UNIT_POINT_ONE);
                dataNew.addItemMetaData(
                        new RulerSeekMetaData.ItemMetaData(valueN.zoomValue, valueNPlus.zoomValue, valueDivision).
                                setWeight(ZoomMetaConversion.WEIGHT_WIDE_RATIO_POINT_ONE * valueDivision).
                                setStartKeyValue(true).
                                setShowStartValueText(!valueN.needHiddenValue).setStartFocus(valueN.focus).
                                setEndFocus(valueNPlus.focus));

            }
        }
    }

    /**
     * Builds the ruler segments from 1x upward out of neighbouring points. Each segment's tick
     * count is its span divided by a spacing that widens with zoom, truncated to an int. Each
     * weight is the difference of the two endpoints' cumulative weights, so every segment shares
     * one nonlinear scale.
     */
    private static void addZoomItemMetaData(
            float maxRatio,
            List<ZoomItem> zoomItems, RulerSeekMetaData dataNew) {
        if (maxRatio >= ZOOM_RATIO_TWO && maxRatio <= ZOOM_RATIO_THREE) {
            addSpecialZoomItemMetaData(maxRatio, zoomItems, dataNew);
            return;
        }
        for (int i = 0; i < zoomItems.size() - 1; i++) {
            ZoomItem valueN = zoomItems.get(i);
            ZoomItem valueNPlus = zoomItems.get(i + 1);
            float zoomValueUnit;
            // Only the first segment can use the fine 0.1 spacing. A first segment from 1x to 2x
            // gets 10 ticks, while one from 1x to 3x gets 8 ticks at 0.25.
            if (i == 0) {
                if (valueNPlus.zoomValue <= ZOOM_RATIO_TWO) {
                    zoomValueUnit = ZOOM_RATIO_UNIT_POINT_ONE;
                } else {
                    zoomValueUnit = ZOOM_RATIO_UNIT_POINT_TWO_FIVE;
                }
            } else {
                if (valueNPlus.zoomValue < ZOOM_RATIO_SIX) {
                    zoomValueUnit = ZOOM_RATIO_UNIT_POINT_TWO_FIVE;
                } else if (valueNPlus.zoomValue <= ZOOM_RATIO_TEN) {
                    zoomValueUnit = ZOOM_RATIO_UNIT_POINT_FIVE;
                } else if (valueNPlus.zoomValue <= ZOOM_RATIO_FIFTY) {
                    zoomValueUnit = ZOOM_RATIO_UNIT_FOUR;
                } else {
                    zoomValueUnit = ZOOM_RATIO_UNIT_FIVE;
                }
            }


            // Example: a later segment from 2x to 5x uses 0.25 spacing and gets 12 ticks. Its
            // weight is getValueWeight(5) − getValueWeight(2) = 0.784 − 0.4 = 0.384.
            int valueDivision = (int) ((valueNPlus.zoomValue - valueN.zoomValue) / zoomValueUnit);
            float valueDivisionWeight = getValueWeight(valueNPlus.zoomValue) - getValueWeight(valueN.zoomValue);

            dataNew.addItemMetaData(
                    new RulerSeekMetaData.ItemMetaData(valueN.zoomValue, valueNPlus.zoomValue, valueDivision).
                            setWeight(valueDivisionWeight).setShowStartValueText(!valueN.needHiddenValue).
                            setStartKeyValue(valueN.isKeyValue).setStartFocus(valueN.focus).
                            setEndFocus(valueNPlus.focus));
        }
    }

    /**
     * Callers use this check to append a value only when nothing at or above it is present yet,
     * which keeps the point lists ascending and free of duplicates. A null or empty list gives
     * false.
     */
    private static boolean containGreaterThanOrEqual(List<ZoomItem> zoomItems, float value) {
        if (zoomItems == null || zoomItems.isEmpty()) {
            return false;
        }

        for (ZoomItem item : zoomItems) {
            if (item.zoomValue >= value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts ZoomMetaData into QuickChoiceMetaData
     *
     * @param zoomMetaData ZoomMetaData
     * @return QuickChoiceMetaData
     */
    @Nullable
    public static QuickChoiceMetaData converseToQuickChoiceMetaData(@Nullable ZoomMetaData zoomMetaData) {
        // Returns null only for null metadata. Otherwise the result always holds a default value
        // and the quick-only flag.
        if (zoomMetaData == null) {
            return null;
        }

        QuickChoiceMetaData quickChoiceMetaData = new QuickChoiceMetaData();

        float zoomDefaultValue = realToDisplayValue(zoomMetaData.getCurrentValue(), zoomMetaData);

        quickChoiceMetaData.setDefaultValue(zoomDefaultValue);
        // The front camera always gets quick choices only, whatever the metadata flag says.
        quickChoiceMetaData.setOnlySupportQuickZoomChoice(zoomMetaData.isOnlySupportQuickZoomChoice()
                || zoomMetaData.isFrontCamera());

        if (zoomMetaData.getQuickChoices() == null || zoomMetaData.getQuickChoices().isEmpty()) {
            return quickChoiceMetaData;
        }

        List<ZoomChoice> qcList = zoomMetaData.getQuickChoices();
        List<Pair<Float, Float>> zoomRatioList = zoomMetaData.getWideValueRealToDisplayPairs();
        int quickChoiceSize = 0;
        for (ZoomChoice zoomChoice : qcList) {
            // A title is the display value of a choice whose real value appears exactly in the
            // pair table. Any other choice keeps its own value. Choices with a repeated title are
            // skipped, and the first four distinct titles are kept in list order.
            float choiceTitle = getDisplayZoomValue(zoomRatioList, zoomChoice.getZoomValue());
            if (quickChoiceMetaData.containQuickChoice(choiceTitle)) {
                continue;
            }

            if (quickChoiceSize < MAX_ZOOM_QUICK_CHOICE_SIZE) {
                quickChoiceSize++;
                quickChoiceMetaData.addQuickChoice(choiceTitle);
            }
        }

        return quickChoiceMetaData;
    }

    /**
     * Transform Java ZoomMetaData into UI data type RulerSeekMetaData
     *
     * @param zoomMetaData ZoomMetaData
     * @param uiService    ui service used to look up the scene mode for virtual zoom
     * @return RulerSeekMetaData
     */
    @Nullable
    public static RulerSeekMetaData converseTosRulerMetaData(@Nullable ZoomMetaData zoomMetaData,
                                                             @NonNull UiServiceImpl uiService) {
        // Returns null for null metadata, for a maximum not above the minimum, or when there are
        // no quick choices. Otherwise it builds the segments below 1x first and the segments from
        // 1x upward second, then registers key values from both point lists.
        if (zoomMetaData == null) {
            return null;
        }

        float minZoomValue = zoomMetaData.getMinRatio();
        float minDisplayValue = zoomMetaData.getMinDisplayRatio();
        float maxZoomValue = zoomMetaData.getMaxRatio();
        List<ZoomChoice> qcList = zoomMetaData.getQuickChoices();
        if (maxZoomValue <= minZoomValue || qcList == null || qcList.isEmpty()) {
            return null;
        }

        float currentValue = realToDisplayValue(zoomMetaData.getCurrentValue(), zoomMetaData);

        // The ruler spans the minimum display ratio up to the maximum ratio, and its current value
        // is the display form of the current zoom.
        RulerSeekMetaData dataNew = new RulerSeekMetaData(minDisplayValue, maxZoomValue, currentValue);
        dataNew.setHotZoomSwitchSupported(zoomMetaData.isHotZoomSwitchSupported());

        List<ZoomItem> wideZoomItems = getWideZoomItemValues(zoomMetaData);
        addWideZoomItemMetaData(zoomMetaData.isHotZoomSwitchSupported(), minDisplayValue,
                wideZoomItems, dataNew);
        boolean isVirtual = false;
        int sceneModeId = CameraSceneModeUtil.getSceneModeIdForVirtualZoom(uiService);
        List<ZoomChoice> allZoomList = new ArrayList<>(qcList);
        // When the scene mode id is -1, the quick choices are used as they stand and isVirtual
        // stays false.
        if (sceneModeId != -1) {
            List<Float> zoomValueList = new ArrayList<>();
            for (ZoomChoice zoomChoice : qcList) {
                zoomValueList.add(zoomChoice.getZoomValue());
            }
            // negative virtual values mark choices whose value text is hidden
            List<Float> virtualZoomValues = WideFullSizeSupportChecker.getVirtualZoomValues(sceneModeId);
            // A virtual value is skipped when its absolute value already exists among the quick
            // choices, using exact Float equality. isVirtual becomes true only if at least one
            // virtual choice is added.
            for (Float value : virtualZoomValues) {
                if (!zoomValueList.contains(Math.abs(value))) {
                    ZoomChoice zoomChoice = new ZoomChoice(Math.abs(value), "");
                    zoomChoice.setVirtual(true);
                    zoomChoice.setNeedHiddenValue(value < 0);
                    allZoomList.add(zoomChoice);
                    isVirtual = true;
                }
            }
            // Sorts the merged choices by ascending value. The point builder appends a value only
            // above all existing points, so a choice out of order would be lost.
            allZoomList.sort(new Comparator<ZoomChoice>() {
                @Override
                public int compare(ZoomChoice zoomChoice, ZoomChoice t1) {
                    return Float.compare(zoomChoice.getZoomValue(), t1.getZoomValue());
                }
            });
        }
        List<ZoomItem> zoomItems = getZoomItemValues(maxZoomValue, allZoomList, isVirtual);
        addZoomItemMetaData(maxZoomValue, zoomItems, dataNew);

        addKeyValues(wideZoomItems, zoomItems, dataNew);

        return dataNew;
    }

    /**
     * Convert the display zoom ratio to real zoom ratio
     *
     * @param displayRatio user interface zoom ratio
     * @param zoomMetaData zoom metadata
     * @return real zoom ratio
     */
    public static float displayToRealValue(float displayRatio, ZoomMetaData zoomMetaData) {
        // Inverse of realToDisplayValue: finds the display span that contains the ratio and
        // interpolates the real ratio, rounded half-up to two decimals. Example with pairs [(0.6,
        // 0.5)] and the closing (1, 1): display 0.75 gives 0.6 + 0.25 × 0.4 / 0.5 = 0.8.
        if (!needZoomValueToConvert(displayRatio, zoomMetaData)) {
            return displayRatio;
        }

        List<Pair<Float, Float>> zoomRatioList = zoomMetaData.getWideValueRealToDisplayPairs();
        int zoomRatioLength = zoomRatioList.size();
        for (int i = 0; i < zoomRatioLength; i++) {
            Pair<Float, Float> zoomRatioPair = zoomRatioList.get(i);
            Pair<Float, Float> zoomRatioPairNext;
            if (i < zoomRatioLength - 1) {
                zoomRatioPairNext = zoomRatioList.get(i + 1);
            } else {
                zoomRatioPairNext = ZOOM_RATIO_ONE_PAIR;
            }

            // Spans with equal display ends are skipped, which avoids dividing by zero.
            if (Util.floatEqual(zoomRatioPair.second, zoomRatioPairNext.second)) {
                continue;
            }
            if (displayRatio >= zoomRatioPair.second && displayRatio <= zoomRatioPairNext.second) {
                float realRatio = zoomRatioPair.first + (displayRatio - zoomRatioPair.second) *
                        (zoomRatioPairNext.first - zoomRatioPair.first) /
                        (zoomRatioPairNext.second - zoomRatioPair.second);
                return Util.getScaleFloat(realRatio, 2, RoundingMode.HALF_UP);
            }
        }

        // A ratio outside every span is returned unchanged.
        return displayRatio;
    }

    /**
     * Looks for an exact match only, with no interpolation. An empty table, or no matching real
     * value, returns the input.
     */
    private static float getDisplayZoomValue(List<Pair<Float, Float>> zoomRatioList, float zoomValue) {
        if (CollectionUtil.isEmptyCollection(zoomRatioList)) {
            return zoomValue;
        }

        for (Pair<Float, Float> zoomRatioPair : zoomRatioList) {
            if (Util.floatEqual(zoomRatioPair.first, zoomValue)) {
                return zoomRatioPair.second;
            }
        }

        return zoomValue;
    }

    /**
     * Ruler weight of a zoom value, linear within each range between the key ratios
     *
     * @param zoomValue zoom value
     * @return current layout weight
     */
    private static float getValueWeight(float zoomValue) {
        // Cumulative weight, linear inside each band. For example, 3x gives 1 × 0.384 / 3 + 0.4 =
        // 0.528, and 20x gives 10 × 0.256 / 40 + 1.04 = 1.104. Values at or below 1x weigh 0, and
        // values above 100x stay at the 1.552 cap.
        if (zoomValue <= ZOOM_RATIO_ONE) {
            return 0f;
        } else if (zoomValue <= ZOOM_RATIO_TWO) {
            return (zoomValue - ZOOM_RATIO_ONE) * WEIGHT_RATIO_ONE_TO_TWO / (ZOOM_RATIO_TWO - ZOOM_RATIO_ONE);
        } else if (zoomValue <= ZOOM_RATIO_FIVE) {
            return (zoomValue - ZOOM_RATIO_TWO) * WEIGHT_RATIO_TWO_TO_FIVE / (ZOOM_RATIO_FIVE - ZOOM_RATIO_TWO)
                    + WEIGHT_RATIO_ONE_TO_TWO;
        } else if (zoomValue <= ZOOM_RATIO_TEN) {
            return (zoomValue - ZOOM_RATIO_FIVE) * WEIGHT_RATIO_FIVE_TO_TEN / (ZOOM_RATIO_TEN - ZOOM_RATIO_FIVE)
                    + WEIGHT_RATIO_TWO_TO_FIVE + WEIGHT_RATIO_ONE_TO_TWO;
        } else if (zoomValue <= ZOOM_RATIO_FIFTY) {
            return (zoomValue - ZOOM_RATIO_TEN) * WEIGHT_RATIO_TEN_TO_FIFTY / (ZOOM_RATIO_FIFTY - ZOOM_RATIO_TEN)
                    + WEIGHT_RATIO_FIVE_TO_TEN + WEIGHT_RATIO_TWO_TO_FIVE + WEIGHT_RATIO_ONE_TO_TWO;
        } else if (zoomValue <= ZOOM_RATIO_ONE_HUNDRED) {
            return (zoomValue - ZOOM_RATIO_FIFTY) * WEIGHT_RATIO_FIFTY_TO_ONE_HUNDRED
                    / (ZOOM_RATIO_ONE_HUNDRED - ZOOM_RATIO_FIFTY)
                    + WEIGHT_RATIO_TEN_TO_FIFTY + WEIGHT_RATIO_FIVE_TO_TEN + WEIGHT_RATIO_TWO_TO_FIVE
                    + WEIGHT_RATIO_ONE_TO_TWO;
        }

        return WEIGHT_RATIO_FIFTY_TO_ONE_HUNDRED + WEIGHT_RATIO_TEN_TO_FIFTY + WEIGHT_RATIO_FIVE_TO_TEN
                + WEIGHT_RATIO_TWO_TO_FIVE + WEIGHT_RATIO_ONE_TO_TWO;
    }

    /**
     * Builds the ascending display points below 1x from the quick choices and returns an empty
     * list when the real minimum is 1x or more. If the first choice lies above the minimum, the
     * minimum's display value is put first and carries the first choice's focus. The first choice
     * then follows with its value text hidden. Later choices are kept only if they are at most 1x
     * and above every existing point.
     */
    private static List<ZoomItem> getWideZoomItemValues(@NonNull ZoomMetaData zoomMetaData) {
        float minZoomValue = zoomMetaData.getMinRatio();
        if (minZoomValue >= ZOOM_RATIO_ONE) {
            return Collections.emptyList();
        }

        List<ZoomItem> allItems = new ArrayList<>();

        List<ZoomChoice> quickZoomChoiceList = zoomMetaData.getQuickChoices();
        List<Pair<Float, Float>> zoomRatioList = zoomMetaData.getWideValueRealToDisplayPairs();
        int quickZoomChoiceLength = quickZoomChoiceList.size();
        for (int i = 0; i < quickZoomChoiceLength; i++) {
            ZoomChoice zoomChoice = quickZoomChoiceList.get(i);
            float realZoomValue = zoomChoice.getZoomValue();
            float displayZoomValue = getDisplayZoomValue(zoomRatioList, realZoomValue);
            if (i == 0) {
                if (realZoomValue > minZoomValue) {
                    allItems.add(new ZoomItem(getDisplayZoomValue(zoomRatioList, minZoomValue)).
                            setFocus(zoomChoice.getZoomFocus()));
                    allItems.add(new ZoomItem(displayZoomValue, true));
                } else {
                    allItems.add(new ZoomItem(displayZoomValue).setFocus(zoomChoice.getZoomFocus()));
                }
            } else {
                if (displayZoomValue <= ZOOM_RATIO_ONE && !containGreaterThanOrEqual(allItems, displayZoomValue)) {
                    allItems.add(new ZoomItem(displayZoomValue, true));
                } else {
                    Logger.pass();
                }
            }
        }

        return allItems;
    }

    private static List<ZoomItem> getZoomItemValues(float maxZoomValue, List<ZoomChoice> qc, boolean isVirtual) {
        // The tick end is the maximum floored to one decimal of its string form, so 15.87 becomes
        // 15.8.
        float ticksTotal = new BigDecimal(Float.toString(maxZoomValue)).
                setScale(1, RoundingMode.FLOOR).floatValue();

        ArrayList<ZoomItem> allItems = new ArrayList<>();

        int indexOne = -1;
        int qcSize = qc.size();
        for (int i = 0; i < qcSize; i++) {
            ZoomChoice qcItem = qc.get(i);
            float valueN = qcItem.getZoomValue();

            if (!isVirtual) {
                // This uses exact float equality, so only a choice of exactly 1.0 marks indexOne.
                if (valueN == ZOOM_RATIO_ONE) {
                    indexOne = i;
                }

                addVirtual(valueN, allItems, qc, indexOne, i);
            } else if (qcItem.isVirtual()) {
                // In virtual mode, virtual choices become key points with their hide flag, even
                // below 1x. The following check then skips them because the same value is already
                // present.
                allItems.add(new ZoomItem(valueN, qcItem.isNeedHiddenValue()).setKeyValue(true));
            }


            // Non-virtual choices below 1x never become points here; they only appear in the list
            // below 1x.
            if (valueN >= ZOOM_RATIO_ONE && !containGreaterThanOrEqual(allItems, valueN)) {
                allItems.add(new ZoomItem(valueN, qcItem.isNeedHiddenValue()).setFocus(qcItem.getZoomFocus()));
            }

            // After the last choice, when it is below the tick end, landmark points at 5x, 10x and
            // 50x fill the gap. Example: choices 0.5, 1, 3 with a maximum of 20 give 1, 2, 3, 5,
            // 10 and finally 20. 5x is key here because min(20, 10) − 3 = 7 > 6.
            if (!isVirtual && i == qcSize - 1 && !Util.floatEqual(valueN, ticksTotal)) {
                if (!containGreaterThanOrEqual(allItems, ZOOM_RATIO_FIVE)
                        && ticksTotal > ZOOM_RATIO_FIVE) {
                    boolean addNKey =
                            Math.abs(Math.min(ticksTotal, ZOOM_RATIO_TEN) - valueN) >
                                    ZOOM_RATIO_SIX;
                    allItems.add(new ZoomItem(ZOOM_RATIO_FIVE, true).setKeyValue(addNKey));
                }

                if (!containGreaterThanOrEqual(allItems, ZOOM_RATIO_TEN)
                        && ticksTotal > ZOOM_RATIO_TEN && valueN < ZOOM_RATIO_TEN) {
                    allItems.add(new ZoomItem(ZOOM_RATIO_TEN));
                }

                if (!containGreaterThanOrEqual(allItems, ZOOM_RATIO_FIFTY)
                        && ticksTotal > ZOOM_RATIO_FIFTY && valueN < ZOOM_RATIO_FIFTY) {
                    allItems.add(new ZoomItem(ZOOM_RATIO_FIFTY));
                }
            }
            // In virtual mode, once a choice of 2x or more is reached without a 2x point, a
            // hidden, non-key 2x point is added. When the last point is above 2x, it goes just
            // before that point so the order stays ascending.
            if (isVirtual && valueN >= ZOOM_RATIO_TWO &&
                    allItems.stream().noneMatch(item -> Util.floatEqual(item.zoomValue, ZOOM_RATIO_TWO))) {
                if (allItems.isEmpty()) {
                    allItems.add(new ZoomItem(ZOOM_RATIO_TWO, true).setKeyValue(false));
                } else {
                    ZoomItem lastZoomItem = allItems.get(allItems.size() - 1);
                    if (lastZoomItem.zoomValue > ZOOM_RATIO_TWO) {
                        allItems.add(allItems.size() - 1, new ZoomItem(ZOOM_RATIO_TWO, true).setKeyValue(false));
                    } else {
                        allItems.add(new ZoomItem(ZOOM_RATIO_TWO, true).setKeyValue(false));
                    }
                }
            }
        }

        // For a tick end from 2x to 3x, the midpoint that the special layout splits at is added.
        // It is (2 + 1) / 2 = 1.5 or (3 + 1) / 2 = 2 for the exact ends, and 1.5 otherwise.
        // contains compares only zoomValue, so an existing point at that value is not repeated.
        if (!isVirtual && ticksTotal >= ZOOM_RATIO_TWO && ticksTotal <= ZOOM_RATIO_THREE) {
            float focus = (Util.floatEqual(ticksTotal, ZOOM_RATIO_TWO)
                    || Util.floatEqual(ticksTotal, ZOOM_RATIO_THREE)) ?
                    (ticksTotal + 1) / 2 : 1.5f;
            ZoomItem zoomItem = new ZoomItem(focus, true);
            if (!allItems.contains(zoomItem)) {
                allItems.add(zoomItem);
            }
        }

        // The list always ends at the tick end unless a point already reaches or passes it.
        if (!containGreaterThanOrEqual(allItems, ticksTotal)) {
            allItems.add(new ZoomItem(ticksTotal));
        }

        return allItems;
    }

    /**
     * Mapping is needed only for ratios below 1x, when the real and display minimums differ and
     * the pair table is not empty.
     */
    private static boolean needZoomValueToConvert(float displayRatio, ZoomMetaData zoomMetaData) {
        float minRatio = zoomMetaData.getMinRatio();
        float minDisplayRatio = zoomMetaData.getMinDisplayRatio();
        List<Pair<Float, Float>> zoomRatioList = zoomMetaData.getWideValueRealToDisplayPairs();

        return !(displayRatio >= ZOOM_RATIO_ONE || Util.floatEqual(minRatio, minDisplayRatio)
                || zoomRatioList.isEmpty());
    }

    /**
     * Convert the real zoom ratio to display zoom ratio
     *
     * @param realRatio    real zoom ratio
     * @param zoomMetaData zoom metadata
     * @return user interface zoom ratio
     */
    public static float realToDisplayValue(float realRatio, ZoomMetaData zoomMetaData) {
        // Finds the real span that contains the ratio and interpolates the display value, rounded
        // half-up to two decimals. Example with pairs [(0.6, 0.5)]: real 0.8 gives 0.5 + 0.2 × 0.5
        // / 0.4 = 0.75. Spans with equal real ends are skipped, and a ratio outside every span is
        // returned unchanged.
        if (!needZoomValueToConvert(realRatio, zoomMetaData)) {
            return realRatio;
        }

        List<Pair<Float, Float>> zoomRatioList = zoomMetaData.getWideValueRealToDisplayPairs();
        int zoomRatioLength = zoomRatioList.size();
        for (int i = 0; i < zoomRatioLength; i++) {
            Pair<Float, Float> zoomRatioPair = zoomRatioList.get(i);
            Pair<Float, Float> zoomRatioPairNext;
            if (i < zoomRatioLength - 1) {
                zoomRatioPairNext = zoomRatioList.get(i + 1);
            } else {
                zoomRatioPairNext = ZOOM_RATIO_ONE_PAIR;
            }
            if (Util.floatEqual(zoomRatioPair.first, zoomRatioPairNext.first)) {
                continue;
            }
            if (realRatio >= zoomRatioPair.first && realRatio <= zoomRatioPairNext.first) {
                float displayRatio = zoomRatioPair.second + (realRatio - zoomRatioPair.first) *
                        (zoomRatioPairNext.second - zoomRatioPair.second) /
                        (zoomRatioPairNext.first - zoomRatioPair.first);
                return Util.getScaleFloat(displayRatio, 2, RoundingMode.HALF_UP);
            }
        }

        return realRatio;
    }

    /**
     * Pairs the last table entry with 1x = 1x, so ratios between the last pair and 1x still
     * interpolate.
     */
    private static final Pair<Float, Float> ZOOM_RATIO_ONE_PAIR = new Pair<>(ZOOM_RATIO_ONE, ZOOM_RATIO_ONE);

    /**
     * ZoomItem
     */
    private static class ZoomItem {
        /**
         * Focus is copied onto the start or end focus of the segments this point bounds.
         */
        private float zoomValue;

        private float focus;

        /**
         * When set, the segment that starts at this point hides its start value text.
         */
        private boolean needHiddenValue;

        /**
         * Defaults to true, so every point is key unless setKeyValue(false) clears it.
         */
        private boolean isKeyValue = true;

        public ZoomItem(float zoomValue) {
            this(zoomValue, false);
        }

        public ZoomItem(float zoomValue, boolean needHiddenValue) {
            this.zoomValue = zoomValue;
            this.needHiddenValue = needHiddenValue;
        }

        /**
         * Equality and the hash depend only on zoomValue, so contains finds a point by value
         * alone, whatever its flags or focus.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!(o instanceof ZoomItem)) {
                return false;
            }
            ZoomItem zoomItem = (ZoomItem) o;
            return Float.compare(zoomItem.zoomValue, zoomValue) == 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(zoomValue);
        }

        public ZoomItem setFocus(float focus) {
            this.focus = focus;
            return this;
        }

        /**
         * is key slider value
         *
         * @param isKeyValue key slider
         * @return zoom item
         */
        public ZoomItem setKeyValue(boolean isKeyValue) {
            this.isKeyValue = isKeyValue;
            return this;
        }
    }
}
