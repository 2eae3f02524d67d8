/*
 * Checks that the blur status service forwards shown and hidden events to its callbacks in
 * registration order. A repeated or null registration adds no entry, and a removed callback hears
 * nothing more.
 */
package platform;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.api.platform.service.BlurStatusService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BlurStatusServiceImplTest {
    @Test
    public void blurChangesReachEachRegisteredCallbackOnceInOrder() {
        List<String> heard = new ArrayList<>();
        BlurStatusService.BlurStatusCallback first = new BlurStatusService.BlurStatusCallback() {
            @Override
            public void onBlurShown() {
                heard.add("first shown");
            }

            @Override
            public void onBlurHiddenCompleted() {
                heard.add("first hidden");
            }
        };
        BlurStatusService.BlurStatusCallback second = new BlurStatusService.BlurStatusCallback() {
            @Override
            public void onBlurShown() {
                heard.add("second shown");
            }
        };
        BlurStatusServiceImpl service = new BlurStatusServiceImpl();
        service.registerBlurStautsCallback(first);
        service.registerBlurStautsCallback(second);
        // Registering first again and then null must add nothing: the expected list has one
        // "first" line per event, and the null entry must not stop delivery to the others.
        service.registerBlurStautsCallback(first);
        service.registerBlurStautsCallback(null);

        service.onBlurShown();
        // Only first overrides the hidden event, so second adds nothing here.
        service.onBlurHiddenCompleted();
        service.unregisterBlurStatusCallback(first);
        // After the removal only second is left, which gives the final "second shown".
        service.onBlurShown();

        assertEquals(List.of("first shown", "second shown", "first hidden", "second shown"), heard);
    }
}
