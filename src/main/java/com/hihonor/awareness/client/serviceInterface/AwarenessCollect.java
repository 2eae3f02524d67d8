/*
 * Parcelable holder for a key, a type and two Bundles, parameters and extras, passed between
 * processes. Instances are built only from a Parcel through CREATOR, and the parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AwarenessCollect implements Parcelable {
    public static final Creator<AwarenessCollect> CREATOR = new Creator<AwarenessCollect>() {
        @Override
        public AwarenessCollect createFromParcel(Parcel source) {
            return new AwarenessCollect(source);
        }

        @Override
        public AwarenessCollect[] newArray(int size) {
            return new AwarenessCollect[size];
        }
    };

    /**
     * Reads key, type, parameters, extras in exactly the order writeToParcel writes them;
     * reordering either side shifts every later field.
     */
    protected AwarenessCollect(Parcel in) {
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
        extras = in.readBundle();
    }

    @NonNull
    @Override
    public String toString() {
        // Only key and type are printed; both Bundles are left out.
        final StringBuilder sb = new StringBuilder("AwarenessCollect{");
        sb.append("key='").append(key).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private String key;

    private String type;

    private Bundle parameters;

    private Bundle extras;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
        dest.writeBundle(extras);
    }

}
