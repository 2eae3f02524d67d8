/*
 * Carries the filters for a material query across a Parcel: material type, category list, page
 * size and cursor. Callers fill it through the setters. writeToParcel flattens the four fields in
 * a fixed order, and CREATOR rebuilds a copy on the other side through the Parcel constructor,
 * which calls readFromParcel. A fresh instance holds type, page size and cursor 0 and a null
 * category list.
 */
package com.hihonor.mediamaterial;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 素材请求信息，封装查询素材时所需的各种过滤条件（如类型、分类、分页参数等）。
 */
public final class MaterialRequestInfo implements Parcelable {
    /**
     * 解 parcel
     */
    public static final Creator<MaterialRequestInfo> CREATOR = new Creator<MaterialRequestInfo>() {
        @Override
        public MaterialRequestInfo createFromParcel(Parcel parcel) {
            return new MaterialRequestInfo(parcel);
        }

        @Override
        public MaterialRequestInfo[] newArray(int length) {
            return new MaterialRequestInfo[length];
        }
    };

    /**
     * 素材类型
     */
    private int mType;
    /**
     * Category filter. It stays null unless it is set, or is read from a Parcel that carried a
     * list.
     */
    private List<String> mCategories;
    /**
     * Page size and cursor pass through unchanged; nothing in this class checks their range or
     * sign.
     */
    private int mPageSize;
    private int mCursor;

    /**
     * 构造函数
     */
    public MaterialRequestInfo() {
    }

    /**
     * 构造函数
     *
     * @param parcel parcel
     */
    public MaterialRequestInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string list, int, int. Any change to
     * one side must be made to the other, or every later field is read from the wrong bytes.
     */
    private void readFromParcel(Parcel parcel) {
        mType = parcel.readInt();
        // createStringArrayList builds a new ArrayList, or returns null when the writer passed a
        // null list, so getCategories can return null on the receiving side.
        mCategories = parcel.createStringArrayList();
        mPageSize = parcel.readInt();
        mCursor = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取分类
     *
     * @return 分类
     */
    public List<String> getCategories() {
        return mCategories;
    }

    /**
     * 获取游标
     *
     * @return 游标
     */
    public int getCursor() {
        return mCursor;
    }

    /**
     * 获取分页
     *
     * @return 分页
     */
    public int getPageSize() {
        return mPageSize;
    }

    /**
     * 获取素材类型
     *
     * @return 素材类型
     */
    public int getType() {
        return mType;
    }

    /**
     * 设置分类
     *
     * @param category 分类
     */
    public void setCategories(List<String> category) {
        this.mCategories = category;
    }

    /**
     * 设置游标
     *
     * @param cursor 游标
     */
    public void setCursor(int cursor) {
        this.mCursor = cursor;
    }

    /**
     * 设置分页
     *
     * @param pageSize 分页
     */
    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    /**
     * 素材类型
     *
     * @param type 素材类型
     */
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mType);
        parcel.writeStringList(mCategories);
        parcel.writeInt(mPageSize);
        parcel.writeInt(mCursor);
    }
}
