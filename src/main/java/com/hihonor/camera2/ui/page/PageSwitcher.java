/*
 * Coordinates one main page and a list of full-screen sub pages. The main page is shown once, at
 * construction; sub pages start invisible and become visible through switchOnPage, which normally
 * hides every other sub page and tells the listeners. switchOffPage hides the page and tells the
 * listeners again. Back presses and lifecycle calls go to the main page and the sub pages in a
 * fixed order.
 */
package com.hihonor.camera2.ui.page;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.uiservice.container.settingmenu.ExtensionSettingMenuPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PageSwitcher
 */
public class PageSwitcher {

  private static final String TAG = PageSwitcher.class.getSimpleName();

  private Page mainPage;
  /**
   * Kept in the order pages were added, which is also the order in which Back is offered to them.
   */
  private List<FullScreenPage> subPages = new ArrayList<>(10);
  private Bus bus;
  /**
   * Copy-on-write, so the list can change while listeners are being notified without breaking the
   * iteration.
   */
  private List<PageSwitchListener> pageSwitchListeners = new CopyOnWriteArrayList<>();

  /**
   * PageSwitcher
   *
   * @param mainPage Page
   * @param bus Bus
   */
  public PageSwitcher(Page mainPage, Bus bus) {
    this.mainPage = mainPage;
    this.bus = bus;
    // The main page is shown here once; the switcher never shows or hides it afterwards.
    mainPage.show();
    if (bus != null) {
      bus.register(this);
    }
  }

  public void addListener(PageSwitchListener listener) {
    pageSwitchListeners.add(listener);
  }

  public void addPage(@NonNull FullScreenPage page) {
    // Sub pages start hidden and get this switcher as the reference they use for show and hide.
    page.setVisibility(View.INVISIBLE);
    subPages.add(page);
    page.setPageSwitcher(this);
  }

  public boolean onBackPressed() {
    // The first sub page that consumes Back stops the search; the main page sees the event only
    // when no sub page consumes it.
    for (Page fsPage : subPages) {
      if (fsPage.onBackPressed()) {
        return true;
      }
    }
    return mainPage.onBackPressed();
  }

  /**
   * Runs in this order: the main page, then the bus unregistration, then each sub page.
   */
  public void onDestroy() {
    mainPage.onDestroy();
    if (bus != null) {
      bus.unregister(this);
    }
    for (Page fsPage : subPages) {
      fsPage.onDestroy();
    }
  }

  public void onPause() {
    mainPage.onPause();
    for (Page fsPage : subPages) {
      fsPage.onPause();
    }
  }

  public void onResume() {
    mainPage.onResume();
    for (Page fsPage : subPages) {
      fsPage.onResume();
    }
  }

  public void switchOffPage(@NonNull FullScreenPage page) {
    Logger.d(TAG, "switchOffPage " + page);
    page.setVisibility(View.INVISIBLE);
    // Extension setting menu pages switch off quietly, without telling the listeners.
    if (!(page instanceof ExtensionSettingMenuPage)) {
      if (pageSwitchListeners != null) {
        for (PageSwitchListener list : pageSwitchListeners) {
          list.onPageSwitchOff();
        }
      }
    }
    page.onVisibilityChanged(View.INVISIBLE);
  }

  public void switchOnPage(@NonNull FullScreenPage page, @NonNull FullScreenView fullScreenView) {
    String tag = null;
    if (fullScreenView instanceof SimpleFullScreenView) {
      tag = ((SimpleFullScreenView) fullScreenView).getTag();
      ControllerLogger.log("switchOnPage fullScreenView tag: ", tag, TAG);
    }
    Logger.d(TAG, "switchOnPage " + page);
    // Extension setting menu pages and content tagged as the gesture scale guide open on top: the
    // listeners aren't told, and the other sub pages keep their visibility.
    if (!(page instanceof ExtensionSettingMenuPage) && !"gesture_scale_guide".equals(tag)) {
      if (pageSwitchListeners != null) {
        for (PageSwitchListener list : pageSwitchListeners) {
          list.onPageSwitchOn(fullScreenView);
        }
      }
      for (FullScreenPage fsPage : subPages) {
        if (!fsPage.equals(page)) {
          fsPage.setVisibility(View.INVISIBLE);
        }
      }
    }
    // Visibility is set before the page's provider is told, on both the quiet path and the normal
    // one.
    page.setVisibility(View.VISIBLE);
    page.onVisibilityChanged(View.VISIBLE);
  }

}
