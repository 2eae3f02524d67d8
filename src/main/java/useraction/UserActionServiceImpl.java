/*
 * Three copy-on-write lists hold action callbacks, key callbacks and barriers. onAction and
 * onKeyEvent pass each event to every callback in the matching list, in the order they were added.
 * The barrier methods add, test and filter the third list. The service is itself an ActionCallback
 * and a KeyEventCallback, so it can be registered with an event source and relay what it gets to
 * its own listeners.
 */
package useraction;

import android.view.KeyEvent;

import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user action service: user actions reach every registered callback, and the barriers the
 * camera raises while it is busy are kept for the input sources, which ask for them before acting.
 * Key events handed to it (from the screen's keys or a media session) reach every key callback.
 */
public class UserActionServiceImpl extends UserActionService.ActionCallback
        implements UserActionService, UserActionService.KeyEventCallback {
    /**
     * Copy-on-write lets a callback add or remove callbacks while a dispatch loop runs, without
     * ConcurrentModificationException; the loop keeps the list as it was when it began.
     */
    private final List<ActionCallback> actionCallbacks = new CopyOnWriteArrayList<>();

    private final List<KeyEventCallback> keyEventCallbacks = new CopyOnWriteArrayList<>();

    private final List<UserActionBarrier> barriers = new CopyOnWriteArrayList<>();

    @Override
    public void onAction(UserAction action, Object obj) {
        for (ActionCallback callback : actionCallbacks) {
            callback.onAction(action, obj);
        }
    }

    @Override
    public void onKeyEvent(KeyEvent keyEvent, KeyEventFrom from) {
        for (KeyEventCallback callback : keyEventCallbacks) {
            callback.onKeyEvent(keyEvent, from);
        }
    }

    @Override
    public void addActionCallback(ActionCallback actionCallback) {
        // Null, the service itself and repeats are refused; registering itself would make onAction
        // call itself without end.
        if (actionCallback != null && actionCallback != this && !actionCallbacks.contains(actionCallback)) {
            actionCallbacks.add(actionCallback);
        }
    }

    @Override
    public void addKeyEventCallback(KeyEventCallback keyEventCallback) {
        if (keyEventCallback != null && keyEventCallback != this && !keyEventCallbacks.contains(keyEventCallback)) {
            keyEventCallbacks.add(keyEventCallback);
        }
    }

    @Override
    public void removeActionCallback(ActionCallback actionCallback) {
        // Removing a callback that is not registered leaves the list unchanged.
        actionCallbacks.remove(actionCallback);
    }

    @Override
    public void removeKeyEventCallback(KeyEventCallback keyEventCallback) {
        keyEventCallbacks.remove(keyEventCallback);
    }

    @Override
    public boolean insertBarrier(UserActionBarrier barrier) {
        // Each barrier is kept once: false for null or a repeat, so the caller learns whether it
        // was newly raised.
        if (barrier == null || barriers.contains(barrier)) {
            return false;
        }
        return barriers.add(barrier);
    }

    @Override
    public boolean removeBarrier(UserActionBarrier barrier) {
        return barriers.remove(barrier);
    }

    @Override
    public boolean removeAllBarriers() {
        // True only when there was something to clear, so a second call in a row returns false.
        boolean hadBarriers = !barriers.isEmpty();
        barriers.clear();
        return hadBarriers;
    }

    @Override
    public boolean hasBarrier(UserActionBarrier.Type type) {
        // Matches by type, not by instance: with two SWITCH_CAMERA barriers raised, both must be
        // removed before hasBarrier(SWITCH_CAMERA) turns false.
        for (UserActionBarrier barrier : barriers) {
            if (barrier.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the barriers of the given types, except the listed ones.
     */
    @Override
    public boolean removeAllBarriersExcept(List<UserActionBarrier> keptBarriers,
            List<UserActionBarrier.Type> removingTypes) {
        // A null removingTypes removes nothing, and a null keptBarriers protects none; returns
        // true if any barrier went.
        return barriers.removeIf(barrier -> removingTypes != null && removingTypes.contains(barrier.getType())
                && (keptBarriers == null || !keptBarriers.contains(barrier)));
    }

    @Override
    public boolean removeAllBarriersExceptSwitchCamera() {
        // Keeps only SWITCH_CAMERA barriers and drops every other type, returning true if any were
        // dropped.
        return barriers.removeIf(barrier -> barrier.getType() != UserActionBarrier.Type.SWITCH_CAMERA);
    }
}
