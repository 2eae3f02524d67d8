package com.hihonor.camera2.api.uicontroller;

/**
 * MoveManagerInterface
 */
public interface MoveManagerInterface extends Moveable.Refresher {

    /**
     * addChildMoveable
     *
     * @param moveable moveable
     */
    void addChildMoveable(Moveable moveable);

    /**
     * removeAll
     */
    void removeAll();

    /**
     * remove
     *
     * @param moveable moveable
     */
    void remove(Moveable moveable);
}
