/*
 * Shows a captured photo or video thumbnail full screen so the user can confirm, cancel or play
 * it, then hands the result back to the activity that launched the camera. show() stores the
 * ReviewData and storage path, registers the page with the UiController and UiServiceInterface,
 * and lays out the thumbnail; Done, Cancel and Play clicks then route through onClick. Done either
 * finishes the activity with a photo, video or inline-bitmap result, or starts a crop activity
 * whose answer comes back through onActivityResult. Cancel and back both hide the page and delete
 * an unconfirmed video. Orientation events from the bus and UI-type callbacks re-rotate the
 * thumbnail and move the buttons while the page is up.
 */
package com.hihonor.camera2.ui.element;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.uiservice.ActivityCallbackInterface;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.NotchCompatible;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.DataBaseUtil;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * This class is to display captured photo for user to review Note: Please remember to call method
 * show() to display it and call method hide() to hide after using it, creating an instance of this
 * view is enough and it doesn't belong to the layout of current activity. Just remember to add or
 * remove it from view tree
 */
public class ReviewPage extends LinearLayout
    implements View.OnClickListener, NotchCompatible, OnUiTypeChangedCallback,
    ActivityCallbackInterface.OnActivityResultListener {
  private static final String TAG = "ReviewPage";
  /**
   * Length of the fade-in that startRotateAnimator plays each time updateLayout sets a rotated
   * thumbnail.
   */
  private static final Long ANIMATOR_DURATION = 500L;
  /**
   * 200 * 256 = 51,200; passed to Util.makeBitmap only when building the inline bitmap for a
   * caller that gave no output Uri and asked for no crop.
   */
  private static final int MAX_BITMAP_PIXELS = 200 * 256;
  /**
   * Shared as the zero value for both targetDegree and mOrientation, so setButtonMargin takes its
   * portrait branch by default.
   */
  private static final int IMGREVIEW_DEFAULT = 0;

  private ImageView btnConfirm;
  private ImageView btnCancel;
  private ImageView btnPlay;
  /**
   * Set by show() and read by every later step (layout, play, delete, return); it stays null until
   * show() is called with a result.
   */
  private ReviewData resultData;
  /**
   * Path of the captured file; deleteTempFile removes it for videos and resultDataSave writes the
   * photo there.
   */
  private String storagePath;
  private ImageView imgReview;
  private ProgressBar loadingIcon;
  /**
   * Set only by adaptLayoutForNotch; adaptLayoutForImgReview uses it to decide whether and how far
   * to shift the thumbnail.
   */
  private int notchHeight;
  /**
   * Chooses which corner pair setButtonMargin uses; only 0, 90, 180 and 270 are handled, and any
   * other value only logs an error and leaves the margins as they were.
   */
  protected int targetDegree = IMGREVIEW_DEFAULT;
  private Activity activity;
  /**
   * Always false in the shown code, so setOrientation passes a navigation-bar height of 0.
   */
  private boolean isHasNavigationBarHeight = false;
  private UiController uiController;
  /**
   * Captured once in the constructor from UiInfo; updateLayout uses these pixel sizes as the
   * rotation pivot.
   */
  private int activityWidth;
  private int activityHeight;
  /**
   * Last orientation applied to the thumbnail; onOrientationChanged compares against it to skip
   * repeats, and onUiType re-applies it.
   */
  private int mOrientation = IMGREVIEW_DEFAULT;
  /**
   * Guards against registering or unregistering this page on the orientation bus twice.
   */
  private boolean hasBusRegistered = false;
  private Bus bus;
  /**
   * Used as the Message.what code that MainThreadHandler reacts to and that busUnregister clears
   * from the queue.
   */
  private static final int DELAY_NUMBER = 100;
  protected Handler mainHandler;

  @Nullable
  private UiServiceInterface uiService;

  /**
   * Recomputes button margins from the top and side distances in the integer resources (converted
   * dp to pixels, then to the base dimension) and applies them for the current targetDegree.
   */
  public void setOrientation() {
    setButtonMargin(
        AppUtil.toBaseDimension(
            AppUtil.dpToPixel(
                getResources().getInteger(R.integer.review_page_top_distance))),
        AppUtil.toBaseDimension(
            AppUtil.dpToPixel(
                getResources().getInteger(R.integer.review_page_side_distance))),
        isHasNavigationBarHeight ? AppUtil.getNavigationBarHeight(getContext()) : 0);
  }

  /**
   * Reads the activity size once, inflates review_page into this view and wires the three buttons
   * to onClick; construction does not show anything, show() does.
   */
  public ReviewPage(@NonNull Activity activity, UiController uiController) {
    super(activity);
    this.activity = activity;
    this.uiController = uiController;
    uiService = ActivityUtil.getUiService(getContext());
    activityWidth = BaseUiModel.from(getContext()).getUiInfo().get().activityWidth;
    activityHeight = BaseUiModel.from(getContext()).getUiInfo().get().activityHeight;
    Object inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // If the system service is not a LayoutInflater nothing is inflated, and the findViewById
    // calls below return null.
    if (inflater instanceof LayoutInflater) {
      ((LayoutInflater) inflater).inflate(R.layout.review_page, this, true);
    }
    imgReview = findViewById(R.id.img_review);
    btnConfirm = findViewById(R.id.done_button);
    btnCancel = findViewById(R.id.btn_review_cancel);
    btnPlay = findViewById(R.id.btn_review_play);
    loadingIcon = findViewById(R.id.post_process_loading);
    btnConfirm.setOnClickListener(this);
    btnConfirm.setContentDescription(getContext().getString(R.string.accessibility_thirty_confirm));
    btnCancel.setOnClickListener(this);
    btnCancel.setContentDescription(getContext().getString(R.string.accessibility_thirty_cancel));
    btnPlay.setOnClickListener(this);
    // On this product the outer edge of each end button gets extra padding; in right-to-left
    // layouts Confirm sits on the left, so the two views swap roles.
    if (CustomConfigurationUtil.isMarxProduct()) {
      boolean isRtl = DevkitUiUtil.isLayoutDirectionRtl(getContext());
      ImageView paddingLeftView = isRtl ? btnConfirm : btnCancel;
      ImageView paddingRightView = isRtl ? btnCancel : btnConfirm;
      setViewRightPadding(paddingRightView);
      setViewLeftPadding(paddingLeftView);
    }
  }

  /**
   * Creates the main-thread handler before attaching the bus, so a DELAY_NUMBER message can run
   * setOrientation once the handler is registered.
   */
  protected void busRegister(Object handler) {
    if (mainHandler == null) {
      mainHandler = new MainThreadHandler();
    }
    // initTheBus may leave bus null when the context offers no bus; registration is then silently
    // skipped.
    initTheBus();
    if (bus != null) {
      bus.register(handler);
    }
  }

  /**
   * Clears pending DELAY_NUMBER messages before dropping the handler, so no setOrientation runs
   * after unregistration.
   */
  protected void busUnregister(Object handler) {
    if (bus != null) {
      bus.unregister(handler);
    }
    if (mainHandler != null) {
      mainHandler.removeMessages(DELAY_NUMBER);
      mainHandler = null;
    }
  }

  /**
   * Finds the bus from the view's context, looking one ContextWrapper level deep when the context
   * itself is not a BusController; it is resolved once and then kept.
   */
  public void initTheBus() {
    Context context = getContext();
    if (bus == null) {
      if (!(context instanceof BusController)) {
        if (!(context instanceof ContextWrapper)) {
          Logger.e(TAG, "please check the type of context");
          return;
        }
        context = ((ContextWrapper) context).getBaseContext();
        if (!(context instanceof BusController)) {
          return;
        }
      }
      bus = ((BusController) context).getBus();
    }
  }

  /**
   * Bound to the main looper, so setOrientation always touches views on the UI thread whichever
   * thread posts the message.
   */
  private class MainThreadHandler extends Handler {
    MainThreadHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == DELAY_NUMBER) {
        setOrientation();
      }
    }
  }

  /**
   * Describes this page to the UiController: it hides the main UI area, blocks capture and events,
   * turns flash off and stays up when the activity pauses.
   */
  private FullScreenView fullScreenView =
      new FullScreenView() {
        @Override
        public List<MainUiAreas> needHideAreas() {
          List<MainUiAreas> areas = new ArrayList<>(1);
          areas.add(FullScreenView.MainUiAreas.MAIN_UI_AREAS);
          return areas;
        }

        @Override
        public void onVisibilityChanged(int visibility) {
          // not used
        }

        @Override
        public boolean isEnableCapture() {
          return false;
        }

        @Override
        public boolean isNeedDisableFlash() {
          return true;
        }

        @Override
        public boolean canAcceptEvent() {
          return false;
        }

        @Override
        public boolean onBackPressed() {
          // Back behaves like Cancel: hide the page, then delete an unconfirmed video.
          hide();
          deleteTempFile();
          return true;
        }

        @Override
        public boolean isHideOnPause() {
          return false;
        }

        @Override
        public boolean hasPreview() {
          return false;
        }

        @Override
        public View getView() {
          return ReviewPage.this;
        }
      };

  /** Display or refresh the layout for UI display */
  public void show(ReviewData result, String path) {
    // Stored before the null check, so a later hide, delete or return still sees the new values
    // even when result is null.
    resultData = result;
    storagePath = path;
    // Resets the state left by showLoadingPage; a null result still makes the buttons and image
    // visible but registers no full-screen view or callbacks.
    loadingIcon.setVisibility(GONE);
    btnConfirm.setVisibility(View.VISIBLE);
    btnCancel.setVisibility(View.VISIBLE);
    imgReview.setVisibility(View.VISIBLE);
    if (result == null) {
      return;
    }
    updateImageBitmap(result);
    // ReviewData without JPEG bytes is treated as a video throughout this class, so only then is
    // Play offered.
    if (result.getData() == null) {
      btnPlay.setVisibility(View.VISIBLE);
    } else {
      btnPlay.setVisibility(View.GONE);
    }
    if (uiController != null) {
      uiController.showFullScreenView(fullScreenView);
    }
    // These registrations are undone by hide(), which removes both listeners only while the page
    // is visible.
    if (uiService != null) {
      uiService.addUiTypeCallback(this);
      uiService.addOnActivityResultListener(this);
    }
    // On fold-square and landscape products the current sticky orientation is read from the bus
    // right away, so the thumbnail is rotated without waiting for an event.
    boolean isLandscapeFold = CustomConfigurationUtil.isFoldProdSquareFullDisp();
    if (isLandscapeFold || CustomConfigurationUtil.isLandScapeProduct()) {
      mOrientation = RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(getContext())).getOrientationChanged();
      updateLayout(mOrientation);
    }
  }

  /**
   * Does not change this view's own visibility; it takes the full-screen view down and drops the
   * listeners, and does nothing at all when the view is not VISIBLE.
   */
  public void hide() {
    if (isVisible()) {
      // The full-screen view is only removed while attached to a window.
      if (uiController != null && isAttachedToWindow()) {
        uiController.hideFullScreenView();
      }
      if (uiService != null) {
        uiService.removeUiTypeCallback(this);
        uiService.removeOnActivityResultListener(this);
      }
    }
  }

  /**
   * Shifts the thumbnail and Play button down when the scaled image nearly fills the main view.
   * Example: width 1080, bitmap 1080x1440, main height 1800, notch 80, tab bar 120: shown height
   * 1440, leftover 360, limit 2*(80+120)=400, so shift 80+120-180=20 px.
   */
  private void adaptLayoutForImgReview(Bitmap bitmap) {
    // Translations are reset first so repeated calls do not add up.
    btnPlay.setTranslationY(0);
    imgReview.setTranslationY(0);
    UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
    if (uiInfo == null) {
      return;
    }
    int tabBarHeight = AppUtil.getDimensionPixelSize(R.dimen.activity_tab_bar_height);
    float bitmapHeight = (float) bitmap.getHeight();
    float bitmapWidth = (float) bitmap.getWidth();
    // Height of the bitmap once scaled to fill the main view's width.
    float bitmapShowHeight = ((float) uiInfo.mainViewWidth / bitmapWidth) * bitmapHeight;
    float subHeight = (uiInfo.mainViewHeight - bitmapShowHeight);
    // Enough room above and below already; the image stays unshifted.
    if (subHeight > ((float) (2 * (notchHeight + tabBarHeight)))) {
      return;
    }
    // No shift without a notch, or when the leftover space is at most twice the notch height.
    if (notchHeight != 0 && !(subHeight <= notchHeight * 2)) {
      float transY = (float) notchHeight + tabBarHeight - subHeight / 2;
      btnPlay.setTranslationY(transY);
      imgReview.setTranslationY(transY);
    }
  }

  /**
   * Switches to a spinner while the result is still being processed; a later show() hides it and
   * restores the buttons.
   */
  public void showLoadingPage() {
    loadingIcon.setVisibility(VISIBLE);
    btnPlay.setVisibility(View.GONE);
    btnCancel.setVisibility(View.GONE);
    btnConfirm.setVisibility(View.GONE);
    imgReview.setVisibility(View.GONE);
    if (uiController != null) {
      uiController.showFullScreenView(fullScreenView);
    }
  }

  /**
   * Rebuilds the displayed bitmap from the thumbnail, rotated by minus the device orientation
   * about the centre of the activity size, then fades it in and adjusts the width for flip mode.
   */
  private void updateLayout(int orientation) {
    if (resultData == null || resultData.getThumbnail() == null) {
      Logger.w(TAG, "Thumbnail or bitmap is null");
      return;
    }
    // The source is always the stored thumbnail, so successive rotations do not stack.
    Bitmap bitmap = resultData.getThumbnail();
    float scale = 1;
    if (orientation == 90 || orientation == 270) {
      // For quarter turns the ratio of the activity's width to its height is combined with the
      // width and height ratios below.
      scale = (float) activityWidth / activityHeight;
    }
    float scaleWidth = (float) activityWidth / bitmap.getWidth();
    float scaleHeight = (float) activityHeight / bitmap.getHeight();
    Matrix matrix = new Matrix();
    matrix.setScale(scaleWidth * scale, scaleHeight * scale);
    matrix.setRotate(-orientation, 0.5f * activityWidth, 0.5f * activityHeight);
    Bitmap rotaBitmap =
        Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    imgReview.setImageBitmap(rotaBitmap);
    startRotateAnimator(imgReview);
    updateFlipLayout();
  }

  /**
   * Fades the image from fully transparent to opaque each time a new rotated bitmap is set.
   */
  private void startRotateAnimator(ImageView imgPhoto) {
    ObjectAnimator xOnAnimator = ObjectAnimator.ofFloat(imgPhoto, View.ALPHA, 0, 1);
    xOnAnimator.setDuration(ANIMATOR_DURATION);
    xOnAnimator.start();
  }

  @Override
  public void adaptLayoutForNotch(int height) {
    // Kept for adaptLayoutForImgReview; only Confirm and Cancel move down by the notch height
    // here.
    notchHeight = height;
    btnConfirm.setTranslationY(notchHeight);
    btnCancel.setTranslationY(notchHeight);
  }

  /**
   * Handles clicks on the confirm, cancel and play buttons.
   *
   * @param view which is clicked
   */
  @Override
  public void onClick(@NonNull View view) {
    switch (view.getId()) {
      case R.id.done_button:
        // Done is disabled first so repeated taps cannot send a second result; onActivityResult
        // enables it again when a crop is not confirmed.
        view.setEnabled(false);
        doReturnToCaller();
        break;
      case R.id.btn_review_cancel:
        // Cancel hides the page and removes an unconfirmed video file; the activity is not
        // finished.
        hide();
        deleteTempFile();
        break;
      case R.id.btn_review_play:
        startPlayVideoActivity();
        break;
      default:
        Logger.e(TAG, "Please check view id");
        break;
    }
  }

  private void startPlayVideoActivity() {
    if (resultData == null || resultData.getUri() == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    Uri uri = null;
    try {
      if (resultData.getUri().toString().startsWith("file://")) {
        String videoPath = resultData.getUri().getPath();
        File videoFile = new File(videoPath);
        uri = FileProvider.getUriForFile(activity, ConstantValue.FILE_PROVIDER_AUTHORITY, videoFile);
      } else {
        uri = resultData.getUri();
      }
    } catch (FileUriExposedException error) {
      Logger.e(TAG, "getUriForFile error");
    }
    intent.setDataAndType(uri, resultData.getMimeType());
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.e(TAG, "startActivity ActivityNotFoundException." + e.getMessage());
    }
  }

  /**
   * Only videos (no JPEG bytes) and only when a storage path is known: removes both the file and
   * its content-provider row.
   */
  private void deleteTempFile() {
    if (resultData == null) {
      return;
    }
    if (resultData.getData() == null) { // video
      if (storagePath != null) {
        FileUtil.deleteFile(storagePath);
        Uri uri = resultData.getUri();
        if (uri != null) {
          DataBaseUtil.delete(getContext().getContentResolver(), uri, null, null);
        }
      }
    }
  }

  /**
   * Sends the result to the caller: no ReviewData gives RESULT_CANCELED with an empty intent;
   * otherwise the JPEG bytes choose the photo or video path.
   */
  private void doReturnToCaller() {
    if (resultData == null) {
      setActivityResult(Activity.RESULT_CANCELED, new Intent());
      return;
    }
    if (resultData.getData() != null) {
      handlePhotoDataResult(
          resultData.getData(),
          resultData.getUri(),
          resultData.getCropValue(),
          resultData.getMimeType());
    } else { // video
      String mimeType = resultData.getMimeType();
      if (mimeType == null) {
        // The caller always gets a MIME type extra, defaulting to MP4 when none was supplied.
        mimeType = "video/mp4";
      }
      handleVideoDataResult(resultData.getUri(), mimeType);
    }
  }

  /**
   * Handles the captured photo.
   *
   * @param data The jpeg data of the captured picture.
   * @param uriFromCaller Uri from caller calling the camera.
   * @param cropValue The "crop" parameter sent with the intent.
   * @param mimeType The MIME type supplied with the intent.
   */
  private void handlePhotoDataResult(
      byte[] data, Uri uriFromCaller, String cropValue, String mimeType) {
    if (data == null) {
      Logger.d(TAG, "handlePhotoDataResult (data == null )");
      return;
    }
    // Without a crop request the activity finishes right away; with one, a crop activity runs
    // first and its answer comes back through onActivityResult.
    if (cropValue == null) { // not crop image
      Intent resultIntent = null;
      if (uriFromCaller != null) {
        // A caller-supplied Uri receives the JPEG bytes directly, and resultIntent stays null so
        // the result carries no data.
        ActivityUtil.writeDataToUri(activity, data, uriFromCaller);
      } else {
        // The inline bitmap is rotated by the EXIF orientation so it appears upright to the
        // caller.
        int orientation = ExifUtil.getOrientation(data);
        Bitmap bitmap = Util.rotate(Util.makeBitmap(data, MAX_BITMAP_PIXELS), orientation);
        resultIntent = new Intent("inline-data").putExtra("data", bitmap);
      }
      // Runs after the caller's copy is written and before the activity is finished.
      resultDataSave(data);
      Logger.d(TAG, "handlePhotoDataResult(uri = " + uriFromCaller + ")");
      setActivityResult(Activity.RESULT_OK, resultIntent);
    } else {
      // The crop activity reads the photo from a temporary file rather than the byte array.
      Uri tmpUri = ActivityUtil.writeDataToTempFile(activity, data, "crop-temp");
      Bundle bundle = new Bundle();
      // Only the exact value "circle" requests a circular crop; any other non-null value gives a
      // normal crop.
      if ("circle".equals(cropValue)) {
        bundle.putString("circleCrop", "true");
      }

      // The crop writes to the caller's Uri when given, otherwise returns the data in its result.
      if (uriFromCaller != null) {
        bundle.putParcelable(MediaStore.EXTRA_OUTPUT, uriFromCaller);
      } else {
        bundle.putBoolean("return-data", true);
      }
      Intent cropIntent = new Intent("com.android.camera.action.CROP");

      // Without a temporary file no crop is started and the activity is not finished.
      if (tmpUri == null) {
        return;
      }
      cropIntent.setDataAndType(tmpUri, mimeType);
      cropIntent.putExtras(bundle);
      Logger.d(TAG, "handlePhotoDataResult tempUri = " + tmpUri.toString());
      try {
        // The crop result comes back to the hosting activity under request code 1000, and from it
        // to onActivityResult.
        activity.startActivityForResult(cropIntent, 1000);
      } catch (ActivityNotFoundException e) {
        Logger.e(TAG, CameraUtil.getExceptionMessage(e));
      }
    }
  }


  /**
   * Handles the captured video.
   *
   * @param uriFromCaller Uri from caller calling the camera.
   * @param mimeType The MIME type supplied with the intent.
   */
  private void handleVideoDataResult(Uri uriFromCaller, String mimeType) {
    // Read permission lets the caller open the Uri it receives; the MIME type goes in a separate
    // extra.
    Intent resultIntent = new Intent();
    resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    resultIntent.setData(uriFromCaller);
    resultIntent.putExtra("mimeType", mimeType);
    setActivityResult(Activity.RESULT_OK, resultIntent);
  }



  /**
   * Saves the captured photo to the storage path when the output should be saved.
   *
   * @param data The jpeg data of photo.
   */
  private void resultDataSave(byte[] data) {
    // Skipped unless the ReviewData asks for the output to be saved.
    if (resultData == null || !resultData.isShouldSaveOutput()) {
      return;
    }

    int width = resultData.getWidth();
    int height = resultData.getHeight();

    // Writes the JPEG to storagePath with the ReviewData's width and height, without adding it to
    // the media store and with no saved callback.
    RealStorageService.ImageSaveRequest request = new RealStorageService.ImageSaveRequest(-1)
        .setCr(null)
        .setThumbnailMatchJpeg(false)
        .setTitle("")
        .setSavePath(storagePath)
        .setDate(-1L)
        .setLocation(null)
        .setOrientation(-1)
        .setJpeg(data)
        .setWidth(width)
        .setHeight(height)
        .setAddToMediaStore(false)
        .setPictureSavedCallback(null)
        .setSpecialFileType(-1)
        .setJpegLength(0)
        .setCaptureModeType(null)
        .setIsInDocRecog(null);

    StorageUtil.saveImage(activity, request, null);
  }

  /**
   * The crop's answer: its result goes to the caller as Done's does without crop; a cancelled crop
   * leaves the review up with Done usable again.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other request code is ignored, as are all results that arrive while the page's listener
    // is not registered.
    if (requestCode != ConstantValue.ACTIVITY_REQUEST_CROP) {
      return;
    }
    if (resultCode == Activity.RESULT_OK) {
      setActivityResult(Activity.RESULT_OK, data);
    } else {
      btnConfirm.setEnabled(true);
    }
  }

  /**
   * Every call finishes the activity; a null intent uses the one-argument setResult.
   */
  private void setActivityResult(int result, Intent data) {
    if (data == null) {
      activity.setResult(result);
    } else {
      activity.setResult(result, data);
    }
    SecurityUtil.safeFinishActivity(activity);
  }

  /**
   * Places Confirm and Cancel in opposite corners for the current targetDegree;
   * navigationBarHeight is added only to bottom margins. Example at 90: both sit at the start edge
   * inset by vertical, Confirm at the top inset by horizontal, Cancel at the bottom inset by
   * horizontal plus the bar.
   */
  private void setButtonMargin(int vertical, int horizontal, int navigationBarHeight) {
    if (btnConfirm == null || btnCancel == null) {
      return;
    }
    ViewGroup.LayoutParams layoutParamsConfirm = btnConfirm.getLayoutParams();
    ViewGroup.LayoutParams layoutParamsCancel = btnCancel.getLayoutParams();
    // Both buttons must be children of a FrameLayout for gravity to apply; otherwise nothing
    // changes.
    if (!(layoutParamsConfirm instanceof FrameLayout.LayoutParams)
        || !(layoutParamsCancel instanceof FrameLayout.LayoutParams)) {
      return;
    }
    FrameLayout.LayoutParams confirmLayoutParams = (FrameLayout.LayoutParams) layoutParamsConfirm;
    FrameLayout.LayoutParams cancelLayoutParams = (FrameLayout.LayoutParams) layoutParamsCancel;
    if (targetDegree == IMGREVIEW_DEFAULT) {
      confirmLayoutParams.setMarginEnd(horizontal);
      confirmLayoutParams.topMargin = vertical;
      confirmLayoutParams.gravity = Gravity.END | Gravity.TOP;
      cancelLayoutParams.setMarginStart(horizontal);
      cancelLayoutParams.topMargin = vertical;
      cancelLayoutParams.gravity = Gravity.START | Gravity.TOP;
    } else if (targetDegree == 90) {
      confirmLayoutParams.setMarginStart(vertical);
      confirmLayoutParams.topMargin = horizontal;
      confirmLayoutParams.gravity = Gravity.START | Gravity.TOP;
      cancelLayoutParams.setMarginStart(vertical);
      cancelLayoutParams.bottomMargin = horizontal + navigationBarHeight;
      cancelLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
    } else if (targetDegree == 180) {
      confirmLayoutParams.setMarginStart(horizontal);
      confirmLayoutParams.bottomMargin = vertical + navigationBarHeight;
      confirmLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
      cancelLayoutParams.setMarginEnd(horizontal);
      cancelLayoutParams.bottomMargin = vertical + navigationBarHeight;
      cancelLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
    } else if (targetDegree == 270) {
      confirmLayoutParams.setMarginEnd(vertical);
      confirmLayoutParams.bottomMargin = horizontal + navigationBarHeight;
      confirmLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
      cancelLayoutParams.setMarginEnd(vertical);
      cancelLayoutParams.topMargin = horizontal;
      cancelLayoutParams.gravity = Gravity.END | Gravity.TOP;
    } else {
      Logger.e(TAG, "Please check whether target degree is valid");
    }
    btnConfirm.setLayoutParams(confirmLayoutParams);
    btnCancel.setLayoutParams(cancelLayoutParams);
  }

  /**
   * Sticky, so the last orientation posted before registration is delivered as soon as
   * registerOrientationBus runs.
   */
  @Subscribe(sticky = true)
  public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
    // -1 marks an orientation that is not known and is ignored.
    if (event == null || event.getOrientationChanged() == -1) {
      return;
    }
    if (mOrientation == event.getOrientationChanged()) {
      return;
    }
    // Re-rotates only while a full-screen page is up on fold-square or landscape products;
    // mOrientation is updated only then, so a skipped event is applied by a later one.
    if (uiService != null
        && uiService.isFullScreenPageShowing()
        && (CustomConfigurationUtil.isFoldProdSquareFullDisp()
        || CustomConfigurationUtil.isLandScapeProduct())) {
      updateLayout(event.getOrientationChanged());
      mOrientation = event.getOrientationChanged();
    }
  }

  /**
   * On fold-square products the top margin becomes the given margin plus the notch height; on
   * others it is set to 0.
   */
  private void setTopMargin(ViewGroup.LayoutParams layoutParams, int margin) {
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      int unfolderNotchMargin =
          CustomConfigurationUtil.isFoldProdSquareFullDisp()
              ? margin + BaseUiModel.from(getContext()).getUiInfo().get().notchHeight
              : 0;
      ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = unfolderNotchMargin;
    }
  }

  /**
   * Only takes effect when this page sits in a RelativeLayout; on an inward-fold product in flip
   * style it narrows to the preview width for aspect 1.7777778 and aligns right, otherwise it
   * spans the parent.
   */
  private void updateFlipLayout() {
    ViewGroup.LayoutParams viewGroupLayoutParams = getLayoutParams();
    if (viewGroupLayoutParams instanceof RelativeLayout.LayoutParams) {
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) viewGroupLayoutParams;
      boolean isFoldVer = CustomConfigurationUtil.isInwardFoldProductV();
      boolean isFlipMode = UiUtil.isFlipUiStyle(getContext());
      if (isFoldVer && isFlipMode) {
        layoutParams.width = BaseUiModel.from(getContext()).getPreviewAreaRect(1.7777778f).width();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      } else {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      }
      // getView() returns this page, so these params go straight back onto it.
      fullScreenView.getView().setLayoutParams(layoutParams);
    }
  }

  /**
   * Replaces only the left padding; the other three sides are kept.
   */
  private void setViewLeftPadding(View view) {
    if (view == null) {
      return;
    }
    int padding = AppUtil.getDimensionPixelSize(R.dimen.common_notch_padding_for_marx);
    view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(),
        view.getPaddingBottom());
  }

  /**
   * Replaces only the right padding; the other three sides are kept.
   */
  private void setViewRightPadding(View view) {
    if (view == null) {
      return;
    }
    int padding = AppUtil.getDimensionPixelSize(R.dimen.common_notch_padding_for_marx);
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding,
        view.getPaddingBottom());
  }

  /**
   * Posted to the main thread so bus changes and hasBusRegistered are handled on the UI thread.
   */
  public void unregisterOrientationBus() {
    HandlerThreadUtil.runOnMainThread(true, () -> doUnregisterOrientationBus());
  }

  private void doUnregisterOrientationBus() {
    if (hasBusRegistered) {
      ActivityUtil.getBus(getContext()).unregister(this);
      hasBusRegistered = false;
    }
  }

  public void registerOrientationBus() {
    HandlerThreadUtil.runOnMainThread(true, () -> doRegisterOrientationBus());
  }

  private void doRegisterOrientationBus() {
    if (!hasBusRegistered) {
      // After this the sticky orientation event is delivered to onOrientationChanged.
      ActivityUtil.getBus(getContext()).register(this);
      hasBusRegistered = true;
    }
  }

  /**
   * Refreshes the thumbnail and the button margins when the UI type changes.
   *
   * @param uiType the new UI type
   * @param isFullScreen whether the screen is in full screen mode
   */
  @Override
  public void onUiType(UiType uiType, boolean isFullScreen) {
    // Re-applies the thumbnail and image offset first, then margins, then the rotated layout,
    // which replaces the plain thumbnail set here.
    updateImageBitmap(resultData);
    int horizontal = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_default_start);
    int vertical = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
    ViewGroup.LayoutParams reviewConfirmBtnParams = btnConfirm.getLayoutParams();
    if (reviewConfirmBtnParams instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginParams =
          (ViewGroup.MarginLayoutParams) reviewConfirmBtnParams;
      marginParams.setMarginEnd(horizontal);
      setTopMargin(reviewConfirmBtnParams, vertical);
      btnConfirm.setLayoutParams(reviewConfirmBtnParams);
    }

    ViewGroup.LayoutParams reviewCancelBtnParams = btnCancel.getLayoutParams();
    if (reviewCancelBtnParams instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginParams =
          (ViewGroup.MarginLayoutParams) reviewCancelBtnParams;
      marginParams.setMarginStart(horizontal);
      setTopMargin(reviewCancelBtnParams, vertical);
      btnCancel.setLayoutParams(reviewCancelBtnParams);
    }
    // Uses the last stored orientation, since a UI-type change carries none.
    updateLayout(mOrientation);
  }

  /**
   * Shows the thumbnail as is and recomputes the vertical offset for its size; nothing happens
   * without a thumbnail.
   */
  private void updateImageBitmap(ReviewData resultData) {
    if (resultData == null || resultData.getThumbnail() == null) {
      return;
    }
    Bitmap bitmap = resultData.getThumbnail();
    imgReview.setImageBitmap(bitmap);
    adaptLayoutForImgReview(bitmap);
  }

  /**
   * True only for VISIBLE; INVISIBLE and GONE both count as not visible.
   */
  public boolean isVisible() {
    return getVisibility() == VISIBLE;
  }
}
