/*
 * Stand-in for the device's media session service, for runs on Robolectric (the host): a Bluetooth remote's media
 * button goes, as the system routes it, to the media session that was made active last, through the session's
 * binder callback (its down, then its up). Where no session is active the button goes nowhere. A test gives it.
 */
package devicehost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Process;
import android.os.ResultReceiver;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(MediaSession.class)
public class ShadowMediaButtonSession extends ShadowMediaSession {
    private static MediaSession active;

    @RealObject
    private MediaSession session;

    @Implementation
    protected void setActive(boolean isActive) {
        reflector(SessionReflector.class, session).setActive(isActive);
        if (isActive) {
            active = session;
        } else if (active == session) {
            active = null;
        }
    }

    /** A press of the remote's button: its down and its up go to the active session. */
    public static void press(int keyCode) {
        if (active == null) {
            return;
        }
        Object callback = ReflectionHelpers.getField(active, "mCbStub");
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(action, keyCode));
            ReflectionHelpers.callInstanceMethod(callback, "onMediaButton",
                    ClassParameter.from(String.class, "com.android.bluetooth"),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, Process.BLUETOOTH_UID),
                    ClassParameter.from(Intent.class, button), ClassParameter.from(int.class, 0),
                    ClassParameter.from(ResultReceiver.class, null));
        }
    }

    @Resetter
    public static void reset() {
        active = null;
        ShadowMediaSession.reset();
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setActive(boolean isActive);
    }
}
