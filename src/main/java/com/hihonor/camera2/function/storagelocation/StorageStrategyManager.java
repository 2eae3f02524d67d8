/*
 * Keeps the camera's current save-location strategy, one of two inner StorageStrategy types that
 * favour either internal storage or the SD card, and switches between them as free space, the SD
 * card state and the user's preference change. The constructor picks the first strategy from free
 * space. After that, traverseStorage asks the current strategy to confirm it or fall back, while
 * switchPreferStorage, onSdCardStateChanged and updateSaveLocation react to user and card events.
 * Each switch to a different strategy type re-queries the shared StoragePath, and most fallbacks
 * explain themselves with a toast chosen by the SD card state string.
 */
package com.hihonor.camera2.function.storagelocation;

import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.storageservice.InternalStorageSpaceChecker;
import com.hihonor.camera2.storageservice.SdCardStorageSapceChecker;
import com.hihonor.camera2.storageservice.StoragePath;
import com.hihonor.camera2.utils.AppUtil;

public final class StorageStrategyManager {

    /*最优存储设备*/
    private boolean preferSdcard = false;

    /**
     * Set only by updateSaveLocation, from whether the current strategy is the SD card one.
     */
    private boolean sdcardInUse = false;

    /**
     * The active strategy, replaced by selectStrategy or switchStrategy; it is null only before
     * the constructor selects one or after release.
     */
    StorageStrategy strategy;

    private Context context;

    private TipsPlatformService tipsService;

    private StoragePath storagePathManager;

    private InternalStorageSpaceChecker internalStorageChecker;

    private SdCardStorageSapceChecker sdCardStorageChecker;

    public StorageStrategyManager(StoragePath pathManager, boolean sdcardPrefer, Context context,
        TipsPlatformService tipsService, PrivacyToastTracker privacyToastTracker) {
        storagePathManager = pathManager;
        // Both checkers are built on the same StoragePath, so every space check reads that one
        // manager until updateStoragePathManager replaces it.
        internalStorageChecker = new InternalStorageSpaceChecker(storagePathManager);
        sdCardStorageChecker = new SdCardStorageSapceChecker(storagePathManager);
        this.context = context;
        this.tipsService = tipsService;
        this.privacyToastTracker = privacyToastTracker;

        // 存储空间检查
        if (sdcardPrefer) {
            // Each branch calls selectStrategy exactly once, and selectStrategy only fills a null
            // field, so this choice becomes the first strategy; when neither medium has space, the
            // internal strategy is chosen whatever the preference.
            if (sdCardStorageChecker.hasEnoughStorageSpace())
            {
                selectStrategy(STRATEGY_SDCARD_PREFER);
            }
            else if (internalStorageChecker.hasEnoughStorageSpace())
            {
                selectStrategy(STRATEGY_INTERNAL_PERFER);
            }
            else
            {
                selectStrategy(STRATEGY_INTERNAL_PERFER);
            }
        } else if (internalStorageChecker.hasEnoughStorageSpace()) {
            selectStrategy(STRATEGY_INTERNAL_PERFER);
        } else if (sdCardStorageChecker.hasEnoughStorageSpace()) {
            selectStrategy(STRATEGY_SDCARD_PREFER);
        } else {
            selectStrategy(STRATEGY_INTERNAL_PERFER);
        }
    }

    /**
     * Runs while the SD card is the save target: it keeps the card if it has space, otherwise it
     * moves to internal storage and reports why.
     */
    final class SdCardPreferStrategy implements StorageStrategy {

