package metaball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.hihonor.camera2.api.platform.Bus;

/**
 * The floating capture ball: a round button drawn at its position in the host, which keeps that
 * position under its location key. A touch counts where it falls within the ball.
 */
public class MetaBallView extends View {
    private static final String LOCATION_KEY = "metaball_location";
    private static final int RADIUS_DP = 28;
    private static final int DEFAULT_OFFSET_Y_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float positionX;
    private float positionY;
    private Bus bus;

    public MetaBallView(Context context) {
        super(context);
        radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setAlpha(204);
    }

    /**
     * The preference key the ball's position is kept under.
     */
    public String getLocationKey() {
        return LOCATION_KEY;
    }

    /**
     * How far below the tab bar the ball first stands, in pixels.
     */
    public float getDefaultOffsetY() {
        return DEFAULT_OFFSET_Y_DP * getResources().getDisplayMetrics().density;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(int x) {
        positionX = x;
        invalidate();
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(int y) {
        positionY = y;
        invalidate();
    }

    /**
     * Shows the ball; the bus is the one of the screen it serves.
     */
    public void show(Bus usedBus) {
        bus = usedBus;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Whether the point lies within the ball, its position being the ball's centre.
     */
    public boolean isTouchInside(int x, int y) {
        float dx = x - positionX;
        float dy = y - positionY;
        return getVisibility() == VISIBLE && dx * dx + dy * dy <= radius * radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(positionX, positionY, radius, paint);
    }
}
