/*
 * Keeps a list of categories with at most one entry per category id, built up through
 * addCategoryData, and replaces an entry when a version with a different update time arrives.
 */
package com.hihonor.camera.materialservice.material.data;

import com.hihonor.camera.materialservice.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: the CategoryInfoForJson.
 */
public class CategoryInfoForJson {
    private List<CategoryData> categories;

    /**
     * A match needs both the same category id and the same update time; a null or empty list never
     * matches.
     */
    private boolean isDataContained(CategoryData categoryData) {
        if (Utils.isEmpty(categories)) {
            return false;
        }
        for (CategoryData cacheCategoryData : categories) {
            // Check whether cached data already exists
            if (cacheCategoryData.getCategoryId().equals(categoryData.getCategoryId())
                            && cacheCategoryData.getUpdateTime() == categoryData.getUpdateTime()) {
                return true;
            }
        }
        return false;
    }

    public boolean addCategoryData(CategoryData categoryData) {
        if (categoryData == null) {
            return false;
        }
        if (categories == null) {
            categories = new ArrayList<>();
        }
        // Example: with {A, time 5} cached, adding {A, 5} returns false, while adding {A, 7}
        // removes the time-5 entry, appends the new one at the end of the list and returns true.
        if (!isDataContained(categoryData)) {
            // Add the latest data and remove the old data
            categories.removeIf(existData -> existData.getCategoryId().equals(categoryData.getCategoryId()));
            categories.add(categoryData);
            return true;
        } else {
            return false;
        }
    }

    public List<CategoryData> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryData> categories) {
        this.categories = categories;
    }
}
