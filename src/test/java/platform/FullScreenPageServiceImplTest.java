/*
 * Checks that a full screen page shown and hidden through a page switcher is reported to the full
 * screen page service, which listens to the switcher. The service records the view being shown and
 * relays show and hide to its callbacks. The main page is a reflection proxy, so the switcher can
 * be built without a real page.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.ui.page.FullScreenPage;
import com.hihonor.camera2.ui.page.Page;
import com.hihonor.camera2.ui.page.PageSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FullScreenPageServiceImplTest {
    @Test
    public void aFullScreenPageShownOrHiddenByThePageSwitcherIsToldToTheCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler answers false for every boolean method and null for every other one, so the
        // proxy page does nothing of its own.
        Page mainPage = (Page) Proxy.newProxyInstance(Page.class.getClassLoader(), new Class<?>[] {Page.class},
                (self, method, args) -> method.getReturnType() == boolean.class ? false : null);
        PageSwitcher switcher = new PageSwitcher(mainPage, null);
        FullScreenPageServiceImpl service = new FullScreenPageServiceImpl();
        // The service learns of page changes only because it is added as a switcher listener here;
        // without this the callback would hear nothing.
        switcher.addListener(service);
        List<String> events = new ArrayList<>();
        service.addFullScreenPageCallBack(new FullScreenPageService.FullScreenPageCallBack() {
            @Override
            public void onShow(FullScreenView fullScreenView) {
                // The callback gets the same view object that was set on the page, so the tag read
                // back is "menu".
                events.add("show " + ((SimpleFullScreenView) fullScreenView).getTag());
            }

            @Override
            public void onHide() {
                events.add("hide");
            }
        });
        FullScreenPage page = new FullScreenPage(activity);
        SimpleFullScreenView content = new SimpleFullScreenView(new View(activity));
        content.setTag("menu");
        page.setView(content);
        // The page is added to the switcher before it is shown, because the test relies on the
        // switcher relaying the page's show and hide.
        switcher.addPage(page);

        page.show();
        assertEquals(content, service.getShownFullScreenView());
        page.hide();
        // Hiding the page clears the recorded view back to null.
        assertNull(service.getShownFullScreenView());
        assertEquals(Arrays.asList("show menu", "hide"), events);
    }
}
