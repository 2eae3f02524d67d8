/*
 * Maps the stored rapid mode number (0, 1 or 2) to a display string and a command string, and
 * screens command intents for the service. Any mode outside those three falls back to mode 0 in
 * both lookups. parseCommandIntent wraps the intent in a SafeIntent and reads its command extra.
 * It returns the same SafeIntent, a newly built flip command, or null, which the service treats as
 * a request to tear down.
 */
package com.hihonor.rapidcapture;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import bundle.BundleArgs;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Rapid capture util for config.
 */
public final class RapidConfigUtil {
    private static final String COMMAND_KEY = "command";

    private static final String COMMAND_KEY_START = "start";

    private static final String COMMAND_KEY_FLIP = "flip";

    private static final String LAUNCHHWCAMERA_KEY = "launchHwCamera";

    private static final String GLOBAL_KEY = "global";

    private static final String LAUNCH_CAMERA_KEY = "launchUnderWaterCamera";

    private static final String MODE_START_ONLY = "startonly";

    private static final String MODE_OFF = "rapidoff";

    private static final String MODE_START_WITH_TAKE = "startwithtake";

    /**
     * Set by the global and start commands and never reset here, so after the first such command
     * it stays true for the life of the process.
     */
    private static boolean commandReceived = false;

    // Mapping rapidMode to the corresponding string resource
    private static final Map<Integer, Integer> modeStringIds = Collections.unmodifiableMap(
            new HashMap<Integer, Integer>() {{
                put(2,
                        R.string.pref_camera_rapid_capture_start_and_take_752);
                put(1,
                        R.string.pref_camera_rapid_capture_start_only_976);
                put(0, R.string.menu_off);
            }});

    // Mapping rapidMode to the corresponding string command
    private static final Map<Integer, String> modeCommands = Collections.unmodifiableMap(
            new HashMap<Integer, String>() {{
                put(2, MODE_START_WITH_TAKE);
                put(1, MODE_START_ONLY);
                put(0, MODE_OFF);
            }});

    /**
     * Get the rapid capture display name.
     */
    public static String getModeDisplayName() {
        Context context = AppUtil.getContext();
        // A null context yields an empty string instead of a resource lookup.
        if (context == null) {
            Log.e("RapidConfigUtil", "mContext is null");
            return "";
        }
        int mode = CameraState.getRapidMode(context);
        // Cases 2 and 1 index the map directly. Mode 0 and any other value, such as 5, resolve to
        // the off string.
        switch (mode) {
            case 2:
            case 1:
                return context.getResources().getString(modeStringIds.get(mode));

            case 0:
                return context.getResources().getString(modeStringIds.get(
                        0));
            default:return context.getResources().getString(modeStringIds.get(
                    0));
        }
    }

    /**
     * Get the rapid capture command string.
     */
    public static String getModeCommand() {
        Context context = AppUtil.getContext();
        int mode = CameraState.getRapidMode(context);
        // Example: mode 2 gives startwithtake, mode 1 gives startonly, and 0 or any other value
        // gives rapidoff.
        switch (mode) {
            case 2:
            case 1:
                return modeCommands.get(mode);
            case 0:
                return modeCommands.get(0);
            default:return modeCommands.get(0);
        }
    }

    /**
     * Returns null for a null intent, a missing command extra or any unrecognised command. global,
     * launchUnderWaterCamera and launchHwCamera pass the wrapped intent through unchanged, and
     * only global sets commandReceived.
     */
    static SafeIntent parseCommandIntent(Intent intent) {
        if (intent == null) {
            Logger.e("RapidConfigUtil", "intent is null");
            return null;
        }
        SafeIntent safeIntent = new SafeIntent(intent);

        Bundle extras = safeIntent.getExtras();
        BundleArgs args = new BundleArgs(extras);
        String command = args.getString(COMMAND_KEY);
        if (command == null) {
            Logger.e("RapidConfigUtil", "command is null");
            return null;
        }

        switch (command) {
            case GLOBAL_KEY: {
                commandReceived = true;
                return safeIntent;
            }
            case COMMAND_KEY_START: {
                commandReceived = true;
                // A start command is not forwarded as is. With rapid capture supported and mode
                // startonly or startwithtake, it becomes a new intent whose only extra is
                // command=flip. Mode rapidoff, or a device without support, gives null.
                if (CustomConfigurationUtil.isSupportedRapidCapture()) {
                    String modeCmd = getModeCommand();
                    switch (modeCmd){
                        case MODE_START_ONLY:
                        case MODE_START_WITH_TAKE: {
                            if (commandReceived) {
                                Intent flipIntent = new Intent();
                                Bundle flipBundle = new Bundle();
                                flipBundle.putString(COMMAND_KEY, COMMAND_KEY_FLIP);
                                flipIntent.putExtras(flipBundle);
                                return new SafeIntent(flipIntent);
                            }
                        }
                    }
                }
                return null;
            }
            case LAUNCH_CAMERA_KEY:
            case LAUNCHHWCAMERA_KEY: {
                return safeIntent;
            }
            default: {
                break;
            }
        }
        return null;
    }
}
