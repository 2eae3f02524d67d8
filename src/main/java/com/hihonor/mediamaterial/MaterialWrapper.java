/*
 * Wraps one Serializable value so it can travel inside a Parcel. writeToParcel stores it with
 * writeSerializable, and the Parcel constructor restores it through readFromParcel. The value goes
 * through Java serialization, so the receiver gets a newly built object rather than the sender's
 * instance.
 */
package com.hihonor.mediamaterial;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 素材包装类，用于在 Parcel 中传递可序列化的素材对象。
 */
public class MaterialWrapper<T extends Serializable> implements Parcelable {
    /**
     * CREATOR
     */
    public static final Creator<MaterialWrapper> CREATOR = new Creator<MaterialWrapper>() {
        @Override
        public MaterialWrapper createFromParcel(Parcel parcel) {
            return new MaterialWrapper(parcel);
        }

        @Override
        public MaterialWrapper[] newArray(int length) {
            return new MaterialWrapper[length];
        }
    };
    private T value;

    /**
     * 构造函数
     *
     * @param in in
     */
    public MaterialWrapper(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 构造函数
     *
     * @param value value
     */
    public MaterialWrapper(T value) {
        this.value = value;
    }

    private void readFromParcel(Parcel dest) {
        // The cast to T is not checked at run time, so a type mismatch only shows up where
        // getValue's result is used.
        value = (T) dest.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取值
     *
     * @return 值
     */
    public T getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(value);
    }
}
