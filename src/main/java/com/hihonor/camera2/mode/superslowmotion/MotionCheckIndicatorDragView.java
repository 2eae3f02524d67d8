/*
 * Draws a white square frame with a bitmap at each corner over the camera preview, and lets the
 * user drag it or resize it from a corner to choose a motion-check area. setPreviewLayoutSize
 * builds the starting rectangle, and until it is called onDraw draws nothing. On each press,
 * onTouch classifies the point as a corner, the inside or the outside. Later moves change rectDrag
 * through judgeBoundary, which keeps the frame inside side margins and the view height and no
 * smaller than minWidth. changeVisible sets the alpha, which controls both drawing and whether
 * touches are handled. On release, the frame's position and width are reported. A guidance tip is
 * shown once per install and is placed below or above the frame, following orientation events
 * received over the bus while the view is attached.
 */
package com.hihonor.camera2.mode.superslowmotion;

import com.hihonor.camera.R;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own touch listener. Every piece of touch state (eventX/eventY, currentEdge, the
 * rect* working copies) is shared between onTouch and the boundary helpers, so one gesture must
 * run from ACTION_DOWN through ACTION_UP in order.
 */
public class MotionCheckIndicatorDragView extends RelativeLayout implements View.OnTouchListener {

    private static final String TAG = "MotionCheckIndicatorView";
    private static final float MOTION_CHECK_INDICATOR_TOUCH_SLOP = AppUtil.dpToPixel(8);
    private static final float MOTION_CHECK_INDICATOR_RECOMMEND_SIZE = 356f;
    private static final float MOTION_CHECK_INDICATOR_RECOMMEND_RATIO = 0.533f;
    /**
     * Side length of the frame in pixels. For example, if dpToPixel(356) gives 1068, the side is
     * (int)(1068 * 0.533) = 569.
     */
    private static final int MOTION_CHECK_RECT_LENGTH =
            (int) (AppUtil.dpToPixel(MOTION_CHECK_INDICATOR_RECOMMEND_SIZE)
                    * MOTION_CHECK_INDICATOR_RECOMMEND_RATIO);
    private static final int ALPHA_VISIBLE = 255;
    private static final int ALPHA_GONE = 0;
    private static final int TOP_MARGIN = AppUtil.dpToPixel(0);
    private static final int LEFT_OR_RIGHT_MARGIN = AppUtil.dpToPixel(16);
    private static final int EDGE_RANGE = AppUtil.dpToPixel(25);
    private static final int STROKE_WIDTH = AppUtil.dpToPixel(1);
    /**
     * Codes stored in currentEdge: the four corners, a press inside the frame (EDGE_MOVE_IN), a
     * press outside it (EDGE_MOVE_OUT), and no active gesture (EDGE_NONE).
     */
    private static final int EDGE_LT = 1;
    private static final int EDGE_RT = 2;
    private static final int EDGE_LB = 3;
    private static final int EDGE_RB = 4;
    private static final int EDGE_MOVE_IN = 9;
    private static final int EDGE_MOVE_OUT = 10;
    private static final int EDGE_NONE = 11;
    private static final int TOP_ADJUST = 8;
    private static final int OFFSET = 10;
    private static final int NUMBER_FOUR = 4;
    private static final int NUMBER_THREE = 3;
    private static final float FLOAT_HALF = 2f;
    private static final int HALF = 2;
    private static final int INT_SIZE = 2;
    private static final int BOTTOM_MARGIN = 66;
    private static final String ZOOM = "zoom";
    private static final String DRAG = "drag";

