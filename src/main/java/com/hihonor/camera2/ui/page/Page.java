package com.hihonor.camera2.ui.page;

/**
 * Basic interface implemented by the page in camera, representing a business page, such as a
 * preview page, a settings page, a watermark camera page, etc.
 */
public interface Page {
  /** Called when shown page. */
  void show();

  /** Called when hidden page. */
  void hide();

  /** Called when page destroy. */
  default void onDestroy() {};

  /** Called when the page is paused. */
  void onPause();

  /** Called when the page is resumed. */
  void onResume();

  /** Sets the switcher that manages this page. */
  void setPageSwitcher(PageSwitcher pageSwitcher);

  /**
   * The hardware back button Back event that needs to be distributed to this page,
   * requiring the page to determine whether the page itself needs to handle or consume the Back
   * event for exit and close actions.
   *
   * @return true if the Back event is consumed.
   */
  boolean onBackPressed();


  /**
   * Determine whether the current page itself has a full-screen page display.
   *
   * @return If there is a subpage of the full-screen page, return true.
   */
  boolean isFullScreenPageShowing();

  /**
   * Whether need to disable flash
   *
   * @return true: disable.
   */
  boolean isNeedDisableFlash();
}
