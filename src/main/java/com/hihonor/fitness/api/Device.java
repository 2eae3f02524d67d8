package com.hihonor.fitness.api;

/**
 * A wearable device connected to the health service.
 */
public class Device {
}
