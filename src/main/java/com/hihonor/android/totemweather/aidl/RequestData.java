package com.hihonor.android.totemweather.aidl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.Nonnull;

/**
 * RequestData.
 *
 */
public class RequestData implements Parcelable {
    /**
     * RequestData CREATOR.
     */
    public static final Parcelable.Creator<RequestData> CREATOR = new Parcelable.Creator<RequestData>() {
        @Override
        public RequestData createFromParcel(Parcel in) {
            return new RequestData(in);
        }

        @Override
        public RequestData[] newArray(int size) {
            return new RequestData[size];
        }
    };

    private String packageName;

    private String coordinates;

    private String cityId;

    private double longitude;

    private double latitude;

    /**
     * Defaults kept by both public constructors; only the Parcel constructor overwrites them.
     */
    private int cityType = 2;

    private boolean allDay = true;

    /**
     * Create a new empty RequestData object.
     */
    public RequestData() {
    }

    /**
     * Create a new city request data object.
     *
     * @param context the context, must not be null
     * @param latitude the city's latitude
     * @param longitude the city's longitude
     */
    public RequestData(@Nonnull Context context, double latitude, double longitude) {
        packageName = context.getPackageName();
        // Stored as "latitude,longitude"; for example 31.2 and 121.5 give "31.2,121.5". cityId
        // stays null.
        coordinates = latitude + "," + longitude;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * construct from a Parcel.
     *
     * @param in Parcel could be null when get from Parcel
     */
    public RequestData(Parcel in) {
        // With no Parcel the object keeps its defaults: strings null, coordinates 0.0, cityType 2,
        // allDay true.
        if (in == null) {
            return;
        }
        // Field order must match writeToParcel exactly; latitude is read before longitude.
        packageName = in.readString();
        coordinates = in.readString();
        cityId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        cityType = in.readInt();
        // Only 1 reads as true; writeToParcel writes 1 or 0.
        allDay = in.readInt() == 1;
    }

    /**
     * get coordinates.
     *
     * @return latitude, longitude
     */
    public final String getCoordinates() {
        return coordinates;
    }

    /**
     * set allDay default true.
     *
     * @param allDay isAllDay
     */
    public final void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * set coordinates latiude and longitude.
     *
     * @param coordinates latitude, longitude
     */
    public final void setCoordinates(@Nonnull String coordinates) {
        // Only the string changes; latitude and longitude keep their earlier values.
        this.coordinates = coordinates;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "RequestData [" + "packageName=" + packageName + ", coordinates=" + coordinates + ", cityId=" + cityId
                + ", cityType=" + cityType + ", isAllDay=" + allDay + "]";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // With no Parcel nothing is written.
        if (out == null) {
            return;
        }
        out.writeString(packageName);
        out.writeString(coordinates);
        out.writeString(cityId);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(cityType);
        out.writeInt(allDay ? 1 : 0);
    }
}
