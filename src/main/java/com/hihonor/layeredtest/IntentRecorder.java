package com.hihonor.layeredtest;

import android.content.Intent;

import com.hihonor.layeredtest.commands.Command;

/**
 * Hands an intent a receiver got to the layered test commands added for that receiver; with no
 * command added, nothing happens.
 */
public final class IntentRecorder {
    private IntentRecorder() {
    }

    public static void record(Intent intent, Command.Flag flag) {
        LayeredTestHook.handleRequest(intent, flag);
    }
}
