/*
 * Parcelable report carrying a result code, a report type and a map from strings to strings,
 * rebuilt only from a Parcel.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AwarenessReport implements Parcelable {
    public static final Creator<AwarenessReport> CREATOR = new Creator<AwarenessReport>() {
        @Override
        public AwarenessReport createFromParcel(Parcel source) {
            return new AwarenessReport(source);
        }

        @Override
        public AwarenessReport[] newArray(int size) {
            return new AwarenessReport[size];
        }
    };

    private int code;

    private String reportType;

    /**
     * The parcel constructor replaces this empty map with the map it reads.
     */
    private HashMap<String, String> results = new HashMap<>();


    protected AwarenessReport(Parcel in) {
        code = in.readInt();
        reportType = in.readString();
        // Reads the map written by writeMap; the HashMap class loader is enough here because the
        // keys and values are strings.
        results = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(reportType);
        dest.writeMap(results);
    }

}
