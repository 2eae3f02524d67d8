/*
 * Writes panorama debug output to shared storage, but every public writer except outputData
 * returns at once unless the static isSaveDebugInfo flag is true. Files go under a per-shot folder
 * named from shootingDate, so setShootDateForDebug must run first and createDebugInfoDir next, to
 * make the preview_image and still_image subfolders. Later calls add a settings text file,
 * numbered still images and one final preview JPEG, and they pass numbered preview-frame paths to
 * MorphoPanoramaGP.l. All state is static and shared by every caller, and I/O failures are logged
 * rather than thrown.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileOutputStream;
import com.jalravik.core.MorphoPanoramaGP;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;

/**
 * The type Morpho algo debug info.
 */
public class MorphoAlgoDebugInfo {
    private static final String AOVD_STRING_FORMAT = "aovd:%f%n";
    private static final int BITMAP_QUALITY = 90;
    private static final String BUILD_MODEL_STRING_FORMAT = "build_model:%s%n";
    /**
     * In Android DateFormat, kk is the hour from 1 to 24; the pattern uses only digits, dashes and
     * an underscore, so it can be used directly as a folder name.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd_kk-mm-ss";
    private static final String DEBUG_DEBUG_INFO_PATH = "/morpho_debug_info/";
    private static final String DEBUG_INFO_FILE_NAME = "/settings.txt";
    private static final String DEBUG_INFO_PREVIEW_FILE_NAME = "_preview.jpg";
    private static final String DEBUG_STORAGE_PATH = "/storage/emulated/0/DCIM/Camera";
    private static final String DIRECTION_STRING_FORMAT = "direction:%d%n";
    private static final String DST_IMG_HEIGHT_STRING_FORMAT = "dst_img_height:%d%n";
    private static final String DST_IMG_WIDTH_STRING_FORMAT = "dst_img_width:%d%n";
    private static final String FILE_PATH_SEPARATOR = "/";
    private static final String MOTIONLESS_THRES_STRING_FORMAT = "motionless_thres:%d%n";
    private static final String OUTPUT_ROTATION_STRING_FORMAT = "output_rotation:%d%n";
    private static final String PREVIEW_HEIGHT_STRING_FORMAT = "preview_height:%d%n";
    private static final String PREVIEW_IMAGE_DEBUG_DIR = "preview_image";
    /**
     * For example, imageNumber 7 gives .../preview_image/p_00007.jpg; %05d pads to five digits,
     * and larger numbers simply get longer.
     */
    private static final String PREVIEW_IMAGE_FORMAT = "%s/%s/p_%05d.jpg";
    private static final String PREVIEW_IMAGE_SAVE_FORMAT = "%s/%s";
    private static final String PREVIEW_IMG_HEIGHT_STRING_FORMAT = "preview_img_height:%d%n";
    private static final String PREVIEW_IMG_WIDTH_STRING_FORMAT = "preview_img_width:%d%n";
    private static final String PREVIEW_SHRINK_RATIO_STRING_FORMAT = "preview_shrink_ratio:%d%n";
    private static final String PREVIEW_WIDTH_STRING_FORMAT = "preview_width:%d%n";
    /**
     * For example, pictureId 3 and previewCount 42 give .../still_image/s_00003_00042.jpg.
     */
    private static final String SAVE_STILL_IMAGE_FORMAT = "%s/%s/s_%05d_%05d.jpg";
    private static final String STILL_HEIGHT_STRING_FORMAT = "still_height:%d%n";
    private static final String STILL_IMAGE_DEBUG_DIR = "still_image";
    private static final String STILL_WIDTH_STRING_FORMAT = "still_width:%d%n";
    private static final String TAG = MorphoAlgoDebugInfo.class.getSimpleName();
    private static final String USE_THRES_STRING_FORMAT = "use_thres:%d%n";
    /**
     * Gates every writer except outputData; as a static boolean it starts out false.
     */
    private static boolean isSaveDebugInfo;
    /**
     * The per-shot name used for the debug folder and as the stem of the last preview JPEG; only
     * setShootDateForDebug sets it.
     */
    private static String shootingDate;

    private MorphoAlgoDebugInfo() {
    }

