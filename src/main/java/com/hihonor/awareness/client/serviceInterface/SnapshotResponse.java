package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotResponse implements Parcelable {
    public static final Creator<SnapshotResponse> CREATOR = new Creator<SnapshotResponse>() {
        @Override
        public SnapshotResponse createFromParcel(Parcel source) {
            return new SnapshotResponse(source);
        }

        @Override
        public SnapshotResponse[] newArray(int size) {
            return new SnapshotResponse[size];
        }
    };

    private String key = null;

    private String type = null;

    private Bundle parameters = null;

    /**
     * Reads key, type and parameters in the order writeToParcel writes them.
     */
    public SnapshotResponse(Parcel in) {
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
