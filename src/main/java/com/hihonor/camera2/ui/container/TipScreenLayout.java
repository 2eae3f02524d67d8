/*
 * A RelativeLayout that takes part in the Moveable scheme without moving. It reports no shown
 * rect, never moves others and ignores moveBasedOn. After inflation it listens for rotation
 * changes on its TipLayout child and asks the current Refresher to refresh after each rotation
 * completes.
 */
package com.hihonor.camera2.ui.container;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uicontroller.Moveable;
import com.hihonor.camera2.ui.element.OrientationLayoutHelper;

import java.util.List;

public class TipScreenLayout extends RelativeLayout implements Moveable {

    @Nullable
    private Refresher mRefresher;

    public TipScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getMovePriority() {
        return 6;
    }

    @Nullable
    @Override
    public Rect getShownRect() {
        // A null rect means this container offers no area for other Moveables to avoid.
        return null;
    }

    @Override
    public boolean shouldMoveOthers() {
        return false;
    }

    @Override
    public void moveBasedOn(List<Rect> frontRects) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This cast assumes the camera_tips child is a TipLayout; another view type would throw
        // ClassCastException during inflation.
        TipLayout tipLayout = (TipLayout) findViewById(R.id.camera_tips);
        tipLayout.setRotationChangedListener(new OrientationLayoutHelper.RotationChangedListener() {
            @Override
            public void onAfterRotationChanged(int degree) {
                // setRefresher may come after inflation or never, so rotations before then trigger
                // no refresh.
                if (mRefresher != null) {
                    mRefresher.refresh();
                }
            }

            @Override
            public void onBeforeRotationChanged(int degree) {

            }
        });

    }

    @Override
    public void setRefresher(Refresher refresher) {
        mRefresher = refresher;
    }
}
