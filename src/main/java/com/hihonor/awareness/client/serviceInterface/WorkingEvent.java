/*
 * Moves a working event across processes as a type string followed by an extras bundle. CREATOR
 * rebuilds an instance through the parcel constructor, which reads the two values in the order
 * writeToParcel wrote them.
 */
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

    /**
     * Stays null unless a parcel supplies it; Parcel writes a null string as a marker that reads
     * back as null.
     */
    private String type = null;

    private Bundle extras = null;

    /**
     * Reads type and extras in the order writeToParcel writes them.
     */
    public WorkingEvent(Parcel in) {
        type = in.readString();
        extras = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // The bundle follows the string; swapping these two writes would break every reader built
        // on this order.
        dest.writeBundle(extras);
    }
}
