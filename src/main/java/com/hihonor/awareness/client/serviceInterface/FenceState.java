package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FenceState implements Parcelable {
    public static final Creator<FenceState> CREATOR = new Creator<FenceState>() {
        @Override
        public FenceState createFromParcel(Parcel source) {
            return new FenceState(source);
        }

        @Override
        public FenceState[] newArray(int size) {
            return new FenceState[size];
        }
    };

    private String key = null;

    private String type = null;

    private Bundle parameters = null;

    /**
     * Reads key, type and parameters in the order writeToParcel writes them.
     */
    public FenceState(Parcel in) {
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
