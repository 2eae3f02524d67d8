package com.hihonor.camera2.ui.page;

import com.hihonor.camera2.api.platform.FullScreenView;

/**
 * Page Switch Listener interface
 */
public interface PageSwitchListener {

  /**
   * Called when a page is visible.
   *
   * @param surfaceView content of the shown page
   */
  void onPageSwitchOn(FullScreenView surfaceView);

  /**
   * Called when a page is invisible.
   */
  void onPageSwitchOff();
}
