package com.hihonor.camera2.function.smartcapturescene;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Size;

import com.hihonor.aipluginengine.vision.visionkit.text.DocScanCoords;
import com.hihonor.aipluginengine.vision.visionkit.text.DocScanDetector;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;

/**
 * Looks for the document corners in the preview while the text scene is detected, on its own
 * thread and at most once every ANALYZE_INTERVAL ms; a result still being analyzed skips the next
 * ones. The corners found last are kept until the next analysis.
 */
final class DocScanCoordsController {
    private static final String TAG = "DocScanCoordsController";

    private static final long ANALYZE_INTERVAL = 500L;

    private Context context;

    private HandlerThread analyzeThread;

    private Handler analyzeHandler;

    private volatile boolean isAnalyzing = false;

    private long lastAnalyzeTime = 0L;

    private volatile DocScanCoords docScanCoords;

    void init(Context context) {
        this.context = context;
        analyzeThread = new HandlerThread(TAG);
        analyzeThread.start();
        analyzeHandler = new Handler(analyzeThread.getLooper());
    }

    void analyze(FunctionEnvironmentInterface env) {
        long now = SystemClock.elapsedRealtime();
        if (analyzeHandler == null || isAnalyzing || now - lastAnalyzeTime < ANALYZE_INTERVAL) {
            return;
        }
        lastAnalyzeTime = now;
        isAnalyzing = true;
        final Size previewSize = CapturePreviewUtil.getPreviewSize();
        final Context analyzeContext = context;
        analyzeHandler.post(() -> {
            docScanCoords = DocScanDetector.detect(analyzeContext, previewSize);
            isAnalyzing = false;
            Logger.d(TAG, "document found: " + (docScanCoords != null));
        });
    }

    void release() {
        if (analyzeThread != null) {
            analyzeThread.quitSafely();
        }
        analyzeThread = null;
        analyzeHandler = null;
        docScanCoords = null;
        context = null;
    }
}
