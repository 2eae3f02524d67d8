/*
 * Callback telling an item whether it now lies in the preview area.
 */
package com.hihonor.camera2.ui.element.selectitemview;

public interface SelectItemPreviewChangedListener {
  void onPreviewChanged(boolean isInPreview);
}
