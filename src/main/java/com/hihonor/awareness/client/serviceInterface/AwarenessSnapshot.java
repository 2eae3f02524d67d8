/*
 * Parcelable snapshot of a key, a type and a parameter Bundle. Its no-argument constructor is
 * private, so instances come only from a Parcel, and toString is the only member that reveals the
 * contents.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AwarenessSnapshot implements Parcelable {
    public static final Creator<AwarenessSnapshot> CREATOR = new Creator<AwarenessSnapshot>() {
        @Override
        public AwarenessSnapshot createFromParcel(Parcel source) {
            return new AwarenessSnapshot(source);
        }

        @Override
        public AwarenessSnapshot[] newArray(int size) {
            return new AwarenessSnapshot[size];
        }
    };

    /**
     * The read order key, type, parameters must match writeToParcel.
     */
    public AwarenessSnapshot(Parcel in) {
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
    }

    private String key = null;

    private String type = null;

    private Bundle parameters = null;

    private AwarenessSnapshot() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AwarenessSnapshot{");
        sb.append("key='").append(key).append('\'');
        sb.append(", type='").append(type).append('\'');
        // Unlike the other awareness types here, this one includes the parameters Bundle in its
        // printed form.
        sb.append(", parameters='").append(parameters).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
    }

}
