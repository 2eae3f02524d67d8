/*
 * Checks that a camera-open failure report, logged under the "CameraDftReporter" tag, carries the
 * first argument, 1, as its CAMERAID.
 */
package com.hihonor.camera2.utils.radar;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraDftReporterTest {
    @Test
    public void openFailureNamesTheFrontCameraByItsIdNotByTheOpenCount() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        // Clearing the log first makes the report the entry at index 0. The id must come out as 1,
        // not as the second argument, 2.
        ShadowLog.clear();
        CameraDftReporter.reportCameraOpenFailedEvent(1, 2, "camera in use");
        String report = ShadowLog.getLogsForTag("CameraDftReporter").get(0).msg;
        assertTrue(report, report.contains("\"CAMERAID\":1"));
    }
}
