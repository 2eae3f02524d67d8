/*
 * Chainable holder describing how a function appears in the UI: icons, texts, animation paths,
 * enabled state, feature id, extra data, second-level panel entries and a function-bar element.
 * Text getters resolve each text from a resource id or a literal string with a fixed priority, and
 * return null or "" when neither is set. Content description also depends on device orientation.
 * The sticky onOrientationChanged handler keeps the last known orientation in a volatile field,
 * and getDescriptionString uses it to choose vertical or horizontal text before its fallbacks.
 * Setters return this, and setLevel2PanelUiElement appends rather than replaces.
 */
package com.hihonor.camera2.api.plugin.function.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetTipInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * UIElement: UiElement
 *
 */

public class UiElement implements UiElementInterface {
    private static final String TAG = "UiElement";

    /**
     * 非活动状态图标状态
     */
    private int iconId;

    /**
     * 激活状态图标
     */
    private int activeIconId;

    /**
     * 二级图标
     */
    private int subIconId;

    /**
     * viewId
     */
    private int viewId;

    /**
     * 标题
     */
    private int titleId;

    /**
     * Used by getTitleString only when titleId is 0.
     */
    private String titleString;

    /**
     * 设置名称
     */
    private int nameId;

    /**
     * Starts as "" so getName yields "" rather than null when nothing is set.
     */
    private String name = "";

    /**
     * 设置二级按钮名称
     */
    private int rootNameId;

    /**
     * 设置二级按钮名称
     */
    private String rootName = "";
    /**
     * 设置值
     */
    private String value = "";

    /**
     * 设置备注信息
     */
    private String remarkString;
    /**
     * 设置备注信息的资源
     */
    private int remarkId;

    /**
     * 设置动画的资源
     */
    private String animationPath;

    /**
     * 设置二级子动画的资源
     */
    private String subAnimationPath;

    /**
     * second level Panel 布局信息
     */
    private final ArrayList<Level2PanelUiElement> level2PanelUiElementList = new ArrayList<>();

    /**
     * icon资源路径
     */
    private String iconUri;

    private String iconPath;

    private Drawable iconDrawable;

    /**
     * is clickable
     */
    private boolean isEnable = true;

    private FeatureId featureId;

    private int categoryId;

    /**
     * FixedUiElements reads this for each of its children; a null here makes the parent show its
     * children in the function bar instead.
     */
    private UiElementInterface functionBarElement;

    private Object extra;

    /**
     * Only stored and returned here; the orientation handler updates orientation whatever its
     * value.
     */
    private boolean isCareOrientationChanged;
    /**
     * content Description 的资源id
     */
    private int contentDescriptionId;

    /**
     * Takes priority over contentDescriptionId but comes after the orientation-specific text.
     */
    private String contentDescriptionString;

    private ValueSetTipInterface valueSetTip;

    /**
     * Zero means unset. With 0 here, getOrientationDescriptionString returns null for vertical
     * orientations and the description falls back.
     */
    private int verticalContentDescriptionId;

    private int horizontalContentDescriptionId;

    /**
     * Volatile because the event handler writes it and description lookups read it. The initial 0
     * counts as vertical.
     */
    private volatile int orientation = 0;

    public int getActiveIconId() {
        return activeIconId;
    }

