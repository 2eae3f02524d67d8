/*
 * Parcelable carrier for a job made of a key, a type and a parameter Bundle; it has no public
 * constructor or accessors, so instances come only from unparcelling through CREATOR.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AwarenessJob implements Parcelable {
    public static final Creator<AwarenessJob> CREATOR = new Creator<AwarenessJob>() {
        @Override
        public AwarenessJob createFromParcel(Parcel source) {
            return new AwarenessJob(source);
        }

        @Override
        public AwarenessJob[] newArray(int size) {
            return new AwarenessJob[size];
        }
    };

    private String key;

    private String type;

    private Bundle parameters;

    /**
     * The field order key, type, parameters must stay identical to writeToParcel.
     */
    protected AwarenessJob(Parcel in) {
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
