/*
 * Checks that BaseArPhotoFunction.processExif reports false for a new, empty file in a temporary
 * folder.
 */
package com.hihonor.camera2.functionbase;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseArPhotoFunctionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFailedExifWriteIsReportedAsAFailure() throws Exception {
        // AppUtil gets the application before the function is built.
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        // An empty anonymous subclass, built with both arguments null, is enough to call
        // processExif.
        BaseArPhotoFunction function = new BaseArPhotoFunction(null, null) { };
        // No thumbnail: the EXIF write to the opened file fails.
        assertFalse(function.processExif(folder.newFile("photo.jpg").getPath(), null));
    }
}
