package com.hihonor.camera2.api.plugin.function;

import java.util.List;

/**
 * FixedUiElementsInterface An interface describing the merging of UI elements
 *
 */
public interface FixedUiElementsInterface extends UiElementInterface {
    /**
     * Method used to obtain the UiElements to be merged
     *
     * @return UiElements
     */
    List<UiElementInterface> getChildElements();

    /**
     * get function bar Elements List
     *
     * @return List<UiElementInterface>
     */
    List<UiElementInterface> getFunctionBarElements();

    /**
     * to get IsMergingUiElements
     *
     * @return IsMergingUiElements
     */
    boolean isMergingUiElements();
}
