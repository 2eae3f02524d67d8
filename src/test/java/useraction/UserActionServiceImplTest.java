/*
 * Checks the three registries of UserActionServiceImpl: action callbacks, barriers and key-event
 * callbacks. Each test uses a fresh instance, adds, fires or removes entries, and asserts through
 * a recording list or the boolean results the service returns.
 */
package useraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UserActionServiceImplTest {
    @Test
    public void actionsReachEachCallbackOnceEvenBehindBarriers() {
        UserActionServiceImpl service = new UserActionServiceImpl();
        List<Object> seen = new ArrayList<>();
        UserActionService.ActionCallback callback = new UserActionService.ActionCallback() {
            @Override
            public void onAction(UserActionService.UserAction action, Object obj) {
                seen.add(obj);
            }
        };
        service.addActionCallback(callback);
        service.addActionCallback(callback);
        service.insertBarrier(new UserActionBarrier(UserActionBarrier.Type.ALL));
        service.onAction(UserActionService.UserAction.values()[0], "first");
        service.removeActionCallback(callback);
        service.onAction(UserActionService.UserAction.values()[0], "second");
        assertEquals(List.of("first"), seen);
    }

    @Test
    public void barriersAreKeptByTypeUntilRemoved() {
        UserActionServiceImpl service = new UserActionServiceImpl();
        UserActionBarrier switchCamera = new UserActionBarrier(UserActionBarrier.Type.SWITCH_CAMERA);
        UserActionBarrier backKey = new UserActionBarrier(UserActionBarrier.Type.BACK_KEY);
        UserActionBarrier otherBackKey = new UserActionBarrier(UserActionBarrier.Type.BACK_KEY);
        UserActionBarrier shutter = new UserActionBarrier(UserActionBarrier.Type.SHUTTER);
        // Inserting the same barrier object a second time returns false.
        assertTrue(service.insertBarrier(switchCamera));
        assertFalse(service.insertBarrier(switchCamera));
        service.insertBarrier(backKey);
        service.insertBarrier(otherBackKey);
        service.insertBarrier(shutter);
        // hasBarrier(ALL) is false because no barrier of type ALL was inserted, even though three
        // other types are present.
        assertFalse(service.hasBarrier(UserActionBarrier.Type.ALL));

        // Afterwards otherBackKey is the only BACK_KEY barrier left: once it is removed,
        // hasBarrier(BACK_KEY) turns false, so backKey was dropped by this call.
        service.removeAllBarriersExcept(List.of(otherBackKey), List.of(UserActionBarrier.Type.BACK_KEY));
        assertTrue(service.hasBarrier(UserActionBarrier.Type.BACK_KEY));
        assertTrue(service.removeBarrier(otherBackKey));
        assertFalse(service.hasBarrier(UserActionBarrier.Type.BACK_KEY));

        // Keeps only the switch-camera barrier; removeAllBarriers then returns true while it
        // removes something and false once nothing is left.
        service.removeAllBarriersExceptSwitchCamera();
        assertFalse(service.hasBarrier(UserActionBarrier.Type.SHUTTER));
        assertTrue(service.hasBarrier(UserActionBarrier.Type.SWITCH_CAMERA));
        assertTrue(service.removeAllBarriers());
        assertFalse(service.removeAllBarriers());
    }

    @Test
    public void keyEventsReachEachKeyCallbackWithTheirSourceAndNotTheServiceItself() {
        UserActionServiceImpl service = new UserActionServiceImpl();
        List<UserActionService.KeyEventFrom> seen = new ArrayList<>();
        // The lambda is added twice but logs the media-session event once; after it is removed,
        // the physical-key event reaches nothing. The service is also registered as its own key
        // callback, and onKeyEvent must still return.
        UserActionService.KeyEventCallback callback = (keyEvent, from) -> seen.add(from);
        service.addKeyEventCallback(callback);
        service.addKeyEventCallback(callback);
        service.addKeyEventCallback(service);
        service.onKeyEvent(null, UserActionService.KeyEventFrom.KEY_EVENT_FROM_MEDIA_SESSION);
        service.removeKeyEventCallback(callback);
        service.onKeyEvent(null, UserActionService.KeyEventFrom.KEY_EVENT_FROM_PHYSICAL);
        assertEquals(List.of(UserActionService.KeyEventFrom.KEY_EVENT_FROM_MEDIA_SESSION), seen);
    }
}
