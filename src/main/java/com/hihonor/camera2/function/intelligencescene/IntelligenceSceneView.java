/*
 * Lets a scene view report its screen bounds for touch hit-testing.
 */
package com.hihonor.camera2.function.intelligencescene;

import android.graphics.RectF;

public abstract interface IntelligenceSceneView
{
  public abstract RectF getTipsLocation();
}
