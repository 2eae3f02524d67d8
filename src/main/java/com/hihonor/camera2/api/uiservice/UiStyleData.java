package com.hihonor.camera2.api.uiservice;

/**
 * The layout data a container keeps for one {@link UiStyle}.
 */
public class UiStyleData {
}
