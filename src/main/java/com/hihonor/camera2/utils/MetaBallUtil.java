/*
 * Draws a blob that stretches from a dragged circle into a rounded bar at a screen edge, and
 * hit-tests touches against it. init must run first: it creates the single MetaBall state object
 * and sets isInitSuccess, which onUpdate and drawMetaBall both require. Each onUpdate moves the
 * circle and then rebuilds three shapes in a fixed order: the drawn circle radius, the joining
 * path to the edge, and the side rectangle. drawMetaBall paints whichever of those shapes are
 * present. coef is +1 or -1 and multiplies every horizontal distance, so the same formulas serve a
 * drag toward the right edge or the left edge.
 */
package com.hihonor.camera2.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;

@edu.umd.cs.findbugs.annotations.SuppressWarnings({"SIC_INNER_SHOULD_BE_STATIC", "ICAST_IDIV_CAST_TO_DOUBLE"})
public class MetaBallUtil {
    public static final int DRAGEDGE_LEFT = 0;

    public static final int DRAGEDGE_RIGHT = 1;

    private static final String TAG = "MetaBallUtil";

    // Margin added on every side of the side rectangle in isPressInDrawRegion, in the same units
    // as the press coordinates.
    private static final int THRESHOLD = 50;

    /**
     * 仿metaball效果控件尺寸：宽300，高：300
     */
    private static final int HALF_RECT = 150;

    /**
     * 侧边矩形纵向偏移系数
     */
    private static final float COEF = 1.75f;

    // A float divisor, so the halving is float division: a side width of 25 gives rx = 12.5.
    private static final float DEVIDE_TO_HALF = 2.0f;

    // Values taken by coef. They flip the sign of horizontal distances so that a positive gap
    // always means the edge is still ahead of the drag.
    private static final int DRAG_LEFT_COEF = -1;

    private static final int DRAG_RIGHT_COEF = 1;

    // Degrees, because Path.arcTo takes its start and sweep angles in degrees.
    private static final int STRAIGHT_ANGLE = 180;

    private static final int RIGHT_ANGLE = STRAIGHT_ANGLE / 2;

    // Translation given to the dash line view on the previous onUpdate. It lets the next call undo
    // that offset before applying the new one.
    private int lastMoveX;

    private int lastMoveY;

    // Reset to the right direction by init, so setEdge must be called after init for a drag toward
    // the left edge.
    private int coef = DRAG_RIGHT_COEF;

    // Reference window position that the dash line view translation is measured from. It is set by
    // init and by initStartPosition.
    private int initXpos;

    private int initYpos;

    // Null until init. Every setter silently ignores calls made before init.
    private MetaBall metaBall = null;

    // Gates onUpdate and drawMetaBall. clear resets this flag only, so metaBall and its last
    // shapes remain.
    private boolean isInitSuccess = false;

    // Geometry of the dragged circle plus its derived shapes. sideRegion and edgeMixRegion are
    // null whenever that shape is not to be drawn.
    private static class MetaBall {
        /**
         * Horizontal edge position in the same coordinates as winX. The expression edge - winX +
         * curX maps it into the circle's coordinates.
         */
        private int edge;

        /**
         * radius is the requested size. realRadius is the drawn size, which shrinks as the edge
         * gets close.
         */
        private int radius;

        private int realRadius;

        private int centerX;

        private int centerY;

        private RectF sideRegion;

        private Path edgeMixRegion;

        /**
         * Radius of the two small circles that touch both the main circle and the edge line,
         * rounding the neck of the joining path.
         */
        private int contactCircleRadius = AppUtil.toBaseDimension(AppUtil
                .getDimensionPixelSize(R.dimen.side_capture_contact_circle_radius));

        /**
         * Top and bottom y where the neck meets the edge. init seeds them, each path rebuild
         * overwrites them, and updateSideRegion uses them as the least extent of the rectangle.
         */
        private int rectUpY = 0;

        private int rectDownY = 0;

        /**
         * Corner radii of the side rectangle. Both are half the side width, so its short ends are
         * semicircles.
         */
        private float rx;

        private float ry;

        // 侧边拖拽框的宽
        private int sideWidth;

        // 拖拽框的高
        private int sideHeight;

        /**
         * Turned false once the window has passed the edge by half the side width. After that only
         * the path and the rectangle are drawn.
         */
        private boolean isDrawCircle = true;

