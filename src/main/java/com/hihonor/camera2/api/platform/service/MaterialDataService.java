package com.hihonor.camera2.api.platform.service;

/**
 * The callback is an abstract class with two abstract methods, so every receiver must implement
 * both onNewMessageArrived and onMaterialDataChanged. Each delivers its data as a plain String.
 */
public interface MaterialDataService {

    /**
     * MaterailDataCallback.
     *
     */
    abstract class MaterailDataCallback{

        /**
         * onNewMessageArrived.
         *
         * @param content content
         */
        public abstract void onNewMessageArrived(String content);

        /**
         * onMaterialDataChanged.
         *
         * @param strData strData
         */
        public abstract void onMaterialDataChanged(String strData);
    }

    /**
     * add materail service callback
     * @param service materailDataCallback
     */
    void addMaterialDataCallback(MaterailDataCallback service);

    /**
     * remove materail service callback
     * @param service materailDataCallback
     */
    void removeMaterialDataCallback(MaterailDataCallback service);

}
