package com.hihonor.camera2.processer;

/**
 * AiVideoValuePersisterInterface.
 *
 */
public interface AiVideoValuePersisterInterface {
    /**
     * store value.
     *
     * @param material materialName
     */
    void persistMaterial(String material);


    /**
     * store material path.
     *
     * @param materialPath materialPath
     */
    void persistMaterialPath(String materialPath);

    /**
     * store music path.
     *
     * @param musicPath musicPath
     */
    void persistMusicPath(String musicPath);

    /**
     * store music title.
     *
     * @param musicTitle musicTitle
     */
    void persistMusicTitle(String musicTitle);

    /**
     * store music startTime.
     *
     * @param startTime startTime
     */
    void persistMusicStartTime(long startTime);

    /**
     * get material.
     *
     * @param material default material
     * @return the material that current want to get.
     */
    String readMaterial(String material);


    /**
     * get material path.
     *
     * @param materialPath default materialPath
     * @return the materialPath that current want to get.
     */
    String readMaterialPath(String materialPath);

    /**
     * get music path.
     *
     * @param musicPath default musicPath
     * @return the musicPath that current want to get.
     */
    String readMusicPath(String musicPath);

    /**
     * get music title.
     *
     * @param musicTitle default musicTitle
     * @return the musicTitle that current want to get.
     */
    String readMusicTitle(String musicTitle);

    /**
     * get music startTime.
     *
     * @param startTime default startTime
     * @return the startTime that current want to get.
     */
    long readMusicStartTime(long startTime);

}
