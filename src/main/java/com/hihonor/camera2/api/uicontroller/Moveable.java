package com.hihonor.camera2.api.uicontroller;

import android.graphics.Rect;

import java.util.List;

/**
 * Moveable
 */
public interface Moveable {

    /**
     * 需要在[togglePositionBasedOn()]中根据返回值来调整自己的位置
     *
     * @param pos 占用空间
     */
    void moveBasedOn(List<Rect> pos);

    /**
     * 设置刷新器
     *
     * @param refresher 刷新器
     */
    void setRefresher(Refresher refresher);

    /**
     * 获取在屏幕上本身占用空间（position）
     *
     * @return 本身占用空间
     */
    Rect getShownRect();

    /**
     * getZIndex
     *
     * @return priority
     */
    int getMovePriority();

    /**
     * 点击时是否需要别的View移动，比如没有展开isExpand时，不需要点击别的moveable获得位置进行移动，
     * 一个View全部展开收缩时，不需要带动其他View
     *
     * @return 是否需要别的View进行移动
     */
    boolean shouldMoveOthers();

    /**
     * Refresher
     */
    interface Refresher {
        /**
         * 需要由调用方执行togglePositionBasedOn()
         */
        void refresh();
    }
}
