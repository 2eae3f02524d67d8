/*
 * Contract for views whose appearance reflects a selected state.
 */
package com.hihonor.camera2.ui.element.selectitemview;

public interface SelectInterface {
  void setSelectStatus(boolean isSelect);
}
