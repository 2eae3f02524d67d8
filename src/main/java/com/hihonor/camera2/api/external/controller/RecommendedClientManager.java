package com.hihonor.camera2.api.external.controller;

/**
 * Contract for a client that reports named user events to a recommendation service and passes
 * recommended portrait types to one registered listener.
 */
public interface RecommendedClientManager {

    void destory();

    void finish();

    void recommendPortraitType(String action, String type);

    void reportUserEvent(String userEventName);

    void setRecommendResultListener(RecommendResultListener recommendResultListener);


    public interface RecommendResultListener {

        void onRecommendResultReceived(String recommendedType);

    }
}
