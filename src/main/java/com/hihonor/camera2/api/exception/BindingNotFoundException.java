/*
 * Unchecked exception whose constructor accepts a class but keeps no message or data from it.
 */
package com.hihonor.camera2.api.exception;

public class BindingNotFoundException extends RuntimeException {
    public <T> BindingNotFoundException(Class<T> cls) {
    }
}
