/*
 * Keeps a list of material data callbacks and, as a callback itself, forwards each message or data
 * change it receives to all of them in the order they were added.
 */
package com.hihonor.camera2.api.internal;

import com.hihonor.camera2.api.platform.service.MaterialDataService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the material data changes and messages that the downloaders report to it, as a
 * {@link MaterailDataCallback}, on to every added callback.
 */
public class MaterialDataServiceImpl extends MaterialDataService.MaterailDataCallback
        implements MaterialDataService {
    /**
     * Copy-on-write, so callbacks may be added or removed during a dispatch loop, which walks a
     * snapshot.
     */
    private final List<MaterailDataCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addMaterialDataCallback(MaterailDataCallback service) {
        // Null and already-added callbacks are skipped, so each is called once per event.
        if (service != null && !callbacks.contains(service)) {
            callbacks.add(service);
        }
    }

    @Override
    public void removeMaterialDataCallback(MaterailDataCallback service) {
        callbacks.remove(service);
    }

    @Override
    public void onNewMessageArrived(String content) {
        for (MaterailDataCallback callback : callbacks) {
            callback.onNewMessageArrived(content);
        }
    }

    @Override
    public void onMaterialDataChanged(String strData) {
        for (MaterailDataCallback callback : callbacks) {
            callback.onMaterialDataChanged(strData);
        }
    }
}
