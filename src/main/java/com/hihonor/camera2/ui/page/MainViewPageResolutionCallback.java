/*
 * Handles resolution changes for a MainViewPage by writing into that page's fields and driving its
 * blur and size-change animation. Before a change, it compares the new aspect ratio with the last
 * one to decide whether to blur or unblur the preview. After a change, it stores the size, updates
 * the layout helpers, and schedules the animation manager, first through the blur handler and then
 * on the main thread.
 */
package com.hihonor.camera2.ui.page;

import android.util.Size;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.ui.page.blur.BlurViewAnimUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;

/**
 * ResolutionService.ResolutionCallback
 */
class MainViewPageResolutionCallback extends ResolutionService.ResolutionCallback {

  /**
   * All the state read and written here lives on this page; the callback keeps none of its own.
   */
  final MainViewPage mainViewPage;

  MainViewPageResolutionCallback(MainViewPage mainViewPage) {
    this.mainViewPage = mainViewPage;
  }

  public static void invokeResolutionUpdate(MainViewPageResolutionCallback mainPage) {
    mainPage.updatePreviewSize();
  }

  /**
   * Reads mCurrentResolution when it runs rather than when it was posted, so the latest size
   * applies; a size of 4000 by 3000 gives the ratio 1.333.
   */
  private void updatePreviewSize() {
    mainViewPage.sizeChangeAnimManager.onPreviewSizeChanged(
        (float) mainViewPage.mCurrentResolution.getWidth() / mainViewPage.mCurrentResolution.getHeight(),
        mainViewPage.wideFullSizeLayoutUpdater.isWideFullSize(),
        BlurViewAnimUtil.PreviewChangeAction.RESOLUTION_UPDATE);
  }

  private void postPreviewSizeUpdate() {
    HandlerThreadUtil.runOnMainThread(() -> invokeResolutionUpdate(this));
  }

  @Override
  public void onPostChangeResolution(String resolution, boolean isUpdateResolution) {
    ControllerLogger.log("onPostChangeResolution ", resolution, MainViewPage.TAG);
    mainViewPage.currentResolution = resolution;
    // The parse may yield null, and the animation update below is then skipped.
    mainViewPage.mCurrentResolution =
        SizeUtil.convertSizeStringToSize(resolution);
    mainViewPage.writeResolutionForCollaborate(mainViewPage.mCurrentResolution);
    mainViewPage.wideFullSizeLayoutUpdater.setCurrentCaptureSize(mainViewPage.mCurrentResolution);
    if (mainViewPage.mCurrentResolution != null && mainViewPage.sizeChangeAnimManager != null) {
      Logger.d(MainViewPage.TAG, "onPostChangeResolution call onPreviewSizeChanged");
      // Goes through the blur handler first and then to the main thread, so the update runs after
      // any work already queued on that handler.
      mainViewPage.blurHandler.post(this::postPreviewSizeUpdate);
    }
  }

  @Override
  public void onPreChangeResolution(String resolution, boolean isUpdateResolution) {
    Logger.d(MainViewPage.TAG, "onPreChangeResolution " + resolution);
    // A string that does not parse changes nothing, including lastPreviewRatio.
    Size size = SizeUtil.convertSizeStringToSize(resolution);
    if (size != null) {
      float newRatio = (float) size.getWidth() / size.getHeight();
      boolean isRatioEqual = Util.floatEqual(newRatio, mainViewPage.lastPreviewRatio);
      // In video mode, a ratio change outside a mode switch blurs the preview temporarily with
      // 650; for example, 1.333 against 1.778 is unequal, so it blurs.
      if (!isUpdateResolution
          && "com.hihonor.camera2.mode.video.VideoMode".equals(mainViewPage.mCurrentModeName)
          && !isRatioEqual && !mainViewPage.isModeSwitching) {
        mainViewPage.startBlurTemporary("previewRatioChanged", 650);
      }
      // if the preview ratio is unchanged in a rear selfie mode, unblur
      if (!isUpdateResolution && !mainViewPage.isModeSwitching && isRatioEqual && CameraUtil.getRearSelfieModeList().contains(mainViewPage.mCurrentModeName)) {
        mainViewPage.unBlurPreview(0, 200L);
      }
      // Stored for every parsed size, so the next comparison is made against this ratio.
      mainViewPage.lastPreviewRatio = newRatio;
    }
  }

  @Override
  public void onRestartFirstPreviewArrived(boolean arg0) {
  }
}
