/*
 * Declares a query for an engine version string and a query for a FeatureAbility status selected
 * by an int.
 */
package com.hihonor.aipluginengine.vision.common;

public interface Ability {
    String getEngineVersion();

    FeatureAbility getStatus(int i);
}
