/*
 * Draws and lays out the guide bar for back-camera panorama capture. It is a RelativeLayout that
 * listens to BackPanoramaParameter changes. In preview state it paints the current preview image,
 * a guide line and a direction arrow into one reused ARGB bitmap. It hands that bitmap back
 * through setGuideBarImage and notifyParameterChanged, and shows it when its own
 * onParameterChanged receives the BackPanoramaParameter change. Orientation and shot-direction
 * changes resize and re-anchor the bar, compute the small-preview geometry, and update the tip
 * text. init must run before any other call, because nearly every path reads panoramaModeContext.
 */
package com.hihonor.camera2.mode.panorama.ui.back;

import com.hihonor.camera.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.ParameterChangedListener;
import com.hihonor.camera2.mode.panorama.algo.back.ArcsoftAlgo;
import com.hihonor.camera2.mode.panorama.algo.back.MorphoAlgo;
import com.hihonor.camera2.mode.panorama.algo.back.YuvUtils;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaParameter;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaPreviewState;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaSavingState;
import com.hihonor.camera2.mode.panorama.mode.BackPanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.state.AbstractPanoramaState;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.BitmapUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.Size;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Map;

/**
 * View class for the panorama guide bar. The flag pair (isPortrait, isHorizontalShot) picks the
 * arrow, line, crop and layout rules in every method below. Drawing can run on the
 * HandlerThreadUtil looper or on the main thread, and synchronized serializes those two callers.
 * View mutations are routed to the main looper.
 */
@Keep
@SuppressLint("ResourceType")
public class BackPanoramaGuideBar extends RelativeLayout implements ParameterChangedListener {
    /**
     * Scale factor applied to the small-preview width and delta when isFoldProdSquareFullDisp() is
     * true and the shot runs along the short screen edge.
     */
    private static final float HORIZONTAL_SCALE_RATIO = 1.7222222f;

    /**
     * Counterpart of HORIZONTAL_SCALE_RATIO for the branch where shot direction and screen
     * orientation differ.
     */
    private static final float VERTICAL_SCALE_RATIO = 1.125f;

    /**
     * Message that asks drawPreviewHandler to redraw the guide bar when a new small preview frame
     * is available.
     */
    private static final int MSG_PARAMETER_SMALL_PREVIEW = 1;

    /**
     * Message that makes drawHandler set the translucent bar background on the main thread.
     */
    private static final int MSG_UPDATE_MASK = 2;

    private static final float FLOAT_DOUBLE = 2.0f;

    private static final double ASPECT_TOLERANCE = 0.05;

    private static final float FLOAT_FIVE = 5.0f;

    private static final float PERCENT_80 = 0.8f;

    private static final float PERCENT_90 = 0.9f;

    private static final float PERCENT_95 = 0.95f;

    private static final int NUMBER_ONE_HUNDRED = 100;

    private static final double ASPECT_RATIO_16_9 = 1.0f * 9 / 16;

    private static final int TRANSLATE_ANIMATION_DURATION = 600;

    /**
     * Picture width used when panoramaModeContext.getPostPictureSize() returns null.
     * CAMERA_PICTURE_HEIGHT is the matching height.
     */
    private static final int CAMERA_PICTURE_WIDTH = 3264;

    private static final int CAMERA_PICTURE_HEIGHT = 2448;

    /**
     * Alpha passed to ColorDrawable.setAlpha, which takes a value from 0 to 255.
     */
    private static final int PANORAMA_BACK_BACKGROUND_ALPHA = 76;

    private static final String TAG = "OSGI_NCAM_BackPanoramaGuideBar";

    /**
     * PREVIEW_HEIGHT and PREVIEW_WIDTH are fallbacks when the mode context has no preview size.
     * PREVIEW_HEIGHT is also the divisor for the TahFullStents scaling in
     * updatePanoramaBarWidthAndHeight.
     */
    private static final int PREVIEW_HEIGHT = 1080;

    private static final int PREVIEW_WIDTH = 1440;

    private static final int PREVIEW_LAYOUT_HEIGHT = 1200;

    private static final int PREVIEW_LAYOUT_WIDTH = 1600;

    private static final int PREVIEW_MARGIN_TOP_VALUE = 36;

    /**
     * Percentage cropped from each end of the preview image along the shot direction in
     * drawPreviewImageToCanvas. For example, a width of 1440 keeps x from 72 to 1368.
     */
    private static final int PREVIEW_CROPPING_RATIO = 5;

    /**
     * APP_DIRECTION_HORIZONTAL and APP_DIRECTION_VERTICAL are the two values of
     * appPanoramaDirection. They choose which preview-image edges are cropped and where the image
     * lands.
     */
    private static final int APP_DIRECTION_HORIZONTAL = 0;

    private static final int APP_DIRECTION_VERTICAL = 1;

    /**
     * Top offset subtracted from the small-preview Y for 4:3 previews. It is 0 on landscape
     * products, otherwise 36 dp converted to pixels by AppUtil.dpToPixel.
     */
    private static final int PREVIEW_MARGIN_TOP =
            CustomConfigurationUtil.isLandScapeProduct() ? 0 : AppUtil.dpToPixel(PREVIEW_MARGIN_TOP_VALUE);

    private OnWindowFocusStatusListenerInterface windowFocusStatusListener = null;

    private PanoramaModeContextInterface panoramaModeContext;

    /**
     * Cached by adjustLayout from isScreenPortrait(). Arrow, line and animation code read this
     * cache, so adjustLayout has to run before them after a rotation.
     */
    private boolean isPortrait;

    /**
     * Mirrors window focus: set to true in init and updated in onWindowFocusChanged.
     * onParameterChanged uses it to decide between displaying the stored guide image and
     * redrawing.
     */
    private boolean isAcitive;

    /**
     * Set by onShow and onHide. When false, small-preview redraws and hint updates are skipped.
     */
    private boolean isShown;

    /**
     * directionUp, directionDown and directionRight are loaded lazily by initDirectionBitmap and
     * kept for the view's lifetime. Each can still be null if loading fails, which is why the
     * geometry code checks them.
     */
    private Bitmap directionUp;

    private Bitmap directionDown;

    private Bitmap directionRight;

    /**
     * The arrow and container picked by chooseArrowAndLineaLayout. hideAnimation sets
     * animationArrow to null, so it must be picked again before the next show.
     */
    private ImageView animationArrow;

    private RelativeLayout barLayout;

    private LinearLayout animationLinearLayout;

    private UiServiceInterface uiService;

    private float animationStartX;

    private float animationEndX;

    private float animationStartY;

    private float animationEndY;

    /**
     * Recomputed before every preview draw from isPhoneAndAppDirectionApeak().
     * APP_DIRECTION_HORIZONTAL means the shot runs along the screen's short axis.
     */
    private int appPanoramaDirection = APP_DIRECTION_HORIZONTAL;

    /**
     * Size that canvasBitmap was created for. handleCanvasBitmap compares against it to decide
     * when to recreate the bitmap.
     */
    private int currentWidth = 0;

    private int currentHeight = 0;

    /**
     * Arrow draw position and guide line endpoints filled in by the getPreviewLoc* helpers for the
     * isSupportArcsoftPanorama path. The Point objects are reused on every draw instead of being
     * reallocated.
     */
    private float arrowRealCoordinateX = 0.0f;

    private float arrowRealCoordinateY = 0.0f;

    /**
     * Single off-screen bitmap reused across draws and published via setGuideBarImage. It stays
     * null when the guide bar size is not positive.
     */
    private Bitmap canvasBitmap = null;

    private Point lineBeginPoint = new Point();

    private Point lineEndPoint = new Point();

    /**
     * Last hint resource id that was announced. It keeps updateHint from repeating the
     * accessibility announcement while the hint is unchanged.
     */
    private int oldHintId = 0;

    private AbstractPanoramaState panoramaCaptureState;

    private ImageView guideBarImage;

    private TipsPlatformService mTipService;

    TipsPlatformService tipService;

