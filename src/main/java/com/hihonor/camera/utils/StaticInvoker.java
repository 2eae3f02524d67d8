package com.hihonor.camera.utils;

import com.hihonor.camera2.utils.ReflectClass;

/**
 * A framework class reached by name, whose static methods the logger calls (trace sections,
 * system properties). Every call answers null where the class or method is not there.
 */
public class StaticInvoker {
    private final ReflectClass reflectClass;

    public StaticInvoker(String className) {
        this.reflectClass = new ReflectClass(className);
    }

    /**
     * Calls the static method of that name whose parameters take the arguments.
     */
    public Object invoke(String methodName, Object... args) {
        return this.reflectClass.invokeS(methodName, args);
    }
}
