/*
 * Contract for views that show progress and can animate it to a value.
 */
package com.hihonor.camera2.ui.element.selectitemview;

public interface ProgressInterface {
  void setProgress(int progress);
  void resetProgress(int targetValue);
}
