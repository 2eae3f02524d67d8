/*
 * Parcelable point of interest with a name, three category levels, and latitude and longitude. The
 * public no-argument constructor leaves the strings null and the coordinates at 0.0, and the class
 * has no setters, so filled instances come from a Parcel.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiData implements Parcelable {
    public static final Creator<PoiData> CREATOR = new Creator<PoiData>() {
        @Override
        public PoiData createFromParcel(Parcel source) {
            return new PoiData(source);
        }

        @Override
        public PoiData[] newArray(int size) {
            return new PoiData[size];
        }
    };

    private String poiName;

    private String bigCategory;

    private String midCategory;

    private String subCategory;

    private double latitude;

    private double longitude;

    public PoiData(){}

    /**
     * Reads the four strings, then latitude, then longitude, matching writeToParcel; swapping the
     * two double reads would silently exchange the coordinates, because both are doubles.
     */
    protected PoiData(Parcel in) {
        poiName = in.readString();
        bigCategory = in.readString();
        midCategory = in.readString();
        subCategory = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints every field, with the coordinates as plain decimal doubles.
        final StringBuilder sb = new StringBuilder("POIData{");
        sb.append("poiName='").append(poiName).append('\'');
        sb.append(", bigCategory='").append(bigCategory).append('\'');
        sb.append(", midCategory='").append(midCategory).append('\'');
        sb.append(", subCategory='").append(subCategory).append('\'');
        sb.append(", latitude=").append(latitude);
        sb.append(", longitude=").append(longitude);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiName);
        dest.writeString(bigCategory);
        dest.writeString(midCategory);
        dest.writeString(subCategory);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
