/*
 * A single dynamic proxy stands in for UiServiceInterface. Its handler answers the Object methods
 * itself. Every interface method gets the zero value of its return type, so calls change nothing
 * and callers need no null check on the service itself.
 */
package uidefault;

import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import java.lang.reflect.Proxy;

/**
 * The UI service handed out where a context carries no camera environment: every request is
 * ignored, and every question gets the plain answer (no view, false, zero).
 */
public final class DefaultUiService {
    private static final UiServiceInterface INSTANCE = (UiServiceInterface) Proxy.newProxyInstance(
            UiServiceInterface.class.getClassLoader(), new Class<?>[] {UiServiceInterface.class},
            (proxy, method, args) -> {
                // Proxies route equals, hashCode and toString through the handler too. Equals is
                // identity, hashCode is the identity hash, and the default branch is therefore
                // toString, which returns a fixed name.
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return "DefaultUiService";
                    }
                }
                return plainValue(method.getReturnType());
            });

    private DefaultUiService() {
    }

    public static UiServiceInterface getInstance() {
        return INSTANCE;
    }

    private static Object plainValue(Class<?> type) {
        // Reference types and void get null. A null returned for a primitive return type would
        // make the proxy throw NullPointerException on unboxing, hence the typed zeros below.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0.0f;
        }
        if (type == double.class) {
            return 0.0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int is left here. Each boxed zero must match its exact primitive: returning an
        // Integer 0 for a long method would make the proxy throw ClassCastException.
        return 0;
    }
}
