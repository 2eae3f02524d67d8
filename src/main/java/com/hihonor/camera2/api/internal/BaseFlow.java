/*
 * Provides the shared machinery that concrete capture flows extend. It keeps rank-ordered lists of
 * pre-capture and post-capture handlers and several listener lists, and drives each capture
 * through the handlers as a chain of promises. handlePreCapture walks a snapshot of the pre
 * handlers one at a time, and each done() advances to the next index until the last one triggers
 * the abstract onPreCaptureHandlersFinished; a cancel or deactivation ends the chain and notifies
 * the capture process callbacks. Post capture runs the same way, but once the flow is inactive
 * only one image saving handler runs and then the image is closed. External ImageReaders are
 * attached to or detached from the camera service without restarting the preview.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.radar.CameraDftReporter;
import com.hihonor.camera2.utils.radar.CaptureNoResponseReasonMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import surface.SurfaceWrapper;
import surfacechange.SurfacesChangeParams;

/**
 * this is the base of all CaptureFlow with general logic
 */
public abstract class BaseFlow implements Mode.CaptureFlow {
    protected static final int CAMERA_API2 = 2;

    /**
     * No-op promise given to the saving handler while the flow is inactive, so whatever that
     * handler reports through done() or cancel() cannot continue the post-capture chain.
     */
    private static final Promise EMPTY_PROMISE = new Promise() {
        @Override
        public void done() {
        }

        @Override
        public void cancel() {
        }
    };

    private static final String TAG = "OSGI_NCAM_BaseFlow";

    /**
     * Copy-on-write lists let callbacks be iterated on one thread while others add or remove
     * entries without locking; each iteration sees a snapshot taken when it began.
     */
    protected final List<CaptureProcessCallback> captureProcessCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Kept in ascending rank order by addCaptureCallback, which re-sorts after each insert; see
     * compareByRank.
     */
    protected final List<CameraCaptureSession.CaptureCallback> captureCallbacks = new CopyOnWriteArrayList<>();

    protected final List<CameraCaptureSession.CaptureCallback> secondaryCaptureCallbacks =
        new CopyOnWriteArrayList<>();

    protected final List<CaptureCountStatisticsCallback> captureCountStatisticsCallbacks =
        new CopyOnWriteArrayList<>();

    protected final List<PreviewRestartCallback> previewRestartCallbacks = new CopyOnWriteArrayList<>();

    protected final List<PreviewStateCallback> previewStateCallbacks = new CopyOnWriteArrayList<>();
    protected CameraService cameraService;
    protected StartPreviewInterface startPreviewInterface;
    /**
     * Set true by active() and false by deactive(); the pre-capture chain checks it before every
     * step and the post-capture chain checks it before every handler.
     */
    protected boolean isFlowActive;
    /**
     * Kept in ascending rank order; inserts and removals run under mLock, and
     * getPreCaptureHandlers hands out this live list.
     */
    protected List<PreCaptureHandler> preCaptureHandlers = new CopyOnWriteArrayList<>();
    /**
     * Kept in ascending rank order by addPostCaptureHandler; handlePostCapture copies it before a
     * run, so edits during a run do not affect that run.
     */
    protected List<PostCaptureHandler> postCaptureHandlerList = new CopyOnWriteArrayList<>();
    /**
     * Builder that receives the surface of each externally added reader once its session is
     * configured, and loses it again in doRemoveImageReader.
     */
    protected CaptureRequestBuilder request;
    protected List<PreRestartHandler> preRestartHandlers = new CopyOnWriteArrayList<>();
    protected OneTakeVideoStateService oneTakeVideoStateService;
    /**
     * Readers added through doAddImageReader; used to reject a second add of the same reader and
     * to refuse removing a reader that was never added. An entry is dropped again when its session
     * fails to configure.
     */
    protected List<ImageReader> externalImageReaders = new CopyOnWriteArrayList<>();
    protected CaptureParameter captureParameter = null;
    protected TotalCaptureResult totalCaptureResult = null;

