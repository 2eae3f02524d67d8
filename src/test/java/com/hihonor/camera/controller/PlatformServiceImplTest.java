/*
 * Unit tests of how PlatformServiceImpl pairs a VideoRecordService with an executor registered
 * under the same class key. RecordService is a service that also implements ExecutorBinder and
 * answers from whatever executor it was handed. Recorder is a plain implementation that reports 42
 * and reports that it is recording. The tests cover binding in either order, getService falling
 * back to the executor when no service is bound, and repeated unbindExecutor calls reaching the
 * service only once.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hihonor.camera2.api.platform.service.ExecutorBinder;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;

import org.junit.Test;

public class PlatformServiceImplTest {
    /**
     * A service that answers through the executor bound under its class.
     */
    private static final class RecordService implements VideoRecordService, ExecutorBinder<VideoRecordExecutor> {
        /**
         * Null while unbound; every query checks it, so an unbound service answers 0 or false.
         */
        VideoRecordExecutor executor;

        /**
         * Counts unbindExecutor calls, so a test can see how often the platform told the service.
         */
        int unbindCount;

        @Override
        public void bindExecutor(VideoRecordExecutor videoRecordExecutor) {
            executor = videoRecordExecutor;
        }

        @Override
        public void unbindExecutor() {
            executor = null;
            unbindCount++;
        }

        @Override
        public long getRecodingDuration() {
            return executor == null ? 0L : executor.getRecodingDuration();
        }

        @Override
        public boolean isInRecording() {
            return executor != null && executor.isInRecording();
        }

        @Override
        public boolean isPreProcessOrRecording() {
            return isInRecording();
        }
    }

    private static final class Recorder implements VideoRecordService {
        @Override
        public long getRecodingDuration() {
            return 42L;
        }

        @Override
        public boolean isInRecording() {
            return true;
        }

        @Override
        public boolean isPreProcessOrRecording() {
            return true;
        }
    }

    @Test
    public void executorReachesTheServiceWhicheverIsBoundFirst() {
        PlatformServiceImpl early = new PlatformServiceImpl();
        RecordService service = new RecordService();
        early.bindService(VideoRecordService.class, service);
        early.bindExecutor(VideoRecordService.class, new Recorder());
        // Service bound first, executor second: 42 can only come from Recorder, so the executor
        // did reach the service.
        assertEquals(42L, early.getService(VideoRecordService.class).getRecodingDuration());

        PlatformServiceImpl late = new PlatformServiceImpl();
        RecordService lateService = new RecordService();
        late.bindExecutor(VideoRecordService.class, new Recorder());
        late.bindService(VideoRecordService.class, lateService);
        // Executor bound first: getService returns the bound service itself, not the executor, and
        // the service still answers 42 from the earlier executor.
        assertSame(lateService, late.getService(VideoRecordService.class));
        assertEquals(42L, lateService.getRecodingDuration());
    }

    @Test
    public void executorAnswersForItsServiceOnlyWhileNoServiceIsBoundAndItIsBound() {
        PlatformServiceImpl platformService = new PlatformServiceImpl();
        Recorder recorder = new Recorder();
        platformService.bindExecutor(VideoRecordService.class, recorder);
        // With only an executor bound, getService hands back the executor itself.
        assertSame(recorder, platformService.getService(VideoRecordService.class));

        platformService.unbindExecutor(VideoRecordService.class);
        // After the executor is unbound nothing is left under the key, so the result is null.
        assertNull(platformService.getService(VideoRecordService.class));
    }

    @Test
    public void unbindingTheExecutorTellsTheServiceOnce() {
        PlatformServiceImpl platformService = new PlatformServiceImpl();
        RecordService service = new RecordService();
        platformService.bindService(VideoRecordService.class, service);
        platformService.bindExecutor(VideoRecordService.class, new Recorder());

        platformService.unbindExecutor(VideoRecordService.class);
        // The second unbind must not reach the service again, hence unbindCount of 1; a duration
        // of 0 shows the service's executor field was cleared.
        platformService.unbindExecutor(VideoRecordService.class);

        assertEquals(1, service.unbindCount);
        assertEquals(0L, service.getRecodingDuration());
    }
}
