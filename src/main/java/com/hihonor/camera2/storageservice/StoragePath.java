/*
 * Finds the device's internal storage volume and its mounted removable SD card volumes through
 * StorageManager, mostly by reflection on StorageVolume, VolumeInfo and DiskInfo, and keeps their
 * paths for camera storage. The constructor fetches the StorageManager and calls init, which
 * creates the collections and runs queryStoragePathInformation. That query fills
 * internalStoragePathInformation, builds sdcardStoragePathInformationList, and derives the two SD
 * card path sets from the list, emptying them for a private user. A preferred path and the last
 * reported free space are written by updateCameraPreferStoragePath and read under two separate
 * locks. getAvailableSpace, getStoragePathState and isOtgInsert check a single path or volume
 * whenever they are called.
 */
package com.hihonor.camera2.storageservice;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.Log;

import logging.DebugLog;
import filterDirectory.LogMessageBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoragePath {
    private static final String JAVA_STRING_CLASS_PATH = "java.lang.String";

    /**
     * Key for a volume's directory path in each information map; KEY_STORAGE_PATH_DESCRIPTION
     * holds the text returned by StorageVolume.getDescription(Context).
     */
    protected static final String KEY_STORAGE_PATH =
            "storage_path";

    protected static final String KEY_STORAGE_PATH_DESCRIPTION =
            "storage_path_description";

    /**
     * Third map key, whose value is one of the three kinds below: a physical SD card, or internal
     * storage that is or is not emulated.
     */
    private static final String KEY_STORAGE_DEVICE_SYSTEM_SUPPORT =
            "storage_device_system_support";

    private static final String STORAGE_DEVICE_PHYSICAL_SDCARD =
            "physical_sdcard_storage";

    private static final String STORAGE_DEVICE_NOT_EMULATED_INTERNAL_STORAGE =
            "not_emulated_internal_storage";

    private static final String STORAGE_DEVICE_EMULATED_INTERNAL_STORAGE =
            "emulated_internal_storage";

    private static final String TAG = "StoragePath";

    protected Context context;

    private StorageManager storageManager;

    /**
     * Each SD card root with StorageUtil.getCameraStorageDir() appended; rebuilt from the
     * information list on every SD card query and emptied for a private user.
     */
    protected Set<String> cameraSdcardStoragePathSet;

    /**
     * Bare SD card root paths, cleared and refilled together with cameraSdcardStoragePathSet.
     */
    private Set<String> sdcardStoragePathSet;

    /**
     * Preferred path and description, written by updateCameraPreferStoragePath under
     * preferStoragePathLock; empty until that method first stores a path.
     */
    protected Map<String, String> preferredStoragePathInformation = null;

    /**
     * Free space in bytes reported with the preferred path, guarded by storageSpaceLock; its
     * starting value of 104857600 makes hasEnoughStorageSpace return false until a larger value is
     * reported.
     */
    protected long remainingStorageSpaceSize = 104857600L;

    /**
     * One map per accepted SD card volume, in the order StorageManager lists the volumes.
     */
    private List<Map<String, String>> sdcardStoragePathInformationList = null;

    private Map<String, String> internalStoragePathInformation = null;

    final private Object preferStoragePathLock = new Object();

    /**
     * Whether SD card paths were found and then dropped because the user is a private user;
     * written only while a private user is active.
     */
    private boolean isPrivateUserSdCardExist = false;

    final private Object storageSpaceLock = new Object();

    /**
     * Reflection handles filled by initStorageClass before each SD card query;
     * querySdcardStoragePathInformation will not run its loop while any handle it needs is null.
     */
    private Class diskInfoCls;

    private Class storageVolume;

    private Class volumeInfoCls;

    private Method isRemovableMethod;

    private Method getPathMethod;

    private Method getStateMethod;

    private Method getDescriptionMethod;

    private Method findVolumeByUuidMethod;

    private Method getUuidMethod;

    /**
     * Keeps a removable, mounted volume only when isValidSdCard passes, storing its path, its
     * description and the physical SD card tag. The contains check compares maps by content, so
     * calling querySdcardStoragePathInformation twice directly, without the clear in
     * queryStoragePathInformation, still leaves one entry per card.
     */
    private void addSecondaryDeviceStoragePathInformation(
            String storagePath, String description, boolean isSdCard) {
        androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(
                new StringBuilder().append("find sdcard storage path is ").append(storagePath)
                        .append(", description is ").append(description).append(", isSdCard is "),
                isSdCard, TAG);
        if (isValidSdCard(storagePath, description, isSdCard)) {
            Map<String, String> storagePathInformation = new ArrayMap<>(0);
            storagePathInformation.put(KEY_STORAGE_PATH, storagePath);
            storagePathInformation.put(KEY_STORAGE_PATH_DESCRIPTION, description);
            storagePathInformation
                    .put(KEY_STORAGE_DEVICE_SYSTEM_SUPPORT, STORAGE_DEVICE_PHYSICAL_SDCARD);
            if (!sdcardStoragePathInformationList.contains(storagePathInformation)) {
                sdcardStoragePathInformationList.add(storagePathInformation);
            }
            DebugLog.d("sdcard storage path is ", storagePath, ", description is ", description, TAG);
        }
    }

    /**
     * A volume counts as an SD card only when its disk reports isSd and both the path and the
     * description were read, so a mounted removable disk whose isSd is false never enters the
     * list.
     */
    private boolean isValidSdCard(String storagePath,  String description, boolean isSdCard) {
        return !(storagePath == null || description == null)
                && isSdCard;
    }

    /**
     * Derives both path sets from the information list and skips null entries. For a list holding
     * one map with path P, sdcardStoragePathSet gains P and cameraSdcardStoragePathSet gains P
     * followed by StorageUtil.getCameraStorageDir(). Because these are sets, equal paths from
     * repeated entries collapse to one.
     */
    private void doSdcardPathInfo() {
        int storagePathInformationListCount = sdcardStoragePathInformationList.size();
        for (int i = 0; i < storagePathInformationListCount; i++) {
            if (sdcardStoragePathInformationList.get(i) != null) {
                String sdcardStoragePath = sdcardStoragePathInformationList
                        .get(i).get(StoragePath.KEY_STORAGE_PATH);
                ControllerLogger.log("sdcard path is ", sdcardStoragePath, TAG);
                sdcardStoragePathSet.add(sdcardStoragePath);
                String cameraStorageDir =
                        StorageUtil.getCameraStorageDir();
                cameraSdcardStoragePathSet
                        .add(LogMessageBuilder.newBuilder(sdcardStoragePath).append(cameraStorageDir).toString());
            }
        }
    }

    /**
     * The collections must exist before queryStoragePathInformation runs, because the query
     * methods dereference all of them; the constructor calls this method only after storageManager
     * is set.
     */
    private void init() {
        Log log = Log.begin(TAG, "StoragePath.init");
        cameraSdcardStoragePathSet = new HashSet<>();
        sdcardStoragePathSet = new HashSet<>();
        preferredStoragePathInformation = new ArrayMap<>(0);
        internalStoragePathInformation = new ArrayMap<>(0);
        sdcardStoragePathInformationList = new ArrayList<>();
        queryStoragePathInformation();
        log.end();
    }

    /**
     * For a private user, empties both path sets so no SD card path is offered, and records in
     * isPrivateUserSdCardExist whether any SD card had been found. It must run after
     * doSdcardPathInfo, because it judges that from the freshly built sdcardStoragePathSet. For
     * any other user it changes nothing, so the flag keeps its earlier value.
     */
    private void handelPathSetUnderPrivateUser() {
        boolean existSdCard = false;
        if (AppUtil.isPrivateUser()) {
            if (sdcardStoragePathSet.size() > 0) {
                sdcardStoragePathSet.clear();
                cameraSdcardStoragePathSet.clear();
                existSdCard = true;
            }
            isPrivateUserSdCardExist = existSdCard;
        }
    }

    /**
     * Calls DiskInfo.isSd by reflection; a result that is not a Boolean counts as not an SD card,
     * and reflection failures propagate to the catch blocks of the SD card query.
     */
    private boolean isSdCard(Object diskInfo) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Object isSdCardObject = this.diskInfoCls.getMethod("isSd").invoke(
                diskInfo);
        if (isSdCardObject instanceof Boolean) {
            return (Boolean) isSdCardObject;
        }
        return false;
    }

    /**
     * Looks up the classes and methods the SD card query needs and caches them in fields. Lookup
     * stops at the first missing member and the failure is logged, so the later fields keep their
     * previous values, and the null check in querySdcardStoragePathInformation then catches the
     * gap.
     */
    private void initStorageClass(){
        try {
            storageVolume = Class.forName("android.os.storage.StorageVolume");
            volumeInfoCls = Class.forName("android.os.storage.VolumeInfo");
            diskInfoCls = Class.forName("android.os.storage.DiskInfo");
            getPathMethod = this.storageVolume.getMethod("getDirectory");
            isRemovableMethod = this.storageVolume.getMethod("isRemovable");
            getStateMethod = this.storageVolume.getMethod("getState");
            getDescriptionMethod = this.storageVolume.getMethod("getDescription",
                    Class.forName("android.content.Context"));
            findVolumeByUuidMethod = storageManager.getClass()
                    .getMethod("findVolumeByUuid", String.class);
            getUuidMethod = this.storageVolume.getMethod("getUuid");

        } catch (ClassNotFoundException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke ClassNotFoundException in querySdcardStoragePathInformation: ", e,
                    TAG);
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke NoSuchMethodException in querySdcardStoragePathInformation: ", e,
                    TAG);
        }
    }

    /**
     * Walks StorageManager.getVolumeList and takes the first volume that is primary, not removable
     * and in the "mounted" state, reading its directory and description. isEmulated is overwritten
     * for each volume inspected, so after the break it belongs to the chosen volume. When no
     * volume matches, internalStoragePath stays null and the flag is never used. Reflection
     * failures are logged and leave the path or description null.
     */
    private void queryInternalStoragePathInformation(Context context) {
        String internalStoragePath = null;
        String description = null;
        boolean isEmulated = false;
        try {
            Class storageVolume = Class.forName("android.os.storage.StorageVolume");
            Object[] volumeList = (Object[]) storageManager.getClass().getMethod("getVolumeList").invoke(
                    storageManager);

            Method getPathMethod = storageVolume.getMethod("getDirectory");
            Method isPrimaryMethod = storageVolume.getMethod("isPrimary");
            Method isRemovableMethod = storageVolume.getMethod("isRemovable");
            Method getStateMethod = storageVolume.getMethod("getState");
            Method isEmulatedMethod = storageVolume.getMethod("isEmulated");
            Method getDescriptionMethod = storageVolume.getMethod("getDescription",
                    Class.forName("android.content.Context"));

            for (Object volume : volumeList) {
                boolean isRemovable = (Boolean) isRemovableMethod.invoke(volume);
                boolean isPrimary = (Boolean) isPrimaryMethod.invoke(volume);
                isEmulated = (Boolean) isEmulatedMethod.invoke(volume);
                if (isPrimary && !isRemovable) {
                    // primary volume on internal storage
                    if ("mounted".equals(getStateMethod.invoke(volume))) {
                        // the internal storage is mounted
                        if (getPathMethod.invoke(volume) != null) {
                            internalStoragePath = getPathMethod.invoke(volume).toString();
                        }
                        description = (String) getDescriptionMethod.invoke(volume, context);
                        Logger.d(TAG, "find internal storage path is " + internalStoragePath
                                + ", description is " + description);
                        break;
                    }
                }
            }

        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke NoSuchMethodException in queryInternalStoragePathInformation: ", e,
                    TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke InvocationTargetException in queryInternalStoragePathInformation: ",
                    e, TAG);
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke IllegalAccessException in queryInternalStoragePathInformation: ", e,
                    TAG);
        } catch (ClassNotFoundException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke ClassNotFoundException in queryInternalStoragePathInformation: ", e,
                    TAG);
        }
        DebugLog.d("internal storage path is ", internalStoragePath, ", description is ", description, TAG);
        // The map is written only when both values were found; otherwise it keeps whatever it held
        // before, which after init is nothing.
        if (!(internalStoragePath == null || description == null)) {
            internalStoragePathInformation.put(KEY_STORAGE_PATH, internalStoragePath);
            internalStoragePathInformation.put(KEY_STORAGE_PATH_DESCRIPTION, description);
            String deviceSystemSupport = null;
            // The third key records whether the chosen primary volume reported isEmulated.
            if (isEmulated) {
                deviceSystemSupport = STORAGE_DEVICE_EMULATED_INTERNAL_STORAGE;
            } else {
                deviceSystemSupport = STORAGE_DEVICE_NOT_EMULATED_INTERNAL_STORAGE;
            }
            internalStoragePathInformation.put(KEY_STORAGE_DEVICE_SYSTEM_SUPPORT,
                    deviceSystemSupport);
        }
    }

    /**
     * Compares strictly against 104857600 bytes: a stored 104857600 gives false and 104857601
     * gives true. The value is the last one passed to updateCameraPreferStoragePath, not a fresh
     * measurement.
     */
    public boolean hasEnoughStorageSpace() {
        long remainStorageSpaceSize = getRemainingStorageSpaceSize();
        return remainStorageSpaceSize > 104857600L;
    }

    public long getRemainingStorageSpaceSize() {
        // Reads under the same lock that updateCameraPreferStoragePath writes under, so the 64-bit
        // value is read whole; subclasses can share this lock through getStorageSpaceLock.
        synchronized (storageSpaceLock) {
            return remainingStorageSpaceSize;
        }
    }

    /**
     * Once init has created the list, the condition is true, so each call empties the SD card list
     * and reruns both queries. Internal storage is queried first, then the SD card query rebuilds
     * the path sets from the refilled list.
     */
    public void queryStoragePathInformation() {
        Log log = Log.begin(TAG, "StoragePath.queryStoragePathInformation");
        if (sdcardStoragePathInformationList != null
                || TextUtils
                .isEmpty(internalStoragePathInformation.get(StoragePath.KEY_STORAGE_PATH))) {
            sdcardStoragePathInformationList.clear();
            queryInternalStoragePathInformation(context);
            querySdcardStoragePathInformation(context);
        }
        log.end();
    }

    /**
     * Refreshes the reflection handles, then for each volume follows its UUID to a VolumeInfo and
     * then to a DiskInfo, skipping any volume where one link is null, such as a volume with no
     * UUID. Only removable volumes in the "mounted" state that have a directory reach
     * addSecondaryDeviceStoragePathInformation, which applies the isSd test.
     */
    public void querySdcardStoragePathInformation(Context context) {
        initStorageClass();
        try {

            boolean isRemovable;
            Object volumeInfo;
            Object diskInfo;
            boolean isSdCard;
            String uuid;

            // Throwing here sends a failed lookup to the NoSuchMethodException handler, which
            // skips the loop but still reaches the rebuild of the sets below.
            if (volumeInfoCls == null || diskInfoCls == null || isRemovableMethod == null
                    || getUuidMethod == null || findVolumeByUuidMethod == null
                    || getStateMethod == null || getPathMethod == null
                    || getDescriptionMethod == null) {
                throw new NoSuchMethodException("storage reflection members are not available");
            }

            Object[] volumeList = (Object[]) storageManager.getClass().getMethod("getVolumeList")
                    .invoke(storageManager);

            for (int i = 0; i < volumeList.length; i++) {
                isRemovable = (Boolean) isRemovableMethod.invoke(volumeList[i]);
                uuid = (String) getUuidMethod.invoke(volumeList[i]);
                if (uuid == null) {
                    Logger.w(TAG, "uuid is null");
                    continue;
                }

                volumeInfo = findVolumeByUuidMethod.invoke(storageManager, uuid);
                if(volumeInfo == null){
                    Logger.w(TAG,"volumeInfo is null ");
                    continue;
                }

                // getDisk is looked up on every pass because initStorageClass caches no handle for
                // it.
                diskInfo = volumeInfoCls.getMethod("getDisk").invoke(volumeInfo);

                if (diskInfo == null) {
                    Logger.w(TAG,"diskInfo is null ");
                    continue;
                }
                isSdCard = isSdCard(diskInfo);

                if (isRemovable && "mounted".equals(getStateMethod.invoke(volumeList[i]))) {
                    // the sdcard is mounted
                    if (getPathMethod.invoke(volumeList[i]) != null) {
                        String sdcardStoragePath = getPathMethod.invoke(volumeList[i]).toString();
                        String description = (String) getDescriptionMethod.invoke(volumeList[i],
                                context);
                        addSecondaryDeviceStoragePathInformation(sdcardStoragePath, description, isSdCard);
                    }
                }
            }

        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke NoSuchMethodException in querySdcardStoragePathInformation: ", e,
                    TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke InvocationTargetException in querySdcardStoragePathInformation: ",
                    e, TAG);
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke IllegalAccessException in querySdcardStoragePathInformation: ", e,
                    TAG);
        }

        // The sets are cleared and rebuilt on every call, even after a caught exception, so they
        // match the list as it stands after this query; the private-user rule is applied last.
        cameraSdcardStoragePathSet.clear();
        sdcardStoragePathSet.clear();

        if (sdcardStoragePathInformationList != null && sdcardStoragePathInformationList.size() > 0) {
            doSdcardPathInfo();
        }

        handelPathSetUnderPrivateUser();
    }

    /**
     * Appends StorageUtil.getCameraStorageDir() to the stored internal root; the null check guards
     * only the map, which is null only after destory.
     */
    public String getCameraInternalStoragePath() {
        if (internalStoragePathInformation == null) {
            Logger.w(TAG, "internalStoragePathInformation is null");
            return null;
        }
        String internalStoragePath = internalStoragePathInformation.get(KEY_STORAGE_PATH);
        internalStoragePath += StorageUtil.getCameraStorageDir();
        ControllerLogger.log("internal storage, camera storage path is  ", internalStoragePath, TAG);
        return internalStoragePath;
    }

    /**
     * Returns the bare internal root, or null after destory or when no mounted primary internal
     * volume was found.
     */
    public String getInternalStoragePath() {
        if (internalStoragePathInformation == null) {
            Logger.w(TAG, "internalStoragePathInformation is null");
            return null;
        }
        String internalStoragePath = internalStoragePathInformation.get(KEY_STORAGE_PATH);
        ControllerLogger.log("internal storage path is ", internalStoragePath, TAG);
        return internalStoragePath;
    }

    /**
     * Logs each entry and returns the field itself rather than a copy, so callers see later clears
     * and rebuilds, and any change they make alters this object's state.
     */
    public Set<String> getCameraSdcardStoragePathSet() {
        if (cameraSdcardStoragePathSet == null) {
            Logger.w(TAG, "cameraSdcardStoragePathSet is null");
            return null;
        }

        Iterator<String> iterator = cameraSdcardStoragePathSet.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(
                        LogMessageBuilder.newBuilder("sdcard storage,camera storage path is "),
                        iterator.next(), TAG);
            }
        }
        return cameraSdcardStoragePathSet;
    }

    /**
     * Reads the preferred root under preferStoragePathLock and appends the camera directory to it.
     */
    public String getCameraPreferStoragePath() {
        if (preferredStoragePathInformation == null) {
            Logger.w(TAG, "preferredStoragePathInformation is null");
            return null;
        }
        synchronized (preferStoragePathLock) {
            String internalStoragePath = preferredStoragePathInformation.get(KEY_STORAGE_PATH);
            internalStoragePath += StorageUtil.getCameraStorageDir();
            Logger.d(TAG, "camera prefer storage path is " + internalStoragePath);
            return internalStoragePath;
        }
    }

    /**
     * Always stores the new free-space value first, under storageSpaceLock, then updates the path
     * and description only when the path differs from the stored one. Example: a call with the
     * already stored path and a new size changes the size but returns before the description is
     * touched.
     */
    protected void updateCameraPreferStoragePath(String preferStoragePath, String description,
                                                 long remainingStorageSpaceSize) {
        synchronized (storageSpaceLock) {
            this.remainingStorageSpaceSize = remainingStorageSpaceSize;
            Logger.i(TAG, "updateCameraPreferStoragePath, remainStorageSpaceSize is "
                    + this.remainingStorageSpaceSize);
        }
        if (preferredStoragePathInformation != null) {
            String tempPreferStoragePath = preferredStoragePathInformation.get(KEY_STORAGE_PATH);
            if (tempPreferStoragePath != null && preferStoragePath.equals(tempPreferStoragePath)) {
                return;
            }
        }

        synchronized (preferStoragePathLock) {
            if (null != preferredStoragePathInformation) {
                preferredStoragePathInformation.put(KEY_STORAGE_PATH, preferStoragePath);
                preferredStoragePathInformation.put(KEY_STORAGE_PATH_DESCRIPTION, description);
            }
        }
        DebugLog.d("update preferred storage path, path is ", preferStoragePath, ",description is ", description, TAG);
    }

    /**
     * True when at least one SD card camera path exists; after a query for a private user the set
     * is empty, and hasPrivateUserPhysicalSdcard reports that case instead.
     */
    public boolean hasPhysicalSdcard() {
        return cameraSdcardStoragePathSet != null && cameraSdcardStoragePathSet.size() > 0;
    }

    public boolean hasPrivateUserPhysicalSdcard() {
        return isPrivateUserSdCardExist;
    }

    /**
     * Hides SD card information from subclasses while a private user is active, matching the
     * emptied path sets; otherwise it returns the live list.
     */
    protected List<Map<String, String>> getSdcardStoragePathInformation() {
        if (sdcardStoragePathInformationList == null) {
            return null;
        }
        if (AppUtil.isPrivateUser()) {
            return null;
        }
        return sdcardStoragePathInformationList;
    }

    /**
     * Exposes the lock that guards remainingStorageSpaceSize so subclasses can synchronize on the
     * same monitor.
     */
    protected Object getStorageSpaceLock() {
        return storageSpaceLock;
    }

    protected Map<String, String> getInternalStoragePathInformation() {
        return internalStoragePathInformation;
    }

    /**
     * Behaves like getCameraSdcardStoragePathSet but holds bare roots, and it also returns the
     * live set.
     */
    public Set<String> getSdcardStoragePathSet() {
        if (sdcardStoragePathSet == null) {
            Logger.w(TAG, "sdcardStoragePathSet is null");
            return null;
        }
        Iterator<String> iterator = sdcardStoragePathSet.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(
                        LogMessageBuilder.newBuilder("sdcard storage path is "),
                        iterator.next(), TAG);
            }
        }
        return sdcardStoragePathSet;
    }

    /**
     * storageManager has to be set before init, because the queries that init triggers call
     * getVolumeList and findVolumeByUuid on it.
     */
    public StoragePath(@NonNull Context context) {
        this.context = context;
        this.storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        init();
    }

    /**
     * Releases the collected state: afterwards the information maps and the list are null, so
     * their getters return null, while the two path sets remain as empty objects.
     */
    public void destory() {
        cameraSdcardStoragePathSet.clear();
        sdcardStoragePathSet.clear();
        sdcardStoragePathInformationList.clear();
        sdcardStoragePathInformationList = null;
        internalStoragePathInformation.clear();
        internalStoragePathInformation = null;
        preferredStoragePathInformation.clear();
        preferredStoragePathInformation = null;
        this.context = null;
        this.storageManager = null;
        this.isPrivateUserSdCardExist = false;
    }

    /**
     * Returns free bytes for the path or a negative code: -1 for a null path or any state other
     * than mounted, -2 while the volume is being checked, -4 when the directory is missing or not
     * writable after an attempt to create it, and -3 when StatFs fails. A state lookup that fails
     * by reflection counts as mounted, so such paths go on to the directory checks.
     */
    public long getAvailableSpace(String storagePath) {
        if (storagePath == null) {
            return -1;
        }
        String state = this.getStoragePathState(storagePath);
        DebugLog.d("storage path is ", storagePath, " , state is", state, TAG);
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return -2;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return -1;
        }

        File dir = new File(storagePath);
        if (dir.mkdirs()) {
            Logger.d(TAG, "create directory");
        }

        if (!dir.isDirectory() || !dir.canWrite()) {
            Logger.d(TAG, LogMessageBuilder.newBuilder("dir.canWrite is ").append(dir.canWrite()).toString());
            return -4;
        } else {
            try {
                Log log = Log.begin(TAG, "getAvailableSpace");
                StatFs stat = new StatFs(storagePath);
                // Example: 1000 available blocks of 4096 bytes give 4096000 bytes.
                final long size = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
                log.end();
                Logger.d(TAG, "size is " + size);
                return size;
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "IllegalArgumentException.", e);
                return -3;
            } catch (Exception e) {
                Logger.e(TAG, "Fail to access external storage", e);
                return -3;
            }
        }
    }

    /**
     * Get the storage path state by invoking the getVolumeState method of the StorageManager.
     */
    public String getStoragePathState(String path) {
        // Mounted is the fallback for a null path, a result that is not a String and any caught
        // reflection failure, so this method never returns null.
        String stateMounted = Environment.MEDIA_MOUNTED;
        if (path == null) {
            return stateMounted;
        }
        try {
            Method getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
            Object stateObject = getVolumeStateMethod.invoke(this.storageManager, path);
            String state = stateObject instanceof String ? (String) stateObject : stateMounted;
            return state;
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke getVolumeState method NoSuchMethodException: ", e,
                    TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke getVolumeState method InvocationTargetException: ",
                    e, TAG);
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke getVolumeState method IllegalAccessException: ", e,
                    TAG);
        }
        return stateMounted;
    }

    /**
     * Follows the given volume's UUID to its VolumeInfo and DiskInfo by reflection and returns
     * true only when DiskInfo.isUsb gives Boolean true. A null volume, a missing or non-String
     * UUID, a missing volume or disk, and any caught reflection failure all give false. Unlike the
     * SD card query, it looks up every class and method again on each call.
     */
    public boolean isOtgInsert(StorageVolume storageVolume) {
        if (storageVolume == null) {
            Logger.d(TAG, "isOtgInsert StorageVolume == null");
            return false;
        }

        try {
            Class<?> volumeInfoCls = Class.forName("android.os.storage.VolumeInfo");
            Class<?> diskInfoCls = Class.forName("android.os.storage.DiskInfo");
            Method getUuidMethod = storageVolume.getClass().getMethod("getUuid");
            Method findVolumeByUuidMethod = storageManager.getClass()
                    .getMethod("findVolumeByUuid", String.class);
            Method getDiskMethod = volumeInfoCls.getMethod("getDisk");

            String uuid = null;
            Object uuidObject = getUuidMethod.invoke(storageVolume);
            // A result that is not a String leaves uuid null, and the check below rejects it.
            if (uuidObject instanceof String) uuid = (String) uuidObject;
            if(uuid == null){
                Logger.d(TAG,"isOtgInsert uuid is null");
                return false;
            }

            Object volumeInfo = findVolumeByUuidMethod.invoke(storageManager, uuid);
            if(volumeInfo == null ){
                Logger.d(TAG,"isOtgInsert volumeInfo is null ");
                return false;
            }
            Object diskInfo =  getDiskMethod.invoke(volumeInfo);
            if (diskInfo == null){
                Logger.d(TAG,"isOtgInsert diskInfo is null ");
                return false;
            }
            Object isUsbObject = diskInfoCls.getMethod("isUsb").invoke(diskInfo);
            if (isUsbObject instanceof Boolean) {
                boolean isUsb = (Boolean) isUsbObject;
                if (isUsb) {
                    Logger.d(TAG, "isOtgInsert isUsb = true");
                    return true;
                }
            }
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke NoSuchMethodException in querySdcardStoragePathInformation: ", e,
                    TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke InvocationTargetException in querySdcardStoragePathInformation: ",
                    e, TAG);
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke IllegalAccessException in querySdcardStoragePathInformation: ", e,
                    TAG);
        } catch (ClassNotFoundException e) {
            LogMessageBuilder.logException(new StringBuilder(), "invoke ClassNotFoundException in querySdcardStoragePathInformation: ", e,
                    TAG);
        }

        return false;
    }
}
