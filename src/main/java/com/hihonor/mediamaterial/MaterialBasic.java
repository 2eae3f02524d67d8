package com.hihonor.mediamaterial;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Material record passed across processes as a Parcelable and also Serializable, so it can travel
 * inside MaterialWrapper. The three maps are declared as HashMap because both paths write them
 * whole as Serializable objects.
 */
public class MaterialBasic implements Parcelable, Serializable {
    /**
     * MaterialBasic的创建器实例，用于从 Parcel 创建 MaterialBasic 实例
     */
    public static final Creator<MaterialBasic> CREATOR = new Creator<MaterialBasic>() {
        @Override
        public MaterialBasic createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which reads fields in the fixed order set by
            // readFromParcel.
            return new MaterialBasic(parcel);
        }

        @Override
        public MaterialBasic[] newArray(int length) {
            return new MaterialBasic[length];
        }
    };

    /**
     * 素材的多语言映射表
     */
    private HashMap<String, String> languages = new HashMap<>();
    /**
     * 素材id
     */
    private String mEid;
    /**
     * 分类id
     */
    private String mCategoryId;
    /**
     * 素材类型
     */
    private int mType;
    /**
     * 素材名称
     */
    private String mMaterialName;
    /**
     * 厂商
     */
    private String mVendor;
    /**
     * 应用场景
     */
    private String mScenes;
    /**
     * 素材状态
     */
    private int mStatus;
    /**
     * 素材创建时间
     */
    private String mCreateTime;
    /**
     * 素材修改时间
     */
    private String mUpdateTime;
    /**
     * 素材当前版本号
     */
    private int mVersion;
    /**
     * 是否同步
     */
    private int mIsSync;
    /**
     * 支付类型
     */
    private int mPayType;
    /**
     * 扩展标签
     */
    private String mTag;
    /**
     * 扩展信息
     */
    private String mExtendInfo;
    /**
     * 素材缩略图的映射表，键是图片类型，值是缩略图的链接
     */
    private HashMap<String, String> thumbUrls = new HashMap<>();
    /**
     * 素材文件的映射表，键是文件类型，值是文件的链接
     */
    private HashMap<String, String> fileUris = new HashMap<>();
    /**
     * 业务层排序规则
     */
    private int mOrder;
    /**
     * 默认的构造函数，用于创建 MaterialBasic 实例
     */
    public MaterialBasic() {
    }

    /**
     * 传入的 Parcel 对象的构造函数用于从 Parcel 中读取数据创建了一个新的 MaterialBasic 实例
     *
     * @param parcel parcel
     */
    protected MaterialBasic(Parcel parcel) {
        // The map initializers run first and are then replaced by whatever readFromParcel reads,
        // null included.
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written, only strings, ints and serialized maps.
        return 0;
    }

    /**
     * 获取分类 id
     *
     * @return 分类 id
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     * 获取创建时间
     *
     * @return 创建时间
     */
    public String getCreateTime() {
        return mCreateTime;
    }

    /**
     * 获取素材 id
     *
     * @return 素材 id
     */
    public String getEid() {
        return mEid;
    }

    /**
     * 获取扩展信息
     *
     * @return 扩展信息
     */
    public String getExtendInfo() {
        return mExtendInfo;
    }

    /**
     * 获取文件资源类型
     *
     * @return 文件资源类型
     */
    public List<String> getFileResTypes() {
        // Returns a fresh copy of the keys, so changing the list leaves the map untouched. A null
        // map, possible after setFileUris(null) or after reading a null map from a parcel, gives
        // an empty list, never null.
        if (fileUris != null) {
            return new ArrayList<>(fileUris.keySet());
        }
        return new ArrayList<>();
    }

    /**
     * 获取文件资源地址
     *
     * @return 文件资源地址
     */
    public HashMap<String, String> getFileUris() {
        // Returns the live map, not a copy: edits through it change this object, and it can be
        // null.
        return fileUris;
    }

    /**
     * 获取是否同步标识
     *
     * @return 是否同步标识
     */
    public int getIsSync() {
        return mIsSync;
    }

    /**
     * 获取多语言映射表
     *
     * @return 多语言映射表
     */
    public HashMap<String, String> getLanguages() {
        return languages;
    }

    /**
     * 获取素材名称
     *
     * @return 素材名称
     */
    public String getMaterialName() {
        return mMaterialName;
    }

    /**
     * 获取业务层排序规则
     *
     * @return 业务层排序规则
     */
    public int getOrder() {
        return mOrder;
    }

    /**
     * 获取支付类型
     *
     * @return 支付类型
     */
    public int getPayType() {
        return mPayType;
    }

    /**
     * 获取使用场景
     *
     * @return 使用场景
     */
    public String getScenes() {
        return mScenes;
    }

    /**
     * 获取素材状态
     *
     * @return 素材状态
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 获取素材标签
     *
     * @return 素材标签
     */
    public String getTag() {
        return mTag;
    }

    /**
     * 获取缩略图类型
     *
     * @return 缩略图类型
     */
    public List<String> getThumbTypes() {
        // Same rules as getFileResTypes: a copy of the keys, and an empty list when the map is
        // null.
        if (thumbUrls != null) {
            return new ArrayList<>(thumbUrls.keySet());
        }
        return new ArrayList<>();
    }

    /**
     * 获取缩略图链接 map
     *
     * @return 缩略图链接 map
     */
    public HashMap<String, String> getThumbUrls() {
        // Live map, possibly null, as with getFileUris.
        return thumbUrls;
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
     * 获取更新时间
     *
     * @return 更新时间
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * 获取厂商
     *
     * @return 厂商
     */
    public String getVendor() {
        return mVendor;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public int getVersion() {
        return mVersion;
    }

    /**
     * 从 Parcel 中读取数据
     *
     * @param parcel parcel
     */
    public void readFromParcel(Parcel parcel) {
        // Parcel carries no field names, so this read order must match writeToParcel value for
        // value: strings and ints interleaved, order after extend info, then the three maps.
        // Moving or adding a field on one side only shifts every later read onto the wrong value.
        this.mEid = parcel.readString();
        this.mCategoryId = parcel.readString();
        this.mType = parcel.readInt();
        this.mMaterialName = parcel.readString();
        this.mVendor = parcel.readString();
        this.mScenes = parcel.readString();
        this.mStatus = parcel.readInt();
        this.mCreateTime = parcel.readString();
        this.mUpdateTime = parcel.readString();
        this.mVersion = parcel.readInt();
        this.mIsSync = parcel.readInt();
        this.mPayType = parcel.readInt();
        this.mTag = parcel.readString();
        this.mExtendInfo = parcel.readString();
        this.mOrder = parcel.readInt();
        // The maps come back through Java serialization, paired with writeSerializable. A map
        // written as null is read back as null, replacing the empty default.
        languages = (HashMap<String, String>) parcel.readSerializable();
        thumbUrls = (HashMap<String, String>) parcel.readSerializable();
        fileUris = (HashMap<String, String>) parcel.readSerializable();
    }

    /**
     * 设置分类 id
     *
     * @param categoryId 分类 id
     */
    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    /**
     * 设置创建时间
     *
     * @param createTime 创建时间
     */
    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    /**
     * 设置 eid
     *
     * @param eid eid
     */
    public void setEid(String eid) {
        this.mEid = eid;
    }

    /**
     * 设置扩展信息
     *
     * @param extendInfo 扩展信息
     */
    public void setExtendInfo(String extendInfo) {
        this.mExtendInfo = extendInfo;
    }

    /**
     * 设置文件资源地址
     *
     * @param fileUris 文件资源地址
     */
    public void setFileUris(HashMap<String, String> fileUris) {
        // Stores the reference as given; null is accepted and getFileResTypes handles it.
        this.fileUris = fileUris;
    }

    /**
     * 设置是否同步标识
     *
     * @param isSync 是否同步标识
     */
    public void setIsSync(int isSync) {
        this.mIsSync = isSync;
    }

    /**
     * 设置多语言
     *
     * @param languages 多语言
     */
    public void setLanguages(HashMap<String, String> languages) {
        // Stores the reference as given, so later edits by the caller show through getLanguages.
        this.languages = languages;
    }

    /**
     * 设置素材名称
     *
     * @param materialName 素材名称
     */
    public void setMaterialName(String materialName) {
        this.mMaterialName = materialName;
    }

    /**
     * 设置业务层排序规则
     *
     * @param order 业务层排序规则
     */
    public void setOrder(int order) {
        this.mOrder = order;
    }

    /**
     * 设置支付类型
     *
     * @param payType 支付类型
     */
    public void setPayType(int payType) {
        this.mPayType = payType;
    }

    /**
     * 设置使用场景
     *
     * @param scenes 使用场景
     */
    public void setScenes(String scenes) {
        this.mScenes = scenes;
    }

    /**
     * 设置素材的状态
     *
     * @param status 素材的状态
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * 设置素材标签
     *
     * @param tag 素材标签
     */
    public void setTag(String tag) {
        this.mTag = tag;
    }

    /**
     * 设置缩略图链接
     *
     * @param thumbUrls 缩略图链接
     */
    public void setThumbUrls(HashMap<String, String> thumbUrls) {
        // Stores the reference as given; null is accepted and getThumbTypes handles it.
        this.thumbUrls = thumbUrls;
    }

    /**
     * 设置素材类型
     *
     * @param type 素材类型
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 设置更新时间
     *
     * @param updateTime 更新时间
     */
    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * 设置厂商
     *
     * @param vendor 厂商
     */
    public void setVendor(String vendor) {
        this.mVendor = vendor;
    }

    /**
     * 设置素材版本号
     *
     * @param version 素材版本号
     */
    public void setVersion(int version) {
        this.mVersion = version;
    }

    /**
     * This write order is the contract readFromParcel follows; keep both lists in step. flags is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mEid);
        dest.writeString(this.mCategoryId);
        dest.writeInt(this.mType);
        dest.writeString(this.mMaterialName);
        dest.writeString(this.mVendor);
        dest.writeString(this.mScenes);
        dest.writeInt(this.mStatus);
        dest.writeString(this.mCreateTime);
        dest.writeString(this.mUpdateTime);
        dest.writeInt(this.mVersion);
        dest.writeInt(this.mIsSync);
        dest.writeInt(this.mPayType);
        dest.writeString(this.mTag);
        dest.writeString(this.mExtendInfo);
        dest.writeInt(this.mOrder);
        // Written last, in the order languages, thumbUrls, fileUris, which readFromParcel repeats.
        dest.writeSerializable(languages);
        dest.writeSerializable(thumbUrls);
        dest.writeSerializable(fileUris);
    }
}
