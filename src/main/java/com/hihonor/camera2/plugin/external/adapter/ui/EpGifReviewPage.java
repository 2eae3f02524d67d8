/*
 * Shows a full-screen review of a temporary video, lets the user type a caption and saves a set of
 * bitmaps as a GIF, then tears the page down. showReview sets generating, records the video path,
 * styles the save button and posts showFullScreen to the main thread; bindSaveButton wires the
 * save button to generateGif with the frames. The exit button, back press, cancelSave and a
 * finished save each clear generating, call cleanUp and then notify the OnSaveCallback, with a
 * cancel or a save. cleanUp stops playback, hides the input and the full-screen view, and deletes
 * the temporary video from the media database and from disk. The generating flag blocks a second
 * review and keeps a late showFullScreen from showing a page that was already cancelled.
 */
package com.hihonor.camera2.plugin.external.adapter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.element.gif.GifGenerator;
import com.hihonor.camera2.ui.element.gif.GifVideoPlayer;
import com.hihonor.camera2.ui.element.recordingview.GifView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.DataBaseUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.StringUtil;

import java.util.List;
import java.util.Optional;

public final class EpGifReviewPage {

  /**
   * the context of the running activity
   */
  private final Context context;

  /**
   * the gif view
   */
  private final GifView gifView;

  /**
   * Wraps gifView so the UI service can show it full screen and pass it back presses.
   */
  private final EpGifFullScreenView fullScreenView;

  /**
   * Plays the temporary video; its path is static on GifVideoPlayer and is set by showReview.
   */
  private final GifVideoPlayer videoPlayer;

  /**
   * if generating gif mode results or not
   */
  private boolean generating = false;

  /**
   * the callback after user finished saving gif file
   */
  private OnSaveCallback saveCallback;
  /**
   * Taken from the context once; both cleanUp and showFullScreen go through it.
   */
  private UiServiceInterface uiService;

  public EpGifReviewPage(Context context) {
    this.context = context;
    this.gifView = new GifView(context);
    this.gifView.inflateView();
    // Landscape products move the exit button 48dp down and 32dp in, and set the save button's
    // height to 40dp; the button change only happens when the exit button has RelativeLayout
    // parameters.
    if (CustomConfigurationUtil.isLandScapeProduct()) {
      View exitButton = this.gifView.getExitButton();
      if (exitButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
        RelativeLayout.LayoutParams layoutParams
            = (RelativeLayout.LayoutParams) exitButton
            .getLayoutParams();
        layoutParams.topMargin = AppUtil.dpToPixel(48);
        layoutParams.setMarginStart(AppUtil.dpToPixel(32));
        exitButton.setLayoutParams(layoutParams);
        View button = this.gifView.getButton();
        if (button.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
          RelativeLayout.LayoutParams btLayoutParams
              = (RelativeLayout.LayoutParams) button.getLayoutParams();
          btLayoutParams.height = AppUtil.dpToPixel(40);
          button.setLayoutParams(btLayoutParams);
        }
      }
    }

    this.fullScreenView = new EpGifFullScreenView(this.gifView);
    // The exit button cancels in the same way as back, whether or not a review is in progress.
    this.gifView.setExitButtonListener(() -> cancelReview(this));
    this.videoPlayer = new GifVideoPlayer(this.gifView.getGifVideoView());
    this.uiService = ActivityUtil.getUiService(context);
  }


  /**
   * full screen gif view
   */
  public final class EpGifFullScreenView extends SimpleFullScreenView {

    public EpGifFullScreenView(GifView view) {
      super(view);
    }

    @Override
    public final boolean onBackPressed() {
      generating = false;
      cleanUp();
      if (saveCallback != null) {
        saveCallback.onSaveCancelled();
      }
      return true;
    }

  }

  /**
   * Leaves the review page without saving.
   *
   * @param page the review page
   */
  public static void cancelReview(EpGifReviewPage page) {
    // Unlike cancelSave, this runs even when no review is in progress, so a second call cleans up
    // and notifies again.
    page.generating = false;
    page.cleanUp();
    if (page.saveCallback != null) {
      page.saveCallback.onSaveCancelled();
    }
  }