        /*优选SD卡策略*/
        @Override
        public boolean traverseAvaliableStorage(boolean sdcardPrfer) {
            if (isSdCardStorageEnough()) {
                return true;
            }
            // Records the caller's preference before any fallback, so later updateSaveLocation
            // calls see the latest value.
            preferSdcard = sdcardPrfer;
            String sdcardState = sdCardStorageChecker.getStorageState();
            if (isInternalStorageEnough()) {
                // Replaces the outer strategy while this instance is still running; the rest of
                // the method only shows toasts and returns.
                switchStrategy(STRATEGY_INTERNAL_PERFER);
                //使用内置
                if (!sdcardPrfer) {
                    return true;
                }

                // The toast depends on the card state: "removed" means no card, any state other
                // than "mounted" means the card can't be accessed, and "mounted" means the card is
                // full.
                if (sdcardState.equals("removed")) {
                    showToast(context.getString(R.string.sd_toast_sdcard_absent_internal_free));
                } else if (!sdcardState.equals("mounted")) {
                    // 挂载SD卡失败且内置空间充足
                    showToast(context.getString(R.string.sd_toast_sdcard_not_access_internal_free));
                } else if (sdcardState.equals("mounted")) {
                    showToast(context.getString(R.string.sd_toast_sdcard_full_internal_free));
                }
                // do nothing when unkown
                else {
                    Logger.pass();
                }

                return true;
            }
            // Reached only when neither medium has space; the toast reports which one failed and
            // the method returns false, so the caller learns there is nowhere to save.
            if (sdcardState.equals("removed")) {
                showToast(context.getString(R.string.toast_phone_not_enough_space));
            } else if (!sdcardState.equals("mounted")) {
                // 挂载SD卡失败且内置空间不足
                showToast(context.getString(R.string.sd_toast_sdcard_not_access_internal_full));
            } else if (sdcardState.equals("mounted")) {
                // 挂载成功且SD空间及内置空间不足
                showToast(context.getString(R.string.sd_toast_sdcard_full_internal_full));
            }
            // do nothing when unkown
            else {
                Logger.pass();
            }

            switchStrategy(STRATEGY_INTERNAL_PERFER);
            return false;

        }
    }

    /**
     * Runs while internal storage is the save target: it keeps internal storage if it has space,
     * otherwise it tries the SD card.
     */
    final class InternalPreferStrategy implements StorageStrategy {

        @Override
        public boolean traverseAvaliableStorage(boolean sdcardPrfer) {

            if (isInternalStorageEnough()) {
                return true;
            }
            // 存储设备切换
            preferSdcard = sdcardPrfer;
            String sdcardState = sdCardStorageChecker.getStorageState();
            if (isSdCardStorageEnough()) {
                switchStrategy(STRATEGY_SDCARD_PREFER);
                // 当用户优选是相机内置

                if (!sdcardPrfer) {
                    // The toast is shown only when the user chose internal storage, because a user
                    // who prefers the card expects it to be used.
                    showToast(context.getString(R.string.sd_toast_internal_full_sdcard_free));
                }
                return true;
            }

            if (sdcardState.equals("removed")) {
                // 内置空间不足且SD卡处于移除状态
                showToast(context.getString(R.string.toast_phone_not_enough_space));
            } else if (!sdcardState.equals("mounted")) {
                // 挂载SD卡失败且内置空间不足
                showToast(context.getString(R.string.sd_toast_sdcard_not_access_internal_full));
            } else if (sdcardState.equals("mounted")) {
                // 挂载成功且SD空间及内置空间不足
                showToast(context.getString(R.string.sd_toast_sdcard_full_internal_full));
            }
            // do nothing when unkown
            else {
                Logger.pass();
            }

            // This strategy is already the internal one, so this call returns at its instanceof
            // check and doesn't refresh the storage path.
            switchStrategy(STRATEGY_INTERNAL_PERFER);
            return false;

        }

    }

    /*空间不足回调接口*/
    public interface OnStorageFullCallback {
        void onStorageFull();
    }

    // 释放资源
    public void release() {
        // After release, traverseStorage returns false because it finds no strategy.
        strategy = null;
        context = null;
        storagePathManager = null;
    }

    // 策略访问锁
    final Object lock = new Object();

    /**check strategy if available to use
     *
     * @param sdcardPrefer user prefer storage
     */

    public boolean traverseStorage(boolean sdcardPrefer) {
        // The lock serialises calls to traverseStorage, so two callers can't both run a strategy's
        // fallback and switch it at the same time.
        synchronized (lock) {
            if (null != strategy) {
                // Returns true if the current medium, or the one it falls back to, has space, and
                // false when both are short of space or no strategy exists.
                return strategy.traverseAvaliableStorage(sdcardPrefer);
            }
            return false;
        }
    }

    /**
     * Any other value passed to selectStrategy or switchStrategy only logs "index is invalid".
     */
    private static final int STRATEGY_INTERNAL_PERFER = 0, STRATEGY_SDCARD_PREFER = 1;

