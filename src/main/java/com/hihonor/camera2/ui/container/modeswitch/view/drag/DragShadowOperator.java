/*
 * Connects a DragShadowView to a list of mode shelves so that an item can be dragged within one
 * shelf or carried into another. The constructor initialises every shelf with this operator and
 * only then installs an inner listener on the view. The view then calls that listener for hold,
 * ready, location, end and rebound end, in that order. An item belongs to the shelf whose tag
 * equals the item's data tag. The outer DragOperatorListener supplies the views used for the
 * shadow and receives reorder and more-only notices, and no drag can start until it is set.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * <p>Drag Shadow operator</p>
 *
 * @param <T> drag data type
 */

public class DragShadowOperator<T extends DragShadowDataInterface> implements ShelfOperator<T> {
    private static final String TAG = "DragShadowOperator";

    //need a shelf list
    private ArrayList<ModeShelfInterface<T>> modeShelves;

    /**
     * Owns the floating shadow; this operator asks it to prepare, redraw and rebound the shadow.
     */
    private final DragShadowView<T> dragShadowView;

    /**
     * Set after construction; the view callbacks return early while it is null, so drags cannot
     * begin before it is assigned.
     */
    private DragOperatorListener<T> dragOperatorListener;

    public DragShadowOperator(@NonNull DragShadowView<T> dragShadowView,
                              @NonNull ArrayList<ModeShelfInterface<T>> modeShelves) {
        this.dragShadowView = dragShadowView;
        this.modeShelves = modeShelves;
        // With no shelves nothing is initialised and the view never gets a listener, so touches on
        // it never turn into drags.
        if (modeShelves.isEmpty()) {
            Logger.logD(TAG, "mode shelves is empty");
            return;
        }
        // Shelves are initialised in list order, and the first one whose init returns false ends
        // the constructor. The view is then left without a listener, so one unready shelf disables
        // dragging for all of them, even though the shelves before it are already initialised.
        for (ModeShelfInterface<T> modeShelf : modeShelves) {
            if (!modeShelf.init(this)) {
                Logger.logD(TAG, "mode shelf not ready " + modeShelf);
                return;
            }
        }
        // Installed last, so the view only reports touches once every shelf holds its data and a
        // reference to this operator.
        dragShadowView.setDragShadowListener(new MoreMenuDragShadowViewListener());
    }

    /**
     * Forwards detach to every shelf in list order; the listener installed on the view stays in
     * place.
     */
    public void detach() {
        for (ModeShelfInterface<T> modeShelf : modeShelves) {
            modeShelf.detach();
        }
    }

    /**
     * ShelfOperator callback for an item joining a shelf. The shadow is redrawn from the view that
     * the outer listener returns for the item, and DragShadowView may still drop the animation on
     * a fast vertical move. The shelf tag is not used.
     */
    @Override
    public void onEnterShelf(String shelfTag, T modeItem) {
        Logger.logD(TAG, "onEnterShelf " + modeItem);
        View view = dragOperatorListener.getCurrentDragView(modeItem);
        dragShadowView.updateShadow(view, true);
    }

    /**
     * Only logs; leaving a shelf needs no shadow change.
     */
    @Override
    public void onExitShelf(String shelfTag, T modeItem) {
        Logger.logD(TAG, "onExitShelf " + modeItem);
    }

    public void setDragOperatorListener(DragOperatorListener<T> dragOperatorListener) {
        this.dragOperatorListener = dragOperatorListener;
    }

    /**
     * Reports a reorder with the item's data tag passed as the shelf tag, because an item's tag
     * names the shelf that holds it. For example, IndicatorModeShelf moving an item from slot 3 to
     * slot 4 leads to notifyDataExchanged(tag, 3, 4).
     */
    @Override
    public void shelfDataExchanged(T exchangeData, int preIndex, int afterIndex) {
        if (dragOperatorListener != null) {
            dragOperatorListener.notifyDataExchanged(exchangeData.getDataTag(), preIndex, afterIndex);
        }
    }

    /**
     * Callbacks to the screen that hosts the shelves: it can veto a drag, supplies the view used
     * to draw the shadow, and hears about reorders and more-only enter/release.
     */
    public interface DragOperatorListener<T extends DragShadowDataInterface> {
        boolean onDragReady(T modeItem, float rawX, float rawY);

        void onDragMoreOnlyData();

        void onReleaseMoreOnlyData();

        View getCurrentDragView(T modeItem);

        void notifyDataExchanged(String shelfTag, int preIndex, int afterIndex);
    }

    /**
     * Receives the view's drag callbacks. isDraggingMoreOnlyData records whether a more-only item
     * is currently over the indicator shelf, so the enter and release notices fire once per
     * crossing.
     */
    private class MoreMenuDragShadowViewListener implements DragShadowViewListener<T> {
        private boolean isDraggingMoreOnlyData = false;

        /**
         * Linear scan returning the first shelf whose tag equals the item's data tag. It returns
         * null when none matches, and the ready, location and end callbacks then stop early.
         */
        private ModeShelfInterface<T> getCurrentDragDataShelf(T modeItem) {
            for (ModeShelfInterface<T> modeShelf : modeShelves) {
                if (TextUtils.equals(modeItem.getDataTag(), modeShelf.getShelfTag())) {
                    return modeShelf;
                }
            }
            return null;
        }

