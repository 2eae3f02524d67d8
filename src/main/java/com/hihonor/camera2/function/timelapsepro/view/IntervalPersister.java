/*
 * Saves the chosen interval option as a string preference under the formatter's preference key and
 * reads it back, returning "AUTO" when nothing has been stored.
 */
package com.hihonor.camera2.function.timelapsepro.view;

import formatter.ProTextFormatter;

import com.hihonor.camera2.utils.PreferencesUtil;

final class IntervalPersister implements IntervalOptionImageScrollBar.Persister {
    @Override
    public void persist(String value) {
        PreferencesUtil.writeString("persist_on_awhile", ProTextFormatter.getPreferenceKey(), 2,
                48, value);
    }

    @Override
    public String read() {
        return PreferencesUtil.readString("persist_on_awhile", ProTextFormatter.getPreferenceKey(), 2,
                48, "AUTO");
    }

}
