/*
 * Calls static methods of the platform customization class HwCustUtils by reflection, so the app
 * runs whether or not that class exists. The class and its public methods are looked up once at
 * class load. createObj forwards to a method named createObj, findMethod picks it by name and
 * reflectInvokeS invokes it, with null returned whenever the class, the method or the call is
 * unavailable.
 */
package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 用于定制化，通过反射调用 HwCustUtils 的方法
 *
 */
public class HnCameraCustUtils {
    private static final String TAG = "OSGI_NCAM_HnCameraCustUtils";

    private static Method[] methodList = null;

    private static Class<?> hwCustUtilClass = null;

    static {
        try {
            Logger.i(TAG, "Initialize HwCustUtils methods list.");
            // If loading fails, methodList stays null and every later lookup returns null.
            hwCustUtilClass = Class.forName("com.hihonor.android.cust.HwCustUtils");
            // getMethods includes inherited public methods as well as the class's own.
            methodList = hwCustUtilClass.getMethods();
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "Initialize HwCustUtils methods list failed, ClassNotFoundException");
        } catch (SecurityException e) {
            Logger.e(TAG,
                    "Initialize HwCustUtils methods list failed, SecurityException"
                            + e.getMessage());
        }
    }

    private HnCameraCustUtils() {
    }

    /**
     * 创建对象
     *
     * @param obj      objtype
     * @param objParam params
     * @return Object
     */
    public static Object createObj(Class<?> obj, Object... objParam) {
        // Varargs packing passes two arguments, obj and the objParam array itself, so the target
        // must take a Class and an array: createObj(Foo.class, a, b) invokes it with [Foo.class,
        // [a, b]].
        return reflectInvokeS("createObj", obj, objParam);
    }

    /**
     * findMethod : find method
     *
     * @param methodName methodName
     * @return Method
     */
    private static Method findMethod(final String methodName) {
        if (methodList == null) {
            return null;
        }
        for (Method method : methodList) {
            // Matched by name alone, so the first method with that name in the array is used.
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        Logger.e(TAG, "Can't findMethod method: " + methodName);
        return null;
    }

    /**
     * reflectInvokeS : reflect invoke
     *
     * @param methodName methodName
     * @param objParam   objParam
     * @return Object
     */
    private static Object reflectInvokeS(final String methodName,
                                         Object... objParam) {
        Method method = findMethod(methodName);
        if (method == null) {
            return null;
        }
        Object ret = null;
        try {
            // hwCustUtilClass is passed as the receiver; for a static method Method.invoke ignores
            // it.
            ret = method.invoke(hwCustUtilClass, objParam);
        } catch (IllegalAccessException e) {
            Logger.e(TAG,
                    String.format(Locale.ENGLISH,
                            "reflectInvoke(%s) IllegalAccessException", methodName));
        } catch (InvocationTargetException e) {
            Logger.e(TAG,
                    String.format(Locale.ENGLISH,
                            "reflectInvoke(%s) InvocationTargetException", methodName));
        }

        // Null both when the call failed and when the invoked method returned null or is void.
        return ret;
    }
}
