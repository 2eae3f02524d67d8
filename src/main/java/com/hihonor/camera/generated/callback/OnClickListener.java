/*
 * Adapts a View click to the wrapped Listener, always passing callback id 1 with the clicked view
 * to its _internalCallbackOnClick method.
 */
package com.hihonor.camera.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    public OnClickListener(Listener listener) {
        this.listener = listener;
    }
    @Override
    public final void onClick(android.view.View view) {
        listener._internalCallbackOnClick(1, view);
    }
    public interface Listener {
        void _internalCallbackOnClick(int callbackId, android.view.View view);
    }
}
