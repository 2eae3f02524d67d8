/*
 * Builds the characteristics service under a plain Application, binds it with an empty intent and
 * reads its capability set through the theme interface it returns. Setup runs in a fixed order:
 * the app utilities get the application, then the service is created, then bound.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.RemoteException;

import com.hihonor.camera.IThemeInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CharacteristicsServiceTest {
    @Test
    public void aBoundClientReadsTheCameraCapabilitySet() throws RemoteException {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        CharacteristicsService service = Robolectric.buildService(CharacteristicsService.class).create().get();
        // The binder from onBind is cast straight to the interface, so the client calls the
        // service in-process with no proxy between them.
        IThemeInterface theme = (IThemeInterface) service.onBind(new Intent());
        // a back camera without story movement
        assertEquals("00010000000000", theme.getHwCameraCharacteristics().getString("capabilityset"));
    }
}
