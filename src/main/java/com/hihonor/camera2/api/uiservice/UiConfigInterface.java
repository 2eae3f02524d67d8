package com.hihonor.camera2.api.uiservice;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * UiConfigInterface
 * 定义了获取容器布局信息，容器描述信息及容器适配器的接口类
 */
public interface UiConfigInterface {
    /**
     * 获取容器描述信息
     * @return 容器描述信息
     */
    UiConfigDescription getUiConfigDescription();

    /**
     * 获取容器布局信息
     * @param location 容器位置
     * @return 容器布局信息
     */
    ContainerLayoutInfo getContainerLayoutInfo(Location location);

    /**
     * 放入容器布局信息
     * @param location 容器位置
     * @param layoutInfo 容器布局信息
     */
    void putContainerLayoutInfo(Location location, ContainerLayoutInfo layoutInfo);

    /**
     * 获取容器适配器
     * @param location 容器位置
     * @return 容器适配器
     */
    ContainerAdapterInterface getContainerAdapter(Location location);


    /**
     * 获取容器适配器大Map
     * @return 容器适配器大Map
     */
    HashMap<Location, ContainerAdapterInterface> getContainerAdapterMap();

    /**
     * 放入容器适配器
     * @param location 容器位置
     * @param adapter 容器适配器
     */
    void putContainerAdapter(Location location, ContainerAdapterInterface adapter);
    /**
     * UiConfigDescription
     * 容器描述信息接口
     */
    interface UiConfigDescription {
        /**
         * 相机场景类型名称
         * @return 相机场景类型名称
         */
        String getSceneType();

        /**
         * 初始化容器布局信息
         * @param context 上下文
         * @param map 容器Map容器
         */
        void initContainerLayoutInfo(Context context,
                                     HashMap<Location, ContainerLayoutInfo> map);
    }

    /**
     * ContainerLayoutInfo
     * 容器布局信息接口
     */
    interface ContainerLayoutInfo {
        /**
         * 获取定义的4大主题：UiStyle对象对应UI初始化信息接口转换类
         * @return 定义的4大主题：UiStyle对象对应UI初始化信息接口转换类
         */
        UiStyleLayoutInfoInit getUiStyleLayoutInfo();

        /**
         * 初始化容器item布局
         * @param containerItemLayout 容器item布局
         */
        void initContainerItemLayout(ContainerItemLayout containerItemLayout);

        /**
         * initDataMap on Different ui conditions
         * @param uiStyleDataMap uiStyleDataMap
         * @param uiType uiType
         * @param uiStyle uiStyle
         */
        void initUiStyleDataMap(
                HashMap<UiStyle, UiStyleData> uiStyleDataMap,
                UiType uiType, UiStyle uiStyle);
    }

    /**
     * ContainerItemLayout
     * 容器item布局信息：子容器item内部独立需要维护一个类似外部容器的LayoutInitMap
     */
    interface ContainerItemLayout {
        /**
         * 获取当前支持的itemLayout集合
         * @return 当前支持的itemLayout集合
         */
        List<String> getSupportItemLayoutList();

        /**
         * 获取item布局
         * @param identifier item标识符
         * @return 布局view对象
         */
        View getItemLayout(String identifier);
    }

    /**
     * ItemViewLayoutChangedListener
     * item布局变化监听器用于通知ContainerAdapter更新布局
     */
    interface ItemViewLayoutChangedListener {
        /**
         * 当item发生变化时，getParent为true而且subContainer为false，此时itemLayoutInfo获取subContainer
         * 当item发生变化时，getParent为false且subContainer为true时，此时itemLayoutInfo获取的为container
         * @param itemLayoutInfo itemLayoutInfo
         */
        void onLayoutChanged(LayoutInfo itemLayoutInfo);
    }

    /**
     * This nested interface has the same simple name as the top-level ContainerAdapterInterface in
     * this package. Inside UiConfigInterface, and inside any class implementing it, the plain name
     * means this nested type. So getContainerAdapter, putContainerAdapter and
     * getContainerAdapterMap store and return this type, not the one with addExternalView. An
     * implementer that needs the top-level type must use its full name. The two are unrelated
     * types, and neither can be cast to the other. getHighPriorityLayoutOrLayout returns the given
     * layoutInfo itself when no high-priority layout exists, so callers get a usable result either
     * way. The two getLayoutInfo overloads look up by int mark or by UiStyle with orientation; an
     * int argument always picks the mark lookup. elementsIsUpdated only reports the flag last set
     * through setElementsIsUpdated.
     */
    interface ContainerAdapterInterface {


        /**
         * 在初始化时调用：填充布局信息
         */
        void init(UiType uiType);

        /**
         * elementsIsUpdated
         * @return 布局是否有元素替换
         */
        boolean elementsIsUpdated();

        /**
         * setElementsIsUpdated
         * @param value 布局是否有元素替换
         */
        void setElementsIsUpdated(boolean value);

        /**
         * 动态注册itemView，请注意添加的位置
         * @param uiMark uiMark
         * @param itemView  item
         */
        void addLayoutItem(String uiMark, View itemView);

        /**
         * 获取高优布局信息，没有就返回原布局信息
         *
         * @param layoutInfo 当前优先级
         * @param uiType     ui类型
         * @param orientation 当前的角度值
         * @return face布局信息
         */
        LayoutInfo getHighPriorityLayoutOrLayout(LayoutInfo layoutInfo,
                                                 UiType uiType, int orientation);

        /**
         * 按ui类型与ui风格重置布局
         * @param uiType ui类型
         * @param uiStyle ui风格
         */
        void resetStents(UiType uiType, UiStyle uiStyle);

        /**
         * 获取响应UiMark的LayoutInfo对象
         * @param uiMark UiMark
         * @return 响应UiMark的LayoutInfo对象
         */
        LayoutInfo getLayoutInfo(int uiMark);

        /**
         * 获取响应UiMark与UiStyle的LayoutInfo对象
         * @param uiMark uiMark
         * @param orientation orientation
         * @return 响应UiMark与UiStyle的LayoutInfo
         */
        LayoutInfo getLayoutInfo(UiStyle uiMark, int orientation);

        /**
         * getContainerLayoutStatus
         * @param uiMark uiMark
         * @return getContainerLayoutStatus
         */
        int getLayoutStatus(int uiMark);

        /**
         * getOrientationLocation
         * @param orientation orientation
         * @return getOrientationLocation
         */
        int getOrientationLocation(int orientation);

        /**
         * getLayoutInfo
         * @param uiMark uiMark
         * @return layoutInfo
         */
        LayoutInfo getLayoutInfoWithStatus(int uiMark);

        /**
         * resetStatus
         */
        void resetStatus();

        /**
         * getUiStyle
         * @return uiStyle
         */
        UiStyle getUiStyle();

        /**
          * onUiStyleChanged
         * @param uiStyle uiStyle
         */
        void onUiStyleChanged(UiStyle uiStyle);
    }
}
