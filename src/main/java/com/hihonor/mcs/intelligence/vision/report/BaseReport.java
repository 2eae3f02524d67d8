package com.hihonor.mcs.intelligence.vision.report;

import android.content.Context;

/**
 * report interface.
 *
 */
public interface BaseReport {
    /**
     * for report data.
     * @param ctx application Context
     * @param type report method
     */
    void reportToCloud(Context ctx, int type);
}