    /**
     * Runs on the looper returned by HandlerThreadUtil.getLooper(). Small-preview redraws are
     * queued here from onParameterChanged. They are deduplicated with hasMessages, so a burst of
     * frames causes at most one pending redraw.
     */
    private Handler drawPreviewHandler = new Handler(HandlerThreadUtil.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PARAMETER_SMALL_PREVIEW:
                    // Drops the redraw unless the mode is in preview state. A null state also
                    // fails this instanceof check.
                    if (!(panoramaModeContext.getCurrentState() instanceof BackPanoramaPreviewState)) {
                        return;
                    }
                    Mode.CaptureFlow mCaptureFlow = panoramaModeContext.getMode().getCaptureFlow();
                    // Draws only while the bar is shown and the capture flow is a
                    // BackPanoramaCaptureFlowImpl that is not processing a capture, so the preview
                    // overlay is not repainted during capture.
                    if (isShown && mCaptureFlow instanceof BackPanoramaCaptureFlowImpl
                            && !((BackPanoramaCaptureFlowImpl) mCaptureFlow).getisInCaptureProcessing()) {
                        drawLineAndArrowInPreviewState();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Main-looper handler used to change barLayout's background from the drawing thread. View
     * properties are only touched on the UI thread.
     */
    private Handler drawHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_MASK:
                    ColorDrawable colorDrawable = new ColorDrawable(AppUtil.getColor(R.color.panorama_back_input_guide_bg));
                    colorDrawable.setAlpha(PANORAMA_BACK_BACKGROUND_ALPHA);
                    barLayout.setBackground(colorDrawable);
                    break;
                default:
                    break;
            }
        }
    };

    public BackPanoramaGuideBar(Context context) {
        super(context);
    }

    public BackPanoramaGuideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Entry point that repaints canvasBitmap. It can be called from the main thread
     * (onParameterChanged, updateUiInPreviewState) and from drawPreviewHandler's looper, and
     * synchronized keeps their use of canvasBitmap and the reused Points from interleaving.
     */
    public synchronized void drawLineAndArrowInPreviewState() {
        if (isInvalidState()) {
            return;
        }
        // Loaded before size and radius are computed, because both read the arrow bitmaps'
        // dimensions.
        initDirectionBitmap();
        final boolean isHorizontal = BackPanoramaParameter.instance().isHorizontalShot(panoramaModeContext);
        Size size = getGuideBarSize(isHorizontal);
        int width = size.getWidth();
        int height = size.getHeight();
        // Recreates an existing bitmap when the size changed. The null branch below covers the
        // first draw and a bitmap left null by an earlier non-positive size.
        handleCanvasBitmap(width, height);
        if (canvasBitmap == null) {
            if (width > 0 && height > 0) {
                canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            currentWidth = width;
            currentHeight = height;
        }
        // Chooses between two geometry models. Both end by drawing onto canvasBitmap and
        // publishing it.
        if (CustomConfigurationUtil.isSupportArcsoftPanorama()) {
            calcuLineAndArrowParamsForArcsoftPano(isHorizontal, width, height);
        } else {
            calcuLineAndArrowParams(isHorizontal, width, height);
        }
    }

    /**
     * Returns true only when a state exists and is not BackPanoramaPreviewState, so a null state
     * lets drawing proceed.
     */
    private boolean isInvalidState() {
        return panoramaModeContext.getCurrentState() != null
                && (!(panoramaModeContext.getCurrentState() instanceof BackPanoramaPreviewState));
    }

    /**
     * Gets the bar size from the selected algorithm class and swaps the axes when isHorizontal
     * equals isPortrait. For example, a returned 300x1000 for a horizontal shot in portrait
     * becomes width 1000, height 300.
     */
    private Size getGuideBarSize(boolean isHorizontal) {
        int width;
        int height;
        android.util.Size size = CustomConfigurationUtil.isSupportArcsoftPanorama()
                ? ArcsoftAlgo.getGuideBarLayoutSize(isHorizontal, isPortrait)
                : MorphoAlgo.getGuideBarLayoutSize(isHorizontal, isPortrait);
        if (isHorizontal == isPortrait) {
            width = size.getHeight();
            height = size.getWidth();
        } else {
            width = size.getWidth();
            height = size.getHeight();
        }
        return new Size(width, height);
    }

    /**
     * Recycles the old bitmap before replacing it, so memory is not held twice. It does nothing
     * when canvasBitmap is null, which leaves first-time creation to the caller.
     */
    private void handleCanvasBitmap(int width, int height) {
        if (currentWidth != width || currentHeight != height) {
            if (canvasBitmap != null) {
                canvasBitmap.recycle();
                canvasBitmap = null;
                if (width > 0 && height > 0) {
                    canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                currentWidth = width;
                currentHeight = height;
            }
        }
    }

    /**
     * Arrow placement for the non-isSupportArcsoftPanorama path. The preview image occupies the
     * span from the bar's start edge to arrowx or arrowy. The arrow sits past that span, offset by
     * the hint margin, and centered on the cross axis with half the arrow size from
     * calculateRadius.
     */
    private void calcuLineAndArrowParams(boolean isHorizontal, int width, int height) {
        Size cameraPictureSize = getCameraPictureSize();
        int cameraPictureWidth = cameraPictureSize.getWidth();
        int cameraPictureHeight = cameraPictureSize.getHeight();
        float ratio = getLineAndArrowRation();
        Bitmap directArrow = getArrowBitmap(isHorizontal);
        float arrowx;
        float arrowy;
        float appArrowX;
        float appArrowY;
        // Dimension converted with AppUtil.toBaseDimension. It spaces the arrow from the edge of
        // the preview image.
        int directionTopOffSetValue = AppUtil.toBaseDimension(getDimensionPixelSize(R.dimen.panorama_back_portrait_hint_margin_top));
        int length = calculateRadius(isHorizontal);
        if (isHorizontal) {
            if (isPortrait) {
                // With height 1000, picture 3264x2448 and ratio 0.9, getArrowxForDirectRight gives
                // 1000*2448/(3264*0.9) = 833.
                arrowx = getArrowxForDirectRight(height, cameraPictureWidth, cameraPictureHeight, ratio);
                arrowy = height / 2.0f - length;
                appArrowX = directionTopOffSetValue + arrowx;
                appArrowY = arrowy;
            } else {
                arrowx = width / 2.0f - length;
                arrowy = getArrowyForDirectDown(width, cameraPictureWidth, cameraPictureHeight, ratio);
                appArrowX = arrowx;
                appArrowY = directionTopOffSetValue + arrowy;
            }
        } else {
            if (!isPortrait) {
                arrowx = getArrowxForDirectRightSpecial(height, cameraPictureWidth, cameraPictureHeight, ratio);
                arrowy = height / 2.0f - length;
                appArrowX = directionTopOffSetValue + arrowx;
                appArrowY = arrowy;
            } else {
                // getArrowyForDirectUp dereferences directionUp, so it is only called when
                // directionUp is loaded. Otherwise the arrow is placed at y 0.
                arrowy = directionUp != null
                        ? getArrowyForDirectUp(width, height, cameraPictureWidth, cameraPictureHeight, ratio)
                        : 0.0f;
                arrowx = width / 2.0f - length;
                appArrowX = arrowx;
                // For an upward shot the arrow goes above the preview span, so the offset is
                // subtracted instead of added.
                appArrowY = arrowy - directionTopOffSetValue;
            }
        }
        // The line starts at the inner edge of the preview span and ends at the far edge of the
        // bar, as computed by calculateBeginPoint and calculateEndPoint.
        Point beginPoint = calculateBeginPoint(isHorizontal, arrowx, arrowy, width, height);
        Point endPoint = calculateEndPoint(isHorizontal, width, height);
        drawLineAndArrow(directArrow, new int[] {width, height}, new float[] {arrowx, arrowy},
                new float[] {appArrowX, appArrowY}, new Point[] {beginPoint, endPoint});
    }

    /**
     * Geometry for the isSupportArcsoftPanorama path. The getPreviewLoc* helpers write the arrow
     * position and line endpoints into fields and return only the preview span length used to
     * place the image.
     */
    private void calcuLineAndArrowParamsForArcsoftPano(boolean isHorizontal, int width, int height) {
        Size cameraPictureSize = getCameraPictureSize();
        int cameraPictureWidth = cameraPictureSize.getWidth();
        int cameraPictureHeight = cameraPictureSize.getHeight();
        Bitmap directArrow = getArrowBitmap(isHorizontal);
        int directionTopOffSetValue = AppUtil.toBaseDimension(getDimensionPixelSize(R.dimen.panorama_back_portrait_hint_margin_top));
        float previewLoc = isHorizontal
                ? getPreviewLocInHorizontalShot(width, height, cameraPictureWidth, cameraPictureHeight,
                directionTopOffSetValue)
                : getPreviewLocInNonHorizontalShot(width, height, cameraPictureWidth, cameraPictureHeight,
                directionTopOffSetValue);
        drawLineAndArrowForArcsoftPano(directArrow, new int[] {width, height}, previewLoc,
                new float[] {arrowRealCoordinateX, arrowRealCoordinateY}, new Point[] {lineBeginPoint, lineEndPoint});
    }

    /**
     * Resource pixel size passed through AppUtil.toBaseDimension. It is 0 when the resource is
     * missing or init has not run.
     */
    private int getBaseDimension(int dimensionId) {
        return AppUtil.toBaseDimension(getDimensionPixelSize(dimensionId));
    }

    /**
     * For a vertical shot in portrait, the preview fills the bottom of the bar from previewLoc
     * down. The line runs up from previewLoc to y 2, and the arrow sits above previewLoc. Example:
     * width 300, height 1000 and picture 3264x2448 give previewLoc 1000 - 300*3264/2448 = 600.
     */
    private float getPreviewLocInNonHorizontalShot(int width, int height, int cameraPictureWidth,
                                                   int cameraPictureHeight, int directionTopOffSetValue) {
        float arrowx;
        float arrowy;
        float previewLoc = 0.0f;
        if (isPortrait) {
            int appHalfWidth = 0;
            // When directionUp is null, previewLoc and arrowRealCoordinateY keep their previous
            // values; previewLoc stays 0.
            if (directionUp != null) {
                appHalfWidth = directionUp.getWidth() / 2;
                arrowy = getArrowyForDirectUpForArcsoftPano(width, height, cameraPictureWidth, cameraPictureHeight);
                previewLoc = arrowy;
                arrowRealCoordinateY = previewLoc - directionTopOffSetValue - directionUp.getHeight();
            }
            arrowx = width / 2.0f;
            arrowRealCoordinateX = arrowx - appHalfWidth;
            lineBeginPoint.x = (int) arrowx;
            lineBeginPoint.y = 2;
            lineEndPoint.x = (int) arrowx;
            lineEndPoint.y = (int) previewLoc;
        } else {
            int appHalfHeight = 0;
            if (directionRight != null) {
                appHalfHeight = directionRight.getHeight() / 2;
            }
            arrowx = getArrowxForDirectRightSpecialForArcsoftPano(height, cameraPictureWidth, cameraPictureHeight);
            previewLoc = arrowx;
            arrowRealCoordinateX = directionTopOffSetValue + arrowx;
            arrowy = height / 2.0f;
            arrowRealCoordinateY = arrowy - appHalfHeight;
            lineBeginPoint.x = (int) arrowx;
            lineBeginPoint.y = (int) arrowy;
            lineEndPoint.x = width - 2;
            lineEndPoint.y = (int) arrowy;
        }
        return previewLoc;
    }

    /**
     * For a horizontal shot, the preview span is measured along x in portrait and along y in
     * landscape. The line continues to 2 pixels short of the far edge. Example for portrait:
     * height 300 and picture 3264x2448 give previewLoc 300*2448/3264 = 225, and the line runs from
     * (225,150) to (width-2,150).
     */
    private float getPreviewLocInHorizontalShot(int width, int height, int cameraPictureWidth,
                                                int cameraPictureHeight, int directionTopOffSetValue) {
        float arrowx;
        float previewLoc = 0.0f;
        if (isPortrait) {
            int appHalfHeight = 0;
            if (directionRight != null) {
                appHalfHeight = directionRight.getHeight() / 2;
            }
            previewLoc = getArrowxForDirectRightForArcsoftPano(height, cameraPictureWidth, cameraPictureHeight);
            arrowRealCoordinateX = previewLoc + directionTopOffSetValue;
            arrowx = height / 2.0f;
            arrowRealCoordinateY = arrowx - appHalfHeight;
            lineBeginPoint.x = (int) previewLoc;
            lineBeginPoint.y = (int) arrowx;
            lineEndPoint.y = (int) arrowx;
            lineEndPoint.x = width - 2;
        } else {
            int appHalfWidth = 0;
            if (directionDown != null) {
                appHalfWidth = directionDown.getWidth() / 2;
            }
            // In landscape, width 300 with the same picture size gives previewLoc 300*3264/2448 =
            // 400. The line then runs down the center to height - 2.
            previewLoc = getArrowyForDirectDownForArcsoftPano(width, cameraPictureWidth, cameraPictureHeight);
            arrowx = width / 2.0f;
            arrowRealCoordinateX = arrowx - appHalfWidth;
            arrowRealCoordinateY = directionTopOffSetValue + previewLoc;
            lineBeginPoint.x = (int) arrowx;
            lineBeginPoint.y = (int) previewLoc;
            lineEndPoint.x = (int) arrowx;
            lineEndPoint.y = height - 2;
        }
        return previewLoc;
    }

    /**
     * Far end of the guide line: the bar edge opposite the preview along the shot axis, at the
     * cross-axis center. For an upward shot in portrait that is the top, y 0.
     */
    private Point calculateEndPoint(boolean isHorizontal, int width, int height) {
        Point point = new Point();
        if (isHorizontal) {
            if (!isPortrait) {
                point.x = (int) (width / 2.0f);
                point.y = height;
            } else {
                point.x = width;
                point.y = (int) (height / 2.0f);
            }
        } else {
            if (isPortrait) {
                point.x = (int) (width / 2.0f);
                point.y = 0;
            } else {
                point.x = width;
                point.y = (int) (height / 2.0f);
            }
        }
        return point;
    }

    /**
     * Near end of the guide line, at the arrow position along the shot axis. For an upward shot in
     * portrait it starts below the arrow by adding the arrow height.
     */
    private Point calculateBeginPoint(boolean isHorizontal, float arrowx, float arrowy, int width, int height) {
        Point point = new Point();
        int arrowUpHeight = (directionUp != null) ? directionUp.getHeight() : 0;
        if (isHorizontal) {
            if (!isPortrait) {
                point.x = (int) (width / 2.0f);
                point.y = (int) arrowy;
            } else {
                point.x = (int) arrowx;
                point.y = (int) (height / 2.0f);
            }
        } else {
            if (isPortrait) {
                point.x = (int) (width / 2.0f);
                point.y = (int) arrowy + arrowUpHeight;
            } else {
                point.x = (int) arrowx;
                point.y = (int) (height / 2.0f);
            }
        }
        return point;
    }

    /**
     * Preview span that keeps the picture's aspect along the bar. Height 1000 with picture
     * 3264x2448 gives 1000*2448/3264 = 750. The int product is cast to float before dividing, so
     * the fraction is kept.
     */
    private float getArrowxForDirectRightForArcsoftPano(int height, int cameraPictureWidth,
                                                        int cameraPictureHeight) {
        return (float) (height * cameraPictureHeight) / cameraPictureWidth;
    }

    private float getArrowyForDirectUpForArcsoftPano(int width, int height, int cameraPictureWidth,
                                                     int cameraPictureHeight) {
        // The span measured from the bottom edge. The result is the y where the preview begins.
        return height - (float) (width * cameraPictureWidth) / cameraPictureHeight;
    }

    private float getArrowyForDirectDownForArcsoftPano(int width, int cameraPictureWidth, int cameraPictureHeight) {
        return (float) (width * cameraPictureWidth) / cameraPictureHeight;
    }

    private float getArrowxForDirectRightSpecialForArcsoftPano(int height, int cameraPictureWidth,
                                                               int cameraPictureHeight) {
        return (float) (height * cameraPictureHeight) / cameraPictureWidth;
    }

    /**
     * Fixed at PERCENT_90. The same ratio also sets the small-preview scale in
     * setSmallPreviewInfo, so the drawn span and the scaled preview stay consistent.
     */
    private float getLineAndArrowRation() {
        float ratio = PERCENT_90;
        return ratio;
    }

    /**
     * Dividing by the 0.9 ratio widens the span by about 11%. The final int cast truncates the
     * fraction.
     */
    private int getArrowxForDirectRight(int height, int cameraPictureWidth, int cameraPictureHeight, float ratio) {
        return (int) (height * cameraPictureHeight / (cameraPictureWidth * ratio));
    }

    private float getArrowyForDirectUp(int width, int height, int cameraPictureWidth, int cameraPictureHeight,
                                       float ratio) {
        // width*cameraPictureWidth is evaluated as int before the float division, so a very large
        // width times picture size could overflow int. The arrow height is subtracted so the arrow
        // fits above the span.
        return height - width * cameraPictureWidth / (cameraPictureHeight * ratio) - directionUp.getHeight();
    }

    private float getArrowyForDirectDown(int width, int cameraPictureWidth, int cameraPictureHeight, float ratio) {
        return width * cameraPictureWidth / (cameraPictureHeight * ratio);
    }

    private float getArrowxForDirectRightSpecial(int height, int cameraPictureWidth, int cameraPictureHeight,
                                                 float ratio) {
        return height * cameraPictureHeight / (cameraPictureWidth * ratio);
    }

    /**
     * Returns half the arrow's size across the shot axis, or 0 when the needed arrow bitmap is
     * null. Every non-null branch reaches a division by 2.
     */
    private int calculateRadius(boolean isHorizontal) {
        int length = 0;
        if (isHorizontal) {
            if (!isPortrait) {
                if (directionDown == null) {
                    return length;
                }
                length = directionDown.getWidth();
            } else {
                if (directionRight == null) {
                    return length;
                }
                length = directionRight.getHeight();
            }
        } else if (isPortrait) {
            if (directionUp != null) {
                length = directionUp.getWidth();
            }
            return length / 2;
        } else {
            if (directionRight == null) {
                return length;
            }
            length = directionRight.getHeight();
        }
        return length / 2;
    }

    /**
     * Arrow per case: right for a horizontal shot in portrait, down for horizontal in landscape,
     * up for vertical in portrait, right for vertical in landscape.
     */
    private Bitmap getArrowBitmap(boolean isHorizontal) {
        Bitmap directArrow;
        if (isHorizontal) {
            if (isPortrait) {
                directArrow = directionRight;
            } else {
                directArrow = directionDown;
            }
        } else {
            if (isPortrait) {
                directArrow = directionUp;
            } else {
                directArrow = directionRight;
            }
        }
        return directArrow;
    }

    /**
     * Draw order is preview image, then line, then arrow, so the arrow stays on top. The filled
     * bitmap is published through the parameter singleton, and the notify call reaches
     * onParameterChanged, which puts the bitmap on guideBarImage.
     */
    private void drawLineAndArrow(Bitmap directArrow, int[] size, float[] arrow, float[] appArrow, Point[] points) {
        if (canvasBitmap != null) {
            Canvas canvas = new Canvas(canvasBitmap);
            // drawPreviewImageToCanvas receives arrowx as its horizontal limit and arrowy as its
            // vertical limit.
            if (BackPanoramaParameter.instance().getPreviewImage() != null) {
                drawPreviewImageToCanvas(canvas, (int) arrow[0], (int) arrow[1], size[0], size[1]);
            }
            DevkitUiUtil.drawLinesInPanoramaMode(canvas, points[0], points[1]);
            canvas.drawBitmap(directArrow, appArrow[0], appArrow[1], null);
            BackPanoramaParameter.instance().setGuideBarImage(canvasBitmap);
            BackPanoramaParameter.instance().notifyParameterChanged(BackPanoramaParameter.class, null);
        }
    }

    /**
     * Same sequence as drawLineAndArrow, but the preview is drawn only when none of the checks in
     * isPreviewImageRecycled fails.
     */
    private void drawLineAndArrowForArcsoftPano(Bitmap directArrow, int[] size, float arrow, float[] appArrow,
                                                Point[] points) {
        if (canvasBitmap != null) {
            Canvas canvas = new Canvas(canvasBitmap);
            if (!isPreviewImageRecycled()) {
                drawPreviewImageToCanvasForArcsoftPano(canvas, arrow, size[0], size[1]);
            }
            DevkitUiUtil.drawLinesInPanoramaMode(canvas, points[0], points[1]);
            canvas.drawBitmap(directArrow, appArrow[0], appArrow[1], null);
            BackPanoramaParameter.instance().setGuideBarImage(canvasBitmap);
            BackPanoramaParameter.instance().notifyParameterChanged(BackPanoramaParameter.class, null);
        }
    }

    /**
     * Preview is unusable if it is missing, its bitmap is recycled, or YuvUtils reports the small
     * preview image recycled.
     */
    private boolean isPreviewImageRecycled() {
        return BackPanoramaParameter.instance().getPreviewImage() == null
                || BackPanoramaParameter.instance().getPreviewImage().isRecycled()
                || YuvUtils.isSmallPreviewImageRecycled();
    }

    /**
     * The Rect is the destination on the canvas. The null source argument to drawBitmap scales the
     * whole preview into it. The preview fills the bottom part (from previewLoc down) for vertical
     * portrait, the top part for vertical landscape, and the left part up to previewLoc otherwise.
     */
    private void drawPreviewImageToCanvasForArcsoftPano(Canvas canvas, float previewLoc, int width, int height) {
        if (isPreviewImageRecycled()) {
            return;
        }
        Rect srcRect;
        appPanoramaDirection = (!isPhoneAndAppDirectionApeak()) ? APP_DIRECTION_VERTICAL : APP_DIRECTION_HORIZONTAL;
        if (appPanoramaDirection == APP_DIRECTION_VERTICAL) {
            if (isPortrait) {
                srcRect = new Rect(0, (int) previewLoc, width, height);
            } else {
                srcRect = new Rect(0, 0, width, (int) previewLoc);
            }
        } else {
            srcRect = new Rect(0, 0, (int) previewLoc, height);
        }
        // Sets the background through the main thread because this method can run on the drawing
        // looper.
        HandlerThreadUtil.runOnMainThread(this::applyBarBackgroundColor);
        // Checked a second time right before drawing, since the preview can be recycled while the
        // rectangle is being computed. The IllegalStateException catch covers recycling that still
        // happens between the check and the draw.
        if (!isPreviewImageRecycled()) {
            BackPanoramaParameter.instance().setPreviewUseFlag(true);
            try {
                canvas.drawBitmap(BackPanoramaParameter.instance().getPreviewImage(), null, srcRect, null);
            } catch (IllegalStateException e) {
                Logger.e(TAG, "recycled bitmap");
            }
            BackPanoramaParameter.instance().setPreviewUseFlag(false);
        }
    }

    /**
     * Non-isSupportArcsoftPanorama preview draw. Five percent is cropped from each end of the
     * source along the shot direction, and the rest is stretched into the preview span of the bar.
     * It returns early when there is no canvas or the preview is missing or recycled.
     */
    public void drawPreviewImageToCanvas(Canvas canvas, int arrow, int appArrow, int width, int height) {
        if (canvas == null) {
            return;
        }
        int widthNow;
        int heightNow;
        Rect srcRect;
        if (BackPanoramaParameter.instance().getPreviewImage() == null
                || BackPanoramaParameter.instance().getPreviewImage().isRecycled()) {
            return;
        }
        int arrowUpHeight = getDirectionUpHeight();
        widthNow = BackPanoramaParameter.instance().getPreviewImage().getWidth();
        heightNow = BackPanoramaParameter.instance().getPreviewImage().getHeight();
        appPanoramaDirection = (!isPhoneAndAppDirectionApeak()) ? APP_DIRECTION_VERTICAL : APP_DIRECTION_HORIZONTAL;
        Rect destRect;
        // 沿拍摄方向裁掉预览图两端各5%
        if (appPanoramaDirection == APP_DIRECTION_VERTICAL) {
            srcRect = new Rect(widthNow * PREVIEW_CROPPING_RATIO / NUMBER_ONE_HUNDRED, 0,
                    widthNow * (NUMBER_ONE_HUNDRED - PREVIEW_CROPPING_RATIO) / NUMBER_ONE_HUNDRED, heightNow);
            if (isPortrait) {
                // In portrait the image starts below the up arrow, at appArrow plus the arrow
                // height, and extends to the bottom edge.
                destRect = new Rect(0, appArrow + arrowUpHeight, width, height);
            } else {
                destRect = new Rect(0, 0, width, appArrow);
            }
        } else {
            srcRect = new Rect(0, heightNow * PREVIEW_CROPPING_RATIO / NUMBER_ONE_HUNDRED, widthNow,
                    heightNow * (NUMBER_ONE_HUNDRED - PREVIEW_CROPPING_RATIO) / NUMBER_ONE_HUNDRED);
            destRect = new Rect(0, 0, arrow, height);
        }
        // Queues at most one pending background update, so repeated frames do not flood the main
        // looper.
        if (!drawHandler.hasMessages(MSG_UPDATE_MASK)) {
            drawHandler.sendEmptyMessage(MSG_UPDATE_MASK);
        }
        // setPreviewUseFlag is true only while the preview bitmap is being read. A recycle that
        // slips through is logged rather than propagated.
        if (BackPanoramaParameter.instance().getPreviewImage() != null) {
            BackPanoramaParameter.instance().setPreviewUseFlag(true);
            try {
                canvas.drawBitmap(BackPanoramaParameter.instance().getPreviewImage(), srcRect, destRect, null);
            } catch (IllegalStateException e) {
                Logger.e(TAG, "recycled bitmap");
            }
            BackPanoramaParameter.instance().setPreviewUseFlag(false);
        }
    }

    private int getDirectionUpHeight() {
        if (directionUp != null) {
            return directionUp.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * True when the screen is portrait and the shot is horizontal, or the screen is landscape and
     * the shot is vertical. The shot then runs across the bar's short axis, which maps to
     * APP_DIRECTION_HORIZONTAL.
     */
    private boolean isPhoneAndAppDirectionApeak() {
        boolean repeatStatePanoramaTag = BackPanoramaParameter.instance().isHorizontalShot(panoramaModeContext);
        boolean horizontalShotAndIsPortrait = (isPortrait && repeatStatePanoramaTag)
                || (!isPortrait && !repeatStatePanoramaTag);
        if (horizontalShotAndIsPortrait) {
            return true;
        }
        return false;
    }

    /**
     * Flip-stents sizing. It chooses the available span along the bar for the current pairing of
     * screen and shot direction, then derives the other side from the incoming aspect. Example:
     * inputs 1000 and 250 give ratio 4, so a span of 800 yields 800 by 200.
     */
    private Size resetWidthAndHeightForFlipStents(int appPanoramaBarWidth, int appPanoramaBarHeight,
                                                  boolean isPhoneAndHorizontal, boolean isHorizontalShot) {
        Rect currentPreviewAreaRect = BaseUiModel.from(getContext()).getCurrentPreviewAreaRect();
        float ratio = (float) appPanoramaBarWidth / appPanoramaBarHeight;
        int width;
        if (isPhoneAndHorizontal && isHorizontalShot || !isPhoneAndHorizontal && !isHorizontalShot) {
            width = currentPreviewAreaRect.width();
        } else if (isPhoneAndHorizontal && !isHorizontalShot
                && !UiDataModel.getInstance().getFlipStentsUiData().isVerticalSwitch()) {
            width = currentPreviewAreaRect.bottom
                    - getBaseDimension(R.dimen.horizontal_bottom_and_top_bar_margin_vertical)
                    - (UiDataModel.getInstance().getUiInfo().notchHeight
                    + getBaseDimension(R.dimen.more_menu_layout_height)
                    + getBaseDimension(R.dimen.more_menu_cover_extra_height)
                    + getBaseDimension(R.dimen.config_info_item_margin_top));
        } else if (!isPhoneAndHorizontal && isHorizontalShot
                && !UiDataModel.getInstance().getFlipStentsUiData().isVerticalSwitch()) {
            width = currentPreviewAreaRect.bottom
                    - getBaseDimension(R.dimen.horizontal_bottom_and_top_bar_margin_vertical)
                    - UiDataModel.getInstance().getUiInfo().notchHeight;
        } else {
            width = UiDataModel.getInstance().getContainerRect(Location.FOOTER_BAR, 0).top
                    - currentPreviewAreaRect.top
                    - getBaseDimension(R.dimen.horizontal_bottom_and_top_bar_margin_vertical) * 2;
        }
        int height = (int) (width / ratio);
        return new Size(width, height);
    }

    /**
     * Refreshes isPortrait from the current orientation, then rewrites barLayout's RelativeLayout
     * params. It also stores barLayout, which both background setters use, so it has to run before
     * either of them.
     */
    private void adjustLayout() {
        isPortrait = isScreenPortrait();
        Logger.d(TAG, "adjustLayout isPortrait == " + isPortrait);
        barLayout = findViewById(R.id.country_bar_layout);
        if (barLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
            if (relativeLayoutParams == null) {
                return;
            }
            updatePanoramaBarWidthAndHeight(BackPanoramaParameter.instance().isHorizontalShot(panoramaModeContext),
                    isPortrait, relativeLayoutParams);
            barLayout.setLayoutParams(relativeLayoutParams);
        }
        barLayout.requestLayout();
    }

    /**
     * Base size comes from the selected algorithm class. It is scaled for TahFullStents and
     * resized for flip-stents, then one of three placement helpers applies margins, rules and
     * size.
     */
    private void updatePanoramaBarWidthAndHeight(boolean isHorizontalShot, boolean isPhoneScreenPortrait,
                                                 RelativeLayout.LayoutParams relativeLayoutParams) {
        int width;
        int height;
        // All three placement helpers only add rules with addRule, and this helper runs on the
        // same params before any of them.
        DevkitUiUtil.deleteRelativeLayoutRule(relativeLayoutParams);
        Logger.d(TAG, "updatePanoramaBarWidthAndHeight isPortrait == " + isPhoneScreenPortrait + "  isHorizontalShot =" + isHorizontalShot);
        android.util.Size size = CustomConfigurationUtil.isSupportArcsoftPanorama()
                ? ArcsoftAlgo.getGuideBarLayoutSize(isHorizontalShot, isPortrait)
                : MorphoAlgo.getGuideBarLayoutSize(isHorizontalShot, isPortrait);
        height = size.getHeight();
        width = size.getWidth();

        if (UiUtil.isTahFullStents(getContext())) {
            int moreMenuWidth = BaseUiModel.from(getContext()).geUiData()
                    .getViewLayoutInfo(ViewLabel.MORE_MENU_AREA, 0).getRect().width();
            // Scales both sides by the more-menu width over PREVIEW_HEIGHT. For example, a side of
            // 1000 and a menu width of 540 give 1000*540/1080 = 500. The multiplication happens
            // first in int arithmetic.
            height = height * moreMenuWidth / PREVIEW_HEIGHT;
            width = width * moreMenuWidth / PREVIEW_HEIGHT;
        }
        if (UiUtil.isFlipStentsUiStyle(getContext())) {
            // Locals are passed as height then width. The returned Size's width becomes height and
            // its height becomes width.
            Size appPanoramaBarWidthHeight = resetWidthAndHeightForFlipStents(height, width,
                    isPhoneScreenPortrait, isHorizontalShot);
            height = appPanoramaBarWidthHeight.getWidth();
            width = appPanoramaBarWidthHeight.getHeight();
        }
        // Each helper receives the local height first. In
        // updatePanoramaBarForPortraitAndHorizontal and updatePanoramaBarForDefault the first size
        // parameter is named width, so the layout width is set from this local height.
        if (isHorizontalShot && isPhoneScreenPortrait) {
            updatePanoramaBarForPortraitAndHorizontal(relativeLayoutParams, height, width);
        } else if (!isHorizontalShot && isPhoneScreenPortrait || isHorizontalShot && !isPhoneScreenPortrait) {
            updatePanoramaBarForLongEdgeDirection(relativeLayoutParams, isHorizontalShot, height, width);
        } else {
            updatePanoramaBarForDefault(relativeLayoutParams, height, width);
        }
    }

    /**
     * Landscape screen with a vertical shot. Phones center the bar in flip-stents, otherwise they
     * align it to the right or left edge according to orientation. Tablets align it to the edge in
     * TahFullStents, otherwise they offset it from the left to center it within the preview area.
     */
    private void updatePanoramaBarForDefault(RelativeLayout.LayoutParams relativeLayoutParams, int width, int height) {
        int screenOrientation;
        int offsetX;
        if (BaseUiModel.from(getContext()).getUiInfo().get().uiType == UiType.PHONE) {
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                // Flipstents模式下，水平和垂直界面，都在预览中间
                relativeLayoutParams.leftMargin = 0;
                relativeLayoutParams.rightMargin = 0;
                relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                // 90度横向水平界面预览右对齐， 270度预览左对齐
                screenOrientation = panoramaModeContext.getOrientation();
                offsetX = getBaseDimension(R.dimen.preview_frame_margin_top_or_bottom);
                if (screenOrientation != 270) {
                    relativeLayoutParams.setMargins(offsetX, 0, 0, 0);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    relativeLayoutParams.setMargins(0, 0, offsetX, 0);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
        } else {
            if (UiUtil.isTahFullStents(getContext())) {
                if (panoramaModeContext.getOrientation() == 270) {
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                relativeLayoutParams.leftMargin = 0;
            } else {
                int tabPreview169Height = ((UiData) UiDataModel.getInstance()
                        .getTahFullOrPadUiData()).getPreviewAreaRect(1.3333334f, 90).width();
                // Left margin centers the bar inside the preview rect width. For example, 1600 and
                // a bar width of 400 give a margin of 600.
                relativeLayoutParams.setMargins((tabPreview169Height - width) / 2, 0, 0, 0);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        }
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams.width = width;
        relativeLayoutParams.height = height;
    }

    /**
     * Bar along the screen's long edge, anchored to the bottom and centered horizontally. Only the
     * bottom margin varies: it comes from footer-bar or dimension values on phones, and it
     * vertically centers the bar on tablets.
     */
    private void updatePanoramaBarForLongEdgeDirection(RelativeLayout.LayoutParams relativeLayoutParams,
                                                       boolean isHorizontalShot, int height, int width) {
        int offsetY;
        int screenHeight;
        if (BaseUiModel.from(getContext()).getUiInfo().get().uiType == UiType.PHONE) {
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                if (UiDataModel.getInstance().getFlipStentsUiData().isVerticalSwitch()) {
                    Rect rect = BaseUiModel.from(getContext()).getContainerRect(Location.FOOTER_BAR);
                    // With the vertical switch on, the margin is the distance from the footer
                    // bar's top to the bottom of the main view, plus the standard bar margin.
                    offsetY = BaseUiModel.from(getContext()).getUiInfo().get().mainViewHeight
                            - rect.top + AppUtil.getDimensionPixelSize(R.dimen.horizontal_bottom_and_top_bar_margin_vertical);
                } else {
                    offsetY = AppUtil.getDimensionPixelSize(R.dimen.horizontal_bottom_and_top_bar_margin_vertical);
                }
            } else {
                offsetY = AppUtil.toBaseDimension(getDimensionPixelSize(R.dimen.small_vertical_plusgallery_btn_width));
            }
        } else {
            if (isHorizontalShot) {
                if (!UiUtil.isTahFullStents(getContext())) {
                    screenHeight = BaseUiModel.from(getContext()).getUiInfo().get().mainViewHeight;
                } else {
                    Map<Float, Rect> preview169Map = UiDataModel.getInstance().geUiData(UiStyle.TAH_FULL_STENTS).getPreviewRectMap(90);
                    screenHeight = preview169Map.get(1.3333334f).height();
                }
            } else {
                if (!UiUtil.isTahFullStents(getContext())) {
                    screenHeight = BaseUiModel.from(getContext()).getUiInfo().get().mainViewHeight;
                } else {
                    Map<Float, Rect> preview169Map = UiDataModel.getInstance().geUiData(UiStyle.TAH_FULL_STENTS).getPreviewRectMap(0);
                    screenHeight = preview169Map.get(1.3333334f).height();
                }
            }
            // Centers the bar vertically on tablets. For example, screenHeight 2000 and height 400
            // give a bottom margin of 800.
            offsetY = (screenHeight - height) / 2;
        }
        relativeLayoutParams.setMargins(0, 0, 0, offsetY);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParams.width = width;
        relativeLayoutParams.height = height;
    }

    /**
     * Horizontal shot on a portrait screen: the bar is centered in the parent with no margins.
     */
    private void updatePanoramaBarForPortraitAndHorizontal(RelativeLayout.LayoutParams relativeLayoutParams, int width,
                                                           int height) {
        relativeLayoutParams.setMargins(0, 0, 0, 0);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayoutParams.width = width;
        relativeLayoutParams.height = height;
    }

    /**
     * Every branch runs on the main thread. A BackPanoramaParameter change shows the published
     * guide image, or redraws when there is no image and the window is inactive. Orientation,
     * direction and screen-nail changes re-layout the bar. Small-preview changes queue a redraw
     * when ZSL is on. The two paths that do not return early finish with updateHint.
     */
    @Override
    public void onParameterChanged(Class changedClass, @Nullable String stringParameter) {
        HandlerThreadUtil.runOnMainThread(() -> {
            if (BackPanoramaParameter.class.equals(changedClass)) {
                // When updateGuideBar returns true, the image is cleared and the hint is left
                // unchanged.
                if (BackPanoramaParameter.instance().getGuideBarImage() != null || isAcitive) {
                    if (updateGuideBar()) {
                        return;
                    }
                } else {
                    // Clears the shown image before redrawing. The redraw publishes a new bitmap,
                    // and its notify brings control back here.
                    guideBarImage.setImageBitmap(null);
                    drawLineAndArrowInPreviewState();
                }
            } else if (needUpdateUiAndHint(stringParameter)) {
                updateUiInPreviewState();
            } else if ("tips_parameter".equals(stringParameter)) {
                Logger.d(TAG, "Current value is TIPS_PARAMETER");
                return;
            } else if ("small_preview_parameter".equals(stringParameter)) {
                // Redraws from frames only when the small preview is wanted and
                // CameraUtil.isZslOn() is true. The non-ZSL case is handled by updateGuideBar
                // clearing the image.
                if (BackPanoramaParameter.instance().getNeedShowSmallPreview() && CameraUtil.isZslOn()) {
                    if (!drawPreviewHandler.hasMessages(MSG_PARAMETER_SMALL_PREVIEW)) {
                        drawPreviewHandler.sendEmptyMessage(MSG_PARAMETER_SMALL_PREVIEW);
                    }
                }
                return;
            } else {
                // Other values, including the window_focus_lost_parameter sent by
                // onWindowFocusChanged, are logged and ignored here.
                Logger.d(TAG, "value is not SMALL_PREVIEW_PARAMETER,TIPS_PARAMETER,BackPanoramaParameter ...");
                return;
            }
            updateHint();
        });
    }

    /**
     * Returns true after clearing the image when a small preview is wanted but ZSL is off.
     * Otherwise it shows the stored guide bitmap, skipping that while the display draw flag is
     * set. The display-use flag is true only during setImageBitmap.
     */
    private boolean updateGuideBar() {
        if (BackPanoramaParameter.instance().getNeedShowSmallPreview() && !CameraUtil.isZslOn()) {
            guideBarImage.setImageBitmap(null);
            return true;
        }
        boolean isOnDraw = BackPanoramaParameter.instance().getDisplayPreviewDrawFlag();
        if (isOnDraw) {
            Logger.d(TAG, "is on draw");
        } else {
            BackPanoramaParameter.instance().setDisplayPreviewUseFlag(true);
            Bitmap bitmap = BackPanoramaParameter.instance().getGuideBarImage();
            guideBarImage.setImageBitmap(bitmap);
            BackPanoramaParameter.instance().setDisplayPreviewUseFlag(false);
        }
        return false;
    }

    private boolean needUpdateUiAndHint(String stringParameter) {
        return "screen_orientation_parameter".equals(stringParameter)
                || "panorama_direction_parameter".equals(stringParameter)
                || "screen_nail_parameter".equals(stringParameter);
    }

    /**
     * Order matters: adjustLayout refreshes isPortrait and the bar params, then drawing uses that
     * orientation, then small-preview geometry is recomputed from it.
     */
    public void updateUiInPreviewState() {
        adjustLayout();
        drawLineAndArrowInPreviewState();
        updateSmallPreview();
    }

    /**
     * Reads the preview size, falling back to 1440x1080. It then picks delta and width dimensions
     * by whether the shot runs along the short screen axis, with Docomo-tablet and square-fold
     * adjustments, and passes them to handleSmallPreview.
     */
    private void updateSmallPreview() {
        android.util.Size panoramaSize = panoramaModeContext.getPreviewSize();
        int previewWidth;
        int previewHeight;
        if (panoramaSize == null) {
            previewHeight = PREVIEW_HEIGHT;
            previewWidth = PREVIEW_WIDTH;
        } else {
            previewHeight = panoramaSize.getHeight();
            previewWidth = panoramaSize.getWidth();
        }
        boolean isHorizontalShot = BackPanoramaParameter.instance().isHorizontalShot(panoramaModeContext);
        int previewDeltaY;
        int previewWidthResIdVertical;
        if (isHorizontalShot == isScreenPortrait()) {
            previewDeltaY = getDimensionPixelSize(R.dimen.small_preview_screen_vertical_delta_x);
            int previewWidthResId = CustomConfigurationUtil.isDocomoTablet()
                    && !CustomConfigurationUtil.isLandScapeProduct()
                    ? R.dimen.small_preview_screen_horizontal_width_docomo
                    : R.dimen.small_preview_screen_horizontal_width;
            previewWidthResIdVertical = getBaseDimension(previewWidthResId);
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                previewWidthResIdVertical = Math.round(previewWidthResIdVertical * HORIZONTAL_SCALE_RATIO);
                previewDeltaY = Math.round(previewDeltaY * HORIZONTAL_SCALE_RATIO);
            }
        } else {
            previewDeltaY = getDimensionPixelSize(R.dimen.small_preview_screen_horizontal_delta_x);
            int previewWidthResId = CustomConfigurationUtil.isDocomoTablet()
                    && !CustomConfigurationUtil.isLandScapeProduct()
                    ? R.dimen.small_preview_screen_vertical_width_docomo
                    : R.dimen.small_preview_screen_vertical_width;
            previewWidthResIdVertical = getBaseDimension(previewWidthResId);
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                previewWidthResIdVertical = Math.round(previewWidthResIdVertical * VERTICAL_SCALE_RATIO);
                previewDeltaY = Math.round(previewDeltaY * VERTICAL_SCALE_RATIO);
            }
        }
        handleSmallPreview(isHorizontalShot, previewDeltaY, previewWidthResIdVertical, previewWidth, previewHeight);
    }

    /**
     * Computes the small-preview rectangle for the four orientation and shot pairings. Example for
     * portrait with a horizontal shot, preview 1440x1080 and delta 300: index = 1440*300/1080 =
     * 400, divided by 0.9 gives 444. Height is 298, and Y is screenHeight/2 minus 150, minus
     * PREVIEW_MARGIN_TOP for 4:3 previews.
     */
    private void handleSmallPreview(boolean isHorizontalShot, int previewDeltaY, int previewWidthResIdVertical,
                                    int previewWidth, int previewHeight) {
        int screenHeight = getScreenHeight();
        int index;
        int smallWidth;
        int smallHeight;
        int smallDeltaX = 0;
        int smallDeltaY;
        boolean isScreenPortrait = isScreenPortrait();
        if (isScreenPortrait) {
            if (isHorizontalShot) {
                // The *100 and /(100*0.9) pair amounts to dividing by 0.9, matching the guide-bar
                // span ratio.
                index = (int) ((float) (previewWidth * previewDeltaY) / previewHeight * NUMBER_ONE_HUNDRED
                        / (NUMBER_ONE_HUNDRED * PERCENT_90));
                if (isPreview4To3()) {
                    smallDeltaY = (int) (screenHeight / 2.0f - previewDeltaY / 2.0f - PREVIEW_MARGIN_TOP);
                } else {
                    smallDeltaY = (int) (screenHeight / 2.0f - previewDeltaY / 2.0f);
                }
                smallWidth = index;
                smallHeight = previewDeltaY - 2;
            } else {
                int previewWidthResIdHorizontal = (int) ((float) (previewHeight * previewDeltaY) / previewWidth
                        * NUMBER_ONE_HUNDRED / (NUMBER_ONE_HUNDRED * PERCENT_90));
                smallDeltaX = getDimensionPixelSize(R.dimen.panorama_back_portrait_guide_bar_max_width);
                smallWidth = previewDeltaY;
                smallHeight = previewWidthResIdHorizontal;
                // Places the small preview so its bottom lines up with the bottom of the vertical
                // bar, centered on screenHeight/2.
                smallDeltaY = (int) (screenHeight / 2.0f + previewWidthResIdVertical / 2.0f - previewWidthResIdHorizontal);
            }
        } else {
            if (isHorizontalShot) {
                int previewWidthResIdHorizontal = (int) ((float) (previewHeight * previewDeltaY) / previewWidth
                        * NUMBER_ONE_HUNDRED / (NUMBER_ONE_HUNDRED * PERCENT_90));
                smallDeltaX = getDimensionPixelSize(R.dimen.panorama_back_portrait_guide_bar_max_width);
                smallWidth = previewDeltaY;
                smallHeight = previewWidthResIdHorizontal;
                smallDeltaY = (int) (screenHeight / 2.0f - previewWidthResIdVertical / 2.0f);
            } else {
                index = (int) ((float) (previewWidth * previewDeltaY) / previewHeight * NUMBER_ONE_HUNDRED
                        / (NUMBER_ONE_HUNDRED * PERCENT_90));
                if (isPreview4To3()) {
                    smallDeltaY = (int) (screenHeight / 2.0f - previewDeltaY / 2.0f - PREVIEW_MARGIN_TOP);
                } else {
                    smallDeltaY = (int) (screenHeight / 2.0f - previewDeltaY / 2.0f);
                }
                smallWidth = index;
                smallHeight = previewDeltaY - 2;
            }
        }
        setSmallPreviewInfo(smallDeltaX, smallDeltaY, smallWidth, smallHeight, isHorizontalShot);
    }

    /**
     * Stores the geometry on the parameter singleton with pivot 0.5 and alpha 1. The 0.9 ratio
     * from getLineAndArrowRation squeezes the axis the shot runs along, which matches the span
     * math in handleSmallPreview.
     */
    private void setSmallPreviewInfo(int smallDeltaX, int smallDeltaY, int smallWidth, int smallHeight,
                                     boolean isHorizontalShot) {
        SmallPreviewInfo.Builder builder = new SmallPreviewInfo.Builder(BackPanoramaParameter.instance()
                .getNeedShowSmallPreview()).smallPreviewDeltaX(smallDeltaX)
                .smallPreviewDeltaY(smallDeltaY)
                .smallPreviewWidth(smallWidth)
                .smallPreviewHeight(smallHeight)
                .translateX(0.5f)
                .translateY(0.5f)
                .alpha(1.0f);
        float ratio = getLineAndArrowRation();
        if (isShotAndScreenAngleVertical(isHorizontalShot)) {
            builder.scaleX(1.0f).scaleY(ratio);
        } else {
            builder.scaleX(ratio).scaleY(1.0f);
        }
        SmallPreviewInfo smallPreviewInfo = builder.build();
        BackPanoramaParameter.instance().setPreviewInfo(smallPreviewInfo);
    }

    /**
     * Only orientations 0 and 180 count as portrait. Any other value counts as landscape.
     */
    private boolean isScreenPortrait() {
        return panoramaModeContext.getOrientation() == 180 || panoramaModeContext.getOrientation() == 0;
    }

    private boolean isShotAndScreenAngleVertical(boolean isHorizontalShot) {
        return isScreenPortrait() && isHorizontalShot
                || !isScreenPortrait() && !isHorizontalShot;
    }

    /**
     * The smaller of the default display height and the preview layout height, using
     * PREVIEW_HEIGHT when there is no layout size. It returns 0 when the context is not an
     * Activity.
     */
    private int getScreenHeight() {
        Context context = panoramaModeContext.getContext();
        if (context instanceof Activity) {
            int previewLayoutHeight;
            Size windowSize = ActivityUtil.getDefaultDisplaySize((Activity) context);
            if (panoramaModeContext.getPreviewLayoutSize() == null) {
                previewLayoutHeight = PREVIEW_HEIGHT;
            } else {
                previewLayoutHeight = panoramaModeContext.getPreviewLayoutSize().getHeight();
            }
            return MathUtil.min(windowSize.getHeight(), previewLayoutHeight);
        }
        return 0;
    }

    /**
     * Compares height/width with 3/4 within ConstantValue.RATIO_THRESHOLDS; for example, 1080/1440
     * = 0.75 passes. It reports true when no preview size is known.
     */
    public boolean isPreview4To3() {
        if (panoramaModeContext.getPreviewSize() != null) {
            boolean isRatio4To3 = (Math.abs((double) panoramaModeContext.getPreviewSize().getHeight()
                    / panoramaModeContext.getPreviewSize().getWidth() - 3.0 / 4) < ConstantValue.RATIO_THRESHOLDS);
            return isRatio4To3;
        }
        return true;
    }

    /**
     * Reacts to the state set by onCaptureStateChanged: saving hides the hint, preview clears the
     * guide image, and any other state refreshes the hint.
     */
    private void refreshCaptureStateUi() {
        if (panoramaCaptureState instanceof BackPanoramaSavingState) {
            hideHint();
        } else if (panoramaCaptureState instanceof BackPanoramaPreviewState) {
            guideBarImage.setImageBitmap(null);
        } else {
            updateHint();
        }
    }

    /**
     * Within 0.05 of 9/16; for example, 1080/1920 = 0.5625 passes. It returns false when no
     * preview size is known.
     */
    public boolean isPreviewAspectForPad() {
        if (panoramaModeContext.getPreviewSize() != null) {
            boolean isRatio16To9 = (Math.abs((double) panoramaModeContext.getPreviewSize().getHeight()
                    / panoramaModeContext.getPreviewSize().getWidth() - 9.0 / 16) < ASPECT_TOLERANCE);
            return isRatio16To9;
        } else {
            return false;
        }
    }

    /**
     * Shows the current hint through tipService only while the bar is shown. It announces for
     * accessibility only when the id differs from the last announced one.
     */
    private void updateHint() {
        int newHintId = BackPanoramaParameter.instance().getHintId();
        if (!isShown) {
            return;
        }
        String hintTips = getContext().getString(newHintId);
        if (oldHintId != newHintId) {
            oldHintId = newHintId;
            // 提示变化时进行无障碍播报
            announceForAccessibility(hintTips);
        }
        tipService.showTipText(hintTips);
    }

    private void hideHint() {
        TextView textView = findViewById(R.id.hint_back_panorama);
        textView.setVisibility(View.GONE);
    }

    /**
     * Uses the post-processing picture size, falling back to 3264x2448 when it is null. It feeds
     * the aspect math in the arrow helpers.
     */
    private Size getCameraPictureSize() {
        int cameraWidth;
        int cameraHeight;
        android.util.Size cameraPictureSize = panoramaModeContext.getPostPictureSize();
        if (cameraPictureSize != null) {
            cameraWidth = cameraPictureSize.getWidth();
            cameraHeight = cameraPictureSize.getHeight();
        } else {
            cameraWidth = CAMERA_PICTURE_WIDTH;
            cameraHeight = CAMERA_PICTURE_HEIGHT;
        }
        Size size = new Size(cameraWidth, cameraHeight);
        return size;
    }

    /**
     * Each arrow is loaded once, on first draw. A null result is retried on the next call.
     */
    private void initDirectionBitmap() {
        if (directionRight == null) {
            directionRight = BitmapUtil.getBitmap(panoramaModeContext.getContext(), R.drawable.panorama_showguid_left);
        }
        if (directionUp == null) {
            directionUp = BitmapUtil.getBitmap(panoramaModeContext.getContext(), R.drawable.panorama_showguid_up);
        }
        if (directionDown == null) {
            directionDown = BitmapUtil.getBitmap(panoramaModeContext.getContext(), R.drawable.panorama_showguid_down);
        }
    }

    /**
     * Picks the arrow and layout, then plays a relative-to-self slide from -0.5 to 0.5 (or the
     * reverse for an upward shot) along the shot axis. With a repeat count of 2 it plays three
     * times, 600 ms each. The listener hides the arrow at the end. No animation starts while in
     * preview state.
     */
    public void showStartAnimation() {
        chooseArrowAndLineaLayout();
        if (panoramaModeContext.getCurrentState() instanceof BackPanoramaPreviewState) {
            return;
        }
        boolean isHorizontalShot = BackPanoramaParameter.instance().isHorizontalShot(panoramaModeContext);
        // In portrait a horizontal shot slides right. A vertical shot in landscape takes this
        // branch as well and uses the same X slide.
        if (isNeedHandlePortraitAndHorizontalShot(isHorizontalShot)) {
            animationStartX = -0.5f;
            animationEndX = 0.5f;
            animationStartY = 0.0f;
            animationEndY = 0.0f;
        } else if (!isPortrait && isHorizontalShot) {
            animationStartX = 0.0f;
            animationEndX = 0.0f;
            animationStartY = -0.5f;
            animationEndY = 0.5f;
        } else {
            animationStartX = 0.0f;
            animationEndX = 0.0f;
            animationStartY = 0.5f;
            animationEndY = -0.5f;
        }
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, animationStartX,
                TranslateAnimation.RELATIVE_TO_SELF, animationEndX, TranslateAnimation.RELATIVE_TO_SELF, animationStartY,
                TranslateAnimation.RELATIVE_TO_SELF, animationEndY);
        animation.setDuration(TRANSLATE_ANIMATION_DURATION);
        animation.setRepeatCount(2);
        animation.setAnimationListener(animationListener);
        if (animationArrow != null && animationLinearLayout != null) {
            animationArrow.setVisibility(View.VISIBLE);
            animationLinearLayout.setVisibility(View.VISIBLE);
            animationArrow.startAnimation(animation);
        }
    }

    private boolean isNeedHandlePortraitAndHorizontalShot(boolean isHorizontalShot) {
        return isPortrait && isHorizontalShot || !isPortrait && !isHorizontalShot;
    }

    /**
     * Hides both containers and all three arrows, then picks one pair and sets that container's
     * length to one fifth of the bar. For example, a bar width of 1000 gives 200. The bar size is
     * read from barLayout's current params, so adjustLayout should have sized it first.
     */
    void chooseArrowAndLineaLayout() {
        LinearLayout firstLayout = findViewById(R.id.arrow_layout);
        firstLayout.setVisibility(GONE);
        LinearLayout secondLayout = findViewById(R.id.arrow_layout2);
        secondLayout.setVisibility(GONE);
        ImageView firstImage = findViewById(R.id.first_arrow);
        firstImage.setVisibility(GONE);
        ImageView secondImage = findViewById(R.id.second_arrow);
        secondImage.setVisibility(GONE);
        ImageView thirdImage = findViewById(R.id.third_arrow);
        thirdImage.setVisibility(GONE);
        final boolean isHorizontalShot = BackPanoramaParameter.instance().isHorizontalShot(panoramaModeContext);
        RelativeLayout barViewLayout = findViewById(R.id.country_bar_layout);
        int appPanoramaBarHeight = 0;
        int appPanoramaBarWidth = 0;
        RelativeLayout.LayoutParams appPanoramaBarParams;
        if (barViewLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            appPanoramaBarParams = (RelativeLayout.LayoutParams) barViewLayout.getLayoutParams();
            appPanoramaBarHeight = appPanoramaBarParams.height;
            appPanoramaBarWidth = appPanoramaBarParams.width;
        }
        if (isHorizontalShot && isPortrait) {
            animationLinearLayout = firstLayout;
            animationArrow = firstImage;
            appPanoramaBarParams = (RelativeLayout.LayoutParams) firstLayout.getLayoutParams();
            appPanoramaBarParams.width = (int) (appPanoramaBarWidth / FLOAT_FIVE);
        } else if (!isHorizontalShot && isPortrait) {
            animationLinearLayout = secondLayout;
            animationArrow = secondImage;
            appPanoramaBarParams = (RelativeLayout.LayoutParams) secondLayout.getLayoutParams();
            appPanoramaBarParams.height = (int) (appPanoramaBarHeight / FLOAT_FIVE);
        } else if (isHorizontalShot && !isPortrait) {
            animationLinearLayout = secondLayout;
            animationArrow = thirdImage;
            appPanoramaBarParams = (RelativeLayout.LayoutParams) secondLayout.getLayoutParams();
            appPanoramaBarParams.height = (int) (appPanoramaBarHeight / FLOAT_FIVE);
        } else {
            animationLinearLayout = firstLayout;
            animationArrow = firstImage;
            // Only this branch checks the params type. The other branches cast directly.
            if (!(animationLinearLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                return;
            }
            appPanoramaBarParams = (RelativeLayout.LayoutParams) animationLinearLayout.getLayoutParams();
            appPanoramaBarParams.width = (int) (appPanoramaBarWidth / FLOAT_FIVE);
        }
        animationLinearLayout.setLayoutParams(appPanoramaBarParams);
    }

    /**
     * Shows the arrow statically, without animation, reusing the same selection as
     * showStartAnimation.
     */
    void showArrowInPreviewStateInNoneZlsMode() {
        chooseArrowAndLineaLayout();
        if (animationLinearLayout != null && animationArrow != null) {
            animationLinearLayout.setVisibility(View.VISIBLE);
            animationArrow.setVisibility(View.VISIBLE);
        }
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The field is set to null before the view is cleared, so a repeated call does nothing. The
     * arrow is made invisible rather than gone.
     */
    public void hideAnimation() {
        if (animationArrow != null) {
            ImageView arrow = animationArrow;
            animationArrow = null;
            arrow.clearAnimation();
            arrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        guideBarImage = findViewById(R.id.panorama_guide_bar_image);
    }

    private void applyBarBackgroundColor() {
        ColorDrawable colorDrawable = new ColorDrawable(AppUtil.getColor(R.color.panorama_back_input_guide_bg));
        colorDrawable.setAlpha(PANORAMA_BACK_BACKGROUND_ALPHA);
        barLayout.setBackground(colorDrawable);
    }

    /**
     * Marks the bar shown before the full refresh, because the redraw handler and updateHint check
     * isShown.
     */
    public void onShow() {
        isShown = true;
        updateUiInPreviewState();
    }

    public void onHide() {
        isShown = false;
    }

    public interface OnWindowFocusStatusListenerInterface {
        void onWindowFocusChanged(boolean hasWindowFocus);
    }

    /**
     * Tracks focus in isAcitive. On focus loss it calls the registered listener and broadcasts
     * window_focus_lost_parameter through the parameter singleton.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.isAcitive = hasWindowFocus;
        Logger.d(TAG, "onWindowFocusChanged hasWindowFocus == " + hasWindowFocus);
        if (hasWindowFocus) {
            Logger.d(TAG, "hasWindowFocus");
        } else {
            if (windowFocusStatusListener != null) {
                windowFocusStatusListener.onWindowFocusChanged(hasWindowFocus);
            }
            BackPanoramaParameter.instance().notifyParameterChanged(null, "window_focus_lost_parameter");
        }
    }

    /**
     * Must run before any drawing or layout call. It stores the mode context and tip service,
     * marks the view active, and registers for parameter changes, which
     * removeParameterChangedListener undoes.
     */
    public void init(PanoramaModeContextInterface panoramaModeContext, TipsPlatformService tipService) {
        this.panoramaModeContext = panoramaModeContext;
        BackPanoramaParameter.instance().addParameterChangedListener(this);
        uiService = ActivityUtil.getUiService(getContext());
        this.isAcitive = true;
        this.tipService = tipService;
    }

    /**
     * The state can be set from any thread. The UI update is moved to the main thread.
     */
    public void onCaptureStateChanged(AbstractPanoramaState panoramaCaptureState) {
        this.panoramaCaptureState = panoramaCaptureState;
        HandlerThreadUtil.runOnMainThread(this::refreshCaptureStateUi);
    }

    /**
     * Returns 0 when init has not run or the resource is not found. Callers then compute with a
     * zero dimension instead of failing.
     */
    public int getDimensionPixelSize(int item) {
        int panoramaCaptureHandler = 0;
        if (panoramaModeContext == null) {
            return panoramaCaptureHandler;
        }
        Resources resources = panoramaModeContext.getContext().getResources();
        try {
            panoramaCaptureHandler = resources.getDimensionPixelSize(item);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "get dimens size error, some dimens is not found!!!");
        }
        return panoramaCaptureHandler;
    }

    public void removeParameterChangedListener() {
        BackPanoramaParameter.instance().removeParameterChangedListener(this);
    }

    public void setWindowFocusStatusListener(OnWindowFocusStatusListenerInterface windowFocusStatusListener) {
        this.windowFocusStatusListener = windowFocusStatusListener;
    }
}
