package com.hihonor.camera2.controller;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera2.api.uicontroller.TouchEventRank;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the touch events of a view to its listeners in the order of their rank (the order of
 * TouchEventRank); the first listener that takes an event keeps it from the others. A listener
 * added again moves to its new rank.
 */
public class TouchEventManager implements View.OnTouchListener {
    private final List<RankedListener> listeners = new ArrayList<>();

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
        for (RankedListener ranked : snapshot) {
            if (ranked.listener.onTouch(view, event)) {
                return true;
            }
        }
        return false;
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
