package com.hihonor.camera2.processer;

/**
 * ValuePersisterInterface.
 *
 */
public interface ValuePersisterInterface {
    /**
     * store value.
     *
     * @param filter filter name
     */
    void persistMaterial(String filter);

    /**
     * store value.
     *
     * @param filterType filter type
     */
    void persistMaterialType(String filterType);

    /**
     * get value.
     *
     * @param defValue default name
     * @return the filter name that current want to get.
     */
    String readMaterial(String defValue);

    /**
     * get value.
     *
     * @param defValue default type
     * @return the filter type that current want to get.
     */
    String readMaterialType(String defValue);

    /**
     * store material path.
     *
     * @param filterPath filter path
     */
    void persistMaterialPath(String filterPath);

    /**
     * get material path.
     *
     * @param defValue default path
     * @return the filter path that current want to get.
     */
    String readMaterialPath(String defValue);

    /**
     * persist IS_MATERIAL_UPDATE.
     *
     * @param isMaterialNeedUpdate is material need update
     */
    void persisitMaterialNeedUpdate(boolean isMaterialNeedUpdate);

    /**
     * read IS_MATERIAL_UPDATE.
     *
     * @param isMaterialNeedUpdate is material need update
     * @return the is need update
     */
    boolean readMaterialNeedUpdate(boolean isMaterialNeedUpdate);

    /**
     * persist MATERIAL_UPDATE_TIME.
     *
     * @param materialUpdateTime material update time
     */
    void persistMaterialUpdateTime(String materialUpdateTime);

    /**
     * read MATERIAL_UPDATE_TIME.
     *
     * @param materialUpdateTime material update time
     * @return the time
     */
    String readMaterialUpdateTime(String materialUpdateTime);
}
