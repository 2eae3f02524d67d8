package com.hihonor.mcs.intelligence.vision.multiclient;

import engine.EngineContext;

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
    EngineContext getEngineContext(String modelName);

    /**
     * add client.
     * @param clientId value is client id
     * @param engine ENGINE
     */
    void addClient(String clientId, EngineContext engine);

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