        public void setSideHeight(int heightVal) {
            this.sideHeight = heightVal;
        }

        public void setSideWidth(int widthVal) {
            this.sideWidth = widthVal;
        }

        MetaBall(int curX, int curY, int R) {
            centerX = curX;
            centerY = curY;
            radius = R;
            realRadius = R;
        }
    }

    // Example: a side width of 40 gives rx = ry = 20. With side_capture_view_width at 200 and a
    // height of 101, the neck spans 50 to 150, because dragSideHeight / 2 is integer division (101
    // / 2 = 50).
    public void init(int iniX, int iniY, int initRadius, int dragSideWidth, int dragSideHeight) {
        this.metaBall = new MetaBall(iniX, iniY, initRadius);
        this.metaBall.setSideWidth(dragSideWidth);
        this.metaBall.setSideHeight(dragSideHeight);
        this.metaBall.rx = dragSideWidth / DEVIDE_TO_HALF;
        this.metaBall.ry = dragSideWidth / DEVIDE_TO_HALF;
        this.metaBall.rectUpY = (int) (AppUtil.toBaseDimension(AppUtil
                .getDimensionPixelSize(R.dimen.side_capture_view_width)) / DEVIDE_TO_HALF
                - dragSideHeight / 2);
        this.metaBall.rectDownY = (int) (AppUtil.toBaseDimension(AppUtil
                .getDimensionPixelSize(R.dimen.side_capture_view_width)) / DEVIDE_TO_HALF
                + dragSideHeight / 2);
        initXpos = iniX;
        initYpos = iniY;
        coef = DRAG_RIGHT_COEF;
        isInitSuccess = true;
    }

    /**
     * 判断指定点是否在控件区域内
     */
    private boolean isInCircle(int x, int y) {
        // Tests the fixed 0..300 square from HALF_RECT, edges included, not a circle.
        if (x >= 0 && x <= HALF_RECT * 2 && y >= 0 && y <= HALF_RECT * 2) {
            return true;
        } else {
            return false;
        }
    }

    // Stores the new center and requested radius. realRadius is left for updateCircleRealRadius to
    // derive.
    private void updateCirclesPosition(int curx, int cury, int curradius) {
        if (metaBall == null) {
            return;
        }
        metaBall.centerX = curx;
        metaBall.centerY = cury;
        metaBall.radius = curradius;
    }

    /**
     * 根据与边缘的距离更新小球实际半径及是否绘制圆
     */
    private void updateCircleRealRadius(int winx) {
        if (metaBall == null) {
            return;
        }
        int edge = metaBall.edge;
        int sidewidth = metaBall.sideWidth;
        // gap is the distance still to travel to the edge. coef keeps it positive before the edge
        // for both directions, and it turns negative once the edge is passed.
        int gap = (edge - winx) * coef;
        Logger.d(TAG, "gap2:" + gap);
        // With radius 60 and side width 40: gap 80 keeps 60; gap 30 gives 30; gap 15 or any
        // negative gap falls to the floor of 20, half the side width.
        if (gap > metaBall.radius) {
            metaBall.realRadius = metaBall.radius;
        } else if (gap <= sidewidth / 2 || gap > metaBall.radius) {
            metaBall.realRadius = sidewidth / 2;
        } else {
            metaBall.realRadius = gap;
        }
        Logger.d(TAG, "realRadius:" + metaBall.realRadius);
        // Example with coef 1, edge 1000 and side width 40: winx 1020 or more hides the circle.
        if ((winx - edge) * coef >= sidewidth / 2) {
            metaBall.isDrawCircle = false;
        } else {
            metaBall.isDrawCircle = true;
        }

    }