    private final OrientationChangeListener orientationChangeListener = new OrientationChangeListener();
    private Context context;
    private Size previewLayoutSize = new Size(0, 0);
    /**
     * Turned off by changeVisible when the alpha is zero. Moves are then ignored, but presses and
     * releases are still tracked.
     */
    private boolean isMoveEnable = true;
    /**
     * True only when the last ACTION_DOWN fell inside currentCheckRect. handleModeIn translates
     * the frame only while this holds.
     */
    private boolean isTouchOnCheckRect = false;
    private TextView checkAreaTips;
    private RectF tipsRect = new RectF();
    private boolean isRegistered = false;
    private int targetDegree = 0;
    private View foot;
    private float eventX = 0f;
    private float eventY = 0f;
    /**
     * Chosen at ACTION_DOWN and cleared to EDGE_NONE by ACTION_POINTER_UP. After that,
     * judgeBoundary falls to its default case and the frame no longer changes.
     */
    private int currentEdge = EDGE_NONE;
    private Paint paint = new Paint();
    private Rect rectDrag = new Rect();
    /**
     * Working copies of rectDrag's edges. They are refreshed by initRectValue on press and
     * release, and during a drag they build up deltas even when judgeBoundary refuses to apply
     * them.
     */
    private int rectTop = 0;
    private int rectBottom = 0;
    private int rectRight = 0;
    private int rectLeft = 0;
    private Rect currentCheckRect;
    private Bitmap bitmapLt;
    private Bitmap bitmapRt;
    private Bitmap bitmapLb;
    private Bitmap bitmapRb;
    private Paint paintBitmap;
    /**
     * Starts at zero, so both drawing and touches stay off until changeVisible passes a non-zero
     * alpha.
     */
    private int checkAreaAlpha;
    private final UiInfo uiInfo;
    /**
     * One third of the main view width, fixed at construction, used as the smallest allowed side.
     * For example, a width of 1080 gives 360.
     */
    private final int minWidth;
    private Bus bus;
    private Rect originalRect;

    /**
     * Reads the UI info once, so minWidth does not follow later changes to mainViewWidth. foot is
     * looked up only when the context is an Activity.
     */
    public MotionCheckIndicatorDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (context instanceof Activity) {
            this.foot = ((Activity) context).findViewById(R.id.foot);
        }

