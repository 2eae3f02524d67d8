/*
 * Builds log tags by adding a fixed lens prefix to a name; a null or empty name yields the prefix
 * alone.
 */
package com.hihonor.lens.common.log;

import logging.LogFormatter;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LensTag {

    /**
     * SOURCE retention means the annotation is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Prefix {
    }

    public static String withPrefix(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        return LogFormatter.concat("SampleLens_MagicText_", str);
    }
}
