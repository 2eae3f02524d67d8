package com.hihonor.camera2.api.plugin.configuration;

/**
 * The configuration item interface.
 *
 */
public interface ConfigurationItem {
    /**
     * FunctionConfiguration returns null here until setName has been called.
     */
    String getName();
}
