/*
 * Runs the display-mode pre-capture handler once on a fresh capture parameter. The promise records
 * whether done or cancel is called. The test checks the values the handler writes and that it
 * resolves the promise during the call.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DisplayModePreCaptureHandlerTest {
    @Test
    public void everyShotCarriesTheDisplayModeAndGoesOnAtOnce() {
        // the collaborating display is told as the main one
        AppUtil.setDisplayMode(4);
        // The list keeps the calls in order, so a cancel or a second done would fail the final
        // equality.
        List<String> promised = new ArrayList<>();
        CaptureParameter parameter = new CaptureParameter();
        new DisplayModePreCaptureHandler().handle(parameter, new Promise() {
            @Override
            public void done() {
                promised.add("done");
            }

            @Override
            public void cancel() {
                promised.add("cancel");
            }
        });
        // With display mode 4 set, the handler stores the string "2" under displayMode.
        assertEquals("2", parameter.getParameter("displayMode"));
        // a phone that neither folds nor stands adds no fold or stand values
        assertFalse(parameter.getCaptureParameters().containsKey("foldState"));
        assertFalse(parameter.getCaptureParameters().containsKey("stentAspect"));
        // The check follows handle directly with no wait, so done must come synchronously inside
        // handle.
        assertEquals(List.of("done"), promised);
    }
}
