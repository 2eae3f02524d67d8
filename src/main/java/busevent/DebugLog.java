package busevent;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.CameraKeyEvent.ShutterEvent;

/**
 * Posts a shutter event with the given state and trigger to the bus.
 */
public final class DebugLog {
    private DebugLog() {
    }

    /**
     * Posts a shutter event with the given state, e.g. 0 for down and 1 for up, and trigger.
     */
    public static void post(int state, String trigger, Bus bus) {
        bus.post(new ShutterEvent(state, trigger));
    }

    /**
     * Same as {@link #post(int, String, Bus)}.
     */
    public static void postShutterEvent(int state, String trigger, Bus bus) {
        post(state, trigger, bus);
    }

    /**
     * Same as {@link #post(int, String, Bus)}.
     */
    public static void postButtonEvent(int state, String trigger, Bus bus) {
        post(state, trigger, bus);
    }

    /**
     * Same as {@link #post(int, String, Bus)}.
     */
    public static void send(int state, String trigger, Bus bus) {
        post(state, trigger, bus);
    }
}