    /**
     * 更新连接区域, 包括矩形边
     */
    private void updateMixRegionWithEdge(int curX, int winX) {
        if (metaBall == null) {
            return;
        }
        int edge = metaBall.edge;
        int centerX = metaBall.centerX;
        int centerY = metaBall.centerY;
        int realRadius = metaBall.realRadius;
        int contactCircleRadius = metaBall.contactCircleRadius;
        // The edge position in the circle's coordinate space. The next two checks measure the
        // circle center against it.
        int rx = edge - winX + curX;

        // 小球不能从2个小球相切位置继续移动出去
        if ((rx - metaBall.centerX) * coef >= contactCircleRadius * 2 + realRadius) {
            metaBall.edgeMixRegion = null;
            return;
        }

        // 超出合并区域时不绘制连接区域。
        if ((metaBall.centerX - rx) * coef > 0) {
            metaBall.edgeMixRegion = null;
            return;
        }
        /**
         * 相切圆、圆外形成重合区域的椭圆的x位置
         */
        int midX = rx - coef * contactCircleRadius;
        // The distance between the main center and a small center when the two circles touch.
        int sumOfRead = realRadius + contactCircleRadius;

        /**
         * 圆与相切小圆的椭圆上下两点距离一半的平方，椭圆短轴c*c=a*a-b*b
         */
        int diameter = sumOfRead * sumOfRead - (centerX - midX) * (centerX - midX);
        int UpY = (int) (centerY - Math.sqrt(diameter));
        int DownY = (int) (centerY + Math.sqrt(diameter));
        Logger.d(TAG,
                "midX:" + midX + " diameter:" + diameter + " upY:" + UpY
                        + " downY:" + DownY);

        /**
         * 设置好每个椭圆的矩形的工具
         */
        // 矩形边界左上x, 左上y, 右下x,右下y
        RectF rectSourceCircle = new RectF(centerX - realRadius, centerY - realRadius,
                centerX + realRadius, centerY + realRadius);
        // By the law of cosines, the angle at the main center between the two small centers,
        // converted from radians to degrees. With 1024 and 40, the cosine is 1 - 2048/1600 =
        // -0.28, which gives about 106.3 degrees.
        float anglea = (float) Math.acos(1.0f
                - diameter * DEVIDE_TO_HALF / (sumOfRead * sumOfRead)) * STRAIGHT_ANGLE / 3.1415927f;
        // The angle between the vertical and the line from a small center to the main center. With
        // 32/40 = 0.8 this is about 36.9 degrees, and it sets where each small arc ends.
        float angleb = (float) Math.acos(Math.sqrt(diameter) / sumOfRead) * STRAIGHT_ANGLE
                / 3.1415927f;

        // 上下的切圆
        RectF rectUpMarginCircle = new RectF(midX   - contactCircleRadius,
                                             UpY    - contactCircleRadius,
                                             midX   + contactCircleRadius,
                                             UpY    + contactCircleRadius);
        RectF rectDownMarginCircle = new RectF(midX  - contactCircleRadius,
                                             DownY  - contactCircleRadius,
                                             midX   + contactCircleRadius,
                                             DownY  + contactCircleRadius);
        Logger.d(TAG, Logger.Domain.MISC, "anglea:" + anglea + " angleb:" + angleb);

        /**
         * 设置椭圆合并路径
         */
        Path path = new Path();
        // Starts on the edge at the top small circle. Each arcTo links to the previous point, and
        // together they trace top circle, main circle, then bottom circle.
        path.moveTo(rx, UpY);

        // 上边
        path.arcTo(rectUpMarginCircle, (1 - coef) * RIGHT_ANGLE,
                coef * (1 * RIGHT_ANGLE + angleb));

        // 中间
        path.arcTo(rectSourceCircle, (1 - coef) * RIGHT_ANGLE
                - coef * anglea / DEVIDE_TO_HALF, coef * anglea);

        // 下边
        path.arcTo(rectDownMarginCircle, (-1 * RIGHT_ANGLE - coef * angleb),
                coef * (1 * RIGHT_ANGLE + angleb));

        // updateSideRegion reads these, so it must run after this method in the same update.
        metaBall.rectUpY = UpY;
        metaBall.rectDownY = DownY;
        metaBall.edgeMixRegion = path;
    }

