/*
 * Fan-out dispatcher for container actions. It is itself a ContainerActionCallback, and it
 * forwards each action it receives, with the same Intent, to every registered callback in
 * registration order.
 */
package com.hihonor.camera2.ui.container;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ContainerManager implements ContainerActionCallback{

    private List<ContainerActionCallback> actionCallbackList = new ArrayList<>(10);

    /**
     * Add action callback.
     * @param actionCallback actionCallback
     */
    public void addActionCallback(ContainerActionCallback actionCallback) {
        // A callback already present (by equals) is not added twice, so it is invoked only once
        // per action.
        if (actionCallbackList.contains(actionCallback)) {
            return;
        }
        actionCallbackList.add(actionCallback);
    }

    @Override
    public void onAction(Action action, Intent extras) {
        for (ContainerActionCallback actionCallback : actionCallbackList) {
            actionCallback.onAction(action, extras);
        }
    }

    /**
     * Remove action callback.
     * @param actionCallback actionCallback
     */
    public void removeActionCallback(ContainerActionCallback actionCallback) {
        actionCallbackList.remove(actionCallback);
    }
}
