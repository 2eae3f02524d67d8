/*
 * A UI element that also supplies its own list of value strings.
 */
package com.hihonor.camera2.api.plugin.function;

import java.util.List;

public interface UnfixedUiElementsInterface extends UiElementInterface {

    List<String> getValues();
}