  /**
   * cancel the review operation
   */
  public final void cancelSave() {
    // if not generating, return directly
    if (!generating) {
      return;
    }
    generating = false;
    cleanUp();
    if (saveCallback != null) {
      saveCallback.onSaveCancelled();
    }
  }

  /**
   * The temporary video is removed from both the media database and the file system, at the path
   * set by the most recent showReview.
   */
  private void cleanUp() {
    Log begin = Log.begin("EpGifReviewPage", "hideGifView");
    videoPlayer.stop();
    Log begin2 = Log.begin("EpGifReviewPage", "hideInput");
    gifView.hideInput();
    begin2.end();
    gifView.removeAllViews();
    uiService.hideFullScreenView();
    // 删除mp4文件
    begin2 = Log.begin("EpGifReviewPage", "deleteTempMp4");
    // Only an existing media entry is deleted; an empty Optional skips the database step but the
    // file is still deleted.
    Optional<Uri> videoUri = FileUtil
        .getVideoUri(context, GifVideoPlayer.getVideoPath());
    if (videoUri.isPresent()) {
      DataBaseUtil.delete(context.getContentResolver(), videoUri.get(),
          null, null);
    }

    com.hihonor.camera2.utils.FileUtil.deleteFile(GifVideoPlayer.getVideoPath());
    begin2.end();
    begin.end();
  }

  public final void setSaveCallback(OnSaveCallback callback) {
    this.saveCallback = callback;
  }

  /**
   * Set up the review action
   *
   * @param imageList image set
   */
  public final void bindSaveButton(List<Bitmap> imageList) {
    if (gifView == null) {
      return;
    }
    // The list is captured now, and its bitmaps are read when the user taps save.
    gifView.setSaveButtonListener(
        () -> generateGif(this, imageList));
  }

  /**
   * Start review action
   *
   * @param tempGifPath path of the video to review
   */
  public final void showReview(String tempGifPath) {
    // A second call during a review is ignored, so the first path and listeners stay in place.
    if (generating) {
      return;
    }
    generating = true;
    GifVideoPlayer.setVideoPath(tempGifPath);
    View editText = gifView.getEditText();
    Button button = gifView.getButton();
    // The save button spans half the screen width.
    button.setWidth(AppUtil.getScreenWidth() / 2);
    final Context context = this.gifView.getContext();
    final int saveRadius = AppUtil.getDimensionPixelSize(
        R.dimen.ar_save_button_radius);
    // secNormal has the save color; bgFirst has the DM-mode press color or the product theme
    // color, with the same corner radius.
    GradientDrawable secNormal = new GradientDrawable();
    secNormal.setColor(context.getColor(R.color.ar_save_color));
    secNormal.setCornerRadius(saveRadius);
    GradientDrawable bgFirst = new GradientDrawable();
    bgFirst.setCornerRadius(saveRadius);
    int color;
    if (CustomConfigurationUtil.isDmSupported()) {
      color = AppUtil
          .getThemeContext()
          .getResources()
          .getColor(R.color.ar_save_press);
    } else {
      color = UiUtil.getProductThemeColor();
    }

    bgFirst.setColor(color);
    Drawable[] secPreDrawable = new Drawable[]{bgFirst, secNormal};
    LayerDrawable layerPreDrawable = new LayerDrawable(secPreDrawable);
    // When pressed, the button shows secNormal layered over bgFirst; otherwise it shows bgFirst
    // alone.
    StateListDrawable firstBgState = new StateListDrawable();
    firstBgState.addState(new int[]{android.R.attr.state_pressed},
        layerPreDrawable);
    // normal state
    firstBgState.addState(new int[]{-android.R.attr.state_pressed}, bgFirst);
    // not-enable state
    firstBgState.addState(new int[]{-android.R.attr.state_enabled}, bgFirst);
    button.setBackground(firstBgState);
    // Focus enables the save button and, when the service supports it, logs a user action.
    editText.setOnFocusChangeListener((view, hasFocus) -> onTextEditFocusChanged(this, button, hasFocus));
    editText.setOnClickListener(view -> button.setEnabled(true));
    // Posted to the main thread; showFullScreen checks generating again, so a cancel that runs
    // first leaves nothing on screen.
    HandlerThreadUtil.runOnMainThread(() -> showFullScreen(this));
  }