    /**
     * 侧面-矩形更新
     */
    private void updateSideRegion(int curX, int curY, int winX) {
        if (metaBall == null) {
            return;
        }
        int sideWidth = metaBall.sideWidth;
        int edge = metaBall.edge;
        int contactCircleRadius = metaBall.contactCircleRadius;
        // Despite its name, this local is the main radius plus the small radius, which is the
        // center distance when the circles touch.
        int realRadius = metaBall.radius + contactCircleRadius;
        int gapW = (int) Math.sqrt(realRadius * realRadius - contactCircleRadius * contactCircleRadius)
                + contactCircleRadius;
        // The rectangle appears while the edge is within gapW. Example: radius 60 and small radius
        // 10 give sqrt(4900 - 100) = 69, plus 10 makes 79, so a distance of 50 leaves gap 29.
        int gap = gapW - coef * (edge - winX);
        int sideStart = curX + edge - winX;
        Logger.d(TAG, "gapTh:" + gapW + " gap:" + gap);
        // For a right drag the rectangle starts at the edge and extends outward. For a left drag
        // it ends at the edge.
        if (coef == DRAG_RIGHT_COEF && gap >= 0) {
            sideStart = sideStart;
        } else if (coef == DRAG_LEFT_COEF && gap >= 0) {
            sideStart = sideStart - sideWidth;
        } else {
            metaBall.sideRegion = null;
            return;
        }

        Logger.d(TAG, "sideStart:" + sideStart);
        RectF rectf = new RectF();
        rectf.left = sideStart;
        rectf.right = sideStart + sideWidth;
        // This equals gap times COEF, so the bar grows taller as the edge gets closer: 29 * 1.75
        // gives 50 after truncation.
        int offsetY = (int) ((gapW - (edge - winX) * coef) * COEF);
        // The rectangle reaches at least past the neck top by ry, and at least offsetY beyond the
        // circle. The next line caps it at half sideHeight above curY; the bottom edge is handled
        // the same way below.
        rectf.top = min(curY - ((int) metaBall.ry + contactCircleRadius + offsetY),
                metaBall.rectUpY - (int) metaBall.ry);
        rectf.top = max(rectf.top, curY - metaBall.sideHeight / 2);
        rectf.bottom = max(curY + (int) metaBall.ry + contactCircleRadius + offsetY,
                metaBall.rectDownY + (int) metaBall.ry);
        rectf.bottom = min(rectf.bottom, curY + metaBall.sideHeight / 2);
        Logger.d(TAG, "side up:" + rectf.top + " side down:" + rectf.bottom);
        metaBall.sideRegion = rectf;
    }

    /**
     * 复位
     */
    public void clear() {
        // Only stops onUpdate and drawMetaBall. The setters and isPressInDrawRegion still act on
        // the retained MetaBall.
        this.isInitSuccess = false;
    }

    /**
     * 绘制metaball相关的图形
     */
    public void drawMetaBall(Canvas canvas, Paint paint) {
        if (!isInitSuccess) {
            return;
        }
        if (canvas == null) {
            return;
        }
        if (paint == null) {
            return;
        }

        MetaBall ball = metaBall;
        Logger.d(TAG, "paint alpha:" + paint.getAlpha());
        // The circle uses the paint as given. The path and rectangle switch it to LIGHTEN blending
        // first, and that Xfermode remains on the caller's paint after return.
        if (ball.isDrawCircle) {
            canvas.drawCircle(ball.centerX, ball.centerY, ball.realRadius, paint);
            Logger.d(TAG, "drawCircle:" + ball.centerX + "," + ball.centerY + "," + ball.realRadius);
        }
        if (ball.edgeMixRegion != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            canvas.drawPath(ball.edgeMixRegion, paint);
            Logger.d(TAG, "drawPath:");
        }
        if (ball.sideRegion != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            canvas.drawRoundRect(ball.sideRegion, ball.rx, ball.ry, paint);
            Logger.d(TAG, "drawRoundRect:");
        }
    }

    /**
     * 设置指定小球的位置，用于区分放大和缩小效果
     */
    public void setEdge(int dragEdge) {
        // Any other value is logged and leaves coef unchanged.
        if (dragEdge == DRAGEDGE_LEFT) {
            coef = DRAG_LEFT_COEF;
        } else if (dragEdge == DRAGEDGE_RIGHT) {
            coef = DRAG_RIGHT_COEF;
        } else {
            Logger.e(TAG, "wrong dragEdge = " + dragEdge);
        }
    }

    /**
     * 校准控件起始位置
     */
    public void initStartPosition(int startX, int startY) {
        Logger.d(TAG, " startX " + startX + ", startY " + startY);
        // Does not reset lastMoveX or lastMoveY, so the next onUpdate still subtracts the
        // previously applied translation.
        this.initXpos = startX;
        this.initYpos = startY;
    }

    /**
     * 设置指定小球边长
     */
    public void setEdgePosition(int edgePos) {
        if (metaBall == null) {
            return;
        }
        metaBall.edge = edgePos;
    }

    /**
     * 设置指定小球半径
     */
    public void setCircleRadius(int radius) {
        if (metaBall == null) {
            return;
        }
        metaBall.radius = radius;
    }

