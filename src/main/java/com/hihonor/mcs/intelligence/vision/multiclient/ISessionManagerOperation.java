package com.hihonor.mcs.intelligence.vision.multiclient;

import engine.AutoButtonClickListener;

/**
 * session manger interface.
 *
 */
public interface ISessionManagerOperation {
    /**
     * return engine context.
     * @param modelName return engine context map key value
     * @return engine context
     */
    AutoButtonClickListener getEngineContext(String modelName);

    /**
     * add client.
     * @param clientId value is client id
     * @param engine ENGINE
     */
    void addClient(String clientId, AutoButtonClickListener engine);

    /**
     * return use clients' number
     * @return value is client numbers
     */
    int getClientNum();

    /**
     * remove client.
     * @param clientId: value is client id
     */
    void removeClient(String clientId);
}
