/*
 * Callbacks a shelf uses to report an item moving within it, entering it or leaving it.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

public interface ShelfOperator<T extends DragShadowDataInterface> {
    public void shelfDataExchanged(T data, int from, int to);

    public void onEnterShelf(String shelfTag, T data); //NOSONAR

    public void onExitShelf(String shelfTag, T data); //NOSONAR
}
