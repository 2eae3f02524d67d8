/*
 * Evaluates a ClassifyDate tree by recursion. execute chooses the mode from the attached
 * ClassifyDate: branching levels hand off to the first established condition's sub-processor or to
 * the default processor, and leaf levels return the first established condition's screen type or
 * the default type. setClassifyDate must be called before execute, otherwise UNKNOWN is returned.
 * Each nested processor carries its own ClassifyDate, so recursion depth matches the depth of the
 * tree the caller built.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.screenclassify;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;

import java.util.List;

public class ScreenClassifyProcessor implements UiSkeleton.ScreenClassifyProcessor,
        UiSkeleton.ScreenClassifyInterProcessor {
    private static final String TAG = "ScreenClassifyProcessor";

    private ClassifyDate classifyDate;

    @Override
    public UiSkeleton.ScreenType execute() {
        if (classifyDate == null) {
            Logger.e(TAG, "execute: classifyDate is error.");
            return UiSkeleton.ScreenType.UNKNOWN;
        }
        if (classifyDate.isHaveSubClassify()) {
            return processHaveClassifierData(this.classifyDate);
        } else {
            return processClassifierNodeData(this.classifyDate);
        }
    }

    @Override
    public UiSkeleton.ScreenType processClassifierNodeData(ClassifyDate classifyDate) {
        if (classifyDate == null) {
            Logger.d(TAG, "processClassifierNodeData: nodeDate is null");
            return UiSkeleton.ScreenType.UNKNOWN;
        }
        List<Condition> classifikatsiya = classifyDate.getConditionList();
        Condition eachNode;
        // First match wins; an empty list falls through to the default type.
        for (Condition node : classifikatsiya) {
            eachNode = node;
            if (eachNode.isEstablished()) {
                return eachNode.getScreenType();
            }
        }
        return classifyDate.getDefaultScreenType();
    }

    @Override
    public UiSkeleton.ScreenType processHaveClassifierData(ClassifyDate classifyDate) {
        if (classifyDate == null) {
            Logger.d(TAG, "processHaveClassifierData: nodeDate is null");
            return UiSkeleton.ScreenType.UNKNOWN;
        }
        List<Condition> classifikatsiya = classifyDate.getConditionList();
        Condition node;
        for (Condition eachNode : classifikatsiya) {
            node = eachNode;
            // An established condition with no processor is passed over, not treated as a match.
            if (node.isEstablished() && node.getScreenClassifyProcessor() != null) {
                return node.getScreenClassifyProcessor().execute();
            }
        }
        // With the built-in default processor, which has no ClassifyDate, this returns UNKNOWN.
        return classifyDate.getDefaultClassifyProcessor().execute();
    }

    public ScreenClassifyProcessor setClassifyDate(ClassifyDate classifyDate) {
        this.classifyDate = classifyDate;
        return this;
    }
}