    public String getAnimationPath() {
        return animationPath;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getDescriptionString(@NonNull Context context) {
        // Uses the last orientation recorded by onOrientationChanged.
        return getDescriptionString(context, orientation);
    }

    /**
     * Resolution order, for example at orientation 90: the horizontal resource if set. Otherwise
     * contentDescriptionString if it is non-null, even if empty. Otherwise the
     * contentDescriptionId resource. Otherwise null. Empty orientation text falls through, but an
     * empty literal is returned.
     */
    public String getDescriptionString(@NonNull Context context, int orientation) {
        String descriptionString = getOrientationDescriptionString(context, orientation);
        if (!TextUtils.isEmpty(descriptionString)) {
            return descriptionString;
        } else if (contentDescriptionString != null) {
            return contentDescriptionString;
        } else if (contentDescriptionId != 0) {
            return context.getResources().getString(contentDescriptionId);
        }
        return null;
    }

    /**
     * 获取元标
     *
     * @return 元标
     */
    public Object getExtra() {
        return extra;
    }

    /**
     * FeatureId: 重写默认方法.
     *
     * @return FeatureId
     */
    public FeatureId getFeatureId() {
        return featureId;
    }

    /**
     * UiElement: 重写默认方法.
     *
     * @return UiElementInterface
     */
    public UiElementInterface getFunctionBarElement() {
        return functionBarElement;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    /**
     * 非激活状态图标
     *
     * @return int
     */
    public int getIconId() {
        return iconId;
    }

    /**
     * getIconPath
     *
     * @return Path
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * getIconUri
     *
     * @return Uri
     */
    public String getIconUri() {
        return iconUri;
    }

    /**
     * Returns the backing list itself, so callers' changes affect this element.
     */
    public ArrayList<Level2PanelUiElement> getLevel2PanelUiElement() {
        return level2PanelUiElementList;
    }

    /**
     * 功能名称
     *
     * @param context context
     * @return 功能名称
     */
    public String getName(Context context) {
        // A non-zero nameId wins over the literal name; with neither set the result is "".
        String des = "";
        if (nameId != 0) {
            des = context.getResources().getString(nameId);
        } else if (name != null) {
            des = name;
        }
        return des;
    }

    public int getRemarkId() {
        return remarkId;
    }

    public String getRemarkString(
            @NonNull
                    Context context) {
        // The literal remark wins over the resource id, the reverse of the order used for names
        // and titles; null when neither is set.
        String des = null;
        if (remarkString != null) {
            des = remarkString;
        } else if (remarkId != 0) {
            des = context.getResources().getString(remarkId);
        }

        return des;
    }

    /**
     * Same priority as getName: the resource id first, then the literal, otherwise "".
     */
    public String getRootName(Context context) {
        String des = "";
        if (rootNameId != 0) {
            des = context.getResources().getString(rootNameId);
        } else if (rootName != null) {
            des = rootName;
        }
        return des;
    }

    /**
     * 二级子动画名字
     *
     * @return pathName
     */
    public String getSubAnimationPath() {
        return subAnimationPath;
    }

    /**
     * 二级图标
     *
     * @return subIconId
     */
    public int getSubIconId() {
        return subIconId;
    }

    /**
     * 获取标题内容.
     *
     * @param context context对象
     * @return 标题内容
     */
    public String getTitleString(
            @NonNull
                    Context context) {
        // titleId wins over titleString; returns null when neither is set.
        if (titleId != 0) {
            return context.getResources().getString(titleId);
        } else if (titleString != null) {
            return titleString;
        }
        return null;
    }

    /**
     * 当前取值
     *
     * @return Value
     */
    public String getValue() {
        return value;
    }

    /**
     * ValueSetTip: 重写默认方法.
     *
     * @return ValueSetTipInterface
     */
    public ValueSetTipInterface getValueSetTip() {
        return valueSetTip;
    }

    public int getViewId() {
        return viewId;
    }

    public boolean isCareOrientationChanged() {
        return isCareOrientationChanged;
    }

    /**
     * isEnable: 重写默认方法.
     *
     * @return boolean
     */
    public boolean isEnable() {
        return isEnable;
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(GlobalChangeEvent.OrientationChanged event) {
        // Null events and ORIENTATION_UNKNOWN are ignored, so the last valid orientation is kept.
        if (event != null && event.getOrientationChanged() != OrientationEventListener.ORIENTATION_UNKNOWN) {
            orientation = event.getOrientationChanged();
        }
    }

    /**
     * getOrientationDescriptionString
     *
     * @param context context
     * @param orientation orientation
     * @return String
     */
    private String getOrientationDescriptionString(Context context, int orientation) {
        // Folds the angle so that 0 and 180 give 0 (vertical) and 90 and 270 give 90. Any non-zero
        // remainder, such as 45, takes the horizontal branch.
        int currentOrientation = orientation % 180;
        // 当竖直方向时
        if (currentOrientation == 0) {
            if (verticalContentDescriptionId == 0) {
                return null;
            }
            return context.getResources().getString(verticalContentDescriptionId);
        } else {
            if (horizontalContentDescriptionId == 0) {
                return null;
            }
            return context.getResources().getString(horizontalContentDescriptionId);
        }
    }

    /**
     * setActiveIconId: 设置默认值.
     *
     * @param activeIconId int
     * @return UiElement
     */
    public UiElement setActiveIconId(int activeIconId) {
        this.activeIconId = activeIconId;
        return this;
    }

    /**
     * setAnimationPath: 设置动画路径.
     *
     * @param animationPath string
     * @return UiElement
     */
    public UiElement setAnimationPath(String animationPath) {
        this.animationPath = animationPath;
        return this;
    }

    /**
     * setCareOrientationChanged: 设置默认值.
     *
     * @param careOrientationChanged value
     * @return UiElement
     */
    public UiElement setCareOrientationChanged(boolean careOrientationChanged) {
        isCareOrientationChanged = careOrientationChanged;
        return this;
    }

    /**
     * setCategoryId: 设置分类id.
     *
     * @param categoryId int
     * @return UiElement
     */
    public UiElement setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    /**
     * descId: 设置默认值.
     *
     * @param descId int
     * @return UiElement
     */
    public UiElement setDescId(int descId) {
        contentDescriptionId = descId;
        return this;
    }

    /**
     * descString: 设置默认值.
     *
     * @param descString String
     * @return UiElement
     */
    public UiElement setDescriptionString(String descString) {
        contentDescriptionString = descString;
        return this;
    }

    /**
     * setEnable: 设置是否可用.
     *
     * @param enable boolean
     * @return UiElement
     */
    public UiElement setEnable(boolean enable) {
        isEnable = enable;
        return this;
    }

    /**
     * 设置元标
     *
     * @param extra 元标
     * @return this
     */
    public UiElement setExtraObject(Object extra) {
        this.extra = extra;
        return this;
    }

    /**
     * setFeatureId: 设置功能id.
     *
     * @param featureId FeatureId
     * @return UiElement
     */
    public UiElement setFeatureId(FeatureId featureId) {
        this.featureId = featureId;
        return this;
    }

    /**
     * setFunctionBarElement: 设置功能栏元素.
     *
     * @param functionBarElement UiElementInterface
     * @return UiElementInterface
     */
    public UiElementInterface setFunctionBarElement(UiElementInterface functionBarElement) {
        this.functionBarElement = functionBarElement;
        // Returns this element, not the element passed in, so calls can be chained.
        return this;
    }

    /**
     *setHorizontalDescId .
     *
     * @param descId int
     * @return UiElement
     */
    public UiElement setHorizontalDescId(int descId) {
        horizontalContentDescriptionId = descId;
        return this;
    }

    public UiElement setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        return this;
    }

    /**
     * setIcon: 设置默认值.
     *
     * @param iconId int
     * @return UiElement
     */
    public UiElement setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    /**
     * setIconPath: 设置默认值.
     * @param iconPath string
     * @return UiElement
     */
    public UiElement setIconPath(String iconPath) {
        this.iconPath = iconPath;
        return this;
    }

    /**
     * setIconUri: 设置默认值.
     * @param iconUri string
     * @return UiElement
     */
    public UiElement setIconUri(String iconUri) {
        this.iconUri = iconUri;
        return this;
    }

    public UiElement setLevel2PanelUiElement(
            UiElement.Level2PanelUiElement level2PanelUiElement) {
        // Appends on each call, so calling it twice adds two entries; nothing is replaced or
        // deduplicated.
        level2PanelUiElementList.add(level2PanelUiElement);
        return this;
    }

    /**
     * 功能名称
     *
     * @param name 功能名称
     * @return UiElement
     */
    public UiElement setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 功能名称
     *
     * @param nameId 功能名称资源
     * @return UiElement
     */
    public UiElement setNameId(int nameId) {
        this.nameId = nameId;
        return this;
    }

    public UiElement setRemarkId(int remarkId) {
        this.remarkId = remarkId;
        return this;
    }

    public UiElement setRemarkString(String remarkString) {
        this.remarkString = remarkString;
        return this;
    }

    public UiElement setRootName(String rootName) {
        this.rootName = rootName;
        return this;
    }

    public UiElement setRootNameId(int rootNameId) {
        this.rootNameId = rootNameId;
        return this;
    }

    public UiElement setSubAnimationPath(String subAnimationPath) {
        this.subAnimationPath = subAnimationPath;
        return this;
    }

    /**
     * 二级图标
     *
     * @param subIconId 二级图标Id
     * @return UiElement
     */
    public UiElement setSubIconId(int subIconId) {
        this.subIconId = subIconId;
        return this;
    }

    /**
     * 设置标题.
     *
     * @param titleId 标题Id
     * @return UiElement
     */
    public UiElement setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    /**
     * 设置标题.
     *
     * @param titleString 标题内容字符串
     * @return UiElement
     */
    public UiElement setTitleString(String titleString) {
        this.titleString = titleString;
        return this;
    }

    /**
     * setValue
     *
     * @param value 值
     * @return UiElement
     */
    public UiElement setValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * setValueSetTip: 默认行为实现.
     *
     * @param valueSetTip ValueSetTipInterface
     * @return UiElement
     */
    public UiElement setValueSetTip(ValueSetTipInterface valueSetTip) {
        this.valueSetTip = valueSetTip;
        return this;
    }

    /**
     * setVerticalDescId: 设置竖直方向描述资源.
     *
     * @param descId int
     * @return UiElement
     */
    public UiElement setVerticalDescId(int descId) {
        verticalContentDescriptionId = descId;
        return this;
    }

    public UiElement setViewId(int viewId) {
        this.viewId = viewId;
        return this;
    }

    /**
     * One entry of a second-level panel, with its own feature id, value, name, remark and
     * animation path, built through chained setters.
     */
    public static class Level2PanelUiElement {
        private FeatureId featureId;

        private String value;

        private int nameId;

        private String remarkString;

        private int remarkId;

        private String animationPath;

        public String getAnimationPath() {
            return animationPath;
        }

        public FeatureId getFeatureId() {
            return featureId;
        }

        /**
         * 功能名称
         *
         * @param context context
         * @return 功能名称
         */
        public String getName(Context context) {
            // Unlike the outer getName, there is no literal name; the result is "" when nameId is
            // 0.
            String des = "";
            if (nameId != 0) {
                des = context.getResources().getString(nameId);
            }
            return des;
        }

        public String getRemarkString(
                @NonNull
                        Context context) {
            // Same priority as the outer remark: the literal first, then the resource id,
            // otherwise null.
            String des = null;
            if (remarkString != null) {
                des = remarkString;
            } else if (remarkId != 0) {
                des = context.getResources().getString(remarkId);
            }
            return des;
        }

        public String getValue() {
            return value;
        }

        public UiElement.Level2PanelUiElement setAnimationPath(String animationPath) {
            this.animationPath = animationPath;
            return this;
        }

        public UiElement.Level2PanelUiElement setFeatureId(FeatureId featureId) {
            this.featureId = featureId;
            return this;
        }

        public UiElement.Level2PanelUiElement setNameId(int nameId) {
            this.nameId = nameId;
            return this;
        }

        public UiElement.Level2PanelUiElement setRemarkId(int remarkId) {
            this.remarkId = remarkId;
            return this;
        }

        public UiElement.Level2PanelUiElement setRemarkString(String remarkString) {
            this.remarkString = remarkString;
            return this;
        }

        public UiElement.Level2PanelUiElement setValue(String value) {
            this.value = value;
            return this;
        }
    }
}
