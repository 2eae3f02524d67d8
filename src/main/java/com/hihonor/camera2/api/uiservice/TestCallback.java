/*
 * Single-method callback whose onEnd receives one int type argument.
 */
package com.hihonor.camera2.api.uiservice;

public interface TestCallback {
    void onEnd(int texType);
}
