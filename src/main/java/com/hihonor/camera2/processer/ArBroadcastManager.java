package com.hihonor.camera2.processer;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the AR functions, over the app's local broadcasts, which material was set: the same
 * "onItemClicked" notice with the material's path and value that their receivers take from the
 * material panel.
 */
public final class ArBroadcastManager {
    private static final String ON_ITEM_CLICKED = "onItemClicked";

    private final LocalBroadcastManager localBroadcastManager;

    public ArBroadcastManager(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Sends the notice that the material at the path, of the value, is set.
     */
    public void notifyMaterialSet(String path, String value) {
        Intent intent = new Intent(ON_ITEM_CLICKED);
        intent.putExtra("path", path);
        intent.putExtra("value", value);
        localBroadcastManager.sendBroadcast(intent);
    }
}
