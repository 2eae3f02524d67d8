/*
 * Parcelable request that carries no fields. writeToParcel writes nothing, and the creator returns
 * a fresh instance without reading, so both ends stay aligned only because neither touches the
 * parcel.
 */
package com.health.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * health data request
 */
public class HealthDataTypeRequest implements Parcelable {
    /**
     * create
     */
    public static final Creator<HealthDataTypeRequest> CREATOR = new Creator<HealthDataTypeRequest>() {
        public HealthDataTypeRequest createFromParcel(Parcel in) {
            return new HealthDataTypeRequest();
        }

        public HealthDataTypeRequest[] newArray(int size) {
            return new HealthDataTypeRequest[size];
        }
    };

    public HealthDataTypeRequest() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
