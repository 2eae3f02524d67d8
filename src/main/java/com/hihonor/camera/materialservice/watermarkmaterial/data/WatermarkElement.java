/*
 * Base model of one watermark element read from material JSON. Gson fills preValues from the
 * "values" key and skips the transient runtime fields. getValues builds the list of choices:
 * preset values, then custom values when the add button is supported. getValue turns the index
 * from getUsedIndex (randomIndex in random mode, selectedIndex otherwise) into display text.
 * updateValues, createBitmap, parseJson and refreshEnableStatus do nothing here; TextElement
 * overrides updateValues using the time helpers at the end of the class.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import format.StringFormatter;

import filterDirectory.LogMessageBuilder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.watermarkmaterial.WmElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WatermarkElement extends WmLayoutElement {
    private String baseTime;
    private int[] colorIndex;
    /**
     * Transient fields such as this one are runtime state and are not read from JSON.
     */
    private transient int[] colorfulValue;
    private transient long currentTime;
    private List<ValueEntity> customValues;
    private String defaultValue;
    private String elementType;
    private transient int faceCount;
    private int groupId;
    private boolean isEditable;
    private boolean isGrouped;
    private boolean isSelectOfFaceCount;
    private boolean isSelectOfTime;
    private boolean isSupportAddButton;
    private boolean isSupportOffOption;
    private boolean isSupportRandom;
    private int order;
    private int periodTime;
    @SerializedName("values")
    private List<ValueEntity> preValues;
    private transient int randomIndex;
    private String resource;
    /**
     * Integer.MIN_VALUE means unset, so getValue logs and falls back to value. -1 selects random
     * mode when random is supported, and -2 makes getValue return an empty string.
     */
    private int selectedIndex = Integer.MIN_VALUE;
    private String uiDefaultValue;
    private String value;
    /**
     * Cache owned by getValues, which clears and refills this same list on each call.
     */
    private transient List<ValueEntity> valueSet;
    /**
     * Transient, so it stays true unless setEnable changes it.
     */
    private transient boolean isEnable = true;

    /**
     * Clamps index into the list by stepping down one at a time. Example: size 3, index 5 goes to
     * 4, then 3, then 2. Negative indexes give 0, and an empty list also ends at 0, so callers
     * must check emptiness first.
     */
    private int findValidIndex(List<ValueEntity> list, int index) {
        if (isValidIndex(list, index)) {
            return index;
        }
        if (index < 0) {
            return 0;
        }
        return findValidIndex(list, index - 1);
    }

    private boolean isValidIndex(@NonNull List<ValueEntity> list, int index) {
        return index >= 0 && index < list.size();
    }

    /**
     * Adds to the cached valueSet so a list already returned by getValues shows the entry at once.
     * If customValues is null, the entity sits only in that cache until the next getValues
     * rebuild.
     */
    public void addValueEntity(ValueEntity valueEntity) {
        if (valueEntity == null) {
            return;
        }
        List<ValueEntity> list = this.valueSet;
        if (list != null) {
            list.add(valueEntity);
        }
        List<ValueEntity> customList = this.customValues;
        if (customList != null) {
            customList.add(valueEntity);
        } else {
            Log.e("WatermarkElement", "addValueEntity: customValues is null");
        }
    }

    /**
     * Only preValues is replaced by a deep copy here and the cached valueSet is dropped;
     * customValues, colorIndex and the other fields stay as super.clone() left them.
     */
    @Override
    public WatermarkElement clone() {
        WatermarkElement element;
        Object clone = super.clone();
        if (!(clone instanceof WatermarkElement)) {
            element = null;
        } else {
            element = (WatermarkElement) clone;
        }
        if (element != null) {
            element.preValues = Utils.cloneDeepArrayList(this.preValues);
            // The copy then builds its own cache on its first getValues instead of clearing and
            // refilling the list the original hands out.
            element.valueSet = null;
        }
        return element;
    }

    /**
     * Returns null here.
     */
    public Bitmap createBitmap(Canvas canvas, Size size, float scale, int index) {
        return null;
    }

    public String getBaseTime() {
        return this.baseTime;
    }

    public int[] getColorIndex() {
        return this.colorIndex;
    }

    public int[] getColorfulValue() {
        return this.colorfulValue;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public WmElementType getElementType() {
        // Locale.ROOT keeps the upper-casing the same in every device locale. valueOf throws
        // IllegalArgumentException for names with no matching constant, and a null elementType
        // throws at toUpperCase.
        return WmElementType.valueOf(this.elementType.toUpperCase(Locale.ROOT));
    }

    public int getFaceCount() {
        return this.faceCount;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int getOrder() {
        return this.order;
    }

    public int getPeriodTime() {
        return this.periodTime;
    }

    public List<ValueEntity> getPreValues() {
        // Created lazily, so callers never get null.
        if (this.preValues == null) {
            this.preValues = new ArrayList();
        }
        return this.preValues;
    }

    public int getRandomIndex() {
        return this.randomIndex;
    }

    public String getResource() {
        return this.resource;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public String getUiDefaultValue() {
        return this.uiDefaultValue;
    }

    public int getUsedIndex() {
        return isSelectedRandom() ? this.randomIndex : this.selectedIndex;
    }

    /**
     * Index 0 or above with a non-empty list returns the clamped entry's content; for example,
     * with 4 values and index 7 it returns entry 3. -2 returns "". Other negatives, or an empty
     * list, fall through to the stored value.
     */
    public String getValue() {
        String str;
        int usedIndex = getUsedIndex();
        List<ValueEntity> values = getValues();
        if (usedIndex > -1) {
            if (!Utils.isEmpty(values)) {
                return values.get(findValidIndex(values, usedIndex)).getContent();
            }
        } else if (usedIndex == -2) {
            return "";
        } else {
            StringBuilder builder = StringFormatter.createBuilder("getValue: index=", usedIndex, ", id=");
            builder.append(getElementId());
            Log.i("WatermarkElement", builder.toString());
        }
        // Fallback: value if set, else the first entry's content, else null.
        if (this.value == null && !Utils.isEmpty(values)) {
            str = values.get(0).getContent();
        } else {
            str = this.value;
        }
        return str;
    }

    /**
     * Presets come first, then custom values, so custom entries are indexed from preValues.size().
     * With 3 presets and 2 custom values, the custom ones are at 3 and 4. Each call rebuilds the
     * returned list, so held references change.
     */
    public List<ValueEntity> getValues() {
        List<ValueEntity> list = this.valueSet;
        if (list == null) {
            this.valueSet = new ArrayList();
        } else {
            list.clear();
        }
        if (!Utils.isEmpty(this.preValues)) {
            this.valueSet.addAll(this.preValues);
        }
        if (isSupportAddButton() && !Utils.isEmpty(this.customValues)) {
            this.valueSet.addAll(this.customValues);
        }
        return this.valueSet;
    }

    public boolean isDisable() {
        return !this.isEnable;
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    public boolean isEnable() {
        return this.isEnable;
    }

    public boolean isGrouped() {
        return this.isGrouped;
    }

    public boolean isSelectOfFaceCount() {
        return this.isSelectOfFaceCount;
    }

    public boolean isSelectOfTime() {
        return this.isSelectOfTime;
    }

    public boolean isSelectedRandom() {
        // Random mode needs random support plus either the value "random" or selectedIndex -1.
        return isSupportRandom() && ("random".equals(this.value) || this.selectedIndex == -1);
    }

    public boolean isSupportAddButton() {
        return this.isSupportAddButton;
    }

    public boolean isSupportOffOption() {
        return this.isSupportOffOption;
    }

    public boolean isSupportRandom() {
        return this.isSupportRandom;
    }

    public void parseJson() {
    }

    /**
     * List.remove(Object) drops the first equal element from each list.
     */
    public void removeValueEntity(ValueEntity valueEntity) {
        if (valueEntity == null) {
            return;
        }
        List<ValueEntity> list = this.valueSet;
        if (list != null) {
            list.remove(valueEntity);
        }
        List<ValueEntity> customList = this.customValues;
        if (customList != null) {
            customList.remove(valueEntity);
        }
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

    public void setColorIndex(int[] colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setColorfulValue(int[] colorfulValue) {
        this.colorfulValue = colorfulValue;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setCustomValues(List<ValueEntity> customValues) {
        this.customValues = customValues;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGrouped(boolean isGrouped) {
        this.isGrouped = isGrouped;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
    }

    /**
     * Refills the existing list instead of replacing it, so lists already returned by getPreValues
     * see the new entries.
     */
    public void setPreValues(List<ValueEntity> list) {
        if (this.preValues == null) {
            this.preValues = new ArrayList();
        }
        this.preValues.clear();
        if (!Utils.isEmpty(list)) {
            this.preValues.addAll(list);
        }
    }

    public void setRandomIndex(int randomIndex) {
        this.randomIndex = randomIndex;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSelectOfFaceCount(boolean isSelectOfFaceCount) {
        this.isSelectOfFaceCount = isSelectOfFaceCount;
    }

    public void setSelectOfTime(boolean isSelectOfTime) {
        this.isSelectOfTime = isSelectOfTime;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSupportAddButton(boolean isSupportAddButton) {
        this.isSupportAddButton = isSupportAddButton;
    }

    public void setSupportOffOption(boolean isSupportOffOption) {
        this.isSupportOffOption = isSupportOffOption;
    }

    public void setSupportRandom(boolean isSupportRandom) {
        this.isSupportRandom = isSupportRandom;
    }

    public void setUiDefaultValue(String uiDefaultValue) {
        this.uiDefaultValue = uiDefaultValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Prefixes path to every preset's content; custom values are left alone. Calling it twice adds
     * the prefix twice.
     */
    public void updatePicturePath(String path) {
        if (!Utils.isEmpty(this.preValues)) {
            for (ValueEntity valueEntity : this.preValues) {
                valueEntity.setContent(LogMessageBuilder.startWith(path).append(valueEntity.getContent()).toString());
            }
        }
    }

    public void updateRandomIndex() {
        // Counts presets only, so custom values are never picked at random. With no presets,
        // randomIndex keeps its old value.
        int size = getPreValues().size();
        if (size > 0) {
            this.randomIndex = Utils.getRandomIndex(size);
        }
    }

    public void updateValues() {
    }

    // Moves the time back to the start of its current period, counted from the base time
    protected long conversionCurrentTime(long time, long period, String baseTime) {
        // Non-positive time or period, or an empty base, returns time unchanged; this also avoids
        // dividing by zero. Example: if the base parses to 1000 and the period is 300, time 1750
        // gives 1750 - 2*300 = 1150.
        if (time <= 0 || period <= 0 || TextUtils.isEmpty(baseTime)) {
            return time;
        }
        return time - (((time - Utils.getLongTime(baseTime)) / period) * period);
    }

    /**
     * A two-element array is a half-open window [start, end). An empty array matches only time 0,
     * which is the default entry TextElement falls back to. Null and other lengths never match.
     */
    protected boolean isEffectiveTimeMatch(long time, String[] effectiveTime) {
        if (effectiveTime == null) {
            return false;
        }
        if (effectiveTime.length == 2) {
            return time >= Utils.getLongTime(effectiveTime[0]) && time < Utils.getLongTime(effectiveTime[1]);
        }
        if (effectiveTime.length != 0 || time != 0) {
            return false;
        }
        return true;
    }

    /**
     * Two elements give a half-open range, so {1, 3} matches 1 and 2. One element gives a lower
     * bound only, so {3} matches 3 and up. Null, empty or longer arrays match nothing.
     */
    protected boolean isFactCountMatch(int count, int[] range) {
        if (range == null) {
            return false;
        }
        if (range.length == 2) {
            return count >= range[0] && count < range[1];
        }
        if (range.length == 1 && count >= range[0]) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing here; the flag itself is set through setEnable.
     */
    public void refreshEnableStatus(boolean isEnable) {
    }
}
