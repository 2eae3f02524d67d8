/*
 * Process-wide singleton that keeps a list of resource-update callbacks and, on resourceChanged,
 * calls every registered one in order with an empty string argument.
 */
package com.hihonor.camera2.mode.argifmode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * gif template parser
 */
public class TemplateParser {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile TemplateParser singleton;
    /**
     * Copy-on-write allows callbacks to unregister while resourceChanged is iterating.
     */
    private List<ResourceUpdateCallback> resourceUpdateCallbacks = new CopyOnWriteArrayList<>();

    private TemplateParser() {}

    public static TemplateParser getInstance() {
        if (singleton == null) {
            synchronized (TemplateParser.class) {
                if (singleton == null) {
                    singleton = new TemplateParser();
                }
            }
        }
        return singleton;
    }

    public void addResourceUpdateCallback(ResourceUpdateCallback resourceUpdateCallback) {
        // No duplicate check: a callback added twice is called twice per change and needs two
        // removals.
        resourceUpdateCallbacks.add(resourceUpdateCallback);
    }

    public void removeResourceUpdateCallback(ResourceUpdateCallback resourceUpdateCallback) {
        resourceUpdateCallbacks.remove(resourceUpdateCallback);
    }

    public void resourceChanged() {
        for (ResourceUpdateCallback callback : resourceUpdateCallbacks) {
            callback.onResourceChanged("");
        }
    }
}
