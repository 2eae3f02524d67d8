/*
 * A RecyclerView in which each of the four fading-edge strength getters always returns 1.0.
 * Whenever fading edges are enabled, every edge is therefore drawn at full length, regardless of
 * how far the list has scrolled.
 */
package com.hihonor.camera2.uiservice.renderer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FadingEdgeRecyclerView extends RecyclerView {
    public FadingEdgeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final float getTopFadingEdgeStrength() {
        return 1.0F;
    }

    @Override
    protected final float getBottomFadingEdgeStrength() {
        return 1.0F;
    }

    @Override
    protected final float getLeftFadingEdgeStrength() {
        return 1.0F;
    }

    @Override
    protected final float getRightFadingEdgeStrength() {
        return 1.0F;
    }
}
