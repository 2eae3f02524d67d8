/*
 * Holds one category's id, name, online or offline type, thumbnail path and update time, and
 * carries them across processes as a Parcelable. writeToParcel writes the five fields in a fixed
 * order, and the Parcel constructor reads them back through readFromParcel in that same order, so
 * the two lists must always change together. CREATOR is the hook the platform calls to rebuild an
 * instance or allocate an array of them from a Parcel.
 */
package com.hihonor.mediamaterial;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类信息类
 *
 */
public class CategoryInfo implements Parcelable {
    // 分类ID
    private String mCategoryId;
    // 分类名字
    private String mCategoryName;
    // 分类类型：在线or离线分类
    private int mType;
    // 缩略图路径
    private String mThumbnailUrl;
    // 分类更新时间
    private String mUpdateTime;
    /**
     * 构造函数
     */
    public CategoryInfo() {}

    /**
     * Reached through CREATOR.createFromParcel; it delegates so that all field reading stays in
     * one place.
     */
    protected CategoryInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 读取parcel
     * @param in parcel
     */
    private void readFromParcel(Parcel in) {
        // Reads must follow the write order exactly: id, name, type, thumbnail, update time. If
        // one step is moved, every later field shifts, for example the int type would be read
        // where the name string is expected.
        this.mCategoryId = in.readString();
        this.mCategoryName = in.readString();
        this.mType = in.readInt();
        this.mThumbnailUrl = in.readString();
        this.mUpdateTime = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取id
     * @return 分类id
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     * 获取名称
     * @return 分类名称
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * 获得URL
     * @return thumbnailUrl
     */
    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    /**
     * 在线离线类型
     * @return 分类类型
     */
    public int getType() {
        return mType;
    }

    /**
     * 获得更新时间
     * @return updateTime
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * 设置分类的id
     *
     * @param categoryId categoryid
     */
    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    /**
     * 设置分类名称
     *
     * @param categoryName category name
     */
    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    /**
     * 设置缩略图路径名称
     *
     * @param thumbnailUrl thumbnail url
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    /**
     * 设置在线离线类型
     * @param type 在线离线
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 设置更新时间
     *
     * @param updateTime update time
     */
    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCategoryId);
        dest.writeString(mCategoryName);
        dest.writeInt(mType);
        dest.writeString(mThumbnailUrl);
        // This last write must stay in step with the last read in readFromParcel.
        dest.writeString(mUpdateTime);
    }

    /**
     * newArray only allocates an array of the requested size with null slots; createFromParcel
     * fills each element from the Parcel.
     */
    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
}
