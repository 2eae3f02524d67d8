/*
 * Checks how MoveManager tells each registered Moveable which shown rects to keep clear of. A
 * priority number ranks each item, and a smaller number ranks higher. An item is only avoided if
 * it wants to move others and its rect is not empty. Removing an item makes the manager move the
 * rest again. One pair of priorities, 0 and 4, does not push each other aside.
 */
package com.hihonor.camera2.ui.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import com.hihonor.camera2.api.uicontroller.Moveable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoveManagerTest {
    /**
     * Test double that keeps its rank, flag and rect fixed and records what the manager hands it,
     * so each assertion reads the last call.
     */
    private static class Item implements Moveable {
        final int priority;
        final boolean movesOthers;
        final Rect rect;
        /**
         * Last list passed to moveBasedOn; it stays null until the manager moves this item.
         */
        List<Rect> avoided;
        Refresher refresher;

        Item(int priority, boolean movesOthers, Rect rect) {
            this.priority = priority;
            this.movesOthers = movesOthers;
            this.rect = rect;
        }

        @Override
        public void moveBasedOn(List<Rect> pos) {
            avoided = pos;
        }

        @Override
        public void setRefresher(Refresher refresher) {
            this.refresher = refresher;
        }

        @Override
        public Rect getShownRect() {
            return rect;
        }

        @Override
        public int getMovePriority() {
            return priority;
        }

        @Override
        public boolean shouldMoveOthers() {
            return movesOthers;
        }
    }

    @Test
    public void itemsMoveAwayFromTheShownItemsOfHigherPriority() {
        MoveManager manager = new MoveManager();
        Rect top = new Rect(0, 0, 100, 50);
        Item first = new Item(2, true, top);
        Item passive = new Item(1, false, new Rect(0, 0, 10, 10));
        Item hidden = new Item(1, true, new Rect());
        Item later = new Item(5, true, new Rect(0, 60, 100, 90));
        manager.addChildMoveable(first);
        manager.addChildMoveable(passive);
        manager.addChildMoveable(hidden);
        manager.addChildMoveable(later);
        // Adding an item registers the manager itself as that item's refresher.
        assertSame(manager, later.refresher);
        // Only first is avoided: passive does not move others and hidden has an empty rect, though
        // both rank above first with priority 1.
        assertEquals(List.of(top), later.avoided);
        // No item ranked above first both moves others and is shown, so it gets an empty list
        // rather than null.
        assertTrue(first.avoided.isEmpty());

        // once the top item leaves, the space is given back
        manager.remove(first);
        // Removing first makes the manager move later again, now with nothing left to avoid.
        assertTrue(later.avoided.isEmpty());
    }

    @Test
    public void theSmartBarAndTheAssistantShowTogether() {
        MoveManager manager = new MoveManager();
        Item bar = new Item(0, true, new Rect(0, 0, 100, 50));
        Item assistant = new Item(4, true, new Rect(0, 0, 100, 50));
        Item tip = new Item(6, true, new Rect(0, 0, 100, 50));
        manager.addChildMoveable(bar);
        manager.addChildMoveable(assistant);
        manager.addChildMoveable(tip);
        // All three rects overlap, yet the assistant at 4 is given nothing to avoid from the bar
        // at 0.
        assertTrue(assistant.avoided.isEmpty());
        // the tip of priority 6 ignores 4 but still avoids 0
        assertEquals(List.of(bar.rect), tip.avoided);
    }
}
