/*
 * One node of a classification level: a precomputed flag saying whether its test passed, plus what
 * to yield when it did. A leaf level returns screenType; a branching level runs
 * screenClassifyProcessor instead. Values are set through chained setters.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.screenclassify;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;

public class Condition {

    /**
     * If the condition structure is satisfied.
     */
    private boolean isEstablished;

    /**
     * The current screen type.
     */
    private UiSkeleton.ScreenType screenType = UiSkeleton.ScreenType.UNKNOWN;

    /**
     * subclass classifier.
     */
    private UiSkeleton.ScreenClassifyProcessor screenClassifyProcessor;

    /**
     * Classification judgment node.
     */
    public Condition() {
    }

    public UiSkeleton.ScreenClassifyProcessor getScreenClassifyProcessor() {
        return screenClassifyProcessor;
    }

    public UiSkeleton.ScreenType getScreenType() {
        return screenType;
    }

    public boolean isEstablished() {
        return isEstablished;
    }

    /**
     * Left null by default, so a node built only with setScreenType is skipped by branching levels
     * even when established.
     */
    public Condition setClassifyProcessor(UiSkeleton.ScreenClassifyProcessor screenClassifyProcessor) {
        this.screenClassifyProcessor = screenClassifyProcessor;
        return this;
    }

    public Condition setEstablished(boolean established) {
        isEstablished = established;
        return this;
    }

    public Condition setScreenType(UiSkeleton.ScreenType screenType) {
        this.screenType = screenType;
        return this;
    }

    @Override
    public String toString() {
        return "Condition{"
                + "established=" + isEstablished
                + ", screenType=" + screenType
                + ", screenClassifyProcessor=" + screenClassifyProcessor
                + '}';
    }
}
