package plugin;

import android.content.Context;

import com.hihonor.pluginmarket.model.cloud.CloudPluginManager;
import com.hihonor.pluginmarket.model.cloud.CorePluginInfo;

import java.util.Locale;
import java.util.Optional;

/**
 * Tells which installed cloud plugins bring a camera mode (rather than a function): those that
 * list the mode category.
 */
public final class ModePluginRegistry {
    private static final String CATEGORY_MODE = "mode";

    private static volatile ModePluginRegistry instance;

    private final Context context;

    private ModePluginRegistry(Context context) {
        this.context = context;
    }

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
        Optional<CorePluginInfo> info =
                CloudPluginManager.getInstance(context).getInstalledPluginInfo(pluginName, context.getTheme());
        if (!info.isPresent() || info.get().getCategory() == null) {
            return false;
        }
        for (String category : info.get().getCategory()) {
            if (category != null && CATEGORY_MODE.equals(category.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
