/*
 * Answers whether an installed cloud plugin brings a camera mode and uninstalls one by name, both
 * through the cloud plugin manager of one shared instance. The instance keeps a single context for
 * all its lookups.
 */
package plugin;

import android.content.Context;

import com.hihonor.camera.utils.Logger;

import com.hihonor.pluginmarket.model.cloud.CloudPluginManager;
import com.hihonor.pluginmarket.model.cloud.CorePluginInfo;
import com.hihonor.pluginmarket.model.cloud.PluginInstallStateListener;

import java.util.Locale;
import java.util.Optional;

/**
 * Tells which installed cloud plugins bring a camera mode (rather than a function): those that
 * list the mode category.
 */
public final class ModePluginRegistry {
    private static final String TAG = "ModePluginRegistry";

    private static final String CATEGORY_MODE = "mode";

    /**
     * Volatile, so that the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ModePluginRegistry instance;

    private final Context context;

    private ModePluginRegistry(Context context) {
        this.context = context;
    }

    /**
     * The context of the first call is the one kept; the contexts of later calls are ignored. The
     * application context is kept where it is not null.
     */
    public static ModePluginRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (ModePluginRegistry.class) {
                if (instance == null) {
                    instance = new ModePluginRegistry(context.getApplicationContext() == null
                            ? context : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isModePlugin(String pluginName) {
        if (pluginName == null) {
            return false;
        }
        // The lookup passes the kept context's theme along with the name; an absent result or a
        // null category list means not a mode.
        Optional<CorePluginInfo> info =
                CloudPluginManager.getInstance(context).getInstalledPluginInfo(pluginName, context.getTheme());
        if (!info.isPresent() || info.get().getCategory() == null) {
            return false;
        }
        for (String category : info.get().getCategory()) {
            // The match ignores case under the root locale, so a category of "Mode" or "MODE"
            // counts. Null entries are skipped.
            if (category != null && CATEGORY_MODE.equals(category.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uninstalls the cloud plugin of a mode that the user removed on the mode edit page; the
     * result only reaches the log.
     */
    public void removePlugin(String pluginName) {
        if (pluginName == null) {
            return;
        }
        // onProcess does nothing, so progress is dropped.
        CloudPluginManager.getInstance(context).unInstallPlugin(pluginName, new PluginInstallStateListener() {
            @Override
            public void onStatus(int taskId, int status, String reason) {
                Logger.d(TAG, "uninstall " + pluginName + " ends with " + status + ": " + reason);
            }

            @Override
            public void onProcess(int taskId, int progress) {
            }
        });
    }
}