    /**
     * Create debug info dir.
     */
    public static void createDebugInfoDir() {
        if (!isSaveDebugInfo) {
            return;
        }
        // Both subfolders sit under the per-shot folder, and mkdirs also creates any missing
        // parents. A failure is only logged, so later file writes into that folder then fail with
        // a logged FileNotFoundException.
        String previewImageDir = String.format(Locale.ENGLISH, PREVIEW_IMAGE_SAVE_FORMAT, getDebugInfoDir(), PREVIEW_IMAGE_DEBUG_DIR);
        File debugDir = new File(previewImageDir);
        if (!debugDir.exists() && !debugDir.mkdirs()) {
            Logger.e(TAG, "mkdirs failure: " + previewImageDir);
        }
        String stillImageDir = String.format(Locale.ENGLISH, PREVIEW_IMAGE_SAVE_FORMAT, getDebugInfoDir(), STILL_IMAGE_DEBUG_DIR);
        File stillDebugDir = new File(stillImageDir);
        if (!stillDebugDir.exists() && !stillDebugDir.mkdirs()) {
            Logger.e(TAG, "mkdirs failure: " + stillImageDir);
        }
    }

    private static String getDateString(long time) {
        return DateFormat.format(DATE_FORMAT, time).toString();
    }

    private static String getDebugInfoDir() {
        // Gives /storage/emulated/0/DCIM/Camera/morpho_debug_info/ followed by shootingDate, with
        // no trailing slash, so callers join it with a "/" in a format string or with a name that
        // starts with "/".
        return DEBUG_STORAGE_PATH + DEBUG_DEBUG_INFO_PATH + shootingDate;
    }

