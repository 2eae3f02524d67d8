package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class WorkingEvent implements Parcelable {
    public static final Creator<WorkingEvent> CREATOR = new Creator<WorkingEvent>() {
        @Override
        public WorkingEvent createFromParcel(Parcel source) {
            return new WorkingEvent(source);
        }

        @Override
        public WorkingEvent[] newArray(int size) {
            return new WorkingEvent[size];
        }
    };

    private String key = null;

    private String type = null;

    private Bundle parameters = null;

    /**
     * Reads key, type and parameters in the order writeToParcel writes them.
     */
    public WorkingEvent(Parcel in) {
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
    }
}
