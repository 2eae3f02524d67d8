/*
 * Carries a result code string and a result message string across process boundaries as a
 * Parcelable, and the static CREATOR rebuilds an instance from a Parcel through the protected
 * constructor.
 */
package com.hihonor.aipluginengine.pdk.update.resource.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceNotificationResult implements Parcelable {
    public static final Parcelable.Creator<ResourceNotificationResult> CREATOR;
    private String resultCode;
    private String resultMessage;

    static {
        CREATOR = new Parcelable.Creator<ResourceNotificationResult>() {
            @Override
            public final ResourceNotificationResult createFromParcel(Parcel parcel) {
                return new ResourceNotificationResult(parcel);
            }

            @Override
            public final ResourceNotificationResult[] newArray(int i) {
                return new ResourceNotificationResult[i];
            }
        };
    }

    /**
     * Reads the strings in the same order writeToParcel writes them, code first and then message;
     * changing only one side would swap the two fields on arrival.
     */
    protected ResourceNotificationResult(Parcel parcel) {
        resultCode = parcel.readString();
        resultMessage = parcel.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(resultCode);
        parcel.writeString(resultMessage);
    }
}
