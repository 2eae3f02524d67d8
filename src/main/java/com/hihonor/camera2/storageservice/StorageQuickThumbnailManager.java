/*
 * Writes camera quick thumbnails as raw cache files and notifies listeners about them. set skips
 * the write when the final JPEG already exists with nonzero size. Otherwise it writes a 16-byte
 * size header plus raw pixels to internalPath/cache/<name>.thumbnail and calls the single
 * ThumbnailSetCallback. The deleteCache overloads remove that same file name and then notify every
 * delete listener. internalPath is shared by both paths, while storagePath, fed through the
 * storage path changed callback, gates the one-argument delete; apart from getInstance no field
 * access is synchronized.
 */
package com.hihonor.camera2.storageservice;

import android.graphics.Bitmap;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.StringUtil;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manager class for storage quick thumbnail
 *
 */
public class StorageQuickThumbnailManager implements StorageService.CameraStoragePathChangedCallback {
    private static final String TAG = StorageQuickThumbnailManager.class.getSimpleName();

    /**
     * Callback id that addDeleteCacheCallback treats specially: callbacks reporting it are evicted
     * whenever a new callback is added, while DeleteCacheCallback reports -1 by default.
     */
    public static final int CALLBACK_ID_TEMPLATE_WATERMARK = 1;

    /**
     * Index arithmetic constants for createHeader; the header is HEAD_BIT_16 bytes long and the
     * size bytes land at offsets 8, 9, 12 and 13.
     */
    private static final int HEAD_BIT_5 = 5;
    private static final int HEAD_BIT_4 = 4;
    private static final int HEAD_BIT_16 = 16;
    private static final int HEAD_BIT_8 = 8;

    /**
     * Set thumbnail callback
     */
    public interface ThumbnailSetCallback {
        /**
         * When thumbnail is set, call back
         *
         * @param path   "path/thumbnail"
         * @param bitmap thumbnail bitmap
         */
        void onThumbnailSet(String path, Bitmap bitmap);
    }

    /**
     * Lazily created in getInstance and guarded only by that method's class lock.
     */
    private static StorageQuickThumbnailManager manager = null;
    /**
     * Base directory of the cache folder; set through setInternalPath or, in set, replaced by the
     * caller's directory when FileUtil reports the current value as missing.
     */
    private String internalPath;
    /**
     * Last path reported through onCameraPreferStoragePathChanged; the one-argument deleteCache
     * does nothing while it is null.
     */
    private String storagePath;
    /**
     * Single listener slot; a later register overwrites an earlier one.
     */
    private ThumbnailSetCallback mThumbnailSetCallback;

    /**
     * Get StorageQuickThumbnailManager instance
     *
     * @return instance
     */
    public static synchronized StorageQuickThumbnailManager getInstance() {
        if (manager == null) {
            manager = new StorageQuickThumbnailManager();
        }
        return manager;
    }

    /**
     * Stores width and height as 16-bit little-endian values, width low byte at 8 and high at 9,
     * height low at 12 and high at 13, every other byte zero. For 1920x1080, 1920 is 0x0780 so
     * bytes 8 and 9 are 0x80 and 0x07, and 1080 is 0x0438 so bytes 12 and 13 are 0x38 and 0x04.
     * Sizes above 65535 keep only their low 16 bits.
     */
    private static byte[] createHeader(Bitmap bitmap) {
        byte[] data = new byte[HEAD_BIT_16];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        data[HEAD_BIT_5 + HEAD_BIT_4] = (byte) (width >> HEAD_BIT_8);
        data[HEAD_BIT_8] = (byte) (width);
        data[HEAD_BIT_4 + HEAD_BIT_4 + HEAD_BIT_5] = (byte) (height >> HEAD_BIT_8);
        data[HEAD_BIT_4 + HEAD_BIT_4 + HEAD_BIT_4] = (byte) (height);

        Logger.d(TAG, String.format(Locale.ENGLISH, "thumbnail width: %d, height: %d", width, height));
        return data;
    }

