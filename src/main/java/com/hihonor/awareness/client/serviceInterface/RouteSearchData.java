/*
 * Parcelable route search result holding an origin, a destination and a list of RouteJamData
 * entries. The list is written with writeTypedList and read back with RouteJamData.CREATOR, so
 * every element passes through RouteJamData's own parcel methods.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RouteSearchData implements Parcelable {
    public static final Creator<RouteSearchData> CREATOR = new Creator<RouteSearchData>() {
        @Override
        public RouteSearchData createFromParcel(Parcel source) {
            return new RouteSearchData(source);
        }

        @Override
        public RouteSearchData[] newArray(int size) {
            return new RouteSearchData[size];
        }
    };

    String origin;

    String destination;

    ArrayList<RouteJamData> routes;

    /**
     * Leaves all fields null, including routes.
     */
    public RouteSearchData() {}

    protected RouteSearchData(Parcel in) {
        origin = in.readString();
        destination = in.readString();
        // A list written as null reads back as null rather than as an empty list.
        routes = in.createTypedArrayList(RouteJamData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(origin);
        dest.writeString(destination);
        dest.writeTypedList(routes);
    }
}
