/*
 * Decides which of a set of competing UI elements are visible. Each registered element gets this
 * manager as its refresher. Every add, remove or refresh call recomputes visibility so that only
 * the showable elements sharing the lowest priority value are shown, and all others are hidden.
 * After each pass, every listener receives the list of elements that actually became visible.
 */
package com.hihonor.camera2.ui.container;

import com.hihonor.camera2.commonui.Conflictable;
import com.hihonor.camera2.ui.element.VisibleConflictable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ConflictManager implements Conflictable.Refresher {
    private static final String TAG = "ConflictManager";
    private List<Conflictable> conflictableList = new ArrayList<>(10);

    private List<ContentVisibilityChangeListener> listeners = new ArrayList<>(10);

    /**
     * ContentVisibilityChangeListener.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public interface ContentVisibilityChangeListener {
        /**
         * onContentVisibilityChanged.
         *
         * @param visibleList visibleList
         */
        void onContentVisibilityChanged(List<Conflictable> visibleList);
    }

    /**
     * addChildConflictable.
     *
     * @param conflictable conflictable
     */
    public void addChildConflictable(Conflictable conflictable) {
        if (conflictable == null) {
            return;
        }
        // 防止重复添加
        if (conflictableList.contains(conflictable)) {
            return;
        }
        conflictableList.add(conflictable);

        conflictable.setRefresher(this);
        // Registering the manager as refresher lets the element trigger a recompute itself. The
        // immediate refresh applies the new element's priority at once.
        refresh();
    }

    /**
     * addContentVisibilityChangeListener.
     *
     * @param listener listener
     */
    public void addContentVisibilityChangeListener(ContentVisibilityChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void refresh() {
        // The first pass finds the lowest priority among elements whose needShow() is true. If
        // none wants to show, the value stays MAX_VALUE, the second pass hides everything, and
        // listeners get an empty list.
        int minValue = Integer.MAX_VALUE;
        int size = conflictableList.size();
        for (int i = 0; i < size; i++) {
            Conflictable conflictable = conflictableList.get(i);
            if (conflictable.needShow()) {
                int currValue = conflictable.getPriority();
                if (currValue < minValue) {
                    minValue = currValue;
                }
            }
        }
        List<Conflictable> visibleList = new ArrayList<>(10);
        for (int i = 0; i < size; i++) {
            Conflictable current = conflictableList.get(i);
            // Example: A (needShow, priority 2), B (needShow, priority 1) and C (no needShow,
            // priority 0) give minValue 1, so B is shown and A and C are hidden. Elements tied at
            // the minimum are all shown.
            if (current.getPriority() == minValue && current.needShow()) {
                boolean pass = true;
                if (current instanceof VisibleConflictable) {
                    VisibleConflictable visibleConflictable = (VisibleConflictable) current;
                    // A VisibleConflictable may refuse to show, returning false while other ids
                    // still hide it, and is then left out of the visible list. Id 3 marks the
                    // requests made by this manager.
                    pass = visibleConflictable.setVisible(true, 3);
                } else {
                    current.setVisible(true);
                }
                if (pass) {
                    visibleList.add(current);
                }
            } else {
                if (current instanceof VisibleConflictable) {
                    VisibleConflictable visibleConflictable = (VisibleConflictable) current;
                    visibleConflictable.setVisible(false, 3);
                } else {
                    current.setVisible(false);
                }
            }
        }
        // Listeners are notified on every refresh, even when the visible set did not change.
        for (ContentVisibilityChangeListener listener : listeners) {
            listener.onContentVisibilityChanged(visibleList);
        }
    }

    /**
     * remove.
     *
     * @param conflictable conflictable
     */
    public void remove(Conflictable conflictable) {
        conflictableList.remove(conflictable);
        refresh();
    }

    /**
     * Elements dropped here are not hidden or shown by this call; the refresh only reports an
     * empty visible list to the listeners.
     */
    public void removeAll() {
        conflictableList.clear();
        refresh();
    }
}
