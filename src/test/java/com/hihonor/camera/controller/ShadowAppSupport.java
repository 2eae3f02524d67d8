package com.hihonor.camera.controller;

import com.hihonor.camera2.utils.AppUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tests begin behind the product's support check: for the test only, the device counts as supported. */
@Implements(AppUtil.class)
public class ShadowAppSupport {
    @Implementation
    public static int appSupport() {
        return -1;
    }
}
