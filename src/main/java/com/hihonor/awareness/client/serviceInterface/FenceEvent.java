/*
 * Parcelable event delivered to a FenceEventListener, holding a key, a type, a parameter Bundle, a
 * content string and an extras Bundle. FenceEventListener.Stub rebuilds it from incoming binder
 * data through CREATOR, and only the extras have a getter.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FenceEvent implements Parcelable {
    public static final Creator<FenceEvent> CREATOR = new Creator<FenceEvent>() {
        @Override
        public FenceEvent createFromParcel(Parcel source) {
            return new FenceEvent(source);
        }

        @Override
        public FenceEvent[] newArray(int size) {
            return new FenceEvent[size];
        }
    };

    private String key = null;

    private String type = null;

    private Bundle parameters = null;

    private Bundle extras = null;

    private String content = null;

    /**
     * Content sits between parameters and extras in the wire order; writeToParcel uses the same
     * sequence, so the two must change together.
     */
    public FenceEvent(Parcel in) {
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
        content = in.readString();
        extras = in.readBundle();
    }

    /**
     * Returns the stored Bundle itself, so changes the caller makes affect this event.
     */
    public final Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FenceEvent{");
        sb.append("key='").append(key).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", parameters=").append(parameters);
        sb.append(", extras=").append(extras);
        sb.append(", content='").append(content).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
        dest.writeString(content);
        dest.writeBundle(extras);
    }

}
