/*
 * Holds one category's name, id, thumbnail address, type, update time, order, extension and scene,
 * and moves them across a Parcel. writeToParcel and readFromParcel share one fixed order that
 * differs from the field declaration order: the id comes first, then the name. CREATOR rebuilds
 * instances through the protected Parcel constructor. An instance from the no-arg constructor
 * holds null strings and zero ints until the setters run.
 */
package com.hihonor.mediamaterial;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多语言分类信息
 */
public class MultiCategoryInfo implements Parcelable {
    /**
     * 分类分解
     */
    public static final Creator<MultiCategoryInfo> CREATOR = new Creator<MultiCategoryInfo>() {
        @Override
        public MultiCategoryInfo createFromParcel(Parcel parcel) {
            return new MultiCategoryInfo(parcel);
        }

        @Override
        public MultiCategoryInfo[] newArray(int length) {
            return new MultiCategoryInfo[length];
        }
    };

    /**
     * 分类名称
     */
    private String mCategoryName;
    /**
     * 分类ID
     */
    private String mCategoryId;
    /**
     * 分类缩略图地址
     */
    private String mThumbnailUrl;
    /**
     * 分类类型
     */
    private int mType;
    /**
     * 分类更新时间
     */
    private String mUpdateTime;
    /**
     * 业务层排序规则
     */
    private int mOrder;
    /**
     * 扩展位
     */
    private String mExtend;
    /**
     * 使用场景
     */
    private String mScene;

    /**
     * 构造函数
     */
    public MultiCategoryInfo() {
    }

    /**
     * 构造函数
     *
     * @param parcel parcel
     */
    protected MultiCategoryInfo(Parcel parcel) {
        // Delegates to readFromParcel, which expects the Parcel to be positioned at the start of
        // data written by writeToParcel.
        readFromParcel(parcel);
    }

    /**
     * Mirrors writeToParcel value by value: string, string, int, string, string, int, string,
     * string. A change to one side must be made to the other, or every later field is read from
     * the wrong position and with the wrong type.
     */
    private void readFromParcel(Parcel parcel) {
        // The id is read before the name, unlike the order of the field declarations above.
        mCategoryId = parcel.readString();
        mCategoryName = parcel.readString();
        mType = parcel.readInt();
        mThumbnailUrl = parcel.readString();
        mUpdateTime = parcel.readString();
        mOrder = parcel.readInt();
        mExtend = parcel.readString();
        mScene = parcel.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取分类ID
     *
     * @return 分类ID
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     * 获取分类名称
     *
     * @return 分类名称
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * 获取扩展位
     *
     * @return 扩展位
     */
    public String getExtend() {
        return mExtend;
    }

    /**
     * 获取业务侧排序规则
     *
     * @return 业务侧排序规则
     */
    public int getOrder() {
        // The order value is only stored and carried as given; this class never sorts by it.
        return mOrder;
    }

    /**
     * 获取使用场景
     *
     * @return 使用场景
     */
    public String getScene() {
        return mScene;
    }

    /**
     * 获取分类缩略图地址
     *
     * @return 分类缩略图地址
     */
    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    /**
     * 获取分类类型
     *
     * @return 分类类型
     */
    public int getType() {
        return mType;
    }

    /**
     * 获取分类更新时间
     *
     * @return 分类更新时间
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * 设置分类ID
     *
     * @param categoryId 分类ID
     */
    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    /**
     * 设置分类名称
     *
     * @param categoryName 分类名称
     */
    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    /**
     * 设置扩展位
     *
     * @param extend 扩展位
     */
    public void setExtend(String extend) {
        this.mExtend = extend;
    }

    /**
     * 设置业务侧排序规则
     *
     * @param order 业务侧排序规则
     */
    public void setOrder(int order) {
        this.mOrder = order;
    }

    /**
     * 设置使用场景
     *
     * @param scene 使用场景
     */
    public void setScene(String scene) {
        this.mScene = scene;
    }

    /**
     * 设置分类缩略图地址
     *
     * @param thumbnailUrl 分类缩略图地址
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    /**
     * 设置分类类型
     *
     * @param type 分类类型
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 设置分类更新时间
     *
     * @param updateTime 分类更新时间
     */
    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * Any of the strings may be null; Parcel.writeString records the null and readString gives
     * null back, so null fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mCategoryId);
        parcel.writeString(mCategoryName);
        parcel.writeInt(mType);
        parcel.writeString(mThumbnailUrl);
        parcel.writeString(mUpdateTime);
        parcel.writeInt(mOrder);
        parcel.writeString(mExtend);
        parcel.writeString(mScene);
    }
}
