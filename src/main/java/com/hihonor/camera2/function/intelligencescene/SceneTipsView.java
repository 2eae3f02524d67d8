package com.hihonor.camera2.function.intelligencescene;

import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * The bubble with the tip of the recognised scene.
 */
public class SceneTipsView extends TextView implements IntelligenceSceneView {
    public SceneTipsView(Context context) {
        super(context);
    }

    /**
     * Where the bubble is on the screen.
     */
    @Override
    public RectF getTipsLocation() {
        return ScreenRects.of(this);
    }
}