    /*存储策略选择*/
    public void selectStrategy(int strategy) {
        switch (strategy) {
        case STRATEGY_INTERNAL_PERFER: {
            // A strategy that is already set is never replaced here, so after the constructor this
            // call has no effect; switchStrategy is the one that changes strategies.
            if (null != this.strategy) {
                return;
            }
            this.strategy = new InternalPreferStrategy();

            break;
        }
        case STRATEGY_SDCARD_PREFER: {
            if (null != this.strategy) {
                return;
            }
            this.strategy = new SdCardPreferStrategy();
            break;
        }
        default: {
            Logger.d("StorageStrategy", "index is invalid");
        }
        }
    }

    public void switchStrategy(int strategy) {
        switch (strategy) {
        case STRATEGY_INTERNAL_PERFER: {
            // Switching to the strategy type already in use is a no-op, so no new instance is made
            // and the path isn't refreshed.
            if (this.strategy instanceof InternalPreferStrategy) {
                return;
            }
            this.strategy = new InternalPreferStrategy();
            //update strategy
            refreshStoragePath();
            break;
        }
        case STRATEGY_SDCARD_PREFER: {
            if (this.strategy instanceof SdCardPreferStrategy) {
                return;
            }
            this.strategy = new SdCardPreferStrategy();
            //update strategy
            refreshStoragePath();
            break;
        }
        default: {
            Logger.d("StorageStrategy", "index is invalid");
        }
        }
    }

    // 用户选择内置或SD卡之后对处于相应状态的提示
    public void switchPreferStorage(boolean sdcardPrfer) {
        // Handles an explicit user choice: the chosen medium is used if it has space, otherwise
        // the code falls back and shows a toast explaining why.
        if (sdcardPrfer) {
            Logger.d("StorageStrategy", "change prefer storage  to sdcard prefer");
            if (isSdCardStorageEnough()) {
                switchStrategy(STRATEGY_SDCARD_PREFER);
                return;
            }

            // 所选扩展存储不可用

            String sdcardState = sdCardStorageChecker.getStorageState();
            ControllerLogger.log("sdCardState=", sdcardState, "StorageStrategy");

            // The card was chosen but can't be used, so internal storage is taken whenever it has
            // space and a toast names the card state.
            if (isInternalStorageEnough()) {
                // 切换使用内置
                switchStrategy(STRATEGY_INTERNAL_PERFER);
                if (sdcardState.equals("removed")) {
                    showToast(context.getString(R.string.sd_toast_sdcard_absent_internal_free));
                } else if (!sdcardState.equals("mounted")) {
                    // 挂载SD卡失败且内置空间充足
                    showToast(context.getString(R.string.sd_toast_sdcard_not_access_internal_free));
                } else if (sdcardState.equals("mounted")) {
                    showToast(context.getString(R.string.sd_toast_sdcard_full_internal_free));
                }
                // do nothing when unkown
                else {
                    Logger.pass();
                }
            } else {
                // Neither medium is usable. Unlike the strategies, a removed card here gives the
                // absent-card toast instead of the plain phone-full one, and internal storage
                // stays selected.
                if (sdcardState.equals("removed")) {
                    // 内置空间不足且SD卡处于移除状态
                    showToast(context.getString(R.string.sd_toast_sdcard_absent_internal_full));
                } else if (!sdcardState.equals("mounted")) {
                    // 挂载SD卡失败且内置空间不足
                    showToast(context.getString(R.string.sd_toast_sdcard_not_access_internal_full));
                } else if (sdcardState.equals("mounted")) {
                    // 挂载成功且SD空间及内置空间不足
                    showToast(context.getString(R.string.sd_toast_sdcard_full_internal_full));
                }
                // do nothing when unkown
                else {
                    Logger.pass();
                }
                switchStrategy(STRATEGY_INTERNAL_PERFER);
                return;
            }

        }

        else {
            // 所选内置不可用
            Logger.d("StorageStrategy", "change prefer storage to internal prefer");
            if (isInternalStorageEnough()) {
                switchStrategy(STRATEGY_INTERNAL_PERFER);

                return;
            }

            // 内置空间不足
            String sdcardState = sdCardStorageChecker.getStorageState();
            ControllerLogger.log("sdCardState=", sdcardState, "StorageStrategy");
            // Internal storage was chosen but is full, so a card with space is used instead and
            // the user is told.
            if (isSdCardStorageEnough()) {
                switchStrategy(STRATEGY_SDCARD_PREFER);
                showToast(context.getString(R.string.sd_toast_internal_full_sdcard_free));
                return;
            } else {

                if (sdcardState.equals("removed")) {
                    // 内置空间不足且SD卡处于移除状态
                    showToast(context.getString(R.string.sd_toast_sdcard_absent_internal_full));
                } else if (!sdcardState.equals("mounted")) {
                    // 挂载SD卡失败且内置空间不足
                    showToast(context.getString(R.string.sd_toast_sdcard_not_access_internal_full));
                } else if (sdcardState.equals("mounted")) {
                    // 挂载成功且SD空间及内置空间不足
                    showToast(context.getString(R.string.sd_toast_sdcard_full_internal_full));
                }
                // do nothing when unkown
                else {
                    Logger.pass();
                }
            }
            // Neither medium has space, so internal storage stays the target.
            switchStrategy(STRATEGY_INTERNAL_PERFER);
        }
    }

