/*
 * Receives playback notifications: start, end, and a tip when the video needs more decoder
 * macroblocks than are free.
 */
package com.hihonor.camera2.ui.gallery.media;

public abstract class PlayerStatusCallBack {
    public abstract void start();

    public abstract void end();
    
    public abstract void overMacroBlockTip();
}
