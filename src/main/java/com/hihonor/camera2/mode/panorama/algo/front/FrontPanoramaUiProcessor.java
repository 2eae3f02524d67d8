/*
 * Draws the front-panorama guide bar: where the next shot should be taken and where the camera
 * currently points, from the algorithm's per-frame detection result and the phone's plane angles.
 * initialize must run first; it sets the frame size and the two target bounds and allocates two
 * off-screen bitmaps. Each preview frame goes through updateUiWhenPreview, which records state,
 * updates the hint animation and tips, then draws into whichever bitmap is not currently published
 * and hands it to the FrontPanoramaParameter. The current frame is drawn as a tilted quadrilateral
 * when the sensor is usable, otherwise as a red rectangle offset by the vertical delta.
 * clearResource releases the bitmaps on the main thread.
 */
package com.hihonor.camera2.mode.panorama.algo.front;

import com.hihonor.camera.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.PanoramaParameter;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaParameter;
import com.hihonor.camera2.mode.panorama.ui.front.AnimationInfo;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.MultiColorUtil;

/**
 *
 * 前置全景拍照ui逻辑处理类
 *
 */

public class FrontPanoramaUiProcessor {
    private static final String TAG = "OSGI_NCAM_" + FrontPanoramaUiProcessor.class.getSimpleName();

    private static final int POINT_THREE = 2;

    private static final float BAR_HEIGHT_HALF = 2f;

    private static final double ALGO_OVERLAP_VALUE = 0.475;

    private static final int STROKE_WIDTH_FIVE = 5;

    /**
     * Pixel tolerance used by curAndUiCloseEnough when comparing the current frame position with a
     * target bound.
     */
    private static final float MOVE_OFFSET_DISTANCE = 5f;

    /**
     * Horizontal slack in pixels allowed past each target bound before the current frame counts as
     * out of area.
     */
    private static final int X_DIRECTION_WARNING_THRESHOLD = 20;

    /**
     * Vertical delta limit, in either direction, within which the no-sensor path still accepts the
     * position.
     */
    private static final int Y_DIRECTION_WARNING_THRESHOLD = 10;

    /**
     * Per-frame angle deltas, and the deviation of the plane angles from ORGIN_VALUE, must stay
     * under these values for the sensor path to accept a pose.
     */
    private static final int X_Y_ANGLE_WARNING_VALUE = 10;

    private static final int Z_Y_ANGLE_WARNING_VALUE = 10;

    /**
     * Larger tilt limits used by isCurrentPosSlopOver to decide the device has swung too far from
     * its reference orientation.
     */
    private static final int X_Y_ANGLE_THRESHOLD = 45;

    private static final int Z_Y_ANGLE_THRESHOLD = 45;

    private static final int POSITION_THREE = 2;

    private static final int POSITION_FOUR = 3;

    /**
     * Reference plane angle, in degrees, for a device held upright; also doubled to 180 when
     * converting degree deltas to radians.
     */
    private static final int ORGIN_VALUE = 90;

    private static final int NUMBER_DOUBLE = 2;

    /**
     * Scale from the algorithm's horizontal delta to guide-bar pixels, applied in every x-position
     * and animation-progress calculation.
     */
    private static final double X_DIRECTION_STEP_MULTI = 3.25;

    private static final int POINT_FOUR = 3;

    private static final int LINE_FOUR = 3;

    private static final int LINE_THREE = 2;

    private PanoramaModeContextInterface panoramaModeContext;

    private int frameWidth;

    private int frameHeight;

    /**
     * Left and right target x positions of the frame in guide-bar pixels, fixed by initialize;
     * leftBound is used for the first pending shot and rightBound for the second.
     */
    private int leftBound;

    private int rightBound;

    /**
     * Latest detection result; set by updateUiWhenPreview and read by every drawing and animation
     * method, so none of them may run before the first preview update.
     */
    private FrontpanoramaAlgo.DetectInfo detectInfo;

    /**
     * Two buffers used alternately so the bitmap being redrawn is never the one currently
     * published as the guide-bar image.
     */
    private Bitmap previewImageEven;

    private Bitmap previewImageOdd;

    private Canvas canvasOdd;

    /**
     * Canvas bound to previewImageEven, paired with it in updateCurrentPos.
     */
    private Canvas canvasEvent;

    /**
     * Shoot count from the last preview update; 1 and 2 select which target bound and hint text
     * apply, while 0 and 3 skip position drawing.
     */
    private int willStillPictureNum = 0;

    private int pictureHasTaken = 0;

    /**
     * Plane angles in degrees from the last preview update; they decide sensor reliability and
     * scale the quadrilateral in the echelon drawing.
     */
    private float originZ2Y = 0;

    private float originX2Y = 0;

    private FrontpanoramaAlgo.InputParam inputParam;

    /**
     * True while an out-of-area warning is showing, so the animation is cleared exactly once when
     * the frame returns to the allowed area.
     */
    private boolean isShowWarningAnimation = false;

