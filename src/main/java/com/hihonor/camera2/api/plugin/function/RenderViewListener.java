/*
 * A callback that takes a view state string; by default it does nothing.
 */
package com.hihonor.camera2.api.plugin.function;

public interface RenderViewListener{
    default void changeViewState(String state){}
}