    // 最优存储策略变化
    public void onSdCardStateChanged(String sdcardStatus, boolean sdcardInUi) {
        // For a private user the card state is ignored and the strategy is left as it is.
        if (AppUtil.isPrivateUser()) {
            return;
        }
        if (sdcardInUi) {

            Logger.d("StorageStrategy", "sdcard status changed ,sdcard prefer in ui ");

            // The UI shows the SD card, but internal storage is in use, for example after an
            // earlier fallback; a freshly mounted card with space wins the target back.
            if (strategy instanceof InternalPreferStrategy) {
                Logger.d("StorageStrategy", "internal prefer in fact");
                boolean inernalStroagEnough = isInternalStorageEnough();
                boolean sdcardMounted = sdcardStatus.equals("mounted");
                // When internal storage is full and the card is not mounted, nothing changes,
                // because there is no better target.
                if (!inernalStroagEnough) {
                    if (sdcardMounted) {
                        // 内置空间不足，但SD卡处于MOUNT
                        if (isSdCardStorageEnough()) {
                            // 且SD卡可用
                            switchStrategy(STRATEGY_SDCARD_PREFER);
                            return;
                        } else {

                            // 切换为内置，并提示SD卡及内置空间均不足
                            switchStrategy(STRATEGY_INTERNAL_PERFER);
                            // The switch is a no-op here, since the strategy is already internal,
                            // so only the toast takes effect.
                            showToast(context.getString(R.string.sd_toast_sdcard_full_internal_full));
                        }
                    }
                    else {
                        // do nothing ,if sdcard state unkown may return
                        return;
                    }
                } else {
                    if (sdcardMounted) {
                        // 内置空间充足，但SD卡处于MOUNT
                        if (isSdCardStorageEnough()) {
                            // 且SD卡可用
                            switchStrategy(STRATEGY_SDCARD_PREFER);
                            return;
                        }
                        // SD卡空间不足且内置充足
                        showToast(context.getString(R.string.sd_toast_sdcard_full_internal_free));

                    } else {
                        // do nothing when removed or unkown
                        return;
                    }

                }
            } else // sdcard in ui
            {
                // This branch also covers a null strategy; in both cases only a removed card
                // changes anything.
                Logger.d("StorageStrategy", "sdcard prefer in fact");

                // SD卡被移除时提示并切换为内置
                if (sdcardStatus.equals("removed")) {
                    // The toast tells the user whether the internal fallback has room before the
                    // switch to internal storage.
                    if(isInternalStorageEnough()){
                        showToast(context.getString(R.string.sd_toast_sdcard_absent_internal_free));
                    }
                    else
                    {
                        showToast(context.getString(R.string.sd_toast_sdcard_absent_internal_full));
                    }
                    switchStrategy(STRATEGY_INTERNAL_PERFER);

                }
                else{
                    // do nothing or unkown
                    return;
                }

            }

        }

        // 界面选择内置存储
        else {
            // The UI shows internal storage; a mounted card is used only when internal storage is
            // full.
            if (strategy instanceof InternalPreferStrategy) {
                if (!isInternalStorageEnough()) {
                    if (sdcardStatus.equals("mounted")) {
                        if (isSdCardStorageEnough()) {
                            showToast(context.getString(R.string.sd_toast_internal_full_sdcard_free));
                            switchStrategy(STRATEGY_SDCARD_PREFER);

                        } else {
                            showToast(context.getString(R.string.sd_toast_sdcard_full_internal_full));
                            switchStrategy(STRATEGY_INTERNAL_PERFER);
                        }
                    } else {
                        // do nothing when removed or unkown
                        return;
                    }

                } else {
                    // do nothing when enough
                    return;
                }
            } else {
                // The card is in use although the UI shows internal storage; its removal switches
                // back to internal storage with no toast, whether or not internal storage has
                // space.
                if (!isInternalStorageEnough()) {
                    if (sdcardStatus.equals("removed")) {
                        switchStrategy(STRATEGY_INTERNAL_PERFER);
                    } else {
                        // do nothing or unkown
                        return;
                    }
                } else {
                    if (sdcardStatus.equals("removed")) {
                        switchStrategy(STRATEGY_INTERNAL_PERFER);
                    }
                    return;

                }

            }

        }

    }

