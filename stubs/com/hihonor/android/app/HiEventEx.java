// Stand-in for the device's vendor framework class com.hihonor.android.app.HiEventEx: an event for
// the device's event log, built up from key/value fields.

package com.hihonor.android.app;

import android.content.Context;
import android.os.Bundle;

public class HiEventEx {
    private final int eventId;

    private final Bundle fields = new Bundle();

    public HiEventEx(int eventId) {
        this.eventId = eventId;
    }

    public HiEventEx putString(String key, String value) {
        fields.putString(key, value);
        return this;
    }

    public HiEventEx putInt(String key, int value) {
        fields.putInt(key, value);
        return this;
    }

    public HiEventEx putAppInfo(Context context) {
        return this;
    }
}