    /**
     * Write bitmap to file
     *
     * @param bitmap   bitmap
     * @param fileName file name
     */
    public static void write(Bitmap bitmap, String fileName) {
        Log log = Log.begin(TAG, "StorageQuickThumbnailManager.write");
        if (bitmap == null) {
            Logger.i(TAG, "bitmap is null.");
            return;
        }
        if (bitmap.isRecycled()) {
            Logger.i(TAG, "bitmap is recycled.");
            return;
        }
        final int version = 1;
        byte[] header = createHeader(bitmap);
        // The header is written before the pixel data, both to fileName, so in write order the
        // size bytes precede the pixels.
        FileUtil.writeFileWithCheck(header, fileName, version);

        // Sized to the bitmap's full byte count and filled in the bitmap's own pixel format with
        // no compression; the whole backing array is then written.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        Logger.v(TAG, "file name : " + fileName);
        FileUtil.write(byteBuffer.array(), fileName, true);
        log.end();
    }

    /**
     * register a thumbnail set Callback
     * @param callback 回调方法
     */
    public void registerThumbnailSetCallback(ThumbnailSetCallback callback) {
        Logger.i(TAG, "registerThumbnailSetCallback");
        // Identity check only; passing null clears the slot just as unregister does.
        if (mThumbnailSetCallback != callback) {
            mThumbnailSetCallback = callback;
        }
    }

    /**
     * unregister thumbnail set callback
     */
    public void unregisterThumbnailSetCallback() {
        Logger.i(TAG, "unregisterThumbnailSetCallback");
        mThumbnailSetCallback = null;
    }

    /**
     * Delete cache callback
     */
    public interface DeleteCacheCallback {
        /**
         * Callback when cache deleted
         */
        void onCacheDeleted();

        /**
         * Get callback id
         *
         * @return callback id
         */
        default int getCallbackId() {
            return -1;
        }
    }

    /**
     * Copy-on-write, so callbackCacheDeleted iterates a snapshot and listeners can add or remove
     * themselves during a notification without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DeleteCacheCallback> deleteCacheCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Separate single-slot listener managed by register/unregisterDeleteCacheCallback and notified
     * before the list.
     */
    private DeleteCacheCallback deleteCacheCallback;

    /**
     * Add callback to callbacks, replacing any template watermark callback
     *
     * @param callback new callbackk
     */
    public void addDeleteCacheCallback(DeleteCacheCallback callback) {
        Logger.i(TAG, "add deleteCacheCallback");
        // Adding an instance already present is a no-op, so this method never creates duplicates.
        if (deleteCacheCallbacks.contains(callback)) {
            return;
        }
        // Any distinct new callback evicts every entry whose id is CALLBACK_ID_TEMPLATE_WATERMARK,
        // so at most one such callback is kept, and only until the next distinct add.
        deleteCacheCallbacks.removeIf(deleteCacheCallback -> deleteCacheCallback.getCallbackId() == CALLBACK_ID_TEMPLATE_WATERMARK);
        deleteCacheCallbacks.add(callback);
    }

    /**
     * Remove callback object by object
     *
     * @param callback delete callback
     */
    public void removeDeleteCacheCallback(DeleteCacheCallback callback) {
        Logger.i(TAG, "remove deleteCacheCallback");
        deleteCacheCallbacks.remove(callback);
    }

    /**
     * When cache deleted, call callback
     */
    private void callbackCacheDeleted() {
        // Notification order is the single registered callback first, then list entries in
        // insertion order, skipping null entries.
        if (deleteCacheCallback != null) {
            deleteCacheCallback.onCacheDeleted();
        }
        for (DeleteCacheCallback callback : deleteCacheCallbacks) {
            if (callback != null) {
                callback.onCacheDeleted();
            }
        }
    }

    /**
     * register deleteCacheCallback interface to delete image cache
     *
     * @param callback delete callback
     */
    public void registerDeleteCacheCallback(DeleteCacheCallback callback) {
        Logger.i(TAG, "registerDeleteCacheCallback");
        deleteCacheCallback = callback;
    }

