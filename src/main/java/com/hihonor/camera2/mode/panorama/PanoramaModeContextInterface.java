package com.hihonor.camera2.mode.panorama;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Size;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaParameter;
import com.hihonor.camera2.mode.panorama.state.AbstractPanoramaState;
import com.hihonor.camera2.mode.panorama.ui.back.BackPanoramaGuideBar;
import com.hihonor.camera2.mode.panorama.ui.front.FrontPanoramaGuideBar;
import com.hihonor.camera2.utils.PluginContext;

/**
 * Panorama mode context interface
 *
 */
public interface PanoramaModeContextInterface {
    /**
     * Get the back Panorama Guide Bar view.
     *
     * @return back Panorama Guide Bar view.
     */
    BackPanoramaGuideBar getBackPanoramaGuideBar();

    /**
     * Get the mode context.
     *
     * @return the mode context.
     */
    Context getContext();

    /**
     * Get the current state.
     *
     * @return the current state.
     */
    AbstractPanoramaState getCurrentState();

    /**
     * Get the front Panorama Guide Bar view.
     *
     * @return front Panorama Guide Bar view.
     */
    FrontPanoramaGuideBar getFrontPanoramaGuideBar();

    /**
     * Get the Front Panorama Parameter.
     *
     * @return the Front Panorama Parameter.
     */
    FrontPanoramaParameter getFrontPanoramaParameter();

    /**
     * Get is full screen page on.
     *
     * @return is full screen page on.
     */
    boolean getFullScreenPageOn();

    /**
     * Get gps location.
     *
     * @return the GPS location.
     */
    Location getGpsLocation();

    /**
     * Get mode.
     *
     * @return the mode.
     */
    Mode getMode();

    /**
     * Get the orientation in degrees.
     *
     * @return the orientation in degrees.
     */
    int getOrientation();

    /**
     * Get platform service.
     *
     * @return the platform service.
     */
    PlatformService getPlatformService();

    /**
     * Get plugin context.
     *
     * @return the plugin context.
     */
    PluginContext getPluginContext();

    /**
     * Get post picture size.
     *
     * @return the post picture size.
     */
    Size getPostPictureSize();

    /**
     * Get preferences.
     *
     * @return the preferences.
     */
    SharedPreferences getPreferences();

    /**
     * Get the preview layout size.
     *
     * @return the preview layout size.
     */
    Size getPreviewLayoutSize();

    /**
     * Get the preview size.
     *
     * @return the preview size.
     */
    Size getPreviewSize();

    /**
     * Get storage service.
     *
     * @return the storage service.
     */
    StorageService getStorageService();

    /**
     * Get thumbnail service.
     *
     * @return the thumbnail service.
     */
    ThumbnailService getThumbnailService();

    /**
     * Get tip configuration.
     *
     * @return the tip configuration.
     */
    TipConfiguration getTipConfiguration();

    /**
     * Get tips service.
     *
     * @return the tips service.
     */
    TipsPlatformService getTipService();

    /**
     * Get the UI controller.
     *
     * @return the UI controller.
     */
    UiController getUiController();
}
