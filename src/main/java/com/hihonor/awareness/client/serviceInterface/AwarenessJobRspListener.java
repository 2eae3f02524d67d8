/*
 * Binder interface whose single callback delivers an integer request id.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.IInterface;

public interface AwarenessJobRspListener extends IInterface {
    void onReceive(int requestId);
}
