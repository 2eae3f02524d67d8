package com.hihonor.aipluginengine.vision.common;

import android.os.IInterface;

/**
 * Callback the vision engine reports a processing result to.
 */
public interface IAIPluginVisionCallback extends IInterface {
}
