/*
 * Checks that each listed wear kit error code survives a round trip from code to message and back.
 * Messages with no matching code, including the empty one, fall to the generic code 1. It also
 * covers building an exception from an IllegalStateException, using its message or its lack of
 * one.
 */
package error.code;

import static org.junit.Assert.assertEquals;

import com.hihonor.fitness.constants.WearKitException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WearKitErrorCodeTest {
    @Test
    public void codesAndMessagesMapBothWays() {
        for (int code : new int[] {1, 2, 5, 12, 13, 15, 16, 20, 21, 22, 23, 24, 25, 26, 401, 402}) {
            assertEquals(code, WearKitErrorCode.codeOf(WearKitErrorCode.messageOf(code)));
        }
        // a binding failure reported as IllegalStateException keeps its code
        assertEquals(20, WearKitException.fromIllegalState(new IllegalStateException("Service Timeout")).getErrorCode());
    }

    @Test
    public void unknownMessagesAreTheGenericError() {
        assertEquals(1, WearKitErrorCode.codeOf("no such message"));
        assertEquals(1, WearKitErrorCode.codeOf(""));
        // An IllegalStateException with no message maps to the generic code 1.
        assertEquals(1, WearKitException.fromIllegalState(new IllegalStateException()).getErrorCode());
    }
}
