/*
 * Static helpers shared across the camera app, grouped around a few jobs: decoding, sampling,
 * rotating and mirroring JPEG, YUV and video-frame bitmaps; reading device facts such as total
 * memory, keyguard state and camera characteristic flags; building the intents that open the
 * gallery or document scanner; and filling feature conflict maps for flash and fold-screen cases.
 * The bitmap path usually runs a bounds-only decode, derives inSampleSize from the reported width
 * and height, decodes for real, then hands the result to rotateAndMirror, which recycles its input
 * whenever it builds a new bitmap. Process-wide static fields hold launch-source flags, start and
 * resume timestamps, low-temperature and countdown state, a lazily read memory total and a saved
 * fingerprint setting. The paired set/get and activate/deactivate calls therefore see whatever the
 * last caller wrote.
 */
package com.hihonor.camera2.utils;

import startup.StartupWarmUpHelper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.MemoryFile;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import bundle.BundleArgs;

import camerakeys.CharacteristicKeys2;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.function.externalflash.ExternalFlashModes;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.exif.Exif;
import com.hihonor.camera2.utils.exif.ExifInterface;
import com.hihonor.camera2.utils.constant.ConstantValue;

import cameramode.CameraModeUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instances; every static field below lives for the whole process, so a value written by
 * one screen or session stays visible to later callers until something overwrites it.
 */
public class Util {

    private static final String TAG = "OSGI_NCAM_Util";

    private static final int INT_1000 = 1000;

    /**
     * Per-axis threshold for isCountPointStable: the summed squared deviation divided by the
     * square of the point count must stay below this value.
     */
    private static final double STABLE_EMS_VALUE = 10d;

    /**
     * Smallest list size isPointsStable will judge; shorter lists are reported as not stable.
     */
    public static final int NEED_STABLE_DETECTED_NUM = 3;

    private static final double DOUBLE_2 = 2d;

    /**
     * Action Of New picture.
     */
    private static final String ACTION_NEW_PICTURE =
            "com.android.camera.NEW_PICTURE";

    /**
     * Action Of New picture.
     */
    private static final String ACTION_NEW_PICTURE_COMPATIBILITY =
            "android.hardware.action.NEW_PICTURE";

    /**
     * Broadcast sent by broadcastNewVideo with the saved video's URI as its data.
     */
    private static final String ACTION_NEW_VIDEO =
            "android.hardware.action.NEW_VIDEO";

    private static final int SHOWDER_BITS = 255;

    private static final int INT_128 = 128;

    private static final int INT_8 = 8;

    private static final int INT_7 = 7;

    private static final int INT_2 = 2;

    private static final int DISPLAY_ORIENTATION_45 = 45;

    private static final int DISPLAY_ORIENTATION_90 = 90;

    private static final int DISPLAY_ORIENTATION_360 = 360;

    /**
     * Scale factor on the x axis that flips a bitmap horizontally in rotateAndMirror.
     */
    private static final int SCALE_REVERSE = -1;

    /**
     * Memory report whose first line getTotalMemorySize parses.
     */
    private static final String TOTAL_MEMORY_PATH = "/proc/meminfo";

    /**
     * Total memory as parsed from that first line (the MemTotal value, in kB); zero means not yet
     * read or the read failed, which makes isSmallMemoryFeature try again on its next call.
     */
    private static int totalMemory = 0;

    /**
     * 1048576 kB is 1024 × 1024 kB, i.e. 1 GiB; totals at or below it count as small memory.
     */
    private static final int DEFAULT_VALUE_1G = 1048576;

    /**
     * Default tolerance for floatEqual; the difference must be strictly smaller than this.
     */
    private static final float FLOAT_EPSILON = (float) 1e-7;

    private static final float FLOAT_1000 = 1000F;

    /**
     * Class and method looked up by reflection in getFileDescriptor.
     */
    private static final String API_FILE_NAME = "android.os.MemoryFile";

    private static final String API_METHOD_NAME = "getFileDescriptor";

    private static boolean isCameraFromWaterProofCase;

    private static boolean isCameraFromGlobal;

    /**
     * Extra keys and the shared-element name used by the transition path; the same name is set on
     * the temporary view, put into the intent and passed to makeSceneTransitionAnimation.
     */
    private static final String ENTER_GALLERY_TRANSITION_NAME_KEY = "transition_name";

    private static final String ENTER_GALLERY_TRANSITION_NAME = "thumbnail_transition";

    private static final String ENTER_GALLERY_ORIENTATION_KEY = "camera_orientation";

    private static final String ENTER_GALLERY_ANIMATION_DURATION_KEY = "transition_duration";

    private static final String ENTER_GALLERY_ANIMATION_START_TIME_KEY = "transition_start_time";

    private static boolean isCameraFromFlip;

    /**
     * camera is show during camera booting.
     */
    private static boolean isShow;

    /**
     * flag to indicate Rapid need to show waitting view.
     */
    private static boolean isRapidToastWaitingShow;

    /**
     * phone is in low temperature.
     */
    private static boolean isLowTemp;

    /**
     * Wall-clock time stamped by recordStartTime; resumeTime below is stamped by setResumeTime or
     * lazily by getResumeTime.
     */
    private static long startTime;

    private static long resumeTime;

    private static boolean isShowLowTempDialog;

    private static boolean isCountDowning = false;

    /**
     * Extra that getGalleryIntent always sets, to the result of isMtkPlatform().
     */
    private static final String KEY_NO_CAMERA_BACK_ANIMATION = "no-camera-back-animation";

    /**
     * Shutter animation factor returned for the FLIP UI style; every other style gets 1.
     */
    private static final float SHUTTER_BUTTON_EXPAND_SHRINK_RATIO_VALUE = 0.83F;

    private static final float SHUTTER_BUTTON_RATIO_VALUE = 1F;

    /**
     * Launch flags; setStartingFromRapid(false) also clears isCameraFromRapidStartOnly, while
     * setting it true leaves that flag unchanged.
     */
    private static boolean isCameraFromRapid;

    private static boolean isUsingSecondarySensorOnly;

    private static boolean isCameraFromRapidStartOnly;

    /**
     * Returned by getVideDuration when no duration could be read.
     */
    private static final int INVALID_DURATION = -1;

    /**
     * Compared, cast to a byte, against the ZSL flag in isSupportZsl, where it counts as
     * unsupported.
     */
    private static final int INVALID_SIZE_NUM = -1;

    /**
     * System setting forced on by activeFingerPrintCaptureKey and restored by
     * deactiveFingerPrintCaptureKey.
     */
    private static final String FINGERPRINT_SLIDE_SWITCH = "fingerprint_slide_switch";

    private static final int FINGERPRINT_SLIDE_SWITCH_ON = 1;

    private static final int FINGERPRINT_SLIDE_SWITCH_OFF = 0;

    /**
     * Value of the fingerprint setting saved before activation; reset to off after each restore,
     * so a restore with no prior activation writes off.
     */
    private static int tmpFpSlideSwitch = FINGERPRINT_SLIDE_SWITCH_OFF;

    private static final int INVALID_INDEX = -1;

    /**
     * Private so the class is only used through its static members.
     */
    private Util() {
    }

