package com.hihonor.camera2.controller;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera2.api.uicontroller.TouchEventRank;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the touch events of a view to its listeners in the order of their rank (the order of
 * TouchEventRank); the first listener that takes an event keeps it from the others, and the
 * one that takes a move of a touch keeps the rest of the touch from those below it, which see it
 * end as a cancel then. A listener added again moves to its new rank.
 */
public class TouchEventManager implements View.OnTouchListener {
    private final List<RankedListener> listeners = new ArrayList<>();

    private View.OnTouchListener moveTaker;

    public synchronized void addTouchListener(View.OnTouchListener listener, TouchEventRank rank) {
        if (listener == null || rank == null) {
            return;
        }
        removeTouchListener(listener);
        int index = 0;
        while (index < listeners.size() && listeners.get(index).rank.ordinal() <= rank.ordinal()) {
            index++;
        }
        listeners.add(index, new RankedListener(listener, rank));
    }

    public synchronized void removeTouchListener(View.OnTouchListener listener) {
        listeners.removeIf(ranked -> ranked.listener == listener);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        List<RankedListener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            moveTaker = null;
        }
        boolean isAfterMoveTaker = false;
        for (RankedListener ranked : snapshot) {
            if (isAfterMoveTaker) {
                // the listeners below the one that took the touch's moves see it end as a cancel when it takes them
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                ranked.listener.onTouch(view, cancel);
                cancel.recycle();
            } else if (ranked.listener.onTouch(view, event)) {
                if (action != MotionEvent.ACTION_MOVE || moveTaker == ranked.listener) {
                    return true;
                }
                moveTaker = ranked.listener;
            }
            isAfterMoveTaker |= ranked.listener == moveTaker;
        }
        return isAfterMoveTaker && action == MotionEvent.ACTION_MOVE;
    }

    private static final class RankedListener {
        private final View.OnTouchListener listener;

        private final TouchEventRank rank;

        RankedListener(View.OnTouchListener listener, TouchEventRank rank) {
            this.listener = listener;
            this.rank = rank;
        }
    }
}
