package com.hihonor.camera2.api.plugin.function.impl.extra;

/**
 * UnSelectable
 */
public interface UnSelectable {
}
