package com.hihonor.mediamaterial;

import java.util.List;

/**
 * Result of a category query: the service's code and the categories it found.
 */
public interface CategoryQueryCallback {
    void onResult(int resultCode, List<MultiCategoryInfo> categoryInfos);
}
