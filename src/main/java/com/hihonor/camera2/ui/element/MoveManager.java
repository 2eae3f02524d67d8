/*
 * Keeps a list of Moveable elements and, whenever the list or an element changes, works out for
 * each element the screen rects it must avoid, then passes them to its moveBasedOn. An element
 * avoids another only if the other reports shouldMoveOthers, has a strictly lower priority number
 * and has a non-empty shown rect. A few priority pairs are exempt so that both can show at once.
 * Adding an element registers this manager as its refresher, so the element can trigger refresh
 * itself.
 */
package com.hihonor.camera2.ui.element;

import android.graphics.Rect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.Moveable;

import java.util.ArrayList;
import java.util.List;

/**
 * class for manager all the item which can move.
 *
 */
public class MoveManager implements MoveManagerInterface {
    private static final String TAG = "MoveManager";

    private List<Moveable> movableList = new ArrayList<>(10);

    @Override
    public void addChildMoveable(Moveable childMoveable) {
        // A duplicate add is ignored and does not trigger a refresh.
        if (movableList.contains(childMoveable)) {
            return;
        }
        movableList.add(childMoveable);
        childMoveable.setRefresher(this);
        refresh();
    }

    @Override
    public void refresh() {
        // Index 1 of the stack trace is the direct caller of refresh, which is logged.
        StackTraceElement caller = new RuntimeException().getStackTrace()[1];
        Logger.logD(TAG, "refresh called by: " + caller.toString());
        if (movableList.size() == 0) {
            return;
        }
        // The inner loop iterates over this snapshot of the list.
        ArrayList<Moveable> movableListTmp = new ArrayList<>(movableList);
        //recalculate the rect of each item in list.
        //a moveable view can "avoid" other views child to itself.
        for (Moveable moveable : movableList) {
            ArrayList<Rect> mustAvoidRects = new ArrayList<>(10);
            for (Moveable movableChild : movableListTmp) {
                if (movableChild == moveable) {
                    continue;
                }

                // A lower number takes precedence: an element with priority 2 avoids elements of
                // priority 0 or 1 only. Elements with equal priorities never avoid each other.
                if (!movableChild.shouldMoveOthers() || movableChild.getMovePriority() >= moveable.getMovePriority()) {
                    continue;
                }
                // Exempt pairs: an element with priority 6 ignores priorities 1, 3 and 4, and an
                // element with priority 4 ignores priority 0.
                boolean special = (movableChild.getMovePriority() == 3 || movableChild.getMovePriority() == 1
                    || movableChild.getMovePriority() == 4) && moveable.getMovePriority() == 6;
                if ((movableChild.getMovePriority() == 0 && moveable.getMovePriority() == 4) || special) {
                    Logger.logD(TAG, Logger.Domain.MISC,
                        "special scene, smart_sroll_bar and smart_assistant should show at the same time!");
                    continue;
                }

                Rect shownRect = movableChild.getShownRect();
                if (shownRect != null && !shownRect.isEmpty()) {
                    Integer.toHexString(movableChild.hashCode());
                    shownRect.toString();
                    //add child's Rect to must avoid list.
                    mustAvoidRects.add(shownRect);
                }
            }
            // This is called even when the list is empty, so every element is told on each
            // refresh.
            moveable.moveBasedOn(mustAvoidRects);
        }
    }

    @Override
    public void remove(Moveable moveableView) {
        movableList.remove(moveableView);
        // Refreshing after removal recomputes the remaining elements without the removed element's
        // rect.
        refresh();
    }

    @Override
    public void removeAll() {
        movableList.clear();
        // With the list empty, refresh returns early and calls no element.
        refresh();
    }
}
