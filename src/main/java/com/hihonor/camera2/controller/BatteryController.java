/*
 * Turns system battery-changed broadcasts into a percentage and passes it to every registered
 * BatteryListener. The owning code calls register and unregister to start and stop listening on
 * the activity. Listeners can be added or removed at any time, because the list is copy-on-write
 * and each notification loop walks a snapshot.
 */
package com.hihonor.camera2.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.layeredtest.IntentRecorder;
import com.hihonor.layeredtest.commands.IntentCommand;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.concurrent.CopyOnWriteArrayList;

import bundle.BundleArgs;

/**
 * 监听电池状态变化的控制器, 通知注册了此广播的监听者
 */
public final class BatteryController {
    private Activity activity;
    private CopyOnWriteArrayList listeners;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context ctx, Intent intent) {
            if (intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            IntentRecorder.record(safeIntent, IntentCommand.IntentFlag.BatteryController);
            BundleArgs args = new BundleArgs(safeIntent.getExtras());
            int level = args.getInt("level");
            int scale = args.getInt("scale");
            // A scale of zero or less is rejected before dividing, so no listener is called for
            // that broadcast.
            if (scale <= 0) {
                Logger.e("BatteryController", "scale is an invalid parameter!");
                return;
            }
            // Integer division truncates: level 57 on scale 200 gives 5700 / 200 = 28 percent.
            int percent = (level * 100) / scale;
            notifyBatteryChanged(BatteryController.this, percent);
        }
    };

    BatteryController(Activity activity) {
        this.activity = activity;
        listeners = new CopyOnWriteArrayList();
    }

    /**
     * Each listener receives the same percent, in the order the listeners were added.
     */
    static void notifyBatteryChanged(BatteryController controller, int percent) {
        for (BatteryListener listener : (CopyOnWriteArrayList<BatteryListener>) controller.listeners) {
            listener.onBatteryChanged(percent);
        }
    }

    public final void addListener(BatteryListener listener) {
        listeners.add(listener);
    }

    final void unregister() {
        ActivityUtil.unregisterReceiver(activity, receiver);
    }

    /**
     * Battery-changed is a sticky broadcast, so registering also delivers the current level right
     * away.
     */
    final void register() {
        ActivityUtil.registerReceiver(activity, receiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
    }

    public final void removeListener(BatteryListener listener) {
        listeners.remove(listener);
    }

    public interface BatteryListener {
        void onBatteryChanged(int percent);
    }
}
