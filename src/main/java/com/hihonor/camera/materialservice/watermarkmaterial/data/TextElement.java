/*
 * Picks which entry of lists applies at the element's current time and loads that entry's first
 * detail values as the element's preset values. updateValues works out a time only when time
 * selection is on, maps it to an entry index with getSelectedElementIndex, then hands the value
 * list to setPreValues. clone gives the copy its own entry list from Utils.cloneDeepArrayList.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;

public class TextElement extends WatermarkElement {
    private List<ElementEntity> lists;

    /**
     * Returns the first entry whose effective-time window contains time. If none matches, it
     * retries once with time 0, which matches an entry whose effective time is an empty array. If
     * that also fails, it returns 0, so the caller can index a non-empty list.
     */
    private int getSelectedElementIndex(long time) {
        for (int i = 0; i < this.lists.size(); i++) {
            if (isEffectiveTimeMatch(time, this.lists.get(i).getEffectiveTime())) {
                return i;
            }
        }
        // Fall back to the entry that applies when no time is selected
        if (time != 0) {
            return getSelectedElementIndex(0L);
        }
        return 0;
    }

    @Override
    public TextElement clone() {
        Object obj = super.clone();
        if (!(obj instanceof TextElement)) {
            obj = null;
        }
        TextElement textElement = (TextElement) obj;
        if (textElement != null) {
            textElement.lists = Utils.cloneDeepArrayList(this.lists);
        }
        return textElement;
    }

    public List<ElementEntity> getLists() {
        return this.lists;
    }

    public void setLists(List<ElementEntity> list) {
        this.lists = list;
    }

    @Override
    public void updateValues() {
        List<ElementEntity> list = this.lists;
        if (Utils.isEmpty(list)) {
            return;
        }
        // When time selection is off, -1 is used. Unless some window contains -1, this ends in the
        // time-0 default lookup.
        long currentTime = isSelectOfTime() ? conversionCurrentTime(getCurrentTime(), getPeriodTime(), getBaseTime()) : -1;
        List<ElementDetail> details = list.get(getSelectedElementIndex(currentTime)).getDetails();
        if (Utils.isEmpty(details)) {
            return;
        }
        // Only the first detail of the chosen entry supplies values.
        setPreValues(details.get(0).getValueList());
    }
}