    /**
     * 设置侧边窗口宽度
     */
    public void setSideWidth(int sideWidth) {
        if (metaBall == null) {
            return;
        }
        metaBall.setSideWidth(sideWidth);
        // Keeps the corner radii at half the width, matching init.
        metaBall.rx = sideWidth / DEVIDE_TO_HALF;
        metaBall.ry = sideWidth / DEVIDE_TO_HALF;
    }

    /**
     * 设置侧边窗口高度
     */
    public void setSideHeight(int sideHeight) {
        if (metaBall == null) {
            return;
        }
        metaBall.setSideHeight(sideHeight);
    }

    /**
     * 取两者中的最大值
     */
    private int max(int a, int b) {
        if (a > b) {
            return a;
        } else {
            return b;
        }
    }

    /**
     * 取两者中的最小值
     */
    private int min(int a, int b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * 取两者中的最大值
     */
    private float max(float a, float b) {
        if (a > b) {
            return a;
        } else {
            return b;
        }
    }

    /**
     * 取两者中的最小值
     */
    private float min(float a, float b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * 判断事件是否落在绘制的控件上
     */
    public boolean isPressInDrawRegion(int pressX, int pressY) {
        if (metaBall == null) {
            return false;
        }
        Logger.d(TAG, "isPressInDrawRegion press location = " + pressX + ", " + pressY);
        // While the circle shows, any press inside the fixed 300 square counts. Otherwise only the
        // side rectangle widened by THRESHOLD counts: a bar spanning x 1000..1040 accepts
        // 950..1090.
        if (metaBall.isDrawCircle) {
            return isInCircle(pressX, pressY);
        } else {
            if (metaBall.sideRegion != null) {
                Logger.d(TAG, "left: " + metaBall.sideRegion.left + " right: "
                        + metaBall.sideRegion.right);
                if (pressX >= metaBall.sideRegion.left - THRESHOLD
                        && pressX <= metaBall.sideRegion.right + THRESHOLD) {
                    if (pressY >= metaBall.sideRegion.top - THRESHOLD
                            && pressY <= metaBall.sideRegion.bottom + THRESHOLD) {
                        Logger.d(TAG, "isPressInDrawRegion: in side.");
                        return true;
                    }
                }
            }
        }
        Logger.d(TAG, "isPressInDrawRegion: false.");
        return false;
    }

    /**
     * 根据触摸位置和小球半径，更新绘制的形状
     */
    public void onUpdate(Point centerPoint, Point newXY, int radius, View sideDashLineView) {
        if (!isInitSuccess) {
            return;
        }
        // Both points are dereferenced unchecked, so neither may be null.
        int x = centerPoint.x;
        int y = centerPoint.y;
        int winX = newXY.x;
        int winY = newXY.y;
        Logger.d(TAG, "print x:" + x + " , y:" + y + " winx:" + winX + " winy:" + winY
                + " radius:" + radius + " edge:" + metaBall.edge + " initXpos " + initXpos
                + " initYpos " + initYpos);
        if (sideDashLineView != null) {
            int orgX = initXpos;
            int orgy = initYpos;
            int moveX = winX - orgX;
            sideDashLineView.setTranslationX(moveX);
            // Shifts the point by the change in translation since the last call. If the previous
            // moveX was 20 and it is now 30, currX is x - 10, which keeps the drawing still
            // relative to the moved view.
            int currX = x + lastMoveX - moveX;
            int moveY = winY - orgy;
            sideDashLineView.setTranslationY(moveY);
            int currY = y + lastMoveY - moveY;
            Logger.d(TAG, "orgX:" + orgX + " orgY:" + orgy + " moveX:"
                    + moveX + " moveY:" + moveY + " currX:" + currX + " currY:" + currY);
            Logger.d(TAG, "left:" + sideDashLineView.getLeft() + " , right:"
                    + sideDashLineView.getRight() + " top:" + sideDashLineView.getTop()
                    + " bottom:" + sideDashLineView.getBottom());
            lastMoveX = moveX;
            lastMoveY = moveY;
            x = currX;
            y = currY;
        }

        // The order matters: realRadius must exist before the path is built, and the path's neck
        // ys must exist before the side rectangle reads them.
        updateCirclesPosition(x, y, radius);
        updateCircleRealRadius(winX);
        updateMixRegionWithEdge(x, winX);
        updateSideRegion(x, y, winX);
    }
}
