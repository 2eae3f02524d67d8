/*
 * Checks that choosing a title that matches no item does not overwrite the remembered choice. The
 * controller reports each change to the listener, which here appends to changes: 1 for the beauty
 * title and -1 for the unknown title. restoreSelectedTitle adds nothing to that list, and
 * afterwards getSelectTitle still returns the beauty title.
 */
package com.hihonor.camera2.function.highlight.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighLightSwitcherControllerTest {
    @Test
    public void aTitleOfNoItemKeepsTheLastChosenOneForTheRestore() {
        Context context = RuntimeEnvironment.getApplication();
        // The context and preferences are set up before the controller is built.
        AppUtil.setContext(context);
        PreferencesUtil.init(context);
        List<Integer> changes = new ArrayList<>();
        HighLightSwitcherController controller = new HighLightSwitcherController(changes::add);
        String beauty = context.getString(R.string.casio_beauty_title);

        controller.onTitleChange(beauty);
        controller.onTitleChange("no such title");
        controller.restoreSelectedTitle();

        assertEquals(beauty, controller.getSelectTitle());
        // Only two entries are present, so restoring the title did not notify the listener.
        assertEquals(Arrays.asList(1, -1), changes);
    }
}
