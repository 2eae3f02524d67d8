/*
 * Extends a color rule with a list of child rules. Its clone copies the inherited fields through
 * ColorRuleEntity.clone, then gives the copy its own child list.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;

public class ColorRules extends ColorRuleEntity {

    private List<ColorRuleEntity> rules;

    @Override
    public ColorRules clone() {
        ColorRuleEntity ruleEntity = super.clone();
        ColorRules rules = null;
        if (ruleEntity instanceof ColorRules) {
            rules = (ColorRules) ruleEntity;
            // The local rules is the copy, and its field receives a list built from this object's
            // rules.
            rules.rules = Utils.cloneDeepArrayList(this.rules);
        }
        return rules;
    }

    public List<ColorRuleEntity> getRules() {
        return rules;
    }

    public void setRules(List<ColorRuleEntity> rules) {
        this.rules = rules;
    }
}
