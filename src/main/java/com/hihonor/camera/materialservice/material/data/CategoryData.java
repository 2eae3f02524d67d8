package com.hihonor.camera.materialservice.material.data;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * <p>Description: the CategoryData.
 */
public class CategoryData implements Cloneable {
    private static final String TAG = "CategoryData";

    private String categoryId;

    private String categoryName;

    private String localTitle;

    private int type;

    private int order;

    private long updateTime;

    private boolean isLocal;

    private transient String thumbnailUri;

    /**
     * Copy-on-write, so readers iterating the list are not disturbed by concurrent add or remove.
     * It is kept sorted by template order and is transient, so it is left out of serialization.
     */
    private transient List<WatermarkTemplate> templateList = new CopyOnWriteArrayList<>();

    /**
     * Add watermark template which containing in the camera package or come from remote to the list,
     * then sort the list.
     *
     * @param watermarkTemplate watermark template data.
     */
    public void addTemplate(WatermarkTemplate watermarkTemplate) {
        // Special handling is required if watermarkTemplate is empty
        if (watermarkTemplate == null) {
            return;
        }

        // Avoid adding repeated watermark templates
        if (templateList.contains(watermarkTemplate)) {
            return;
        }
        templateList.add(watermarkTemplate);
        // The list is re-sorted after every add, so getTemplateList always returns templates in
        // ascending order.
        templateList.sort(Comparator.comparingInt(WatermarkTemplate::getOrder));
    }

    @NonNull
    @Override
    public CategoryData clone() {
        try {
            // Invoke shallow copy
            Object categoryData = super.clone();
            if (categoryData instanceof CategoryData) {
                CategoryData targetData = (CategoryData) categoryData;
                // super.clone() shares the original list. The copy gets its own list before
                // filling, so later adds or removes on one instance do not reach the other. The
                // template objects themselves stay shared.
                targetData.templateList = new CopyOnWriteArrayList<>();
                targetData.setTemplateList(templateList);
                return targetData;
            } else {
                // Falls back to an empty instance instead of null, so callers never receive null
                // but may receive blank data.
                return new CategoryData();
            }
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, "clone CategoryData failed.", e);
            return new CategoryData();
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Acquiring a category Name.
     * <p>Note: localTitle belongs to strings.xml and needs to be converted based on the current language environment.
     * Otherwise, the name returned by the remote is used by default.
     *
     * @param context environment information of the current hap.
     * @return category name. Returns the processed name based on the language environment or the name returned by the server.
     */
    public String getCategoryName(Context context) {
        // Only local categories resolve localTitle, which must name an existing string resource in
        // this package. Otherwise the remote categoryName is returned.
        if (isLocal && context != null) {
            int titleResourceID = context.getResources().getIdentifier(localTitle,
                    "string", context.getPackageName());
            return context.getResources().getString(titleResourceID);
        }
        return categoryName;
    }

    public String getLocalTitle() {
        return localTitle;
    }

    public int getOrder() {
        return order;
    }

    public List<WatermarkTemplate> getTemplateList() {
        return templateList;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Remove the watermark template from the list.
     *
     * @param watermarkTemplate watermark template data.
     */
    public void removeTemplate(WatermarkTemplate watermarkTemplate) {
        if (watermarkTemplate == null) {
            return;
        }
        templateList.remove(watermarkTemplate);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setLocalTitle(String localTitle) {
        this.localTitle = localTitle;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Sort and replace the watermark template.
     *
     * @param templateList watermark template information list.
     */
    public void setTemplateList(List<WatermarkTemplate> templateList) {
        // templateList must not be null. The sorted stream is stable, so templates with equal
        // order keep their input order.
        this.templateList.clear();
        this.templateList.addAll(templateList.stream().sorted(Comparator.comparingInt(WatermarkTemplate::getOrder)).collect(Collectors.toList()));
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Update category data.
     */
    public void update(CategoryData categoryData) {
        // Only the remote-side fields are copied. categoryId, localTitle, isLocal and the template
        // list keep their current values.
        if (categoryData == null) {
            return;
        }
        categoryName = categoryData.categoryName;
        type = categoryData.getType();
        order = categoryData.getOrder();
        updateTime = categoryData.getUpdateTime();
        thumbnailUri = categoryData.getThumbnailUri();
    }
}
