package com.hihonor.camera2.function.livephoto.state;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * live photo state change service
 */
public final class LivePhotoStateService {
    /**
     * Copy-on-write list, so notifyStateChanged loops over a snapshot: listeners added or removed
     * during a notification do not affect that pass and cause no ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<LivePhotoStateCallBack> listeners = new CopyOnWriteArrayList<>();

    /**
     * Written only inside synchronized (this); while false, finish and the setters are ignored.
     */
    private volatile boolean started = false;

    private AutoButtonClickListener stateController;

    /**
     * constructor
     *
     * @param defaultZoom defaultZoom
     */
    public LivePhotoStateService(float defaultZoom) {
        // Built once here and never replaced, so every method can call it without a null check.
        stateController = new AutoButtonClickListener(defaultZoom, this);
    }

    /**
     * start state change
     * start main function
     */
    public final void start() {
        synchronized (this) {
            started = true;
        }
    }

    /**
     * addListener
     * @param listener listener
     */
    public final void addStateListener(LivePhotoStateCallBack listener) {
        if (listener == null) {
            return;
        }
        // Duplicate adds are ignored so a listener gets one callback per change; null is dropped
        // above.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * stop main function
     */
    public final void stop() {
        synchronized (this) {
            // Forwarded even when not started; afterwards finish and the setters do nothing until
            // start is called again.
            stateController.stop();
            started = false;
        }
    }

    /**
     * finish current state when started
     */
    public final void finish() {
        synchronized (this) {
            if (started) {
                stateController.finish();
            }
        }
    }

    /**
     * get main state
     *
     * @param isDebug isDebug
     * @return return current state name
     */
    public final String getStateName(boolean isDebug) {
        // Not gated on started and not locked, so it can be read at any time.
        return stateController.getStateName(isDebug);
    }

    /**
     * get main state value
     *
     * @return return current main state
     */
    public final int getStateCode() {
        return stateController.getStateCode();
    }

    /**
     * get current started status
     *
     * @return startFlag
     */
    public final boolean isStarted() {
        return started;
    }

    /**
     * get current state info
     *
     * @param isDebug isDebug
     * @return current state
     */
    public final String getStateInfo(boolean isDebug) {
        return stateController.getStateInfo(isDebug);
    }

    /**
     * notify live photo state change
     *
     * @param stateValue  stateValue
     * @param stateDetail stateDetail
     */
    public final void notifyStateChanged(int stateValue, String stateDetail) {
        // Sent whether or not the service is started. An exception thrown by one listener
        // propagates and skips the listeners after it.
        for (LivePhotoStateCallBack listener : listeners) {
            listener.onLivePhotoStateChanged(stateValue, stateDetail);
        }
    }

    /**
     * remove state change listener
     *
     * @param listener listener
     */
    public final void removeStateListener(LivePhotoStateCallBack listener) {
        // Removing a listener that was never added is a no-op.
        listeners.remove(listener);
    }

    /**
     * set mode
     *
     * @param mode mode
     */
    public final void setMode(int mode) {
        synchronized (this) {
            // Calls made while stopped are dropped, not queued for the next start.
            if (started) {
                stateController.setMode(mode);
            }
        }
    }

    /**
     * level
     *
     * @param level level
     */
    public final void setLevel(int level) {
        synchronized (this) {
            if (started) {
                stateController.setLevel(level);
            }
        }
    }

    /**
     * tag
     *
     * @param tag tag
     */
    public final void setTag(String tag) {
        synchronized (this) {
            if (started) {
                stateController.setTag(tag);
            }
        }
    }

    /**
     * zoom
     *
     * @param zoom zoom
     */
    public final void setZoom(float zoom) {
        synchronized (this) {
            if (started) {
                stateController.setZoom(zoom);
            }
        }
    }

    /**
     * Receives every value passed to notifyStateChanged, in registration order.
     */
    public interface LivePhotoStateCallBack {
        void onLivePhotoStateChanged(int stateValue, String stateDetail);
    }
}
