/*
 * Checks that the live-photo storage drops an encoding task when its encoder times out, even after
 * the task's JPEG has arrived. One record is created, marked as encoding and given JPEG bytes; it
 * then times out, and the task count must fall to zero.
 */
package com.hihonor.camera2.mode.livephoto;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePhotoStorageTest {
    @Test
    public void anEncoderThatNeverCollectedDropsItsTaskOnTimeoutEvenWithItsJpeg() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        LivePhotoStorage storage = new LivePhotoStorage(RuntimeEnvironment.getApplication(), new PlatformServiceImpl());
        // Every later call passes the same key, IMG_1, so they all act on this one record.
        storage.createSaveImageInfo("IMG_1");
        // The encoder starts but never collects its data (its muxer could not be made), then times out.
        storage.setEncodingTaskState("IMG_1");
        storage.saveJpegToLivePhoto(new byte[] {(byte) 0xFF, (byte) 0xD8}, 4, 3, 0, null);
        storage.onEncoderTimeOut("IMG_1");
        assertEquals(0, storage.getTasksSize());
    }
}
