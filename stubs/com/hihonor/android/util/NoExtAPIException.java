// Stand-in for the device's vendor framework class com.hihonor.android.util.NoExtAPIException:
// thrown where the device lacks a vendor extension API.

package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
