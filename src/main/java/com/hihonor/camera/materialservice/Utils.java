/*
 * Static helpers shared across the material service: bounds-checked list access, reflective method
 * lookup, invocation and element cloning, bitmap crop, scale, recolour and placement on a canvas,
 * masking of file names, connectivity checks, and JSON conversion. The only shared state is one
 * Gson instance, built once in the static block and reused by every JSON call. Many helpers log
 * failures and return a neutral value (null, 0, an empty string or an empty list) instead of
 * throwing, so callers must check for those values.
 */
package com.hihonor.camera.materialservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.camera.materialservice.watermarkmaterial.data.LocationAttribute;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Absolute tolerance used by floatEqual; it does not scale with the size of the operands.
     */
    private static final float FLOAT_EPSILON = 1e-7f;

    private static final String DEFAULT_VALUE = "";

    /**
     * Single Gson instance reused by objectToString and both stringToObject overloads.
     */
    private static final Gson GSON;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        GSON = gsonBuilder.create();
    }

    private Utils() {
    }

    /**
     * Builds a new ArrayList by calling each element's public clone() through reflection; null
     * elements are skipped, so the result can be shorter than the source.
     */
    public static <E> ArrayList<E> cloneDeepArrayList(List<E> src) {
        ArrayList<E> clone = new ArrayList<>();
        // A source that is null, empty or any List other than ArrayList (for example a LinkedList)
        // yields an empty list rather than a copy.
        if (src == null || src.size() == 0 || !(src instanceof ArrayList)) {
            return clone;
        }
        int size = Utils.size(src);
        for (int index = 0; index < size; index++) {
            E e = Utils.getObject(src, index).orElse(null);
            if (e != null) {
                // getMethod only finds a public clone(); if the element's class has none,
                // getMethod returns null, invoke returns null, and a null is added in that
                // element's place.
                clone.add((E) Utils.invoke(Utils.getMethod(e.getClass(), "clone"), e));
            }
        }
        return clone;
    }

    /**
     * Reduces a path to its bare file name without extension and replaces the middle half with
     * '*'; for example "dir/photo.jpg" becomes "photo", then "ph**o".
     */
    public static String convertFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        // remove trailing '/'
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }

        // remove full path
        int indexOf = filePath.lastIndexOf("/");
        if (indexOf != -1) {
            filePath = filePath.substring(indexOf + 1);
        }

        // remove suffix
        indexOf = filePath.lastIndexOf(".");
        // Only the last dot is cut, so "a.b.c" becomes "a.b", and a name such as ".cfg" becomes ""
        // and is returned as is.
        if (indexOf != -1) {
            filePath = filePath.substring(0, indexOf);
        }

        // The mask covers length / 2 characters; names of length 0 or 1 give 0 and are returned
        // unmasked.
        int rectSize = filePath.length() / 2;
        if (rectSize == 0) {
            return filePath;
        }
        int startIdx = (filePath.length() - rectSize) / 2;
        int endIdx = startIdx + rectSize;
        // mask the middle part of the name with '*'
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < filePath.length(); i++) {
            // Masked positions run from startIdx + 1 to endIdx. For "photo": length 5, rectSize 2,
            // startIdx 1, endIdx 3, so indices 2 and 3 are replaced. endIdx always stays below the
            // length.
            if (i > startIdx && i <= endIdx) {
                builder.append("*");
            } else {
                builder.append(filePath.charAt(i));
            }
        }
        return builder.toString();
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int startX, int startY, int resultWidth, int resultHeight) {
        // The rectangle must lie inside the source bitmap, otherwise Bitmap.createBitmap throws
        // IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, startX, startY, resultWidth, resultHeight);
    }

    public static float getScale(float wantWidth, float wantHeight, Bitmap bitmap, int mode) {
        // mode 0 scales by height, any other mode by width
        if (mode == 0) {
            // Example: wantHeight 200 on a bitmap 400 pixels high gives 0.5; the ratio is applied
            // to both axes by resizeBitmap, so the other dimension is not fitted.
            return wantHeight / bitmap.getHeight();
        } else {
            return wantWidth / bitmap.getWidth();
        }
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scales both axes by the same factor with bilinear filtering (filter = true); a 400x300
        // bitmap at scale 0.5 yields about 200x150.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws bk onto the canvas at a position set by the layer's gravity and margins; a null bitmap
     * or null layer data draws nothing.
     */
    public static void generateBgBitmap(Bitmap bk, Canvas newCanvas, LocationAttribute layerData) {
        if (bk == null || layerData == null) {
            return;
        }
        int[] margins = layerData.getMargin();
        // Margins are read as {left, top, right, bottom}; any array not of exactly four entries is
        // treated as all zeros.
        if (margins == null || margins.length != 4) {
            margins = new int[]{0, 0, 0, 0};
        }
        int left = 0;
        int top = 0;
        if (null != layerData.getLayoutGravity()) {
            switch (layerData.getLayoutGravity()) {
                case "left": {
                    left = margins[0];
                    top = (newCanvas.getHeight() - bk.getHeight()) / 2 + margins[1] - margins[3];
                    break;
                }
                case "right": {
                    // Example: canvas 1000x200, bitmap 300x100, margins {0, 10, 20, 0}: left =
                    // 1000 - 300 - 20 = 680, top = (200 - 100) / 2 + 10 - 0 = 60.
                    left = newCanvas.getWidth() - bk.getWidth() - margins[2];
                    top = (newCanvas.getHeight() - bk.getHeight()) / 2 + margins[1] - margins[3];
                    break;
                }
                case "center": {
                    left = (newCanvas.getWidth() - bk.getWidth()) / 2 + margins[0] - margins[2];
                    top = (newCanvas.getHeight() - bk.getHeight()) / 2 + margins[1] - margins[3];
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // A null gravity or any value other than "left", "right" or "center" leaves the bitmap at
        // (0, 0).
        newCanvas.drawBitmap(bk, left, top, null);
    }

    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color, float alpha) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha shape and fills every visible pixel with the given
        // colour, so the result is a single-colour silhouette.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // alpha is a 0..1 fraction scaled to 0..255; 0.5 gives (int) 127.5 = 127.
        paint.setAlpha((int) (255 * alpha));
        canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);
        return resultBitmap;
    }

    /**
     * Returns an empty Optional both when the index is out of range and when the stored element is
     * null.
     */
    public static <T> Optional<T> getObject(List<T> list, int index) {
        if (indexOutOfRange(list, index)) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(list.get(index));
        }
    }

    /**
     * A null or empty list counts as out of range for every index.
     */
    public static <T> boolean indexOutOfRange(List<T> list, int index) {
        if (isEmpty(list)) {
            return true;
        }
        return index < 0 || index >= list.size();
    }

    public static <T> int size(List<T> list) {
        if (isEmpty(list)) {
            return 0;
        }
        return list.size();
    }

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns a value in [0, bound); SecureRandom.nextInt throws IllegalArgumentException when
     * bound is 0 or negative.
     */
    public static int getRandomIndex(int bound) {
        SecureRandom random = new SecureRandom();
        return random.nextInt(bound);
    }

    public static Method getMethod(Class<?> clazz, String methodName, Class... parameters) {
        if (clazz == null || TextUtils.isEmpty(methodName)) {
            Log.w(TAG, "getMethod param clz or methodName can not be null!");
            return null;
        }
        Method method = null;
        try {
            // Class.getMethod finds only public methods, including inherited ones; a missing
            // method is logged and null is returned.
            method = clazz.getMethod(methodName, parameters);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getMethod:", e);
        }
        return method;
    }

    public static Class getClass(String className) {
        Class returnClass = null;

        try {
            // Returns null when the class cannot be loaded, which callers must check before use.
            returnClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "ClassNotFoundException: " + className);
        }
        return returnClass;
    }

    /**
     * Every reflection failure is logged and turned into null. A null return therefore can't be
     * told apart from a method that itself returned null. Pass a null target for static methods.
     */
    public static Object invoke(Method method, Object target, Object... args) {
        if (null == method) {
            Log.w(TAG, "invoke param method can not be null!");
            return null;
        }

        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.e(TAG, method + " invoke ", e);
        } catch (InvocationTargetException e) {
            // Unwraps the exception so the log shows the one thrown by the invoked method itself.
            Log.e(TAG, method + " invoke ", e.getTargetException());
        }
        return null;
    }

    /**
     * Closes c if non-null; an IOException from close is logged and swallowed.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException t) {
            Log.e(TAG, "close silently error");
        }
    }

    public static long getLongTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        long modifyTime = 0;
        // Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone into epoch milliseconds;
        // a fresh formatter per call means concurrent callers never share one. Empty or unparsable
        // input returns 0.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            modifyTime = df.parse(time).getTime();
        } catch (ParseException e) {
            Log.e(TAG, "getLongTime: number format exception.");
        }
        return modifyTime;
    }

    public static boolean floatEqual(float a, float b) {
        // Because the tolerance is absolute, near 1000f (where adjacent floats are about 6e-5
        // apart) only exactly equal values compare as equal.
        return Math.abs(a - b) < FLOAT_EPSILON;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) service;
        Network network = cm.getActiveNetwork();
        // With no active network no capabilities are returned, so nc is null and the method
        // returns false.
        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
        if (nc != null) {
            // VALIDATED means the system has confirmed internet access on this network, not just a
            // link.
            return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) service;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only checks that the active network's type is Wi-Fi; unlike isNetworkAvailable it does
        // not require validated internet access.
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static <T> String objectToString(T data) {
        if (data == null) {
            // null is turned into "" rather than the JSON text "null".
            return DEFAULT_VALUE;
        }

        return GSON.toJson(data);
    }

    public static <T> T stringToObject(String json, Class<T> clazz) {
        T data = null;
        if (json == null || clazz == null) {
            return data;
        }

        try {
            // Malformed JSON is logged and leaves data null, so null covers both bad input and
            // null arguments.
            data = GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.w(TAG, "Error happens when parse json.");
        }

        return data;
    }

    /**
     * Overload taking a reflective Type, for targets such as List<Foo> whose element type a Class
     * cannot carry, for example one built with Gson's TypeToken.
     */
    public static <T> T stringToObject(String json, Type clazz) {
        T data = null;
        if (json == null || clazz == null) {
            return data;
        }

        try {
            data = GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.w(TAG, "Error happens when parse json.");
        }

        return data;
    }

    public static List<String> cloneDeepListStr(List<String> src) {
        if (isEmpty(src)) {
            // The empty result is immutable, while a non-empty result is a mutable ArrayList;
            // callers must not add to the list returned for empty input.
            return Collections.emptyList();
        }

        ArrayList<String> clone = new ArrayList<>(src.size());
        for (String element : src) {
            // Strings are immutable, so copying the references gives an independent list.
            clone.add(element);
        }

        return clone;
    }
}