    /**
     * when true, the next pre capture run is cancelled
     */
    protected boolean isCancelNextPreCapture = false;
    /**
     * Threads and handlers are static, so every flow instance shares them; each is created on
     * first request by its getter and this class never quits them.
     */
    private static HandlerThread backgroundThread = null;
    private static HandlerThread bgThreadForSmallPreview = null;
    private static HandlerThread captureThread = null;
    private static Handler backgroundHandler = null;
    private static Handler bgHandlerForSmallPreview = null;
    private static Handler captureHandler = null;
    /**
     * Guards the rank search and insertion into preCaptureHandlers against a concurrent remove or
     * the clear in deactive.
     */
    private final Object mLock = new Object();
    /**
     * False while a pre-capture chain is in progress. deactive and cancelWaitingPreCapture read it
     * to decide whether a cancel still has to be reported; volatile so a write from the thread
     * that called done() is seen there.
     */
    private volatile boolean isPreHandlerFinished = true;
    /**
     * Promise given to the handler that is currently running; interrupting it makes a later done()
     * or cancel() from that handler return without any effect.
     */
    private PreHandlePromise currentPreHandlerPromise = null;
    private String mTag = "";
    /**
     * Defaults to true unless preview overlay is configured. It is only stored and returned here;
     * doAddImageReader takes its value as a parameter and does not read this field.
     */
    private boolean isWaitSurfaceUpdated = !CustomConfigurationUtil.isPreviewOverlay();
    /**
     * Snapshot of the post handlers from the last capture seen while active. After deactivation it
     * is reused as it is (or stays null if no active capture ever happened), so the saving handler
     * can still be found.
     */
    private List<PostCaptureHandler> copyPostHandlers;
    private boolean isPreviewRenderByGl = false;

    /**
     * Synchronized on the class so concurrent first calls create a single thread; every later call
     * returns the same Handler.
     */
    public static synchronized Handler getCaptureCallbackHandler() {
        if (captureThread == null) {
            captureThread = new HandlerThread("CaptureCallbackThread");
            captureThread.start();
            captureHandler = new Handler(captureThread.getLooper());
        }
        return captureHandler;
    }

