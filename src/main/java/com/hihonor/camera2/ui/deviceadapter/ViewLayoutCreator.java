/*
 * Builds the layout entries common to every device form. Each call to create queues a fixed set of
 * function-bar and effect-bar labels, then runs a fresh sub-creator for each queued label, all of
 * them writing into the same UiData. The Flip, Phone and TahFull subclasses add their own entries
 * to UiData first and then call super.create to get these common views.
 */
package com.hihonor.camera2.ui.deviceadapter;

import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator.EffectBarPanelCreator;
import com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator.FunctionBarBgCreator;
import com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator.FunctionBarLevel1PanelCreator;
import com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator.FunctionBarLevel2BackToggleCreator;
import com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator.FunctionBarLevel2PanelCreator;
import com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator.FunctionBarToggleButtonCreator;
import com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator.FunctionBarToggleCloseLayoutCreator;
import com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator.FunctionBarToggleOpenLayoutCreator;

import java.util.LinkedList;
import java.util.List;

public class ViewLayoutCreator implements UiSkeleton.Creator<UiData> {
    /**
     * Grows across calls. Labels added through addBaseViewLabel before create are processed first.
     * Because create appends its ten labels again each time, a second create on the same instance
     * runs every sub-creator twice.
     */
    private List<ViewLabel> baseViewLabelList = new LinkedList<>();

    /**
     * Returns this for chaining. A label with no matching case in create's switch is accepted here
     * but later skipped, and a repeated label runs its creator once per occurrence.
     */
    public ViewLayoutCreator addBaseViewLabel(ViewLabel viewLabel) {
        baseViewLabelList.add(viewLabel);
        return this;
    }

    @Override
    public void create(UiData uiData) {
        addBaseViewLabel(ViewLabel.FUNCTION_TOGGLE_OPEN);
        addBaseViewLabel(ViewLabel.FUNCTION_TOGGLE_CLOSE);
        addBaseViewLabel(ViewLabel.FUNCTION_TOGGLE_BUTTON);
        addBaseViewLabel(ViewLabel.FUNCTION_TOGGLE_VIEW);
        addBaseViewLabel(ViewLabel.FUNCTION_TEST_TIP_VIEW);
        addBaseViewLabel(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE);
        addBaseViewLabel(ViewLabel.FUNCTION_LEVEL1_PANEL);
        addBaseViewLabel(ViewLabel.FUNCTION_LEVEL2_PANEL);
        addBaseViewLabel(ViewLabel.FUNCTION_BAR_BG);
        addBaseViewLabel(ViewLabel.EFFECT_BAR);

        // Iterates the whole list, not only the labels just added, and makes a new sub-creator
        // instance for every label.
        for (ViewLabel viewLabel : baseViewLabelList) {
            switch (viewLabel) {
                case FUNCTION_TOGGLE_OPEN:
                    new FunctionBarToggleOpenLayoutCreator().create(uiData);
                    break;
                case FUNCTION_TOGGLE_CLOSE:
                    new FunctionBarToggleCloseLayoutCreator().create(uiData);
                    break;
                case FUNCTION_TOGGLE_BUTTON:
                    new FunctionBarToggleButtonCreator().create(uiData);
                    break;
                case FUNCTION_TOGGLE_VIEW:
                    new FunctionBarTestViewCreator().create(uiData);
                    break;
                case FUNCTION_TEST_TIP_VIEW:
                    new FunctionBarTestTipViewCreator().create(uiData);
                    break;
                case FUNCTION_LEVEL2_BACK_TOGGLE:
                    new FunctionBarLevel2BackToggleCreator().create(uiData);
                    break;
                case FUNCTION_LEVEL1_PANEL:
                    new FunctionBarLevel1PanelCreator().create(uiData);
                    break;
                case FUNCTION_LEVEL2_PANEL:
                    new FunctionBarLevel2PanelCreator().create(uiData);
                    break;
                case FUNCTION_BAR_BG:
                    new FunctionBarBgCreator().create(uiData);
                    break;
                case EFFECT_BAR:
                    new EffectBarPanelCreator().create(uiData);
                    break;
            }
        }
    }
}
