/*
 * Tests of ResponseHelper reading JSON replies. parseResponse fills a Response whose data takes
 * the given class, and returns null for null text. parseSimpleList returns the "data" array as a
 * list of numbers or strings.
 */
package app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hihonor.fitness.api.Response;

import monitor.model.MonitorResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseHelperTest {
    @Test
    public void replyIsReadIntoItsResponse() {
        // With errorCode, success and data present, the reply parses fully and data becomes a
        // MonitorResponse.
        Response ok = ResponseHelper.parseResponse(MonitorResponse.class, "{\"errorCode\":0,\"success\":true,\"data\":{}}");
        assertTrue(ok.isSuccess());
        assertTrue(ok.getData() instanceof MonitorResponse);
        // fields are read in order: a missing "success" leaves success and data unset
        Response cut = ResponseHelper.parseResponse(MonitorResponse.class, "{\"errorCode\":402,\"data\":{}}");
        assertEquals(402, cut.getErrorCode());
        assertFalse(cut.isSuccess());
        assertNull(cut.getData());
        // A null reply yields no Response at all.
        assertNull(ResponseHelper.parseResponse(MonitorResponse.class, null));
    }

    @Test
    public void simpleListsTakeTheTypeOfTheirFirstElement() {
        // Numbers come back as Integer and strings as String, as the first element shows.
        assertEquals(Arrays.asList(3, 4), ResponseHelper.parseSimpleList("{\"data\":[3,4]}"));
        assertEquals(Arrays.asList("a", "b"), ResponseHelper.parseSimpleList("{\"data\":[\"a\",\"b\"]}"));
        assertEquals(new ArrayList<>(), ResponseHelper.parseSimpleList("{\"data\":[]}"));
        // An array whose first element is an object yields an empty list, as an empty array does.
        assertEquals(new ArrayList<>(), ResponseHelper.parseSimpleList("{\"data\":[{\"x\":1}]}"));
    }
}