    /**
     * Output data.
     *
     * @param data     the data
     * @param filePath the file path
     */
    public static void outputData(ByteBuffer data, String filePath) {
        // A single write call sends the bytes from the data buffer's position toward its limit and
        // advances that position; if the folder is missing, the open fails and the method returns
        // after logging.
        FileChannel outChanel = null;
        try {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath));
                outChanel = fileOutputStream.getChannel();
                outChanel.write(data);
            } catch (FileNotFoundException e) {
                Logger.e(TAG, "fileOutputStream FileNotFoundException." + CameraUtil.getExceptionMessage(e));
            } catch (IOException e2) {
                Logger.e(TAG, "fileOutputStream IOException." + CameraUtil.getExceptionMessage(e2));
                // After an IOException, the channel is closed below only if it was opened.
                if (outChanel == null) {
                    return;
                }
            }
            if (outChanel == null) {
                return;
            }
            try {
                outChanel.close();
            } catch (IOException e3) {
                Logger.e(TAG, "outChanel close exception.");
            }
        } catch (Throwable th) {
            if (outChanel != null) {
                try {
                    outChanel.close();
                } catch (IOException e4) {
                    Logger.e(TAG, "outChanel close exception.");
                }
            }
            throw th;
        }
    }

    /**
     * Save last preview image.
     *
     * @param bitmap the bitmap
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE", "OS_OPEN_STREAM_EXCEPTION_PATH"})
    public static void saveLastPreviewImage(@NonNull Bitmap bitmap) {
        if (!isSaveDebugInfo) {
            return;
        }
        // Unlike the other outputs, this file goes directly into the Camera folder as shootingDate
        // + "_preview.jpg", not into the per-shot debug folder.
        String lastPreviewImageName = "/storage/emulated/0/DCIM/Camera/" + shootingDate + DEBUG_INFO_PREVIEW_FILE_NAME;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(new File(lastPreviewImageName));
            // Compresses to JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, BITMAP_QUALITY, stream);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "fileOutputStream FileNotFoundException." + CameraUtil.getExceptionMessage(e));
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    Logger.e(TAG, e2.getMessage());
                }
            }
        }
    }

    /**
     * Save panorama setting.
     *
     * @param ps           the ps
     * @param useThres     the use thres
     * @param motionThresh the motion thresh
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"DM_DEFAULT_ENCODING"})
    public static void savePanoramaSetting(MorphoPanoramaGP.a ps, int useThres, int motionThresh) {
        if (!isSaveDebugInfo) {
            return;
        }
        String debugInfoTxtName = getDebugInfoDir() + DEBUG_INFO_FILE_NAME;
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            try {
                File info = new File(debugInfoTxtName);
                // Opened in append mode, so each call adds a new block of lines to settings.txt
                // instead of replacing it.
                fileWriter = new FileWriter(info, true);
                bufferedWriter = new BufferedWriter(fileWriter);
                String para = "";
                // Builds one key:value line per setting, each ending in %n, which formats as the
                // platform line separator; each field of ps is written under the label of its
                // format constant, and f is boxed as a Double to match %f.
                String para2 = para + String.format(Locale.ENGLISH, BUILD_MODEL_STRING_FORMAT, Build.MODEL);
                String para3 = para2 + String.format(Locale.ENGLISH, AOVD_STRING_FORMAT, Double.valueOf(ps.f));
                String para4 = para3 + String.format(Locale.ENGLISH, USE_THRES_STRING_FORMAT, Integer.valueOf(useThres));
                String para5 = para4 + String.format(Locale.ENGLISH, MOTIONLESS_THRES_STRING_FORMAT, Integer.valueOf(motionThresh));
                String para6 = para5 + String.format(Locale.ENGLISH, DIRECTION_STRING_FORMAT, Integer.valueOf(ps.a));
                String para7 = para6 + String.format(Locale.ENGLISH, PREVIEW_SHRINK_RATIO_STRING_FORMAT, Integer.valueOf(ps.g));
                String para8 = para7 + String.format(Locale.ENGLISH, PREVIEW_IMG_WIDTH_STRING_FORMAT, Integer.valueOf(ps.h));
                String para9 = para8 + String.format(Locale.ENGLISH, PREVIEW_IMG_HEIGHT_STRING_FORMAT, Integer.valueOf(ps.i));
                String para10 = para9 + String.format(Locale.ENGLISH, DST_IMG_WIDTH_STRING_FORMAT, Integer.valueOf(ps.j));
                String para11 = para10 + String.format(Locale.ENGLISH, DST_IMG_HEIGHT_STRING_FORMAT, Integer.valueOf(ps.k));
                String para12 = para11 + String.format(Locale.ENGLISH, OUTPUT_ROTATION_STRING_FORMAT, Integer.valueOf(ps.l));
                String para13 = para12 + String.format(Locale.ENGLISH, PREVIEW_WIDTH_STRING_FORMAT, Integer.valueOf(ps.b));
                String para14 = para13 + String.format(Locale.ENGLISH, PREVIEW_HEIGHT_STRING_FORMAT, Integer.valueOf(ps.c));
                String para15 = para14 + String.format(Locale.ENGLISH, STILL_WIDTH_STRING_FORMAT, Integer.valueOf(ps.d));
                String para16 = para15 + String.format(Locale.ENGLISH, STILL_HEIGHT_STRING_FORMAT, Integer.valueOf(ps.e));
                bufferedWriter.write(para16);
                // On success both writers are closed here; closing the BufferedWriter first
                // flushes its text into the FileWriter.
                try {
                    bufferedWriter.close();
                    fileWriter.close();
                } catch (IOException e) {
                    Logger.w(TAG, "IOException, msg is " + e.getMessage());
                }
            } catch (IOException e) {
                Logger.w(TAG, "IOException, msg is " + CameraUtil.getExceptionMessage(e));
                // On an I/O failure, whichever writers were created are closed before the method
                // returns.
                try {
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e2) {
                    Logger.w(TAG, "IOException, msg is " + e2.getMessage());
                }
            }
        } catch (Throwable th) {
            // Any other throwable closes the writers in the same way and is then rethrown.
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e4) {
                Logger.w(TAG, "IOException, msg is " + e4.getMessage());
            }
            throw th;
        }
    }

    /**
     * Save preview image.
     *
     * @param data        the data
     * @param imageNumber the image number
     * @param modelID     the model id
     * @param imageWidth  the image width
     * @param imageHeight the image height
     */
    public static void savePreviewImage(byte[] data, int imageNumber, String modelID, int imageWidth, int imageHeight) {
        if (!isSaveDebugInfo) {
            return;
        }
        String imageSaveExportPath = String.format(Locale.ENGLISH, PREVIEW_IMAGE_FORMAT, getDebugInfoDir(), PREVIEW_IMAGE_DEBUG_DIR, Integer.valueOf(imageNumber));
        // The built path, the raw bytes, modelID and a two-element {width, height} array are
        // passed to MorphoPanoramaGP.l.
        MorphoPanoramaGP.l(imageSaveExportPath, data, modelID, new int[]{imageWidth, imageHeight});
    }

    /**
     * Save still image debug info.
     *
     * @param info the info
     */
    public static void saveStillImageDebugInfo(@NonNull BackStillImageData info) {
        if (!isSaveDebugInfo) {
            return;
        }
        // The file name carries the picture id and preview count. The bytes come from the native
        // image buffer, so setStillImageData must already have run on info and freeBuffer must not
        // have, or that buffer is null. Writing moves the buffer's position to its end, so saving
        // the same info again writes no bytes unless the buffer is rewound.
        String imageSavePath = String.format(Locale.ENGLISH, SAVE_STILL_IMAGE_FORMAT, getDebugInfoDir(), STILL_IMAGE_DEBUG_DIR, Integer.valueOf(info.getPictureId()), Integer.valueOf(info.getPreviewCount()));
        outputData(info.getImageBuffer(), imageSavePath);
    }

    /**
     * Set shoot date for debug.
     */
    public static void setShootDateForDebug() {
        // Reads the wall-clock time once, and every later path for this shot uses it until the
        // next call.
        shootingDate = getDateString(System.currentTimeMillis());
    }
}
