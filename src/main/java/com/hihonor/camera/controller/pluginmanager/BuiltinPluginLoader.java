package com.hihonor.camera.controller.pluginmanager;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegistry;

import java.util.Arrays;
import java.util.List;

/**
 * Runs the activator of every built-in plugin, which registers the plugin's modes and functions,
 * and hands what they registered to the plugin manager.
 */
public final class BuiltinPluginLoader {
    private static final String TAG = "BuiltinPluginLoader";

    private BuiltinPluginLoader() {
    }

    /**
     * The activators of all built-in plugins.
     *
     * @return a new instance of every activator
     */
    static List<BuiltinPluginActivator> getActivators() {
        return Arrays.asList(
                new com.hihonor.camera2.function.bdreporter.Activator(),
                new com.hihonor.camera2.function.collaboraterecommend.Activator(),
                new com.hihonor.camera2.function.dualcamerastatus.Activator(),
                new com.hihonor.camera2.function.facedetection.Activator(),
                new com.hihonor.camera2.function.focus.Activator(),
                new com.hihonor.camera2.function.guidance.Activator(),
                new com.hihonor.camera2.function.highvideofps.Activator(),
                new com.hihonor.camera2.function.horizonlevel.Activator(),
                new com.hihonor.camera2.function.intelligencescene.Activator(),
                new com.hihonor.camera2.function.keyevent.Activator(),
                new com.hihonor.camera2.function.mdm.Activator(),
                new com.hihonor.camera2.function.motiondetect.Activator(),
                new com.hihonor.camera2.function.movievideo.Activator(),
                new com.hihonor.camera2.function.onetakegesturerecognition.Activator(),
                new com.hihonor.camera2.function.overhot.Activator(),
                new com.hihonor.camera2.function.portraitmovie.Activator(),
                new com.hihonor.camera2.function.pro.Activator(),
                new com.hihonor.camera2.function.radar.Activator(),
                new com.hihonor.camera2.function.screen.Activator(),
                new com.hihonor.camera2.function.simpleparameter.Activator(),
                new com.hihonor.camera2.function.smartcapturescene.Activator(),
                new com.hihonor.camera2.function.smartcapturescene.CoreActivator(),
                new com.hihonor.camera2.function.smartfocus.Activator(),
                new com.hihonor.camera2.function.smartscene.Activator(),
                new com.hihonor.camera2.function.stereo.Activator(),
                new com.hihonor.camera2.function.storage.Activator(),
                new com.hihonor.camera2.function.superzoom.Activator(),
                new com.hihonor.camera2.function.thumbnail.Activator(),
                new com.hihonor.camera2.function.timingdetect.Activator(),
                new com.hihonor.camera2.function.videohdr.Activator(),
                new com.hihonor.camera2.function.zoom.Activator(),
                new com.hihonor.camera2.mode.aperturephoto.Activator(),
                new com.hihonor.camera2.mode.argifmode.Activator(),
                new com.hihonor.camera2.mode.beauty.Activator(),
                new com.hihonor.camera2.mode.beautyvideo.Activator(),
                new com.hihonor.camera2.mode.beautywhiteblack.Activator(),
                new com.hihonor.camera2.mode.burst.Activator(),
                new com.hihonor.camera2.mode.dualvideo.Activator(),
                new com.hihonor.camera2.mode.hdr.Activator(),
                new com.hihonor.camera2.mode.lightpainting.Activator(),
                new com.hihonor.camera2.mode.livephoto.Activator(),
                new com.hihonor.camera2.mode.movie.Activator(),
                new com.hihonor.camera2.mode.panorama.Activator(),
                new com.hihonor.camera2.mode.panorama.arcsoft.Activator(),
                new com.hihonor.camera2.mode.photo.Activator(),
                new com.hihonor.camera2.mode.prophoto.Activator(),
                new com.hihonor.camera2.mode.prowhiteblackphoto.Activator(),
                new com.hihonor.camera2.mode.refocus.Activator(),
                new com.hihonor.camera2.mode.slowmotion.Activator(),
                new com.hihonor.camera2.mode.staggerhdr.Activator(),
                new com.hihonor.camera2.mode.story.Activator(),
                new com.hihonor.camera2.mode.supercamera.Activator(),
                new com.hihonor.camera2.mode.supermacro.Activator(),
                new com.hihonor.camera2.mode.supernight.Activator(),
                new com.hihonor.camera2.mode.superslowmotion.Activator(),
                new com.hihonor.camera2.mode.timelapse.Activator(),
                new com.hihonor.camera2.mode.ultrahighpixel.Activator(),
                new com.hihonor.camera2.mode.video.Activator(),
                new com.hihonor.camera2.mode.videotrack.Activator(),
                new com.hihonor.camera2.mode.vlog.Activator(),
                new com.hihonor.camera2.mode.watermark.Activator(),
                new com.hihonor.camera2.mode.whiteblack.Activator()
        );
    }

    /**
     * Start every built-in plugin's activator with a new registry.
     *
     * @return the registry holding what the activators registered
     */
    public static BuiltinPluginRegistry load() {
        BuiltinPluginRegistry registry = new BuiltinPluginRegistry();
        for (BuiltinPluginActivator activator : getActivators()) {
            // A plugin that fails to start is left out; the others still register.
            try {
                activator.start(registry);
            } catch (RuntimeException e) {
                Logger.e(TAG, "start " + activator.getClass().getName() + " failed", e);
            }
        }
        Logger.d(TAG, "loaded " + registry.getModes().size() + " modes, "
                + (registry.getFunctionPlugins().size() + registry.getFunctions().size()) + " functions");
        return registry;
    }
}
