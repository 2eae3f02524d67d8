/*
 * Holds one level of a screen classification: an ordered list of Condition nodes plus two
 * fallbacks. ScreenClassifyProcessor reads it in one of two modes chosen by isHaveSubClassify. In
 * leaf mode it returns the screen type of the first established condition, else defaultScreenType.
 * In branching mode it runs the sub-processor of the first established condition that has one,
 * else defaultClassifyProcessor. Setters return this so a level can be built in one chain.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.screenclassify;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;

import java.util.LinkedList;
import java.util.List;

public class ClassifyDate {

    // Enter the default value of the result
    private UiSkeleton.ScreenType defaultScreenType = UiSkeleton.ScreenType.UNKNOWN;

    /**
     * condition node list.
     */
    private List<Condition> conditionList = new LinkedList<>();

    /**
     * Record the default processor.
     */
    private UiSkeleton.ScreenClassifyProcessor defaultClassifyProcessor = new ScreenClassifyProcessor();

    /**
     * Is there a subclass classification.
     */
    private boolean isHaveSubClassify = false;

    /**
     * Judgment node.
     */
    public ClassifyDate() {
    }

    /**
     * Conditions are tested in insertion order and the first established one wins, so order
     * decides ties.
     */
    public ClassifyDate addCondition(Condition node) {
        this.conditionList.add(node);
        return this;
    }

    public List<Condition> getConditionList() {
        return conditionList;
    }

    public UiSkeleton.ScreenClassifyProcessor getDefaultClassifyProcessor() {
        return defaultClassifyProcessor;
    }

    public UiSkeleton.ScreenType getDefaultScreenType() {
        return defaultScreenType;
    }

    public boolean isHaveSubClassify() {
        return isHaveSubClassify;
    }

    /**
     * Only read in branching mode; the built-in default has no ClassifyDate, so its execute
     * returns UNKNOWN.
     */
    public ClassifyDate setDefaultClassifyProcessor(UiSkeleton.ScreenClassifyProcessor defaultClassifyProcessor) {
        this.defaultClassifyProcessor = defaultClassifyProcessor;
        return this;
    }

    /**
     * Only read in leaf mode when no condition is established; starts as UNKNOWN.
     */
    public ClassifyDate setDefaultScreenType(UiSkeleton.ScreenType defaultScreenType) {
        this.defaultScreenType = defaultScreenType;
        return this;
    }

    public ClassifyDate setHaveSubClassify(boolean haveSubClassify) {
        isHaveSubClassify = haveSubClassify;
        return this;
    }

    @Override
    public String toString() {
        return "ClassifyDate{"
                + "defaultScreenType=" + defaultScreenType
                + ", conditionList=" + conditionList
                + ", defaultClassifyProcessor=" + defaultClassifyProcessor
                + ", isHaveSubClassify=" + isHaveSubClassify
                + '}';
    }
}
