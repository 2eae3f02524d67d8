/*
 * Binder interface with one callback that receives a SnapshotResponse.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.IInterface;

public interface SnapshotRspListener extends IInterface {
    void onReceive(SnapshotResponse snapshot);
}
