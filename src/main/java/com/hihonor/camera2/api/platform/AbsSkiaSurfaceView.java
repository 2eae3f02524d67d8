/*
 * Translucent SurfaceView base that registers itself as its own holder's callback in the
 * constructor, so subclasses implement the surface lifecycle callbacks, receive draw requests
 * through uploadDrawReq and may keep a drawThread.
 */
package com.hihonor.camera2.api.platform;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class AbsSkiaSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    protected final SurfaceHolder surfaceHolder;
    protected HandlerThread drawThread;

    public AbsSkiaSurfaceView(Context context) {
        super(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public abstract void uploadDrawReq(DrawReq reqType);
}
