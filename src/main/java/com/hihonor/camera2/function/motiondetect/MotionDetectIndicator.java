/*
 * Draws the motion detection grid over the preview. updateMotionData stores a copy of the latest
 * grid under the view's lock and asks for a redraw; postInvalidate lets it be called off the UI
 * thread. onDraw takes the grid under the same lock and fills each nonzero cell with translucent
 * white. The view starts hidden; show and hide set its visibility and the flag that needShow
 * reports.
 */
package com.hihonor.camera2.function.motiondetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows over the preview where the camera detects motion: the detection grid drawn cell by cell,
 * a moving cell filled.
 */
public class MotionDetectIndicator extends View {
    private static final int CELL_COLOR = Color.argb(0x66, 0xff, 0xff, 0xff);

    private final Paint cellPaint = new Paint();

    private int gridWidth;

    private int gridHeight;

    private byte[] cells;

    private boolean shown;

    public MotionDetectIndicator(Context context) {
        super(context);
        cellPaint.setColor(CELL_COLOR);
        cellPaint.setStyle(Paint.Style.FILL);
        setVisibility(GONE);
    }

    /**
     * The detection grid, row by row; a cell other than 0 is moving. No data clears the grid.
     */
    public synchronized void updateMotionData(int width, int height, byte[] data) {
        // A grid too short for its size is dropped as if there were no data. For example, a 3 by 2
        // grid with 5 bytes is dropped, so onDraw never reads past the array.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            gridWidth = 0;
            gridHeight = 0;
            cells = null;
        } else {
            gridWidth = width;
            gridHeight = height;
            // The copy keeps the caller's later writes to its array out of the drawn grid.
            cells = data.clone();
        }
        postInvalidate();
    }

    public void show(boolean animate) {
        shown = true;
        setVisibility(VISIBLE);
    }

    public void hide(boolean animate) {
        shown = false;
        setVisibility(GONE);
    }

    /**
     * Whether the indicator is showing now.
     */
    public boolean needShow() {
        return shown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width;
        int height;
        byte[] data;
        synchronized (this) {
            width = gridWidth;
            height = gridHeight;
            data = cells;
        }
        // Null cells always come with a zero size, so returning here keeps the divisions below
        // from running on an empty grid.
        if (data == null) {
            return;
        }
        // Cells stretch to fill the view. A 4 by 3 grid on a 400 by 300 view gives 100 by 100
        // cells, and the cell at row 1, column 2 spans 200,100 to 300,200.
        float cellWidth = getWidth() / (float) width;
        float cellHeight = getHeight() / (float) height;
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                if (data[row * width + column] != 0) {
                    canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth,
                            (row + 1) * cellHeight, cellPaint);
                }
            }
        }
    }
}
