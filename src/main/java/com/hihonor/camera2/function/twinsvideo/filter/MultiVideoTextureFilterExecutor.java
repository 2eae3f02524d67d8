/*
 * Extends the filter contract with methods to add and remove further filters.
 */
package com.hihonor.camera2.function.twinsvideo.filter;

public interface MultiVideoTextureFilterExecutor extends MultiVideoTextureFilter {
    void addTextureFilter(MultiVideoTextureFilter multiVideoTextureFilter);

    void removeTextureFilter(MultiVideoTextureFilter multiVideoTextureFilter);
}
