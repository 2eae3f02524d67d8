package com.hihonor.camera2.ui.page;

/**
 * PreviewListener
 */
public interface PreviewListener {
  /**
   * Show preview overlay
   */
  void showPreviewOverlay();
}
