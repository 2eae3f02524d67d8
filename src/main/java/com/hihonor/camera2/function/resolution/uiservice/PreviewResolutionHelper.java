package com.hihonor.camera2.function.resolution.uiservice;

import android.util.Size;

import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SizeUtil;

/**
 * The preview sizes of the twins video modes: the full preview, from the twins video resolution
 * chosen, and the parts of it the main (bayer) and sub (mono) cameras fill in the current twins
 * video mode.
 */
public final class PreviewResolutionHelper {
    private static final Size DEFAULT_PREVIEW_SIZE = new Size(1920, 1080);

    /**
     * Modes whose names hold this show the sub camera as a picture in the main one's.
     */
    private static final String PIC_IN_PIC = "PicInPic";

    private static volatile String twinsVideoMode;

    private PreviewResolutionHelper() {
    }

    /**
     * The twins video resolution chosen, as "WxH" (with an optional "_fps"), or null while none
     * is.
     *
     * @return the resolution
     */
    public static String getCurrentResolution() {
        return PreferencesUtil.readString("persist_on_awhile", "twins_video_resolution_extension", null);
    }

    public static void setTwinsVideoMode(String modeName) {
        twinsVideoMode = modeName;
    }

    /**
     * The preview size of the resolution chosen, 1920x1080 while none is.
     *
     * @return the preview size
     */
    public static Size getPreviewSize() {
        Size size = SizeUtil.convertSizeStringToSize(getCurrentResolution());
        return size == null ? DEFAULT_PREVIEW_SIZE : size;
    }

    public static Size getFullPreviewSize() {
        return getPreviewSize();
    }

    /**
     * The main camera's part: the full preview in a picture-in-picture mode, else half its width,
     * the screen being split between the two cameras.
     *
     * @return the main camera's preview size
     */
    public static Size getBayerPreviewSize() {
        return getPartPreviewSize();
    }

    /**
     * The sub camera's part, streamed at the same size as the main camera's.
     *
     * @return the sub camera's preview size
     */
    public static Size getMonoPreviewSize() {
        return getPartPreviewSize();
    }

    private static Size getPartPreviewSize() {
        Size full = getFullPreviewSize();
        String mode = twinsVideoMode;
        if (mode != null && mode.contains(PIC_IN_PIC)) {
            return full;
        }
        return new Size(full.getWidth() / 2, full.getHeight());
    }
}
