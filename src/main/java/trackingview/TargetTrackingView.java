package trackingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.camera.R;

/**
 * The target tracking mark over the preview: the tracking icon, drawn at its own size centred on
 * the target's screen point. The point is moved from the frame thread; showing, hiding and
 * redrawing happen on the main thread.
 */
public class TargetTrackingView extends View {
    private final Drawable icon;
    private final int iconWidth;
    private final int iconHeight;
    private volatile Point target;

    public TargetTrackingView(Context context, int iconWidth, int iconHeight) {
        super(context);
        this.icon = context.getDrawable(R.drawable.ic_tracking);
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    /**
     * Sets the screen point the mark is drawn at; null leaves nothing to draw.
     */
    public void moveTo(Point point) {
        target = point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Point point = target;
        if (point == null || icon == null) {
            return;
        }
        int left = point.x - iconWidth / 2;
        int top = point.y - iconHeight / 2;
        icon.setBounds(left, top, left + iconWidth, top + iconHeight);
        icon.draw(canvas);
    }
}
