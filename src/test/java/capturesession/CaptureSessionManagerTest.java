/*
 * Checks how the singleton CaptureSessionManager follows each announced picture file until its
 * image arrives, is saved or fails. A loss is reported once, as a log line beginning "lost image"
 * under the manager's tag. The tests read these lines back from ShadowLog. The singleton carries
 * state between tests, so init(null), setMainEntry(true) and a log clear run before each one.
 */
package capturesession;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureSessionManagerTest {
    private final CaptureSessionManager manager = CaptureSessionManager.getInstance();

    @Before
    public void freshStart() {
        manager.init(null);
        manager.setMainEntry(true);
        // Clearing the log lets lost() see only this test's lines.
        ShadowLog.clear();
    }

    /**
     * Keeps only the loss messages, so other logging by the manager does not change the lists
     * compared below.
     */
    private List<String> lost() {
        return ShadowLog.getLogsForTag("CaptureSessionManager").stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith("lost image")).collect(Collectors.toList());
    }

    @Test
    public void aJpegTimeoutLosesOnlyThePicturesWhoseImageNeverCame() {
        manager.onDumpPhotoFileAdded("IMG_1", null);
        manager.onDumpPhotoFileAdded("IMG_2", null);
        manager.onDumpPhotoFileAdded("IMG_3", null);
        assertEquals("IMG_3", manager.getCurrentFileName());
        manager.onPictureArrived("IMG_1");
        manager.notifyImageSaving("IMG_2", null);

        // IMG_1's picture has arrived and IMG_2 is being saved, so IMG_3 is the only one of the
        // three the timeout should report.
        manager.onJpegTimeout();
        assertEquals(List.of("lost image IMG_3: jpeg timeout"), lost());

        // the arrived picture is still followed: a closed session does not lose it, its saving ends it
        manager.resetSessions();
        manager.notifyImageSaving("IMG_1", null);
        manager.onJpegTimeout();
        // The count stays 1. Saving IMG_1 ends it, so the second timeout finds nothing new to
        // report.
        assertEquals(1, lost().size());
    }

    @Test
    public void aPictureEndsOnceWithTheReasonKnownForIt() {
        manager.onDumpPhotoFileAdded("IMG_4", null);
        manager.onDumpPhotoFileAdded("IMG_5", null);
        manager.onPictureCaptureFailed("IMG_4");
        // The repeated failure for the same file must not add a second line.
        manager.onPictureCaptureFailed("IMG_4");
        // a long exposure cancelled on purpose is no loss
        manager.setLostImageRecord("IMG_5", null);
        // Closing the sessions must report IMG_4 once, with the reason from its failure, and must
        // not report IMG_5, whose record was set to null.
        manager.resetSessions();
        assertEquals(List.of("lost image IMG_4: capture failed"), lost());
    }
}