    private SensorProcessor sensorProcess;

    /**
     * constructor
     *
     * @param modeContext modeContext
     * @param iParams iParams
     * @param sensorProcess sensorProcess
     */
    public FrontPanoramaUiProcessor(PanoramaModeContextInterface modeContext,
                                    FrontpanoramaAlgo.InputParam iParams,
                                    SensorProcessor sensorProcess) {
        this.panoramaModeContext = modeContext;
        this.inputParam = iParams;
        this.sensorProcess = sensorProcess;
    }

    /**
     * Publishes an inactive AnimationInfo and turns the animation flag off, cancelling any hint or
     * warning animation.
     */
    private void clearAnimation() {
        AnimationInfo animationInfo = new AnimationInfo(false, 0, 0f);
        FrontPanoramaParameter frontPanoramaParameter = panoramaModeContext.getFrontPanoramaParameter();
        frontPanoramaParameter.setAnimationInfo(animationInfo);
        frontPanoramaParameter.setNeedShowAnimation(false);
    }

    /**
     * Allocates each buffer only when missing or recycled, and binds a canvas only when none
     * exists; clearResource nulls the canvases so a new canvas is bound to the new bitmaps here
     * rather than reusing one tied to a recycled bitmap.
     */
    private void createBitMapForUi() {
        int width = AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width);
        int height = AppUtil.getDimensionPixelSize(R.dimen.first_drawable_length);
        if (previewImageOdd == null || previewImageOdd.isRecycled()) {
            previewImageOdd = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (previewImageEven == null || previewImageEven.isRecycled()) {
            previewImageEven = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (canvasOdd == null) {
            canvasOdd = new Canvas(previewImageOdd);
        }
        if (canvasEvent == null) {
            canvasEvent = new Canvas(previewImageEven);
        }
    }

    /**
     * rectDims holds leftBound, rightBound, frame width and frame height. The x position centers
     * the frame in the preview, shifts it by 3.25 times the delta, then offsets by half the
     * difference between the guide-bar width and the preview width; e.g. preview 400, bar 600,
     * frame 100, delta 20 gives 200 + 65 - 50 + 100 = 315. The warning state is updated first,
     * then the frame is drawn with the correct drawable or as an outline.
     */
    private void drawCurrentPosition(Canvas canvas, int iDeltaX, int iDeltaY, int[] rectDims) {
        int currentXPosition =
                (inputParam.iPanoPreviewWidth / NUMBER_DOUBLE) + (int) (X_DIRECTION_STEP_MULTI * iDeltaX) - rectDims[2] / NUMBER_DOUBLE + (AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width) - inputParam.iPanoPreviewWidth) / NUMBER_DOUBLE;
        if (!inRightArea(rectDims[2], currentXPosition, rectDims[0], rectDims[1])) {
            clearAnimation();
            showWarningAnimation(rectDims[2], currentXPosition, rectDims[0], rectDims[1]);
            isShowWarningAnimation = true;
        } else if (isShowWarningAnimation) {
            clearAnimation();
            isShowWarningAnimation = false;
        } else {
            Logger.d(TAG, "inRightArea id false and isShowWarningAnimation is false ");
        }
        // Sensor path: the pose is accepted when both angle deltas are under 10 degrees and the
        // position is in area, or when the algorithm already signals a save; otherwise the tilt is
        // shown as a trapezoid.
        if (sensorProcess.hasSensor() && isSensorReliable()) {
            boolean shouldTakePhoto =
                    (Math.abs(detectInfo.ftDelatTheaZY) < Z_Y_ANGLE_WARNING_VALUE)
                            && (Math.abs(detectInfo.ftDelatTheaXY) < X_Y_ANGLE_WARNING_VALUE)
                            && (inRightArea(rectDims[2], currentXPosition, rectDims[0], rectDims[1]));
            if (shouldTakePhoto || detectInfo.iSavePhotoFlag == 1) {
                drawDrawable(R.drawable.first_screen_correct_default, new Rect(currentXPosition, 0, rectDims[2] + currentXPosition, rectDims[3]), canvas);
            } else {
                drawEchelon(canvas, currentXPosition, rectDims[3]);
            }
        } else {
            // No-sensor path: accepted only when in area and the vertical delta lies strictly
            // between -20 and 20.
            boolean shouldTakePhoto =
                            (inRightArea(rectDims[2], currentXPosition, rectDims[0], rectDims[1]))
                            && (iDeltaY > -Y_DIRECTION_WARNING_THRESHOLD);
            if (shouldTakePhoto && (iDeltaY < Y_DIRECTION_WARNING_THRESHOLD)) {
                drawDrawable(R.drawable.first_screen_correct_default, new Rect(currentXPosition, 0, rectDims[2] + currentXPosition, rectDims[3]), canvas);
            } else {
                drawCurrentPositionWithoutSensor(canvas, iDeltaX, iDeltaY, rectDims[2]);
            }
        }
    }

