package com.hihonor.camera2.function.smartcapturescene;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.SmartStatusPersister;

/**
 * The smart capture card in the smart super night mode that the card's super night suggestion
 * switched to. It shares the photo extension's card and saved status, and goes on showing the card
 * there: the suggestion never switches into the mode it is already in. Leaving goes through the
 * card's normal button, which tells the assistant the user left super night.
 */
public class SmartSuperNightExtension extends SmartCaptureScene2Extension {
    public SmartSuperNightExtension(FunctionConfiguration configuration, SmartStatusPersister persister,
            SmartCaptureSceneHelper smartCaptureTipGenerator) {
        super(null, configuration, persister, smartCaptureTipGenerator);
    }

    @Override
    protected void changeModeOrRefreshUi() {
        refreshUi();
        checkGroupPhotoLayout();
    }
}
