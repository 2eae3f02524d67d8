/*
 * Moves a fence state across processes as a single int: writeToParcel writes it, and the parcel
 * constructor, which CREATOR calls, reads it back.
 */
package com.hihonor.awareness.client.serviceInterface;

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

    /**
     * Whether the device is inside the fence, outside it, or not yet known.
     */
    private int state;

    public FenceState(Parcel in) {
        // This must read exactly what writeToParcel writes, in the same order; a field added to
        // one side must be added to the other.
        state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
    }
}
