package pluginmanager;

import com.hihonor.pluginmarket.model.PluginInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The external plugins the camera knows, by plugin name, in the order they were added.
 */
public class PluginInfoManager {
    private final Map<String, PluginInfo> pluginInfos = new LinkedHashMap<>();

    public synchronized void addPluginInfo(PluginInfo pluginInfo) {
        if (pluginInfo != null && pluginInfo.getName() != null) {
            pluginInfos.put(pluginInfo.getName(), pluginInfo);
        }
    }

    public synchronized PluginInfo getPluginInfo(String pluginKey) {
        return pluginKey == null ? null : pluginInfos.get(pluginKey);
    }

    /**
     * The plugin's place among those added, or -1 for one not known.
     */
    public synchronized long getPluginId(String pluginKey) {
        return new ArrayList<>(pluginInfos.keySet()).indexOf(pluginKey);
    }

    public synchronized List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>(pluginInfos.values());
    }

    public synchronized void removePluginInfo(String pluginKey) {
        if (pluginKey != null) {
            pluginInfos.remove(pluginKey);
        }
    }

    /**
     * The known plugins other than the disabled one and those of the filtered name.
     */
    public synchronized List<PluginInfo> filterNotExistPluginInfoList(String disablePlugin,
            String filterSymbolicName) {
        List<PluginInfo> result = new ArrayList<>();
        for (PluginInfo pluginInfo : pluginInfos.values()) {
            String name = pluginInfo.getName();
            if (!name.equals(disablePlugin) && !name.equals(filterSymbolicName)) {
                result.add(pluginInfo);
            }
        }
        return result;
    }
}
