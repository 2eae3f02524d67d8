/*
 * Checks that BaseArVideoFunction records into an .mp4 file under the preferred storage path and
 * returns to IDLE after a stop. The test fills the function's fields directly: its context, a
 * StorageService proxy, a display size, and a RecordingRenderThread whose capture keeps the file
 * name and reports the start at once. Start and stop each run on a thread of their own.
 */
package com.hihonor.camera2.functionbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Size;

import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.processer.BaseGlRenderThread;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseArVideoFunctionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A render thread with a recorder: a record starts at once; the base thread's stop ends it. */
    private static class RecordingRenderThread extends BaseGlRenderThread {
        /**
         * Set by capture, and stays null if no capture was asked for.
         */
        private String recordedFile;

        @Override
        public void capture(String fileName, int functionId, ArRecorderService.RecorderListener listener) {
            recordedFile = fileName;
            listener.onRecordStarted();
        }
    }

    @Test
    public void aRecordingIsRecordedIntoItsFileAndEndsWhenStopped() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.setContext(activity);
        BaseArVideoFunction function = new BaseArVideoFunction(activity, null);
        function.context = activity;
        // The trailing slash makes the checked prefix match only files inside this folder.
        String folderPath = folder.getRoot().getPath() + "/";
        function.glStorageService = (StorageService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {StorageService.class},
            (proxy, method, args) -> "getCameraPreferStoragePath".equals(method.getName()) ? folderPath : null);
        function.displayResolution = new Size(1920, 1080);
        RecordingRenderThread thread = new RecordingRenderThread();
        function.baseGlRenderThread = thread;

        // The recording starts off the main thread, as the recorder service starts it; the start
        // waits for the record to begin.
        Thread start = new Thread(function::startRecording);
        // A daemon thread cannot keep the test JVM alive if the start never returns; join bounds
        // the wait to 5 seconds, and the isAlive check then fails the test.
        start.setDaemon(true);
        start.start();
        start.join(5000);
        assertFalse(start.isAlive());
        assertNotNull(thread.recordedFile);
        assertTrue(thread.recordedFile.startsWith(folderPath) && thread.recordedFile.endsWith(".mp4"));

        // The stop comes off the main thread too.
        Thread stop = new Thread(() -> function.stopRecording(new ArRecorderService.RecorderListener() {
            @Override
            public void onRecordStarted() {
            }

            @Override
            public void onRecordStopped() {
            }

            @Override
            public void onRecordFinish(String videoUri) {
            }
        }));
        stop.start();
        // join with no timeout waits for stopRecording to return before the state is read.
        stop.join();
        assertEquals(BaseArVideoFunction.RecordState.IDLE, function.getRecordState());
    }
}
