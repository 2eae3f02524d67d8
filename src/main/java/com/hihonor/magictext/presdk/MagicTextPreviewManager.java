/*
 * Singleton that copies the current SurfaceView preview into a bitmap and runs text detection on
 * it, reporting through TextBlockDetectorResultCallback. init, openScene and destroy each submit a
 * type-1 task to the TaskDispatcher instead of working on the caller's thread. Those tasks share
 * the vision client and text detector, which are created lazily. destroy releases both and clears
 * the main-thread handler. openScene connects the client, copies the frame with PixelCopy on the
 * main looper, waits for the copy, then passes the bitmap to detectText, which hands results to a
 * FeatureValueListener.
 */
package com.hihonor.magictext.presdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;

import com.hihonor.lens.task.LensTaskable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class MagicTextPreviewManager {
    private static final Object lock = new Object();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile MagicTextPreviewManager instance;
    /**
     * PixelCopy delivers its result on this main-looper handler; destroy drops anything still
     * pending on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on first use and set back to null by destroy, so a later openScene creates them
     * again.
     */
    private detector.TextDetector textDetector;
    private client.VisionClient visionClient;

    public interface TextOutLineDetectCallBack {
        void onResult(Point[] points);
    }

    private MagicTextPreviewManager() {
    }

    /**
     * connect runs on every call, even when a client already exists. The boolean returned by await
     * is dropped, so a timeout continues exactly like a completed connection.
     */
    private void initVisionClient(Context context) throws InterruptedException {
        support.AttrStyleables.info("MagicTextPreviewManager", "initVisionClient");
        if (this.visionClient == null) {
            this.visionClient = new client.VisionClient();
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        this.visionClient.connect(context.getApplicationContext(), new InitLatchCallback(countDownLatch));
        // Waits at most 300 ms for the client to report back
        countDownLatch.await(300, TimeUnit.MILLISECONDS);
    }

    /**
     * The listener is built before the bitmap check so the error path and detection results both
     * go through it. A null or recycled bitmap sends onError(1) to it. Otherwise the detector is
     * created if needed and run with default DetectorOptions.
     */
    private void detectText(int rotation, Bitmap bitmap, Rect rect, SurfaceView surfaceView, TextBlockDetectorResultCallback textBlockDetectorResultCallback) {
        FeatureValueListener featureValueListener = new FeatureValueListener(rotation, bitmap, rect, surfaceView, textBlockDetectorResultCallback, this);
        // From openScene this branch catches a failed copy, because that path recycles the bitmap
        // first.
        if (bitmap == null || bitmap.isRecycled()) {
            featureValueListener.onError(1);
            support.AttrStyleables.error("MagicTextPreviewManager", "bitmap is null or recycled");
            return;
        }
        if (this.textDetector == null) {
            this.textDetector = new detector.TextDetector();
        }
        this.textDetector.detect(com.hihonor.aipluginengine.vision.common.VisionImage.fromBitmap(bitmap), new support.DetectorOptions(), featureValueListener);
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating one.
     */
    public static MagicTextPreviewManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MagicTextPreviewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only submits the work, so the handler is cleared and the client and detector are released
     * after this method returns.
     */
    public void destroy() {
        support.AttrStyleables.info("MagicTextPreviewManager", "destroy");
        tasks.TaskDispatcher.getInstance().submit(new LensTaskable() {
            @Override
            public String getTag() {
                return "MagicTextPreviewManager";
            }

            @Override
            public int getTaskType() {
                return 1;
            }

            @Override
            public void run() {
                // A null token removes every pending callback and message on the handler.
                MagicTextPreviewManager.this.handler.removeCallbacksAndMessages(null);
                if (MagicTextPreviewManager.this.textDetector != null) {
                    MagicTextPreviewManager.this.textDetector.release();
                    MagicTextPreviewManager.this.textDetector = null;
                }
                if (MagicTextPreviewManager.this.visionClient != null) {
                    MagicTextPreviewManager.this.visionClient.disconnect();
                    MagicTextPreviewManager.this.visionClient = null;
                }
            }
        });
    }

    public void init(Context context) {
        support.AttrStyleables.info("MagicTextPreviewManager", "init");
        // A null context is only logged; no task is submitted and the caller gets no error.
        if (context == null) {
            support.AttrStyleables.error("MagicTextPreviewManager", "init error, context is null");
        } else {
            tasks.TaskDispatcher.getInstance().submit(new LensTaskable() {
                @Override
                public String getTag() {
                    return "MagicTextPreviewManager";
                }

                @Override
                public int getTaskType() {
                    return 1;
                }

                @Override
                public void run() {
                    try {
                        MagicTextPreviewManager.this.initVisionClient(context);
                    } catch (InterruptedException e) {
                        support.AttrStyleables.info("MagicTextPreviewManager", "init: thread InterruptedException.");
                    }
                }
            });
        }
    }

    /**
     * openScene calls onError(2) directly on interruption; code 1 goes to FeatureValueListener for
     * a null or recycled bitmap.
     */
    public interface TextBlockDetectorResultCallback {
        void onError(int errorCode);

        void onSuccess(Intent intent, androidx.core.app.ActivityOptionsCompat compat);
    }

    public void openScene(SurfaceView surfaceView, Rect rect, int rotation, TextBlockDetectorResultCallback textBlockDetectorResultCallback) {
        tasks.TaskDispatcher.getInstance().submit(new LensTaskable() {
            @Override
            public String getTag() {
                return "MagicTextPreviewManager";
            }

            @Override
            public int getTaskType() {
                return 1;
            }

            @Override
            public void run() {
                // A null view is logged and the task returns without calling the callback.
                if (surfaceView == null) {
                    support.AttrStyleables.info("MagicTextPreviewManager", "openMagicTextScene: SurfaceView is null.");
                    return;
                }
                try {
                    MagicTextPreviewManager.this.initVisionClient(surfaceView.getContext());
                    // Copies the current preview frame into a bitmap and waits for the copy to finish
                    Bitmap createBitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    final PixelCopy.OnPixelCopyFinishedListener copyListener = new capture.PixelCopyListener(countDownLatch);
                    // A one-element array lets the anonymous listener pass the copy result out,
                    // since captured locals must be effectively final. It starts at SUCCESS.
                    final int[] copyResult = {PixelCopy.SUCCESS};
                    // The wrapper stores the result and then forwards it to the PixelCopyListener
                    // that holds the latch. The result arrives on the main looper, so this task
                    // must not run on the main thread or the await below never returns.
                    PixelCopy.request(surfaceView, createBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int result) {
                            copyResult[0] = result;
                            copyListener.onPixelCopyFinished(result);
                        }
                    }, MagicTextPreviewManager.this.handler);
                    countDownLatch.await();
                    if (copyResult[0] != PixelCopy.SUCCESS) {
                        // A failed copy leaves no usable bitmap, so detectText reports the error.
                        createBitmap.recycle();
                    }
                    // After a successful copy the bitmap goes to detection and is not recycled
                    // here.
                    MagicTextPreviewManager.this.detectText(rotation, createBitmap, rect, surfaceView, textBlockDetectorResultCallback);
                } catch (InterruptedException e) {
                    support.AttrStyleables.info("MagicTextPreviewManager", "openMagicTextScene: thread InterruptedException.");
                    // Interruption during either the client connection or the copy wait reaches
                    // the caller as error code 2.
                    textBlockDetectorResultCallback.onError(2);
                }
            }
        });
    }
}
