/*
 * Contract for layouts whose relayout on orientation change can be left to a caller.
 */
package com.hihonor.camera2.ui.element.selectitemview;

public interface LayoutInterface {
  void performOrientationChanged();

  void setTriggerLayoutByOutSide(boolean triggerLayoutByOutSide);
}
