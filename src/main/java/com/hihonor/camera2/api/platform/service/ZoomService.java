/*
 * Declares two parameterless commands, hide and show, that return nothing and offer no state
 * query.
 */
package com.hihonor.camera2.api.platform.service;

public interface ZoomService {
    void hide();

    void show();
}
