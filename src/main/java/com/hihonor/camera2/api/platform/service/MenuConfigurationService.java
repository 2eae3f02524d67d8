package com.hihonor.camera2.api.platform.service;

import androidx.annotation.NonNull;

/**
 * Application-level key-value store.
 * Details given in {@link MenuConfigurationListener}.
 *
 * @see MenuConfigurationListener
 */
public interface MenuConfigurationService {
    /**
     * These are the change-type codes passed as changeType to both listener methods. The values 1,
     * 2 and 3 are distinct and none is 0, so a switch over them needs a default branch for any
     * other int. USER marks a value set by the client.
     */
    int CHANGE_TYPE_USER = 1;
    /**
     * INIT marks the value delivered right after a listener is added: the configured default, or
     * an empty string when there is no initial value. It arrives on a background thread like every
     * other change, so handling must be thread-safe.
     */
    int CHANGE_TYPE_INIT = 2;
    /** Other changes than user clicks and reads configuration from xml */
    int CHANGE_TYPE_OTHER = 3;

    /**
     * MenuConfigurationListener.
     *
     */
    abstract class MenuConfigurationListener {
        /**
         * You will be called here if a configuration it is followed was changed.
         *
         * @param changeType  {@link #CHANGE_TYPE_USER} or {@link #CHANGE_TYPE_INIT}
         * @param key         key
         * @param value       :if {@code changeType == }{@link #CHANGE_TYPE_USER}: value set by client.
         *                    :    if {@code changeType == }{@link #CHANGE_TYPE_INIT}: value set through {@link #addMenuConfigurationListener(MenuConfigurationListener, String)}.
         *                    an empty value means there is no initial value.
         */
        public abstract void onStoredConfigurationChanged(final int changeType, @NonNull final String key,
                                                          @NonNull final String value);

        /**
         * You will be called here if a configuration you followed was changed.
         *
         * @param changeType 指明修改类型
         * @param key       key
         * @param value     value
         */
        public abstract void onConfigurationChanged(final int changeType, @NonNull final String key,
                                                    @NonNull final String value);
    }

    /**
     * Add a {@link MenuConfigurationListener} to concern the configuration is read or writen.
     * <ul>
     * <li>You will always get a {@code onConfigurationChanged} callback indicates the xml value stored in background after added. See {@link MenuConfigurationService} for details</li>
     * <li>Removing listener during {@code onConfigurationChanged()} is ok</li>
     * <li>Your {@code onConfigurationChanged()} will be called in a background thread, make sure your code to be thread-safe</li>
     * <li>Out of working experience, we find you should disable some function when you get {@code vlaue == null}, </li>
     * <li>do not worry if it's the first time you read the configuration, because {@code onConfigurationChanged()} will be called with {@code value == config_xml_default_value} the first time you added the listener.</li>
     * </ul>
     *
     * @param appConfigurationListener listener
     * @param key                      key
     */
    void addMenuConfigurationListener(MenuConfigurationListener appConfigurationListener, String key);

    /**
     * AddMenuConfigurationListener.
     *
     * @param listener listener
     * @param keyVar keyVar
     */
    void addMenuConfigurationListener(MenuConfigurationListener listener, String[] keyVar);

    /**
     * Stop your {@link MenuConfigurationListener} from listening to this key-value pair.
     *
     * @param appConfigurationListener listener
     * @param key key
     */
    void removeMenuConfigurationListener(MenuConfigurationListener appConfigurationListener, String key);

    /**
     * Stop your {@link MenuConfigurationListener} from listening to these key-value pair.
     *
     * @param listener listener
     * @param keyVar keyVar
     */
    void removeMenuConfigurationListener(MenuConfigurationListener listener, String[] keyVar);

    /**
     * Tell the listeners of a key that its configuration changed.
     *
     * @param changeType change type
     * @param key key
     * @param value value
     */
    void onConfigurationChanged(int changeType, @NonNull String key, @NonNull String value);

    /**
     * Clear all listener arrays.
     */
    void clear();
}
