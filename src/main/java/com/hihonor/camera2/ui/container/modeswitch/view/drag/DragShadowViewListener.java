package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import java.util.ArrayList;

/**
 * <p>Drag Shadow View Listener for operator</p>
 *
 * @param <T> T for data
 */
interface DragShadowViewListener<T extends DragShadowDataInterface> {

    /**
     * load drag data
     *
     * @return drag data list
     */
    ArrayList<T> loadDragData();

    /**
     * when drag data is held on touch down
     *
     * @param dragData drag data
     * @param rawX     current x
     * @param rawY     current y
     */
    void onDragHold(T dragData, int rawX, int rawY);

    /**
     * drag ready
     *
     * @param dragData touch down dragData;
     * @param rawX     current x
     * @param rawY     current y
     * @return true if dragging can start
     */
    boolean onDragReady(T dragData, float rawX, float rawY);

    /**
     * shadow location
     *
     * @param dragData dragData
     * @param dx       x
     * @param dy       y
     */
    void onShadowLocation(T dragData, float dx, float dy);

    /**
     * shadow end of drag ,when touch up
     *
     * @param dragData dragData
     * @param dx       x
     * @param dy       y
     */
    void onShadowEnd(T dragData, float dx, float dy);


    /**
     * shadow rebound end
     *
     * @param dragData dragData
     */
    void onShadowReboundEnd(T dragData);
}
