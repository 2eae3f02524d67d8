/*
 * Runs panorama algorithm work on one background HandlerThread. Each entry point posts a Runnable
 * that calls back into AlgoInterface. Both handlers share one looper, so tasks run one at a time
 * in posting order, and a wait task posted on waitProcessHandler holds up every later task.
 * requestNum counts still images requested but not yet handed to the algorithm; together with
 * stillImageCondition it lets endAlgo wait for them. initialize must run before any posting
 * method, because the handlers are null until then.
 */
package com.hihonor.camera2.mode.panorama.algo;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class AlgoProcessor
{
    private static final int STILL_IMAGE_CONDITION_BLOCK_TIME = 100;
    private AlgoInterface algoInterface;
    private Handler algoProcessHandler;
    private HandlerThread handlerThread;
    private PanoramaModeContextInterface panoramaModeContext;
    /**
     * Raised by onStillImageRequested and lowered by each add task. Reset to 0 by
     * clearStillImageData, release, the finish task and the Arcsoft path of endAlgo.
     */
    private int requestNum = 0;
    /**
     * Starts open. addStillImage closes it, and the add task that brings requestNum to 0 or below
     * opens it again.
     */
    private ConditionVariable stillImageCondition = new ConditionVariable(true);
    private final Object syncObject = new Object();
    private Handler waitProcessHandler;

    public AlgoProcessor(AlgoInterface algoInterface, PanoramaModeContextInterface panoramaModeContext)
    {
        this.algoInterface = algoInterface;
        this.panoramaModeContext = panoramaModeContext;
    }

    private void doEndAlgo()
    {
        Runnable endTask = new Runnable()
        {
            @Override
            public void run()
            {
                AlgoProcessor.this.algoInterface.doEndAlgo();
            }
        };
        this.algoProcessHandler.post(endTask);
    }

    /**
     * The finish task reports completion, resets the request count and returns the state machine
     * to IdleState, in that order, all on the worker thread.
     */
    private void doFinishAlgo()
    {
        Runnable finishTask = new Runnable()
        {
            @Override
            public void run()
            {
                AlgoProcessor.this.algoInterface.doFinishAlgo();
                AlgoProcessor.this.algoInterface.onAlgoFinished();
                AlgoProcessor.this.requestNum = 0;
                AlgoProcessor.this.algoInterface.onCaptureAvailable();
                AlgoProcessor.this.algoInterface.onPanoramaFinished();
                AlgoProcessor.this.algoInterface.onAlgoStateChanged(new IdleState(AlgoProcessor.this.algoInterface));
            }
        };
        this.algoProcessHandler.post(finishTask);
    }

    private void doSaveAlgo()
    {
        Runnable saveTask = new Runnable()
        {
            @Override
            public void run()
            {
                AlgoProcessor.this.algoInterface.doSave();
            }
        };
        this.algoProcessHandler.post(saveTask);
    }

    /**
     * Example: after two onStillImageRequested calls requestNum is 2. The first add task leaves 1
     * and the condition closed; the second reaches 0 and opens it.
     */
    public void addStillImage(final StillImageDataInterface stillImageData)
    {
        this.stillImageCondition.close();
        Runnable addTask = new Runnable()
        {
            @Override
            public void run()
            {
                AlgoProcessor.this.algoInterface.algoAddStillImage(stillImageData);
                AlgoProcessor processor = AlgoProcessor.this;
                synchronized (AlgoProcessor.this.syncObject)
                {
                    // Decremented under syncObject so it cannot interleave with the increment in
                    // onStillImageRequested.
                    processor.requestNum = (-1 + AlgoProcessor.this.requestNum);
                    if (AlgoProcessor.this.requestNum <= 0)
                        AlgoProcessor.this.stillImageCondition.open();
                }
            }
        };
        this.algoProcessHandler.post(addTask);
    }

    public void clearStillImageData()
    {
        this.requestNum = 0;
    }

    public void doDetect()
    {
        Runnable detectTask = new Runnable()
        {
            @Override
            public void run()
            {
                int detectResult = AlgoProcessor.this.algoInterface.detectPreview();
                AlgoInterface currentInterface = AlgoProcessor.this.algoInterface;
                if (detectResult != 0)
                {
                    currentInterface.onDetectFailed();
                    return;
                }
                currentInterface.onDetectSuccess();
            }
        };
        this.algoProcessHandler.post(detectTask);
    }

    public void endAlgo()
    {
        // The Arcsoft path drops outstanding requests and ends at once. Otherwise the wait task is
        // queued first, so the end task runs only after the wait loop exits.
        if (CustomConfigurationUtil.isSupportArcsoftPanorama())
            this.requestNum = 0;
        else
            waitAllStillImageProcessed();
        doEndAlgo();
    }

    public void finishAlgo()
    {
        doFinishAlgo();
    }

    public void initialize()
    {
        synchronized (this.syncObject)
        {
            // The guard makes repeated calls harmless. After release the field is null again, so
            // the next call starts a new thread.
            if (this.handlerThread == null)
            {
                this.handlerThread = new HandlerThread("AlgoProcessThread");
                this.handlerThread.start();
                this.waitProcessHandler = new Handler(this.handlerThread.getLooper());
                this.algoProcessHandler = new Handler(this.handlerThread.getLooper());
            }
            return;
        }
    }

    public void onStillImageRequested()
    {
        synchronized (this.syncObject)
        {
            this.requestNum = (1 + this.requestNum);
        }
    }

    public void release()
    {
        synchronized (this.syncObject)
        {
            if (this.handlerThread != null)
            {
                // Quitting discards pending tasks. The handlers still point at the old looper, so
                // posts made before the next initialize are not run.
                this.handlerThread.quit();
                this.handlerThread = null;
            }
        }
        this.requestNum = 0;
    }

    public void saveAlgo()
    {
        doSaveAlgo();
    }

    public void sendGyroscopeData(final float[] axisData, final long timestamp, final int sensorType)
    {
        Runnable gyroscopeTask = new Runnable()
        {
            @Override
            public void run()
            {
                AlgoProcessor.this.algoInterface.sendGyroscopeData(axisData, timestamp, sensorType);
            }
        };
        this.algoProcessHandler.post(gyroscopeTask);
    }

    public void waitAllStillImageProcessed()
    {
        // Nothing to wait for when no request is pending, and no thread exists before initialize
        // or after release.
        if ((this.requestNum == 0) || (this.handlerThread == null))
            return;
        // Blocks the processing thread until every requested still image has been handed to the algorithm.
        this.waitProcessHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Re-checks requestNum at least every 100 ms, so the loop also ends when
                // clearStillImageData sets it to 0 without opening the condition.
                while (AlgoProcessor.this.requestNum > 0)
                    AlgoProcessor.this.stillImageCondition.block(100L);
            }
        });
    }
}
