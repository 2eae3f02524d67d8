package com.hihonor.camera2.api.plugin.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The interface of Tip service
 *
 */
public interface TipService {
    /**
     * 绑定上置或者居中控件
     *
     * @param centralTip TipView实现类
     *
     */
    void bindTipView(final TipView centralTip);

    /**
     * 暂时隐藏hint
     */
    void hideHintTemp();

    /**
     * 恢复暂时隐藏的hint
     */
    void restoreHintFromTemp();

    /**
     * Toast of the prompt window
     *
     * @param toastStr      toast content
     * @param lengthSeconds second
     */
    void showOnScreenToast(final String toastStr, final int lengthSeconds);

    /**
     * Toast of the prompt window
     *
     * @param pluginTag     pluginTag
     * @param toastStr      toast content
     * @param gravity       The location code for Toast
     * @param lengthSeconds second
     * @param iconId        Icon ID
     */
    void showOnScreenToast(final String pluginTag, final String toastStr, final int gravity,
            final int lengthSeconds, final int iconId);

    /**
     * Toast of the prompt window
     *
     * @param pluginTag     pluginTag
     * @param toastStr      toast content
     * @param gravity       The location code for Toast
     * @param lengthSeconds second
     */
    void showOnScreenToast(final String pluginTag, final String toastStr, final int gravity,
            final int lengthSeconds);

    /**
     * ImageView in the edge prompt window
     *
     * @param drawable pic
     */
    void showOnScreenImageView(final Drawable drawable);

    /**
     * The text of prompt information
     *
     * @param tipStr    The text of tip
     * @param image     The image of tip
     * @param duration  display time
     */
    void showOnScreenTipTextWithImage(String tipStr,
            final Drawable image, final int duration);

    /**
     * The text of hint information
     *
     * @param tipStr    The text of hint
     */
    void showOnScreenTipText(String tipStr);

    /**
     * Tip text layout,Hide the tip text and image
     */
    void hideOnScreenTipTextWithImage();

    /**
     * Hide the tip with image
     */
    void hideOnScreenTipWithImage();

    /**
     * General prompt text layout
     */
    void hideOnScreenTipText();

    /**
     * TipView中获取提示样式类型
     */
    int tipDisplayRule();

    /**
     * 闪烁动画
     *
     * @param strHint message
     * @param isWink  if isWink is true,animation will continuously repeat,or not
     */
    void showOnScreenTipTextWithAnimation(final String strHint, final boolean isWink);

    /**
     * The text of tip information
     *
     * @param strHint     The text of hint
     */
    void showOnScreenHint(final String strHint);

    /**
     * 完全隐藏hint,不恢复
     */
    void hideOnScreenHint(final String pluginTag);

    /**
     * 获取上部控件内容
     *
     * @return 上部控件文本
     */
    String getBottomTextTip();

    /**
     * 隐藏水印模式显示效果，通知tipView隐藏水印相机的技能
     */
    void hideOnScreenAnimationTipText();


    /**
     * The text of the prompt window
     *
     * @param title         The title of dialog
     * @param brief         The brief of dialog
     * @param lengthSeconds second
     * @param icon          The icon of dialog
     */
    void showOnScreenToastWithView(final String title, final String brief, final int lengthSeconds,
                                   final Drawable icon);

    /**
     * 底部Tip
     *
     * @param tipStr    tip内容
     * @param sessionId 唯一id
     */
    void showBottomTextTip(final String tipStr, final int sessionId);

    /**
     * 底部Tip
     *
     * @param tipStr    tip内容
     * @param sessionId 唯一id
     */
    void showBottomTextTip(final int tipStr, final int sessionId);
    /**
     * 底部Tip
     *
     * @param tipStr    tip内容
     * @param sessionId 唯一id
     */
    void showBottomTextTip(final String tipStr, final int sessionId, final int horizontalSpeed);

    /**
     * 底部Tip
     *
     * @param tipStr    tip内容
     * @param sessionId 唯一id
     */
    void showBottomTextTip(final String tipStr, final int sessionId, final boolean isScrolling);

    /**
     * 居中控件增加view
     *
     * @param view     插件提供的布局
     */
    void showCustViewWithMargins(final View view, final int top, final int bottom);

    /**
     * 居中控件隐藏view
     *
     * @param view 插件提供的布局
     */
    void hideCustView(final View view);


    /**
     * set Ui bottom_tip alpha
     *
     * @param alpha value
     * */
    void setBottomTipAlpha(float alpha);

    /**
     * 绑定上部控件
     *
     * @param bottomTextTipV 上部控件内容
     */
    void bindBottomTipView(final TextView bottomTextTipV);

    /**
     * 隐藏上部控件
     */
    void hideBottomTextTip();

    /**
     * toast是否显示
     *
     * @return true 正在显示
     */
    boolean isToastShowing();

    /**
     * 隐藏toast
     */
    void hideToast();

    /**
     * 清空单场景等待动画
     */
    void clearWaitingTipsBottom();

    /**
     * 清空tip动画等待队列
     */
    void clearWaitingToast();

    /**
     * Binds the container that holds recommendation tips. It takes a LinearLayout, but
     * getRecommendTipsLayout declares only ViewGroup, so code that reads it back sees the wider
     * type. As with any Android view, bind it and change it on the thread that owns the view
     * hierarchy.
     */
    void bindRecommendTipLayout(LinearLayout linearLayout);

    /**
     * Returns the recommendation tip container typed as ViewGroup. Callers that need LinearLayout
     * behaviour, such as orientation or weights, must check the type before casting, because the
     * interface only promises ViewGroup. Adding or removing tip views through it follows the same
     * UI-thread rule as binding.
     */
    ViewGroup getRecommendTipsLayout();
}
