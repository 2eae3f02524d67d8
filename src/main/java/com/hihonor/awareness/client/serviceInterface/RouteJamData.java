/*
 * Parcelable pair of a jam description and an integer jam level, used as the element type of
 * RouteSearchData's route list.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteJamData implements Parcelable {
    public static final Creator<RouteJamData> CREATOR = new Creator<RouteJamData>() {
        @Override
        public RouteJamData createFromParcel(Parcel source) {
            return new RouteJamData(source);
        }

        @Override
        public RouteJamData[] newArray(int size) {
            return new RouteJamData[size];
        }
    };

    /**
     * These fields are package-private, so classes in this package read them directly.
     */
    String jamDescription;

    int jamLevel;

    /**
     * Reads the description first and then the level, the same order as writeToParcel.
     */
    protected RouteJamData(Parcel in) {
        jamDescription = in.readString();
        jamLevel = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jamDescription);
        dest.writeInt(jamLevel);
    }

}
