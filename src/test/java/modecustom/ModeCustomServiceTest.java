/*
 * Checks that the mode custom service passes entering and leaving the custom page on to its
 * registered callbacks. A callback added twice is heard once, each event reaches only the
 * callbacks that override it, and removing a callback stops later events.
 */
package modecustom;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.api.platform.service.ModeCustomServiceInterface;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ModeCustomServiceTest {
    @Test
    public void enteringAndLeavingTheEditPageReachEachRegisteredCallbackOnce() {
        ModeCustomService service = new ModeCustomService();
        List<String> heard = new ArrayList<>();
        ModeCustomServiceInterface.ModeCustomCallback moreMenu = new ModeCustomServiceInterface.ModeCustomCallback() {
            @Override
            public void onExitModeCustom(boolean selectMode) {
                heard.add("menu exit " + selectMode);
            }
        };
        ModeCustomServiceInterface.ModeCustomCallback editPage = new ModeCustomServiceInterface.ModeCustomCallback() {
            @Override
            public void onEnterModeCustom(int type, String modeName, int index) {
                heard.add("page enter " + type + " " + modeName + " " + index);
            }
        };
        service.addCallback(moreMenu);
        // Adding the same callback again must not double its delivery, so the expected list holds
        // a single menu exit.
        service.addCallback(moreMenu);
        service.addCallback(editPage);

        service.onEnterModeCustom(ModeCustomServiceInterface.ENTER_TYPE_LONG_CLICK, "Portrait", 2);
        service.onExitModeCustom(true);
        service.removeCallback(moreMenu);
        // After the removal no registered callback overrides the exit event, so this false exit
        // leaves the list as it was.
        service.onExitModeCustom(false);

        // The entry type constant prints as 1 here; the test relies on that value.
        assertEquals(List.of("page enter 1 Portrait 2", "menu exit true"), heard);
    }
}