    /**
     * Same lazy, class-synchronized creation as getCaptureCallbackHandler, on a separate thread
     * for image callbacks.
     */
    public static synchronized Handler getImageCallbackHandler() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("ImageCallbackThread");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }

        return backgroundHandler;
    }

    /**
     * Same lazy creation pattern, on a third thread reserved for the small preview.
     */
    public static synchronized Handler getSmallPreviewCallbackHandler() {
        if (bgThreadForSmallPreview == null) {
            bgThreadForSmallPreview = new HandlerThread("SmallPreviewCallbackThread");
            bgThreadForSmallPreview.start();
            bgHandlerForSmallPreview = new Handler(bgThreadForSmallPreview.getLooper());
        }
        return bgHandlerForSmallPreview;
    }

    /**
     * @return true activated
     */
    @Override
    public boolean active() {
        Logger.d(TAG, getClass().getSimpleName() + " active");
        this.isFlowActive = true;
        return true;
    }

    @Override
    public boolean influenceUiWhenCapture() {
        return false;
    }

    @Override
    public void addPreviewStateCallback(PreviewStateCallback previewStateCallback) {
        // A null or already registered callback is ignored, so each listener is notified at most
        // once per event.
        if (previewStateCallback == null || previewStateCallbacks.contains(previewStateCallback)) {
            return;
        }
        previewStateCallbacks.add(previewStateCallback);
    }

    /**
     * deactive
     */
    @Override
    public void deactive() {
        Logger.d(TAG, getClass().getSimpleName() + " deactive");
        // Holds the list reference so the clear below works on the same list object that
        // addPreCaptureHandler locks around.
        List<PreCaptureHandler> handlers = preCaptureHandlers;

        // Cleared before anything else so a chain that steps in meanwhile sees the flow inactive,
        // reports a cancel and stops.
        isFlowActive = false;

        // Interrupting makes any late done() or cancel() from the running handler a no-op, so the
        // chain cannot advance after deactivation.
        if (currentPreHandlerPromise != null) {
            currentPreHandlerPromise.interrupt();
        }

        synchronized (mLock) {
            handlers.clear();
        }

        postCaptureHandlerList.clear();
        preRestartHandlers.clear();

        // A chain still in progress is reported as cancelled here, once, because its interrupted
        // promise will no longer report anything; the flag is then reset so it is not reported
        // again.
        if (!isPreHandlerFinished) {
            deactivateInPreHandler();
            isPreHandlerFinished = true;
        }

        // Listeners are cleared only after the cancel report above, so onCaptureProcessCanceled
        // still reaches them.
        captureProcessCallbacks.clear();
        captureCountStatisticsCallbacks.clear();
        captureCallbacks.clear();
        previewStateCallbacks.clear();
        previewRestartCallbacks.clear();
    }

    @Override
    public void stopCapture(boolean isTR) {

    }

    /**
     * Cancels a run whose handler still waits (a stop during the self-timer's count): as in deactive(), a late
     * done() from that handler is dropped and the cancel is reported.
     */
    protected void cancelWaitingPreCapture() {
        if (!isPreHandlerFinished && currentPreHandlerPromise != null) {
            currentPreHandlerPromise.interrupt();
            onPreCaptureHandlerCancelled();
            isPreHandlerFinished = true;
        }
    }

    /**
     * deactive flow with cancel pre capture handler.
     */
    protected void deactivateInPreHandler() {
        // Hook called from deactive while a chain is unfinished; the default reports the cancel,
        // and an override replaces that report unless it calls this version.
        onPreCaptureHandlerCancelled();
    }

    /**
     * add capture hwCallback of camera
     *
     * @param captureCb the hwCallback to add
     */
    @Override
    public void addCaptureCallback(CameraCaptureSession.CaptureCallback captureCb) {
        if (captureCb == null || captureCallbacks.contains(captureCb)) {
            return;
        }

        captureCallbacks.add(captureCb);
        // Re-sorted on each add; the sort is stable, so callbacks with equal rank stay in the
        // order they were added.
        captureCallbacks.sort(BaseFlow::compareByRank);
    }

    @Override
    public void removePreviewStateCallback(PreviewStateCallback previewStateCallback) {
        previewStateCallbacks.remove(previewStateCallback);
    }

    /**
     * remove capture hwCallback of camera
     *
     * @param captureCb the hwCallback to remove
     */
    @Override
    public void removeCaptureCallback(CameraCaptureSession.CaptureCallback captureCb) {
        captureCallbacks.remove(captureCb);
    }

    /**
     * add post
     *
     * @param postCaptureHandler postCaptureHandler
     */
    @Override
    public void addPostCaptureHandler(PostCaptureHandler postCaptureHandler) {
        if (postCaptureHandler == null || postCaptureHandlerList.contains(postCaptureHandler)) {
            return;
        }
        int rank = postCaptureHandler.getRank();
        int count = postCaptureHandlerList.size();
        int index = 0;
        // Inserts before the first handler with a strictly greater rank, so equal ranks keep
        // insertion order. Example: ranks [10, 33, 40]; adding 33 fails the test at 10 and 33,
        // succeeds at 40 and lands at index 2, giving [10, 33, 33, 40].
        for (; index < count; index++) {
            if (rank < postCaptureHandlerList.get(index).getRank()) {
                postCaptureHandlerList.add(index, postCaptureHandler);
                break;
            }
        }
        // With no greater rank found the loop ends at index == count and the size is unchanged, so
        // the handler is appended; after an insert the size has grown by one and this test fails.
        // An empty list appends at once.
        if (index == postCaptureHandlerList.size()) {
            postCaptureHandlerList.add(postCaptureHandler);
        }
    }

    /**
     * remove post
     *
     * @param postCaptureHandler postCaptureHandler
     */
    @Override
    public void removePostCaptureHandler(PostCaptureHandler postCaptureHandler) {
        postCaptureHandlerList.remove(postCaptureHandler);
    }

    @Override
    public final void addPreCaptureHandler(PreCaptureHandler preCaptureHandler) {
        if (preCaptureHandler == null) {
            return;
        }
        List<PreCaptureHandler> handlers = preCaptureHandlers;

        // skip handlers that are already added
        if (handlers.contains(preCaptureHandler)) {
            return;
        }
        // The size is read and the insert made inside the lock, so a concurrent remove cannot
        // shift positions between the search and the insert.
        synchronized (mLock) {
            int rank = preCaptureHandler.getRank();
            int count = handlers.size();
            int index = 0;
            for (; index < count; index++) {
                if (rank < handlers.get(index).getRank()) {
                    handlers.add(index, preCaptureHandler);
                    break;
                }
            }
            if (index == handlers.size()) {
                handlers.add(preCaptureHandler);
            }
        }
    }

    @Override
    public final void removePreCaptureHandler(PreCaptureHandler preCaptureHandler) {
        // The local copy shadows the field; removal happens under mLock like insertion.
        List<PreCaptureHandler> preCaptureHandlers = this.preCaptureHandlers;
        synchronized (mLock) {
            preCaptureHandlers.remove(preCaptureHandler);
        }
    }

    @Override
    public void addPreRestartHandler(PreRestartHandler preRestartHandler) {
        // Duplicates are ignored; these keep plain insertion order with no rank sort.
        if (preRestartHandlers.contains(preRestartHandler)) {
            return;
        }

        preRestartHandlers.add(preRestartHandler);
    }

    /**
     * add capture process callback
     * @param captureProcessCallBack captureProcessCallBack
     */
    @Override
    public void addCaptureProcessCallback(CaptureProcessCallback captureProcessCallBack) {
        if (captureProcessCallBack == null || captureProcessCallbacks.contains(captureProcessCallBack)) {
            return;
        }

        captureProcessCallbacks.add(captureProcessCallBack);
    }

    /**
     * remove capture process callback
     * @param captureProcessCallBack captureProcessCallBack
     */
    @Override
    public void removeCaptureProcessCallback(CaptureProcessCallback captureProcessCallBack) {
        captureProcessCallbacks.remove(captureProcessCallBack);
    }

    /**
     * add capture statistics callback
     *
     * @param statisticsCallback statisticsCallback to add
     */
    @Override
    public void addCaptureCountStatisticsCallback(CaptureCountStatisticsCallback statisticsCallback) {
        // Duplicates are ignored and insertion order is kept.
        if (captureCountStatisticsCallbacks.contains(statisticsCallback)) {
            return;
        }

        captureCountStatisticsCallbacks.add(statisticsCallback);
    }

    /**
     * remove statistics callback
     *
     * @param statisticsCallback statisticsCallback to remove
     */
    @Override
    public void removeCaptureCountStatisticsCallback(CaptureCountStatisticsCallback statisticsCallback) {
        captureCountStatisticsCallbacks.remove(statisticsCallback);
    }

    @Override
    public void addPreviewRestartCallback(PreviewRestartCallback restartCallback) {
        if (restartCallback == null || previewRestartCallbacks.contains(restartCallback)) {
            return;
        }
        previewRestartCallbacks.add(restartCallback);
    }

    @Override
    public void removePreviewRestartCallback(PreviewRestartCallback restartCallback) {
        previewRestartCallbacks.remove(restartCallback);
    }

    @Override
    public void blockSetRepeatingRequest(String reason) {
        // unused
    }

    @Override
    public void blockSetRepeatingRequest(boolean block) {
        // unused
    }

    @Override
    public void unblockSetRepeatingRequest(String reason) {
        // unused
    }

    @Override
    public void addSecondaryCaptureCallback(CameraCaptureSession.CaptureCallback captureCb) {
        // Same rules as the primary list: nulls and duplicates ignored, re-sorted by rank after
        // every add.
        if (captureCb == null || secondaryCaptureCallbacks.contains(captureCb)) {
            return;
        }
        secondaryCaptureCallbacks.add(captureCb);
        secondaryCaptureCallbacks.sort(BaseFlow::compareByRank);
    }

    @Override
    public void removeSecondaryCaptureCallback(CameraCaptureSession.CaptureCallback captureCb) {
        // Null or a callback never added is ignored without touching the list.
        if (captureCb == null || !secondaryCaptureCallbacks.contains(captureCb)) {
            return;
        }
        secondaryCaptureCallbacks.remove(captureCb);
    }

    @Override
    public boolean addImageReader(boolean isWaitSurfaceUpdated, ImageReader imageReader, @NonNull String surfaceType,
        int type, @NonNull HnCallback.HnCaptureSessionStateCallback sessionStateCallback) {
        // Delegates to doAddImageReader, which subclasses may override to change how the reader is
        // attached.
        return doAddImageReader(isWaitSurfaceUpdated, imageReader, surfaceType, type, sessionStateCallback);
    }

    @Override
    public boolean removeImageReader(ImageReader imageReader) {
        // Uses this flow's cameraService; doRemoveImageReader returns false when it is null.
        return doRemoveImageReader(cameraService, imageReader);
    }

    @Override
    public void addSurfaceStateCallback(HnCallback.SurfaceStateCallback surfaceStateCallback) {
        // unused
    }

    @Override
    public void doCapture() {
        // unused
    }

    @Override
    public void restartIfSurfaceChanged() {
        // unused
    }

    @Override
    public void abortCaptures() {
    }

    public boolean isFlowActive() {
        return isFlowActive;
    }

    /**
     * run the pre capture handlers.
     * @param captureParam captureParam
     */
    protected final void handlePreCapture(@NonNull List<PreCaptureHandler> handlers,
        @NonNull CaptureParameter captureParam) {
        // work on a copy so later changes to the list do not affect this run
        handlePreCapture(CollectionUtil.copyArray(handlers), 0, captureParam);
    }

    /**
     * Runs one step of the pre-capture chain. The handler at nextHandlerIndex receives a promise
     * whose done() calls this method again with index + 1, so handlers run strictly one after
     * another even when each finishes asynchronously.
     */
    private void handlePreCapture(final List<PreCaptureHandler> preHandlers, final int nextHandlerIndex,
        final CaptureParameter captureParam) {
        // Marked unfinished at every step; each exit below sets it back, except the path that
        // leaves a handler running with its promise still pending.
        isPreHandlerFinished = false;

        // Tested before the active check, so a requested cancel always goes through
        // onPreCaptureHandlerCancelled; the flag is left set, so later runs also cancel until it
        // is cleared.
        if (isCancelNextPreCapture) {
            onPreCaptureHandlerCancelled();
            isPreHandlerFinished = true;
            return;
        }

        // Checked at every step, so a deactivation between two handlers stops the chain before the
        // next handler starts.
        if (!isFlowActive) {
            Logger.i(TAG, "flow deactived during handling pre capture");
            onPreCaptureHandlerCancelled();
            isPreHandlerFinished = true;
            return;
        }

        if (preHandlers == null) {
            isPreHandlerFinished = true;
            return;
        }

        if (nextHandlerIndex < preHandlers.size()) {
            // For the second of three handlers the message reads handling pre(FlowName): [2/3
            // ,handler], the position being one-based.
            final String msg = "handling pre(" + getClass().getSimpleName() + "): ["
                + (nextHandlerIndex + 1) + '/' + preHandlers.size() + " ," + preHandlers.get(nextHandlerIndex) + ']';
            final Log log = Log.begin(TAG, msg);
            final long startTime = System.currentTimeMillis();

            // A new promise per step replaces the previous one, so an interrupt always targets the
            // handler that is currently waiting.
            currentPreHandlerPromise = new PreHandlePromise() {
                @Override
                public void done() {
                    // Once interrupted, deactive or cancelWaitingPreCapture has already reported
                    // the cancel, so the result is dropped.
                    if (isInterrupted) {
                        Logger.i(TAG, "PreHandler is interrupted.");
                        return;
                    }

                    log.end();
                    isPreHandlerFinished = true;

                    long costTime = System.currentTimeMillis() - startTime;
                    // A handler that takes longer than 2000 ms, for example 2500 ms, is reported
                    // as a capture-without-response event and logged with its class name; the
                    // chain still continues with the next handler.
                    if (costTime > 2000) {
                        String content = BaseFlow.this.getClass().getSimpleName() + ","
                            + preHandlers.get(nextHandlerIndex).getClass().getName() + " cost " + costTime + "ms.";
                        CameraDftReporter.reportCaptureNoResponseEvent(
                            CaptureNoResponseReasonMap.getReportFailReason("SS2011"), content);
                        Logger.w(TAG, msg + " cost " + costTime + "ms");
                    }

                    // The next step runs on whatever thread called done(), inside that call.
                    handlePreCapture(preHandlers, nextHandlerIndex + 1, captureParam);
                }

                @Override
                public void cancel() {
                    if (isInterrupted) {
                        Logger.i(TAG, "PreHandler is interrupted.");
                        return;
                    }
                    log.end();
                    if (isOneTakeFlow() && oneTakeVideoStateService.isEnCoderEncoding()) {
                        // while one take encoding, skip the cancelled handler and go on with the next
                        isPreHandlerFinished = true;
                        handlePreCapture(preHandlers, nextHandlerIndex + 1, captureParam);
                        return;
                    }
                    // Outside that case a cancel ends the chain: later handlers never run and
                    // onPreCaptureHandlersFinished is not called.
                    onPreCaptureHandlerCancelled();
                    isPreHandlerFinished = true;
                }
            };

            // If handle() calls done() synchronously, the following steps run nested inside this
            // call, up to and including allHandlersFinished.
            preHandlers.get(nextHandlerIndex).handle(captureParam, currentPreHandlerPromise);
        } else if (nextHandlerIndex == preHandlers.size()) {
            // Reached once per completed chain, when the last handler's done() advances the index
            // to the size; an empty handler list reaches it on the first step.
            allHandlersFinished(captureParam);

            isPreHandlerFinished = true;
        } else {
            // An index past the size only resets the flag; nothing else is called.
            isPreHandlerFinished = true;
        }
    }

    private boolean isOneTakeFlow() {
        // True only with a one-take video state service present and either a VideoFlow on a device
        // that supports front/back switching in single video mode, or a BaseMultiFlow.
        return (oneTakeVideoStateService != null) && (((this instanceof VideoFlow) && (CameraUtil
            .isSupportFrontBackSwitchInSingleVideoMode())) || this instanceof BaseMultiFlow);
    }

    private void allHandlersFinished(CaptureParameter captureParam) {
        Logger.d(TAG, getClass().getSimpleName() + " all pre handlers done");
        if (isOneTakeFlow()) {
            // For one-take flows the finished parameters are passed to the video state service
            // before the subclass continues with the request.
            oneTakeVideoStateService.addOneTakeCaptureParam(captureParam);
        }
        onPreCaptureHandlersFinished(captureParam.getRequestBuilder());
    }

    /**
     * after all handler are finished.
     * @param requestBuilder requestBuilder
     */
    protected abstract void onPreCaptureHandlersFinished(CaptureRequestBuilder requestBuilder);

    /**
     * Tells every capture process callback that pre-capture was cancelled and, for one-take flows,
     * stops the encoder start; every pre-capture cancel path calls this, so an override that skips
     * super drops those steps.
     */
    protected void onPreCaptureHandlerCancelled() {
        for (CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessCanceled();
        }

        if (isOneTakeFlow()) {
            oneTakeVideoStateService.cancelEncodeStartProcess();
        }
        Logger.w(TAG, getClass().getSimpleName() + " cancel to handle preCapture");
    }

    /**
     * handlePostCapture
     *
     * @param result result
     */
    protected final void handlePostCapture(final CaptureData result) {
        // Only an active flow refreshes the snapshot; an inactive one reuses the last snapshot,
        // and a null snapshot is handled by handlePostWhenFlowDeactive.
        if (isFlowActive) {
            copyPostHandlers = CollectionUtil.copyArray(postCaptureHandlerList);
        } else {
            Logger.d(TAG, getClass().getSimpleName() + " is deactive, but keep doing copy post handlers.");
        }

        handlePostCapture(copyPostHandlers, 0, result);
    }

    protected void handlePostCapture(final List<PostCaptureHandler> handlerList, final int nextHandlerIndex,
        final CaptureData result) {
        // Activity is rechecked before each handler, so a deactivation in the middle of the chain
        // switches to the save-only path for the remaining handlers.
        if (!isFlowActive) {
            handlePostWhenFlowDeactive(handlerList, nextHandlerIndex, result);

            return;
        }

        handleNextPostCapture(handlerList, nextHandlerIndex, result);
    }

    protected void handleNextPostCapture(final List<PostCaptureHandler> handlerList, final int nextHandlerIndex,
        final CaptureData result) {
        if (handlerList == null) {
            Logger.d(TAG, "Error: postCaptureHandlerList == null!");
            return;
        }

        if (nextHandlerIndex < handlerList.size()) {
            // Each handler gets a new promise; done() re-enters handlePostCapture with index + 1,
            // so the active check runs again before the next handler.
            handlerList.get(nextHandlerIndex).handle(result, new Promise() {
                @Override
                public void done() {
                    handlePostCapture(handlerList, nextHandlerIndex + 1, result);
                }

                @Override
                public void cancel() {
                    // A cancel stops the chain: later handlers do not run and
                    // onPostCaptureHandlerCompleted is not called.
                    onPostCaptureHandlerCancelled(result);
                }
            });
        } else {
            // Reached after the last handler's done(), or at once for an empty list.
            onPostCaptureHandlerCompleted(result);
        }
    }

    /**
     * Searches only from the current index onward, so a saving handler that already ran is not run
     * twice, and at most one match runs.
     */
    private void handlePostWhenFlowDeactive(List<PostCaptureHandler> handlerList, int nextHandlerIndex,
        CaptureData result) {
        if (handlerList != null) {
            for (int i = nextHandlerIndex; i < handlerList.size(); i++) {
                // ranks 33 and 40 are the image saving handlers
                if (handlerList.get(i).getRank() == 33
                    || handlerList.get(i).getRank() == 40) {
                    Logger.i(TAG, "handlePostCapture save image");
                    // With EMPTY_PROMISE the handler's done() or cancel() leads nowhere, and
                    // closeImage below runs right after handle() returns.
                    handlerList.get(i).handle(result, EMPTY_PROMISE);
                    break;
                }
            }
        }
        // if still have image not handler ,close image
        closeImage(result);
    }

    /**
     * Notifies every capture process callback of the post-processing cancel; the result itself is
     * not touched here.
     */
    protected void onPostCaptureHandlerCancelled(CaptureData result) {
        for (CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCapturePostProcessCanceled();
        }
        Logger.w(TAG, getClass().getSimpleName() + " cancel to handle postCapture");
    }

    /**
     * Called once the whole post chain finished without a cancel.
     */
    protected void onPostCaptureHandlerCompleted(CaptureData result) {
        for (CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCapturePostProcessCompleted();
        }
    }

    /**
     * close image manually
     * @param result the result
     */
    protected void closeImage(CaptureData result) {
    }

    /**
     * Registers the reader's surface with the camera service and asks the preview starter to
     * reconfigure without a restart. The real outcome arrives later through the wrapped session
     * callback, so true only means the change was requested.
     */
    protected boolean doAddImageReader(boolean isWaitSurfaceUpdated, ImageReader imageReader, @NonNull String surfaceType,
        int type, @NonNull HnCallback.HnCaptureSessionStateCallback sessionStateCallback) {
        Logger.d(TAG, "doAddImageReader");
        if (imageReader == null || cameraService == null) {
            // nothing to add, report the failure to the caller
            sessionStateCallback.onConfigureFailed(null);
            return false;
        }
        if (externalImageReaders.contains(imageReader)) {
            // addImageReader repeat
            sessionStateCallback.onCanceled();
            return false;
        }
        // Recorded before the session change, so a second add of the same reader during
        // configuration is already rejected; onConfigureFailed takes it out again.
        externalImageReaders.add(imageReader);
        SurfaceWrapper surfaceWrapper = new SurfaceWrapper(imageReader.getSurface(), surfaceType, type);
        // add new surface without remove pre surface
        List<SurfaceWrapper> surfaceWraps = Collections.singletonList(surfaceWrapper);
        cameraService.addSurfaceWraps(surfaceWraps);

        HnCallback.HnCaptureSessionStateCallback hwSessionStateCallback =
            getHwCaptureSessionStateCallback(imageReader, sessionStateCallback, surfaceWrapper);

        // imageReader change should not restart
        SurfacesChangeParams surfacesChangeParams = new SurfacesChangeParams();
        surfacesChangeParams.setWaitSurfaceUpdated(isWaitSurfaceUpdated);
        surfacesChangeParams.setSessionStateCallback(hwSessionStateCallback);
        surfacesChangeParams.setNeedRestart(false);
        surfacesChangeParams.setDeferred(false);
        surfacesChangeParams.setPreviewRenderByGl(false);
        surfacesChangeParams.setStartPreviewType(StartPreviewInterface.StartPreviewType.ALGORITHM);
        startPreviewInterface.applySurfacesChange(surfacesChangeParams);

        return true;
    }

    /**
     * Wraps the caller's callback: on success the surface first becomes a target of the current
     * request, on failure its registration is first undone, and a cancel passes straight through.
     */
    private HnCallback.HnCaptureSessionStateCallback getHwCaptureSessionStateCallback(ImageReader imageReader,
        @NonNull HnCallback.HnCaptureSessionStateCallback sessionStateCallback, SurfaceWrapper surfaceWrapper) {
        return new HnCallback.HnCaptureSessionStateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                Logger.i(TAG, Logger.Domain.WKF,
                    "doAddImageReader onConfigured add surface to request, surface = "
                        + imageReader.getSurface());
                final CaptureRequestBuilder mRequest = request;
                // Skips adding the target when there is no request builder yet or the surface is
                // no longer valid; the caller still gets onConfigured either way.
                if (mRequest != null && imageReader.getSurface().isValid()) {
                    // add surface to request
                    mRequest.addTarget(imageReader.getSurface());
                    if (BaseFlow.this instanceof PreviewFlowImpl) {
                        // if is preview flow, start capture immediately
                        Logger.d(TAG, "start capture");
                        capture(null);
                    }
                }
                if (sessionStateCallback != null) {
                    sessionStateCallback.onConfigured(cameraCaptureSession);
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                Logger.e(TAG, Logger.Domain.WKF, "Session configure failed, can not start capture, surface removed "
                    + imageReader.getSurface());
                // Undoes the addSurfaceWraps from doAddImageReader so the failed surface is left
                // out of later configurations.
                cameraService.removeSurfaceWraps(Collections.singletonList(surfaceWrapper));
                if (sessionStateCallback != null) {
                    sessionStateCallback.onConfigureFailed(cameraCaptureSession);
                }
                // remove imageReader if configure failed
                externalImageReaders.remove(imageReader);
            }

            @Override
            public void onCanceled() {
                sessionStateCallback.onCanceled();
            }
        };
    }

    /**
     * Refuses readers not added through doAddImageReader and a missing service; otherwise the
     * reader leaves the tracking list, the request targets and the camera service, in that order.
     */
    protected boolean doRemoveImageReader(CameraService cameraService, @NonNull ImageReader imageReader) {
        if (!externalImageReaders.contains(imageReader) || cameraService == null) {
            return false;
        }
        externalImageReaders.remove(imageReader);
        Logger.i(TAG, Logger.Domain.WKF, "doRemoveImageReader, surface=" + imageReader.getSurface());

        if (request != null) {
            request.removeTarget(imageReader.getSurface());
        }
        cameraService.removeImageReaders(Collections.singletonList(imageReader));

        if (this instanceof PreviewFlowImpl) {
            // if is preview flow, start capture immediately, after config change(remove surface)
            capture(null);
        }

        return true;
    }

    @Override
    public List<PreCaptureHandler> getPreCaptureHandlers() {
        // Returns the live list, not a copy; handlePreCapture copies it before a run.
        return preCaptureHandlers;
    }

    @Override
    public void addRawDataProcessHandler(boolean isRaw, CameraCaptureSession.StateCallback sessionStateCallback,
        RawDataPostProcessHandler rawDataPostProcessHandler) {
        // unused
    }

    @Override
    public void removeRawDataProcessHandler(RawDataPostProcessHandler postCaptureHandler) {
        // unused
    }

    @Override
    public boolean isCaptureAbnormal() {
        return false;
    }

    @Override
    public Handler getMetaThreadHandler() {
        // Returns null here; a flow that needs a meta thread handler supplies it by overriding.
        Logger.w(TAG, "BaseFlow is not implement the getMetaThreadHandler. so need implement it in Subclass!!!");
        return null;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NM_CONFUSING")
    public String getTag() {
        return mTag;
    }

    @Override
    public void setTag(String tag) {
        mTag = tag;
    }

    public boolean isInCaptureProcessing() {
        return false;
    }

    @Override
    public void setVideoEncode(int encodeType) {
        // unused
    }

    @Override
    public void setVideoFps(int fps) {
        // unused
    }

    @Override
    public void setVideoSize(Size inVideoSize, int fps, int bitRate, int stabilization) {
        // unused
    }

    @Override
    public void setWaitSurfaceUpdated(boolean value) {
        isWaitSurfaceUpdated = value;
    }

    @Override
    public boolean isWaitSurfaceUpdated() {
        return isWaitSurfaceUpdated;
    }

    @Override
    public void setPreviewRenderByGl(boolean isByGl) {
        isPreviewRenderByGl = isByGl;
    }

    @Override
    public boolean isPreviewRenderByGl() {
        return isPreviewRenderByGl;
    }

    /**
     * Promise with an interrupt flag; the done() and cancel() built in handlePreCapture check it
     * first and return at once when it is set.
     */
    private abstract static class PreHandlePromise implements Promise {
        boolean isInterrupted;

        protected void interrupt() {
            isInterrupted = true;
        }
    }

    /**
     * Negative when the first callback ranks lower. Callbacks that are not HnCaptureCallback count
     * as rank 0; for example an HnCaptureCallback of rank 5 against a plain callback gives 5 - 0 =
     * 5, so the plain one sorts first.
     */
    private static int rankDifference(CameraCaptureSession.CaptureCallback first,
        CameraCaptureSession.CaptureCallback second) {
        int firstRank = first instanceof HnCaptureCallback ? ((HnCaptureCallback) first).getRank() : 0;
        int secondRank = second instanceof HnCaptureCallback ? ((HnCaptureCallback) second).getRank() : 0;
        return firstRank - secondRank;
    }

    // orders capture callbacks by ascending rank; callbacks without a rank count as 0
    private static int compareByRank(CameraCaptureSession.CaptureCallback l, CameraCaptureSession.CaptureCallback r) {
        return rankDifference(l, r);
    }
}
