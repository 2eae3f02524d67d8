/*
 * Builds one screen-type result per classification scheme and stores it in the input's scheme map.
 * The registered InfoInit callbacks run first, in order, and the loop then reads
 * input.getScreenClassifyDataList(), so those calls must come before it. For each data entry a
 * fixed two-level tree of ScreenClassifyProcessor, ClassifyDate and Condition objects is assembled
 * from that entry's flags and executed at once.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.screenclassify;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

import java.util.ArrayList;
import java.util.List;

public class ScreenClassifyCreator implements UiSkeleton.Creator<TahFullUiData> {
    private static final String TAG = "ScreenClassifyCreator";

    private List<UiSkeleton.InfoInit<TahFullUiData>> screenClassifyInfoList = new ArrayList<>();

    public ScreenClassifyCreator addScreenClassifyInfo(UiSkeleton.InfoInit<TahFullUiData> classifyInfo) {
        this.screenClassifyInfoList.add(classifyInfo);
        return this;
    }

    @Override
    public void create(TahFullUiData input) {
        // An empty callback list counts as an error, so nothing is classified and the scheme map
        // is left unchanged.
        if (input == null || screenClassifyInfoList.size() == 0) {
            Logger.e(TAG, "create: input information error");
            return;
        }

        for (UiSkeleton.InfoInit<TahFullUiData> info : screenClassifyInfoList) {
            info.init(input);
        }

        for (UiSkeleton.ScreenClassifyData data : input.getScreenClassifyDataList()) {
            // Use data information to configure the processor
            // first node
            // Judging the child node of the super long and long screen
            Condition n = new Condition().setEstablished(data.isSupperLongType())
                    .setScreenType(UiSkeleton.ScreenType.SUPPER_LONG);
            // Long branch: SUPPER_LONG when isSupperLongType holds, else the default LONG.
            ClassifyDate superClassify = new ClassifyDate();
            superClassify.addCondition(n).setDefaultScreenType(UiSkeleton.ScreenType.LONG);
            ScreenClassifyProcessor superClassifyProcessor = new ScreenClassifyProcessor();
            superClassifyProcessor.setClassifyDate(superClassify);

            // Judging the child nodes of the common, short and super short screens
            Condition commonCondition = new Condition().setEstablished(data.isCommonType())
                    .setScreenType(UiSkeleton.ScreenType.COMMON);

            Condition shortCondition = new Condition().setEstablished(data.isShortType())
                    .setScreenType(UiSkeleton.ScreenType.SHORT);

            // Short branch: COMMON is tested before SHORT, so an entry with both flags set gives
            // COMMON; with neither it falls to SUPPER_SHORT.
            ClassifyDate shortClassify = new ClassifyDate();
            shortClassify.addCondition(commonCondition).addCondition(shortCondition)
                    .setDefaultScreenType(UiSkeleton.ScreenType.SUPPER_SHORT);
            ScreenClassifyProcessor shortClassifyProcessor = new ScreenClassifyProcessor();
            shortClassifyProcessor.setClassifyDate(shortClassify);

            // first child condition node
            Condition hNode = new Condition().setEstablished(data.isRatioGreaterThan4To3())
                    .setClassifyProcessor(superClassifyProcessor);


            // Generate processor.
            ClassifyDate rootClassifyProcessor = new ClassifyDate();
            // Join screen ratio greater than 4:3
            rootClassifyProcessor.addCondition(hNode);
            // Otherwise the screen ratio is not greater than 4:3.
            rootClassifyProcessor.setDefaultClassifyProcessor(shortClassifyProcessor);
            // Makes the root a branching level, so execute delegates to a sub-processor instead of
            // returning a type itself. Example: ratio above 4:3 true and super-long false gives
            // LONG; ratio flag false, common false and short true gives SHORT.
            rootClassifyProcessor.setHaveSubClassify(true);
            ScreenClassifyProcessor root = new ScreenClassifyProcessor();
            root.setClassifyDate(rootClassifyProcessor);

            input.getClassificationSchemeMap().put(data.getScheme(), root.execute());
        }
    }
}
