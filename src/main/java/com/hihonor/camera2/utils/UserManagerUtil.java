/*
 * Maps an int id to a user id by calling the static getUserId(int) of android.os.UserHandle
 * through reflection. Returns -1 when the class or method cannot be found, accessed or invoked.
 */
package com.hihonor.camera2.utils;

import filterDirectory.LogMessageBuilder;

import java.lang.reflect.InvocationTargetException;

public class UserManagerUtil {
    private static final String TAG = "UserManagerUtil";

    private UserManagerUtil() {
    }

    public static int getUserId(int i) {
        try {
            Class<?> cls = Class.forName("android.os.UserHandle");
            // The method is static, so the class object passed as receiver is ignored; the
            // returned Integer is unboxed.
            return ((Integer) cls.getMethod("getUserId", Integer.TYPE).invoke(cls, Integer.valueOf(i))).intValue();
        } catch (ClassNotFoundException e) {
            LogMessageBuilder.logException(new StringBuilder(), "getUserId, ClassNotFoundException : ", e, TAG);
            return -1;
        } catch (NoSuchMethodException e2) {
            LogMessageBuilder.logException(new StringBuilder(), "getUserId, NoSuchMethodException : ", e2, TAG);
            return -1;
        } catch (IllegalAccessException e3) {
            LogMessageBuilder.logException(new StringBuilder(), "getUserId, IllegalAccessException : ", e3, TAG);
            return -1;
        } catch (InvocationTargetException e4) {
            LogMessageBuilder.logException(new StringBuilder(), "getUserId, InvocationTargetException : ", e4, TAG);
            return -1;
        }
    }
}