    private boolean isInternalStorageEnough() {
        return internalStorageChecker.hasEnoughStorageSpace();
    }

    private boolean isSdCardStorageEnough() {
        return sdCardStorageChecker.hasEnoughStorageSpace();
    }

    /**
     * The message depends on whether a physical card exists: without one only the phone is full,
     * with one both media are full.
     */
    private void showStorageFullToast() {
        String text;
        if (!storagePathManager.hasPhysicalSdcard()) {
            text = context.getString(R.string.toast_phone_not_enough_space);
        } else {
            text = context.getString(R.string.sd_toast_sdcard_full_internal_full);
        }
        showToast(text);
    }

    public void setTipsService(TipsPlatformService tipsService) {
        this.tipsService = tipsService;
    }

    private void showToast(String text) {
        // With no tips service set, toasts are dropped silently; setTipsService can supply one
        // later.
        if (null != tipsService) {
            //long time show
            tipsService.showToast(text, 3000);
        }
    }

    /**
     * Applies a saved-location setting. The medium that is preferred and has space becomes the
     * target, with a toast when that means a switch; if only the other medium has space, nothing
     * changes; if neither has space, a storage-full toast is shown.
     */
    public void updateSaveLocation(boolean sdcardPrefer) {
        preferSdcard = sdcardPrefer;
        // The current strategy's type is recorded before any switch, so the toast after the switch
        // is shown only when the target really changes.
        sdcardInUse = strategy instanceof SdCardPreferStrategy;
        if (sdcardPrefer) {
            if (isSdCardStorageEnough()) {
                if (preferSdcard) {
                    if (!sdcardInUse) {
                        switchStrategy(STRATEGY_SDCARD_PREFER);
                        showToast(context.getString(R.string.sd_toast_save_to_sdcard));
                    }
                }
            } else if (isInternalStorageEnough()) {
                Logger.pass();
            } else {
                showStorageFullToast();
            }
        } else {
            if (isInternalStorageEnough()) {
                if (!preferSdcard) {
                    if (sdcardInUse) {
                        switchStrategy(STRATEGY_INTERNAL_PERFER);
                        showToast(context.getString(R.string.toast_save_to_internal));
                    }
                }
            } else if (isSdCardStorageEnough()) {
                Logger.pass();
            } else {
                showStorageFullToast();
            }
        }

        // The path is refreshed on every call, even when no switch happened, so later saves see
        // the manager's latest paths.
        refreshStoragePath();

        // For a private user with a physical card, the internal-storage notice is shown only while
        // the tracker says it hasn't been shown yet, and the tracker is then marked so later calls
        // skip it.
        if (AppUtil.isPrivateUser()) {
            // 私有空间下检测到外置SD卡时，仅提示一次保存在内置存储
            if (storagePathManager.hasPrivateUserPhysicalSdcard() && privacyToastTracker.isToastShown() == false) {
                showToast(context.getString(
                        R.string.privacy_toast_saved_in_internal_storage));
                privacyToastTracker.markToastShown();
            }
        }
    }

    /**
     * Supplied by the constructor and consulted only by updateSaveLocation's private-user notice.
     */
    private PrivacyToastTracker privacyToastTracker;

    private void refreshStoragePath() {
        // This only re-reads the manager's paths.
        storagePathManager.queryStoragePathInformation();
    }

    /**
     * Both space checkers are repointed too; otherwise they would keep measuring against the old
     * manager while path refreshes used the new one.
     */
    public void updateStoragePathManager(StoragePath storagePathManager) {
        this.storagePathManager = storagePathManager;
        internalStorageChecker.updateStoragePathManager(this.storagePathManager);
        sdCardStorageChecker.updateStoragePathManager(this.storagePathManager);
    }

}
