/*
 * Contract for views that can be switched between enabled and disabled.
 */
package com.hihonor.camera2.ui.element.selectitemview;

public interface EnableInterface {
  void setEnableStatus(boolean isEnable);
}
