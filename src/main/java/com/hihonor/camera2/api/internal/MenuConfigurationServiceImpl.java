/*
 * Stores the latest value per menu key and a listener list per key; each change it receives is
 * stored first and then queued, one task per listener, on a single daemon thread, so listeners run
 * off the caller's thread in the order changes arrived. A listener added for a key is queued an
 * init call with the value held at that moment. Removing listeners leaves the stored values
 * untouched.
 */
package com.hihonor.camera2.api.internal;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.service.MenuConfigurationService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application-level key-value store of the menu configurations: it keeps the last value of each
 * key and tells the listeners of a key, on a background thread, when the value changes. The
 * configurations report their changes to it as a {@link MenuConfigurationListener}.
 */
public class MenuConfigurationServiceImpl extends MenuConfigurationService.MenuConfigurationListener
        implements MenuConfigurationService {
    /**
     * ConcurrentHashMap takes no null keys or values, which is why store removes a key whose value
     * is null and why callers check keys for null.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private final Map<String, List<MenuConfigurationListener>> listeners = new ConcurrentHashMap<>();

    /**
     * One worker thread keeps notifications in queue order; marking it daemon lets it not hold the
     * process open.
     */
    private final ExecutorService notifyExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MenuConfigurationService");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void addMenuConfigurationListener(MenuConfigurationListener appConfigurationListener, String key) {
        if (appConfigurationListener == null || key == null) {
            return;
        }
        List<MenuConfigurationListener> keyListeners =
                listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        // A listener added twice for a key stays in the list once, but each call still queues
        // another init notification.
        if (!keyListeners.contains(appConfigurationListener)) {
            keyListeners.add(appConfigurationListener);
        }
        // The new listener gets the value stored so far, or an empty one when there is none.
        String value = values.getOrDefault(key, "");
        // The value is read before queueing, so a change stored between here and the task's run
        // reaches the listener as a separate notification.
        notifyExecutor.execute(() -> appConfigurationListener.onConfigurationChanged(CHANGE_TYPE_INIT, key, value));
    }

    @Override
    public void addMenuConfigurationListener(MenuConfigurationListener listener, String[] keyVar) {
        if (keyVar == null) {
            return;
        }
        for (String key : keyVar) {
            addMenuConfigurationListener(listener, key);
        }
    }

    @Override
    public void removeMenuConfigurationListener(MenuConfigurationListener appConfigurationListener, String key) {
        List<MenuConfigurationListener> keyListeners = key == null ? null : listeners.get(key);
        if (keyListeners != null) {
            keyListeners.remove(appConfigurationListener);
        }
    }

    @Override
    public void removeMenuConfigurationListener(MenuConfigurationListener listener, String[] keyVar) {
        if (keyVar == null) {
            return;
        }
        for (String key : keyVar) {
            removeMenuConfigurationListener(listener, key);
        }
    }

    @Override
    public void clear() {
        // Only the listeners are dropped; stored values survive, so listeners added later still
        // get them in their init call.
        listeners.clear();
    }

    @Override
    public void onConfigurationChanged(int changeType, @NonNull String key, @NonNull String value) {
        if (key == null) {
            return;
        }
        // Storing before notifying means a listener added after this point already gets the new
        // value.
        store(key, value);
        List<MenuConfigurationListener> keyListeners = listeners.get(key);
        if (keyListeners == null) {
            return;
        }
        for (MenuConfigurationListener listener : keyListeners) {
            notifyExecutor.execute(() -> listener.onConfigurationChanged(changeType, key, value));
        }
    }

    @Override
    public void onStoredConfigurationChanged(int changeType, @NonNull String key, @NonNull String value) {
        if (key == null) {
            return;
        }
        store(key, value);
        List<MenuConfigurationListener> keyListeners = listeners.get(key);
        if (keyListeners == null) {
            return;
        }
        for (MenuConfigurationListener listener : keyListeners) {
            notifyExecutor.execute(() -> listener.onStoredConfigurationChanged(changeType, key, value));
        }
    }

    private void store(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