    /**
     * unregister deleteCacheCallback interface to delete image cache
     */
    public void unregisterDeleteCacheCallback() {
        Logger.i(TAG, "unregisterDeleteCacheCallback");
        deleteCacheCallback = null;
    }

    /**
     * delete cached thumbnail by fileName
     *
     * @param fileName filename
     */
    void deleteCache(String fileName) {
        ControllerLogger.log("deleteCache: ", fileName, TAG);
        // Gated on storagePath having been reported, although the deleted path itself is built
        // from internalPath.
        if (storagePath == null) {
            return;
        }
        String cacheFileName = internalPath + "/cache/" + fileName + ".thumbnail";
        FileUtil.deleteFile(cacheFileName);
        // Listeners are notified after the delete call whether or not a file existed.
        callbackCacheDeleted();
        ControllerLogger.log("deleteCache,fileName:", cacheFileName, TAG);
    }

    /**
     * 删除指定目录下的缓存缩略图
     *
     * @param filePath 指定目录
     * @param fileName 指定名称前缀
     */
    void deleteCache(String filePath, String fileName) {
        Logger.d(TAG, "deleteCache: " + filePath + fileName);
        // Only the null check uses filePath; the deleted name is formed from internalPath exactly
        // as in the one-argument overload.
        if (filePath == null) {
            return;
        }
        String cacheFileName = internalPath + "/cache/" + fileName + ".thumbnail";
        FileUtil.deleteFile(cacheFileName);
        callbackCacheDeleted();
    }

    /**
     * set thumbnail info to file
     *
     * @param bitmap          thumbnail bitmap
     * @param fileName        original file name
     * @param internalDirPath dir path
     */
    public void set(Bitmap bitmap, String fileName, String internalDirPath) {
        if (bitmap == null) {
            return;
        }
        if (fileName == null) {
            return;
        }

        if (internalDirPath == null) {
            return;
        }
        Log log = Log.begin(TAG, "WriteQuickThumbnailFile");
        String localImagePath = internalDirPath + "/" + fileName + ".jpg";
        // A nonempty final JPEG at dir/name.jpg means the real image is already saved, so no
        // temporary thumbnail is written or reported.
        if (FileUtil.isFileAvailable(localImagePath) && FileUtil.getFileSize(localImagePath) > 0) {
            Logger.logD(TAG, "not write temp thumbnail because jpeg already exist,path:" + localImagePath);
            log.end();
            return;
        }

        // An existing internalPath is kept; only a path reported missing is replaced. With
        // internalPath missing and arguments dir and IMG, the thumbnail goes to
        // dir/cache/IMG.thumbnail.
        if (!FileUtil.isFilePathExist(internalPath)) {
            internalPath = internalDirPath;
        }
        // Same name pattern that deleteCache removes, so both must receive the same fileName for
        // the cache file to be cleaned.
        String tempFilePath = internalPath + "/cache/" + fileName + ".thumbnail";
        write(bitmap, tempFilePath);
        // Called on the caller's thread after write returns, with the cache path and the same
        // bitmap instance.
        if (mThumbnailSetCallback != null) {
            mThumbnailSetCallback.onThumbnailSet(tempFilePath, bitmap);
        }
        Logger.logD(TAG, "set temp thumbnail,fileName:" + StringUtil.desensitizeText(tempFilePath, "PATH"));
        log.end();
    }

    @Override
    public void onCameraPreferStoragePathChanged(String path) {
        // Only stored here; it serves as the gate in deleteCache(String).
        storagePath = path;
    }

    /**
     * Exposes this instance as the storage path listener so callers can register it with
     * StorageService.
     */
    public StorageService.CameraStoragePathChangedCallback getStoragePathChangedCallback() {
        return this;
    }

    public String getInternalPath() {
        return internalPath;
    }

    public void setInternalPath(String internalPath) {
        this.internalPath = internalPath;
    }
}
