/*
 * Checks that an earphone controller function records the headset plug state in a preference only
 * while it is attached to a mode. The test creates an activity, initialises preferences on it, and
 * gives the function an environment that supplies the activity as the Context and a platform
 * service. It then sends headset-plug broadcasts and reads the stored preference after each one.
 */
package earphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.internal.EmptyMode;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EarphoneControllerTest {
    private static String headsetPlugin() {
        // Reads the stored state, with "unset" as the default, so the result shows whether
        // anything was ever written.
        return PreferencesUtil.readString("persist_forever", "headset_plugin", "unset");
    }

    private static void plug(Context context, int state) {
        // State 1 means plugged and 0 means unplugged. Idling the main looper lets the receiver
        // run before the preference is read.
        context.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEarphoneStateIsKeptWhileAModeIsAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PreferencesUtil.init(activity);
        PlatformService platformService = new PlatformServiceImpl();
        CameraEnvironment environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                // Any other class gives null, which cls.cast passes through.
                Object value = cls == Context.class ? activity : cls == PlatformService.class ? platformService : null;
                return cls.cast(value);
            }
        };
        EarphoneControllerFunction controller = new EarphoneControllerFunction(
                FunctionConfiguration.newInstance().setName("earphone_controller_extension"));
        // init alone does not record plug events: the first broadcast leaves the preference at
        // "unset".
        controller.init(environment);

        plug(activity, 1);
        assertEquals("unset", headsetPlugin());

        // Once attached, each broadcast's state is stored as "true" or "false".
        controller.attach(EmptyMode.getInstance());
        plug(activity, 1);
        assertEquals("true", headsetPlugin());
        plug(activity, 0);
        assertEquals("false", headsetPlugin());

        // After detach, broadcasts are ignored, so the last stored value, "false", stays.
        controller.detach();
        plug(activity, 1);
        assertEquals("false", headsetPlugin());
    }
}
