/*
 * Runs margin and baseline operators over one shared TahFullUiData. BaseLineActuator holds three
 * operator slots and runs them in a fixed order: margin calculation, then margin check, then
 * vision baseline creation. The vertical and horizontal subclasses fix the baseline operator when
 * they are constructed. Each of their five screen-type methods first sets the preview rectangle on
 * uiData, then installs a margin calculator and, in most modes, a check operator, and calls
 * execute. The slots stay on the instance, so a screen method replaces only the slots it sets and
 * leaves the others as they were.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.baseline;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

public class Actuators {
    /**
     * 基线执行器，对一组运算器进行编排执行
     *
     */
    public static class BaseLineActuator implements UiSkeleton.Actuator<TahFullUiData> {
        private static final String TAG = BaseLineActuator.class.getSimpleName();

        /**
         * Runs first and writes visionMarginLeft and visionMarginRight on uiData; null skips the
         * step.
         */
        private UiSkeleton.Operator marginCalculatorOperator;

        /**
         * Runs second so it adjusts the margins the calculator has just written; null skips the
         * step.
         */
        private UiSkeleton.Operator marginCheckOperator;

        /**
         * Runs last, so the baseline entries it writes come from the final, already checked
         * margins; both subclasses set it in their constructors.
         */
        private UiSkeleton.Operator visionBaseLineCreateOperator;

        @Override
        public void execute(TahFullUiData uiData) {
            // A null uiData is logged and no operator runs. Otherwise every non-null operator
            // works on the same object, so each one sees all writes made by the ones before it.
            if (uiData == null) {
                Logger.e(TAG, "execute: input information error");
                return;
            }
            if (marginCalculatorOperator != null) {
                marginCalculatorOperator.calculate(uiData);
            }
            if (marginCheckOperator != null) {
                marginCheckOperator.calculate(uiData);
            }
            if (visionBaseLineCreateOperator != null) {
                visionBaseLineCreateOperator.calculate(uiData);
            }
        }

        /**
         * 设置边距计算方式
         *
         * @param marginCalculatorOperator 运算器
         * @return 执行器
         */
        public BaseLineActuator setMarginCalculatorOperator(UiSkeleton.Operator marginCalculatorOperator) {
            // Returns this so the screen methods can chain the setters straight into execute.
            this.marginCalculatorOperator = marginCalculatorOperator;
            return this;
        }

        /**
         * 限制边距大小 保证UI美观
         *
         * @param marginCheckOperator 运算器
         * @return 执行器
         */
        public BaseLineActuator setMarginCheckOperator(UiSkeleton.Operator marginCheckOperator) {
            this.marginCheckOperator = marginCheckOperator;
            return this;
        }

        /**
         * 创建视觉锚点 为私有容器的创建位置提供坐标
         *
         * @param visionBaseLineCreateOperator 锚点创建方式
         * @return 执行器
         */
        public BaseLineActuator setVisionBaseLineCreateOperator(UiSkeleton.Operator visionBaseLineCreateOperator) {
            this.visionBaseLineCreateOperator = visionBaseLineCreateOperator;
            return this;
        }
    }

    /**
     * 竖屏场景策略组
     */
    public static class ScreenAdapterVerticalActuator extends BaseLineActuator implements UiSkeleton.ScreenAdapter<TahFullUiData> {

        private static final String TAG = ScreenAdapterVerticalActuator.class.getSimpleName();

        /**
         * The vertical baseline operator is installed once here and writes only the 0 and 180
         * keyed baseline entries; the margin operators are chosen later, per screen method.
         */
        public ScreenAdapterVerticalActuator() {
            setVisionBaseLineCreateOperator(new Operators.VerticalBaseLineOperator());
        }

        @Override
        public void commonScreen(TahFullUiData uiData) {
            // 普通-竖屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "commonScreen: input information error");
                return;
            }
            // The preview rectangle must be set before execute. Every margin calculator reads
            // getPreviewRect(), and on null it logs and leaves the margins unchanged, while the
            // check and baseline steps still run on the old values. Common, short and supperShort
            // pass 1.3333334F; long and supperLong pass 1.7777778F.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.3333334F));
            // 普通-竖屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewInnerEdgeVerticalMarginOperator())
                    .setMarginCheckOperator(new Operators.PreviewInnerEdgeMarginCheckOperator())
                    .execute(uiData);
        }

        @Override
        public void longScreen(TahFullUiData uiData) {
            // 长条-竖屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "longScreen: input information error");
                return;
            }
            // Outer-edge pair: the right margin becomes half of the space right of the preview
            // minus the footer bar, then is capped at DISTANCE_FROM_THE_SCREEN.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.7777778F));
            // 长条-竖屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewOuterEdgeVerticalMarginOperator())
                    .setMarginCheckOperator(new Operators.PreviewOuterEdgeMarginCheckOperator())
                    .execute(uiData);
        }

        @Override
        public void shortScreen(TahFullUiData uiData) {
            // 偏短-竖屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "shortScreen: input information error");
                return;
            }
            // Only a margin calculator is set here. The left margin becomes
            // DISTANCE_FROM_THE_SCREEN_MIN, and no check runs unless an earlier call on this same
            // instance left a check operator installed.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.3333334F));
            // 偏短-竖屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewLeftVerticalMarginOperator())
                    .execute(uiData);
        }

        @Override
        public void supperLongScreen(TahFullUiData uiData) {
            // 超长-竖屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "supperLongScreen: input information error");
                return;
            }
            // Same inner-edge pair as commonScreen, with margins raised to at least
            // DISTANCE_FROM_THE_SCREEN, but using the 1.7777778F value.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.7777778F));
            // 超长-竖屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewInnerEdgeVerticalMarginOperator())
                    .setMarginCheckOperator(new Operators.PreviewInnerEdgeMarginCheckOperator())
                    .execute(uiData);
        }

        @Override
        public void supperShortScreen(TahFullUiData uiData) {
            // 超短-竖屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "supperShortScreen: input information error");
                return;
            }
            // Same outer-edge pair as longScreen, but using the 1.3333334F value.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.3333334F));
            // 超短-竖屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewOuterEdgeVerticalMarginOperator())
                    .setMarginCheckOperator(new Operators.PreviewOuterEdgeMarginCheckOperator())
                    .execute(uiData);
        }
    }

    /**
     * 横屏场景下的策略组
     */
    public static class ScreenAdapterHorizontalActuator extends BaseLineActuator implements UiSkeleton.ScreenAdapter<TahFullUiData> {

        private static final String TAG = ScreenAdapterHorizontalActuator.class.getSimpleName();

        /**
         * Field initializers run before the constructor body, so the constructor passes a non-null
         * operator; it writes only the 90 and 270 keyed entries.
         */
        private UiSkeleton.Operator operator = new Operators.HorizontalBaseLineOperator();

        public ScreenAdapterHorizontalActuator() {
            setVisionBaseLineCreateOperator(operator);
        }

        @Override
        public void commonScreen(TahFullUiData uiData) {
            // 普通-横屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "commonScreen: input information error");
                return;
            }
            // Horizontal modes pass 1.0F for common, short and supperShort and 1.3333334F for long
            // and supperLong. The rectangle must be in place before execute.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.0F));
            // 普通-横屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewOuterEdgeHorizontalMarginOperator())
                    .setMarginCheckOperator(new Operators.PreviewOuterEdgeMarginCheckOperator())
                    .execute(uiData);
        }

        @Override
        public void longScreen(TahFullUiData uiData) {
            // 长条-横屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "longScreen: input information error");
                return;
            }
            // Inner-edge pair: the left margin comes from the gap below the preview plus
            // DISTINGUISH_FROM_PREVIEW, and the right margin from the preview top. Both are then
            // raised to at least DISTANCE_FROM_THE_SCREEN.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.3333334F));
            // 长条-横屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewInnerEdgeHorizontalMarginOperator())
                    .setMarginCheckOperator(new Operators.PreviewInnerEdgeMarginCheckOperator())
                    .execute(uiData);
        }

        @Override
        public void shortScreen(TahFullUiData uiData) {
            // 偏短-横屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "shortScreen: input information error");
                return;
            }
            // As in the vertical short mode, no check operator is set here. The right margin is
            // half of the view height that remains after the preview height and the footer bar.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.0F));
            // 偏短-横屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewLeftHorizontalMarginOperator())
                    .execute(uiData);
        }

        @Override
        public void supperLongScreen(TahFullUiData uiData) {
            // 超长-横屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "supperLongScreen: input information error");
                return;
            }
            // Reuses commonScreen's outer-edge pair, with 1.3333334F instead of 1.0F.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.3333334F));
            // 超长-横屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewOuterEdgeHorizontalMarginOperator())
                    .setMarginCheckOperator(new Operators.PreviewOuterEdgeMarginCheckOperator())
                    .execute(uiData);
        }

        @Override
        public void supperShortScreen(TahFullUiData uiData) {
            // 超短-横屏场景下的Flag基线计算
            if (uiData == null) {
                Logger.e(TAG, "supperShortScreen: input information error");
                return;
            }
            // Reuses longScreen's inner-edge pair, with 1.0F instead of 1.3333334F.
            uiData.setPreviewRect(uiData.getPreviewAreaRectForBaseline(1.0F));
            // 超短-横屏场景下的Margin基线计算
            setMarginCalculatorOperator(new Operators.PreviewInnerEdgeHorizontalMarginOperator())
                    .setMarginCheckOperator(new Operators.PreviewInnerEdgeMarginCheckOperator())
                    .execute(uiData);
        }
    }
}
