/*
 * Builds one BuiltinPluginRegistry by loading each activator class in ACTIVATORS by name through
 * reflection. Each class is created with its no-argument constructor and its start is called with
 * the shared registry, in list order on the calling thread. Class.forName also initialises each
 * class, so its static code runs during load. Activators are not kept after start returns; only
 * the registry carries what they registered, and the caller receives it. Each call starts every
 * activator again into a new registry.
 */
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

    /**
     * Only static members; no instances are made.
     */
    private BuiltinPluginLoader() {
    }

    /**
     * The activator classes of all built-in plugins, by name.
     */
    static final List<String> ACTIVATORS = Arrays.asList(
            "com.hihonor.camera2.function.abnormalsdcarddetect.Activator",
            "com.hihonor.camera2.function.bdreporter.Activator",
            "com.hihonor.camera2.function.collaboraterecommend.Activator",
            "com.hihonor.camera2.function.dualcamerastatus.Activator",
            "com.hihonor.camera2.function.externalflash.Activator",
            "com.hihonor.camera2.function.eyedetection.Activator",
            "com.hihonor.camera2.function.facedetection.Activator",
            "com.hihonor.camera2.function.fairlight.Activator",
            "com.hihonor.camera2.function.flash.Activator",
            "com.hihonor.camera2.function.focus.Activator",
            "com.hihonor.camera2.function.frontgesturecapture.Activator",
            "com.hihonor.camera2.function.guidance.Activator",
            "com.hihonor.camera2.function.highqualitymodecapture.Activator",
            "com.hihonor.camera2.function.highvideofps.Activator",
            "com.hihonor.camera2.function.horizonlevel.Activator",
            "com.hihonor.camera2.function.intelligencescene.Activator",
            "com.hihonor.camera2.function.keyevent.Activator",
            "com.hihonor.camera2.function.lcd.Activator",
            "com.hihonor.camera2.function.location.Activator",
            "com.hihonor.camera2.function.magicmomentService.Activator",
            "com.hihonor.camera2.function.mdm.Activator",
            "com.hihonor.camera2.function.mirror.Activator",
            "com.hihonor.camera2.function.motiondetect.Activator",
            "com.hihonor.camera2.function.movievideo.Activator",
            "com.hihonor.camera2.function.onetakegesturerecognition.Activator",
            "com.hihonor.camera2.function.overhot.Activator",
            "com.hihonor.camera2.function.portraitmovie.Activator",
            "com.hihonor.camera2.function.pro.Activator",
            "com.hihonor.camera2.function.radar.Activator",
            "com.hihonor.camera2.function.resolution.Activator",
            "com.hihonor.camera2.function.screen.Activator",
            "com.hihonor.camera2.function.settingentry.Activator",
            "com.hihonor.camera2.function.simpleparameter.Activator",
            "com.hihonor.camera2.function.smartcapturescene.Activator",
            "com.hihonor.camera2.function.smartcapturescene.CoreActivator",
            "com.hihonor.camera2.function.smartfocus.Activator",
            "com.hihonor.camera2.function.smartscene.Activator",
            "com.hihonor.camera2.function.stereo.Activator",
            "com.hihonor.camera2.function.storage.Activator",
            "com.hihonor.camera2.function.superzoom.Activator",
            "com.hihonor.camera2.function.thumbnail.Activator",
            "com.hihonor.camera2.function.timercapture.Activator",
            "com.hihonor.camera2.function.timingdetect.Activator",
            "com.hihonor.camera2.function.videohdr.Activator",
            "com.hihonor.camera2.function.volumekey.Activator",
            "com.hihonor.camera2.function.whitebalance.Activator",
            "com.hihonor.camera2.function.zoom.Activator",
            "com.hihonor.camera2.mode.aperturephoto.Activator",
            "com.hihonor.camera2.mode.argifmode.Activator",
            "com.hihonor.camera2.mode.beauty.Activator",
            "com.hihonor.camera2.mode.beautyvideo.Activator",
            "com.hihonor.camera2.mode.beautywhiteblack.Activator",
            "com.hihonor.camera2.mode.burst.Activator",
            "com.hihonor.camera2.mode.dualvideo.Activator",
            "com.hihonor.camera2.mode.hdr.Activator",
            "com.hihonor.camera2.mode.lightpainting.Activator",
            "com.hihonor.camera2.mode.livephoto.Activator",
            "com.hihonor.camera2.mode.movie.Activator",
            "com.hihonor.camera2.mode.panorama.Activator",
            "com.hihonor.camera2.mode.panorama.arcsoft.Activator",
            "com.hihonor.camera2.mode.photo.Activator",
            "com.hihonor.camera2.mode.prophoto.Activator",
            "com.hihonor.camera2.mode.prowhiteblackphoto.Activator",
            "com.hihonor.camera2.mode.refocus.Activator",
            "com.hihonor.camera2.mode.slowmotion.Activator",
            "com.hihonor.camera2.mode.staggerhdr.Activator",
            "com.hihonor.camera2.mode.story.Activator",
            "com.hihonor.camera2.mode.supercamera.Activator",
            "com.hihonor.camera2.mode.supermacro.Activator",
            "com.hihonor.camera2.mode.supernight.Activator",
            "com.hihonor.camera2.mode.superslowmotion.Activator",
            "com.hihonor.camera2.mode.timelapse.Activator",
            "com.hihonor.camera2.mode.ultrahighpixel.Activator",
            "com.hihonor.camera2.mode.video.Activator",
            "com.hihonor.camera2.mode.videotrack.Activator",
            "com.hihonor.camera2.mode.vlog.Activator",
            "com.hihonor.camera2.mode.watermark.Activator",
            "com.hihonor.camera2.mode.whiteblack.Activator"
    );

    /**
     * Start every built-in plugin's activator with a new registry.
     *
     * @return the registry holding what the activators registered
     */
    public static BuiltinPluginRegistry load() {
        // A new registry for every call, so two calls give two separate registries and run every
        // activator twice.
        BuiltinPluginRegistry registry = new BuiltinPluginRegistry();
        // Each class must be a BuiltinPluginActivator with a no-argument constructor, which
        // getDeclaredConstructor finds even when it is not public; an inaccessible constructor
        // makes newInstance throw IllegalAccessException, caught below. The names are fixed
        // strings, so a renamed or moved activator class simply fails to load and is logged.
        for (String name : ACTIVATORS) {
            // A plugin that is not in this build or fails to start is left out; the others still register.
            try {
                ((BuiltinPluginActivator) Class.forName(name).getDeclaredConstructor().newInstance())
                        .start(registry);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // The catch covers a missing class or constructor, an exception thrown by the
                // constructor (InvocationTargetException), a class that is not an activator
                // (ClassCastException) and any runtime exception from start. Entries an activator
                // registered before throwing stay in the registry. Errors such as
                // ExceptionInInitializerError from a static initialiser or a LinkageError are not
                // caught and end the whole load.
                Logger.e(TAG, "start " + name + " failed", e);
            }
        }
        // The function count adds function plugins to plain functions: for example, 4 function
        // plugins and 6 functions log as 10 functions, next to the mode count.
        Logger.d(TAG, "loaded " + registry.getModes().size() + " modes, "
                + (registry.getFunctionPlugins().size() + registry.getFunctions().size()) + " functions");
        // Failed activators are only logged, so the registry may hold fewer plugins than
        // ACTIVATORS names, and the return value does not tell which ones are missing.
        return registry;
    }
}
