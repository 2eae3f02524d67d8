/*
 * Parcelable carrier for a file name, a ParcelFileDescriptor and a parameter string, sent across
 * Binder by the device manager proxy and inside UploadWatchFaceRequest.
 */
package com.hihonor.healthservice;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * FileRequest
 *
 */
public class FileRequest implements Parcelable {
    /**
     * Parcel.readParcelable, readList and readTypedList use CREATOR to rebuild instances on the
     * receiving side.
     */
    public static final Creator<FileRequest> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new FileRequest(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new FileRequest[size];
        }
    };
    private ParcelFileDescriptor fileDescriptor;
    private String fileName;
    private String fileParam;

    /**
     * FileRequest
     */

    public FileRequest() {
    }

    /**
     * FileRequest
     *
     * @param parcel parcel
     */
    public FileRequest(Parcel parcel) {
        // Reads fields in the same order writeToParcel writes them: name, descriptor, then
        // parameter. Changing one side without the other shifts every later field.
        fileName = parcel.readString();
        fileDescriptor = (ParcelFileDescriptor) parcel.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        fileParam = parcel.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Only fileParam is printed. The name and descriptor are left out.
        return "FileRequest{fileParam='" + fileParam + "'" + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(fileName);
        parcel.writeParcelable(fileDescriptor, flags);
        parcel.writeString(fileParam);
    }
}