        @Override
        public ArrayList<T> loadDragData() {
            ArrayList<T> data = new ArrayList<>();
            for (ModeShelfInterface<T> modeShelf : modeShelves) {
                data.addAll(modeShelf.getShelfDatas());
            }
            Logger.logD(TAG, "MoreMenuDragShadowViewListener loadDragData " + data.size());
            return data;
        }

        @Override
        public void onDragHold(T modeItem, int rawX, int rawY) {
            if (dragOperatorListener == null) {
                return;
            }
            View view = dragOperatorListener.getCurrentDragView(modeItem);
            dragShadowView.initShadow(view);
        }

        @Override
        public boolean onDragReady(T modeItem, float rawX, float rawY) {
            if (dragOperatorListener == null) {
                return false;
            }
            boolean isReady = dragOperatorListener.onDragReady(modeItem, rawX, rawY);
            if (!isReady) {
                return false;
            }

            ModeShelfInterface<T> currentDragDataShelf = getCurrentDragDataShelf(modeItem);
            if (currentDragDataShelf == null) {
                return false;
            }

            for (ModeShelfInterface<T> modeShelf : modeShelves) {
                modeShelf.readyArea();
            }

            if (!currentDragDataShelf.pickUpData(modeItem)) {
                return false;
            }

            Logger.logD(TAG, "MoreMenuDragShadowViewListener onDragReady " +
                    modeItem.getUniqueId());
            return true;
        }

        @Override
        public void onShadowLocation(T modeItem, float px, float py) {
            if (dragOperatorListener == null) {
                Logger.logD(TAG, "dragOperatorListener is null or animator is running");
                return;
            }

            if (modeShelves.isEmpty()) {
                Logger.logD(TAG, "mode shelves is empty");
                return;
            }

            ModeShelfInterface<T> currentDragDataShelf = getCurrentDragDataShelf(modeItem);
            if (currentDragDataShelf == null) {
                Logger.logD(TAG, "no shelf container this data");
                return;
            }

            // Other shelves are probed in list order; the owning shelf is skipped because it
            // handles the point itself after the loop.
            for (int i = 0; i < modeShelves.size(); i++) {
                final ModeShelfInterface<T> modeShelf = modeShelves.get(i);
                if (modeShelf == currentDragDataShelf) {
                    continue;
                }
                if (modeShelf.isArriveShelf(px, py)) {
                    // A more-only item never enters another shelf. Reaching one only toggles the
                    // more-only state and stops the probe, and the owning shelf still handles the
                    // point below.
                    if (modeItem.isMoreOnly()) { // more only data
                        handleMoreOnlyDataWhileDragging(modeShelf);
                        break;
                    }

                    // When a shelf accepts the item, the item leaves its old shelf and this move
                    // ends without handleShelf. A refusal lets the probe try the next shelf.
                    boolean isDone = modeShelf.enterShelf(modeItem);
                    if (isDone) {
                        currentDragDataShelf.exitShelf(modeItem);
                        return;
                    }
                }
            }

            // No other shelf took the item, so its own shelf reorders or scrolls for the point.
            currentDragDataShelf.handleShelf(modeItem, px, py);
        }

        /**
         * Turns the more-only state on when the reached shelf is the indicator shelf and off when
         * it is any other shelf. A repeat arrival on the same side returns early, so
         * onDragMoreOnlyData and onReleaseMoreOnlyData alternate and never fire twice in a row.
         */
        private void handleMoreOnlyDataWhileDragging(ModeShelfInterface<T> modeShelf) {
            boolean isMoreMenuAreaInVisible = false;
            if (Objects.equals(modeShelf.getShelfTag(), IndicatorModeShelf.SHELF_TAG)) {
                if (isDraggingMoreOnlyData) {
                    return; // already dragging more only data
                }
                isMoreMenuAreaInVisible = true;
                dragOperatorListener.onDragMoreOnlyData();
            } else {
                if (!isDraggingMoreOnlyData) {
                    return; // not dragging more only data
                }
                isMoreMenuAreaInVisible = false;
                dragOperatorListener.onReleaseMoreOnlyData();
            }
            isDraggingMoreOnlyData = isMoreMenuAreaInVisible;
        }

        @Override
        public void onShadowEnd(T modeItem, float px, float py) {
            Logger.logD(TAG, "MoreMenuDragShadowViewListener onShadowEnd");
            ModeShelfInterface<T> currentDragDataShelf = getCurrentDragDataShelf(modeItem);
            if (currentDragDataShelf == null) {
                return;
            }

            // if releasing on more menu area, then exit more menu area
            if (modeItem.isMoreOnly() && isDraggingMoreOnlyData) {
                dragOperatorListener.onReleaseMoreOnlyData();
                isDraggingMoreOnlyData = false;
            }

            // The owning shelf settles where the item now sits and is handed a callback that flies
            // the shadow back to the item's rect.
            currentDragDataShelf.readyDataRect(modeItem, () -> {
                dragShadowView.reboundShadowContainer(modeItem);
            });
        }

        @Override
        public void onShadowReboundEnd(T modeItem) {
            for (ModeShelfInterface<T> modeShelf : modeShelves) {
                if (TextUtils.equals(modeShelf.getShelfTag(), modeItem.getDataTag())) {
                    modeShelf.putDownData(modeItem);
                }
                modeShelf.pickingEnd();
            }
        }
    }
}