    /**
     * Turns on the fingerprint slide switch and remembers its previous value.
     *
     * @param context context.
     */
    public static void activeFingerPrintCaptureKey(Context context) {
        // A null context skips both the read and the write, leaving the saved value untouched.
        if (null == context) {
            return;
        }
        try {
            // Saves the current value (off if the setting is absent) before forcing it on, so the
            // paired deactivate call can write it back; calling this twice in a row saves on as
            // the previous value.
            tmpFpSlideSwitch = Settings.System.getInt(context.getContentResolver(), FINGERPRINT_SLIDE_SWITCH,
                    FINGERPRINT_SLIDE_SWITCH_OFF);
            Settings.System.putInt(context.getContentResolver(), FINGERPRINT_SLIDE_SWITCH,
                    FINGERPRINT_SLIDE_SWITCH_ON);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "updateFromRapid: IllegalArgumentException" + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "Settings not found exception");
        }
    }

    /**
     * Adjusts the customized default mode of the front camera.
     *
     * @param context         context.
     * @param startType       camera start type.
     * @param characteristics camera characteristics.
     * @return mode name, or null.
     */
    public static String adjustFrontCameraCustMode(Context context, int startType,
                                                   SilentCameraCharacteristics characteristics) {
        String modeName = null;
        if (characteristics == null) {
            return null;
        }
        if (CameraUtil.isFrontCamera(characteristics)) {
            // Only start types 16 and 32 read the customised front-camera default; any other type
            // leaves modeName null, so a front camera then returns null.
            if ((startType == 16 || startType == 32) && context != null) {
                modeName = CustomConfigurationUtil.getDefaultPhotoModeForFrontCamera(context);
            }
            // A configured portrait mode maps to a concrete mode class: beauty when portrait is
            // supported, plain photo otherwise. Any other configured name is returned unchanged,
            // and a non-front camera always returns null.
            if (modeName != null && "PortraitMode".equals(modeName.trim())) {
                if (CameraUtil.isCameraPortraitModeSupported(characteristics)) {
                    return "com.hihonor.camera2.mode.beauty.BeautyMode";
                }
                return "com.hihonor.camera2.mode.photo.PhotoMode";
            }
        }
        return modeName;
    }

    /**
     * Broadcasts the new picture has been saved.
     *
     * @param context The context to send broadcast.
     * @param uri     The URI of the new picture.
     */
    public static void broadcastNewPicture(Context context, Uri uri) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return;
        }
        context.sendBroadcast(new Intent(ACTION_NEW_PICTURE, uri));
        // Keep compatibility
        context.sendBroadcast(new Intent(ACTION_NEW_PICTURE_COMPATIBILITY, uri));
    }

    /**
     * The context is declared non-null and, unlike broadcastNewPicture, is not checked.
     */
    public static void broadcastNewVideo(@NonNull Context context, Uri uri) {
        context.sendBroadcast(new Intent(ACTION_NEW_VIDEO, uri));
    }

    /**
     * Masks off sign extension: byte -1 becomes 255, while 127 stays 127.
     */
    public static int byteToUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * The upper bound is tested first, so with min above max the result depends on order, e.g.
     * clamp(5, 10, 0) returns 0.
     */
    public static float clamp(float x, float min, float max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Recycles only a live bitmap; null or an already recycled bitmap does nothing.
     */
    public static void clearBitmap(Bitmap bitmap) {
        if ((bitmap != null) && !(bitmap.isRecycled())) {
            bitmap.recycle();
        }
    }

    /**
     * Updates the flash related conflicts when the external flash is used.
     *
     * @param functionEnvironment functionEnvironment.
     * @param modeName            modeName
     */
    public static void closeNormalFlashForExternalFlash(
            FunctionEnvironmentInterface functionEnvironment, String modeName) {
        if (StringUtil.isEmptyString(modeName) || (functionEnvironment == null)) {
            return;
        }
        ExternalFlashManager.getInstance();
        // Modes outside the external-flash list leave the conflict settings untouched.
        if (!ExternalFlashModes.isSupportedMode(modeName)) {
            return;
        }
        // With the external flash attached, built-in flash, front screen fill, the raw and super
        // resolution values and, outside live photo mode, the auto watermark are hidden or
        // disabled; without it only the RENRIREL_FLASH control is hidden and disabled. Every entry
        // is tagged with FeatureId.EXTERNAL_CONFLICT.
        if (ExternalFlashManager.getInstance().isExternalFlashConnected(functionEnvironment)) {
            android.util.Log.d(TAG, "closeNormalFlashForExternalFlash");
            functionEnvironment.getUiService().setConflictParam(FeatureId.FLASH,
                    new ConflictParam().hide().disable(), FeatureId.EXTERNAL_CONFLICT);
            functionEnvironment.getUiService().setConflictParam(FeatureId.FRONT_LCD,
                    new ConflictParam().hide().disable(), FeatureId.EXTERNAL_CONFLICT);
            functionEnvironment.getUiService().setConflictParam(FeatureId.COMPOSITION_RAW_RESOLUTION,
                    new ConflictParam().setDisabledValueSet(
                            new ValueSet().setValues(Arrays.asList("raw", "super"))),
                    FeatureId.EXTERNAL_CONFLICT);
            if (!"com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(modeName)) {
                functionEnvironment.getUiService().setConflictParam(FeatureId.AUTO_WATERMARK,
                        new ConflictParam().hide().disable(), FeatureId.EXTERNAL_CONFLICT);
            }
        } else {
            functionEnvironment.getUiService().setConflictParam(FeatureId.RENRIREL_FLASH,
                    new ConflictParam().hide().disable(), FeatureId.EXTERNAL_CONFLICT);
        }
    }

    /**
     * Derives a raw sample size from two limits: lower is the smallest factor that keeps width ×
     * height within maxNumOfPixels, upper the largest that keeps both sides at least
     * minSideLength; a negative limit switches it off. Example: 4000×3000 with maxNumOfPixels
     * 200000 and minSideLength -1 gives lower = ceil(sqrt(60)) = 8, upper = 128, result 8.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
                                                int maxNumOfPixels) {
        if (options == null) {
            return 1;
        }
        int roundedSize;
        double wDouble = options.outWidth;
        double hDouble = options.outHeight;
        int lower;
        // A negative pixel budget means no budget; zero is not treated specially, so callers pass
        // a positive value or -1.
        if (maxNumOfPixels < 0) {
            lower = 1;
        } else {
            lower = (int) Math.ceil(Math.sqrt((wDouble * hDouble) / maxNumOfPixels));
        }

        int upper;
        if (minSideLength < 0) {
            upper = INT_128;
        } else {
            upper = (int) min(Math.floor(wDouble / minSideLength), Math.floor(hDouble / minSideLength));
        }

        // When the two limits conflict the pixel budget wins, so memory stays bounded even if a
        // side falls below minSideLength.
        if (upper < lower) {
            return lower;
        }

        // With both limits absent the size is 1; with only the budget it is lower; whenever a side
        // limit is given it is upper.
        if ((maxNumOfPixels < 0) && (minSideLength < 0)) {
            roundedSize = 1;
        } else if (minSideLength < 0) {
            roundedSize = lower;
        } else {
            roundedSize = upper;
        }
        return roundedSize;
    }

    /**
     * Rounds the raw size up: up to 8 it becomes the next power of two, above 8 the next multiple
     * of 8. Examples: 3 → 4, 5 → 8, 8 → 8, 10 → 16, 17 → 24.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                        int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= INT_8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // (initialSize + 7) / 8 is integer ceiling division, e.g. (10 + 7) / 8 = 2, giving 16.
            roundedSize = INT_8 * ((initialSize + INT_7) / INT_8);
        }

        return roundedSize;
    }

    /**
     * Only null or empty input returns null; a failed decode gives a drawable wrapping a null
     * bitmap.
     */
    public static Drawable convertBytesToDrawable(byte[] bytes) {
        if ((bytes == null) || (bytes.length == 0)) {
            Logger.e(TAG, "convertBytesToDrawable bytes is empty");
            return null;
        }
        Bitmap blurBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(blurBitmap);
    }

    /**
     * A null Integer maps to 0, so callers cannot tell null from a real zero.
     */
    public static int convertIntegerToInt(Integer integer) {
        return (integer != null) ? integer : 0;
    }

    /**
     * Parsing is left to ResDef.from; empty text or a string it cannot parse gives null.
     */
    public static android.util.Size convertStringToSize(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ResDef sizeDef = ResDef.from(str);
        if (sizeDef == null) {
            return null;
        }
        return sizeDef.getSize();
    }

    /**
     * Two-pass decode: the bounds pass fills outWidth and outHeight without pixels, then
     * inSampleSize is the shorter side divided by target. Example: 4000×3000 with target 300 gives
     * 10, which the decoder rounds down to the power of two 8, yielding 500×375.
     */
    public static Bitmap createBitmap(String path, int target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        // Missing or unreadable files report non-positive bounds and return null before the second
        // decode.
        if ((options.outWidth <= 0) || (options.outHeight <= 0)) {
            return null;
        }
        options.inSampleSize = Math.min(options.outHeight, options.outWidth) / target;
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "Got oom exception. ");
            return null;
        }
    }

    /**
     * Any failure to load the font, including a missing file, is logged and gives null.
     */
    public static Typeface createTypeface(String fontPath) {
        try {
            return Typeface.createFromFile(fontPath);
        } catch (RuntimeException e) {
            Logger.e(TAG, "set font failure. " + CameraUtil.getExceptionMessage(e));
            return null;
        } catch (Exception e) {
            Logger.e(TAG, "set font failure" + CameraUtil.getExceptionMessage(e));
            return null;
        }
    }

    /**
     * Restores the fingerprint slide switch to the remembered value.
     *
     * @param context context.
     */
    public static void deactiveFingerPrintCaptureKey(Context context) {
        if (null == context) {
            return;
        }
        try {
            // Writes back the value saved by activeFingerPrintCaptureKey, then resets the saved
            // copy to off so a second restore writes off.
            Settings.System.putInt(context.getContentResolver(), FINGERPRINT_SLIDE_SWITCH,
                    tmpFpSlideSwitch);
            tmpFpSlideSwitch = FINGERPRINT_SLIDE_SWITCH_OFF;
        } catch (Exception e) {
            Logger.e(TAG, "Settings not found exception");
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Measures between rectangle centres; a null argument gives Float.MAX_VALUE, larger than any
     * real distance.
     */
    public static float distance(RectF first, RectF second) {
        if ((first != null) && (second != null)) {
            return distance(first.centerX(), first.centerY(), second.centerX(), second.centerY());
        }
        return Float.MAX_VALUE;
    }

    /**
     * Rounds dp × density to the nearest pixel, e.g. 16 dp at density 2.75 gives 44; a null
     * context gives 0.
     */
    public static int dpToPixel(float dp, Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        // Resource metrics are used only when the window service is a WindowManager; otherwise the
        // freshly constructed DisplayMetrics is used as it is.
        if (service instanceof WindowManager) {
            metrics = context.getResources().getDisplayMetrics();
        }
        return Math.round(dp * metrics.density);
    }

    /**
     * Strict comparison, so two values exactly 1e-7 apart are not equal.
     */
    public static boolean floatEqual(float a, float b) {
        return Math.abs(a - b) < FLOAT_EPSILON;
    }

    public static boolean floatEqual(float a, float b, float normalEpsilon) {
        return Math.abs(a - b) < normalEpsilon;
    }

    /**
     * Wide threshold to check whether the float are same, used for anim.
     *
     * @param a a.
     * @param b b.
     * @return if equal return true, else return false.
     */
    public static boolean floatEqualWideThreshold(float a, float b) {
        // With a 0.05 tolerance, 0.30 and 0.34 compare equal while 0.30 and 0.36 do not.
        return Math.abs(a - b) < 0.05f;
    }

    /**
     * Reads the animator duration scale through reflection on the static getDurationScale; the
     * ValueAnimator.class receiver is ignored for a static call. Any of the caught reflection
     * failures keeps the default 1.0, meaning unscaled durations.
     */
    public static float getAnimatorDurationScale() {
        float f = 1.0f;
        try {
            Method method = ValueAnimator.class.getMethod("getDurationScale");
            f = (Float) method.invoke(ValueAnimator.class);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            Logger.e(TAG,
                    "" + "Failed to getDurationScale." + System.lineSeparator()
                            + CameraUtil.getExceptionMessage(exception));
        }
        return f;
    }

    /**
     * Empty rectangles (zero or negative width or height) count as area 0 instead of giving a
     * negative or zero product.
     */
    public static float getArea(RectF rect) {
        if ((rect == null) || rect.isEmpty()) {
            return 0;
        }
        return rect.width() * rect.height();
    }

    /**
     * @return if not find, return new FileDescriptor().
     */
    public static FileDescriptor getFileDescriptor(MemoryFile memoryFile) {
        // Starts with an unattached descriptor, which is also what every caught failure returns.
        FileDescriptor fis = new FileDescriptor();
        try {
            Class<?> memoryFileClass = Class.forName(API_FILE_NAME);
            // Looks the method up on the platform MemoryFile class by reflection; an exception
            // thrown inside the call arrives as InvocationTargetException and falls back to an
            // empty descriptor.
            Method getFileDescriptor = memoryFileClass.getDeclaredMethod(API_METHOD_NAME);

            if (getFileDescriptor.invoke(memoryFile) instanceof FileDescriptor) {
                fis = (FileDescriptor) getFileDescriptor.invoke(memoryFile);
            }
            Logger.d(TAG, "" + "getFileDescriptor: " + "Succeeded!");
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                 | IllegalAccessException e) {
            Logger.e(TAG, "getFileDescriptor ", e);
            return new FileDescriptor();
        }
        return fis;
    }

    /**
     * Builds the view-photo intent used by goToGallery and transToGallery; transition extras are
     * added later by updateTransitionIntentParams only on the transition path.
     */
    public static Intent getGalleryIntent(Bundle pictureSizeJumpGallery, Uri galleryTransferURI) {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA");
        intent.putExtra("local-merge-camera-album", true);
        if (pictureSizeJumpGallery != null) {
            BundleArgs args = new BundleArgs(pictureSizeJumpGallery);
            // Only a secure-camera bundle adds the start time, launcher time, secure-album flag
            // and captured ids, plus FLAG_ACTIVITY_MULTIPLE_TASK; any other bundle adds nothing.
            if (args.getBoolean("is-secure-camera")) {
                intent.putExtra("start-taken-time",
                        args.getLong("start-taken-time"));
                intent.putExtra("security_camera_launcher_time",
                        AppUtil.getSecurityCameraString());
                intent.putExtra("is-secure-camera-album", true);
                intent.putExtra("security_camera_captured_ids",
                        DataBaseUtil.getSecurityCameraCapturedIds());
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }
        // Without a URI the intent carries no data or MIME type.
        if (galleryTransferURI != null) {
            intent.setDataAndType(galleryTransferURI, "image/*");
        }
        intent.putExtra("camera_to_gallery_mode", "thumbnail");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The extra is always present, true only on the platform reported by isMtkPlatform().
        if (isMtkPlatform()) {
            intent.putExtra(KEY_NO_CAMERA_BACK_ANIMATION, true);
        } else {
            intent.putExtra(KEY_NO_CAMERA_BACK_ANIMATION, false);
        }
        return intent;
    }

    /**
     * Get high text highlight color.
     *
     * @param context context
     * @return high text background color
     */
    public static int getHighlightTextColor(Context context) {
        // Picks the inverse primary text colour when high text contrast is on, otherwise the
        // activated camera colour.
        return AppUtil.getColor(CustomConfigurationUtil.isHighTextContrastEnable(context)
                ? R.color.magic_text_primary_inverse
                : R.color.magic_camera_activated);
    }

    /**
     * Get HwCfgFilePolicy.getCfgPolicyDir.
     *
     * @param cfgType config type
     * @return config policy dirs, or null.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    public static String[] getHwCfgPolicyDir(int cfgType) {
        // Calls a static policy method by reflection; a missing class or method, an access or
        // invocation failure, an unsupported operation or a result that is not a String[] all
        // return null.
        try {
            Class<?> hwCfgFileClass = Class.forName("com.hihonor.android.cust.HwCfgFilePolicy");
            Method defaultFileMethod = hwCfgFileClass.getMethod("getCfgPolicyDir", int.class);
            Object hwCfgFileObject = defaultFileMethod.invoke(null, cfgType);

            if (hwCfgFileObject instanceof String[]) {
                return (String[]) hwCfgFileObject;
            } else {
                return null;
            }
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "ClassNotFoundException: " + e);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "NoSuchMethodException: " + e);
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, "UnsupportedOperationException: ", e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "IllegalAccessException: ", e);
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "InvocationTargetException: ", e);
        }

        return null;
    }

    /**
     * Get IntStaticFieldValue class.
     *
     * @param targetClass class
     * @param fieldName   name
     * @return int
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"DP_DO_INSIDE_DO_PRIVILEGED", "REC_CATCH_EXCEPTION"})
    public static int getIntStaticFieldValue(Class targetClass, String fieldName) {
        if (targetClass == null || fieldName == null) {
            return 0;
        }
        try {
            // Only fields declared directly on targetClass are searched, not inherited ones, and
            // get(null) reads them as static fields.
            Field[] field = targetClass.getDeclaredFields();
            for (Field tmpField : field) {
                if (tmpField.getName().equals(fieldName)) {
                    tmpField.setAccessible(true);
                    Object fieldValue = tmpField.get(null);
                    Logger.v(TAG, "getIntStaticFieldValue " + fieldName + " value:"
                            + fieldValue);
                    // The cast unboxes an Integer; a field of another type throws
                    // ClassCastException, caught below, so the method returns 0, which is also the
                    // result for a missing field or a real zero.
                    return (int) fieldValue;
                }
            }
        } catch (SecurityException se) {
            Logger.e(TAG, "SecurityException.", se);
        } catch (Exception e) {
            Logger.e(TAG, "" + "find static fieldvalue got exception."
                    + CameraUtil.getExceptionMessage(e));
        }
        return 0;
    }

    /**
     * getJpegSize.
     *
     * @param jpegData byte[].
     * @return Size.
     */
    public static android.util.Size getJpegSize(byte[] jpegData) {
        if ((jpegData == null) || (jpegData.length == 0)) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decode allocates no pixels; the decoder leaves -1 in outWidth or
            // outHeight when it cannot read the header, and that returns null.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opts);
            boolean dimenInvalid = (opts.outWidth == -1) || (opts.outHeight == -1);
            if (opts.mCancel || dimenInvalid) {
                return null;
            }
            return new android.util.Size(opts.outWidth, opts.outHeight);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "Got oom exception " + "");
            return null;
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_IDIV_CAST_TO_DOUBLE")
    public static float getMillSeconds(long start, long end) {
        // Integer division by 1000 drops the remainder before the float division by 1000. Example:
        // start 0 and end 2,500,999 give 2500, then 2.5.
        return (float) ((end - start) / 1000L) / FLOAT_1000;
    }

    public static byte[] getMirroredJpegData(byte[] jpegData) {
        // Mirror with no rotation.
        return getMirroredJpegData(jpegData, 0);
    }

    /**
     * Re-encodes the JPEG as a horizontally mirrored, optionally rotated image at quality 90, then
     * copies the original EXIF onto it with orientation reset to 1 and the stored thumbnail
     * dropped, because the pixels now carry the rotation and the thumbnail was made from the
     * unmirrored image.
     */
    public static byte[] getMirroredJpegData(byte[] jpegData, int rotate) {
        // Null or empty input gives an empty array, never null.
        if ((jpegData == null) || (jpegData.length == 0)) {
            return new byte[0];
        }
        // On out of memory the latest data produced so far is returned.
        byte[] mirrorFinalData = jpegData;
        try {
            /*
             * Get a mirrAndRotated bitmap, compress to memoryStream and getByte
             */
            Bitmap bitmap = rotateAndMirror(
                    BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, null), rotate,
                    true);
            ByteArrayOutputStream bufferMirBitmap = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bufferMirBitmap);
            byte[] mirrorBitMapData = bufferMirBitmap.toByteArray();
            mirrorFinalData = mirrorBitMapData;
            FileUtil.closeSilently(bufferMirBitmap);

            /*
             * Get a mirr exif with ExifInterface by jpegData.
             */
            ExifInterface exif = new ExifInterface();
            ByteArrayOutputStream bufferIntoMirror = new ByteArrayOutputStream();
            OutputStream osIntoMirror = null;

            try {
                exif.readExif(jpegData);
                exif.removeCompressedThumbnail();
                exif.setTagValue(ExifInterface.TAG_ORIENTATION, (short) 1);
                osIntoMirror = exif.writeExif(mirrorBitMapData, bufferIntoMirror);
            } catch (IllegalArgumentException iae) {
                Logger.e(TAG, "IllegalArgumentException . ", iae);
            } catch (Exception e) {
                Logger.e(TAG,
                        "" + "getMirroredJpegData write exif failed "
                                + CameraUtil.getExceptionMessage(e));
            }

            /*
             * get a final combined jpeg Data.
             */
            mirrorFinalData = bufferIntoMirror.toByteArray();
            FileUtil.closeSilently(osIntoMirror);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "getMirroredJpegData mirror bitmap failed .");
            // An out-of-memory error returns the original bytes if it struck during decode or
            // compress, or the mirrored JPEG without EXIF if it struck after that.
            return mirrorFinalData;
        }
        return mirrorFinalData;
    }

    /**
     * Stamps the resume time on first read, so a read before setResumeTime returns the current
     * time rather than 0.
     */
    public static long getResumeTime() {
        if (resumeTime == 0) {
            setResumeTime();
        }
        return resumeTime;
    }

    /**
     * Same pipeline as getMirroredJpegData but rotation only, with no mirror; the finally block
     * closes all three streams on both the normal and the out-of-memory path.
     */
    public static byte[] getRotationJpegData(byte[] jpegData, int degree) {
        if ((jpegData == null) || (jpegData.length == 0)) {
            return new byte[0];
        }
        ByteArrayOutputStream mirrBuff = null;
        OutputStream ios = null;
        ByteArrayOutputStream outputStream = null;
        // On out of memory the latest data produced so far is returned.
        byte[] finalData = jpegData;
        try {
            /*
             * Get a mirrAndRotated bitmap, compress to memoryStream and getByte
             */
            Bitmap bitmap = rotateAndMirror(
                    BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, null), degree, false);
            mirrBuff = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, mirrBuff);
            byte[] bitMapData = mirrBuff.toByteArray();
            finalData = bitMapData;

            /*
             * Get a mirr exif with ExifInterface by jpegData.
             */
            ExifInterface exif = new ExifInterface();
            outputStream = new ByteArrayOutputStream();
            try {
                exif.readExif(jpegData);
                exif.removeCompressedThumbnail();
                exif.setTagValue(ExifInterface.TAG_ORIENTATION, (short) 1);
                ios = exif.writeExif(bitMapData, outputStream);
            } catch (IllegalArgumentException ie) {
                Logger.e(TAG, "IllegalArgumentException");
            } catch (Exception e) {
                Logger.e(TAG,
                        "" + "getMirroredJpegData write exif failed "
                                + CameraUtil.getExceptionMessage(e));
            }

            /*
             * get a final combined jpeg Data.
             */
            finalData = outputStream.toByteArray();
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "getRotationJpegData bitmap failed .");
            return finalData;
        } finally {
            FileUtil.closeSilently(mirrBuff);
            FileUtil.closeSilently(ios);
            FileUtil.closeSilently(outputStream);
        }
        return finalData;
    }

    /**
     * get Decimals scale after float.
     *
     * @param value        value.
     * @param scale        scale.
     * @param roundingMode roundingMode.
     * @return is float.
     */
    public static float getScaleFloat(float value, int scale, RoundingMode roundingMode) {
        // Building from Float.toString keeps the short decimal form: 1.005f becomes "1.005", and
        // setScale(2, HALF_UP) gives 1.01, whereas the float's exact binary value 1.00499999…
        // would round to 1.00.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(value));
        bigDecimal = bigDecimal.setScale(scale, roundingMode);
        return bigDecimal.floatValue();
    }

    public static float getShutterBtnAnimateFactor() {
        // Compares the current UI style with FLIP: 0.83 there, 1 elsewhere.
        return UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle()) ?
                SHUTTER_BUTTON_EXPAND_SHRINK_RATIO_VALUE : SHUTTER_BUTTON_RATIO_VALUE;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static String getTitleFromPicPath(String path) {
        if (path == null) {
            return null;
        }
        // Returns the text between the last occurrence of character code 47 and the last
        // occurrence of character code 46; a null path or one without code 47 gives null.
        int slash = path.lastIndexOf(47);
        if (slash == -1) {
            return null;
        }
        return path.substring(slash + 1, path.lastIndexOf(46));
    }

    /**
     * Get Total Memory Size.
     */
    private static void getTotalMemorySize() {
        // Reads only the first line of the memory report, splits it on whitespace and parses the
        // second token; for a line such as "MemTotal: 5767168 kB" that is 5767168. I/O, number and
        // short-line failures are logged and leave totalMemory unchanged.
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader read = null;
        try {
            in = new FileInputStream(TOTAL_MEMORY_PATH);
            reader = new InputStreamReader(in, "UTF-8");
            read = new BufferedReader(reader);
            String memoryLine = read.readLine();
            if (memoryLine != null) {
                String[] totalMemoryStr = memoryLine.split("\\s+");
                totalMemory = SecurityUtil.parseInt(totalMemoryStr[1]);
                Logger.i(TAG, "total memory size is " + totalMemory);
            }
        } catch (IOException e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "getTotalMemorySize failed , get exception %s",
                    CameraUtil.getExceptionMessage(e)));
        } catch (NumberFormatException ne) {
            Logger.e(TAG, " int parse exception " + ne.getLocalizedMessage());
        } catch (ArrayIndexOutOfBoundsException aie) {
            Logger.d(TAG, "array index out of bounds");
        } finally {
            // Each stream is closed in its own try so a failure closing one still lets the others
            // close.
            try {
                if (read != null) {
                    read.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "bufferReader close failed , get exception %s",
                        CameraUtil.getExceptionMessage(e)));
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "inputReader close failed , get exception %s",
                        CameraUtil.getExceptionMessage(e)));
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "input close failed , get exception %s",
                        CameraUtil.getExceptionMessage(e)));
            }
        }
    }

    /**
     * getVideDuration.
     *
     * @param videoPath video path.
     * @param fd        video fd.
     * @return int.
     */
    public static int getVideDuration(String videoPath, FileDescriptor fd) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int duration = INVALID_DURATION;
        Logger.i(TAG, "Start get video duration");
        try {
            // A non-null descriptor wins over the path; an empty path with no descriptor returns
            // -1 without reading anything.
            if (fd != null) {
                mmr.setDataSource(fd);
            } else if (TextUtils.isEmpty(videoPath)) {
                return duration;
            } else {
                mmr.setDataSource(videoPath);
            }
            Logger.i(TAG, "get video duration setDataSource end");
            // Integer.valueOf throws NumberFormatException for a missing (null) or non-numeric
            // value, caught below, so the result stays -1; a parsed value is the duration in
            // milliseconds as the retriever reports it.
            Integer durationStr = Integer.valueOf(mmr.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            duration = (durationStr != null) ? durationStr : duration;
            Logger.i(TAG, "get video duration extractMetadata end");
        } catch (NumberFormatException ne) {
            Logger.e(TAG, " int parse exception " + ne.getLocalizedMessage());
        } catch (IllegalArgumentException illegalArgument) {
            Logger.e(TAG, "getVideDuration error," + illegalArgument.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getVideDuration error," + CameraUtil.getExceptionMessage(e));
        } finally {
            try {
                // Release runs on every path, including the early return for an empty path.
                mmr.release();
            } catch (IOException e) {
                Logger.d(TAG, "In the getVideDuration method, retriever.release() "
                        + "will report exception");
            }
        }
        return duration;
    }

    /**
     * Get a frame of the video as bitmap.
     *
     * @param videoPath video path.
     * @param fd        video fd.
     * @return bitmap.
     */
    public static Bitmap getVideoFrame(String videoPath, FileDescriptor fd) {
        return getVideoFrame(videoPath, fd, 0);
    }

    /**
     * Get a frame of the video as bitmap, scaled when size is positive.
     *
     * @param videoPath video path.
     * @param fd        video fd.
     * @param size      video size.
     * @return bitmap.
     */
    public static Bitmap getVideoFrame(String videoPath, FileDescriptor fd, int size) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Logger.i(TAG, "Start create video thumbnail");
        try {
            if (fd != null) {
                retriever.setDataSource(fd);
            } else if (TextUtils.isEmpty(videoPath) || !FileUtil.isFileExist(videoPath)) {
                Logger.d(TAG, "video file path is null");
                return null;
            } else {
                retriever.setDataSource(videoPath);
            }
            Logger.i(TAG, "create video thumbnail setDataSource end");
            // Time -1 lets the retriever pick a representative frame; with size > 0 the frame is
            // scaled to fit inside size × size using the closest sync frame. Only
            // IllegalArgumentException is caught here.
            bitmap = (size > 0) ? retriever.getScaledFrameAtTime(-1L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC, size, size)
                    : retriever.getFrameAtTime(-1);
            Logger.i(TAG, "create video thumbnail getFrameAtTime end");
        } catch (IllegalArgumentException illegalArgument) {
            Logger.e(TAG, "IllegalArgumentException." + illegalArgument.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Logger.d(TAG, "In the getVideoFrame method, retriever.release() "
                        + "will report exception");
            }
        }
        return bitmap;
    }

    /**
     * Open gallery with param.
     *
     * @param activity    context activity
     * @param intentParam param
     * @param uri         file uri.
     */
    public static void goToGallery(Context activity, Bundle intentParam, Uri uri,
                                   View shutterButton) {
        // Non-activity contexts do nothing; unlike transToGallery there is no shared-element
        // attempt and no fallback, so an ActivityNotFoundException reaches the caller.
        if (!(activity instanceof Activity)) {
            return;
        }
        Intent intent = getGalleryIntent(intentParam, uri);
        if (CustomConfigurationUtil.isHonorProduct() && (shutterButton != null)) {
            // The scale-up animation grows from a zero-size rectangle at the shutter view's
            // centre, e.g. a 200×200 view starts at (100, 100).
            final int centerX = shutterButton.getWidth() / INT_2;
            final int centerY = shutterButton.getHeight() / INT_2;
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(shutterButton, centerX,
                    centerY, 0, 0);
            ((Activity) activity).startActivityForResult(intent,
                    101,
                    options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * goto lens or doc scan application.
     *
     * @param context  the context of the activity.
     * @param callFrom which module call from.
     */
    public static void goToLensDocScan(Context context, String callFrom) {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.docscan.action.DETECT");
        intent.putExtra("scanMode", "DOC_SCAN");
        intent.putExtra("channel", callFrom);
        try {
            // Only an Activity starts the scanner; any other context builds the intent and drops
            // it.
            if (context instanceof Activity) {
                String path = CameraUtil.getBitmapDir(context);
                if (path != null) {
                    File file = new File(path, "modeBlurAnimation.bitmap");
                    if (file.exists()) {
                        // The blur bitmap, when present, is shared through the FileProvider: its
                        // URI goes in both an extra and the ClipData, and the read-grant flag lets
                        // the receiving app open it.
                        Uri uri = FileProvider.getUriForFile(context, ConstantValue.FILE_PROVIDER_AUTHORITY, file);
                        intent.putExtra("blurFileUri", uri.toString());
                        ContentResolver contentResolver = context.getContentResolver();
                        String type = contentResolver.getType(uri);
                        ClipData clipData = new ClipData("lens",
                                new String[]{type}, new ClipData.Item(uri));
                        intent.setClipData(clipData);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                ((Activity) context).startActivityForResult(intent,
                        104);
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException ane) {
            Logger.e(TAG, "Not found doc scan activity!");
        }
    }

    /**
     * check whether the low temperature dialog has been shown.
     *
     * @return true if it has been shown already, false if not.
     */
    public static boolean hasShowLowTempDialog() {
        return isShowLowTempDialog;
    }

    /**
     * is using algo arch v1.
     *
     * @return true if algo arch v1 is used.
     */
    public static boolean isAlgoArch1() {
        return CameraModeUtil.isAlgoArch1();
    }

    /**
     * is using algo arch v2.
     *
     * @return true if algo arch v2 is used.
     */
    public static boolean isAlgoArch2() {
        return CameraModeUtil.isAlgoArch2();
    }

    /**
     * Is camera shown.
     *
     * @return the shown.
     */
    public static boolean isCameraShown() {
        return isShow;
    }

    /**
     * check is count downing.
     *
     * @return true if count down during already, false if not.
     */
    public static boolean isCountDownDuring() {
        return isCountDowning;
    }

    /**
     * check is point stable.
     *
     * @param size points size.
     * @param dx   dx.
     * @param dy   dy.
     * @return isStable.
     */
    private static boolean isCountPointStable(int size, double dx, double dy) {
        // Divides the summed squared deviation by size² rather than size. Example: x values 0, 3,
        // 6 give 9 + 0 + 9 = 18, and 18 / 9 = 2, below 10; both axes must pass.
        return (dx / (size * size) < STABLE_EMS_VALUE) && (dy / (size * size) < STABLE_EMS_VALUE);
    }

    /**
     * flag to indicate Rapid need to show waitting view.
     *
     * @return isRapidToastWaitingShow.
     */
    public static boolean isIsRapidToastWaitingShow() {
        return isRapidToastWaitingShow;
    }

    /**
     * check is keyguard locked.
     *
     * @param context to get keyguard service.
     * @return true if keygurad is locked.
     */
    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLock = false;
        // A service that is not a KeyguardManager reads as unlocked, as does a null context.
        if (service instanceof KeyguardManager) {
            isLock = ((KeyguardManager) service).isKeyguardLocked();
        }
        return isLock;
    }

    /**
     * is phone low temperature.
     *
     * @return true if it is low temperature, false if not.
     */
    public static boolean isLowTemp() {
        return isLowTemp;
    }

    /**
     * is using mtk or not.
     *
     * @return isMtk.
     */
    public static boolean isMtkPlatform() {
        return CameraModeUtil.isMtkPlatform();
    }

    /**
     * @param focusPoints point stable.
     * @return point stable.
     */
    public static boolean isPointsStable(List<Point> focusPoints) {
        if (CollectionUtil.isEmptyCollection(focusPoints)) {
            return false;
        }
        // Fewer than three points never count as stable.
        if (focusPoints.size() < NEED_STABLE_DETECTED_NUM) {
            return false;
        }
        Iterator<Point> iterator = focusPoints.iterator();
        int avgX = 0;
        int avgY = 0;

        int size = focusPoints.size();
        int[] pointsX = new int[size];
        int[] pointsY = new int[size];
        int index = 0;
        double dx = 0.0d;
        double dy = 0.0d;
        while (iterator.hasNext()) {
            Point point = iterator.next();
            avgX += point.x;
            pointsX[index] = point.x;
            avgY += point.y;
            pointsY[index] = point.y;
            index++;
        }
        // Means are taken in float from integer sums, e.g. a sum of 10 over 3 points gives 3.333.
        float ax = avgX * 1.0f / size;
        float ay = avgY * 1.0f / size;
        // Second pass adds squared distances from the mean per axis; only the two sums reach
        // isCountPointStable.
        for (index = 0; index < size; index++) {
            dx += Math.pow(pointsX[index] - ax, DOUBLE_2);
            dy += Math.pow(pointsY[index] - ay, DOUBLE_2);
        }
        return isCountPointStable(size, dx, dy);
    }

    /**
     * is using qualcomm or not.
     *
     * @return isQualcomm.
     */
    public static boolean isQualcommPlatform() {
        return CameraModeUtil.isQualcommPlatform();
    }

    public static boolean isRectOverlapped(Rect rect1, Rect rect2) {
        if ((rect1 == null) || (rect2 == null)) {
            return false;
        }

        // The product is negative only when its factors differ in sign; for rectangles with top
        // below bottom that means their vertical spans overlap. Horizontal positions are not
        // compared, and touching edges give 0. Example: spans 0–10 and 5–20 give (0 − 20) × (10 −
        // 5) = −100.
        return ((rect1.top - rect2.bottom) * (rect1.bottom - rect2.top)) < 0;
    }

    /**
     * check is secure keyguard.
     *
     * @param context to get keyguard service.
     * @return true if keygurad is secure.
     */
    public static boolean isSecureKeyguard(Context context) {
        if (context == null) {
            return false;
        }
        boolean isLock = false;
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        isLock = manager.isKeyguardSecure();
        return isLock;
    }

    public static boolean isSessionConfigurationSupported() {
        // Always true; no capability is read.
        return true;
    }

    /**
     * check system language includes zh_CN(Simplified Chinese).
     *
     * @return true, is 'zh_CN'.
     */
    public static boolean isSimplifiedChinese() {
        String language = Locale.getDefault().toString();
        Logger.d(TAG, "language is " + language);
        // Matches by substring on the locale string, so variants of zh_CN or zh_SG carrying a
        // script suffix also count, while zh_TW and zh_HK do not.
        if ((!TextUtils.isEmpty(language) && language.contains("zh_CN"))
                || (!TextUtils.isEmpty(language) && language.contains("zh_SG"))) {
            return true;
        }
        return false;
    }

    /**
     * judge smallMemory.
     *
     * @return isSmallMemory.
     */
    public static boolean isSmallMemoryFeature() {
        // Reads the memory total on first use; a failed read leaves 0, which counts as small and
        // is retried on the next call.
        if (totalMemory == 0) {
            getTotalMemorySize();
        }
        return totalMemory <= DEFAULT_VALUE_1G;
    }

    /**
     * @return the startingFromFlip.
     */
    public static boolean isStartFromFlip() {
        return isCameraFromFlip;
    }

    /**
     * @return the startingFromGlobal.
     */
    public static boolean isStartFromGlobal() {
        return isCameraFromGlobal;
    }

    /**
     * @return the startingFromWaterProofCase.
     */
    public static boolean isStartFromWaterProofCase() {
        return isCameraFromWaterProofCase;
    }

    /**
     * to judge whether this device support hwStartRecordSmooth strategy.
     *
     * @param context        context.
     * @param storageService service.
     * @return hwStartRecordSmoothSupported.
     */
    public static boolean isStartRecordSmooth(Activity context,
                                              StorageService storageService) {
        if ((context == null) || (storageService == null)) {
            Logger.e(TAG, "context is null or storageService is null");
            return false;
        }
        // Low storage rules out the smooth start whatever the capability flag says.
        if (!storageService.hasEnoughStorageSpace()) {
            Logger.e(TAG, "storageService has no enoughStorageSpace");
            return false;
        }
        CameraAbilityManager abilityManager = CameraAbilityManager.getInstance();
        SilentCameraCharacteristics characteristics = abilityManager.getCurrentCharacteristics();
        final int startFrom = ActivityUtil.getCameraEntryType(context);
        boolean needCheckAlgo = ServiceHostCameraUtil
                .isStoryMotionMediaRecorderSupported(characteristics);
        boolean needStartNormalProcess = (startFrom == 1)
                || (startFrom == 4);
        // Entry types 1 and 4, together with story-motion recorder support and algo arch v1, also
        // rule it out.
        if (needCheckAlgo && isAlgoArch1() && needStartNormalProcess) {
            return false;
        }

        boolean hwStartRecordSmoothSupported = false;
        try {
            Integer hwStartRecordSmooth = characteristics
                    .get(CharacteristicKeys2.HW_START_RECORD_SMOOTH_SUPPORTED);
            // Only a flag value of exactly 1 enables it; a missing key gives false, and an
            // IllegalArgumentException from the lookup is treated the same way.
            hwStartRecordSmoothSupported = (hwStartRecordSmooth != null) && (hwStartRecordSmooth == 1);

            Logger.i(TAG, "" + "hwStartRecordSmoothSupported: "
                    + hwStartRecordSmoothSupported);
        } catch (IllegalArgumentException illegalArgument) {
            hwStartRecordSmoothSupported = false;
            Logger.w(TAG, "Failed to get hwStartRecordSmoothSupported");
        }
        return hwStartRecordSmoothSupported;
    }

    /**
     * check is start from rapid.
     *
     * @return true if hwcamera started from rapid.
     */
    public static boolean isStartingFromRapid() {
        Logger.e(TAG, "isStartingFromRapid:" + isCameraFromRapid);
        return isCameraFromRapid;
    }

    public static boolean isStartingFromRapidStartOnly() {
        return isCameraFromRapidStartOnly;
    }

    /**
     * to judge whether this device support zsl.
     *
     * @param caracteristics caracteristics.
     * @return isZslSupported.
     */
    public static boolean isSupportZsl(SilentCameraCharacteristics caracteristics) {
        if (caracteristics == null) {
            return false;
        }
        final Byte zslSupportFlag = caracteristics
                .get(CharacteristicKeys2.ZSL_SUPPORTED);
        // The flag is a byte: null, -1 or 0 mean no ZSL, any other value means supported.
        if ((zslSupportFlag == null) || (zslSupportFlag == (byte) INVALID_SIZE_NUM)
                || (zslSupportFlag == 0)) {
            Logger.d(TAG, "not supportZSL");
            return false;
        }
        return true;
    }

    public static boolean isUsingSecondarySensorOnly() {
        return isUsingSecondarySensorOnly;
    }

    /*
     * Whether need to enable debug mode for camera usability data
     * collection.
     *
     * @return whether need enable debug mode.
     */
    public static boolean isVideoDebugInfoEnable(Activity activity) {
        // The activity is only null-checked; the flag itself comes from the current
        // characteristics, and only a value of 1 enables debug info.
        if (activity == null) {
            Logger.e(TAG, "context = null");
            return false;
        }

        CameraAbilityManager abilityManager = CameraAbilityManager.getInstance();
        SilentCameraCharacteristics characteristics = abilityManager.getCurrentCharacteristics();
        try {
            final Byte videoDebugLevel = characteristics
                    .get(CharacteristicKeys2.VIDEO_DEBUG_INFO_ENABLED);
            return (videoDebugLevel != null) && (videoDebugLevel == 1);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "" + "IllegalArgumentException"
                    + CameraUtil.getExceptionMessage(e));
            return false;
        }
    }

    /**
     * loadLibrary.
     *
     * @param name library name.
     */
    public static void loadLibrary(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Wraps the load in a timing log; if System.loadLibrary throws UnsatisfiedLinkError the
        // error propagates and the log is not ended.
        Log log = Log.begin(TAG, "loadLibrary " + name);
        System.loadLibrary(name);
        log.end();
    }

    /**
     * make thumbBitmap for starting process of camera.
     *
     * @param picture local file.
     * @param size    thumb nail's size in pixel.
     * @return bitmap.
     */
    public static Bitmap makeBitmap(java.io.File picture, int size) {
        // Rotation 0, so the decoded bitmap is returned without a transform.
        return makeBitmap(picture, size, 0);
    }

    /**
     * make bitmap from local file.
     *
     * @param picture  local file.
     * @param size     the size .
     * @param bitmapRo rotate of the bitmap.
     * @return bitmap.
     */
    public static Bitmap makeBitmap(java.io.File picture, int size, int bitmapRo) {
        if ((picture == null) || !picture.exists()) {
            return null;
        }
        BitmapFactory.Options options = null;
        // A non-positive size skips the bounds pass, and decodeFile with null options decodes at
        // full resolution.
        if (size > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            String filePath = picture.getPath();
            BitmapFactory.decodeFile(filePath, options);
            boolean dimenDirty = (options.outWidth == -1) || (options.outHeight == -1);
            if (options.mCancel || dimenDirty) {
                return null;
            }
            // Sample size is width divided by size, e.g. 4000 / 500 = 8; a size larger than the
            // width gives 0, which the decoder treats as 1.
            options.inSampleSize = options.outWidth / size;
            options.inInputShareable = true;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
        }

        try {
            String filePath = picture.getPath();
            return rotate(BitmapFactory.decodeFile(filePath, options), bitmapRo);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "Got oom exception. " + "");
            return null;
        }
    }

    /**
     * make thumbBitmap for starting process of camera.
     *
     * @param jpegData : byte to be bitmapped
     * @param size     : thumb nail's size in pixel
     * @return Bitmap
     */
    public static Bitmap makeBitmap(byte[] jpegData, int size) {
        if ((jpegData == null) || (jpegData.length == 0)) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            boolean dimenInvalid = (options.outWidth == -1) || (options.outHeight == -1);

            if (options.mCancel || dimenInvalid) {
                return null;
            }

            // Here size is a pixel budget, not a side length: computeSampleSize(options, -1, size)
            // only bounds width × height. Example: 4000×3000 with size 200000 gives 8, decoding to
            // 500×375 = 187500 pixels.
            options.inSampleSize = (size > 0) ? computeSampleSize(options, -1, size) : 1;
            Logger.i(TAG, "sample size : " + options.inSampleSize);

            options.inJustDecodeBounds = false;
            options.inDither = false;
            // Forces full-colour 32-bit output whatever the source format.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "Got oom exception. " + "");
        }
        return null;
    }

    /**
     * make thumbBitmap for starting process of camera.
     *
     * @param jpegData : byte to be bitmapped.
     * @param width    : thumb nail's width in pixel.
     * @param height   : thumb nail's height in pixel.
     * @return Bitmap
     */
    public static Bitmap makeBitmap(byte[] jpegData, int width, int height) {
        return makeBitmap(jpegData, width, height, false);
    }

    /**
     * make bitmap from byte array.
     *
     * @param jpegData     : JPEG data in the form of byte array.
     * @param maxNumPixelW : maxNumPixelW.
     * @param maxNumPixelH : maxNumPixelH.
     * @param degree       : degree.
     * @return bitmap.
     */
    public static Bitmap makeBitmap(byte[] jpegData, int maxNumPixelW, int maxNumPixelH,
                                    int degree) {
        if ((jpegData == null) || (jpegData.length == 0)) {
            return null;
        }
        BitmapFactory.Options options = null;
        // With maxNumPixelW ≤ 0 no bounds pass runs and the data is decoded at full size, then
        // rotated.
        if (maxNumPixelW > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            boolean dimenInvalid = (options.outWidth == -1) || (options.outHeight == -1);
            if (options.mCancel || dimenInvalid) {
                return null;
            }

            // The following logic is to make sure the two widths and
            // heights both larger than the given values;
            float widthRatio = (float) options.outWidth / maxNumPixelW;
            float heightRatio = (float) options.outHeight / maxNumPixelH;
            float ratio = Math.max(widthRatio, heightRatio);
            // The larger ratio, rounded up, sets the sample: 4000×3000 against 1000×1000 gives
            // ratios 4 and 3, sample 4, output 1000×750.
            options.inSampleSize = (int) Math.ceil(ratio);
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
        }
        try {
            return rotate(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options),
                    degree);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "Got oom exception .");
            return null;
        }
    }

    public static Bitmap makeBitmap(byte[] jpegData, int maxNumPixel, int degree, boolean isMirror) {
        if ((jpegData == null) || (jpegData.length == 0)) {
            return null;
        }

        BitmapFactory.Options options = null;
        if (maxNumPixel > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            boolean dimenInvalid = (options.outWidth == -1) || (options.outHeight == -1);
            if (options.mCancel || dimenInvalid) {
                return null;
            }

            // Sample size is width divided by maxNumPixel, e.g. 4000 / 1000 = 4; a non-positive
            // maxNumPixel decodes at full size.
            options.inSampleSize = options.outWidth / maxNumPixel;
            options.inInputShareable = true;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
        }

        try {
            // The decoded bitmap is rotated and optionally mirrored; if that makes a new bitmap
            // the decoded one is recycled inside rotateAndMirror.
            return rotateAndMirror(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options), degree,
                    isMirror);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "Got oom exception");
        }
        return null;
    }

    /**
     * make a square bitmap, if bitmap has been a square,
     * it will be reused or copied by Bitmap.createBitmap().
     *
     * @param bitmap   source bitmap.
     * @param isMirror is copy bitmap or not.
     * @return bitmap
     */
    public static Bitmap makeSquareBitmap(Bitmap bitmap, boolean isMirror) {
        Bitmap squareBitmap;
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Non-square input is centre-cropped to its shorter side, e.g. 3000 wide by 4000 high
        // gives a 3000×3000 crop starting 500 pixels down; the source is not recycled here, so the
        // caller still owns it.
        if (h == w) {
            // For square input the flag only decides between handing back the same object and
            // calling Bitmap.createBitmap(bitmap).
            if (isMirror) {
                squareBitmap = Bitmap.createBitmap(bitmap);
            } else {
                squareBitmap = bitmap;
            }
        } else {
            if (h > w) {
                squareBitmap = Bitmap.createBitmap(bitmap, 0, (h - w) / INT_2, w, w);
            } else {
                squareBitmap = Bitmap.createBitmap(bitmap, (w - h) / INT_2, 0, h, h);
            }
        }
        return squareBitmap;
    }

    /**
     * make bitmap from yuv data.
     *
     * @param yuvData yuv data
     * @param width   width
     * @param height  height
     * @return bitmap
     */
    public static Bitmap makeYuvBitmap(byte[] yuvData, int width, int height) {
        if ((yuvData == null) || (yuvData.length == 0)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Sample size is frame width divided by 540, e.g. 1920 / 540 = 3, which the decoder rounds
        // down to 2; widths under 540 give 0 and a full-size decode.
        options.inSampleSize = width / 540;
        Bitmap bitmap = null;
        YuvImage yuvImage = null;
        ByteArrayOutputStream stream = null;
        try {
            // The data is read as NV21 and round-tripped through a quality-100 JPEG, since
            // BitmapFactory cannot decode raw YUV directly.
            yuvImage = new YuvImage(yuvData, ImageFormat.NV21, width, height, null);
            stream = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 100,
                    stream);
            byte[] bitmapData = stream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
            stream.flush();
        } catch (IOException e) {
            // Only IOException is caught; a failed decode just leaves bitmap null.
            Logger.w(TAG, "close stream fail: " + e.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.w(TAG, "close stream fail: " + e.getMessage());
                }
            }
        }
        return bitmap;
    }

    /**
     * @param lower first value to compare.
     * @param value second value to compare.
     * @return smaller value, double.
     */
    public static double min(double lower, double value) {
        // With the negated <=, equal values return lower and NaN handling is one-sided: min(NaN,
        // 1) returns 1 while min(1, NaN) returns NaN.
        return !(lower <= value) ? value : lower;
    }

    /**
     * @param value first value to compare.
     * @param lower second value to compare.
     * @return smaller value, int.
     */
    public static int min(int value, int lower) {
        // Equal values return value; otherwise the smaller of the two.
        return (value > lower) ? lower : value;
    }

    /**
     * flip jpeg.
     *
     * @param path jpeg uri.
     */
    public static void mirrorJpeg(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ExifInterface exif = new ExifInterface();
        try {
            // A failed EXIF read is only logged; the decode and write below still run with
            // whatever the reader holds.
            exif.readExif(path);
        } catch (IOException e) {
            Logger.e(TAG, "IOException. ", e);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // EXIF orientation is only taken into account on Qualcomm platforms.
        final int orientation = isQualcommPlatform() ? Exif.getOrientation(exif) : 0;
        Bitmap mirrorIHorizontal = rotateAndMirror(bitmap, orientation, true);

        // Write the mirror bitmap to dest path if and only if mirror successfully
        if (mirrorIHorizontal != bitmap) {
            try {
                exif.removeCompressedThumbnail();
                exif.setTagValue(ExifInterface.TAG_ORIENTATION,
                        (short) 1);
                exif.writeExif(mirrorIHorizontal, path);
            } catch (IllegalArgumentException ie) {
                Logger.e(TAG, "IllegalArgumentException. ", ie);
            } catch (Exception e) {
                Logger.e(TAG,
                        "" + "mirrorJpeg write exif failed "
                                + CameraUtil.getExceptionMessage(e));
            }
        } else {
            Logger.e(TAG, "mirrorJpeg failed, bitmap not mirrored.");
        }
    }

    /**
     * parse positive Int.
     *
     * @param str string.
     * @return integer.
     */
    public static int parsePositiveInt(String str) {
        if ((str == null) || str.isEmpty()) {
            return 0;
        }

        String input = str;
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(input);
        // Every non-digit is removed before parsing, so "-12a3" becomes "123" and the sign is
        // lost; text without digits gives 0.
        input = matcher.replaceAll("");
        if (StringUtil.isEmptyString(input.trim())) {
            return 0;
        }
        return SecurityUtil.parseInt(input.trim());
    }

    /**
     * get pic real path.
     *
     * @param contentResolver contentResolver.
     * @param uri             uri.
     * @return picPath.
     */
    public static String picUri2Path(ContentResolver contentResolver, Uri uri) {
        if ((uri == null) || (contentResolver == null)) {
            return null;
        }
        String picPath = null;
        Cursor cursor = null;
        try {
            String[] proj = new String[]{MediaStore.Images.ImageColumns.DATA};
            Logger.d(TAG, "picUri2Path uri: " + uri);
            Log log = Log.begin(TAG, "query cursor by uri");
            // Queries only the DATA column for the URI.
            cursor = contentResolver.query(uri, proj, null, null, null);
            log.end();
            if (cursor != null) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                // On an empty cursor getString throws, which the generic catch turns into a null
                // result.
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "IllegalArgumentException: %s",
                    CameraUtil.getExceptionMessage(e)));
        } catch (Exception e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "uri2Path got a exception: %s",
                    CameraUtil.getExceptionMessage(e)));
        } finally {
            if (cursor != null) {
                FileUtil.closeSilently(cursor);
            }
        }
        return picPath;
    }

    /**
     * only print log.
     *
     * @param tag    The tag string.
     * @param method The method string.
     */
    public static void printIgnoredMethod(String tag, String method) {
        // Nothing is logged unless both strings are non-empty; the caller's tag goes into the
        // message while the log line itself uses this class's tag.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(method)) {
            Logger.w(TAG, tag + " : <" + method + "> is ignored.");
        }
    }

    /**
     * rectF to rect.
     *
     * @param rectF rectF.
     * @param rect  rect.
     */
    public static void rectF2Rect(RectF rectF, Rect rect) {
        if ((rect == null) || (rectF == null)) {
            return;
        }
        // Each edge rounds on its own with Math.round (half up), so 1.5 becomes 2 and -1.5 becomes
        // -1.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * Rotates the bitmap by the specified degree.
     * If a new bitmap is created, the original bitmap is recycled.
     *
     * @param bitmap  The input bitmap.
     * @param degrees The degrees to be rotated.
     * @return The rotated or original bitmap.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return rotateAndMirror(bitmap, degrees, false);
    }

    /**
     * @param bitmap   bitmap.
     * @param degree   degree.
     * @param isMirror Mirror.
     * @return the image bitmap to rotated while mirror at the same time.
     */
    public static Bitmap rotateAndMirror(Bitmap bitmap, int degree, boolean isMirror) {
        if (bitmap == null) {
            return null;
        }

        // Without rotation and mirror, just return original bitmap;
        if ((degree == 0) && !isMirror) {
            return bitmap;
        }

        String tag = TAG;
        Log log = Log.begin(tag, "rotateAndMirrorQuickThumbnail");
        // Rotation is posted first, about the bitmap centre, then the mirror scale, so the flip
        // applies to the already rotated image; createBitmap sizes the result to the transformed
        // bounds, so 90 degrees swaps width and height.
        Matrix mMatrix = new Matrix();
        if (degree != 0) {
            Logger.i(tag, "rotating the bitmap by degrees");
            // Rotate original image
            mMatrix.postRotate(degree, (float) bitmap.getWidth() / INT_2,
                    (float) bitmap.getHeight() / INT_2);
        }
        if (isMirror) {
            Logger.i(tag, "make mirror for bitmap");
            // x = -x, old left is right, and old right is left;
            mMatrix.postScale(SCALE_REVERSE, 1);
        }

        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), mMatrix, true);
            // The input is recycled only when a different bitmap came back, so callers must use
            // the returned object and not the argument afterwards.
            if (bitmap != rotatedBitmap) {
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "OutOfMemoryError.");
            // On out of memory any partial result is recycled and the untouched input is returned,
            // which mirrorJpeg uses to detect failure.
            if (rotatedBitmap != null) {
                rotatedBitmap.recycle();
            }
        }
        log.end();
        return bitmap;
    }

    /**
     * @param orientation : Orientation.
     * @return 0,90,180,270
     */
    public static int roundOrientation(int orientation) {
        // Snaps to the nearest multiple of 90: 44 → 0, 45 → 90, 314 → 270, 315 → 360 → 0 after the
        // modulo. Integer division truncates toward zero, so small negatives such as -50 give 0.
        return ((orientation + DISPLAY_ORIENTATION_45) / DISPLAY_ORIENTATION_90 * DISPLAY_ORIENTATION_90)
                % DISPLAY_ORIENTATION_360;
    }

    /**
     * record start time.
     */
    public static void recordStartTime() {
        // Wall-clock milliseconds, read back through getStartTime.
        startTime = System.currentTimeMillis();
        Logger.e(TAG, "recordStartTime: " + startTime);
    }

    public static void setCameraShow(boolean isShownParam) {
        isShow = isShownParam;
    }

    /**
     * set true when camera count down during, false when count down end.
     *
     * @param countDown count dwon flag.
     */
    public static void setCountDownState(boolean countDown) {
        isCountDowning = countDown;
    }

    /**
     * set if it has show low temperature dialog.
     *
     * @param hasShow true if it already shows, false if not.
     */
    public static void setHasShowLowTempDialog(boolean hasShow) {
        isShowLowTempDialog = hasShow;
    }

    /**
     * flag to indicate Rapid need to show waitting view.
     *
     * @param isRapidToastWaitingShowParam whether need to show waiting view.
     */
    public static void setRapidToastWaitingShow(boolean isRapidToastWaitingShowParam) {
        isRapidToastWaitingShow = isRapidToastWaitingShowParam;
    }

    public static void setLowTemp(boolean lowTemp) {
        isLowTemp = lowTemp;
    }

    /**
     * set resume time.
     */
    public static void setResumeTime() {
        resumeTime = System.currentTimeMillis();
    }

    /**
     * @param startingFromFlip the startingFromFlip to set.
     */
    public static void setStartFromFlip(boolean startingFromFlip) {
        isCameraFromFlip = startingFromFlip;
    }

    /**
     * @param startingFromGlobal the startingFromGlobal to set.
     */
    public static void setStartFromGlobal(boolean startingFromGlobal) {
        isCameraFromGlobal = startingFromGlobal;
    }

    /**
     * @param startingFromWaterProofCase the startingFromWaterProofCase to set.
     */
    public static void setStartFromWaterProofCase(boolean startingFromWaterProofCase) {
        isCameraFromWaterProofCase = startingFromWaterProofCase;
    }

    /**
     * set flag of if from Rapid.
     *
     * @param startingFromRapid whether start from rapid.
     */
    public static void setStartingFromRapid(boolean startingFromRapid) {
        Logger.e(TAG, "setStartingFromRapid:" + startingFromRapid);
        isCameraFromRapid = startingFromRapid;
        // Clearing the rapid flag also clears start-only; setting it true leaves start-only as it
        // was.
        if (!startingFromRapid) {
            isCameraFromRapidStartOnly = false;
        }
    }

    public static void setStartingFromRapidStartOnly(boolean startingFromRapidStartOnly) {
        isCameraFromRapidStartOnly = startingFromRapidStartOnly;
    }

    /**
     * set flag of using secondarysensor.
     *
     * @param usingSecondarySensorOnly whether use SecondarySensor only or not.
     */
    public static void setUsingSecondarySensorOnly(boolean usingSecondarySensorOnly) {
        Logger.e(TAG, "setUsingSecondarySensorOnly: " + usingSecondarySensorOnly);
        isUsingSecondarySensorOnly = usingSecondarySensorOnly;
    }

    /**
     * To upper case for DM.
     *
     * @param str     str
     * @param context context
     * @return upper case string when DM is supported, else the original string.
     */
    public static String toUpperCase(String str, Context context) {
        String result = str;
        // Null or empty text, or a null context, is returned unchanged.
        if (StringUtil.isEmptyString(str) || (context == null)) {
            return result;
        }
        if (CustomConfigurationUtil.isDmSupported()) {
            // Upper-casing uses the resources' configured locale rather than the default locale.
            result = str.toUpperCase(context.getResources().getConfiguration().locale);
        }
        return result;
    }

    /**
     * Open gallery, with a transition animation when it is supported,
     * falling back to the view action when gallery cannot be started.
     */
    public static void transToGallery(Context activity, Bundle intentParam, Uri galleryTransferURI, View shutterButton) {
        if (!(activity instanceof Activity)) {
            return;
        }
        Activity activityContext = (Activity) activity;
        final Intent intent = Util.getGalleryIntent(intentParam, galleryTransferURI);
        try {
            // Order of attempts: the shared-element transition when supported, else the scale-up
            // animation from the shutter centre; without the product check passing or a shutter
            // view, a plain start.
            if (CustomConfigurationUtil.isHonorProduct() && shutterButton != null) {
                // transitionToGallery returns false when no transition view could be made, which
                // falls through to the scale-up path.
                if (StartupWarmUpHelper.isTransitionSupported()
                        && transitionToGallery(activity, shutterButton, intent, galleryTransferURI)) {
                    return;
                }
                final int centerX = shutterButton.getWidth() / INT_2;
                final int centerY = shutterButton.getHeight() / INT_2;
                ActivityOptions options = ActivityOptions.makeScaleUpAnimation(shutterButton,
                        centerX, centerY, 0, 0);
                activityContext.startActivityForResult(intent,
                        101, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException e) {
            // If the gallery activity is missing, a generic ACTION_VIEW on the same URI is tried,
            // with its own catch so a second failure is only logged.
            Logger.e(TAG, "Start gallery failed, try to launch view action");
            final Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(galleryTransferURI, "image/*");
            try {
                activity.startActivity(viewIntent);
            } catch (android.content.ActivityNotFoundException exception) {
                Logger.e(TAG, "View action launch failed");
            }
        }
    }

    /**
     * Requires an Activity; returns true only after startActivityForResult has been called with
     * the scene-transition options.
     */
    private static boolean transitionToGallery(Context context, View shutterButton, Intent intent, Uri url) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Log log = Log.begin(TAG, "initEnterGalleryAnimation");
        // 2. initialize the animation, set transition name。
        View imageView = StartupWarmUpHelper.createTransitionView(shutterButton, context, url);
        log.end();
        if (imageView == null) {
            // With no transition view the helper's transition state is reset before false is
            // reported to the caller.
            StartupWarmUpHelper.resetTransition();
            return false;
        }
        imageView.setTransitionName(ENTER_GALLERY_TRANSITION_NAME);
        // 3. initialize intent param
        updateTransitionIntentParams(intent);
        Activity activity = (Activity) context;
        // Clearing each window transition leaves this window with no enter, exit or shared-element
        // transition of its own while the scene transition runs.
        activity.getWindow().setSharedElementExitTransition(null);
        activity.getWindow().setSharedElementEnterTransition(null);
        activity.getWindow().setEnterTransition(null);
        activity.getWindow().setExitTransition(null);
        activity.getWindow().setSharedElementReenterTransition(null);
        // 4.create ActivityOptions instance
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                activity, imageView, ENTER_GALLERY_TRANSITION_NAME);
        // 5.call start activity for result interface
        log = Log.begin(TAG, "startActivityForResult");
        // Uses the same request code 101 as the scale-up path, so either route reports under one
        // result code.
        activity.startActivityForResult(intent, 101, options.toBundle());
        log.end();
        return true;
    }

    /**
     * updateConflictForFrontFlash.
     *
     * @param param  conflict map.
     * @param isOpen open flag.
     */
    public static void updateConflictForFrontFlash(Map<FeatureId, ConflictParamInterface> param,
                                                   boolean isOpen) {
        // Without external-flash support, or with a null map, nothing is written. Open limits
        // RENRIREL_FLASH to off and torch; closed disables and hides it; any existing entry is
        // replaced.
        if (!CustomConfigurationUtil.isExternalFlashSupported()) {
            return;
        }
        if (param == null) {
            return;
        }
        ConflictParam externalFlashConflictParam = null;
        if (isOpen) {
            externalFlashConflictParam = new ConflictParam().setLimitedValueSet(
                    new ValueSet().setValues(Arrays.asList("off",
                            "torch")));
        } else {
            externalFlashConflictParam = new ConflictParam().disable().hide();
        }
        param.put(FeatureId.RENRIREL_FLASH, externalFlashConflictParam);
    }

    /**
     * updateConflictParamForFoldProduct.
     *
     * @param param  ConflictParam
     * @param values enumeration values
     */
    public static void updateConflictParamForFoldProduct(@NonNull FeatureId id,
                                                         @NonNull Map<FeatureId, ConflictParamInterface> param,
                                                         @NonNull List<String> values, boolean isStandBy) {
        ConflictParamInterface conflictParam;
        // The standby flag works oppositely on the two product kinds: with a second display,
        // standby limits the feature to values and non-standby hides it; without one, standby
        // hides it and non-standby limits it. The entry for id is replaced.
        if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
            if (isStandBy) {
                conflictParam = new ConflictParam().setLimitedValueSet(new ValueSet().setValues(values));
            } else {
                conflictParam = new ConflictParam().disable().hide();
            }
        } else {
            if (isStandBy) {
                conflictParam = new ConflictParam().disable().hide();
            } else {
                conflictParam = new ConflictParam().setLimitedValueSet(new ValueSet().setValues(values));
            }
        }
        param.put(id, conflictParam);
    }

    /**
     * Set start params of gallery activity, the scene is enter gallery though transition
     * animation.
     *
     * @param intent it contains start params of camera activity while starting it
     */
    private static void updateTransitionIntentParams(Intent intent) {
        // The FLIP UI style swaps in a different gallery action; orientation, transition name, a
        // duration of 500 and the helper's transition start time are added in every case.
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
            intent.setAction("com.hihonor.gallery.action.VIEW_PHOTO_IN_VERTICALFOLDED_FROM_HWCAMERA");
        }
        intent.putExtra(ENTER_GALLERY_ORIENTATION_KEY, UiDataModel.getInstance().getOrientation());
        intent.putExtra(ENTER_GALLERY_TRANSITION_NAME_KEY, ENTER_GALLERY_TRANSITION_NAME);
        intent.putExtra(ENTER_GALLERY_ANIMATION_DURATION_KEY,
                500L);
        intent.putExtra(ENTER_GALLERY_ANIMATION_START_TIME_KEY, StartupWarmUpHelper.getTransitionStartTime());
    }
}
