package com.hihonor.camera2.function.livephoto.state;

/**
 * LivePhotoProcess State
 * @param <T> T
 * @param <S> S
 */
public interface State<T, S> {

    /**
     * for LivePhotoProcess
     * @return state
     */
    T getState();

    /**
     * for data
     * @param data data
     * @return bool bool
     */
    boolean updateState(S data);
}
