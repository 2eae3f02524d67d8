/*
 * Checks that the page switcher moves a dragged mode onto an empty page appended after the first
 * page. Both modes start on page 0 of a pager adapter that holds two modes per page. addNewPage
 * appends an empty page, and onPageDataSwitch(1, video) moves video onto it.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.view.edit.FixedViewPagerAdapter;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagesSwitcherTest {
    @Test
    public void aModeDraggedOntoANewEmptyPageMovesThere() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        ModeInfo photo = new ModeInfo("test.PhotoMode", "Photo", 0);
        ModeInfo video = new ModeInfo("test.VideoMode", "Video", 1);
        FixedViewPagerAdapter pages = new FixedViewPagerAdapter(new ArrayList<>(Arrays.asList(photo, video)),
                RuntimeEnvironment.getApplication(), UiType.PHONE, 2);
        pages.addNewPage();
        PagesSwitcher<ModeInfo> switcher = new PagesSwitcher<>(pages);
        // video's extra is set to 0, the index of the page it sits on before the switch.
        video.setExtra(0);

        switcher.onPageDataSwitch(1, video);

        // Page 0 keeps only photo, so video was taken off it rather than copied to page 1.
        assertEquals(Arrays.asList(photo), switcher.getPage(0).datas);
        assertEquals(Arrays.asList(video), switcher.getPage(1).datas);
    }
}
