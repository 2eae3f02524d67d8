/*
 * Groups an integer additional-info size with the list of WatermarkElementRule entries for a
 * template; the size defaults to 0 and the list stays null until setElementRuleList is called.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

import java.util.List;

/**
 * watermark rule for template
 *
 */
public class WatermarkTemplateRule {
    private int additionalInfoSize;

    private List<WatermarkElementRule> elementRuleList;

    public int getAdditionalInfoSize() {
        return additionalInfoSize;
    }

    public List<WatermarkElementRule> getElementRuleList() {
        return elementRuleList;
    }

    public void setAdditionalInfoSize(int additionalInfoSize) {
        this.additionalInfoSize = additionalInfoSize;
    }

    public void setElementRuleList(List<WatermarkElementRule> elementRuleList) {
        this.elementRuleList = elementRuleList;
    }
}
