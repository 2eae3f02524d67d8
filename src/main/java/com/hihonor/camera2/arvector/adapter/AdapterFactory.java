package com.hihonor.camera2.arvector.adapter;

import retrofit2.CallAdapter;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * The call adapter of the vector services: each service method returns an Observable of its
 * response.
 */
public final class AdapterFactory {
    private AdapterFactory() {
    }

    public static CallAdapter.Factory init() {
        return RxJava3CallAdapterFactory.create();
    }
}
