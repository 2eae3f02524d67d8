package com.hihonor.camera;

/**
 * Ids of the bindable properties of the app's bindings; 0 stands for all properties at once, the id
 * an ObservableField reports on every set.
 */
public class BR {
    public static final int _all = 0;
}
