/*
 * Declares the single check a save-location strategy runs to confirm or change where files go.
 */
package com.hihonor.camera2.function.storagelocation;

public interface StorageStrategy {

    /*遍历可用的存储空间*/
    boolean traverseAvaliableStorage(boolean preferSdcard);

}
