/*
 * Turns shutter press and release into CameraKeyEvent.ShutterEvent posts on the Bus given at
 * construction. The event carries the caller's tag, with 0 marking press and 1 marking release.
 */
package com.hihonor.camera2.mode.panorama;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.CameraKeyEvent;

/**
 * 全景模式快门按键动作
 */
public class PanoramaShutterButtonAction {

    /**
     * Every post goes through this one bus.
     */
    private Bus panoramaBus;

    public PanoramaShutterButtonAction(Bus bus) {
        this.panoramaBus = bus;
    }

    /**
     * 点击按键
     *
     * @param mainTag 标识
     */
    public void press(String mainTag) {
        panoramaBus.post(new CameraKeyEvent.ShutterEvent(0, mainTag));
    }

    /**
     * 点击释放
     *
     * @param mainTag 标识
     */
    public void release(String mainTag) {
        panoramaBus.post(new CameraKeyEvent.ShutterEvent(1, mainTag));
    }
}