  public static void showFullScreen(EpGifReviewPage page) {
    // generating is false when a cancel or save finished before this posted call ran.
    if (page.fullScreenView == null || !page.generating) {
      Logger.d("EpGifReviewPage", "mGifFullScreenView is null");
      return;
    }

    page.uiService.showFullScreenView(page.fullScreenView);
    page.videoPlayer.start();
  }

  public static void onTextEditFocusChanged(EpGifReviewPage page, Button button, boolean hasFocus) {
    if (hasFocus) {
      button.setEnabled(true);
      Logger.d("EpGifReviewPage", "click to add text");
      Object serve = ActivityUtil.getCameraEnvironment(page.context)
          .get(PlatformService.class).getService(UserActionService.class);
      // The service is notified only when it also implements ActionCallback.
      if (serve instanceof UserActionService.ActionCallback) {
        ((UserActionService.ActionCallback) serve)
            .onAction(UserActionService.UserAction.ACTION_GIFMODE_CLICK,
                "click to add text");
      }
    }
  }

  public static void generateGif(EpGifReviewPage page, final List<Bitmap> imgList) {
    // The whole save, including cleanUp and onSaved, is skipped when the view has no edit text.
    EditText editText = page.gifView.getEditText();
    // generate gif graph
    if (editText != null) {
      String text = editText.getText().toString();
      String path;
      ThumbnailService thumbnailService = ActivityUtil.getCameraEnvironment(page.context)
          .get(PlatformService.class).getService(ThumbnailService.class);
      StorageService storageService = ActivityUtil.getCameraEnvironment(page.context)
          .get(PlatformService.class).getService(StorageService.class);
      TipsPlatformService popUpService = ActivityUtil.getCameraEnvironment(page.context).get(PlatformService.class)
          .getService(TipsPlatformService.class);

      Logger.d("EpGifReviewPage", "click to gengif");
      GifGenerator generator = new GifGenerator(imgList, text, 0L, page.context);
      // A failed generation is only logged; the page still closes below and onSaved still fires.
      if (!generator.genGif(thumbnailService, storageService)) {
        Logger.d("EpGifReviewPage", "Generate GIF Error!");
      } else {
        String previewModeName = AppUtil.getPreviewModeName();
        ControllerLogger.log("previewModeName: ", previewModeName, "EpGifReviewPage");
        Object serve = ActivityUtil.getCameraEnvironment(page.context)
            .get(PlatformService.class)
            .getService(UserActionService.class);
        if (serve instanceof UserActionService.ActionCallback) {
          // Example: with caption "hi" the action string is "FROM:+" plus the preview mode name
          // plus ",TEXT:YES"; an empty caption gives ",TEXT:NONE".
          if (StringUtil.isEmptyString(text)) {
            path = "TEXT:NONE";
          } else {
            path = "TEXT:YES";
          }
          StringBuilder builder = (new StringBuilder()).append("FROM:+");
          ((UserActionService.ActionCallback) serve)
              .onAction(
                  UserActionService.UserAction.ACTION_GIF_GENERATE,
                  builder.append(previewModeName).append("," + path).toString());
        }
        popUpService.showToast(page.context.getString(R.string.gif_saved),
            "gif_mode_toast",
            3000);
        // Disabling save after success blocks a second tap from generating the same GIF again.
        page.gifView.getButton().setEnabled(false);
      }

      // Cleanup runs before onSaved, so the callback sees the page already hidden and the
      // temporary video deleted.
      page.generating = false;
      page.cleanUp();
      if (page.saveCallback != null) {
        page.saveCallback.onSaved();
      }
    }
  }


  public interface OnSaveCallback {
    /**
     * on cancel save to file
     */
    void onSaveCancelled();

    /**
     * on save to file
     */
    void onSaved();
  }
}
