package com.hihonor.camera2.function.intelligencescene;

import android.content.Context;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The icon of the scene the camera recognises; a tap on it shows the scene's tip.
 */
public class SceneIconView extends ImageView implements IntelligenceSceneView {
    public SceneIconView(Context context) {
        super(context);
    }

    /**
     * Where the icon is on the screen.
     */
    @Override
    public RectF getTipsLocation() {
        return ScreenRects.of(this);
    }
}
