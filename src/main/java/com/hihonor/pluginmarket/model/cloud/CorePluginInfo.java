package com.hihonor.pluginmarket.model.cloud;

import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.Optional;

/**
 * Common view of a plugin. Name, icon and display name may be absent, so callers must handle empty
 * Optionals.
 */
public interface CorePluginInfo {
    /**
     * plugin name.
     *
     * @return optional plugin name.
     */
    Optional<String> getPluginName();

    /**
     * icon.
     *
     * @return optional icon.
     */
    Optional<Drawable> getIcon();

    /**
     * display name.
     *
     * @return optional display name.
     */
    Optional<String> getDisplayName();

    /**
     * plugin category.
     *
     * @return plugin category.
     */
    List<String> getCategory();
}
