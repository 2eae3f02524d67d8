package com.hihonor.camera2.function.effect;

/**
 * The group of effects an effect item is bound to. Items of one group share it as their common lock
 * while one of them draws; it holds no preview picture in this version.
 */
public final class EffectGroup {
}
