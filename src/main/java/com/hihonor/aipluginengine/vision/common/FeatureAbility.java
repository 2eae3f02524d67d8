/*
 * Lists the four outcomes that Ability.getStatus can report, from supported through to a failed
 * query.
 */
package com.hihonor.aipluginengine.vision.common;

public enum FeatureAbility {
    SUPPORT,
    UN_SUPPORT,
    MODEL_UN_DOWNLOADED,
    QUERY_ABILITY_FAILED
}
