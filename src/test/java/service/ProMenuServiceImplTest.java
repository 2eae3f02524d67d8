/*
 * Checks that the pro menu service, once bound in the platform service, answers title and level
 * two queries through the executor bound under the same class. It also relays menu events to
 * callbacks, each added once. After the executor is unbound, the queries fall back to null and
 * false.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.platform.service.ProMenuExecutor;
import com.hihonor.camera2.api.platform.service.ProMenuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProMenuServiceImplTest {
    /**
     * An executor fixed to report "ISO" as the level one title and level two as showing.
     */
    private static final ProMenuExecutor SHOWING_ISO = new ProMenuExecutor() {
        @Override
        public String getLevelOneOptionTitle() {
            return "ISO";
        }

        @Override
        public boolean isLevel2Showing() {
            return true;
        }
    };

    @Test
    public void theServiceAnswersFromThePlatformsBoundMenuAndTellsItsCallbacks() {
        PlatformServiceImpl platform = new PlatformServiceImpl();
        // The executor is bound before the service. Unbinding it later changes the service's
        // answers, so the service does not keep what it read earlier.
        platform.bindExecutor(ProMenuService.class, SHOWING_ISO);
        ProMenuServiceImpl service = new ProMenuServiceImpl();
        platform.bindService(ProMenuService.class, service);
        assertSame(service, platform.getService(ProMenuService.class));
        assertEquals("ISO", service.getLevelOneOptionTitle());
        assertTrue(service.isLevel2Showing());

        List<String> heard = new ArrayList<>();
        ProMenuService.MenuChangedCallback callback = new ProMenuService.MenuChangedCallback() {
            @Override
            public void onLevelOneClicked(boolean isBubblePartShowing) {
                heard.add("level one " + isBubblePartShowing);
            }

            @Override
            public void onNotifyShowBubbleText() {
                heard.add("bubble");
            }
        };
        service.addMenuChangedCallback(callback);
        // The second add is ignored, since each event appears once in the expected list.
        service.addMenuChangedCallback(callback);
        service.onLevelOneClicked(true);
        service.onNotifyShowBubbleText();
        service.removeMenuChangedCallback(callback);
        // The callback was removed, so this click is not heard.
        service.onLevelOneClicked(false);
        assertEquals(List.of("level one true", "bubble"), heard);

        platform.unbindExecutor(ProMenuService.class);
        assertNull(service.getLevelOneOptionTitle());
        assertFalse(service.isLevel2Showing());
    }
}
