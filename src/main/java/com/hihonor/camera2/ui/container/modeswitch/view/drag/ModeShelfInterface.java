/*
 * Contract for one group of draggable items, which DragShadowOperator calls through init,
 * readyArea, pickUpData, enterShelf/exitShelf, handleShelf, readyDataRect, putDownData and
 * pickingEnd over a drag, matching items to shelves by tag.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import java.util.List;

/**
 * <p>classification of shelf data</p>
 *
 * @param <T> drag data type
 */
public interface ModeShelfInterface<T extends DragShadowDataInterface> {

    String getShelfTag();

    boolean init(DragShadowOperator<T> operator);

    List<T> getShelfDatas();

    boolean enterShelf(T modeItem);

    void exitShelf(T modeItem);

    boolean isArriveShelf(float px, float py);

    void handleShelf(T modeItem, float px, float py);

    boolean pickUpData(T modeItem);

    void putDownData(T modeItem);

    void detach();

    void readyArea();

    void pickingEnd();

    void readyDataRect(T modeItem, Runnable endAction);
}
