/*
 * Declares two methods: set a title string and query switcher visibility.
 */
package com.hihonor.camera2.function.beautymakeup;

public interface BeautyMakeupFunctionInterface {
    void changeSelectTitle(String str);

    boolean isFunctionSwitcherVisible();
}
