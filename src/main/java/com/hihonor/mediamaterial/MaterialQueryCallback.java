package com.hihonor.mediamaterial;

import java.util.List;

/**
 * Result of a material query: the service's code, the materials and how many are left to page.
 */
public interface MaterialQueryCallback {
    void onResult(int resultCode, List<? extends MaterialBasic> materials, int remainSize);
}
