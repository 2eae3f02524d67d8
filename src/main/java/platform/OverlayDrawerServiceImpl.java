/*
 * Does all drawing on one background draw thread. Callers on any thread only update the request
 * map under its lock and post a redraw. The draw thread copies the requests out under the same
 * lock and draws outside it, so drawing never holds the lock. Each redraw clears the whole surface
 * first, so a type removed from the map disappears on the next draw.
 */
package platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.platform.AbsSkiaSurfaceView;
import com.hihonor.camera2.api.platform.DrawReq;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The overlay over the preview that the focus, metering and face indicators draw on: the latest request of
 * each type is kept and all of them are drawn again, on the draw thread, whenever one changes.
 */
public class OverlayDrawerServiceImpl extends AbsSkiaSurfaceView implements OverlayDrawerService {
    /**
     * Keyed by request type, in the order each type first arrived. Replacing a type keeps its
     * place: if focus was put before face, face still draws on top after focus is updated.
     */
    private final Map<String, DrawReq> requests = new LinkedHashMap<>();

    private final Handler drawHandler;

    private int layerFlag;

    public OverlayDrawerServiceImpl(Context context) {
        super(context);
        // Places this surface above the preview surface, so its drawing shows over the camera
        // frames.
        setZOrderMediaOverlay(true);
        drawThread = new HandlerThread("OverlayDraw");
        drawThread.start();
        drawHandler = new Handler(drawThread.getLooper());
    }

    @Override
    public void uploadDrawReq(DrawReq drawReq) {
        if (drawReq == null) {
            return;
        }
        synchronized (requests) {
            // An empty request for a type removes that type; this is how an indicator is taken
            // off.
            if (drawReq.isEmpty()) {
                requests.remove(drawReq.getReqType());
            } else {
                requests.put(drawReq.getReqType(), drawReq);
            }
        }
        // Every upload posts a full redraw. Three quick uploads queue three draws, each showing
        // the map as it is when that draw runs.
        drawHandler.post(this::drawRequests);
    }

    /**
     * The overlay lies over the preview, in the preview's holder.
     */
    @Override
    public void initDrawSurfaceView(Activity activity, CameraController deviceController, int surfaceViewID) {
        setId(surfaceViewID);
        ViewGroup previewHolder = activity.findViewById(R.id.real_preview_holder);
        if (previewHolder != null && getParent() == null) {
            previewHolder.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setLayerFlag(int layerFlag) {
        this.layerFlag = layerFlag;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        drawHandler.post(this::drawRequests);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        drawHandler.post(this::drawRequests);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Drops the queued redraws once the surface is gone. The next surfaceCreated posts a fresh
        // one.
        drawHandler.removeCallbacksAndMessages(null);
    }

    private void drawRequests() {
        // Returns early while the surface is not ready. Nothing is lost: the requests stay in the
        // map for the redraw that surface creation or a surface change posts.
        if (surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        List<DrawReq> toDraw;
        synchronized (requests) {
            toDraw = new ArrayList<>(requests.values());
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (DrawReq request : toDraw) {
            request.draw(canvas);
        }
        surfaceHolder.unlockCanvasAndPost(canvas);
    }
}
