/*
 * Runs the panorama algorithm processor against a proxy engine that logs each call, to check the
 * order of work from two queued shots through end, save and finish. The proxy logs method names,
 * or the simple class name of the state it is given, and answers false, 0 or null according to the
 * return type. The latch opens on the first state change, so the test waits up to five seconds for
 * that change before it releases the processor and compares the whole log.
 */
package com.hihonor.camera2.mode.panorama.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlgoProcessorTest {
    @Test
    public void theShotsEndSaveAndFinishRunInTurnAndTheFinishReturnsToIdleWithCaptureAvailable() throws Exception {
        // A copy-on-write list, because the proxy may be called from a thread other than the
        // test's while the test thread waits on the latch.
        List<String> calls = new CopyOnWriteArrayList<>();
        CountDownLatch idle = new CountDownLatch(1);
        AlgoInterface algo = (AlgoInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AlgoInterface.class}, (proxy, method, args) -> {
                if (method.getName().equals("onAlgoStateChanged")) {
                    calls.add(args[0].getClass().getSimpleName());
                    idle.countDown();
                } else {
                    calls.add(method.getName());
                }
                return method.getReturnType() == boolean.class ? (Object) false
                    : method.getReturnType() == int.class ? (Object) 0 : null;
            });
        StillImageDataInterface shot = (StillImageDataInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {StillImageDataInterface.class}, (proxy, method, args) ->
                method.getReturnType() == int.class ? (Object) 0 : null);
        AlgoProcessor processor = new AlgoProcessor(algo, null);
        processor.initialize();

        // Two requests are made before the two images are added, so each image matches a request.
        processor.onStillImageRequested();
        processor.onStillImageRequested();
        processor.addStillImage(shot);
        processor.addStillImage(shot);
        processor.endAlgo();
        processor.saveAlgo();
        processor.finishAlgo();
        assertTrue(idle.await(5, TimeUnit.SECONDS));
        processor.release();

        assertEquals(List.of("algoAddStillImage", "algoAddStillImage", "doEndAlgo", "doSave", "doFinishAlgo",
            "onAlgoFinished", "onCaptureAvailable", "onPanoramaFinished", "IdleState"), calls);
    }
}