        initBitmap();
        paintBitmap = new Paint();
        paintBitmap.setAlpha(ALPHA_VISIBLE);
        paint.setAlpha(ALPHA_VISIBLE);
        setWillNotDraw(false);
        uiInfo = BaseUiModel.from(this.context).getUiInfo().get();
        minWidth = uiInfo.mainViewWidth / NUMBER_THREE;
    }

    private void initBitmap() {
        bitmapLt = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_movie_view_finder_top_left);
        bitmapRt = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_movie_view_finder_top_right);
        bitmapLb = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_movie_view_finder_down_left);
        bitmapRb = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_movie_view_finder_down_right);
    }

    /**
     * Centres each corner bitmap on its corner of rectDrag, nudged by half the stroke width. The
     * top-left bitmap's size is used to place all four. Nothing is drawn unless all four bitmaps
     * decoded.
     */
    private void drawCornerBitmap(Canvas canvas) {
        if (bitmapLt != null && bitmapRt != null && bitmapLb != null && bitmapRb != null) {
            int left = rectDrag.left;
            int top = rectDrag.top;
            int right = rectDrag.right;
            int bottom = rectDrag.bottom;
            canvas.drawBitmap(bitmapLt, left - bitmapLt.getWidth() / INT_SIZE + STROKE_WIDTH / 2,
                    top - bitmapLt.getHeight() / INT_SIZE + STROKE_WIDTH / 2, paintBitmap);
            canvas.drawBitmap(bitmapRt, right - bitmapLt.getWidth() / INT_SIZE + STROKE_WIDTH / 2,
                    top - bitmapLt.getHeight() / INT_SIZE + STROKE_WIDTH / 2, paintBitmap);
            canvas.drawBitmap(bitmapLb, left - bitmapLt.getWidth() / INT_SIZE + STROKE_WIDTH / 2,
                    bottom - bitmapLt.getHeight() / INT_SIZE + STROKE_WIDTH / 2, paintBitmap);
            canvas.drawBitmap(bitmapRb, right - bitmapLt.getWidth() / INT_SIZE + STROKE_WIDTH / 2,
                    bottom - bitmapLt.getHeight() / INT_SIZE + STROKE_WIDTH / 2, paintBitmap);
        }
    }

    /**
     * Caches the bus from the first BusController found, checking the view's context first and
     * then one level down through a ContextWrapper. It returns early if a bus is already cached.
     * If neither context is a BusController, bus stays null and later register and unregister
     * calls do nothing.
     */
    private void initTheBus() {
        if (bus != null) {
            return;
        }

        Context context = getContext();
        if (!(context instanceof BusController)) {
            if (!(context instanceof ContextWrapper)) {
                Logger.e(TAG, "initTheBus: illegal case.");
                return;
            }
            context = ((ContextWrapper) context).getBaseContext();
            if (!(context instanceof BusController)) {
                return;
            }
        }
        bus = ((BusController) context).getBus();
    }

    private void busRegister(Object listener) {
        initTheBus();
        if (bus != null) {
            bus.register(listener);
        }
    }

    private void busUnregister(Object listener) {
        if (bus != null) {
            bus.unregister(listener);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.d(TAG, "onVisibilityChanged: " + visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final boolean isCheckAreaTipsVisible = checkAreaTips != null
                && checkAreaTips.getVisibility() == View.VISIBLE;
        if (!isRegistered && isCheckAreaTipsVisible) {
            Logger.i(TAG, "register orientationChangeListener");
            busRegister(orientationChangeListener);
            isRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isRegistered) {
            Logger.i(TAG, "unregister orientationChangeListener");
            busUnregister(orientationChangeListener);
            isRegistered = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initCheckDrawable();
    }

    /**
     * Nothing is drawn until setPreviewLayoutSize has created the rectangles. checkAreaTips must
     * already be set by onFinishInflate, because it is read without a null check.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (originalRect == null || currentCheckRect == null || canvas == null) {
            Logger.e(TAG, "onDraw: " + originalRect + ", currentCheckRect: " + currentCheckRect
                    + ", canvas: " + canvas);
            return;
        }
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Both paints take the shared alpha, so changeVisible(0) draws the frame and corners fully
        // transparent. The shadow is removed at alpha zero and a translucent black shadow is added
        // otherwise.
        paint.setAlpha(checkAreaAlpha);
        paintBitmap.setAlpha(checkAreaAlpha);
        if (checkAreaAlpha == ALPHA_GONE) {
            paint.clearShadowLayer();
            paintBitmap.clearShadowLayer();
        } else {
            paintBitmap.setShadowLayer(FLOAT_HALF, 0.0f, 0.0f, 0x99000000);
            paint.setShadowLayer(FLOAT_HALF, 0.0f, 0.0f, 0x99000000);
        }
        canvas.drawRect(rectDrag, paint);
        drawCornerBitmap(canvas);
        // Places the tip on every draw while it is visible. The rotation comes after the frame and
        // corners are drawn, so only drawing that follows on this canvas is turned. It turns about
        // the frame's centre height, and in landscape about the same x that initOriginalRect uses
        // as the centre.
        if (checkAreaTips.getVisibility() == View.VISIBLE) {
            updateCheckAreaTipsParams();
            if (CustomConfigurationUtil.isLandScapeProduct()) {
                canvas.rotate(-targetDegree,
                        BaseUiModel.from(context).getUiInfo().get().mainViewWidth * 4 / 3 / 2f,
                        currentCheckRect.top + MOTION_CHECK_RECT_LENGTH / FLOAT_HALF);
            } else {
                canvas.rotate(-targetDegree, previewLayoutSize.getWidth() / FLOAT_HALF,
                        currentCheckRect.top + MOTION_CHECK_RECT_LENGTH / FLOAT_HALF);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // At alpha zero every event is ignored, so an invisible frame cannot be moved.
        if (null == event || checkAreaAlpha == ALPHA_GONE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (currentEdge == EDGE_MOVE_OUT) {
                    return false;
                }
                // Movement is measured as |dx| + |dy| from the last point that was applied.
                // Because eventX/eventY update only when this passes the slop, small moves add up
                // and are applied together once they exceed 8 dp.
                float moveValue = Math.abs(eventX - event.getX()) + Math.abs(eventY - event.getY());
                if (moveValue > MOTION_CHECK_INDICATOR_TOUCH_SLOP && isMoveEnable) {
                    handleCaseMove(event);
                    setDrawableBounds();
                    invalidate();
                    // Returns true only when a move was applied. Every other path returns false.
                    return true;
                }
                break;
            // Lifting a second finger ends the corner or drag gesture for the rest of the press.
            case MotionEvent.ACTION_POINTER_UP:
                currentEdge = EDGE_NONE;
                break;
            case MotionEvent.ACTION_DOWN:
                // A press anywhere outside the tip's on-screen bounds hides the tip, and the press
                // is still handled as a normal frame touch.
                if (isTouchDownOutsideTips(event)) {
                    hideTips();
                }
                eventX = event.getX();
                eventY = event.getY();
                touchOnCheckRect(event);
                // Order matters here. The working copies must come from rectDrag before getTouch
                // runs and before any move adds deltas to them.
                initRectValue();
                currentEdge = getTouch((int) eventX, (int) eventY);
                break;
            case MotionEvent.ACTION_UP:
                isTouchOnCheckRect = false;
                if (currentEdge == EDGE_MOVE_OUT) {
                    return false;
                }
                // Syncs the working copies with what was actually applied, then reports. A press
                // that began outside the frame is neither synced nor reported.
                initRectValue();
                reportPoint();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Corners are tested before the inside, so a press within EDGE_RANGE of a corner resizes even
     * if it lies inside the frame. If two corner circles overlap, the order LT, RT, LB, RB decides
     * which one wins.
     */
    private int getTouch(int x, int y) {
        if (isEdgeLt(x, y)) {
            return EDGE_LT;
        } else if (isEdgeRt(x, y)) {
            return EDGE_RT;
        } else if (isEdgeLb(x, y)) {
            return EDGE_LB;
        } else if (isEdgeRb(x, y)) {
            return EDGE_RB;
        } else if (rectDrag.contains(x, y)) {
            return EDGE_MOVE_IN;
        } else {
            return EDGE_MOVE_OUT;
        }
    }

    private void initRectValue() {
        rectTop = rectDrag.top;
        rectBottom = rectDrag.bottom;
        rectRight = rectDrag.right;
        rectLeft = rectDrag.left;
    }

    /**
     * A hit is a straight-line distance under EDGE_RANGE from the frame's top-left corner. The
     * other three tests work the same way on their own corners.
     */
    private boolean isEdgeLt(int x, int y) {
        int lx = rectDrag.left;
        int ly = rectDrag.top;
        return Math.sqrt(
                Math.abs((x - lx) * (x - lx) + (y - ly) * (y - ly))
        ) < EDGE_RANGE;
    }

    private boolean isEdgeRt(int x, int y) {
        int rx = rectDrag.right;
        int ry = rectDrag.top;
        return Math.sqrt(
                Math.abs((x - rx) * (x - rx) + (y - ry) * (y - ry))
        ) < EDGE_RANGE;
    }

    private boolean isEdgeLb(int x, int y) {
        int lx = rectDrag.left;
        int ly = rectDrag.bottom;
        return Math.sqrt(
                Math.abs((x - lx) * (x - lx) + (y - ly) * (y - ly))
        ) < EDGE_RANGE;
    }

    private boolean isEdgeRb(int x, int y) {
        int rx = rectDrag.right;
        int ry = rectDrag.bottom;
        return Math.sqrt(
                Math.abs((x - rx) * (x - rx) + (y - ry) * (y - ry))
        ) < EDGE_RANGE;
    }

    /**
     * Uses integer deltas from the last applied point and stores the new point before changing the
     * frame. A move that truncates to zero on both axes leaves the frame unchanged.
     */
    private void handleCaseMove(MotionEvent event) {
        int moveX = (int) (event.getX() - eventX);
        int moveY = (int) (event.getY() - eventY);
        eventX = event.getX();
        eventY = event.getY();
        if (moveX != 0 || moveY != 0) {
            judgeBoundary(moveX, moveY);
        }
    }

    // Moves the whole rect; a step on an axis is dropped if it would leave the allowed area.
    private void handleModeIn(int moveX, int moveY) {
        if (isTouchOnCheckRect) {
            int touchX = moveX;
            int touchY = moveY;
            // Each axis is checked on its own, so a diagonal push against the left margin still
            // lets the frame slide vertically.
            if (rectDrag.left + moveX < LEFT_OR_RIGHT_MARGIN) {
                touchX = 0;
            }
            if (rectDrag.right + moveX > uiInfo.mainViewWidth - LEFT_OR_RIGHT_MARGIN) {
                touchX = 0;
            }
            if (rectDrag.top + moveY < TOP_MARGIN) {
                touchY = 0;
            }
            if (rectDrag.bottom + moveY > getHeight()) {
                touchY = 0;
            }
            rectDrag.offset(touchX, touchY);
        }
    }

    /**
     * Adds the step to the left edge. When the step shrinks the width below minWidth, the left
     * edge is pulled back to exactly minWidth from the right. A step that widens the frame is
     * never limited here. The other three helpers follow the same rule for their own edges.
     */
    private void judgeLeftBoundary(int moveX) {
        rectLeft += moveX;
        if (moveX > 0 && rectRight - rectLeft < minWidth) {
            rectLeft = rectRight - minWidth;
        }
    }

    private void judgeRightBoundary(int moveX) {
        rectRight += moveX;
        if (moveX < 0 && rectRight - rectLeft < minWidth) {
            rectRight = rectLeft + minWidth;
        }
    }

    private void judgeTopBoundary(int moveY) {
        rectTop += moveY;
        if (moveY > 0 && rectBottom - rectTop < minWidth) {
            rectTop = rectBottom - minWidth;
        }
    }

    private void judgeBottomBoundary(int moveY) {
        rectBottom += moveY;
        if (moveY < 0 && rectBottom - rectTop < minWidth) {
            rectBottom = rectTop + minWidth;
        }
    }

    /**
     * Each corner moves by one amount on both axes, so a square frame stays square. A candidate is
     * copied into rectDrag only if it stays within the margins and the view height. When it is
     * rejected, the working copies keep the step anyway.
     */
    private void judgeBoundary(int moveX, int moveY) {
        switch (currentEdge) {
            case EDGE_LT:
                // The top-left corner takes the larger signed step for both edges. For example,
                // moveX = 5 and moveY = -3 give 5, so top and left each move 5 inward.
                int overallDiffTopLeft = Math.max(moveX, moveY);
                judgeTopBoundary(overallDiffTopLeft);
                judgeLeftBoundary(overallDiffTopLeft);
                if (rectLeft >= LEFT_OR_RIGHT_MARGIN && rectTop >= TOP_MARGIN) {
                    rectDrag.set(rectLeft, rectTop, rectDrag.right, rectDrag.bottom);
                }
                break;
            case EDGE_RT:
                // The size of the step is the larger absolute delta, and its sign comes from
                // moveX. For example, moveX = 4 and moveY = -6 move right by +6 and top by -6.
                // moveX = -2 and moveY = 5 move right by -5 and top by +5.
                int overallDiffTopRight = Math.max(Math.abs(moveX), Math.abs(moveY));
                judgeRightBoundary(moveX >= 0 ? overallDiffTopRight : -overallDiffTopRight);
                judgeTopBoundary(moveX >= 0 ? -overallDiffTopRight : overallDiffTopRight);
                if (rectTop >= TOP_MARGIN
                        && rectRight <= uiInfo.mainViewWidth - LEFT_OR_RIGHT_MARGIN) {
                    rectDrag.set(rectDrag.left, rectTop, rectRight, rectDrag.bottom);
                }
                break;
            case EDGE_LB:
                // Same as the top-right case, mirrored. A rightward move (moveX >= 0) moves left
                // inward and bottom up by the larger absolute delta, so the frame shrinks.
                int overallDiffBottomLeft = Math.max(Math.abs(moveX), Math.abs(moveY));
                judgeLeftBoundary(moveX >= 0 ? overallDiffBottomLeft : -overallDiffBottomLeft);
                judgeBottomBoundary(moveX >= 0 ? -overallDiffBottomLeft : overallDiffBottomLeft);
                if (rectLeft >= LEFT_OR_RIGHT_MARGIN && rectBottom < getHeight()) {
                    rectDrag.set(rectLeft, rectDrag.top, rectDrag.right, rectBottom);
                }
                break;
            case EDGE_RB:
                // The bottom-right corner takes the larger signed step for both right and bottom.
                // Positive steps grow the frame.
                int overallDiffBottomRight = Math.max(moveX, moveY);
                judgeRightBoundary(overallDiffBottomRight);
                judgeBottomBoundary(overallDiffBottomRight);
                if (rectRight <= uiInfo.mainViewWidth - LEFT_OR_RIGHT_MARGIN
                        && rectBottom < getHeight()) {
                    rectDrag.set(rectDrag.left, rectDrag.top, rectRight, rectBottom);
                }
                break;
            case EDGE_MOVE_IN:
                handleModeIn(moveX, moveY);
                break;
            default:
                break;

        }
        // sort() keeps left <= right and top <= bottom after any edge update.
        rectDrag.sort();
        invalidate();
    }

    /**
     * Centres a square of side MOTION_CHECK_RECT_LENGTH in one of three layouts. In portrait, with
     * a preview width of 1080 and a side of 569, the centre y is 1080*4/3/2 = 720, so left =
     * 540-284 = 256 and right = 824, and top and bottom are 720±284 shifted up by dpToPixel(10).
     */
    private void initOriginalRect() {
        originalRect = new Rect();
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            int landScapeCenter = BaseUiModel.from(context).getUiInfo().get().mainViewWidth
                    * 4 / 3 / INT_SIZE;
            originalRect.left = landScapeCenter - MOTION_CHECK_RECT_LENGTH / INT_SIZE;
            originalRect.top = previewLayoutSize.getHeight() / INT_SIZE
                    - MOTION_CHECK_RECT_LENGTH / INT_SIZE;
            originalRect.right = landScapeCenter + MOTION_CHECK_RECT_LENGTH / INT_SIZE;
            originalRect.bottom = previewLayoutSize.getHeight() / INT_SIZE
                    + MOTION_CHECK_RECT_LENGTH / INT_SIZE;
        } else if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            // For the fold square display, the distance from the placeholder's bottom to the main
            // view's bottom is taken off the preview height before halving to find the centre
            // height.
            final int fullSquareCenterY = BaseUiModel.from(context).getUiInfo().get().mainViewHeight
                    - BaseUiModel.from(context).getFixedPreviewPlaceHolderRect().get().bottom;
            originalRect.left = previewLayoutSize.getWidth() / INT_SIZE
                    - MOTION_CHECK_RECT_LENGTH / INT_SIZE;
            originalRect.top = (previewLayoutSize.getHeight() - fullSquareCenterY) / INT_SIZE
                    - MOTION_CHECK_RECT_LENGTH / INT_SIZE;
            originalRect.right = previewLayoutSize.getWidth() / INT_SIZE
                    + MOTION_CHECK_RECT_LENGTH / INT_SIZE;
            originalRect.bottom =
                    (previewLayoutSize.getHeight() - fullSquareCenterY) / INT_SIZE
                            + MOTION_CHECK_RECT_LENGTH / INT_SIZE;
        } else {
            final int portraitCenterY = previewLayoutSize.getWidth() * 4 / 3 / INT_SIZE;
            originalRect.left = previewLayoutSize.getWidth() / INT_SIZE
                    - MOTION_CHECK_RECT_LENGTH / INT_SIZE;
            originalRect.top = portraitCenterY - MOTION_CHECK_RECT_LENGTH / INT_SIZE
                    - AppUtil.dpToPixel(OFFSET);
            originalRect.right = previewLayoutSize.getWidth() / INT_SIZE
                    + MOTION_CHECK_RECT_LENGTH / INT_SIZE;
            originalRect.bottom = portraitCenterY + MOTION_CHECK_RECT_LENGTH / INT_SIZE
                    - AppUtil.dpToPixel(OFFSET);
        }
        // rectDrag, currentCheckRect and originalRect now refer to one Rect, so offset and set
        // during a drag also change originalRect. The tip is placed from originalRect.
        rectDrag = originalRect;
        currentCheckRect = originalRect;
    }

    private void updateCheckAreaTipsParams() {
        ViewGroup.LayoutParams lp = checkAreaTips.getLayoutParams();
        RelativeLayout.LayoutParams params = null;
        if (lp instanceof RelativeLayout.LayoutParams) {
            params = (RelativeLayout.LayoutParams) lp;
        }
        if (params != null) {
            // The tip is at most two thirds of the preview width, for example 720 px for a width
            // of 1080.
            checkAreaTips.setMaxWidth(Math.round(previewLayoutSize.getWidth() * (2 / 3f)));
            // At 0 degrees the tip sits 8 dp below the frame with a downward arrow. At any other
            // angle it sits 8 dp above the frame, using its own measured height, with the
            // upward-arrow background.
            if (targetDegree == 0) {
                checkAreaTips.setBackgroundResource(R.drawable.tips_bg_with_arrow);
                params.topMargin = originalRect.bottom + AppUtil.dpToPixel(TOP_ADJUST);
            } else {
                checkAreaTips.setBackgroundResource(R.drawable.tips_bg_with_arrow_upward);
                params.topMargin = originalRect.top - AppUtil.dpToPixel(TOP_ADJUST)
                        - checkAreaTips.getHeight();
            }
            if (CustomConfigurationUtil.isLandScapeProduct()) {
                // In landscape the tip is centred horizontally on the frame by an explicit left
                // margin, and the CENTER_HORIZONTAL rule is removed so that margin takes effect.
                params.leftMargin = currentCheckRect.left - checkAreaTips.getWidth() / INT_SIZE
                        + MOTION_CHECK_RECT_LENGTH / INT_SIZE;
                params.removeRule(CENTER_HORIZONTAL);
            }
            checkAreaTips.setLayoutParams(params);
        }
    }

    private void initCheckDrawable() {
        setCheckStatus(false);
        checkAreaTips = findViewById(R.id.motion_check_guide_text);
        // The tip is shown only when the stored flag is not "on" (it defaults to "off"). The flag
        // is then set to "on", so later inflations hide the tip.
        boolean showGuide = PreferencesUtil
                .readString("persist_never_restore", "super_slow_guidance",
                        "off").equals("on");
        if (showGuide) {
            checkAreaTips.setVisibility(View.GONE);
        } else {
            checkAreaTips.setVisibility(View.VISIBLE);
            PreferencesUtil
                    .writeString("persist_never_restore", "super_slow_guidance",
                            "on");
        }
    }

    /**
     * Must be called before the frame can be drawn or touched. Each call rebuilds the rectangle
     * from the new size and drops any drag or resize done so far.
     */
    public void setPreviewLayoutSize(Size previewLayoutSize) {
        this.previewLayoutSize = previewLayoutSize;
        initOriginalRect();
    }

    public void setMotionViewTouchable(boolean isTouchable) {
        this.isMoveEnable = isTouchable;
    }

    /**
     * Runs on the UI thread. When the alpha changes, touch is enabled only for a non-zero alpha
     * and the view is shown or hidden to match. Zero always forces GONE, even when it equals the
     * current alpha, so repeated hide calls stay hidden.
     */
    public void changeVisible(final int alpha) {
        Logger.d(TAG, "changeVisible: " + alpha);
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkAreaAlpha != alpha) {
                    Logger.i(TAG, "set drawable alpha : " + alpha);
                    setMotionViewTouchable(alpha != ALPHA_GONE);
                    checkAreaAlpha = alpha;
                    if (checkAreaAlpha != ALPHA_GONE) {
                        postInvalidate();
                    }
                    setVisibility(alpha == ALPHA_GONE ? GONE : VISIBLE);
                }
                if (alpha == ALPHA_GONE) {
                    setVisibility(GONE);
                }
            }
        });
    }

    public void setCheckStatus(boolean status) {
        Logger.d(TAG, "setCheckStatus: " + status);
    }


    private void setDrawableBounds() {
        currentCheckRect = rectDrag;
    }

    /**
     * Looking up the tip's own id from the tip returns the tip itself. The bounds are its screen
     * position plus its background's intrinsic size, written into the reused tipsRect. The method
     * returns null when the tip does not exist or this view is not VISIBLE.
     */
    public RectF getTipsLocation() {
        if (checkAreaTips != null && getVisibility() == View.VISIBLE) {
            TextView tipTv = checkAreaTips.findViewById(R.id.motion_check_guide_text);
            int[] location = new int[2];
            tipTv.getLocationOnScreen(location);
            if (tipTv.getBackground() != null) {
                tipsRect.set(location[0], location[1],
                        location[0] + tipTv.getBackground().getIntrinsicWidth(),
                        location[1] + tipTv.getBackground().getIntrinsicHeight());
            }
            return tipsRect;
        }
        return null;
    }

    public void hideTips() {
        checkAreaTips.setVisibility(GONE);
    }

    private void touchOnCheckRect(MotionEvent event) {
        isTouchOnCheckRect = currentCheckRect != null && currentCheckRect
                .contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Compares raw screen coordinates with the tip's screen bounds. When the tip is unavailable it
     * counts as not outside, so nothing is hidden.
     */
    private boolean isTouchDownOutsideTips(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RectF tipsLocation = getTipsLocation();
            float curTouchX = event.getRawX();
            float curTouchY = event.getRawY();
            if (tipsLocation != null && !tipsLocation.contains(curTouchX, curTouchY)) {
                return true;
            }
        }
        return false;
    }

    public Rect getCurrentCheckRect() {
        return currentCheckRect;
    }

    private void reportPoint() {
        // The corner conversion acts here only as a null guard. The report sends the frame's left,
        // top and width with the action label.
        if (getCurrentCheckRect() != null && getAreaRightBottomPoint() != null) {
            int leftTopPointX = getCurrentCheckRect().left;
            int leftTopPointY = getCurrentCheckRect().top;
            int width = getCurrentCheckRect().right - getCurrentCheckRect().left;
            ReporterWrap.reportSuperSlowMotionPoint(getAction(), leftTopPointX, leftTopPointY,
                    width);
        } else {
            Logger.e(TAG, "reportPoint: " + getCurrentCheckRect());
        }
    }

    /**
     * Converts the frame's bottom-right corner with the camera environment's Coordinate
     * pictureToPreview. It needs a non-null currentCheckRect.
     */
    private Point getAreaRightBottomPoint() {
        Rect rect = getCurrentCheckRect();
        Logger.d(TAG, "getAreaLeftTopPoint: " + rect.toString());
        Point point = new Point(rect.right, rect.bottom);
        Coordinate coordinate = ActivityUtil.getCameraEnvironment(getContext())
                .get(Coordinate.class);
        return coordinate.pictureToPreview(point);
    }

    /**
     * A drag is reported only when the press began inside the frame. Corner gestures, and gestures
     * cut short by ACTION_POINTER_UP, are reported as zoom.
     */
    private String getAction() {
        if (currentEdge == EDGE_MOVE_IN) {
            return DRAG;
        } else {
            return ZOOM;
        }
    }

    private class OrientationChangeListener {

        /**
         * Subscribed as sticky. An angle of -1 is ignored. Other angles are brought into range by
         * the modulo, for example 450 to 90 and -90 to 270. Nothing happens when the angle has not
         * changed.
         */
        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            if (event.getOrientationChanged() == -1) {
                return;
            }
            int targetDegree = event.getOrientationChanged();
            if (targetDegree >= 0) {
                targetDegree %= 360;
            } else {
                targetDegree = targetDegree % 360 + 360;
            }
            if (targetDegree == MotionCheckIndicatorDragView.this.targetDegree) {
                return;
            }
            // The tip is made transparent first, and its alpha is restored only if it is visible
            // and has been moved. A hidden tip stays at alpha 0.
            checkAreaTips.setAlpha(0f);
            MotionCheckIndicatorDragView.this.targetDegree = targetDegree;
            if (checkAreaTips.getVisibility() == View.VISIBLE) {
                updateCheckAreaTipsParams();
                checkAreaTips.requestLayout();
                checkAreaTips.setAlpha(1f);
            }
            Logger.i(TAG, "change Orientation");
            invalidate();
        }
    }
}
