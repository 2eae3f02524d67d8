/*
 * Models one entry of a selector: its type code, ids, an "on"/"off" state string and a list of
 * state elements, with its view inflated on the first getItemView call. Type 1 is a toggle with a
 * Lottie icon, type 2 a selector with a tinted image, and other codes inflate a divider.
 * updateItemIconColor finds the state element whose value equals the current state and either
 * tints the image (type 2) or plays the element's animation (type 1), which also enables or
 * disables every type-2 item in the list it is given. setState stores the new state and notifies
 * the registered state listener.
 */
package com.hihonor.camera2.ui.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.FunctionalTextView;
import com.hihonor.camera2.ui.element.LottieShadowView;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;

import java.util.List;

public class SelectorItem {
    /**
     * Fixed width that item text must fit into, less the text view's horizontal padding.
     */
    private static final int TEXT_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.portrait_tab_item_tv_width);

    /**
     * Largest and smallest pixel sizes that setText tries when shrinking text.
     */
    private static final int MAX_TEXT_SIZE = AppUtil.getDimensionPixelSize(R.dimen.beauty_text_size_max);

    private static final int MIN_TEXT_SIZE = AppUtil.getDimensionPixelSize(R.dimen.beauty_text_size_min);

    /**
     * 1 is toggle, 2 is selector, 3 is divider; other codes inflate the divider layout but still
     * get a click listener.
     */
    private final int choiceViewType;

    private final Context context;

    /**
     * Null until getItemView first runs; itemBackground, lsImageView, imageView and textView are
     * filled in at the same time.
     */
    private View itemView;

    private LinearLayout itemBackground;

    /**
     * Set only for type 1, while imageView is set only for type 2, and textView is set for both.
     */
    private LottieShadowView lsImageView;

    private FunctionalImageView imageView;

    private FunctionalTextView textView;

    /**
     * 状态变化监听器
     */
    private SelectorView.OnItemViewStateChangedListener onItemViewStateChangedListener;

    /**
     * 子view
     */
    private View childView;

    /**
     * view的id
     */
    private int viewId;

    /**
     * 选择器按钮描述
     */
    private int descId;

    /**
     * 选择器上标题id
     */
    private int titleId;

    /**
     * 当前对象状态：off/on
     */
    private String state = "off";

    /**
     * item的状态集合
     */
    private List<SelectorItem.SelectorStateElement> stateElements;

    /**
     * SelectorItem item的类型：常规/开关
     */
    private ItemType itemType;

    public SelectorItem(Context context, int choiceViewType) {
        this(context, choiceViewType, ItemType.NORMAL);
    }

    public SelectorItem(Context context, int choiceViewType, ItemType itemType) {
        this.choiceViewType = choiceViewType;
        this.context = context;
        this.itemType = itemType;
    }

    /**
     * An HnIconVectorDrawable gets layer 1 recolored in place and the same instance is returned.
     * Any other drawable is copied from its constant state and mutated, so the tint does not reach
     * other users of the same resource.
     */
    private Drawable getDrawable(Drawable drawable, boolean isActivity) {
        int colorRId = isActivity ? R.color.magic_camera_activated : R.color.color_tint_anti_supported;
        if (drawable instanceof HnIconVectorDrawable) {
            ColorStateList colors = context.getResources().getColorStateList(colorRId, null);
            ((HnIconVectorDrawable) drawable).setLayerStateColor(colors, 1);
            return drawable;
        } else {
            Drawable.ConstantState state = drawable.getConstantState();
            Drawable drawable1 = state != null ? state.newDrawable() : drawable;
            drawable1 = drawable1.mutate();
            DrawableCompat.setTint(drawable1, ContextCompat.getColor(context, colorRId));
            return drawable1;
        }
    }

    /**
     * Disabled views use the alpha from resources and full opacity otherwise; a null view is
     * skipped.
     */
    private void setAlphaAndEnableState(View view, boolean isBeautyEnable) {
        if (view != null) {
            float alpha = isBeautyEnable ? 1f : context.getResources().getFloat(R.dimen.magic_disabled_alpha);
            view.setAlpha(alpha);
            view.setEnabled(isBeautyEnable);
        }
    }

    /**
     * Shrinks the text size in 1-pixel steps from the max until the text fits or the min is
     * reached. With max 14, min 10 and text that fits at 12, it tries 14, 13 and 12. If the
     * padding leaves no width, the text is not set at all.
     */
    private void setText(FunctionalTextView outputView, String text) {
        float constraintWidthSize = TEXT_WIDTH - outputView.getPaddingLeft() - outputView.getPaddingRight();
        Paint paint = outputView.getPaint();
        if (constraintWidthSize > 0) {
            float textSize = MAX_TEXT_SIZE;
            while (true) {
                paint.setTextSize(textSize);
                // Stops when the size is already at or below the min, or when the measured text
                // fits.
                if (!(textSize > MIN_TEXT_SIZE) || !(paint.measureText(text) > constraintWidthSize)) {
                    break;
                }
                textSize -= 1;
                // Clamps to the min, so the loop never goes below it.
                if (textSize <= MIN_TEXT_SIZE) {
                    textSize = MIN_TEXT_SIZE;
                    break;
                }
            }
            // Pixels match the sizes measured above.
            outputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            outputView.setText(text);
        }
    }

    /**
     * Only type-2 items change; getItemView may inflate an item that was not shown yet.
     */
    private void updateIconAndItemClickEnable(boolean isEnabled, List<SelectorItem> viewItems) {
        for (SelectorItem item : viewItems) {
            if (item.getChoiceViewType() == 2) {
                setAlphaAndEnableState(item.getItemView(), isEnabled);
            }
        }
    }

    /**
     * 添加事件监听并调用监听器执行具体操作
     *
     * @param itemClickListener 用户触发的监听事件
     */
    public void addOnItemClickListener(SelectorView.OnItemClickListener itemClickListener) {
        // 分割线不需要处理点击事件
        if (choiceViewType != 3) {
            // The listener is null-checked at click time, not when it is attached.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            });
        }
    }

    /**
     * 添加执行具体操作的事件监听器
     *
     * @param onselectorItemViewStateInterface onselector item view state interface
     */
    public void addOnItemViewStateChangedListener(
            SelectorView.OnItemViewStateChangedListener onselectorItemViewStateInterface) {
        this.onItemViewStateChangedListener = onselectorItemViewStateInterface;
    }

    public View getChildView() {
        return childView;
    }

    public int getChoiceViewType() {
        return choiceViewType;
    }

    public int getDescId() {
        return descId;
    }

    /**
     * 获取itemView
     *
     * @return 当前item绑定的view
     */
    public View getItemView() {
        // Inflates once by type; later calls return the same view.
        if (itemView == null) {
            if (choiceViewType == 1) {
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.beauty_range_toggle_type_layout, null);
                itemBackground = itemView.findViewById(R.id.toggle_item_background);
                lsImageView = itemView.findViewById(R.id.iv_beauty_toggle_item);
                textView = itemView.findViewById(R.id.tv_toggle_item);
            } else if (choiceViewType == 2) {
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.beauty_range_selector_type_layout, null);
                itemBackground = itemView.findViewById(R.id.select_item_background);
                imageView = itemView.findViewById(R.id.iv_beauty_select_item);
                textView = itemView.findViewById(R.id.tv_select_item);
            } else {
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.beauty_range_divider_line_type_layout, null);
                itemBackground = itemView.findViewById(R.id.dividing_line);
            }
            // descId is read only at inflation, so setDescId must come before the first
            // getItemView call for the description to appear.
            if (descId != 0) {
                itemView.setContentDescription(context.getString(descId));
            }
        }
        return itemView;
    }

    public String getState() {
        return state;
    }

    public List<SelectorStateElement> getStateElements() {
        return stateElements;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getViewId() {
        return viewId;
    }

    public boolean isSwitchType() {
        return itemType == ItemType.SWITCH;
    }

    public void setChildView(View childView) {
        this.childView = childView;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }

    /**
     * 设置状态值 并回调onselectorItemViewStateInterface
     *
     * @param state 状态值 参考setState
     */
    public void setState(String state) {
        // The listener is notified on every call, even when the state does not change.
        this.state = state;
        if (this.onItemViewStateChangedListener != null) {
            this.onItemViewStateChangedListener.onItemViewStateChanged();
        }
    }

    public void setStateElements(List<SelectorStateElement> stateElements) {
        this.stateElements = stateElements;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * 图标 更改背景色
     *
     * @param isDefaultStyle true为亮区样式，否则为暗区样式
     * @param dividerColor 分割线的背景色
     */
    public void updateItemBackgroundColor(boolean isDefaultStyle, int dividerColor) {
        // A no-op before getItemView has inflated the view. Dividers take the given color, and
        // other types take a light or dark circle background.
        if (itemBackground != null) {
            if (choiceViewType == 3) {
                itemBackground.setBackgroundColor(dividerColor);
            } else {
                itemBackground.setBackgroundResource(isDefaultStyle
                        ? R.drawable.bg_circle_button
                        : R.drawable.bg_circle_button_dark);
            }
        }
    }

    /**
     * 图标着色或加载lottie
     *
     * @param viewItems viewItems
     */
    public void updateItemIconColor(List<SelectorItem> viewItems) {
        // Each element is checked against the current state, and only elements whose value matches
        // "on" or "off" cause any work.
        if (stateElements == null) {
            return;
        }
        for (SelectorStateElement selectorStateElement : stateElements) {
            if (state.equals("on") && state.equals(selectorStateElement.getValue())) {
                if (choiceViewType == 2) {
                    imageView.setImageDrawable(
                            getDrawable(AppUtil.getThemeContext().getDrawable(selectorStateElement.getIconId()),
                                    true));
                }
                if (choiceViewType == 1) {
                    // The "on" state enables the type-2 items and the "off" state disables them;
                    // both announce for accessibility and play the animation rather than skipping
                    // it.
                    updateItemStateAndSkipPlay(selectorStateElement, true, true, false, viewItems);
                }
            } else if (state.equals("off") && state.equals(selectorStateElement.getValue())) {
                if (choiceViewType == 2) {
                    imageView.setImageDrawable(
                            getDrawable(AppUtil.getThemeContext().getDrawable(selectorStateElement.getIconId()),
                                    false));
                }
                if (choiceViewType == 1) {
                    updateItemStateAndSkipPlay(selectorStateElement, false, true, false, viewItems);
                }
            } else {
                Logger.pass();
            }
        }
    }

    /**
     * 加载lottie动画
     *
     * @param stateElement stateElement
     * @param isEnabled isEnabled
     * @param isNeedAccessibility isNeedAccessibility
     * @param skipPlay isSkipPlay
     * @param viewItems viewItems
     */
    public void updateItemStateAndSkipPlay(SelectorItem.SelectorStateElement stateElement, boolean isEnabled,
            boolean isNeedAccessibility, boolean skipPlay, List<SelectorItem> viewItems) {
        // The animation runs only when the element has both a description id and an animation
        // path.
        if (stateElement.getDescId() != 0 && stateElement.getAnimationPath() != null) {
            lsImageView.setAndPlayAnimation(stateElement.getAnimationPath(), skipPlay);
            lsImageView.setContentDescription(context.getString(stateElement.getDescId()));
            if (isNeedAccessibility) {
                lsImageView.announceForAccessibility(context.getString(stateElement.getDescId()));
            }
        }
        // Runs even when the animation was skipped, so item enabling always follows isEnabled.
        updateIconAndItemClickEnable(isEnabled, viewItems);
    }

    /**
     * 更新文字内容及样式
     */
    public void updateTextView() {
        // Needs an inflated type 1 or 2 item and a description id; otherwise nothing changes.
        if (textView != null && descId != 0) {
            setText(textView, context.getString(descId));
            textView.setAlpha(AppUtil.getFloatValue(R.dimen.magic_primary_content_alpha_dark));
            textView.setTextColor(context.getColor(R.color.magic_color_text_primary_dark));
        }
    }

    /**
     * item的类型
     */
    public enum ItemType {
        /** SWITCH 开关 */
        SWITCH,
        /** NORMAL 常规 */
        NORMAL
    }

    /**
     * 选择器item的状态元素
     */
    public static class SelectorStateElement {
        /**
         * One possible state of an item. value is matched against the item's state string, iconId
         * tints type-2 images, and descId with animationPath drives type-1 animations.
         */
        private int descId;

        private int iconId;

        private String value;

        private String animationPath;

        public String getAnimationPath() {
            return animationPath;
        }

        public int getDescId() {
            return descId;
        }

        public int getIconId() {
            return iconId;
        }

        public String getValue() {
            return value;
        }

        public void setAnimationPath(String animationPath) {
            this.animationPath = animationPath;
        }

        public void setDescId(int descId) {
            this.descId = descId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
