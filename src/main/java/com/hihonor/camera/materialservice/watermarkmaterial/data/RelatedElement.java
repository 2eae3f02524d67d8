/*
 * Makes this element control a group of other watermark elements: enable state and selected or
 * random indexes set on it are forwarded to each element in relatedElements. The ids array is
 * serialized data. The resolved element list is transient and must be supplied through
 * setRelatedElements before any forwarding happens. Every forwarding method returns early when
 * Utils.isEmpty reports that list empty.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;
import java.util.Optional;

public class RelatedElement extends WatermarkElement {
    private String[] relatedElementIds;

    private transient List<WatermarkElement> relatedElements;

    private static String[] cloneStringArray(Object obj0) {
        return ((String[])obj0).clone();
    }

    @Override
    public RelatedElement clone() {
        WatermarkElement element = super.clone();
        RelatedElement relatedElement = null;
        boolean isRelated = element instanceof RelatedElement;
        if (isRelated) {
            relatedElement = (RelatedElement)element;
            // Gives the copy its own ids array, so editing one element's ids leaves the other's
            // alone; a null array stays null.
            relatedElement.relatedElementIds = Optional.ofNullable(this.relatedElementIds).map(RelatedElement::cloneStringArray).orElse(null);
        }
        // This is null when super.clone() did not produce a RelatedElement.
        return relatedElement;
    }

    public String[] getRelatedElementIds() {
        return this.relatedElementIds;
    }

    public List<WatermarkElement> getRelatedElements() {
        return this.relatedElements;
    }

    @Override
    public void refreshEnableStatus(boolean enable) {
        if (Utils.isEmpty(this.relatedElements))
            return;
        for (WatermarkElement element : this.relatedElements)
            element.setEnable(enable);
    }

    @Override
    public void setEnable(boolean enable) {
        // The controlling element itself is always switched off through super, whatever enable is;
        // only the related elements receive the requested state.
        super.setEnable(false);
        if (Utils.isEmpty(this.relatedElements))
            return;
        for (WatermarkElement element : this.relatedElements)
            element.setEnable(enable);
    }

    @Override
    public void setRandomIndex(int index) {
        super.setRandomIndex(index);
        if (Utils.isEmpty(this.relatedElements))
            return;
        for (WatermarkElement element : this.relatedElements)
            element.setSelectedIndex(index);
    }

    public void setRelatedElementIds(String[] relatedElementIds) {
        this.relatedElementIds = relatedElementIds;
    }

    public void setRelatedElements(List<WatermarkElement> relatedElements) {
        this.relatedElements = relatedElements;
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        if (Utils.isEmpty(this.relatedElements))
            return;
        // In random mode the passed index is not forwarded; updateRandomIndex pushes the random
        // index instead.
        if (isSelectedRandom()) {
            updateRandomIndex();
        } else {
            for (WatermarkElement element : this.relatedElements)
                element.setSelectedIndex(index);
        }
    }

    @Override
    public void updateRandomIndex() {
        super.updateRandomIndex();
        if (Utils.isEmpty(this.relatedElements))
            return;
        for (WatermarkElement element : this.relatedElements)
            element.setSelectedIndex(getRandomIndex());
    }
}
