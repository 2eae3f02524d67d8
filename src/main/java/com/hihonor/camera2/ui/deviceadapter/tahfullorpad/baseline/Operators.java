/*
 * Margin and baseline operators, each reading and writing fields of one TahFullUiData. Margin
 * calculators derive visionMarginLeft and visionMarginRight from the preview rectangle, the view
 * size and the footer bar length. Check operators clamp those margins against
 * DISTANCE_FROM_THE_SCREEN. The two baseline operators then turn the margins and view size into
 * vision baseline map entries, keyed by a VisionLocation name plus a rotation suffix. The
 * actuators run the operators in that order, so each step reads values written by an earlier one.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.baseline;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

public class Operators {
    /**
     * 水平方向基线创建
     */
    public static class HorizontalBaseLineOperator implements UiSkeleton.Operator<TahFullUiData> {

        private static final String TAG = HorizontalBaseLineOperator.class.getSimpleName();

        /**
         * At 90 the left line is viewHeight minus the left margin and the right line is the right
         * margin itself; 270 swaps the roles. For example, with viewHeight 2000, left 60 and right
         * 40: left-90 = 1940, right-90 = 40, left-270 = 60, right-270 = 1960. Both center lines
         * are half the view width.
         */
        @Override
        public void calculate(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "calculate: input information error");
                return;
            }
            // 90度时左侧
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT.name()
                    + "90", new UiSkeleton.VisionBaseLineInfo(
                    data.getViewHeight() - data.getVisionMarginLeft()));

            // 270度时右侧
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT.name()
                            + "270",
                    new UiSkeleton.VisionBaseLineInfo(data.getViewHeight() - data.getVisionMarginRight()));

            // 90度时右侧
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT.name()
                            + "90",
                    new UiSkeleton.VisionBaseLineInfo(data.getVisionMarginRight()));

            // 270度时左侧
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT.name()
                            + "270",
                    new UiSkeleton.VisionBaseLineInfo(data.getVisionMarginLeft()));

            // 90度时中心线
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_VERTICAL_CENTER.name()
                            + "90",
                    new UiSkeleton.VisionBaseLineInfo(data.getViewWidth() / 2));
            // 270度时中心线
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_VERTICAL_CENTER.name()
                            + "270",
                    new UiSkeleton.VisionBaseLineInfo(data.getViewWidth() / 2));
        }
    }

    /**
     * 水平方向上布局左边距
     */
    public static class PreviewLeftHorizontalMarginOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = PreviewLeftHorizontalMarginOperator.class.getSimpleName();

        @Override
        public void calculate(TahFullUiData data) {
            // A missing preview rectangle exits before either margin is touched, so the values
            // from any earlier calculation stay in place.
            if (data == null || data.getPreviewRect() == null) {
                Logger.e(TAG, "margin calculate: input information error");
                return;
            }
            //水平宽度贴近左侧边
            data.setVisionMarginLeft(UiDesignData.DISTANCE_FROM_THE_SCREEN);
            // The right margin is half of the view height left after the preview height and the
            // footer bar, e.g. (2000 - 1500 - 300) / 2 = 100.
            data.setVisionMarginRight(
                    (data.getViewHeight() - data.getPreviewRect().height()
                            - data.getFooterBarShortSideLength()) / 2);
        }
    }

    /**
     * 水平方向上布局右边距
     */
    public static class PreviewOuterEdgeHorizontalMarginOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = PreviewOuterEdgeHorizontalMarginOperator.class.getSimpleName();

        @Override
        public void calculate(TahFullUiData data) {
            if (data == null || data.getPreviewRect() == null) {
                Logger.e(TAG, "margin calculate: input information error.");
                return;
            }
            //水平宽度贴近左侧边
            data.setVisionMarginLeft(UiDesignData.DISTANCE_FROM_THE_SCREEN);
            // The right margin is half of the preview top minus the footer bar length, e.g. (400 -
            // 200) / 2 = 100; PreviewOuterEdgeMarginCheckOperator may then lower it.
            data.setVisionMarginRight((data.getPreviewRect().top
                    - data.getFooterBarShortSideLength()) / 2);
        }
    }

    /**
     * 外边距边界限制
     */
    public static class PreviewOuterEdgeMarginCheckOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = PreviewOuterEdgeMarginCheckOperator.class.getSimpleName();

        @Override
        public void calculate(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "preview outer edge calculate: input information error");
                return;
            }
            // Only the right margin is capped, to at most DISTANCE_FROM_THE_SCREEN. Smaller values
            // and the left margin pass through unchanged.
            if (data.getVisionMarginRight() > UiDesignData.DISTANCE_FROM_THE_SCREEN) {
                data.setVisionMarginRight(UiDesignData.DISTANCE_FROM_THE_SCREEN);
            }
        }
    }

    /**
     * 水平方向上布局内边距
     */
    public static class PreviewInnerEdgeHorizontalMarginOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = PreviewInnerEdgeHorizontalMarginOperator.class.getSimpleName();

        @Override
        public void calculate(TahFullUiData data) {
            if (data == null || data.getPreviewRect() == null) {
                Logger.e(TAG, "calculate: input information error.");
                return;
            }
            // The left margin is the space from the preview bottom to the view height plus
            // DISTINGUISH_FROM_PREVIEW, e.g. 2000 - 1800 = 200 plus that constant. The right
            // margin is the preview top unchanged.
            data.setVisionMarginLeft(data.getViewHeight() - data.getPreviewRect().bottom
                    + UiDesignData.DISTINGUISH_FROM_PREVIEW);
            data.setVisionMarginRight(data.getPreviewRect().top);
        }
    }

    /**
     * 内边距边界限制
     */
    public static class PreviewInnerEdgeMarginCheckOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = PreviewInnerEdgeMarginCheckOperator.class.getSimpleName();

        @Override
        public void calculate(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "preview inter edge calculate: input information error");
                return;
            }
            // Raises each margin to at least DISTANCE_FROM_THE_SCREEN and never lowers one, the
            // opposite direction from the outer-edge check.
            if (data.getVisionMarginLeft() < UiDesignData.DISTANCE_FROM_THE_SCREEN) {
                data.setVisionMarginLeft(UiDesignData.DISTANCE_FROM_THE_SCREEN);
            }
            if (data.getVisionMarginRight() < UiDesignData.DISTANCE_FROM_THE_SCREEN) {
                data.setVisionMarginRight(UiDesignData.DISTANCE_FROM_THE_SCREEN);
            }
        }
    }

    /**
     * 垂直方向上布局基线
     */
    public static class VerticalBaseLineOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = VerticalBaseLineOperator.class.getSimpleName();

        /**
         * Each side value is the larger of the margin and getVisionBaseLineConstraintValue for
         * that location and rotation. At 0 the left line is that value and the right line is
         * viewWidth minus it, and 180 mirrors this. For example, viewWidth 1080, right margin 50
         * and constraint 80 give right-0 = 1000. The center lines use half the view height.
         */
        @Override
        public void calculate(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "calculate: input information error");
                return;
            }
            // 0度时左侧
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT.name()
                    + "0",
                    new UiSkeleton.VisionBaseLineInfo(
                            Math.max(data.getVisionBaseLineConstraintValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, 0),
                                    data.getVisionMarginLeft())));

            // 180度时右侧
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT.name()
                            + "180",
                    new UiSkeleton.VisionBaseLineInfo(
                            Math.max(data.getVisionBaseLineConstraintValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, 180),
                                    data.getVisionMarginRight())));

            // 0度时右侧
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT.name()
                            + "0",
                    new UiSkeleton.VisionBaseLineInfo(data.getViewWidth()
                            - Math.max(data.getVisionBaseLineConstraintValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, 0),
                            data.getVisionMarginRight())));

            // 180度时左侧
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT.name()
                            + "180",
                    new UiSkeleton.VisionBaseLineInfo(data.getViewWidth()
                            - Math.max(data.getVisionBaseLineConstraintValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, 180),
                            data.getVisionMarginLeft())));

            // 0度时设置中心线
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_VERTICAL_CENTER.name()
                            + "0",
                    new UiSkeleton.VisionBaseLineInfo(data.getViewHeight() / 2));

            // 180度时设置中心线
            data.getVisionBaseLineInfoMap().put(UiSkeleton.VisionLocation.SCREEN_VERTICAL_CENTER.name()
                            + "180",
                    new UiSkeleton.VisionBaseLineInfo(data.getViewHeight() / 2));
        }
    }

    /**
     * 垂直方向上布局左边距
     */
    public static class PreviewLeftVerticalMarginOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = PreviewLeftVerticalMarginOperator.class.getSimpleName();

        @Override
        public void calculate(TahFullUiData data) {
            if (data == null || data.getPreviewRect() == null) {
                Logger.e(TAG, "margin calculate: input information error");
                return;
            }
            //水平宽度贴近左侧边
            data.setVisionMarginLeft(UiDesignData.DISTANCE_FROM_THE_SCREEN_MIN);
            // The right margin is half of the view width remaining after the preview's left
            // offset, its width and the footer bar, e.g. (1080 - 0 - 900 - 80) / 2 = 50. The left
            // margin uses the _MIN distance.
            data.setVisionMarginRight((data.getViewWidth() - data.getPreviewRect().left
                    - data.getPreviewRect().width() - data.getFooterBarShortSideLength()) / 2);
        }
    }

    /**
     * 垂直方向上布局右边距
     */
    public static class PreviewOuterEdgeVerticalMarginOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = PreviewOuterEdgeVerticalMarginOperator.class.getSimpleName();

        @Override
        public void calculate(TahFullUiData data) {
            if (data == null || data.getPreviewRect() == null) {
                Logger.e(TAG, "calculate: input information error.");
                return;
            }
            data.setVisionMarginLeft(UiDesignData.DISTANCE_FROM_THE_SCREEN);
            // The right margin is half of the gap right of the preview minus the footer bar, e.g.
            // (1080 - 900 - 80) / 2 = 50; the outer check then caps it.
            data.setVisionMarginRight((data.getViewWidth() - data.getPreviewRect().right
                    - data.getFooterBarShortSideLength()) / 2);
        }
    }

    /**
     * 垂直方向上布局内边距
     */
    public static class PreviewInnerEdgeVerticalMarginOperator implements UiSkeleton.Operator<TahFullUiData> {
        private static final String TAG = PreviewInnerEdgeVerticalMarginOperator.class.getSimpleName();

        @Override
        public void calculate(TahFullUiData data) {
            if (data == null || data.getPreviewRect() == null) {
                Logger.e(TAG, "preview inner edge margin calculate: input information error");
                return;
            }
            // The left margin sits DISTINGUISH_FROM_PREVIEW past the preview's left edge. The
            // right margin is the gap right of the preview, e.g. 1080 - 1040 = 40, which the inner
            // check raises to DISTANCE_FROM_THE_SCREEN if smaller.
            data.setVisionMarginLeft(data.getPreviewRect().left + UiDesignData.DISTINGUISH_FROM_PREVIEW);
            data.setVisionMarginRight(data.getViewWidth() - data.getPreviewRect().right);
        }
    }
}
