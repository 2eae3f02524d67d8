/*
 * Parcelable request for a watch-face upload that bundles FileRequest items, two indexes, a
 * boolean flag and a source int. It travels inside uploadWatchFaceTask.
 */
package com.hihonor.healthservice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * UploadWatchFaceRequest
 *
 */
public class UploadWatchFaceRequest implements Parcelable {
    /**
     * readList fills this raw list using FileRequest's class loader. A null list, written by
     * writeList as -1, is read back as an empty list.
     */
    private ArrayList fileRequests;
    public static final Creator<UploadWatchFaceRequest> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new UploadWatchFaceRequest(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new UploadWatchFaceRequest[size];
        }
    };
    private boolean clearOld;
    /**
     * -1 remains when the no-arg constructor is used and no index is set.
     */
    private int positionIndex = -1;
    private int styleIndex = -1;
    private int uploadSource;

    /**
     * UploadWatchFaceRequest
     */

    public UploadWatchFaceRequest() {
    }

    /**
     * UploadWatchFaceRequest
     *
     * @param parcel parcel
     */
    public UploadWatchFaceRequest(Parcel parcel) {
        fileRequests = new ArrayList();
        // Reads in writeToParcel's order: list, positionIndex, styleIndex, clearOld byte,
        // uploadSource.
        parcel.readList(fileRequests, FileRequest.class.getClassLoader());
        positionIndex = parcel.readInt();
        styleIndex = parcel.readInt();
        clearOld = parcel.readByte() != 0;
        uploadSource = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "UploadWatchFaceRequest{" + "fileReqList=" + fileRequests + ", positionIndex=" + positionIndex
            + ", styleIndex=" + styleIndex + ", clearOld=" + clearOld + ", uploadSource="
            + uploadSource + "}";
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeList(fileRequests);
        parcel.writeInt(positionIndex);
        parcel.writeInt(styleIndex);
        // The boolean travels as one byte, 1 or 0. Any nonzero byte reads back as true.
        parcel.writeByte((byte) (clearOld ? 1 : 0));
        parcel.writeInt(uploadSource);
    }
}