    /**
     * Draws a red outline whose width is the preview height scaled by the detect aspect ratio
     * (multiplied before dividing, in integer arithmetic). A positive vertical delta lowers the
     * top edge and a negative one raises the bottom edge, so with delta 8 the outline spans 8 to
     * the preview height and with -8 it spans 0 to height minus 8.
     */
    private void drawCurrentPositionWithoutSensor(Canvas canvas, int iDeltaX, int iDeltaY, int screenWidth) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        int currentXPosition =
                (inputParam.iPanoPreviewWidth / NUMBER_DOUBLE) + (int) (X_DIRECTION_STEP_MULTI * iDeltaX) - screenWidth / NUMBER_DOUBLE + (AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width) - inputParam.iPanoPreviewWidth) / NUMBER_DOUBLE;
        float currentYPosition = MathUtil.max(0, iDeltaY);
        canvas.drawRect(currentXPosition, currentYPosition, currentXPosition + inputParam.iPanoPreviewHeight * inputParam.iDetectHeight / inputParam.iDetectWidth, inputParam.iPanoPreviewHeight + MathUtil.min(0, iDeltaY), paint);
    }

    /**
     * Draws the target hint only after at least one picture has been taken and while the shoot
     * count is below 3; count 1 uses leftBound, count 2 uses rightBound, and any other count falls
     * back to x = 0. It is called before the current frame so the current frame is painted over
     * it.
     */
    private void drawDestPosition(Canvas canvas, int iDeltaX, int[] rectDims) {
        if (pictureHasTaken == 0) {
            return;
        }
        if (willStillPictureNum >= POSITION_FOUR) {
            return;
        }
        int targetXPosition = 0;
        switch (willStillPictureNum) {
            case 1:
                targetXPosition = rectDims[0];
                break;
            case 2:
                targetXPosition = rectDims[1];
                break;
            default:
                Logger.d(TAG, "willStillPictureNum not 1 and 2");
                break;
        }
        drawDrawable(R.drawable.first_screen_hint_default, new Rect(targetXPosition, 0, rectDims[2] + targetXPosition, rectDims[3]), canvas);
    }

    /**
     * Loads the drawable from the plugin context on every call, so bounds set here apply only to
     * that instance.
     */
    private void drawDrawable(int drawableId, Rect rect, Canvas canvas) {
        Drawable drawable = ((Context) panoramaModeContext.getPluginContext())
                .getDrawable(drawableId);
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    /**
     * The array is reused as x, height, top width and bottom width; the two width slots are filled
     * by the setTopLine methods. A positive ZY delta selects the layout anchored at the top edge,
     * a zero or negative one the layout anchored at the bottom edge; the four points are then
     * stroked as a closed red outline.
     */
    private void drawEchelon(Canvas canvas, int currentXPosition, int rectHeight) {
        int[] rectDims = new int[]{currentXPosition, rectHeight, 0, 0};
        Point[] pointArray = new Point[]{new Point(), new Point(), new Point(), new Point()};
        if (detectInfo.ftDelatTheaZY > 0) {
            setTopLineWillBeLonger(rectDims, pointArray);
        } else {
            setTopLineWillBeShorter(rectDims, pointArray);
        }
        canvas.drawPath(initPath(pointArray[0], pointArray[1], pointArray[2], pointArray[3]), initPaints());
    }

    /**
     * Builds a fresh bitmap on each call rather than using the double buffer. Picture 1 draws the
     * default frame centered (bar 600, frame 100 gives x = 250), picture 2 the success frame at
     * leftBound and picture 3 at rightBound; any other value publishes an empty bitmap.
     */
    private void drawSuccessRect(int pictureTaken) {
        Bitmap bitmap = Bitmap.createBitmap(AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width),
                AppUtil.getDimensionPixelSize(R.dimen.first_drawable_length), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        boolean shouldDraw = pictureTaken == 1 || pictureTaken == 2;
        if (shouldDraw || pictureTaken == 3) {
            int leftBoundValue = pictureTaken == 2 ? leftBound : (pictureTaken == 3 ? rightBound :
                    (bitmap.getWidth() / NUMBER_DOUBLE) - frameWidth / NUMBER_DOUBLE);
            int drawRes = pictureTaken == 1 ? R.drawable.first_screen_correct_default :
                    R.drawable.first_screen_correct_success;
            drawDrawable(drawRes, new Rect(leftBoundValue, 0, frameWidth + leftBoundValue, frameHeight), canvas);
        }
        FrontPanoramaParameter frontPanoramaParameter = panoramaModeContext.getFrontPanoramaParameter();
        frontPanoramaParameter.setGuideBarImage(bitmap);
        frontPanoramaParameter.notifyParameterChanged(FrontPanoramaParameter.class, null);
    }

    /**
     * With shoot count 1 the right limit is the centered frame position (bar width minus frame
     * width, halved) rather than rightBound; e.g. rect0 110 accepts x from 90 up to that centre
     * plus 20. For other counts the range is rect0 - 20 to rect1 + 20.
     */
    private boolean inRightArea(int iWidth, int currentXPosition, int rect0, int rect1) {
        boolean inRightArea = true;
        if (willStillPictureNum == 1) {
            if (((rect0 - X_DIRECTION_WARNING_THRESHOLD) > currentXPosition)
                    || (currentXPosition - X_DIRECTION_WARNING_THRESHOLD) >
                    (AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width) - iWidth) / NUMBER_DOUBLE) {
                inRightArea = false;
            }
        } else {
            if (((rect0 - X_DIRECTION_WARNING_THRESHOLD) > currentXPosition)
                    || (currentXPosition - X_DIRECTION_WARNING_THRESHOLD) > rect1) {
                inRightArea = false;
            }
        }
        return inRightArea;
    }

    @NonNull
    private Paint initPaints() {
        Paint paint = new Paint();
        // Stroke width comes from a dimension resource, so the trapezoid outline scales with
        // screen density.
        paint.setStrokeWidth(AppUtil.getDimensionPixelSize(R.dimen.mode_background_length));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        return paint;
    }

    @NonNull
    private Path initPath(Point pointA, Point pointB, Point pointC, Point pointD) {
        Path path = new Path();
        path.reset();
        path.moveTo(pointA.x, pointA.y);
        path.lineTo(pointB.x, pointB.y);
        path.lineTo(pointC.x, pointC.y);
        path.lineTo(pointD.x, pointD.y);
        path.lineTo(pointA.x, pointA.y);
        return path;
    }

    private boolean isOverLeft(int currentXPosition, int rect0) {
        boolean isOverLeft;
        isOverLeft = (rect0 - X_DIRECTION_WARNING_THRESHOLD) > currentXPosition;
        return isOverLeft;
    }

    /**
     * For shoot count 2 the limit is rightBound; otherwise it is half the difference between the
     * preview width and the frame width, computed from the input preview width rather than the
     * guide-bar width.
     */
    private boolean isOverRight(int iWidth, int currentXPosition, int rect1) {
        boolean isOverRight;
        if (willStillPictureNum == 2) {
            isOverRight = (currentXPosition - X_DIRECTION_WARNING_THRESHOLD) > rect1;
        } else {
            isOverRight = (currentXPosition - X_DIRECTION_WARNING_THRESHOLD) >
                    (inputParam.iPanoPreviewWidth - iWidth) / NUMBER_DOUBLE;
        }
        return isOverRight;
    }

    /**
     * Trusts the sensor only when both plane angles are within 10 degrees of 90; e.g. 85 and 93
     * pass, while 78 fails.
     */
    private boolean isSensorReliable() {
        return (Math.abs(originZ2Y - ORGIN_VALUE) < Z_Y_ANGLE_WARNING_VALUE)
                && (Math.abs(originX2Y - ORGIN_VALUE) < X_Y_ANGLE_WARNING_VALUE);
    }

    /**
     * Top-left pivot layout. The XY delta is scaled by π/180 into radians; ftTheaDir is the slope
     * angle of a side when the shorter edge is centered under the longer one, since half the width
     * difference is (w - b) / 2, giving tan = 2h / (w - b), and rectB is that side's length. The
     * top edge is rotated by the XY angle about A, C and D follow from the side length, and C's y
     * is clamped to the preview height.
     */
    private void longDelatTheaXyForward(int[] rectDims, Point[] pointArray) {
        float ftTheaXY = (float) ((detectInfo.ftDelatTheaXY / (ORGIN_VALUE * NUMBER_DOUBLE) * Math.PI));
        float ftTheaDir = (float) Math.atan(((float) rectDims[1] * 2) / (float) (rectDims[2] - rectDims[3]));
        double rectB = (rectDims[1] / Math.sin(ftTheaDir));
        pointArray[0].x = rectDims[0];
        pointArray[0].y = 0;
        pointArray[1].x = (int) (pointArray[0].x + rectDims[2] * Math.cos(ftTheaXY));
        pointArray[1].y = (int) (rectDims[2] * Math.sin(ftTheaXY));
        pointArray[2].x = (int) (pointArray[1].x
                - rectB * Math.sin(Math.PI - ftTheaDir - (Math.PI / NUMBER_DOUBLE - ftTheaXY)));
        pointArray[2].y = MathUtil.min((int) (pointArray[1].y
                        + (rectB * Math.cos(Math.PI - ftTheaDir - (Math.PI / NUMBER_DOUBLE - ftTheaXY)))),
                inputParam.iPanoPreviewHeight);
        if (ftTheaXY + ftTheaDir <= Math.PI / NUMBER_DOUBLE) {
            pointArray[3].x = (int) (pointArray[0].x + rectB * Math.cos(ftTheaXY + ftTheaDir));
        } else {
            pointArray[3].x = (int) (pointArray[0].x - rectB * Math.cos(Math.PI - ftTheaXY - ftTheaDir));
        }
        pointArray[3].y = (int) (pointArray[0].y + rectB * Math.sin(ftTheaXY + ftTheaDir));
    }

    /**
     * Top-right pivot layout for a non-positive XY delta, with the angle negated so it is
     * positive. Equal widths or a zero sine return early, leaving all four points at the origin,
     * so a degenerate path is drawn.
     */
    private void longDelatTheaXyNegative(int[] rectDims, Point[] pointArray) {
        if (rectDims[2] - rectDims[3] == 0) {
            return;
        }
        float ftTheaXY = (float) ((-detectInfo.ftDelatTheaXY / (ORGIN_VALUE * NUMBER_DOUBLE)) * Math.PI);
        float ftTheaDir = (float) (Math.atan(((float) rectDims[1] * NUMBER_DOUBLE) / (rectDims[2] - rectDims[3])));
        if (Math.sin(ftTheaDir) == 0) {
            return;
        }
        double rectB = rectDims[1] / Math.sin(ftTheaDir);
        // A sits w(1 - cos θ) right of x and w sin θ down, so the top edge keeps length w while
        // rotating about the fixed corner B.
        pointArray[0].x =
                (int) (rectDims[0] + rectDims[2] * (1 - Math.cos(ftTheaXY)));
        pointArray[0].y = (int) (rectDims[2] * Math.sin(ftTheaXY));
        pointArray[1].x = rectDims[0] + rectDims[2];
        pointArray[1].y = 0;
        if ((ftTheaXY + ftTheaDir) < Math.PI / NUMBER_DOUBLE) {
            pointArray[2].x = (int) (pointArray[1].x - rectB * Math.cos(ftTheaXY + ftTheaDir));
        } else {
            pointArray[2].x = (int) (pointArray[1].x + rectB * Math.cos(Math.PI - ftTheaXY - ftTheaDir));
        }
        pointArray[2].y = (int) (pointArray[1].y + rectB * Math.sin(ftTheaXY + ftTheaDir));
        pointArray[3].x = (int) (pointArray[2].x - rectDims[3] * Math.cos(ftTheaXY));
        // The last corner is clamped so it cannot fall below the preview height.
        pointArray[3].y = MathUtil.min(inputParam.iPanoPreviewHeight,
                (int) (pointArray[2].y + rectDims[3] * Math.sin(ftTheaXY)));
    }

    /**
     * Top edge is the frame width and the bottom edge and height shrink by (origin - ZY) / origin;
     * e.g. origin 90, ZY 9, width 100 and height 400 give a factor of 0.9, bottom 90 and height
     * 360. The XY sign then picks the pivot side.
     */
    private void setTopLineWillBeLonger(int[] sizeArray, Point[] pointArray) {
        sizeArray[2] = frameWidth;
        sizeArray[3] = (int) (((originZ2Y - detectInfo.ftDelatTheaZY) / originZ2Y) * sizeArray[2]);
        sizeArray[1] = (int) (((originZ2Y - detectInfo.ftDelatTheaZY) / originZ2Y) * sizeArray[1]);
        if (detectInfo.ftDelatTheaXY > 0) {
            longDelatTheaXyForward(sizeArray, pointArray);
        } else {
            longDelatTheaXyNegative(sizeArray, pointArray);
        }
    }

    /**
     * Bottom edge is the detect-aspect width, and the far edge and height shrink by (ZY + origin)
     * / origin, which is at most 1 because ZY is not positive here; a ZY of exactly 0 gives factor
     * 1 and equal widths.
     */
    private void setTopLineWillBeShorter(int[] sizeArray, Point[] pointArray) {
        sizeArray[2] = inputParam.iPanoPreviewHeight * inputParam.iDetectHeight / inputParam.iDetectWidth;
        sizeArray[3] = (int) (((detectInfo.ftDelatTheaZY + originZ2Y) / originZ2Y) * sizeArray[2]);
        sizeArray[1] = (int) (((detectInfo.ftDelatTheaZY + originZ2Y) / originZ2Y) * sizeArray[1]);
        if (detectInfo.ftDelatTheaXY < 0) {
            shortDelatTheaXyForward(sizeArray, pointArray);
        } else {
            shortDelatTheaXyNegative(sizeArray, pointArray);
        }
    }

    /**
     * Bottom-left pivot layout for a negative XY delta: A sits at the preview bottom, B is reached
     * by rotating the base upward by the angle, and C is clamped at y = 0 so the outline stays on
     * the bitmap.
     */
    private void shortDelatTheaXyForward(int[] rectDims, Point[] pointArray) {
        float ftTheaXY = (float) ((-detectInfo.ftDelatTheaXY / (ORGIN_VALUE * NUMBER_DOUBLE)) * Math.PI);
        float ftTheaDir =
                (float) (Math.atan(rectDims[1] * 2.0f / ((float) (rectDims[2] - rectDims[3]))));
        double rectB = rectDims[1] / Math.sin(ftTheaDir);
        pointArray[0].x = rectDims[0];
        pointArray[0].y = inputParam.iPanoPreviewHeight;
        pointArray[1].x = pointArray[0].x
                + (int) (rectDims[2] * Math.cos(ftTheaXY));
        pointArray[1].y = pointArray[0].y
                - (int) (rectDims[2] * Math.sin(ftTheaXY));
        pointArray[2].x = (int) (pointArray[1].x
                - rectB * Math.sin(ftTheaXY + Math.PI / NUMBER_DOUBLE - ftTheaDir));
        pointArray[2].y =
                MathUtil.max(0, (int) (pointArray[1].y - rectB * Math.cos(ftTheaXY + Math.PI / NUMBER_DOUBLE - ftTheaDir)));
        if ((ftTheaXY + ftTheaDir) > (Math.PI / NUMBER_DOUBLE)) {
            pointArray[3].x = (int) (pointArray[0].x - rectB * Math.cos(Math.PI - ftTheaXY - ftTheaDir));
            pointArray[3].y = pointArray[0].y - (int) (rectB * Math.sin(Math.PI - ftTheaXY - ftTheaDir));
        } else {
            pointArray[3].x = (int) (pointArray[0].x + rectB * Math.cos(ftTheaXY + ftTheaDir));
            pointArray[3].y = pointArray[0].y - (int) (rectB * Math.sin(ftTheaXY + ftTheaDir));
        }
    }

    /**
     * Bottom-right pivot layout for a non-negative XY delta: B is fixed at the bottom-right corner
     * and A is raised by w sin θ and moved right by w(1 - cos θ), keeping the base length w; D is
     * clamped at y = 0.
     */
    private void shortDelatTheaXyNegative(int[] rectDims, Point[] pointArray) {
        float ftTheaXY = (float) ((detectInfo.ftDelatTheaXY / (ORGIN_VALUE * NUMBER_DOUBLE)) * Math.PI);
        float ftTheaDir =
                (float) Math.atan(rectDims[1] * 2.0f / (float) (rectDims[2] - rectDims[3]));
        double rectB = rectDims[1] / Math.sin(ftTheaDir);
        pointArray[0].x =
                (int) (rectDims[0] + (rectDims[2] - rectDims[2]
                        * Math.cos(ftTheaXY)));
        pointArray[0].y =
                (int) (inputParam.iPanoPreviewHeight - rectDims[2] * Math.sin(ftTheaXY));
        pointArray[1].x = rectDims[0] + rectDims[2];
        pointArray[1].y = inputParam.iPanoPreviewHeight;
        if ((ftTheaXY + ftTheaDir) > (Math.PI / NUMBER_DOUBLE)) {
            pointArray[2].x = (int) (pointArray[1].x - rectB * Math.cos(ftTheaXY + ftTheaDir));
            pointArray[2].y =
                    (int) (inputParam.iPanoPreviewHeight - rectB * Math.sin(ftTheaXY + ftTheaDir));
        } else {
            pointArray[2].x = (int) (pointArray[1].x + rectB * Math.cos(Math.PI - ftTheaXY - ftTheaDir));
            pointArray[2].y =
                    (int) (inputParam.iPanoPreviewHeight - rectB * Math.sin(Math.PI - ftTheaXY - ftTheaDir));
        }
        pointArray[3].x =
                (int) (pointArray[0].x + rectB * Math.sin(ftTheaXY + Math.PI / NUMBER_DOUBLE - ftTheaDir));
        pointArray[3].y = MathUtil.max(0,
                (int) (pointArray[0].y - rectB * Math.cos(ftTheaXY + Math.PI / NUMBER_DOUBLE - ftTheaDir)));
    }

    /**
     * Only stage 1 produces an animation: picture 1 sets direction true and picture 2 false.
     * Progress is 3.25 times the horizontal delta over a dimension resource, e.g. delta 40 over
     * 520 gives 0.25. When that dimension is zero no AnimationInfo is built and nothing is
     * published.
     */
    private void showHintAnimation(int stage, int pictureTaken) {
        int cameraViewWidth = AppUtil.getDimensionPixelSize(R.dimen.mode_menu_enter_anim_length);
        boolean needShowAnimation = false;
        AnimationInfo animationInfo = null;
        if (stage == 1) {
            if (pictureTaken == 1) {
                if (cameraViewWidth != 0) {
                    float progress = (float) (X_DIRECTION_STEP_MULTI
                            * detectInfo.ftDeltaX / cameraViewWidth);
                    animationInfo = new AnimationInfo(true, progress);
                }
                needShowAnimation = true;
            } else if (pictureTaken != 2) {
                Logger.d(TAG, "pictureTaken not 1 and 2");
            } else {
                if (cameraViewWidth != 0) {
                    float progress = (float) (X_DIRECTION_STEP_MULTI
                            * detectInfo.ftDeltaX / cameraViewWidth);
                    animationInfo = new AnimationInfo(false, progress);
                }
                needShowAnimation = true;
            }
        }
        if (animationInfo != null) {
            FrontPanoramaParameter frontPanoramaParameter =
                    panoramaModeContext.getFrontPanoramaParameter();
            frontPanoramaParameter.setAnimationInfo(animationInfo);
            frontPanoramaParameter.setNeedShowAnimation(needShowAnimation);
        }
    }

    /**
     * Runs only when no animation is currently requested. Crossing the right limit yields
     * direction true and crossing the left limit direction false; if both hold, the left result
     * wins because it is assigned second. The need-show flag is set true whenever an info is
     * built.
     */
    private void showWarningAnimation(int iWidth, int currentXPosition, int rect0, int rect1) {
        FrontPanoramaParameter frontPanoramaParameter = panoramaModeContext.getFrontPanoramaParameter();
        boolean needAnimation = frontPanoramaParameter.getNeedShowAnimation();
        int cameraViewWidth = AppUtil.getDimensionPixelSize(R.dimen.mode_menu_enter_anim_length);
        if (!needAnimation && cameraViewWidth != 0) {
            AnimationInfo animationInfo = null;
            float progress = (float) (X_DIRECTION_STEP_MULTI
                    * detectInfo.ftDeltaX / cameraViewWidth);
            boolean overLeft = false;
            boolean overRight = isOverRight(iWidth, currentXPosition, rect1);
            if (overRight) {
                animationInfo = new AnimationInfo(true, progress);
                overLeft = true;
            }

            if (isOverLeft(currentXPosition, rect0)) {
                animationInfo = new AnimationInfo(false, progress);
                overRight = true;
            }

            if (animationInfo != null) {
                frontPanoramaParameter.setAnimationInfo(animationInfo);
                frontPanoramaParameter.setNeedShowAnimation(overRight || overLeft);
            }
        }
    }

    /**
     * Returns early if either buffer is missing or recycled, e.g. after clearResource. It draws
     * into the bitmap not currently published, so the consumer never sees a half-drawn image; if
     * odd is published, even is used, and otherwise odd.
     */
    private void updateCurrentPos(int iDeltaX, int iDeltaY) {
        if (previewImageOdd == null || previewImageOdd.isRecycled()) {
            return;
        }
        if (previewImageEven == null || previewImageEven.isRecycled()) {
            return;
        }
        PanoramaParameter frontPanoramaParameter = panoramaModeContext.getFrontPanoramaParameter();
        Canvas canvas;
        Bitmap bitMap;
        if (previewImageOdd.equals(frontPanoramaParameter.getGuideBarImage())) {
            canvas = canvasEvent;
            bitMap = previewImageEven;
        } else {
            canvas = canvasOdd;
            bitMap = previewImageOdd;
        }
        if (!bitMap.isRecycled()) {
            bitMap.eraseColor(Color.TRANSPARENT);
        }
        int iPanoPreviewHeight = inputParam.iPanoPreviewHeight;
        // Packed in the order drawDestPosition, drawCurrentPosition and inRightArea index: left
        // bound, right bound, frame width, frame height.
        int[] rectDims = new int[]{leftBound, rightBound, frameWidth, frameHeight};

        drawDestPosition(canvas, iDeltaX, rectDims);

        drawCurrentPosition(canvas, iDeltaX, iDeltaY, rectDims);

        // Publishing the new buffer makes it the one compared against on the next frame, which
        // produces the alternation.
        panoramaModeContext.getFrontPanoramaParameter().setGuideBarImage(bitMap);
        panoramaModeContext.getFrontPanoramaParameter()
                .notifyParameterChanged(FrontPanoramaParameter.class, null);
    }

    private void updateTips() {
        int iLastTakePictureHintId;
        if (willStillPictureNum == 1) {
            iLastTakePictureHintId = R.string.still_picture_hint_main;
        } else {
            iLastTakePictureHintId = R.string.still_picture_hint_sub;
        }
        FrontPanoramaParameter frontPanoramaParameter = panoramaModeContext.getFrontPanoramaParameter();
        frontPanoramaParameter.setHintId(iLastTakePictureHintId);
        frontPanoramaParameter.notifyParameterChanged(FrontPanoramaParameter.class, null);
    }

    /**
     * Work is posted to the main thread, so the bitmaps are released after this method returns.
     * Canvases are nulled as well so createBitMapForUi binds new ones on the next initialize.
     */
    public void clearResource() {
        Logger.i(TAG, "clearResource");
        HandlerThreadUtil.runOnMainThread(() -> {
            Logger.i(TAG, "run clearResource");
            if (previewImageEven != null && !previewImageEven.isRecycled()) {
                previewImageEven.recycle();
                previewImageEven = null;
            }

            if (previewImageOdd != null && !previewImageOdd.isRecycled()) {
                previewImageOdd.recycle();
                previewImageOdd = null;
            }

            canvasOdd = null;
            canvasEvent = null;
        });
    }

    /**
     * Uses the same x as drawCurrentPosition reduced to bar width / 2 + 3.25 × delta - frame / 2,
     * equal up to integer rounding. Picture 1 compares with leftBound and other values with
     * rightBound; e.g. delta 20, frame 100, bar 600 gives 315, which is close to 312. A
     * pictureTaken of 0 always counts as close.
     */
    public boolean curAndUiCloseEnough(int iDeltaX, int iDeltaY, int pictureTaken) {

        int statusBarRectX = (pictureTaken == 1)
                ? leftBound : rightBound;
        int currentXPosition =
                (int) (X_DIRECTION_STEP_MULTI * iDeltaX) - frameWidth / NUMBER_DOUBLE
                        + AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width) / NUMBER_DOUBLE;
        if ((Math.abs(currentXPosition - statusBarRectX) < MOVE_OFFSET_DISTANCE) ||
                pictureTaken == 0) {
            return true;
        }
        return false;
    }

    /**
     * Applies the app control colour as a tint to the drawable loaded for this id when the colour
     * is nonzero, and always returns the id unchanged.
     */
    public int getDrawableResourceId(int default_id) {
        int appColor = MultiColorUtil.getControlColor(panoramaModeContext.getContext());
        if (appColor != 0) {
            ((Context) panoramaModeContext.getPluginContext())
                    .getDrawable(default_id).setTint(appColor);
        }
        return default_id;
    }

    /**
     * Must run before any preview update. With bar width 600, pane 40 and frame 100, leftBound is
     * 300 - 40 - 100 - 50 = 110 and rightBound is 300 + 40 + 50 = 390, so the two targets sit
     * symmetrically about the centre.
     */
    public void initialize() {
        frameWidth = AppUtil.getDimensionPixelSize(R.dimen.stroke_width_thick);
        frameHeight = inputParam.iPanoPreviewHeight;
        leftBound = AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width) / NUMBER_DOUBLE
                - AppUtil.getDimensionPixelSize(R.dimen.preview_title_pane_height)
                - frameWidth
                - frameWidth / NUMBER_DOUBLE;
        rightBound = AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width) / NUMBER_DOUBLE
                + AppUtil.getDimensionPixelSize(R.dimen.preview_title_pane_height)
                + frameWidth / NUMBER_DOUBLE;
        createBitMapForUi();
    }

    /**
     * With a reliable sensor, a tilt beyond 45 degrees from the reference on either axis is
     * slop-over; without one, a vertical delta beyond half the drawable length is. Independently,
     * a scaled horizontal delta beyond half the bar width is also slop-over, e.g. width 600 and
     * delta 100 give 325 > 300.
     */
    public boolean isCurrentPosSlopOver(int iDeltaX, int iDeltaY, int iHorizontalOri, int iVerticalOri) {
        boolean slopOver;
        int cameraViewHeight =
                AppUtil.getDimensionPixelSize(R.dimen.first_drawable_length);
        if (sensorProcess.hasSensor() && isSensorReliable()) {
            slopOver =
                    (Math.abs(sensorProcess.getAngleBetweenZ2Y() - iVerticalOri) > Z_Y_ANGLE_THRESHOLD)
                            || (Math.abs(sensorProcess.getAngleBetweenX2Y() - iHorizontalOri) > X_Y_ANGLE_THRESHOLD);
        } else {
            slopOver = (-cameraViewHeight / NUMBER_DOUBLE > iDeltaY) || ((cameraViewHeight / NUMBER_DOUBLE) < iDeltaY);
        }
        int iDeltaXToDisplay = (int) (X_DIRECTION_STEP_MULTI * iDeltaX);
        int cameraViewWidth =
                AppUtil.getDimensionPixelSize(R.dimen.panorama_front_preview_width);
        return slopOver || ((-cameraViewWidth / NUMBER_DOUBLE > iDeltaXToDisplay) || ((cameraViewWidth / NUMBER_DOUBLE) < iDeltaXToDisplay));
    }

    public void updateUiWhenPictureTaken(int pictureTaken) {
        drawSuccessRect(pictureTaken);
    }

    /**
     * afPlaneAngle must hold at least two values, X2Y first and Z2Y second. The hint animation is
     * updated on every call, but tips and position drawing are skipped when the shoot count is 0
     * or 3.
     */
    public void updateUiWhenPreview(int iPrePosFlag, int pictureTaken, int currentShootCount,
                                    FrontpanoramaAlgo.DetectInfo tDetectInfo,
                                    float[] afPlaneAngle) {
        this.willStillPictureNum = currentShootCount;
        this.pictureHasTaken = pictureTaken;
        this.detectInfo = tDetectInfo;
        this.originX2Y = afPlaneAngle[0];
        this.originZ2Y = afPlaneAngle[1];
        showHintAnimation(iPrePosFlag, pictureTaken);
        if (willStillPictureNum != 0 && willStillPictureNum != POSITION_FOUR) {
            updateTips();
            updateCurrentPos((int) detectInfo.ftDeltaX, (int) detectInfo.ftDeltaY);
        }
    }
}
