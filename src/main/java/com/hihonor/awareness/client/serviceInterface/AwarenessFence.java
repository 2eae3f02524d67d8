/*
 * Parcelable description of an awareness fence: a key, a type, a parameter Bundle, optional start
 * and end times and a FenceState. The key-and-Bundle constructor fixes the type to
 * "FaceDirectionFence" and leaves both times null. The parcel constructor and writeToParcel mirror
 * each other field for field.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.time.LocalDateTime;

public class AwarenessFence implements Parcelable {
    public static final Creator<AwarenessFence> CREATOR = new Creator<AwarenessFence>() {
        @Override
        public AwarenessFence createFromParcel(Parcel source) {
            return new AwarenessFence(source);
        }

        @Override
        public AwarenessFence[] newArray(int size) {
            return new AwarenessFence[size];
        }
    };

    private String key = null;

    private String type = null;

    private Bundle parameters = null;

    private LocalDateTime startTime = null;

    private LocalDateTime endTime = null;

    /**
     * Both constructors that do not read a Parcel leave it null; it is written and read as a
     * nullable Parcelable.
     */
    private FenceState state;

    public AwarenessFence() {

    }

    public AwarenessFence(String key, Bundle parameters) {
        this.key = key;
        type = "FaceDirectionFence";
        this.parameters = parameters;
        startTime = null;
        endTime = null;
    }

    public AwarenessFence(Parcel in) {
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
        // The times travel as Java serialized objects, so a null time comes back as null, and the
        // cast holds because writeToParcel stored LocalDateTime values.
        startTime = (LocalDateTime) in.readSerializable();
        endTime = (LocalDateTime) in.readSerializable();
        // Uses FenceState's class loader so the nested Parcelable can be created.
        state = in.readParcelable(FenceState.class.getClassLoader());
    }

    /**
     * The AwarenessRequest builder copies this key into its fence_id parameter.
     */
    public final String getKey() {
        return key;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AwarenessFence{");
        sb.append("key='").append(key).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.type);
        dest.writeBundle(this.parameters);
        dest.writeSerializable(this.startTime);
        dest.writeSerializable(this.endTime);
        dest.writeParcelable(this.state, flags);
    }



}
