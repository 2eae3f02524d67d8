package com.hihonor.camera2.api.plugin.function.impl.extra;

import android.content.Context;

/**
 * Persistent
 */
public interface Persistent {
    /**
     * hasBeenSaveAsDraft
     *
     * @return true or false
     */
    boolean hasBeenSaveAsDraft();

    /**
     * saveAsDraft
     */
    void saveAsDraft();

    /**
     * giveUpDraftCheck
     *
     * @param context  Param
     * @param runnable Param
     */
    void giveUpDraftCheck(Context context, Runnable runnable);
}
